/*
 * List item model that reports item type 4 through BaseMultiItem.
 */
package com.telnetor.android.ui.content.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class ContentBean implements BaseMultiItem {
    @Override
    public int getItemType() {
        return 4;
    }
}
