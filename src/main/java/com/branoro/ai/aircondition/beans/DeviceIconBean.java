/*
 * Pairs an appliance id with the image of its custom icon, as plain fields with getters and
 * setters filled from a reply.
 */
package com.branoro.ai.aircondition.beans;

/** One custom device icon from "/deviceinfo/get". */
public class DeviceIconBean {
    private String deviceId;
    private String headImg;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
