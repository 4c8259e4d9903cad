/*
 * Receives JPush callbacks. Custom messages either go into preferences when they are popups or are
 * broadcast for display together with the current activity's name. A notification tap resolves a
 * deep link from the notification extras and launches it after the home screen, broadcasting the
 * message id when there is one. Register and connect callbacks save the registration id under
 * jpush_registerid. Most other callbacks only delegate to the base class.
 */
package com.telnetor.android.push.jpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.telnetor.android.app.CBKApplication;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import com.telnetor.android.util.ActivityTracker;
import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 用来接收JPush的一些从push server过来的消息
 */
public class PushMessageService extends JPushMessageService {

    /**
     * The log tag differs from the class name, so this service logs under this string.
     */
    private static final String TAG = "PushMessageReceiver";

    public PushMessageService() {
        super();
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Base handling runs first, then the message is routed by its extra JSON.
        super.onMessage(context, customMessage);

        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // The outer catch swallows every Throwable, so failures here never propagate to the
        // caller.
        try {
            String notify = notificationMessage.notificationExtras;
            if (TextUtils.isEmpty(notify)){
                return;
            }
            String actionUrl = "";
            String msgId = "";

            if (!TextUtils.isEmpty(notify)) {
                try {
                    // A missing or null action leaves actionUrl empty. A missing msgId makes get
                    // return null and throw, but actionUrl is already set by then, so only the id
                    // broadcast is lost. Non-object JSON fails the cast and leaves both values
                    // empty.
                    JsonObject jsonObject = (JsonObject) new JsonParser().parse(notify);
                    if (jsonObject.has("action") && !jsonObject.get("action").isJsonNull()) {
                        actionUrl = jsonObject.get("action").getAsString();
                    }
                    msgId = jsonObject.get("msgId").getAsString();
                } catch (Exception ex) {
                }
            }
            if (TextUtils.isEmpty(actionUrl)) {
                actionUrl = "telnetor://home";
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(actionUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Same order as the activity: the optional msgId broadcast, then home, then the
            // target; start failures are logged with the URL.
            try {
                if (!TextUtils.isEmpty(msgId)) {
                    Intent intentLog = new Intent("com.telnetor.push.log");
                    intentLog.putExtra("msgId", msgId);
                    CBKApplication.getInstance2().sendBroadcast(intentLog);
                }
                //跳转到主页面
                goHomeActivity(CBKApplication.getInstance2());
                //跳转到详情页面
                CBKApplication.getInstance2().startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "onNotifyMessageOpened failed to open " + actionUrl, e);
            }
        }catch (Throwable e){

        }
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);
    }

    @Override
    public void onMultiActionClicked(Context context,Intent intent){
        // This extra identifies which notification button was tapped; the three known values and
        // the fallback only log.
        String nActionExtra=intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        //开发者根据不同Action携带的extra字段来分配不同的动作。
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // Empty ids are skipped, so a previously stored id stays.
        if (!TextUtils.isEmpty(registrationId)){
            PrefsUtils.put(context, "jpush_registerid",registrationId,null);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        if(isConnected){
            // Every successful connect writes the current registration id again, overwriting the
            // stored value.
            PrefsUtils.put(context, "jpush_registerid", JPushInterface.getRegistrationID(context), null);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        if (cmdMessage != null && cmdMessage.cmd == 10000){
            BaseBundle extra = cmdMessage.extra;
            if (extra != null) {
                extra.getString("token");
                cmdMessage.extra.getInt("platform");
            }
        }
    }

    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        return super.getNotification(context, notificationMessage);
    }

    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage notificationMessage, String extra) {
        return super.isNeedShowNotification(context, notificationMessage, extra);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    /**
     * An empty override, so the base class dismiss handling does not run.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    private void goHomeActivity(Context context){
        Intent intentNew = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://index"));
        intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentNew);
    }

    /**
     * 自定义消息以及内容类
     *
     * @param context Context
     * @param customMessage  收到的消息
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        // Messages without an extra payload are ignored.
        if(customMessage!=null && customMessage.extra!=null){
            Map<String,String> extras = (Map) JsonUtils.toMap (customMessage.extra);
            // Popups are saved raw under live_message, replacing any earlier one, and are not
            // broadcast.
            if(extras!=null && extras.containsKey("type") && TextUtils.equals(extras.get("type"),"popup")){
                PrefsUtils.put(context,"live_message",customMessage.extra,null);
                return;
            }else{
                // Other messages are broadcast with the raw extra and the simple class name of the
                // activity that ActivityTracker reports as current.
                Intent msgIntent = new Intent("com.telnetor.android.toast");
                msgIntent.putExtra("message", customMessage.extra);
                String activity = ActivityTracker.getCurrent().getClass().getSimpleName();
                msgIntent.putExtra("activity", activity);
                context.sendBroadcast(msgIntent);
            }
        }
    }
}
