/*
 * Builds a sales page from three kinds of server data: a collapsing header, a vertical list of
 * modules, and a tabbed pager of SaleListFragment pages. The header holds a top banner with a
 * color-blending background, a center image, channel entries and a member entrance. initView wires
 * the views and registers a broadcast receiver, then calls reloadAll, which starts the header
 * request and the module-list request side by side. handleModuleList and requestModule form a
 * chain: each module response binds its rows and then asks for the next module, and once the queue
 * is empty requestChannels builds the tabs. Header binding sets hasBanner, bannerColor and
 * titleLight, and the app bar offset listener reads them to restyle the title bar and status bar
 * while scrolling. moduleIndex, pendingModules, hiddenItems and expandModuleIndex are shared
 * between the module chain, the expand/collapse row and the per-sku price update.
 */
package com.telnetor.android.ui.sale.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.bean.IndexTopCentralBean;
import com.telnetor.android.ui.index.bean.IndexTopCentralEntity;
import com.telnetor.android.ui.sale.bean.HotSaleTabBean;
import com.telnetor.android.ui.sale.bean.HotSalesActiveExpendAllEntity;
import com.telnetor.android.ui.sale.bean.HotSalesActiveTitleEntity;
import com.telnetor.android.ui.sale.bean.HotSalesBannerBean;
import com.telnetor.android.ui.sale.bean.HotSalesBannerEntity;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.HotSalesBean;
import com.telnetor.android.ui.sale.bean.HotSalesDetailsEntity;
import com.telnetor.android.ui.sale.bean.HotSalesDetailsHotDataEntity;
import com.telnetor.android.ui.sale.bean.HotSalesDetailsItemEntity;
import com.telnetor.android.ui.sale.bean.HotSalesMemberEntranceEntity;
import com.telnetor.android.ui.sale.bean.HotSalesModuleBean;
import com.telnetor.android.ui.sale.bean.ItemPriceBean;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.youth.banner.Banner;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.widget.BannerImageLoader;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Click listeners throughout are set to this fragment, and the clicks are switched on view id in
 * the overridden clickView; each clickable view carries its target url as its tag.
 */
public class ItemTabFragment extends BaseFragment {
    //TabLayout
    private TabLayout tabLayout;

    //ViewPager
    private ViewPagerFixed viewPager;

    //ViewPager fragments list
    private List<Fragment> tabFragments = new ArrayList<>();
    //城市id
    private String cityId;
    /**
     * Member entrance text in the title bar; its color follows the title style, and its tag holds
     * the url that clickView opens after the login check.
     */
    private TextView entranceText;

    //下拉刷新
    private SmartRefreshLayout refreshLayout;

    //AppBar
    private AppBarLayout appBar;
    private AppBarLayout.Behavior appBarBehavior;
    /**
     * Hidden at the start of every reload and shown again only by showChannels when the channel
     * request returns a non-empty tab list.
     */
    private View tabContainer;

    //常用间距
    private int horizontalPadding;
    private int largePadding;
    private int smallMargin;
    private int bottomMargin;
    /**
     * Bottom margin used only by the hot-data rows in bindHotData; the other spacing fields are
     * shared by several bind methods, and all of them are set in initView before the module
     * adapter is created.
     */
    private int hotBottomMargin;
    private int smallTopMargin;

    private LinearLayout headerLayout;

    //HotSales请求
    @APIService
    SaleService saleService;

    //ModuleList适配器
    private ModuleAdapter moduleAdapter;

    //Header数据
    private HotSalesBean header;

    //是否有Banner
    private boolean hasBanner = true;

    //Banner背景色
    private String bannerColor = "";

    //AppBarLayout上一次偏移量
    private int lastOffset = -1;

    //当前title的字体颜色是否是白色,true为白色
    private boolean titleLight = true;

    //Toolbar
    private RelativeLayout toolbarLayout;

    /**
     * Its top margin is moved together with titleLayout and toolbarLayout in adjustTopMargins, so
     * the three stay aligned whether or not a banner is shown.
     */
    private Toolbar toolbar;

    /**
     * Alpha of this layout is driven by the app bar offset: 0 at rest over a colored banner,
     * rising to 1 once the header is scrolled past triggerHeight.
     */
    private View titleLayout;

    /**
     * Clicking this opens the city picker through clickView.
     */
    private RelativeLayout cityLayout;

    //地区
    private TextView cityText;

    /**
     * Visible only while the latest header response carries at least one banner.
     */
    private RelativeLayout bannerLayout;

