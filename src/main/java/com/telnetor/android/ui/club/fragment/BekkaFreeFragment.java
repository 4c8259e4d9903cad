/*
 * Shows the "free" channel page: a header with a banner, rotating broadcasts, horizontal ad and
 * column carousels, city picker and share button, above a paged list of goods. A refresh in
 * fetchData first loads the index through loadBekkaIndex, which clears the list, rebuilds the
 * header in showIndex and then asks for the first list page. List pages come from fetchData with
 * the paramMap that interceptLoad builds, and interceptLoad advances pageIndex by pageSize each
 * time. The fields cityId and channel feed both requests. Scrolling fades the title bar in, and
 * login broadcasts or a city change start a reload.
 */
package com.telnetor.android.ui.club.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.BekkaService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.CityEntity;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.club.bean.BekkaIndexBean;
import com.telnetor.android.ui.club.bean.BekkaListBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.TopicItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.account.AccountService;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ViewUtils;

public class BekkaFreeFragment extends BaseRecyclerFragment<SuggestItemsEntity> {


    @APIService
    BekkaService bekkaService;

    /**
     * Inflated once and reused; showIndex removes and re-adds it on every index load, so the
     * adapter never holds it twice.
     */
    public View headerView;

    public String cityId;

    public ImageView bannerImage;

    public View actionButton;

    public TextView actionButtonText;

    public ImageView actionButtonIcon;

    /**
     * Drawable drawn in the title bar; the scroll listener shows it plain at the top and tinted
     * once the bar is opaque.
     */
    public int iconResId;

    public View titleBackground, titleLayout;

    public ImageView shareButton, titleIcon;

    public String channel;

    /**
     * Set on the first index response, even a null one; until then the scroll listener only counts
     * offset and leaves the title bar alone.
     */
    public boolean dataLoaded = false;


    /**
     * Requests the page header data; a LinkedHashMap keeps cityId before channel, and either key
     * is left out when its value is empty.
     */
    public void loadBekkaIndex() {
        HashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        HttpUtil.request(this, bekkaService.bekkaIndex(params), new HttpResponse<BekkaIndexBean>() {
            @Override
            public void onSuccess(BekkaIndexBean data) {
                // Set before the null check, so the scroll listener starts reacting even when the
                // index came back empty.
                dataLoaded = true;
                if (null != data) {
                    // The list is cleared before the header is rebuilt so a refresh never shows
                    // old goods under a new header; loadData(false) then asks for the first list
                    // page.
                    replaceItems(null);
                    showIndex(data);
                    loadData(false);
                } else {
                    // A null body ends the refresh without loading any list page.
                    finishLoading(true);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // On failure loading always finishes, but the error state is shown only while the
                // fragment is still attached.
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }


    /**
     * Request code 96 is the one onActivityResult checks to read the picked city.
     */
    public final void openCitySelect() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
        intent.putExtra("source", "hotel");
        intent.putExtra("cityType", 4);
        startActivityForResult(intent, 96);
        mContext.overridePendingTransition(R.anim.anim_new_in_activity, R.anim.anim_new_out_activity);
    }

    /**
     * Login, logout and profile updates reset the page to the loading view and reload with refresh
     * true, which goes back through loadBekkaIndex.
     */
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login") || TextUtils.equals(action, "com.telnetor.android.logout") || TextUtils.equals(action, "com.telnetor.android.updateUserProfile")) {
                showOnlyView(v_loading);
                loadData(true);
            }
        }
    };

