/*
 * Shows a list of icon entries in a grid that does not scroll, five columns by default.
 * startPosition shifts each icon's reported sortNum, so an icon's index is counted from
 * startPosition. newInstance copies the list into an ArrayList for the Serializable argument.
 * initView reads the arguments back and stops early when the list is empty, then builds the grid
 * and adapter. ContentAdapter shows each icon and title and registers an exposure event. A tap
 * logs a click event with the city id from prefs and opens the item's url.
 */
package com.telnetor.android.ui.index.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.index.bean.IndexTopCentralEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.view.text.R;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopCentralFragment extends BaseFragment {


    public RecyclerView recyclerView;
    public ArrayList<IndexTopCentralEntity> items = new ArrayList<>();

    public int startPosition = 0;
    /**
     * Read only in initView, so setSpanCount has an effect only when called before the view is
     * built.
     */
    public int spanCount = 5;//用来标识显示的Column的数目

    public static TopCentralFragment newInstance( List<IndexTopCentralEntity> items, int startPosition) {
        TopCentralFragment fragment = new TopCentralFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value
        // and the caller's List type is unknown.
        args.putSerializable("data", new ArrayList<>(items));
        args.putInt("start", startPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return 2131493940;
    }

    @Override
    public void initView(View view) {
        items = (ArrayList<IndexTopCentralEntity>) getArguments().getSerializable("data");
        startPosition = getArguments().getInt("start");

        new StringBuilder().append("startPosition===").append(startPosition).append("===mData===").append(items);

        // With no entries the grid is never set up: it gets no layout manager and no adapter.
        if (items == null || items.size() == 0) {
            return;
        }


        startPosition = getArguments().getInt("start");
        recyclerView = view.findViewById(2131300122);
        recyclerView.setNestedScrollingEnabled(false);

        //设置Column的数目
        int newSpanCount = spanCount <= 0 ? 5 : spanCount;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), newSpanCount) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is disabled here, and nested scrolling is turned off above,
                // so scroll gestures are left to the enclosing view.
                return false;
            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(layoutManager);

        if (items != null) {
            ContentAdapter mAdapter = new ContentAdapter(2131494001, items);
            mAdapter.startPosition = startPosition;
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HashMap<String, Object> data = new HashMap<>();
                    // For example, with startPosition 10, the third icon (position 2) reports
                    // sortNum 12; the item itself is looked up with the unshifted position.
                    int postion = startPosition + position;
                    data.put("sortNum", postion);
                    data.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                    data.put("iconName", items.get(position).title);
                    AnalyticsTracker.getInstance().trackEvent("main_page_king_kong_icon_click", data);

                    goActionPage(items.get(position).url);
                }
            });
            recyclerView.setAdapter(mAdapter);
        }
    }



    @Override
    public void clickView(View view) {

    }

    public static class ContentAdapter extends BaseQuickAdapter<IndexTopCentralEntity, BaseViewHolder> {
        /**
         * Copied from the fragment so that exposure events use the same shifted numbering as
         * clicks.
         */
        public int startPosition = 0;

        public ContentAdapter(int layoutResId, List<IndexTopCentralEntity> datas) {
            super(layoutResId, datas);
        }

        @Override
        public void convert(BaseViewHolder helper, IndexTopCentralEntity item) {
            HashMap<String, Object> data = new HashMap<>();
            // getAdapterPosition is relative to this grid, so startPosition is added to give the
            // same sortNum the click handler reports.
            int position =startPosition+ helper.getAdapterPosition();
            data.put("sortNum", position);
            data.put("iconName", item.title);
            AnalyticsTracker.getInstance()
                    .trackViewExposure(helper.itemView, "main_page_king_kong_icon_exposure", data);

            int r = ViewUtils.dp2px(mContext, 28);
            ImageLoader.load(mContext, item.icon, (ImageView)helper.getView(R.id.icon));
            helper.setText(com.tencent.qcloud.tuikit.tuichat.R.id.name, item.title);
        }
    }



    /**
     * Has no effect once initView has run, because the layout manager is already built.
     */
    public void setSpanCount(int i) {
        this.spanCount = i;
    }

}
