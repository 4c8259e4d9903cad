package com.telnetor.android.ui.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.dialog.LiveCutDetailDialog;
import com.telnetor.android.dialog.LiveCutPayDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.liveroom.IMLVBLiveRoomListener;
import com.telnetor.android.ui.index.IndexHomeHelper;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.rennorel.android.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉流直播间：播放房间的拉流地址，进入房间的 IM 群，发评论。
 * 由 PullLiveActivity、PullLiveDetailFragment（上下滑的直播间）和首页直播 tab（isHome）承载。
 */
public class PullLiveFragment extends LiveBaseFragment {

    public String liveId;
    public String roomId;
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
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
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
        backButton.setVisibility(isHome ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(livePullUrl)) {
            liveRoom.playView(livePullUrl, videoView);
        }
        if (!TextUtils.isEmpty(liveId)) {
            loadRoomDetail(liveId, roomId);
        }
        // 带 liveCutItemId 进入时打开该活动商品的详情，购买进入砍价订单
        if (!TextUtils.isEmpty(liveCutItemId)) {
            LiveCutDetailDialog cutDialog = new LiveCutDetailDialog();
            cutDialog.setListener(new LiveCutDetailDialog.CutDetailListener() {
                @Override
                public void onCut(String liveCutItemId) { }

                @Override
                public void onBuy(String liveCutItemId) {
                    Bundle payBundle = new Bundle();
                    payBundle.putString("liveCutItemId", liveCutItemId);
                    payBundle.putBoolean("isPay", true);
                    showDialog(payBundle, new LiveCutPayDialog());
                }

                @Override
                public void onWant(String liveCutItemId) { }

                @Override
                public void onRemind(String liveCutItemId) { }

                @Override
                public void onShare(String liveCutItemId, ShareModel shareModel) { }
            });
            Bundle cutBundle = new Bundle();
            cutBundle.putString("liveCutItemId", liveCutItemId);
            showDialog(cutBundle, cutDialog);
        }
    }

    @Override
    public void onRoomDetailLoaded(LiveDetailBean detail) {
        titleText.setText(detail.title);
        nameText.setText(detail.name);
        if (TextUtils.isEmpty(livePullUrl)) {
            livePullUrl = detail.flvPullUrl;
            liveRoom.playView(livePullUrl, videoView);
        }
        if (TextUtils.isEmpty(groupId)) {
            groupId = detail.imGroupId;
        }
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

    @Override
    public void showInputPanel() {
        super.showInputPanel();
        if (callback != null) {
            callback.onVisibilityChanged(true);
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        if (callback != null && (view == maskLayout || view == inputBar)) {
            callback.onVisibilityChanged(false);
        }
    }

    /**
     * 评论经服务端转发到房间，成功后显示在本地聊天列表
     */
    @Override
    public void sendChatText(final String text) {
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("comment", text);
        Map<String, Object> from = new HashMap<>();
        from.put("from", map);
        HttpUtil.request(this, liveService.gwLiveRoomComment(RequestBodyFactory.create(JsonUtils.toJson(from))), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                if (isSuccess != null && isSuccess) {
                    TCChatEntity entity = new TCChatEntity();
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
