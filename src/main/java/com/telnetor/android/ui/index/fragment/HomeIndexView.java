package com.telnetor.android.ui.index.fragment;

/**
 * The home page that holds the feed: told when the feed's first refresh is over and when the feed
 * is scrolled past its threshold.
 */
public interface HomeIndexView {

    void onPageReady();

    void onVisibilityChanged(boolean visible);
}
