package com.telnetor.android.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a banner page's image: centre-cropped, with corners rounded by the given radius in dp, and
 * fetched at the given size in pixels when one is given.
 */
public class BannerImageLoader extends ImageLoader {

    private final int width;
    private final int height;
    private final int radius;

    public BannerImageLoader(int radius) {
        this(0, 0, radius);
    }

    public BannerImageLoader(int width, int height, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        int radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics());
        RequestOptions options = radiusPx > 0
                ? RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radiusPx)))
                : RequestOptions.centerCropTransform();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
