/*
 * Builds a paged pull-to-refresh list screen on top of BaseActivity. Its setupContent replaces the
 * base initView-then-initData order: it calls initView, which finds the list, then initListView,
 * which sets the adapter, empty view and pull listeners. onInitComplete then loads the first page.
 * Each load calls hasNoMoreData and then requestData. requestData calls isLoadBlocked and sends
 * either a JSON request through pageService when listUrl is set, or a Volley POST to url with
 * paramMap. Subclasses keep paging state and read results in onRequestSucceeded, onRequestFailed
 * or onResponseString.
 */
package com.telnetor.android.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.api.BasePageService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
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
 * 提供列表上拉加载更多，下拉加载数据功能
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set by setupListView. loadPage uses it without a null check, so the list must be set up
     * before any load.
     */
    protected PullToRefreshAdapterViewBase<ListView> listView;
    /**
     * 列表适配器
     */
    protected ListAdapter<T> adapter;
    /**
     * 列表每页请求数据条数
     */
    protected static int pageSize = 10;
    /**
     * 请求地址
     */
    protected String url;
    /**
     * 请求的参数
     */
    protected Map<String, String> paramMap;

    /**
     * 列表当前页面页数
     */
    protected int pageIndex = 1;

    /**
     * 是否在加载更多
     */
    protected boolean loadingMore = false;
    /**
     * 是否为第一次加载数据
     */
    protected boolean firstLoad = true;
    /**
     * The list screens' names: pullToRefreshView is listView; isPullDown is true while loading the
     * next page; requestParams and listUrl are what the page asks BasePageService.getListString
     * for; hasMore is whether the server has a next page.
     */
    public PullToRefreshAdapterViewBase<ListView> pullToRefreshView;
    public boolean isPullDown = false;
    public boolean isFirstLoad = true;
    public boolean hasMore = true;
    public String listUrl;
    public HashMap requestParams;
    /**
     * Filled by AnnotationUtils.init in onCreate, which runs before setupContent and the first
     * request.
     */
    @APIService
    BasePageService pageService;
    /**
     * 加载数据失败后是否可以重新加载
     */
    protected boolean autoRefresh = true;

    /**
     * 判断是上拉，还是下拉
     */
    protected boolean pullUp = false;

    /**
     * 页面开始的偏移量
     */
    protected int offset = 0;
    /**
     * 每次请求条数
     */
    protected int limit = 10;
    /**
     * 是否支持上拉加载更多
     */
    protected boolean enableLoadMore = true;
    /**
     * 空列表时是否默认显示提示视图
     */
    protected boolean showEmptyView = true;

    protected AppStringRequest request2;
    /**
     * 列表底部
     */
    protected View footerView;
    /**
     * 返回消息回调
     */
    protected Response.Listener<String> responseListener = new Response.Listener<String>() {
        public void handleResponse(String response) {
            Logger.info("=====response===" + response);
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
            // Cleared before the subclass hook runs, so the hook sees no request in flight.
            request2 = null;
            onRequestError(arg0);
        }
    };

    /**
     * requestData hands the listeners held at that moment to each new request, so a replacement
     * only affects requests made afterwards.
     */
    protected void setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
    }

    protected void setResponseListener(Response.Listener<String> listener) {
        this.responseListener = listener;
    }

    @Override
    public void onInitComplete() {
        // Runs once setupContent has finished, so the list and adapter exist before the first page
        // is requested.
        loadPage();
    }

    protected void onRequestError(VolleyError arg0) {

    }

    /**
     * Public and separate from BaseActivity's private init. It only runs initView.
     */
    public void init() {
        initView();
    }

    /**
     * Subclasses call this first and use pullToRefreshView before initListView makes their
     * adapter; the list itself is set up after that.
     */
    @Override
    public void initView() {
        pullToRefreshView = (PullToRefreshAdapterViewBase<ListView>) findViewById(R.id.list);
    }

    protected void onResponseString(String response) {

    }

    @Override
    public void setupContent() {
        // Because this replaces the base setupContent, BaseActivity's initData is not called for
        // list screens.
        init();
        initListView();
        // A screen whose initListView only creates the adapter gets the list set up here.
        if (listView == null) {
            setupListView();
        }
        Logger.error("==initBaseListActivity=" + this);
    }

    public void initListView() {
        setupListView();
    }

    /** With the content shown, a list whose empty view is no_data_layout shows or hides it itself. */
    @Override
    public void showOnlyView(View view) {
        // For example, showing v_content on a list whose empty view is v_nodata passes null for
        // the no-data slot, so the ListView keeps showing or hiding it by itself.
        boolean listed = view == v_content && listView != null && listView.getRefreshableView().getEmptyView() == v_nodata;
        showOnly(view, v_content, v_loading, v_loadfailed, listed ? null : v_nodata);
    }

    public void setupListView() {
        listView = (PullToRefreshAdapterViewBase<ListView>) this.findViewById(R.id.list);
        pullToRefreshView = listView;
        Logger.info("======v_nodata===" + noDataLayout);
        // The empty view is set only when showEmptyView is on and the layout has a no-data view.
        if (showEmptyView && noDataLayout != null) {
            listView.getRefreshableView().setEmptyView(noDataLayout);
        }
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        Logger.info("==adapter====" + adapter);
        // A subclass must create adapter before this runs (in initView or initListView), or the
        // list gets null.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.info("===onPullDownToRefresh===");
                // Pulling down clears both flags to load from the start, and pulling up sets both
                // to load the next page. The subclass reads them when it prepares parameters.
                pullUp = false;
                isPullDown = false;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUp = true;
                isPullDown = true;
                loadPage();
            }
        });
        // Inflated but not added here. loadPage removes it before every request.
        footerView = inflater.inflate(R.layout.listview_end_layout, null, false);
    }

    /**
     * 是否没有更多数据
     * 子类有不同的参数分页条件，所以这里抽象，子类去判断。
     */
    public boolean hasNoMoreData() {
        return false;
    }

    /**
     * Prepares requestParams (and listUrl); true skips the request.
     */
    public boolean isLoadBlocked() {
        return false;
    }

    public void prepareRequestParams() {
    }

    public void onRequestSucceeded(String content) {
    }

    public void onRequestFailed(int statusCode, String error) {
    }

    public void loadData() {
        loadPage();
    }

    /**
     * 加载数据
     */
    protected void loadPage() {
        // With no more data the spinner is stopped and nothing is sent. The default never stops
        // loading.
        if (hasNoMoreData()) {
            Logger.info("======没有更多数据====");
            listView.onRefreshComplete();
            return;
        }
        /*
         * 不是第一次显示正在加载中，而是显示正在刷新（保留原列表数据）
         */
        if (firstLoad) {
            // The full loading view is shown only on the first load. Later loads keep the list and
            // show the pull spinner.
            showStateView(loadingLayout);
        }
        listView.getRefreshableView().removeFooterView(footerView);
        firstLoad = false;
        requestData();
    }

    public void requestData() {
        // Subclasses prepare requestParams and listUrl here, and returning true sends nothing.
        if (isLoadBlocked()) {
            return;
        }
        if (!TextUtils.isEmpty(listUrl)) {
            isFirstLoad = false;
            // requestParams is copied into a String map, so a null map sends no parameters. The
            // JSON reply goes to onRequestSucceeded as text, while the Volley listeners are not
            // used on this path.
            HashMap<String, String> params = requestParams == null ? new HashMap<String, String>() : new HashMap<String, String>(requestParams);
            HttpUtil.request(this, pageService.getListString(listUrl, params), new HttpResponse<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    onRequestSucceeded(String.valueOf(result));
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    onRequestFailed(httpCode.getErrCode(), httpCode.getErrMessage());
                }
            });
            return;
        }
        String tempURL = url;
        String url2 = String.format("%s%s", ApiEndpoints.baseUrl, tempURL);
        Logger.info("=====url===" + url2);
        request2 = new AppStringRequest(Request.Method.POST, url2, responseListener, errorListener);
        Logger.info("======paramMap===" + paramMap);
        if (paramMap != null && !paramMap.isEmpty()) {
            request2.setParams(paramMap);
        }
        // The interned full URL is the tag, so cancelAll drops any earlier pending request for the
        // same URL and only the newest one answers.
        String tag = url2.intern();
        request2.setTag(tag);
        requestQueue.cancelAll(tag);
        requestQueue.add(request2);

    }

}
