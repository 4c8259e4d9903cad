/*
 * Joins a row's content view and swipe menu into one FrameLayout-based SwipeLayout that the
 * RecyclerView treats as a single item view through SwipeItemHolder. Subclasses find their views
 * in bindViews, which runs during construction. A ViewDragHelper drags the content view sideways
 * between rest and plus or minus the menu width, then settles it open or closed by a 20%
 * threshold. The menu is shown only while the content is away from rest.
 */
package com.telnetor.android.biz.album.adapter;

import android.content.Context;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class SwipeMenuHolder {
    private View contentView;
    private View menuView;
    private int swipeMode = SWIPE_RIGHT;
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    private SwipeItemHolder itemHolder;
    private Context context;

    /**
     * Fields are set before setupSwipeLayout, which runs the subclass bindViews before the
     * subclass constructor body.
     */
    public SwipeMenuHolder(Context context, View menuView, View contentView, int swipeMode) {
        this.swipeMode = swipeMode;
        this.menuView = menuView;
        this.contentView = contentView;
        this.context = context;
        setupSwipeLayout();
    }

    /**
     * The holder must be a SwipeItemHolder, or the cast throws ClassCastException.
     */
    public static SwipeMenuHolder getSwipeHolder(final RecyclerView.ViewHolder holder) {
        SwipeItemHolder h = (SwipeItemHolder) holder;
        return h.swipeHolder;
    }

    public abstract void bindViews(final View contentView);

    protected SwipeLayout swipeLayout;

    private void setupSwipeLayout() {
        swipeLayout = new SwipeLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        swipeLayout.setLayoutParams(lp);
        // Must come before setViews, because the menu wrapper's gravity is read from swipeMode
        // there.
        swipeLayout.setSwipeMode(swipeMode);
        swipeLayout.setViews(contentView, menuView);
        itemHolder = new SwipeItemHolder(this, swipeLayout);
    }

    public SwipeItemHolder getItemHolder() {
        return itemHolder;
    }

    public class SwipeItemHolder extends RecyclerView.ViewHolder {
        public SwipeMenuHolder swipeHolder;

        public SwipeItemHolder(SwipeMenuHolder swipeHolder, View itemView) {
            super(itemView);
            this.swipeHolder = swipeHolder;
            // Given the SwipeLayout itself, so lookups cover both the content and the menu.
            SwipeMenuHolder.this.bindViews(itemView);
        }
    }

    private class SwipeLayout extends FrameLayout {
        private ViewDragHelper dragHelper;
        private View contentView;
        private View menuView;
        private int restPosition;
        private int menuWidth;
        /**
         * The constructor's drag helper uses this default edge until setSwipeMode sets it again.
         */
        private int swipeMode = SWIPE_RIGHT;
        /**
         * With a 200px menu, the content must move at least 40px to open.
         */
        private float openThreshold = 0.2f;
        protected int openState = SwipeLayout.SWIPE_CLOSE_STATE;
        public static final int SWIPE_CLOSE_STATE = 2;
        public static final int SWIPE_OPEN_STATE = 1;

        public SwipeLayout(Context context) {
            super(context);
            setupDragHelper();
        }

        private View wrapContentInLayout(View contentView) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // For right-swipe the menu sits at the end, the side uncovered when the content slides
            // left.
            int g = (swipeMode == SWIPE_RIGHT) ? Gravity.END : Gravity.START;
            layout.setGravity(g);
            layout.addView(contentView);
            return layout;
        }

        private void setupDragHelper() {
            dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
            dragHelper.setEdgeTrackingEnabled((swipeMode == SWIPE_RIGHT) ?
                    ViewDragHelper.EDGE_RIGHT : ViewDragHelper.EDGE_LEFT);
        }

        public void setSwipeMode(int mode) {
            this.swipeMode = mode;
            dragHelper.setEdgeTrackingEnabled((swipeMode == SWIPE_RIGHT) ?
                    ViewDragHelper.EDGE_RIGHT : ViewDragHelper.EDGE_LEFT);
        }

        // The menu sits behind the content view, which is the one dragged aside
        public void setViews(View contentView, View menuView) {
            this.contentView = contentView;
            this.menuView = menuView;
            restPosition = 0;
            // The menu goes in first so the FrameLayout draws it beneath the content.
            addView(wrapContentInLayout(menuView));
            addView(contentView);
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // Moves the smoothSlideViewTo animation on one frame at a time until it ends.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Keeps the menu hidden before each new gesture while the row is closed.
            if (openState == SWIPE_CLOSE_STATE) {
                menuView.setVisibility(View.GONE);
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (widthMeasureSpec != 0) {
                // getWidth gives the last layout's width, so menuWidth stays 0 until the menu has
                // been laid out once.
                menuWidth = menuView.getWidth();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture's events coming to the drag helper.
            return true;
        }

        private class DragCallback extends ViewDragHelper.Callback {

            // Keeps the content within [0, menuWidth] or [-menuWidth, 0] depending on the swipe side
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The clamp applies only in the direction of motion: in right mode with a 200px
                // menu, dragging left to -250 gives -200.
                if (swipeMode == SWIPE_LEFT) {
                    if (left > menuWidth && dx > 0) {
                        left = menuWidth;
                    } else if (left < 0 && dx < 0) {
                        left = 0;
                    }
                } else {
                    if (left > 0 && dx > 0) {
                        left = 0;
                    } else if (left < -menuWidth && dx < 0) {
                        left = -menuWidth;
                    }
                }
                return left;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range for the content lets the drag helper take a drag on it even when
                // children would handle clicks.
                return (contentView == child) ? child.getWidth() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return (contentView == child) ? child.getHeight() : 0;
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == contentView;
            }

            // Opens the menu once dragged past the threshold, otherwise snaps back
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int pos = 0;
                if (releasedChild == contentView) {
                    if (swipeMode == SWIPE_LEFT) {
                        // With a 200px menu, releasing at 50 (at least 40) while closed opens to
                        // 200. A release while already open always settles back to rest.
                        if (contentView.getLeft() >= (int) (menuWidth * openThreshold) && openState != SWIPE_OPEN_STATE) {
                            pos = menuWidth;
                            openState = SwipeLayout.SWIPE_OPEN_STATE;
                        } else {
                            pos = restPosition;
                            openState = SwipeLayout.SWIPE_CLOSE_STATE;
                        }
                    } else {
                        if (contentView.getLeft() <= -(int) (menuWidth * openThreshold) && openState != SWIPE_OPEN_STATE) {
                            pos = -menuWidth;
                            openState = SwipeLayout.SWIPE_OPEN_STATE;
                        } else {
                            pos = restPosition;
                            openState = SwipeLayout.SWIPE_CLOSE_STATE;
                        }
                    }
                    // True means an animation has started, which computeScroll then continues.
                    if (dragHelper.smoothSlideViewTo(contentView, pos, 0)) {
                        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
                    }
                    SwipeLayout.this.invalidate();
                }
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Captures the content even when the edge touch did not start on it.
                dragHelper.captureChildView(contentView, pointerId);
                if (menuWidth != 0) {
                    menuView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The menu shows as soon as the content leaves rest and hides again when it
                // returns to 0.
                if (left != restPosition) {
                    if (menuView.getVisibility() == View.GONE) {
                        menuView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (menuView.getVisibility() == View.VISIBLE) {
                        menuView.setVisibility(View.GONE);
                    }
                }
                SwipeLayout.this.invalidate();
            }
        }
    }
}
