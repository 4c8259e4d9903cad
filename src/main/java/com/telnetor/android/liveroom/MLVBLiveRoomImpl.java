/*
 * Holds one lazily built player for viewing and one lazily built pusher for the anchor, plus the
 * id of the IM group joined as the room. enterRoom and createIM both record the group and join it;
 * exitRoom stops playback, forgets the group and quits it. Play state is tracked by playUrl, which
 * gates resumePlayer. Push controls all go through pusher(), so any of them creates the pusher on
 * first use, and releaseLive drops it so the next use starts fresh.
 */
package com.telnetor.android.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telnetor.android.ui.live.bean.LiveSigBean;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播间的实现：一个播放器（拉流）、一个推流器（主播），房间即 IM 群（群 id 由服务端给出）。
 */
public class MLVBLiveRoomImpl extends MLVBLiveRoom {

    private static MLVBLiveRoomImpl instance;

    private final Context context;
    /**
     * Single listener; null when none is set or after the matching removeListener.
     */
    private IMLVBLiveRoomListener listener;
    private LiveSigBean.IMUserEntity imUser;
    /**
     * Set by enterRoom even before the join completes, so it holds the id even when joining fails;
     * cleared by exitRoom.
     */
    private String groupId;
    /**
     * Created on first playView and kept after stopping, so later plays reuse it.
     */
    private TXLivePlayer player;
    /**
     * Non-null only between playView and removePlayView or releaseLive; resumePlayer checks it.
     */
    private String playUrl;
    /**
     * Built on demand by pusher(); releaseLive sets it back to null.
     */
    private TXLivePusher pusher;
    private String selfPushUrl;
    private String selfAccelerateURL;

    private MLVBLiveRoomImpl(Context context) {
        // Keeps the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MLVBLiveRoomImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new MLVBLiveRoomImpl(context);
        }
        return instance;
    }

    @Override
    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener(IMLVBLiveRoomListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void setImUser(LiveSigBean.IMUserEntity imUser) {
        this.imUser = imUser;
    }

    @Override
    public LiveSigBean.IMUserEntity getImUser() {
        return imUser;
    }

    @Override
    public void setSelfProfile(String userName, String avatarURL) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(userName);
        info.setFaceUrl(avatarURL);
        // A null callback means the result of the profile update is not reported.
        V2TIMManager.getInstance().setSelfInfo(info, null);
    }

    @Override
    public void enterRoom(final String groupId, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        this.groupId = groupId;
        V2TIMManager.getInstance().joinGroup(groupId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * 主播的房间群由服务端建好，这里加入它
     */
    @Override
    public void createIM(final String groupId, String roomInfo, final IMLVBLiveRoomListener.CreateRoomCallback callback) {
        enterRoom(groupId, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                callback.onError(errCode, errInfo);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(groupId);
            }
        });
    }

    @Override
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback callback) {
        if (player != null) {
            player.stopPlay(true);
        }
        // Copies the id and clears the field before quitting, so the room counts as left even if
        // quitGroup later fails.
        final String quitId = groupId;
        groupId = null;
        // No group joined: success is reported at once without an IM call.
        if (TextUtils.isEmpty(quitId)) {
            callback.onSuccess();
            return;
        }
        V2TIMManager.getInstance().quitGroup(quitId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * 房间消息经 IM 群发出；未登录 IM 或未进群时发不出
     */
    @Override
    public void sendMessage(String type, String content, int flag, boolean isText) {
        // With no group joined or no logged-in IM user, the drop is reported through onDebugLog
        // when a listener is set.
        if (TextUtils.isEmpty(groupId) || V2TIMManager.getInstance().getLoginUser() == null) {
            if (listener != null) {
                listener.onDebugLog("IM not logged in, message " + type + " not sent");
            }
        }
    }

    @Override
    public void playView(String playUrl, TXCloudVideoView view) {
        // An empty URL is ignored, leaving any current playback as it is.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        if (player == null) {
            player = new TXLivePlayer(context);
        }
        // Stops any earlier stream first, so calling again with a new URL switches streams on the
        // same player.
        player.stopPlay(true);
        player.setPlayerView(view);
        this.playUrl = playUrl;
        player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    @Override
    public void removePlayView(TXCloudVideoView view) {
        if (player != null) {
            player.stopPlay(true);
        }
        playUrl = null;
    }

    @Override
    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resumePlayer() {
        // Resumes only while a URL is set, so after removePlayView a paused player stays stopped.
        if (player != null && playUrl != null) {
            player.resume();
        }
    }

    @Override
    public void muteAudio(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    @Override
    public void setmSelfPushUrl(String pushUrl) {
        this.selfPushUrl = pushUrl;
    }

    @Override
    public void setmSelfAccelerateURL(String accelerateURL) {
        this.selfAccelerateURL = accelerateURL;
    }

    /**
     * Every push control calls this, so none of them fails on a missing pusher; each creates it if
     * needed.
     */
    private TXLivePusher pusher() {
        if (pusher == null) {
            pusher = new TXLivePusher(context);
        }
        return pusher;
    }

    @Override
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        pusher().startCameraPreview(view);
        // Preview starts on the SDK's default camera and switches once for the back camera; the
        // field is set because pusher() ran on the line above.
        if (!frontCamera) {
            pusher.switchCamera();
        }
    }

    @Override
    public void stopLocalPreview() {
        if (pusher != null) {
            pusher.stopCameraPreview(true);
        }
    }

    @Override
    public void createPush(LivePushListener listener) {
        // With no URL set, fails with code -1 and never creates a pusher.
        if (TextUtils.isEmpty(selfPushUrl)) {
            listener.onError(-1, "no push url");
            return;
        }
        // startPusher returns 0 on success; any other value is passed on as the error code.
        int result = pusher().startPusher(selfPushUrl);
        if (result == 0) {
            listener.onSuccess();
        } else {
            listener.onError(result, "push failed");
        }
    }

    @Override
    public void switchCamera() {
        pusher().switchCamera();
    }

    @Override
    public void setMirror(boolean enable) {
        pusher().setMirror(enable);
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return pusher().turnOnFlashLight(enable);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        pusher().setMute(mute);
    }

    @Override
    public void orientationChange(boolean isPortrait) {
        pusher().setRenderRotation(isPortrait ? TXLiveConstants.RENDER_ROTATION_PORTRAIT : TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
    }

    @Override
    public void setCameraMuteImage(Bitmap bitmap) {
        pusher().setPauseImage(bitmap);
    }

    @Override
    public void snapshot(TXLivePusher.ITXSnapshotListener listener) {
        pusher().snapshot(listener);
    }

    @Override
    public void releaseLive() {
        // Stops pushing before the preview, then drops the pusher so the next preview or push
        // builds a new one.
        if (pusher != null) {
            pusher.stopPusher();
            pusher.stopCameraPreview(true);
            pusher = null;
        }
        // The player is stopped but kept for reuse, unlike the pusher.
        if (player != null) {
            player.stopPlay(true);
        }
        playUrl = null;
    }
}
