/*
 * Callbacks for a live room: one listener for room events, and four one-shot result interfaces for
 * login, room creation, entry and exit. The implementation holds one listener at a time, and in
 * the shown code it reports to it only through onDebugLog. The result interfaces receive the IM
 * SDK's error code and description unchanged.
 */
package com.telnetor.android.liveroom;

import android.os.Bundle;

import com.telnetor.android.liveroom.roomutil.commondef.AnchorInfo;
import com.telnetor.android.liveroom.roomutil.commondef.AudienceInfo;

/**
 * 直播间事件：错误、成员进出、房间消息、播放状态；以及登录、建房、进房、退房的回调
 */
public interface IMLVBLiveRoomListener {

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    void onDebugLog(String log);

    void onRoomDestroy(String roomID);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    void onPullRetry();

    void showVideoBg(int width, int height, byte[] data);

    /**
     * The default does nothing, so implementers override it only when they need this event.
     */
    default void onStartIFrame() {
    }

    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /**
     * onSuccess gets back the same group id that was passed to createIM, once joining that group
     * succeeds.
     */
    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomId);
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /**
     * onSuccess also fires at once, with no IM call, when no group is currently joined.
     */
    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
