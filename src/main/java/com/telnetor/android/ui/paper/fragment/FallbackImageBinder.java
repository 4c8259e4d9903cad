/*
 * Image-load callback that shows a loaded bitmap in one ImageView; the adapter uses it for a
 * page's local file in original-image mode.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telnetor.android.image.ImageLoadCallback;

public class FallbackImageBinder implements ImageLoadCallback {
    public final PhotoAdapter adapter;
    public final ImageView imageView;

    public FallbackImageBinder(PhotoAdapter photoAdapter, ImageView imageView) {
        adapter = photoAdapter;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap resource) {
        // A null bitmap leaves the current image in place.
        if (resource != null) {
            imageView.setImageBitmap(resource);
        }
    }
}
