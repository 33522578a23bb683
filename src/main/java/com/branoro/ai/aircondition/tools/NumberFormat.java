package com.branoro.ai.aircondition.tools;

import java.util.Locale;

/** Fixed-decimal formatting with '.' whatever the locale. */
public class NumberFormat {

    /** For example format(24.55f, 1) gives "24.6". */
    public static String format(float value, int decimals) {
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }
}
