package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flag store bound to a context, e.g. "signin" after a successful sign-in.
 */
public class SpHelper {
    private final SharedPreferences mSp;

    private SpHelper(Context context) {
        mSp = context.getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
    }

    public static SpHelper init(Context context) {
        return new SpHelper(context.getApplicationContext());
    }

    public void setBooleanValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
