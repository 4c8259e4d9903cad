/*
 * Shows a paged list of live broadcasts, with an ad banner header and an entry button in the title
 * bar, and lets the user open a broadcast or an anchor's page, or subscribe to an upcoming
 * broadcast. A pull refresh through loadData(true) clears the list and the collected live ids and
 * re-arms the ad request. requestData then calls loadAds first, and loadAds calls
 * requestData(true) again when it finishes, which fetches the page. Each bound row adds its live
 * id to liveIds, which onStart uses to re-query viewer counts. Paging keeps an offset in
 * pageIndex, advanced by pageSize in interceptLoad and rolled back when a load-more fails.
 */
package com.telnetor.android.ui.live.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.liveroom.IMLVBLiveRoomListener;
import com.telnetor.android.liveroom.MLVBLiveRoom;
import com.telnetor.android.liveroom.roomutil.commondef.AnchorInfo;
import com.telnetor.android.liveroom.roomutil.commondef.AudienceInfo;
import com.telnetor.android.ui.live.bean.LiveListAdsBean;
import com.telnetor.android.ui.live.bean.LiveListBean;
import com.telnetor.android.ui.live.bean.LiveSubscribeBean;
import com.telnetor.android.ui.live.bean.LiveViewerBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.tablayout.CBKTxCloudVideoView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.youth.banner.Banner;

import com.telnetor.android.util.DayUtils;
import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import okhttp3.RequestBody;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.DateTimeUtils;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.widget.BannerImageLoader;
import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * 直播列表
 */
@SuppressLint("SetTextI18n")
public class LiveListFragment extends BaseRecyclerFragment<LiveListBean> implements ITXVodPlayListener, IMLVBLiveRoomListener {
    @APIService
    LiveService liveService;
    /**
     * Time in milliseconds of the last tap on a list row, used by clickView to debounce row taps;
     * 0 means no tap has been seen yet.
     */
    public long lastClickTime = 0L;
    /**
     * Raw list of live ids gathered while rows are bound, with no duplicates, sent by
     * refreshViewerCounts; cleared only on a pull refresh in loadData.
     */
    public List liveIds = new ArrayList<>();

    //头部广告
    public Banner adBanner;
    public View adsHeaderView;
    /**
     * Set to true once an ad response holds at least one ad; requestData then puts the banner back
     * as the list header on each pull refresh.
     */
    public boolean hasAds = false;
    /**
     * Decides whether the next pull-refresh requestData goes to loadAds first; loadAds clears it
     * and loadData(true) sets it again.
     */
    public boolean needLoadAds = true;

    public TextView headerTitleView, headerSubtitleView, headerTimeView, headerTagView, headerCountView, headerStatusView, headerSubscribeView, headerViewerView;
    public int itemWidth, itemHeight;
    public RelativeLayout playerContainer, titleLayout;
    public LottieAnimationView liveAnimationView;
    /**
     * Adapter position of the row whose video is being played; -1 means none, and onPlayEvent then
     * finds no item and returns.
     */
    public int playingPosition = -1;
    public CircleImageView avatarView;
    public int currentState = 0;
    /**
     * Seconds before the delayed handler message with what 1 is posted; 5 gives a delay of 5000
     * ms.
     */
    public int playTimeoutSeconds = 5;

    public CBKTxCloudVideoView videoView;
    public TXVodPlayer txPlayer;
    public TXVodPlayConfig playConfig = new TXVodPlayConfig();

    public MLVBLiveRoom liveRoom;
    public LinearLayout headerContainer;
    public boolean autoPlay = true;
    public boolean isSwitching = false;
    public boolean isRefreshingViewers = false;

