/*
 * Gson model of question search results, holding a page of matches in UserCollections plus an ask
 * url and button text.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class SearchQuestionBean {
    @Expose
    public String askUrl;
    @Expose
    public String buttonText;
    @Expose
    public UserCollections<SearchQuestionItemBean> resultList;
}
