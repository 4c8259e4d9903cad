/*
 * Passes info and error messages on to Logger unchanged.
 */
package com.telnetor.android.util;

/** Same role as Logger. */
public class AppLog {

    public static void info(String msg) {
        Logger.info(msg);
    }

    public static void error(String msg) {
        Logger.error(msg);
    }
}
