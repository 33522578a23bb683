package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirage.ac.R;

/**
 * The app-styled message dialog: optional title, message and up to two buttons. A button with
 * a null listener just closes the dialog; a listener decides itself whether to close it.
 */
public class CustomDialog extends Dialog {
    protected final View mRoot;

    public CustomDialog(Context context) {
        super(context, R.style.my_loading_dialog);
        mRoot = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        setContentView(mRoot);
        DialogUtils.fitWidth(this);
    }

    public static class Builder {
        protected final Context mContext;
        protected CharSequence mTitle;
        protected CharSequence mMessage;
        protected int mGravity = Gravity.CENTER;
        protected CharSequence mPositiveText;
        protected CharSequence mNegativeText;
        protected DialogInterface.OnClickListener mPositive;
        protected DialogInterface.OnClickListener mNegative;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int title) {
            mTitle = DialogUtils.text(mContext, title);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int message) {
            mMessage = DialogUtils.text(mContext, message);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /** Gravity of the message text, e.g. Gravity.LEFT for long texts. */
        public Builder setTextGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(String.valueOf(DialogUtils.text(mContext, text)), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositive = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(String.valueOf(DialogUtils.text(mContext, text)), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegative = listener;
            return this;
        }

        public CustomDialog create() {
            return apply(new CustomDialog(mContext));
        }

        /** Puts the builder's texts and buttons into the dialog. */
        protected <D extends CustomDialog> D apply(D dialog) {
            View root = dialog.mRoot;
            DialogUtils.setText(root, R.id.dlg_title, mTitle);
            DialogUtils.setText(root, R.id.dlg_message, mMessage);
            ((TextView) root.findViewById(R.id.dlg_message)).setGravity(mGravity);
            DialogUtils.bindButton(dialog, root, R.id.dlg_negative, mNegativeText, mNegative, BUTTON_NEGATIVE);
            DialogUtils.bindButton(dialog, root, R.id.dlg_positive, mPositiveText, mPositive, BUTTON_POSITIVE);
            DialogUtils.fitButtons(root);
            return dialog;
        }
    }
}
