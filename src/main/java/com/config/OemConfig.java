package com.config;

/** Per-build configuration. APPID, APPKEY and SRC are filled from resources at start. */
public class OemConfig {
    public static String APPID = "";
    public static String APPKEY = "";
    public static String SRC = "";

    public static boolean isDebug = false;
    public static boolean isUseEuVersion = false;

    public static boolean isGdprEnable = true;
    public static boolean isGroupControlEnable = true;
    public static boolean isShareDeviceEnable = true;

    /** Folder (under external storage) for photos taken or cropped by the app. */
    public static String photo_file_name = "MirageAC";
}
