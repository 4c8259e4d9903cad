/*
 * Describes one statistics event for the live room. topic names what happened, tag and liveId add
 * context, and value and channelId start with preset values. The string constants supply the topic
 * names for room actions and for red-packet actions.
 */
package com.telnetor.android.ui.live.bean;

/**
 * 直播间统计数据bean
 */
public class LiveDataMetricBean {

    // 直播间打点数据
    public static final String BACK = "LIVE_BACK"; // 返回
    public static final String OWNER = "OWNER_HEADER"; // 主播头像
    public static final String PRODUCT = "PRODUCT_LIST"; // 商品浮层
    public static final String PACKAGE = "RED_PACKAGE"; // 红包
    public static final String COMMUNITY = "COMMUNITY_QRCODE"; // 开播提醒
    public static final String SHARE = "SHARE_BUTTON"; // 分享
    public static final String USER = "RECOMMEND_USER"; // 去分享(推荐流)
    public static final String CHAT = "BULLET_CHAT"; // 互动弹幕
    public static final String AD = "AD_LEFT_TOP"; // 广告
    public static final String DETAIL = "PRODUCT_DETAIL"; // 详情
    public static final String COME = "COME_IN"; // 进入直播间
    public static final String LEFT = "LEFT_OUT"; // 离开主播间
    public static final String WATCH = "OWNER_WATCH"; // 主播上架

    // 抢红包数据
    public static final String PACKAGE_SHARE = "RED_PACKAGE_SHARE";// 分享
    public static final String SUPPORT = "SUPPORT";// 支持一下

    public String topic;
    public String tag;
    /**
     * value starts at 1, so a new event counts once unless a caller changes it.
     */
    public int value = 1;
    /**
     * channelId starts as a fixed string, and callers override it by assigning the public field.
     */
    public String channelId = "1000003";

    public String liveId;

    /**
     * Assigns only topic; the other fields are public and set directly.
     */
    public void setTopic(String cate) {
        this.topic = cate;
    }

    @Override
    public String toString() {
        // Only topic appears in the output, while tag, value, channelId and liveId are left out,
        // so two different events can print the same text.
        return "Metric{ topic='" + topic + '\'' + '}';
    }
}
