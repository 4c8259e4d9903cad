/*
 * Gathers the discovery page's tabs, hot word, topic and lottery sections, entry list and top bar;
 * the outer class and both nested sections implement Serializable.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.LotteryProduct;
import com.telnetor.android.ui.bean.TabBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DiscoveryEntry implements Serializable {


    public List<TabBean> tabList;
    public String hotWord;
    public TopicEntity topic;
    public Lottery lottery;
    public List<IndexTopCentralEntity> entryList;
    public TopBarBean topBar;

    public static class TopicEntity implements Serializable {
        public String icon;
        @Expose
        public List<SuggestTags> itemList; //话题列表
    }

    public static class Lottery implements Serializable {
        public String icon;
        public List<LotteryProduct> itemList;
        public String more;
        public String tag;
        public String url;
    }
}
