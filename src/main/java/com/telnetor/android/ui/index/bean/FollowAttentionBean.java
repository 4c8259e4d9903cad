/*
 * Pairs a main title and subtitle with a collection of followed travel cards.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;

public class FollowAttentionBean {
    public String mainTitle;
    public String subTitle;
    public UserCollections<ChoiceTravelBean> attentionItems;

}
