/*
 * Bottom, full-width dialog with cancel and OK views sharing the dialog's click listener. It takes
 * the publish time from the "timeText" argument, which is shown after the prefix "发表时间：", and the
 * OK label from "okText". Missing or empty arguments leave the layout's text as it is.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

public class BottomAnonymousDialog extends BaseDialogFragment{
	public TextView closeView;
	public TextView okView;
	public TextView timeView;

	@Override
	public int getDialogId() {
		return 2131493004;
	}
	@Override
	public int getDialogTheme() {
		return 2131886928;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getDialogWidth() {
		// Width in pixels read from the default display metrics, so the dialog spans the display.
		DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
		return d.widthPixels;
	}
	
	@Override
	public void setupView(View view, Bundle args) {
		closeView = (TextView)ViewUtils.findView(view, R.id.tvCancel);
		okView = (TextView)ViewUtils.findView(view, R.id.tvOk);
		timeView = (TextView)ViewUtils.findView(view, R.id.title);
		// The listener is bound only here, so it must be set before the view is created.
		if(onClickListener!=null){
			closeView.setOnClickListener(onClickListener);
			okView.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void setupData(Bundle args) {
		String timeText = args.getString("timeText");
		if(!TextUtils.isEmpty(timeText)){
			timeView.setText("发表时间：" + timeText);
		}
		String okText = args.getString("okText");
		if(!TextUtils.isEmpty(okText)){
			okView.setText(okText);
		}
	}


}
