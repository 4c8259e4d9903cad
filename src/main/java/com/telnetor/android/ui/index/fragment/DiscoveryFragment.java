/*
 * Builds the discovery page: loadDiscovery requests the page data with the stored city id, and a
 * successful response flows through bindDiscoveryEntry into the top bar, a one- or two-page topic
 * pager, the entry area (a single card, one menu row of up to five, or a menu row plus a grid), a
 * horizontal lottery list and the content tabs. initView must run before any bind method, because
 * it looks up every view, routes clicks into clickView and installs the appbar offset listener
 * that fades the title bar, status bar and tab background as the header collapses. The broadcast
 * receiver only raises cityChanged or loginStateChanged; onFragmentResume reloads when either is
 * set, and bindTabs clears them. Exposure and click events are tracked with the current city id
 * throughout.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.behavior.State;
import com.telnetor.android.ui.CustomCoordinatorLayout;
import com.telnetor.android.ui.bean.LotteryProduct;
import com.telnetor.android.ui.bean.TabBean;
import com.telnetor.android.ui.index.adapter.ProductForTiyanshiAdapter2;
import com.telnetor.android.ui.index.adapter.TabPagerAdapter;
import com.telnetor.android.ui.index.adapter.TopCenteralPagerAdapter;
import com.telnetor.android.ui.index.bean.DiscoveryEntry;
import com.telnetor.android.ui.index.bean.IndexTopCentralEntity;
import com.telnetor.android.ui.index.bean.SuggestTags;
import com.telnetor.android.ui.index.bean.TopBarBean;
import com.telnetor.android.widget.ContentViewPager;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lihang.ShadowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.util.DimenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.telnetor.android.image.ImageTarget;
import com.telnetor.android.image.ImageLoader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnetor.android.base.ListItemClickListener;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;

public class DiscoveryFragment extends BaseFragment implements ListItemClickListener, HomeRefreshListener {

    /**
     * Only sets flags; nothing is reloaded here. The city action sets cityChanged and the login or
     * logout actions set loginStateChanged, and any other action delivered to it changes neither.
     * onFragmentResume reloads when a flag is set, and bindTabs clears the flags after the reload
     * has been bound.
     */
    public final BroadcastReceiver cityLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.change.city")) {
                cityChanged = true;
            }
            if (TextUtils.equals(action, "com.telnetor.android.login") ||
                    TextUtils.equals(action, "com.telnetor.android.logout")) {
                loginStateChanged = true;
            }
        }
    };
    public SmartRefreshLayout refreshLayout;
    public CustomCoordinatorLayout coordinatorLayout;
    /**
     * Cleared only in bindTabs after the tabs have been rebuilt, so a failed request or a response
     * without tabList leaves it set and the next resume loads again.
     */
    public boolean cityChanged;
    /**
     * Cleared only in the login branch of bindTabs; if cityChanged is also set, the city rebuild
     * runs first and this flag waits for a later bind.
     */
    public boolean loginStateChanged;
    public static Transformation placeholderTransform = new ImageTarget();
    public String cityId;
    /**
     * Set to 50dp in initView; an appbar offset whose magnitude is above it counts as pinned, and
     * below it the fade percentage is |offset| / collapseThreshold.
     */
    public int collapseThreshold; // 吸顶阈值
    /**
     * Appbar offset used for the fade: the offset itself when it is within collapseThreshold,
     * otherwise 0.
     */
    public int currentOffset;
    /**
     * Last over-scroll offset seen while dragging the lottery list; the state listener reads it on
     * release to decide whether to open the more page.
     */
    public float lastScrollOffset;
    /**
     * Status bar alpha from 0 to 255 last applied by the offset listener, so that onFragmentResume
     * can put back the value that matches the current scroll position.
     */
    public int statusBarAlpha;
    @APIService
    HomeService homeService;
    // 顶部栏数据
    public TopBarBean topBarBean;
    /**
     * Text that the search box is showing, either the hot word or the default string, and passed
     * to the search page as hintText.
     */
    public String searchHint;
    public boolean isResumed = false; // 标记 Fragment 是否处于 resumed 状态
    /**
     * Holds selectCityId, which is put in by initView and refreshed in onFragmentResume after a
     * city or login change; it is used whenever trackEvent gets a null map.
     */
    public HashMap<String, Object> trackParams = new HashMap<>(4); // 埋点公共参数
    public View titleBarBackground;
    public AppBarLayout appBarLayout;
    public ImageView topBanner;              // 顶部Banner图
    public LinearLayoutCompat headerContainer;        // 顶部内容容器

    public LinearLayout topicContainer;           // 话题模块
    public ImageView topicIcon;                   // 话题图标
    public LinearLayout topicIndicator;           // 底部指示器容器
    public View pagerIndicator;                   // 导航指示器
    public ContentViewPager topicPager;               // 话题列表容器

    // 标准功能区
    public LinearLayout menuRow;                  // 标准功能行（≤5项）
    /**
     * Menu slots 0–4 are parallel: the container, title icon, title, icon and padding view with
     * the same index belong to one entry, and the container's tag holds that entry for clickView.
     */
    public ShadowLayout menuContainer0, menuContainer1, menuContainer2, menuContainer3, menuContainer4;
    public ImageView menuTitleIcon0, menuTitleIcon1, menuTitleIcon2, menuTitleIcon3, menuTitleIcon4;
    public TextView menuTitle4, menuTitle3, menuTitle2, menuTitle1, menuTitle0;
    public ImageView menuIcon4, menuIcon3, menuIcon2, menuIcon1, menuIcon0;
    public ConstraintLayout menuPadding0, menuPadding1, menuPadding2, menuPadding3, menuPadding4;
    // 网格功能区
    public LinearLayout gridRow;                  // 网格功能行（超过5项时显示）
    /**
     * Grid slots 0–4 follow the same index pairing as the menu slots and take entries that come
     * after the menu row's share.
     */
    public ShadowLayout gridContainer0, gridContainer1, gridContainer2, gridContainer3, gridContainer4;
    public ImageView gridTitleIcon0, gridTitleIcon1, gridTitleIcon2, gridTitleIcon3, gridTitleIcon4;
    public TextView gridTitle0, gridTitle1, gridTitle2, gridTitle3, gridTitle4;
    public ImageView gridIcon0, gridIcon1, gridIcon2, gridIcon3, gridIcon4;
    public ConstraintLayout gridPadding0, gridPadding1, gridPadding2, gridPadding3, gridPadding4;

    // 单功能区
    public ShadowLayout singleContainer;             // 单功能项容器
    public ImageView singleTitleIcon;     // 单项标题图标
    public ImageView singleIcon;          // 单项功能图标
    public TextView singleTitle;         // 单项标题文本

    // 专享商品区
    public LinearLayout lotteryContainer;         // 专享商品模块
    public ConstraintLayout lotteryRoot;
    public ImageView lotteryIcon;                 // 专享商品图标
    public TextView lotteryTag;
    public TextView lotteryMoreText;             // “更多”按钮文本
    public LinearLayout lotteryMoreContainer;
    public RecyclerView lotteryRecycler;          // 专享商品横向滚动列表

    // 内容Tab区
    public SlidingScaleTabLayout tabLayout;                // 内容Tab导航
    public View gradientBackgroundView;          // Tab区背景，随滚动渐变
    public ViewPagerFixed tabViewPager;               // 内容Tab的 ViewPager
    public TabPagerAdapter tabPagerAdapter;       // 内容Tab适配器

    // 空状态提示区
    public LinearLayout loadingLayout;
    public LottieAnimationView loadingAnimation;
    public TextView headerText;
    public View emptyEntryView;                   // 空入口提示View
    public View bottomSpacer;                     // 底部间距View

    // 顶部工具栏
    public Toolbar toolbar;                       // 顶部工具栏
    public ConstraintLayout searchBar;                 // 搜索栏容器
    public FrameLayout searchContainer;              // 搜索框容器
    public RecyclerView secondaryRecycler;        // 二级分类RecyclerView
    public ImageView rightIcon;                   // 右侧按钮
    public TextView searchText;
    /**
     * Title icon heights set in initView, 12dp for the compact five-entry style and 14dp
     * otherwise; loadIcon scales each title icon's width from its aspect ratio at that height.
     */
    public int titleIconHeightCompact;
    public int titleIconHeightRegular;
    /**
     * Last appbar offset handled; the offset listener returns early when a callback repeats it.
     */
    public int lastAppBarOffset;
    public int pendingOffset = -1;
    /**
     * Kept so that bindTabs can remove it before installing a new adapter, which stops listeners
     * from earlier builds from stacking up.
     */
    public ViewPager.OnPageChangeListener tabPageListener;
    /**
     * Over-scroll decorator on the lottery list; it is set up again and its listeners are replaced
     * on every bindLottery.
     */
    public IOverScrollDecor itemHeightUpdater;
    /**
     * Lottery more link. When it is empty the more button is hidden and neither the drag-to-expand
     * hint nor pull-to-open reacts.
     */
    public String lotteryUrl;
    /**
     * Created on the first bind with that bind's list; later binds clear and refill its data in
     * place.
     */
    public ProductForTiyanshiAdapter2 lotteryAdapter;
    public LinearLayout extraLayout;
    public ImageView extraIcon;
    public TextView extraTitle, extraSubtitle;
    /**
     * Created on the first bind that has topics and reused afterwards; each bind hands it a new
     * list of pages.
     */
    public TopCenteralPagerAdapter topicPagerAdapter;

    /**
     * 上报埋点事件，params 为空时使用公共参数
     *
     * @param eventName
     * @param params
     */
    public final void trackEvent(String eventName, HashMap params) {
        // A non-null map is changed in place: selectCityId is read fresh from preferences and put
        // into it before tracking. A null map falls back to trackParams, whose city id is only as
        // current as its last refresh in initView or onFragmentResume.
        if (params != null) {
            params.put("selectCityId", PrefsUtils.getString(this.mContext, "cityId", "", null));
            AnalyticsTracker.getInstance().track(eventName, params);
        } else {
            AnalyticsTracker.getInstance().track(eventName, trackParams);
        }
    }

    /**
     * 绑定发现页实体
     *
     * @param data
     */
    public final void bindDiscoveryEntry(DiscoveryEntry data) {
        // 每次绑定前重置AppBarLayout状态
        if (appBarLayout != null) {
            // Expanding without animation makes each rebind start with the header open; when this
            // moves the offset back to 0, the offset listener resets the title bar, status bar and
            // tab shade to their transparent start.
            appBarLayout.setExpanded(true, false); // 确保AppBarLayout展开
        }
        bindTopBar(data.topBar);//顶部
        bindTopicEntity(data.topic);
        // An empty or null entry list hides all three entry layouts and shows the empty
        // placeholder instead; bindEntryList is only reached with at least one entry.
        if (data.entryList != null && data.entryList.size() > 0) {
            bindEntryList(data.entryList);
            emptyEntryView.setVisibility(View.GONE);
        } else {
            //无入口时隐藏所有功能区，显示空占位
            singleContainer.setVisibility(View.GONE);
            menuRow.setVisibility(View.GONE);
            gridRow.setVisibility(View.GONE);
            emptyEntryView.setVisibility(View.VISIBLE);
        }

        // A non-null but empty item list still shows the block and binds it; only a missing
        // lottery or item list hides it.
        if (data.lottery != null && data.lottery.itemList != null) {
            lotteryContainer.setVisibility(View.VISIBLE);
            bindLottery(data.lottery);
        } else {
            lotteryContainer.setVisibility(View.GONE);
        }
        // Tabs are bound last; bindTabs ignores a null list and then leaves both change flags as
        // they are.
        bindTabs(data.tabList);
    }

    /**
     * 绑定标准和网格功能按钮列表区域
     *
     * @param entryList
     */
    public final void bindEntryList(List<IndexTopCentralEntity> entryList) {
        // min is half the list, capped at 5, and is the menu row's share only when there are more
        // than five entries; the grid takes the rest. For 8 entries min = 4 and the grid gets 4;
        // for 9, min = 4 and the grid gets 5; for 12, min = 5 and the grid gets 7. The single and
        // up-to-five branches ignore min.
        int size = entryList.size();
        int i = entryList.size() / 2;
        int min = Math.min(i, 5);
        // 初始化所有功能区状态
        singleContainer.setVisibility(View.GONE);
        menuRow.setVisibility(View.GONE);
        gridRow.setVisibility(View.GONE);
        // Every slot is hidden first; bindMenuItems and the grid loop below only make visible the
        // slots they fill, so slots that held entries from an earlier bind do not linger.
        menuContainer0.setVisibility(View.GONE);
        menuContainer1.setVisibility(View.GONE);
        menuContainer2.setVisibility(View.GONE);
        menuContainer3.setVisibility(View.GONE);
        menuContainer4.setVisibility(View.GONE);
        gridContainer0.setVisibility(View.GONE);
        gridContainer1.setVisibility(View.GONE);
        gridContainer2.setVisibility(View.GONE);
        gridContainer3.setVisibility(View.GONE);
        gridContainer4.setVisibility(View.GONE);
        // One entry uses the single card. Its title text and title icon are only replaced when the
        // new values are non-empty, and the tag carries the entity for clickView.
        if (entryList.size() == 1) {
            singleContainer.setVisibility(View.VISIBLE);
            IndexTopCentralEntity feature = entryList.get(0);
            if (!TextUtils.isEmpty(feature.subTitle)) {
                singleTitle.setText(feature.subTitle);
            }
            if (!TextUtils.isEmpty(feature.titleIcon)) {
                ImageLoader.loadImage(mContext, feature.titleIcon, singleTitleIcon);
            }
            ImageLoader.showImage(mContext, feature.icon, singleIcon);
            singleContainer.setTag(feature);
        } else if (entryList.size() <= 5) {

            // 标准功能区
            menuRow.setVisibility(View.VISIBLE);
            // bindDiscoveryEntry only calls this with a non-empty list, so here the two to five
            // entries all go to the menu row and the grid stays hidden from the reset above.
            bindMenuItems(entryList, entryList.size());
        } else {
            // 双层功能区
            menuRow.setVisibility(View.VISIBLE);
            // More than five entries: the menu row shows the first min entries, and the loop below
            // lays out the rest in the grid.
            gridRow.setVisibility(View.VISIBLE);
            // 渲染标准功能项
            bindMenuItems(entryList, min);
            // 渲染网格功能项
            int num = ViewUtils.dp2px(mContext, 5);
            int imgHeight;
            // The grid takes the compact style only when it holds exactly five entries, which
            // happens with 9 or 10 entries in total: 3dp title margin, 12dp title icon height,
            // 10sp text and 6dp left padding instead of 5dp, 14dp, 11sp and 8dp.
            if (size - min == 5) {
                // 5个功能图标高度和底部间距缩小
                num = ViewUtils.dp2px(mContext, 3);
                imgHeight = titleIconHeightCompact;
                gridTitle0.setTextSize(10);
                gridTitle1.setTextSize(10);
                gridTitle2.setTextSize(10);
                gridTitle3.setTextSize(10);
                gridTitle4.setTextSize(10);
                gridPadding0.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding1.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding2.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding3.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding4.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));

            } else {
                // 复原图标
                imgHeight = titleIconHeightRegular;
                gridTitle0.setTextSize(11);
                gridTitle1.setTextSize(11);
                gridTitle2.setTextSize(11);
                gridTitle3.setTextSize(11);
                gridTitle4.setTextSize(11);
                gridPadding0.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding1.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding2.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding3.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
                gridPadding4.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            }
            // 动态设置标题上边距
            ConstraintLayout.LayoutParams subtitleLayoutParams0 = (ConstraintLayout.LayoutParams) gridTitle0.getLayoutParams();
            // The title top margin is applied to all five grid titles, including the slots that
            // stay hidden.
            subtitleLayoutParams0.topMargin = num;
            gridTitle0.setLayoutParams(subtitleLayoutParams0);
            ConstraintLayout.LayoutParams subtitleLayoutParams1 = (ConstraintLayout.LayoutParams) gridTitle1.getLayoutParams();
            subtitleLayoutParams1.topMargin = num;
            gridTitle1.setLayoutParams(subtitleLayoutParams1);
            ConstraintLayout.LayoutParams subtitleLayoutParams2 = (ConstraintLayout.LayoutParams) gridTitle2.getLayoutParams();
            subtitleLayoutParams2.topMargin = num;
            gridTitle2.setLayoutParams(subtitleLayoutParams2);
            ConstraintLayout.LayoutParams subtitleLayoutParams3 = (ConstraintLayout.LayoutParams) gridTitle3.getLayoutParams();
            subtitleLayoutParams3.topMargin = num;
            gridTitle3.setLayoutParams(subtitleLayoutParams3);
            ConstraintLayout.LayoutParams subtitleLayoutParams4 = (ConstraintLayout.LayoutParams) gridTitle4.getLayoutParams();
            subtitleLayoutParams4.topMargin = num;
            gridTitle4.setLayoutParams(subtitleLayoutParams4);

            // One map is reused for every grid exposure; iconName is removed when a title is empty
            // so that the previous entry's name is not reported with it.
            HashMap<String, Object> map = new HashMap<>(4);
            map.put("selectCityId", PrefsUtils.getString(this.mContext, "cityId", "", null));
            // position runs over the whole list index, so grid entries continue the numbering from
            // the menu row, and it is stored on the entity so that the click event reports the
            // same sortNum as the exposure.
            for (int position = min; position < size; position++) {
                IndexTopCentralEntity feature = entryList.get(position);
                if (!TextUtils.isEmpty(feature.title)) {
                    map.put("iconName", feature.title);
                } else {
                    map.remove("iconName");
                }
                map.put("sortNum", position);
                feature.position = position;
                AnalyticsTracker.getInstance().track("find_page_function_region_icon_exposure", map);
                // Only offsets 0–4 have a grid slot. With 12 entries the offsets run from 0 to 6,
                // so the last two entries are counted in an exposure event and given a position
                // but are not shown.
                switch (position - min) {
                    case 0:
                        if (!TextUtils.isEmpty(feature.subTitle)) {
                            // Truncation only applies in the five-entry grid: a subtitle of five
                            // or more characters keeps its first four plus "...", so "ABCDEF"
                            // shows "ABCD...". Shorter subtitles are shown whole, and an empty one
                            // leaves the previous text.
                            if (size - min == 5 && feature.subTitle.length() >= 5) {
                                gridTitle0.setText(feature.subTitle.substring(0, 4).concat("..."));
                            } else {
                                gridTitle0.setText(feature.subTitle);
                            }
                        }
                        if (!TextUtils.isEmpty(feature.titleIcon)) {
                            // A width of -1 makes loadIcon work out the title icon's width from
                            // the bitmap's aspect ratio at imgHeight.
                            loadIcon(mContext, feature.titleIcon, -1, imgHeight, gridTitleIcon0);
                        }
                        ImageLoader.showImage(mContext, feature.icon, gridIcon0);
                        gridContainer0.setTag(feature);
                        gridContainer0.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(feature.subTitle)) {
                            if (size - min == 5 && feature.subTitle.length() >= 5) {
                                gridTitle1.setText(feature.subTitle.substring(0, 4) + "...");
                            } else {
                                gridTitle1.setText(feature.subTitle);
                            }
                        }
                        if (!TextUtils.isEmpty(feature.titleIcon)) {
                            loadIcon(mContext, feature.titleIcon, -1, imgHeight, gridTitleIcon1);
                        }
                        ImageLoader.showImage(mContext, feature.icon, gridIcon1);
                        gridContainer1.setTag(feature);
                        gridContainer1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(feature.subTitle)) {
                            if (size - min == 5 && feature.subTitle.length() >= 5) {
                                gridTitle2.setText(feature.subTitle.substring(0, 4) + "...");
                            } else {
                                gridTitle2.setText(feature.subTitle);
                            }
                        }
                        if (!TextUtils.isEmpty(feature.titleIcon)) {
                            loadIcon(mContext, feature.titleIcon, -1, imgHeight, gridTitleIcon2);
                        }
                        ImageLoader.showImage(mContext, feature.icon, gridIcon2);
                        gridContainer2.setTag(feature);
                        gridContainer2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(feature.subTitle)) {
                            if (size - min == 5 && feature.subTitle.length() >= 5) {
                                gridTitle3.setText(feature.subTitle.substring(0, 4) + "...");
                            } else {
                                gridTitle3.setText(feature.subTitle);
                            }
                        }
                        if (!TextUtils.isEmpty(feature.titleIcon)) {
                            loadIcon(mContext, feature.titleIcon, -1, imgHeight, gridTitleIcon3);
                        }
                        ImageLoader.showImage(mContext, feature.icon, gridIcon3);
                        gridContainer3.setTag(feature);
                        gridContainer3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(feature.subTitle)) {
                            if (size - min == 5 && feature.subTitle.length() >= 5) {
                                gridTitle4.setText(feature.subTitle.substring(0, 4) + "...");
                            } else {
                                gridTitle4.setText(feature.subTitle);
                            }
                        }
                        if (!TextUtils.isEmpty(feature.titleIcon)) {
                            loadIcon(mContext, feature.titleIcon, -1, imgHeight, gridTitleIcon4);
                        }
                        ImageLoader.loadImage(mContext, feature.icon, gridIcon4);
                        gridContainer4.setTag(feature);
                        gridContainer4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    /**
     * 调整头部容器的边距
     */
    public final void adjustHeaderMargins() {
        // The toolbar sits just under the status bar, and the header content starts 50dp below
        // that, which is the same 50dp used as collapseThreshold.
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext); // 状态栏高度
        CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headerContainer.getLayoutParams();
        CollapsingToolbarLayout.LayoutParams topBannerLayoutParams = (CollapsingToolbarLayout.LayoutParams) topBanner.getLayoutParams();
        Logger.info("statusBarHeight-->" + statusBarHeight);
        // Toolbar 位于状态栏下方
        toolbarParams.topMargin = statusBarHeight;
        // A banner top margin of 0 lets the banner run up under the status bar, behind the
        // toolbar.
        topBannerLayoutParams.topMargin = 0;
        // 标题区紧跟Toolbar
        layoutParams.topMargin = statusBarHeight + ViewUtils.dp2px(mContext, 50);
        // The offset listener raises this alpha as the header scrolls and sets it to 1 once the
        // offset passes collapseThreshold.
        titleBarBackground.setAlpha(0.0f); // 初始时背景设置为透明
    }

    /**
     * 绑定热门话题区
     *
     * @param topicEntity
     */
    public final void bindTopicEntity(DiscoveryEntry.TopicEntity topicEntity) {
        // A null entity hides the topic block and its indicator without tracking anything; a
        // non-null entity always tracks exposure, even when its list is empty.
        if (topicEntity != null) {
            List<SuggestTags> allTopics = topicEntity.itemList;
            // The icon is loaded before the emptiness check, so it is updated even when the block
            // ends up hidden.
            if (!TextUtils.isEmpty(topicEntity.icon)) {
                ImageLoader.loadImage(mContext, topicEntity.icon, topicIcon);
            }
            if (allTopics == null || allTopics.isEmpty()) {
                topicContainer.setVisibility(View.GONE);
                topicIndicator.setVisibility(View.GONE);
            } else {
                topicContainer.setVisibility(View.VISIBLE);
                // 如果适配器未初始化，创建并设置到ViewPager
                topicPager.removeAllViews();
                // Listeners from an earlier bind are cleared so that the height-animating listener
                // is not added twice.
                topicPager.clearOnPageChangeListeners();
                // The adapter is attached once; later binds only swap its pages through
                // setFragments.
                if (topicPagerAdapter == null) {
                    topicPagerAdapter = new TopCenteralPagerAdapter(getChildFragmentManager());
                    topicPager.setAdapter(topicPagerAdapter);
                }
                // More than six topics gives two pages: six on the first page and up to six more
                // on the second, because the count is capped at 12.
                if (allTopics.size() > 6) {
                    // 限制最多显示12个项目
                    int maxItems = 12;
                    int displayItems = Math.min(allTopics.size(), maxItems);

                    // 计算总行数
                    int totalRows = displayItems / 2;
                    // Rows are the topic count divided by two and rounded up. With 10 topics there
                    // are 5 rows, so the first page is 32×3 + 10×2 + 2 = 118dp, the second is 2×32
                    // + 1×10 + 2 = 76dp, and the difference is 42dp. With 7 topics there are 4
                    // rows and the second page is 32 + 0 + 2 = 34dp.
                    if (displayItems % 2 != 0) {
                        totalRows++;
                    }

                    // 第一页高度：展示前6个项目（3行）
                    int firstPageHeight = ScreenUtils.dip2px(getContext(), 32) * 3 + ScreenUtils.dip2px(mContext, 10) * 2 + ScreenUtils.dip2px(mContext, 2);

                    // 第二页高度：展示第7个起的剩余项目
                    int secondPageHeight = (totalRows - 3) * ScreenUtils.dip2px(mContext, 32) + (totalRows - 4) * ScreenUtils.dip2px(mContext, 10) + ScreenUtils.dip2px(mContext, 2);

                    // 高度差
                    final int heightDiff = firstPageHeight - secondPageHeight;

                    // 准备第一页数据（前6个）
                    ArrayList<SuggestTags> firstPageTopics = new ArrayList<>();
                    // Taking indexes 0–5 is safe here because this branch needs more than six
                    // topics.
                    for (int i = 0; i < 6; i++) {
                        firstPageTopics.add(allTopics.get(i));
                    }

                    // 准备第二页数据（从第7个开始）
                    ArrayList<SuggestTags> secondPageTopics = new ArrayList<>();
                    for (int i = 6; i < displayItems; i++) {
                        secondPageTopics.add(allTopics.get(i));
                    }

                    // 创建Fragment
                    Fragment fragment1 = HotTopicFragment.newInstance(firstPageTopics, 0);
                    // A start index of 6 lets the second page number its topics after the first
                    // page's six.
                    Fragment fragment2 = HotTopicFragment.newInstance(secondPageTopics, 6); // 起始索引为6

                    List<Fragment> fragments = new ArrayList<>();
                    fragments.add(fragment1);
                    fragments.add(fragment2);
                    // The adapter gets a new page list on each bind; the pager is reset to page 0
                    // further down.
                    topicPagerAdapter.setFragments(fragments);

                    // 监听ViewPager滚动以动态调整高度
                    topicPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // The selection bar slides by up to 10dp as the offset grows;
                            // onPageSelected then snaps it to 0 or to 10dp.
                            if (positionOffset > 0) {
                                // 移动选中条的位置
                                pagerIndicator.setTranslationX(ViewUtils.dp2px(mContext, 10) * positionOffset);
                            }

                            // 根据滚动位置动态调整高度
                            if (position == 0) {
                                // 从第一页滚动到第二页
                                int currentHeight = (int) (firstPageHeight - (heightDiff * positionOffset));
                                // position is 0 while the pager moves between the two pages in
                                // either direction, so the height slides from the first page's
                                // height toward the second's. With the 118dp and 76dp example and
                                // an offset of 0.5 it is 118 − 42 × 0.5 = 97dp.
                                topicPager.setHeight(currentHeight);
                            } else {
                                // Once the pager has settled on the second page the offset is 0,
                                // so the height equals secondPageHeight.
                                topicPager.setHeight((int) (secondPageHeight + (heightDiff * positionOffset)));
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (position == 0) {
                                // Snapping on selection fixes the bar's position even when
                                // onPageScrolled last reported an offset of 0.
                                pagerIndicator.setTranslationX(0);
                            } else {
                                pagerIndicator.setTranslationX(ViewUtils.dp2px(mContext, 10));
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // 设置初始高度（第一页）
                    topicPager.setHeight(firstPageHeight);
                    if (pagerIndicator != null) {
                        pagerIndicator.setTranslationX(0);
                    }
                    // 显示指示器
                    topicIndicator.setVisibility(View.VISIBLE);
                } else {
                    // 少于等于6个项目时，只创建一个Fragment
                    topicIndicator.setVisibility(View.GONE);

                    // The cast needs the list to be an ArrayList at runtime, otherwise it throws
                    // ClassCastException.
                    ArrayList<SuggestTags> displayedTopics = (ArrayList<SuggestTags>) allTopics;

                    // 计算总行数
                    int totalRows = displayedTopics.size() / 2;
                    // Rows are rounded up: 5 topics give 3 rows and a height of 32×3 + 10×2 + 2 =
                    // 118dp, and a single topic gives 32 + 0 + 2 = 34dp. There is no page listener
                    // in this case, so the height stays fixed.
                    if (displayedTopics.size() % 2 != 0) {
                        totalRows++;
                    }

                    // 计算高度
                    int totalHeight = ScreenUtils.dip2px(getContext(), 32) * totalRows +
                            ScreenUtils.dip2px(mContext, 10) * (totalRows - 1) +
                            ScreenUtils.dip2px(mContext, 2);

                    // 创建并添加单个Fragment
                    Fragment fragment = HotTopicFragment.newInstance(displayedTopics, 0);

                    List<Fragment> fragments = new ArrayList<>();
                    fragments.add(fragment);
                    topicPagerAdapter.setFragments(fragments);

                    // 设置固定高度（不可滚动）
                    topicPager.setHeight(totalHeight);
                }
                // Both layouts start on the first page, which matches the first-page height and
                // the indicator set above.
                topicPager.setCurrentItem(0);
            }
            // 事件
            trackEvent("find_page_topic_region_exposure", null);
        } else {
            // With no topic entity the whole block is hidden, and no exposure is tracked.
            topicContainer.setVisibility(View.GONE);
            topicIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 设置背景底色,渐变
     *
     * @param view
     * @param fraction
     * @param direction
     */
    public final void setBackgroundShade(View view, float fraction, boolean direction) {
        // Maps fraction onto a grey level across ten steps: with direction true the grey falls
        // from 255 at 0 to 245 at 1, and with false it rises from 245 to 255. Only the appbar
        // listener calls it, and always with true.
        try {
            int color;
            if (direction) {
                // fraction 0.37 gives (int) 3.7 = 3, so the colour is rgb(252, 252, 252).
                int i = 255 - (int) (fraction * 10);
                color = Color.rgb(i, i, i);
            } else {
                // fraction 0.37 gives 3 + 245, so the colour is rgb(248, 248, 248).
                int i = ((int) (fraction * 10)) + 245;
                color = Color.rgb(i, i, i);
            }
            view.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 绑定专享商品区
     *
     * @param lottery
     */
    public final void bindLottery(DiscoveryEntry.Lottery lottery) {
        // bindDiscoveryEntry only calls this when itemList is non-null. It refreshes the header,
        // the more link, the list and the over-scroll gesture, in that order.
        List<LotteryProduct> itemList = lottery.itemList;
        if (!TextUtils.isEmpty(lottery.icon)) {
            // The icon is 18dp tall, and loadIcon sets its width from the image's aspect ratio.
            loadIcon(mContext, lottery.icon, -1, ViewUtils.dp2px(mContext, 18), lotteryIcon);
        }
        // Stored in the field so the over-scroll listeners and the adapter hint see the link of
        // the latest bind.
        lotteryUrl = lottery.url;
        // 设置更多文本
        if (!TextUtils.isEmpty(lottery.more)) {
            lotteryMoreText.setText(lottery.more);
        }
        if (!TextUtils.isEmpty(lottery.tag)) {
            lotteryTag.setText(lottery.tag);
        } else {
            // The tag is cleared when it is missing so that the previous lottery's tag does not
            // stay on screen.
            lotteryTag.setText("");
        }
        // 设置点击事件
        if (!TextUtils.isEmpty(lottery.url)) {
            // The more button only exists when there is a link; the click tracks the event and
            // then opens this bind's URL.
            lotteryMoreContainer.setVisibility(View.VISIBLE);
            lotteryMoreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().track("find_page_ugcer_exclusive_region_more_click", trackParams);
                    goActionPage(lottery.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            lotteryMoreContainer.setVisibility(View.GONE);
        }

        // On the first bind the adapter is created with this list and gets this fragment as its
        // click listener, which leads to onItemClick.
        if (lotteryAdapter == null) {
            lotteryAdapter = new ProductForTiyanshiAdapter2(this.mContext, itemList);
            lotteryAdapter.setClickListener(this);
            lotteryAdapter.setMoreHint(lotteryUrl);
            lotteryRecycler.setAdapter(lotteryAdapter);
            lotteryRecycler.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false));
        } else {
            // Later binds replace the adapter's data in place and notify it, keeping the same
            // adapter and layout manager.
            lotteryAdapter.getData().clear();
            lotteryAdapter.getData().addAll(itemList);
            lotteryAdapter.setMoreHint(lotteryUrl);
            lotteryAdapter.notifyDataSetChanged();
            // Scrolling back to the first item makes a rebind start at the left edge instead of
            // wherever the user had left the list.
            if (lotteryRecycler != null && lotteryRecycler.getChildCount() > 0) {
                lotteryRecycler.scrollToPosition(0); // 滚动回第一项
            }
        }
        // Over-scroll is set up on every bind, and the new listeners capture this bind's lottery,
        // so the pull-to-open check uses the current item count.
        itemHeightUpdater = OverScrollDecoratorHelper.setUpOverScroll(lotteryRecycler, 1); // HORIZONTAL
        // 添加滚动监听器
        itemHeightUpdater.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor helper, int dragState, float dragOffset) {
                // While dragging, pulling left past -12 expands the adapter and coming back above
                // -4 collapses it; between the two the last state stays. For example -15 expands,
                // then -8 stays expanded, then -3 collapses. Only negative offsets count, and only
                // when a link exists.
                if (dragState == 2) { // 正在拖动
                    lastScrollOffset = dragOffset;
                    if (dragOffset < 0 && lotteryAdapter != null && !TextUtils.isEmpty(lotteryUrl)) {
                        if (dragOffset < -12) {
                            lotteryAdapter.setExpanded(true);
                        } else if (dragOffset > -4) {
                            lotteryAdapter.setExpanded(false);
                        }
                    }
                } else if (dragState == 3) { // 正在释放
                    // The same thresholds are applied to offsets reported during the release, so
                    // the expanded state follows the list as it springs back.
                    if (dragOffset < 0 && lotteryAdapter != null && !TextUtils.isEmpty(lotteryUrl)) {
                        if (dragOffset < -12) {
                            lotteryAdapter.setExpanded(true);
                        } else if (dragOffset > -4) {
                            lotteryAdapter.setExpanded(false);
                        }
                    }
                }
            }
        });
        // 添加状态监听器

        itemHeightUpdater.setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor helper, int oldState, int newState) {
                // Navigation only happens on the change from dragging to released, and it uses the
                // last offset recorded while dragging: that offset must be below -12, a link must
                // exist and the bound list must hold at least five items. The adapter is then
                // collapsed and the more click is tracked.
                if (oldState == 2 && newState == 3) { // 从拖动状态变为释放状态
                    if (lastScrollOffset < -12 && !TextUtils.isEmpty(lotteryUrl) &&
                            lottery.itemList != null && lottery.itemList.size() >= 5) {
                        goActionPage(lotteryUrl);
                        if (lotteryAdapter != null) {
                            lotteryAdapter.setExpanded(false);
                        }
                        AnalyticsTracker.getInstance().track("find_page_ugcer_exclusive_region_more_click", trackParams);
                    }
                }
            }
        });

    }

    /**
     * 显示头部，并绑定数据实体
     *
     * @param topBar
     */
    public final void bindTopBar(TopBarBean topBar) {
        // The toolbar is shown and exposure is tracked on every bind, even when topBar is null.
        toolbar.setVisibility(View.VISIBLE);
        AnalyticsTracker.getInstance().track("find_page_top_bar_exposure", trackParams);
        this.topBarBean = topBar;
        // With a null topBar the search text, hint and right icon stay as they were, while
        // topBarBean becomes null, so the right icon then opens the default appointment route.
        if (topBar != null) {
            if (!TextUtils.isEmpty(topBarBean.hotWord)) {
                searchText.setText(topBarBean.hotWord);
            } else {
                searchText.setText(getResources().getString(R.string.hot_search_default));
            }
            // The hint is read back from the text actually shown, either the hot word or the
            // default string.
            searchHint = searchText.getText().toString();
            //右侧图标
            if (!TextUtils.isEmpty(topBarBean.rightSlideIcon)) {
                ImageLoader.loadImage(mContext, topBarBean.rightSlideIcon, rightIcon);
            }
        }
    }

    @Override
    public void finishRefresh() {
        // Guarded because the refresh layout only exists after initView has run.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void clickView(View v) {
        // Clicks from all entry containers, the loading view, the search box and the right icon
        // arrive here, since initView registers this fragment as their listener.
        switch (v.getId()) {
            case R.id.v_loading:

                // Retry: the loading view is shown and the refresh is started; the refresh
                // listener set in initView then calls loadDiscovery.
                showOnlyView(v_loading);
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
                return;
            case R.id.grid_container_0:
            case R.id.grid_container_1:
            case R.id.grid_container_2:
            case R.id.grid_container_3:
            case R.id.grid_container_4:
            case R.id.menu_container_0:
            case R.id.menu_container_1:
            case R.id.menu_container_2:
            case R.id.menu_container_3:
            case R.id.menu_container_4:
            case R.id.single_container:
                // The tag is the entity stored when this slot was last bound, so the click reports
                // the same sortNum as that slot's exposure event. Navigation only happens when the
                // entity has a URL.
                IndexTopCentralEntity indexTopCentralEntity = (IndexTopCentralEntity) v.getTag();
                if (indexTopCentralEntity != null && !TextUtils.isEmpty(indexTopCentralEntity.url)) {
                    goActionPage(indexTopCentralEntity.url);
                }
                // The click is tracked whether or not navigation took place.
                HashMap<String, Object> map = new HashMap<>(4);
                map.put("selectCityId", PrefsUtils.getString(this.mContext, "cityId", "", null));
                map.put("iconName", indexTopCentralEntity.title);
                map.put("sortNum", indexTopCentralEntity.position);
                AnalyticsTracker.getInstance().track("find_page_function_region_icon_click", map);
                break;
            case R.id.right_icon:
                AnalyticsTracker.getInstance().track("find_page_top_punch_card_click", trackParams);
                // A logged-out user is sent to login and nothing else happens.
                AccountService account = (AccountService) this.mContext.getService("account");
                if (!account.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                } else {
                    // Without a configured link the default route is used, and the extra intent
                    // opens it on the waitVerify tab.
                    if (topBarBean == null || TextUtils.isEmpty(topBarBean.rightIconLink)) {
                        Intent intent = new Intent();
                        intent.putExtra("tab", "waitVerify");
                        goActionPage("telnetor://myAppoint", intent);
                    } else {
                        goActionPage(topBarBean.rightIconLink);
                    }
                    break;
                }
            case R.id.searchContainer:
                AnalyticsTracker.getInstance().track("find_page_top_search_click", trackParams);
                // The hint is passed on only when it is non-empty; the custom slide transition
                // replaces the default activity animation.
                Intent intent = new Intent();
                String hint = searchHint;
                if (!TextUtils.isEmpty(hint)) {
                    intent.putExtra("hintText", hint);
                }
                goActionPage("telnetor://search_input", intent);
                mContext.overridePendingTransition(R.anim.switch_slide_enter_anim, R.anim.switch_slide_exit_anim);
                break;
        }
    }

    /**
     * 初始化
     *
     * @param contentView
     */
    @Override
    public void initView(View contentView) {
        // The threshold is set first, because the offset listener added later in this method
        // compares against it.
        collapseThreshold = ViewUtils.dp2px(mContext, 50);
        refreshLayout = contentView.findViewById(R.id.content);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads the whole page through loadDiscovery, and both
                // callbacks of that request end the refresh.
                refreshLayout.setEnableLoadMore(false);
                loadDiscovery();
            }
        });
        // The shared tracking map gets its city id before the exposure events below and the later
        // binds use it.
        trackParams.put("selectCityId", PrefsUtils.getString(this.mContext, "cityId", "", null));
        AnalyticsTracker.getInstance().trackEvent("find_page_exposure");
        titleBarBackground = contentView.findViewById(R.id.title_bar_background);
        appBarLayout = contentView.findViewById(R.id.app_bar);
        topBanner = contentView.findViewById(R.id.top_banner);
        headerContainer = contentView.findViewById(R.id.header_container);
        topicContainer = contentView.findViewById(R.id.topic_container);
        topicIcon = contentView.findViewById(R.id.topic_icon);
        topicIndicator = contentView.findViewById(R.id.topic_indicator);
        pagerIndicator = contentView.findViewById(R.id.v_pager_indicator);
        topicPager = contentView.findViewById(R.id.topic_pager);

        menuRow = contentView.findViewById(R.id.menu_row);
        menuContainer0 = contentView.findViewById(R.id.menu_container_0);
        menuTitleIcon0 = contentView.findViewById(R.id.menu_title_icon_0);
        menuTitle0 = contentView.findViewById(R.id.menu_title_0);
        menuContainer1 = contentView.findViewById(R.id.menu_container_1);
        menuTitleIcon1 = contentView.findViewById(R.id.menu_title_icon_1);
        menuTitle1 = contentView.findViewById(R.id.menu_title_1);
        menuContainer2 = contentView.findViewById(R.id.menu_container_2);
        menuTitleIcon2 = contentView.findViewById(R.id.menu_title_icon_2);
        menuTitle2 = contentView.findViewById(R.id.menu_title_2);
        menuContainer3 = contentView.findViewById(R.id.menu_container_3);
        menuTitleIcon3 = contentView.findViewById(R.id.menu_title_icon_3);
        menuTitle3 = contentView.findViewById(R.id.menu_title_3);
        menuContainer4 = contentView.findViewById(R.id.menu_container_4);
        menuTitleIcon4 = contentView.findViewById(R.id.menu_title_icon_4);
        menuTitle4 = contentView.findViewById(R.id.menu_title_4);
        gridRow = contentView.findViewById(R.id.grid_row);
        gridContainer0 = contentView.findViewById(R.id.grid_container_0);
        gridTitleIcon0 = contentView.findViewById(R.id.grid_title_icon_0);
        gridTitle0 = contentView.findViewById(R.id.grid_title_0);
        gridContainer1 = contentView.findViewById(R.id.grid_container_1);
        gridTitleIcon1 = contentView.findViewById(R.id.grid_title_icon_1);
        gridTitle1 = contentView.findViewById(R.id.grid_title_1);
        gridContainer2 = contentView.findViewById(R.id.grid_container_2);
        gridTitleIcon2 = contentView.findViewById(R.id.grid_title_icon_2);
        gridTitle2 = contentView.findViewById(R.id.grid_title_2);
        gridContainer3 = contentView.findViewById(R.id.grid_container_3);
        gridTitleIcon3 = contentView.findViewById(R.id.grid_title_icon_3);
        gridTitle3 = contentView.findViewById(R.id.grid_title_3);
        gridContainer4 = contentView.findViewById(R.id.grid_container_4);
        gridTitleIcon4 = contentView.findViewById(R.id.grid_title_icon_4);
        gridTitle4 = contentView.findViewById(R.id.grid_title_4);
        lotteryContainer = contentView.findViewById(R.id.lottery_container);
        lotteryRoot = contentView.findViewById(R.id.lottery_root);
        lotteryIcon = contentView.findViewById(R.id.lottery_icon);
        lotteryTag = contentView.findViewById(R.id.lottery_title);
        lotteryMoreContainer = contentView.findViewById(R.id.lottery_more_container);
        lotteryRecycler = contentView.findViewById(R.id.lottery_recycler);
        // Nested scrolling is turned off on the horizontal list so its scrolling is not passed on
        // to the outer layout; sideways pulls are handled by the over-scroll decorator that
        // bindLottery sets up.
        lotteryRecycler.setNestedScrollingEnabled(false);
        lotteryRecycler.setFocusable(false);

        gradientBackgroundView = contentView.findViewById(R.id.tab_layout_parent_layout);
        tabViewPager = contentView.findViewById(R.id.content_layout);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        loadingAnimation = contentView.findViewById(R.id.loading_animation);
        headerText = contentView.findViewById(R.id.header_text);

        extraLayout = contentView.findViewById(R.id.extra_layout);
        extraIcon = contentView.findViewById(R.id.extra_icon);
        extraTitle = contentView.findViewById(R.id.extra_title);

        extraSubtitle = contentView.findViewById(R.id.extra_subtitle);
        toolbar = contentView.findViewById(R.id.toolbar);
        searchBar = contentView.findViewById(R.id.search_bar);
        searchContainer = contentView.findViewById(R.id.searchContainer);
        searchText = contentView.findViewById(R.id.input_text);
        // The default hot-search text is shown until bindTopBar replaces it.
        searchText.setText(getResources().getString(R.string.hot_search_default));
        rightIcon = contentView.findViewById(R.id.right_icon);
        secondaryRecycler = contentView.findViewById(R.id.secondary_recycler);

        tabLayout = contentView.findViewById(R.id.tab_layout);
        singleContainer = contentView.findViewById(R.id.single_container);
        singleTitleIcon = contentView.findViewById(R.id.single_title_icon);
        singleIcon = contentView.findViewById(R.id.single_icon);
        singleTitle = contentView.findViewById(R.id.single_title);
        lotteryMoreText = contentView.findViewById(R.id.lottery_more_text);
        bottomSpacer = contentView.findViewById(R.id.v_bottom_spacer);
        emptyEntryView = contentView.findViewById(R.id.empty_entry_view);

        //给图片View赋值
        menuIcon0 = contentView.findViewById(R.id.menu_icon_0);
        menuIcon1 = contentView.findViewById(R.id.menu_icon_1);
        menuIcon2 = contentView.findViewById(R.id.menu_icon_2);
        menuIcon3 = contentView.findViewById(R.id.menu_icon_3);
        menuIcon4 = contentView.findViewById(R.id.menu_icon_4);
        gridIcon0 = contentView.findViewById(R.id.grid_icon_0);
        gridIcon1 = contentView.findViewById(R.id.grid_icon_1);
        gridIcon2 = contentView.findViewById(R.id.grid_icon_2);
        gridIcon3 = contentView.findViewById(R.id.grid_icon_3);
        gridIcon4 = contentView.findViewById(R.id.grid_icon_4);

        //文字间距
        menuPadding0 = contentView.findViewById(R.id.menu_padding_0);
        menuPadding1 = contentView.findViewById(R.id.menu_padding_1);
        menuPadding2 = contentView.findViewById(R.id.menu_padding_2);
        menuPadding3 = contentView.findViewById(R.id.menu_padding_3);
        menuPadding4 = contentView.findViewById(R.id.menu_padding_4);
        gridPadding0 = contentView.findViewById(R.id.grid_padding_0);
        gridPadding1 = contentView.findViewById(R.id.grid_padding_1);
        gridPadding2 = contentView.findViewById(R.id.grid_padding_2);
        gridPadding3 = contentView.findViewById(R.id.grid_padding_3);
        gridPadding4 = contentView.findViewById(R.id.grid_padding_4);
        // 设置点击监听（复用逻辑）
        singleContainer.setOnClickListener(this);
        // Every entry slot shares clickView, which reads the entity from the clicked container's
        // tag.
        menuContainer0.setOnClickListener(this);
        menuContainer1.setOnClickListener(this);
        menuContainer2.setOnClickListener(this);
        menuContainer3.setOnClickListener(this);
        menuContainer4.setOnClickListener(this);
        gridContainer0.setOnClickListener(this);
        gridContainer1.setOnClickListener(this);
        gridContainer2.setOnClickListener(this);
        gridContainer3.setOnClickListener(this);
        gridContainer4.setOnClickListener(this);

        // The loading view doubles as a retry button: clicking it restarts the refresh.
        contentView.findViewById(R.id.v_loading).setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // These heights choose the title icon size in bindEntryList and bindMenuItems.
        titleIconHeightRegular = DimenUtil.dpToPx(mContext, 14);

        titleIconHeightCompact = DimenUtil.dpToPx(mContext, 12);
        //调整轮播图高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topBanner.getLayoutParams();
        // The banner spans the screen width and takes its height from a fixed ratio.
        int width = ViewUtils.getScreenWidth(mContext);
        params.width = width;
        //按固定宽高比计算Banner高度
        float scale = 0.36266667f;
        // A width of 1080px gives (int) (1080 × 0.36266667) = 391px.
        params.height = (int) (width * scale);
        // Registered here and unregistered in onDestroy.
        registerCityReceiver();
        coordinatorLayout = contentView.findViewById(R.id.coordinator);
        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Offsets are 0 when the header is fully expanded and become negative as it scrolls up;
        // from that the listener sets the title background alpha, the status bar alpha and the
        // tab-area shade.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private State state = State.IDLE;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (offset == 0) {
                    state = State.EXPANDED;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    state = State.COLLAPSED;
                } else {
                    state = State.IDLE;
                }
                // 如果偏移没有变化，直接返回
                if (offset == lastAppBarOffset) {
                    return;
                }
                // The offset is only recorded when it has changed, so a repeated offset does no
                // work.
                lastAppBarOffset = offset;
                // 处理滚动透明度
                if (-offset > collapseThreshold) {
                    // 吸顶状态处理
                    titleBarBackground.setAlpha(1.0f);
                    // Past the threshold the header counts as pinned: the title background is
                    // fully opaque and the tab area takes colorGrayF5 instead of the computed
                    // grey.
                    gradientBackgroundView.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrayF5));
                    if (statusBarAlpha != 255) {
                        statusBarAlpha = 255;
                        StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                    }
                    statusBarAlpha = 255;
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);

                } else {
                    if (Math.abs(offset) <= collapseThreshold) {
                        currentOffset = offset;
                    } else {
                        currentOffset = 0;
                    }
                    // With collapseThreshold at 150px and an offset of -75, percentage is 0.5, so
                    // the status bar alpha becomes 127 and the title background is half opaque. At
                    // offset 0 all of them go back to transparent and the tab area to white.
                    float percentage = Math.abs(currentOffset * 1.0f / collapseThreshold);
                    statusBarAlpha = (int) (percentage * 255);
                    StatusBarUtils.setStatusBarAlpha(mContext, statusBarAlpha, null);
                    titleBarBackground.setAlpha(percentage);
                    // The tab area greys from 255 to 245 across the same range, as worked out in
                    // setBackgroundShade.
                    setBackgroundShade(gradientBackgroundView, percentage, true);
                }
            }
        });
        AnalyticsTracker.getInstance().track("find_page_ugc_region_tab_exposure", trackParams);
        // The loading view stays up until loadDiscovery's first response replaces it with the
        // content or the failure view.
        showOnlyView(v_loading);
        BaseBundle arguments = getArguments();
        // Only an argument isBack set to true shows the back view; with no arguments it keeps its
        // layout visibility.
        if (arguments != null && arguments.getBoolean("isBack")) {
            if (back != null)
                back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made in initView.
        if (cityLoginReceiver != null) {
            mContext.unregisterReceiver(cityLoginReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The stay-duration timer ends here and is started again in onFragmentResume, so each
        // visible stretch is timed on its own.
        isResumed = false;
        // 上报停留时长事件结束 (结束计时)
        AnalyticsTracker.getInstance().endTimer("find_page_stay_duration", trackParams);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        Logger.trace();

        // The status bar alpha for the current scroll position is put back on every resume.
        StatusBarUtils.setStatusBarAlpha(mContext, statusBarAlpha, null);
        isResumed = true;
        // The first resume always loads and then clears isfirstload; later resumes only reload
        // after a broadcast has set one of the change flags.
        if (isfirstload) {
            Logger.info("isfirstload");
            loadDiscovery();
            isfirstload = false; // 重置首次标记
        } else {
            //返回本页时
            if (cityChanged || loginStateChanged) {
                Logger.info("cityChanged || loginStateChanged");
                // trackParams gets the new city id before the reload, so events tracked with the
                // shared map during the rebind carry it.
                trackParams.put("selectCityId", PrefsUtils.getString(this.mContext, "cityId", "", null));
                //切换城市或者登录状态变化
                loadDiscovery();
            }
        }
        // 上报停留时长事件开始 (开始计时)
        AnalyticsTracker.getInstance().startTimer("find_page_stay_duration");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initStatus and adjustHeaderMargins both leave the header transparent at the start, which
        // matches offset 0 in the offset listener.
        initStatus();
        adjustHeaderMargins();
    }

    /**
     * 加载发现页面数据
     */
    public final void loadDiscovery() {
        Logger.trace();
        // A fresh map is built on each call; cityId is added only when it is non-empty, so an
        // unset city sends no cityId parameter.
        paramMap = new HashMap<>();
        cityId = PrefsUtils.getString(this.mContext, "cityId", "", null);
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        // Both callbacks end the pull-to-refresh, whether the load came from a pull, a retry click
        // or a resume.
        HttpUtil.request(this, homeService.discovery(paramMap), new HttpResponse<DiscoveryEntry>() {
            @Override
            public void onFailure(HttpCode code) {
                // On failure the failure view replaces the content, and the city and login flags
                // stay set for the next resume.
                showOnlyView(v_loadfailed);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(DiscoveryEntry data) {
                handleDiscovery(data);
            }

            public void handleDiscovery(DiscoveryEntry discoveryData) {
                // The content view is shown even for a null body; in that case nothing is rebound
                // and the previous bindings stay.
                showOnlyView(v_content);
                if (discoveryData != null) {
                    bindDiscoveryEntry(discoveryData);
                }
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 标准功能区
     *
     * @param entryList 功能项列表
     * @param shownNum  实际展示的功能个数（用于计算边距）
     */
    public final void bindMenuItems(List<IndexTopCentralEntity> entryList, int shownNum) {
        // One map is reused for every exposure; trackEvent puts selectCityId into it again on each
        // call.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("selectCityId", PrefsUtils.getString(this.mContext, "cityId", "", null));
        Logger.info("ivFeatureIcon11.getWidth()-->" + menuIcon0.getWidth());
        int num = ViewUtils.dp2px(mContext, 5);
        int imgHeight = titleIconHeightRegular;
        // The title icons are cleared first, so a slot whose new entry has no title icon does not
        // keep the previous image.
        menuTitleIcon0.setImageDrawable(null);
        menuTitleIcon1.setImageDrawable(null);
        menuTitleIcon2.setImageDrawable(null);
        menuTitleIcon3.setImageDrawable(null);
        menuTitleIcon4.setImageDrawable(null);
        // Five shown entries switch every menu slot to the compact style: 3dp title margin, 12dp
        // title icon height, 10sp text and 6dp left padding, instead of 5dp, 14dp, 11sp and 8dp.
        // The style is applied to all five slots, hidden ones included.
        if (shownNum == 5) {
            num = ViewUtils.dp2px(mContext, 3);
            imgHeight = titleIconHeightCompact;
            menuTitle0.setTextSize(10);
            menuTitle1.setTextSize(10);
            menuTitle2.setTextSize(10);
            menuTitle3.setTextSize(10);
            menuTitle4.setTextSize(10);
            menuPadding0.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding1.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding2.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding3.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding4.setPadding(ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));

        } else {
            // 复原图标
            menuTitle0.setTextSize(11);
            menuTitle1.setTextSize(11);
            menuTitle2.setTextSize(11);
            menuTitle3.setTextSize(11);
            menuTitle4.setTextSize(11);
            menuPadding0.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding1.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding2.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding3.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
            menuPadding4.setPadding(ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 8), ViewUtils.dp2px(mContext, 4), ViewUtils.dp2px(mContext, 2));
        }
        // 动态设置标题上边距
        ConstraintLayout.LayoutParams subtitleLayoutParams0 = (ConstraintLayout.LayoutParams) menuTitle0.getLayoutParams();
        // The title top margin chosen above is applied to all five menu titles.
        subtitleLayoutParams0.topMargin = num;
        menuTitle0.setLayoutParams(subtitleLayoutParams0);
        ConstraintLayout.LayoutParams subtitleLayoutParams1 = (ConstraintLayout.LayoutParams) menuTitle1.getLayoutParams();
        subtitleLayoutParams1.topMargin = num;
        menuTitle1.setLayoutParams(subtitleLayoutParams1);
        ConstraintLayout.LayoutParams subtitleLayoutParams2 = (ConstraintLayout.LayoutParams) menuTitle2.getLayoutParams();
        subtitleLayoutParams2.topMargin = num;
        menuTitle2.setLayoutParams(subtitleLayoutParams2);
        ConstraintLayout.LayoutParams subtitleLayoutParams3 = (ConstraintLayout.LayoutParams) menuTitle3.getLayoutParams();
        subtitleLayoutParams3.topMargin = num;
        menuTitle3.setLayoutParams(subtitleLayoutParams3);
        ConstraintLayout.LayoutParams subtitleLayoutParams4 = (ConstraintLayout.LayoutParams) menuTitle4.getLayoutParams();
        subtitleLayoutParams4.topMargin = num;
        menuTitle4.setLayoutParams(subtitleLayoutParams4);
        // shownNum is the whole list when it holds up to five entries, and min otherwise, so the
        // menu row covers indexes 0 to shownNum − 1.
        for (int i = 0; i < shownNum; i++) {
            IndexTopCentralEntity feature = entryList.get(i);
            if (!TextUtils.isEmpty(feature.title)) {
                map.put("iconName", feature.title);
            } else {
                // iconName is removed so that an entry without a title is not reported under the
                // previous entry's name.
                map.remove("iconName");
            }
            map.put("sortNum", i);
            feature.position = i;
            // The position stored on the entity is what clickView reports as sortNum when this
            // slot is clicked.
            trackEvent("find_page_function_region_icon_exposure", map);
            Logger.info("i-->" + i);
            switch (i) {
                case 0:
                    if (!TextUtils.isEmpty(feature.subTitle)) {
                        // With five entries a subtitle of five or more characters is cut to four
                        // plus "...", so "ABCDEF" shows "ABCD..."; an empty subtitle leaves the
                        // previous text.
                        if (shownNum == 5 && feature.subTitle.length() >= 5) {
                            menuTitle0.setText(feature.subTitle.substring(0, 4) + "...");
                        } else {
                            menuTitle0.setText(feature.subTitle);
                        }
                    }
                    //标题
                    if (!TextUtils.isEmpty(feature.titleIcon)) {
                        loadIcon(mContext, feature.titleIcon, -1, imgHeight, menuTitleIcon0);
                    }

                    // Slots 0 and 1 get a square icon of 17dp, or 22dp when exactly two entries
                    // are shown; the layout size is set before the sized load so the view matches
                    // the requested size.
                    int width = DimenUtil.dpToPx(mContext, 17);
                    if (shownNum == 2) {
                        width = DimenUtil.dpToPx(mContext, 22);
                    }
                    //动态图片大小
                    ConstraintLayout.LayoutParams layoutParams =
                            (ConstraintLayout.LayoutParams) menuIcon0.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width;
                    ImageLoader.loadImageSized(mContext, feature.icon, menuIcon0, width, width);

                    menuContainer0.setTag(feature);
                    menuContainer0.setVisibility(View.VISIBLE);
                    menuIcon0.requestLayout(); // 强制重新布局
                    break;
                case 1:
                    if (!TextUtils.isEmpty(feature.subTitle)) {
                        if (shownNum == 5 && feature.subTitle.length() >= 5) {
                            menuTitle1.setText(feature.subTitle.substring(0, 4) + "...");
                        } else {
                            menuTitle1.setText(feature.subTitle);
                        }
                    }
                    //标题
                    if (!TextUtils.isEmpty(feature.titleIcon)) {
                        loadIcon(mContext, feature.titleIcon, -1, imgHeight, menuTitleIcon1);
                    }
                    int width1 = DimenUtil.dpToPx(mContext, 17);
                    if (shownNum == 2) {
                        width1 = DimenUtil.dpToPx(mContext, 22);
                    }
                    //动态图片大小
                    ConstraintLayout.LayoutParams layoutParams1 =
                            (ConstraintLayout.LayoutParams) menuIcon1.getLayoutParams();
                    layoutParams1.width = width1;
                    layoutParams1.height = width1;
                    ImageLoader.loadImageSized(mContext, feature.icon, menuIcon1, width1, width1);
                    menuContainer1.setTag(feature);
                    menuContainer1.setVisibility(View.VISIBLE);
                    menuIcon1.requestLayout(); // 强制重新布局
                    break;
                case 2:
                    if (!TextUtils.isEmpty(feature.subTitle)) {
                        if (shownNum == 5 && feature.subTitle.length() >= 5) {
                            menuTitle2.setText(feature.subTitle.substring(0, 4) + "...");
                        } else {
                            menuTitle2.setText(feature.subTitle);
                        }
                    }
                    //标题
                    if (!TextUtils.isEmpty(feature.titleIcon)) {
                        loadIcon(mContext, feature.titleIcon, -1, imgHeight, menuTitleIcon2);
                    }
                    // Slots 2–4 load their icons without resizing, so they keep the size from the
                    // layout.
                    ImageLoader.loadImage(mContext, feature.icon, menuIcon2);
                    menuContainer2.setTag(feature);
                    menuContainer2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (!TextUtils.isEmpty(feature.subTitle)) {
                        if (shownNum == 5 && feature.subTitle.length() >= 5) {
                            menuTitle3.setText(feature.subTitle.substring(0, 4) + "...");
                        } else {
                            menuTitle3.setText(feature.subTitle);
                        }
                    }
                    //标题
                    if (!TextUtils.isEmpty(feature.titleIcon)) {
                        loadIcon(mContext, feature.titleIcon, -1, imgHeight, menuTitleIcon3);
                    }
                    ImageLoader.showImage(mContext, feature.icon, menuIcon3);
                    menuContainer3.setTag(feature);
                    menuContainer3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    if (!TextUtils.isEmpty(feature.subTitle)) {
                        if (shownNum == 5 && feature.subTitle.length() >= 5) {
                            menuTitle4.setText(feature.subTitle.substring(0, 4) + "...");
                        } else {
                            menuTitle4.setText(feature.subTitle);
                        }
                    }
                    //标题
                    if (!TextUtils.isEmpty(feature.titleIcon)) {
                        loadIcon(mContext, feature.titleIcon, -1, titleIconHeightCompact, menuTitleIcon4);
                    }
                    ImageLoader.loadImage(mContext, feature.icon, menuIcon4);
                    menuContainer4.setTag(feature);
                    menuContainer4.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * 绑定内容Tab：首次或城市变化时重建，否则通知当前子页面
     *
     * @param tabBeens
     */
    public final void bindTabs(final List<TabBean> tabBeens) {
        // A null list returns before any flag is touched, so a pending city or login change is not
        // consumed.
        if (tabBeens == null) return;
        // Tabs are rebuilt on the first bind or after a city change; otherwise the existing pages
        // stay and only listeners are attached again.
        if (tabPagerAdapter == null || cityChanged) {
            // The old views and the previous page listener are removed before the new adapter
            // replaces the pages.
            tabViewPager.removeAllViewsInLayout();
            if (tabPageListener != null) {
                tabViewPager.removeOnPageChangeListener(tabPageListener);
            }
            final List<Fragment> fragments = new ArrayList<>();
            final List<TabBean> shownTabs = new ArrayList<>();

            int size = tabBeens.size();
            for (int i = 0; i < size; i++) {
                // Only three tab codes produce a page, and other codes are dropped from both
                // lists, which keeps shownTabs index-aligned with fragments for the titles. For
                // example, codes attention, other, nearbyTravel give two pages titled from the
                // first and third tabs.
                if (TextUtils.equals("essentialTravel", tabBeens.get(i).tabCode)) {
                    Fragment travelFragment = ChoiceTravelFragment.newInstance("recommend");
                    fragments.add(travelFragment);
                    shownTabs.add(tabBeens.get(i));
                } else if (TextUtils.equals("attention", tabBeens.get(i).tabCode)) {
                    Fragment attentionFragment = new FollowFragment();
                    fragments.add(attentionFragment);
                    shownTabs.add(tabBeens.get(i));
                } else if (TextUtils.equals("nearbyTravel", tabBeens.get(i).tabCode)) {
                    Fragment nearbyFragment = ChoiceTravelFragment.newInstance("near");
                    fragments.add(nearbyFragment);
                    shownTabs.add(tabBeens.get(i));
                }
            }
            // The anonymous subclass supplies page titles from shownTabs, which the tab layout
            // reads once it is attached to the pager.
            tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments) {
                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles are read from the tabs that added a page, by page position.
                    return shownTabs.get(position).tag;
                }
            };
            tabViewPager.setAdapter(tabPagerAdapter);
            // A rebuild always starts on the first tab, without animation.
            tabViewPager.setCurrentItem(0, false);
            // The tab layout is attached after the adapter is set, so it sees the new pages and
            // titles.
            tabLayout.setViewPager(tabViewPager);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    Logger.info("onTabSelect-->" + position);

                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            tabPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (tabBeens != null && tabBeens.size() > position) {
                        HashMap<String, Object> map = new HashMap<>(2);
                        map.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                        map.put("tabName", tabBeens.get(position).tabCode);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            tabViewPager.addOnPageChangeListener(tabPageListener);
            // cityChanged is cleared only after a successful rebuild; loginStateChanged is left
            // alone here.
            if (cityChanged) {
                cityChanged = false;
            }
        } else if (loginStateChanged) {
            Logger.info("loginStateChanged-->");
            // A login change keeps the pages and registers this fragment again as listener on the
            // tab pages. The flag is cleared before the loop, even if there are no child
            // fragments.
            loginStateChanged = false;
            // With no child fragments there is nothing to attach to, and the flag is already
            // cleared.
            if (getChildFragmentManager().getFragments().isEmpty()) {
                return;
            }

            // The child fragment manager also holds the topic pages, so the instanceof checks pick
            // out only the travel and follow pages.
            for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                Fragment fragment = getChildFragmentManager().getFragments().get(i);
                if (fragment instanceof ChoiceTravelFragment) {
                    ((ChoiceTravelFragment) fragment).setDataListener(this);
                }
                if (fragment instanceof FollowFragment) {
                    ((FollowFragment) fragment).setLoadListener(this);
                }
            }
        } else {
            // When nothing has changed, only the page that the adapter's getItem gives for the
            // current index gets this fragment as its listener.
            int index = tabViewPager.getCurrentItem();
            Fragment fragment = tabPagerAdapter.getItem(index);
            // 设置数据监听
            if (fragment instanceof ChoiceTravelFragment) {
                ((ChoiceTravelFragment) fragment).setDataListener(this);
            }
            if (fragment instanceof FollowFragment) {
                ((FollowFragment) fragment).setLoadListener(this);
            }
        }
    }

    /**
     * 加载图片，并按图片宽高比调整控件尺寸（宽或高为 -1 时按比例计算）
     *
     * @param context
     * @param url
     * @param width
     * @param height
     * @param resView
     */
    public void loadIcon(Context context, String url, int width, int height, ImageView resView) {
        // The load is asynchronous: the view keeps its old size until the bitmap arrives and the
        // listener resizes it.
        Logger.info("height=-->" + height);
        try {
            // The bitmap is loaded at its original size and skips both the memory and disk caches,
            // so every call fetches it again and the ratio is taken from the real image
            // dimensions.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's usual handling, and
                            // the view keeps its size.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return resizeToBitmap((Bitmap) resource, model, target, dataSource, isFirstResource);
                        }

                        // Exactly one of width and height should be -1 for ratio scaling; errors
                        // while resizing are swallowed so the image is still set.
                        public boolean resizeToBitmap(Bitmap bitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                ViewGroup.LayoutParams params = resView.getLayoutParams();
                                if (width == -1) {
                                    // The width follows the bitmap's aspect ratio at the given
                                    // height: a height of 42px on a 60×30 bitmap gives 42 / 30 ×
                                    // 60 = 84px.
                                    params.width = (int) (1.0f * height / (bitmap.getHeight()) * 1.0f * bitmap.getWidth());
                                    Logger.info(" params.width-->" + params.width);
                                    params.height = height;
                                } else if (height == -1) {
                                    params.width = width;
                                    // The height follows the ratio at the given width: a width of
                                    // 40px on an 80×20 bitmap gives 40 / 80 × 20 = 10px.
                                    params.height = (int) (1.0f * width / (bitmap.getWidth()) * 1.0f * bitmap.getHeight());
                                } else if (width > 0 && height > 0) {
                                    params.width = width;
                                    params.height = height;
                                }
                                resView.setLayoutParams(params);
                            } catch (Exception ignored) {

                            }
                            // Returning false lets Glide go on to put the bitmap into the view
                            // once its layout size has been set.
                            return false;
                        }
                    }).into(resView);
        } catch (Exception e) {
            Logger.error("" + e);
        }
    }

    /**
     * This is reached through onItemClick, which the lottery adapter calls because bindLottery
     * registers this fragment as its click listener.
     */
    public void onLotteryItemClick(View view, int position, LotteryProduct product) {
        switch (view.getId()) {
            // Only the card the adapter reports navigates; other view ids are ignored.
            case R.id.card:
                goActionPage(product.url);
                break;
        }
    }

    /**
     * Called from initView; the receiver only acts on the city, login and logout actions of this
     * filter.
     */
    public final void registerCityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.change.city");
        intentFilter.addAction("com.telnetor.android.logout");
        intentFilter.addAction("com.telnetor.android.login");
        intentFilter.addAction("com.telnetor.hot_Channel");
        mContext.registerReceiver(cityLoginReceiver, intentFilter);
    }


    @Override
    public int getLayout() {
        // Layout resource for this fragment; initView looks up all of its views by id.
        return R.layout.fragment_discovery_two;
    }

    public final void initStatus() {
        // The status bar starts fully transparent, matching the title background that
        // adjustHeaderMargins sets to alpha 0.
        StatusBarUtils.setStatusBarAlpha(this.mContext, 0, null);
    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        // obj is cast to LotteryProduct, so only items from the lottery adapter may arrive through
        // this listener.
        onLotteryItemClick(view, position, (LotteryProduct) obj);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only delegates: hiding or showing the fragment does not reload data or change the status
        // bar.
        super.onHiddenChanged(hidden);
    }
}
