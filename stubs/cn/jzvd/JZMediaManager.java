// Stand-in for JiaoZiVideoPlayer (cn.jzvd): the served 7.x AAR has another state numbering and API than the app's
// calls. The media of the current player: its position clock, which decodes nothing (a video player is a device).
package cn.jzvd;

public class JZMediaManager {

    public static void start() {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.startMedia();
        }
    }

    public static void pause() {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.pauseMedia();
        }
    }

    public static void seekTo(long position) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.seekMedia(position);
        }
    }

    public static long getCurrentPosition() {
        return Jzvd.CURRENT_JZVD == null ? 0 : Jzvd.CURRENT_JZVD.getCurrentPositionWhenPlaying();
    }
}
