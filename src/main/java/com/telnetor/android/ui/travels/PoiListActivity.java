/*
 * Lets the user pick a place (a shop) for a post by searching a paged server list, filtered by
 * keyword and an optional city and sent photo coordinates and the stored location. initView reads
 * the launch extras, builds two list footers and wires up the search box. Each new search or city
 * change resets paging and calls requestData: isLoadBlocked fills requestParams, and
 * onRequestSucceeded parses the reply into the adapter and picks a footer. A tapped row, or a
 * place coming back from the add-shop page, is returned as a result or forwarded, depending on
 * shopType. keyword, cityId, pageIndex and isPullDown carry state between these steps.
 */
package com.telnetor.android.ui.travels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.ui.poi.PoiAdapter;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 地址列表（搜索地址）
 */
public class PoiListActivity extends BaseListActivity<ShopEntity> {

    public LayoutInflater inflater;
    public TextView cityTextView;
    public ArrayList<ImageItem> images;
    public TextView cancelSearchView;
    public EditText searchEditText;
    /**
     * Read from the "type" extra, with -1 when it is absent. Types 1 and 2 carry the images
     * onward, types 1 and 2 (or isTravel) get an extra "no place" row, and type 3 only returns the
     * chosen shop.
     */
    public int shopType;
    /**
     * Sent to the add-shop page and replaced by the city picker's result.
     */
    public String cityType = "inland";
    /**
     * Empty means no city filter: no cityId request parameter is sent, and the add-shop page gets
     * the stored cityId instead.
     */
    public String cityId = "";
    public String cityName;
    public String orderNo;
    public String refType;
    /**
     * When true, the add-address link inside footerView8 is hidden.
     */
    public boolean addFlag = false;
    /**
     * Footer shown at the end of a finished result list, holding the add-address link;
     * noPoiFooterView takes its place when nothing real was found.
     */
    public View footerView8;
    public View addAddressView;
    public View noPoiFooterView;
    public String shop;
    /**
     * Photo coordinates from buildLatLngString, sent as latLngPairs; stays null when no images
     * were passed.
     */
    public String latLngPairs;
    public String source;
    public ImageView clearSearchView;
    public boolean hasReward;
    public String trace;

    /**
     * Raw list whose items are cast to String; each item becomes an indexed shopIdContained[i]
     * request parameter.
     */
    public ArrayList shopIds = new ArrayList();
    public ArrayList tags;
    public boolean isTravel = false;
    /**
     * Text of the last query issued, compared with the box so that a repeat search is skipped.
     */
    public String keyword = "";

    @Override
    public void initView() {
        super.initView();
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("images");
        shop = getStringParameter("shop");
        shopType = getIntParameter("type", -1);
        tags = getIntent().getStringArrayListExtra("tags");
        // This replaces the initial empty list and may be null when the extra is absent, which
        // isLoadBlocked checks for.
        shopIds = getIntent().getStringArrayListExtra("shopIds");
        orderNo = getStringParameter("orderNo");
        refType = getStringParameter("refType");
        source = getStringParameter("source");
        trace = getStringParameter("trace");
        this.addFlag = getBooleanParameter("addFlag", false);
        this.isTravel = getBooleanParameter("isTravel", false);
        hasReward = getBooleanParameter("hasReward",false);

        // Also the step by which pageIndex grows for each further page.
        pageSize = 20;
        inflater = LayoutInflater.from(mContext);
        footerView8 = inflater.inflate(R.layout.layout_list_address, null);
        // Inflating against a throwaway FrameLayout without attaching lets the footer's root keep
        // its layout parameters.
        noPoiFooterView = inflater.inflate(R.layout.layout_list_nopoi_address, new FrameLayout(mContext), false);
        addAddressView = ViewUtils.findChildView(footerView8, R.id.tv_add_address);
        addAddressView.setOnClickListener(this);
        if (addFlag == true) {
            addAddressView.setVisibility(View.GONE);
        }
        ViewUtils.findChildView(noPoiFooterView, R.id.tv_no_result_search).setOnClickListener(this);
        cityTextView = (TextView) ViewUtils.findView(this, R.id.tv_city);
        cancelSearchView = (TextView) ViewUtils.findView(this, R.id.tv_cancel);
        cancelSearchView.setOnClickListener(this);
        cityTextView.setOnClickListener(this);
        searchEditText = (EditText) ViewUtils.findView(this, R.id.et_search);

        // The stored city name is kept, but the label always starts as 全部, and no cityId filter
        // applies until a city is chosen.
        cityName = PrefsUtils.getString(mContext, "cityName", "全部", null);
        cityTextView.setText("全部");
        clearSearchView = (ImageView) ViewUtils.findView(this, R.id.clear_search_iv);
        clearSearchView.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // UNSPECIFIED is accepted too, so an Enter key that sends no search action still
                // runs the query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    updateBackButtonVisibility();
                    // Reloads only when the box text differs from keyword.
                    onKeywordChanged();
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsTracker.getInstance().onEvent("ugc_release_poi_chosearch_click");
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box holds text.
                if (!TextUtils.isEmpty(s)) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.clearFocus();

        // Without images, latLngPairs stays null and is never sent.
        if (images != null) {
            latLngPairs = buildLatLngString(images);
        }
        AnalyticsTracker.getInstance().onEvent("ugc_release_poi_cho_pv");
    }

