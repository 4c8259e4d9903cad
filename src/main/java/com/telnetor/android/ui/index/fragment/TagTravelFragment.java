/*
 * Lists travel items for a tag, reusing card binding from IndexNewRecommendFragment and adding a
 * header with sort tabs and a total count. interceptLoad builds start, limit, tagName, tagId,
 * sortType and scrollId into paramMap, and requestData posts them wrapped under "from". A
 * successful refresh with items attaches the header and sets headerCount, and headerCount is
 * subtracted from adapter positions so analytics indexes count only items. Tapping a different
 * sort tab stores the new sortType, shows progressView and reloads from the start. The scrollId
 * returned by a refresh is sent again on later page loads until the next refresh clears it.
 */
package com.telnetor.android.ui.index.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.TagSortTypes;
import com.telnetor.android.ui.index.bean.TagTravelBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.google.gson.reflect.TypeToken;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

public class TagTravelFragment extends IndexNewRecommendFragment {

    @APIService
    HomeService homeService;

    public String tagName;
    /**
     * Parcelable list of TagSortTypes taken from the arguments; addSortTabs reads it without a
     * null check, so it must be present by the time initView runs.
     */
    public ArrayList sortTypes;
    public String tagId;
    public View headerView;
    /**
     * The value of the selected tab, sent as the sortType parameter; addSortTabs sets it to the
     * first tab's value on the first build.
     */
    public String sortType;
    /**
     * The highlighted tab view; a tab click deselects it before selecting the new one.
     */
    public View selectedTab;
    /**
     * Cursor taken from a refresh response and sent with later pages; interceptLoad clears it on
     * every refresh.
     */
    public String scrollId;
    /**
     * Number of header views ahead of the items in the adapter: 1 once the header is attached,
     * otherwise 0.
     */
    public int headerCount = 0;
    public View progressView;

    public static TagTravelFragment newInstance(String tagShowName, ArrayList sortTypes, String tagid) {
        Bundle args = new Bundle();
        args.putString("tagName", tagShowName);
        // putParcelableArrayList needs the list's elements to be Parcelable; initView reads them
        // back under "sortTypes".
        args.putParcelableArrayList("sortTypes", sortTypes);
        args.putString("tagId", tagid);
        TagTravelFragment fragment = new TagTravelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return 2131493721;
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
    }

    @Override
    public void bindItemCard(BaseViewHolder helper, IndexRecommendItemBean item) {
        super.bindItemCard(helper, item);
        // For example, with the header attached an item at adapter position 3 reports index 2.
        // Logging happens only when that index differs from the one stored on the item.
        if (helper.getAdapterPosition() - headerCount != item.position) {
            item.position = helper.getAdapterPosition() - headerCount;
            HashMap<String, Object> data = new HashMap<>();
            data.put("label_id", tagId);
            data.put("label_name", tagName);
            data.put("place_id", item.placeId);
            data.put("index", item.position);
            AnalyticsTracker.getInstance()
                    .trackEvent("labdetail_ugc_pv", data);
        }
    }

    @Override
    public void loadData(boolean requestNew) {
        super.loadData(requestNew);
    }

