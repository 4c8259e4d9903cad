/*
 * NestedScrollView that never intercepts the down event, so its children always receive the first
 * touch of a gesture. Later events go through the normal interception logic, which can still take
 * over a drag.
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class FixedNestedScrollView extends NestedScrollView {
    public FixedNestedScrollView(@NonNull Context context) {
        this(context,null);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // never intercept the down event so children receive it
            super.onInterceptTouchEvent(ev);
            return false;
        } else {
           return super.onInterceptTouchEvent(ev);
        }
    }

    public FixedNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FixedNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
