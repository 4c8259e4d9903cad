/*
 * Popup window type that adds nothing to MypopupWindow; each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.telnetor.android.ui.index.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telnetor.android.widget.MypopupWindow;

public class RegionWindow extends MypopupWindow {

    public RegionWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public RegionWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
