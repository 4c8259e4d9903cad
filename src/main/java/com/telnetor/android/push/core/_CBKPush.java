/*
 * Package-private core behind the push facade. init picks one IPushClient, and every command is
 * forwarded to that client. Incoming events are wrapped in CBKPushMsg and handed to a dispatcher,
 * which sends broadcasts by default. Until a client is set the commands do nothing and the getters
 * return "", -1 and "". init must therefore come before register or any alias and tag calls.
 */
package com.telnetor.android.push.core;

import android.app.Application;
import android.content.Context;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.push.core.dispatcher.BroadcastPushDispatcher;
import com.telnetor.android.push.core.dispatcher.IPushDispatcher;
import com.telnetor.android.push.core.entity.CBKPushMsg;
import com.telnetor.android.push.oppo.OppoPushClient;
import com.telnetor.android.push.vivo.VivoPushClient;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * CBKPush 的实现：持有所选渠道的 IPushClient 与分发器
 */
class _CBKPush {

    private static final _CBKPush INSTANCE = new _CBKPush();

    /**
     * Null before init; getContext then falls back to the application singleton.
     */
    private Application mApplication;
    private IPushClient mPushClient;
    private IPushDispatcher mDispatcher = new BroadcastPushDispatcher();

    static _CBKPush get() {
        return INSTANCE;
    }

    /**
     * 本 app 带有的推送服务提供方
     */
    private List<IPushClient> clients() {
        // Builds new client objects on each call, and the list order decides which client is
        // offered first.
        return Arrays.<IPushClient>asList(new OppoPushClient(), new VivoPushClient());
    }

    void init(Application application) {
        // A callback that accepts every client means the first in clients() is chosen.
        init(application, (pushSdkChannel, pushSdkName) -> true);
    }

    void init(Application application, IPushInitCallback initCallback) {
        mApplication = application;
        for (IPushClient client : clients()) {
            // The first accepted client wins and the rest are not initialized; if none is accepted
            // no client is set, though mApplication still is.
            if (initCallback.onInitPush(client.getPlatformCode(), client.getPlatformName())) {
                init(application, client);
                return;
            }
        }
    }

    void init(Application application, IPushClient client) {
        mApplication = application;
        setIPushClient(client);
    }

    void setIPushClient(IPushClient pushClient) {
        mPushClient = pushClient;
        // The client is initialized as soon as it is set, with the stored application or the
        // fallback context.
        mPushClient.init(getContext());
    }

    void setIPushDispatcher(IPushDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    Context getContext() {
        return mApplication != null ? mApplication : CBKApplication.getInstance();
    }

    void register() {
        if (mPushClient != null) mPushClient.register();
    }

    void unRegister() {
        if (mPushClient != null) mPushClient.unRegister();
    }

    void getAlias() {
        if (mPushClient != null) mPushClient.getAlias();
    }

    void bindAlias(String alias) {
        if (mPushClient != null) mPushClient.bindAlias(alias);
    }

    void unBindAlias(String alias) {
        if (mPushClient != null) mPushClient.unBindAlias(alias);
    }

    void getTags() {
        if (mPushClient != null) mPushClient.getTags();
    }

    void addTags(String... tags) {
        if (mPushClient != null) mPushClient.addTags(tags);
    }

    void deleteTags(String... tags) {
        if (mPushClient != null) mPushClient.deleteTags(tags);
    }

    String getPushToken() {
        return mPushClient != null ? mPushClient.getPushToken() : "";
    }

    int getPlatformCode() {
        return mPushClient != null ? mPushClient.getPlatformCode() : -1;
    }

    String getPlatformName() {
        return mPushClient != null ? mPushClient.getPlatformName() : "";
    }

    void transmitMessage(Context context, String message, String customContentString, Map<String, String> customContentMap) {
        // Messages take the current client's platform code (-1 when there is none) and have no
        // title or content type.
        transmitMessage(context, new CBKPushMsg(getPlatformCode(), null, message, null, customContentString, customContentMap));
    }

    void transmitMessage(Context context, CBKPushMsg cbkPushMsg) {
        mDispatcher.onMessage(context, cbkPushMsg);
    }

    void transmitNotification(Context context, int platform, String title, String content, String contentType, Map<String, String> extras) {
        // Notifications take the platform from the caller, which may differ from the chosen
        // client, and carry no custom content string.
        mDispatcher.onNotification(context, new CBKPushMsg(platform, title, content, contentType, null, extras));
    }

    void transmitNotificationClick(Context context, int platform, String title, String content, String contentType, Map<String, String> extras) {
        mDispatcher.onNotificationClick(context, new CBKPushMsg(platform, title, content, contentType, null, extras));
    }

    void transmitConnectStatusChanged(Context context, int connectStatus) {
        // Stored before dispatch, so anyone who reads CBKPushManager.getConnectStatus on receiving
        // the event sees the new value.
        CBKPushManager.get().setConnectStatus(connectStatus);
        mDispatcher.onConnectStatusChanged(context, connectStatus);
    }

    void transmitCommandResult(Context context, int platform, int commandType, String commandErrno, String commandMsg, String commandRes) {
        mDispatcher.onCommandResult(context, platform, commandType, commandErrno, commandMsg, commandRes);
    }
}
