/*
 * Fetches destination groups from the home service and shows them in one three-column staggered
 * grid, plus a vertical nav list with one row per group. Control runs from initView to
 * setupAdapters, which builds both adapters and the grid layout manager, and then to
 * loadDestinations, whose success callback passes the response to showGroups. showGroups flattens
 * the groups and fills both adapters. A nav tap scrolls the grid to that group's header. Scrolling
 * the grid moves the nav highlight back, through the shared fields selectedNavIndex and
 * autoSyncEnabled. Taps on grid cells reach clickView through the bean stored as the view tag.
 */
package com.telnetor.android.ui.index.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.index.bean.DestinationAnchorBean;
import com.telnetor.android.ui.index.bean.DestinationBean;
import com.telnetor.android.ui.index.bean.DestinationTagBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class DestinationTagFragmment extends BaseFragment {

    private RecyclerView navRecyclerView;
    private RecyclerView contentRecyclerView;

    private TelnetorAdapter navAdapter;
    @APIService
    HomeService homeService;
    private View placeholderView; //导航列表隐藏时一并隐藏的占位View
    private StaggeredGridLayoutManager layoutManager;
    private TelnetorMultiAdapter contentAdapter;

    /**
     * Stays 0 until showGroups computes it; type-2 cells use it as the height of their image and
     * divider, so cells bound before the data arrives would get zero height.
     */
    private int itemWidth = 0; //格子宽度

    @Override
    public int getLayout() {
        return R.layout.fragment_destination_tag;
    }

    @Override
    public void initView(View view) {
        setPageTitle("选择目的地");
        showOnlyView(v_loading);

        back.setImageDrawable(ViewUtils.tintDrawable(R.mipmap.tab_nav_search_btn, R.color.home_theme_color));

        ViewUtils.findView(view, R.id.top_divider).setVisibility(View.VISIBLE);

        navRecyclerView = (RecyclerView) ViewUtils.findView(view, R.id.rl_destination_nav);
        contentRecyclerView = (RecyclerView) ViewUtils.findView(view, R.id.rcv_destination_content);
        placeholderView = ViewUtils.findView(view, R.id.inc_split_head);

        // Must run before loadDestinations, because the response callback reaches showGroups and
        // the scroll listener, which both use the adapters and layoutManager created there.
        setupAdapters();

        // 加载数据
        showOnlyView(v_loading);
        loadDestinations();

        AnalyticsTracker.getInstance().trackPageView(contentRecyclerView,"destination_select_page_pv",null);
    }

    /**
     * The request body wraps an empty map under "from". A null result shows the load-failed view.
     */
    public void loadDestinations() {
        HashMap<String,Object> params = new HashMap<>();
        HashMap<String,Object> data = new HashMap<>();
        data.put("from",params);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(data));
        HttpUtil.request(this, homeService.homeV6Destinations(body), new HttpResponse<DestinationBean>() {
            @Override
            public void onSuccess(DestinationBean result) {
                // A null body is handled like a failed request. A body with no groups still
                // reaches showGroups, which returns early, so the content view shows empty lists.
                if (result == null) {
                    showOnlyView(v_loadfailed);
                    return;
                }
                showGroups(result);
                showOnlyView(v_content);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }
        });
    }
    /**
     * Cleared by a nav tap for 500 ms, so the grid scroll that the tap starts cannot make
     * onScrolled overwrite the group the user just picked.
     */
    private boolean autoSyncEnabled = true; //是否自动同步选中状态

    /**
     * Index into the nav list. Nav binding reads it to highlight a row; nav taps write it, and
     * onScrolled writes it from the group of the topmost visible grid item.
     */
    private int selectedNavIndex = 0; // 当前选中的nav索引
    /**
     * Set by showGroups; header cells read it to pick 16sp text when the nav is hidden and 14sp
     * when it is shown.
     */
    private boolean navHidden = true; // Nav是否隐藏
    private void setupAdapters() {

        // Binds DestinationAnchorBean rows, where position is the index of the group's header in
        // the content list, not the row's own index.
        navAdapter = new TelnetorAdapter(R.layout.item_rlv_destination_nav) {
            public void bindNavItem(BaseViewHolder holder, final DestinationAnchorBean data) {
                TextView textView = holder.getView(R.id.text);
                ImageView imageView = holder.getView(R.id.icon);
                textView.setText(data.title);
                HashMap<String, Object> params = new HashMap<>();
                params.put("navTitle", data.title);
                AnalyticsTracker.getInstance().trackViewExposure(holder.itemView,"destination_nav_item_pv",data.title + "navi",params);
                // Only the row whose adapter position equals selectedNavIndex gets the icon, the
                // larger size and the theme colour; every other row is reset, because recycled
                // rows keep their old styling.
                if (holder.getAbsoluteAdapterPosition() == selectedNavIndex) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextSize(16);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.home_theme_color));
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setTextSize(14);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_normal_color));
                }
                // The tap turns off sync, selects this row, and puts the group's header at the top
                // of the grid. It rebinds every row so the old highlight clears, then turns sync
                // back on 500 ms later by posting to the back view.
                holder.itemView.setOnClickListener(v -> {
                    autoSyncEnabled = false; // 先关闭自动同步
                    selectedNavIndex = holder.getAbsoluteAdapterPosition();
                    layoutManager.scrollToPositionWithOffset(data.position, 0);
                    navAdapter.notifyDataSetChanged();
                    back.postDelayed(this::enableAutoSync, 500);
                    AnalyticsTracker.getInstance().trackEvent("destination_nav_item_click",params);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            private void enableAutoSync() {
                autoSyncEnabled = true;
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindNavItem((BaseViewHolder) holder, (DestinationAnchorBean) item);
            }
        };


        // Item types: 1 is a full-width group header, 2 is an image card and 3 is a text-only
        // entry. showGroups sets type 1 on headers; the other types arrive with the response data.
        contentAdapter =  new TelnetorMultiAdapter(null) {

            {
                addItemType(1,R.layout.item_rlv_des_tag);
                addItemType(2,R.layout.item_rlv_destination_destag);
                addItemType(3,R.layout.item_rlv_des_tag_2);
            }

            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity item) {
                bindContentItem(holder, (DestinationTagBean) item);
            }

            public void bindContentItem(BaseViewHolder holder, final DestinationTagBean data) {
                TextView textView = holder.getView(R.id.text);
                // The bean stored as the tag is what clickView casts and uses to open the
                // destination URL.
                holder.itemView.setOnClickListener(DestinationTagFragmment.this);
                holder.itemView.setTag(data);
                switch (data.getItemType()) {
                    case 2:
                        ImageView imageView = holder.getView(R.id.image);
                        View divider = holder.getView(R.id.divider);
                        imageView.getLayoutParams().height = itemWidth;
                        divider.getLayoutParams().height = itemWidth;

                        textView.setText(data.name);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("name",data.name);
                        params.put("navTitle",data.title);
                        // The exposure key joins the group's nav title with "tab". The title was
                        // copied onto each destination in showGroups.
                        AnalyticsTracker.getInstance().trackViewExposure(holder.itemView,"destination_place_item_pv",data.title + "tab",params);

                        ImageLoader.loadRoundImage(mContext, data.image, imageView, 10);

                        break;
                    case 1:
                        if (navHidden) {
                            textView.setTextSize(16);
                        } else {
                            textView.setTextSize(14);
                        }
                        textView.setText(data.title);
                        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                        // Headers span all three columns. Only the header at adapter position 0
                        // gets no top margin; later headers get 8dp to separate groups.
                        lp.setFullSpan(true);
                        if (holder.getAbsoluteAdapterPosition() == 0) {
                            lp.topMargin = 0;
                        } else {
                            lp.topMargin = ViewUtils.dp2px(mContext, 8);
                        }

                        TextView tv_tag = holder.getView(R.id.tv_tag);
                        if (!TextUtils.isEmpty(data.tag)) {
                            tv_tag.setVisibility(View.VISIBLE);
                            tv_tag.setText(data.tag);
                        } else {
                            tv_tag.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        // Type 3 also handles taps on its text view. That view's id, R.id.text,
                        // shares a case with the item id in clickView.
                        textView.setOnClickListener(DestinationTagFragmment.this);
                        textView.setTag(data);
                        textView.setText(data.name);
                        break;
                }
            }
        };

        LinearLayoutManagerWrapper navLayoutManager = new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false);
        navRecyclerView.setLayoutManager(navLayoutManager);

        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(layoutManager);

        layoutManager.setAutoMeasureEnabled(true);
        // With gap handling off, onScrollStateChanged calls invalidateSpanAssignments so spans are
        // reassigned when scrolling state changes.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        navRecyclerView.setAdapter(navAdapter);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof StaggeredGridLayoutManager) {
                    ((StaggeredGridLayoutManager) lm).invalidateSpanAssignments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (!autoSyncEnabled) return;
                    // The layout returns one first-visible position per column, and the smallest
                    // is the topmost item. For example, [4, 3, 5] gives 3. That item's position
                    // field holds its group index, which becomes the nav selection.
                    int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                    int position1 = findMinValue(firstVisibleItemPositions);

                    DestinationTagBean destinationTagBean = (DestinationTagBean) contentAdapter.getItem(position1);
                    if (destinationTagBean.position != selectedNavIndex) {
                        selectedNavIndex = destinationTagBean.position;
                        navAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Returns -1 for a null or empty array; otherwise it is a linear scan for the smallest
     * element.
     */
    public int findMinValue(int[] array) {
        if (array == null || array.length <= 0) return -1;
        int min = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] < min) min = array[i];
        }
        return min;
    }

    /**
     * Builds the nav anchors and a flat content list in one pass. For each group, a header is
     * followed by that group's destinations. For example, group A with 5 destinations gives anchor
     * A position 0, header at 0 and items 1 to 5; group B's anchor then gets position 6.
     */
    private void showGroups(DestinationBean result) {
        if (result.groups == null || result.groups.isEmpty()) return;
        List<DestinationAnchorBean> anchorBeans = new ArrayList<>();
        List<DestinationTagBean> destinations = new ArrayList<>();
        for (DestinationBean.GroupsDTO items : result.groups) {
            DestinationAnchorBean bean = new DestinationAnchorBean();
            bean.title = items.navTitle;
            bean.position = destinations.size(); //当前条目在列表中的位置
            anchorBeans.add(bean);

            int currentAnchorIndex = anchorBeans.size() - 1; //当前组的导航索引

            //tag
            DestinationTagBean d = new DestinationTagBean();
            d.type = 1;
            d.title = items.title;
            d.tag = items.tag;
            // The header stores the group index, not its list index, so onScrolled can map any
            // visible item straight to a nav row.
            d.position = currentAnchorIndex;
            destinations.add(d);


            // Each destination is tagged with its group index for scroll sync, and with the nav
            // title used in analytics and click parameters.
            for (DestinationTagBean destination : items.destinations) {
                destination.position = currentAnchorIndex;
                //记录所属分组的导航名
                destination.title = items.navTitle;
            }
            destinations.addAll(items.destinations);
        }


        //当数量小于一定数目时，隐藏nav
        if (destinations.size() - anchorBeans.size() < 20) {
            // The width left after 56dp of padding is split into three columns. For example, a
            // 360px screen at density 1 gives (360 - 40 - 16) / 3 = 101px.
            itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40) - ViewUtils.dp2px(mContext, 16)) / 3;
            navRecyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            navHidden = true;
        } else {
            // This also removes the nav's 60dp and another 40dp. The same 360px screen gives (360
            // - 60 - 40 - 16) / 3 = 81px.
            itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40 + 20) - ViewUtils.dp2px(mContext, 40) - ViewUtils.dp2px(mContext, 16)) / 3;
            navHidden = false;
        }
        // itemWidth and navHidden are already set here, so the cells bound after setItems pick up
        // the new values.
        navAdapter.setItems(anchorBeans);
        contentAdapter.setItems(destinations);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.back:
                AnalyticsTracker.getInstance().trackEvent("destination_select_page_close_btn_click", null);
                break;
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadDestinations();
                break;
            // Both grid cells and type-3 text views arrive here. Their tag is the
            // DestinationTagBean set during binding; its url opens the target page, and its name
            // and title go into the click event.
            case R.id.item:
            case R.id.text: //点击条目直达
                DestinationTagBean tag = (DestinationTagBean) view.getTag();
                if (tag != null) {
                    goActionPage(tag.url);

                    HashMap<String,Object> params = new HashMap<>();
                    params.put("name",tag.name);
                    params.put("navTitle",tag.title);
                    AnalyticsTracker.getInstance().trackEvent("destination_place_item_click",params);
                }
                break;
        }
    }

}
