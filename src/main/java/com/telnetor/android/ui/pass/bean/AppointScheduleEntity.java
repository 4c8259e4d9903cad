/*
 * Gson-mapped schedule entry for a booked item: identifiers, times, a state code kept as a string,
 * buttons, stock and flags. start and end are longs, while useTime and verifyTime are strings.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.event.bean.EventBtnEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AppointScheduleEntity {
    /**
     * 日程Id
     */
    @Expose
    public String scheduleId;
    /**
     * 预约时间
     */
    @Expose
    public String useTime;
    /**
     * 验证时间
     */
    @Expose
    public String verifyTime;
    /**
     * 预约状态(1-可预约，2-已取消，3-已完成，4-待使用)
     */
    @Expose
    public String state;
    /**
     * 标题
     */
    @Expose
    public String title;
    /**
     * 日期日
     */
    @Expose
    public String day;
    /**
     * 按钮
     */
    @Expose
    public ArrayList<EventBtnEntity> btns;
    /**
     * 对应的状态新加的字段
     */
    @Expose
    public String usetimeTitle;
    /**
     * 日程类型
     */
    @Expose
    public String itemType;
    /**
     * 日程开始时间
     */
    @Expose
    public long start;
    /**
     * 日程结束时间
     */
    @Expose
    public long end;

    /**
     * vip信息
     */
    @Expose
    public boolean vip;
    /**
     * 库存
     */
    @Expose
    public int inventory;
    /**
     * 日程状态
     */
    @Expose
    public boolean scheduleState;
    /**
     * type is a bare int with no values defined here, and it stays 0 when the JSON omits it.
     */
    @Expose
    public int type;
}
