/*
 * Shows a paged, filterable list of sale items on top of BaseRecyclerFragment's load cycle. For
 * the hotel and play types, the first loadData call goes to loadFilters instead. Its response
 * builds the sort popup, the tag or age dialog and the region popup, then requests the list. Other
 * types request the list directly. User choices are stored in shared fields (selectedTags,
 * selectedAges, selectedRegion, sortType, destination), which interceptLoad copies into paramMap
 * and requestData wraps under a "from" key. List results go to the base class's handleResult, and
 * this class's replaceItems and appendItems feed SuggestAdapter.
 */
package com.telnetor.android.ui.sale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.FullDialog;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.telnetor.android.ui.sale.bean.AgeFilterBean;
import com.telnetor.android.ui.sale.bean.FilterEntity;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.HotSalesListBean;
import com.telnetor.android.ui.sale.bean.ItemsHotelFilterBean;
import com.telnetor.android.ui.sale.bean.RegionFilterBean;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MypopupWindow;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.widget.BannerImageLoader;

public class CampListFragment extends BaseRecyclerFragment {

    /**
     * One service object issues both requests: hotsaleV1ItemFilters from loadFilters and
     * hotsaleV1ItemList from requestData.
     */
    @APIService
    SaleService saleService;
    /**
     * Read from the fragment arguments in initView and compared with the TYPE_ constants. It
     * decides whether filters load before the list, whether the filter bar and app bar stay
     * visible, and whether the advert dialog is shown after a list load.
     */
    public String showType;//显示类型
    /**
     * navitab, destination, cityId and sourceType come from the arguments and are sent with both
     * the filter request and the list request when non-empty. destination also changes when the
     * city picker returns a different city.
     */
    public String navitab;
    public String destination;
    public String cityId;
    public String sourceType;
    public static String TYPE_HOTEL = "hotel";
    public static String TYPE_PLAY = "play";
    public static String TYPE_EXHIBITIONS = "exhibitions";
    public static String TYPE_SUMMER_CAMP = "summercamp";

    public TextView destinationView, sortView, filterView;
    public LinearLayout filterBar;

    public MypopupWindow sortPopup, regionPopup;
    public View sortPopupView, regionPopupView;
    public View dialogView;
    /**
     * screenWidth is the list content width (screen minus 15dp on each side). imageHeight is
     * derived from it in initView and applied to the image of type-4 rows in SuggestAdapter.
     */
    public int screenWidth = 0, imageHeight = 0;
    public RelativeLayout dialogLayout;
    /**
     * showTagDialog and showAgeFilter both reassign filterDialog and dialogView, so the filter
     * button opens the pair built by whichever of them ran last in showFilters.
     */
    public FullDialog filterDialog;
    public String selectedFilter;
    /**
     * Tag names sent as "tags". Second-group choices wait in secondaryTags and are merged in here
     * only when the commit button is clicked.
     */
    public List selectedTags = new ArrayList();
    public List selectedAges = new ArrayList();
    public String selectedRegion;

    public TelnetorMultiAdapter listAdapter;

    /**
     * Views kept alongside the name lists so clearSelection can deselect them on screen when their
     * names are cleared.
     */
    public ArrayList selectedTagViews = new ArrayList<TextView>();
    public ArrayList secondaryTagViews = new ArrayList<TextView>();
    public List secondaryTags = new ArrayList();
    public List sortTypes;
    public LinearLayout sortContainer;
    public View sortCloseView;
    /**
     * Holds the value of the chosen sort entry. While it is empty, no sortType parameter is sent
     * and showSortPopup highlights the first entry.
     */
    public String sortType;//排序类型

    public FilterAdapter regionAdapter;
    public Banner banner;
    public View bannerLayout;
    public AppBarLayout appBarLayout;


    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public int getLayout() {
        return 2131493665;
    }

    @Override
    public void initView(View v) {

        super.initView(v);
        // Key used by the base class for this list query; the actual request in requestData goes
        // through saleService.
        queryKey = "hotsale/v1/item/list.html";


        Bundle data = getArguments();
        if (data != null) {
            showType = data.getString("showType");
            navitab=data.getString("navitab");
            destination=data.getString("destination");
            cityId=data.getString("cityId");
            sourceType=data.getString("sourceType");
        }

        // Example: a 1080px-wide screen at density 3 gives 1080 - 45*2 = 990, so imageHeight =
        // (int)(990 * 0.5217391) = 516.
        screenWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 15) * 2;
        imageHeight = (int) (screenWidth * 0.5217391f);


