/*
 * Group-buy page that puts a collapsing banner header above a list inherited from
 * SpellGroupHaveToSnapUpFragment. initView reads the saved city id, sets the page size to 10 and
 * moves the title views below a transparent status bar. It also tints the title bar as the app bar
 * scrolls and shows the loading view while loadBanner fetches the banner. loadData sends loads to
 * loadPage while isfirstload or reloadPending is set. loadPage pages through group items by start
 * and limit offsets and tags them with view types. Once the server reports no more items, it
 * clears reloadPending, resets the offset to 0 and hands loading to the parent. Pull-to-refresh
 * sets reloadPending again and reloads from offset 0.
 */
package com.telnetor.android.ui.sale.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.telnetor.android.ui.sale.bean.HotSalesBannerEntity;
import com.telnetor.android.ui.sale.bean.SpellGroupBean;
import com.telnetor.android.ui.sale.bean.SpellGroupItemEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.StatusBarUtils;

import java.util.HashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 特卖-拼团
 */

public class SpellGroupFragment extends SpellGroupHaveToSnapUpFragment {

    /**
     * Read from preferences in initView and sent as cityId only when it is non-empty.
     */
    public String cityId2;
    /**
     * Read from the arguments in onAttach and sent to the page query only when it is non-empty.
     */
    public String topUnionItemId;
    public View titleLayout;//顶部title布局
    public ImageView shareButton;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public ImageView bannerImage;
    /**
     * Stays true while group items are still being paged, and loadData checks it to choose
     * loadPage over the parent's loading.
     */
    public boolean reloadPending = true;

    @Override
    public void clickView(View v) {
        super.clickView(v);
        v.getId();
    }

