package com.branoro.ai.aircondition.activities;

import com.branoro.ai.aircondition.activities.net.ConfigNet4;
import com.example.mideatest.network.Content;

/**
 * The older flow's home Wi-Fi step (ConnectingDeviceActivity): ConfigNet4 for the access point
 * chosen there (Content.currDeviceScanResult).
 */
public class WifiActivity extends ConfigNet4 {
    @Override
    public void loadData() {
        if (Content.currDeviceScanResult != null) {
            Content.mNetBean.setDeviceSSID(Content.currDeviceScanResult.SSID);
        }
        super.loadData();
    }
}
