/*
 * Centred dialog, 270dp wide, that shows a message and a cancel button. setupView binds both
 * views. setupData then fills the message from the "count" argument and attaches the base class's
 * onClickListener to cancel when one is set. setMessage can update the text later; it is ignored
 * when the text is empty or before the message view is bound.
 */
package com.telnetor.android.ui.timealbum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.snap.R;
import com.telnetor.android.dialog.BaseDialogFragment;

import com.telnetor.android.util.ViewUtils;

public class TaUploadProgressDialog extends BaseDialogFragment {

    public TextView cancelView;
    public TextView messageView;

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogId() {
        return 2131493910;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dpToPx(activity, 270);
    }

    @Override
    public void setupView(View root, Bundle savedInstanceState) {
        cancelView = root.findViewById(R.id.tv_cancel);
        messageView = root.findViewById(2131301295);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Expects the arguments bundle to be set when the dialog is created.
        String message = bundle.getString("count");
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
        if (onClickListener != null) {
            cancelView.setOnClickListener(onClickListener);
        }
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }
    }
}