        appBarLayout = (AppBarLayout) ViewUtils.findView(v, 2131296560);
        banner = (Banner) ViewUtils.findView(v, cn.jpush.client.android.R.id.banner);
        filterBar = (LinearLayout) ViewUtils.findView(v, 2131297797);
        bannerLayout = ViewUtils.findView(v, 2131301127);

        // These two types never show the filter bar or the app bar (and with it the banner), so
        // only the list is visible.
        if (TextUtils.equals(showType, TYPE_SUMMER_CAMP)||TextUtils.equals(showType, TYPE_EXHIBITIONS)) {
            filterBar.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        }
        // Registered so showOnlyView can switch between the refresh layout and the loading view.
        // The loading view stays until loadFilters succeeds or the base load cycle changes the
        // state.
        stateViews.add(refreshLayout);
        destinationView = (TextView) ViewUtils.findView(v, 2131297802);
        destinationView.setText("目的地");
        sortView = (TextView) ViewUtils.findView(v, 2131297803);
        filterView = (TextView) ViewUtils.findView(v, 2131297804);
        destinationView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        sortView.setOnClickListener(this);

        showOnlyView(v_loading);
    }

    @Override
    public void initAdapter() {
        // Starts with no data; rows arrive through replaceItems and appendItems.
        listAdapter = new SuggestAdapter(null);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 96 is the request code used by openCityPicker. Only a city
        // name that differs from the current destination triggers a filter reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            String cityName = data.getStringExtra("cityName");
            if (!TextUtils.equals(destination, cityName)) {
                destination = cityName;
                isfirstload = true;
                destinationView.setText(cityName);
                destinationView.setSelected(true);
            }
        }
    }

    public final void showBanner(List<HotSalesLableEntity> bannerList) {

        // An empty or null list hides the whole banner area rather than showing an empty carousel.
        if (bannerList == null || bannerList.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);

        // Entries without an image are skipped, and the kept entries go into a parallel list so
        // click positions match the images. Example: [A without image, B] gives images [B], and
        // position 0 opens B's url.
        List<String> bannerImages = new ArrayList<>();
        List<HotSalesLableEntity> bannerEntries = new ArrayList<>();
        for (int i = 0, size = bannerList.size(); i < size; i++) {

            if (!TextUtils.isEmpty(bannerList.get(i).imageUrl)) {
                bannerImages.add(bannerList.get(i).imageUrl);
                bannerEntries.add(bannerList.get(i));
            }

        }

        // This local width is the screen minus 30dp on each side, unlike the field of the same
        // name. On a 1080px screen at density 3: 1080 - 90*2 = 900, height = (int)(900 *
        // 0.36507937) = 328.
        int screenWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 30) * 2;
        int height = (int) (screenWidth * 0.36507937f);
        ViewGroup.LayoutParams ps = banner.getLayoutParams();
        ps.height = height;


        banner.setOnBannerListener(position -> onBannerClick(bannerEntries, position));
        banner.setImages(bannerImages).setImageLoader(new BannerImageLoader(0)).start();

    }


    /**
     * Called only from loadFilters on success, so filterBean is non-null there. The null branch
     * hides the bar if other callers pass null.
     */
    public final void showFilters(ItemsHotelFilterBean filterBean) {
        if (filterBean != null) {
            filterBar.setVisibility(View.VISIBLE);
            destinationView.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.VISIBLE);
            // For the play type, the first filter button selects a region from the popup instead
            // of a city, so its label changes.
            if (TextUtils.equals(showType, TYPE_PLAY)) {
                destinationView.setText("区域");
            }
            // The order matters for shared state: showTagDialog runs before showAgeFilter, so when
            // both are present, the age dialog's view and dialog replace the tag ones.
            showSortPopup(filterBean.sortTypes);
            showTagDialog(filterBean.tagGroupon);
            showAgeFilter(filterBean.ageFilter);
            showRegionPopup(filterBean.regionFilter);
        } else {
            filterBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds paramMap for the next list request. pageIndex is an item offset, not a page number:
     * with pageSize 10, a refresh sends start=0 and later pages send 10, 20 and so on.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        // Lists are sent as JSON arrays, and only non-empty selections are included, so clearing a
        // filter removes its key entirely.
        if (selectedTags != null && !selectedTags.isEmpty()) {
            paramMap.put("tags", selectedTags);
        }
        if (selectedAges != null && !selectedAges.isEmpty()) {
            paramMap.put("ages", selectedAges);
        }
        // The single chosen region is still wrapped in a one-element list under "regions".
        if (!TextUtils.isEmpty(selectedRegion)) {
            ArrayList regions = new ArrayList<>();
            regions.add(selectedRegion);
            paramMap.put("regions", regions);
        }
        if (!TextUtils.isEmpty(sortType)) {
            paramMap.put("sortType", sortType);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            paramMap.put("sourceType", sourceType);
        }
        if (!TextUtils.isEmpty(navitab)) {
            paramMap.put("navitab", navitab);
        }
        if (!TextUtils.isEmpty(destination)) {
            paramMap.put("destination", destination);
        }
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        return false;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        String json = null;
        // The body becomes {"from": {...paramMap...}}. If interceptLoad has not run and paramMap
        // is null or empty, a null json string is handed to RequestBodyFactory.create.
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("from", paramMap);
            json = JsonUtils.toJson(param);
        }

        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpResponse<HotSalesListBean> callback = new HttpResponse<HotSalesListBean>() {
            @Override
            public void onSuccess(HotSalesListBean listBean) {

                if (listBean != null) {
                    // The banner is refreshed only on a pull-to-refresh or first load and only
                    // when the response has one. Loading more pages leaves it as it is.
                    if (isRefresh && listBean.banner != null) {
                        showBanner(listBean.banner);
                    }
                    handleResult(listBean.items, isRefresh);
                    // Compares against the literal "hotel", the same value as TYPE_HOTEL, so only
                    // the hotel type triggers showAdvDialog after each successful list load.
                    if (TextUtils.equals("hotel", showType)) {
                        showAdvDialog(4);
                    }
                }

            }

            @Override
            public void onFailure(HttpCode code) {
                // On failure, the loading indicator is stopped first; the error view is set only
                // while the fragment is still attached.
                finishLoading(isRefresh);
                if (isAdded()) showErrorState();
            }
        };
        HttpUtil.request(this, saleService.hotsaleV1ItemList(requestBody), callback);
    }

    @Override
    public void showErrorState() {
        if (listAdapter != null) {
            listAdapter.setEmptyView(errorView);
        }
    }

    @Override
    public void appendItems(List list) {
        if (listAdapter != null) {
            listAdapter.addItems(list);
        }
    }

    @Override
    public void replaceItems(List list) {
        if (listAdapter != null) {
            listAdapter.setHeaderAndEmpty(true);
            // A null or empty first page clears the rows and shows emptyView, so stale rows from
            // an earlier filter never remain.
            if (list != null && !list.isEmpty()) {
                listAdapter.setItems(list);
            } else {
                listAdapter.setItems(new ArrayList<>());
                listAdapter.setEmptyView(emptyView);
            }
        }
    }


    /**
     * Requests the filter definitions using only the context fields (navitab, destination, cityId,
     * sourceType). Paging and user selections are not part of this request.
     */
    public void loadFilters() {

        HashMap<String, Object> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(navitab)) {
            paramMap.put("navitab", navitab);
        }
        if (!TextUtils.isEmpty(destination)) {
            paramMap.put("destination", destination);
        }
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            paramMap.put("sourceType", sourceType);
        }
        String json=null;
        // With no context fields set, the request body is built from null json, as in requestData.
        if (!paramMap.isEmpty()){
            HashMap<String, Object> param = new HashMap<>();
            param.put("from", paramMap);
            json = JsonUtils.toJson(param);
        }


        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpResponse<ItemsHotelFilterBean> callback = new HttpResponse<ItemsHotelFilterBean>() {
            @Override
            public void onSuccess(ItemsHotelFilterBean filterBean) {

                if (filterBean != null) {
                    // Filters are built before the list is loaded, so popups and dialogs exist
                    // when the user first taps the filter bar. finishLoading(true) then ends the
                    // filter request's loading state.
                    showFilters(filterBean);
                    showOnlyView(refreshLayout);
                    loadData(true);
                    finishLoading(true);
                }

            }

            @Override
            public void onFailure(HttpCode code) {
                // A failed filter request shows the error view and does not fall back to loading
                // the list.
                finishLoading(true);
                if (isAdded()) showErrorState();
            }
        };
        HttpUtil.request(this, saleService.hotsaleV1ItemFilters(requestBody), callback);
    }


    public final void showSortPopup(List sortStyles) {

        // Without sort data, no popup is created and sortPopup keeps its earlier value, or stays
        // null, in which case showPopupAsDropDown does nothing.
        if (sortStyles == null) {
            return;
        }

        sortPopupView = inflater.inflate(2131493128, null);
        sortPopup = new MypopupWindow(sortPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);

        sortPopup.setAnimationStyle(2131886969);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.setOutsideTouchable(true);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {


            }
        });



        sortCloseView = ViewUtils.findView(sortPopupView, 2131301711);
        sortCloseView.setOnClickListener(new View.OnClickListener()

        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sortContainer = (LinearLayout) ViewUtils.findView(sortPopupView, 2131300728);
        // The list is kept on the field so the entries' stored positions can later drive
        // highlightChild.
        sortTypes = sortStyles;

        sortContainer.removeAllViews();
        // Defaults to the first entry when sortType is empty or matches no entry's value. Example:
        // sortType "price" matching the entry at index 2 highlights child 2 and shows its name.
        int selectedPosition=0;
        for (int i = 0, size = sortTypes.size(); i < size; i++) {
            View sortItemView = inflater.inflate(2131493127, null);

            if (TextUtils.equals(sortType,((TotalFilterBean.AgesCountEntity)sortTypes.get(i)).value)){
                selectedPosition=i;
            }
            ((TotalFilterBean.AgesCountEntity)sortTypes.get(i)).position=i;
            TextView sortNameView = (TextView) ViewUtils.findView(sortItemView, 2131300729);
            sortNameView.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(i)).name);
            // The entry itself is the tag, and clickView's sort case reads it back as
            // TotalFilterBean.AgesCountEntity.
            sortItemView.setTag(sortTypes.get(i));
            sortItemView.setOnClickListener(this);
            sortContainer.addView(sortItemView);
        }
        // Guards getChildAt: an empty non-null list leaves the container empty and the sort label
        // unchanged.
        if (!sortTypes.isEmpty()) {
            sortContainer.getChildAt(selectedPosition).setSelected(true);
            sortView.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(selectedPosition)).name);
        }
    }


    public final void showRegionPopup(RegionFilterBean regionFilter) {

        if (regionFilter == null) {
            return;
        }

        regionPopupView = inflater.inflate(2131493651, null);


        ListView listView = (ListView) ViewUtils.findView(regionPopupView, 2131299100);

        ViewUtils.findView(regionPopupView, 2131301711).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                regionPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The popup height uses the screen width, so the list area is as tall as the screen is
        // wide.
        int popupHeight = ViewUtils.getScreenWidth(mContext);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight));
        regionPopup = new MypopupWindow(regionPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                popupHeight, true);


        regionPopup.setTouchable(true);

        // The adapter is stored on the field so onRegionSelected can move the highlight to the
        // clicked row.
        listView.setAdapter(regionAdapter = new FilterAdapter(regionFilter.regionsEntities));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            onRegionSelected(regionFilter, parent, view, position, id);
        });
    }


    public final void showAgeFilter(AgeFilterBean filterBean) {


        if (filterBean == null) {
            return;
        }

        // Builds a fresh dialog view each time, replacing any tag dialog view built earlier by
        // showTagDialog.
        dialogView = inflater.inflate(2131493191, null);
        dialogLayout = (RelativeLayout) ViewUtils.findView(dialogView, 2131297697);
        RelativeLayout dismissLayout = (RelativeLayout) ViewUtils.findView(dialogView, 2131297692);
        dismissLayout.setVisibility(View.VISIBLE);
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                filterDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        filterDialog = new FullDialog(mContext);
        filterDialog.setCanceledOnTouchOutside(true);
        MutipleLabelLayout mlb = (MutipleLabelLayout) ViewUtils.findView(dialogView,
                com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout);
        TextView filterName = (TextView) ViewUtils.findView(dialogView, 2131297691);
        mlb.removeAllViews();


        // Without age entries, the dialog still gets its commit and reset buttons, but the label
        // area stays empty.
        if (filterBean.agesEntities != null) {
            filterName.setText(filterBean.agesTitle);
            mlb.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    TextView tag = (TextView) view;
                    // Each age label carries its FilterEntity as the tag, and only its name is
                    // stored in selectedAges. Clicking toggles the label on and off, so an age
                    // appears in the list at most once.
                    FilterEntity filterEntity = (FilterEntity) view.getTag();
                    if (filterEntity != null) {

                        if (tag.isSelected()) {
                            // Selected age label views share selectedTagViews with the first tag
                            // group, so reset's first clearSelection call deselects both.
                            selectedTagViews.remove(tag);
                            if (selectedAges.contains(filterEntity.name)) {
                                selectedAges.remove(filterEntity.name);
                            }
                            tag.setSelected(false);
                        } else {
                            selectedTagViews.add(tag);
                            selectedAges.add(filterEntity.name);
                            tag.setSelected(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mlb.setWidth(ViewUtils.dip2px(mContext, 270));

            // A non-empty selectedFilter is passed to setLabels and also marks the filter button
            // as selected.
            if (!TextUtils.isEmpty(selectedFilter)) {
                mlb.setLabels(filterBean.agesEntities, selectedFilter);
                filterView.setSelected(true);
            } else {
                mlb.setLabels(filterBean.agesEntities, "");
            }

        }



        TextView commit = (TextView) ViewUtils.findView(dialogView, 2131300329);
        TextView reset = (TextView) ViewUtils.findView(dialogView, 2131300203);
        // Commit and reset are handled in clickView by their view ids, so the same handler serves
        // the dialogs from both showTagDialog and showAgeFilter.
        commit.setOnClickListener(this);
        reset.setOnClickListener(this);

    }


    public final void showTagDialog(List<ItemsHotelFilterBean.TagFilterEntity> tagGroups1) {

        // A null or empty group list leaves filterDialog and dialogView as they were.
        if (tagGroups1 == null || tagGroups1.isEmpty()) {
            return;

        }

        dialogView = inflater.inflate(2131493191, null);
        dialogLayout = (RelativeLayout) ViewUtils.findView(dialogView, 2131297697);
        RelativeLayout dismissLayout = (RelativeLayout) ViewUtils.findView(dialogView, 2131297692);
        dismissLayout.setVisibility(View.VISIBLE);
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                filterDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        filterDialog = new FullDialog(mContext);
        filterDialog.setCanceledOnTouchOutside(true);
        MutipleLabelLayout mlb = (MutipleLabelLayout) ViewUtils.findView(dialogView,
                com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout);
        TextView filterName = (TextView) ViewUtils.findView(dialogView, 2131297691);
        mlb.removeAllViews();

        // Only the first group drives the upper label layout. Its labels carry the tag name as a
        // String tag.
        if (tagGroups1.get(0).tags != null && tagGroups1.get(0).tags.size() > 0) {

            ItemsHotelFilterBean.TagFilterEntity filterEntity = tagGroups1.get(0);
            filterName.setText(tagGroups1.get(0).name);
            mlb.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    TextView tag = (TextView) view;
                    String tagName = (String) view.getTag();
                    if (tagName != null) {

                        if (tag.isSelected()) {
                            selectedTagViews.remove(tag);
                            if (selectedTags.contains(tagName)) {
                                selectedTags.remove(tagName);
                            }
                            tag.setSelected(false);
                        } else {

                            // tagType 1: choosing a first-group tag drops any pending second-group
                            // choice, both from selectedTags and on screen. tagType 2: the first
                            // group becomes single-choice, clearing earlier first-group picks (and
                            // any selected age label views in the same list). Other values allow
                            // multiple choices.
                            if (filterEntity.tagType == 1) {
                                //二级互斥,为single选择
                                selectedTags.removeAll(secondaryTags);
                                clearSelection(secondaryTagViews, secondaryTags);

                            } else if (filterEntity.tagType == 2) {
                                //一级互斥，清理之前的选项
                                clearSelection(selectedTagViews, selectedTags);
                            }

                            selectedTagViews.add(tag);
                            selectedTags.add(tagName);
                            tag.setSelected(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mlb.setWidth(ViewUtils.dip2px(mContext, 270));

            if (!TextUtils.isEmpty(selectedFilter)) {
                mlb.setLabels(tagGroups1.get(0).tags, selectedFilter);
                filterView.setSelected(true);
            } else {
                mlb.setLabels(tagGroups1.get(0).tags, "");
            }

        }


        // The lower label layout shows the second group, if there is one. Any further groups are
        // not shown.
        TextView filterName2 = (TextView) ViewUtils.findView(dialogView, 2131297705);
        MutipleLabelLayout mlb2 = (MutipleLabelLayout) ViewUtils.findView(dialogView, 2131299970);
        mlb2.removeAllViews();
        if (tagGroups1.size() > 1) {

            filterName2.setVisibility(View.VISIBLE);
            mlb2.setVisibility(View.VISIBLE);
            ItemsHotelFilterBean.TagFilterEntity filterEntity2 = tagGroups1.get(1);
            filterName2.setText(tagGroups1.get(1).name);

            mlb2.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    TextView tag = (TextView) view;
                    String tagName = (String) view.getTag();
                    // Second-group choices stay in secondaryTags until commit copies them into
                    // selectedTags. Deselecting one also removes it from selectedTags in case an
                    // earlier commit already merged it.
                    if (!TextUtils.isEmpty(tagName)) {

                        if (tag.isSelected()) {
                            secondaryTagViews.remove(tag);
                            secondaryTags.remove(tagName);
                            if (selectedTags.contains(tagName)) {
                                selectedTags.remove(tagName);
                            }
                            tag.setSelected(false);
                        } else {

                            //二级互斥,为single选择
                            clearSelection(secondaryTagViews, secondaryTags);
                            // Clearing the first group too makes a second-group pick the only tag
                            // selected across both groups.
                            clearSelection(selectedTagViews, selectedTags);

                            secondaryTagViews.add(tag);
                            secondaryTags.add(tagName);
                            tag.setSelected(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mlb2.setWidth(ViewUtils.dip2px(mContext, 295));

            // Second-group labels never start preselected, whatever selectedFilter holds.
            mlb2.setLabels(tagGroups1.get(1).tags, "");
        } else {
            // Only the title is hidden here; mlb2 keeps its layout visibility but was emptied
            // above.
            filterName2.setVisibility(View.GONE);
        }


        TextView commit = (TextView) ViewUtils.findView(dialogView, 2131300329);
        TextView reset = (TextView) ViewUtils.findView(dialogView, 2131300203);
        commit.setOnClickListener(this);
        reset.setOnClickListener(this);

    }

    private void onRegionSelected(RegionFilterBean regionFilter, AdapterView<?> adapterView, View view, int i, long l) {
        // Applies the region at once: the button label, selectedRegion for interceptLoad, the
        // highlighted row, then a refresh from offset 0.
        destinationView.setText(regionFilter.regionsEntities.get(i).name);
        selectedRegion = regionFilter.regionsEntities.get(i).name;
        regionAdapter.setSelectedPosition(i);
        regionAdapter.notifyDataSetChanged();
        regionPopup.dismiss();
        loadData(true);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }


    /**
     * Deselects every view in selectedViews and empties both lists. Either argument being null
     * makes it do nothing at all, including not clearing the other list.
     */
    public final void clearSelection(ArrayList selectedViews, List filterInfos) {
        //回到未选择之前的状态
        if (selectedViews != null && filterInfos != null) {
            for (int s = 0, size = selectedViews.size(); s < size; s++) {
                ((TextView) selectedViews.get(s)).setSelected(false);
            }
            selectedViews.clear();
            filterInfos.clear();
        }

    }


    public final void openCityPicker() {
        // Opens the city picker through a custom-scheme deep link. Its result returns to
        // onActivityResult under request code 96.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
        intent.putExtra("source", "hotel");//酒店选择城市
        intent.putExtra("cityType", 1);//酒店选择城市
        startActivityForResult(intent, 96);
        mContext.overridePendingTransition(com.telnetor.android.R.anim.anim_7f010019, com.telnetor.android.R.anim.anim_7f010010);
    }


    /**
     * A null popup is ignored, which covers a tap on a filter button before its popup has been
     * built.
     */
    public final void showPopupAsDropDown(MypopupWindow popup, View parent) {
        if (popup != null) {
            popup.showAsDropDown(parent);
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Destination or region button. Both branches wait 200 ms after asking the app bar to
            // collapse before acting.
            case 2131297802:
                if (appBarLayout != null) appBarLayout.setExpanded(false, false);
                // The button opens the city picker only when navitab is "hotel"; otherwise it
                // opens the region popup built by showRegionPopup.
                if (TextUtils.equals("hotel", navitab)) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openCityPicker();
                        }
                    }.sendEmptyMessageDelayed(0, 200);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPopupAsDropDown(regionPopup, filterBar);
                        }
                    }, 200);
                }

                break;

            case 2131297803:
                if (appBarLayout != null) appBarLayout.setExpanded(false, false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopupAsDropDown(sortPopup, filterBar);
                    }
                }, 200);

                break;

            case 2131297804:
                // The dialog is shown only while the host activity is not finishing. Its content
                // view is set after show(), using the dialogView built most recently.
                if (appBarLayout != null) appBarLayout.setExpanded(false);

                if (filterDialog != null && !mContext.isFinishing()) {
                    filterDialog.show();
                    filterDialog.setContentView(dialogView);
                }
                break;
            case 2131300329:
                // Commit merges pending second-group tags into selectedTags, sets the filter
                // button's selected state from tags or ages, and reloads from offset 0.
                if (!secondaryTags.isEmpty()) {
                    selectedTags.addAll(secondaryTags);
                }
                if (!selectedTags.isEmpty()) {
                    filterView.setSelected(true);
                } else {
                    if (!selectedAges.isEmpty()) {
                        filterView.setSelected(true);
                    } else {
                        filterView.setSelected(false);
                    }
                }
                loadData(true);
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.dismiss();
                }
                break;

            case 2131300203:
                // The first call deselects the shared label views and clears ages, the second
                // clears second-group views and tags, and the third clears selectedTags (its view
                // list is already empty by then). No reload happens until commit is clicked.
                clearSelection(selectedTagViews, selectedAges);
                clearSelection(secondaryTagViews, secondaryTags);
                clearSelection(selectedTagViews, selectedTags);

                break;

            case 2131298511:
                // The view's tag must be a String; it is passed to goActionPage.
                goActionPage((String) v.getTag());
                break;
            case 2131300721:

                // The tag is the entry set in showSortPopup. Choosing the current sort again only
                // closes the popup, while a new value updates the label and highlight and reloads
                // from offset 0.
                TotalFilterBean.AgesCountEntity sortBean= (TotalFilterBean.AgesCountEntity) v.getTag();
                if(sortBean!=null){

                    if(!TextUtils.equals(sortType,sortBean.value)){
                        sortType=sortBean.value;
                        sortView.setText(sortBean.name);
                        sortView.setSelected(true);
                        highlightChild(sortBean.position,sortContainer);
                        loadData(true);
                    }
                }
                if (sortPopup != null) sortPopup.dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * Selects exactly the child at position and deselects the rest. A position outside the child
     * range leaves every child deselected.
     */
    public final void highlightChild(int position, LinearLayout sortContainer) {
        if(sortContainer!=null){
            int childCount=sortContainer.getChildCount();
            for (int i=0;i<childCount;i++){
                if(i==position){
                    sortContainer.getChildAt(position).setSelected(true);
                }else{
                    sortContainer.getChildAt(i).setSelected(false);
                }
            }

        }
    }

    private void onBannerClick(List<HotSalesLableEntity> bannerList, int position) {
        // The list passed in is the filtered banner entry list, so position always matches an
        // image shown in the banner.
        goActionPage(bannerList.get(position).url);
    }


    @Override
    public void loadData(boolean isRefresh) {

        // For hotel and play, while isfirstload is set (also re-set when a new city is picked), a
        // load goes to loadFilters instead of the list request.
        if ((TextUtils.equals(showType, TYPE_HOTEL) || TextUtils.equals(showType, TYPE_PLAY)) && isfirstload) {
            // filters are loaded first; the list is requested once they arrive
            loadFilters();

        } else {
            // On refresh, the rows are cleared and the adapter notified before the new request, so
            // old results disappear while loading.
            if(isRefresh && recyclerAdapter != null){
                recyclerAdapter.getData().clear();
                recyclerAdapter.notifyDataSetChanged();
            }
            super.loadData(isRefresh);
        }

    }

    /**
     * Binds every row to a CbkGoodView. The four registered item types differ only by layout, and
     * type 4 also gets a fixed image height.
     */
    public class SuggestAdapter extends TelnetorMultiAdapter {

        public SuggestAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(1, 2131493664);
            addItemType(2, 2131493666);
            addItemType(3, 2131493661);
            addItemType(4, 2131493660);
        }

        @Override
        public void convert(BaseViewHolder helper, MultiItemEntity item) {
            // The cast assumes every item in the list is a SuggestItemsEntity.
            bindItem(helper, (SuggestItemsEntity) item);
        }

        public void bindItem(BaseViewHolder helper, SuggestItemsEntity item) {
            // The GoodBean is built once per item and cached on the item, so later binds of the
            // same item reuse it. Changes to the item's fields after the first bind are not copied
            // across.
            if (item.goodBean == null) {
                item.goodBean = new GoodBean();
                item.goodBean.title = item.title;
                item.goodBean.imageUrl = item.imageUrl;
                item.goodBean.price = item.price;
                item.goodBean.url = item.url;
                item.goodBean.subTitle = item.subTitle;
                item.goodBean.kidMemberPrice = item.kidMemberPrice;
                item.goodBean.kidMemberPromo = item.kidMemberPromo;
                item.goodBean.labels = item.attributeLabels;
                item.goodBean.distance = item.distance;
                item.goodBean.marketPrice = item.marketPrice;
                // memberPrice is filled from kidMemberPrice, the same value as kidMemberPrice
                // above.
                item.goodBean.memberPrice = item.kidMemberPrice;
                item.goodBean.discount = item.discount;
                item.goodBean.discountColor = item.discountColor;
                item.goodBean.locationIcon = item.locationIcon;
                item.goodBean.grouponNum = item.grouponNum;
                item.goodBean.noAmount = item.noAmount;
                item.goodBean.activityLabel = item.activityLabel;
                item.goodBean.tags = item.tags;
                item.goodBean.rankTitle = item.rankTitle;
                item.goodBean.bookingTime = item.bookingTime;
                item.goodBean.address = item.address;
                item.goodBean.period = item.period;
                item.goodBean.shell = item.shell;
                item.goodBean.items = item.items;
            }
            CbkGoodView goodView = (CbkGoodView) helper.itemView;
            goodView.bindGood(item.goodBean);
            // The row's url is its tag, and clicks go to the fragment's click handling with that
            // tag.
            helper.itemView.setOnClickListener(CampListFragment.this);
            helper.itemView.setTag(item.url);

            if (item.getItemType() == 4) {
                ImageView imageView = (ImageView) helper.getView(com.view.text.R.id.image);
                if (imageView != null) {
                    // Type-4 rows get the imageHeight computed in initView; the width is left to
                    // the layout.
                    imageView.getLayoutParams().height = imageHeight;
                }
            }
        }
    }

    /**
     * Backs the region popup list. Each row shows name(count), and the row at selectedPosition
     * gets the highlight colour. The first row is highlighted until a region is chosen.
     */
    public class FilterAdapter extends BaseAdapter {

        public List<FilterEntity> items;
        public int selectedPosition = 0;

        public FilterAdapter(List<FilterEntity> orders) {
            this.items = orders;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public FilterEntity getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FilterViewHolder holder = null;
            // Reuses recycled rows through the holder stored as the view tag, so findView runs
            // only once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(2131493650, parent, false);
                holder = new FilterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }

            FilterEntity filterBean = getItem(position);
            if (selectedPosition == position) {
                holder.nameView.setTextColor(ContextCompat.getColor(mContext, 2131099912));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
            }

            // Example: an entry named A with count 12 shows as "A(12)".
            holder.nameView.setText(filterBean.name + "(" + filterBean.count + ")");
            return convertView;
        }
    }


    /**
     * Caches the row's text view so getView can reuse it.
     */
    public static class FilterViewHolder {

        public TextView nameView;

        public FilterViewHolder(View itemView) {
            nameView = (TextView) ViewUtils.findView(itemView, 2131300139);
        }

    }

}
