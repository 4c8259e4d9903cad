/*
 * Shows one tab of the signed-in user's orders in a two-column staggered grid and then continues
 * the same list with recommended items. The flow is loadData, which resets state on refresh, then
 * interceptLoad, which builds paramMap, then requestData. requestData either pages orders, fetches
 * the A/B tag, or pages recommendations, depending on loadOrders and abTestTag. On the "all" tab,
 * orders and recommendations are collected in orderLists and recommendLists and merged into the
 * adapter; other tabs append pages directly. The adapter's convert dispatches each item type to a
 * bind method, and clickView routes clicks to order buttons, QR verification, likes, customer
 * service and rating submission.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.PassService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.RatingBarDialog;
import com.telnetor.android.dialog.ScanDialog;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.RecommendAbTestTagBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.RecommendFullItemBean;
import com.telnetor.android.ui.pass.MyOrderActivity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.OrderListEntity2;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.pass.bean.UserPmOrderEntity;
import com.telnetor.android.ui.pass.bean.VerifyBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.KefuLauncher;

import com.telnetor.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

public class MyNewOrderFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {

    /**
     * Tab key read from the fragment arguments in initView. It picks the empty-state text, is sent
     * as a request parameter, and decides whether the "all" merge path with orderLists and
     * recommendLists is used.
     */
    public String orderTabType;
    /**
     * Set to "show" for the "all" tab and by loadMoreOrders. It is sent as "hiddenType" only when
     * the tab is "all" and the value is non-empty.
     */
    public String hiddenType;
    public boolean loaded = false;
    /**
     * Receives the top-level ButtonBean from each successful order response, if a listener was set
     * through setOrderListener.
     */
    public ButtonListener orderListener;
    /**
     * Holds the clicked button's extInfo between starting the scanner with request code 38 and
     * onActivityResult, which hands it to verifyPass.
     */
    public HashMap scanExtInfo;

    /**
     * Every network call in this fragment goes through this service.
     */
    @APIService
    PassService passService;

    /**
     * Non-null only while a scan result dialog is on screen. Each path that closes the dialog
     * dismisses it and sets this back to null, so a later close is skipped.
     */
    public ScanDialog scanDialog;
    /**
     * Set to false before each full reload triggered from broadcasts, dialogs, activity results
     * and reload().
     */
    public boolean refreshing = false;
    /**
     * Footer view inflated in initView. Its click runs loadMoreOrders through clickView, which
     * then removes this footer.
     */
    public View loadMoreView;
    /**
     * "No more" footer that setLoadMoreEnabled adds or removes. A refresh also removes it in
     * requestData.
     */
    public View loadEndView;
    public TelnetorMultiAdapter multiAdapter;
    public SpaceItemDecorationNew itemDecoration;
    /**
     * Page number for the next recommendation request. interceptLoad puts the current value into
     * paramMap and then increments it, so while the first recommendation page is in flight the
     * value is 2. loadRecommend relies on that value.
     */
    public int recommendPage = 1;
    public int recommendPageSize = 10;
    /**
     * True while the fragment is paging orders, false once it has moved on to recommendations. A
     * refresh in loadData sets it back to true.
     */
    public boolean loadOrders = true;
    /**
     * Image height bounds derived from itemWidth in initAdapter. The binders use them to clamp or
     * override the cached item.height.
     */
    public int minImageHeight = 0;
    public int maxImageHeight = 0;
    public int suggestImageHeight = 0;
    /**
     * Width in pixels of one grid column, computed in initAdapter. It is used for image sizing and
     * label width limits.
     */
    public int itemWidth;
    public int locationIconWidth;
    public int locationIconHeight;
    /**
     * Empty means the A/B tag has not been fetched since the last refresh. "a" means no
     * recommendations are loaded. "c" makes loadRecommend prefix each item's viewType with "c_".
     */
    public String abTestTag = "";
    /**
     * TextView inside loadEndView. It is only set once initView has run, which is why
     * setFooterText checks it for null.
     */
    public TextView loadEndText;
    public int suggestTopMargin = 0;
    public int bubbleIconWidth = 0;
    public int bubbleIconHeight = 0;
    public int badgeIconWidth = 0;
    public int badgeIconHeight = 0;
    public Typeface numberTypeface;
    /**
     * Order items for the "all" tab only, including a trailing type-9 "load more" placeholder when
     * the server reports more orders. It is cleared on refresh.
     */
    public List orderLists = new ArrayList();
    /**
     * Recommended items for the "all" tab only. They are kept apart from orderLists so that
     * loading more orders can rebuild the adapter as orders first, then recommendations.
     */
    public List recommendLists = new ArrayList();
    public int titleMaxWidth = 0;
    /**
     * Horizontal gap, 3dp, added per extra label when bindRecommendCard checks whether the labels
     * still fit.
     */
    public int labelSpacing = 0;
    public View willPayView;
    /**
     * Runs the delayed rating submission. onDestroy clears all its callbacks, so a rating still
     * pending at that point is never sent.
     */
    public Handler handler = new Handler();
    /**
     * Created in initView. When it fires it submits whatever ratingOrder and ratingScore hold at
     * that moment, not the values from when it was posted.
     */
    public Runnable valuationRunnable;

    /**
     * Last order given a non-zero star rating, and that rating. onRatingChanged writes both and
     * valuationRunnable reads them.
     */
    public UserPmOrderEntity ratingOrder;
    public float ratingScore;

    /**
     * Any "com.telnetor.myorder" broadcast reloads the list from the first order page.
     */
    public final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets the analytics SDK record the broadcast before the fragment handles it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "com.telnetor.myorder")) {
                // Clears the refresh flag and reloads from scratch, so orders are paged again from
                // the first page.
                refreshing = false;
                loadData(true);
            }
        }
    };

    /**
     * Low-score confirmation dialog. It is non-null only between showRatingDialog and an Ok or
     * Cancel click in onRatingDialogClick.
     */
    public RatingBarDialog ratingDialog;

    /**
     * The tab key is stored under "orderTabType", which is the key initView reads back. A fragment
     * created without this factory therefore has no arguments there.
     */
    public static MyNewOrderFragment newInstance(String tabType) {
        MyNewOrderFragment baseFragment = new MyNewOrderFragment();
        Bundle args = new Bundle();
        args.putString("orderTabType", tabType);
        baseFragment.setArguments(args);
        return baseFragment;
    }

    @Override
    public void preInitView() {
        // Two columns, vertical. Order rows, empty notices and placeholders switch themselves to
        // full span when bound.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public java.lang.reflect.Type getDataType() {
        return null;
    }

    /**
     * Binds type-2 content cells. It records an exposure keyed by tab and distinctId, sizes the
     * image from its aspect ratio, and then toggles the badge, title, location, author/like and
     * dislike views. A second layout is used for "suggest_item" shop cards and "travel" cells.
     * Every visibility and margin is set explicitly on both branches because holders are reused.
     */
    public void bindFeedCell(BaseViewHolder helper, IndexRecommendItemBean item) {
        if (item.saInfo != null) {
            // Stores the current adapter position in the shared saInfo map so the exposure event
            // reports where the cell was shown.
            item.saInfo.put("cellIndex", helper.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_algorithm_recommend_cell_pv", orderTabType + item.distinctId, item.saInfo);
        }
        ImageView item_image = helper.getView(R.id.item_image);
        // The height is computed once and cached on the item, then reused on later binds. Example:
        // a 600x800 image in a 300px column gives 800/600*300 = 400. Unlike the goods and card
        // binders, this one applies only the maxImageHeight cap and no lower bound.
        if (item.height == 0) {
            try {
                item.height = (int) (1.0f * item.imageHeight / item.imageWidth * itemWidth);
            } catch (Exception e) {
            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            }
        }
        // Suggest cards ignore the image ratio and always use the fixed suggestImageHeight.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        // A height of 0 leaves the layout's own height untouched.
        if (item.height > 0) {
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) item_image.getLayoutParams();
            imageParams.height = item.height;
        }
        ImageLoader.loadWithSize(mContext, item.imageUrl, item_image, itemWidth, item.height, item.baseColor);

        ImageView referItemIcon = helper.getView(R.id.referItemIcon);
        CardView cardview1 = helper.getView(R.id.cardview);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) cardview1.getLayoutParams();
        // When a reference icon is present it is shown and the card is pushed down 4dp. Otherwise
        // the margin is reset to 0, because a reused holder may still carry the earlier 4dp.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            referItemIcon.setVisibility(View.VISIBLE);
            params2.topMargin = ViewUtils.dip2px(mContext, 4);
            String referItemIcon_v = TextUtils.isEmpty(item.referItemIcon) ? "http://alpha.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1" : item.referItemIcon;
            ImageLoader.load(mContext, referItemIcon_v, referItemIcon);
        } else {
            params2.topMargin = ViewUtils.dip2px(mContext, 0);
            referItemIcon.setVisibility(View.GONE);
        }
        cardview1.setLayoutParams(params2);

        ImageView iv_play = helper.getView(R.id.iv_play);
        ImageView iv_b = helper.getView(R.id.iv_b);
        // Reset first so a reused holder never keeps the badge. The badge only appears for
        // non-video items with placeNum above 1, and video items (mediaType 1) show the play icon
        // instead.
        iv_b.setVisibility(View.GONE);
        if (item.mediaType == 1) {
            iv_play.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
            if (item.placeNum > 1) {
                iv_b.setVisibility(View.VISIBLE);
            }
        }
        TextView item_title = helper.getView(R.id.item_title);
        // The comment text is the fallback title. With neither value the title view is removed.
        if (!TextUtils.isEmpty(item.title)) {
            item_title.setVisibility(View.VISIBLE);
            item_title.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            item_title.setVisibility(View.VISIBLE);
            item_title.setText(item.comment);
        } else {
            item_title.setVisibility(View.GONE);
        }

        TextView item_descp = helper.getView(R.id.item_descp);
        if (item_descp != null) {
            // The subtitle is suppressed for "cutitem" union types. The bubble icon arrives
            // asynchronously through setBubbleIcon. Without an icon the drawables are cleared so a
            // recycled view does not show a stale one.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                item_descp.setVisibility(View.VISIBLE);
                item_descp.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon, (Bitmap bitmap) -> setBubbleIcon(item_descp, bitmap));
                } else {
                    item_descp.setCompoundDrawables(null, null, null, null);
                }
            } else {
                item_descp.setVisibility(View.GONE);
            }
        }

        TextView bottom_location = helper.getView(R.id.bottom_location);
        // Distance takes precedence over location. Both are rendered as HTML.
        if (!TextUtils.isEmpty(item.distance)) {
            bottom_location.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(bottom_location, item.distance);
        } else {
            if (!TextUtils.isEmpty(item.location)) {
                bottom_location.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(bottom_location, item.location);
            } else {
                bottom_location.setVisibility(View.GONE);
            }
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon would not appear at the intended size.
        Drawable locationIcon = getResources().getDrawable(R.drawable.icon_small_location);
        locationIcon.setBounds(0, 0, locationIconWidth, locationIconHeight);
        bottom_location.setCompoundDrawables(locationIcon, null, null, null);
        bottom_location.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));

        // The author block appears only when authorName is set. honorLevel 1 switches on the
        // verified mark. A like count of 0 shows the word "赞" in the default typeface instead of a
        // number. The like row carries the item as its tag, and clickView's ll_like case reads it.
        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView image = helper.getView(R.id.authorIcon);
            if (item.honorLevel == 1) {
                image.setVTag(true, 7);
            } else {
                image.setVTag(false, 7);
            }
            ImageLoader.load(mContext, item.authorIcon, image);
            LinearLayout ll_like = helper.getView(R.id.ll_like);
            ImageView iv_like = helper.getView(R.id.iv_like);
            TextView tv_like_num = helper.getView(R.id.tv_like_num);
            helper.setText(R.id.authorName, item.authorName);
            if (item.likeNum == 0) {
                tv_like_num.setText("赞");
                tv_like_num.setTypeface(null);
            } else {
                tv_like_num.setTypeface(numberTypeface);
                tv_like_num.setText(item.likeNum + "");
            }
            if (item.like) {
                iv_like.setSelected(true);
            } else {
                iv_like.setSelected(false);
            }
            ll_like.setOnClickListener(this);
            ll_like.setTag(item);
            image.setVisibility(View.VISIBLE);
            ll_like.setVisibility(View.VISIBLE);
            helper.setGone(R.id.authorName, true);
        } else {
            helper.setGone(R.id.authorIcon, false);
            helper.setGone(R.id.authorName, false);
            helper.setGone(R.id.ll_like, false);
        }

        // The dislike button is optional in the layout. Its layout params are kept in params so
        // the branches below can set its bottom margin. The item goes under tag_first and the
        // adapter position under tag_second.
        ImageView iv_close = helper.getView(R.id.iv_close);
        RelativeLayout.LayoutParams params = null;
        if (iv_close != null) {
            params = (RelativeLayout.LayoutParams) iv_close.getLayoutParams();
            if (item.showDislikeButton == true) {
                iv_close.setVisibility(View.VISIBLE);
                iv_close.setTag(R.id.tag_first, item);
                iv_close.setTag(R.id.tag_second, helper.getAdapterPosition());
                iv_close.setOnClickListener(this);
            } else {
                iv_close.setVisibility(View.GONE);
            }
        }

        RelativeLayout fridayLayout = helper.getView(R.id.recommend_friday);
        ConstraintLayout recommend_friday_shop = helper.getView(R.id.recommend_friday_shop);
        TextView recommend_friday_shop_tag = helper.getView(R.id.recommend_friday_shop_tag);
        View two_item_location_layout = helper.getView(R.id.two_item_location_layout);
        TextView two_item_location = helper.getView(R.id.two_item_location);
        TextView two_item_location2 = helper.getView(R.id.two_item_location2);

        // Both location displays start hidden on every bind. The branches below turn on at most
        // one of them.
        recommend_friday_shop_tag.setVisibility(View.GONE);
        two_item_location_layout.setVisibility(View.GONE);

        LinearLayout bottom_ll = helper.getView(R.id.bottom_ll);
        TextView shops_title = helper.getView(R.id.shops_title);
        shops_title.setVisibility(View.GONE);

        // Suggest cards switch to the shop layout. They drop the bottom location line, use
        // suggestTopMargin above the bottom row and put 10dp below the dislike button.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            bottom_location.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bottom_ll_params = (RelativeLayout.LayoutParams) bottom_ll.getLayoutParams();
            bottom_ll_params.topMargin = suggestTopMargin;
            if (params != null) {
                params.bottomMargin = ViewUtils.dip2px(mContext, 10);
            }

            if (!TextUtils.isEmpty(item.unionType)) {
                // Club cards show location on the red tag background. Hotel cards with two or more
                // locations show the first two in the two-line layout, and a single location goes
                // into the tag. Any other union type shows location in the tag.
                switch (item.unionType) {
                    case "club":
                        if (!TextUtils.isEmpty(item.location)) {
                            recommend_friday_shop_tag.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(recommend_friday_shop_tag, item.location);
                            recommend_friday_shop_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shop_red_conner_bg));
                        }

                        break;
                    case "prodHotel":
                    case "hotel":
                        if (item.locations != null && item.locations.size() > 0) {
                            if (item.locations.size() > 1) {
                                recommend_friday_shop_tag.setVisibility(View.GONE);
                                two_item_location_layout.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(two_item_location, item.locations.get(0));
                                ViewUtils.setHtmlText(two_item_location2, item.locations.get(1));
                            } else {
                                recommend_friday_shop_tag.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(recommend_friday_shop_tag, item.locations.get(0));
                                recommend_friday_shop_tag.setBackground(mContext.getResources().getDrawable(R.drawable.card_conner_bg));
                            }
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(item.location)) {
                            recommend_friday_shop_tag.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(recommend_friday_shop_tag, item.location);
                            recommend_friday_shop_tag.setBackground(mContext.getResources().getDrawable(R.drawable.card_conner_bg));
                        }
                        break;
                }
            }

            // The shop layout replaces the standard layout for this card.
            recommend_friday_shop.setVisibility(View.VISIBLE);
            fridayLayout.setVisibility(View.GONE);

            TextView shop_price = helper.getView(R.id.shop_price);
            if (!TextUtils.isEmpty(item.price)) {
                shop_price.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(shop_price, item.price);
                // The unit icon loads asynchronously and is applied through setBadgeIcon. Without
                // one, the drawables are cleared so a reused view does not keep an old icon.
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon, (Bitmap bitmap) -> setBadgeIcon(shop_price, bitmap));
                } else {
                    shop_price.setCompoundDrawables(null, null, null, null);
                }
            } else {
                shop_price.setVisibility(View.GONE);
            }

            TextView shops_discount = helper.getView(R.id.shops_discount);
            // The discount is never shown for "distrib" union types, even when one is present.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                shops_discount.setText(item.discount);
                shops_discount.setVisibility(View.VISIBLE);
            } else {
                shops_discount.setVisibility(View.GONE);
            }

            TextView shop_orignal_price = helper.getView(R.id.shop_orignal_price);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setHtmlText(shop_orignal_price, item.marketPrice);
                shop_orignal_price.setVisibility(View.VISIBLE);
            } else {
                shop_orignal_price.setVisibility(View.GONE);
            }

            LinearLayout ll_earn = helper.getView(R.id.ll_earn);
            TextView shop_earn_value = helper.getView(R.id.shop_earn_value);
            // The earnings row is shown only when commission text exists.
            if (!TextUtils.isEmpty(item.commission)) {
                ll_earn.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(shop_earn_value, item.commission);
            } else {
                ll_earn.setVisibility(View.GONE);
            }
        } else {
            // Non-suggest cells use the standard layout. Only "travel" cells get the extra top
            // margin and show location as the shop title line.
            recommend_friday_shop.setVisibility(View.GONE);
            recommend_friday_shop_tag.setVisibility(View.GONE);
            fridayLayout.setVisibility(View.VISIBLE);

            if (TextUtils.equals("travel", item.viewType)) {
                RelativeLayout.LayoutParams bottom_ll_params = (RelativeLayout.LayoutParams) bottom_ll.getLayoutParams();
                bottom_ll_params.topMargin = suggestTopMargin;
                if (params != null) {
                    params.bottomMargin = ViewUtils.dip2px(mContext, 10);

                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setHtmlText(shops_title, item.location);
                    shops_title.setVisibility(View.VISIBLE);
                } else {
                    shops_title.setVisibility(View.GONE);
                }
                bottom_location.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams bottom_ll_params = (RelativeLayout.LayoutParams) bottom_ll.getLayoutParams();
                bottom_ll_params.topMargin = 0;
                if (params != null) {
                    params.bottomMargin = 0;

                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my_new_order;
    }

    /**
     * Only has an effect after initView has found loadEndText.
     */
    public final void setFooterText(String str) {
        if (loadEndText != null) {
            loadEndText.setText(str);
        }
    }

    /**
     * Binds type-5 goods cells. It covers the status badge, exposure tracking keyed by trace,
     * clamped image size, title tags, secondary labels, price, shop tags, the bargain progress bar
     * and seller info. The built labels are cached on the item, so the tag work runs only while
     * tv1Config is null.
     */
    public void bindGoodsCell(BaseViewHolder helper, IndexRecommendItemBean item) {

        View status_layout = helper.getView(R.id.status_layout);
        ImageView status_icon = helper.getView(R.id.status_icon);
        FrameLayout pirce_status = helper.getView(R.id.pirce_status);
        if (!TextUtils.isEmpty(item.statusIcon)) {
            status_layout.setVisibility(View.VISIBLE);
            pirce_status.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.statusIcon, status_icon);
        } else {
            status_layout.setVisibility(View.GONE);
            pirce_status.setVisibility(View.GONE);
        }

        if (item.saInfo != null) {
            item.saInfo.put("cellIndex", helper.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_algorithm_recommend_cell_pv", item.trace, item.saInfo);
        }
        ImageView item_image = helper.getView(R.id.item_image);
        // The height is clamped on both sides. Example with itemWidth 300: min is 222
        // (300*104/140) and max is 400 (300*4/3). A 1000x400 image gives 120, which is raised to
        // 222. A 400x1000 image gives 750, which is cut to 400.
        if (item.height == 0) {
            try {
                item.height = (int) (1.0f * item.imageHeight / item.imageWidth * itemWidth);
            } catch (Exception e) {
            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        if (item.height > 0) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) item_image.getLayoutParams();
            imageParams.height = item.height;
        }
        ImageLoader.loadWithSize(mContext, item.imageUrl, item_image, itemWidth, item.height, item.baseColor);
        TextView bottom_location = helper.getView(R.id.bottom_location);
        TextView item_title = helper.getView(R.id.item_title);
        TextView recommend_friday_tag = helper.getView(R.id.recommend_friday_tag);
        Drawable locationIcon = getResources().getDrawable(R.drawable.icon_small_location);
        locationIcon.setBounds(0, 0, locationIconWidth, locationIconHeight);
        bottom_location.setCompoundDrawables(locationIcon, null, null, null);
        bottom_location.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
        if (!TextUtils.isEmpty(item.location)) {
            ViewUtils.setHtmlText(bottom_location, item.location);
            bottom_location.setVisibility(View.VISIBLE);
        } else {
            bottom_location.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.title)) {
            item_title.setText(item.title);
            item_title.setVisibility(View.VISIBLE);
        } else {
            item_title.setVisibility(View.GONE);
        }
        // Labels are joined until they reach the column width minus 16dp.
        int maxWidth = itemWidth - ViewUtils.dip2px(mContext, 16);
        if (item.tv1Config == null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (item.tagModel != null) {
                // Level-1 tags are prepended to the title. An icon becomes an image tag as tall as
                // the title text. A name without an icon becomes a gradient text tag at 9sp.
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = item.tagModel.l1Tags;
                    int size = l1Tags.size();
                    for (int i = 0; i < size; ++i) {
                        TagModeBean.DetailTagBean tagBean = l1Tags.get(i);
                        if (!TextUtils.isEmpty(tagBean.icon)) {
                            TagConfig tagConfig = new TagConfig(Type.URL);
                            tagConfig.setImageUrl(tagBean.icon);
                            tagConfig.setMarginRight(ViewUtils.dip2px(mContext, 3));
                            tagConfig.setImageHeight((int) item_title.getTextSize());
                            TextViewExKt.addTag(item_title, tagConfig);
                        } else if (!TextUtils.isEmpty(tagBean.name)) {
                            TagConfig tagConfig = new TagConfig(Type.TEXT);
                            tagConfig.setText(tagBean.name);
                            tagConfig.setHeight((int) item_title.getTextSize());
                            tagConfig.setRadius(ViewUtils.dip2px(mContext, 3));
                            tagConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                            tagConfig.setTopPadding(2);
                            tagConfig.setBottomPadding(4);
                            tagConfig.setMarginRight(ViewUtils.dip2px(mContext, 3));
                            tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(item_title, tagConfig);
                        }
                    }
                }

                // Level-2 tags build the secondary label line. The first showBoth tag wins
                // outright: it sets the label text and, if it has an icon, stores the image tag in
                // item.listConfig, then the loop stops.
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    float totalWidth = 0.0f;
                    for (TagModeBean.DetailTagBean tagBean : item.tagModel.l2Tags) {
                        if (tagBean.showBoth) {
                            if (!TextUtils.isEmpty(tagBean.name)) {
                                ViewUtils.setHtmlText(recommend_friday_tag, tagBean.name);
                            }
                            if (!TextUtils.isEmpty(tagBean.icon)) {
                                TagConfig tagConfig = new TagConfig(Type.URL);
                                tagConfig.setImageUrl(tagBean.icon);
                                tagConfig.setMarginRight(ViewUtils.dip2px(mContext, 3));
                                tagConfig.setImageHeight((int) item_title.getTextSize());
                                TextViewExKt.addTag(recommend_friday_tag, tagConfig);
                                item.listConfig = tagConfig;
                            }
                            break;
                        }
                        // Otherwise the names are joined with spaces. After each append the joined
                        // HTML text is measured at 12sp into totalWidth.
                        if (TextUtils.isEmpty(tagBean.name)) {
                            continue;
                        }
                        Paint paint = new TextPaint();
                        paint.setTextSize(ViewUtils.sp2pxFloat(mContext, 12));
                        CharSequence tagText = Html.fromHtml(tagBean.name, null, new HtmlTagHandler());
                        paint.measureText(tagText, 0, tagText.length());
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            paint.measureText(" ", 0, 1);
                        }
                        // stop adding labels once the joined text is as wide as the cell allows
                        if (!(totalWidth < maxWidth)) {
                            break;
                        }
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.append(" ");
                        }
                        stringBuilder.append(tagBean.name);
                        paint.setTextSize(ViewUtils.sp2pxFloat(mContext, 12));
                        CharSequence joinedText = Html.fromHtml(stringBuilder.toString(), null, new HtmlTagHandler());
                        totalWidth = paint.measureText(joinedText, 0, joinedText.length());
                    }
                    // Cached on the item so later binds, and bindRecommendCard for the same item,
                    // reuse the joined text without measuring again.
                    item.lables = stringBuilder.toString();
                }
            }

        }
        // A non-null listConfig means the icon tag was already attached to the label view above.
        // Otherwise the cached plain label text is shown, or the view is hidden when that text is
        // empty.
        if (item.listConfig != null) {
            recommend_friday_tag.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.lables)) {
                ViewUtils.setHtmlText(recommend_friday_tag, item.lables);
                recommend_friday_tag.setVisibility(View.VISIBLE);
            } else {
                recommend_friday_tag.setVisibility(View.GONE);
            }
        }
        TextView item_price = helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            item_price.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(item_price, item.price);
            item_price.measure(0, 0);
        } else {
            item_price.setVisibility(View.GONE);
        }
        TextView recommend_friday_3 = helper.getView(R.id.recommend_friday_3);
        TextView recommend_friday_2 = helper.getView(R.id.recommend_friday_2);
        LinearLayout shop_tag_layout = helper.getView(R.id.shop_tag_layout);
        // Only the first level-4 and level-5 tag names are used. Each is an empty string when its
        // list is missing or empty, and TagLabelBinder decides how the two text views show them.
        String l4Tag = "";
        String l5Tag = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                l4Tag = item.tagModel.l4Tags.get(0).originName;
            }
            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                l5Tag = item.tagModel.l5Tags.get(0).originName;
            }
        }

        TagLabelBinder.bindTags(shop_tag_layout, l4Tag, l5Tag, recommend_friday_2, recommend_friday_3);

        View cut_layout = helper.getView(R.id.cut_layout);
        // The bargain bar is shown only for "goods_cut" items with a positive cutProgress. The
        // fill width is applied later by animateBar.
        if (TextUtils.equals("goods_cut", item.viewType)) {
            if (item.cutProgress > 0.0f) {
                TextView cut_tv = helper.getView(R.id.cut_progress_text);
                View cut_back = helper.getView(R.id.cut_progres_back);
                View pross_bar = helper.getView(R.id.cut_progres_bar);
                ImageView cut_iv = helper.getView(R.id.iv_cut);
                cut_layout.setVisibility(View.VISIBLE);
                String cut_right_img1 = "https://static.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1";
                ImageLoader.loadDirect(mContext, cut_right_img1, cut_iv);
                animateBar(cut_back, pross_bar, cut_iv, item.cutProgress);
            } else {
                cut_layout.setVisibility(View.GONE);
            }
        } else {
            cut_layout.setVisibility(View.GONE);
        }
        View seller_layout = helper.getView(R.id.seller_layout);
        // The seller row appears when sellerNick is set. The online dot follows sellerOnline.
        if (!TextUtils.isEmpty(item.sellerNick)) {
            seller_layout.setVisibility(View.VISIBLE);
            CircleImageView seller_header_iv = helper.getView(R.id.seller_header_iv);
            TextView seller_name_tv = helper.getView(R.id.seller_name_tv);
            View seller_online_iv = helper.getView(R.id.seller_online_iv);
            if (item.sellerOnline) {
                seller_online_iv.setVisibility(View.VISIBLE);
            } else {
                seller_online_iv.setVisibility(View.GONE);
            }
            seller_name_tv.setText(item.sellerNick);
            ImageLoader.load(mContext, item.sellerIcon, seller_header_iv);
        } else {
            seller_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for types 1 and 9. The cell spans both columns, and the negative 8dp side margins let
     * it extend 8dp beyond each edge of its normal bounds.
     */
    public final void layoutFullSpan(BaseViewHolder helper, IndexRecommendItemBean item) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        params.setFullSpan(true);
        params.leftMargin = ViewUtils.dip2px(mContext, -8);
        params.rightMargin = ViewUtils.dip2px(mContext, -8);
    }

    /**
     * Empty-notice cells for types 7 and 8 span the full width and pick the message from the tab
     * key. An unknown tab leaves the layout's text unchanged.
     */
    public final void bindEmptyText(BaseViewHolder helper, IndexRecommendItemBean item) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        params.setFullSpan(true);
        params.leftMargin = ViewUtils.dip2px(mContext, -8);
        params.rightMargin = ViewUtils.dip2px(mContext, -8);
        TextView empty_text = helper.getView(R.id.change_login);
        if (empty_text != null) {
            if (TextUtils.equals(this.orderTabType, "all")) {
                empty_text.setText("暂无订单");
            } else if (TextUtils.equals(this.orderTabType, "waitPay")) {
                empty_text.setText("暂无待付款订单");
            } else if (TextUtils.equals(this.orderTabType, "waitConsume")) {
                empty_text.setText("暂无待消费订单");
            } else if (TextUtils.equals(this.orderTabType, "waitShipping")) {
                empty_text.setText("暂无待发货订单");
            } else if (TextUtils.equals(this.orderTabType, "waitUse")) {
                empty_text.setText("暂无待使用订单");
            } else if (TextUtils.equals(this.orderTabType, "waitAssess")) {
                empty_text.setText("暂无评价订单");
            } else if (TextUtils.equals(this.orderTabType, "afterSales")) {
                empty_text.setText("暂无退款/售后订单");
            }
        }
    }

    /**
     * Callback target for asynchronous bitmap loads. The bitmap is scaled into the fixed bubble
     * size because setCompoundDrawables uses the drawable's bounds.
     */
    private void setBubbleIcon(TextView tv, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, bubbleIconWidth, bubbleIconHeight);
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The same as setBubbleIcon, but sized to the badge dimensions for price unit icons.
     */
    private void setBadgeIcon(TextView tv, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, badgeIconWidth, badgeIconHeight);
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Binds a type-6 order row. It covers header text, either a list of SKU rows or a single item
     * summary, the total line, the thumbnail, action buttons built from btns, and an optional
     * star-rating bar. Every optional view is set to visible or gone explicitly because holders
     * are reused.
     */
    public final void bindOrderCell(UserPmOrderEntity orderBean, BaseViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.setFullSpan(true);
        params.leftMargin = ViewUtils.dip2px(mContext, -8);
        params.rightMargin = ViewUtils.dip2px(mContext, -8);
        TextView order_no = holder.getView(R.id.order_no);
        TextView order_status = holder.getView(R.id.order_status);
        TextView order_title = holder.getView(R.id.order_title);
        TextView order_detail_price = holder.getView(R.id.order_detail_price);
        TextView order_detail_description = holder.getView(R.id.order_detail_description);
        TextView order_description = holder.getView(R.id.order_description);
        TextView orderBuy = holder.getView(R.id.order_buy);
        ImageView order_pig = holder.getView(R.id.order_pig);
        TextView pay_amount = holder.getView(R.id.pay_amount);
        TextView order_detail_count = holder.getView(R.id.order_detail_count);
        LinearLayout buttonLayout = holder.getView(R.id.buttonLayout);
        View bottomLayout = holder.getView(R.id.bottomBarLayout);
        TextView order_detail_mark_price = holder.getView(R.id.order_detail_mark_price);
        View buttonLayoutLine = holder.getView(R.id.buttonLayoutLine);
        View item_divider = holder.getView(R.id.item_divider);
        LinearLayout skuListLayout = holder.getView(R.id.skuListLayout);
        View bottomRatingLayout = holder.getView(R.id.bottomRatingLayout);
        TextView ratingDescText = holder.getView(R.id.order_detail_price_text);
        RatingBar ratingBar = holder.getView(2131298444);
        // The first row in the adapter has no divider above it.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            item_divider.setVisibility(View.GONE);
        } else {
            item_divider.setVisibility(View.VISIBLE);
        }
        // Tapping the bottom area opens orderDetailUrl through clickView's bottomBarLayout case.
        // An empty URL does nothing.
        bottomLayout.setOnClickListener(this);
        bottomLayout.setTag(orderBean.orderDetailUrl);
        if (!TextUtils.isEmpty(orderBean.orderNo)) {
            order_title.setText(orderBean.orderNo);

        } else {
            order_title.setText("");
        }
        if (!TextUtils.isEmpty(orderBean.formatOrderNo)) {
            order_no.setText("订单号:" + orderBean.formatOrderNo);
        } else {
            order_no.setText("");
        }
        if (!TextUtils.isEmpty(orderBean.bizStatusDesc)) {
            order_status.setText(orderBean.bizStatusDesc);
            order_status.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            order_status.setText("");
        }
        if (!TextUtils.isEmpty(orderBean.title)) {
            order_title.setText(orderBean.title);
        } else {
            order_title.setText("");
        }
        // Multi-SKU orders hide the single-item fields, limit the title to one line and inflate
        // one row per SKU. removeAllViews comes first, so a reused holder does not pile up rows
        // from earlier binds.
        if (orderBean.skus != null && orderBean.skus.size() > 0) {
            order_detail_price.setVisibility(View.GONE);
            order_detail_count.setVisibility(View.GONE);
            order_description.setVisibility(View.GONE);
            order_detail_description.setVisibility(View.GONE);
            order_detail_mark_price.setVisibility(View.GONE);
            order_title.setLines(1);
            skuListLayout.removeAllViews();
            skuListLayout.setVisibility(View.VISIBLE);
            int size = orderBean.skus.size();
            for (int i = 0; i < size; i++) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.payment_bar_sku_item, skuListLayout, false);
                UserPmOrderEntity.SkusDTO skusDTO = orderBean.skus.get(i);
                TextView name = (TextView) ViewUtils.findView(convertView, R.id.key);
                TextView count = (TextView) ViewUtils.findView(convertView, R.id.payment_num_tip);
                TextView value = (TextView) ViewUtils.findView(convertView, 2131299882);
                name.setText(skusDTO.itemSkuName);
                count.setText("X" + skusDTO.buyCountX);
                value.setText(skusDTO.payableAmount);
                skuListLayout.addView(convertView);
            }
        } else {
            // Single-item orders show price, strike-through market price, a quantity of the form
            // "×N" (only when buyCount > 0) and a two-line title.
            skuListLayout.setVisibility(View.GONE);
            order_title.setLines(2);

            if (!TextUtils.isEmpty(orderBean.price)) {
                order_detail_price.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(order_detail_price, orderBean.price);
            } else {
                order_detail_price.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderBean.marketPrice)) {
                order_detail_mark_price.setVisibility(View.VISIBLE);
                order_detail_mark_price.getPaint().setAntiAlias(true);// 抗锯齿
                // The strike-through flag is combined with the paint's existing flags, so
                // anti-aliasing and any other flags stay set.
                order_detail_mark_price.getPaint().setFlags(order_detail_mark_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                order_detail_mark_price.setText(orderBean.marketPrice);
            } else {
                order_detail_mark_price.setVisibility(View.GONE);
            }
            if (orderBean.buyCount > 0) {
                order_detail_count.setVisibility(View.VISIBLE);
                order_detail_count.setText("\u00D7" + orderBean.buyCount);
            } else {
                order_detail_count.setVisibility(View.GONE);
            }
            // Performance orders show up to two info lines, each in its own one-line view. Every
            // other item type joins all info lines with newlines into one two-line description.
            if (TextUtils.equals(orderBean.itemType, "platform_performance")) {
                order_detail_description.setLines(1);
                if (orderBean.infoList != null && !orderBean.infoList.isEmpty()) {
                    int size = orderBean.infoList.size();
                    if (size > 0) {
                        order_detail_description.setVisibility(View.VISIBLE);
                        order_detail_description.setText(orderBean.infoList.get(0));
                    }
                    if (size > 1) {
                        order_description.setVisibility(View.VISIBLE);
                        order_description.setText(orderBean.infoList.get(1));
                    } else {
                        order_description.setVisibility(View.GONE);
                    }
                } else {
                    order_detail_description.setVisibility(View.GONE);
                    order_description.setVisibility(View.GONE);
                }
            } else {
                order_description.setVisibility(View.GONE);
                order_detail_description.setLines(2);
                StringBuilder stringBuilder = new StringBuilder();
                if (orderBean.infoList != null && !orderBean.infoList.isEmpty()) {
                    int size = orderBean.infoList.size();
                    for (int i = 0; i < size; ++i) {
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(orderBean.infoList.get(i));
                    }
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    order_detail_description.setVisibility(View.VISIBLE);
                    order_detail_description.setText(stringBuilder.toString());
                } else {
                    order_detail_description.setText("");
                }
            }
        }
        // The total is prefixed with "合计：". The span covers exactly those three characters and
        // sets them to 13dp. The row is 37dp tall when there is a total and 10dp when there is
        // none. requestLayout runs only when the height actually changes.
        if (!TextUtils.isEmpty(orderBean.payAmount)) {
            String total = "合计：" + orderBean.payAmount;
            SpannableString totalText = new SpannableString(total);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            totalText.setSpan(sizeSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pay_amount.setText(totalText);

            if (pay_amount.getLayoutParams().height != ViewUtils.dip2px(mContext, 37)) {
                pay_amount.getLayoutParams().height = ViewUtils.dip2px(mContext, 37);
                pay_amount.requestLayout();
            }
        } else {
            pay_amount.setText("");
            if (pay_amount.getLayoutParams().height != ViewUtils.dip2px(mContext, 10)) {
                pay_amount.getLayoutParams().height = ViewUtils.dip2px(mContext, 10);
                pay_amount.requestLayout();
            }
        }
        // A missing thumbnail falls back to the default icon and background.
        if (!TextUtils.isEmpty(orderBean.showImageUrl)) {
            ImageLoader.loadRounded(mContext, orderBean.showImageUrl, order_pig, 8);
        } else {
            order_pig.setImageResource(R.drawable.icon_order_list_default);
            order_pig.setBackgroundResource(R.drawable.bg_order_list_default);
        }

        // Buttons are added from the last entry to the first, so btns [A, B, C] appear as C, B, A
        // from left to right. Each is enabled only when btnStatus is 1. It carries its ButtonBean
        // as the default tag and the orderNo under tag_first, and clickView's order_buy case reads
        // both.
        if (orderBean.btns != null && !orderBean.btns.isEmpty()) {

            LinearLayout.LayoutParams flParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(mContext, 28));
            flParam.setMargins(0, 0, ViewUtils.dip2px(mContext, 10), 0);
            int size = orderBean.btns.size();
            buttonLayoutLine.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            buttonLayout.removeAllViews();
            for (int i = size - 1; i >= 0; --i) {
                ButtonBean btnBean = orderBean.btns.get(i);
                TextView btn = (TextView) inflater.inflate(R.layout.order_item_button, null);
                btn.setText(btnBean.label);
                btn.setLayoutParams(flParam);
                if (btnBean.btnStatus == 1) {
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                }
                btn.setOnClickListener(this);
                btn.setTag(btnBean);
                btn.setTag(R.id.tag_first, orderBean.orderNo);
                // Must run after setLayoutParams: style 5 replaces the shared 28dp params with its
                // own 25dp ones.
                styleButton(btn, btnBean);
                buttonLayout.addView(btn);
            }
        } else {
            buttonLayoutLine.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

        // The bar is reset to 0 on every bind, and a new listener is attached that captures this
        // row's order.
        if (orderBean.bottomBar != null) {
            bottomRatingLayout.setVisibility(View.VISIBLE);
            ratingDescText.setText(orderBean.bottomBar.text);
            ratingBar.setRating(0.0f);
            ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onRatingChanged(orderBean, ratingBar, ratingBar1, rating, fromUser));
        } else {
            bottomRatingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A rating of 0 is ignored; this is the value a Cancel in the dialog writes back. Any pending
     * delayed submission is cancelled first. Scores up to 3 ask for confirmation. Higher scores
     * submit after 3 seconds, so rating 4 and then 5 within that time sends only 5, once.
     */
    private void onRatingChanged(UserPmOrderEntity orderBean, RatingBar it, RatingBar rat, float v, boolean bo) {
        if (v > 0.0f) {
            ratingOrder = orderBean;
            ratingScore = v;
            handler.removeCallbacks(valuationRunnable);
            // low scores ask for confirmation, higher ones are submitted after a delay
            if (v <= 3.0f) {
                showRatingDialog(it, orderBean);
            } else {
                handler.postDelayed(valuationRunnable, 3000);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(rat);
    }

    /**
     * The dialog receives the bar's current rating under "rating". Its button clicks go to
     * onRatingDialogClick together with the originating bar and order.
     */
    public final void showRatingDialog(RatingBar ratingBar, UserPmOrderEntity orderBean) {
        ratingDialog = new RatingBarDialog();
        Bundle bundle = new Bundle();
        ratingDialog.setOnClickListener(v -> onRatingDialogClick(ratingBar, orderBean, v));
        bundle.putFloat("rating", ratingBar.getRating());
        showDialog(bundle, ratingDialog);
    }

    /**
     * Sets the fill view's width to the track width times the progress. Example: a 200px track at
     * 0.35 gives 70px. The image passed last is then made visible.
     */
    public static void animateProgress(View v, float destProgress, View ivCut, ImageView barIv) {
        int destWidth = (int) (v.getWidth() * destProgress);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCut.getLayoutParams();
        params.width = destWidth;
        ivCut.setLayoutParams(params);
        barIv.setVisibility(View.VISIBLE);
    }

    /**
     * Binds type-11 recommendation cards. The flow matches bindGoodsCell, except that secondary
     * labels go into up to four separate label views and a live icon is shown. The shadow appears
     * only for the "c_goods_cut" view type that loadRecommend produces under A/B tag "c".
     */
    public void bindRecommendCard(BaseViewHolder helper, IndexRecommendItemBean item) {
        if (item.saInfo != null) {
            item.saInfo.put("cellIndex", helper.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_algorithm_recommend_cell_pv", item.trace, item.saInfo);
        }

        View status_layout = helper.getView(R.id.status_layout);
        ImageView status_icon = helper.getView(R.id.status_icon);
        FrameLayout pirce_status = helper.getView(R.id.pirce_status);
        if (!TextUtils.isEmpty(item.statusIcon)) {
            status_layout.setVisibility(View.VISIBLE);
            pirce_status.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.statusIcon, status_icon);
        } else {
            status_layout.setVisibility(View.GONE);
            pirce_status.setVisibility(View.GONE);
        }

        ImageView item_image = helper.getView(R.id.item_image);
        if (item.height == 0) {
            try {
                item.height = (int) (1.0f * item.imageHeight / item.imageWidth * itemWidth);
            } catch (Exception e) {
            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        if (item.height > 0) {
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) item_image.getLayoutParams();
            imageParams.height = item.height;
        }
        View shadow = helper.getView(R.id.shadow);
        ImageLoader.loadWithSize(mContext, item.imageUrl, item_image, itemWidth, item.height, item.baseColor);
        if (!TextUtils.equals("c_goods_cut", item.viewType)) {
            shadow.setVisibility(View.GONE);
        } else {
            shadow.setVisibility(View.VISIBLE);
        }
        TextView bottom_location = helper.getView(R.id.bottom_location);
        TextView item_title = helper.getView(R.id.item_title);
        TextView recommend_friday_tag = helper.getView(R.id.recommend_friday_tag);
        if (!TextUtils.isEmpty(item.title)) {
            item_title.setText(item.title);
            item_title.setVisibility(View.VISIBLE);
        } else {
            item_title.setVisibility(View.GONE);
        }
        int maxWidth = itemWidth - ViewUtils.dip2px(mContext, 16);
        // All four labels and their container start hidden. The loop below shows only those that
        // fit.
        View labels = helper.getView(R.id.ll_labels);
        TextView label1 = helper.getView(2131298706);
        TextView label2 = helper.getView(2131298707);
        TextView label3 = helper.getView(2131298708);
        TextView label4 = helper.getView(2131298709);
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label3.setVisibility(View.GONE);
        label4.setVisibility(View.GONE);
        labels.setVisibility(View.GONE);
        if (item.tv1Config == null) {
            if (item.tagModel != null) {
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = item.tagModel.l1Tags;
                    int size = l1Tags.size();
                    for (int i = 0; i < size; ++i) {
                        TagModeBean.DetailTagBean tagBean = l1Tags.get(i);
                        if (!TextUtils.isEmpty(tagBean.icon)) {
                            TagConfig tagConfig = new TagConfig(Type.URL);
                            tagConfig.setImageUrl(tagBean.icon);
                            tagConfig.setMarginRight(ViewUtils.dip2px(mContext, 3));
                            tagConfig.setImageHeight((int) item_title.getTextSize());
                            TextViewExKt.addTag(item_title, tagConfig);
                        } else if (!TextUtils.isEmpty(tagBean.name)) {
                            TagConfig tagConfig = new TagConfig(Type.TEXT);
                            tagConfig.setText(tagBean.name);
                            tagConfig.setHeight((int) item_title.getTextSize());
                            tagConfig.setRadius(ViewUtils.dip2px(mContext, 3));
                            tagConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                            tagConfig.setTopPadding(2);
                            tagConfig.setBottomPadding(4);
                            tagConfig.setMarginRight(ViewUtils.dip2px(mContext, 3));
                            tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(item_title, tagConfig);
                        }
                    }
                }

                // The first label is always shown. Each further label adds its measured width plus
                // labelSpacing, and the loop stops at the first one that would exceed maxWidth.
                // Entries beyond the fourth are ignored. Example with maxWidth 300 and spacing 9:
                // widths 120 and 100 fit (229), but adding 90 gives 328, so label3 stays hidden.
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l2Tags = item.tagModel.l2Tags;
                    labels.setVisibility(View.VISIBLE);
                    int count = l2Tags.size();
                    int totalLength = 0;
                    // show up to four labels while they fit into the cell width
                    for (int i = 0; i < count; ++i) {
                        TagModeBean.DetailTagBean tagBean = l2Tags.get(i);

                        if (i == 0) {
                            ViewUtils.setHtmlText(label1, tagBean.name);
                            label1.measure(0, 0);
                            totalLength += label1.getMeasuredWidth();
                            label1.setVisibility(View.VISIBLE);
                        }

                        if (i == 1) {
                            ViewUtils.setHtmlText(label2, tagBean.name);
                            label2.measure(0, 0);
                            totalLength += label2.getMeasuredWidth() + labelSpacing;
                            if (totalLength > maxWidth)
                                break;
                            label2.setVisibility(View.VISIBLE);
                        }

                        if (i == 2) {
                            ViewUtils.setHtmlText(label3, tagBean.name);
                            label3.measure(0, 0);
                            totalLength += label3.getMeasuredWidth() + labelSpacing;
                            if (totalLength > maxWidth)
                                break;
                            label3.setVisibility(View.VISIBLE);
                        }

                        if (i == 3) {
                            ViewUtils.setHtmlText(label4, tagBean.name);
                            label4.measure(0, 0);
                            totalLength += label4.getMeasuredWidth() + labelSpacing;
                            if (totalLength > maxWidth)
                                break;
                            label4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }
        // listConfig and lables are only filled by bindGoodsCell. This card shows them when the
        // same item was bound there before.
        if (item.listConfig != null) {
            recommend_friday_tag.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.lables)) {
                ViewUtils.setHtmlText(recommend_friday_tag, item.lables);
                recommend_friday_tag.setVisibility(View.VISIBLE);
            } else {
                recommend_friday_tag.setVisibility(View.GONE);
            }
        }
        TextView item_price = helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            item_price.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(item_price, item.price);
            item_price.measure(0, 0);
        } else {
            item_price.setVisibility(View.GONE);
        }

        TextView recommend_friday_3 = helper.getView(R.id.recommend_friday_3);
        TextView recommend_friday_2 = helper.getView(R.id.recommend_friday_2);
        LinearLayout shop_tag_layout = helper.getView(R.id.shop_tag_layout);
        String l4Tag = "";
        String l5Tag = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                l4Tag = item.tagModel.l4Tags.get(0).originName;
            }
            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                l5Tag = item.tagModel.l5Tags.get(0).originName;
            }
        }


        TagLabelBinder.bindTags(shop_tag_layout, l4Tag, l5Tag, recommend_friday_2, recommend_friday_3);

        ImageView iv_live = helper.getView(R.id.iv_live);
        // The live icon is shown only when the item provides liveIcon.
        if (!TextUtils.isEmpty(item.liveIcon)) {
            iv_live.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.liveIcon, iv_live);
        } else {
            iv_live.setVisibility(View.GONE);
        }
        View seller_layout = helper.getView(R.id.seller_layout);
        if (!TextUtils.isEmpty(item.sellerNick)) {
            seller_layout.setVisibility(View.VISIBLE);
            CircleImageView seller_header_iv = helper.getView(R.id.seller_header_iv);
            TextView seller_name_tv = helper.getView(R.id.seller_name_tv);
            View seller_online_iv = helper.getView(R.id.seller_online_iv);
            if (item.sellerOnline) {
                seller_online_iv.setVisibility(View.VISIBLE);
            } else {
                seller_online_iv.setVisibility(View.GONE);
            }
            seller_name_tv.setText(item.sellerNick);
            ImageLoader.load(mContext, item.sellerIcon, seller_header_iv);
        } else {
            seller_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles 0 through 3 and 5 set the background and text color. Any other value, including 4,
     * keeps the inflated defaults. Style 5 also replaces the layout params with a 25dp height and
     * no right margin.
     */
    public final void styleButton(TextView btn, ButtonBean btnBean) {
        switch (btnBean.style) {
            case 0:
                btn.setBackgroundResource(2131231125);
                btn.setTextColor(mContext.getResources().getColor(2131099899));
                break;
            case 1:
                btn.setBackgroundResource(2131231123);
                btn.setTextColor(mContext.getResources().getColor(2131099909));
                break;
            case 2:
                btn.setBackgroundResource(2131232082);
                btn.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                break;
            case 3:
                btn.setBackgroundResource(2131232174);
                btn.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 5:
                btn.setBackgroundResource(2131100022);
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(mContext, 25)));
                btn.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void finishLoading(boolean isRefresh) {
        super.finishLoading(isRefresh);
    }

    /**
     * Routes each load: the order phase requests the next order page. Once orders are done, an
     * empty abTestTag triggers the tag request. Any tag other than "a" requests recommendations,
     * and "a" requests nothing.
     */
    @Override
    public void requestData(boolean isRefresh) {
        if (loadOrders) {
            // The request tag combines the fragment and its tab key. loadMoreOrders uses the same
            // tag form.
            HttpUtil.request(this + orderTabType, passService.pmUserOrders(paramMap), new HttpResponse<OrderListEntity2>() {
                @Override
                public void onSuccess(OrderListEntity2 orderListEntity) {
                    if (orderListEntity != null) {
                        ButtonBean btn = orderListEntity.btn;
                        if (btn != null && orderListener != null) {
                            orderListener.onButtonLoaded(btn);
                        }
                        // On refresh the adapter is emptied and the end footer removed before new
                        // data arrives. On the "waitAssess" tab the host activity's action button
                        // is hidden, which requires the host to be MyOrderActivity.
                        if (isRefresh) {
                            multiAdapter.getData().clear();
                            multiAdapter.notifyDataSetChanged();
                            multiAdapter.removeFooterView(loadEndView);
                            if (TextUtils.equals(orderTabType, "waitAssess")) {
                                ((MyOrderActivity) mContext).actionButton.setVisibility(View.GONE);
                            }
                        }
                        UserCollections pmOrderList = orderListEntity.pmOrderList;
                        if (pmOrderList != null) {
                            if (pmOrderList.result != null) {
                                showOnlyView(v_content);
                                // The "all" tab collects orders into orderLists and shows them
                                // below. Other tabs hand the page to handleResult, which replaces
                                // or appends the items and updates load-more.
                                if (TextUtils.equals("all", orderTabType)) {
                                    orderLists.addAll(orderListEntity.pmOrderList.result);
                                } else {
                                    handleResult(orderListEntity.pmOrderList, isRefresh);
                                }
                            }
                            // The "all" tab shows only its first order page here. A type-9
                            // placeholder marks more orders, and the tab switches straight to
                            // recommendations. loadData(false) starts that request before
                            // replaceItems shows the orders, and later order pages come from
                            // loadMoreOrders.
                            if (TextUtils.equals("all", orderTabType)) {
                                if (orderListEntity.pmOrderList.hasNext) {
                                    RecommendFullItemBean bean = new RecommendFullItemBean();
                                    bean.setType(9);
                                    orderLists.add(bean);
                                }
                                recommendPage = 1;
                                loadOrders = false;
                                loadData(false);
                                replaceItems(orderLists);
                            } else if (!orderListEntity.pmOrderList.hasNext) {
                                // no more orders, continue with recommendations
                                loadOrders = false;
                                recommendPage = 1;
                                loadData(false);
                            } else {
                                loadOrders = true;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpCode errorCode) {
                    // A failed order request shows the failure view, ends the loading state and
                    // sets the error view as the adapter's empty view.
                    showOnlyView(v_loadfailed);
                    finishLoading(isRefresh);
                    if (isAdded()) {
                        showErrorState();
                    }
                }
            });
        } else if (TextUtils.isEmpty(abTestTag)) {
            loadAbTestRecommend();
        } else if (!TextUtils.equals("a", abTestTag)) {
            loadRecommend();
        }
    }

    @Override
    public void initAdapter() {
        // Column width is half of the screen minus 8dp on each side and four 3dp gaps. Example on
        // a 1080px screen where 3dp and 8dp give 9px and 24px: (1080 - 48 - 36) / 2 = 498, suggest
        // height 540, min 369, max 664.
        int childSpace = ViewUtils.dip2px(mContext, 3);
        int mSpacing = ViewUtils.dip2px(mContext, 8);
        itemWidth = (ViewUtils.getScreenWidth(mContext) - mSpacing * 2 - childSpace * 4) / 2;
        suggestImageHeight = (int) (itemWidth * 1.0857143F);
        minImageHeight = (int) (itemWidth * 104f / 140f);
        maxImageHeight = (int) (itemWidth * 4f / 3f);
        locationIconHeight = ViewUtils.dip2px(mContext, 8);
        // The location icon keeps a 20:24 width-to-height ratio. The badge height reuses the 8dp
        // location height.
        locationIconWidth = (int) (locationIconHeight * 20 / 24f);
        bubbleIconWidth = ViewUtils.dip2px(mContext, 7);
        bubbleIconHeight = ViewUtils.dip2px(mContext, 8);
        badgeIconWidth = ViewUtils.dip2px(mContext, 9);
        badgeIconHeight = locationIconHeight;
        // Typeface applied to non-zero like counts, both when binding and when toggleLike updates
        // them.
        numberTypeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        titleMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 88 + 44) - ViewUtils.dip2px(mContext, 20);
        labelSpacing = ViewUtils.dip2px(mContext, 3);
        // Maps item types to layouts; types 2 and 3 share one layout. Types 3, 4 and 10 have no
        // binder in convert, so those cells only get the click listener and tag.
        multiAdapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(2, R.layout.shop_zixuanjiao2);
                addItemType(3, R.layout.shop_zixuanjiao2);
                addItemType(4, R.layout.shop_zixuanjiao3);
                addItemType(10, R.layout.shop_zixuanjiao);
                addItemType(5, R.layout.item_card);
                addItemType(6, R.layout.farm_order_item);
                addItemType(7, R.layout.item_order_recommend_head);
                addItemType(8, R.layout.farm_order_empty_layout);
                addItemType(9, R.layout.order_load_more);
                addItemType(11, R.layout.recommend_card);
                addItemType(1, R.layout.order_will_be_paid);
            }

            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity itemEntity) {
                // Every item is cast to IndexRecommendItemBean. The whole cell forwards clicks to
                // clickView with the item as its tag.
                IndexRecommendItemBean item = (IndexRecommendItemBean) itemEntity;
                holder.itemView.setOnClickListener(MyNewOrderFragment.this);
                holder.itemView.setTag(item);
                switch (item.getItemType()) {
                    case 2:
                        bindFeedCell(holder, item);
                        break;
                    case 11:
                        bindRecommendCard(holder, item);
                        break;
                    case 5:
                        bindGoodsCell(holder, item);
                        break;
                    case 6:
                        // Type 6 is expected to be a UserPmOrderEntity, since that cast is applied
                        // without a check.
                        bindOrderCell((UserPmOrderEntity) item, holder);
                        break;
                    case 7:
                    case 8:
                        bindEmptyText(holder, item);
                        break;
                    case 1:
                    case 9:
                        layoutFullSpan(holder, item);
                        break;
                }
            }
        };
        recyclerView.setAdapter(multiAdapter);
        // Adds 4dp spacing around cells, on top of the column math done above.
        itemDecoration = new SpaceItemDecorationNew(ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 4), 0);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Builds paramMap for the coming request. In the order phase a refresh starts at 0 with a
     * limit of 10. Each later page advances start by the previous limit, and the "all" tab then
     * switches to a limit of 3, giving start 0/10, then 10/3, then 13/3. In the recommendation
     * phase the page, size, scene, tab and known A/B tag are sent, and recommendPage is advanced.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        onBeforeRequest();
        if (loadOrders) {
            if (isRefresh) {
                pageIndex = 0;
                pageSize = 10;
            } else {
                pageIndex += pageSize;
                if (TextUtils.equals(orderTabType, "all")) {
                    pageSize = 3;
                }
            }
            paramMap = new HashMap<>();
            paramMap.put("start", "" + pageIndex);
            paramMap.put("limit", pageSize + "");
            if (!TextUtils.isEmpty(this.orderTabType)) {
                paramMap.put("orderTabType", this.orderTabType);
            }

            if (TextUtils.equals("all", this.orderTabType) && !TextUtils.isEmpty(hiddenType)) {
                paramMap.put("hiddenType", hiddenType);
            }
        } else {
            paramMap = new HashMap<>();
            paramMap.put("page", recommendPage);
            paramMap.put("pageSize", recommendPageSize);
            paramMap.put("recommendScene", "my_order");
            paramMap.put("tab", this.orderTabType);
            if (!TextUtils.isEmpty(abTestTag)) {
                paramMap.put("abTestTag", abTestTag);
            }
            recommendPage++;
        }
        return false;
    }

    /**
     * The update is posted 100ms later so the track has been laid out; before layout getWidth
     * returns 0, which would make the fill 0 wide.
     */
    public final void animateBar(View cut_back, View mCutProgressBar, ImageView mCutDot, float progress) {
        cut_back.postDelayed(() -> animateProgress(cut_back, progress, mCutProgressBar, mCutDot), 100);
    }

    @Override
    public void showErrorState() {
        // Shows the error view in place of list content while the adapter has no items.
        if (multiAdapter != null) {
            multiAdapter.setEmptyView(this.errorView);
        }
    }

    public void setOrderListener(ButtonListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * Items already in the adapter, compared with equals, are removed from the incoming list
     * before appending. This changes the caller's list too.
     */
    @Override
    public void appendItems(List list) {
        if (multiAdapter != null) {
            list.removeAll(multiAdapter.getData());
            multiAdapter.addItems(list);
        }
    }

    /**
     * When paging ends, the "no more" footer is shown only if the adapter holds at least two
     * items; with fewer it is removed. Exceptions from footer changes are swallowed.
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        super.setLoadMoreEnabled(enabled);
        try {
            if (!enabled) {
                if (multiAdapter.getItemCount() >= 2) {
                    multiAdapter.addFooterView(loadEndView);
                } else {
                    multiAdapter.removeFooterView(loadEndView);
                }
            } else {
                multiAdapter.removeFooterView(loadEndView);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * The incoming list is de-duplicated through a LinkedHashSet, which keeps the first occurrence
     * and its order. A null or empty list installs an empty list and the empty view.
     */
    @Override
    public void replaceItems(List list) {
        if (multiAdapter != null) {
            multiAdapter.setHeaderAndEmpty(true);
            if (list == null || list.isEmpty()) {
                List temp = new ArrayList();
                multiAdapter.setItems(temp);
                multiAdapter.setEmptyView(emptyView);
            } else {
                List temp = new ArrayList(new LinkedHashSet<>(list));
                multiAdapter.setItems(temp);
            }
        }
    }


    /**
     * Ends the loading state, then replaces or appends the order page and updates load-more from
     * hasNext. A null result only ends loading.
     */
    @Override
    public void handleResult(UserCollections result, boolean refresh) {
        finishLoading(refresh);
        if (result == null) {
            return;
        }
        if (refresh) {
            replaceItems(result.result);
        } else {
            appendItems(result.result);
        }
        setLoadMoreEnabled(result.hasNext);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Confirm in the scan dialog: if a verify number was attached, the appointment is
            // confirmed and the dialog closes once the response arrives. Otherwise the QR URL, if
            // any, is opened and the dialog closes at once.
            case R.id.confirm_btn:
                String qrUrl = (String) v.getTag();
                String appoVerifyNo = (String) v.getTag(2131297023);
                if (!TextUtils.isEmpty(appoVerifyNo)) {
                    confirmAppointment(appoVerifyNo);
                } else {
                    if (!TextUtils.isEmpty(qrUrl)) {
                        goActionPage(qrUrl);
                    }
                    if (scanDialog != null) {
                        scanDialog.dismiss();
                        scanDialog = null;
                    }
                }
                break;
            case R.id.close_button:
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            // Manual "load more" for the "all" tab. The footer is removed after the request
            // starts.
            case R.id.load_more_view:
                loadMoreOrders();
                multiAdapter.removeFooterView(loadMoreView);
                break;
            // The action button closes the dialog first. With no URL, status 3 opens customer
            // service; a URL is always opened instead.
            case R.id.action_btn:
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                String nextUrl = (String) v.getTag();
                int status = (Integer) v.getTag(R.id.action_type);
                if (TextUtils.isEmpty(nextUrl)) {
                    if (status == 3) {
                        openKefu();
                    }
                } else {
                    goActionPage(nextUrl);
                }
                break;
            // Cell click: sends the click event when analytics info is present, then opens the
            // item's URL.
            case R.id.item_cardview:
                IndexRecommendItemBean saInfo = (IndexRecommendItemBean) v.getTag();
                if (saInfo != null) {
                    if (saInfo.saInfo != null) {
                        AnalyticsTracker.getInstance().trackClick("home_algorithm_recommend_cell_click", saInfo.saInfo);
                    }

                    goActionPage(saInfo.url);
                }
                break;
            // Liking requires a logged-in account. Otherwise the login page is opened and nothing
            // is toggled.
            case R.id.ll_like:
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                IndexRecommendItemBean itemBean = (IndexRecommendItemBean) v.getTag();
                if (itemBean != null) {
                    toggleLike(itemBean, v);
                }
                break;
            // Order action buttons carry the ButtonBean and order number set in bindOrderCell.
            case R.id.order_buy:
                ButtonBean btnBean = (ButtonBean) v.getTag();
                String orderNo = (String) v.getTag(R.id.tag_first);
                if (btnBean != null) {
                    handleButtonClick(btnBean, orderNo);
                }
                break;
            case R.id.bottomBarLayout:
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            // Either retry control sets the first-load flag, shows the loading view and refreshes
            // from the start.
            case R.id.retry_load:
            case R.id.retryLoad:
                isfirstload = true;
                showOnlyView(v_loading);
                loadData(true);
                break;
            default:
                break;
        }
    }

    /**
     * A refresh returns to the order phase, clears the A/B tag so it is fetched again, restores
     * the footer text and empties both "all"-tab lists before the base class starts the load.
     * isfirstload is cleared after every call.
     */
    @Override
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            loadOrders = true;
            abTestTag = "";
            setFooterText("到底了，没有更多了～");
            recommendLists.clear();
            orderLists.clear();
        }
        super.loadData(isRefresh);
        isfirstload = false;
    }

    @Override
    public void onBeforeRequest() {
        // Sets the base class query key to the user orders path before each request is built.
        queryKey = "pm/userOrders.html";
    }

    /**
     * Posts the button's extInfo as JSON, or an empty body without it, to the endpoint named by
     * way. forwardUrl opens only on success, and a failure does nothing.
     */
    public void performButtonAction(ButtonBean btnBean) {
        HashMap<String, String> extInfo = btnBean.extInfo;
        RequestBody requestBody = RequestBodyFactory.create(extInfo != null ? JsonUtils.mapToJson(extInfo) : "");
        HttpUtil.request(MyNewOrderFragment.this, passService.sendButtonAction(btnBean.way, requestBody), new HttpResponse<Object>() {
            @Override
            public void onFailure(HttpCode errorCode) {

            }

            @Override
            public void onSuccess(Object o) {
                goActionPage(btnBean.forwardUrl);
            }
        });
    }

    /**
     * Dispatches on the button tag. 2 opens add-travel with shop fields from extInfo, or empty
     * strings without extInfo. 1 starts the QR scanner with request code 38 and keeps extInfo for
     * verifyPass. 10 calls performButtonAction. Anything else opens forwardUrl with request code
     * 61, and onActivityResult then refreshes the list.
     */
    public final void handleButtonClick(ButtonBean btnBean, String orderNo) {
        switch (btnBean.tag) {
            case 2:
                if (btnBean.extInfo != null) {
                    goAddTravel(btnBean.extInfo.get("shopId"), btnBean.extInfo.get("shopName"), btnBean.extInfo.get("tag"), orderNo);
                } else {
                    goAddTravel("", "", "", orderNo);
                }
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                intent.putExtra("tips", "将取景框对准商户的二维码,即可自动扫描");
                scanExtInfo = btnBean.extInfo;
                startActivityForResult(intent, 38);
                break;
            case 10:
                performButtonAction(btnBean);
                break;
            default:
                //如果有跳转，统一跳转处理
                if (!TextUtils.isEmpty(btnBean.forwardUrl)) {
                    goActionPage(btnBean.forwardUrl, 61);
                }
                break;
        }
    }

    /**
     * Opens the add-travel page with a fixed count of 50, type 0, isAll set, and the order number
     * as the reference item.
     */
    public final void goAddTravel(String id, String shopName, String businessTag, String orderNo) {
        Intent intent = new Intent();
        intent.putExtra("count", 50);
        intent.putExtra("type", 0);
        intent.putExtra("tag", businessTag);
        intent.putExtra("shopId", id);
        intent.putExtra("shopName", shopName);
        intent.putExtra("refItemId", orderNo);
        intent.putExtra("isAll", true);
        goActionPage("telnetor://addTravel", intent);

    }

    /**
     * Logs out, opens login, and finishes the host activity.
     */
    public final void logoutAndLogin() {
        CBKApplication.getInstance().logout();
        goActionPage("telnetor://login");
        mContext.finish();
    }

    /**
     * Reads the tab key, inflates the footer, empty and pending-payment views, and sets up the
     * loading and failure views. It then prepares the empty view for this tab, registers the
     * broadcast receiver and creates the delayed rating runnable. The tab key must be read before
     * any of the text choices below.
     */
    @Override
    public void initView(View v) {
        super.initView(v);
        orderTabType = getArguments().getString("orderTabType");
        pageSize = 10;
        loadMoreView = inflater.inflate(R.layout.order_load_more, recyclerView, false);
        loadEndView = inflater.inflate(R.layout.common_load_end, recyclerView, false);
        emptyView = inflater.inflate(R.layout.empty_order_nextpage, recyclerView, false);
        willPayView = inflater.inflate(R.layout.order_will_be_paid, recyclerView, false);
        // The load-more footer forwards its clicks to clickView's load_more_view case.
        if (loadMoreView != null) {
            loadMoreView.setOnClickListener(this);
            View tvLoadMore = ViewUtils.findView(loadMoreView, R.id.load_more_tv);
            ViewUtils.setHtmlText((TextView) tvLoadMore, "查看更多");
        }

        if (loadEndView != null) {
            loadEndText = (TextView) ViewUtils.findView(loadEndView, R.id.loading_end_tv);
        }

        // Loading and failure views get a fixed 300dp height, with content aligned to the top.
        if (v_loading != null) {
            v_loading.getLayoutParams().height = ViewUtils.dip2px(mContext, 300);
            ((LinearLayout) loadingLayout).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        if (v_loadfailed != null) {
            v_loadfailed.getLayoutParams().height = ViewUtils.dip2px(mContext, 300);
            ((LinearLayout) v_loadfailed).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        if (emptyView != null) {
            TextView empty_text = (TextView) ViewUtils.findView(emptyView, R.id.empty_text);
            TextView change_login = (TextView) ViewUtils.findView(emptyView, R.id.change_login);
            // The empty message depends on the tab key. An unknown tab keeps the layout's default
            // text.
            if (TextUtils.equals(orderTabType, "all")) {
                empty_text.setText("暂无订单");
            } else if (TextUtils.equals(orderTabType, "waitPay")) {
                empty_text.setText("暂无待付款订单");
            } else if (TextUtils.equals(orderTabType, "waitConsume")) {
                empty_text.setText("暂无待消费订单");
            } else if (TextUtils.equals(orderTabType, "waitShipping")) {
                empty_text.setText("暂无待发货订单");
            } else if (TextUtils.equals(orderTabType, "waitUse")) {
                empty_text.setText("暂无待使用订单");
            } else if (TextUtils.equals(orderTabType, "waitAssess")) {
                empty_text.setText("暂无待评价订单");
            } else if (TextUtils.equals(orderTabType, "afterSales")) {
                empty_text.setText("暂无退款/售后订单");
            }

            // Tapping anywhere on the empty view logs the user out and opens login so they can try
            // another account.
            ViewUtils.setHtmlText(change_login, "没找到订单？试试<font color='#ff2244'>更换登录方式</font>");
            emptyView.setOnClickListener(this::onLoginSwitchClick);
        }

        if (TextUtils.equals(orderTabType, "all")) {
            hiddenType = "show";
        }
        showOnlyView(v_loading);


        // Registration here is paired with the unregistration in onDestroy.
        registerOrderReceiver();
        // Reads ratingOrder when it runs, so only the latest rating is submitted. A null order
        // skips the submission.
        valuationRunnable = new Runnable() {
            @Override
            public void run() {
                if (ratingOrder != null)
                    submitValuation(ratingOrder.orderNo, ratingScore);
            }
        };
    }

    private void onLoginSwitchClick(View v) {
        logoutAndLogin();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ok submits the dialog's own rating, which may differ from the list bar's. Cancel resets the
     * list bar to 0; that fires the bar's listener with 0, which onRatingChanged ignores.
     */
    private void onRatingDialogClick(RatingBar ratingBar, UserPmOrderEntity orderBean, View v) {

        switch (v.getId()) {
            case R.id.tvOk:
                if (ratingDialog.getRatingBar() != null) {
                    submitValuation(orderBean.orderNo, ratingDialog.getRatingBar().getRating());
                }
                ratingDialog.dismiss();
                ratingDialog = null;
                break;
            case R.id.tvCancel:
                ratingDialog.dismiss();
                ratingDialog = null;
                if (ratingBar != null) {
                    ratingBar.setRating(0F);
                }
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Confirms a reserved appointment by verify number. Code 200 reloads the list and closes the
     * scan dialog. Any other code reports the error and leaves the dialog open. A network failure
     * only closes the dialog.
     */
    public final void confirmAppointment(String appoVerifyNo) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(appoVerifyNo)) {
            params.put("verifyNo", appoVerifyNo);
        }
        HttpUtil.request(MyNewOrderFragment.this, passService.userAppointmentConfirm(params), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    if (responseEntity.code == 200) {
                        //预约成功，刷新数据
                        showOnlyView(v_loading);
                        refreshing = false;
                        loadData(true);
                        if (scanDialog != null) {
                            scanDialog.dismiss();
                            scanDialog = null;
                        }
                    } else {
                        NetCommonUtils.netWorkError(responseEntity.code, responseEntity.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
            }
        });
    }

    /**
     * Fetches the next three orders for the "all" tab. When pageIndex is still 0, the first page
     * of pageSize is skipped: with the initial limit of 10 the request sends start 10, and
     * pageIndex becomes 13. A failure rolls back the 3, so a retry asks for the same range.
     */
    public final void loadMoreOrders() {
        hiddenType = "show";
        if (pageIndex == 0) {
            pageIndex = pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "3");
        if (!TextUtils.isEmpty(this.orderTabType)) {
            paramMap.put("orderTabType", this.orderTabType);
        }
        pageIndex = pageIndex + 3;
        if (TextUtils.equals("all", this.orderTabType) && !TextUtils.isEmpty(hiddenType)) {
            paramMap.put("hiddenType", hiddenType);
        }
        HttpUtil.request(MyNewOrderFragment.this + orderTabType, passService.pmUserOrders(paramMap), new HttpResponse<OrderListEntity2>() {
            @Override
            public void onSuccess(OrderListEntity2 orderListEntity) {
                if (orderListEntity != null
                        && orderListEntity.pmOrderList != null) {
                    // The trailing type-9 placeholder is replaced by the new orders. A new one is
                    // added if the server still reports more. The adapter is then rebuilt as
                    // orders followed by recommendations.
                    if (orderListEntity.pmOrderList.result != null && !orderListEntity.pmOrderList.result.isEmpty()) {
                        // replace the trailing "load more" item with the new orders
                        orderLists.remove(orderLists.size() - 1);
                        orderLists.addAll(orderListEntity.pmOrderList.result);
                    }
                    if (orderListEntity.pmOrderList.hasNext) {
                        RecommendFullItemBean bean = new RecommendFullItemBean();
                        bean.setType(9);
                        orderLists.add(bean);
                    }

                    List tempOrder = new ArrayList();
                    tempOrder.addAll(orderLists);
                    tempOrder.addAll(recommendLists);
                    multiAdapter.setItems(tempOrder);
                    multiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                pageIndex = pageIndex - 3;
            }
        });
    }

    /**
     * Posts paramMap, wrapped under "from", to the recommendation endpoint. When paramMap is null
     * or empty the body is an empty string.
     */
    public final void loadRecommend() {
        String jsonStr = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap param = new HashMap<>();
            param.put("from", paramMap);
            jsonStr = JsonUtils.toJson(param);
        }
        RequestBody requestBody = RequestBodyFactory.create(jsonStr);
        HttpUtil.request(MyNewOrderFragment.this, passService.homeV6GoodsRecommend(requestBody), new HttpResponse<HomeRecemmendBean>() {

            @Override
            public void onSuccess(HomeRecemmendBean recemmendBean) {
                if (recemmendBean != null) {
                    if (recemmendBean.code == 200) {
                        showOnlyView(v_content);
                        finishRefresh();

                        // recommendPage is 2 only for the first recommendation page. If the
                        // adapter is still empty, a type-8 notice item is added and the list
                        // scrolls to the top after 200ms. A further item with no type set is added
                        // either way. A first page with no data shows the empty view instead.
                        if (recommendPage == 2) {
                            if (recemmendBean.data != null && !recemmendBean.data.isEmpty()) {
                                if (multiAdapter.getData().isEmpty()) {
                                    finishRefresh();
                                    final RecommendFullItemBean bean = new RecommendFullItemBean();
                                    bean.setType(8);
                                    if (TextUtils.equals("all", orderTabType)) {
                                        recommendLists.add(bean);
                                    } else {
                                        multiAdapter.getData().add(bean);
                                    }
                                    recyclerView.postDelayed(() -> scrollToTop(), 200);
                                }

                                if (TextUtils.equals("all", orderTabType)) {
                                    RecommendFullItemBean bean = new RecommendFullItemBean();
                                    recommendLists.add(bean);
                                } else {
                                    RecommendFullItemBean bean = new RecommendFullItemBean();
                                    multiAdapter.getData().add(bean);
                                }
                            } else {
                                if (multiAdapter.getData().isEmpty()) {
                                    multiAdapter.setEmptyView(emptyView);
                                }
                            }
                        }
                        // Marks each item as a recommendation. Under tag "c" the view type gets a
                        // "c_" prefix, for example "goods_cut" becomes "c_goods_cut", which
                        // bindRecommendCard checks for its shadow.
                        if (recemmendBean.data != null && !recemmendBean.data.isEmpty()) {
                            setFooterText("到底了，没有更多了～");
                            for (IndexRecommendItemBean bean : recemmendBean.data) {
                                bean.isRecommend = true;
                                if (TextUtils.equals(abTestTag, "c")) {
                                    bean.viewType = abTestTag + "_" + bean.viewType;

                                }
                            }

                        }

                        // On the "all" tab new items already in recommendLists are dropped before
                        // adding. The adapter is then rebuilt from orderLists followed by
                        // recommendLists.
                        if (TextUtils.equals("all", orderTabType)) {
                            if (recemmendBean.data != null && !recemmendBean.data.isEmpty()) {
                                recemmendBean.data.removeAll(recommendLists);
                                recommendLists.addAll(recemmendBean.data);
                            }
                            setLoadMoreEnabled(recemmendBean.hasNext);
                            finishRefresh();
                            finishLoadMore();

                            List tempOrder = new ArrayList();
                            tempOrder.addAll(orderLists);
                            tempOrder.addAll(recommendLists);
                            multiAdapter.setItems(tempOrder);
                            multiAdapter.notifyDataSetChanged();
                            recyclerView.postDelayed(() -> scrollDownOne(), 100);

                        } else {
                            // Other tabs append the page through handleRecommendPage, which also
                            // skips items already in the adapter.
                            handleRecommendPage(recemmendBean, false);
                            recyclerView.postDelayed(() -> scrollUpOne(), 100);
                        }
                    } else {
                        // A non-200 code shows the error state if the fragment is attached and
                        // reports the code and message.
                        if (isAdded()) {
                            showErrorState();
                        }
                        NetCommonUtils.netWorkError(recemmendBean.code, recemmendBean.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }

            private void scrollToTop() {
                recyclerView.smoothScrollToPosition(0);
            }

            private void scrollDownOne() {
                recyclerView.smoothScrollBy(0, 1);
            }

            private void scrollUpOne() {
                recyclerView.smoothScrollBy(0, 1);
            }
        });
    }

    /**
     * Fetches the A/B tag for this tab and stores it. Tag "a" ends loading without
     * recommendations: it passes a page with hasNext false and shows the empty view if nothing is
     * listed. Any other tag restarts the recommendation phase at page 1, so interceptLoad now
     * sends the tag.
     */
    public final void loadAbTestRecommend() {
        HashMap recommendAbTestParams = new HashMap();
        recommendAbTestParams.put("recommendScene", "my_order");
        recommendAbTestParams.put("tab", this.orderTabType);
        HashMap param = new HashMap<>();
        param.put("from", recommendAbTestParams);
        String jsonStr = JsonUtils.toJson(param);

        RequestBody requestBody = RequestBodyFactory.create(jsonStr);
        HttpUtil.request(MyNewOrderFragment.this, passService.homeV6GoodsRecommendAbTestTag(requestBody), new HttpResponse<RecommendAbTestTagBean>() {

            @Override
            public void onSuccess(RecommendAbTestTagBean recommendAbTestTagBean) {
                if (recommendAbTestTagBean != null) {
                    abTestTag = recommendAbTestTagBean.abTestTag;
                    if (TextUtils.equals("a", recommendAbTestTagBean.abTestTag)) {
                        finishRefresh();
                        finishLoading(false);
                        HomeRecemmendBean homeRecemmendBean = new HomeRecemmendBean();
                        homeRecemmendBean.hasNext = false;
                        handleRecommendPage(homeRecemmendBean, false);
                        showOnlyView(v_content);
                        if (multiAdapter.getData().isEmpty()) {
                            multiAdapter.setEmptyView(emptyView);
                        }

                    } else {
                        recommendPage = 1;
                        loadData(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    /**
     * Requests customer service details with no parameters and opens the chat when kefuInfo is
     * present. A failure is silent.
     */
    public final void openKefu() {
        HashMap params = new HashMap();
        HttpUtil.request(MyNewOrderFragment.this, passService.msgKefu(params), new HttpResponse<KefuBean>() {

            @Override
            public void onSuccess(KefuBean kefuBean) {
                if (kefuBean != null) {
                    PassKefuBean kefuInfo = kefuBean.kefuInfo;
                    if (kefuInfo != null) {
                        callKefu(kefuInfo);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {

            }
        });
    }

    /**
     * Sets the chat user from userId and userInfo, or clears it when there is no userId. Group and
     * staff ids are parsed as longs, and Long.parseLong throws NumberFormatException for
     * non-numeric text.
     */
    public final void callKefu(PassKefuBean kefuInfo) {
        if (!TextUtils.isEmpty(kefuInfo.userId)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = kefuInfo.userId;
            userInfo.data = kefuInfo.userInfo;
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }

        ConsultSource source = new ConsultSource("", "示例商城客服", "");
        if (!TextUtils.isEmpty(kefuInfo.kfGroupId)) {
            source.groupId = Long.parseLong(kefuInfo.kfGroupId);
        }

        if (!TextUtils.isEmpty(kefuInfo.kfId)) {
            source.staffId = Long.parseLong(kefuInfo.kfId);
        }
        //启动聊天页面
        KefuLauncher.open(mContext, kefuInfo.showImage, "示例商城客服", source);
    }

    /**
     * Only successful results are handled. Code 38 passes the scanned text under "zxing", together
     * with the stored extInfo, to verifyPass. Code 61 refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 38:
                    String zxingStr = data.getStringExtra("zxing");
                    verifyPass(scanExtInfo, zxingStr);
                    break;
                case 61:
                    refreshing = false;
                    loadData(true);
                    break;

            }
        }
    }

    /**
     * Posts an order rating as JSON with targetType "order". On success it shows a toast and
     * refreshes the list after one second. A failure is silent.
     */
    public void submitValuation(String orderNo, float rating) {
        HashMap params = new HashMap();
        params.put("targetType", "order");
        params.put("targetId", orderNo);
        params.put("score", rating);
        RequestBody requestBody = RequestBodyFactory.create(JsonUtils.toJson(params));
        HttpUtil.request(MyNewOrderFragment.this, passService.valuationPub(requestBody), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object o) {

                ToastUtils.showShort("评价成功");
                recyclerView.postDelayed(() -> refreshOrders(), 1000);
            }

            private void refreshOrders() {
                refreshing = false;
                loadData(true);
            }

            @Override
            public void onFailure(HttpCode errorCode) {

            }
        });
    }

    /**
     * Unregisters the receiver registered in initView and drops any pending delayed rating
     * submission.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderReceiver != null) {
            mContext.unregisterReceiver(orderReceiver);
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Updates the like state on screen before the request is made. Unliking never lets the count
     * go below 0, and a count of 0 shows the word "赞". The request sends type "0" when the item is
     * now liked and "1" when it is not. A failure leaves the local change in place.
     */
    public final void toggleLike(IndexRecommendItemBean itemBean, View v) {

        if (itemBean.like) {
            itemBean.like = false;
            itemBean.likeNum--;
            if (itemBean.likeNum <= 0) {
                itemBean.likeNum = 0;
            }
        } else {
            itemBean.like = true;
            itemBean.likeNum++;

        }
        // Only the like row, a LinearLayout, has the count and icon views to update directly.
        if (v instanceof LinearLayout) {
            TextView textView = v.findViewById(R.id.tv_like_num);
            ImageView iv_like = v.findViewById(R.id.iv_like);
            if (itemBean.likeNum == 0) {
                textView.setText("赞");
                textView.setTypeface(null);
            } else {
                textView.setText(itemBean.likeNum + "");
                textView.setTypeface(numberTypeface);
            }

            iv_like.setSelected(itemBean.like);
        }

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(itemBean.contentId)) {
            params.put("contentId", itemBean.contentId);
        }
        if (!TextUtils.isEmpty(itemBean.contentType)) {
            params.put("contentType", itemBean.contentType);
        }
        params.put("type", itemBean.like ? "0" : "1");
        HttpUtil.request(MyNewOrderFragment.this, passService.socialLike(params), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean jifenBean) {
                // A positive point reward from the like is shown as a toast.
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {

            }
        });
    }

    /**
     * Ends loading, then replaces or appends the recommendation page and updates load-more from
     * hasNext. A null page only ends loading.
     */
    public void handleRecommendPage(HomeRecemmendBean recemmendBean, boolean refresh) {
        finishLoading(refresh);
        if (recemmendBean == null) {
            return;
        }
        if (refresh) {
            replaceItems(recemmendBean.data);
        } else {
            appendItems(recemmendBean.data);
        }
        setLoadMoreEnabled(recemmendBean.hasNext);
    }

    /**
     * Public full reload: shows the loading view and restarts from the first order page.
     */
    public void reload() {
        refreshing = false;
        showOnlyView(v_loading);
        loadData(true);
    }

    /**
     * The receiver reacts only to the "com.telnetor.myorder" action.
     */
    public final void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.myorder");
        // Registered on the host context rather than the fragment, which is why onDestroy
        // unregisters it through mContext.
        mContext.registerReceiver(orderReceiver, filter);
    }

    /**
     * Verifies a scanned pass while a progress dialog is shown. Source, type and token come from
     * the button's extInfo. The values are built by string concatenation, so a missing key is sent
     * as the text "null". The verify number is sent only when present, and the QR text only when
     * non-empty.
     */
    public final void verifyPass(HashMap<String, String> extInfo, String zxingStr) {
        showToastDialog("打卡中");
        HashMap<String, String> params = new HashMap<>();
        if (extInfo != null) {
            params.put("sourceNo", "" + extInfo.get("sourceNo"));
            params.put("sourceType", "" + extInfo.get("sourceType"));
            String verifyNo = extInfo.get("verifyNo");
            if (!TextUtils.isEmpty(verifyNo)) {
                params.put("verifyNo", "" + verifyNo);
            }
            params.put("vToken", "" + extInfo.get("vToken"));
        }

        if (!TextUtils.isEmpty(zxingStr)) {
            params.put("qrCode", "" + zxingStr);
        }

        if (!TextUtils.isEmpty(zxingStr)) {
            params.put("qrCode", "" + zxingStr);
        }

        HttpUtil.request(MyNewOrderFragment.this, passService.userVerifyPass(params), new HttpResponse<VerifyBean>() {
            @Override
            public void onSuccess(VerifyBean scanBean) {
                dismissToastDialog();
                if (scanBean == null) {
                    return;
                }
                // A redirect opens the returned URL and reloads. Otherwise a passing check
                // reloads. In both of those cases the result dialog is shown, carrying the verify
                // number so that its confirm button can confirm an appointment.
                if (scanBean.redirect == 1) {
                    goActionPage(scanBean.redirectUrl);
                    showOnlyView(v_loading);
                    refreshing = false;
                    loadData(true);
                } else {
                    if (scanBean.pass) {
                        showOnlyView(v_loading);
                        refreshing = false;
                        loadData(true);
                    }
                    if (extInfo != null) {
                        scanBean.verifyNo = extInfo.get("verifyNo");
                    }
                    showScanDialog(scanBean);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Clicks in the dialog come back to clickView's confirm_btn, close_button and action_btn
     * cases. Each of those dismisses it and clears scanDialog.
     */
    public final void showScanDialog(VerifyBean scanBean) {
        scanDialog = new ScanDialog();
        scanDialog.setCancelable(true);
        scanDialog.setVerifyBean(scanBean);
        scanDialog.setOnClickListener(this);
        showDialog(new Bundle(), scanDialog);
    }

}
