// Stand-in for the Weibo SDK (old and new API; the served io.github.sinaweibosdk:core holds only the new
// one): Weibo sign-in and share cannot be had here, so it reports that Weibo is not available.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                return false;
            }
        };
    }
}
