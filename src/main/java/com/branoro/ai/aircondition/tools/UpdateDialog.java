package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.view.Gravity;

/**
 * The app-update prompt. Back and outside taps don't close it: only its buttons do, so a forced
 * update can't be skipped.
 */
public class UpdateDialog extends CustomDialog {

    public UpdateDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            mGravity = Gravity.LEFT;
        }

        @Override
        public UpdateDialog create() {
            return apply(new UpdateDialog(mContext));
        }
    }
}
