/*
 * Shows one multi-place travel post followed by a paged list of recommendations, all in one
 * two-column staggered RecyclerView. initView reads the fragment arguments and a cached
 * TravelerBean, finds the toolbar, header and comment views, adds a scroll listener, then calls
 * refreshTravelData. refreshTravelData puts the header view and the place cards into multiAdapter
 * and then starts loading, which runs interceptLoad to build paramMap and requestData to append a
 * title row and the recommendation items. Taps from most child views come back to clickView, which
 * picks the action by view id and reads its data from view tags set during binding. The scroll
 * listener fades the toolbar, starts or releases video in the photo pagers, and reports exposure
 * analytics once per item through flags kept on the beans.
 */
package com.telnetor.android.ui.travels.fragment;

import com.google.gson.reflect.TypeToken;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.InfoModel;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.qa.bean.CommentDetailBean;
import com.telnetor.android.util.KeyboardUtils;
import com.telnetor.android.ui.sale.bean.ItemPriceBean;
import com.telnetor.android.ui.solicit.bean.ImageSizeBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.travels.bean.TravelDetailTitleBean;
import com.telnetor.android.ui.travels.bean.TravelerBean;
import com.telnetor.android.ui.travels.bean.TravelerPlaceBean;
import com.telnetor.android.widget.BottomSpacePlayer;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.Logger;
import com.telnetor.android.widget.PlaybackController;
import com.telnetor.android.util.CacheUtils;

import com.telnetor.android.widget.TagLabelBinder;
import com.telnetor.android.util.ViewBinder;
import com.telnetor.android.util.WindowHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.NetworkUtils;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import com.telnetor.android.widget.VideoSource;

/**
 * The generic type is the recommendation bean, but multiAdapter holds place cards (type 1),
 * recommendation cards (type 2) and title rows (type 4) together, so every read from its data is
 * checked with instanceof before a cast.
 */
public class TravelDetailMoreFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {
    public TextView collectFullButton;
    public LinearLayout commentLayout;
    public RelativeLayout commentInputBar;
    public TextView sendCommentButton;
    public LinearLayout commentPanel;
    /**
     * Page opened after a comment posts successfully; only the place-comment button sets it, so
     * sendComment's success path depends on that tap happening first.
     */
    public String commentUrl;
    /**
     * replyId and replyType become refContentId and refContentType in sendComment; each is left
     * out of the request while it is still empty.
     */
    public String replyId;
    public String replyType;
    public ListDialog collectDialog;
    public TravelerPlaceBean collectPlace;
    public View titleLayout;
    public TravelerBean travelBean;
    /**
     * In edit mode the follow buttons are hidden, the delete button is shown and the scroll
     * listener never reveals floatBar.
     */
    public boolean isEdit;
    public String editUrl;
    public EditText commentEdit;
    public HttpResultDialog deleteDialog;
    public TelnetorMultiAdapter multiAdapter;
    /**
     * Width in pixels of one grid column, set in initAdapter; recommendation image heights and the
     * min, max and suggest heights are all scaled from it.
     */
    public int itemWidth;
    public Typeface typeface;
    public int iconWidth;
    public int iconHeight;
    /**
     * Author id of the loaded travel, filled in bindTravelHeader; analytics maps add it as
     * "authorid" only when it is non-empty.
     */
    public String authorId;
    public int screenWidth;
    /**
     * Id of the travel whose places sit at the top of the list; the exposure events for
     * recommendations and for some suggestion items use it as the main travel id.
     */
    public String mainTravelId;

    /**
     * Annotated service fields are not assigned anywhere in this class, so the code relies on them
     * being filled before any request method runs.
     */
    @APIService
    HomeService homeService;

    /**
     * Player most recently started from a pager page; onResume restarts or resumes it only while
     * isVideoPlaying is still true.
     */
    public BottomSpacePlayer currentPlayer;
    public RelativeLayout toolbarLayout;
    /**
     * A copy of travelBean.places built in refreshTravelData; requestData puts it back at the
     * front of the list on refresh, and trackVisibleItems subtracts its size to number
     * recommendations.
     */
    public ArrayList<TravelerPlaceBean> placeList;
    public String travelId;
    public String placeId;
    public String groupId;
    public ImageView moreButton;
    public ImageView shareButton;
    public ImageView editButton;
    public ImageView deleteButton;
    public View headerView;

    @APIService
    TravelsService travelsService;

    public RelativeLayout floatBar;

    @APIService
    UserService userService;

