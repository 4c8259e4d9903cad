/*
 * Holds a live ID, a chat group ID, a room ID and the grayscale string that tells which room mode
 * applies.
 */
package com.telnetor.android.ui.live.bean;

public class LiveGrayBean {
    public String liveId;
    public String imGroupId;
    public String grayscale; // im:聊天室  live:六期直播  其他：五期直播
    public String roomId;
}
