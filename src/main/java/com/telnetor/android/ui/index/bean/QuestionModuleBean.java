/*
 * Gson-bound question module: header texts and links, plus a UserCollections of TopicItemBean
 * question entries; every field carries @Expose.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class QuestionModuleBean {

    @Expose public String title;
    @Expose public String desc;
    @Expose public String buttonText;
    @Expose public String leftTips;
    @Expose public String leftTipsUrl;
    @Expose public String askUrl;
    @Expose public UserCollections<TopicItemBean> questionList;

}
