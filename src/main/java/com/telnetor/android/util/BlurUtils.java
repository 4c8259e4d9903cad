/*
 * Shrinks the bitmap to a quarter of each side. It then runs two rounds of horizontal and vertical
 * box averaging over an ARGB pixel array and scales the result back to full size. The shrinking
 * makes each 13-pixel window cover a wider area of the original. An overload lays a colour over
 * the result.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A blurred copy of a bitmap (a box blur at a quarter of the size), for backdrops. */
public class BlurUtils {

    private static final int RADIUS = 6;

    public static Bitmap blur(Bitmap source, Context context) {
        if (source == null) {
            return null;
        }
        // For example, 1080×1920 becomes 270×480; the max keeps images under 4 px at 1 px rather
        // than 0.
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs and whose pixels are plain
        // ARGB ints.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Repeating the box pass twice in each direction gives a smoother falloff than a single
        // box.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, true);
            boxBlur(pixels, width, height, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** The blur with a colour (usually translucent) laid over it. */
    public static Bitmap blur(Bitmap source, Context context, int overlayColor) {
        Bitmap blurred = blur(source, context);
        if (blurred != null) {
            // The scaled result may be immutable, and a Canvas can only draw into a mutable
            // bitmap.
            if (!blurred.isMutable()) {
                blurred = blurred.copy(Bitmap.Config.ARGB_8888, true);
            }
            new Canvas(blurred).drawColor(overlayColor);
        }
        return blurred;
    }

    /** One pass of a running-sum blur along rows or columns. */
    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] out = new int[length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges. Pixel 0 averages 7 values (0..6), while an
                // inner pixel averages 13 (i-6..i+6).
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    // Rows are read along the line, columns by stepping a whole width per pixel.
                    int p = pixels[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha from turning negative when its top bit is
                    // set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
            // Results are written back only after the whole line is averaged, so every window
            // reads unblurred values.
            for (int i = 0; i < length; i++) {
                pixels[horizontal ? line * width + i : i * width + line] = out[i];
            }
        }
    }
}
