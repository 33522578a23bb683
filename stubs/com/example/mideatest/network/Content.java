/*
 * Stand-in for the vendor's sample network layer (not served): the state every screen shares
 * (signed-in user, current appliance and its status, network-setup values).
 */
package com.example.mideatest.network;

import com.branoro.ai.aircondition.activities.net.ble.ConfigBean;
import com.branoro.ai.aircondition.activities.net.ble.ConfigManger;
import com.branoro.ai.aircondition.adapter.WifiScanResult;
import com.branoro.api.command.B1Status;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.User;
import com.example.mideaoem.model.UserInfo;

public class Content {
    public static User currUser;
    public static String SessionID;
    public static UserInfo userInfo;

    public static ApplianceInfo currDevice;
    public static DeviceStatus currstatus;
    public static CmdB5 acCmdB5;
    public static B1Status mB1Status;
    public static DeHumidification currdeHumi;
    /** Mode index on the control screen: 0 auto, 1 cool, 2 dry, 3 heat, 4 fan, 5 custom dry. */
    public static int DEVICE_MODE_VALUE;
    public static boolean isVirtual;
    public static int device_size;

    /** The same object as ConfigManger's bean. */
    public static ConfigBean mNetBean = ConfigManger.getInstance().getConfigBean();
    public static String FAMiLY_SSID;
    public static boolean isFamilyId5G;
    public static WifiScanResult currDeviceScanResult;

    public static CurveSleep[] curves;
    public static CurveSleep currCurve;
    public static CurveSleep set_currCurve;
    public static String on_week;
    public static String set_on_week;
    public static String off_week;
    public static String set_off_week;
    public static DeviceAppoint on_appoint;
    public static DeviceAppoint off_appoint;
}
