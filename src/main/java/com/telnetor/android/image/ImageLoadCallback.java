package com.telnetor.android.image;

import android.graphics.Bitmap;

/** Receives the bitmap that {@link ImageLoader} loaded. */
public interface ImageLoadCallback {
    void loadImage(Bitmap bitmap);
}
