/*
 * Holds a live-stream reminder: its time text, button text, branch, and subscribed and opening
 * flags.
 */
package com.telnetor.android.ui.live.bean;

public class LiveRemindBean {
    public String remindTime;
    public String buttonText;
    public String curBranch;
    public boolean isSubscribed;
    public boolean isOpening;

}
