/*
 * Mutable holder for one provisioning attempt: it collects the target device's identity, the
 * router's SSID, password, security capabilities and frequency, and, once configuration finishes,
 * the resulting appliance record. Most members are plain accessors. setHomeWifi is the exception:
 * it copies the router SSID, capabilities and frequency out of the chosen network's scan result,
 * so these three values stay in step with the selected Wi-Fi. ConfigManger fills the bean before
 * configuration and reads it when it starts.
 */
package com.branoro.ai.aircondition.activities.net.ble;

import com.branoro.ai.aircondition.beans.Wifi;
import com.branoro.api.model.ApplianceInfo;

/*
 *====================================================================
 *当前使用的配网类型：
 *               ConfigBean实例对象和ConfigManger实例对象
 *====================================================================
 */
public class ConfigBean {

    private Wifi mHomeWifi;
    private String mQRCode;
    private int mConfigType;
    private String mDeviceType;
    /**
     * Placeholder until a real value is set. ConfigManger.setBleInfo overwrites it with a name
     * built from the scanned device, and a successful configuration overwrites it with the SSID
     * returned by the SDK.
     */
    private String mDeviceSSID = "net_ac_XXXX";
    private String mRouterSSID;
    /**
     * Router password, passed unchanged with mRouterSSID and mCapabilities to the SDK's configure
     * call.
     */
    private String mWifiPd;
    private String mCapabilities;
    /**
     * Copied from ScanResult.frequency by setHomeWifi, so it is in the same units as that field;
     * stays 0 until a network is chosen or it is set directly.
     */
    private int mFrequency;
    private String mDeviceId;
    private String mRoomId;
    private String mDeviceName;
    private String mDeviceSN;
    /**
     * Set only after a successful configuration, with the id, name, type, SN and online state that
     * the SDK reports.
     */
    private ApplianceInfo mApplianceInfo;
    private int mDeviceSubType;

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getQRCode() {
        return mQRCode;
    }

    public void setQRCode(String qrCode) {
        this.mQRCode = qrCode;
    }

    public int getConfigType() {
        return mConfigType;
    }

    public void setConfigType(int configType) {
        this.mConfigType = configType;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getDeviceSSID() {
        return mDeviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.mDeviceSSID = deviceSSID;
    }

    public String getRouterSSID() {
        return mRouterSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.mRouterSSID = routerSSID;
    }

    public String getWifiPd() {
        return mWifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.mWifiPd = wifiPd;
    }

    public String getCapabilities() {
        return mCapabilities;
    }

    public void setCapabilities(String capabilities) {
        this.mCapabilities = capabilities;
    }

    public Wifi getHomeWifi() {
        return mHomeWifi;
    }

    public ApplianceInfo getApplianceInfo() {
        return mApplianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        this.mApplianceInfo = applianceInfo;
    }

    /**
     * A null argument only clears the stored network and leaves the router SSID, capabilities and
     * frequency from any earlier choice in place. A non-null Wifi must carry a scan result,
     * because its SSID, capabilities and frequency are read from it unconditionally.
     */
    public void setHomeWifi(Wifi homeWifi) {
        this.mHomeWifi = homeWifi;
        if (mHomeWifi != null) {
            setRouterSSID(mHomeWifi.getScanResult().SSID);
            setCapabilities(mHomeWifi.getScanResult().capabilities);
            setFrequency(mHomeWifi.getScanResult().frequency);
        }
    }

    public String getDeviceSN() {
        return mDeviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.mDeviceSN = deviceSN;
    }

    public int getDeviceSubType() {
        return mDeviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.mDeviceSubType = deviceSubType;
    }


    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int frequency) {
        this.mFrequency = frequency;
    }



    @Override
    public String toString() {
        // Lists every field, the password included, and is what ConfigManger logs just before
        // configuring.
        return "ConfigBean{" +
                "mHomeWifi=" + mHomeWifi +
                ", mQRCode='" + mQRCode + '\'' +
                ", mConfigType=" + mConfigType +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mDeviceSSID='" + mDeviceSSID + '\'' +
                ", mRouterSSID='" + mRouterSSID + '\'' +
                ", mWifiPd='" + mWifiPd + '\'' +
                ", mCapabilities='" + mCapabilities + '\'' +
                ", mFrequency=" + mFrequency +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mRoomId='" + mRoomId + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceSN='" + mDeviceSN + '\'' +
                ", mApplianceInfo=" + mApplianceInfo +
                ", mDeviceSubType=" + mDeviceSubType +
                '}';
    }

    public static void clearData(){
        
    }
}
