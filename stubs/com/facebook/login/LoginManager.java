/* Stand-in for the Facebook SDK (not served): sign-in for the local account named by the system
 * property "facebook.account"; unset, the sign-in is cancelled. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String name = System.getProperty("facebook.account", "");
        AccessToken token = null;
        if (!name.isEmpty()) {
            // Stable per account: the same name always gives the same user id and token.
            UUID id = UUID.nameUUIDFromBytes(("facebook:" + name).getBytes(StandardCharsets.UTF_8));
            token = new AccessToken(id.toString().replace("-", ""),
                    String.valueOf(id.getMostSignificantBits() & Long.MAX_VALUE), name);
            AccessToken.setCurrentAccessToken(token);
        }
        final FacebookCallback<LoginResult> cb = callback;
        final AccessToken result = token;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == null) {
                cb.onCancel();
            } else {
                cb.onSuccess(new LoginResult(result));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
