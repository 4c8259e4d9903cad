/*
 * Gson model for a bargain-free page: a header image, rule and guide links, the activity items and
 * the filter tags. @Expose on each field keeps it when Gson honours only exposed fields.
 */
package com.telnetor.android.ui.club.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BargainFreeBean {
    @Expose
    public String actImage;
    @Expose
    public String ruleUrl;
    @Expose
    public String guideImage;
    @Expose
    public List<ActItemsBean> actItems;
    @Expose
    public List<TagsBean> tags;

    public static class ActItemsBean {
        @Expose
        public String title;
        @Expose
        public String cutPrice;
        @Expose
        public String actCode;
        @Expose
        public String itemCode;
        @Expose
        public String cover;
        /**
         * A primitive long, so an absent time reads 0.
         */
        @Expose
        public long time;
        @Expose
        public ButtonBean button;
        @Expose
        public String url;
        @Expose
        public String expireText;

        public static class ButtonBean {
            @Expose
            public String name;
            @Expose
            public String url;
            /**
             * Typed Object, so Gson keeps the raw JSON value, unlike the String color in
             * BargainFreeBottonRvBean.
             */
            @Expose
            public Object color;
        }
    }

    public static class TagsBean {
        @Expose
        public String category;
        @Expose
        public String desc;
        @Expose
        public boolean isCheck;
    }
}
