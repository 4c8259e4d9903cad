/*
 * One section of the hot-sales page, with a heading text, a corner link and optional lists of
 * albums, banners, regular items and ranked hot items. Any list missing from the JSON stays null,
 * so code that renders a section must check each list.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HotSalesDetailsEntity {

    @Expose
    public String text;

    @Expose
    public List<EnlightenDetailBean> albums;

    @Expose
    public HotSalesMoreEntity rightCorner;

    @Expose
    public List<HotSalesLableEntity> banners;

    @Expose
    public List<HotSalesDetailsItemEntity> data;

    @Expose
    public List<HotSalesDetailsHotDataEntity> hotdata;
}
