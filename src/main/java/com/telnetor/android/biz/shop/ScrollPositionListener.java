/*
 * Callback contract for receiving an ObservableTxtScrollView's current left and top scroll
 * position.
 */
package com.telnetor.android.biz.shop;

public interface ScrollPositionListener {
    void onScrollPositionChanged(ObservableTxtScrollView scrollView, int left, int top);
}
