/*
 * Carries the data of a screen sharing session message: session and conversation ids, status, the
 * initiator role, seller and buyer user ids, title, description, duration, room and expiry, with
 * toString listing every field.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class ScreenShareMessage implements Serializable {
    // custom message data
    public String businessID;
    public String sessionId;
    public String conversationId;
    public String conversationType;
    public String status;
    public String initiatorRole;
    public String sellerUserId;
    public String buyerUserId;
    public String title;
    public String desc;
    /**
     * Declared as Object, so any stored type prints through its own toString in toString.
     */
    public Object durationSeconds;
    public int roomId;
    public long expireAt;
    /**
     * Starts as an empty string rather than null, so it prints as '' until set.
     */
    public String msg_Id = "";

    @Override
    public String toString() {
        return "ScreenShareMessage{" +
                "businessID='" + businessID + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", conversationType='" + conversationType + '\'' +
                ", status='" + status + '\'' +
                ", initiatorRole='" + initiatorRole + '\'' +
                ", sellerUserId='" + sellerUserId + '\'' +
                ", buyerUserId='" + buyerUserId + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", durationSeconds=" + durationSeconds +
                ", roomId=" + roomId +
                ", expireAt=" + expireAt +
                ", msg_Id='" + msg_Id + '\'' +
                '}';
    }
}
