/*
 * Loads the city list from CityService once, on the first onStart after initView has found the
 * ListView, then builds a header (current location, hot cities) and rows below it. The type field
 * picks the branch in both the header and the adapter: exactly "inland" gives province rows and
 * inland hot cities, and any other value gives continent rows, each with its own country children,
 * plus foreign hot cities. Tapping the location city returns it straight to the calling Activity
 * through setResult and finish. Tapping a province or country opens the city detail page for a
 * result, and the city chosen there is passed back the same way.
 */
package com.telnetor.android.ui.city.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.CityService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.city.model.CityEntity;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.city.model.ItemsEntity;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitylistFragment2 extends BaseFragment {

	/**
	 * loadCityList calls itemCitylist on this service to build the request that HttpUtil runs.
	 */
	@APIService
	CityService cityService;
	public int pageIndex = 0;

	/**
	 * Set from the "cityType" argument in initView; Bundle.getInt gives 0 when the key is absent,
	 * so a missing argument is still sent as "0".
	 */
	public int cityType;
	public String type = "inland"; // 国内国外
	public ListView listView;
	public CityListAdapter adapter;
	/**
	 * Inflated in addHeader and read by setupLocation and setupHotCities, so those two must run
	 * after the inflation.
	 */
	public View headerView;
	public ArrayList cities = new ArrayList();
	public String source;

	/**
	 * The map carries "cityType" only when it is above -1, e.g. cityType 3 gives {"cityType":"3"}
	 * and -1 gives an empty map.
	 */
	public final void loadCityList() {
		pageIndex++;
		HashMap<String, String> params = new HashMap<String, String>();
		if (cityType > -1) {
			params.put("cityType", cityType + "");
		}
		HttpUtil.request(this, cityService.itemCitylist(params), new HttpResponse() {
			// A null entity leaves the content view showing without header or adapter. Otherwise
			// the header is added before the new adapter is set, and the rows come from
			// entity.inland.items, or an empty list when there is no inland block, so the header
			// still shows.
			public void onCityLoaded(CityEntity entity) {
				showOnlyView(v_content);
				if (entity != null) {
					addHeader(entity);

					adapter = new CityListAdapter(mContext);
					if (entity.inland != null) {
						adapter.setData(entity.inland.items);
					} else {
						adapter.setData(new ArrayList<ItemsEntity>());
					}
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(HttpCode code) {
			}

			@Override
			public void onSuccess(Object arg0) {
				onCityLoaded((CityEntity) arg0);

			}
		});
	}

	public class CityListAdapter extends BaseItemAdapter {

		public CityListAdapter(Context context) {
			super(context);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflation and view lookups happen only for a new row; a recycled row reuses the
			// holder kept in its tag.
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.citylist_item2, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			bindItem(itemHolder, (ItemsEntity) getItem(position));
			return convertView;
		}

		/**
		 * Both branches set the visibility of both containers, because a recycled row may still
		 * show the other variant. The continent branch empties countryContainer first, so a
		 * recycled row does not keep the previous continent's countries.
		 */
		public final void bindItem(ItemHolder itemHolder, final ItemsEntity entity) {
			if (TextUtils.equals(CitylistFragment2.this.type, "inland")) {
				itemHolder.continentContainer.setVisibility(View.GONE);
				itemHolder.provinceContainer.setVisibility(View.VISIBLE);
				itemHolder.provinceText.setText(entity.province);
				itemHolder.provinceContainer.setTag(entity);
				itemHolder.provinceContainer.setOnClickListener(CitylistFragment2.this);

			} else {
				itemHolder.provinceContainer.setVisibility(View.GONE);
				itemHolder.continentContainer.setVisibility(View.VISIBLE);
				itemHolder.continentText.setText(entity.continentName);

				List<ItemsDetailEntity> countries = entity.items;
				itemHolder.countryContainer.removeAllViews();
				if (countries != null) {
					int size = countries.size();
					for (int i = 0; i < size; i++) {
						View childView = mInflater.inflate(R.layout.citylist_item2_child, null);
						RelativeLayout countryItem = (RelativeLayout) ViewUtils.findView(childView, R.id.citylist_item_2_a1);
						TextView countryText = (TextView) ViewUtils.findView(childView, R.id.citylist_item_2_a);
						// Each country child is given full width and a fixed 50dp height,
						// converted to pixels for this context.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewUtils.dp2px(CitylistFragment2.this.mContext, 50.0F));
						countryItem.setLayoutParams(params);
						// The country is stored under a keyed tag, not the plain tag, so clickView
						// can tell a country row from a province row that shares the same view id.
						countryItem.setTag(R.id.citylist_item_2_a2_tagid, entity.items.get(i));
						countryItem.setOnClickListener(CitylistFragment2.this);
						countryText.setText(entity.items.get(i).countryName);
						itemHolder.countryContainer.addView(childView);
					}
				}
			}
		}

		/**
		 * Caches the views of one row layout, which holds both the province variant and the
		 * continent variant; bindItem shows one of them.
		 */
		public class ItemHolder {
			public RelativeLayout provinceContainer, continentContainer;
			public TextView provinceText, continentText;
			public LinearLayout countryContainer;

			public ItemHolder(View view) {
				provinceContainer = (RelativeLayout) ViewUtils.findView(view, R.id.citylist_item_2_a1);
				continentContainer = (RelativeLayout) ViewUtils.findView(view, R.id.citylist_item_2_b1);
				provinceText = (TextView) ViewUtils.findView(view, R.id.citylist_item_2_a);
				continentText = (TextView) ViewUtils.findView(view, R.id.citylist_item_2_b);
				countryContainer = (LinearLayout) ViewUtils.findView(view, R.id.citylist_childcontainer);
			}
		}

	}

	/**
	 * The header goes into the list before onCityLoaded calls setAdapter, and the screen width is
	 * passed on to size the hot-city labels.
	 */
	public void addHeader(CityEntity cityEntity) {
		final int width = ViewUtils.getScreenWidth(mContext);
		headerView = inflater.inflate(R.layout.city_list_header_1, null);
		listView.addHeaderView(headerView);

		setupLocation(cityEntity);

		setupHotCities(cityEntity, type, width);
	}

	/**
	 * The type parameter hides the field of the same name. A missing region block hides the
	 * hot-city container and leaves items empty.
	 */
	public final void setupHotCities(CityEntity cityEntity, String type, final int width) {
		LinearLayout containerHotCity = (LinearLayout) ViewUtils.findView(headerView, R.id.hotcity_container);
		MutipleLabelLayout layout = (MutipleLabelLayout) ViewUtils.findView(headerView, R.id.mutilayout1);
		List<ItemsDetailEntity> items = new ArrayList<ItemsDetailEntity>();
		if (TextUtils.equals(type, "inland")) {
			if (cityEntity.inland != null) {
				containerHotCity.setVisibility(View.VISIBLE);
				items = cityEntity.inland.hotCityList;
			} else {
				containerHotCity.setVisibility(View.GONE);
			}
		} else {
			if (cityEntity.foreign != null) {
				containerHotCity.setVisibility(View.VISIBLE);
				items = cityEntity.foreign.hotCityList;
			} else {
				containerHotCity.setVisibility(View.GONE);
			}

		}

		// Tags are added only to an empty layout that has at least one city, so a second call does
		// not add them twice.
		if (layout.getChildCount() == 0 && items != null && items.size() > 0) {
			layout.setWidth(width);
			layout.setClickListener(this);
			layout.addItemTags(items);
		}

	}

	/**
	 * The location entity is kept in the text view's tag, where clickView reads it back on tap.
	 */
	public final void setupLocation(CityEntity cityEntity) {
		LinearLayout containerLocation = (LinearLayout) ViewUtils.findView(headerView,
				R.id.location_current_locationcity_container);
		if (cityEntity.location != null) {
			containerLocation.setVisibility(View.VISIBLE);
			TextView current_location = (TextView) ViewUtils.findView(headerView, R.id.current_location_city);
			current_location.setText(cityEntity.location.cname);
			current_location.setTag(cityEntity.location);
			current_location.setOnClickListener(this);
		} else {
			containerLocation.setVisibility(View.GONE);
		}

	}

	/**
	 * getArguments() must not be null here, and the loading view stays up until the response
	 * arrives.
	 */
	@Override
	public void initView(View view) {
		cityType = getArguments().getInt("cityType");
		source = getArguments().getString("source");
		listView = (ListView) ViewUtils.findView(view, R.id.citylist_listview);
		showOnlyView(v_loading);
	}

	@Override
	public void onStart() {
		super.onStart();

		// isfirstload makes later onStart calls, such as on return from the detail page, skip the
		// reload.
		if (isfirstload) {
			isfirstload = false;
			loadCityList();
		}
	}

	/**
	 * mContext is used as the Activity: it sets RESULT_OK with "cityId" and "cityName" extras,
	 * finishes, and plays the city exit animation.
	 */
	public final void returnSelectedCity(String cid, String cname) {
		Intent i = new Intent();
		i.putExtra("cityId", cid);
		i.putExtra("cityName", cname);
		mContext.setResult(Activity.RESULT_OK, i);
		mContext.finish();
		mContext.overridePendingTransition(R.anim.city_finish_enter, R.anim.city_finish_exit);
	}

	@Override
	public int getLayout() {
		return R.layout.common_fragment_city_list2;
	}

	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.error_btn:
			// Retry resets the counter so that loadCityList brings it back to 1.
			pageIndex = 0;
			showOnlyView(v_loading);
			loadCityList();
			break;
		case R.id.current_location_city:
			ItemsDetailEntity entity = (ItemsDetailEntity) v.getTag();
			if (entity != null) {
				returnSelectedCity(entity.cid, entity.cname);
			} else {
				mContext.finish();
				mContext.overridePendingTransition(R.anim.b_activity_next_start, R.anim.b_activity_next_end);
			}
			break;
		case R.id.citylist_item_2_a1:
			ItemsEntity provinceEntity = (ItemsEntity) v.getTag();
			// Only one of these two is non-null. A province row gives provinceEntity, and a country row
			// gives countryEntity.
			ItemsDetailEntity countryEntity = (ItemsDetailEntity) v.getTag(R.id.citylist_item_2_a2_tagid);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The detail page gets both parcelables, one of them null, along with this fragment's
			// type and source.
			bundle.putParcelable("province", provinceEntity);
			bundle.putParcelable("country", countryEntity);
			bundle.putString("type", this.type);
			bundle.putString("source", source);
			intent.putExtras(bundle);
			// 0x4f is the request code that onActivityResult checks for.
			this.goActionPage("telnetor://city_detail", intent, 0x4f);
			mContext.overridePendingTransition(R.anim.b_activity_next_start, R.anim.b_activity_next_end);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for 0x4f is handled; a null "city" extra leaves this screen open.
		if (resultCode == Activity.RESULT_OK && requestCode == 0x4f) {
			Bundle bundle = data.getExtras();
			ItemsDetailEntity item = (ItemsDetailEntity) bundle.getParcelable("city");
			if (item != null) {
				returnSelectedCity(item.cid, item.cname);
			}
		}
	}

}
