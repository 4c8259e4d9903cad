/*
 * Runs a checkout screen for a live cut item and tracks its payment. initView requests an order
 * confirmation for the item id in the arguments, and bindOrderInfo fills in the item, phone,
 * balance row, up to two pay channels, coupon and a countdown. Pressing pay sends submitOrder, and
 * the channel number in the response picks how payment starts. Most routes then start orderTimer,
 * which polls checkPayStatus until the server reports the order can no longer be paid, or the
 * timer runs out, and showPayDialog opens a fresh LiveCutPayDialog. The fields confirmBean,
 * cashierDetail, selectedPayWayCode, balanceCheckBox and orderCreateBean carry state from binding
 * through submission and polling.
 */
package com.telnetor.android.ui.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.alipay.sdk.app.PayTask;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.LiveBargainGiveupDialog;
import com.telnetor.android.dialog.LiveCutPayDialog;
import com.telnetor.android.ui.live.bean.LiveCutPayStatusBean;
import com.telnetor.android.ui.live.bean.LiveOrderComfirmBean;
import com.telnetor.android.ui.live.bean.LiveOrderCreateBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ClientHelper;

import okhttp3.RequestBody;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Closing actions (dismiss, the wait button, the give-up flow) act on currentPayDialog. They do
 * nothing until setCurrentPayDialog has supplied one.
 */
public class LiveCutOrderFragment extends BaseFragment {
    /**
     * Value of Message.what that payWithAlipay's worker thread posts with the result map from
     * payV2.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public ImageView closeButton;
    public LinearLayout infoLayout;
    public RelativeLayout bottomLayout;
    public ImageView productImage;
    public TextView priceText;
    public TextView couponText;

    public ImageView firstPayWayIcon;
    public ImageView secondPayWayIcon;
    public ImageView balanceCheckBox;
    public TextView payButton;

    /**
     * Starts true and flips on each agreeCheckBox click. The pay button submits only while it is
     * true, so a hidden checkbox still lets payment go through.
     */
    public boolean agreed = true;
    public ImageView agreeCheckBox;
    public TextView riskText;
    public TextView waitButton;
    /**
     * Set fresh for each native pay request and sent as its extData. payResultReceiver compares
     * the timestamp extra it receives against it.
     */
    public String wxTimestamp = "";
    /**
     * Holds the targetPayWayCode of the last mini program launch. payResultReceiver compares the
     * returned launch data against it.
     */
    public String miniProgramPayCode = "";

    /**
     * Copied from the confirm response. It picks which of two checked images the agree box shows;
     * 2 is the value used before data arrives.
     */
    public int colorStatus = 2;

    @APIService
    LiveService liveService;

    /**
     * Preset to the first channel's payWayCode in bindOrderInfo and replaced by the tag_first tag
     * of whichever channel icon is clicked. It is sent as payRequest.payWayCode and stays null
     * when the response has no channels.
     */
    public String selectedPayWayCode;
    public String cutItemId;
    public LiveOrderComfirmBean confirmBean;
    public LiveOrderComfirmBean.CashierUserDetailDtoDTO cashierDetail;
    public CountdownView countdownView;
    public LinearLayout countdownLayout;
    /**
     * Records which countdown layout is active: -1 before binding, 0 under an hour, 1 under a day,
     * 2 for a day or more. The interval listener checks it so each layout switch happens once
     * rather than on every tick.
     */
    private int countdownBand = -1;
    public TextView expiredText;
    public LiveOrderCreateBean orderCreateBean;
    public String orderNo;
    /**
     * The dialog created by showPayDialog, unlike currentPayDialog, which is supplied from
     * outside.
     */
    public LiveCutPayDialog payDialog;
    public IWXAPI wxApi;
    public LiveCutPayDialog currentPayDialog;

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that creates the fragment. The toasts below therefore run there, even though payV2 runs on a
     * worker thread.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the result map returned by payV2 so its resultStatus can be read.
                    ClientHelper payResult = new ClientHelper((Map<String, String>) msg.obj);
                    // 获取resultStatus 为支付结果状态码
                    String resultStatus = payResult.getResultStatus();

