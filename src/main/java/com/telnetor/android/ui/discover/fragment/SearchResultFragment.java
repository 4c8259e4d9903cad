/*
 * Shows search results for a keyword as a two-column staggered grid, with an optional header
 * holding a followable user, tag or shop, hot-word tags and a count of suggested activities.
 * loadData first calls interceptLoad to build the shared paramMap from the keyword, city, sort
 * key, page offset and scroll cursor, then requestData sends it to the discover search endpoint.
 * On success, handleSearchResult rebuilds the header and the row list on a refresh and passes the
 * rows to showResults, which replaces or appends adapter data. clickView handles every tap:
 * sorting through a popup, following, opening detail pages and restarting the search. A
 * city-change broadcast triggers a fresh load unless the fragment was opened with isBack.
 */
package com.telnetor.android.ui.discover.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.DiscoverBean;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.FollowItemEntity;
import com.telnetor.android.ui.discover.bean.SearchResultTitleBean;
import com.telnetor.android.ui.discover.bean.SearchSortBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MypopupWindow;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.IdUtils;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import com.google.gson.reflect.TypeToken;

public class SearchResultFragment extends BaseRecyclerFragment<BaseMultiItem> {

    /**
     * Hot-word area inside headerView; handleSearchResult shows it only when the response carries
     * hot words.
     */
    public View hotwordsView;
    public View followContainer;
    public CircleImageView followAvatar;
    public TextView followTitle;
    public TextView followInfo;
    public Button followButton;
    public TextView countText;

    public View topBar;
    public ImageView hiddenIcon;
    public TextView cancelButton;

    /**
     * Current search term, sent as "keyword" by interceptLoad and replaced when a hot-word tag is
     * tapped.
     */
    public String keyword;
    public EditText searchInput;
    public ImageView searchIcon;

    /**
     * City from the "cityid" argument; when empty, requests fall back to the stored "cityId"
     * preference and analytics to the stored "cityName".
     */
    public String cityId;

    /**
     * Search id sent as "requestId" and attached to analytics; regenerated on start, on each sort
     * change and on each hot-word search so those events can be grouped per search.
     */
    public String searchId;

    public String sceneType;

    /**
     * Set once a response carries suggest items or travel results, and sent as "hasResult" in the
     * search event; nothing shown here resets it to false.
     */
    public boolean isSuggestShown = false;
    /**
     * Result total for analytics: reset on refresh, then increased by the suggest item count and,
     * when no header section exists, by the travel total.
     */
    public int resultCount = 0;

    /**
     * Index of the chosen sort, taken from SearchSortBean.defaultPos, so it stays within 0..4 and
     * indexes sortLabels for the title row's sort label.
     */
    public int sortIndex = 0;
    /**
     * Sort keys sent as "sort", paired by position with sortLabels; initView builds one
     * SearchSortBean per index, so both arrays must keep the same length and order.
     */
    public String[] sortValues = {"default", "distance", "publishdate", "likenum", "albumnum"};
    public String[] sortLabels = {"智能排序", "离我最近", "最近发布",  "点赞最多", "采集最多"};

    /**
     * SearchSortBean options shown in the sort popup; the selected one is moved to index 0, which
     * the sort click relies on when it clears the old selection.
     */
    public List sortItems = new ArrayList();
    /**
     * Label view last used to open the sort popup, updated with the chosen sort name after a
     * selection.
     */
    public TextView sortLabelView;
    /**
     * Sort area; a sort choice makes it visible while the reload runs and every response or
     * failure hides it again.
     */
    public LinearLayout sortLayout;
    public LinearLayout sortPopupView;
    public MypopupWindow popupWindow;
    public LinearLayout sortContainer;

    /**
     * Header for follow item, hot words and suggest count, and footer shown at the end of results;
     * both inflated once in initView and reused across refreshes.
     */
    public View headerView, footerView;

    /**
     * Sort key sent with every request; starts at "default", matching the preselected first
     * option.
     */
    public String sortKey = "default";

    public TelnetorMultiAdapter adapter;
    /**
     * Cursor from the last response, sent as "scrollId" only on load-more so a refresh always
     * starts a new result stream.
     */
    public String scrollId;
    public boolean isFromHistory;
    public boolean isRecommend;

    /**
     * True when opened to return a keyword to the caller; it changes the search box layout and tap
     * handling and stops city broadcasts from reloading.
     */
    public boolean isBack = false;

    /**
     * Service instances marked for the network library's APIService injection and used by
     * requestData and requestFollow.
     */
    @APIService
    HomeService homeService;
    @APIService
    UserService userService;

    /**
     * Builds the sort popup once; it must run before fillSortPopup or showSortPopup because both
     * use sortContainer and popupWindow. The popup is focusable and closes on outside touches.
     */
    public final void createSortPopup() {
        sortPopupView = (LinearLayout)inflater.inflate(R.layout.popup_single_selector, null);
        popupWindow = new MypopupWindow(sortPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.GroupPopupAnim);
        sortContainer = (LinearLayout)ViewUtils.findView(sortPopupView, R.id.option_group);
        sortIndex = 0;
    }

