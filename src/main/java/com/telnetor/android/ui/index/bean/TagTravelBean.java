/*
 * Gson-bound page of tag travel items: a total kept as String, a UserCollections of
 * IndexRecommendItemBean and a scrollId string.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class TagTravelBean {

    @Expose public String totalTravels;
    @Expose public UserCollections<IndexRecommendItemBean> items;
    @Expose public String scrollId;
}
