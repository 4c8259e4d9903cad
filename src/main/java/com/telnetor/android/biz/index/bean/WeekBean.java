/*
 * Holds one day entry with a weekday label, date info and date, all strings read from JSON by
 * Gson, and prints the three in toString.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

public class WeekBean {
    @Expose
    public String week; //星期
    @Expose
    public String dateInfo;
    @Expose
    public String date;

    @Override
    public String toString() {
        return "WeekBean{" +
                "week='" + week + '\'' +
                ", dateInfo='" + dateInfo + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
