/*
 * Turns each push event into a broadcast for this app's own package, with one action per event
 * type. Messages and notifications carry the CBKPushMsg as the "msg" extra, while connect status
 * and command results are sent as separate primitive and string extras.
 */
package com.telnetor.android.push.core.dispatcher;

import android.content.Context;
import android.content.Intent;

import com.telnetor.android.push.core.entity.CBKPushMsg;

/**
 * 默认分发器：以本包内广播发出，AbstractPushReceiver 接收（CBKPush.registerPushReceiver）
 */
public class BroadcastPushDispatcher implements IPushDispatcher {

    public static final String ACTION_CONNECT_STATUS_CHANGED = "com.telnetor.push.core.action.RECEIVE_CONNECT_STATUS_CHANGED";
    public static final String ACTION_NOTIFICATION = "com.telnetor.push.core.action.RECEIVE_NOTIFICATION";
    public static final String ACTION_NOTIFICATION_CLICK = "com.telnetor.push.core.action.RECEIVE_NOTIFICATION_CLICK";
    public static final String ACTION_MESSAGE = "com.telnetor.push.core.action.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.telnetor.push.core.action.RECEIVE_COMMAND_RESULT";

    private static Intent intent(Context context, String action) {
        Intent intent = new Intent(action);
        // The package name is also added as a category, so a receiver's filter must list that
        // category to match.
        intent.addCategory(context.getPackageName());
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private void send(Context context, String action, CBKPushMsg msg) {
        context.sendBroadcast(intent(context, action).putExtra("msg", msg));
    }

    @Override
    public void onMessage(Context context, CBKPushMsg msg) {
        send(context, ACTION_MESSAGE, msg);
    }

    @Override
    public void onNotification(Context context, CBKPushMsg msg) {
        send(context, ACTION_NOTIFICATION, msg);
    }

    @Override
    public void onNotificationClick(Context context, CBKPushMsg msg) {
        send(context, ACTION_NOTIFICATION_CLICK, msg);
    }

    @Override
    public void onConnectStatusChanged(Context context, int connectStatus) {
        // Only the int status is sent, under "connectStatus"; no CBKPushMsg is attached.
        context.sendBroadcast(intent(context, ACTION_CONNECT_STATUS_CHANGED).putExtra("connectStatus", connectStatus));
    }

    @Override
    public void onCommandResult(Context context, int platform, int commandType, String commandErrno, String commandMsg, String commandRes) {
        // Each value goes as its own extra named after the parameter, and receivers must read it
        // by those keys.
        context.sendBroadcast(intent(context, ACTION_COMMAND_RESULT)
                .putExtra("platform", platform)
                .putExtra("commandType", commandType)
                .putExtra("commandErrno", commandErrno)
                .putExtra("commandMsg", commandMsg)
                .putExtra("commandRes", commandRes));
    }
}
