/*
 * Carries the state of an order-confirmation screen: the item and SKU being bought, the allowed
 * and initial buy counts, price strings, coupon, countdown and button data, and the cashier's
 * balance and payment channels. Nested classes group the top banner, the wait button, the cashier
 * detail and the coupon. The class has no behavior of its own, so every rule about these values
 * lives in the code that reads them.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveOrderComfirmBean {

    public String mobile;
    public String itemSpuId;
    /**
     * minBuyCount, maxBuyCount, initBuyCount and buyCount are separate ints; nothing in this class
     * keeps buyCount between the min and max, so callers must check it themselves.
     */
    public int minBuyCount;
    public String itemImage;
    public int maxBuyCount;
    public String title;
    /**
     * Fields typed Object, such as appointVO, couponVO and promoVO, carry no declared shape, so
     * reading them needs a cast or a check of their runtime type.
     */
    public Object appointVO;
    /**
     * Money amounts here are mostly strings while soldPrice is a double, so comparing or adding
     * them needs parsing first.
     */
    public String price;
    public String couponAlertMessage;
    public Object couponVO;
    public Object childTourVO;
    public TopVODTO topVO;
    public String worth;
    public boolean erasePromoParams;
    public String itemSkuId;
    public String itemCode;
    public String itemTitle;
    public int promoTradeType;
    public String phone;
    public Object openId;
    public String buyLimitPrompt;
    public boolean sendOne;
    public int initBuyCount;
    public String bottomTips;
    public int buyCount;
    public String imageUrl;
    public Object promoVO;
    public int colorStatus;
    public Object userGroupDTO;
    public String discountsAmount;
    public String payAmount;
    public String promotionTag;
    public String payAbleAmount;
    public String subTitle;
    public long endTime;
    public CashierUserDetailDtoDTO cashierUserDetailDto;
    public String sellType;
    public Object ttGoodsInfo;
    public BtnWaitDTO btnWait;
    public String marketPrice;
    public String wxMarketPrice;
    public String wxSalePrice;
    public String riskDesc;
    public double soldPrice;
    public boolean merchantGroupButton;
    public int orderCloseTime;
    public Object vipActivitySpaceDTO;
    public String cutCode;

    public List<?> appointPriceDetailList;
    public CouponDTO coupon;
    public Object promoToast;

    public String tag;
    public String diffType;
    public String diffPrice;
    public boolean childTour;

    public static class TopVODTO {
        public Object subTitle;
        public Object promoNotice;
        public Object roomNightCount;
        public Object firstAppointDate;
        public Object calendarViewUrl;
        public String title;
        public String useTimeTitle;
        public String imageUrl;
        public String ruleLinkUrl;
    }

    public static class BtnWaitDTO {
        public int btnStatus;
        public String btnTitle;

    }

    public static class CashierUserDetailDtoDTO {
        public String payAmount;
        public String balance;
        public boolean canPay;
        public boolean useBalance;
        public boolean useCash;

        public BalanceDetailDTO balanceDetail;
        /**
         * Payment channels the cashier can offer; each entry pairs a display name and icon with
         * its payType and payWayCode.
         */
        public List<ChannelsDTO> channels;

        public static class BalanceDetailDTO {
            public String iconUrl;
            public String name;

            public Object payType;
            public Object payWayCode;
            public Object extInfo;
            public String desc;

        }

        public static class ChannelsDTO {
            public String desc;
            public Object extInfo;
            public String iconUrl;
            public String name;
            public String payType;
            public String payWayCode;

        }
    }

    public static class CouponDTO {
        public String worth;
        public double worthVal;
        public int couponId;
        public String couponNo;

    }
}
