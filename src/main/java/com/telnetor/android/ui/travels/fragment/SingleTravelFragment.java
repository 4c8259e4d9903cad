/*
 * Shows one travel place post as a scrolling detail page: a header with an image or video pager,
 * text, tags, author, hot-sale goods, shop, rank, comments and recommendation cards, above a
 * two-column grid of suggested content that loads page by page. initView reads the cached
 * SolicitTravelBean and the arguments and finds the views, then refreshPage calls bindTravel,
 * which fills the header, attaches it once and calls loadData(true); interceptLoad builds paramMap
 * and requestData sends it. Comments live in commentList, paged by commentStart and pageSize14.
 * Posting, replying and deleting patch that list and totalCommentCount in place, then call
 * refreshCommentCount. Every click goes through clickView, which switches on the view id and reads
 * its data from view tags. A broadcast receiver, a sticky EventBus subscriber and a scroll
 * listener keep follow state, prices, the top bar, video playback and exposure analytics in step.
 */
package com.telnetor.android.ui.travels.fragment;

import com.google.gson.reflect.TypeToken;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ConfirmDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.util.KeyboardUtils;
import com.telnetor.android.ui.sale.bean.ItemPriceBean;
import com.telnetor.android.ui.solicit.bean.CommentItemBean;
import com.telnetor.android.ui.solicit.bean.ImageSizeBean;
import com.telnetor.android.ui.solicit.bean.SolicitPlaceBean;
import com.telnetor.android.ui.solicit.bean.SolicitTravelBean;
import com.telnetor.android.ui.solicit.bean.TravelRecommendBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.travels.bean.SingleTravelCommentBean;
import com.telnetor.android.ui.travels.bean.TravelDetailBean;
import com.telnetor.android.widget.BottomSpacePlayer;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ExpandableTextView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.PlaybackController;
import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.Logger;

import com.telnetor.android.widget.VideoSource;

import com.telnetor.android.util.DisplayHelper;
import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.util.BlurUtils;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.telnetor.android.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

/**
 * Travel single page
 */
public class SingleTravelFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {
    /**
     * The post being shown. initView and updateArguments read it from CacheUtils under
     * TAG_SINGLE_TRAVEL_BEAN. bindTravel, trackExposure, clickView, deleteTravel and the share
     * receiver all read it, and the scroll listener does nothing while it is null or has no
     * places.
     */
    public SolicitTravelBean travelBean;

    /**
     * Service for the travel detail, suggested-content and delete requests; each call goes through
     * HttpUtil.request with this fragment as its first argument.
     */
    @APIService
    TravelsService travelsService;
    /**
     * Service for comment listing, adding and deleting, album updates and item price lookups.
     */
    @APIService
    HomeService homeService;
    /**
     * Service for follow, like and share-success requests.
     */
    @APIService
    UserService userService;

    /**
     * Handles three actions that registerShareReceiver subscribes to: share success, a price
     * refresh for one hot-sale item, and a comment change. More than one block can run for the
     * same intent, because each action is tested with its own if rather than else-if.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast to the Sensors Data push auto-track helper before any handling.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // A share counts only when the post's shareModel asks for a callback and the timestamp
            // extra equals the fragment's timestamp field. A broadcast with a missing timestamp
            // reads as 0L, which matches only if that field is also 0.
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String channel = intent.getStringExtra("channel");
                long timestamp = intent.getLongExtra("timestamp", 0L);
                if (travelBean != null) {
                    if (travelBean.shareModel != null && travelBean.shareModel.needCallback && SingleTravelFragment.this.timestamp == timestamp) {
                        reportShareSuccess(channel);
                    }
                }
            }
            // Refreshes the shown price data for the one hot-sale card whose unionSkuId arrives in
            // the extra; see loadItemPrice and applyItemPrice.
            if (TextUtils.equals(action, "com.telnetor.hot_Channel")) {
                String unionSkuId = intent.getStringExtra("unionSkuId");
                loadItemPrice(unionSkuId);
            }
            // Reloads the detail so bindPlaceInfo rebuilds the comment section from fresh replies.
            if (TextUtils.equals(action, "com.telnetor.android.comment")) {
                loadTravelDetail();
            }
        }
    };
    /**
     * A copy of the first place's tags, kept so that tapping the "singleAll" tag can lay out the
     * full list again without the bean.
     */
    public List<String> tagNames = new ArrayList<>();
    /**
     * Width given to tagLayout: screen width minus 15dp on each side, set in bindPlaceAndAuthor.
     */
    public int tagLayoutWidth;
    /**
     * Measured width of the more-tags text view, passed to addTagsWithEllipsis so room is left for
     * it.
     */
    public int tagTextWidth;
    /**
     * Width of one grid column in pixels, computed in initAdapter; bindItemView scales card images
     * from it and passes it to the image loader.
     */
    public int imageWidth;
    /**
     * Font loaded from woff.ttf in initAdapter and applied to the like count on each grid card.
     */
    public Typeface typeface;
    /**
     * Follow button in the header's author row. toggleFollow and onNewFlowEvent keep it in step
     * with followTextBottom, and both stay null until bindPlaceAndAuthor has run for a post with
     * an author.
     */
    public TextView followTextTop;
    /**
     * Follow button in the floating follow bar that the scroll listener shows once the header is
     * scrolled past.
     */
    public TextView followTextBottom;
    /**
     * "See all hot sales" toggle. bindTravel shows it only when a place has more than three
     * suggest items, and clickView flips hotSaleMoreLayout with it.
     */
    public TextView expandHotSaleText;
    public View expandHotSaleDivider;
    /**
     * Holds the first three hot-sale cards; trackExposure maps child i to suggestItems[i].
     */
    public LinearLayout hotSaleLayout;
    /**
     * Holds hot-sale cards from the fourth on; it starts hidden and trackExposure maps child i to
     * suggestItems[i + 3].
     */
    public LinearLayout hotSaleMoreLayout;
    public LinearLayout suggestLayout;
    public TextView hotSaleTitle;
    public TextView forYouTitle;
    // 最大图片数量
    public int maxImageCount = 9;
    /**
     * Top margin bindItemView gives the location row of suggest_item and travel cards; nothing in
     * this class changes it from 0.
     */
    public int itemTopMargin = 0;
    /**
     * Lower bound for a grid card image's height, set in initAdapter as about 0.743 of imageWidth.
     */
    public int minImageHeight = 0;
    /**
     * Upper bound for a grid card image's height, about 1.771 of imageWidth.
     */
    public int maxImageHeight = 0;
    /**
     * Fixed image height for suggest_item cards, about 1.086 of imageWidth, whatever the image
     * ratio.
     */
    public int suggestItemHeight = 0;
    /**
     * Bounds of the icon loaded for the hot-sale title: 13dp wide and 17dp high, set in initView.
     */
    public int drawableWidth = 0;
    public int drawableHeight = 0;
    /**
     * Label set on the author tag beside a comment or reply name whose isAuthor or
     * replyUserIsAuthor flag is true.
     */
    public String authorLabel = "作者";
    /**
     * Collect button in the bottom bar. bindPlaceActions tags it with the place, and updateAlbum
     * rewrites its count from the server's reply.
     */
    public TextView collectButton;
    public TextView commentButton;
    /**
     * Input hint shown when no particular comment is being answered; restored after a reply is
     * sent.
     */
    public String defaultHint = "对这个回答你怎么看？";
    /**
     * Comments shown in the header list; the comment adapter (headerView2) holds this same list.
     * bindCommentItem stores each row's adapter position in commentIndex, and replies copy it into
     * comIndex, so deleteComment and postComment can find the parent by index.
     */
    public ArrayList<CommentItemBean> commentList = new ArrayList<>();
    public TextView commentCountText;
    /**
     * Count shown on the comment labels. bindPlaceInfo seeds it from the place, loadComments
     * replaces it with the server total, and posts and deletes adjust it by hand.
     */
    public int totalCommentCount = 0;
    public View commentDivider;
    public ImageView deleteButton;
    public ImageView reportButton;
    /**
     * Album picker opened by showCollectDialog; the message_dialog_close case in clickView
     * dismisses it and clears the field.
     */
    public ListDialog contentListDialog;
    public ConfirmDialog commentDeleteDialog;
    public ConfirmDialog replyDialog;
    /**
     * Screen height read in initView.
     */
    public int screenHeight = 0;
    /**
     * Screen width and the comment and reply widths below are all computed in bindPlaceInfo.
     * setCommentText uses the content widths to decide line breaks, and the name widths cap name
     * TextViews.
     */
    public int screenWidth;
    public int commentContentWidth;
    public int commentNameWidth;
    public int commentMargin;
    public int replyContentWidth;
    public int replyNameWidth;
    /**
     * True while the server or the initial replies suggest more comments than are shown. It drives
     * the expand link and lets refreshCommentCount fetch a page when the list empties.
     */
    public boolean hasMoreComments;
    /**
     * Shared input for comments and replies; the send button's tags decide which kind is posted.
     */
    public EditText commentInput;
    public LinearLayout inputLayout;
    public TextView sendButton;
    /**
     * Player created by the image pager for a place with a video. The scroll listener and onResume
     * resume or restart it, and it stays null for posts without a video.
     */
    public BottomSpacePlayer videoPlayer;
    /**
     * True while the video is meant to be playing; onResume restarts the player only when this is
     * set.
     */
    public boolean videoPlaying = false;
    /**
     * Set once the pager has started the video. The scroll listener resumes playback only while
     * this is true and the header top is in view.
     */
    public boolean videoAutoPlay = false;
    /**
     * Adapter of the header's comment RecyclerView, built once in bindPlaceInfo over commentList;
     * later binds swap in the list and notify it.
     */
    public TelnetorAdapter<CommentItemBean> headerView2;
    public LinearLayout rankButtonLayout;
    public TextView rankNameText;
    public RelativeLayout rankLayout;
    public ImageView shareButton;
    public TextView rankButtonText;
    public ImageView rankIcon;
    public RelativeLayout titleBar;
    /**
     * Bar behind the status bar and title; initStatus sets its height to the status bar plus 50dp.
     */
    public RelativeLayout topBar;
    /**
     * True while the header added by bindTravel is attached. trackExposure uses it to offset list
     * positions by one.
     */
    public boolean hasHeader = false;
    /**
     * One-shot flag from the scrollComment argument. bindPlaceInfo scrolls the page to the
     * comments once, when it first builds the comment adapter, then clears the flag.
     */
    public boolean scrollToComment = false;

    /**
     * Delete-post confirmation built by showDeleteTravelDialog.
     */
    public HttpResultDialog resultDialog;
    /**
     * Shop or activity card inside the header, filled by bindShopInfo and watched by
     * trackExposure.
     */
    public View shopView;
    /**
     * Header view inflated in initView and added to the grid's adapter once, by bindTravel. Nearly
     * every bind method looks up its child views here.
     */
    public View headerView;
    /**
     * URLs of the first place's images, collected by bindImages and passed to the full-screen
     * viewer when an image or the video is tapped.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Width available to the l2 tag row of a hot-sale card: screen width minus 173dp, set in
     * initView.
     */
    public int tagMaxWidth = 0;
    /**
     * Gap of 3dp counted between l2 tags when bindSuggestItems adds up their widths.
     */
    public int tagSpacing = 0;
    /**
     * Measured width of the refer text, passed to addTagsWithEllipsis so the tag row leaves room
     * for it; it stays 0 when the place has no referSolicit.
     */
    public int referWidth = 0;
    /**
     * Maps each hot-sale item's unionSkuId to its card view. bindTravel clears it and
     * bindSuggestItems fills it, so applyItemPrice can find the card that a price update belongs
     * to.
     */
    public HashMap suggestViews = new HashMap<>();
    /**
     * Footer view whose bottom margin bindTravel sets to 0 in edit mode.
     */
    public View footerView;
    /**
     * Label layout for the first place's tags; clickView re-lays it out when the expand tag is
     * tapped.
     */
    public MutipleLabelLayout tagLayout;

    //初始化传过来的标识数据
    public boolean editMode;
    /**
     * URL from the arguments; when it is not empty, bindTravel shows reportButton and stores this
     * URL on it as the target.
     */
    public String editUrl;
    public String travelId;
    public String travelType;
    public String placeId;
    /**
     * Fixed content type sent as refContentType when listing and adding comments.
     */
    public String contentType = "travelPlace";
    /**
     * Id of the place bound by bindPlaceInfo; comment requests send it as refContentId.
     */
    public String refContentId;
    //评论起始
    public int commentStart = 0;
    /**
     * Comment page size (5). It also equals the number of replies bindPlaceInfo shows at first, so
     * the first loadComments(false) asks from offset 5.
     */
    public int pageSize14 = 5;
    /**
     * Parameters of the latest comment request, rebuilt on every loadComments call.
     */
    public HashMap commentParams;
    /**
     * Height and width of the location icon on grid cards, set in initAdapter.
     */
    public int iconHeight;
    public int iconWidth;
    /**
     * Screen width that bindImages uses to derive pager and page heights.
     */
    public int windowWidth;

    public View titleLayout;
    public View followBar;
    public String authorId;
    public SolicitPlaceBean currentPlace;
    public View commentBar;
    public TextView emptyText;
    /**
     * Set to a new empty list by bindTravel.
     */
    public List placeList;

    /**
     * Builds the fragment with its arguments under the keys edit, editUrl, placeId, type, travelId
     * and scrollComment; initView reads edit, editUrl, travelId, type and scrollComment back.
     */
    public static SingleTravelFragment newInstance(boolean editMode, String editUrl, String placeId, String travelType
            , String travelId, boolean scrollToComment) {
        Bundle args = new Bundle();
        SingleTravelFragment fragment = new SingleTravelFragment();
        args.putBoolean("edit", editMode);
        args.putString("editUrl", editUrl);
        args.putString("placeId", placeId);
        args.putString("type", travelType);
        args.putString("travelId", travelId);
        args.putBoolean("scrollComment", scrollToComment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Layout resource for the fragment's root view.
     */
    @Override
    public int getLayout() {
        return 2131493687;
    }

    /**
     * Sends a follow or unfollow request for the author and updates the UI before the reply
     * arrives. The same AuthorBean is the tag on both follow buttons, so changing its flag here is
     * what later taps read.
     */
    public final void toggleFollow(final AuthorBean authorBean) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", authorBean.id);
        // "type" is worked out before the flip: "1" when the author is currently followed, "0"
        // when not. The flag and both follow buttons then change right away, before the request
        // returns, and change back if it fails.
        param.put("type", authorBean.isFollow ? "1" : "0");
        if (!authorBean.isFollow) {
            authorBean.isFollow = true;
        } else {
            authorBean.isFollow = false;
        }
        // Either button can still be null here if bindPlaceAndAuthor has not found it yet, hence
        // the checks.
        if (followTextTop != null) {
            followTextTop.setText(authorBean.isFollow ? "已关注" : "关注");
            followTextTop.setSelected(authorBean.isFollow);
        }
        if (followTextBottom != null) {
            followTextBottom.setText(authorBean.isFollow ? "已关注" : "关注");
            followTextBottom.setSelected(authorBean.isFollow);
        }
        HttpUtil.request(this, userService.focusUser(param), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                // Any non-null response, whatever its code, posts a FollowEvent tagged with this
                // fragment's hashCode and sends the follow broadcast; onNewFlowEvent compares that
                // hash to skip events this fragment posted itself. A non-200 code also shows the
                // server message through NetCommonUtils.
                if (response != null) {
                    if (response.code != 200) {
                        NetCommonUtils.netWorkError(response.code, response.message);
                    }
                    FollowEvent event = new FollowEvent(SingleTravelFragment.this.hashCode(), authorBean.isFollow, authorBean.id);
                    EventBus.getDefault().post(event);
                    mContext.sendBroadcast(new Intent("com.telnetor.android.follow"));
                } else {
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Flips the flag back and redraws whichever buttons exist, undoing the optimistic
                // change made before the request.
                authorBean.isFollow = !authorBean.isFollow;
                for (TextView button : new TextView[]{followTextTop, followTextBottom}) {
                    if (button != null) {
                        button.setText(authorBean.isFollow ? "已关注" : "关注");
                        button.setSelected(authorBean.isFollow);
                    }
                }
            }
        });

    }

