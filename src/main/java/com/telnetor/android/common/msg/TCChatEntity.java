/*
 * A plain holder for one chat line; TCChatMsgListAdapter reads the sender name and content from it
 * to build each row.
 */
package com.telnetor.android.common.msg;

/**
 * 直播间聊天列表的一条：发送者昵称、内容、类型
 */
public class TCChatEntity {

    /**
     * When empty or null, the adapter shows the content alone with no name prefix.
     */
    private String senderName;
    private String content;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}
