/*
 * Shows the discount dialog of a live-stream lottery. It picks one time slot from the "dataJson"
 * argument, fills the header from it, and counts down to the activity's openTime, closing itself
 * when the countdown ends. setupData relies on the views that setupView has looked up. The
 * countdown corrects the device clock with the same "system_time_delay" preference that the prize
 * dialog uses.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.ui.live.bean.LiveLotteryActivityBean;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 直播------折扣---弹窗
 */
public class LiveLotteryDialog4 extends BaseDialogFragment {

    public TextView actionButton;
    public ImageView imageView;
    public TextView ruleView;
    public TextView subtitleView;
    public TextView highlightView;
    public ImageView closeView;
    public TextView titleView;
    public CountdownView countdownView;


    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 280);
    }

    @Override
    public int getDialogId() {
        return 2131493459;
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle bd = getArguments();
        LiveLotteryActivityBean model = JsonUtils.fromJson(bd.getString("dataJson"), LiveLotteryActivityBean.class);
        LiveLotteryActivityBean.AllTimesDTO times = null;

        if (model.allTimes != null) {
            // The last slot with status 1 wins. Otherwise the final slot is used, and an empty or
            // missing list leaves times null, so bindCountdown returns early without starting the
            // countdown.
            for (LiveLotteryActivityBean.AllTimesDTO v : model.allTimes) {
                if (v.status == 1)
                    times = v;
            }
            if (times == null && !model.allTimes.isEmpty()) {
                int c = model.allTimes.size();
                times = model.allTimes.get(c - 1);
            }
        }
        bindCountdown(model, times);
    }

    @Override
    public void setupView(View rootView, Bundle savedInstantState) {
        imageView = ViewUtils.findView(rootView, R.id.image);
        titleView = ViewUtils.findView(rootView, R.id.title);
        subtitleView = ViewUtils.findView(rootView, 2131300833);
        highlightView = ViewUtils.findView(rootView, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        actionButton = ViewUtils.findView(rootView, R.id.button);
        ruleView = ViewUtils.findView(rootView, 2131297189);
        closeView = ViewUtils.findView(rootView, R.id.ivChannel);
        countdownView = ViewUtils.findView(rootView, 2131297313);

        // Both views share one listener, attached only if it is set before the views are looked
        // up.
        if (onClickListener != null) {
            actionButton.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Header fields come from the chosen slot, but the countdown target comes from the model's
     * openTime, not from the slot.
     */
    public final void bindCountdown(LiveLotteryActivityBean model, LiveLotteryActivityBean.AllTimesDTO createTime) {
        if (createTime == null)
            return;
        ImageLoader.loadImage(activity, createTime.imageUrl, imageView, 6);
        titleView.setText(createTime.itemTitle);
        subtitleView.setText(createTime.title);
        highlightView.setText(createTime.highlightText);

        long systemDelay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
        // This equals openTime minus the corrected clock. For example, openTime 60 000ms after a
        // corrected now gives a diff of 60 000, shown as 00:01:00.
        long diff = model.openTime - System.currentTimeMillis() + systemDelay;

        // Hours, minutes and seconds are all shown.
        DynamicConfig config = new DynamicConfig.Builder().setShowHour(true).setShowMinute(true).setShowSecond(true).build();
        countdownView.dynamicShow(config);
        countdownView.start(diff);
        countdownView.setOnCountdownEndListener(this::onCountdownEnd);
    }


    /**
     * Ending the countdown always closes the dialog.
     */
    private void onCountdownEnd(CountdownView cv) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
