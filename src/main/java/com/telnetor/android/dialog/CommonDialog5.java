/*
 * Builds a centered, 280 dp wide dialog on BaseDialogFragment2, filling its title, message, icon,
 * tips, channel image and buttons from argument keys and hiding text parts whose strings are
 * empty. setupData uses the views that setupView finds, so setupView has to run first. If
 * countDown is set, the OK button starts disabled with a bracketed count that countDownHandler
 * lowers once per second until the button is enabled. onDestroyView removes any pending ticks.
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

public class CommonDialog5 extends BaseDialogFragment2 {
    public TextView okButton;
    public MultiLineTextView contentView;
    public TextView cancelButton, titleView, tipsView;
    public ImageView channelView, iconView;
    /**
     * Additional line spacing taken from the arguments; only values above 0 are applied.
     */
    public int lineSpacing = 0;
    public boolean countDown = false;
    /**
     * -1 means no icon was passed, so the icon view keeps its layout image.
     */
    public int dialogIcon = -1;
    public String okText;

    @Override
    public int getDialogId() {
        return 2131493142;
    }

    @Override
    public int getDialogWidth() {
        // mActivity supplies the density used to turn 280 dp into pixels.
        return ViewUtils.dp2px(mActivity, 280);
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

        // An absent key yields 0 here, which leaves the content view's spacing untouched.
        lineSpacing = mBundle.getInt("lineSpacing");
        if (lineSpacing > 0) {
            contentView.setLineSpacing(lineSpacing, 1);
        }

        // The default of -1 makes setImageResource run only when a real icon id was supplied.
        dialogIcon = mBundle.getInt("dialogIcon", -1);
        if (dialogIcon != -1) {
            iconView.setImageResource(dialogIcon);
        }

        // Missing key reads as false, so no countdown starts by default.
        countDown = mBundle.getBoolean("countDown");
        okText = mBundle.getString("okTag");
        // With a label present, this branch only sets text and does not change visibility, so the
        // button keeps the visibility its layout gives it.
        if (!TextUtils.isEmpty(okText)) {
            // The button starts as okText(3) and disabled, the cancel button is restyled, and the
            // first tick is posted one second out.
            if (countDown) {
                okButton.setText(okText + "(" + countdownRemaining + ")");
                okButton.setEnabled(false);
                okButton.setBackgroundResource(2131231407);
                cancelButton.setBackgroundResource(2131231079);
                cancelButton.setTextColor(ContextCompat.getColor(mActivity, 2131099909));
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                okButton.setText(okText);
            }
        } else {
            okButton.setVisibility(View.GONE);
        }

        String cancel = mBundle.getString("cancelTag");
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // "channel" defaults to false, so the channel image stays hidden unless the caller enables
        // it.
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
        // If the base class has no listener yet, none of the three views gets one. If it has one,
        // a single listener handles OK, cancel and channel clicks.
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
        // Dropping pending messages keeps the handler from touching okButton once the view no
        // longer exists.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Countdown seconds; it starts at 3 and only the handler lowers it.
     */
    public int countdownRemaining = 3;
    // Ticks the OK button's countdown once per second, enabling it when it reaches zero.
    public Handler countDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting at 3, the ticks display (2), then (1); the third tick hits 0, enables the
            // button, shows the plain label and stops rescheduling.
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
