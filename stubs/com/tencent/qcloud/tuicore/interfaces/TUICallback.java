// Stand-in for Tencent TUIKit (tuicore; not served; the app customised it): the IM service behind it
// cannot be had here, so sign-in to IM fails and the helpers do plain local work.
package com.tencent.qcloud.tuicore.interfaces;

public interface TUICallback {

    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
