/*
 * schedule clears the reminder flag and callback, then posts to the main thread. The caller's
 * setReminder/setCallback calls that follow in the same main-thread turn are therefore in place
 * when the post runs. The post snapshots both values, runs insert on the BackgroundExecutor pool,
 * and posts the boolean result back to the main thread. Calling from another thread leaves it to
 * timing whether the flags are set before the post reads them.
 */
package com.telnetor.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Adds an event to the phone's calendar. The insert runs in the background once the caller has
 * also set the reminder flag and the callback; the callback hears on the main thread whether it
 * worked.
 */
public class CalendarHelper {

    public interface CalendarCallback {
        void onResult(boolean success);
    }

    /**
     * Created when the class loads; every caller shares it, and so shares the remind flag and
     * callback.
     */
    private static final CalendarHelper instance = new CalendarHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both fields are written by the caller and read inside the main-thread post, hence volatile.
     */
    private volatile boolean remind;
    private volatile CalendarCallback callback;

    public static CalendarHelper getInstance() {
        return instance;
    }

    /** An event from begin to end (ms); with the reminder on, it alerts advanceMinutes before. */
    public void addEvent(Context context, String title, String description, long begin, long end, int advanceMinutes) {
        schedule(context, title, description, null, begin, end, advanceMinutes);
    }

    public void setEventInfo(Context context, String title, String description, long begin, long end, int advanceMinutes) {
        schedule(context, title, description, null, begin, end, advanceMinutes);
    }

    /** A one-hour event at the place, alerting when it starts. */
    public void setEvent(Context context, String title, String location, long begin) {
        // The end is begin plus 3,600,000 ms. An advance of 0 means the alert, if turned on, fires
        // at the start.
        schedule(context, title, null, location, begin, begin + 60 * 60 * 1000L, 0);
    }

    /**
     * Runs the insert after the caller's current main-thread work, so that the reminder flag and
     * callback it sets next are in place.
     */
    private void schedule(Context context, final String title, final String description, final String location,
                          final long begin, final long end, final int advanceMinutes) {
        // Only the application context goes to the background thread, so no activity is kept alive
        // by the insert.
        final Context app = context.getApplicationContext();
        // Clearing both means nothing from an earlier event carries over; they must be set after
        // this call.
        remind = false;
        callback = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The values are read when the post runs, not when schedule was called. Two
                // schedules in one turn both see the latest settings.
                final boolean reminder = remind;
                final CalendarCallback target = callback;
                BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean success = insert(app, title, description, location, begin, end,
                                reminder ? advanceMinutes : -1);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (target != null) {
                                    target.onResult(success);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void setCallback(CalendarCallback callback) {
        this.callback = callback;
    }

    /**
     * Despite its name this adds nothing; it only sets the callback for the pending event.
     */
    public void addEvent(CalendarCallback callback) {
        setCallback(callback);
    }

    /**
     * This and the next four setters all set the same flag.
     */
    public void setEnabled(boolean remind) {
        this.remind = remind;
    }

    public void setRemindEnabled(boolean remind) {
        this.remind = remind;
    }

    public void setAutoRemind(boolean remind) {
        this.remind = remind;
    }

    public void setNotifyEnabled(boolean remind) {
        this.remind = remind;
    }

    public void setReminder(boolean remind) {
        this.remind = remind;
    }

    /** A negative advanceMinutes adds no reminder. */
    private boolean insert(Context context, String title, String description, String location, long begin, long end,
                           int advanceMinutes) {
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = -1;
            // No selection or sort is given, so the event goes into whichever calendar the
            // provider lists first.
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
                cursor.close();
            }
            // A device with no calendar, or an empty cursor, gives false.
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DTEND, end);
            // The calendar provider requires a time zone on timed events; the device's current one
            // is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            if (advanceMinutes >= 0) {
                ContentValues reminder = new ContentValues();
                // The new event's id is the last path segment of the URI the insert returned.
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                reminder.put(CalendarContract.Reminders.MINUTES, advanceMinutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // The reminder insert's result is not checked, so the method returns true even if
                // only the event was saved.
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            return true;
        } catch (Exception e) {
            Logger.error("calendar: " + e);
            return false;
        }
    }
}
