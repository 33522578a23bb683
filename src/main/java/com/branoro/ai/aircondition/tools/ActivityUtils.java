package com.branoro.ai.aircondition.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.branoro.ai.aircondition.activities.HomeActivityForMirage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** The home-screen intent, and a registry of open setup screens keyed by simple class name. */
public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();
    private final Map<String, WeakReference<Activity>> mActivities = new HashMap<>();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /** A fresh home screen in place of the open one, closing the screens above it. */
    public static Intent getHomeActivityIntent(Context context) {
        return new Intent(context, HomeActivityForMirage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void addActivity(String name, Activity activity) {
        mActivities.put(name, new WeakReference<>(activity));
    }

    /** Finishes and forgets the screen registered under this name, if any. */
    public void delActivity(String name) {
        WeakReference<Activity> ref = mActivities.remove(name);
        Activity activity = ref == null ? null : ref.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
