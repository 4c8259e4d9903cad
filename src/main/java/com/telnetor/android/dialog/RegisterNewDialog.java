/*
 * Shows a centered dialog with a message and two buttons. setupView stores the views, and
 * setupData, which uses those fields, sets the message from the arguments, hides the message when
 * it is empty, and attaches the caller's listener to both buttons.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.android.util.ViewUtils;

public class RegisterNewDialog extends BaseDialogFragment {

    public TextView messageView;
    public Button okButton,cancelButton;

    @Override
    public void setupData(Bundle savedState) {
        // This needs non-null arguments and needs the views that setupView assigned.
        Bundle data = getArguments();
        String message = data.getString("messageTag");
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }else{
            messageView.setVisibility(View.GONE);
        }

        // One listener serves both buttons, so the caller has to tell them apart by view id;
        // without a listener, the buttons do nothing when clicked.
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupView(View v, Bundle savedState) {
        messageView = (TextView) ViewUtils.findView(v,2131300143);
        okButton = (Button) ViewUtils.findView(v,2131300142);
        cancelButton = (Button) ViewUtils.findView(v,2131300140);
    }

    @Override
    public int getDialogId() {
        return 2131493653;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
