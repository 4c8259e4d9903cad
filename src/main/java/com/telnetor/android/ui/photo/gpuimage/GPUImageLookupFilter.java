package com.telnetor.android.ui.photo.gpuimage;

import android.graphics.Bitmap;

/**
 * A colour filter given by a lookup image: 8 x 8 tiles, one per blue level, each tile mapping red
 * (across) and green (down) to the new colour. Applied on the bitmap's pixels, without a GPU.
 */
public class GPUImageLookupFilter {

    private Bitmap lookup;

    public void setBitmap(Bitmap bitmap) {
        lookup = bitmap;
    }

    /** A filtered copy of the source; the source itself when no lookup image is set. */
    public Bitmap apply(Bitmap source) {
        if (source == null || lookup == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int tileWidth = Math.max(1, lookup.getWidth() / 8);
        int tileHeight = Math.max(1, lookup.getHeight() / 8);
        int[] table = new int[lookup.getWidth() * lookup.getHeight()];
        lookup.getPixels(table, 0, lookup.getWidth(), 0, 0, lookup.getWidth(), lookup.getHeight());
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int blue = (p & 0xff) * 63 / 255;
            int x = (blue % 8) * tileWidth + ((p >> 16) & 0xff) * (tileWidth - 1) / 255;
            int y = (blue / 8) * tileHeight + ((p >> 8) & 0xff) * (tileHeight - 1) / 255;
            x = Math.min(x, lookup.getWidth() - 1);
            y = Math.min(y, lookup.getHeight() - 1);
            pixels[i] = (p & 0xff000000) | (table[y * lookup.getWidth() + x] & 0x00ffffff);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
