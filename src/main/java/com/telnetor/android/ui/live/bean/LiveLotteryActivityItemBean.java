/*
 * Describes one lottery round: prize and item details, start and end times as strings, status,
 * code and owner fields. It differs from LiveLotteryActivityBean.AllTimesDTO by carrying
 * exchangeTime instead of pastEndTime and by having no offset fields.
 */
package com.telnetor.android.ui.live.bean;

public class LiveLotteryActivityItemBean {
    public String userLogo;
    public String userName;
    public String worth;
    public String title;
    public String itemSubTitle;
    public String highlightText;
    public String itemTitle;
    public String imageUrl;
    public String itemId;
    public String activityStartTime;
    public String activityEndTime;
    public String activityDay;
    public String itemUrl;

    public String gmtCreated;
    public String gmtModified;
    public int isDeleted;
    public int status;
    public String code;
    public String userId;
    public String exchangeTime;
    public String liveId;
    public int id;
    public int activityId;
    public Object mainWatermark;
}
