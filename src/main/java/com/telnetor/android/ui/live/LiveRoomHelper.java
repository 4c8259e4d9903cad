/*
 * Keeps the state of the live stream or replay being watched in static fields shared by every
 * caller. Setters store the play url, ids, item code, item type and the replay seek position.
 * setActive and setFlag write one open flag, which isFloating and isOpen read. closeFloat and
 * close pause the shared MLVBLiveRoomImpl player only when that flag is set, then clear it.
 */
package com.telnetor.android.ui.live;

import android.content.Context;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;

/**
 * 正在看的直播/回放的共享状态：播放地址、所属直播、回放进度，以及是否有一个开着在播
 * （flag / active 设，open / floating 读）；进入另一个直播页前关掉它
 */
public class LiveRoomHelper {

    private static Context context;
    private static String playUrl;
    private static String liveId;
    private static String roomId;
    private static String itemCode;
    private static String itemType;
    /**
     * The single flag behind setActive, setFlag, isFloating and isOpen, which all four reach by
     * forwarding.
     */
    private static boolean open;
    private static float seekPosition;

    public static void init(Context appContext) {
        // Kept for the player lookup in closeFloat.
        context = appContext;
    }

    public static void setPlayUrl(String url) {
        playUrl = url;
    }

    public static void setLiveId(String id) {
        liveId = id;
    }

    public static void setRoomId(String id) {
        roomId = id;
    }

    public static void setItemCode(String code) {
        itemCode = code;
    }

    public static void setItemType(String type) {
        itemType = type;
    }

    public static void setActive(boolean isActive) {
        open = isActive;
    }

    public static void setFlag(boolean isActive) {
        setActive(isActive);
    }

    public static void setSeekPosition(float position) {
        seekPosition = position;
    }

    public static float getSeekPosition() {
        return seekPosition;
    }

    public static boolean isFloating() {
        return open;
    }

    public static boolean isOpen() {
        return isFloating();
    }

    /**
     * 停掉开着的直播
     */
    public static void closeFloat() {
        if (open) {
            // Falls back to the application instance when init was never called or was given null.
            MLVBLiveRoomImpl.sharedInstance(context != null ? context : CBKApplication.getInstance()).pausePlayer();
        }
        // Cleared even when it was already false, so after a close the state always reads closed.
        open = false;
    }

    public static void close() {
        closeFloat();
    }
}
