/*
 * Shows a paged, two-column staggered feed of recommended content and reports what the user sees
 * and taps. requestData fetches a page using the parameters interceptLoad builds: start offset,
 * page size, the groupId from the last response, viewType and the stored cityId. It then removes
 * duplicates, rebuilds the topic-tag header on refresh and passes the list on; the adapter from
 * initAdapter binds item types 2 and 3 with bindItemCard and type 10 with bindTodayRecommend,
 * using sizes derived from the screen width. Clicks go through clickView, which handles likes,
 * navigation and a dislike flow: requestDislikePopup fetches reasons, showDislikePopup and
 * createDislikePopupView build a popup placed by computePopupLayout, and the submit button calls
 * submitDislike and removes the card. While hasSuggestHeader is set, adapter positions are one
 * ahead of data indices, and every position conversion depends on it.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.IndexSortBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CBKHorizontalScrollView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.ActivityStack;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import com.google.gson.reflect.TypeToken;

/**
 * Paging state (pageIndex, pageSize, paramMap, isfirstload) and the shared views (recyclerView,
 * loadingView, errorView, emptyView) are inherited from BaseRecyclerFragment; this class fills
 * them in initView, initAdapter and interceptLoad.
 */
public class IndexNewRecommendFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {
    /**
     * Receives onRefreshComplete after a refresh load succeeds with a non-null response or fails;
     * assigning it through setRefreshListener also starts a refresh.
     */
    public HomeRefreshListener refreshListener;
    /**
     * Read from the fragment arguments in initView and sent as the viewType request parameter when
     * non-empty; separate from the per-item viewType strings compared in the bind methods.
     */
    public String viewType;
    /**
     * When this service is null, requestData shows the error state instead of requesting.
     */
    @APIService
    HomeService homeService;
    public TelnetorMultiAdapter adapter;
    /**
     * Pixel sizes set by initAdapter and initView from the screen width and density; they are 0
     * until then, so binding depends on initAdapter having run first. topMargin holds a negative
     * offset set in initView.
     */
    public int spacing = 0, topMargin = 0, tallTodayHeight = 0,
            shortTodayHeight = 0, minImageHeight = 0, maxImageHeight = 0,
            imageColumnWidth, suggestHeight = 0, priceIconWidth = 0,
            priceIconHeight = 0, subTitleIconWidth = 0,
            subTitleIconHeight = 0;
    /**
     * Used for non-zero like counts; a zero count shows 赞 with a null typeface, so the default
     * font applies.
     */
    public Typeface likeTypeface;
    public SpaceItemDecoration spaceDecoration;
    /**
     * reportEnabled gates the view, click and like analytics and is switched on in initView.
     * hasSuggestHeader is true while the topic header is attached; the bind and reporting code
     * subtract one from adapter positions while it is set.
     */
    public boolean reportEnabled = false, hasSuggestHeader = false;
    public View headerView;
    /**
     * At most one dislike popup is kept: showDislikePopup dismisses and replaces the previous one,
     * and clickView dismisses it on submit or a container tap.
     */
    public MypopupWindow popupWindow;
    /**
     * reportedTagCount counts topic tags already reported and sets where reportVisibleTopics
     * starts scanning; screenWidth is cached in initView for popup sizing.
     */
    public int tabPosition = 0, reportedTagCount, screenWidth;
    /**
     * Reason values chosen in the current dislike popup, shared between clickView and
     * submitDislike; cleared when a popup opens and after a submit.
     */
    public List dislikeReasons = new ArrayList();
    /**
     * Submit button of the most recent popup. The reason-chip case in clickView relabels it, so
     * createDislikePopupView must have set it before any chip is tapped.
     */
    public TextView dislikeView;
    /**
     * Labels taken from the popup response. They are only overwritten when the new data supplies
     * them, so a popup without them keeps the labels of an earlier one.
     */
    public String confirmText = "", dislikeText = "";
    @APIService
    UserService userService;


    /**
     * Bounds for the location drawable in bindItemCard; priceIconHeight reuses iconHeight.
     */
    public int iconWidth;
    public int iconHeight;

    /**
     * Taken from the recommend response and sent back as the groupId parameter on every later
     * load, refreshes included; only replaced when a response carries a non-empty value.
     */
    public String groupId;

