package com.telnetor.android.util;

import com.telnetor.android.util.Logger.LogDispatcher.Level;

/** One output of Logger's messages. */
abstract class LogAppender {

    static final String TAG = "telnetor";

    public abstract void append(Level level, String msg);

    /** The app's tag with the simple name of the class that logged. */
    String getTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.startsWith(Logger.class.getName()) && !name.startsWith(LogAppender.class.getPackage().getName() + ".Log")
                    && !name.equals(FileAppender.class.getName())) {
                return TAG + "-" + name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return TAG;
    }

    void printPlain(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }

    void flush() {
    }
}
