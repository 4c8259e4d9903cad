// Stand-in for the OPPO HeyTap push SDK (not served): vendor push cannot be had here, so registration
// reports failure and no message arrives.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String time);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
