package com.telnetor.android.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The bitmap transformation that the screens hand to Glide, also wrapped for animated WebP: the
 * picture keeps its own size and shape, so callers can read its aspect ratio.
 */
public class ImageTarget extends BitmapTransformation {
    private static final String ID = "com.telnetor.android.image.ImageTarget";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTarget;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
