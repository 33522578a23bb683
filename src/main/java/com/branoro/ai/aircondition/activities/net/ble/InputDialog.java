/*
 * Prompts for the Wi-Fi password again: create() applies the builder's settings to a new
 * InputDialog, then shows the dlg_input field of its root and sets its hint. The builder keeps
 * that field, so getMessage() can read the text after the dialog is built; a second create()
 * points it at the new dialog's field.
 */
package com.branoro.ai.aircondition.activities.net.ble;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.branoro.ai.aircondition.tools.CustomDialog;
import com.mirage.ac.R;

/**
 * Asks for the Wi-Fi password again; Builder.getMessage() is the text entered.
 */
public class InputDialog extends CustomDialog {

    public InputDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        private EditText mInput;

        public Builder(Context context) {
            super(context);
            setTitle(R.string.tools_wifi_password_title);
        }

        /** The entered text ("" before create()). */
        public String getMessage() {
            return mInput == null ? "" : mInput.getText().toString();
        }

        @Override
        public InputDialog create() {
            InputDialog dialog = apply(new InputDialog(mContext));
            mInput = (EditText) dialog.mRoot.findViewById(R.id.dlg_input);
            mInput.setVisibility(View.VISIBLE);
            mInput.setHint(R.string.tools_wifi_password_hint);
            return dialog;
        }
    }
}
