/*
 * Gson model of the follow feed: two lists of recommended authors and one paged collection of
 * followed travel posts.
 */
package com.telnetor.android.ui.message.bean;

import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 *我的关注
 */

public class AttentionBean {

    @Expose
    public ArrayList<AuthorBean> recommendAuthors;
    @Expose
    public ArrayList<AuthorBean> moreRecommend;
    @Expose
    public UserCollections<AttentionTravelBean> travels;


}
