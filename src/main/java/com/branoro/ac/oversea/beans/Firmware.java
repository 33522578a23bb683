/*
 * Plain holder for a Wi-Fi module's update state: a status code, the installed version, the
 * offered version and its description. Each field has one getter and one setter, and nothing is
 * checked or derived.
 */
package com.branoro.ac.oversea.beans;

/** The OTA state of one appliance's Wi-Fi module, as "/ota/queryOtaStaus" returns it. */
public class Firmware {
    /** 0 latest installed, 1 update available, 2 updating, 3 failed. */
    private int status;
    private String version;
    private String updateVersion;
    private String updateVersionDesc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateVersionDesc() {
        return updateVersionDesc;
    }

    public void setUpdateVersionDesc(String updateVersionDesc) {
        this.updateVersionDesc = updateVersionDesc;
    }

    @Override
    public String toString() {
        // Prints all four fields, null ones as "null", so that a reply can be logged in one line.
        return "Firmware{status=" + status + ", version=" + version + ", updateVersion=" + updateVersion
                + ", updateVersionDesc=" + updateVersionDesc + "}";
    }
}
