/*
 * Scroll listener that hides a button after the list scrolls down more than 20 px and shows it
 * again after more than 20 px of upward scroll. It reports each change once through
 * OnButtonVisibilityListener. scrollDistance sums only movement that could flip the current state,
 * and it resets to 0 after each flip.
 */
package com.telnetor.android.widget;

import androidx.recyclerview.widget.RecyclerView;

public class ButtonScrollListener extends RecyclerView.OnScrollListener {

    public OnButtonVisibilityListener listener;
    public int scrollDistance = 0;
    public boolean visible = true;

    public interface OnButtonVisibilityListener {
        void onShow();
        void onHide();
    }

    public ButtonScrollListener(OnButtonVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 如果滚动距离超过阈值且按钮当前可见，则隐藏按钮
        if (scrollDistance > 20 && visible) {
            visible = false;
            listener.onHide();
            scrollDistance = 0; // 重置滚动距离
        }
        // 如果向上滚动且按钮不可见，则显示按钮
        else if (scrollDistance < -20 && !visible) {
            visible = true;
            listener.onShow();
            scrollDistance = 0; // 重置滚动距离
        }

        // 更新滚动距离
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
