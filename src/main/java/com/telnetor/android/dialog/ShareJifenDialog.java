/*
 * Shows a points message with a confirm button and a close image, using its own theme and an empty
 * placement step. setupData reads the message from getArguments() rather than from the bundle it
 * is given. It relies on setupView having already bound the views.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 积分提示
 */

public class ShareJifenDialog extends BaseDialogFragment {

    public Button confirmButton;
    public TextView messageText;
    public ImageView closeImage;


    @Override
    public int getDialogTheme() {
        return R.style.dialog_centetr_view2;
    }

    /**
     * @return the dialogId
     */
    @Override
    public int getDialogId() {
        return R.layout.dialog_share_jifen_view;
    }


    @Override
    public void setupData(Bundle bundle) {
        String mseeage = getArguments().getString("messageTag");
        if (!TextUtils.isEmpty(mseeage)) {
            messageText.setText(mseeage);
        } else {
            // An empty or missing message removes the text view from the layout entirely.
            messageText.setVisibility(View.GONE);
        }

        if (null != onClickListener) {
            confirmButton.setOnClickListener(onClickListener);
            closeImage.setOnClickListener(onClickListener);
        }

    }

    @Override
    public int displayWindowLocation() {
        // Returns -1 instead of a Gravity constant; setDialogLocation below is overridden with an
        // empty body, so its base behaviour does not run for this dialog.
        return -1;
    }

    @Override
    public void setDialogLocation() {

    }


    @Override
    public void setupView(View baseView, Bundle savedInstanceState) {
        confirmButton = (Button) ViewUtils.findView(baseView, R.id.tv_check_Jifen);
        closeImage = (ImageView) ViewUtils.findView(baseView, R.id.dialog_close_image);
        // The message view id comes from the com.view.text resource class, not the app's own
        // resources.
        messageText = (TextView) ViewUtils.findView(baseView, com.view.text.R.id.message);

    }

}