    /**
     * 构建经纬度参数
     */
    public final String buildLatLngString(ArrayList<ImageItem> list) {
        // Only images with a non-zero latitude are written; longitude is not checked. For example,
        // (31.2, 121.4) and (30.1, 120.2) give "31.2,121.4;30.1,120.2". A ";" goes only between
        // written pairs.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ImageItem imageItem = list.get(i);
            float lat = imageItem.latitude;
            if (lat != 0) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append(lat);
                sb.append(",");
                sb.append(imageItem.longitude);
            }
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {// 修改城市
                cityId = data.getStringExtra("cityId");
                cityName = data.getStringExtra("cityName");
                cityType = data.getStringExtra("cityType");
                // Resetting these makes requestData fetch page one from start 0 and replace the
                // list rather than append to it.
                isFirstLoad = true;
                isPullDown = false;
                adapter.clear();
                cityTextView.setText(cityName);
                requestData();
            }
            if (requestCode == 21) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The shop created on the add-shop page is passed on just like a tapped row.
                ShopEntity shopEntity = data.getParcelableExtra("shop");
                bundle.putParcelable("shop", shopEntity);
                // Types 1 and 2 also pass the images and type. Type 2 returns them to the caller,
                // and type 1 opens the addPlace link with the order details. Other types return
                // only the shop.
                if (shopType == 1 || shopType == 2) {
                    bundle.putSerializable("images", images);
                    bundle.putInt("type", shopType);
                    intent.setData(Uri.parse("telnetor://addPlace"));
                    intent.putExtra("hasReward",hasReward);
                    intent.putExtra("trace",trace);
                    intent.putExtras(bundle);
                    if (shopType == 2) {
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(orderNo))
                            intent.putExtra("orderNo", orderNo);
                        if (!TextUtils.isEmpty(refType))
                            intent.putExtra("refType", refType);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }


    /**
     * Parses the reply and then fills or extends the adapter; it always ends the pull-to-refresh
     * spinner first.
     */
    @Override
    public void onRequestSucceeded(String response) {
        super.onRequestSucceeded(response);
        ResponseEntity<UserCollections<ShopEntity>> response1 = (ResponseEntity<UserCollections<ShopEntity>>) gson.fromJson(response,
                new TypeToken<ResponseEntity<UserCollections<ShopEntity>>>() {
                }.getType());
        showOnlyView(v_content);
        pullToRefreshView.onRefreshComplete();

        // A reply whose code is not 200 shows its message and the failure view. A null parse is
        // checked second and goes to the failure view with no message.
        if (response1 != null && response1.code != 200) {
            ToastUtils.show("" + response1.message);
            showOnlyView(v_loadfailed);
            return;
        }
        if (response1 == null) {
            showOnlyView(v_loadfailed);
            return;
        }
        UserCollections<ShopEntity> userCollections = response1.data;
        if (userCollections != null) {
            ArrayList<ShopEntity> data = userCollections.result;
            if (data != null) {
                // isPullDown false means a first page, which replaces the list; otherwise the page
                // is appended.
                if (!(isPullDown)) {
                    // The made-up noPoi row is inserted at index 0, so it always comes first on a
                    // new list.
                    if (shopType == 1 || isTravel) {
                        ShopEntity entity = new ShopEntity();
                        entity.title = "不显示地点";
                        entity.type = "noPoi";
                        userCollections.result.add(0, entity);
                    }
                    adapter.setData(userCollections.result);
                } else {
                    adapter.appendData(data);
                    if (userCollections.result.size() == 0) {
                        // An empty appended page posts message 1 at once to handler, which tells
                        // the user there is no more data.
                        handler.sendEmptyMessageDelayed(1, 0);
                    }
                }
            }
            // Assigns hasMore and tests it in one step. When more pages exist, both pull
            // directions are allowed and both footers are removed, each only while it is attached.
            if (hasMore = userCollections.hasNext) {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

                if (footerView8.getParent() != null) {
                    pullToRefreshView.getRefreshableView().removeFooterView(footerView8);
                }

                if (noPoiFooterView.getParent() != null) {
                    pullToRefreshView.getRefreshableView().removeFooterView(noPoiFooterView);
                }

            } else {
                if (footerView8.getParent() != null) {
                    pullToRefreshView.getRefreshableView().removeFooterView(footerView8);
                }

                if (noPoiFooterView.getParent() != null) {
                    pullToRefreshView.getRefreshableView().removeFooterView(noPoiFooterView);
                }

                // On the last page only pull-down refresh stays, and exactly one footer is added.
                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // no real place is listed (only the "no place" entry, where there is one), so
                // offer the no-result footer
                if (adapter.getCount() == ((shopType == 1 || isTravel) ? 1 : 0)) {
                    // For example, type 1 with no matches holds only the noPoi row, a count of 1,
                    // so this branch runs; type 3 needs a count of 0.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("title", keyword);
                    AnalyticsTracker.getInstance().onEventWithParams("ugc_release_poi_chonores_pv", map);
                    // Footers are added as rows that cannot be selected, so only their own click
                    // listeners react.
                    pullToRefreshView.getRefreshableView().addFooterView(noPoiFooterView, null, false);
                } else {
                    pullToRefreshView.getRefreshableView().addFooterView(footerView8, null, false);
                }
            }
        }
    }

