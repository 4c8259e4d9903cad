/*
 * End-of-live summary with cover, duration, counts and end text, every value kept as a String.
 */
package com.telnetor.android.ui.live.bean;

public class LiveCloseBean {
    public String cover;
    public String duration;
    public String followNum;
    public String likeNum;
    public String viewerNum;
    public String endText;

}