    /**
     * 上报横向滑动后可见的话题标签
     */
    private void reportVisibleTopics(List scrollTagList, CBKHorizontalScrollView ll,
                                     Rect rect, CBKHorizontalScrollView scrollView, int mScrollX,
                                     int mScrollY, int oldlScrollX, int oldlScrollY) {
        // Runs on each horizontal scroll of the topic header. A tag counts as reported once its
        // position field equals its own index, so each tag is sent once. The scan restarts one
        // index before reportedTagCount to recheck the boundary tag: with 6 tags and a count of 3
        // it checks indices 2 to 5. Any exception, such as a missing header view, is printed and
        // ends the pass.
        try {
            // Once every tag has been counted, scrolling does no further work.
            if (reportedTagCount < scrollTagList.size()) {
                MutipleLabelLayout tagGroup = (MutipleLabelLayout) ViewUtils.findView(headerView,
                        2131298233);
                for (int i = Math.max(reportedTagCount - 1, 0); i < scrollTagList.size(); i++) {
                    // Already reported at this index, so no duplicate event is sent.
                    if (((IndexRecommendBean.SuggestTags) scrollTagList.get(i)).position == i)
                        continue;
                    // getLocalVisibleRect overwrites rect with the child's visible part and
                    // returns true if any of it is on screen, so a partly visible tag counts as
                    // seen.
                    if (tagGroup.getChildAt(i) != null
                            && tagGroup.getChildAt(i).getLocalVisibleRect(rect)) {
                        ((IndexRecommendBean.SuggestTags) scrollTagList.get(i)).position = i;
                        // Each new report moves the starting point of later scans forward.
                        reportedTagCount++;
                        Map<String, Object> eventMap = new HashMap<String, Object>();
                        eventMap.put("title",
                                ((IndexRecommendBean.SuggestTags) scrollTagList.get(i)).tag);
                        eventMap.put("index", i);
                        eventMap.put("url",
                                ((IndexRecommendBean.SuggestTags) scrollTagList.get(i)).url);
                        AnalyticsTracker.getInstance().onEvent("Home_feeds_topic_view", eventMap);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 今日推荐
     */
    public void bindTodayRecommend(BaseViewHolder helper,
                                   IndexRecommendItemBean item) {
        // Binds a type-10 card. The image height is cached on the bean: it is derived from the
        // image's aspect ratio only while item.height is 0 and clamped to the min/max range. For
        // today_recommend rows it is then replaced by the larger of tallTodayHeight and
        // shortTodayHeight. Item taps and like taps both reach clickView with the bean as the view
        // tag.
        ImageView itemImage = (ImageView) helper.getView(R.id.item_image);

        if (item.height == 0) {
            // The ratio is computed in float. A zero imageWidth throws nothing: a positive height
            // over 0 gives an infinite ratio, which casts to the int maximum and is clamped to
            // maxImageHeight, and 0/0 gives NaN, which casts to 0 and is clamped to
            // minImageHeight. The clamp below runs whatever happens here. Example: a 498 px column
            // and an 1000x800 image give 498 * 0.8 = 398.
            try {
                item.height = (int) (imageColumnWidth
                        * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            // Keeps staggered cells in a bounded range, 369 to 882 px for a 498 px column; a
            // height equal to the minimum is set to the minimum again, which changes nothing.
            if (item.height > maxImageHeight)
                item.height = maxImageHeight;
            else if (item.height <= minImageHeight)
                item.height = minImageHeight;
        }
        ImageView photoImage = (ImageView) helper.getView(2131298607);
        if (item.mediaType == 1) {
            photoImage.setVisibility(View.VISIBLE);
        } else {
            photoImage.setVisibility(View.GONE);
        }
        // With a 498 px column, tallTodayHeight is 885 and shortTodayHeight 796, so these rows get
        // 885. Because the value is stored in item.height, later binds skip the ratio step.
        if (TextUtils.equals("today_recommend", item.viewType)) {
            item.height = tallTodayHeight > shortTodayHeight ? tallTodayHeight
                    : shortTodayHeight;
        }
        // Only a positive height is applied; the cast requires the image to sit in a FrameLayout.
        if (item.height > 0) {
            ((FrameLayout.LayoutParams) itemImage.getLayoutParams()).height = item.height;
        }
        // Requests the image at the column width and the computed height, so the loader's output
        // matches the cell.
        ImageLoader
                .loadImage(mContext, item.imageUrl, itemImage, imageColumnWidth, item.height, item.baseColor);
        // 顶部导语
        if (TextUtils.equals("today_recommend", item.viewType)) {
            // The header block is shown only for today_recommend; the final else hides the same
            // ids for other rows.
            helper.setGone(2131299124, true);
            TextView weeksTv = (TextView) helper.getView(R.id.name_tv);
            TextView daysTv = (TextView) helper.getView(2131297384);
            // Each extInfo text view is shown with its value or hidden when that value is empty,
            // so text from a recycled holder does not remain.
            if (null != item.extInfo) {
                helper.setGone(2131299127, true);
                helper.setGone(2131299126, true);
                if (!TextUtils.isEmpty(item.extInfo.name)) {
                    weeksTv.setVisibility(View.VISIBLE);
                    weeksTv.setText(item.extInfo.name);
                } else {
                    weeksTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.extInfo.nowDays)) {
                    daysTv.setVisibility(View.VISIBLE);
                    daysTv.setText(item.extInfo.nowDays);
                } else {
                    daysTv.setVisibility(View.GONE);
                }
            } else {
                helper.setGone(2131299126, false);
                helper.setGone(2131299127, false);
            }
            if (!TextUtils.isEmpty(item.location)) {
                TextView locationTv = (TextView) helper
                        .getView(2131301118);
                ViewUtils.setText(locationTv, item.location);
                locationTv.setVisibility(View.VISIBLE);
            } else {
                TextView locationTv = (TextView) helper
                        .getView(2131301118);
                locationTv.setVisibility(View.GONE);
            }
            // 拆分标题，评论
            TextView titleTv = (TextView) helper.getView(2131298404);
            // The title takes precedence over the comment; with both empty the view is hidden.
            if (!TextUtils.isEmpty(item.title)) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(item.title);
            } else if (!TextUtils.isEmpty(item.comment)) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(item.comment);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            // 用户信息
            if (!TextUtils.isEmpty(item.authorName)) {
                CircleImageView authorIcon = (CircleImageView) helper
                        .getView(2131298398);
                if (item.honorLevel == 1) {
                    authorIcon.setVTag(true, 7);
                } else {
                    authorIcon.setVTag(false, 7);
                }
                ImageLoader.loadAvatar(mContext, item.authorIcon, authorIcon);
                TextView likeBtn = (TextView) helper
                        .getView(2131298399);
                helper.setText(2131298400, item.authorName);
                if (item.likeNum == 0) {
                    likeBtn.setText("赞");
                    likeBtn.setTypeface(null);
                } else {
                    likeBtn.setTypeface(likeTypeface);
                    likeBtn.setText(item.likeNum + "");
                }
                if (item.isLike) {
                    likeBtn.setSelected(true);
                } else {
                    likeBtn.setSelected(false);
                }
                // The bean is stored as the tag, and the 2131298399 case in clickView reads it
                // back to toggle the like.
                likeBtn.setOnClickListener(this);
                likeBtn.setTag(item);
                authorIcon.setVisibility(View.VISIBLE);
                likeBtn.setVisibility(View.VISIBLE);
                helper.setGone(2131298400, true);
            } else {
                helper.setGone(2131298398, false);
                helper.setGone(2131298400, false);
                helper.setGone(2131298399, false);
            }
        } else {
            helper.setGone(2131299124, false);
            helper.setGone(2131301118, false);
            helper.setGone(2131299126, false);
            helper.setGone(2131299127, false);
        }
        // clickView reads the bean back from the item view's tag.
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item);
    }

    /**
     * Sizes the image view to two thirds of the bitmap's pixel size in both directions, then shows
     * the bitmap: a 60x30 bitmap gives a 40x20 view. A null bitmap leaves the view unchanged.
     */
    public static void scaleBitmapImage(ImageView itemImage, Bitmap bm) {
        if (bm != null) {
            int bitmapWidth = bm.getWidth();
            int bitmapHeight = bm.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) 2) / 3;
            float scaleHeight = ((float) 2) / 3;
            itemImage.getLayoutParams().height = (int) (scaleWidth * bitmapHeight);
            itemImage.getLayoutParams().width = (int) (scaleHeight * bitmapWidth);
            itemImage.setImageBitmap(bm);
        }
    }

    // 绑定推荐条目
    public void bindItemCard(final BaseViewHolder helper,
                             IndexRecommendItemBean item) {
        // Binds card types 2 and 3 and picks the bottom area by item.viewType. suggest_item shows
        // the price, discount and market-price group, travel moves the location into the discount
        // view, and other types show neither. Views are set on both sides of each check because
        // recycled holders keep the state of the item bound before.
        ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
        if (item.height == 0) {
            // Same ratio-and-clamp rule as bindTodayRecommend, with the result cached in
            // item.height.
            try {
                item.height = (int) (imageColumnWidth
                        * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {

            }
            if (item.height > maxImageHeight)
                item.height = maxImageHeight;
            else if (item.height <= minImageHeight)
                item.height = minImageHeight;

        }
        // suggest_item rows get a fixed height, 540 px for a 498 px column, which replaces the
        // ratio result on every bind.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestHeight;
        }
        if (item.height > 0) {
            ((FrameLayout.LayoutParams) itemImage.getLayoutParams()).height = item.height;
        }
        ImageLoader
                .loadImage(mContext, item.imageUrl, itemImage, imageColumnWidth, item.height, item.baseColor);
        /** 卖点icon */
        final ImageView icon = (ImageView) helper.getView(2131298363);
        // The icon URL is stored as a tag before the asynchronous load. The callback applies the
        // bitmap only if the tag still holds that URL, so a holder recycled to another item during
        // the load does not get the old icon.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            icon.setVisibility(View.VISIBLE);
            final String iconUrl = item.referItemIcon;
            icon.setTag(R.id.tag_first, iconUrl);
            ImageLoader.loadBitmap(mContext, iconUrl, bm -> {
                if (TextUtils.equals(iconUrl, (String) icon.getTag(R.id.tag_first))) {
                    scaleBitmapImage(icon, bm);
                }
            });

        } else {
            icon.setVisibility(View.GONE);
        }

        // 拆分标题，副标题，评论
        ImageView photoImage = (ImageView) helper.getView(2131298426);
        if (item.mediaType == 1) {
            photoImage.setVisibility(View.VISIBLE);
        } else {
            photoImage.setVisibility(View.GONE);
        }
        TextView titleTv = (TextView) helper.getView(R.id.item_title);

        if (!TextUtils.isEmpty(item.title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(item.comment);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // Some card layouts have no subtitle view, hence the null check. The subtitle's left
        // drawable comes from cutJoinedIcon at the subtitle icon size and is cleared when there is
        // no icon URL.
        final TextView subTitleTv = (TextView) helper.getView(2131300837);
        if (null != subTitleTv) {
            if (!TextUtils.isEmpty(item.subTitle)) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon,
                            bitmap -> applySubTitleIcon(subTitleTv, bitmap));
                } else {
                    subTitleTv.setCompoundDrawables(null, null, null, null);
                }

            } else {
                subTitleTv.setVisibility(View.GONE);
            }
        }

        // 距离/定位
        TextView locationTv = (TextView) helper.getView(2131298338);
        // Distance takes precedence over location.
        if (!TextUtils.isEmpty(item.distance)) {
            locationTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(locationTv, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            locationTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(locationTv, item.location);
        } else {
            locationTv.setVisibility(View.GONE);
        }
        // 定位
        Drawable draw = getResources().getDrawable(2131231953);
        draw.setBounds(0, 0, iconWidth, iconHeight);
        locationTv.setCompoundDrawables(draw, null, null, null);
        locationTv.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
        // 用户信息
        if (!TextUtils.isEmpty(item.authorName)) {

            CircleImageView authorIcon = (CircleImageView) helper
                    .getView(2131298302);
            if (item.honorLevel == 1) {
                authorIcon.setVTag(true, 7);
            } else {
                authorIcon.setVTag(false, 7);
            }
            ImageLoader.loadAvatar(mContext, item.authorIcon, authorIcon);
            TextView likeBtn = (TextView) helper
                    .getView(2131298389);
            helper.setText(2131298411, item.authorName);
            if (item.likeNum == 0) {
                likeBtn.setText("赞");
                likeBtn.setTypeface(null);
            } else {
                likeBtn.setTypeface(likeTypeface);
                likeBtn.setText(item.likeNum + "");
            }
            if (item.isLike) {
                likeBtn.setSelected(true);
            } else {
                likeBtn.setSelected(false);
            }
            likeBtn.setOnClickListener(this);
            likeBtn.setTag(item);
            authorIcon.setVisibility(View.VISIBLE);
            likeBtn.setVisibility(View.VISIBLE);
            helper.setGone(2131298411, true);
        } else {
            helper.setGone(2131298302, false);
            helper.setGone(2131298411, false);
            helper.setGone(2131298389, false);

        }
        // 绑定“不喜欢”
        ImageView dislikeBtn = (ImageView) helper.getView(2131298462);
        // dislikeLayout stays null when the layout has no dislike button, and every margin change
        // below checks for that.
        RelativeLayout.LayoutParams dislikeLayout = null;
        if (null != dislikeBtn) {
            dislikeLayout = (RelativeLayout.LayoutParams) dislikeBtn
                    .getLayoutParams();
            if (item.showDislikeButton) {
                dislikeBtn.setVisibility(View.VISIBLE);
                dislikeBtn.setTag(R.id.tag_first, item);
                // The stored value is a data index: with the topic header present, adapter
                // position 5 becomes 4, which clickView later passes to adapter.remove.
                int adapterPosition = helper.getAdapterPosition();
                dislikeBtn
                        .setTag(2131300899,
                                hasSuggestHeader ? (adapterPosition - 1) : adapterPosition);
                dislikeBtn.setOnClickListener(this);
            } else {
                dislikeBtn.setVisibility(View.GONE);
            }
        } else {
            dislikeLayout = null;
        }
        // 绑定底部佣金，价格，推荐理由 [商户才走]
        RelativeLayout bottomView = (RelativeLayout) helper.getView(2131301536);
        LinearLayout commissionGroup = (LinearLayout) helper.getView(2131299888);
        TextView commissionView = (TextView) helper.getView(2131298366);
        LinearLayout priceGroup = (LinearLayout) helper.getView(2131298247);
        TextView discountView = (TextView) helper.getView(2131299450);
        discountView.setVisibility(View.GONE);
        // For suggest_item the location line is hidden and the negative topMargin pulls the price
        // group up. The dislike button is raised 10dp, and the location text moves into
        // commissionView.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            locationTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) priceGroup
                    .getLayoutParams();
            lp2.topMargin = topMargin;
            if (null != dislikeLayout) {
                dislikeLayout.bottomMargin = ViewUtils.dip2px(mContext, 10);
            }

            commissionGroup.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.location)) {
                commissionView.setVisibility(View.VISIBLE);
                ViewUtils.setText(commissionView, item.location);
            } else {
                commissionView.setVisibility(View.GONE);
            }

            TextView priceView = (TextView) helper.getView(2131299882);
            if (!TextUtils.isEmpty(item.price)) {
                priceView.setVisibility(View.VISIBLE);
                ViewUtils.setText(priceView, item.price);
                // The unit icon loads asynchronously into the price's left drawable; without a
                // unitIcon the drawable is cleared, so a recycled view shows none.
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon,
                            bitmap -> applyPriceIcon(priceView, bitmap));
                } else {
                    priceView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                priceView.setVisibility(View.GONE);
            }

