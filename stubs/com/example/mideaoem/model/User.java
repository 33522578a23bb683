/* Stand-in for the vendor's device library (not served): the signed-in user. */
package com.example.mideaoem.model;

public class User {
    private String userId;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Null here: the SDK keeps the session itself. */
    public String getSessionId() {
        return null;
    }
}
