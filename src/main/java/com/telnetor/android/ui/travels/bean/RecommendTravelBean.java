/*
 * Pairs two DiscoverResultEntity items as the left and right cells of one row. getViewType returns
 * 3 unless setViewType changes it.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;

/**
 * 游记个人详情页两个游记综合bean
 */

public class RecommendTravelBean extends BaseBean {
    public DiscoverResultEntity left;
    public DiscoverResultEntity right;

    /**
     * Package-private, so code outside this package has to go through setViewType.
     */
    int viewType = 3;

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
