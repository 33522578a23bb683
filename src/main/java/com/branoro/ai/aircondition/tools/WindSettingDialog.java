/*
 * Inflates dialog_wind_setting, which has three fan speed buttons and a cancel button. Tapping a
 * speed button closes the dialog and then, if a listener is set, reports the speed with the tapped
 * view. Cancel only closes the dialog. The listener is read when a button is tapped, so it can be
 * set any time before then.
 */
package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mirage.ac.R;

/**
 * Fan speed choice of the dehumidifier: high (1), medium (2) or low (3).
 */
public class WindSettingDialog extends Dialog {

    public interface OnclickConfirm {
        void onConfirm(int which, View view);
    }

    private OnclickConfirm mListener;

    public WindSettingDialog(Context context) {
        super(context, R.style.my_loading_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_wind_setting, null);
        setContentView(root);
        DialogUtils.fitWidth(this);
        int[] ids = {R.id.wind_high, R.id.wind_mid, R.id.wind_low};
        for (int i = 0; i < ids.length; i++) {
            // Each button keeps its own value from its index: wind_high gives 1, wind_mid 2 and
            // wind_low 3.
            final int which = i + 1;
            root.findViewById(ids[i]).setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(which, v);
                }
            });
        }
        root.findViewById(R.id.dlg_negative).setOnClickListener(v -> dismiss());
    }

    public void setOnclickConfirm(OnclickConfirm listener) {
        mListener = listener;
    }

    /** Shows the choice. */
    public void builder() {
        show();
    }
}
