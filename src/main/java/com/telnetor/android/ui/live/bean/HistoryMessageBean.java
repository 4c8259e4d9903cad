/*
 * Models a page of chat history: a status code and message, a sequence value, a hasNext flag for
 * further pages, and two lists of ListDTO records.
 */
package com.telnetor.android.ui.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryMessageBean {

    /**
     * seq : 0
     * code : 100
     * message : 处理成功
     * hasNext : true
     */

    public int seq;
    public int code;
    public String message;
    public boolean hasNext;
    public List<ListDTO> list;
    public List<ListDTO> userMsgList;

    /**
     * One stored message; text holds the body as a JSON string, as the sample shows, so it needs a
     * second parse.
     */
    public static class ListDTO {
        /**
         * msgType : C2C
         * msgTime : 2022/10/24 13:07:30
         * text : {"type":"text","text":"fff"}
         * class : TIMTextElem
         * replayToMsgSeq : null
         * replayToUserLogo : null
         * readStatus : 0
         */

        public int id;
        public String originUserName;
        public String msgSeq;
        public String msgType;
        public String msgTime;
        public String msgFrom;
        public String userId;
        public String userName;
        public String text;
        /**
         * Maps the JSON key class, which cannot be used as a Java field name.
         */
        @SerializedName("class")
        public String classX;
        public String groupId;
        /**
         * Typed Object because the samples show null; Gson fills it with whatever JSON type
         * arrives.
         */
        public Object replayToMsgSeq;
        public String replayToUserName;
        public String replayToOriginUserName;
        public Object replayToUserLogo;
        public int readStatus;
        public String replayToUserId;
        public String userLogo;
        public Object uuid;
    }
}
