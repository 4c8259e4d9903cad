/*
 * Builds a centered dialog, 280 dp wide, whose title, message, icon, tips, channel image and
 * OK/cancel buttons are filled from string, int and boolean argument keys. Each text part with an
 * empty or absent string is set to GONE. setupView must run before setupData, because setupData
 * writes into the views that setupView looks up. When the countDown argument is true, the OK
 * button starts disabled with a bracketed count, and countDownHandler ticks it down once a second
 * until the button is enabled. onDestroyView clears any ticks still pending.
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

public class CommonDialog4 extends BaseDialogFragment {
    public TextView okButton;
    public MultiLineTextView contentView;
    public TextView cancelButton, titleView;
    public TextView tipsView;
    public ImageView channelView, iconView;
    /**
     * Extra line spacing read from the arguments; it is applied only when positive.
     */
    public int lineSpacing = 0;
    /**
     * When true, setupData starts the OK-button countdown that countDownHandler drives.
     */
    public boolean countDown = false;
    /**
     * Plain OK label; the handler reuses it to rebuild the counted text and to restore it at zero.
     */
    public String okText;
    /**
     * -1 is the sentinel for "no icon argument"; in that case the icon view keeps whatever image
     * its layout gives it.
     */
    public int dialogIcon = -1;

    @Override
    public int getDialogId() {
        return 2131493141;
    }

    @Override
    public int getDialogWidth() {
        // The 280 dp width is converted to pixels for the current activity's screen density.
        return ViewUtils.dp2px(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        okButton = (TextView) ViewUtils.findView(view, R.id.dialog_ok_tv);
        cancelButton = (TextView) ViewUtils.findView(view, R.id.dialog_cancel_tv);
        titleView = (TextView) ViewUtils.findView(view, R.id.title);
        contentView = (MultiLineTextView) ViewUtils.findView(view, R.id.content);
        channelView = (ImageView) ViewUtils.findView(view, R.id.dialog_channel_iv);
        tipsView = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        iconView = (ImageView) ViewUtils.findView(view, R.id.dialog_icon_iv);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        String title = mBundle.getString("titleTag");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String message = mBundle.getString("messageTag");
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.setText(contentView, message);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // getInt returns 0 when the key is absent, so the spacing is only changed if a positive
        // value was passed.
        lineSpacing = mBundle.getInt("lineSpacing");
        if (lineSpacing > 0) {
            // The spacing value goes in as the first argument, with 1 as the second.
            contentView.setLineSpacing(lineSpacing, 1);
        }

        // The explicit -1 default matches the dialogIcon sentinel, so an absent key skips
        // setImageResource.
        dialogIcon = mBundle.getInt("dialogIcon", -1);
        if (dialogIcon != -1) {
            iconView.setImageResource(dialogIcon);
        }

        // getBoolean defaults to false, so the countdown runs only if the caller asks for it.
        countDown = mBundle.getBoolean("countDown");
        okText = mBundle.getString("okTag");
        if (!TextUtils.isEmpty(okText)) {
            okButton.setVisibility(View.VISIBLE);
            // Countdown mode: with countdownRemaining at 3 the button reads okText(3) and is
            // disabled. The cancel button gets a different background and text color. The first
            // tick is queued one second later.
            if (countDown) {
                okButton.setText(okText + "(" + countdownRemaining + ")");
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

        // The cancel button is shown only when a label was passed; otherwise it is removed from
        // the layout.
        String cancel = mBundle.getString("cancelTag");
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // The channel image is hidden unless the boolean "channel" argument is true.
        if (mBundle.getBoolean("channel", false)) {
            channelView.setVisibility(View.VISIBLE);
        } else {
            channelView.setVisibility(View.GONE);
        }

        String tips = mBundle.getString("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // The listener is attached only if it is already set when setupData runs. All three views
        // share it, so it has to tell them apart by the clicked view.
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
            channelView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public void onDestroyView() {
        // Removes queued ticks so handleMessage cannot update okButton after its view has been
        // torn down.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Seconds left on the OK countdown; the handler decrements it before comparing.
     */
    public int countdownRemaining = 3;
    // Ticks the OK button's countdown once per second, enabling it when it reaches zero.
    public Handler countDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Pre-decrement trace from 3: the first tick shows (2) and the second shows (1). The
            // third tick, about three seconds in, reaches 0, enables the button, restores the
            // plain label and schedules nothing further.
            if (--countdownRemaining <= 0) {
                okButton.setEnabled(true);
                okButton.setText(okText);
                okButton.setBackgroundResource(2131232186);
            } else {
                okButton.setText(okText + "(" + countdownRemaining + ")");
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

    };
}
