/*
 * Shows brief toast messages from plain text or a string resource; each call builds a new Toast
 * and shows it right away.
 */
package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The resource id is resolved to its text by Toast itself.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** duration: Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
