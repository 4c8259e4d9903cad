/*
 * Holds the user's view of a lottery activity. This covers its status, title and share data, the
 * next round's time and ID, every round in allTimes, the user's code count and a base round in
 * baseTimesDTO. The class has only public fields, and its two nested types describe rounds with
 * different field sets.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LiveLotteryActivityUserBean {

    public int status;
    public String title;
    public String activityDate;
    public ShareModel shareModel;
    public String nextTime;
    public String nextTimesTitle;
    public List<AllTimesDTO> allTimes;
    public int codeNum;
    public BaseTimesDTODTO baseTimesDTO;
    public int nextTimesId;

    /**
     * userLogo, userName, worth and code are typed Object here but are Strings in
     * LiveLotteryActivityBean.AllTimesDTO, so values here need a type check before use as text.
     */
    public static class AllTimesDTO {

        public Object userLogo;
        public Object userName;
        public Object worth;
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
        public Object code;
        public String userId;
        public String pastEndTime;
        public String liveId;
        public int id;
        public int activityId;
        public Object mainWatermark;
        public Object exchangeTime;
        public int leftOffset = 0;//默认偏移量
        public long dayofMax = 0;//滑动时的距离
    }

    /**
     * Shares most fields with AllTimesDTO but has activityNextTime instead of pastEndTime, types
     * userLogo and userName as Strings, and has no offset fields.
     */
    public static class BaseTimesDTODTO {

        public String userLogo;
        public String activityStartTime;
        public String userName;
        public Object worth;
        public String title;
        public String itemSubTitle;
        public String highlightText;
        public String itemTitle;
        public String imageUrl;
        public String itemId;
        public String activityEndTime;
        public String activityDay;
        public String itemUrl;
        public String gmtCreated;
        public String gmtModified;
        public int isDeleted;
        public int status;
        public String code;
        public String userId;
        public String activityNextTime;
        public String liveId;
        public int id;
        public int activityId;
        public Object mainWatermark;
        public Object exchangeTime;
    }
}
