/* Stand-in for the vendor's device library (not served): the latest app release (fastjson bean). */
package com.example.mideaoem.model;

public class AppInfo {
    private String versionCode;
    private String downloadURL;
    private String description;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AppInfo{versionCode=" + versionCode + ", downloadURL=" + downloadURL + "}";
    }
}
