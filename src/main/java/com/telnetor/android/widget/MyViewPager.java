/*
 * A ViewPager whose swiping can be turned off. With setScanScroll(false) both touch hooks return
 * false, so the pager neither takes touches from its children nor handles them itself.
 * setCurrentItem and scrollTo still work as in ViewPager, so code can still change pages.
 */
package com.telnetor.android.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 滑动的时候停止viewpager滚动
 */
public class MyViewPager extends ViewPager {
    /**
     * Swiping is on until setScanScroll(false).
     */
    private boolean scanScrollEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false when disabled leaves every event to the children and lets the pager skip
        // its drag handling.
        return scanScrollEnabled ? super.onInterceptTouchEvent(arg0) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return scanScrollEnabled ? super.onTouchEvent(arg0) : false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }
}
