// Stand-in for the QQ open SDK (qqopensdk; not served): QQ sign-in cannot be had here, so it reports that
// QQ is not available.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
