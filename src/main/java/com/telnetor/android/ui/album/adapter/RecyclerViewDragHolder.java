/*
 * Builds a swipe-to-reveal list row. A DragLinearLayout stacks a hidden view, wrapped in a gravity
 * LinearLayout, beneath a content view. A ViewDragHelper slides the content horizontally to expose
 * the hidden view. The constructor stores the views and runs init, which builds the layout,
 * applies the edge mode, adds both views and wraps the layout in a DragViewHolder. That holder
 * calls the subclass's bindDragView. getDragHolder turns a holder handed back by a RecyclerView
 * into its owning RecyclerViewDragHolder.
 */
package com.telnetor.android.ui.album.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewDragHolder {

    public Context context;
    public DragLinearLayout dragLayout;
    public DragViewHolder dragViewHolder;
    public int edgeMode;

    public View contentView, hiddenView;


    /**
     * init, and through it bindDragView, runs inside this constructor. Fields that a subclass sets
     * in its own constructor are therefore still unset when bindDragView runs.
     */
    public RecyclerViewDragHolder(Context context, View hiddenView, View contentView,int edgeMode) {
        this.edgeMode = edgeMode;
        this.hiddenView = hiddenView;
        this.contentView = contentView;
        this.context = context;
        init();
    }

    public class DragViewHolder extends RecyclerView.ViewHolder{

        public RecyclerViewDragHolder owner;

        /**
         * owner is always the enclosing RecyclerViewDragHolder here, because init passes this.
         */
        public DragViewHolder(RecyclerViewDragHolder owner,View itemView) {
            super(itemView);
            this.owner = owner;
            bindDragView(itemView);
        }
    }

    public final void init(){
        dragLayout = new DragLinearLayout(context);
        dragLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The edge mode is set before setViews because createGravityWrapper reads it to pick END
        // or START gravity for the hidden view.
        dragLayout.setEdgeMode(edgeMode);
        dragLayout.setViews(contentView,hiddenView);
        dragViewHolder = new DragViewHolder(this,dragLayout);
    }

    public abstract void bindDragView(View dragView);

    /**
     * Precondition: the holder must be a DragViewHolder, or the cast throws ClassCastException.
     */
    public static RecyclerViewDragHolder getDragHolder(RecyclerView.ViewHolder viewHolder){
        return ((DragViewHolder)viewHolder).owner;
    }

    public DragViewHolder getDragViewHolder(){
        return dragViewHolder;
    }


    /**
     * A FrameLayout whose first child is the hidden-view wrapper and whose second child, drawn on
     * top, is the content view. state records whether the last release left the row open or at
     * rest.
     */
    public class DragLinearLayout extends FrameLayout {

        public ViewDragHelper dragHelper;

        private static final int ITEM_STATE_OPEN = 1;

        private static final int ITEM_STATE_REST = 2;

        public int state = ITEM_STATE_REST;

        private static final int EDGE_LEFT = 1;

        private static final int EDGE_RIGHT = 2;

        /**
         * Values 1 (left) and 2 (right) choose which side the content slides away from.
         * setEdgeMode enables left-edge tracking for any value other than 2.
         */
        public int edgeMode = EDGE_RIGHT;

        public int openOffset, restPosition;

        public View hiddenView, contentView;

        /**
         * Fraction of openOffset that the content must pass on release to change state. With a 200
         * px hidden view the threshold is 40 px.
         */
        public float openRatio = 0.2f;

        public void setViews(View contentView, View hiddenView) {
            this.contentView = contentView;
            this.hiddenView = hiddenView;
            restPosition = 0;
            addView(createGravityWrapper(hiddenView));
            addView(contentView);
        }

        public void setEdgeMode(int mode) {
            this.edgeMode = mode;
            dragHelper.setEdgeTrackingEnabled(edgeMode != EDGE_RIGHT ? ViewDragHelper.EDGE_LEFT : ViewDragHelper.EDGE_RIGHT);
        }

        public DragLinearLayout(Context context) {
            super(context);
            initDragHelper();
        }

        public final View createGravityWrapper(View hiddenView) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(edgeMode == EDGE_RIGHT ? Gravity.END : Gravity.START);
            linearLayout.addView(hiddenView);
            return linearLayout;
        }

        /**
         * This runs from the constructor while edgeMode is still EDGE_RIGHT, so tracking starts on the
         * right edge until setEdgeMode is called.
         */
        public final void initDragHelper() {
            dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
            dragHelper.setEdgeTrackingEnabled(edgeMode != EDGE_RIGHT ? ViewDragHelper.EDGE_LEFT : ViewDragHelper.EDGE_RIGHT);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // openOffset comes from the hidden view's width at its last layout. It stays 0 until
            // that view has been laid out, and a zero measure spec leaves it untouched.
            if (widthMeasureSpec != 0)
                this.openOffset = hiddenView.getWidth();
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // Keeps a smoothSlideViewTo animation moving one frame at a time until the helper
            // reports it has settled.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // At rest the hidden view is made GONE before a new gesture, so nothing shows beneath
            // the content until it moves.
            if (state == ITEM_STATE_REST)
                hiddenView.setVisibility(View.GONE);
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            dragHelper.processTouchEvent(ev);
            // Returning true keeps the rest of the gesture coming to this layout, so the drag
            // helper sees every move and the final up event.
            return true;
        }

        public class DragCallback extends ViewDragHelper.Callback {

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Captures the content view even when the touch began on the edge and not on the
                // content itself.
                dragHelper.captureChildView(contentView, pointerId);
                if (openOffset != 0)
                    hiddenView.setVisibility(View.GONE);
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == contentView;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // restPosition is 0, so the hidden view is visible whenever the content is shifted
                // at all and GONE once it is back at 0.
                if (left != restPosition) {
                    if (hiddenView.getVisibility() == View.GONE)
                        hiddenView.setVisibility(View.VISIBLE);
                } else {
                    if (hiddenView.getVisibility() == View.VISIBLE)
                        hiddenView.setVisibility(View.GONE);
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (releasedChild != contentView)
                    return;
                if (edgeMode == EDGE_LEFT) {
                    int finalLeft;
                    // Left mode: a release at or beyond the threshold toggles the row. A closed
                    // row opens to +openOffset, and an open row dragged past the threshold closes.
                    // A release short of the threshold always returns to rest.
                    if (contentView.getLeft() >= (int) (openOffset * openRatio)) {
                        if (state != ITEM_STATE_OPEN) {
                            finalLeft = openOffset;
                            state = ITEM_STATE_OPEN;
                        } else {
                            finalLeft = restPosition;
                            state = ITEM_STATE_REST;
                        }
                    } else {
                        finalLeft = restPosition;
                        state = ITEM_STATE_REST;
                    }
                    if (dragHelper.smoothSlideViewTo(contentView, finalLeft, 0)) {
                        ViewCompat.postInvalidateOnAnimation(DragLinearLayout.this);
                    }

                    invalidate();
                } else {
                    int finalLeft;
                    // Right mode, mirrored: with openOffset 200, a release at left -50 (at or
                    // below -40) opens a closed row to -200 or closes an open one. A release at
                    // -30 snaps back to 0.
                    if (contentView.getLeft() <= -(int) (openOffset * openRatio)) {
                        if (state != ITEM_STATE_OPEN) {
                            finalLeft = -openOffset;
                            state = ITEM_STATE_OPEN;
                        } else {
                            finalLeft = restPosition;
                            state = ITEM_STATE_REST;
                        }
                    } else {
                        finalLeft = restPosition;
                        state = ITEM_STATE_REST;
                    }
                    if (dragHelper.smoothSlideViewTo(contentView, finalLeft, 0)) {
                        ViewCompat.postInvalidateOnAnimation(DragLinearLayout.this);
                    }
                    invalidate();
                }
            }



            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                //允许水平移动
                if (edgeMode == EDGE_LEFT) {
                    // Left mode holds a moving content view to [0, openOffset]. A move past a
                    // limit is pinned to that limit only while dx still points outward.
                    if (left > openOffset && dx > 0)
                        return openOffset;
                    else if (left < 0 && dx < 0)
                        return 0;
                    else
                        return left;
                } else {
                    // Right mode holds the content to [-openOffset, 0]. For example, with
                    // openOffset 200, left -230 with dx < 0 returns -200.
                    if (left > 0 && dx > 0)
                        return 0;
                    else if (left < -openOffset && dx < 0)
                        return -openOffset;
                    else
                        return left;
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                //设置横向拖动距离
                return child == contentView ? child.getWidth() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                //设置竖向拖动距离
                return child == contentView ? child.getHeight() : 0;
            }


        }
    }
}
