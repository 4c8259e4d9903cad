package com.telnetor.android.widget.floatview;

import android.app.Activity;
import android.content.Context;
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
     * A single params object is shared. FloatView fills it in its constructor before addView uses
     * it.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private FloatView floatView = null;
    private boolean added = false;
    private Activity activity;
    private int offset = 20;
    private View.OnClickListener clickListener;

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

    /**
     * The view is added at most once per manager, and later calls do nothing. A listener set after
     * this is not passed to the existing view.
     */
    public void show() {
        if (!added) {
            floatView = new FloatView(activity, layoutParams, windowManager);
            floatView.setId(R.id.float_bear_id);
            floatView.setOnClickListener(clickListener);
            windowManager.addView(floatView, layoutParams);
            added = true;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