    /**
     * Rebuilds the option rows from sortItems on every show so the current selection is
     * highlighted, then places the popup at the screen position from calcPopupOffset. Clipping is
     * turned off so that position is not pushed back inside the window.
     */
    public final void showSortPopup(View anchorView) {
        fillSortPopup();
        popupWindow.setClippingEnabled(false);
        int[] offset = calcPopupOffset(anchorView, sortPopupView);
        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, offset[0], offset[1]);
    }

    /**
     * Stops the refresh or load-more indicator first, even for a null list; null leaves both the
     * rows and the load-more state unchanged.
     */
    public void showResults(List results, boolean isRefresh, boolean hasMore) {
        finishLoading(isRefresh);
        if (results != null) {
            if (isRefresh) {
                replaceItems(results);
            } else {
                appendItems(results);
            }
            setLoadMoreEnabled(hasMore);
        }
    }

    /**
     * Listens for the app's city-change action; onDestroy unregisters the same receiver, so it
     * must be registered exactly once, as initView does.
     */
    public final void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.change.city");
        mContext.registerReceiver(cityReceiver, filter);
    }

    /**
     * Reloads from the first page when the city changes, skipped in isBack mode where the screen
     * only hands a keyword back.
     */
    public final BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the analytics SDK's push auto-tracking before the action is
            // checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "com.telnetor.change.city")) {
                if(!isBack) {
                    loadData(true);
                }
            }
        }
    };

    /**
     * Sends the "search" event with the city, whether any suggested or travel results were seen,
     * the history and recommend flags from the arguments, the keyword, searchId and resultCount;
     * requestData calls it after each successful response.
     */
    public final void trackSearchEvent(String keyword, boolean isSuggested, boolean isFromHistory, boolean isRecommend) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if(!TextUtils.isEmpty(cityId)){
            properties.put("selectCity", cityId);
        }else{
            properties.put("selectCity", PrefsUtils.getString(mContext, "cityName", "",null));
        }
        // isSuggested carries isSuggestShown, so "hasResult" reports whether any suggest or travel
        // rows have been received.
        properties.put("hasResult",isSuggested);
        properties.put("isHistory",isFromHistory);
        properties.put("isRecommend",isRecommend);
        properties.put("keyWord", keyword);
        properties.put("searchId", searchId);
        properties.put("resultNum", resultCount);
        AnalyticsTracker.getInstance().track("search", properties);
    }

    /**
     * Sends the "searchClick" event for a tapped result: index is the adapter position stored on
     * the tapped view, type and id come from the entity's union fields, and category is "travel"
     * or "product" depending on the row kind.
     */
    public final void trackSearchClick(int index, String type , String id, String category,String itemTitle) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if(!TextUtils.isEmpty(cityId)){
            properties.put("selectCity", cityId);
        }else{
            properties.put("selectCity", PrefsUtils.getString(mContext, "cityName", "",null));
        }

        properties.put("index",index);
        properties.put("itemType",type);
        properties.put("item",id);
        properties.put("keyWord",keyword);
        properties.put("searchId",searchId);
        properties.put("category", category);
        properties.put("itemTitle", itemTitle);
        AnalyticsTracker.getInstance().track("searchClick", properties);
    }

    /**
     * Fills the follow card in the header and leaves the follow button and avatar tagged with the
     * entity, so clickView can read them for follow and profile taps.
     */
    public final void bindFollowHeader(final FollowItemEntity followItemEntity) {
        if (!TextUtils.isEmpty(followItemEntity.title)) {
            followTitle.setText(followItemEntity.title);
        } else {
            followTitle.setText("");
        }
        // Button text and selected state both mirror followed; requestFollow flips both together
        // after a successful request.
        if (followItemEntity.followed) {
            followButton.setText("已关注");
        } else {
            followButton.setText("关注");
        }
        followButton.setSelected(followItemEntity.followed);
        followButton.setOnClickListener(this);
        followButton.setTag(followItemEntity);
        // Builds the info line from the non-zero counts, e.g. playNum 3 and fansNum 120 give
        // "3玩法，120粉丝", fansNum alone gives "120粉丝", and both zero hide the line.
        StringBuilder infoBuilder = new StringBuilder();
        if (followItemEntity.playNum > 0) {
            infoBuilder.append(followItemEntity.playNum);
            infoBuilder.append("玩法");
        }

        if (followItemEntity.fansNum > 0) {
            if (infoBuilder.length() != 0) {
                infoBuilder.append("，");
            }
            infoBuilder.append(followItemEntity.fansNum);
            infoBuilder.append("粉丝");
        }
        if (!TextUtils.isEmpty(infoBuilder.toString())) {
            followInfo.setVisibility(View.VISIBLE);
            followInfo.setText(infoBuilder.toString());
        } else {
            followInfo.setVisibility(View.GONE);
        }

        // Avatar clicks are wired only when an icon URL exists; the entity is stored under
        // drag_item_id, which the auther_icon case in clickView reads back.
        if (!TextUtils.isEmpty(followItemEntity.icon)) {
            followAvatar.setPressedFlag(true);
            followAvatar.setTag(R.id.drag_item_id, followItemEntity);
            followAvatar.setOnClickListener(this);
            ImageLoader.load(mContext, followItemEntity.icon, followAvatar);
        }
    }

    /**
     * Lays out the hot-word tags at the screen width minus twice space_20; each tag click reaches
     * clickView, whose tag_button case runs a new search with the tag text.
     */
    public final void bindHotwords(ArrayList hotwordsList) {
        int width = ViewUtils.getScreenWidth(mContext);
        int padding3 = (int)mContext.getResources().getDimension(R.dimen.space_20) * 2;
        width = width - padding3;

        MutipleLabelLayout mutiLabel = (MutipleLabelLayout) ViewUtils.findView(headerView, R.id.hw_label);
        // Old tags are removed first because the header view is reused on every refresh.
        mutiLabel.removeAllViews();
        if (hotwordsList == null || hotwordsList.isEmpty()) {
            mutiLabel.setVisibility(View.GONE);
        } else {
            mutiLabel.setVisibility(View.VISIBLE);
            mutiLabel.setMList(hotwordsList);
            mutiLabel.setClickListener(this);
            mutiLabel.setWidth(width);
            mutiLabel.layoutSelectableTags(null);
        }
    }

    /**
     * Binds a full-width suggested product row by reusing CbkGoodView with a GoodBean built from
     * the entity.
     */
    public final void bindSuggestItem(BaseViewHolder holder, BaseMultiItem item) {
        SuggestItemsEntity entity = (SuggestItemsEntity) item;
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.setFullSpan(true);
        // The GoodBean is built once and cached on the entity, so rebinding a recycled row reuses
        // it instead of copying every field again.
        if (entity.goodBean == null) {
            GoodBean goodBean = new GoodBean();
            entity.goodBean = goodBean;
            goodBean.title = entity.title;
            goodBean.imageUrl = entity.imageUrl;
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
            goodBean.noAmount = entity.noAmount;
            goodBean.activityLabel = entity.activityLabel;
            goodBean.tags = entity.tags;
            goodBean.rankTitle = entity.rankTitle;
            goodBean.bookingTime = entity.bookingTime;
            goodBean.address = entity.address;
            goodBean.period = entity.period;
            goodBean.shell = entity.shell;
            goodBean.items = entity.items;
            goodBean.promo = entity.promo;
            goodBean.grouponNum = entity.label;
            goodBean.earlyBirdPrice = entity.earlyBirdPrice;
        }

        CbkGoodView goodView = (CbkGoodView) holder.getView(R.id.main_good_view);
        // Negative 5dp side margins widen the card beyond the grid's item spacing; the same
        // margins are applied to the header.
        RecyclerView.LayoutParams lparams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lparams.setMargins(ViewUtils.dp2px(mContext, -5.0F), 0, ViewUtils.dp2px(mContext, -5.0F), 0);
        goodView.setBackgroundResource(R.drawable.bg_recommnd);
        goodView.bindGood(entity.goodBean);
        goodView.setOnClickListener(this);
        // The entity goes under drag_item_position and the adapter position under drag_item_id;
        // the main_good_view case in clickView reads them under these same keys.
        goodView.setTag(R.id.drag_item_position, entity);
        goodView.setTag(R.id.drag_item_id, holder.getAdapterPosition());
        if (goodView.subTitleView != null) {
            // With showAddress the subtitle shows the address with a 5dp-padded location icon.
            // Bounds are set explicitly because setCompoundDrawables draws nothing without them.
            // Otherwise the icon is cleared so a recycled view does not keep it.
            if (entity.showAddress) {
                goodView.subTitleView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(entity.address)) {
                    goodView.subTitleView.setText(entity.address);
                }

                Drawable drawable= getResources().getDrawable(R.drawable.icn_dingwei_xiao);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                goodView.subTitleView.setCompoundDrawables(drawable,null,null,null);
                goodView.subTitleView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5));
            } else {
                goodView.subTitleView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Binds one grid cell of a travel result. Every view is set in both branches, because a
     * recycled holder still shows the previous row's values.
     */
    public final void bindDiscoverItem(BaseViewHolder holder, BaseMultiItem item) {
        DiscoverResultEntity discoverResultEntity = (DiscoverResultEntity)item;
        // Cell width is half of the screen minus 30dp, e.g. 1080px with 30dp at 3x density gives
        // (1080 - 90) / 2 = 495px; height is derived from it through getScaledHeight with 250 and
        // 340.
        int width = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 30f))/2;
        int height = ViewUtils.getScaledHeight(width, 250, 340);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        RelativeLayout mainContainer = (RelativeLayout)holder.getView(R.id.image_container);
        mainContainer.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(discoverResultEntity);
        // The adapter position is stored so the click handler can report it as the result index.
        holder.itemView.setTag(R.id.drag_item_id, holder.getAdapterPosition());//pos

        RelativeLayout imageLayout = (RelativeLayout)holder.getView(R.id.pressed_image_layout);
        ViewGroup.MarginLayoutParams imagelp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imagelp.setMargins(0, ViewUtils.dp2px(mContext, 6), 0, 0);
        imageLayout.setLayoutParams(imagelp);
        RelativeLayout textContainer = (RelativeLayout)holder.getView(R.id.text_container);
        ViewGroup.MarginLayoutParams textlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textlp.setMargins(0, ViewUtils.dp2px(mContext, 8), 0, ViewUtils.dp2px(mContext, 8));
        textContainer.setLayoutParams(textlp);

        ImageView videoIcon = (ImageView)holder.getView(R.id.video_icon);
        // mediaType =1 视频
        if (discoverResultEntity.mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        TextView title = (TextView)holder.getView(R.id.title);
        if (!TextUtils.isEmpty(discoverResultEntity.title)) {
            title .setText(discoverResultEntity.title);
        } else {
            title.setText("");
        }

        TextView comment = (TextView)holder.getView(R.id.comment);
        if (!TextUtils.isEmpty(discoverResultEntity.comment)) {
            comment.setText(discoverResultEntity.comment);
        } else {
            comment.setText("");
        }

        TextView distanceView = (TextView)holder.getView(R.id.tv_distance);
        if (!TextUtils.isEmpty(discoverResultEntity.distance)) {
            ViewUtils.setText(distanceView, discoverResultEntity.distance);
            distanceView.setBackgroundResource(R.drawable.round_rect_dark_2_bg);
            distanceView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setText("");
            // INVISIBLE rather than GONE keeps the space of the distance badge, so cells keep the
            // same layout with or without a distance.
            distanceView.setVisibility(View.INVISIBLE);
        }

        TextView likeNumView = (TextView)holder.getView(R.id.like_num);
        if(discoverResultEntity.likeNum > 0) {
            likeNumView.setVisibility(View.VISIBLE);
            likeNumView.setText(discoverResultEntity.likeNum+"");
        } else {
            likeNumView.setVisibility(View.GONE);
            likeNumView.setText("");
        }

        TextView authorName = (TextView)holder.getView(R.id.author_name);
        if (!TextUtils.isEmpty(discoverResultEntity.authorName)) {
            authorName.setText(discoverResultEntity.authorName);
        } else {
            authorName.setText("");
        }

        LinearLayout authorIconLayout = (LinearLayout)holder.getView(R.id.author_icon_layout);
        CircleImageView authorIcon = (CircleImageView)holder.getView(R.id.author_icon);
        // Author taps are only active with an icon URL; the author id stored as the tag is what
        // the author_icon_layout case in clickView opens.
        if (!TextUtils.isEmpty(discoverResultEntity.authorIcon)) {
            authorIconLayout.setOnClickListener(this);
            authorIconLayout.setTag(discoverResultEntity.authorId);
            ImageLoader.load(mContext, discoverResultEntity.authorIcon, authorIcon);
        } else {
            authorIconLayout.setOnClickListener(null);
            authorIconLayout.setTag(null);
            authorIcon.setImageDrawable(null);
        }
        ImageView imageUrl = (ImageView)holder.getView(R.id.imageURL);
        // Without an image URL the image view is not reset, so a recycled cell can keep its
        // previous picture.
        if (!TextUtils.isEmpty(discoverResultEntity.imageUrl)) {
            ImageLoader.load(mContext, discoverResultEntity.imageUrl, imageUrl);
        }
    }

    /**
     * Creates one row per sort option in list order, tagged with its bean and its defaultPos so
     * the sort click can update sortIndex and sortKey; it does nothing until createSortPopup has
     * set sortContainer.
     */
    public final void fillSortPopup() {
        if (sortContainer != null && sortItems != null && !sortItems.isEmpty()) {
            sortContainer.removeAllViews();
            for (int i = 0; i < sortItems.size(); i++) {
                View optionView = inflater.inflate(R.layout.cell_single_item,
                        sortContainer, false);
                SearchSortBean sortBean = (SearchSortBean)sortItems.get(i);
                TextView sortText = (TextView)ViewUtils.findView(optionView,
                        R.id.cell_selector_name);
                sortText.setText(sortBean.sortString);
                optionView.setTag(sortBean);
                optionView.setTag(R.id.drag_item_id, sortBean.defaultPos);
                optionView.setOnClickListener(this);
                optionView.setSelected(sortBean.isSelect);
                sortContainer.addView(optionView);
            }

        }
    }

    /**
     * Follows or unfollows by entity.type: "user", "tag" or "shop" picks the endpoint and the id
     * parameter name. type is "0" to follow and "1" to unfollow, as chosen in clickView. Each
     * success flips entity.followed and the button; each failure only enables the button again.
     */
    public final void requestFollow(final String type, final FollowItemEntity entity, final Button button) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", type);
        if (TextUtils.equals("user", entity.type)) {
            paramMap.put("userId", entity.followId);
            HttpUtil.request(this,
                    userService.focusUser(paramMap),
                    new HttpResponse<ResponseEntity>() {
                @Override
                public void onSuccess(ResponseEntity data) {
                    // The new state is the opposite of entity.followed, so the entity and the
                    // button stay in step, even though the request type was chosen from that same
                    // flag.
                    if (!entity.followed) {
                        button.setSelected(true);
                        button.setText("已关注");
                        entity.followed = true;
                    } else {
                        button.setSelected(false);
                        button.setText("关注");
                        entity.followed = false;
                    }
                    button.setEnabled(true);
                }

                @Override
                public void onFailure(HttpCode response) {
                    button.setEnabled(true);
                }
                   });
        } else if (TextUtils.equals("tag", entity.type)) {
            paramMap.put("tagId", entity.followId);
            HttpUtil.request(this, userService.userFocusTag(paramMap), new HttpResponse<Object>() {
                @Override
                public void onFailure(HttpCode response) {
                    button.setEnabled(true);
                }

                @Override
                public void onSuccess(Object data) {
                    if (!entity.followed) {
                        button.setSelected(true);
                        button.setText("已关注");
                        entity.followed = true;
                    } else {
                        button.setSelected(false);
                        button.setText("关注");
                        entity.followed = false;
                    }
                    button.setEnabled(true);
                }
            });
        } else if (TextUtils.equals("shop", entity.type)) {
            paramMap.put("shopId", entity.followId);
            HttpUtil.request(this, userService.focusShop(paramMap),
                    new HttpResponse<ResponseEntity>() {

                        @Override
                        public void onSuccess(ResponseEntity data) {
                            if (!entity.followed) {
                                button.setSelected(true);
                                button.setText("已关注");
                                entity.followed = true;
                            } else {
                                button.setSelected(false);
                                button.setText("关注");
                                entity.followed = false;
                            }
                            button.setEnabled(true);
                        }

                        @Override
                        public void onFailure(HttpCode httpcode) {
                            button.setEnabled(true);
                        }
        });
        }
    }

    /**
     * Gson type token that tells the base fragment to parse responses as ResponseEntity wrapping a
     * DiscoverBean.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<DiscoverBean>>() {}.getType();
    }

    @Override
    public void initAdapter() {
        // Multi-type adapter: type 1 is a suggested product, 5 a travel result cell and 6 a
        // section title with the sort switch; each type's bound view ids must exist in the layout
        // registered for it.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, R.layout.item_search_suggest_layout);
                addItemType(5, R.layout.cell_discover);
                addItemType(6, R.layout.layout_season_list);
            }
            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                convertItem(helper, (BaseMultiItem)item);
            }

            public void convertItem(BaseViewHolder holder, BaseMultiItem item) {
                // Base binding runs first; the switch then fills the views for each type.
                super.convert(holder, item);
                int itemType = item.getItemType();
                switch (itemType) {
                    case 5:
                        bindDiscoverItem(holder, item);
                        break;
                    case 1:
                        bindSuggestItem(holder, item);
                        break;
                    case 6:
                        final SearchResultTitleBean resultTitleBean = (SearchResultTitleBean)item;
                        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                        // Title rows span both columns of the staggered grid.
                        params.setFullSpan(true);
                        View divideIcon = holder.getView(R.id.divide_view);
                        // The divider is hidden only when the title is the first adapter row, so
                        // it never sits at the very top.
                        if (holder.getAdapterPosition() == 0) {
                            divideIcon.setVisibility(View.GONE);
                        } else {
                            divideIcon.setVisibility(View.VISIBLE);
                        }
                        TextView season = (TextView)holder.getView(R.id.text_header);
                        TextView sortByFollow = (TextView)holder.getView(R.id.tv_sort_icon);
                        // The label comes from sortIndex, so rebinding after a sort choice shows
                        // the chosen sort; taps go to the fragment's clickView and open the sort
                        // popup.
                        sortByFollow.setText(sortLabels[sortIndex]);
                        sortByFollow.setOnClickListener(SearchResultFragment.this);
                        if (!TextUtils.isEmpty(resultTitleBean.title)) {
                            season.setText(resultTitleBean.title);
                        }
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds paramMap for requestData and always returns false, so loadData never stops here. The
     * start offset is 0 on refresh and grows by pageSize on each load-more, giving 0, 10, 20 with
     * pageSize 10.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A new map on every call drops keys left from earlier requests, such as scrollId after a
        // refresh.
        paramMap = new HashMap<String, String>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(keyword)) {
            paramMap.put("keyword", keyword);
        }
        if(!TextUtils.isEmpty(cityId)){
            paramMap.put("cityId", cityId);
        }else{
            paramMap.put("cityId", PrefsUtils.getString(mContext, "cityId", "",null));
        }

        // sortKey starts as "default" and is set from the chosen SearchSortBean, so "sort" is
        // always sent.
        paramMap.put("sort", sortKey + "");

        if (!TextUtils.isEmpty(searchId)) {
            paramMap.put("requestId", searchId);
        }
        if (!TextUtils.isEmpty(sceneType)) {
            paramMap.put("sceneType", sceneType);
        }
        // The scroll cursor is sent only on load-more, pairing it with the offset of the next
        // page.
        if (!TextUtils.isEmpty(scrollId) && !isRefresh) {
            paramMap.put("scrollId", scrollId);
        }
        return false;
    }

    @Override
    public void showErrorState() {
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public void appendItems(List items) {
        if (adapter != null) {
            items.removeAll(adapter.getData());
            adapter.addItems(items);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(enabled);
            if (!enabled) {
                adapter.removeAllFooterView();
                if (adapter.getItemCount() > 4) {
                    adapter.addFooterView(footerView);
                }
            }
        }
    }

    @Override
    public void replaceItems(List items) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (items != null && !items.isEmpty()) {
                adapter.setItems(items);
            } else {
                adapter.setItems(new ArrayList());
                adapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_sort_icon:
                // The popup shows first, then the tapped label is kept so the chosen sort name can
                // be written back to it.
                showSortPopup(v);
                sortLabelView = (TextView)v;
                break;
            case R.id.btn_follow:
                // Follow actions need a signed-in account; otherwise the login deep link opens and
                // nothing else happens.
                if(!((AccountService)mContext.getService("account")).isLogin()){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    return;
                }
                FollowItemEntity followBtnEntity = (FollowItemEntity)v.getTag();
                if (followBtnEntity != null) {
                    if (!followBtnEntity.followed) {
                        requestFollow("0", followBtnEntity, (Button)v);
                        // The button stays disabled until the request's success or failure
                        // callback enables it again, which blocks repeated taps while a request is
                        // pending.
                        v.setEnabled(false);
                    } else {
                        requestFollow("1", followBtnEntity, (Button)v);
                        v.setEnabled(false);
                    }
                }
                break;
            case R.id.auther_icon:
                // Opens the followed item's page: users by id, tags by URL-encoded title, shops by
                // id through goActionPage; entities with an empty title do nothing.
                FollowItemEntity circleEntity = (FollowItemEntity)v.getTag(R.id.drag_item_id);
                if (circleEntity != null && !TextUtils.isEmpty(circleEntity.title)) {
                    if(TextUtils.equals("user", circleEntity.type)) {
                        String authUrl = String.format("telnetor://authorInfo?authorId=%s", circleEntity.followId);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
                    } else if (TextUtils.equals("tag", circleEntity.type)) {
                        String tagUrl = String.format("telnetor://tagInfo?tagName=%s", Uri.encode(circleEntity.title));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tagUrl)));
                    } else if (TextUtils.equals("shop", circleEntity.type)) {
                        String shopUrl = String.format("telnetor://shopinfo?shopid=%s", circleEntity.followId);
                        goActionPage(shopUrl);
                    }

                }
                break;
            case R.id.author_icon_layout:
                // The tag holds the author id set in bindDiscoverItem, or null when the row had no
                // author icon.
                String infoID = (String)v.getTag();
                if (!TextUtils.isEmpty(infoID)) {
                    Intent user = new Intent();
                    user.putExtra("authorId", infoID);
                    goActionPage("telnetor://authorInfo?authorId=%s", user);
                }
                break;
            case R.id.search_result_container:
                DiscoverResultEntity discoverResultEntity = (DiscoverResultEntity)v.getTag();
                // Reads the position stored under drag_item_id by bindDiscoverItem; the unboxing
                // assumes that tag is always set.
                int pos = (Integer) v.getTag(R.id.drag_item_id);
                if (discoverResultEntity != null) {
                    goActionPage(discoverResultEntity.url);
                    trackSearchClick(pos, discoverResultEntity.unionType, discoverResultEntity.unionId,"travel",discoverResultEntity.title);
                }
                break;
            case R.id.main_good_view:
                SuggestItemsEntity suggestItemsEntity = (SuggestItemsEntity)v.getTag(R.id.drag_item_position);
                int pos1 = (Integer) v.getTag(R.id.drag_item_id);
                if (suggestItemsEntity != null) {
                    goActionPage(suggestItemsEntity.url);
                    trackSearchClick(pos1, suggestItemsEntity.unionType, suggestItemsEntity.unionId,"product",suggestItemsEntity.title);
                }
                break;
            case R.id.search_input:
                Intent intent = new Intent();
                // In isBack mode the current keyword is returned to the calling activity, which
                // then finishes; either branch plays the back animation.
                if(isBack){
                    intent.putExtra("keyword",keyword);
                    mContext.setResult(Activity.RESULT_OK,intent);
                    mContext.finish();
                }else{
                    startActivity(intent);
                }
                mContext.overridePendingTransition(R.anim.default_back_enter, R.anim.default_back_exit);
                break;
            case R.id.btn_cancel:
                mContext.onBackPressed();
                break;
            case R.id.search_icon:
                // Returns a result intent carrying the search_input deep link and closes this
                // screen with a slide-down animation.
                Intent searchActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://search_input"));
                mContext.setResult(Activity.RESULT_OK,searchActivity);
                mContext.finish();
                mContext.overridePendingTransition(R.anim.hold_up, R.anim.push_down_out);
                break;
            case R.id.popup_menu_item:
                // The sort option's tags: its SearchSortBean and its defaultPos.
                SearchSortBean sortBean = (SearchSortBean)v.getTag();
                int pos3 = (Integer) v.getTag(R.id.drag_item_id);
                ((SearchSortBean)sortItems.get(0)).isSelect = false;
                sortBean.isSelect = true;
                sortIndex = pos3;
                sortKey = sortBean.sort;
                // Sorting restores a fixed order under SearchSortBean's own comparison, then the
                // chosen bean moves to the front. Example: choosing "离我最近" sets sortIndex 1,
                // sortKey "distance", and puts that option first.
                Collections.sort(sortItems);
                sortItems.remove(sortBean);
                sortItems.add(0, sortBean);
                if (sortLabelView != null) {
                    sortLabelView.setText(sortBean.sortString);
                }
                // A new sort counts as a new search, so it gets a fresh searchId before reloading
                // from the first page.
                searchId = IdUtils.generateId();
                sortLayout.setVisibility(View.VISIBLE);
                loadData(true);
                popupWindow.dismiss();
                break;
            case R.id.tag_button:
                String label = (String)v.getTag();
                if (!TextUtils.isEmpty(label)) {
                    // Hot-word tags start a new search with their text, shown in the search box,
                    // from the first page.
                    keyword = label;
                    searchId = IdUtils.generateId();
                    searchInput.setText(keyword);
                    loadData(true);
                }

                break;
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        if (interceptLoad(isRefresh)) {
            return;
        }
        if (isfirstload) {
            if (adapter != null) {
                adapter.setEmptyView(loadingView);
            }
        }
        requestData(isRefresh);
    }

    @Override
    public void requestData(boolean isRefresh) {
        HttpUtil.request(this,
               homeService.discoverSearch(paramMap),
                new HttpResponse<DiscoverBean>() {

                    // Turns one response into grid rows. On refresh it rebuilds the header: the
                    // follow card, hot words with a "search season" title row, then suggested
                    // items. Travel results follow, with a count title only when no follow item or
                    // hot words exist.
                    public void handleSearchResult(DiscoverBean discoverBean) {

                        // Hidden on every response, undoing the visibility set when a sort option
                        // is chosen.
                        SearchResultFragment.this.sortLayout.setVisibility(View.GONE);

                      if (discoverBean != null) {
                            List results = new ArrayList();
                          // The cursor is stored before building rows so the next load-more sends
                          // it.
                          SearchResultFragment.this.scrollId = discoverBean.scrollId;
                            boolean hasHeader = false;
                            boolean hasMore = false;
                            // The header and resultCount are handled only on refresh; load-more
                            // pages add travel rows alone.
                            if (isRefresh) {
                                SearchResultFragment.this.resultCount = 0;
                                if (discoverBean.followItem != null || (discoverBean.hotwords != null && !discoverBean.hotwords.isEmpty())) {
                                    hasHeader = true;
                                } else {
                                    SearchResultFragment.this.followContainer.setVisibility(View.GONE);
                                    SearchResultFragment.this.hotwordsView.setVisibility(View.GONE);
                                }
                                if (discoverBean.followItem != null) {
                                    SearchResultFragment.this.followContainer.setVisibility(View.VISIBLE);
                                    SearchResultFragment.this.bindFollowHeader(discoverBean.followItem);
                                } else {
                                    SearchResultFragment.this.followContainer.setVisibility(View.GONE);
                                }

                                if (discoverBean.hotwords != null && !discoverBean.hotwords.isEmpty()) {
                                    SearchResultFragment.this.hotwordsView.setVisibility(View.VISIBLE);
                                    SearchResultFragment.this.bindHotwords(discoverBean.hotwords);
                                    SearchResultTitleBean searchResultTitleBean = new SearchResultTitleBean();
                                    searchResultTitleBean.title = getString(R.string.search_season);
                                    results.add(searchResultTitleBean);
                                } else {
                                    SearchResultFragment.this.hotwordsView.setVisibility(View.GONE);
                                }

                                if (discoverBean.suggestItems != null && !discoverBean.suggestItems.isEmpty()) {
                                    SearchResultFragment.this.isSuggestShown = true;
                                    SearchResultFragment.this.countText.setVisibility(View.VISIBLE);
                                    // Shows the number of suggested items, e.g. 3 items give
                                    // "热门活动正在预约(3)", and adds them to resultCount.
                                    countText.setText("热门活动正在预约(" + discoverBean.suggestItems.size()+ ")");
                                    resultCount += discoverBean.suggestItems.size();
                                    hasHeader = true;
                                    results.addAll(discoverBean.suggestItems);
                                } else {
                                    SearchResultFragment.this.countText.setVisibility(View.GONE);
                                }
                                // Header views are cleared first so a refresh never adds
                                // headerView twice.
                                adapter.removeAllHeaderView();
                                if (hasHeader) {
                                    adapter.addHeaderView(headerView);
                                    LinearLayout.LayoutParams layoutParams =
                                            (LinearLayout.LayoutParams) headerView.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.setMargins(ViewUtils.dp2px(mContext, -5.0F), 0,
                                                ViewUtils.dp2px(mContext, -5.0F), 0);
                                    }
                                }
                            }

                            // Travel results also set isSuggestShown, and hasNext from this block
                            // alone decides whether load-more stays on.
                            if (discoverBean.travels != null && discoverBean.travels.result != null
                                    &&!discoverBean.travels.result.isEmpty()) {
                                SearchResultFragment.this.isSuggestShown = true;
                                if (isRefresh) {
                                    if (discoverBean.followItem == null && (discoverBean.hotwords ==null || discoverBean.hotwords.isEmpty())) {
                                        SearchResultTitleBean resultTitle = new SearchResultTitleBean();
                                        // Example: no follow item or hot words and a total of 25
                                        // give the title "相关玩法(25)" and add 25 to resultCount,
                                        // along with any suggested item count.
                                        resultTitle.title = "相关玩法(" + discoverBean.travels.total + ")";
                                        resultCount += discoverBean.travels.total;
                                        results.add(resultTitle);
                                    }
                                }
                                results.addAll(discoverBean.travels.result);
                                hasMore = discoverBean.travels.hasNext;
                            }
                            showResults(results, isRefresh, hasMore);
                        }
                        // The search event is tracked after every successful response, including
                        // load-more pages and null bodies.
                        String key = SearchResultFragment.this.keyword;
                        boolean isSugest = SearchResultFragment.this.isSuggestShown;
                        trackSearchEvent(key, isSugest, isFromHistory, isRecommend);
                    }

                    @Override
                    public void onSuccess(DiscoverBean data) {
                        handleSearchResult(data);
                    }

                    @Override
                    public void onFailure(HttpCode httpcode) {
                        SearchResultFragment.this.sortLayout.setVisibility(View.GONE);
                        SearchResultFragment.this.finishLoading(isRefresh);
                        if (SearchResultFragment.this.isAdded()) {
                            showErrorState();
                        }
                    }
                });
    }


    @Override
    public void initView(View rootView) {
        // pageSize is set before the base setup, so any load it starts already uses pages of 10.
        pageSize = 10;
        super.initView(rootView);
        Bundle args = this.getArguments();
        // Arguments must be present, since every read below dereferences them.
        isBack = getArguments().getBoolean("isBack");
        keyword = args.getString("keyword");
        cityId = args.getString("cityid");
        isFromHistory = args.getBoolean("isHistory");
        isRecommend = args.getBoolean("isRecommend");
        sceneType = args.getString("sceneType");

        topBar = ViewUtils.findView(rootView, R.id.top_bar);
        hiddenIcon = (ImageView)ViewUtils.findView(rootView, R.id.hidden_icon);
        hiddenIcon.setVisibility(View.GONE);
        cancelButton = (TextView)ViewUtils.findView(rootView, R.id.btn_cancel);
        cancelButton.setText("取消");
        cancelButton.setTextColor(ContextCompat.getColor(mContext,R.color.txt_black_1));
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        back = (ImageView)ViewUtils.findView(rootView, R.id.back);
        back.setVisibility(View.VISIBLE);
        sortLayout = (LinearLayout)ViewUtils.findView(rootView, R.id.sort_layout);

        // One SearchSortBean per sort key with defaultPos equal to its index; only the first,
        // "default", starts selected, matching the initial sortKey.
        for (int i = 0; i < sortValues.length; i++) {
            SearchSortBean bean = new SearchSortBean();
            bean.sort = sortValues[i];
            bean.sortString = sortLabels[i];
            bean.defaultPos = i;
            if (i == 0) {
                bean.isSelect = true;
            } else {
                bean.isSelect = false;
            }
            sortItems.add(bean);
        }

        createSortPopup();

        searchInput = (EditText)ViewUtils.findView(rootView, R.id.search_input);
        // The search box is not focusable, so a tap does not start editing and clickView handles
        // it.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(this);
        searchIcon = (ImageView)ViewUtils.findView(rootView, R.id.search_icon);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);

        // header
        headerView = inflater.inflate(R.layout.search_result_header, null);
        footerView = inflater.inflate(R.layout.search_item_foot, null);
        followContainer = ViewUtils.findView(this.headerView, R.id.follow_item);
        hotwordsView = ViewUtils.findView(this.headerView, R.id.hw_layout);
        countText = (TextView)ViewUtils.findView(this.headerView, R.id.suggest_tv);
        followAvatar = (CircleImageView)ViewUtils.findView(this.headerView, R.id.auther_icon);
        followTitle = (TextView)ViewUtils.findView(this.headerView, R.id.tv_rename);
        followInfo = (TextView)ViewUtils.findView(this.headerView, R.id.tv_desc);
        followButton = (Button)ViewUtils.findView(this.headerView, R.id.btn_follow);

        // In isBack mode the search box spans from the back button to the right layout at 30dp
        // high and shows the keyword with the cursor at its end.
        if (isBack) {
            back.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 30));
            lp.setMargins(0, 0, 0, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_layout);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.back);
            searchInput.setLayoutParams(lp);
            if(!TextUtils.isEmpty(keyword)){
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
            }
        }
        registerCityReceiver();
        // Each screen instance starts with its own search id, used by the first request and its
        // analytics.
        searchId = IdUtils.generateId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cityReceiver != null) {
            mContext.unregisterReceiver(cityReceiver);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.base_recyler_view;
    }

    @Override
    public void preInitView() {
        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
    }

    /**
     * Returns the popup's screen position: the popup is measured unconstrained for its natural
     * size, x puts its right edge at the screen's right edge, and y is the anchor's top on screen.
     * Example: screen width 1080 and popup width 300 give x 780.
     */
    public int[] calcPopupOffset(View anchorView, View popupView){
        int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenheight = anchorView.getHeight();
        int screenheight2 = ViewUtils.getScreenHeight(mContext);
        int screenwidth = ViewUtils.getScreenWidth(mContext);
        popupView.measure(0, 0);
        int popupheight = popupView.getMeasuredHeight();
        int popupwidth = popupView.getMeasuredWidth();
        int x = screenwidth - popupwidth - 0;
        int y = location[1];
        return new int[]{x, y};
    }
}
