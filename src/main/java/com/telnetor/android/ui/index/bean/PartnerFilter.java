/*
 * Filter options of categories and cities read by Gson; the position of each option has no
 * @Expose.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PartnerFilter {

    @Expose
    public String title;
    @Expose
    public List<Category> category;
    @Expose
    public List<City> city;

    public class Category {
        @Expose
        public String count;
        @Expose
        public String name;
        @Expose
        public String category;

        /**
         * Has no initializer, so position stays 0 until it is set, unlike the -1 used in other
         * beans.
         */
        public int position;
    }

    public class City {
        @Expose
        public String cid;
        @Expose
        public String cname;
        public int position;
    }

}
