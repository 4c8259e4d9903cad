/*
 * One viewer entry: name, icon, honor level, follow state, badges and a home page link.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.my.bean.BadgeEntity;

import java.util.List;

public class LiveAudienceBean {

    /**
     * hasFollowed : false
     * icon :
     * honorLevel : -1
     * title : 直播陪伴
     */

    public boolean hasFollowed;
    public String name;
    public String icon;
    /**
     * The sample value is -1, so code reading it must accept negatives.
     */
    public int honorLevel;
    public String userId;
    public String title;
    public List<BadgeEntity> badgeEntities;
    /**
     * 用户主页url
     */
    public String homeUrl;
}
