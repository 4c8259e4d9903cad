/*
 * Gson model of a discover response: the item to follow, a UserCollections of travel results,
 * suggested items and hot search words.
 */
package com.telnetor.android.biz.discover.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DiscoverBean {
    @Expose
    public FollowItemEntity followItem;
    @Expose
    public UserCollections<DiscoverResultEntity> travels;
    @Expose
    public ArrayList<SuggestItemsEntity> suggestItems;
    @Expose
    public ArrayList<String> hotwords;

    @Override
    public String toString() {
        return "DiscoverBean{" +
                "followItem=" + followItem +
                ", travels=" + travels +
                ", suggestItems=" + suggestItems +
                '}';
    }
}
