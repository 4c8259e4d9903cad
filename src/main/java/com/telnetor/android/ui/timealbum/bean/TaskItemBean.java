package com.telnetor.android.ui.timealbum.bean;

/**
 * The reView fields replace title, content, button and url once the task has passed review.
 */
public class TaskItemBean {

    //子任务id
    public String taskId;
    //任务类型
    public String type;
    //任务icon
    public String icon;
    //任务标题
    public String title;
    //任务副标题
    public String subTitle;
    //任务按钮
    public String button;
    //任务链接
    public String url;
    //子任务状态
    public int status;
    //审核通过标题
    public String reViewTitle;
    //审核通过内容
    public String reViewContent;
    //审核通过按钮
    public String reViewButton;
    //审核通过链接
    public String reViewUrl;

}
