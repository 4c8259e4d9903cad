/*
 * Gson model of new-message counts for one userId in four categories: followed, reply, liked and
 * picked.
 */
package com.telnetor.android.ui.message.bean;

import com.google.gson.annotations.Expose;

/**
 *  消息已读标识类 -
 */

public class MsgReadBean {

    @Expose
    public int newFollowedMsgCount;
    @Expose
    public int newReplyMsgCount;
    @Expose
    public int newLikedMsgCount;
    @Expose
    public int newPickedMsgCount;
    @Expose
    public String userId;
}
