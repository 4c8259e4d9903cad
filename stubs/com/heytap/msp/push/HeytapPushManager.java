// Stand-in for the OPPO HeyTap push SDK (not served): vendor push cannot be had here, so registration
// reports failure and no message arrives.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(-1, "push is not available");
        }
    }

    public static void unRegister() {
    }

    public static void requestNotificationPermission() {
    }
}
