package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

/**
 * A name-and-text chat entry whose getItemType always returns 1.
 */
public class IMBean implements BaseMultiItem {
    public String name;

    public String text;

    public int getItemType() {
        return 1;
    }
}
