/*
 * FrameLayout that keeps a list of avatar URLs, a Random, a Handler bound to the constructing
 * thread's looper, a running flag and a 1500 ms interval as state. Detaching from the window calls
 * stopBubbles.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleAvatarView extends FrameLayout {
    public List<String> avatarUrls = new ArrayList<>();
    public Random random = new Random();
    public Handler handler = new Handler();
    public boolean running = false;
    public int intervalMs = 1500;

    public BubbleAvatarView(Context context) {
        super(context);
    }

    public BubbleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBubbles();
    }

    public void stopBubbles() {

    }

    public void setAvatarUrls(List<String> urls) {
        // Copies the list, so later changes to the caller's list do not reach this view. A null
        // argument throws NullPointerException.
        avatarUrls = new ArrayList<>(urls);
    }
}
