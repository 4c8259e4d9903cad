/*
 * Searches map points of interest by keyword within a city and returns the picked one to the
 * caller. Every text change runs searchPoi, which builds a new query, stores it in query and
 * starts an asynchronous search; clearing the text empties the list and sets query to null. The
 * shared listener accepts a result only when its query equals the latest stored one, so replies
 * for older keystrokes are dropped. Tapping a row returns its coordinates, title and the PoiItem
 * itself with RESULT_OK.
 */
package com.telnetor.android.ui.poi;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * 地图搜索POI关键字
 */

public class PoiSearchActivity extends BaseListActivity {

    public EditText searchEditText;
    public PoiSearch poiSearch;
    /**
     * List handed to the adapter; refilled in place by the search listener and cleared when the
     * input is emptied.
     */
    public List<PoiItem> poiItems = new ArrayList<>(); //可以点击的点

    //仅地图搜索相关
    public PoiSearch.Query query;
    /**
     * One listener instance is reused by every PoiSearch created in searchPoi.
     */
    public PoiSearch.OnPoiSearchListener poiSearchListener;
    /**
     * City from the "cityName" parameter; every query is limited to it.
     */
    public String cityName;

    @Override
    public int getLayout() {
        return R.layout.activity_poi_search;
    }

    @Override
    public void initView() {
        super.initView();
        setPageTitle(R.string.poi_search_edit_hint);
        cityName = getStringParameter("cityName");

        searchEditText = (EditText) ViewUtils.findView(this, R.id.et_input);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Nulling query here makes any reply still in flight fail the equals check in
                    // onPoiSearched.
                    if (editable.length() == 0) {
                        //清空查询结果
                        query = null;
                        poiItems.clear();
                        adapter.setItems(poiItems);
                    } else {
                        //搜索查询内容
                        searchPoi(editable.toString(), cityName);
                    }
                }
            }

        });


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only action id 100 searches and hides the keyboard, and a hardware Enter (key
                // down, then key up) only on its down. The event is consumed either way, since
                // true is always returned.
                if (v.getImeActionId() == 100 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchPoi(ViewUtils.getText(searchEditText), cityName);
                    hideBorad();
                }
                return true;
            }
        });

        // Pull-to-refresh is off; the list changes only through searches.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state hides the keyboard.
                hideBorad();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        poiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Any other rCode, a null result or a result without a query is ignored and leaves
                // the list as it was.
                if (rCode == 1000) {
                    if (result != null && result.getQuery() != null) {  // 搜索poi的结果
                        // Example: typing "ab" fires queries for "a" and then "ab"; if the "a"
                        // reply arrives last, it no longer equals query and is skipped.
                        if (result.getQuery().equals(query)) {  // 是否是同一条
                            if (poiItems != null) poiItems.clear();

                            ((PoiResultAdapter) adapter).setSelectedPosition(-1);

                            // The old items were cleared and the selection reset to -1 first, so
                            // positions refer only to this result.
                            poiItems.addAll(result.getPois());
                            ((PoiResultAdapter) adapter).setKeyword(ViewUtils.getText(searchEditText));
                            adapter.refresh();
                        }
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        };
        // No load is needed before the first search, so the content view is shown directly.
        showOnlyView(v_content);
    }

    @Override
    public void initListView() {
        adapter = new PoiResultAdapter(mContext);
        adapter.setItems(poiItems);
    }

    /**
     * Creates a new query and PoiSearch on each call, asking for the first page of up to 50 items
     * sorted by distance and restricted to searchCity; results arrive later in poiSearchListener.
     */
    public void searchPoi(String searchContent, String searchCity) {
        // 搜索poi
        query = new PoiSearch.Query(searchContent, "", searchCity);
        query.setPageSize(50);  // 设置每页最多返回多少条poiitem
        query.setPageNum(0);  // 设置查询页码
        query.setDistanceSort(true);
        query.setCityLimit(true);   // 只限制在某个城市

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(poiSearchListener);  // 设置数据返回的监听器
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_change_up_in, R.anim.activity_change_up_out);
    }

    /**
     * Returns true on every call; the list is filled only by the search listener.
     */
    @Override
    public boolean isLoadBlocked() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如有头部，点击需要减去头部数目
        int headerViewSize = ((ListView) pullToRefreshView.getRefreshableView()).getHeaderViewsCount();
        // Example: with one header view, a tap at position 3 selects poiItems index 2.
        if (poiItems != null) {
            PoiItem poiItem = poiItems.get(position - headerViewSize);
            Intent intent = new Intent();
            intent.putExtra("lat", poiItem.getLatLonPoint().getLatitude());
            intent.putExtra("lng", poiItem.getLatLonPoint().getLongitude());
            intent.putExtra("shopName", poiItem.getTitle());
            intent.putExtra("poiItem", poiItem);
            // The exit uses the same transition as onBackPressed.
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.activity_change_up_in, R.anim.activity_change_up_out);
        }
    }
}
