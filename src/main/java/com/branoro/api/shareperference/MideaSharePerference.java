package com.branoro.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

/** A per-appliance preference cache (keyed by appliance id), apart from MSharePreference. */
public class MideaSharePerference {
    private static MideaSharePerference instance;
    private final SharedPreferences prefs;

    private MideaSharePerference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("appliance_cache", Context.MODE_PRIVATE);
    }

    public static synchronized MideaSharePerference getInstance(Context context) {
        if (instance == null) {
            instance = new MideaSharePerference(context);
        }
        return instance;
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
