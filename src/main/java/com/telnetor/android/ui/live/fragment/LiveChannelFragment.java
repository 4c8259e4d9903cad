/*
 * Runs a live-channel screen as a two-column staggered recycler list. loadData clears state and
 * calls loadChannelData, which fetches the channel list; loadRoomStatus then checks whether a room
 * is on air before setChannelList, bindChannel and makeHeaderList rebuild the header rows. About
 * 300 ms after loadData, requestData pages recommended items in below those rows. Header rows and
 * recommendation rows share dataList, and headerItems records which entries a later bind may swap
 * out. Clicks from the rows reach clickView by view id, while a broadcast receiver, a scroll
 * listener and per-row countdown timers keep the list, title bar, reminder bar and floating live
 * window in step until onDestroyView tears them down.
 */
package com.telnetor.android.ui.live.fragment;

import com.telnetor.android.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.iwgang.countdownview.CountdownView;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.LiveCouponDialog;
import com.telnetor.android.dialog.LiveShareLotteryDialog;
import com.telnetor.android.liveroom.MLVBLiveRoom;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.HongbaoResult;
import com.telnetor.android.ui.bean.OrderConfirm;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.CouponModel;
import com.telnetor.android.ui.live.bean.LiveChannelBean;
import com.telnetor.android.ui.live.bean.LiveChannelLastBean;
import com.telnetor.android.ui.live.bean.LiveChannelLikeBean;
import com.telnetor.android.ui.live.bean.LiveChannelTitleBean;
import com.telnetor.android.ui.live.bean.LiveCouponBean;
import com.telnetor.android.ui.live.bean.LiveRecomItemBean;
import com.telnetor.android.ui.live.bean.LiveRemindBean;
import com.telnetor.android.ui.live.bean.LiveStatusBean;
import com.telnetor.android.ui.live.bean.LiveSubscribeBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CBKLiveHeader;
import com.telnetor.android.widget.FloatView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.telnetor.android.util.CalendarHelper;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.RequestBody;

import com.telnetor.android.analytics.AnalyticsTracker;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.util.ActivityUtil;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

/**
 * Builds on the recycler base class and overrides its paging hooks (interceptLoad, requestData,
 * replaceItems, appendItems, showErrorState). It also uses the base fields recyclerView,
 * refreshLayout, pageIndex, pageSize, paramMap, isfirstload, mContext and the loading, empty and
 * error views.
 */
public class LiveChannelFragment extends BaseRecyclerFragment<BaseMultiItem> {
    /**
     * Static play address of the running live stream. The scroll listener needs it to be non-empty
     * before it opens the floating window, and onStart replays it into that window.
     */
    public static String livePlayUrl = "";
    /**
     * Static item address and title, added to the analytics maps for live-broadcast clicks and
     * pulls when they are non-empty. They are static, so every instance of the fragment shares
     * them.
     */
    public static String liveItemUrl = "";
    public static String liveItemTitle = "";
    /**
     * Passed to muteAudio when onStart restores the floating player. It starts out muted.
     */
    public static boolean audioMuted = true;
    /**
     * Room id of the bound channel, copied in bindChannel. showLiveRoom reads the room id straight
     * from the first channel instead of from this field.
     */
    public String roomId;
    /**
     * Position in the header list where the hidden past-live rows go back in on expand, and where
     * the collapse removal starts. Expanding or collapsing the preheating block moves it by that
     * block's hidden count, because the past block sits after it.
     */
    public int lastMoreIndex;
    public LiveShareLotteryDialog shareLotteryDialog;
    /**
     * Position of the preheating "more" row in the header list: bean, title and six items give 8.
     * Hidden preheating rows are inserted here on expand and removed from here on collapse.
     */
    public int preheatingMoreIndex;
    public AnimatorSet buttonAnimator;
    /**
     * Past-live items beyond the first five. It is a subList view of the channel's
     * lastLiveItemList, held back until the user expands.
     */
    public List lastMoreItems;
    public LiveCouponDialog couponDialog;
    /**
     * Preheating items beyond the first six. It is a subList view of the channel's preheatingItem,
     * held back until the user expands.
     */
    public List preheatingMoreItems;
    /**
     * Toast text from the last subscribe response. insertCalendarEvent shows it at most once and
     * then clears it.
     */
    public String subscribeToast;
    public int stageStatus;
    /**
     * Calendar event details from the subscribe response, kept so addCalendarRemind can insert the
     * event after the dialog is confirmed or permission is granted.
     */
    public LiveSubscribeBean.CalenderCopyVOEntity calendarCopy;
    /**
     * Cell width for recommendation images, computed in initAdapter. convertRecommendItem scales
     * the image heights from it.
     */
    public int recommendImageWidth;
    public CommonDialog calendarDialog;
    public int recommendDefaultHeight;
    public int recommendMaxHeight;
    public int preIconSize;
    /**
     * Scroll distance in pixels over which the title bar fades from clear to opaque. It is set to
     * 20dp on refresh and again when a channel list arrives.
     */
    public int titleFadeDistance;
    /**
     * Running vertical scroll offset built from summed dy values and clamped at zero. It drives
     * the title fade, the reminder bar and the floating-window threshold, and scrollBackTo shrinks
     * it when rows collapse.
     */
    public int scrollY;
    public boolean receiveAgain;
    /**
     * When true, the scroll listener stops showing or hiding the floating reminder bar. It is set
     * while live, after subscribing, or when the reminder is already opening or subscribed.
     */
    public boolean remindHandled;
    /**
     * Single adapter for every row type. Many methods check it for null because loads can finish
     * before initAdapter runs.
     */
    public TelnetorMultiAdapter multiAdapter;
    public int buttonPadding;
    /**
     * Channels from the last status check. Index 0 backs the left branch label and index 1 the
     * right one.
     */
    public List channelList;
    /**
     * Channel currently bound. The calendar and subscribe callbacks reload its reminder, and
     * onFragmentResume refreshes the red packet only once it is set.
     */
    public LiveChannelBean currentChannel;
    public RelativeLayout remindLayout;
    public TextView remindBranchText;
    public TextView remindTimeText;
    public ImageView shareImage;
    /**
     * Coupon from the popup whose share button was tapped. When the share dialog is closed through
     * its root view it is handed back to showShareImage, which then clears it.
     */
    public LiveCouponBean pendingCoupon;
    /**
     * Floating red packet entry views, looked up in initView and filled by loadHongbao.
     */
    public ConstraintLayout hongbaoLayout;
    public ImageView hongbaoImage;
    public LinearLayout hongbaoAmountLayout;
    public TextView hongbaoAmountText;
    public CountdownView hongbaoCountdown;
    /**
     * Network API injected through the APIService annotation. Every request in this class goes
     * through it.
     */
    @APIService
    LiveService liveService;
    public RelativeLayout titleLayout;
    public ImageView shareButton;
    public View liveRoomContainer;
    public ImageView moreButton;
    public View titleBackground;
    public FloatView floatView;
    public int screenWidth;
    /**
     * Video surface inside the floating window. liveRoom plays livePlayUrl into it whenever the
     * window is shown.
     */
    public TXCloudVideoView floatVideoView;
    public String mainColor;
    /**
     * Shared live room player, taken from sharedInstance in showLiveRoom. onPause and onStart
     * pause and replay it for the floating window.
     */
    public MLVBLiveRoom liveRoom;
    public String subColor;
    /**
     * Live page address of the first channel. A pull-to-refresh while live opens it, and it is
     * bound to the floating window click.
     */
    public String appLiveUrl;
    /**
     * Parsed channel colours. bindChannel sets fallbacks first and keeps them when parsing fails.
     * The row binders tint like buttons and action backgrounds with the main value.
     */
    public int mainColorValue;
    public View liveRoomHeader;
    public int subColorValue;
    /**
     * Live id sent with most requests. It is filled from the first channel when empty and replaced
     * by a bound channel's non-empty id.
     */
    public String liveId;
    public String activityCode;
    /**
     * Appointment number of the bound channel, sent with the subscribe request.
     */
    public String appointNo;
    /**
     * Live id passed in the fragment arguments. Only loadChannelData sends it.
     */
    public String argLiveId;
    /**
     * Live id of the coupon module. It is captured in convertHeader and used instead of liveId
     * when a coupon poster is requested.
     */
    public String couponLiveId;
    /**
     * Backing list for the adapter. Header rows sit at the front and recommendation rows follow
     * them.
     */
    public ArrayList dataList = new ArrayList<>();
    /**
     * Entries of dataList that came from makeHeaderList, so a rebind can remove exactly those and
     * reinsert fresh ones at the front.
     */
    public ArrayList headerItems = new ArrayList<>();
    /**
     * Counts recommendation failures since the last refresh. onRecommendFailed acts only when it
     * reaches two.
     */
    public AtomicInteger failCount = new AtomicInteger(0);
    /**
     * Keyed by the award row's timerPosition, so each adapter position has at most one running
     * CountDownTimer.
     */
    public HashMap timerMap = new HashMap<>();//记录倒计时
    public int space10 = 0;
    public int space15 = 0;
    public boolean secondSelected = false;
    /**
     * True until the first channel bind, which is the only one that asks loadCouponInfo to show
     * its popup. A login started from sharing sets it back to true.
     */
    public boolean firstLoadCoupon = true;
    /**
     * Set when sharing from the coupon dialog forced a login (request code 57). The next login or
     * channel broadcast resets firstLoadCoupon so the popup can show again.
     */
    public boolean loginForShare = false;
    /**
     * Top margin for the red packet entry, measured once from the branch banner's window position.
     * Zero means it is not measured yet.
     */
    public int hongbaoTopMargin = 0;
    /**
     * Set by loadRoomStatus when the room status is 1 and channels exist. Header binding, remind
     * handling, pull-to-refresh and the floating window all branch on it.
     */
    public boolean isLiving = false;
    /**
     * Whether the floating window is meant to be up. onPause leaves it true so onStart can show
     * the window and resume playback.
     */
    public boolean floatShowing = false;
    /**
     * Reacts to share-success, login, channel-refresh and envelope-status broadcasts.
     * registerBroadcast registers it and onDestroyView unregisters it.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Only shares tagged "group1" or "shareCount" count here. A success hides the top
            // share image, because showShareImage with null sets it to GONE.
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String shareAction = intent.getStringExtra("shareAction");
                if (TextUtils.equals(shareAction, "group1") || TextUtils.equals(shareAction, "shareCount")) {
                    showShareImage(null);
                }
            }
            // Both login and channel-refresh broadcasts reload the channel data without a refresh.
            // Only login also updates isLogin, which convertHeader reads for the coupon exposure
            // status.
            if (TextUtils.equals(action, "com.telnetor.android.login")
                    || TextUtils.equals(action, "com.telnetor.android.livechannel")) {
                // A login that began from the coupon share path re-arms the first-load popup so
                // loadCouponInfo shows it once more.
                if (loginForShare) {
                    firstLoadCoupon = true;
                    loginForShare = false;
                }
                if (TextUtils.equals(action, "com.telnetor.android.login")) {
                    isLogin = true;
                }
                loadChannelData(false);
            }
            // Envelope status changes trigger a full refresh, which cancels timers and rebuilds
            // dataList.
            if (TextUtils.equals(action, "com.telnetor.android.envelope.status")) {
                loadData(true);
            }
        }
    };
    /**
     * Login state as last known. It is set in initView and by the login broadcast, and is used
     * only to label the coupon exposure event.
     */
    public boolean isLogin = false;
    /**
     * Set in onActivityResult after the login for the coupon button (request code 113).
     * convertHeader consumes it once and replays the button click if the user is now logged in and
     * has not bought.
     */
    public boolean loginForCoupon = false;
    /**
     * Whether the bound coupon is already bought, copied in convertHeader. It picks the tracking
     * status labels.
     */
    public boolean couponBought = false;
    // Blocks touches so the coupon progress bars cannot be dragged
    public View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    /**
     * Floating window click: records the small-window click with the live id, then opens the url
     * captured in initFloatView.
     */
    private void onFloatViewClick(String url) {
        HashMap map = new HashMap<>();
        map.put("liveId", liveId);
        AnalyticsTracker.getInstance().track("live_channel_broadcast_small_click", map);
        goActionPage(url);
    }

