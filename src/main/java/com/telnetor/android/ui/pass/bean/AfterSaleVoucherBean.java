/*
 * Plain data for one after-sale voucher: its number, a status code with a Chinese label, the
 * appointment time and store name, plus a selection flag.
 */
package com.telnetor.android.ui.pass.bean;

public class AfterSaleVoucherBean {
    public String voucherNo;   //订单号
    public int voucherNoStatus;     //订单状态 1： 待预约 2：已预约待兑换 3：已兑换 4：已取消待退款 5：完成退款
    public String voucherNoStatusCH;    //订单状态中文说明
    public String appointTime;  //预约时间，只有订单状态待预约时为空
    public String storeName;       //门店名称
    /**
     * This selection flag is set in code; toString leaves it out, so logged output never shows it.
     */
    public boolean isSelect;

    @Override
    public String toString() {
        return "AfterSaleVoucherBean{" +
                "voucherNo='" + voucherNo + '\'' +
                ", voucherNoStatus=" + voucherNoStatus +
                ", voucherNoStatusCH='" + voucherNoStatusCH + '\'' +
                ", appointTime='" + appointTime + '\'' +
                ", storeName='" + storeName + '\'' +
                '}';
    }
}
