/*
 * Shows a centered notice with a message and a single button, taking both texts from the
 * "messageTag" and "okTag" arguments. The close icon and the button both report to the shared
 * onClickListener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 通用提示框
 * 
 */
public class EnlightenDialog extends BaseDialogFragment {

	@Override
	public void setupData(Bundle savedInstanceState) {

	}
	
	@Override
	public int getDialogTheme() {
		return 2131886361;
	}

	@Override
	public void setupView(View view, Bundle savedInstanceState) {
		((ImageView)ViewUtils.findView(view, R.id.close_button)).setOnClickListener(onClickListener);
		
		Bundle bundle = getArguments();
		
		// These texts are set with no emptiness check; a missing key gives null, which the
		// TextView shows as empty text.
		String message = bundle.getString("messageTag");
		String ok = bundle.getString("okTag");
		
		TextView messageView = 	(TextView)ViewUtils.findView(view, R.id.message);
		messageView.setText(message);
		
		TextView okView = (TextView)ViewUtils.findView(view, R.id.button);
		okView.setText(ok);
		okView.setOnClickListener(onClickListener);
		
	}

	@Override
	public int getDialogId() {
		return 2131493173;
	}
	
	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}

}
