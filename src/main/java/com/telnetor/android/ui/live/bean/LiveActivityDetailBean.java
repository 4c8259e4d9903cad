/*
 * Describes a lottery activity page: rules, share and poster links, participant counts and a list
 * of awards. Each AwardListEntity picks its list layout from hadLottery.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LiveActivityDetailBean {
    public String activityImage;
    public String ruleDesc;
    public List<String> ruleList;
    public String url;//分享点击前往路径
    public String liveId;
    public String ruleUrl;//查看规则路径
    public String weChatUrl;//企微路径
    public String lotteryCodeUrl;//中奖码链接
    public String topCopy;//底部文案（规则）
    public boolean hasSharePostButton;//海报正方形
    public boolean hasWeChatButton;//企微按钮是否显示
    public List<AwardListEntity> awardList;
    /**
     * Kept as a string rather than a timestamp, unlike the long times in LiveApppointDetailBean.
     */
    public String startDate;//活动时间
    public int lotteryCodeCount;
    public ShareModel shareModel;
    public int joinedUserCount;
    public String sharePosterUrl;//海报长方形
    public String rule;

    /**
     * One award row; implements BaseMultiItem so a multi-type list can render drawn and undrawn
     * awards differently.
     */
    public static class AwardListEntity implements BaseMultiItem {
        public String winnerId;
        public String itemCode;
        public String status;
        public String statusDesc;
        public String desc;
        public String priceDesc;
        public String winnerNickName;
        public String itemSkuId;//购买参数
        public String itemCover;
        public String itemTitle;
        public String theLotteryDesc;
        public String lotteryTime;
        public String lotteryCodeDesc;
        public String itemTag;
        public List<String> imageList;
        public boolean hadLottery;

        /**
         * Returns 2 once hadLottery is true and 1 otherwise; e.g. an award with hadLottery=false
         * uses type 1.
         */
        @Override
        public int getItemType() {
            return hadLottery ? 2 : 1;
        }
    }
}
