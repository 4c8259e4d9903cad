/*
 * Shows the product list for a finished live session, under a title bar that fades in as the list
 * scrolls. interceptLoad builds the paging parameters from liveId and roomId. requestData nests
 * them under "from" and posts them through liveService. A usable result goes first to
 * showTotalCount, which attaches a header with the total count, and then to handleResult. The
 * anonymous adapter binds each row. Taps on a row or on its explain icon come back through
 * clickView, which opens the row's detailUrl or the icon's redirect and logs an analytics event
 * for the icon.
 */
package com.telnetor.android.ui.live.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.ImmersionHelper;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.analytics.AnalyticsTracker;

public class LivebackItemsFragment extends BaseRecyclerFragment<LiveItemBean> {
    /**
     * Read from the fragment arguments in initView, sent as a load parameter only when non-empty,
     * and put into both analytics events as it is, even when null.
     */
    public String liveId;
    /**
     * Its height is set in initStatus to the status bar height plus 50dp, so the title bar covers
     * the area under a transparent status bar.
     */
    public View titleLayout;
    public ImageView headerImage;
    /**
     * Its alpha follows the scroll position, from 0 at the top to 1 once the list has scrolled
     * past the threshold.
     */
    public View overlayView;
    /**
     * Inflated once in initView but not attached; showTotalCount adds it to the adapter as a
     * header the first time a result arrives.
     */
    public View headerView;
    @APIService
    LiveService liveService;
    /**
     * Optional room identifier, sent only when non-empty.
     */
    public String roomId;

    @Override
    public int getLayout() {
        return R.layout.fragment_liveback_items;
    }

