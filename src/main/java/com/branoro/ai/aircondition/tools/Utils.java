package com.branoro.ai.aircondition.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * Calendar and naming helpers (not com.branoro.util.Utils).
 */
public class Utils {

    /** RecordAdapter makes one; the helpers are static. */
    public Utils(Activity activity) {
    }

    /** Number of days of a month (1-12) in the current year. */
    public static int getLastDay(int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The default appliance name from its hotspot SSID: "net_ac_1A2B" gives "AC_1A2B". An SSID
     * without the "net_" prefix is used as it is; an empty one gives "".
     */
    public static String obtainDeviceName(Context context, String deviceSSID) {
        if (TextUtils.isEmpty(deviceSSID)) {
            return "";
        }
        String name = deviceSSID.trim();
        if (name.toLowerCase().startsWith("net_")) {
            name = name.substring(4);
        }
        int cut = name.indexOf('_');
        if (cut > 0) {
            name = name.substring(0, cut).toUpperCase() + name.substring(cut);
        }
        return name;
    }
}
