/*
 * Paged conversation list result. result holds one ResultDTO per conversation, while total and
 * hasNext describe paging. Each ResultDTO nests its latest message as a LatestMsgDTO with a list
 * of body parts. Each level overrides toString for logging, so printing the outer object recurses
 * into ResultDTO.toString for every element of result.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class IMApiConversationBean {

    /**
     * Separate flag from hasNext; the two are independent booleans and both default to false.
     */
    public boolean hasMoreExpireMsg;
    public int total;
    public boolean hasNext;
    /**
     * May be null if the source has no list; toString then prints "null".
     */
    public List<ResultDTO> result;

    @Override
    public String toString() {
        return "IMApiConversationBean{" +
                "hasMoreExpireMsg=" + hasMoreExpireMsg +
                ", result=" + result +
                ", total=" + total +
                ", hasNext=" + hasNext +
                '}';
    }

    /**
     * One conversation row. Times and sequence numbers are longs, while unReadCnt is an int.
     */
    public static class ResultDTO {

        /**
         * lastReportTime and lastReportMsgSeq sit alongside firstMsgSeq and firstMsgTime as
         * separate values; none is derived from another here.
         */
        public long lastReportTime;
        /**
         * Preformatted text kept next to the numeric lastMsgTime; nothing here keeps the two in
         * sync.
         */
        public String lastMsgTimeStr;
        public String conversationID;
        public String recipientNickName;
        public String recipientIdentifier;
        public String type;
        public long firstMsgSeq;
        public long lastReportMsgSeq;
        public String recipientLogo;
        public boolean online;
        public LatestMsgDTO latestMsg;
        public long id;
        public long lastMsgTime;
        public long firstMsgTime;
        public int unReadCnt;


        /**
         * Omits latestMsg, so logging a conversation does not show its last message.
         */
        @Override
        public String toString() {
            return "ResultDTO{" +
                    "lastReportTime=" + lastReportTime +
                    ", lastMsgTimeStr='" + lastMsgTimeStr + '\'' +
                    ", conversationID='" + conversationID + '\'' +
                    ", recipientNickName='" + recipientNickName + '\'' +
                    ", recipientIdentifier='" + recipientIdentifier + '\'' +
                    ", type='" + type + '\'' +
                    ", firstMsgSeq=" + firstMsgSeq +
                    ", lastReportMsgSeq=" + lastReportMsgSeq +
                    ", recipientLogo='" + recipientLogo + '\'' +
                    ", online=" + online +
                    ", id=" + id +
                    ", lastMsgTime=" + lastMsgTime +
                    ", firstMsgTime=" + firstMsgTime +
                    ", unReadCnt=" + unReadCnt +
                    '}';
        }

        /**
         * Latest message of a conversation. msgStatus is a String here, unlike the int msgStatus
         * in IMHistoryMessage.
         */
        public static class LatestMsgDTO {

            public String revokeType;
            public String receiverLogo;
            public String msgType;
            public String senderIdentifer;
            /**
             * Body parts in order, each carrying a type and a content string.
             */
            public List<MsgBodyDTO> msgBody;
            public String msgStatus;
            public String senderNickName;
            public long msgTimeStamp;
            public String msgKey;
            public long msgSeq;
            public String receiverNickName;
            public String revokerName;
            public String senderLogo;
            public String receiverIdentifer;

            /**
             * msgBody elements print through Object.toString, so only class names and hashes
             * appear for them.
             */
            @Override
            public String toString() {
                return "LatestMsgDTO{" +
                        "revokeType='" + revokeType + '\'' +
                        ", receiverLogo='" + receiverLogo + '\'' +
                        ", msgType='" + msgType + '\'' +
                        ", senderIdentifer='" + senderIdentifer + '\'' +
                        ", msgBody=" + msgBody +
                        ", msgStatus='" + msgStatus + '\'' +
                        ", senderNickName='" + senderNickName + '\'' +
                        ", msgTimeStamp=" + msgTimeStamp +
                        ", msgKey='" + msgKey + '\'' +
                        ", msgSeq=" + msgSeq +
                        ", receiverNickName='" + receiverNickName + '\'' +
                        ", revokerName='" + revokerName + '\'' +
                        ", senderLogo='" + senderLogo + '\'' +
                        ", receiverIdentifer='" + receiverIdentifer + '\'' +
                        '}';
            }

            public static class MsgBodyDTO {

                public String msgType;
                public String msgContent;

            }
        }
    }
}
