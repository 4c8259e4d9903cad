/*
 * Pairs a list heading with a UserCollections of LiveAudienceBean entries describing viewers.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;

public class AudienceData {

    /**
     * title : 直播陪伴
     */

    public String title;
    public UserCollections<LiveAudienceBean> resultList;

}
