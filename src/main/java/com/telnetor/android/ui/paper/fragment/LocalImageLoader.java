/*
 * Image-load callback that puts a loaded bitmap into its image view and does nothing when the
 * bitmap is null; the stored adapter is not read in this class.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telnetor.android.image.ImageLoadCallback;

public class LocalImageLoader implements ImageLoadCallback {
    public final WrongImageAdapter adapter;
    public final ImageView imageView;

    public LocalImageLoader(WrongImageAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