                    // Only "9000" shows the success toast. Three other status strings get their
                    // own toasts and anything else falls to the generic failure toast. No
                    // server-side status is checked here.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show("支付成功");
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.show("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.show("支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.show("网络错误");
                        } else {
                            ToastUtils.show("支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtils.show("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public int getLayout() {
        return 2131493445;
    }

    @Override
    public void initView(View view) {
        // The arguments must be non-null. A missing "liveCutItemId" yields null, and
        // loadConfirmOrder then leaves the id out of the request.
        cutItemId = getArguments().getString("liveCutItemId");
        productImage = ViewUtils.findView(view, com.view.text.R.id.image);
        priceText = ViewUtils.findView(view, 2131299882);
        payButton = ViewUtils.findView(view, 2131299751);
        payButton.setOnClickListener(this);

        infoLayout = ViewUtils.findView(view, 2131297270);
        bottomLayout = ViewUtils.findView(view, R.id.bottom_layout);
        couponText = ViewUtils.findView(view, 2131297319);

        closeButton = ViewUtils.findView(view, R.id.close_button);
        closeButton.setOnClickListener(this);

        agreeCheckBox = ViewUtils.findView(view, 2131300277);
        riskText = ViewUtils.findView(view, 2131300278);
        waitButton = ViewUtils.findView(view, 2131301669);
        waitButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);

        countdownView = ViewUtils.findView(view, 2131298331);
        countdownLayout = ViewUtils.findView(view, 2131297306);
        expiredText = ViewUtils.findView(view, 2131297558);

        // The loading view stays up until the confirmation succeeds with non-null data; a null
        // body on success leaves it showing.
        showOnlyView(v_loading);
        loadConfirmOrder();

        // Created here so payWithWeChat has an API instance ready when an order comes back on the
        // native channel.
        wxApi = PassTrackHelper.createWxApi(mContext.getApplicationContext());

        // Paired with the unregisterReceiver call in onDestroy on the same mContext.
        registerPayReceiver();
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            // Once confirmation data exists, closing asks through the give-up dialog first; before
            // that it closes currentPayDialog directly.
            case R.id.close_button:
                if (confirmBean != null) {
                    showGiveupDialog(confirmBean);
                }else {
                    dismiss();
                }
                break;
            // If currently agreed, the box switches to the unchecked image. Otherwise it restores
            // the checked image that matches colorStatus. The flag is flipped afterwards.
            case 2131300277:
                if(agreed){
                    agreeCheckBox.setImageResource(2131231094);
                }else {
                    if (colorStatus == 2) {
                        agreeCheckBox.setImageResource(2131231716);
                    } else {
                        agreeCheckBox.setImageResource(2131231717);
                    }
                }
                agreed = !agreed;
                break;
            // Matches the id bound to secondPayWayIcon in bindOrderInfo. The click clears the
            // first icon's selection so only one channel appears selected, then takes the clicked
            // view's payWayCode and amount tags.
            case 2131296468:
                if (firstPayWayIcon != null) {
                    firstPayWayIcon.setSelected(false);
                }
                view.setSelected(true);
                selectedPayWayCode = (String) view.getTag(R.id.tag_first);
                String payAmountA = (String) view.getTag();
                // The label is recomputed only when a balance row exists, subtracting the balance
                // just while its checkbox is selected.
                if (balanceCheckBox != null) {
                    if (balanceCheckBox.isSelected()) {
                        updatePayButton(payAmountA, cashierDetail.balance);
                    } else {
                        updatePayButton(payAmountA, "0");
                    }
                }
                break;
            // Matches the id bound to firstPayWayIcon, mirroring the branch above with the roles
            // swapped.
            case 2131301690:
                if (secondPayWayIcon != null) {
                    secondPayWayIcon.setSelected(false);
                }
                view.setSelected(true);

                String payAmountW = (String) view.getTag();
                selectedPayWayCode = (String) view.getTag(R.id.tag_first);
                if (balanceCheckBox != null) {
                    if (balanceCheckBox.isSelected()) {
                        updatePayButton(payAmountW, cashierDetail.balance);
                    } else {
                        updatePayButton(payAmountW, "0");
                    }
                }
                break;
            // Matches the id bound to balanceCheckBox, whose plain tag holds data.payAmount.
            // Toggling it recomputes the label with or without the balance.
            case 2131296717:
                if(view.isSelected()){
                    view.setSelected(false);
                }else {
                    view.setSelected(true);
                }
                final String payAmount = (String) view.getTag();

                if (balanceCheckBox != null) {
                    if (balanceCheckBox.isSelected()) {
                        updatePayButton(payAmount, cashierDetail.balance);
                    } else {
                        updatePayButton(payAmount, "0");
                    }
                }
                break;

            // Cancelling any running poll timer before resubmitting stops an older order's polling
            // from running alongside the new one.
            case 2131299751:
                if(!agreed){
                    ToastUtils.show("请阅读并勾选按钮上方说明");
                }else {
                    if (orderTimer != null) {
                        orderTimer.cancel();
                    }
                    submitOrder();
                }
                break;
            case R.id.retryLoad:
                showOnlyView(v_loading);
                loadConfirmOrder();
                break;
            // The wait button only acts through currentPayDialog and does nothing when none is
            // set.
            case 2131301669:
                if (currentPayDialog != null) {
                    currentPayDialog.cancelAndDismiss();
                }
                break;
        }
    }

