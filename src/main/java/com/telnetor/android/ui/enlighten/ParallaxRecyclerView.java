/*
 * Gives a RecyclerView an overscroll stretch: when a drag goes past the list's top or bottom edge,
 * the view is scaled vertically from that edge, and it springs back to normal size on release.
 * onInterceptTouchEvent watches each gesture and claims it once the finger moves past the touch
 * slop in a direction the list cannot scroll. onTouchEvent then turns the distance from initialY
 * into a scale through calculateScale and applies it with the pivot on the top or bottom edge. The
 * two methods share the tracked pointer id, the start point and the drag flag, so the intercept
 * pass must record them first. On ACTION_UP or ACTION_CANCEL, animateBack eases scaleY back to 1
 * and sets animating, which turns interception off until the next touch down.
 */
package com.telnetor.android.ui.enlighten;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ParallaxRecyclerView extends RecyclerView {

    /**
     * Duration in milliseconds of the spring-back animation started by animateBack.
     */
    private static final long ANIM_TIME = 300;
    /**
     * Signed distance of the latest ACTION_MOVE from initialY. On release in the both-edges case,
     * its sign picks the edge to animate back from; a positive value means the top.
     */
    private float dragDistance;
    /**
     * Minimum finger travel in pixels, scaled for the display, before a move counts as a stretch
     * and not as a tap or jitter.
     */
    private int touchSlop;
    /**
     * Y of the gesture's reference point in view coordinates; every drag distance and slop test is
     * measured from here.
     */
    private float initialY;
    /**
     * Set once travel passes touchSlop toward an edge. While it is true, onInterceptTouchEvent
     * returns true and keeps the gesture from child views.
     */
    private boolean isBeingDragged;
    private float scaleFactor;
    /**
     * Id of the finger whose y is tracked. After ACTION_UP or ACTION_CANCEL it is -1, which means
     * none; getPointerY turns that into -1.
     */
    private int activePointerId;
    private boolean animating;

    public ParallaxRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Read once from the platform ViewConfiguration, so the slop matches the system's own drag
        // threshold on this display.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Runs on ACTION_POINTER_UP. If the lifted finger was the tracked one, tracking moves to index
     * 1 when index 0 lifts, and to index 0 otherwise.
     */
    private void handlePointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }


    /**
     * Maps a non-negative drag distance to a scale between 1 and 1.2 through the easing curve 2p -
     * p², where p is the distance as a fraction of screen height, capped at 1. Example: 500 px on
     * a 2000 px screen gives p = 0.25, 2p - p² = 0.4375 and a scale of 1.0875; a drag of the full
     * height or more gives 1.2.
     */
    private float calculateScale(float targetDragDistance) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The cap at 1 keeps the scale from growing past 1.2, however far the finger travels.
        float dragPercent = Math.min(1f, (targetDragDistance / metrics.heightPixels));
        float extraOS = (2 * dragPercent - (float) Math.pow(dragPercent, 2));
        return 1.0f + extraOS / 5;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (animating && action == MotionEvent.ACTION_DOWN) {
            // A new touch ends the animating state
            animating = false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture records its own start point, even one that begins mid-list.
            activePointerId = ev.getPointerId(0);
            initialY = ev.getY(0);
        }
        // When the list is at neither edge, both probes are false and the list scrolls normally. A
        // disabled view or a running spring-back also falls through to RecyclerView.
        if (!isEnabled() || animating || (!canScrollUp() && !canScrollDown())) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //intercept the initial touch event
                activePointerId = ev.getPointerId(0);
                isBeingDragged = false;
                final float initialY = getPointerY(ev);
                if (initialY == -1) {
                    return super.onInterceptTouchEvent(ev);
                }
                this.initialY = initialY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return super.onInterceptTouchEvent(ev);
                }
                final float y = getPointerY(ev);
                if (y == -1) {
                    return super.onInterceptTouchEvent(ev);
                }

                // At the top only, a downward finger movement past the slop starts a stretch;
                // upward movement stays with normal scrolling.
                if (canScrollUp() && !canScrollDown()) {
                    final float yDiff = y - this.initialY;
                    if (yDiff > touchSlop && !isBeingDragged) {
                        isBeingDragged = true;
                    }
                } else if (!canScrollUp() && canScrollDown()) {
                    // At the bottom only, the test is mirrored: the finger must move up past the
                    // slop.
                    final float yDiff = this.initialY - y;
                    if (yDiff > touchSlop&& !isBeingDragged) {
                        isBeingDragged = true;
                    }
                } else if(canScrollUp()&&canScrollDown()) {
                    // When the list cannot scroll either way, travel in either direction counts.
                    final float yDiff = Math.abs(y - this.initialY);
                    if (yDiff > touchSlop&& !isBeingDragged) {
                        isBeingDragged = true;
                    }
                }else{
                    return super.onInterceptTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture is over. Dropping the tracked pointer makes the activePointerId
                // check ignore any later move that arrives without an ACTION_DOWN.
                activePointerId = -1;
                isBeingDragged = false;
                break;
        }

        if (intercepted || isBeingDragged) {
            // Was intercepted _or_ is being dragged, so
            // we steal the remaining touch events.
            return true;
        } else {
            // Don't steal/consume the remaining touch events.
            return super.onInterceptTouchEvent(ev);
        }
    }


    /**
     * Returns the tracked finger's y, or -1 when that pointer is not in this event; callers treat
     * -1 as having no position.
     */
    private float getPointerY(MotionEvent ev) {
        final int pointerIndex = ev.findPointerIndex(activePointerId);
        return pointerIndex < 0 ? -1 : ev.getY(pointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                isBeingDragged = false;
                break;
            // Each move recomputes the scale from the total distance to initialY instead of adding
            // increments, so the stretch follows the finger directly.
            case MotionEvent.ACTION_MOVE:
                final float y = getPointerY(event);
                if (canScrollUp() && !canScrollDown()) {
                    // Example: initialY 400 and y 700 give a dragDistance of 300; on a 2000
                    // px-high screen, p = 0.15 and the scale is 1.0555. Dragging back above the
                    // start returns the move to RecyclerView scrolling.
                    dragDistance = y - this.initialY;
                    if (dragDistance < 0) {
                        return super.onTouchEvent(event);
                    }
                    float targetScale = calculateScale(dragDistance);
                    scaleFactor = targetScale;
                    scaleFromTop(scaleFactor);
                    return true;
                } else if (!canScrollUp() && canScrollDown()) {
                    // Mirrored at the bottom: the distance grows as the finger moves up, and the
                    // pivot sits on the bottom edge.
                    dragDistance = initialY - y;
                    if (dragDistance < 0) {
                        return super.onTouchEvent(event);
                    }
                    float targetScale = calculateScale(dragDistance);
                    scaleFactor = targetScale;
                    scaleFromBottom(scaleFactor);
                    return true;
                } else if (canScrollUp() && canScrollDown()) {
                    // With no room to scroll either way, the sign picks the edge: a positive
                    // distance stretches from the top, a negative one from the bottom using its
                    // magnitude.
                    dragDistance = y - this.initialY;
                    if (dragDistance > 0) {
                        float targetScale = calculateScale(dragDistance);
                        scaleFactor = targetScale;
                        scaleFromTop(scaleFactor);
                    } else {
                        float targetScale = calculateScale(-dragDistance);
                        scaleFactor = targetScale;
                        scaleFromBottom(scaleFactor);
                    }
                    return true;
                } else {
                    // Mid-list the start point follows the finger, so a stretch begins where the
                    // list reaches an edge.
                    initialY = y;
                    return super.onTouchEvent(event);
                }


            // The newest finger becomes the active pointer; initialY shifts by the gap between
            // the fingers so the drag distance carries over.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                final float oldY = getPointerY(event);
                activePointerId = event.getPointerId(index);
                if (oldY != -1) {
                    // Example: a tracked finger at 600 with initialY at 400 is a 200 px drag. A
                    // new finger at 900 moves initialY to 700, which keeps the drag at 200.
                    initialY += event.getY(index) - oldY;
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, the stretch eases back from the same edge it was pulled from;
                // mid-list there is no stretch to undo.
                if (canScrollUp() && !canScrollDown()) {
                    animateBack(true);
                } else if (!canScrollUp() && canScrollDown()) {
                    animateBack(false);
                } else if (canScrollUp() && canScrollDown()) {
                    if (dragDistance > 0) {
                        animateBack(true);
                    } else {
                        animateBack(false);
                    }
                } else {
                    return super.onTouchEvent(event);
                }
                break;
        }
        // Each path that breaks out of the switch still lets RecyclerView process the event, so
        // scrolling and flinging keep working.
        return super.onTouchEvent(event);
    }

    private void scaleFromTop(float scale) {
        // A pivot at 0 keeps the top edge fixed, so the list stretches downward.
        setPivotY(0);
        setScaleY(scale);
    }

    private void scaleFromBottom(float scale) {
        // A pivot at the view height keeps the bottom edge fixed, so the list stretches upward.
        setPivotY(getHeight());
        setScaleY(scale);
    }

    /**
     * Animates scaleY from the current scale back to 1. While it runs, animating makes
     * onInterceptTouchEvent defer to RecyclerView until a new ACTION_DOWN.
     */
    private void animateBack(final boolean fromTop) {

        // Starts from getScaleY() and not from scaleFactor, so the spring-back begins from the
        // scale actually shown.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(getScaleY(), 1);
        valueAnimator.setDuration(ANIM_TIME);
        // A factor of 2 makes the ease-out steeper than the default of 1, so most of the shrink
        // happens early in the 300 ms.
        valueAnimator.setInterpolator(new DecelerateInterpolator(2));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = (float) animation.getAnimatedValue();
                // Using the same pivot as the stretch keeps the fixed edge in place while the
                // scale returns to 1.
                if (fromTop) {
                    scaleFromTop(scaleValue);
                } else {
                    scaleFromBottom(scaleValue);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();

    }

    // true when the list is at its top and cannot scroll up any further
    private boolean canScrollUp() {
        return !ViewCompat.canScrollVertically(this, -1);
    }

    // true when the list is at its bottom and cannot scroll down any further
    private boolean canScrollDown() {
        return !ViewCompat.canScrollVertically(this, 1);
    }
}
