package com.branoro.ai.aircondition.tools;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

/** Short ways to the SDK's managers. */
public class MSmartSDKHelper {

    public static MSmartUserManager getUserManager() {
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
    }

    public static MSmartUserDeviceManager getUserDeviceManager() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
    }
}
