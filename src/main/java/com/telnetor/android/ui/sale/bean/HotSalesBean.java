/*
 * Holds the whole hot-sales page as Gson parses it: a banner list, a centre banner, eight named
 * sections that all share HotSalesDetailsEntity, the tab list, a right-side member entrance and
 * channel entries. Any section whose key is absent from the JSON stays null, so readers must check
 * each one before use.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.index.bean.IndexTopCentralEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HotSalesBean {

    @Expose
    public List<HotSalesBannerEntity> banners;
    @Expose
    public HotSalesBannerEntity centerBunner;
    @Expose
    public HotSalesDetailsEntity essential;
    @Expose
    public HotSalesDetailsEntity camps;
    @Expose
    public HotSalesDetailsEntity latest;
    @Expose
    public HotSalesDetailsEntity shows;
    @Expose
    public HotSalesDetailsEntity hot;
    @Expose
    public HotSalesDetailsEntity enlighten;
    @Expose
    public HotSalesDetailsEntity overbalance;
    @Expose
    public HotSalesDetailsEntity hotels;
    @Expose
    public List<HotSaleTabBean> tags;
    @Expose
    public HotSalesMemberEntranceEntity rightEntrance;
    @Expose
    public List<IndexTopCentralEntity> channels;


}
