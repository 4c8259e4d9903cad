/*
 * Keeps one WeChat SDK api object for the process, created lazily from the application context and
 * registered on first use; WXPayEntryActivity and WXStartReceiver both reach it here.
 */
package com.telnetor.android.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @Description: 微信api帮助类，不用每次都去创建WXAPI
 */
public class WXApiHolder {
    private WXApiHolder(){}
    private static IWXAPI api = null ;
    public static final String tag = WXApiHolder.class.getSimpleName();
    public static WXApiHolder.PayCallback callback = null ;

    public interface PayCallback{

    }

    public static IWXAPI getApi(Context context){
        if(api==null){
            // Returns null only while no api exists and no context is given.
            if(context==null)return null;
            api =  WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
            // A failed registration is only logged; the api stays stored and is returned.
            if(!api.registerApp("YOUR_WECHAT_APP_ID")){
                // 注册失败
                Log.e(tag,"register wxapi fail");
            }
        }
        return api;
    }

    public static void init(Context context){
        getApi(context);
    }
}