    @Override
    public void requestData(boolean isRefresh) {
        // loadData runs interceptLoad first, so paramMap holds this live's parameters. With no
        // parameters the body is "{}". Otherwise the parameters are nested under "from",
        // e.g. {"from":{"start":0,"limit":10,"type":"before","liveId":...}}.
        String json = "{}";
        if (!paramMap.isEmpty()) {
            HashMap<String, Object> totalParams = new HashMap<>();
            totalParams.put("from", paramMap);
            json = JsonUtils.toJson(totalParams);
        }
        RequestBody params = RequestBodyFactory.create(json);

        HttpUtil.request(this, liveService.liveReviewItemList(params), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {
                // No paging offset needs rolling back here, because interceptLoad takes the next
                // start from the adapter's item count rather than from a counter.
                showErrorState();
            }

            @Override
            public void onSuccess(Object model) {
                handleCollections((UserCollections) model);
            }

            // If the model or its result is null, nothing happens: no error state is shown and the
            // list is left unchanged. The count is shown before handleResult so the header is
            // attached before the rows are updated.
            public void handleCollections(UserCollections model) {
                if (model != null && model.result != null) {
                    showTotalCount(model.total);      //更新全部商品个数
                    handleResult(model, isRefresh);
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        // The adapter starts with null data, and every row routes its clicks back to this
        // fragment's clickView.
        recyclerAdapter = new TelnetorAdapter(R.layout.liveback_list_item, null) {
            public void bindItem(BaseViewHolder holder, LiveItemBean model) {
                // The detail URL is stored as the row's plain tag; clickView reads it back as the
                // page to open when the view's id is item_layout.
                holder.itemView.setTag(model.detailUrl);
                holder.itemView.setOnClickListener(LivebackItemsFragment.this);

                final TextView tagView = (TextView) holder.getView(R.id.item_tag_tv);
                if (!TextUtils.isEmpty(model.tag)) {
                    tagView.setText(model.tag);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }

                final TextView numTipView = (TextView) holder.getView(R.id.item_numtip_tv);
                final TextView hotNumTipView = (TextView) holder.getView(R.id.item_hot_numtip_tv);
                // The hot style needs both isHot and a non-empty hotTipUrl; for example, isHot
                // true with an empty hotTipUrl falls back to the regular style. Both views are set
                // on every bind because row views are reused.
                if (!model.isHot || TextUtils.isEmpty(model.hotTipUrl)) {
                    // 常规显示样式
                    if (!TextUtils.isEmpty(model.showNum)) {
                        ViewUtils.setTextSafely(numTipView, model.showNum);
                        hotNumTipView.setVisibility(View.GONE);
                        numTipView.setVisibility(View.VISIBLE);
                    } else {
                        hotNumTipView.setVisibility(View.GONE);
                        numTipView.setVisibility(View.GONE);
                    }
                } else {
                    // 显示热门样式
                    numTipView.setVisibility(View.GONE);
                    hotNumTipView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.showNum)) {
                        ViewUtils.setTextSafely(hotNumTipView, model.showNum);
                    }
                    // The bitmap arrives asynchronously and becomes the background of the hot
                    // count view.
                    ImageLoader.loadBitmap(mContext, model.hotTipUrl, bitmap -> setHotTipBackground(hotNumTipView, bitmap));
                }

                final View statusBg = holder.getView(R.id.status_bg);
                final ImageView statusTv = (ImageView) holder.getView(R.id.status_tv);
                if (!TextUtils.isEmpty(model.statusIcon)) {
                    statusBg.setVisibility(View.VISIBLE);
                    statusTv.setVisibility(View.VISIBLE);
                    ImageLoader.loadIcon(mContext, model.statusIcon, statusTv);
                } else {
                    statusBg.setVisibility(View.GONE);
                    statusTv.setVisibility(View.GONE);
                }
                ImageView itemImage = (ImageView) holder.getView(R.id.item_image);
                if (!TextUtils.isEmpty(model.imageUrl)) {
                    ImageLoader.loadRounded(mContext, model.imageUrl, itemImage, 4);
                }
                TextView titleTv = (TextView) holder.getView(R.id.item_title);
                if (!TextUtils.isEmpty(model.title)) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(model.title);
                } else {
                    // INVISIBLE keeps the title's space in the layout, while the other fields use
                    // GONE and give up their space.
                    titleTv.setVisibility(View.INVISIBLE);
                }
                final TextView subTitleTv = (TextView) holder.getView(R.id.item_subtitle_tv);
                if (!TextUtils.isEmpty(model.subTitle)) {
                    subTitleTv.setVisibility(View.VISIBLE);
                    subTitleTv.setText(model.subTitle);
                } else {
                    subTitleTv.setVisibility(View.GONE);
                }
                TextView salePriceTv = (TextView) holder.getView(R.id.item_sale_price);
                if (!TextUtils.isEmpty(model.salePrice)) {
                    salePriceTv.setVisibility(View.VISIBLE);
                    ViewUtils.setTextSafely(salePriceTv, model.salePrice);
                } else {
                    salePriceTv.setVisibility(View.GONE);
                }
                final TextView marketPriceTv = (TextView) holder.getView(R.id.item_market_price);
                if (!TextUtils.isEmpty(model.marketPrice)) {
                    marketPriceTv.setVisibility(View.VISIBLE);
                    ViewUtils.setTextSafely(marketPriceTv, model.marketPrice);
                } else {
                    marketPriceTv.setVisibility(View.GONE);
                }
                final TextView grouponTv = (TextView) holder.getView(R.id.item_groupon_tv);
                if (!TextUtils.isEmpty(model.grouponNum)) {
                    grouponTv.setVisibility(View.VISIBLE);
                    ViewUtils.setTextSafely(grouponTv, model.grouponNum);
                } else {
                    grouponTv.setVisibility(View.GONE);
                }
                final TextView couponTv = (TextView) holder.getView(R.id.item_coupon_tv);
                if (!TextUtils.isEmpty(model.couponTag)) {
                    couponTv.setVisibility(View.VISIBLE);
                    couponTv.setText(model.couponTag);
                    // Coupon wins over group-buy: when both are set, the group-buy view shown by
                    // the block above is hidden again here, so that block must run first.
                    grouponTv.setVisibility(View.GONE); // 券和拼团只能显示一个
                } else {
                    couponTv.setVisibility(View.GONE);
                }

                final ImageView tipImage = (ImageView) holder.getView(R.id.item_points_tag);
                if (!TextUtils.isEmpty(model.explainIconUrl)) {
                    tipImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadIcon(mContext, model.explainIconUrl, tipImage);
                    tipImage.setOnClickListener(LivebackItemsFragment.this);
                    // The whole bean is kept under the key_value tag so clickView can read its
                    // redirect and item fields for the analytics event.
                    tipImage.setTag(R.id.key_value, model);
                } else {
                    tipImage.setVisibility(View.GONE);
                }
            }

            // A null bitmap leaves the view's current background as it is.
            private void setHotTipBackground(TextView hotNumTipView, Bitmap bitmap) {
                if (null != bitmap) {
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    hotNumTipView.setBackground(drawable);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Casts the library holder to the project's BaseViewHolder and the item to
                // LiveItemBean, so every item in the data must be a LiveItemBean.
                bindItem((BaseViewHolder) holder, (LiveItemBean) item);
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_55282828));
    }

    @Override
    public boolean interceptLoad(boolean isFresh) {
        // The map is rebuilt on every load with limit 10. A refresh starts at 0; a load-more
        // starts after the items already shown.
        paramMap = new HashMap<>();
        // For example, with 20 items already shown, a load-more asks for start 20 and limit 10.
        paramMap.put("start", isFresh ? 0 : recyclerAdapter.getData().size());
        paramMap.put("limit", 10);
        paramMap.put("type", "before");
        if (!TextUtils.isEmpty(liveId)) {
            paramMap.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            paramMap.put("roomId", roomId);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        int id = v.getId();
        switch (id) {
            case R.id.item_layout:
                // The tag is the detailUrl string stored in bindItem.
                String url = (String) v.getTag();
                goActionPage(url);
                break;
            case R.id.item_points_tag:
                LiveItemBean model = (LiveItemBean) v.getTag(R.id.key_value);
                if (model != null) {
                    // The redirect page is opened before the event is logged. liveId and redirect
                    // are always put into the event, even when null, while the item fields are
                    // added only when non-empty.
                    goActionPage(model.redirect);
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("liveId", liveId);
                    if (!TextUtils.isEmpty(model.itemCode)) {
                        params.put("itemCode", model.itemCode);
                    }
                    if (!TextUtils.isEmpty(model.itemType)) {
                        params.put("itemType", model.itemType);
                    }
                    if (!TextUtils.isEmpty(model.title)) {
                        params.put("itemTitle", model.title);
                    }
                    if (!TextUtils.isEmpty(model.detailUrl)) {
                        params.put("itemUrl", model.detailUrl);
                    }
                    params.put("redirect", model.redirect);
                    AnalyticsTracker.getInstance().trackEvent("live_playback_list_icon_click", params);
                }
                break;
        }
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The query key is set before the arguments are read, on the same view setup pass as
        // super.initView.
        queryKey = "gw/live/item/list.html";
        liveId = getArguments().getString("liveId");
        roomId = getArguments().getString("roomId");

        titleLayout = ViewUtils.findView(view, R.id.title_layout);
        overlayView = ViewUtils.findView(view, R.id.toolbar_overlay);
        headerImage = (ImageView) ViewUtils.findView(view, R.id.header_image);

        // Inflated with attachToRoot false, so it gets layout params suited to recyclerView but is
        // not added until showTotalCount runs.
        headerView = inflater.inflate(R.layout.liveback_items_header, recyclerView, false);
        // Must run after titleLayout and headerImage are found, because initStatus changes their
        // layout params.
        initStatus();

        // Starts fully transparent to match a scroll offset of 0.
        overlayView.setAlpha(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of the vertical scroll deltas since the listener was added, clamped at
            // 0. It stands in for the list's scroll offset.
            public int scrollY;
            public int alpha = 0;
            public float alphaFraction = 0;
            public int threshold = ViewUtils.dp2px(mContext, 70);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                if (scrollY < 0) {
                    scrollY = 0;
                }

                // For example, at a density of 3 the threshold is 210px; a scrollY of 105 gives a
                // fraction of 0.5, which becomes overlay alpha 0.5 and status bar alpha 127 (the
                // status bar takes 0–255, the overlay 0–1).
                if (scrollY <= threshold) {
                    alphaFraction = (float) scrollY / threshold;
                    if (alphaFraction < 0) {
                        alphaFraction = 0;
                    }
                    alpha = (int) (alphaFraction * 255);
                    overlayView.setAlpha(alphaFraction);
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                } else {
                    // Past the threshold, full opacity is applied only once; the alpha < 255 guard
                    // skips repeat calls on later scroll events. Scrolling back under the
                    // threshold reopens the fading branch.
                    if (alpha < 255) {
                        alpha = 255;
                        overlayView.setAlpha(1);
                        StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                    }
                }
            }
        });

        setPageTitle("直播回放");
        if (recyclerAdapter != null) {
            // The loading view acts as the empty view until the first data arrives.
            recyclerAdapter.setEmptyView(loadingView);
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        // Logs a page view carrying this session's liveId each time the view is set up.
        AnalyticsTracker.getInstance().trackEvent("live_playback_list_pv", params);
    }

    /**
     * The title bar height is 50dp plus the status bar height, e.g. 150px + 72px = 222px at a
     * density of 3. The back button and the header image are pushed below the status bar, and
     * refreshLayout starts below the title bar. The casts need back and headerImage to sit in a
     * RelativeLayout and refreshLayout in a FrameLayout; otherwise they throw ClassCastException.
     */
    public final void initStatus() {
        StatusBarUtils.applyTransparent(mContext, null);
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        int h = ViewUtils.dp2px(mContext, 50) + statusHeight;
        titleLayout.getLayoutParams().height = h;
        titleLayout.getLayoutParams().height = h;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back.getLayoutParams();
        params.topMargin = statusHeight;
        back.setLayoutParams(params);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        headerParams.topMargin = statusHeight;
        headerImage.setLayoutParams(headerParams);
        ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = h;
    }

    public final void showTotalCount(int total) {
        // The parent check keeps refreshes and load-mores from adding the header twice.
        if (headerView.getParent() == null) {
            recyclerAdapter.addHeaderView(headerView);
        }
        final TextView textView = (TextView) ViewUtils.findView(headerView, R.id.text_view);
        // For example, a total of 36 shows as "全部商品·36".
        final StringBuilder builder = new StringBuilder("全部商品");
        builder.append("·").append(total);
        textView.setText(builder);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turned off on every start, including each return to this screen.
        ImmersionHelper.setEnabled(false);
    }
}
