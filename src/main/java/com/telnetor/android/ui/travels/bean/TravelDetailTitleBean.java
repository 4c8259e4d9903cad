/*
 * Title row in a multi-type list. getItemType returns 4 for every instance, so all titles share
 * one item type.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

/**
 * 游记详情标题item类型(参考，推荐餐厅)
 */

public class TravelDetailTitleBean implements BaseMultiItem {
    public String title;

    @Override
    public int getItemType() {
        return 4;
    }
}