    public final void loadBanner() {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(cityId2))
            paramsMap.put("cityId", cityId2);
        HttpUtil.request(this, saleService.groupOnV2Banner(paramsMap), new HttpResponse<SpellGroupBean>() {
            @Override
            public void onSuccess(SpellGroupBean data) {
                handleBannerResponse(data);
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // Shows the failure view only when pageIndex equals pageSize, the same first-page
                // test that loadPage uses.
                if (pageIndex == pageSize) {
                    showOnlyView(v_loadfailed);
                }
            }

            public void handleBannerResponse(SpellGroupBean data) {
                // Null data leaves the loading view in place.
                if (data != null) {
                    showOnlyView(v_content);
                    bindBanner(data.banner);
                }
            }
        });

    }

    public final void loadPage() {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(cityId2))
            paramsMap.put("cityId", cityId2);
        paramsMap.put("start", "" + pageIndex);
        paramsMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(topUnionItemId))
            paramsMap.put("topUnionItemId", topUnionItemId);
        // The offset moves forward before the request is sent, so onFailure has to move it back.
        pageIndex += pageSize;
        HttpUtil.request(this, saleService.groupOnV2Page(paramsMap), new HttpResponse<UserCollections<SpellGroupItemEntity>>() {

            @Override
            public void onSuccess(UserCollections<SpellGroupItemEntity> data) {
                handlePageResponse(data);
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // With pageSize 10, the first request sends start 0 and leaves pageIndex at 10, so
                // only a failed first page shows the failure view. Later pages fail without
                // showing it.
                if (pageIndex == pageSize) {
                    showOnlyView(v_loadfailed);
                }
                // Undoes the advance made before the request, so the next load sends the same
                // start again.
                pageIndex -= pageSize;
            }


            void handlePageResponse(UserCollections<SpellGroupItemEntity> data) {
                if (data != null) {
                    showOnlyView(v_content);
                    // Tags items with view types before they are handed on, and adds a blank
                    // type-3 item when hasNext is false.
                    appendItems(data.result, data.hasNext);
                    new StringBuilder().append("==start==limit==").append(pageIndex == pageSize);
                    // On the first page, shows the ad dialog with argument 2 and passes true as
                    // the last flag to handleLoadResult; later pages pass false.
                    if (pageIndex == pageSize) {
                        showAdvDialog(2);
                        handleLoadResult(data.result, true, true);
                    } else {
                        handleLoadResult(data.result, true, false);
                    }

                    // 列表还有数据则继续请求，没有则显示到底加载普通列表
                    if (!data.hasNext) {
                        // Clearing reloadPending and resetting pageIndex to 0 routes this call,
                        // and later ones, to the parent's loadData unless isfirstload is set.
                        reloadPending = false;
                        pageIndex = 0;
                        loadData(false);
                    }
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_spell_group;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Set before any load, so every offset computed by loadPage steps by 10.
        pageSize = 10;
        cityId2 = PrefsUtils.getString(mContext, "cityId", "", null);
        titleLayout = ViewUtils.findView(contentView, com.yalantis.ucrop.R.id.title_layout);
        shareButton = (ImageView) ViewUtils.findView(contentView, R.id.share);
        appBarLayout = (AppBarLayout) ViewUtils.findView(contentView, R.id.app_bar);
        toolbar = (Toolbar) ViewUtils.findView(contentView, R.id.toolbar);
        bannerImage = (ImageView) ViewUtils.findView(contentView, R.id.banner);
        // Must run after the views above are found, because it changes their layout params.
        initStatus();
        // Scroll distance, 44dp converted to pixels, over which the title bar fades in.
        final int titleHeight = ViewUtils.dp2px(mContext, 44.0F);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the app bar that has collapsed: 0 when fully expanded, 1 when fully
                // collapsed. For example, offset -150 with a range of 300 gives 0.5.
                float offset = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                // Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded.
                if (verticalOffset == 0) {
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(true);
                    }
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(false);
                    }
                }
                // Within the first 44dp of scroll, and only while the banner is visible, the title
                // layout alpha follows the scroll (22dp gives 0.5) and text and icons turn white.
                // Past that point, or with no banner, the bar is opaque with gray text and icons.
                if (-verticalOffset <= titleHeight && bannerImage.isShown()) {
                    titleLayout.setAlpha(-verticalOffset / (float) titleHeight);
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_g_back22, R.color.white));
                    shareButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.detail_ic_share, R.color.white));
                    // Maps the collapse fraction to 0–255; 0.5 gives 127.
                    StatusBarUtils.setStatusBarAlpha(mContext, (int) (offset * 255), null);
                } else {
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_2));
                    back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_g_back22, R.color.gray_2));
                    shareButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.detail_ic_share, R.color.gray_2));
                    titleLayout.setAlpha(1);
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh restarts group paging from offset 0 instead of using the parent's
                // loading.
                reloadPending = true;
                pageIndex = 0;
                loadData(true);
            }
        });
        // The loading view stays until the banner or a page succeeds, or the first page fails.
        showOnlyView(v_loading);
        loadBanner();
    }


    /**
     * Makes the status bar transparent and gives the share button, title, back button, title
     * layout and toolbar a top margin equal to the status bar height. Each of these views must
     * have FrameLayout layout params, or the cast throws ClassCastException.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shareButton.getLayoutParams();
        lp.topMargin = statusBarHeight;
        shareButton.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) pageTitle.getLayoutParams();
        lp.topMargin = statusBarHeight;
        pageTitle.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) back.getLayoutParams();
        lp.topMargin = statusBarHeight;
        back.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        lp.topMargin = statusBarHeight;
        titleLayout.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        lp.topMargin = statusBarHeight;
        toolbar.setLayoutParams(lp);
    }

    /**
     * Marks each fetched item with view type 2. When isHaveToSnapUp is false (loadPage passes
     * hasNext here), it appends a blank type-3 item. A null or empty list gets no extra item. The
     * list is changed in place, so it must be mutable.
     */
    public final void appendItems(List<SpellGroupItemEntity> list, boolean isHaveToSnapUp) {
        if (list != null && !list.isEmpty()) {
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                SpellGroupItemEntity item = list.get(i);
                item.setViewType(2);
            }
            if (!isHaveToSnapUp) {
                SpellGroupItemEntity item = new SpellGroupItemEntity();
                item.setViewType(3);
                list.add(item);
            }
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Either flag routes the load to group paging; otherwise the parent class does the
        // loading.
        if (isfirstload || reloadPending) {
            loadPage();
        } else {
            super.loadData(isRefresh);
        }
    }

    /**
     * A null banner leaves the title and image unchanged. Missing text falls back to the default
     * title. A missing image hides the banner, which also keeps the title bar opaque in the scroll
     * listener.
     */
    public final void bindBanner(final HotSalesBannerEntity banner) {
        if (banner != null) {
            if (!TextUtils.isEmpty(banner.text)) {
                setPageTitle(banner.text);
            } else {
                setPageTitle("限时拼团");
            }
            if (!TextUtils.isEmpty(banner.imageUrl)) {
                bannerImage.setVisibility(View.VISIBLE);
                // Banner height is 80% of the screen width; for example, a 1080px width gives
                // 864px.
                int bannerHeight = (int) (ViewUtils.getScreenWidth(mContext) * 0.8f);
                bannerImage.getLayoutParams().height = bannerHeight;
                ImageLoader.load(mContext, banner.imageUrl, bannerImage);
                bannerImage.setOnClickListener(v -> {
                    onBannerClick(banner, v);
                    // Each click is also passed to the Sensors Data auto-track helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <p>
     * banner上的点击
     *
     * @param bannerEntity
     */
    private void onBannerClick(HotSalesBannerEntity bannerEntity, View v) {
        goActionPage(bannerEntity.url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // onAttach runs before the view is created, so topUnionItemId is already set when the
            // first page request is built.
            topUnionItemId = getArguments().getString("topUnionItemId");
            Logger.log();
        }
    }

}
