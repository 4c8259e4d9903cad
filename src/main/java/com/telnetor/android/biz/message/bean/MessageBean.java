package com.telnetor.android.biz.message.bean;

/**
 * A notice in the message list: a link to open until it expires, and whether it was read.
 */
public class MessageBean {
    public String id;
    public String title;
    public String content;
    public String url;
    public long gmtCreated;
    public boolean isRead;
    public boolean isExpire;
}