    /**
     * Layout that initView receives as its root view.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_hot_sale;
    }

    /**
     * Order matters here: the recyclers must be found before initModuleAdapter, the spacing values
     * must be set before any row is bound, and cityText must exist before the receiver can post
     * refreshes on it.
     */
    @Override
    public void initView(View view) {
        tabLayout = (TabLayout) ViewUtils.findView(view, R.id.tabLayout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(view, R.id.viewPager);

        // Read once here with an empty default and sent unchanged in every request; it changes
        // only in onCityChanged when a city-change broadcast arrives.
        cityId = PrefsUtils.getString(mContext, "cityId", "", null);

        entranceText = (TextView) ViewUtils.findView(view, R.id.reMultipleGrouponEntrace);
        refreshLayout = (SmartRefreshLayout) ViewUtils.findView(view, R.id.content);
        headerLayout = (LinearLayout) ViewUtils.findView(view, R.id.header);

        // Only pull-to-refresh is enabled; its listener below calls reloadAll, and requestHeader
        // finishes the refresh on both success and failure.
        refreshLayout.setEnableLoadMore(false);
        appBar = (AppBarLayout) ViewUtils.findView(view, R.id.appBar);
        titleLayout = ViewUtils.findView(view, R.id.title_layout);
        toolbarLayout = (RelativeLayout) ViewUtils.findView(view, R.id.toolbar_layout);
        toolbar = (Toolbar) ViewUtils.findView(view, R.id.toolbar);
        // Shown in place of the banner when the header has no banners, so the content below keeps
        // its place.
        bannerPlaceholder = ViewUtils.findView(view, R.id.holder);

        moduleRecycler = (RecyclerView) ViewUtils.findView(view, R.id.module_recycler);
        // Nested scrolling is turned off so these inner lists do not dispatch nested scroll to the
        // app bar and coordinator parent; the outer layout does the scrolling.
        moduleRecycler.setNestedScrollingEnabled(false);
        channelRecycler = (RecyclerView) ViewUtils.findView(view, R.id.central_recycler);
        channelRecycler.setNestedScrollingEnabled(false);
        indicatorLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_points);

        cityLayout = (RelativeLayout) ViewUtils.findView(view, R.id.city);
        cityText = (TextView) ViewUtils.findView(view, R.id.cityName);

        // Scroll distance at which the title switches to its opaque dark style; below it the title
        // fades in, e.g. 25 dp of a 50 dp trigger over a colored banner gives alpha 127.
        final int triggerHeight = ViewUtils.dp2px(mContext, 50);

        centerImage = (ImageView) ViewUtils.findView(view, R.id.centerImage);
        bannerLayout = (RelativeLayout) ViewUtils.findView(view, R.id.banner_layout);


        // The layout's own text stays when no city name has been saved yet.
        cityText.setVisibility(View.VISIBLE);
        String child = PrefsUtils.getString(mContext, "cityName", "", null);
        if (!TextUtils.isEmpty(child)) {
            cityText.setText(child);
        }


        cityLayout.setOnClickListener(this);
        // The lambda captures triggerHeight so onAppBarOffsetChanged can compare each offset
        // against the same 50 dp value.
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> onAppBarOffsetChanged(triggerHeight, appBarLayout, offset));
        appBarBehavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) view.findViewById(R.id.appBar).getLayoutParams()).getBehavior();
        tabContainer = ViewUtils.findView(view, R.id.tab_container);
        horizontalPadding = ViewUtils.dp2px(mContext, 15);
        largePadding = ViewUtils.dp2px(mContext, 25);
        smallMargin = ViewUtils.dp2px(mContext, 7);
        bottomMargin = ViewUtils.dp2px(mContext, 30);
        smallTopMargin = ViewUtils.dp2px(mContext, 5);
        hotBottomMargin = ViewUtils.dp2px(mContext, 20);

        // Registered here and unregistered in onDestroy; the receiver field is built at
        // declaration, so it exists before this call.
        registerCityReceiver();
        initModuleAdapter();
        initStatus();

        // Pull-to-refresh reloads the header, modules and tabs together, just as the first load
        // does.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshController) {
                reloadAll();
            }
        });

        // v_loading is passed to showOnlyView before the first reload; requestHeader later passes
        // v_content on success or v_loadfailed on failure.
        showOnlyView(v_loading);
        reloadAll();
    }

    /**
     * Runs the pending tab refresh once: setupTabs raises needsRefresh when it builds more than
     * one page while visible, and this clears it after calling refreshTabs.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (tabLayout != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1 && needsRefresh) {
            tabLayout.refreshTabs();
            needsRefresh = false;
        }
    }

    /**
     * When the fragment is shown again, the status bar is set back to the alpha last worked out by
     * the title logic, and showAdvDialog gets the same argument used after a header load.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtils.setTranslucent(mContext, titleAlpha, null);

            showAdvDialog(3);
        }
    }

    /**
     * Sets the app bar offset directly through its Behavior; onCityChanged passes 0 to bring the
     * header back to the top before reloading.
     */
    private void setAppBarOffset(float i) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior postitonBhi = (AppBarLayout.Behavior) behavior;

            // Total scroll range in pixels; a fully collapsed bar has an offset equal to its
            // negative, e.g. range 300 and offset -300.
            int offsetWidget = appBar.getTotalScrollRange();
            int currentOffset = postitonBhi.getTopAndBottomOffset();

            // When fully collapsed the bar is expanded without animation; in every other state the
            // offset is written as given, e.g. -120 becomes 0.
            if (offsetWidget == -currentOffset) {
                appBar.setExpanded(true, false);
            } else {
                postitonBhi.setTopAndBottomOffset((int) i);
            }
        }
    }

    /**
     * Codes 89 and 19 are the two launches made from the member entrance in clickView (the page
     * itself, or login first); a successful return from either reloads the whole page. The city
     * picker's code 67 is not in this check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && (requestCode == 89 || requestCode == 19)) {
            reloadAll();
        }
    }

    /**
     * Matches the registration done in initView through registerCityReceiver.
     */
    @Override
    public void onDestroy() {
        if (cityReceiver != null) {
            mContext.unregisterReceiver(cityReceiver);
        }
        super.onDestroy();
    }

    /**
     * Banner autoplay follows the fragment lifecycle; topBanner stays null until the first header
     * with banners is bound, so nothing runs before that.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (topBanner != null) {
            topBanner.startAutoPlay();
        }
    }

    /**
     * Stops the carousel timer while the fragment is paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (topBanner != null) {
            topBanner.stopAutoPlay();
        }
    }

    /**
     * The status bar is made transparent once here; its alpha is later set through setTranslucent
     * as the title style changes.
     */
    private void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);

    }

    /**
     * Four actions feed one receiver: a city change re-reads the city before reloading, login and
     * logout reload with the current city, and the channel action refreshes one item's price.
     */
    private void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.change.city");
        filter.addAction("com.telnetor.android.logout");
        filter.addAction("com.telnetor.android.login");
        filter.addAction("com.telnetor.hot_Channel");
        mContext.registerReceiver(cityReceiver, filter);
    }


    /**
     * 接收地区发生变换的广播
     */
    private final BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        // Runs for each registered action; the first two kinds go through refreshDelayed, and the
        // channel kind starts a price request.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook for the received broadcast; the handling below does not depend on it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.change.city")) {
                // true tells onCityChanged to read the new city name and id from preferences
                // before reloading.
                refreshDelayed(true);
            }
            // Login state changes reload with the same city, since the content may differ per
            // account.
            if (TextUtils.equals(action, "com.telnetor.android.login") || TextUtils.equals(action, "com.telnetor.android.logout")) {
                refreshDelayed(false);
            }

            if (TextUtils.equals(action, "com.telnetor.hot_Channel")) { // 热销频道页
                String unionSkuId = intent.getStringExtra("unionSkuId"); // HotSalesDetailsItemEntity
                // An empty id is left out of the request params by requestItemPrice.
                requestItemPrice(unionSkuId);
            }
        }
    };

    /**
     * 绑定ui
     *
     * @param showEmptyView 为true时不做绑定
     */
    private void bindHeader(HotSalesBean bean, boolean showEmptyView) {

        // Nothing is bound when showEmptyView is true; the only caller shown passes false.
        if (!showEmptyView) {
            //Banner展示，位置
            if (bean.rightEntrance != null) {
                //会员权益入口
                bindEntrance(bean.rightEntrance);
            }
            // The banner branch sets hasBanner and takes bannerColor from the first banner;
            // applyTitleStyle and onAppBarOffsetChanged read both to pick the light or dark title.
            // adjustTopMargins(true) lets the app bar reach under the status bar.
            if (bean.banners != null && bean.banners.size() > 0) {
                //topBanner
                bannerLayout.setVisibility(View.VISIBLE);

                bindTopBanner(fragmentView, bean.banners);
                adjustTopMargins(true);
                // Only the first banner's color sets the title style at rest; the background color
                // during paging is handled by the page listener in bindTopBanner.
                bannerColor = bean.banners.get(0).color;

                bannerPlaceholder.setVisibility(View.GONE);
                hasBanner = true;
            } else {

                adjustTopMargins(false);
                bannerLayout.setVisibility(View.GONE);
                bannerColor = "";
                bannerPlaceholder.setVisibility(View.VISIBLE);
                hasBanner = false;
            }

            // The center image is shown only with a non-empty image url; its click opens
            // centerBunner.url.
            if (bean.centerBunner != null && !TextUtils.isEmpty(bean.centerBunner.imageUrl)) {
                centerImage.setVisibility(View.VISIBLE);
                centerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        goActionPage(bean.centerBunner.url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ImageLoader.load(mContext, bean.centerBunner.imageUrl, centerImage);
            } else {
                centerImage.setVisibility(View.GONE);
            }

            //title根据banner颜色调整
            applyTitleStyle();

            // Layout is chosen by channel count: 5 or 10 and more use a 5-column grid, 6 to 9 use
            // a horizontal pager of up to five per page, 4 and 3 use grids with that many columns.
            if (bean.channels != null && bean.channels.size() > 0) {
                channelRecycler.setVisibility(View.VISIBLE);
                // channelList is the gridAdapter's own data list, so clearing it here clears that
                // adapter's items; it stays null until initGridAdapter first runs.
                if (channelList != null && channelList.size() > 0) {
                    channelList.clear();
                }

                final int channelSize = bean.channels.size();
                // Example: 12 channels give a 5-column grid of three rows, the last holding two; 7
                // channels go to the pager branch instead.
                if (channelSize >= 10 || channelSize == 5) {
                    //5或>=10
                    if (channelRecycler != null) {
                        // Lazy creation also builds channelList, which is why addAll below comes
                        // after this check.
                        if (gridAdapter == null) {
                            initGridAdapter();
                        }

                        // An existing GridLayoutManager is kept and only its span count changed;
                        // the horizontal LinearLayoutManager set by the pager branch fails this
                        // check and is replaced with a new grid.
                        if (channelRecycler.getLayoutManager() != null && channelRecycler.getLayoutManager() instanceof GridLayoutManager) {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) channelRecycler.getLayoutManager();
                            if (gridLayoutManager.getSpanCount() != 5) {
                                gridLayoutManager.setSpanCount(5);
                            }
                        } else {
                            channelRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
                        }
                        if (channelList != null) {
                            channelList.addAll(bean.channels);
                        }
                        channelRecycler.setAdapter(gridAdapter);
                        gridAdapter.notifyDataSetChanged();
                    }
                    // Dots belong to the pager mode only, so they are hidden whenever a grid is
                    // shown.
                    indicatorLayout.setVisibility(View.GONE);
                } else {
                    //6,7,8,9
                    if (channelSize >= 6) {
                        //show in  RecyclerView horizontal
                        if (channelRecycler != null) {
                            // initCentralAdapter runs only while pagerAdapter is null, so its
                            // scroll listener is added to channelRecycler a single time.
                            if (pagerAdapter == null) {
                                initCentralAdapter();
                            }

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                            //单页滑动
                            SnapHelper pageSnapHelper = new PagerSnapHelper();
                            // SnapHelper.attachToRecyclerView throws IllegalStateException when an
                            // OnFlingListener is already set; clearing it first lets each header
                            // reload attach a fresh PagerSnapHelper.
                            channelRecycler.setOnFlingListener(null);
                            pageSnapHelper.attachToRecyclerView(channelRecycler);

                            channelRecycler.setNestedScrollingEnabled(false);
                            channelRecycler.setLayoutManager(linearLayoutManager);
                            channelRecycler.setAdapter(pagerAdapter);

                            pagerAdapter.notifyDataSetChanged();

                            // Splits the channels into pages of five inside topCentralBeans, which
                            // pagerAdapter shows, and rebuilds the dots.
                            bindChannelGrid(bean.channels);
                        }
                    } else {
                        //4,3
                        if (channelSize == 4) {
                            //show in  RecyclerView grid
                            if (channelRecycler != null) {
                                // Same grid setup as the 5-column case, with four columns.
                                if (gridAdapter == null) {
                                    initGridAdapter();
                                }

                                if (channelRecycler.getLayoutManager() != null && channelRecycler.getLayoutManager() instanceof GridLayoutManager) {
                                    GridLayoutManager gridLayoutManager = (GridLayoutManager) channelRecycler.getLayoutManager();
                                    if (gridLayoutManager.getSpanCount() != 4) {
                                        gridLayoutManager.setSpanCount(4);
                                    }
                                } else {
                                    channelRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
                                }
                                if (channelList != null) {
                                    channelList.addAll(bean.channels);
                                }
                                channelRecycler.setAdapter(gridAdapter);

                                gridAdapter.notifyDataSetChanged();
                            }
                            indicatorLayout.setVisibility(View.GONE);

                        } else {
                            // Same grid setup, with three columns; in this mode the grid adapter
                            // loads icons at the taller three-column size.
                            if (channelSize == 3) {
                                //show in  RecyclerView grid
                                if (channelRecycler != null) {
                                    if (gridAdapter == null) {
                                        initGridAdapter();
                                    }
                                    if (channelRecycler.getLayoutManager() != null && channelRecycler.getLayoutManager() instanceof GridLayoutManager) {
                                        GridLayoutManager gridLayoutManager = (GridLayoutManager) channelRecycler.getLayoutManager();
                                        if (gridLayoutManager.getSpanCount() != 3) {
                                            gridLayoutManager.setSpanCount(3);
                                        }
                                    } else {
                                        channelRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                                    }
                                    if (channelList != null) {
                                        channelList.addAll(bean.channels);
                                    }
                                    channelRecycler.setAdapter(gridAdapter);

                                    gridAdapter.notifyDataSetChanged();
                                }
                                indicatorLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            } else {
                indicatorLayout.setVisibility(View.GONE);
                channelRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds either a grid or a paged horizontal list depending on the last header's channel count.
     */
    private RecyclerView channelRecycler;

    /**
     * Index of the highlighted dot; bindChannelGrid resets it to 0, and the scroll listener
     * updates it when paging settles.
     */
    private int currentIndicator;

    /**
     * Queue of modules still to be requested; handleModuleList clones the list given to the
     * adapter, so removing from the queue leaves the adapter's rows intact.
     */
    private ArrayList pendingModules = new ArrayList<>();

    /**
     * Sum of every horizontal dx since the listener was added; taken modulo the screen width it
     * gives how far the pager is between two pages.
     */
    private int scrollOffset = 0;

    /**
     * Creates channelList and hands it to the adapter as its data, so bindHeader fills the grid by
     * editing this list. Icons load at 55x100 dp when the grid has 3 columns and at 30x30 dp
     * otherwise; corner badges at 23x11 dp.
     */
    private void initGridAdapter() {
        channelList = new ArrayList<IndexTopCentralEntity>();
        final int cornerHeight = ViewUtils.dp2px(mContext, 11);
        final int cornerWidth = ViewUtils.dp2px(mContext, 23);
        final int iconSize = ViewUtils.dp2px(mContext, 30);
        final int iconWidthThree = ViewUtils.dp2px(mContext, 55);
        final int iconHeightThree = ViewUtils.dp2px(mContext, 100);
        gridAdapter = new TelnetorAdapter(R.layout.item_central_entry, channelList) {
            public void bindCentralItem(BaseViewHolder holder, IndexTopCentralEntity bean) {
                TextView name = holder.getView(R.id.tv_name);
                if (!TextUtils.isEmpty(bean.tag)) {
                    name.setVisibility(View.VISIBLE);
                    name.setText(bean.tag);
                } else {
                    name.setVisibility(View.GONE);
                }

                ImageView icon = holder.getView(R.id.iv_icon);
                if (!TextUtils.isEmpty(bean.icon)) {
                    icon.setVisibility(View.VISIBLE);

                    // The span count is read at bind time, so the icon size follows whichever grid
                    // layout is current.
                    if (channelRecycler.getLayoutManager() != null && channelRecycler.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) channelRecycler.getLayoutManager();
                        int spanCount = gridLayoutManager.getSpanCount();
                        if (spanCount == 3) {
                            ImageLoader.loadWithSize(mContext, bean.icon, icon, iconWidthThree, iconHeightThree);
                        } else {
                            ImageLoader.loadWithSize(mContext, bean.icon, icon, iconSize, iconSize);
                        }
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }

                // The tag carries the channel url for the click handler.
                holder.itemView.setOnClickListener(ItemTabFragment.this);
                holder.itemView.setTag(bean.url);

                ImageView corner = holder.getView(R.id.corner);
                if (!TextUtils.isEmpty(bean.corner)) {
                    corner.setVisibility(View.VISIBLE);

                    ImageLoader.loadWithSize(mContext, bean.corner, corner, cornerWidth, cornerHeight);
                } else {
                    corner.setVisibility(View.GONE);
                }

            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindCentralItem((BaseViewHolder) holder, (IndexTopCentralEntity) item);
            }
        };
    }

    /**
     * Each row is one page holding up to five slots from an IndexTopCentralBean; slots past the
     * page's size become INVISIBLE rather than GONE, so the filled slots keep their positions on a
     * short last page.
     */
    private void initCentralAdapter() {
        pagerAdapter = new TelnetorAdapter(R.layout.item_central, topCentralBeans) {
            public void bindCentralRow(BaseViewHolder holder, IndexTopCentralBean bean) {
                FrameLayout centralFirst = holder.getView(R.id.fl_first);
                // A page with two entries, for example, shows the first two slots and leaves slots
                // three to five empty but still taking space.
                if (bean.topCentrals.size() > 0) {
                    IndexTopCentralEntity bean1 = bean.topCentrals.get(0);
                    bindTopCentral(bean1, centralFirst);
                    centralFirst.setVisibility(View.VISIBLE);
                } else {
                    centralFirst.setVisibility(View.INVISIBLE);
                }

                FrameLayout centralSecond = holder.getView(R.id.fl_second);
                if (bean.topCentrals.size() > 1) {
                    IndexTopCentralEntity bean2 = bean.topCentrals.get(1);
                    bindTopCentral(bean2, centralSecond);
                    centralSecond.setVisibility(View.VISIBLE);
                } else {
                    centralSecond.setVisibility(View.INVISIBLE);
                }

                FrameLayout centralThird = holder.getView(R.id.fl_third);
                if (bean.topCentrals.size() > 2) {
                    IndexTopCentralEntity bean3 = bean.topCentrals.get(2);
                    bindTopCentral(bean3, centralThird);
                    centralThird.setVisibility(View.VISIBLE);
                } else {
                    centralThird.setVisibility(View.INVISIBLE);
                }

                FrameLayout centralFourth = holder.getView(R.id.fl_fourth);
                if (bean.topCentrals.size() > 3) {
                    IndexTopCentralEntity bean4 = bean.topCentrals.get(3);
                    bindTopCentral(bean4, centralFourth);
                    centralFourth.setVisibility(View.VISIBLE);
                } else {
                    centralFourth.setVisibility(View.INVISIBLE);
                }

                FrameLayout centralFifth = holder.getView(R.id.fl_fifth);
                if (bean.topCentrals.size() > 4) {
                    IndexTopCentralEntity bean5 = bean.topCentrals.get(4);
                    bindTopCentral(bean5, centralFifth);
                    centralFifth.setVisibility(View.VISIBLE);
                } else {
                    centralFifth.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindCentralRow((BaseViewHolder) holder, (IndexTopCentralBean) item);
            }
        };


        // The screen width is taken as the width of one page when working out the indicator
        // progress.
        final float screenWidth = ViewUtils.getScreenWidth(mContext);
        channelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: screen width 1080 and scrollOffset 1620 give 540 / 1080 = 0.5, so the
                // leaving dot shrinks from 20 dp by 8.5 dp and the entering dot grows from 3 dp by
                // 8.5 dp; together they stay near 23 dp.
                scrollOffset += dx;
                float offset = ((float) (scrollOffset) % screenWidth) / screenWidth;

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                int lastIndex = linearLayoutManager.findLastVisibleItemPosition();


                // An offset of 0 means the pager rests exactly on a page, so no resizing is done;
                // the index checks keep getChildAt inside the dot list.
                if (indicatorLayout != null && firstIndex > -1 && lastIndex < indicatorLayout.getChildCount() && offset != 0) {

                    //First小圆变小
                    View firstDot = indicatorLayout.getChildAt(firstIndex);
                    ViewGroup.LayoutParams firstLayoutParams = firstDot.getLayoutParams();
                    firstLayoutParams.width = ViewUtils.dp2px(mContext, 20) - (int) (ViewUtils.dp2px(mContext, 17) * offset);
                    firstDot.setLayoutParams(firstLayoutParams);
                    // Colors follow the width change: the leaving dot goes from the highlight
                    // color at offset 0 to gray at offset 1, and the entering dot does the
                    // reverse.
                    tintIndicator(firstDot, offset, false);

                    //Last小圆变大
                    View lastDot = indicatorLayout.getChildAt(lastIndex);
                    ViewGroup.LayoutParams lastLayoutParams = lastDot.getLayoutParams();
                    tintIndicator(lastDot, offset, true);
                    lastLayoutParams.width = ViewUtils.dp2px(mContext, 3) + (int) (offset * ViewUtils.dp2px(mContext, 17));
                    lastDot.setLayoutParams(lastLayoutParams);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the previous dot is grayed and the first visible page's
                // dot is highlighted, and that page becomes currentIndicator for the next change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (indicatorLayout != null) {

                        //gray
                        if (currentIndicator < indicatorLayout.getChildCount()) {
                            View preDot = indicatorLayout.getChildAt(currentIndicator);
                            tintIndicator(preDot, 1, false);
                        }

                        if (indicatorLayout.getChildCount() > 0) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                            //放大default颜色
                            View currentDot = indicatorLayout.getChildAt(firstCompletelyVisibleItemPosition);
                            tintIndicator(currentDot, 1, true);
                            currentIndicator = firstCompletelyVisibleItemPosition;
                        }
                    }
                }
            }
        });
    }


    /**
     * Clicks arrive here by view id; for most cases the target is the url in the view's tag.
     */
    @Override
    public void clickView(View vid) {
        switch (vid.getId()) {
            case R.id.sale_item_left:
            case R.id.sale_item_right:

            case R.id.fl_first:
            case R.id.fl_second:
            case R.id.fl_third:
            case R.id.fl_fourth:
            case R.id.fl_fifth:
                // Both sale item ids fall through to this case with the five channel slots, so all
                // of them open their tagged url and ignore an empty one.
                String url1 = (String) vid.getTag();
                if (!TextUtils.isEmpty(url1)) {
                    goActionPage(url1);
                }
                break;
            case R.id.reMultipleGrouponEntrace:
                // When no user is logged in, the login page opens with code 19 and the entrance
                // url is not opened; onActivityResult reloads the page after a successful login.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    // 选择性跳转登录页面
                    startActivityForResult(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")),
                            19);
                    return;
                }
                // The entrance page is launched with code 89 so that a successful return reloads
                // the page.
                goActionPage((String) vid.getTag(), 89);
                break;
            // The city picker gets a source extra and code 67; the new city itself is picked up
            // through the change-city broadcast.
            case R.id.city:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
                intent.putExtra("source", "indexcity");
                startActivityForResult(intent, 67);
                break;
            // A "more" link without a url collapses the app bar without animation instead of
            // opening a page.
            case R.id.header_more:
                String url = (String) vid.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                } else {
                    if (appBar != null) {
                        appBar.setExpanded(false, false);
                    }
                }
                break;
            // The retry view reloads everything behind the loading view, as the first load does.
            case R.id.retry_load:
                showOnlyView(v_loading);
                reloadAll();
                break;
            default:
                break;
        }

    }

    /**
     * 全部刷新
     */
    private void reloadAll() {
        // Tabs stay hidden until requestChannels, which only runs after the last module response,
        // brings back a non-empty list.
        tabContainer.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        //获取Header信息
        requestHeader(true);

        // Old modules are cleared and the list redrawn before the new list is requested, so
        // earlier rows do not stay on screen during the reload.
        if (moduleAdapter.getData() != null) {
            moduleAdapter.getData().clear();
            moduleAdapter.notifyDataSetChanged();
        }
        requestModuleList();

    }

    /**
     * 请求Header信息
     */
    private void requestHeader(final boolean reloadChannel) {

        // A page view is tracked on every header request, pull-to-refresh and reloads included.
        AnalyticsTracker.getInstance().track("hot_sale_nice_rec_pv");

        // The body has the form {"from":{"cityId":"42"}}; cityId is always put, so the map is not
        // empty and the null branch is not reached.
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);

        String json;
        if (!params.isEmpty()) {
            HashMap<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        } else {
            json = null;
        }
        RequestBody requestBody = RequestBodyFactory.create(json);
        // Header results go through onSuccess into onResult; a failure finishes the refresh and
        // passes v_loadfailed to showOnlyView.
        HttpUtil.request(toString() + "header", saleService.hotsaleV1IndexHeader(requestBody), new HttpResponse() {
            public void onResult(HotSalesBean bean) {

                // v_content is shown even for a null bean, while finishRefresh and the binding
                // below run only for a non-null one.
                showOnlyView(v_content);

                if (bean != null) {
                    refreshLayout.finishRefresh();
                    //Header数据
                    header = bean;
                    bindHeader(bean, false);
                    // The ad dialog is requested only while the fragment is visible;
                    // onHiddenChanged asks again when it is shown later.
                    if (!isHidden()) {

                        showAdvDialog(3);

                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // The retry_load case in clickView restarts from here.
                refreshLayout.finishRefresh();
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(Object data) {
                onResult((HotSalesBean) data);
            }
        });

    }

    /**
     * 刷新，地区更新之后刷新
     *
     * @param needCheck 是否重新读取城市
     */
    private void refreshDelayed(final boolean needCheck) {
        // Runs onCityChanged 200 ms later through cityText's message queue, on the main thread,
        // after the preferences have had the new values written.
        cityText.postDelayed(() -> ItemTabFragment.this.onCityChanged(needCheck), 200L);

    }

    /**
     * 处理城市发生变化
     *
     * @param b true表示已更改，false没改变
     */
    private void onCityChanged(boolean b) {
        // With true, the new name and id are read before the reload, so every request that follows
        // sends the new cityId.
        if (b) {
            //地址修改了
            final String cityName = PrefsUtils.getString(mContext, "cityName", "", null);
            cityText.setText(cityName);
            cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        }

        // The header goes back to the top so the reloaded content is shown from its start.
        setAppBarOffset(0f);
        showOnlyView(v_loading);
        reloadAll();
    }

    /**
     * 热销列表
     */
    private void requestModuleList() {
        // On success the chain starts from position 0; on failure nothing is bound, so the module
        // list and the tabs stay empty for this reload.
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);

        String json;
        if (!params.isEmpty()) {
            HashMap<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        } else {
            json = null;
        }
        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpUtil.request(this, saleService.hotsaleV1IndexModuleList(requestBody), new HttpResponse() {
            public void onResult(List<HotSalesModuleBean> bean) {
                if (bean != null) {
                    // Resetting to 0 makes handleModuleList install the new list and seed the
                    // request queue.
                    moduleIndex = 0; // 从头开始
                    handleModuleList(bean);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object data) {
                onResult((List<HotSalesModuleBean>) data);
            }
        });


    }


    /**
     * 横向频道分页数据，每页最多5个
     */
    private List<IndexTopCentralBean> topCentralBeans = new ArrayList<>();

    /**
     * 绑定单个频道入口
     */
    private void bindTopCentral(IndexTopCentralEntity topCentral, FrameLayout goodView) {

        // Slot views are inflated once per container and then reused, since the pager rows are
        // recycled; the icon is loaded as a bitmap at 35 dp and drawn above the name.
        final int iconSize = ViewUtils.dp2px(mContext, 35);

        // A container that already has children is rebound in place instead of being inflated
        // again.
        if (goodView.getChildCount() == 0) {
            try {
                inflater.inflate(R.layout.item_sale_central, goodView, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        goodView.setOnClickListener(this);
        goodView.setTag(topCentral.url);

        TextView name = (TextView) ViewUtils.findView(goodView, R.id.name);
        ImageView corner = (ImageView) ViewUtils.findView(goodView, R.id.icon);

        if (!TextUtils.isEmpty(topCentral.corner)) {
            corner.setVisibility(View.VISIBLE);

            ImageLoader.load(mContext, topCentral.corner, corner);
        } else {
            corner.setVisibility(View.GONE);
        }

        name.setText(topCentral.tag);


        // The bitmap arrives asynchronously, and setIconBitmap puts it on the name view when it
        // does.
        ImageLoader.loadBitmap(mContext, topCentral.icon, bitmap -> setIconBitmap(iconSize, name, bitmap));

        goodView.setTag(topCentral.url);
        goodView.setOnClickListener(this);
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set first;
     * a square of iconSize pixels goes above the text.
     */
    private void setIconBitmap(int iconSize, TextView name, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, iconSize, iconSize);

        //图标显示在文字上方
        name.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Appends the module's display rows to item.list in order: an optional title, an optional
     * banner row, then one of hotdata, albums or data, in that priority. The adapter is then told
     * that the module at this position changed.
     */
    private void bindModuleItems(int position, HotSalesModuleBean item, final HotSalesDetailsEntity bean) {
        if (bean != null) {
            int tail = 0;

            // The title row goes in first so it sits above the banner and item rows.
            addModuleTitle(item, bean);

            // All banners of the module are wrapped in one row that bindBanner shows as a
            // carousel.
            if (bean.banners != null && bean.banners.size() > 0) {
                HotSalesBannerBean topTitleEntity = new HotSalesBannerBean();
                topTitleEntity.banners = bean.banners;
                item.list.add(topTitleEntity);

            }

            // Hot data is chosen before albums and data; each entry's index is stored so
            // bindHotData can find the last one.
            if (bean.hotdata != null && bean.hotdata.size() > 0) {
                tail = bean.hotdata.size();
                for (int i = 0; i < tail; i++) {

                    // Example: three hot entries get postion 0, 1 and 2, and bindHotData hides the
                    // divider on entry 2 when the header's hot list also has three.
                    bean.hotdata.get(i).postion = i;
                    item.list.add(bean.hotdata.get(i));
                }
            } else {
                if (bean.albums != null && bean.albums.size() > 0) {
                    //添加绑定数据
                    item.list.addAll(bean.albums);
                } else {
                    //添加绑定数据 展开/收起全部
                    if (bean.data != null && !bean.data.isEmpty()) {
                        // An "essential" module with more than five items shows the first five and
                        // an expand row, and keeps the rest in hiddenItems for expandModules.
                        if (TextUtils.equals("essential", item.module)) {
                            tail = bean.data.size();
                            for (int i = 0; i < tail; i++) {
                                // Example: 8 items give rows 0 to 4, then the expand row, and
                                // hiddenItems holds items 5, 6 and 7.
                                if (i > 4) {
                                    HotSalesActiveExpendAllEntity expand = new HotSalesActiveExpendAllEntity();
                                    expand.text = getString(R.string.expend_all);
                                    expand.isExpendAll = false;
                                    item.list.add(expand);

                                    // subList is a view backed by bean.data, so these are the same
                                    // objects that were skipped; collapsing later removes them
                                    // again by equality.
                                    hiddenItems = bean.data.subList(5, tail);

                                    expandModuleIndex = position;
                                    break;
                                }
                                item.list.add(bean.data.get(i));
                            }
                        } else {
                            tail = bean.data.size();
                            for (int i = 0; i < tail; i++) {
                                bean.data.get(i).position = i;
                                item.list.add(bean.data.get(i));
                            }
                        }
                    }
                }
            }


            // Position 0 redraws the whole list, which shows the rows installed by setItems in
            // handleModuleList; later modules redraw only their own row, whose index matches their
            // place in the module list.
            if (position == 0) {
                moduleAdapter.notifyDataSetChanged();

            } else {
                moduleAdapter.itemChanged(position);
            }
        }

    }

    /**
     * Holds the overflow of one module only; a later essential module replaces it, together with
     * expandModuleIndex.
     */
    private List hiddenItems = new ArrayList();

    /**
     * Position of the essential module that has the expand row; applyItemPrice also searches only
     * this module when a price update arrives.
     */
    private int expandModuleIndex = 0;

    /**
     * A title row is added when the text is non-empty and there are data or hot entries, or when
     * there are albums, even with empty text; rightCorner becomes the title's "more" link.
     */
    private void addModuleTitle(HotSalesModuleBean item, HotSalesDetailsEntity bean) {
        HotSalesActiveTitleEntity topTitleEntity = new HotSalesActiveTitleEntity();
        topTitleEntity.text = bean.text;

        if (bean.rightCorner != null) {
            topTitleEntity.hotSalesMoreEntity = bean.rightCorner;
        }

        // Title text alone is not enough: a module with text but no rows gets no title.
        if (!TextUtils.isEmpty(topTitleEntity.text) && ((bean.data != null && bean.data.size() > 0) || (bean.hotdata != null && bean.hotdata.size() > 0))) {

            item.list.add(topTitleEntity);
        } else {
            if (bean.albums != null && bean.albums.size() > 0) {
                item.list.add(topTitleEntity);
            }
        }
    }

    /**
     * Position of the next module to request; 0 also tells handleModuleList that a fresh list has
     * just arrived.
     */
    private int moduleIndex = 0;

    /**
     * Each module is fetched with the current cityId and its own module name; the response is
     * bound at the position given here.
     */
    private void requestModule(final int position, final HotSalesModuleBean item) {

        Map<String, String> params = new HashMap<>();

        params.put("cityId", cityId);
        params.put("module", item.module);

        String json;
        if (!params.isEmpty()) {
            HashMap<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        } else {
            json = null;
        }
        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpUtil.request(this, saleService.hotsaleV1IndexModule(requestBody), new HttpResponse() {
            public void onResult(HotSalesDetailsEntity bean) {
                // The next module is requested only after this one has been bound. A null
                // response ends the chain, so the later modules and the channel tabs are not
                // requested for this reload. A failed request moves on to the next module.
                if (bean != null) {
                    bindModuleItems(position, item, bean);

                    handleModuleList(pendingModules);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                handleModuleList(pendingModules);
            }

            @Override
            public void onSuccess(Object data) {
                onResult((HotSalesDetailsEntity) data);
            }
        });

    }

    /**
     * Example with modules A, B, C: the first call installs [A, B, C], clones the queue, requests
     * A at 0 and leaves [B, C]. Each response then calls this with the queue, so B goes at 1 and C
     * at 2, and the empty queue starts requestChannels.
     */
    private void handleModuleList(List<HotSalesModuleBean> items) {
        // Only the first call, right after a module list response, installs the rows and builds
        // the queue.
        if (moduleIndex == 0) { // 第一个直接设置到列表
            moduleAdapter.setItems(items);
            // The clone keeps the adapter's list intact while modules are removed from the queue.
            pendingModules = (ArrayList) ((ArrayList) items).clone();
        }

        // An empty module list skips the module requests and goes straight to requestChannels.
        if (pendingModules != null) {
            if (!pendingModules.isEmpty()) {
                // items.get(0) is the queue's head: on the first call the list and its clone start
                // with the same module, and later calls pass the queue itself.
                requestModule(moduleIndex, items.get(0));
                pendingModules.remove(0);
                moduleIndex++;
            } else {
                // Tabs are requested only after every module has been handled.
                requestChannels();
            }
        }
    }

    /**
     * 顶部二级频道
     */
    private void requestChannels() {
        // Channel tabs are asked for with the city plus the "all" and "nearby" flags set to true;
        // a failure leaves the tabs hidden.
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        params.put("all", "true");
        params.put("nearby", "true");

        String json;
        if (!params.isEmpty()) {
            HashMap<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        } else {
            json = null;
        }
        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpUtil.request(this, saleService.hotsaleV1ChannelList(requestBody), new HttpResponse() {
            // A null list is ignored, while an empty one reaches showChannels, which shows the
            // no-data view.
            public void onResult(List<HotSaleTabBean> data) {
                if (data != null) {
                    showChannels(data);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object data) {
                onResult((List<HotSaleTabBean>) data);
            }
        });
    }

    /**
     * Set by setupTabs when it builds more than one page while getUserVisibleHint is true, and
     * cleared after onFragmentResume has called refreshTabs.
     */
    private boolean needsRefresh = false;

    /**
     * Builds one SaleListFragment per tab with its name and the cityId of this moment, so a later
     * city change reaches the pages only through the reload that rebuilds them.
     */
    private void setupTabs(final List<HotSaleTabBean> tabBeans) {
        tabFragments.clear();
        final int size = tabBeans.size();
        for (int i = 0; i < size; i++) {
            HotSaleTabBean item = tabBeans.get(i);
            // The pages are rebuilt from scratch on each call, and the page titles come from each
            // tab's tag.
            tabFragments.add(SaleListFragment.newInstance(item.name, cityId, false));
        }
        final ContentFragmentAdapter contentFragmentAdapter = new ContentFragmentAdapter(tabFragments, getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabBeans.get(position).tag;
            }
        };
        viewPager.setAdapter(contentFragmentAdapter);

        // A single page is shown without a tab strip.
        if (size > 1) {
            if (getUserVisibleHint()) {
                needsRefresh = true;
            }

            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);

        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Status bar alpha from 0 to 255 last applied by the title logic; onHiddenChanged reapplies
     * it.
     */
    private int titleAlpha;

    /**
     * offset is 0 when fully expanded and negative when scrolled, so off is the collapsed
     * distance. Past triggerHeight the title is dark and opaque; below it the style depends on
     * whether the header has a colored banner.
     */
    private void onAppBarOffsetChanged(int triggerHeight, AppBarLayout appBarLayout, int offset) {

        // Repeated offsets are skipped; lastOffset starts at -1, so the first report of 0 still
        // runs.
        if (offset == lastOffset) {
            return;
        }
        lastOffset = offset;

        final int off = -offset;

        //超过阈值
        if (off > triggerHeight) {
            // Dark style: black city text and arrow, gray entrance text, black title, full title
            // opacity and an opaque status bar.
            cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));
            entranceText.setTextColor(ContextCompat.getColor(mContext, R.color.common_black45));

            Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.iall_down_black, R.color.toolbar_title);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            cityText.setCompoundDrawables(null, null, drawable, null);

            pageTitle.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));

            titleLayout.setAlpha(1);
            titleAlpha = 255;
            StatusBarUtils.setTranslucent(mContext, titleAlpha, null);
        } else {

            // Same test as applyTitleStyle, so at rest both pick the same style.
            if (!hasBanner || TextUtils.isEmpty(bannerColor)) {
                titleLight = false;
                cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));
                entranceText.setTextColor(ContextCompat.getColor(mContext, R.color.common_black45));

                Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.iall_down_black, R.color.toolbar_title);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                cityText.setCompoundDrawables(null, null, drawable, null);

                pageTitle.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));
                titleLayout.setAlpha(1);
                // Without a colored banner the title stays dark and visible, and only the status
                // bar alpha changes: 255 once scrolled at all, 0 at rest.
                if (off > 0) {
                    titleAlpha = 255;
                    StatusBarUtils.setTranslucent(mContext, titleAlpha, null);
                } else {
                    titleAlpha = 0;
                    StatusBarUtils.setTranslucent(mContext, titleAlpha, null);
                }
            } else {
                // Over a colored banner the title is white and fades in with scroll; titleLight
                // tells the banner listeners that this light style is active.
                titleLight = true;

                cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
                entranceText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));

                Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.iall_down_black, com.trs.app.aim_tip.R.color.white);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                cityText.setCompoundDrawables(null, null, drawable, null);

                pageTitle.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
                // Example: triggerHeight 150 px and off 60 give alpha 60 * 255 / 150 = 102, so the
                // title layout shows at 0.4 opacity.
                int alpha = (int) (off * 255.0F / triggerHeight);
                titleAlpha = alpha;
                titleLayout.setAlpha(alpha / 255.0F);
                StatusBarUtils.setTranslucent(mContext, titleAlpha, null);
            }
        }
    }

    /**
     * Data list of gridAdapter, created together with it in initGridAdapter.
     */
    private List<IndexTopCentralEntity> channelList;

    private TelnetorAdapter gridAdapter;

    private TelnetorAdapter pagerAdapter;

    private ImageView centerImage;

    /**
     * One dot per channel page, shown only when there is more than one page.
     */
    private LinearLayout indicatorLayout;

    /**
     * Needs moduleRecycler from initView; module rows are stacked vertically, and each row holds
     * its own two-column grid.
     */
    private void initModuleAdapter() {
        moduleAdapter = new ModuleAdapter(R.layout.item_hot_sales_module);

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        moduleRecycler.setLayoutManager(layoutManager);
        moduleRecycler.setAdapter(moduleAdapter);
    }

    /**
     * Found in the header view on the first banner binding and kept for the autoplay calls in
     * onResume and onPause.
     */
    private Banner topBanner;

    /**
     * Entries without an image url are left out, and clicks index into the filtered list so a
     * click position matches the image shown. Images load at the screen width less 30 dp by 170
     * dp, and pages change every 5 seconds.
     */
    private void bindTopBanner(View v, final List<HotSalesBannerEntity> bannerEntities) {

        topBanner = (Banner) ViewUtils.findView(v, R.id.top_banner);

        List<String> banner = new ArrayList<>();
        final List<HotSalesBannerEntity> shownEntities = new ArrayList<>();
        final int bannerCount = bannerEntities.size();

        // shownEntities stays parallel to the image list for onBannerClick.
        for (int i = 0; i < bannerCount; i++) {
            if (!TextUtils.isEmpty(bannerEntities.get(i).imageUrl)) {
                banner.add(bannerEntities.get(i).imageUrl);
                shownEntities.add(bannerEntities.get(i));
            }
        }

        // Clicks are tracked and then open the banner's url in onBannerClick.
        topBanner.setOnBannerListener(position -> onBannerClick(shownEntities, position));
        // Example: screen 1080 px at density 3 gives 1080 - 90 = 990 px of width.
        final int bannerWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15) * 2;
        final int bannerHeight = ViewUtils.dp2px(mContext, 170);
        topBanner.setImages(banner).setImageLoader(new BannerImageLoader(bannerWidth,
                bannerHeight, 6))
                .setDelayTime(5000)
                .start();

        final ImageView bannerBackground = (ImageView) ViewUtils.findView(v, R.id.banner_bg);
        // The old listener is cleared first so a header without colors does not keep the previous
        // header's color listener.
        topBanner.setOnPageChangeListener(null);

        // Background colors follow the pages only when the first entry has a color; otherwise the
        // background is set to white.
        if (!TextUtils.isEmpty(bannerEntities.get(0).color)) {
            topBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private float scrollState = 0f;

                private int selectedPosition = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        // The entry before position, wrapped: with 3 entries, position 0 maps to 2
                        // and position 1 to 0.
                        String startColor = bannerEntities.get((position + bannerCount - 1) % bannerCount).color;


                        // While dragging or settling, the background blends from the entry before
                        // position to the entry at position by positionOffset, and whichever
                        // branch runs picks that same pair. At rest it is set to the single color.
                        if (positionOffsetPixels != 0) {
                            String startColor1;
                            String endColor1;
                            if (scrollState == 1f) {
                                if (selectedPosition == position) {
                                    //dis
                                    startColor1 = bannerEntities.get((position + bannerCount - 1) % bannerCount).color;
                                    endColor1 = bannerEntities.get((position + bannerCount) % bannerCount).color;
                                } else {
                                    //add
                                    startColor1 = bannerEntities.get((position + bannerCount - 1) % bannerCount).color;
                                    endColor1 = bannerEntities.get((position + bannerCount) % bannerCount).color;
                                }
                            } else {
                                if (selectedPosition == position) {
                                    //add
                                    startColor1 = bannerEntities.get((position + bannerCount - 1) % bannerCount).color;
                                    endColor1 = bannerEntities.get((position + bannerCount) % bannerCount).color;
                                } else {
                                    //dis
                                    startColor1 = bannerEntities.get((position + bannerCount - 1) % bannerCount).color;
                                    endColor1 = bannerEntities.get((position + bannerCount) % bannerCount).color;
                                }
                            }

                            if (!TextUtils.isEmpty(startColor1) && !TextUtils.isEmpty(endColor1)) {
                                //新的插值
                                blendColor(bannerBackground, startColor1, endColor1, positionOffset);
                            }
                        } else {
                            // Color.parseColor throws for a malformed value; the surrounding catch
                            // drops that frame and paging goes on.
                            if (!TextUtils.isEmpty(startColor)) {
                                bannerBackground.setBackgroundColor(Color.parseColor(startColor));
                            }
                        }

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onPageSelected(int position) {
                    // Stored for onPageScrolled to compare against the position it is given.
                    selectedPosition = position;
                    // Same wrapped index as in onPageScrolled, counted on the unfiltered list.
                    final int preIndex = (position + bannerEntities.size() - 1) % bannerEntities.size();

                    // An entity's position field marks it as already reported, so each entry is
                    // tracked once per entity object, and only while the light title style is
                    // active.
                    if (bannerEntities.get(preIndex).position != preIndex) {
                        if (titleLight) {
                            bannerEntities.get(preIndex).position = preIndex;

                            Map<String, Object> values = new HashMap<>();

                            if (!TextUtils.isEmpty(cityId)) {
                                values.put("city_id", cityId);
                            }

                            values.put("url", bannerEntities.get(preIndex).url);
                            values.put("index", preIndex);
                            AnalyticsTracker.getInstance().trackWithProperties("hotsale_banner_top_pv", values);
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // The scroll state is kept as a float and compared with 1f in onPageScrolled.
                    scrollState = state;
                }
            });
        } else {
            bannerBackground.setBackgroundColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
        }

        // The first entry is reported when the banner is bound, using the same marker as the page
        // listener.
        if (bannerEntities.get(0).position != 0 && titleLight) {
            bannerEntities.get(0).position = 0;

            Map<String, Object> obj = new HashMap<>();
            if (!TextUtils.isEmpty(cityId)) {
                obj.put("city_id", cityId);
            }
            obj.put("url", bannerEntities.get(0).url);
            obj.put("index", 0);
            AnalyticsTracker.getInstance().trackWithProperties("hotsale_banner_top_pv", obj);
        }
    }

    /**
     * 顶部Banner点击埋点并跳转
     */
    private void onBannerClick(List<HotSalesBannerEntity> bannerEntities, int position) {

        // The click is tracked with the city when known, the url and the index in the filtered
        // list, and then the url is opened.
        Map<String, Object> obj = new HashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            obj.put("city_id", cityId);
        }
        obj.put("url", bannerEntities.get(position).url);
        obj.put("index", position);
        AnalyticsTracker.getInstance().trackWithProperties("hotsale_banner_top_click", obj);

        goActionPage(bannerEntities.get(position).url);
    }

    private View bannerPlaceholder;

    private RecyclerView moduleRecycler;

    /**
     * 模块列表适配器
     */
    public class ModuleAdapter extends TelnetorAdapter {

        /**
         * Created with only the row layout; the module list arrives later through setItems in
         * handleModuleList.
         */
        public ModuleAdapter(int res) {
            super(res);
        }

        /**
         * Each module row holds an inner RecyclerView over item.list, with an ItemMultiAdapter
         * created once per holder. When the holder is reused for another module, the adapter gets
         * the new rows and the span lookup is replaced, since each lookup holds its own module.
         */
        public void bindModule(BaseViewHolder vh, final HotSalesModuleBean item) {

            RecyclerView recycler = vh.getView(R.id.recycler);

            new StringBuilder().append("===AdapterPosition==").append(vh.getAdapterPosition());

            if (item.list != null && !item.list.isEmpty()) {
                recycler.setVisibility(View.VISIBLE);
                // The adapter left on a reused holder is null for a new holder; a module with no
                // rows hides the inner list.
                ItemMultiAdapter adapter = (ItemMultiAdapter) recycler.getAdapter();
                if (adapter == null) {
                    adapter = new ItemMultiAdapter(item.list);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            // In the two-column grid, type 8 rows take one column, so two of them
                            // share a line; bindDetailItem sets their margins by even or odd
                            // position. All other rows take the full width.
                            return item.list.get(i).getItemType() == 8 ? 1 : 2;
                        }
                    });
                    recycler.setLayoutManager(gridLayoutManager);
                    recycler.setAdapter(adapter);
                } else {
                    ((GridLayoutManager) recycler.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            return item.list.get(i).getItemType() == 8 ? 1 : 2;
                        }
                    });

                    // The grid and its layout manager are kept; only the data and the lookup
                    // change.
                    adapter.setItems(item.list);
                }
            } else {
                recycler.setVisibility(View.GONE);
            }
        }

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
            bindModule((BaseViewHolder) holder, (HotSalesModuleBean) item);
        }
    }

    public class ItemMultiAdapter extends TelnetorMultiAdapter {

        /**
         * Maps each row type to its layout; type 5 is not registered, and bindItem skips unknown
         * types.
         */
        public ItemMultiAdapter(List data) {
            super(data);

            addItemType(1, R.layout.item_hot_sales);

            addItemType(2, R.layout.item_hot_sales_small);

            addItemType(3, R.layout.item_hot_sales_rec);

            addItemType(4, R.layout.item_sale_banner);

            addItemType(6, R.layout.item_hot_sales_title);

            addItemType(7, R.layout.item_hot_sales_expand);

            addItemType(8, R.layout.item_hot_detail);

            addItemType(9, R.layout.item_essence);

            addItemType(10, R.layout.item_hot_detail_hot_data);


        }

        @Override
        public void convert(BaseViewHolder vh, MultiItemEntity multiItemEntity) {

            bindItem(vh, (BaseMultiItem) multiItemEntity);
        }

        /**
         * Casts each row to the bean its type stands for and hands it to the matching bind method;
         * types 1 and 2 share bindGoodItem.
         */
        public void bindItem(BaseViewHolder vh, BaseMultiItem item) {
            switch (item.getItemType()) {
                case 1:
                case 2:
                    bindGoodItem(vh, (HotSalesDetailsItemEntity) item);
                    break;
                case 3:
                    bindTaggedItem(vh, (HotSalesDetailsItemEntity) item);
                    break;
                case 4:
                    //广告栏轮播
                    bindBanner(vh, (HotSalesBannerBean) item);
                    break;
                case 6:

                    bindActivityTitle(vh, (HotSalesActiveTitleEntity) item);
                    break;
                case 7:
                    //展开/收起全部
                    bindExpendAll(vh, (HotSalesActiveExpendAllEntity)(item));

                    break;
                case 8:
                    //item内容样式
                    bindDetailItem(vh, (HotSalesDetailsItemEntity) item);
                    break;
                case 9:
                    //essence
                    bindEnlighten(vh, (EnlightenDetailBean) item);
                    break;
                case 10:
                    //热卖底部
                    bindHotData(vh, (HotSalesDetailsHotDataEntity)item);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
            bindItem((BaseViewHolder) holder, (BaseMultiItem) item);
        }
    }

    private int itemImageHeight;

    private int itemImageHeightLarge;

    /**
     * 热卖底部
     */
    private void bindHotData(BaseViewHolder vh, HotSalesDetailsHotDataEntity hotData) {
        // Full-width hot row with a bottom margin and side padding; its GoodBean is built once and
        // cached on the entity.
        RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) vh.itemView.getLayoutParams());
        layoutParams.bottomMargin = hotBottomMargin;
        vh.itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // Later binds reuse the cached GoodBean, so fields changed on the entity afterwards are
        // not copied into it.
        if (hotData.goodBean == null) {
            hotData.goodBean = new GoodBean();
            hotData.goodBean.title = hotData.title;
            hotData.goodBean.imageUrl = hotData.imageUrl;
            hotData.goodBean.url = hotData.url;
            hotData.goodBean.subTitle = hotData.subTitle;
            hotData.goodBean.distance = hotData.distance;
            hotData.goodBean.rankTitle = hotData.rankTitle;

            hotData.goodBean.items = hotData.items;

        }

        CbkGoodView goodView = (CbkGoodView) vh.itemView;

        goodView.bindGood(hotData.goodBean);

        vh.itemView.setOnClickListener(this);
        vh.itemView.setTag(hotData.url);

        // The last index is taken from header.hot.hotdata, so the divider test depends on that
        // list's size, not on the module's own list.
        View divider = vh.getView(R.id.divider);
        if (divider != null) {

            HotSalesBean header1 = header;
            if (header1 != null) {
                HotSalesDetailsEntity hot = header1.hot;
                if (hot != null) {
                    List<HotSalesDetailsHotDataEntity> hotdata = hot.hotdata;
                    if (hotdata != null) {
                        //最后一项不显示分割线
                        int i = hotdata.size() - 1;
                        // The divider is hidden on the entry whose postion equals the last index
                        // of that list.
                        if (i == hotData.postion) {
                            divider.setVisibility(View.GONE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }


    }

    /**
     * Binds a content card: cover, title, brief, an optional flag that adds a top padding to the
     * cover, tags, the supplier line and the media line.
     */
    private void bindEnlighten(BaseViewHolder v, final EnlightenDetailBean enlightenBean) {

        v.itemView.setOnClickListener(this);
        v.itemView.setTag(enlightenBean.url);

        ImageView image = v.getView(R.id.item_image);
        ImageLoader.loadCover(mContext, enlightenBean.cover, image);

        TextView title = v.getView(R.id.item_title);
        title.setText(enlightenBean.title);

        //brief
        TextView brief = v.getView(R.id.item_brief);
        if (!TextUtils.isEmpty(enlightenBean.brief)) {
            brief.setText(enlightenBean.brief);
        } else {
            brief.setText("");
        }


        ImageView flag = v.getView(R.id.ivflag);
        if (!TextUtils.isEmpty(enlightenBean.flag)) {
            flag.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, enlightenBean.flag, flag);

            image.setPadding(0, smallTopMargin, 0, 0);
        } else {
            flag.setVisibility(View.GONE);
            image.setPadding(0, 0, 0, 0);
        }

        //------------------------------------------ tags开始 ----------------------------------

        LinearLayout llTags = v.getView(R.id.ll_tags);
        // Tag views are built fresh on each bind, so the old ones are removed first.
        llTags.removeAllViews();

        if (enlightenBean.tags != null && !enlightenBean.tags.isEmpty()) {
            TextView tv;
            for (int i = 0, size = enlightenBean.tags.size(); i < size; i++) {
                // Each tag is sized to horizontalPadding (15 dp) in height, with 10 sp text and a
                // 1 dp stroke in its own color; Color.parseColor throws if that color is
                // malformed.
                tv = (TextView) inflater.inflate(R.layout.item_enlighten_tag, llTags, false);
                tv.getLayoutParams().height = horizontalPadding;
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setTextSize(10);
                tv.setText(enlightenBean.tags.get(i).text);
                tv.setTextColor(Color.parseColor(enlightenBean.tags.get(i).color));
                tv.setBackgroundResource(R.drawable.shape_white_tag);

                GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                drawable.setStroke(ViewUtils.dp2px(mContext, 1), Color.parseColor(enlightenBean.tags.get(i).color));

                llTags.addView(tv);
            }
        }

        //------------------------------------------ 向右箭头 + 提供商 ----------------------------------
        CircleImageView vLogo = v.getView(R.id.supplierLogo);
        ImageLoader.load(mContext, enlightenBean.supplierLogo, vLogo);

        // The supplier line is the name, when there is one, followed by the fixed " 提供" suffix.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(enlightenBean.supplierName)) {
            sb.append(enlightenBean.supplierName);
        }
        sb.append(" 提供");
        TextView tvSupplier = v.getView(R.id.supplierName);
        tvSupplier.setText(sb.toString());

        TextView tvMediaType = v.getView(R.id.mediaType);
        tvMediaType.setTextColor(getResources().getColor(R.color.text_color_main));
        if (!TextUtils.isEmpty(enlightenBean.mediaType)) {
            // The media line joins mediaType, a middle dot, contentAmount and "集", and is written
            // only when mediaType is present.
            tvMediaType.setText(enlightenBean.mediaType + "\u00b7" + enlightenBean.contentAmount + "集");
        }

        View vRightArrow = v.getView(R.id.rightArrow);
        vRightArrow.setVisibility(View.VISIBLE);

    }

    /**
     * 双列商品样式
     */
    private void bindDetailItem(BaseViewHolder holder, HotSalesDetailsItemEntity enlightenBean) {

        // Rows of this type sit two to a line; an even position gets the wide left margin and the
        // narrow right one, an odd position the reverse, so the outer edges get 15 dp and the gap
        // between them 7 dp on each side.
        ViewGroup.MarginLayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());

        if (enlightenBean != null) {
            layoutParams.bottomMargin = bottomMargin;

            // position was set when bindModuleItems added the data entries.
            if (enlightenBean.position % 2 == 0) {

                layoutParams.rightMargin = smallMargin;
                layoutParams.leftMargin = horizontalPadding;

            } else {

                layoutParams.rightMargin = horizontalPadding;
                layoutParams.leftMargin = smallMargin;

            }
        }

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(enlightenBean.url);

        //进行类型转换
        if (enlightenBean.goodBean == null) {
            enlightenBean.goodBean = new GoodBean();
            enlightenBean.goodBean.title = enlightenBean.title;
            enlightenBean.goodBean.imageUrl = enlightenBean.imageUrl;
            enlightenBean.goodBean.price = enlightenBean.price;
            enlightenBean.goodBean.url = enlightenBean.url;
            if (!TextUtils.isEmpty(enlightenBean.category)) {
                enlightenBean.goodBean.category = enlightenBean.category;
            } else {
                enlightenBean.goodBean.category = enlightenBean.subTitle;
            }
            enlightenBean.goodBean.kidMemberPromo = enlightenBean.kidMemberPromo;

            //promo && earlyBirdPrice
            enlightenBean.goodBean.promo = enlightenBean.promo;

            enlightenBean.goodBean.distance = enlightenBean.distance;
            enlightenBean.goodBean.marketPrice = enlightenBean.marketPrice;
            enlightenBean.goodBean.discount = enlightenBean.discount;
            enlightenBean.goodBean.discountColor = enlightenBean.discountColor;
            enlightenBean.goodBean.noAmount = enlightenBean.noAmount;
            enlightenBean.goodBean.activityLabel = enlightenBean.activityLabel;
            enlightenBean.goodBean.tags = enlightenBean.tags;
            enlightenBean.goodBean.rankTitle = enlightenBean.rankTitle;
            enlightenBean.goodBean.bookingTime = enlightenBean.bookingTime;
            enlightenBean.goodBean.address = enlightenBean.address;
            enlightenBean.goodBean.period = enlightenBean.period;
            enlightenBean.goodBean.shell = enlightenBean.shell;

            enlightenBean.goodBean.earlyBirdPrice = enlightenBean.earlyBirdPrice;

        }

        CbkGoodView goodView = (CbkGoodView) holder.itemView;
        goodView.bindGood(enlightenBean.goodBean);

        View image = holder.getView(R.id.image);
        if (image != null) {

            // Computed once and reused. Example: width 1080 and padding 45 give (1080 - 135) / 2 =
            // 472, since the division is integer, and 472 * 0.6666667 gives 314 px.
            if (itemImageHeight == 0) {
                int screenWidth = ViewUtils.getScreenWidth(mContext);
                itemImageHeight = (int) ((screenWidth - horizontalPadding * 3) / 2 * 0.6666667f);
            }

            image.getLayoutParams().height = itemImageHeight;
        }
    }

    /**
     * 会员权益
     */
    private void bindEntrance(HotSalesMemberEntranceEntity bean) {

        // The entrance is shown only for a non-null bean; its tag holds the url that clickView
        // opens after the login check.
        if (bean != null) {
            //权益显示
            entranceText.setVisibility(View.VISIBLE);
            entranceText.setText(bean.text);
        } else {
            entranceText.setVisibility(View.GONE);
        }

        entranceText.setOnClickListener(this);
        entranceText.setTag(bean.url);

    }

    /**
     * 展开/收起全部
     */
    private void bindExpendAll(BaseViewHolder holder, final HotSalesActiveExpendAllEntity data) {
        // Labels follow isExpendAll when the row is bound; the click flips the flag and calls
        // expandModules, and the rebind that follows shows the new state.
        LinearLayout expendAll = holder.getView(R.id.ll_expand_all);
        TextView tvExpandAll = holder.getView(R.id.tv_expand_all);
        ImageView imgExpandAll = holder.getView(R.id.img_expand_all);

        if (!data.isExpendAll) {
            imgExpandAll.setImageResource(R.drawable.iall_expand_all);
            tvExpandAll.setText(getString(R.string.expend_all));
        } else {
            imgExpandAll.setImageResource(R.drawable.iall_retract_all);
            tvExpandAll.setText(getString(R.string.retract_all));
        }

        // The labels set inside the click belong to the state before the flip; they are replaced
        // when notifyItemChanged rebinds the module.
        expendAll.setOnClickListener(v -> {
            if (!data.isExpendAll) {
                imgExpandAll.setImageResource(R.drawable.iall_expand_all);
                tvExpandAll.setText(getString(R.string.expend_all));
                data.isExpendAll = true;

                expandModules(true);

            } else {
                imgExpandAll.setImageResource(R.drawable.iall_retract_all);
                tvExpandAll.setText(getString(R.string.retract_all));
                data.isExpendAll = false;
                expandModules(false);

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Expanding inserts hiddenItems just before the expand row of the module at expandModuleIndex;
     * collapsing removes them by equality. Both redraw that module, and any exception is printed
     * and the list left as it is.
     */
    private void expandModules(boolean value) {
        try {
            if (value) { // 展开
                if (!hiddenItems.isEmpty()) {
                    HotSalesModuleBean item = (HotSalesModuleBean) moduleAdapter.getData().get(expandModuleIndex);
                    // Example: [title, d0 to d4, expand] has size 7, so the hidden items go in at
                    // index 6, ahead of the expand row.
                    int newIndex = item.list.size() - 1; // insert before the expand row
                    item.list.addAll(newIndex, hiddenItems);
                    moduleAdapter.notifyItemChanged(expandModuleIndex);
                }
            } else { // 收起
                HotSalesModuleBean item = (HotSalesModuleBean) moduleAdapter.getData().get(expandModuleIndex);
                // Nothing is added back here; only the hidden items are taken out, so the five
                // visible rows and the expand row stay.
                item.list.removeAll(hiddenItems);
                moduleAdapter.notifyItemChanged(expandModuleIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模块标题以及更多
     */
    private void bindActivityTitle(BaseViewHolder holder, HotSalesActiveTitleEntity titleEntity) {
        // The "more" link goes to clickView's header_more case: it opens its url or, when the url
        // is empty, collapses the app bar.
        TextView header = holder.getView(R.id.header_title);
        header.setText(titleEntity.text);

        TextView more = holder.getView(R.id.header_more);
        if (titleEntity.hotSalesMoreEntity != null) {
            more.setVisibility(View.VISIBLE);
            more.setText(titleEntity.hotSalesMoreEntity.text);
            more.setOnClickListener(this);
            more.setTag(titleEntity.hotSalesMoreEntity.url);
        } else {
            more.setVisibility(View.GONE);
        }
    }

    /**
     * banner数据bean
     */
    private void bindBanner(BaseViewHolder holder, final HotSalesBannerBean bean) {

        // An empty banner row returns before the banner is shown or started.
        final Banner banner = holder.getView(R.id.banner);
        if (bean == null || bean.banners == null || bean.banners.size() <= 0) {
            return;
        }

        banner.setVisibility(View.VISIBLE);
        final int screenWidth = ViewUtils.getScreenWidth(mContext);

        // Example: width 1080 and 30 dp = 90 px give (1080 - 180) * 0.36507937, about 328 px.
        final int height = (int) ((screenWidth - ViewUtils.dp2px(mContext, 30) * 2) * 0.36507937f);
        banner.getLayoutParams().height = height;
        List<String> data = new ArrayList<>();
        final List<HotSalesLableEntity> shown = new ArrayList<>();
        // Only entries with an image are shown, and shown keeps the same order so click positions
        // match.
        for (int i = 0, size = bean.banners.size(); i < size; i++) {
            if (!TextUtils.isEmpty(bean.banners.get(i).imageUrl)) {
                data.add(bean.banners.get(i).imageUrl);
                shown.add(bean.banners.get(i));
            }
        }

        banner.setOnBannerListener(position -> openBannerAt(shown, position));
        banner.setImages(data).setImageLoader(new BannerImageLoader(0))
                .start();
    }

    /**
     * Opens the url of the shown entry at the clicked position.
     */
    private void openBannerAt(List<HotSalesLableEntity> banners, int position) {
        goActionPage(banners.get(position).url);
    }

    /**
     * Full-width item row with side padding; the GoodBean handed to CbkGoodView is built once from
     * the entity and cached on it.
     */
    private void bindGoodItem(BaseViewHolder holder, HotSalesDetailsItemEntity good) {
        ViewGroup.MarginLayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
        layoutParams.bottomMargin = bottomMargin;
        holder.itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(good.url);

        if (good.goodBean == null) {
            good.goodBean = new GoodBean();
            good.goodBean.title = good.title;
            good.goodBean.imageUrl = good.imageUrl;
            good.goodBean.price = good.price;
            good.goodBean.url = good.url;
            good.goodBean.subTitle = good.subTitle;
            good.goodBean.kidMemberPromo = good.kidMemberPromo;

            good.goodBean.distance = good.distance;
            good.goodBean.marketPrice = good.marketPrice;
            good.goodBean.discount = good.discount;
            good.goodBean.discountColor = good.discountColor;
            good.goodBean.noAmount = good.noAmount;
            good.goodBean.activityLabel = good.activityLabel;
            good.goodBean.tags = good.tags;
            good.goodBean.rankTitle = good.rankTitle;
            good.goodBean.bookingTime = good.bookingTime;
            good.goodBean.address = good.address;
            good.goodBean.period = good.period;
            good.goodBean.shell = good.shell;

            good.goodBean.buyButton = good.purchaseButton;

            good.goodBean.grouponNum = good.label;
            good.goodBean.promo = good.promo;
            good.goodBean.earlyBirdPrice = good.earlyBirdPrice;

        }

        CbkGoodView goodView = (CbkGoodView) holder.itemView;
        goodView.bindGood(good.goodBean);

        View image = holder.getView(R.id.image);
        // Only type 1 rows get the large image height. Example: (1080 - 90) * 0.5217391 gives 516
        // px.
        if (image != null && good.getItemType() == 1) {

            if (itemImageHeightLarge == 0) {
                itemImageHeightLarge = (int) ((ViewUtils.getScreenWidth(mContext) - horizontalPadding * 2) * 0.5217391f);
            }

            image.getLayoutParams().height = itemImageHeightLarge;
        }
    }

    /**
     * 热卖二级中间频道展示
     */
    private void bindChannelGrid(List<IndexTopCentralEntity> topCentral) {
        // Splits the channels into pages of five for the pager and builds one dot per page when
        // there is more than one page.
        if (topCentral != null && !topCentral.isEmpty()) {
            indicatorLayout.removeAllViewsInLayout();
            topCentralBeans.clear();
            final int topCentralCount = topCentral.size();
            //每页5个
            final int changeTimes = topCentralCount % 5 == 0 ? topCentralCount / 5 : topCentralCount / 5 + 1;
            for (int i = 0; i < changeTimes; i++) {
                int endIndex = (i + 1) * 5;

                if (endIndex > topCentralCount) {
                    endIndex = topCentralCount;
                }

                final IndexTopCentralBean centralBean = new IndexTopCentralBean();
                centralBean.topCentrals = new ArrayList<>();

                for (int j = i * 5; j < endIndex; j++) {
                    centralBean.topCentrals.add(topCentral.get(j));
                }
                topCentralBeans.add(centralBean);
                // Dots appear only with two or more pages; the first gets the oval background and
                // the highlight color, the others gray.
                if (changeTimes > 1) {
                    currentIndicator = 0;
                    View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_central_dot, indicatorLayout, false);
                    ImageView dot = (ImageView) ViewUtils.findView(imageLayout, R.id.item_dot);
                    if (i == 0) {
                        dot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.horizontal_oval_shape));
                        tintIndicator(dot, 1, true);
                    } else {
                        tintIndicator(dot, 1, false);
                    }
                    //addView
                    indicatorLayout.addView(imageLayout);
                    indicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    indicatorLayout.setVisibility(View.GONE);
                }
            }
            // The pager goes back to the first page, matching currentIndicator 0 and the first
            // dot's highlight.
            channelRecycler.scrollToPosition(0);
            pagerAdapter.notifyDataSetChanged();
            channelRecycler.setVisibility(View.VISIBLE);
        } else {
            channelRecycler.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Blends a dot's GradientDrawable between gray (201, 201, 201) and the highlight (255, 109,
     * 93) by value from 0 to 1. When at is true it moves gray to highlight, otherwise highlight to
     * gray. A background that is not a GradientDrawable, or a missing dot, is caught and printed.
     */
    private void tintIndicator(View dot, float value, boolean at) {
        try {
            GradientDrawable drawable = (GradientDrawable) dot.getBackground();
            if (at) {//由灰色#C9C9C9过渡

                // Example: value 0.5 with at true gives rgb(228, 155, 147).
                drawable.setColor(Color.rgb(201 + ((int) (54 * value)), 201 - ((int) (92 * value)), 201 - ((int) (108 * value))));
            } else {//由#FF6D5D过渡

                drawable.setColor(Color.rgb(255 - ((int) (54 * value)), 109 + ((int) (92 * value)), 93 + ((int) (108 * value))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTaggedItem(BaseViewHolder holder, HotSalesDetailsItemEntity enlightenBean) {
        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = largePadding;
        // Padding only on the left; the click is tracked with the row's position and sku in
        // onNiceRecClick before the url opens.
        holder.itemView.setPadding(horizontalPadding, 0, 0, 0);
        holder.itemView.setOnClickListener(v -> onNiceRecClick(holder, enlightenBean, v));

        // A description hides the tag area; without one, the tags are shown when there are any.
        if (!TextUtils.isEmpty(enlightenBean.desc)) {
            holder.getView(R.id.tag_layout).setVisibility(View.GONE);
        } else {
            if (enlightenBean.tags != null && !enlightenBean.tags.isEmpty()) {
                //tag
                holder.getView(R.id.tag_layout).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tag_layout).setVisibility(View.GONE);
            }
        }

        //进行类型转换
        if (enlightenBean.goodBean == null) {
            enlightenBean.goodBean = new GoodBean();
            enlightenBean.goodBean.title = enlightenBean.title;
            enlightenBean.goodBean.imageUrl = enlightenBean.imageUrl;
            enlightenBean.goodBean.price = enlightenBean.price;
            enlightenBean.goodBean.url = enlightenBean.url;
            final String distance = enlightenBean.distance;

            enlightenBean.goodBean.subTitle = enlightenBean.subTitle;
            enlightenBean.goodBean.kidMemberPromo = enlightenBean.kidMemberPromo;
            enlightenBean.goodBean.distance = distance;
            enlightenBean.goodBean.marketPrice = enlightenBean.marketPrice;
            enlightenBean.goodBean.discount = enlightenBean.discount;
            enlightenBean.goodBean.discountColor = enlightenBean.discountColor;
            enlightenBean.goodBean.noAmount = enlightenBean.noAmount;
            enlightenBean.goodBean.activityLabel = enlightenBean.activityLabel;
            enlightenBean.goodBean.tags = enlightenBean.tags;
            enlightenBean.goodBean.rankTitle = enlightenBean.rankTitle;
            enlightenBean.goodBean.bookingTime = enlightenBean.bookingTime;
            enlightenBean.goodBean.period = enlightenBean.period;
            enlightenBean.goodBean.shell = enlightenBean.shell;

            //底部左下角两个按钮
            enlightenBean.goodBean.buyButton = enlightenBean.purchaseButton;
            enlightenBean.goodBean.grouponNum = enlightenBean.label;
            enlightenBean.goodBean.promo = enlightenBean.promo;
            enlightenBean.goodBean.earlyBirdPrice = enlightenBean.earlyBirdPrice;
            enlightenBean.goodBean.desc = enlightenBean.desc;

            enlightenBean.goodBean.inventory = enlightenBean.surplusInventory;
        }

        // The GoodBean copied above also carries desc and the remaining inventory, which
        // applyItemPrice updates later on the cached bean.
        CbkGoodView goodView = (CbkGoodView) holder.itemView;
        goodView.bindGood(enlightenBean.goodBean);

        View image = holder.getView(R.id.image);
        if (image != null && enlightenBean.getItemType() == 1) {

            if (itemImageHeightLarge == 0) {
                itemImageHeightLarge = (int) ((ViewUtils.getScreenWidth(mContext) - horizontalPadding * 2) * 0.5217391f);
            }

            image.getLayoutParams().height = itemImageHeightLarge;
        }
    }

    /**
     * The tracked index is the row's position in its module's inner list, not the module's
     * position.
     */
    private void onNiceRecClick(BaseViewHolder holder, HotSalesDetailsItemEntity data, View v) {
        Map<String, Object> o = new HashMap<>();
        o.put("index", holder.getAdapterPosition());
        o.put("itemId", data.unionSkuId);
        o.put("url", data.url);
        AnalyticsTracker.getInstance().trackWithProperties("hot_sale_nice_rec_click", o);

        goActionPage(data.url);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 请求当前sku的最新价格
     */
    private void requestItemPrice(String unionSkuIds) {
        // The sku id is the only param, and it is left out when empty.
        final HashMap<String, String> params = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(unionSkuIds)) {
            params.put("unionSkuId", unionSkuIds);
        }

        HttpUtil.request(this, saleService.itemsPrice(params), new HttpResponse() {
            public void onResult(ItemPriceBean data) {
                if (data != null) {
                    applyItemPrice(data);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object data) {
                onResult((ItemPriceBean) data);
            }
        });
    }

    /**
     * Searches only the module at expandModuleIndex for a row with the same sku, updates the first
     * match and redraws that module. Any exception, such as a module list shorter than that index,
     * is swallowed and nothing changes.
     */
    private void applyItemPrice(ItemPriceBean data) {
        try {
            HotSalesModuleBean item = (HotSalesModuleBean) moduleAdapter.getData().get(expandModuleIndex);
            if (item.list != null) {
                final int size = item.list.size();
                for (int i = 0; i < size; i++) {
                    BaseMultiItem baseMultiItem = item.list.get(i);
                    if (baseMultiItem instanceof HotSalesDetailsItemEntity) {
                        HotSalesDetailsItemEntity value = (HotSalesDetailsItemEntity) baseMultiItem;
                        // The current price goes onto the entity, while desc and inventory go onto
                        // its cached GoodBean, when extInfo has them.
                        if (TextUtils.equals(data.unionSkuId, value.unionSkuId)) {
                            value.cutPrice = data.currentPrice;
                            if (data.extInfo != null && data.extInfo.containsKey("desc")) {
                                value.goodBean.desc = data.extInfo.get("desc");
                            }

                            if (data.extInfo != null && data.extInfo.containsKey("surplusInventory")) {
                                value.goodBean.inventory = data.extInfo.get("surplusInventory");
                            }

                            moduleAdapter.itemChanged(expandModuleIndex);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * An empty list shows the no-data view and hides the tabs and pager; otherwise the tab
     * container and pager are shown and setupTabs builds the pages.
     */
    private void showChannels(final List<HotSaleTabBean> bean) {
        final NestedScrollView noDataView = (NestedScrollView) ViewUtils.findView(fragmentView, R.id.second_empty);

        if (bean == null || bean.isEmpty()) {
            tabContainer.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            noDataView.setVisibility(View.VISIBLE);

            viewPager.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);

            noDataView.setVisibility(View.GONE);

            viewPager.setVisibility(View.VISIBLE);
            setupTabs(bean);
        }
    }

    /**
     * 计算顶部距离
     */
    private void adjustTopMargins(final boolean adjust) {
        // With a banner, the app bar reaches under the status bar and the three title layers move
        // down by the status bar height; without one, the app bar itself starts below the status
        // bar and the layers keep no margin.
        final int statusHeight = ViewUtils.getStatusBarHeight(mContext);

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
        FrameLayout.LayoutParams toolbarParams2 = (FrameLayout.LayoutParams) toolbar.getLayoutParams();

        CoordinatorLayout.LayoutParams appParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();

        // The margins are written into the existing params objects in place.
        if (adjust) {
            titleParams.topMargin = statusHeight;
            toolbarParams.topMargin = statusHeight;
            toolbarParams2.topMargin = statusHeight;
            appParams.topMargin = 0;
        } else {
            titleParams.topMargin = 0;
            toolbarParams.topMargin = 0;
            toolbarParams2.topMargin = 0;
            appParams.topMargin = statusHeight;
        }
    }

    /**
     * 根据是否有轮播图设置标题栏样式
     */
    private void applyTitleStyle() {
        // Sets the style for a header at rest: with no banner or no color the title is dark and
        // visible, with a banner color it is white and fully transparent until scrolling fades it
        // in. In both cases the status bar alpha goes to 0, and it is applied only while the
        // fragment is visible.
        if (!hasBanner || TextUtils.isEmpty(bannerColor)) {
            cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));
            entranceText.setTextColor(ContextCompat.getColor(mContext, R.color.common_black45));

            Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.iall_down_black, R.color.toolbar_title);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            cityText.setCompoundDrawables(null, null, drawable, null);

            pageTitle.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.black));
            titleLayout.setAlpha(1);
            // Title and status bar start transparent over the content; onAppBarOffsetChanged
            // raises the alpha once scrolling begins.
            titleAlpha = 0;

            if (!isHidden()) {
                StatusBarUtils.setTranslucent(mContext, titleAlpha, null);
            }
        } else {
            cityText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));

            entranceText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));

            Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.iall_down_black, com.trs.app.aim_tip.R.color.white);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            cityText.setCompoundDrawables(null, null, drawable, null);

            pageTitle.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
            titleLayout.setAlpha(0);
            titleAlpha = 0;

            if (!isHidden()) {
                StatusBarUtils.setTranslucent(mContext, titleAlpha, null);
            }
        }

    }

    private void blendColor(View target, String startColorStr, String endColorStr, float ratio) {
        // Colors are read as hex after dropping '#', so Color.rgb uses only the red, green and
        // blue bytes. Eight digits starting with 8 or more overflow int and throw
        // NumberFormatException, which the page listener's catch absorbs.
        int startColor = Integer.parseInt(startColorStr.replace("#", ""), 16);
        int endColor = Integer.parseInt(endColorStr.replace("#", ""), 16);

        int redStart = Color.red(startColor);
        int blueStart = Color.blue(startColor);
        int greenStart = Color.green(startColor);

        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);

        // Linear blend per channel. Example: "#FF0000" to "#0000FF" at 0.25 gives red 255 - 63.75
        // = 191 and blue 63, so rgb(191, 0, 63).
        int red = (int) (redStart + (redEnd - redStart) * ratio);
        int greenColor = (int) (greenStart + (greenEnd - greenStart) * ratio);
        int blue = (int) (blueStart + (blueEnd - blueStart) * ratio);

        int color = Color.rgb(red, greenColor, blue);
        target.setBackgroundColor(color);
    }

}
