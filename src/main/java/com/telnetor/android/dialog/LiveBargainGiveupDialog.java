/*
 * Shows the give-up confirmation for a live bargain item, binding a bean parsed from the
 * "dataJson" argument to the title, cover and tag images, the price rows and a countdown to the
 * offer's end. setupView looks up the views and attaches the shared click listener, and setupData
 * then parses the bean and binds it through bindGiveUpItem. The countdown chooses a display layout
 * from the remaining time, switches to shorter layouts through refreshCountdown, and is replaced
 * by the expired message when time runs out or was never positive. It has no entrance animation.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.ui.live.bean.LiveOrderComfirmBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class LiveBargainGiveupDialog extends BaseDialogFragment {

    public ImageView closeButton;
    public ImageView coverImage;
    public ImageView tagImage;
    public ImageView promotionImage;
    public TextView titleText;
    public TextView priceText;
    public TextView marketPriceText;
    public TextView diffPriceText;
    public TextView buyText;
    public TextView actionButton;
    public LinearLayout contentLayout;
    public TextView cutText;
    public TextView headTitle1;
    public TextView headTitle2;
    public TextView regularPriceText;
    public TextView restoreText;
    public CountdownView countdownView;
    public CircleImageView avatarImage;

    /**
     * HTML markup placed in maskText when the offer has no time left, at bind time or when the
     * countdown ends.
     */
    public String expired = "<font color='#FF2244'>到期或售出</font>后优惠失效";

    public LinearLayout countdownLayout;
    public TextView maskText;

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogId() {
        return 2131493428;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String dataJson = arguments.getString("dataJson");
        boolean isShare = arguments.getBoolean("isShare");
        LiveOrderComfirmBean bean = JsonUtils.parseObject(dataJson, LiveOrderComfirmBean.class);
        bindGiveUpItem(bean,isShare);
    }

    public final void bindGiveUpItem(LiveOrderComfirmBean bean,boolean isShare) {
        titleText.setText(bean.title);
        ImageLoader.loadRoundedImage(activity, bean.imageUrl, coverImage, 4);
        // The tag views are only ever made visible, so an empty tag leaves them as inflated.
        if (!TextUtils.isEmpty(bean.tag)) {
            tagImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, bean.tag,tagImage);
        }
        if (!TextUtils.isEmpty(bean.promotionTag)) {
            promotionImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, bean.promotionTag,promotionImage);
        }

        // A diffType of "0" wins over diffPrice. If neither branch matches, the text from the
        // layout stays.
        if(TextUtils.equals("0",bean.diffType)){
            diffPriceText.setText("可以砍\n"+"??元");
        }else if(!TextUtils.isEmpty(bean.diffPrice)){
            diffPriceText.setText("已砍掉\n"+bean.diffPrice+"元");
        }

        // The current price is rendered as HTML with two font sizes. Every market-price row shows
        // wxMarketPrice.
        ViewUtils.setHtmlText(priceText, String.format("<size fontSize='20'>当前价¥</size><size fontSize='30'>%s</size>", bean.wxSalePrice));
        marketPriceText.setText("门市价¥"+bean.wxMarketPrice);

        marketPriceText.setText("门市价¥"+bean.wxMarketPrice);

        regularPriceText.setText("日常价\n¥"+bean.wxMarketPrice);
        restoreText.setText("即将恢复\n¥"+bean.wxMarketPrice);


        if (bean.endTime > 0) {
            long systemTimeDelay = PrefsUtils.getLong(activity, "system_time_delay", 0, null);
            // Remaining milliseconds after applying the stored clock offset. For example, a
            // bean.endTime of now + 90,000,000 with an offset of 0 gives 90,000,000, and integer
            // division by 86,400,000 gives 1, so the day layout is used.
            long endTime = bean.endTime-System.currentTimeMillis()+systemTimeDelay;
            if(endTime>0){
                countdownLayout.setVisibility(View.VISIBLE);
                countdownView.setNeedStop(false);
                // Integer division makes this true for any value of at least 86,400,000, so
                // exactly one day takes the day layout here.
                if (endTime / (24 * 3600 * 1000) >= 1) {//大于一天
                    DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false).build();
                    countdownView.dynamicShow(countdownConfig);
                } else if (endTime < 3600 * 1000) {
                    DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
                    countdownView.dynamicShow(countdownConfig);
                    // Under an hour this adds a second posted start, so two starts with the same
                    // endTime run 200 ms later.
                    countdownView.postDelayed(() -> syncCountdownBeforeTick(endTime),200);
                } else {
                    DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
                    countdownView.dynamicShow(countdownConfig);
                }
                // Starts the countdown 200 ms after the layout is applied, using the endTime
                // computed before the delay.
                countdownView.postDelayed(() -> syncCountdownStart(endTime), 200);
                // Interval callbacks go to refreshCountdown, which may change the layout and
                // restart from the reported remaining time.
                countdownView.setOnCountdownIntervalListener(0, (cv, remainTime) -> refreshCountdown(cv,remainTime));
                countdownView.setOnCountdownEndListener(cv -> showExpiredState(cv));
            }else{
                // No time is left, so the timer is hidden while its layout is shown to hold the
                // expired message.
                ViewUtils.setHtmlText(maskText,expired);
                countdownView.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtils.setHtmlText(maskText,expired);
            countdownView.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
        }

    }

    private void syncCountdownShort(long endTime){
        countdownView.start(endTime);
    }

    private void syncCountdownStart(long endTime) {
        countdownView.start(endTime);
    }

    private void syncCountdownMedium(long endTime) {
        countdownView.start(endTime);
    }

    private void syncCountdownBeforeTick(long endTime) {
        countdownView.start(endTime);
    }

    /**
     * Has only two branches: with at least 86,400,000 ms remaining, neither matches and the layout
     * and countdown are left as they are. Otherwise the matching layout is applied and the
     * countdown restarts 200 ms later from remainTime.
     */
    private void refreshCountdown(CountdownView cv, long remainTime) {
        if (remainTime < 3600*1000) {
            DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
            countdownView.dynamicShow(countdownConfig);
            countdownView.postDelayed(() -> syncCountdownShort(remainTime),200);
        } else if (remainTime < 24*3600*1000) {
            DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
            countdownView.dynamicShow(countdownConfig);
            countdownView.postDelayed(() -> syncCountdownMedium(remainTime),200);
        }
    }

    /**
     * Leaves countdownLayout visible so that the expired message replaces only the timer.
     */
    private void showExpiredState(CountdownView cv) {
        ViewUtils.setHtmlText(maskText,expired);
        countdownView.setVisibility(View.GONE);
    }

    @Override
    public void setupView(View contentView, Bundle savedInstanceState) {
        closeButton = ViewUtils.findView(contentView,R.id.close_button);
        coverImage = ViewUtils.findView(contentView,R.id.image);
        tagImage = ViewUtils.findView(contentView,R.id.tag_image);
        promotionImage = ViewUtils.findView(contentView,R.id.promotion_image);
        titleText = ViewUtils.findView(contentView,R.id.title);
        priceText = ViewUtils.findView(contentView,R.id.price_text);
        marketPriceText = ViewUtils.findView(contentView,R.id.marketPriceText);
        diffPriceText = ViewUtils.findView(contentView,R.id.diff_price_text);
        buyText = ViewUtils.findView(contentView,R.id.buy_now);
        actionButton = ViewUtils.findView(contentView,com.tencent.qcloud.tuikit.tuiconversation.R.id.button2);
        contentLayout = ViewUtils.findView(contentView,com.tencent.qcloud.tuikit.tuichat.R.id.dialog_content);

        cutText = ViewUtils.findView(contentView,R.id.cut_text);
        headTitle1 = ViewUtils.findView(contentView,R.id.headTitle1);
        regularPriceText = ViewUtils.findView(contentView,R.id.regularPriceText);
        restoreText = ViewUtils.findView(contentView,R.id.restoreText);
        avatarImage = ViewUtils.findView(contentView,com.tencent.qcloud.tuikit.tuichat.R.id.avatar);
        headTitle2 = ViewUtils.findView(contentView,R.id.headTitle2);
        countdownView = ViewUtils.findView(contentView,R.id.countdown);
        countdownLayout = ViewUtils.findView(contentView,R.id.countdownLayout);
        maskText =ViewUtils.findView(contentView,R.id.maskText);

        // The listener is attached only if it already exists here. The root view shares it with
        // the close, buy and action views, so the listener must distinguish them by the view it
        // receives.
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            buyText.setOnClickListener(onClickListener);
            actionButton.setOnClickListener(onClickListener);
            contentView.setOnClickListener(onClickListener);
        }
    }
}