    /**
     * The dialog cannot be closed by an outside touch, so only the ok button dismisses it.
     * Dismissing it goes on to add the calendar reminder. Other clicks are only tracked.
     */
    private void onCalendarDialogClick(View view) {
        if (view.getId() == R.id.tvOk) {
            HashMap map = new HashMap<>();
            map.put("windowFrom", "live_page");
            AnalyticsTracker.getInstance().track("live_page_calendar_pop_window_click", map);
            calendarDialog.dismiss();
            addCalendarRemind();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Coupon dialog click handler. The share button leads to the share dialog or to login, and a
     * tap on the root view closes the dialog and restores the corner share image.
     */
    private void onCouponDialogClick(LiveCouponBean coupon, View view) {
        int id = view.getId();
        // Root view tap: show the coupon's corner image only when it has one and the user is
        // logged in, otherwise hide it. Then report that the coupon notice was seen.
        if (id != R.id.button) {
            if (id == com.aliyun.snap.R.id.root_view) {
                couponDialog.dismiss();
                if (!TextUtils.isEmpty(coupon.channelPageRightTopShareImageUrl)
                        && ((AccountService) mContext.getService("account")).isLogin()) {
                    showShareImage(coupon);
                } else {
                    showShareImage(null);
                }
                requestCouponNotice();
            }
        } else {
            // Logged-out users go to login with request code 57. loginForShare makes the next
            // login broadcast re-arm the coupon popup. The coupon is kept in pendingCoupon either
            // way.
            if (((AccountService) mContext.getService("account")).isLogin()) {
                showShareDialog((ShareModel) shareButton.getTag(), 2);
            } else {
                loginForShare = true;
                goActionPage("telnetor://login", 57);
            }
            this.pendingCoupon = coupon;
            couponDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Share dialog click handler. shareType is 1 from the title share button, 2 from the coupon
     * dialog and 3 from a bought coupon, and type 3 skips the share callback report.
     */
    private void onShareDialogClick(ShareModel model, int shareType, View view) {
        int id = view.getId();
        // The circle button builds a poster through sharePoster. The root view closes the dialog
        // and puts back the pending coupon image. The chat button shares the link tagged "group1",
        // which the receiver later treats as a share success.
        if (id != R.id.pyq) {
            if (id != com.aliyun.snap.R.id.root_view) {
                if (id == R.id.wc) {
                    model.shareAction = "group1";
                    if (shareType != 3) {
                        shareCallback(shareType);
                    }
                    share(model);
                    shareLotteryDialog.dismiss();
                }
            } else {
                shareLotteryDialog.dismiss();
                LiveCouponBean coupon = this.pendingCoupon;
                if (coupon != null) {
                    showShareImage(coupon);
                }
            }
        } else {
            sharePoster(shareType);
            shareLotteryDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reports that the coupon notice was shown. Logged-out users send nothing, and both callbacks
     * are empty, so the outcome is ignored.
     */
    public final void requestCouponNotice() {
        if (!((AccountService) mContext.getService("account")).isLogin()) {
            return;
        }
        HashMap map = new HashMap<>(2);
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String json;
        // The map has content only when liveId is set. Otherwise an empty JSON object is sent.
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(getClass().getSimpleName(), liveService.liveCouponNotice(body), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {}
        });
    }

    /**
     * Creates a fresh coupon dialog for each call and passes it the popup image and the button's
     * distance from the bottom. Clicks go to onCouponDialogClick with this coupon.
     */
    public final void showCouponDialog(LiveCouponBean coupon) {
        (couponDialog = new LiveCouponDialog()).setCanceledOnTouchOutside(true);
        couponDialog.setOnClickListener(view -> onCouponDialogClick(coupon, view));
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", coupon.popupImageUrl);
        bundle.putInt("bottomMargin", coupon.popupButtonDistanceFromBottom);
        showDialog(bundle, couponDialog);
    }

    /**
     * A null model shows nothing. The dialog's dismiss and click handlers both carry shareType so
     * later steps know where the share began.
     */
    public final void showShareDialog(ShareModel model, int shareType) {
        if (model != null) {
            (shareLotteryDialog = new LiveShareLotteryDialog()).setCanceledOnTouchOutside(true);
            shareLotteryDialog.setOnDismissListener(dialog -> onShareDialogDismiss(shareType, dialog));
            shareLotteryDialog.setOnClickListener(view -> onShareDialogClick(model, shareType, view));
            Bundle bundle = new Bundle();
            // Channel code 1 turns on the chat option and code 2 the circle option. With no
            // channel list neither flag is set.
            ArrayList<Integer> channels = model.channels;
            if (channels != null) {
                if (channels.contains(1)) {
                    bundle.putBoolean("weixin", true);
                }
                if (model.channels.contains(2)) {
                    bundle.putBoolean("circle", true);
                }
            }
            bundle.putParcelable("ShareModel", model);
            showDialog(bundle, shareLotteryDialog);
        }
    }

    /**
     * With both calendar permissions it inserts the stored event. Without them it asks with
     * request code 98, and a denied-forever answer goes through the settings dialog, whose return
     * calls this method again.
     */
    public final void addCalendarRemind() {
        String[] permissions = {"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"};
        if (EasyPermissions.hasPermissions(mContext, permissions)) {
            LiveSubscribeBean.CalenderCopyVOEntity entity = calendarCopy;
            // calendarCopy is null until a subscribe response carries calendar details, and in
            // that case nothing is inserted.
            if (entity != null) {
                insertCalendarEvent(entity.title, entity.content, null, entity.startTime, entity.endTime,
                        entity.advanceMinutes);
            }
        } else {
            EasyPermissions.requestPermissions(this, "", 98, permissions);
        }
    }

    /**
     * Splits millis into days, hours, minutes and seconds by repeated division and remainder. For
     * example 90061000 ms leaves 3661000 after one day, 61000 after one hour and 1000 after one
     * minute, giving 1 day 1 hour 1 minute 1 second.
     */
    public final void updateLotteryCountdown(TextView view, long millis) {
        long dayMillis = 86400000;
        int days = (int) (millis / dayMillis);
        long afterDays = millis % dayMillis;
        long hourMillis = 3600000;
        int hours = (int) (afterDays / hourMillis);
        long afterHours = afterDays % hourMillis;
        long minuteMillis = 60000;
        int minutes = (int) (afterHours / minuteMillis);
        long afterMinutes = afterHours % minuteMillis;
        int seconds = (int) (afterMinutes / 1000);
        // The text is written only when a sub-minute remainder exists. At an exact minute such as
        // 120000 ms, afterMinutes is 0 and the previous text stays.
        if (afterMinutes > 0L) {
            view.setText("距开奖还剩 " + days + "天" + hours + "时" + minutes + "分" + seconds + "秒");
        }
    }

    /**
     * Shows the coupon's corner share image when it has a URL, otherwise hides the image.
     * pendingCoupon is cleared on both paths.
     */
    public final void showShareImage(LiveCouponBean coupon) {
        if (coupon != null && !TextUtils.isEmpty(coupon.channelPageRightTopShareImageUrl)) {
            ImageLoader.display(mContext, coupon.channelPageRightTopShareImageUrl, shareImage);
            // The size list holds width then height. Each value is halved before dp conversion, so
            // the 118 by 120 default becomes 59 by 60 dp.
            List<Integer> imageSize = coupon.channelPageRightTopShareImageSize;
            int width = 118;
            int height = 120;
            if (imageSize != null) {
                // A list that is too short or holds null entries throws here. Any value read
                // before the throw is kept: if width reads 200 and the height lookup fails, the
                // image is 100 by 60 dp.
                try {
                    width = imageSize.get(0).intValue();
                    height = coupon.channelPageRightTopShareImageSize.get(1).intValue();
                } catch (Exception e) {}
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shareImage.getLayoutParams();
            int widthPx = ViewUtils.dp2px(mContext, width / 2);
            int heightPx = ViewUtils.dp2px(mContext, height / 2);
            layoutParams.width = widthPx;
            layoutParams.height = heightPx;
            // Placed 39dp below the status bar, so the image clears the transparent status area
            // set up in initStatus.
            layoutParams.topMargin = ViewUtils.dp2px(mContext, 39.0F) + ViewUtils.getStatusBarHeight(mContext);
            shareImage.setLayoutParams(layoutParams);
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
        pendingCoupon = null;
    }

    /**
     * Asks the server to confirm a coupon order for the given live id. The caller's response
     * decides what happens next.
     */
    public final void requestCouponOrderConfirm(String id, HttpResponse response) {
        HashMap map = new HashMap<>();
        map.put("liveId", id);
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(LiveChannelFragment.class.getSimpleName(), liveService.couponOrderConfirm(body), response);
    }

    /**
     * Builds the analytics status for the coupon module. Stage 4 maps to the "enough" labels and
     * every other stage to "processing", each split by couponBought.
     */
    public final HashMap buildCouponStatusProps(CouponModel model) {
        HashMap map = new HashMap<>(2);
        if (model.stage.intValue() == 4) {
            if (couponBought) {
                map.put("period_status", "enough_attended");
            } else {
                map.put("period_status", "enough_to_attend");
            }
        } else if (couponBought) {
            map.put("period_status", "processing_attended");
        } else {
            map.put("period_status", "processing_to_attend");
        }
        return map;
    }

    /**
     * Step one of a channel load. Sends argLiveId when present. A non-empty list fills liveId from
     * the first channel if none is set, then checks room status. Failures are ignored.
     */
    public final void loadChannelData(boolean refresh) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(argLiveId)) {
            map.put("liveId", argLiveId);
        }
        HashMap from = new HashMap<>();
        from.put("from", map);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(from));
        HttpUtil.request(this, liveService.gwLiveActivityIndex3(body), new HttpResponse() {
            public void handleActivityList(List list) {
                // Ends the refresh or load-more indicator before the list is inspected, so an
                // empty result still stops the spinner.
                finishLoading(refresh);
                if (list != null && !list.isEmpty()) {
                    if (TextUtils.isEmpty(liveId)) {
                        liveId = ((LiveChannelBean) list.get(0)).liveId;
                    }
                    loadRoomStatus(list);
                }
            }

            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {
                handleActivityList((List) result);
            }
        });
    }

    /**
     * Asks whether the room for liveId is on air. Only a non-null status leads to setChannelList,
     * so a null result leaves the current header as it is.
     */
    public final void loadRoomStatus(List channels) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = null;
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveRoomStatusGet(body), new HttpResponse() {
            public void handleStatus(LiveStatusBean bean) {
                if (bean != null) {
                    // isLiving is set before setChannelList because bindChannel, makeHeaderList
                    // and convertHeader all branch on it. showLiveRoom runs first so the header
                    // view is attached before the rows rebind.
                    if (bean.status == 1 && channels != null && !channels.isEmpty()) {
                        showLiveRoom(channels);
                        isLiving = true;
                    } else {
                        isLiving = false;
                    }
                    setChannelList(channels);
                }
            }

            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {
                handleStatus((LiveStatusBean) result);
            }
        });
    }

    /**
     * Requests a share poster. Type 3 marks the request as a coupon share and uses couponLiveId,
     * and other types use liveId. The "limit" entry keeps the map non-empty, so the JSON branch is
     * the one taken.
     */
    public final void sharePoster(int shareType) {
        HashMap map = new HashMap<>();
        if (shareType == 3) {
            map.put("couponShare", Boolean.TRUE);
            if (!TextUtils.isEmpty(couponLiveId)) {
                map.put("liveId", couponLiveId);
            }
        } else if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(activityCode)) {
            map.put("activityCode", activityCode);
        }
        map.put("limit", 1);
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        // The progress toast stays up until the bitmap callback, an empty URL list or a failure
        // dismisses it.
        showToastDialog("生成海报中");
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveActivityPosterShare(body), new HttpResponse() {
            // A non-null bitmap is shared as an image. Types other than 3 also report the share
            // and tag it "group1", which the broadcast receiver then uses to hide the corner share
            // image.
            private void onPosterLoaded(int type, Bitmap bitmap) {
                if (bitmap != null) {
                    if (type != 3) {
                        shareCallback(type);
                        PassTrackHelper.shareImageWithAction(mContext, 1, bitmap, "", false, "group1");
                    } else {
                        PassTrackHelper.shareImage(mContext, 1, bitmap, "", false);
                    }
                } else {
                    ToastUtils.show("生成海报失败！");
                }
                dismissToastDialog();
            }

            public void handlePosterUrls(List list) {
                // Only the first URL is used. A null list, an empty list or a blank first entry
                // counts as a failed poster.
                if (list != null && !list.isEmpty() && !TextUtils.isEmpty((CharSequence) list.get(0))) {
                    ImageLoader.loadBitmap(mContext, (String) list.get(0),
                            bitmap -> onPosterLoaded(shareType, bitmap));
                } else {
                    dismissToastDialog();
                    ToastUtils.show("生成海报失败！");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object result) {
                handlePosterUrls((List) result);
            }
        });
    }

    /**
     * Refreshes the floating red packet entry. The amount is hidden at the start, and logged-out
     * users stop there with the layout left as it was. The request goes to the coupon notice
     * endpoint and reads a list of red packet results.
     */
    public final void loadHongbao() {
        hongbaoAmountLayout.setVisibility(View.GONE);
        if (!((AccountService) mContext.getService("account")).isLogin()) {
            return;
        }
        HashMap map = new HashMap<>(2);
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(getClass().getSimpleName(), liveService.liveCouponNotice(body), new HttpResponse() {
            public void handleRedPackage(List list) {
                if (list != null && list.size() > 0) {
                    HongbaoResult hongbao = (HongbaoResult) list.get(0);
                    // Only the first entry counts, and only when its coupon is available. Every
                    // other outcome, including an empty list or a failure, hides the whole entry.
                    if (hongbao != null && hongbao.couponAvailable) {
                        hongbaoLayout.setVisibility(View.VISIBLE);
                        HashMap props = new HashMap<>(2);
                        props.put("package_amount", hongbao.amount);
                        AnalyticsTracker.getInstance().track("red_package_module_use_floating_window_exposure", props);
                        long timestamp = hongbao.timestamp;
                        // A positive timestamp starts the countdown, and its end hides the entry.
                        // With no timestamp the countdown is not started.
                        if (timestamp > 0L) {
                            hongbaoCountdown.start(timestamp);
                            hongbaoCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView view) {
                                    if (mContext != null) {
                                        hongbaoLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        hongbaoAmountLayout.setVisibility(View.VISIBLE);
                        // An amount of 0 shows "10" instead of the value.
                        if (hongbao.amount != 0L) {
                            hongbaoAmountText.setText("" + hongbao.amount);
                        } else {
                            hongbaoAmountText.setText("10");
                        }
                        // The click listener is set again on every load so it carries this
                        // result's link and tracking props. A blank link makes the tap only
                        // tracked.
                        hongbaoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(hongbao.linkUrl)) {
                                    goActionPage(hongbao.linkUrl);
                                    AnalyticsTracker.getInstance().track("red_package_module_use_floating_window_click", props);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    } else {
                        hongbaoLayout.setVisibility(View.GONE);
                    }
                } else {
                    hongbaoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mContext != null) {
                    hongbaoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleRedPackage((List) result);
            }
        });
    }

    @Override
    public void requestData(boolean refresh) {
        String json;
        if (!paramMap.isEmpty()) {
            HashMap map = new HashMap<>();
            map.put("from", paramMap);
            json = JsonUtils.toJson(map);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveChannelPastRecomItems(body), new HttpResponse() {
            public void handleRecommend(LiveRecomItemBean bean) {
                finishLoading(refresh);
                if (refresh) {
                    // The title bar is shown 100 ms after a refresh whatever the result, and the
                    // fade distance is reset to 20dp.
                    recyclerView.postDelayed(() -> showTitleLayout(), 100L);
                    titleFadeDistance = ViewUtils.dp2px(mContext, 20.0F);
                }
                if (bean != null) {
                    titleLayout.setVisibility(View.VISIBLE);
                    // On refresh dataList already holds whatever header rows makeHeaderList put at
                    // its front. The recommendation title and items go after them, and the
                    // combined list replaces the adapter data.
                    if (refresh) {
                        UserCollections items = bean.items;
                        if (items != null) {
                            ArrayList result = items.result;
                            if (result != null && !result.isEmpty()) {
                                LiveChannelTitleBean titleBean = new LiveChannelTitleBean();
                                titleBean.title = bean.title;
                                titleBean.subtitle = bean.subtitle;
                                titleBean.type = 8;
                                dataList.add(titleBean);
                                dataList.addAll(bean.items.result);
                                replaceItems(dataList);
                            }
                        }
                    } else {
                        UserCollections items = bean.items;
                        if (items != null) {
                            ArrayList result = items.result;
                            if (result != null && !result.isEmpty()) {
                                List list = new ArrayList<>();
                                list.addAll(bean.items.result);
                                appendItems(list);
                            }
                        }
                    }
                    // hasNext turns load-more on or off. A response without items turns it off.
                    UserCollections items = bean.items;
                    boolean hasNext = items != null ? items.hasNext : false;
                    setLoadMoreEnabled(hasNext);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // Each failure stops the indicator and counts toward the two-failure error state
                // in onRecommendFailed.
                finishLoading(refresh);
                onRecommendFailed();
            }

            private void showTitleLayout() {
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                handleRecommend((LiveRecomItemBean) result);
            }
        });
    }

    /**
     * Fetches the reminder state for liveId and stores it on the given channel. The adapter is
     * then redrawn so convertHeader can restyle the reminder button.
     */
    public final void loadRemind(LiveChannelBean channel) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveRemid(body), new HttpResponse() {
            public void handleRemind(LiveRemindBean remindBean) {
                if (remindBean != null) {
                    // A visible floating reminder bar is hidden with its exit animation before
                    // updateRemindLayout decides whether it may come back.
                    if (remindLayout.isShown()) {
                        remindLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f01002a));
                        remindLayout.setVisibility(View.GONE);
                    }
                    updateRemindLayout(remindBean);
                    channel.remindBean = remindBean;
                    multiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // A failure dismisses any progress toast. The reminder state stays as it was.
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object result) {
                handleRemind((LiveRemindBean) result);
            }
        });
    }

    @Override
    public void initAdapter() {
        screenWidth = ViewUtils.getScreenWidth(mContext);
        space10 = ViewUtils.dp2px(mContext, 10.0F);
        space15 = ViewUtils.dp2px(mContext, 15.0F);
        int width = screenWidth;
        int space = space10;
        recommendImageWidth = (width - space * 2 - space) / 2;
        recommendMaxHeight = ViewUtils.dp2px(mContext, 150.0F);
        recommendDefaultHeight = ViewUtils.dp2px(mContext, 140.0F);
        preIconSize = ViewUtils.dp2px(mContext, 14.0F);
        buttonPadding = ViewUtils.dp2px(mContext, 12.0F);
        // Row type codes map to layouts here and to binders in bindItem. 1 and 7 are section
        // titles, 2 past items, 3 the expand row, 4 awards, 5 the channel header, 6
        // recommendations, 8 the recommendation title and 9 preheating items.
        multiAdapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, 2131493440);
                addItemType(2, 2131493437);
                addItemType(3, 2131493436);
                addItemType(4, 2131493431);
                addItemType(6, 2131493439);
                addItemType(5, 2131493441);
                addItemType(7, 2131493433);
                addItemType(8, 2131493434);
                addItemType(9, 2131493438);
            }

            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity entity) {
                bindItem(holder, (BaseMultiItem) entity);
            }

