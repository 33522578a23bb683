package com.branoro.ai.aircondition.tools;

import android.util.Log;

/**
 * Log shortcuts.
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
