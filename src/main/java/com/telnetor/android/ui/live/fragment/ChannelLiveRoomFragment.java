/*
 * Drives one live-room screen: loadRoom asks the server for the room detail and the pinned
 * product, and the detail response sets the IM group id, the like count and the pull URL, then
 * starts playback. The detail response also starts the IM chain fetchUserSig, loginIm and
 * enterImRoom, so only after login does this fragment join the group as listener and receive
 * custom messages. Those messages update the like counter and its animation, a two-line chat
 * ticker and the pinned product card. The mute state, the play URL and the pinned item's url and
 * title are also written into static fields of LiveChannelFragment. A broadcast and the fragment
 * lifecycle use the topPaused flag to resume or pause the player. initView must run before
 * loadRoom, because the callbacks write to the views and the room it binds.
 */
package com.telnetor.android.ui.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.common.msg.TCSimpleUserInfo;
import com.telnetor.android.liveroom.IMLVBLiveRoomListener;
import com.telnetor.android.liveroom.MLVBLiveRoom;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;
import com.telnetor.android.liveroom.TCUserMgr;
import com.telnetor.android.liveroom.roomutil.commondef.AnchorInfo;
import com.telnetor.android.liveroom.roomutil.commondef.AudienceInfo;
import com.telnetor.android.ui.live.bean.IMMessageBean;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.bean.LiveSigBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CBKLikeLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ScreenUtil2;

import com.telnetor.android.util.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Implements the live-room listener so enterImRoom can register it; only onRecvRoomCustomMsg does
 * real work, and the other callbacks are empty.
 */
public class ChannelLiveRoomFragment extends BaseFragment implements IMLVBLiveRoomListener {

    @APIService
    LiveService liveService;
    /**
     * liveId and roomId come from loadRoom and are sent as request filters and analytics values;
     * flvPullUrl comes from applyRoomDetail and is what schedulePlayback replays.
     */
    public String liveId, roomId, flvPullUrl;
    public CBKLikeLayout likeLayout;
    public ImageView muteButton;
    /**
     * Set only when the IM login succeeds.
     */
    public boolean loggedIn = false;
    /**
     * Filled from the room detail; while it is empty, enterImRoom does nothing.
     */
    public String imGroupId;
    public TXCloudVideoView videoView;
    public MLVBLiveRoom liveRoom;
    public LiveSigBean.ImAuthEntity imAuth;
    public RelativeLayout stickItemLayout;
    /**
     * Seeded from the room detail's likeNum and then increased by like messages.
     */
    public int likeCount;
    public TextView likeCountView, firstChatView, secondChatView;
    /**
     * countFormat wraps a value already divided by ten thousand; chatFormat wraps the sender in
     * red and the content in white font tags, and both arguments are escaped by htmlText first.
     */
    public String countFormat = "%s万", chatFormat = "<font color='#FF2244'>%s</font><font color='#FFFFFF'>  %s</font>";
    /**
     * audioMuted starts true, so playback begins muted; topPaused becomes true once the room
     * detail is applied, and while true onStart replays and onPause pauses the player.
     */
    public boolean audioMuted = true, topPaused = false;
    /**
     * The two most recent chat lines, first the older and second the newer, rotated by
     * handleCustomText.
     */
    public TCChatEntity firstChatEntity, secondChatEntity;

