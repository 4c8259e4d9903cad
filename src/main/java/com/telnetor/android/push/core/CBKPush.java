/*
 * A static entry point for the push framework. Almost every method forwards to the instance
 * returned by _CBKPush.get(), which covers init, register and unregister, alias and tag calls,
 * token and platform queries, and the transmit* calls that relay provider events. The exceptions
 * are registerPushReceiver, which builds its own receiver registration, and getConnectStatus,
 * which reads from CBKPushManager instead. registerPushReceiver calls getContext() on that same
 * instance, so a context must already be available there when it runs.
 */
package com.telnetor.android.push.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.telnetor.android.push.core.dispatcher.IPushDispatcher;
import com.telnetor.android.push.core.entity.CBKPushMsg;
import com.telnetor.android.push.core.receiver.AbstractPushReceiver;
import com.telnetor.android.push.core.util.SystemUtil;

import java.util.Map;

/**
 * 推送调用入口
 */
public class CBKPush {

    /**
     * Throwing here, rather than only making the constructor private, also stops creation through
     * reflection, so the class can be used only through its static methods.
     */
    private CBKPush() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化
     **/
    public static void init(@NonNull Application application) {
        _CBKPush.get().init(application);
    }

    /**
     * 初始化
     *
     * @param initCallback 外部如果要使用推送服务提供方自定义的 pushSdkChannel,那么外部可以提供此外部回调给框 架内部使用
     */
    public static void init(
            @NonNull Application application,
            @NonNull IPushInitCallback initCallback
    ) {
        _CBKPush.get().init(application, initCallback);
    }

    /**
     * 初始化
     */
    public static void init(@NonNull Application application, @NonNull IPushClient client) {
        _CBKPush.get().init(application, client);
    }

    /**
     * @Desc 按设备品牌选择对应的推送渠道进行初始化
     */
    public static void initPushClient(Application application) {
        // The callback answers, for one channel code and name, whether that SDK may be used. It
        // accepts only the single pair that matches the device brand. For example, a brand of
        // "Redmi" lowercases to "redmi" and accepts only code 1003 with name "xiaomi". Any brand
        // not listed falls to the default branch and accepts only 1000 with "JPush".
        init(application, new IPushInitCallback() {
            @Override
            public boolean onInitPush(int pushSdkChannel, String pushSdkName) {
                // Lowercasing makes the brand match case-insensitive, so "HONOR" and "honor" both
                // reach the huawei case.
                String brand = "" + SystemUtil.getDeviceBrand().toLowerCase();

                switch (brand) {//oneplus、realme 使用 oppo 的推送渠道
                    case "xiaomi":
                    case "backshark":
                    case "redmi":
                        // Both the numeric code and the name must match, so a matching name under
                        // a different code is still refused.
                        return pushSdkChannel == 1003 && pushSdkName.equals("xiaomi");
                    case "oppo":
                    case "oneplus":
                    case "realme":
                        // These three brands all share one channel, so a "realme" device accepts
                        // only the 1004/"oppo" pair.
                        return pushSdkChannel == 1004 && pushSdkName.equals("oppo");
                    case "vivo":
                        return pushSdkChannel == 1005 && pushSdkName.equals("vivo");
                    case "huawei":
                    case "honor":
                        return pushSdkChannel == 1002 && pushSdkName.equals("huawei");
                    default:
                        return pushSdkChannel == 1000 && pushSdkName.equals("JPush");
                }
            }
        });
    }

    /**
     * 注册
     */
    public static void register() {
        _CBKPush.get().register();
    }

    /**
     * 注销
     */
    public static void unRegister() {
        _CBKPush.get().unRegister();
    }

    /**
     * 获取别名
     */
    public static void getAlias() {
        _CBKPush.get().getAlias();
    }

    /**
     * 绑定别名
     *
     * @param alias 别名
     */
    public static void bindAlias(String alias) {
        _CBKPush.get().bindAlias(alias);
    }

    /**
     * 取消绑定别名
     *
     * @param alias 别名
     */
    public static void unBindAlias(String alias) {
        _CBKPush.get().unBindAlias(alias);
    }

    /**
     * 获取标签
     */
    public static void getTags() {
        _CBKPush.get().getTags();
    }

