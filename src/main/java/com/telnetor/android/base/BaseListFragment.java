/*
 * Builds a paged pull-to-refresh list fragment on top of BaseFragment. initView runs initData,
 * whose setupViews lets the subclass create its adapter, and then initList, which wires the list.
 * The overridden onViewsReady then loads the first page. Each load first checks hasNoMoreData,
 * which is isRequestBlocked, then calls onBeforeRequest and sends either a JSON request through
 * pageService when queryText is set, or a Volley POST to url with paramMap. Results come back
 * through onLoadSuccess, onLoadFailed or onResponseString.
 */
package com.telnetor.android.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.api.BasePageService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供列表下拉刷新、上拉加载更多功能的Fragment
 */
public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {

	protected PullToRefreshAdapterViewBase<ListView> listView;
	/**
	 * 列表适配器
	 */
	protected ListAdapter<T> adapter;
	/**
	 * 请求地址
	 */
	protected String url;
	/**
	 * 请求的参数
	 */
	protected Map<String, String> paramMap;
	/**
	 * 列表底部
	 */
	protected View footerView;
	protected Button footerButton;

	/**
	 * 是否为第一次加载
	 */
	protected boolean firstLoad = true;
	/**
	 * 是否可以刷新
	 */
	protected boolean enableRefresh = true;

	/**
	 * 判断是上拉，还是下拉。true为上拉，false为下拉
	 */
	protected boolean pullUp = false;

	/**
	 * 页面开始的偏移量
	 */
	protected int offset = 0;
	protected ImageView emptyIcon;
	protected TextView emptyText;
	/**
	 * 每次请求条数
	 */
	protected int pageSize = 15;
	protected AppStringRequest request3;
	/**
	 * The pull-to-refresh list under the names the list screens use (the same view as listView).
	 */
	public PullToRefreshAdapterViewBase<ListView> refreshView;
	public PullToRefreshAdapterViewBase<ListView> refreshListView;
	/**
	 * Server path of the list (set in onBeforeRequest); with it the page goes through
	 * BasePageService.getListString with paramMap, else through url with Volley.
	 */
	public String queryText;
	public int pageIndex = 0;
	/**
	 * True while loading the next page (pulled up), false while loading from the start.
	 */
	public boolean isPullDownRefresh = false;
	/**
	 * Whether the server reported a next page.
	 */
	public boolean enablePullUp = true;
	public boolean needRefresh = false;
	@APIService
	BasePageService pageService;
	/**
	 * 返回消息回调
	 */
	protected Response.Listener<String> responseListener = new Response.Listener<String>() {
		public void handleResponse(String response) {
			onResponseString(response);
		}

		@Override
		public void onResponse(String arg0) {
			handleResponse(arg0);
		}
	};
	/**
	 * 错误统一回调
	 */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Cleared before the subclass hook so it sees no request in flight.
			request3 = null;
			onRequestError(arg0);
		}
	};

	protected void setErrorListener(Response.ErrorListener listener) {
		this.errorListener = listener;
	}

	protected void setResponseListener(Response.Listener<String> listener) {
		this.responseListener = listener;
	}

	protected void onRequestError(VolleyError arg0) {

	}

	@Override
	protected void onViewsReady() {
		// Replaces BaseFragment's call to initData, which initView has already made.
		loadPage();
	}

	protected void onResponseString(String response) {

	}

	/**
	 * 是否没有更多数据
	 */
	public boolean hasNoMoreData() {
		// So the block check runs in loadPage, and a blocked request never reaches requestData.
		// Unlike the activity, the pull spinner is not stopped here.
		return isRequestBlocked();
	}

	/**
	 * 初始化列表请求数据
	 */
	public void initData() {
		setupViews();
	}

	/**
	 * Sets the adapter before the list is set up.
	 */
	public void setupViews() {
	}

	/**
	 * Prepares paramMap; true skips the request.
	 */
	public boolean isRequestBlocked() {
		return false;
	}

	public void onBeforeRequest() {
	}

	public void onLoadSuccess(String result) {
	}

	public void onLoadFailed(int code, String message) {
	}

	/**
	 * Loads the page that isPullDownRefresh asks for.
	 */
	public void refreshList() {
		// For example, with isPullDownRefresh true this loads the next page, and after reload it
		// loads from the start.
		pullUp = isPullDownRefresh;
		loadPage();
	}

	/**
	 * Loads again from the start.
	 */
	public void reload() {
		isPullDownRefresh = false;
		refreshList();
	}

	/**
	 * 下拉刷新时是否先调用onRefreshReload()
	 */
	protected boolean reloadOnPullDown = false;

	/**
	 * 加载数据
	 */
	protected void loadPage() {
		if (hasNoMoreData()) {
			Logger.info("======没有更多数据====");
			return;
		}
		/*
		 * 不是第一次显示正在加载中，而是显示正在刷新（保留原列表数据）
		 */
		if (firstLoad) {
			showStateView(loadingLayout);
		}
		// Removed before every request, so the footer shows only if a result handler adds it back.
		listView.getRefreshableView().removeFooterView(footerView);
		firstLoad = false;
		requestData();

	}

	public void requestData() {
		// Runs before every request, so subclasses can set queryText and paramMap for the page
		// being loaded.
		onBeforeRequest();
		if (!TextUtils.isEmpty(queryText)) {
			// A copy is sent, so a null paramMap sends no parameters.
			HashMap<String, String> params = paramMap == null ? new HashMap<String, String>() : new HashMap<>(paramMap);
			HttpUtil.request(this, pageService.getListString(queryText, params), new HttpResponse<JsonObject>() {
				@Override
				public void onSuccess(JsonObject result) {
					onLoadSuccess(String.valueOf(result));
				}

				@Override
				public void onFailure(HttpCode httpCode) {
					onLoadFailed(httpCode.getErrCode(), httpCode.getErrMessage());
				}
			});
			return;
		}
		String tempURL = url;
		String url2 = String.format("%s%s", ApiEndpoints.baseUrl, tempURL);
		Logger.info("=====url===" + url2);
		request3 = new AppStringRequest(Request.Method.POST, url2,
				responseListener, errorListener);
		Logger.info("======paramMap===" + paramMap);
		if (paramMap != null && !paramMap.isEmpty()) {
			request3.setParams(paramMap);
		}
		// Uses the host's queue taken in onAttach. The full URL string is passed to cancelAll
		// before the new request is queued.
		requestQueue2.cancelAll(url2);
		requestQueue2.add(request3);

	}

	protected void onRefreshReload() {

	}

	public void initList(View v) {
		if (noDataLayout != null) {
			emptyIcon = (ImageView) ViewUtils.findViewInView(v,
					R.id.no_data_icon);
			emptyText = (TextView) ViewUtils.findViewInView(v,
					R.id.no_data_text);
		}
		listView = (PullToRefreshAdapterViewBase<ListView>) v
				.findViewById(R.id.list);
		refreshView = listView;
		refreshListView = listView;
		if (noDataLayout != null) {
			// Unlike the activity, there is no switch here: a present no-data layout always
			// becomes the empty view.
			listView.getRefreshableView().setEmptyView(noDataLayout);
		}
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.info("===onPullDownToRefresh===");
				pullUp = false;
				isPullDownRefresh = false;
				// With reloadOnPullDown on, the subclass can reset its state before the first page
				// is loaded again.
				if(reloadOnPullDown){
					onRefreshReload();
				}
				loadPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.info("====onPullUpToRefresh===");
				pullUp = true;
				isPullDownRefresh = true;
				loadPage();
			}
		});
		footerView = inflater.inflate(R.layout.listview_end_layout, null, false);
	}

	@Override
	protected void initView(View v) {
		// initData runs first so setupViews can create the adapter before initList hands it to the
		// list.
		initData();
		initList(v);
	}

}
