/*
 * Holds one timed sale entry as Gson fields: link, texts, icon, image, tag, price and its start,
 * end and end-date values. getViewType reports 3 for this bean.
 */
package com.telnetor.android.biz.nice.bean;

import com.google.gson.annotations.Expose;

public class NiceTimeBean extends BaseNiceBean {
    @Expose
    public String linkId;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String icon;
    @Expose
    public String image;
    @Expose
    public String url;
    /**
     * tag is a String here, unlike the int tag of NiceHeadBean.
     */
    @Expose
    public String tag;
    @Expose
    public String price;
    /**
     * Start and end values are plain strings; nothing here parses or checks them, so their format
     * is whatever the payload sends.
     */
    @Expose
    public String startTime;
    @Expose
    public String endTime;
    @Expose
    public String endDate;

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public String toString() {
        return "NiceTimeBean{" +
                "linkId='" + linkId + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", tag='" + tag + '\'' +
                ", price='" + price + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
