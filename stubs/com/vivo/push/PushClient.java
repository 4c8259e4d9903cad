// Stand-in for the vivo push SDK (not served): vendor push cannot be had here, so every request reports
// that the system does not support it (state 101) and no message arrives.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final int NOT_SUPPORTED = 101;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        report(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        report(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        report(listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        report(listener);
    }

    public String getAlias() {
        return null;
    }

    public String getRegId() {
        return null;
    }

    private static void report(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(NOT_SUPPORTED);
        }
    }
}
