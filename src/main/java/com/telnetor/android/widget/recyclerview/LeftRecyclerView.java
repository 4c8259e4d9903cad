/*
 * A RecyclerView that runs its normal touch handling and logs each action, but always reports the
 * event as consumed.
 */
package com.telnetor.android.widget.recyclerview;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telnetor.android.util.Logger;

public class LeftRecyclerView extends RecyclerView {
    public LeftRecyclerView(Context context) {
        super(context);
    }

    public LeftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true whatever RecyclerView returned keeps every event of a gesture coming to this
     * view and stops it from passing up to the parent's onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        Logger.error("===MotionEvent====" + e.getAction());

        return true;
    }
}
