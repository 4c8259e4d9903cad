/*
 * Keeps a single lazily created instance that writes the IM login values into the "im_user_info"
 * preferences, opened on BaseApplication's context. Each setter stores one key with apply. No
 * getters are given, so the keys userId, userSig, autoLogin and debugLogin are what any reader of
 * the file must use.
 */
package com.telnetor.android.ui.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnetor.android.core.BaseApplication;

/** The IM login of this device (user id, signature and login flags), kept in the "im_user_info" preferences. */
public final class UserInfo {

    private static UserInfo instance;

    private final SharedPreferences prefs;

    private UserInfo() {
        prefs = BaseApplication.getInstance().getSharedPreferences("im_user_info", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two first calls on different threads cannot build two instances.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public void setUserId(String userId) {
        // apply makes the value visible in memory at once and writes it to disk later.
        prefs.edit().putString("userId", userId).apply();
    }

    public void setUserSig(String userSig) {
        prefs.edit().putString("userSig", userSig).apply();
    }

    public void setAutoLogin(boolean autoLogin) {
        prefs.edit().putBoolean("autoLogin", autoLogin).apply();
    }

    public void setDebugLogin(boolean debugLogin) {
        prefs.edit().putBoolean("debugLogin", debugLogin).apply();
    }
}
