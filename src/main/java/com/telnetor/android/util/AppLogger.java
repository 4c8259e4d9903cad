package com.telnetor.android.util;

/** Same role as ErrorLogger. */
public class AppLogger {

    public static final ErrorLogger.Companion Companion = ErrorLogger.Companion;
}
