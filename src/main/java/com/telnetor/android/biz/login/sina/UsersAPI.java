package com.telnetor.android.biz.login.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo users API, part of Weibo sign-in, which cannot be had here: a profile
 * request reports that Weibo is not available.
 */
public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void show(long uid, RequestListener listener) {
        listener.onWeiboException(new WeiboException("{\"error\":\"Weibo is not available\",\"error_code\":\"-1\"}"));
    }
}
