package com.branoro.ai.aircondition.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.branoro.ai.aircondition.tools.DialogUtils;
import com.mirage.ac.R;

/**
 * "Before you add an appliance": what to prepare, a "don't remind me again" tick box (iv_agree,
 * ticked = selected) and OK.
 */
public class ReminderDialog extends Dialog {

    public ReminderDialog(Context context) {
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context mContext;
        private View.OnClickListener mAgreeListener;
        private View.OnClickListener mOkListener;
        private ReminderDialog mDialog;
        private ImageView mAgreeImg;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Called when the tick row is tapped, with the row (it holds iv_agree). Without a
         * listener the tap toggles the tick.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            mAgreeListener = listener;
            return this;
        }

        /** Called with OK; without a listener OK just closes the dialog. */
        public Builder setOnOkClickListener(View.OnClickListener listener) {
            mOkListener = listener;
            return this;
        }

        public ImageView getAgreeImg() {
            return mAgreeImg;
        }

        public Dialog getDialog() {
            return mDialog;
        }

        public ReminderDialog create() {
            mDialog = new ReminderDialog(mContext);
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_reminder, null);
            mDialog.setContentView(root);
            DialogUtils.fitWidth(mDialog);
            mAgreeImg = (ImageView) root.findViewById(R.id.iv_agree);
            showTick();
            root.findViewById(R.id.reminder_agree_row).setOnClickListener(v -> {
                if (mAgreeListener != null) {
                    mAgreeListener.onClick(v);
                } else {
                    mAgreeImg.setSelected(!mAgreeImg.isSelected());
                }
                showTick();
            });
            root.findViewById(R.id.dlg_positive).setOnClickListener(v -> {
                if (mOkListener != null) {
                    mOkListener.onClick(v);
                } else {
                    mDialog.dismiss();
                }
            });
            return mDialog;
        }

        private void showTick() {
            mAgreeImg.setImageResource(mAgreeImg.isSelected() ? R.drawable.add_device_tick_select : R.drawable.add_device_tick_normal);
        }
    }
}
