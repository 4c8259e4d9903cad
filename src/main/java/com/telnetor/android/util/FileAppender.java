/*
 * Writes log lines to a file that is opened on the first append and then kept open. append and
 * flush both synchronize on the appender, so lines from several threads don't interleave. Written
 * lines may sit in the writer until flush runs. Any failure while opening or writing sends that
 * one message to the fallback appender instead.
 */
package com.telnetor.android.util;

import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.util.Logger.LogDispatcher.Level;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends messages to logs/app.log in the app's files folder; when the file can't be written the
 * message goes to the fallback appender.
 */
class FileAppender extends LogAppender {

    private final LogAppender fallback;
    private Writer writer;

    FileAppender(LogAppender fallback) {
        this.fallback = fallback;
    }

    @Override
    public synchronized void append(Level level, String msg) {
        try {
            // The true flag opens the file for appending, so earlier logs are kept rather than
            // truncated.
            if (writer == null) {
                File dir = new File(BaseApplication.getInstance().getFilesDir(), "logs");
                dir.mkdirs();
                writer = new FileWriter(new File(dir, "app.log"), true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Line form: timestamp, a space, the level prefix, the tag, a colon, then the message.
            writer.write(time + " " + level.getPrefix() + getTag() + ": " + msg + "\n");
        } catch (Exception e) {
            // If opening the file failed, writer stays null, so the next append tries to open it
            // again.
            fallback.append(level, msg);
        }
    }

    @Override
    synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                printPlain(TAG, "flush failed: " + e);
            }
        }
    }
}
