/*
 * Shows the detail page of one membership club item and lets the user book it, pick a shop or
 * follow links from it. initView reads the request keys from the arguments, builds the two-column
 * recommendation grid and calls loadDetail. On success loadDetail stores the response in product
 * and fills a header view through bindProduct and its bind helpers. Many header views register
 * this fragment as their click listener and carry their link or data in view tags, and clickView
 * routes each click by view id, so a tag's type must match what that case casts. A booking result
 * (request 105) triggers unlockQuota, and a shop chosen from the shop list (request 62) replaces
 * the item keys and reloads the page.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.telnetor.android.ui.pass.bean.ClubAppointSkuBean;
import com.telnetor.android.ui.pass.bean.ClubAppointSkuFormBean;
import com.telnetor.android.ui.pass.bean.ClubButton;
import com.telnetor.android.ui.pass.bean.ClubFunctionBean;
import com.telnetor.android.ui.pass.bean.ClubRecommendEntity;
import com.telnetor.android.ui.pass.bean.PassProductBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.view.text.R;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.PhoneUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the request keys, the last loaded product and references to header views between loads.
 * The header references are looked up again in every bindProduct call, so they are only set after
 * the first successful load.
 */
public class ItemsDetailFragment extends BaseFragment {
    @APIService
    PassService passService;
    public RecyclerView contentList;
    public View headerView;
    /**
     * Created once in initRecommendList; it holds the recommendation cards and also hosts
     * headerView as its header, so the whole detail page scrolls as one RecyclerView.
     */
    public TelnetorAdapter adapter;
    public ImageView shareButton;
    /**
     * Request keys read from the fragment arguments in initView; loadDetail sends only the
     * non-empty ones. A shop picked in the shop list overwrites itemStoreId, itemId and skuId
     * before the page reloads.
     */
    public String clubName;
    public String itemId;
    public String itemStoreId;
    public String cardNo;
    public String skuId;
    public String promoCode;
    public String fromPage;
    public String trace;
    /**
     * Last non-null detail response; onStart checks it to decide whether to redraw the page when
     * the fragment starts again.
     */
    public PassProductBean product;
    public LinearLayout shopLayout;
    public LinearLayout skuLayout;
    public LinearLayout contentLayout;
    public LinearLayout functionLayout;
    public View bannerView;
    public View travelView;
    /**
     * Bottom button found in the fragment view rather than the header; it is null until the first
     * bindProduct, which is why loadDetail checks it before hiding it.
     */
    public View bookButton;
    public TextView buttonText;
    public TextView recommendTitle;
    public ScrollWebView descWebView;
    /**
     * Club name and sku id returned by a booking page for request 105; unlockQuota reads them and
     * clears both to empty strings once the unlock succeeds, so a later return without a sku id
     * sends nothing.
     */
    public String resultClubName;
    public String resultSkuId;

