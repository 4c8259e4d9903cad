/*
 * Appointment details for a scheduled live session: status, start and server times, items, share
 * data and a video preview.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LiveApppointDetailBean {
    public int status; // 预约状态 1可预约 2可看回 3不可预约 4计算中
    public boolean forbidAppoint;
    public int aheadOfTimeInMinutes; // 可进入记忆倒计时
    public String appointNo; // 预约ID
    public String remark;
    public String title;
    public ShareModel shareModel; // 分享信息

    public List<LiveItemBean> itemConfigs;
    /**
     * startDate and nowDate are both longs from one response; their difference gives the time left
     * before the start.
     */
    public long startDate;

    public long nowDate;

    public String openUrl;
    public String videoUrl;
    public String cover;//视频缩略图
    public String intro;//视频文案
    public String forbidTips;//不可预约的原因
}
