/*
 * Wraps a paged UserCollections of UserPmOrderEntity orders together with a PublicTipsBean tip and
 * a ButtonBean.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class OrderListEntity {
    @Expose
    public UserCollections<UserPmOrderEntity> pmOrderList;
    @Expose
    public PublicTipsBean concernGzhInfo;
    @Expose
    public ButtonBean btn;
   
}
