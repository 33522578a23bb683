package com.branoro.ai.aircondition.common;

import com.branoro.ai.aircondition.activities.net.ble.ConfigBean;
import com.example.mideatest.network.Content;

/** Access to the network-configuration state; the bean is the shared Content.mNetBean. */
public class DataBase {
    private static final DataBase INSTANCE = new DataBase();

    public static DataBase getInstance() {
        return INSTANCE;
    }

    public ConfigBean getDeviceConfigBean() {
        return Content.mNetBean;
    }
}
