/*
 * Partner page data read by Gson: user info, banners, ads, cards and three titled sections whose
 * data lists hold activity, rank and strategy items. The sections use PartnerChildBeanBase, and
 * Gson takes each element type from the field's type argument.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class PartnerBean {

    @Expose
    public String title;
    @Expose
    public UserInfo userInfo;
    @Expose
    public String instructionUrl;
    @Expose
    public String rewardDetailUrl;
    @Expose
    public String rewardDetail;
    @Expose
    public List<PartnerBanner> banner;
    @Expose
    public List<Ads> ads;
    @Expose
    public List<Cards> cards;

    @Expose
    public PartnerChildBeanBase<PartnerActivityBean> activity;
    @Expose
    public PartnerChildBeanBase<PartnerRankBean> rank;
    @Expose
    public PartnerChildBeanBase<PartnerStrategyBean> strategy;


    // banner
    public class PartnerBanner {
        /**
         * PartnerBanner, Ads, Cards and UserInfo are inner classes, not static, so code that
         * creates one needs an enclosing PartnerBean.
         */
        @Expose
        public String icon;
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String url;
    }

    // 广告
    public class Ads implements BaseMultiItem {

        @Expose
        public String imageUrl;
        @Expose
        public String url;

        public String nextImageUrl;
        public String nextUrl;

        @Override
        public int getItemType() {
            return 3;
        }
    }

    // cards
    public class Cards {

        /**
         * Amounts and totals are kept as strings; nothing here adds leftAmount and rightAmount.
         */
        @Expose
        public String title;
        @Expose
        public String topTitle;
        @Expose
        public String leftTitle;
        @Expose
        public String leftAmount;
        @Expose
        public String rightTitle;
        @Expose
        public String rightAmount;
        @Expose
        public String totalText;
        @Expose
        public String totalAmount;
        @Expose
        public String link;
        @Expose
        public String linkText;
        @Expose
        public String tipUrl;
        @Expose
        public String tipIcon;
    }

    // UserInfo
    public class UserInfo {

        /**
         * level is an int that stays 0 when its key is absent, and levelDesc is separate text.
         */
        @Expose
        public String userId;
        @Expose
        public String userName;
        @Expose
        public String logo;
        @Expose
        public String levelDesc;
        @Expose
        public int level;
    }

}
