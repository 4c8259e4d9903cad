/*
 * Gson model of a discover response. It holds a scrollId, new and regular item lists, hot words,
 * suggestions, a follow item and a paged travels collection. The @Expose marks let Gson skip
 * unannotated fields when configured to.
 */
package com.telnetor.android.ui.discover.bean;

import com.telnetor.android.ui.sale.bean.ItemsResultBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DiscoverBean {
    @Expose
    public String scrollId;
    @Expose
    public ArrayList<ItemsResultBean> newItems;
    @Expose
    public ArrayList<ItemsResultBean> items;
    @Expose
    public ArrayList<String> hotwords;
    @Expose
    public ArrayList<SuggestItemsEntity> suggestItems;
    @Expose
    public FollowItemEntity followItem;
    @Expose
    public UserCollections<DiscoverResultEntity> travels;
}
