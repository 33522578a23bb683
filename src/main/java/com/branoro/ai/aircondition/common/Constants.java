package com.branoro.ai.aircondition.common;

import android.content.res.Resources;

public class Constants {

    /** Height of the status bar in pixels (0 when the system does not say). */
    public static int getTopMargin() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