    /**
     * Needs headerView and sortTypes to be set already, which is why initView calls it after
     * inflating the header.
     */
    public final void addSortTabs() {
        LinearLayout container = (LinearLayout) ViewUtils.findView(headerView, 2131300727);
        container.removeAllViews();
        for (int i = 0; i < sortTypes.size(); i++) {
            View itemView = inflater.inflate(2131493718, null);
            TextView tab = (TextView) ViewUtils.findView(itemView, 2131300732);
            tab.setText(((TagSortTypes) sortTypes.get(i)).name);
            View divider = ViewUtils.findView(itemView, com.tencent.qcloud.tuikit.tuichat.R.id.view_line);
            // Only the first tab hides its leading divider, so dividers appear only between tabs.
            if (i == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // selectedTab is null only on the first build, so a rebuild keeps the current
            // selection instead of resetting to the first tab.
            if (selectedTab == null && i == 0) {
                tab.setSelected(true);
                selectedTab = tab;
                sortType = ((TagSortTypes) sortTypes.get(0)).value;
            }
            // clickView reads back the default tag as the sort value and tag_first as the label
            // for analytics.
            itemView.setTag(((TagSortTypes) sortTypes.get(i)).value);
            itemView.setTag(R.id.tag_first, ((TagSortTypes) sortTypes.get(i)).name);
            itemView.setOnClickListener(TagTravelFragment.this);
            container.addView(itemView);
        }
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<TagTravelBean>>() {
        }.getType();
    }

    @Override
    public void requestData(final boolean refresh) {
        String json = null;
        // A null json is passed on when paramMap is empty; otherwise the map is nested under
        // "from", the same as in the album request.
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, HashMap<String, Object>> params = new HashMap<>();
            params.put("from", this.paramMap);
            json = JsonUtils.toJson(params);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, homeService.detailItems(body), new HttpResponse<TagTravelBean>() {
            @Override
            public void onSuccess(TagTravelBean data) {
                handleBean(data);
            }

            @Override
            public void onFailure(HttpCode response) {
                // The spinner shown by a tab switch is hidden whether the request fails or
                // succeeds.
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                if (refresh && refreshListener != null) {
                    refreshListener.onRefreshComplete();
                }
                // Undoes the offset advance made by interceptLoad, so the next load-more asks for
                // the same page.
                if (!refresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(refresh);
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void handleBean(TagTravelBean bean) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // A null bean returns right after the spinner is hidden, without finishLoading or
                // a refresh callback.
                if (bean == null) {
                    return;
                }

                if (refresh && refreshListener != null) {
                    refreshListener.onRefreshComplete();
                }
                // The header is reworked only on a refresh that returns a non-zero total;
                // load-more pages leave it as it is.
                if (refresh && bean.items != null && bean.items.total != 0) {
                    TextView items = (TextView) ViewUtils.findView(headerView, 2131297312);
                    if (!TextUtils.isEmpty(bean.totalTravels)) {
                        items.setVisibility(View.VISIBLE);
                        ViewUtils.setText(items, bean.totalTravels);
                    } else {
                        items.setVisibility(View.GONE);
                    }
                    // Stored here, it is picked up by interceptLoad on the next load-more.
                    scrollId = bean.scrollId;
                    // The header is worth showing if there are tabs to pick from or a total to
                    // display.
                    if ((sortTypes != null && !sortTypes.isEmpty()) || !TextUtils.isEmpty(bean.totalTravels)) {
                        adapter.removeAllFooterView();
                        adapter.setHeaderView(headerView);
                        headerCount = 1;
                    } else {
                        adapter.removeAllFooterView();
                        // If no header is set now, the count still follows whether headerView is
                        // attached to a parent from an earlier refresh, so analytics indexes stay
                        // aligned.
                        headerCount = headerView.getParent() != null ? 1 : 0;
                    }
                }
                handleResult(bean.items, refresh);
            }
        });
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        paramMap = new HashMap<>();
        if (refresh) {
            // Clearing the cursor keeps a refresh, including one after a sort change, from
            // resuming the old result stream.
            scrollId = "";
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(tagName)) {
            paramMap.put("tagName", tagName);
        }
        if (!TextUtils.isEmpty(tagId)) {
            paramMap.put("tagId", tagId);
        }
        if (!TextUtils.isEmpty(sortType)) {
            paramMap.put("sortType", sortType);
        }
        // A non-empty scrollId is sent only on load-more, because a refresh cleared it above.
        if (!TextUtils.isEmpty(scrollId)) {
            paramMap.put("scrollId", scrollId);
        }
        return false;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // This case reads the tags addSortTabs set on each tab view: the sort value and the
            // tab label.
            case 2131300726:

                String sortTyp = (String) view.getTag();
                // Tapping the tab that is already selected does nothing: no reload and no event.
                if (!TextUtils.equals(sortType, sortTyp)) {
                    progressView.setVisibility(View.VISIBLE);
                    sortType = sortTyp;
                    selectedTab.setSelected(false);
                    selectedTab = view;
                    view.setSelected(true);
                    // A refresh resets pageIndex and scrollId through interceptLoad, so the new
                    // sort starts from the first page.
                    loadData(true);
                    String text = ((String) view.getTag(R.id.tag_first));
                    HashMap<String, Object> data = new HashMap<>();
                    if (!TextUtils.isEmpty(tagId)) {
                        data.put("label_id", tagId);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        data.put("title", text);
                    }
                    data.put("label_name", tagName);
                    AnalyticsTracker.getInstance()
                            .trackEvent("labdetail_title_click", data);
                }
                break;
            // Reports the item's index as recorded by bindItemCard, which already leaves out the
            // header.
            case 2131298511:
                IndexRecommendItemBean item = (IndexRecommendItemBean) view.getTag();
                if (item != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    if (!TextUtils.isEmpty(tagId)) {
                        data.put("label_id", tagId);
                    }
                    data.put("label_name", tagName);
                    data.put("place_id", item.placeId);
                    data.put("index", item.position);
                    AnalyticsTracker.getInstance()
                            .trackEvent("labdetail_ugc_click", data);
                }
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        if (getArguments() != null) {
            tagName = getArguments().getString("tagName");
            sortTypes = getArguments().getParcelableArrayList("sortTypes");
            tagId = getArguments().getString("tagId");
        }
        // Inflated with no parent; it joins the list only when a refresh result calls
        // adapter.setHeaderView.
        headerView = LayoutInflater.from(mContext).inflate(2131493717, null);
        progressView = ViewUtils.findView(view, 2131301504);

        setPullEnabled(false, true);
        // Runs after headerView and the arguments are set, both of which it depends on.
        addSortTabs();

        ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingView.setPadding(0, ViewUtils.dp2px(mContext, 20), 0, 0);
        ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0, ViewUtils.dp2px(mContext, 20), 0, 0);
        ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp2px(mContext, 20), 0, 0);
        ((ImageView) ViewUtils.findView(emptyView, R.id.empty_icon)).setVisibility(View.GONE);
        ((TextView) ViewUtils.findView(emptyView, R.id.empty_text)).setText("快去发布玩法吧~");
        // Set after super.initView and before any load, so every limit and offset sent uses 20.
        pageSize = 20;

        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(tagId)) {
            data.put("label_id", tagId);
        }
        data.put("label_name", tagName);
        AnalyticsTracker.getInstance()
                .trackEvent("labdetail_ugc_page_pv", data);
        reportEnabled = false;
    }
}
