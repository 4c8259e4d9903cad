package com.telnetor.android.ui.index.fragment;

/**
 * Told by a home page when its list scrolls past its first item or its header sticks, and when its
 * refresh starts or stops.
 */
public interface PageRefreshListener {

    void onFirstItemHidden(boolean hidden);

    void onScrollChanged(boolean scrolled);

    void onStickyChanged(boolean sticky);

    void onPageScrolled(boolean scrolled);

    void onRefreshStateChanged(boolean refreshing);
}
