package com.branoro.ai.aircondition.tools;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class RxSchedulerHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUIThreadDelay(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
