/*
 * Builds a centered dialog without an icon from its arguments: a title, an HTML message, ok and
 * cancel texts, a channel image and a tips line, each hidden when its argument is missing or
 * empty. Setting "countDown" makes the ok button start disabled while a Handler counts
 * countDownSeconds down once a second and then enables it. onDestroyView clears any pending tick
 * before the views go away. setupView must find the views before setupData fills them, and ok,
 * cancel and channel all share one listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.widget.MultiLineTextView;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

public class CommonDialog3 extends BaseDialogFragment {

    public TextView okButton;
    public TextView cancelButton;
    public TextView titleView;
    public MultiLineTextView messageView;
    public ImageView channelView;
    public TextView tipsView;

    public int lineSpacing = 0;

    public String okText;
    public boolean countDown = false;
    public int countDownSeconds = 3;
    /**
     * This Handler is tied to the looper of the thread that constructs the fragment. From 3, the
     * ticks show ok(2) and then ok(1) a second apart after the initial ok(3), and the third tick
     * reaches 0, restoring the plain text and re-enabling the button.
     */
    public Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (--countDownSeconds <= 0) {
                okButton.setEnabled(true);
                okButton.setText(okText);
                okButton.setBackgroundResource(2131232186);

            } else {
                okButton.setText(okText + "(" + countDownSeconds + ")");
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public void onDestroyView() {
        // Clearing the queue first keeps a late tick from writing to okButton after teardown.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public int getDialogId() {
        return 2131493140;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dip2px(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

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

            ViewUtils.setHtmlText(messageView, message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // A missing key yields 0, which leaves the layout's spacing; positive values add that many
        // pixels per line.
        lineSpacing = bundle.getInt("lineSpacing");

        if (lineSpacing > 0) {
            messageView.setLineSpacing(lineSpacing, 1.0f);
        }

        countDown = bundle.getBoolean("countDown");

        //有确定按钮
        okText = bundle.getString("okTag");
        if (!TextUtils.isEmpty(okText)) {
            // No tick is queued without ok text, even if countDown is true, because the button is
            // hidden instead.
            if (countDown) {
                okButton.setText(okText + "(" + countDownSeconds + ")");
                okButton.setEnabled(false);
                okButton.setBackgroundResource(2131231407);
                cancelButton.setBackgroundResource(2131231079);
                cancelButton.setTextColor(ContextCompat.getColor(activity, 2131099909));
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                okButton.setText(okText);
            }

        } else {
            okButton.setVisibility(View.GONE);
        }

        //取消按钮
        String cancelText = bundle.getString("cancelTag");

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // This is read from the arguments, like the other keys. The channel view shows only if
        // they hold channel=true.
        boolean channel = bundle.getBoolean("channel", false);

        if (channel) {
            channelView.setVisibility(View.VISIBLE);
        } else {
            channelView.setVisibility(View.GONE);
        }

        String tips = bundle.getString("tips");

        if (!TextUtils.isEmpty(tips)) {

            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // During the countdown the disabled ok button passes no clicks to this listener.
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
            channelView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        okButton = ViewUtils.findView(view, R.id.tvOk);
        cancelButton = ViewUtils.findView(view, R.id.tvCancel);
        titleView = ViewUtils.findView(view, R.id.title);
        messageView = ViewUtils.findView(view, R.id.content);
        channelView = ViewUtils.findView(view, R.id.ivChannel);
        tipsView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);

    }
}
