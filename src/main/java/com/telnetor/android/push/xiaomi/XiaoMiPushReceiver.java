/*
 * Receives Xiaomi push SDK callbacks and turns command results into log lines and, for some
 * commands, into CBKPush reports. onCommandResult maps the command name to a code: register 2000,
 * unregister 2001, subscribe-topic 2002, unsubscibe-topic 2003, set-alias 2005 and unset-alias
 * 2006. It saves the registration id after a successful register. Account and accept-time commands
 * are only logged, and so is everything passing through onReceiveRegisterResult. A notification
 * that arrives carrying a msgId extra is rebroadcast from the main thread; clicks and pass-through
 * messages are only logged.
 */
package com.telnetor.android.push.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.push.core.CBKPush;
import com.telnetor.android.push.core.util.PushUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import com.telnetor.android.util.Logger;

public class XiaoMiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "MiPush-";


    //发送命令结果 反馈调用对应客户端方法
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {
        // Each argument is null when the argument list is missing or too short. For example, a
        // one-element list gives cmdArg1 that element and cmdArg2 null.
        String cmdArg1 = (command.getCommandArguments() != null && command.getCommandArguments().size() > 0) ? command.getCommandArguments().get(0) : null;
        String cmdArg2 = ((command.getCommandArguments() != null && command.getCommandArguments().size() > 1)) ? command.getCommandArguments().get(1) : null;
        String normalLog;
        // -1 marks a command that is not reported to CBKPush; only the branches that assign cmdId
        // are reported.
        int cmdId = -1;
        if ("register".equals(command.getCommand())) {
            cmdId = 2000;
            if (command.getResultCode() == 0) {
                //注册成功时储存regId
                Logger.i("regid-->" + cmdArg1);
                // cmdArg1 is stored as the registration id; if the argument list was empty, the
                // null from above is passed on as it is.
                PushUtils.saveRegId(cmdArg1);
                normalLog = context.getString(R.string.register_success);
            } else {
                // Failure messages format the SDK's reason into the string resource. The register
                // success message takes no argument, while the alias and topic success messages
                // take cmdArg1.
                normalLog = context.getString(R.string.register_fail, command.getReason());
            }
        } else if ("unregister".equals(command.getCommand())) {
            cmdId = 2001;

            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.unregister_success);
            } else {
                normalLog = context.getString(R.string.unregister_fail, command.getReason());
            }
        } else if ("set-alias".equals(command.getCommand())) {
            cmdId = 2005;
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                normalLog = context.getString(R.string.set_alias_fail, command.getReason());
            }

        } else if ("unset-alias".equals(command.getCommand())) {
            cmdId = 2006;
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                normalLog = context.getString(R.string.unset_alias_fail, command.getReason());
            }
        } else if ("set-account".equals(command.getCommand())) {
            // set-account and unset-account leave cmdId at -1, so they are only logged.
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.setting_account_success, cmdArg1);
            } else {
                normalLog = context.getString(R.string.setting_account_fail, command.getReason());
            }
        } else if ("unset-account".equals(command.getCommand())) {
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.unsetting_account_success, cmdArg1);
            } else {
                normalLog = context.getString(R.string.unsetting_account_fail, command.getReason());
            }
        } else if ("subscribe-topic".equals(command.getCommand())) {
            cmdId = 2002;
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.subscibe_topic_success, cmdArg1);
            } else {
                normalLog = context.getString(R.string.subscibe_topic_fail, command.getReason());
            }
        } else if ("unsubscibe-topic".equals(command.getCommand())) {
            cmdId = 2003;
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.unsubscibe_topic_success, cmdArg1);
            } else {
                normalLog = context.getString(R.string.unsubscibe_topic_fail, command.getReason());
            }
        } else if ("accept-time".equals(command.getCommand())) {
            // accept-time is also unreported; its success message formats both command arguments.
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.accept_time_success, cmdArg1, cmdArg2);
            } else {
                normalLog = context.getString(R.string.set_accept_time_fail, command.getReason());
            }
        } else {
            // An unrecognized command logs the SDK's reason text as it is.
            normalLog = command.getReason();
        }

        Logger.debug("MiPush-" + "[onCommandResult] is called. " + command.toString()
                + " reason:" + normalLog);
        if (cmdId != -1) {//be used by cbk
            // Any nonzero result code becomes result 1, and code 0 becomes result 0. For example,
            // a set-alias with result code 5 reports cmdId 2005, result 1, the first argument and
            // the reason.
            CBKPush.transmitCommandResult(context, cmdId, command.getResultCode() == 0 ? 0 : 1, cmdArg1, null, command.getReason());
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {
        // Builds the same register and unregister messages as onCommandResult, but only logs them.
        // The registration id is saved from onCommandResult alone.
        String messageCode = command.getCommand();
        String normalLog;
        if ("register".equals(messageCode)) {
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.register_success);
            } else {
                normalLog = context.getString(R.string.register_fail, command.getReason());
            }
        } else if ("unregister".equals(messageCode)) {
            if (command.getResultCode() == 0) {
                normalLog = context.getString(R.string.unregister_success);
            } else {
                normalLog = context.getString(R.string.unregister_fail, command.getReason());
            }
        } else {
            normalLog = command.getReason();
        }
        Logger.debug("MiPush-" + "[onReceiveRegisterResult] is called. "  + " reason:" + normalLog);


    }

    /**
     * 应用通知被点击时 会执行以下方法
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageClicked(Context context, final MiPushMessage message) {
        // Only logged; no action is taken when the notification is clicked.
        Logger.logTag("MiPush-", "onNotificationMessageClicked is called. " + message.toString());


    }

    /**
     * 透传 消息
     *
     * @param context
     * @param message
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        Logger.logTag("MiPush-", "onReceivePassThroughMessage is called. " + message.toString());

    }

    /**
     * 收到通知并在通知栏显示时调用
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageArrived(final Context context, final MiPushMessage miPushMessage) {
        Logger.logTag("MiPush-", "onNotificationMessageArrived is called. " + miPushMessage.toString());
        // Messages whose extra map lacks a msgId key are only logged. The message is captured as
        // final so the Runnable can read its extras again later.
        if (miPushMessage.getExtra() != null && miPushMessage.getExtra().containsKey("msgId")) {
            // The post runs the broadcast on the main thread after this callback has returned.
            CBKApplication.getInstance2().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String msgId = miPushMessage.getExtra().get("msgId");
                    // Any receiver registered for this action gets the message id in the "msgId"
                    // extra.
                    Intent intent = new Intent("com.telnetor.push.log");
                    intent.putExtra("msgId",msgId);
                    CBKApplication.getInstance2().sendBroadcast(intent);
                }
            });
        }
    }

}
