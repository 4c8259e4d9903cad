/*
 * Declares the callbacks through which push events reach the app: messages, notifications,
 * notification clicks, connection status changes and command results, each with the Context it
 * arrived on.
 */
package com.telnetor.android.push.core.dispatcher;

import android.content.Context;

import com.telnetor.android.push.core.entity.CBKPushMsg;

/**
 * 把推送服务提供方转发来的事件分发给 app
 */
public interface IPushDispatcher {

    void onMessage(Context context, CBKPushMsg msg);

    void onNotification(Context context, CBKPushMsg msg);

    void onNotificationClick(Context context, CBKPushMsg msg);

    void onConnectStatusChanged(Context context, int connectStatus);

    void onCommandResult(Context context, int platform, int commandType, String commandErrno, String commandMsg, String commandRes);
}
