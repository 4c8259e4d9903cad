/*
 * Holds a lottery draw result: the winning user, a background image and its size, and two action
 * buttons. It also carries the award, whether and when a next draw comes, and the award title,
 * image and price.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class OpenLotteryBean {

    public WinUserEntity winUser;
    public String backImageUrl;
    /**
     * Width and height arrive as strings, so layout code must parse them before use.
     */
    public String backImageWidth;
    public String backImageHeight;
    public WinButtonEntity winButton;
    /**
     * award holds one AwardListEntity; its imageList is the only list inside it.
     */
    public AwardListEntity award;
    public boolean hasNext;
    /**
     * nextLotteryDate is a long, while lotteryTime inside the award is a string.
     */
    public long nextLotteryDate;
    public String qrCodeUrl;
    public String awardTitle;
    public String awardImage;
    public String awardPrice;

    public static class WinUserEntity {
        public String userName;
        public String userId;
        public String userLogo;
        public String lotteryCode;
        public String qrCodeUrl;
        public int lotteryCodeNum;
    }

    public static class WinButtonEntity {
        public String leftText;
        public String leftAction;
        public String rightText;
        public String rightAction;
    }

    public static class AwardListEntity {
        public String itemTag;
        public String theLotteryDesc;
        public String statusDesc;
        public String itemSkuId;
        public String itemTitle;
        public String status;
        public String itemCode;
        public String desc;
        public String priceDesc;
        public String itemCover;
        public String winnerId;
        public String lotteryTime;
        public String winnerNickName;
        public List<String> imageList;
        public boolean hadLottery;

    }
}
