/*
 * Search result title row holding its text; it reports item type 6.
 */
package com.telnetor.android.ui.discover.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class SearchResultTitleBean implements BaseMultiItem {
    public String title;

    @Override
    public int getItemType() {
        return 6;
    }
}
