/*
 * Wraps a UserCollections of recommendation items together with a hasDraft flag.
 */
package com.telnetor.android.ui.my.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;



public class MyTravelBean {

    @Expose
    public UserCollections<IndexRecommendItemBean> result;

    /**
     * Boxed Boolean, so an absent key leaves it null rather than false.
     */
    @Expose
    public Boolean hasDraft;
}
