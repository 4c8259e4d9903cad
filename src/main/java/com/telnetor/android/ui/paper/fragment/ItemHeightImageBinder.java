/*
 * Image-load callback for pages with no renovated image yet: it sizes the placeholder row to the
 * bitmap's aspect ratio at the adapter's content width, then shows the bitmap.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.image.ImageLoadCallback;

public class ItemHeightImageBinder implements ImageLoadCallback {
    public final PhotoAdapter adapter;
    public final LinearLayout layout;
    public final ImageView imageView;

    public ItemHeightImageBinder(PhotoAdapter photoAdapter, LinearLayout linearLayout, ImageView imageView) {
        adapter = photoAdapter;
        layout = linearLayout;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap resource) {
        if (resource != null) {
            float width = resource.getWidth();
            float height = resource.getHeight();
            // Content width is screen width minus both side gaps; e.g. a 1000x1500 bitmap with
            // width 1080 and spacing 45 gives 1.5 × 990 = 1485 px.
            int layoutHeight = (int) (height / width * (adapter.screenWidth - adapter.spacing * 2));
            layout.getLayoutParams().height = layoutHeight;
            imageView.setImageBitmap(resource);
        }
    }
}
