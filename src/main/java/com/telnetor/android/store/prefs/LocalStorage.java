/*
 * Wraps the "web_local_storage" preferences with string put, get, remove and clear. The single
 * instance is created lazily on the first getInstance, bound to BaseApplication's context.
 */
package com.telnetor.android.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnetor.android.core.BaseApplication;

/** The key-value store that web pages use through the JS bridge ("web_local_storage" preferences). */
public final class LocalStorage {

    private static LocalStorage instance;

    private final SharedPreferences prefs;

    private LocalStorage(Context context) {
        prefs = context.getSharedPreferences("web_local_storage", Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage(BaseApplication.getInstance());
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key any page stored, not just one page's keys.
        prefs.edit().clear().apply();
    }
}
