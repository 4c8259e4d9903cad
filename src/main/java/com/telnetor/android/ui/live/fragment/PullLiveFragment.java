/*
 * Plays a live room and joins its IM chat group, reaching the room through a chain of requests.
 * initFromArguments copies the Bundle into the public fields and starts the stream when a pull URL
 * is given. It then loads the room detail by liveId, or, without a liveId, asks the gray-scale
 * endpoint for a room and checks its status in enterRoom first. When a detail reaches
 * onRoomDetailLoaded, a missing stream URL and group id are filled from it, the IM room is
 * entered, and the header, counts, notice and main item are bound. Likes, bargain actions and
 * comments each send a {"from":{...}} body and update local views only on success.
 */
package com.telnetor.android.ui.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.dialog.LiveCutDetailDialog;
import com.telnetor.android.dialog.LiveCutPayDialog;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.liveroom.IMLVBLiveRoomListener;
import com.telnetor.android.ui.index.IndexHomeHelper;
import com.telnetor.android.ui.live.LiveRoomHelper;
import com.telnetor.android.ui.live.bean.LiveCutDetailBean;
import com.telnetor.android.ui.live.bean.LiveCutItemBean;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.telnetor.android.ui.live.bean.LiveGrayBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.bean.LiveLikeLotteryBean;
import com.telnetor.android.ui.live.bean.LiveStatusBean;
import com.telnetor.android.ui.live.bean.LiveSubscribeBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.rennorel.android.utils.json.JsonUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ViewUtils;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 拉流直播间：播放房间的拉流地址，进入房间的 IM 群，发评论。
 * 由 PullLiveActivity、PullLiveDetailFragment（上下滑的直播间）和首页直播 tab（isHome）承载。
 */
public class PullLiveFragment extends LiveBaseFragment {

    /**
     * The IM group to enter. When the arguments leave it empty, onRoomDetailLoaded takes the
     * detail's imGroupId, and the gray-scale path also sets it from imGroupId.
     */
    public String groupId;
    public int startTime;
    public String inviteCode;
    public boolean gotoUseCoupon;
    public String livePullUrl;
    public String inviteTeamId;
    public String liveCutItemId;
    public String uid;
    public String jsonData;
    public boolean isHome;
    // 首页 tab 里时，评论输入框显示期间让首页隐藏底部 tab
    public IndexHomeHelper callback;
    /**
     * Created only when the page opens with a liveCutItemId, and null otherwise, which is why
     * cutPrice checks it before refreshing.
     */
    public LiveCutDetailDialog cutDialog;
    /**
     * The local like count. It is seeded from the detail's likeNum, raised by one after each
     * successful like, and drawn by showLikeNum.
     */
    public int likeNum;
    /**
     * Mute state passed to liveRoom.muteAudio. Each press of the mute control flips it, so
     * starting at false means the first press mutes.
     */
    public boolean audioMuted = false;

    public void setCallback(IndexHomeHelper callback) {
        this.callback = callback;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initFromArguments();
    }

