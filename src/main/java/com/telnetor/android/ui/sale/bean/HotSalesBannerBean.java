/*
 * Wraps a list of label entities into one banner row of view type 4, the same type each
 * HotSalesLableEntity reports.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

import java.util.List;

public class HotSalesBannerBean implements BaseMultiItem {
    public List<HotSalesLableEntity> banners;
    @Override
    public int getItemType() {
        return 4;
    }
}
