/*
 * Shows a paged list of traveler posts (ShopComment) for a shop or item, with an optional header
 * of filter tags, and handles follow, like, collect-to-album and navigation from each row. While
 * needTags is true, loadData first fetches the tags, draws them with showTags, rebuilds paramMap
 * through interceptLoad and then fetches the list. Tapping a tag rebuilds paramMap with that tag's
 * filters and fetches the list again without reloading the tags. initAdapter binds each row and
 * sends most taps to clickView through the tag objects stored on the views. Follow changes reach
 * other instances as FollowEvent on EventBus between onAttach and onDetach, and trackEvent reports
 * analytics only when itemId is set.
 */
package com.telnetor.android.ui.shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.InfoModel;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShopComment;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.travels.bean.TravelLikeUserIcons;
import com.telnetor.android.ui.travels.bean.TravelTagBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.lzy.ninegrid.NineGridView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.NetworkUtils;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.util.ToastUtils;

public class TravelerRecommendFragment extends BaseRecyclerFragment<ShopComment> {
    @APIService
    HomeService homeService;
    @APIService
    ShopService shopService;
    @APIService
    UserService userService;
    /**
     * Holds the last tag response; it is stored after showTags has drawn it.
     */
    public TravelTagBean relatedTags;
    /**
     * While true, the next loadData fetches the tags before the list. interceptLoad(true) sets
     * this back to true, so any code that wants only the list must clear it after that call, as
     * clickView and loadRelatedTags do.
     */
    public boolean needTags = true;
    /**
     * Inflated once and added as an adapter header on the first non-empty tag response; later
     * responses reuse it and only rebuild its labels.
     */
    public View headerView;
    public MutipleLabelLayout tagLayout;
    /**
     * A null value means no tag filter, so interceptLoad adds no filterType or filterShopIds
     * parameters.
     */
    public TravelTagBean.TravelTagBeanItem selectedTag;
    /**
     * The label view drawn as selected; it is kept so the next tag tap can clear its selected
     * state.
     */
    public View selectedTagView;
    /**
     * The five ids from shopId to filterUserId are read from the fragment arguments in initView,
     * and each one that is non-empty is sent with both the tag request and the list request.
     */
    public String shopId;
    public String type;
    public String itemId;
    public String itemType;
    public String filterUserId;
    /**
     * Set from the account manager on each successful like so the user's own avatar can be
     * prepended to the row's like icons.
     */
    public UserInfoBean userInfo;
    /**
     * 神策数据采集 start
     */
    public String source;// 来源
    /**
     * source and category come from the arguments and are sent by trackEvent as source and cat_an
     * when non-empty.
     */
    public String category;// 分类
    /**
     * 神策数据采集 end
     */

