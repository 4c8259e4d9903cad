// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat.interfaces;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import java.util.List;

public abstract class C2CChatEventListener {

    public void exitC2CChat(String userId) {
    }

    public void clearC2CMessage(String userId) {
    }

    public void addMessage(TUIMessageBean message, String userId) {
    }

    public void onRecvNewMessage(TUIMessageBean message) {
    }

    public void onMessageChanged(TUIMessageBean message) {
    }

    public void onRecvMessageModified(TUIMessageBean message) {
    }

    public void onReadReport(List receiptList) {
    }

    public void handleRevoke(String userId, V2TIMUserFullInfo operator, String msgId) {
    }

    public void onFriendNameChanged(String userId, String newName) {
    }

    public void onFriendFaceUrlChanged(String userId, String newFaceUrl) {
    }
}