    /**
     * 读取参数并进入房间；已添加的页面收到新参数后再调一次
     */
    public void initFromArguments() {
        // Without arguments nothing is read or started: no stream, no room request and no bargain
        // dialog.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Every field is overwritten on each call, so a second call with new arguments replaces
        // the previous room's ids. Keys absent from the Bundle become null, false or 0.
        liveId = bundle.getString("liveId");
        roomId = bundle.getString("roomId");
        groupId = bundle.getString("groupId");
        startTime = bundle.getInt("startTime", 0);
        inviteCode = bundle.getString("inviteCode");
        gotoUseCoupon = bundle.getBoolean("gotoUseCoupon");
        livePullUrl = bundle.getString("livePullUrl");
        inviteTeamId = bundle.getString("inviteTeamId");
        liveCutItemId = bundle.getString("liveCutItemId");
        uid = bundle.getString("uid");
        jsonData = bundle.getString("jsonData");
        isHome = bundle.getBoolean("isHome");
        // 首页 tab 里没有关闭直播间的按钮
        shareButton.setVisibility(isHome ? View.GONE : View.VISIBLE);
        // 首页的底部 tab 栏（55dp）透明地盖在房间上，房间底部的控件（购物袋等）让到它上面
        headerLayout.setPadding(0, 0, 0, isHome ? ViewUtils.dpToPx(mContext, 55) : 0);
        // A URL passed in starts playback at once, before the detail loads. onRoomDetailLoaded
        // then leaves playback alone because livePullUrl is no longer empty.
        if (!TextUtils.isEmpty(livePullUrl)) {
            liveRoom.playView(livePullUrl, videoView);
        }
        // A liveId takes the direct path. Without one, the room comes from requestGrayScaleRoom,
        // which goes through enterRoom's status check before loading the detail.
        if (!TextUtils.isEmpty(liveId)) {
            loadRoomDetail(liveId, roomId);
        } else {
            requestGrayScaleRoom();
        }
        // 带 liveCutItemId 进入时打开该活动商品的详情，购买进入砍价订单
        if (!TextUtils.isEmpty(liveCutItemId)) {
            // The dialog's callbacks route each action back into this fragment. Cut, want and
            // remind each call their endpoint with the item id, and share reuses share().
            cutDialog = new LiveCutDetailDialog();
            cutDialog.setListener(new LiveCutDetailDialog.CutDetailListener() {
                @Override
                public void onCut(String liveCutItemId) {
                    cutPrice(liveCutItemId);
                }

                @Override
                public void onBuy(String liveCutItemId) {
                    // Buying sends no request here; it opens the pay dialog for the same item id,
                    // with isPay set to true.
                    Bundle payBundle = new Bundle();
                    payBundle.putString("liveCutItemId", liveCutItemId);
                    payBundle.putBoolean("isPay", true);
                    showDialog(payBundle, new LiveCutPayDialog());
                }

                @Override
                public void onWant(String liveCutItemId) {
                    likeCutItem(liveCutItemId);
                }

                @Override
                public void onRemind(String liveCutItemId) {
                    subscribeCutItem(liveCutItemId);
                }

                @Override
                public void onShare(String liveCutItemId, ShareModel shareModel) {
                    share(shareModel);
                }
            });
            Bundle cutBundle = new Bundle();
            cutBundle.putString("liveCutItemId", liveCutItemId);
            showDialog(cutBundle, cutDialog);
        }
    }

