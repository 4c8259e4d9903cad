/*
 * Holds a list of suggested goods linked to a travel entry and reports view type 2 by overriding
 * getViewType.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;

import java.util.ArrayList;

/**
 * 旅游 关联商品
 */
public class TravelGoodsBean extends BaseBean {

    public ArrayList<SuggestItemsEntity> goods;

    @Override
    public int getViewType() {
        return 2;
    }
}
