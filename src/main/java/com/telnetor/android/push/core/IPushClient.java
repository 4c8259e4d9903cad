package com.telnetor.android.push.core;

import android.content.Context;

/**
 * 推送服务提供方 所提供的 sdk 操作 API
 */
public interface IPushClient {

    /**
     * 初始化
     */
    void init(Context app);

    /**
     * 注册
     */
    void register();

    /**
     * 注销
     */
    void unRegister();

    /**
     * 获取别名
     */
    void getAlias();

    /**
     * 绑定别名
     *
     * @param alias 别名
     */
    void bindAlias(String alias);

    /**
     * 取消绑定别名
     *
     * @param alias 别名
     */
    void unBindAlias(String alias);

    /**
     * 获取标签
     */
    void getTags();

    /**
     * 添加标签
     */
    void addTags(String... tags);

    /**
     * 删除标签
     */
    void deleteTags(String... tags);

    /**
     * 获取 Push Token
     */
    String getPushToken();

    /**
     * 获取【注册】返回的 sdk 消息渠道号
     */
    int getPlatformCode();

    /**
     * 获取【注册】返回的 sdk 消息渠道的名字
     */
    String getPlatformName();
}
