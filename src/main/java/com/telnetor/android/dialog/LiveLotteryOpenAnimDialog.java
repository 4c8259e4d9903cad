/*
 * Plays a short draw animation after a lottery win. Four digit slots roll random numbers and
 * settle on the winning code, while the ball and spinner frame pulse, the spinner rotates, and a
 * six-second countdown runs. setupView binds the views, then setupData reads the winner from the
 * dataJson argument and calls startAnimations, which starts the digit timer, the animators and the
 * countdown. When the countdown ends, the result layout appears, and one second later the dialog
 * clicks its own closeBtn view, handing control to the onClickListener. dismiss cancels the
 * countdown and the endless rotation.
 */
package com.telnetor.android.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityUserBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ViewUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LiveLotteryOpenAnimDialog extends BaseDialogFragment {
    public ImageView openButton;
    public TextView countdownText;
    public ImageView ballImage;
    public RelativeLayout resultLayout;
    public TextView digitView1;
    public TextView digitView2;
    public TextView digitView3;
    public TextView digitView4;
    public TextView greetingText;
    public CircleImageView userAvatar;
    public ImageView spinnerImage;
    public View spinnerFrame;
    public CountDownTimer countDownTimer = null;
    /**
     * Winning code whose first four characters end up in the digit slots. It stays empty when the
     * payload has no code, leaving the last random digits shown.
     */
    public String code = "";
    /**
     * The first posted update increments this before changing digits, so updates start at 2.
     */
    public int rollCount = 1;
    /**
     * Daemon timer driving DigitRollTask every 50 ms; it is created once in startRolling and
     * cancelled by the task itself on its final update.
     */
    public Timer rollTimer;
    public DigitRollTask rollTask;
    public Random random;
    /**
     * Kept in a field because it repeats forever and must be cancelled in dismiss.
     */
    private ObjectAnimator rotateAnimator;

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery_anim;
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogFragmentTheme;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(this.activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the countdown here keeps onFinish from showing the result and clicking
        // openButton after the dialog has gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
        }
    }

    @Override
    public void setupView(View contentView, Bundle savedInstanceState) {
        this.random = new Random();
        this.ballImage = (ImageView) ViewUtils.findView(contentView, R.id.iv_ball);
        this.spinnerImage = (ImageView) ViewUtils.findView(contentView, R.id.iv_spinner);
        this.spinnerFrame = ViewUtils.findView(contentView, R.id.iv_spinner_frame);
        this.countdownText = (TextView) ViewUtils.findView(contentView, R.id.tv_countdown);
        this.resultLayout = (RelativeLayout) ViewUtils.findView(contentView, R.id.layout_result);
        this.digitView1 = (TextView) ViewUtils.findView(contentView, R.id.tv_number1);
        this.digitView2 = (TextView) ViewUtils.findView(contentView, R.id.tv_number2);
        this.digitView3 = (TextView) ViewUtils.findView(contentView, R.id.tv_number3);
        this.digitView4 = (TextView) ViewUtils.findView(contentView, R.id.tv_number4);
        this.userAvatar = (CircleImageView) ViewUtils.findView(contentView, com.tencent.qcloud.tuikit.tuichat.R.id.avatar);
        this.greetingText = (TextView) ViewUtils.findView(contentView, R.id.greetingText);
        this.openButton = (ImageView) ViewUtils.findView(contentView, R.id.closeBtn);
        if (this.onClickListener != null) {
            this.openButton.setOnClickListener(this.onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        LiveLotteryActivityUserBean winBean = JsonUtils.fromJson(getArguments().getString("dataJson"), LiveLotteryActivityUserBean.class);
        if (winBean.baseTimesDTO != null) {
            if (!TextUtils.isEmpty(winBean.baseTimesDTO.code)) {
                this.code = winBean.baseTimesDTO.code;
            }
            ImageLoader.loadAvatar(this.activity, winBean.baseTimesDTO.userLogo, this.userAvatar);
            if (!TextUtils.isEmpty(winBean.baseTimesDTO.userName)) {
                String useName = winBean.baseTimesDTO.userName;
                // Names longer than nine characters are cut to nine plus an ellipsis; a
                // 12-character name keeps characters 0 to 8 followed by the ellipsis.
                if (useName.length() > 9) {
                    useName = useName.substring(0, 9) + "…";
                }
                this.greetingText.setText("恭喜" + useName + "!");
            }
        }
        // Animations start as soon as the data is bound, so the avatar and greeting are set before
        // the countdown's result layout appears.
        startAnimations();
    }

    public final void startAnimations() {
        // The digit timer starts first: 47 updates 50 ms apart finish the digits in about 2.3 s,
        // well inside the six-second countdown.
        startRolling();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.ballImage, "scaleY", 1.0f, 0.8f, 1.0f, 1.0f, 1.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.ballImage, "scaleX", 1.0f, 0.8f, 1.0f, 1.0f, 1.0f);
        scaleYAnimator.setDuration(1000L);
        // A repeat count of 3 gives four one-second pulses, about 4 s in total, each shrinking to
        // 0.8 and back; the frame below pulses the same way in step.
        scaleYAnimator.setRepeatCount(3);
        scaleXAnimator.setDuration(1000L);
        scaleXAnimator.setRepeatCount(3);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(1000L);
        scaleAnimatorSet.play(scaleYAnimator).with(scaleXAnimator);
        scaleAnimatorSet.start();
        // One full turn every 2 s at constant speed, repeated until dismiss cancels it.
        this.rotateAnimator = ObjectAnimator.ofFloat(this.spinnerImage, "rotation", 0.0f, 60.0f, 120.0f, 180.0f, 240.0f, 300.0f, 360.0f);
        rotateAnimator.setDuration(2000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        ObjectAnimator frameScaleYAnimator = ObjectAnimator.ofFloat(this.spinnerFrame, "scaleY", 1.0f, 0.8f, 1.0f, 1.0f, 1.0f);
        ObjectAnimator frameScaleXAnimator = ObjectAnimator.ofFloat(this.spinnerFrame, "scaleX", 1.0f, 0.8f, 1.0f, 1.0f, 1.0f);
        frameScaleYAnimator.setDuration(1000L);
        frameScaleYAnimator.setRepeatCount(3);
        frameScaleXAnimator.setDuration(1000L);
        frameScaleXAnimator.setRepeatCount(3);
        AnimatorSet frameScaleAnimatorSet = new AnimatorSet();
        frameScaleAnimatorSet.play(frameScaleYAnimator).with(frameScaleXAnimator);
        frameScaleAnimatorSet.start();
        startCountdown();
    }

    public final void startCountdown() {
        // The initial text shows 5 before the first tick, and the format only fits single-digit
        // seconds.
        this.countdownText.setText("" + String.format("抽奖中 00:00:0%s", 5));
        this.countdownText.setVisibility(View.VISIBLE);
        // Counts 6 s in 1 s ticks; each tick shows the whole seconds left, truncated, so 4300 ms
        // remaining displays 4.
        this.countDownTimer = new CountDownTimer(6000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                LiveLotteryOpenAnimDialog.this.countdownText.setText("" + String.format("抽奖中 00:00:0%s", Long.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                LiveLotteryOpenAnimDialog.this.countdownText.setVisibility(View.GONE);
                LiveLotteryOpenAnimDialog.this.resultLayout.setVisibility(View.VISIBLE);
                // The one-second delay leaves the result visible before the programmatic click on
                // openButton.
                LiveLotteryOpenAnimDialog.this.resultLayout.postDelayed(() -> {
                    clickOpenButton();
                }, 1000L);
            }

            private void clickOpenButton() {
                LiveLotteryOpenAnimDialog.this.openButton.performClick();
            }
        };
        this.countDownTimer.start();
    }

    public class DigitRollTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the timer's background thread, so the view changes are posted to
            // digitView1's message queue and run on the UI thread.
            digitView1.post(this::updateDigits);
        }

        // Each digit rolls for 12 ticks, then settles on the matching character of the code
        private void updateDigits() {
            // Ranges by count: slot 1 rolls for 2 to 12, slot 2 for 13 to 24, slot 3 for 25 to 36
            // and slot 4 for 37 to 48. At each range's last count, the random digit is immediately
            // replaced by the code character.
            rollCount++;
            if (rollCount <= 12) {
                digitView1.setText("" + LiveLotteryOpenAnimDialog.this.randomDigit());
            } else if (rollCount <= 24) {
                digitView2.setText("" + LiveLotteryOpenAnimDialog.this.randomDigit());
            } else if (rollCount <= 36) {
                digitView3.setText("" + LiveLotteryOpenAnimDialog.this.randomDigit());
            } else if (rollCount <= 48) {
                digitView4.setText("" + LiveLotteryOpenAnimDialog.this.randomDigit());
            }
            if (rollCount == 12) {
                // A code shorter than the slot index makes charAt throw; the exception is
                // swallowed and that slot keeps its last random digit.
                try {
                    digitView1.setText("" + code.charAt(0));
                } catch (Exception e) {
                }
            }
            if (rollCount == 24) {
                try {
                    digitView2.setText("" + code.charAt(1));
                } catch (Exception e2) {
                }
            }
            if (rollCount == 36) {
                try {
                    digitView3.setText("" + code.charAt(2));
                } catch (Exception e3) {
                }
            }
            if (rollCount == 48) {
                try {
                    // The timer is cancelled before the last character is read, so rolling stops
                    // even if the code has fewer than four characters.
                    rollTimer.cancel();
                    digitView4.setText("" + code.charAt(3));
                } catch (Exception e4) {
                }
            }
        }
    }
    public final void startRolling() {
        // The null check makes repeated calls start only one timer.
        if (this.rollTimer == null) {
            this.rollTimer = new Timer(true);
            this.rollTask = new DigitRollTask();
            this.rollTimer.schedule(this.rollTask, 0L, 50L);
        }
    }

    public final int randomDigit() {
        // Returns 0 to 9 inclusive.
        return this.random.nextInt(10);
    }
}
