package com.telnetor.android.widget;

/**
 * Page events of a PagerLayoutManager.
 */
public interface PagerListener {

    /** The first page has been laid out. */
    void onInitComplete();

    /** The list has settled on a page; isBottom is true for the last page. */
    void onPageSelected(int position, boolean isBottom);

    /** A page has left the screen; isNext is true when it went out toward the start. */
    void onPageRelease(boolean isNext, int position);
}
