/*
 * Holds three public fields: the remaining time as an int, a success URL and the canPay flag.
 */
package com.telnetor.android.ui.live.bean;

public class LiveCutPayStatusBean {
    public int timeRemaining;
    public String successUrl;
    public boolean canPay;
}
