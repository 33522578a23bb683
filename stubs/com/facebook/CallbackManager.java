/* Stand-in for the Facebook SDK (not served): result hand-over of the sign-in screen. */
package com.facebook;

import android.content.Intent;

public final class CallbackManager {
    private CallbackManager() {
    }

    /** The stand-in opens no sign-in screen (LoginManager posts the result itself), so no result is ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
