/*
 * Gson model of ticket data: ticketScheduleEntitys holds AppointScheduleEntity items, while
 * appointScheduleEntitys holds SchedulesEntity items. It also carries chooseCardType, the
 * selectable card type, and an optional EventTicketDialogEntity for a dialog.
 */
package com.telnetor.android.ui.event.bean;

import com.telnetor.android.ui.pass.bean.AppointScheduleEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class EventTicketEntity {

    /**
     * appointScheduleEntitys	     los最多展现2个，公会全展现
     * ticketScheduleEntitys	los最多展现2个，公会全展现
     * chooseCardType	int 可选择的卡类型key 1(月卡Vip) 2月卡(普通月卡) 3次卡
     * ticketAppointDialogEntity

     */

    @Expose
    public ArrayList<AppointScheduleEntity>  ticketScheduleEntitys;  //点击关注使用
    @Expose
    public ArrayList<SchedulesEntity> appointScheduleEntitys;
    @Expose
    public int chooseCardType;
    @Expose
    public EventTicketDialogEntity ticketAppointDialogEntity;

}
