/*
 * Holds the data for a live channel page: room ids, share models, lottery counts and links,
 * colours, coupon data, and product lists for preheating, sale and past items. The bean itself
 * reports item type 5 to the multi-type list, while each AwardList picks its own type through its
 * type field and getItemType. The flags firstSelected, isOctCode, listEmpty and lotteryRuleShow
 * default to false unless the JSON sets them.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LiveChannelBean implements BaseMultiItem {

    /**
     * The inner non-static classes here need an enclosing LiveChannelBean to be created from
     * outside.
     */
    public class LiveFollowCEOVO {
        public String buttonUrl;
        public String followBanner;
    }

    public class LotteryCodeView {
        public String lotteryActUrl;
        public int lotteryCodeNum;
    }

    public List<LiveChannelLastBean> lastLiveItemList;

    public LiveRemindBean remindBean;
    public String liveId;
    public String roomId;
    public String banner;
    public ShareModel shareModel;
    public ShareModel liveShareModel;
    public String lotteryTips;
    public int lotteryCount;
    public String lotteryRuleUrl;
    public String listBanner;
    public int stageStatus;
    public List<AwardList> preheatingItem;
    public List<AwardList> saleItem;
    public LiveViewerBean liveViewerBean;
    public boolean receiveAgain;
    public String liveAppointNo; // 可预约状态 存在不可预约状态
    public LiveFollowCEOVO liveFollowCEOVO;

    public String rightText;
    public String leftText;
    public String branchName;// 用于悬浮加粉
    public String branchBanner;
    public String channelTopUrl;
    public String appLiveUrl;

    public String activityCode;//用于广告页点击跳转查询
    /**
     * Reuses the Parcelable CouponModel, so this part of the channel can be put in a Bundle or
     * Intent.
     */
    public CouponModel couponModel;
    public LotteryCodeView lotteryCodeViewVO;

    public String mainColor;
    public String subColor;
    public String lotteryButtonText;
    public String toastTipsUrl;
    public String button;

    public String capsuleSlicesUrl;

    public boolean isSubscribed;

    public boolean firstSelected = false;

    public boolean isOctCode = false;

    public String lastItemListTitle;
    public String lastItemListSubTitle;
    public boolean listEmpty = false;

    public boolean lotteryRuleShow = false;

    public class AwardList implements BaseMultiItem {
        public int awardId;
        public int likeNum;
        public String cover;
        public String title;
        public String subTitle;
        public String couponTag;
        public String grouponNum;
        public boolean last;
        public boolean hasLiked;
        public String liveItemId;
        public String buttonUrl;
        public String salePrice;
        public String marketPrice;
        public String lotteryUrl;
        public String lotteryTimeStr;
        public boolean couponAvailable;
        public String buttonDesc;
        public String detailUrl;
        public long lotteryTime;
        public long currentTime;
        public long closeSystemTime;
        public String city;
        public String tag;
        public String preIcon;

        /**
         * Defaults to 4; setType or the JSON can change it.
         */
        public int type = 4;
        public boolean first = false;    // 是否是左侧第一个
        /**
         * Starts at -1 until a position is assigned.
         */
        public int timerPosition = -1;   // 计时器应该所处的位置

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Maps type 0 to 4 and passes any other value through: a JSON-supplied 0 and the default
         * both yield 4, while 3 stays 3.
         */
        @Override
        public int getItemType() {
            return type == 0 ? 4 : type;
        }
    }

    public class stageVos {
        public String desc;
        public String dateRange;
        public boolean hasHighLight;
    }

    /**
     * Fixed at 5, separate from the AwardList types.
     */
    @Override
    public int getItemType() {
        return 5;
    }
}
