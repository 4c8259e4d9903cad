/*
 * Stores each push channel's registration id in the private "cbk_push" preferences under "regId_"
 * plus the channel name, so ids of several channels live side by side. saveRegId, deleteRegId and
 * getRegId ask CBKPush for the current channel name on each call, so they act on whichever channel
 * is current at that moment.
 */
package com.telnetor.android.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnetor.android.push.core.CBKPush;

/**
 * 保存各推送渠道【注册】返回的 regId，按渠道名分开存
 */
public class PushUtils {

    private static final String PREFS_NAME = "cbk_push";
    private static final String KEY_REG_ID = "regId_";

    private static SharedPreferences prefs() {
        return CBKPush.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前渠道的名字
     */
    public static String getPlatformName() {
        return CBKPush.getPlatformName();
    }

    /**
     * 保存当前渠道的 regId
     */
    public static void saveRegId(String regId) {
        prefs().edit().putString(KEY_REG_ID + getPlatformName(), regId).apply();
    }

    /**
     * 删除当前渠道的 regId
     */
    public static void deleteRegId() {
        prefs().edit().remove(KEY_REG_ID + getPlatformName()).apply();
    }

    /**
     * 当前渠道的 regId
     */
    public static String getRegId() {
        return getPushToken(getPlatformName());
    }

    /**
     * 指定渠道的 regId
     */
    public static String getPushToken(String platformName) {
        // An empty string, not null, comes back when that channel has no saved id.
        return prefs().getString(KEY_REG_ID + platformName, "");
    }
}