    /**
     * Registered on mContext in initView and unregistered in onDestroy; the three actions match
     * the ones the receiver checks.
     */
    public final void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.logout");
        filter.addAction("com.telnetor.android.login");
        filter.addAction("com.telnetor.android.updateUserProfile");
        mContext.registerReceiver(loginReceiver, filter);
    }


    /**
     * A button in the index lifts the list by 60dp so the button does not cover its last rows;
     * with no button the margin goes back to 0. The URL kept as the tag is opened by clickView.
     */
    public void updateActionButton(BekkaIndexBean data) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        if (null != data.button) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
            actionButton.setTag(data.button.buttonUrl);
            params.bottomMargin = ViewUtils.dp2px(mContext, 60);
            // Empty text keeps whatever the layout already shows.
            if (!TextUtils.isEmpty(data.button.buttonText)) {
                actionButtonText.setText(data.button.buttonText);
            }
            if (!TextUtils.isEmpty(data.button.buttonTipsIcon)) {
                actionButtonIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, data.button.buttonTipsIcon, actionButtonIcon);
            } else {
                actionButtonIcon.setVisibility(View.GONE);
            }
        } else {
            params.bottomMargin = 0;
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the loaded bitmap as a fixed 25dp by 25dp left drawable, whatever the bitmap's own
     * size.
     */
    private void setTextIcon(TextView tv, Bitmap logoBitmap) {
        Drawable logoDrawable = new BitmapDrawable(mContext.getResources(), logoBitmap);
        logoDrawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 25), ViewUtils.dp2px(mContext, 25));
        tv.setCompoundDrawables(logoDrawable, null, null, null);
    }

    /**
     * Rebuilds the flipper from scratch on every index load.
     */
    public void showBroadcasts(List<BekkaIndexBean.BroadcastEntity> broadcastEntities) {
        ViewFlipper flipper = (ViewFlipper) ViewUtils.findView(fragmentView, R.id.flipper);
        flipper.removeAllViews();
        flipper.setVisibility(View.VISIBLE);
        int size = broadcastEntities.size();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(mContext, 32));
        params.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < size; i++) {
            final TextView view = (TextView) inflater.inflate(R.layout.view_flipper_item, flipper, false);
            BekkaIndexBean.BroadcastEntity entity = broadcastEntities.get(i);
            // An entry with neither logo nor content is skipped; one with only a logo is added but
            // gets no text or icon, since both are set only when content is present.
            if (!TextUtils.isEmpty(entity.logo) || !TextUtils.isEmpty(entity.content)) {
                flipper.addView(view, params);
            } else {
                continue;
            }
            if (!TextUtils.isEmpty(entity.content)) {
                ViewUtils.setText(view, entity.content);
                // The icon is attached when the bitmap arrives, so the text may show briefly
                // without it.
                ImageLoader.loadBitmap(mContext, entity.logo, logoBitmap -> setTextIcon(view, logoBitmap));
            }
        }
        new StringBuilder().append("====flipper.getChildCount()===").append(flipper.getChildCount());
        // Rotation runs only with two or more lines; a single line stays still. Lines change every
        // 3000 ms.
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
            flipper.setFlipInterval(3000);
            flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_new_in_activity));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f01007d));
        }

    }

    /**
     * Sets up the ad carousel in the header: each card is 0.866666666 of the screen width, so on a
     * 1080 px screen it is 935 px wide and part of the next card stays visible.
     */
    public void showAds(List<SuggestItemsEntity> entities) {


        RecyclerView horizontalRecycler = (RecyclerView) ViewUtils.findView(headerView, R.id.horizontalRecycler);
        horizontalRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        final int itemWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.866666666f);
        final int itemHeight = ViewUtils.dp2px(mContext, 110);
        final int arrowMargin = ViewUtils.dp2px(mContext, 15);
        TelnetorAdapter<SuggestItemsEntity> horizontalAdapter = new TelnetorAdapter<SuggestItemsEntity>(R.layout.bekka_suggest_item, entities) {

            @Override
            public void convert(BaseViewHolder holder, SuggestItemsEntity entity) {
                holder.itemView.setOnClickListener(BekkaFreeFragment.this);
                holder.itemView.setTag(entity.url);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.width = itemWidth;

                // The GoodBean is built once from the entity's fields and cached on the entity, so
                // rebinding a recycled row reuses it.
                if (null == entity.goodBean) {
                    GoodBean goodBean = new GoodBean();
                    entity.goodBean = goodBean;
                    goodBean.title = entity.title;
                    goodBean.price = entity.price;
                    goodBean.url = entity.url;
                    goodBean.subTitle = entity.subTitle;
                    goodBean.discount = entity.discount;
                    goodBean.address = entity.address;
                    goodBean.grouponNum = entity.label;
                    goodBean.kidMemberPrice = entity.kidMemberPrice;
                    goodBean.kidMemberPromo = entity.kidMemberPromo;

                    goodBean.labels = entity.attributeLabels;
                    goodBean.distance = entity.distance;
                    goodBean.marketPrice = entity.marketPrice;
                    goodBean.memberPrice = entity.kidMemberPrice;
                    goodBean.noAmount = entity.noAmount;
                    goodBean.activityLabel = entity.activityLabel;
                    goodBean.tags = entity.tags;

                    goodBean.rankTitle = entity.rankTitle;
                    goodBean.bookingTime = entity.bookingTime;
                    goodBean.period = entity.period;
                    goodBean.shell = entity.shell;
                    goodBean.items = entity.items;
                }

                CbkGoodView view = (CbkGoodView) holder.itemView;
                view.bindGood(entity.goodBean);
                ImageView labelIv = holder.getView(R.id.label_iv);

                if (!TextUtils.isEmpty(entity.labelImageUrl)) {
                    ImageLoader.loadImage(mContext, entity.labelImageUrl, labelIv);
                    labelIv.setVisibility(View.VISIBLE);
                } else {
                    labelIv.setVisibility(View.GONE);
                }
                if (view.imageView != null) {
                    ImageLoader.loadRoundImage(mContext, entity.imageUrl, view.imageView, 8);
                }

                // Outer edges get the full 15dp margin and inner edges half, so two neighbours are
                // a full margin apart. At density 3, 45 px becomes 45 and 22 on the first card, 22
                // and 22 in the middle, 22 and 45 on the last. A single card counts as the first.
                if (holder.getLayoutPosition() == 0) {
                    params.setMargins(arrowMargin, 0, arrowMargin / 2, 0);
                } else if (holder.getLayoutPosition() == getItemCount() - 1) {
                    params.setMargins(arrowMargin / 2, 0, arrowMargin, 0);
                } else {
                    params.setMargins(arrowMargin / 2, 0, arrowMargin / 2, 0);
                }
            }

        };
        horizontalRecycler.setAdapter(horizontalAdapter);
    }

    /**
     * Applies one index response to the header: banner size and image, broadcasts, ads, first
     * column, action button, share button and city label, in that order.
     */
    public void showIndex(BekkaIndexBean data) {
        if (null == headerView) {
            headerView = inflater.inflate(R.layout.bekka_index_header, null);
        }
        recyclerAdapter.removeHeaderView(headerView);
        recyclerAdapter.addHeaderView(headerView);

        bannerImage = (ImageView) ViewUtils.findView(headerView, R.id.bannerImageView);
        View contentRecycler = ViewUtils.findView(headerView, R.id.horizontalRecycler);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        // With broadcasts the banner is 0.62666667 of the screen width (about 676 px on 1080 px)
        // and the ad carousel sits 135dp down. Without them it is 0.52 (about 561 px) with a 95dp
        // offset, and the flipper is emptied and hidden.
        if (data.broadcast != null && !data.broadcast.isEmpty()) {
            if (contentRecycler != null) {
                ((RelativeLayout.LayoutParams) contentRecycler.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 135);
            }
            params.height = (int) (screenWidth * 0.62666667F);
            ImageLoader.loadImage(mContext, "https://static.example/i/55e83bc8d75631bde928b756d896e948-xoyREY-iCMweiMhp1@!webp", bannerImage);
            showBroadcasts(data.broadcast);
        } else {
            if (contentRecycler != null) {
                ((RelativeLayout.LayoutParams) contentRecycler.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 95);
            }
            params.height = (int) (screenWidth * 0.52F);
            ImageLoader.loadImage(mContext, "https://static.example/i/a320929224f6173de0dcbef3bbc9ddf7-A8bWVR-iCMwfkMhp1@!webp", bannerImage);
            ViewFlipper flipper = (ViewFlipper) ViewUtils.findView(fragmentView, R.id.flipper);
            if (null != flipper) {
                flipper.removeAllViews();
                flipper.setVisibility(View.GONE);
            }
        }


        if (data.ads != null && !data.ads.isEmpty()) {
            showAds(data.ads);
        }

        if (data.columns != null && !data.columns.isEmpty()) {
            // Only the first column of the response is shown.
            showColumn(data.columns.get(0).title, data.columns.get(0).items);
        }

        updateActionButton(data);

        // The ShareModel kept as the tag is what clickView passes to share.
        if (null != data.shareModel) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(data.shareModel);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        TextView cityTv = (TextView) ViewUtils.findView(headerView, R.id.city_tv);

        CityEntity currentCity = data.nowCity;
        // Tapping the city opens the picker; with no current city the label is hidden.
        if (null != currentCity) {
            cityTv.setText(currentCity.cname);
            cityTv.setVisibility(View.VISIBLE);
            cityTv.setOnClickListener(this);
        } else {
            cityTv.setVisibility(View.GONE);
        }

        // After 100 ms the list is scrolled by one pixel, so if it can scroll, onScrolled runs and
        // the title bar state is applied for the new header.
        recyclerView.postDelayed(this::nudgeList, 100);

    }

    private void nudgeList() {
        recyclerView.scrollBy(0, 1);
    }


    /**
     * Fills the second header carousel. Three cards fit across with four 15dp gaps: on 1080 px at
     * density 3, (1080 - 180) / 3 = 300 px wide, and 300 * 1.2857142857 gives 385 px tall.
     */
    public final void showColumn(String title, List<SuggestItemsEntity> items) {
        TextView titleTv = (TextView) ViewUtils.findView(headerView, R.id.section_title);
        // An empty title leaves the view's visibility as it was; it is never hidden here.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        RecyclerView horizontalRecycler = (RecyclerView) ViewUtils.findView(headerView, R.id.contentRecyclerView);
        horizontalRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        horizontalRecycler.setVisibility(View.VISIBLE);
        final int screenWidth = ViewUtils.getScreenWidth(mContext);
        final int itemWidth = (screenWidth - ViewUtils.dp2px(mContext, 15) * 4) / 3;
        final int itemHeight = (int) (itemWidth * 1.2857142857F);
        TelnetorAdapter<SuggestItemsEntity> horizontalAdapter = new TelnetorAdapter<SuggestItemsEntity>(R.layout.bekka_column_item, items) {

            @Override
            public void convert(BaseViewHolder holder, SuggestItemsEntity entity) {
                holder.itemView.setTag(entity.url);
                holder.itemView.setOnClickListener(BekkaFreeFragment.this);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.width = itemWidth;
                ImageView imageView = holder.getView(R.id.image);
                ImageLoader.loadCornerImage(mContext, entity.imageUrl, imageView, 4);
                imageView.getLayoutParams().height = itemHeight;
                ImageView labelIv = holder.getView(R.id.top_label_image);
                if (!TextUtils.isEmpty(entity.labelImageUrl)) {
                    labelIv.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, entity.labelImageUrl, labelIv);
                } else {
                    labelIv.setVisibility(View.GONE);
                }
                ((TextView) holder.getView(R.id.title)).setText(entity.title);
                ViewUtils.setText(holder.getView(R.id.bottom_label), entity.subTitle);
            }

        };
        horizontalRecycler.setAdapter(horizontalAdapter);
    }


    @Override
    public void initAdapter() {
        // queryKey is the path passed to bekkaIndexList for every list page. The adapter starts
        // with no data and is filled by handleResult.
        queryKey = "bekka/free/items.html";
        recyclerAdapter = new TelnetorAdapter<SuggestItemsEntity>(R.layout.bekka_course_goods_item, null) {

            @Override
            public void convert(BaseViewHolder holder, SuggestItemsEntity entity) {

                if (null == entity.goodBean) {
                    GoodBean goodBean = new GoodBean();
                    entity.goodBean = goodBean;
                    goodBean.title = entity.title;
                    goodBean.price = entity.price;
                    goodBean.url = entity.url;
                    goodBean.subTitle = entity.subTitle;

                    goodBean.kidMemberPrice = entity.kidMemberPrice;
                    goodBean.kidMemberPromo = entity.kidMemberPromo;

                    goodBean.labels = entity.attributeLabels;
                    goodBean.distance = entity.distance;
                    goodBean.marketPrice = entity.marketPrice;
                    goodBean.memberPrice = entity.kidMemberPrice;
                    goodBean.discount = entity.discount;
                    goodBean.discountColor = entity.discountColor;
                    goodBean.locationIcon = entity.locationIcon;
                    goodBean.grouponNum = entity.grouponNum;
                    goodBean.noAmount = entity.noAmount;
                    goodBean.activityLabel = entity.activityLabel;
                    goodBean.tags = entity.tags;

                    goodBean.rankTitle = entity.rankTitle;
                    goodBean.bookingTime = entity.bookingTime;
                    goodBean.address = entity.address;
                    goodBean.period = entity.period;
                    goodBean.shell = entity.shell;
                    goodBean.items = entity.items;
                    goodBean.buyButton = entity.purchaseButton;
                    goodBean.promo = entity.promo;
                    goodBean.watermark = entity.watermark;
                }

                CbkGoodView view = (CbkGoodView) holder.itemView;
                view.bindGood(entity.goodBean);
                if (view.imageView != null) {
                    ImageLoader.loadCoverImage(mContext, entity.imageUrl, view.imageView);
                }

                // A watermark URL shows the noAmountIcon view with that image; without one the
                // view is hidden, so a recycled row does not keep an older watermark.
                if (!TextUtils.isEmpty(entity.watermark)) {
                    if (null != view.noAmountIcon) {
                        view.noAmountIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, entity.watermark, view.noAmountIcon);
                    }
                } else {
                    if (null != view.noAmountIcon) {
                        view.noAmountIcon.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(BekkaFreeFragment.this);
                holder.itemView.setTag(entity.url);
            }

        };

    }

    /**
     * Rebuilds paramMap on every call from the current cityId and channel, which is sent here
     * under the key promo. start is the current pageIndex, then pageIndex moves ahead by pageSize.
     * With pageSize 20, the first call sends start 0 and leaves pageIndex at 20; the next sends
     * start 20 and leaves 40.
     */
    @Override
    public boolean interceptLoad(boolean refresh) {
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


    /**
     * A refresh resets paging and goes through loadBekkaIndex, which asks for the first page only
     * after the header is ready. Any other call fetches a list page with the paramMap built by
     * interceptLoad.
     */
    @Override
    public void fetchData(boolean refresh) {
        if (refresh) {
            pageIndex = 0;
            loadBekkaIndex();
            return;
        }
        HttpUtil.request(this, bekkaService.bekkaIndexList(queryKey, paramMap), new HttpResponse<BekkaListBean>() {
            @Override
            public void onSuccess(BekkaListBean data) {
                if (null != data) {
                    // A list response with a title also fills the header's title and description.
                    if (null != data.title) {
                        TextView titleTv = (TextView) ViewUtils.findView(headerView, R.id.titleTv);
                        TextView descTv = (TextView) ViewUtils.findView(headerView, R.id.descTv);
                        titleTv.setText(data.title);
                        ViewUtils.setText(descTv, data.desc);
                    }
                    UserCollections<SuggestItemsEntity> resultList = data.resultList;
                    if (null != resultList) {
                        // pageIndex equals pageSize only after the page that started at 0, so this
                        // flag marks the first page, which handleResult and finishLoading treat as
                        // a refresh.
                        handleResult(resultList, pageIndex == pageSize);
                        return;
                    }
                }
                finishLoading(pageIndex == pageSize);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(refresh);
            }
        });

    }

    @Override
    public Type getDataType() {
        // An anonymous TypeToken subclass keeps the full generic type, so the nested generic type
        // survives erasure when it is returned.
        return new TypeToken<ResponseEntity<UserCollections<TopicItemBean>>>() {
        }.getType();
    }


    @Override
    public int getLayout() {
        return R.layout.swipe_recycler_fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // An empty cityId argument falls back to the one saved in preferences, and then to an
        // empty string, in which case the requests leave cityId out.
        cityId = getArguments().getString("cityId");
        if (TextUtils.isEmpty(cityId)) {
            cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        }
        iconResId = R.drawable.free_nav_icon;
        actionButton = ViewUtils.findView(view, R.id.actionButton);
        actionButtonText = (TextView) ViewUtils.findView(view, R.id.actionButtonText);
        actionButtonIcon = (ImageView) ViewUtils.findView(view, R.id.actionButtonIcon);
        titleIcon = (ImageView) ViewUtils.findView(view, R.id.title_icon);
        // Drives the title bar from the total vertical scroll. Up to 120dp the background alpha
        // follows the offset: at 60dp the fraction is 0.5 and the status bar alpha is 127, with
        // white icons. Beyond it, the icons are tinted with the main text color.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int scrollOffset;
            public int alpha = 0;
            public float alphaFraction = 0F;
            public int threshold = ViewUtils.dp2px(mContext, 120);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset keeps adding up before dataLoaded, so the first pass after loading
                // starts from the real position.
                scrollOffset += dy;
                if (!dataLoaded) {
                    return;
                }
                if (scrollOffset <= threshold) {
                    alphaFraction = (float) scrollOffset / threshold;
                    alpha = (int) (alphaFraction * 255);
                    back.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.back_icon, R.color.white));
                    shareButton.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.ic_detail_share, R.color.white));
                    titleIcon.setImageResource(iconResId);
                    titleBackground.setAlpha(alphaFraction);
                    StatusBarUtils.setTranslucent(mContext, alpha, null);
                } else {
                    back.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.back_icon, R.color.text_main_color));
                    shareButton.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.ic_detail_share, R.color.text_main_color));
                    titleIcon.setImageDrawable(ViewUtils.getTintDrawable(iconResId, R.color.text_main_color));

                    // The switch to fully opaque happens once, when alpha first passes below 255,
                    // so the status bar is not reset on every later scroll event.
                    if (alpha < 255) {
                        alpha = 255;
                        titleBackground.setAlpha(1);
                        StatusBarUtils.setTranslucent(mContext, alpha, null);
                    }
                }
            }
        });
        // These views are looked up after the listener is attached, but the listener uses them
        // only after dataLoaded is set.
        titleLayout = ViewUtils.findView(view, R.id.title_layout);
        titleBackground = ViewUtils.findView(view, R.id.title_bg);
        shareButton = (ImageView) ViewUtils.findView(view, R.id.shareButton);
        channel = "free";
        // Must follow the titleLayout lookup above, since initStatus reads its layout params.
        initStatus();
        registerLoginReceiver();

    }

    /**
     * Makes the status bar transparent and pushes the title layout and back button down by the
     * status bar height, so they sit below it while the header runs behind it.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout
                .getLayoutParams();
        layoutParams.topMargin = statusBarHeight;

        RelativeLayout.LayoutParams backIvParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
        backIvParams.topMargin = statusBarHeight;

    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.shareButton:
                ShareModel shareModel = (ShareModel) v.getTag();
                share(shareModel);
                break;

            case R.id.city_tv:
                openCitySelect();
                break;
            // The action button needs a logged-in account; otherwise the login page opens and the
            // tagged URL is not followed.
            case R.id.actionButton:
                // the action button needs a logged-in account
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage((String) v.getTag());
                break;
            case R.id.bannerImageView:
                goActionPage((String) v.getTag(R.id.tag_first));
                break;
            // These item views carry their target URL as the plain tag, the same way the carousel
            // and list rows set it.
            case 2131296641:
            case 2131297535:
            case 2131297893:
            case 2131298407:
            case R.id.item_title:
            case 2131298511:
            case 2131299550:
                goActionPage((String) v.getTag());
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker result (request 96, RESULT_OK) is handled; a null data intent would
        // fail here.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            String cityName = data
                    .getStringExtra("cityName");
            String cityIdStr = data.getStringExtra("cityId");

            // Picking the city that is already shown does nothing; a different one replaces cityId
            // and starts the refresh layout's refresh, so both requests use the new city.
            if (!TextUtils.equals(cityIdStr, cityId)) {
                cityId = cityIdStr;
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerLoginReceiver in initView, so the receiver is unregistered before the
        // fragment goes away.
        if (null != loginReceiver) {
            mContext.unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }
}
