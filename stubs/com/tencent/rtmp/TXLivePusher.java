// Stand-in for the Tencent LiteAV pusher SDK (com.tencent.rtmp; not served): camera capture and stream
// pushing need its native engine and a device, which cannot be had here, so it shows no preview, pushes
// nothing, has no flash light, and its snapshot holds no picture.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private boolean pushing;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** Returns 0 when the push starts; the engine is missing here, so it never does (-1). */
    public int startPusher(String url) {
        return -1;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void switchCamera() {
    }

    public boolean setMirror(boolean enable) {
        return true;
    }

    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    public void setMute(boolean mute) {
    }

    public void setPauseImage(Bitmap bitmap) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void snapshot(ITXSnapshotListener listener) {
        listener.onSnapshot(null);
    }
}
