// Stand-in for Tencent TUIKit (tuiconversation; not served): the IM service behind it cannot be had here, so
// no conversation loads and no conversation event arrives.
package com.tencent.qcloud.tuikit.tuiconversation;

import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;

public class TUIConversationService {

    private static final TUIConversationService INSTANCE = new TUIConversationService();

    public static TUIConversationService getInstance() {
        return INSTANCE;
    }

    public void setConversationEventListener(ConversationEventListener listener) {
    }
}
