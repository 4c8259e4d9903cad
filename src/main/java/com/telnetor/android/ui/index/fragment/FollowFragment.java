/*
 * Shows a feed tab that first pages through posts from followed authors. Once that feed reports no
 * next page, it continues with recommended authors served through the base class's paged query.
 * loadData chooses the source and loadAttention fetches followed posts. The anonymous adapter
 * binds three row kinds: post cards, a title header, and recommended-author cards with up to three
 * travel previews. Click handling reads URLs and tracking data back from view tags set during
 * binding. Follow and like update the bound beans at once, send the request and roll back on
 * failure, and follow changes are shared with other instances over EventBus.
 */
package com.telnetor.android.ui.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.InfoModel;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.ChoiceTravelBean;
import com.telnetor.android.ui.index.bean.FollowAttentionBean;
import com.telnetor.android.ui.index.bean.MoreFollowBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.SpecialTextView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import org.greenrobot.eventbus.Subscribe;


import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.EventBus;


/**
 * The generic row type is ChoiceTravelBean; MoreFollowBean rows are passed to bindAuthor and cast
 * in updateFollowState as that type, so they share it.
 */
public class FollowFragment extends BaseRecyclerFragment<ChoiceTravelBean> {
    /**
     * Padding of each card in pixels, set in initAdapter; it is also subtracted twice from the
     * screen width to get imageWidth.
     */
    public int itemPadding;
    /**
     * Holds every row kind; it stays null until initAdapter runs, which is why appendItems,
     * replaceItems, showErrorState and updateFollowState check it.
     */
    public TelnetorMultiAdapter multiAdapter;

    /**
     * Author whose follow tap arrived while logged out; it is kept until the login screen returns
     * RESULT_OK for request code 57, then followed and cleared in onActivityResult.
     */
    public AuthorBean cachedAuthor;
    /**
     * Notified only after a refresh response from the followed feed; it is set through
     * setLoadListener, which also starts the first load.
     */
    public HomeRefreshListener loadListener;

    /**
     * Used only by collectAlbums for the album update request.
     */
    @APIService
    HomeService homeService;
    /**
     * Dialog from the latest showCollectDialog call; that dialog's own click listener dismisses it
     * through this field.
     */
    public ListDialog actionDialog;

    /**
     * Serves the followed feed, the follow request and the like request.
     */
    @APIService
    UserService userService;

    /**
     * Pixel sizes computed once in initAdapter and reused on every bind. Single images take the
     * full content width, while double and triple layouts split it with gaps between images.
     */
    public int imageWidth;
    public int singleImageHeight;
    public int doubleImageWidth;
    public int doubleImageHeight;
    public int tripleImageWidth;
    public int tripleImageHeight;
    /**
     * Added to a known line height to give the comment view a fixed height in bindTravelItem.
     */
    public int textExtraHeight = 0;
    
    /**
     * True while the followed feed may have more pages; once false, loadData hands paging to the
     * base class, which loads recommended authors.
     */
    public boolean hasMore = true;

