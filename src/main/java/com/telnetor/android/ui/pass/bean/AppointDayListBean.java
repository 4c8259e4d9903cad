/*
 * Describes one day in the appointment date picker: stock status, date, weekday labels, display
 * color and stock text.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class AppointDayListBean {
    @Expose
    public int invStatus;   //表示预约弹框该天是否需要置灰。0-08:00-21:00的库存全部为0;1-有库存，可预约。2-已约满
    @Expose
    public String monthday; //日期，例如2018-08-08
    @Expose
    public String day;  //英文星期几
    @Expose
    public String invColor; //库存的颜色，例如离开订单超过n天显示灰色，字符串类型#7F8080，#24C2A9,#B3B3B3(ps：不要判断字符串颜色标签，取值即可)
    @Expose
    public String week; //星期几，例如星期二
    @Expose
    public String title;    //周一~周天
    @Expose
    public String invDesc;  //库存情况显示文字，例如约满、折扣中、预约中、x名,x天后，活动未开始等
    public int start;
}
