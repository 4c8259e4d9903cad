/*
 * One history message record: sender, group, sequence, timestamp, status, and body parts whose
 * msgContent carries each part's content. ViedeoMsgDTO gives the field layout of a video body's
 * thumbnail and video data.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class IMHistoryMessage {

    public String senderIdentifer;
    public String senderNickName;
    public String senderLogo;
    public String groupId;
    public long msgSeq;
    public long msgTimeStamp;
    public String msgType;
    public String groupName;
    public String revokeType;
    public String revokerName;
    /**
     * Raw string; any structure inside is not parsed by this class.
     */
    public String cloudCustomData;
    public String msgId;
    public String bizType;
    public List<MsgBodyDTO> msgBody;
    /**
     * int here, while the conversation list's latest message stores msgStatus as a String.
     */
    public int msgStatus;

    /**
     * Prints only the sender fields and msgSeq, not the body or group.
     */
    @Override
    public String toString() {
        return "IMHistoryMessage{" +
                "senderIdentifer='" + senderIdentifer + '\'' +
                ", senderNickName='" + senderNickName + '\'' +
                ", senderLogo='" + senderLogo + '\'' +
                ", msgSeq=" + msgSeq +
                '}';
    }

    public static class MsgBodyDTO {

        public String msgType;
        /**
         * Typed Object, so its value is left to whoever reads it.
         */
        public Object oldMsgType;
        public String msgContent;
    }

    /**
     * Thumbnail and video fields are parallel; sizes and dimensions are ints, and the durations
     * are in VideoSecond.
     */
    public static class ViedeoMsgDTO {

        public int ThumbDownloadFlag;
        public String ThumbUUID;
        public String ThumbUrl;
        public int ThumbWidth;
        public int ThumbHeight;
        public int ThumbSize;
        public String ThumbFormat;
        public int VideoSecond;
        public String VideoFormat;
        public String VideoUrl;
        public String VideoUUID;
        public int VideoSize;
        public int VideoDownloadFlag;
    }
}
