package com.telnetor.android.util;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * The QQ sign-in client, made once for the application. The sources hold no QQ app id, so it is
 * empty; the sign-in SDK here is a stand-in that reports sign-in as unavailable.
 */
public class TencentManager {

    private static final String APP_ID = "";
    private static Tencent tencent;

    public static synchronized Tencent getTencent(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
        }
        return tencent;
    }
}
