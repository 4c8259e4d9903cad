/*
 * Shows a brand's home page: a header built from one brand-detail request (article banner,
 * activity list, recommended shop, brand info with a follow button, other-shops link) above a
 * paged travel list that uses the inherited list machinery. A refresh first calls loadBrandInfo.
 * When it succeeds, bindDetail creates or refills the header and then calls loadData(false) to
 * request the first list page, whose paging parameters interceptLoad puts into paramMap. Header
 * views store their data in view tags, and clickView reads those tags when a view is tapped. The
 * banner loops over a huge virtual page count and autoScrollHandler advances it every three
 * seconds until bindBanner or onDestroy clears its messages, while a scroll listener fades in the
 * title bar.
 */
package com.telnetor.android.ui.shop.fragment;

import com.google.gson.reflect.TypeToken;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.fragment.IndexRecommendFragment;
import com.telnetor.android.ui.shop.bean.BrandBean;
import com.telnetor.android.ui.shop.bean.BrandDetailBean;
import com.telnetor.android.ui.shop.bean.BrandPlaceBean;
import com.telnetor.android.ui.solicit.bean.ReferShopBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

/**
 * Uses fields it does not declare (recyclerView, recyclerAdapter, pageIndex, pageSize, paramMap,
 * pageTitle, back, inflater), so these come from IndexRecommendFragment; this class configures and
 * fills them.
 */
public class BrandDetailFragment extends IndexRecommendFragment{

    /**
     * Read from the fragment arguments in initView and sent with both requests, but only when it
     * is non-empty.
     */
    public String brandId;
    public View headerView;
    public ViewPagerFixed bannerPager;
    public LinearLayout indicatorLayout;
    /**
     * travelNum and followerNum hold the counts last shown in statsText, so toggleFollow can
     * change followerNum and render the stats line again.
     */
    public int travelNum;
    public int followerNum;
    /**
     * Header image height, screen width times 376/750 in integer math: a 1080 px screen gives
     * 406080/750 = 541.
     */
    public int bannerHeight;
    /**
     * True while the activity list is clipped to listHeight and the button offers to show all
     * rows; the button's click listener flips it.
     */
    public boolean expanded = true;
    /**
     * Sum of the measured heights of the first three activity rows; bindActivities resets it and
     * ExpandItemTask adds to it after layout.
     */
    public int listHeight;
    /**
     * Kept so bindBanner can remove the previous listener before adding a new one, leaving exactly
     * one listener after a refresh.
     */
    private ViewPager.OnPageChangeListener bannerPageListener;

    public TextView statsText;
    public View titleLayout;
    public ImageView shareView;
    public RelativeLayout titleBar;
    /**
     * HTML template rendered with setHtmlText; the first %s takes travelNum and the second takes
     * followerNum.
     */
    public String statsFormat = "<font color='#FF9D29'><size fontsize='26'><b>%s</b></size></font>篇玩法  <font color='#FF9D29'><size fontsize='26'><b> %s</b></size></font>个粉丝";
    @APIService
    ShopService shopService;
    @APIService
    UserService userService;


