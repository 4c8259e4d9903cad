/*
 * EditText that shows a clear icon at its right end while it has focus and holds text, and empties
 * the field when a touch is released over that icon. The icon is the last non-null right drawable
 * passed to the overridden setCompoundDrawables, so hiding it by passing null keeps the drawable
 * for later. A text watcher and onFocusChanged both reapply the show/hide rule.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 描述：一个带有清理按钮的编辑框
 */
public class ClearEditText extends EditText {

    /**
     * Last non-null right drawable; while it is null nothing is shown and touches are not checked
     * against an icon.
     */
    private Drawable clearIcon;
    /**
     * Bounds of the icon, read again on each release and used for the hit test.
     */
    private Rect iconBounds;

    public ClearEditText(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }


    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super, so the initial text and focus decide whether the icon shows at first.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        updateClearIcon();
        // Only onTextChanged acts, so every edit, including setText, reruns the show/hide rule.
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据文本框的编辑状态更新清除图标状态
     */
    private void updateClearIcon() {

        // Empty text or lack of focus hides the icon. Otherwise the remembered icon goes back on
        // the right, drawn with its existing bounds, since setCompoundDrawables does not size it.
        if (!hasFocus() || getText().toString().length() == 0)
            this.setCompoundDrawables(null, null, null, null);
        else
            this.setCompoundDrawables(null, null, clearIcon, null);
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
        clearIcon = null;
        iconBounds = null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {

        // Applies the same test as updateClearIcon: the icon shows only when the field is focused
        // and its text is not empty.
        if (hasFocus()) {
            if (getText().toString().length() == 0)
                this.setCompoundDrawables(null, null, null, null);
            else
                this.setCompoundDrawables(null, null, clearIcon, null);
        } else
            this.setCompoundDrawables(null, null, null, null);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 判断是否为抬起事件，是否有清除图标
        if (clearIcon != null && getCompoundDrawables()[2] != null
                && event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP with a displayed icon can clear the text. Touches from the start of the
            // gesture pass through unchanged.
            iconBounds = clearIcon.getBounds();

            // x is measured from the view's left edge.
            int x = (int) event.getX();
            // 确定点击在清除图标的范围内
            int iconCenter = this.getWidth() - this.getPaddingRight() - iconBounds.width() / 2;
            if (x > iconCenter
                    - iconBounds.width() / 2 && x < iconCenter + iconBounds.width() / 2) {
                // 设置中间内容为空
                this.setText("");
                // 取消事件
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        // The event, possibly turned into a cancel, still goes to EditText so that its touch
        // handling finishes.
        return super.onTouchEvent(event);
    }

    //继承复写此方法只要是为了捕捉对右侧图标的配置
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // Only a non-null right drawable replaces the remembered icon, so clearing the drawables
        // to hide it keeps the icon for the next time it is shown.
        if (right != null) {
            clearIcon = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
