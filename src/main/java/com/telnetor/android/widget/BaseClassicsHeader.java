/*
 * Pull-to-refresh header that, when its animation starts, shows the progress image and animates
 * it. An Animatable drawable is started; any other drawable is spun with a view rotation
 * animation. This happens only when the progress view is not already visible, so repeated start
 * calls do not restart it.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class BaseClassicsHeader extends ClassicsHeader {
    public BaseClassicsHeader(Context context) {
        super(context);
    }

    public BaseClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight){
        ImageView v = this.mProgressView;
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
            Drawable drawable = v.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                // 36000 degrees is 100 full turns over 100000 ms, which is one turn per second for
                // 100 seconds.
                v.animate().rotation(36000f).setDuration(100000);
            }
        }
    }
}
