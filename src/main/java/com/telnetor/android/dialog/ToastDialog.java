/*
 * Shows a centred loading box with a visible spinner, a dots label and an optional message taken
 * from the "messageTag" argument. setupView binds the views and makes the spinner and dots
 * visible. setupData then fills the text, so it needs the views bound first.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * Toast对话框
 */
public class ToastDialog extends BaseDialogFragment {

	public TextView messageView;

	public TextView dotsView;

	public ProgressBar progressBar;

	public String message;

	@Override
	public int getDialogId() {
		return R.layout.dialog_toast;
	}

	@Override
	public int getDialogTheme() {
		return R.style.Theme_Transparent_Without_Dummy;
	}

	@Override
	public void setupData(Bundle savedInstanceState) {
		Bundle extras = getArguments();
		// getArguments must be set when the dialog is created. Without a message, the layout's own
		// text stays and the dots are not rewritten.
		message = extras.getString("messageTag");
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			dotsView.setText(". . .");
		}
	}

	@Override
	public void setupView(View rootView, Bundle savedInstanceState) {
		messageView = (TextView) ViewUtils.findView(rootView, R.id.message);
		progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.progressbar);
		dotsView = (TextView) ViewUtils.findView(rootView, R.id.dots);
		progressBar.setVisibility(View.VISIBLE);
		dotsView.setVisibility(View.VISIBLE);
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}

}
