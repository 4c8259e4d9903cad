/*
 * Sizes a dropdown popup so that it fills the space from the bottom of its anchor to the bottom of
 * the screen. Both showAsDropDown overloads compute the height the same way and then defer to
 * PopupWindow, so any change to the rule must be made in both. The height is recomputed only when
 * the content view's context is an Activity; otherwise the earlier height stays. Any exception
 * during sizing or showing is caught and dropped, and the popup then does not show.
 */
package com.telnetor.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.telnetor.android.util.ScreenUtils;

/**
 * @改动pupwindow 高度自适应：即显示不全的情况
 */
public class MypopupWindow extends PopupWindow {
	public MypopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public MypopupWindow(Context context) {
		super(context);
	}

	public MypopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MypopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		try {
			if(getContentView() != null && getContentView().getContext() != null  && getContentView().getContext() instanceof Activity){
				Activity parentActivity = (Activity) getContentView().getContext();
				Rect rect = new Rect();
				// rect.bottom is the anchor's visible bottom edge in screen coordinates; on a 1920
				// px screen with a bottom of 400, the popup gets 1520 px.
				anchor.getGlobalVisibleRect(rect);
				int height = 0;
				// With a navigation bar the display metrics height is used; otherwise ScreenUtils
				// supplies the screen height.
				if (ScreenUtils.hasNavigationBar(parentActivity)) {
					height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
				}else{
					height = ScreenUtils.getScreenHeight(parentActivity) - rect.bottom;
				}
				int h = height;
				setHeight(h);
			}
			super.showAsDropDown(anchor, xoff, yoff);
		} catch (Exception e) {
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		try {
			if(getContentView() != null && getContentView().getContext() != null  && getContentView().getContext() instanceof Activity){
				Activity parentActivity = (Activity) getContentView().getContext();
				Rect rect = new Rect();
				anchor.getGlobalVisibleRect(rect);
				int height = 0;
				if (ScreenUtils.hasNavigationBar(parentActivity)) {
					height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
				}else{
					height = ScreenUtils.getScreenHeight(parentActivity) - rect.bottom;
				}
				int h = height;
				setHeight(h);
			}
			super.showAsDropDown(anchor);
		} catch (Exception e) {
		}
	}
}
