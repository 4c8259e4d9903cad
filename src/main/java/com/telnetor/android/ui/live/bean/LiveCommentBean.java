/*
 * A comment with a user name, message text and an int id.
 */
package com.telnetor.android.ui.live.bean;

public class LiveCommentBean {

    public String userName;
    public String userMsg;
    public int msgId;
}
