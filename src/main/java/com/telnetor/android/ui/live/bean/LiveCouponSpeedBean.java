/*
 * One coupon tier: price, invite and assist counts, a status and a schedule flag.
 */
package com.telnetor.android.ui.live.bean;

public class LiveCouponSpeedBean {
    public int couponPrice;
    public int inviteNum;
    public int assistNum;
    public int status;
    public boolean schedule;

}
