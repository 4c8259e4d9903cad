/*
 * Shows a centred, 280dp-wide lottery entry result card. setupView binds the layout's views and,
 * when a click listener is set, wires the my-codes, action and close controls to it. setupData
 * parses the "dataJson" argument into a LiveLotteryJoinBean and passes it to showJoinInfo.
 * showJoinInfo fills the poster, texts, draw codes and logo, then starts a countdown to the draw
 * time, corrected by a stored clock offset. When that countdown ends the dialog dismisses itself,
 * and all click handling is left to the shared onClickListener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.R;
import com.telnetor.android.ui.live.bean.LiveLotteryJoinBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.ViewUtils;

public class LiveLotteryShareDialog extends BaseDialogFragment {
    //活动标题
    public TextView titleView;
    //抽奖商品图片
    public ImageView posterImage;
    //专属抽奖码
    public TextView specialCodeView;
    //商品名称
    public TextView itemTitleView;
    //商品价值标签
    public TextView worthTitleView;
    //商品价值
    public TextView highlightView;
    //开奖倒计时
    public CountdownView countdownView;
    //分享logo
    public CircleImageView logoImage;
    //操作按钮
    public TextView actionButton;
    public TextView myCodeButton;
    public ImageView closeView;

    @Override
    public int getDialogTheme() {
        return R.style.dialog_transparent;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_lottery_apply_result_dialog;
    }

    @Override
    public int getDialogWidth() {
        // 280dp is converted to pixels for the current screen density, so the card keeps the same
        // physical width on every device.
        return ViewUtils.dp2px(activity, 280);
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
    public void setupView(View view, Bundle bundle) {
        // Layout ids do not follow the field names, for example the activity title comes from
        // R.id.exposure and the my-codes button from R.id.tag, so check the layout before renaming
        // either side.
        posterImage = (ImageView) ViewUtils.findView(view, R.id.image);
        itemTitleView = (TextView) ViewUtils.findView(view, R.id.title);
        worthTitleView = (TextView) ViewUtils.findView(view, R.id.desc);
        highlightView = (TextView) ViewUtils.findView(view, R.id.value);
        actionButton = (TextView) ViewUtils.findView(view, R.id.btn);
        specialCodeView = (TextView) ViewUtils.findView(view, R.id.draw_code);
        logoImage = (CircleImageView) ViewUtils.findView(view, R.id.avatar);
        closeView = (ImageView) ViewUtils.findView(view, R.id.close);
        countdownView = (CountdownView) ViewUtils.findView(view, R.id.countdown_view);
        myCodeButton = (TextView) ViewUtils.findView(view, R.id.tag);
        titleView = (TextView) ViewUtils.findView(view, R.id.exposure);

        // Without a listener the three controls stay unwired; with one, the same instance receives
        // all their clicks and must tell them apart by view.
        if (onClickListener != null) {

            myCodeButton.setOnClickListener(onClickListener);
            actionButton.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();
        String dataJson = arguments.getString("dataJson");

        LiveLotteryJoinBean liveLotteryJoinBean = JsonUtils.fromJson(dataJson, LiveLotteryJoinBean.class);
        showJoinInfo(liveLotteryJoinBean);
    }

    public final void showJoinInfo(LiveLotteryJoinBean joinBean) {
        // A null bean returns before anything is set, leaving every view with the layout's own
        // content and no countdown running.
        if (joinBean == null) {
            return;
        }

        titleView.setText(joinBean.title);

        ImageLoader.loadRoundedImage(activity, joinBean.imageUrl, posterImage, 6);

        itemTitleView.setText(joinBean.itemTitle);
        worthTitleView.setText(joinBean.worthTitle);
        highlightView.setText(joinBean.highlightText);

        // A positive codeNum shows the button with the count, e.g. codeNum 3 gives 我的抽奖码(3); zero
        // or a negative value hides it.
        if (joinBean.codeNum>0) {
            myCodeButton.setVisibility(View.VISIBLE);
            myCodeButton.setOnClickListener(onClickListener);
            myCodeButton.setText("我的抽奖码(" + joinBean.codeNum + ")");
        }else{
            myCodeButton.setVisibility(View.GONE);
        }

        // This block must run after the codeNum block, because it can hide the my-codes button
        // again. A null or empty list clears the code text.
        if(joinBean.codeList!=null&&!joinBean.codeList.isEmpty()){
            int size = joinBean.codeList.size();

            // With more than one code, all of them are joined by 、 and the count is appended, e.g.
            // ["A1","B2"] gives 专属抽奖码:A1、B2等2个. The button is hidden in this case even when
            // codeNum made it visible.
            if (size>1){
                myCodeButton.setVisibility(View.GONE);
                specialCodeView.setText("专属抽奖码:"+TextUtils.join("、", joinBean.codeList)+"等"+ size+"个");
            }else{
                specialCodeView.setText("专属抽奖码:"+joinBean.codeList.get(0));
            }
        }else{
            specialCodeView.setText("");
        }

        ImageLoader.loadRoundedImage(activity, joinBean.logo, logoImage, 6);

        //距开奖的剩余时间，加上保存的时间差
        final long serverTimeDelay = PrefsUtils.getLong(activity, "system_time_delay", 0l, null);
        // Remaining milliseconds until the draw, e.g. openTime 1,000,000, now 940,000 and a stored
        // delay of 5,000 give 65,000 ms, displayed as 00:01:05.
        long reminTime = joinBean.openTime - System.currentTimeMillis() + serverTimeDelay;

        DynamicConfig countdownConfig = new DynamicConfig.Builder()
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .build();

        // The config is applied before start, so the hour-minute-second format is in place when
        // counting begins.
        countdownView.dynamicShow(countdownConfig);
        countdownView.start(reminTime);


        // Dismissing at zero keeps a card whose draw time has passed from staying on screen.
        countdownView.setOnCountdownEndListener(cv -> onCountdownEnd(cv));
    }

    private void onCountdownEnd(CountdownView cv) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
