package com.telnetor.android.ui.login;

import org.json.JSONObject;

/**
 * QQ登陆回调
 */
public class QqLoginListener extends LoginsActivity.JsonUiListener {
    private final LoginsActivity hostActivity;

    public QqLoginListener(LoginsActivity hostActivity) {
        // The qualified super call supplies the outer LoginsActivity that the inner JsonUiListener
        // needs.
        hostActivity.super();
        this.hostActivity = hostActivity;
    }

    @Override
    public void handleQqJson(JSONObject json) {
        // Token first, because fetchQqUserInfo needs the session it sets.
        hostActivity.saveQqAuthToken(json);
        hostActivity.fetchQqUserInfo();
    }
}
