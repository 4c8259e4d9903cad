/*
 * Gson-mapped appointment calendar payload that groups inventories, a link button, a dialog, and
 * order, item, voucher and date fields, all marked @Expose.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.event.bean.InventoriesEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AppointCalendarEntity {

    @Expose
    public List<InventoriesEntity> inventories;
    @Expose
    public ButtonBean myAppointUrl;
    @Expose
    public AppointDialogBean dialog;
    @Expose
    public String orderNo;//订单ID
    @Expose
    public String itemId;//项目ID
    @Expose
    public String topTips;//最上面tips
    @Expose
    public String subTips;//积分支付说明
    @Expose
    public String verifyNo;//卡券id
    @Expose
    public String appointDate;//预约日期
}
