/*
 * Holds one store-listing row read from JSON. It mixes product fields (image, title, stock,
 * points, quantity, SKU) with store fields (name, distance, link) and carries a viewType set per
 * row.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class ClubStoreBean extends BaseBean{

    @Expose
    public int viewType;
    @Expose
    public String imgUrl;
    @Expose
    public String skuTitle;
    @Expose
    public String inventory;
    @Expose
    public String point;
    @Expose
    public String quantity;
    @Expose
    public String skuId;
    @Expose
    public boolean titleFlag;
    @Expose
    public String itemTitle;
    @Expose
    public String ageTitle;
    @Expose
    public String storeName;
    @Expose
    public String distance;
    @Expose
    public String url;

    /**
     * Returns the stored viewType. It is 0 unless the JSON carried a value or setViewType changed
     * it.
     */
    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
