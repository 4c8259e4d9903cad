/*
 * Paged list of discount items, optionally filtered by city and keyword, shown as good cards.
 * Arguments from newInstance are read in initView. For each load, interceptLoad builds the request
 * parameters against the path set in onBeforeRequest. initAdapter turns each SuggestItemsEntity
 * into a cached GoodBean for the card, and clickView passes a tapped card's URL to goActionPage.
 */
package com.telnetor.android.ui.club.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BekkaDiscountListFragment extends BaseRecyclerFragment<SuggestItemsEntity> {

    public String cityId;
    public String keyword;
    public boolean isRefresh;

    /**
     * Argument keys must match those read in initView; the keyword is stored under "name".
     */
    public static BekkaDiscountListFragment newInstance(String keyWords, String cityId, final boolean isRefresh) {
        BekkaDiscountListFragment fragment = new BekkaDiscountListFragment();
        Bundle args = new Bundle();
        args.putString("name", keyWords);
        args.putString("cityId", cityId);
        args.putBoolean("isRefresh", isRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tells the base class to parse responses as a ResponseEntity wrapping a UserCollections of
     * SuggestItemsEntity.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<SuggestItemsEntity>>>() {
        }.getType();
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // pageIndex is an item offset, not a page number. With pageSize 20, a refresh sends
        // start=0 and the next two loads send start=20 and start=40.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A fresh map is built for each load. City and keyword are left out when empty, so the
        // request carries no blank filters.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            paramMap.put("key", keyword);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // For this view id, the tag is the item URL set in convert.
            case 2131297893:
                goActionPage((String) v.getTag());
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        // Request path shared by every page load of this list.
        queryKey = "bekka/discount/items.html";
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<SuggestItemsEntity>(2131493070) {
            @Override
            public void convert(BaseViewHolder helper, SuggestItemsEntity item) {
                // The GoodBean is built once and stored on the item, so rebinding a recycled row
                // skips the copy. memberPrice is filled from kidMemberPrice.
                if (item.goodBean == null) {
                    item.goodBean = new GoodBean();
                    item.goodBean.title = item.title;
                    item.goodBean.imageUrl = item.imageUrl;
                    item.goodBean.price = item.price;
                    item.goodBean.url = item.url;
                    item.goodBean.subTitle = item.subTitle;
                    item.goodBean.kidMemberPrice = item.kidMemberPrice;
                    item.goodBean.kidMemberPromo = item.kidMemberPromo;
                    item.goodBean.labels = item.attributeLabels;
                    item.goodBean.distance = item.distance;
                    item.goodBean.marketPrice = item.marketPrice;
                    item.goodBean.memberPrice = item.kidMemberPrice;
                    item.goodBean.discount = item.discount;
                    item.goodBean.discountColor = item.discountColor;
                    item.goodBean.locationIcon = item.locationIcon;

                    item.goodBean.grouponNum = item.grouponNum;
                    item.goodBean.noAmount = item.noAmount;
                    item.goodBean.activityLabel = item.activityLabel;
                    item.goodBean.tags = item.tags;
                    item.goodBean.rankTitle = item.rankTitle;
                    item.goodBean.bookingTime = item.bookingTime;
                    item.goodBean.address = item.address;

                    item.goodBean.period = item.period;
                    item.goodBean.shell = item.shell;
                    item.goodBean.items = item.items;
                    item.goodBean.promo = item.promo;
                }
                // The item layout's root view must be a CbkGoodView or this cast fails.
                CbkGoodView homeGoodView = (CbkGoodView) helper.itemView;
                homeGoodView.bindGood(item.goodBean);
                // The fragment handles the click, and the URL tag is what clickView passes on.
                helper.itemView.setOnClickListener(BekkaDiscountListFragment.this);
                helper.itemView.setTag(item.url);
            }
        };
    }

    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public void initView(View fragmentView) {
        super.initView(fragmentView);
        onBeforeRequest();
        keyword = getArguments().getString("name");
        cityId = getArguments().getString("cityId");
        // isRefresh defaults to false when absent and is passed as the first flag of
        // setPullEnabled.
        isRefresh = getArguments().getBoolean("isRefresh", false);
        setPullEnabled(isRefresh, true);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }
}
