/*
 * Describes one parsed instant message: customMap carries the business type and a CustomData
 * payload, userMap the sender, replayMap the message being replied to, and lotteryInfo a lottery
 * reply. CustomData holds fields for several payload kinds, such as likes, item counts, banners
 * and lottery results.
 */
package com.telnetor.android.ui.live.bean;

public class IMMessageBean {
    public CustomMap customMap;

    public UserMap userMap;

    /**
     * 时点领奖回复
     */
    public LotteryInfoEntity lotteryInfo;

    /**
     * tim的字段
     */
    public ReplayMap replayMap;

    /**
     * Non-static inner class: code outside this bean must create it through an IMMessageBean
     * instance, e.g. bean.new CustomMap().
     */
    public class CustomMap {

        public String bizType;

        public String type;

        public CustomData customData;

        public String customText;
    }

    public class UserMap {
        public String userId;
        public String userName;
        public String userLogo;
        public String uuid;
        public String originUserName;

        /**
         * Leaves out uuid and originUserName, so logs show only name, logo and id.
         */
        @Override
        public String toString() {
            return "UserMap{" +
                    "userName='" + userName + '\'' +
                    ", userLogo='" + userLogo + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }

    /**
     * Static nested, unlike CustomMap and UserMap, so it can be created without an enclosing
     * message.
     */
    public static class ReplayMap {
        public String userId;
        public String userName;
        public String userLogo;
        public String originUserName;
        /**
         * Stored as an int, while HistoryMessageBean stores msgSeq as a String.
         */
        public int msgSeq;

        @Override
        public String toString() {
            return "ReplayMap{" +
                    "msgSeq=" + msgSeq +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }

    /**
     * Also used as CustomData.lotteryInfo, so the same shape appears both at the top level and
     * inside the payload.
     */
    public static class LotteryInfoEntity {
        public int waitValidLotteryCode;
        /**
         * 有效的抽奖码
         */
        public int validLotteryCode;
        public String userId;
        public String text;
    }


    /**
     * Prints only customMap and userMap; CustomMap has no toString of its own, so it appears as a
     * class name and hash.
     */
    @Override
    public String toString() {
        return "IMMessageBean{" +
                "customMap=" + customMap +
                ", userMap=" + userMap +
                '}';
    }

    public class CustomData {
        public String type;
        public String text;
        public String userId;
        public String userName;
        public String content;
        public LiveItemBean liveCutItem;
        public LiveRoomActvityBanerBean banner;
        public String sensitiveFileUrl;
        public String action;//点赞
        public int count;//点赞数
        public int itemNum;//锁定的商品数量
        public LiveStickItemBean stickItem;
        public StickBanner stickBanner;
        public LiveActivityBean entry;
        public LotteryInfoEntity lotteryInfo;
        /**
         * 点时抽奖信息
         */
        public OpenLotteryBean winJson;

        @Override
        public String toString() {
            return "CustomData{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    '}';
        }


    }
}
