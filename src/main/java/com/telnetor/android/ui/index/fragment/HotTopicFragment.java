/*
 * Shows a fixed list of tags as a grid of icons that does not scroll. newInstance puts the list
 * and a start value into the arguments, and initView reads them back. initView then sets up the
 * RecyclerView with a grid layout, spacing and ContentAdapter. A click on a tag that has a url
 * opens that url and logs a click event with the shared trackParams. Each bind in ContentAdapter
 * logs an exposure event. After layout, the grid's height is stored in contentHeight.
 */
package com.telnetor.android.ui.index.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.index.bean.SuggestTags;
import com.telnetor.android.widget.decoration.GridItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.analytics.AnalyticsTracker;

public class HotTopicFragment extends BaseFragment {
    public ArrayList<SuggestTags> tags = new ArrayList<>();
    public int startIndex = 0;
    public RecyclerView recyclerView;
    /**
     * Stays 0 until the posted runnable in initView runs after layout.
     */
    public int contentHeight;
    /**
     * The layout manager falls back to 2 columns when this is zero or negative, but
     * GridItemDecoration receives the raw value.
     */
    public int spanCount = 2;
    public HashMap<String, Object> trackParams = new HashMap<>(4);

    /**
     * The list is stored as a Serializable argument, so it is still available when the system
     * recreates the fragment; initView casts it back to ArrayList.
     */
    public static HotTopicFragment newInstance(ArrayList<SuggestTags> datas, int start) {
        HotTopicFragment fragment = new HotTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", datas);
        bundle.putInt("start", start);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View v) {
        tags = (ArrayList<SuggestTags>) getArguments().getSerializable("data");
        startIndex = getArguments().getInt("start");
        // With a null or empty list, initView returns before recyclerView, the layout manager or
        // the adapter is set, so recyclerView stays null and contentHeight stays 0.
        if (tags == null || tags.size() == 0) {
            return;
        }

        String selectCityId = PrefsUtils.getString(mContext, "cityId", "", null);
        // This map is shared by all click events. When a clicked tag has empty text, iconName is
        // removed from it.
        trackParams.put("selectCityId", selectCityId);
        startIndex = getArguments().getInt("start");
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Vertical scrolling is turned off in the grid itself; together with nested scrolling
        // turned off above, the grid does not move on a vertical drag.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount <= 0 ? 2 : spanCount) {
            @Override
            public boolean canScrollVertically() {
                //禁止纵向滚动
                return false;
            }
        };


        // The decoration is added only when none is present, so running initView again on the same
        // view does not stack the 20dp and 10dp spacing twice.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDecoration(spanCount, ViewUtils.dp2px(mContext, 20f), ViewUtils.dp2px(mContext, 10f)));
        }

        recyclerView.setLayoutManager(layoutManager);
        if (tags != null) {
            BaseQuickAdapter<SuggestTags, BaseViewHolder> mAdapter = new ContentAdapter(R.layout.item_topic_hot, tags);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tags without a url ignore clicks and log no event.
                    if (!TextUtils.isEmpty(tags.get(position).url)) {
                        goActionPage(tags.get(position).url);
                        // Removing iconName matters because the map is reused: without it, a tag
                        // with no text would be logged under the name of the tag clicked before
                        // it.
                        if (!TextUtils.isEmpty(tags.get(position).tag))
                            trackParams.put("iconName", tags.get(position).tag);
                        else
                            trackParams.remove("iconName");
                        AnalyticsTracker.getInstance().onEvent("find_page_topic_region_icon_click", trackParams);
                    }
                }
            });
            recyclerView.setAdapter(mAdapter);
            // post runs after the view has been measured and laid out, so getHeight returns the
            // real height instead of 0.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    contentHeight = recyclerView.getHeight();
                }

            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_table_tag;
    }

    @Override
    public void clickView(View v) {

    }

    /**
     * Keeps its own tracking map, separate from the fragment's. The city id is read from the
     * application context once, when the adapter is built.
     */
    public static class ContentAdapter extends BaseQuickAdapter<SuggestTags, BaseViewHolder> {
        public HashMap<String, Object> trackParams = new HashMap<>(2);
        public int lastPosition = 0;

        public ContentAdapter(int layoutResId, List<SuggestTags> data) {
            super(layoutResId, data);
            String selectCityId = PrefsUtils.getString(CBKApplication.getInstance(), "cityId", "", null);
            trackParams.put("selectCityId", selectCityId);
        }

        @Override
        public void convert(BaseViewHolder helper, SuggestTags item) {
            ImageLoader.loadIcon(mContext, item.icon, (ImageView) helper.getView(R.id.iv_icon));
            if (!TextUtils.isEmpty(item.tag))
                helper.setText(R.id.tv_name, item.tag);

            // iconName is overwritten on every bind, even when the tag is empty. The exposure
            // event fires each time a holder is bound, not once per tag.
            trackParams.put("iconName", item.tag);
            AnalyticsTracker.getInstance().onEvent("find_page_topic_region_icon_exposure", trackParams);

        }
    }

}
