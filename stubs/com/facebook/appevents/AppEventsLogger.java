/* Stand-in for the Facebook SDK (not served): app-event analytics, which record nothing here. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }

    public static void deactivateApp(Context context) {
    }
}
