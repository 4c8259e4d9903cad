// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
// The chat's presenter; the app added actions that its message cards send. No chat runs here, so nothing
// is sent.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import java.util.Map;

public class ChatPresenter {

    public void sendImButtonAction(String way, Map<String, Object> param) {
    }

    public void sendOrderPruductAction(String apiUrl, Map<String, Object> apiRequest) {
    }

    public void sendVoucherAction(String apiUrl, Map<String, Object> apiRequest) {
    }

    public void sendScreenShareAction(String path, Map<String, Object> param, TUIMessageBean message) {
    }
}
