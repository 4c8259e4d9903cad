/*
 * Keeps three objects as JSON strings under fixed preference keys and parses them on each read
 * with the Gson given at construction. Every alias getter and setter ends in one of the three get
 * and save pairs. clear drops all three while keeping the stored server choice.
 */
package com.telnetor.android.account;

import android.content.Context;

import com.google.gson.Gson;
import com.telnetor.android.store.prefs.PrefsStore;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.index.bean.AdvDialogBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.util.ServerManager;

/**
 * The signed-in user's profile, the travel config and the home popup, kept as JSON in the
 * preferences (the current screens' counterpart of AppPrefs).
 */
public final class UserStore extends PrefsStore {

    private final Gson gson;

    public UserStore(Context context, Gson gson) {
        super(context);
        this.gson = gson;
    }

    public UserInfoBean getUserInfo() {
        // A null string from getString2 is returned as a null user, without parsing.
        String json = getString2("currentUserInfo");
        return json == null ? null : gson.fromJson(json, UserInfoBean.class);
    }

    public UserInfoBean getCurrentUser() {
        return getUserInfo();
    }

    public void saveUserInfo(UserInfoBean userInfoBean) {
        // A null argument is ignored, so saving null keeps the old user; only clear removes it.
        if (userInfoBean != null)
            putString("currentUserInfo", gson.toJson(userInfoBean));
    }

    public void setUserInfo(UserInfoBean userInfoBean) {
        saveUserInfo(userInfoBean);
    }

    public void saveUser(UserInfoBean userInfoBean) {
        saveUserInfo(userInfoBean);
    }

    public void setUser(UserInfoBean userInfoBean) {
        saveUserInfo(userInfoBean);
    }

    public TravelConfig getTravelConfig() {
        String json = getString2("currentTravelConfig");
        return json == null ? null : gson.fromJson(json, TravelConfig.class);
    }

    public TravelConfig getConfig() {
        return getTravelConfig();
    }

    public void setTravelConfig(TravelConfig travelConfig) {
        if (travelConfig != null)
            putString("currentTravelConfig", gson.toJson(travelConfig));
    }

    public AdvDialogBean getAdvDialogBean() {
        String json = getString2("advDialog");
        return json == null ? null : gson.fromJson(json, AdvDialogBean.class);
    }

    public void saveAdvDialogBean(AdvDialogBean advDialogBean) {
        if (advDialogBean != null)
            putString("advDialog", gson.toJson(advDialogBean));
    }

    public void setAdvDialog(AdvDialogBean advDialogBean) {
        saveAdvDialogBean(advDialogBean);
    }

    public void saveServerType(ServerManager.ServerType type) {
        // Stores the type's String.valueOf text, which is "null" for a null type.
        putString("currentServerType", String.valueOf(type));
    }

    /** Forgets the user, the travel config and the popup; the server choice is written back here. */
    public void clear() {
        // Read before the removals so the value can be written back after them.
        String serverType = getString2("currentServerType");
        remove("currentUserInfo");
        remove("currentTravelConfig");
        remove("advDialog");
        remove("currentServerType");
        // When nothing was stored, nothing is written, so the key stays absent.
        if (serverType != null)
            putString("currentServerType", serverType);
    }
}
