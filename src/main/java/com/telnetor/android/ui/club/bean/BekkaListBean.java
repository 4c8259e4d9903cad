/*
 * Gson model for a bekka list: a title, a description, and a UserCollections of SuggestItemsEntity
 * items.
 */
package com.telnetor.android.ui.club.bean;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class BekkaListBean {
    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public UserCollections<SuggestItemsEntity> resultList;
}
