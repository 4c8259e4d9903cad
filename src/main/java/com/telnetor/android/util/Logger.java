/*
 * Static logging entry point over one lazily built LogDispatcher. The dispatcher drops messages
 * below a minimum level and sends the rest to logcat, and also to a file appender built with the
 * logcat one when the target is FILE. Most public methods forward to info, debug or error. The
 * trace helpers add tracePrefix and read the caller from a fresh Throwable's stack.
 */
package com.telnetor.android.util;

import android.util.Log;

public class Logger {

    private Logger() {

    }

    public static void setLevel(LogDispatcher.Level level) {
        LogDispatcher.getInstance().level = level;
    }


    public static void info(String msg) {
        LogDispatcher.getInstance().log(LogDispatcher.Level.INFO, msg);
    }

    public static boolean isDebugEnabled() {
        // DEBUG has the lowest value of the four levels, so this is true only when the threshold
        // is DEBUG itself.
        return LogDispatcher.getInstance().level.getValue() <= LogDispatcher.Level.DEBUG.getValue();
    }

    public static void error(String msg) {
        LogDispatcher.getInstance().log(LogDispatcher.Level.ERROR, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void debug(String msg) {
        LogDispatcher.getInstance().log(LogDispatcher.Level.DEBUG, msg);
    }

    /** A message under its own tag. */
    public static void logTag(String tag, String msg) {
        info(tag + ": " + msg);
    }

    public static void writeTag(String tag, String msg) {
        logTag(tag, msg);
    }

    /** Logs the caller's class, method and line. */
    public static void trace() {
        info(LogDispatcher.tracePrefix + caller());
    }

    public static void debug() {
        LogDispatcher.getInstance().log(LogDispatcher.Level.DEBUG, LogDispatcher.tracePrefix + caller());
    }

    public static void log() {
        info(LogDispatcher.tracePrefix + caller());
    }

    public static void logError() {
        error(LogDispatcher.tracePrefix + caller());
    }

    /** Logs the call stack that led here. */
    public static void logStack() {
        StringBuilder sb = new StringBuilder(LogDispatcher.tracePrefix);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Starts at 1 to skip the frame of logStack itself.
        for (int i = 1; i < stack.length; i++) {
            sb.append("\n\tat ").append(stack[i]);
        }
        info(sb.toString());
    }

    /** Writes out what the file log holds in memory. */
    public static void flush() {
        // Called whatever the current target is.
        LogDispatcher.getInstance().fileAppender.flush();
    }

    private static String caller() {
        // Index 0 is caller() and index 1 is the Logger method that called it, so index 2 is the
        // code that called Logger. This holds only when that method calls caller() directly, as
        // trace, debug(), log() and logError() do. A shorter stack gives "".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2].toString() : "";
    }


    public static class LogDispatcher {
        /**
         * Messages below this threshold are dropped, so the default INFO drops DEBUG, and
         * setLevel(MAX) drops DEBUG, INFO and ERROR alike.
         */
        Level level = Level.INFO;
        LogTarget target = LogTarget.LOGCAT;

        private LogcatLogger logcatAppender = new LogcatLogger();
        /**
         * Built with the logcat appender, which the field order creates first.
         */
        private FileAppender fileAppender = new FileAppender(logcatAppender);

        /**
         * Marks the lines written by the trace and stack helpers.
         */
        volatile static String tracePrefix = "MY_TRACE: ";

        /** Lazy loading singleton pattern */
        private static final class InstanceHolder {
            /**
             * Created on the first getInstance call; class initialization builds it once even when
             * first calls come at the same time.
             */
            private static final LogDispatcher INSTANCE = new LogDispatcher();
        }

        private LogDispatcher(){
        }

        static LogDispatcher getInstance() {
            return InstanceHolder.INSTANCE;
        }

        private boolean isTarget(LogTarget ltarget) {
            return this.target == ltarget;
        }

        void log(Level level, String msg) {
            // Compares by value: with an INFO (4) threshold, ERROR (6) passes and DEBUG (3) is
            // dropped.
            if (level.getValue() >= this.level.getValue()) {
                logcatAppender.append(level, msg);
                // Logcat receives every message that passes; the FILE target adds the file
                // appender on top of it.
                if (isTarget(LogTarget.FILE)) {
                    fileAppender.append(level, msg);
                }
            }
        }

        public static enum Level {
            DEBUG("[DEBUG] - ", Log.DEBUG),
            INFO("[INFO] - ", Log.INFO),
            ERROR("[ERROR] - ", Log.ERROR),
            /**
             * Its value is Integer.MAX_VALUE, so as a threshold it lets none of the three real
             * levels through.
             */
            MAX("", Integer.MAX_VALUE);

            private String prefix = null;
            private int value = 0;

            Level(String prefix, int value) {
                this.prefix = prefix;
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            public String getPrefix() {
                return prefix;
            }
        }

        public enum LogTarget {
            LOGCAT, FILE
        }

    }
}
