/* Stand-in for the vendor's device library (not served): facts about the phone's Wi-Fi connection. */
package com.example.mideaoem.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.regex.Pattern;

public class DeviceConnectUtil {
    /** An appliance's own access point: net_, a two-letter type, _ and four hex digits (net_ac_1A2B). */
    private static final Pattern APPLIANCE_AP = Pattern.compile("net_[0-9a-z]{2}_[0-9a-f]{4}", Pattern.CASE_INSENSITIVE);

    /** The SSID the phone is connected to, without quotes; "" when there is none. */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = connection(context);
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isMideaAP(String ssid) {
        return ssid != null && APPLIANCE_AP.matcher(ssid).matches();
    }

    /** Whether the current connection is on the 5 GHz band. */
    public static boolean isWifi5G(Context context) {
        WifiInfo info = connection(context);
        return info != null && isWifi5G(info.getFrequency());
    }

    public static boolean isWifi5G(int frequencyMHz) {
        return frequencyMHz > 4900 && frequencyMHz < 5900;
    }

    private static WifiInfo connection(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null ? wifi.getConnectionInfo() : null;
    }
}
