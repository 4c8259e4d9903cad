/*
 * Holds the state of a lottery activity for the live room. This covers the rounds in allTimes, the
 * join pop-up data, the pendant status, countdown settings, the code count and whether the user
 * joined. The class has only public fields, and AllTimesDTO describes each round.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveLotteryActivityBean {

    public List<AllTimesDTO> allTimes;
    public Object activityDate;
    public Object publicizeTimesId;
    public LiveLotteryJoinBean pop;
    // ActivityCommonStatus 活动通用状态：0-无，1-进行中，2-准备中，3-活动结束
    public int pendantStatus;
    public String statusEndTime;
    /**
     * countdownConfig and openingCountdownConfig are longs while countdown is an int, and no unit
     * is fixed here, so check where the values come from before mixing them.
     */
    public long countdownConfig;
    public long openingCountdownConfig;
    public int codeNum;
    public String highlightTextByLive;
    public boolean joined;
    public long openTime;
    public int countdown;

    /**
     * LiveLotteryPreviewBean reuses this nested type for its allTimes list, so field changes here
     * affect both classes.
     */
    public static class AllTimesDTO {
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
        public int leftOffset = 0;//默认偏移量
        public long dayofMax = 0;//滑动时的距离
        public int status;
        public String code;
        public String userId;
        public String pastEndTime;
        public String liveId;
        public int id;
        public int activityId;
        public Object mainWatermark;


    }
}
