package com.telnetor.android.push.core;

/**
 * 推送消息渠道初始化回调
 */
public interface IPushInitCallback {

    /**
     * @param pushSdkChannel 厂商的渠道码
     * @param pushSdkName    厂商的渠道名
     * @return <p>
     * true 表示同意使用 推送服务提供方的sdk
     * </p>
     */
    boolean onInitPush(int pushSdkChannel, String pushSdkName);
}
