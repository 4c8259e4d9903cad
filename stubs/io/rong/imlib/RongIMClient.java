// Stand-in for the RongCloud IM SDK (old IMKit 2.x API; not served): its IM service cannot be had here, so
// the client is never connected: it holds no conversations or unread messages and sends nothing.
package io.rong.imlib;

public class RongIMClient {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class UserInfo {
        public UserInfo(String userId, String name, String portraitUri) {
        }
    }

    public abstract static class MessageContent {
    }

    public abstract static class SendMessageCallback {
        public enum ErrorCode {
            UNKNOWN, TIMEOUT
        }

        public abstract void onSuccess(int messageId);

        public abstract void onError(int messageId, ErrorCode errorCode);

        public void onProgress(int messageId, int percent) {
        }
    }

    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        return false;
    }
}
