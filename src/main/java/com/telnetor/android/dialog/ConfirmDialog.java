/*
 * Builds a centered confirm dialog that fills a title, message and up to two buttons from argument
 * keys, hiding each part whose string is empty. setupData writes into the views looked up in
 * setupView, so setupView must run first. A divider appears only when both button labels are
 * present. If the base class holds a click listener, the close, OK and cancel views all share it.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

public class ConfirmDialog extends BaseDialogFragment {

    public TextView titleView;
    public TextView messageView;
    public Button okButton, cancelButton;
    public View dividerView;
    public ImageView closeView;
    public boolean autoDismiss = false;

    @Override
    public int getDialogId() {
        return 2131493144;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        // A missing or empty title removes the title view; otherwise it is shown with the text.
        String title = mBundle.getString("titleTag");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // A non-empty message only sets the text and leaves visibility as the layout has it; an
        // empty one hides the view.
        String message = mBundle.getString("messageTag");
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.setText(messageView, message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        String ok = mBundle.getString("okTag");
        if (!TextUtils.isEmpty(ok)) {
            okButton.setText(ok);
        } else {
            okButton.setVisibility(View.GONE);
        }

        String cancel = mBundle.getString("cancelTag");
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Example: ok "Yes" with cancel "No" shows the divider between the buttons; ok "Yes" with
        // no cancel label hides it, since only one button remains.
        if (!TextUtils.isEmpty(ok) && !TextUtils.isEmpty(cancel)) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        // The close view gets the listener too. The listener must distinguish the three by the
        // clicked view, and nothing is attached if it is null at this point.
        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        messageView = (TextView) ViewUtils.findView(view, 2131297454);
        okButton = (Button) ViewUtils.findView(view, R.id.message_dialog_ok);
        cancelButton = (Button) ViewUtils.findView(view, R.id.message_dialog_cancel);
        dividerView = ViewUtils.findView(view, 2131297439);
        titleView = (TextView) ViewUtils.findView(view, R.id.dialog_title);
        closeView = (ImageView) ViewUtils.findView(view, R.id.message_dialog_close);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }
}
