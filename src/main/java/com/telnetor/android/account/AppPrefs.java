/*
 * Stores the signed-in user's info and a travel config as Gson JSON strings in the preferences
 * store, and the chosen server environment as its enum name. Every value lives under a fixed key:
 * "userInfo", "travelConfig" or "serverType". Each getter reads the raw string with getString2 and
 * treats null as "not stored". Each setter writes through putString.
 */
package com.telnetor.android.account;

import android.content.Context;

import com.telnetor.android.store.prefs.PrefsStore;
import com.telnetor.android.biz.model.TravelConfig;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.util.ServerConfig;
import com.google.gson.Gson;

public final class AppPrefs extends PrefsStore {

    /**
     * Serializer shared by the JSON getters and setters, so a bean is read back in the same format
     * it was written.
     */
    private final Gson gson;

    public AppPrefs(Context context, Gson gson) {
        super(context);
        this.gson = gson;
    }

    public UserInfoBean getUserInfo() {

        String json = getString2("userInfo");
        // A stored string that Gson cannot parse makes fromJson throw rather than return null.
        return json == null ? null : gson.fromJson(json, UserInfoBean.class);
    }

    public void setUserInfo(UserInfoBean userInfoBean) {
        // A null argument is ignored, so the previous value stays; clearUserInfo is the only way
        // to drop it.
        if (userInfoBean != null)
            putString("userInfo", gson.toJson(userInfoBean));
    }

    public void clearUserInfo() {
        remove("userInfo");
    }

    public TravelConfig getTravelConfig() {
        String json = getString2("travelConfig");
        return json == null ? null : gson.fromJson(json, TravelConfig.class);
    }

    public void setTravelConfig(TravelConfig travelConfig) {
        if (travelConfig != null)
            putString("travelConfig", gson.toJson(travelConfig));
    }

    public ServerConfig.Environment getServerType() {
        String json = getString2("serverType");
        // With no stored value this falls back to PRODUCTION. A stored name that is not an
        // Environment constant makes valueOf throw IllegalArgumentException.
        return json == null ? ServerConfig.Environment.PRODUCTION : ServerConfig.Environment.valueOf(json);
    }
    public void setServerType(ServerConfig.Environment serverType) {
        // Stores toString(), which for an enum without an override is the constant name that
        // valueOf above reads back.
        putString("serverType", serverType.toString());
    }
}