    /**
     * 没有 liveId（首页直播 tab）时，同 PullLiveDetailFragment：先取灰度房间，再查房间状态后进入
     */
    public final void requestGrayScaleRoom() {
        // The gray-scale call sends an empty JSON object, unlike the other requests here, which
        // wrap their fields in "from".
        RequestBody body = RequestBodyFactory.create("{}");
        HttpUtil.request(this, liveService.liveGrayScale(body), new HttpResponse<ResponseEntity<LiveGrayBean>>() {
            @Override
            public void onSuccess(ResponseEntity<LiveGrayBean> bean) {
                // Only a reply with code 200 and non-null data goes on. It replaces liveId, roomId
                // and groupId before enterRoom reads liveId.
                if (bean != null && bean.code == 200 && bean.data != null) {
                    liveId = bean.data.liveId;
                    roomId = bean.data.roomId;
                    groupId = bean.data.imGroupId;
                    enterRoom();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    public final void enterRoom() {
        // The reply is only checked for being non-null; none of its fields are read before the
        // detail is loaded with the same ids.
        HttpUtil.request(this, liveService.gwLiveRoomStatusGet(fromBody("liveId", liveId)), new HttpResponse<LiveStatusBean>() {
            @Override
            public void onSuccess(LiveStatusBean status) {
                if (status != null) {
                    loadRoomDetail(liveId, roomId);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * {"from":{key:value}}，直播间和砍价的请求都是这个形式
     */
    private static RequestBody fromBody(String key, String value) {
        // Example: fromBody("liveCutItemId", "7") gives {"from":{"liveCutItemId":"7"}}. likeRoom
        // and sendChatText build the same wrapper by hand because they send two keys.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        Map<String, Object> from = new HashMap<>();
        from.put("from", map);
        return RequestBodyFactory.create(JsonUtils.toJson(from));
    }

    @Override
    public void onRoomDetailLoaded(LiveDetailBean detail) {
        titleText.setText(detail.title);
        nameText.setText(detail.name);
        bindRoomDetail(detail);
        // Only an empty livePullUrl is filled from flvPullUrl, so a stream already started in
        // initFromArguments is not restarted.
        if (TextUtils.isEmpty(livePullUrl)) {
            livePullUrl = detail.flvPullUrl;
            liveRoom.playView(livePullUrl, videoView);
        }
        if (TextUtils.isEmpty(groupId)) {
            groupId = detail.imGroupId;
        }
        // Entering the IM room needs a group id from either source; with none, no room is entered.
        // Both enter callbacks do nothing.
        if (!TextUtils.isEmpty(groupId)) {
            liveRoom.enterRoom(groupId, new IMLVBLiveRoomListener.EnterRoomCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errCode, String errInfo) {
                }
            });
        }
    }

    /**
     * 直播间详情：主播、公告、点赞、观看、商品，同 LivePlaybackFragment.bindRoomDetail
     */
    public final void bindRoomDetail(LiveDetailBean detail) {
        if (!TextUtils.isEmpty(detail.icon)) {
            ImageLoader.load(mContext, detail.icon, avatarView);
        }
        if (!TextUtils.isEmpty(detail.fans)) {
            idText.setText("粉丝" + detail.fans);
        }
        // The follow button shows only while the viewer does not follow the host.
        followButton.setVisibility(detail.hasFollowed ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(detail.homeUrl)) {
            userInfoLayout.setTag(detail.homeUrl);
            userInfoLayout.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(detail.liveListNativeUrl)) {
            // The URL is stored under the R.id.tag_first key, not the plain tag, so whatever reads
            // it must use getTag(R.id.tag_first).
            backButton.setTag(R.id.tag_first, detail.liveListNativeUrl);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (detail.shareModel != null) {
            // Without a ShareModel the tag is not touched, so an earlier value, if any, stays.
            backIcon.setTag(R.id.tag_first, detail.shareModel);
        }
        // 观看数加上自己
        detail.viewerNum += 1;
        // The count first includes the viewer. Example: 12345 becomes 12346, which is above 10000,
        // and shows as 1.23万观看 (12346 / 10000f = 1.2346). 9999 becomes exactly 10000, which is not
        // above the limit, and shows as 10000观看.
        viewerCountText.setText(detail.viewerNum > 10000 ? String.format(Locale.CHINA, "%.2f万观看", detail.viewerNum / 10000f) : detail.viewerNum + "观看");
        viewerCountText.setVisibility(View.VISIBLE);
        likeNum = detail.likeNum;
        showLikeNum();
        if (!TextUtils.isEmpty(detail.notice)) {
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("公告");
            entity.setContent(detail.notice);
            // The notice is inserted at index 0, above all earlier chat lines, while comments sent
            // from here are appended at the end.
            chatMessages.add(0, entity);
            chatAdapter.notifyDataSetChanged();
        }
        // The bag count is the detail's itemNum; zero or below hides the bag.
        if (detail.itemNum > 0) {
            buyLayout.setVisibility(View.VISIBLE);
            buyText.setText("" + detail.itemNum);
        } else {
            buyLayout.setVisibility(View.GONE);
        }
        // 主推商品卡片：封面、标题、价格，点击进入商品
        LiveItemBean mainItem = null;
        // The loop has no break, so if several items are flagged isMain the last one wins. A null
        // itemList leaves no main item.
        if (detail.itemList != null) {
            for (LiveItemBean item : detail.itemList) {
                if (item.isMain) {
                    mainItem = item;
                }
            }
        }
        // With no main item, bottomBar keeps whatever visibility it had. Otherwise it is shown
        // with the item url as its tag, and both bottomBar and shareIcon get click listeners.
        if (mainItem != null) {
            if (!TextUtils.isEmpty(mainItem.cover)) {
                ImageLoader.load(mContext, mainItem.cover, closeIcon, 4);
            }
            onlineCountText.setText(mainItem.title);
            priceValueText.setText(mainItem.salePrice);
            bottomBar.setTag(mainItem.url);
            bottomBar.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public final void showLikeNum() {
        // INVISIBLE rather than GONE keeps the label's space at zero likes, so the layout does not
        // shift when the first like arrives.
        footnoteText.setVisibility(likeNum > 0 ? View.VISIBLE : View.INVISIBLE);
        footnoteText.setText("" + likeNum);
    }

    /**
     * 点赞：成功后本地加一，服务端的提示（如点赞得抽奖码）以 toast 显示
     */
    public final void likeRoom() {
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("roomId", roomId);
        Map<String, Object> from = new HashMap<>();
        from.put("from", map);
        HttpUtil.request(this, liveService.gwLiveRoomLike(RequestBodyFactory.create(JsonUtils.toJson(from))), new HttpResponse<LiveLikeLotteryBean>() {
            @Override
            public void onSuccess(LiveLikeLotteryBean bean) {
                // The count rises on any success reply, even a null bean. The toast shows only
                // when the server sent text.
                likeNum++;
                showLikeNum();
                if (bean != null && !TextUtils.isEmpty(bean.toast)) {
                    ToastUtils.show(bean.toast);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * 砍一刀：成功后提示服务端的 toast，并让砍价详情重新加载（同收到该商品的推送）
     */
    public final void cutPrice(final String liveCutItemId) {
        // The id is final so the anonymous reply handler can hand it to cutDialog.updateItem.
        HttpUtil.request(this, liveService.liveCutitemCutPrice(fromBody("liveCutItemId", liveCutItemId)), new HttpResponse<LiveCutItemBean>() {
            @Override
            public void onSuccess(LiveCutItemBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.toast)) {
                    ToastUtils.show(bean.toast);
                }
                if (cutDialog != null) {
                    cutDialog.updateItem(liveCutItemId, null);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * 想要（点赞助力）
     */
    public final void likeCutItem(String liveCutItemId) {
        // The reply body is not used, and nothing on screen changes after a want.
        HttpUtil.request(this, liveService.liveCutitemLike(fromBody("liveCutItemId", liveCutItemId)), new HttpResponse<LiveCutDetailBean>() {
            @Override
            public void onSuccess(LiveCutDetailBean bean) {
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * 开抢提醒
     */
    public final void subscribeCutItem(String liveCutItemId) {
        // Only the server's toast text reports the outcome; no local state changes.
        HttpUtil.request(this, liveService.liveCutItemSubscribe(fromBody("liveCutItemId", liveCutItemId)), new HttpResponse<LiveSubscribeBean>() {
            @Override
            public void onSuccess(LiveSubscribeBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.toast)) {
                    ToastUtils.show(bean.toast);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    @Override
    public void showInputPanel() {
        // The base panel opens first, then a home host is told true. The matching false is sent
        // from clickView.
        super.showInputPanel();
        if (callback != null) {
            callback.onVisibilityChanged(true);
        }
    }

    /**
     * 直播间的按钮，同 LivePlaybackFragment.clickView 对这些 view 的处理
     */
    @Override
    public void clickView(View view) {
        super.clickView(view);
        // This runs for every click, after the base handling and before the id switch. Clicks on
        // maskLayout or inputBar send false, pairing with the true sent by showInputPanel.
        if (callback != null && (view == maskLayout || view == inputBar)) {
            callback.onVisibilityChanged(false);
        }
        switch (view.getId()) {
            // These three ids share one handling: the view's plain tag is read as a String and
            // opened with goActionPage. An empty tag does nothing.
            case 2131296542:
            case 2131297711:
            case 2131300597: {
                String tag = (String) view.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    goActionPage(tag);
                }
                break;
            }
            case 2131297148:
                // 关闭直播间
                LiveRoomHelper.setActive(false);
                mContext.finish();
                break;
            // Reads the URL stored under R.id.tag_first, the key bindRoomDetail uses for URLs.
            case 2131297889: {
                String url = (String) view.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            }
            case 2131297217:
                // A viewer who is not logged in is sent to the login page, and the method returns
                // so the panel does not open.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                showInputPanel();
                break;
            // Following also requires login. Here postAudienceAction gets the action "follow" and
            // followButton.
            case 2131297752:
            case 2131301081:
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                postAudienceAction("follow", followButton, false);
                break;
            case 2131298931:
                likeRoom();
                break;
            case 2131299830:
                // The flag flips first, then the player and the icon follow it: muted shows
                // live_channel_mute, unmuted shows live_channel_mute_on.
                audioMuted = !audioMuted;
                liveRoom.muteAudio(audioMuted);
                muteIcon.setImageResource(audioMuted ? R.mipmap.live_channel_mute : R.mipmap.live_channel_mute_on);
                break;
            case 2131300505: {
                // The ShareModel comes from R.id.tag_first, the key bindRoomDetail stores it
                // under. With no model, no dialog opens.
                ShareModel model = (ShareModel) view.getTag(R.id.tag_first);
                if (model != null) {
                    showShareDialog(model);
                }
                break;
            }
            case 2131300568:
                bottomBar.setVisibility(View.GONE);
                break;
            case 2131300596:
                showContentListDialog("shop");
                break;
            // 商品列表弹窗的关闭、商品行与按钮，同 LivePlaybackFragment
            case R.id.close_layout:
                if (contentListDialog != null) contentListDialog.dismiss();
                break;
            // The dialog is dismissed only when there is a URL to open; an empty tag leaves the
            // list open.
            case R.id.button_view: {
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    if (contentListDialog != null) contentListDialog.dismiss();
                    goActionPage(url);
                }
                break;
            }
            case 2131300588: {
                // This row's plain tag is a whole LiveItemBean rather than a String, and its url
                // is what opens.
                LiveItemBean bean = (LiveItemBean) view.getTag();
                if (bean != null && !TextUtils.isEmpty(bean.url)) {
                    if (contentListDialog != null) contentListDialog.dismiss();
                    goActionPage(bean.url);
                }
                break;
            }
            // 商品行的讲解回放图标，同 LivePlaybackFragment：打开该商品的回放
            case R.id.explain_icon: {
                // Unlike the rows above, the dialog closes even when the item has no redirect. The
                // bean is read from R.id.tag_first, not from the plain tag.
                LiveItemBean bean = (LiveItemBean) view.getTag(R.id.tag_first);
                if (contentListDialog != null) contentListDialog.dismiss();
                if (bean != null && !TextUtils.isEmpty(bean.redirect)) {
                    goActionPage(bean.redirect);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 评论经服务端转发到房间，成功后显示在本地聊天列表
     */
    @Override
    public void sendChatText(final String text) {
        // The comment is sent with liveId only, not roomId.
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("comment", text);
        Map<String, Object> from = new HashMap<>();
        from.put("from", map);
        HttpUtil.request(this, liveService.gwLiveRoomComment(RequestBodyFactory.create(JsonUtils.toJson(from))), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                // Nothing is shown unless the server answers true; a false, null or failed reply
                // leaves the typed text out of the list.
                if (isSuccess != null && isSuccess) {
                    TCChatEntity entity = new TCChatEntity();
                    // The local line uses the logged-in user's nickname from the app's user store
                    // as the sender.
                    entity.setSenderName(CBKApplication.getInstance2().getUserStore().getUserInfo().nickname);
                    entity.setContent(text);
                    entity.setType(0);
                    chatMessages.add(entity);
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }
}
