/*
 * Callback that ObservableTxtScrollView invokes from onScrollChanged with its new (x, y) and
 * previous (oldx, oldy) scroll offsets.
 */
package com.telnetor.android.biz.shop;

public interface ScrollViewListener {
    void onScrollChanged(ObservableTxtScrollView scrollView, int x, int y, int oldx, int oldy);
}
