/*
 * A list row that carries a text and an expand-all flag and always reports view type 7.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class HotSalesActiveExpendAllEntity implements BaseMultiItem {

    public String  text;

    public boolean isExpendAll;

    @Override
    public int getItemType() {
        return 7;
    }
}
