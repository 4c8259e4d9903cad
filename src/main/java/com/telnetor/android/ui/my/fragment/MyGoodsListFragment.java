/*
 * Shows a signed-in user's liked items in a two-column staggered grid, then continues the same
 * list with algorithm recommendations. Loading runs in two phases that share the fields
 * useFavoriteApi, page, abTestTag and rankId. interceptLoad fills paramMap and requestData sends
 * it: first to the favorites API, paged by start and limit. When favorites report no next page,
 * the fragment switches phase, fetches an A/B tag once, and then, unless the tag is "a", pages
 * through recommendations. A refresh through loadData resets all phase fields, so every
 * pull-to-refresh starts again from favorites. The anonymous multi-type adapter maps each item
 * type to a layout and sends each row to one of the bind methods below.
 */
package com.telnetor.android.ui.my.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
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
import com.telnetor.android.ui.index.fragment.PageRefreshListener;
import com.telnetor.android.ui.my.bean.MyGoodsBean;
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

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.widget.SpacingSpan;
import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.util.BlurUtils;

import com.bumptech.glide.Glide;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.account.AccountService;

import com.rennorel.android.network.utils.RequestBodyFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list fragment over IndexRecommendItemBean rows that overrides the base class's layout, view,
 * adapter, layout-manager, paging, request and item-update hooks. Several bind methods store
 * computed results back on the bean, such as height, lables and listConfig, so a rebind after
 * scrolling reuses them instead of recomputing.
 */
public class MyGoodsListFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {
    /**
     * Created in initAdapter. initView and loadData dereference it without a null check, so it has
     * to exist before either of them runs.
     */
    public TelnetorMultiAdapter adapter;
    /**
     * Inflated in initView and added as the adapter header at position 0. It is removed when
     * neither phase has any data, and showRecommendData adds it back only when it has no parent.
     */
    public View headerView;
    /**
     * Looked up in the footer layout. It stays null if that layout has no bottomText view, and
     * setBottomTip tolerates that.
     */
    public TextView bottomTipView;
    /**
     * Added by setLoadMoreEnabled only when there is no next page and the adapter has at least 4
     * items. In every other case it is removed.
     */
    public View footerView;
    /**
     * The v_background view inside the header. applyBgColor paints a two-colour gradient on it.
     */
    public View headerBackgroundView;
    /**
     * Taken from the "tab" argument and sent with both the A/B tag request and each recommendation
     * request.
     */
    public String tab;
    /**
     * 列表滚动状态的监听
     */
    public PageRefreshListener scrollListener;
    /**
     * 推荐项内容的上边距
     */
    public int suggestTopMargin = 0;
    /**
     * Loaded from the "woff.ttf" asset in initAdapter. It is used for non-zero like counts, while
     * the "赞" placeholder resets the view to the default typeface.
     */
    public Typeface typeface;
    /**
     * The location icon is drawn 8dp tall with a 20:24 width ratio. For example, at density 3 the
     * height is 24 px and the width is (int)(24 * 20 / 24.0f) = 20 px.
     */
    public int iconHeight, iconWidth;
    /**
     * The width of one grid column in pixels. Every image height below is a multiple of it, and
     * ImageLoader uses it as the target width.
     */
    public int columnWidth;
    /**
     * Used for the favorites, A/B tag and recommendation requests. requestData shows the error
     * state instead of sending anything when it is null.
     */
    @APIService
    HomeService homeService;
    /**
     * Used only by toggleLike to send like and unlike requests.
     */
    @APIService
    UserService userService;
    /**
     * Height bounds derived from columnWidth in initAdapter. The bind methods clamp aspect-derived
     * heights to the range minImageHeight to maxImageHeight. A viewType of "suggest_item" forces
     * squareImageHeight.
     */
    public int tallImageHeight = 0;
    public int tallestImageHeight = 0;
    public int minImageHeight = 0;
    public int maxImageHeight = 0;
    public int squareImageHeight = 0;
    public int tagBoundsWidth = 0;
    public int tagBoundsHeight = 0;
    public int smallTagWidth = 0;
    public int smallTagHeight = 0;
    /**
     * The 1-based page sent in recommendation requests. interceptLoad writes the current value and
     * then increments it, so while the first recommendation response is handled, page is already
     * 2.
     */
    public int page = 1;
    /**
     * The page size sent as "pageSize" in recommendation requests. Favorites use pageSize instead.
     */
    public int pageSize7 = 10;
    /**
     * Parsed once from the "jsonData" argument. Only its bgColorInfo is read here, to colour the
     * header background.
     */
    public HomeIndexBean homeIndex = null;
    /**
     * Both counters are set back to zero by scrollToTop before the base scroll runs.
     */
    public int loadedItemCount = 0;
    public int loadedRowCount = 0;
    /**
     * Built in initAdapter with a 10dp and a 4dp spacing and a third argument of 1, then attached
     * to the recycler view.
     */
    public SpaceItemDecorationNew itemDecoration;
    /**
     * True while the favorites API is being paged. The favorites callback sets it to false once
     * the server reports no next page, and a refresh sets it back to true.
     */
    public boolean useFavoriteApi = true;
    /**
     * Stays true unless the first recommendation page arrives with an empty favorites list. While
     * true, types 2 and 5 at adapter positions 1 and 2 get the -140dp top margin.
     */
    public boolean hasMoreRecommend = true;
    /**
     * Empty means the tag has not been fetched in this cycle. The value "a" stops the
     * recommendation phase, and "c" makes every recommended item's viewType get a "c_" prefix.
     */
    public String abTestTag = "";
    /**
     * Replaced by each successful recommendation response and sent back with the next request when
     * it is not empty.
     */
    public String rankId = "";

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return super.getTrackProperties();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_goods_list;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * The item and row counters are cleared before the base scroll, so they start from zero again
     * after a jump to the top.
     */
    @Override
    public void scrollToTop() {
        loadedItemCount = 0;
        loadedRowCount = 0;
        super.scrollToTop();
    }

    /**
     * A refresh resets the phase state: favorites again, recommendations allowed, no A/B tag and
     * no rankId. The footer text is also reset before the base class continues the load.
     */
    @Override
    public void loadData(boolean refresh) {
        if (refresh) {
            useFavoriteApi = true;
            hasMoreRecommend = true;
            abTestTag = "";
            rankId = "";
            adapter.setEmptyView(new View(mContext));//每次刷新是清空loading框
            setBottomTip("到底了，没有更多了～");
        }
        super.loadData(refresh);
    }

