/*
 * An activity listing payload made of a collection of club items, a hot list of ItemsResultBean
 * rows, card and club links, and the club filters.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.MemberItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ItemsActivityBean {

    @Expose
    public UserCollections<MemberItemBean> clubItems;
    /**
     * Declared as an ArrayList, so Gson builds an ArrayList directly for this field.
     */
    @Expose
    public ArrayList<ItemsResultBean> hot;
    @Expose
    public ButtonBean cardLink;
    @Expose
    public ButtonBean clubLink;
    @Expose
    public TotalFilterBean clubFilters;
}
