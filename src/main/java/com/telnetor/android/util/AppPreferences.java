/*
 * Wraps the app's default SharedPreferences in typed get and put calls. getInstance must run once
 * with a Context before any other call, because it fills the static store that every instance
 * reads and writes. Each later call returns a new wrapper over that same store. Every write
 * commits synchronously, and the numbered put variants only forward to the plain ones.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Shared by all instances and set only by the first getInstance, so a Context passed on any
     * later call is ignored.
     */
    private static SharedPreferences prefs;

    public static AppPreferences getInstance(Context ctx) {
        if (AppPreferences.prefs == null) {
            AppPreferences.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return new AppPreferences();
    }

    public void remove(String key) {
       prefs.edit().remove(key).commit();

    }
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        String value;
        try {
            value = prefs.getString(key, defValue);
        } catch (Exception e) {
            Logger.info("===e===" + e);
            // SharedPreferences.getString throws ClassCastException when the key holds a
            // non-string value; that case returns "" rather than defValue.
            value = "";
        }
        return value;
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString3(String key, String value) {
        putString(key, value);
    }

    public void putBoolean2(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt3(String key, int value) {
        putInt(key, value);
    }

    public void putLong3(String key, long value) {
        putLong(key, value);
    }

}
