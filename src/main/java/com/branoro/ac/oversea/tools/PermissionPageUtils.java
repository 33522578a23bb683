/*
 * Holds an activity and starts the system settings from it. The app's own details page is tried
 * first, and the general settings screen is the fallback.
 */
package com.branoro.ac.oversea.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user grants permissions.
 */
public class PermissionPageUtils {
    private final Activity mActivity;

    public PermissionPageUtils(Activity activity) {
        mActivity = activity;
    }

    public void jumpToPermissionPage() {
        // A "package" URI naming this app makes the details screen open on this app rather than on
        // a list of apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mActivity.getPackageName(), null));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // Runs when the details screen cannot be started. An exception from this second start
            // is not caught.
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
