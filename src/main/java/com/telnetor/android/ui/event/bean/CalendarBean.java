/*
 * Gson model of booking calendar data: a date range (targetDay and lastDay), binding info
 * (bindUrl, isBind, bindVerify), per-day stock entries, a list of cities and a list of tags. The
 * nested StocksEntity and FiltersEntity each carry one client-side field that has no @Expose.
 */
package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CalendarBean {

    /**
     * targetDay : 2018-01-01
     * lastDay : 2018-01-09
     * stocks : [{"date":"2018-01-01","inventory":3,"dateDesc":"元旦"},{"date":"2018-03-05","inventory":0,"dateDesc":"元宵节"},{"date":"2018-09-09","inventory":0,"dateDesc":"中秋节"}]
     * citys : [{"key":"北京","value":"12"}]
     * tags : ["补充推荐"]
     */

    @Expose
    public String targetDay;
    @Expose
    public String lastDay;
    @Expose
    public String bindUrl;
    @Expose
    public boolean isBind;
    @Expose
    public boolean bindVerify;
    @Expose
    public List<StocksEntity> stocks;
    @Expose
    public List<CitysEntity> citys;
    @Expose
    public List<String> tags;

    public static class StocksEntity {
        /**
         * date : 2018-01-01
         * inventory : 3
         * dateDesc : 元旦
         */

        @Expose
        public String date;
        @Expose
        public int inventory;
        @Expose
        public String dateDesc;
        @Expose
        public boolean bookable;

        public int start = 0;
    }


    public static class FiltersEntity {
        /**
         * key : 15
         * value : 深圳2
         * count : 9
         */

        @Expose
        public String key;
        @Expose
        public String value;
        @Expose
        public String count;
        public int position;

    }
}
