// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat;

import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener;

public class TUIChatService {

    private static final TUIChatService INSTANCE = new TUIChatService();

    public static TUIChatService getInstance() {
        return INSTANCE;
    }

    public void addC2CChatEventListener(C2CChatEventListener listener) {
    }

    public void addGroupChatEventListener(GroupChatEventListener listener) {
    }

    public void removeC2CChatEventListener(C2CChatEventListener listener) {
    }

    public void removeGroupChatEventListener(GroupChatEventListener listener) {
    }
}
