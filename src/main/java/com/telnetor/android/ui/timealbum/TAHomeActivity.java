/*
 * Loads a time-album event home page from the server, using the "code" and "trace" launch
 * parameters, and binds the result to the background, music button, share button, rule link,
 * treaty row, address tip and a pulsing action button. The loading, content and load-failed views
 * are switched with showOnlyView as the request starts, succeeds or fails. Binding stores its data
 * as view tags (share model, URLs, status, tip, image count), which clickView reads back when
 * those views are tapped. The fields isMusicPlaying and isAgreed hold toggle state between binding
 * and clicks. onStop marks the page for reload so onStart fetches it again, and onDestroy cancels
 * the pulse and stops the shared audio player.
 */
package com.telnetor.android.ui.timealbum;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.TimeAlbumService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.my.bean.ShippingBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.timealbum.bean.TimeAlbumHomeBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.AudioPlayerManager;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

/**
 * The view fields stay null until initView finds them, so every method that touches them must run
 * after initView.
 */
public class TAHomeActivity extends BaseActivity {
    public View closeView;
    public ImageView musicButton;
    public ImageView shareButton;
    public ImageView treatyCheckBox;
    public TextView actionButton;
    public TextView ruleView;
    public TextView treatyView;
    public TextView addressView;
    public ImageView backgroundImage;
    public View toolbar;
    public View treatyLayout;
    public TextView tipView;
    public ImageView decorImage;
    public View bottomBar;
    public View resultView;
    /**
     * Tracks whether the music button shows the pause icon and spins. bindHomeData sets it to true
     * when it starts a new track, and the play button click flips it.
     */
    public boolean isMusicPlaying = false;
    /**
     * This is kept apart from the checkbox's selected state. The action button checks
     * treatyCheckBox.isSelected(), not this flag, and only the checkbox click and the
     * not-logged-in path change it.
     */
    public boolean isAgreed = false;
    /**
     * Holds the running pulse so that startPulse and onDestroy can cancel it, since its animators
     * repeat forever.
     */
    public AnimatorSet animatorSet;
    /**
     * Read from the launch parameters. Both requests send it under "from" and leave the key out
     * when it is null or empty.
     */
    public String timeBookCode;
    public String traceId;
    @APIService
    TimeAlbumService timeAlbumService;
    @APIService
    UserService userService;
    /**
     * Stays false on the first start because initView already loads. It becomes true in onStop and
     * is used up in the next onStart.
     */
    public boolean needsReload = false;
    public Animation spinAnimation;

    @Override
    public int getLayout() {
        return R.layout.activity_skydial_auction_wait;
    }

    /**
     * A new CommonDialog replaces the field each time, so onDialogClick always dismisses the one
     * shown last. The given text becomes the dialog message.
     */
    public final void showMessageDialog(String address) {
        dialog = new CommonDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnClickListener((v) -> {
            onDialogClick(v);
        });
        Bundle args = new Bundle();
        args.putString("messageTag", address);
        args.putString("cancelTag", "关闭");
        args.putInt("dialogIcon", R.drawable.timebook_dialog);
        showDialog(args, dialog);
    }

