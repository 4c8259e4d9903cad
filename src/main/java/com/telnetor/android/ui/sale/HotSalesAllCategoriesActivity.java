/*
 * Shows every hot-sale channel for a city as a five-column grid of icon cells. initView builds the
 * grid and shows the loading view, then loadChannels posts the city id with all set to "true". On
 * success handleChannels fills the shared categories list and refreshes the adapter; on failure,
 * or an empty result, the failure view is shown. onClick handles the retry button and the taps on
 * cells, which the adapter routes back to this activity.
 */
package com.telnetor.android.ui.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.sale.bean.HotSaleTabBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class HotSalesAllCategoriesActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public TelnetorAdapter adapter;
    /**
     * Backing list for the adapter, passed to it as the same instance, so data added here shows up
     * after notifyDataSetChanged.
     */
    public List categories;

    @APIService
    SaleService saleService;

    public String cityId = "";

    @Override
    public int getLayout() {
        return 2131492908;
    }

    @Override
    public void initView() {
        cityId = getStringParameter("cityId");

        setPageTitle(getString(2131821532));
        // Corner badges are drawn at a fixed 35dp square, converted to pixels once and used by
        // every cell.
        int corner_width = ViewUtils.dp2px(mContext, 35.0F);

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerview);
        categories = new ArrayList();
        adapter = new TelnetorAdapter<HotSaleTabBean>(2131493331,
                categories) {
            @Override
            public void convert(BaseViewHolder helper, final HotSaleTabBean item) {
                TextView title = (TextView) helper.getView(R.id.tv_name);
                title.setText(item.tag);
                ImageView icon = (ImageView) helper.getView(R.id.iv_icon);
                ImageLoader.load(mContext, item.icon, icon);

                // Cells share the activity as their click listener and carry the channel url in
                // their tag, which onClick reads back.
                helper.itemView.setOnClickListener(HotSalesAllCategoriesActivity.this);
                helper.itemView.setTag(item.url);

                ImageView corner = (ImageView) helper.getView(R.id.iv_corner);
                // The same pixel value is used for both width and height, so the badge is loaded
                // square.
                ImageLoader.loadSized(mContext, item.corner, corner, corner_width, corner_width);
            }
        };
        // Five cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerView.setAdapter(adapter);

        showOnlyView(v_loading);
        loadChannels();
    }

    public final void loadChannels() {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        // all="true" asks for the whole channel list; the recommend screen sends "false" to the
        // same endpoint.
        params.put("all", "true");
        String json = null;
        // params always holds two entries here, so json is always built, as an object with a
        // "from" key holding cityId and all.
        if (!params.isEmpty()) {
            // the query is sent nested under "from"
            Map<String, Object> wrapped = new HashMap<>();
            wrapped.put("from", params);
            json = JsonUtils.toJson(wrapped);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(HotSalesAllCategoriesActivity.this,
                saleService.hotsaleV1ChannelList(body), new HttpResponse<List<HotSaleTabBean>>() {
                    @Override
                    public void onSuccess(List<HotSaleTabBean> data) {
                        handleChannels(data);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // Any HTTP failure leads to the same view as an empty result, where the
                        // retry button starts a new load.
                        showOnlyView(v_loadfailed);
                    }
                });
    }

    private void handleChannels(List<HotSaleTabBean> channels) {
        // On a null or empty list the failure view is shown, so the user can retry.
        if (channels != null && channels.size() > 0) {
            showOnlyView(v_content);
            // Channels are appended to the list, not used to replace it; the adapter sees them
            // only after the notify call below.
            categories.addAll(channels);
            adapter.notifyDataSetChanged();
        } else {
            showOnlyView(v_loadfailed);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class gets the click first; the tracking call after the switch runs for every
        // click, matched or not.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadChannels();
                break;
            // A cell only navigates if its clicked view has this id; the tag it passes is the url
            // set in convert.
            case R.id.hoter_sale_recommend:
                goActionPage((String) v.getTag());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
