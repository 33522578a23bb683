/* Stand-in for the Twitter Kit (not served): the session of the signed-in local account. */
package com.twitter.sdk.android.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class TwitterSession {
    public static final class AuthToken {
        public final String token;
        public final String secret;

        AuthToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }

    private final AuthToken authToken;
    private final long userId;
    private final String userName;

    private TwitterSession(AuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    /** A session for a local user name: the same name always gives the same user id and token. */
    public static TwitterSession forAccount(String userName) {
        UUID id = UUID.nameUUIDFromBytes(("twitter:" + userName).getBytes(StandardCharsets.UTF_8));
        return new TwitterSession(new AuthToken(Long.toHexString(id.getMostSignificantBits()),
                Long.toHexString(id.getLeastSignificantBits())),
                id.getMostSignificantBits() & Long.MAX_VALUE, userName);
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
