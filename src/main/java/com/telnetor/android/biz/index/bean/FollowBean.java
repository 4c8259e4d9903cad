/*
 * Pairs an integer flag with two UserCollections, one of AuthorBean and one of TravelBean, as read
 * from JSON by Gson.
 */
package com.telnetor.android.biz.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class FollowBean {
    @Expose
    public int flag;
    @Expose
    public UserCollections<AuthorBean> author;
    @Expose
    public UserCollections<TravelBean> travel;

}
