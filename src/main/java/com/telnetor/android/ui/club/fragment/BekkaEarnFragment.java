/*
 * Earn-channel variant of the rebate list. It keeps the same header and click handling but uses a
 * single-column list whose cards shift their address and subtitle views by how many lines the
 * title takes. initView computes the margins and the text width in pixels. convert measures each
 * title once, caches the count on the entity and applies the margin on every bind. Paging sends
 * the current offset and then advances it.
 */
package com.telnetor.android.ui.club.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.widget.CbkGoodView;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BekkaEarnFragment extends BekkaRebateFragment {

    /**
     * Pixel values set in initView: the top margin for titles over one line, the top margin for
     * one-line titles, and the width titles are measured against.
     */
    public int firstTopMargin;
    public int contentWidth;
    public int gapTopMargin;

    @Override
    public void initAdapter() {
        // Overrides the rebate request path, since this method replaces the parent's initAdapter
        // entirely.
        queryKey = "bekka/earn/items.html";
        recyclerAdapter = new TelnetorAdapter<SuggestItemsEntity>(2131493594, null) {

            @Override
            public void convert(BaseViewHolder helper, SuggestItemsEntity entity) {
                helper.itemView.setOnClickListener(BekkaEarnFragment.this);
                helper.itemView.setTag(entity.url);
                if (entity.goodBean == null) {
                    entity.goodBean = new GoodBean();
                    entity.goodBean.title = entity.title;
                    entity.goodBean.imageUrl = entity.imageUrl;
                    entity.goodBean.price = entity.price;
                    // Unlike the rebate list, the discount badge shows the entity's label, and
                    // buyButton comes from purchaseButton.
                    entity.goodBean.discount = entity.label;
                    entity.goodBean.url = entity.url;
                    entity.goodBean.subTitle = entity.subTitle;
                    entity.goodBean.kidMemberPrice = entity.kidMemberPrice;
                    entity.goodBean.kidMemberPromo = entity.kidMemberPromo;
                    entity.goodBean.labels = entity.attributeLabels;
                    entity.goodBean.distance = entity.distance;
                    entity.goodBean.marketPrice = entity.marketPrice;
                    entity.goodBean.memberPrice = entity.kidMemberPrice;

                    entity.goodBean.period = entity.period;
                    entity.goodBean.shell = entity.shell;
                    entity.goodBean.items = entity.items;
                    entity.goodBean.buyButton = entity.purchaseButton;
                    entity.goodBean.address = entity.address;
                }
                int lines = entity.linesCount;
                final CbkGoodView goodView = (CbkGoodView) helper.itemView;
                // -1 means the title's line count has not been measured yet
                if (lines == -1) {
                    // Measured at text size 15 against contentWidth and stored, so later binds of
                    // the same entity reuse it.
                    lines = ViewUtils.getLineCount(mContext, 15, entity.title, contentWidth);
                    entity.linesCount = lines;
                    if (goodView.addressView != null) {
                        applyTopMargin(lines, goodView.addressView);
                    }
                    if (goodView.subTitleView != null) {
                        applyTopMargin(entity.linesCount, goodView.subTitleView);
                    }
                } else {
                    // Margins are reapplied even when the count is cached, because the recycled
                    // view may still hold another entity's margin.
                    if (goodView.addressView != null) {
                        applyTopMargin(lines, goodView.addressView);
                    }
                    if (goodView.subTitleView != null) {
                        applyTopMargin(entity.linesCount, goodView.subTitleView);
                    }
                }
                goodView.bindGood(entity.goodBean);
            }
        };
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, 2131100022));
    }

    /**
     * The view must have RelativeLayout params. A title of 2 or more lines gets gapTopMargin
     * (5dp); a single line gets firstTopMargin (10dp).
     */
    public final void applyTopMargin(int lines, View addressView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addressView.getLayoutParams();
        if (lines > 1) {
            layoutParams.topMargin = gapTopMargin;
        } else {
            layoutParams.topMargin = firstTopMargin;
        }
        addressView.setLayoutParams(layoutParams);
    }

    @Override
    public void preInitView() {
        super.preInitView();
        // Replaces the parent's two-column grid with a one-column list.
        layoutManager = new LinearLayoutManager(mContext);
    }

    @Override
    public boolean interceptLoad(final boolean refresh) {
        // On refresh the map stays empty and pageIndex is untouched. Otherwise the current offset
        // is sent and then advanced; with pageSize 10, start=0 is sent and pageIndex becomes 10.
        paramMap = new HashMap<>();
        if (refresh) {
            return false;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        pageIndex += pageSize;
        return false;
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void initView(View fragmentView) {
        super.initView(fragmentView);
        this.channel = "earn";
        this.iconResId = 2131231039;
        gapTopMargin = ViewUtils.dp2px(mContext, 5f);
        firstTopMargin = ViewUtils.dp2px(mContext, 10f);
        // Screen width minus 100dp minus three 15dp gaps. On a 360dp-wide screen at density 1 that
        // is 360-100-45 = 215px.
        contentWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 100f) - ViewUtils.dp2px(mContext, 15f) * 3;
    }
}
