/*
 * A hotel listing payload made of a hot list and a collection, both holding ItemsResultBean rows.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ItemsHotelBean {

    @Expose
    public ArrayList<ItemsResultBean> hot;
    @Expose
    public UserCollections<ItemsResultBean> items;
}
