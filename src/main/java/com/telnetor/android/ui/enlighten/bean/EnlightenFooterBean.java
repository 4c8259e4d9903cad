/*
 * A list row with no fields that always reports item type 2.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class EnlightenFooterBean implements BaseMultiItem {
    @Override
    public int getItemType() {
        return 2;
    }
}
