/*
 * A RecyclerView that tells one listener which child view is first on screen and where that item
 * is placed. After every layout it reports child 0. While scrolling it reports again only when a
 * different view becomes child 0. firstChild keeps the view last seen, which filters out repeat
 * reports during scrolling.
 */
package com.telnetor.android.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * OnItemScrollChangeListener 获得首位item变化
 */
public class MyRecyclerView extends RecyclerView {
    private OnItemScrollChangeListener scrollListener;
    private View firstChild;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    RecyclerView.OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed on every layout even with no listener, so later scroll checks compare against
        // the current first child.
        firstChild = getChildAt(0);
        if (scrollListener != null) {
            int firstChildPosition = getChildPosition(firstChild);
            scrollListener.onItemScrolled(firstChild, firstChildPosition);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);


        View childAt = getChildAt(0);
        // The check compares view objects, not positions, and a null child, as in an empty list,
        // is skipped.
        if (scrollListener != null && childAt != null && childAt != firstChild) {
            firstChild = childAt;
            // Gives the item's position in the layout.
            int firstChildPosition = getChildLayoutPosition(firstChild);
            scrollListener.onItemScrolled(firstChild, firstChildPosition);
        }
    }

    /**
     * item显示移动到顶端的监听器
     */
    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Callback invoked when the first visible item of this
     * MyRecyclerView changes.
     */

    public interface OnItemScrollChangeListener {
        /**
         * itemView is the first child view and position is its item position.
         */
        void onItemScrolled(View itemView, int position);
    }
}
