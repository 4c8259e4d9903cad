/*
 * Lists the cities of one province or country and returns the tapped city to the calling activity.
 * An inland province carries its cities inside the parcelable, so the list is filled at once; in
 * every other case the country's cities are fetched from the city service. Tapping a city name
 * finishes the activity with that city under "city" and the type under "type". The search box
 * opens the search page with request code 81; a city chosen there is saved to preferences and
 * broadcast when it differs from the stored city.
 */
package com.telnetor.android.ui.city.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.CityService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.city.model.ItemsEntity;
import com.telnetor.android.widget.SearchView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.store.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CityDetailFragment extends BaseFragment {

    @APIService
    CityService cityService;
    /**
     * Compared with "inland" in initView and copied into the result bundle when a city is tapped.
     */
    public String type;
    /**
     * A value of "sale" hides the search box.
     */
    public String source;
    public ListView listView;
    public RelativeLayout backLayout;
    public CityListAdapter cityAdapter;
    public ItemsEntity provinceEntity;
    public ItemsDetailEntity countryEntity;
    public SearchView searchView;
    public TextView titleView;

    @Override
    public int getLayout() {
        return 2131493092;
    }

    @Override
    public void initView(View view) {
        // All four values come from the bundle CityDetailActivity builds under the same keys.
        this.provinceEntity = getArguments().getParcelable("province");
        this.countryEntity = getArguments().getParcelable("country");
        this.type = getArguments().getString("type");
        this.source = getArguments().getString("source");
        listView = (ListView) ViewUtils.findChildView(view, 2131298962);
        backLayout = (RelativeLayout) ViewUtils.findChildView(view, 2131299937);
        searchView = (SearchView) ViewUtils.findChildView(view, 2131298252);
        titleView = (TextView) ViewUtils.findChildView(view, 2131299938);
        if (TextUtils.equals(source, "sale")) {
            searchView.setVisibility(View.GONE);
        }
        // The listener is set even when the box is hidden; with focus disabled, a tap goes to
        // clickView and opens the search page.
        searchView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchView.setFocusable(false);
        cityAdapter = new CityListAdapter(mContext);
        // Both conditions are required: only an inland type with a province shows the embedded
        // items without a request, and every other case takes the country branch and loads over
        // the network.
        if (TextUtils.equals("inland", type) && provinceEntity != null) {
            titleView.setText(provinceEntity.province);
            cityAdapter.addItems(provinceEntity.items);
            listView.setAdapter(cityAdapter);
        } else {
            titleView.setText(countryEntity.countryName);
            loadCityList(countryEntity);
        }
        // Runs in both branches, so the content view shows at once even while a country list is
        // still loading.
        showOnlyView(v_content);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // The back view and the back layout both close the page with the same transition.
            case R.id.back:
                mContext.finish();
                mContext.overridePendingTransition(2130772042, 2130772043);
                break;
            // City rows: bindItem puts the ItemsDetailEntity in the name view's tag, and it is
            // returned to the caller along with type.
            case 2131297120:
                ItemsDetailEntity cityEntity = (ItemsDetailEntity) v.getTag();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putParcelable("city", cityEntity);
                intent.putExtras(bundle);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
                mContext.overridePendingTransition(2130772042, 2130772043);
                break;
            case 2131299937:
                mContext.finish();
                mContext.overridePendingTransition(2130772042, 2130772043);
                break;
            case 2131298252:
                goActionPage("telnetor://city_search", 81);
                mContext.overridePendingTransition(2130772042, 2130772043);
                break;
            // Retry shows the loading view and repeats the country fetch with the same entity.
            case R.id.retryLoad:
                showOnlyView(v_loading);
                loadCityList(countryEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Returns without a request for a null entity, and leaves countryId out of the params when it
     * is empty. On success the adapter is emptied before the new list is added, so a retry
     * replaces the rows instead of appending; a null list keeps the current rows.
     */
    public final void loadCityList(ItemsDetailEntity csc) {
        if (csc == null)
            return;
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(csc.countryId))
            params.put("countryId", csc.countryId);
        HttpUtil.request(this, cityService.cityV3Citylist(params), new HttpResponse<ArrayList<ItemsDetailEntity>>() {
            @Override
            public void onFailure(HttpCode code) {

            }

            @Override
            public void onSuccess(ArrayList<ItemsDetailEntity> data) {
                // Switches to the content view before the null check, so a retry's loading view is
                // cleared even when data is null.
                showContentView(CityDetailFragment.this, getContentView(CityDetailFragment.this));
                if (data != null) {
                    cityAdapter.clearItems();
                    cityAdapter.addItems(data);
                    listView.setAdapter(cityAdapter);
                }
            }
        });
    }

    public class CityListAdapter extends BaseItemAdapter {

        public CityListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CityViewHolder holder = null;
            // A newly inflated row stores its holder in the view tag, and a recycled row reads the
            // holder back instead of looking up its child again.
            if (view == null) {
                view = inflater.inflate(2131493091, null);
                holder = new CityViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (CityViewHolder) view.getTag();
            }
            ItemsDetailEntity item = (ItemsDetailEntity) getItem(position);
            bindItem(holder, item);
            return view;
        }

        /**
         * The name view's tag carries the entity and this fragment is its click listener, which is
         * how clickView's city case gets the tapped city.
         */
        public final void bindItem(CityViewHolder holder, ItemsDetailEntity item) {
            holder.nameView.setText(item.cname);
            holder.nameView.setTag(item);
            holder.nameView.setOnClickListener(CityDetailFragment.this);
        }

        public class CityViewHolder {
            public TextView nameView;

            public CityViewHolder(View view) {
                nameView = (TextView) ViewUtils.findChildView(view, 2131297120);
            }
        }

    }

    /**
     * Static accessor for v_content, used with showContentView by the network callback.
     */
    public static View getContentView(CityDetailFragment fragment) {
        return fragment.v_content;
    }

    public static void showContentView(CityDetailFragment fragment, View contentView) {
        fragment.showOnlyView(contentView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the search page started with request code 81. Only a city whose id differs from
        // the stored cityId is written to preferences as cityId and cityName, broadcast as
        // com.telnetor.change.city and passed on as this activity's result. Whenever data is
        // present the activity finishes, even if the city is unchanged or missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 81) {
            if (data != null) {
                String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
                ItemsDetailEntity cityEntity = data.getParcelableExtra("city");
                if (cityEntity != null)
                    if (!TextUtils.equals(cityId, cityEntity.cid)) {
                        PrefsUtils.putString(mContext, "cityId", cityEntity.cid, null);
                        PrefsUtils.putString(mContext, "cityName", cityEntity.cname, null);
                        mContext.sendBroadcast(new Intent(
                                "com.telnetor.change.city"));
                        mContext.setResult(Activity.RESULT_OK, data);
                    }
                mContext.finish();
            }
        }
    }

}
