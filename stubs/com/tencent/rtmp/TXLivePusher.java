// Stand-in for the Tencent LiteAV pusher SDK (com.tencent.rtmp; not served): camera capture and stream
// pushing need its native engine and a device, which cannot be had here, so it shows no preview and
// sends nothing, and its snapshot holds no picture. Like the player stand-in it reports a push as started
// and keeps the state the app sets: pushing, the camera in use (the torch lights only on the back one),
// the mirror, the mute and the rotation.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private boolean pushing;
    private boolean frontCamera = true;
    private boolean torch;
    private boolean mirror;
    private boolean mute;
    private int renderRotation;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** Returns 0: the push has started (nothing is sent). */
    public int startPusher(String url) {
        pushing = true;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        torch = false;
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    /** The front camera has no torch: false there. */
    public boolean turnOnFlashLight(boolean enable) {
        if (frontCamera) {
            return false;
        }
        torch = enable;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPauseImage(Bitmap bitmap) {
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void snapshot(ITXSnapshotListener listener) {
        listener.onSnapshot(null);
    }
}
