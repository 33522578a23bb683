package com.branoro.api.shareperference;

import android.content.Context;

import com.example.mideaoem.api.shareperference.MSharePreference;

/**
 * The per-appliance cache the device information screen clears to refresh a device's functions:
 * deleting an appliance id drops its cached capabilities (MSharePreference), so the home screen
 * reads them from the device again.
 */
public class MideaSharePerference {
    private static MideaSharePerference instance;
    private final Context app;

    private MideaSharePerference(Context context) {
        app = context.getApplicationContext();
    }

    public static synchronized MideaSharePerference getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new MideaSharePerference(context);
        }
        return instance;
    }

    public void delete(String key) {
        MSharePreference.getInstance(app).delete(key);
    }
}
