/*
 * Drives a home screen: a collapsing header built from one entry response (top banner carousel,
 * search bar, a paged icon grid, a capsule image and floor tiles) sits above a two-column
 * staggered recommendation list that pages by 10. initView wires views and listeners. A full load
 * runs loadData(true), then requestData(true), then loadEntry, and only a successful entry
 * response binds the header and calls loadData(false) for the first list page. interceptLoad
 * rebuilds the shared paramMap and advances pageIndex before every request, so pageIndex ==
 * pageSize marks the first page. A city broadcast, resumes, header scroll offsets and item clicks
 * update shared fields such as cityId, trackParams and statusBarAlpha.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.CustomCoordinatorLayout;
import com.telnetor.android.ui.bean.HongbaoResult;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.adapter.FloorMultiAdapter;
import com.telnetor.android.ui.index.adapter.TopCenteralPagerAdapter;
import com.telnetor.android.ui.index.bean.AdvDialogBean;
import com.telnetor.android.ui.index.bean.FloorBean;
import com.telnetor.android.ui.index.bean.IndexEntryBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.IndexTopCentralEntity;
import com.telnetor.android.ui.index.bean.TopBarBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ContentViewPager;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.youth.banner.Banner;

import com.telnetor.android.util.ScreenUtils;
import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.telnetor.android.widget.SpacingSpan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.widget.BannerImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.UserSession;

//首页
public class IndexNewFragment extends BaseRecyclerFragment<IndexRecommendItemBean> implements HomeRefreshListener {


    /**
     * Starts at -1 because AppBarLayout offsets are 0 or negative, so the first offset callback
     * can never match it and is always processed; after that it lets onOffsetChanged skip repeated
     * identical offsets.
     */
    public int lastOffset = -1; // 上次偏移量
    /**
     * Stays 0 in this class and is passed as the third argument of SpaceItemDecorationNew in
     * initAdapter.
     */
    public int gridSpacing = 0; //网格间距
    public int itemSpacing = 0; //item间距
    /**
     * Set by bindTopBanners and bindIndexEntry. adjustHeaderMargins reads it to choose the header
     * margins, and refreshHeader and the offset listener read it to choose between the light and
     * dark top bar styles.
     */
    public boolean hasTopBanner; // 顶部是否有轮播图
    public ImageView rightIcon;
    public ContentViewPager viewPager;
    public FrameLayout topBannerContainer;
    public Banner banner;
    public LinearLayout indicatorLayout;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    /**
     * Its alpha follows the header scroll. onOffsetChanged sets it from the fade factor, or to 1
     * once past collapseOffset, and refreshHeader resets it to 0 or 1.
     */
    public View alphaView; // 下滑后出现的View
    public RelativeLayout cityLayout;
    public TextView cityText;
    public RecyclerView recyclerView2;
    public View headerView;
    public ImageView capsuleImage;
    public ImageView searchIcon, closeIcon, redPackageIcon;
    public Typeface typeface;
    public int iconWidth;
    public int iconHeight;

    /**
     * Updated by the page-selected callbacks of both two-page layouts in bindKingKong.
     */
    public int currentPage; // 当前ViewPager位置

    public List itemList = new ArrayList();
    /**
     * Computed in a runnable posted from bindIndexEntry, so it is read after layout rather than
     * while the height is still unmeasured.
     */
    public int headerOffset1; // AppBarLayout高度的一半
    /**
     * initView sets it to 48% of the screen width, so a 1080 px wide screen gives 518 px. It is
     * passed to BannerImageLoader, and refreshHeader sets it to 0 when a top banner exists.
     */
    public int bannerHeight = 0; // 首页banner高度
    /**
     * The last top-bar payload from bindTopBar. It may be null, and then updateStatusBar uses
     * built-in icons and the right-icon click opens the appointment list.
     */
    public TopBarBean topBar;  //顶部信息
    public SpaceItemDecorationNew itemDecoration;
    /**
     * groupId carries the last non-empty group from a recommend response into later requests.
     * searchHint holds the text hotWordText showed after bindTopBar and is passed on to the search
     * page.
     */
    public String groupId, searchHint;
    public FrameLayout redPackageLayout;
    public CountdownView countdownView;
    public TextView redPackageText, tipText;
    public FrameLayout redPackageButton;
    public LinearLayout searchLayout;
    public TextView hotWordText;
    public LinearLayout indicatorDots;


    /**
     * Stays true in this class, and both top banner exposure checks require it.
     */
    public boolean trackBannerExposureFlag = true;  //用于标记是否上报轮播图曝光埋点
    public int searchLayoutHeight = 0;
    public int smallMargin = 0; //小间距
    public int imageWidth = 0;
    /**
     * Card sizes derived from imageWidth in initAdapter. bindTodayItem and bindSuggestItem clamp
     * each computed image height between minCardHeight and maxCardHeight.
     */
    public int cardWidth = 0, cardImageHeight = 0, minCardHeight = 0, maxCardHeight = 0, suggestItemHeight = 0;  //卡片尺寸
    /**
     * Pixel bounds for compound drawables: tagIcon sizes bound the price unit icon in setUnitIcon,
     * and tagBounds sizes bound the subtitle icon in setCutJoinedIcon.
     */
    public int tagIconWidth = 0, tagIconHeight = 0, tagBoundsWidth = 0, tagBoundsHeight = 0;

    /**
     * Shared analytics properties sent with most page-level events. trackExposure and several
     * click cases fill selectCityId when it is missing, and each resume and each city change
     * refresh it.
     */
    public HashMap trackParams = new HashMap(); //用于给所有埋点添加的公共字段
    /**
     * Starts empty and is reloaded from preferences in initView, interceptLoad and the city
     * receiver. loadEntry, interceptLoad and loadPopup send it only when it is non-empty.
     */
    public String cityId = "";
    public String cityName;

    /**
     * requestData checks homeService for null before its recommend call, but loadEntry and
     * loadPopup call their services without a check, as do toggleLike and loadRedPacket.
     */
    @APIService
    UserService userService;
    @APIService
    HomeService homeService;
    @APIService
    LiveService liveService;

    /**
     * redPackageExposed makes the red-packet exposure event fire at most once per fragment
     * instance. redPackageHidden is set by the close icon, and loadRedPacket then skips the
     * request and keeps the panel hidden.
     */
    public boolean redPackageExposed, redPackageHidden;


    /**
     * Registered in initView and unregistered in onDestroy. On the city-change action it re-reads
     * the city name and id from preferences and updates the label and the analytics super
     * properties. It then reloads the popup for the new city and shows the loading view. It sets
     * isfirstload instead of reloading here, so the next onFragmentResume scrolls to the top and
     * calls loadData(true).
     */
    public final BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "com.telnetor.change.city")) {
                cityName = PrefsUtils.getString(mContext, "cityName", "", null);
                cityId = PrefsUtils.getString(mContext, "cityId", "", null);
                cityText.setText(cityName);
                isfirstload = true;
                HashMap params = new HashMap();
                params.put("city_id", cityId);
                params.put("city", cityName);
                AnalyticsTracker.getInstance().registerSuperProperties(params);
                // The shared map is updated first so that the exposure event right after it
                // carries the new city id.
                trackParams.put("selectCityId", cityId);
                AnalyticsTracker.getInstance().track("main_page_exposure", trackParams);
                loadPopup(cityId);  //根据cityid加载活动弹层
                showOnlyView(v_loading);

            }
        }
    };

    /**
     * Receives onRefresh, onPause, onResume and onDestroy2 from this fragment's refresh and
     * lifecycle methods. bindRegions installs the floor adapter as this callback the first time
     * floors arrive.
     */
    public RefreshCallback callback;
    /**
     * Set to 50 dp in initTopViews. Once the header has scrolled past it, the top bar and status
     * bar become fully opaque.
     */
    public int collapseOffset;  //切换标题样式时的阈值
    /**
     * 80 dp. The scroll offset is divided by it to get the fade factor, so at the 50 dp threshold
     * the factor reaches only 0.625.
     */
    public int scrollRange; // 滑动范围
    /**
     * The last alpha applied to the status bar, from 0 to 255. onHiddenChanged applies it again
     * when the fragment returns to the front.
     */
    public int statusBarAlpha; // 透明度
    /**
     * The current top bar style. updateStatusBar restyles only when the style changes, and because
     * this starts true the first updateStatusBar(true) does nothing.
     */
    public boolean lightStatusBar = true;
    public int screenWidth;
    public int scrollY;
    public int pullThreshold;
    public FloorMultiAdapter floorAdapter;
    public ConstraintLayout floorContainer, backgroundLayout;
    public CustomCoordinatorLayout coordinatorLayout;
    public TopCenteralPagerAdapter pagerAdapter;
    public TelnetorMultiAdapter adapter;

    @Override
    public int getLayout() {
        return 2131493939;
    }

    @Override
    public void preInitView() {
        // Runs before initView so that the base class gets a two-column vertical staggered grid
        // for the main feed.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initView(View view) {
        // Set before super.initView so it already holds 10 while the base setup runs.
        // interceptLoad sends it as limit and also advances pageIndex by it.
        pageSize = 10;
        super.initView(view);
        // Pairs with the unregisterReceiver call at the start of onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerCityReceiver();
        showOnlyView(v_content);
        // The empty view is pinned to the top and centred horizontally, with 40 dp of top padding.
        LinearLayout empty = (LinearLayout) emptyView;
        empty.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp2px(mContext, 40), 0, 0);
        // Replaces the refresh layout reference with the view found by this id; the refresh and
        // load-more listeners below are attached to it.
        refreshLayout = (SmartRefreshLayout) ViewUtils.findView(view, com.view.text.R.id.content);
        refreshLayout.setNestedScrollingEnabled(true);
        rightIcon = (ImageView) view.findViewById(2131298230);
        rightIcon.setOnClickListener(this);
        alphaView = view.findViewById(2131296794);
        pullThreshold = ScreenUtils.getScreenHeight(mContext) / 3;
        scrollRange = ViewUtils.dp2px(mContext, 80);
        backgroundLayout = (ConstraintLayout) view.findViewById(2131298237);

        // Must run before the cityText and collapseOffset uses below (the saved-city check and the
        // offset listener), because it assigns cityText, searchLayout and collapseOffset.
        initTopViews(view);
        recyclerView2 = (RecyclerView) view.findViewById(2131297740);
        // The floor list lives inside the header, so nested scrolling is disabled for it and it
        // keeps a fixed size.
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setFocusable(false);
        int height2 = ViewUtils.dp2px(mContext, 8);
        recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        floorContainer = (ConstraintLayout) view.findViewById(2131298809);
        headerView = view.findViewById(2131298038);
        appBarLayout = (AppBarLayout) view.findViewById(2131296560);
        toolbar = (Toolbar) view.findViewById(2131301126);
        coordinatorLayout = (CustomCoordinatorLayout) view.findViewById(com.view.text.R.id.coordinator);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();


        indicatorLayout = (LinearLayout) ViewUtils.findView(headerView, 2131301143);
        viewPager = (ContentViewPager) ViewUtils.findView(headerView, 2131301666);
        banner = (Banner) ViewUtils.findView(headerView, 2131301135);
        screenWidth = ViewUtils.getScreenWidth(mContext);
        // The banner is sized in code to the full screen width and 48% of that width in height,
        // overriding the layout's own size.
        bannerHeight = (int) (screenWidth * 0.48f);
        FrameLayout.LayoutParams bannerLayoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
        bannerLayoutParams.height = bannerHeight;
        bannerLayoutParams.width = screenWidth;
        banner.setLayoutParams(bannerLayoutParams);
        banner.setBannerStyle(0);
        topBannerContainer = (FrameLayout) view.findViewById(2131298896);
        indicatorDots = (LinearLayout) view.findViewById(2131298897);
        capsuleImage = (ImageView) ViewUtils.findView(headerView, 2131296732);
        // Both preferences default to empty, so on a fresh install cityId is empty: no popup is
        // loaded at the end of initView and no cityId parameter is sent.
        cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        cityName = PrefsUtils.getString(mContext, "cityName", "", null);
        redPackageLayout = (FrameLayout) view.findViewById(2131298862);
        closeIcon = (ImageView) view.findViewById(2131298550);
        redPackageText = (TextView) view.findViewById(2131301356);
        countdownView = (CountdownView) view.findViewById(2131297305);
        // When the red-packet countdown reaches zero, the whole red-packet panel is hidden.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                redPackageLayout.setVisibility(View.GONE);
            }
        });
        tipText = (TextView) view.findViewById(2131301353);
        redPackageButton = (FrameLayout) view.findViewById(2131298818);
        redPackageButton.setOnClickListener(this);
        redPackageIcon = (ImageView) view.findViewById(2131298588);
        closeIcon.setOnClickListener(this);

        // The label is overwritten only when a city was saved, so otherwise the layout's default
        // text stays.
        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        }
        // Maps the header scroll offset to the top bar's look. verticalOffset is 0 when the header
        // is fully expanded and negative while it collapses; its negation i is the distance
        // scrolled.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == lastOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                int i = -verticalOffset;
                // Past collapseOffset, the overlay and the status bar become fully opaque and the
                // top bar uses the light style.
                if (i > collapseOffset) {
                    alphaView.setAlpha(1);
                    updateStatusBar(true);
                    if (statusBarAlpha != 255) {
                        statusBarAlpha = 255;
                        StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                    }
                    statusBarAlpha = 255;
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                } else {
                    // In this branch the scrolled distance is at most collapseOffset, so scrollY
                    // takes verticalOffset, a value between -collapseOffset and 0.
                    int verticalOffsetAbs = Math.abs(verticalOffset);
                    if (verticalOffsetAbs <= collapseOffset) {
                        scrollY = verticalOffset;
                    } else {
                        scrollY = 0;
                    }

                    // Example at 3 px per dp: scrollRange is 240 px. An offset of -120 px gives a
                    // factor of 0.5 and an alpha of 127. At the 150 px threshold the factor is
                    // 0.625 and the alpha 159, and the alpha jumps to 255 once the threshold is
                    // passed.
                    float factor = Math.abs(scrollY * 1.0f / scrollRange);
                    int alpha = (int) (255 * factor);
                    statusBarAlpha = alpha;
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);

                    alphaView.setAlpha(factor);
                    // With a top banner the bar keeps the dark style (white text) until the
                    // threshold. Without one it always uses the light style.
                    if (hasTopBanner) {
                        updateStatusBar(false);
                    } else {
                        updateStatusBar(true);
                    }
                }
            }
        });

        // Applies margins for the current hasTopBanner value, which is false until the entry data
        // arrives. refreshHeader applies them again after binding.
        adjustHeaderMargins();
        // Pull-to-refresh restarts from the entry request. Load-more first stops any running
        // fling, then requests the next recommend page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshController) {
                loadData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshController) {
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                }
                loadData(false);
            }
        });
        setPullEnabled(true, false);
        // Exposure events are sent once when the view is created. If the shared map has no
        // selectCityId yet, the cityId just read from preferences is used.
        trackExposure();
        if (!TextUtils.isEmpty(cityId)) {
            loadPopup(cityId);
        }
        // A stored preference flag makes the whole app bar grayscale.
        if (PrefsUtils.getBoolean(mContext, "home_gray_color", false, null)) {
            ViewUtils.setGrayscale(appBarLayout); //首页灰度效果
        }
    }

    @Override
    public void loadData(boolean isFresh) {
        // interceptLoad returns false here, so the load always goes ahead. It still has side
        // effects (it rebuilds paramMap and advances pageIndex), so it must run before
        // requestData.
        if (interceptLoad(isFresh)) return;
        requestData(isFresh);
    }

    @Override
    public void showErrorState() {
        // Until the adapter exists there is nothing to show the error on, so the call does
        // nothing.
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public void initAdapter() {
        // Sizes are computed once here, when the adapter is created, because every bind reads
        // them.
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dp2px(mContext, 8);
        // The location icon keeps a width-to-height ratio of 20:24; with 8 dp = 24 px the width
        // comes to 20 px.
        iconWidth = (int) (iconHeight * 20 / 24.0F);
        queryKey = "index/v4/recommend.html";
        // Each column's image width is the screen width minus two 8 dp outer margins and four 3 dp
        // gaps, halved. For a 1080 px screen at 3 px per dp: (1080 - 48 - 36) / 2 = 498 px.
        imageWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8) * 2 - ViewUtils.dp2px(mContext, 3) * 4) / 2;
        // With imageWidth at 498 px, cardImageHeight is 885 px and maxCardHeight is 882 px
        // (1.7714286 times). The minimum height, the suggest height and the card width are all 498
        // px.
        cardImageHeight = (int) (imageWidth * 16 / 9.0F);
        suggestItemHeight = imageWidth;
        minCardHeight = imageWidth;
        maxCardHeight = (int) (imageWidth * 1.7714286f);
        cardWidth = imageWidth;
        tagIconWidth = ViewUtils.dp2px(mContext, 9);
        tagIconHeight = iconHeight;
        tagBoundsWidth = ViewUtils.dp2px(mContext, 7);
        tagBoundsHeight = ViewUtils.dp2px(mContext, 8);
        // Item types 2 and 3 share one layout and are bound by bindSuggestItem; types 4 and 10 are
        // bound by bindTodayItem. The instance initializer registers the layouts before any data
        // is set.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(2, 2131493353);
                addItemType(3, 2131493353);
                addItemType(4, 2131493354);
                addItemType(10, 2131493352);
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
                IndexRecommendItemBean bean = (IndexRecommendItemBean) multiItemEntity;
                convertItem(baseViewHolder, bean);
            }

            public void convertItem(BaseViewHolder holder, IndexRecommendItemBean bean) {
                super.convert(holder, bean);
                // Exposure is tracked inside convert, so it fires on every bind, including rebinds
                // of recycled views and after a refresh.
                HashMap params = new HashMap();
                params.put("sortNum", bean.position);
                params.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                params.put("itemId", bean.unionId);
                switch (bean.getItemType()) {
                    // Types 2 and 3 report exposure only when the view type is suggest_item.
                    case 2:
                    case 3:
                        bindSuggestItem(holder, bean);
                        if (TextUtils.equals(bean.viewType, "suggest_item")) {
                            params.put("content", "cell");
                            AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", params);
                        }
                        break;
                    // Type 10 always reports exposure. The content field is set only for
                    // today_recommend and activity, so any other view type sends the event without
                    // it.
                    case 10:
                        bindTodayItem(holder, bean);

                        if (TextUtils.equals(bean.viewType, "today_recommend")) {
                            params.put("content", "today_recommend");
                        } else if (TextUtils.equals(bean.viewType, "activity")) {
                            params.put("content", "advertise");
                        }
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", params);
                        break;
                    case 4:
                        bindTodayItem(holder, bean);
                        params.put("content", "today_recommend");
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", params);
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        int spaceOutside = ViewUtils.dp2px(mContext, 8);
        // Passes 8 dp, 4 dp and gridSpacing (0) to the decoration that spaces the feed cells.
        itemDecoration = new SpaceItemDecorationNew(spaceOutside, ViewUtils.dp2px(mContext, 4), gridSpacing);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean interceptLoad(boolean isFresh) {
        // Rebuilds paramMap for the recommend call. start takes the current pageIndex, and then
        // pageIndex moves one page ahead, so after the first page is requested pageIndex equals
        // pageSize. Example: start 0 leaves pageIndex at 10, and the next load-more sends start 10
        // and leaves 20.
        paramMap = new HashMap();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(groupId)) {
            paramMap.put("groupId", groupId);
        }
        paramMap.put("viewType", "recommend");
        // cityId is added before the preferences are read again below, so the request uses the
        // value the field held before this call.
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        cityName = PrefsUtils.getString(mContext, "cityName", "", null);
        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        }
        pageIndex += pageSize;
        return false;
    }

    @Override
    public void requestData(boolean isFresh) {
        // A fresh load resets paging, notifies the callback, expands the header and fetches the
        // entry data. The first recommend page follows only when loadEntry succeeds, and loadEntry
        // replaces the paramMap built by interceptLoad on this path.
        if (isFresh) {
            pageIndex = 0;
            if (callback != null) {
                callback.onRefresh();

            }

            // 设置为展开状态
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
            loadEntry();
        } else {
            // Without the service, the error view is shown and pageIndex stays advanced.
            if (homeService == null) {
                showErrorState();
            } else {
                HttpUtil.request(this, homeService.recommend(paramMap), new HttpResponse<IndexRecommendBean>() {
                    @Override
                    public void onSuccess(IndexRecommendBean data) {
                        if (data != null) {
                            // Only a non-empty groupId replaces the stored one, so an empty value
                            // in the response keeps the previous group for later pages.
                            if (!TextUtils.isEmpty(data.groupId)) {
                                groupId = data.groupId;
                            }
                            // The tip toast appears only when this fragment's activity is the
                            // current activity and the application reports at least one activity.
                            if (!TextUtils.isEmpty(data.refreshTips)
                                    && UserSession.getCurrentActivity() == IndexNewFragment.this.mContext
                                    && CBKApplication.getInstance2().getActivityCount() > 0) {
                                ToastUtil2.showWithIcon(data.refreshTips, 2131232188);
                            }
                            if (data.resultList != null && data.resultList.result != null) {
                                // LinkedHashSet drops duplicates within the page and keeps the
                                // first occurrence of each in order; duplicates are judged by the
                                // beans' equals and hashCode.
                                ArrayList list = new ArrayList(new LinkedHashSet(data.resultList.result));
                                data.resultList.result = list;
                            }
                            // pageIndex == pageSize holds only for the request sent with start 0,
                            // so handleResult receives true only for the first page.
                            handleResult(data.resultList, pageIndex == pageSize);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode errHttp) {
                        // The same first-page flag is passed to finishLoading, and then pageIndex
                        // steps back one page so that a retry asks for the same start. Example: a
                        // failed load-more sent with start 10 leaves pageIndex at 20; it drops
                        // back to 10, and the next interceptLoad sends start 10 again.
                        finishLoading(pageIndex == pageSize);
                        pageIndex -= pageSize;
                        // isAdded keeps the error view from being set after the fragment has been
                        // detached while the request was running.
                        if (isAdded()) {
                            showErrorState();
                        }
                    }
                });
            }

        }

    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseEntity<IndexRecommendBean> at runtime, so Gson can parse the nested response.
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    @Override
    public void appendItems(List list) {
        if (adapter != null) {
            // Removes, in place, any incoming item already in the adapter (compared by equals)
            // before appending, so a page that overlaps the previous one adds no duplicates.
            list.removeAll(adapter.getData());
            adapter.addItems(list);
        }
    }

    @Override
    public void replaceItems(List list) {
        if (adapter != null) {
            // Duplicates are removed and order is kept. A null or empty list clears the feed and
            // shows the empty view.
            adapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                adapter.setItems(new ArrayList(new LinkedHashSet(list)));
            } else {
                adapter.setItems(new ArrayList());
                adapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void clickView(View view) {
        Intent intent;
        HashMap params;
        // One click handler serves the whole screen. Its cases match the ids of views that are
        // given this listener in initView, initTopViews and the bind methods.
        switch (view.getId()) {
            // Both retry ids show the loading view and restart from the entry request.
            case com.view.text.R.id.retry_load:
            case R.id.retryLoad:
                showOnlyView(v_loading);
                loadData(true);
                break;
            // Feed cells: both bind methods store the bean in the item view's tag. Every item type
            // navigates to its url, but click tracking is skipped for item type 2.
            case 2131298511:
                IndexRecommendItemBean bean = (IndexRecommendItemBean) view.getTag();
                if (bean != null) {
                    goActionPage(bean.url);
                    if (bean.getItemType() != 2) {
                        params = new HashMap();
                        params.put("sortNum", bean.position);
                        params.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                        params.put("itemId", bean.unionId);  //所点击商品id
                        if (TextUtils.equals(bean.viewType, "activity")) {
                            params.put("content", "advertise");
                        } else if (TextUtils.equals(bean.viewType, "today_recommend")) {
                            params.put("content", "today_recommend");
                        } else if (TextUtils.equals(bean.viewType, "suggest_item")) {
                            params.put("content", "cell");
                            params.put("itemType", bean.unionType);
                        }
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_click", params);
                    }
                }
                break;
            // The city layout from initTopViews. The city picker is opened with source set to
            // indexcity.
            case 2131297122:
                if (trackParams.get("selectCityId") == null) {
                    trackParams.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                }
                AnalyticsTracker.getInstance().track("main_page_top_city_choose_click", trackParams);
                Intent cityIntent = new Intent();
                cityIntent.putExtra("source", "indexcity");
                goActionPage("telnetor://city_select", cityIntent);
                break;
            // The search layout from initTopViews. The hint text and the hot-word URL that
            // bindTopBar stored in tag_first are passed only when non-empty, and
            // overridePendingTransition sets the opening animation.
            case 2131298235:
                if (trackParams.get("selectCityId") == null) {
                    trackParams.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                }
                AnalyticsTracker.getInstance().track("main_page_top_search_click", trackParams);
                Intent searchIntent = new Intent();
                String hintText = searchHint;
                if (!TextUtils.isEmpty(hintText)) {
                    searchIntent.putExtra("hintText", hintText);
                }
                String hintUrl = (String) view.getTag(R.id.tag_first);  //用于搜索框带参跳转
                if (!TextUtils.isEmpty(hintUrl)) {
                    searchIntent.putExtra("hintUrl", hintUrl);
                }
                goActionPage("telnetor://search_input", searchIntent);
                mContext.overridePendingTransition(2130772042, 2130772043);
                break;
            // The right icon. Users who are not logged in go to the login page first. Otherwise
            // the top bar's link is used, falling back to the appointment list opened on the
            // waitVerify tab.
            case 2131298230:
                if (trackParams.get("selectCityId") == null) {
                    trackParams.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                }
                AnalyticsTracker.getInstance().track("main_page_top_punch_card_click", trackParams);
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                if (topBar != null && !TextUtils.isEmpty(topBar.rightIconLink)) {
                    goActionPage(topBar.rightIconLink);
                } else {
                    intent = new Intent();
                    intent.putExtra("tab", "waitVerify");
                    goActionPage("telnetor://myAppoint", intent);
                }
                break;
            // The red-packet button; its tag holds the linkUrl that loadRedPacket set.
            case 2131298818:
                AnalyticsTracker.getInstance().trackEvent("main_page_red_package_use_click");
                goActionPage((String) view.getTag());
                break;
            // The like layouts of the suggest cells and the today cells. The like event is tracked
            // only when the bean is not yet liked, that is, when this tap adds a like; toggleLike
            // then flips the state.
            case 2131298833:
            case 2131298842:
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                bean = (IndexRecommendItemBean) view.getTag();
                if (bean != null) {
                    if (!bean.isLike) {
                        params = new HashMap();
                        params.put("placeId", bean.unionId);
                        AnalyticsTracker.getInstance().track("rec_home_ugc_like", params);
                    }
                    toggleLike(bean, view);
                }
                break;
            // The close icon hides the panel and sets redPackageHidden, so later resumes skip the
            // red-packet request.
            case 2131298550:
                redPackageLayout.setVisibility(View.GONE);
                redPackageHidden = true;
                break;
            // The capsule image; its tag_first holds the url of the first capsule entry, set in
            // bindCapsule.
            case 2131296732:
                goActionPage((String) view.getTag(R.id.tag_first));
                AnalyticsTracker.getInstance().track("main_page_capsule_advertise_click", trackParams);
                break;
        }
    }

    /**
     * Updates the bean and the like views at once, then sends the request. The count never drops
     * below 0, and a count of 0 shows 赞 in the default typeface instead of a number. The failure
     * callback is empty, so the local change stays. A success with jifenCount above 0 shows the
     * points toast.
     */
    public final void toggleLike(IndexRecommendItemBean bean, View view) {
        if (bean.isLike) {
            bean.isLike = false;
            bean.likeNum -= 1;
            if (bean.likeNum <= 0) {
                bean.likeNum = 0;
            }
        } else {
            bean.isLike = true;
            bean.likeNum += 1;
        }
        // Both like layouts are LinearLayouts that hold the count text and the icon. For any other
        // view, only the bean and the request are updated.
        if (view instanceof LinearLayout) {
            TextView likeText = (TextView) view.findViewById(2131301481);
            ImageView likeIcon = (ImageView) view.findViewById(2131298643);
            if (bean.likeNum == 0) {
                likeText.setText("赞");
                likeText.setTypeface(null);
            } else {
                likeText.setText(bean.likeNum + "");
                likeText.setTypeface(typeface);
            }
            likeIcon.setSelected(bean.isLike);
        }
        HashMap<String, String> likeMap = new HashMap<>();
        if (!TextUtils.isEmpty(bean.contentId)) {
            likeMap.put("contentId", bean.contentId);
        }
        if (!TextUtils.isEmpty(bean.contentType)) {
            likeMap.put("contentType", bean.contentType);
        }
        // The type sent is 0 when the new state is liked and 1 when it is unliked.
        likeMap.put("type", bean.isLike ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(likeMap), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean data) {
                if (data != null) {
                    if (data.jifenCount > 0) {
                        ToastUtil2.show("积分+ " + data.jifenCount);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {

            }
        });


    }

    /**
     * Listens only for the city-change action; onDestroy holds the matching unregister.
     */
    public final void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.change.city");
        mContext.registerReceiver(cityChangeReceiver, filter);
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Ends the stay-duration timer that onFragmentResume started, so each resume and pause
        // pair yields one duration event.
        AnalyticsTracker.getInstance().trackTimerEnd("main_page_stay_duration", trackParams);
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    public void onFragmentResume() {
        // When isfirstload is set (the city receiver sets it), the page reloads fully: it scrolls
        // to the top, expands the header without animation and calls loadData(true). Otherwise the
        // callback only gets onResume. The reload is skipped while refreshLayout is null, but the
        // flag is cleared either way.
        if (isfirstload) {
            if (refreshLayout != null) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // The scroll and expand are attempted only when the list has children, and any
                    // exception from them is swallowed so that the reload below still runs.
                    try {
                        recyclerView.scrollToPosition(0);
                        appBarLayout.setExpanded(true, false);
                    } catch (Exception e) {
                    }
                }
                loadData(true);
            }
            isfirstload = false;
        } else {
            if (callback != null) {
                callback.onResume();
            }
        }
        // Runs on every resume, so the red-packet panel follows the current login state and the
        // server's latest notice.
        loadRedPacket();  //直播间红包加载
        trackParams.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
        AnalyticsTracker.getInstance().trackTimerStart("main_page_stay_duration");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the saved status bar alpha is applied again and
        // showAdvDialog is called with 1.
        if (!hidden) {  // 重新显示到最前端
            StatusBarUtils.setStatusBarAlpha(mContext, statusBarAlpha, null);
            showAdvDialog(1);
        }
    }


    @Override
    public void resetOffset() {
        // Only scrollY is cleared; the next offset callback computes it again.
        scrollY = 0;
    }

    @Override
    public void onStart() {
        // Banner autoplay runs only between onStart and onStop.
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }


    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(cityChangeReceiver);
        super.onDestroy();
        if (callback != null) {
            callback.onDestroy2();
        }
    }

    /**
     * Fetches the header data for the current city. On success with data it binds the header,
     * calls showAdvDialog when visible, and then requests the first recommend page. finishRefresh
     * runs on every success, even when the data is null. On failure the load-failed view is shown
     * and finishRefresh is not called here.
     */
    public final void loadEntry() {
        paramMap = new HashMap();
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        HttpUtil.request(getClass().getSimpleName(),
                homeService.entry("openApp", paramMap), new HttpResponse<IndexEntryBean>() {
                    @Override
                    public void onSuccess(IndexEntryBean data) {
                        if (data != null) {
                            bindIndexEntry(data);
                            if (!isHidden()) {
                                showAdvDialog(1);
                            }
                            loadData(false);
                        }

                        refreshLayout.finishRefresh();
                    }


                    @Override
                    public void onFailure(HttpCode errHttp) {
                        showOnlyView(v_loadfailed);
                    }
                });
    }

    /**
     * 登录且未关闭时加载直播间红包提示
     */
    public final void loadRedPacket() {
        // Requests the notice only when the user is logged in and has not closed the panel;
        // otherwise the panel is hidden.
        if (!redPackageHidden && ((AccountService) mContext.getService("account")).isLoggedIn()) {
            // The request body is a fixed JSON object with an empty from field.
            RequestBody requestBody = RequestBodyFactory.create("{\"from\": {}}");
            HttpUtil.request(getClass().getSimpleName(),
                    liveService.liveCouponNotice(requestBody),
                    new HttpResponse<List<HongbaoResult>>() {
                        @Override
                        public void onSuccess(List<HongbaoResult> data) {
                            if (data != null && !data.isEmpty()) {
                                // Only the first notice in the list is shown.
                                HongbaoResult result = data.get(0);
                                if (result != null) {
                                    redPackageLayout.setVisibility(View.VISIBLE);
                                    if (!redPackageExposed) {
                                        redPackageExposed = true;
                                        AnalyticsTracker.getInstance().trackEvent("main_page_red_package_use_exposure");
                                    }
                                    if (result.timestamp > 0) {
                                        // 24 * 60 * 60 * 1000 is one day in ms (86,400,000), and
                                        // above it the first customTimeShow flag (days) is turned
                                        // on. Example: 90,000,000 ms (25 h) shows days, while
                                        // 3,600,000 ms (1 h) does not. A timestamp of 0 or less
                                        // leaves the countdown unstarted.
                                        if (result.timestamp > 24 * 60 * 60 * 1000) {
                                            countdownView.customTimeShow(true, true, true, true, false);
                                        } else {
                                            countdownView.customTimeShow(false, true, true, true, false);
                                        }
                                        countdownView.start(result.timestamp);
                                    }
                                    // Rich text made of a black prefix, a red amount followed by
                                    // 元, and a black suffix, each with a size attribute of 24;
                                    // ViewUtils.setHtmlText applies it to the label.
                                    String html = "<font color='#000000'><size fontsize='24'>已获得</size></font>" +
                                            "<font color='#FF2244'><size fontsize='24'>" +
                                            result.amount + "元</size></font>" +
                                            "<font color='#000000'><size fontsize='24'>" +
                                            "直播红包， </size></font>";
                                    ViewUtils.setHtmlText(redPackageText, html);
                                    // The button's tag carries the link that clickView opens.
                                    redPackageButton.setTag(result.linkUrl);
                                }
                            } else {
                                redPackageLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(HttpCode errorCode) {
                            // On failure the panel is hidden, unless the fragment has no context
                            // any more.
                            if (IndexNewFragment.this.mContext != null) {
                                redPackageLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            redPackageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定首页入口数据
     *
     * @param indexBean
     */
    public final void bindIndexEntry(IndexEntryBean indexBean) {

        // Order matters here: bindTopBanners sets hasTopBanner, and refreshHeader reads it next to
        // choose the margins and the top bar style.
        bindTopBanners(indexBean.topBanners);
        // Worked out from the same list bindTopBanners used, so it gives the same value.
        hasTopBanner = (indexBean.topBanners != null && indexBean.topBanners.size() > 0);
        refreshHeader();
        bindTopBar(indexBean.topBar);
        bindKingKong(indexBean.topEntries);
        bindCapsule(indexBean.banners);
        showOnlyView(v_content);
        bindRegions(indexBean.centralEntries);
        // The height is read in a posted runnable, so it reflects the layout after the new header
        // content has been measured.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                headerOffset1 = appBarLayout.getHeight() / 2;
            }
        });
    }

    public void bindTodayItem(BaseViewHolder holder, final IndexRecommendItemBean bean) {
        ImageView imageView = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // The height is cached on the bean. It is computed once from the image's aspect ratio at
        // imageWidth, then clamped to minCardHeight..maxCardHeight. Example at imageWidth 498: a
        // 900×1200 image gives 664 px, and a 1:3 image gives 1494, clamped to 882. The division is
        // in float, so a zero width gives infinity or NaN instead of an exception; the cast turns
        // these into Integer.MAX_VALUE or 0, which clamp to the max or the min.
        if (bean.height == 0) {
            try {
                bean.height = (int) (imageWidth * ((float) bean.imageHeight / bean.imageWidth));
            } catch (Exception e) {
            }
            if (bean.height > maxCardHeight) {
                bean.height = maxCardHeight;
            } else if (bean.height <= minCardHeight) {
                bean.height = minCardHeight;
            }
        }
        ImageView videoIcon = (ImageView) holder.getView(2131298607);
        // mediaType 1 shows the video badge.
        if (bean.mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        // The layout height is changed only for a positive value; once clamped, the height is at
        // least minCardHeight.
        if (bean.height > 0) {
            ((FrameLayout.LayoutParams) imageView.getLayoutParams()).height = bean.height;
        }
        // Loads the image at the card's computed size and passes baseColor to the loader.
        ImageLoader.loadWithSize(mContext, bean.imageUrl, imageView, imageWidth, bean.height, bean.baseColor);
        // Only today_recommend cells fill the tag row, date, location, title and author parts. The
        // other view types bound here get setGone(..., false) for four parts.
        if (TextUtils.equals("today_recommend", bean.viewType)) {
            holder.setGone(2131299124, true);
            if (holder.getView(2131298759) != null) {
                final LinearLayout tagLayout = (LinearLayout) holder.getView(2131298759);
                final ImageView tagIcon = (ImageView) holder.getView(2131298594);
                final View divider = holder.getView(2131301621);
                // Clears any icon left on a recycled view. The posted check runs after layout,
                // when both widths are known.
                tagIcon.setImageDrawable(null);
                tagLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // 标签行宽度不足时隐藏分隔线
                        divider.setVisibility(tagLayout.getWidth() > tagIcon.getWidth() ? View.VISIBLE : View.GONE);
                    }
                });
            }
            TextView dateText = (TextView) holder.getView(2131297384);
            // With extInfo, two parts get setGone(..., true) and the date is taken from nowDays;
            // without it, those two parts get false.
            if (bean.extInfo != null) {
                holder.setGone(2131299127, true);
                holder.setGone(2131299126, true);
                if (!TextUtils.isEmpty(bean.extInfo.nowDays)) {
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setTypeface(ViewUtils.getTypeface(mContext, "AlternateBold.ttf"));
                    if (bean.extInfo.nowDays.contains(" ")) {
                        // For example, "12 03" becomes "12 . 03". The dot is drawn as an image
                        // with 2dp of spacing on the spaces before and after it. indexOf finds the
                        // first '.', so the text must have no dot before its first space.
                        String days = bean.extInfo.nowDays.replaceFirst(" ", " . ");
                        SpannableStringBuilder builder = new SpannableStringBuilder(days);
                        Logger.i(days);
                        // The bounds are set to the drawable's intrinsic size so that the image
                        // span has a size to draw at.
                        Drawable drawable = mContext.getResources().getDrawable(2131232445);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        // 用图标替换"."，并在两侧留出间距
                        builder.setSpan(new SpacingSpan(ViewUtils.dp2pxFloat(mContext, 2.0F)), days.indexOf(".") - 1, days.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new CenteredImageSpan(drawable), days.indexOf("."), days.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new SpacingSpan(ViewUtils.dp2pxFloat(mContext, 2.0F)), days.indexOf(".") + 1, days.indexOf(".") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dateText.setText(builder);
                    } else {
                        dateText.setText(bean.extInfo.nowDays);
                    }
                } else {
                    dateText.setVisibility(View.GONE);
                }
            } else {
                holder.setGone(2131299126, false);
                holder.setGone(2131299127, false);
            }
            TextView locationText = (TextView) holder.getView(2131301118);
            if (!TextUtils.isEmpty(bean.location)) {
                ViewUtils.setHtmlText(locationText, bean.location);
                locationText.setVisibility(View.VISIBLE);
            } else {
                locationText.setVisibility(View.GONE);
            }
            TextView titleText = (TextView) holder.getView(2131298404);
            // The title falls back to comment, and with neither set the title view is hidden.
            if (!TextUtils.isEmpty(bean.title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(bean.title);
            } else if (!TextUtils.isEmpty(bean.comment)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(bean.comment);
            } else {
                titleText.setVisibility(View.GONE);
            }
            // With an author, the avatar gets a V mark when honorLevel is 1, the like text shows
            // the count (or 赞 at 0), and the like layout is wired to clickView with the bean as
            // its tag. Without one, the author parts get setGone(..., false).
            if (!TextUtils.isEmpty(bean.authorName)) {
                CircleImageView avatar = (CircleImageView) holder.getView(2131298398);
                if (bean.honorLevel == 1) {
                    avatar.setVTag(true, 7);
                } else {
                    avatar.setVTag(false, 7);
                }
                ImageLoader.load(mContext, bean.authorIcon, avatar);
                LinearLayout likeLayout = (LinearLayout) holder.getView(2131298842);
                ImageView likeIcon = (ImageView) holder.getView(2131298643);
                TextView likeText = (TextView) holder.getView(2131301481);
                holder.setText(2131298400, bean.authorName);
                if (bean.likeNum == 0) {
                    likeText.setText("赞");
                    likeText.setTypeface(null);
                } else {
                    likeText.setTypeface(typeface);
                    likeText.setText("" + bean.likeNum);
                }
                if (bean.isLike) {
                    likeIcon.setSelected(true);
                } else {
                    likeIcon.setSelected(false);
                }
                // clickView reads this tag in its like cases, and toggleLike then updates these
                // same views.
                likeLayout.setOnClickListener(this);
                likeLayout.setTag(bean);
                avatar.setVisibility(View.VISIBLE);
                likeLayout.setVisibility(View.VISIBLE);
                holder.setGone(2131298400, true);
            } else {
                holder.setGone(2131298398, false);
                holder.setGone(2131298400, false);
                holder.setGone(2131298842, false);
            }
        } else {
            // Cells that are not today_recommend get setGone(..., false) for four parts, one of
            // them the location text.
            holder.setGone(2131299124, false);
            holder.setGone(2131301118, false);
            holder.setGone(2131299127, false);
            holder.setGone(2131299126, false);
        }
        // The bean in this tag drives navigation and click tracking in clickView.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(bean);
    }

    /**
     * Binds the cells of item types 2 and 3. The height is cached and clamped as in bindTodayItem,
     * but suggest_item cells are then made square (suggestItemHeight equals imageWidth), which
     * overwrites the cached value on every bind.
     */
    public void bindSuggestItem(BaseViewHolder holder, IndexRecommendItemBean bean) {
        ImageView imageView = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        if (bean.height == 0) {
            try {
                bean.height = (int) (imageWidth * ((float) bean.imageHeight / bean.imageWidth));
            } catch (Exception e) {
            }
            if (bean.height > maxCardHeight) {
                bean.height = maxCardHeight;
            } else if (bean.height <= minCardHeight) {
                bean.height = minCardHeight;
            }
        }
        if (TextUtils.equals("suggest_item", bean.viewType)) {
            bean.height = suggestItemHeight;
        }
        if (bean.height > 0) {
            ((FrameLayout.LayoutParams) imageView.getLayoutParams()).height = bean.height;
        }
        ImageLoader.loadWithSize(mContext, bean.imageUrl, imageView, imageWidth, bean.height, bean.baseColor);
        ImageView referIcon = (ImageView) holder.getView(2131298363);
        CardView cardView = (CardView) holder.getView(2131296981);
        ViewGroup.MarginLayoutParams cardParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        // A refer icon pushes the card down 4 dp, and without one the margin is 0. cardParams is
        // set back on the card after this block so that the margin change takes effect.
        if (!TextUtils.isEmpty(bean.referItemIcon)) {
            referIcon.setVisibility(View.VISIBLE);
            cardParams.topMargin = ViewUtils.dp2px(mContext, 4);
            String iconUrl = TextUtils.isEmpty(bean.referItemIcon)
                    ? "http://images.example/i/default-refer-icon"
                    : bean.referItemIcon;
            ImageLoader.load(mContext, iconUrl, referIcon);
        } else {
            cardParams.topMargin = ViewUtils.dp2px(mContext, 0);
            referIcon.setVisibility(View.GONE);
        }
        cardView.setLayoutParams(cardParams);
        ImageView playIcon = (ImageView) holder.getView(2131298426);
        ImageView multiIcon = (ImageView) holder.getView(2131298408);
        // multiIcon is hidden at the start of every bind, so recycled views lose it. It shows only
        // on cells that are not video and have a placeNum above 1.
        multiIcon.setVisibility(View.GONE);
        if (bean.mediaType == 1) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
            if (bean.placeNum > 1) {
                multiIcon.setVisibility(View.VISIBLE);
            }
        }
        TextView titleText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        if (!TextUtils.isEmpty(bean.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(bean.title);
        } else if (!TextUtils.isEmpty(bean.comment)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(bean.comment);
        } else {
            titleText.setVisibility(View.GONE);
        }
        final TextView subTitleText = (TextView) holder.getView(2131300837);
        if (subTitleText != null) {
            // The subtitle is hidden for the cutitem union type. Its icon arrives later as a
            // bitmap and is sized by setCutJoinedIcon; with no icon URL, any earlier drawable is
            // cleared.
            if (!TextUtils.isEmpty(bean.subTitle) && !TextUtils.equals("cutitem", bean.unionType)) {
                subTitleText.setVisibility(View.VISIBLE);
                subTitleText.setText(bean.subTitle);
                if (!TextUtils.isEmpty(bean.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, bean.cutJoinedIcon, bitmap -> setCutJoinedIcon(subTitleText, bitmap));
                } else {
                    subTitleText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                subTitleText.setVisibility(View.GONE);
            }
        }
        TextView distanceText = (TextView) holder.getView(2131298338);
        // distance takes priority over location, and whichever is shown is set as HTML.
        if (!TextUtils.isEmpty(bean.distance)) {
            distanceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(distanceText, bean.distance);
        } else if (!TextUtils.isEmpty(bean.location)) {
            distanceText.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(distanceText, bean.location);
        } else {
            distanceText.setVisibility(View.GONE);
        }
        // The location icon is always attached at iconWidth × iconHeight, even when the text view
        // is hidden.
        Drawable locationDrawable = getResources().getDrawable(2131231953);
        locationDrawable.setBounds(0, 0, iconWidth, iconHeight);
        distanceText.setCompoundDrawables(locationDrawable, null, null, null);
        distanceText.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));
        if (!TextUtils.isEmpty(bean.authorName)) {
            CircleImageView avatar = (CircleImageView) holder.getView(2131298302);
            if (bean.honorLevel == 1) {
                avatar.setVTag(true, 7);
            } else {
                avatar.setVTag(false, 7);
            }
            ImageLoader.load(mContext, bean.authorIcon, avatar);
            LinearLayout likeLayout = (LinearLayout) holder.getView(2131298833);
            ImageView likeIcon = (ImageView) holder.getView(2131298643);
            TextView likeText = (TextView) holder.getView(2131301481);
            holder.setText(2131298411, bean.authorName);
            if (bean.likeNum == 0) {
                likeText.setText("赞");
                likeText.setTypeface(null);
            } else {
                likeText.setTypeface(typeface);
                likeText.setText("" + bean.likeNum);
            }
            if (bean.isLike) {
                likeIcon.setSelected(true);
            } else {
                likeIcon.setSelected(false);
            }
            likeLayout.setOnClickListener(this);
            likeLayout.setTag(bean);
            avatar.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.VISIBLE);
            holder.setGone(2131298411, true);
        } else {
            holder.setGone(2131298302, false);
            holder.setGone(2131298411, false);
            holder.setGone(2131298833, false);
        }
        // The dislike button may be absent from the layout, so it is null-checked. Its tags hold
        // the bean and the adapter position, and dislikeParams stays null when the button is
        // absent.
        ImageView dislikeButton = (ImageView) holder.getView(2131298462);
        RelativeLayout.LayoutParams dislikeParams;
        if (dislikeButton != null) {
            dislikeParams = (RelativeLayout.LayoutParams) dislikeButton.getLayoutParams();
            if (bean.showDislikeButton) {
                dislikeButton.setVisibility(View.VISIBLE);
                dislikeButton.setTag(R.id.tag_first, bean);
                dislikeButton.setTag(2131300899, Integer.valueOf(holder.getAdapterPosition()));
                dislikeButton.setOnClickListener(this);
            } else {
                dislikeButton.setVisibility(View.GONE);
            }
        } else {
            dislikeParams = null;
        }
        RelativeLayout travelLayout = (RelativeLayout) holder.getView(2131301536);
        ConstraintLayout goodsLayout = (ConstraintLayout) holder.getView(2131299888);
        TextView locationTag = (TextView) holder.getView(2131298366);
        RelativeLayout hotelLocations = (RelativeLayout) holder.getView(2131298831);
        TextView firstLocation = (TextView) holder.getView(2131301362);
        TextView secondLocation = (TextView) holder.getView(2131301361);
        // These location views are hidden at the start of every bind, and the branches below show
        // only the ones that apply.
        locationTag.setVisibility(View.GONE);
        hotelLocations.setVisibility(View.GONE);
        LinearLayout bottomLayout = (LinearLayout) holder.getView(2131298247);
        TextView travelLocation = (TextView) holder.getView(2131299450);
        travelLocation.setVisibility(View.GONE);
        // suggest_item cells use the goods layout: location tag, price, discount, market price and
        // commission, with the distance hidden. All other view types use the travel layout.
        if (TextUtils.equals("suggest_item", bean.viewType)) {
            distanceText.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = smallMargin;
            if (dislikeParams != null) {
                dislikeParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
            }
            if (!TextUtils.isEmpty(bean.unionType)) {
                switch (bean.unionType) {
                    // Hotels with two or more locations show the first two in the two-line block;
                    // with exactly one, they show the single tag. An empty or null list shows
                    // neither.
                    case "prodHotel":
                    case "hotel":
                        if (bean.locations != null && bean.locations.size() > 0) {
                            if (bean.locations.size() > 1) {
                                locationTag.setVisibility(View.GONE);
                                hotelLocations.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(firstLocation, bean.locations.get(0));
                                ViewUtils.setHtmlText(secondLocation, bean.locations.get(1));
                            } else {
                                locationTag.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(locationTag, bean.locations.get(0));
                                locationTag.setBackground(mContext.getResources().getDrawable(2131231556));
                            }
                        }
                        break;
                    // club uses a different tag background from the hotel and default cases.
                    case "club":
                        if (!TextUtils.isEmpty(bean.location)) {
                            locationTag.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(locationTag, bean.location);
                            locationTag.setBackground(mContext.getResources().getDrawable(2131231543));
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(bean.location)) {
                            locationTag.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(locationTag, bean.location);
                            locationTag.setBackground(mContext.getResources().getDrawable(2131231556));
                        }
                        break;
                }
            }
            goodsLayout.setVisibility(View.VISIBLE);
            travelLayout.setVisibility(View.GONE);
            final TextView priceText = (TextView) holder.getView(2131299882);
            if (!TextUtils.isEmpty(bean.price)) {
                priceText.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(priceText, bean.price);
                // The unit icon arrives later and is bounded to tagIconWidth × tagIconHeight in
                // setUnitIcon. Without one, any earlier drawable is cleared.
                if (!TextUtils.isEmpty(bean.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, bean.unitIcon, bitmap -> setUnitIcon(priceText, bitmap));
                } else {
                    priceText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                priceText.setVisibility(View.GONE);
            }
            TextView discountText = (TextView) holder.getView(2131297471);
            // The discount is never shown for distrib items.
            if (!TextUtils.isEmpty(bean.discount) && !TextUtils.equals("distrib", bean.unionType)) {
                discountText.setText(bean.discount);
                discountText.setVisibility(View.VISIBLE);
            } else {
                discountText.setVisibility(View.GONE);
            }
            TextView marketPriceText = (TextView) holder.getView(2131299125);
            if (!TextUtils.isEmpty(bean.marketPrice)) {
                ViewUtils.setHtmlText(marketPriceText, bean.marketPrice);
                marketPriceText.setVisibility(View.VISIBLE);
            } else {
                marketPriceText.setVisibility(View.GONE);
            }
            LinearLayout commissionLayout = (LinearLayout) holder.getView(2131298872);
            TextView commissionText = (TextView) holder.getView(2131301411);
            if (!TextUtils.isEmpty(bean.commission)) {
                commissionLayout.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(commissionText, bean.commission);
            } else {
                commissionLayout.setVisibility(View.GONE);
            }
        } else {
            goodsLayout.setVisibility(View.GONE);
            locationTag.setVisibility(View.GONE);
            travelLayout.setVisibility(View.VISIBLE);
            // travel cells show their location inside the travel layout and hide the distance.
            // Other view types set the bottom margin and the dislike margin to 0.
            if (TextUtils.equals("travel", bean.viewType)) {
                ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = smallMargin;
                if (dislikeParams != null) {
                    dislikeParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
                }
                if (!TextUtils.isEmpty(bean.location)) {
                    ViewUtils.setHtmlText(travelLocation, bean.location);
                    travelLocation.setVisibility(View.VISIBLE);
                } else {
                    travelLocation.setVisibility(View.GONE);
                }
                distanceText.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = 0;
                if (dislikeParams != null) {
                    dislikeParams.bottomMargin = 0;
                }
            }
        }
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(bean);
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so they are set here to 7 × 8 dp.
     */
    private void setCutJoinedIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, tagBoundsWidth, tagBoundsHeight);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Works like setCutJoinedIcon, with bounds 9 dp wide and iconHeight (8 dp) tall.
     */
    private void setUnitIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, tagIconWidth, tagIconHeight);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 根据是否有顶部轮播图刷新头部样式
     */
    public final void refreshHeader() {
        // With a top banner, the bar starts in the dark style over a transparent overlay; without
        // one, it starts in the light style over an opaque overlay. In both cases the saved alpha
        // resets to 0. It is applied now only while the fragment is visible, and onHiddenChanged
        // applies it later otherwise.
        adjustHeaderMargins(); // 控制间距
        if (hasTopBanner) {
            updateStatusBar(false);
            bannerHeight = 0;
            alphaView.setAlpha(0);
        } else {
            updateStatusBar(true);
            alphaView.setAlpha(1);
        }
        statusBarAlpha = 0;
        if (!isHidden()) {
            StatusBarUtils.setStatusBarAlpha(mContext, 0, null);
        }
    }

    /**
     * Splits the entry icons into one or two pager pages of rows of five, each row 70 dp high.
     * With more than 10 entries, the first page holds 10 and the second the rest, and the pager
     * height changes during swipes. With 6 to 9, the pages hold 5 and the rest at a single row
     * height. With up to 5, or exactly 10, there is one page and no indicator.
     */
    public final void bindKingKong(List<IndexTopCentralEntity> entities) {
        if (entities != null && !entities.isEmpty()) {
            AnalyticsTracker.getInstance().track("main_page_king_kong_exposure", trackParams);
            viewPager.setVisibility(View.VISIBLE);
            // Old pages, listeners and indicator dots are cleared first, because this runs on
            // every entry refresh.
            viewPager.removeAllViews();
            viewPager.clearOnPageChangeListeners();
            indicatorLayout.removeAllViewsInLayout();

            // The adapter is created once and reused; later binds only replace its fragments.
            if (pagerAdapter == null) {
                pagerAdapter = new TopCenteralPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            final List fragments;
            if (entities.size() > 10) {
                // n is the total number of rows, rounded up. Example with 13 entries: 13 / 5 = 2
                // with remainder 3, so n = 3. The first page has 2 rows (140 dp), the second has n
                // - 2 = 1 row (70 dp), and heightDelta is -70 dp.
                int n = entities.size() / 5;
                int m = entities.size() % 5;
                int firstPageHeight, secondPageHeight; //上下两页的高度
                if (m != 0) {
                    n++;
                }
                firstPageHeight = ScreenUtils.dip2px(getContext(), 70) * 2;
                secondPageHeight = ScreenUtils.dip2px(getContext(), 70) * (n - 2);
                final int heightDelta = secondPageHeight - firstPageHeight; //两屏高度差

                ArrayList<IndexTopCentralEntity> firstPageEntities = new ArrayList<>();
                ArrayList<IndexTopCentralEntity> secondPageEntities = new ArrayList<>();
                // This branch needs more than 10 entries, so indices 0 to 9 always exist.
                for (int i = 0; i < 10; i++) {
                    firstPageEntities.add(entities.get(i));
                }
                for (int i = 10; i < entities.size(); i++) {
                    secondPageEntities.add(entities.get(i));
                }

                TopCentralFragment firstFragment = TopCentralFragment.newInstance(firstPageEntities, 0);
                // The second argument is 10, the index of the page's first entry in the full list.
                TopCentralFragment secondFragment = TopCentralFragment.newInstance(secondPageEntities, 10);
                fragments = new ArrayList();
                fragments.add(firstFragment);
                fragments.add(secondFragment);


                pagerAdapter.setFragments(fragments);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        // With two pages, ViewPager reports position 0 during any swipe between
                        // them, with positionOffset going from 0 to 1. The height changes
                        // linearly: in the example above, an offset of 0.5 gives 140 - 35 = 105
                        // dp. The first dot shrinks from 22 dp to 4 dp while the second grows from
                        // 4 dp to 22 dp.
                        if (position == 0) { //第一屏尺寸变化
                            viewPager.setHeight((int) (firstPageHeight + heightDelta * positionOffset));
                            View first = indicatorLayout.getChildAt(0);
                            View second = indicatorLayout.getChildAt(1);
                            ViewGroup.LayoutParams firstParams = first.getLayoutParams();
                            ViewGroup.LayoutParams secondParams = second.getLayoutParams();
                            firstParams.width = ViewUtils.dp2px(mContext, 22) - (int) (ViewUtils.dp2px(mContext, 18) * positionOffset);
                            first.setLayoutParams(firstParams);
                            tintIndicator(first, positionOffset, false);
                            tintIndicator(second, positionOffset, true);
                            secondParams.width = ViewUtils.dp2px(mContext, 4) + (int) (positionOffset * ViewUtils.dp2px(mContext, 18));
                            second.setLayoutParams(secondParams);

                        } else { //第二屏尺寸变化
                            // Position 1 is reported when the pager rests on the second page with
                            // an offset of 0, so the height equals secondPageHeight and the two
                            // dots swap roles.
                            viewPager.setHeight((int) (secondPageHeight - heightDelta * positionOffset));
                            View first = indicatorLayout.getChildAt(1);
                            View second = indicatorLayout.getChildAt(0);
                            ViewGroup.LayoutParams firstParams = first.getLayoutParams();
                            ViewGroup.LayoutParams secondParams = second.getLayoutParams();
                            firstParams.width = ViewUtils.dp2px(mContext, 22) - (int) (ViewUtils.dp2px(mContext, 18) * positionOffset);
                            first.setLayoutParams(firstParams);
                            tintIndicator(first, positionOffset, false);
                            tintIndicator(second, positionOffset, true);
                            secondParams.width = ViewUtils.dp2px(mContext, 4) + (int) (positionOffset * ViewUtils.dp2px(mContext, 18));
                            second.setLayoutParams(secondParams);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // On selection, the dots are set to their end colours: the selected page's
                        // dot gets tintIndicator(..., 1, true) and the other gets (..., 1, false).
                        currentPage = position;
                        if (position == 0) { //第一屏
                            View first = indicatorLayout.getChildAt(1);
                            tintIndicator(first, 1f, false);
                            View second = indicatorLayout.getChildAt(0);
                            tintIndicator(second, 1f, true);
                        } else {//第二屏
                            View first = indicatorLayout.getChildAt(0);
                            tintIndicator(first, 1f, false);
                            View second = indicatorLayout.getChildAt(1);
                            tintIndicator(second, 1f, true);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Starts at the first page's height. addIndicatorDots makes the indicator visible
                // again even if an earlier bind hid it.
                viewPager.setHeight(firstPageHeight);
                //动态添加下方ViewPager指示器
                addIndicatorDots(2);
            } else if (entities.size() > 5 && entities.size() != 10) {
                //动态添加下方ViewPager指示器
                addIndicatorDots(2);

                // Here the count is 6 to 9: more than 10 is handled above, and exactly 10 falls
                // through to the single page.
                ArrayList<IndexTopCentralEntity> firstPageEntities = new ArrayList<>();
                ArrayList<IndexTopCentralEntity> secondPageEntities = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    firstPageEntities.add(entities.get(i));
                }
                for (int i = 5; i < entities.size(); i++) {
                    secondPageEntities.add(entities.get(i));
                }
                TopCentralFragment firstFragment = TopCentralFragment.newInstance(firstPageEntities, 0);
                TopCentralFragment secondFragment = TopCentralFragment.newInstance(secondPageEntities, 5);
                fragments = new ArrayList();
                fragments.add(firstFragment);
                fragments.add(secondFragment);
                pagerAdapter.setFragments(fragments);
                // Each page holds at most one row here, so the pager height stays at 70 dp and
                // only the dots animate.
                viewPager.setHeight(ScreenUtils.dip2px(mContext, 70));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        View first, second;
                        ViewGroup.LayoutParams firstParams, secondParams;
                        if (position == 0) { //第一屏
                            first = indicatorLayout.getChildAt(0);
                            second = indicatorLayout.getChildAt(1);
                        } else {
                            first = indicatorLayout.getChildAt(1);
                            second = indicatorLayout.getChildAt(0);
                        }
                        firstParams = first.getLayoutParams();
                        secondParams = second.getLayoutParams();
                        firstParams.width = ViewUtils.dp2px(mContext, 22) - (int) (ViewUtils.dp2px(mContext, 18) * positionOffset);
                        first.setLayoutParams(firstParams);
                        tintIndicator(first, positionOffset, false);
                        tintIndicator(second, positionOffset, true);
                        secondParams.width = ViewUtils.dp2px(mContext, 4) + (int) (positionOffset * ViewUtils.dp2px(mContext, 18));
                        second.setLayoutParams(secondParams);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        if (position == 0) { //第一屏
                            View first = indicatorLayout.getChildAt(1);
                            tintIndicator(first, 1.f, false);
                            View second = indicatorLayout.getChildAt(0);
                            tintIndicator(second, 1.f, true);
                        } else {//第二屏
                            View first = indicatorLayout.getChildAt(0);
                            tintIndicator(first, 1.f, false);
                            View second = indicatorLayout.getChildAt(1);
                            tintIndicator(second, 1.f, true);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            } else { // 一页
                // The cast needs the list to be an ArrayList at runtime; any other List type
                // throws ClassCastException.
                ArrayList<IndexTopCentralEntity> firstPageEntities = (ArrayList<IndexTopCentralEntity>) entities;
                TopCentralFragment firstFragment = TopCentralFragment.newInstance(firstPageEntities, 0);
                // The column count is the entry count clamped to 4..5, so 3 entries use 4 columns
                // and 10 use 5. Ten entries take two rows (140 dp), and up to five take one row.
                firstFragment.setSpanCount(Math.max(Math.min(firstPageEntities.size(), 5), 4));
                fragments = new ArrayList();
                fragments.add(firstFragment);
                pagerAdapter.setFragments(fragments);
                int line = firstPageEntities.size() <= 5 ? 1 : 2;
                viewPager.setHeight(ScreenUtils.dip2px(mContext, 70) * line);
                indicatorLayout.setVisibility(View.GONE);
            }
            // Every bind returns the pager to its first page.
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建金刚区圆点指示器，默认选中第一个
     *
     * @param size
     */
    public final void addIndicatorDots(int size) {
        // The first dot starts in the selected colour (255,34,68) and the others in (201,201,201),
        // set through tintIndicator with offset 1.
        for (int i = 0; i < size; i++) {

            View dotView = LayoutInflater.from(mContext).inflate(2131493343, indicatorLayout, false);
            ImageView indicatorImage = (ImageView) ViewUtils.findView(dotView, 2131298189);
            if (i == 0) {
                indicatorImage.setBackground(ContextCompat.getDrawable(mContext, 2131231987));
                tintIndicator(indicatorImage, 1, true);
            } else {
                indicatorImage.setBackground(ContextCompat.getDrawable(mContext, 2131231546));
                tintIndicator(indicatorImage, 1, false);
            }
            indicatorLayout.addView(dotView);
        }
        indicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 创建顶部轮播图圆点指示器，数量大于1时才显示
     */
    public final void buildIndicator(int size, LinearLayout layout) {
        // Dots are added without clearing the layout; bindTopBanners removes the old ones before
        // calling this. A single image hides the row.
        for (int i = 0; i < size; i++) {
            View dotView = LayoutInflater.from(mContext).inflate(2131493343, layout, false);
            ImageView indicatorImage = (ImageView) ViewUtils.findView(dotView, 2131298189);
            if (i == 0) {
                indicatorImage.setBackground(ContextCompat.getDrawable(mContext, 2131231531));
            } else {
                dotView.setBackground(mContext.getResources().getDrawable(2131231530));
            }
            layout.addView(dotView);
        }
        if (size > 1) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * A position outside the dot count leaves the dots untouched. Each dot is 4 dp tall with 3 dp
     * side margins; the selected dot is 15 dp wide and the others 10 dp.
     */
    public final void selectIndicator(int position, LinearLayout layout) {
        int childCount = layout.getChildCount();
        if (childCount > 0 && position < childCount) {
            for (int i = 0; i < childCount; i++) {
                View child = layout.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.height = ViewUtils.dp2px(mContext, 4);
                params.leftMargin = ViewUtils.dp2px(mContext, 3);
                params.rightMargin = ViewUtils.dp2px(mContext, 3);
                if (i == position) {
                    params.width = ViewUtils.dp2px(mContext, 15);
                    child.setLayoutParams(params);
                    child.setBackground(mContext.getResources().getDrawable(2131231531));
                } else {
                    params.width = ViewUtils.dp2px(mContext, 10);
                    child.setLayoutParams(params);
                    child.setBackground(mContext.getResources().getDrawable(2131231530));
                }
            }
        }
    }


    /**
     * 根据滑动位置更新指示器颜色
     *
     * @param view
     * @param offset   偏移量 0~1范围
     * @param selected
     */
    public final void tintIndicator(View view, float offset, boolean selected) {
        // Blends between two colours by the offset, from 0 to 1. With selected=true the colour
        // goes from (201,201,201) at 0 to (255,34,68) at 1, and selected=false runs the other way.
        // Example: offset 0.5 with selected=true gives (228,118,135). The background must be a
        // GradientDrawable; any other type fails the cast, and the exception is only printed.
        try {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            if (selected) {
                drawable.setColor(Color.rgb((int) (54 * offset) + 201, 201 - (int) (167 * offset), 201 - (int) (133 * offset)));
            } else {
                drawable.setColor(Color.rgb(255 - (int) (54 * offset), 34 + (int) (167 * offset), 68 + (int) (133 * offset)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps each floor with its index and the total count before handing the list to the floor
     * adapter. The first bind creates the adapter and registers it as the RefreshCallback; later
     * binds clear its data and set the new list. A null or empty list hides the floor area.
     */
    public final void bindRegions(List<FloorBean> floors) {
        if (floors != null && floors.size() > 0) {
            AnalyticsTracker.getInstance().track("main_page_tile_region_exposure", trackParams);
            floorContainer.setVisibility(View.VISIBLE);
            recyclerView2.setVisibility(View.VISIBLE);
            int size = floors.size();
            for (int i = 0; i < size; i++) {
                FloorBean bean = floors.get(i);
                bean.position = i;
                bean.size = size;
            }
            if (floorAdapter == null) {
                floorAdapter = new FloorMultiAdapter(floors);
                recyclerView2.setAdapter(floorAdapter);
                setCallback(floorAdapter);
            } else {
                floorAdapter.getData().clear();
                floorAdapter.setNewData(floors);
            }
        } else {
            recyclerView2.setVisibility(View.GONE);
            floorContainer.setVisibility(View.GONE);
        }
    }


    public final void initTopViews(View headerView) {
        // Besides finding the views, it sets collapseOffset and searchLayoutHeight (35 dp) and
        // makes the status bar translucent through initStatus.
        collapseOffset = ViewUtils.dp2px(mContext, 50);  //切换标题样式时的阈值
        searchLayoutHeight = ViewUtils.dp2px(mContext, 35);
        cityLayout = (RelativeLayout) ViewUtils.findView(headerView, 2131297122);
        cityLayout.setOnClickListener(this);
        cityText = (TextView) ViewUtils.findView(headerView, 2131297124);
        searchIcon = (ImageView) ViewUtils.findView(headerView, 2131297118);
        searchLayout = (LinearLayout) ViewUtils.findView(headerView, 2131298235);
        searchLayout.setOnClickListener(this);
        hotWordText = (TextView) ViewUtils.findView(headerView, 2131300366);
        initStatus();
    }

    public final void initStatus() {
        StatusBarUtils.setTranslucent(mContext, null);
    }

    /**
     * Shows the toolbar and clears the old dots, then either hides the banner area or fills it.
     * Images are taken only from entries with a non-empty icon, so the dot count can be lower than
     * data.size().
     */
    public final void bindTopBanners(final List<IndexTopCentralEntity> data) {
        toolbar.setVisibility(View.VISIBLE);
        if (indicatorDots != null && indicatorDots.getChildCount() > 0) {
            indicatorDots.removeAllViewsInLayout();
        }
        if (data == null || data.isEmpty()) {
            hasTopBanner = false;
            topBannerContainer.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            if (!isHidden()) {
                StatusBarUtils.setStatusBarAlpha(mContext, 0, null);
            }
        } else {
            hasTopBanner = true;
            if (!isHidden()) {
                StatusBarUtils.setStatusBarAlpha(mContext, 0, null);
            }
            topBannerContainer.setVisibility(View.VISIBLE);
            banner.setVisibility(View.VISIBLE);
            AnalyticsTracker.getInstance().track("main_page_top_advertise_exposure", trackParams);   //首页顶部入口框
            final List<String> images = new ArrayList<>();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(data.get(i).icon)) {
                    images.add(data.get(i).icon);
                }
            }
            buildIndicator(images.size(), indicatorDots);
            banner.setOnBannerListener(position -> onTopBannerClick(data, position));
            //设置第一张图的曝光事件
            if (data.get(0).position != 0 && trackBannerExposureFlag) {
                // Index 0 is recorded before the event is sent, so this entry is not reported
                // again while the field keeps that value.
                data.get(0).position = 0;
                HashMap params = new HashMap();
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("city_id", cityId);
                }
                params.put("url", data.get(0).url);
                params.put("index", 0);
                AnalyticsTracker.getInstance().track("Home_banner_top_pv", params);
            }

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The banner's page positions are mapped back to list indices with (position +
                    // size - 1) % size. Example with 3 entries: 1 maps to 0, 3 to 2, 4 to 0, and 0
                    // to 2.
                    int realPosition =
                            (position + data.size() - 1) % data.size();

                    // An entry's position field records the index that was last reported. Exposure
                    // is tracked only when the field differs from the current index, and the field
                    // is updated first, so each entry is reported once per bound list.
                    if (data.get(realPosition).position != realPosition && trackBannerExposureFlag) {
                        data.get(realPosition).position = realPosition;
                        HashMap params = new HashMap();
                        if (!TextUtils.isEmpty(cityId)) {
                            params.put("city_id", cityId);
                        }
                        params.put("url", data.get(realPosition).url);
                        params.put("index", realPosition);
                        AnalyticsTracker.getInstance().track("Home_banner_top_pv", params);
                    }

                    selectIndicator(realPosition, indicatorDots);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Pages advance every 5000 ms, and images load at screen width by bannerHeight.
            banner.setImages(images).setImageLoader(new BannerImageLoader(screenWidth, bannerHeight, 0)).setDelayTime(5000).start();
        }

    }

    /**
     * A null bean still replaces topBar, but it leaves the previous hot-word text, search tag and
     * searchHint unchanged.
     */
    public final void bindTopBar(TopBarBean bean) {
        topBar = bean;
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.hotWord)) {
                hotWordText.setText(topBar.hotWord);
            } else {
                hotWordText.setText(getResources().getString(2131821495));
            }
            searchLayout.setTag(R.id.tag_first, topBar.hotUrl);
            // searchHint copies what the view now shows, so it holds the default string whenever
            // hotWord is empty.
            searchHint = hotWordText.getText().toString();
        }
    }

    /**
     * selectCityId is taken from cityId only when it is missing, so a value already in trackParams
     * is kept.
     */
    public final void trackExposure() {
        if (trackParams.get("selectCityId") == null) {
            trackParams.put("selectCityId", cityId);
        }
        AnalyticsTracker.getInstance().track("main_page_exposure", trackParams);
        AnalyticsTracker.getInstance().track("main_page_top_bar_exposure", trackParams);
    }

    /**
     * 控制后台常驻胶囊按钮
     *
     * @param data
     */
    public final void bindCapsule(List<IndexTopCentralEntity> data) {
        if (data != null && !data.isEmpty()) {
            capsuleImage.setVisibility(View.VISIBLE);
            capsuleImage.setOnClickListener(this);
            // The height is 0.26666668 of the screen width, for example 288 px on a 1080 px
            // screen. Only the first entry is used.
            capsuleImage.getLayoutParams().height = (int) (ViewUtils.getScreenWidth(mContext) * 0.26666668F);
            capsuleImage.setTag(R.id.tag_first, data.get(0).url);
            ImageLoader.loadOriginal(mContext, data.get(0).icon, capsuleImage);
            AnalyticsTracker.getInstance().track("main_page_capsule_advertise_exposure", trackParams);
        } else {
            capsuleImage.setVisibility(View.GONE);
        }

    }

    /**
     * 首页顶部广告banner点击
     *
     * @param data
     * @param position
     */
    private void onTopBannerClick(final List<IndexTopCentralEntity> data, int position) {
        // The banner listener's position indexes data directly, and navigation opens that entry's
        // url.
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(cityId)) {
            params.put("selectCityId", cityId);
        }
        AnalyticsTracker.getInstance().track("main_page_top_advertise_click", params);
        goActionPage(data.get(position).url);
    }


    /**
     * 切换顶栏深浅样式
     *
     * @param isLight true-浅色背景深色文字
     */
    public final void updateStatusBar(final boolean isLight) {
        // Restyles only when lightStatusBar changes. The light style uses black city text,
        // rightSlideIcon (or a built-in icon) and a tinted city arrow. The dark style uses white
        // text, rightDefaultIcon (or another built-in icon) and a white arrow.
        if (isLight) {
            if (!lightStatusBar) {
                lightStatusBar = true;
                cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));
                if (topBar != null && !TextUtils.isEmpty(topBar.rightSlideIcon)) {
                    ImageLoader.load(mContext, topBar.rightSlideIcon, rightIcon);
                } else {
                    rightIcon.setImageResource(2131231163);
                }
                Drawable drawableCity = ViewUtils.getTintedDrawable(2131231541, 2131099792);
                drawableCity.setBounds(0, 0, drawableCity.getIntrinsicWidth(), drawableCity.getIntrinsicHeight());
                cityText.setCompoundDrawables(null, null, drawableCity, null);
            }
        } else if (lightStatusBar) {
            lightStatusBar = false;
            cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
            if (topBar != null && !TextUtils.isEmpty(topBar.rightDefaultIcon)) {
                ImageLoader.load(mContext, topBar.rightDefaultIcon, rightIcon);
            } else {
                rightIcon.setImageResource(2131231164);
            }
            Drawable drawableCity = ViewUtils.getTintedDrawable(2131231541, com.trs.app.aim_tip.R.color.white);
            drawableCity.setBounds(0, 0, drawableCity.getIntrinsicWidth(), drawableCity.getIntrinsicHeight());
            cityText.setCompoundDrawables(null, null, drawableCity, null);
        }
    }

    /**
     * 根据是否有顶部轮播图调整头部间距
     */
    public final void adjustHeaderMargins() {

        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);

        // The toolbar always sits below the status bar. With a top banner the header starts at the
        // top with a zero margin; without one it starts below the status bar plus 50 dp. Example:
        // a 72 px status bar at 3 px per dp puts the header at 222 px.
        CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        CollapsingToolbarLayout.LayoutParams headerParams = (CollapsingToolbarLayout.LayoutParams) headerView.getLayoutParams();

        if (hasTopBanner) {
            toolbarParams.topMargin = statusBarHeight;
            headerParams.topMargin = 0;
        } else {
            toolbarParams.topMargin = statusBarHeight;
            headerParams.topMargin = statusBarHeight + ViewUtils.dp2px(mContext, 50);
        }


    }

    /**
     * Fetches the activity popup list for the given city, with cityId left out when empty, and
     * stores a non-null result in the application's user store. Failures are ignored.
     */
    public void loadPopup(String cityId) {

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", cityId);
        }

        HttpUtil.request(this, homeService.popupList(params), new HttpResponse<AdvDialogBean>() {
            @Override
            public void onSuccess(AdvDialogBean data) {
                if (data != null) {
                    CBKApplication.getInstance2().getUserStore().setAdvDialog(data);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
            }
        });
    }

    /**
     * Implemented by the floor adapter, which bindRegions installs. onRefresh fires on a fresh
     * load, onPause on pause, onResume on resumes that do not reload, and onDestroy2 on destroy.
     */
    public interface RefreshCallback {
        void onDestroy2();

        void onPause();

        void onResume();

        void onRefresh();
    }


}
