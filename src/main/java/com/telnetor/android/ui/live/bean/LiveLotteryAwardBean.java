/*
 * Holds the data for the lottery award page: the rule URL, module titles, the user's code counts,
 * two code modules, the award list and share data. Each AwardListEntity implements BaseMultiItem
 * and reports its layout type from hadLottery. A list can therefore render drawn and pending
 * awards differently.
 */
package com.telnetor.android.ui.live.bean;

import android.os.CountDownTimer;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LiveLotteryAwardBean {

    public String nativeLotteryRuleUrl;
    public String studioModuleTitle;
    public String channelPageModuleTitle;
    public String customerServiceWechat;
    public int myTotalLotteryCodesCount;
    public int freeCodeLeftCount;
    public String selfWinnerRemindText;
    public LiveActivityBean studioLotteryCodeModule;
    public ChannelPageLotteryCodeModuleEntity channelPageLotteryCodeModule;
    public List<AwardListEntity> awardList;
    public ShareModel shareModel;

    public static class ChannelPageLotteryCodeModuleEntity {

        public String title;
        public String subTitle;
        public String buttonText;
        public boolean hasSentOtcCode;
    }

    public static class AwardListEntity implements BaseMultiItem {

        /**
         * systemTime, lotteryTimestamp, currentTimestamp, currentTime and lotteryTime2 are longs
         * that are set separately; nothing here derives one from another.
         */
        public long systemTime;
        public String itemCode;
        public String itemTitle;
        public String itemCover;
        public String itemSkuId;
        public List<String> imageList;
        public Object imageCard;
        public String itemTag;
        public String marketPrice;
        public String statusDesc;
        public long lotteryTimestamp;
        public String priceDesc;
        public String status;
        public boolean showLotteryStatus;
        public String lotteryStatusColour;
        public Object winnerNickName;
        public Object winnerLogo;
        public boolean selfWinner;
        public String theLotteryDesc;
        public String lotteryCode;
        public Object customerServiceWechat;
        public Object selfWinnerRemindText;
        public long currentTimestamp;
        public boolean hadLottery;
        public String desc;
        public String lotteryCodeDesc;
        /**
         * Each award can hold its own CountDownTimer next to its data. The field is public, and
         * nothing in this class starts or cancels the timer.
         */
        public CountDownTimer countDownTimer;

        public long currentTime;

        @Override
        public int getItemType() {
            // Example: hadLottery true gives 2 and false gives 1, so the reported type changes
            // whenever that flag changes.
            return hadLottery ? 2 : 1;
        }

        public long lotteryTime2;

    }
}
