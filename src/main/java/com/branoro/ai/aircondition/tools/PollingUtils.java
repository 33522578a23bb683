package com.branoro.ai.aircondition.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideatest.network.Content;

/** The repeating service alarm, and the periodic session refresh while signed in. */
public class PollingUtils {

    /** How often the session is refreshed by re-reading the user info. */
    public static final long SESSION_REFRESH_MS = 10 * 60 * 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Runnable UPDATE_SESSION = new Runnable() {
        @Override
        public void run() {
            MAIN.postDelayed(this, SESSION_REFRESH_MS);
            MSmartSDKHelper.getUserManager().getUserInfo(new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle info) {
                    if (info != null && Content.userInfo != null) {
                        if (info.containsKey("userNickName")) {
                            Content.userInfo.setNickName(info.getString("userNickName"));
                        }
                        if (info.containsKey("profilePicUrl")) {
                            Content.userInfo.setProfilePicUrl(info.getString("profilePicUrl"));
                        }
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                }
            });
        }
    };

    /** Starts the service with this action every {@code seconds} seconds (the system may stretch it). */
    public static void startPolling(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls).setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 0, intent, flags)
                : PendingIntent.getService(context, 0, intent, flags);
        long period = seconds * 1000L;
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period, period, pending);
    }

    /** Re-reads the user info now and then every SESSION_REFRESH_MS, which keeps the session alive. */
    public static void startUpdateSession(Context context) {
        MAIN.removeCallbacks(UPDATE_SESSION);
        MAIN.post(UPDATE_SESSION);
    }

    public static void stopUpdateSession(Context context) {
        MAIN.removeCallbacks(UPDATE_SESSION);
    }
}
