/*
 * Splits a current lottery section from a history section. The current list holds
 * IndexFreeItemBean, while the history wraps IndexRecommendItemBean in a UserCollections.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IndexFreeBean {

    @Expose
    public IndexLottryBean doing;
    @Expose
    public IndexFreeHistoryBean history;

    public static class IndexLottryBean {
        @Expose
        public String title;
        @Expose
        public String moreText;
        @Expose
        public String moreUrl;
        @Expose
        public List<IndexFreeItemBean> lotteries;
    }

    public static class IndexFreeHistoryBean {
        @Expose
        public String title;
        /**
         * The element type differs from doing.lotteries, so history entries carry
         * IndexRecommendItemBean's fields and view types.
         */
        @Expose
        public UserCollections<IndexRecommendItemBean> lotteries;
    }

}
