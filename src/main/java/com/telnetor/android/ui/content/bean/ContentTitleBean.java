/*
 * Title row model holding only its text; it reports item type 3.
 */
package com.telnetor.android.ui.content.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class ContentTitleBean implements BaseMultiItem {
    public String title;

    @Override
    public int getItemType() {
        return 3;
    }
}
