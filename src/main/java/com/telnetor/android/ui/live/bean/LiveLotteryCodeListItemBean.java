/*
 * One lottery code record: the code, its score range from minScore to maxScore, the owner, the
 * round ID in timesId and a status.
 */
package com.telnetor.android.ui.live.bean;

public class LiveLotteryCodeListItemBean {

    public int id;
    public int isDeleted;
    public String gmtCreated;
    public String gmtModified;
    public String code;
    public int minScore;
    public int maxScore;
    public String userId;
    public Object userTaskId;
    public int timesId;
    public int status;
}
