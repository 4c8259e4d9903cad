package com.telnetor.android.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A message bar laid over the top of an activity's content: the caller fills its layout through
 * findView, show() puts it on screen and it takes itself away after the duration.
 */
public class StatusBarStateHolder {

    private final Activity activity;
    private View contentView;
    private long duration;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public StatusBarStateHolder(Activity activity) {
        this.activity = activity;
    }

    public StatusBarStateHolder setContentLayout(int layoutId) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        contentView = LayoutInflater.from(activity).inflate(layoutId, content, false);
        return this;
    }

    /**
     * Time in milliseconds the bar stays up; 0 keeps it until dismiss().
     */
    public StatusBarStateHolder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public StatusBarStateHolder setOnClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
        return this;
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || contentView.getParent() != null) {
            return;
        }
        content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration > 0) {
            contentView.postDelayed(dismissTask, duration);
        }
    }

    public void dismiss() {
        if (contentView == null) {
            return;
        }
        contentView.removeCallbacks(dismissTask);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
