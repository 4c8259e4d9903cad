/*
 * Gson model for a list of items under the bargain-free page. It holds the counters lastOrder and
 * total, the hasNext flag, and result items that each carry a shop, a distance and a button.
 */
package com.telnetor.android.ui.club.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BargainFreeBottonRvBean {
    /**
     * The int counters read 0 when absent, and hasNext reads false.
     */
    @Expose
    public int lastOrder;
    @Expose
    public int total;
    @Expose
    public boolean hasNext;
    @Expose
    public List<ResultBean> result;

    public static class ResultBean {
        @Expose
        public String itemCode;
        @Expose
        public String title;
        @Expose
        public String cover;
        @Expose
        public String shopName;
        @Expose
        public String distance;
        @Expose
        public String sendNumDesc;
        @Expose
        public ButtonBean button;
        @Expose
        public String url;

        public static class ButtonBean {
            @Expose
            public String name;
            @Expose
            public String url;
            @Expose
            public String color;
        }
    }
}
