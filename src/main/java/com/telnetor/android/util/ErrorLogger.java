package com.telnetor.android.util;

/** Error-path messages of the network layer and the pages, written through Logger at error level. */
public class ErrorLogger {

    /** The same calls in the form that Kotlin callers' companion object gives. */
    public static final Companion Companion = new Companion();

    public static void log(String msg) {
        Logger.error(msg);
    }

    /** A request or response detail line. */
    public static void logDetail(String msg) {
        Logger.error(msg);
    }

    public static final class Companion {

        private Companion() {
        }

        public void log(String msg) {
            ErrorLogger.log(msg);
        }

        public void log(String tag, String msg) {
            ErrorLogger.log(tag + ": " + msg);
        }

        public void report(String msg) {
            ErrorLogger.log(msg);
        }
    }
}
