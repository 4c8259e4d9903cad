/*
 * Shows a paged list of online-course items (goods, album cards or album detail rows) under an
 * optional bar of filters, on top of BaseRecyclerFragment. initView reads the arguments and builds
 * one of two bars: an age popup plus sort options when a single tabs object is given (layoutMode
 * 1), or a row of module tabs when a list of item tabs is given (layoutMode 2). Each filter or tab
 * click updates the shared filter fields and calls loadData(true). interceptLoad rebuilds paramMap
 * from those fields, and requestData posts it to homeService. On success the filter bar is
 * re-added as the list header, item types are set from moduleType, and handleResult replaces or
 * appends the items and adds the end footer when no more pages remain.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenFilters;
import com.telnetor.android.ui.enlighten.bean.EnlightenItemTabs;
import com.telnetor.android.ui.enlighten.bean.EnlightenOnlinecourseBean;
import com.telnetor.android.ui.index.fragment.HomeRefreshListener;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class EnlightenBaseFragment extends BaseRecyclerFragment<EnlightenOnlinecourseBean> {

    /**
     * Current query filters. interceptLoad copies each non-empty one into paramMap, so an empty or
     * null value leaves that key out of the request.
     */
    public String ageFilter;
    public String tagFilter;
    public String moduleType;
    public String sortFilter;
    @APIService
    HomeService homeService;
    /**
     * True when the bar holds anything to show. onSuccess adds filterBar as a header only when
     * this is set, and the bind methods use it to know whether adapter position 0 is taken by that
     * header.
     */
    public boolean hasFilters;
    public HomeRefreshListener refreshListener;
    /**
     * 排序筛选项
     */
    public ArrayList<EnlightenFilters> sortFilters;
    /**
     * Age options, taken from tabs in initWithTabs. They fill the age popup, and when this is null
     * or empty the age button is hidden.
     */
    public ArrayList<EnlightenFilters> ageFilters;

    /**
     * The currently highlighted sort, module-tab and age views, kept so that a new selection can
     * clear the highlight on the old one.
     */
    public View selectedSortView;
    public View selectedTabView;
    public View selectedAgeView;

    public TextView ageButton;
    public MypopupWindow agePopup;
    public String tag;
    public String trace;
    public EnlightenItemTabs tabs;
    public ArrayList<EnlightenItemTabs> itemTabs;
    public OnToggleListener toggleCallback;
    public SpaceItemDecoration spaceDecoration;
    /**
     * Album-card cover size in pixels. initAdapter computes it and bindAlbumCard applies it.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * Tag label size, padding and spacing between rows, converted from dp once in initAdapter so
     * binding does not convert them for every row.
     */
    public int tagHeight;
    public int tagPaddingHorizontal;
    public int tagPaddingVertical;
    public int itemSpacing;
    /**
     * End-of-list footer built by setupHeaderFooter. handleResult adds it when the server reports
     * no next page, and a refresh in onSuccess removes it again.
     */
    public View footerView;
    public TelnetorMultiAdapter adapter;
    /**
     * 筛选或切换后请求期间显示，请求结束后隐藏
     */
    public View loadingLayout;

    /**
     * 1：年龄/排序筛选
     * 2：顶部tab筛选
     */
    public int layoutMode;
    /**
     * 包含筛选标签的布局
     */
    public View filterBar;

    /**
     * Packs the item-tab list, the single tabs object, the initial tag filter and the trace value
     * into the fragment arguments, which initView reads back.
     */
    public static EnlightenBaseFragment newInstance(ArrayList<EnlightenItemTabs> itemTabs,
                                                    EnlightenItemTabs tabs, String tag, String trace) {
        EnlightenBaseFragment fragment = new EnlightenBaseFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("itemTabs", itemTabs);
        args.putParcelable("tabs", tabs);
        args.putString("tag", tag);
        args.putString("trace", trace);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the refresh layout's automatic refresh when the layout exists, rather than ending a
     * refresh.
     */
    public void finishRefresh2() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public int getLayout() {
        return com.telnetor.android.R.layout.fragment_layout_home_model;
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        // Arguments are read before any bar is built, because the init methods below depend on
        // tabs and itemTabs.
        if (getArguments() != null) {
            itemTabs = getArguments().getParcelableArrayList("itemTabs");
            tabs = getArguments().getParcelable("tabs");
            tag = getArguments().getString("tag");
            trace = getArguments().getString("trace");
        }

        loadingLayout = ViewUtils.findView(rootView, R.id.loading_layout);

        // A tabs object takes precedence. The item-tab list is used only when tabs is null and the
        // list has at least one entry. With neither, no bar is built and layoutMode stays 0.
        if (tabs != null) {
            initWithTabs();
        } else if (itemTabs != null && !itemTabs.isEmpty()) {
            initWithItemTabs();
        }

        // moduleType is already set at this point, and initAdapter reads it to choose between the
        // grid and the linear layout manager.
        super.initView(rootView);
        // The age/sort mode turns off pull-to-refresh, so its reloads come from filter clicks and
        // setRefreshListener.
        if (layoutMode == 1) {
            refreshLayout.setEnableRefresh(false);
        }
        setupHeaderFooter();
    }

    @Override
    public void initAdapter() {
        // Two columns share the screen width minus 40dp. For example, a 1080px screen at density 3
        // leaves 960px, so itemWidth is 480 and itemHeight is (int)(480 * 0.6547619) = 314.
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        int itemContainerWidth = screenWidth - ViewUtils.dp2px(mContext, 40);
        itemWidth = (itemContainerWidth / 2);
        itemHeight = (int) (itemWidth * 0.6547619F);

        tagHeight = ViewUtils.dp2px(mContext, 15);
        tagPaddingHorizontal = ViewUtils.dp2px(mContext, 6);
        tagPaddingVertical = ViewUtils.dp2px(mContext, 2);
        itemSpacing = ViewUtils.dp2px(mContext, 5);

        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        // The instance initializer maps item types 1, 2 and 3 to their layouts, and convert sends
        // each row to the bind method for its type. A type outside these three is not bound.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, com.telnetor.android.R.layout.item_home_model1);
                addItemType(2, com.telnetor.android.R.layout.item_home_model);
                addItemType(3, com.telnetor.android.R.layout.item_home_model_audio);
            }
            @Override
            public void convert(BaseViewHolder baseViewHolder, MultiItemEntity o) {
                EnlightenOnlinecourseBean model = (EnlightenOnlinecourseBean) o;
                // 1：商品，2：专辑卡片，3：专辑详情
                switch (model.getItemType()) {
                    case 1:
                        bindGoodItem(baseViewHolder, model);
                        break;
                    case 2:
                        bindAlbumCard(baseViewHolder, model);
                        break;
                    case 3:
                        bindAlbumDetailCard(baseViewHolder, model);
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // Only "clubfree" uses a two-column staggered grid with 10dp spacing, which matches
        // applyItemTypes giving type 2 album cards to that module alone. Every other module uses a
        // single vertical column.
        if (TextUtils.equals(moduleType, "clubfree")) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            int spacing = ViewUtils.dp2px(mContext, 10);
            spaceDecoration = new SpaceItemDecoration(spacing, 0);
            recyclerView.addItemDecoration(spaceDecoration);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Age/sort mode. It copies the module type and both filter lists out of tabs, then builds the
     * sort row and the age popup from them. setupFilterViews needs filterBar, so the bar is
     * inflated first.
     */
    public final void initWithTabs() {
        filterBar = LayoutInflater.from(mContext).inflate(R.layout.include_enlighten_filters, null);
        layoutMode = 1;
        moduleType = tabs.moduleType;
        ageFilters = tabs.ageFilters;
        sortFilters = tabs.sortFilters;
        setupFilterViews();
        setupAgePopup(ageFilters);
    }

    /**
     * Tab mode. The first tab's module type is queried initially, matching setupTabs highlighting
     * tab 0. The tag passed in the arguments becomes a fixed tagFilter.
     */
    public final void initWithItemTabs() {
        filterBar = LayoutInflater.from(mContext).inflate(R.layout.include_enlighten_item_tabs, null);
        setupTabs();
        moduleType = itemTabs.get(0).moduleType;
        tagFilter = tag;
        layoutMode = 2;
    }

    @Override
    public void loadData(boolean isRefresh) {
        if (interceptLoad(isRefresh))
            return;

        // Only on the first load is the loading view shown as the empty view while the request
        // runs. Later loads rely on loadingLayout or the refresh indicator.
        if (isfirstload) {
            if (adapter != null) {
                adapter.setEmptyView(loadingView);
            }
        }
        requestData(isRefresh);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // Paging is by offset. A refresh restarts at 0 and each load-more moves start on by
        // pageSize, so with a pageSize of 10 the starts are 0, 10, 20. The offset moves before the
        // request is sent, and a failed load-more moves it back.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(moduleType))
            paramMap.put("moduleType", moduleType);
        if (!TextUtils.isEmpty(tagFilter))
            paramMap.put("tagFilter", tagFilter);
        if (!TextUtils.isEmpty(ageFilter))
            paramMap.put("ageFilter", ageFilter);
        if (!TextUtils.isEmpty(sortFilter))
            paramMap.put("sort", sortFilter);
        if (!TextUtils.isEmpty(trace))
            paramMap.put("trace", trace);
        // Never blocks a load. It only prepares the request parameters.
        return false;
    }

    @Override
    public void handleResult(UserCollections result, boolean isRefresh) {
        // Ends the refresh or load-more indicator before any items change, including when result
        // is null.
        finishLoading(isRefresh);
        if (result != null) {
            if (isRefresh)
                replaceItems(result.result);
            else
                appendItems(result.result);
            // Load-more stays enabled only while the server reports a next page. On the last page
            // the footer is added.
            setLoadMoreEnabled(result.hasNext);
            if (!result.hasNext) {
                adapter.addFooterView(footerView);
            }
        }
    }

    @Override
    public void replaceItems(List<EnlightenOnlinecourseBean> result) {
        if (adapter != null) {
            // Duplicates are removed with a LinkedHashSet, which keeps the first occurrence of
            // each item in server order and relies on the bean's equals and hashCode. An empty or
            // null result clears the list and shows emptyView.
            adapter.setHeaderAndEmpty(true);
            if (result == null || result.isEmpty()) {
                adapter.setItems(new ArrayList<EnlightenOnlinecourseBean>());
                adapter.setEmptyView(emptyView);
            } else {
                adapter.setItems(new ArrayList<>(new LinkedHashSet<>(result)));
            }
        }
    }

    @Override
    public void appendItems(List<EnlightenOnlinecourseBean> moreItems) {
        if (adapter != null) {
            // Items already in the adapter, by equals, are removed from the incoming list itself
            // before it is appended, so a shifted page does not show rows twice. The list must not
            // be null.
            moreItems.removeAll(adapter.getData());
            adapter.addItems(moreItems);
        }
    }

    @Override
    public void requestData(final boolean isRefresh) {
        final String params;
        // The whole parameter map is nested under a "from" key, for example
        // {"from":{"start":"0","limit":"10","moduleType":"club"}}. All values are strings. With no
        // parameters the body is built from a null string.
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("from", paramMap);
            params = JsonUtils.toJson(map);
        } else {
            params = null;
        }

        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, homeService.gwOnlinecourseItems(body), new HttpResponse<UserCollections>() {
            @Override
            public void onFailure(HttpCode code) {
                if (!isRefresh) {
                    pageIndex -= pageSize;
                }
                // Failure mirrors success: it hides the filter loading overlay, tells the refresh
                // listener on a refresh, and stops the indicators. The error view is shown only
                // while the fragment is still attached.
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (isRefresh && refreshListener != null) {
                    refreshListener.onLoadFinished();
                }
                finishLoading(isRefresh);
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(UserCollections result) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // A refresh clears all headers and footers, including an earlier end footer, and
                // then re-adds the filter bar. With filters, that bar is header position 0, so the
                // first item is at adapter position 1.
                if (isRefresh) {
                    adapter.removeAllHeaderView();
                    adapter.removeAllFooterView();
                    if (hasFilters) {
                        adapter.addHeaderView(filterBar);
                    }
                }
                // Types are set before handleResult hands the items to the adapter, so each row is
                // bound with the layout for the current moduleType.
                if (result != null && result.result != null && !result.result.isEmpty()) {
                    applyItemTypes(result);
                }
                handleResult(result, isRefresh);
                if (isRefresh && refreshListener != null) {
                    refreshListener.onLoadFinished();
                }
            }
        });
    }

    /**
     * Runs when the age popup closes. It puts the up arrow back, tinted with the theme color while
     * an age filter is active and untinted otherwise.
     */
    private void refreshAgeArrow() {
        int arrowRes = R.mipmap.ic_arrow_up;
        Drawable arrowDrawable = null;
        if (ageButton.isSelected()) {
            arrowDrawable = ViewUtils.tintDrawable(arrowRes, R.color.color_theme);
        } else {
            arrowDrawable = ContextCompat.getDrawable(mContext, arrowRes);
        }
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        ageButton.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    /**
     * Sets one item type for the whole page from moduleType: 3 for "club" and "clubonly", 1 for
     * "groupon", 2 for "clubfree". Any other module leaves the items' types unchanged.
     */
    public final void applyItemTypes(UserCollections<EnlightenOnlinecourseBean> result) {
        int itemType;
        switch (moduleType) {
            case "club":
            case "clubonly":
                itemType = 3;
                break;
            case "groupon":
                itemType = 1;
                break;
            case "clubfree":
                itemType = 2;
                break;
            default:
                itemType = 0;
                break;
        }
        if (itemType != 0) {
            for (EnlightenOnlinecourseBean item : result.result) {
                item.setType(itemType);
            }
        }
    }

    private void showAgePopupDelayed() {
        showAgePopup();
    }

    /**
     * Opens the popup under the filter bar and switches the button's arrow to point down, using
     * the same tinting rule as refreshAgeArrow. Does nothing if no popup was built because there
     * were no age filters.
     */
    public final void showAgePopup() {
        if (agePopup != null) {
            agePopup.showAsDropDown(filterBar);
            int arrowRes = R.mipmap.ic_arrow_down;
            Drawable arrowDrawable = null;
            if (ageButton.isSelected()) {
                arrowDrawable = ViewUtils.tintDrawable(arrowRes, R.color.color_theme);
            } else {
                arrowDrawable = ContextCompat.getDrawable(mContext, arrowRes);
            }
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            ageButton.setCompoundDrawables(null, null, arrowDrawable, null);
        }
    }

    /**
     * Tapping the transparent area of the popup closes it. The click is also passed to the
     * analytics tracker.
     */
    private void onAgePopupItemClick(View view) {
        agePopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void setupFilterViews() {
        ageButton = (TextView) ViewUtils.findView(filterBar, R.id.tv_age);
        // hasFilters is set here first by the age list. The sort block below can only turn it on,
        // so the bar counts as present if either list has entries.
        if (ageFilters == null || ageFilters.isEmpty()) {
            hasFilters = false;
            ageButton.setVisibility(View.GONE);
        } else {
            ageButton.setVisibility(View.VISIBLE);
            ageButton.setOnClickListener(this);
            ageButton.setText("年龄");
            hasFilters = true;
        }

        LinearLayout sortContainer = (LinearLayout) ViewUtils.findView(filterBar, R.id.filter_container);
        sortContainer.removeAllViews();
        if (sortFilters != null && !sortFilters.isEmpty()) {
            hasFilters = true;
            // The first sort option is both highlighted and used as the initial sort value, so the
            // first request is already sorted. The divider is hidden on the first option only, so
            // dividers appear only between options.
            sortFilter = sortFilters.get(0).filterValue;
            int horizontalPadding = ViewUtils.dp2px(mContext, 15);

            for (int i = 0; i < sortFilters.size(); i++) {
                View sortItem = inflater.inflate(R.layout.item_enlighten_filter, null);
                TextView sortName = (TextView) ViewUtils.findView(sortItem, R.id.tv_sort_name);
                sortName.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_white_item_tv_color));
                sortName.setText(sortFilters.get(i).filterName);
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) sortName.getLayoutParams();
                nameParams.rightMargin = horizontalPadding;
                nameParams.leftMargin = horizontalPadding;
                View divider = ViewUtils.findView(sortItem, com.tencent.qcloud.tuikit.tuichat.R.id.view_line);
                if (i == 0) {
                    selectedSortView = sortName;
                    sortName.setSelected(true);
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // The sort value is stored as the plain tag, which clickView reads back. The
                // display name is kept under a separate key.
                sortItem.setTag(sortFilters.get(i).filterValue);
                sortItem.setTag(R.id.tv_age_tab, sortFilters.get(i).filterName);
                sortItem.setOnClickListener(this);
                sortContainer.addView(sortItem);
            }
        }
    }

    /**
     * Builds the age popup only when there are age filters, so agePopup stays null otherwise and
     * every use checks for that.
     */
    public final void setupAgePopup(List<EnlightenFilters> filters) {
        if (filters == null || filters.isEmpty()) {
            return;
        }

        View popupView = inflater.inflate(R.layout.include_enlighten_item_tabs, null);
        agePopup = new MypopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        agePopup.setTouchable(true);
        agePopup.setAnimationStyle(R.style.age_view);
        agePopup.setBackgroundDrawable(null);
        agePopup.setOutsideTouchable(true);
        agePopup.setOnDismissListener(() -> refreshAgeArrow());
        ViewUtils.findView(popupView, R.id.view_transparent).setOnClickListener(view -> onAgePopupItemClick(view));
        LinearLayout tabsContainer = (LinearLayout) ViewUtils.findView(popupView, R.id.ll_container_tabs);
        tabsContainer.getLayoutParams().height = ViewUtils.dp2px(mContext, 60);
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        int horizontalPadding = ViewUtils.dp2px(mContext, 15);
        // Four equal items fit per row: the screen width minus 15dp padding on each side and three
        // 11dp gaps, divided by 4. For example, (1080 - 90 - 99) / 4 = 222px on a 1080px screen at
        // density 3.
        int itemWidth = (screenWidth - horizontalPadding * 2 - ViewUtils.dp2px(mContext, 11) * 3) / 4;
        tabsContainer.removeAllViews();

        for (int i = 0, size = filters.size(); i < size; i++) {
            View tabItem = inflater.inflate(R.layout.item_enlighten_item_tab, (ViewGroup) tabsContainer, false);
            TextView tabName = (TextView) ViewUtils.findView(tabItem, R.id.tv_item_tab);
            tabName.setText(filters.get(i).filterName);
            tabItem.getLayoutParams().width = itemWidth;
            // Each age item gets the id that clickView dispatches on, and its EnlightenFilters
            // object is its tag.
            tabItem.setId(R.id.tv_age_tab);
            tabItem.setTag(filters.get(i));
            tabItem.setOnClickListener(this);
            tabsContainer.addView(tabItem);
        }
    }

    public final void setupTabs() {
        // With zero or one tab there is nothing to switch between, so no tabs are built and
        // hasFilters is false, which keeps the bar from being added as a header.
        if (itemTabs.size() <= 1) {
            hasFilters = false;
            return;
        }
        hasFilters = true;
        View sortSection = ViewUtils.findView(filterBar, R.id.view_transparent);
        sortSection.setVisibility(View.GONE);
        // Two tabs per row: the screen width minus 15dp padding on each side and one 11dp gap,
        // divided by 2. For example, (1080 - 90 - 33) / 2 = 478px.
        int itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15) * 2 - ViewUtils.dp2px(mContext, 11)) / 2;
        LinearLayout container = (LinearLayout) ViewUtils.findView(filterBar, R.id.ll_container_tabs);
        container.setPadding(0, 0, 0, ViewUtils.dp2px(mContext, 10));
        container.removeAllViews();
        for (int i = 0, size = itemTabs.size(); i < size; i++) {
            View tabItem = inflater.inflate(R.layout.item_enlighten_item_tab, container, false);
            TextView tabName = (TextView) ViewUtils.findView(tabItem, R.id.tv_item_tab);
            tabName.setText(itemTabs.get(i).tagName);
            tabItem.getLayoutParams().width = itemWidth;
            if (i == 0) {
                selectedTabView = tabItem;
                tabItem.setSelected(true);
            }
            tabItem.setId(R.id.tv_module_tab);
            tabItem.setTag(itemTabs.get(i));
            tabItem.setOnClickListener(this);
            container.addView(tabItem);
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // The sort, age and module-tab branches each show loadingLayout, move the highlight,
        // scroll to the top and reload from offset 0. onSuccess or onFailure hides loadingLayout
        // again.
        switch (view.getId()) {
            case R.id.card_container:
            case R.id.tv_item_btn:
                String actionUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(actionUrl)) {
                    goActionPage(actionUrl);
                }
                break;
            case R.id.ll_sort_btn:
                String URL = (String) view.getTag();
                // Choosing the sort that is already active does nothing, which avoids a repeat
                // request.
                if (!TextUtils.equals(sortFilter, URL)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (selectedSortView != null) {
                        selectedSortView.setSelected(false);
                    }
                    selectedSortView = view;
                    sortFilter = URL;
                    view.setSelected(true);
                    scrollToTop();
                    loadData(true);
                }
                break;
            case R.id.tv_age_tab:
                EnlightenFilters filter = (EnlightenFilters) view.getTag();
                if (filter != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (selectedAgeView != null) {
                        selectedAgeView.setSelected(false);
                    }
                    selectedAgeView = view;
                    // Tapping the age that is already applied clears it: the filter becomes empty
                    // and the button goes back to its default label. The list still reloads in
                    // both cases, and the popup is closed either way.
                    if (TextUtils.equals(ageFilter, filter.filterValue)) {
                        ageFilter = "";
                        ageButton.setText("年龄");
                        ageButton.setSelected(false);
                        view.setSelected(false);
                    } else {
                        ageButton.setText(filter.filterName);
                        ageFilter = filter.filterValue;
                        view.setSelected(true);
                        ageButton.setSelected(true);
                    }
                    scrollToTop();
                    loadData(true);
                }
                if (agePopup != null) {
                    agePopup.dismiss();
                }
                break;
            case R.id.tv_age:
                // The toggle listener is told first, and the popup opens 300ms later on a Handler
                // created on the calling thread.
                toggleCallback.onToggle(false);
                new Handler().postDelayed(this::showAgePopupDelayed, 300L);
                break;
            case R.id.tv_module_tab:
                EnlightenItemTabs tab = (EnlightenItemTabs) view.getTag();
                // Unlike the sort branch, tapping the current tab again still reloads.
                if (tab != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    moduleType = tab.moduleType;
                    if (selectedTabView != null) {
                        selectedTabView.setSelected(false);
                    }
                    selectedTabView = view;
                    view.setSelected(true);
                    scrollToTop();
                    loadData(true);
                }
                break;
        }
    }

    public void setToggleListener(OnToggleListener listener) {
        toggleCallback = listener;
    }

    /**
     * Binds a two-column album card. Rows without album data are left as they are.
     */
    public final void bindAlbumCard(BaseViewHolder holder, EnlightenOnlinecourseBean item) {
        EnlightenOnlinecourseBean.AlbumDTO album = item.albumDTO;
        if (album == null) {
            return;
        }

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(album.url);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Adapter positions 0 and 1 form the first row of the two-column grid, so only those cards
        // get a 10dp top gap. Others reset it to 0 because views are recycled.
        if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == 1) {
            layoutParams.topMargin = ViewUtils.dp2px(mContext, 10);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.itemView.setTag(album.url);
        holder.itemView.setOnClickListener(this);

        TextView title = (TextView) holder.getView(R.id.item_title);
        title.setText(album.title);

        ImageView flagView = (ImageView) holder.getView(R.id.item_flag);
        if (!TextUtils.isEmpty(album.flag)) {
            flagView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, album.flag, flagView);
        } else {
            flagView.setVisibility(View.GONE);
        }

        ImageView cover = (ImageView) holder.getView(R.id.item_image);
        cover.getLayoutParams().width = itemWidth;
        cover.getLayoutParams().height = itemHeight;

        if (!TextUtils.isEmpty(album.cover)) {
            ImageLoader.loadRoundImage(mContext, album.cover, cover, 8);
        }
        TextView contentAmount = (TextView) holder.getView(R.id.tv_content_number);

        // Any other mediaType clears the text this recycled view last showed.
        if (TextUtils.equals("audio", album.mediaType)) {
            contentAmount.setText("音频" + "·" + album.contentAmount + "集");
        } else if (TextUtils.equals("video", album.mediaType)) {
            contentAmount.setText("视频" + "·" + album.contentAmount + "集");
        } else if (TextUtils.equals("h5", album.mediaType)) {
            contentAmount.setText("绘本" + "·" + album.contentAmount + "集");
        } else {
            contentAmount.setText("");
        }
        // "满足条件的年龄段"
        TextView ageRangeView = (TextView) holder.getView(R.id.tv_item_tag);
        // The age label shows only when a non-empty title is present, and is hidden otherwise so a
        // recycled view does not keep an old label.
        if (album.age != null && album.age.title != null && !TextUtils.isEmpty(album.age.title)) {
            ageRangeView.setVisibility(View.VISIBLE);
            ageRangeView.setText(album.age.title);
        } else {
            ageRangeView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a full-width album row with cover, brief, tags and content count.
     */
    public final void bindAlbumDetailCard(BaseViewHolder holder, EnlightenOnlinecourseBean item) {
        EnlightenOnlinecourseBean.AlbumDTO album = item.albumDTO;
        if (album == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first item gets the larger top gap. In tab mode that gap is 15dp, and the first item
        // sits at position 1 when the filter bar header is present, otherwise at 0. In age/sort
        // mode it is 10dp, and only without filters. Every other row gets itemSpacing.
        if (layoutMode == 2) {
            if (hasFilters) {
                if (holder.getAdapterPosition() == 1) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 15);
                } else {
                    layoutParams.topMargin = itemSpacing;
                }
            } else {
                if (holder.getAdapterPosition() == 0) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 15);
                } else {
                    layoutParams.topMargin = itemSpacing;
                }
            }
        } else {
            if (!hasFilters && holder.getAdapterPosition() == 0) {
                layoutParams.topMargin = ViewUtils.dp2px(mContext, 10);
            } else {
                layoutParams.topMargin = itemSpacing;
            }
        }

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(album.url);

        ImageView cover = (ImageView) holder.getView(R.id.item_image);
        ImageLoader.loadCover(mContext, album.cover, cover);

        TextView title = (TextView) holder.getView(R.id.item_title);
        title.setText(album.title);

        ImageView flagView = (ImageView) holder.getView(R.id.item_flag);
        if (!TextUtils.isEmpty(album.flag)) {
            flagView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, album.flag, flagView);
        } else {
            flagView.setVisibility(View.GONE);
        }

        TextView brief = (TextView) holder.getView(R.id.item_server_description);
        if (!TextUtils.isEmpty(album.brief)) {
            brief.setText(album.brief);
        } else {
            brief.setText("");
        }

        LinearLayout tagsContainer = (LinearLayout) holder.getView(R.id.ll_tags);
        // Tag labels are rebuilt from scratch on each bind because the row may be recycled. Each
        // color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws.
        tagsContainer.removeAllViews();
        if (album.tags != null && !album.tags.isEmpty()) {
            for (int t = 0, count = album.tags.size(); t < count; t++) {
                TextView tagLabel = (TextView) inflater.inflate(R.layout.item_enlighten_label, tagsContainer, false);
                tagLabel.getLayoutParams().height = tagHeight;
                tagLabel.getLayoutParams().width = RecyclerView.LayoutParams.WRAP_CONTENT;
                tagLabel.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
                tagLabel.setTextSize(10);
                tagLabel.setText(album.tags.get(t).text);
                tagLabel.setTextColor(Color.parseColor(album.tags.get(t).color));
                // Style 2 draws a hollow tag with a 1dp border in the text color. mutate() gives
                // this label its own drawable, so changing the stroke does not recolor other
                // labels that share the resource.
                if (album.tags.get(t).style == 2) {
                    tagLabel.setBackgroundResource(R.drawable.course_tag_bg_hollow);
                    GradientDrawable drawable = (GradientDrawable) tagLabel.getBackground().mutate();
                    drawable.setStroke(ViewUtils.dp2px(mContext, 1), Color.parseColor(album.tags.get(t).color));
                } else {
                    tagLabel.setBackgroundResource(R.drawable.course_tag_bg);
                }
                tagsContainer.addView(tagLabel);
            }
        }

        TextView contentAmount = (TextView) holder.getView(R.id.tv_content_number);
        contentAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_666666));
        if (TextUtils.equals("audio", album.mediaType)) {
            contentAmount.setText("音频" + "·" + album.contentAmount + "集");
        } else if (TextUtils.equals("video", album.mediaType)) {
            contentAmount.setText("视频" + "·" + album.contentAmount + "集");
        } else if (TextUtils.equals("h5", album.mediaType)) {
            contentAmount.setText("绘本" + "·" + album.contentAmount + "集");
        }
    }

    /**
     * Binds a goods row by handing a GoodBean to the CbkGoodView, so this layout's root view must
     * be a CbkGoodView.
     */
    public final void bindGoodItem(BaseViewHolder holder, EnlightenOnlinecourseBean item) {
        EnlightenOnlinecourseBean.ItemDTO good = item.itemDTO;
        if (good == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Uses the same top-gap rules as bindAlbumDetailCard, but with 10dp for the first item in
        // tab mode.
        if (layoutMode == 2) {
            if (hasFilters) {
                if (holder.getAdapterPosition() == 1) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 10);
                } else {
                    layoutParams.topMargin = itemSpacing;
                }
            } else {
                if (holder.getAdapterPosition() == 0) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 10);
                } else {
                    layoutParams.topMargin = itemSpacing;
                }
            }
        } else {
            if (!hasFilters && holder.getAdapterPosition() == 0) {
                layoutParams.topMargin = ViewUtils.dp2px(mContext, 10);
            } else {
                layoutParams.topMargin = itemSpacing;
            }
        }

        holder.itemView.setTag(good.url);
        holder.itemView.setOnClickListener(this);
        ImageView flagView = (ImageView) holder.getView(R.id.item_flag);
        if (!TextUtils.isEmpty(good.flag)) {
            flagView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, good.flag, flagView);
        } else {
            flagView.setVisibility(View.GONE);
        }

        // The GoodBean is built from the item's fields on the first bind and cached on the item,
        // so later binds of the same item reuse it.
        if (good.goodBean == null) {
            GoodBean goodBean = new GoodBean();
            good.goodBean = goodBean;
            goodBean.title = good.title;
            goodBean.imageUrl = good.imageUrl;
            goodBean.price = good.price;
            goodBean.url = good.url;
            goodBean.grouponNum = good.label;
            goodBean.subTitle = good.subTitle;
            goodBean.marketPrice = good.marketPrice;
            goodBean.tags = good.tags;
            goodBean.buyButton = good.purchaseButton;
        }
        CbkGoodView goodView = (CbkGoodView) holder.itemView;
        goodView.bindGood(good.goodBean);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // Any exception from scrolling is caught and printed, so a reload that calls this
            // still goes ahead.
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting the listener also starts a fresh load from the top. The listener is then notified
     * when that refresh succeeds or fails.
     */
    public void setRefreshListener(HomeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        scrollToTop();
        loadData(true);
    }

    @Override
    public void showErrorState() {
        // The error view is shown through the adapter's empty view, so it appears only while the
        // list has no items.
        if (adapter != null)
            adapter.setEmptyView(errorView);
    }

    /**
     * 没有更多数据时显示的页脚
     */
    public final void setupHeaderFooter() {
        // Inflated once and reused. handleResult adds this same view each time the last page
        // arrives.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.head_empty, null);
        footerView = footer;
        TextView emptyTip = (TextView) ViewUtils.findView(footer, R.id.tv_empty_hint);
        emptyTip.setText("—— 没有更多啦 ——");
    }

    /**
     * Callback the age button uses to report a toggle. clickView calls it with false before
     * opening the popup.
     */
    public interface OnToggleListener {
        void onToggle(boolean isOpen);
    }
}
