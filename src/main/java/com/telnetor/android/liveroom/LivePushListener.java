/*
 * Outcome of createPush: onSuccess, or onError with a code and reason.
 */
package com.telnetor.android.liveroom;

/**
 * 推流开始的结果
 */
public interface LivePushListener {

    void onError(int errCode, String errInfo);

    void onSuccess();
}
