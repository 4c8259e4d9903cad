/*
 * Passes both timestamps unchanged to DateUtils.daysBetween and returns its count as is.
 */
package com.telnetor.android.util;

/** Same role as DateUtils.daysBetween. */
public class DayUtils {

    public static int daysBetween(long first, long second) {
        return DateUtils.daysBetween(first, second);
    }
}
