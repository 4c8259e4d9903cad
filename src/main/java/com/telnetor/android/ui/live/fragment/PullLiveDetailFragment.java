/*
 * Shows a vertical list of recommended live rooms, one page per swipe, and puts either a
 * live-player or a playback fragment for the current page's room into a child container. At
 * startup the room comes from the arguments, or from a gray-scale room request when no liveId is
 * given. enterRoom then asks for the room status and shows the live fragment for status 1 or 4 and
 * the playback fragment otherwise. Selecting another page calls enterRoom for that page's room,
 * and loadRecommendList prepends or appends rooms to recommendList, which the adapter displays.
 * While the list scrolls, the container's y follows the scroll offset; each list response and each
 * non-null status response resets it to zero.
 */
package com.telnetor.android.ui.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.client.android.R;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;
import com.telnetor.android.liveroom.TCUserMgr;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.live.bean.LiveGrayBean;
import com.telnetor.android.ui.live.bean.LiveListRecommendBean;
import com.telnetor.android.ui.live.bean.LiveStatusBean;
import com.telnetor.android.widget.PagerLayoutManager;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.widget.PagerListener;

import com.telnetor.android.util.StatusBarUtils;

import okhttp3.RequestBody;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播详情
 */
public class PullLiveDetailFragment extends BaseFragment {
    @APIService
    LiveService liveService;

    public RecyclerView recyclerView;
    public TelnetorAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * Index in recommendList of the page whose room is shown; onPageSelected updates it, and the
     * previous/next loaders use the item at this index as the anchor of their request.
     */
    public int currentPosition;
    /**
     * Raw list of LiveListRecommendBean items; setupPager builds the adapter over it, and each
     * list response changes it and then notifies the adapter.
     */
    public List recommendList = new ArrayList();
    public String liveId;
    public String roomId;
    public String groupId;
    /**
     * Start offset forwarded to the room fragments; it is 0 when absent, and enterRoom only puts
     * it into the bundle when it is above 0.
     */
    public int startTime;
    public String inviteCode;
    public boolean gotoUseCoupon;
    public String livePullUrl;
    public String inviteTeamId;
    public String liveCutItemId;
    public String uid;

    // 跟随recyclerView滑动的内容区及其y偏移
    public View contentView;
    /**
     * Running sum of negated dy from onScrolled, in pixels, used as contentView's y; e.g. after
     * the list moves up by 120 px it is -120, so the player area moves up with the page.
     */
    public int scrollOffset = 0;
    /**
     * Filled in initStatus and read by RecommendAdapter as the back button's top margin.
     */
    public int statusBarHeight = 0;
    public boolean isHome;

