/*
 * Bottom-anchored, full-width dialog that shows a staged coupon offer: a three-segment progress
 * track with status icons, a countdown, a bought or unbought panel and share channels. setupView
 * reads the live id, activity code and a CouponModel from the fragment arguments and binds every
 * view; setupData then draws them through refreshUi, which redraws the display from the current
 * coupon. While the dialog is started it is registered on the default EventBus, so a posted
 * CouponModel replaces the coupon and triggers a redraw. The pay, share and action views report to
 * the inherited onClickListener, and the pay button pulses until its animator is cancelled.
 */
package com.telnetor.android.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.telnetor.android.R;
import com.telnetor.android.ui.live.bean.CouponModel;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class LiveAudienceActivityDialog extends BaseDialogFragment {
    public String liveId;
    public String activityCode;
    /**
     * Starts as the parcelable from the arguments and is replaced by each non-null CouponModel
     * event; refreshUi draws from this field alone.
     */
    public CouponModel coupon;

    public RelativeLayout contentLayout;
    public ImageView couponBackground;
    public ImageView closeImage;
    public TextView actionButton;

    public LinearLayout ruleLayout;
    public TextView ruleText;
    public CountdownView countdownView;

    public SeekBar progressBar1;
    public SeekBar progressBar2;
    public SeekBar progressBar3;
    public ImageView statusIcon0;
    public ImageView statusIcon1;
    public ImageView statusIcon2;
    public ImageView statusIcon3;

    public LinearLayout unbuyLayout;
    public TextView aboveTextUnbought;
    public TextView buttonUnbought;

    public LinearLayout buyLayout;
    public TextView aboveTextBought;
    public TextView buttonBought;

    public LinearLayout shareChannel1Layout;
    public LinearLayout shareChannel2Layout;

    /**
     * Holds the single running pulse; startPulse cancels the previous one before replacing it, and
     * onDestroy cancels and clears it.
     */
    public AnimatorSet pulseAnimator;

    // 进度条禁止触摸事件处理
    public View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming every touch keeps the SeekBars from reacting to drags, so their progress
            // changes only through refreshUi.
            return true;
        }
    };

    @Override
    public int getDialogTheme() {
        return 2131886318;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogId() {
        return 2131493421;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // The keys must match the ones used when the arguments bundle was built; a missing
        // CouponModel leaves coupon null, and refreshUi then draws nothing.
        liveId = getArguments().getString("liveId");
        activityCode = getArguments().getString("activityCode");
        coupon = (CouponModel) getArguments().getParcelable("CouponModel");

        contentLayout = (RelativeLayout) view.findViewById(R.id.content);
        couponBackground = (ImageView) view.findViewById(R.id.coupon_background);
        closeImage = (ImageView) view.findViewById(R.id.close);
        actionButton = (TextView) view.findViewById(R.id.auction_btn);

        ruleLayout = (LinearLayout) view.findViewById(R.id.rule_layout);
        ruleText = (TextView) view.findViewById(R.id.rule);
        countdownView = (CountdownView) view.findViewById(R.id.auction_end_time);

        progressBar1 = (SeekBar) view.findViewById(R.id.progress1);
        progressBar2 = (SeekBar) view.findViewById(R.id.progress2);
        progressBar3 = (SeekBar) view.findViewById(R.id.progress3);
        // Attached once here, so the bars stay display-only however often refreshUi runs.
        progressBar1.setOnTouchListener(touchBlocker);
        progressBar2.setOnTouchListener(touchBlocker);
        progressBar3.setOnTouchListener(touchBlocker);
        statusIcon0 = (ImageView) view.findViewById(R.id.auction_status_icon_0);
        statusIcon1 = (ImageView) view.findViewById(R.id.auction_status_icon_1);
        statusIcon2 = (ImageView) view.findViewById(R.id.auction_status_icon_2);
        statusIcon3 = (ImageView) view.findViewById(R.id.auction_status_icon_3);

        unbuyLayout = (LinearLayout) view.findViewById(R.id.unbuy_layout);
        aboveTextUnbought = (TextView) view.findViewById(R.id.imgText);
        buttonUnbought = (TextView) view.findViewById(R.id.payBtn);

        buyLayout = (LinearLayout) view.findViewById(R.id.buy_layout);
        // In the bought panel, the button text goes into the title view and the text above it into
        // the message view.
        buttonBought = (TextView) view.findViewById(R.id.title);
        aboveTextBought = (TextView) view.findViewById(R.id.message);

        shareChannel1Layout = (LinearLayout) view.findViewById(R.id.wc);
        shareChannel2Layout = (LinearLayout) view.findViewById(R.id.pyq);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Runs refreshUi against the views bound in setupView, which must already be set, because
        // refreshUi uses them without null checks.
        refreshUi();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread; because it redraws
     * views, CouponModel events should be posted from the main thread. Events posted while the
     * dialog is stopped are not received, and the display stays on the older coupon until the next
     * event arrives.
     */
    @Subscribe
    public void onCouponModelChanged(final CouponModel coupon) {
        if (coupon != null) {
            this.coupon = coupon;
            refreshUi();
        }
    }

    /**
     * Does nothing when coupon is null. Otherwise it rewrites the layout sizes, panels, progress,
     * icons, countdown and share channels, reassigning listeners each time, so calling it again is
     * how the dialog follows coupon updates.
     */
    public final void refreshUi() {
        if (coupon != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponBackground.getLayoutParams();
            // Bought shows the share panel over a 380 dp background; unbought shows the pay panel
            // over a 317 dp background. The hidden panel is set GONE so it takes no space.
            if (coupon.hasBuy) {
                // 已购买
                layoutParams.height = ViewUtils.dp2px(getContext(), 380);
                couponBackground.setLayoutParams(layoutParams);

                buyLayout.setVisibility(View.VISIBLE);
                unbuyLayout.setVisibility(View.GONE);
                buttonBought.setText(coupon.buttonText);
                aboveTextBought.setText(coupon.aboveButtonText);
                if (onClickListener != null) {
                    shareChannel1Layout.setOnClickListener(onClickListener);
                    shareChannel2Layout.setOnClickListener(onClickListener);
                }
            } else {
                // 未购买
                layoutParams.height = ViewUtils.dp2px(getContext(), 317);
                couponBackground.setLayoutParams(layoutParams);

                unbuyLayout.setVisibility(View.VISIBLE);
                buyLayout.setVisibility(View.GONE);
                buttonUnbought.setText(coupon.buttonText);
                aboveTextUnbought.setText(coupon.aboveButtonText);
                // Restarted on every unbought refresh; startPulse cancels the earlier animator, so
                // pulses never stack.
                startPulse(buttonUnbought);
                if (onClickListener != null) {
                    buttonUnbought.setOnClickListener(onClickListener);
                }
            }

            // 状态icon总宽度：图片尺寸之和的三分之一
            int statusIconWidth = 0;
            if (coupon.couponImageSizeList != null && coupon.couponImageSizeList.size() > 0) {
                // Sums all entries, divides by three and converts the quotient from dp to pixels.
                // For example, sizes 120, 150, 150 and 150 sum to 570, giving 190 dp; integer
                // division drops any remainder.
                for (Integer statusIconWidthPx : coupon.couponImageSizeList) {
                    statusIconWidth += statusIconWidthPx;
                }
                if (statusIconWidth > 0) {
                    statusIconWidth = statusIconWidth / 3;
                    statusIconWidth = ViewUtils.dp2px(activity, statusIconWidth);
                }
            }

            // 防止获取不到值
            if (statusIconWidth == 0) {
                // Reached when the list is null or empty or sums to zero; stage 4 falls back to
                // 144 dp and every other stage to 142 dp.
                if (coupon.stage == 4) {
                    statusIconWidth = ViewUtils.dip2px(activity, 144);
                } else {
                    statusIconWidth = ViewUtils.dp2px(activity, 142);
                }
            }

            // 进度条宽度：用屏幕总宽度减去总的左右padding和statusIconWidth，再三等分
            int screenWidth = ViewUtils.getScreenWidth(activity);
            int leftRightPadding = ViewUtils.dip2px(activity, 100);
            int unknowWidth = screenWidth -leftRightPadding -statusIconWidth;
            // Example at 3 px per dp on a 1080 px screen with a 570 px icon width: 1080 minus 300
            // minus 570 is 210, a third of that is 70, and the extra 2 dp (6 px) makes each bar 76
            // px.
            int ThreeUnknowWidth = unknowWidth / 3;
            // 每段额外加宽一点
            int temValue = ViewUtils.dip2px(activity,2);
            ThreeUnknowWidth = ThreeUnknowWidth + temValue;
            // 三个进度条使用相同宽度
            progressBar1.setVisibility(View.VISIBLE);
            // All three bars get the same width, written straight into their existing layout
            // params; progress3Params below is the same object as progressBar3's params.
            progressBar1.getLayoutParams().width = ThreeUnknowWidth;
            progressBar2.setVisibility(View.VISIBLE);
            progressBar2.getLayoutParams().width = ThreeUnknowWidth;
            progressBar3.setVisibility(View.VISIBLE);
            progressBar3.getLayoutParams().width = ThreeUnknowWidth;

            RelativeLayout.LayoutParams progress3Params = (RelativeLayout.LayoutParams) progressBar3.getLayoutParams();
            // Only stage 4 gives the last bar a negative right margin, letting it reach 8 dp
            // further right; other stages reset it to 0, so a later stage change undoes it.
            if (coupon.stage == 4) {
                progress3Params.rightMargin = ViewUtils.dip2px(activity, -8);
            } else {
                progress3Params.rightMargin = ViewUtils.dip2px(activity, 0);
            }

            // 按阶段设置三个进度条的进度和滑块，进度为 newPercent * 100
            if (coupon.stage == 1) {
                Logger.trace();
                progressBar2.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar3.setThumb(activity.getResources().getDrawable(2131230916));
                if (coupon.newPercent != null) {
                    progressBar1.setProgress((int) (Float.parseFloat(coupon.newPercent) * 100));
                    // The test uses the untruncated product, so "0.004" sets progress 0 yet still
                    // picks thumb 2131231821; only an exact zero keeps 2131230916.
                    if ((Float.parseFloat(coupon.newPercent) * 100) != 0) {
                        progressBar1.setThumb(activity.getResources().getDrawable(2131231821));
                    } else {
                        progressBar1.setThumb(activity.getResources().getDrawable(2131230916));
                    }
                }
                progressBar1.setThumbOffset(0);
                progressBar2.setProgress(0);
                progressBar3.setProgress(0);
            } else if (coupon.stage == 2) {
                Logger.trace();
                progressBar1.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar3.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar2.setThumb(activity.getResources().getDrawable(2131231821));
                progressBar2.setThumbOffset(0);
                progressBar1.setProgress(100);
                if (coupon.newPercent != null) {
                    progressBar2.setProgress((int) (Float.parseFloat(coupon.newPercent) * 100));
                }
                progressBar3.setProgress(0);
            } else if (coupon.stage == 3) {
                Logger.trace();
                progressBar1.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar2.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar3.setThumb(activity.getResources().getDrawable(2131231821));
                progressBar3.setThumbOffset(0);
                progressBar1.setProgress(100);
                progressBar2.setProgress(100);
                if (coupon.newPercent != null) {
                    progressBar3.setProgress((int) (Float.parseFloat(coupon.newPercent) * 100));
                }
            } else if (coupon.stage == 4) {
                // Stage 4 fills all three bars and gives none of them thumb 2131231821.
                Logger.trace();
                progressBar1.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar2.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar3.setThumb(activity.getResources().getDrawable(2131230916));
                progressBar3.setThumbOffset(0);
                progressBar1.setProgress(100);
                progressBar2.setProgress(100);
                progressBar3.setProgress(100);
            }

            // 进度条状态icon
            if (coupon.statusIcons != null && !coupon.statusIcons.isEmpty()) {
                // Index i feeds statusIcon i for the first four URLs. Later entries fall to the
                // default case and are ignored, and icons with no URL keep their previous image.
                for (int i = 0; i < coupon.statusIcons.size(); i++) {
                    switch (i) {
                        case 0: {
                            // Loads asynchronously; if the callback finds the activity reference
                            // null or receives no bitmap, it leaves the icon untouched.
                            ImageLoader.loadBitmap(getContext(), coupon.statusIcons.get(i), Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap resource) {
                                    if (activity == null)
                                        return;
                                    if (resource == null)
                                        return;

                                    // Sizes the icon to a third of the bitmap's pixel size,
                                    // treated as dp: a 120 by 60 bitmap becomes 40 by 20 dp, with
                                    // integer division dropping remainders.
                                    statusIcon0.getLayoutParams().width = ViewUtils.dip2px(activity, resource.getWidth() / 3);
                                    statusIcon0.getLayoutParams().height = ViewUtils.dip2px(activity, resource.getHeight() / 3);
                                    statusIcon0.setImageBitmap(resource);
                                }
                            });
                            break;
                        }
                        case 1: {
                            ImageLoader.loadBitmap(getContext(), coupon.statusIcons.get(i), Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap resource) {
                                    if (activity == null)
                                        return;
                                    if (resource == null)
                                        return;

                                    statusIcon1.getLayoutParams().width = ViewUtils.dip2px(activity, resource.getWidth() / 3);
                                    statusIcon1.getLayoutParams().height = ViewUtils.dip2px(activity, resource.getHeight() / 3);
                                    statusIcon1.setImageBitmap(resource);
                                }
                            });
                            break;
                        }
                        case 2: {
                            ImageLoader.loadBitmap(getContext(), coupon.statusIcons.get(i), Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap resource) {
                                    if (activity == null)
                                        return;
                                    if (resource == null)
                                        return;

                                    statusIcon2.getLayoutParams().width = ViewUtils.dip2px(activity, resource.getWidth() / 3);
                                    statusIcon2.getLayoutParams().height = ViewUtils.dip2px(activity, resource.getHeight() / 3);
                                    statusIcon2.setImageBitmap(resource);
                                }
                            });
                            break;
                        }
                        case 3:{
                            ImageLoader.loadBitmap(getContext(), coupon.statusIcons.get(i), Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap resource) {
                                    if (activity == null)
                                        return;
                                    if (resource == null)
                                        return;

                                    statusIcon3.getLayoutParams().width = ViewUtils.dip2px(activity, resource.getWidth() / 3);
                                    statusIcon3.getLayoutParams().height = ViewUtils.dip2px(activity, resource.getHeight() / 3);
                                    statusIcon3.setImageBitmap(resource);
                                }
                            });
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }

            // The timestamp is passed to the countdown as its duration; zero or negative values
            // are replaced by 1, the smallest positive duration, so the countdown is always
            // started.
            if (coupon.timestamp > 0) {
                countdownView.start(coupon.timestamp);
            } else {
                countdownView.start(1);
            }

            // Channel 1 controls shareChannel1Layout and channel 2 controls shareChannel2Layout; a
            // missing share model or channel list hides both. contains(1) boxes the literal to
            // Integer, so only Integer elements match.
            if (coupon.shareModel != null) {
                if (coupon.shareModel.channels != null) {
                    if (coupon.shareModel.channels.contains(1)) {
                        shareChannel1Layout.setVisibility(View.VISIBLE);
                    } else {
                        shareChannel1Layout.setVisibility(View.GONE);
                    }
                    if (coupon.shareModel.channels.contains(2)) {
                        shareChannel2Layout.setVisibility(View.VISIBLE);
                    } else {
                        shareChannel2Layout.setVisibility(View.GONE);
                    }
                } else {
                    shareChannel1Layout.setVisibility(View.GONE);
                    shareChannel2Layout.setVisibility(View.GONE);
                }
            } else {
                shareChannel1Layout.setVisibility(View.GONE);
                shareChannel2Layout.setVisibility(View.GONE);
            }

            // The action button is wired on every refresh, whatever the purchase state.
            if (onClickListener != null) {
                actionButton.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Scales the target down to 92% and back on both axes over 900 ms, repeating until cancelled.
     * Setting the duration on the set applies it to both animators, and playing them together
     * keeps the axes in step.
     */
    public final void startPulse(final TextView target) {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.92f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.92f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setInterpolator(new LinearInterpolator());
        pulseAnimator.setDuration(900);
        pulseAnimator.play(scaleX).with(scaleY);
        pulseAnimator.start();
    }

    @Override
    public void onDestroy() {
        // Without this cancel, the repeating pulse would keep running against the button after the
        // dialog is destroyed.
        super.onDestroy();
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so the dialog receives CouponModel
        // events only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
