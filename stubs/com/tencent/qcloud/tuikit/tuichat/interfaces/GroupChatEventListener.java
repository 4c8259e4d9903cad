// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat.interfaces;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import java.util.List;

public abstract class GroupChatEventListener {

    public void exitGroupChat(String groupId) {
    }

    public void clearGroupMessage(String groupId) {
    }

    public void onGroupForceExit(String groupId) {
    }

    public void onApplied(int count) {
    }

    public void addMessage(TUIMessageBean message, String groupId) {
    }

    public void onRecvNewMessage(TUIMessageBean message) {
    }

    public void onMessageChanged(TUIMessageBean message) {
    }

    public void onRecvMessageModified(TUIMessageBean message) {
    }

    public void onReadReport(List receiptList) {
    }

    public void handleRevoke(String groupId, V2TIMUserFullInfo operator, String msgId) {
    }

    public void onGroupNameChanged(String groupId, String newName) {
    }

    public void onGroupFaceUrlChanged(String groupId, String newFaceUrl) {
    }
}
