/*
 * Drives a two-column staggered home list that pages through a feed first and, once the feed
 * reports no next page, switches to a recommend list. fetchData chooses the path from isFeedMode
 * and abTestTag. Feed pages come from homeV6GoodsList. One A/B tag request then decides whether
 * recommend pages are fetched at all, and the tag and rankId ride along in each recommend request
 * that interceptLoad builds. Every page goes through showRecommendData into replaceItems or
 * appendItems, and the adapter from initAdapter binds each row by item type into a card layout.
 * loadData(true) resets all of this mode state.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.RecommendAbTestTagBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.RecommendFullItemBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.widget.SpacingSpan;
import com.telnetor.android.widget.TagLabelBinder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRecommendFragment2 extends BaseRecyclerFragment<IndexRecommendItemBean> {
    /**
     * Bounds height of the unit icon drawn left of a suggest card's price; initAdapter sets it
     * equal to iconHeight.
     */
    public int unitIconHeight = 0;

    @APIService
    UserService userService;
    @APIService
    HomeService homeService;

    /**
     * Background view inside headerView that applyBackgroundColor paints with a gradient; while it
     * is null, colour updates are skipped.
     */
    public View headerBgView;
    /**
     * Top margin for the title block of suggest and travel grid cards. Nothing in this class
     * assigns it beyond its initial 0.
     */
    public int suggestTopMargin = 0;
    /**
     * Set in initAdapter to itemWidth × 16 / 9, a portrait height: a 498 px column gives 885.
     */
    public int ratio16x9Height = 0;
    /**
     * Set in initAdapter to itemWidth × 1.6: a 498 px column gives 796.
     */
    public int ratio16x10Height = 0;
    /**
     * Lower bound for image heights computed from the image's aspect ratio: itemWidth × 0.742857,
     * so 369 for a 498 px column.
     */
    public int minImageHeight = 0;
    /**
     * Upper bound for computed image heights: itemWidth × 1.333333, so 664 for a 498 px column.
     */
    public int maxImageHeight = 0;
    /**
     * Fixed image height forced on every "suggest_item" card, whatever its aspect ratio: itemWidth
     * × 1.085714, so 540 for a 498 px column.
     */
    public int suggestImageHeight = 0;
    /**
     * 9 dp bounds width of the unit icon; setCompoundDrawables draws with these bounds as given.
     */
    public int unitIconWidth = 0;
    /**
     * 7 × 8 dp bounds for the cut-joined icon drawn left of a grid card's subtitle.
     */
    public int cutIconWidth = 0;
    public int cutIconHeight = 0;
    /**
     * Read from the "tab" argument in initView. It is sent with feed, tag and recommend requests
     * and prefixed to exposure keys.
     */
    public String tabName;

    /**
     * Multi-type adapter created in initAdapter. initView, showRecommendData and the item helpers
     * all assume it already exists.
     */
    public TelnetorMultiAdapter adapter;

    /**
     * Page counter shared by both modes. Feed mode increments it before building params, recommend
     * mode after, and each mode switch resets it to 1.
     */
    public int page = 1;
    /**
     * Items per page, sent as pageSize in both feed and recommend requests.
     */
    public int pageSize6 = 10;
    /**
     * Header row: added once in initView, re-added by showRecommendData when data arrives, removed
     * when the list ends up empty.
     */
    public View headerView;
    /**
     * End-of-list footer that setLoadMoreEnabled attaches or detaches according to hasNext and the
     * item count.
     */
    public View footerView;
    public TextView footerTextView;

    /**
     * Home data whose bgColorInfo colours the header; taken from the "jsonData" argument or from
     * refreshHeader.
     */
    public HomeIndexBean indexBean = null;

    /**
     * Scroll offsets that scrollToTop resets to 0.
     */
    public int scrollOffsetX = 0;
    public int scrollOffsetY = 0;
    /**
     * Custom font for non-zero like counts; a zero count falls back to the default typeface.
     */
    public Typeface typeface;

    /**
     * Bounds of the distance icon: 8 dp tall, and 20/24 of that wide.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Width of one grid column in pixels, used for image sizing, the height bounds and label
     * fitting.
     */
    public int itemWidth;
    /**
     * Told true once the first visible item in either column is past adapter position 0, and false
     * otherwise.
     */
    public PageRefreshListener scrollCallback;
    public SpaceItemDecorationNew itemDecoration;
    /**
     * True while feed pages are being loaded. The feed handler clears it when hasNext is false,
     * and loadData(true) sets it back.
     */
    public boolean isFeedMode = true;
    /**
     * Lets the first two goods or grid cards overlap the header through a negative top margin. It
     * is cleared when the recommend list has to start with no feed rows.
     */
    public boolean isOverlapEnabled = true;

    /**
     * Empty until requestAbTestTag answers. An empty value makes fetchData request the tag, "a"
     * stops further loading, and "c" prefixes recommend viewTypes.
     */
    public String abTestTag = "";
    /**
     * Ranking id from the last successful recommend response, echoed back in the next recommend
     * page's params.
     */
    public String rankId = "";
    /**
     * Screen width less 152 dp.
     */
    public int textMaxWidth = 0;
    /**
     * 3 dp gap added after each shown label from the second on when convertTagCard fits l2 labels
     * into the card.
     */
    public int tagSpacing = 0;


    /**
     * Fetches one recommend page with the paramMap that interceptLoad built, then marks and
     * appends the items. On the first recommend page it also adds the transition rows between the
     * feed and the recommend list.
     */
    public final void requestRecommendGoods() {
        String json = "";
        // With no params, an empty string is sent as the body rather than an empty "from" object.
        if (paramMap != null && !paramMap.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("from", paramMap);
            json = JsonUtils.toJson(params);
        }

        RequestBody body = RequestBodyFactory.create(json);

        // The request is bound to this fragment through HttpUtil; both the success and failure
        // callbacks touch the adapter and the views.
        HttpUtil.request(HomeRecommendFragment2.this, homeService.homeV6GoodsRecommend(body),//
                new HttpResponse<HomeRecemmendBean>() {
                    public void handleResponse(HomeRecemmendBean response) {
                        if (response != null) {
                            // Only code 200 counts as success; any other code goes to the error
                            // branch even when a body came back.
                            if (response.code == 200) {
                                // Kept so that interceptLoad sends it with the next recommend
                                // page.
                                rankId = response.rankId;
                                // interceptLoad increments page after building recommend params,
                                // so page is 2 while the response to the first recommend page is
                                // handled. This block therefore runs once per recommend sequence.
                                if (page == 2) {
                                    if (response.data != null && !response.data.isEmpty()) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("===");
                                        sb.append("multiAdapter.getItemCount()");
                                        sb.append("===");
                                        sb.append(adapter.getItemCount());
                                        sb = new StringBuilder();
                                        sb.append("===");
                                        sb.append("multiAdapter.getItemCount().size");
                                        sb.append("===");
                                        sb.append(adapter.getData().size());

                                        // The feed produced no rows, so the header overlap is
                                        // turned off and a type 8 full-width banner becomes the
                                        // first data row. The list then scrolls to position 1,
                                        // just below the header.
                                        if (adapter.getData().isEmpty()) {
                                            finishRefresh();
                                            isOverlapEnabled = false;
                                            RecommendFullItemBean fullItem = new RecommendFullItemBean();
                                            fullItem.setType(8);
                                            // These rows go straight into the adapter's backing
                                            // list, ahead of the page that showRecommendData
                                            // appends below.
                                            adapter.getData().add(fullItem);
                                            recyclerView.smoothScrollToPosition(1);
                                        }

                                        // A RecommendFullItemBean with its default type is
                                        // appended whether or not feed rows exist, so it always
                                        // sits before the first recommend item.
                                        RecommendFullItemBean fullItem = new RecommendFullItemBean();
                                        adapter.getData().add(fullItem);


                                        sb = new StringBuilder();
                                        sb.append("===");
                                        sb.append("multiAdapter.getItemCount()");
                                        sb.append("===");
                                        sb.append(adapter.getItemCount());

                                    } else {
                                        // The first recommend page is empty and nothing was shown
                                        // before, so the header goes and the empty view replaces
                                        // the list.
                                        if (adapter.getData().isEmpty()) {
                                            adapter.removeHeaderView(headerView);
                                            adapter.setEmptyView(emptyView);
                                        }
                                    }
                                }
                                // Switches the page container to the content view on every
                                // successful response, before the items are bound.
                                showOnlyView(v_content);
                                if (response.data != null && !response.data.isEmpty()) {
                                    // Restores the end-of-list text, because requestAbTestTag and
                                    // loadData can both reach this footer first.
                                    setFooterText("到底了，没有更多了～");
                                    for (IndexRecommendItemBean item : response.data) {
                                        // isRecommend makes convertItem and clickView log the
                                        // algorithm event names instead of the feed ones.
                                        item.isRecommend = true;

                                        // In group "c" each viewType gets the tag as a prefix, so
                                        // "goods_cut" becomes "c_goods_cut", the value that shows
                                        // the mask in convertTagCard.
                                        if (TextUtils.equals(abTestTag, "c")) {
                                            item.viewType = abTestTag + "_" + item.viewType;

                                        }
                                    }
                                }
                                // Always appended (refresh false), because recommend pages follow
                                // the feed rows already in the list.
                                showRecommendData(response, false);
                            } else {
                                // Stops the loading indicator, shows the error view only while the
                                // fragment is attached, and hands the code and message to the
                                // shared network error handler.
                                finishLoading();
                                if (isAdded()) {
                                    showErrorState();
                                }
                                NetCommonUtils.netWorkError(response.code, response.message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HomeRecemmendBean entity) {
                        handleResponse(entity);
                    }

                    @Override
                    public void onFailure(HttpCode errorCode) {
                        // Transport failure: finishLoading(true) ends loading, then the error view
                        // is shown if the fragment is still attached.
                        finishLoading(true);
                        if (isAdded()) {
                            showErrorState();
                        }
                    }
                });
    }

    /**
     * Asks the server which A/B group this tab's recommend list belongs to. The response decides
     * whether recommend pages are fetched, stopped, or treated as an error.
     */
    public final void requestAbTestTag() {
        Map<String, Object> commonParams = new HashMap<>();
        // Sent wrapped under "from", like the other request bodies, but only with the scene and
        // the tab.
        commonParams.put("recommendScene", "index");
        commonParams.put("tab", tabName);
        Map<String, Object> params = new HashMap<>();
        params.put("from", commonParams);
        String json = JsonUtils.toJson(params);
        RequestBody body = RequestBodyFactory.create(json);

        HttpUtil.request(HomeRecommendFragment2.this, homeService.homeV6GoodsRecommendAbTestTag(body),//
                new HttpResponse<RecommendAbTestTagBean>() {
                    public void handleResponse(RecommendAbTestTagBean response) {
                        if (response != null) {
                            // Stored before the branches below, so a null or empty tag leaves
                            // abTestTag empty and a later fetchData asks again.
                            abTestTag = response.abTestTag;

                            // "a" means this group gets no recommend list. Loading is closed. If
                            // feed rows exist, an empty page with hasNext false is shown, so
                            // setLoadMoreEnabled can add the end footer. Otherwise the header is
                            // removed and the empty view shown.
                            if (TextUtils.equals("a", response.abTestTag)) {
                                finishRefresh();
                                finishLoading(false);
                                HomeRecemmendBean emptyRecemmendBean = new HomeRecemmendBean();
                                emptyRecemmendBean.hasNext = false;
                                if (!adapter.getData().isEmpty()) {
                                    showRecommendData(emptyRecemmendBean, false);
                                } else {
                                    adapter.removeHeaderView(headerView);
                                    adapter.setEmptyView(emptyView);
                                }
                            } else if (TextUtils.isEmpty(response.abTestTag)) {
                                finishLoading();
                                if (isAdded()) {
                                    showErrorState();
                                }
                            } else {
                                // Restarts the recommend page count. With abTestTag now set, the
                                // next fetchData takes the requestRecommendGoods branch.
                                page = 1;
                                loadData(false);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(RecommendAbTestTagBean entity) {
                        handleResponse(entity);
                    }

                    @Override
                    public void onFailure(HttpCode errorCode) {
                        finishLoading(true);
                        if (isAdded()) {
                            showErrorState();
                        }
                    }
                });
    }

    /**
     * Type handed to the base fragment for response parsing: a ResponseEntity that wraps an
     * IndexRecommendBean.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    /**
     * Load entry point. In feed mode it requests the next feed page. In recommend mode it requests
     * the A/B tag first, then recommend pages, and sends no request at all for group "a".
     */
    @Override
    public void fetchData(final boolean refresh) {
        // The service is filled in through the annotation, so a load that runs before that happens
        // just shows the error view.
        if (homeService == null) {
            showErrorState();
            return;
        }

        // Same body shape as requestRecommendGoods: paramMap wrapped under "from", or an empty
        // string when there are no params.
        if (isFeedMode) {
            String json = "";
            if (paramMap != null && !paramMap.isEmpty()) {
                Map<String, Object> params = new HashMap<>();
                params.put("from", paramMap);
                json = JsonUtils.toJson(params);
            }

            RequestBody body = RequestBodyFactory.create(json);

            HttpUtil.request(HomeRecommendFragment2.this, homeService.homeV6GoodsList(body),//
                    new HttpResponse<HomeRecemmendBean>() {
                        public void handleResponse(HomeRecemmendBean response) {
                            if (response != null) {
                                if (response.code == 200) {
                                    // 展示数据
                                    showRecommendData(response, refresh);
                                    // The last feed page is shown first, then loading chains
                                    // straight into recommend mode with page reset to 1, so the
                                    // recommend rows follow the feed rows without any user action.
                                    if (!response.hasNext) {
                                        // feed exhausted, switch to the recommend list
                                        isFeedMode = false;
                                        page = 1;
                                        loadData(false);
                                    }
                                } else {
                                    if (isAdded()) {
                                        showErrorState();
                                    }

                                    // finishLoading gets the caller's refresh flag, so a failed
                                    // refresh and a failed load-more each end their own indicator.
                                    finishLoading(refresh);
                                    NetCommonUtils.netWorkError(response.code, response.message);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(HomeRecemmendBean entity) {
                            handleResponse(entity);
                        }

                        @Override
                        public void onFailure(HttpCode errorCode) {
                            finishLoading(refresh);
                            if (isAdded()) {
                                showErrorState();
                            }
                        }
                    });
        } else {
            // The first recommend-mode load only fetches the tag. requestAbTestTag then starts the
            // real page load.
            if (TextUtils.isEmpty(abTestTag)) {
                requestAbTestTag();
            } else if (!TextUtils.equals("a", abTestTag)) {
                requestRecommendGoods();
            }
        }
    }

    /**
     * Derives all pixel sizes from screen width and density, then builds the multi-type adapter
     * whose binding dispatches on item type to the convert methods below.
     */
    @Override
    public void initAdapter() {
        // Font for like counts in grid and today cards.
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dpToPx(mContext, 8f);
        // Keeps the distance icon at a 20:24 aspect ratio: at density 3, 8 dp is 24 px tall and 20
        // px wide.
        iconWidth = (int) (iconHeight * 20 / 24f);

        queryKey = "index/v4/recommend.html";

        // Column width: screen width less two 8 dp side paddings and four 3 dp gaps, halved. At
        // 1080 px and density 3 that is (1080 − 48 − 36) / 2 = 498.
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dpToPx(mContext, 8f) * 2 - ViewUtils.dpToPx(mContext, 3f) * 4) / 2;

        // 不同设计稿的比例
        ratio16x9Height = (int) (itemWidth * 16 / 9f);
        // Each of these is a fixed multiple of itemWidth, so every card size below scales with the
        // column width.
        suggestImageHeight = (int) (itemWidth * 1.0857143f);
        minImageHeight = (int) (itemWidth * 0.74285716f);
        maxImageHeight = (int) (itemWidth * 1.3333334f);
        ratio16x10Height = (int) (itemWidth * 1.6f);

        unitIconWidth = ViewUtils.dpToPx(mContext, 9f);
        unitIconHeight = iconHeight;
        cutIconWidth = ViewUtils.dpToPx(mContext, 7f);
        cutIconHeight = ViewUtils.dpToPx(mContext, 8f);
        // Screen width less 132 dp and 20 dp, 152 dp in all: 1080 − 456 = 624 px at density 3.
        textMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dpToPx(mContext, 132f) - ViewUtils.dpToPx(mContext, 20f);
        tagSpacing = ViewUtils.dpToPx(mContext, 3f);

        // Each row's bean's item type picks one of the layouts registered here; types sharing a
        // layout still get separate binding paths in convertItem.
        adapter = new TelnetorMultiAdapter(null) {


            {
                // Types 2 and 3 share one layout and one binder. Types 1 and 4 get a layout but no
                // case in convertItem's switch, so they only receive the base binding, the margins
                // and the click handling.
                addItemType(2, R.layout.list_item_base4);
                addItemType(3, R.layout.list_item_base4);
                addItemType(4, R.layout.list_item_base5);
                addItemType(10, R.layout.list_item_base3);
                addItemType(1, R.layout.banner_list_item_lay);
                addItemType(5, R.layout.list_item_goods);
                addItemType(7, R.layout.banner_list_item_lay2);
                addItemType(8, R.layout.banner_list_item_lay2_new);
                addItemType(11, R.layout.list_item_tag_card);

            }

            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity entity) {
                convertItem(holder, (IndexRecommendItemBean) entity);
            }

            // Sets common row properties first (top margin, click target, exposure tracking) and
            // then binds the type-specific content. The margins are recomputed on every bind
            // because holders are recycled.
            public void convertItem(BaseViewHolder holder,
                                    IndexRecommendItemBean item) {
                // Base binding runs before anything here, so the type-specific code below can
                // override what it sets.
                super.convert(holder, item);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder
                        .itemView.getLayoutParams();

                // Positions 1 and 2 are the first row under the header at position 0. A −140 dp
                // margin pulls those two cards up over the header background.
                if (isOverlapEnabled && (item.getItemType() == 5 || item.getItemType() == 2) && (holder.getAbsoluteAdapterPosition() == 1 || holder.getAbsoluteAdapterPosition() == 2)) {
                    layoutParams.topMargin = ViewUtils.dpToPx(mContext, -70f * 2);
                } else if (item.getItemType() == 8) {
                    layoutParams.topMargin = ViewUtils.dpToPx(mContext, -75f * 2);
                } else if (item.getItemType() == 7) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = ViewUtils.dpToPx(mContext, 10f);
                }


                // The fragment handles the click, and clickView reads the bean back from the tag
                // set on the next line.
                holder.itemView.setOnClickListener(HomeRecommendFragment2.this);
                holder.itemView.setTag(item);


                HashMap<String, Object> info = item.saInfo;
                if (info != null) {
                    // cellIndex is written into the bean's own map on each bind, so the exposure
                    // reports the row's current position.
                    info.put("cellIndex", holder.getAbsoluteAdapterPosition());
                    if (!item.isRecommend) {
                        // The exposure key is tab name plus distinctId, which separates the same
                        // item shown in different tabs.
                        AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_recommend_cell_pv", tabName + item.distinctId, item.saInfo);
                    } else {
                        AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", tabName + item.distinctId, item.saInfo);
                    }
                }


                // Types 7 and 8 only get full-span margins; they have no content binder here.
                switch (item.getItemType()) {
                    case 2:
                    case 3:
                        convertGridItem(holder, item);
                        break;
                    case 5:
                        convertGoodsItem(holder, item);
                        break;
                    case 7:
                    case 8:
                        setFullSpanMargins(holder, item);
                        break;
                    case 10:
                        convertTodayItem(holder, item);
                        break;
                    case 11:
                        convertTagCard(holder, item);
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        /**
         * 分割线
         */
        int verticalGap = ViewUtils.dpToPx(mContext, 10);
        // Row spacing decoration built from a 10 dp vertical gap and 4 dp; its meaning lives in
        // SpaceItemDecorationNew.
        itemDecoration = new SpaceItemDecorationNew(verticalGap, ViewUtils.dpToPx(mContext, 4f), 1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setBackgroundResource(R.drawable.nologingif_bg);
    }

    /**
     * Shared sink for feed and recommend pages: it reattaches the header when there is data, ends
     * loading, replaces or appends the items, and sets load-more from hasNext.
     */
    public void showRecommendData(HomeRecemmendBean response, boolean refresh) {
        if (!adapter.getData().isEmpty() || (response != null && response.data != null && !response.data.isEmpty())) {
            // getParent() is null only while the header is detached, so this never adds it twice.
            if (headerView.getParent() == null) {
                adapter.addHeaderView(headerView);
            }
        }
        // Loading is finished before the items change, which also covers the empty bean that
        // requestAbTestTag sends for group "a".
        finishLoading(refresh);
        if (response != null) {
            // A refresh replaces the whole list; otherwise the page is appended after removing
            // items already present.
            if (refresh) {
                replaceItems(response.data);
            } else {
                appendItems(response.data);
            }
            // hasNext false also attaches the end footer once enough rows exist (see
            // setLoadMoreEnabled).
            setLoadMoreEnabled(response.hasNext);
        }
    }

    /**
     * Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items between
     * spans to fill gaps, so cards keep their columns while scrolling.
     */
    @Override
    public void preInitView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

    }

    /**
     * Called with new home data: it scrolls to the top and triggers a pull refresh when a refresh
     * layout exists, then stores the bean and repaints the header gradient.
     */
    public void refreshHeader(HomeIndexBean bean) {

        if (refreshLayout != null) {
            recyclerView.smoothScrollToPosition(0);
            refreshLayout.autoRefresh();
        }
        if (bean != null) {
            this.indexBean = bean;
            applyBackgroundColor(bean.bgColorInfo);
        }

    }

    /**
     * Builds paramMap for the next request and advances page; returning false lets the load
     * continue.
     */
    @Override
    public boolean interceptLoad(final boolean isRefresh) {
        if (isFeedMode) {
            // A fresh map for each load, so keys from the other mode, such as abTestTag or rankId,
            // never carry into a feed request.
            paramMap = new HashMap<>();
            if (isRefresh) {
                // A feed refresh restarts at page 1; load-more advances page and the base class's
                // pageIndex together.
                page = 1;
            } else {
                page++;
                pageIndex += pageSize;
            }
            paramMap.put("page", page);
            paramMap.put("pageSize", pageSize6);
            if (!TextUtils.isEmpty(tabName)) {
                paramMap.put("tab", tabName);
            }
        } else {
            paramMap = new HashMap<>();
            // Recommend params use the current page and then advance it, so the first recommend
            // request sends page 1 and leaves page at 2.
            paramMap.put("page", page);
            paramMap.put("pageSize", pageSize6);
            paramMap.put("recommendScene", "index");
            paramMap.put("tab", tabName);
            // The tag is empty on the load that triggers requestAbTestTag, so that load's params
            // carry no tag.
            if (!TextUtils.isEmpty(abTestTag)) {
                paramMap.put("abTestTag", abTestTag);
            }
            // rankId is empty on the first recommend page and holds the previous response's value
            // after that.
            if (!TextUtils.isEmpty(rankId)) {
                paramMap.put("rankId", rankId);
            }
            page++;
        }

        return false;
    }

    /**
     * 设置到底了的文案
     *
     * @param text
     */
    public final void setFooterText(String text) {
        // Does nothing until initView has inflated the footer and found its text view.
        if (footerTextView != null) {
            footerTextView.setText(text);
        }
    }

    /**
     * Shows the error view through the adapter's empty slot; before initAdapter has run, the call
     * does nothing.
     */
    @Override
    public void showErrorState() {
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    /**
     * Binds a type 11 tag card: status badge, image at a clamped height, optional mask, title with
     * l1 tags, up to four l2 labels that must fit the card width, prices with discount tags, live
     * icon and seller row.
     */
    public void convertTagCard(BaseViewHolder helper, IndexRecommendItemBean item) {
        View holderIcView = helper.getView(R.id.holder_ic);
        ImageView holderIc = helper.getView(R.id.holder_ic_full);
        View holderFull = helper.getView(R.id.holder_lay_full);
        // 添加状态图片
        if (!TextUtils.isEmpty(item.statusIcon)) {
            // The badge frame and the image inside it are shown or hidden together.
            holderIcView.setVisibility(View.VISIBLE);
            holderFull.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.statusIcon, holderIc);
        } else {
            holderIcView.setVisibility(View.GONE);
            holderFull.setVisibility(View.GONE);
        }

        ImageView pic = helper.getView(R.id.item_image);

        // keep the image height within the allowed range
        if (item.height == 0) {
            // A zero imageWidth makes the float quotient infinite or NaN; the cast gives
            // Integer.MAX_VALUE or 0, which the clamp below turns into max or min. The result is
            // stored on the bean, so it is computed once per bean.
            try {
                item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
            } catch (Exception e) {
            }

            // With a 498 px column, an 800×600 image gives 373 and stays; a 600×200 one gives 166
            // and is raised to 369; a 400×800 one gives 996 and is capped at 664.
            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }

        // Applied on every bind, after the cached height, so suggest cards always use the fixed
        // height.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }

        // The height is set on the params object in place, before the image request, which gets
        // the same width and height.
        if (item.height > 0) {
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) pic.getLayoutParams();
            imageParams.height = item.height;
        }

        // 遮罩层
        View maskView = helper.getView(R.id.item_mask);

        ImageLoader.loadSized(mContext, item.imageUrl, pic, itemWidth, item.height, item.baseColor);


        // "c_goods_cut" only occurs in A/B group "c", where requestRecommendGoods prefixes the
        // viewType.
        if (!TextUtils.equals("c_goods_cut", item.viewType)) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }

        TextView distance = helper.getView(R.id.distance);
        TextView title = helper.getView(R.id.item_title);
        TextView labels1 = helper.getView(R.id.name_item);
        if (!TextUtils.isEmpty(item.title)) {
            title.setText(item.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        // Width the l2 labels may fill: the column less 16 dp, 450 px for a 498 px column at
        // density 3.
        int tagEffectWidth = itemWidth - ViewUtils.dpToPx(mContext, 16f);
        int totalLabelWidth = 0;

        View labelLayout = helper.getView(R.id.name_layout);
        TextView label1 = helper.getView(R.id.name1);
        TextView label2 = helper.getView(R.id.name2);
        TextView label3 = helper.getView(R.id.name3);
        TextView label4 = helper.getView(R.id.name4);

        // All labels start hidden on each bind, so a recycled holder never keeps labels from its
        // previous item.
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label3.setVisibility(View.GONE);
        label4.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);

        // Tags are only built while tv1Config is null.
        if(item.tv1Config == null) {

            List<TagConfig> tagConfigs = new ArrayList<>();
            // 渲染tag
            if (item.tagModel != null) {
                // l1 tags are drawn inline in the title, each one either as an image or as a
                // gradient text badge.
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> itemList = item.tagModel.l1Tags;
                    for (int i = 0; i < itemList.size(); i++) {
                        TagModeBean.DetailTagBean iconTag = itemList.get(i);

                        // 优先生成图片配置
                        if (!TextUtils.isEmpty(iconTag.icon)) {
                            // When a tag has an icon, the image form wins and the name is ignored;
                            // a tag with neither icon nor name adds nothing.
                            TagConfig tag2 = new TagConfig(com.view.text.config.Type.URL);
                            tag2.setImageUrl(iconTag.icon);
                            tag2.setMarginRight(ViewUtils.dpToPx(mContext, 3f));
                            // Tags are sized to the title's text size, so they line up with the
                            // title line.
                            tag2.setImageHeight((int) title.getTextSize());
                            TextViewExKt.addTag(title, tag2);
                        } else if (!TextUtils.isEmpty(iconTag.name)) {
                            TagConfig tag = new TagConfig(com.view.text.config.Type.TEXT);
                            tag.setText(iconTag.name);
                            tag.setHeight((int) title.getTextSize());
                            tag.setRadius(ViewUtils.dpToPx(mContext, 3f));
                            tag.setTextSize(ViewUtils.spToPx(mContext, 9f));
                            tag.setTopPadding(2);
                            tag.setBottomPadding(4);
                            tag.setMarginRight(ViewUtils.dpToPx(mContext, 3f));
                            // 渐变
                            tag.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tag.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(title, tag);
                        }
                    }
                }

                // The label row is shown as soon as any l2 tag exists, even if later labels do not
                // fit.
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> itemList = item.tagModel.l2Tags;
                    labelLayout.setVisibility(View.VISIBLE);
                    int i = 0;
                    // show up to four labels while they fit into the card width
                    for (TagModeBean.DetailTagBean iconTag : itemList) {
                        // i counts tags from 1, so i − 1 is the zero-based slot; tags past the
                        // fourth match no slot and are ignored.
                        i++;
                        if (i - 1 == 0) {
                            ViewUtils.setText(label1, iconTag.name);
                            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns
                            // the text's natural width.
                            label1.measure(0, 0);
                            totalLabelWidth += label1.getMeasuredWidth();
                            StringBuilder sb = new StringBuilder();
                            sb.append("==");
                            sb.append("label1");
                            sb.append("=");
                            sb.append(label1.getMeasuredWidth());
                            // The first label is always shown, even when it is wider than the
                            // card, and no spacing is counted after it.
                            label1.setVisibility(View.VISIBLE);
                        }
                        if (i - 1 == 1) {
                            ViewUtils.setText(label2, iconTag.name);
                            label2.measure(0, 0);
                            StringBuilder sb = new StringBuilder();
                            sb.append("==");
                            sb.append("label2");
                            sb.append("=");
                            sb.append(label2.getMeasuredWidth());
                            totalLabelWidth += label2.getMeasuredWidth();
                            // With 450 px available and 9 px spacing: label1 200 and label2 180
                            // make 380 + 9 ≤ 450, so label2 shows and the total becomes 389. A 100
                            // px label3 reaches 489 + 9 > 450, so the loop stops and label3 stays
                            // hidden.
                            if (totalLabelWidth + tagSpacing > tagEffectWidth) {
                                break;
                            }
                            totalLabelWidth += tagSpacing;
                            label2.setVisibility(View.VISIBLE);
                        }
                        if (i - 1 == 2) {
                            ViewUtils.setText(label3, iconTag.name);
                            label3.measure(0, 0);
                            StringBuilder sb = new StringBuilder();
                            sb.append("==");
                            sb.append("label3");
                            sb.append("=");
                            sb.append(label3.getMeasuredWidth());
                            totalLabelWidth += label3.getMeasuredWidth();
                            if (totalLabelWidth + tagSpacing > tagEffectWidth) {
                                break;
                            }
                            totalLabelWidth += tagSpacing;
                            label3.setVisibility(View.VISIBLE);
                        }
                        if (i - 1 == 3) {
                            ViewUtils.setText(label4, iconTag.name);
                            label4.measure(0, 0);
                            StringBuilder sb = new StringBuilder();
                            sb.append("==");
                            sb.append("label4");
                            sb.append("=");
                            sb.append(label4.getMeasuredWidth());
                            totalLabelWidth += label4.getMeasuredWidth();
                            if (totalLabelWidth + tagSpacing > tagEffectWidth) {
                                break;
                            }
                            totalLabelWidth += tagSpacing;
                            label4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // A stored image config keeps whatever labels1 already shows; otherwise the cached label
        // text is used, and with neither the view is hidden.
        if (item.listConfig != null) {
            labels1.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.lables)) {
            ViewUtils.setText(labels1, item.lables);
            labels1.setVisibility(View.VISIBLE);
        } else {
            labels1.setVisibility(View.GONE);
        }

        TextView price = helper.getView(R.id.item_price);

        if (!TextUtils.isEmpty(item.price)) {
            price.setVisibility(View.VISIBLE);
            ViewUtils.setText(price, item.price);
            price.measure(0, 0);
            price.getMeasuredWidth();
        } else {
            price.setVisibility(View.GONE);
        }
        TextView yzPrice = helper.getView(R.id.yz_price);
        TextView yzTitle = helper.getView(R.id.yz_title);
        LinearLayout discountTagView = helper.getView(R.id.layout_discount_tag);

        // tag文本
        String tag1 = "";
        // Only the first l4 and first l5 tag names feed the discount view; a missing list leaves
        // its string empty.
        String tag2 = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                tag1 = item.tagModel.l4Tags.get(0).originName;
            }
            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                tag2 = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(discountTagView, tag1, tag2, yzTitle, yzPrice);

        ImageView livePic = helper.getView(R.id.holder_ic_live);
        // 直播ic
        if (!TextUtils.isEmpty(item.liveIcon)) {
            // The live icon loads only when a URL is present; otherwise the view is hidden, so a
            // recycled holder never keeps the previous icon.
            livePic.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.liveIcon, livePic);
        } else {
            livePic.setVisibility(View.GONE);
        }

        /**
         * 头像部分
         */
        RelativeLayout holderLayout = helper.getView(R.id.user_layout);
        // The seller row depends on the nickname alone; the avatar and online dot are set only
        // inside this branch.
        if (!TextUtils.isEmpty(item.sellerNick)) {
            holderLayout.setVisibility(View.VISIBLE);
            CircleImageView holderPic = helper.getView(R.id.user_pic);
            TextView holderTitle = helper.getView(R.id.user_title);
            View onlineView = helper.getView(R.id.user_online);

            if (item.sellerOnline) {
                onlineView.setVisibility(View.VISIBLE);
            } else {
                onlineView.setVisibility(View.GONE);
            }

            holderTitle.setText(item.sellerNick);
            ImageLoader.load(mContext, item.sellerIcon, holderPic);

        } else {
            holderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the base behaviour, manages the end footer: it is attached only when no page is left
     * and the adapter has at least 4 items, and removed otherwise.
     */
    @Override
    public void setLoadMoreEnabled(boolean enable) {
        super.setLoadMoreEnabled(enable);
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("=");
            sb.append("loadMoreEable");
            sb.append("=");
            sb.append("=getItemCount");
            sb.append("==");
            sb.append(adapter.getItemCount());
            if (!enable) {
                // With fewer than 4 items, for example a header and two cards, the end footer is
                // removed rather than shown under a short list.
                if (adapter.getItemCount() >= 4) {
                    // The parent check keeps the footer from being added twice across repeated
                    // calls.
                    if (footerView.getParent() == null) {
                        adapter.addFooterView(footerView);
                    }
                } else {
                    adapter.removeFooterView(footerView);
                }
            } else {
                adapter.removeFooterView(footerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the clip view's width once, in a single step, to the given fraction of the background's
     * current width, and shows the prize image.
     */
    public static void animateProgressWidth(View progressBg, float progressFraction,
                                            View progressClip, ImageView progressPic) {
        int totalWidth = progressBg.getWidth();
        // A 300 px background at 0.4 gives a 120 px clip. Before layout the width is 0, which is
        // why animateWidthDelayed defers this call.
        int cutWidth = (int) (totalWidth * progressFraction);

        RelativeLayout.LayoutParams paramsL = (RelativeLayout.LayoutParams) progressClip.getLayoutParams();
        paramsL.width = cutWidth;
        progressClip.setLayoutParams(paramsL);
        progressPic.setVisibility(View.VISIBLE);
    }

    /**
     * Binds a type 5 goods card: status badge, clamped image, distance and title, l1 tags in the
     * title, l2 labels joined into one line that fits the card, prices, discount tags, a cut-price
     * progress bar and the seller row.
     */
    public void convertGoodsItem(BaseViewHolder helper, IndexRecommendItemBean item) {


        View holderIcView = helper.getView(R.id.holder_ic);
        ImageView holderIc = helper.getView(R.id.holder_ic_full);
        View holderFull = helper.getView(R.id.holder_lay_full);
        // 添加状态图片
        if (!TextUtils.isEmpty(item.statusIcon)) {
            holderIcView.setVisibility(View.VISIBLE);
            holderFull.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.statusIcon, holderIc);
        } else {
            holderIcView.setVisibility(View.GONE);
            holderFull.setVisibility(View.GONE);
        }

        ImageView pic = helper.getView(R.id.item_image);

        // keep the image height within the allowed range
        if (item.height == 0) {
            try {
                item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
            } catch (Exception e) {
            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }


        }

        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }


        if (item.height > 0) {
            // The image here sits in a RelativeLayout, unlike the FrameLayout in the tag and grid
            // cards, so the params cast differs.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
            imageParams.height = item.height;
        }

        ImageLoader.loadSized(mContext, item.imageUrl, pic, itemWidth, item.height, item.baseColor);

        TextView distance = helper.getView(R.id.distance);
        TextView title = helper.getView(R.id.item_title);
        TextView labels1 = helper.getView(R.id.name_item);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
        // iconWidth × iconHeight first.
        Drawable drawable = getResources().getDrawable(R.drawable.distance_ic);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        distance.setCompoundDrawables(drawable, null, null, null);
        distance.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 3));
        if (!TextUtils.isEmpty(item.location)) {
            ViewUtils.setText(distance, item.location);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.title)) {
            title.setText(item.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        int tagEffectWidth = itemWidth - ViewUtils.dpToPx(mContext, 16f);
        // l2 labels are built only while tv1Config is null; the joined text is cached on the bean.
        if(item.tv1Config == null) {
            List<TagConfig> tagConfigs = new ArrayList<>();
            StringBuilder totalLabels = new StringBuilder();
            // 渲染tag
            if (item.tagModel != null) {
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> itemList = item.tagModel.l1Tags;
                    for (int i = 0; i < itemList.size(); i++) {
                        TagModeBean.DetailTagBean iconTag = itemList.get(i);

                        // 优先生成图片配置
                        if (!TextUtils.isEmpty(iconTag.icon)) {
                            TagConfig tag2 = new TagConfig(com.view.text.config.Type.URL);
                            tag2.setImageUrl(iconTag.icon);
                            tag2.setMarginRight(ViewUtils.dpToPx(mContext, 3f));
                            tag2.setImageHeight((int) title.getTextSize());
                            TextViewExKt.addTag(title, tag2);
                        } else if (!TextUtils.isEmpty(iconTag.name)) {
                            TagConfig tag = new TagConfig(com.view.text.config.Type.TEXT);
                            tag.setText(iconTag.name);
                            tag.setHeight((int) title.getTextSize());
                            tag.setRadius(ViewUtils.dpToPx(mContext, 3f));
                            tag.setTextSize(ViewUtils.spToPx(mContext, 9f));
                            tag.setTopPadding(2);
                            tag.setBottomPadding(4);
                            tag.setMarginRight(ViewUtils.dpToPx(mContext, 3f));
                            // 渐变
                            tag.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tag.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(title, tag);
                        }
                    }
                }

                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> itemList = item.tagModel.l2Tags;
                    float tagsTotalLayoutWidth = 0f;
                    // join label texts while they fit into the card width
                    for (TagModeBean.DetailTagBean iconTag : itemList) {
                        // The first showBoth tag takes over labels1: its name becomes the text,
                        // its icon is appended as an image tag and kept in listConfig, and the
                        // loop stops.
                        if (iconTag.showBoth) {
                            if (!TextUtils.isEmpty(iconTag.name)) {
                                ViewUtils.setText(labels1, iconTag.name);
                            }

                            if (!TextUtils.isEmpty(iconTag.icon)) {
                                TagConfig tag2 = new TagConfig(com.view.text.config.Type.URL);
                                tag2.setImageUrl(iconTag.icon);
                                tag2.setMarginRight(ViewUtils.dpToPx(mContext, 3f));
                                tag2.setImageHeight((int) title.getTextSize());
                                TextViewExKt.addTag(labels1, tag2);
                                item.listConfig = tag2;
                            }
                            break;
                        }
                        // 如果文字为空不添加
                        if (TextUtils.isEmpty(iconTag.name)) {
                            // Tags without text are skipped without ending the loop.
                            continue;
                        }
                        // Text is measured with a 12 dp paint rather than with the view, so
                        // fitting does not depend on the view's current state.
                        TextPaint tp = new TextPaint();
                        tp.setTextSize(ViewUtils.dpToPxFloat(mContext, 12f));

                        CharSequence tagText;
                        if (!TextUtils.isEmpty(totalLabels.toString())) {
                            // Html.fromHtml strips markup, so only the visible text is measured.
                            tagText = Html.fromHtml(iconTag.name, null, new HtmlTagHandler());
                        } else {
                            tagText = Html.fromHtml(iconTag.name, null, new HtmlTagHandler());
                        }
                        float tagTextWidth = tp.measureText(tagText, 0, tagText.length());
                        if (!TextUtils.isEmpty(totalLabels.toString())) {
                            // A separating space is counted for every tag after the first.
                            tagTextWidth = tagTextWidth + tp.measureText(" ", 0, 1);
                        }
                        // The whole joined line is re-measured after each tag. With 450 px
                        // available, a joined width of 400 and a 60 px tag plus space makes 460,
                        // so that tag and all later ones are dropped.
                        if (tagsTotalLayoutWidth + tagTextWidth < tagEffectWidth) {
                            if (!TextUtils.isEmpty(totalLabels.toString())) {
                                totalLabels.append(" ");
                            }
                            totalLabels.append(iconTag.name);
                            CharSequence whiteText;
                            whiteText = Html.fromHtml(totalLabels.toString(), null, new HtmlTagHandler());
                            tp.setTextSize(ViewUtils.dpToPxFloat(mContext, 12f));
                            tagsTotalLayoutWidth = tp.measureText(whiteText, 0, whiteText.length());
                        } else {
                            break;
                        }
                    }
                    // Cached on the bean, so the display code below can show the joined line even
                    // when tagModel is missing.
                    item.lables = totalLabels.toString();

                }
            }
        }


        if (item.listConfig != null) {
            labels1.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.lables)) {
            ViewUtils.setText(labels1, item.lables);
            labels1.setVisibility(View.VISIBLE);
        } else {
            labels1.setVisibility(View.GONE);
        }

        TextView price = helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            price.setVisibility(View.VISIBLE);
            ViewUtils.setText(price, item.price);
            price.measure(0, 0);
            price.getMeasuredWidth();
        } else {
            price.setVisibility(View.GONE);
        }

        TextView yzPrice = helper.getView(R.id.yz_price);
        TextView yzTitle = helper.getView(R.id.yz_title);
        LinearLayout discountTagView = helper.getView(R.id.layout_discount_tag);

        // tag文本
        String tag1 = "";
        String tag2 = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                tag1 = item.tagModel.l4Tags.get(0).originName;
            }
            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                tag2 = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(discountTagView, tag1, tag2, yzTitle, yzPrice);

        View progressLay = helper.getView(R.id.cut_layout);

        // 大砍价特殊处理
        if (TextUtils.equals("goods_cut", item.viewType)) {
            // The progress bar shows only for "goods_cut" cards with a positive progress; every
            // other card hides it.
            if (item.cutProgress > 0) {
                TextView cutText = helper.getView(R.id.cut_text);
                View cutIc = helper.getView(R.id.progress_cut);
                View cutClip = helper.getView(R.id.progress_clip);
                ImageView cutPic = helper.getView(R.id.prize_pic);
                progressLay.setVisibility(View.VISIBLE);
                ImageLoader.loadOriginal(mContext, "https://static.shop.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1", cutPic);
                // The clip width depends on the measured bar width, so it is set after a delay
                // rather than during binding.
                animateWidthDelayed(cutIc, cutClip, cutPic, item.cutProgress);
            } else {
                progressLay.setVisibility(View.GONE);
            }
        } else {
            progressLay.setVisibility(View.GONE);
        }


        /**
         * 头像部分
         */
        RelativeLayout holderLayout = helper.getView(R.id.user_layout);
        if (!TextUtils.isEmpty(item.sellerNick)) {
            holderLayout.setVisibility(View.VISIBLE);
            CircleImageView holderPic = helper.getView(R.id.user_pic);
            TextView holderTitle = helper.getView(R.id.user_title);
            View onlineView = helper.getView(R.id.user_online);

            if (item.sellerOnline) {
                onlineView.setVisibility(View.VISIBLE);
            } else {
                onlineView.setVisibility(View.GONE);
            }

            holderTitle.setText(item.sellerNick);
            ImageLoader.load(mContext, item.sellerIcon, holderPic);

        } else {
            holderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 100 ms, so the bar has been laid out and getWidth returns its real width.
     */
    public final void animateWidthDelayed(View progressBg, View progressClip, ImageView progressPic, float cutProgress) {
        progressBg.postDelayed(() -> animateProgressWidth(progressBg, cutProgress, progressClip, progressPic), 100L);
    }

    /**
     * Gives the helper classes in this package access to the host's activity context; all three
     * return the same mContext.
     */
    public static BaseActivity getFragmentActivity(HomeRecommendFragment2 host) {
        return host.mContext;
    }

    public static BaseActivity getBitmapContextActivity(HomeRecommendFragment2 host) {
        return host.mContext;
    }

    public static BaseActivity getGlideActivity(HomeRecommendFragment2 host) {
        return host.mContext;
    }

    /**
     * Wraps the loaded bitmap with explicit bounds, because setCompoundDrawables draws with the
     * bounds as given.
     */
    private void applyUnitIcon(TextView container, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(HomeRecommendFragment2.this.mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, unitIconWidth, unitIconHeight);
        container.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as applyUnitIcon, sized for the cut-joined icon.
     */
    private void applyCutJoinedIcon(TextView text, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(HomeRecommendFragment2.this.mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, cutIconWidth, cutIconHeight);
        text.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Binds a type 10 card. Every card gets a clamped image and an optional play icon. Only
     * "today_recommend" cards also get the blurred tag backdrop, a date with an icon, location,
     * description and author/like row.
     */
    public void convertTodayItem(BaseViewHolder helper,
                                 IndexRecommendItemBean item) {

        ImageView todayIc = helper.getView(R.id.item_image);
        // keep the image height within the allowed range
        if (item.height == 0) {
            try {
                item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
            } catch (Exception e) {
            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }

        }
        View placeView = helper.getView(R.id.play_icon);
        // mediaType 1 shows the play icon over the image.
        if (item.mediaType == 1) {
            placeView.setVisibility(View.VISIBLE);
        } else {
            placeView.setVisibility(View.GONE);
        }
        if (item.height > 0) {
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) todayIc.getLayoutParams();
            imageParams.height = item.height;
        }

        ImageLoader.loadSized(mContext, item.imageUrl, todayIc, itemWidth, item.height, item.baseColor);


        // Other viewTypes hide all the today-specific sections in the else branch at the end.
        if (TextUtils.equals("today_recommend", item.viewType)) {

            helper.setGone(R.id.desc, true);

            if (helper.getView(R.id.tag_lay) != null) {
                LinearLayout topContainer = helper.getView(R.id.tag_lay);
                ImageView topPic = helper.getView(R.id.top_pic);
                View alphaView = helper.getView(R.id.alpha_place);
                // Clears the previous item's backdrop, so a recycled holder never shows it while
                // the new blur loads.
                topPic.setImageDrawable(null);

                // blurred background is sized after the tag layout has been measured
                topContainer.post(new PostLayoutImageTask(HomeRecommendFragment2.this, topContainer, topPic, alphaView, item));
            }


            TextView todayDate = helper.getView(R.id.sub_date);
            // extInfo decides between the date section and the tag/sub-info sections.
            if (item.extInfo != null) {
                helper.setGone(R.id.layout_tags, true);
                helper.setGone(R.id.layout_sub_info, true);
                if (!TextUtils.isEmpty(item.extInfo.nowDays)) {
                    todayDate.setVisibility(View.VISIBLE);
                    Typeface dateTypeface = ViewUtils.getTypeface(mContext, "AlternateBold.ttf");
                    todayDate.setTypeface(dateTypeface);
                    // "12 Mon" becomes "12 . Mon". The dot at index 3 is drawn as the date icon,
                    // and the spaces at 2 and 4 get 2 dp spacing spans on either side.
                    if (item.extInfo.nowDays.contains(" ")) {
                        String text = item.extInfo.nowDays.replaceFirst(" ", " . ");
                        SpannableStringBuilder builder = new SpannableStringBuilder(text);
                        Logger.info(text);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.nowic_date);
                        if (drawable != null) {
                            // CenteredImageSpan draws within the drawable's bounds, so they are set to
                            // its intrinsic size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        builder.setSpan(new SpacingSpan(ViewUtils.dpToPxFloat(mContext, 2f)), text.indexOf(".") - 1, text.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new CenteredImageSpan(drawable), text.indexOf("."), text.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new SpacingSpan(ViewUtils.dpToPxFloat(mContext, 2f)), text.indexOf(".") + 1, text.indexOf(".") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        todayDate.setText(builder);
                    } else {
                        todayDate.setText(item.extInfo.nowDays);
                    }
                } else {
                    todayDate.setVisibility(View.GONE);
                }
            } else {
                helper.setGone(R.id.layout_sub_info, false);
                helper.setGone(R.id.layout_tags, false);
            }


            // 添加位置
            TextView location = helper.getView(R.id.layout_location);
            if (!TextUtils.isEmpty(item.location)) {
                ViewUtils.setText(location, item.location);
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }


            TextView descTitle = helper.getView(R.id.main_desc);
            if (!TextUtils.isEmpty(item.title)) {
                descTitle.setVisibility(View.VISIBLE);
                descTitle.setText(item.title);
            } else if (!TextUtils.isEmpty(item.comment)) {
                descTitle.setVisibility(View.VISIBLE);
                descTitle.setText(item.comment);
            } else {
                descTitle.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(item.authorName)) {
                CircleImageView holderPic = helper.getView(R.id.today_author_pic);

                // honorLevel 1 shows the V badge on the avatar; any other value clears it on the
                // recycled view.
                if (item.honorLevel == 1) {
                    holderPic.setVTag(true, 7);//头像加V标识
                } else {
                    holderPic.setVTag(false, 7);
                }

                ImageLoader.load(mContext, item.authorIcon, holderPic);

                LinearLayout likeContainer = helper.getView(R.id.today_layout_like);
                ImageView likeView = helper.getView(R.id.holder_like_ic);
                TextView likePic = helper.getView(R.id.holder_like_pic);

                helper.setText(R.id.today_author_name, item.authorName);


                // A zero count shows the fixed text label in the default typeface; a positive
                // count shows digits in the custom font.
                if (item.likeNum == 0) {
                    likePic.setText("赞");
                    likePic.setTypeface(null);
                } else {
                    likePic.setTypeface(typeface);
                    likePic.setText("" + item.likeNum);
                }

                if (item.like) {
                    likeView.setSelected(true);
                } else {
                    likeView.setSelected(false);
                }
                // The container carries the bean in its tag; clickView routes its click to
                // toggleLike.
                likeContainer.setOnClickListener(this);
                likeContainer.setTag(item);
                holderPic.setVisibility(View.VISIBLE);
                likeContainer.setVisibility(View.VISIBLE);
                helper.setGone(R.id.today_author_name, true);
            } else {
                helper.setGone(R.id.today_author_pic, false);
                helper.setGone(R.id.today_author_name, false);
                helper.setGone(R.id.today_layout_like, false);
            }
        } else {
            helper.setGone(R.id.desc, false);
            helper.setGone(R.id.layout_location, false);
            helper.setGone(R.id.layout_tags, false);
            helper.setGone(R.id.layout_sub_info, false);
        }
    }

    /**
     * Binds type 2 and 3 grid cards. Image, badges, title, subtitle, distance, author/like and
     * dislike button are set first; then "suggest_item" cards swap the author row for a price
     * block with location tags, and "travel" cards show a travel location.
     */
    public void convertGridItem(BaseViewHolder helper,
                                IndexRecommendItemBean item) {
        ImageView pic = helper.getView(R.id.item_image);

        // limit the image height
        if (item.height == 0) {
            try {
                item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
            } catch (Exception e) {
            }

            // Only an upper bound applies to grid images; an aspect-derived height below
            // minImageHeight is kept as it is.
            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            }
        }

        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }

        if (item.height > 0) {
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) pic.getLayoutParams();
            imageParams.height = item.height;
        }
        ImageLoader.loadSized(mContext, item.imageUrl, pic, itemWidth, item.height, item.baseColor);


        ImageView icMark = helper.getView(R.id.mark_ic);
        CardView card = helper.getView(R.id.mark_card);
        // 品牌图标的逻辑
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) card.getLayoutParams();
        // The brand icon shows only with a URL, and the mark card moves down 4 dp to make room for
        // it.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            icMark.setVisibility(View.VISIBLE);
            titleParams.topMargin = ViewUtils.dpToPx(mContext, 4f);
            String url = TextUtils.isEmpty(item.referItemIcon) ?
                    "http://alpha-2115.shop.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1"
                    : item.referItemIcon;
            ImageLoader.load(mContext, url, icMark);
        } else {
            titleParams.topMargin = ViewUtils.dpToPx(mContext, 0f);
            icMark.setVisibility(View.GONE);
        }

        card.setLayoutParams(titleParams);


        ImageView placeIc = helper.getView(R.id.mark_place);
        ImageView placePic = helper.getView(R.id.multi_place_icon);
        placePic.setVisibility(View.GONE);

        // A video mark and the multi-place icon never show together; the multi-place icon needs
        // placeNum above 1.
        if (item.mediaType == 1) {
            placeIc.setVisibility(View.VISIBLE);
        } else {
            placeIc.setVisibility(View.GONE);
            if (item.placeNum > 1) {
                placePic.setVisibility(View.VISIBLE);
            }
        }


        TextView title = helper.getView(R.id.item_title);
        if (!TextUtils.isEmpty(item.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.comment);
        } else {
            title.setVisibility(View.GONE);
        }


        TextView subTitle = helper.getView(R.id.sub_title);
        if (subTitle != null) {
            // "cutitem" cards never show the subtitle, even when one is set.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    // The icon arrives later as a bitmap and is set with the cut-icon bounds;
                    // without a URL, any icon left from a recycled holder is cleared.
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon,
                            (Bitmap on) -> applyCutJoinedIcon(subTitle, on));
                } else {
                    subTitle.setCompoundDrawables(null, null, null, null);
                }
            } else {
                subTitle.setVisibility(View.GONE);
            }
        }


        TextView distance = helper.getView(R.id.distance);
        // The distance text wins over the location, and the view is hidden only when both are
        // empty.
        if (!TextUtils.isEmpty(item.distance)) {
            distance.setVisibility(View.VISIBLE);
            ViewUtils.setText(distance, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            distance.setVisibility(View.VISIBLE);
            ViewUtils.setText(distance, item.location);
        } else {
            distance.setVisibility(View.GONE);
        }
        // The icon is set even when the view is hidden, so it is already there when a recycled
        // holder shows the view again.
        Drawable drawable = getResources().getDrawable(R.drawable.distance_ic);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        distance.setCompoundDrawables(drawable, null, null, null);
        distance.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 3));


        // An author name turns on the avatar, name and like container; without one, all three are
        // hidden.
        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView holderPic = helper.getView(R.id.author_pic);
            if (item.honorLevel == 1) {
                holderPic.setVTag(true, 7);//头像加V标识
            } else {
                holderPic.setVTag(false, 7);
            }
            ImageLoader.load(mContext, item.authorIcon, holderPic);

            LinearLayout likeContainer = helper.getView(R.id.layout_like_ic);
            ImageView likeView = helper.getView(R.id.holder_like_ic);
            TextView likePic = helper.getView(R.id.holder_like_pic);

            helper.setText(R.id.author_name, item.authorName);
            if (item.likeNum == 0) {
                likePic.setText("赞");
                likePic.setTypeface(null);
            } else {
                likePic.setTypeface(typeface);
                likePic.setText("" + item.likeNum);


            }
            if (item.like) {
                likeView.setSelected(true);
            } else {
                likeView.setSelected(false);
            }
            likeContainer.setOnClickListener(this);
            likeContainer.setTag(item);
            holderPic.setVisibility(View.VISIBLE);
            likeContainer.setVisibility(View.VISIBLE);
            helper.setGone(R.id.author_name, true);
        } else {
            helper.setGone(R.id.author_pic, false);
            helper.setGone(R.id.author_name, false);
            helper.setGone(R.id.layout_like_ic, false);
        }

        ImageView icDislike = helper.getView(R.id.dislike_ic);
        RelativeLayout.LayoutParams dislikeParams;
        if (icDislike != null) {
            dislikeParams = (RelativeLayout.LayoutParams) icDislike.getLayoutParams();
            // The bean and adapter position are stored under separate tag keys, and the fragment
            // handles the click.
            if (item.showDislikeButton) {
                icDislike.setVisibility(View.VISIBLE);
                icDislike.setTag(R.id.item_data, item);
                icDislike.setTag(R.id.item_pos, Integer.valueOf(helper.getAdapterPosition()));
                icDislike.setOnClickListener(this);
            } else {
                icDislike.setVisibility(View.GONE);
            }
        } else {
            dislikeParams = null;
        }

        View userInfoLayout = helper.getView(R.id.user_info_layout);
        View priceLayout = helper.getView(R.id.price_layout);
        TextView locationIc = helper.getView(R.id.tag_location);
        View locationLay = helper.getView(R.id.lay_locations);
        TextView location1 = helper.getView(R.id.first_location);
        TextView location2 = helper.getView(R.id.second_location);
        // Every location view starts hidden; the suggest and travel branches below turn on only
        // the ones they use.
        locationIc.setVisibility(View.GONE);
        locationLay.setVisibility(View.GONE);
        View titleLay = helper.getView(R.id.main_title_layout);
        TextView travelLocation = helper.getView(R.id.travel_location);
        travelLocation.setVisibility(View.GONE);


        // Suggest cards show a price block instead of the author row, hide distance and shift the
        // title and dislike button.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            distance.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) titleLay.getLayoutParams()).topMargin = suggestTopMargin;
            if (dislikeParams != null) {
                dislikeParams.bottomMargin = ViewUtils.dpToPx(mContext, 10f);
            }
            if (!TextUtils.isEmpty(item.unionType)) {
                switch (item.unionType) {
                    case "prodHotel":
                    case "hotel":
                        if (item.locations != null && item.locations.size() > 0) {
                            // With two or more locations, the first two go into the paired layout
                            // and the break leaves the switch early, so the single tag stays
                            // hidden.
                            if (item.locations.size() > 1) {
                                // 两个地址标签展示
                                locationIc.setVisibility(View.GONE);
                                locationLay.setVisibility(View.VISIBLE);
                                ViewUtils.setText(location1, item.locations.get(0));
                                ViewUtils.setText(location2, item.locations.get(1));
                                break;
                            }
                            locationIc.setVisibility(View.VISIBLE);
                            ViewUtils.setText(locationIc, item.locations.get(0));
                            locationIc.setBackground(mContext.getResources().getDrawable(R.drawable.tag_bg_shape_orange));
                        }
                        break;
                    // Club cards use the single location text with the indigo tag background;
                    // other union types use orange.
                    case "club":
                        if (!TextUtils.isEmpty(item.location)) {
                            locationIc.setVisibility(View.VISIBLE);
                            ViewUtils.setText(locationIc, item.location);
                            locationIc.setBackground(mContext.getResources().getDrawable(R.drawable.tag_bg_shape_indigo));
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(item.location)) {
                            locationIc.setVisibility(View.VISIBLE);
                            ViewUtils.setText(locationIc, item.location);
                            locationIc.setBackground(mContext.getResources().getDrawable(R.drawable.tag_bg_shape_orange));
                        }
                        break;
                }
            }
            priceLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);

            TextView goodsPrice = helper.getView(R.id.goods_price);
            if (!TextUtils.isEmpty(item.price)) {
                goodsPrice.setVisibility(View.VISIBLE);
                ViewUtils.setText(goodsPrice, item.price);
                // The unit icon, when present, loads as a bitmap and is applied later with the
                // unit-icon bounds.
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon,
                            (Bitmap on) -> applyUnitIcon(goodsPrice, on));
                } else {
                    goodsPrice.setCompoundDrawables(null, null, null, null);
                }
            } else {
                goodsPrice.setVisibility(View.GONE);
            }

            TextView discountView = helper.getView(R.id.discount);
            // "distrib" cards never show a discount.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                discountView.setText(item.discount);
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
            }

            TextView marketPriceView = helper.getView(R.id.market_price);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setText(marketPriceView, item.marketPrice);
                marketPriceView.setVisibility(View.VISIBLE);
            } else {
                marketPriceView.setVisibility(View.GONE);
            }

            View commissionLayout = helper.getView(R.id.layout_commission);
            TextView commissionView = helper.getView(R.id.commission);
            if (!TextUtils.isEmpty(item.commission)) {
                commissionLayout.setVisibility(View.VISIBLE);
                ViewUtils.setText(commissionView, item.commission);
            } else {
                commissionLayout.setVisibility(View.GONE);
            }
        } else {
            priceLayout.setVisibility(View.GONE);
            locationIc.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            // Travel cards keep the author row, but take the suggest title margin and show the
            // location in its own view instead of distance.
            if (TextUtils.equals("travel", item.viewType)) {
                ((RelativeLayout.LayoutParams) titleLay.getLayoutParams()).topMargin = suggestTopMargin;
                if (dislikeParams != null) {
                    dislikeParams.bottomMargin = ViewUtils.dpToPx(mContext, 10f);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setText(travelLocation, item.location);
                    travelLocation.setVisibility(View.VISIBLE);
                } else {
                    travelLocation.setVisibility(View.GONE);
                }
                distance.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) titleLay.getLayoutParams()).topMargin = 0;
                // Every other card resets the margins a recycled suggest or travel holder may have
                // left.
                if (dislikeParams != null) {
                    dislikeParams.bottomMargin = 0;
                }
            }
        }
    }

    /**
     * Appends a page after dropping items already in the list. A null list or a missing adapter is
     * ignored.
     */
    @Override
    public void appendItems(List appendData) {
        if (adapter == null || appendData == null) {
            return;
        }
        // removeAll compares by equals and changes the given list in place. A page made only of
        // items already shown adds nothing.
        try {
            // skip items already in the list
            appendData.removeAll(adapter.getData());
            if (!appendData.isEmpty()) {
                adapter.addItems(appendData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the whole list on refresh, keeping only the first copy of each repeated item.
     */
    @Override
    public void replaceItems(List adds) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (adds != null && !adds.isEmpty()) {
                // The LinkedHashSet keeps first occurrences in order, so [A, B, A] becomes [A, B].
                ArrayList<IndexRecommendItemBean> result = new ArrayList<>(new LinkedHashSet<>(adds));
                adapter.setItems(result);
            } else {
                adapter.setItems(new ArrayList<>());
            }
        }
    }


    /**
     * Paints headerBgView with a gradient from navbarBgColor to activityBgEndColor, sized to
     * screen width × 150 dp. Either colour falls back to the transparent resource if it cannot be
     * parsed.
     */
    public final void applyBackgroundColor(HomeIndexBean.HomeBgColorDTODTO bgColorInfo) {
        if (bgColorInfo == null) {
            return;
        }
        if (headerBgView == null) {
            return;
        }
        // mutate() gives this view its own drawable state, so setColors does not change other
        // places that use the same resource.
        LayerDrawable backgroundDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.line_holder).mutate();
        GradientDrawable drawable = (GradientDrawable) backgroundDrawable.findDrawableByLayerId(R.id.linearDrawable);

        int startColor = ContextCompat.getColor(mContext, R.color.trans);
        try {
            startColor = Color.parseColor(bgColorInfo.navbarBgColor);
        } catch (Exception e) {
        }

        int endColor = ContextCompat.getColor(mContext, R.color.trans);
        try {
            endColor = Color.parseColor(bgColorInfo.activityBgEndColor);
        } catch (Exception e) {
        }
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setSize(ViewUtils.getScreenWidth(mContext), ViewUtils.dpToPx(mContext, 150f));

        headerBgView.setBackground(backgroundDrawable);

    }

    @Override
    public int getLayout() {
        return R.layout.lay_base5_list;
    }

    /**
     * Reads the arguments, inflates the header, error, empty and footer views, attaches the
     * header, adds the scroll listener and starts with the loading view. It expects initAdapter to
     * have created the adapter already.
     */
    @Override
    public void initView(View root) {
        super.initView(root);
        // The argument is parsed only while indexBean is unset, so a bean already given through
        // refreshHeader is not overwritten.
        String json = getArguments().getString("jsonData");
        if (!TextUtils.isEmpty(json) && indexBean == null) {
            indexBean = JsonUtils.fromJson(json, HomeIndexBean.class);
        }
        tabName = getArguments().getString("tab");

        // Inflated with recyclerView as parent but not attached, so the views get the right layout
        // params before the adapter adds them.
        headerView = inflater.inflate(R.layout.headerview_list_item_base3, recyclerView, false);
        errorView = inflater.inflate(R.layout.customview_fail_reload, recyclerView, false);
        emptyView = inflater.inflate(R.layout.customview_empty_view, recyclerView, false);
        if (errorView != null) {
            retryLoad = (TextView) ViewUtils.findView(errorView, R.id.retry_load);
            if (retryLoad != null) {
                retryLoad.setOnClickListener(this);
            }
        }

        if (emptyView != null) {
            ((TextView) ViewUtils.findView(emptyView, R.id.result_hint)).setText("更多精彩内容在路上");
            ((ImageView) ViewUtils.findView(emptyView, R.id.no_content_ic)).setImageResource(R.drawable.nocontent_ic);
        }

        footerView = inflater.inflate(R.layout.footerview_empty, recyclerView, false);
        if (footerView != null) {
            footerTextView = (TextView) ViewUtils.findView(footerView, R.id.tv_loading);
        }

        headerBgView = ViewUtils.findView(headerView, R.id.header_bg);

        // The header is attached up front; showRecommendData re-adds it later if a branch removed
        // it.
        adapter.addHeaderView(headerView);
        if (indexBean != null) {
            applyBackgroundColor(indexBean.bgColorInfo);
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {

                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

                    // A two-column grid returns two positions. The larger one is used, so the
                    // callback reports true as soon as either column has scrolled past the header.
                    int[] temp = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (temp != null && temp.length > 0) {
                        int firstVisibleItemPosition = temp[0];
                        int firstVisibleItemPosition2 = temp[1];
                        if (firstVisibleItemPosition <= firstVisibleItemPosition2) {
                            firstVisibleItemPosition = firstVisibleItemPosition2;
                        }

                        if (firstVisibleItemPosition > 0) {
                            if (scrollCallback != null) {
                                scrollCallback.onScrollChanged(true);
                            }
                        } else {
                            if (scrollCallback != null) {
                                scrollCallback.onScrollChanged(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // The loading view fills the empty slot until the first response replaces it.
        adapter.setEmptyView(loadingView);

    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Resets the stored scroll offsets before the base scroll.
     */
    @Override
    public void scrollToTop() {
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        super.scrollToTop();
    }

    /**
     * A refresh resets the mode state, so the feed is loaded again, a new A/B tag is requested
     * after it, and rankId starts over. A blank view replaces any error or empty view during the
     * reload.
     */
    @Override
    public void loadData(boolean refresh) {
        if (refresh) {
            isFeedMode = true;
            isOverlapEnabled = true;
            abTestTag = "";
            rankId = "";
            adapter.setEmptyView(new View(mContext));
            setFooterText("到底了，没有更多了～");
        }
        super.loadData(refresh);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return super.getTrackProperties();
    }

    /**
     * Card clicks log a click event (algorithm or feed name, by isRecommend) and open the item's
     * url. Like clicks first require login.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        int id = v.getId();
        if (id == R.id.holder_main) {
            IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
            if (item != null) {
                if (item.saInfo != null) {
                    if (!item.isRecommend) {
                        AnalyticsTracker.getInstance().trackEvent("home_recommend_cell_click", item.saInfo);
                    } else {
                        AnalyticsTracker.getInstance().trackEvent("home_algorithm_recommend_cell_click", item.saInfo);
                    }
                }
                goActionPage(item.url);
            }
        } else if (id == R.id.layout_like_ic || id == R.id.today_layout_like) {
            // Signed-out users are sent to the login route, and the like state does not change.
            if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                goActionPage("telnetor://login");
                return;
            } // 跳转到登录页面

            IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
            if (item != null) {
                toggleLike(item, v);
            }
        }
    }

    /**
     * Updates the like state and the count on screen right away, then sends the request. A failure
     * reverts the bean and rebinds the list.
     */
    public final void toggleLike(IndexRecommendItemBean item, View v) {
        if (item.like) {
            item.like = false;
            // The count never goes below 0, even for a stale bean.
            if (--item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.like = true;
            item.likeNum++;
        }
        // Only the like containers are LinearLayouts here, so other views skip the direct view
        // update.
        if (v instanceof LinearLayout) {
            TextView tv = (TextView) v.findViewById(R.id.holder_like_pic);
            ImageView iv = (ImageView) v.findViewById(R.id.holder_like_ic);
            if (item.likeNum == 0) {
                tv.setText("赞");
                tv.setTypeface(null);
            } else {
                tv.setText("" + item.likeNum);
                tv.setTypeface(typeface);
            }
            iv.setSelected(item.like);
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId)) {
            params.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            params.put("contentType", item.contentType);
        }
        // type "0" is sent when the item is now liked and "1" when it is now unliked.
        params.put("type", item.like ? "0" : "1");
        HttpUtil.request(HomeRecommendFragment2.this, userService.socialLike(params),//
                new HttpResponse<JifenBean>() {

                    @Override
                    public void onSuccess(JifenBean entity) {
                        handleResponse(entity);
                    }

                    @Override
                    public void onFailure(HttpCode errorCode) {
                        // Reverts the change: a tap that took 5 down to 4 (unliked) brings back
                        // liked and 5. notifyDataSetChanged then rebinds every row.
                        item.like = !item.like;
                        item.likeNum = item.like ? item.likeNum + 1 : Math.max(0, item.likeNum - 1);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    public void handleResponse(JifenBean response) {
                        if (response != null) {
                            // The toast appears only when the server awarded points.
                            if (response.jifenCount > 0) {
                                ToastUtil2.show("积分+ " + response.jifenCount);
                            }
                        }
                    }
                });
    }

    /**
     * Full-width banner rows (types 7 and 8) span both columns, and negative side margins of −8 dp
     * and −5 dp pull them out toward the screen edges.
     */
    public final void setFullSpanMargins(BaseViewHolder holder, IndexRecommendItemBean item) {
        // full-width banner rows span both columns
        StaggeredGridLayoutManager.LayoutParams paramsHost = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        paramsHost.leftMargin = ViewUtils.dpToPx(mContext, -8f);

        paramsHost.rightMargin = ViewUtils.dpToPx(mContext, -5f);
        paramsHost.setFullSpan(true);
    }


}
