/*
 * Lets the user pick an address by stepping down through levels of places loaded from the server.
 * Each tap does three things: recordRegion stores the tapped item's id and name for its level, the
 * name is appended to the header text, and then the screen either moves to the next level or
 * finishes. If the item names a next level, its nextType and value become the type and lastValue
 * that initViews puts into the request parameters, and the list is loaded again. If it names no
 * next level, the stored ids, names, coordinates and joined names go back in a RESULT_OK intent.
 */
package com.telnetor.android.biz.poi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.poi.bean.AddBean;
import com.telnetor.android.biz.poi.bean.AddCityBean;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCityListActivity extends BaseListActivity<AddCityBean> {

    private RelativeLayout cityLayout;
    ArrayList<String> history = new ArrayList<>();
    private TextView cityTextView;

    /**
     * Both start empty, so the first request sends neither parameter; onItemClick overwrites them
     * before each deeper load.
     */
    private String type = "";
    private String lastValue = "";


    /**
     * One id/name pair per level, filled by recordRegion and returned at the end; a level the user
     * never passed through is returned as an empty string.
     */
    private String provinceId = "";
    private String provinceName = "";


    private String cityId = "";
    private String cityName = "";


    private String regionId = "";
    private String regionName = "";

    private String districtId = "";
    private String districtName = "";

    @Override
    public int getLayoutId() {
        return R.layout.add_shop_list_city_layout;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        showStateView(failedLayout);
    }

    @Override
    protected void onResponseString(String s) {
        super.onResponseString(s);
        ResponseEntity<AddBean> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<AddBean>>() {
        }.getType());
        // Called before the branch so both the failure path and the success path stop the refresh
        // indicator.
        listView.onRefreshComplete();
        if (responseEntity == null || responseEntity.code != 200) {
            if (responseEntity != null) {
                ViewUtils.showToast(activity, responseEntity.message + "");
            }
            showStateView(failedLayout);
        } else {
            AddBean addBean = responseEntity.data;
            showStateView(contentView);
            if (addBean != null && addBean.suggestEntityListList != null && !addBean.suggestEntityListList.isEmpty()) {
                adapter.setItems(addBean.suggestEntityListList);
            }
        }
    }


    @Override
    public void setupContent() {
        super.setupContent();
        setTitle2("选择地址");

        cityTextView = (TextView) ViewUtils.findViewInActivity(this, R.id.shopCity);

        cityLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.shopCityLayout);

        // Pull-to-refresh is off; new data loads only through item taps.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void init() {
        adapter = new AddCityAdapter(activity);
    }

    @Override
    public boolean initViews() {

        url = ApiEndpoints.possuggestPath;
        paramMap = new HashMap<>();

        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }

        if (!TextUtils.isEmpty(lastValue)) {
            paramMap.put("lastSelectedValue", lastValue);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int count = listView.getRefreshableView().getHeaderViewsCount();
        AddCityBean addCityBean = adapter.getItem(position - count);
        if (addCityBean != null) {
            recordRegion(addCityBean);
            // Only the first name is added with no leading space; later names are joined with one
            // space, so "A" becomes "A B".
            if (TextUtils.isEmpty(cityTextView.getText().toString().trim())) {
                cityTextView.setText(cityTextView.getText().toString().trim() + addCityBean.name);
            } else {
                cityTextView.setText(cityTextView.getText().toString().trim() + " " + addCityBean.name);
            }

            // A non-empty nextType means another level exists. The item's value becomes the parent
            // key for the next request, and the loading view covers the list until the response
            // arrives.
            if (!TextUtils.isEmpty(addCityBean.nextType)) {
                type = addCityBean.nextType;
                lastValue = addCityBean.value;
                cityLayout.setVisibility(View.VISIBLE);
                showStateView(loadingLayout);
                loadPage();
            } else {
                Intent intent = new Intent();
                intent.putExtra("lat", addCityBean.lat);
                intent.putExtra("lng", addCityBean.lng);

                intent.putExtra("provinceId", provinceId);
                intent.putExtra("provinceName", provinceName);

                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityName);

                intent.putExtra("districtId", districtId);
                intent.putExtra("districtName", districtName);

                intent.putExtra("regionId", regionId);
                intent.putExtra("regionName", regionName);

                //所有地址名称串组装
                intent.putExtra("citys", cityTextView.getText().toString().trim().replaceAll(" ", ""));
                // -1 is Activity.RESULT_OK. The caller reads this intent when its request
                // finishes.
                setResult(-1, intent);
                finish();
            }

        }
    }

    /**
     * Files the item under its level by currentType; any other type leaves every stored pair
     * unchanged.
     */
    private void recordRegion(AddCityBean addCityBean) {
        switch (addCityBean.currentType) {
            case "province":
                provinceId = addCityBean.value;
                provinceName = addCityBean.name;
                break;
            case "city":
                cityId = addCityBean.value;
                cityName = addCityBean.name;
                break;
            case "district":
                districtId = addCityBean.value;
                districtName = addCityBean.name;
                break;
            case "region":
                regionId = addCityBean.value;
                regionName = addCityBean.name;
                break;
            default:
                break;
        }
    }

    /**
     * Caches the text view of a recycled row so getView does not look it up again.
     */
    private static class CityItemViewHolder {

        TextView wordText;

        public CityItemViewHolder(View convertView) {
            wordText = (TextView) ViewUtils.findViewInView(convertView, R.id.word_text);
        }
    }

    private class AddCityAdapter extends ListAdapter<AddCityBean> {

        public AddCityAdapter(Context context) {
            super(context);
            Logger.info("======context===" + context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CityItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_word_list_item_layout, null);
                holder = new CityItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CityItemViewHolder) convertView.getTag();
            }

            final AddCityBean addCityBean = getItem(position);
            // Appending "" makes a null name show as the text "null" instead of failing.
            holder.wordText.setText(addCityBean.name + "");
            return convertView;
        }
    }

    /**
     * Any message shows the content view and ends the refresh indicator.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showStateView(contentView);
            listView.onRefreshComplete();
        }
    };

}
