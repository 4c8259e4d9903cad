/*
 * Shows a paged, searchable list of shops and lets the user pick one, or go on to add a new place.
 * setupContent reads the intent extras and wires up the search box, the city title and the clear
 * button. isLoadBlocked rebuilds the request for each page from the keyword, city, photo
 * coordinates, shop ids and device location. onResponseString fills the adapter and stores hasNext
 * in autoRefresh, which the next pull-up checks. onItemClick and the add-shop result in
 * onActivityResult both route the chosen shop according to type.
 */
package com.telnetor.android.biz.travels;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.biz.shop.ShopListAdapter;
import com.telnetor.android.biz.shop.model.SearchShopResult;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.GeoLocation;
import com.telnetor.android.util.LocationHelper;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class PioListActivity extends BaseListActivity<ShopEntity>{

	View addPlaceButton;
	EditText searchInput;
	/**
	 * Reads the last known location from the "location" service; isLoadBlocked checks it for null
	 * before sending coordinates.
	 */
	private GeoLocation getLocation() {
		return ((LocationHelper) getService2("location")).getLastLocation();
	}
	
	TextView cityTitle;
	/**
	 * An empty cityId means isLoadBlocked sends no cityId, so the search is not limited to a city.
	 */
	private String cityId = "";
	private String cityName;
	/**
	 * Holds the keyword of the last search, so pressing search again with the same text does not
	 * reload; when empty it is left out of the request.
	 */
	String keyword = "";
	ImageView inputClearButton;
	View noDataView;
	LayoutInflater inflater2;
	GeoLocation currentLocation;
	ArrayList<ImageItem> images;
	TextView stepText;
	boolean stepMode;
	/**
	 * Defaults to -1. Values 1, 2 and 3 decide where a chosen or newly added shop is sent.
	 */
	private int type;
	String shopExtra;
	
	String latLngPairs;
	String cityType;
	@Override
	public int getLayoutId() {
		return R.layout.poi_list_activity_layout;
	}

	private ArrayList<String> tags;

	/**
	 * Joins photo coordinates as "lat,lng" pairs separated by ";" and skips any image whose
	 * latitude is exactly 0. For example, images at (30.5,114.3), (0,5.0) and (31.2,121.4) give
	 * "30.5,114.3;31.2,121.4"; an empty list gives "".
	 */
	private String joinLatLngPairs(ArrayList<ImageItem> images2) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < images2.size();i++){
			ImageItem image = images2.get(i);
			if(image.latitude != 0){
				if(sb.length() > 0){
					sb.append(";");
				}
				sb.append(image.latitude).append(",").append(image.longitude);
			}
		}
		Logger.info("======sb===" + sb.toString());
		return sb.toString();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setupContent() {
		super.setupContent();
		// When no images are passed, latLngPairs stays null and isLoadBlocked leaves it out.
		images = (ArrayList<ImageItem>)getIntent().getSerializableExtra("images");
		shopExtra = getStringParamOrNull("shop");
		type = getIntParam("type", -1);
		tags = getIntent().getStringArrayListExtra("tags");
		shopIds = getIntent().getStringArrayListExtra("shopIds");
		stepText = (TextView) ViewUtils.findViewInActivity(this, R.id.step_text);
		// In step mode the step text is hidden; otherwise it is shown.
		stepMode = getBoolParam("step", false);
		if(stepMode){
			stepText.setVisibility(View.GONE);
		}else{
			stepText.setVisibility(View.VISIBLE);
		}
		// Page size. It sets the offset step between pages and is the threshold for a short first
		// page.
		this.limit = 20;
		inflater2 = LayoutInflater.from(activity);
		// Inflated once with no parent, so it can be attached and detached as the list footer; its
		// add_place button opens the add-shop screen.
		noDataView = inflater2.inflate(R.layout.poi_no_data_layout, null);
		addPlaceButton = ViewUtils.findViewInView(noDataView, R.id.add_place);
		addPlaceButton.setOnClickListener(this);
		
		searchInput = (EditText) ViewUtils.findViewInActivity(this, R.id.input);
		cityTitle = (TextView) ViewUtils.findViewInActivity(this, R.id.page_title);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		cityTitle.setLayoutParams(params);
		
		Drawable draw = getResources().getDrawable(R.drawable.quick_action_bar_arrow_down);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());  // 这一步必须要做,否则不会显示.
		cityTitle.setCompoundDrawablePadding(10);
		cityTitle.setCompoundDrawables(null, null, draw, null);
		
		
		
		// The city comes from saved preferences. When nothing is stored, the id is empty and the
		// title shows the default name.
		cityId = AppPreferences.getInstance(activity).getString("cityId", "");
		cityName = AppPreferences.getInstance(activity).getString("cityName", "全部");
		
		if(!TextUtils.isEmpty(cityName)){
			cityTitle.setText(cityName);
		}
		cityTitle.setOnClickListener(this);
		inputClearButton = (ImageView) ViewUtils.findViewInActivity(this, R.id.input_clear);
		inputClearButton.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean dealed = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					dealed = true;
					String inputKeyword = ViewUtils.getTrimmedText(searchInput);
					// only search again when the keyword changed
					if(!TextUtils.equals(inputKeyword,keyword)){
						keyword = ViewUtils.getTrimmedText(searchInput);
						adapter.clear();
						pullUp = false;
						firstLoad = true;
						requestData();
						// Detaches any "no data" footer left by the previous search before the new
						// one loads.
						listView.getRefreshableView().removeFooterView(noDataView);
						loadPage();
					}
				}
				return dealed;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the box holds text.
				if(!TextUtils.isEmpty(s)){
					inputClearButton.setVisibility(View.VISIBLE);
				}else{
					inputClearButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		if(images != null){
			latLngPairs = joinLatLngPairs(images);
		}
	}
	@Override
	public void clickView(View v) {
		super.clickView(v);
		switch (v.getId()) {
		case R.id.page_title:
			// Request code 4 is handled in onActivityResult, where the picked city replaces the
			// current one.
			Intent cityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
			cityIntent.putExtra("source", "search_shop");
			startActivityForResult(cityIntent, 4);
			
			break;
		
		case R.id.input_clear:
			searchInput.setText("");
			// Resets the keyword so the next search with any non-empty text counts as a change.
			keyword = "";
			requestData();
			break;
		case R.id.add_place:
			logEvent("upload_poi_shop");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://add_shop"));
			Bundle bundle = new Bundle();
			// Photos go to the add-shop screen only for types 1 and 2; the typed keyword is
			// offered as the shop name.
			if (type == 1 || type == 2) {
				bundle.putSerializable("images", images);
			}
			bundle.putString("shopName", keyword);
			Logger.error("======cityType===" + cityType);
			intent.putExtra("cityType", cityType);
			intent.putExtra("type", type);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			
			intent.putExtras(bundle);
			// Request code 22 is handled in onActivityResult, which forwards the new shop.
			startActivityForResult(intent, 22);
			break;
		default:
			break;
		}
	}
	@Override
	public void init() {
		adapter = new ShopListAdapter(this);
	}
	/**
	 * Shows "no more data", ends the refresh animation and allows only pull-from-start, which
	 * stops further pull-ups.
	 */
	Handler emptyHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ViewUtils.showToast(activity, "没有更多数据");
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		};
	};
	
	@Override
	public boolean isLoadBlocked() {
		boolean result = true;
		// url and paramMap are rebuilt on every call, so nothing from an earlier page's parameters
		// is carried over.
		url = ApiEndpoints.findPlacePath;
		paramMap = new HashMap<String, String>();

		// On a pull-up with a next page, the offset moves one page forward (0, then 20, then 40).
		// With no next page, it schedules the empty message after one second and returns true, so
		// no request is built.
		if(pullUp){
			if(autoRefresh){
				offset +=limit;
			}else{
				emptyHandler.sendEmptyMessageDelayed(1, 1000);
				return result;
			}
			
		}else{
			// A fresh load turns pulling in both directions back on, removes the footer and
			// restarts from offset 0.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.getRefreshableView().removeFooterView(noDataView);
			offset = 0;
		}

		if(!TextUtils.isEmpty(keyword)){
			paramMap.put("keyword", keyword);
		}
		if(!TextUtils.isEmpty(cityId)){
			paramMap.put("cityId", cityId);
		}
		paramMap.put("start", "" + offset);
		paramMap.put("limit", "" + limit);
		
		if(!TextUtils.isEmpty(latLngPairs)){
			paramMap.put("latLngPairs", latLngPairs);
		}
		// Each id is sent under an indexed key: shopIdContained[0], shopIdContained[1], and so on.
		// The null check matters because setupContent replaces the list with an extra that may be
		// absent.
		if(shopIds != null){
			int size = shopIds.size();
			for(int j = 0;j < size;j++){
				paramMap.put("shopIdContained[" + j +"]", shopIds.get(j));
			}
		}


		// Device coordinates are added only when a last location is known.
		currentLocation = getLocation();
		if(currentLocation != null){
			paramMap.put("lat", "" + currentLocation.getLatitude());
			paramMap.put("lng", "" + currentLocation.getLongitude());
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// A newly picked city replaces the current one, and the list reloads from the first
			// page. cityType is kept so it can be passed to the add-shop screen.
			if(requestCode == 4){
				cityId = data.getStringExtra("cityId");
				cityName = data.getStringExtra("cityName");
				cityType = data.getStringExtra("cityType");
				Logger.error("===cityType==" + cityType);
				cityTitle.setText(cityName);
				firstLoad = true;
				pullUp = false;
				adapter.clear();
				loadPage();
			}
			// The add-shop screen returns the new shop, and it is routed by type the same way
			// onItemClick routes a picked shop.
			if(requestCode == 22){
				images = (ArrayList<ImageItem>) data.getSerializableExtra("images");
				type = data.getIntExtra("type", -1);
					Intent intent = new Intent();
					Logger.info("===data.getParcelableExtra(shop)===" + data.getParcelableExtra("shop"));
					Bundle bb = new Bundle();
					bb.putParcelable("shop", data.getParcelableExtra("shop"));
					if (type == 1 || type == 2) {
						bb.putSerializable("images", images);
						bb.putInt("type", type);
						intent.setData(Uri.parse("telnetor://addPlace"));
						intent.putExtras(bb);
						// Type 2 hands the shop back to the caller, and type 1 opens the addPlace
						// screen with it. Other types return just the shop.
						if (type == 2) {
							setResult(RESULT_OK, intent);
							finish();
						} else {
							startActivity(intent);
							finish();
						}
					}
					else {
						intent.putExtras(bb);
						setResult(RESULT_OK, intent);
						finish();
					}
			}
		}
	}
	
	@Override
	protected void onRequestError(VolleyError volleyError) {
		super.onRequestError(volleyError);
		showStateView(failedLayout);
	}
	/**
	 * Initialised when the activity is constructed, before setupContent replaces it with the
	 * "shopIds" extra.
	 */
	private ArrayList<String> shopIds = new ArrayList<String>();
	
	@Override
	protected void onResponseString(String result) {
		super.onResponseString(result);
		ResponseEntity<SearchShopResult> searchShopResult = gson.fromJson(result, new TypeToken<ResponseEntity<SearchShopResult>>(){}.getType());
		showStateView(contentView);
		listView.onRefreshComplete();
		// A non-200 code shows the server message and the failed layout. A null parse result
		// leaves the content view showing.
		if(searchShopResult != null && searchShopResult.code != 200){
			ViewUtils.showToast(activity, "" + searchShopResult.message);
			showStateView(failedLayout);
		}else if(searchShopResult != null){
			SearchShopResult searchShopResultData = searchShopResult.data;
			if(searchShopResultData != null){
				if(searchShopResultData.result != null){
					// On a first page, fewer rows than limit (for example 12 of 20) leaves only
					// pull-from-start. An empty page clears the list; otherwise the rows replace
					// what was there.
					if(pullUp == false){
						if(searchShopResultData.result.size() < limit){
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						if(searchShopResultData.result.isEmpty()){
							adapter.clear();
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							adapter.setItems(searchShopResultData.result);
						}
					}else{
						// A pull-up appends its rows; an empty page posts the "no more data"
						// message at once.
						adapter.addAll(searchShopResultData.result);
						if(searchShopResultData.result.size() == 0){
							emptyHandler.sendEmptyMessageDelayed(1, 0);
						}
					}
				}
				// hasNext drives both whether the next pull-up requests data (see isLoadBlocked) and
				// whether the "no data" footer is shown.
				autoRefresh = searchShopResultData.hasNext;
				
				if(!autoRefresh){
					// The footer is not selectable, so a tap on it never reaches onItemClick.
					listView.getRefreshableView().addFooterView(noDataView, null, false);
				}else{
					listView.getRefreshableView().removeFooterView(noDataView);
				}
			}
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so the header count is subtracted to get the adapter
		// index.
		int headerCount = listView.getRefreshableView().getHeaderViewsCount();
		Intent intent = new Intent();
		ShopEntity shop = adapter.getItem(position - headerCount);
		Logger.info("======shop===" + shop);
		intent.putExtra("shop", shop); 
		// Type 3 only returns the shop. Type 2 returns it with the photos and type and finishes
		// early. Type 1 opens addPlace. Any other type finishes without setting a result.
		if (type == 3) {
			setResult(RESULT_OK, intent);
		}
		else if (type == 1 || type == 2) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("images", images);
			bundle.putInt("type", type);
			if(tags != null){
				intent.putStringArrayListExtra("tags", tags);
			}
			bundle.putParcelable("shop", shop);
			intent.putExtras(bundle);
			if (type == 2) {
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			intent.setData(Uri.parse("telnetor://addPlace"));
			
			startActivity(intent);
		}
		
		finish();
	}
}
