// Stand-in for MagicFilter (com.ixnono.magicfilter; not served): its OpenGL renderer cannot run here, so nothing is
// drawn on the surface; the adjustments (brightness 44, contrast 43, saturation 47, white balance 50) are a colour
// matrix on the picture's pixels, and the adjusted picture is what is saved.
package com.ixnono.magicfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.opengl.GLSurfaceView;

import com.telnetor.android.util.ImageSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MagicImageDisplay {
    private Bitmap bitmap;
    private final ColorMatrix matrix = new ColorMatrix();

    public MagicImageDisplay(Context context, GLSurfaceView surfaceView) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(int filterType) {
        matrix.reset();
    }

    /** Sets the adjustment of the type to a level from 0 to 100; 50 leaves the picture as it is. */
    public void adjustFilter(int progress, int type) {
        float t = (progress - 50) / 50f;
        float c = 1 + t;
        float o = -128 * t;
        matrix.reset();
        if (type == 44) {
            matrix.set(new float[]{1, 0, 0, 0, t * 128, 0, 1, 0, 0, t * 128, 0, 0, 1, 0, t * 128, 0, 0, 0, 1, 0});
        } else if (type == 43) {
            matrix.set(new float[]{c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0, 0, 1, 0});
        } else if (type == 47) {
            matrix.setSaturation(c);
        } else if (type == 50) {
            matrix.setScale(1 + t / 5, 1, 1 - t / 5, 1);
        }
    }

    /** Keeps the current adjustment in the picture, so the next one starts from it. */
    public void commitFilter() {
        bitmap = adjusted();
        matrix.reset();
    }

    private Bitmap adjusted() {
        if (bitmap == null) {
            return null;
        }
        float[] m = matrix.getArray();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int[] in = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, p >>> 24};
            int out = 0;
            for (int row = 0; row < 4; row++) {
                float v = m[row * 5] * in[0] + m[row * 5 + 1] * in[1] + m[row * 5 + 2] * in[2] + m[row * 5 + 3] * in[3] + m[row * 5 + 4];
                out |= Math.max(0, Math.min(255, Math.round(v))) << (row == 3 ? 24 : 16 - row * 8);
            }
            pixels[i] = out;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Writes the adjusted picture to the file as a JPEG and reports its path; a failed write reports nothing. */
    public void saveImage(File file, ImageSaver.OnSaveListener listener) {
        Bitmap picture = adjusted();
        if (picture == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
