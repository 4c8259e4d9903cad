package com.telnetor.android.widget;

import cn.jzvd.Jzvd;

/**
 * Pauses, resumes and releases the video player that is playing, for pages that hold players in
 * lists and pagers.
 */
public class PlaybackController {

    public static void pause() {
        Jzvd.goOnPlayOnPause();
    }

    public static void resume() {
        Jzvd.goOnPlayOnResume();
    }

    public static void releaseAllVideos() {
        Jzvd.releaseAllVideos();
    }
}
