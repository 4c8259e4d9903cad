// Stand-in for Tencent TUIKit (tuiconversation; not served): the IM service behind it cannot be had here, so
// no conversation loads and no conversation event arrives.
package com.tencent.qcloud.tuikit.tuiconversation.interfaces;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import java.util.List;

public interface ConversationEventListener {

    void deleteConversation(String conversationId, boolean isClearConversation);

    void clearConversationMessage(String conversationId, boolean isClearConversation);

    void clearFoldMarkAndDeleteConversation(String conversationId);

    void setConversationTop(String conversationId, boolean isTop, IUIKitCallback<Void> callback);

    boolean isTopConversation(String conversationId);

    long getUnreadTotal();

    void updateTotalUnreadMessageCount(long count);

    void onNewConversation(List<ConversationInfo> conversationList);

    void onConversationChanged(List<ConversationInfo> conversationList);

    void onMessageSendForHideConversation(String conversationId);

    void onReceiveMessage(String conversationId, boolean isGroup);

    void onUserStatusChanged(List userStatusList);

    void refreshUserStatusFragmentUI();

    void onFriendRemarkChanged(String conversationId, String remark);

    void onSyncServerFinish();
}
