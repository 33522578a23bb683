package com.branoro.ai.aircondition.tools;

import android.content.Context;

import com.mirage.ac.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timer times. The server keeps an appointment's time as "HH:mm" in UTC (24 h) and its days as
 * 1 = Monday ... 7 = Sunday, both of the UTC time. The screens show the phone's local time and
 * days; the conversions use the zone's current offset.
 */
public class TimerUtil {
    private static final int DAY = 24 * 60;

    /** Today as "yyyy-MM-dd" (used in file names). */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** UTC "HH:mm" to local "HH:mm"; text that is not a time is returned as it is. */
    public static String toLOCALTime(String utcTime) {
        return addMinutes(utcTime, offsetMinutes());
    }

    /** Local "HH:mm" to UTC "HH:mm", as a timer editor stores it. */
    public static String toUTCTime(String localTime) {
        return addMinutes(localTime, -offsetMinutes());
    }

    /** The time of day delta minutes later; text that is not a time is returned as it is. */
    private static String addMinutes(String time, int delta) {
        int minutes = parse(time);
        if (minutes < 0) {
            return time;
        }
        return format(((minutes + delta) % DAY + DAY) % DAY);
    }

    /**
     * The local weekday of a UTC weekday, given the already converted local time: when the
     * conversion crossed midnight the day moves by one (Sunday wraps to Monday and back).
     */
    public static int toLocalWeek(String localTime, Integer day) {
        if (day == null) {
            return 0;
        }
        return addDays(day, -utcDayShift(localTime));
    }

    /** The UTC weekday of a local weekday at this local time (the inverse of toLocalWeek). */
    public static int toUTCWeek(String localTime, int day) {
        return addDays(day, utcDayShift(localTime));
    }

    /** -1, 0 or 1: the UTC date of this local time is the day before, the same day or the day after. */
    private static int utcDayShift(String localTime) {
        int minutes = parse(localTime);
        if (minutes < 0) {
            return 0;
        }
        int utc = minutes - offsetMinutes();
        return utc < 0 ? -1 : (utc >= DAY ? 1 : 0);
    }

    private static int addDays(int day, int shift) {
        return ((day - 1 + shift) % 7 + 7) % 7 + 1;
    }

    /** "HH:mm" as shown: unchanged in 24-hour mode, "hh:mm AM/PM" in 12-hour mode. */
    public static String getTimeStr(boolean is12Hour, String time) {
        int minutes = parse(time);
        if (minutes < 0 || !is12Hour) {
            return time;
        }
        int h = minutes / 60;
        int h12 = h % 12 == 0 ? 12 : h % 12;
        return String.format(Locale.US, "%02d:%02d %s", h12, minutes % 60, h < 12 ? "AM" : "PM");
    }

    /** The day names of 1..7 (Monday first), or "Everyday" when all seven are there. */
    public static String getWeekStr(Context context, List<Integer> week) {
        if (week == null || week.isEmpty()) {
            return "";
        }
        boolean[] has = new boolean[8];
        for (Integer d : week) {
            if (d != null && d >= 1 && d <= 7) {
                has[d] = true;
            }
        }
        boolean all = true;
        for (int d = 1; d <= 7; d++) {
            all &= has[d];
        }
        if (all) {
            return context.getString(R.string.Everyday).trim();
        }
        int[] names = {R.string.Mon, R.string.Tues, R.string.Wed, R.string.Thur, R.string.Fri, R.string.Sat, R.string.Sun};
        StringBuilder sb = new StringBuilder();
        for (Integer d : week) {
            if (d != null && d >= 1 && d <= 7) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(context.getString(names[d - 1]).trim());
            }
        }
        return sb.toString();
    }

    private static int offsetMinutes() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** Minutes of the day of "H:mm"/"HH:mm" (seconds ignored), or -1. */
    private static int parse(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int h = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            return h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String format(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
