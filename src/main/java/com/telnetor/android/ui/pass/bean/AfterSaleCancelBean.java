/*
 * Holds a voucher number plus optional cancel and business type codes for cancelling.
 */
package com.telnetor.android.ui.pass.bean;

public class AfterSaleCancelBean {
    public String voucherNo;
    // 取消类型【01:取消预约；02：取消兑换；可空 默认都取消】
    public String cancelType;
    // 业务类型【01：通卡；02：免费午餐；03：流量+;可空】
    public String bizType;
}
