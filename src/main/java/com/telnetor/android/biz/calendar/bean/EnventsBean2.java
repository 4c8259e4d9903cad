/*
 * Maps a response holding a brand, a limit condition and a list of appointment summaries, each
 * summary carrying store and shop names, text titles, links and the flags isVip and canAppoint.
 * Fields are public and filled by Gson; there is no logic or validation here.
 */
package com.telnetor.android.biz.calendar.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EnventsBean2 {

    @Expose
    public String limitCondition;
    @Expose
    public String brand;
    @Expose
    public List<AppointsummaryEntity> appointsummary;

    public static class AppointsummaryEntity {
        @Expose
        public String title;
        @Expose
        public String passcardItemId;
        @Expose
        public String storeId;
        @Expose
        public String loadDataId;
        @Expose
        public String shopId;
        @Expose
        public String state;
        @Expose
        public String storeName;
        @Expose
        public String mainImage;
        @Expose
        public boolean isVip;
        @Expose
        public String type;
        @Expose
        public String shopName;
        /**
         * usetimeTitle is typed Object, so Gson keeps whatever JSON type arrives, unlike the other
         * titles, which are Strings.
         */
        @Expose
        public Object usetimeTitle;
        @Expose
        public String storeDesc;
        @Expose
        public String cardNo;
        @Expose
        public String saleTitle;
        @Expose
        public String ageTitle;
        @Expose
        public String distanceTitle;
        @Expose
        public String titleDesc;
        @Expose
        public String address;
        @Expose
        public String appointUrl;
        @Expose
        public String shopUrl;
        @Expose
        public String itemUrl;
        @Expose
        public String branchName;
        @Expose
        public boolean canAppoint;
    }
}
