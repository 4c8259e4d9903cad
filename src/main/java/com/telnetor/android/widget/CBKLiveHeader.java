/*
 * Refresh header that only shows the static activity_live_header layout. Every RefreshHeader
 * callback is empty except onFinish, which returns finishDelay. It uses the FixedBehind spinner
 * style and returns false from isSupportHorizontalDrag.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.telnetor.android.R;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

/**
 * 经典下拉头
 */
@SuppressWarnings({"unused"})
public class CBKLiveHeader extends LinearLayout implements RefreshHeader {

    // Milliseconds returned from onFinish before the header retracts.
    public int finishDelay = 20;//延时20毫秒之后再弹回

    public LinearLayout rootView;

    public CBKLiveHeader(Context context) {
        // The constructors chain to the three-argument one, so the layout is inflated exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public CBKLiveHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBKLiveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, inflate attaches the layout and returns this header, so rootView
        // is the header itself.
        rootView = (LinearLayout) View.inflate(context, R.layout.activity_live_header, this);
    }


    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // The header stays fixed while the content slides down over it to reveal it.
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    // This method has no @Override and is not called anywhere in this class.
    public void onPulling(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {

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
        return finishDelay;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // RefreshHeader methods END -------------------------------------------------------------------------------------------------

}
