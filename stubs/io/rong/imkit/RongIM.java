// Stand-in for the RongCloud IM SDK (old IMKit 2.x API; not served): its IM service cannot be had here, so
// the client is never connected: it holds no conversations or unread messages and sends nothing.
package io.rong.imkit;

import android.content.Context;
import io.rong.imlib.RongIMClient;

public class RongIM {

    public interface GetUserInfoProvider {
        RongIMClient.UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private final RongIMClient client = new RongIMClient();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cache) {
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public int getTotalUnreadCount() {
        return 0;
    }

    public int getUnreadCount(RongIMClient.ConversationType type, String targetId) {
        return 0;
    }

    public boolean clearConversations(RongIMClient.ConversationType... types) {
        return false;
    }

    public boolean clearMessages(Context context, RongIMClient.ConversationType type, String targetId) {
        return false;
    }

    public void disconnect(boolean receivePush) {
    }

    public void sendMessage(RongIMClient.ConversationType type, String targetId, RongIMClient.MessageContent content,
            RongIMClient.SendMessageCallback callback) {
        if (callback != null) {
            callback.onError(-1, RongIMClient.SendMessageCallback.ErrorCode.UNKNOWN);
        }
    }
}