    private void onDialogClick(View view) {
        // Only the cancel button dismisses. Every click is still reported to the Sensors
        // auto-track helper.
        if (view.getId() == R.id.tvCancel) {
            dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initView() {
        timeBookCode = getStringParameter("code");
        traceId = getStringParameter("trace");
        // bindHomeData compares homeBean.music with this source and only restarts playback when
        // they differ.
        AudioPlayerManager.getInstance().setSource("");
        // May be null. The address click then fetches the profile before it shows the shipping
        // address dialog.
        userInfo = CBKApplication.getInstance().getUserStore().getUserInfo();
        toolbar = ViewUtils.findView(this, R.id.toolbar);
        musicButton = (ImageView) ViewUtils.findView(this, R.id.iv_timebook_play_button);
        shareButton = (ImageView) ViewUtils.findView(this, R.id.iv_share_button);
        treatyCheckBox = (ImageView) ViewUtils.findView(this, R.id.checkbox);
        actionButton = (TextView) ViewUtils.findView(this, R.id.textView);
        treatyView = (TextView) ViewUtils.findView(this, R.id.tv_treaty_visit);
        ruleView = (TextView) ViewUtils.findView(this, R.id.tv_privacy_policy);
        addressView = (TextView) ViewUtils.findView(this, R.id.tv_click_address);
        backgroundImage = (ImageView) ViewUtils.findView(this, R.id.iv_bg);
        tipView = (TextView) ViewUtils.findView(this, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        treatyLayout = ViewUtils.findView(this, R.id.ll_agree_treaty);
        decorImage = (ImageView) ViewUtils.findView(this, R.id.iv_auction_floor);
        resultView = ViewUtils.findView(this, R.id.cl_book_content_center);
        closeView = ViewUtils.findView(this, R.id.back);
        bottomBar = ViewUtils.findView(this, R.id.ll_bottom_layout);
        // The activity itself is the listener for each of these views, and clickView picks the
        // action by view id.
        closeView.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        treatyCheckBox.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        treatyView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        // The loading view stays up until the request answers. A failure switches to the failure
        // view, and a non-null result switches to content.
        showOnlyView(v_loading);
        // Must follow the findView calls above, because it reads the toolbar's layout params.
        adjustTopMargins();
        loadEventIndex();
        initAnimation();
    }

    public final void initAnimation() {
        // The linear interpolator keeps the record-style spin at a constant speed, with no easing
        // at each repeat.
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        spinAnimation.setInterpolator(lin);
    }

    public final void startMusicAnim() {
        musicButton.startAnimation(spinAnimation);
    }

    public final void stopMusicAnim() {
        musicButton.clearAnimation();
    }

    /**
     * Makes the status bar transparent, then pushes the toolbar and back view down by its height
     * so they don't sit under it. The casts need the toolbar's parent to be a RelativeLayout and
     * back's parent to be a FrameLayout.
     */
    public final void adjustTopMargins() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        boxParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(boxParams);
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        backParams.topMargin = statusBarHeight;
        back.setLayoutParams(backParams);
    }

    /**
     * Performs pulse animation for button.
     */
    public final void startPulse(TextView view) {
        // Performs two animations with the same duration at the same time.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        // Each pass shrinks the view to 92% and back over 900 ms, repeating forever. Cancelling
        // the old set first keeps repeated binds from stacking pulses on the button.
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.92f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.92f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setInterpolator(new LinearInterpolator());
        // A duration set on the AnimatorSet applies to both child animators, so they stay in step.
        animatorSet.setDuration(900);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    /**
     * Runs on every successful load, including reloads from onStart and retry. Views it doesn't
     * reset keep their earlier state, such as a share tag or a visible result view.
     */
    public final void bindHomeData(TimeAlbumHomeBean homeBean) {
        float screenScale = 2.1653333f;
        RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // The ratio is height divided by width. Below 1.8 the bottom bar gets a fixed 30dp.
        // Otherwise the 70dp margin is scaled by ratio / screenScale. If the ratio equals
        // screenScale, the margin is exactly 70dp. At a ratio of 2.0 with 70dp = 210px, it is 2.0
        // * 210 / 2.1653333 ≈ 193px.
        float scale =  (float) ViewUtils.getScreenHeight(mContext) / ViewUtils.getScreenWidth(mContext);
        if (scale < 1.8f) {
            boxParams.bottomMargin = ViewUtils.dpToPx(mContext, 30);
        } else {
            // The cast truncates toward zero, so 193.9px becomes 193px.
            boxParams.bottomMargin = (int) (scale * ViewUtils.dpToPx(mContext, 70) / screenScale);
        }
        ((ImageView) back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_close,
                com.trs.app.aim_tip.R.color.white));
        decorImage.setVisibility(View.VISIBLE);
        // An empty music URL stops the shared player and hides the button.
        if (!TextUtils.isEmpty(homeBean.music)) {
            musicButton.setVisibility(View.VISIBLE);
            new StringBuilder().append("==MediaPlayerUtils.getInstance().getUrl()==")
                    .append(AudioPlayerManager.getInstance().getSource());
            // The same track as the current source is left alone, so a reload does not restart or
            // re-prepare music that is already playing or paused.
            if (!TextUtils.equals(homeBean.music, AudioPlayerManager.getInstance().getSource())) {
                AudioPlayerManager.getInstance().setSource(homeBean.music);
                AudioPlayerManager.getInstance().prepare(homeBean.music, 3);
                AudioPlayerManager.getInstance().setAutoPlay(true);
                AudioPlayerManager.getInstance().play();
                isMusicPlaying = true;
                musicButton.setImageResource(R.drawable.timebook_pause);
                startMusicAnim();
            }
        } else {
            AudioPlayerManager.getInstance().stop();
            musicButton.setVisibility(View.GONE);
        }
        // The share tag is read by the share click and serialized by the action button. When the
        // model is null, the button's visibility and tag are left untouched.
        ShareModel share = homeBean.shareModel;
        if (share != null) {
            shareButton.setTag(share);
            shareButton.setVisibility(View.VISIBLE);
        }
        // clickView opens this tag when tv_privacy_policy is tapped.
        if (!TextUtils.isEmpty(homeBean.ruleUrl)) {
            ruleView.setTag(homeBean.ruleUrl);
            ruleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(homeBean.backgroundImageUrl)) {
            ImageLoader.display(mContext, homeBean.backgroundImageUrl, backgroundImage);
        }
        // Status 0 shows the treaty flow, and any other status shows the address tip. For example,
        // status 0 with treaty.status 1 preselects the checkbox and hides the row, so the action
        // button passes its check at once.
        switch (homeBean.status) {
            case 0:
                isAgreed = false;
                treatyCheckBox.setSelected(false);
                addressView.setVisibility(View.GONE);
                if (homeBean.treaty != null) {
                    int treatyStatus = homeBean.treaty.status;
                    if (treatyStatus == 1) {
                        treatyCheckBox.setSelected(true);
                        treatyLayout.setVisibility(View.GONE);
                        tipView.setVisibility(View.GONE);
                    } else {
                        treatyLayout.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the tip's space reserved, so showing it
                        // on a failed action click does not shift the layout.
                        tipView.setVisibility(View.INVISIBLE);
                        treatyCheckBox.setImageResource(R.drawable.icon_treaty_unchecked);
                        // clickView opens this tag when tv_treaty_visit is tapped.
                        treatyView.setTag(homeBean.treaty.url);
                    }
                }
                break;
            default:
                tipView.setVisibility(View.GONE);
                treatyLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(homeBean.tip)) {
                    addressView.setText(homeBean.tip);
                    addressView.setVisibility(View.VISIBLE);
                } else {
                    addressView.setVisibility(View.INVISIBLE);
                }
                // An empty tag sends the address click to the shipping address dialog instead of a
                // page.
                if (!TextUtils.isEmpty(homeBean.addressUrl)) {
                    addressView.setTag(homeBean.addressUrl);
                } else {
                    addressView.setTag("");
                }
                break;
        }
        TimeAlbumHomeBean.StatusBean statusBean = homeBean.button;
        if (statusBean != null) {
            if (!TextUtils.isEmpty(statusBean.text)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(homeBean.button.text);
            }
            // These keyed tags carry the status, tip text and image count to the action click,
            // which casts the status and count to int.
            actionButton.setTag(R.id.actionButton, homeBean.status);
            actionButton.setTag(R.id.timebookTips, homeBean.editTip);
            actionButton.setTag(R.id.imageCount, homeBean.imgNum);
            actionButton.setTag(homeBean.button.url);
            startPulse(actionButton);
            // Nothing hides the result view again, so once a load returns status 5 it stays
            // visible through later reloads.
            if (homeBean.status == 5) {
                resultView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends {"from": {"code": ..., "trace": ...}}, leaving out empty values, so with neither
     * present the body is {"from":{}}. It is called from initView, from retry and from onStart
     * after a stop.
     */
    public final void loadEventIndex() {
        Map<String, String> par = new HashMap<>();
        if (!TextUtils.isEmpty(timeBookCode)) {
            par.put("code", timeBookCode);
        }
        if (!TextUtils.isEmpty(traceId)) {
            par.put("trace", traceId);
        }
        Map<String, Object> parBody = new HashMap<>();
        parBody.put("from", par);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(parBody));
        HttpUtil.request(this, timeAlbumService.gwTimebookEventIndex(body), new HttpResponse<TimeAlbumHomeBean>() {
            @Override
            public void onSuccess(TimeAlbumHomeBean result) {
                handleBean(result);
            }

            @Override
            public void onFailure(HttpCode code) {
                // The failure view's retry button (retry_load) shows loading again and repeats
                // this request.
                showOnlyView(v_loadfailed);
            }

            // A null body binds nothing and leaves the current view showing.
            private void handleBean(TimeAlbumHomeBean timeDetail) {
                if (timeDetail != null) {
                    showOnlyView(v_content);
                    bindHomeData(timeDetail);
                }
            }
        });
    }

    /**
     * Posts the same "from" body to record agreement. The response is not read, and the treaty
     * state shown comes from the next loadEventIndex, for example the one onStart runs after
     * returning from the opened page.
     */
    public final void agreeTreaty() {
        Map<String, String> par = new HashMap<>();
        if (!TextUtils.isEmpty(timeBookCode)) {
            par.put("code", timeBookCode);
        }
        if (!TextUtils.isEmpty(traceId)) {
            par.put("trace", traceId);
        }
        Map<String, Object> parBody = new HashMap<>();
        parBody.put("from", par);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(parBody));
        HttpUtil.request(this, timeAlbumService.gwTimebookContentAgree(body), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    public UserInfoBean userInfo;

    @Override
    public void onDestroy() {
        // The pulse repeats forever and the player is a shared singleton, so both are stopped
        // explicitly here.
        super.onDestroy();
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_share_button:
                // Copies wbImage into friendImageUrl on the tagged model itself. A later
                // action-button click therefore serializes the changed model.
                ShareModel shareData = (ShareModel) view.getTag();
                if (shareData != null) {
                    shareData.friendImageUrl = shareData.wbImage;
                    share(shareData, 0L);
                }
                break;
            case R.id.iv_timebook_play_button:
                // 点击播放键
                if (!isMusicPlaying) {
                    isMusicPlaying = true;
                    musicButton.setImageResource(R.drawable.timebook_pause);
                    startMusicAnim();
                    AudioPlayerManager.getInstance().play();
                } else {
                    isMusicPlaying = false;
                    musicButton.setImageResource(R.drawable.timebook_play);
                    stopMusicAnim();
                    AudioPlayerManager.getInstance().pause();
                }
                break;
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadEventIndex();
                break;
            case R.id.textView:
                Logger.trace();
                // Repeated taps within the fast-click window are dropped, so the page is not
                // opened twice.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // A logged-out user is sent to login with the agreement cleared. Coming back runs
                // onStart's reload, which rebinds the treaty state from the server.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    isAgreed = false;
                    treatyCheckBox.setSelected(false);
                    goActionPage("telnetor://login");
                    return;
                }
                int status = (int) view.getTag(R.id.actionButton);
                // With status 0 the treaty must be ticked first. Otherwise the tip becomes visible
                // and nothing is opened.
                if (status == 0 && !treatyCheckBox.isSelected()) {
                    tipView.setVisibility(View.VISIBLE);
                    return;
                }
                Object tag = shareButton.getTag();
                // The share model is passed to the next page as JSON, or as "" when no share data
                // was bound.
                String shareData2 = tag == null ? "" : JsonUtils.toJson((ShareModel) tag);
                int count = (int) view.getTag(R.id.imageCount);
                String link = (String) view.getTag();
                File timeFontDir = FileUtils2.getDir("timefont");
                if (!TextUtils.isEmpty(link)) {
                    Intent intent = new Intent();
                    intent.putExtra("jsonData", shareData2);
                    String tips = (String) view.getTag(R.id.timebookTips);
                    intent.putExtra("jsonData", shareData2);
                    intent.putExtra("timebookTips", tips);
                    intent.putExtra("imageCount", count);
                    goActionPage(link, intent);
                    // When the "timefont" directory does not exist, overridePendingTransition(0,
                    // 0) right after opening the page turns off the window transition.
                    if (!timeFontDir.exists()) {
                        overridePendingTransition(0, 0);
                    }
                    Logger.trace();
                }
                // Runs after navigation, and even when the link is empty, whenever status 0 passed
                // the treaty check above.
                if (status == 0) {
                    agreeTreaty();
                }
                break;
            case R.id.tv_treaty_visit:
            case R.id.tv_privacy_policy:
                goActionPage((String) view.getTag());
                break;
            case R.id.checkbox:
                // Any toggle clears the "please agree" tip. The icons set here differ from the
                // unchecked icon that bindHomeData sets.
                tipView.setVisibility(View.INVISIBLE);
                if (isAgreed) {
                    isAgreed = false;
                    treatyCheckBox.setSelected(false);
                    treatyCheckBox.setImageResource(R.drawable.icon_untreaty);
                } else {
                    isAgreed = true;
                    treatyCheckBox.setSelected(true);
                    treatyCheckBox.setImageResource(R.drawable.icon_treaty);
                }
                break;
            case R.id.tv_click_address:
                // A non-empty tag opens that page. Otherwise the user's first shipping address is
                // shown in a dialog, and when no profile is cached it is fetched first.
                String addressUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(addressUrl)) {
                    goActionPage(addressUrl);
                } else {
                    if (userInfo == null) {
                        loadUserProfile();
                    } else {
                        ArrayList<ShippingBean> shippingBeans = userInfo.shippingAddresses;
                        // With no addresses cached, the profile is re-read from the user store
                        // before the text is built. buildAddressText returns "" if there is still
                        // none.
                        if (shippingBeans == null || shippingBeans.isEmpty()) {
                            userInfo = CBKApplication.getInstance().getUserStore().getUserInfo();
                            showMessageDialog(buildAddressText());
                        } else {
                            showMessageDialog(buildAddressText());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public CommonDialog dialog;

    /**
     * Sends an empty parameter map. On a non-null result it caches the profile in the user store
     * and shows the address dialog, and a failure shows nothing.
     */
    public final void loadUserProfile() {
        HttpUtil.request(this, userService.userUserProfile(new HashMap<>()), new HttpResponse<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                handleUser(result);
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            private void handleUser(UserInfoBean user) {
                if (user != null) {
                    userInfo = user;
                    CBKApplication.getInstance().getUserStore().saveUserInfo(userInfo);
                    showMessageDialog(buildAddressText());
                }
            }
        });
    }

    /**
     * Uses only the first shipping address. It joins name and phone with full-width commas, then
     * the region parts and street with no separator. For example, name A, phone 1, province P,
     * city P and district D give "A，1，PD". userInfo must be non-null when it is called.
     */
    public final String buildAddressText() {
        StringBuilder sb = new StringBuilder();
        if (userInfo.shippingAddresses != null && userInfo.shippingAddresses.size() > 0) {
            ShippingBean bean = userInfo.shippingAddresses.get(0);
            if (!TextUtils.isEmpty(bean.fullName)) {
                sb.append(bean.fullName).append("，");
            }
            if (!TextUtils.isEmpty(bean.phone)) {
                sb.append(bean.phone).append("，");
            }
            if (!TextUtils.isEmpty(bean.provinceName)) {
                sb.append(bean.provinceName);
            }
            if (!TextUtils.isEmpty(bean.cityName)
                    && !TextUtils.equals(bean.provinceName, bean.cityName)) {
                sb.append(bean.cityName);
            }
            if (!TextUtils.isEmpty(bean.districtName)) {
                sb.append(bean.districtName);
            }
            if (!TextUtils.isEmpty(bean.regionName)) {
                sb.append(bean.regionName);
            }
            if (!TextUtils.isEmpty(bean.address)) {
                sb.append(bean.address);
            }
        }
        return sb.toString();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop, such as opening login or the action page, makes the next onStart reload the
        // page.
        needsReload = true;
    }

    @Override
    public void setFull() {
        // Always leaves isFull false for this screen.
        isFull = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the request, so one stop causes exactly one reload.
        if (needsReload) {
            needsReload = false;
            loadEventIndex();
        }
    }
}
