/*
 * Subclasses override onLoadNextPage. The check runs only when a scroll settles, not on every
 * scrolled frame.
 */
package com.telnetor.android.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadNextPage once the list has stopped scrolling with its last item on screen.
 */
public class BottomScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        // This takes the last attached child. If its adapter position is at least itemCount-1 (for
        // example position 19 of 20 items), the end of the list has been reached.
        View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (last != null && layoutManager.getPosition(last) >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
