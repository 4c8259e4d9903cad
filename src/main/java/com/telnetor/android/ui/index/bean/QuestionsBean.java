/*
 * Top-level Gson result grouping four modules: one TopContentBean, one TopicItemBean, a
 * QuestionModuleBean and a DiscussionBean.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.keep.bean.TopContentBean;
import com.google.gson.annotations.Expose;

public class QuestionsBean {

    @Expose public TopContentBean topContent;
    @Expose public TopicItemBean topModule;
    @Expose public QuestionModuleBean questionModule;
    @Expose public DiscussionBean discussionModule;

}
