package com.telnetor.android.util;

/** Same role as Logger. */
public class LogUtils {

    public static void log(String msg) {
        Logger.info(msg);
    }
}
