// Stand-in for Tencent TUIKit (tuicore; not served; the app customised it): the IM service behind it
// cannot be had here, so sign-in to IM fails and the helpers do plain local work.
package com.tencent.qcloud.tuicore.component.interfaces;

public interface IUIKitCallback<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
