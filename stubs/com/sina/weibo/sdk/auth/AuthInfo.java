// Stand-in for the Weibo SDK (old and new API; the served io.github.sinaweibosdk:core holds only the new
// one): Weibo sign-in and share cannot be had here, so it reports that Weibo is not available.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl) {
        this(context, appKey, redirectUrl, "");
    }

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
