/*
 * Gson model of the filter options for a list screen: a date range with daily stocks, cities, and
 * tag, age and region entries that each have counts, plus sort types and the user's points. Its
 * nested entities are name/count pairs.
 */
package com.telnetor.android.ui.event.bean;

import com.telnetor.android.ui.bean.CityEntity;
import com.telnetor.android.ui.pass.bean.UserPointBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class TotalFilterBean {

    @Expose
    public String targetDay;
    @Expose
    public String lastDay;

    @Expose
    public List<CalendarBean.StocksEntity> stocks;
    @Expose
    public List<CityEntity> cityEntities;
    @Expose
    public List<TagsCountEntity> tagsEntities;
    @Expose
    public List<AgesCountEntity> agesEntities;
    @Expose
    public List<RegionsCountEntity> regionsEntities;
    /**
     * Sort options reuse AgesCountEntity, so each one has a name, value, count and a local
     * position.
     */
    @Expose
    public List<AgesCountEntity> sortTypeList;
    @Expose
    public List<TagsCountEntity> tagsCount;
    @Expose
    public List<RegionsCountEntity> regionsCount;
    @Expose
    public List<AgesCountEntity> agesCount;
    @Expose
    public UserPointBean userPoint;

    public static class AgesCountEntity {

        @Expose
        public String name;
        @Expose
        public String value;
        @Expose
        public int count;
        public int position;
    }

    public static class RegionsCountEntity {

        @Expose
        public String name;
        @Expose
        public int count;
    }

    public static class TagsCountEntity {

        @Expose
        public int count;
        @Expose
        public String name;
    }

}
