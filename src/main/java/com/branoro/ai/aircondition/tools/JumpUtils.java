package com.branoro.ai.aircondition.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.ai.aircondition.activities.AirConditionMirageActivity;
import com.branoro.ai.aircondition.activities.AirToWaterActivity;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.TermsAndPrivacyActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprWebActivity;
import com.branoro.ai.aircondition.beans.Device;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.util.List;

/** Navigation to screens chosen by device type and settings. */
public class JumpUtils {

    public static final String DEVICE_INDEX_KEY = "DEVICE_INDEX_KEY";

    /** The AC control screen for Content.currDevice (its index in the app's device list). */
    public static void goToAcControlPage(Activity activity) {
        goToAcControlPage(activity, currentDeviceIndex());
    }

    /** The AC control screen for the device at this index of the app's device list (-1: none). */
    public static void goToAcControlPage(Activity activity, int position) {
        activity.startActivity(withIndex(new Intent(activity, AirConditionMirageActivity.class), position));
    }

    public static void goToC3ControlPage(Activity activity) {
        activity.startActivity(withIndex(new Intent(activity, AirToWaterActivity.class), currentDeviceIndex()));
    }

    /** The store page of the app, else its web page. */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser
            }
        }
    }

    /** The privacy terms: the consent screen (web or native) when GDPR is on, else the terms page. */
    public static void gotoPrivacyPage(Activity activity) {
        Intent intent;
        if (activity.getResources().getBoolean(R.bool.isGdprEnable)) {
            intent = new Intent(activity, activity.getResources().getBoolean(R.bool.isGDPRUseH5Version)
                    ? GdprWebActivity.class : GdprActivity.class);
            intent.putExtra("has_login", false);
            intent.putExtra("has_accept", false);
        } else {
            intent = new Intent(activity, TermsAndPrivacyActivity.class);
        }
        activity.startActivity(intent);
    }

    private static Intent withIndex(Intent intent, int position) {
        if (position >= 0) {
            intent.putExtra(DEVICE_INDEX_KEY, position);
        }
        return intent;
    }

    /** Content.currDevice's index in the app's device list (the control screens' DEVICE_INDEX_KEY), or -1. */
    public static int currentDeviceIndex() {
        List<Device> devices = App.getInstance().getDeviceList();
        if (Content.currDevice != null && devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (TextUtils.equals(devices.get(i).getDeviceId(), Content.currDevice.getApplianceId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
