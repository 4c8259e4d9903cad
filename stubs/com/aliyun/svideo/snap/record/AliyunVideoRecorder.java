// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo / svideosdk; not served): recording needs its
// native engine and the camera, which cannot be had here.
// The recorder screen closes at once, cancelled, so its caller gets no video back.
package com.aliyun.svideo.snap.record;

import android.app.Activity;
import android.os.Bundle;

public class AliyunVideoRecorder extends Activity {

    public static final String NEED_GALLERY = "need_gallery";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
