package com.telnetor.android.ui.live;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;

/**
 * 是否有直播间开着在播（首页直播 tab 等）；进入另一个直播页前关掉它
 */
public class LiveRoomHelper {

    private static boolean open;

    public static void setFlag(boolean isOpen) {
        open = isOpen;
    }

    public static boolean isOpen() {
        return open;
    }

    public static void close() {
        MLVBLiveRoomImpl.sharedInstance(CBKApplication.getInstance()).pausePlayer();
        open = false;
    }
}
