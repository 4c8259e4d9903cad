/*
 * Shows a searchable city list with a letter index, loads the city categories over HTTP and sends
 * the user's pick to a place chosen by the "source" argument. initView reads the arguments, wires
 * the side bar, search box and item clicks, then calls loadCities. A successful response goes
 * through buildCityIndex, which flattens the categories into cityList and records where each
 * letter starts in letterPositions, before a SortAdapter is attached. The side bar scrolls using
 * letterPositions, the search box filters the adapter, and a tapped row goes to onCitySelected.
 */
package com.telnetor.android.biz.city;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.city.model.CityCategory;
import com.telnetor.android.biz.model.CityEntity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.FillUserInfoTask;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class CityPickerFragment extends BaseFragment implements FillUserInfoTask.UserInfoCallback {

	private ListView cityListView;
	private SortAdapter adapter;
	private String cityType;
	private SideBar sideBar;
	/**
	 * Every city from every category, in response order; SortAdapter is built over this list after
	 * each successful load.
	 */
	private ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();
	/**
	 * Maps a side-bar entry ("#" or a letter) to the index in cityList where that group starts.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	private TextView dialogText;
	/**
	 * Picks which branch of onCitySelected handles a tapped city.
	 */
	private String source;
	private UserInfoBean userInfo;

	/**
	 * Appends each city to cityList and tags it for the adapter and side bar. An entity gets a
	 * header letter only when it starts a group; the others keep whatever letter they arrived
	 * with.
	 */
	private void buildCityIndex(ArrayList<CityCategory> categories) {
		int size = categories.size();
		String previousLetter = "";
		// "#" maps to position 0, the start of the list.
		letterPositions.put("#", 0);
		long time = System.currentTimeMillis();
		for (int i = 0; i < size; i++) {
			CityCategory category = categories.get(i);
			ArrayList<CityEntity> cities = category.cityList;
			int citySize = cities.size();
			String categoryName = category.name;
			for (int j = 0; j < citySize; j++) {
				CityEntity entity = cities.get(j);
				// In the category named by this literal, cities are grouped by the first character
				// of alpha. The first city of each new character gets it as its header and its
				// index is recorded. Example: alpha "anqing", "anshan", "baoding" added at indices
				// 5, 6, 7 give header "a" at 5 and "b" at 7, so letterPositions holds a→5 and b→7.
				// A character that shows up again after a gap would overwrite its earlier
				// position.
				if (TextUtils.equals("全部城市", category.name)) {
					String letter = entity.alpha.substring(0, 1);
					if (!TextUtils.equals(previousLetter, letter)) {
						entity.letter = letter;
						// cityList.size() before the add below is the index this entity will take.
						letterPositions.put(letter, cityList.size());
						previousLetter = letter;
					}
					entity.firstLetter = letter;
				} else {
					// Only entities in the category named by this literal get isLocation set.
					if (TextUtils.equals("GPS定位城市", category.name)) {
						entity.isLocation = true;
					}
					if (j == 0) {
						entity.letter = categoryName;
					}
					entity.firstLetter = "#";
				}
				cityList.add(entity);
			}
		}
		Logger.error("=======cityList===" + cityList.size());
		Logger.error("=====time===type==" + cityType + "==time==" + (System.currentTimeMillis() - time));
	}

	/**
	 * initView reads these arguments back under the same keys "type" and "source". Because they
	 * sit in the fragment's arguments Bundle, they are restored when the fragment is re-created.
	 */
	public static CityPickerFragment newInstance(String type, String from) {
		CityPickerFragment fragment = new CityPickerFragment();
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		arguments.putString("source", from);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Logs the pick as a tracking event, then branches on source. An empty source stores id and
	 * name (name also under cityEnName) and opens home. "userinfo" updates userInfo and uploads it
	 * with FillUserInfoTask. "search_shop" and "apply_author" return the id and name through
	 * setResult. "search" opens the search list URI with the id. "niceCity" stores the pick and
	 * returns an empty OK result. "indexcity" stores and broadcasts only a changed city. Any other
	 * source does nothing.
	 */
	private void onCitySelected(String cityId, String cityName) {
		HashMap<String, String> infoMaps = new HashMap<String, String>();
		infoMaps.put("city", cityName);
		Logger.info("====source=====" + source);
		trackEvent("search_more_city_keyword_input", infoMaps);
		if (TextUtils.isEmpty(source)) {
			AppPreferences.getInstance(activity2).putString3("cityId", cityId);
			AppPreferences.getInstance(activity2).putString3("cityName", cityName);
			AppPreferences.getInstance(activity2).putString3("cityEnName", cityName);
			goHome();
			activity2.finish();
			return;
		}

		if ("userinfo".equals(source)) {
			userInfo.city = cityName;
			userInfo.cityId = cityId;
			if (Logger.isDebugEnabled()) {
				// Preferences are also written here, but only when debug logging is enabled.
				AppPreferences.getInstance(activity2).putString3("cityId", cityId);
				AppPreferences.getInstance(activity2).putString3("cityName", cityName);
			}
			FillUserInfoTask task = new FillUserInfoTask(userInfo, null, null);
			task.setCallback(this);
			task.execute();
		} else if ("search_shop".equals(source)) {

			Intent intent = new Intent();
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			// Only this branch also returns cityType with the result.
			intent.putExtra("cityType", cityType);
			activity2.setResult(Activity.RESULT_OK, intent);
			activity2.finish();
		} else if ("apply_author".equals(source)) {
			Intent intent = new Intent();
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			activity2.setResult(Activity.RESULT_OK, intent);
			activity2.finish();
		} else if (TextUtils.equals("search", source)) {
			final Uri myUri = Uri.parse("telnetor://searchList");
			Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
			intent.putExtra("cityid", cityId);
			startActivity(intent);
			activity2.finish();
		} else if ("niceCity".equals(source)) {
			Logger.info("====niceCity=====");
			Intent intent = new Intent();
			AppPreferences.getInstance(activity2).putString3("cityId", cityId);
			AppPreferences.getInstance(activity2).putString3("cityName", cityName);
			activity2.setResult(Activity.RESULT_OK, intent);
			activity2.finish();
		} else if (TextUtils.equals("indexcity", source)) {
			// Compares against the stored cityId. If the user re-picks the current city, the
			// screen closes without writing preferences, without the broadcast and without
			// RESULT_OK, so the caller gets the activity's default result.
			String siglecityId = AppPreferences.getInstance(activity2).getString("cityId", "");
			if(!TextUtils.equals(siglecityId, cityId)){
					Intent intent = new Intent();
					Logger.info("====cityName==" + cityName);
					AppPreferences.getInstance(activity2).putString3("cityId", cityId);
					AppPreferences.getInstance(activity2).putString3("cityName", cityName);
					// Notifies receivers registered for this action that the current city changed.
					activity2.sendBroadcast(new Intent("com.telnetor.change.city"));
					activity2.setResult(Activity.RESULT_OK, intent);
			}
				activity2.finish();
		}

	}

	/**
	 * Counts attempts in the current load cycle. loadCities increments it before each request, and
	 * both a success and the retry button reset it to 0. With the check retryCount < 3, a cycle
	 * makes at most three requests: attempts 1 and 2 fail and retry, and a failure on attempt 3
	 * shows the failed layout.
	 */
	int retryCount = 0;
	private void loadCities() {
		HashMap<String, String> params = new HashMap<String, String>();
		retryCount++;
		String uri = "";
		// A non-empty cityType selects the typed city-list endpoint and sends the type. Otherwise
		// the item city-list endpoint is called without a type.
		if (!TextUtils.isEmpty(cityType)) {
			uri = ApiEndpoints.cityListPath;
			params.put("type", cityType);
		} else {
			uri = ApiEndpoints.itemCityListPath;
		}
		String url = String.format("%s%s", ApiEndpoints.baseUrl, uri);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info("=====response===" + response);
				// The TypeToken keeps the nested generic type, so Gson can build CityCategory
				// objects inside the list instead of plain maps.
				ResponseEntity<ArrayList<CityCategory>> entity=	gson2.fromJson(response,new TypeToken<ResponseEntity<ArrayList<CityCategory>>>(){}.getType());
				// A parsed reply whose code is not 200 shows the failed layout at once and is not
				// retried. Only Volley errors count toward the retry limit.
				if (entity != null && entity.code == 200) {
					retryCount = 0;
					ArrayList<CityCategory> result = entity.data;
					if (cityList != null) {
						buildCityIndex(result);
						adapter = new SortAdapter(activity2, cityList);
						cityListView.setAdapter(adapter);
						// The content view is shown only after the adapter has been attached.
						showStateView(contentView);
					}
				} else {
					showStateView(failedLayout);
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError errResponse) {
				Logger.info("===volleyError===" + errResponse+"===tryCount=="+retryCount);
				// A retry calls loadCities again from inside the error callback; that call
				// increments retryCount before queuing the next request.
				if (retryCount < 3) {
					loadCities();
				} else {
					showStateView(failedLayout);
				}
			}
		};
		AppStringRequest request = new AppStringRequest(Request.Method.POST, url, listener, errorListener);
		// Every request sends the last stored coordinates; missing values are sent as empty
		// strings.
		params.put("lat", "" + AppPreferences.getInstance(activity2).getString("lat", ""));
		params.put("lng", "" + AppPreferences.getInstance(activity2).getString("lng", ""));

		Logger.info("========params===" + params);
		request.setParams(params);
		Logger.info("=====url====" + url);
		requestQueue2.add(request);
		requestQueue2.start();
	}

	private void goHome() {
		final Uri myUri = Uri.parse("telnetor://home");
		Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
		startActivity(intent);
		activity2.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_city_layout;
	}

	@Override
	protected void onViewsReady() {

	}

	@Override
	public void clickView(View view) {
		// Only the retry view is handled. Resetting retryCount first gives a manual retry a fresh
		// budget of three attempts.
		switch (view.getId()) {
		case R.id.retry_load:
			retryCount = 0;
			showStateView(loadingLayout);
			loadCities();
			break;
		}
	}

	@Override
	protected void initView(View rootView) {
		// getArguments() is used directly, so the fragment must be created with arguments, as
		// newInstance does.
		cityType = getArguments().getString("type");
		source = getArguments().getString("source");
		userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();
		sideBar = ViewUtils.findViewInView(rootView, R.id.sidrbar);
		dialogText = ViewUtils.findViewInView(rootView, R.id.dialog);
		sideBar.setTextView(dialogText);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// letterPositions only holds "#" and the letters found in the data. A side-bar
				// letter with no cities gives null, the unboxing throws, and the catch ignores it,
				// so the list does not move.
				try {
					Integer position = letterPositions.get(s);

					if (position.intValue() != -1) {
						cityListView.setSelection(position);
					}
				} catch (Exception e) {
				}
			}
		});

		cityListView = ViewUtils.findViewInView(rootView, R.id.country_lvcountry);
		((EditText) ViewUtils.findViewInView(rootView, R.id.edit_query)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// adapter stays null until the first successful load, so typing before then has no
				// effect.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Reads the row from the adapter, the same source the list is showing, not from
				// cityList.
				CityEntity city = adapter.getItem(position);
				onCitySelected(city.cid, city.cname);
			}
		});

		// The request is only queued here. Volley delivers the response later on the main thread,
		// so the loading view shown next stays visible until the response handler replaces it.
		loadCities();
		showStateView(loadingLayout);
	}

	@Override
	public void onUserInfoLoaded(UserInfoBean userInfo) {

	}



}
