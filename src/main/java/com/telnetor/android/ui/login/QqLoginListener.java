/*
 * Concrete QQ login callback for BindListActivity: on a non-empty login result it stores the QQ
 * token and openid, then fetches the QQ profile for binding.
 */
package com.telnetor.android.ui.login;

import org.json.JSONObject;

public class QqLoginListener extends BindListActivity.QqUiListener {

    private final BindListActivity activity;

    public QqLoginListener(BindListActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onUserInfo(JSONObject userInfo) {
        activity.saveQqToken(userInfo);
        activity.fetchQqUserInfo();
    }
}
