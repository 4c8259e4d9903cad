/*
 * Takes a bitmap once it has loaded, blurs it with BlurUtils using the owning RecommendAdapter's
 * context and a color resolved from color_20, and shows the result in the ImageView given at
 * construction. RecommendAdapter makes one instance for each bound item.
 */
package com.telnetor.android.ui.live.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.jpush.client.android.R;

import com.telnetor.android.util.BlurUtils;

import com.telnetor.android.image.ImageLoadCallback;

public class BlurImageCallback implements ImageLoadCallback {
    private final ImageView imageView;
    final RecommendAdapter adapter;
    public BlurImageCallback(RecommendAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void loadImage(Bitmap res) {
        imageView.setImageBitmap(BlurUtils.blur(res,adapter.getBlurContext(), ContextCompat.getColor(adapter.getTintContext(), R.color.color_20))
        );
    }
}
