package com.telnetor.android.ui.index.fragment;

import android.widget.AbsListView;

/**
 * Joins the tab lists of a screen to its shared header: a list reports its scroll with its tab
 * position, and the screen hands the header's offset back to each list.
 */
public interface IndexScrollListener {

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pageIndex);

    void onHeaderOffset(int offset);
}
