package com.telnetor.android.util;

import android.util.Log;

/**
 * Static front for the LogDispatcher singleton. Messages below the set level are dropped.
 */
public class Logger {

    private Logger() {

    }

    /**
     * MAX silences info and error, because their values stay below Integer.MAX_VALUE.
     */
    public static void setLevel(LogDispatcher.Level level) {
        LogDispatcher.getInstance().level = level;
    }


    public static void info(String msg) {
        LogDispatcher.getInstance().log(LogDispatcher.Level.INFO, msg);
    }

    public static boolean isDebugEnabled() {
        // True only when the level is DEBUG; the default INFO makes it false.
        return LogDispatcher.getInstance().level.getValue() <= LogDispatcher.Level.DEBUG.getValue();
    }

    public static void error(String msg) {
        LogDispatcher.getInstance().log(LogDispatcher.Level.ERROR, msg);
    }


    /**
     * The holder class creates the instance on first getInstance, and JVM class initialisation
     * runs it only once.
     */
    public static class LogDispatcher {
        Level level = Level.INFO;
        LogTarget target = LogTarget.LOGCAT;

        private LogcatLogger logcatAppender = new LogcatLogger();
        private FileAppender fileAppender = new FileAppender(logcatAppender);

        volatile static String tracePrefix = "MY_TRACE: ";

        /** Lazy loading singleton pattern */
        private static final class InstanceHolder {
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
            // Logcat gets every message that passes the level. File output is added only when
            // target is FILE.
            if (level.getValue() >= this.level.getValue()) {
                logcatAppender.append(level, msg);
                if (isTarget(LogTarget.FILE)) {
                    fileAppender.append(level, msg);
                }
            }
        }

        /**
         * Values reuse the android.util.Log priorities, so DEBUG < INFO < ERROR < MAX.
         */
        public static enum Level {
            DEBUG("[DEBUG] - ", Log.DEBUG),
            INFO("[INFO] - ", Log.INFO),
            ERROR("[ERROR] - ", Log.ERROR),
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
