/*
 * Filters for a hotel item list: region and age filters, two sort-type lists, tag groups, named
 * date ranges, a title image, a current time and a maximum day count.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemsHotelFilterBean {

    @Expose
    public RegionFilterBean regionFilter;
    @Expose
    public AgeFilterBean ageFilter;
    @Expose
    public List<TotalFilterBean.AgesCountEntity> sortTypes;
    @Expose
    public List<TotalFilterBean.AgesCountEntity> sortTypeList;
    @Expose
    public List<TagFilterEntity> tagGroupon;


    public List<DateTagsDTO> dateTags;
    public String navTitleImage;
    public long currentTime;
    public int maxDay;

    public static class TagFilterEntity {

        @Expose
        public int tagType;
        @Expose
        public String name;
        @Expose
        public List<String> tags;
    }

    /**
     * A named date range, and its toString prints only the name.
     */
    public static class DateTagsDTO {

        public String name;
        public String beginDate;
        public String endDate;

        @Override
        public String toString() {
            return "DateTagsDTO{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }

}
