/*
 * Holds one appliance's identity and status flags as read from the device list, and is
 * Serializable, so it can travel in an Intent or Bundle. change hands the device library only the
 * appliance id, and toString gives a short summary for logs. The getters and setters do no
 * checking, so any field can be null or false until the list fills it.
 */
package com.branoro.api.model;

import java.io.Serializable;

/** One appliance of the signed-in user, as the device list gives it. */
public class ApplianceInfo implements Serializable {
    /**
     * The only field change reads, so a library call built from an ApplianceInfo with no id
     * receives null.
     */
    private String applianceId;
    private String name;
    private String applianceSN;
    /** "0xAC", "0xA1", "0xFD" or "0xC3". */
    private String applianceType;
    /**
     * onlineStatus and activeStatus are separate flags, and nothing in this class keeps them
     * consistent with each other.
     */
    private boolean onlineStatus;
    private boolean activeStatus;
    private boolean deviceOwner;
    private String icon;
    private boolean firmwareUpdateNeedRemind;

    /** What the device library's setFunctions takes: the appliance id. */
    public static String change(ApplianceInfo info) {
        // info is used without a null check, so passing null throws NullPointerException rather
        // than returning null.
        return info.getApplianceId();
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplianceSN() {
        return applianceSN;
    }

    public void setApplianceSN(String applianceSN) {
        this.applianceSN = applianceSN;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public boolean isDeviceOwner() {
        return deviceOwner;
    }

    public void setDeviceOwner(boolean deviceOwner) {
        this.deviceOwner = deviceOwner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isFirmwareUpdateNeedRemind() {
        return firmwareUpdateNeedRemind;
    }

    public void setFirmwareUpdateNeedRemind(boolean firmwareUpdateNeedRemind) {
        this.firmwareUpdateNeedRemind = firmwareUpdateNeedRemind;
    }

    @Override
    public String toString() {
        // The summary leaves out icon, activeStatus and firmwareUpdateNeedRemind, so a log line
        // does not show those three values.
        return "ApplianceInfo{id=" + applianceId + ", name=" + name + ", sn=" + applianceSN + ", type="
                + applianceType + ", online=" + onlineStatus + ", owner=" + deviceOwner + "}";
    }
}
