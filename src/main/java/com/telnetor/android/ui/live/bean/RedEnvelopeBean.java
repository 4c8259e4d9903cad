/*
 * Holds a red envelope's discount price and voucher expiry time, both as strings.
 */
package com.telnetor.android.ui.live.bean;

public class RedEnvelopeBean {
    public String disPrice;
    public String voucherExpTime;
}