            TextView saleLable = (TextView) helper
                    .getView(2131297471);
            if (!TextUtils.isEmpty(item.discount)) {
                saleLable.setText(item.discount);
                saleLable.setVisibility(View.VISIBLE);
            } else {
                saleLable.setVisibility(View.GONE);
            }
            TextView originalPrice = (TextView) helper
                    .getView(2131299125);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setText(originalPrice, item.marketPrice);
                originalPrice.setVisibility(View.VISIBLE);
            } else {
                originalPrice.setVisibility(View.GONE);
            }
        } else {
            // 底部推荐/商户理由
            commissionGroup.setVisibility(View.GONE);
            commissionView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            // travel rows move the location into discountView and use the same margins as
            // suggest_item; other types reset both margins to 0 so values from an earlier bind do
            // not remain.
            if (TextUtils.equals("travel", item.viewType)) {
                ((RelativeLayout.LayoutParams) priceGroup.getLayoutParams())
                        .topMargin = topMargin;
                if (null != dislikeLayout) {
                    dislikeLayout.bottomMargin = ViewUtils.dip2px(mContext, 10);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setText(discountView, item.location);
                    discountView.setVisibility(View.VISIBLE);
                } else {
                    discountView.setVisibility(View.GONE);
                }
                locationTv.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) priceGroup.getLayoutParams())
                        .topMargin = 0;
                if (null != dislikeLayout) {
                    dislikeLayout.bottomMargin = 0;
                }
            }
        }
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item);
    }

    /**
     * Wraps the loaded bitmap and forces it to priceIconWidth by priceIconHeight, 9dp by 8dp,
     * before placing it left of the price.
     */
    private void applyPriceIcon(TextView priceView, Bitmap bitmap) {
        Drawable draw = new BitmapDrawable(mContext.getResources(), bitmap);
        draw.setBounds(0, 0, priceIconWidth, priceIconHeight);
        priceView.setCompoundDrawables(draw, null, null, null);
    }

    /**
     * Same as applyPriceIcon, sized to the 7dp by 8dp subtitle icon.
     */
    private void applySubTitleIcon(TextView subTitleTv, Bitmap bitmap) {
        Drawable draw = new BitmapDrawable(mContext.getResources(), bitmap);
        draw.setBounds(0, 0, subTitleIconWidth, subTitleIconHeight);
        subTitleTv.setCompoundDrawables(draw, null, null, null);
    }

    /**
     * Clears earlier reason selections first, because the new popup's chips start unselected and
     * the submit label depends on whether dislikeReasons is empty. The new content is built before
     * the old popup is dismissed. The popup is then shown full screen from the window's top-left,
     * and the card inside is moved next to the anchor by the setY in createDislikePopupView.
     */
    public void showDislikePopup(IndexRecommendItemBean item, IndexSortBean data,
                                 View anchor, int position) {
        dislikeReasons.clear();
        View contentView = createDislikePopupView(item, data, anchor,
                position);
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new MypopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(2131886969);
        // With clipping disabled, the popup window may extend beyond the screen bounds.
        popupWindow.setClippingEnabled(false);

        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Setting the listener also starts a refresh load; the listener is assigned first so that
     * load's completion reaches it.
     */
    public void setRefreshListener(HomeRefreshListener listener) {
        this.refreshListener = listener;
        loadData(true);
    }

    /**
     * 提交不喜欢
     *
     * @param item     数据实体类
     * @param tagValue 选择标签
     */
    public final void submitDislike(IndexRecommendItemBean item, String tagValue) {
        // Builds a JSON body of the form {"from": {...}} holding only the non-empty fields:
        // authorId, unionType, the chosen reasons, the primary category and unionId. With none to
        // send, the body is "{}". dislikeReasons goes into the map by reference, so it is
        // serialized here, before clickView clears it.
        HashMap<String, Object> parRams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(item.authorId)) {
            parRams.put("authorId", item.authorId);
        }
        if (!TextUtils.isEmpty(item.unionType)) {
            parRams.put("unionType", item.unionType);
        }
        if (!dislikeReasons.isEmpty()) {
            parRams.put("dislikeReasons", dislikeReasons);
        }
        if (!TextUtils.isEmpty(tagValue)) {
            parRams.put("primaryCategory", tagValue);
        }
        if (!TextUtils.isEmpty(item.unionId)) {
            parRams.put("unionId", item.unionId);
        }
        String params;
        if (!parRams.isEmpty()) {
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("from", parRams);
            params = JsonUtils.toJson(requestMap);
        } else {
            params = "{}";
        }

        RequestBody body = RequestBodyFactory.create(params);
        // The toast is shown at once, before the request returns, and neither callback uses the
        // result.
        ToastUtil2.show("收到~将减少此类内容的推荐");
        HttpUtil.request(this, homeService.gwHrFeedsDislikeItem(body), new HttpResponse() {

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    @Override
    public Type getDataType() {
        // An anonymous TypeToken subclass keeps the generic type
        // ResponseEntity<IndexRecommendBean> available at runtime despite type erasure.
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    @Override
    public void requestData(final boolean refresh) {
        if (null == homeService) {
            showErrorState();
            return;
        }
        // paramMap is the map interceptLoad has just rebuilt, which is why loadData calls
        // interceptLoad before this method.
        HttpUtil.request(this, homeService.recommend(paramMap),
                new HttpResponse() {

                    @SuppressWarnings({"rawtypes"})
                    public void handleResponse(IndexRecommendBean response) {
                        if (null != response) {
                            // Completion is reported only for a non-null response; the failure
                            // path reports it as well.
                            if (refresh && null != refreshListener) {
                                refreshListener.onRefreshComplete();
                            }

                            if (!TextUtils.isEmpty(response.groupId)) {
                                groupId = response.groupId;
                            }
                            // 刷新toast
                            if (!TextUtils.isEmpty(response.refreshTips)) {
                                // The toast appears only while this fragment's context is the top
                                // activity and CBKApplication's activity count is above 0, so
                                // loads finishing elsewhere stay silent.
                                if (ActivityStack.getTopActivity() == mContext && CBKApplication.getInstance2().getActivityCount() > 0) {
                                    ToastUtil2.showWithIcon(response.refreshTips, 2131232188);
                                }
                            }
                            // LinkedHashSet drops duplicates by the beans' equals and hashCode
                            // while keeping first-seen order: [A, B, A, C] becomes [A, B, C].
                            if (null != response.resultList
                                    && null != response.resultList.result) {
                                Set set = new LinkedHashSet<>(
                                        response.resultList.result);
                                response.resultList.result = new ArrayList<>(
                                        set);
                            }
                            // 处理tag相关问题
                            if (refresh && null != adapter) {
                                // On refresh the header is rebuilt from scratch: it is removed,
                                // hasSuggestHeader is cleared, and addSuggestTags sets both back
                                // when tags exist. The decoration's start position follows, 1 with
                                // a header and 0 without. Load-more responses leave the header
                                // alone.
                                adapter.removeAllHeaderView();
                                hasSuggestHeader = false;
                                if (null != response.suggestTags
                                        && !response.suggestTags.isEmpty()) {
                                    addSuggestTags(response.suggestTags);
                                } else {
                                    spaceDecoration.setStartPosition(0);
                                }
                            }
                            // 处理数据
                            handleResult(response.resultList,
                                    refresh);
                        }

                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        if (refresh && null != refreshListener)
                            refreshListener.onRefreshComplete();
                        // interceptLoad moved pageIndex forward before this load-more request.
                        // Moving it back makes the next attempt ask for the same page: with a page
                        // size of 10, 20 becomes 30 and returns to 20.
                        if (!refresh)
                            pageIndex -= pageSize;

                        finishLoading(refresh);
                        // The error view is only set while the fragment is still attached.
                        if (isAdded()) {
                            showErrorState();
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // Successful responses are treated as IndexRecommendBean and go through
                        // handleResponse above.
                        this.handleResponse((IndexRecommendBean) obj);
                    }
                });
    }

    /**
     * 标签
     *
     * @param response 推荐的话题标签
     */
    public final void addSuggestTags(final List response) {
        // Attaches headerView as the adapter header and sets the decoration start to 1 so spacing
        // skips it. Then it fills the tag layout from the list and installs the scroll listener
        // that reports visible tags. It requires headerView from initView and the adapter and
        // spaceDecoration from initAdapter.
        hasSuggestHeader = true;

        adapter.setHeaderView(headerView);
        spaceDecoration.setStartPosition(1);
        MutipleLabelLayout tagGroup = (MutipleLabelLayout) ViewUtils.findView(headerView,
                2131298233);
        tagGroup.removeAllViews();
        tagGroup.setClickListener(this);
        tagGroup.setWidth(ViewUtils.getScreenWidth(mContext));
        tagGroup.setSuggestTags(response, 2131232150);
        final CBKHorizontalScrollView scrollView = (CBKHorizontalScrollView) ViewUtils
                .findView(
                        headerView, 2131300348);
        final List scrollTagList = response;
        // Reset for this tag list, then recounted from the tags' own position marks.
        reportedTagCount = 0;
        // Counts the leading tags already marked (position other than -1) as reported. Counting
        // stops at the first tag still at -1.
        for (int i = 0; i < response.size(); i++) {
            if (((IndexRecommendBean.SuggestTags) response.get(i)).position == -1) {
                break;
            }
            reportedTagCount++;
        }
        final Rect rect = new Rect();
        // This rect is shared by every scroll callback. getLocalVisibleRect overwrites it on each
        // check, so the starting value from getHitRect does not affect the result.
        scrollView.getHitRect(rect);
        // The lambda forwards each scroll, with this tag list, to reportVisibleTopics.
        scrollView
                .setScrollViewListener((scrollView1, mScrollX, mScrollY, oldlScrollX, oldlScrollY) -> reportVisibleTopics(scrollTagList, scrollView, rect, scrollView1, mScrollX, mScrollY, oldlScrollX, oldlScrollY));
    }

    @Override
    public void initAdapter() {
        likeTypeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dip2px(mContext, 8);
        // Multiplying by 20 before dividing by 24.0f keeps the fraction: at density 3, 24 * 20 /
        // 24.0 = 20 px.
        iconWidth = (int) (iconHeight * 20 / 24.0f);
        queryKey = "index/v4/recommend.html";
        // Width of one of the two grid columns: the screen width minus two 8dp outer margins and
        // four 3dp gaps, halved. At 1080 px and density 3: (1080 - 48 - 36) / 2 = 498.
        imageColumnWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils
                .dip2px(mContext, 8) * 2 - ViewUtils.dip2px(mContext, 3) * 4) / 2;
        // Heights are multiples of the column width, truncated by the int cast. For a 498 px
        // column: tall 885, suggest 540, min 369, max 882 and short 796.
        tallTodayHeight = (int) (imageColumnWidth * 16.0f / 9);
        suggestHeight = (int) (imageColumnWidth * 1.0857143f);
        minImageHeight = (int) (imageColumnWidth * 0.74285716f);
        maxImageHeight = (int) (imageColumnWidth * 1.7714286f);
        shortTodayHeight = (int) (imageColumnWidth * 1.6f);
        priceIconWidth = ViewUtils.dip2px(mContext, 9);
        priceIconHeight = iconHeight;
        subTitleIconWidth = ViewUtils.dip2px(mContext, 7);
        subTitleIconHeight = ViewUtils.dip2px(mContext, 8);
        // The adapter starts with no data. The initializer maps item types 2 and 3 to one layout
        // and type 10 to another; bindItem's switch binds no other types.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(2,
                        2131493350);
                addItemType(3,
                        2131493350);
                addItemType(10,
                        2131493348);
            }

            @Override
            public void convert(BaseViewHolder helper,
                                MultiItemEntity entity) {
                // Every entity is cast to IndexRecommendItemBean, so only such beans may be added
                // to this adapter.
                bindItem(helper, (IndexRecommendItemBean) entity);
            }

            public void bindItem(BaseViewHolder helper, IndexRecommendItemBean itemBean) {
                // The base convert runs first, then the binder for the item type.
                super.convert(helper, itemBean);
                switch (itemBean.getItemType()) {
                    case 2:
                    case 3:
                        bindItemCard(helper, itemBean);
                        break;
                    case 10:
                        bindTodayRecommend(helper, itemBean);
                        break;
                }

            }
        };
        recyclerView.setAdapter(adapter);
        int space = ViewUtils.dip2px(mContext, 8);
        // Items are spaced by 8dp together with this.spacing, which stays 0 unless set before
        // initAdapter. The decoration's start position is later switched between 0 and 1 as the
        // header comes and goes.
        spaceDecoration = new SpaceItemDecoration(space, this.spacing);

        recyclerView.addItemDecoration(spaceDecoration);
    }

    @Override
    public void preInitView() {
        // Two vertical columns, matching the halving in imageColumnWidth.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // A fresh parameter map is built for every load. A refresh restarts at offset 0 and a
        // load-more advances by pageSize, so with a page size of 10 the third page starts at 20.
        // Returning false lets loadData go on to requestData.
        paramMap = new HashMap<String, String>();
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(groupId)) {
            paramMap.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(this.viewType)) {
            paramMap.put("viewType", this.viewType);
        }
        // The city filter comes from stored preferences and is left out when empty.
        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        return false;
    }

    @Override
    public void showErrorState() {
        // errorView replaces whichever empty view was set before.
        if (null != adapter) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public void appendItems(List data) {
        if (null != adapter) {
            // Items already in the adapter, compared by equals, are removed from the incoming list
            // in place before it is appended. With adapter data [A, B] and a page [B, C], only C
            // is added.
            data.removeAll(adapter.getData());
            adapter.addItems(data);
        }
    }

    @Override
    public void replaceItems(List data) {
        if (null != adapter) {
            // setHeaderAndEmpty(true) lets the topic header and the empty view show together.
            // Non-empty data is deduplicated in order; empty or null data clears the list and
            // shows emptyView.
            adapter.setHeaderAndEmpty(true);
            if (null != data && !data.isEmpty()) {
                Set set = new LinkedHashSet<>(data);
                adapter.setItems(new ArrayList<>(set));
            } else {
                adapter.setItems(new ArrayList<>());
                adapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void clickView(final View v) {
        // The base handling runs first. Each case reads what it needs from tags set in the bind
        // methods or in createDislikePopupView.
        super.clickView(v);
        switch (v.getId()) {
            // Like button on type 2 and 3 cards. A logged-out user is sent to the login page and
            // nothing else happens. Otherwise an analytics event is sent only when the item is
            // about to become liked, then toggleLike flips it.
            case 2131298389: {
                // logged in
                AccountService accountService = (AccountService)
                        mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // footer like button
                IndexRecommendItemBean indexItem = (IndexRecommendItemBean) v
                        .getTag();
                if (null != indexItem) {
                    if (reportEnabled && !indexItem.isLike) {
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put("placeId", indexItem.unionId);
                        AnalyticsTracker.getInstance().onEvent("rec_home_ugc_like", eventMap);
                    }
                    toggleLike(indexItem,
                            v);
                }

                break;
            }
            // Like button on today cards: the same login check, without analytics.
            case 2131298399: {
                // logged in
                AccountService accountService = (AccountService)
                        mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // footer like button
                IndexRecommendItemBean indexItem = (IndexRecommendItemBean) v
                        .getTag();
                if (null != indexItem) {
                    toggleLike(indexItem,
                            v);
                }

                break;
            }
            // Opens the bean's url and, with reporting on, sends a click event with the index that
            // reportVisibleItems stored in the bean.
            case 2131298511: {
                // page navigation
                IndexRecommendItemBean indexItem = (IndexRecommendItemBean) v
                        .getTag();
                if (null != indexItem) {
                    goActionPage(indexItem.url);
                    if (reportEnabled) {
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put("index", indexItem.position);
                        eventMap.put("itemId", indexItem.unionId);
                        eventMap.put("type", indexItem.unionType);
                        eventMap.put("tab", this.tabPosition);
                        eventMap.put("url", indexItem.url);
                        AnalyticsTracker.getInstance().onEvent("Home_feeds_click", eventMap);
                    }
                }

                break;
            }
            // Card dislike button: the popup is requested only for items with both unionId and
            // unionType. The position tag is the data index stored in bindItemCard.
            case 2131298462: {
                IndexRecommendItemBean indexItem = (IndexRecommendItemBean) v
                        .getTag(R.id.tag_first);
                if (null != indexItem && !TextUtils.isEmpty(indexItem.unionId)
                        && !TextUtils.isEmpty(indexItem.unionType)) {
                    requestDislikePopup(indexItem, v,
                            (Integer) v.getTag(2131300899));
                }

                break;
            }
            // Popup submit button. Its three tags come from createDislikePopupView: the bean, the
            // primary category and the data index. The card is removed at that index unless it is
            // -1, and a failed removal is printed, not rethrown.
            case 2131300844: {
                IndexRecommendItemBean indexItem = (IndexRecommendItemBean) v
                        .getTag();
                String primaryCategory = (String) v
                        .getTag(R.id.tag_first);
                int position = (int) v.getTag(2131300899);
                if (null != indexItem) {
                    submitDislike(indexItem, primaryCategory);
                    if (position != -1) {
                        try {
                            adapter.remove(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Selected reasons are cleared after a submit, and when a popup opens.
                dislikeReasons.clear();
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }

                break;
            }
            // Header topic tag. The tag layout must store the SuggestTags bean as the default tag
            // and its index under tag_first. The tap sends a click event and opens the tag's url.
            case 2131300890: {
                IndexRecommendBean.SuggestTags tag = (IndexRecommendBean.SuggestTags) v.getTag();
                int position = (int) v.getTag(R.id.tag_first);
                if (null != tag) {
                    Map<String, Object> eventMap = new HashMap<String, Object>();
                    eventMap.put("title", tag.tag);
                    eventMap.put("index", position);
                    eventMap.put("url", tag.url);
                    AnalyticsTracker.getInstance().onEvent("Home_feeds_topic_click", eventMap);
                    goActionPage(tag.url);
                }
                break;
            }
            // Popup reason chip. The selection state before the tap decides whether the value is
            // added or removed, then the state flips, so repeated taps never add one chip twice.
            // value is a string, so remove drops that value, not an element at an index. While any
            // reason is chosen the submit label becomes confirmText, if one was given, and reverts
            // to dislikeText when none are.
            case 2131298236: {
                IndexSortBean.ReasonsBean reasonBean = (IndexSortBean.ReasonsBean) v
                        .getTag();
                if (null != reasonBean
                        && !TextUtils.isEmpty(reasonBean.value)) {
                    if (!v.isSelected()) {
                        dislikeReasons.add(reasonBean.value);
                    } else {
                        dislikeReasons.remove(reasonBean.value);
                    }
                }
                if (!v.isSelected()) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
                if (dislikeReasons.size() > 0) {
                    if (!TextUtils.isEmpty(confirmText))
                        dislikeView.setText(confirmText);
                } else {
                    dislikeView.setText(dislikeText);
                }
                break;
            }
            // A tap on the popup's container closes it.
            case 2131299867: {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing before recyclerView exists; scrolling exceptions are ignored.
        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 喜欢功能
     */
    public final void toggleLike(IndexRecommendItemBean indexItem, View v) {
        // The bean and the tapped view are updated before the request is sent. Unliking decrements
        // and stops at 0, so 0 stays 0; liking increments. The failure callback changes nothing,
        // so the local state stays as set here.
        if (indexItem.isLike) {
            indexItem.isLike = false;
            indexItem.likeNum--;
            if (indexItem.likeNum <= 0) {
                indexItem.likeNum = 0;
            }
        } else {
            indexItem.isLike = true;
            indexItem.likeNum++;
        }
        if (v instanceof TextView) {
            // 防止TextView上的缓存字体没清除
            if (indexItem.likeNum == 0) {
                ((TextView) v).setText("赞");
                ((TextView) v).setTypeface(null);
            } else {
                ((TextView) v).setText(indexItem.likeNum + "");
                ((TextView) v).setTypeface(likeTypeface);
            }

            v.setSelected(indexItem.isLike);
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(indexItem.contentId)) {
            paramMap.put("contentId", indexItem.contentId);
        }
        if (!TextUtils.isEmpty(indexItem.contentType)) {
            paramMap.put("contentType", indexItem.contentType);
        }
        // Taken from the state after the flip: a new like sends 0, an unlike sends 1.
        paramMap.put("type", indexItem.isLike ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(paramMap),
                new HttpResponse() {
                    @Override
                    public void onSuccess(Object obj) {
                        this.showJifenToast((JifenBean) obj);
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }

                    private void showJifenToast(JifenBean jifenBean) {
                        // A points toast appears only for a positive count, for example 积分+ 5.
                        if (null != jifenBean && jifenBean.jifenCount > 0) {
                            ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                        }
                    }

                });
    }

    @Override
    public void loadData(boolean refresh) {
        // interceptLoad runs first because it rebuilds paramMap and moves pageIndex, both of which
        // requestData reads.
        if (interceptLoad(refresh)) {
            return;
        }
        // The loading view is used as the empty view only on the first load.
        if (isfirstload && null != adapter) {
            adapter.setEmptyView(loadingView);
        }
        requestData(refresh);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // The page size is set to 10 after the base initView; the offsets in interceptLoad step by
        // it.
        super.pageSize = 10;
        // The arguments supply viewType, isRefresh and tabPosition; the tab index is attached to
        // view, click and dislike events.
        viewType = getArguments().getString("viewType");
        boolean isRefresh = getArguments().getBoolean("isRefresh");
        tabPosition = getArguments().getInt("tabPosition");

        topMargin = ViewUtils.dip2px(mContext, -10);
        screenWidth = ViewUtils.getScreenWidth(mContext);
        // With isRefresh, pull actions are turned off and the loading, error and empty views are
        // aligned to the top with 20dp padding. The casts require all three to be LinearLayouts.
        if (isRefresh) {
            setPullEnabled(false, false);

            ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            loadingView.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);

            ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            errorView.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
            ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
        }
        reportEnabled = true;

        // Inflated once, with no parent, and reused each time addSuggestTags rebuilds the header.
        headerView = LayoutInflater.from(mContext).inflate(
                2131493234, null);
        // Every scroll of the list triggers a visibility pass for item reporting.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                reportVisibleItems();
            }
        });
    }


    /**
     * 统计item的被看率
     */
    public final void reportVisibleItems() {
        // Finds the range of adapter positions on screen across all spans, then reports each
        // partly visible card once per index. firstCompletelyVisibleItemPosition1 ends up as the
        // smallest first-visible position and firstCompletelyVisibleItemPosition as the largest
        // last-visible one: for firsts [4, 5] and lasts [9, 8] the range is 4 to 9. Any exception,
        // including an index past the data, is printed and ends the pass.
        try {
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int[] firsts = layoutManager.findFirstVisibleItemPositions(null);
                    int[] lasts = layoutManager.findLastVisibleItemPositions(null);
                    int firstCompletelyVisibleItemPosition = lasts[0];
                    //firsts
                    int firstCompletelyVisibleItemPosition1 = firsts[0];
                    for (int i = 1; i < firsts.length; i++) {
                        if (firstCompletelyVisibleItemPosition1 > firsts[i]) {
                            firstCompletelyVisibleItemPosition1 = firsts[i];
                        }
                    }
                    //lasts
                    for (int i = 0; i < lasts.length; i++) {
                        if (firstCompletelyVisibleItemPosition < lasts[i]) {
                            firstCompletelyVisibleItemPosition = lasts[i];
                        }
                    }

                    Rect rect = new Rect();
                    recyclerView.getHitRect(rect);

                    for (int i = firstCompletelyVisibleItemPosition1; i <= firstCompletelyVisibleItemPosition; i++) {
                        View childAt = layoutManager.findViewByPosition(i);
                        // While hasSuggestHeader is set, adapter position 0 is the header and
                        // later positions shift down by one to become data indices, so position 3
                        // reads data index 2.
                        if (hasSuggestHeader && i == 0) {
                            continue;
                        }
                        int position = i;
                        if (hasSuggestHeader) {
                            position = i - 1;
                        }
                        if (null != childAt && adapter != null) {
                            if (childAt.getLocalVisibleRect(rect)) {
                                List data = adapter.getData();
                                if (data != null && !data.isEmpty()) {
                                    IndexRecommendItemBean item = (IndexRecommendItemBean) data.get(position);
                                    // item.position records the index at which the item was last
                                    // reported, so an item still at that index is not reported
                                    // again. It is only written while reportEnabled is set.
                                    if (item.position == position) {
                                        continue;
                                    }
                                    if (reportEnabled) {
                                        item.position = position;
                                        Map<String, Object> eventMap = new HashMap<String, Object>();
                                        eventMap.put("index", item.position);
                                        eventMap.put("itemId", item.unionId);
                                        eventMap.put("type", item.unionType);
                                        eventMap.put("tab", tabPosition);
                                        AnalyticsTracker.getInstance().onEvent("Home_feeds_view", eventMap);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the popup content, routes its clicks to clickView and places the card. The card is
     * the screen width minus 40dp wide, and computePopupLayout gives its vertical position and
     * which arrow shows. The submit button carries the bean, the primary category and the position
     * as tags for clickView. Reason chips fill the tag layout only when the response lists
     * reasons.
     */
    public View createDislikePopupView(IndexRecommendItemBean item, IndexSortBean data,
                                       final View anchor, final int position) {
        View view = LayoutInflater.from(mContext).inflate(
                2131493355, null);
        // The root view also sends its clicks to clickView, which ignores ids it does not handle.
        view.setOnClickListener(this);
        LinearLayout container = (LinearLayout) ViewUtils.findView(view, 2131299867);
        final RelativeLayout dialogContainer = (RelativeLayout) ViewUtils
                .findView(
                        view, 2131299868);
        int contentWidth = screenWidth - ViewUtils.dip2px(mContext, 40);
        dialogContainer.getLayoutParams().width = contentWidth;
        final LinearLayout popDirectionTrangleTop = (LinearLayout) ViewUtils
                .findView(
                        view, R.id.top_layout);
        final LinearLayout popDirectionTrangleBottom = (LinearLayout) ViewUtils
                .findView(
                        view, R.id.bottom_layout);

        TextView titleView = (TextView) ViewUtils.findView(view,
                com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        // The layout's own title stays when the response has none.
        if (!TextUtils.isEmpty(data.title)) {
            titleView.setText(data.title);
        }
        dislikeView = (TextView) ViewUtils.findView(view,
                2131300844);
        dislikeView.setTag(item);
        dislikeView.setTag(R.id.tag_first, data.primaryCategory);
        dislikeView.setTag(2131300899, position);
        dislikeView.setOnClickListener(this);
        if (!TextUtils.isEmpty(data.dislikeButton)) {
            dislikeView.setText(data.dislikeButton);
            this.dislikeText = data.dislikeButton;
        }
        if (!TextUtils.isEmpty(data.confirmButton)) {
            this.confirmText = data.confirmButton;
        }
        MutipleLabelLayout tagGroup = (MutipleLabelLayout) ViewUtils.findView(view,
                R.id.tag_layout);
        if (null != data.reasons && !data.reasons.isEmpty()) {
            tagGroup.setVisibility(View.VISIBLE);
            tagGroup.removeAllViews();
            tagGroup.setClickListener(this);
            tagGroup.setWidth(contentWidth - ViewUtils.dip2px(mContext, 20));
            tagGroup.setReasonTags(data.reasons, 2131231554);
        } else {
            tagGroup.setVisibility(View.GONE);
        }

        int[] layoutRectArr = computePopupLayout(anchor, dialogContainer);
        // Arrow margin used when the anchor is in the left half: half the screen minus 20dp and
        // 6dp, which is 540 - 60 - 18 = 462 px at 1080 px and density 3. For an anchor in the
        // right half, the margins are zeroed and the container aligns to the end.
        int sideMargin = screenWidth / 2
                - ViewUtils.dip2px(mContext, 20)
                - ViewUtils.dip2px(mContext, 6);
        ((RelativeLayout.LayoutParams) popDirectionTrangleTop.getLayoutParams())
                .setMargins(0, 0, sideMargin, 0);
        ((RelativeLayout.LayoutParams) popDirectionTrangleBottom
                .getLayoutParams()).setMargins(0, 0, sideMargin, 0);
        if (layoutRectArr[2] == 1) {
            container.setGravity(Gravity.END);
            ((RelativeLayout.LayoutParams) popDirectionTrangleTop
                    .getLayoutParams()).setMargins(0, 0, 0, 0);
            ((RelativeLayout.LayoutParams) popDirectionTrangleBottom
                    .getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            container.setGravity(Gravity.START);
        }
        // When the card sits above the anchor the bottom arrow shows, otherwise the top one;
        // INVISIBLE keeps the hidden arrow's space in the layout.
        if (layoutRectArr[3] == 1) {
            popDirectionTrangleTop.setVisibility(View.INVISIBLE);
            popDirectionTrangleBottom.setVisibility(View.VISIBLE);
        } else {
            popDirectionTrangleTop.setVisibility(View.VISIBLE);
            popDirectionTrangleBottom.setVisibility(View.INVISIBLE);
        }
        // The y from computePopupLayout is applied to the card inside the full-screen popup.
        dialogContainer.setY(layoutRectArr[1]);
        return view;
    }

    /**
     * Returns four ints: [0] a 10dp margin, [1] the card's y, [2] 1 when the anchor's left edge is
     * past the middle of the screen, and [3] 1 when the card must go above the anchor. The card's
     * height is measured without constraints.
     */
    public final int[] computePopupLayout(View anchor, View popupView) {
        int margin, yPopUp;
        int[] lArr = new int[4];
        int[] l = new int[2];
        anchor.getLocationOnScreen(l);
        int anchorHeight = anchor.getHeight();
        int screenHeight = ViewUtils.getScreenHeight(mContext);
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        popupView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        // The card goes above when the space below the anchor's bottom edge is smaller than the
        // card. For a 2000 px screen, an anchor at y 1700 with height 60 and a 400 px card: 2000 -
        // 1700 - 60 = 240 < 400, so y = 1700 - 400 + 60 = 1360 and the card's bottom meets the
        // anchor's bottom. Otherwise the card's top meets the anchor's top.
        boolean onBottom = screenHeight - l[1] - anchorHeight < popupHeight;
        margin = ViewUtils.dip2px(mContext, 10);

        if (onBottom) {

            yPopUp = l[1] - popupHeight + anchorHeight;
            lArr[3] = 1;
        } else {

            yPopUp = l[1];
            lArr[3] = 0;
        }
        // A left edge exactly at the middle counts as the left half.
        if (l[0] > (screenWidth / 2)) {
            lArr[2] = 1;
        } else {

            lArr[2] = 0;
        }
        lArr[0] = margin;
        lArr[1] = yPopUp;
        return lArr;
    }

    /**
     * Requests the dislike reasons for one item with a body of the form {"from": {"unionId": ...,
     * "unionType": ...}}. The popup appears only after a non-null response, and a failure shows
     * nothing. Once the popup is shown, a view event is sent whose display_content joins the
     * reason button texts, each followed by a comma, as in A,B,.
     */
    public final void requestDislikePopup(IndexRecommendItemBean item, final View anchor, final int position) {
        HashMap<String, Object> parRams = new HashMap<String, Object>();
        parRams.put("unionId", item.unionId);
        parRams.put("unionType", item.unionType);
        String params;
        if (!parRams.isEmpty()) {
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("from", parRams);
            params = JsonUtils.toJson(requestMap);
        } else {
            params = "{}";
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this,
                homeService.gwHrFeedsDislikePopupWindow(body),
                new HttpResponse() {

                    @Override
                    public void onSuccess(Object obj) {
                        this.handleResponse((IndexSortBean) obj);
                    }

                    public void handleResponse(IndexSortBean data) {
                        if (null != data) {
                            showDislikePopup(item, data, anchor, position);
                            Map<String, Object> eventMap = new HashMap<String, Object>();
                            eventMap.put("itemId", item.contentId);
                            if (!TextUtils.isEmpty(item.contentType))
                                eventMap.put("contentType", item.contentType);
                            if (!TextUtils.isEmpty(item.viewType))
                                eventMap.put("viewType", item.viewType);
                            eventMap.put("tab", tabPosition);
                            eventMap.put("index", item.position);
                            eventMap.put("author_id", item.authorId);
                            if (null != data.reasons && !data.reasons.isEmpty()) {
                                StringBuilder sb = new StringBuilder();
                                for (IndexSortBean.ReasonsBean bean : data.reasons) {
                                    sb.append(bean.buttonText).append(",");
                                }
                                eventMap.put("display_content", sb.toString());
                            }
                            AnalyticsTracker.getInstance().onEvent("rec_home_ugc_dislike_view", eventMap);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }

}
