/*
 * List row of recommended travels, held both as a left and right pair and as a list; getViewType
 * reports 3.
 */
package com.telnetor.android.biz.travels.bean;

import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;

import java.util.ArrayList;

/**
 * RecommendTravelBean.java :推荐游记
 */
public class RecommendTravelBean extends BaseBean {
    public DiscoverResultEntity left;
    public DiscoverResultEntity right;
    public ArrayList<DiscoverResultEntity> travels;

    @Override
    public int getViewType() {
        return 3;
    }
}