    /**
     * The anonymous TypeToken subclass keeps the nested generic argument at runtime, so list
     * responses parse as ResponseEntity<UserCollections<IndexRecommendItemBean>>.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<IndexRecommendItemBean>>>() {}.getType();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_brand_detail;
    }

    @Override
    public void initView(View v) {
        // Assigned before super.initView so the value is already set during the base setup.
        spacing = 1;
        super.initView(v);
        brandId = getArguments().getString("brandId");
        bannerHeight = ViewUtils.getScreenWidth(mContext)*376/750;
        // Scroll distance over which the title bar fades: banner height minus 70dp, e.g. 541 − 210
        // = 331 px when 70dp is 210 px.
        final int maxScroll = bannerHeight-ViewUtils.dp2px(mContext, 70);
        queryKey = "brand/travelList.html";
        titleBar = (RelativeLayout)ViewUtils.findView(v, R.id.title_bar);
        titleLayout = ViewUtils.findView(v, R.id.title_layout);
        shareView = (ImageView) ViewUtils.findView(v, R.id.share_icon);
        shareView.setImageResource(R.drawable.ic_share_white);
        // A tap reaches clickView, which reads the ShareModel that bindDetail stored in this
        // view's tag.
        shareView.setOnClickListener(this);
        // Needs titleBar, so it must run after titleBar is looked up above.
        initStatus();
        // Fades the title bar in while the header scrolls away
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecyclerView reports only deltas, so scrolledY adds up every dy to track the offset
            // from the top.
            public int scrolledY;
            public int alpha = 0;
            public float ratio = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledY += dy;
                // With maxScroll 331 and scrolledY 100, ratio is 0.302 and alpha 77; the title and
                // icons stay white over the banner while the bar and status bar fade in together.
                if (scrolledY <=  maxScroll) {
                    ratio = scrolledY/(float) maxScroll;
                    alpha = (int) (ratio*255);
                    titleLayout.setAlpha(ratio);
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.back_icon, R.color.white));
                    shareView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_share_icon, R.color.white));
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                } else if (alpha<256){
                    alpha = 255;
                    back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.back_icon, R.color.color_333));
                    shareView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_share_icon, R.color.color_333));
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333));
                    titleLayout.setAlpha(1);
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Moves the title bar down by the status bar height so it sits just below the status bar.
     */
    public final void initStatus(){
        StatusBarUtils.initStatusBar(mContext, null);
        int height= ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)titleBar.getLayoutParams();
        params.topMargin=height;
        titleBar.setLayoutParams(params);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // paramMap is replaced on every call so no old paging values remain; a refresh leaves it
        // empty and only resets pageIndex, because requestData(true) makes the header request
        // instead of a list request.
        paramMap = new HashMap<>();
        if (refresh) {
            pageIndex = 0;
            return false;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(brandId)) {
            paramMap.put("brandId", brandId);
        }
        // pageIndex now holds the start of the next page: with pageSize 20 the first call sends
        // start=0 and leaves 20, the next sends 20 and leaves 40. Both paths return false.
        pageIndex += pageSize;
        return false;
    }

    @Override
    public void requestData(final boolean refresh) {
        // A refresh loads the header only; the first list page is requested afterwards from
        // handleBrandDetail through loadData(false).
        if (refresh){
            loadBrandInfo();
            return;
        }
        HttpUtil.request(this, shopService.brandTravelList(paramMap), new HttpResponse<UserCollections>() {

            @Override
            public void onFailure(HttpCode code) {
                finishLoading(refresh);
                // The callback can arrive after the fragment has been detached, so the error state
                // is shown only while it is still added.
                if (BrandDetailFragment.this.isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(UserCollections response) {
                handleCollections(response);
            }

            private void handleCollections(final UserCollections collections) {
                if (collections != null) {
                    // pageIndex equals pageSize only right after the start=0 request, so this flag
                    // is true for the first page and false for later pages.
                    handleResult(collections, pageIndex == pageSize);
                }
            }
        });
    }

    public void loadBrandInfo() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(brandId)) {
            params.put("brandId", brandId);
        }
        HttpUtil.request(this, shopService.brandIndex(params), new HttpResponse<BrandDetailBean>() {
            @Override
            public void onFailure(HttpCode code) {
                // If the header request fails, loading ends and the error state shows; no list
                // request is made.
                finishLoading(true);
                if (BrandDetailFragment.this.isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(BrandDetailBean entity) {
                handleBrandDetail(entity);
            }

            private void handleBrandDetail(final BrandDetailBean entity) {
                // The header is bound before the list is loaded, so the first page always follows
                // a fresh header.
                bindDetail(entity);
                loadData(false);
            }
        });
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.network_error_tip_lay:
                // The error tip restarts a full refresh, which begins again with loadBrandInfo.
                isfirstload = true;
                loadData(true);
                break;
            //分享
            case R.id.share_icon:
                share((ShareModel) v.getTag());
                break;
            //关注
            case R.id.follow_text:
                // Following needs a logged-in account; without one, the login route opens and
                // nothing is toggled.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // bindBrandInfo stores the BrandBean in this tag; toggleFollow changes its
                // hasFollowed in place.
                BrandBean item = (BrandBean) v.getTag();
                if (item != null) {
                    toggleFollow(item, (TextView) v);
                }
                break;
            //全部地点
            case R.id.other_shops_text:
                //列表
                ArrayList shopList = (ArrayList) v.getTag();
                // bindOtherShops stores the allShops list here and sets the tag to null when there
                // are no shops; the elements go to the shop list page as a parcelable list extra.
                if (shopList != null) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("shopList", shopList);
                    intent.putExtra("noNext", true);
                    goActionPage("telnetor://shoplist", intent);
                }
                break;
            // Both views hold a route string in their tag, set by bindBrandInfo or bindReferShop.
            case R.id.ll_brand_shop_info:
            case R.id.refer_shop_layout:
                goActionPage((String) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * A null entity removes the whole header, so only the list remains.
     */
    public void bindDetail(BrandDetailBean entity) {
        if (null == entity) {
            if (headerView != null) {
                recyclerAdapter.removeHeaderView(headerView);
                headerView = null;
            }
            return;
        }
        // The header is inflated when missing and reused on later refreshes, so it is never added twice.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.layout_brand_index_header, null);
            recyclerAdapter.addHeaderView(headerView);
        }
        // The share icon is shown, and given the ShareModel as its tag, only when the response
        // carries a share model.
        if (entity.shareModel != null){
            shareView.setVisibility(View.VISIBLE);
            shareView.setTag(entity.shareModel);
        }
        // Each bind method below handles its own null or empty input by hiding its section, so a
        // partial response still fills the rest of the header.
        setPageTitle("品牌主页");
        bindBanner(entity.articleList);
        bindActivities(entity.referItems);
        bindReferShop(entity.referShop);
        bindBrandInfo(entity.brandInfo);
        bindOtherShops(entity.allShops);
    }

    public final void bindActivities(List<SuggestItemsEntity> items) {
        View llActivitiesContent = ViewUtils.findView(headerView, R.id.activities_content);
        if (null == items || items.size() <= 0) {
            llActivitiesContent.setVisibility(View.GONE);
            return;
        }
        // Every bind starts in the clipped state.
        expanded = true;
        final int count = items.size();
        llActivitiesContent.setVisibility(View.VISIBLE);
        ((TextView) ViewUtils.findView(llActivitiesContent, R.id.tv_brand_in_activities_count)).setText("热门活动正在预约" + "·" + items.size());
        final LinearLayout llGoodsActivityContent = (LinearLayout) ViewUtils.findView(llActivitiesContent, R.id.ll_goods_activity_content);
        // Old rows are removed and listHeight is zeroed so a refresh does not append rows twice or
        // add to old heights.
        llGoodsActivityContent.removeAllViews();
        listHeight = 0;
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llGoodsActivityContent.getLayoutParams();
        final TextView tvButton = (TextView) ViewUtils.findView(llActivitiesContent, R.id.tv_all_activity_btn);
        tvButton.setText("全部活动");
        // While clipped, a click sets WRAP_CONTENT to show every row; otherwise it restores
        // listHeight. setSelected marks the open state for the button's look.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (expanded) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    expanded = false;
                    tvButton.setText("收起");
                } else {
                    expanded = true;
                    layoutParams.height = listHeight;
                    tvButton.setText("全部活动");
                }
                tvButton.setSelected(!expanded);
                llGoodsActivityContent.setLayoutParams(layoutParams);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        for (int i = 0; i < count; i++) {
            CbkGoodView goodBeanView = (CbkGoodView) inflater.inflate(R.layout.holder_goods_activity, llGoodsActivityContent, false);
            llGoodsActivityContent.addView(goodBeanView);
            SuggestItemsEntity item = items.get(i);
            // Every row gets the same id and its url as tag, so row clicks reach clickView with
            // that id.
            goodBeanView.setId(R.id.fragment_detail);
            goodBeanView.setTag(item.url);
            goodBeanView.setOnClickListener(this);
            // The conversion is stored on item.goodBean, so later binds of the same item reuse it;
            // kidMemberPrice fills both price fields and label goes into grouponNum.
            if (item.goodBean == null) {
                GoodBean goodBean = new GoodBean();
                item.goodBean = goodBean;
                goodBean.title = item.title;
                goodBean.imageUrl = item.imageUrl;
                goodBean.price = item.price;
                goodBean.url = item.url;
                goodBean.buyButton = item.purchaseButton;
                String memberPrice = item.kidMemberPrice;
                goodBean.kidMemberPrice = memberPrice;
                goodBean.kidMemberPromo = item.kidMemberPromo;
                goodBean.labels = item.attributeLabels;
                goodBean.distance = item.distance;
                goodBean.marketPrice = item.marketPrice;
                goodBean.memberPrice = memberPrice;
                goodBean.discount = item.discount;
                goodBean.discountColor = item.discountColor;
                goodBean.locationIcon = item.locationIcon;
                goodBean.noAmount = item.noAmount;
                goodBean.activityLabel = item.activityLabel;
                goodBean.tags = item.tags;
                goodBean.rankTitle = item.rankTitle;
                goodBean.bookingTime = item.bookingTime;
                goodBean.address = item.address;
                goodBean.period = item.period;
                goodBean.shell = item.shell;
                goodBean.items = item.items;
                goodBean.promo = item.promo;
                goodBean.grouponNum = item.label;
                goodBean.earlyBirdPrice = item.earlyBirdPrice;
            }
            goodBeanView.bindGood(item.goodBean);
            // The collapsed list height is the sum of the first three items
            if (i<3) {
                // post defers the task until after layout, when getHeight returns the measured
                // size; only the first three rows are measured.
                goodBeanView.post(new ExpandItemTask(goodBeanView, count, layoutParams, llGoodsActivityContent));
            }
        }
        // The toggle button appears only when there are more than three rows to hide.
        if (count > 3) {
            tvButton.setVisibility(View.VISIBLE);
        } else {
            tvButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the row's height to listHeight. The i parameter receives the item count from
     * ExpandItemTask, so the container is pinned to the running sum only when there are more than
     * three items. With rows of 200, 220 and 210 px and five items, the height becomes 200, 420
     * and then 630.
     */
    private void expandGoodView(CbkGoodView goodBeanView, int i, LinearLayout.LayoutParams layoutParams, LinearLayout llGoodsActivityContent) {
        int height = goodBeanView.getHeight();
        listHeight += height;
        if (i > 3) {
            layoutParams.height = listHeight;
            llGoodsActivityContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds the arguments for one deferred expandGoodView call, run by the row view's post.
     */
    class ExpandItemTask implements Runnable{
        LinearLayout.LayoutParams layoutParams;
        int count;
        CbkGoodView goodBeanView;
        LinearLayout llGoodsActivityContent;

        public ExpandItemTask(CbkGoodView goodBeanView, int count, LinearLayout.LayoutParams layoutParams,
                              LinearLayout llGoodsActivityContent) {
            this.goodBeanView = goodBeanView;
            this.count = count;
            this.layoutParams = layoutParams;
            this.llGoodsActivityContent = llGoodsActivityContent;
        }

        @Override
        public void run() {
            expandGoodView(goodBeanView, count, layoutParams, llGoodsActivityContent);
        }
    }

    /**
     * A null brand hides the section; otherwise it fills name, logo, main image, stats and follow
     * state, and the section's url tag is used by clickView.
     */
    public final void bindBrandInfo(BrandBean brandInfoBean) {
        View brandShopInfo = ViewUtils.findView(headerView, R.id.ll_brand_shop_info);
        if (null == brandInfoBean) {
            brandShopInfo.setVisibility(View.GONE);
        } else {
            brandShopInfo.setVisibility(View.VISIBLE);
            TextView tvShopName = (TextView) ViewUtils.findView(brandShopInfo, R.id.header_title);
            tvShopName.setText(brandInfoBean.brandName);
            ImageView ivLogo = (ImageView) ViewUtils.findView(brandShopInfo, R.id.iv_logo);
            ImageLoader.displayImage(mContext, brandInfoBean.brandLogo, ivLogo);
            ImageView brandImage = (ImageView) ViewUtils.findView(brandShopInfo, R.id.iv_brand_image);
            ImageLoader.displayImage(mContext, brandInfoBean.mainImage, brandImage);
            // The main image and its mask get bannerHeight, the same value that sets maxScroll for
            // the title fade.
            brandImage.getLayoutParams().height = bannerHeight;
            ViewUtils.findView(brandShopInfo, R.id.iv_brand_topmask).getLayoutParams().height = bannerHeight;
            statsText = (TextView) ViewUtils.findView(brandShopInfo, R.id.tv_info);
            travelNum = brandInfoBean.travelNum;
            followerNum = brandInfoBean.followerNum;
            // The counts are also kept in fields so toggleFollow can render this line again with a
            // changed follower count.
            ViewUtils.setHtmlText(statsText, String.format(statsFormat,travelNum, followerNum));
            brandShopInfo.setOnClickListener(this);
            brandShopInfo.setTag(brandInfoBean.url);
            TextView followText = (TextView) ViewUtils.findView(brandShopInfo, R.id.follow_text);
            // The label uses literal text here, while toggleFollow uses the followed and
            // not_followed string resources.
            if (brandInfoBean.hasFollowed) {
                followText.setText("已关注");
            } else {
                followText.setText("关注");
            }
            followText.setTag(brandInfoBean);
            followText.setSelected(brandInfoBean.hasFollowed);
            followText.setOnClickListener(this);
        }
    }

    /**
     * The type value is taken before the state flips: "1" when already following, "0" when not.
     */
    public final void toggleFollow(BrandBean followerBean, TextView followText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", followerBean.brandUserId);
        params.put("type", followerBean.hasFollowed ? "1" : "0");
        // The count, label and selected state change at once, before the request, and change
        // back when the request fails.
        if (!followerBean.hasFollowed) {
            followerNum += 1;
            followerBean.hasFollowed = true;
        } else {
            followerNum -= 1;
            followerBean.hasFollowed = false;
        }
        followText.setText(followerBean.hasFollowed ? R.string.followed : R.string.not_followed);
        followText.setSelected(followerBean.hasFollowed);
        ViewUtils.setHtmlText(statsText, String.format(statsFormat,travelNum, followerNum));
        HttpUtil.request(this, userService.focusUser(params), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {
                // A failed request flips the state back and undoes the count: following at 11
                // returns to not following at 10, and the label and selection are restored.
                followerBean.hasFollowed = !followerBean.hasFollowed;
                followerNum += followerBean.hasFollowed ? 1 : -1;
                followText.setText(followerBean.hasFollowed ? R.string.followed : R.string.not_followed);
                followText.setSelected(followerBean.hasFollowed);
                ViewUtils.setHtmlText(statsText, String.format(statsFormat,travelNum, followerNum));
            }

            // On success the optimistic state is kept, so nothing more is done.
            @Override
            public void onSuccess(Object o) {

            }
        });

    }

    public final void bindOtherShops(List shopList) {
        TextView tvOtherShop = (TextView) ViewUtils.findView(headerView, R.id.other_shops_text);
        // With no shops the text view and bottom margin are hidden and the method returns early.
        if (null == shopList || shopList.isEmpty()) {
            tvOtherShop.setTag(null);
            tvOtherShop.setVisibility(View.GONE);
            ViewUtils.findView(headerView, R.id.head_bottom_margin).setVisibility(View.GONE);
            return;
        }
        // Shows the shop count, e.g. three shops give "其他门店·3".
        tvOtherShop.setText("其他门店" + "·" + shopList.size());
        tvOtherShop.setOnClickListener(this);
        tvOtherShop.setTag(shopList);
        tvOtherShop.setVisibility(View.VISIBLE);
        ViewUtils.findView(headerView, R.id.head_bottom_margin).setVisibility(View.VISIBLE);
    }

    public final void bindReferShop(ReferShopBean entity) {
        View view = ViewUtils.findView(headerView, R.id.refer_shop_layout);
        // A null entity hides the recommended shop; otherwise the card shows a static map image
        // built from the shop's lng and lat, a rounded logo, the title and HTML distance and
        // address.
        if (entity!=null) {
            view.setVisibility(View.VISIBLE);
            view.setTag(entity.url);
            view.setOnClickListener(this);
            TextView title = (TextView) ViewUtils.findView(view, R.id.title);
            TextView distance = (TextView) ViewUtils.findView(view, R.id.distance);
            TextView location = (TextView) ViewUtils.findView(view, R.id.location);
            ImageView logo = (ImageView) ViewUtils.findView(view, R.id.image);
            ImageView map = (ImageView) ViewUtils.findView(view, R.id.location_map);
            String url = String.format("https://restapi.amap.com/v3/staticmap?location=%s,%s&zoom=15&size=690*380&key=YOUR_AMAP_KEY",entity.lng,entity.lat);
            // Map height is the width minus 20dp times a fixed factor: 1080 px minus 60 px is
            // 1020, and 1020 × 0.39130434 gives 399.
            int mapHeight = (int) ((ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 10)) * 0.39130434f);
            map.getLayoutParams().height = mapHeight;
            ImageLoader.loadBitmap(mContext, url, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    // A null bitmap leaves the map view unchanged.
                    if (bitmap != null) {
                        // Crop off the bottom strip of the static map
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()-110);
                        map.setImageBitmap(croppedBitmap);
                    }
                }
            });
            ImageLoader.displayRoundImage(mContext, entity.imageUrl, logo, 5);
            title.setText(entity.title);
            ViewUtils.setHtmlText(distance, entity.distance);
            ViewUtils.setHtmlText(location, entity.content);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void bindBanner(List<BrandPlaceBean> items) {
        bannerPager = (ViewPagerFixed)ViewUtils.findView(headerView, R.id.banner_pager);
        indicatorLayout= (LinearLayout)ViewUtils.findView(headerView, R.id.view_group);
        View bannerLayout = ViewUtils.findView(headerView, R.id.banner_layout);
        // Pending auto-scroll messages and old dots are cleared before the empty check, so an
        // empty banner also stops scrolling and refreshes never stack timers or dots.
        autoScrollHandler .removeMessages(0);
        indicatorLayout.removeAllViews();
        if (items==null || items.isEmpty()){
            bannerLayout.setVisibility(View.GONE);
            return;
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            // A new adapter is created on each bind, so pages always show the current list.
            BannerAdapter adapter = new BannerAdapter(items);
            bannerPager.setAdapter(adapter);
            final int count = items.size();
            if (bannerPageListener != null) {
                bannerPager.removeOnPageChangeListener(bannerPageListener);
            }
            bannerPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    updateIndicator(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            bannerPager.addOnPageChangeListener(bannerPageListener);
            final int len = ViewUtils.dp2px(mContext, 10);
            // One 10dp-tall dot per real item, independent of the adapter's virtual page count.
            for (int i=0;i<count;i++){
                ImageView dot = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, len);
                dot.setLayoutParams(params);
                dot.setImageResource(R.drawable.indicator_bg_brand_shop);
                indicatorLayout.addView(dot);
            }
            if (count>1){
                // Start far into the endless adapter so the banner can scroll both ways
                bannerPager.setCurrentItem(300*count);
                // 300 × count modulo count is 0, so the pager opens on the first item with dot 0
                // selected; e.g. four items start at page 1200.
                indicatorLayout.getChildAt(0).setSelected(true);
                indicatorLayout.setVisibility(View.VISIBLE);
                // The first auto-advance comes after 3000 ms; a single-item banner hides its dots
                // and never auto-scrolls.
                autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a virtual pager position to a dot: position 1203 with four dots selects dot 3. With no
     * dots the loop body never runs, so no modulo by zero happens.
     */
    public final void updateIndicator(int index){
        if (indicatorLayout!=null){
            int count = indicatorLayout.getChildCount();
            for (int i=0;i<count;i++){
                if (i==index%count){
                    indicatorLayout.getChildAt(i).setSelected(true);
                } else {
                    indicatorLayout.getChildAt(i).setSelected(false);
                }
            }
        }
    }
    /**
     * Each message moves the pager one page ahead and schedules the next message, so one message
     * keeps the loop going until removeMessages(0) in bindBanner or onDestroy clears it.
     */
    public Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every message stops the auto-scroll loop so it cannot touch the pager after the
        // fragment is destroyed.
        if (autoScrollHandler!=null){
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pages map back to items by position modulo count. bindBanner creates it only for a non-empty
     * list, so count is at least 1.
     */
    public class BannerAdapter extends PagerAdapter {
        public List<BrandPlaceBean> items;
        public int count;
        public int imageHeight;
        public int width;
        public BannerAdapter(List<BrandPlaceBean> items) {
            this.items = items;
            count = items.size();
            // Width is the screen minus 20dp: 1080 − 60 = 1020 px, giving an image height of
            // (int)(1020 × 0.35211268) = 359.
            width = ViewUtils.getScreenWidth(mContext)- 2*ViewUtils.dp2px(mContext, 10);
            imageHeight = (int)(width * 0.35211268f);
        }

        @Override
        public int getCount() {
            // One item gives one real page; more items give Integer.MAX_VALUE virtual pages so
            // swiping never reaches an end.
            if (count == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // A view is inflated per position, and its url tag lets clickView open the article.
            View view = inflater.inflate(R.layout.brand_banner_list_item, null);
            BrandPlaceBean entity = items.get(position % count);
            view.setOnClickListener(BrandDetailFragment.this);
            view.setTag(entity.url);
            ImageView image = (ImageView) ViewUtils.findView(view, R.id.item_image);
            TextView title = (TextView) ViewUtils.findView(view, R.id.item_title);
            TextView comment = (TextView) ViewUtils.findView(view, R.id.item_summary);
            title.setText(entity.title);
            comment.setText(entity.comment);
            image.getLayoutParams().height = imageHeight;
            ImageLoader.displayRoundImageResized(mContext, entity.image, image,4,width,imageHeight);
            ImageView articleIcon = (ImageView) ViewUtils.findView(view, R.id.item_article_icon);
            String icon = entity.articleIcon;
            if (!TextUtils.isEmpty(icon)) {
                articleIcon.setVisibility(View.VISIBLE);
                ImageLoader.displayIcon(mContext, icon, articleIcon);
            } else {
                articleIcon.setVisibility(View.GONE);
            }
            // The view is both added and returned as the page key; isViewFromObject compares by
            // identity and destroyItem removes that same view.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }
    }
}
