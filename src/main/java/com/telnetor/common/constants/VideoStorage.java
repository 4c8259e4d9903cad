package com.telnetor.common.constants;

import android.content.Context;

import java.io.File;

/** How recorded videos are made: their bit rate and watermark (none). */
public final class VideoStorage {

    /** Bits per second of an exported video. */
    public static final int videoBitrate = 2000 * 1000;

    /** No watermark image is laid over the video. */
    public static final String waterMarkPath = null;

    /** The folder that holds the recorded video (video.mp4) and its frames (0.png, 1.png, ...). */
    public static String getStorageDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "video");
        dir.mkdirs();
        return dir.getPath();
    }

    private VideoStorage() {
    }
}
