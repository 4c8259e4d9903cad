/*
 * One lottery task with name, title, type, button and icon text, and an int status that selects
 * the button state.
 */
package com.telnetor.android.ui.live.bean;

public class LiveLotteryTaskItemBean {
    public String taskName;
    public String taskTitle;
    public String taskType;
    public String taskButton;
    public String iconUrl;
    public String commentText;
    public String buttonText;
    public int taskStatus;// 任务按钮状态19-任务已完成 20-扫描助力二维码 21-扫描口令 22-助力分享
}