    /**
     * Null until startOrderTimer creates it. It is cancelled on a pay click, on a new order with
     * pay data, when polling ends, and in onDestroy.
     */
    public CountDownTimer orderTimer = null;

    /**
     * Sends {"from": {"liveCutItemId": id}}, or an empty "from" map when the id is empty. Success
     * with data binds the screen, and any failure shows the failed result fragment.
     */
    public final void loadConfirmOrder() {
        final Map<String, Object> fromParams = new HashMap<>();
        if (!TextUtils.isEmpty(cutItemId)) {
            fromParams.put("liveCutItemId", cutItemId);
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("from", fromParams);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(params));
        HttpUtil.request(this, liveService.liveCutItemOrderComfirm(body), new HttpResponse() {

            public void handleOrderConfirm(final LiveOrderComfirmBean data) {
                if (data != null) {
                    showOnlyView(v_content);
                    bindOrderInfo(data);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleOrderConfirm((LiveOrderComfirmBean) result);
            }

            @Override
            public void onFailure(HttpCode error) {
                showFailedFragment();
            }
        });
    }

    /**
     * Switches to the content view and stacks a LiveCutResultFragment, flagged failed and carrying
     * the item id and currentPayDialog, into the content container.
     */
    public final void showFailedFragment() {
        showOnlyView(v_content);

        Bundle failedInfo = new Bundle();
        failedInfo.putBoolean("failed", true);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        LiveCutResultFragment fragment = null;
        try {
            // Reflection failures are swallowed, which leaves fragment null so nothing is added.
            fragment = LiveCutResultFragment.class.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
        }
        if (fragment != null) {
            fragment.setPayDialog(currentPayDialog);
            failedInfo.putString("liveCutItemId", cutItemId);
            fragment.setArguments(failedInfo);
            fragmentTransaction.add(com.view.text.R.id.content, fragment, "LiveCutOrderFragment");
            // commitAllowingStateLoss avoids an exception when the network reply arrives after the
            // host has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs once per successful confirmation. Storing confirmBean here is what enables the give-up
     * dialog and submitOrder.
     */
    public final void bindOrderInfo(final LiveOrderComfirmBean data) {
        infoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        colorStatus = data.colorStatus;
        if (colorStatus == 2) {
            agreeCheckBox.setImageResource(2131231716);
        } else {
            agreeCheckBox.setImageResource(2131231717);
        }

        // The risk text and agree box become visible only when riskDesc is non-empty.
        if(!TextUtils.isEmpty(data.riskDesc)){
            riskText.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);

            ViewUtils.setRichText(riskText, data.riskDesc);
        }

        if (data.btnWait != null) {
            waitButton.setVisibility(View.VISIBLE);
            waitButton.setText(data.btnWait.btnTitle);
        }

        confirmBean = data;

        // The title block is filled only when itemTitle is present. The price uses size tags, so
        // payAbleAmount 9.9 renders a small "当前价¥" followed by a large "9.9".
        if (!TextUtils.isEmpty(data.itemTitle)) {
            ImageLoader.loadRoundImage(mContext, data.itemImage, productImage, 6);
            ViewUtils.setRichText(priceText, String.format("<size fontSize='26'>当前价¥</size><size fontSize='44'>%s</size>", data.payAbleAmount));

            TextView titleText = ViewUtils.findView(fragmentView, com.view.text.R.id.title);
            titleText.setText(data.itemTitle);

            TextView subTitle = ViewUtils.findView(fragmentView, 2131300833);
            subTitle.setText(data.subTitle);

            TextView worthText = ViewUtils.findView(fragmentView, 2131299125);
            if (!TextUtils.isEmpty(data.worth)) {
                worthText.setVisibility(View.VISIBLE);
                ViewUtils.setRichText(worthText, data.worth);
            }
        }

        RelativeLayout mobileLayout = ViewUtils.findView(fragmentView, 2131299776);
        if (!TextUtils.isEmpty(data.mobile)) {
            mobileLayout.setVisibility(View.VISIBLE);
            TextView mobileText = ViewUtils.findView(fragmentView, 2131299768);
            mobileText.setText(data.mobile);
        } else {
            mobileLayout.setVisibility(View.GONE);
        }

        // Without balanceDetail, balanceCheckBox stays null, so later clicks skip updatePayButton
        // and submitOrder sends useBalance false.
        if (data.cashierUserDetailDto != null) {
            RelativeLayout dbLayout = ViewUtils.findView(fragmentView, 2131296719);
            cashierDetail = data.cashierUserDetailDto;

            if (cashierDetail.balanceDetail != null) {
                dbLayout.setVisibility(View.VISIBLE);
                ImageView iconView = ViewUtils.findView(dbLayout, 2131296718);
                ImageLoader.loadImage(mContext, cashierDetail.balanceDetail.iconUrl, iconView);

                TextView dbText = ViewUtils.findView(dbLayout, 2131296721);
                dbText.setText(cashierDetail.balanceDetail.name);
                TextView dbSubText = ViewUtils.findView(dbLayout, 2131296720);
                dbSubText.setText(cashierDetail.balanceDetail.desc);

                balanceCheckBox = ViewUtils.findView(dbLayout, 2131296717);
                balanceCheckBox.setSelected(cashierDetail.useBalance);
                balanceCheckBox.setTag(data.payAmount);
                balanceCheckBox.setOnClickListener(this);
            } else {
                dbLayout.setVisibility(View.GONE);
            }

            // Only the first two channels get views; any further ones are ignored. With no
            // channels the balance row is hidden too.
            if (cashierDetail.channels != null && !cashierDetail.channels.isEmpty() && cashierDetail.channels.size() > 0) {
                List<LiveOrderComfirmBean.CashierUserDetailDtoDTO.ChannelsDTO> channelsDTOS = cashierDetail.channels;
                if (channelsDTOS.size() > 0) {
                    //支付方式
                    LiveOrderComfirmBean.CashierUserDetailDtoDTO.ChannelsDTO channelsDTO = channelsDTOS.get(0);

                    RelativeLayout pwfAliPayLayout = ViewUtils.findView(fragmentView, 2131301692);
                    pwfAliPayLayout.setVisibility(View.VISIBLE);

                    ImageView alipayIcon = ViewUtils.findView(pwfAliPayLayout, 2131301691);
                    ImageLoader.loadImage(mContext, channelsDTO.iconUrl, alipayIcon);

                    TextView alipayText = ViewUtils.findView(pwfAliPayLayout, 2131301693);
                    alipayText.setText(channelsDTO.name);

                    firstPayWayIcon = ViewUtils.findView(pwfAliPayLayout, 2131301690);
                    // The plain tag carries the amount and tag_first the channel code; the click
                    // handlers read both back.
                    firstPayWayIcon.setTag(data.payAmount);
                    firstPayWayIcon.setSelected(true);
                    firstPayWayIcon.setTag(R.id.tag_first, channelsDTO.payWayCode);
                    selectedPayWayCode = channelsDTO.payWayCode;
                    // The initial label honours the server's useBalance flag, which also set the
                    // checkbox state above.
                    if (cashierDetail.useBalance) {
                        updatePayButton(data.payAmount, cashierDetail.balance);
                    } else {
                        updatePayButton(data.payAmount, "0");
                    }

                    firstPayWayIcon.setOnClickListener(this);
                }
                if (channelsDTOS.size() > 1) {
                    LiveOrderComfirmBean.CashierUserDetailDtoDTO.ChannelsDTO channelsDTO = channelsDTOS.get(1);

                    RelativeLayout pwfWeChatLayout = ViewUtils.findView(fragmentView, 2131296470);
                    pwfWeChatLayout.setVisibility(View.VISIBLE);

                    ImageView wechatIcon = ViewUtils.findView(pwfWeChatLayout, 2131296469);
                    ImageLoader.loadImage(mContext, channelsDTO.iconUrl, wechatIcon);

                    TextView wechatText = ViewUtils.findView(pwfWeChatLayout, 2131296471);
                    wechatText.setText(channelsDTO.name);

                    // The second channel starts unselected, so the first channel's code stays
                    // chosen until the user taps this icon.
                    secondPayWayIcon = ViewUtils.findView(pwfWeChatLayout, 2131296468);
                    secondPayWayIcon.setSelected(false);
                    secondPayWayIcon.setTag(data.payAmount);
                    secondPayWayIcon.setTag(R.id.tag_first, channelsDTO.payWayCode);
                    secondPayWayIcon.setOnClickListener(this);
                }

            }else{
                dbLayout.setVisibility(View.GONE);
            }
        }

        // A coupon shows as "-¥" plus its worth in a highlight colour; otherwise the alert message
        // is shown if present. With neither, the layout's text is left as is.
        if (data.coupon != null) {
            couponText.setText("-¥" + data.coupon.worth);
            couponText.setTextColor(ContextCompat.getColor(mContext, 2131099919));
        } else if (!TextUtils.isEmpty(data.couponAlertMessage)) {//优惠券不存在
            couponText.setText(data.couponAlertMessage);
        }

        if (data.endTime > 0) {
            // Adds a stored clock offset (default 0) to the local clock. For example, an endTime
            // 5,400,000 ms after now with offset 0 gives a countdown of 1.5 hours, which lands in
            // band 1.
            long diffTime = PrefsUtils.getLong(mContext, "system_time_delay", 0L, null);
            long countdown = data.endTime - System.currentTimeMillis() + diffTime;
            if (countdown > 0) {
                countdownLayout.setVisibility(View.VISIBLE);
                countdownView.setNeedStop(false);
                // 3,600,000 ms is one hour and 86,400,000 ms is one day; these limits set the
                // starting band.
                countdownBand = countdown < 3600000 ? 0 : (countdown < 86400000 ? 1 : 2);
                // One day or more shows days down to seconds with no milliseconds.
                if ((countdown / 86400000) >= 1) {
                    DynamicConfig combineConfig = new DynamicConfig.Builder()
                            .setShowDay(true)
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true)
                            .setShowMillisecond(false).build();
                    countdownView.dynamicShow(combineConfig);
                }else {
                    // Under an hour shows minutes, seconds and milliseconds, with "." after the
                    // seconds.
                    if (countdown < 3600000) {
                        DynamicConfig shortTimeConfig = new DynamicConfig.Builder()
                                .setShowDay(false)
                                .setShowHour(false)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(true)
                                .setSuffixSecond(".")
                                .build();
                        countdownView.dynamicShow(shortTimeConfig);
                        countdownView.postDelayed(() -> {
                            countdownView.start(countdown);
                        }, 200);
                    } else {
                        DynamicConfig shortTimeConfig = new DynamicConfig.Builder()
                                .setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(true)
                                .setSuffixSecond(".")
                                .build();
                        countdownView.dynamicShow(shortTimeConfig);
                    }
                }
                // The start is posted 200 ms after the layout config has been applied.
                countdownView.postDelayed(() -> {
                    countdownView.start(countdown);
                }, 200);
                // Interval 0 fires this on every tick. When the remaining time crosses below a day
                // or an hour, the layout switches once, guarded by countdownBand, and the
                // countdown restarts from remainTime. Nothing moves back to band 2 because the
                // time only decreases.
                countdownView.setOnCountdownIntervalListener(0, (cv, remainTime) -> {
                    if (remainTime < 3600000 && countdownBand != 0) {
                        countdownBand = 0;
                        DynamicConfig shortTimeConfig = new DynamicConfig.Builder()
                                .setShowDay(false)
                                .setShowHour(false)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(true)
                                .setSuffixSecond(".")
                                .build();
                        countdownView.dynamicShow(shortTimeConfig);
                        countdownView.postDelayed(() -> {
                            countdownView.start(remainTime);
                        }, 200);


                    }else if (remainTime >= 3600000 && remainTime < 86400000 && countdownBand != 1) {
                        countdownBand = 1;
                        DynamicConfig shortTimeConfig = new DynamicConfig.Builder()
                                .setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(true)
                                .setSuffixSecond(".")
                                .build();
                        countdownView.dynamicShow(shortTimeConfig);
                        countdownView.postDelayed(() -> {
                            countdownView.start(remainTime);
                        }, 200);
                    }
                });

                // On expiry only the countdown view is hidden and the expired text is set;
                // countdownLayout itself stays visible.
                countdownView.setOnCountdownEndListener(cv -> {
                    expiredText.setText("优惠已失效");
                    countdownView.setVisibility(View.GONE);
                });
            } else {
                countdownLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            countdownLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses both strings as BigDecimal and subtracts the balance; for example, "19.90" minus "5"
     * gives 14.90. A null or unparsable value throws inside the try and is swallowed, leaving the
     * label unchanged.
     */
    public final void updatePayButton(String orgAmount, String balance) {
        try {
            BigDecimal amountB = new BigDecimal(orgAmount);
            BigDecimal balanceB = new BigDecimal(balance);
            BigDecimal result = amountB.subtract(balanceB);
            if (result.compareTo(new BigDecimal(0)) > 0) {
                payButton.setText("立即支付");
            } else {
                payButton.setText("立即支付");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until a confirmation has been bound. Otherwise it nests the item, price, coupon
     * and balance choice under "from", with the chosen channel under "payRequest".
     */
    public final void submitOrder() {
        if (confirmBean == null) {
            return;
        }
        Map<String, Object> fromParams = new HashMap<>();
        fromParams.put("liveCutItemId", cutItemId);
        fromParams.put("itemCode", confirmBean.itemCode);
        fromParams.put("cutCode", confirmBean.cutCode);
        fromParams.put("buyCount", 1);
        fromParams.put("currentPrice", "" + confirmBean.payAbleAmount);
        fromParams.put("payAmount", "" + confirmBean.payAmount);
        // Counts as false whenever the response had no balance row.
        fromParams.put("useBalance", balanceCheckBox != null && balanceCheckBox.isSelected());
        if (confirmBean.coupon != null) {
            fromParams.put("couponId", confirmBean.coupon.couponId);
            fromParams.put("couponDeduct", confirmBean.coupon.worth);
        }
        Map<String, Object> payRequestObj = new HashMap<>();
        payRequestObj.put("payWayCode", selectedPayWayCode);
        if (cashierDetail != null) {
            payRequestObj.put("balance", "" + cashierDetail.balance);
        }
        payRequestObj.put("useBalance", balanceCheckBox != null && balanceCheckBox.isSelected());

        fromParams.put("payRequest", payRequestObj);

        Map<String, Object> params = new HashMap<>();
        params.put("from", fromParams);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(params));
        // A non-null reply shows its toast first and then starts payment; a failure opens the pay
        // dialog in failed mode.
        HttpUtil.request(this, liveService.liveCutItemOrderSubmit(body), new HttpResponse() {

            public void handleOrderCreate(final LiveOrderCreateBean data) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.toast)) {
                        ToastUtils.show(data.toast);
                    }
                    //成功
                    handleOrderCreated(data);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleOrderCreate((LiveOrderCreateBean) result);
            }

            @Override
            public void onFailure(HttpCode error) {
                showPayDialog(true);
            }
        });

    }

    /**
     * Saves the created order for polling and the dialog. Channel 1 runs the SDK payment, 6
     * launches a mini program and 2 sends a native pay request, each followed by polling. -9 goes
     * straight to the pay dialog. Other channels, or a null payData, do nothing further.
     */
    public final void handleOrderCreated(LiveOrderCreateBean data) {
        orderCreateBean = data;
        orderNo = data.orderNo;
        if (data.payData != null) {
            if (orderTimer != null) {
                orderTimer.cancel();
            }
            LiveOrderCreateBean.DataDTO payData = data.payData;
            if (payData.channel == 1) {//支付宝
                payWithAlipay(payData.params);
                startOrderTimer();
            } else if (payData.channel == 6) {//小程序
                payWithMiniProgram(payData);
                startOrderTimer();
            } else if (payData.channel == 2) {//原生支付
                payWithWeChat(payData);
                startOrderTimer();
            } else if (payData.channel == -9) {
                showPayDialog(false);
            }
        }
    }

    /**
     * orderCloseTime is in seconds; 900 gives a 15-minute timer ticking every 500 ms, so about
     * 1,800 status requests. A value of zero or less starts no timer, so there is no polling.
     */
    public final void startOrderTimer() {
        if (confirmBean.orderCloseTime > 0) {
            orderTimer = new CountDownTimer(confirmBean.orderCloseTime * 1000, 500) {
                @Override
                public void onTick(long l) {
                    checkPayStatus();
                }

                @Override
                public void onFinish() {
                    showPayDialog(false);
                }
            }
                    .start();
        }
    }

    public final void checkPayStatus() {
        Map<String, Object> params = new HashMap<>();
        // Without a created order the request body is an empty JSON object.
        if (orderCreateBean != null) {
            params.put("payOrderNo", orderCreateBean.payOrderNo);
            params.put("bizOrderNo", orderCreateBean.orderNo);
        }
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(params));
        HttpUtil.request(this, liveService.payCashierCheckStatus(body), new HttpResponse() {

            public void handlePayStatus(final LiveCutPayStatusBean data) {
                if (data != null) {
                    // Polling stops and the dialog opens once the server says the order can't be
                    // paid or has no time left; otherwise the next tick polls again.
                    if (!data.canPay) {
                        orderTimer.cancel();
                        showPayDialog(false);
                    } else {
                        if (data.timeRemaining <= 0) {
                            orderTimer.cancel();
                            showPayDialog(false);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                handlePayStatus((LiveCutPayStatusBean) result);
            }

            @Override
            public void onFailure(HttpCode error) {
                // A failed status request ends polling and opens the dialog in failed mode.
                orderTimer.cancel();
                showPayDialog(true);
            }
        });

    }

    /**
     * Opens a new LiveCutPayDialog with the order number, isPay false and the failed flag. Only
     * then does it confirm and close currentPayDialog.
     */
    public final void showPayDialog(boolean failed) {
        payDialog = new LiveCutPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putBoolean("isPay", false);
        bundle.putBoolean("failed", failed);
        showDialog(bundle, payDialog);

        dismissPayDialog();
        dismiss();
    }

    public final void dismissPayDialog() {
        if (currentPayDialog != null) {
            currentPayDialog.triggerConfirm();
        }
    }

    /**
     * releaseType is 0 unless the server marks a test environment, in which case it is 2. Any
     * exception during the launch is swallowed.
     */
    public final void payWithMiniProgram(LiveOrderCreateBean.DataDTO data) {
        try {
            miniProgramPayCode = data.targetPayWayCode;
            int releaseType = 0;
            if(data.testEnv){
                releaseType = 2;
            }
            PassTrackHelper.launchMiniProgram(data.targetAppId, data.targetPath, releaseType, miniProgramPayCode);

        } catch (Exception e) {
        }
    }

    /**
     * Copies the server's signed fields into a PayReq as given. A fresh millisecond timestamp goes
     * into extData, and a JSON {"timestamp": ...} into transaction.
     */
    public final void payWithWeChat(LiveOrderCreateBean.DataDTO data) {
        try {
            PayReq request = new PayReq();

            request.appId = data.targetAppId;
            request.partnerId = data.partnerid;
            request.prepayId = data.prepayid;
            request.packageValue = data.packagex;
            request.timeStamp = data.timestamp;
            request.sign = data.sign;
            request.nonceStr = data.noncestr;

            wxTimestamp = "" + System.currentTimeMillis();
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("timestamp", wxTimestamp);
            String tag = JsonUtils.toJsonString(mapParams);

            request.extData = wxTimestamp;
            request.transaction = tag;

            // sendReq relies on the wxApi created in initView; any exception here is swallowed.
            wxApi.sendReq(request);
        } catch (Exception e) {
        }
    }

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread, and the result map is
     * posted to payHandler as SDK_PAY_FLAG.
     */
    public void payWithAlipay(String payStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(payStr, true);
                new StringBuilder().append("====").append(result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reports the broadcast to the analytics helper first. For the pay-result action it reads
     * errcode (default -2), errStr and timestamp and compares the timestamp with wxTimestamp; for
     * the mini-program return it compares the launch data with miniProgramPayCode.
     */
    public BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "weixin.pay.result.action")) {
                int errCode = intent.getIntExtra("errcode", -2);
                String errStr = intent.getStringExtra("errStr");
                String timestamp = intent.getStringExtra("timestamp");
                TextUtils.equals(timestamp, wxTimestamp);
            }
            if (TextUtils.equals("weixin.miniprogram.back.action", action)) {
                String launchData = intent.getStringExtra("weixinLaunchBackData");
                TextUtils.equals(launchData, miniProgramPayCode);
            }
        }
    };

    public final void registerPayReceiver() {
        IntentFilter payIntentFilter = new IntentFilter();
        payIntentFilter.addAction("weixin.miniprogram.back.action");
        payIntentFilter.addAction("weixin.pay.result.action");
        mContext.registerReceiver(payResultReceiver, payIntentFilter);
    }

    /**
     * Cancelling the timer stops status requests and a late showPayDialog after destruction; the
     * receiver registered in initView is removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderTimer != null) {
            orderTimer.cancel();
        }

        if (payResultReceiver != null) {
            mContext.unregisterReceiver(payResultReceiver);
        }
    }

    public LiveBargainGiveupDialog giveupDialog;

    /**
     * Passes the confirm bean as JSON under "dataJson". close_button and root_view only close this
     * dialog. button2 also closes currentPayDialog, and buy_now closes this dialog and submits the
     * order. Each click is reported to the analytics helper.
     */
    public final void showGiveupDialog(LiveOrderComfirmBean comfirmBean) {
        giveupDialog = new LiveBargainGiveupDialog();
        giveupDialog.setOnClickListener(view -> {
            switch (view.getId()) {
                case R.id.close_button:
                case com.aliyun.snap.R.id.root_view:
                    if(giveupDialog!=null){
                        giveupDialog.dismiss();
                    }
                    break;
                case R.id.button2:
                    if(giveupDialog!=null){
                        giveupDialog.dismiss();
                    }

                    dismiss();
                    break;
                case R.id.buy_now:
                    if(giveupDialog!=null){
                        giveupDialog.dismiss();
                    }
                    submitOrder();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        giveupDialog.setCanceledOnTouchOutside(true);
        Bundle bundle = new Bundle();
        bundle.putString("dataJson", JsonUtils.toJson(comfirmBean));
        showDialog(bundle, giveupDialog);
    }

    /**
     * Closes only the externally supplied dialog and does nothing when none was set.
     */
    public final void dismiss() {
        if (currentPayDialog != null) {
            currentPayDialog.dismiss();
        }
    }

    public void setCurrentPayDialog(LiveCutPayDialog currentPayDialog) {
        this.currentPayDialog = currentPayDialog;
    }
}
