/*
 * Holds an appointment number, live id, process message and detail page URL.
 */
package com.telnetor.android.ui.live.bean;

public class LiveSuccessBean {
    public String appointNo;
    public String liveId;
    public String processMessage;
    public String detailUrl;
}
