/*
 * Describes one publicized session of a live activity through item, user, timing, watermark and
 * status fields.
 */
package com.telnetor.android.ui.live.bean;

public class PublicizeTimesBean {

    public String userLogo;
    public String liveId;
    /**
     * subscribed, isDeleted and status are int codes rather than booleans, while publicizeTimes is
     * a boolean.
     */
    public int subscribed;
    /**
     * Creation, modification and activity times are all strings, so ordering them needs parsing.
     */
    public String gmtCreated;
    public String worth;
    public String activityStartTime;
    public String itemId;
    public int timesSerialNo;
    public String code;
    public int userType;
    public String spliceTitle;
    public String gmtModified;
    public String timesTitle;
    public Object title;
    public String userName;
    public int id;
    public String itemSubTitle;
    public String activityEndTime;
    public String itemTitle;
    public int activityId;
    public int resourceType;
    public String imageUrl;
    public String highlightText;
    public String mainWatermark;
    public int isDeleted;
    public String activityNextTime;
    public Object exchangeTime;
    public Object exchangeTimeStr;
    public int status;
    public Object itemUrl;
    public String userId;
    public String activityDay;
    public boolean publicizeTimes;
}
