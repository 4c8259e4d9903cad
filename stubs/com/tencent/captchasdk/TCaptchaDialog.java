// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk; not served): its web captcha service cannot be
// had here, so the dialog answers as the SDK does when the captcha fails to load (ret -1001).
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {

    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, boolean cancelable, OnCancelListener cancelListener, String appId,
            TCaptchaVerifyListener listener, String params) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", -1001);
            result.put("errorMessage", "captcha is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onVerifyCallback(result));
    }
}
