/*
 * Forwards to TimeUtils: getting a pattern's format, formatting with a fallback format and a
 * prefix, and same-day and same-year checks. formatTimeWithPrefix maps to TimeUtils.formatTime.
 */
package com.telnetor.android.util;

import java.text.SimpleDateFormat;

/** Same role as TimeUtils. */
public class DateTimeUtils {

    public static SimpleDateFormat getDateFormat(String pattern) {
        return TimeUtils.getFormat(pattern);
    }

    public static String format(long time, SimpleDateFormat format, SimpleDateFormat fallback, String prefix) {
        return TimeUtils.format(time, format, fallback, prefix);
    }

    public static String formatTimeWithPrefix(long time, String prefix) {
        return TimeUtils.formatTime(time, prefix);
    }

    public static boolean isSameDay(long a, long b) {
        return TimeUtils.isSameDay(a, b);
    }

    public static boolean isSameYear(long a, long b) {
        return TimeUtils.isSameYear(a, b);
    }
}
