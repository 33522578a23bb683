package com.branoro.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** °C/°F conversion of the numbers shown on the control screens. */
public class TemperatureUtil {
    private static final Pattern NUMBER = Pattern.compile("^\\s*-?\\d+(\\.\\d+)?");

    /** Whole degrees °F, e.g. "24.0" gives "75". */
    public static String centigrade2Fahrenheit(String celsius) {
        return String.valueOf(Math.round(number(celsius) * 1.8 + 32));
    }

    /** °C to the nearest half degree with one decimal, e.g. "75" gives "24.0" and "74" gives "23.5". */
    public static String fahrenheit2Centigrade(String fahrenheit) {
        double half = Math.round((number(fahrenheit) - 32) / 1.8 * 2) / 2.0;
        return String.format(Locale.ENGLISH, "%.1f", half);
    }

    /** The leading number of the text ("74.0.0" reads as 74.0). */
    private static double number(String text) {
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        if (!m.find()) {
            throw new NumberFormatException("Not a temperature: " + text);
        }
        return Double.parseDouble(m.group().trim());
    }
}
