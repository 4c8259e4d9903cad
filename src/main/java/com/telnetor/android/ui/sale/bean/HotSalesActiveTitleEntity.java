/*
 * A section-title row with its text and a more-link entry, and it always reports view type 6.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class HotSalesActiveTitleEntity implements BaseMultiItem {

    public String text;

    public HotSalesMoreEntity hotSalesMoreEntity;

    @Override
    public int getItemType() {
        return 6;
    }
}
