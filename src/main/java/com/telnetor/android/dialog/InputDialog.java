/*
 * Shows a centered dialog with a title, ok and cancel buttons, and an input row that stays hidden
 * unless enabled. setupView binds the views and applies rowVisible. setupData then fills the texts
 * from the arguments and hides each part whose text is empty. setupData uses the views bound in
 * setupView, so setupView must run first.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 带有输入框的Dialog
 *
 */
public class InputDialog extends BaseDialogFragment {

    public EditText input;
    public View inputRow;
    public Button okButton;
    public Button cancelButton;
    public TextView titleView;
    /**
     * This flag is read once in setupView, so setRowVisible must be called before the view is set
     * up to have any effect.
     */
    public boolean rowVisible = false;

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        String ok = bundle.getString("okTag");
        if (!TextUtils.isEmpty(ok)) {
            okButton.setText(ok);
        } else {
            okButton.setVisibility(View.GONE);
        }

        String cancel = bundle.getString("cancelTag");
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // The title text comes from the "messageTag" argument; there is no separate title key.
        String message = bundle.getString("messageTag");
        if (!TextUtils.isEmpty(message)) {
            titleView.setText(message);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Both buttons share one listener, which tells them apart by the clicked view.
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogId() {
        return 2131493982;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // input is bound even when its row is hidden, so looking it up never depends on
        // rowVisible.
        input = (EditText) ViewUtils.findView(view, 2131298252);
        okButton = (Button) ViewUtils.findView(view, R.id.message_dialog_ok);
        cancelButton = (Button) ViewUtils.findView(view, R.id.message_dialog_cancel);
        inputRow = ViewUtils.findView(view, 2131297445);
        titleView = (TextView) ViewUtils.findView(view, R.id.dialog_title);
        if (rowVisible) {
            inputRow.setVisibility(View.VISIBLE);
        } else {
            inputRow.setVisibility(View.GONE);
        }
    }
    public void setRowVisible(boolean rowVisible) {
        this.rowVisible = rowVisible;
    }
    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

}
