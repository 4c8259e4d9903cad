/*
 * Keeps the account token as a string under the single key "token" in the shared preferences file.
 */
package com.telnetor.android.store.prefs;

import android.content.Context;

import com.telnetor.android.account.AccountService;

public class PrefsTokenStore extends PrefsStore implements AccountService {


    public PrefsTokenStore(Context context) {
        super(context);
    }


    @Override
    public String getToken() {
        return getString2("token");
    }

    @Override
    public void setToken(String val) {
        putString("token", val);

    }

    @Override
    public boolean hasToken() {
        // True for any stored value, including an empty string; clearToken makes it false.
        return getToken() != null;
    }

    @Override
    public void clearToken() {
        remove("token");
    }


}
