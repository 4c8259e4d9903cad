/*
 * Base fragment for a paged list, built on a RecyclerView inside a SmartRefreshLayout. initView
 * finds the views, inflates the loading, empty and error views, sets the layout manager and calls
 * initAdapter; the first onFragmentResume then calls loadData(true). loadData puts up the loading
 * view on a first load, and requestData, through fetchData, sends queryKey and paramMap to the
 * page service and parses the JSON with getDataType. A code of 200 goes to handleResult, which
 * replaces the list on a refresh or appends to it on load more, and turns load more on or off from
 * hasNext. Any other code, malformed JSON or a network failure puts up the error view, and a retry
 * click or resetLoad sets isfirstload again and reloads from the top.
 */
package com.telnetor.android.base.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.BasePageService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.telnetor.android.util.ToastUtils;

/**
 * RecyclerView 基类
 */

public abstract class BaseRecyclerFragment<T> extends BaseFragment {
    public RecyclerView recyclerView;
    public TelnetorAdapter recyclerAdapter;
    /**
     * The list's adapter where a page shows several item types; a subclass sets either this or
     * recyclerAdapter in initAdapter.
     */
    public TelnetorMultiAdapter adapter;

    /**
     * Key sent to the page service with paramMap to choose which paged list to query.
     */
    public String queryKey = "";

    /**
     * Zero or less counts as the first page; showErrorState uses it to decide which indicator to
     * stop.
     */
    public int pageIndex = 0;
    public int pageSize = 20;
    public View loadingView;
    public View emptyView;
    public View errorView;
    public SmartRefreshLayout refreshLayout;

