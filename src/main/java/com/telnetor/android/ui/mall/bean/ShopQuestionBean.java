/*
 * Gson model of a shop's question page: one page of question items, plus the header title, the
 * shop name, and the ask button's text and target URL.
 */
package com.telnetor.android.ui.mall.bean;

import com.telnetor.android.ui.index.bean.TopicItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class ShopQuestionBean {
    @Expose
    public UserCollections<TopicItemBean> list;
    @Expose
    public String buttonText;
    @Expose
    public String askUrl;
    @Expose
    public String title;
    @Expose
    public String shopName;
}
