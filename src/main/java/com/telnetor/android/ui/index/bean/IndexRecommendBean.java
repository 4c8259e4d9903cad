/*
 * Recommendation response holding tips, suggested tags and two UserCollections of
 * IndexRecommendItemBean under resultList and result, each read on its own.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IndexRecommendBean {


    @Expose
    public String groupId;
    @Expose
    public String refreshTips;
    @Expose
    public List<SuggestTags> suggestTags;
    @Expose
    public UserCollections<IndexRecommendItemBean> resultList;
    @Expose
    public UserCollections<IndexRecommendItemBean> result;

    public class SuggestTags {
        @Expose
        public String icon;
        @Expose
        public String url;
        @Expose
        public String tag;
        public int position = -1;
    }

}
