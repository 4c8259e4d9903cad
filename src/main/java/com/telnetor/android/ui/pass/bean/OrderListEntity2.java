/*
 * Declares the same three exposed fields, with the same types, as OrderListEntity, so both classes
 * read the same JSON shape.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class OrderListEntity2 {
    @Expose
    public UserCollections<UserPmOrderEntity> pmOrderList;
    @Expose
    public PublicTipsBean concernGzhInfo;
    @Expose
    public ButtonBean btn;
}
