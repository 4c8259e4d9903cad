/*
 * LinearLayout that infers whether the keyboard is showing from its own bottom edge during layout.
 * It records the largest bottom seen, treats a bottom above that maximum as the keyboard being
 * shown and a later return to the maximum as the keyboard being hidden. Each state goes to the
 * listener as a code: -1 on the first layout, -3 while shrunk and -2 when restored.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 描述：监听键盘变化的布局
 */
public class KeyboardLayout extends LinearLayout {

    private static final String TAG = KeyboardLayout.class.getSimpleName();
    private boolean initialized = false;
    private boolean keyboardShown = false;
    private int maxBottom;//记录layout最大bottom值

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initialized = true;
            // The first layout's bottom becomes the reference height.
            maxBottom = b;
            if (listener != null) {
                listener.onStateChanged(-1);//初始化
            }
        } else {
            maxBottom = maxBottom < b ? b : maxBottom;
        }
        // Fires on every layout while the view is shrunk, not only the first one, so a listener
        // can receive -3 repeatedly.
        if (initialized && maxBottom > b) {
            keyboardShown = true;
            if (listener != null) {
                listener.onStateChanged(-3);//键盘弹起
            }
        }
        // A bottom of 1800 at first, 1000 with the keyboard up and then 1800 again gives -1, then
        // -3, then -2; -2 is sent only once because keyboardShown is reset.
        if (initialized && keyboardShown && maxBottom == b) {
            keyboardShown = false;
            if (listener != null) {
                listener.onStateChanged(-2);//键盘关闭
            }
        }
    }

    /**
     * While null, layout changes are tracked but not reported, and a listener set later misses the
     * -1 from the first layout.
     */
    private OnKeyboardStateChangedListener listener;

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardStateChangedListener {
        void onStateChanged(int state);
    }
}