    public ListDialog albumDialog;
    public ShopComment pendingComment;
    /**
     * Reset to false every time showTags rebuilds the labels, because the expand button text is
     * reset to its collapsed wording at the same time.
     */
    public boolean tagsExpanded = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_traveler_recommend;
    }

    @Override
    public Type getDataType() {
        // Tells the base class to parse list responses as a ResponseEntity that wraps a
        // UserCollections of ShopComment.
        return new TypeToken<ResponseEntity<UserCollections<ShopComment>>>() {
        }.getType();
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // The first call goes to the tag request, and that request's success handler calls
        // loadData again with needTags already false, which lands in the list branch.
        if (needTags) {
            loadRelatedTags();
        } else {
            // paramMap must already be built by interceptLoad, which sets start, limit, the ids
            // and the tag filters.
            HttpUtil.request(this, shopService.shopRelatedTravels(paramMap), new HttpResponse<UserCollections<ShopComment>>() {
                @Override
                public void onSuccess(final UserCollections<ShopComment> data) {
                    // The empty view is set only on a refresh, so an empty load-more page does not
                    // replace rows already shown.
                    if (isRefresh) {
                        recyclerAdapter.setEmptyView(emptyView);
                    }
                    handleResult(data, isRefresh);
                }

                @Override
                public void onFailure(HttpCode code) {
                    finishLoading(isRefresh);
                    // The failure can arrive after the fragment has been removed, so the error
                    // state is shown only while it is still attached.
                    if (TravelerRecommendFragment.this.isAdded()) {
                        showErrorState();
                    }
                }
            });
        }
    }

    /**
     * Sends the same non-empty ids as the list request, without paging or tag filters, and then
     * drives the list load from its success handler.
     */
    public final void loadRelatedTags() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(itemId)) {
            params.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(itemType)) {
            params.put("itemType", itemType);
        }
        if (!TextUtils.isEmpty(filterUserId)) {
            params.put("filterUserId", filterUserId);
        }
        HttpUtil.request(this, shopService.shopRelatedTags(params), new HttpResponse<TravelTagBean>() {
            @Override
            public void onSuccess(TravelTagBean travelTagBean) {
                // Cleared before anything else so the loadData call at the end fetches the list
                // instead of looping back into this request.
                needTags = false;
                showTags(travelTagBean);
                relatedTags = travelTagBean;
                // Here pageIndex 0 means a first page or a refresh. The list parameters are
                // rebuilt after showTags has cleared selectedTag, so the first page is unfiltered.
                if (pageIndex == 0) {
                    // Rebuild the list parameters for the tag now selected in the header.
                    interceptLoad(true);
                    // interceptLoad(true) has just set needTags back to true, so it is cleared
                    // again to keep the next loadData on the list branch.
                    needTags = false;
                }
                loadData(pageIndex == 0);
            }

            @Override
            public void onFailure(HttpCode code) {
                // pageIndex 0 is treated as a refresh, matching the argument loadData receives on
                // success.
                finishLoading(pageIndex == 0);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        // The same typeface is applied to the like and collect counters of every row.
        Typeface tf = ViewUtils.getTypeface(mContext, "woff.ttf");
        final int screenWidth = ViewUtils.getScreenWidth(TravelerRecommendFragment.this.mContext);
        // Row image width is the screen minus 20dp on each side and three 5dp gaps. For example,
        // on a 1080px screen at density 3 this gives 1080 - 120 - 45 = 915px, and the play overlay
        // uses a quarter of that, 228px.
        final int imageWidth = ViewUtils.getScreenWidth(TravelerRecommendFragment.this.mContext) - ViewUtils.dp2px(TravelerRecommendFragment.this.mContext, 20) * 2 - ViewUtils.dp2px(TravelerRecommendFragment.this.mContext, 5) * 3;
        // Sets a static loader on NineGridView, so it applies to every nine-grid in the process.
        NineGridView.setImageLoader(new NineGridImageLoader());
        // A static flag of the video library, so setting it here affects every player, not only
        // this list.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        // interceptLoad overwrites this key with the related-travels key before each list request.
        queryKey = "index/v4/near.html";
        recyclerView.setBackgroundColor(getResources().getColor(R.color.bg));
        recyclerAdapter = new TelnetorAdapter(R.layout.item_traveler_info, null) {
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object itemData) {
                bindComment((BaseViewHolder) helper, (ShopComment) itemData);
            }

            // Called for every bind, including rebinds after itemChanged. Because of this, each
            // view's state is set in both branches, so a recycled row does not keep values from
            // another comment.
            private void bindComment(final BaseViewHolder holder, final ShopComment comment) {
                // This page-view event fires on every bind, so scrolling back to a row or
                // refreshing it reports it again.
                trackEvent("cutitem_gds_page_ugc_eve_pv", "", "");
                // The row's click goes to clickView, which reads this tag as the action URL in the
                // ll_item case.
                holder.itemView.setTag(comment.url);
                holder.itemView.setOnClickListener(TravelerRecommendFragment.this);
                final ImageView iv = holder.getView(R.id.hdiv);
                ImageLoader.loadCircle(mContext, comment.authorImage, iv);
                iv.setOnClickListener(v -> {
                    String url = String.format("telnetor://authorInfo?authorId=%s", comment.authorId);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                holder.setText(R.id.username, comment.authorName);
                final TextView tv_follow = holder.getView(R.id.tv_follow);
                tv_follow.setText(comment.hasFollow ? R.string.has_followed : R.string.to_follow);
                tv_follow.setSelected(comment.hasFollow);
                tv_follow.setOnClickListener(TravelerRecommendFragment.this);
                // clickView reads the whole comment back from this tag to send the follow request
                // and flip the button.
                tv_follow.setTag(comment);

                //勋章
                final LinearLayout mLinearLayout = holder.getView(R.id.badge_layout);
                // The layout is cleared before refilling, because a recycled row still holds the
                // badge views of the comment it showed before.
                if (comment.badgeEntities != null && comment.badgeEntities.size() > 0) {
                    mLinearLayout.removeAllViews();
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mLinearLayout.setTag(comment.authorId);
                    mLinearLayout.setOnClickListener(TravelerRecommendFragment.this);
                    // Badges may use the screen width minus 85dp and 75dp. For example, on a
                    // 1080px screen at density 3 that is 1080 - 255 - 225 = 600px.
                    int maxWidth = screenWidth - ViewUtils.dp2px(mContext, 85) - ViewUtils.dp2px(mContext, 75);
                    int width = 0;
                    int badgeCount = comment.badgeEntities.size();
                    for (int i = 0; i < badgeCount; i++) {
                        View container = LayoutInflater.from(mContext).inflate(R.layout.item_badge, null);
                        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        mLinearLayout.addView(container);
                        ImageView imageView = (ImageView) ViewUtils.findView(container, R.id.iv_badge);
                        if (comment.badgeEntities.get(i) != null && !TextUtils.isEmpty(comment.badgeEntities.get(i).badgeUrl)) {
                            ImageLoader.load(mContext, comment.badgeEntities.get(i).badgeUrl, imageView);
                        }
                        // measure(0, 0) passes unspecified specs, so the width is the badge's own
                        // wanted size. The badge that pushes the running total past maxWidth is
                        // removed and the loop stops, so only whole badges that fit are shown.
                        container.measure(0, 0);
                        int measuredWidth = container.getMeasuredWidth();
                        width = width + measuredWidth;
                        if (width > maxWidth) {
                            mLinearLayout.removeView(container);
                            break;
                        }
                    }

                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
                final CollapsibleTextView tv_comment = holder.getView(R.id.tv_comment);
                if (!TextUtils.isEmpty(comment.comment)) {
                    tv_comment.setTag(comment);
                    tv_comment.setmCustomClickListener(TravelerRecommendFragment.this);
                    tv_comment.setIsOnlyShow(true);
                    // The InfoModel is created once and kept on the comment, so the text view's
                    // state is tied to the data and survives view recycling.
                    if (comment.infoModel == null) {
                        comment.infoModel = new InfoModel();
                    }
                    tv_comment.setInfoModel(comment.infoModel);
                    tv_comment.setFullString(comment.comment);
                    // Restores the expanded state saved on the comment, because recycled text
                    // views would otherwise show another row's state.
                    tv_comment.setExpanded(comment.isExpanded);
                    tv_comment.setVisibility(View.VISIBLE);
                    // Tapping to expand records isExpanded on the comment so later binds keep the
                    // text open.
                    tv_comment.setmCustomClickListener(view -> {
                        comment.isExpanded = true;
                        trackEvent("cutitem_gds_page_ugc_eveexp_click", comment.placeId, "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                } else {
                    tv_comment.setVisibility(View.GONE);
                }

                FrameLayout ngl_parent = holder.getView(R.id.ngl_parent);
                NineGridView nineGridView = holder.getView(R.id.nineGrid);
                FrameLayout fl_play = holder.getView(R.id.fl_play);
                FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) fl_play.getLayoutParams());
                // The play overlay is square, a quarter of the grid width on each side.
                lp.width = imageWidth / 4;
                lp.height = imageWidth / 4;
                View videoplayer = holder.getView(R.id.videoplayer);
                //视频
                if (comment.mediaType == 1 && comment.images.size() == 1) {
                    ngl_parent.setVisibility(View.GONE);
                    videoplayer.setVisibility(View.VISIBLE);
                    JzvdStd player = holder.getView(R.id.jid_video);
                    player.setUp(
                            comment.videoUrl
                            , ""
                            , 0);
                    ImageLoader.load(mContext, comment.images.get(0), player.thumbImageView);
                    player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, ViewUtils.dp2px(mContext, 165));
                    videoplayer.setLayoutParams(layoutParams);
                    fl_play.setVisibility(View.GONE);
                } else {//图片
                    ngl_parent.setVisibility(View.VISIBLE);
                    videoplayer.setVisibility(View.GONE);
                    // A multi-image post that also has a video shows a play overlay over the grid;
                    // the video itself opens from the image pager through the adapter's videoUrl.
                    if (comment.mediaType == 1 && !TextUtils.isEmpty(comment.videoUrl)) {
                        fl_play.setVisibility(View.VISIBLE);
                    } else {
                        fl_play.setVisibility(View.GONE);
                    }


                    ArrayList<ImageInfo> photoList = new ArrayList<>();
                    int size = comment.images.size();
                    for (int i = 0; i < size; i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setImageViewWidth(imageWidth);
                        imageInfo.setImageViewHeight(imageWidth);
                        // The same 300-size URL serves as both thumbnail and big image. The pager
                        // opens with the original URLs instead, because NineGridMediaAdapter
                        // passes originList.
                        String s = ImageUrlUtils.getSizedUrl(comment.images.get(i), ImageUrlUtils.ImageSize.C300);
                        imageInfo.setThumbnailUrl(s);
                        imageInfo.setBigImageUrl(s);
                        photoList.add(imageInfo);
                    }
                    nineGridView.setColumnCount(4);
                    // NineGridMediaAdapter is abstract, so an empty anonymous subclass is created
                    // for each bound row.
                    nineGridView.setAdapter(new NineGridMediaAdapter(mContext, photoList, comment.images, comment.videoUrl) {
                    });

                }

                //check 集赞
                final CircleImageView iv1 = holder.getView(R.id.iv1);
                final CircleImageView iv2 = holder.getView(R.id.iv2);
                final CircleImageView iv3 = holder.getView(R.id.iv3);
                // Up to three liker avatars are shown, one per slot; slots without an avatar are
                // hidden.
                if (comment.likeUserIcons.size() > 0) {
                    iv1.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircle(mContext, comment.likeUserIcons.get(0).logo, iv1);
                } else {
                    iv1.setVisibility(View.GONE);
                }
                if (comment.likeUserIcons.size() > 1) {
                    iv2.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircle(mContext, comment.likeUserIcons.get(1).logo, iv2);
                } else {
                    iv2.setVisibility(View.GONE);
                }
                if (comment.likeUserIcons.size() > 2) {
                    iv3.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircle(mContext, comment.likeUserIcons.get(2).logo, iv3);
                } else {
                    iv3.setVisibility(View.GONE);
                }

                //check 点赞
                final TextView tv_like_count = holder.getView(R.id.tv_like_count);
                if (comment.likeNum > 0) {
                    tv_like_count.setVisibility(View.VISIBLE);
                    tv_like_count.setText(comment.likeNum + " 点赞");
                } else {
                    tv_like_count.setVisibility(View.GONE);
                }
                //check 采集
                final TextView tv_collect = holder.getView(R.id.tv_collect);
                // A zero count shows as empty text instead of "0", the same rule collectToAlbums
                // uses when it updates this view.
                if (comment.collectNum > 0) {
                    tv_collect.setText(comment.collectNum + "");
                } else {
                    tv_collect.setText("");
                }
                tv_collect.setSelected(comment.isCollected);
                tv_collect.setTypeface(tf);
                tv_collect.setTag(comment);
                tv_collect.setOnClickListener(TravelerRecommendFragment.this);

                //check 点赞
                final TextView tv_like = holder.getView(R.id.tv_like);
                tv_like.setSelected(comment.hasLike);
                if (comment.likeNum > 0) {
                    tv_like.setText(comment.likeNum + "");
                } else {
                    tv_like.setText("");
                }
                tv_like.setTypeface(tf);
                tv_like.setOnClickListener(v -> {
                    // The adapter position is read at tap time, so likeComment refreshes the row
                    // where the comment is now.
                    likeComment(comment, holder.getAdapterPosition());
                    trackEvent("cutitem_gds_page_ugc_evelick_click", comment.placeId, "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                //check 关联商户&文章
                final TextView tv_article = holder.getView(R.id.tv_article);
                final RelativeLayout rl_shop = holder.getView(R.id.ll_shop);
                final ImageView iv_shop = holder.getView(R.id.iv_shop);
                final TextView tv_shop_recommend = holder.getView(R.id.tv_shop_recommend);
                // A post shows either its linked shop card or a "from:" line for its travel
                // article, never both.
                if (comment.shopSimple != null) {
                    rl_shop.setVisibility(View.VISIBLE);
                    tv_article.setVisibility(View.GONE);
                    rl_shop.setTag(comment);
                    rl_shop.setOnClickListener(TravelerRecommendFragment.this);
                    ImageLoader.loadRound(mContext, comment.shopSimple.imageUrl, iv_shop, 4);
                    holder.setText(R.id.tv_title, comment.shopSimple.title);
                    holder.setText(R.id.tv_type, comment.shopSimple.cityName);

                    // Shows the shop's recommender count followed by the "人推荐" label, each in its
                    // own color.
                    ViewUtils.setHtmlText(tv_shop_recommend, "<font color='#444444'><b> <size fontsize='24'>" + comment.shopSimple.referrerCount + "</size></b></font><font color='#757575'>" +
                            "<size fontsize='24'>人推荐</size></font>");
                } else {

                    tv_article.setVisibility(View.VISIBLE);
                    rl_shop.setVisibility(View.GONE);
                    tv_article.setOnClickListener(TravelerRecommendFragment.this);
                    tv_article.setTag(comment);
                    if (!TextUtils.isEmpty(comment.title)) {
                        holder.setText(R.id.tv_article, "from:" + comment.title);
                    } else {
                        holder.setText(R.id.tv_article, "");
                    }
                }

            }

        };
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Dispatches by view id. Each case reads the object that the binding code or showTags
        // stored in the view's tag.
        switch (v.getId()) {
            case R.id.badge_layout:
                String authorId = (String) v.getTag();
                if (!TextUtils.isEmpty(authorId)) {
                    goActionPage(String.format("telnetor://authorInfo?authorId=%s", authorId));
                }
                break;
            case R.id.ll_item:
                String actionUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(actionUrl)) {
                    goActionPage(actionUrl);
                }
                break;
            case R.id.tag:
                TravelTagBean.TravelTagBeanItem clickedTag = (TravelTagBean.TravelTagBeanItem) v.getTag();
                // Only one label is selected at a time: the previous view is cleared before the
                // tapped one is marked.
                if (selectedTagView != null) {
                    selectedTagView.setSelected(false);
                }
                selectedTagView = v;
                selectedTagView.setSelected(true);
                selectedTag = clickedTag;
                // Rebuilds paramMap from page 0 with the new tag's filters. needTags is then
                // cleared, so loadData(true) reloads only the list and the header keeps its
                // labels.
                interceptLoad(true);
                needTags = false;
                loadData(true);
                break;
            case R.id.ll_shop:
                ShopComment shopComment = (ShopComment) v.getTag();
                if (shopComment != null) {
                    if (shopComment.shopSimple != null && !TextUtils.isEmpty(shopComment.shopSimple.url)) {
                        goActionPage(shopComment.shopSimple.url);
                        trackEvent("cutitem_gds_page_ugc_eveshop_click", shopComment.placeId, shopComment.shopId);
                    }
                }
                break;
            case R.id.bt_close:
                if (albumDialog != null) {
                    albumDialog.dismiss();
                }
                break;
            case R.id.tv_article:
                ShopComment travel = (ShopComment) v.getTag();
                if (travel != null) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
                    it.putExtra("travelId", travel.travelId + "");
                    startActivity(it);
                }
                break;
            case R.id.rl_travel:
                String travelId = (String) v.getTag();
                if (travelId != null) {
                    Intent travelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
                    travelIntent.putExtra("travelId", travelId);
                    startActivity(travelIntent);
                }
                break;
            case R.id.tv_follow:
                // Users who are not logged in are sent to the login page and no follow request is
                // made.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                ShopComment comment = (ShopComment) v.getTag();
                if (comment != null) {
                    this.toggleFollow(comment, v);
                    trackEvent("cutitem_gds_page_ugc_eveuserfo_click", comment.placeId, "");
                }
                break;
            case R.id.tv_collect:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    return;
                }

                // The tag holds the row's comment; the dialog works on that comment and the tapped
                // counter view.
                ShopComment comment2 = (ShopComment) v.getTag();
                if (comment2 != null) {
                    pendingComment = comment2;
                    showAlbumDialog((TextView) v, comment2);
                    trackEvent("cutitem_gds_page_ugc_evealbum_click", comment2.placeId, comment2.shopId);
                }
                break;
            case R.id.tv_comment:
                ShopComment commentItem = (ShopComment) v.getTag();
                if (commentItem != null) {
                    // Matches the expand listener set in bindComment, so a later bind keeps the
                    // text open.
                    commentItem.isExpanded = true;
                }
                break;
        }
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // The list key is set here on every call, replacing the key assigned in initAdapter.
        queryKey = "shop/relatedTravels.html";
        // A refresh restarts at offset 0 and sets needTags, so the next loadData also reloads the
        // tags.
        if (isRefresh) {
            needTags = true;
            pageIndex = 0;
        } else {
            // pageIndex is an item offset, not a page number: with a pageSize of 10, the second
            // page is requested with start=10.
            pageIndex += pageSize;
        }
        // A new map is built on each call, so filters from a previous tag never carry over.
        paramMap = new HashMap<String, String>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(shopId)) {
            paramMap.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        if (!TextUtils.isEmpty(itemId)) {
            paramMap.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(itemType)) {
            paramMap.put("itemType", itemType);
        }
        if (!TextUtils.isEmpty(filterUserId)) {
            paramMap.put("filterUserId", filterUserId);
        }
        if (selectedTag != null) {
            if (selectedTag.value != null && !selectedTag.value.isEmpty()) {
                paramMap.put("filterType", selectedTag.value);
            }
            if (selectedTag.values != null) {
                int length = selectedTag.values.length;
                for (int i = 0; i < length; i++) {
                    // Each shop id of the tag is sent as an indexed form field; for values
                    // {"a","b"} this gives filterShopIds[0]=a and filterShopIds[1]=b.
                    paramMap.put("filterShopIds[" + i + "]", selectedTag.values[i]);
                }
            }
        }
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        refreshLayout.setEnableNestedScroll(true);
        // getArguments() must be non-null here; every id used by the requests is read from it.
        shopId = getArguments().getString("shopId");
        type = getArguments().getString("type");
        itemId = getArguments().getString("itemId");
        itemType = getArguments().getString("itemType");
        filterUserId = getArguments().getString("filterUserId");
        source = getArguments().getString("source");
        category = getArguments().getString("category");
        setPageTitle("体验师推荐");
        // trackEvent drops events without itemId anyway; the page-view event is also sent only in
        // that case.
        if (!TextUtils.isEmpty(itemId)) {
            trackEvent("cutitem_gds_page_ugc_page_pv", "", "");
        }
    }


    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(enabled);
        }
        // The "no more" footer is added only when loading more is turned off and the adapter holds
        // items; in every other case footers are removed.
        if (recyclerAdapter != null && recyclerAdapter.getItemCount() > 0 && !enabled) {
            recyclerAdapter.removeAllFooterView();
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_no_more_item, null);
            recyclerAdapter.addFooterView(footerView);
        } else {
            recyclerAdapter.removeAllFooterView();
        }
    }

    /**
     * Shows the album picker for one comment; the chosen albums come back through the bottom bar's
     * tag.
     */
    public final void showAlbumDialog(TextView collectView, ShopComment comment) {
        albumDialog = new ListDialog();
        albumDialog.setCancelable(true);
        albumDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (v.getId() == R.id.bottom_bar) {
                    // The dialog puts the list of album choices in the bottom bar's tag; an empty
                    // or missing list just closes the dialog.
                    List<AlbumUpdateBean> albumUpdateList = (List<AlbumUpdateBean>) v.getTag();
                    if (albumUpdateList != null && !albumUpdateList.isEmpty()) {
                        // The progress toast shown here is closed by collectToAlbums on both
                        // success and failure.
                        showToastDialog("采集中");
                        collectToAlbums(collectView, comment, albumUpdateList);
                        albumDialog.dismiss();
                    } else {
                        albumDialog.dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        // The dialog is told which content is being collected: the comment's placeId as a
        // travelPlace.
        bundle.putString("contentId", comment.placeId);
        bundle.putString("contentType", "travelPlace");
        showDialog(bundle, albumDialog);
    }

    /**
     * Sends every chosen album in a single request as indexed form fields and then writes the
     * server's count and state to both the view and the comment.
     */
    public final void collectToAlbums(final TextView v, final ShopComment comment, final List<AlbumUpdateBean> albumUpdateList) {
        HashMap<String, String> params = new HashMap<String, String>();
        String preFix;
        AlbumUpdateBean bean;
        for (int i = 0, size = albumUpdateList.size(); i < size; i++) {
            preFix = "albums[" + i + "].";
            bean = albumUpdateList.get(i);
            // A choice without an albumId is a new album and is sent by title; otherwise the
            // existing albumId is sent. For example, choices [existing "7", new "Trip"] give
            // albums[0].albumId=7 and albums[1].title=Trip.
            if (TextUtils.isEmpty(bean.albumId)) {
                params.put(preFix + "title", bean.title);
            } else {
                params.put(preFix + "albumId", bean.albumId);
            }
            params.put(preFix + "contentId", bean.contentId + "");
            params.put(preFix + "contentType", bean.contentType + "");
            params.put(preFix + "type", bean.type + "");
        }

        HttpUtil.request(this, homeService.albumUpdate(params),
                new HttpResponse<AlbumResultBean>() {
                    @Override
                    public void onSuccess(AlbumResultBean data) {
                        dismissToastDialog();
                        if (data != null) {
                            if (v != null) {
                                v.setSelected(data.isCollected);
                                if (data.collectNum > 0) {
                                    v.setText(data.collectNum + "");
                                } else {
                                    v.setText("");
                                }
                            }
                            // The comment is updated as well as the view, so a later rebind shows
                            // the server's numbers.
                            if (comment != null) {
                                comment.collectNum = data.collectNum;
                                comment.isCollected = data.isCollected;
                            }
                            if (data.needNotice) {
                                ToastUtils.show("采集成功，可至“我的-采集”中查看");
                            }
                            // Broadcasts this action so other screens that listen for it know that
                            // album contents changed.
                            mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        dismissToastDialog();
                    }

                });
    }


    public final void showTags(TravelTagBean travelTagBean) {
        // Returns without touching the header when there are no tags, so an earlier header, if
        // any, keeps its old labels.
        if (travelTagBean == null || travelTagBean.list.isEmpty()) {
            return;
        }

        if (headerView == null) {
            headerView = inflater.inflate(R.layout.header_travels_with_tag, null);
            recyclerAdapter.addHeaderView(headerView);
        }
        int labelLayoutWidth = ViewUtils.getScreenWidth(mContext);
        // The labels get the screen width minus 10dp on each side.
        labelLayoutWidth -= ViewUtils.dp2px(mContext, 10) * 2;

        tagLayout = (MutipleLabelLayout) ViewUtils.findView(headerView, R.id.tag_layout);
        tagLayout.removeAllViews();
        tagLayout.setWidth(labelLayoutWidth);
        tagLayout.setClickListener(this);
        tagLayout.setLabels(travelTagBean.list, 12, R.drawable.tag_background_selector, R.color.shop_price_text_color, 3);

        final TextView tv_expand = (TextView) ViewUtils.findView(headerView, R.id.tv_expand);
        // The label layout's children are rows, each a LinearLayout. The first label of the first
        // row starts selected and becomes selectedTagView; selectedTag is cleared, so the list is
        // unfiltered, as on the first load.
        LinearLayout rowLayout = (LinearLayout) tagLayout.getChildAt(0);
        rowLayout.getChildAt(0).setSelected(true);
        selectedTagView = rowLayout.getChildAt(0);
        selectedTag = null;

        // Every rebuild starts collapsed. The expand button is offered only when there are more
        // than three label rows, the same index toggleTagsExpanded starts hiding from.
        tagsExpanded = false;
        if (tagLayout.getChildCount() > 3) {
            tv_expand.setVisibility(View.VISIBLE);
            tv_expand.setText("展开");
            tv_expand.setOnClickListener(v -> {
                toggleTagsExpanded((TextView) v, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            tv_expand.setVisibility(View.GONE);
        }
    }

    /**
     * 切换标签展开/收起状态（回调）
     */
    private void toggleTagsExpanded(TextView expandText, View v) {
        if (tagsExpanded) {
            tagsExpanded = false;
            expandText.setText("展开");
            Drawable drawable = getResources().getDrawable(R.drawable.arrow);
            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
            // intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
            // Rows from index 3 onward are hidden when collapsing and shown when expanding; the
            // first three rows always stay visible.
            for (int i = 3; i < tagLayout.getChildCount(); i++) {
                tagLayout.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            tagsExpanded = true;
            expandText.setText("收起");
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
            for (int i = 3; i < tagLayout.getChildCount(); i++) {
                tagLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Undoes the flip that toggleFollow made before its request, restoring both the model and the
     * button.
     */
    private void revertFollow(ShopComment comment, View v) {
        comment.hasFollow = !comment.hasFollow;
        if (v instanceof TextView) {
            ((TextView) v).setText(comment.hasFollow ? "已关注" : "关注");
            v.setSelected(comment.hasFollow);
        }
    }

    public final void toggleFollow(final ShopComment comment, View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", comment.authorId);
        // The request type is chosen from the state before the flip: "1" when the user already
        // follows the author, "0" when not.
        params.put("type", comment.hasFollow ? "1" : "0");
        // The model and button are flipped at once, before the request answers; a failed or
        // rejected request flips them back.
        if (!comment.hasFollow) {
            comment.hasFollow = true;
        } else {
            comment.hasFollow = false;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(comment.hasFollow ? "已关注" : "关注");
            v.setSelected(comment.hasFollow);
        }
        HttpUtil.request(this, userService.focusUser(params),
                new HttpResponse<ResponseEntity>() {
                    @Override
                    public void onSuccess(ResponseEntity data) {
                        if (data != null) {
                            // Only code 200 counts as success. The event carries this fragment's
                            // hashCode so that onFlowEvent here ignores it while other instances
                            // update their rows.
                            if (data.code == 200) {
                                EventBus.getDefault().post(new FollowEvent(TravelerRecommendFragment.this.hashCode(), comment.hasFollow, comment.authorId));
                            } else {
                                NetCommonUtils.netWorkError(data.code, data.message);
                                revertFollow(comment, v);
                            }
                        } else {
                            ToastUtils.show("网络错误");
                            revertFollow(comment, v);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // On transport failure the flip is undone silently, with no message.
                        revertFollow(comment, v);
                    }
                });
    }


    public final void likeComment(final ShopComment comment, final int position) {
        AccountService accountService = (AccountService) mContext.getService("account");
        if (!accountService.isLogin()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
            return;
        }
        // Liking works only one way: an already liked comment gets a toast and no request, and
        // there is no unlike path.
        if (comment.hasLike) {
            ToastUtils.show("你已经赞过了");
            return;
        }
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtils.show("无网络连接，请稍后再试");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // hasLike is always false at this point because of the check above, so type is always "0".
        params.put("type", comment.hasLike ? "1" : "0");
        if (!TextUtils.isEmpty(comment.placeId)) {
            params.put("contentId", comment.placeId);
        }

        params.put("contentType", "travelPlace");

        HttpUtil.request(this, userService.socialLike(params),
                new HttpResponse<JifenBean>() {
                    @Override
                    public void onSuccess(JifenBean data) {
                        if (data != null) {
                            if (data.jifenCount > 0) {
                                ToastUtil2.show("积分+ " + data.jifenCount);
                            }
                            // The model is changed only after the server answers: the like count
                            // goes up by one and the user's avatar goes first among the liker
                            // icons.
                            comment.hasLike = true;
                            comment.likeNum++;
                            if (comment.likeUserIcons == null) {
                                comment.likeUserIcons = new ArrayList<>();
                            }
                            TravelLikeUserIcons icon = new TravelLikeUserIcons();
                            userInfo = CBKApplication.getInstance().getAccountManager().getUserInfo();
                            icon.logo = userInfo.icon;
                            comment.likeUserIcons.add(0, icon);
                            // Rebinds only the tapped row, which redraws its counter, avatars and
                            // like state.
                            recyclerAdapter.itemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }

                });
    }

    public final void trackEvent(final String eventName, final String placeId, String shopId) {
        // With no itemId nothing is reported, so screens opened without an itemId send no
        // analytics.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        HashMap<String, String> properties = new HashMap<String, String>();
        if (!TextUtils.isEmpty(itemId)) {
            properties.put("item_id", itemId);
        }

        if (!TextUtils.isEmpty(category)) {
            properties.put("cat_an", category);
        }
        if (!TextUtils.isEmpty(source)) {
            properties.put("source", source);
        }
        if (!TextUtils.isEmpty(placeId)) {
            properties.put("place_id", placeId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            properties.put("shop_id", shopId);
        }
        AnalyticsTracker.getInstance().track(eventName, properties);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is tied to onAttach and onDetach, so follow events arrive only while the
        // fragment is attached. Because the subscription is sticky, the latest sticky FollowEvent
        // is also delivered at registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(sticky = true)
    public void onFlowEvent(FollowEvent event) {
        Logger.i("currentPage-->" + getClass().getSimpleName() + "  pageName" + event.hashTag);
        // Events posted by this same instance are skipped because its rows were already flipped in
        // toggleFollow.
        if (this.hashCode() != event.hashTag) {
            try {
                if (recyclerAdapter != null && recyclerAdapter.getData() != null && recyclerAdapter.getData().size() > 0) {
                    for (int i = 0; i < recyclerAdapter.getData().size(); i++) {
                        ShopComment shopComment = (ShopComment) recyclerAdapter.getData().get(i);
                        // Every row by the same author is updated, because one author can appear
                        // in several rows.
                        if (TextUtils.equals(event.id, shopComment.authorId)) {
                            ((ShopComment) recyclerAdapter.getData().get(i)).hasFollow = event.isFollow;
                            recyclerAdapter.itemChanged(i);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.i("数组越界");
            }
        }
    }


    /**
     * Loads grid images through the app's ImageLoader; getCacheImage returns null, so the grid
     * never gets a cached bitmap from here.
     */
    public class NineGridImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            ImageLoader.load(context, url, imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }

    }

    /**
     * Opens the app's image pager for a tapped grid cell and carries the post's video URL along
     * when there is one.
     */
    public abstract class NineGridMediaAdapter extends NineGridViewAdapter {

        public String videoUrl;

        public NineGridMediaAdapter(Context context, List<ImageInfo> imageInfo, ArrayList<String> originList, String videoUrl) {
            super(context, imageInfo, originList);
            this.videoUrl = videoUrl;
        }

        @Override
        public void openImagePager(Context context, NineGridView view, int index, List list, ArrayList originList) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
            if (!TextUtils.isEmpty(videoUrl)) {
                i.putExtra("videoUrl", videoUrl);
            }
            // The pager gets the original image URLs, not the sized thumbnail URLs shown in the
            // grid, and opens at the tapped index.
            i.putStringArrayListExtra("urls", originList);
            i.putExtra("selected", index);
            // The fragment's context is cast to Activity for the transition, so this runs only
            // while the fragment is attached to an activity.
            TravelerRecommendFragment.this.getContext().startActivity(i);
            ((Activity) TravelerRecommendFragment.this.getContext()).overridePendingTransition(R.anim.zoom_enter, 0);
        }


    }

}
