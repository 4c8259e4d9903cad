/*
 * A LinearLayout that intercepts a touch event when it is ACTION_CANCEL and otherwise intercepts
 * as LinearLayout does. Each event's action is logged.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telnetor.android.util.Logger;

/**
 * 解决父container滑动的时候子view在初始点弹起触发onclick动作
 */
public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        Logger.info("===onInterceptTouchEvent===" + ev.getAction());

        // Returning true makes this layout take the rest of the gesture; a parent that intercepts
        // sends its children ACTION_CANCEL.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) { //当目标view滑动的时候将事件拦截
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
