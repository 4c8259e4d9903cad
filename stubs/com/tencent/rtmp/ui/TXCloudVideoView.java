// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp; not served): live and on-demand video need
// its native engine, which cannot be had here, so the player shows nothing and sends no events.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void removeVideoView() {
    }
}
