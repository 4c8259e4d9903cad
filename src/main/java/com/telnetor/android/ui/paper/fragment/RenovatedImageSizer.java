/*
 * Image-load callback that fits a loaded processed bitmap inside the fragment's content box while
 * keeping its aspect ratio. It records the bitmap's pixel size and the fitted view size on the
 * item, resizes the frame and image view to match, then asks the fragment to draw the region
 * overlays. The stored sizes let the adapter skip this load on later binds and let the overlay
 * code scale bitmap rectangles to view pixels.
 */
package com.telnetor.android.ui.paper.fragment;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnetor.android.ui.photo.ImageItem;

import com.telnetor.android.image.ImageLoadCallback;

public class RenovatedImageSizer implements ImageLoadCallback {
    public final WrongImageAdapter adapter;
    public final ImageItem item;
    public final ImageView imageView;
    public final FrameLayout layout;

    public RenovatedImageSizer(WrongImageAdapter adapter, ImageItem item, ImageView imageView, FrameLayout layout) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
        this.layout = layout;
    }

    @Override
    public void loadImage(Bitmap bitmap) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float aspectRatio = height / width;
            int viewWidth;
            int viewHeight;
            // A bitmap at least as tall, relative to its width, as the box fills the height;
            // otherwise it fills the width. E.g. box 900 wide and 1000 high, bitmap 1000x2000:
            // ratio 2 is at least 1.11, so height 1000 and width 500.
            if (aspectRatio >= PaperWrongFragment.getContentHeight(adapter.fragment) /(float) PaperWrongFragment.getContentWidth(adapter.fragment)) {
                viewHeight = PaperWrongFragment.getContentHeight(adapter.fragment);
                viewWidth = (int) (viewHeight / aspectRatio);
            } else {
                viewWidth = PaperWrongFragment.getContentWidth(adapter.fragment);
                viewHeight = (int) (viewWidth * aspectRatio);
            }
            item.width = (int) width;
            item.height = height;
            item.viewWidth = viewWidth;
            item.viewHeight = viewHeight;
            imageView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = item.viewHeight;
            layoutParams.width = item.viewWidth;
            layout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageParams.height = item.viewHeight;
            imageParams.width = item.viewWidth;
            imageView.setLayoutParams(imageParams);
            // Overlays are added only after the view size is stored, since their positions are
            // scaled from it.
            PaperWrongFragment.addItemViewsFor(adapter.fragment, item, layout);
        }
    }
}
