// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
// The SDK's inner callback: it hands the outcome on to the public V2TIMCallback.
package com.tencent.imsdk.common;

import com.tencent.imsdk.v2.V2TIMCallback;

public abstract class IMCallback {

    private final V2TIMCallback callback;

    public IMCallback(V2TIMCallback callback) {
        this.callback = callback;
    }

    public void success(Object data) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void fail(int code, String desc) {
        if (callback != null) {
            callback.onError(code, desc);
        }
    }
}
