/* Stand-in for Firebase (not served): the app instance, holding the application context. */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp sInstance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp(context.getApplicationContext());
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
