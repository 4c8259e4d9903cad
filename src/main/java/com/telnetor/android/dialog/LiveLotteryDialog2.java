/*
 * Shows the dialog that follows joining a lottery. It parses a join record from the "dataJson"
 * argument, fills the prize text, the first lottery code and a logo, and runs an hour, minute and
 * second countdown to openTime, corrected by the stored clock offset. When the countdown ends the
 * dialog dismisses itself. The claim, close and action buttons forward clicks to the caller's
 * listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.ui.live.bean.LiveLotteryJoinBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class LiveLotteryDialog2 extends BaseDialogFragment {

    public ImageView productImage;
    public TextView titleView;
    public TextView subtitleView;
    public TextView highlightView;
    public TextView claimButton;
    public TextView codeView;
    public CircleImageView avatarView;
    public ImageView closeButton;
    public TextView actionButton;
    public CountdownView countdownView;

    @Override
    public void setupData(Bundle savedInstanceState) {
        // The join record arrives as JSON under "dataJson"; a null parse result leaves every view
        // unbound.
        String json = getArguments().getString("dataJson");
        LiveLotteryJoinBean lotteryJoinBean = JsonUtils.fromJson(json, LiveLotteryJoinBean.class);
        bindJoinInfo(lotteryJoinBean);

    }

    public final void bindJoinInfo(LiveLotteryJoinBean lotteryJoinBean) {
        if (lotteryJoinBean == null) {
            return;
        }
        ImageLoader.loadRoundedImage(activity, lotteryJoinBean.imageUrl, productImage, 6);
        titleView.setText(lotteryJoinBean.itemTitle);
        subtitleView.setText(lotteryJoinBean.worthTitle);
        highlightView.setText(lotteryJoinBean.highlightText);
        // Only the first code is shown; a null or empty list clears the label.
        if (lotteryJoinBean.codeList != null && !lotteryJoinBean.codeList.isEmpty()) {
            codeView.setText("专属抽奖码:" + lotteryJoinBean.codeList.get(0));
        } else {
            codeView.setText("");
        }
        ImageLoader.loadRoundedImage(activity, lotteryJoinBean.logo, avatarView, 6);

        // Device time minus the offset stored under "system_time_delay", the same correction the
        // timeline dialog uses.
        long delayTime = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
        long currentTime = System.currentTimeMillis() - delayTime;
        // Milliseconds until the draw. For example, an openTime 90,000 ms ahead counts down from
        // 00:01:30.
        long interval = lotteryJoinBean.openTime - currentTime;

        DynamicConfig countdownConfig = new DynamicConfig.Builder()
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .build();
        // Hours, minutes and seconds are all forced visible before the countdown starts.
        countdownView.dynamicShow(countdownConfig);
        countdownView.start(interval);
        // The end listener closes the dialog when the countdown reaches zero.
        countdownView.setOnCountdownEndListener(this::onCountdownFinished);
    }

    private void onCountdownFinished(CountdownView countdownView) {
        dismiss();
    }

    @Override
    public int getDialogId() {
        return 2131493457;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 280);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        productImage = ViewUtils.findView(view, R.id.image);
        titleView = ViewUtils.findView(view, R.id.title);
        subtitleView = ViewUtils.findView(view, R.id.subtitle);
        highlightView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        claimButton = ViewUtils.findView(view, R.id.claim_button);
        codeView = ViewUtils.findView(view, R.id.code);
        avatarView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuichat.R.id.avatar);
        closeButton = ViewUtils.findView(view, R.id.close_button);
        actionButton = ViewUtils.findView(view, R.id.work_dig_command);
        countdownView = ViewUtils.findView(view, R.id.countdownView);
        // The three buttons are wired only when a listener was supplied beforehand, and they share
        // it.
        if (onClickListener != null) {
            claimButton.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
            actionButton.setOnClickListener(onClickListener);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
