/*
 * List item whose view type is whatever number the type field holds, which is 0 until something
 * sets it.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class HomeNearItemBean implements BaseMultiItem {
    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
