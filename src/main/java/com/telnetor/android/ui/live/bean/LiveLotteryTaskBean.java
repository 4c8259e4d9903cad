/*
 * Holds the lottery task page: prize display text, code count, opening time and countdown, rule
 * text and image, the list of tasks and share data.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LiveLotteryTaskBean {
    public String itemTitle;
    public String itemSubTitle;
    public String title;
    public String highlightText;
    public String imageUrl;
    public String itemUrl;
    public int codeNum;
    public long openTime;
    public int countdown;
    public String activityRule;
    public String activityImageUrl;
    public List<LiveLotteryTaskItemBean> taskList;
    public ShareModel shareModel;
}
