/*
 * Shows a paged list of content items that can be filtered by city, and passes a tapped item on to
 * the add-place page. initView loads the city list once; on success the city label appears and
 * keeps the list as its tag. A tap on that label opens UgcRecommendCityDialog, and onCitySelected
 * updates cityId and cityName and starts a refresh. interceptLoad puts cityId, the paging values
 * and a fixed type into paramMap, and requestData wraps that map as JSON under the key from. The
 * itemType from the latest reply is kept and passed on when an item is tapped.
 */
package com.telnetor.android.ui.ugc.fragment;

import com.google.gson.reflect.TypeToken;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.UgcRecommendCityDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.ugc.bean.CityBean;
import com.telnetor.android.ui.ugc.bean.ContentItemBean;
import com.telnetor.android.ui.ugc.bean.ContentsBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;


import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.AppLogger;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class RecommendFragment extends BaseRecyclerFragment<ContentItemBean> {
	/**
	 * Empty means no city filter: interceptLoad adds cityId only when it is non-empty.
	 */
	public String cityId = "";
	public View container;
	public TextView cityText;
	/**
	 * Updated from each reply that carries a non-empty itemType, so the last such value wins.
	 */
	public String itemType;

	/**
	 * Picking the current city changes nothing. A different city resets the scroll to the top and
	 * starts a refresh. Any failure reading the tapped city, such as a missing tag, is swallowed,
	 * and the dialog is dismissed either way.
	 */
	private void onCitySelected(View v) {
		try {
			CityBean city = (CityBean) v.getTag();
			if (!TextUtils.equals(cityId, city.cityId)) {
				cityId = city.cityId;
				cityName = city.cityName;
				cityText.setText(cityName);
				recyclerView.scrollToPosition(0);
				refreshLayout.autoRefresh(50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cityDialog.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	@Override
	public Type getDataType() {
		return new TypeToken<ResponseEntity<UserCollections<ContentItemBean>>>() {
		}.getType();
	}

	@Override
	public void requestData(final boolean isRefresh) {
		// With paramMap set by interceptLoad, the body is for example
		// {"from":{"start":"0","limit":"20","type":"distrib","cityId":"..."}}, in no fixed key
		// order; a null or empty map sends an empty string.
		String param = "";
		if (paramMap != null && !paramMap.isEmpty()) {
			Map<String, Object> params = new HashMap<>();
			params.put("from", paramMap);
			param = JsonUtils.toJson(params);
		}
		RequestBody body = RequestBodyFactory.create(param);
		HttpUtil.request(this, homeService.gwCpsContentItems(body), new HttpResponse<ContentsBean>() {


			@Override
			public void onFailure(HttpCode httpCode) {
				if (isRefresh) refreshLayout.finishRefresh();
				else {
					// A failed load-more undoes the offset step made in interceptLoad: with
					// pageSize 20, 40 goes back to 20, so a retry asks for the same page.
					pageIndex -= pageSize;
					refreshLayout.finishLoadMore();
				}
			}


			@Override
			public void onSuccess(ContentsBean data) {
				if (data != null) {
					if (!TextUtils.isEmpty(data.itemType))
						itemType = data.itemType;
					handleResult(data.items, isRefresh);
				}
			}
		});
	}


	@APIService
	HomeService homeService;

	@Override
	public void initAdapter() {
		queryKey = "gw/cps/content/items.html";
		// Title icons are drawn 14dp square with a 4dp gap to the text.
		final int iconSize = ViewUtils.dp2px(mContext, 14);
		final int iconPadding = ViewUtils.dp2px(mContext, 4);
		recyclerAdapter = new TelnetorAdapter(R.layout.content_item_content) {
			@Override
			public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
				bindItem((BaseViewHolder) holder, (ContentItemBean) item);
			}

			public void bindItem(BaseViewHolder holder, ContentItemBean item) {
				ImageView imageView = holder.getView(R.id.item_image);
				TextView itemTitle = holder.getView(R.id.item_title);
				TextView itemSubTitle = holder.getView(R.id.item_sub_title);
				TextView itemReward = holder.getView(R.id.item_reward);
				ImageLoader.loadImage(mContext, item.imageUrl, imageView);
				// The title's tag records which icon URL the row should show, and the bitmap
				// callback draws only while the tag still matches, so a recycled row never gets an
				// earlier item's icon. Drawables are cleared first so no old icon shows while
				// loading.
				itemTitle.setTag(item.icon);
				if (!TextUtils.isEmpty(item.icon)) {
					itemTitle.setCompoundDrawables(null, null, null, null);
					ImageLoader.loadBitmap(mContext, item.icon, bitmap -> {
						if (item.icon.equals(itemTitle.getTag()))
							setIconDrawable(iconSize, itemTitle, iconPadding, bitmap);
					});
				} else itemTitle.setCompoundDrawables(null, null, null, null);
				if (!TextUtils.isEmpty(item.title))
					itemTitle.setText(item.title);
				else itemTitle.setText("");
				if (!TextUtils.isEmpty(item.subTitle))
					itemSubTitle.setText(item.subTitle);
				else itemSubTitle.setText("");
				if (!TextUtils.isEmpty(item.rebate)) {
					ViewUtils.setText(itemReward, item.rebate);
				} else itemReward.setText("");
				holder.itemView.setOnClickListener(RecommendFragment.this);
				holder.itemView.setTag(item);
			}

			private void setIconDrawable(int iconSize, TextView itemTitle, int iconPadding, Bitmap response) {
				Drawable drawable = new BitmapDrawable(mContext.getResources(), response);
				drawable.setBounds(0, 0, iconSize, iconSize);
				itemTitle.setCompoundDrawablePadding(iconPadding);
				itemTitle.setCompoundDrawables(drawable, null, null, null);
			}
		};
	}

	@Override
	public boolean interceptLoad(boolean isRefresh) {
		paramMap = new HashMap<>();
		if (isRefresh) pageIndex = 0;
		else pageIndex += pageSize;
		paramMap.put("start", "" + pageIndex);
		paramMap.put("limit", "" + pageSize);
		paramMap.put("type", "distrib");
		if (!TextUtils.isEmpty(cityId)) paramMap.put("cityId", cityId);
		return false;
	}


	@Override
	public void clickView(View v) {
		super.clickView(v);
		switch (v.getId()) {
			case R.id.item_layout: {
				ContentItemBean item = (ContentItemBean) v.getTag();
				if (item != null) {
					// A non-empty toast on the item is shown instead of navigating.
					if (!TextUtils.isEmpty(item.toast)) ToastUtils.show(item.toast);
					else {
						Intent intent = new Intent();
						intent.putExtra("itemCode", item.itemCode);
						intent.putExtra("category", item.category);
						intent.putExtra("itemType", itemType);
						// The add-place page receives the item code, the category and the last
						// itemType, and then this activity finishes.
						goActionPage("telnetor://addPlace", intent);
						mContext.finish();
					}
				}
			}
			break;
			case R.id.tv_city: {
				// The tag is the city list set by showCityLabel; before that list loads it is null
				// and the tap does nothing.
				ArrayList<CityBean> beans = (ArrayList<CityBean>) v.getTag();
				if (beans != null) showCityDialog(beans);
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_recommend;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		container = ViewUtils.findView(view, R.id.ll_city_container);
		cityText = ViewUtils.findView(view, R.id.tv_city);
		cityText.setOnClickListener(this);
		loadCityList();
	}

	public UgcRecommendCityDialog cityDialog;
	public String cityName;

	/**
	 * params always has one entry, so the body is always {"from":{"type":"distrib"}}.
	 */
	public final void loadCityList() {
		Map<String, String> params = new HashMap<>();
		params.put("type", "distrib");
		String param = null;
		if (!params.isEmpty()) {
			Map<String, Object> beanParams = new HashMap<>();
			beanParams.put("from", params);
			param = JsonUtils.toJson(beanParams);
		}
		RequestBody body = RequestBodyFactory.create(param);
		HttpUtil.request(this, homeService.gwCpsContentCitylist(body), new HttpResponse<ArrayList<CityBean>>() {
			@Override
			public void onFailure(HttpCode httpCode) {
				// On failure only a log line is written; the city bar is made visible only by
				// showCityLabel on a successful reply.
				AppLogger.Companion.log("网络失败处理流程，如展示页面的failed_view");
			}

			@Override
			public void onSuccess(ArrayList<CityBean> entity) {
				if (entity != null) {
					showCityLabel(entity);
				}
			}
		});
	}

	public final void showCityLabel(ArrayList<CityBean> entity) {
		container.setVisibility(View.VISIBLE);
		// Shows the picked city's name, or the all-cities label when none has been picked yet.
		if (!TextUtils.isEmpty(cityName))
			cityText.setText(cityName);
		else cityText.setText("全部城市");
		cityText.setTag(entity);
	}

	public final void showCityDialog(ArrayList<CityBean> beans) {
		// A new dialog is built on each tap and receives the city list and the current cityId in
		// its bundle.
		cityDialog = new UgcRecommendCityDialog();
		cityDialog.setOnClickListener(this::onCitySelected);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("city", beans);
		bundle.putString("cityId", cityId);
		this.showDialog(bundle, cityDialog);
	}

}
