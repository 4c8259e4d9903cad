package com.telnetor.android.biz.shop.model;

import com.google.gson.annotations.Expose;
import com.telnetor.android.biz.model.ShopEntity;

import java.util.ArrayList;

/**
 * One page of the shop search: the shops found and whether another page follows.
 */
public class SearchShopResult {
    @Expose
    public ArrayList<ShopEntity> result;
    @Expose
    public boolean hasNext;
}
