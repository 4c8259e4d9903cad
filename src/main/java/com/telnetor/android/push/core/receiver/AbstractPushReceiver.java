/*
 * Turns push broadcasts back into IPushDispatcher calls. onReceive matches the intent's action
 * against BroadcastPushDispatcher's action constants and calls the method a subclass implements.
 * Message and notification events carry a serialized CBKPushMsg under "msg". Connection and
 * command events carry their values as separate extras.
 */
package com.telnetor.android.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnetor.android.push.core.dispatcher.BroadcastPushDispatcher;
import com.telnetor.android.push.core.dispatcher.IPushDispatcher;
import com.telnetor.android.push.core.entity.CBKPushMsg;

/**
 * 接收 BroadcastPushDispatcher 发出的推送广播，交给子类的 IPushDispatcher 方法处理
 */
public abstract class AbstractPushReceiver extends BroadcastReceiver implements IPushDispatcher {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action can't be routed, so it is dropped before any extra is read.
        if (action == null) {
            return;
        }
        // Read for every action. For status and command broadcasts there is no "msg" extra, so
        // this is null and goes unused.
        CBKPushMsg msg = (CBKPushMsg) intent.getSerializableExtra("msg");
        switch (action) {
            case BroadcastPushDispatcher.ACTION_MESSAGE:
                onMessage(context, msg);
                break;
            case BroadcastPushDispatcher.ACTION_NOTIFICATION:
                onNotification(context, msg);
                break;
            case BroadcastPushDispatcher.ACTION_NOTIFICATION_CLICK:
                onNotificationClick(context, msg);
                break;
            case BroadcastPushDispatcher.ACTION_CONNECT_STATUS_CHANGED:
                // A missing extra arrives as 0, the same as a sent 0.
                onConnectStatusChanged(context, intent.getIntExtra("connectStatus", 0));
                break;
            case BroadcastPushDispatcher.ACTION_COMMAND_RESULT:
                onCommandResult(context, intent.getIntExtra("platform", 0), intent.getIntExtra("commandType", 0),
                        intent.getStringExtra("commandErrno"), intent.getStringExtra("commandMsg"), intent.getStringExtra("commandRes"));
                break;
            // Unknown actions are ignored rather than failing.
            default:
                break;
        }
    }
}
