/*
 * Shows a bottom-sheet list for a live room in one of three modes, chosen by the "type" argument:
 * the room's shop items ("shop"), playback items ("liveBack") or recommended viewers ("audience");
 * any other type dismisses the dialog at once. setupView reads the arguments, binds the views and
 * calls one init method, which installs an adapter and starts the request for that mode. Each
 * response hides the loading layout and fills the adapter, and a failure shows the error or empty
 * layout instead. In shop mode a successful list load then starts either a 30-second browse timer,
 * reported to the DialogActionListener, or a red-envelope request that drives a price countdown.
 * LiveItemAdapter calls back into updateProgress and startBuyingCountdown, and updateItemStatus
 * patches single shop rows from outside.
 */
package com.telnetor.android.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.live.bean.AudienceData;
import com.telnetor.android.ui.live.bean.LiveAudienceBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.bean.RedEnvelopeBean;
import com.telnetor.android.ui.live.pusher.DialogActionListener;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.utils.json.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class LiveContentListDialog extends BaseDialogFragment {
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TelnetorMultiAdapter multiAdapter;
    public LiveService liveService;
    /**
     * offset is the start index of the last audience page requested. pageSize is both the page
     * length sent as "limit" and the step that loadAudience adds on load-more and subtracts after
     * a failed one.
     */
    public int offset = 0;
    public int pageSize = 20;
    public boolean hasMore = true;
    public View footerView;
    public View errorView;
    public View retryView;
    /**
     * Each load method replaces this map with a new one and wraps it under a "from" key before
     * serializing it, so values from one request never carry into the next.
     */
    public HashMap params = new HashMap();
    public TextView titleView;
    /**
     * setupView uses type to pick the mode, and the retry click, refreshShopItems,
     * updateItemStatus and getDialogHeight compare it again. liveId and roomId go into request
     * bodies only when they are non-empty.
     */
    public String type, liveId, roomId;
    public TelnetorAdapter listAdapter;
    public TextView lotteryTipView;
    /**
     * Read from the arguments, where Bundle.getBoolean gives false when the key is missing. When
     * true, a successful shop load starts the browse timer instead of requesting the red envelope.
     */
    public boolean taskScan = false;
    /**
     * Holds the running timer so that a restart or dismiss can cancel it; otherwise two timers
     * could both write the tip and both notify the pusher.
     */
    public CountDownTimer browseTimer = null;
    public DialogActionListener pusher;
    public LinearLayout priceTipLayout;
    public TextView priceTipText;
    public CountdownView countdownView;
    /**
     * worth and endTime start from the arguments and are overwritten by loadRedEnvelope.
     * startCountdown formats worth into the price tip and parses endTime with
     * DateUtils.DEFAULT_FORMAT.
     */
    public String worth;
    public String endTime;
    public View loadingView;
    /**
     * Becomes true only in the browse timer's onFinish, so a dismissed or restarted timer never
     * sets it; isBrowseFinished exposes it.
     */
    public boolean browseFinished = false;
    public LinearLayout popupLayout;
    public CircleImageView avatarView;
    public TextView infoView;
    /**
     * Kept so that showPopupMessage can drop a new message while the previous popup is still
     * running.
     */
    public AnimatorSet popupAnimator;

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_content_list;
    }

    @Override
    public void setupView(View dialogView, Bundle args) {
        // With no arguments every mode field stays null, type matches no mode, and the dialog
        // dismisses itself further down.
        if (args != null) {
            type = args.getString("type");
            liveId = args.getString("liveId");
            roomId = args.getString("roomId");
            taskScan = args.getBoolean("taskScan");
            worth = args.getString("worth");
            endTime = args.getString("endTime");
        }
        LinearLayout closeLayout = (LinearLayout) ViewUtils.findView(dialogView, R.id.close_layout);
        // The close layout reuses the click listener shared through the base class; without one it
        // gets no click handling here.
        if (onClickListener != null) {
            closeLayout.setOnClickListener(onClickListener);
        }
        // The service has to exist before any init method runs, because each of them sends its
        // first request through it.
        liveService = RetrofitUtil.createService(LiveService.class);
        titleView = (TextView) ViewUtils.findView(dialogView, R.id.title_tv);
        lotteryTipView = (TextView) ViewUtils.findView(dialogView, R.id.lottery_tip);
        refreshLayout = (SmartRefreshLayout) ViewUtils.findView(dialogView, R.id.refresh_layout);
        recyclerView = (RecyclerView) ViewUtils.findView(dialogView, R.id.recycler_view);
        emptyLayout = (LinearLayout) ViewUtils.findView(dialogView, R.id.empty_layout);
        emptyText = (TextView) ViewUtils.findView(dialogView, R.id.empty_info);
        loadingView = ViewUtils.findView(dialogView, com.yalantis.ucrop.R.id.loading_layout);
        errorView = ViewUtils.findView(dialogView, R.id.error_layout);
        retryView = ViewUtils.findView(dialogView, R.id.retry_view);
        priceTipLayout = (LinearLayout) ViewUtils.findView(dialogView, R.id.price_tip_layout);
        priceTipText = (TextView) ViewUtils.findView(dialogView, R.id.price_tip_text);
        countdownView = (CountdownView) ViewUtils.findView(dialogView, R.id.countdown_view);
        popupLayout = (LinearLayout) ViewUtils.findView(dialogView, R.id.popup_layout);
        avatarView = (CircleImageView) ViewUtils.findView(dialogView, R.id.avatar);
        infoView = (TextView) ViewUtils.findView(dialogView, com.view.text.R.id.info);
        // Retry hides the error layout and repeats the list request of the current mode.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (TextUtils.equals(type, "liveBack")) {
                    loadReviewItems();
                } else {
                    loadItems();
                }
            }
        });
        // The loading layout is shown before the mode is chosen. The first response callback of
        // whichever request that mode starts hides it again, on success or on failure.
        loadingView.setVisibility(View.VISIBLE);
        if (TextUtils.equals(type, "shop")) {
            initShopView();
        } else if (TextUtils.equals(type, "liveBack")) {
            initLiveBackView();
        } else if (TextUtils.equals(type, "audience")) {
            initAudienceView();
        } else {
            dismiss();
        }

    }

    @Override
    public void setupData(Bundle args) {

    }


    /**
     * Audience mode uses a single-type adapter. The footer is inflated in advance so that
     * updateFooter can attach it when a page reports no next page. Refresh and load-more start
     * disabled; updateFooter enables load-more once a page says hasNext, and the listener then
     * fetches the next page.
     */
    public final void initAudienceView() {
        titleView.setText("推荐观众");
        footerView = inflater.inflate(R.layout.footer_view_item, null, false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshController -> onLoadMore(refreshController));
        listAdapter = new TelnetorAdapter(R.layout.audience_item) {
            // Binds one viewer row. Every view is set on each bind so a recycled row keeps nothing
            // from the previous viewer: setVTag gets true only for honorLevel 1 and false
            // otherwise, and the name hides when it is empty. Both the row and the follow button
            // carry the bean as their tag, so the shared listener can tell which viewer was
            // tapped.
            public void bindAudience(BaseViewHolder holder, LiveAudienceBean item) {
                CircleImageView imageView = (CircleImageView) holder.getView(R.id.user_avatar);
                ImageLoader.load(mContext, item.icon, imageView);
                if (item.honorLevel == 1) {
                    imageView.setVTag(true, 6);
                } else {
                    imageView.setVTag(false, 6);
                }
                TextView text = (TextView) holder.getView(R.id.user_name);
                if (!TextUtils.isEmpty(item.name)) {
                    text.setVisibility(View.VISIBLE);
                    text.setText(item.name);
                } else {
                    text.setVisibility(View.GONE);
                }
                LinearLayout user_badge_ll = (LinearLayout) holder.getView(R.id.user_badge_ll);
                if (item.badgeEntities != null && item.badgeEntities.size() > 0) {
                    user_badge_ll.setVisibility(View.VISIBLE);
                    user_badge_ll.removeAllViews();
                    // Badges are rebuilt from scratch after removeAllViews and capped at seven.
                    // With 10 badge entries only the first 7 are inflated; an entry that is null
                    // or has an empty URL still gets a view, left without an image.
                    final int size = item.badgeEntities.size() > 7 ? 7 : item.badgeEntities.size();
                    for (int i = 0; i < size; i++) {
                        View badgeLayout = LayoutInflater.from(mContext).inflate(R.layout.badge_item_view, null);
                        user_badge_ll.addView(badgeLayout);
                        ImageView badgeIcon = (ImageView) ViewUtils.findView(badgeLayout, R.id.badge_icon);
                        if (item.badgeEntities.get(i) != null && !TextUtils.isEmpty(item.badgeEntities.get(i).badgeUrl)) {
                            ImageLoader.load(mContext, item.badgeEntities.get(i).badgeUrl, badgeIcon);
                        }
                    }
                } else {
                    user_badge_ll.setVisibility(View.GONE);
                }
                TextView followText = (TextView) holder.getView(R.id.follow_tv);
                followText.setSelected(item.hasFollowed);
                followText.setTag(item);
                if (onClickListener != null) {
                    followText.setOnClickListener(onClickListener);
                    holder.itemView.setOnClickListener(onClickListener);
                }
                holder.itemView.setTag(item);
                // A followed viewer's button is INVISIBLE rather than GONE, so it keeps its space
                // and the row layout does not shift.
                if (item.hasFollowed) {
                    followText.setVisibility(View.INVISIBLE);
                } else {
                    followText.setVisibility(View.VISIBLE);
                }
                followText.setText("关注");
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                bindAudience((BaseViewHolder) holder, (LiveAudienceBean) o);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);
        // The first audience page is requested with isRefresh true, which resets offset to 0.
        loadAudience(true);
    }

    /**
     * Playback mode binds LiveItemBean rows into item_live_item through an anonymous adapter.
     * loadReviewItems fills it once, and with refresh and load-more both off the list holds only
     * that single request's result.
     */
    public final void initLiveBackView() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        listAdapter = new TelnetorAdapter(R.layout.item_live_item, null) {
            public void bindLiveItem(BaseViewHolder holder, LiveItemBean item) {

                holder.itemView.setTag(item);
                //标签显示
                TextView tagView = (TextView) holder.getView(R.id.tag_tv);
                if (!TextUtils.isEmpty(item.tag)) {
                    tagView.setText(item.tag);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }

                // 显示额外信息
                TextView showNumView = (TextView) holder.getView(R.id.show_num_tv);
                TextView hotShowNumView = (TextView) holder.getView(R.id.hot_num_tv);
                // A hot item shows its count on hot_num_tv, whose background is replaced by the
                // bitmap at hotTipUrl once that loads. Otherwise the plain count view is used, or
                // both views are hidden when there is no count.
                if (item.isHot && !TextUtils.isEmpty(item.hotTipUrl)) {
                    showNumView.setVisibility(View.GONE);
                    hotShowNumView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.showNum))
                        ViewUtils.setHtml(hotShowNumView, item.showNum);
                    ImageLoader.loadBitmap(mContext, item.hotTipUrl,
                            bitmap -> applyHotTipBackground(hotShowNumView, bitmap));
                } else if (!TextUtils.isEmpty(item.showNum)) {
                    ViewUtils.setHtml(showNumView, item.showNum);
                    hotShowNumView.setVisibility(View.GONE);
                    showNumView.setVisibility(View.VISIBLE);
                } else {
                    hotShowNumView.setVisibility(View.GONE);
                    showNumView.setVisibility(View.GONE);
                }

                TextView explainView = (TextView) holder.getView(R.id.explain_tv);
                ImageView explainIcon = (ImageView) holder.getView(R.id.explain_icon);
                // An explain icon takes precedence over the text badge. Each bind of such a row
                // sends a page-view event with liveStatus 2 and whichever item fields are
                // non-empty, so a row scrolled back into view is counted again. LiveItemAdapter
                // sends the same event with liveStatus 1.
                if (!TextUtils.isEmpty(item.explainIconUrl)) {
                    explainView.setVisibility(View.GONE);
                    explainIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.explainIconUrl, explainIcon);
                    explainIcon.setTag(R.id.tag_first, item);
                    HashMap itemExtraMap = new HashMap();
                    itemExtraMap.put("liveId", liveId);
                    if (!TextUtils.isEmpty(item.itemCode)) {
                        itemExtraMap.put("itemCode", item.itemCode);
                    }
                    if (!TextUtils.isEmpty(item.itemType)) {
                        itemExtraMap.put("itemType", item.itemType);
                    }
                    if (!TextUtils.isEmpty(item.title)) {
                        itemExtraMap.put("itemTitle", item.title);
                    }
                    if (!TextUtils.isEmpty(item.url)) {
                        itemExtraMap.put("itemUrl", item.url);
                    }
                    itemExtraMap.put("liveStatus", 2);
                    itemExtraMap.put("redirect", item.redirect);
                    AnalyticsTracker.getInstance()
                            .track("live_room_playback_icon_pv", itemExtraMap);
                } else {
                    explainIcon.setVisibility(View.GONE);
                    if (item.explaining) {
                        explainView.setVisibility(View.VISIBLE);
                        explainView.setText("讲解中");
                    } else {
                        explainView.setVisibility(View.GONE);
                    }
                }
                View statusIconBg = holder.getView(R.id.status_icon_bg);
                ImageView statusIcon = (ImageView) holder.getView(R.id.status_icon);
                if (!TextUtils.isEmpty(item.statusIcon)) {
                    statusIconBg.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.statusIcon, statusIcon);
                } else {
                    statusIconBg.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.live_item_icon);
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    ImageLoader.loadRounded(mContext, item.imageUrl, imageView, 4);
                }
                TextView titleView = (TextView) holder.getView(R.id.item_title_tv);
                if (!TextUtils.isEmpty(item.title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.title);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }

                TextView subTitleView = (TextView) holder.getView(R.id.sub_title_tv);
                if (!TextUtils.isEmpty(item.subTitle)) {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(item.subTitle);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                TextView salePriceView = (TextView) holder.getView(R.id.sale_price_tv);
                if (!TextUtils.isEmpty(item.salePrice)) {
                    salePriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(salePriceView, item.salePrice);
                } else {
                    salePriceView.setVisibility(View.GONE);
                }
                TextView marketPriceView = (TextView) holder.getView(R.id.market_price_tv);
                if (!TextUtils.isEmpty(item.marketPrice)) {
                    marketPriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(marketPriceView, item.marketPrice);
                } else {
                    marketPriceView.setVisibility(View.GONE);
                }
                TextView groupNumView = (TextView) holder.getView(R.id.group_num_tv);
                if (!TextUtils.isEmpty(item.grouponNum)) {
                    groupNumView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(groupNumView, item.grouponNum);
                } else {
                    groupNumView.setVisibility(View.GONE);
                }
                // A coupon tag replaces the groupon count in the row. Afterwards the coupon view's
                // visibility follows couponAvailable through setGone, whatever the tag was.
                if (!TextUtils.isEmpty(item.couponTag)) {
                    holder.setText(R.id.coupon_view, item.couponTag);
                    groupNumView.setVisibility(View.GONE);
                }
                holder.setGone(R.id.coupon_view, item.couponAvailable);
                TextView buttonView = (TextView) holder.getView(R.id.button_view);
                // The button carries the URL as its default tag and the title under tag_first, for
                // the shared click listener to read.
                if (!TextUtils.isEmpty(item.buttonUrl)) {
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setTag(item.buttonUrl);
                    buttonView.setTag(R.id.tag_first, item.title);
                } else {
                    buttonView.setVisibility(View.GONE);
                }

                if (onClickListener != null) {
                    holder.itemView.setOnClickListener(onClickListener);
                    buttonView.setOnClickListener(onClickListener);
                    explainIcon.setOnClickListener(onClickListener);
                }
            }

            // A null bitmap leaves the view's current background in place.
            private void applyHotTipBackground(TextView hotShowNumView, Bitmap resource) {
                if (resource != null) {
                    hotShowNumView.setBackground(new BitmapDrawable(mContext.getResources(), resource));
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                bindLiveItem((BaseViewHolder) holder, (LiveItemBean) o);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);
        loadReviewItems();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Shop mode uses LiveItemAdapter, which binds two row types and reads this dialog's fields.
     * loadItems fills it, and every later reload replaces the whole list.
     */
    public final void initShopView() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        multiAdapter = new LiveItemAdapter(this, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(multiAdapter);
        loadItems();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Pages with pageSize 20 go 0, then 20, then 40. offset moves before the request is sent, and
     * a failed load-more request moves it back.
     */
    public final void loadAudience(final boolean isRefresh) {
        params = new HashMap();
        if (isRefresh) {
            offset = 0;
        } else {
            offset = offset + pageSize;
        }
        params.put("start", offset);
        params.put("limit", pageSize);
        params.put("order", "asc");
        if (!TextUtils.isEmpty(liveId)) {
            params.put("liveId", liveId);
        }
        // The request body is JSON of the form {"from": params}. Here params always holds start,
        // limit and order, so the body is never left empty.
        String json = "";
        if (params != null && !params.isEmpty()) {
            HashMap m = new HashMap();
            m.put("from", params);
            json = JsonUtils.toJson(m);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, this.liveService.gwLiveAudienceList(body), new HttpResponse() {
            public void handleResult(AudienceData bean) {
                loadingView.setVisibility(View.GONE);
                // A null or empty page stops the spinner and turns load-more off. Only a first
                // page also shows the empty text, so an empty later page leaves the rows already
                // loaded in place.
                if (bean == null || bean.resultList == null || bean.resultList.result == null || bean.resultList.result.isEmpty()) {
                    finishLoading(isRefresh);
                    refreshLayout.setEnableLoadMore(false);
                    if (isRefresh) {
                        emptyText.setText("暂无数据哦");
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // resultList carries the rows and hasNext; handleAudienceResult stops the spinner,
                // then replaces or appends rows and updates the footer.
                handleAudienceResult(bean.resultList, isRefresh);
                if (hasMore) {
                    if (footerView != null) {
                        TextView footerText = (TextView) ViewUtils.findView(footerView, R.id.label_text);
                        footerText.setText("没有更多了");
                    }
                    if (!TextUtils.isEmpty(bean.title)) {
                        titleView.setText(bean.title);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // On failure the spinner is stopped, a load-more page gives its offset back, the
                // empty layout shows the reload text, and the loading layout is hidden.
                finishLoading(isRefresh);
                if (!isRefresh) {
                    offset = offset - pageSize;
                }
                loadingView.setVisibility(View.GONE);
                emptyText.setText(getString(R.string.reload_text));
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((AudienceData) o);
            }
        });
    }

    public void refreshShopItems() {
        if (TextUtils.equals(type, "shop")) {
            loadItems();
        }
    }


    /**
     * Requests the first 10 playback items (start 0, type "current") for the live and room. On
     * success the result replaces the adapter list and the title shows the total, e.g. a total of
     * 23 gives "全部商品·23". A null body or result leaves the list unchanged. A failure shows the
     * error layout, whose retry calls this method again.
     */
    public final void loadReviewItems() {
        params = new HashMap();
        params.put("start", 0);
        params.put("limit", 10);
        params.put("type", "current");
        if (!TextUtils.isEmpty(liveId)) {
            params.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        String body = "";
        if (params != null && !params.isEmpty()) {
            HashMap m = new HashMap();
            m.put("from", params);
            body = JsonUtils.toJson(m);
        }
        RequestBody requestBody = RequestBodyFactory.create(body);
        HttpUtil.request(this, this.liveService.liveReviewItemList(requestBody), new HttpResponse() {
            public void handleResult(UserCollections bean) {
                loadingView.setVisibility(View.GONE);
                if (bean == null || bean.result == null) {
                    return;
                }
                listAdapter.setItems(bean.result);
                titleView.setText("全部商品·" + bean.total);
            }

            @Override
            public void onFailure(HttpCode code) {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((UserCollections) o);
            }
        });
    }

    /**
     * Only liveId is sent. A non-null response overwrites endTime and worth and starts the price
     * countdown with them; a failure or null body leaves the price tip hidden.
     */
    public final void loadRedEnvelope() {
        params = new HashMap();
        if (!TextUtils.isEmpty(liveId)) {
            params.put("liveId", liveId);
        }
        String body = "";
        if (params != null && !params.isEmpty()) {
            HashMap m = new HashMap();
            m.put("from", params);
            body = JsonUtils.toJson(m);
        }
        RequestBody requestBody = RequestBodyFactory.create(body);
        HttpUtil.request(this, this.liveService.liveRedEnvelope(requestBody), new HttpResponse() {
            public void handleResult(RedEnvelopeBean bean) {
                if (bean != null) {
                    endTime = bean.voucherExpTime;
                    worth = bean.disPrice;
                    startCountdown();

                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((RedEnvelopeBean) o);
            }
        });
    }


    /**
     * Builds the same request as loadReviewItems but sends it to the live item list. It runs at
     * setup, on retry, from refreshShopItems, after a status-6 update and when a buying countdown
     * ends.
     */
    public final void loadItems() {
        params = new HashMap();
        params.put("start", 0);
        params.put("limit", 10);
        params.put("type", "current");
        if (!TextUtils.isEmpty(liveId)) {
            params.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        String body = "";
        if (params != null && !params.isEmpty()) {
            HashMap m = new HashMap();
            m.put("from", params);
            body = JsonUtils.toJson(m);
        }
        RequestBody requestBody = RequestBodyFactory.create(body);
        HttpUtil.request(this, this.liveService.liveItemList(requestBody), new HttpResponse() {
            public void handleResult(UserCollections bean) {
                loadingView.setVisibility(View.GONE);
                if (bean == null || bean.result == null)
                    return;
                multiAdapter.setItems(bean.result);
                // Every successful reload repeats this branch. With taskScan set, startBrowseTimer
                // cancels the previous timer and counts from 30 seconds again; without it, the red
                // envelope is fetched again and restarts the price countdown.
                if (taskScan) {
                    lotteryTipView.setVisibility(View.VISIBLE);
                    startBrowseTimer();
                } else {
                    loadRedEnvelope();
                }
                titleView.setText("今日爆款");
            }

            @Override
            public void onFailure(HttpCode code) {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((UserCollections) o);
            }

        });
    }

    /**
     * A refresh replaces the rows and a load-more appends them. The spinner stops first, even for
     * a null page.
     */
    public final void handleAudienceResult(UserCollections bean, final boolean isRefresh) {
        finishLoading(isRefresh);
        if (bean != null) {
            if (isRefresh) {
                setItemsOrEmpty(bean.result);
            } else {
                appendItems(bean.result);
            }
            updateFooter(bean.hasNext);
        }
    }

    /**
     * hasNext also switches load-more, so the last page disables further loading.
     */
    public final void updateFooter(boolean hasNext) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setEnableLoadMore(hasNext);
        }
        if (!hasNext) {
            // Existing footers are removed before the footer is set, so the "no more" footer is
            // attached at most once across pages. footerView exists only in audience mode.
            this.listAdapter.removeAllFooterView();
            this.listAdapter.setFooterView(this.footerView);
        }
    }

    /**
     * Stops whichever spinner started the request: the refresh spinner for a first page, the
     * load-more spinner otherwise.
     */
    public void finishLoading(boolean fromRefresh) {
        if (fromRefresh) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
    }

    public void finishLoadMore() {
        if (this.refreshLayout != null) {
            this.refreshLayout.finishLoadMore();
        }
    }

    public void finishRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
    }


    public final void setItemsOrEmpty(List items) {

        if (this.listAdapter != null) {
            this.listAdapter.setHeaderAndEmpty(true);
            // A null or empty result is replaced by a new empty list, so the adapter always
            // receives a list object.
            if (items == null || items.isEmpty()) {
                this.listAdapter.setItems(new ArrayList());
            } else {
                this.listAdapter.setItems(items);
            }
        }
    }

    public final void appendItems(List items) {
        if (this.listAdapter != null) {
            this.listAdapter.addItems(items);
        }
    }


    /**
     * The scroll stops before the next page is appended, then loadAudience(false) advances offset
     * by one page.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (this.recyclerView != null) {
            this.recyclerView.stopScroll();
        }
        loadAudience(false);

    }

    /**
     * Sizes the bar to a share of the width left for it. progress is in ten-thousandths, so 2500
     * fills a quarter. The bar is visible only for non-zero progress, while the icon is always
     * made visible. LiveItemAdapter calls this on each type-1 bind after setting the text colour.
     */
    public final void updateProgress(View liveItemProgress, View progressView, ImageView progressIcon, int progress) {

        // progress is given in ten-thousandths; zero falls back to half width
        float progressWeight = 0.5f;
        if (progress != 0) {
            progressWeight = progress / 10000.0f;
        }

        // The subtracted margins add up to 231 dp. On a 1080 px screen at density 3 that leaves
        // 1080 − 693 = 387 px, and progress 2500 gives (int)(387 × 0.25) = 96 px.
        int totalWidth = (int) ((ViewUtils.getScreenWidth(activity) - ViewUtils.dp2px(activity, 7.0f) * 2 -
                ViewUtils.dp2px(activity, 85f) - ViewUtils.dp2px(activity, 10.0f) - ViewUtils.dp2px(activity, 8.0f) * 2
                - ViewUtils.dp2px(activity, 25f)
                - ViewUtils.dp2px(activity, 81f)) * progressWeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        layoutParams.width = totalWidth;
        progressView.setLayoutParams(layoutParams);

        if (progress != 0) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }

        progressIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Ten evenly spaced keyframes make the first animator slide in from −left to 0 within the
     * first ninth of its 2000 ms and hold. The second holds at 0 for 2000 ms. The third holds and
     * then slides out to −left over its last ninth of 1500 ms. Played in sequence, a message stays
     * about 5.5 s, and the end listener hides the layout.
     */
    public final void startPopupAnimation(int left) {

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(popupLayout,//获取动画对象
                "translationX", //获取属性对象
                -left, 0, 0, 0, 0, 0, 0, 0, 0, 0);//设置其移动的目标
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(popupLayout,
                "translationX", 0, 0);

        ObjectAnimator oa3 = ObjectAnimator.ofFloat(popupLayout,
                "translationX", 0, 0, 0, 0,
                0, 0, 0, 0, 0, -left);

        oa1.setDuration(2000);//动画持续时间
        oa2.setDuration(2000);
        oa3.setDuration(1500);

        popupAnimator = new AnimatorSet();
        popupAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popupLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        popupAnimator.playSequentially(oa1, oa2, oa3);
        popupAnimator.start();
    }

    /**
     * The price tip shows worth in the formatted text, and the countdown runs until endTime,
     * corrected by the stored clock offset. When the countdown ends, onPriceCountdownEnd hides the
     * tip.
     */
    public final void startCountdown() {
        priceTipLayout.setVisibility(View.VISIBLE);
        ViewUtils.setHtml(priceTipText, String.format("<font color='#FF3341'>%s元</font> 下单立减，", worth));
        // stored offset between server and device clocks
        long currentDelay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);

        long currentTs = System.currentTimeMillis();

        // For example, an endTime 2 hours after the device clock with a stored offset of 0 gives
        // 7,200,000 ms. That is under 86,400,000 ms, so the view shows hours, minutes and seconds
        // only; over 24 hours the days field is added.
        final long leftTime = DateUtils.parse(endTime, DateUtils.DEFAULT_FORMAT) - currentTs + currentDelay;

        if (leftTime > 24 * 60 * 60 * 1000) {
            DynamicConfig countdownConfig = (new DynamicConfig.Builder())
                    .setShowDay(true)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .build();
            countdownView.dynamicShow(countdownConfig);
        } else {
            DynamicConfig countdownConfig = (new DynamicConfig.Builder())
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .build();
            countdownView.dynamicShow(countdownConfig);
        }
        countdownView.start(leftTime);
        countdownView.setOnCountdownEndListener(cv -> onPriceCountdownEnd(cv));
    }

    private void onPriceCountdownEnd(CountdownView cv) {
        priceTipLayout.setVisibility(View.GONE);
    }

    /**
     * A message that arrives while the popup animates is dropped, not queued. The width is reset
     * to WRAP_CONTENT for the new text, and showPopup reads getWidth only after 300 ms, when a
     * layout pass has had time to run, so the slide distance matches the new width.
     */
    public void showPopupMessage(String iconUrl, String message) {

        if (popupAnimator != null && popupAnimator.isRunning()) {
            return;
        }
        ImageLoader.load(activity, iconUrl, avatarView);
        infoView.setText(message);
        popupLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopup();
            }
        }, 300);
    }

    private void showPopup() {
        popupLayout.setVisibility(View.VISIBLE);
        startPopupAnimation(popupLayout.getWidth());
    }

    /**
     * Counts down to buyingEndTime, corrected by the stored clock offset, showing seconds only.
     * For example, an end time 45 s ahead shows 45 and counts down from there. If the time has
     * already passed, the layout is hidden and no countdown starts.
     */
    public final void startBuyingCountdown(LinearLayout buyingCountdownLayout, CountdownView buyingCountdownView, long buyingEndTime) {
        long currentDelay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);

        long currentTs = System.currentTimeMillis();
        long leftTime = buyingEndTime - currentTs + currentDelay;
        if (leftTime > 0) {
            buyingCountdownLayout.setVisibility(View.VISIBLE);
            DynamicConfig countdownConfig = (new DynamicConfig.Builder())
                    .setShowHour(false)
                    .setShowMinute(false)
                    .setShowSecond(true)
                    .build();
            buyingCountdownView.dynamicShow(countdownConfig);
            buyingCountdownView.start(leftTime);
            buyingCountdownView.setOnCountdownEndListener(cv -> onBuyingCountdownEnd(buyingCountdownLayout, cv));
        } else {
            buyingCountdownLayout.setVisibility(View.GONE);
        }

    }

    /**
     * When the buying window closes the whole shop list is reloaded, so each row is rebound with
     * the statuses the server now returns.
     */
    private void onBuyingCountdownEnd(LinearLayout buyingCountdownLayout, CountdownView buyingCountdownView) {
        if (buyingCountdownLayout != null) {
            buyingCountdownLayout.setVisibility(View.GONE);
        }
        loadItems();
    }

    public void setPusher(DialogActionListener pusher) {
        this.pusher = pusher;
    }

    /**
     * Patches the shop row whose itemCode matches and rebinds it; other modes ignore the call.
     * Status 6 reloads the whole list instead. A status of 0 keeps the row's current status, while
     * prices, progress and the cut item id are always copied from the update.
     */
    public void updateItemStatus(String itemCode, LiveItemBean item) {
        if (TextUtils.equals(type, "shop")) {
            List<LiveItemBean> dataList = multiAdapter.getData();
            int pos = 0;
            for (int i = 0, size = dataList.size(); i < size; i++) {
                LiveItemBean bean = dataList.get(i);
                if (!TextUtils.equals(itemCode, bean.itemCode)) {
                    continue;
                }
                if (item.status == 6) {
                    refreshShopItems();
                    return;
                }
                if (item.status != 0) {
                    bean.status = item.status;
                }

                // Only a status-4 update carries a new buying end time; the adapter starts the
                // buying countdown for status 4.
                if (item.status == 4) {
                    bean.buyingEndTime = item.buyingEndTime;
                }
                // The pop tag is derived from the row's resulting status. If that status is 3, the
                // tag is rebuilt from diffPrice, so diffPrice "5" gives "立省5元"; otherwise the
                // update's buttonPopTag is copied.
                if (bean.status == 3) {
                    bean.buttonPopTag = "立省" + item.diffPrice + "元";
                } else {
                    bean.buttonPopTag = item.buttonPopTag;
                }

                if (!TextUtils.isEmpty(item.statusIcon)) {
                    bean.statusIcon = item.statusIcon;
                } else {
                    bean.statusIcon = "";
                }

                bean.progress = item.progress;
                bean.progressText = item.progressText;

                bean.wxSalePrice = item.wxSalePrice;
                bean.salePrice = item.salePrice;
                bean.diffPrice = item.diffPrice;
                bean.liveCutItemId = item.liveCutItemId;
                pos = i;
                break;
            }
            // If no row matches itemCode, pos stays 0 and the first row is rebound.
            multiAdapter.notifyItemChanged(pos);
        }
    }


    /**
     * Runs for 30 s with a tick each second. Any earlier timer is cancelled first, so only one
     * timer writes the tip at a time.
     */
    public final void startBrowseTimer() {
        if (browseTimer != null) {
            browseTimer.cancel();
        }
        browseTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 12,400 ms left shows 12.
                ViewUtils.setHtml(lotteryTipView, String.format("<font color='#000000'>浏览商品</font><font color='#ff3341'>%s</font><font color='#000000'>秒，</font><font color='#ff3341'>立得1个抽奖码</font>", millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
                if (pusher != null) {
                    pusher.onBrowseFinished();
                }
                browseFinished = true;
                ViewUtils.setHtml(lotteryTipView, "<font color='#000000'>浏览完成，恭喜你！</font><font color='#ff3341'>获得一个抽奖码</font>");

            }
        }.start();
    }

    @Override
    public int getDialogTheme() {
        return R.style.BottomDialogStyle;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    /**
     * Three quarters of the screen height plus the status bar. With a height of 2000 px and an 80
     * px status bar this is 3 × 2080 / 4 = 1560 px; shop mode adds 35 dp, which is 105 px at
     * density 3, for 1665 px.
     */
    @Override
    public int getDialogHeight() {
        int dialogHeight = (int) (3 * (ViewUtils.getScreenHeight(activity)
                + ViewUtils.getStatusBarHeight(activity)) / 4f);
        if (TextUtils.equals(type, "shop")) {
            dialogHeight += ViewUtils.dp2px(activity, 35f);
        }
        return dialogHeight;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    public boolean isBrowseFinished() {
        return browseFinished;
    }

    /**
     * Cancelling the browse timer on dismiss keeps it from notifying the pusher or writing the tip
     * after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (browseTimer != null) {
            browseTimer.cancel();
        }
    }

}
