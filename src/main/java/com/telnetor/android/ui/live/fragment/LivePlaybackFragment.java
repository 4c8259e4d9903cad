/*
 * Runs a replay screen for a live room: arguments read in initArguments start a detail request,
 * and onRoomDetailLoaded then fills the header, the reminder card, the QR and banner corners, the
 * coupon entry and the product strip, and starts the TXVodPlayer through startPlay and playVideo.
 * Taps on every view bound to this fragment arrive at clickView, which picks an action by view id:
 * navigation, follow or comment actions that first check login, play and pause, speed cycling,
 * segment switching or reminders. The player reports back through onPlayEvent and onNetStatus,
 * which update progress text and rotation and apply a pending seek. The lifecycle methods write
 * the playback position into LiveRoomHelper and read it back, so that helper's state is shared
 * beyond this screen. Each request body nests its fields under a "from" key whenever there is at
 * least one field.
 */
package com.telnetor.android.ui.live.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import cn.iwgang.countdownview.CountdownView;

import com.blankj.utilcode.util.NetworkUtils;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.EnvelopeCountdownDialog;
import com.telnetor.android.dialog.LiveAnchorInfoDialog;
import com.telnetor.android.dialog.LiveAudienceActivityDialog;
import com.telnetor.android.dialog.LiveContentListDialog;
import com.telnetor.android.dialog.LiveQRDialog;
import com.telnetor.android.dialog.LiveShareLotteryDialog;
import com.telnetor.android.ui.bean.HongbaoResult;
import com.telnetor.android.ui.bean.OrderConfirm;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.PullLiveActivity;
import com.telnetor.android.ui.live.bean.CouponModel;
import com.telnetor.android.ui.live.bean.FollowBean;
import com.telnetor.android.ui.live.bean.LiveAudienceBean;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.bean.LiveRoomActvityBanerBean;
import com.telnetor.android.ui.live.bean.LiveSubscribeBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import com.telnetor.android.util.ActivityStack;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.widget.ExtraUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.BlurUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.ui.live.LiveRoomHelper;

import pub.devrel.easypermissions.EasyPermissions;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.util.CalendarHelper;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

/**
 * 直播回放
 *
 * 主要实现音视频回放
 */
public class LivePlaybackFragment extends LiveBaseFragment implements ITXVodPlayListener {
    /**
     * Reset to -1 every time initArguments reads a bundle.
     */
    public int currentIndex = -1;
    /**
     * Horizontal manager of the product strip, created in initView; setItemList and the
     * segment-switch click scroll it so the expanded item sits at the left edge.
     */
    public LinearLayoutManager layoutManager;
    public int likeNum;//点赞数
    /**
     * Target index for the smooth scroll that message 4 applies to messageList.
     */
    public int scrollPosition;
    public String notice; //公告
    /**
     * Set by bindRoomDetail; the product click analytics read its status, and they leave it out
     * while this is still null.
     */
    public LiveDetailBean liveDetail;//直播间详情
    public ShareModel shareModel; //分享
    public int fansNum; //粉丝量
    /**
     * Assigned only when loadCouponPlan(true) succeeds; the pay-button callback in
     * showRedPackageDialog reads confirmOrderUrl from this field, not from the dialog's own
     * parameter.
     */
    public CouponModel couponModel; //红包模型

    public String itemCode;//商品code
    public String itemType;//商品类型
    public String anchorId; //主播id
    public String appointNo;
    /**
     * Current replay source: set from the detail's videoUrl, from the selected segment, or from a
     * tapped segment. playVideo passes it to startVodPlay and mirrors it into LiveRoomHelper, and
     * onStart mirrors it again.
     */
    public String videoUrl;
    /**
     * Filled from a successful subscribe response; requestCalendarPermission reads its title,
     * content, times and advance minutes.
     */
    public LiveSubscribeBean.CalenderCopyVOEntity calendarEntity; //日历对象
    /**
     * Set when the input button is tapped while logged out; the login broadcast clears it and
     * opens the input panel through message 5.
     */
    public boolean pendingLogin = false;  //标记登录以后打开输入框
    public String toastMessage; //提示信息
    public CommonDialog calendarDialog;  //日历弹窗
    public LiveQRDialog qrDialog; //二维码弹窗
    public LiveAnchorInfoDialog anchorInfoDialog;
    /**
     * Last progress in seconds written by onPlayEvent, which updates it at most once per 500 ms.
     */
    public int playProgress = 0;                                 // 当前的播放进度
    /**
     * Seconds to jump to when the first I-frame arrives. onResume takes it from LiveRoomHelper,
     * and a segment switch resets it to 0 so the new segment starts from the beginning.
     */
    public int seekPosition = 0;                             //恢复播放时跳转的位置
    public int advanceSeconds = 0;                              // 开播提前时间
    public String viewLabel = "观看";
    /**
     * Format with one %s, which setViewCountText fills with the count in units of ten thousand,
     * followed by the viewLabel text.
     */
    public String viewCountFormat = "%s万" + viewLabel;  //观看量
    /**
     * Set when follow is tapped while logged out; the login broadcast clears it and posts the
     * follow.
     */
    public boolean pendingFollow = false;                           // 是否拉起登录完成关注操作
    /**
     * True while the QR layout is shown. showQrCodeBanner then moves any banner without a QR code
     * to the leftTop position so the two do not share a corner.
     */
    public boolean qrVisible = false;
    public long countdownTimestamp = 0L;
    /**
     * Passed unchanged to the red-packet dialog's bundle.
     */
    public String activityCode = "";                            //红包活动code
    /**
     * Index of the expanded item in the product list. It starts from the detail's selectNo and
     * changes on segment taps; setItemList and the segment-switch click index the list with it.
     */
    public int expandedPosition = 0; //控制recyclerview展示item
    /**
     * Pause state for the play toggle. onResume resumes the player only when this is false, and
     * onPlayEvent uses it to pick the toggle icon.
     */
    public boolean isPaused;  //回放是否已暂停
    /**
     * True only after startVodPlay returned 0; stopPlay clears it. While it is false, the play
     * button starts a fresh playback instead of toggling pause.
     */
    public boolean isVideoReady;
    /**
     * Set in playVideo before playback is attempted; onStop and onStart save and republish state
     * to LiveRoomHelper only once it is true.
     */
    public boolean playbackStarted = false;

    /**
     * Set only by bindRemindModel, and true only for reminder status 4. It picks which list the
     * content dialog opens and whether the explaining label is shown on product cards.
     */
    public boolean isEnded = false;                           // 播放状态:false-未结束，true-已结束
    /**
     * Grows by one on each speed tap; its value modulo 3 selects 1.0x, 1.5x or 2.0x.
     */
    public int speedIndex = 0;

    public ImageView leftTopImage;
    public ImageView rightBottomImage;
    public ImageView qrImage;
    public TextView tipTextView;
    public TextView saveTextView;
    public RelativeLayout qrLayout;
    @APIService
    LiveService liveService;
    public CountdownView countdownView;
    public FrameLayout couponLayout;
    public ImageView couponIcon;
    public TextView couponTitleText;
    public FrameLayout floatCouponLayout;
    public ImageView floatCouponIcon;
    public LinearLayout couponAmountLayout;
    public TextView couponAmountText;
    /**
     * Image URL that saveQrImage downloads. Each path sets it just before calling writeTask.
     */
    public String qrCodeUrl;
    public RecyclerView recyclerView;
    public TelnetorMultiAdapter itemAdapter;
    public TextView speedText;
    /**
     * Created in initView; until then the root touch listener consumes touches by returning true.
     */
    public ExtraUtils gestureHelper;

