/*
 * Walks the user through picking an address one level at a time from lists the server returns.
 * Each tap records the item's id and name for its level and appends the name to the address label.
 * If the item names a next level, the list is requested again with that level and the tapped
 * value. Otherwise the activity finishes with every recorded id and name, the final item's
 * coordinates and the joined address text. The selection fields are shared state between the click
 * handler, the request builder and the result.
 */
package com.telnetor.android.ui.poi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.poi.bean.AddBean;
import com.telnetor.android.ui.poi.bean.AddCityBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

/**
 *选择地址列表界面
 */
public class AddCityListActivity extends BaseListActivity<AddCityBean> {

    /**
     * type and lastSelectedValue drive the next request; both start empty, so the first load sends
     * neither.
     */
    public String type = "";
    /**
     * Read from the launching intent in initView and sent only when true.
     */
    public boolean shopping = false;
    public String lastSelectedValue = "";
    /**
     * Filled by recordSelection as levels are picked; a level never picked is returned as an empty
     * string.
     */
    public String provinceId = "";
    public String provinceName = "";
    public String cityId = "";
    public String cityName = "";
    public String regionId = "";
    public String regionName = "";
    public String districtId = "";
    public String districtName = "";

    /**
     * 当前选好的位置
     */
    public TextView addressText;

    /**
     * Made visible once the first item with a next level is tapped.
     */
    public RelativeLayout pickerLayout;

    @Override
    public void onRequestFailed(int requestCode, String msg) {
        super.onRequestFailed(requestCode, msg);
        // Shows the failed view, whose retry_load button leads to clickView.
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onRequestSucceeded(String result) {
        super.onRequestSucceeded(result);
        ResponseEntity entity = (ResponseEntity) gson.fromJson(result, new TypeToken<ResponseEntity<AddBean>>() {
        }.getType());
        // Ends the refresh before the code check, so the indicator stops on failure too.
        pullToRefreshView.onRefreshComplete();
        // A null parse or any code other than 200 shows the message, if there is one, and the
        // failed view.
        if(null==entity || entity.code!= 200){
            if (null != entity) {
                ToastUtils.show(""+entity.message);
            }
            showOnlyView(v_loadfailed);
            return;
        }
        AddBean item = (AddBean) entity.data;
        if (item != null) {
            showOnlyView(v_content);
            if (null != item.suggestEntityListList && !item.suggestEntityListList.isEmpty()) {
                adapter.setData(item.suggestEntityListList);
            } else {
                // An empty list still replaces the previous level's rows; a null data object
                // leaves the view as it was.
                adapter.setData(new ArrayList<>());
            }
        }
    }

    @Override
    public boolean isLoadBlocked() {
        // Sets listUrl, then builds a fresh map from the current fields on every load; returning
        // false means loading is never blocked.
        prepareRequestParams();
        requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {//当前的类型
            requestParams.put("type", type);
        }

        if (!TextUtils.isEmpty(lastSelectedValue)) {//上次选择值
            requestParams.put("lastSelectedValue", lastSelectedValue);
        }

        if (shopping) {//是否为购物
            requestParams.put("shopping", "" + shopping);
        }
        return false;
    }

    @Override
    public void prepareRequestParams() {
        // Every level uses this same endpoint; the type parameter tells the levels apart.
        listUrl = "poi/possuggest.html";
    }


    /**
     * 保存已选地区的id和名称
     */
    public final void recordSelection(AddCityBean bean) {
        // A currentType outside these four cases records nothing.
        switch (bean.currentType) {
            case "province":
                provinceId = bean.value;
                provinceName = bean.name;
                break;
            case "city":
                cityId = bean.value;
                cityName = bean.name;
                break;
            case "district":
                districtId = bean.value;
                districtName = bean.name;
                break;
            case "region":
                regionId = bean.value;
                regionName = bean.name;
                break;
            default:
                break;
        }
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        int id = v.getId();
        // Retrying reuses the current type and lastSelectedValue, so it reloads the level that
        // failed.
        if (id == R.id.retry_load) {
            showOnlyView(v_loading);
            requestData();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setPageTitle("\u9009\u62e9\u5730\u5740");
        shopping = getBooleanParameter("shopping", false);
        addressText = (TextView) ViewUtils.findView(this, R.id.add_current_address);
        pickerLayout = (RelativeLayout) ViewUtils.findView(this, R.id.picker_content);
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);//不支持下拉刷新
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so with one header a tap at position 3 maps to adapter
        // item 2.
        int headerT = pullToRefreshView.getRefreshableView().getHeaderViewsCount();
        position = position - headerT;
        AddCityBean  bean = adapter.getItem(position);
        if (null != bean) {
            recordSelection(bean);
            // Avoids a leading space: the first pick gives "A", the next "A B".
            if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
                addressText.setText(addressText.getText().toString().trim() + bean.name);
            } else {
                addressText.setText(addressText.getText().toString().trim() + " " + bean.name);
            }

            // The tapped value becomes the parent for the next level's request.
            if (!TextUtils.isEmpty(bean.nextType)) {//请求下一级地址
                type = bean.nextType;
                lastSelectedValue = bean.value;

                pickerLayout.setVisibility(View.VISIBLE);
                showOnlyView(v_loading);
                requestData();
            } else {//没有下个地址说明选择完了
                Intent intent = new Intent();
                intent.putExtra("lat", bean.lat);
                intent.putExtra("lng", bean.lng);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtId", districtId);
                intent.putExtra("districtName", districtName);
                intent.putExtra("regionId", regionId);
                intent.putExtra("regionName", regionName);

                // Spaces added between picks are removed, so "A B C" is returned as "ABC".
                intent.putExtra("citys", addressText.getText().toString().trim().replaceAll(" ", ""));

                // lat and lng come only from the final tapped item, not from the higher levels.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }


    @Override
    public void initListView() {
        // Only creates the adapter; rows are filled later by adapter.setData in
        // onRequestSucceeded.
        adapter = new CityAdapter(mContext);
    }


    public class CityAdapter extends BaseItemAdapter {
        public CityAdapter(Context context) {
            super(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and reused; the holder cached in the tag skips repeated
                // view lookups.
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.poi_add_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddCityBean bean = (AddCityBean) getItem(position);

            holder.nameText.setText(bean.name + "");

            return convertView;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_city;
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    public static class ViewHolder {

        public TextView nameText;

        public ViewHolder(View v) {
            nameText = (TextView) ViewUtils.findChild(v, R.id.add_name);
        }
    }

}
