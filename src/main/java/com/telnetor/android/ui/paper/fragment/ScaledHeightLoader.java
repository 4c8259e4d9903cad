/*
 * Image-load callback that sets a container's height from the bitmap's aspect ratio at a fixed
 * inner width, then shows the bitmap; a null bitmap leaves both untouched.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.image.ImageLoadCallback;

public class ScaledHeightLoader implements ImageLoadCallback {
    public final WrongImageAdapter adapter;
    public final LinearLayout container;
    public final ImageView imageView;

    public ScaledHeightLoader(WrongImageAdapter adapter, LinearLayout container, ImageView imageView) {
        this.adapter = adapter;
        this.container = container;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap bitmap) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // E.g. a 1000x1500 bitmap with item width 1080 and padding 45 gives 1.5 * 990 = 1485.
            int scaledHeight = (int) (height / width * (adapter.itemWidth - adapter.padding * 2));
            container.getLayoutParams().height = scaledHeight;
            imageView.setImageBitmap(bitmap);
        }
    }
}