    /**
     * 添加标签
     */
    public static void addTags(String... tags) {
        _CBKPush.get().addTags(tags);
    }

    /**
     * 删除标签
     */
    public static void deleteTags(String... tags) {
        _CBKPush.get().deleteTags(tags);
    }

    /**
     * 获取 Push Token
     */
    public static String getPushToken() {
        // Pure delegation: the token, platform code and platform name are whatever _CBKPush
        // currently reports.
        return _CBKPush.get().getPushToken();
    }

    /**
     * 获取【注册】返回的 sdk 消息渠道号
     */
    public static int getPlatformCode() {
        return _CBKPush.get().getPlatformCode();
    }

    /**
     * 获取【注册】返回的 sdk 消息渠道的名字
     */
    public static String getPlatformName() {
        return _CBKPush.get().getPlatformName();
    }

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return _CBKPush.get().getContext();
    }


    /**
     * 新增或修改「IPushClient 实现类」
     */
    public static void setIPushClient(@NonNull IPushClient pushClient) {
        _CBKPush.get().setIPushClient(pushClient);
    }

    /**
     * 设置 IPushClient 分发器
     */
    public static void setIPushDispatcher(@NonNull IPushDispatcher dispatcher) {
        _CBKPush.get().setIPushDispatcher(dispatcher);
    }

    /**
     * 注册推送广播接收器
     */
    public static void registerPushReceiver(AbstractPushReceiver receiver) {
        // The filter covers the five framework actions that the transmit* methods relate to:
        // connect status, notification, notification click, message and command result.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.push.core.action.RECEIVE_CONNECT_STATUS_CHANGED");
        intentFilter.addAction("com.telnetor.push.core.action.RECEIVE_NOTIFICATION");
        intentFilter.addAction("com.telnetor.push.core.action.RECEIVE_NOTIFICATION_CLICK");
        intentFilter.addAction("com.telnetor.push.core.action.RECEIVE_MESSAGE");
        intentFilter.addAction("com.telnetor.push.core.action.RECEIVE_COMMAND_RESULT");
        // The app's own package name is added as a category, so broadcasts tagged with that
        // category still match this filter.
        intentFilter.addCategory(getContext().getPackageName());
        // From Android 13 (TIRAMISU) the flag overload is used, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts sent by other apps from reaching the receiver. Older versions have no such
        // flag and use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 转发服务端推送过来的消息
     */
    public static void transmitMessage(Context context, String message, String customContentString, Map<String, String> customContentMap) {
        _CBKPush.get().transmitMessage(context, message, customContentString, customContentMap);
    }

    /**
     * 转发服务端推送过来的消息
     */
    public static void transmitMessage(Context context, CBKPushMsg cbkPushMsg) {
        _CBKPush.get().transmitMessage(context, cbkPushMsg);
    }

    /**
     * 转发通知消息
     */
    public static void transmitNotification(Context context, int platform, String title, String content, String contentType, Map<String, String> extras) {
        // Provider integrations call the transmit* methods to hand their events to the framework.
        // The platform argument carries the channel code of the SDK that produced the event.
        _CBKPush.get().transmitNotification(context, platform, title, content, contentType, extras);
    }

    /**
     * 转发通知打开事件
     */
    public static void transmitNotificationClick(Context context, int platform, String title, String content, String contentType, Map<String, String> extras) {
        _CBKPush.get().transmitNotificationClick(context, platform, title, content, contentType, extras);
    }

    /**
     * 转发连接状态的变化
     */
    public static void transmitConnectStatusChanged(Context c, int connectStatus) {
        _CBKPush.get().transmitConnectStatusChanged(c, connectStatus);
    }

    /**
     * 转发命令结果
     *
     * @param commandType  命令类型
     * @param commandErrno 命令错误码
     * @param commandMsg   命令消息
     * @param commandRes   命令结果数据
     */
    public static void transmitCommandResult(Context c, int platform, int commandType, String commandErrno, String commandMsg, String commandRes) {
        _CBKPush.get().transmitCommandResult(c, platform, commandType, commandErrno, commandMsg, commandRes);
    }

    /**
     * Unlike the rest of the facade, this reads the connection status from CBKPushManager rather
     * than from _CBKPush.
     */
    public static int getConnectStatus() {
        return CBKPushManager.get().getConnectStatus();
    }
}
