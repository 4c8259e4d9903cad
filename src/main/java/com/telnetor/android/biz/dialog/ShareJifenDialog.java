/*
 * Shows a dialog with an optional message from the messageTag argument, a button and a close icon.
 * Both controls go to the shared click listener when one exists.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

public class ShareJifenDialog extends BaseDialogFragment {

	Button getHongbaoButton;
	ImageView closeButton;
	TextView messageText;
	@Override
	public int getLayoutId() {
		return R.layout.share_jifen_dialog_layout;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Logger.info("====bundle ===" + savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must be non-null. An empty or missing message hides the text view.
		String messageTag = bundle.getString("messageTag");
		if(!TextUtils.isEmpty(messageTag)){
			messageText.setText(messageTag);
		}else{
			messageText.setVisibility(View.GONE);
		}
		if(clickListener != null){
			getHongbaoButton.setOnClickListener(clickListener);
			closeButton.setOnClickListener(clickListener);
		}
	}

	@Override
	public void initView(View dialogView,Bundle savedInstanceState) {
		getHongbaoButton = ViewUtils.findViewInView(dialogView, R.id.get_hongbao);
		closeButton = ViewUtils.findViewInView(dialogView, R.id.close_dialog);
		messageText = ViewUtils.findViewInView(dialogView, R.id.message);
	}

	@Override
	public int getGravity() {
		return -1;
	}

	@Override
	public int getStyle() {
		return R.style.ShareDialogTheme;
	}

	/**
	 * Overridden only to log, without calling super, so any window attributes the base class would
	 * apply are skipped for this dialog.
	 */
	@Override
	public void applyWindowAttributes() {
		Logger.info("===setDialogLocation==");
	}
}
