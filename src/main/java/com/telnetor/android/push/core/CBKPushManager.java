/*
 * Process-wide holder of the last push connection status; it reads 0 until
 * _CBKPush.transmitConnectStatusChanged stores one through the package-private setter.
 */
package com.telnetor.android.push.core;

/**
 * 推送连接状态
 */
public class CBKPushManager {

    private static final CBKPushManager INSTANCE = new CBKPushManager();

    private int connectStatus;

    public static CBKPushManager get() {
        return INSTANCE;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }
}
