/*
 * Gson model of one group-buy list item: its display fields, prices, tags and labels, plus a view
 * type that the list adapter reads through getItemType. The view type defaults to 1.
 * SpellGroupFragment's appendItems sets it to 2 on fetched items and to 3 on a blank item appended
 * at the end.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.ActivityLabel;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.discover.bean.ExperienceRecommendEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SpellGroupItemEntity implements BaseMultiItem {
    @Expose
    public String distance;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String title;

    @Expose
    public String subTitle;

    @Expose
    public String label;
    //优惠价
    @Expose
    public String price;
    //标签
    @Expose
    public List<HotSalesLableEntity> tags;
    //原价
    @Expose
    public String marketPrice;
    //折扣数值
    @Expose
    public String discount;
    @Expose
    public String address;

    @Expose
    public ActivityLabel activityLabel;

    //==========推荐========
    @Expose
    public ExperienceRecommendEntity recommend;
    //购买按钮
    @Expose
    public String purchaseButton;

    /**
     * Set in code through setViewType, not read from any item field; getItemType returns it
     * unchanged.
     */
    private int viewType = 1;

    @Override
    public int getItemType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
