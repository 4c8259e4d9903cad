/*
 * Shows a centred notice dialog, 280dp wide, whose title, message and OK label come from the
 * fragment arguments. setupView looks up the four views, and setupData relies on those lookups to
 * fill the views and hide any part whose text is empty. The close icon is made visible in every
 * case. It and the OK button share the inherited onClickListener when one is set.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.widget.MultiLineTextView;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

public class NotificationDialog extends BaseDialogFragment {

    /**
     * Passed as the first argument of messageView.setLineSpacing with a multiplier of 1; left at 0
     * when the argument is absent.
     */
    public int lineSpacing = 0;
    public int lastPosition = -1;
    public TextView titleView;
    public MultiLineTextView messageView;
    public TextView okButton;
    public ImageView closeButton;

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String title = bundle.getString("titleTag");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String message = bundle.getString("messageTag");
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.setText(messageView, message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // Bundle.getInt returns 0 for a missing key, so only a positive value changes spacing; for
        // example, 6 leads to setLineSpacing(6, 1).
        lineSpacing = bundle.getInt("lineSpacing");
        if(lineSpacing>0){
            messageView.setLineSpacing(lineSpacing,1);
        }
        String ok = bundle.getString("okTag");
        if (!TextUtils.isEmpty(ok)) {
            okButton.setText(ok);
        } else {
            // An empty OK label hides the button, but a non-empty one never sets it VISIBLE, so
            // its visibility then stays as the layout defines it.
            okButton.setVisibility(View.GONE);
        }
        closeButton.setVisibility(View.VISIBLE);
        // Without an inherited listener, neither button gets a click handler here.
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        okButton = ViewUtils.findView(view, R.id.ok_btn);
        titleView = ViewUtils.findView(view, R.id.title);
        messageView = ViewUtils.findView(view, R.id.content);
        closeButton = ViewUtils.findView(view, R.id.close_view);
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseCenterDialogStyle;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity,280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
    @Override
    public int getDialogId() {
        return R.layout.dialog_notification;
    }
}
