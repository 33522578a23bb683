package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.mirage.ac.R;

/**
 * Tells why an appliance may be offline and what to check; one OK button.
 */
public class OfflineReminderDialog extends CustomDialog {

    public OfflineReminderDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        private View.OnClickListener mOkListener;
        private OfflineReminderDialog mDialog;

        public Builder(Context context) {
            super(context);
            setTitle(R.string.tools_offline_title);
            setMessage(R.string.tools_offline_message);
            setTextGravity(Gravity.LEFT);
            setPositiveButton(R.string.ok, null);
        }

        /** Called with the OK button; without a listener OK just closes the dialog. */
        public Builder setOnOkClickListener(View.OnClickListener listener) {
            mOkListener = listener;
            return this;
        }

        /** The dialog made by create(). */
        public Dialog getDialog() {
            return mDialog;
        }

        @Override
        public OfflineReminderDialog create() {
            mDialog = apply(new OfflineReminderDialog(mContext));
            if (mOkListener != null) {
                mDialog.mRoot.findViewById(R.id.dlg_positive).setOnClickListener(mOkListener);
            }
            return mDialog;
        }
    }
}
