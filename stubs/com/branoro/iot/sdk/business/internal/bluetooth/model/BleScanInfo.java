/*
 * Stand-in for the vendor's IoT SDK (not served): one BLE advertisement of an appliance waiting
 * to be provisioned, as MSmartUserDeviceManager.startScan reports it.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.model;

public class BleScanInfo {
    public int rssi;
    private final String name;
    private final String mac;
    private final String deviceType;
    private final String sn;
    private final int proVersion;
    private final boolean configed;

    /** deviceType without "0x" ("AC", "A1", ...). */
    public BleScanInfo(String name, String mac, String deviceType, String sn, int proVersion, int rssi, boolean configed) {
        this.name = name;
        this.mac = mac;
        this.deviceType = deviceType;
        this.sn = sn;
        this.proVersion = proVersion;
        this.rssi = rssi;
        this.configed = configed;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLastFourForSn() {
        return sn == null || sn.length() < 4 ? sn : sn.substring(sn.length() - 4);
    }

    public int getProVersion() {
        return proVersion;
    }

    /** True when the appliance already joined a network (then it is not offered for provisioning). */
    public boolean isConfiged() {
        return configed;
    }

    @Override
    public String toString() {
        return "BleScanInfo{name=" + name + ", mac=" + mac + ", type=" + deviceType + ", sn=" + sn
                + ", rssi=" + rssi + ", configed=" + configed + "}";
    }
}
