/*
 * Maps one page of comments on a travel post: a total count, tip texts, a Q&A link, the text and
 * URL of a right-hand button, and the comment list wrapped in UserCollections of CommentItemBean.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.solicit.bean.CommentItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class SingleTravelCommentBean {
    @Expose
    public int commentTotal;
    @Expose
    public String tips;
    @Expose
    public String qaTips;
    @Expose
    public String qaUrl;
    @Expose
    public String rightButtonText;
    @Expose
    public String rightButtonUrl;
    @Expose
    public UserCollections<CommentItemBean> resultList;
}
