/*
 * Paged list of nearby sale items shown in a recycler fragment. newInstance stores a name, a city
 * id and a pull-to-refresh flag in the arguments, and initView reads them back along with the row
 * paddings. Before each load, interceptLoad rebuilds paramMap with start, limit, cityId and name.
 * requestData wraps that map as {"from": paramMap} JSON, posts it to the nearby query and passes
 * any non-null result to handleResult. Each row lazily builds a GoodBean from its item, binds it
 * into the row view and opens the item's URL when tapped.
 */
package com.telnetor.android.ui.sale.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

//特卖 列表页
public class SaleListFragment extends BaseRecyclerFragment<SuggestItemsEntity> {
    @APIService
    SaleService saleService;

    public String name;
    public String cityId;
    /**
     * Decides whether pull-to-refresh is enabled; initView reads it from the arguments and
     * defaults it to false.
     */
    public boolean isRefresh;
    /**
     * Pixel sizes computed in initView from 20dp and 15dp. Rows get these as top and side padding,
     * with zero bottom padding.
     */
    public int verticalPadding;
    public int horizontalPadding;

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type, so the response parses as
        // ResponseEntity of UserCollections of SuggestItemsEntity.
        return new TypeToken<ResponseEntity<UserCollections<SuggestItemsEntity>>>() {
        }.getType();
    }

    /**
     * Values go through the arguments Bundle rather than fields, and initView copies them back
     * into the public fields.
     */
    public static SaleListFragment newInstance(String name, String cityId, boolean isRefresh) {
        SaleListFragment fragment = new SaleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("cityId", cityId);
        bundle.putBoolean("isRefresh", isRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter(R.layout.item_sale_list) {
            public void bindItem(BaseViewHolder helper, SuggestItemsEntity item) {
                // The GoodBean is built only once per item and then cached on it, so rebinding a
                // recycled row reuses it instead of copying the fields again.
                if (item.goodBean == null) {
                    GoodBean goodBean = new GoodBean();
                    item.goodBean = goodBean;
                    goodBean.title = item.title;
                    goodBean.imageUrl = item.imageUrl;
                    goodBean.price = item.price;
                    goodBean.url = item.url;
                    goodBean.subTitle = item.subTitle;
                    goodBean.kidMemberPrice = item.kidMemberPrice;
                    goodBean.kidMemberPromo = item.kidMemberPromo;
                    goodBean.labels = item.attributeLabels;
                    goodBean.distance = item.distance;
                    goodBean.marketPrice = item.marketPrice;
                    goodBean.memberPrice = item.kidMemberPrice;
                    goodBean.discount = item.discount;
                    goodBean.discountColor = item.discountColor;
                    goodBean.locationIcon = item.locationIcon;
                    goodBean.grouponNum = item.grouponNum;
                    goodBean.noAmount = item.noAmount;
                    goodBean.activityLabel = item.activityLabel;
                    goodBean.tags = item.tags;
                    goodBean.rankTitle = item.rankTitle;
                    goodBean.bookingTime = item.bookingTime;
                    goodBean.address = item.address;
                    goodBean.period = item.period;
                    goodBean.shell = item.shell;
                    goodBean.items = item.items;
                }
                ((CbkGoodView) helper.itemView).bindGood(item.goodBean);
                // The fragment itself receives the click, and clickView reads the URL back from
                // the tag set on the next line.
                helper.itemView.setOnClickListener(SaleListFragment.this);
                helper.itemView.setTag(item.url);
                // The kid member promo view is made visible on every bind, whatever the item's
                // data.
                helper.getView(R.id.tv_kid_member_promo).setVisibility(View.VISIBLE);
                helper.itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                // The library holder is cast to the app's BaseViewHolder and the item to
                // SuggestItemsEntity; any other item type would throw ClassCastException.
                bindItem((BaseViewHolder) helper, (SuggestItemsEntity) item);
            }
        };
    }

    @Override
    public void requestData(boolean isRefresh) {
        // Stays null when paramMap is null or empty, and the request body is then created from
        // null.
        String entityString = null;
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, Object> entity = new HashMap<>();
            // Parameters are nested under "from". With pageIndex 0 and pageSize 10 this gives
            // {"from":{"start":"0","limit":"10","cityId":...,"name":...}}.
            entity.put("from", paramMap);
            entityString = JsonUtils.toJson(entity);
        }
        RequestBody jsonStr = RequestBodyFactory.create(entityString);
        HttpUtil.request(this, saleService.hotsaleV1NearbyQuery(jsonStr), new HttpResponse<UserCollections>() {
            @Override
            public void onSuccess(UserCollections data) {
                handleSuccess(data);
            }

            public void handleSuccess(UserCollections data) {
                // Null data is dropped, so the list keeps what it already shows.
                if (data != null) {
                    handleResult(data, isRefresh);
                }
            }

            // Failure does nothing here: no error view is shown and pageIndex is not rolled back.
            @Override
            public void onFailure(HttpCode errorCode) {
            }
        });
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // pageIndex is an item offset, not a page number. A refresh sets it to 0, and with
        // pageSize 10 each load-more moves it to 10, then 20, and so on.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A new map is built on each call, so values left over from the previous load never carry
        // into the next request.
        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        paramMap.put("cityId", cityId);
        paramMap.put("name", name);
        return false;
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        int vId = v.getId();
        // Only a view with id item_parent opens a page, using the URL that bindItem stored in its
        // tag.
        if (vId == R.id.item_parent) {
            String url = (String) v.getTag();
            goActionPage(url);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sale_list;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        queryKey = "hotsale/v1/nearby/query.html";
        name = getArguments().getString("name");
        cityId = getArguments().getString("cityId");
        isRefresh = getArguments().getBoolean("isRefresh", false);
        setPullEnabled(isRefresh, true);
        // Converted from dp to pixels once here, then reused for every row bound afterwards.
        horizontalPadding = ViewUtils.dp2px(mContext, 15.0F);
        verticalPadding = ViewUtils.dp2px(mContext, 20.0F);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }
}
