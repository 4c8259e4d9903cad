// Stand-in for MagicFilter (com.ixnono.magicfilter; not served): its OpenGL filter renderer cannot run here, so no
// filter is drawn; the picture is kept as it is and saved as it is.
package com.ixnono.magicfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.telnetor.android.util.ImageSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MagicImageDisplay {
    private Bitmap bitmap;

    public MagicImageDisplay(Context context, GLSurfaceView surfaceView) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(int filterType) {
    }

    public void adjustFilter(int progress, int type) {
    }

    public void commitFilter() {
    }

    /** Writes the picture to the file as a JPEG and reports its path; a failed write reports nothing. */
    public void saveImage(File file, ImageSaver.OnSaveListener listener) {
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return;
        }
        if (listener != null) {
            listener.onSaved(file.getPath());
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        bitmap = null;
    }
}