    public TextView entryButton;
    /**
     * Pixel height given to the ad banner by showAdBanner; stays 0 until ads have been shown.
     */
    public int adBannerHeight = 0;

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live_list;
    }

    /**
     * Fetches the banner ads, then always goes on to the list request by calling
     * requestData(true), on success or failure. needLoadAds is cleared before the request so that
     * this second requestData call takes the list branch instead of coming back here.
     */
    public final void loadAds() {
        needLoadAds = false;
        RequestBody body = RequestBodyFactory.create("");
        HttpUtil.request(this, liveService.gwLiveAds(body), new HttpResponse<LiveListAdsBean>() {

            @Override
            public void onSuccess(LiveListAdsBean result) {
                // Only a successful ad response clears the base class's first-load flag; a failure
                // leaves it as it was.
                isfirstload = false;

                if (result != null) {
                    if (result.ads != null && !result.ads.isEmpty()) {
                        hasAds = true;
                        showAdBanner(result);
                    }
                    // The server decides whether the title-bar entry button shows; a null result
                    // leaves the button's visibility unchanged.
                    if (result.canOpen) {
                        entryButton.setVisibility(View.VISIBLE);
                    } else {
                        entryButton.setVisibility(View.GONE);
                    }
                }
                // The list is only requested once the ad call has finished, so on a refresh the
                // header ads are known before the rows arrive.
                requestData(true);
            }

            @Override
            public void onFailure(HttpCode code) {
                requestData(true);
            }
        });
    }

    /**
     * Asks the server for current viewer counts of every live id bound so far and writes them into
     * the matching rows. The request body is {"from":{"liveIds":[...]}}, or a null JSON string
     * when no ids have been collected. Failures are ignored and the old counts stay.
     */
    public final void refreshViewerCounts() {
        String jsonData = null;
        HashMap hashMap = new HashMap();
        if (!liveIds.isEmpty()) {
            hashMap.put("liveIds", liveIds);
        }
        if (!hashMap.isEmpty()) {
            HashMap map = new HashMap();
            map.put("from", hashMap);
            jsonData = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(jsonData);
        HttpUtil.request(this, liveService.gwLiveViewernumGet(body), new HttpResponse<List<LiveViewerBean>>() {
            @Override
            public void onSuccess(List<LiveViewerBean> liveViewerBeans) {
                // A null or empty reply, or a missing adapter, leaves the rows untouched;
                // otherwise every reply entry is compared with every row, so the same live id
                // listed twice in the adapter gets the count in both rows.
                if (liveViewerBeans != null && !liveViewerBeans.isEmpty() && recyclerAdapter != null) {
                    int count = recyclerAdapter.getData().size();
                    int size = liveViewerBeans.size();
                    for (int i = 0; i < size; i++) {
                        LiveViewerBean bean = liveViewerBeans.get(i);
                        for (int k = 0; k < count; k++) {
                            LiveListBean data = (LiveListBean) recyclerAdapter.getData().get(k);
                            if (TextUtils.equals(bean.liveId, data.liveId)) {
                                data.viewer = bean.viewer;
                            }
                        }
                    }
                    recyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * Fetches a schema string for the title-bar entry button and opens it as an action page; a
     * null or empty reply and any failure do nothing.
     */
    public final void requestOpenSchema() {
        RequestBody body = RequestBodyFactory.create("");
        HttpUtil.request(this, liveService.gwLiveOpenSchema(body), new HttpResponse<String>() {
            @Override
            public void onSuccess(String schema) {
                if (schema == null || TextUtils.isEmpty(schema)) {
                    return;
                }
                goActionPage(schema);
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * On the login broadcast action, reloads the whole list as a pull refresh so that per-user
     * fields such as the subscribed state come back for the new account. The broadcast is handed
     * to the analytics auto-track helper first.
     */
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals("com.telnetor.android.login", intent.getAction())) {
                loadData(true);
            }
        }
    };

    /**
     * Registered once from initView and unregistered in onDestroy; the two calls must stay paired
     * or the receiver outlives the fragment.
     */
    public final void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Turns an appointment time in epoch milliseconds into a label relative to now. The checks run
     * in order: same day, then a day distance of 1 from DayUtils, then same year, and anything
     * else falls through to a date with the year and no time of day.
     */
    public String formatAppointTime(long time) {
        long now = System.currentTimeMillis();
        if (DateTimeUtils.isSameDay(time, now)) {
            return DateTimeUtils.formatTimeWithPrefix(time, "今天 ");
        }
        // The branch for a DayUtils.daysBetween result of exactly 1, which the inline comment
        // marks as tomorrow; other distances fall through to the same-year or full-date forms.
        if (1 == DayUtils.daysBetween(time, now)) {//明天
            return "明天" + DateTimeUtils.format(time, null, null, " ");
        }
        // Same year: the month-day text and the hour-minute text are built separately and joined,
        // so the label ends with a time.
        if (DateTimeUtils.isSameYear(time, now)) {
            String mdStr = DateTimeUtils.format(time, DateTimeUtils.getDateFormat("M月d日"), DateTimeUtils.getDateFormat("M月d日"), "");
            String hmStr = DateTimeUtils.format(time, DateTimeUtils.getDateFormat("HH:mm"), DateTimeUtils.getDateFormat("HH:mm"), " ");
            return mdStr + hmStr;
        }
        // Other years return only a date with the year; bindLiveItem appends the hour and minute
        // itself in that case.
        return DateTimeUtils.format(time, DateTimeUtils.getDateFormat("yyyy年M月d日"), DateTimeUtils.getDateFormat("yyyy年M月d日"), "");
    }

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }

    };

    /**
     * Fills the ad header's banner with one image per ad and sizes it to the screen. Does nothing
     * before initView has inflated adsHeaderView.
     */
    public final void showAdBanner(LiveListAdsBean adsBean) {
        if (adsHeaderView == null) {
            return;
        }
        adBanner = ViewUtils.findView(adsHeaderView, R.id.ad_banner);
        // The banner reports the index of the tapped image, which lines up with adsBean.ads
        // because the image list below is built from it in the same order.
        adBanner.setOnBannerListener((index) -> onAdClicked(adsBean, index));

        List<String> images = new ArrayList<>();
        for (LiveListAdsBean.LiveAds bean : adsBean.ads) {
            images.add(bean.image);
        }
        // The banner width leaves a 15 dp margin on each side. Example: a 1080 px screen at 3 px
        // per dp gives 1080 − 2·45 = 990 px, and a height of (int)(0.49275362 × 990) = 487 px.
        int w = ViewUtils.getScreenWidth(mContext);
        int bannerW = w - ViewUtils.dp2px(mContext, 15f) * 2;
        adBannerHeight = (int) (0.49275362f * bannerW);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adBanner.getLayoutParams();
        lp.height = adBannerHeight;
        // The layout slot spans the full screen width, while the image loader is given the
        // narrower banner width, the derived height and a corner radius of 12.
        lp.width = w;

        // Images rotate every 5000 ms; autoplay is stopped in onPause and restarted in onStart.
        adBanner.setImages(images).setImageLoader(new BannerImageLoader(bannerW, lp.height, 12)).setDelayTime(5000).start();
    }

    /**
     * Opens the link of the tapped ad; the position comes straight from the banner, so it indexes
     * the same list the images were built from.
     */
    private void onAdClicked(LiveListAdsBean adsBean, int position) {
        goActionPage(adsBean.ads.get(position).url);
    }

    /**
     * Binds one live entry to a recycled row holder. Every view is set in both branches of each
     * check, because a recycled holder still shows the previous entry. The layout of the row
     * changes with status and with whether a product item is attached.
     */
    public final void bindLiveItem(BaseViewHolder helper, final LiveListBean liveBean) {
        // Collects each non-empty live id once, so refreshViewerCounts can ask for all rows seen
        // since the last pull refresh.
        if (!TextUtils.isEmpty(liveBean.liveId) && !liveIds.contains(liveBean.liveId)) {
            liveIds.add(liveBean.liveId);
        }
        // The row view carries its entry as a tag; clickView reads it back when a row is tapped.
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(liveBean);

        TextView statusView = (TextView) helper.getView(R.id.status);
        if (!TextUtils.isEmpty(liveBean.statusDesc)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(liveBean.statusDesc);
        } else {
            statusView.setVisibility(View.GONE);
        }

        LinearLayout liveTagLayout = helper.getView(R.id.live_tag_layout);
        LottieAnimationView liveAnimationView = helper.getView(R.id.ad_imageview);
        TextView subscribeView = helper.getView(R.id.subscribe_view);
        // The subscribe button is hidden by default and shown again only in the status 4 branch,
        // so rows of other statuses never keep a stale button.
        subscribeView.setVisibility(View.GONE);
        TextView viewerView = helper.getView(R.id.live_flag);
        // Status 1 shows the viewer count with the animated live tag, status 4 shows the
        // appointment time and the subscribe button, and every other value shows the viewer count
        // without the live tag.
        switch (liveBean.status) {
            case 1: {
                if (!TextUtils.isEmpty(liveBean.viewer)) {
                    viewerView.setText(liveBean.viewer);
                    viewerView.setVisibility(View.VISIBLE);
                } else {
                    viewerView.setVisibility(View.GONE);
                }
                liveTagLayout.setVisibility(View.VISIBLE);
                liveAnimationView.playAnimation();
                liveAnimationView.setVisibility(View.VISIBLE);
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.live_status_frame_bg_living));
            }
            break;
            // The subscribe button gets the entry as its tag, which clickView needs to send the
            // subscription.
            case 4: { //预约
                liveTagLayout.setVisibility(View.VISIBLE);
                liveAnimationView.playAnimation();
                liveAnimationView.setVisibility(View.VISIBLE);
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.live_status_frame_bg));

                subscribeView.setTag(liveBean);
                subscribeView.setOnClickListener(this);
                subscribeView.setVisibility(View.VISIBLE);
                // An appointment time of 0 or below hides the time label instead of formatting the
                // epoch.
                if (liveBean.appointStartDate > 0) {
                    viewerView.setVisibility(View.VISIBLE);
                    long nowTime = System.currentTimeMillis();
                    // The hour and minute are appended only when the appointment falls in a
                    // different year from now, because that branch of formatAppointTime returns a
                    // date without a time.
                    String hmStr = DateTimeUtils.isSameYear(liveBean.appointStartDate, nowTime) ? "" : DateTimeUtils.format(liveBean.appointStartDate, DateTimeUtils.getDateFormat("HH:mm"), DateTimeUtils.getDateFormat("HH:mm"), "");
                    viewerView.setText(formatAppointTime(liveBean.appointStartDate) + hmStr);
                } else {
                    viewerView.setVisibility(View.GONE);
                }
                // The selected state and the label both follow the subscribed flag, so a recycled
                // row never shows another entry's subscription.
                subscribeView.setSelected(liveBean.subscribed);
                if (liveBean.subscribed) {
                    subscribeView.setText(getString(R.string.order_live_succeed));
                } else {
                    subscribeView.setText(getString(R.string.order_live));
                }
            }
            break;
            // Every status other than 1 and 4 pauses the animation and hides the tag, so the
            // animation does not keep running off screen in recycled rows.
            default: {
                if (!TextUtils.isEmpty(liveBean.viewer)) {
                    viewerView.setText(liveBean.viewer);
                    viewerView.setVisibility(View.VISIBLE);
                } else {
                    viewerView.setVisibility(View.GONE);
                }
                liveTagLayout.setVisibility(View.GONE);
                liveAnimationView.pauseAnimation();
                liveAnimationView.setVisibility(View.GONE);
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.live_status_frame_bg_review));
            }
            break;
        }

        // Covers take the size computed in initAdapter.
        ImageView coverView = helper.getView(R.id.cover_images);
        coverView.getLayoutParams().width = itemWidth;
        coverView.getLayoutParams().height = itemHeight;
        if (!TextUtils.isEmpty(liveBean.cover)) {
            // With no product item the cover is rounded on all corners; with an item it is rounded
            // only on top, since the product block follows directly below it.
            if (liveBean.item == null) {
                ImageLoader.loadRoundImage(mContext, liveBean.cover, coverView, 12);
            } else {
                ImageLoader.loadTopRoundImage(mContext, liveBean.cover, coverView, 12);
            }
        }
        // The shared player view and its container live in the fragment root, not in the row, yet
        // they are resized here on every bind so that they match the row size.
        videoView.getLayoutParams().width = itemWidth;
        videoView.getLayoutParams().height = itemHeight;
        playerContainer.getLayoutParams().width = itemWidth;
        playerContainer.getLayoutParams().height = itemHeight;

        TextView tagView1 = helper.getView(R.id.tag_view_1);
        TextView tagView2 = helper.getView(R.id.tag_view_2);
        TextView tagView3 = helper.getView(R.id.tag_view_3);
        // Shows up to three tags in order and hides the slots with no tag; a list of two tags, for
        // example, shows slots 1 and 2 and hides 3.
        if (liveBean.tags != null && !liveBean.tags.isEmpty()) {
            tagView1.setVisibility(View.VISIBLE);
            tagView1.setText(liveBean.tags.get(0));
            if (liveBean.tags.size() > 1) {
                tagView2.setText(liveBean.tags.get(1));
                tagView2.setVisibility(View.VISIBLE);
            } else {
                tagView2.setVisibility(View.GONE);
            }
            if (liveBean.tags.size() > 2) {
                tagView3.setText(liveBean.tags.get(2));
                tagView3.setVisibility(View.VISIBLE);
            } else {
                tagView3.setVisibility(View.GONE);
            }
        } else {
            tagView1.setVisibility(View.GONE);
            tagView2.setVisibility(View.GONE);
            tagView3.setVisibility(View.GONE);
        }

        TextView titleView = helper.getView(R.id.cover_title);
        if (!TextUtils.isEmpty(liveBean.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(liveBean.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The anchor is stored under the avatar_view tag key on both the avatar and the name;
        // clickView reads it from there. With no anchor, the tag and the listener are cleared so a
        // recycled view cannot open the previous anchor.
        CircleImageView anchorAvatar = helper.getView(R.id.header_images);
        if (liveBean.anchor != null && !TextUtils.isEmpty(liveBean.anchor.icon)) {
            ImageLoader.loadImage(mContext, liveBean.anchor.icon, anchorAvatar);
            anchorAvatar.setTag(R.id.avatar_view, liveBean.anchor);
            anchorAvatar.setOnClickListener(this);
        } else {
            anchorAvatar.setImageDrawable(null);
            anchorAvatar.setTag(R.id.avatar_view, null);
            anchorAvatar.setOnClickListener(null);
        }

        TextView nameView = helper.getView(R.id.name_tv);
        if (liveBean.anchor != null && !TextUtils.isEmpty(liveBean.anchor.name)) {
            // Names longer than 11 characters are cut to their first 10 plus "..."; an
            // 11-character name is shown whole, a 12-character one becomes 10 characters and the
            // dots.
            if (liveBean.anchor.name.length() > 11) {
                nameView.setText(liveBean.anchor.name.substring(0, 10) + "...");
            } else {
                nameView.setText(liveBean.anchor.name);
            }
            nameView.setTag(R.id.avatar_view, liveBean.anchor);
            nameView.setOnClickListener(this);
        } else {
            nameView.setText("");
            nameView.setTag(R.id.avatar_view, null);
            nameView.setOnClickListener(null);
        }

        // The bottom margin, divider and product block depend on whether the entry carries a
        // product item.
        RelativeLayout itemLayout = helper.getView(R.id.item_layout);
        View dividerView = helper.getView(R.id.divider_view);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // With an item: a 5 dp bottom margin and a dashed divider, and the product block shows
        // image, tag, title, subtitle, prices and item count.
        if (liveBean.item != null) {
            lp.bottomMargin = ViewUtils.dp2px(mContext, 5f);
            dividerView.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.divider_line_dash));
            itemLayout.setVisibility(View.VISIBLE);
            LiveListBean.ItemBean itemBean = liveBean.item;

            ImageView icon = helper.getView(R.id.item_images);
            if (!TextUtils.isEmpty(itemBean.imageUrl)) {
                ImageLoader.loadRoundImage(mContext, itemBean.imageUrl, icon, 4);
            }
            TextView tagView = helper.getView(R.id.item_tag);
            if (!TextUtils.isEmpty(itemBean.tag)) {
                tagView.setText(itemBean.tag);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            TextView itemTitleView = helper.getView(R.id.item_title);
            itemTitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(itemBean.title)) {
                itemTitleView.setText(itemBean.title);
            } else {
                itemTitleView.setText("");
            }
            TextView itemSub = helper.getView(R.id.item_sub);
            if (!TextUtils.isEmpty(itemBean.subTitle)) {
                itemSub.setText(itemBean.subTitle);
                itemSub.setVisibility(View.VISIBLE);
            } else {
                itemSub.setVisibility(View.GONE);
            }
            TextView itemPrice = helper.getView(R.id.item_price_1);
            if (!TextUtils.isEmpty(itemBean.salePrice)) {
                itemPrice.setVisibility(View.VISIBLE);
                ViewUtils.setPriceText(itemPrice, itemBean.salePrice);
            } else {
                itemPrice.setVisibility(View.GONE);
            }
            TextView originalPriceView = helper.getView(R.id.item_price_2);
            if (!TextUtils.isEmpty(itemBean.marketPrice)) {
                originalPriceView.setVisibility(View.VISIBLE);
                ViewUtils.setPriceText(originalPriceView, itemBean.marketPrice);
            } else {
                originalPriceView.setVisibility(View.GONE);
            }
            TextView itemCountViews = helper.getView(R.id.item_count);
            // An item count of 0 hides the count label instead of showing "0件商品".
            if (itemBean.itemNum != 0) {
                itemCountViews.setVisibility(View.VISIBLE);
                itemCountViews.setText(itemBean.itemNum + "件商品");
            } else {
                itemCountViews.setVisibility(View.GONE);
            }
        } else {
            // Without an item the row keeps a wider 15 dp bottom margin and a solid divider, and
            // the product block is hidden.
            lp.bottomMargin = ViewUtils.dp2px(mContext, 15f);
            itemLayout.setVisibility(View.GONE);
            dividerView.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.divider_line));
        }
    }

    /**
     * Sends a subscription for an upcoming broadcast and updates the tapped button on success.
     * clickView checks the id, the appointment number and the login state before calling this.
     */
    public final void subscribeLive(LiveListBean liveBean, final View subscribeView) {
        String jsonData = null;
        // The map always holds two keys, so the body is always {"from":{"liveId":...,
        // "appointNo":...}}.
        HashMap hashMap = new HashMap();
        hashMap.put("liveId", liveBean.liveId);
        hashMap.put("appointNo", liveBean.appointNo);
        if (!hashMap.isEmpty()) {
            HashMap map = new HashMap();
            map.put("from", hashMap);
            jsonData = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(jsonData);
        // A failure is silent and leaves the entry unsubscribed, so the user can tap again.
        HttpUtil.request(this, liveService.gwLiveAppointSubscribe(body), new HttpResponse<LiveSubscribeBean>() {

            @Override
            public void onSuccess(LiveSubscribeBean result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.toast)) {
                        ToastUtils.show(result.toast);
                    }
                    // The entry is changed as well as the button, so later rebinds of the row keep
                    // showing the subscribed state.
                    liveBean.subscribed = true;
                    subscribeView.setSelected(true);
                    ((TextView) subscribeView).setText(getString(R.string.order_live_succeed));
                    // The button stops taking clicks, and clickView also skips entries already
                    // marked subscribed.
                    subscribeView.setOnClickListener(null);
                    recyclerAdapter.notifyDataSetChanged();
                    // An optional follow-up link from the server is opened after the list has been
                    // updated.
                    if (!TextUtils.isEmpty(result.url)) {
                        goActionPage(result.url);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * The paging request. On a pull refresh with needLoadAds set, it hands off to loadAds, which
     * comes back here with the flag cleared. Otherwise it posts the paging parameters that
     * interceptLoad put in paramMap as {"from":{"start":...,"limit":...}}.
     */
    @Override
    public void requestData(boolean isPullRefresh) {
        if (needLoadAds && isPullRefresh) {
            loadAds();
        } else {
            String jsonData = null;
            if (paramMap != null && !paramMap.isEmpty()) {
                HashMap map = new HashMap();
                map.put("from", paramMap);
                jsonData = JsonUtils.toJson(map);
            }
            RequestBody body = RequestBodyFactory.create(jsonData);
            HttpUtil.request(this, liveService.gwLiveList(body),
                    new HttpResponse<UserCollections>() {
                        @Override
                        public void onSuccess(UserCollections object) {
                            if (object != null) {
                                // A refresh rebuilds the header list so that only the ad header
                                // sits above the rows, and only once ads have been seen.
                                if (isPullRefresh && hasAds) {
                                    recyclerAdapter.removeAllHeaderView();
                                    recyclerAdapter.addHeaderView(adsHeaderView);
                                }
                                handleResult(object, isPullRefresh);
                            }
                            // Posts message 2 after 1000 ms, whether or not the result was null.
                            uiHandler.sendEmptyMessageDelayed(2, 1000);
                        }

                        @Override
                        public void onFailure(HttpCode code) {
                            // A failed load-more takes back the offset that interceptLoad added,
                            // so the next attempt asks for the same page. Example with a page size
                            // of 10: offset 20 fails and returns to 10, and the retry moves it
                            // back to 20.
                            if (!isPullRefresh) {
                                pageIndex -= pageSize;
                            }
                            finishLoading(isPullRefresh);
                            // The error state is only shown while the fragment is still attached
                            // to its activity; a reply after detaching would otherwise touch views
                            // that are gone.
                            if (isAdded()) {
                                showErrorState();
                            }
                        }
                    });
        }
    }

    /**
     * Works out the shared row size before the adapter exists, because bindLiveItem uses itemWidth
     * and itemHeight on every bind.
     */
    @Override
    public void initAdapter() {
        // Example: a 1080 px screen at 3 px per dp gives itemWidth 1080 − 90 = 990 and itemHeight
        // (int)(990 × 0.6956522) = 688.
        itemWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15f) * 2;
        itemHeight = (int) (itemWidth * 0.6956522f);
        recyclerAdapter = new TelnetorAdapter<LiveListBean>(R.layout.item_live_list) {
            @Override
            public void convert(BaseViewHolder helper, LiveListBean item) {
                bindLiveItem(helper, item);
            }
        };
        recyclerView.setBackground(null);
    }

    /**
     * Builds fresh paging parameters as an offset: a refresh resets start to 0, and a load-more
     * moves it forward by one page. Values are sent as strings.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    /**
     * Drops incoming entries already in the adapter before appending, which depends on
     * LiveListBean equality. The passed list itself is changed.
     */
    @Override
    public void appendItems(List data) {
        if (recyclerAdapter != null) {
            data.removeAll(recyclerAdapter.getData());
            recyclerAdapter.addItems(data);
        }
    }

    /**
     * Replaces all rows. An empty or null page gives an empty list and, if one exists, the empty
     * view.
     */
    @Override
    public void replaceItems(List data) {
        if (recyclerAdapter != null) {
            // Asks the adapter to keep the header visible together with the empty view, so the ad
            // banner still shows when there are no rows.
            recyclerAdapter.setHeaderAndEmpty(true);
            if (data == null || data.isEmpty()) {
                recyclerAdapter.setItems(new ArrayList());
                if (emptyView != null) {
                    recyclerAdapter.setEmptyView(emptyView);
                }
            } else {
                // The LinkedHashSet drops duplicates and keeps the server's order.
                recyclerAdapter.setItems(new ArrayList(new LinkedHashSet(data)));
            }
        }
    }

    /**
     * Dispatches taps by view id after the base class has handled them: anchor avatar or name,
     * list row, either subscribe button, and the title-bar entry button.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.header_images:
            case R.id.name_tv: {
                LiveListBean.AnchorBean anchorInfo = (LiveListBean.AnchorBean) v.getTag(R.id.avatar_view);
                if (anchorInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("authorId", anchorInfo.userId);
                    goActionPage("telnetor://authorInfo", intent);
                }
            }
            break;
            case R.id.live_item_root: {
                // Debounce: a row opens only if more than 1000 ms have passed since the last tap,
                // and every tap updates the time, opened or not. Taps at 0, 500 and 1400 ms open
                // only the first, since 1400 − 500 = 900.
                if (0L == lastClickTime || System.currentTimeMillis() - lastClickTime > 1000L) {
                    LiveListBean liveBean = (LiveListBean) v.getTag();
                    if (liveBean != null) {
                        HashMap data = new HashMap();
                        data.put("live_id", liveBean.liveId);
                        data.put("status", liveBean.status);
                        AnalyticsTracker.getInstance().track("home_live_chanel_click", data);

                        if (!TextUtils.isEmpty(liveBean.url)) {
                            goActionPage(liveBean.url);
                        }
                    }
                }
                // Updated on ignored taps as well, so a burst of taps keeps pushing the next
                // allowed open further out.
                lastClickTime = System.currentTimeMillis();
            }
            break;
            // Both subscribe buttons are handled the same way, using the entry stored in the view
            // tag; already subscribed entries are ignored.
            case R.id.subscribe_view:
            case R.id.p_subscribe_view: {
                LiveListBean liveBean = (LiveListBean) v.getTag();
                if (liveBean != null && !liveBean.subscribed) {
                    // Both the live id and the appointment number are needed for the request; if
                    // either is empty the tap does nothing.
                    if (!TextUtils.isEmpty(liveBean.liveId) && !TextUtils.isEmpty(liveBean.appointNo)) {
                        AccountService accountService = (AccountService) mContext.getService("account");
                        // A logged-out user is sent to the login page and nothing is sent; the
                        // login broadcast later reloads the list.
                        if (!accountService.isLogin()) {
                            goActionPage("telnetor://login");
                            return;
                        }
                        subscribeLive(liveBean, v);
                    }
                }
            }
            break;
            // The entry button asks the server for its target instead of using a fixed link.
            case R.id.p_title_entry_tv: {
                requestOpenSchema();
            }
            break;
        }
    }

    /**
     * A pull refresh resets the state of the previous list before the base class loads: ads are
     * fetched again, collected ids are dropped, and the rows are cleared at once so that stale
     * data is not shown.
     */
    @Override
    public void loadData(boolean ispullfresh) {
        if (ispullfresh) {
            needLoadAds = true;
            liveIds.clear();
            if (recyclerAdapter != null) {
                recyclerAdapter.getData().clear();
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        super.loadData(ispullfresh);
    }

    /**
     * Title bar height in pixels: 50 dp set in initView, plus the status bar height added by
     * initStatus.
     */
    public int titleBarHeight;

    /**
     * Pushes the title layout below the status bar and grows titleBarHeight by the same amount. It
     * must run after titleBarHeight is set to 50 dp, or that assignment would discard the status
     * bar part.
     */
    public final void initStatus() {
        StatusBarUtils.setStatusBar(mContext, null);
        // The status bar height in pixels is used both as the title layout's top margin and as the
        // extra title bar height.
        int  tempNum = ViewUtils.getStatusBarHeight(mContext);
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).topMargin = tempNum;
        titleBarHeight += tempNum;
    }

    /**
     * Inflates the ad header and looks up the title-bar and player views, then attaches the list
     * listeners. It also gets the shared live room instance and registers the login receiver. The
     * base initView runs first, since recyclerView and refreshLayout are used here.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The ad header is inflated without a parent; requestData adds it as the adapter header
        // once ads exist.
        adsHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_header_live_ads, null);
        entryButton = ViewUtils.findView(rootView, R.id.p_title_entry_tv);
        entryButton.setOnClickListener(this);

        titleLayout = ViewUtils.findView(rootView, R.id.title_layout);
        playerContainer = ViewUtils.findView(rootView, R.id.player_container);
        headerTitleView = ViewUtils.findView(rootView, R.id.p_live_title);
        headerSubtitleView = ViewUtils.findView(rootView, R.id.p_live_desc);
        headerTimeView = ViewUtils.findView(rootView, R.id.p_live_time);
        headerTagView = ViewUtils.findView(rootView, R.id.p_live_tags);
        headerCountView = ViewUtils.findView(rootView, R.id.p_live_count);
        headerStatusView = ViewUtils.findView(rootView, R.id.p_live_status);
        avatarView = ViewUtils.findView(rootView, R.id.p_live_images);
        headerViewerView = ViewUtils.findView(rootView, R.id.p_live_flag);
        liveAnimationView = ViewUtils.findView(rootView, R.id.p_ad_imageview);
        headerContainer = ViewUtils.findView(rootView, R.id.live_info_layout);
        headerSubscribeView = ViewUtils.findView(rootView, R.id.p_subscribe_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean isDragging) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean isDragging) {

            }

            @Override
            public void onLoadMore(RefreshLayout layout) {

            }
        });

        // Tracks a view event when a row is attached at a position different from the last one
        // stored on its entry, so re-attaching at the same position does not count twice.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            //直播状态pv
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                LiveListBean item = (LiveListBean) recyclerAdapter.getItem(position);
                // The adapter position is stored on the entry itself, so the check survives the
                // row's view being recycled.
                if (item != null && item.position != position) {
                    item.position = position;
                    HashMap data = new HashMap();
                    data.put("live_id", item.liveId);
                    data.put("status", item.status);
                    AnalyticsTracker.getInstance().track("home_live_chanel_pv", data);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        liveRoom = MLVBLiveRoom.sharedInstance(mContext);
        // Set before initStatus, which adds the status bar height on top of it.
        titleBarHeight = ViewUtils.dp2px(mContext, 50f);
        videoView = ViewUtils.findView(rootView, R.id.cloud_player_view);
        initStatus();

        // Paired with the unregister call in onDestroy.
        registerLoginReceiver();
    }

    @Override
    public void onError(int i, String s, Bundle bundle) {

    }

    /**
     * Reads the video size from the player's status bundle and rotates the render: wider than tall
     * turns it by 270 degrees, otherwise 0.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        int width = bundle.getInt("VIDEO_WIDTH");
        int height = bundle.getInt("VIDEO_HEIGHT");
        if (width > height) {//设置横屏竖直铺满屏幕
            txPlayer.setRenderRotation(270);
        } else {//设置横屏竖直着屏幕
            txPlayer.setRenderRotation(0);
        }
    }

    /**
     * The banner stops rotating while the fragment is paused; onStart restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adBanner != null) {
            adBanner.stopAutoPlay();
        }

    }

    /**
     * Player events are matched to the entry at playingPosition; with no entry there, such as the
     * initial −1, the event is dropped.
     */
    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        LiveListBean liveBean = (LiveListBean) recyclerAdapter.getItem(playingPosition);
        if (liveBean == null) {
            return;
        }
        // On event 2003 the player container is shown and playback jumps to the entry's stored
        // offset. A timed message with what 1 is posted first, except for status 4 entries.
        if (event == 2003) {
            if (liveBean.status != 4) {
                uiHandler.sendEmptyMessageDelayed(1, playTimeoutSeconds * 1000);
            }
            playerContainer.setVisibility(View.VISIBLE);
            txPlayer.seek(liveBean.videoOffset);
        }
    }

    /**
     * Each start restarts the banner and refreshes viewer counts if any rows have been bound. It
     * also posts message 2 after 3000 ms.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (adBanner != null) {
            adBanner.startAutoPlay();
        }

        if (liveIds.size() > 0) {
            refreshViewerCounts();
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    /**
     * On the first frame the video view is shown and message 1 is scheduled after
     * playTimeoutSeconds seconds.
     */
    @Override
    public void onStartIFrame() {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
        uiHandler.sendEmptyMessageDelayed(1, playTimeoutSeconds * 1000);
    }

    @Override
    public void onWarning(int i, String s, Bundle bundle) {

    }

    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onDebugLog(String s) {

    }

    @Override
    public void onKickoutJoinAnchor() {

    }

    @Override
    public void onPullRetry() {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {

    }

    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String s) {

    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRoomDestroy(String s) {

    }

    @Override
    public void showVideoBg(int width, int height, byte[] data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, so the receiver does not outlive the fragment.
        if (loginReceiver != null) mContext.unregisterReceiver(loginReceiver);
    }
}
