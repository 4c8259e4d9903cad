/*
 * Shows a centered dialog, 320 dp wide, with a title, a text field, and OK and Cancel buttons,
 * prefilled from the "titleTag" and "messageTag" arguments. The keyboard is requested when the
 * view opens and hidden again on cancel. A "placeIds" list from the arguments is put on the OK
 * button's tag for the click listener.
 */
package com.telnetor.android.biz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class EditDialog extends BaseDialogFragment {
	public EditText inputEdit;
    Button okButton;
    Button cancelButton;
    TextView titleView;
	ArrayList<String> placeIds ;
	@Override
	public int getLayoutId() {
		return R.layout.edit_dialog_layout;
	}

	@Override
	public void initData(Bundle bundle) {
		// Reads getArguments directly, which is the same bundle that prepare passes in.
		Bundle outBundle = getArguments();
		placeIds = outBundle.getStringArrayList("placeIds");
		String titleTag = outBundle.getString("titleTag");
		if(!TextUtils.isEmpty(titleTag)){
			titleView.setText(titleTag);
		}
		String messageTag = outBundle.getString("messageTag");
		if(!TextUtils.isEmpty(messageTag)){
			inputEdit.setText(""+messageTag);
		}
		if(clickListener!=null){
			// The tag is set only when the list exists, so the listener may find a null tag on OK.
			if(placeIds!=null){
				okButton.setTag(placeIds);
			}
			okButton.setOnClickListener(clickListener);
			cancelButton.setOnClickListener(clickListener);
		}
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		inputEdit = (EditText)ViewUtils.findViewInView(view, R.id.input);
        okButton = (Button)ViewUtils.findViewInView(view, R.id.dialog_ok);
        cancelButton = (Button)ViewUtils.findViewInView(view, R.id.dialog_cancel);
        titleView = (TextView)ViewUtils.findViewInView(view, R.id.dialog_title);
        Logger.info("==onClickListener====="+clickListener);
		// Any failure while focusing the field or asking for the keyboard is printed, and the
		// dialog still opens.
		try {

			inputEdit.requestFocus();
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}
	@Override
	public int getWidth() {
		// 320 dp converted to pixels for the current screen density.
		return  ViewUtils.dpToPx(activity,320f);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		try{
			InputMethodManager imm = (InputMethodManager)activity. getSystemService(Context.INPUT_METHOD_SERVICE);
			Logger.info("=====imm-==="+imm);
			Logger.info("====ok.getWindowToken()==="+dialog);
			Logger.info("====mActivity.getCurrentFocus()===="+activity.getCurrentFocus());
			// Hides the keyboard using the OK button's window token. Any exception is swallowed,
			// so cancelling goes on without it.
			imm.hideSoftInputFromWindow(okButton.getWindowToken(), 0);
		}catch (Exception e){

		}
	}
}
