package com.telnetor.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Local pictures decoded at most 1280 px a side, kept by path until released.
 */
public class BitmapLoader {

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized Bitmap loadBitmap(String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(path, BitmapUtils.getDecodeOptions(path, 1280, 1280));
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String path) {
        return loadBitmap(path);
    }

    /** Forgets the path's bitmap, so that the next load reads the file again. */
    public static synchronized void release(String path) {
        bitmaps.remove(path);
    }
}
