package com.branoro.ai.aircondition.activities;

import com.branoro.ai.aircondition.activities.net.ConfigNet4;
import com.example.mideatest.network.Content;

/**
 * The older add-device step (AddDeviceMethodActivity): ConfigNet4 for the device it is given in
 * the extras "deviceSSID" (a hotspot, or a net_xx_XXXX placeholder that opens the hotspot list)
 * and "deviceType".
 */
public class AddDeviceConfigActivity extends ConfigNet4 {
    @Override
    public void loadData() {
        Content.mNetBean.setDeviceSSID(getIntent().getStringExtra("deviceSSID"));
        Content.mNetBean.setDeviceType(getIntent().getStringExtra("deviceType"));
        super.loadData();
    }
}
