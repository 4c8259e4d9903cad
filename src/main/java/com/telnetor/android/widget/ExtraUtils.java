package com.telnetor.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Clears a live room's screen by swiping: a horizontal drag on the touch area slides the bound
 * overlay (chat, top bar, buttons) off to the right or back in. Released past a third of its width
 * the overlay goes the rest of the way, otherwise it springs back.
 */
public class ExtraUtils {

    private final int touchSlop;
    private View overlay;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public ExtraUtils(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void bind(View overlay) {
        this.overlay = overlay;
    }

    public void attach(View overlay) {
        bind(overlay);
    }

    /**
     * True while the overlay is being dragged or is not at rest on screen.
     */
    public boolean isActive() {
        return overlay != null && (dragging || overlay.getTranslationX() != 0);
    }

    public boolean handleTouch(MotionEvent event) {
        return onTouch(event);
    }

    public boolean onTouch(MotionEvent event) {
        if (overlay == null) {
            return false;
        }
        int width = overlay.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslation = overlay.getTranslationX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    overlay.setTranslationX(Math.max(0, Math.min(width, startTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float moved = overlay.getTranslationX() - startTranslation;
                    float target = startTranslation;
                    if (Math.abs(moved) > width / 3F) {
                        target = moved > 0 ? width : 0;
                    }
                    ObjectAnimator.ofFloat(overlay, "translationX", overlay.getTranslationX(), target).setDuration(200).start();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
