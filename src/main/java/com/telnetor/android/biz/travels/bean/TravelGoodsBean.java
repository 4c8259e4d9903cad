/*
 * List row holding suggested goods; getViewType reports 2, apart from BaseBean's 0 and the
 * recommendation row's 3.
 */
package com.telnetor.android.biz.travels.bean;

import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;

import java.util.ArrayList;

public class TravelGoodsBean extends BaseBean {
    public ArrayList<SuggestItemsEntity> goods;

    @Override
    public int getViewType() {
        return 2;
    }
}
