/*
 * Base for preference-backed stores: subclasses read and write string keys through the final
 * helpers, each of which reopens the private preferences file by name.
 */
package com.telnetor.android.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All subclasses share the one "telnetor" preferences file, so key names must stay unique across
 * every store.
 */
abstract public class PrefsStore {
    private final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    protected final void putString(String name, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(name, value);
        // commit writes synchronously, so the value is stored by the time putString returns.
        editor.commit();
    }

    protected final String getString2(String name) {
        // Null means the key is absent.
        return getPrefs().getString(name, null);
    }

    protected final void remove(String name) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(name);
        editor.commit();
    }

    protected final SharedPreferences getPrefs() {
        return context.getSharedPreferences("telnetor", Context.MODE_PRIVATE);//读写方式
    }

}
