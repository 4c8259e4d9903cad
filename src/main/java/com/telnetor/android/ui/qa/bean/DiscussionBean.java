/*
 * Gson model of a question page, pairing the question's detail with a page of its answers wrapped
 * in UserCollections.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class DiscussionBean {
    @Expose
    public UserCollections<AnswerItemBean> answerDetail ;
    @Expose
    public QuestionDeatilBean questionDetail ;
}
