package com.telnetor.android.ui.photo.gpuimage;

import android.graphics.Bitmap;

/** The image of a GPUImageView with its filter. */
public class GPUImage {

    Bitmap image;
    GPUImageLookupFilter filter;

    public Bitmap getBitmapWithFilterApplied() {
        return filter == null ? image : filter.apply(image);
    }
}
