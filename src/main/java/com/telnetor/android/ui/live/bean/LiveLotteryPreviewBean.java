/*
 * Preview of upcoming lottery rounds, reusing LiveLotteryActivityBean.AllTimesDTO for the rounds,
 * plus the next time, a total, rule text and image, and the current and next PublicizeTimesBean
 * entries.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveLotteryPreviewBean {
    public List<LiveLotteryActivityBean.AllTimesDTO> allTimes;
    public String nextTime;
    public int total;
    public String activityImageUrl;
    public String activityRule;
    public PublicizeTimesBean publicizeTimes;
    public List<PublicizeTimesBean> nextTimesList;
}
