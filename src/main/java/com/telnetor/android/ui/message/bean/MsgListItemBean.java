/*
 * Gson model of one row in a message list: read flag, dates, title, content, image, link, sender
 * and honor level.
 */
package com.telnetor.android.ui.message.bean;

import com.google.gson.annotations.Expose;

    public class MsgListItemBean  {
    @Expose
    public boolean isRead;
    @Expose
    public String sendDate;     //发送时间



    @Expose
    public String id;
    @Expose
    public String type;
    @Expose
    public String title;
    @Expose
    public String date;
    @Expose
    public String image;
    @Expose
    public String url;

    @Expose
    public String content;
    public int showPosition = -1;

    @Expose
    public SenderBean sender;

    @Expose
    public int honorLevel;
}
