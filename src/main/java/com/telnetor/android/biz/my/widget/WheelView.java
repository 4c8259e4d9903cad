/*
 * The view keeps only currentItem, and the adapter supplies the row views. Every change of item
 * goes through setCurrentItem, which clamps the index, redraws the rows with showItems and then
 * calls the listeners. onTouchEvent turns vertical drag distance into a whole number of rows for
 * setCurrentItem, so a drag past either end stops at the first or last item.
 */
package com.telnetor.android.biz.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the current item between its neighbours, and a drag up or down moves
 * the current item one row for each row height dragged.
 */
public class WheelView extends LinearLayout {

    /**
     * This is odd, so VISIBLE_ITEMS / 2, which is 1, is the middle row that holds the current
     * item.
     */
    private static final int VISIBLE_ITEMS = 3;

    private AbstractWheelTextAdapter adapter;

    private int currentItem;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Clamps the old index against the new adapter's count. showItems runs afterwards in every
        // case, because setCurrentItem returns early when the item does not change.
        setCurrentItem(currentItem);
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Clamps the index to the adapter's items; listeners hear of a change. */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or an empty one the count is 0, so min gives -1 and max lifts it to 0.
        // Example: with 10 items, index 12 becomes 9.
        int item = Math.max(0, Math.min(index, count - 1));
        if (item == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = item;
        showItems();
        // Iterating over a copy lets a listener add listeners during the call without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void showItems() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Existing children are offered to the adapter for reuse. Row i shows item currentItem
            // - 1 + i, so at item 0 the top row asks for index -1, which the adapter draws empty.
            View cached = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getItem(currentItem - VISIBLE_ITEMS / 2 + i, cached, this);
            row.setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            // A view the adapter made new replaces the child in the same slot, so the rows stay in
            // top-to-bottom order.
            if (row != cached) {
                if (cached != null) {
                    removeViewAt(i);
                }
                addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row height comes from the first child, so no drag moves the wheel before the rows are
        // laid out.
        int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on down is what makes the view receive the move events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rowHeight > 0 && Math.abs(event.getY() - lastY) >= rowHeight) {
                    // Dragging up gives a positive count and moves to later items. Example:
                    // rowHeight 50, lastY 300 and y 190 give (300-190)/50, truncated to 2 rows,
                    // and lastY becomes 200. The 10 pixels left over carry into the next move.
                    int rows = (int) ((lastY - event.getY()) / rowHeight);
                    lastY -= rows * rowHeight;
                    setCurrentItem(currentItem + rows);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
