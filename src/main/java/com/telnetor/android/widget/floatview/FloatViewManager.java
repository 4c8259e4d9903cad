/*
 * Shows one FloatView per manager over the given activity and takes it down when that activity is
 * destroyed. show builds the view with the manager's layout params, which the view fills in, then
 * adds it to the window manager and registers lifecycle callbacks on the application. When the
 * same activity is destroyed, the callback unregisters itself and removes the view.
 */
package com.telnetor.android.widget.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.telnetor.android.R;

/**
 * 功能描述：浮标控制类
 */
public class FloatViewManager {

    private WindowManager windowManager;
    /**
     * Shared with the FloatView, whose constructor sets its fields; that is why the view is built
     * before addView is called with these params.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private FloatView floatView = null;
    private boolean added = false;
    private Activity activity;
    private int offset = 20;
    private View.OnClickListener clickListener;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // The callbacks are application-wide, so the destruction of any other activity is
            // ignored.
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (floatView != null) {
                    // removeViewImmediate detaches the view before returning, and the reference is
                    // then dropped.
                    windowManager.removeViewImmediate(floatView);
                    floatView = null;
                }
            }
        }
    };

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

    public FloatViewManager(Activity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // Keeps repeated calls from adding a second view.
        if (!added) {
            floatView = new FloatView(activity, layoutParams, windowManager);
            floatView.setId(R.id.float_bear_id);
            floatView.setOnClickListener(clickListener);
            windowManager.addView(floatView, layoutParams);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            added = true;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
