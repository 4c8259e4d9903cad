/*
 * Pairs a live id with its integer status code.
 */
package com.telnetor.android.ui.live.bean;

public class LiveStatusBean {
    public String liveId;
    public int status;
}
