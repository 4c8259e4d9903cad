/*
 * Converts between date text in fixed patterns and epoch milliseconds. Parsing and formatting use
 * the default locale and time zone. Each call builds its own SimpleDateFormat, so no format
 * instance is shared between threads. Many methods and constants are aliases that forward to
 * parse, format, convert and formatTime. Day arithmetic works on local midnights.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date text in the server's patterns: parsing to milliseconds, formatting, converting between
 * patterns, day counts and month lists. Unparseable text gives 0 or "".
 */
public class DateUtils {

    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * This and the next four names all hold PATTERN_DATE_TIME.
     */
    public static final String FULL_PATTERN = PATTERN_DATE_TIME;
    public static final String FORMAT_FULL = PATTERN_DATE_TIME;
    public static final String FORMAT_DATE_TIME = PATTERN_DATE_TIME;
    public static final String DAT_TIME_FORMAT1 = PATTERN_DATE_TIME;
    public static final String DEFAULT_FORMAT = PATTERN_DATE_TIME;

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String DATE_PATTERN = PATTERN_DATE;
    public static final String FORMAT_DATE = PATTERN_DATE;

    /**
     * 24-hour hour and minute; four aliases follow.
     */
    public static final String PATTERN_TIME = "HH:mm";
    public static final String TIME_PATTERN = PATTERN_TIME;
    public static final String FORMAT_SHORT = PATTERN_TIME;
    public static final String PATTERN_DISPLAY = PATTERN_TIME;
    public static final String FORMAT_SIMPLE_2 = PATTERN_TIME;

    /**
     * Month and day without zero padding, followed by the time.
     */
    public static final String MONTH_DAY_TIME_PATTERN = "M月d日 HH:mm";
    public static final String FORMAT_THIS_YEAR = MONTH_DAY_TIME_PATTERN;
    /**
     * The same with the year in front; two aliases follow.
     */
    public static final String YEAR_MINUTE_PATTERN = "yyyy年M月d日 HH:mm";
    public static final String FORMAT_WITH_YEAR = YEAR_MINUTE_PATTERN;
    public static final String PATTERN_YEAR_MONTH_DAY = YEAR_MINUTE_PATTERN;

    /** A date without year, for labels and date ranges. */
    public static final String PATTERN_MONTH_DAY = "M月d日";
    public static final String DISPLAY_PATTERN = PATTERN_MONTH_DAY;
    public static final String PATTERN_SHORT = PATTERN_MONTH_DAY;

    /** Milliseconds of the text in the pattern, 0 when it does not parse. */
    public static long parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // DateFormat.parse(String) reads from the start of the text and ignores anything after
            // a full match.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * These five methods all return parse(text, pattern).
     */
    public static long parseTime(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long parseToMillis(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long parseMillis(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long toMillis(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long stringToLong(String text, String pattern) {
        return parse(text, pattern);
    }

    /**
     * Uses the default time zone, so the same millis can give different text on different devices.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** A date in PATTERN_DATE. */
    public static String formatDate(long millis) {
        return format(millis, PATTERN_DATE);
    }

    /** The text read in one pattern and written in another; "" when it does not parse. */
    public static String convert(String text, String fromPattern, String toPattern) {
        // The text is read with fromPattern and written with toPattern. Empty or unparseable input
        // gives "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(text);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String convertFormat(String text, String fromPattern, String toPattern) {
        return convert(text, fromPattern, toPattern);
    }

    public static String convertPattern(String text, String fromPattern, String toPattern) {
        return convert(text, fromPattern, toPattern);
    }

    public static String dateFormat(String text, String fromPattern, String toPattern) {
        return convert(text, fromPattern, toPattern);
    }

    public static String formatDate(String text, String fromPattern, String toPattern) {
        return convert(text, fromPattern, toPattern);
    }

    /** A play position or duration as mm:ss, with hours in front when there are any. */
    public static String formatTime(long millis) {
        // Negative values count as 0. For example, 65,000 ms gives "01:05", and 3,725,000 ms is
        // 3725 s, which gives "1:02:05".
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /** Time left as HH:mm:ss. */
    public static String formatCountdown(long millis) {
        // The hours are not wrapped, so 90,061,000 ms is 90061 s, which gives "25:01:01".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Local midnight of the same day, in the default time zone.
     */
    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Calendar days between the two times, in either order (1 for today and tomorrow). */
    public static int daysBetween(long first, long second) {
        // Rounding the float quotient absorbs daylight-saving days. For example, a 23-hour gap is
        // 0.958 days, which rounds to 1 rather than truncating to 0.
        return Math.abs(Math.round((startOfDay(second) - startOfDay(first)) / (float) TimeUnit.DAYS.toMillis(1)));
    }

    /** Days from a yyyy-MM-dd date to today, 0 when it does not parse. */
    public static int daysSince(String date) {
        long millis = parse(date, PATTERN_DATE);
        // An unparseable or empty date gives 0 instead of a count from the epoch.
        return millis == 0 ? 0 : daysBetween(millis, System.currentTimeMillis());
    }

    /** A new id for one query, so that the server can join its follow-up requests. */
    public static String getQueryId(Context context) {
        // The context is not used; IdUtils.generateId alone decides the id.
        return IdUtils.generateId();
    }

    /**
     * The months from start to end ("yyyy-M", both included) as "yyyy年M月" labels.
     */
    public static List<String> getMonthLabels(String start, String end) {
        List<String> labels = new ArrayList<>();
        // Each bound is split on "-" with spaces trimmed. A part that is missing or not a number
        // throws.
        String[] from = start.split("-");
        String[] to = end.split("-");
        int year = Integer.parseInt(from[0].trim());
        int month = Integer.parseInt(from[1].trim());
        int endYear = Integer.parseInt(to[0].trim());
        int endMonth = Integer.parseInt(to[1].trim());
        // Both ends are included, and an end before the start gives an empty list. For example,
        // year Y month 11 to year Y+1 month 2 gives four labels.
        while (year < endYear || (year == endYear && month <= endMonth)) {
            labels.add(year + "年" + month + "月");
            // Month 13 rolls over to month 1 of the next year.
            if (++month > 12) {
                month = 1;
                year++;
            }
        }
        return labels;
    }

    /**
     * Returns getMonthLabels(start, end) unchanged.
     */
    public static List<String> getMonthList(String start, String end) {
        return getMonthLabels(start, end);
    }
}