    /**
     * Wraps the loaded bitmap and gives it a fixed 40 by 14 dp box, whatever the bitmap's own
     * aspect ratio. setCompoundDrawables draws with the bounds already set, unlike the
     * intrinsic-bounds variant, so setBounds must come first or the icon has no size.
     */
    private void applyLeftIcon(TextView label, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), icon);
        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 40), ViewUtils.dp2px(mContext, 14));
        label.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as applyLeftIcon but with a 35 by 18 dp box on the right side; passing null for the
     * other three slots also clears any drawables there.
     */
    private void applyRightIcon(TextView label, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), icon);
        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 35), ViewUtils.dp2px(mContext, 18));
        label.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Flips the sub-form between visible and gone and keeps the arrow's selected state in step, so
     * a selector drawable can show the open or closed arrow. isShown is also false while an
     * ancestor is hidden, and then the call makes the form visible. The clicked view is handed to
     * the auto-track helper so the click is still counted.
     */
    public static void toggleSkuForm(LinearLayout form, final ImageView icon, View v) {
        if (form.isShown()) {
            icon.setSelected(false);
            form.setVisibility(View.GONE);
        } else {
            icon.setSelected(true);
            form.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_items_detail;
    }

    /**
     * Same logic as toggleSkuForm for the second arrow of a sku row. Both arrows open and close
     * the same form, but each call updates only the arrow it was given.
     */
    public static void toggleSkuFormSecondary(LinearLayout form, final ImageView icon, View v) {
        if (form.isShown()) {
            icon.setSelected(false);
            form.setVisibility(View.GONE);
        } else {
            icon.setSelected(true);
            form.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click handler for every view that registers this fragment as its listener. Each case reads
     * the tags a bind method stored on that view, so a change to what a bind method tags must be
     * matched in its case here. Cases that need a signed-in user send the user to the login page
     * with request code 19 and stop.
     */
    @Override
    public void clickView(View view) {
        Intent intent;
        switch (view.getId()) {
            // Retry after a failed load: show the loading view again and do a full load, which
            // also requests the recommendations again.
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadDetail(true);
                break;
            // The tag is the ShareModel set in bindProduct; the button stays hidden until then,
            // and a null tag does nothing.
            case R.id.share_button:
                ShareModel shareModel = (ShareModel) view.getTag();
                if (shareModel != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("itemId", itemId);
                    map.put("url", shareModel.url);
                    AnalyticsTracker.getInstance().trackWithProperties("gds_member_share_click", map);
                    share(shareModel);
                }
                break;
            // Booking area of a sku row; its tag is the sku's actionUrl from bindSkuList. The
            // booking page is opened with request code 105, so its result reaches onActivityResult
            // and then unlockQuota.
            case R.id.btn_text_layout:
                // The account service is looked up by name on each click. A signed-out user is
                // sent to login and the booking link is not opened, so the user has to tap again
                // after signing in.
                boolean login = ((AccountService) mContext.getService("account")).isLogin();
                if (!login) {
                    goActionPage("telnetor://login", 19);
                    return;
                }
                String link = (String) view.getTag();
                // The event depends on whether the club banner is on screen at click time, the
                // same check bindSkuList uses for its per-row impression event.
                if (bannerView != null && bannerView.isShown()) {
                    AnalyticsTracker.getInstance().track("gds_member_open_click");
                } else {
                    AnalyticsTracker.getInstance().track("gds_member_appoint_pv");
                }
                intent = new Intent();
                // The trace value is passed on with the intent so the booking page receives the
                // same trace as the detail request.
                intent.putExtra("trace", trace);
                goActionPage(link, intent, 105);
                break;
            // Bottom bar button; its tag is the ClubButton set in bindProduct. It also opens with
            // request code 105, so its result also goes through unlockQuota.
            case R.id.button:
                ClubButton button = (ClubButton) view.getTag();
                boolean testLogin = ((AccountService) mContext.getService("account")).isLogin();
                if (!testLogin) {
                    goActionPage("telnetor://login", 19);
                    return;
                }
                if (button != null) {
                    AnalyticsTracker.getInstance().track("gds_member_open_privilege_click");
                    goActionPage(button.url, 105);
                }
                break;
            case R.id.shop_tel:
                // The view has a listener only when bindShopInfo found a number, and an empty tag
                // places no call; the shop id goes into the ring event.
                String tel = (String) view.getTag();
                // Key R.id.tag_first here holds the shop id set in bindShopInfo. The default tag holds
                // the phone number.
                String shopId = (String) view.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(tel)) {
                    HashMap<String, Object> ringParams = new HashMap<>();
                    ringParams.put("shopid", shopId);
                    AnalyticsTracker.getInstance().trackWithProperties("gds_member_ring_shop_click", ringParams);
                    PhoneUtils.call(mContext, tel);
                }
                break;
            // bindShopInfo puts either the full shop list (more than one shop) in the default tag
            // or the single shop url under key 2131300899. The url is checked first and wins when
            // present.
            case R.id.shop_layout:
                String sourceUrl = (String) view.getTag(2131300899);
                AnalyticsTracker.getInstance().track("gds_member_suitable_sore_click");
                if (!TextUtils.isEmpty(sourceUrl)) {
                    goActionPage(sourceUrl);
                } else {
                    // The default tag is the allShops list from bindShopInfo; when that branch was
                    // not taken it is null, and the click only sends the analytics event.
                    ArrayList<AppointItemShopBean> shops = (ArrayList<AppointItemShopBean>) view.getTag();
                    String shopStoreId = (String) view.getTag(R.id.tag_first);
                    if (shops != null) {
                        intent = new Intent();
                        intent.putParcelableArrayListExtra("shopList", shops);
                        // Key R.id.tag_first on shop_layout holds the itemStoreId, passed on so the
                        // shop list can mark the current store.
                        intent.putExtra("itemStoreId", shopStoreId);
                        // The shop list opens with request code 62; onActivityResult reads the
                        // chosen shop from its result and reloads the page for it.
                        intent.putExtra("noNext", true);
                        goActionPage("telnetor://shoplist", intent, 62);
                    }
                }
                break;
            // shop_address has a click listener only when the shop has a url; then its default tag
            // is that url and R.id.tag_first holds the shop id for the event.
            case R.id.shop_address:
                String shopUrl = (String) view.getTag();
                String poiShopId = (String) view.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(shopUrl)) {
                    HashMap<String, Object> poiParams = new HashMap<>();
                    poiParams.put("shopid", poiShopId);
                    AnalyticsTracker.getInstance().trackWithProperties("gds_member_shop_poi_click", poiParams);
                    goActionPage(shopUrl);
                }
                break;
            // Both ids share one handler: open the url stored as the default tag, and do nothing
            // when the tag is empty or missing.
            case R.id.status_name_view:
            case 2131298511:
                String statusUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(statusUrl)) {
                    goActionPage(statusUrl);
                }
                break;
            case 2131298032:
                String linkUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(linkUrl)) {
                    goActionPage(linkUrl);
                }
                break;
            // The url stored under R.id.tag_first is passed on as is, with no empty check.
            case R.id.image:
                goActionPage((String) view.getTag(R.id.tag_first));
                break;
            // The tag is the coinUrl set in bindSkuList; an empty url does nothing even while the
            // coin text is shown.
            case R.id.coin_text:
                String coinUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(coinUrl)) {
                    AnalyticsTracker.getInstance().track("gds_member_beike_detail_click");
                    goActionPage(coinUrl);
                }
                break;
            // Link of a sku sub-form row; bindSkuList sets its tag to the row's linkUrl and wires
            // the listener only when the row has link text.
            case R.id.sub_link_text:
                String dateUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(dateUrl)) {
                    AnalyticsTracker.getInstance().track("gds_member_appoint_date_click");
                    goActionPage(dateUrl);
                }
                break;
            // Travel title from bindTravelList; its tag is the travel section url, and when that
            // is empty the title shows a home icon and a click does nothing.
            case R.id.travel_title_right:
                String swpingeUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(swpingeUrl)) {
                    AnalyticsTracker.getInstance().track("gds_member_experiencer_click");
                    goActionPage(swpingeUrl);
                }
                break;
            // Shown only on the last travel card, with the showMoreTravel url as its tag.
            case R.id.more_travel:
                String moreUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(moreUrl)) {
                    AnalyticsTracker.getInstance().track("gds_member_experiencer_more_click");
                    goActionPage(moreUrl);
                }
                break;
            // The club banner's tag is the linkUrl set in bindClubBanner.
            case R.id.item_club_banner:
                String tagUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(tagUrl)) {
                    AnalyticsTracker.getInstance().track("gds_member_privilege_detail_click");
                    goActionPage(tagUrl);
                }
                break;
            // Recommendation card from initRecommendList: the default tag is the card url,
            // R.id.tag_first its Integer position and key 2131300899 its unionSkuId. The (int)
            // cast unboxes that Integer; convert sets it before the card can be clicked.
            case R.id.item_suggest_layout:
                int itemPosition = (int) view.getTag(R.id.tag_first);
                String itemSkuId = (String) view.getTag(2131300899);
                String cura = (String) view.getTag();
                if (!TextUtils.isEmpty(cura)) {
                    HashMap<String, Object> suggestParams = new HashMap<>();
                    suggestParams.put("itemId", itemSkuId);
                    suggestParams.put("url", cura);
                    suggestParams.put("index", itemPosition);
                    AnalyticsTracker.getInstance().trackWithProperties("gds_member_hot_activrec_click", suggestParams);
                    goActionPage(cura);
                }
                break;
            // Views whose tag is a DiscoverResultEntity; the click opens its url when the tag is
            // set.
            case R.id.iv_cover:
            case R.id.tv_title:
                DiscoverResultEntity model = (DiscoverResultEntity) view.getTag();
                if (model != null) {
                    goActionPage(model.url);
                }
                break;
        }
    }

    /**
     * Builds the query from the non-empty request keys, hides the bottom button until the response
     * says whether to show it, and requests the item detail. On failure only the failed view is
     * shown; on success the content view is shown and a non-null response is stored in product and
     * bound. refresh decides whether recommendations are requested too: initView, retry and a shop
     * change pass true, while onStart passes false to redraw the detail without fetching the grid
     * again.
     */
    public final void loadDetail(final boolean refresh) {
        // Scroll to the top first so a reload starts at the header rather than in the middle of
        // the list.
        contentList.scrollToPosition(0);
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(clubName)) {
            params.put("clubName", clubName);
        }
        if (!TextUtils.isEmpty(itemId)) {
            params.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promoCode", promoCode);
        }
        if (!TextUtils.isEmpty(itemStoreId)) {
            params.put("itemStoreId", itemStoreId);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            params.put("fromPage", fromPage);
        }
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        // bookButton is null before the first successful bind, so the first load skips this step.
        if (bookButton != null) {
            bookButton.setVisibility(View.GONE);
        }
        HttpUtil.request(this, passService.memberClubItemDetail(params), new HttpResponse<PassProductBean>() {

            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(PassProductBean response) {
                showDetail(response);
            }

            // A null body still switches to the content view but binds nothing and skips the
            // recommendation request.
            private void showDetail(PassProductBean response) {
                showOnlyView(v_content);
                if (response != null) {
                    product = response;
                    bindProduct(response);
                    if (refresh) {
                        requestRecommend();
                    }
                }
            }
        });
    }

    /**
     * Requests recommendations with clubName, skuId, fromPage and trace only. Failures are
     * ignored, so the grid keeps its earlier items and the title stays as it was; a response with
     * no items also leaves the grid unchanged.
     */
    public final void requestRecommend() {
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(clubName)) {
            params.put("clubName", clubName);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            params.put("fromPage", fromPage);
        }
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        HttpUtil.request(this, passService.bekkaClubItemRecommend(params), new HttpResponse<ClubRecommendEntity>() {
            @Override
            public void onFailure(HttpCode httpCode) {

            }

            @Override
            public void onSuccess(ClubRecommendEntity response) {
                showRecommend(response);
            }

            private void showRecommend(ClubRecommendEntity response) {
                if (response != null) {
                    bindRecommend(response);
                }
            }
        });
    }

    /**
     * Sets up the two-column grid that carries both the detail header and the recommendation
     * cards. Each card gets a fixed width of half the screen less three margins; on a 1080 px
     * screen with 15 dp at 45 px that is (1080 - 135) / 2 = 472 px. This must run before
     * loadDetail, since bindProduct adds the header to this adapter.
     */
    public final void initRecommendList() {
        final int margin = ViewUtils.dp2px(mContext, 15);
        final int textColor = ContextCompat.getColor(mContext, R.color.color_FF8444);
        final int itemWidth = (ViewUtils.getScreenWidth(mContext) - margin * 3) / 2;
        adapter = new TelnetorAdapter<SuggestItemsEntity>(R.layout.item_suggest, null) {

            @Override
            public void convert(BaseViewHolder holder, SuggestItemsEntity model) {
                // Odd layout positions get a full left margin and a half right margin, even ones
                // the reverse. With a 45 px margin a card at position 1 gets 45 left and 22 right,
                // and one at position 2 gets 22 left and 45 right, so two cards plus margins fill
                // 1078 of 1080 px when odd positions are the left column.
                RecyclerView.LayoutParams cltLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                cltLp.width = itemWidth;
                if (holder.getLayoutPosition() % 2 == 1) {
                    cltLp.setMargins(margin, margin, margin / 2, margin);
                } else {
                    cltLp.setMargins(margin / 2, margin, margin, margin);
                }

                // The first adapter position a card is bound at is kept in the model, so later
                // rebinds report the same index; -1 is treated as unset.
                if (model.position == -1) {
                    model.position = holder.getAdapterPosition();
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("itemId", model.unionSkuId);
                map.put("url", model.url);
                map.put("index", model.position);
                // An impression event is sent on every bind, including rebinds while scrolling.
                AnalyticsTracker.getInstance().trackWithProperties("gds_member_hot_activrec_pv", map);

                holder.itemView.setOnClickListener(ItemsDetailFragment.this);
                holder.itemView.setTag(model.url);
                // Key R.id.tag_first holds an Integer position here, while on the shop views the same
                // key holds a String. clickView casts by view id, so the key's type differs per
                // view.
                holder.itemView.setTag(R.id.tag_first, model.position);
                holder.itemView.setTag(2131300899, model.unionSkuId);
                // The GoodBean view model is built once and cached on the item, so later rebinds
                // reuse it and do not copy the fields again.
                if (model.goodBean == null) {
                    GoodBean bean = new GoodBean();
                    model.goodBean = bean;
                    bean.title = model.title;
                    bean.imageUrl = model.imageUrl;
                    bean.price = model.price;
                    bean.url = model.url;
                    bean.subTitle = model.subTitle;
                    bean.kidMemberPrice = model.kidMemberPrice;
                    bean.kidMemberPromo = model.kidMemberPromo;
                    bean.labels = model.attributeLabels;
                    bean.distance = model.distance;
                    bean.marketPrice = model.marketPrice;
                    bean.memberPrice = model.kidMemberPrice;
                    bean.discount = model.discount;
                    bean.discountColor = model.discountColor;
                    bean.locationIcon = model.locationIcon;

                    bean.noAmount = model.noAmount;
                    bean.activityLabel = model.activityLabel;
                    bean.tags = model.tags;

                    bean.rankTitle = model.rankTitle;
                    bean.bookingTime = model.bookingTime;
                    bean.address = model.address;
                    bean.period = model.period;
                    bean.shell = model.shell;
                    bean.promo = model.promo;

                }
                // The item layout's root must be a CbkGoodView for this cast. The discount badge
                // colours are set after bindGood so they replace whatever bindGood applied.
                CbkGoodView gv = (CbkGoodView) holder.itemView;
                gv.bindGood(model.goodBean);
                if (gv.discountView != null) {
                    gv.discountView.setTextColor(textColor);
                    gv.discountView.setBackgroundResource(R.drawable.icon_discount_shape_pink);
                }
            }
        };
        // Two spans in a vertical grid; the fixed card width in convert assumes exactly two
        // columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        ((GridLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        contentList.setLayoutManager(layoutManager);
        adapter.setHeaderAndEmpty(true);
        contentList.setAdapter(adapter);
    }

    /**
     * Reads the request keys from the arguments, which must be present, sets up the share button
     * and shows the loading view. Then the grid is built and the first full load starts. The order
     * matters: loadDetail scrolls contentList and bindProduct adds its header to adapter, so both
     * must exist first.
     */
    @Override
    public void initView(View mainView) {
        clubName = getArguments().getString("clubName");
        itemId = getArguments().getString("itemId");
        itemStoreId = getArguments().getString("itemStoreId");
        skuId = getArguments().getString("skuId");
        promoCode = getArguments().getString("promoCode");
        fromPage = getArguments().getString("fromPage");
        trace = getArguments().getString("trace");
        contentList = ViewUtils.findView(mainView, R.id.content);
        setPageTitle("活动详情");
        // The failure text is set only when the base fragment provides that view.
        if (txtNodata != null) {
            txtNodata.setText("加载失败了");
        }
        shareButton = ViewUtils.findView(mainView, R.id.share_button);
        shareButton.setOnClickListener(this);
        showOnlyView(v_loading);

        initRecommendList();
        loadDetail(true);
    }

    /**
     * Fills the header for one response. The header is inflated once and added to the adapter only
     * while it has no parent, so reloads reuse the same header instead of stacking copies. Its
     * sub-views are looked up again on each call and kept in fields for clickView and the other
     * bind methods. The bottom button moves the list up 60 dp while visible and back to 0 when
     * absent.
     */
    public final void bindProduct(final PassProductBean bean) {
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.header_detail, null, false);
        }
        if (headerView.getParent() == null) {
            adapter.addHeaderView(headerView);
        }
        if (bean.saInfo != null) {
            AnalyticsTracker.getInstance().trackView(contentList, "h5_goods_detail_pv", bean.saInfo);
        }
        shopLayout = ViewUtils.findView(headerView, R.id.shop_layout);
        skuLayout = ViewUtils.findView(headerView, R.id.sku_layout);
        contentLayout = ViewUtils.findView(headerView, R.id.full_content_layout);
        bannerView = ViewUtils.findView(headerView, R.id.item_club_banner);
        travelView = ViewUtils.findView(headerView, R.id.travel_layout);
        bookButton = ViewUtils.findView(fragmentView, R.id.button);
        buttonText = ViewUtils.findView(fragmentView, R.id.btn_text);
        descWebView = ViewUtils.findView(headerView, R.id.desc_web_view);
        recommendTitle = ViewUtils.findView(headerView, R.id.mTitle);
        functionLayout = ViewUtils.findView(headerView, R.id.functionLayout);

        bindMainInfo(bean);
        // Share stays hidden without a share model; onActivityResult hides it before a shop-change
        // reload, and this shows it again if the new item has one.
        if (bean.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(bean.shareModel);
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemId", itemId);
            map.put("url", bean.shareModel.url);
            AnalyticsTracker.getInstance().trackWithProperties("gds_member_share_pv", map);
        }
        // Rebuilt on every bind: clearing the layout before adding keeps reloads from duplicating
        // the function rows.
        if (!(bean.functionBtns == null || bean.functionBtns.isEmpty())) {
            functionLayout.setVisibility(View.VISIBLE);
            functionLayout.removeAllViews();
            bindFunctionButtons(bean.functionBtns);
        } else {
            functionLayout.removeAllViews();
            functionLayout.setVisibility(View.GONE);
        }
        // Banner visibility is read elsewhere: bindSkuList and the booking click choose their
        // analytics events by it, and onStart redraws the page only when the product has a banner.
        if (bean.clubBanner != null) {
            bannerView.setVisibility(View.VISIBLE);
            AnalyticsTracker.getInstance().track("gds_member_privilege_detail_pv");
            bindClubBanner(bean.clubBanner);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        bindShopInfo(bean);
        View travelTitleView = ViewUtils.findView(headerView, R.id.travel_title_layout);
        // The travel title and list are hidden together unless there is at least one travel entry.
        if (bean.authorTravel == null || bean.authorTravel.travels == null || bean.authorTravel.travels.isEmpty()) {
            travelView.setVisibility(View.GONE);
            travelTitleView.setVisibility(View.GONE);
        } else {
            travelView.setVisibility(View.VISIBLE);
            travelTitleView.setVisibility(View.VISIBLE);
            bindTravelList(bean.authorTravel);
        }
        // When itemSkus is null, the sku section keeps whatever an earlier bind put there.
        if (bean.itemSkus != null) {
            bindSkuList(bean.itemSkus);
        }
        if (bean.button != null) {
            bookButton.setVisibility(View.VISIBLE);
            AnalyticsTracker.getInstance().track("gds_member_open_privilege_pv");
            // The list's layout params are cast to FrameLayout params, so contentList must sit in
            // a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentList.getLayoutParams();
            lp.bottomMargin = ViewUtils.dp2px(mContext, 60);
            buttonText.setText(bean.button.name);
            bookButton.setOnClickListener(this);
            bookButton.setTag(bean.button);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentList.getLayoutParams();
            lp.bottomMargin = ViewUtils.dp2px(mContext, 0);
            bookButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the cover image, the third-party source strip, the title with its inline tags, the
     * label row and the rich-text description.
     */
    public final void bindMainInfo(PassProductBean bean) {
        if (!TextUtils.isEmpty(bean.mainImage) || bean.itemTravel != null) {
            ImageView coverIv = ViewUtils.findView(headerView, R.id.cover_iv);
            // Cover height is a fixed ratio of screen width: 0.58666664 of a 1080 px screen gives
            // 633 px.
            int ivHeight = (int) (ViewUtils.getScreenWidth(mContext) * 0.58666664f);
            coverIv.getLayoutParams().height = ivHeight;
            ImageLoader.load(mContext, bean.mainImage, coverIv);
        }
        if (bean.alienProviderSourceModel != null) {
            ViewUtils.findView(headerView, R.id.if_thirdpartymtip_layout).setVisibility(View.VISIBLE);
            TextView ifTpSource = ViewUtils.findView(headerView, R.id.if_thirdparty_source);
            if (!TextUtils.isEmpty(bean.alienProviderSourceModel.sourceName)) {
                String coverTitle = bean.alienProviderSourceModel.sourceName;
                // Source names over 10 UTF-16 chars are cut to their first 10 plus an ellipsis, so
                // a 14-char name shows 10 chars and then the ellipsis.
                if (coverTitle.length() > 10) {
                    try {
                        coverTitle = coverTitle.substring(0, 10) + "…";
                    } catch (Exception ex) {
                    }
                }
                ifTpSource.setText(coverTitle);
            }

            TextView tpIcon = ViewUtils.findView(headerView, R.id.if_thirdparty_source_icon);
            if (!TextUtils.isEmpty(bean.alienProviderSourceModel.desc)) {
                tpIcon.setText(bean.alienProviderSourceModel.desc);
            }
            ImageView ivResIcon = ViewUtils.findView(headerView, R.id.if_thirdparty_res_head_icon);
            ImageLoader.load(mContext, bean.alienProviderSourceModel.headImage, ivResIcon);
        }

        TextView coverTitle = ViewUtils.findView(headerView, R.id.title_tv);
        MutipleLabelLayout labelLayout = ViewUtils.findView(headerView, R.id.label_layout);
        coverTitle.setText(bean.title);
        List<String> tagArr = new ArrayList<>();
        // Level-one tags are drawn inline in the title: an icon url gives an image tag as tall as
        // the title text, otherwise a non-empty name gives a red gradient text tag, and entries
        // with neither are skipped. Level-two tag names are gathered for the label row below the
        // title.
        if (bean.tagModel != null) {
            if (bean.tagModel.l1Tags != null && !bean.tagModel.l1Tags.isEmpty()) {
                for (int i = 0; i < bean.tagModel.l1Tags.size(); i++) {
                    TagModeBean.DetailTagBean b = bean.tagModel.l1Tags.get(i);
                    if (!TextUtils.isEmpty(b.icon)) {
                        TagConfig tag = new TagConfig(Type.URL);
                        tag.setImageUrl(b.icon);
                        tag.setImageHeight((int) coverTitle.getTextSize());
                        tag.setMarginRight(ViewUtils.dp2px(mContext, 3));
                        TextViewExKt.addTag(coverTitle, tag);
                    } else if (!TextUtils.isEmpty(b.name)) {
                        TagConfig tag = new TagConfig(Type.TEXT);
                        tag.setText(b.name);
                        tag.setHeight(ViewUtils.dp2px(mContext, 15));
                        tag.setRadius(ViewUtils.dp2px(mContext, 3));
                        tag.setTextSize(ViewUtils.sp2px(mContext, 12));
                        tag.setTopPadding(3);
                        tag.setBottomPadding(5);
                        tag.setMarginRight(ViewUtils.dp2px(mContext, 3));
                        tag.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                        tag.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                        TextViewExKt.addTag(coverTitle, tag);
                    }
                }
            }

            if (bean.tagModel.l2Tags != null && !bean.tagModel.l2Tags.isEmpty()) {
                for (int i = 0; i < bean.tagModel.l2Tags.size(); i++) {
                    TagModeBean.DetailTagBean b = bean.tagModel.l2Tags.get(i);
                    if (!TextUtils.isEmpty(b.name)) {
                        tagArr.add(b.name);
                    }
                }
            }
        }

        // The label row is refilled only when there are names; with none it is left as it was.
        if (!tagArr.isEmpty()) {
            labelLayout.setVisibility(View.VISIBLE);
            labelLayout.removeAllViews();
            labelLayout.addTruncatedTags(ViewUtils.getScreenWidth(mContext), tagArr);
        }

        View contentBg = ViewUtils.findView(headerView, R.id.bg_content);
        // The description card shows only for non-empty HTML; a missing content object or an empty
        // description hides both the card and its background.
        if (bean.content != null) {
            if (TextUtils.isEmpty(bean.content.description)) {
                contentLayout.setVisibility(View.GONE);
                contentBg.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                contentBg.setVisibility(View.VISIBLE);
                TextView titleView = ViewUtils.findView(headerView, R.id.full_content_title);
                if (!TextUtils.isEmpty(bean.content.title)) {
                    titleView.setText(bean.content.title);
                }
                // JavaScript is enabled so the inline onload script can stretch each img to full
                // width with auto height; the style block sets the paragraph look. Both are
                // prepended to the server HTML before loading.
                descWebView.getSettings().setJavaScriptEnabled(true);
                String description = bean.content.description;
                String style = "<style type=\"text/css\">p {\n" +
                        "        font-size: 15px;\n" +
                        "        line-height: 1.65 ;\n" +
                        "        color: #666666;\n" +
                        "        font-weight: 400;\n" +
                        "        word-wrap: break-word;\n" +
                        "    }</style>" + "<script type='text/javascript'> \n" +
                        "window.onload = function()\n" +
                        "{var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}</script>";
                descWebView.loadDataWithBaseURL("baseUrl", style + description, "text/html", "UTF-8", null);
                JSHookAop.loadDataWithBaseURL(descWebView,"baseUrl", style + description, "text/html", "UTF-8", null);
            }
        } else {
            contentBg.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the banner texts and stores linkUrl as the banner's tag for the item_club_banner click
     * case. The icon loads asynchronously and is set on the title only when the bitmap arrives, at
     * the 40 by 14 dp size of applyLeftIcon.
     */
    public final void bindClubBanner(PassProductBean.ClubBannerEntity bean) {
        final TextView titleView = ViewUtils.findView(bannerView, R.id.banner_title);
        titleView.setText(bean.title);
        if (!TextUtils.isEmpty(bean.icon)) {
            ImageLoader.loadBitmap(mContext, bean.icon, bitmap -> applyLeftIcon(titleView, bitmap));
        }
        TextView tvContent = ViewUtils.findView(bannerView, R.id.tv_content);
        tvContent.setText(bean.subTitle);
        TextView tvLink = ViewUtils.findView(bannerView, R.id.tv_link);
        tvLink.setText(bean.linkText);
        bannerView.setOnClickListener(this);
        bannerView.setTag(bean.linkUrl);
    }

    /**
     * Request 105 from a booking page is handled whenever data comes back, whatever the result
     * code: the returned club name and sku id are stored and unlockQuota runs. Request 62 from the
     * shop list with RESULT_OK switches to the chosen shop's store, item and sku, hides share
     * until the new item is bound and does a full reload. Request 19 from login is not handled in
     * this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (105 == requestCode && data != null) {
            resultClubName = data.getStringExtra("clubName");
            resultSkuId = data.getStringExtra("skuId");
            unlockQuota();
        }
        if (resultCode == Activity.RESULT_OK
                && requestCode == 62) {
            showOnlyView(v_loading);
            // Without a shop extra the old keys stay, so the reload shows the same item.
            AppointItemShopBean selectedShop = data.getParcelableExtra("shop");
            if (selectedShop != null) {
                itemStoreId = selectedShop.itemStoreId;
                itemId = selectedShop.itemId;
                skuId = selectedShop.skuId;
            }

            shareButton.setVisibility(View.GONE);
            loadDetail(true);
        }
    }

    /**
     * Only pages whose product has a club banner are redrawn when the fragment starts again, for
     * example after returning from another page; passing false keeps the recommendation grid as it
     * is. Before the first successful load product is null and nothing happens here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (product != null && product.clubBanner != null) {
            showOnlyView(v_content);
            loadDetail(false);
        }
    }

    /**
     * Only a non-empty list replaces the grid items and reveals the title. recommendTitle comes
     * from the header, which bindProduct has set up, because this runs from the detail request's
     * success path.
     */
    public final void bindRecommend(ClubRecommendEntity bean) {
        if (bean.recommend != null && !bean.recommend.isEmpty()) {
            ViewUtils.setText(recommendTitle, bean.title);
            recommendTitle.setVisibility(View.VISIBLE);
            adapter.setItems(bean.recommend);
        }
    }

    /**
     * Adds one inflated row per function bean, with its title and icon, to functionLayout;
     * bindProduct clears the layout first. Each row opens the bean's url through its own listener
     * instead of clickView and passes the click to the auto-track helper.
     */
    public final void bindFunctionButtons(ArrayList<ClubFunctionBean> functionBeans) {
        int count = functionBeans.size();
        for (int i = 0; i < count; i++) {
            View tagLayout = inflater.inflate(R.layout.item_function_layout, null);
            tagLayout.setPadding(ViewUtils.dp2px(mContext, 10), 0, 0, 0);
            TextView tagTitle = ViewUtils.findView(tagLayout, 2131300442);
            tagTitle.setPadding(0, 0, ViewUtils.dp2px(mContext, 10), 0);
            final ImageView icon = ViewUtils.findView(tagLayout, 2131300440);
            final ClubFunctionBean function = functionBeans.get(i);
            tagTitle.setText(function.title);
            ImageLoader.load(mContext, function.icon, icon);
            tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    goActionPage(function.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            functionLayout.addView(tagLayout);
        }
    }

    /**
     * Fills the shop card from itemShop, or hides it when there is none. Tags set here are read in
     * clickView: shop_address gets the url and shop id, shop_layout gets the shop list or the
     * single url plus itemStoreId, and shop_tel gets the phone number and shop id. Each optional
     * text hides its own view when empty.
     */
    public final void bindShopInfo(PassProductBean bean) {
        if (bean.itemShop != null) {
            AnalyticsTracker.getInstance().track("gds_member_suitable_sore_pv");
            shopLayout.setVisibility(View.VISIBLE);
            TextView shopTitle = ViewUtils.findView(headerView, R.id.status_name_view);
            StringBuilder storeBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(bean.itemShop.title)) {
                storeBuilder.append(bean.itemShop.title);
            }
            LinearLayout shopInfoLayout = ViewUtils.findView(headerView, R.id.shop_address);
            // Key 2131300899 on shop_address carries the shop id, and key R.id.tag_first carries it
            // too once a url exists. Click handling only wires up when the shop has a url.
            shopInfoLayout.setTag(2131300899, bean.itemShop.shopId);
            if (!TextUtils.isEmpty(bean.itemShop.url)) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("shopid", bean.itemShop.shopId);
                AnalyticsTracker.getInstance().trackWithProperties("gds_member_shop_poi_pv", map);
                shopInfoLayout.setTag(bean.itemShop.url);
                shopInfoLayout.setTag(R.id.tag_first, bean.itemShop.shopId);
                shopInfoLayout.setOnClickListener(this);
            }

            // The existing left drawable is kept, a tinted right-angle arrow sized to its own
            // minimum bounds goes on the right, and the top and bottom slots are cleared.
            Drawable[] drawables = shopTitle.getCompoundDrawables();
            Drawable top = drawables != null ? drawables[0] : null;
            Drawable bottom = ViewUtils.getTintedDrawable(R.drawable.ic_right_angle, R.color.gray_link);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
            shopTitle.setCompoundDrawables(top, null, bottom, null);
            if (!TextUtils.isEmpty(storeBuilder.toString())) {
                shopTitle.setText(storeBuilder.toString());
            } else {
                shopTitle.setVisibility(View.GONE);
            }
            // With more than one shop the card opens the shop list; with one shop or no list it
            // opens the shop url. clickView checks the url key first.
            if (bean.allShops != null && bean.allShops.size() > 1) {
                shopLayout.setTag(bean.allShops);
            } else {
                shopLayout.setTag(2131300899, bean.itemShop.url);
            }
            shopLayout.setOnClickListener(this);
            shopLayout.setTag(R.id.tag_first, bean.itemShop.itemStoreId);
            TextView storeName = ViewUtils.findView(headerView, R.id.shop_title);
            if (!TextUtils.isEmpty(bean.itemShop.storeName)) {
                storeName.setText("" + bean.itemShop.storeName);
            } else {
                storeName.setVisibility(View.GONE);
            }
            TextView shopAddress = ViewUtils.findView(headerView, R.id.address_label);
            if (!TextUtils.isEmpty(bean.itemShop.address)) {
                shopAddress.setText("" + bean.itemShop.address);
            } else {
                shopAddress.setVisibility(View.GONE);
            }
            LinearLayout shopPhone = ViewUtils.findView(headerView, R.id.shop_tel);
            if (!TextUtils.isEmpty(bean.itemShop.tel)) {
                AnalyticsTracker.getInstance().track("gds_member_ring_shop_pv");
                shopPhone.setVisibility(View.VISIBLE);
                shopPhone.setTag(bean.itemShop.tel);
                shopPhone.setTag(R.id.tag_first, bean.itemShop.shopId);
                shopPhone.setOnClickListener(this);
            } else {
                shopPhone.setVisibility(View.GONE);
            }
            // This local shopLayout is shop_content_layout, not the shopLayout field. Its
            // extra-info rows of icon, title and content are rebuilt on each bind, and the divider
            // above them shows only when there is at least one row.
            LinearLayout shopLayout = ViewUtils.findView(headerView, R.id.shop_content_layout);
            View topLine = ViewUtils.findView(headerView, R.id.top_line);
            if (bean.itemShop.extraInfo == null || bean.itemShop.extraInfo.isEmpty()) {
                topLine.setVisibility(View.GONE);
                shopLayout.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                shopLayout.setVisibility(View.VISIBLE);
                shopLayout.removeAllViews();
                int sum = bean.itemShop.extraInfo.size();
                for (int i = 0; i < sum; i++) {
                    View schoolLayout = inflater.inflate(R.layout.item_club_direction, shopLayout, false);
                    AppointItemShopBean.ExtraInfoEntity b = bean.itemShop.extraInfo.get(i);
                    ImageView direcIcon = ViewUtils.findView(schoolLayout, R.id.icon);
                    ImageLoader.load(mContext, b.icon, direcIcon);
                    TextView exTitle = ViewUtils.findView(schoolLayout, R.id.title);
                    exTitle.setText(b.title);
                    TextView contentView = ViewUtils.findView(schoolLayout, R.id.direct_content);
                    contentView.setText(b.content);
                    shopLayout.addView(schoolLayout);
                }
            }
        } else {
            shopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the sku rows from scratch. Each row shows its title, an optional free icon, prices
     * and promo text, and a booking area whose tag is the sku's actionUrl. Each row also holds a
     * collapsible sub-form filled from skuForm, which starts open when expandForm is set.
     */
    public final void bindSkuList(PassProductBean.ClubSkuEntity bean) {
        TextView title = ViewUtils.findView(headerView, R.id.sku_title);
        if (!TextUtils.isEmpty(bean.title)) {
            title.setText(bean.title);
        }
        TextView coinTextView = ViewUtils.findView(headerView, R.id.coin_text);
        if (!TextUtils.isEmpty(bean.coinText)) {
            AnalyticsTracker.getInstance().track("gds_member_beike_detail_pv");
            coinTextView.setText(bean.coinText);
            coinTextView.setTag(bean.coinUrl);
            coinTextView.setOnClickListener(this);
        } else {
            // coin_text lives in the reused header, so it is blanked when there is no coin text.
            coinTextView.setText("");
        }
        if (bean.skuList == null || bean.skuList.isEmpty()) {
            skuLayout.setVisibility(View.GONE);
        } else {
            skuLayout.setVisibility(View.VISIBLE);
            LinearLayout skuContentLayout = ViewUtils.findView(headerView, R.id.sku_content_layout);
            skuContentLayout.removeAllViews();
            int sum = bean.skuList.size();
            for (int i = 0; i < sum; i++) {
                View skuLayout = inflater.inflate(R.layout.item_sku_layout, null);
                TextView skuTitle = ViewUtils.findView(skuLayout, 2131300743);
                TextView skuSubTitle = ViewUtils.findView(skuLayout, R.id.tv_sub_title);
                TextView actionButton = ViewUtils.findView(skuLayout, 2131300702);
                final ImageView skuCircleArrow = ViewUtils.findView(skuLayout, R.id.sku_circle_arrow);
                final ImageView skuSubArrow = ViewUtils.findView(skuLayout, R.id.sku_sub_arrow);
                final LinearLayout subFormLayout = ViewUtils.findView(skuLayout, R.id.sub_form_layout);
                final ClubAppointSkuBean skuBean = bean.skuList.get(i);
                final View btn_text_layout = ViewUtils.findView(skuLayout, R.id.btn_text_layout);
                final View subTitleLayout = ViewUtils.findView(skuLayout, R.id.sub_title_layout);
                final TextView marketPriceTv = ViewUtils.findView(skuLayout, 2131300691);
                // Only the booking area is disabled for a sku that cannot be clicked; a disabled
                // view does not deliver clicks, so clickView never sees it. The grey and yellow
                // styling marks such rows.
                if (!skuBean.enableClick) {
                    btn_text_layout.setEnabled(false);
                    actionButton.setBackgroundResource(R.drawable.icon_grey_radius_13);
                    marketPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.black_27272d));
                    marketPriceTv.setBackgroundResource(R.drawable.icon_yellow_radius_2);
                } else {
                    btn_text_layout.setEnabled(true);
                }

                // One impression event per row, chosen by whether the club banner is shown at this
                // moment.
                if (bannerView != null && bannerView.isShown()) {
                    AnalyticsTracker.getInstance().track("gds_member_open_pv");
                } else {
                    AnalyticsTracker.getInstance().track("gds_member_appoint_pv");
                }

                ViewUtils.setText(skuTitle, skuBean.skuTitle);

                // The free icon loads asynchronously and goes to the right of the title when
                // ready; without one, any compound drawable is cleared.
                if (!TextUtils.isEmpty(skuBean.freeIcon)) {
                    ImageLoader.loadBitmap(mContext, skuBean.freeIcon, bitmap -> applyRightIcon(skuTitle, bitmap));
                } else {
                    skuTitle.setCompoundDrawables(null, null, null, null);
                }
                // With a subtitle, the subtitle and the round arrow show; without one, the
                // subtitle block gets a 30 dp top margin and the other arrow shows instead. Both
                // arrows toggle the same form.
                if (!TextUtils.isEmpty(skuBean.skuSubTitle)) {
                    skuSubTitle.setVisibility(View.VISIBLE);
                    skuCircleArrow.setVisibility(View.VISIBLE);
                    ViewUtils.setText(skuSubTitle, skuBean.skuSubTitle);
                } else {
                    ((RelativeLayout.LayoutParams) subTitleLayout.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 30);
                    skuSubArrow.setVisibility(View.VISIBLE);
                }

                TextView coinText = ViewUtils.findView(skuLayout, R.id.tv_coin);
                if (!TextUtils.isEmpty(skuBean.coinStr)) {
                    ViewUtils.setText(coinText, skuBean.coinStr);
                } else {
                    coinText.setText("");
                }
                TextView promoText = ViewUtils.findView(skuLayout, R.id.tv_promo);
                if (!TextUtils.isEmpty(skuBean.promo)) {
                    ViewUtils.setText(promoText, skuBean.promo);
                } else {
                    promoText.setText("");
                }
                TextView coinNameTv = ViewUtils.findView(skuLayout, R.id.tv_coin_text);
                if (!TextUtils.isEmpty(skuBean.coinName)) {
                    ViewUtils.setText(coinNameTv, skuBean.coinName);
                } else {
                    coinNameTv.setText("");
                }
                TextView coinNewTv = ViewUtils.findView(skuLayout, R.id.tv_coin_new);
                if (!TextUtils.isEmpty(skuBean.marketPrice)) {
                    ViewUtils.setText(coinNewTv, skuBean.marketPrice);
                } else {
                    coinNewTv.setText("");
                }
                if (!TextUtils.isEmpty(skuBean.discountText)) {
                    marketPriceTv.setText(skuBean.discountText);
                } else {
                    marketPriceTv.setText("");
                }
                actionButton.setText(skuBean.actionBtn);

                btn_text_layout.setOnClickListener(this);
                btn_text_layout.setTag(skuBean.actionUrl);
                final List<ClubAppointSkuFormBean> subFormList = skuBean.skuForm;
                // expandForm opens the form on first display with both arrows selected; otherwise
                // its visibility is not changed here.
                if (skuBean.expandForm) {
                    skuCircleArrow.setSelected(true);
                    subFormLayout.setVisibility(View.VISIBLE);
                    skuSubArrow.setSelected(true);
                }
                skuCircleArrow.setOnClickListener((View.OnClickListener) view -> toggleSkuForm(subFormLayout, skuCircleArrow, view));
                skuSubArrow.setOnClickListener((View.OnClickListener) view -> toggleSkuFormSecondary(subFormLayout, skuSubArrow, view));
                // A null skuForm means zero sub-rows. A sub-row's link shows only when it has link
                // text, and then it goes to clickView as sub_link_text with its linkUrl as tag.
                int subFormSum = subFormList == null ? 0 : subFormList.size();
                for (int j = 0; j < subFormSum; j++) {
                    View subFormItemLayout = inflater.inflate(R.layout.item_sub_form_layout, null);
                    TextView subTitle = ViewUtils.findView(subFormItemLayout, R.id.sub_title);
                    TextView subContentTv = ViewUtils.findView(subFormItemLayout, R.id.sub_content);
                    TextView subLinkTextTv = ViewUtils.findView(subFormItemLayout, R.id.sub_link_text);
                    ClubAppointSkuFormBean b = subFormList.get(j);
                    ViewUtils.setText(subTitle, b.title);
                    StringBuilder contentBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(b.content)) {
                        contentBuilder.append(b.content);
                    }
                    if (!TextUtils.isEmpty(b.linkText)) {
                        subLinkTextTv.setVisibility(View.VISIBLE);
                        AnalyticsTracker.getInstance().track("gds_member_appoint_date_pv");
                        subLinkTextTv.setTag(b.linkUrl);
                        subLinkTextTv.setOnClickListener(this);
                        ViewUtils.setText(subLinkTextTv, b.linkText);
                    }
                    ViewUtils.setText(subContentTv, contentBuilder.toString());
                    subFormLayout.addView(subFormItemLayout);
                }
                skuContentLayout.addView(skuLayout);
            }
        }
    }

    /**
     * Sets the travel title, which links to bean.url through clickView, and a horizontal list of
     * travel cards in a local adapter separate from the recommendation adapter. A missing url gets
     * a tinted home icon on the left of the title. One card takes 0.92 of the screen and more
     * cards take 0.8133 each, so on a 1080 px screen that is 993 px or 878 px.
     */
    public final void bindTravelList(final PassProductBean.ClubTravelEntity bean) {
        TextView title = ViewUtils.findView(travelView, R.id.travel_title_right);

        ViewUtils.setText(title, bean.title);
        RecyclerView recyclerView = ViewUtils.findView(travelView, R.id.travel_list);
        title.setTag(bean.url);
        title.setOnClickListener(this);
        AnalyticsTracker.getInstance().track("gds_member_experiencer_pv");
        final int margin = ViewUtils.dp2px(mContext, 15);
        if (TextUtils.isEmpty(bean.url)) {
            Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.ic_item_detail_travel_home, R.color.color_36B0F2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
        }
        final int mFirstItemWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.92f);
        final int mMiddleItemWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.81333333f);
        TelnetorAdapter<IndexRecommendItemBean> adapter = new TelnetorAdapter<IndexRecommendItemBean>(R.layout.item_travel_simple, bean.travels) {
            private void onPlaceClick(IndexRecommendItemBean model, View v) {
                goActionPage(model.url);
                HashMap<String, Object> map = new HashMap<>();
                map.put("placeId", model.contentId);
                AnalyticsTracker.getInstance().trackWithProperties("gds_member_experiencer_place_click", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void convert(BaseViewHolder holder, IndexRecommendItemBean behShow) {
                // The default tag is set, but the click goes through the lambda rather than
                // clickView; onPlaceClick opens the url and logs the place id.
                holder.itemView.setTag(behShow.url);
                holder.itemView.setOnClickListener(v -> onPlaceClick(behShow, v));
                HashMap<String, Object> map = new HashMap<>();
                map.put("placeId", behShow.contentId);
                AnalyticsTracker.getInstance().trackWithProperties("gds_member_experiencer_place_pv", map);
                TextView moreTravel = holder.getView(R.id.more_travel);
                // Only the last card shows the more link, and only when showMoreTravel exists;
                // other cards hide it, which also matters when holders are reused while scrolling.
                if (bean.showMoreTravel != null
                        && holder.getAdapterPosition() == bean.travels.size() - 1) {
                    moreTravel.setVisibility(View.VISIBLE);
                    moreTravel.setText(bean.showMoreTravel.content);
                    moreTravel.setTag(bean.showMoreTravel.url);
                    AnalyticsTracker.getInstance().track("gds_member_experiencer_more_pv");
                    moreTravel.setOnClickListener(ItemsDetailFragment.this);
                } else {
                    moreTravel.setVisibility(View.GONE);
                }
                View container = holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.item_left);
                if (bean.travels.size() > 1) {
                    container.getLayoutParams().width = mMiddleItemWidth;
                } else {
                    container.getLayoutParams().width = mFirstItemWidth;
                }
                TextView userNameTv = holder.getView(R.id.tv_name);
                userNameTv.setText(behShow.authorName);
                CircleImageView avatarView = holder.getView(R.id.cv_avatar);
                ImageLoader.load(mContext, behShow.authorIcon, avatarView);
                // honorLevel 1 turns the avatar badge on and any other value turns it off, which
                // also clears it on a reused holder.
                if (behShow.honorLevel == 1) {
                    avatarView.setVTag(true, 7);
                } else {
                    avatarView.setVTag(false, 7);
                }
                ImageView imageView = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                if (!TextUtils.isEmpty(behShow.imageUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadRounded(mContext, behShow.imageUrl, imageView, 4);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                TextView contentTv = holder.getView(com.tencent.qcloud.tuicore.R.id.item_content);
                contentTv.setText(behShow.comment);

                // The first card gets a full left margin and a half right one, the last the
                // reverse, and others half on both sides. With a 45 px margin that is 45/22, 22/45
                // and 22/22, leaving 44 px between cards. A single card takes the first-position
                // branch and gets 45 left and 22 right.
                RecyclerView.LayoutParams cltLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (holder.getAdapterPosition() == 0) {
                    cltLp.setMargins(margin, 0, margin / 2, 0);
                } else if (holder.getAdapterPosition() == bean.travels.size() - 1) {
                    cltLp.setMargins(margin / 2, 0, margin, 0);
                } else {
                    cltLp.setMargins(margin / 2, 0, margin / 2, 0);
                }
            }
        };

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is off so this inner list does not pass nested scroll events to the
        // outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Calls the quota unlock endpoint with the club name and sku id from the last booking result,
     * plus fromPage and trace. Nothing is sent without a sku id. On success both result fields are
     * cleared to empty strings so the same result is not sent again; on failure they stay until
     * the next request-105 result overwrites them.
     */
    public final void unlockQuota() {
        if (TextUtils.isEmpty(resultSkuId)) {
            return;
        }
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(resultClubName)) {
            params.put("clubName", resultClubName);
        }
        if (!TextUtils.isEmpty(resultSkuId)) {
            params.put("skuId", resultSkuId);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            params.put("fromPage", fromPage);
        }
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        HttpUtil.request(this, passService.memberClubItemQuotaUnlock(params), new HttpResponse<Object>() {

            @Override
            public void onSuccess(Object response) {
                resultClubName = "";
                resultSkuId = "";
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });

    }
}
