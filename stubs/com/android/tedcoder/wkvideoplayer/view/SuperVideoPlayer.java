// Stand-in for WkVideoPlayer (com.android.tedcoder.wkvideoplayer): not served by the registry; a plain player: a video player is a device, so it decodes nothing, but it keeps the play clock, pauses
// and tells its callback when playing starts.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.tedcoder.wkvideoplayer.model.Video;

import java.util.ArrayList;

public class SuperVideoPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        void onPlayStart();
    }

    private VideoPlayCallbackImpl callback;
    private ArrayList<Video> videos;
    private int playedBefore;
    private long playingSince = -1;

    public SuperVideoPlayer(Context context) {
        super(context);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /** Plays the chosen format of the chosen video from the given time in milliseconds. */
    public void loadMultipleVideo(ArrayList<Video> videoList, int selectVideo, int selectFormat, int seekTime) {
        videos = videoList;
        playedBefore = seekTime;
        playingSince = SystemClock.elapsedRealtime();
        if (callback != null && videoList != null && selectVideo < videoList.size()) {
            callback.onPlayStart();
        }
    }

    /** Milliseconds played so far. */
    public int getPlayTime() {
        if (playingSince < 0) {
            return playedBefore;
        }
        return playedBefore + (int) (SystemClock.elapsedRealtime() - playingSince);
    }

    public void pausePlay(boolean isShowController) {
        playedBefore = getPlayTime();
        playingSince = -1;
    }
}
