// Stand-in for the Aliyun short-video SDK's crop screen (com.aliyun.svideo.crop; not served): cropping a video
// needs the SDK's native engine, which cannot be had here.
// The crop screen closes at once, cancelled, so its caller gets no cropped video back.
package com.aliyun.svideo.crop;

import android.app.Activity;
import android.os.Bundle;

public class AliyunVideoCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
