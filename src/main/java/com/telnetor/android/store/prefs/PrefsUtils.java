/*
 * Static one-call wrappers over SharedPreferences: each read or write first picks its file through
 * getPreferences, then gets or stores a single string, long, boolean or int. Many methods are
 * aliases that forward to one another: put, save and saveString all end in putString, and putTime
 * ends in putLong. Whichever name a caller uses, the same key in the same file is touched. Writes
 * use apply, so they reach memory at once and disk later.
 */
package com.telnetor.android.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static SharedPreferences access. A null file name means the app's default preferences (the
 * file that util.AppPreferences uses too); any other name is that preferences file.
 */
public final class PrefsUtils {

    private PrefsUtils() {
    }

    public static SharedPreferences getPreferences(Context context, String fileName) {
        // Example: a null fileName opens the app's default file, while "settings" opens the
        // private file of that name. A key written under one choice is invisible under the other.
        return fileName == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return getPreferences(context, fileName);
    }

    public static String getString(Context context, String key, String defValue, String fileName) {
        return getPreferences(context, fileName).getString(key, defValue);
    }

    public static String get(Context context, String key, String defValue, String fileName) {
        return getString(context, key, defValue, fileName);
    }

    public static void putString(Context context, String key, String value, String fileName) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value, String fileName) {
        putString(context, key, value, fileName);
    }

    public static void save(Context context, String key, String value, String fileName) {
        putString(context, key, value, fileName);
    }

    public static void saveString(Context context, String key, String value, String fileName) {
        putString(context, key, value, fileName);
    }

    public static long getLong(Context context, String key, long defValue, String fileName) {
        return getPreferences(context, fileName).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value, String fileName) {
        getPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    /** A time in milliseconds. */
    public static void putTime(Context context, String key, long time, String fileName) {
        // Stored as a plain long, so getLong with the same key reads it back.
        putLong(context, key, time, fileName);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String fileName) {
        return getPreferences(context, fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value, String fileName) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value, String fileName) {
        putBoolean(context, key, value, fileName);
    }

    public static int getInt(Context context, String key, int defValue, String fileName) {
        return getPreferences(context, fileName).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value, String fileName) {
        getPreferences(context, fileName).edit().putInt(key, value).apply();
    }

    /** Remembers that a request for {@code requestUrl} ended at {@code finalUrl}. */
    public static void recordRedirect(Context context, String finalUrl, String requestUrl, String fileName) {
        // The key is the request url, so a newer redirect of the same url overwrites the older
        // one. Example: recordRedirect(ctx, "b", "a", null) stores "b" under "redirect_a" in the
        // default file.
        putString(context, "redirect_" + requestUrl, finalUrl, fileName);
    }

    /** The url that a request for {@code url} last ended at, else {@code defValue}. */
    public static String getCachedPath(Context context, String url, String defValue, String fileName) {
        // Reads the key recordRedirect writes. Both calls must be given the same fileName to find
        // each other.
        return getString(context, "redirect_" + url, defValue, fileName);
    }
}
