/*
 * Holds the live ID, room ID and cover image of a recommended live.
 */
package com.telnetor.android.ui.live.bean;

public class LiveListRecommendBean {
    public String liveId;
    public String roomId;
    public String cover;
}
