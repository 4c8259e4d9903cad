/*
 * Shows a centred, 280dp-wide update prompt with an optional title and message and a download tip
 * chosen by the wifi flag. setWifi takes effect only when called before setupData runs. The
 * confirm button and the close icon share the base class onClickListener, so that handler must
 * tell them apart by view.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 更新提醒弹框
 */
public class UpdateDialog extends BaseDialogFragment {

	public TextView messageView;

	public TextView confirmView;

	public ImageView closeView;

	public TextView titleView;

	public TextView tipsView;

	public boolean wifi = true;

	@Override
	public int getDialogId() {
		return R.layout.dialog_update;
	}

	@Override
	public void setupData(Bundle savedInstanceState) {
		Bundle extras = getArguments();
		String message = extras.getString("messageTag");
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			// Lets long text scroll inside the TextView's fixed height.
			messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			// A missing title or message hides its view instead of leaving it blank.
			messageView.setVisibility(View.GONE);
		}
		String title = extras.getString("titleTag");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			titleView.setVisibility(View.GONE);
		}

		// wifi defaults to true, so the longer tip is shown unless setWifi(false) ran first.
		if (wifi) {
			tipsView.setText("您目前处于WiFi环境，下载不到30秒");
		} else {
			tipsView.setText("下载不到30秒");

		}

		// Without a listener neither button responds.
		if (onClickListener != null) {
			confirmView.setOnClickListener(onClickListener);
			closeView.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void setupView(View rootView, Bundle savedInstanceState) {
		messageView = (TextView) ViewUtils.findView(rootView, R.id.update_message);
		confirmView = (TextView) ViewUtils.findView(rootView, R.id.confirm);
		closeView = (ImageView) ViewUtils.findView(rootView, R.id.iv_close);
		titleView = (TextView) ViewUtils.findView(rootView, com.view.text.R.id.title);
		tipsView = (TextView) ViewUtils.findView(rootView, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
		// the value is read but not used
		getArguments().getBoolean("force");
	}

	@Override
	public int getDialogWidth() {
		return ViewUtils.dip2px(activity, 280f);
	}

	@Override
	public int getDialogTheme() {
		return R.style.Theme_Transparent_Update;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}

}
