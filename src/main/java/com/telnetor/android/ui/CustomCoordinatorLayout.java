/*
 * Extends CoordinatorLayout with three constructors that pass straight to the parent. Touch
 * interception returns the parent's decision unchanged, and the listener setter does not keep the
 * listener it is given.
 */
package com.telnetor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface TouchInterceptListener {
    }

    public void setOnInterceptTouchListener(TouchInterceptListener l) {
    }

    /**
     * The result is whatever CoordinatorLayout decides, so child behaviors see the same
     * interception as in the base class.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
