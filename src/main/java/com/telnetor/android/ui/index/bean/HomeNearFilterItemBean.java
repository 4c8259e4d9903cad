/*
 * One filter section; which of its lists is filled depends on the section, and the lists left
 * unset stay null.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class HomeNearFilterItemBean {

    public List<HomeTypeBean> categories;
    public List<HomeTypeBean> cities;

    public List<DateTagsDTO> dateTags;
    public int maxDay;
    public List<HomeTypeBean> regions;

    public List<HomeTypeBean> tags;
    public long currentTime;


    /**
     * A date option whose begin and end dates stay raw strings; nothing here parses them.
     */
    public static class DateTagsDTO {

        public String type;
        public String name;
        public String beginDate;
        public String endDate;
        public String value;
    }
}
