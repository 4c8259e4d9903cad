package com.telnetor.common.constants;

/** How recorded videos are made: their bit rate and watermark (none). */
public final class VideoStorage {

    /** Bits per second of an exported video. */
    public static final int videoBitrate = 2000 * 1000;

    /** No watermark image is laid over the video. */
    public static final String waterMarkPath = null;

    private VideoStorage() {
    }
}
