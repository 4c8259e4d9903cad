/*
 * Holds one parsed comment response: a total count, tip strings, a right-hand button's text and
 * link, and the page of comment details. Only @Expose fields here, so each one takes part even
 * when Gson skips unannotated fields.
 */
package com.telnetor.android.ui.solicit.bean;

import com.telnetor.android.ui.qa.bean.CommentDetailBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class CommentEntity {

    @Expose
    public int commentTotal;
    @Expose
    public String qaTips;
    @Expose
    public String qaUrl;
    @Expose
    public String rightButtonText;
    @Expose
    public String rightButtonUrl;
    @Expose
    public String tips;
    @Expose
    public UserCollections<CommentDetailBean> resultList;
}
