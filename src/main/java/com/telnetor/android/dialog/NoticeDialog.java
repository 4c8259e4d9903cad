/*
 * Shows a centred notice with an optional title, HTML content, tips line, close icon and ok and
 * cancel buttons. setupView configures these from the bundle it receives. When an ok label and a
 * positive "count" are given, the ok button stays disabled while countdownHandler ticks once per
 * second, updating its label until it re-enables it. onDestroyView removes pending ticks so none
 * arrive after the views are gone. The click listener, when present, is shared by the ok, cancel
 * and close views.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

public class NoticeDialog extends BaseDialogFragment {

    public TextView okButton;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public ImageView closeIcon;
    public NestedScrollView contentScroll;
    public TextView tipsView;
    /**
     * Seconds left before the ok button enables. setupView sets it, and each handler tick
     * decrements it.
     */
    public int countdown = 0;
    /**
     * Kept as a field because the handler rebuilds the button label on every tick.
     */
    public String okText;


    @Override
    public int getDialogId() {
        return 2131493561;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogTheme() {
        return 2131886361;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        okButton = (TextView) ViewUtils.findView(view, R.id.tvOk);
        titleView = (TextView) ViewUtils.findView(view, R.id.title);
        contentView = (TextView) ViewUtils.findView(view, R.id.content);
        cancelButton = (TextView) ViewUtils.findView(view, R.id.tvCancel);
        tipsView = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        closeIcon = (ImageView) ViewUtils.findView(view, R.id.close_button);
        contentScroll = (NestedScrollView) ViewUtils.findView(view, 2131300342);

        String titleTag = bundle.getString("titleTag");
        String messageTag = bundle.getString("messageTag");
        // A missing "count" reads as 0, which means no countdown.
        countdown = bundle.getInt("count");
        boolean closeState = bundle.getBoolean("showClose");
        // The close icon is only ever shown here, never hidden, so the layout decides its default.
        if (closeState) {
            closeIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(titleTag)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleTag);
        } else {
            titleView.setVisibility(View.GONE);
        }

        boolean heightWrap = bundle.getBoolean("heightWrap");
        // When "heightWrap" is set, the scroll area's height becomes MATCH_PARENT.
        if (heightWrap) {
            ViewGroup.LayoutParams layoutParams = contentScroll.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The message is always rendered as HTML, even when it is empty.
        ViewUtils.setHtmlText(contentView, messageTag);
        contentView.setHighlightColor(ContextCompat.getColor(activity, 2131100220));

        okText = bundle.getString("okTag");
        String tips = bundle.getString("tips");

        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(okText)) {
            // For example, okTag "OK" with count 3 shows "OK(3)" disabled and posts the first tick
            // one second later.
            if (countdown > 0) {
                okButton.setText(okText + "(" + countdown + ")");
                okButton.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                okButton.setText(okText);
            }
            okButton.setVisibility(View.VISIBLE);
        }

        String cancelTag = bundle.getString("cancelTag");
        // The cancel button appears only when a label is given; otherwise the layout's visibility
        // stays.
        if (!TextUtils.isEmpty(cancelTag)) {
            cancelButton.setText(cancelTag);
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
            closeIcon.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        // Clears every pending tick so the handler never updates a view that has been torn down.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    /**
     * 确定按钮的倒计时
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Continuing the example, the ticks show "OK(2)" and then "OK(1)". The third tick
            // reaches 0, enables the button and restores the plain "OK" label without posting
            // again.
            countdown--;
            if (countdown <= 0) {
                okButton.setEnabled(true);
                okButton.setText(okText);
            } else {
                okButton.setText(okText + "(" + countdown + ")");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
}
