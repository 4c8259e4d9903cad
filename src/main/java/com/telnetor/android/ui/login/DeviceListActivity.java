/*
 * Lists the devices recorded for the current account in a pull-to-refresh RecyclerView. initView
 * inflates a description header, an empty view and a retry view, connects pull-to-refresh and the
 * retry button to loadDevices, builds the adapter, then loads at once. Each successful response
 * clears old headers. It adds the description header only when there are devices and a non-empty
 * description, then passes the list to setDevices. A failed request instead installs the retry
 * view as the adapter's empty view.
 */
package com.telnetor.android.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.login.bean.DeviceBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceListActivity extends BaseActivity {

    public TelnetorAdapter adapter;
    public RecyclerView recyclerView;
    public RefreshLayout refreshController;
    /**
     * headerView is inflated once and reused: each load removes it and adds it again rather than
     * inflating a new one.
     */
    public View headerView, emptyView, retryView;
    public TextView retryLoad;
    @APIService
    UserService userService;

    @Override
    public void initView() {
        headerView = inflater.inflate(2131492902, null);
        emptyView = inflater.inflate(2131494067, null, false);
        retryView = inflater.inflate(2131493918, null, false);
        retryLoad = (TextView) ViewUtils.findChildById(retryView, R.id.tv_retry);
        // The listener is attached only if tv_retry exists in the retry layout, which avoids a
        // null dereference.
        if (retryLoad != null) {
            retryLoad.setOnClickListener(this);
        }
        refreshController = (RefreshLayout) ViewUtils.findById(this, R.id.refresh_agency);
        // Only pull-down refresh is enabled; loadDevices sends no paging parameters, so the whole
        // list arrives in one response.
        refreshController.setEnableLoadMore(false);
        refreshController.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout controller) {
                loadDevices();
            }
        });
        recyclerView = (RecyclerView) ViewUtils.findById(this, R.id.rv_device_list);
        setPageTitle(getString(2131821774));
        initAdapter();
        loadDevices();
    }

    public final void initAdapter() {
        adapter = new TelnetorAdapter(2131492903) {
            public void bindItem(BaseViewHolder holder, DeviceBean.DeviceItem deviceItem) {
                final View dividerBottom = holder.getView(R.id.divider_bottom);
                // Hides the bottom divider only on the last adapter position; with three rows,
                // position 2 hides it and positions 0 and 1 show it.
                if (holder.getAdapterPosition() == adapter.getItemCount() - 1) {
                    dividerBottom.setVisibility(View.GONE);
                } else {
                    dividerBottom.setVisibility(View.VISIBLE);
                }
                TextView deviceName = (TextView) holder.getView(R.id.device_name);
                // Each text is set even when its field is empty, so a recycled row never keeps
                // text from an earlier device.
                if (!TextUtils.isEmpty(deviceItem.deviceName)) {
                    deviceName.setText(deviceItem.deviceName);
                } else {
                    deviceName.setText("");
                }
                TextView device_time = (TextView) holder.getView(R.id.device_time);
                if (!TextUtils.isEmpty(deviceItem.loginTime)) {
                    device_time.setText(deviceItem.loginTime);
                } else {
                    device_time.setText("");
                }
                TextView device_region = (TextView) holder.getView(R.id.device_region);
                if (!TextUtils.isEmpty(deviceItem.cityName)) {
                    device_region.setText(deviceItem.cityName);
                } else {
                    device_region.setText("");
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                // Bridges the library's untyped convert to bindItem, so every item given to the
                // adapter must be a DeviceBean.DeviceItem.
                bindItem((BaseViewHolder) holder, (DeviceBean.DeviceItem) o);
            }
        };
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackground(null);
    }

    public void showEmptyView() {
        if (adapter != null) {
            // Installs retryView, not emptyView, so a failed load offers a retry tap. A successful
            // empty load replaces it with emptyView in setDevices.
            adapter.setEmptyView(retryView);
        }
    }

    public final void loadDevices() {
        HashMap<String, String> requestParams = new HashMap<>();
        // The request carries an empty parameter map.
        HttpUtil.request(this, userService.userDeviceRecord(requestParams), new HttpResponse() {
            public void onDeviceRecord(DeviceBean deviceBean) {
                // finishRefresh runs in both the success and failure callbacks, so the refresh
                // indicator stops either way.
                refreshController.finishRefresh();
                // Removing headers first keeps repeated refreshes from stacking copies of the same
                // header.
                adapter.removeAllHeaderView();
                if (deviceBean != null) {
                    if (deviceBean.lists != null && !deviceBean.lists.isEmpty() && !TextUtils.isEmpty(deviceBean.desc)) {
                        addDescriptionHeader(deviceBean.desc);
                    }
                    // A null DeviceBean skips this call, so the previously shown items stay.
                    setDevices(deviceBean.lists);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                refreshController.finishRefresh();
                showEmptyView();
            }

            @Override
            public void onSuccess(Object o) {
                onDeviceRecord((DeviceBean) o);
            }
        });
    }

    public final void addDescriptionHeader(String desc) {
        TextView descriptionTextView = (TextView) ViewUtils.findChildById(headerView, R.id.common_introduce);
        descriptionTextView.setText(desc);
        adapter.addHeaderView(headerView);
    }

    public final void setDevices(List<DeviceBean.DeviceItem> list) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (list == null || list.isEmpty()) {
                // A null or empty list becomes a fresh empty list, and emptyView replaces any
                // retry view left by an earlier failure.
                adapter.setItems(new ArrayList<DeviceBean.DeviceItem>());
                if (emptyView != null) {
                    adapter.setEmptyView(emptyView);
                }
            } else {
                adapter.setItems(list);
            }
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_retry:
                // A retry tap runs the same load as pull-to-refresh.
                loadDevices();
                break;
        }
    }

    @Override
    public int getLayout() {
        return 2131493741;
    }
}
