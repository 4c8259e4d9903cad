/*
 * Shows a bargain result for a live-stream item: the bean parsed from the "dataJson" argument
 * fills the title, images, the price rows, a cut-price message and a countdown to the offer's end.
 * setupView looks up every view and attaches the shared click listener, setupData then binds the
 * data, and onStart may play a one-time entrance sequence of two SVGA animations. The countdown
 * picks a display layout from the remaining time and switches layout through refreshCountdown as
 * time runs down. When no time is left, it shows the expired message instead.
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

import com.telnetor.android.ui.live.bean.LiveCutItemBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.opensource.svgaplayer.SVGACallback;

public class LiveBargainDialog extends BaseDialogFragment {

    public SVGAImageView topAnimationView;
    public CircleImageView avatarImage;
    public SVGAImageView bottomAnimationView;
    /**
     * Set once startAnimations has run, so the entrance sequence plays at most once per instance
     * even though onStart runs again each time the dialog becomes visible.
     */
    public boolean animated = false;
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
    public int joinStatus = 0;

    /**
     * HTML markup shown in maskText whenever the offer has no time left, either at bind time or
     * when the countdown ends.
     */
    public String expired = "<font color='#FF2244'>到期或售出</font>后优惠失效";

    /**
     * Copied from the bean in setupData. A value of 0 shows the content at once and hides both
     * animation views, and a value of 1 makes onStart run startAnimations.
     */
    public int cutAnimation = 0;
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
        return 2131493427;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String dataJson = arguments.getString("dataJson");
        boolean isShare = arguments.getBoolean("isShare");
        LiveCutItemBean bean = JsonUtils.parseObject(dataJson, LiveCutItemBean.class);
        joinStatus= bean.joinStatus;
        cutAnimation = bean.cutAnimation;
        // With no animation the content must be made visible here, because revealContent, the only
        // other place that shows it, runs only from startAnimations.
        if (cutAnimation == 0) {
            contentLayout.setVisibility(View.VISIBLE);
            topAnimationView.setVisibility(View.GONE);
            bottomAnimationView.setVisibility(View.GONE);
        }
        bindBargainItem(bean,isShare);
    }

    public final void bindBargainItem(LiveCutItemBean bean,boolean isShare) {
        titleText.setText(bean.title);
        ImageLoader.loadImage(activity, bean.headLogo, avatarImage);
        ImageLoader.loadRoundedImage(activity, bean.imageUrl, coverImage, 4);
        // isShare only picks which message template wraps cutPrice. Both templates are HTML and
        // colour the amount.
        if (isShare) {
            ViewUtils.setHtmlText(cutText, String.format("太棒了！你砍掉你砍掉<font color='#FFF69F'>%s元</font>", bean.cutPrice));
        } else {
            ViewUtils.setHtmlText(cutText, String.format("太棒了！成功发起砍价<br>首刀砍掉<font color='#FFF69F'>%s元</font>", bean.cutPrice));
        }
        // The tag images are only ever made visible here, never hidden, so an empty tag leaves the
        // view as inflated.
        if (!TextUtils.isEmpty(bean.tag)) {
            tagImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, bean.tag,tagImage);
        }
        if (!TextUtils.isEmpty(bean.promotionTag)) {
            promotionImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, bean.promotionTag,promotionImage);
        }
        // The buy prompt appears only when there is a sale price. Otherwise buyText keeps its
        // inflated visibility.
        if (!TextUtils.isEmpty(bean.wxSalePrice)) {
            buyText.setVisibility(View.VISIBLE);
            buyText.setText("¥" + bean.wxSalePrice+" 马上抢");
        }

        // A diffType of "0" takes priority over diffPrice. TextUtils.equals tolerates a null
        // diffType, and if neither branch matches, diffPriceText keeps its layout text.
        if(TextUtils.equals("0",bean.diffType)){
            diffPriceText.setText("可以砍\n"+"??元");
        }else if(!TextUtils.isEmpty(bean.diffPrice)){
            diffPriceText.setText("已砍掉\n"+bean.diffPrice+"元");
        }

        // All three market-price rows show the same wxMarketPrice, each under a different label.
        ViewUtils.setHtmlText(priceText, String.format("<size fontSize='20'>当前价¥</size><size fontSize='30'>%s</size>", bean.wxSalePrice));
        marketPriceText.setText("门市价¥"+bean.wxMarketPrice);
        regularPriceText.setText("日常价\n¥"+bean.wxMarketPrice);
        restoreText.setText("即将恢复\n¥"+bean.wxMarketPrice);

        headTitle2.setText(bean.headTitle2);

        headTitle1.setText(bean.headTitle1);


        // A non-positive endTime means no end time was given, and it is handled like an expired
        // offer in the else branch.
        if (bean.endTime > 0) {
            long systemTimeDelay = PrefsUtils.getLong(activity, "system_time_delay", 0, null);
            // Remaining milliseconds, corrected by the stored clock offset. For example,
            // bean.endTime = now + 5,400,000 with an offset of 0 gives 5,400,000 ms (1.5 h), which
            // is neither above 86,400,000 nor below 3,600,000, so the middle layout with hours and
            // milliseconds is chosen.
            long endTime = bean.endTime-System.currentTimeMillis()+systemTimeDelay;
            if(endTime>0){
                countdownLayout.setVisibility(View.VISIBLE);
                countdownView.setNeedStop(false);
                // Strictly greater, so exactly 86,400,000 ms falls to the middle branch. The day
                // layout drops milliseconds, while the two shorter layouts show them after a "."
                // suffix.
                if (endTime > 24 * 3600 * 1000) {
                    DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false).build();
                    countdownView.dynamicShow(countdownConfig);
                } else if (endTime < 3600 * 1000) {
                    DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
                    countdownView.dynamicShow(countdownConfig);
                    // In the under-an-hour case a second start is posted as well, so two start
                    // calls run 200 ms later, both with the same endTime.
                    countdownView.postDelayed(() -> syncCountdownBeforeTick(endTime), 200);
                } else {
                    DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
                    countdownView.dynamicShow(countdownConfig);
                }
                // The start is posted 200 ms after the layout change and uses the endTime computed
                // before the delay.
                countdownView.postDelayed(() -> syncCountdownStart(endTime), 200);
                // Each interval callback hands the remaining time to refreshCountdown, which picks
                // the layout again and restarts the countdown from that value.
                countdownView.setOnCountdownIntervalListener(0, (cv, remainTime) -> refreshCountdown(cv,remainTime));
                // When the countdown finishes, the timer is hidden and the expired message is
                // shown in its place.
                countdownView.setOnCountdownEndListener(cv -> showExpiredState(cv));
            }else{
                // The countdown layout is still made visible so that maskText, which it appears to
                // contain, shows the expired message while the timer itself is hidden.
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

    @Override
    public void setupView(View contentView, Bundle savedInstanceState) {
        closeButton = ViewUtils.findView(contentView, R.id.close_button);
        coverImage = ViewUtils.findView(contentView, R.id.image);
        tagImage = ViewUtils.findView(contentView, R.id.tag_image);
        promotionImage = ViewUtils.findView(contentView, R.id.promotion_image);
        titleText = ViewUtils.findView(contentView, R.id.title);
        priceText = ViewUtils.findView(contentView, R.id.price_text);
        marketPriceText = ViewUtils.findView(contentView, R.id.marketPriceText);
        diffPriceText = ViewUtils.findView(contentView, R.id.diff_price_text);
        buyText = ViewUtils.findView(contentView, R.id.buy_now);
        actionButton = ViewUtils.findView(contentView, com.tencent.qcloud.tuikit.tuiconversation.R.id.button2);
        contentLayout = ViewUtils.findView(contentView, com.tencent.qcloud.tuikit.tuichat.R.id.dialog_content);
        topAnimationView = ViewUtils.findView(contentView, R.id.topAnimationView);
        topAnimationView.getLayoutParams().height = ViewUtils.getScreenHeight(activity);
        bottomAnimationView = ViewUtils.findView(contentView, R.id.bottomAnimationView);
        bottomAnimationView.getLayoutParams().height = ViewUtils.getScreenHeight(activity);
        cutText = ViewUtils.findView(contentView, R.id.cut_text);
        headTitle1 = ViewUtils.findView(contentView, R.id.headTitle1);
        regularPriceText = ViewUtils.findView(contentView,R.id.regularPriceText);
        restoreText = ViewUtils.findView(contentView,R.id.restoreText);
        avatarImage = ViewUtils.findView(contentView,com.tencent.qcloud.tuikit.tuichat.R.id.avatar);
        headTitle2 = ViewUtils.findView(contentView,R.id.headTitle2);
        countdownView = ViewUtils.findView(contentView,R.id.countdown);
        countdownLayout = ViewUtils.findView(contentView,R.id.countdownLayout);
        maskText =ViewUtils.findView(contentView,R.id.maskText);

        topAnimationView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        bottomAnimationView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // The bottom animation hides itself once it finishes, so it never stays over the
                // content after playing. The top animation has no such cleanup.
                bottomAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Only a listener already present at this point is attached. Because the root view shares
        // it with the close, buy and action views, the listener has to tell them apart by the view
        // it receives.
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            buyText.setOnClickListener(onClickListener);
            actionButton.setOnClickListener(onClickListener);
            contentView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!animated && cutAnimation == 1) {
            startAnimations();
            animated = true;
        }
    }

    private void syncCountdownBeforeTick(long endTime) {
        countdownView.start(endTime);
    }

    private void syncCountdownStart(long endTime) {
        countdownView.start(endTime);
    }

    private void syncCountdownShort(long endTime){
        countdownView.start(endTime);
    }

    private void syncCountdownMedium(long endTime) {
        countdownView.start(endTime);
    }

    private void syncCountdownLong(long endTime) {
        countdownView.start(endTime);
    }

    /**
     * Thresholds differ from bindBargainItem here: exactly 86,400,000 ms takes the day layout.
     * Each branch restarts the countdown 200 ms later with the remainTime passed in.
     */
    private void refreshCountdown(CountdownView cv, long remainTime) {
        if (remainTime < 3600 * 1000) {
            DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
            countdownView.dynamicShow(countdownConfig);
            countdownView.postDelayed(() -> syncCountdownShort(remainTime),200);
        } else if (remainTime < 24 * 3600 * 1000) {
            DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(true).setSuffixSecond(".").build();
            countdownView.dynamicShow(countdownConfig);
            countdownView.postDelayed(() -> syncCountdownMedium(remainTime), 200);
        } else {
            DynamicConfig countdownConfig = new DynamicConfig.Builder().setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false).build();
            countdownView.dynamicShow(countdownConfig);
            countdownView.postDelayed(() -> syncCountdownLong(remainTime), 200);
        }
    }

    /**
     * countdownLayout stays visible, so only the timer is swapped for the expired message.
     */
    private void showExpiredState(CountdownView cv) {
        ViewUtils.setHtmlText(maskText,expired);
        countdownView.setVisibility(View.GONE);
    }

    /**
     * Timeline from the call: the top animation starts at 0, cutText is shown at 400 ms and hidden
     * at 1100 ms, then at 1130 ms the content appears and the bottom animation starts. Until then
     * contentLayout keeps its inflated visibility.
     */
    public final void startAnimations() {
        topAnimationView.startAnimation();
        contentLayout.postDelayed(() -> showCutText(),400);
        contentLayout.postDelayed(() -> hideCutText(), 1100);
        contentLayout.postDelayed(() -> revealContent(), 1130);
    }

    private void revealContent() {
        contentLayout.setVisibility(View.VISIBLE);
        bottomAnimationView.setVisibility(View.VISIBLE);
        bottomAnimationView.startAnimation();
    }

    private void hideCutText() {
        cutText.setVisibility(View.GONE);
    }

    private void showCutText() {
        cutText.setVisibility(View.VISIBLE);
    }
}
