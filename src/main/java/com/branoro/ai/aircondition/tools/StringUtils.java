package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * String checks and the texts of cloud error codes.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNullorEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Plain English text of a cloud or backend error code. */
    public static String errorCodeToString(int code) {
        switch (code) {
            case 3101:
                return "No account is registered with this email.";
            case 3102:
                return "Wrong password.";
            case 3103:
                return "This email is already registered.";
            case 3106:
            case 3204:
            case 3205:
            case 4103:
            case 4353:
                return "Your session has ended. Please sign in again.";
            case 3110:
                return "The old password is wrong.";
            case 3120:
                return "The appliance was not found.";
            case 3121:
                return "Only the owner of the appliance can do this.";
            case 3122:
                return "The appliance is offline.";
            case 3123:
                return "This is not a valid share code, or there is nothing to apply for.";
            case 3124:
                return "Wrong Wi-Fi password.";
            case 3314:
                return "This appliance name can't be used.";
            case 6000:
                return "The account is not activated yet. Please open the link in your email.";
            default:
                return "The request failed (error " + code + ").";
        }
    }

    /** The text of the sub-error code; for an unknown code, the message the error carries. */
    public static String handleErrorMessage(MSmartErrorMessage error) {
        if (error == null) {
            return errorCodeToString(0);
        }
        int code = error.getSubErrorCode();
        String text = errorCodeToString(code);
        if (text.startsWith("The request failed") && isNotEmpty(error.getErrorMessage())) {
            return error.getErrorMessage();
        }
        return text;
    }

    /**
     * Puts the three drawables in place of the markers "%1$s", "%2$s" and "%3$s" in the text. A
     * marker that is missing is skipped.
     */
    public static SpannableString formatStrImage(Context context, String text, int drawable1, int drawable2, int drawable3) {
        SpannableString span = new SpannableString(text);
        int[] icons = {drawable1, drawable2, drawable3};
        for (int i = 0; i < icons.length; i++) {
            String marker = "%" + (i + 1) + "$s";
            int start = text.indexOf(marker);
            Drawable d = start < 0 ? null : ContextCompat.getDrawable(context, icons[i]);
            if (d == null) {
                continue;
            }
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, start + marker.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