            public void bindItem(BaseViewHolder holder, BaseMultiItem item) {
                new StringBuilder().append("==item.getItemType()==").append(item.getItemType());
                // Types 1 and 7 share convertTitle. Preheating rows bind with the like button
                // switched off. Unknown types bind nothing.
                switch (item.getItemType()) {
                    case 1:
                        convertTitle(holder, item);
                        break;
                    case 2:
                        convertLastItem(holder, item);
                        break;
                    case 3:
                        convertShowMore(holder, item);
                        break;
                    case 4:
                        convertAward(holder, item);
                        break;
                    case 5:
                        convertHeader(holder, item);
                        break;
                    case 6:
                        convertRecommendItem(holder, item);
                        break;
                    case 7:
                        convertTitle(holder, item);
                        break;
                    case 8:
                        convertRecommendTitle(holder);
                        break;
                    case 9:
                        convertPreheating(holder, item, false);
                        break;
                    default:
                        break;
                }
            }

            // Overload for the library's own holder type. It casts to the app holder and reuses
            // bindItem.
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (BaseMultiItem) item);
            }
        };
        // Bottom padding of 55dp leaves room at the end of the list. Side padding of 10dp matches
        // the space10 gap in the image width.
        int padding = ViewUtils.dp2px(mContext, 10.0F);
        recyclerView.setPadding(padding, 0, padding, ViewUtils.dp2px(mContext, 55.0F));
        recyclerView.setAdapter(multiAdapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, 2131100022));
    }

    /**
     * Creates the floating live window. Its start position is 105dp from the right edge and 190dp
     * from the bottom, and showLiveRoom creates it only once.
     */
    public final void initFloatView(String url) {
        getActivity();
        int x = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 105.0F);
        int y = ViewUtils.getScreenHeight(mContext) - ViewUtils.dp2px(mContext, 190.0F);
        floatVideoView = (TXCloudVideoView) ViewUtils.findView(floatView = new FloatView(mContext, x, y, 2131493208),
                2131301611);
        floatView.setFloatViewClickListener(() -> onFloatViewClick(url));
    }

    /**
     * Asks whether a bought coupon can be shared. The caller's response checks for the literal
     * "success".
     */
    public final void requestJudgeCouponShare(String id, HttpResponse response) {
        HashMap map = new HashMap<>();
        map.put("hasBuy", Boolean.TRUE);
        map.put("liveId", id);
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(LiveChannelFragment.class.getSimpleName(), liveService.judgeCouponShare(body), response);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        (paramMap = new HashMap<>()).put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(liveId)) {
            paramMap.put("liveId", liveId);
        }
        return false;
    }

    @Override
    public void showErrorState() {
        // pageIndex 0 means the first page failed, so the refresh state is the one that ends.
        finishLoading(pageIndex <= 0);
        // The error view replaces the adapter's empty view. It shows only while the adapter holds
        // no rows.
        BaseQuickAdapter adapter = multiAdapter;
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public void appendItems(List list) {
        TelnetorMultiAdapter adapter = multiAdapter;
        if (adapter != null) {
            adapter.addItems(list);
        }
    }

    @Override
    public void replaceItems(List list) {
        BaseQuickAdapter adapter = multiAdapter;
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                multiAdapter.setItems(list);
            } else {
                multiAdapter.setItems(new ArrayList<>());
                View empty = emptyView;
                if (empty != null) {
                    multiAdapter.setEmptyView(empty);
                }
            }
        }
    }

    /**
     * Sends a "want" for a pre-sale item. A non-null response restyles the button in place and
     * writes likeNum and hasLiked back to the award, so a later rebind through convertAward shows
     * the same liked state.
     */
    public final void likeAward(LiveChannelBean.AwardList award, View likeView) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(award.liveItemId)) {
            map.put("preItemId", award.liveItemId);
        }
        // liveId is always put, so the map is never empty and the JSON branch runs.
        map.put("liveId", liveId);
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLivePreShopLike(body), new HttpResponse() {
            public void handleLike(LiveChannelLikeBean bean) {
                if (bean != null) {
                    likeView.setBackground(null);
                    likeView.setPadding(0, 0, ViewUtils.dp2px(mContext, 2.0F), 0);
                    ImageView likeIcon = (ImageView) ViewUtils.findView(likeView, 2131298930);
                    TextView likeText = (TextView) ViewUtils.findView(likeView, 2131296927);
                    likeText.setTextColor(mainColorValue);
                    LiveChannelBean.AwardList item = award;
                    item.likeNum = bean.likeNum;
                    item.hasLiked = true;
                    likeText.setText(award.likeNum + "人想要");
                    likeIcon.setVisibility(View.VISIBLE);
                    likeIcon.setImageDrawable(ViewUtils.getTintDrawableWithColor(2131231752, mainColorValue));
                }
            }

            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {
                handleLike((LiveChannelLikeBean) result);
            }
        });
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // The "want" button. Only awards not yet liked react. A logged-out user goes to login
            // and nothing is sent.
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.button_layout:
                {
                    String tag = (String) view.getTag();
                    LiveChannelBean.AwardList award = (LiveChannelBean.AwardList) view.getTag(R.id.tag_first);
                    if (award != null && !award.hasLiked) {
                        if (!((AccountService) mContext.getService("account")).isLogin()) {
                            goActionPage("telnetor://login");
                            return;
                        }
                        likeAward(award, view);
                    }
                    break;
                }
            // The live room container, found with this id in initView. A tap tracks the broadcast
            // click and opens the live page URL from its tag.
            case 2131297062:
                {
                    HashMap map = new HashMap<>();
                    map.put("liveId", liveId);
                    if (!TextUtils.isEmpty(liveItemUrl)) {
                        map.put("itemUrl", liveItemUrl);
                    }
                    if (!TextUtils.isEmpty(liveItemTitle)) {
                        map.put("itemTitle", liveItemTitle);
                    }
                    AnalyticsTracker.getInstance().track("live_channel_broadcast_click", map);
                    goActionPage((String) view.getTag());
                    break;
                }
            case 2131297149:
                {
                    floatView.dismiss();
                    break;
                }
            // The playback explain icon carries its past-live bean in tag_first. The tap opens its
            // redirect and records the click.
            case R.id.explain_icon:
                {
                    LiveChannelLastBean lastBean = (LiveChannelLastBean) view.getTag(R.id.tag_first);
                    if (lastBean != null) {
                        goActionPage(lastBean.redirect);
                        HashMap map = new HashMap<>();
                        map.put("liveId", liveId);
                        if (!TextUtils.isEmpty(lastBean.title)) {
                            map.put("itemTitle", lastBean.title);
                        }
                        if (!TextUtils.isEmpty(lastBean.detailUrl)) {
                            map.put("itemUrl", lastBean.detailUrl);
                        }
                        map.put("url", lastBean.redirect);
                        AnalyticsTracker.getInstance().track("live_channel_playback_icon_click", map);
                    }
                    break;
                }
            // Recommendation cells carry their item as the plain tag. A blank itemUrl still
            // records the click.
            case 2131298511:
                {
                    LiveRecomItemBean.Items items = (LiveRecomItemBean.Items) view.getTag();
                    if (items != null) {
                        if (!TextUtils.isEmpty(items.itemUrl)) {
                            goActionPage(items.itemUrl);
                        }
                        HashMap map = new HashMap<>();
                        if (!TextUtils.isEmpty(items.itemType)) {
                            map.put("itemType", items.itemType);
                        }
                        if (!TextUtils.isEmpty(items.itemCode)) {
                            map.put("itemId", items.itemCode);
                        }
                        AnalyticsTracker.getInstance().track("passed_live_recommend_region_item_click", map);
                    }
                    break;
                }
            // The branch banner carries the channel's live page URL in tag_first, set in
            // convertHeader.
            case 2131298966:
                goActionPage((String) view.getTag(R.id.tag_first));
                break;
            // Branch switch. A view not yet selected binds channel 0 and selects the left label,
            // and a selected view binds channel 1 if it exists. The red packet reloads after
            // either change.
            case 2131298970:
                {
                    TextView leftText = (TextView) ViewUtils.findView(view, 2131298985);
                    TextView rightText = (TextView) ViewUtils.findView(view, 2131298999);
                    if (!view.isSelected()) {
                        List list = channelList;
                        if (list != null && !list.isEmpty()) {
                            bindChannel((LiveChannelBean) channelList.get(0), false);
                        }
                        view.setSelected(true);
                        leftText.setSelected(true);
                        rightText.setSelected(false);
                    } else {
                        List list = channelList;
                        if (list != null && list.size() > 1) {
                            bindChannel((LiveChannelBean) channelList.get(1), true);
                        }
                        view.setSelected(false);
                        rightText.setSelected(true);
                        leftText.setSelected(false);
                    }
                    loadHongbao();
                    break;
                }
            // Coupon module button. The click is tracked before the login check, so logged-out
            // taps are counted too. Login uses request code 113, which lets convertHeader replay
            // this click after returning.
            case R.id.payBtn:
                {
                    LiveChannelBean channel = (LiveChannelBean) view.getTag();
                    if (channel != null) {
                        HashMap map = buildCouponStatusProps(channel.couponModel);
                        AnalyticsTracker.getInstance().track("live_page_red_package_module_button_click", map);
                    }
                    if (!((AccountService) mContext.getService("account")).isLogin()) {
                        goActionPage("telnetor://login", 113);
                        return;
                    }
                    if (channel != null) {
                        CouponModel couponModel = channel.couponModel;
                        if (couponModel != null) {
                            // A bought coupon asks the server whether it can be shared. On
                            // "success" it opens the share dialog as type 3, with the button texts
                            // as title and subtitle, and any other result is shown as a toast.
                            if (couponModel.hasBuy) {
                                requestJudgeCouponShare(couponModel.liveId, new HttpResponse() {
                                    public void handleShareCheck(String result) {
                                        if (!TextUtils.isEmpty(result) && result.equals("success")) {
                                            CouponModel model = couponModel;
                                            ShareModel shareModel = model.shareModel;
                                            if (shareModel != null) {
                                                shareModel.shareTitle = model.buttonText;
                                                shareModel.shareSubTitle = model.aboveButtonText;
                                                shareCoupon(shareModel);
                                            }
                                        } else {
                                            ToastUtils.show("" + result);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpCode code) {
                                        // Error code 223 is logged as BIZ_ACTIVITY_END and reloads
                                        // the channel data, so the header shows the new activity
                                        // state.
                                        if (code != null && code.getErrCode() == 223) {
                                            Logger.info("BIZ_ACTIVITY_END");
                                            loadChannelData(false);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        handleShareCheck((String) result);
                                    }
                                });
                                break;
                            }
                            // An unbought coupon with a confirm URL first confirms the order and
                            // opens that URL only after success.
                            if (!TextUtils.isEmpty(couponModel.confirmOrderUrl)) {
                                requestCouponOrderConfirm(couponModel.liveId, new HttpResponse() {
                                    @Override
                                    public void onFailure(HttpCode code) {
                                        if (code != null && code.getErrCode() == 223) {
                                            Logger.info("BIZ_ACTIVITY_END");
                                            loadChannelData(false);
                                        }
                                    }

                                    public void handleOrderConfirm(OrderConfirm confirm) {
                                        goActionPage(couponModel.confirmOrderUrl);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        handleOrderConfirm((OrderConfirm) result);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
            // Views that carry a URL as their plain tag, among them the coupon rule button and the
            // past item action button. Each tap is logged as a rule click before the URL opens.
            case 2131299000:
            case 2131299644:
            case 2131299751:
            case 2131299913:
                {
                    AnalyticsTracker.getInstance().trackEvent("live_page_red_package_module_rule_click");
                    String url = (String) view.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        goActionPage(url);
                    }
                    break;
                }
            // Expand or collapse row. Its tag is the title bean that tracks the state. Expanding
            // inserts the hidden rows at the stored index in both headerItems and dataList.
            // Expanding preheating also shifts lastMoreIndex, since the past block moves down by
            // that many rows.
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.more_button:
                {
                    LiveChannelTitleBean titleBean = (LiveChannelTitleBean) view.getTag();
                    if (titleBean != null) {
                        if (!titleBean.showMore) {
                            if (titleBean.preheatingFlag) {
                                headerItems.addAll(preheatingMoreIndex, preheatingMoreItems);
                                dataList.addAll(preheatingMoreIndex, preheatingMoreItems);
                                lastMoreIndex += preheatingMoreItems.size();
                            } else {
                                headerItems.addAll(lastMoreIndex, lastMoreItems);
                                dataList.addAll(lastMoreIndex, lastMoreItems);
                            }
                            titleBean.showMore ^= true;
                            multiAdapter.notifyDataSetChanged();
                            break;
                        }
                        // Collapsing removes the hidden rows from dataList and notifies that
                        // range. Then, after 100 ms, scrollBackTo moves the list up about 125dp
                        // per removed preheating row, or 100dp per removed past row.
                        if (titleBean.preheatingFlag) {
                            dataList.removeAll(preheatingMoreItems);
                            lastMoreIndex -= preheatingMoreItems.size();
                            titleBean.showMore ^= true;
                            RecyclerView.Adapter adapter = multiAdapter;
                            int start = preheatingMoreIndex;
                            adapter.notifyItemRangeRemoved(start, preheatingMoreItems.size());
                            int offset = preheatingMoreItems.size() * ViewUtils.dp2px(mContext, 125.0F);
                            view.postDelayed(() -> scrollBackTo(preheatingMoreIndex, offset), 100L);
                            break;
                        }
                        dataList.removeAll(lastMoreItems);
                        titleBean.showMore ^= true;
                        RecyclerView.Adapter adapter = multiAdapter;
                        int start = lastMoreIndex;
                        adapter.notifyItemRangeRemoved(start, lastMoreItems.size());
                        int offset = lastMoreItems.size() * ViewUtils.dp2px(mContext, 100.0F);
                        view.postDelayed(() -> scrollBackTo(lastMoreIndex, offset), 100L);
                    }
                    break;
                }
            // Floating reminder bar (the remindLayout id from initView). It requires login, then
            // subscribes.
            case 2131300149:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                AnalyticsTracker.getInstance().trackEvent("live_page_remind_button_click");
                subscribeLive(true);
                break;
            // Header reminder button, tagged with its channel. Subscribe when the live is neither
            // opening nor subscribed, otherwise open the live page. A channel without a reminder
            // does nothing.
            case 2131300150:
                {
                    LiveChannelBean channel = (LiveChannelBean) view.getTag();
                    LiveRemindBean remindBean = channel.remindBean;
                    if (remindBean != null) {
                        if (!remindBean.isOpening && !remindBean.isSubscribed) {
                            if (!((AccountService) mContext.getService("account")).isLogin()) {
                                goActionPage("telnetor://login");
                                return;
                            }
                            subscribeLive(true);
                            AnalyticsTracker.getInstance().trackEvent("live_page_remind_button_click");
                            break;
                        }
                        goActionPage(channel.appLiveUrl);
                    }
                    break;
                }
            // Title share button. Its tag is the channel share model set in bindChannel, so share
            // type 1 is used.
            case 2131300485:
                showShareDialog((ShareModel) view.getTag(), 1);
                break;
            // Floating video view id. The tap is tracked as a small-window click before opening
            // the tagged URL.
            case 2131301611:
                {
                    HashMap map = new HashMap<>();
                    map.put("liveId", liveId);
                    AnalyticsTracker.getInstance().track("live_channel_broadcast_small_click", map);
                    goActionPage((String) view.getTag());
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Loads the share coupon for liveId. showPopup is true only on the first bind, or again after
     * a login that started from a share.
     */
    public final void loadCouponInfo(boolean showPopup) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        map.put("type", "LIVE_SHARE");
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.liveCouponInfo(body), new HttpResponse() {
            public void handleCouponInfo(LiveCouponBean bean) {
                if (bean != null) {
                    // The popup appears only when the server asks for it and this load allows it.
                    // Otherwise a logged-in user gets the corner image when a URL exists. The
                    // notice is reported only on popup-allowed loads.
                    if (bean.showPopup && showPopup) {
                        showCouponDialog(bean);
                    } else {
                        if (!TextUtils.isEmpty(bean.channelPageRightTopShareImageUrl)
                                && ((AccountService) mContext.getService("account")).isLogin()) {
                            showShareImage(bean);
                        }
                        if (showPopup && ((AccountService) mContext.getService("account")).isLogin()) {
                            requestCouponNotice();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {
                handleCouponInfo((LiveCouponBean) result);
            }
        });
    }

    /**
     * Tells the server a share of the given type happened. The response is ignored.
     */
    public final void shareCallback(int type) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        map.put("type", type);
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.liveShareCallBack(body), new HttpResponse() {
            public void handleCallback(LiveCouponBean bean) {}

            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {
                handleCallback((LiveCouponBean) result);
            }
        });
    }

    /**
     * Shows the live room header for the first channel. It wires the container click and sizes the
     * container to screen width plus 20dp. The float view is created only once.
     */
    public final void showLiveRoom(List list) {
        BaseBundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("roomId", ((LiveChannelBean) list.get(0)).roomId);
        liveRoom = MLVBLiveRoom.sharedInstance(mContext);
        appLiveUrl = ((LiveChannelBean) list.get(0)).appLiveUrl;
        if (floatView == null) {
            initFloatView(appLiveUrl);
        }
        int height = ViewUtils.getScreenWidth(mContext) + ViewUtils.dp2px(mContext, 20.0F);
        liveRoomContainer.setOnClickListener(this);
        liveRoomContainer.setTag(((LiveChannelBean) list.get(0)).appLiveUrl);
        liveRoomContainer.getLayoutParams().height = height;
        // The header view is added only if it has no parent, so repeated status checks do not
        // stack copies of it.
        if (liveRoomHeader.getParent() == null) {
            multiAdapter.addHeaderView(liveRoomHeader);
        }
        liveRoomHeader.setVisibility(View.VISIBLE);
        ((ChannelLiveRoomFragment) getChildFragmentManager().findFragmentById(2131297062))
                .loadRoom(liveId, ((LiveChannelBean) list.get(0)).roomId);
    }

    @Override
    public void loadData(boolean refresh) {
        if (interceptLoad(refresh)) {
            return;
        }
        if (isfirstload) {
            BaseQuickAdapter adapter = multiAdapter;
            if (adapter != null) {
                adapter.setEmptyView(loadingView);
            }
        }
        refreshLayout.setEnableRefresh(true);
        // A refresh cancels every countdown timer, clears dataList and resets the failure count
        // before reloading the channels. Without this, old timers would keep writing to recycled
        // rows.
        if (refresh) {
            HashMap map = timerMap;
            if (map != null && !map.isEmpty()) {
                try {
                    for (Map.Entry entry : (Set<Map.Entry>) timerMap.entrySet()) {
                        ((CountDownTimer) entry.getValue()).cancel();
                    }
                    timerMap.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dataList.clear();
            failCount.set(0);
            RecyclerView.Adapter adapter = multiAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadChannelData(refresh);
        }
        // Recommendations load 300 ms later for both refresh and load-more. On refresh,
        // makeHeaderList puts the header rows at the front of dataList whichever reply arrives
        // first.
        recyclerView.postDelayed(() -> requestData(refresh), 300L);
    }

    public final void registerBroadcast() {
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. onDestroyView
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.login");
        filter.addAction("weixin.share.success.action");
        filter.addAction("com.telnetor.android.livechannel");
        filter.addAction("com.telnetor.android.envelope.status");
        mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Adds the event through the calendar helper and turns its reminder on. The callback shows the
     * pending subscribe toast once on success and reloads the reminder either way.
     */
    public final void insertCalendarEvent(String title, String content, String location, long startTime, long endTime,
                                          int advanceMinutes) {
        CalendarHelper helper = CalendarHelper.getInstance();
        helper.addEvent(mContext, title, content, startTime, endTime, advanceMinutes);
        helper.setRemindEnabled(true);
        helper.setCallback(new CalendarHelper.CalendarCallback() {
            @Override
            public void onResult(boolean success) {
                if (success && !TextUtils.isEmpty(subscribeToast)) {
                    ToastUtils.show(subscribeToast);
                    subscribeToast = "";
                }
                loadRemind(currentChannel);
            }
        });
    }

    /**
     * Makes a channel current and copies its colours and ids. An empty liveId on the bean keeps
     * the previous one. It then loads the coupon, the share button, the reminder and the header
     * rows.
     */
    public final void bindChannel(LiveChannelBean bean, boolean second) {
        mainColor = bean.mainColor;
        subColor = bean.subColor;
        if (!TextUtils.isEmpty(bean.liveId)) {
            liveId = bean.liveId;
        }
        roomId = bean.roomId;
        activityCode = bean.activityCode;
        appointNo = bean.liveAppointNo;
        secondSelected = second;
        currentChannel = bean;
        // firstSelected stores the second flag. convertHeader selects the left label when it is
        // false.
        bean.firstSelected = second;
        List list = channelList;
        // With two channels, both branch names are copied onto the bound bean so the header switch
        // can label either side.
        if (list != null && list.size() > 1) {
            bean.leftText = ((LiveChannelBean) channelList.get(0)).branchName;
            bean.rightText = ((LiveChannelBean) channelList.get(1)).branchName;
        }
        new StringBuilder().append("===ActivityUtil.getTopActivity()===").append(ActivityUtil.getTopActivity());
        // Only the first bind lets loadCouponInfo show its popup. Later binds refresh the corner
        // image only.
        if (firstLoadCoupon) {
            firstLoadCoupon = false;
            loadCouponInfo(true);
        } else {
            loadCouponInfo(false);
        }
        ShareModel liveShareModel = bean.liveShareModel;
        if (liveShareModel != null) {
            shareButton.setTag(liveShareModel);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        receiveAgain = bean.receiveAgain;
        // Off air, a cached reminder is reused or a new one fetched. On air, the floating reminder
        // bar is turned off for good through remindHandled.
        if (!isLiving) {
            LiveRemindBean remindBean = bean.remindBean;
            if (remindBean == null) {
                loadRemind(bean);
            } else {
                updateRemindLayout(remindBean);
            }
        } else {
            remindHandled = true;
        }
        // Fallback colours are set before parsing. A parse failure keeps the fallback for that
        // colour and the ones after it. If mainColor parses but subColor does not, the main colour
        // is the parsed one and the sub colour the fallback.
        mainColorValue = -56764;
        subColorValue = -13244;
        try {
            mainColorValue = Color.parseColor(mainColor);
            subColorValue = Color.parseColor(subColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows are rebuilt last, because the binders read the colour values set just above.
        makeHeaderList(bean);
    }

    /**
     * Makes the status bar transparent and pushes the title bar and back button down by its
     * height, so they sit below it.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        titleLayout.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        backParams.topMargin = statusBarHeight;
        back.setLayoutParams(backParams);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        argLiveId = getArguments().getString("liveId");
        // The live room header is inflated without being attached. showLiveRoom adds it to the
        // adapter when the room is on air.
        liveRoomContainer = ViewUtils.findView(liveRoomHeader = inflater.inflate(2131493432, recyclerView, false),
                2131297062);
        titleLayout = (RelativeLayout) ViewUtils.findView(view, com.yalantis.ucrop.R.id.title_layout);
        (shareButton = (ImageView) ViewUtils.findView(view, 2131300485)).setOnClickListener(this);
        shareImage = (ImageView) ViewUtils.findView(view, 2131299003);
        titleBackground = ViewUtils.findView(view, 2131301074);
        moreButton = (ImageView) ViewUtils.findView(view, 2131299712);
        remindLayout = (RelativeLayout) ViewUtils.findView(view, 2131300149);
        remindBranchText = (TextView) ViewUtils.findView(view, 2131296875);
        remindTimeText = (TextView) ViewUtils.findView(view, 2131296874);
        remindLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        initStatus();
        isLogin = ((AccountService) mContext.getService("account")).isLogin();
        // The floating reminder bar appears once the list has scrolled more than 350dp.
        int remindShowDistance = ViewUtils.dp2px(mContext, 350.0F);
        refreshLayout.setRefreshHeader(new CBKLiveHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout controller) {
                // A pull never reloads data here. It ends right away and, while live, opens the
                // live page and records the pull.
                finishLoading(true);
                if (isLiving) {
                    HashMap map = new HashMap<>();
                    map.put("liveId", liveId);
                    if (!TextUtils.isEmpty(liveItemUrl)) {
                        map.put("itemUrl", liveItemUrl);
                    }
                    if (!TextUtils.isEmpty(liveItemTitle)) {
                        map.put("itemTitle", liveItemTitle);
                    }
                    AnalyticsTracker.getInstance().track("live_channel_broadcast_pull", map);
                    goActionPage(appLiveUrl);
                }
            }
        });
        // The floating window threshold is one screen width, 20dp short of the live container
        // height set in showLiveRoom.
        int floatThreshold = ViewUtils.getScreenWidth(mContext);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int alpha = 0;
            public float ratio = 0.0F;

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                // scrollY is rebuilt from dy deltas, so an upward overshoot is clamped at zero.
                if ((scrollY += dy) < 0) {
                    scrollY = 0;
                }
                // The reminder bar follows scroll position until remindHandled is set, using enter
                // and exit animations only when its visibility changes.
                if (!remindHandled) {
                    if (scrollY > remindShowDistance) {
                        if (!remindLayout.isShown()) {
                            remindLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010028));
                            remindLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (remindLayout.isShown()) {
                        remindLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f01002a));
                        remindLayout.setVisibility(View.GONE);
                    }
                }
                int currentY = scrollY;
                int fadeDistance = titleFadeDistance;
                // Fade the title bar in while scrolling through the first part of the list
                if (currentY <= fadeDistance) {
                    // Fade ratio is scroll over distance. With a 60 px distance and 30 px
                    // scrolled, ratio is 0.5 and the status bar alpha 127. The icons stay white
                    // during the fade and switch to the tinted set beyond it.
                    if ((ratio = (float) currentY / fadeDistance) < 0.0F) {
                        ratio = 0.0F;
                    }
                    alpha = (int) (ratio * 255.0F);
                    back.setImageDrawable(ViewUtils.getTintDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
                    shareButton.setImageDrawable(ViewUtils.getTintDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
                    moreButton.setImageDrawable(ViewUtils.getTintDrawable(2131231678, com.trs.app.aim_tip.R.color.white));
                    titleBackground.setAlpha(ratio);
                    StatusBarUtils.setAlpha(mContext, alpha, null);
                } else {
                    back.setImageDrawable(ViewUtils.getTintDrawable(2131231024, 2131099792));
                    shareButton.setImageDrawable(ViewUtils.getTintDrawable(2131232239, 2131099792));
                    moreButton.setImageDrawable(ViewUtils.getTintDrawable(2131231678, 2131099792));
                    // Past the fade distance the title background is set fully opaque only once,
                    // when alpha is still under 255.
                    if (alpha < 255) {
                        alpha = 255;
                        titleBackground.setAlpha(1.0F);
                        StatusBarUtils.setAlpha(mContext, 255, null);
                    }
                }
                // Show the small live window once the live header has been scrolled away
                if (isLiving) {
                    // Past the threshold with a play URL, the window is shown and the stream plays
                    // into it. The broadcast carries isTopPause false. floatShowing takes show()'s
                    // return value, so a failed show is tried again on the next scroll.
                    if (scrollY >= floatThreshold && !TextUtils.isEmpty(livePlayUrl)) {
                        if (!floatShowing) {
                            floatShowing = floatView.show();
                            Intent intent = new Intent("com.telnetor.android.livechannel.liveroom");
                            intent.putExtra("isTopPause", false);
                            mContext.sendBroadcast(intent);
                            liveRoom.playView(livePlayUrl, floatVideoView);
                        }
                    } else if (floatShowing) {
                        HashMap map = new HashMap<>();
                        map.put("liveId", liveId);
                        AnalyticsTracker.getInstance().track("live_channel_broadcast_small_pv", map);
                        floatShowing = false;
                        Intent intent = new Intent("com.telnetor.android.livechannel.liveroom");
                        intent.putExtra("isTopPause", true);
                        mContext.sendBroadcast(intent);
                        floatView.dismiss();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recycler, int newState) {
                super.onScrollStateChanged(recycler, newState);
            }
        });
        registerBroadcast();
        // Starts and stops award countdowns as rows enter and leave the window. The adapter
        // position minus the header count gives the data index, and failures such as a bad index
        // are only logged.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View childView) {
                try {
                    BaseMultiItem item = (BaseMultiItem) multiAdapter
                            .getItem(recyclerView.getChildAdapterPosition(childView) - multiAdapter.getHeaderLayoutCount());
                    if (item instanceof LiveChannelBean.AwardList) {
                        LiveChannelBean.AwardList award = (LiveChannelBean.AwardList) item;
                        TextView timeText = (TextView) ViewUtils.findView(childView,
                                com.tencent.qcloud.tuikit.tuiconversation.R.id.time_tv);
                        // Remaining time is lotteryTime minus the award's currentTime, less the
                        // time since the row was last detached. For example, 10 minutes left and 2
                        // minutes since detach starts an 8 minute timer.
                        long remaining = award.lotteryTime - award.currentTime;
                        if (timeText != null) {
                            long zero = 0L;
                            if (remaining > 0L) {
                                long elapsed = award.closeSystemTime > 0L
                                        ? System.currentTimeMillis() - award.closeSystemTime : zero;
                                CountDownTimer timer = new CountDownTimer(remaining - elapsed, 1000L) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Each tick moves the award's currentTime on by a second,
                                        // so the stored remainder shrinks while the timer runs.
                                        award.currentTime += 1000L;
                                        updateLotteryCountdown(timeText, millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                        cancel();
                                        timeText.setText("");
                                    }
                                };
                                timer.start();
                                // An older timer at the same position is cancelled and its detach
                                // time stamped, so each position runs at most one timer.
                                CountDownTimer oldTimer = (CountDownTimer) timerMap.get(award.timerPosition);
                                if (oldTimer != null) {
                                    award.closeSystemTime = System.currentTimeMillis();
                                    oldTimer.cancel();
                                    timerMap.remove(Integer.valueOf(award.timerPosition));
                                }
                                timerMap.put(award.timerPosition, timer);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View childView) {
                try {
                    BaseMultiItem item = (BaseMultiItem) multiAdapter
                            .getItem(recyclerView.getChildAdapterPosition(childView) - multiAdapter.getHeaderLayoutCount());
                    if (item instanceof LiveChannelBean.AwardList) {
                        LiveChannelBean.AwardList award = (LiveChannelBean.AwardList) item;
                        CountDownTimer timer = (CountDownTimer) timerMap.get(award.timerPosition);
                        if (timer != null) {
                            award.closeSystemTime = System.currentTimeMillis();
                            timer.cancel();
                            timerMap.remove(Integer.valueOf(award.timerPosition));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        hongbaoLayout = (ConstraintLayout) view.findViewById(2131298770);
        hongbaoImage = (ImageView) view.findViewById(2131298555);
        hongbaoAmountLayout = (LinearLayout) view.findViewById(2131298859);
        (hongbaoAmountText = (TextView) view.findViewById(2131301402)).setTypeface(ViewUtils.getTypeface(mContext, "woff.ttf"));
        hongbaoCountdown = (CountdownView) view.findViewById(2131297315);
    }

    /**
     * Counts recommendation failures since the last refresh. At exactly two, while attached, it
     * disables pull-to-refresh, hides the title bar and shows the error view. A third failure does
     * nothing more.
     */
    public final void onRecommendFailed() {
        failCount.addAndGet(1);
        if (failCount.get() == 2 && isAdded()) {
            refreshLayout.setEnableRefresh(false);
            titleLayout.setVisibility(View.GONE);
            showErrorState();
        }
    }

    /**
     * Binds an award row across both columns. The row's tag is the lottery URL, or the detail URL
     * when there is no lottery URL.
     */
    public final void convertAward(BaseViewHolder holder, BaseMultiItem item) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        LiveChannelBean.AwardList award = (LiveChannelBean.AwardList) item;
        if (!TextUtils.isEmpty(award.lotteryUrl)) {
            holder.itemView.setTag(award.lotteryUrl);
        } else if (!TextUtils.isEmpty(award.detailUrl)) {
            holder.itemView.setTag(award.detailUrl);
        }
        holder.itemView.setOnClickListener(this);
        ImageView cover = (ImageView) holder.getView(2131298189);
        if (!TextUtils.isEmpty(award.cover)) {
            cover.setVisibility(View.VISIBLE);
            ImageLoader.displayRounded(mContext, award.cover, cover, 8);
        } else {
            cover.setVisibility(View.INVISIBLE);
        }
        TextView cityText = (TextView) holder.getView(2131297127);
        if (!TextUtils.isEmpty(award.city)) {
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(award.city);
        } else {
            cityText.setVisibility(View.GONE);
        }
        TextView couponTagText = (TextView) holder.getView(2131301444);
        if (!TextUtils.isEmpty(award.couponTag)) {
            couponTagText.setVisibility(View.VISIBLE);
            couponTagText.setText(award.couponTag);
        } else {
            couponTagText.setVisibility(View.GONE);
        }
        TextView tagText = (TextView) holder.getView(2131298972);
        if (!TextUtils.isEmpty(award.tag)) {
            tagText.setText(award.tag);
            tagText.setVisibility(View.VISIBLE);
        } else {
            tagText.setVisibility(View.GONE);
        }
        TextView titleText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        // The title is tagged with its icon URL so a late bitmap for a recycled row can be
        // dropped.
        titleText.setTag(award.preIcon);
        if (!TextUtils.isEmpty(award.title)) {
            titleText.setText(award.title);
            if (!TextUtils.isEmpty(award.preIcon)) {
                ImageLoader.loadBitmap(mContext, award.preIcon, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        // Compares the icon URL with the current tag. A mismatch means the view
                        // now belongs to another award, so the bitmap is not applied.
                        if (!award.preIcon.equals(titleText.getTag())) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        int size = preIconSize;
                        drawable.setBounds(0, 0, size, size);
                        titleText.setCompoundDrawablePadding(space10 / 2);
                        titleText.setCompoundDrawables(drawable, null, null, null);
                    }
                });
            } else {
                titleText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            titleText.setText("");
        }
        TextView subTitleText = (TextView) holder.getView(2131300840);
        if (!TextUtils.isEmpty(award.subTitle)) {
            subTitleText.setText(award.subTitle);
        } else {
            subTitleText.setText("");
        }
        TextView salePriceText = (TextView) holder.getView(2131299882);
        if (!TextUtils.isEmpty(award.salePrice)) {
            salePriceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(salePriceText, award.salePrice);
        } else {
            salePriceText.setVisibility(View.GONE);
        }
        TextView marketPriceText = (TextView) holder.getView(2131299890);
        if (!TextUtils.isEmpty(award.marketPrice)) {
            marketPriceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(marketPriceText, award.marketPrice);
        } else {
            marketPriceText.setVisibility(View.GONE);
        }
        TextView grouponText = (TextView) holder.getView(2131297987);
        if (!TextUtils.isEmpty(award.grouponNum)) {
            grouponText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(grouponText, award.grouponNum);
        } else {
            grouponText.setVisibility(View.GONE);
        }
        TextView numText = (TextView) holder.getView(2131296927);
        TextView tagText2 = (TextView) holder.getView(2131298972);
        View buttonLayout = (LinearLayout) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.button_layout);
        int padding = buttonPadding;
        buttonLayout.setPadding(padding, 0, padding, 0);
        ImageView likeIcon = (ImageView) holder.getView(2131298930);
        buttonLayout.setVisibility(View.VISIBLE);
        if (award.hasLiked) {
            buttonLayout.setBackground(null);
            numText.setTextColor(mainColorValue);
            numText.setText(award.likeNum + "人想要");
            buttonLayout.setPadding(0, 0, ViewUtils.dp2px(mContext, 2.0F), 0);
            likeIcon.setVisibility(View.VISIBLE);
            likeIcon.setImageDrawable(ViewUtils.getTintDrawableWithColor(2131231752, mainColorValue));
        } else {
            buttonLayout.setBackground(ViewUtils.getTintDrawableWithColor(2131231377, mainColorValue));
            numText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
            numText.setText("我想要");
            likeIcon.setVisibility(View.VISIBLE);
            likeIcon.setImageDrawable(ViewUtils.getTintDrawable(2131231752, com.trs.app.aim_tip.R.color.white));
            buttonLayout.setTag(R.id.tag_first, award);
            buttonLayout.setOnClickListener(this);
        }
        RelativeLayout contentBg = (RelativeLayout) holder.getView(2131299914);
        View content = (RelativeLayout) holder.getView(2131299913);
        // Picks the rounded background by position. A middle row is plain, a single row is rounded
        // at both ends with bottom padding, and first and last rows round one end each. Only last
        // rows get the 10dp bottom padding.
        boolean first = award.first;
        if (!first && !award.last) {
            content.setBackgroundResource(2131099907);
            content.setPadding(0, 0, 0, 0);
        } else if (first && award.last) {
            content.setBackgroundResource(2131231691);
            content.setPadding(0, 0, 0, space10);
        } else if (first) {
            content.setBackgroundResource(2131231692);
            content.setPadding(0, 0, 0, 0);
        } else if (award.last) {
            content.setBackgroundResource(2131231690);
            content.setPadding(0, 0, 0, space10);
        }
    }

    /**
     * Stores the channel list and binds the branch the user last picked. If the second branch is
     * picked but only one channel is returned, nothing is bound. A non-empty list always reloads
     * the red packet.
     */
    public final void setChannelList(List list) {
        if (list != null && !list.isEmpty()) {
            recyclerView.setBackgroundResource(2131231671);
            channelList = list;
            titleFadeDistance = ViewUtils.dp2px(mContext, 20.0F);
            if (secondSelected) {
                if (list.size() > 1) {
                    bindChannel((LiveChannelBean) list.get(1), true);
                }
            } else {
                bindChannel((LiveChannelBean) list.get(0), false);
            }
            loadHongbao();
        }
    }

    /**
     * Cancels any running pulse so one button animates at a time, then scales it from 1 to 0.92
     * and back over 900 ms without end.
     */
    public final void startButtonAnimation(TextView view) {
        AnimatorSet set = buttonAnimator;
        if (set != null) {
            set.cancel();
        }
        buttonAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.92F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.92F, 1.0F});
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setInterpolator(new LinearInterpolator());
        buttonAnimator.setDuration(900L);
        buttonAnimator.play(scaleX).with(scaleY);
        buttonAnimator.start();
    }

    /**
     * Expand row. Its tag is the title bean that clickView flips, and tag_first holds the adapter
     * position. The label and arrow follow showMore: "收起" (collapse) when open, "展开查看更多" (expand
     * to see more) otherwise.
     */
    public final void convertShowMore(BaseViewHolder holder, BaseMultiItem item) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        LiveChannelTitleBean bean = (LiveChannelTitleBean) item;
        TextView textView = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.more_button);
        textView.setTag(bean);
        textView.setTag(R.id.tag_first, Integer.valueOf(holder.getAdapterPosition()));
        if (bean.showMore) {
            textView.setText("收起");
            Drawable drawable = ViewUtils.getTintDrawable(2131231007, com.trs.app.aim_tip.R.color.white);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setText("展开查看更多");
            Drawable drawable = ViewUtils.getTintDrawable(2131230998, com.trs.app.aim_tip.R.color.white);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        textView.setOnClickListener(this);
    }

    /**
     * Binds a past-live row across both columns. The row tag is the detail URL.
     */
    public final void convertLastItem(BaseViewHolder holder, BaseMultiItem item) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        LiveChannelLastBean bean = (LiveChannelLastBean) item;
        holder.itemView.setTag(bean.detailUrl);
        holder.itemView.setOnClickListener(this);
        ImageView cover = (ImageView) holder.getView(2131298189);
        if (!TextUtils.isEmpty(bean.cover)) {
            cover.setVisibility(View.VISIBLE);
            ImageLoader.displayRounded(mContext, bean.cover, cover, 10);
        } else {
            cover.setVisibility(View.INVISIBLE);
        }
        ImageView explainIcon = (ImageView) holder.getView(R.id.explain_icon);
        // The explain icon's exposure is recorded on every bind, so rebinding a row records it
        // again.
        if (!TextUtils.isEmpty(bean.explainIconUrl)) {
            explainIcon.setVisibility(View.VISIBLE);
            ImageLoader.display(mContext, bean.explainIconUrl, explainIcon);
            explainIcon.setOnClickListener(this);
            explainIcon.setTag(R.id.tag_first, bean);
            HashMap map = new HashMap<>();
            map.put("liveId", liveId);
            if (!TextUtils.isEmpty(bean.title)) {
                map.put("itemTitle", bean.title);
            }
            if (!TextUtils.isEmpty(bean.detailUrl)) {
                map.put("itemUrl", bean.detailUrl);
            }
            map.put("url", bean.redirect);
            AnalyticsTracker.getInstance().track("live_channel_playback_icon_pv", map);
        } else {
            explainIcon.setVisibility(View.GONE);
        }
        TextView tagText = (TextView) holder.getView(2131300916);
        if (!TextUtils.isEmpty(bean.tag)) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(bean.tag);
        } else {
            tagText.setVisibility(View.GONE);
        }
        TextView titleText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        if (!TextUtils.isEmpty(bean.title)) {
            titleText.setText(bean.title);
        } else {
            titleText.setText("");
        }
        TextView subTitleText = (TextView) holder.getView(2131300840);
        if (!TextUtils.isEmpty(bean.subTitle)) {
            subTitleText.setText(bean.subTitle);
        } else {
            subTitleText.setText("");
        }
        TextView salePriceText = (TextView) holder.getView(2131299892);
        if (!TextUtils.isEmpty(bean.salePrice)) {
            ViewUtils.setHtmlText(salePriceText, bean.salePrice);
        } else {
            salePriceText.setText("");
        }
        TextView grouponText = (TextView) holder.getView(2131297987);
        TextView originPriceText = (TextView) holder.getView(2131299128);
        TextView plummetText = (TextView) holder.getView(2131299890);
        // A plummet description takes the price line's place and hides the groupon and original
        // price texts.
        if (!TextUtils.isEmpty(bean.plummetDesc)) {
            plummetText.setVisibility(View.VISIBLE);
            grouponText.setVisibility(View.GONE);
            originPriceText.setVisibility(View.GONE);
            ViewUtils.setHtmlText(plummetText, bean.plummetDesc);
        } else {
            plummetText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.grouponNum)) {
                grouponText.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(grouponText, bean.grouponNum);
            } else {
                grouponText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.marketPrice)) {
                originPriceText.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(originPriceText, bean.marketPrice);
            } else {
                originPriceText.setVisibility(View.GONE);
            }
        }
        TextView actionButton = (TextView) holder.getView(2131299751);
        if (!TextUtils.isEmpty(bean.buttonDesc)) {
            // Sale status 3 uses a fixed colour on the action button. Other statuses use the
            // channel's main colour.
            if (bean.saleStatus == 3) {
                actionButton.setBackground(ViewUtils.getTintDrawable(2131231378, 2131100195));
            } else {
                actionButton.setBackground(ViewUtils.getTintDrawableWithColor(2131231378, mainColorValue));
            }
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(bean.buttonDesc);
            actionButton.setTag(bean.buttonUrl);
            actionButton.setOnClickListener(this);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // Same four-way first/last choice as the award rows, but the padding goes on the item
        // view. The 15dp sides stay fixed and the 10dp top and bottom depend on position.
        boolean first = bean.first;
        if (!first && !bean.last) {
            holder.itemView.setBackgroundResource(2131099907);
            View itemView = holder.itemView;
            int horizontal = space15;
            itemView.setPadding(horizontal, space10, horizontal, 0);
        } else if (first && bean.last) {
            holder.itemView.setBackgroundResource(2131231691);
            View itemView = holder.itemView;
            int horizontal = space15;
            int vertical = space10;
            itemView.setPadding(horizontal, vertical, horizontal, vertical);
        } else if (first) {
            holder.itemView.setBackgroundResource(2131231692);
            View itemView = holder.itemView;
            int horizontal = space15;
            itemView.setPadding(horizontal, space10, horizontal, 0);
        } else if (bean.last) {
            View itemView = holder.itemView;
            int horizontal = space15;
            int vertical = space10;
            itemView.setPadding(horizontal, vertical, horizontal, vertical);
            holder.itemView.setBackgroundResource(2131231690);
            View lastItemView = holder.itemView;
            int lastHorizontal = space15;
            int lastVertical = space10;
            lastItemView.setPadding(lastHorizontal, lastVertical, lastHorizontal, lastVertical);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != -1) {
            if (requestCode == 57) {
                loginForShare = false;
            } else if (requestCode == 113) {
                loginForCoupon = true;
            }
        }
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            addCalendarRemind();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastReceiver receiver = this.receiver;
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        HashMap map = timerMap;
        if (map != null && !map.isEmpty()) {
            try {
                for (Map.Entry entry : (Set<Map.Entry>) timerMap.entrySet()) {
                    ((CountDownTimer) entry.getValue()).cancel();
                }
                timerMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AnimatorSet set = buttonAnimator;
        if (set != null) {
            set.cancel();
            buttonAnimator = null;
        }
    }

    @Override
    public void onFragmentResume() {
        if (!isfirstload && currentChannel != null) {
            loadHongbao();
        }
        super.onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (floatShowing) {
            liveRoom.pausePlayer();
            floatView.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List list) {
        super.onPermissionsDenied(requestCode, list);
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(2131821239), 2131822147, 2131822146,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, list);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (floatShowing) {
            floatShowing = floatView.show();
            liveRoom.playView(livePlayUrl, floatVideoView);
            liveRoom.muteAudio(audioMuted);
        }
    }

    /**
     * The recommendation title spans both columns. Nothing else is bound.
     */
    public final void convertRecommendTitle(BaseViewHolder holder) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
    }

    /**
     * Binds a preheating row across both columns. bindItem passes showLike false, so the "want"
     * button keeps its layout defaults here.
     */
    public final void convertPreheating(BaseViewHolder holder, BaseMultiItem item, boolean showLike) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        LiveChannelBean.AwardList award = (LiveChannelBean.AwardList) item;
        ImageView cover = (ImageView) holder.getView(2131298189);
        if (!TextUtils.isEmpty(award.cover)) {
            cover.setVisibility(View.VISIBLE);
            ImageLoader.displayRounded(mContext, award.cover, cover, 8);
        } else {
            cover.setVisibility(View.INVISIBLE);
        }
        TextView cityText = (TextView) holder.getView(2131297127);
        if (!TextUtils.isEmpty(award.city)) {
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(award.city);
        } else {
            cityText.setVisibility(View.GONE);
        }
        View timeText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.time_tv);
        TextView tagText = (TextView) holder.getView(2131300914);
        long remaining = award.lotteryTime - award.currentTime;
        ViewUtils.dp2px(mContext, 12.0F);
        int tagWidth;
        if (!TextUtils.isEmpty(award.tag)) {
            String tag = award.tag;
            // Tags longer than 8 characters are cut to 7 plus "...". A 10-character tag therefore
            // shows 7 characters.
            tagText.setText(tag.length() > 8 ? award.tag.substring(0, 7) + "..." : tag);
            tagText.setVisibility(View.VISIBLE);
            // The tag is measured while unconstrained, and its width pads the market price text so
            // the price starts past the tag.
            tagText.measure(0, 0);
            tagWidth = tagText.getMeasuredWidth() + 0;
        } else {
            tagText.setVisibility(View.GONE);
            tagWidth = 0;
        }
        // Rows with time left record their adapter position for the attach listener's timer map.
        // Rows with no time left hide the time text.
        if (remaining > 0L) {
            timeText.setVisibility(View.VISIBLE);
            award.timerPosition = holder.getAdapterPosition();
        } else {
            timeText.setVisibility(View.GONE);
        }
        TextView titleText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        titleText.setTag(award.preIcon);
        if (!TextUtils.isEmpty(award.title)) {
            titleText.setText(award.title);
            if (!TextUtils.isEmpty(award.preIcon)) {
                ImageLoader.loadBitmap(mContext, award.preIcon, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        if (!award.preIcon.equals(titleText.getTag())) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        int size = preIconSize;
                        drawable.setBounds(0, 0, size, size);
                        titleText.setCompoundDrawablePadding(space10 / 2);
                        titleText.setCompoundDrawables(drawable, null, null, null);
                    }
                });
            } else {
                titleText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            titleText.setText("");
        }
        TextView subTitleText = (TextView) holder.getView(2131300840);
        if (!TextUtils.isEmpty(award.subTitle)) {
            subTitleText.setText(award.subTitle);
        } else {
            subTitleText.setText("");
        }
        TextView marketPriceText = (TextView) holder.getView(2131299125);
        if (!TextUtils.isEmpty(award.marketPrice)) {
            marketPriceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(marketPriceText, award.marketPrice);
            marketPriceText.setPadding(tagWidth, 0, 0, 0);
        } else {
            marketPriceText.setVisibility(View.GONE);
        }
        TextView numText = (TextView) holder.getView(2131296927);
        View buttonLayout = (LinearLayout) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.button_layout);
        int padding = buttonPadding;
        buttonLayout.setPadding(padding, 0, padding, 0);
        ImageView likeIcon = (ImageView) holder.getView(2131298930);
        if (showLike) {
            buttonLayout.setVisibility(View.VISIBLE);
            if (award.hasLiked) {
                buttonLayout.setBackground(null);
                numText.setTextColor(mainColorValue);
                numText.setText(award.likeNum + "人想要");
                buttonLayout.setPadding(0, 0, ViewUtils.dp2px(mContext, 2.0F), 0);
                likeIcon.setVisibility(View.VISIBLE);
                likeIcon.setImageDrawable(ViewUtils.getTintDrawableWithColor(2131231752, mainColorValue));
            } else {
                buttonLayout.setBackground(ViewUtils.getTintDrawableWithColor(2131231377, mainColorValue));
                numText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
                numText.setText("我想要");
                likeIcon.setVisibility(View.VISIBLE);
                likeIcon.setImageDrawable(ViewUtils.getTintDrawable(2131231752, com.trs.app.aim_tip.R.color.white));
                buttonLayout.setTag(R.id.tag_first, award);
                buttonLayout.setOnClickListener(this);
            }
        }
        RelativeLayout contentBg = (RelativeLayout) holder.getView(2131299914);
        View content = (RelativeLayout) holder.getView(2131299913);
        // Rounded background by position, the same four cases as convertAward, with 10dp bottom
        // padding on last rows.
        boolean first = award.first;
        if (first && award.last) {
            content.setBackgroundResource(2131231691);
            content.setPadding(0, 0, 0, ViewUtils.dp2px(mContext, 10.0F));
        } else if (first) {
            content.setBackgroundResource(2131231692);
            content.setPadding(0, 0, 0, 0);
        } else if (award.last) {
            content.setBackgroundResource(2131231690);
            content.setPadding(0, 0, 0, ViewUtils.dp2px(mContext, 10.0F));
        } else {
            content.setBackgroundResource(2131099907);
            content.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Subscribes to the live appointment with liveId and appointNo. A successful reply stops the
     * floating reminder bar.
     */
    public final void subscribeLive(boolean fromUser) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(appointNo)) {
            map.put("appointNo", appointNo);
        }
        String json;
        if (!map.isEmpty()) {
            HashMap from = new HashMap<>();
            from.put("from", map);
            json = JsonUtils.toJson(from);
        } else {
            json = "{}";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveAppointSubscribe(body), new HttpResponse() {
            public void handleSubscribe(LiveSubscribeBean bean) {
                subscribeToast = "";
                if (bean != null) {
                    remindHandled = true;
                    if (!TextUtils.isEmpty(bean.toast)) {
                        subscribeToast = bean.toast;
                    }
                    LiveSubscribeBean.CalenderCopyVOEntity calenderCopyVO = bean.calenderCopyVO;
                    // Calendar details in the reply open the calendar dialog, and the toast waits
                    // for the calendar callback. Without them the reminder reloads at once and any
                    // toast shows now.
                    if (calenderCopyVO != null) {
                        calendarCopy = calenderCopyVO;
                        showCalendarDialog();
                    } else {
                        loadRemind(currentChannel);
                        if (!TextUtils.isEmpty(subscribeToast)) {
                            ToastUtils.show(subscribeToast);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {}

            @Override
            public void onSuccess(Object result) {
                handleSubscribe((LiveSubscribeBean) result);
            }
        });
    }

    /**
     * remindHandled becomes true when the live is opening or already subscribed. The floating bar
     * texts are filled only while not subscribed.
     */
    public final void updateRemindLayout(LiveRemindBean bean) {
        remindHandled = bean.isOpening ? true : bean.isSubscribed;
        if (!bean.isSubscribed) {
            remindBranchText.setText(bean.curBranch);
            remindTimeText.setText(bean.remindTime);
        }
    }

    /**
     * Binds a recommendation cell. It does not span both columns, so the staggered grid places it
     * in one column.
     */
    public final void convertRecommendItem(BaseViewHolder holder, BaseMultiItem item) {
        LiveRecomItemBean.Items items = (LiveRecomItemBean.Items) item;
        holder.getAdapterPosition();
        holder.itemView.setTag(items);
        holder.itemView.setOnClickListener(this);
        TextView mainTagText = (TextView) holder.getView(2131301433);
        TextView secondTagText = (TextView) holder.getView(2131301445);
        if (!TextUtils.isEmpty(items.mainTag)) {
            mainTagText.setVisibility(View.VISIBLE);
            mainTagText.setText(items.mainTag);
        } else {
            mainTagText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(items.secondTag)) {
            secondTagText.setVisibility(View.VISIBLE);
            String secondTag = items.secondTag;
            // Second tags longer than 12 characters keep the first 12 plus "...".
            secondTagText.setText(!TextUtils.isEmpty(secondTag) && secondTag.length() > 12
                    ? secondTag.substring(0, 12).concat("...") : secondTag);
        } else {
            secondTagText.setVisibility(View.GONE);
        }
        ImageView image = (ImageView) holder.getView(2131298189);
        if (!TextUtils.isEmpty(items.imageUrl)) {
            image.setVisibility(View.VISIBLE);
            // Height is computed once and cached in newHeight, so rebinding keeps each cell's
            // height. Zero image width falls back to 140dp. For example, a 600 by 800 image at 495
            // px width gives 660, capped at 150dp (450 px at density 3).
            if (items.newHeight == 0) {
                items.newHeight = recommendDefaultHeight;
                int imageWidth = items.imageWidth;
                if (imageWidth != 0) {
                    items.newHeight = (int) (recommendImageWidth * ((float) items.imageHeight / imageWidth));
                }
                int newHeight = items.newHeight;
                int maxHeight = recommendMaxHeight;
                if (newHeight > maxHeight) {
                    items.newHeight = maxHeight;
                }
                image.getLayoutParams().height = items.newHeight;
            } else {
                image.getLayoutParams().height = items.newHeight;
            }
            ImageLoader.displayRoundedCrop(mContext, items.imageUrl, image, 10, recommendImageWidth, items.newHeight);
        } else {
            image.setVisibility(View.INVISIBLE);
        }
        TextView titleText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        if (!TextUtils.isEmpty(items.itemTitle)) {
            titleText.setText(items.itemTitle);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        TextView subTitleText = (TextView) holder.getView(2131300837);
        if (!TextUtils.isEmpty(items.itemSubtitle)) {
            subTitleText.setText(items.itemSubtitle);
            subTitleText.setVisibility(View.VISIBLE);
        } else {
            subTitleText.setVisibility(View.GONE);
        }
        TextView grouponText = (TextView) holder.getView(2131297916);
        if (!TextUtils.isEmpty(items.grouponNum)) {
            grouponText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(grouponText, items.grouponNum);
        } else {
            grouponText.setVisibility(View.GONE);
        }
        TextView salePriceText = (TextView) holder.getView(2131299882);
        if (!TextUtils.isEmpty(items.salePrice)) {
            salePriceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(salePriceText, items.salePrice);
        } else {
            salePriceText.setVisibility(View.GONE);
        }
        TextView marketPriceText = (TextView) holder.getView(2131299125);
        if (!TextUtils.isEmpty(items.marketPrice)) {
            marketPriceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(marketPriceText, items.marketPrice);
        } else {
            marketPriceText.setVisibility(View.GONE);
        }
        TextView distanceText = (TextView) holder.getView(2131299871);
        if (!TextUtils.isEmpty(items.distance)) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(items.distance);
        } else {
            distanceText.setVisibility(View.GONE);
        }
        // Exposure is recorded on every bind, with the item type and code when present.
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(items.itemType)) {
            map.put("itemType", items.itemType);
        }
        if (!TextUtils.isEmpty(items.itemCode)) {
            map.put("itemId", items.itemCode);
        }
        AnalyticsTracker.getInstance().track("passed_live_recommend_region_item_exposure", map);
    }

    /**
     * Scrolls to three rows above the base index, or to 0, and takes the removed rows' estimated
     * height off scrollY so the fade and float thresholds stay close.
     */
    public final void scrollBackTo(int baseIndex, int offset) {
        int target = baseIndex - 3;
        int position = target < 0 ? 0 : target;
        recyclerView.smoothScrollToPosition(position);
        scrollY -= offset;
        recyclerView.scrollTo(0, 0);
    }

    /**
     * Section title for preheating or past items. The divider is hidden and lastType picks the
     * image.
     */
    public final void convertTitle(BaseViewHolder holder, BaseMultiItem item) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        LiveChannelTitleBean bean = (LiveChannelTitleBean) item;
        holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.divider).setVisibility(View.GONE);
        ImageView imageView = (ImageView) holder.getView(com.view.text.R.id.image);
        if (bean.lastType) {
            imageView.setImageResource(2131231680);
        } else {
            imageView.setImageResource(2131231675);
        }
    }

    /**
     * Binds the channel header row. It covers the banners and branch switch, the coupon progress
     * module and the reminder button, and it depends on isLiving.
     */
    public final void convertHeader(BaseViewHolder holder, BaseMultiItem item) {
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        LiveChannelBean bean = (LiveChannelBean) item;
        ImageView bannerImage = (ImageView) holder.getView(2131296736);
        if (bannerImage != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
            // The banner sits below the status bar plus 50dp. Its negative bottom margin of 20% of
            // screen width pulls the next views up over it.
            layoutParams.topMargin = ViewUtils.getStatusBarHeight(this.mContext) + ViewUtils.dp2px(this.mContext, 50.0F);
            layoutParams.bottomMargin = (int) (ViewUtils.getScreenWidth(this.mContext) * 0.2F * -1.0F);
        }
        ImageView maskImage = (ImageView) holder.getView(2131296701);
        TextView leftText = (TextView) holder.getView(2131298985);
        TextView rightText = (TextView) holder.getView(2131298999);
        View branchSwitch = (LinearLayout) holder.getView(2131298970);
        branchSwitch.setOnClickListener(this);
        View switchLayout = (RelativeLayout) holder.getView(2131298969);
        // While live the switch layout is hidden. The branch switch itself shows only when live
        // and both branch labels exist.
        if (isLiving) {
            switchLayout.setVisibility(View.GONE);
        }
        if (isLiving && !TextUtils.isEmpty(bean.leftText) && !TextUtils.isEmpty(bean.rightText)) {
            branchSwitch.setVisibility(View.VISIBLE);
            switchLayout.setBackgroundResource(2131232434);
        } else {
            switchLayout.setBackgroundResource(2131231146);
            branchSwitch.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.leftText)) {
            leftText.setText(bean.leftText);
        }
        if (!TextUtils.isEmpty(bean.rightText)) {
            rightText.setText(bean.rightText);
        }
        // firstSelected false selects the left label and true the right, matching the toggle in
        // clickView.
        if (!bean.firstSelected) {
            branchSwitch.setSelected(true);
            leftText.setSelected(true);
            rightText.setSelected(false);
        } else {
            branchSwitch.setSelected(false);
            leftText.setSelected(false);
            rightText.setSelected(true);
        }
        ImageView branchBanner = (ImageView) holder.getView(2131298966);
        branchBanner.setColorFilter(ContextCompat.getColor(this.mContext, 2131100404));
        // The banner is screen width minus 40dp, at a fixed aspect. For example, 1080 − 120 = 960
        // px wide and 286 px tall.
        int bannerWidth = screenWidth - ViewUtils.dp2px(this.mContext, 40.0F);
        int bannerHeight = (int) (bannerWidth * 0.29850745F);
        branchBanner.getLayoutParams().height = bannerHeight;
        branchBanner.getLayoutParams().width = bannerWidth;
        // The red packet margin is measured once, after layout is posted, from the banner's window
        // y plus 15dp.
        if (hongbaoTopMargin == 0) {
            // Place the red packet entry below the branch banner once it is laid out
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    branchBanner.getLocationInWindow(location);
                    hongbaoTopMargin = location[1] + ViewUtils.dp2px(mContext, 15.0F);
                    if (mContext != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hongbaoLayout.getLayoutParams();
                        try {
                            params.topMargin = hongbaoTopMargin;
                            hongbaoLayout.setLayoutParams(params);
                        } catch (Exception e) {}
                    }
                }
            });
        }
        ImageLoader.displayRoundedFit(this.mContext, bean.branchBanner, branchBanner, 8, bannerWidth, bannerHeight);
        branchBanner.setOnClickListener(this);
        branchBanner.setTag(R.id.tag_first, bean.appLiveUrl);
        View couponLayout = (RelativeLayout) holder.getView(2131298991);
        // Off air, the mask is 23.2% and the banner 53.3% of screen width tall (576 px on a 1080
        // px screen). On air both are hidden and the coupon block moves up to a 5dp top margin.
        if (!isLiving) {
            int maskHeight = (int) (screenWidth * 0.232F);
            maskImage.getLayoutParams().height = maskHeight;
            maskImage.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(this.mContext, 2131099904));
            ImageLoader.display(this.mContext, "https://static.example/i/6a06c9ba1b569fb19727cb0ead74178c-RaXO6V-bCMMwfeOhp1",
                    maskImage);
            bannerImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.banner)) {
                int width = screenWidth;
                bannerImage.getLayoutParams().height = (int) (width * 0.53333336F);
                ImageLoader.display(this.mContext, bean.banner, bannerImage);
            }
        } else {
            bannerImage.setVisibility(View.GONE);
            maskImage.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) couponLayout.getLayoutParams()).topMargin = ViewUtils.dp2px(this.mContext, 5.0F);
        }
        CouponModel couponModel = bean.couponModel;
        TextView aboveButtonText = (TextView) holder.getView(2131299011);
        CountdownView countdown = (CountdownView) holder.getView(2131301041);
        // Each second the remaining time is written back to the coupon model, so a rebind restarts
        // the countdown from where it was.
        countdown.setOnCountdownIntervalListener(1000L, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView view, long remainTime) {
                LiveChannelBean channel = bean;
                if (channel != null) {
                    CouponModel model = channel.couponModel;
                    if (model != null) {
                        model.timestamp = remainTime;
                    }
                }
            }
        });
        SeekBar firstStageBar = (SeekBar) holder.getView(2131300374);
        SeekBar secondStageBar = (SeekBar) holder.getView(2131300375);
        SeekBar thirdStageBar = (SeekBar) holder.getView(2131300376);
        // The stage bars are display-only. blockTouchListener takes every touch so they cannot be
        // dragged.
        firstStageBar.setOnTouchListener(blockTouchListener);
        secondStageBar.setOnTouchListener(blockTouchListener);
        thirdStageBar.setOnTouchListener(blockTouchListener);
        ImageView pointView1 = (ImageView) holder.getView(2131298621);
        ImageView pointView2 = (ImageView) holder.getView(2131298622);
        ImageView pointView3 = (ImageView) holder.getView(2131298623);
        ImageView pointView4 = (ImageView) holder.getView(2131298624);
        TextView couponButton = (TextView) holder.getView(R.id.payBtn);
        ImageView ruleButton = (ImageView) holder.getView(2131299000);
        if (couponModel != null) {
            List<Integer> couponImageSizeList = couponModel.couponImageSizeList;
            int couponSize;
            // Coupon image width is the sum of the size entries divided by 3, in dp. An empty or
            // zero sum falls back to 144dp at stage 4 or 142dp otherwise.
            if (couponImageSizeList != null && couponImageSizeList.size() > 0) {
                int total = 0;
                for (Integer size : couponModel.couponImageSizeList) {
                    total += size.intValue();
                }
                if (total > 0) {
                    couponSize = ViewUtils.dp2px(this.mContext, total / 3);
                } else {
                    couponSize = 0;
                }
            } else {
                couponSize = 0;
            }
            if (couponSize == 0) {
                if (couponModel.stage.intValue() == 4) {
                    couponSize = ViewUtils.dp2pxRound(this.mContext, 144.0F);
                } else {
                    couponSize = ViewUtils.dp2px(this.mContext, 142.0F);
                }
            }
            // Three bars share the leftover width. At 1080 px and density 3 with a 142dp coupon,
            // (1080 − 300 − 426) / 3 + 6 = 124 px each.
            int barWidth = (ViewUtils.getScreenWidth(this.mContext) - ViewUtils.dp2pxRound(this.mContext, 100.0F) - couponSize) / 3
                    + ViewUtils.dp2pxRound(this.mContext, 2.0F);
            holder.getView(2131298988).setVisibility(View.VISIBLE);
            firstStageBar.setVisibility(View.VISIBLE);
            firstStageBar.getLayoutParams().width = barWidth;
            secondStageBar.setVisibility(View.VISIBLE);
            secondStageBar.getLayoutParams().width = barWidth;
            thirdStageBar.setVisibility(View.VISIBLE);
            thirdStageBar.getLayoutParams().width = barWidth;
            secondStageBar.setThumb(this.mContext.getResources().getDrawable(2131230916));
            firstStageBar.setThumb(this.mContext.getResources().getDrawable(2131230916));
            thirdStageBar.setThumb(this.mContext.getResources().getDrawable(2131230916));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thirdStageBar.getLayoutParams();
            if (couponModel.stage.intValue() == 4) {
                layoutParams.rightMargin = ViewUtils.dp2pxRound(this.mContext, -8.0F);
            } else {
                layoutParams.rightMargin = ViewUtils.dp2pxRound(this.mContext, 0.0F);
            }
            // Stages before the current one are full. The current bar shows newPercent as a
            // fraction times 100, so "0.35" gives 35. Stage 4 fills all three bars.
            if (couponModel.stage.intValue() == 1) {
                Logger.debug();
                String newPercent = couponModel.newPercent;
                if (newPercent != null) {
                    // A non-numeric newPercent throws from parseFloat here.
                    firstStageBar.setProgress((int) (Float.parseFloat(newPercent) * 100.0F));
                    if (Float.parseFloat(couponModel.newPercent) * 100.0F != 0.0F) {
                        firstStageBar.setThumb(this.mContext.getResources().getDrawable(2131231821));
                    }
                    firstStageBar.setThumbOffset(0);
                }
                secondStageBar.setProgress(0);
                thirdStageBar.setProgress(0);
            } else if (couponModel.stage.intValue() == 2) {
                Logger.debug();
                secondStageBar.setThumb(this.mContext.getResources().getDrawable(2131231821));
                secondStageBar.setThumbOffset(0);
                firstStageBar.setProgress(100);
                String newPercent = couponModel.newPercent;
                if (newPercent != null) {
                    secondStageBar.setProgress((int) (Float.parseFloat(newPercent) * 100.0F));
                }
                thirdStageBar.setProgress(0);
            } else if (couponModel.stage.intValue() == 3) {
                Logger.debug();
                thirdStageBar.setThumb(this.mContext.getResources().getDrawable(2131231821));
                thirdStageBar.setThumbOffset(0);
                firstStageBar.setProgress(100);
                secondStageBar.setProgress(100);
                String newPercent = couponModel.newPercent;
                if (newPercent != null) {
                    thirdStageBar.setProgress((int) (Float.parseFloat(newPercent) * 100.0F));
                }
            } else if (couponModel.stage.intValue() == 4) {
                Logger.debug();
                thirdStageBar.setThumbOffset(0);
                firstStageBar.setProgress(100);
                secondStageBar.setProgress(100);
                thirdStageBar.setProgress(100);
            }
            couponLayout.setVisibility(View.VISIBLE);
            aboveButtonText.setText(couponModel.aboveButtonText);
            long timestamp = couponModel.timestamp;
            // A missing timestamp starts the countdown at 1 ms, so it finishes almost at once.
            if (timestamp > 0L) {
                countdown.start(timestamp);
            } else {
                countdown.start(1L);
            }
            List<String> statusIcons = couponModel.statusIcons;
            if (statusIcons != null && !statusIcons.isEmpty()) {
                // Up to four status icons fill the four points in order, each sized to a third of
                // its bitmap's pixel size in dp. Extra icons are ignored.
                for (int index = 0; index < couponModel.statusIcons.size(); index++) {
                    switch (index) {
                        case 0: {
                            ImageLoader.loadBitmapWithSize(this.mContext, couponModel.statusIcons.get(index), Integer.MIN_VALUE,
                                    Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap bitmap) {
                                    pointView1.getLayoutParams().width = ViewUtils.dp2pxRound(mContext, bitmap.getWidth() / 3);
                                    pointView1.getLayoutParams().height = ViewUtils.dp2pxRound(mContext, bitmap.getHeight() / 3);
                                    pointView1.setImageBitmap(bitmap);
                                }
                            });
                            break;
                        }
                        case 1: {
                            ImageLoader.loadBitmapWithSize(this.mContext, couponModel.statusIcons.get(index), Integer.MIN_VALUE,
                                    Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap bitmap) {
                                    pointView2.getLayoutParams().width = ViewUtils.dp2pxRound(mContext, bitmap.getWidth() / 3);
                                    pointView2.getLayoutParams().height = ViewUtils.dp2pxRound(mContext, bitmap.getHeight() / 3);
                                    pointView2.setImageBitmap(bitmap);
                                }
                            });
                            break;
                        }
                        case 2: {
                            ImageLoader.loadBitmapWithSize(this.mContext, couponModel.statusIcons.get(index), Integer.MIN_VALUE,
                                    Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap bitmap) {
                                    pointView3.getLayoutParams().width = ViewUtils.dp2pxRound(mContext, bitmap.getWidth() / 3);
                                    pointView3.getLayoutParams().height = ViewUtils.dp2pxRound(mContext, bitmap.getHeight() / 3);
                                    pointView3.setImageBitmap(bitmap);
                                }
                            });
                            break;
                        }
                        case 3: {
                            ImageLoader.loadBitmapWithSize(this.mContext, couponModel.statusIcons.get(index), Integer.MIN_VALUE,
                                    Integer.MIN_VALUE, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap bitmap) {
                                    pointView4.getLayoutParams().width = ViewUtils.dp2pxRound(mContext, bitmap.getWidth() / 3);
                                    pointView4.getLayoutParams().height = ViewUtils.dp2pxRound(mContext, bitmap.getHeight() / 3);
                                    pointView4.setImageBitmap(bitmap);
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // The bought state and coupon live id are kept for the button tracking and for coupon
            // posters.
            couponBought = couponModel.hasBuy;
            couponLiveId = couponModel.liveId;
            HashMap map = new HashMap<>(2);
            if (isLogin) {
                if (couponBought) {
                    map.put("user_status", "attended");
                } else {
                    map.put("user_status", "to_attend");
                }
            } else {
                map.put("user_status", "log_out");
            }
            AnalyticsTracker.getInstance().track("live_page_red_package_module_exposure", map);
            if (!TextUtils.isEmpty(couponModel.buttonText)) {
                HashMap buttonProps = buildCouponStatusProps(couponModel);
                AnalyticsTracker.getInstance().track("live_page_red_package_module_button_exposure", buttonProps);
                couponButton.setOnClickListener(this);
                couponButton.setTag(bean);
                couponButton.setText(couponModel.buttonText);
                // Continue the coupon action after returning from login
                if (loginForCoupon) {
                    loginForCoupon = false;
                    if (!couponBought && ((AccountService) this.mContext.getService("account")).isLogin()) {
                        couponButton.performClick();
                    }
                }
                startButtonAnimation(couponButton);
            }
            if (!TextUtils.isEmpty(couponModel.couponRuleUrl)) {
                ruleButton.setOnClickListener(this);
                ruleButton.setTag(couponModel.couponRuleUrl);
                ruleButton.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance().trackEvent("live_page_red_package_module_rule_exposure");
            } else {
                ruleButton.setVisibility(View.GONE);
            }
        } else {
            holder.getView(2131298988).setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
        }
        RelativeLayout remindButton = (RelativeLayout) holder.getView(2131300150);
        remindButton.setOnClickListener(this);
        remindButton.setTag(bean);
        // Three reminder styles. Opening shows the animated trumpet and the left-aligned text.
        // Subscribed centres the text and time in white. Otherwise the text and time are
        // left-aligned with their own padding.
        if (bean.remindBean != null) {
            remindButton.setVisibility(View.VISIBLE);
            TextView buttonText = (TextView) holder.getView(2131300152);
            TextView remindTime = (TextView) holder.getView(2131300153);
            ImageView trumpetImage = (ImageView) holder.getView(2131300151);
            buttonText.setText(bean.remindBean.buttonText);
            LiveRemindBean remindBean = bean.remindBean;
            if (remindBean.isOpening) {
                remindTime.setVisibility(View.GONE);
                remindButton.setGravity(Gravity.LEFT);
                trumpetImage.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                buttonText.setPadding(ViewUtils.dp2px(this.mContext, 5.0F), 0, 0, 0);
                ImageLoader.displayGif(this.mContext, "https://static.example/i/5ff29eddc5daf18c130a5b20d3777ec2-X7rfPc-fAwAOhg1",
                        trumpetImage);
                buttonText.setTextColor(ContextCompat.getColor(this.mContext, 2131099903));
                remindButton.setBackgroundResource(2131231694);
            } else if (remindBean.isSubscribed) {
                trumpetImage.setVisibility(View.GONE);
                remindTime.setVisibility(View.VISIBLE);
                remindButton.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                buttonText.setTextColor(ContextCompat.getColor(this.mContext, com.trs.app.aim_tip.R.color.white));
                buttonText.setPadding(0, 0, 0, 0);
                remindButton.setBackgroundResource(2131231705);
                remindTime.setTextColor(ContextCompat.getColor(this.mContext, com.trs.app.aim_tip.R.color.white));
                ((RelativeLayout.LayoutParams) remindTime.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                remindTime.setPadding(0, ViewUtils.dp2px(this.mContext, 2.0F), 0, 0);
                remindTime.setText(bean.remindBean.remindTime);
            } else {
                trumpetImage.setVisibility(View.GONE);
                remindButton.setGravity(Gravity.LEFT);
                remindButton.setBackgroundResource(2131231694);
                buttonText.setTextColor(ContextCompat.getColor(this.mContext, 2131099903));
                buttonText.setPadding(ViewUtils.dp2px(this.mContext, 14.0F), ViewUtils.dp2px(this.mContext, 7.0F), 0, 0);
                remindTime.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                ((RelativeLayout.LayoutParams) remindTime.getLayoutParams()).removeRule(RelativeLayout.CENTER_HORIZONTAL);
                remindTime.setText(bean.remindBean.remindTime);
                remindTime.setTextColor(ContextCompat.getColor(this.mContext, 2131099903));
                remindTime.setPadding(ViewUtils.dp2px(this.mContext, 14.0F), ViewUtils.dp2px(this.mContext, 2.0F), 0, 0);
            }
        } else {
            remindButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the header rows for a channel: the channel bean, then preheating items, then
     * past-live items. Each block has a title and a "more" row when it is long.
     */
    public final void makeHeaderList(LiveChannelBean bean) {
        List list = new ArrayList<>();
        List<LiveChannelBean.AwardList> awardList = bean.saleItem;
        // listEmpty is set only when sale, preheating and past lists are all missing or empty.
        if (awardList == null || awardList.isEmpty()) {
            List<LiveChannelBean.AwardList> preheatingItem = bean.preheatingItem;
            if (preheatingItem == null || preheatingItem.isEmpty()) {
                List<LiveChannelLastBean> lastLiveItemList = bean.lastLiveItemList;
                if (lastLiveItemList == null || lastLiveItemList.isEmpty()) {
                    bean.listEmpty = true;
                }
            }
        }
        list.add(bean);
        stageStatus = bean.stageStatus;
        List<LiveChannelBean.AwardList> preheatingItem = bean.preheatingItem;
        if (preheatingItem != null && !preheatingItem.isEmpty()) {
            LiveChannelTitleBean titleBean = new LiveChannelTitleBean();
            titleBean.title = bean.lastItemListTitle;
            titleBean.subtitle = bean.lastItemListSubTitle;
            titleBean.type = 7;
            list.add(titleBean);
            bean.preheatingItem.get(0).first = true;
            int size = bean.preheatingItem.size();
            // Only the first six items are shown until the list is expanded
            if (size > 6) {
                list.addAll(bean.preheatingItem.subList(0, 6));
                LiveChannelTitleBean moreBean = new LiveChannelTitleBean();
                moreBean.type = 3;
                moreBean.preheatingFlag = true;
                preheatingMoreIndex = list.size();
                preheatingMoreItems = bean.preheatingItem.subList(6, size);
                list.add(moreBean);
            } else {
                bean.preheatingItem.get(size - 1).last = true;
                list.addAll(bean.preheatingItem);
            }
        }
        List<LiveChannelLastBean> lastLiveItemList = bean.lastLiveItemList;
        if (lastLiveItemList != null && !lastLiveItemList.isEmpty()) {
            LiveChannelTitleBean titleBean = new LiveChannelTitleBean();
            titleBean.title = bean.lastItemListTitle;
            titleBean.subtitle = bean.lastItemListSubTitle;
            titleBean.type = 7;
            titleBean.lastType = true;
            titleBean.showMore = false;
            list.add(titleBean);
            bean.lastLiveItemList.get(0).first = true;
            // Only the first five items are shown until the list is expanded
            if (bean.lastLiveItemList.size() > 5) {
                list.addAll(bean.lastLiveItemList.subList(0, 5));
                LiveChannelTitleBean moreBean = new LiveChannelTitleBean();
                moreBean.type = 3;
                lastMoreIndex = list.size();
                List<LiveChannelLastBean> lastItems = bean.lastLiveItemList;
                lastMoreItems = lastItems.subList(5, lastItems.size());
                list.add(moreBean);
            } else {
                List<LiveChannelLastBean> lastItems = bean.lastLiveItemList;
                lastItems.get(lastItems.size() - 1).last = true;
                list.addAll(bean.lastLiveItemList);
            }
        }
        // Old header entries are removed by identity and the new ones go in at the front, so
        // recommendation rows already loaded stay in place below.
        dataList.removeAll(headerItems);
        headerItems.clear();
        headerItems.addAll(list);
        new StringBuilder().append("====dataList===").append(dataList.size());
        dataList.addAll(0, headerItems);
        // dataList is handed to the adapter only while the adapter has no data. After that the
        // same list is mutated and notified.
        if (multiAdapter.getData() == null || multiAdapter.getData().isEmpty()) {
            multiAdapter.setItems(dataList);
        }
        multiAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the user to allow a calendar reminder. Only the ok button closes it, and that adds the
     * calendar event.
     */
    public final void showCalendarDialog() {
        (calendarDialog = new CommonDialog()).setCanceledOnTouchOutside(false);
        calendarDialog.setOnClickListener(view -> onCalendarDialogClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "添加日历提醒");
        bundle.putString("messageTag",
                "<size fontsize='28'>开启直播日历提醒，每周爆款全场1折起，CEO推荐只卖3小时，不要错过哦</size>");
        bundle.putString("okTag", "我知道了");
        showDialog(bundle, calendarDialog);
    }

    /**
     * Closing a share dialog opened from the coupon popup (type 2) reports the coupon notice.
     */
    private void onShareDialogDismiss(int shareType, DialogInterface dialog) {
        if (shareType == 2) {
            requestCouponNotice();
        }
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void preInitView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getLayout() {
        return 2131493435;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Coupon shares use type 3, so sharePoster uses couponLiveId and the share callback report is
     * skipped.
     */
    public final void shareCoupon(ShareModel model) {
        showShareDialog(model, 3);
    }
}
