/*
 * Holds the header of an experience listing: banner image and link, a LotteryTopInfo block of
 * texts and icons, history, notice texts, share data, and two ExperienceSortTypeBean lists for
 * category and sort choices.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ExperienceHeaderBean {

    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public LotteryTopInfo topInfo;
    @Expose
    public LotteryHistoryBean history;
    @Expose
    public String nextTitle;
    @Expose
    public String applyFirstNoticeText;
    @Expose
    public List<ExperienceSortTypeBean> category;
    @Expose
    public List<ExperienceSortTypeBean> sortType;
    @Expose
    public ShareModel shareModel;
    @Expose
    public String applyAfterNoticeText;

    public class LotteryTopInfo {
        @Expose
        public String text;
        @Expose
        public String url;
        @Expose
        public String boxText;
        @Expose
        public String winText;
        @Expose
        public String winIcon;
        @Expose
        public String vipText;
        @Expose
        public String vipIcon;
        /**
         * This width and flag below are ints, 0 when the JSON omits them.
         */
        @Expose
        public int vipIconWidth;
        @Expose
        public String underVipText;
        @Expose
        public String vipBtn;
        @Expose
        public int flag;
        @Expose
        public String topIcon;
        @Expose
        public String imageUrl;

    }
}
