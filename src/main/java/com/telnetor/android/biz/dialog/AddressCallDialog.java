/*
 * Shows a bottom-anchored, full-width sheet that lists phone numbers from the "callNums" argument
 * array, one row each, and sends taps on each number and on the background to the shared click
 * listener.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class AddressCallDialog extends BaseDialogFragment {
	LinearLayout callNumLayout;
	LinearLayout backgroundLayout;
	@Override
	public int getLayoutId() {
		return R.layout.address_call_dialog_layout;
	}

	@Override
	public void initData(Bundle bundle) {
		// Runs after initView, so backgroundLayout has already been found. Without a listener,
		// tapping the background does nothing.
		if(clickListener!=null){
			backgroundLayout.setOnClickListener(clickListener);
		}
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		callNumLayout = (LinearLayout)ViewUtils.findViewInView(view, R.id.call_num_layout);
		backgroundLayout = (LinearLayout)ViewUtils.findViewInView(view, R.id.address_call_background);
		// savedInstanceState here is the fragment arguments bundle handed in by
		// BaseDialogFragment. The "callNums" array must be present, because the loop reads its
		// length.
		String [] callnums = savedInstanceState.getStringArray("callNums");
		for(int i=0;i<callnums.length;i++){
			View callNumView = inflater.inflate(R.layout.call_num_item_layout, null);
			TextView callNumText = (TextView)ViewUtils.findViewInView(callNumView,R.id.call_num_txt);
			callNumText.setText(""+callnums[i]);
			callNumText.setOnClickListener(clickListener);
			// The number itself is the tag, so the listener can read which number was tapped from
			// the clicked view.
			callNumText.setTag(callnums[i]);
			callNumLayout.addView(callNumView);
		}
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getWidth() {
		// Full display width in pixels, which applyWindowAttributes copies into the window.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager WM = activity.getWindowManager();
		WM.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	public int getStyle() {
		return R.style.cameraDialog;
	}

}
