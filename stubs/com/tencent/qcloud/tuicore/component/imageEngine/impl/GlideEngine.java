// Stand-in for Tencent TUIKit (tuicore; not served; the app customised it): the IM service behind it
// cannot be had here, so sign-in to IM fails and the helpers do plain local work.
// Images load through Glide, which the app already uses.
package com.tencent.qcloud.tuicore.component.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

public class GlideEngine {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadCornerImageWithoutPlaceHolder(ImageView imageView, String url,
            RequestListener<Drawable> listener, float radius) {
        Glide.with(imageView.getContext()).load(url).listener(listener)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, (int) radius))).into(imageView);
    }

    public static void loadCornerImageWithoutPlaceHolder(ImageView imageView, String url, int radius, int width,
            int height) {
        Glide.with(imageView.getContext()).load(url).override(width, height)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))).into(imageView);
    }
}
