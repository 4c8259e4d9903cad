/*
 * Reads and writes boolean flags in the private shared preferences file "AppGlobalSetting",
 * opening it by name from the stored context on each call. Writes use commit, so setBooleanSetting
 * blocks until the value is saved.
 */
package com.telnetor.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalSettings {

	private Context context;

	public GlobalSettings(Context context) {
		super();
		this.context = context;
	}

	public boolean getBooleanSetting(String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences("AppGlobalSetting",
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public void setBooleanSetting(String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("AppGlobalSetting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
