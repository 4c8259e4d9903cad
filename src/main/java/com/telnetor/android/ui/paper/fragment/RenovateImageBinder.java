/*
 * Image-load callback that shows a loaded bitmap in one ImageView; the adapter uses it for a
 * renovated image whose display size is not yet known.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telnetor.android.image.ImageLoadCallback;

public class RenovateImageBinder implements ImageLoadCallback {
    public final PhotoAdapter adapter;
    public final ImageView imageView;

    public RenovateImageBinder(PhotoAdapter photoAdapter, ImageView imageView) {
        adapter = photoAdapter;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap resource) {
        // A null bitmap changes nothing.
        if (resource != null) {
            imageView.setImageBitmap(resource);
        }
    }
}
