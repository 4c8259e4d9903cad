package com.telnetor.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small window that floats over the page at a fixed place, such as the live player that stays
 * on screen once its header is scrolled away. show() lays it over the activity's content and tells
 * whether it is on screen; a tap goes to the FloatViewClickListener.
 */
public class FloatView extends FrameLayout {

    private final int x;
    private final int y;
    private FloatViewClickListener floatViewClickListener;

    public interface FloatViewClickListener {
        void onClick();
    }

    /**
     * @param x        left edge of the window in pixels
     * @param y        top edge of the window in pixels
     * @param layoutId layout of the window's content
     */
    public FloatView(Context context, int x, int y, int layoutId) {
        super(context);
        this.x = x;
        this.y = y;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        setOnClickListener(v -> {
            if (floatViewClickListener != null) {
                floatViewClickListener.onClick();
            }
        });
    }

    public void setFloatViewClickListener(FloatViewClickListener listener) {
        this.floatViewClickListener = listener;
    }

    public boolean show() {
        if (getParent() != null) {
            return true;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.leftMargin = x;
        lp.topMargin = y;
        content.addView(this, lp);
        return true;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