    @Override
    public int getLayout() {
        return R.layout.fragment_choice;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Page size shared by both feeds; the -10 reset in loadAttention relies on it being 10.
        pageSize = 10;
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
        setPullEnabled(false, false);
        showOnlyView(v_content);
        // Pull-to-refresh restarts from the followed feed: hasMore goes back to true, so loadData
        // calls loadAttention again even after paging switched to recommendations.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                hasMore = true;
                pageIndex = 0;
                loadData(true);
            }
        });
    }

    @Override
    public void initAdapter() {
        // Pixel sizes depend on the screen, so they are computed here, before the adapter that
        // reads them is created.
        itemPadding = ViewUtils.dp2px(mContext, 15);
        int imagePadding = ViewUtils.dp2px(mContext, 3);
        imageWidth = ViewUtils.getScreenWidth(mContext) - itemPadding * 2;
        textExtraHeight = ViewUtils.dp2px(mContext, 15);
        
        // The constants are height-to-width ratios per layout. Take itemPadding 45 px,
        // imagePadding 9 px and a 1080 px screen: imageWidth is 990 and single height is int(990 ×
        // 0.5507…) = 545. Double width is (990 − 9) / 2 = 490 with height 316. Triple width is
        // (990 − 18) / 3 = 324 with height 318.
        singleImageHeight = (int) (imageWidth * 0.5507246375f);
        doubleImageWidth = (imageWidth - imagePadding) / 2;
        doubleImageHeight = (int) (doubleImageWidth * 0.64534884976f);
        tripleImageWidth = (imageWidth - imagePadding * 2) / 3;
        tripleImageHeight = (int) (tripleImageWidth * 0.98230088495f);
        
        // Row kinds: 1 is a followed post card, 2 is the feed title header built in loadAttention,
        // and 3 is a recommended-author card. The item type number chooses both the layout and the
        // bind method in convert.
        multiAdapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, R.layout.item_choice_travel);
                addItemType(2, 2131493210);
                addItemType(3, R.layout.item_more_recommend_author_theme);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                BaseMultiItem multiItem = (BaseMultiItem) item;
                super.convert(helper, item);
                switch (multiItem.getItemType()) {
                    case 1:
                        // Cards carry only bottom padding, so neighbouring cards are spaced by
                        // itemPadding. The card at adapter position 0 also gets top padding so it
                        // does not touch the top of the list.
                        if (helper.getAdapterPosition() == 0) {
                            helper.itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                        } else {
                            helper.itemView.setPadding(itemPadding, 0, itemPadding, itemPadding);
                        }
                        bindTravelItem(helper, (ChoiceTravelBean) multiItem);
                        break;
                    
                    case 2:
                        bindTitleItem(helper, (ChoiceTravelBean) multiItem);
                        break;
                    
                    case 3:
                        bindMoreFollow(helper, (MoreFollowBean) multiItem);
                        break;
                }
            }
        };

        // Change animations are turned off so that notifyItemChanged from updateFollowState
        // rebinds a row in place instead of cross-fading it. The cast assumes the default item
        // animator.
        recyclerView.setAdapter(multiAdapter);
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // Sets the query the base class pages for recommended authors; loadAttention also calls
        // this to build start and limit for its own request. A refresh restarts at 0, otherwise
        // start advances by pageSize, giving 0, 10, 20 for the first three pages.
        queryKey = "discover/channel/moreAttention.html";
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public Type getDataType() {
        // Response shape the base-class query parses: a ResponseEntity wrapping a UserCollections
        // page of MoreFollowBean rows, which are bound as item type 3.
        return new TypeToken<ResponseEntity<UserCollections<MoreFollowBean>>>() {
        }.getType();
    }

    @Override
    public void showErrorState() {
        // The error view becomes the adapter's empty view, and further paging is switched off.
        if (multiAdapter != null) {
            multiAdapter.setEmptyView(errorView);
        }
        setLoadMoreEnabled(false);
    }

    @Override
    public void appendItems(List items) {
        if (multiAdapter != null) {
            multiAdapter.addItems(items);
        }
    }

    @Override
    public void replaceItems(List items) {
        if (multiAdapter != null) {
            // Lets a header and the empty view show together, so an empty result still keeps any
            // header.
            multiAdapter.setHeaderAndEmpty(true);
            // Null or empty input clears the rows and shows the empty view instead of leaving old
            // rows on screen.
            if (items == null || items.isEmpty()) {
                multiAdapter.setItems(new ArrayList());
                multiAdapter.setEmptyView(emptyView);
            } else {
                multiAdapter.setItems(items);
            }
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        ChoiceTravelBean choiceTravelBean;
        // Each case reads data the bind methods stored on the tapped view. The plain tag holds a
        // target URL, a bean or an author, and the aty_* keyed tags feed trackClick.
        switch (view.getId()) {
            case R.id.travel_image_row1:
            case R.id.travel_image_row2:
            case R.id.travel_image_row3:
                goActionPage((String) view.getTag());
                break;
            case R.id.rl_layout:
                goActionPage((String) view.getTag());
                trackClick(view, "find_page_ugc_region_ugc_click");
                break;
            case R.id.rl_userinfo:
            case R.id.head_iv:
                // The author page URL is stored on the name area under the aty_from key, not in
                // its plain tag.
                goActionPage((String) view.getTag(R.id.aty_from));
                trackClick(view, "find_page_ugc_region_head_photo_click");
                break;
            case R.id.follow_tv:
                AuthorBean author = (AuthorBean) view.getTag();
                // Logged-out users are sent to login with request code 57 and the author is
                // cached, so the follow completes after a successful login; the click is not
                // tracked in that case.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    cachedAuthor = author;
                    goActionPage("telnetor://login", 57);
                } else {
                    toggleFollow(author, view);
                    trackClick(view, "find_page_ugc_region_follow_click");
                }
                break;
            case R.id.ugc_like_tv:
                choiceTravelBean = (ChoiceTravelBean) view.getTag();
                // Like and collect open login without remembering the item and return before any
                // tracking, so the user must tap again after logging in.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                if (null != choiceTravelBean) {
                    toggleLike(choiceTravelBean, view);
                }
                trackClick(view, "find_page_ugc_region_like_click");
                break;
            case R.id.ugc_collect_tv:
                choiceTravelBean = (ChoiceTravelBean) view.getTag();
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // A null bean tag means the view was not bound as a post card, so nothing happens.
                if (null != choiceTravelBean) {
                    showCollectDialog((SpecialTextView) view, choiceTravelBean, choiceTravelBean.contentId, choiceTravelBean.contentType);
                }
                break;
            case R.id.ugc_comment_tv:
                goActionPage((String) view.getTag());
                trackClick(view, "find_page_ugc_region_collect_click");
                break;
            case R.id.ugc_poi_tv:
                goActionPage((String) view.getTag());
                break;
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        // The first call, and every call while hasMore is true, goes to the followed feed. After
        // that the base class pages recommended authors with the queryKey and paramMap from
        // interceptLoad.
        if (!isfirstload && !hasMore) {
            super.loadData(isRefresh);
            return;
        }
        loadAttention(isRefresh);
        // Cleared after the request is issued, so a response handled later sees isfirstload as
        // false.
        isfirstload = false;
    }

    public final void loadAttention(final boolean isRefresh) {
        // Builds paramMap (start, limit) and advances pageIndex exactly as for base-class pages.
        interceptLoad(isRefresh);
        HttpUtil.request(this, userService.discoverChannelAttention(paramMap), new HttpResponse<FollowAttentionBean>() {
            @Override
            public void onSuccess(FollowAttentionBean response) {
                handleResponse(response);
            }

            private void handleResponse(FollowAttentionBean response) {
                // A null response is ignored: no error state, no flag change and no switch to
                // recommendations.
                if (null != response) {
                    // Only a refresh with a non-empty main title replaces the list, with a single
                    // header row of type 2 holding title and subtitle; otherwise the list is not
                    // replaced here.
                    if (isRefresh && !TextUtils.isEmpty(response.mainTitle)) {
                        List items = new ArrayList();
                        ChoiceTravelBean titleBean = new ChoiceTravelBean();
                        titleBean.title = response.mainTitle;
                        titleBean.comment = response.subTitle;
                        titleBean.setType(2);
                        items.add(titleBean);
                        replaceItems(items);
                    }
                    if (isRefresh && loadListener != null) {
                        loadListener.onLoadFinished();
                    }
                    // A missing attentionItems page counts as the end of the followed feed.
                    if (null != response.attentionItems) {
                        if (response.attentionItems.hasNext) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // handleResult receives the page together with the refresh flag, after the
                        // header row was put in place above.
                        handleResult(response.attentionItems, isRefresh);
                    } else {
                        hasMore = false;
                    }
                    if (!hasMore) {
                        // Switches to recommendations. With pageSize 10, the next
                        // interceptLoad(false) adds 10 to -10, so the first recommendation request
                        // asks for start 0. Because hasMore is now false and isfirstload has been
                        // cleared, loadData(false) takes the base-class branch.
                        pageIndex = -10;
                        loadData(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // Error display is skipped when the fragment is no longer attached.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    public final void bindMoreFollow(BaseViewHolder holder, MoreFollowBean item) {
        // Recommended rows arrive with flat author fields. An AuthorBean is built from them on
        // first bind and kept on the item, so later binds and follow toggles share one object; it
        // starts as not followed.
        if (item.author == null) {
            item.author = new AuthorBean();
            item.author.id = item.id;
            item.author.name = item.name;
            item.author.isFollow = false;
            item.author.cityName = item.cityName;
            item.author.familyInfo = item.familyInfo;
            item.author.honorLevel = item.honorLevel;
            item.author.logo = item.logo;
        }
        int imageSize;
        bindAuthor(holder, item);
        // A null travels list counts as zero previews.
        if (item.travels != null) {
            imageSize = item.travels.size();
        } else {
            imageSize = 0;
        }
        LinearLayout imageContainer = holder.getView(R.id.travel_image_llyt);
        RelativeLayout row1 = holder.getView(R.id.travel_image_row1);
        RelativeLayout row2 = holder.getView(R.id.travel_image_row2);
        RelativeLayout row3 = holder.getView(R.id.travel_image_row3);
        ImageView firstImage = holder.getView(R.id.item_travel_first_image);
        ImageView thirdImage = holder.getView(R.id.item_travel_third_image);
        ImageView secondImage = holder.getView(R.id.item_travel_second_image);
        ImageView videoIcon = holder.getView(R.id.iv_video_tip);
        TextView firstText = holder.getView(R.id.item_travel_text);
        TextView secondText = holder.getView(R.id.item_travel_second_text);
        TextView thirdText = holder.getView(R.id.item_travel_third_text);
        // The video badge follows the first travel's mediaType only; a value of 1 shows it.
        if (imageSize > 0 && item.travels.get(0).mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        // Exactly one, two or three travels are laid out. Each branch hides unused rows, sizes the
        // images from the initAdapter values, and puts each travel's URL in its row's plain tag
        // for clickView, along with id and type tags. The badge is 44 for one preview and 33 for
        // two or three.
        if (imageSize == 1) {
            int iconSize = ViewUtils.dp2px(mContext, 44);
            videoIcon.getLayoutParams().width = iconSize;
            videoIcon.getLayoutParams().height = iconSize;
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            firstImage.getLayoutParams().height = singleImageHeight;
            ImageLoader.loadCoverImage(mContext, item.travels.get(0).image, firstImage, 8, imageWidth, singleImageHeight);
            firstText.setText(item.travels.get(0).title);
            row1.setOnClickListener(this);
            row1.setTag(item.travels.get(0).url);
            row1.setTag(R.id.aty_position, holder.getAdapterPosition());
            row1.setTag(R.id.aty_id, item.travels.get(0).contentId);
            row1.setTag(R.id.aty_type, item.travels.get(0).contentType);
        } else if (imageSize == 2) {
            int iconSize = ViewUtils.dp2px(mContext, 33);
            videoIcon.getLayoutParams().width = iconSize;
            videoIcon.getLayoutParams().height = iconSize;
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.GONE);
            firstImage.getLayoutParams().height = doubleImageHeight;
            secondImage.getLayoutParams().height = doubleImageHeight;
            ImageLoader.loadCoverImage(mContext, item.travels.get(0).image, firstImage, 8, doubleImageWidth, doubleImageHeight);
            ImageLoader.loadCoverImage(mContext, item.travels.get(1).image, secondImage, 8, doubleImageWidth, doubleImageHeight);
            firstText.setText(item.travels.get(0).title);
            secondText.setText(item.travels.get(1).title);
            row1.setOnClickListener(this);
            row1.setTag(item.travels.get(0).url);
            row2.setOnClickListener(this);
            row2.setTag(item.travels.get(1).url);
            row1.setTag(R.id.aty_id, item.travels.get(0).contentId);
            row1.setTag(R.id.aty_type, item.travels.get(0).contentType);
            row2.setTag(R.id.aty_id, item.travels.get(1).contentId);
            row2.setTag(R.id.aty_type, item.travels.get(1).contentType);
        } else if (imageSize == 3) {
            int iconSize = ViewUtils.dp2px(mContext, 33);
            videoIcon.getLayoutParams().width = iconSize;
            videoIcon.getLayoutParams().height = iconSize;
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.VISIBLE);
            firstImage.getLayoutParams().height = tripleImageHeight;
            secondImage.getLayoutParams().height = tripleImageHeight;
            thirdImage.getLayoutParams().height = tripleImageHeight;
            ImageLoader.loadCoverImage(mContext, item.travels.get(0).image, firstImage, 8, tripleImageWidth, tripleImageHeight);
            ImageLoader.loadCoverImage(mContext, item.travels.get(1).image, secondImage, 8, tripleImageWidth, tripleImageHeight);
            ImageLoader.loadCoverImage(mContext, item.travels.get(2).image, thirdImage, 8, tripleImageWidth, tripleImageHeight);
            firstText.setText(item.travels.get(0).title);
            secondText.setText(item.travels.get(1).title);
            thirdText.setText(item.travels.get(2).title);
            row1.setOnClickListener(this);
            row1.setTag(item.travels.get(0).url);
            row2.setOnClickListener(this);
            row2.setTag(item.travels.get(1).url);
            row3.setOnClickListener(this);
            row3.setTag(item.travels.get(2).url);
            row1.setTag(R.id.aty_id, item.travels.get(0).contentId);
            row1.setTag(R.id.aty_type, item.travels.get(0).contentType);
            row2.setTag(R.id.aty_id, item.travels.get(1).contentId);
            row2.setTag(R.id.aty_type, item.travels.get(1).contentType);
            row3.setTag(R.id.aty_id, item.travels.get(2).contentId);
            row3.setTag(R.id.aty_type, item.travels.get(2).contentType);
        }
    }

    public final void bindAuthor(BaseViewHolder holder, ChoiceTravelBean item) {
        // With a null author, no author view is touched.
        TextView followTv = holder.getView(R.id.follow_tv);
        if (item.author != null) {
            CircleImageView headIv = holder.getView(R.id.head_iv);
            ImageLoader.loadAvatar(mContext, item.author.logo, headIv);
            // honorLevel 1 turns the avatar badge on and any other value turns it off; both
            // branches are needed because holders are recycled.
            if (item.author.honorLevel == 1) {
                headIv.setVTag(true, 9);
            } else {
                headIv.setVTag(false, 9);
            }
            RelativeLayout nameLayout = holder.getView(R.id.rl_userinfo);
            String actionUrl = "telnetor://authorInfo?authorId=" + item.author.id;
            nameLayout.setOnClickListener(this);
            nameLayout.setTag(R.id.aty_from, actionUrl);
            nameLayout.setTag(R.id.aty_position, holder.getAdapterPosition());
            nameLayout.setTag(R.id.aty_id, item.contentId);
            nameLayout.setTag(R.id.aty_type, item.contentType);
            TextView nameTv = holder.getView(R.id.nick_name_tv);
            if (!TextUtils.isEmpty(item.author.name)) {
                // Names over 8 characters are cut to 8 plus an ellipsis, so a 10-character name
                // ABCDEFGHIJ shows as ABCDEFGH….
                if (item.author.name.length() > 8) {
                    nameTv.setText(item.author.name.substring(0, 8) + "\u2026");
                } else {
                    nameTv.setText(item.author.name);
                }
            }
            // The member icon loads asynchronously and applyIconDrawable draws it to the right of
            // the name. Without an icon, the drawables and padding are cleared so a recycled row
            // does not keep another author's icon.
            if (!TextUtils.isEmpty(item.author.memberIcon)) {
                ImageLoader.loadBitmap(mContext, item.author.memberIcon, res -> applyIconDrawable(nameTv, res));
                nameTv.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 8.5f));
            } else {
                nameTv.setCompoundDrawablePadding(0);
                nameTv.setCompoundDrawables(null, null, null, null);
            }

            followTv.setOnClickListener(this);
            // clickView reads the AuthorBean back from this tag. The button is hidden once the
            // author is followed, so it only ever offers to follow.
            followTv.setTag(item.author);
            if (!item.author.isFollow) {
                followTv.setVisibility(View.VISIBLE);
            } else {
                followTv.setVisibility(View.GONE);
            }
            TextView cityTextTv = holder.getView(R.id.follow_content_left);
            // City and family info each hide their view when empty.
            if (!TextUtils.isEmpty(item.author.cityName)) {
                cityTextTv.setVisibility(View.VISIBLE);
                cityTextTv.setText(item.author.cityName);
            } else {
                cityTextTv.setVisibility(View.GONE);
            }
            TextView cityContentTv = holder.getView(R.id.follow_content);
            if (!TextUtils.isEmpty(item.author.familyInfo)) {
                cityContentTv.setVisibility(View.VISIBLE);
                cityContentTv.setText(item.author.familyInfo);
            } else {
                cityContentTv.setVisibility(View.GONE);
            }
        }
    }

    public final void bindTravelItem(BaseViewHolder holder, ChoiceTravelBean item) {
        // Exposure is tracked on every bind, so rebinding the same row, for example after
        // notifyItemChanged, sends it again.
        trackExposure("find_page_ugc_region_ugc_exposure", holder.getAdapterPosition(), item.contentId, item.contentType);
        // Position, id and type tags feed trackClick, and the plain tag holds the post URL that
        // clickView opens.
        holder.itemView.setTag(R.id.aty_position, holder.getAdapterPosition());
        holder.itemView.setTag(R.id.aty_id, item.contentId);
        holder.itemView.setTag(R.id.aty_type, item.contentType);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(item.travelUrl);
        bindAuthor(holder, item);
        CollapsibleTextView integrationTv = holder.getView(R.id.integration_tv);
        if (!TextUtils.isEmpty(item.comment)) {
            // The InfoModel is created once and kept on the item, so the same model is handed to
            // the text view on every bind. When it holds a line height above 0, the view gets a
            // fixed height of that value plus textExtraHeight; otherwise it wraps its content.
            if (item.infoModel == null) {
                item.infoModel = new InfoModel();
            }
            if (item.infoModel != null && item.infoModel.lineHeight > 0) {
                integrationTv.getLayoutParams().height = item.infoModel.lineHeight + textExtraHeight;
                integrationTv.requestLayout();
            } else {
                integrationTv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                integrationTv.requestLayout();
            }
            integrationTv.setInfoModel(item.infoModel);
            integrationTv.setAllowExpand(false);
            integrationTv.setFullString(item.comment);
        } else {
            integrationTv.setText("");
        }
        TextView poiTextView = holder.getView(R.id.ugc_poi_tv);
        if (!TextUtils.isEmpty(item.poiName)) {
            poiTextView.setVisibility(View.VISIBLE);
            ViewUtils.setText(poiTextView, item.poiName);
            poiTextView.setOnClickListener(this);
            // travelPlace posts show a tinted place icon and link to the place page. Other posts
            // link the place label back to the post itself and clear the icon.
            if (TextUtils.equals("travelPlace", item.contentType)) {
                Drawable drawable = ViewUtils.getTintDrawable(R.drawable.ic_wonderful_active, R.color.main_theme_color);
                int iconSize = ViewUtils.dp2px(mContext, 14);
                drawable.setBounds(0, 0, iconSize, iconSize);
                poiTextView.setCompoundDrawables(drawable, null, null, null);
                poiTextView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5));
                poiTextView.setTag(item.poiUrl);
            } else {
                poiTextView.setTag(item.travelUrl);
                poiTextView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            poiTextView.setVisibility(View.GONE);
        }
        SpecialTextView collectTv = holder.getView(R.id.ugc_collect_tv);
        // Collect and like views carry the bean in their plain tag, and clickView passes it to
        // showCollectDialog or toggleLike. The selected state marks the post as collected or
        // liked.
        setCountText(item.collectionNum, collectTv);
        collectTv.setTag(item);
        collectTv.setSelected(item.collectedStatus);
        collectTv.setOnClickListener(this);
        collectTv.setTag(R.id.aty_position, holder.getAdapterPosition());
        collectTv.setTag(R.id.aty_id, item.contentId);
        collectTv.setTag(R.id.aty_type, item.contentType);
        SpecialTextView commentTv = holder.getView(R.id.ugc_comment_tv);
        commentTv.setText(item.commentNumStr);
        setCountText(item.commentNum, commentTv);
        commentTv.setOnClickListener(this);
        // With comments, the post opens scrolled to them, with the flag appended to travelUrl
        // using &. With none, the comment list opens with the keyboard shown.
        if (item.commentNum > 0) {
            commentTv.setTag(item.travelUrl + "&scrollComment=true");
        } else {
            commentTv.setTag("telnetor://commentlist?refContentId=" + item.contentId + "&refContentType=" + item.contentType + "&autoKeyboard=true");
        }
        commentTv.setTag(R.id.aty_position, holder.getAdapterPosition());
        commentTv.setTag(R.id.aty_id, item.contentId);
        commentTv.setTag(R.id.aty_type, item.contentType);
        SpecialTextView likeTv = holder.getView(R.id.ugc_like_tv);
        setCountText(item.likeNum, likeTv);
        likeTv.setSelected(item.likeStatus);
        likeTv.setTag(item);
        likeTv.setOnClickListener(this);
        likeTv.setTag(R.id.aty_position, holder.getAdapterPosition());
        likeTv.setTag(R.id.aty_id, item.contentId);
        likeTv.setTag(R.id.aty_type, item.contentType);
        // Image count chooses the one, two or three image layout, using sizes from initAdapter;
        // the middle of three images uses loadMiddleImage without the 8 argument the others pass.
        int imageSize = item.imageInfos.size();
        LinearLayout imageLayout = holder.getView(R.id.travel_image_llyt);
        ImageView secondImage = holder.getView(R.id.item_travel_second_image);
        FrameLayout thirdImageLayout = holder.getView(R.id.item_travel_third_image_layout);
        ImageView firstImage = holder.getView(R.id.item_travel_first_image);
        ImageView thirdImage = holder.getView(R.id.item_travel_third_image);
        ImageView videoIcon = holder.getView(R.id.iv_video_tip);
        TextView imageSizeTv = holder.getView(R.id.rest_image_size_tv);
        if (item.mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        // restImageSizeStr is shown over the images when present and hidden when empty.
        if (!TextUtils.isEmpty(item.restImageSizeStr)) {
            imageSizeTv.setVisibility(View.VISIBLE);
            imageSizeTv.setText(item.restImageSizeStr);
        } else {
            imageSizeTv.setVisibility(View.GONE);
        }
        if (imageSize == 1) {
            int iconSize = ViewUtils.dp2px(mContext, 44);
            videoIcon.getLayoutParams().width = iconSize;
            videoIcon.getLayoutParams().height = iconSize;
            imageLayout.getLayoutParams().height = singleImageHeight;
            secondImage.setVisibility(View.GONE);
            thirdImageLayout.setVisibility(View.GONE);
            ImageLoader.loadSingleImage(mContext, item.imageInfos.get(0), firstImage,
                    8,
                    imageWidth, singleImageHeight);
        } else if (imageSize == 2) {
            int iconSize = ViewUtils.dp2px(mContext, 33);
            videoIcon.getLayoutParams().width = iconSize;
            videoIcon.getLayoutParams().height = iconSize;
            secondImage.setVisibility(View.VISIBLE);
            thirdImageLayout.setVisibility(View.GONE);
            imageLayout.getLayoutParams().height = doubleImageHeight;
            ImageLoader.loadFirstImage(mContext, item.imageInfos.get(0), firstImage,
                    8, doubleImageWidth, doubleImageHeight);
            ImageLoader.loadLastImage(mContext, item.imageInfos.get(1), secondImage, 8, doubleImageWidth, doubleImageHeight);
        } else if (imageSize == 3) {
            int iconSize = ViewUtils.dp2px(mContext, 33);
            videoIcon.getLayoutParams().width = iconSize;
            videoIcon.getLayoutParams().height = iconSize;
            secondImage.setVisibility(View.VISIBLE);
            thirdImageLayout.setVisibility(View.VISIBLE);
            imageLayout.getLayoutParams().height = tripleImageHeight;
            ImageLoader.loadFirstImage(mContext, item.imageInfos.get(0), firstImage, 8, tripleImageWidth, tripleImageHeight);
            ImageLoader.loadMiddleImage(mContext, item.imageInfos.get(1), secondImage, tripleImageWidth, tripleImageHeight);
            ImageLoader.loadLastImage(mContext, item.imageInfos.get(2), thirdImage, 8, tripleImageWidth, tripleImageHeight);
        }
    }

    public final void bindTitleItem(BaseViewHolder holder, ChoiceTravelBean item) {
        TextView titleTv = holder.getView(R.id.item_title);
        TextView commentTv = holder.getView(R.id.integration_tv);
        if (!TextUtils.isEmpty(item.title)) {
            titleTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(titleTv, item.title);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        // The subtitle view is hidden when empty, while the title view stays visible either way.
        if (!TextUtils.isEmpty(item.comment)) {
            commentTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(commentTv, item.comment);
        } else {
            commentTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes the follow cached while the user was logged out. No view is passed, so the
        // button hides when updateFollowState rebinds the row. The cache is cleared so a later
        // login result does not repeat the follow.
        if (resultCode == Activity.RESULT_OK && requestCode == 57 && cachedAuthor != null) {
            toggleFollow(cachedAuthor, null);
            cachedAuthor = null;
        }
    }

    /**
     * The follow state is toggled before the request. The request's type is the state before the
     * flip: 0 to follow an author not yet followed, 1 to unfollow.
     */
    public final void toggleFollow(final AuthorBean author, final View view) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", author.id);
        paramMap.put("type", author.isFollow ? "1" : "0");
        if (!author.isFollow) {
            author.isFollow = true;
        } else {
            author.isFollow = false;
        }
        // Only a follow hides the tapped button; an unfollow relies on the rebind from
        // updateFollowState to show it again.
        if (view instanceof TextView) {
            if (author.isFollow) {
                view.setVisibility(View.GONE);
            }
        }
        // Updates every row of this author right away, so several cards by the same author agree
        // before the server answers.
        updateFollowState(author.id, author.isFollow);
        HttpUtil.request(this, userService.focusUser(paramMap), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                handleResponse(response);
            }

            private void handleResponse(ResponseEntity response) {
                if (null != response) {
                    // Only code 200 counts as success. Other instances are then told through
                    // EventBus, with the event tagged by this fragment's hashCode so its own
                    // subscriber skips it. Other codes go to NetCommonUtils.netWorkError and leave
                    // the local flip in place.
                    if (response.code == 200) {
                        ToastUtils.show("关注成功");
                        FollowEvent event = new FollowEvent(FollowFragment.this.hashCode(), author.isFollow, author.id);
                        EventBus.getDefault().post(event);
                    } else {
                        NetCommonUtils.netWorkError(response.code, response.message);
                    }
                } else {
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // A transport failure undoes the flip and rebinds the author's rows.
                author.isFollow = !author.isFollow;
                updateFollowState(author.id, author.isFollow);
            }

        });
    }

    public final void toggleLike(ChoiceTravelBean item, final View view) {
        // The like is toggled before the request, with the count clamped at 0. Liked at 5 becomes
        // unliked at 4, unliked at 0 becomes liked at 1, and liked at 0 becomes unliked at 0.
        if (item.likeStatus) {
            item.likeStatus = false;
            item.likeNum--;
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.likeStatus = true;
            item.likeNum++;
        }
        if (view instanceof SpecialTextView) {
            setCountText(item.likeNum, (SpecialTextView) view);
            view.setSelected(item.likeStatus);
        }
        HashMap<String, String> likeMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(item.contentId)) {
            likeMap.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            likeMap.put("contentType", item.contentType);
        }
        // Type 0 is sent for the new liked state and 1 for unliked, so it describes the action
        // just taken.
        likeMap.put("type", item.likeStatus ? "0" : "1");

        HttpUtil.request(this, userService.socialLike(likeMap), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean response) {
                handleResponse(response);
            }

            private void handleResponse(JifenBean response) {
                if (null != response) {
                    // On success, only a positive jifenCount is shown; the counts already updated
                    // locally stay as they are.
                    if (response.jifenCount > 0) {
                        ToastUtil2.show("积分+ " + response.jifenCount);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // Flips the state back and moves the count one step the other way, again clamped
                // at 0.
                item.likeStatus = !item.likeStatus;
                item.likeNum += item.likeStatus ? 1 : -1;
                if (item.likeNum <= 0) {
                    item.likeNum = 0;
                }
                // The view is updated only if its tag is still this bean, since a recycled view
                // may show another post by the time the failure arrives.
                if (view instanceof SpecialTextView && view.getTag() == item) {
                    setCountText(item.likeNum, (SpecialTextView) view);
                    view.setSelected(item.likeStatus);
                }
            }

        });
    }

    public final void updateFollowState(String userId, boolean isFollow) {
        // Scans every row and sets isFollow on each card whose author id matches, notifying that
        // row so bindAuthor shows or hides its follow button. Rows are cast to ChoiceTravelBean,
        // and an exception on any row ends the whole scan, leaving later rows unchanged.
        if (multiAdapter == null || multiAdapter.getData().size() <= 0) {
            return;
        }
        int size = multiAdapter.getData().size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                try {
                    ChoiceTravelBean travelBean = (ChoiceTravelBean) multiAdapter.getData().get(i);
                    if (travelBean.author != null && TextUtils.equals(travelBean.author.id, userId)) {
                        travelBean.author.isFollow = isFollow;
                        multiAdapter.notifyItemChanged(i);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    public final void showCollectDialog(final SpecialTextView textView, final ChoiceTravelBean item, String contentId, String contentType) {
        // A new dialog is built on every call; it receives the post's contentId and contentType
        // through its arguments bundle.
        actionDialog = new ListDialog();
        actionDialog.setCancelable(true);
        actionDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog reports the chosen albums through the bottom bar's tag. With no
                // selection it just closes.
                if (view.getId() == R.id.bottom_bar) {
                    List albumUpdateBeans = (List) view.getTag();
                    if (albumUpdateBeans == null || albumUpdateBeans.isEmpty()) {
                        actionDialog.dismiss();
                    } else {
                        // The progress toast stays up until collectAlbums gets a response or a
                        // failure.
                        showToastDialog("采集中");
                        collectAlbums(textView, item, albumUpdateBeans);
                        actionDialog.dismiss();
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        showDialog(bundle, actionDialog);
    }

    public void setLoadListener(HomeRefreshListener listener) {
        this.loadListener = listener;
        // Resets paging to the followed feed and starts a refresh load.
        this.hasMore = true;
        loadData(true);
    }

    /**
     * Adds position, id and type from the view's aty_* tags. A missing position tag makes intValue
     * throw, and the catch then skips id and type too, so the event carries only city and tab. The
     * follow button has no position tag, so its event takes that path.
     */
    public final void trackClick(View view, String key) {
        HashMap<String, Object> trackMap = new HashMap<>();
        // City id from preferences, an empty string when unset.
        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        if (view != null) {
            try {
                trackMap.put("sortNum", ((Integer) view.getTag(R.id.aty_position)).intValue());
                trackMap.put("itemId", (String) view.getTag(R.id.aty_id));
                trackMap.put("ugcType", (String) view.getTag(R.id.aty_type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        trackMap.put("selectCityId", cityId);
        trackMap.put("tabName", "attention");
        AnalyticsTracker.getInstance().track(key, trackMap);
    }

    /**
     * Same payload as trackClick, but the values are passed in instead of read from view tags.
     */
    public final void trackExposure(String key, int index, String contentId, String contentType) {
        HashMap<String, Object> trackMap = new HashMap<>();
        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        trackMap.put("sortNum", index);
        trackMap.put("itemId", contentId);
        trackMap.put("ugcType", contentType);
        trackMap.put("selectCityId", cityId);
        trackMap.put("tabName", "attention");
        AnalyticsTracker.getInstance().track(key, trackMap);
    }

    public final void setCountText(int num, SpecialTextView numberView) {
        // Counts from 1 to 999 show as numbers, 1000 and above as 999+, and 0 or less as empty
        // text.
        if (num > 0) {
            if (num > 999) {
                numberView.setText("999+");
            } else {
                numberView.setText(num + "");
            }
        } else {
            numberView.setText("");
        }
    }

    /**
     * Builds indexed form fields, one group per album. An album without albumId is created by
     * title, and an existing one is referenced by its id. For a new album titled Trips and an
     * existing one with id 42, the fields are albums[0].title=Trips and albums[1].albumId=42, each
     * with contentId, contentType and type.
     */
    public final void collectAlbums(final SpecialTextView displayView, final ChoiceTravelBean item, List<AlbumUpdateBean> albumUpdateBeans) {
        HashMap<String, String> params = new HashMap<>();
        int size = albumUpdateBeans.size();
        for (int i = 0; i < size; i++) {
            String prefix = "albums[" + i + "].";
            AlbumUpdateBean albumUpdateBean = albumUpdateBeans.get(i);
            if (TextUtils.isEmpty(albumUpdateBean.albumId)) {
                params.put(prefix + "title", albumUpdateBean.title);
            } else {
                params.put(prefix + "albumId", albumUpdateBean.albumId);
            }
            params.put(prefix + "contentId", albumUpdateBean.contentId + "");
            params.put(prefix + "contentType", albumUpdateBean.contentType + "");
            params.put(prefix + "type", albumUpdateBean.type + "");
        }
        HttpUtil.request(this, homeService.albumUpdate(params), new HttpResponse<AlbumResultBean>() {
            @Override
            public void onSuccess(AlbumResultBean response) {
                handleResponse(response);
            }

            private void handleResponse(AlbumResultBean response) {
                // The server's count and collected flag are copied into both the view and the
                // bean, so a later rebind shows them too.
                if (response != null) {
                    displayView.setSelected(response.isCollected);
                    dismissToastDialog();
                    int collectNum = response.collectNum;
                    item.collectionNum = collectNum;
                    item.collectedStatus = response.isCollected;
                    setCountText(collectNum, displayView);
                    if (response.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    // A broadcast with action com.telnetor.android.album lets receivers elsewhere
                    // in the app react to the album change.
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // On failure the progress toast closes and nothing else changes, since no state
                // was altered before the request.
                dismissToastDialog();
            }
        });
    }

    /**
     * Bounds use the intrinsic width for both sides, so the icon is drawn square: a drawable 48
     * wide and 30 high is drawn 48 by 48.
     */
    private void applyIconDrawable(TextView nameTv, Bitmap res) {
        BitmapDrawable resDrawable = new BitmapDrawable(mContext.getResources(), res);
        resDrawable.setBounds(0, 0, resDrawable.getIntrinsicWidth(), resDrawable.getIntrinsicWidth());
        nameTv.setCompoundDrawables(null, null, resDrawable, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration follows attachment, and onDetach unregisters, so a detached fragment
        // receives no follow events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * sticky = true also delivers the last FollowEvent posted with postSticky at registration;
     * toggleFollow uses plain post.
     */
    @Subscribe(sticky = true)
    public void onNewFlowEvent(FollowEvent event) {
        Logger.i("currentPage-->" + this.getClass().getSimpleName() + "  pageName" + event.hashTag);
        // Skips events posted by this same instance, whose rows toggleFollow already updated.
        if (this.hashCode() != event.hashTag) {
            updateFollowState(event.id, event.isFollow);
        }
    }
}
