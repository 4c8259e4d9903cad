/*
 * A coupon value as an int, plus its expiry date kept as a string.
 */
package com.telnetor.android.ui.live.bean;

public class LiveCouponValueBean {

    /**
     * worth : 78
     * expireTime : 2022-10-02
     */

    public int worth;
    public String expireTime;
}
