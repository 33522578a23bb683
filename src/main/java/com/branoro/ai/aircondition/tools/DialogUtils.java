package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mirage.ac.R;

/**
 * A one-button message dialog, and the wiring the app's dialogs share (layout dialog_custom).
 */
public class DialogUtils {

    public static void showDialog(Context context, int msgRes, int btnRes, DialogInterface.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setMessage(msgRes)
                .setPositiveButton(btnRes, listener)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Shows the text in the TextView with this id, or hides the view when there is none. */
    public static void setText(View root, int id, CharSequence text) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A dialog button: hidden without text. A click calls the listener with which, or, with no
     * listener, dismisses the dialog (a listener dismisses it itself when it wants to).
     */
    public static void bindButton(final Dialog dialog, View root, int id, CharSequence text,
                                  final DialogInterface.OnClickListener listener, final int which) {
        setText(root, id, text);
        root.findViewById(id).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
    }

    /** Shows the given buttons' row divider only when a button is there. */
    public static void fitButtons(View root) {
        boolean any = root.findViewById(R.id.dlg_positive).getVisibility() == View.VISIBLE
                || root.findViewById(R.id.dlg_negative).getVisibility() == View.VISIBLE;
        root.findViewById(R.id.dlg_buttons).setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /** 85 % of the screen width, height as needed. */
    public static void fitWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    static CharSequence text(Context context, int res) {
        return res == 0 ? null : context.getText(res);
    }
}
