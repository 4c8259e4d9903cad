/*
 * Abstract front for the live room: viewers play a stream into a view, the anchor previews the
 * camera and pushes, and room membership goes through an IM group. sharedInstance returns the
 * single MLVBLiveRoomImpl, so every caller shares its listener, IM user, group and media state.
 * Pushing needs an order: setmSelfPushUrl must come before createPush, and releaseLive tears down
 * both pusher and player.
 */
package com.telnetor.android.liveroom;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnetor.android.ui.live.bean.LiveSigBean;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播间：观众拉流播放、主播推流，房间消息走 IM 群。全应用共用一个（sharedInstance）。
 */
public abstract class MLVBLiveRoom {

    public static MLVBLiveRoom sharedInstance(Context context) {
        return MLVBLiveRoomImpl.sharedInstance(context);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public abstract void setListener(IMLVBLiveRoomListener listener);

    /**
     * Clears the listener only if it is the very object passed, so an old screen leaving cannot
     * drop a newer screen's listener.
     */
    public abstract void removeListener(IMLVBLiveRoomListener listener);

    public abstract void setImUser(LiveSigBean.IMUserEntity imUser);

    public abstract LiveSigBean.IMUserEntity getImUser();

    public abstract void setSelfProfile(String userName, String avatarURL);

    public abstract void enterRoom(String groupId, IMLVBLiveRoomListener.EnterRoomCallback callback);

    /**
     * Joins a group that already exists rather than making one; on success the callback gets the
     * same groupId back.
     */
    public abstract void createIM(String groupId, String roomInfo, IMLVBLiveRoomListener.CreateRoomCallback callback);

    public abstract void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback);

    public abstract void sendMessage(String type, String content, int flag, boolean isText);

    public abstract void playView(String playUrl, TXCloudVideoView view);

    public abstract void removePlayView(TXCloudVideoView view);

    public abstract void pausePlayer();

    public abstract void resumePlayer();

    public abstract void muteAudio(boolean mute);

    public abstract void setmSelfPushUrl(String pushUrl);

    public abstract void setmSelfAccelerateURL(String accelerateURL);

    public abstract void startLocalPreview(boolean frontCamera, TXCloudVideoView view);

    public abstract void stopLocalPreview();

    public abstract void createPush(LivePushListener listener);

    public abstract void switchCamera();

    public abstract void setMirror(boolean enable);

    public abstract boolean enableTorch(boolean enable);

    public abstract void muteLocalAudio(boolean mute);

    public abstract void orientationChange(boolean isPortrait);

    public abstract void setCameraMuteImage(Bitmap bitmap);

    public abstract void snapshot(TXLivePusher.ITXSnapshotListener listener);

    public abstract void releaseLive();
}
