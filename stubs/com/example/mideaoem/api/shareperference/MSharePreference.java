/*
 * Stand-in for the vendor's device library (not served): a cache of capability JSON per
 * appliance, keyed by the appliance id plus "ac", "dh", "hu" or "c3".
 */
package com.example.mideaoem.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

public class MSharePreference {
    private static final String[] SUFFIXES = {"", "ac", "dh", "hu", "c3"};
    private static MSharePreference instance;
    private final Context app;
    private final SharedPreferences prefs;

    private MSharePreference(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences("device_functions", Context.MODE_PRIVATE);
    }

    /** One instance per application (a new application, as in each test run, gets a new one). */
    public static synchronized MSharePreference getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new MSharePreference(app);
        }
        return instance;
    }

    /** The cached JSON, or null. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    /** Removes the key; for a bare appliance id also every entry of that appliance. */
    public void delete(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String suffix : SUFFIXES) {
            editor.remove(key + suffix);
        }
        editor.apply();
    }

    public void updateObject(String key, Object value) {
        prefs.edit().putString(key, JSON.toJSONString(value)).apply();
    }
}
