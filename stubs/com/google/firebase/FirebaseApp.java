/* Stand-in for Firebase (not served): the app instance, holding the application context. */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp sInstance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** One instance per application (a new application, as in each test run, gets a new one). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new FirebaseApp(app);
        }
        return sInstance;
    }

    /** Null until initializeApp has run. */
    public static synchronized FirebaseApp getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
