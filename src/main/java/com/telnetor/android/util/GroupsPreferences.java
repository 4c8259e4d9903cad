/*
 * Typed get and put calls over a preferences file named "groups_file", kept apart from the default
 * store. The first getInstance fixes a static store that every instance shares, so it must be
 * called before any other method. Writes commit at once, and clear wipes the whole file.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GroupsPreferences {

    private static SharedPreferences prefs;

    public static GroupsPreferences getInstance(Context ctx) {
        if (GroupsPreferences.prefs == null)
            GroupsPreferences.prefs = ctx.getSharedPreferences("groups_file",
                    Context.MODE_APPEND);
        return new GroupsPreferences();
    }

    public void clear() {
        prefs.edit().clear().commit();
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
            // A non-string value stored under key makes getString throw; this returns "" instead
            // of defValue.
            value = "";
        }
        return value;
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

    public void putString2(String key, String value) {
        putString(key, value);
    }

    public void putLong2(String key, long value) {
        putLong(key, value);
    }

}
