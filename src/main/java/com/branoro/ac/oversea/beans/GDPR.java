/*
 * Mutable holder for one consent record. The caller fills the same class as the request body, and
 * the reply is read back into it. Each field has one getter and one setter with no checks.
 */
package com.branoro.ac.oversea.beans;

/** The privacy-consent record: request body of /privacy/queryAgree and /privacy/insertAgree, and the reply. */
public class GDPR {
    /** "1" agreed, "2" refused. */
    private String isAgree;
    private String appId;
    private String userName;
    private String userInfo;
    private String privacyVersion;

    /**
     * The consent flag is a String, so it must be compared as text, for example
     * "1".equals(getIsAgree()); comparing it as a number will not match.
     */
    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }
}
