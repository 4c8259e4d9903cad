/*
 * Shows a centered, 280 dp wide message dialog with an optional title, up to three message lines,
 * ok and cancel buttons, a divider and a close icon. setupView binds the views and fills the
 * message lines from savedInstanceState. setupData then reads the title, message and button texts
 * from the arguments and hides any part whose text is empty. setupData reads the views bound in
 * setupView, so setupView must have run first. The color, close and visibility setters take effect
 * only when called before setupData runs.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 通用http请求提示框
 */
public class HttpResultDialog extends BaseDialogFragment {

    public TextView titleView, messageView, okView, cancelView, firstLineView, secondLineView;
    public String firstMessage;
    public String secondMessage;
    public String thirdMessage;
    public View dividerView;
    /**
     * Zero keeps the layout's own text color; any other value is applied as a color int.
     */
    public int okColor = 0;
    public int cancelColor = 0;
    public ImageView closeView;
    /**
     * False leaves the close icon as the layout defines it; true makes it visible.
     */
    public boolean showClose;
    /**
     * False hides the title or the cancel button even when its text is given.
     */
    public boolean titleVisible = true;
    public boolean cancelVisible = true;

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
            messageView.setText(message);
        } else {
            // messageView is only hidden here, never shown, so an empty "messageTag" argument
            // hides it even if setupView showed text from the saved state.
            messageView.setVisibility(View.GONE);
        }

        String ok = bundle.getString("okTag");
        if (!TextUtils.isEmpty(ok)) {
            if (okColor != 0) {
                okView.setTextColor(okColor);
            }
            okView.setText(ok);
        } else {
            okView.setVisibility(View.GONE);
        }

        String cancel = bundle.getString("cancelTag");
        if (!TextUtils.isEmpty(cancel)) {
            if (cancelColor != 0) {
                cancelView.setTextColor(cancelColor);
            }
            cancelView.setText(cancel);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        // The divider appears only when both buttons have text; a single button gets no divider.
        if (!TextUtils.isEmpty(ok) && !TextUtils.isEmpty(cancel)) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }


        if (onClickListener != null) {
            okView.setOnClickListener(onClickListener);
            cancelView.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
        // showClose can only show the icon; it never hides it.
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
        }
        // These two flags are checked last, so they override the text checks above: with
        // cancelVisible false, the cancel button and divider hide even when "cancelTag" has text.
        if (!titleVisible) {
            titleView.setVisibility(View.GONE);
        }
        if (!cancelVisible) {
            cancelView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getDialogId() {
        return 2131493974;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // The three lines come from the state bundle passed in, under "messageTag", "messageTag1"
        // and "messageTag2".
        firstMessage = savedInstanceState.getString("messageTag");
        secondMessage = savedInstanceState.getString("messageTag1");
        thirdMessage = savedInstanceState.getString("messageTag2");

        messageView = (TextView) ViewUtils.findView(view, R.id.message);
        firstLineView = (TextView) ViewUtils.findView(view, 2131299175);
        secondLineView = (TextView) ViewUtils.findView(view, 2131299176);
        okView = (TextView) ViewUtils.findView(view, R.id.http_result_ok);
        cancelView = (TextView) ViewUtils.findView(view, R.id.http_result_cancel);
        dividerView = ViewUtils.findView(view, 2131298140);
        titleView = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuichat.R.id.dialog_title);
        closeView = (ImageView) ViewUtils.findView(view, R.id.message_dialog_close);

        if (!TextUtils.isEmpty(firstMessage)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(firstMessage);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // When a second line is present, the main message is left-aligned and recolored from a
        // color resource.
        if (!TextUtils.isEmpty(secondMessage)) {
            messageView.setTextColor(activity.getResources().getColor(2131100351));
            messageView.setGravity(Gravity.LEFT);
            firstLineView.setVisibility(View.VISIBLE);
            firstLineView.setText(secondMessage);
        } else {
            firstLineView.setVisibility(View.GONE);
        }
        // The third line toggles only its own view and leaves the main message's style unchanged.
        if (!TextUtils.isEmpty(thirdMessage)) {

            secondLineView.setVisibility(View.VISIBLE);
            secondLineView.setText(thirdMessage);
        } else {
            secondLineView.setVisibility(View.GONE);
        }
    }


    public void setOkColor(int okColor) {
        this.okColor = okColor;
    }

    public void setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dpToPx(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }
}
