package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SchedulesEntity {


    /**
     * scheduleId  : 111
     * itemType : talk
     * scheduleState : false
     * vip  : true
     * title 日程事项信息
     * start  开始时间
     * end:结束时间
     * state 1.立即预订, 2已售罄, 3停售, 4预约中 5 已预订 6 优先预订  对应的btn
     * type
     * usetimeTitle：时段  “10:00：12:00
     * btn	{*
     "tag": "1",//按钮1: 立即预订 2：已售罄按钮 3.停售按钮 4.预约中 5.已预定 6.优先预订
     //7.开放预订 //选择不显示该按钮 //8：提醒我，//9显示
     "title": "立即预订",
     "subTitle": "",
     "url": "https://www.baidu.com/"
     }
     */
    @Expose
    public String scheduleId;
    @Expose
    public boolean vip;
    @Expose
    public String itemType;
    @Expose
    public boolean scheduleState;
    @Expose
    public String title;
    /**
     * start and end are numeric times. usetimeTitle carries the display text for the same slot.
     */
    @Expose
    public long start;
    @Expose
    public long end;
    /**
     * state arrives as a string code, e.g. "1" for 立即预订 and "2" for 已售罄, matching the btn tag
     * codes.
     */
    @Expose
    public String state;
    @Expose
    public String usetimeTitle;
    @Expose
    public ArrayList<EventBtnEntity> btn;
    @Expose
    public int type;
}
