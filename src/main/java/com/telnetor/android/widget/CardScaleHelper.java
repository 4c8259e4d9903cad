/*
 * Scales cards in a horizontal RecyclerView as it scrolls: the current card shrinks from 1 toward
 * minScale while its neighbours grow from minScale toward 1, in proportion to how far the scroll
 * has moved off the current card. attachRecyclerView must be called first. It stores the view and
 * itemSpace, adds a listener that sums dx into scrolledDistance, and attaches
 * CardLinearSnapHelper. Position and scale come from that summed distance rather than from layout,
 * so they stay correct only while itemSpace matches each card's real stride.
 */
package com.telnetor.android.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardScaleHelper {

    /**
     * Scale of cards away from the current one; 0.9 means 90%.
     */
    public float minScale = 0.9f;

    public RecyclerView recyclerView;

    public int currentPosition = 0; // position

    /**
     * Sum of all horizontal scroll deltas since attach; vertical movement is ignored.
     */
    public int scrolledDistance = 0; // distance

    public CardLinearSnapHelper snapHelper = new CardLinearSnapHelper();

    /**
     * for child view scale left and right
     */
    private void onScrolledChangedCallback() {
        // Example: itemSpace 300, currentPosition 1, scrolledDistance 390 gives offset 90 and
        // percentage 0.3. The current card scales to 1 - 0.1 × 0.3 = 0.97, and its neighbours to
        // 0.9 + 0.1 × 0.3 = 0.93.
        int offset = scrolledDistance - (currentPosition) * itemSpace;
        float percentage = (float) (Math.abs(offset) * 1.0 / itemSpace);
        percentage = Math.max(percentage, 0.0001F);
        View leftView = null;
        View currentView = null;
        View rightView = null;
        View secondLeftView = null;
        if (currentPosition > 0) {
            leftView = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
        }
        currentView = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
        if (currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
            rightView = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
        }
        // The card two positions ahead is reset to minScale, so it enters the screen at the small
        // size.
        if (currentPosition < recyclerView.getAdapter().getItemCount() - 2) {
            secondLeftView = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 2);
        }
        if (leftView != null) {
            leftView.setScaleY(minScale + (1 - minScale) * percentage);
            leftView.setScaleX(minScale + (1 - minScale) * percentage);
        }
        if (currentView != null) {
            currentView.setScaleY(1 + (minScale - 1) * percentage);
            currentView.setScaleX(1 + (minScale - 1) * percentage);
        }
        if (rightView != null) {
            rightView.setScaleY(minScale + (1 - minScale) * percentage);
            rightView.setScaleX(minScale + (1 - minScale) * percentage);
        }
        if (secondLeftView != null) {
            secondLeftView.setScaleY(minScale);
            secondLeftView.setScaleX(minScale);
        }
    }

    public int itemSpace;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only horizontal movement changes the stored distance and the scales.
            if (dx != 0) {
                scrolledDistance += dx;
                updateCurrentPosition();
                onScrolledChangedCallback();
            }
        }
    };

    /**
     * 外面调用的入口
     *
     * @param mRecyclerView recyclerview
     * @param itemWidth     item宽
     * @param windowPadding 需要目标居中的padding
     */
    public void attachRecyclerView(RecyclerView mRecyclerView, int itemWidth, int windowPadding) {
        if (mRecyclerView == null) {
            return;
        }
        recyclerView = mRecyclerView;
        // Stride of one card; for example, 280px width plus 20px padding gives 300.
        itemSpace = itemWidth + windowPadding;
        recyclerView.addOnScrollListener(mOnScrollListener);
        scrollToCurrentPosition();
        // SnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so any
        // existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 记录被选中的item position
     */
    public final void updateCurrentPosition() {
        // Returns before an itemSpace of 0 can divide by zero.
        if (itemSpace <= 0) {
            return;
        }
        int offset = Math.abs(scrolledDistance - (currentPosition) * itemSpace);
        // Position changes only once the scroll is a full itemSpace away from the current card.
        // The new position is then recomputed by integer division: a distance of 650 with
        // itemSpace 300 gives position 2.
        if (offset >= itemSpace) {
            currentPosition = scrolledDistance / itemSpace;
        }
    }

    public final void scrollToCurrentPosition() {
        // Posted so the scroll runs after the RecyclerView has laid out; applying the scales right
        // after it sets the neighbours' initial sizes.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(currentPosition);
                onScrolledChangedCallback();
            }
        });
    }
}