    public TextView topFollowButton;
    public TextView authorNameView;
    public TextView headerFollowButton;
    public CircleImageView authorAvatar;
    public TextView commentCountView;
    /**
     * A photo pager shows at most this many images; past that count one extra hint page is added,
     * and swiping from the last image onto that page opens the full gallery.
     */
    public int maxPreviewCount = 9;
    /**
     * The layout values below stay at zero until initAdapter computes them from the screen size.
     */
    public int suggestTopMargin = 0;
    public int minImageHeight = 0;
    public int maxImageHeight = 0;
    public int suggestHeight = 0;
    public int drawableWidth = 0;
    public int drawableHeight = 0;
    public boolean isVideoPlaying = false;
    /**
     * True once the header view is in the adapter; trackVisibleItems then skips adapter position 0
     * and shifts every later position down by one to reach its data index.
     */
    public boolean hasHeaderView = false;
    /**
     * Read from the arguments in initView; refreshTravelData uses it once to jump past the header
     * and then clears it.
     */
    public boolean scrollToComment = false;
    /**
     * Width limit and gap used in bindSuggestItem when fitting up to four tag labels on one row.
     */
    public int maxTagWidth = 0;
    public int tagSpacing = 0;
    /**
     * Registered in registerShareReceiver and removed in onDestroy; it handles a share-success
     * action and a price-refresh action.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // A share counts for this page only when the travel asks for a callback and the
            // broadcast's timestamp equals this fragment's timestamp, so a share started by
            // another screen is ignored.
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String stringExtra = intent.getStringExtra("channel");
                long longExtra = intent.getLongExtra("timestamp", 0L);
                if (TravelDetailMoreFragment.this.travelBean != null && TravelDetailMoreFragment.this.travelBean.shareModel != null && TravelDetailMoreFragment.this.travelBean.shareModel.needCallback && TravelDetailMoreFragment.this.timestamp == longExtra) {
                    TravelDetailMoreFragment.this.sendShareSuccess(stringExtra);
                }
            }
            // This action carries one SKU id; its fresh price is fetched and patched into the
            // matching suggestion item.
            if (TextUtils.equals(action, "com.telnetor.hot_Channel")) {
                TravelDetailMoreFragment.this.fetchItemPrice(intent.getStringExtra("unionSkuId"));
            }
        }
    };

    /**
     * Shares through the share model, then reports a share event for this travel.
     */
    private void onShareTravelClick(TravelerBean travelerBean, View view) {
        this.share(travelerBean.shareModel);
        js_report("cbk_rec_ugcmul_head_share");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The icon is wrapped in a drawable with fixed bounds of 13 by 17 dp, set in initAdapter, so
     * every downloaded icon is drawn at the same size.
     */
    private void loadSuggestIcon(TextView textView, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, this.drawableWidth, this.drawableHeight);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * toggleSuggestList decides from the current showMore value, so the flag must be flipped only
     * after that call; flipping it first would make the list do the opposite of what was tapped.
     */
    private void onSuggestToggleClick(TravelerPlaceBean travelerPlaceBean, TextView textView, LinearLayout linearLayout, BaseViewHolder baseViewHolder, CollapsibleTextView collapsibleTextView, View view) {
        toggleSuggestList(travelerPlaceBean, textView, linearLayout, baseViewHolder.getAdapterPosition(), collapsibleTextView);
        travelerPlaceBean.showMore = !travelerPlaceBean.showMore;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * With header views in the adapter, the first data item sits at an adapter position equal to
     * the header count; scrolling there with offset 0 puts the first place card at the top, right
     * under the header.
     */
    private void scrollToHeader() {
        int headerLayoutCount = this.multiAdapter.getHeaderLayoutCount();
        ((StaggeredGridLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(headerLayoutCount, 0);
    }

    /**
     * Both buttons close the dialog first; only the OK button then deletes the travel.
     */
    private void onDeleteDialogClick(View view) {
        int id = view.getId();
        if (id != R.id.http_result_cancel) {
            if (id == R.id.http_result_ok) {
                this.deleteDialog.dismiss();
                deleteTravel();
            }
        } else {
            this.deleteDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Every value goes into the arguments bundle, and initView reads them back from there.
     */
    public static TravelDetailMoreFragment newInstance(String travelId, String placeId, String type, boolean isEdit, String groupId, String editUrl, boolean scrollComment) {
        TravelDetailMoreFragment travelDetailFragment = new TravelDetailMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("travelId", travelId);
        bundle.putString("placeId", placeId);
        bundle.putString("type", type);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("groupId", groupId);
        bundle.putString("editUrl", editUrl);
        bundle.putBoolean("scrollComment", scrollComment);
        travelDetailFragment.setArguments(bundle);
        return travelDetailFragment;
    }

    /**
     * The image view and the placeholder layout share one slot, so showing the bitmap also hides
     * the placeholder.
     */
    public static void showBitmapView(ImageView imageView, LinearLayout linearLayout, Bitmap bitmap) {
        imageView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Opens the author page through a view intent carrying the author id.
     */
    private void openAuthorInfo(TravelerBean travelerBean, View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format("telnetor://authorInfo?authorId=%s", travelerBean.author.id))));
        js_report("cbk_rec_ugcmul_click_image_v");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A negative offset leaves the card's top above the list edge by that many pixels. With a 1080
     * px photo pager and a 300 px view the offset is -1380, so the list lands past the photos and
     * that view.
     */
    private void scrollToPlace(int position, TravelerPlaceBean travelerPlaceBean, View view) {
        ((StaggeredGridLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, -(travelerPlaceBean.pageImageHeight + view.getMeasuredHeight()));
    }

    /**
     * Updates the bean and the label at once, before the server answers; failures are ignored, so
     * local state stays toggled either way. Unliking at likeNum 1 gives 0, which shows the text
     * label in the default typeface instead of a number; likeNum never drops below 0.
     */
    public final void toggleItemLike(IndexRecommendItemBean indexRecommendItemBean, View view) {
        if (indexRecommendItemBean.isLike) {
            indexRecommendItemBean.isLike = false;
            if (--indexRecommendItemBean.likeNum <= 0) {
                indexRecommendItemBean.likeNum = 0;
            }
        } else {
            indexRecommendItemBean.isLike = true;
            indexRecommendItemBean.likeNum++;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (indexRecommendItemBean.likeNum == 0) {
                textView.setTypeface(null);
                textView.setText("赞");
            } else {
                textView.setTypeface(this.typeface);
                textView.setText("" + indexRecommendItemBean.likeNum);
            }
            view.setSelected(indexRecommendItemBean.isLike);
        }
        // Request type "0" means the item is now liked and "1" means it is not; the id and type of
        // the content are sent only when present.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(indexRecommendItemBean.contentId)) {
            map.put("contentId", indexRecommendItemBean.contentId);
        }
        if (!TextUtils.isEmpty(indexRecommendItemBean.contentType)) {
            map.put("contentType", indexRecommendItemBean.contentType);
        }
        map.put("type", indexRecommendItemBean.isLike ? "0" : "1");
        HttpUtil.request(this, this.userService.socialLike(map), new HttpResponse<JifenBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(JifenBean jifenBean) {
                // The server may award points; a toast appears only when a positive count comes
                // back.
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }
        });
    }

    /**
     * Unlike toggleItemLike this stops at once when there is no network, so the bean is left
     * unchanged. With a count of 0 the label is set to an empty string rather than "0".
     */
    public final void toggleLikePlace(TravelerPlaceBean travelerPlaceBean, View view) {
        if (!NetworkUtils.isNetworkAvailable(this.mContext)) {
            ToastUtils.show("无网络连接，请稍后再试");
            return;
        }
        if (travelerPlaceBean.isLike) {
            travelerPlaceBean.isLike = false;
            if (--travelerPlaceBean.likeNum <= 0) {
                travelerPlaceBean.likeNum = 0;
            }
        } else {
            travelerPlaceBean.isLike = true;
            travelerPlaceBean.likeNum++;
        }
        if (view instanceof TextView) {
            if (travelerPlaceBean.likeNum > 0) {
                ((TextView) view).setText("" + travelerPlaceBean.likeNum);
            } else {
                ((TextView) view).setText("");
            }
        }
        view.setSelected(travelerPlaceBean.isLike);
        HashMap<String, String> map = new HashMap<>();
        map.put("placeId", travelerPlaceBean.id);
        map.put("type", travelerPlaceBean.isLike ? "0" : "1");
        HttpUtil.request(this, this.userService.userLikePlace(map), new HttpResponse<JifenBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(JifenBean jifenBean) {
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }
        });
    }

    /**
     * RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts sent from this app's own process.
     */
    public final void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weixin.share.success.action");
        intentFilter.addAction("com.telnetor.hot_Channel");
        this.mContext.registerReceiver(this.shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Fills the header and the toolbar from the travel. The title, statistics, comment and cover
     * image are set only when the travel has more than one place; the author avatar, name, follow
     * state and badges are set for every travel.
     */
    public final void bindTravelHeader(final TravelerBean travelerBean) {
        this.collectFullButton.setText("采集全文");
        this.collectFullButton.setSelected(travelerBean.isCollected);
        this.commentCountView.setText("评论·" + travelerBean.commentNum);
        // Stays in whatever visibility the layout gives it when the travel has one place, because
        // only the multi-place branch touches it.
        View titleView = ViewUtils.findView(this.headerView, R.id.multi_title_layout);
        if (travelerBean.places.size() > 1) {
            ImageView gooderImg = (ImageView) ViewUtils.findView(this.headerView, R.id.goodder_icon);
            if (travelerBean.isEssential) {
                gooderImg.setVisibility(View.VISIBLE);
            } else {
                gooderImg.setVisibility(View.GONE);
            }
            titleView.setVisibility(View.VISIBLE);
            ((TextView) ViewUtils.findView(this.headerView, R.id.multi_travel_title)).setText(travelerBean.travelTitle);
            ViewUtils.setText((TextView) ViewUtils.findView(this.headerView, R.id.multi_travel_place), travelerBean.statisticsText);
            TextView textView = (TextView) ViewUtils.findView(this.headerView, R.id.multi_header_comment);
            if (TextUtils.isEmpty(travelerBean.comment)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(travelerBean.comment);
            }
            final ImageView bitmapLayout = (ImageView) ViewUtils.findView(this.headerView, R.id.multi_header_image_bitmap);
            if (!TextUtils.isEmpty(travelerBean.imageUrl)) {
                final LinearLayout imageLayout = (LinearLayout) ViewUtils.findView(this.headerView, R.id.multi_header_image_layout);
                imageLayout.setVisibility(View.VISIBLE);
                bitmapLayout.setVisibility(View.GONE);
                // The cover is two thirds of the screen width: on a 1080 px screen both the
                // placeholder layout and the image view become 720 px tall.
                int j = (int) (GlideLoadListener.getInstance().getScreenWidth() * 0.6666667f);
                imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, j));
                bitmapLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, j));
                // The placeholder layout shows until the 640-size bitmap arrives; the callback
                // then swaps it for the image view.
                ImageLoader.loadBitmap(this.mContext, ImageUrlUtils.resize(travelerBean.imageUrl, ImageUrlUtils.ImageSize.S640), bitmap -> showBitmapView(bitmapLayout, imageLayout, bitmap));
            }
            ((TextView) ViewUtils.findView(this.headerView, R.id.multi_show_map)).setOnClickListener(this);
        }
        final CircleImageView circleImageView = (CircleImageView) ViewUtils.findView(this.headerView, R.id.multi_header_user_icon);
        circleImageView.setVisibility(View.VISIBLE);
        this.headerFollowButton = (TextView) ViewUtils.findView(this.headerView, R.id.multi_header_follow);
        // Without an author, the follow buttons keep their earlier text and selection, and
        // authorId keeps any earlier value.
        if (travelerBean.author != null) {
            this.authorId = travelerBean.author.id;
            js_report("rec_ugc_page_multiple_page_pv");
            if (!TextUtils.isEmpty(travelerBean.author.logo)) {
                ImageLoader.loadWithPlaceholder(this.mContext, travelerBean.author.logo, circleImageView, R.drawable.default_avatar);
                ImageLoader.loadWithPlaceholder(this.mContext, travelerBean.author.logo, this.authorAvatar, R.drawable.default_avatar);
                // The toolbar avatar goes through clickView (navigate_user_icon case), while the
                // header avatar opens the author page through its own lambda.
                this.authorAvatar.setOnClickListener(this);
                circleImageView.setOnClickListener(view -> openAuthorInfo(travelerBean, view));
            }
            if (travelerBean.author.isFollow) {
                this.headerFollowButton.setText("已关注");
                this.topFollowButton.setText("已关注");
            } else {
                this.headerFollowButton.setText("关注");
                this.topFollowButton.setText("关注");
            }
            // honorLevel 1 turns on the avatar's verified mark; any other value turns it off.
            if (travelerBean.author.honorLevel == 1) {
                circleImageView.setVTag(true, 5);
            } else {
                circleImageView.setVTag(false, 5);
            }
            this.headerFollowButton.setSelected(travelerBean.author.isFollow);
            this.topFollowButton.setSelected(travelerBean.author.isFollow);
        }
        if (this.isEdit) {
            this.headerFollowButton.setVisibility(View.GONE);
            this.topFollowButton.setVisibility(View.GONE);
        } else {
            this.headerFollowButton.setVisibility(View.VISIBLE);
            this.topFollowButton.setVisibility(View.VISIBLE);
        }
        // Both follow buttons carry the travel as their tag; clickView reads it back and passes it
        // to toggleFollow.
        this.headerFollowButton.setTag(travelerBean);
        this.headerFollowButton.setOnClickListener(this);
        this.topFollowButton.setTag(travelerBean);
        this.topFollowButton.setOnClickListener(this);
        TextView authorName = (TextView) ViewUtils.findView(this.headerView, R.id.multi_header_author);
        LinearLayout badgeLayout = (LinearLayout) ViewUtils.findView(this.headerView, R.id.badge_container_layout);
        RelativeLayout badgeDetailLayout = (RelativeLayout) ViewUtils.findView(this.headerView, R.id.multi_honor_detail);
        if (travelerBean.author != null) {
            authorName.setText(travelerBean.author.name);
            this.authorNameView.setText(travelerBean.author.name);
        }
        // The badge row hides when there is no author or no badges.
        if (travelerBean.author == null || travelerBean.author.badgeEntities == null || travelerBean.author.badgeEntities.size() <= 0) {
            badgeLayout.setVisibility(View.GONE);
        } else {
            // Badges may fill the screen width minus 130 dp; on a 1080 px screen at 3x density
            // that is 1080 - 390 = 690 px.
            int maxWidth = ViewUtils.getScreenWidth(this.mContext) - ViewUtils.dpToPx(this.mContext, 130.0f);
            badgeLayout.setVisibility(View.VISIBLE);
            badgeLayout.removeAllViews();
            badgeDetailLayout.setOnClickListener(this);
            badgeDetailLayout.setTag(travelerBean.author.id);
            int size = travelerBean.author.badgeEntities.size();
            // No more than nine badges are inflated, however many the author has.
            if (size > 9) {
                size = 9;
            }
            int width = 0;
            for (int i = 0; i < size; i++) {
                View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.home_index_badge_item, null);
                badgeLayout.setOrientation(LinearLayout.HORIZONTAL);
                badgeLayout.addView(inflate);
                ImageView attentionBadge = (ImageView) ViewUtils.findView(inflate, R.id.badge_image);
                if (!(travelerBean.author.badgeEntities.get(i) == null || TextUtils.isEmpty(travelerBean.author.badgeEntities.get(i).badgeUrl))) {
                    ImageLoader.load(this.mContext, travelerBean.author.badgeEntities.get(i).badgeUrl, attentionBadge);
                }
                // Measuring with unspecified size gives each badge its natural width, so the
                // running total can be checked against maxWidth before the next one is added.
                inflate.measure(0, 0);
                width += inflate.getMeasuredWidth();
                if (width > maxWidth) {
                    break;
                }
            }
        }
    }

    /**
     * Binds one recommendation card. The image height is computed once and cached in the bean,
     * with 0 meaning not yet computed, so rebinding a recycled holder keeps the same height.
     */
    public final void bindRecommendItem(BaseViewHolder baseViewHolder, IndexRecommendItemBean indexRecommendItemBean) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.item_image);
        if (indexRecommendItemBean.height == 0) {
            int imageWidth = indexRecommendItemBean.imageWidth;
            if (imageWidth != 0) {
                try {
                    // Height is the column width times the image's aspect ratio: itemWidth 498 and
                    // an 800x1200 image give 747, which lies inside the 369 to 882 range and is
                    // kept.
                    indexRecommendItemBean.height = (int) (this.itemWidth * ((float) indexRecommendItemBean.imageHeight / imageWidth));
                } catch (Exception ignored) {
                }
                // Heights are clamped to the range set in initAdapter: an 800x2000 image would
                // give 1245 and is cut to 882, and a very wide image rises to 369.
                int height = indexRecommendItemBean.height;
                if (height > this.maxImageHeight) {
                    indexRecommendItemBean.height = this.maxImageHeight;
                } else if (height <= this.minImageHeight) {
                    indexRecommendItemBean.height = this.minImageHeight;
                }
            }
        }
        // Suggestion items ignore the image ratio and always use the fixed suggestHeight.
        if (TextUtils.equals("suggest_item", indexRecommendItemBean.viewType)) {
            indexRecommendItemBean.height = this.suggestHeight;
        }
        // When no height is known (image width 0 and not a suggestion item), the image view is
        // neither resized nor loaded.
        if (indexRecommendItemBean.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = indexRecommendItemBean.height;
            imageView.setLayoutParams(layoutParams);
            ImageLoader.loadWithSize(this.mContext, indexRecommendItemBean.imageUrl, imageView, this.itemWidth, indexRecommendItemBean.height, indexRecommendItemBean.baseColor);
        }
        ImageView referIcon = (ImageView) baseViewHolder.getView(R.id.recommend_refer_icon);
        if (!TextUtils.isEmpty(indexRecommendItemBean.referItemIcon)) {
            referIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(this.mContext, indexRecommendItemBean.referItemIcon, referIcon);
        } else {
            referIcon.setVisibility(View.GONE);
        }
        ImageView videoIcon = (ImageView) baseViewHolder.getView(R.id.recommend_video_icon);
        if (indexRecommendItemBean.mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        TextView titleView = (TextView) baseViewHolder.getView(R.id.item_title);
        // The title falls back to the comment text, and the view hides when both are empty.
        if (!TextUtils.isEmpty(indexRecommendItemBean.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(indexRecommendItemBean.title);
        } else if (!TextUtils.isEmpty(indexRecommendItemBean.comment)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(indexRecommendItemBean.comment);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView distanceView = (TextView) baseViewHolder.getView(R.id.recommend_distance);
        // Distance is preferred over location; the small pin icon is attached in both cases.
        if (!TextUtils.isEmpty(indexRecommendItemBean.distance)) {
            distanceView.setVisibility(View.VISIBLE);
            ViewUtils.setText(distanceView, indexRecommendItemBean.distance);
        } else if (!TextUtils.isEmpty(indexRecommendItemBean.location)) {
            distanceView.setVisibility(View.VISIBLE);
            ViewUtils.setText(distanceView, indexRecommendItemBean.location);
        } else {
            distanceView.setVisibility(View.GONE);
        }
        // The pin is scaled to iconWidth by iconHeight, 20 by 24 px at 3x density.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_location_small);
        drawable.setBounds(0, 0, this.iconWidth, this.iconHeight);
        distanceView.setCompoundDrawables(drawable, null, null, null);
        distanceView.setCompoundDrawablePadding(ViewUtils.dpToPx(this.mContext, 3.0f));
        // The author avatar, name and like label appear only for items that have an author name.
        if (!TextUtils.isEmpty(indexRecommendItemBean.authorName)) {
            CircleImageView authorIcon = (CircleImageView) baseViewHolder.getView(R.id.recommend_icon1);
            if (indexRecommendItemBean.honorLevel == 1) {
                authorIcon.setVTag(true, 7);
            } else {
                authorIcon.setVTag(false, 7);
            }
            ImageLoader.load(this.mContext, indexRecommendItemBean.authorIcon, authorIcon);
            TextView likeView = (TextView) baseViewHolder.getView(R.id.recommend_like_text);
            baseViewHolder.setText(R.id.recommend_author_name, indexRecommendItemBean.authorName);
            // A like count of 0 shows a text label in the default typeface; any other count is
            // drawn as a number in the custom typeface.
            if (indexRecommendItemBean.likeNum == 0) {
                likeView.setTypeface(null);
                likeView.setText("赞");
            } else {
                likeView.setTypeface(this.typeface);
                likeView.setText("" + indexRecommendItemBean.likeNum);
            }
            if (indexRecommendItemBean.isLike) {
                likeView.setSelected(true);
            } else {
                likeView.setSelected(false);
            }
            // The like label carries its bean as a tag; clickView's recommend_like_text case reads
            // it back and passes it to toggleItemLike.
            likeView.setOnClickListener(this);
            likeView.setTag(indexRecommendItemBean);
            authorIcon.setVisibility(View.VISIBLE);
            likeView.setVisibility(View.VISIBLE);
            baseViewHolder.setGone(R.id.recommend_author_name, true);
        } else {
            baseViewHolder.setGone(R.id.recommend_icon1, false);
            baseViewHolder.setGone(R.id.recommend_author_name, false);
            baseViewHolder.setGone(R.id.recommend_like_text, false);
        }
        View userLayout = (RelativeLayout) baseViewHolder.getView(R.id.recommend_user_layout);
        View priceLayout = (LinearLayout) baseViewHolder.getView(R.id.recommend_price_layout);
        TextView locationView = (TextView) baseViewHolder.getView(R.id.recommend_location);
        View infoLayout = (LinearLayout) baseViewHolder.getView(R.id.recommend_info_layout);
        TextView travelLocationView = (TextView) baseViewHolder.getView(R.id.recommend_travel_location);
        travelLocationView.setVisibility(View.GONE);
        // Suggestion items show the price block and location in place of the author row and pull
        // the info block up by the negative suggestTopMargin.
        if (TextUtils.equals("suggest_item", indexRecommendItemBean.viewType)) {
            baseViewHolder.setGone(R.id.recommend_distance, false);
            ((RelativeLayout.LayoutParams) infoLayout.getLayoutParams()).topMargin = this.suggestTopMargin;
            priceLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(indexRecommendItemBean.location)) {
                locationView.setVisibility(View.VISIBLE);
                ViewUtils.setText(locationView, indexRecommendItemBean.location);
            } else {
                locationView.setVisibility(View.GONE);
            }
            TextView priceView = (TextView) baseViewHolder.getView(R.id.recommend_price);
            if (!TextUtils.isEmpty(indexRecommendItemBean.price)) {
                priceView.setVisibility(View.VISIBLE);
                ViewUtils.setText(priceView, indexRecommendItemBean.price);
            } else {
                priceView.setVisibility(View.GONE);
            }
            TextView discountView = (TextView) baseViewHolder.getView(R.id.recommend_discount);
            // Each price field hides on its own when empty, so a card can show a price without a
            // discount or market price.
            if (!TextUtils.isEmpty(indexRecommendItemBean.discount)) {
                discountView.setText(indexRecommendItemBean.discount);
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
            }
            TextView marketPriceView = (TextView) baseViewHolder.getView(R.id.recommend_market_price);
            if (!TextUtils.isEmpty(indexRecommendItemBean.marketPrice)) {
                ViewUtils.setText(marketPriceView, indexRecommendItemBean.marketPrice);
                marketPriceView.setVisibility(View.VISIBLE);
            } else {
                marketPriceView.setVisibility(View.GONE);
            }
        } else {
            priceLayout.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            // Travel cards keep the author row but also use the negative top margin and show their
            // location; every other type resets the margin to 0, because recycled holders still
            // carry the previous item's margin.
            if (TextUtils.equals("travel", indexRecommendItemBean.viewType)) {
                ((RelativeLayout.LayoutParams) infoLayout.getLayoutParams()).topMargin = this.suggestTopMargin;
                if (!TextUtils.isEmpty(indexRecommendItemBean.location)) {
                    ViewUtils.setText(travelLocationView, indexRecommendItemBean.location);
                    travelLocationView.setVisibility(View.VISIBLE);
                } else {
                    travelLocationView.setVisibility(View.GONE);
                }
                baseViewHolder.setGone(R.id.recommend_distance, false);
            } else {
                ((RelativeLayout.LayoutParams) infoLayout.getLayoutParams()).topMargin = 0;
            }
        }
        // The URL goes in the plain tag and the content id under tag_position; clickView reads
        // both back when the card is tapped.
        baseViewHolder.itemView.setOnClickListener(this);
        baseViewHolder.itemView.setTag(indexRecommendItemBean.url);
        baseViewHolder.itemView.setTag(R.id.tag_position, indexRecommendItemBean.contentId);
    }

    /**
     * showMore true means the list is open now, so this call closes it. Items at index 3 and up
     * live in the extra layout, because the first three always have fixed views in the card.
     */
    public final void toggleSuggestList(TravelerPlaceBean travelerPlaceBean, TextView textView, LinearLayout linearLayout, int position, View view) {
        if (travelerPlaceBean.showMore) {
            textView.setText("查看全部热卖");
            Drawable drawable = this.getResources().getDrawable(R.drawable.im_shop_down_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            linearLayout.removeAllViews();
            // The position is -1 when the holder is no longer bound; the scroll waits 200 ms so
            // the card has its new, shorter height before scrolling back to it.
            if (position != -1) {
                this.recyclerView.postDelayed(() -> scrollToPlace(position, travelerPlaceBean, view), 200L);
            }
            return;
        }
        textView.setText("收起");
        Drawable drawable = this.getResources().getDrawable(R.drawable.im_icon_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        linearLayout.removeAllViews();
        // The extra rows are rebuilt from scratch each time the list opens; with 5 items, indexes
        // 3 and 4 get a view each.
        for (int i = 3; i < travelerPlaceBean.suggestItems.size(); i++) {
            CbkGoodView cbkGoodView = (CbkGoodView) this.inflater.inflate(R.layout.view_vertical_item, linearLayout, false);
            bindSuggestItem(travelerPlaceBean.id, travelerPlaceBean.suggestItems.get(i), cbkGoodView);
            linearLayout.addView(cbkGoodView);
        }
        // Only opening the list is reported; closing returns before this point.
        HashMap map = new HashMap();
        map.put("travelId", this.travelId);
        map.put("placeId", travelerPlaceBean.id);
        if (!TextUtils.isEmpty(this.authorId)) {
            map.put("authorid", this.authorId);
        }
        AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_gds_explain", map);
    }

    /**
     * Share, delete and edit buttons each show only when they can act: a share URL exists, edit
     * mode is on, or an edit URL was given.
     */
    public final void bindShareButtons(final TravelerBean travelerBean) {
        if (travelerBean.shareModel != null && !TextUtils.isEmpty(travelerBean.shareModel.url)) {
            this.shareButton.setVisibility(View.VISIBLE);
            this.shareButton.setOnClickListener(view -> onShareTravelClick(travelerBean, view));
        } else {
            this.shareButton.setVisibility(View.GONE);
        }
        if (this.isEdit) {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.deleteButton.setOnClickListener(view -> onDeleteClick(view));
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.editUrl)) {
            this.editButton.setVisibility(View.VISIBLE);
            this.editButton.setOnClickListener(view -> onEditClick(view));
        } else {
            this.editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one place card. Each section (shop, suggestion items, text, photos) is shown or hidden
     * on every bind, because holders are reused between places that have different content.
     */
    public final void bindPlaceItem(BaseViewHolder baseViewHolder, final TravelerPlaceBean travelerPlaceBean) {
        ((StaggeredGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams()).setFullSpan(true);
        TextView likeView = (TextView) baseViewHolder.getView(R.id.multi_place_text_like);
        TextView collectView = (TextView) baseViewHolder.getView(R.id.multi_place_text_collection);
        collectView.setTypeface(this.typeface);
        collectView.setSelected(travelerPlaceBean.isCollected);
        CollapsibleTextView collapsibleTextView = (CollapsibleTextView) baseViewHolder.getView(R.id.multi_place_text_info);
        TextView commentView = (TextView) baseViewHolder.getView(R.id.multi_place_text_comment);
        if (travelerPlaceBean.commentNum > 0) {
            commentView.setText("" + travelerPlaceBean.commentNum);
        } else {
            commentView.setText("");
        }
        commentView.setTypeface(this.typeface);
        commentView.setTag(travelerPlaceBean);
        commentView.setOnClickListener(this);
        View view = baseViewHolder.getView(R.id.multi_place_shop_layout);
        // The shop block needs a reference shop with a non-empty id; otherwise it is hidden.
        if (travelerPlaceBean.referShop == null || TextUtils.isEmpty(travelerPlaceBean.referShop.id)) {
            view.setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.multi_place_shop_bitmap);
            TextView shopNameView = (TextView) baseViewHolder.getView(R.id.multi_place_shop_name);
            TextView shopDistanceView = (TextView) baseViewHolder.getView(R.id.multi_place_shop_distance);
            TextView shopContentView = (TextView) baseViewHolder.getView(R.id.multi_place_shop_content);
            CircleImageView circleImageView = (CircleImageView) baseViewHolder.getView(R.id.recommend_icon1);
            CircleImageView circleImageView2 = (CircleImageView) baseViewHolder.getView(R.id.recommend_icon2);
            CircleImageView circleImageView3 = (CircleImageView) baseViewHolder.getView(R.id.recommend_icon3);
            View relativeLayout = (RelativeLayout) baseViewHolder.getView(R.id.shop_info_layout);
            View constraintLayout = (ConstraintLayout) baseViewHolder.getView(R.id.layout_activity);
            TextView activityTitleView = (TextView) baseViewHolder.getView(R.id.tv_activity_title);
            TextView activityCategoryView = (TextView) baseViewHolder.getView(R.id.tv_activity_category);
            TextView activityAddressView = (TextView) baseViewHolder.getView(R.id.tv_activity_address);
            imageView.setVisibility(View.VISIBLE);
            // The shop image is used unless it is empty or points at a "404.jpg" file; then the
            // place's first image is used, and if there is none the image view hides.
            if (!TextUtils.isEmpty(travelerPlaceBean.referShop.imageUrl) && !travelerPlaceBean.referShop.imageUrl.contains("404.jpg")) {
                ImageLoader.loadRounded(this.mContext, travelerPlaceBean.referShop.imageUrl, imageView, 8);
            } else {
                if (travelerPlaceBean.images != null && travelerPlaceBean.images.size() > 0) {
                    ImageLoader.loadRounded(this.mContext, travelerPlaceBean.images.get(0), imageView, 8);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            view.setVisibility(View.VISIBLE);
            // Shops of type "activity" use the activity layout with title, city plus address and
            // category; every other type uses the shop layout.
            if (TextUtils.equals("activity", travelerPlaceBean.referShop.type)) {
                relativeLayout.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.VISIBLE);
                activityTitleView.setText(travelerPlaceBean.referShop.title);
                activityAddressView.setText(travelerPlaceBean.referShop.cityName + travelerPlaceBean.referShop.address);
                activityCategoryView.setText("" + travelerPlaceBean.referShop.actCategoryStr);
            } else {
                constraintLayout.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(travelerPlaceBean.referShop.title)) {
                    shopNameView.setVisibility(View.VISIBLE);
                    shopNameView.setText(travelerPlaceBean.referShop.title);
                } else {
                    shopNameView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(travelerPlaceBean.referShop.distance)) {
                    shopDistanceView.setVisibility(View.VISIBLE);
                    ViewUtils.setText(shopDistanceView, travelerPlaceBean.referShop.distance);
                } else {
                    shopDistanceView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(travelerPlaceBean.referShop.content)) {
                    shopContentView.setVisibility(View.VISIBLE);
                    ViewUtils.setText(shopContentView, travelerPlaceBean.referShop.content);
                } else {
                    shopContentView.setVisibility(View.GONE);
                }
                // Up to three referrer avatars are shown, one per logo in order; any slot without
                // a logo hides.
                if (travelerPlaceBean.referShop.refererLogos != null && !travelerPlaceBean.referShop.refererLogos.isEmpty()) {
                    List<String> list = travelerPlaceBean.referShop.refererLogos;
                    if (list.size() > 0) {
                        circleImageView.setVisibility(View.VISIBLE);
                        ImageLoader.load(this.mContext, list.get(0), circleImageView);
                    } else {
                        circleImageView.setVisibility(View.GONE);
                    }
                    if (list.size() > 1) {
                        circleImageView2.setVisibility(View.VISIBLE);
                        ImageLoader.load(this.mContext, list.get(1), circleImageView2);
                    } else {
                        circleImageView2.setVisibility(View.GONE);
                    }
                    if (list.size() > 2) {
                        circleImageView3.setVisibility(View.VISIBLE);
                        ImageLoader.load(this.mContext, list.get(2), circleImageView3);
                    } else {
                        circleImageView3.setVisibility(View.GONE);
                    }
                } else {
                    circleImageView.setVisibility(View.GONE);
                    circleImageView2.setVisibility(View.GONE);
                    circleImageView3.setVisibility(View.GONE);
                }
            }
        }
        // The block's tag is the place, which clickView uses to build the shop page link and the
        // click event.
        view.setOnClickListener(this);
        view.setTag(travelerPlaceBean);
        final TextView suggestLabelView = (TextView) baseViewHolder.getView(R.id.multi_place_good_text_label);
        CbkGoodView cbkGoodView = (CbkGoodView) baseViewHolder.getView(R.id.multi_place_good1);
        CbkGoodView cbkGoodView2 = (CbkGoodView) baseViewHolder.getView(R.id.multi_place_good2);
        CbkGoodView cbkGoodView3 = (CbkGoodView) baseViewHolder.getView(R.id.multi_place_good3);
        final LinearLayout linearLayout = (LinearLayout) baseViewHolder.getView(R.id.multi_place_good_more_layout);
        final TextView showMoreView = (TextView) baseViewHolder.getView(R.id.multi_place_good_show_more);
        final View viewDotLine = baseViewHolder.getView(R.id.multi_place_good_dot_line);
        final View goodLayout = (LinearLayout) baseViewHolder.getView(R.id.multi_place_good_layout);
        List<SuggestItemsEntity> suggestItems = travelerPlaceBean.suggestItems;
        // With no suggestion items every part of the suggestion section hides, including the extra
        // list and its toggle.
        if (suggestItems == null || suggestItems.size() == 0) {
            goodLayout.setVisibility(View.GONE);
            suggestLabelView.setVisibility(View.GONE);
            cbkGoodView.setVisibility(View.GONE);
            cbkGoodView2.setVisibility(View.GONE);
            cbkGoodView3.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            showMoreView.setVisibility(View.GONE);
            viewDotLine.setVisibility(View.GONE);
        } else {
            goodLayout.setVisibility(View.VISIBLE);
            suggestLabelView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(travelerPlaceBean.suggestIcon)) {
                // The label icon loads asynchronously; without an icon URL the compound drawable
                // is cleared so a recycled view loses its old icon.
                ImageLoader.loadBitmap(this.mContext, travelerPlaceBean.suggestIcon, bitmap -> loadSuggestIcon(suggestLabelView, bitmap));
            } else {
                suggestLabelView.setCompoundDrawables(null, null, null, null);
            }
            suggestLabelView.setText("有" + travelerPlaceBean.suggestItems.size() + "个活动正在热卖");
            // The first three items go into fixed views: 2 items fill two and hide the third, 7
            // items fill all three and leave four for the extra list.
            int fixedCount = travelerPlaceBean.suggestItems.size() > 3 ? 3 : travelerPlaceBean.suggestItems.size();
            if (fixedCount > 0) {
                cbkGoodView.setVisibility(View.VISIBLE);
                bindSuggestItem(travelerPlaceBean.id, travelerPlaceBean.suggestItems.get(0), cbkGoodView);
            } else {
                cbkGoodView.setVisibility(View.GONE);
            }
            if (fixedCount > 1) {
                cbkGoodView2.setVisibility(View.VISIBLE);
                bindSuggestItem(travelerPlaceBean.id, travelerPlaceBean.suggestItems.get(1), cbkGoodView2);
            } else {
                cbkGoodView2.setVisibility(View.GONE);
            }
            if (fixedCount > 2) {
                cbkGoodView3.setVisibility(View.VISIBLE);
                bindSuggestItem(travelerPlaceBean.id, travelerPlaceBean.suggestItems.get(2), cbkGoodView3);
            } else {
                cbkGoodView3.setVisibility(View.GONE);
            }
            // The toggle, divider and extra list appear only with more than three items.
            if (travelerPlaceBean.suggestItems.size() > 3) {
                showMoreView.setVisibility(View.VISIBLE);
                viewDotLine.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                // The open state lives on the bean, so a rebound holder rebuilds the extra rows to
                // match it.
                if (travelerPlaceBean.showMore) {
                    showMoreView.setText("收起");
                    Drawable drawable = this.getResources().getDrawable(R.drawable.im_icon_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    showMoreView.setCompoundDrawables(null, null, drawable, null);
                    linearLayout.removeAllViews();
                    for (int i = 3; i < travelerPlaceBean.suggestItems.size(); i++) {
                        CbkGoodView cbkGoodView4 = (CbkGoodView) this.inflater.inflate(R.layout.view_vertical_item, linearLayout, false);
                        bindSuggestItem(travelerPlaceBean.id, travelerPlaceBean.suggestItems.get(i), cbkGoodView4);
                        linearLayout.addView(cbkGoodView4);
                    }
                } else {
                    showMoreView.setText("查看全部热卖");
                    Drawable drawable = this.getResources().getDrawable(R.drawable.im_shop_down_more);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    showMoreView.setCompoundDrawables(null, null, drawable, null);
                    linearLayout.removeAllViews();
                }
                // The listener captures this holder, so it reads the current adapter position at
                // tap time.
                showMoreView.setOnClickListener(v -> onSuggestToggleClick(travelerPlaceBean, showMoreView, linearLayout, baseViewHolder, collapsibleTextView, v));
            } else {
                showMoreView.setVisibility(View.GONE);
                viewDotLine.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }
        }
        likeView.setText("" + travelerPlaceBean.likeNum);
        likeView.setSelected(travelerPlaceBean.isLike);
        likeView.setTag(travelerPlaceBean);
        likeView.setOnClickListener(this);
        collectView.setText("" + travelerPlaceBean.collectedNum);
        likeView.setTypeface(this.typeface);
        collectView.setTag(travelerPlaceBean);
        collectView.setOnClickListener(this);
        // With a comment, the text view shows it through the place's InfoModel and opens according
        // to isExpandedShow; both are kept on the bean so the state outlasts recycling.
        if (!TextUtils.isEmpty(travelerPlaceBean.comment)) {
            collapsibleTextView.setOnClickListener(this);
            collapsibleTextView.setTag(travelerPlaceBean);
            collapsibleTextView.setIsOnlyShow(true);
            if (travelerPlaceBean.infoModel == null) {
                travelerPlaceBean.infoModel = new InfoModel();
            }
            collapsibleTextView.setInfoModel(travelerPlaceBean.infoModel);
            collapsibleTextView.setFullString(travelerPlaceBean.comment);
            collapsibleTextView.setExpanded(travelerPlaceBean.isExpandedShow);
            collapsibleTextView.setVisibility(View.VISIBLE);
        } else {
            collapsibleTextView.setVisibility(View.GONE);
        }
        View photoLayout = (RelativeLayout) baseViewHolder.getView(R.id.multi_place_photo_layout);
        final TextView photoCountView = (TextView) baseViewHolder.getView(R.id.items_count);
        final ViewPagerFixed viewPager = (ViewPagerFixed) baseViewHolder.getView(R.id.item_photo);
        // A place with any imageInfos list, even an empty one, shows the photo section; a null
        // list hides it.
        if (travelerPlaceBean.imageInfos != null) {
            photoLayout.setVisibility(View.VISIBLE);
            // ArrayList.clone makes a shallow copy, so the pager gets its own list while sharing
            // the ImageSizeBean objects with the place.
            final ArrayList<ImageSizeBean> arrayList = (ArrayList) travelerPlaceBean.imageInfos.clone();
            int n = ViewUtils.getScreenWidth(this.mContext);
            // The URL list for the full gallery is built once from imageInfos and cached on the
            // bean.
            if (travelerPlaceBean.pageImages == null || travelerPlaceBean.pageImages.size() == 0) {
                travelerPlaceBean.pageImages = new ArrayList<>();
                for (int i = 0; i < travelerPlaceBean.imageInfos.size(); i++) {
                    travelerPlaceBean.pageImages.add(travelerPlaceBean.imageInfos.get(i).url);
                }
            }
            // A place with a video uses the three-argument constructor, which stores the video URL
            // so page 0 becomes a player; the screen width is passed as the third argument.
            final PhotoPagerAdapter photoPagerAdapter = !TextUtils.isEmpty(travelerPlaceBean.videoUrl) ? new PhotoPagerAdapter(travelerPlaceBean, arrayList, n) : new PhotoPagerAdapter(travelerPlaceBean, arrayList);
            viewPager.setAdapter(photoPagerAdapter);
            // The pager may be recycled from another place, so its old listeners are removed
            // before this place's listener is added.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Per-pager state: the selected page, whether releasing the drag should open the
                // gallery, and whether the drag began before the last preview page.
                public int selectedPosition = 0;
                public boolean openAllOnRelease = false;
                public boolean beforeLastPreview = true;

                // Plays the video on the pager's current page when that page is a FrameLayout
                // holding a player, and records that player as currentPlayer.
                private void startPrimaryVideo(PhotoPagerAdapter adapter) {
                    View primaryItem = adapter.getPrimaryItem();
                    if (primaryItem != null && (primaryItem instanceof FrameLayout)) {
                        TravelDetailMoreFragment.this.currentPlayer = (BottomSpacePlayer) ViewUtils.findView(primaryItem, R.id.bottom_space_player);
                        if (TravelDetailMoreFragment.this.currentPlayer != null) {
                            Jzvd.setVideoImageDisplayType(2);
                            TravelDetailMoreFragment.this.currentPlayer.startVideo();
                        }
                    }
                }

                // With maxPreviewCount 9, positions 0 to 7 are ordinary previews. From position 8,
                // dragging more than 0.2 of a page toward the hint page arms the gallery: 0.35
                // arms it, 0.1 disarms it.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (position < TravelDetailMoreFragment.this.maxPreviewCount - 1) {
                        this.beforeLastPreview = true;
                    } else {
                        if (positionOffset > 0.2f) {
                            this.openAllOnRelease = true;
                        } else if (positionOffset <= 0.2d && positionOffset > 0.0f) {
                            this.openAllOnRelease = false;
                        }
                        this.beforeLastPreview = false;
                    }
                }

                // The counter shows the page number out of the whole list, so with 12 images page
                // index 2 reads "3/12" even though only nine previews exist.
                @Override
                public void onPageSelected(int i) {
                    this.selectedPosition = i;
                    photoCountView.setText(i + 1 + "/" + arrayList.size());
                    // On a video place, leaving page 0 stops all video and coming back restarts
                    // it.
                    if (!TextUtils.isEmpty(travelerPlaceBean.videoUrl)) {
                        if (i != 0) {
                            TravelDetailMoreFragment.this.isVideoPlaying = false;
                            PlaybackController.releaseAllVideos();
                        } else {
                            TravelDetailMoreFragment.this.isVideoPlaying = true;
                            // The 500 ms delay leaves time for the pager to report the new primary
                            // page before the player is looked up.
                            new Handler().postDelayed(() -> startPrimaryVideo(photoPagerAdapter), 500L);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Swiping past the last preview page opens the full image list
                    if (this.selectedPosition == TravelDetailMoreFragment.this.maxPreviewCount - 1 && !this.beforeLastPreview && i == 2) {
                        if (this.openAllOnRelease) {
                            Intent intent = new Intent();
                            if (!TextUtils.isEmpty(travelerPlaceBean.videoUrl)) {
                                intent.putExtra("videoUrl", travelerPlaceBean.videoUrl);
                            }
                            intent.putStringArrayListExtra("urls", travelerPlaceBean.pageImages);
                            // Position 9 is passed to the gallery page as a fixed value.
                            intent.putExtra("position", 9);
                            TravelDetailMoreFragment.this.goActionPage("telnetor://imageall", intent);
                        }
                        // Whether or not the gallery opened, the pager moves back to the last
                        // preview page after 500 ms, so the hint page never stays on screen.
                        new Handler().postDelayed(() -> resetToLastPreview(viewPager), 500L);
                    }
                }

                private void resetToLastPreview(ViewPagerFixed pager) {
                    pager.setCurrentItem(TravelDetailMoreFragment.this.maxPreviewCount - 1);
                }
            });
            // The pager is square: its height is the screen width, and that height is stored on
            // the place for scrollToPlace to use.
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            if (!travelerPlaceBean.imageInfos.isEmpty()) {
                travelerPlaceBean.imageInfos.get(0).showHeight = n;
            }
            layoutParams.height = n;
            travelerPlaceBean.pageImageHeight = n;
            viewPager.setLayoutParams(layoutParams);
            photoLayout.setOnClickListener(this);
            photoLayout.setTag(travelerPlaceBean.imageInfos);
            // The counter hides for an empty list; otherwise it starts at "1/N".
            if (arrayList.isEmpty()) {
                photoCountView.setVisibility(View.GONE);
                return;
            }
            photoCountView.setVisibility(View.VISIBLE);
            photoCountView.setText("1/" + arrayList.size());
            return;
        }
        photoLayout.setVisibility(View.GONE);
    }

    /**
     * Tells the base class to parse responses as a ResponseEntity wrapping IndexRecommendBean.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    /**
     * Sends an analytics event with the travel id and, when known, the author id.
     */
    public final void js_report(String event) {
        HashMap map = new HashMap();
        map.put("travelId", this.travelId);
        if (!TextUtils.isEmpty(this.authorId)) {
            map.put("authorid", this.authorId);
        }
        AnalyticsTracker.getInstance().track(event, map);
    }

    /**
     * Reloads the page for a different travel: the ids and flags are replaced, the cached bean is
     * re-read if present, and paging restarts at 0 before refreshTravelData runs.
     */
    public void updateParams(String travelId, String placeId, String type, boolean isEdit, String groupId, String editUrl) {
        this.travelId = travelId;
        this.placeId = placeId;
        this.groupId = groupId;
        this.isEdit = isEdit;
        this.editUrl = editUrl;
        // The same cache key is read in initView; when nothing is cached the previous travelBean
        // stays.
        if (CacheUtils.get("TAG_MULTI_TRAVEL_BEAN") != null) {
            this.travelBean = (TravelerBean) CacheUtils.get("TAG_MULTI_TRAVEL_BEAN");
        }
        this.pageIndex = 0;
        refreshTravelData();
    }

    /**
     * Works out the grid sizes and builds the adapter. On a 1080 px screen at 3x density: 1080 -
     * 2x24 - 4x9 = 996, halved to 498 per column.
     */
    @Override
    public void initAdapter() {
        this.itemWidth = (ViewUtils.getScreenWidth(this.mContext) - (ViewUtils.dpToPx(this.mContext, 8.0f) * 2)) - (ViewUtils.dpToPx(this.mContext, 3.0f) * 4);
        this.itemWidth /= 2;
        this.typeface = ViewUtils.loadTypeface(this.mContext, "woff.ttf");
        // A negative margin of 10 dp pulls the info block up over the image bottom.
        this.suggestTopMargin = ViewUtils.dpToPx(this.mContext, -10.0f);
        this.iconHeight = ViewUtils.dpToPx(this.mContext, 8.0f);
        // The pin icon keeps a 20:24 ratio: 8 dp is 24 px high and 20 px wide at 3x density.
        this.iconWidth = (int) ((this.iconHeight * 20) / 24.0f);
        // From itemWidth 498 these give suggestHeight 540, minImageHeight 369 and maxImageHeight
        // 882.
        this.suggestHeight = (int) (this.itemWidth * 1.0857143f);
        this.minImageHeight = (int) (this.itemWidth * 0.74285716f);
        this.maxImageHeight = (int) (this.itemWidth * 1.7714286f);
        this.drawableWidth = ViewUtils.dpToPx(this.mContext, 13.0f);
        this.drawableHeight = ViewUtils.dpToPx(this.mContext, 17.0f);
        // The adapter starts with no data; refreshTravelData and requestData fill it.
        this.multiAdapter = new TelnetorMultiAdapter(null) {
            {
                // These type numbers must match what each bean reports from getItemType; a type
                // not listed here gets no layout.
                addItemType(1, R.layout.travel_detail_more_place_item);
                addItemType(2, R.layout.index_recommend_item);
                addItemType(4, R.layout.travel_detail_title_item);
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
                bindItem(baseViewHolder, (BaseMultiItem) multiItemEntity);
            }

            // The base convert runs first, then a bind chosen by item type; a type outside 1, 2
            // and 4 gets only the base binding.
            public void bindItem(BaseViewHolder baseViewHolder, BaseMultiItem baseMultiItem) {
                super.convert(baseViewHolder, baseMultiItem);
                switch (baseMultiItem.getItemType()) {
                    case 1:
                        TravelDetailMoreFragment.this.bindPlaceItem(baseViewHolder, (TravelerPlaceBean) baseMultiItem);
                        break;
                    case 2:
                        TravelDetailMoreFragment.this.bindRecommendItem(baseViewHolder, (IndexRecommendItemBean) baseMultiItem);
                        break;
                    case 4:
                        TravelDetailTitleBean travelDetailTitleBean = (TravelDetailTitleBean) baseMultiItem;
                        ((StaggeredGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams()).setFullSpan(true);
                        if (!TextUtils.isEmpty(travelDetailTitleBean.title)) {
                            baseViewHolder.setText(R.id.homemore_title, travelDetailTitleBean.title);
                            baseViewHolder.setGone(R.id.homemore_title, true);
                        } else {
                            baseViewHolder.setGone(R.id.homemore_title, false);
                        }
                        break;
                }
            }
        };
        this.recyclerView.setAdapter(this.multiAdapter);
    }

    /**
     * Puts the header and place cards into the list and then starts loading recommendations.
     * Without a travel that has places, only the loading step runs and hasHeaderView stays false.
     */
    public final void refreshTravelData() {
        this.hasHeaderView = false;
        if (this.travelBean != null && this.travelBean.places != null && !this.travelBean.places.isEmpty()) {
            // The first call adds the header; a later call finds it already attached, removes
            // every header and adds it back, and refreshes the whole list.
            if (this.headerView.getParent() == null) {
                this.multiAdapter.addHeaderView(this.headerView);
            } else {
                this.multiAdapter.removeAllHeaderView();
                this.multiAdapter.addHeaderView(this.headerView);
                this.multiAdapter.notifyDataSetChanged();
            }
            this.hasHeaderView = true;
            this.mainTravelId = this.travelBean.id;
            // position -1 marks a travel whose page view has not been reported yet; setting it to
            // 0 keeps the event to once per bean.
            if (this.travelBean.position == -1) {
                this.travelBean.position = 0;
                HashMap map = new HashMap();
                map.put("travel_id", this.travelBean.id);
                AnalyticsTracker.getInstance().track("rec_ugc_page_mul_picwod_pv", map);
            }
            this.placeList = new ArrayList<>();
            this.placeList.clear();
            this.placeList.addAll(this.travelBean.places);
            if (this.placeList != null && !this.placeList.isEmpty()) {
                // The list first holds only the places; requestData later adds the title row and
                // recommendations after them.
                this.multiAdapter.setItems(this.placeList);
            }
            // The scroll waits 200 ms so the newly set items are laid out before the jump.
            if (this.scrollToComment) {
                this.recyclerView.postDelayed(() -> scrollToHeader(), 200L);
                this.scrollToComment = false;
            }
            // The buttons and header are bound after the list is filled; this order only affects
            // which views update first.
            bindShareButtons(this.travelBean);
            bindTravelHeader(this.travelBean);
        }
        // Loading starts even when there is no travel, so recommendations can still appear.
        loadData(false);
    }

    /**
     * Tells the server which channel the share went to, along with the callback parameters; a
     * message in the reply is shown as a toast, and failures are ignored.
     */
    public final void sendShareSuccess(String channel) {
        HashMap map = new HashMap();
        map.put("channel", channel);
        map.put("params", "" + this.travelBean.shareModel.callbackParams);
        HttpUtil.request(this, this.userService.userShareSuccess(map), new HttpResponse<ShareBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(ShareBean shareBean) {
                if (shareBean != null && !TextUtils.isEmpty(shareBean.msg)) {
                    ToastUtil2.show(shareBean.msg);
                }
            }
        });
    }

    /**
     * Builds the query for the next recommendation page and moves pageIndex forward now. With
     * pageSize 20 the first call sends start 0 and leaves pageIndex at 20, and the next sends
     * start 20.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        this.paramMap = new HashMap<>();
        if (isRefresh) {
            this.pageIndex = 0;
        }
        if (!TextUtils.isEmpty(this.travelId)) {
            this.paramMap.put("travelId", this.travelId);
        }
        // The type is always "travel"; travel, group and place ids are each sent only when set.
        this.paramMap.put("type", "travel");
        if (!TextUtils.isEmpty(this.groupId)) {
            this.paramMap.put("groupId", this.groupId);
        }
        if (!TextUtils.isEmpty(this.placeId)) {
            this.paramMap.put("placeId", this.placeId);
        }
        this.paramMap.put("start", "" + this.pageIndex);
        this.paramMap.put("limit", "" + this.pageSize);
        this.pageIndex += this.pageSize;
        return false;
    }

    /**
     * Opens the album picker for one piece of content. Tapping the bottom bar with no albums
     * chosen only closes the dialog; otherwise a progress toast shows and the collection request
     * is sent.
     */
    public final void showCollectDialog(final TextView textView, final TravelerPlaceBean travelerPlaceBean, String contentId, String contentType) {
        this.collectDialog = new ListDialog();
        this.collectDialog.setCancelable(true);
        this.collectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (view.getId() == R.id.bottom_bar) {
                    // The bottom bar's tag carries the chosen albums; the dialog is expected to
                    // set it before the tap.
                    List<AlbumUpdateBean> list = (List<AlbumUpdateBean>) view.getTag();
                    if (list == null || list.isEmpty()) {
                        TravelDetailMoreFragment.this.collectDialog.dismiss();
                    } else {
                        TravelDetailMoreFragment.this.showToastDialog("采集中");
                        TravelDetailMoreFragment.this.collectToAlbums(textView, travelerPlaceBean, list);
                        TravelDetailMoreFragment.this.collectDialog.dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        showDialog(bundle, this.collectDialog);
    }

    /**
     * Opens the full-screen viewer at the given page with every image URL; a null or empty list
     * does nothing.
     */
    public final void openImageViewer(ArrayList<ImageSizeBean> arrayList, int position) {
        if (arrayList != null && arrayList.size() > 0) {
            ArrayList<String> urls = new ArrayList<>();
            for (ImageSizeBean imageSizeBean : arrayList) {
                urls.add(imageSizeBean.url);
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("selected", position);
            intent.putExtra("isAll", true);
            goActionPage("telnetor://view_pager", intent);
            // The custom transition applies to the page opened just before it.
            this.mContext.overridePendingTransition(R.anim.scale_fade_in, R.anim.activity_open_no_anim);
        }
    }

    /**
     * The confirm dialog's buttons are handled in onDeleteDialogClick.
     */
    public final void showDeleteDialog() {
        this.deleteDialog = new HttpResultDialog();
        this.deleteDialog.setCanceledOnTouchOutside(true);
        this.deleteDialog.setOnClickListener(view -> onDeleteDialogClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\n确定要删除吗？\n");
        bundle.putString("cancelTag", "取消");
        bundle.putString("okTag", "确定");
        showDialog(bundle, this.deleteDialog);
    }

    /**
     * Passes every place as a parcelable list to the map page.
     */
    public final void openTravelMap(TravelerBean travelerBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("places", travelerBean.places);
        intent.putExtras(bundle);
        goActionPage("telnetor://travel_maps", intent);
    }

    /**
     * Reports exposure once per item for the cards now on screen: the place card, its shop block,
     * each visible suggestion item and each recommendation. Flags on the beans stop repeats, and
     * any exception is printed rather than thrown.
     */
    public final void trackVisibleItems() {
        try {
            Rect rect = new Rect();
            if (this.recyclerView != null) {
                this.recyclerView.getHitRect(rect);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.recyclerView.getLayoutManager();
                int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // Each grid column reports its own first and last visible position, so the scan
                // runs from the smallest first position to the largest last one. Columns {3, 4}
                // and {9, 10} give positions 3 to 10.
                int i = firstVisibleItemPositions[0];
                int lastPosition = lastVisibleItemPositions[0];
                for (int span = 1; span < firstVisibleItemPositions.length; span++) {
                    int first = firstVisibleItemPositions[span];
                    if (i > first) {
                        i = first;
                    }
                }
                for (int span = 0; span < lastVisibleItemPositions.length; span++) {
                    int last = lastVisibleItemPositions[span];
                    if (lastPosition < last) {
                        lastPosition = last;
                    }
                }
                for (; i <= lastPosition; i++) {
                    View viewByPosition = staggeredGridLayoutManager.findViewByPosition(i);
                    int dataIndex;
                    // With a header, adapter position 0 is the header and position 5 maps to data
                    // index 4.
                    if (this.hasHeaderView) {
                        if (i == 0) {
                            continue;
                        }
                        dataIndex = i - 1;
                    } else {
                        dataIndex = i;
                    }
                    // getLocalVisibleRect is true when any part of the view is on screen, so a
                    // card counts as seen once partly visible.
                    if (viewByPosition != null && this.multiAdapter != null && viewByPosition.getLocalVisibleRect(rect)) {
                        List data = this.multiAdapter.getData();
                        if (data.get(dataIndex) instanceof TravelerPlaceBean) {
                            TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) data.get(dataIndex);
                            if (!travelerPlaceBean.topTrackPv) {
                                travelerPlaceBean.topTrackPv = true;
                                HashMap map = new HashMap();
                                map.put("place_id", travelerPlaceBean.id);
                                map.put("travel_id", travelerPlaceBean.travelId);
                                AnalyticsTracker.getInstance().track("rec_ugc_page_mul_place_pv", map);
                            }
                            View shopLayout = ViewUtils.findView(viewByPosition, R.id.multi_place_shop_layout);
                            if (shopLayout != null && shopLayout.getLocalVisibleRect(rect) && !travelerPlaceBean.shopTrackPv) {
                                travelerPlaceBean.shopTrackPv = true;
                                HashMap map = new HashMap();
                                map.put("place_id", travelerPlaceBean.id);
                                map.put("travel_id", travelerPlaceBean.travelId);
                                map.put("shop_id", travelerPlaceBean.shopId);
                                AnalyticsTracker.getInstance().track("rec_ugc_page_mul_placeshop_pv", map);
                            }
                            // The first three suggestion slots are checked one by one, each only
                            // if the place has that many items.
                            View goodItem1 = ViewUtils.findView(viewByPosition, R.id.multi_place_good_item1);
                            View goodItem2 = ViewUtils.findView(viewByPosition, R.id.multi_place_good_item2);
                            View goodItem3 = ViewUtils.findView(viewByPosition, R.id.multi_place_good_item3);
                            if (travelerPlaceBean.suggestItems != null && !travelerPlaceBean.suggestItems.isEmpty()) {
                                if (goodItem1 != null && goodItem1.getLocalVisibleRect(rect) && !travelerPlaceBean.suggestItems.get(0).trackPv) {
                                    travelerPlaceBean.suggestItems.get(0).trackPv = true;
                                    HashMap map = new HashMap();
                                    map.put("place_id", travelerPlaceBean.id);
                                    map.put("item_id", travelerPlaceBean.suggestItems.get(0).unionId);
                                    map.put("item_url", travelerPlaceBean.suggestItems.get(0).url);
                                    map.put("index", 0);
                                    map.put("travel_id", travelerPlaceBean.travelId);
                                    AnalyticsTracker.getInstance().track("rec_ugc_page_mul_placegds_pv", map);
                                }
                                if (goodItem2 != null && travelerPlaceBean.suggestItems.size() > 1 && goodItem2.getLocalVisibleRect(rect) && !travelerPlaceBean.suggestItems.get(1).trackPv) {
                                    travelerPlaceBean.suggestItems.get(1).trackPv = true;
                                    HashMap map = new HashMap();
                                    map.put("place_id", travelerPlaceBean.id);
                                    map.put("item_id", travelerPlaceBean.suggestItems.get(1).unionId);
                                    map.put("item_url", travelerPlaceBean.suggestItems.get(1).url);
                                    map.put("index", 1);
                                    map.put("travel_id", travelerPlaceBean.travelId);
                                    AnalyticsTracker.getInstance().track("rec_ugc_page_mul_placegds_pv", map);
                                }
                                if (goodItem3 != null && travelerPlaceBean.suggestItems.size() > 2 && goodItem3.getLocalVisibleRect(rect) && !travelerPlaceBean.suggestItems.get(2).trackPv) {
                                    travelerPlaceBean.suggestItems.get(2).trackPv = true;
                                    HashMap map = new HashMap();
                                    map.put("place_id", travelerPlaceBean.id);
                                    map.put("item_id", travelerPlaceBean.suggestItems.get(2).unionId);
                                    map.put("item_url", travelerPlaceBean.suggestItems.get(2).url);
                                    map.put("index", 2);
                                    map.put("travel_id", this.mainTravelId);
                                    AnalyticsTracker.getInstance().track("rec_ugc_page_mul_placegds_pv", map);
                                }
                                // Child j of the extra list stands for suggestion item j + 3, the
                                // same mapping toggleSuggestList uses to build it.
                                if (travelerPlaceBean.suggestItems.size() > 3) {
                                    ViewGroup linearLayout = (LinearLayout) ViewUtils.findView(viewByPosition, R.id.multi_place_good_more_layout);
                                    if (linearLayout != null) {
                                        for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                            View childAt = linearLayout.getChildAt(j);
                                            int itemIndex = j + 3;
                                            SuggestItemsEntity suggestItemsEntity = travelerPlaceBean.suggestItems.get(itemIndex);
                                            if (childAt.getLocalVisibleRect(rect) && !suggestItemsEntity.trackPv) {
                                                suggestItemsEntity.trackPv = true;
                                                HashMap map = new HashMap();
                                                map.put("place_id", travelerPlaceBean.id);
                                                map.put("item_id", suggestItemsEntity.unionId);
                                                map.put("item_url", suggestItemsEntity.url);
                                                map.put("index", itemIndex);
                                                map.put("travel_id", this.mainTravelId);
                                                AnalyticsTracker.getInstance().track("rec_ugc_page_mul_placegds_pv", map);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (data.get(dataIndex) instanceof IndexRecommendItemBean) {
                            IndexRecommendItemBean indexRecommendItemBean = (IndexRecommendItemBean) data.get(dataIndex);
                            // position -1 marks an unreported recommendation; storing the data
                            // index both flags it and records where it appeared.
                            if (indexRecommendItemBean.position == -1) {
                                indexRecommendItemBean.position = dataIndex;
                                HashMap map = new HashMap();
                                map.put("main_travel_id", this.mainTravelId);
                                if (!TextUtils.isEmpty(indexRecommendItemBean.contentId)) {
                                    if ("travelPlace".equals(indexRecommendItemBean.viewType)) {
                                        map.put("place_id", indexRecommendItemBean.contentId);
                                    } else {
                                        map.put("travel_id", indexRecommendItemBean.contentId);
                                    }
                                }
                                // The reported index is counted from the first item after the
                                // places: with 3 places, data index 4 is reported as 1.
                                map.put("index", dataIndex - this.placeList.size());
                                AnalyticsTracker.getInstance().track("rec_ugc_page_mul_mayylike_pv", map);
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
     * Sends the chosen albums as indexed form fields. A new album without an id sends its title,
     * an existing one sends its id: two albums give keys like albums[0].title and
     * albums[1].albumId, each with contentId, contentType and type.
     */
    public final void collectToAlbums(final TextView textView, final TravelerPlaceBean travelerPlaceBean, List<AlbumUpdateBean> list) {
        HashMap map = new HashMap();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String str = "albums[" + i + "].";
            AlbumUpdateBean albumUpdateBean = list.get(i);
            if (TextUtils.isEmpty(albumUpdateBean.albumId)) {
                map.put(str + "title", albumUpdateBean.title);
            } else {
                map.put(str + "albumId", albumUpdateBean.albumId);
            }
            map.put(str + "contentId", "" + albumUpdateBean.contentId);
            map.put(str + "contentType", "" + albumUpdateBean.contentType);
            map.put(str + "type", "" + albumUpdateBean.type);
        }
        HttpUtil.request(this, this.homeService.albumUpdate(map), new HttpResponse<AlbumResultBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                TravelDetailMoreFragment.this.dismissToastDialog();
            }

            @Override
            public void onSuccess(AlbumResultBean albumResultBean) {
                // On success the count label and the place bean both take the server's counts; the
                // progress toast closes on every outcome.
                if (albumResultBean != null) {
                    if (textView != null) {
                        textView.setSelected(albumResultBean.isCollected);
                        textView.setText("" + albumResultBean.collectNum);
                    }
                    if (travelerPlaceBean != null) {
                        travelerPlaceBean.collectedNum = albumResultBean.collectNum;
                        travelerPlaceBean.isCollected = albumResultBean.isCollected;
                    }
                    if (albumResultBean.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    TravelDetailMoreFragment.this.dismissToastDialog();
                    // This broadcast lets other screens know album contents changed.
                    TravelDetailMoreFragment.this.mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                } else {
                    TravelDetailMoreFragment.this.dismissToastDialog();
                }
            }
        });
    }

    /**
     * Looks up the live price of one SKU; the id is sent only when non-empty, and an empty reply
     * or a failure changes nothing.
     */
    public final void fetchItemPrice(String unionSkuId) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(unionSkuId)) {
            linkedHashMap.put("unionSkuId", unionSkuId);
        }
        HttpUtil.request(this, this.homeService.itemsPrice(linkedHashMap), new HttpResponse<ItemPriceBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(ItemPriceBean itemPriceBean) {
                if (itemPriceBean != null) {
                    TravelDetailMoreFragment.this.applyItemPrice(itemPriceBean);
                }
            }
        });
    }

    /**
     * Writes the new price into the first suggestion item whose SKU matches, then redraws only
     * that card. Its adapter position is the header count plus its data index, so with one header,
     * data index 2 redraws position 3.
     */
    public final void applyItemPrice(ItemPriceBean itemPriceBean) {
        try {
            if (this.multiAdapter != null) {
                List list = this.multiAdapter.getData();
                int size = list.size();
                int headerLayoutCount = this.multiAdapter.getHeaderLayoutCount();
                for (int i = 0; i < size; i++) {
                    BaseMultiItem baseMultiItem = (BaseMultiItem) list.get(i);
                    if (baseMultiItem instanceof TravelerPlaceBean) {
                        TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) baseMultiItem;
                        if (travelerPlaceBean.suggestItems != null && !travelerPlaceBean.suggestItems.isEmpty()) {
                            for (SuggestItemsEntity next : travelerPlaceBean.suggestItems) {
                                if (TextUtils.equals(itemPriceBean.unionSkuId, next.unionSkuId)) {
                                    next.cutPrice = itemPriceBean.currentPrice;
                                    // Description and stock are copied only when the extra info
                                    // map has them; other fields of the cached good bean are left
                                    // as they were.
                                    if (itemPriceBean.extInfo != null && itemPriceBean.extInfo.containsKey("desc")) {
                                        next.goodBean.desc = itemPriceBean.extInfo.get("desc");
                                    }
                                    if (itemPriceBean.extInfo != null && itemPriceBean.extInfo.containsKey("surplusInventory")) {
                                        next.goodBean.inventory = itemPriceBean.extInfo.get("surplusInventory");
                                    }
                                    this.multiAdapter.itemChanged(headerLayoutCount + i);
                                    return;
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
     * The shared click handler. Each branch reads its data from the tapped view's tags, which the
     * bind methods set, and several branches send the user to login first.
     */
    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.collect_layout:
                // Collecting the whole travel needs a login and uses the travel id with content
                // type "travel".
                if (!((AccountService) this.mContext.getService("account")).isLogin()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    return;
                }
                showCollectDialog(null, null, this.travelId, "travel");
                js_report("cbk_rec_ugcmul_travel_collection");
                return;
            case R.id.comment_layout:
                goActionPage("telnetor://commentlist?refContentId=" + this.travelId + "&refContentType=travel&single=false");
                js_report("cbk_rec_ugcmul_travel_comment");
                return;
            case R.id.ad_image:
            // Pager images and the video bar carry their page index and place in tags, so the
            // viewer opens at the tapped page and includes the video when the place has one.
            case R.id.play_video_bar: {
                int intValue = (Integer) view.getTag(R.id.tag_position);
                TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) view.getTag(R.id.tag_position_param);
                if (travelerPlaceBean != null) {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(travelerPlaceBean.videoUrl)) {
                        intent.putExtra("videoUrl", travelerPlaceBean.videoUrl);
                    }
                    intent.putStringArrayListExtra("urls", travelerPlaceBean.pageImages);
                    intent.putExtra("selected", intValue);
                    intent.putExtra("isAll", false);
                    goActionPage("telnetor://view_pager", intent);
                }
                return;
            }
            // Tapping the dialog background closes the collect dialog if one exists.
            case R.id.bar_background:
                if (this.collectDialog != null) {
                    this.collectDialog.dismiss();
                }
                return;
            // Tapping the dimmed panel throws the draft away and hides the keyboard; the keyboard
            // listener then hides the panel and input bar.
            case R.id.panel_travel_detail:
                this.commentEdit.setText("");
                this.commentEdit.clearFocus();
                this.mContext.hideBorad();
                return;
            case R.id.recommend_like_text: {
                if (!((AccountService) this.mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The event is reported only when the tap is about to like, not unlike, because
                // isLike is still the old value here.
                IndexRecommendItemBean indexRecommendItemBean = (IndexRecommendItemBean) view.getTag();
                if (indexRecommendItemBean != null) {
                    if (!indexRecommendItemBean.isLike) {
                        HashMap map = new HashMap();
                        map.put("travelId", this.travelId);
                        map.put("placeId", indexRecommendItemBean.contentId);
                        if (!TextUtils.isEmpty(this.authorId)) {
                            map.put("authorid", this.authorId);
                        }
                        AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_may_for_you_like", map);
                    }
                    toggleItemLike(indexRecommendItemBean, view);
                }
                return;
            }
            // The tags come from bindRecommendItem: the URL opens the item, and the content id
            // goes into the click event.
            case R.id.recommend_layout: {
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                String contentId = (String) view.getTag(R.id.tag_position);
                HashMap map = new HashMap();
                map.put("travelId", this.travelId);
                map.put("placeId", contentId);
                if (!TextUtils.isEmpty(this.authorId)) {
                    map.put("authorid", this.authorId);
                }
                AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_may_for_you", map);
                return;
            }
            case R.id.multi_place_shop_layout: {
                TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) view.getTag();
                if (travelerPlaceBean != null) {
                    try {
                        // The shop id is URL-encoded before it goes into the shop page link.
                        goActionPage(String.format("telnetor://shopinfo?shopid=%s", URLEncoder.encode(travelerPlaceBean.shopId, "utf-8")));
                        HashMap map = new HashMap();
                        map.put("travelId", this.travelId);
                        map.put("placeId", travelerPlaceBean.id);
                        if (!TextUtils.isEmpty(this.authorId)) {
                            map.put("authorid", this.authorId);
                        }
                        map.put("shopId", travelerPlaceBean.shopId);
                        AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_sa_click", map);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // The comment is sent with whatever target the last place-comment tap set in replyId
            // and replyType.
            case R.id.send_button_travel_detail:
                if (!((AccountService) this.mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                sendComment(this.commentEdit.getText().toString());
                this.mContext.hideBorad();
                return;
            case R.id.navigate_user_icon: {
                AuthorBean authorBean = this.travelBean.author;
                if (authorBean != null) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format("telnetor://authorInfo?authorId=%s", authorBean.id))));
                    js_report("cbk_rec_ugcmul_click_image_v");
                }
                return;
            }
            // Both follow buttons share this branch; the follow event is reported only when the
            // tap is about to follow.
            case R.id.top_follow:
            case R.id.multi_header_follow: {
                if (!((AccountService) this.mContext.getService("account")).isLogin()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    return;
                }
                TravelerBean travelerBean = (TravelerBean) view.getTag();
                if (travelerBean != null) {
                    if (!travelerBean.author.isFollow) {
                        js_report("cbk_rec_ugcmul_follow_v");
                    }
                    toggleFollow(travelerBean);
                }
                return;
            }
            case R.id.multi_show_map:
                if (this.travelBean != null) {
                    openTravelMap(this.travelBean);
                    js_report("cbk_rec_ugcmul_check_map");
                }
                return;
            // bindSuggestItem gives every suggestion view this id, along with the URL, the item
            // and the place id as tags.
            case R.id.multi_place_good_item: {
                goActionPage((String) view.getTag());
                SuggestItemsEntity suggestItemsEntity = (SuggestItemsEntity) view.getTag(R.id.tag_position);
                String placeId = (String) view.getTag(R.id.tag_position_param);
                if (suggestItemsEntity != null) {
                    HashMap map = new HashMap();
                    map.put("travelId", this.travelId);
                    map.put("placeId", placeId);
                    map.put("itemId", suggestItemsEntity.unionSkuId);
                    if (!TextUtils.isEmpty(this.authorId)) {
                        map.put("authorid", this.authorId);
                    }
                    AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_gds_click", map);
                }
                return;
            }
            case R.id.multi_place_text_comment: {
                TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) view.getTag();
                if (travelerPlaceBean != null) {
                    // Makes the place the reply target, uses its shop name as the hint, and opens
                    // the input with the keyboard.
                    this.commentUrl = "telnetor://commentlist?refContentId=" + this.travelId + "&refContentType=travel&single=false";
                    this.replyId = travelerPlaceBean.id;
                    this.replyType = "travelPlace";
                    this.commentEdit.setText("");
                    this.commentEdit.setHint(travelerPlaceBean.shopName);
                    this.commentPanel.setVisibility(View.VISIBLE);
                    this.commentInputBar.setVisibility(View.VISIBLE);
                    this.commentEdit.requestFocus();
                    this.mContext.showKeyBorad(this.commentEdit);
                    HashMap map = new HashMap();
                    map.put("travelId", this.travelId);
                    map.put("placeId", travelerPlaceBean.id);
                    if (!TextUtils.isEmpty(this.authorId)) {
                        map.put("authorid", this.authorId);
                    }
                    AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_comment", map);
                }
                return;
            }
            // The photo area's tag is the place's imageInfos list, so the viewer starts at the
            // first image.
            case R.id.multi_place_photo_layout:
                openImageViewer((ArrayList) view.getTag(), 0);
                return;
            case R.id.multi_place_text_collection: {
                if (!((AccountService) this.mContext.getService("account")).isLogin()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    return;
                }
                TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) view.getTag();
                if (travelerPlaceBean != null) {
                    this.collectPlace = travelerPlaceBean;
                    // Passing the label and place lets collectToAlbums update both once the server
                    // answers.
                    showCollectDialog((TextView) view, travelerPlaceBean, travelerPlaceBean.id, "travelPlace");
                    HashMap map = new HashMap();
                    map.put("travelId", this.travelId);
                    map.put("placeId", travelerPlaceBean.id);
                    if (!TextUtils.isEmpty(this.authorId)) {
                        map.put("authorid", this.authorId);
                    }
                    AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_collection", map);
                }
                return;
            }
            case R.id.multi_place_text_info: {
                TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) view.getTag();
                if (travelerPlaceBean != null) {
                    // Marking the bean expanded makes bindPlaceItem show the full text the next
                    // time this card is bound.
                    travelerPlaceBean.isExpandedShow = true;
                    HashMap map = new HashMap();
                    map.put("travelId", this.travelId);
                    map.put("placeId", travelerPlaceBean.id);
                    if (!TextUtils.isEmpty(this.authorId)) {
                        map.put("authorid", this.authorId);
                    }
                    AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_sa_content_expl", map);
                }
                return;
            }
            case R.id.multi_place_text_like: {
                TravelerPlaceBean travelerPlaceBean = (TravelerPlaceBean) view.getTag();
                if (travelerPlaceBean != null) {
                    // The login check comes after the tag check, so a label without a place does
                    // nothing even for a logged-out user.
                    if (!((AccountService) this.mContext.getService("account")).isLogin()) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                        return;
                    }
                    if (!travelerPlaceBean.isLike) {
                        HashMap map = new HashMap();
                        map.put("travelId", this.travelId);
                        map.put("placeId", travelerPlaceBean.id);
                        if (!TextUtils.isEmpty(this.authorId)) {
                            map.put("authorid", this.authorId);
                        }
                        AnalyticsTracker.getInstance().track("cbk_rec_ugcmul_like", map);
                    }
                    toggleLikePlace(travelerPlaceBean, view);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Makes the status bar translucent and moves the toolbar down by its height so the two do not
     * overlap.
     */
    public final void initStatus() {
        StatusBarUtils.setTranslucent(this.mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(this.mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.toolbarLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        this.toolbarLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds the page from the arguments and the cached travel. refreshTravelData runs at the end
     * because it needs the header, toolbar buttons and follow views found here.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        BaseBundle arguments = getArguments();
        // Clears the base class's first-load flag before the manual refreshTravelData call near
        // the end of this method.
        this.isfirstload = false;
        this.maxTagWidth = ViewUtils.getScreenWidth(this.mContext) - ViewUtils.dpToPx(this.mContext, 173.0f);
        this.tagSpacing = ViewUtils.dpToPx(this.mContext, 3.0f);
        // A travel passed through the cache is shown at once, before any request; updateParams
        // reads the same key.
        if (CacheUtils.get("TAG_MULTI_TRAVEL_BEAN") != null) {
            this.travelBean = (TravelerBean) CacheUtils.get("TAG_MULTI_TRAVEL_BEAN");
        }
        if (arguments != null) {
            this.travelId = arguments.getString("travelId");
            this.placeId = arguments.getString("placeId");
            this.groupId = arguments.getString("groupId");
            this.isEdit = arguments.getBoolean("isEdit");
            this.editUrl = arguments.getString("editUrl");
            this.scrollToComment = arguments.getBoolean("scrollComment");
        }
        this.screenWidth = ViewUtils.getScreenWidth(this.mContext);
        WindowHelper.setup(this.mContext);
        this.commentPanel = (LinearLayout) ViewUtils.findView(view, R.id.panel_travel_detail);
        this.commentPanel.setOnClickListener(this);
        this.commentEdit = (EditText) ViewUtils.findView(view, R.id.keyboard_travel_detail);
        this.commentInputBar = (RelativeLayout) ViewUtils.findView(view, R.id.bottom_bar_layout);
        this.sendCommentButton = (TextView) ViewUtils.findView(view, R.id.send_button_travel_detail);
        this.sendCommentButton.setOnClickListener(this);
        // Hiding the keyboard also hides the comment panel and input bar, whatever closed it.
        KeyboardUtils.registerKeyboardListener(this.mContext, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHide(int i) {
                TravelDetailMoreFragment.this.commentPanel.setVisibility(View.GONE);
                TravelDetailMoreFragment.this.commentInputBar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShow(int i) {
            }
        });
        this.toolbarLayout = (RelativeLayout) ViewUtils.findView(view, R.id.toolbar_travel_detail);
        this.titleLayout = ViewUtils.findView(view, R.id.title_layout);
        initStatus();
        this.moreButton = (ImageView) ViewUtils.findView(view, R.id.more);
        // The header is inflated with the RecyclerView as parent for layout params but left
        // unattached; refreshTravelData adds it as an adapter header.
        this.headerView = this.inflater.inflate(R.layout.view_travel_detail_header, this.recyclerView, false);
        this.topFollowButton = (TextView) ViewUtils.findView(view, R.id.top_follow);
        this.authorAvatar = (CircleImageView) ViewUtils.findView(view, R.id.navigate_user_icon);
        this.authorNameView = (TextView) ViewUtils.findView(view, R.id.travel_detail_author_name);
        // The share button and moreButton are found from the same view id.
        this.shareButton = (ImageView) ViewUtils.findView(view, R.id.more);
        this.editButton = (ImageView) ViewUtils.findView(view, R.id.edit_button);
        this.deleteButton = (ImageView) ViewUtils.findView(view, R.id.delete_image);
        this.commentCountView = (TextView) ViewUtils.findView(view, R.id.comment_count);
        this.floatBar = (RelativeLayout) ViewUtils.findView(view, R.id.float_bar);
        this.commentLayout = (LinearLayout) ViewUtils.findView(view, R.id.comment_layout);
        this.commentLayout.setOnClickListener(this);
        this.commentCountView = (TextView) ViewUtils.findView(view, R.id.comment_count);
        this.collectFullButton = (TextView) ViewUtils.findView(view, R.id.collect_count);
        ViewUtils.findView(view, R.id.collect_layout).setOnClickListener(this);
        // The toolbar fades in over the first 250 dp of scrolling, 750 px at 3x density.
        final int fadeDistance = ViewUtils.dpToPx(this.mContext, 250.0f);
        // Tracks how far the header has scrolled, for the fade, and the last visible position, for
        // video autoplay.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int headerScrollY;
            public int totalScrollY;
            public int maxScrollY;
            public int lastVisiblePosition;
            public int titleAlpha = 0;
            public float alphaRatio = 0.0f;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Exposure tracking runs on every scroll step.
                TravelDetailMoreFragment.this.trackVisibleItems();
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // The fade applies only while the first column still starts at position 0, the
                // header.
                if (staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0] == 0) {
                    // An upward fling can push the total below zero; it is reset to 0 before the
                    // new delta is added.
                    if (this.headerScrollY < 0) {
                        this.headerScrollY = 0;
                    }
                    this.headerScrollY += dy;
                    if (this.headerScrollY <= fadeDistance) {
                        // At 3x density a 375 px scroll gives ratio 0.5 and alpha 127: the title
                        // half shows, the icons stay white and floatBar is hidden.
                        this.alphaRatio = (float) this.headerScrollY / fadeDistance;
                        if (this.alphaRatio < 0.0f) {
                            this.alphaRatio = 0.0f;
                        }
                        this.titleAlpha = (int) (this.alphaRatio * 255.0f);
                        TravelDetailMoreFragment.this.back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.top_bar_arrow_left_white, R.color.white));
                        TravelDetailMoreFragment.this.moreButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_more_black, R.color.white));
                        TravelDetailMoreFragment.this.deleteButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_delete_white, R.color.white));
                        TravelDetailMoreFragment.this.editButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_edit_travel, R.color.white));
                        TravelDetailMoreFragment.this.titleLayout.setAlpha(this.alphaRatio);
                        if (TravelDetailMoreFragment.this.floatBar.isShown()) {
                            TravelDetailMoreFragment.this.floatBar.setVisibility(View.GONE);
                        }
                        StatusBarUtils.setStatusBarAlpha(TravelDetailMoreFragment.this.mContext, this.titleAlpha, null);
                    } else {
                        TravelDetailMoreFragment.this.back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.top_bar_arrow_left_white, R.color.text_dark));
                        TravelDetailMoreFragment.this.moreButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_more_black, R.color.text_dark));
                        TravelDetailMoreFragment.this.deleteButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_delete_white, R.color.text_dark));
                        TravelDetailMoreFragment.this.editButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_edit_travel, R.color.text_dark));
                        // Opacity is set only on the first crossing; titleAlpha 255 stops repeat
                        // calls.
                        if (this.titleAlpha < 255) {
                            this.titleAlpha = 255;
                            TravelDetailMoreFragment.this.titleLayout.setAlpha(1.0f);
                            StatusBarUtils.setStatusBarAlpha(TravelDetailMoreFragment.this.mContext, 255, null);
                        }
                        if (!TravelDetailMoreFragment.this.floatBar.isShown() && !TravelDetailMoreFragment.this.isEdit) {
                            TravelDetailMoreFragment.this.floatBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    TravelDetailMoreFragment.this.back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.top_bar_arrow_left_white, R.color.text_dark));
                    TravelDetailMoreFragment.this.moreButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_more_black, R.color.text_dark));
                    TravelDetailMoreFragment.this.deleteButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_delete_white, R.color.text_dark));
                    TravelDetailMoreFragment.this.editButton.setImageDrawable(ViewUtils.tintDrawable(R.drawable.utils_edit_travel, R.color.text_dark));
                    if (this.titleAlpha < 255) {
                        this.titleAlpha = 255;
                        TravelDetailMoreFragment.this.titleLayout.setAlpha(1.0f);
                        StatusBarUtils.setStatusBarAlpha(TravelDetailMoreFragment.this.mContext, 255, null);
                    }
                    if (!TravelDetailMoreFragment.this.floatBar.isShown() && !TravelDetailMoreFragment.this.isEdit) {
                        TravelDetailMoreFragment.this.floatBar.setVisibility(View.VISIBLE);
                    }
                }
                // Both branches run the same autoplay check each time the first column's last
                // visible position changes to a new value above 0.
                this.totalScrollY += dy;
                if (this.totalScrollY > this.maxScrollY) {
                    this.maxScrollY = this.totalScrollY;
                    int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                    if (lastVisibleItemPositions[0] > 0 && this.lastVisiblePosition != lastVisibleItemPositions[0]) {
                        this.lastVisiblePosition = lastVisibleItemPositions[0];
                        // When that position holds a place's photo pager whose current page is a
                        // video frame, its player starts; any other content releases all video.
                        View viewForLast = ((TelnetorMultiAdapter) TravelDetailMoreFragment.this.recyclerView.getAdapter()).getViewByPosition(TravelDetailMoreFragment.this.recyclerView, lastVisibleItemPositions[0], R.id.item_photo);
                        if (viewForLast instanceof ViewPagerFixed) {
                            ViewPager pager = (ViewPagerFixed) viewForLast;
                            if (pager != null && pager.getAdapter() != null) {
                                View primaryItem = ((PhotoPagerAdapter) pager.getAdapter()).getPrimaryItem();
                                if (primaryItem != null && primaryItem instanceof FrameLayout) {
                                    TravelDetailMoreFragment.this.currentPlayer = (BottomSpacePlayer) ViewUtils.findView(primaryItem, R.id.bottom_space_player);
                                    if (TravelDetailMoreFragment.this.currentPlayer != null) {
                                        Jzvd.setVideoImageDisplayType(2);
                                        TravelDetailMoreFragment.this.currentPlayer.startVideo();
                                        TravelDetailMoreFragment.this.isVideoPlaying = true;
                                    }
                                } else {
                                    TravelDetailMoreFragment.this.isVideoPlaying = false;
                                    PlaybackController.releaseAllVideos();
                                }
                            } else {
                                TravelDetailMoreFragment.this.isVideoPlaying = false;
                                PlaybackController.releaseAllVideos();
                            }
                        } else {
                            TravelDetailMoreFragment.this.isVideoPlaying = false;
                            PlaybackController.releaseAllVideos();
                        }
                    }
                } else {
                    this.maxScrollY = this.totalScrollY;
                    int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                    if (lastVisibleItemPositions[0] > 0 && this.lastVisiblePosition != lastVisibleItemPositions[0]) {
                        this.lastVisiblePosition = lastVisibleItemPositions[0];
                        View viewForBack = ((TelnetorMultiAdapter) TravelDetailMoreFragment.this.recyclerView.getAdapter()).getViewByPosition(TravelDetailMoreFragment.this.recyclerView, lastVisibleItemPositions[0], R.id.item_photo);
                        if (viewForBack instanceof ViewPagerFixed) {
                            ViewPager pager = (ViewPagerFixed) viewForBack;
                            if (pager != null && pager.getAdapter() != null) {
                                View primaryItem = ((PhotoPagerAdapter) pager.getAdapter()).getPrimaryItem();
                                if (primaryItem != null && primaryItem instanceof FrameLayout) {
                                    TravelDetailMoreFragment.this.currentPlayer = (BottomSpacePlayer) ViewUtils.findView(primaryItem, R.id.bottom_space_player);
                                    if (TravelDetailMoreFragment.this.currentPlayer != null) {
                                        Jzvd.setVideoImageDisplayType(2);
                                        TravelDetailMoreFragment.this.currentPlayer.startVideo();
                                        TravelDetailMoreFragment.this.isVideoPlaying = true;
                                    }
                                } else {
                                    TravelDetailMoreFragment.this.isVideoPlaying = false;
                                    PlaybackController.releaseAllVideos();
                                }
                            } else {
                                TravelDetailMoreFragment.this.isVideoPlaying = false;
                                PlaybackController.releaseAllVideos();
                            }
                        } else {
                            TravelDetailMoreFragment.this.isVideoPlaying = false;
                            PlaybackController.releaseAllVideos();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }
        });
        // Loading starts only after every view above is found; the broadcast receiver is
        // registered after that.
        refreshTravelData();
        registerShareReceiver();
        ViewBinder.bind(ViewUtils.findView(view, R.id.layout_tb));
    }

    /**
     * EventBus registration spans onAttach to onDetach, so follow events reach this fragment even
     * while its view is stopped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * The receiver registered in initView is removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.shareReceiver != null) {
            this.mContext.unregisterReceiver(this.shareReceiver);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * As a sticky subscriber this also receives the most recent FollowEvent posted before
     * registration. Events with this fragment's own hashCode are skipped, because toggleFollow has
     * already updated the buttons.
     */
    @Subscribe(sticky = true)
    public void onFlowEvent(FollowEvent followEvent) {
        Logger.info("currentPage-->" + getClass().getSimpleName() + "--" + hashCode() + "  pageName" + followEvent.hashTag);
        if (hashCode() != followEvent.hashTag && this.travelBean != null && this.travelBean.author != null && this.headerFollowButton != null && this.topFollowButton != null) {
            Logger.trace();
            // The follow flag changes only when the event's user is this travel's author; the
            // buttons are then redrawn from the flag either way.
            if (!(this.travelBean == null || this.travelBean.author == null || !TextUtils.equals(followEvent.id, this.travelBean.author.id))) {
                this.travelBean.author.isFollow = followEvent.isFollow;
            }
            if (this.travelBean.author.isFollow) {
                this.headerFollowButton.setText("已关注");
                this.topFollowButton.setText("已关注");
            } else {
                this.headerFollowButton.setText("关注");
                this.topFollowButton.setText("关注");
            }
            this.headerFollowButton.setSelected(this.travelBean.author.isFollow);
            this.topFollowButton.setSelected(this.travelBean.author.isFollow);
        }
    }

    /**
     * Ends the timed page event started in onResume, adding the place and travel ids that are
     * known.
     */
    @Override
    public void onPause() {
        super.onPause();
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(this.placeId)) {
            map.put("place_id", this.placeId);
        }
        if (!TextUtils.isEmpty(this.travelId)) {
            map.put("travel_id", this.travelId);
        }
        AnalyticsTracker.getInstance().trackTimerEnd("ugc_detail_end", map);
    }

    /**
     * Starts timing the page and brings back a video that was playing: the current player resumes,
     * and a player that lost playback starts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackTimerStart("ugc_detail_end");
        if (this.currentPlayer != null && this.isVideoPlaying) {
            Jzvd.setVideoImageDisplayType(2);
            if (this.currentPlayer.isCurrentPlay()) {
                PlaybackController.resume();
            } else {
                this.currentPlayer.startVideo();
            }
        }
    }

    /**
     * Posts a comment on the current reply target. Empty text only shows a toast; failure hides
     * the input and closes the progress toast, and success opens the comment list.
     */
    public final void sendComment(String comment) {
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.show("暂无评论！");
            return;
        }
        showToastDialog("发布评论中");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(this.replyId)) {
            map.put("refContentId", this.replyId);
        }
        if (!TextUtils.isEmpty(this.replyType)) {
            map.put("refContentType", this.replyType);
        }
        if (!TextUtils.isEmpty(comment)) {
            map.put("comment", comment);
        }
        HttpUtil.request(this, this.homeService.travelMoreContentAddcomment(map), new HttpResponse<CommentDetailBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                TravelDetailMoreFragment.this.commentInputBar.setVisibility(View.GONE);
                TravelDetailMoreFragment.this.commentPanel.setVisibility(View.GONE);
                TravelDetailMoreFragment.this.dismissToastDialog();
            }

            @Override
            public void onSuccess(CommentDetailBean commentDetailBean) {
                TravelDetailMoreFragment.this.dismissToastDialog();
                TravelDetailMoreFragment.this.mContext.hideBorad();
                TravelDetailMoreFragment.this.goActionPage(TravelDetailMoreFragment.this.commentUrl);
            }
        });
    }

    /**
     * Binds one suggestion view. The GoodBean is built from the entity's fields once and cached on
     * it, so applyItemPrice can later change its description and stock in place.
     */
    public final void bindSuggestItem(String placeId, SuggestItemsEntity suggestItemsEntity, CbkGoodView cbkGoodView) {
        cbkGoodView.setOnClickListener(this);
        cbkGoodView.setId(R.id.multi_place_good_item);
        cbkGoodView.setTag(suggestItemsEntity.url);
        cbkGoodView.setTag(R.id.tag_position, suggestItemsEntity);
        cbkGoodView.setTag(R.id.tag_position_param, placeId);
        if (suggestItemsEntity.goodBean == null) {
            GoodBean goodBean = new GoodBean();
            suggestItemsEntity.goodBean = goodBean;
            goodBean.title = suggestItemsEntity.title;
            goodBean.imageUrl = suggestItemsEntity.imageUrl;
            goodBean.price = suggestItemsEntity.price;
            goodBean.url = suggestItemsEntity.url;
            goodBean.buyButton = suggestItemsEntity.purchaseButton;
            goodBean.kidMemberPromo = suggestItemsEntity.kidMemberPromo;
            goodBean.labels = suggestItemsEntity.attributeLabels;
            goodBean.distance = suggestItemsEntity.distance;
            goodBean.discountColor = suggestItemsEntity.discountColor;
            goodBean.locationIcon = suggestItemsEntity.locationIcon;
            goodBean.noAmount = suggestItemsEntity.noAmount;
            goodBean.activityLabel = suggestItemsEntity.activityLabel;
            goodBean.rankTitle = suggestItemsEntity.rankTitle;
            goodBean.bookingTime = suggestItemsEntity.bookingTime;
            goodBean.address = suggestItemsEntity.address;
            goodBean.period = suggestItemsEntity.period;
            goodBean.items = suggestItemsEntity.items;
            goodBean.promo = suggestItemsEntity.promo;
            goodBean.desc = suggestItemsEntity.desc;
            goodBean.inventory = suggestItemsEntity.surplusInventory;
        }
        cbkGoodView.bindGood(suggestItemsEntity.goodBean);
        TextView titleView = (TextView) ViewUtils.findView(cbkGoodView, R.id.title);
        View tagsLayout = ViewUtils.findView(cbkGoodView, R.id.multi_place_good_tags_layout);
        TextView tagView1 = (TextView) ViewUtils.findView(cbkGoodView, R.id.item_tag_tv1);
        TextView tagView2 = (TextView) ViewUtils.findView(cbkGoodView, R.id.item_tag_tv2);
        TextView tagView3 = (TextView) ViewUtils.findView(cbkGoodView, R.id.item_tag_tv3);
        TextView tagView4 = (TextView) ViewUtils.findView(cbkGoodView, R.id.item_tag_tv4);
        // All four tag labels and their row start hidden, so a reused view never shows tags from
        // another item.
        tagView1.setVisibility(View.GONE);
        tagView2.setVisibility(View.GONE);
        tagView3.setVisibility(View.GONE);
        tagView4.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        ViewUtils.dpToPx(this.mContext, 16.0f);
        // Inline and row tags are built only while tv1Config is null; otherwise the title and tag
        // row are left as they are.
        if (suggestItemsEntity.tv1Config == null) {
            ArrayList<TagConfig> arrayList = new ArrayList<>();
            if (suggestItemsEntity.tagModel != null) {
                if (suggestItemsEntity.tagModel.l1Tags != null && !suggestItemsEntity.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = suggestItemsEntity.tagModel.l1Tags;
                    int l1Count = l1Tags.size();
                    for (int i = 0; i < l1Count; i++) {
                        TagModeBean.DetailTagBean l1Tag = l1Tags.get(i);
                        if (!TextUtils.isEmpty(l1Tag.icon)) {
                            TagConfig iconTag = new TagConfig(com.view.text.config.Type.URL);
                            iconTag.setImageUrl(l1Tag.icon);
                            iconTag.setMarginRight(ViewUtils.dpToPx(this.mContext, 3.0f));
                            // Icon tags take the title's text size as their height, so they line
                            // up with the text.
                            iconTag.setImageHeight((int) titleView.getTextSize());
                            // Top-level tags sit inline at the start of the title, as an image
                            // when an icon URL is given or as a red gradient text badge otherwise.
                            TextViewExKt.addTag(titleView, iconTag);
                        } else if (!TextUtils.isEmpty(l1Tag.name)) {
                            TagConfig textTag = new TagConfig(com.view.text.config.Type.TEXT);
                            textTag.setText(l1Tag.name);
                            textTag.setHeight((int) titleView.getTextSize());
                            textTag.setRadius((float) ViewUtils.dpToPx(this.mContext, 3.0f));
                            textTag.setTextSize(ViewUtils.spToPx(this.mContext, 9.0f));
                            textTag.setTopPadding(3);
                            textTag.setBottomPadding(4);
                            textTag.setMarginRight(ViewUtils.dpToPx(this.mContext, 3.0f));
                            textTag.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            textTag.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(titleView, textTag);
                        }
                    }
                }
                if (suggestItemsEntity.tagModel.l2Tags != null && !suggestItemsEntity.tagModel.l2Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l2Tags = suggestItemsEntity.tagModel.l2Tags;
                    tagsLayout.setVisibility(View.VISIBLE);
                    int l2Count = l2Tags.size();
                    int tagsWidth = 0;
                    // Row tags are added in order while their total width fits maxTagWidth. With
                    // 561 px available and a 9 px gap, widths 200, 220 and 180 give 200, then 429
                    // (shown), then 618, so the third stays hidden and the loop stops; a fifth or
                    // later tag is never shown.
                    for (int i = 0; i < l2Count; i++) {
                        TagModeBean.DetailTagBean l2Tag = l2Tags.get(i);
                        if (i == 0) {
                            ViewUtils.setText(tagView1, l2Tag.name);
                            tagView1.measure(0, 0);
                            tagsWidth += tagView1.getMeasuredWidth();
                            tagView1.setVisibility(View.VISIBLE);
                        }
                        if (i == 1) {
                            ViewUtils.setText(tagView2, l2Tag.name);
                            tagView2.measure(0, 0);
                            tagsWidth = tagsWidth + tagView2.getMeasuredWidth() + this.tagSpacing;
                            if (tagsWidth > this.maxTagWidth) {
                                break;
                            }
                            tagView2.setVisibility(View.VISIBLE);
                        }
                        if (i == 2) {
                            ViewUtils.setText(tagView3, l2Tag.name);
                            tagView3.measure(0, 0);
                            tagsWidth = tagsWidth + tagView3.getMeasuredWidth() + this.tagSpacing;
                            if (tagsWidth > this.maxTagWidth) {
                                break;
                            }
                            tagView3.setVisibility(View.VISIBLE);
                        }
                        if (i == 3) {
                            ViewUtils.setText(tagView4, l2Tag.name);
                            tagView4.measure(0, 0);
                            tagsWidth = tagsWidth + tagView4.getMeasuredWidth() + this.tagSpacing;
                            if (tagsWidth > this.maxTagWidth) {
                                break;
                            }
                            tagView4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        TextView marketPriceView = (TextView) ViewUtils.findView(cbkGoodView, R.id.multi_place_good_item_price2);
        TextView priceView = (TextView) ViewUtils.findView(cbkGoodView, R.id.multi_place_good_item_price1);
        LinearLayout tagLayout = (LinearLayout) ViewUtils.findView(cbkGoodView, R.id.multi_place_good_item_tag_layout);
        // Only the first l4 and l5 tag names are used, and each falls back to an empty string when
        // missing.
        String l4Tag = "";
        String l5Tag = "";
        if (suggestItemsEntity.tagModel != null) {
            if (suggestItemsEntity.tagModel.l4Tags != null && !suggestItemsEntity.tagModel.l4Tags.isEmpty()) {
                l4Tag = suggestItemsEntity.tagModel.l4Tags.get(0).originName;
            }
            if (suggestItemsEntity.tagModel.l5Tags != null && !suggestItemsEntity.tagModel.l5Tags.isEmpty()) {
                l5Tag = suggestItemsEntity.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bindPriceLabels(tagLayout, l4Tag, l5Tag, priceView, marketPriceView);
        // The tag area hides when there is a description and shows only when tags exist; a missing
        // view is caught and ignored.
        try {
            if (!TextUtils.isEmpty(suggestItemsEntity.desc)) {
                ViewUtils.findView(cbkGoodView, R.id.tag_layout).setVisibility(View.GONE);
            } else if (suggestItemsEntity.tags != null && !suggestItemsEntity.tags.isEmpty()) {
                ViewUtils.findView(cbkGoodView, R.id.tag_layout).setVisibility(View.VISIBLE);
            } else {
                ViewUtils.findView(cbkGoodView, R.id.tag_layout).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the travel and, on success, broadcasts the deletion and closes the host activity; a
     * failure does nothing.
     */
    public final void deleteTravel() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("travelId", this.travelBean.id);
        HttpUtil.request(this, this.travelsService.travelDelete(hashMap), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.show("删除成功");
                Intent intent = new Intent("com.telnetor.android.deletetravel");
                TravelDetailMoreFragment.this.mContext.sendBroadcast(intent);
                TravelDetailMoreFragment.this.mContext.finish();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Sends type "0" to follow and "1" to unfollow, based on the current flag. Both buttons and
     * the flag change only after the server agrees, and the change then goes out as a broadcast
     * and as an EventBus event tagged with this fragment's hashCode.
     */
    public final void toggleFollow(final TravelerBean travelerBean) {
        if (travelerBean.author == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", travelerBean.author.id);
        map.put("type", !travelerBean.author.isFollow ? "0" : "1");
        HttpUtil.request(this, this.userService.focusUser(map), new HttpResponse<ResponseEntity>() {
            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                if (!travelerBean.author.isFollow) {
                    TravelDetailMoreFragment.this.headerFollowButton.setSelected(true);
                    TravelDetailMoreFragment.this.headerFollowButton.setText("已关注");
                    TravelDetailMoreFragment.this.topFollowButton.setSelected(true);
                    TravelDetailMoreFragment.this.topFollowButton.setText("已关注");
                    travelerBean.author.isFollow = true;
                } else {
                    TravelDetailMoreFragment.this.headerFollowButton.setSelected(false);
                    TravelDetailMoreFragment.this.headerFollowButton.setText("关注");
                    TravelDetailMoreFragment.this.topFollowButton.setSelected(false);
                    TravelDetailMoreFragment.this.topFollowButton.setText("关注");
                    travelerBean.author.isFollow = false;
                }
                TravelDetailMoreFragment.this.mContext.sendBroadcast(new Intent("com.telnetor.android.follow"));
                EventBus.getDefault().post(new FollowEvent(TravelDetailMoreFragment.this.hashCode(), travelerBean.author.isFollow, travelerBean.author.id));
            }
        });
    }

    private void onDeleteClick(View view) {
        showDeleteDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEditClick(View view) {
        goActionPage(this.editUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fetches one page of recommendations with the paramMap built in interceptLoad.
     */
    @Override
    public void requestData(boolean isRefresh) {
        HttpUtil.request(this, this.travelsService.suggestcontents(this.paramMap), new HttpResponse<IndexRecommendBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                TravelDetailMoreFragment.this.finishRefresh();
            }

            @Override
            public void onSuccess(IndexRecommendBean indexRecommendBean) {
                // An empty or missing result only ends the refresh; the list and the load-more
                // state stay as they were.
                if (indexRecommendBean == null || indexRecommendBean.result == null || indexRecommendBean.result.result == null || indexRecommendBean.result.result.isEmpty()) {
                    TravelDetailMoreFragment.this.finishRefresh();
                    return;
                }
                List arrayList = new ArrayList();
                TravelDetailMoreFragment.this.finishLoading(isRefresh);
                // A refresh rebuilds the whole list as the places, one title row, then the new
                // page.
                if (isRefresh) {
                    TravelDetailMoreFragment.this.replaceItems(indexRecommendBean.result.result);
                    if (!(TravelDetailMoreFragment.this.placeList == null || TravelDetailMoreFragment.this.placeList.isEmpty())) {
                        arrayList.addAll(TravelDetailMoreFragment.this.placeList);
                    }
                    TravelDetailTitleBean travelDetailTitleBean = new TravelDetailTitleBean();
                    travelDetailTitleBean.title = "你可能还会喜欢";
                    arrayList.add(travelDetailTitleBean);
                    arrayList.addAll(indexRecommendBean.result.result);
                    TravelDetailMoreFragment.this.multiAdapter.setItems(arrayList);
                } else {
                    // interceptLoad has already advanced pageIndex, so it equals pageSize only for
                    // the first page: pageSize 20 and start 0 leave pageIndex at 20, and only that
                    // page gets the title row.
                    if (TravelDetailMoreFragment.this.pageIndex == TravelDetailMoreFragment.this.pageSize) {
                        TravelDetailTitleBean travelDetailTitleBean = new TravelDetailTitleBean();
                        travelDetailTitleBean.title = "你可能还会喜欢";
                        arrayList.add(travelDetailTitleBean);
                    }
                    TravelDetailMoreFragment.this.appendItems(indexRecommendBean.result.result);
                    arrayList.addAll(indexRecommendBean.result.result);
                    TravelDetailMoreFragment.this.multiAdapter.addItems(arrayList);
                }
                // More pages are allowed only while the server reports a next page.
                TravelDetailMoreFragment.this.setLoadMoreEnabled(indexRecommendBean.result.hasNext);
            }
        });
    }

    /**
     * Two vertical columns; place and title rows span both through full-span layout params.
     */
    @Override
    public void preInitView() {
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    public int getLayout() {
        return R.layout.fragment_travel_detail_more;
    }

    /**
     * Pages for one place's photo pager: an optional video on page 0, up to maxPreviewCount
     * images, and one hint page when there are more images than that.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public View primaryView;
        public ArrayList<ImageSizeBean> images;
        public TravelerPlaceBean placeBean;
        public ArrayList<String> pageImages;
        public int imageCount;
        public String videoUrl;

        /**
         * Image-only pager: videoUrl stays null, so page 0 is an ordinary image.
         */
        public PhotoPagerAdapter(TravelerPlaceBean travelerPlaceBean, ArrayList<ImageSizeBean> arrayList) {
            this.images = arrayList;
            if (travelerPlaceBean != null) {
                this.placeBean = travelerPlaceBean;
                this.pageImages = travelerPlaceBean.pageImages;
            }
        }

        /**
         * Video pager: videoUrl is copied from the place, which makes page 0 a player.
         */
        public PhotoPagerAdapter(TravelerPlaceBean travelerPlaceBean, ArrayList<ImageSizeBean> arrayList, int imageCount) {
            this.images = arrayList;
            this.imageCount = imageCount;
            if (travelerPlaceBean != null) {
                this.placeBean = travelerPlaceBean;
                this.videoUrl = travelerPlaceBean.videoUrl;
                this.pageImages = travelerPlaceBean.pageImages;
            }
        }

        /**
         * 5 images give 5 pages; 12 images give 10, the nine previews plus the hint page.
         */
        @Override
        public int getCount() {
            return this.images.size() <= TravelDetailMoreFragment.this.maxPreviewCount ? this.images.size() : TravelDetailMoreFragment.this.maxPreviewCount + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // The video page takes its cover image from the first image entry, so a video place
            // needs at least one image entry.
            if (position == 0 && !TextUtils.isEmpty(this.videoUrl)) {
                View inflate = LayoutInflater.from(TravelDetailMoreFragment.this.mContext).inflate(R.layout.travel_detail_item_video, null);
                BottomSpacePlayer bottomSpacePlayer = (BottomSpacePlayer) ViewUtils.findView(inflate, R.id.bottom_space_player);
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                Jzvd.setVideoImageDisplayType(2);
                ImageSizeBean imageSizeBean = this.images.get(position);
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                // The player gets one named source pointing at the place's video, set to loop.
                linkedHashMap.put("普清", this.videoUrl);
                VideoSource videoSource = new VideoSource(linkedHashMap, "");
                videoSource.looping = true;
                videoSource.currentUrlIndex = 0;
                videoSource.headerMap.put("key", "value");
                bottomSpacePlayer.setUp(videoSource, 0);
                if (!imageSizeBean.url.isEmpty()) {
                    ImageLoader.load(TravelDetailMoreFragment.this.mContext, imageSizeBean.url, bottomSpacePlayer.thumbImageView);
                }
                // The video starts as soon as its page is built, and the fragment marks video as
                // playing.
                bottomSpacePlayer.startVideo();
                TravelDetailMoreFragment.this.isVideoPlaying = true;
                // A page with no known height defaults to the screen width, matching the square
                // pager.
                if (imageSizeBean.showHeight == 0) {
                    imageSizeBean.showHeight = TravelDetailMoreFragment.this.screenWidth;
                }
                // The play bar's tags make clickView open the viewer at page 0 for this place.
                View playBar = ViewUtils.findView(inflate, R.id.play_video_bar);
                playBar.setTag(R.id.tag_position, Integer.valueOf(0));
                playBar.setTag(R.id.tag_position_param, this.placeBean);
                playBar.setOnClickListener(TravelDetailMoreFragment.this);
                viewGroup.addView(inflate);
                return inflate;
            }
            // Image pages reuse the ad_image id, so a tap goes through clickView's viewer branch
            // with the page index and place in tags.
            if (position < TravelDetailMoreFragment.this.maxPreviewCount) {
                ImageSizeBean imageSizeBean = this.images.get(position);
                if (imageSizeBean.showHeight == 0) {
                    imageSizeBean.showHeight = TravelDetailMoreFragment.this.screenWidth;
                }
                ImageView imageView = new ImageView(TravelDetailMoreFragment.this.mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(ContextCompat.getColor(TravelDetailMoreFragment.this.mContext, R.color.bitmap_default_color));
                ImageLoader.load(TravelDetailMoreFragment.this.mContext, ImageUrlUtils.resize(imageSizeBean.url, ImageUrlUtils.ImageSize.S640), imageView);
                imageView.setId(R.id.ad_image);
                imageView.setTag(R.id.tag_position, Integer.valueOf(position));
                imageView.setTag(R.id.tag_position_param, this.placeBean);
                imageView.setOnClickListener(TravelDetailMoreFragment.this);
                viewGroup.addView(imageView);
                return imageView;
            }
            // Past the last preview the page is a vertical hint text; sliding onto it is what the
            // pager's page listener watches for.
            TextView textView = new TextView(TravelDetailMoreFragment.this.mContext);
            textView.setTextColor(ContextCompat.getColor(TravelDetailMoreFragment.this.mContext, R.color.text_gray));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(12.0f);
            textView.setPadding(ViewUtils.dpToPx(TravelDetailMoreFragment.this.mContext, 20.0f), 0, 0, 0);
            textView.setText("继\n续\n滑\n动\n查\n看\n所\n有\n照\n片");
            viewGroup.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            viewGroup.removeView((View) obj);
        }

        /**
         * POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so
         * the pages never show a stale image list.
         */
        @Override
        public int getItemPosition(Object obj) {
            return POSITION_NONE;
        }

        /**
         * The page and scroll listeners read this to find a player on the page currently shown.
         */
        public View getPrimaryItem() {
            return this.primaryView;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * The ViewPager calls this with the current page's object, which here is the page view
         * itself.
         */
        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int position, Object obj) {
            this.primaryView = (View) obj;
        }
    }
}