    /**
     * A vertical list by default; a subclass replaces it in initLayoutManager.
     */
    public RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);

    /**
     * Must set recyclerAdapter or adapter; initView calls it after the layout manager is in place.
     */
    public abstract void initAdapter();

    /**
     * The type each response is parsed into; it must give a ResponseEntity whose data is
     * UserCollections, because fetchData casts the parsed result to that.
     */
    public abstract Type getDataType();

    public void preInitView() {

    }

    /**
     * 返回true时不请求数据
     */
    public abstract boolean interceptLoad(boolean isRefresh);

    @APIService
    BasePageService pageService;

    public void onBeforeRequest() {
    }

    /**
     * onBeforeRequest runs only when queryKey is empty.
     */
    public void fetchData(final boolean isRefresh) {
        if (TextUtils.isEmpty(queryKey)) {
            onBeforeRequest();
        }
        //请求后台数据
        HttpUtil.request(this, pageService.getPageString(queryKey, paramMap), new HttpResponse<JsonObject>() {

            @Override
            public void onSuccess(JsonObject result) {
                // A null body is ignored: the list is not changed and the error view is not shown.
                if (result != null) {
                    try {
                        new StringBuilder().append("==result=").append(result.toString());
                        ResponseEntity<UserCollections> info = (ResponseEntity<UserCollections>) JsonUtils.fromJson(result.toString(), getDataType());
                        // Any code but 200, such as 500, shows the server's message as a toast if
                        // there is one and then takes the failure path, which puts up the error
                        // view.
                        if (info.code != 200) {
                            if (!TextUtils.isEmpty(info.message)) {
                                ToastUtils.show(info.message);
                            }
                            onFailure(new HttpCode(info.code, info.message));
                        } else {
                            handleResult(info.data, isRefresh);
                        }
                    } catch (JsonSyntaxException ex) {
                        // Malformed JSON is handled like a failed request, with a null HttpCode.
                        onFailure(null);
                    }
                }

            }

            @Override
            public void onFailure(HttpCode httpCode) {

                // The response can arrive after the fragment has left its activity, so the error
                // view is shown only while the fragment is still added.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    public void showErrorState() {
        // With pageIndex at 0 this stops the refresh indicator; with pageIndex at 2 it stops the
        // load-more indicator.
        finishLoading(pageIndex <= 0);
        if (listAdapter() != null) {
            //显示自定义的加载错误页面
            listAdapter().setEmptyView(errorView);
        }
    }

    /**
     * Prefers recyclerAdapter and falls back to the multi-type adapter; returns null when
     * initAdapter set neither.
     */
    private BaseQuickAdapter listAdapter() {
        return recyclerAdapter != null ? recyclerAdapter : adapter;
    }

    /**
     * Stops whichever indicator is running, refresh or load more.
     */
    public void finishLoading() {
        finishRefresh();
        finishLoadMore();
    }

    /**
     * Loads the list again from its first page, showing the loading view.
     */
    public void resetLoad() {
        pageIndex = 0;
        isfirstload = true;
        loadData(true);
    }

    public void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
    }

    /**
     * Fills only the single-layout adapter, so a page that uses the multi-type adapter gets no new
     * items from handleResult unless it overrides this method and replaceItems.
     */
    public void appendItems(List<T> list) {
        if (recyclerAdapter != null) {
            recyclerAdapter.addItems(list);
        }
    }

    public void setLoadMoreEnabled(boolean b) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(b);
        }
    }

    public void finishLoadMore() {
        if (refreshLayout != null) {
            //完成加载
            refreshLayout.finishLoadMore();
        }
    }

    public void replaceItems(List<T> data) {
        if (recyclerAdapter != null) {
            // Lets a header stay on screen together with the empty view.
            recyclerAdapter.setHeaderAndEmpty(true);
            // For a null or empty page, the adapter gets a new empty list and the no-data view
            // takes the place of the loading or error view.
            if ((data == null) || data.isEmpty()) {
                recyclerAdapter.setItems(new ArrayList<T>());
                if (emptyView != null) {
                    //显示自定义的空页面
                    recyclerAdapter.setEmptyView(emptyView);
                }
            } else {
                recyclerAdapter.setItems(data);
            }
        }
    }

    /**
     * For example, a refresh with 20 results and hasNext true replaces the list and leaves load
     * more on, and a later page with hasNext false is appended and turns load more off. When data
     * is null the indicator still stops and onLoadComplete still runs.
     */
    public void handleResult(UserCollections data, boolean isRefresh) {
        finishLoading(isRefresh);
        if (data != null) {
            if (isRefresh) {
                replaceItems(data.result);
            } else {
                appendItems(data.result);
            }
            setLoadMoreEnabled(data.hasNext);
        }
        onLoadComplete(isRefresh);
    }

    /**
     * A page of the list has been handled.
     */
    public void onLoadComplete(boolean isRefresh) {
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            //完成刷新
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void clickView(View view) {
        // A list whose failed view is its own keeps that view's retry in retryLoad; the page's
        // failed view (failed_layout) keeps its retry in retryButton.
        if (view.getId() == R.id.retryLoad || view == retryLoad || view == retryButton) {
            // Setting isfirstload makes loadData show the loading view again before it refetches;
            // the page's failed view goes, so the list shows it.
            isfirstload = true;
            showOnlyView(v_content);
            loadData(true);
        }
    }

    /**
     * The first flag controls pull-to-refresh and the second controls load more.
     */
    public void setPullEnabled(boolean pullup, boolean pulldown) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(pullup);
            setLoadMoreEnabled(pulldown);
        }
    }

    public void scrollDown() {
        if (recyclerView != null) {
            // Scrolls the list by a single pixel.
            recyclerView.scrollBy(0, 1);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            //滚动到顶部
            recyclerView.scrollToPosition(0);
        }
        resetOffset();
    }

    /**
     * The list is back at its top; a page that keeps its scroll offset resets it here.
     */
    public void resetOffset() {
    }

    /**
     * 加载列表数据
     *
     * @param isRefresh 是否是刷新数据
     */
    public void loadData(boolean isRefresh) {

        if (interceptLoad(isRefresh)) {
            return;
        }

        //第一次加载数据
        if (isfirstload&&listAdapter()!=null) {
            //loading加载网络时的显示
            listAdapter().setEmptyView(loadingView);
        }
        requestData(isRefresh);
    }

    /**
     * Requests a page; by default the paged query of queryKey with paramMap.
     */
    public void requestData(boolean isRefresh) {
        fetchData(isRefresh);
    }

    /**
     * Sets layoutManager before the list gets it; by default it stays a vertical list.
     */
    public void initLayoutManager() {
    }

    @Override
    public void initView(View rootView) {
        //在初始化页面前执行的操作
        preInitView();
        // Both views are taken from the layout that the subclass's fragment inflates; the
        // inflation further down needs recyclerView to have a parent.
        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.recyclerView);

        refreshLayout = (SmartRefreshLayout) ViewUtils.findView(rootView, R.id.refreshLayout);
        //无数据页.
        emptyView = inflater.inflate(R.layout.item_nodata, (ViewGroup) recyclerView.getParent(), false);
        //加载页.
        loadingView = inflater.inflate(R.layout.item_loading, (ViewGroup) recyclerView.getParent(), false);
        //加载失败.
        errorView = inflater.inflate(R.layout.item_load_fail, (ViewGroup) recyclerView.getParent(), false);
        // The three state views above are inflated against the list's parent without being
        // attached to it, so they take that parent's layout params and appear only through
        // setEmptyView.
        if (errorView != null) {
            // Keeps a reference in retryLoad so that clickView can tell a retry tap on the list's
            // own error view apart from other clicks.
            retryLoad = (TextView) ViewUtils.findView(errorView, R.id.retryLoad);
            if (retryLoad != null) {
                //点击加载错误
                retryLoad.setOnClickListener(this);
            }

        }
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // initLayoutManager runs before setLayoutManager so a subclass can swap layoutManager
        // first, and initAdapter runs after the list has its manager.
        initLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        //初始化适配器
        initAdapter();

        // Pull-to-refresh reloads from the top, and load more first stops any fling so the list
        // does not keep scrolling while the next page is fetched.
        if (refreshLayout != null) {
            //下拉刷新
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadData(true);
                }
            });
            //上拉加载
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    if (recyclerView != null) {
                        // 停止滚动
                        recyclerView.stopScroll();
                    }
                    //加载更多
                    loadData(false);
                }
            });
            // Load more starts off, and handleResult turns it on when a page reports hasNext.
            setPullEnabled(true, false);
        }
        // The multi-type adapter is never attached here, so a subclass that uses it must call
        // setAdapter itself.
        if (recyclerAdapter != null) {
            recyclerView.setAdapter(recyclerAdapter);
        }

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // isfirstload is cleared after the load starts, so a later resume reloads only if
        // resetLoad or a retry has set it again.
        if (isfirstload){
            loadData(true);
            isfirstload = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
