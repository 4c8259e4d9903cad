package com.telnetor.android.ui.index.fragment;

/**
 * Told by a home page when its list scrolls past its first item or its header sticks (true), and
 * when it is back at the top or another page is picked (false). The pages call it under several
 * names; the home (IndexActivity) turns its home entry into "back to top" while it is true.
 */
public interface PageRefreshListener {

    void onScrollChanged(boolean scrolled);

    default void onFirstItemHidden(boolean hidden) {
        onScrollChanged(hidden);
    }

    default void onStickyChanged(boolean sticky) {
        onScrollChanged(sticky);
    }

    default void onPageScrolled(boolean scrolled) {
        onScrollChanged(scrolled);
    }

    default void onRefreshStateChanged(boolean refreshing) {
        onScrollChanged(refreshing);
    }
}
