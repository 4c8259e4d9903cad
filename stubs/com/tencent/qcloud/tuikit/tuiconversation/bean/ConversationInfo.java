// Stand-in for Tencent TUIKit (tuiconversation; not served): the IM service behind it cannot be had here, so
// no conversation loads and no conversation event arrives.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

public class ConversationInfo {

    private String id;
    private String conversationId;
    private String title;
    private String iconPath;
    private String atInfoText;
    private int type;
    private int unRead;
    private DraftInfo draft;
    private V2TIMMessage lastMessage;

    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getAtInfoText() {
        return atInfoText;
    }

    public int getType() {
        return type;
    }

    public int getUnRead() {
        return unRead;
    }

    public DraftInfo getDraft() {
        return draft;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
