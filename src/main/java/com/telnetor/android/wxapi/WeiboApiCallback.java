package com.telnetor.android.wxapi;

import com.sina.weibo.sdk.openapi.IWBAPI;

/** Gets the Weibo api once CBKApplication.initWeibo has registered it. */
public interface WeiboApiCallback {
    void onApiReady(IWBAPI weiboApi);
}
