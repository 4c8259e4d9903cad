/*
 * Top-anchored, screen-sized dialog showing camera, recommend, column, draft, live and image
 * options. Argument flags and the signed-in user decide which optional entries become visible,
 * page-view analytics events are logged, and an animation starts on one view. setupData() then
 * attaches the shared click listener, relying on setupView() having already found the views. A
 * held bitmap is recycled when the dialog is dismissed.
 */
package com.telnetor.android.dialog;

import com.telnetor.android.R;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.my.bean.UserInfoBean;

import com.telnetor.android.util.ScreenUtils;
import com.telnetor.android.util.ViewUtils;

public class CameraDialog extends BaseDialogFragment {

	public ImageView imageView;
	public TextView cameraView;
	public TextView columnView;
	public TextView draftView;
	public TextView liveView;
	public TextView recommendView;
	/**
	 * Not read from arguments; a caller must set it before showing for the column entry to be
	 * considered.
	 */
	public boolean showColumn = false;
	public boolean isDraft = false;
	public boolean isLive = false;
	public boolean showRecommend = false;
	public View animView;
	public Bitmap bitmap;
	
	@Override
	public int getDialogId() {
		return 2131492987;
	}

	@Override
	public int getDialogTheme() {
		return 2131886357;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.TOP;
	}

	@Override
	public int getDialogWidth() {
		return ViewUtils.getScreenWidth(activity);
	}
	@Override
	public int getDialogHeight() {
		ViewUtils.getScreenHeight(activity);
		return ScreenUtils.getDisplayHeight(activity);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The bitmap is recycled before DialogFragment's dismiss handling and the field is nulled,
		// so a second dismiss skips it.
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDismiss(dialog);
	}
	
	@Override
	public void setupData(Bundle args) {
		// Runs after setupView(), so all six views are already bound; without a listener, none of
		// them react to clicks.
		if (onClickListener != null) {
			cameraView.setOnClickListener(onClickListener);
			recommendView.setOnClickListener(onClickListener);
			columnView.setOnClickListener(onClickListener);
			draftView.setOnClickListener(onClickListener);
			imageView.setOnClickListener(onClickListener);
			liveView.setOnClickListener(onClickListener);
		}
	}
	@Override
	public void setupView(View view, Bundle args) {
	    AnalyticsTracker.getInstance().onEvent("ugc_release_page_pv");
		// A missing key reads as false through Bundle.getBoolean, keeping that entry hidden.
		isDraft = getArguments().getBoolean("isDraft");
		isLive = getArguments().getBoolean("isLive");
		showRecommend = getArguments().getBoolean("showRecommend");
		cameraView = (TextView) ViewUtils.findView(view, 2131299812);
		recommendView = (TextView) ViewUtils.findView(view, 2131300077);
		columnView = (TextView) ViewUtils.findView(view, 2131296627);
		liveView = (TextView) ViewUtils.findView(view, 2131298963);
		draftView = (TextView) ViewUtils.findView(view, 2131297500);
		imageView = (ImageView) ViewUtils.findView(view, 2131297146);
		AnalyticsTracker.getInstance().onEvent("ugc_release_page_new_pv");
        UserInfoBean userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
        // The column entry needs both showColumn and a signed-in user whose titleLevel is exactly
        // 1.
        if (showColumn && userInfo != null && userInfo.titleLevel == 1) {
        	AnalyticsTracker.getInstance().onEvent("ugc_release_page_column_pv");
        	columnView.setVisibility(View.VISIBLE);
        }
		if(isDraft){
			AnalyticsTracker.getInstance().onEvent("ugc_release_page_load_pv");
			draftView.setVisibility(View.VISIBLE);
		}
		if(showRecommend){
			recommendView.setVisibility(View.VISIBLE);
		}
		if(isLive){
			liveView.setVisibility(View.VISIBLE);
		}
		animView = ViewUtils.findView(view, 2131299813);
		final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_7f010029);
		// The animation restarts each time the dialog's view is created.
		animView.startAnimation(animation);
	}

}
