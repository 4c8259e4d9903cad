package com.telnetor.video.result;

import android.content.Intent;

/**
 * What the video recorder hands back: the recorded file, its frame images and its length in
 * seconds, read from the result intent's extras.
 */
public class RecordResult {

    public static final String XTRA_PATH = "path";
    public static final String XTRA_THUMBNAIL = "thumbnail";
    public static final String XTRA_DURATION = "duration";

    private final Intent intent;

    public RecordResult(Intent intent) {
        this.intent = intent;
    }

    public String getVideoPath() {
        return intent.getStringExtra(XTRA_PATH);
    }

    public String[] getImagePaths() {
        String[] paths = intent.getStringArrayExtra(XTRA_THUMBNAIL);
        return paths == null ? new String[0] : paths;
    }

    public int getVideoLength() {
        return intent.getIntExtra(XTRA_DURATION, 0);
    }
}