    /**
     * Asks for the detail again with each of placeId, type and travelId only when non-empty, plus
     * isEdit only in edit mode. On success it rebinds just the comment part, through bindPlaceInfo
     * with the first place; failures are ignored. The comment broadcast triggers it.
     */
    public final void loadTravelDetail() {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(placeId)) {
            map.put("placeId", placeId);
        }
        if (!TextUtils.isEmpty(travelType)) {
            map.put("type", travelType);
        }
        if (!TextUtils.isEmpty(travelId)) {
            map.put("travelId", travelId);
        }
        if (editMode) {
            map.put("isEdit", editMode + "");
        }
        HttpUtil.request(this, travelsService.traveldetail(map), new HttpResponse<TravelDetailBean>() {
            @Override
            public void onSuccess(TravelDetailBean response) {
                if (response != null && response.singleTravel != null) {
                    bindPlaceInfo(response.singleTravel.places.get(0));
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }


    /**
     * Fetches a page of comments and appends it to commentList. With first set, the offset is the
     * number of comments already shown (0 if the list is null); otherwise it moves on by one page.
     * Example: bindPlaceInfo shows 5 replies and commentStart is 0, so tapping the expand link
     * (loadComments(false)) asks start=5 limit=5, then start=10, and so on.
     */
    public void loadComments(final boolean first) {
        if (first) {
            if (commentList != null) {
                commentStart = commentList.size();
            } else {
                commentStart = 0;
            }
        } else {
            commentStart = commentStart + pageSize14;
        }
        commentParams = new HashMap<>();
        commentParams.put("start", commentStart + "");
        commentParams.put("limit", pageSize14 + "");
        // refContentId and the content type are sent only when non-empty, so before bindPlaceInfo
        // has run the request goes out without refContentId.
        if (!TextUtils.isEmpty(refContentId)) {
            commentParams.put("refContentId", refContentId);
        }
        if (!TextUtils.isEmpty(contentType)) {
            commentParams.put("refContentType", contentType);
        }
        HttpUtil.request(this, homeService.contentComments(commentParams), new HttpResponse<SingleTravelCommentBean>() {
            @Override
            public void onSuccess(SingleTravelCommentBean response) {
                if (response != null) {
                    // Appends; the list is never cleared here, so pages pile up in order after the
                    // initial replies.
                    commentList.addAll(response.resultList.result);
                    // The total and hasNext from the server replace the local count and the
                    // more-comments flag.
                    totalCommentCount = response.resultList.total;
                    hasMoreComments = response.resultList.hasNext;
                    if (headerView != null) {
                        LinearLayout moreLayout = (LinearLayout) ViewUtils.findView(headerView, 2131297210);
                        TextView moreText = (TextView) ViewUtils.findView(headerView, 2131297221);
                        TextView noMore = (TextView) ViewUtils.findView(headerView, 2131299609);
                        // With comments shown, either the expand link (when the server has more)
                        // or the end-of-list text appears; with none, both and the divider are
                        // hidden.
                        if (commentList.size() > 0) {
                            commentDivider.setVisibility(View.VISIBLE);
                            if (hasMoreComments) {
                                noMore.setVisibility(View.GONE);
                                moreText.setText("展开更多评论");
                                moreLayout.setVisibility(View.VISIBLE);
                            } else {
                                noMore.setVisibility(View.VISIBLE);
                                moreLayout.setVisibility(View.GONE);
                            }
                        } else {
                            commentDivider.setVisibility(View.GONE);
                            noMore.setVisibility(View.GONE);
                            moreLayout.setVisibility(View.GONE);
                        }
                    }
                    // Redraws the comment list; commentList is the same list the adapter holds.
                    headerView2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // A failed request ends the base class's loading state for this flag and shows the
                // error state only while the fragment is still added.
                finishLoading(first);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    /**
     * Rebinds the whole page from the cached travelBean; does nothing when there is none.
     */
    public void refreshPage() {
        if (travelBean != null) {
            bindTravel(travelBean);
        }
    }

    /**
     * Flips the like state of either a grid card (item) or the page's place (place) and sends the
     * like request; callers pass one and null for the other. The count is changed locally first
     * and never drops below 0. Example: likeNum 1 and liked, so the tap gives 0 and the card label
     * shows the plain like word instead of a number.
     */
    public final void toggleLike(final IndexRecommendItemBean indexRecommendItemBean, final SolicitPlaceBean place, View view) {
        HashMap<String, String> param = new HashMap<>();
        if (indexRecommendItemBean != null) {
            if (indexRecommendItemBean.isLike) {
                indexRecommendItemBean.isLike = false;
                indexRecommendItemBean.likeNum -= 1;
                if (indexRecommendItemBean.likeNum <= 0) {
                    indexRecommendItemBean.likeNum = 0;
                }
            } else {
                indexRecommendItemBean.isLike = true;
                indexRecommendItemBean.likeNum += 1;
            }
            // Only a TextView gets its label and selected state updated; the bean changes
            // regardless.
            if (view instanceof TextView) {
                if (indexRecommendItemBean.likeNum == 0) {
                    ((TextView) view).setText("赞");
                } else {
                    ((TextView) view).setText(indexRecommendItemBean.likeNum + "");
                }
                view.setSelected(indexRecommendItemBean.isLike);
            }
            if (!TextUtils.isEmpty(indexRecommendItemBean.contentId)) {
                param.put("contentId", indexRecommendItemBean.contentId);
            }
            if (!TextUtils.isEmpty(indexRecommendItemBean.contentType)) {
                param.put("contentType", indexRecommendItemBean.contentType);
            }
            // The type is worked out after the flip: "0" when the tap has just liked, "1" when it
            // has just unliked.
            param.put("type", indexRecommendItemBean.isLike ? "0" : "1");

        }
        if (place != null) {
            if (place.isLike) {
                place.isLike = false;
                place.likeNum -= 1;
                if (place.likeNum <= 0) {
                    place.likeNum = 0;
                }
            } else {
                place.isLike = true;
                place.likeNum += 1;
            }
            if (view instanceof TextView) {
                ((TextView) view).setText("赞·" + place.likeNum);
                view.setSelected(place.isLike);
            }
            // When place is given, its type, contentId and fixed contentType travelPlace are
            // written after the item's, so they win in the shared map.
            param.put("type", place.isLike ? "0" : "1");
            if (!TextUtils.isEmpty(place.id)) {
                param.put("contentId", place.id);
            }
            param.put("contentType", "travelPlace");
        }

        HttpUtil.request(this, userService.socialLike(param), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean response) {
                // A positive jifenCount in the reply is shown as a points toast; failures are
                // ignored and the local flip is not undone.
                if (response != null && response.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + response.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }


    /**
     * Type the base class uses to parse list responses: ResponseEntity wrapping
     * IndexRecommendBean, built through a Gson TypeToken so the generic argument survives.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    /**
     * Fills the header from a post and starts the suggested-content list. With no places it shows
     * the empty view, turns off pull-to-refresh and stops, so the user is not left on a blank
     * page. Otherwise it binds, in order, images, tags and author; hot-sale goods; comments; shop;
     * the action bar (not in edit mode); rank; recommendations; and the top buttons. It then
     * attaches the header if needed and calls loadData(true).
     */
    public final void bindTravel(SolicitTravelBean albumListView) {
        // Records whether the header is already attached before any binding, so trackExposure
        // offsets positions correctly during a rebind.
        hasHeader = headerView.getParent() != null;
        if (albumListView != null) {
            placeList = new ArrayList<>();
            if (albumListView.places == null || albumListView.places.isEmpty()) {
                //避免没请求到数据时停留在无法退出的空页面
                recyclerAdapter.setEmptyView(emptyView);
                refreshLayout.setEnableRefresh(false);
                emptyText.setText(2131821463);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            // placeId always becomes the first place's id here, replacing the value from the
            // arguments; interceptLoad and the analytics calls read it.
            placeId = albumListView.places.get(0).id;
            if (!TextUtils.isEmpty(placeId)) {
                HashMap map = new HashMap<>();
                map.put("placeId", placeId);
                // Two page-view events go out for each bind with a non-empty placeId, one under
                // the key placeId and one under place_id.
                AnalyticsTracker.getInstance().track("rec_ugc_page_single_page_pv", map);/*ugc单篇图文页pv*/
                HashMap picTextMap = new HashMap<>();
                picTextMap.put("place_id", placeId);
                AnalyticsTracker.getInstance().track("rec_ugc_page_single_picwod_pv", picTextMap);
            }
            emptyText.setVisibility(View.GONE);
            bindPlaceAndAuthor(albumListView);
            if (albumListView.places == null || albumListView.places.isEmpty()) {
                suggestLayout.setVisibility(View.GONE);
            } else {
                SolicitPlaceBean solicitPlaceListView = albumListView.places.get(0);
                if (solicitPlaceListView.suggestItems == null || solicitPlaceListView.suggestItems.isEmpty()) {
                    suggestLayout.setVisibility(View.GONE);
                } else {
                    suggestLayout.setVisibility(View.VISIBLE);
                    hotSaleLayout.setVisibility(View.VISIBLE);
                    suggestViews.clear();
                    // More than three items split the goods: the first three go in hotSaleLayout,
                    // the rest in the hidden hotSaleMoreLayout behind the expand toggle. Example:
                    // 5 items put 3 visible and 2 hidden, and the title reports 5.
                    if (solicitPlaceListView.suggestItems.size() > 3) {
                        bindSuggestItems(solicitPlaceListView.suggestItems.subList(0, 3), hotSaleLayout);
                        bindSuggestItems(solicitPlaceListView.suggestItems.subList(3, solicitPlaceListView.suggestItems.size()), hotSaleMoreLayout);
                        expandHotSaleText.setVisibility(View.VISIBLE);
                        expandHotSaleDivider.setVisibility(View.VISIBLE);
                        hotSaleMoreLayout.setVisibility(View.GONE);
                        expandHotSaleText.setText("查看全部热卖");
                    } else {
                        // Three or fewer items all go in hotSaleLayout, and the expand toggle and
                        // its divider are hidden.
                        bindSuggestItems(solicitPlaceListView.suggestItems, hotSaleLayout);
                        hotSaleMoreLayout.setVisibility(View.GONE);
                        expandHotSaleText.setVisibility(View.GONE);
                        expandHotSaleDivider.setVisibility(View.GONE);
                    }
                    hotSaleTitle.setText("有" + solicitPlaceListView.suggestItems.size() + "个活动正在热卖");
                    if (!TextUtils.isEmpty(solicitPlaceListView.suggestIcon)) {
                        // The title icon arrives asynchronously and is set by applyHotSaleIcon at
                        // 13dp by 17dp; with no icon URL, any old drawable is removed.
                        ImageLoader.loadBitmap(mContext, solicitPlaceListView.suggestIcon, bitmap -> applyHotSaleIcon(bitmap));
                    } else {
                        hotSaleTitle.setCompoundDrawables(null, null, null, null);
                    }
                }
                bindPlaceInfo(solicitPlaceListView);
                bindShopInfo(solicitPlaceListView);
                TextView tvSort = (TextView) ViewUtils.findView(headerView, 2131301244);
                // A travelType of note changes the heading over the grid; any other type gets the
                // default heading.
                if (TextUtils.equals("note", albumListView.travelType)) {
                    tvSort.setText("推荐更多");
                } else {
                    tvSort.setText("你可能还会喜欢");
                }
                // In edit mode the bottom action bar is not bound, and the footer's bottom margin
                // is cleared instead.
                if (!editMode) {
                    bindPlaceActions(solicitPlaceListView);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                }
            }

            // The rank block appears only when the post has rank data. Its views are looked up on
            // each bind, and each part is shown only when its field is non-empty.
            if (albumListView.rank != null) {
                rankLayout.setVisibility(View.VISIBLE);
                rankIcon = (ImageView) ViewUtils.findView(headerView, 2131299757);
                rankNameText = (TextView) ViewUtils.findView(headerView, 2131299759);
                rankButtonLayout = (LinearLayout) ViewUtils.findView(headerView, 2131299755);
                rankButtonText = (TextView) ViewUtils.findView(headerView, 2131299756);
                if (!TextUtils.isEmpty(albumListView.rank.url)) {
                    // A non-empty rank URL is stored as the tag; clickView opens it through the
                    // rank layout's id.
                    rankLayout.setTag(albumListView.rank.url);
                    rankLayout.setOnClickListener(this);
                }
                if (!TextUtils.isEmpty(albumListView.rank.icon)) {
                    rankIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, albumListView.rank.icon, rankIcon);
                } else {
                    rankIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(albumListView.rank.rankName)) {
                    rankNameText.setVisibility(View.VISIBLE);
                    rankNameText.setText(albumListView.rank.rankName);
                } else {
                    rankNameText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(albumListView.rank.btnName)) {
                    rankButtonLayout.setVisibility(View.VISIBLE);
                    rankButtonText.setText(albumListView.rank.btnName);
                } else {
                    rankButtonLayout.setVisibility(View.GONE);
                }
            } else {
                rankLayout.setVisibility(View.GONE);
            }
            bindReferSuggests(albumListView.referSuggests);
            if (albumListView.shareModel != null) {
                // The share model rides on the button's tag; clickView passes it to share.
                shareButton.setTag(albumListView.shareModel);
                shareButton.setVisibility(View.VISIBLE);
            }
            if (editMode) {
                // In edit mode the delete button carries the post id and opens
                // showDeleteTravelDialog.
                deleteButton.setTag(albumListView.id);
                deleteButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(editUrl)) {
                reportButton.setTag(editUrl);
                reportButton.setVisibility(View.VISIBLE);
            }
            // Adds the header only if it has no parent, so repeated binds through refreshPage or
            // updateArguments do not add it twice.
            if (headerView.getParent() == null) {
                hasHeader = true;
                recyclerAdapter.addHeaderView(headerView);
            }
            // The list load comes last, after placeId has been set from the first place, since
            // interceptLoad reads placeId.
            loadData(true);
        }
    }

    /**
     * Opens the album picker for one piece of content. When the picker's bottom bar is tapped, its
     * tag holds the chosen albums: a non-empty list shows a progress dialog and is sent through
     * updateAlbum, and an empty one just closes the picker.
     */
    public final void showCollectDialog(final TextView textView, String contentId, String contentType) {
        contentListDialog = new ListDialog();
        contentListDialog.setCancelable(true);
        contentListDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (view.getId() == R.id.bottom_bar) {
                    List<AlbumUpdateBean> files = (List<AlbumUpdateBean>) view.getTag();
                    if (files != null && !files.isEmpty()) {
                        showToastDialog("采集中");
                        updateAlbum(textView, files);
                        contentListDialog.dismiss();
                    } else {
                        contentListDialog.dismiss();
                    }
                }
                // Reports the click to the Sensors Data auto-track helper after handling, for both
                // branches.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The picker gets contentId and contentType through its arguments Bundle.
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        showDialog(bundle, contentListDialog);
    }

    /**
     * Wraps the loaded bitmap and sizes it with drawableWidth and drawableHeight;
     * setCompoundDrawables, unlike the intrinsic-bounds variant, needs these bounds set first.
     */
    private void applyHotSaleIcon(Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        icon.setBounds(0, 0, drawableWidth, drawableHeight);
        hotSaleTitle.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Lays the title under the status bar. The title bar's top margin becomes the status bar
     * height, and the top bar's height becomes that height plus 50dp. It must run after initView
     * has found titleBar and topBar.
     */
    public final void initStatus() {
        StatusBarUtils.setStatusBar(mContext, null);
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        //header 和  status bar；
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = statusHeight;
        titleBar.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams topBarParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.height = statusHeight + ViewUtils.dp2px(mContext, 50f);
    }

    /**
     * Sets up the page once the root view exists: cached bean and arguments, widths, the header
     * and its views, keyboard handling, the empty view and the scroll listener. It then binds
     * through refreshPage and registers the broadcast receiver. The header views are looked up
     * here, before any bind method uses them.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        Bundle bundle = getArguments();
        // Example: a 1080px screen at density 3 gives 1080 - 519 = 561px for a hot-sale card's l2
        // tag row.
        tagMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 173f);
        tagSpacing = ViewUtils.dp2px(mContext, 3f);
        DisplayHelper.init(mContext);
        // A cached post is taken only when present, so an earlier travelBean survives a cache
        // miss.
        if (CacheUtils.get("TAG_SINGLE_TRAVEL_BEAN") != null) {
            travelBean = (SolicitTravelBean) CacheUtils.get("TAG_SINGLE_TRAVEL_BEAN");
        }
        if (bundle != null) {
            editMode = bundle.getBoolean("edit");
            editUrl = bundle.getString("editUrl");
            travelId = bundle.getString("travelId");
            travelType = bundle.getString("type");
            scrollToComment = bundle.getBoolean("scrollComment");
        }
        commentInput = (EditText) ViewUtils.findView(view, 2131300173);
        inputLayout = (LinearLayout) ViewUtils.findView(view, 2131300177);
        inputLayout.setOnClickListener(this);
        sendButton = (TextView) ViewUtils.findView(view, 2131300187);
        sendButton.setOnClickListener(this);
        //键盘回调监听
        KeyboardUtils.registerKeyboardListener(mContext, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                inputLayout.setVisibility(View.GONE);
                if (!editMode) {
                    commentBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }
        });
        isfirstload = false;
        windowWidth = ViewUtils.getScreenWidth(mContext);
        screenHeight = ViewUtils.getScreenHeight(mContext);
        // Inflated with the grid as parent, so it gets the right layout params, but not attached;
        // bindTravel adds it as a header later.
        headerView = inflater.inflate(2131493688, recyclerView, false);

        drawableWidth = ViewUtils.dp2px(mContext, 13f);
        drawableHeight = ViewUtils.dp2px(mContext, 17f);
        footerView = ViewUtils.findView(view, 2131300135);
        shopView = ViewUtils.findView(headerView, 2131299855);
        topBar = (RelativeLayout) ViewUtils.findView(view, 2131301073);
        titleBar = (RelativeLayout) ViewUtils.findView(view, 2131301092);
        followBar = ViewUtils.findView(view, 2131301082);
        emptyText = (TextView) ViewUtils.findView(view, 2131301355);
        commentBar = ViewUtils.findView(view, R.id.bottom_bar);
        hotSaleLayout = (LinearLayout) ViewUtils.findView(headerView, 2131297906);
        hotSaleMoreLayout = (LinearLayout) ViewUtils.findView(headerView, 2131299421);
        expandHotSaleText = (TextView) ViewUtils.findView(headerView, 2131299420);
        expandHotSaleDivider = ViewUtils.findView(headerView, 2131299437);
        expandHotSaleText.setOnClickListener(this);
        hotSaleTitle = (TextView) ViewUtils.findView(headerView, 2131297904);
        suggestLayout = (LinearLayout) ViewUtils.findView(headerView, 2131298128);
        titleLayout = ViewUtils.findView(view, com.yalantis.ucrop.R.id.title_layout);
        shareButton = (ImageView) ViewUtils.findView(view, 2131300505);
        deleteButton = (ImageView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.delete_image);
        reportButton = (ImageView) ViewUtils.findView(view, 2131297527);
        deleteButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rankLayout = (RelativeLayout) ViewUtils.findView(headerView, 2131299758);
        // Runs after topBar and titleBar are found above, which it needs.
        initStatus();
        // Restyles the base class's empty view with its own icon, text, text colour, an 18dp top
        // margin and a white background.
        ImageView emptyImage = (ImageView) ViewUtils.findView(emptyView, R.id.empty_icon);
        TextView tips = (TextView) ViewUtils.findView(emptyView, R.id.empty_text);
        tips.setTextColor(ContextCompat.getColor(mContext, 2131099910));
        tips.setText(2131822461);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tips.getLayoutParams();
        layoutParams.setMargins(0, ViewUtils.dp2px(mContext, 18f), 0, 0);
        emptyImage.setImageDrawable(ContextCompat.getDrawable(mContext, 2131231522));
        emptyView.setBackgroundColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
        // Scroll distance in pixels (270dp) over which the title fades in and past which the
        // follow bar shows and the video pauses.
        final int offset = ViewUtils.dp2px(mContext, 270f);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running vertical scroll total, since the start of the list, built from each dy; the
            // listener never resets it.
            private int totalDy;
            private int alpha = 0;
            private float ratio = 0.0f;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is added before the guard, so the total stays accurate even while no post is
                // bound.
                totalDy += dy;
                if (travelBean == null || travelBean.places == null || travelBean.places.isEmpty()) {
                    return;
                }
                // Exposure checks run on every scroll event once a post with places is bound.
                trackExposure();
                // 顶部栏随滚动渐变，并控制视频播放
                if (totalDy <= offset) {
                    // Example: offset 810px and totalDy 405 give ratio 0.5, so alpha becomes 127
                    // and the title layout is half opaque.
                    ratio = (float) totalDy / offset;
                    alpha = (int) (ratio * 255);
                    // Near the top, the back, share, delete and report icons are tinted white to
                    // show over the images.
                    back.setImageDrawable(ViewUtils.tintDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
                    shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
                    deleteButton.setImageDrawable(ViewUtils.tintDrawable(2131232329, com.trs.app.aim_tip.R.color.white));
                    reportButton.setImageDrawable(ViewUtils.tintDrawable(2131231306, com.trs.app.aim_tip.R.color.white));
                    titleLayout.setAlpha(ratio);
                    // The floating follow bar is hidden while the header top is in view.
                    if (followBar.isShown()) {
                        followBar.setVisibility(View.GONE);
                    }
                    // Playback resumes here only after the pager has started the video
                    // (videoAutoPlay). A player that is already current is resumed instead of
                    // being set up again.
                    if (videoPlayer != null && videoAutoPlay) {
                        if (videoPlayer.isCurrentPlay()) {
                            PlaybackController.resume();
                        } else {
                            videoPlayer.startVideo();
                        }
                        videoPlaying = true;
                    } else {
                        videoPlaying = false;
                    }
                } else {
                    // Past the offset, the same four icons take a second tint colour.
                    back.setImageDrawable(ViewUtils.tintDrawable(2131231024, 2131099792));
                    shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, 2131099792));
                    deleteButton.setImageDrawable(ViewUtils.tintDrawable(2131232329, 2131099792));
                    reportButton.setImageDrawable(ViewUtils.tintDrawable(2131231306, 2131099792));
                    // Once past the offset, alpha and the title's full opacity are set a single
                    // time rather than on every event.
                    if (alpha < 255) {
                        alpha = 255;
                        titleLayout.setAlpha(1.0f);
                    }
                    // The follow bar appears past the offset, except in edit mode.
                    if (!followBar.isShown() && !editMode) {
                        followBar.setVisibility(View.VISIBLE);
                    }
                    // The video is paused whenever the header top is scrolled off, and onResume
                    // will not restart it.
                    PlaybackController.pause();
                    videoPlaying = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Binds from the cached post, if any; with no post the page stays as laid out.
        refreshPage();
        // Registered last; onDestroy unregisters it.
        registerShareReceiver();
    }

    /**
     * Subscribes shareReceiver to the share-success, hot-item price and comment actions.
     */
    public final void registerShareReceiver() {
        IntentFilter filer = new IntentFilter();
        filer.addAction("weixin.share.success.action");
        filer.addAction("com.telnetor.hot_Channel");
        filer.addAction("com.telnetor.android.comment");
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        mContext.registerReceiver(shareReceiver, filer, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Shows the shop card only when the place has a referShop. The activity type gets the activity
     * box, and any other type gets the shop box with up to three referrer logos. It hides the card
     * when referShop is null.
     */
    public final void bindShopInfo(SolicitPlaceBean placeBean) {
        if (placeBean.referShop != null) {
            shopView.setVisibility(View.VISIBLE);
            shopView.setOnClickListener(this);
            // The card keeps the shop URL as its plain tag and the shop id under tag_first;
            // clickView opens the URL and sends both in the shop-click event.
            shopView.setTag(placeBean.referShop.url);
            shopView.setTag(R.id.tag_first, placeBean.shopId);
            TextView titleText = (TextView) ViewUtils.findView(shopView, 2131300622);
            TextView locationText = (TextView) ViewUtils.findView(shopView, 2131299871);
            TextView contentText = (TextView) ViewUtils.findView(shopView, 2131300079);
            ImageView icon = (ImageView) ViewUtils.findView(shopView, 2131301094);
            RelativeLayout shopBox = (RelativeLayout) ViewUtils.findView(shopView, 2131298845);
            ConstraintLayout shopActivityBox = (ConstraintLayout) ViewUtils.findView(shopView, 2131298732);
            TextView shopTitle = (TextView) ViewUtils.findView(shopView, 2131301416);
            TextView actTypeTxt = (TextView) ViewUtils.findView(shopView, 2131301415);
            TextView shopAddr = (TextView) ViewUtils.findView(shopView, 2131301414);
            CircleImageView avatar = (CircleImageView) ViewUtils.findView(shopView, 2131298302);
            CircleImageView avatar1 = (CircleImageView) ViewUtils.findView(shopView, 2131298303);
            CircleImageView avatar2 = (CircleImageView) ViewUtils.findView(shopView, 2131298304);
            //如果有图片显示图片，如果没图片显示首图；
            if (!TextUtils.isEmpty(placeBean.referShop.imageUrl) && !placeBean.referShop.imageUrl.contains("404.jpg")) {
                // A shop image whose URL contains 404.jpg counts as missing. If neither source
                // exists, the icon keeps whatever it showed before.
                ImageLoader.loadRoundImage(mContext, placeBean.referShop.imageUrl, icon, 4);
            } else if (placeBean.images != null && placeBean.images.size() > 0) {
                ImageLoader.loadRoundImage(mContext, placeBean.images.get(0), icon, 4);
            }
            if (TextUtils.equals("activity", placeBean.referShop.type)) {
                shopBox.setVisibility(View.GONE);
                shopActivityBox.setVisibility(View.VISIBLE);
                shopTitle.setText(placeBean.referShop.title);
                // City and address are joined with no separator, and a null part is printed as the
                // text null.
                shopAddr.setText(placeBean.referShop.cityName + "" + placeBean.referShop.address);
                actTypeTxt.setText(placeBean.referShop.actCategoryStr + "");
            } else {
                shopBox.setVisibility(View.VISIBLE);
                shopActivityBox.setVisibility(View.GONE);
                //logo显示
                if (placeBean.referShop.refererLogos != null && !placeBean.referShop.refererLogos.isEmpty()) {
                    // Shows up to three referrer logos in order; with a single logo, the second
                    // and third avatars are hidden.
                    List<String> logos = placeBean.referShop.refererLogos;
                    if (logos.size() > 0) {
                        avatar.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, logos.get(0), avatar);
                    } else {
                        avatar.setVisibility(View.GONE);
                    }
                    if (logos.size() > 1) {
                        avatar1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, logos.get(1), avatar1);
                    } else {
                        avatar1.setVisibility(View.GONE);
                    }
                    if (logos.size() > 2) {
                        avatar2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, logos.get(2), avatar2);
                    } else {
                        avatar2.setVisibility(View.GONE);
                    }
                } else {
                    avatar.setVisibility(View.GONE);
                    avatar1.setVisibility(View.GONE);
                    avatar2.setVisibility(View.GONE);
                }
                titleText.setText(placeBean.referShop.title);
                ViewUtils.setText(locationText, placeBean.referShop.distance);
                ViewUtils.setText(contentText, placeBean.referShop.content);
            }
        } else {
            shopView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a type-2 recommendation card: the click target URL, cover, title, subtitle, optional
     * icons loaded asynchronously, contributor text and up to three contributor avatars. Missing
     * icons clear stale drawables, since holders are reused.
     */
    public final void bindRecommendItem(final BaseViewHolder holder, final TravelRecommendBean tag) {
        holder.itemView.setTag(tag.url);
        holder.itemView.setOnClickListener(this);
        ImageView imageView = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        ImageLoader.loadCover(mContext, tag.imageUrl, imageView);
        TextView title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView location = (TextView) holder.getView(2131298467);
        title.setText(tag.title);
        location.setText(tag.subTitle);
        if (!TextUtils.isEmpty(tag.icon)) {
            ImageLoader.loadBitmap(mContext, tag.icon, bitmap -> applyLargeIcon(title, bitmap));
        } else {
            title.setCompoundDrawables(null, null, null, null);
        }
        if (!TextUtils.isEmpty(tag.rewardIcon)) {
            ImageLoader.loadBitmap(mContext, tag.rewardIcon, bitmap -> applySmallIcon(location, bitmap));
        } else {
            location.setCompoundDrawables(null, null, null, null);
        }
        TextView countText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_count);
        if (!TextUtils.isEmpty(tag.contributorText)) {
            ViewUtils.setText(countText, tag.contributorText);
        } else {
            countText.setText("");
        }
        CircleImageView avatar = (CircleImageView) holder.getView(2131296679);
        CircleImageView avatar2 = (CircleImageView) holder.getView(2131296680);
        CircleImageView avatar3 = (CircleImageView) holder.getView(2131296681);
        // A null contributorIcons list hides all three avatars; an empty one does too, through the
        // size checks.
        if (tag.contributorIcons != null) {
            if (tag.contributorIcons.size() > 0) {
                avatar.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, tag.contributorIcons.get(0), avatar);
            } else {
                avatar.setVisibility(View.GONE);
            }
            if (tag.contributorIcons.size() > 1) {
                avatar2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, tag.contributorIcons.get(1), avatar2);
            } else {
                avatar2.setVisibility(View.GONE);
            }
            if (tag.contributorIcons.size() > 2) {
                avatar3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, tag.contributorIcons.get(2), avatar3);
            } else {
                avatar3.setVisibility(View.GONE);
            }
        } else {
            avatar.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the bitmap left of the text as a 15dp square with 5dp padding.
     */
    private void applyLargeIcon(TextView textView, Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        icon.setBounds(0, 0, ViewUtils.dp2px(mContext, 15f), ViewUtils.dp2px(mContext, 15f));
        textView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5f));
        textView.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Same as applyLargeIcon but at 12dp.
     */
    private void applySmallIcon(TextView textView, Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        icon.setBounds(0, 0, ViewUtils.dp2px(mContext, 12f), ViewUtils.dp2px(mContext, 12f));
        textView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5f));
        textView.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Sends page-view events for header parts and grid cards that are currently on screen. Each
     * header part and recommendation has a tracked flag on its bean, so it is reported once per
     * bean; grid cards are deduplicated through their stored position. Any exception, such as an
     * index out of range, is caught and printed.
     */
    public final void trackExposure() {
        try {
            Rect rect = new Rect();
            if (recyclerView == null) {
                return;
            }
            // rect is shared: each getLocalVisibleRect call below writes the tested view's visible
            // area into it and returns whether any part is visible.
            recyclerView.getHitRect(rect);
            if (travelBean != null) {
                if (travelBean.places != null && !travelBean.places.isEmpty()) {
                    SolicitPlaceBean place = travelBean.places.get(0);
                    //店铺曝光
                    if (shopView != null && shopView.getLocalVisibleRect(rect) && !place.trackShopPv) {
                        // Sets the flag before sending, so later scrolls over the same shop card
                        // send nothing.
                        place.trackShopPv = true;
                        HashMap map = new HashMap<>();
                        map.put("place_id", placeId);
                        map.put("shop_id", place.referShop.id);
                        AnalyticsTracker.getInstance().track("rec_ugc_page_single_shop_pv", map);
                    }
                    //评论曝光
                    if (commentCountText != null && commentCountText.getLocalVisibleRect(rect) && !place.trackCommentPv) {
                        // Comment section exposure, sent once per place bean, keyed to placeId.
                        place.trackCommentPv = true;
                        HashMap map = new HashMap<>();
                        map.put("place_id", placeId);
                        AnalyticsTracker.getInstance().track("rec_ugc_page_single_comment_pv", map);
                    }
                    //热卖曝光
                    if (hotSaleLayout != null && hotSaleLayout.getLocalVisibleRect(rect)) {
                        // Child i of the visible hot-sale layout is suggestItems[i], because
                        // bindTravel puts the first three items there in order.
                        for (int i = 0; i < hotSaleLayout.getChildCount(); i++) {
                            if (hotSaleLayout.getChildAt(i).getLocalVisibleRect(rect)) {
                                SuggestItemsEntity itemsEntity = place.suggestItems.get(i);
                                if (itemsEntity != null && !itemsEntity.trackPv) {
                                    itemsEntity.trackPv = true;
                                    HashMap map = new HashMap<>();
                                    map.put("place_id", placeId);
                                    map.put("item_id", itemsEntity.unionId);
                                    map.put("item_url", itemsEntity.url);
                                    map.put("index", i);
                                    AnalyticsTracker.getInstance().track("rec_ugc_page_single_shopgds_pv", map);
                                }
                            }
                        }
                    }
                    //展开后的热卖曝光
                    if (hotSaleMoreLayout != null && hotSaleMoreLayout.getLocalVisibleRect(rect)) {
                        for (int i = 0; i < hotSaleMoreLayout.getChildCount(); i++) {
                            if (hotSaleMoreLayout.getChildAt(i).getLocalVisibleRect(rect)) {
                                // The more layout starts at the fourth item, so child 0 is
                                // suggestItems[3] and the event's index is 3.
                                int index = i + 3;
                                SuggestItemsEntity itemsEntity = place.suggestItems.get(index);
                                if (itemsEntity != null && !itemsEntity.trackPv) {
                                    itemsEntity.trackPv = true;
                                    HashMap map = new HashMap<>();
                                    map.put("place_id", placeId);
                                    map.put("item_id", itemsEntity.unionId);
                                    map.put("item_url", itemsEntity.url);
                                    map.put("index", index);
                                    AnalyticsTracker.getInstance().track("rec_ugc_page_single_shopgds_pv", map);
                                }
                            }
                        }
                    }
                }
                //为你推荐曝光
                if (forYouTitle != null && forYouTitle.getLocalVisibleRect(rect)) {
                    // When the heading is on screen, the first two recommendations are reported as
                    // index 0 and 1; the inner list's own scroll listener covers positions from 2
                    // on.
                    if (travelBean.referSuggests != null && !travelBean.referSuggests.isEmpty()) {
                        if (travelBean.referSuggests.size() > 0) {
                            TravelRecommendBean recommend = travelBean.referSuggests.get(0);
                            if (recommend != null && !recommend.trackPv) {
                                recommend.trackPv = true;
                                HashMap map = new HashMap<>();
                                map.put("place_id", placeId);
                                map.put("type", recommend.referType);
                                map.put("url", recommend.url);
                                map.put("index", 0);
                                AnalyticsTracker.getInstance().track("rec_ugc_page_single_foryou_pv", map);
                            }
                        }
                        if (travelBean.referSuggests.size() > 1) {
                            TravelRecommendBean recommend1 = travelBean.referSuggests.get(1);
                            if (recommend1 != null && !recommend1.trackPv) {
                                recommend1.trackPv = true;
                                HashMap map = new HashMap<>();
                                map.put("place_id", placeId);
                                map.put("type", recommend1.referType);
                                map.put("url", recommend1.url);
                                map.put("index", 1);
                                AnalyticsTracker.getInstance().track("rec_ugc_page_single_foryou_pv", map);
                            }
                        }
                    }
                }
            }

            // Grid card exposure applies only with a StaggeredGridLayoutManager, which preInitView
            // installs.
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] arr = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] arr2 = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // Takes the smallest first and the largest last position over both spans. Example:
                // first [2, 3] and last [7, 8] check positions 2 to 8.
                int min = arr[0];
                int max = arr2[0];
                for (int num : arr) {
                    if (min > num) {
                        min = num;
                    }
                }
                for (int num : arr2) {
                    if (max < num) {
                        max = num;
                    }
                }
                for (int i = min; i <= max; i++) {
                    View findViewByPosition = staggeredGridLayoutManager.findViewByPosition(i);
                    int dataIndex;
                    // 有头部时，列表位置比数据位置多 1
                    if (hasHeader) {
                        // Adapter position 0 is the header itself, so it is skipped, and position
                        // 3 maps to data index 2.
                        if (i == 0) {
                            continue;
                        }
                        dataIndex = i - 1;
                    } else {
                        dataIndex = i;
                    }
                    if (findViewByPosition != null && recyclerAdapter != null && findViewByPosition.getLocalVisibleRect(rect)) {
                        IndexRecommendItemBean item = (IndexRecommendItemBean) recyclerAdapter.getData().get(dataIndex);
                        // A card is reported when its stored position differs from the current
                        // data index; storing it stops repeats on later scrolls.
                        if (item.position != dataIndex) {
                            item.position = dataIndex;
                            HashMap map = new HashMap<>();
                            if (travelBean != null && !TextUtils.isEmpty(travelBean.id)) {
                                map.put("main_place_id", travelBean.id);
                            }
                            if (!TextUtils.isEmpty(item.contentId)) {
                                // travelPlace cards send their id as place_id, and every other
                                // type as travel_id.
                                if ("travelPlace".equals(item.viewType)) {
                                    map.put("place_id", item.contentId);
                                } else {
                                    map.put("travel_id", item.contentId);
                                }
                            }
                            map.put("index", dataIndex);
                            AnalyticsTracker.getInstance().track("rec_ugc_page_single_mayylike_pv", map);/*底部推荐列表曝光*/
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click event with the given placeId, or the page's own placeId when the argument is
     * empty.
     */
    public void trackClick(String placeId, String eventId) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(placeId)) {
            map.put("placeId", placeId);
        } else {
            map.put("placeId", this.placeId);
        }
        AnalyticsTracker.getInstance().track(eventId, map);
    }

    /**
     * Builds the horizontal recommendation list in the header, or hides it and its heading when
     * the list is null or empty. Items use three layouts by item type: 1 is drawn inline, 2 goes
     * through bindRecommendItem and 3 through bindTravelRecommend. A new adapter and scroll
     * listener are attached on each call.
     */
    public final void bindReferSuggests(final List<TravelRecommendBean> suggetions) {
        forYouTitle = (TextView) ViewUtils.findView(headerView, 2131300036);
        RecyclerView referList = (RecyclerView) ViewUtils.findView(headerView, 2131300033);
        if (suggetions != null && !suggetions.isEmpty()) {
            forYouTitle.setVisibility(View.VISIBLE);
            forYouTitle.setText("为你推荐");
            referList.setVisibility(View.VISIBLE);
            // The rank font is loaded from assets on each call and used for type-1 subtitles.
            Typeface typeface = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/rank.ttf");
            int mediumLeftRight = ViewUtils.dp2px(mContext, 15f);
            int mediumTopBottom = ViewUtils.dp2px(mContext, 10f);
            int twoItemWidth = (ViewUtils.getScreenWidth(mContext) - mediumLeftRight * 2);
            int threeItemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 85f));
            // A single item takes the screen minus 15dp per side, and several items take the
            // screen minus 85dp so the next one peeks in. Height is about 0.517 of width. Example
            // at density 3 on 1080px: 990 by 512 alone, or 825 by 426 in a row.
            int width = suggetions.size() == 1 ? twoItemWidth : threeItemWidth;
            int height = (int) (width * 0.51724136F);
            int iconWidth = ViewUtils.dp2px(mContext, 43f);
            int iconHeight = ViewUtils.dp2px(mContext, 44f);
            TelnetorMultiAdapter<TravelRecommendBean> adapter = new TelnetorMultiAdapter<TravelRecommendBean>(suggetions) {
                {
                    addItemType(1, 2131493640);
                    addItemType(2, 2131493759);
                    addItemType(3, 2131493749);
                }

                @Override
                public void convert(BaseViewHolder holder, TravelRecommendBean bean) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

                    // Margins by position: the first card has 15dp left and 5dp right, the last
                    // 5dp left and 10dp right, and middle cards 5dp each side; all have 10dp top
                    // and bottom.
                    if (holder.getAdapterPosition() == 0) {
                        params.height = height;
                        params.width = width;
                        params.setMargins(mediumLeftRight, mediumTopBottom, mediumTopBottom / 2, mediumTopBottom);
                    } else {
                        if (holder.getAdapterPosition() == suggetions.size() - 1) {
                            params.height = height;
                            params.width = width;
                            params.setMargins(mediumTopBottom / 2, mediumTopBottom, mediumTopBottom, mediumTopBottom);
                        } else {
                            params.width = width;
                            params.height = height;
                            params.setMargins(mediumTopBottom / 2, mediumTopBottom, mediumTopBottom / 2, mediumTopBottom);
                        }
                    }

                    switch (bean.getItemType()) {
                        case 1:
                            holder.itemView.setTag(bean.url);
                            holder.itemView.setOnClickListener(SingleTravelFragment.this);
                            ImageView icon = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_icon);
                            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
                            iconParams.height = iconHeight;
                            iconParams.width = iconWidth;
                            ImageView bkgImage = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                            ImageLoader.loadCover(mContext, bean.imageUrl, bkgImage);
                            LinearLayout summaryLayout = (LinearLayout) holder.getView(2131298513);
                            ViewGroup.LayoutParams layoutParams = summaryLayout.getLayoutParams();
                            if (layoutParams instanceof FrameLayout.LayoutParams) {
                                ((FrameLayout.LayoutParams) layoutParams).topMargin = mediumTopBottom;
                            }
                            TextView title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
                            if (!TextUtils.isEmpty(bean.title)) {
                                title.setText(bean.title);
                            } else {
                                title.setText("");
                            }
                            // Type-1 titles are set to 20sp with a 5dp top margin, overriding the
                            // layout.
                            title.setTextSize(20);
                            ViewGroup.LayoutParams titleParams = title.getLayoutParams();
                            if (titleParams instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams) titleParams).setMargins(0, ViewUtils.dp2px(mContext, 5f), 0, 0);
                            }
                            title.setLayoutParams(titleParams);
                            TextView subTitle = (TextView) holder.getView(2131298324);
                            // Joins the English and local location names with " ·" only when both
                            // exist. Example: "A" and "B" give "A ·B", and a missing English name
                            // gives just "B".
                            StringBuilder builder = new StringBuilder();
                            if (!TextUtils.isEmpty(bean.enLocationName)) {
                                builder.append(bean.enLocationName);
                            }
                            if (!TextUtils.isEmpty(bean.locationName)) {
                                if (!TextUtils.isEmpty(builder.toString())) {
                                    builder.append(" ·");
                                }
                                builder.append(bean.locationName);
                            }
                            subTitle.setTextSize(14);
                            subTitle.setTypeface(typeface);
                            subTitle.setText(builder.toString());
                            ViewGroup.LayoutParams subTitleParams = subTitle.getLayoutParams();
                            if (subTitleParams instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams) subTitleParams).setMargins(0, ViewUtils.dp2px(mContext, 5f), 0, 0);
                            }
                            subTitle.setLayoutParams(subTitleParams);
                            TextView viewCount = (TextView) holder.getView(2131298512);
                            TextView likeCount = (TextView) holder.getView(2131298390);
                            // View and like counts are strings and are hidden when empty.
                            if (!TextUtils.isEmpty(bean.viewCount)) {
                                viewCount.setVisibility(View.VISIBLE);
                                viewCount.setText(bean.viewCount);
                            } else {
                                viewCount.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bean.likeCount)) {
                                likeCount.setVisibility(View.VISIBLE);
                                likeCount.setText(bean.likeCount);
                            } else {
                                likeCount.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            bindRecommendItem(holder, bean);
                            break;
                        case 3:
                            bindTravelRecommend(holder, bean);
                            break;
                    }
                }
            };
            // Horizontal, so the recommendation cards scroll sideways inside the vertical page.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            referList.setLayoutManager(layoutManager);
            referList.setAdapter(adapter);
            referList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //为你推荐曝光，前两项在页面滚动时已统计
                    try {
                        int itemPosition = layoutManager.findLastVisibleItemPosition();
                        // Only the last visible position is checked, and only from index 2 up; it
                        // reads travelBean rather than the list passed in, and the catch swallows
                        // a null travelBean.
                        if (itemPosition < travelBean.referSuggests.size() && itemPosition > 1) {
                            TravelRecommendBean recommend = travelBean.referSuggests.get(itemPosition);
                            if (recommend != null && !recommend.trackPv) {
                                recommend.trackPv = true;
                                HashMap map = new HashMap<>();
                                map.put("place_id", placeId);
                                map.put("type", recommend.referType);
                                map.put("url", recommend.url);
                                map.put("index", itemPosition);
                                AnalyticsTracker.getInstance().track("rec_ugc_page_single_foryou_pv", map);/*为你推荐*/
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            forYouTitle.setVisibility(View.GONE);
            referList.setVisibility(View.GONE);
        }

    }

    /**
     * Binds a type-3 card: the click URL, cover, title, location, author name and optional author
     * avatar; an empty author name clears the count text.
     */
    public final void bindTravelRecommend(BaseViewHolder holder, TravelRecommendBean bean) {
        holder.itemView.setTag(bean.url);
        holder.itemView.setOnClickListener(this);
        ImageView icon = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        ImageLoader.loadCover(mContext, bean.imageUrl, icon);
        TextView title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView location = (TextView) holder.getView(2131298467);
        title.setText(bean.title);
        ViewUtils.setText(location, bean.locationName);
        TextView countText = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_count);
        if (!TextUtils.isEmpty(bean.authorName)) {
            ViewUtils.setText(countText, bean.authorName);
        } else {
            countText.setText("");
        }
        CircleImageView avatar = (CircleImageView) holder.getView(2131296679);
        if (!TextUtils.isEmpty(bean.authorIcon)) {
            avatar.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, bean.authorIcon, avatar);
        } else {
            avatar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and fills the bottom action bar for the place: like, comment and collect labels with
     * counts when above 0. Like and collect carry the place bean as tag for clickView, and the
     * comment button carries a comment-list deep link for the place. It also records the place as
     * currentPlace.
     */
    public final void bindPlaceActions(SolicitPlaceBean bean) {
        currentPlace = bean;
        commentBar.setVisibility(View.VISIBLE);
        TextView likeButton = (TextView) ViewUtils.findView(commentBar, 2131296855);
        commentButton = (TextView) ViewUtils.findView(commentBar, 2131296844);
        collectButton = (TextView) ViewUtils.findView(commentBar, 2131296837);
        // Zero or negative counts show the bare label with no number.
        if (bean.likeNum > 0) {
            likeButton.setText("赞·" + bean.likeNum);
        } else {
            likeButton.setText("赞");
        }
        if (bean.commentNum > 0) {
            commentButton.setText("评论·" + bean.commentNum);
        } else {
            commentButton.setText("评论");
        }
        if (bean.collectedNum > 0) {
            collectButton.setText("采集·" + bean.collectedNum);
        } else {
            collectButton.setText("采集");
        }
        collectButton.setSelected(bean.isCollected);
        collectButton.setTag(bean);
        collectButton.setVisibility(View.VISIBLE);
        likeButton.setSelected(bean.isLike);
        likeButton.setTag(bean);
        likeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentButton.setTag("telnetor://commentlist?refContentId=" + bean.id + "&refContentType=travelPlace");
    }

    /**
     * Redraws the counts and the comment list after a local post or delete. The header label and
     * the bottom comment button both show totalCommentCount, with the number only when above 0. If
     * the shown list has emptied but more exist, it fetches the next page.
     */
    public final void refreshCommentCount() {
        if (totalCommentCount > 0) {
            commentCountText.setText("评论·" + totalCommentCount);
        } else {
            commentCountText.setText("评论");
        }
        if (commentButton != null) {
            if (totalCommentCount > 0) {
                commentButton.setText("评论·" + totalCommentCount);
            } else {
                commentButton.setText("评论");
            }
        }
        headerView2.notifyDataSetChanged();
        // An emptied list with more on the server pulls a page through loadComments(false), which
        // moves the offset by a page.
        if (commentList.size() == 0 && hasMoreComments) {
            loadComments(false);
        }
        // Shows the expand link while more comments remain, otherwise the end-of-list text, and
        // hides both and the divider once the list is empty.
        if (headerView != null) {
            LinearLayout moreLayout = (LinearLayout) ViewUtils.findView(headerView, 2131297210);
            TextView moreText = (TextView) ViewUtils.findView(headerView, 2131299609);
            if (commentList.size() > 0) {
                commentDivider.setVisibility(View.VISIBLE);
                if (hasMoreComments) {
                    moreText.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreText.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                }
            } else {
                commentDivider.setVisibility(View.GONE);
                moreText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the comment section for a place: it resets commentList from the place's replies and
     * computes name and content widths. It also binds the viewer's avatar and the expand link,
     * sets the count label and builds or refreshes the comment adapter. It returns at once for a
     * null place.
     */
    public final void bindPlaceInfo(SolicitPlaceBean bean) {
        if (bean == null) {
            return;
        }
        // Later comment requests send this as refContentId.
        refContentId = bean.id;
        TextView commentEntry = (TextView) ViewUtils.findView(headerView, 2131300192);
        // The comment entry's tag holds the post author's name; clickView turns it into the input
        // hint.
        if (travelBean != null && travelBean.author != null) {
            commentEntry.setTag(travelBean.author.name);
        }
        commentEntry.setOnClickListener(this);
        commentList.clear();
        // 最多先展示 5 条评论
        if (bean.replies != null) {
            // Takes at most 5 replies and sets hasMoreComments only from that count. Example: 8
            // replies show 5 and set the flag. A null replies list leaves the list empty and the
            // flag unchanged.
            if (bean.replies.size() <= 5) {
                commentList.addAll(bean.replies);
                hasMoreComments = false;
            } else {
                commentList.addAll(bean.replies.subList(0, 5));
                hasMoreComments = true;
            }
        }
        screenWidth = ViewUtils.getScreenWidth(mContext);
        // Example at density 3 on a 1080px screen: content width 1080 - 216 = 864, name width 1080
        // - 351 = 729, reply name width (729 - 123) / 2 = 303, reply content width 864 - 75 = 789.
        commentContentWidth = screenWidth - ViewUtils.dp2px(mContext, 72f);
        commentNameWidth = screenWidth - ViewUtils.dp2px(mContext, 15f) * 2 - ViewUtils.dp2px(mContext, 10f) - ViewUtils.dp2px(mContext, 32f)
                - ViewUtils.dp2px(mContext, 40f) - ViewUtils.dp2px(mContext, 5f);
        commentMargin = ViewUtils.dp2px(mContext, 15f);
        replyNameWidth = (commentNameWidth - ViewUtils.dp2px(mContext, 20f) - ViewUtils.dp2px(mContext, 8f) * 2 - ViewUtils.dp2px(mContext, 5f)) / 2;
        replyContentWidth = commentContentWidth - ViewUtils.dp2px(mContext, 25f);
        // The avatar of the signed-in user, if any, links to that user's page through tag_first.
        UserInfoBean userInfo = CBKApplication.getInstance().getAccountManager().getUserInfo();
        if (userInfo != null) {
            CircleImageView myAvatar = (CircleImageView) ViewUtils.findView(headerView, 2131297222);
            ImageLoader.loadImage(mContext, ImageUrlUtils.appendSize(userInfo.icon, ImageUrlUtils.ImageSize.C300), myAvatar);
            myAvatar.setTag(R.id.tag_first, userInfo.id);
            myAvatar.setOnClickListener(this);
        }
        LinearLayout moreLayout = (LinearLayout) ViewUtils.findView(headerView, 2131297210);
        TextView moreText = (TextView) ViewUtils.findView(headerView, 2131297221);
        // Tapping this layout reaches clickView through its id, which loads the next comment page.
        moreLayout.setTag("telnetor://commentlist?refContentId=" + bean.id + "&refContentType=travelPlace");
        moreLayout.setOnClickListener(this);
        TextView noMoreText = (TextView) ViewUtils.findView(headerView, 2131299609);
        commentDivider = ViewUtils.findView(headerView, 2131298944);
        commentCountText = (TextView) ViewUtils.findView(headerView, 2131297223);
        // The count label is set only when there are comments; otherwise it keeps its previous
        // text.
        if (commentList.size() > 0) {
            commentCountText.setText("评论·" + bean.commentNum);
            totalCommentCount = bean.commentNum;
        }
        // The expand text counts root comments beyond the first 5. Example: rootCommentNum 12
        // gives an expand link for 7.
        if (bean.rootCommentNum > 5) {
            moreLayout.setVisibility(View.VISIBLE);
            moreText.setText("展开" + (bean.rootCommentNum - 5) + "条评论");
            noMoreText.setVisibility(View.GONE);
            commentDivider.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
            if (commentList.size() > 0) {
                noMoreText.setVisibility(View.VISIBLE);
                commentDivider.setVisibility(View.VISIBLE);
            } else {
                noMoreText.setVisibility(View.GONE);
                commentDivider.setVisibility(View.GONE);
            }
        }
        RecyclerView commentRecycler = (RecyclerView) ViewUtils.findView(headerView, 2131297224);
        // Later binds reuse the adapter and only swap its items, so the scroll-to-comments step
        // below runs just once per fragment.
        if (headerView2 != null) {
            headerView2.setItems(commentList);
            headerView2.notifyDataSetChanged();
        } else {
            headerView2 = new TelnetorAdapter<CommentItemBean>(2131493751, commentList) {
                @Override
                public void convert(BaseViewHolder holder, CommentItemBean item) {
                    bindCommentItem(holder, item);
                }
            };
            commentRecycler.setAdapter(headerView2);
            if (scrollToComment) {
                // Waits 200ms so the header has been laid out before its position is read.
                commentRecycler.postDelayed(() -> scrollToComments(commentRecycler), 200L);
                scrollToComment = false;
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            commentRecycler.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Scrolls the outer grid so the comment list sits 140dp plus the status bar below the top.
     * Example: top at 2000px, 420px and 75px leave 1505px to scroll.
     */
    private void scrollToComments(RecyclerView commentRecycler) {
        int distance = commentRecycler.getTop() - ViewUtils.dp2px(mContext, 140.0F) - ViewUtils.getStatusBarHeight(mContext);
        recyclerView.smoothScrollBy(0, distance);
    }

    /**
     * Sets up the header image pager for a place. It collects image URLs for the viewer, builds
     * the adapter and sizes the pager from the first image. Page 0 is a looping video when the
     * place has videoUrl, and at most maxImageCount pages are shown, plus one prompt page when
     * there are more. Heights are clamped to between about 0.773 and 1.507 of the screen width.
     */
    public final void bindImages(ViewPagerFixed pager, TextView indicator, final SolicitPlaceBean place, SolicitTravelBean travel) {
        if (place == null) {
            return;
        }
        // Example: a 1080px window gives a maximum of 1627px and a minimum of 835px.
        final int maxHeight = (int) (windowWidth * 1.5066667F);
        final int minHeight = (int) (windowWidth * 0.7733333F);
        imageUrls.clear();
        if (place.imageInfos != null && !place.imageInfos.isEmpty()) {
            // URLs are read from travel's first place, the same one the caller passes as place.
            for (int i = 0; i < place.imageInfos.size(); i++) {
                imageUrls.add(travel.places.get(0).imageInfos.get(i).url);
            }
            ViewUtils.findView(headerView, 2131298053).setVisibility(View.VISIBLE);
            int size = place.imageInfos.size();
            // The indicator's total is the full image count, even when the pager caps its pages.
            indicator.setText("1/" + size);
            pager.setAdapter(new PagerAdapter() {
                private void applyPageImage(ImageView imageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setBackground(new BitmapDrawable(mContext.getResources(),
                                BlurUtils.blur(bitmap, mContext.getApplicationContext(),
                                        ContextCompat.getColor(mContext, 2131099932))));
                    }
                }

                @Override
                public int getCount() {
                    // Example: 12 images give 10 pages, 9 images and a prompt; 9 or fewer images
                    // give exactly that many pages.
                    if (place.imageInfos.size() <= maxImageCount) {
                        return place.imageInfos.size();
                    }
                    // 多出一页用于提示继续滑动
                    return maxImageCount + 1;
                }

                @Override
                public Object instantiateItem(ViewGroup group, int position) {
                    // The first page becomes the video when videoUrl is set; it reuses
                    // imageInfos[0] for the thumbnail and height.
                    if (position == 0 && !TextUtils.isEmpty(place.videoUrl)) {
                        final View videoLayout = LayoutInflater.from(mContext).inflate(2131493689, null);
                        videoPlayer = (BottomSpacePlayer) ViewUtils.findView(videoLayout, 2131298659);
                        // Marks the Jzvd Wi-Fi tip as already shown and sets display type 0 before
                        // set-up.
                        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                        Jzvd.setVideoImageDisplayType(0);
                        ImageSizeBean imageSize = place.imageInfos.get(0);
                        // showHeight is worked out once per image, from the window width times the
                        // image ratio and clamped, then kept on the bean.
                        if (imageSize.showHeight == 0) {
                            int height = (int) (windowWidth * imageSize.getImageRatio());
                            if (height > maxHeight) {
                                height = maxHeight;
                            } else if (height < minHeight) {
                                height = minHeight;
                            }
                            imageSize.showHeight = height;
                        }
                        // A single source labelled with one quality name; it loops and starts at
                        // index 0.
                        LinkedHashMap map = new LinkedHashMap<>();
                        map.put("普清", place.videoUrl);
                        VideoSource source = new VideoSource(map, "");
                        source.looping = true;
                        source.currentUrlIndex = 0;
                        source.headerMap.put("key", "value");
                        videoPlayer.setUp(source, 0);
                        if (place.imageInfos != null && !place.imageInfos.isEmpty()) {
                            videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ImageLoader.loadBitmap(mContext, place.imageInfos.get(0).url, new ImageLoadCallback() {
                                @Override
                                public void loadImage(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        videoPlayer.thumbImageView.setImageBitmap(bitmap);
                                        videoLayout.setBackground(new BitmapDrawable(mContext.getResources(),
                                                BlurUtils.blur(bitmap, mContext.getApplicationContext(),
                                                        ContextCompat.getColor(mContext, 2131099932))));
                                    }
                                }
                            });
                        }
                        // Starting here also sets videoAutoPlay, which lets the scroll listener
                        // resume playback later.
                        videoPlayer.startVideo();
                        videoPlaying = true;
                        videoAutoPlay = true;
                        View playView = ViewUtils.findView(videoLayout, 2131301637);
                        // Index 0 is stored so a tap opens the viewer at the first item.
                        playView.setTag(R.id.tag_first, Integer.valueOf(0));
                        playView.setOnClickListener(SingleTravelFragment.this);
                        group.addView(videoLayout);
                        return videoLayout;
                    }
                    // Image pages use the sized 1080 variant unless the URL already carries a
                    // size. The blurred copy becomes the page background behind the fitted image.
                    if (position < maxImageCount) {
                        ImageSizeBean imageSize = place.imageInfos.get(position);
                        if (imageSize.showHeight == 0) {
                            int height = (int) (windowWidth * imageSize.getImageRatio());
                            if (height > maxHeight) {
                                height = maxHeight;
                            } else if (height < minHeight) {
                                height = minHeight;
                            }
                            imageSize.showHeight = height;
                        }
                        ImageView imageView = new ImageView(mContext);
                        String url = imageSize.url;
                        String loadUrl = !ImageUrlUtils.isSized(url) ? ImageUrlUtils.appendSize(url, ImageUrlUtils.ImageSize.S1080N) : url;
                        ImageLoader.loadBitmap(mContext, loadUrl, bitmap -> applyPageImage(imageView, bitmap));
                        // This id routes a tap to the viewer case in clickView, with the page
                        // index in tag_first.
                        imageView.setId(2131297021);
                        imageView.setTag(R.id.tag_first, Integer.valueOf(position));
                        imageView.setOnClickListener(SingleTravelFragment.this);
                        group.addView(imageView);
                        return imageView;
                    }
                    // The extra last page holds vertical text prompting the user to keep swiping
                    // for all photos.
                    TextView moreView = new TextView(mContext);
                    moreView.setTextColor(ContextCompat.getColor(mContext, 2131100311));
                    moreView.setGravity(Gravity.CENTER_VERTICAL);
                    moreView.setTextSize(12.0F);
                    moreView.setPadding(ViewUtils.dp2px(mContext, 20.0F), 0, 0, 0);
                    moreView.setText("继\n续\n滑\n动\n查\n看\n所\n有\n照\n片");
                    group.addView(moreView);
                    return moreView;
                }

                @Override
                public void destroyItem(ViewGroup group, int position, Object object) {
                    // Pages are removed when they scroll out and rebuilt by instantiateItem, so
                    // the video layout is inflated again each time page 0 returns.
                    group.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            ImageSizeBean firstImage = place.imageInfos.get(0);
            // Example: a 1080px window and an 800x600 first image give 810px, below the 835px
            // minimum, so the pager is 835px high.
            int firstHeight = (int) ((float) (windowWidth * firstImage.imageHeight) / firstImage.imageWidth);
            int pagerHeight = maxHeight;
            if (firstHeight <= maxHeight) {
                if (firstHeight < minHeight) {
                    pagerHeight = minHeight;
                } else {
                    pagerHeight = firstHeight;
                }
            }
            firstImage.showHeight = pagerHeight;
            layoutParams.height = pagerHeight;
            pager.setLayoutParams(layoutParams);
            // Old listeners are cleared first, so rebinding leaves a single page listener.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ImagePagerListener(this, place, pager, indicator, size));
        }
    }

    /**
     * Binds the first place's pager, text, tag row and refer link, then the author rows in both
     * the header and the floating follow bar, then the from-link to the parent travel. Each follow
     * button takes the AuthorBean as its tag, which clickView hands to toggleFollow.
     */
    public final void bindPlaceAndAuthor(SolicitTravelBean bean) {
        ViewPagerFixed pager = (ViewPagerFixed) ViewUtils.findView(headerView, 2131298022);
        ExpandableTextView commentText = (ExpandableTextView) ViewUtils.findView(headerView, 2131297610);
        if (bean.places != null && !bean.places.isEmpty()) {
            SolicitPlaceBean place = bean.places.get(0);
            bindImages(pager, (TextView) ViewUtils.findView(headerView, 2131298179), place, bean);
            if (!TextUtils.isEmpty(place.comment)) {
                commentText.setText(place.comment, true);
            }
            View tagBox = ViewUtils.findView(headerView, 2131298076);
            tagLayout = (MutipleLabelLayout) ViewUtils.findView(headerView, 2131298075);
            TextView moreTags = (TextView) ViewUtils.findView(headerView, 2131299446);
            TextView referText = (TextView) ViewUtils.findView(headerView, 2131300716);
            // The tag box shows when there are tags or a refer link.
            if ((place.tags != null && !place.tags.isEmpty()) || place.referSolicit != null) {
                tagBox.setVisibility(View.VISIBLE);
            } else {
                tagBox.setVisibility(View.GONE);
            }
            if (place.referSolicit != null) {
                referText.setVisibility(View.VISIBLE);
                referText.setText("# " + place.referSolicit.referName);
                referText.setOnClickListener(this);
                referText.setTag(place.referSolicit.url);
                // A reward icon at its intrinsic size is placed right of the refer text when
                // hasReward is set.
                if (place.referSolicit.hasReward) {
                    Drawable reward = getResources().getDrawable(2131232359);
                    reward.setBounds(0, 0, reward.getMinimumWidth(), reward.getMinimumHeight());
                    referText.setCompoundDrawables(null, null, reward, null);
                    referText.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5.0F));
                }
                // Measured unconstrained, so referWidth is the width the refer text wants.
                referText.measure(0, 0);
                referWidth = referText.getMeasuredWidth();
            } else {
                referText.setVisibility(View.GONE);
            }
            if (place.tags != null && !place.tags.isEmpty()) {
                tagLayoutWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15.0F) * 2;
                moreTags.measure(0, 0);
                tagTextWidth = moreTags.getMeasuredWidth();
                tagNames.clear();
                tagNames.addAll(place.tags);
                tagLayout.removeAllViews();
                tagLayout.setWidth(tagLayoutWidth);
                tagLayout.setMList(place.tags);
                tagLayout.setClickListener(this);
                // The last argument is 2 here; tapping the singleAll tag re-lays the same names
                // with -1.
                tagLayout.addTagsWithEllipsis(12.0F, 2131099910, 2131231619, referWidth, tagTextWidth, 2);
            }
        }
        if (bean.author != null) {
            CircleImageView avatar = (CircleImageView) ViewUtils.findView(headerView, 2131298033);
            ImageLoader.loadImage(mContext, bean.author.logo, avatar);
            avatar.setTag(R.id.tag_first, "telnetor://authorInfo?authorId=" + bean.author.id);
            authorId = bean.author.id;
            avatar.setOnClickListener(this);
            // An honorLevel of 1 turns on the avatar's V mark; every other level turns it off.
            if (bean.author.honorLevel == 1) {
                avatar.setVTag(true, 6);
            } else {
                avatar.setVTag(false, 6);
            }
            TextView authorName = (TextView) ViewUtils.findView(headerView, 2131298059);
            authorName.setText(bean.author.name);
            followTextTop = (TextView) ViewUtils.findView(headerView, 2131298042);
            followTextTop.setSelected(bean.author.isFollow);
            followTextTop.setTag(bean.author);
            followTextTop.setOnClickListener(this);
            followTextTop.setText(bean.author.isFollow ? "已关注" : "关注");
            ImageView essentialIcon = (ImageView) ViewUtils.findView(headerView, 2131300399);
            View authorBox = ViewUtils.findView(headerView, 2131301228);
            int padding = ViewUtils.dp2px(mContext, 15.0F);
            int topPadding = ViewUtils.dp2px(mContext, 25.0F);
            // An essential post gets a 25dp top padding and its badge icon, otherwise 15dp all
            // round.
            if (bean.isEssential) {
                authorBox.setPadding(padding, topPadding, padding, 0);
                essentialIcon.setVisibility(View.VISIBLE);
            } else {
                authorBox.setPadding(padding, padding, padding, 0);
                essentialIcon.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) authorName.getLayoutParams();
            LinearLayout badgeLayout = (LinearLayout) ViewUtils.findView(headerView, 2131298034);
            ArrayList<BadgeEntity> badgeEntities = bean.author.badgeEntities;
            // With badges, the name loses its top margin and up to 6 badges are inflated fresh,
            // after the old ones are removed.
            if (badgeEntities != null && badgeEntities.size() > 0) {
                nameParams.topMargin = ViewUtils.dp2px(mContext, 0.0F);
                badgeLayout.setVisibility(View.VISIBLE);
                badgeLayout.removeAllViews();
                int size = bean.author.badgeEntities.size();
                // 最多展示 6 个徽章
                if (size > 6) {
                    size = 6;
                }
                for (int i = 0; i < size; i++) {
                    View badgeView = LayoutInflater.from(mContext).inflate(2131492970, null);
                    badgeLayout.addView(badgeView);
                    ImageView badgeImage = (ImageView) ViewUtils.findView(badgeView, 2131296709);
                    if (bean.author.badgeEntities.get(i) != null
                            && !TextUtils.isEmpty(bean.author.badgeEntities.get(i).badgeUrl)) {
                        ImageLoader.loadImage(mContext, bean.author.badgeEntities.get(i).badgeUrl, badgeImage);
                    }
                }
            } else {
                nameParams.topMargin = ViewUtils.dp2px(mContext, 10.0F);
                badgeLayout.setVisibility(View.GONE);
            }
            ((TextView) ViewUtils.findView(followBar, 2131301098)).setText(bean.author.name);
            // The floating follow bar repeats the author's name, avatar, V mark and follow button.
            CircleImageView followAvatar = (CircleImageView) ViewUtils.findView(followBar, 2131301071);
            ImageLoader.loadImage(mContext, bean.author.logo, followAvatar);
            if (bean.author.honorLevel == 1) {
                followAvatar.setVTag(true, 6);
            } else {
                followAvatar.setVTag(false, 6);
            }
            followAvatar.setTag(R.id.tag_first, "telnetor://authorInfo?authorId=" + bean.author.id);
            followAvatar.setOnClickListener(this);
            followTextBottom = (TextView) ViewUtils.findView(followBar, 2131301081);
            followTextBottom.setSelected(bean.author.isFollow);
            followTextBottom.setTag(bean.author);
            followTextBottom.setOnClickListener(this);
            followTextBottom.setText(bean.author.isFollow ? "已关注" : "关注");
        }
        TextView fromText = (TextView) ViewUtils.findView(headerView, 2131298088);
        // The from-link shows only for a titled travel with more than one place, and opens the
        // travel's URL.
        if (!TextUtils.isEmpty(bean.travelTitle) && bean.placeCount > 1) {
            fromText.setVisibility(View.VISIBLE);
            fromText.setTag(bean.url);
            fromText.setOnClickListener(this);
            fromText.setText("from:" + bean.travelTitle);
        } else {
            fromText.setVisibility(View.GONE);
        }
    }

    //处理评论文字内容跟时间
    public final void setCommentText(TextView textView, String comment, String publishTime, int maxWidth) {
        // Appends the publish time in small grey text, moving it to a new line when it would not
        // fit at the end of the last line. Widths are measured at 14sp for the comment and 10sp
        // for the time. Example with maxWidth 800: a 750px comment and a 100px time give 850px,
        // which needs 2 lines against 1, so a newline is added.
        float size = mContext.getResources().getDisplayMetrics().scaledDensity;
        Paint paint = new TextPaint();
        paint.setTextSize(size * 14.0f);
        float titleWidth = paint.measureText(comment);
        // Line count is the ceiling of width over maxWidth: 1500px over 800 gives 2, and exactly
        // 1600 gives 2.
        int titleLine = titleWidth % maxWidth > 0.0f ? ((int) titleWidth / maxWidth + 1) : ((int) titleWidth / maxWidth);
        String postTime = " " + publishTime;
        Paint paintTime = new TextPaint();
        paintTime.setTextSize(size * 10.0f);
        float timeWidth = titleWidth + paintTime.measureText(postTime);
        int timeLine = timeWidth % maxWidth > 0.0f ? ((int) timeWidth / maxWidth + 1) : ((int) timeWidth / maxWidth);
        // 时间放不下时换到下一行
        if (timeLine > titleLine) {
            comment = comment + "\n";
        }
        // The time span starts right after the comment, including any added newline, and covers
        // the leading space.
        SpannableString ss = new SpannableString(comment + postTime);
        int styleStart = comment.length();
        int styleEnd = styleStart + postTime.length();
        // The span is 10dip in size and uses the grey colour resource; EXCLUSIVE_INCLUSIVE extends
        // it over text typed at its end.
        ss.setSpan(new AbsoluteSizeSpan(10, true), styleStart, styleEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, 2131099926)), styleStart, styleEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ss);
    }

    /**
     * Saves the content into the chosen albums. Each entry becomes indexed form fields; an entry
     * with no albumId sends its title instead. On success the button state and collect count come
     * from the reply, the progress dialog closes, and an album broadcast goes out; on failure only
     * the dialog closes.
     */
    public final void updateAlbum(final TextView view, final List<AlbumUpdateBean> albumList) {
        HashMap<String, String> param = new HashMap<>();
        int count = albumList.size();
        for (int i = 0; i < count; ++i) {
            // Example: two entries give albums[0].albumId, albums[0].contentId… then
            // albums[1].title, albums[1].contentId…
            String prefix = "albums[" + i + "].";
            AlbumUpdateBean albumBean = albumList.get(i);
            //如果只有title数据
            if (TextUtils.isEmpty(albumBean.albumId)) {
                param.put(prefix + "title", albumBean.title);
            } else {
                //否则传albumId;
                param.put(prefix + "albumId", albumBean.albumId);
            }
            param.put(prefix + "contentId", albumBean.contentId + "");
            param.put(prefix + "contentType", albumBean.contentType + "");
            param.put(prefix + "type", albumBean.type + "");
        }

        HttpUtil.request(this, homeService.albumUpdate(param), new HttpResponse<AlbumResultBean>() {
            @Override
            public void onSuccess(AlbumResultBean response) {
                if (response != null) {
                    if (view != null) {
                        view.setSelected(response.isCollected);
                    }
                    // The count comes from the server, not from adding 1 locally; it always writes
                    // to collectButton, whatever view was passed.
                    if (response.collectNum > 0) {
                        collectButton.setText("采集·" + response.collectNum);
                    } else {
                        collectButton.setText("采集");
                    }
                    if (response.needNotice)
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    dismissToastDialog();
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                }

            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Builds the grid adapter and the sizes its cards use. It also sets queryKey for the base
     * class and adds a 5dp item spacing.
     */
    @Override
    public void initAdapter() {
        typeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dp2px(mContext, 8f);
        // Keeps the location icon at a 20:24 width to height. Example: 8dp at density 3 is 24px
        // high and 20px wide.
        iconWidth = iconHeight * 20 / 24;
        //推荐列表item的宽度
        imageWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8f) * 2 - ViewUtils.dp2px(mContext, 3f) * 4) / 2;
        // Example at density 3 on 1080px: imageWidth (1080 - 48 - 36) / 2 = 498, suggest height
        // 540, minimum 369, maximum 882.
        suggestItemHeight = (int) (imageWidth * 1.0857143f);
        minImageHeight = (int) (imageWidth * 0.74285716f);
        maxImageHeight = (int) (imageWidth * 1.7714286f);
        queryKey = "travel/v4/suggestcontents.html";
        int space = ViewUtils.dp2px(mContext, 5f);
        recyclerAdapter = new TelnetorAdapter<IndexRecommendItemBean>(2131493350) {
            @Override
            public void convert(BaseViewHolder holder, IndexRecommendItemBean indexRecommendItemBean) {
                bindItemView(holder, indexRecommendItemBean);
            }
        };
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
    }

    /**
     * Binds one grid card: the image height, optional refer and video icons, title or comment,
     * distance or location, and author and like state. It then switches layouts for suggest_item
     * and travel types. The card's tags carry its URL and contentId for clickView.
     */
    public final void bindItemView(BaseViewHolder holder, IndexRecommendItemBean listViewBean) {
        ImageView icon = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // The height is worked out once, from the image ratio times imageWidth, then clamped. A
        // zero result, such as from a zero imageHeight, also becomes the minimum. Example: 600x900
        // at width 498 gives 747.
        if (listViewBean.height == 0 && listViewBean.imageWidth != 0) {
            try {
                float ratio = (float) listViewBean.imageHeight / listViewBean.imageWidth;
                listViewBean.height = (int) (imageWidth * ratio);
            } catch (Exception ex) {
            }
            if (listViewBean.height == 0 || listViewBean.height < minImageHeight) {
                listViewBean.height = minImageHeight;
            } else {
                if (listViewBean.height > maxImageHeight) {
                    listViewBean.height = maxImageHeight;
                }
            }
        }
        // suggest_item cards always take the fixed suggest height, overriding the ratio.
        if (TextUtils.equals("suggest_item", listViewBean.viewType)) {
            listViewBean.height = suggestItemHeight;
        }
        // With no height, as with an unknown image width, the image is not loaded at all.
        if (listViewBean.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.height = listViewBean.height;
            icon.setLayoutParams(layoutParams);
            ImageLoader.loadSizedImage(mContext, listViewBean.imageUrl, icon, imageWidth, listViewBean.height, listViewBean.baseColor);
        }
        ImageView referItemIcon = (ImageView) holder.getView(2131298363);
        if (!TextUtils.isEmpty(listViewBean.referItemIcon)) {
            referItemIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, listViewBean.referItemIcon, referItemIcon);
        } else {
            referItemIcon.setVisibility(View.GONE);
        }
        ImageView mediaIcon = (ImageView) holder.getView(2131298426);
        // Only mediaType 1 shows the media icon.
        if (listViewBean.mediaType == 1) {
            mediaIcon.setVisibility(View.VISIBLE);
        } else {
            mediaIcon.setVisibility(View.GONE);
        }
        TextView title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        // The title falls back to the comment text, and the row hides when both are empty.
        if (!TextUtils.isEmpty(listViewBean.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(listViewBean.title);
        } else if (!TextUtils.isEmpty(listViewBean.comment)) {
            title.setVisibility(View.VISIBLE);
            title.setText(listViewBean.comment);
        } else {
            title.setVisibility(View.GONE);
        }
        TextView location = (TextView) holder.getView(2131298338);
        // Distance wins over location; the icon is set even when the row is hidden.
        if (!TextUtils.isEmpty(listViewBean.distance)) {
            location.setVisibility(View.VISIBLE);
            ViewUtils.setText(location, listViewBean.distance);
        } else if (!TextUtils.isEmpty(listViewBean.location)) {
            location.setVisibility(View.VISIBLE);
            ViewUtils.setText(location, listViewBean.location);
        } else {
            location.setVisibility(View.GONE);
        }
        Drawable locationIcon = getResources().getDrawable(2131231953);
        locationIcon.setBounds(0, 0, iconWidth, iconHeight);
        location.setCompoundDrawables(locationIcon, null, null, null);
        location.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3f));
        // Cards with an author name show avatar, name and like count; the like view carries the
        // card bean for clickView's grid-like case.
        if (!TextUtils.isEmpty(listViewBean.authorName)) {
            CircleImageView authorAvatar = (CircleImageView) holder.getView(2131298302);
            if (listViewBean.honorLevel == 1) {
                authorAvatar.setVTag(true, 7);
            } else {
                authorAvatar.setVTag(false, 7);
            }
            ImageLoader.loadImage(mContext, listViewBean.authorIcon, authorAvatar);
            TextView like = (TextView) holder.getView(2131298389);
            like.setTypeface(typeface);
            holder.setText(2131298411, listViewBean.authorName);
            if (listViewBean.likeNum == 0) {
                like.setText("赞");
            } else {
                like.setText(listViewBean.likeNum + "");
            }
            if (listViewBean.isLike) {
                like.setSelected(true);
            } else {
                like.setSelected(false);
            }
            like.setOnClickListener(this);
            like.setTag(listViewBean);
            authorAvatar.setVisibility(View.VISIBLE);
            like.setVisibility(View.VISIBLE);
            holder.setGone(2131298411, true);
        } else {
            holder.setGone(2131298302, false);
            holder.setGone(2131298411, false);
            holder.setGone(2131298389, false);
        }
        RelativeLayout other = (RelativeLayout) holder.getView(2131301536);
        LinearLayout hotSaleLayout = (LinearLayout) holder.getView(2131299888);
        TextView hotSaleTitle = (TextView) holder.getView(2131298366);
        LinearLayout locationLayout = (LinearLayout) holder.getView(2131298247);
        TextView hotSaleLocation = (TextView) holder.getView(2131299450);
        hotSaleLocation.setVisibility(View.GONE);
        // A suggest_item card shows the hot-sale block, with location, price, discount and market
        // price each hidden when empty, and hides the regular footer.
        if (TextUtils.equals("suggest_item", listViewBean.viewType)) {
            holder.setGone(2131298338, false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationLayout.getLayoutParams();
            layoutParams.topMargin = itemTopMargin;
            hotSaleLayout.setVisibility(View.VISIBLE);
            other.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(listViewBean.location)) {
                hotSaleTitle.setVisibility(View.VISIBLE);
                ViewUtils.setText(hotSaleTitle, listViewBean.location);
            } else {
                hotSaleTitle.setVisibility(View.GONE);
            }
            TextView hotSaleCusPrice = (TextView) holder.getView(2131299882);
            if (!TextUtils.isEmpty(listViewBean.price)) {
                hotSaleCusPrice.setVisibility(View.VISIBLE);
                ViewUtils.setText(hotSaleCusPrice, listViewBean.price);
            } else {
                hotSaleCusPrice.setVisibility(View.GONE);
            }
            TextView likeHotDiscount = (TextView) holder.getView(2131297471);
            if (!TextUtils.isEmpty(listViewBean.discount)) {
                likeHotDiscount.setText(listViewBean.discount);
                likeHotDiscount.setVisibility(View.VISIBLE);
            } else {
                likeHotDiscount.setVisibility(View.GONE);
            }
            TextView likeHotPrice = (TextView) holder.getView(2131299125);
            if (!TextUtils.isEmpty(listViewBean.marketPrice)) {
                ViewUtils.setText(likeHotPrice, listViewBean.marketPrice);
                likeHotPrice.setVisibility(View.VISIBLE);
            } else {
                likeHotPrice.setVisibility(View.GONE);
            }
        } else {
            hotSaleLayout.setVisibility(View.GONE);
            hotSaleTitle.setVisibility(View.GONE);
            other.setVisibility(View.VISIBLE);

            // A travel card shows its location in the hot-sale location view with the shared top
            // margin; other types reset that margin to 0.
            if (TextUtils.equals("travel", listViewBean.viewType)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationLayout.getLayoutParams();
                layoutParams.topMargin = itemTopMargin;
                if (!TextUtils.isEmpty(listViewBean.location)) {
                    ViewUtils.setText(hotSaleLocation, listViewBean.location);
                    hotSaleLocation.setVisibility(View.VISIBLE);
                } else {
                    hotSaleLocation.setVisibility(View.GONE);
                }
                holder.setGone(2131298338, false);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationLayout.getLayoutParams();
                layoutParams.topMargin = 0;
            }
        }
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(listViewBean.url);
        holder.itemView.setTag(R.id.tag_first, listViewBean.contentId);
    }

    /**
     * Binds one comment row. The row's adapter position is stored in commentIndex, which deletes
     * and replies use to find the comment in commentList. Collapsed rows show the first reply plus
     * an expand link when there are more; expanded rows show every reply in a nested list.
     */
    public final void bindCommentItem(BaseViewHolder holder, final CommentItemBean recursiveBean) {
        LinearLayout childReplyLayout = (LinearLayout) holder.getView(2131297207);
        View commentDivider = holder.getView(2131298944);
        // The first row has no divider above it.
        if (holder.getAdapterPosition() == 0) {
            commentDivider.setVisibility(View.GONE);
        } else {
            commentDivider.setVisibility(View.VISIBLE);
        }
        recursiveBean.commentIndex = holder.getAdapterPosition();
        ImageView avatar = (ImageView) holder.getView(2131297204);
        ImageLoader.loadImage(mContext, recursiveBean.userLogo, avatar);
        avatar.setOnClickListener(this);
        // The commenter id is stored under a separate tag key, which clickView's avatar case
        // reads.
        avatar.setTag(2131297198, recursiveBean.userId);
        TextView authorName = (TextView) holder.getView(2131297211);
        TextView authorText = (TextView) holder.getView(2131296667);
        if (!TextUtils.isEmpty(recursiveBean.userName)) {
            authorName.setText(recursiveBean.userName);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) authorName.getLayoutParams();
            // Author comments cap the name width and show the author label; others keep a 15dp
            // right margin.
            if (recursiveBean.isAuthor) {
                authorName.setMaxWidth(commentNameWidth);
                authorText.setVisibility(View.VISIBLE);
                authorText.setText(authorLabel);
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = commentMargin;
                authorText.setVisibility(View.GONE);
            }
        } else {
            authorName.setText("");
            authorText.setVisibility(View.GONE);
        }
        TextView comment = (TextView) holder.getView(2131297201);
        // The comment view carries its bean, so clickView can offer delete for one's own comment
        // or a reply dialog otherwise.
        if (!TextUtils.isEmpty(recursiveBean.comment)) {
            setCommentText(comment, recursiveBean.comment, recursiveBean.publishTime, commentContentWidth);
            comment.setOnClickListener(this);
            comment.setTag(recursiveBean);
        } else {
            comment.setText("");
        }
        LinearLayout parentReplyLayout = (LinearLayout) holder.getView(2131297200);
        LinearLayout replyLayout = (LinearLayout) holder.getView(2131300176);
        LinearLayout moreLayout = (LinearLayout) holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.more_layout);
        if (recursiveBean.replies != null && !recursiveBean.replies.isEmpty()) {
            parentReplyLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.VISIBLE);
            childReplyLayout.setVisibility(View.VISIBLE);
            int count = recursiveBean.replies.size();
            //如果没有展开，就显示当前的评论第一条；
            if (!recursiveBean.showMore) {
                // The expand link shows only when there is more than one reply.
                if (count > 1) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                // The single reply shown uses index 0.
                bindReplyItem(holder, recursiveBean.replies.get(0), recursiveBean, 0);
                // Tapping the link switches this comment to the full nested list for good, through
                // showMore.
                moreLayout.setOnClickListener(view -> expandReplies(recursiveBean, replyLayout, holder, view));
            } else {
                replyLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                RecyclerView replyList = (RecyclerView) holder.getView(2131299417);
                // A reused holder may already have a ReplyAdapter2, which just gets the new
                // replies.
                if (replyList.getAdapter() != null) {
                    ((ReplyAdapter2) replyList.getAdapter()).setItems(recursiveBean.replies);
                } else {
                    ReplyAdapter2 replyAdapter = new ReplyAdapter2(2131493138, recursiveBean.replies);
                    replyAdapter.setParentComment(recursiveBean);
                    replyList.setAdapter(replyAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    replyList.setLayoutManager(linearLayoutManager);
                }
            }
        } else {
            parentReplyLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            childReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one reply line. It records the reply's index and its parent's commentIndex on the
     * reply, so a later delete or reply can reach commentList[comIndex].replies[replyIndex]. The
     * parent and the reply go onto the content view's tags for clickView.
     */
    public final void bindReplyItem(BaseViewHolder holder, final CommentItemBean replyBean, CommentItemBean parentBean, int replyIndex) {
        replyBean.replyIndex = replyIndex;
        replyBean.comIndex = parentBean.commentIndex;
        CircleImageView avatar = (CircleImageView) holder.getView(2131300174);
        ImageLoader.loadImage(mContext, replyBean.userLogo, avatar);
        avatar.setOnClickListener(this);
        avatar.setTag(R.id.tag_first, replyBean.userId);
        TextView authorName = (TextView) holder.getView(2131300179);
        TextView authorText = (TextView) holder.getView(2131298908);
        TextView rsChildName = (TextView) holder.getView(2131300180);
        TextView reChildTag = (TextView) holder.getView(2131300165);
        if (!TextUtils.isEmpty(replyBean.userName)) {
            authorName.setVisibility(View.VISIBLE);
            authorName.setText(replyBean.userName);
            // Both the writer's name and the target's name are capped at replyNameWidth.
            authorName.setMaxWidth(replyNameWidth);
            if (replyBean.isAuthor) {
                authorText.setVisibility(View.VISIBLE);
                authorText.setText(authorLabel);
            } else {
                authorText.setVisibility(View.GONE);
            }
        } else {
            authorText.setVisibility(View.GONE);
            authorName.setVisibility(View.GONE);
        }
        // The name of the user being answered is shown only when present.
        if (!TextUtils.isEmpty(replyBean.replyUserName)) {
            rsChildName.setVisibility(View.VISIBLE);
            rsChildName.setMaxWidth(replyNameWidth);
            rsChildName.setText(replyBean.replyUserName);
            if (replyBean.replyUserIsAuthor) {
                reChildTag.setVisibility(View.VISIBLE);
                reChildTag.setText(authorLabel);
            } else {
                reChildTag.setVisibility(View.GONE);
            }
        } else {
            reChildTag.setVisibility(View.GONE);
            rsChildName.setVisibility(View.GONE);
        }
        TextView replyContent = (TextView) holder.getView(2131300171);
        if (!TextUtils.isEmpty(replyBean.comment)) {
            setCommentText(replyContent, replyBean.comment, replyBean.publishTime, replyContentWidth);
            replyContent.setOnClickListener(this);
            // The parent goes under one tag key and the reply itself under another; clickView
            // reads them back in the same pairing.
            replyContent.setTag(2131300169, parentBean);
            replyContent.setTag(2131300166, replyBean);
        } else {
            replyContent.setText("");
        }
    }

    /**
     * Replaces the edit, URL, id and type values and rebinds from the cached post. The placeId
     * argument is not stored here; bindTravel takes placeId from the first place.
     */
    public void updateArguments(boolean editMode, String editUrl, String placeId, String travelType, String travelId) {
        this.editMode = editMode;
        this.editUrl = editUrl;
        this.travelId = travelId;
        this.travelType = travelType;
        if (CacheUtils.get("TAG_SINGLE_TRAVEL_BEAN") != null) {
            travelBean = (SolicitTravelBean) CacheUtils.get("TAG_SINGLE_TRAVEL_BEAN");
        }
        refreshPage();
    }

    /**
     * A two-column vertical staggered grid; trackExposure depends on this manager type.
     */
    @Override
    public void preInitView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Builds paramMap for the next suggestion page: the offset is reset to 0 for a first load or
     * moves on by pageSize. Example with pageSize 10: 0, 10, 20. placeId, type and travelId are
     * added only when non-empty; it returns false after filling the map.
     */
    @Override
    public boolean interceptLoad(boolean first) {
        paramMap = new HashMap<>();
        if (first) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        if (!TextUtils.isEmpty(placeId)) {
            paramMap.put("placeId", placeId);
        }
        if (!TextUtils.isEmpty(travelType)) {
            paramMap.put("type", travelType);
        }
        if (!TextUtils.isEmpty(travelId)) {
            paramMap.put("travelId", travelId);
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    /**
     * Sends paramMap. A non-empty result goes to handleResult, and an empty result or a failure
     * just ends the loading state for this flag.
     */
    @Override
    public void requestData(final boolean first) {
        HttpUtil.request(this, travelsService.suggestcontents(paramMap), new HttpResponse<IndexRecommendBean>() {
            @Override
            public void onSuccess(IndexRecommendBean response) {
                if (response != null && response.result != null && response.result.result != null && !response.result.result.isEmpty()) {
                    handleResult(response.result, first);
                } else {
                    finishLoading(first);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(first);
            }
        });

    }

    /**
     * Dispatches taps by view id after the base class's handling. Each case reads its data from
     * tags set by the bind methods; several send analytics, and many open a deep link through
     * goActionPage. Actions that change server data send the user to login first when nobody is
     * signed in.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case 2131296837: {
                // Collecting needs a signed-in user; otherwise the login page opens and nothing
                // else runs.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The collect button's tag is the place bean, set in bindPlaceActions.
                SolicitPlaceBean bean = (SolicitPlaceBean) v.getTag();
                if (bean != null) {
                    showCollectDialog((TextView) v, bean.id, "travelPlace");
                    trackClick("", "rec_ugc_tail_collection");
                }
                break;
            }
            // The comment button opens the place's comment list deep link.
            case 2131296844:
                goActionPage((String) v.getTag());
                trackClick("", "rec_ugc_tail_commen");
                break;
            // Bottom-bar like: the event fires only when the tap is about to like, then toggleLike
            // flips the place.
            case 2131296855: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                SolicitPlaceBean bean = (SolicitPlaceBean) v.getTag();
                if (bean != null) {
                    if (!bean.isLike) {
                        trackClick("", "rec_ugc_tail_like");
                    }
                    toggleLike(null, bean, v);
                }
                break;
            }
            // Image pages and the video play view both open the full-screen viewer at the index
            // stored in tag_first, with the video URL when the first place has one.
            case 2131297021:
            case 2131301637: {
                int selected = (Integer) v.getTag(R.id.tag_first);
                Intent intent = new Intent();
                if (travelBean != null && travelBean.places != null && !travelBean.places.isEmpty()) {
                    if (!TextUtils.isEmpty(travelBean.places.get(0).videoUrl)) {
                        intent.putExtra("videoUrl", travelBean.places.get(0).videoUrl);
                    }
                    intent.putStringArrayListExtra("urls", imageUrls);
                    intent.putExtra("selected", selected);
                    intent.putExtra("isAll", false);
                    goActionPage("telnetor://view_pager", intent);
                }
                break;
            }
            // Tapping a comment offers delete for one's own comment, by its commentIndex, or a
            // reply dialog for anyone else's.
            case 2131297201: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                final CommentItemBean tag = (CommentItemBean) v.getTag();
                if (tag != null) {
                    if (tag.isSelf) {
                        showDeleteCommentDialog(null, tag.contentId, tag.contentType, tag.commentIndex, "comment");
                    } else {
                        showReplyDialog(tag, "comment", 0);
                    }
                }
                break;
            }
            // Comment avatars carry the user id under their own tag key.
            case 2131297204: {
                String userId = (String) v.getTag(2131297198);
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.putExtra("authorId", userId);
                    goActionPage("telnetor://authorInfo", intent);
                }
                break;
            }
            // The expand link loads the next page of comments.
            case 2131297210:
                loadComments(false);
                trackClick("", "rec_ugc_comment_all");
                break;
            case 2131297220:
                goActionPage((String) v.getTag());
                break;
            // The viewer's own avatar and reply avatars carry the user id under tag_first.
            case 2131297222:
            case 2131300174: {
                String userId = (String) v.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.putExtra("authorId", userId);
                    goActionPage("telnetor://authorInfo", intent);
                }
                break;
            }
            // The delete button opens the delete-post confirmation.
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.delete_image:
                showDeleteTravelDialog();
                break;
            case R.id.message_dialog_close:
                if (contentListDialog != null) {
                    contentListDialog.dismiss();
                    contentListDialog = null;
                }
                break;
            case 2131297527:
                goActionPage((String) v.getTag());
                break;
            // The header avatar's tag_first holds the author-page deep link.
            case 2131298033: {
                goActionPage((String) v.getTag(R.id.tag_first));
                HashMap map = new HashMap<>();
                map.put("placeId", placeId);
                if (!TextUtils.isEmpty(authorId)) {
                    map.put("authorid", authorId);
                }
                AnalyticsTracker.getInstance().track("cbk_rec_ugc_auth_hclick", map);
                break;
            }
            // Both follow buttons share this case. The follow event is sent only when the tap is
            // about to follow, then toggleFollow flips the state.
            case 2131298042:
            case 2131301081: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                AuthorBean authorBean = (AuthorBean) v.getTag();
                if (authorBean != null) {
                    if (!authorBean.isFollow) {
                        HashMap map = new HashMap<>();
                        map.put("placeId", placeId);
                        map.put("authorid", authorBean.id);
                        AnalyticsTracker.getInstance().track("cbk_rec_ugc_auth_like", map);/*作者信息-关注*/
                    }
                    toggleFollow(authorBean);
                }
                break;
            }
            // The from-link, the rank layout and the refer text all open the URL in their tag.
            case 2131298088:
            case 2131299758:
            case 2131300716:
                goActionPage((String) v.getTag());
                break;
            // Grid card like: same rules as the bottom-bar like, but it flips the card's bean.
            case 2131298389: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                IndexRecommendItemBean bean = (IndexRecommendItemBean) v.getTag();
                if (bean != null) {
                    if (!bean.isLike) {
                        trackClick(bean.contentId, "rec_ugc_may_for_you_like");
                    }
                    toggleLike(bean, null, v);
                }
                break;
            }
            // Opens the card's URL and sends its contentId under the placeId key.
            case 2131298511: {
                goActionPage((String) v.getTag());
                String contentId = (String) v.getTag(R.id.tag_first);
                HashMap map = new HashMap<>();
                map.put("placeId", contentId);
                AnalyticsTracker.getInstance().track("rec_ugc_may_for_you_click", map);
                break;
            }
            // Toggles the hidden hot-sale cards and swaps the toggle's text and arrow. Collapsing
            // also scrolls back up by the hidden part's height after 100ms; expanding sends the
            // expand event.
            case 2131299420: {
                if (hotSaleMoreLayout.getVisibility() == View.VISIBLE) {
                    hotSaleMoreLayout.setVisibility(View.GONE);
                    expandHotSaleText.setText("查看全部热卖");
                    Drawable arrowIcon = getResources().getDrawable(2131231002);
                    arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
                    expandHotSaleText.setCompoundDrawables(null, null, arrowIcon, null);
                    recyclerView.postDelayed(() -> scrollBackToTop(), 100L);
                } else {
                    hotSaleMoreLayout.setVisibility(View.VISIBLE);
                    expandHotSaleText.setText("收起");
                    Drawable arrowIcon = getResources().getDrawable(2131230972);
                    arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
                    expandHotSaleText.setCompoundDrawables(null, null, arrowIcon, null);
                    trackClick("", "rec_ugc_hot_gds_expl");/*热销展开*/
                }
                break;
            }
            // The shop card opens its URL only when the URL is non-empty, sending both placeId and
            // the shop id.
            case 2131299855: {
                String action = (String) v.getTag();
                if (!TextUtils.isEmpty(action)) {
                    goActionPage(action);
                    String shopId = (String) v.getTag(R.id.tag_first);
                    HashMap map = new HashMap<>();
                    map.put("placeId", placeId);
                    map.put("shopId", shopId);
                    AnalyticsTracker.getInstance().track("rec_ugc_shop_click", map);/*店铺点击*/
                }
                break;
            }
            // Opens the URL in the tag and sends the page's placeId together with the post id as
            // fplaceId.
            case 2131300029: {
                goActionPage((String) v.getTag());
                HashMap map = new HashMap<>();
                map.put("placeId", placeId);
                if (travelBean != null) {
                    map.put("fplaceId", travelBean.id);
                }
                AnalyticsTracker.getInstance().track("rec_ugc_for_you", map);
                break;
            }
            // Reply lines: tag 2131300169 holds the parent comment and tag 2131300166 the reply
            // itself, as bindReplyItem stored them. The reply's isSelf picks delete or reply, and
            // its replyIndex locates it inside the parent.
            case 2131300171: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                CommentItemBean replyBean = (CommentItemBean) v.getTag(2131300169);
                CommentItemBean comment = (CommentItemBean) v.getTag(2131300166);
                if (replyBean != null && comment != null) {
                    if (comment.isSelf) {
                        showDeleteCommentDialog(replyBean, comment.contentId, comment.contentType, comment.replyIndex, "reply");
                    } else {
                        showReplyDialog(replyBean, "reply", comment.replyIndex);
                    }
                }
                break;
            }
            // Tapping the input bar's backdrop hides the keyboard, and the keyboard listener then
            // hides the bar.
            case 2131300177:
                mContext.hideBorad();
                break;
            // Sends the input. A reply target tag makes a reply to a reply, a parent tag makes a
            // reply to a comment, and no tag makes a new top-level comment. Each used tag is
            // cleared so the next send starts plain.
            case 2131300187: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                final CommentItemBean tagChild = (CommentItemBean) v.getTag(2131299952);
                final CommentItemBean tagParent = (CommentItemBean) v.getTag(2131299950);
                String comment = commentInput.getText().toString();
                if (tagChild != null) {
                    postComment(null, tagChild, comment, "reply");
                    sendButton.setTag(2131299952, null);
                } else {
                    if (tagParent != null) {
                        postComment(tagParent, null, comment, "comReply");
                        sendButton.setTag(2131299950, null);
                    } else {
                        postComment(null, null, comment, "comment");
                    }

                }
                mContext.hideBorad();
                break;
            }
            // The comment entry focuses the input, shows the keyboard and swaps the action bar for
            // the input bar. The hint names the post author when the entry has one.
            case 2131300192: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                trackClick("", "rec_ugc_comment");
                String replyName = (String) v.getTag();
                if (!TextUtils.isEmpty(replyName)) {
                    commentInput.setHint("回复 " + replyName);
                } else {
                    commentInput.setHint(defaultHint);
                }
                commentInput.requestFocus();
                mContext.showKeyBorad(commentInput);
                inputLayout.setVisibility(View.VISIBLE);
                commentBar.setVisibility(View.GONE);
                break;
            }
            // Shares through the share model stored on the button by bindTravel, then sends the
            // share event.
            case 2131300505: {
                ShareModel shareModel = (ShareModel) v.getTag();
                if (shareModel != null) {
                    share(shareModel);
                    HashMap map = new HashMap<>();
                    map.put("placeId", placeId);
                    if (!TextUtils.isEmpty(authorId)) {
                        map.put("authorid", authorId);
                    }
                    AnalyticsTracker.getInstance().track("cbk_rec_ugc_auth_share", map);/*作者信息-分享*/
                }
                break;
            }
            // The singleAll tag re-lays all tags with -1 as the last argument; any other name
            // opens that tag's page.
            case 2131300890: {
                String name = (String) v.getTag();
                if (TextUtils.equals(name, "singleAll")) {
                    tagLayout.removeAllViews();
                    tagLayout.setWidth(tagLayoutWidth);
                    tagLayout.setMList(tagNames);
                    tagLayout.setClickListener(this);
                    tagLayout.addTagsWithEllipsis(12f, 2131099910, 2131231619, referWidth, tagTextWidth, -1);
                } else {
                    if (!TextUtils.isEmpty(name)) {
                        Intent intent = new Intent();
                        intent.putExtra("tagName", name);
                        goActionPage("telnetor://taginfo", intent);
                    }
                }
                break;
            }
            case 2131301071: {
                goActionPage((String) v.getTag(R.id.tag_first));
                HashMap map = new HashMap<>();
                map.put("placeId", placeId);
                if (!TextUtils.isEmpty(authorId)) {
                    map.put("authorid", authorId);
                }
                AnalyticsTracker.getInstance().track("cbk_rec_ugc_auth_hclick", map);
                break;
            }
            // Hot-sale cards carry their URL and entity. The click event sends the entity's
            // unionSkuId and URL, and only when the URL is non-empty.
            case 2131301219: {
                String action = (String) v.getTag();
                if (!TextUtils.isEmpty(action)) {
                    goActionPage(action);
                    SuggestItemsEntity itemsEntity = (SuggestItemsEntity) v.getTag(R.id.tag_first);
                    HashMap map = new HashMap<>();
                    map.put("placeId", placeId);
                    map.put("itemId", itemsEntity.unionSkuId);
                    map.put("url", itemsEntity.url);
                    AnalyticsTracker.getInstance().track("rec_ugc_hot_gds_click", map);/*热销详情点击*/
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tells the server a share finished, sending the channel and the share model's callback
     * parameters as text. A non-empty msg in the reply is shown as a toast, and failures are
     * ignored.
     */
    public final void reportShareSuccess(String channel) {
        HashMap<String, String> param = new HashMap<>();
        param.put("channel", channel);
        param.put("params", travelBean.shareModel.callbackParams + "");
        HttpUtil.request(this, userService.userShareSuccess(param), new HttpResponse<ShareBean>() {
            @Override
            public void onSuccess(ShareBean response) {
                if (response != null && !TextUtils.isEmpty(response.msg)) {
                    ToastUtil2.show(response.msg);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });

    }

    /**
     * Asks before deleting a comment or reply; the arguments pass straight through to
     * deleteComment when OK is tapped.
     */
    public final void showDeleteCommentDialog(CommentItemBean singleBean, String contentId, String contentType, int postion, String type) {
        commentDeleteDialog = new ConfirmDialog();
        commentDeleteDialog.setCancelable(true);
        // With auto-dismiss off, cancel and close dismiss it here; after OK, deleteComment
        // dismisses it on success.
        commentDeleteDialog.setAutoDismiss(false);
        commentDeleteDialog.setOnClickListener(view -> {
            int id = view.getId();
            if (id == R.id.message_dialog_cancel || id == R.id.message_dialog_close) {
                commentDeleteDialog.dismiss();
            } else if (id == R.id.message_dialog_ok) {
                deleteComment(singleBean, contentId, contentType, postion, type);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "提示");
        bundle.putString("messageTag", "确定删除这条评论？");
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, commentDeleteDialog);
    }

    /**
     * Asks before deleting the whole post; OK closes the dialog and calls deleteTravel.
     */
    public final void showDeleteTravelDialog() {
        resultDialog = new HttpResultDialog();
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.http_result_cancel) {
                    resultDialog.dismiss();
                } else if (id == R.id.http_result_ok) {
                    resultDialog.dismiss();
                    deleteTravel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\n确定要删除吗？\n");
        bundle.putString("cancelTag", "取消");
        bundle.putString("okTag", "确定");
        showDialog(bundle, resultDialog);
    }

    /**
     * Deletes a comment or reply on the server, then removes it locally by index and fixes the
     * counts. The progress dialog is closed on both success and failure.
     */
    public final void deleteComment(final CommentItemBean bean, String contentId, String contentType, final int postion, final String type) {
        showToastDialog("删除评论中");
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(contentId)) {
            param.put("contentId", contentId);
        }
        if (!TextUtils.isEmpty(contentType)) {
            param.put("contentType", contentType);
        }
        HttpUtil.request(this, homeService.contentDeletecomment(param), new HttpResponse() {
            @Override
            public void onSuccess(Object response) {
                if (commentDeleteDialog != null) {
                    commentDeleteDialog.dismiss();
                }
                if (TextUtils.equals(type, "reply")) {
                    // For a reply, bean is the parent comment, and postion is the reply's index
                    // within that parent's replies.
                    commentList.get(bean.commentIndex).replies.remove(postion);
                    totalCommentCount--;
                    refreshCommentCount();
                } else {
                    // 删除评论时，其回复也一并扣除
                    if (commentList.get(postion).replies != null) {
                        // A deleted comment takes its replies out of the total too. Example: a
                        // total of 20 and a comment with 3 replies leave 16.
                        totalCommentCount = totalCommentCount - commentList.get(postion).replies.size();
                    }
                    commentList.remove(postion);
                    totalCommentCount--;
                    // Removing a loaded comment shifts later ones up on the server, so the next
                    // page offset moves back by one.
                    commentStart = commentStart - 1;
                    refreshCommentCount();
                }
                dismissToastDialog();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Deletes the post by travelBean's id. On success it closes the hosting activity, shows a
     * toast and broadcasts the deletion; failures are ignored.
     */
    public final void deleteTravel() {
        HashMap<String, String> param = new HashMap<>();
        param.put("travelId", travelBean.id);
        HttpUtil.request(this, travelsService.travelDelete(param), new HttpResponse() {
            @Override
            public void onSuccess(Object response) {
                mContext.finish();
                ToastUtils.show("删除成功");
                Intent intent = new Intent("com.telnetor.android.deletetravel");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Posts a comment, or a reply when type is reply or comReply. The local list is updated on
     * success: replies go to the front of the parent's replies, and new comments to the front of
     * commentList. Empty input shows a toast and sends nothing.
     */
    public final void postComment(final CommentItemBean bean, final CommentItemBean child, String content, final String type) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("暂无评论！");
            return;
        }
        showToastDialog("发布评论中");
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(refContentId)) {
            param.put("refContentId", refContentId);
        }
        if (!TextUtils.isEmpty(contentType)) {
            param.put("refContentType", contentType);
        }
        if (!TextUtils.isEmpty(content)) {
            param.put("comment", content);
        }
        if (TextUtils.equals(type, "reply")) {
            // reply answers the reply child, whose contentId becomes replyCommentId; comReply
            // answers the top-level comment bean.
            if (!TextUtils.isEmpty(child.contentId + "")) {
                param.put("replyCommentId", child.contentId + "");
            }
        } else {
            if (TextUtils.equals(type, "comReply")) {
                if (!TextUtils.isEmpty(bean.contentId + "")) {
                    param.put("replyCommentId", bean.contentId + "");
                }
            }
        }

        HttpUtil.request(this, homeService.contentAddcomment(param), new HttpResponse<CommentItemBean>() {
            @Override
            public void onSuccess(CommentItemBean response) {
                dismissToastDialog();
                if (response != null) {
                    if (TextUtils.equals(type, "reply")) {
                        // The new reply goes first in the parent found through the child's
                        // comIndex.
                        commentList.get(child.comIndex).replies.add(0, response);
                        commentInput.setText("");
                        commentInput.setHint(defaultHint);
                        ToastUtils.show("回复成功！");
                        totalCommentCount++;
                        refreshCommentCount();
                    } else {
                        if (TextUtils.equals(type, "comReply")) {
                            commentList.get(bean.commentIndex).replies.add(0, response);
                            commentInput.setText("");
                            commentInput.setHint(defaultHint);
                            ToastUtils.show("回复成功！");
                            totalCommentCount++;
                            refreshCommentCount();
                        } else {
                            // A new top-level comment goes first, and the next page offset moves
                            // on by one to match the shift.
                            commentList.add(0, response);
                            commentInput.setText("");
                            ToastUtils.show("评论成功！");
                            totalCommentCount++;
                            commentStart++;
                            refreshCommentCount();
                        }
                    }

                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Shows the reply confirmation with the target's name and text, a reply within bean.replies at
     * position, or the comment itself. OK closes it, opens the input bar and, after 200ms, shows
     * the keyboard and stores the target on the send button. Cancel or close also clears both
     * target tags.
     */
    public final void showReplyDialog(final CommentItemBean bean, final String type, final int position) {
        replyDialog = new ConfirmDialog();
        replyDialog.setCancelable(true);
        replyDialog.setAutoDismiss(false);
        replyDialog.setOnClickListener(this);
        replyDialog.setOnClickListener(view -> {
            int id = view.getId();
            if (id == R.id.message_dialog_cancel || id == R.id.message_dialog_close) {
                replyDialog.dismiss();
                sendButton.setTag(2131299952, null);
                sendButton.setTag(2131299950, null);
            } else if (id == R.id.message_dialog_ok) {
                replyDialog.dismiss();
                commentBar.setVisibility(View.GONE);
                commentInput.requestFocus();
                inputLayout.setVisibility(View.VISIBLE);
                // The 200ms delay lets the input bar become visible before the keyboard is
                // requested.
                commentInput.postDelayed(() -> showReplyHint(type, bean, position), 200L);
                HashMap map = new HashMap<>();
                map.put("placeId", placeId);
                map.put("commentReply", bean.contentId);
                AnalyticsTracker.getInstance().track("rec_ugc_comment_replay", map);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "回复");
        if (TextUtils.equals(type, "reply")) {
            // In reply mode the message text is the target reply's name and comment.
            bundle.putString("messageTag", bean.replies.get(position).userName + ":" + bean.replies.get(position).comment);
        } else {
            bundle.putString("messageTag", bean.userName + ":" + bean.comment);
        }
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, replyDialog);
    }

    /**
     * Shows the keyboard, names the target in the hint and tags the send button. A reply target
     * goes under one key and a comment target under the other, which clickView's send case reads
     * to pick the post type.
     */
    private void showReplyHint(String type, CommentItemBean bean, int position) {
        mContext.showKeyBorad(commentInput);
        if (TextUtils.equals(type, "reply")) {
            if (bean.replies != null && !bean.replies.isEmpty()) {
                commentInput.setHint("回复 " + bean.replies.get(position).userName);
                sendButton.setTag(2131299952, bean.replies.get(position));
            }
        } else {
            commentInput.setHint("回复 " + bean.userName);
            sendButton.setTag(2131299950, bean);
        }
    }

    /**
     * Switches one comment to show all its replies. showMore is set so later binds keep the full
     * list, and the collapsed line and this link are hidden. A new ReplyAdapter2 is attached, and
     * the expand event is sent.
     */
    private void expandReplies(CommentItemBean recursiveBean, LinearLayout replyLayout, BaseViewHolder holder, View v) {
        recursiveBean.showMore = true;
        replyLayout.setVisibility(View.GONE);
        RecyclerView rView = (RecyclerView) holder.getView(2131299417);
        ReplyAdapter2 adapter = new ReplyAdapter2(2131493138, recursiveBean.replies);
        adapter.setParentComment(recursiveBean);
        rView.setAdapter(adapter);
        v.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rView.setLayoutManager(linearLayoutManager);
        HashMap map = new HashMap();
        map.put("placeId", placeId);
        map.put("commentReply", recursiveBean.contentId);
        AnalyticsTracker.getInstance().track("rec_ugc_comment_expl", map);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Scrolls up by the height of the just-hidden hot-sale part, so the page does not jump past
     * the goods.
     */
    private void scrollBackToTop() {
        recyclerView.smoothScrollBy(0, -hotSaleMoreLayout.getMeasuredHeight());
    }

    //初始化全部热卖标签
    public final void bindSuggestItems(List<SuggestItemsEntity> suggestItems, LinearLayout suggestLayout) {
        // Inflates one card per item into the given layout, after removing old ones. Each card is
        // registered in suggestViews, tagged for clickView and filled from a GoodBean built once
        // and cached on the entity. It then adds l1 title tags, l2 tag chips that fit the width,
        // l4/l5 labels and tag-layout visibility. Any exception is caught and ignored.
        try {
            if (suggestItems != null && !suggestItems.isEmpty()) {
                suggestLayout.setVisibility(View.VISIBLE);
                suggestLayout.removeAllViews();
                hotSaleTitle.setVisibility(View.VISIBLE);
                int itemCount = suggestItems.size();
                for (int i = 0; i < itemCount; i++) {
                    // Cards are inflated against the layout for their params, then added by hand.
                    CbkGoodView goodView = (CbkGoodView) inflater.inflate(2131493332, suggestLayout, false);
                    suggestLayout.addView(goodView);
                    SuggestItemsEntity itemsEntity = suggestItems.get(i);
                    TextView tv2 = (TextView) ViewUtils.findView(goodView, com.view.text.R.id.title);
                    View l2Tags = ViewUtils.findView(goodView, 2131298715);
                    TextView l2T1 = (TextView) ViewUtils.findView(goodView, 2131298706);
                    TextView l2T2 = (TextView) ViewUtils.findView(goodView, 2131298707);
                    TextView l2T3 = (TextView) ViewUtils.findView(goodView, 2131298708);
                    TextView l2T4 = (TextView) ViewUtils.findView(goodView, 2131298709);
                    l2T1.setVisibility(View.GONE);
                    l2T2.setVisibility(View.GONE);
                    l2T3.setVisibility(View.GONE);
                    l2T4.setVisibility(View.GONE);
                    l2Tags.setVisibility(View.GONE);
                    // This id routes a card tap to the hot-sale case in clickView.
                    goodView.setId(2131301219);
                    goodView.setTag(itemsEntity.url);
                    goodView.setTag(R.id.tag_first, itemsEntity);
                    goodView.setOnClickListener(this);
                    if (!TextUtils.isEmpty(itemsEntity.unionSkuId)) {
                        suggestViews.put(itemsEntity.unionSkuId, goodView);
                    }
                    // The GoodBean is built on first use and reused on later binds, so later
                    // changes to the entity's fields do not reach it.
                    if (itemsEntity.goodBean == null) {
                        itemsEntity.goodBean = new GoodBean();
                        itemsEntity.goodBean.title = itemsEntity.title;
                        itemsEntity.goodBean.imageUrl = itemsEntity.imageUrl;
                        itemsEntity.goodBean.price = itemsEntity.price;
                        itemsEntity.goodBean.url = itemsEntity.url;
                        itemsEntity.goodBean.buyButton = itemsEntity.purchaseButton;
                        itemsEntity.goodBean.kidMemberPromo = itemsEntity.kidMemberPromo;
                        itemsEntity.goodBean.labels = itemsEntity.attributeLabels;
                        itemsEntity.goodBean.distance = itemsEntity.distance;
                        itemsEntity.goodBean.memberPrice = itemsEntity.kidMemberPrice;
                        itemsEntity.goodBean.discountColor = itemsEntity.discountColor;
                        itemsEntity.goodBean.locationIcon = itemsEntity.locationIcon;
                        itemsEntity.goodBean.noAmount = itemsEntity.noAmount;
                        itemsEntity.goodBean.activityLabel = itemsEntity.activityLabel;
                        itemsEntity.goodBean.rankTitle = itemsEntity.rankTitle;
                        itemsEntity.goodBean.bookingTime = itemsEntity.bookingTime;
                        itemsEntity.goodBean.address = itemsEntity.address;
                        itemsEntity.goodBean.period = itemsEntity.period;
                        itemsEntity.goodBean.items = itemsEntity.items;
                        itemsEntity.goodBean.promo = itemsEntity.promo;
                        itemsEntity.goodBean.desc = itemsEntity.desc;
                        itemsEntity.goodBean.inventory = itemsEntity.surplusInventory;
                    }
                    goodView.bindGood(itemsEntity.goodBean);
                    int textSize = ViewUtils.dp2px(mContext, 16f);
                    // Title tags come from tagModel only while the entity has no tv1Config.
                    if (itemsEntity.tv1Config == null) {
                        if (itemsEntity.tagModel != null) {
                            if (itemsEntity.tagModel.l1Tags != null && !itemsEntity.tagModel.l1Tags.isEmpty()) {
                                List<TagModeBean.DetailTagBean> l1Tags = itemsEntity.tagModel.l1Tags;
                                int tagCount = l1Tags.size();
                                for (int j = 0; j < tagCount; j++) {
                                    TagModeBean.DetailTagBean detailTagBean = l1Tags.get(j);
                                    if (!TextUtils.isEmpty(detailTagBean.icon)) {
                                        // l1 tags with an icon become image tags as tall as the
                                        // title text; tags with only a name become red-gradient
                                        // text tags.
                                        TagConfig config = new TagConfig(com.view.text.config.Type.URL);
                                        config.setImageUrl(detailTagBean.icon);
                                        config.setMarginRight(ViewUtils.dp2px(mContext, 3f));
                                        config.setImageHeight((int) tv2.getTextSize());
                                        TextViewExKt.addTag(tv2, config);
                                    } else if (!TextUtils.isEmpty(detailTagBean.name)) {
                                        TagConfig config = new TagConfig(com.view.text.config.Type.TEXT);
                                        config.setText(detailTagBean.name);
                                        config.setHeight((int) tv2.getTextSize());
                                        config.setRadius((float) ViewUtils.dp2px(mContext, 3f));
                                        config.setTextSize(ViewUtils.sp2px(mContext, 9f));
                                        config.setTopPadding(3);
                                        config.setBottomPadding(4);
                                        config.setMarginRight(ViewUtils.dp2px(mContext, 3f));
                                        config.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                        config.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                        TextViewExKt.addTag(tv2, config);
                                    }
                                }
                            }

                            // Up to four l2 chips fill in while the running width stays within
                            // tagMaxWidth, and the first always shows. Example with 561px: chips
                            // of 200px give 200, then 403 (shown), then 606, which stops the loop,
                            // so the third and fourth stay hidden.
                            if (itemsEntity.tagModel.l2Tags != null && !itemsEntity.tagModel.l2Tags.isEmpty()) {
                                List<TagModeBean.DetailTagBean> l2TagList = itemsEntity.tagModel.l2Tags;
                                l2Tags.setVisibility(View.VISIBLE);
                                int tagCount = l2TagList.size();
                                // 标签总宽度超出可用宽度时不再显示后面的标签
                                int usedWidth = 0;
                                for (int j = 0; j < tagCount; j++) {
                                    TagModeBean.DetailTagBean tagBean = l2TagList.get(j);
                                    if (j == 0) {
                                        ViewUtils.setText(l2T1, tagBean.name);
                                        l2T1.measure(0, 0);
                                        usedWidth += l2T1.getMeasuredWidth();
                                        l2T1.setVisibility(View.VISIBLE);
                                    }
                                    if (j == 1) {
                                        ViewUtils.setText(l2T2, tagBean.name);
                                        l2T2.measure(0, 0);
                                        usedWidth = usedWidth + l2T2.getMeasuredWidth() + tagSpacing;
                                        if (usedWidth > tagMaxWidth) {
                                            break;
                                        }
                                        l2T2.setVisibility(View.VISIBLE);
                                    }
                                    if (j == 2) {
                                        ViewUtils.setText(l2T3, tagBean.name);
                                        l2T3.measure(0, 0);
                                        usedWidth = usedWidth + l2T3.getMeasuredWidth() + tagSpacing;
                                        if (usedWidth > tagMaxWidth) {
                                            break;
                                        }
                                        l2T3.setVisibility(View.VISIBLE);
                                    }
                                    if (j == 3) {
                                        ViewUtils.setText(l2T4, tagBean.name);
                                        l2T4.measure(0, 0);
                                        usedWidth = usedWidth + l2T4.getMeasuredWidth() + tagSpacing;
                                        if (usedWidth > tagMaxWidth) {
                                            break;
                                        }
                                        l2T4.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    TextView labelStart = (TextView) ViewUtils.findView(goodView, 2131298450);
                    TextView labelEnd = (TextView) ViewUtils.findView(goodView, 2131298437);
                    LinearLayout labelSecond = (LinearLayout) ViewUtils.findView(goodView, 2131298439);
                    // Only the first l4 and l5 tag names are used; missing ones stay empty
                    // strings.
                    String d2El = "";
                    String d1El = "";
                    if (itemsEntity.tagModel != null) {
                        if (itemsEntity.tagModel.l4Tags != null && !itemsEntity.tagModel.l4Tags.isEmpty()) {
                            d2El = itemsEntity.tagModel.l4Tags.get(0).originName;
                        }
                        if (itemsEntity.tagModel.l5Tags != null && !itemsEntity.tagModel.l5Tags.isEmpty()) {
                            d1El = itemsEntity.tagModel.l5Tags.get(0).originName;
                        }
                    }
                    // 初始化l4l5tags数据
                    TagLabelBinder.bindTags(labelSecond, d2El, d1El, labelEnd, labelStart);
                    // A description hides the tag layout; without one, it shows only when the
                    // entity has tags.
                    if (!TextUtils.isEmpty(itemsEntity.desc)) {
                        ViewUtils.findView(goodView, com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.GONE);
                    } else {
                        if (itemsEntity.tags != null && !itemsEntity.tags.isEmpty()) {
                            ViewUtils.findView(goodView, com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.VISIBLE);
                        } else {
                            ViewUtils.findView(goodView, com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                suggestLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Asks for one item's current price, sending unionSkuId only when non-empty; a non-null reply
     * goes to applyItemPrice, and failures are ignored.
     */
    public final void loadItemPrice(String unionSkuId) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(unionSkuId)) {
            param.put("unionSkuId", unionSkuId);
        }
        HttpUtil.request(this, homeService.itemsPrice(param), new HttpResponse<ItemPriceBean>() {
            @Override
            public void onSuccess(ItemPriceBean response) {
                if (response != null) {
                    applyItemPrice(response);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * The EventBus registration on attach pairs with the unregister in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Unregisters the receiver that initView registered through registerShareReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareReceiver != null) {
            mContext.unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Sticky, so a follow change posted before this fragment registered is still delivered on
     * registration. Events that carry this fragment's own hashCode are skipped, since toggleFollow
     * already updated the UI. A matching author updates the bean and both buttons.
     */
    @Subscribe(sticky = true)
    public void onNewFlowEvent(FollowEvent event) {
        Logger.i("currentPage-->" + this.getClass().getSimpleName() + "  pageName" + event.hashTag);
        if (this.hashCode() != event.hashTag) {
            if (travelBean != null && travelBean.author != null) {
                if (TextUtils.equals(event.id, travelBean.author.id)) {
                    travelBean.author.isFollow = event.isFollow;
                    if (followTextTop != null) {
                        followTextTop.setText(travelBean.author.isFollow ? "已关注" : "关注");
                        followTextTop.setSelected(event.isFollow);
                    }
                    if (followTextBottom != null) {
                        followTextBottom.setText(event.isFollow ? "已关注" : "关注");
                        followTextBottom.setSelected(event.isFollow);
                    }

                }
            }
        }
    }

    /**
     * Ends the page-time timer started in onResume, sending place_id and travel_id when present.
     */
    @Override
    public void onPause() {
        super.onPause();
        HashMap hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(placeId)) {
            hashMap.put("place_id", placeId);
        }
        if (!TextUtils.isEmpty(travelId)) {
            hashMap.put("travel_id", travelId);
        }
        AnalyticsTracker.getInstance().trackTimerEnd("ugc_detail_end", hashMap);
    }

    /**
     * Starts the page timer, and resumes or restarts the video if it was playing when the page was
     * left.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackTimerStart("ugc_detail_end");
        if (videoPlayer != null && videoPlaying) {
            Jzvd.setVideoImageDisplayType(0);
            if (videoPlayer.isCurrentPlay()) {
                PlaybackController.resume();
            } else {
                videoPlayer.startVideo();
            }
        }
    }

    /**
     * Finds the hot-sale card for the item through suggestViews. It updates the card's description
     * and inventory texts from extInfo when those keys exist, and stores the current price on the
     * card's entity. Any exception is caught and ignored.
     */
    public final void applyItemPrice(ItemPriceBean priceBean) {
        try {
            if (suggestViews != null) {
                View goodView = (View) suggestViews.get(priceBean.unionSkuId);
                if (goodView != null) {
                    TextView descText = (TextView) ViewUtils.findView(goodView, 2131297412);
                    if (priceBean.extInfo != null && priceBean.extInfo.containsKey("desc")) {
                        descText.setText(priceBean.extInfo.get("desc"));
                    }
                    TextView inventoryText = (TextView) ViewUtils.findView(goodView, 2131298265);
                    if (priceBean.extInfo != null && priceBean.extInfo.containsKey("surplusInventory")) {
                        inventoryText.setText(priceBean.extInfo.get("surplusInventory"));
                    }
                    SuggestItemsEntity itemsEntity = (SuggestItemsEntity) goodView.getTag(R.id.tag_first);
                    itemsEntity.cutPrice = priceBean.currentPrice;
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Adapter for a comment's full reply list, created when replies are expanded; parentComment
     * must be set before rows bind.
     */
    public class ReplyAdapter2 extends TelnetorAdapter<CommentItemBean> {

        public CommentItemBean parentComment;

        public ReplyAdapter2(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CommentItemBean item) {
            // Each reply's index is its row position, which matches its place in the parent's
            // replies list.
            bindReplyItem(helper, item, parentComment, helper.getAdapterPosition());
        }

        public void setParentComment(CommentItemBean bean) {
            this.parentComment = bean;
        }
    }
}
