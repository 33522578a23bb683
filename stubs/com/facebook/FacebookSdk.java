/* Stand-in for the Facebook SDK (not served): set-up entry point. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** The local stand-in needs no set-up: sign-in reads the system property "facebook.account". */
    public static void sdkInitialize(Context context) {
    }
}
