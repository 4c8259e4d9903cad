/*
 * Groups tag lists from one response: suggested tags in a UserCollections, hot tags, history tags
 * and a single custom tag.
 */
package com.telnetor.android.ui.ugc.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LabelBean {

    @Expose
    public UserCollections<LabelBaseBean> suggestTags;

    @Expose
    public ArrayList<LabelBaseBean> hotTags;

    @Expose
    public LabelBaseBean customTag;

    @Expose
    public List<LabelBaseBean> historyTags;
}
