/*
 * Carries one recommended item as Gson-mapped strings: image and link, label, titles, prices,
 * button text and overlay texts such as watermark and matte. Every field is marked @Expose, and
 * the class has no logic of its own.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

public class PlaceRecommendItemBean {
    @Expose
    public String itemType;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String label;
    @Expose
    public String labelImageUrl;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String price;
    @Expose
    public String kidMemberPrice;// 儿童价格文案
    @Expose
    public String grouponFreeTip;// 拼团免团费标签文字
    @Expose
    public String button;

    @Expose
    public String watermark;
    @Expose
    public String hatchure;
    @Expose
    public String matte; // 蒙层
    @Expose
    public String matteContent;
}
