/*
 * Turns a failed business code into an app-wide reaction: a login or update broadcast, or a toast
 * of the server message.
 */
package com.telnetor.android.api;

import android.content.Intent;
import android.text.TextUtils;

import com.telnetor.android.app.CBKApplication;

import com.telnetor.android.util.ToastUtils;

public class NetCommonUtils {
    /**
     * Only codes 201 and 212 raise broadcasts, and for them msg is ignored. Any other code, even
     * 200, only toasts msg, and only when msg is non-null and non-empty.
     */
    public static void netWorkError(int code, String msg) {
        if (code == NetworkCode.BIZ_RESP_UNLOGIN) {
            Intent intent = new Intent();
            intent.setAction("login_action");
            // Sends an implicit broadcast that carries only an action string, so it reaches
            // receivers registered for that action.
            CBKApplication.getInstance2().sendBroadcast(intent);
        } else if (code == NetworkCode.BIZ_RESP_UPDATE) {
            Intent intent = new Intent();
            intent.setAction("update_action");
            CBKApplication.getInstance2().sendBroadcast(intent);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    }
}
