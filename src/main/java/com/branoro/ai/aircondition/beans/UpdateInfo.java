/*
 * Carries one app update offer, holding the version code, force flag, description and download
 * URL, all kept as strings.
 */
package com.branoro.ai.aircondition.beans;

/** App update information: forceUpdate "1" = optional, "2" = forced. */
public class UpdateInfo {
    /**
     * Held as text, so any version comparison has to parse it first.
     */
    private String versionCode;
    /**
     * Held as text, so callers compare it with "1" or "2" rather than with numbers.
     */
    private String forceUpdate;
    private String description;
    private String downloadURL;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