    @Override
    public int getLayout() {
        return R.layout.fragment_channellive_room_layout;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.iv_mute:
                // Writes the toggled state to the static LiveChannelFragment field as well as to
                // the player, so the two hold the same value.
                audioMuted = !audioMuted;
                muteButton.setImageResource(!audioMuted ? R.mipmap.live_channel_mute_on : R.mipmap.live_channel_mute);
                LiveChannelFragment.audioMuted = audioMuted;
                liveRoom.muteAudio(audioMuted);
                break;
        }
    }

    /**
     * Binds the pull URL to the video view again and reapplies the current mute state, so a
     * restarted player matches the button.
     */
    private void startPlayback() {
        liveRoom.playView(flvPullUrl, videoView);
        liveRoom.muteAudio(audioMuted);
    }

    /**
     * Below 10000 the raw count plus ext is shown; above that it is divided by 10000 and rounded
     * half-up, e.g. 12345 gives 1.2345, rounded to 2 places "1.23"; 123456 gives 12.3456, rounded
     * to 1 place "12.3". Exactly 100000 takes the two-place branch, giving "10.00". ext is used
     * only below 10000.
     */
    public final void setCountText(int count, TextView textView, String format, String ext) {
        if (!textView.isShown()) {
            textView.setVisibility(View.VISIBLE);
        }
        if (count < 10000) {
            textView.setText(count + ext);
        } else {
            BigDecimal bigDecimal;
            if (count > 100000) {
                // Going through the float's string lets BigDecimal round the printed decimal
                // digits rather than the exact binary value of the float.
                String value = (count / 10000f) + "";
                bigDecimal = new BigDecimal(value).setScale(1, RoundingMode.HALF_UP);
            } else {
                String value = (count / 10000f) + "";
                bigDecimal = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
            }
            String countText = bigDecimal + "";
            if (!TextUtils.equals(textView.getText(), countText))
                textView.setText(String.format(format, countText));
        }
    }

    /**
     * Posts {"from":{liveId,roomId}} with only the non-empty ids, or an empty body when both are
     * empty. A non-null item is shown and logged as a page view. A null response falls back to
     * loadLiveItemList, and a failure is ignored, which leaves the card as it was.
     */
    public final void loadStickItem() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId))
            map.put("liveId", liveId);
        if (!TextUtils.isEmpty(roomId))
            map.put("roomId", roomId);
        String json = "";
        if (!map.isEmpty()) {
            Map<String, Map<String, String>> jsonParams = new HashMap<>();
            jsonParams.put("from", map);
            json = JsonUtils.toJson(jsonParams);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveChatGroupItemStick(body), new HttpResponse<LiveItemBean>() {
            @Override
            public void onSuccess(LiveItemBean liveItemBean) {
                if (liveItemBean != null) {
                    showStickItem(liveItemBean, true, true);
                } else
                    loadLiveItemList();
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * Same body shape as loadStickItem, except json stays null when both ids are empty and is
     * handed to RequestBodyFactory that way. Only a non-null response reaches applyRoomDetail, so
     * after a failure no login or playback starts.
     */
    public void loadRoomDetail(String liveId, String roomId) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId))
            map.put("liveId", liveId);
        if (!TextUtils.isEmpty(roomId))
            map.put("roomId", roomId);
        String json = null;
        if (!map.isEmpty()) {
            Map<String, Map<String, String>> jsonParams = new HashMap<>();
            jsonParams.put("from", map);
            json = JsonUtils.toJson(jsonParams);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.roomDetail(body), new HttpResponse<LiveDetailBean>() {
            @Override
            public void onSuccess(LiveDetailBean bean) {
                if (bean != null) {
                    applyRoomDetail(bean);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    // paramMap is inherited from BaseFragment
    public final void loadLiveItemList() {
        // Replaces the inherited paramMap on each call and asks for the first page of ten
        // "current" items; only the first result is shown.
        paramMap = new HashMap<>();
        paramMap.put("start", 0);
        paramMap.put("limit", 10);
        paramMap.put("type", "current");
        if (!TextUtils.isEmpty(liveId))
            paramMap.put("liveId", liveId);
        if (!TextUtils.isEmpty(roomId))
            paramMap.put("roomId", roomId);
        String json = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            Map<String, Map<String, Object>> map = new HashMap<>();
            map.put("from", paramMap);
            json = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.liveItemList(body), new HttpResponse<UserCollections<LiveItemBean>>() {
            @Override
            public void onSuccess(UserCollections<LiveItemBean> liveItemBean) {
                if (liveItemBean != null && liveItemBean.result != null && !liveItemBean.result.isEmpty()) {
                    showStickItem(liveItemBean.result.get(0), true, true);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * A "like" adds the sender's count; a "stick_item" shows the item unless its action is
     * "cancel", with isStart false so no analytics event is sent. Other types are ignored. A null
     * type makes the string switch throw, and onRecvRoomCustomMsg's catch swallows it.
     */
    public void handleCustomData(TCSimpleUserInfo userInfo, IMMessageBean.CustomData customData) {
        if (userInfo == null || customData == null)
            return;
        switch (customData.type) {
            case "like":
                onLikeReceived(userInfo.nickname, customData.count);
                break;
            case "stick_item":
                if (customData.stickItem != null) {
                    boolean show = !TextUtils.equals(customData.stickItem.action, "cancel");
                    showStickItem(customData.stickItem.item, show, false);
                }
                break;
        }
    }

    @Override
    public void onRecvRoomTextMsg(String roomid, String userid, String nickname, String headpic, String text) {

    }

    /**
     * mag is first read as a full IMMessageBean whose customMap carries the payload and whose
     * userMap names the sender. Without that customMap it is read as a bare CustomMap, which needs
     * a non-empty bizType, uses the callback's own userid, nickname and headpic, and handles only
     * text. Any exception, such as malformed JSON, drops the message silently.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomid, String userid, String nickname, String headpic, String cmd, String mag) {
        try {
            IMMessageBean messageBean = JsonUtils.fromJson(mag, IMMessageBean.class);
            if (messageBean != null && messageBean.customMap != null) {
                // Fixed fallback name with empty id and avatar, used when the message carries no
                // userMap.
                String name = "示例应用用户", userId = "", head = "";
                if (messageBean.userMap != null) {
                    name = messageBean.userMap.userName;
                    // Names longer than 10 characters are cut; a 12-character name becomes its
                    // first 10 characters plus "...".
                    if (name.length() > 10)
                        name = messageBean.userMap.userName.substring(0, 10) + "...";
                    userId = messageBean.userMap.userId;
                    head = messageBean.userMap.userLogo;
                }
                TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userId, name, head);
                switch (messageBean.customMap.type) {
                    case "customData":
                        handleCustomData(userInfo, messageBean.customMap.customData);
                        break;
                    case "customText":
                        handleCustomText(userInfo, messageBean.customMap.customText);
                        break;
                }
            } else {
                IMMessageBean.CustomMap customMap = JsonUtils.fromJson(mag, IMMessageBean.CustomMap.class);
                if (customMap != null && !TextUtils.isEmpty(customMap.bizType)) {
                    TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userid, nickname, headpic);
                    switch (customMap.type) {
                        case "customData":
                            break;
                        case "customText":
                            handleCustomText(userInfo, customMap.customText);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a two-line rolling window: message A fills the first slot and B the second, then C
     * moves B up, giving first B and second C. Senders are cut to 5 characters plus "...", and
     * both sender and content are HTML-escaped before going into chatFormat, so message text shows
     * literally.
     */
    public void handleCustomText(TCSimpleUserInfo userInfo, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent(text);
        entity.setType(0);
        if (firstChatEntity == null) {
            firstChatEntity = entity;
        } else {
            if (secondChatEntity != null) {
                firstChatEntity = secondChatEntity;
            }
            secondChatEntity = entity;
        }
        if (firstChatEntity != null) {
            firstChatView.setVisibility(View.VISIBLE);
            String sender = firstChatEntity.getSenderName();
            if (sender.length() > 5)
                sender = sender.substring(0, 5) + "...";
            ScreenUtil2.setHtml(firstChatView, String.format(chatFormat, htmlText(sender), htmlText(firstChatEntity.getContent())));
        }
        if (secondChatEntity != null) {
            secondChatView.setVisibility(View.VISIBLE);
            String sender = secondChatEntity.getSenderName();
            if (sender.length() > 5)
                sender = sender.substring(0, 5) + "...";
            ScreenUtil2.setHtml(secondChatView, String.format(chatFormat, htmlText(sender), htmlText(secondChatEntity.getContent())));
        }
    }

    /**
     * Returns "" for null and otherwise escapes HTML special characters, so the text cannot add
     * tags to chatFormat.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * A positive num is added as is, and zero or a negative num counts as one like. Animation runs
     * only with a non-empty owner: one burst at once, plus four delayed bursts when num is above
     * 1, so 5 likes and 50 likes both play five bursts. The counter text is refreshed afterwards.
     */
    public void onLikeReceived(String owner, int num) {
        if (num > 0)
            likeCount += num;
        else
            likeCount += 1;
        if (!TextUtils.isEmpty(owner)) {
            if (likeLayout != null) {
                if (num > 1) {
                    likeLayout.postDelayed(() -> playLikeStepOne(), 300);
                    likeLayout.postDelayed(() -> playLikeStepTwo(), 700);
                    likeLayout.postDelayed(() -> playLikeStepThree(), 900);
                    likeLayout.postDelayed(() -> playLikeStepFour(), 1100);
                }
                likeLayout.playLikeAnimation();
            }
        }
        if (likeCountView != null && likeCount > 0)
            setCountText(likeCount, likeCountView, countFormat, "");
        else likeCountView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each step plays one more burst; onLikeReceived posts the four steps at 300, 700, 900 and
     * 1100 ms to spread a multi-like over time.
     */
    private void playLikeStepOne() {
        likeLayout.playLikeAnimation();
    }

    private void playLikeStepTwo() {
        likeLayout.playLikeAnimation();
    }

    private void playLikeStepThree() {
        likeLayout.playLikeAnimation();
    }

    private void playLikeStepFour() {
        likeLayout.playLikeAnimation();
    }

    /**
     * Must follow a successful IM login, which is why loginIm calls it. The listener is set before
     * entering so that group messages reach onRecvRoomCustomMsg.
     */
    public final void enterImRoom() {
        if (!TextUtils.isEmpty(imGroupId)) {
            liveRoom.setListener(this);
            liveRoom.enterRoom(imGroupId, new EnterRoomCallback() {
                @Override
                public void onSuccess() {
                    if (imAuth != null && imAuth.userMap != null) {
                        TCSimpleUserInfo selfInfo = new TCSimpleUserInfo(imAuth.userMap.userId, imAuth.userMap.userName, imAuth.userMap.userLogo);
                    }
                }

                @Override
                public void onError(int errCode, String errInfo) {
                    // Overwrites the "login" marker that loginIm stored, so the saved state no
                    // longer reads as logged in.
                    PrefsUtils.putString(mContext, "live_login", "", null);
                }
            });
        }
    }

    /**
     * Sends an empty body. On success it stores imAuth, and when a userMap is present it pushes
     * that map to the room, saves it as JSON under "live_login_user" and sets the profile name and
     * logo. Login then proceeds whether or not the userMap is present.
     */
    public final void fetchUserSig() {
        RequestBody body = RequestBodyFactory.create("");
        HttpUtil.request(this, liveService.genrateUserSig(body), new HttpResponse<LiveSigBean>() {
            @Override
            public void onSuccess(LiveSigBean sigBean) {
                if (sigBean != null) {
                    imAuth = sigBean.imAuth;
                    if (imAuth.userMap != null) {
                        liveRoom.setImUser(imAuth.userMap);
                        PrefsUtils.putString(mContext, "live_login_user", JsonUtils.toJson(sigBean.imAuth.userMap), null);
                        liveRoom.setSelfProfile(sigBean.imAuth.userMap.userName, sigBean.imAuth.userMap.userLogo);
                    }
                    loginIm(sigBean.imAuth);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * Configures the shared TCUserMgr with app id, signature and identifier before logging in.
     * sdkAppId must be a decimal number, or Long.parseLong throws NumberFormatException. Errors
     * only raise a toast with errInfo.
     */
    public final void loginIm(LiveSigBean.ImAuthEntity model) {
        TCUserMgr loginInfo = TCUserMgr.getInstance();
        loginInfo.setmSdkAppID(Long.parseLong(model.sdkAppId));
        loginInfo.setmUserSig(model.userSig);
        loginInfo.setmUserId(model.identifier);
        loginInfo.loginMLVB(new LoginCallback() {
            @Override
            public void onError(int errorCode, String errInfo) {
                ToastUtils.show("errInfo===" + errInfo);
            }

            @Override
            public void onSuccess() {
                PrefsUtils.putString(mContext, "live_login", "login", null);
                loggedIn = true;
                // When the group id is already known from the room detail, the room is entered
                // right after login.
                if (!TextUtils.isEmpty(imGroupId))
                    enterImRoom();
            }
        });
    }

    @Override
    public void onDebugLog(String log) {

    }

    @Override
    public void showVideoBg(int width, int height, byte[] pcm) {

    }

    /**
     * Needs both a room and a pull URL, and posts startPlayback on the video view one second
     * later.
     */
    public final void schedulePlayback() {
        if (liveRoom != null && !TextUtils.isEmpty(flvPullUrl)) {
            videoView.postDelayed(() -> startPlayback(), 1000);
        }
    }

    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRoomDestroy(String roomID) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    public void onKickoutJoinAnchor() {

    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchor) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchor) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onPullRetry() {

    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {

    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays the stream when the screen returns, but only once a room detail has set
        // topPaused.
        if (topPaused)
            schedulePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player only under the same topPaused condition that onStart checks.
        if (topPaused) {
            if (liveRoom != null)
                liveRoom.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the room and its video view, then unregisters the receiver that initView
        // registered on the same context.
        releaseRoom();
        if (roomReceiver != null)
            mContext.unregisterReceiver(roomReceiver);
    }

    @Override
    public void initView(View view) {
        // The receiver is registered first, so broadcasts can toggle topPaused before any room is
        // loaded.
        registerRoomReceiver();
        videoView = ScreenUtil2.findView(view, R.id.ugct_video_view);
        likeLayout = ScreenUtil2.findView(view, R.id.ll_like_layout);
        muteButton = ScreenUtil2.findView(view, R.id.iv_mute);
        muteButton.setOnClickListener(this);
        // Both singletons get the application context rather than the fragment's, and the
        // live-room instance is obtained after them.
        MLVBLiveRoomImpl.sharedInstance(mContext.getApplicationContext());
        TCUserMgr.getInstance().initContext(mContext.getApplicationContext());
        likeCountView = ScreenUtil2.findView(view, R.id.tv_like_count);
        liveRoom = MLVBLiveRoom.sharedInstance(mContext);
        firstChatView = ScreenUtil2.findView(view, R.id.chat_first_view);
        secondChatView = ScreenUtil2.findView(view, R.id.chat_second_view);
        stickItemLayout = ScreenUtil2.findView(view, R.id.cl_stick_item);
    }

    /**
     * Entry point: stores the ids for later requests and analytics, then starts the detail and
     * pinned-item requests, whose responses can arrive in either order.
     */
    public void loadRoom(String liveId, String roomId) {
        this.liveId = liveId;
        this.roomId = roomId;
        loadRoomDetail(liveId, roomId);
        loadStickItem();
    }

    public final void applyRoomDetail(LiveDetailBean liveDetailBean) {
        // Set before fetchUserSig, so a later login success can enter the IM group.
        imGroupId = liveDetailBean.imGroupId;
        likeCount = liveDetailBean.likeNum;
        if (likeCount > 0)
            setCountText(likeCount, likeCountView, countFormat, "");
        else
            likeCountView.setVisibility(View.INVISIBLE);
        fetchUserSig();
        // Video height is the screen width plus 100 dp; on a 1080 px wide screen where 100 dp is
        // 300 px, that gives 1380 px.
        int videoHeight = ScreenUtil2.getScreenWidth(mContext) + ScreenUtil2.dp2px(mContext, 100);
        videoView.getLayoutParams().height = videoHeight;
        // Enables the replay and pause handling in onStart and onPause.
        topPaused = true;
        flvPullUrl = liveDetailBean.flvPullUrl;
        LiveChannelFragment.livePlayUrl = flvPullUrl;
        // Plays at once, unlike the one-second delay of schedulePlayback.
        liveRoom.playView(flvPullUrl, videoView);
        liveRoom.muteAudio(audioMuted);
    }

    /**
     * Shows the card only for a non-null item with show true and hides it otherwise. Price, group
     * and view counts are rendered as HTML. isStart is true for HTTP loads, which records a page
     * view, and false for IM updates.
     */
    public final void showStickItem(LiveItemBean itemBean, boolean show, boolean isStart) {
        if (itemBean != null && show) {
            stickItemLayout.setVisibility(View.VISIBLE);
            ImageView itemImage = ScreenUtil2.findView(stickItemLayout, R.id.iv_stick_item);
            if (!TextUtils.isEmpty(itemBean.imageUrl))
                ImageLoader.loadRoundImage(mContext, itemBean.imageUrl, itemImage, 8);
            TextView typeTag = ScreenUtil2.findView(stickItemLayout, R.id.tv_item_tag);
            if (itemBean.explaining) {
                typeTag.setVisibility(View.VISIBLE);
                typeTag.setText("讲解中");
            } else
                typeTag.setVisibility(View.GONE);

            TextView itemTitle = ScreenUtil2.findView(stickItemLayout, R.id.tv_item_title);
            itemTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(itemBean.title))
                itemTitle.setText(itemBean.title);
            else itemTitle.setText("");

            TextView salePrice = ScreenUtil2.findView(stickItemLayout, R.id.tv_sale_price);
            if (!TextUtils.isEmpty(itemBean.salePrice)) {
                salePrice.setVisibility(View.VISIBLE);
                ScreenUtil2.setHtml(salePrice, itemBean.salePrice);
            } else
                salePrice.setVisibility(View.GONE);

            TextView priceLine = ScreenUtil2.findView(stickItemLayout, R.id.tv_price_line);
            if (!TextUtils.isEmpty(itemBean.marketPrice)) {
                priceLine.setVisibility(View.VISIBLE);
                ScreenUtil2.setHtml(priceLine, itemBean.marketPrice);
            } else
                priceLine.setVisibility(View.GONE);

            TextView grouponNum = ScreenUtil2.findView(stickItemLayout, R.id.tv_groupon_num);
            if (!TextUtils.isEmpty(itemBean.grouponNum)) {
                grouponNum.setVisibility(View.VISIBLE);
                ScreenUtil2.setHtml(grouponNum, itemBean.grouponNum);
            } else
                grouponNum.setVisibility(View.GONE);

            TextView couponTag = ScreenUtil2.findView(stickItemLayout, R.id.tv_coupon_tag);
            if (!TextUtils.isEmpty(itemBean.couponTag)) {
                couponTag.setText(itemBean.couponTag);
                couponTag.setVisibility(View.VISIBLE);
                // Must come after the price-line and group-count blocks, because a coupon tag
                // hides both of them.
                priceLine.setVisibility(View.GONE);
                grouponNum.setVisibility(View.GONE);
            } else
                couponTag.setVisibility(View.GONE);

            TextView showNum = ScreenUtil2.findView(stickItemLayout, R.id.tv_show_num);
            if (!TextUtils.isEmpty(itemBean.showNum)) {
                ScreenUtil2.setHtml(showNum, itemBean.showNum);
                showNum.setVisibility(View.VISIBLE);
            } else
                showNum.setVisibility(View.GONE);

            // Publishes the item's url and title into LiveChannelFragment's static fields.
            LiveChannelFragment.liveItemUrl = itemBean.url;
            LiveChannelFragment.liveItemTitle = itemBean.title;
            if (isStart) {
                Map<String, String> map = new HashMap<>();
                map.put("liveId", liveId);
                map.put("itemTitle", itemBean.title);
                map.put("itemUrl", itemBean.url);
                AnalyticsTracker.getInstance().track("live_channel_broadcast_pv", map);
            }
        } else {
            stickItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless exit is true. The view's parent must be a RelativeLayout or the cast
     * throws, and nulling the field makes a second call skip the view cleanup.
     */
    public final void releasePlayView(boolean exit) {
        if (exit) {
            if (liveRoom != null)
                liveRoom.removePlayView(videoView);
            if (videoView != null) {
                RelativeLayout viewParent = (RelativeLayout) videoView.getParent();
                viewParent.removeView(videoView);
                videoView.removeVideoView();
                videoView.onDestroy();
                videoView = null;
            }
        }
    }

    public final void releaseRoom() {
        // Removes the listener first, so no room callbacks arrive while the live session is
        // released; liveRoom must already exist from initView.
        liveRoom.removeListener(this);
        liveRoom.releaseLive();
        releasePlayView(true);
    }

    public final BroadcastReceiver roomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast to the push auto-track helper before handling it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals("com.telnetor.android.livechannel.liveroom", intent.getAction())) {
                boolean isTopPause = intent.getBooleanExtra("isTopPause", false);
                // A false extra, or a missing one, only clears the flag and pauses nothing here;
                // onPause then skips pausing.
                topPaused = isTopPause;
                if (topPaused)
                    schedulePlayback();
            }
        }
    };

    public final void registerRoomReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.livechannel.liveroom");
        // Registered on mContext, the same context onDestroy unregisters from.
        mContext.registerReceiver(roomReceiver, filter);
    }


}
