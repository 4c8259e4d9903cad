/*
 * On any broadcast it receives, makes sure the shared WeChat api is created and registered through
 * WXApiHolder.
 */
package com.telnetor.android.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @Description: 收到广播时初始化微信api的接收器
 */
public class WXStartReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent arg1) {
        WXApiHolder.init(context);
    }
}
