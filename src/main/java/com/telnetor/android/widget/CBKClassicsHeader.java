/*
 * Pull-to-refresh header for SmartRefreshLayout: a LinearLayout holding a single 30dp ImageView,
 * placed at the bottom centre, with a 55dp minimum height. When the refresh layout reports a
 * release, onReleased hands off to onStartAnimator. That method either starts animatedDrawable or,
 * if none is set, spins the image with a long rotation. onFinish stops whichever of the two ran
 * and returns the delay before the header springs back. The animatedDrawable and animationCallback
 * fields are public and never assigned in this class, so the drawable branch runs only when
 * outside code sets them.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import com.telnetor.android.util.ViewUtils;

/**
 * 经典下拉头
 */
@SuppressWarnings({"unused"})
public class CBKClassicsHeader extends LinearLayout implements RefreshHeader {

    // Milliseconds returned from onFinish, which the refresh layout waits before retracting the
    // header.
    public int mFinishDuration = 100;//延迟100毫秒之后再弹回

    public ImageView imageView;
    // When null, every animation step falls back to rotating imageView instead.
    public AnimatedVectorDrawable animatedDrawable;
    public Animatable2.AnimationCallback animationCallback;

    public CBKClassicsHeader(Context context) {
        super(context);
        initView(context);
    }

    public CBKClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CBKClassicsHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // Every constructor calls this. BOTTOM gravity keeps the icon against the lower edge while the
    // header is being revealed, and dp sizes are converted to pixels through ViewUtils.dpToPx.
    public final void initView(Context context) {
        this.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, ViewUtils.dpToPx(context, 30.0F), ViewUtils.dpToPx(context, 30.0F));
        setMinimumHeight(ViewUtils.dpToPx(context, 55.0F));
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headHeight, int extendHeight) {
        final ImageView icon = this.imageView;
        if (this.animatedDrawable != null) {
            // Clearing before registering means repeated refreshes leave exactly one callback on
            // the drawable instead of stacking copies.
            this.animatedDrawable.clearAnimationCallbacks();
            this.animatedDrawable.registerAnimationCallback(this.animationCallback);
            this.animatedDrawable.start();
        } else {
            // 36000 degrees over 100000 ms is 100 turns at one turn per second, long enough to
            // keep spinning through an ordinary refresh; onFinish snaps it back.
            icon.animate().rotation(36000F).setDuration(100000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the drawable and drops its callbacks once the view leaves the window, so nothing
        // keeps running for a detached header.
        if (this.animatedDrawable != null) {
            this.animatedDrawable.stop();
            this.animatedDrawable.clearAnimationCallbacks();
        }
    }

    // RefreshHeader methods BEGIN -------------------------------------------------------------------------------------------------

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // FixedBehind keeps the header still behind the content, which slides down to reveal it.
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    public void onPulling(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
        // The animation starts as soon as the finger is lifted, not only when refreshing formally
        // begins.
        onStartAnimator(layout, height, extendHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (this.animatedDrawable != null) {
            this.animatedDrawable.stop();
            this.animatedDrawable.clearAnimationCallbacks();
        } else {
            // A zero-duration animation to 0 degrees replaces the long spin from onStartAnimator
            // and resets the icon at once.
            imageView.animate().rotation(0F).setDuration(0);
        }
        return mFinishDuration;//延迟100毫秒之后再弹回
    }

    // RefreshHeader methods END -------------------------------------------------------------------------------------------------

}
