package com.telnetor.android.ui.event.bean;

import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 日历
 */
public class EventCalendarEntity {

    /**
     * appointDate：	20170528			预订日期
     topTips	“选	手机号不能为空”
     inventories: []				日历可预约信息列表
     appointItem: ""					预约项目
     myAppointUrl {
     "url": "卡已过期",
     "message": "通知我有新课程"
     }//我的预约链接
     passcardId  :0
     */

    @Expose
    public String appointDate;
    @Expose
    public List<InventoriesEntity> inventories;
    @Expose
    public String appointItem;
    @Expose
    public String topTips;
    @Expose
    public ButtonBean myAppointUrl;
    @Expose
    public String passcardId;
}
