/* Stand-in for the Facebook SDK (not served): the token of the signed-in local account. */
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String token;
    private final String userId;
    final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    /** Local tokens do not expire; signing out clears them. */
    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
