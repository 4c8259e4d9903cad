/*
 * Holds left-hand tip text and link, a notice link and the discussion topic list.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DiscussionBean {

    @Expose
    public String leftTips;
    @Expose
    public String leftTipsUrl;
    @Expose
    public String noticeUrl;
    @Expose
    public List<TopicItemBean> discussionList;
}
