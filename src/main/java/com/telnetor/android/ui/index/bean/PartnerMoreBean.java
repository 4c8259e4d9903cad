/*
 * A more link with its text and URL that always reports item type 6.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class PartnerMoreBean implements BaseMultiItem {
    public String moreItemsText;
    public String url;

    @Override
    public int getItemType() {
        return 6;
    }
}
