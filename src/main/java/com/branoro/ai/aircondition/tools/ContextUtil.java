package com.branoro.ai.aircondition.tools;

import android.content.Context;

import com.branoro.ai.aircondition.activities.App;

/**
 * The application context from anywhere (App is created before any screen).
 */
public class ContextUtil {

    public static Context getApplicationContext() {
        return App.getInstance().getApplicationContext();
    }
}