    /**
     * Bound to the main looper, so addChatEntity changes the chat list on the main thread whatever
     * thread delivers the callback. onDestroy clears its pending runnables.
     */
    public Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * 3:底部输入栏隐藏
     * 4:滚动评论列表
     * 5:打开输入框
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Hides the bottom bar only while it is actually on screen.
                    if (bottomBar != null && bottomBar.isShown())
                        bottomBar.setVisibility(View.GONE);
                    break;
                case 4:
                    if (messageList != null) {
                        messageList.smoothScrollToPosition(scrollPosition);
                    }
                    break;
                case 5:
                    // Reached through the login receiver's delayed message, after login has
                    // finished.
                    showInputPanel();
                    break;
            }
        }
    };

    /**
     * Reacts to app-wide broadcasts; onDestroy unregisters it inside a try block, so a receiver
     * that was never registered does not crash teardown.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals("weixin.share.success.action", action)) {
                long timestamp = intent.getLongExtra("timestamp", 0);
                long shareTimestamp = 0;
                if (shareModel != null) {
                    shareTimestamp = timestamp;
                }

            }
            // After a login, resumes whichever action was waiting for it; if both flags are set,
            // both the input panel and the follow run. The coupon entry is refetched without a
            // dialog in every case.
            if (TextUtils.equals("com.telnetor.android.login", action)) {

                if (pendingLogin) {
                    pendingLogin = false;
                    // The panel opens 400 ms later through message 5 instead of right away.
                    messageHandler.sendEmptyMessageDelayed(5, 400);
                }
                if (pendingFollow) {
                    pendingFollow = false;
                    if (anchorInfoDialog != null)
                        anchorInfoDialog.dismiss();
                    // Closes the anchor card first, then posts the follow, passing followButton as
                    // the view to update.
                    postAudienceAction("follow", followButton, false);
                }
                loadCouponPlan(false);
            }
            if (TextUtils.equals("com.telnetor.android.follow", action)) {
                loadFollowStatus();
            }
            // A status change of the envelope refreshes the coupon entry the same way a login
            // does.
            if (TextUtils.equals(action, "com.telnetor.android.envelope.status")) { //刷新红包状态
                loadCouponPlan(false);
            }
        }
    };

    /**
     * 接收外部的参数
     *
     * @param bundle
     */
    public void initArguments(Bundle bundle) {
        // Called from initView. It resets the index and pause flag, then stores the room and
        // product keys; the detail request is sent only when liveId is non-empty, so a bundle
        // without one leaves the screen unfilled.
        currentIndex = -1;
        isPaused = false;  //标记回放是否已经暂停了。
        liveId = bundle.getString("liveId");
        roomId = bundle.getString("roomId");
        itemCode = bundle.getString("itemCode");
        itemType = bundle.getString("itemType");
        if (!TextUtils.isEmpty(liveId)) loadRoomDetail(liveId, roomId);
    }

    @Override
    public void loadRoomDetail(String liveId, String roomId) {
        // liveId and roomId are always put, even when null, so the map is never empty and params
        // is always JSON. Example: liveId "L1", roomId "R1", itemCode "C9" and an empty itemType
        // give {"from":{"liveId":"L1","roomId":"R1","itemCode":"C9"}}.
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("roomId", roomId);
        if (!TextUtils.isEmpty(itemType)) {
            map.put("itemType", itemType);
        }
        if (!TextUtils.isEmpty(itemCode)) {
            map.put("itemCode", itemCode);
        }

        String params = null;
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        // A failure is ignored, and so is a null detail, so the screen stays as initView left it.
        HttpUtil.request(this, liveService.liveReviewDetail(body),
                new HttpResponse<LiveDetailBean>() {
                    @Override
                    public void onFailure(HttpCode code) {

                    }

                    @Override
                    public void onSuccess(LiveDetailBean liveDetail) {
                        if (liveDetail == null) {
                            return;
                        }
                        onRoomDetailLoaded(liveDetail);
                    }
                });
    }

    /**
     * 加载房间详情
     *
     * @param liveDetail 房间详情
     */
    @Override
    public void onRoomDetailLoaded(final LiveDetailBean liveDetail) {
        // expandedPosition must be taken from selectNo before setItemList, which expands the item
        // at that index. bindRoomDetail starts playback; loadRoomQrcode then chains the banner
        // request, and the coupon entry loads without a dialog before the product strip is filled.
        if (liveDetail != null) {
            expandedPosition = liveDetail.selectNo;
            appointNo = liveDetail.appointNo;
            bindRoomDetail(liveDetail);
            if (liveDetail.remindModel != null) {
                bindRemindModel(liveDetail.remindModel);
            }
            loadRoomQrcode();
            loadCouponPlan(false);
            setItemList(liveDetail.itemList);

            Map<String, Object> map = new HashMap<>();
            map.put("liveId", liveId);
            map.put("liveStatus", liveDetail.status);
            AnalyticsTracker.getInstance().trackEvent("live_playback_room_pv", map);
        }
    }

    /**
     * 处理商品列表
     *
     * @param itemList
     */
    public final void setItemList(ArrayList<LiveItemBean> itemList) {
        // A null or empty list leaves the strip untouched.
        if (itemList != null && !itemList.isEmpty()) {
            // The expand flag is set before setItems, so the first bind already sees it.
            itemList.get(expandedPosition).setExpand(true);
            recyclerView.setVisibility(View.VISIBLE);
            itemAdapter.setItems(itemList);
            // Offset 0 puts the expanded item flush with the strip's left edge.
            layoutManager.scrollToPositionWithOffset(expandedPosition, 0);
        }
    }

    /**
     * 处理外部点击事件
     *
     * @param v
     */
    @Override
    public void clickView(View v) {
        // The base class handles the click first; the switch below then acts on the ids this
        // fragment owns. Cases that return early skip the break and end the method just the same.
        super.clickView(v);
        switch (v.getId()) {
            // These views carry a URL string as their default tag; an empty or missing tag does
            // nothing.
            case 2131296542:
            case 2131297711:
            case 2131300597: {
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    goActionPage(tag);
                }
                break;
            }
            case 2131296645: {
                // The content list is dismissed before navigating, so it does not stay open behind
                // the new page.
                if (contentListDialog != null) contentListDialog.dismiss();
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    goActionPage(tag);
                }
                break;
            }
            case 2131296836:
            // These ids match leftTopImage and rightBottomImage in initView, which showBanner tags
            // with their banner bean.
            case 2131301134: {
                LiveRoomActvityBanerBean banner = (LiveRoomActvityBanerBean) v.getTag();
                if (banner != null) {
                    goActionPage(banner.url);
                }
                break;
            }
            case 2131296963: {
                if (anchorInfoDialog != null) {
                    anchorInfoDialog.dismiss();
                }
                break;
            }
            case 2131297148: {
                // Marks the helper inactive and finishes the host activity.
                exitPlayback();
                break;
            }
            case 2131297217: {
                // When logged out, it opens the login page and sets pendingLogin so the receiver
                // opens the panel after login; the return skips showInputPanel.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    pendingLogin = true;
                    return;
                }
                showInputPanel();
                break;
            }
            case 2131297752:
            case 2131301081: {
                if (anchorInfoDialog != null) {
                    anchorInfoDialog.dismiss();
                }
                // Drops any pending message 2 before following. When logged out, pendingFollow
                // lets the login receiver finish the follow later.
                messageHandler.removeMessages(2);
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    pendingFollow = true;
                    goActionPage("telnetor://login");
                    return;
                }
                postAudienceAction("follow", followButton, false);
                break;
            }
            case 2131297887: {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url))
                    goActionPage(url);
                // The shared play URL is cleared after navigating from this view.
                LiveRoomHelper.setPlayUrl("");
                break;
            }
            case 2131297889: {
                // This URL sits under the tag_first key, the key bindRoomDetail uses for
                // backButton, not under the default tag.
                String url = (String) v.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            }
            case 2131298042: {
                // Following another audience member requires login; the tag must hold the
                // LiveAudienceBean for that row.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                LiveAudienceBean audienceBean = (LiveAudienceBean) v.getTag();
                if (audienceBean != null) {
                    followUser(audienceBean, v);
                }
                break;
            }
            case R.id.explain_icon: {  //播放回顾
                // Playback stops and the item's redirect opens only when the tapped item differs
                // from the current itemCode. Analytics fire in both cases, and itemCode/itemType
                // then take the tapped item's values. Example: current "A", tap item "B" opens B
                // and sets itemCode to "B"; a second tap on B only logs.
                LiveItemBean itemBean = (LiveItemBean) v.getTag(R.id.tag_first);
                if (contentListDialog != null) contentListDialog.dismiss();
                if (itemBean != null) {
                    if (!TextUtils.equals(itemBean.itemCode, itemCode)) {
                        stopPlay(false);
                        goActionPage(itemBean.redirect);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("liveId", liveId);
                    if (!TextUtils.isEmpty(itemBean.itemCode)) {
                        map.put("itemCode", itemBean.itemCode);
                    }
                    if (!TextUtils.isEmpty(itemBean.itemType)) {
                        map.put("itemType", itemBean.itemType);
                    }
                    if (!TextUtils.isEmpty(itemBean.title)) {
                        map.put("itemTitle", itemBean.title);
                    }
                    if (!TextUtils.isEmpty(itemBean.url)) {
                        map.put("itemUrl", itemBean.url);
                    }
                    map.put("liveStatus", 2); //回放
                    AnalyticsTracker.getInstance().trackEvent("live_room_playback_icon_click", map);
                    itemCode = itemBean.itemCode;
                    itemType = itemBean.itemType;
                }
                break;
            }
            case 2131298870: {
                // Same id as floatCouponLayout in initView; the notice is fetched without
                // resetting the app-wide notice flag.
                loadEnvelopeNotice(false);
                break;
            }
            case 2131298996:
            case 2131300813:
            case 2131300816: {
                String url = (String) v.getTag();
                goActionPage(url);
                break;
            }
            case R.id.close_layout: {
                if (contentListDialog != null) contentListDialog.dismiss();
                break;
            }
            case 2131299086: {  //点击红包按钮，抢红包
                // Same id as couponIcon in initView; passing true makes the coupon response open
                // the red-packet dialog.
                loadCouponPlan(true);
                break;
            }
            case 2131299830://播放回放
            {
                // With a source already loaded, the button toggles pause and resume and swaps the
                // icon; isPaused is flipped only after the player call. Without a loaded source,
                // it starts a fresh playback through startPlay.
                if (isVideoReady) {
                    if (isPaused) {
                        vodPlayer.resume();
                        if (muteIcon != null)
                            muteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231780));

                    } else {
                        vodPlayer.pause();
                        if (muteIcon != null)
                            muteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231778));

                    }
                    isPaused = !isPaused;
                } else {
                    if (muteIcon != null)
                        muteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231780));
                    startPlay();
                }
            }
            break;

            case 2131299839:  //倍速播放
                // The index grows before the checks, and the three remainders are exclusive. From
                // 0, the first tap gives 1 (1.5X), the second 2 (2.0X), the third 3 (1.0X), and
                // the cycle repeats.
                speedIndex++;
                if (speedIndex % 3 == 0) {
                    speedText.setText("1.0X");
                    vodPlayer.setRate(1.0f);
                }
                if (speedIndex % 3 == 1) {
                    speedText.setText("1.5X");
                    vodPlayer.setRate(1.5f);
                }
                if (speedIndex % 3 == 2) {
                    speedText.setText("2.0X");
                    vodPlayer.setRate(2.0f);
                }
                break;

            case 2131299987: {
                // Same id as qrLayout, which showQrCodeBanner tags with its banner bean; the bean
                // fills the QR dialog.
                LiveRoomActvityBanerBean banner = (LiveRoomActvityBanerBean) v.getTag();
                if (banner != null) {
                    showQrDialog(banner);
                }
                break;
            }
            case 2131299991: {  //保存二维码
                // Same id as saveTextView, whose tag showQrCodeBanner sets to the QR image URL.
                String qrCode = (String) v.getTag();
                if (!TextUtils.isEmpty(qrCode)) {
                    qrCodeUrl = qrCode;
                    writeTask();
                }
                break;
            }
            case 2131300505: {
                // The share model is read from tag_first, the key bindRoomDetail uses when it
                // stores the share model on backIcon.
                ShareModel model = (ShareModel) v.getTag(R.id.tag_first);
                if (model != null) showShareDialog(model);
                break;
            }
            case R.id.button_view: {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    if (contentListDialog != null) contentListDialog.dismiss();
                    goActionPage(url);
                }
                break;
            }
            case 2131300568:
                if (bottomBar != null) bottomBar.setVisibility(View.GONE);
                break;
            case 2131300588: {
                LiveItemBean bean = (LiveItemBean) v.getTag();
                // Requires both a tagged bean and a non-empty url; the content list closes before
                // navigating.
                if (bean != null && !TextUtils.isEmpty(bean.url)) {
                    if (contentListDialog != null) contentListDialog.dismiss();
                    goActionPage(bean.url);
                }
                break;
            }
            case 2131300589: {
                LiveItemBean bean = (LiveItemBean) v.getTag();
                // Opens detailUrl, not url. liveStatus is added to the event only once the room
                // detail has loaded.
                if (bean != null) {
                    goActionPage(bean.detailUrl);
                    //上报热力图
                    Map<String, Object> map = new HashMap<>();
                    map.put("liveId", liveId);
                    if (!TextUtils.isEmpty(bean.itemCode)) {
                        map.put("itemCode", bean.itemCode);
                    }
                    if (!TextUtils.isEmpty(bean.itemType)) {
                        map.put("itemType", bean.itemType);
                    }
                    if (!TextUtils.isEmpty(bean.title)) {
                        map.put("itemTitle", bean.title);
                    }
                    if (!TextUtils.isEmpty(bean.url)) {
                        map.put("itemUrl", bean.url);
                    }
                    if (liveDetail != null) {
                        map.put("liveStatus", liveDetail.status);
                    }
                    AnalyticsTracker.getInstance().trackEvent("live_playback_room_item_click", map);
                }
                break;
            }
            case 2131300590: {  //切换回放片段
                ((LiveItemBean) itemAdapter.getData().get(expandedPosition)).setExpand(false);
                // The tag is the adapter position that convert stores on items of type 2. The old
                // item is collapsed before the index changes. Example: with item 0 expanded, a tap
                // on item 3 collapses 0, expands 3, rebinds the list and scrolls 3 to the left
                // edge.
                expandedPosition = (Integer) v.getTag();
                LiveItemBean bean = (LiveItemBean) itemAdapter.getData().get(expandedPosition);
                bean.setExpand(true);
                itemAdapter.notifyDataSetChanged();
                layoutManager.scrollToPositionWithOffset(expandedPosition, 0);
                layoutManager.setStackFromEnd(true);
                // The segment's URL replaces the source; a zero seekPosition keeps the first
                // I-frame from jumping to a stale resume point, and isPaused is cleared so the
                // toggle shows playing.
                videoUrl = bean.liveVideoUrl;
                seekPosition = 0;
                isPaused = false;
                startPlay();
                break;
            }
            case 2131300596: {
                // Before the replay has ended, the dialog lists the replay segments; once ended,
                // it lists the shop.
                if (!isEnded) {
                    showContentListDialog("liveBack");
                } else
                    showContentListDialog("shop");
                break;
            }
            case 2131300846: {  //提醒
                // Login comes first and the fast-click guard second, so repeated taps cannot send
                // duplicate subscribe requests. For a new subscription, errorView stays disabled
                // until subscribeRemind gets a response; an existing one only resets the
                // background and shows the button text.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                LiveDetailBean.RemindModelEntity entity = (LiveDetailBean.RemindModelEntity) v.getTag();
                if (ViewUtils.isFastClick()) return;
                if (entity != null) {
                    if (!entity.isSubscribed) {
                        errorView.setEnabled(false);
                        subscribeRemind(entity);
                    } else {
                        errorView.setBackgroundResource(2131231705);
                        ToastUtils.show(entity.buttonText);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 向服务端提交预约信息
     *
     * @param entity
     */
    public final void subscribeRemind(final LiveDetailBean.RemindModelEntity entity) {
        // Falls back to "{}" when the entity has neither liveId nor appointNo; with both, the body
        // is {"from":{"liveId":...,"appointNo":...}}.
        String params = "{}";
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(entity.liveId)) {
            map.put("liveId", entity.liveId);
        }
        if (!TextUtils.isEmpty(entity.appointNo)) {
            map.put("appointNo", entity.appointNo);
        }
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        final RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.gwLiveAppointSubscribe(body),
                new HttpResponse<LiveSubscribeBean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // Re-enables the reminder card so the user can retry after a failure.
                        errorView.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(LiveSubscribeBean bean) {
                        // toastMessage is cleared first, so an earlier response's text cannot leak
                        // into this one.
                        toastMessage = "";
                        if (bean != null) {
                            errorView.setEnabled(true);
                            entity.buttonText = "已设置提醒";
                            entity.isSubscribed = true;
                            if (!TextUtils.isEmpty(bean.toast)) {
                                toastMessage = bean.toast;
                            }
                            // With a calendar copy, the toast and the button update wait for
                            // addCalendarEvent's callback. Without one, the toast shows now and
                            // the card text becomes "已设置提醒".
                            if (bean.calenderCopyVO != null) {
                                calendarEntity = bean.calenderCopyVO;
                                showCalendarDialog();
                            } else {
                                if (!TextUtils.isEmpty(toastMessage)) {
                                    ToastUtils.show(toastMessage);
                                }
                                endText.setText(entity.buttonText);
                            }
                        }
                    }
                });
    }

    /**
     * 展示日历提醒
     */
    public final void showCalendarDialog() {
        // Tapping outside cannot close the dialog. Only the OK button logs the click, dismisses
        // and asks for calendar access; every tap is still passed to the auto-tracker.
        calendarDialog = new CommonDialog();
        calendarDialog.setCanceledOnTouchOutside(false);
        calendarDialog.setOnClickListener(v -> {
            if (v.getId() == R.id.tvOk) {
                Map<String, Object> map = new HashMap<>();
                map.put("windowFrom", "live_page");
                AnalyticsTracker.getInstance().trackEvent("live_page_calendar_pop_window_click", map);
                calendarDialog.dismiss();
                requestCalendarPermission();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "添加日历提醒");
        String message = "<size fontsize='28'>开启直播日历提醒，每周爆款全场1折起，CEO推荐只卖3小时，不要错过哦</size>";
        bundle.putString("messageTag", message);
        bundle.putString("okTag", "我知道了");
        showDialog(bundle, calendarDialog);
    }

    /**
     * 添加日历
     */
    public final void requestCalendarPermission() {
        // Both calendar permissions must be granted before an event is added. Otherwise the
        // request goes out with code 98 and nothing is added here; with no calendarEntity, nothing
        // is added either.
        String[] calendarUrl = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (EasyPermissions.hasPermissions(mContext, calendarUrl)) {
            if (calendarEntity != null) addCalendarEvent(calendarEntity.title, calendarEntity.content, null,
                    calendarEntity.startTime, calendarEntity.endTime, calendarEntity.advanceMinutes);
        } else {
            EasyPermissions.requestPermissions(this, "", 98, calendarUrl);
        }
    }

    /**
     * 添加日历的具体实现
     *
     * @param title
     * @param desc
     * @param location
     * @param startTime
     * @param endTime
     * @param advanceMinute
     */
    public final void addCalendarEvent(String title, String desc, String location, long startTime, long endTime, int advanceMinute) {
        // The event goes to the CalendarHelper singleton with automatic reminders on. On success,
        // the callback shows the toast saved by subscribeRemind, marks the card as set and clears
        // the text, so the toast appears once. With no saved text, the card is not updated.
        CalendarHelper calendarHelper = CalendarHelper.getInstance();
        calendarHelper.setEventInfo(mContext, title, desc, startTime, endTime, advanceMinute);
        calendarHelper.setAutoRemind(true);
        calendarHelper.setCallback(new CalendarHelper.CalendarCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (!TextUtils.isEmpty(toastMessage)) {
                        ToastUtils.show(toastMessage);
                        errorView.setBackgroundResource(2131231705);
                        endText.setText("已设置提醒");
                        toastMessage = "";
                    }

                }
            }
        });
    }

    /**
     * 显示直播二维码弹窗
     *
     * @param bean
     */
    public final void showQrDialog(final LiveRoomActvityBanerBean bean) {
        // The title joins popTopTitle and popTopText across two lines. Each tap goes to
        // onQrDialogClick together with this banner.
        qrDialog = new LiveQRDialog();
        Bundle bundle = new Bundle();
        qrDialog.setOnClickListener(v -> onQrDialogClick(bean, v));
        bundle.putString("titleTag", bean.popTopTitle + "\n" + bean.popTopText);
        bundle.putString("okTag", bean.btnText);
        bundle.putString("messageTag", bean.popBottomText);
        bundle.putString("qrCodeUrl", bean.image);
        bundle.putBoolean("channel", true);
        showDialog(bundle, qrDialog);
    }

    /**
     * 展示红包弹窗
     *
     * @param couponModel
     */
    public final void showRedPackageDialog(final CouponModel couponModel) {
        // user_status is "attended" when hasBuy is true and "to_attend" otherwise. The same map
        // goes with the exposure event and with the click events of the share and pay buttons.
        final LiveAudienceActivityDialog activityDialog = new LiveAudienceActivityDialog();

        String userStatus;
        final Map<String, Object> statusMap = new HashMap<>();
        if (couponModel.hasBuy) {
            userStatus = "attended";
            statusMap.put("user_status", userStatus);
        } else {
            userStatus = "to_attend";
            statusMap.put("user_status", userStatus);
        }
        //直播间 - 领红包弹窗展示
        AnalyticsTracker.getInstance().trackEvent("living_room_red_package_active_window_exposure", statusMap);
        activityDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pyq: {
                        AnalyticsTracker.getInstance().trackEvent("living_room_red_package_active_window_click", statusMap);
                        sharePoster();
                        break;
                    }
                    case R.id.payBtn: { //立即领取红包
                        AnalyticsTracker.getInstance().trackEvent("living_room_red_package_active_window_click", statusMap);
                        // The dialog is dismissed right after the confirm request is sent, without
                        // waiting for it; on success, navigation uses the confirmOrderUrl of the
                        // couponModel field.
                        confirmCouponOrder(couponModel.liveId, new HttpResponse<OrderConfirm>() {
                            @Override
                            public void onFailure(HttpCode code) {

                            }

                            @Override
                            public void onSuccess(OrderConfirm orderConfirm) {
                                if (!TextUtils.isEmpty(LivePlaybackFragment.this.couponModel.confirmOrderUrl)) {
                                    goActionPage(LivePlaybackFragment.this.couponModel.confirmOrderUrl);
                                }
                            }
                        });
                        activityDialog.dismiss();
                        break;
                    }
                    case 2131299000: {  //点点红包规则
                        // The rule link is followed only when present and logs no click event.
                        if (!TextUtils.isEmpty(couponModel.couponRuleUrl)) {
                            goActionPage(couponModel.couponRuleUrl);
                        }
                        break;
                    }
                    case R.id.wc: {
                        AnalyticsTracker.getInstance().trackEvent("living_room_red_package_active_window_click", statusMap);
                        // shareAction is cleared on the coupon's own share model object before it
                        // is shared.
                        ShareModel model = couponModel.shareModel;
                        if (model != null) {
                            model.shareAction = "";
                            share(model);
                        }
                        break;
                    }
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        // liveId, activityCode and the parcelled model are what the dialog receives to draw
        // itself.
        bundle.putString("liveId", liveId);
        bundle.putString("activityCode", activityCode);
        bundle.putParcelable("CouponModel", couponModel);
        showDialog(bundle, activityDialog);
    }

    /**
     * 提交优惠券领取信息
     *
     */
    public final void confirmCouponOrder(final String liveId, HttpResponse<OrderConfirm> response) {
        // liveId is always put, so params is always JSON; the caller's response object handles the
        // outcome.
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        String params = "";
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(LiveChannelFragment.class.getSimpleName(),
                liveService.couponOrderConfirm(body), response);
    }

    /**
     * 查询主播关注状态
     */
    public final void loadFollowStatus() {
        // Runs from onStart and on the follow broadcast. Until bindRoomDetail fills anchorId, the
        // request carries whatever value anchorId currently holds.
        Map<String, Object> map = new HashMap<>();
        map.put("anchorId", anchorId);
        String params = "";
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.gwLiveRoomFollowAnchorStatus(body),
                new HttpResponse<FollowBean>() {
                    @Override
                    public void onFailure(HttpCode code) {

                    }

                    @Override
                    public void onSuccess(FollowBean followBean) {
                        // Not followed shows the button; followed hides it and clears
                        // shouldShowFollow. A not-followed answer never sets shouldShowFollow back
                        // to true.
                        if (followBean != null) {
                            if (!followBean.followed) {
                                followButton.setVisibility(View.VISIBLE);
                            } else {
                                shouldShowFollow = false;
                                followButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 显示或隐藏悬浮红包
     */
    public final void setFloatCouponHidden(boolean isShow) {
        // Despite the parameter name, true hides both floating views and false shows them and logs
        // an exposure; nothing happens before initView binds them.
        if (floatCouponLayout != null && floatCouponIcon != null) {
            if (isShow) {
                floatCouponLayout.setVisibility(View.GONE);
                floatCouponIcon.setVisibility(View.GONE);
            } else {
                floatCouponIcon.setVisibility(View.VISIBLE);
                floatCouponLayout.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance().trackEvent("red_package_module_last_receive_floating_window_exposure");
            }
        }
    }

    public final void loadBlurBackground(LiveDetailBean liveDetail) {
        // followIcon is made visible at once and serves as a cover; onPlayEvent hides it when the
        // first I-frame arrives. The blurred avatar is loaded only when liveRoom exists and the
        // detail has an icon.
        followIcon.setVisibility(View.VISIBLE);
        if (liveRoom != null && liveDetail != null && !TextUtils.isEmpty(liveDetail.icon)) {
            ImageLoader.loadBitmap(mContext, liveDetail.icon, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    followIcon.setImageBitmap(BlurUtils.blur(bitmap, mContext,
                            ContextCompat.getColor(mContext, 2131099794)));
                }
            });
        }
    }

    /**
     * 查询红包活动
     *
     * @param showDialog 是否弹出红包弹窗
     */
    public void loadCouponPlan(final boolean showDialog) {
        // With showDialog true, the result is stored in couponModel, its countdown starts and the
        // red-packet dialog opens. With false, the entry is only bound. A failure hides the coupon
        // entry, and a null model changes nothing. Without a liveId the body is the empty string.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String params = "";
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(getClass().getSimpleName(), liveService.liveCouponPlan(body),
                new HttpResponse<CouponModel>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        couponLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(CouponModel model) {
                        if (model != null) {
                            if (showDialog) {
                                couponModel = model;
                                if (model.timestamp > 0L && countdownView != null) {
                                    countdownTimestamp = model.timestamp;
                                    countdownView.start(model.timestamp);
                                }
                                AnalyticsTracker.getInstance().trackEvent("red_package_module_receive_floating_window_click");
                                showRedPackageDialog(model);
                            } else {
                                bindCouponModel(model);
                            }
                        }
                    }
                });
    }

    /**
     * 获取直播间二维码
     */
    public final void loadRoomQrcode() {
        // The banner request is chained after this one on both success and failure. The QR layout
        // is therefore placed first, and qrVisible is known before showQrCodeBanner decides where
        // a banner goes.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            map.put("roomId", roomId);
        }
        String params = "";
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.gwLiveRoomQrcode(body),
                new HttpResponse<LiveRoomActvityBanerBean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        loadActivityBanner();
                    }

                    @Override
                    public void onSuccess(LiveRoomActvityBanerBean qrBanner) {
                        if (qrBanner != null) {
                            showQrCodeBanner(qrBanner);
                        }
                        loadActivityBanner();
                    }
                });
    }

    /**
     * 查询红包提醒并弹出红包弹窗
     *
     * @param resetNotice
     */
    public final void loadEnvelopeNotice(final boolean resetNotice) {
        // Logged-out users get nothing. Only the first list element is used, cast to
        // HongbaoResult. An available coupon opens its dialog once the coupon image has loaded; an
        // unavailable one hides the floating coupon.
        Logger.trace();
        if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
            return;
        }
        Map<String, Object> map = new HashMap<>(2);
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String params = "{}";
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(getClass().getSimpleName(), liveService.liveCouponNotice(body),
                new HttpResponse<List>() {
                    @Override
                    public void onFailure(HttpCode code) {

                    }

                    @Override
                    public void onSuccess(List list) {
                        if (list != null && list.size() > 0) {
                            final HongbaoResult result = (HongbaoResult) list.get(0);
                            if (result != null && result.couponAvailable) {
                                if (resetNotice) {
                                    // resetNotice true turns off the application-wide envelope
                                    // notice flag before the dialog appears.
                                    CBKApplication.getInstance2().setShowEnvelopeNotice(false);
                                }
                                ImageLoader.loadBitmap(mContext, result.couponImage, new ImageLoadCallback() {
                                    @Override
                                    public void loadImage(Bitmap bitmap) {
                                        final Map<String, Object> eventMap = new HashMap<>(2);
                                        eventMap.put("package_amount", result.amount);
                                        eventMap.put("current_page", "living_room");
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("HongbaoResult", result);
                                        final EnvelopeCountdownDialog envelopeDialog = new EnvelopeCountdownDialog();
                                        envelopeDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                if (view.getId() == R.id.button) {
                                                    AnalyticsTracker.getInstance().trackEvent("live_page_package_pop_window_click", eventMap);
                                                    // The envelope button simulates a tap on buyLayout,
                                                    // then closes the dialog.
                                                    buyLayout.performClick();
                                                    envelopeDialog.dismiss();
                                                } else if (view.getId() == com.aliyun.snap.R.id.root_view) {
                                                    envelopeDialog.dismiss();
                                                }
                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        });
                                        showDialog(bundle, envelopeDialog);
                                        AnalyticsTracker.getInstance().trackEvent("live_page_package_pop_window_exposure", eventMap);
                                        envelopeDialog.setCanceledOnTouchOutside(true);
                                    }
                                });
                            } else {
                                setFloatCouponHidden(true);
                            }
                        }
                    }
                });
    }

    /**
     * 展示红包入口
     *
     * @param model
     */
    public final void bindCouponModel(CouponModel model) {
        if (model != null) {
            couponLayout.setVisibility(View.VISIBLE);
            Logger.info(model.toString());
            // The floating coupon shows only when previousHasBuy and couponAvailable are both
            // true. Example: previousHasBuy true and couponAvailable false pass true, which hides
            // it.
            setFloatCouponHidden(!model.previousHasBuy || !model.couponAvailable);
            floatCouponLayout.setTag(model);
            couponAmountLayout.setVisibility(View.VISIBLE);
            // An empty maxAmount falls back to the literal "10".
            if (!TextUtils.isEmpty(model.maxAmount)) {
                couponAmountText.setText("" + model.maxAmount);
            } else {
                couponAmountText.setText("10");
            }
            couponIcon.setTag(model);
            // A non-positive timestamp leaves the countdown untouched.
            if (model.timestamp > 0L) {
                countdownView.requestLayout();
                countdownView.start(model.timestamp);
            }
            AnalyticsTracker.getInstance().trackEvent("red_package_module_receive_floating_window_exposure");
        } else {
            couponLayout.setVisibility(View.GONE);
            Logger.debug("couponModel is null");
        }
    }

    /**
     * 发送评论
     */
    public final void postComment(final String content) {
        // The user info is read before the request is sent. On a true result, a type-0 chat entry
        // with the user's nickname and the text is echoed into the list; failure and false add
        // nothing.
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("comment", content);
        String params = null;
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        final UserInfoBean userInfoBean = CBKApplication.getInstance2().getUserStore().getUserInfo();
        HttpUtil.request(this, liveService.gwLiveRoomComment(body),
                new HttpResponse<Boolean>() {

                    @Override
                    public void onFailure(HttpCode code) {

                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        if (isSuccess) {
                            final TCChatEntity entity = new TCChatEntity();
                            entity.setSenderName(userInfoBean.nickname);
                            entity.setContent(content);
                            entity.setType(0);
                            addChatEntity(entity);
                        }
                    }

                });
    }

    /**
     * 获取直播间活动
     */
    public final void loadActivityBanner() {
        // Banners go through showQrCodeBanner too, so a banner that carries a QR code fills the QR
        // area instead of a corner.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        String params = "";
        if (!map.isEmpty()) {
            Map<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", map);
            params = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.gwLiveRoomActivityBanner(body),
                new HttpResponse<LiveRoomActvityBanerBean>() {

                    @Override
                    public void onFailure(HttpCode code) {

                    }

                    @Override
                    public void onSuccess(LiveRoomActvityBanerBean rightBottomBanner) {
                        if (rightBottomBanner != null) {
                            showQrCodeBanner(rightBottomBanner);
                        }
                    }
                });
    }

    /**
     * 显示横幅
     *
     * @param rightBottomBanner
     */
    public final void showBanner(LiveRoomActvityBanerBean rightBottomBanner) {

        // Both corner images are hidden first, so after each call at most the one named by
        // position is visible, and a hidden banner leaves both hidden. Any position other than
        // "rightBottom" or "leftTop" shows nothing.
        leftTopImage.setVisibility(View.GONE);
        rightBottomImage.setVisibility(View.GONE);
        if (rightBottomBanner.hide) {
            return;
        }
        if (TextUtils.equals("rightBottom", rightBottomBanner.position)) {
            rightBottomImage.setOnClickListener(this);
            rightBottomImage.setVisibility(View.VISIBLE);
            rightBottomImage.setTag(rightBottomBanner);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightBottomImage.getLayoutParams(); //获取ImageView的布局参数
            // width and height are in dp in the bean and are converted to pixels for the layout
            // params.
            int width = ViewUtils.dp2px(mContext, rightBottomBanner.width);
            int height = ViewUtils.dp2px(mContext, rightBottomBanner.height);
            layoutParams.width = width;
            layoutParams.height = height;
            rightBottomImage.setLayoutParams(layoutParams);
            ImageLoader.loadBitmap(mContext, rightBottomBanner.image, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        rightBottomImage.setImageBitmap(bitmap);
                    }
                }
            });

        }

        if (TextUtils.equals("leftTop", rightBottomBanner.position)) {
            leftTopImage.setOnClickListener(this);
            leftTopImage.setVisibility(View.VISIBLE);
            leftTopImage.setTag(rightBottomBanner);
            // The leftTop size is written straight into the existing layout params object.
            RelativeLayout.LayoutParams leftTopParams = (RelativeLayout.LayoutParams) leftTopImage.getLayoutParams();     //获取ImageView的布局参数
            leftTopParams.width = ViewUtils.dp2px(mContext, rightBottomBanner.width);
            leftTopParams.height = ViewUtils.dp2px(mContext, rightBottomBanner.height);
            ImageLoader.loadBitmap(mContext, rightBottomBanner.image, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        leftTopImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * 显示二维码入口，没有二维码时按横幅展示
     *
     * @param bean
     */
    public final void showQrCodeBanner(LiveRoomActvityBanerBean bean) {
        // A banner with a QR code goes to the QR layout; one without is drawn as an image banner
        // by showBanner.
        if (!TextUtils.isEmpty(bean.qrCode)) {
            if (bean.hide) {
                qrVisible = false;
                qrLayout.setVisibility(View.GONE);
            } else {
                qrVisible = true;
                qrLayout.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, bean.qrCode, qrImage);
                qrLayout.setTag(bean);
                tipTextView.setText(bean.tipText);
                saveTextView.setOnClickListener(this);
                saveTextView.setTag(bean.qrCode);
                saveTextView.setText(bean.saveText);
                // If a bottom-right banner was drawn before the QR arrived, it is hidden and
                // passed through again. With qrVisible now true, its position is rewritten to
                // leftTop, so it moves corners instead of being lost.
                if (rightBottomImage.isShown()) {
                    rightBottomImage.setVisibility(View.GONE);
                    showQrCodeBanner((LiveRoomActvityBanerBean) rightBottomImage.getTag());
                }
            }
        } else {
            // 二维码占用右下角时，横幅改到左上角
            if (qrVisible) {
                // Mutates the bean itself, so its tag keeps the new position.
                bean.position = "leftTop";
            }
            showBanner(bean);
        }
    }

    /**
     * 加载预告界面信息
     *
     * @param siv
     */
    public final void bindRemindModel(final LiveDetailBean.RemindModelEntity siv) {
        // Statuses 3 and 4 show loadingView with the redirect as its tag, and only 4 marks the
        // replay as ended. Statuses 1 and 2 show the reminder card tagged with the entity, and
        // only 2 resets its background. Any other status changes nothing.
        if (siv.status == 3) {
            isEnded = false;
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setOnClickListener(this);
            loadingView.setTag(siv.redirect);
            replayText.setText(siv.buttonText);
            ImageLoader.load(mContext, "https://static.cdn.example/i/551d82f3cdfbfb0c42549eabfea0b13b-1iUKPk-AMwAAhg1@!webp",
                    closeButton);
        }
        if (siv.status == 4) {
            isEnded = true;
            loadingView.setVisibility(View.VISIBLE);
            replayText.setText(siv.buttonText);
            loadingView.setOnClickListener(this);
            loadingView.setTag(siv.redirect);
            ImageLoader.load(mContext, "https://static.cdn.example/i/551d82f3cdfbfb0c42549eabfea0b13b-1iUKPk-AMwAAhg1@!webp",
                    closeButton);
        }

        if (siv.status == 2) {  //预约提醒
            isEnded = false;
            errorView.setVisibility(View.VISIBLE);
            endText.setVisibility(View.VISIBLE);
            endText.setText(siv.buttonText);
            countdownText.setText(siv.remindTime);  //显示时间
            errorView.setTag(siv);
            errorView.setOnClickListener(this);
            errorView.setBackgroundResource(2131231705);
        }
        if (siv.status == 1) {
            isEnded = false;
            errorView.setVisibility(View.VISIBLE);
            endText.setVisibility(View.VISIBLE);
            endText.setText(siv.buttonText);
            countdownText.setText(siv.remindTime);  //显示时间
            errorView.setTag(siv);
            errorView.setOnClickListener(this);
        }
    }

    /**
     * The save button saves the dialog's image URL (bean.image), not the banner's qrCode, and then
     * closes the dialog.
     */
    private void onQrDialogClick(final LiveRoomActvityBanerBean bean, View v) {
        int id = v.getId();
        if (id == com.telnetor.android.R.id.btn3) {
            qrCodeUrl = bean.image;
            writeTask();
            qrDialog.dismiss();
        } else if (id == com.aliyun.snap.R.id.root_view) {
            qrDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void writeTask() {
        // Saving needs read access to external storage; without it the request goes out with code
        // 51 and nothing is saved yet.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            saveQrImage();
        } else {
            EasyPermissions.requestPermissions(this, "", 51, perms);
        }
    }

    /**
     * 保存二维码到相册
     */
    public final void saveQrImage() {
        // Nothing is saved and no toast shows when the download yields no bitmap.
        ImageLoader.downloadBitmap(mContext, qrCodeUrl, new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                if (bitmap != null) {
                    FileUtils2.saveBitmap(bitmap, "");
                    ToastUtils.show("二维码已保存到相册哦");
                }
            }
        });
    }

    /**
     * Sets up the seek bar, reads the arguments (which starts the detail request), then binds the
     * corner images, QR and coupon views, the product strip and the touch handling.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // the playback's player and its seek bar
        initVideoSeekBar();
        // The seek bar is set up before the arguments are read and the detail request goes out.
        initArguments(getArguments());
        leftTopImage = (ImageView) ViewUtils.find(view, 2131301134);
        rightBottomImage = (ImageView) ViewUtils.find(view, 2131296836);
        qrImage = (ImageView) ViewUtils.find(view, 2131299985);
        qrLayout = (RelativeLayout) ViewUtils.find(view, 2131299987);
        qrLayout.setOnClickListener(this);
        tipTextView = (TextView) ViewUtils.find(view, 2131299993);
        saveTextView = (TextView) ViewUtils.find(view, 2131299991);
        countdownView = (CountdownView) view.findViewById(2131297315);
        couponLayout = (FrameLayout) ViewUtils.find(view, 2131296386);
        couponLayout.setOnClickListener(this);
        couponIcon = (ImageView) ViewUtils.find(view, 2131299086);
        couponIcon.setOnClickListener(this);
        couponTitleText = (TextView) ViewUtils.find(view, 2131301376);
        floatCouponLayout = (FrameLayout) ViewUtils.find(view, 2131298870);
        floatCouponLayout.setOnClickListener(this);
        floatCouponIcon = (ImageView) ViewUtils.find(view, 2131298590);
        couponAmountText = (TextView) ViewUtils.find(view, 2131301402);
        couponAmountLayout = (LinearLayout) ViewUtils.find(view, 2131298859);
        recyclerView = (RecyclerView) ViewUtils.find(view, 2131300548);
        speedText = (TextView) ViewUtils.find(view, 2131299839);
        speedText.setOnClickListener(this);
        // Sizes for the product strip. Expanded cards take the screen width minus 75 dp and are 75
        // dp tall; thumbnails are 75 dp squares. For example, if 75 dp is 225 px on a 1080 px wide
        // screen, a card is 855 px wide.
        int width = ViewUtils.screenWidth(mContext);
        int itemSize = ViewUtils.dp2px(mContext, 75);
        int margin = ViewUtils.dp2px(mContext, 15);
        int minMargin = ViewUtils.dp2px(mContext, 10);
        itemAdapter = new TelnetorMultiAdapter<LiveItemBean>(null) {
            {
                // Item type 1 binds the full card and tags the view with the bean; type 2 binds a
                // thumbnail and tags the view with its adapter position, which the segment-switch
                // click reads back.
                addItemType(1, 2131493501);
                addItemType(2, 2131493502);
            }

            @Override
            public void convert(BaseViewHolder holder, LiveItemBean item) {
                super.convert(holder, item);
                // Taps on any item go to this fragment's clickView.
                holder.itemView.setOnClickListener(LivePlaybackFragment.this);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

                // Margins: 15 dp on the left of the first item and 10 dp on the others; 15 dp on
                // the right of the last item and none on the others.
                if (holder.getAdapterPosition() == 0) {
                    params.leftMargin = margin;
                } else {
                    params.leftMargin = minMargin;
                }
                int itemCount = getItemCount();
                if (holder.getAdapterPosition() == itemCount - 1) {
                    params.rightMargin = margin;
                } else {
                    params.rightMargin = 0;
                }
                int itemType = item.getItemType();
                switch (itemType) {
                    case 1:
                        params.width = width - itemSize;
                        params.height = itemSize;
                        holder.itemView.setTag(item);
                        bindItemView(holder, item);
                        break;
                    case 2: {
                        holder.itemView.setTag(holder.getAdapterPosition());
                        // Thumbnail price and count show only when non-empty.
                        params.width = params.height = itemSize;
                        ImageView coverView = (ImageView) holder.getView(2131300585);
                        if (!TextUtils.isEmpty(item.cover)) {
                            ImageLoader.loadRounded(mContext, item.cover, coverView, 4);
                        }
                        TextView priceText = (TextView) holder.getView(2131299882);
                        if (!TextUtils.isEmpty(item.smallSizePrice)) {
                            priceText.setVisibility(View.VISIBLE);
                            ViewUtils.setText(priceText, item.smallSizePrice);
                        } else {
                            priceText.setVisibility(View.GONE);
                        }
                        TextView numberText = (TextView) holder.getView(2131299103);
                        if (!TextUtils.isEmpty(item.showNum)) {
                            ViewUtils.setText(numberText, item.showNum);
                            numberText.setVisibility(View.VISIBLE);
                        } else {
                            numberText.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        };

        // The strip scrolls horizontally.
        layoutManager = new LinearLayoutManagerWrapper(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);

        // The helper is initialised with the application context.
        LiveRoomHelper.init(mContext.getApplicationContext());

        RelativeLayout mRLRoot = (RelativeLayout) ViewUtils.find(view, 2131296647);
        mRLRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the root is routed to gestureHelper; before it exists the touch
                // is consumed.
                return gestureHelper != null ? gestureHelper.onTouch(motionEvent) : true;
            }
        });
        RelativeLayout rl = (RelativeLayout) ViewUtils.find(view, 2131296545);
        gestureHelper = new ExtraUtils(mContext);    //手势监听初始化
        gestureHelper.bind(rl);
        View chatList = ViewUtils.find(view, 2131301136);
        View backView = ViewUtils.find(view, 2131296838);
        // The chat list and the view next to it are hidden for replay.
        chatList.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
    }

    /**
     * 绑定商品条目
     *
     * @param holder
     * @param bean
     */
    public final void bindItemView(BaseViewHolder holder, LiveItemBean bean) {
        // Each optional field is shown only when non-empty. The title uses INVISIBLE instead of
        // GONE, so the card keeps its space.
        TextView tagText = (TextView) holder.getView(2131300650);
        if (!TextUtils.isEmpty(bean.tag)) {
            tagText.setText(bean.tag);
            tagText.setVisibility(View.VISIBLE);
        } else {
            tagText.setVisibility(View.GONE);
        }
        ImageView coverView = (ImageView) holder.getView(2131300585);
        if (!TextUtils.isEmpty(bean.cover)) {
            ImageLoader.loadRounded(mContext, bean.cover, coverView, 4);
        }
        TextView explainText = (TextView) holder.getView(2131300924);
        // The explaining label is set visible only while isEnded is false.
        if (!isEnded) {
            explainText.setVisibility(View.VISIBLE);
            explainText.setText("讲解中");
        }
        TextView numberText = (TextView) holder.getView(2131299103);
        if (!TextUtils.isEmpty(bean.showNum)) {
            ViewUtils.setText(numberText, bean.showNum);
            numberText.setVisibility(View.VISIBLE);
        } else {
            numberText.setVisibility(View.GONE);
        }
        View statusLayout = holder.getView(2131297326);
        ImageView statusIcon = (ImageView) holder.getView(2131300647);
        if (!TextUtils.isEmpty(bean.statusIcon)) {
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, bean.statusIcon, statusIcon);
        } else {
            statusLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }
        TextView titleText = (TextView) holder.getView(2131300657);
        if (!TextUtils.isEmpty(bean.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(bean.title);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
        TextView subTitleText = (TextView) holder.getView(2131300648);
        if (!TextUtils.isEmpty(bean.subTitle)) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(bean.subTitle);
        } else {
            subTitleText.setVisibility(View.GONE);
        }
        TextView salePriceText = (TextView) holder.getView(2131299882);
        if (!TextUtils.isEmpty(bean.salePrice)) {
            salePriceText.setVisibility(View.VISIBLE);
            ViewUtils.setText(salePriceText, bean.salePrice);
        } else {
            salePriceText.setVisibility(View.GONE);
        }
        TextView marketPriceText = (TextView) holder.getView(2131299125);
        if (!TextUtils.isEmpty(bean.marketPrice)) {
            marketPriceText.setVisibility(View.VISIBLE);
            ViewUtils.setText(marketPriceText, bean.marketPrice);
        } else {
            marketPriceText.setVisibility(View.GONE);
        }
        TextView grouponText = (TextView) holder.getView(2131297987);
        if (!TextUtils.isEmpty(bean.grouponNum)) {
            grouponText.setVisibility(View.VISIBLE);
            ViewUtils.setText(grouponText, bean.grouponNum);
        } else {
            grouponText.setVisibility(View.GONE);
        }
        TextView couponTagText = (TextView) holder.getView(2131301444);
        // A coupon tag wins over the group-buy text, which is hidden even if it was made visible
        // just above.
        if (!TextUtils.isEmpty(bean.couponTag)) {
            couponTagText.setVisibility(View.VISIBLE);
            couponTagText.setText(bean.couponTag);
            grouponText.setVisibility(View.GONE);
        } else {
            couponTagText.setVisibility(View.GONE);
        }
    }

    /**
     * 开始播放
     */
    public final void startPlay() {
        // 步骤1：判断是否正在播放，如果正在播放，则先停止
        if (vodPlayer.isPlaying()) {
            // When the player is already playing, it is stopped once through stopPlay and again
            // with a release of the surface. A non-zero code from the second stop means no new
            // playback starts.
            stopPlay(false);
            if (vodPlayer.stopPlay(true) != 0) {
                stopPlay(false);
            } else {
                playVideo();
            }
        } else {
            // An idle player starts directly.
            playVideo();
        }
    }

    /**
     * 停止播放
     * @param stopToFreeSurface
     */
    public final void stopPlay(boolean stopToFreeSurface) {
        // Either way isVideoReady becomes false. With true, the video view is paused and removed,
        // the player listener is detached, the player released and the host activity finished;
        // with false, only the player stops.
        isVideoReady = false;
        if (stopToFreeSurface) {
            if (videoView != null) {
                videoView.onPause();
                videoView.removeVideoView();
            }
            if (vodPlayer != null) {
                vodPlayer.setVodListener(null);
                vodPlayer.stopPlay(stopToFreeSurface);
            }
            mContext.finish();
        } else {
            if (vodPlayer != null) {
                vodPlayer.stopPlay(stopToFreeSurface);
            }
        }
    }

    /**
     * 播放回放视频
     */
    public final void playVideo() {
        // Publishes the current room, product and source to LiveRoomHelper, marks it active and
        // resets its stored seek to 0 before playback begins.
        LiveRoomHelper.setPlayUrl(videoUrl);
        LiveRoomHelper.setLiveId(liveId);
        LiveRoomHelper.setRoomId(roomId);
        LiveRoomHelper.setItemCode(itemCode);
        LiveRoomHelper.setItemType(itemType);
        LiveRoomHelper.setActive(true);
        LiveRoomHelper.setSeekPosition(0f);

        // The cache goes under the app's external files directory when that exists. Up to 5 cached
        // items are kept, and a failed connection is retried up to 10 times, 5000 ms apart.
        File sdcardDir = mContext.getExternalFilesDir(null);
        if (sdcardDir != null)
            vodConfig.setCacheFolderPath(sdcardDir.getAbsolutePath() + "/xzbcache");
        vodConfig.setMaxCacheItems(5);
        vodConfig.setConnectRetryCount(10);
        vodConfig.setConnectRetryInterval(5000);

        // 推荐：绑定视频的播放View
        vodPlayer.setPlayerView(videoView);
        // The player plays in a loop, starts as soon as it is ready, and sends its events to this
        // fragment.
        vodPlayer.setLoop(true);   //循环播放
        vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);  //默认状态
        vodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN); //填充全屏
        vodPlayer.setVodListener(this);   //监听关于video的事件
        vodPlayer.setConfig(vodConfig);
        vodPlayer.setAutoPlay(true);
        // Set before the start attempt, so the lifecycle methods treat playback as begun even if
        // the start fails.
        playbackStarted = true;
        int result = -1;
        // An empty URL leaves result at -1; any non-zero result stops the player, and only 0 marks
        // the video ready.
        if (!TextUtils.isEmpty(videoUrl)) {
            result = vodPlayer.startVodPlay(videoUrl);
        }
        if (result != 0) {
            stopPlay(false);
        } else {
            isVideoReady = true;
        }

    }

    /**
     * 发送聊天信息
     *
     * @param msg msg
     */
    @Override
    public void sendChatText(String msg) {
        // The comment goes to the server; postComment echoes it locally only on success.
        postComment(msg);
    }

    public final void addChatEntity(final TCChatEntity entity) {
        mainHandler2.post(new Runnable() {
            @Override
            public void run() {
                // The list is trimmed only once it grows past 1000, and then by dropping the
                // oldest down to 900. Example: at 1001 entries, 101 are removed and the new entry
                // makes 901.
                if (chatMessages.size() > 1000) {
                    while (chatMessages.size() > 900) {
                        chatMessages.remove(0);
                    }
                }
                chatMessages.add(entity);
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 按万为单位显示观看量
     *
     * @param count
     * @param view
     * @param format
     */
    public final void setViewCountText(int count, TextView view, String format) {
        // The count is scaled to units of ten thousand and rounded half-up to two decimals.
        // Example: 123456 becomes "12.3456", then "12.35", shown as "12.35万观看". Even
        // Integer.MAX_VALUE scales to about 214748.36, so the float's string form never uses
        // exponent notation.
        String value = "" + count / 10000.0F;
        String scaled = "" + new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
        if (!TextUtils.equals(view.getText(), scaled)) {
            view.setText(String.format(format, scaled));
        }
    }

    /**
     * 处理直播间详情
     *
     * @param liveDetail
     */
    public final void bindRoomDetail(LiveDetailBean liveDetail) {
        // The review message shows as a toast whose width is a third of the screen height. The
        // cover drawable depends on whether status is 2.
        this.liveDetail = liveDetail;
        if (!TextUtils.isEmpty(liveDetail.reviewMsg)) {
            int height = ViewUtils.getScreenHeight(mContext);
            int width = height / 3;
            ToastUtil2.showMessage(liveDetail.reviewMsg, 2131231912, width);
        }
        shareText.setVisibility(View.GONE);
        advanceSeconds = liveDetail.advanceSeconds;
        if (liveDetail.status == 2) {
            coverImage.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231781));
        } else {
            coverImage.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231759));
        }
        coverImage.setVisibility(View.VISIBLE);
        loadBlurBackground(liveDetail);
        //判断视频的链接地址
        if (!TextUtils.isEmpty(liveDetail.videoUrl)) {
            // The detail's own videoUrl comes first. Without it, the segment at selectNo supplies
            // the URL, and with no item list the video container is hidden. Playback starts before
            // the container is shown.
            videoUrl = liveDetail.videoUrl;
            //开启回放
            startPlay();
            videoContainer.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        } else {
            ArrayList<LiveItemBean> liveItemBeanList = liveDetail.itemList;
            if (liveItemBeanList != null) {
                videoUrl = liveItemBeanList.get(liveDetail.selectNo).liveVideoUrl;
                //开启回放
                startPlay();
                videoContainer.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
            } else {
                videoContainer.setVisibility(View.GONE);
            }
        }
        // With no items, the buy entry is hidden and its animation paused.
        if (liveDetail.itemNum > 0) {
            buyLayout.setVisibility(View.VISIBLE);
            buyText.setText("" + liveDetail.itemNum);
        } else {
            lottieView.pauseAnimation();
            buyLayout.setVisibility(View.GONE);
        }
        //设置公告
        if (!TextUtils.isEmpty(liveDetail.notice)) {
            notice = liveDetail.notice;
        }
        //设置主播ID
        if (!TextUtils.isEmpty(liveDetail.userId)) {
            anchorId = liveDetail.userId;
        }
        likeNum = liveDetail.likeNum;
        fansNum = liveDetail.fansNum;
        //观看数加一
        int number = 1;
        // The local viewer count grows by one before display. A server value of 0 therefore shows
        // "1观看", and 10000 becomes 10001, which takes the ten-thousand format and shows "1.00万观看".
        liveDetail.viewerNum += number;
        if (liveDetail.hasMainItem) {
            messageHandler.sendEmptyMessageDelayed(1, 10000); //10秒后执行
        }
        if (!TextUtils.isEmpty(liveDetail.liveListNativeUrl)) {
            // The list URL goes on backButton under tag_first and on inputLayout as its default
            // tag.
            backButton.setTag(R.id.tag_first, liveDetail.liveListNativeUrl);
            inputLayout.setTag(liveDetail.liveListNativeUrl);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        // A like count of zero keeps the footnote's space but hides it.
        if (liveDetail.likeNum > 0) {
            footnoteText.setVisibility(View.VISIBLE);
            footnoteText.setText("" + liveDetail.likeNum);
        } else {
            footnoteText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(liveDetail.icon)) {
            ImageLoader.load(mContext, liveDetail.icon, avatarView);
        }
        if (!TextUtils.isEmpty(liveDetail.name)) {
            nameText.setText(liveDetail.name);
        }
        if (!TextUtils.isEmpty(liveDetail.fans)) {
            idText.setText("粉丝" + liveDetail.fans);
        }
        //关注按钮处理
        if (liveDetail.hasFollowed) {
            // An anchor already followed hides the button and clears shouldShowFollow; otherwise
            // the button is shown and wired to clickView.
            shouldShowFollow = false;
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setOnClickListener(this);
        }
        //观看量处理
        int viewNum = liveDetail.viewerNum;
        // Counts above 10000 use the scaled format; lower non-zero counts show the raw number
        // followed by the label.
        if (viewNum == 0) {
            viewerCountText.setVisibility(View.INVISIBLE);
        } else {
            if (viewNum > 10000) {
                setViewCountText(viewNum, viewerCountText, viewCountFormat);
            } else {
                viewerCountText.setText(liveDetail.viewerNum + viewLabel);
            }
            viewerCountText.setVisibility(View.VISIBLE);
        }
        //设置主页入口
        if (!TextUtils.isEmpty(liveDetail.homeUrl)) {
            // The anchor home page opens through clickView, with the URL carried as the tag.
            userInfoLayout.setTag(liveDetail.homeUrl);
            userInfoLayout.setOnClickListener(this);
        }
        ShareModel share = liveDetail.shareModel;
        if (share != null) {
            // The share model is kept in shareModel and stored on backIcon under tag_first.
            shareModel = share;
            backIcon.setTag(R.id.tag_first, share);
        }
        headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The player resumes only if the user had not paused it. It then seeks to the position onPause
     * saved in LiveRoomHelper and clears the stored value; the position, cut to whole seconds,
     * also goes into seekPosition so the first I-frame repeats the jump.
     */
    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("live======playback=====").append(vodPlayer.getCurrentPlaybackTime());
        if (vodPlayer != null) {
            if (!isPaused) {
                vodPlayer.resume();
            }
            float time = LiveRoomHelper.getSeekPosition();
            seekPosition = (int) time;
            vodPlayer.seek(time);
            LiveRoomHelper.setSeekPosition(0f);
        }
    }

    /**
     * 退出回放
     */
    public void exitPlayback() {
        // The helper is marked inactive before the host activity finishes.
        LiveRoomHelper.setActive(false);
        mContext.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vodPlayer != null) {
            LiveRoomHelper.setSeekPosition(vodPlayer.getCurrentPlaybackTime());
            vodPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        // The position is saved again once playback has begun, covering the time that passes
        // between pause and stop.
        super.onStop();
        if (playbackStarted) {
            LiveRoomHelper.setSeekPosition(vodPlayer.getCurrentPlaybackTime());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LiveRoomHelper.isFloating()) {
            LiveRoomHelper.closeFloat();
        }
        if (playbackStarted) {
            if (!TextUtils.isEmpty(videoUrl)) {
                LiveRoomHelper.setPlayUrl(videoUrl);
            }
            LiveRoomHelper.setActive(true);
        }
        loadFollowStatus();
    }

    @Override
    public void onDestroy() {
        // Unregisters listeners and clears both handlers, so delayed messages such as the 400 ms
        // input opening do not run after teardown. stopPlay(true) releases the player and finishes
        // the activity. The helper's URL and seek are cleared, and it is marked inactive unless
        // the current activity is a PullLiveActivity.
        super.onDestroy();
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
        try {
            if (loginReceiver != null) {
                mContext.unregisterReceiver(loginReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mainHandler2 != null) {
            mainHandler2.removeCallbacksAndMessages(null);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        stopPlay(true);
        LiveRoomHelper.setPlayUrl("");
        LiveRoomHelper.setSeekPosition(0f);
        LiveRoomHelper.closeFloat();
        if (!(ActivityStack.current() instanceof PullLiveActivity))
            LiveRoomHelper.setActive(false);
        new StringBuilder().append("==showFloatLive==").append(LiveRoomHelper.isFloating());

    }

    /**
     * 旋转横屏视频
     *
     * @param player
     * @param Bundle
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle Bundle) {
        //当前视频的宽高
        int videoW = Bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
        // A video wider than tall renders in landscape; equal or taller renders in portrait.
        int videoH = Bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
        if (videoW > videoH) {
            vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
        } else {
            vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
    }

    /************回放监听事件*************/
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // While the user drags the seek bar, progress events only set the seeking icon and return,
        // so the bar is not overwritten. Otherwise the icon follows isPaused.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (isSeeking) {
                if (muteIcon != null) {
                    muteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231761));
                }
                return;
            } else {
                if (muteIcon != null) {
                    if (!isPaused) {
                        muteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231778));
                    } else {
                        muteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231780));
                    }
                }
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS); //播放进度
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION); // 视频长度

            long timestamp = System.currentTimeMillis();

            // UI更新不要太过于频繁，这里限定了每500ms中最多刷新一次
            if (Math.abs(timestamp - lastSeekTime) < 500) {
                // Uses the shared lastSeekTime; the absolute difference also skips updates after a
                // clock that moved backwards by less than 500 ms.
                return;
            }
            lastSeekTime = timestamp;
            // Times are in seconds and drawn as hh:mm:ss. Example: 3725 gives 01:02:05.
            playProgress = progress;

            if (progressBar != null)
                progressBar.setProgress(progress);
            if (currentTimeText != null)
                currentTimeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                        progress / 3600, (progress % 3600) / 60, (progress % 60)));

            if (totalTimeText != null)
                totalTimeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                        duration / 3600, (duration % 3600) / 60, (duration % 60)));
            if (progressBar != null) progressBar.setMax(duration);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//网路异常提示
            ToastUtils.show("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//如果事件回调指示回放结束
            // The end-of-playback event pauses the player.
            if (vodPlayer != null) {
                vodPlayer.pause();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {//收到首帧
            // The first decoded frame hides the blurred cover from loadBlurBackground and applies
            // any pending resume position.
            followIcon.setVisibility(View.GONE);
            if (seekPosition > 0) {
                vodPlayer.seek(seekPosition);
            }
        }
    }

}
