package com.telnetor.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Day and year comparison and the "today / tomorrow / date" time texts. */
public class TimeUtils {

    public static SimpleDateFormat getFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * The prefix and the time in the format (the fallback when it is null, HH:mm when both are).
     */
    public static String format(long time, SimpleDateFormat format, SimpleDateFormat fallback, String prefix) {
        SimpleDateFormat used = format != null ? format : fallback != null ? fallback : getFormat("HH:mm");
        return (prefix == null ? "" : prefix) + used.format(new Date(time));
    }

    /** The prefix and the time as HH:mm. */
    public static String formatTime(long time, String prefix) {
        return format(time, null, null, prefix);
    }

    /** A play position as mm:ss. */
    public static String formatTime(long millis) {
        return DateUtils.formatTime(millis);
    }

    private static boolean same(long a, long b, int... fields) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(a);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(b);
        for (int field : fields) {
            if (first.get(field) != second.get(field)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameDay(long a, long b) {
        return same(a, b, Calendar.YEAR, Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long a, long b) {
        return same(a, b, Calendar.YEAR);
    }
}
