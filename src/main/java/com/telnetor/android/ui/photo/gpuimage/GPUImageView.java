/*
 * Keeps a GPUImage and shows its filtered bitmap. Setting either the image or the filter calls
 * getBitmapWithFilterApplied again, so each change re-runs the full filter on the current image.
 */
package com.telnetor.android.ui.photo.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows a bitmap through a lookup filter (the filter screen's preview). */
public class GPUImageView extends ImageView {

    /**
     * It is final and returned by getGPUImage, so outside code reads the same image and filter
     * this view shows.
     */
    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.image = bitmap;
        setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    public void setFilter(GPUImageLookupFilter filter) {
        gpuImage.filter = filter;
        setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
