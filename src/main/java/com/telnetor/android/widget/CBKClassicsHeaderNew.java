/*
 * Refresh header that inflates jz_header into itself and keeps its title TextView and Lottie view.
 * Of the RefreshHeader callbacks, only onStateChanged does work: it shows one static text on
 * ReleaseToRefresh and another on Refreshing. onFinish returns finishDelay as the wait before the
 * header retracts. Callers can replace what the animation view plays through the
 * setAnimationViewJson overloads.
 */
package com.telnetor.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

/**
 * 经典下拉头
 */
public class CBKClassicsHeaderNew extends LinearLayout implements RefreshHeader {
    /**
     * Static, so assigning a new text changes it for every instance of this header the next time
     * its state changes.
     */
    public static String releaseToRefreshText="松开刷新";
    public static String refreshingText="刷新中";
    /**
     * Milliseconds returned from onFinish before the header springs back.
     */
    public int finishDelay = 200;
    public LinearLayout rootView;
    public TextView titleView;
    public LottieAnimationView animationView;
    public CBKClassicsHeaderNew(Context context) {
        this(context, null);
    }
    public CBKClassicsHeaderNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CBKClassicsHeaderNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, View.inflate attaches the layout to this header and returns the
        // header itself, so rootView is this object and the cast holds because it is a
        // LinearLayout.
        rootView = (LinearLayout) View.inflate(context, R.layout.jz_header, this);
        titleView = (TextView) rootView.findViewById(R.id.tv_header_title);
        animationView = (LottieAnimationView) rootView.findViewById(R.id.live_header_animation_view);
    }
    @NonNull
    @Override
    public View getView() {
        return this;
    }
    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedBehind;
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void setPrimaryColors(int... colors) {

    }
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }
    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
    }
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return finishDelay;
    }
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Any other state, such as pulling or done, falls through to default and keeps the last
        // text. After a refresh, the title therefore still shows refreshingText until the next
        // release.
        switch (newState) {
            case ReleaseToRefresh:
                titleView.setText(releaseToRefreshText);
                break;
            case Refreshing:
                titleView.setText(refreshingText);
                break;
            default:
                break;
        }
    }
    /**
     * Uses LottieAnimationView's String overload, which loads the named animation asset into the
     * view.
     */
    public void setAnimationViewJson(String url) {
        animationView.setAnimation(url);
    }
    /**
     * The argument is an android.view.animation.Animation, so this resolves to View.setAnimation.
     * It attaches a view animation to animationView rather than loading Lottie content.
     */
    public void setAnimationViewJson(Animation animation) {
        animationView.setAnimation(animation);
    }
    /**
     * @desc 是否支持水平拖动 ; 这里不支持
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
    public void onPulling(float percent, int offset, int height) {
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
// RefreshHeader methods END -------------------------------------------------------------------------------------------------
}