    /**
     * Builds the header, error, empty and footer views and registers a scroll listener. It then
     * shows the loading view until the first response arrives. It reads getArguments() directly,
     * so the fragment must be created with an arguments bundle.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        pageSize = 10;
        String jsonData = getArguments().getString("jsonData");
        // homeIndex is parsed only when it is still null, so a second pass through initView with
        // the field already set keeps the earlier value.
        if (!TextUtils.isEmpty(jsonData) && homeIndex == null) {
            homeIndex = JsonUtils.fromJson(jsonData, HomeIndexBean.class);
        }
        tab = getArguments().getString("tab");
        // Inflating against recyclerView with attachToRoot false gives the views layout params
        // from the list without adding them to it. The adapter adds them later as header, footer
        // or empty view.
        headerView = inflater.inflate(R.layout.header_goodslist_view, recyclerView, false);
        errorView = inflater.inflate(R.layout.layout_loading_failed, recyclerView, false);
        emptyView = inflater.inflate(R.layout.layout_favorite_empty, recyclerView, false);
        // The retry button's clicks go to this fragment's click handling.
        if (errorView != null) {
            retryLoad = (TextView) ViewUtils.findView(errorView, R.id.btn_retry);
            if (retryLoad != null) retryLoad.setOnClickListener(this);
        }
        if (emptyView != null) {
            ((TextView) ViewUtils.findView(emptyView, R.id.txt_title)).setText("更多精彩内容在路上");
            ((ImageView) ViewUtils.findView(emptyView, R.id.image)).setImageResource(R.drawable.img_goods_empty);
        }
        // The footer is only inflated here. setLoadMoreEnabled decides when it is attached.
        footerView = inflater.inflate(R.layout.footer_bottom, recyclerView, false);
        if (footerView != null) {
            bottomTipView = (TextView) ViewUtils.findView(footerView, R.id.bottomText);
        }
        headerBackgroundView = ViewUtils.findView(headerView, R.id.v_background);//背景头
        // The header is added before any data exists, so adapter position 0 is the header and the
        // first data row is position 1. The margin rules in convertBean depend on this.
        adapter.addHeaderView(headerView);
        if (homeIndex != null) {
            applyBgColor(homeIndex.bgColorInfo);
        }
        // Reports to scrollListener whether the grid has moved past its first row, on every scroll
        // event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The cast relies on initLayoutManager creating a StaggeredGridLayoutManager.
                    // Any exception here, including a wrong type, is swallowed and the listener is
                    // simply not told.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // Passing null makes the manager allocate the array, with one entry per span,
                    // so two entries for this grid.
                    int[] firstPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstPosition != null && firstPosition.length > 0) {
                        // Takes the larger of the two columns' first visible positions. For
                        // example, [0, 3] gives 3, which reports scrolled, while [0, 0] reports
                        // not scrolled. Reading index 1 assumes two spans.
                        int index = (firstPosition[0] > firstPosition[1]) ? firstPosition[0] : firstPosition[1];
                        if (index > 0) {
                            if (scrollListener != null)
                                scrollListener.onPageScrolled(true);
                        } else {
                            if (scrollListener != null)
                                scrollListener.onPageScrolled(false);
                        }
                    }
                } catch (Exception ex) {
                }


            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });
        // The loading view stays as the adapter's empty view until loadData on refresh, a result
        // or an error replaces it.
        adapter.setEmptyView(loadingView);
    }

    /**
     * Builds a vertical gradient from navbarBgColor to activityBgEndColor and sets it as the
     * header background sized to the screen width and 150dp. A null argument or a missing
     * background view leaves the header unchanged.
     */
    public final void applyBgColor(HomeIndexBean.HomeBgColorDTODTO homeBgColorDTODTO) {
        if (homeBgColorDTODTO == null) return;
        if (headerBackgroundView != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.home_backgand_head);
            // mutate() makes this drawable's state independent of other drawables loaded from the
            // same resource, so recolouring it does not recolour them. The cast requires the
            // resource to be a layer list whose view_background layer is a GradientDrawable.
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            GradientDrawable topBgDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.view_background);
            int defStartColor = 0;
            int defEndColor = 0;
            try {
                // A missing or unparseable start colour leaves 0, which is fully transparent.
                defStartColor = Color.parseColor(homeBgColorDTODTO.navbarBgColor);
            } catch (Exception ex) {
            }
            // The end colour defaults to white and is overwritten only when activityBgEndColor
            // parses.
            defEndColor = ContextCompat.getColor(mContext, R.color.white);
            try {
                defEndColor = Color.parseColor(homeBgColorDTODTO.activityBgEndColor);
            } catch (Exception ex) {
            }
            topBgDrawable.setColors(new int[]{defStartColor, defEndColor});
            topBgDrawable.setSize(ViewUtils.getScreenWidth(mContext), ViewUtils.dpToPx(mContext, 150));
            headerBackgroundView.setBackground(drawable);
        }
    }

    /**
     * Handles taps on the two like buttons and on item rows. The row branch matches only a view
     * whose id is item_union, so an item layout's root needs that id for a tap to open the item's
     * url.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        int viewId = v.getId();
        if (viewId == R.id.go_like || viewId == R.id.go_recommend_like) {
            // Liking requires a signed-in account. Otherwise the login route opens and no state
            // changes.
            if (!((AccountService) mContext.getService("account")).isLogin()) {
                goActionPage("telnetor://login");
                return;
            }
            // The like buttons carry their item as the view tag, set while binding. A missing tag
            // makes the tap do nothing.
            IndexRecommendItemBean likeClicked = (IndexRecommendItemBean) v.getTag();
            if (likeClicked != null) toggleLike(likeClicked, v);
        } else if (viewId == R.id.item_union) {
            IndexRecommendItemBean itemClicked = (IndexRecommendItemBean) v.getTag();
            if (itemClicked != null) {
                // The click event name depends on isRecommend, which loadRecommendGoods sets on
                // every recommended item. Favorites therefore report the plain cell event.
                if (itemClicked.saInfo != null) {
                    if (!itemClicked.isRecommend) {
                        AnalyticsTracker.getInstance().trackClick("home_recommend_cell_click", itemClicked.saInfo);
                    } else {
                        AnalyticsTracker.getInstance().trackClick("home_algorithm_recommend_cell_click", itemClicked.saInfo);
                    }
                }
                goActionPage(itemClicked.url);
            }
        }
    }

    /**
     * Flips the like state and count locally, updates the button's views, and then sends the like
     * request. The local state is not touched again when the request returns. For example, like
     * true with likeNum 1 becomes like false with likeNum 0, and the label shows "赞" in the
     * default typeface.
     */
    public final void toggleLike(IndexRecommendItemBean targetItem, View v) {
        if (targetItem.like) {
            targetItem.like = false;
            targetItem.likeNum--;
            // The count is clamped at zero, so a stale count of 0 stays 0 after an unlike.
            if (targetItem.likeNum <= 0) targetItem.likeNum = 0;
        } else {
            targetItem.like = true;
            targetItem.likeNum++;
        }
        // Only the LinearLayout like containers hold the count and heart views. Any other view
        // passed in updates the bean but no views.
        if (v instanceof LinearLayout) {
            TextView txt_like_num = (TextView) v.findViewById(R.id.txt_like_num);
            ImageView img_like = (ImageView) v.findViewById(R.id.v_like);
            if (targetItem.likeNum == 0) {
                txt_like_num.setText("赞");
                txt_like_num.setTypeface(null);
            } else {
                txt_like_num.setText(targetItem.likeNum + "");
                txt_like_num.setTypeface(typeface);
            }
            img_like.setSelected(targetItem.like);
        }
        HashMap paramsMap = new HashMap();
        // contentId and contentType are sent only when they are not empty.
        if (!TextUtils.isEmpty(targetItem.contentId)) paramsMap.put("contentId", targetItem.contentId);
        if (!TextUtils.isEmpty(targetItem.contentType)) paramsMap.put("contentType", targetItem.contentType);
        // The new state decides the type: "0" is sent after liking and "1" after unliking.
        paramsMap.put("type", targetItem.like ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(paramsMap), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean jifenBean) {
                if (jifenBean != null) {
                    // A toast appears only when the response grants a positive points count.
                    if (jifenBean.jifenCount > 0) {
                        ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * Derives every pixel size from the screen width and density, and then creates the adapter.
     * For example, on a 1080 px wide screen at density 3, the padding is 24 px and the margin is 9
     * px. columnWidth is (1080 - 48 - 36) / 2 = 498. The tall height is 885, square 540, min 369,
     * max 664 and tallest 796.
     */
    @Override
    public void initAdapter() {
        typeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dpToPx(mContext, 8);
        iconWidth = (int) (iconHeight * 20 / 24.0f);
        queryKey = "index/v4/recommend.html";
        int cardPadding = ViewUtils.dpToPx(mContext, 8);
        int margin = ViewUtils.dpToPx(mContext, 3);
        // Two columns share the screen width minus padding on both sides and four margins. Integer
        // division drops any odd pixel.
        columnWidth = (ViewUtils.getScreenWidth(mContext) - cardPadding * 2 - margin * 4) / 2;
        tallImageHeight = (int) (columnWidth * 16 / 9.0f);
        squareImageHeight = (int) (columnWidth * 1.0857142857142857f);
        minImageHeight = (int) (columnWidth * 0.7428571428571429f);//26:35
        maxImageHeight = (int) (columnWidth * 1.3333333333333333f);//12:9
        tallestImageHeight = (int) (columnWidth * 1.6f);//比例5:8
        tagBoundsWidth = ViewUtils.dpToPx(mContext, 9);
        tagBoundsHeight = iconHeight;
        smallTagWidth = ViewUtils.dpToPx(mContext, 7);
        smallTagHeight = ViewUtils.dpToPx(mContext, 8);
        //文本约束
        titleMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dpToPx(mContext, 132) - ViewUtils.dpToPx(mContext, 20);
        // The gap added between second-level labels when bindCardItem totals their widths.
        tagSpacing = ViewUtils.dpToPx(mContext, 3);
        // The instance initializer maps item types to layouts before any data arrives. Types 2 and
        // 5 share the same layout.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(2, R.layout.item_feed_goods);
                addItemType(3, R.layout.item_staggered_goods);
                addItemType(4, R.layout.item_flow_goods);
                addItemType(10, R.layout.item_today_recommend);
                addItemType(1, R.layout.item_text_goods);
                addItemType(5, R.layout.item_feed_goods);
                addItemType(7, R.layout.item_recommend_full1_goods);
                addItemType(8, R.layout.item_recommend_full_load_goods);
                addItemType(11, R.layout.item_main_card);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                convertBean(helper, (IndexRecommendItemBean) item);
            }

            public void convertBean(BaseViewHolder helper, IndexRecommendItemBean itemBean) {
                // The base binding runs first, and the type-specific code then adjusts the same
                // holder.
                super.convert(helper, itemBean);
                // Holders are recycled, so every branch below sets topMargin explicitly. Otherwise
                // a value from a previous row would stick.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                //top 左右处理不一样
                if (hasMoreRecommend &&
                        (itemBean.getItemType() == 5 || itemBean.getItemType() == 2) &&
                        (helper.getAbsoluteAdapterPosition() == 1 || helper.getAbsoluteAdapterPosition() == 2)) {//处理出现更多推荐的样式
                    // Positions 1 and 2 are the first data rows after the header. While favorites
                    // exist and recommendations may follow, those rows of type 2 or 5 are pulled
                    // 140dp up into the header's area.
                    layoutParams.topMargin = ViewUtils.dpToPx(mContext, -140);
                } else if (itemBean.getItemType() == 8) {
                    // The type-8 head row that loadRecommendGoods inserts when there are no
                    // favorites is pulled up 150dp.
                    layoutParams.topMargin = ViewUtils.dpToPx(mContext, -150);
                } else if (itemBean.getItemType() == 7) {
                    // Type 7 rows get no top margin, and every other row gets a 10dp gap.
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = ViewUtils.dpToPx(mContext, 10);
                }

                // Row taps reach clickView with the bean as the tag, the same way the like buttons
                // work.
                helper.itemView.setOnClickListener(MyGoodsListFragment.this);
                helper.itemView.setTag(itemBean);
                if (itemBean.saInfo != null) {
                    // cellIndex is rewritten on every bind, so analytics gets the current adapter
                    // position, which counts the header.
                    itemBean.saInfo.put("cellIndex", helper.getAbsoluteAdapterPosition());
                    if (!itemBean.isRecommend) {
                        AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_recommend_cell_pv", itemBean.distinctId, itemBean.saInfo);
                    } else {
                        AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_algorithm_recommend_cell_pv", itemBean.distinctId, itemBean.saInfo);
                    }
                }
                // Types 2 and 5 are bound as waterfall cells and type 3 as a feed cell. Types 7
                // and 8 only become full-width. Types 1 and 4 have no case and get only the base
                // convert.
                switch (itemBean.getItemType()) {
                    case 5:
                    case 2:
                        bindWaterfallItem(helper, itemBean);
                        break;
                    case 3:
                        bindFeedItem(helper, itemBean);
                        break;
                    case 7:
                    case 8:
                        bindWaterfallSpan(helper, itemBean);
                        break;
                    case 10:
                        bindTodayRecommendItem(helper, itemBean);
                        break;
                    case 11:
                        bindCardItem(helper, itemBean);
                        break;
                }
            }
        };
        // The adapter is attached before the decoration and background are set. All three act on
        // the same recyclerView created by the base class.
        recyclerView.setAdapter(adapter);
        itemDecoration = new SpaceItemDecorationNew(ViewUtils.dpToPx(mContext, 10), ViewUtils.dpToPx(mContext, 4), 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setBackgroundResource(R.drawable.bg_default_radius);
    }

    @Override
    public void initLayoutManager() {
        // Two vertical spans. GAP_HANDLING_NONE stops the manager from moving items between spans
        // to fill gaps, so cells keep their column once placed.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    }

    /**
     * Binds type 11 cards: a status badge, an image sized from the item's aspect ratio, title
     * tags, up to four measured labels, price, l4/l5 tags, a live icon and the seller. Every
     * optional view is shown or hidden on each bind, because the holder may carry a previous row's
     * state.
     */
    public void bindCardItem(BaseViewHolder helper, IndexRecommendItemBean itemBean) {
        //状态
        View go_status = helper.getView(R.id.go_status);
        ImageView img_status = helper.getView(R.id.img_status);
        View fl_status = helper.getView(R.id.fl_status);
        if (!TextUtils.isEmpty(itemBean.statusIcon)) {
            //显示状态
            go_status.setVisibility(View.VISIBLE);
            fl_status.setVisibility(View.VISIBLE);
            ImageLoader.display(mContext, itemBean.statusIcon, img_status);
        } else {
            go_status.setVisibility(View.GONE);
            fl_status.setVisibility(View.GONE);
        }
        ImageView img_image = helper.getView(R.id.item_image);
        // Height is computed once per bean and cached in itemBean.height. A zero imageWidth does
        // not throw in float division. 100/0 gives Infinity, which casts to Integer.MAX_VALUE and
        // clamps to maxImageHeight, and 0/0 gives NaN, which casts to 0 and clamps to
        // minImageHeight.
        if (itemBean.height == 0) {
            try {
                itemBean.height = (int) (columnWidth * (((float) (itemBean.imageHeight) / (float) (itemBean.imageWidth))));
            } catch (Exception ex) {
            }
            // For example, with columnWidth 498, a 1000x500 image gives 249, which is raised to
            // the minimum of 369, and a 750x1000 image gives 664, which equals the maximum and is
            // kept.
            if (itemBean.height > maxImageHeight) itemBean.height = maxImageHeight;
            else if (itemBean.height <= minImageHeight) itemBean.height = minImageHeight;
        }
        // "suggest_item" overrides the cached height on every bind.
        if (TextUtils.equals("suggest_item", itemBean.viewType)) {
            itemBean.height = squareImageHeight;
        }
        if (itemBean.height > 0) {
            // This layout's image sits in a FrameLayout. bindWaterfallItem's layout uses a
            // RelativeLayout, so the casts are not interchangeable.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_image.getLayoutParams();
            layoutParams.height = itemBean.height;
        }
        View go_cut = helper.getView(R.id.go_cut);
        // Loads the image at columnWidth by the final height, passing the bean's baseColor along.
        ImageLoader.displaySized(mContext, itemBean.imageUrl, img_image, columnWidth, itemBean.height, itemBean.baseColor);
        // The cut badge is shown only for "c_goods_cut", which is the "c_" prefixed form that
        // loadRecommendGoods produces when the A/B tag is "c".
        if (TextUtils.equals("c_goods_cut", itemBean.viewType)) {
            //砍价
            go_cut.setVisibility(View.VISIBLE);
        } else {
            go_cut.setVisibility(View.GONE);
        }
        TextView txt_distance = helper.getView(R.id.txt_distance);
        TextView txt_item_title = helper.getView(R.id.item_title);
        TextView txt_item_labels = helper.getView(R.id.txt_item_labels);
        if (!TextUtils.isEmpty(itemBean.title)) {
            txt_item_title.setText(itemBean.title);
            txt_item_title.setVisibility(View.VISIBLE);
        } else {
            txt_item_title.setVisibility(View.GONE);
        }
        //动态文本规则
        int lineWidth = columnWidth - ViewUtils.dpToPx(mContext, 16);
        // Labels must fit in the column width minus 16dp. For example, 498 - 48 = 450 px at
        // density 3.
        View rl_tag = helper.getView(R.id.rl_tag);
        TextView tv_label1 = helper.getView(R.id.tv_label1);
        TextView tv_label2 = helper.getView(R.id.tv_label2);
        TextView tv_label3 = helper.getView(R.id.tv_label3);
        TextView tv_label4 = helper.getView(R.id.tv_label4);
        // All four labels and their row start hidden, and the loop below shows only those that
        // fit.
        tv_label1.setVisibility(View.GONE);
        tv_label2.setVisibility(View.GONE);
        tv_label3.setVisibility(View.GONE);
        tv_label4.setVisibility(View.GONE);
        rl_tag.setVisibility(View.GONE);
        // Title tags and labels are built only while tv1Config is null.
        if (itemBean.tv1Config == null) {
            List<TagModeBean.DetailTagBean> tv1Tags = new ArrayList<>();
            // Each first-level tag becomes a tag on the title: an image tag when it has an icon,
            // otherwise a gradient text tag when it has a name. Tags with neither are skipped.
            if (itemBean.tagModel != null && itemBean.tagModel.l1Tags != null && !itemBean.tagModel.l1Tags.isEmpty()) {
                tv1Tags = itemBean.tagModel.l1Tags;
                int tag1Size = tv1Tags.size();
                for (int i = 0; i < tag1Size; i++) {
                    TagModeBean.DetailTagBean tb = tv1Tags.get(i);
                    if (!TextUtils.isEmpty(tb.icon)) {
                        com.view.text.config.TagConfig urlTagConfig = new TagConfig(com.view.text.config.Type.URL);
                        urlTagConfig.setImageUrl(tb.icon);
                        urlTagConfig.setMarginRight(ViewUtils.dpToPx(mContext, 3));
                        // Tag images are scaled to the title's text size so they line up with the
                        // text.
                        urlTagConfig.setImageHeight((int) txt_item_title.getTextSize());
                        TextViewExKt.addTag(txt_item_title, urlTagConfig);
                    } else if (!TextUtils.isEmpty(tb.name)) {
                        com.view.text.config.TagConfig textTagConfig = new TagConfig(com.view.text.config.Type.TEXT);
                        textTagConfig.setText(tb.name);
                        textTagConfig.setHeight((int) txt_item_title.getTextSize());
                        textTagConfig.setRadius(ViewUtils.dpToPx(mContext, 3));
                        textTagConfig.setTextSize(ViewUtils.spToPxFloat(mContext, 9));
                        textTagConfig.setTopPadding(2);
                        textTagConfig.setBottomPadding(4);
                        textTagConfig.setMarginRight(ViewUtils.dpToPx(mContext, 3));
                        textTagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                        textTagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                        TextViewExKt.addTag(txt_item_title, textTagConfig);
                    }
                }
            }

            List<TagModeBean.DetailTagBean> tv2Tags = new ArrayList<>();
            if (itemBean.tagModel != null && itemBean.tagModel.l2Tags != null && !itemBean.tagModel.l2Tags.isEmpty()) {
                tv2Tags = itemBean.tagModel.l2Tags;
                // The label row appears as soon as there is at least one second-level tag, even
                // before any width check.
                rl_tag.setVisibility(View.VISIBLE);
                int w = 0;
                int tag2Size = tv2Tags.size();
                // The first label is shown whatever its width. Each later one adds its width plus
                // tagSpacing, and the first one that passes lineWidth stops the loop, staying
                // hidden with everything after it. For example, with lineWidth 450 and spacing 9,
                // widths 200, 150 and 120 show the first two (359) and stop at 488. Tags beyond
                // the fourth are never shown.
                for (int i = 0; i < tag2Size; i++) {
                    TagModeBean.DetailTagBean tb = tv2Tags.get(i);
                    if (i == 0) {
                        ViewUtils.setHtmlText(tv_label1, tb.name);
                        // measure(0, 0) measures with an UNSPECIFIED spec in both directions,
                        // which gives the label's natural single-pass width.
                        tv_label1.measure(0, 0);
                        w += tv_label1.getMeasuredWidth();
                        new StringBuilder().append("==label1=").append(tv_label1.getMeasuredWidth());
                        tv_label1.setVisibility(View.VISIBLE);
                    }
                    if (i == 1) {
                        ViewUtils.setHtmlText(tv_label2, tb.name);
                        tv_label2.measure(0, 0);
                        new StringBuilder().append("==label2=").append(tv_label2.getMeasuredWidth());
                        w = w + tv_label2.getMeasuredWidth() + tagSpacing;
                        if (w > lineWidth) break;
                        tv_label2.setVisibility(View.VISIBLE);
                    }
                    if (i == 2) {
                        ViewUtils.setHtmlText(tv_label3, tb.name);
                        tv_label3.measure(0, 0);
                        new StringBuilder().append("==label3=").append(tv_label3.getMeasuredWidth());
                        w = w + tv_label3.getMeasuredWidth() + tagSpacing;
                        if (w > lineWidth) break;
                        tv_label3.setVisibility(View.VISIBLE);
                    }
                    if (i == 3) {
                        ViewUtils.setHtmlText(tv_label4, tb.name);
                        tv_label4.measure(0, 0);
                        new StringBuilder().append("==label4=").append(tv_label4.getMeasuredWidth());
                        w = w + tv_label4.getMeasuredWidth() + tagSpacing;
                        if (w > lineWidth) break;
                        tv_label4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // A listConfig stored by bindWaterfallItem keeps the labels view visible with whatever it
        // already holds. Otherwise the bean's lables text decides.
        if (itemBean.listConfig != null) {
            txt_item_labels.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(itemBean.lables)) {
                ViewUtils.setHtmlText(txt_item_labels, itemBean.lables);
                txt_item_labels.setVisibility(View.VISIBLE);
            } else {
                txt_item_labels.setVisibility(View.GONE);
            }
        }
        TextView txt_price = helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(itemBean.price)) {
            txt_price.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(txt_price, itemBean.price);
            txt_price.measure(0, 0);
            int textWidth = txt_price.getMeasuredWidth();
        } else {
            txt_price.setVisibility(View.GONE);
        }
        TextView tv_s_tag3 = helper.getView(R.id.tv_s_tag3);
        TextView tv_s_tag4 = helper.getView(R.id.tv_s_tag4);
        LinearLayout go_tags = helper.getView(R.id.go_tags);
        // Only the first l4 and first l5 tag are used, and their originName is passed on. Empty
        // strings stand for an absent level.
        String tag4Text = "";
        String tag5Text = "";
        if (itemBean.tagModel != null) {
            if (itemBean.tagModel.l4Tags != null && !itemBean.tagModel.l4Tags.isEmpty()) {
                tag4Text = itemBean.tagModel.l4Tags.get(0).originName;
            }
            if (itemBean.tagModel.l5Tags != null && !itemBean.tagModel.l5Tags.isEmpty()) {
                tag5Text = itemBean.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(go_tags, tag4Text, tag5Text, tv_s_tag4, tv_s_tag3);
        ImageView img_live = helper.getView(R.id.img_live);
        if (!TextUtils.isEmpty(itemBean.liveIcon)) {
            img_live.setVisibility(View.VISIBLE);
            ImageLoader.display(mContext, itemBean.liveIcon, img_live);
        } else {
            img_live.setVisibility(View.GONE);
        }
        RelativeLayout go_seller = helper.getView(R.id.go_seller);
        if (!TextUtils.isEmpty(itemBean.sellerNick)) {
            go_seller.setVisibility(View.VISIBLE);
            CircleImageView img_seller = helper.getView(R.id.img_seller);
            TextView txt_seller = helper.getView(R.id.txt_seller);
            View v_status = helper.getView(R.id.v_status);
            // The online dot follows sellerOnline only while a seller nick exists. Otherwise the
            // whole seller block is hidden.
            if (itemBean.sellerOnline) {
                v_status.setVisibility(View.VISIBLE);
            } else {
                v_status.setVisibility(View.GONE);
            }
            txt_seller.setText(itemBean.sellerNick);
            ImageLoader.display(mContext, itemBean.sellerIcon, img_seller);
        } else {
            go_seller.setVisibility(View.GONE);
        }
    }

    /**
     * Makes types 7 and 8 span both columns. The negative side margins, -8dp left and -5dp right,
     * let them extend past the grid padding. The cast works because the staggered manager gives
     * its children its own LayoutParams.
     */
    public final void bindWaterfallSpan(BaseViewHolder helper, IndexRecommendItemBean itemBean) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.dpToPx(mContext, -8);
        layoutParams.rightMargin = ViewUtils.dpToPx(mContext, -5);
        layoutParams.setFullSpan(true);
    }

    /**
     * Posted to a today-recommend block so it runs after that block has been laid out. It loads
     * the item image as a bitmap, crops it to the block's measured height, blurs it and shows it
     * behind the block. The cover view is sized to the same block.
     */
    public class RecommendImageLoader implements Runnable {
        public final LinearLayout layout;
        public final ImageView imageView;
        public final View coverView;
        public final IndexRecommendItemBean bean;

        public RecommendImageLoader(LinearLayout layout, ImageView img, View vcover, IndexRecommendItemBean item) {
            this.layout = layout;
            this.imageView = img;
            this.coverView = vcover;
            this.bean = item;
        }

        @Override
        public void run() {
            // A null context means the fragment is no longer attached, so nothing is loaded.
            if (mContext == null) return;
            // The size is read when the task runs, not when it was posted. The load callback later
            // uses these captured values.
            int h = layout.getMeasuredHeight();
            int w = layout.getMeasuredWidth();
            final FrameLayout.LayoutParams imageParam = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            final FrameLayout.LayoutParams coverParam = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            Glide.with(mContext).asBitmap()
                    .load(bean.imageUrl).override(columnWidth, bean.height).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                int height = h;
                                int intrinsicHeight = resource.getHeight();
                                int intrinsicWidth = resource.getWidth();
                                // The image takes the block's height at column width, and the
                                // cover matches the block exactly.
                                imageParam.height = height;
                                imageParam.width = columnWidth;
                                coverParam.height = h;
                                coverParam.width = w;
                                coverView.setLayoutParams(coverParam);
                                imageView.setLayoutParams(imageParam);
                                Bitmap crop;
                                // h and w were measured when this task ran. A bitmap taller than
                                // the layout keeps its bottom h rows. Otherwise, or when h is 0,
                                // the whole bitmap is used.
                                if (h > 0 && intrinsicHeight > h) {
                                    // For example, with a bitmap 664 rows tall and h 200, the crop
                                    // starts at row 464 and takes rows 464 to 663.
                                    crop = Bitmap.createBitmap(resource, 0, intrinsicHeight - h, intrinsicWidth, h);
                                } else {
                                    crop = Bitmap.createBitmap(resource, 0, 0, intrinsicWidth, intrinsicHeight);
                                }
                                // The blur uses the application context, so it does not hold on to
                                // the fragment's context.
                                imageView.setImageBitmap(BlurUtils.blur(crop, mContext.getApplicationContext()));
                            } catch (Exception ex) {
                                // Any failure while sizing, cropping or blurring is only logged,
                                // and the block keeps the empty image set before posting.
                                Logger.error(ex.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Adds recommendation results to the list: it puts the header back if there is or will be
     * data, ends the loading state, and then replaces or appends the items. A null bean only ends
     * loading. Otherwise hasNext decides paging and the footer.
     */
    public void showRecommendData(HomeRecemmendBean recemmendBean, boolean isRefresh) {
        if (!adapter.getData().isEmpty() || (recemmendBean != null && recemmendBean.data != null && !recemmendBean.data.isEmpty())) {
            // The parent check keeps the header from being added twice.
            if (headerView.getParent() == null) {
                adapter.addHeaderView(headerView);//推荐头部展示
            }
        }
        finishLoading(isRefresh);
        if (recemmendBean != null) {
            if (isRefresh) {//当下拉刷新的时候，清空数据
                replaceItems(recemmendBean.data);
            } else {
                appendItems(recemmendBean.data);
            }
            setLoadMoreEnabled(recemmendBean.hasNext);
        }
    }

    @Override
    public void showErrorState() {
        if (adapter != null) adapter.setEmptyView(errorView);
    }

    /**
     * Fills paramMap for the next request. In the favorites phase, a refresh sends start 0, and
     * each later load adds pageSize: 0, 10, 20 and so on. In the recommendation phase, it sends
     * the current page and then increments it. Every path returns false.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (useFavoriteApi) {
            paramMap = new HashMap();
            if (isRefresh) {
                pageIndex = 0;
            } else {
                // page is also advanced in the favorites phase, but the switch to recommendations
                // resets it to 1.
                page++;
                pageIndex += pageSize;
            }
            paramMap.put("start", pageIndex);
            paramMap.put("limit", pageSize);

        } else {
            paramMap = new HashMap();
            paramMap.put("page", page);
            paramMap.put("pageSize", pageSize7);
            // Recommendations are requested for the "favorite" scene. abTestTag and rankId are
            // added only once known.
            paramMap.put("recommendScene", "favorite");
            paramMap.put("tab", tab);
            if (!TextUtils.isEmpty(abTestTag)) paramMap.put("abTestTag", abTestTag);
            if (!TextUtils.isEmpty(rankId)) paramMap.put("rankId", rankId);
            // page is incremented after it is put in the map, so the map keeps the old value. For
            // example, page 1 is sent and the field becomes 2.
            page++;
        }
        return false;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseEntity<IndexRecommendBean> at runtime for Gson.
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    @Override
    public void replaceItems(List list) {
        if (adapter != null) {
            // The header stays visible together with the empty view when the list is empty.
            adapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                adapter.setItems(new ArrayList(new LinkedHashSet(list)));
            } else {
                adapter.setItems(new ArrayList());
            }
        }
    }

    @Override
    public void appendItems(List list) {
        if (adapter != null) {
            try {
                if (list != null) {
                    list.removeAll(adapter.getData());
                    if (!list.isEmpty()) adapter.addItems(list);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean hasNext) {
        super.setLoadMoreEnabled(hasNext);
        try {
            if (!hasNext) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the request that interceptLoad prepared. Favorites go straight to the favorites API.
     * In the recommendation phase, an unknown A/B tag is fetched first, the tag "a" sends nothing,
     * and any other tag loads recommendations.
     */
    @Override
    public void requestData(final boolean isRefresh) {
        if (homeService == null) {
            showErrorState();
            return;
        }
        if (useFavoriteApi) {
            HttpUtil.request(this, homeService.userMyFavoriteItems(paramMap), new HttpResponse<MyGoodsBean>() {
                @Override
                public void onSuccess(MyGoodsBean myGoodsBean) {
                    if (myGoodsBean != null) {
                        // Loading ends before the items change, for refreshes and appends alike.
                        finishLoading(isRefresh);
                        if (myGoodsBean.result != null) {
                            if (isRefresh) replaceItems(myGoodsBean.result);
                            else appendItems(myGoodsBean.result);
                            MyGoodsListFragment.this.setLoadMoreEnabled(myGoodsBean.hasNext);
                        }
                        // Once favorites run out, the fragment switches to recommendations and
                        // starts a non-refresh load at once. Recommendations are therefore
                        // appended below the favorites. This also happens when result is null.
                        if (!myGoodsBean.hasNext) {
                            useFavoriteApi = false;
                            page = 1;
                            MyGoodsListFragment.this.loadData(false);//接口继续请求
                        }
                    }
                }

                @Override
                public void onFailure(HttpCode code) {
                    // The error view is set only while the fragment is still added to its
                    // activity.
                    finishLoading(isRefresh);
                    if (isAdded()) showErrorState();
                }
            });
        } else {
            if (TextUtils.isEmpty(abTestTag)) {
                loadAbTestTag();
            } else if (!TextUtils.equals("a", abTestTag)) {
                loadRecommendGoods();
            }
        }
    }

    /**
     * 推荐算法
     */
    public final void loadAbTestTag() {
        // Fetches the A/B tag for the "index" scene with a JSON body shaped {"from":
        // {"recommendScene": "index", "tab": tab}}. Tag "a" ends the list here, either as an empty
        // state or as a footer under the favorites. Any other tag restarts recommendation paging
        // from page 1 through a non-refresh load, which now reaches loadRecommendGoods because
        // abTestTag is set. A null response changes nothing.
        HashMap paramsMap = new HashMap();
        paramsMap.put("recommendScene", "index");
        paramsMap.put("tab", tab);
        HashMap paramBodyMap = new HashMap();
        paramBodyMap.put("from", paramsMap);
        String jsonStr = JsonUtils.toJson(paramBodyMap);
        RequestBody body = RequestBodyFactory.create(jsonStr);
        HttpUtil.request(this, homeService.homeV6GoodsRecommendAbTestTag(body), new HttpResponse<RecommendAbTestTagBean>() {
            @Override
            public void onSuccess(RecommendAbTestTagBean tagBean) {
                if (tagBean != null) {
                    abTestTag = tagBean.abTestTag;
                    if (TextUtils.equals("a", tagBean.abTestTag)) {//空数据
                        finishRefresh();
                        finishLoading(false);
                        // A bean with no data and hasNext false makes showRecommendData finish
                        // loading and attach the footer under the existing favorites.
                        HomeRecemmendBean recemmendBean = new HomeRecemmendBean();
                        recemmendBean.hasNext = false;
                        if (!adapter.getData().isEmpty()) {
                            showRecommendData(recemmendBean, false);
                        } else {
                            // With no favorites and no recommendations, the header is removed so
                            // only the empty view remains.
                            adapter.removeHeaderView(headerView);
                            adapter.setEmptyView(emptyView);
                        }
                    } else {
                        page = 1;
                        loadData(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // Failure ends loading as a refresh and shows the error view if the fragment is
                // still added.
                finishLoading(true);
                if (isAdded()) showErrorState();
            }
        });
    }

    /**
     * 加载推荐商品数据
     */
    public final void loadRecommendGoods() {
        // Wraps the prepared paramMap as {"from": paramMap}. An empty or null map sends an empty
        // body. On code 200 the response's rankId is kept for the next request and the items are
        // appended. Any other code shows the error view and passes the code and message to the
        // shared network error handler.
        String paramsStr = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap paramBodyMap = new HashMap();
            paramBodyMap.put("from", paramMap);
            paramsStr = JsonUtils.toJson(paramBodyMap);
        }
        RequestBody body = RequestBodyFactory.create(paramsStr);
        HttpUtil.request(this, homeService.homeV6GoodsRecommend(body), new HttpResponse<HomeRecemmendBean>() {
            @Override
            public void onSuccess(HomeRecemmendBean homeRecemmendBean) {
                if (homeRecemmendBean != null) {
                    if (homeRecemmendBean.code == 200) {
                        rankId = homeRecemmendBean.rankId;//每次请求更换此数据
                        // page is 2 only on the first recommendation response, because
                        // interceptLoad had already advanced it from 1. Rows that mark the start
                        // of recommendations are inserted only then.
                        if (page == 2) {//第一次请求推荐数据
                            if (homeRecemmendBean.data != null && !homeRecemmendBean.data.isEmpty()) {
                                new StringBuilder().append("===multiAdapter.getItemCount()===").append(adapter.getItemCount());
                                new StringBuilder().append("===multiAdapter.getItemCount().size===").append(adapter.getData().size());
                                // With no favorites, a type-8 head row is inserted first and the
                                // -140dp margin rule is switched off through hasMoreRecommend. The
                                // list then scrolls to the first row after the header.
                                if (adapter.getData().isEmpty()) {//没有喜欢数据
                                    finishRefresh();
                                    hasMoreRecommend = false;
                                    RecommendFullItemBean headRecommend = new RecommendFullItemBean();
                                    headRecommend.setType(8);
                                    adapter.getData().add(headRecommend);
                                    recyclerView.smoothScrollToPosition(1);
                                }
                                RecommendFullItemBean recommendFullItemBean = new RecommendFullItemBean();
                                // A RecommendFullItemBean with its default type is added after any
                                // favorites and before the recommended items that
                                // showRecommendData appends next. Rows are added to getData()
                                // directly, so they appear once the adapter is next notified.
                                adapter.getData().add(recommendFullItemBean);

                                new StringBuilder().append("===multiAdapter.getItemCount()===").append(adapter.getItemCount());

                            } else {//没有数据展示空数据
                                if (adapter.getData().isEmpty()) {
                                    adapter.removeHeaderView(headerView);//没有第一页移除头部
                                    adapter.setEmptyView(emptyView);
                                }

                            }
                        }
                        // The content view is shown at this point, even when no recommendations
                        // came back.
                        showOnlyView(v_content);
                        if (homeRecemmendBean.data != null && !homeRecemmendBean.data.isEmpty()) {
                            setBottomTip("到底了，没有更多了～");
                            // Each recommended item is marked so that clicks and exposures report
                            // the algorithm event names. Under tag "c", viewType gets a "c_"
                            // prefix, so "goods_cut" becomes "c_goods_cut".
                            for (IndexRecommendItemBean bean : homeRecemmendBean.data) {
                                bean.isRecommend = true;//是推荐
                                if (TextUtils.equals(abTestTag, "c")) {
                                    bean.viewType = abTestTag + "_" + bean.viewType;
                                }
                            }
                        }
                        // Recommendations are always appended, never used to replace the list, so
                        // favorites stay above them.
                        showRecommendData(homeRecemmendBean, false);
                    } else {
                        if (isAdded()) showErrorState();
                        NetCommonUtils.netWorkError(homeRecemmendBean.code, homeRecemmendBean.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // A transport failure ends loading as a refresh and shows the error view if the
                // fragment is still added.
                finishLoading(true);
                if (isAdded()) showErrorState();
            }
        });
    }

    /**
     * Does nothing before initView has found the footer's text view.
     */
    public final void setBottomTip(String txt) {
        if (bottomTipView != null) bottomTipView.setText(txt);
    }

    public final void animateCutProgress(final View jinduView, final View del_view, final ImageView img_cut, final float realProg) {
        // The width is read 100 ms later, after the bar has had a chance to lay out. Before
        // layout, getWidth returns 0 and the bar would get no width.
        jinduView.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyWidthFraction(jinduView, realProg, del_view, img_cut);
            }
        }, 100);
    }

    /**
     * 按父视图宽度的比例设置进度宽度，并显示图标
     */
    public static void applyWidthFraction(View parentView, float fraction, View progressView, ImageView iconView) {
        // Width is the parent's current width times the fraction, truncated. For example, 300 px *
        // 0.35 gives 105 px. The progress view must sit in a RelativeLayout. animateCutProgress
        // passes the delete-style view as the one to resize.
        int width = (int) (parentView.getWidth() * fraction);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        layoutParams.width = width;
        progressView.setLayoutParams(layoutParams);
        iconView.setVisibility(View.VISIBLE);
    }

    private void setTagBitmapBounds(TextView txt, Bitmap bitmap) {
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set first
        // to 7dp by 8dp.
        Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
        d.setBounds(0, 0, smallTagWidth, smallTagHeight);
        txt.setCompoundDrawables(d, null, null, null);
    }

    private void setUnitBitmapBounds(TextView txt, Bitmap bitmap) {
        // The same approach as the tag icon, sized 9dp wide and as tall as the location icon.
        Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
        d.setBounds(0, 0, tagBoundsWidth, tagBoundsHeight);
        txt.setCompoundDrawables(d, null, null, null);
    }

    /**
     * Set in initAdapter to the screen width minus 132dp and 20dp. For example, 1080 - 396 - 60 =
     * 624 px at density 3.
     */
    public int titleMaxWidth = 0;
    /**
     * Set to 3dp in initAdapter and added between label widths in bindCardItem's fitting loop.
     */
    public int tagSpacing = 0;

    /**
     * 加载瀑布流数据
     */
    public void bindWaterfallItem(BaseViewHolder helper, IndexRecommendItemBean whole) {
        //状态
        View go_status = helper.getView(R.id.go_status);
        // Binds types 2 and 5 as waterfall cells: a status badge, a column-wide image, location,
        // title tags, one line of second-level labels, price, l4/l5 tags, a cut-progress bar and
        // the seller. It writes the joined labels and any showBoth icon tag back to the bean for
        // later binds.
        ImageView img_status = helper.getView(R.id.img_status);
        View fl_status = helper.getView(R.id.fl_status);
        if (!TextUtils.isEmpty(whole.statusIcon)) {
            //显示状态
            go_status.setVisibility(View.VISIBLE);
            fl_status.setVisibility(View.VISIBLE);
            ImageLoader.display(mContext, whole.statusIcon, img_status);
        } else {
            go_status.setVisibility(View.GONE);
            fl_status.setVisibility(View.GONE);
        }
        ImageView img_image = helper.getView(R.id.item_image);
        // The image height is not taken from the image's aspect ratio here. It starts at
        // columnWidth and is then clamped. For example, 498 already lies between 369 and 664, so
        // every waterfall image is square unless it is a "suggest_item".
        if (whole.height == 0) {
            try {
                int height = columnWidth;
                whole.height = height;
            } catch (Exception ex) {
            }
            if (whole.height > maxImageHeight) whole.height = maxImageHeight;
            else if (whole.height <= minImageHeight) whole.height = minImageHeight;
        }
        if (TextUtils.equals("suggest_item", whole.viewType)) {
            whole.height = squareImageHeight;
        }
        if (whole.height > 0) {
            // This layout's image sits in a RelativeLayout, unlike the card and feed layouts.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_image.getLayoutParams();
            layoutParams.height = whole.height;
        }
        ImageLoader.displaySized(mContext, whole.imageUrl, img_image, columnWidth, whole.height, whole.baseColor);
        TextView txt_distance = helper.getView(R.id.txt_distance);
        TextView txt_item_title = helper.getView(R.id.item_title);
        TextView txt_item_labels = helper.getView(R.id.txt_item_labels);
        // Each call gets its own drawable, so setting bounds here does not resize the icon in
        // other rows. Bounds are needed because setCompoundDrawables uses them as they are.
        Drawable zoneDrawable = getResources().getDrawable(R.drawable.ic_location_inland);
        zoneDrawable.setBounds(0, 0, iconWidth, iconHeight);
        txt_distance.setCompoundDrawables(zoneDrawable, null, null, null);
        txt_distance.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 3));
        // The location text and its icon are set together, and the whole view hides when there is
        // no location.
        if (!TextUtils.isEmpty(whole.location)) {
            ViewUtils.setHtmlText(txt_distance, whole.location);
            txt_distance.setVisibility(View.VISIBLE);
        } else {
            txt_distance.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(whole.title)) {
            txt_item_title.setText(whole.title);
            txt_item_title.setVisibility(View.VISIBLE);
        } else {
            txt_item_title.setVisibility(View.GONE);
        }
        //动态文本规则
        int lineWidth = columnWidth - ViewUtils.dpToPx(mContext, 16);
        // Tags and labels are rebuilt only while tv1Config is null.
        if (whole.tv1Config == null) {
            List<TagModeBean.DetailTagBean> tv1Tags = new ArrayList<>();
            StringBuilder labels = new StringBuilder();
            // First-level tags become title tags exactly as in bindCardItem: an icon tag when
            // there is an icon, otherwise a gradient text tag when there is a name.
            if (whole.tagModel != null && whole.tagModel.l1Tags != null && !whole.tagModel.l1Tags.isEmpty()) {
                tv1Tags = whole.tagModel.l1Tags;
                int tag1Size = tv1Tags.size();
                for (int i = 0; i < tag1Size; i++) {
                    TagModeBean.DetailTagBean tb = tv1Tags.get(i);
                    if (!TextUtils.isEmpty(tb.icon)) {
                        com.view.text.config.TagConfig urlTagConfig = new TagConfig(com.view.text.config.Type.URL);
                        urlTagConfig.setImageUrl(tb.icon);
                        urlTagConfig.setMarginRight(ViewUtils.dpToPx(mContext, 3));
                        urlTagConfig.setImageHeight((int) txt_item_title.getTextSize());
                        TextViewExKt.addTag(txt_item_title, urlTagConfig);
                    } else if (!TextUtils.isEmpty(tb.name)) {
                        com.view.text.config.TagConfig textTagConfig = new TagConfig(com.view.text.config.Type.TEXT);
                        textTagConfig.setText(tb.name);
                        textTagConfig.setHeight((int) txt_item_title.getTextSize());
                        textTagConfig.setRadius(ViewUtils.dpToPx(mContext, 3));
                        textTagConfig.setTextSize(ViewUtils.spToPxFloat(mContext, 9));
                        textTagConfig.setTopPadding(2);
                        textTagConfig.setBottomPadding(4);
                        textTagConfig.setMarginRight(ViewUtils.dpToPx(mContext, 3));
                        textTagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                        textTagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                        TextViewExKt.addTag(txt_item_title, textTagConfig);
                    }
                }
            }

            List<TagModeBean.DetailTagBean> tv2Tags = new ArrayList<>();
            // Builds one line of second-level labels. The first showBoth tag ends the loop: its
            // name replaces anything collected so far and its icon becomes a tag on the labels
            // view. Other tags are joined with spaces while the measured width stays under
            // lineWidth.
            if (whole.tagModel != null && whole.tagModel.l2Tags != null && !whole.tagModel.l2Tags.isEmpty()) {
                tv2Tags = whole.tagModel.l2Tags;
                float width = 0;
                for (TagModeBean.DetailTagBean tb : tv2Tags) {
                    if (tb.showBoth) {
                        if (!TextUtils.isEmpty(tb.name)) {
                            // Clearing the builder means that only the showBoth tag's name is
                            // stored in lables.
                            labels.setLength(0);
                            labels.append(tb.name);
                            ViewUtils.setHtmlText(txt_item_labels, tb.name);
                        }
                        if (!TextUtils.isEmpty(tb.icon)) {
                            com.view.text.config.TagConfig drawableTagConfig = new TagConfig(com.view.text.config.Type.URL);
                            drawableTagConfig.setImageUrl(tb.icon);
                            drawableTagConfig.setMarginRight(ViewUtils.dpToPx(mContext, 3));
                            drawableTagConfig.setImageHeight((int) txt_item_title.getTextSize());
                            TextViewExKt.addTag(txt_item_labels, drawableTagConfig);
                            // Storing the icon tag on the bean makes later binds keep the labels
                            // view visible.
                            whole.listConfig = drawableTagConfig;
                        }
                        break;
                    } else {
                        if (!TextUtils.isEmpty(tb.name)) {
                            TextPaint textPaint = new TextPaint();
                            // Width is estimated with a separate TextPaint at 12dp, not with the
                            // labels view's own paint.
                            textPaint.setTextSize(ViewUtils.dpToPxFloat(mContext, 12));
                            CharSequence word = "";
                            if (!TextUtils.isEmpty(labels.toString())) {
                                // The name is parsed as HTML first, so markup does not count
                                // toward the measured width.
                                word = Html.fromHtml(tb.name, null, new HtmlTagHandler());
                            } else {
                                word = Html.fromHtml(tb.name, null, new HtmlTagHandler());
                            }
                            // The candidate's width plus one space is added to the running width.
                            // For example, with lineWidth 450, a current width of 200, a name of
                            // 180 and a space of 10 give 390, so the name is added. The next name
                            // of 100 would pass 450 and stop the loop, dropping it and every later
                            // tag.
                            width += textPaint.measureText(word, 0, word.length());
                            if (!TextUtils.isEmpty(labels.toString())) {
                                CharSequence space = " ";
                                width += textPaint.measureText(space, 0, space.length());
                            }
                            if (width < lineWidth) {
                                if (!TextUtils.isEmpty(labels.toString())) {
                                    labels.append(" ");
                                }
                                labels.append(tb.name);
                                textPaint.setTextSize(ViewUtils.dpToPxFloat(mContext, 12));
                                CharSequence labelText = Html.fromHtml(labels.toString(), null, new HtmlTagHandler());
                                // After a successful append, the running width is remeasured from
                                // the whole joined HTML, so per-tag rounding does not build up.
                                width = textPaint.measureText(labelText, 0, labelText.length());
                            } else {
                                break;
                            }
                        }
                    }

                }
                // lables is written only when second-level tags exist. Otherwise the bean keeps
                // whatever value it already had.
                whole.lables = labels.toString();
            }
        }
        // A showBoth icon tag keeps the labels view as set above; otherwise the labels view is
        // hidden when the joined label text is empty.
        if (whole.listConfig != null) {
            txt_item_labels.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(whole.lables)) {
            ViewUtils.setHtmlText(txt_item_labels, whole.lables);
            txt_item_labels.setVisibility(View.VISIBLE);
        } else {
            txt_item_labels.setVisibility(View.GONE);
        }

        // The price layout starts hidden and is shown when there is a price or any l4 or l5 tag.
        // The separate tag row is go_tags1.
        LinearLayout go_tags = helper.getView(R.id.go_price_layout);
        go_tags.setVisibility(View.GONE);
        TextView txt_price = helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(whole.price)) {
            txt_price.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(txt_price, whole.price);
            go_tags.setVisibility(View.VISIBLE);
            txt_price.measure(0, 0);
            int textWidth = txt_price.getMeasuredWidth();

        } else {
            txt_price.setVisibility(View.GONE);
        }
        TextView tv_s_tag3 = helper.getView(R.id.tv_s_tag3);
        TextView tv_s_tag4 = helper.getView(R.id.tv_s_tag4);
        LinearLayout go_tags1 = helper.getView(R.id.go_tags);
        String tag4Text = "";
        String tag5Text = "";
        if (whole.tagModel != null) {
            if (whole.tagModel.l4Tags != null && !whole.tagModel.l4Tags.isEmpty()) {
                go_tags.setVisibility(View.VISIBLE);
                tag4Text = whole.tagModel.l4Tags.get(0).originName;
            }
            if (whole.tagModel.l5Tags != null && !whole.tagModel.l5Tags.isEmpty()) {
                go_tags.setVisibility(View.VISIBLE);
                tag5Text = whole.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(go_tags1, tag4Text, tag5Text, tv_s_tag4, tv_s_tag3);
        RelativeLayout go_cut = helper.getView(R.id.rl_cut_progress);
        // The cut bar appears only for viewType "goods_cut" with a positive progress. Under tag
        // "c" the prefixed viewType does not match here, and bindCardItem's badge applies instead.
        if (TextUtils.equals("goods_cut", whole.viewType)) {
            if (whole.cutProgress > 0) {
                TextView txt_cut_progress = helper.getView(R.id.txt_cut_progress);
                View jinduView = helper.getView(R.id.view_cut_progress);
                View del_view = helper.getView(R.id.view_cut_delete);
                ImageView img_cut = helper.getView(R.id.img_cut);
                //砍价
                go_cut.setVisibility(View.VISIBLE);
                // The cut icon comes from a fixed URL rather than from the item.
                String cutIcon = "https://static.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1";
                ImageLoader.displayImage(mContext, cutIcon, img_cut);
                // cutProgress is used as a fraction of the bar's width once the delayed layout
                // read happens.
                animateCutProgress(jinduView, del_view, img_cut, whole.cutProgress);
            } else {
                go_cut.setVisibility(View.GONE);
            }
        } else {
            go_cut.setVisibility(View.GONE);
        }
        RelativeLayout go_seller = helper.getView(R.id.go_seller);
        if (!TextUtils.isEmpty(whole.sellerNick)) {
            go_seller.setVisibility(View.VISIBLE);
            CircleImageView img_seller = helper.getView(R.id.img_seller);
            TextView txt_seller = helper.getView(R.id.txt_seller);
            View v_status = helper.getView(R.id.v_status);
            // The online dot follows sellerOnline only while a seller nick is shown.
            if (whole.sellerOnline) {
                v_status.setVisibility(View.VISIBLE);
            } else {
                v_status.setVisibility(View.GONE);
            }
            txt_seller.setText(whole.sellerNick);
            ImageLoader.display(mContext, whole.sellerIcon, img_seller);
        } else {
            go_seller.setVisibility(View.GONE);
        }
    }

    /**
     * 今日推荐
     */
    public void bindTodayRecommendItem(BaseViewHolder helper, IndexRecommendItemBean itemBean) {
        // Binds type 10 rows. The image height comes from the aspect ratio clamped between min and
        // max, as in bindCardItem. Only viewType "today_recommend" gets the blurred backdrop,
        // date, location, title and author block. Other viewTypes reset those sections with false
        // values.
        ImageView img_image = helper.getView(R.id.item_image);
        if (itemBean.height == 0) {
            try {
                int height = (int) (columnWidth * (((float) (itemBean.imageHeight) / (float) (itemBean.imageWidth))));
                itemBean.height = height;
            } catch (Exception ex) {
            }
            if (itemBean.height > maxImageHeight)
                itemBean.height = maxImageHeight;
            else if (itemBean.height <= minImageHeight)
                itemBean.height = minImageHeight;
        }
        ImageView itemVideoIcon = helper.getView(R.id.item_video_icon);
        // A mediaType of 1 marks a video and shows the video icon.
        if (itemBean.mediaType == 1) {//当前item包含视频
            itemVideoIcon.setVisibility(View.VISIBLE);
        } else {//当前item不包含视频
            itemVideoIcon.setVisibility(View.GONE);
        }
        // This layout's image also sits in a FrameLayout.
        if (itemBean.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_image.getLayoutParams();
            layoutParams.height = itemBean.height;
        }
        ImageLoader.displaySized(mContext, itemBean.imageUrl, img_image, columnWidth, itemBean.height, itemBean.baseColor);
        if (TextUtils.equals("today_recommend", itemBean.viewType)) {
            helper.setGone(R.id.v_cut_layout, true);
            if (helper.getView(R.id.go_recommend) != null) {
                final LinearLayout go_recommend = helper.getView(R.id.go_recommend);
                ImageView img_recommend_user = helper.getView(R.id.img_recommend_user);
                View v_recommend_cover = helper.getView(R.id.v_recommend_cover);
                // The old bitmap is cleared so a recycled holder does not show a previous row's
                // blur while the posted loader waits for layout.
                img_recommend_user.setImageDrawable(null);
                //调整封面大小
                go_recommend.post(new RecommendImageLoader(go_recommend, img_recommend_user, v_recommend_cover, itemBean));
            }
            TextView tv_date = helper.getView(R.id.tv_date);
            // Without extInfo the date and distance rows get false instead of true, and the date
            // text view keeps its previous state.
            if (itemBean.extInfo != null) {
                helper.setGone(R.id.ll_date, true);
                helper.setGone(R.id.ll_distance, true);
                if (!TextUtils.isEmpty(itemBean.extInfo.nowDays)) {
                    tv_date.setVisibility(View.VISIBLE);
                    tv_date.setTypeface(ViewUtils.loadTypeface(mContext, "AlternateBold.ttf"));
                    // The first space becomes " . ", and the dot is drawn as the split-dot
                    // drawable with 2dp spacing spans on the spaces either side. For example, "AB
                    // CD" becomes "AB . CD" with the dot at index 3, giving spans [2,3), [3,4) and
                    // [4,5).
                    if (itemBean.extInfo.nowDays.contains(" ")) {
                        String text = itemBean.extInfo.nowDays.replaceFirst(" ", " . ");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                        Logger.i(text);
                        Drawable d = mContext.getResources().getDrawable(R.drawable.ic_split_dot);
                        if (d != null) {
                            int width = d.getIntrinsicWidth();
                            int height = d.getIntrinsicHeight();
                            // The image span draws using the drawable's bounds, so they are set to
                            // its intrinsic size.
                            d.setBounds(0, 0, width, height);
                        }
                        ssb.setSpan(new SpacingSpan(ViewUtils.dpToPxFloat(mContext, 2)), text.indexOf(".") - 1, text.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new CenteredImageSpan(d), text.indexOf("."), text.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new SpacingSpan(ViewUtils.dpToPxFloat(mContext, 2)), text.indexOf(".") + 1, text.indexOf(".") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_date.setText(ssb);
                    } else {
                        tv_date.setText(itemBean.extInfo.nowDays);
                    }
                } else {
                    tv_date.setVisibility(View.GONE);
                }

            } else {
                helper.setGone(R.id.ll_distance, false);
                helper.setGone(R.id.ll_date, false);
            }

            TextView txt_distance = helper.getView(R.id.tv_recommend_location);
            if (!TextUtils.isEmpty(itemBean.location)) {
                ViewUtils.setHtmlText(txt_distance, itemBean.location);
                txt_distance.setVisibility(View.VISIBLE);
            } else {
                txt_distance.setVisibility(View.GONE);
            }

            TextView txt_item_title = helper.getView(R.id.txt_item_title);
            // The title falls back to the comment, and hides when both are empty.
            if (!TextUtils.isEmpty(itemBean.title)) {
                txt_item_title.setVisibility(View.VISIBLE);
                txt_item_title.setText(itemBean.title);
            } else if (!TextUtils.isEmpty(itemBean.comment)) {
                txt_item_title.setVisibility(View.VISIBLE);
                txt_item_title.setText(itemBean.comment);
            } else {
                txt_item_title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemBean.authorName)) {
                CircleImageView img_recommend = helper.getView(R.id.img_recommend);
                // honorLevel 1 turns on the avatar's badge, and any other value turns it off. Both
                // calls pass 7.
                if (itemBean.honorLevel == 1) {//认证的这部分大V
                    img_recommend.setVTag(true, 7);
                } else {
                    img_recommend.setVTag(false, 7);
                }
                ImageLoader.display(mContext, itemBean.authorIcon, img_recommend);
                LinearLayout go_like = helper.getView(R.id.go_recommend_like);
                ImageView img_like = helper.getView(R.id.v_like);
                TextView txt_like_num = helper.getView(R.id.txt_like_num);
                helper.setText(R.id.tv_entryName, itemBean.authorName);
                // A zero count shows "赞" in the default typeface, and counts above zero use the
                // custom typeface, the same as toggleLike.
                if (itemBean.likeNum == 0) {
                    txt_like_num.setText("赞");
                    txt_like_num.setTypeface(null);
                } else {
                    txt_like_num.setTypeface(typeface);
                    txt_like_num.setText(itemBean.likeNum + "");
                }
                if (itemBean.like) {
                    img_like.setSelected(true);
                } else {
                    img_like.setSelected(false);
                }
                // The like container carries the bean as its tag and routes taps to clickView's
                // like branch, which requires sign-in.
                go_like.setOnClickListener(this);
                go_like.setTag(itemBean);
                img_recommend.setVisibility(View.VISIBLE);
                go_like.setVisibility(View.VISIBLE);
                helper.setGone(R.id.tv_entryName, true);
            } else {
                helper.setGone(R.id.img_recommend, false);
                helper.setGone(R.id.tv_entryName, false);
                helper.setGone(R.id.go_recommend_like, false);
            }
        } else {
            // Rows that are not "today_recommend" pass false for the sections the other branch
            // set, resetting a recycled holder.
            helper.setGone(R.id.v_cut_layout, false);//上级调整状态复位
            helper.setGone(R.id.tv_recommend_location, false);
            helper.setGone(R.id.ll_date, false);
            helper.setGone(R.id.ll_distance, false);
        }
    }

    /**
     * Binds type 3 feed rows: an image from the aspect ratio capped only at the maximum, a cover
     * card, media icons, title, subtitle, location, author and likes, and a dislike button. Then
     * either the goods block for "suggest_item" or the content block, with "travel" getting its
     * own location line. Each optional view is set on every bind because holders are reused.
     */
    public void bindFeedItem(BaseViewHolder helper, IndexRecommendItemBean whole) {
        ImageView img_image = helper.getView(R.id.item_image);
        // Only the upper bound is applied here, so short images keep their height. For example,
        // 1000x250 at column 498 stays 124. A NaN result becomes 0, and then the layout height is
        // not touched.
        if (whole.height == 0) {
            try {
                int height = (int) (columnWidth * (((float) (whole.imageHeight) / (float) (whole.imageWidth))));
                whole.height = height;
            } catch (Exception ex) {
            }
            if (whole.height > maxImageHeight)
                whole.height = maxImageHeight;
            if (whole.height > maxImageHeight) whole.height = maxImageHeight;
        }
        // "suggest_item" forces the square height whatever the cached value is.
        if (TextUtils.equals("suggest_item", whole.viewType)) {
            whole.height = squareImageHeight;
        }
        if (whole.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_image.getLayoutParams();
            layoutParams.height = whole.height;
        }
        ImageLoader.displaySized(mContext, whole.imageUrl, img_image, columnWidth, whole.height, whole.baseColor);
        ImageView img_cover_card = helper.getView(R.id.img_cover_card);
        CardView cv_content = helper.getView(R.id.cv_content);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cv_content.getLayoutParams();

        // A refer icon shows the cover card and moves the content card down 4dp. Without one, the
        // margin goes back to 0 for recycled holders.
        if (!TextUtils.isEmpty(whole.referItemIcon)) {
            img_cover_card.setVisibility(View.VISIBLE);
            params.topMargin = ViewUtils.dpToPx(mContext, 4);
            String img_refer_url = whole.referItemIcon;
            if (TextUtils.isEmpty(img_refer_url)) {
                img_refer_url = "http://alpha-2115.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1";
            }
            ImageLoader.display(mContext, img_refer_url, img_cover_card);
        } else {
            params.topMargin = ViewUtils.dpToPx(mContext, 0);
            img_cover_card.setVisibility(View.GONE);
        }
        cv_content.setLayoutParams(params);
        ImageView img_play = helper.getView(R.id.img_play);
        ImageView img_multi_photo = helper.getView(R.id.item_video_mutil_icon);
        // The multi-photo icon starts hidden and shows only for non-video items with more than one
        // photo.
        img_multi_photo.setVisibility(View.GONE);
        if (whole.mediaType == 1) {
            img_play.setVisibility(View.VISIBLE);
        } else {
            img_play.setVisibility(View.GONE);
            if (whole.placeNum > 1) {
                img_multi_photo.setVisibility(View.VISIBLE);
            }
        }

        final TextView txt_item_title = helper.getView(R.id.item_title);
        if (!TextUtils.isEmpty(whole.title)) {
            txt_item_title.setVisibility(View.VISIBLE);
            txt_item_title.setText(whole.title);
        } else if (!TextUtils.isEmpty(whole.comment)) {
            txt_item_title.setVisibility(View.VISIBLE);
            txt_item_title.setText(whole.comment);
        } else {
            txt_item_title.setVisibility(View.GONE);
        }
        TextView txt_sub_title = helper.getView(R.id.txt_sub_title);
        if (txt_sub_title != null) {
            // The subtitle is hidden for unionType "cutitem". Its optional icon is loaded
            // asynchronously and applied at 7dp by 8dp.
            if (!TextUtils.isEmpty(whole.subTitle) && !TextUtils.equals("cutitem", whole.unionType)) {
                txt_sub_title.setVisibility(View.VISIBLE);
                txt_sub_title.setText(whole.subTitle);
                if (!TextUtils.isEmpty(whole.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, whole.cutJoinedIcon, bitmap -> {
                        setTagBitmapBounds(txt_sub_title, bitmap);
                    });
                } else {
                    txt_sub_title.setCompoundDrawables(null, null, null, null);
                }
            } else {
                txt_sub_title.setVisibility(View.GONE);
            }
        }

        /**
         *  地址
         */
        final TextView txt_zone_country = helper.getView(R.id.txt_distance);
        // distance is preferred over location, and the view hides when both are empty.
        if (!TextUtils.isEmpty(whole.distance)) {
            txt_zone_country.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(txt_zone_country, whole.distance);
        } else if (!TextUtils.isEmpty(whole.location)) {
            txt_zone_country.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(txt_zone_country, whole.location);
        } else {
            txt_zone_country.setVisibility(View.GONE);
        }
        // The location icon is set even when the view is hidden, so a later visible bind already
        // has it.
        Drawable zoneDrawable = getResources().getDrawable(R.drawable.ic_location_inland);
        zoneDrawable.setBounds(0, 0, iconWidth, iconHeight);
        txt_zone_country.setCompoundDrawables(zoneDrawable, null, null, null);
        txt_zone_country.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 3));
        // Author, avatar badge and likes work the same way as in the today-recommend block, but
        // use the go_like container that clickView handles.
        if (!TextUtils.isEmpty(whole.authorName)) {
            CircleImageView img_seller = helper.getView(R.id.img_author);
            if (whole.honorLevel == 1) {//认证的这部分大V
                img_seller.setVTag(true, 7);
            } else {
                img_seller.setVTag(false, 7);
            }
            ImageLoader.display(mContext, whole.authorIcon, img_seller);

            LinearLayout go_like = helper.getView(R.id.go_like);
            ImageView img_like = helper.getView(R.id.v_like);
            TextView txt_like_num = helper.getView(R.id.txt_like_num);
            helper.setText(R.id.tv_author_name, whole.authorName);
            if (whole.likeNum == 0) {
                txt_like_num.setText("赞");
                txt_like_num.setTypeface(null);
            } else {
                txt_like_num.setTypeface(typeface);
                txt_like_num.setText(whole.likeNum + "");
            }
            if (whole.like) {
                img_like.setSelected(true);
            } else {
                img_like.setSelected(false);
            }
            go_like.setOnClickListener(this);
            go_like.setTag(whole);
            img_seller.setVisibility(View.VISIBLE);
            go_like.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_author_name, true);
        } else {
            helper.setGone(R.id.img_author, false);
            helper.setGone(R.id.tv_author_name, false);
            helper.setGone(R.id.go_like, false);
        }
        //不喜欢内容
        final ImageView img_delete = helper.getView(R.id.img_delete);
        // The dislike button is optional in this layout. When present, its bottom margin is
        // adjusted further down according to the content type.
        RelativeLayout.LayoutParams imageLayoutParams = null;
        if (img_delete != null) {
            imageLayoutParams = (RelativeLayout.LayoutParams) img_delete.getLayoutParams();
            // The item and its adapter position are stored under separate tag ids on the button,
            // and its clicks go to this fragment.
            if (whole.showDislikeButton) {
                img_delete.setVisibility(View.VISIBLE);
                img_delete.setTag(R.id.tag_dislike_item, whole);
                img_delete.setTag(R.id.tag_dislike_position, helper.getAdapterPosition());
                img_delete.setOnClickListener(this);
            } else {
                img_delete.setVisibility(View.GONE);
            }
        }
        RelativeLayout rl = helper.getView(R.id.rl_content);
        ConstraintLayout goods_content = helper.getView(R.id.goods_content);
        TextView tv_tag = helper.getView(R.id.tv_tag);
        RelativeLayout go_distance = helper.getView(R.id.rl_distance);
        TextView txt_distance = helper.getView(R.id.tv_distance);
        TextView txt_distance1 = helper.getView(R.id.tv_distance1);
        // The tag, two-location row and travel location all start hidden, and the branches below
        // show only what applies.
        tv_tag.setVisibility(View.GONE);
        go_distance.setVisibility(View.GONE);
        LinearLayout go_content_type = helper.getView(R.id.go_content_type);
        TextView tv_distance = helper.getView(R.id.tv_travel_location);
        tv_distance.setVisibility(View.GONE);
        // "suggest_item" switches to the goods block, hides the location line and uses
        // suggestTopMargin with a 10dp bottom margin on the dislike button.
        if (TextUtils.equals("suggest_item", whole.viewType)) {
            txt_zone_country.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) go_content_type.getLayoutParams();
            relativeLayoutParams.topMargin = suggestTopMargin;
            if (imageLayoutParams != null)
                imageLayoutParams.bottomMargin = ViewUtils.dpToPx(mContext, 10);//底部需要调动
            if (!TextUtils.isEmpty(whole.unionType)) {
                // The location badge depends on unionType. "club" shows location on the club
                // background. Hotels with two or more locations fill the two-line distance row,
                // and hotels with one location show it as a round tag. Any other type shows
                // location as a round tag.
                switch (whole.unionType) {
                    case "club":
                        if (!TextUtils.isEmpty(whole.location)) {
                            tv_tag.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(tv_tag, whole.location);
                            tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.ic_club_item_label_bg));
                        }

                        break;
                    case "prodHotel":
                    case "hotel":
                        if (whole.locations != null && whole.locations.size() > 0) {
                            if (whole.locations.size() > 1) {
                                tv_tag.setVisibility(View.GONE);
                                go_distance.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(txt_distance, whole.locations.get(0));
                                ViewUtils.setHtmlText(txt_distance1, whole.locations.get(1));
                            } else {
                                tv_tag.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(tv_tag, whole.locations.get(0));
                                tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.ic_tag_round));
                            }
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(whole.location)) {
                            tv_tag.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(tv_tag, whole.location);
                            tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.ic_tag_round));
                        }
                        break;
                }
            }
            goods_content.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            TextView txt_s_price = helper.getView(R.id.txt_s_price);
            if (!TextUtils.isEmpty(whole.price)) {
                txt_s_price.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(txt_s_price, whole.price);
                // The unit icon is loaded asynchronously and set to 9dp wide at the icon height.
                // Without one, any icon a recycled holder had is removed.
                if (!TextUtils.isEmpty(whole.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, whole.unitIcon, bitmap -> {
                        setUnitBitmapBounds(txt_s_price, bitmap);
                    });
                } else {
                    txt_s_price.setCompoundDrawables(null, null, null, null);
                }
            } else {
                txt_s_price.setVisibility(View.GONE);
            }
            TextView txt_discount = helper.getView(R.id.txt_discount);
            // The discount is hidden for unionType "distrib" even when it has a value.
            if (!TextUtils.isEmpty(whole.discount) && !TextUtils.equals("distrib", whole.unionType)) {
                txt_discount.setText(whole.discount);
                txt_discount.setVisibility(View.VISIBLE);
            } else {
                txt_discount.setVisibility(View.GONE);
            }
            TextView txt_marketPrice = helper.getView(R.id.txt_marketPrice);
            if (!TextUtils.isEmpty(whole.marketPrice)) {
                ViewUtils.setHtmlText(txt_marketPrice, whole.marketPrice);
                txt_marketPrice.setVisibility(View.VISIBLE);
            } else {
                txt_marketPrice.setVisibility(View.GONE);
            }
            LinearLayout go_likeNums = helper.getView(R.id.go_likeNums);
            TextView txt_likeNums = helper.getView(R.id.tv_likeNums);
            // The commission text goes into the likeNums row, which hides when it is empty.
            if (!TextUtils.isEmpty(whole.commission)) {
                go_likeNums.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(txt_likeNums, whole.commission);
            } else {
                go_likeNums.setVisibility(View.GONE);
            }
        } else {
            goods_content.setVisibility(View.GONE);
            tv_tag.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);

            // "travel" rows use the suggest spacing and show their location under the content
            // instead of in the location line.
            if (TextUtils.equals("travel", whole.viewType)) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) go_content_type.getLayoutParams();
                relativeLayoutParams.topMargin = suggestTopMargin;
                if (imageLayoutParams != null)
                    imageLayoutParams.bottomMargin = ViewUtils.dpToPx(mContext, 10);//底部需要调动
                if (!TextUtils.isEmpty(whole.location)) {//浏览地址
                    ViewUtils.setHtmlText(tv_distance, whole.location);
                    tv_distance.setVisibility(View.VISIBLE);
                } else {
                    tv_distance.setVisibility(View.GONE);
                }
                txt_zone_country.setVisibility(View.GONE);
            } else {
                // All other content rows reset both margins to 0, because a recycled holder may
                // carry the suggest or travel values.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) go_content_type.getLayoutParams();
                relativeLayoutParams.topMargin = 0;
                if (imageLayoutParams != null)
                    imageLayoutParams.bottomMargin = 0;//底部需要调动
            }
        }

    }
}
