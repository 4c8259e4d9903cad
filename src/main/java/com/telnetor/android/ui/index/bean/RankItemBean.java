/*
 * List item for a multi-type list whose display fields come from Gson; getItemType always returns
 * 1, so every instance uses one view type.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class RankItemBean implements BaseMultiItem {

    @Expose public String icon;
    @Expose public String title;
    /**
     * Counts are kept as the String values Gson reads; nothing here parses them into numbers.
     */
    @Expose public String likeCount;
    @Expose public String url;
    @Expose public String viewCount;
    @Expose public String locationName;
    @Expose public String enLocationName;

    @Override
    public int getItemType() {
        return 1;
    }
}
