/*
 * Rebate-channel screen built on BekkaFreeFragment. A header holds a banner, broadcasts, ads, a
 * horizontal rank list and a share button, and a two-column grid of item cards sits below it. A
 * refresh calls loadBekkaIndex, and showIndex renders the header from a BekkaIndexBean. Later
 * pages go through bekkaService.bekkaIndexList, using the queryKey set in initAdapter and the
 * paramMap built in interceptLoad. Subclasses such as BekkaEarnFragment change the channel, which
 * is sent as the promo parameter, and replace the adapter and layout manager.
 */
package com.telnetor.android.ui.club.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.club.bean.BekkaIndexBean;
import com.telnetor.android.ui.club.bean.BekkaListBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.TopicItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.view.text.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class BekkaRebateFragment extends BekkaFreeFragment {

    @Override
    public void showIndex(BekkaIndexBean data) {
        // The header is inflated once and reused. Removing it before adding keeps repeated
        // refreshes from attaching it twice.
        if (headerView == null) {
            headerView = inflater.inflate(2131493080, null);
        }
        recyclerAdapter.removeHeaderView(headerView);
        recyclerAdapter.addHeaderView(headerView);
        bannerImage = (ImageView) ViewUtils.findView(headerView, 2131301152);
        RecyclerView columnView = (RecyclerView) ViewUtils.findView(headerView, R.id.horizontalRecycler);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        final int imageWidth = ViewUtils.getScreenWidth(mContext);
        // Banner height follows the screen width. With broadcasts it is 0.6267 of the width
        // (1080px gives 676px) and the column list sits 135dp down. Without broadcasts it is
        // 390/750 of the width (1080px gives 561px) and the column list sits 95dp down.
        if (data.broadcast != null && !data.broadcast.isEmpty()) {
            if (columnView != null) {
                ((RelativeLayout.LayoutParams) columnView.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 135);
            }
            //750x470
            layoutParams.height = (int) (imageWidth * 0.62666667F);
            ImageLoader.loadImage(mContext, "https://static.image-host.example/i/55e83bc8d75631bde928b756d896e948-xoyREY-iCMweiMhp1@!webp", bannerImage);
            showBroadcasts(data.broadcast);
        } else {
            if (columnView != null) {
                ((RelativeLayout.LayoutParams) columnView.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 95);
            }
            //750x390
            layoutParams.height = (int) (imageWidth * (390 * 1f / 750 * 1f));
            ImageLoader.loadImage(mContext, "https://static.image-host.example/i/a320929224f6173de0dcbef3bbc9ddf7-A8bWVR-iCMwfkMhp1@!webp", bannerImage);
            // With no broadcasts the flipper is emptied and hidden, so nothing from an earlier
            // index stays on screen.
            ViewFlipper banneContainerView = (ViewFlipper) ViewUtils.findView(fragmentView, 2131296786);
            if (banneContainerView != null) {
                banneContainerView.removeAllViews();
                banneContainerView.setVisibility(View.GONE);
            }
        }
        if (data.ads != null && !data.ads.isEmpty()) {
            showAds(data.ads);
        }
        if (data.ranks != null) {
            setupRankList(data.ranks.title, data.ranks.rankItems);
        }
        updateActionButton(data);
        // The share button's tag carries the share model for the click handler; with no model the
        // button is hidden.
        if (data.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(data.shareModel);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Posts a one-pixel scroll to run 100 ms later, after the header has been re-added.
        recyclerView.postDelayed(() -> nudgeList(), 100L);
    }

    private void nudgeList() {
        recyclerView.scrollBy(0, 1);
    }

    /**
     * Responses for this screen parse as a ResponseEntity wrapping a UserCollections of
     * TopicItemBean.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<TopicItemBean>>>() {

        }.getType();
    }

    /**
     * rankItems is untyped and handed straight to the adapter, so its elements must be
     * RankItemsEntity. The title view is only ever made visible here, never hidden, so an empty
     * title leaves it as the layout set it.
     */
    public void setupRankList(String title, List rankItems) {
        TextView text_rank_title = (TextView) ViewUtils.findView(headerView, 2131300036);
        if (!TextUtils.isEmpty(title)) {
            text_rank_title.setVisibility(View.VISIBLE);
            text_rank_title.setText(title);
        }
        RecyclerView rankListView = (RecyclerView) ViewUtils.findView(headerView, 2131300033);
        rankListView.setVisibility(View.VISIBLE);
        // Nested scrolling is turned off, so the horizontal list does not dispatch nested scrolls
        // to its parent.
        rankListView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        rankListView.setLayoutManager(layoutManager2);
        rankListView.setAdapter(new TelnetorAdapter<BekkaIndexBean.RankItemsEntity>(2131493079, rankItems) {

            @Override
            public void convert(BaseViewHolder helper, BekkaIndexBean.RankItemsEntity data) {
                helper.itemView.setOnClickListener(BekkaRebateFragment.this);
                helper.itemView.setTag(data.url);
                ImageView resImageView = helper.getView(R.id.image);
                ImageLoader.loadLogo(mContext, data.logo, resImageView);
                ImageView indexRankIcon = helper.getView(2131300023);
                TextView bekkaRankTextView = helper.getView(2131300035);
                // A rank icon URL replaces the number. Without one, a default icon is shown with a
                // 1-based rank, so position 0 reads "NO.1".
                if (!TextUtils.isEmpty(data.rankIcon)) {
                    bekkaRankTextView.setVisibility(View.GONE);
                    indexRankIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, data.rankIcon, indexRankIcon);
                } else {
                    indexRankIcon.setVisibility(View.VISIBLE);
                    indexRankIcon.setImageResource(2131231048);
                    bekkaRankTextView.setVisibility(View.VISIBLE);
                    bekkaRankTextView.setText("NO." + (helper.getAdapterPosition() + 1));
                }

                TextView desctext = helper.getView(2131300833);
                ViewUtils.setText(desctext, data.desc);
                TextView title = helper.getView(R.id.title);
                title.setText(data.name);
            }
        });

    }

    @Override
    public void fetchData(final boolean refresh) {
        // A refresh resets the offset and reloads the whole index instead of a list page. Other
        // loads request the next page with the current paramMap.
        if (refresh) {
            pageIndex = 0;
            loadBekkaIndex();
        } else {
            HttpUtil.request(this, bekkaService.bekkaIndexList(queryKey, paramMap), new HttpResponse<BekkaListBean>() {
                public void showList(BekkaListBean data) {
                    if (data != null) {
                        // A list title, when sent, replaces the text of a header view.
                        if (data.title != null) {
                            ((TextView) ViewUtils.findView(headerView, 2131298961)).setText(data.title);
                        }
                        if (data.resultList != null) {
                            // pageIndex equals pageSize only after one advance from 0 in
                            // interceptLoad; with pageSize 20, 0 becomes 20. This flag therefore
                            // marks the first page after a reset.
                            handleResult(data.resultList, pageIndex == pageSize);
                            return;
                        }
                    }
                    // No data or no result list still ends the loading state, with the same
                    // first-page flag.
                    finishLoading(pageIndex == pageSize);
                }

                @Override
                public void onFailure(HttpCode e) {
                    // This branch only runs when refresh is false, so false is passed here.
                    finishLoading(refresh);
                    // The response can arrive after the fragment is detached, and showErrorState
                    // touches views.
                    if (isAdded()) {
                        showErrorState();
                    }
                }

                @Override
                public void onSuccess(BekkaListBean result) {
                    showList(result);
                }
            });
        }
    }

    @Override
    public void initAdapter() {
        queryKey = "bekka/rebate/items.html";
        // Card image height for two columns with three 15dp gaps, at a 300:450 ratio. At 1080px
        // width and density 3, spacing is 45, (1080-135)/2 = 472, and the height is 314.
        final int spacing = ViewUtils.dp2px(mContext, 15);
        final int imageHeight = (int) (((ViewUtils.getScreenWidth(mContext) - spacing * 3) / 2) * (300 * 1f / 450 * 1f));
        recyclerAdapter = new TelnetorAdapter<SuggestItemsEntity>(2131493081, null) {

            @Override
            public void convert(BaseViewHolder helper, SuggestItemsEntity item) {
                helper.itemView.setOnClickListener(BekkaRebateFragment.this);
                helper.itemView.setTag(item.url);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                new StringBuilder().append("===").append(helper.getAdapterPosition());
                // Even adapter positions get a half gap on the left and a full gap on the right;
                // odd positions get the reverse. With spacing 45 the gaps are 22 and 45.
                if (helper.getAdapterPosition() % 2 == 0) {
                    layoutParams.leftMargin = spacing / 2;
                    layoutParams.rightMargin = spacing;
                } else {
                    layoutParams.leftMargin = spacing;
                    layoutParams.rightMargin = spacing / 2;
                }
                ImageView resImageView = helper.getView(R.id.image);
                // The image height is set on every bind, so recycled cards keep the computed size.
                resImageView.getLayoutParams().height = imageHeight;

                // Built once per item and cached. The subtitle falls back to the address when the
                // subtitle is empty, and memberPrice takes kidMemberPrice.
                if (item.goodBean == null) {
                    item.goodBean = new GoodBean();
                    item.goodBean.title = item.title;
                    item.goodBean.imageUrl = item.imageUrl;
                    item.goodBean.price = item.price;
                    item.goodBean.url = item.url;
                    if (!TextUtils.isEmpty(item.subTitle)) {
                        item.goodBean.subTitle = item.subTitle;
                    } else if (!TextUtils.isEmpty(item.address)) {
                        item.goodBean.subTitle = item.address;
                    }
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
                }
                CbkGoodView homeGoodView = (CbkGoodView) helper.itemView;
                homeGoodView.bindGood(item.goodBean);
                ImageView resIconView = helper.getView(2131298711);

                // The label badge is shown only when a label image URL is present and hidden
                // otherwise, so recycled cards don't keep another item's badge.
                if (!TextUtils.isEmpty(item.labelImageUrl)) {
                    ImageLoader.loadImage(mContext, item.labelImageUrl, resIconView);
                    resIconView.setVisibility(View.VISIBLE);
                } else {
                    resIconView.setVisibility(View.GONE);
                }
                // INVISIBLE rather than GONE keeps the subtitle's space, so cards without subtitle
                // or address keep the same layout.
                if (homeGoodView.subTitleView != null) {
                    if (TextUtils.isEmpty(item.subTitle) && TextUtils.isEmpty(item.address)) {
                        homeGoodView.subTitleView.setVisibility(View.INVISIBLE);
                    } else {
                        homeGoodView.subTitleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        this.recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, 2131100022));
    }

    @Override
    public void preInitView() {
        super.preInitView();
        // Two items per row; the parity margins in convert assume this column count.
        layoutManager = new GridLayoutManager(mContext, 2);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // Unlike the list variants, refresh and next page build the same map. The current offset
        // is sent, then pageIndex moves forward by pageSize, so a pageIndex of 0 sends start=0 and
        // becomes 20 with pageSize 20. cityId and channel are added only when non-empty, with
        // channel sent as promo.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(channel)) {
            paramMap.put("promo", channel);
        }
        pageIndex += pageSize;
        return false;
    }

    @Override
    public void initView(View fragmentView) {
        // Set after super.initView; BekkaEarnFragment then overwrites channel and icon after
        // calling this.
        super.initView(fragmentView);
        this.iconResId = 2131231049;
        this.channel = "rebate";
    }
}
