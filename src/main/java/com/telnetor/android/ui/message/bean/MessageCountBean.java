/*
 * Gson model of unread message counts, with one int per category (such as user, system, reply,
 * liked, followed and feed messages) plus the userId they belong to.
 */
package com.telnetor.android.ui.message.bean;

import com.google.gson.annotations.Expose;

public class MessageCountBean {

    @Expose
    public int newMsgCountV2;
    @Expose
    public int newUserMsgCount;
    @Expose
    public int newSysMsgCount;
    @Expose
    public int newReplyMsgCount;
    @Expose
    public int newPickedMsgCount;
    @Expose
    public int newMsgCount;
    @Expose
    public int newLikedMsgCount;
    @Expose
    public int newProtocolCount;
    @Expose
    public int newGlobalActivityMsgCount;
    @Expose
    public int newFollowedMsgCount;
    @Expose
    public int newFeedMsgCount;
    @Expose
    public String userId;
    @Expose
    public int newGlobalNoticeMsgCount;

}
