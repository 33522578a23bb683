/* Stand-in for the Twitter Kit (not served): the sign-in button. A click signs in the local account
 * named by the system property "twitter.account"; unset, the sign-in fails as cancelled. */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** The stand-in opens no sign-in screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final Callback<TwitterSession> cb = callback;
        if (cb == null) {
            return handled;
        }
        final String name = System.getProperty("twitter.account", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (name.isEmpty()) {
                cb.failure(new TwitterException("Twitter sign-in was cancelled"));
            } else {
                cb.success(new Result<>(TwitterSession.forAccount(name)));
            }
        });
        return true;
    }
}