    /**
     * Order matters: views are looked up before setupPager uses them, and setupPager creates the
     * adapter before any list response can call notifyDataSetChanged. Refresh and load-more are
     * both switched off below, so the two listeners run only once one of them is enabled.
     */
    @Override
    public void initView(View v) {
        if (getArguments() != null) {
            groupId = getArguments().getString("groupId");
            liveId = getArguments().getString("liveId");
            roomId = getArguments().getString("roomId");
            startTime = getArguments().getInt("startTime", 0);
            inviteCode = getArguments().getString("inviteCode");
            gotoUseCoupon = getArguments().getBoolean("gotoUseCoupon");
            livePullUrl = getArguments().getString("livePullUrl");
            inviteTeamId = getArguments().getString("inviteTeamId");
            liveCutItemId = getArguments().getString("liveCutItemId");
            uid = getArguments().getString("uid");
            isHome = getArguments().getBoolean("isHome");
        }
        contentView = ViewUtils.findViewById(v, R.id.content_view);
        recyclerView = (RecyclerView) ViewUtils.findViewById(v, R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) ViewUtils.findViewById(v, R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        // Prepares the shared live-room instance and the user manager with the application context
        // before any room is entered.
        MLVBLiveRoomImpl.sharedInstance(mContext.getApplicationContext());
        TCUserMgr.getInstance().initContext(mContext.getApplicationContext());
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(refresh -> loadPreviousPage(refresh));
        refreshLayout.setOnLoadMoreListener(refresh -> loadNextPage(refresh));
        setupPager();
        initStatus();
        // Without a liveId the room comes from the gray-scale request, which calls enterRoom
        // itself when it succeeds.
        if (!TextUtils.isEmpty(liveId)) {
            enterRoom(liveId, roomId, groupId, startTime, inviteCode);
        } else {
            requestGrayScaleRoom();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_pull_live;
    }

    // 获取灰度room
    public final void requestGrayScaleRoom() {
        // The request body is an empty JSON object; on failure nothing is done and no room is
        // entered.
        RequestBody body = RequestBodyFactory.create("{}");
        HttpUtil.request(this, liveService.liveGrayScale(body), new HttpResponse<ResponseEntity<LiveGrayBean>>() {
            @Override
            public void onSuccess(ResponseEntity<LiveGrayBean> livePullPlaybackBean) {
                handleEntity(livePullPlaybackBean);
            }

            @Override
            public void onFailure(HttpCode code) {

            }

            // Only code 200 is accepted; the returned ids overwrite the fields before entering, so
            // the bundle uses them, while startTime and inviteCode keep their argument values.
            public void handleEntity(ResponseEntity<LiveGrayBean> bean) {
                if (bean != null && bean.code == 200) {
                    LiveGrayBean liveGrayBean = bean.data;
                    liveId = liveGrayBean.liveId;
                    roomId = liveGrayBean.roomId;
                    groupId = liveGrayBean.imGroupId;
                    enterRoom(liveId, roomId, groupId, startTime, inviteCode);
                }
            }
        });
    }

    private void loadPreviousPage(RefreshLayout refresh) {
        // The guard skips the request when currentPosition is outside the list, as before any
        // recommendation has arrived; type 1 asks for rooms to prepend.
        if (recommendList.size() > currentPosition)
            loadRecommendList(((LiveListRecommendBean)recommendList.get(currentPosition)).liveId, ((LiveListRecommendBean)recommendList.get(currentPosition)).roomId, 1);
    }

    private void loadNextPage(RefreshLayout refresh) {
        // Same anchor as loadPreviousPage; type 2 asks for rooms to append.
        if (recommendList.size() > currentPosition)
            loadRecommendList(((LiveListRecommendBean)recommendList.get(currentPosition)).liveId, ((LiveListRecommendBean)recommendList.get(currentPosition)).roomId, 2);
    }

    //推荐请求
    public final void loadRecommendList(String liveId, String roomId, int type) {
        // Builds the body {"from":{"liveId","roomId","limit":20}}; params is never empty here, so
        // json is always set. Type 0 appends and jumps to the matching room, 1 prepends and 2
        // appends.
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("roomId", roomId);
        params.put("limit", 20);
        String json = null;
        if (!params.isEmpty()) {
            Map<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveRecommendList(body), new HttpResponse<List<LiveListRecommendBean>>() {
            @Override
            public void onSuccess(List<LiveListRecommendBean> list) {
                handleList(list);
            }

            @Override
            public void onFailure(HttpCode code) {
                // Both finish calls end whichever indicator is running, so one callback serves
                // previous and next loads.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            // Runs before the list changes: any fling is stopped and contentView goes back to y 0,
            // because the jump below starts from a fresh page. Null data ends here after the
            // indicators close.
            public void handleList(List<LiveListRecommendBean> data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                recyclerView.stopScroll();
                contentView.setY(0);
                scrollOffset = 0;
                if (data == null) return;
                if (!data.isEmpty()) {
                    if (type == 0) {
                        recommendList.addAll(data);
                    } else if (type == 1) {
                        // Prepending shifts every existing item down by data.size().
                        recommendList.addAll(0, data);
                    } else {
                        recommendList.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    if (type == 0) {
                        // Searches only the new data for the parameter liveId, which shadows the
                        // field; with no match the position stays 0 and currentPosition keeps its
                        // value. Indices in data equal those in recommendList only when the list
                        // was empty before this load.
                        int position = 0;
                        for (int i = 0, size = data.size(); i < size; i++) {
                            if (TextUtils.equals(liveId, data.get(i).liveId)) {
                                position = i;
                                currentPosition = position;
                                break;
                            }
                        }
                        recyclerView.scrollToPosition(position);
                    }
                    if (type == 1) {
                        // Jumps to the old first item's new index, e.g. 3 prepended rooms move old
                        // item 0 to index 3, which is data.size().
                        recyclerView.scrollToPosition(data.size());
                    }
                    if (type == 2) {
                        // Jumps to the first appended room, e.g. 5 old items plus 20 new give 25 -
                        // 20 = 5.
                        recyclerView.scrollToPosition(recommendList.size() - data.size());
                    }
                } else {
                    // An empty page leaves the list unchanged and only shows a hint to swipe the
                    // other way.
                    if (type == 1) {
                        ToastUtils.show("试试下滑滑查看更多哦");
                    }
                    if (type == 2) {
                        ToastUtils.show("试试上滑滑滑查看更多哦");
                    }
                }
            }
        });
    }


    /**
     * Asks for the status of liveId with the body {"from":{"liveId":...}}, then builds the child
     * fragment's bundle. The parameters shadow the fields, so the room, group, start time and
     * invite code come from the caller, while isHome, gotoUseCoupon, livePullUrl, inviteTeamId,
     * liveCutItemId and uid come from the fields. A failed request or a null status changes
     * nothing.
     */
    public final void enterRoom(String liveId, String roomId, String groupId, int startTime, String inviteCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        String json = null;
        if (!params.isEmpty()) {
            Map<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveRoomStatusGet(body), new HttpResponse<LiveStatusBean>() {

            @Override
            public void onSuccess(LiveStatusBean liveStatusBean) {
                handleStatus(liveStatusBean);
            }

            @Override
            public void onFailure(HttpCode code) {

            }

            public void handleStatus(LiveStatusBean liveStatusBean) {
                if (liveStatusBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("liveId", liveId);
                    bundle.putString("roomId", roomId);
                    bundle.putBoolean("isHome",isHome);
                    bundle.putBoolean("gotoUseCoupon", gotoUseCoupon);
                    // Optional keys are put only when set; swiped pages pass "", 0 and "", so all
                    // three are left out.
                    if (!TextUtils.isEmpty(groupId)) {
                        bundle.putString("groupId", groupId);
                    }
                    if (startTime > 0) {
                        bundle.putInt("startTime", startTime);
                    }
                    if (!TextUtils.isEmpty(inviteCode))
                        bundle.putString("inviteCode", inviteCode);
                    bundle.putString("livePullUrl", livePullUrl);
                    bundle.putString("inviteTeamId",inviteTeamId);
                    bundle.putString("liveCutItemId",liveCutItemId);
                    bundle.putString("uid",uid);
                    // Status 1 or 4 shows the live player; any other status shows playback.
                    if (liveStatusBean.status == 1 || liveStatusBean.status == 4) {
                        showPullLiveFragment(bundle);
                    } else {
                        showPlaybackFragment(bundle);
                    }
                    // A newly entered room starts with the container at its home position.
                    contentView.setY(0);
                    scrollOffset = 0;
                }
            }
        });
    }


    /**
     * Builds the pager: a vertical PagerLayoutManager with a PagerSnapHelper, so each fling
     * settles on one full page, and the adapter over recommendList.
     */
    public final void setupPager() {
        adapter = new RecommendAdapter(this, R.layout.item_recommend, recommendList);
        recyclerView.setAdapter(adapter);
        PagerLayoutManager layoutManager = new PagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        layoutManager.setPageListener(new PagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Repeated callbacks for the same page are ignored; currentPosition is set before
                // entering, so the next load anchors on the new page.
                if (currentPosition == position) {
                    return;
                }
                currentPosition = position;
                // Swiped pages enter with no group, start time or invite code.
                if (recommendList.size() > position)
                    enterRoom(((LiveListRecommendBean)recommendList.get(position)).liveId, ((LiveListRecommendBean)recommendList.get(position)).roomId, "", 0, "");
            }

            @Override
            public void onInitComplete() {

            }
        });
        // 监听recyclerView的滑动，动态改变回放fragment和直播fragment的y坐标
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the content moves up, so subtracting it moves contentView
                // the same way as the page.
                scrollOffset -= dy;
                contentView.setY(scrollOffset);
            }
        });
    }

    /**
     * Created on first use and reused for every later playback room.
     */
    public LivebackItemsFragment playbackFragment;

    /**
     * Puts playback for the bundle's room into content_view and pushes a back stack entry on each
     * call. A fragment that is not yet added replaces the live fragment when that one is visible
     * there, and is added otherwise. commitAllowingStateLoss lets this run from the status
     * callback even after state has been saved.
     */
    public final void showPlaybackFragment(Bundle bundle) {
        if (playbackFragment == null) {
            try {
                // Uses the no-argument constructor by reflection; on failure the exceptions are
                // only printed.
                playbackFragment = LivebackItemsFragment.class.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
        // The bundle is set on every call, on a reused fragment as well.
        playbackFragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack("playback");
        if (playbackFragment.isAdded()) {
            if (playbackFragment.isHidden())
                ft.show(playbackFragment);
            // As on the pull-live path, an already-added fragment takes the new room from this
            // bundle and lists that room's items again.
            playbackFragment.liveId = bundle.getString("liveId");
            playbackFragment.roomId = bundle.getString("roomId");
            playbackFragment.loadData(true);
        } else {
            if (pullLiveFragment != null && pullLiveFragment.isAdded() && !pullLiveFragment.isHidden()) {
                ft.replace(R.id.content_view, playbackFragment, playbackTag);
            } else {
                ft.add(R.id.content_view, playbackFragment, playbackTag);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Same life cycle as playbackFragment: created on first use and reused.
     */
    public PullLiveFragment pullLiveFragment;
    /**
     * Tags given to replace and add for the two child fragments.
     */
    public String pullLiveTag = "pull_live";
    public String playbackTag = "playback";

    /**
     * Same steps as showPlaybackFragment, for live rooms; a fragment that is already added reads
     * its new arguments through initFromArguments and is not recreated.
     */
    public final void showPullLiveFragment(Bundle bundle) {
        if (pullLiveFragment == null) {
            try {
                pullLiveFragment = PullLiveFragment.class.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
        pullLiveFragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack("pull_live");
        if (pullLiveFragment.isAdded()) {
            if (pullLiveFragment.isHidden())
                ft.show(pullLiveFragment);
            pullLiveFragment.initFromArguments();
        } else {
            if (playbackFragment != null && playbackFragment.isAdded() && !playbackFragment.isHidden()) {
                ft.replace(R.id.content_view, pullLiveFragment, pullLiveTag);
            } else {
                ft.add(R.id.content_view, pullLiveFragment, pullLiveTag);
            }
        }
        ft.commitAllowingStateLoss();
    }



    /**
     * Makes the status bar translucent and stores its height so each page can keep its back button
     * below it.
     */
    public final void initStatus() {
        StatusBarUtils.setTranslucent(mContext, null);
        statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
    }



    /**
     * Every page's back button uses this fragment as its listener, so back_btn finishes the host
     * activity; the click is then passed to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                mContext.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void clickView(View v) {

    }

    /**
     * Clears the status bar color on each resume, both on the window and through the base
     * fragment's helper.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        mContext.getWindow().setStatusBarColor(Color.TRANSPARENT);
        setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * When shown again, sets the status bar back to transparent and resumes the player on the
     * instance returned by sharedInstance.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtils.setStatusBarColor(mContext, Color.TRANSPARENT, null);
            MLVBLiveRoomImpl.sharedInstance(mContext).resumePlayer();
        }
    }

}
