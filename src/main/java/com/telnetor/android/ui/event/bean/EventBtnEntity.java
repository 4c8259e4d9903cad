package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

/**
 * A schedule button. tag selects the button kind, using the codes listed in SchedulesEntity.
 */
public class EventBtnEntity {

    /**
     * btnStatus : 2
     * tag : 1
     * title : 去预约	//按钮1，一般用于选择
     * subTitle : 选座
     * url : 			//跳转链接，需要跳转应用外页面时使用
     */
    @Expose
    public int btnStatus;
    @Expose
    public int tag;
    @Expose
    public int specialStatus;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String url;
}
