/*
 * Subclass of IndexRecommendItemBean whose list item type starts at 7 and can be changed through
 * setType.
 */
package com.telnetor.android.ui.index.bean;

/**
 * 首页 type 7类型 数据Bean
 */

public class RecommendFullItemBean extends IndexRecommendItemBean{
    int type = 7;

    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
