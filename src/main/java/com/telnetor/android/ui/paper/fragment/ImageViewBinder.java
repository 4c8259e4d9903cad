/*
 * Image-load callback that shows a loaded bitmap in one ImageView; the adapter uses it for a
 * page's uploaded original URL in original-image mode.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telnetor.android.image.ImageLoadCallback;

public class ImageViewBinder implements ImageLoadCallback {
    public final PhotoAdapter adapter;
    public final ImageView imageView;

    public ImageViewBinder(PhotoAdapter photoAdapter, ImageView imageView) {
        adapter = photoAdapter;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap resource) {
        // Null results are ignored, keeping whatever the view showed.
        if (resource != null) {
            imageView.setImageBitmap(resource);
        }
    }
}
