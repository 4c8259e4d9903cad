/*
 * Shows a centered 280dp dialog with a lottery code and closes it after a short countdown.
 * setupView builds a CountDownTimer whose ticks rewrite the countdown text and whose finish calls
 * dismiss. onStart starts the timer once, and dismiss cancels and drops it. setupData fills the
 * code and button text from the arguments and, when status is true, switches to the success
 * background with a watch-live button and tip.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.snap.R;

import com.telnetor.android.util.ViewUtils;

public class LiveLotteryDialog extends BaseDialogFragment {
    public TextView codeText;
    public TextView okText;
    public TextView countdownText;
    public TextView statusText;
    public TextView watchButton;
    public RelativeLayout container;
    public TextView watchTip;
    public View backgroundView;
    /**
     * The timer runs for 5000ms with 1000ms ticks. remainingSeconds is a separate counter that
     * starts at 6, so the label reads 6 before the first tick and each tick lowers it by one: 6,
     * then 5, then 4.
     */
    public int totalMillis = 5000;
    public CountDownTimer countDownTimer;
    public int remainingSeconds = 6;
    /**
     * Guards onStart so the timer starts only once, even when the dialog is stopped and started
     * again.
     */
    public boolean timerStarted = false;
    public String countdownFormat = "%ss后自动收下";
    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 280);
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogTheme;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        codeText = (TextView) ViewUtils.findView(view, R.id.lottery_code_text);
        okText = (TextView) ViewUtils.findView(view, R.id.ok_text);
        countdownText = (TextView) ViewUtils.findView(view, R.id.countdown_text);
        countdownText.setText(String.format(countdownFormat, remainingSeconds));
        statusText = (TextView) ViewUtils.findView(view, R.id.status_text);
        countDownTimer = new CountDownTimer(totalMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //millisUntilFinished 还有多久结束
                int remain = --remainingSeconds;
                // The number shown comes from the pre-decremented remainingSeconds, not from
                // millisUntilFinished.
                countdownText.setText(String.format(countdownFormat, remain));
            }

            @Override
            public void onFinish() {
                //结束时执行的操作
                dismiss();
            }
        };
        watchButton = ViewUtils.findView(view, R.id.watch_text);
        container = ViewUtils.findView(view, R.id.container);
        watchTip = ViewUtils.findView(view, R.id.watch_tip_text);
        backgroundView = ViewUtils.findView(view, R.id.root_view);
        ImageView closeButton = ViewUtils.findView(view, 2131299000);
        if (onClickListener != null) {
            backgroundView.setOnClickListener(onClickListener);
            okText.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer is null once dismiss has run, so this check also skips any restart after
        // dismissal.
        if (countDownTimer != null && !timerStarted) {
            countDownTimer.start();
            timerStarted = true;
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        // lotteryCode okTag status
        Bundle args = getArguments();
        String lotteryCode = args.getString("lotteryCode");
        if (! TextUtils.isEmpty(lotteryCode)) {
            codeText.setText(lotteryCode);
        }
        String okTag = getArguments().getString("okTag");
        if (! TextUtils.isEmpty(okTag)) {
            okText.setText(okTag);
        }
        if (args.getBoolean("status")) {
            watchButton.setText("看直播");
            watchButton.setTextSize(16);
            watchButton.setVisibility(View.VISIBLE);
            // The margin is changed on the existing LayoutParams object, and the cast requires
            // statusText's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dp2px(activity, 20);
            container.setBackgroundResource(R.drawable.ui_background_dialog_prize_success);
            watchTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops further ticks from touching the views of a dismissed dialog.
        // onFinish also reaches this method, where the extra cancel does no harm.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
