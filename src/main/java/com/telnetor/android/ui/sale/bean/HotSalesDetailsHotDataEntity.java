/*
 * A ranked hot-list entry with titles, a seven-day appointment rank, distance, shop, link, image
 * and its discount items, and it always reports view type 10.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HotSalesDetailsHotDataEntity  implements BaseMultiItem {

    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String appointRank7days;
    @Expose
    public String distance;
    @Expose
    public String rankTitle;
    @Expose
    public String shopId;
    @Expose
    public String url;
    @Expose
    public String showType;
    @Expose
    public String imageUrl;
    @Expose
    public List<SaleDiscountBean> items;
    /**
     * Not exposed to Gson, so it holds the entry's position only once code assigns it.
     */
    public int postion;
    /**
     * Not exposed either, so a Gson instance in expose-only mode leaves it null until code sets
     * it.
     */
    public GoodBean goodBean;

    @Override
    public int getItemType() {
        return  10;
    }
}