    /**
     * Any request failure switches to the failure view.
     */
    @Override
    public void onRequestFailed(int statusCode, String error) {
        super.onRequestFailed(statusCode, error);
        showOnlyView(v_loadfailed);
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_city:

                // The picked city comes back to onActivityResult under request code 4.
                Intent cityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
                cityIntent.putExtra("source", "search_shop");
                startActivityForResult(cityIntent, 4);
                break;
            case R.id.clear_search_iv:
                searchEditText.setText("");
                break;
            case R.id.tv_cancel:// 取消搜索
            {
                // Resets the keyword and the city filter to their defaults and reloads from start
                // 0. Because isPullDown is false, the new first page replaces the list through
                // setData.
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", keyword);
                AnalyticsTracker.getInstance().onEventWithParams("ugc_release_poi_chonoresca_click", map);

                searchEditText.setText("");
                cityId = "";
                cityName = PrefsUtils.getString(mContext, "cityName", "全部", null);
                keyword = "";
                updateBackButtonVisibility();
                cityTextView.setText("全部");
                isPullDown = false;
                showOnlyView(v_loading);
                requestData();
                hideBorad();
            }
            break;
            case R.id.retry_load:// 重新加载
            {
                // Restarts the search from page one with the current keyword and city.
                showOnlyView(v_loading);
                isPullDown = false;
                requestData();
            }
            break;
            case R.id.back: //返回
                AnalyticsTracker.getInstance().onEvent("ugc_release_poi_choback_click");
                break;
            case R.id.tv_no_result_search: //无地点（插旗）
            {
                // Both footer links open the add-shop page with the typed keyword as the shop
                // name.
                openAddShopPage();

                HashMap<String, Object> map = new HashMap<>();
                map.put("title", keyword);
                AnalyticsTracker.getInstance().onEventWithParams("ugc_release_poi_chonores_newadress_click", map);
            }
            break;
            case R.id.tv_add_address://新增地点
            {
                openAddShopPage();
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", keyword);
                AnalyticsTracker.getInstance().onEventWithParams("ugc_release_poi_chonores_newadress_click", map);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Fills in the add-shop page with the keyword, city and type. Its reply comes back to
     * onActivityResult under request code 21.
     */
    public final void openAddShopPage() {
        Intent intent = new Intent();
        intent.putExtra("shopName", keyword);
        intent.putExtra("cityType", cityType);
        intent.putExtra("type", shopType);

        if (!TextUtils.isEmpty(cityId)) {
            intent.putExtra("cityId", cityId);
        } else {
            intent.putExtra("cityId", PrefsUtils.getString(mContext, "cityId", "", null));
        }

        // The 全部 label is not a real city, so no cityName is passed for it.
        if (!TextUtils.isEmpty(cityName) && !TextUtils.equals("全部", cityName)) {
            intent.putExtra("cityName", cityName);
        }

        Bundle bundle = new Bundle();
        // Images go along only for types 1 and 2, matching the forwarding in onActivityResult.
        if (shopType == 1 || shopType == 2) {
            bundle.putSerializable("images", images);
        }
        intent.putExtras(bundle);
        goActionPage("telnetor://add_shop", intent, 21);
    }

    @Override
    public void initListView() {
        adapter = new PoiAdapter(this);
    }

    @Override
    public void prepareRequestParams() {
        listUrl = AppConfig.SEARCH_SHOP_URL;
    }

    /**
     * Builds a fresh requestParams map for the next request and always returns false. With
     * pageSize 20, a first load sends start 0, and two further loads send 20 and then 40.
     */
    @Override
    public boolean isLoadBlocked() {
        prepareRequestParams();
        requestParams = new HashMap<>();

        if (isPullDown)
            pageIndex += pageSize;
        else {
            // A first-page load detaches the add-address footer before new results arrive.
            pullToRefreshView.getRefreshableView().removeFooterView(footerView8);
            pageIndex = 0;
        }
        requestParams.put("keyword", keyword);
        if (!TextUtils.isEmpty(cityId))
            requestParams.put("cityId", cityId);
        requestParams.put("start", pageIndex + "");
        requestParams.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(latLngPairs)) {
            requestParams.put("latLngPairs", latLngPairs);
        }
        if (!TextUtils.isEmpty(source)) {
            requestParams.put("source", source);
        }
        // shopIds is null when the extra was missing.
        if (shopIds != null) {
            int len = shopIds.size();
            for (int i = 0; i < len; i++) {
                requestParams.put("shopIdContained[" + i + "]", (String) shopIds.get(i));
            }
        }
        // The stored lat and lng strings are sent only when present.
        String lat = PrefsUtils.getString(mContext,"lat", "", null);
        if (!TextUtils.isEmpty(lat)) {
            requestParams.put("lat", "" + lat);
        }

        String lng = PrefsUtils.getString(mContext,"lng", "", null);
        if (!TextUtils.isEmpty(lng)) {
            requestParams.put("lng", "" + lng);
        }

        return false;
    }

    /**
     * Handles the no-more-data message from onRequestSucceeded. It ignores msg.what and turns off
     * pull-up loading.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.show("没有更多数据");
            pullToRefreshView.onRefreshComplete();
            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_search_shop;
    }

    /**
     * Subtracts the list's header count to turn the row position into an adapter index before
     * reading the shop.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = pullToRefreshView.getRefreshableView().getHeaderViewsCount();
        Intent intent = new Intent();
        ShopEntity shopEntity = adapter.getItem(position - headerCount);
        intent.putExtra("shop", shopEntity);

        // Only the analytics differ here: position 1 gets its own event, and other rows log the
        // shop id, address, title and a visited flag (1 for visited, 2 for not).
        if (adapter.getCount() > 1) {
            if (position == 1) {
                AnalyticsTracker.getInstance().onEvent("ugc_release_poi_chonoadress_click");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("shop_id", shopEntity.id);
                map.put("address", shopEntity.address);
                map.put("shop_name", shopEntity.title);
                map.put("type", shopEntity.visited ? 1 : 2);
                AnalyticsTracker.getInstance().onEventWithParams("ugc_release_poi_cho_click", map);
            }
        } else {
            if (position == 1) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", keyword);
                AnalyticsTracker.getInstance().onEventWithParams("ugc_release_poi_chonores_noadress_click", map);
            }
        }

        // Type 3 returns only the shop. Types 1 and 2 add images, type and tags, and type 1 also
        // adds the order details and reward flag. Any other type finishes with no result set.
        if (shopType == 3)
            setResult(RESULT_OK, intent);
        else if (shopType == 1 || shopType == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("images", images);
            bundle.putInt("type", shopType);
            if (tags != null)
                intent.putStringArrayListExtra("tags", tags);
            bundle.putParcelable("shop", shopEntity);
            intent.putExtras(bundle);
            if (shopType == 2) {
                setResult(RESULT_OK, intent);
                finish();
                // Returns early because finish has already been called.
                return;
            } else {
                if (!TextUtils.isEmpty(orderNo))
                    intent.putExtra("orderNo", orderNo);
                if (!TextUtils.isEmpty(refType))
                    intent.putExtra("refType", refType);
                intent.putExtra("hasReward",hasReward);
                setResult(RESULT_OK, intent);
            }
        }
        finish();

    }

    /**
     * Starts a new search only when the box text differs from keyword. It clears the list and
     * resets paging so that requestData fetches from start 0.
     */
    public final void onKeywordChanged() {
        if (!TextUtils.equals(ViewUtils.getText(searchEditText), keyword)) {
            keyword = ViewUtils.getText(searchEditText);
            adapter.clear();
            isPullDown = false;
            isFirstLoad = true;
            hideBorad();
            pullToRefreshView.getRefreshableView().removeFooterView(footerView8);
            requestData();
        }
    }

    /**
     * An empty box shows the back button; any text swaps it for the city label and the cancel
     * button.
     */
    public final void updateBackButtonVisibility() {
        if (TextUtils.isEmpty(ViewUtils.getText(searchEditText))) {
            back.setVisibility(View.VISIBLE);
            cityTextView.setVisibility(View.GONE);
            cancelSearchView.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.GONE);
            cityTextView.setVisibility(View.VISIBLE);
            cancelSearchView.setVisibility(View.VISIBLE);
        }
    }
}
