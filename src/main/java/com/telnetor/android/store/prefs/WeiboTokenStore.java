package com.telnetor.android.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo authorisation the user gave last, kept in its own preferences file so that a later
 * share can send its token.
 */
public final class WeiboTokenStore {

    private static final String[] KEYS = {"uid", "access_token", "refresh_token", "phone_num"};

    private WeiboTokenStore() {
    }

    public static void save(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        String[] values = {token.getUid(), token.getAccessToken(), token.getRefreshToken(), token.getPhoneNum()};
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], values[i]);
        }
        editor.commit();
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        save(context, token);
    }

    /** The stored token, or null when none was saved. */
    public static Oauth2AccessToken loadToken(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("access_token")) {
            return null;
        }
        Bundle values = new Bundle();
        for (String key : KEYS) {
            values.putString(key, prefs.getString(key, ""));
        }
        return Oauth2AccessToken.parseAccessToken(values);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE);
    }
}
