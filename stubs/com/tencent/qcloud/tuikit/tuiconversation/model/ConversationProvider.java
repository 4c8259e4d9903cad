// Stand-in for Tencent TUIKit (tuiconversation; not served): the IM service behind it cannot be had here, so
// no conversation loads and no conversation event arrives.
package com.tencent.qcloud.tuikit.tuiconversation.model;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;

public class ConversationProvider {

    private static final String MODULE = "TUIConversation";

    public void loadConversation(long nextSeq, int count, IUIKitCallback callback) {
        fail(callback);
    }

    public void loadC2CConversation(long nextSeq, int count, IUIKitCallback callback) {
        fail(callback);
    }

    private static void fail(IUIKitCallback callback) {
        if (callback != null) {
            callback.onError(MODULE, 6014, "IM is not available");
        }
    }
}
