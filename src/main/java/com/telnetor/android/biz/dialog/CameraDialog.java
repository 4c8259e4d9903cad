/*
 * Shows a full-screen, centered dialog with a picture button and a video button that both play an
 * enter animation. Taps on them and on the background go to one click listener.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;

public class CameraDialog extends BaseDialogFragment {
	/**
	 * Public, so code outside the class can compare a clicked view against these two buttons.
	 */
	public CircleImageView pictureView;
	public CircleImageView videoView;
	LinearLayout backgroundLayout;
	@Override
	public int getLayoutId() {
		return R.layout.camera_dialog_layout;
	}

	@Override
	public void initData(Bundle bundle) {
		if(clickListener!=null){
			pictureView.setOnClickListener(clickListener);
			videoView.setOnClickListener(clickListener);
			// A tap on the background also reaches the listener. Without a listener, none of the
			// three views react.
			backgroundLayout.setOnClickListener(clickListener);
		}
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		pictureView = (CircleImageView)ViewUtils.findViewInView(view, R.id.picture);
		videoView = (CircleImageView)ViewUtils.findViewInView(view, R.id.video);
		backgroundLayout = (LinearLayout)ViewUtils.findViewInView(view, R.id.camera_background);
		// The animations start while the view is built, before applyWindowAttributes sizes the
		// window.
		pictureView.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.camera_enter));
		videoView.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.camera_enter));
		
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	public int getWidth() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager WM = activity.getWindowManager();
		WM.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	public int getStyle() {
		return R.style.cameraDialog;
	}

	@Override
	public int getHeight() {
		// Together with the display-width getWidth, this sizes the window to the whole display in
		// pixels.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager WM = activity.getWindowManager();
		WM.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
