/*
 * Shows a centered dialog with two buttons, found in initView and given one click listener in
 * initData. Width, height and style stay at the base defaults.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class MessageSuccessDialog extends BaseDialogFragment {
    Button okButton;
    Button cancelButton;
    @Override
    public int getLayoutId() {
        return R.layout.message_success_dialog_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        if(clickListener!=null){
            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        okButton = (Button)ViewUtils.findViewInView(view, R.id.http_result_ok2);
        cancelButton = (Button)ViewUtils.findViewInView(view, R.id.http_result_cancel2);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
