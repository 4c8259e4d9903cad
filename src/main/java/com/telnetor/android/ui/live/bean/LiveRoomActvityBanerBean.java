/*
 * Describes an activity banner in a live room: its size, image and link, plus the texts, QR code
 * and qrType used by its pop-up, and a hide flag.
 */
package com.telnetor.android.ui.live.bean;

public class LiveRoomActvityBanerBean {
    public int width;
    public int height;
    public String url;
    public String image;
    public String position;
    public String tipText;
    public String qrCode;
    public String popTopTitle;
    public String popTopText;
    public String popBottomText;
    public String btnText;
    public boolean hide;
    public String saveText;
    public String roomId;
    public String liveId;
    public int qrType;
}
