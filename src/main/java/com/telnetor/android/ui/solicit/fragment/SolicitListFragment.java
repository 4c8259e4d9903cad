/*
 * Shows a two-column staggered feed with a lazily added header, built from two requests that run
 * one after the other. A forced load first fetches header content plus a short list of solicit
 * items, which replace the adapter's rows between two section headings. Only after that request
 * succeeds does loadData(false) defer to the base class's paged loading, for which this class's
 * overrides supply the query key and the start and limit parameters. SolicitListAdapter draws
 * three item types, sizing grid images from dimensions computed once in initAdapter. Like taps
 * update the bean and its view at once, send the request, and roll both back if the request fails.
 */
package com.telnetor.android.ui.solicit.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.TopicsActivity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.SelectionBaseBean;
import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.ui.keep.bean.TopContentBean;
import com.telnetor.android.ui.solicit.bean.SolicitBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.telnetor.android.account.AccountService;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtil2;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

/**
 * Extends BaseRecyclerFragment with BaseMultiItem rows; pageIndex, pageSize, paramMap, queryKey,
 * recyclerView, layoutManager, loadingView and recyclerAdapter are not declared here and are set
 * or read as inherited fields.
 */
public class SolicitListFragment extends BaseRecyclerFragment<BaseMultiItem> {

    /**
     * Inflated on the first bindHeader call and reused afterwards; bindTopContent and
     * bindUserContent look up their views in it and assume it is non-null.
     */
    public View headerView;
    /**
     * Width in pixels of one grid column. The image heights below are all scaled from it and stay
     * 0 until initAdapter runs.
     */
    public int cardWidth;
    /**
     * Bounds for the location drawable in bindImageItem; the width is derived from the height at a
     * 20 to 24 ratio.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Negative offset applied to nav_layout's top margin on suggest_item and travel rows; other
     * rows set that margin back to 0.
     */
    public int topMargin = 0;
    /**
     * The min and max values clamp computed image heights, and the suggest value is the fixed
     * height for suggest_item rows; all three are scaled from cardWidth in initAdapter.
     */
    public int minImageHeight = 0;
    public int maxImageHeight = 0;
    public int suggestImageHeight = 0;
    @APIService
    HomeService homeService;
    /**
     * Created in initAdapter; rows and the header view are added through it.
     */
    public TelnetorMultiAdapter adapter;
    /**
     * Font loaded in initAdapter and applied only to nonzero like counts; a zero count switches
     * back to the default typeface with the placeholder text.
     */
    public Typeface typeface;

    /**
     * Describes the generic response shape for the base class's parsing; the anonymous TypeToken
     * subclass keeps the nested generic arguments available at runtime, which a plain class
     * literal would lose.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<IndexRecommendItemBean>>>() {
        }.getType();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_solicit_list;
    }

    @Override
    public void loadData(boolean force) {
        // A forced refresh reloads the header list, which in turn starts the feed from its first
        // page. Any other refresh uses the base behaviour.
        if (force) {
            // loadSolicitList never touches pageIndex itself, so this reset is what makes the
            // paged load it triggers begin at offset 0.
            pageIndex = 0;
            loadSolicitList();
        } else {
            // Non-forced loads, including the one loadSolicitList issues from its callback, skip
            // the header request; calling loadData(true) from that callback would start the header
            // request again in a loop.
            super.loadData(force);
        }
    }

    @Override
    public void preInitView() {
        // Two columns laid out vertically; only created here and attached in initAdapter.
        // bindSelectionItem casts row layout params to this manager's LayoutParams type.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initAdapter() {
        // Negative margin used to pull nav_layout upward on suggest_item and travel rows.
        topMargin = ViewUtils.dp2px(mContext, -10.0f);
        iconHeight = ViewUtils.dp2px(mContext, 8.0f);
        // The multiplication by 20 happens in int before the float division; if dp2px gives 24 for
        // the height, the width is 24 * 20 / 24.0 = 20 px.
        iconWidth = (int) (iconHeight * 20 / 24.0f);
        // Screen width minus two 8dp outer margins and four 3dp gaps, split between the two
        // columns. On a 1080 px screen where 8dp is 24 px and 3dp is 9 px: (1080 - 48 - 36) / 2 =
        // 498 px.
        cardWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8.0f) * 2 - ViewUtils.dp2px(mContext, 3.0f) * 4) / 2;
        // With cardWidth 498 these give, after truncation to int, a suggest height of 540, a
        // minimum of 369 and a maximum of 882.
        suggestImageHeight = (int) (cardWidth * 1.0857143f);
        minImageHeight = (int) (cardWidth * 0.74285716f);
        maxImageHeight = (int) (cardWidth * 1.7714286f);
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        // Created with null data; loadingView is registered as its empty view before any rows
        // arrive.
        adapter = new SolicitListAdapter(null);
        adapter.setEmptyView(loadingView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Builds a fresh paramMap on every call. For a non-load-more call it sets the query key and
     * asks for pageSize rows starting at pageIndex, then advances pageIndex for the next call;
     * with pageIndex 0 and pageSize 10 it sends start=0 and limit=10 and leaves pageIndex at 10.
     * When loadMore is true it only resets pageIndex and leaves paramMap empty. Both branches
     * return false.
     */
    @Override
    public boolean interceptLoad(boolean loadMore) {
        paramMap = new HashMap<>();
        if (loadMore) {
            pageIndex = 0;
            return false;
        } else {
            onBeforeRequest();
            paramMap.put("start", pageIndex + "");
            paramMap.put("limit", pageSize + "");
            pageIndex += pageSize;
        }
        return false;
    }

    @Override
    public void onBeforeRequest() {
        // Sets the inherited queryKey to the latest-items path; interceptLoad calls this before
        // filling the paging parameters.
        queryKey = "solicit/latestSolicitItems.html";
    }

    @Override
    public void appendItems(List items) {
        adapter.addItems(items);
    }

    /**
     * Replaces all adapter rows; loadSolicitList uses this to install the headings and first
     * items, while appendItems adds to the existing rows.
     */
    @Override
    public void replaceItems(List items) {
        adapter.setItems(items);
    }

    /**
     * Dispatches on view id after the base handling. Each branch reads its target from a tag set
     * by the bind methods: the item bean for like_count and a URL string for the other ids.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.like_count:
                // Liking requires a logged-in account; otherwise the login page opens and no like
                // state changes.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // bindImageItem tags like_count with its IndexRecommendItemBean, which is what
                // this cast expects.
                IndexRecommendItemBean itemBean = (IndexRecommendItemBean) v.getTag();
                if (itemBean != null) {
                    toggleLike(itemBean, v);
                }
                break;
            case R.id.solicit_item:
                goActionPage((String) v.getTag());
                break;
            case R.id.image_layout:
            case R.id.home_image:
                goActionPage((String) v.getTag());
                break;
            case R.id.top_image:
                // bindTopContent stores this URL under the R.id.glide_tag key rather than as the
                // plain tag, so it must be read with the same key.
                goActionPage((String) v.getTag(R.id.glide_tag));
                break;
        }

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Tracks scrolling so that a TopicsActivity host can react to the feed's position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int offsetInt = 0;
            public float offsetFraction = 0.0f;
            public int totalDy;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is relative to the previous callback, so the running sum is the offset since
                // the listener was added; nothing here resets it, including a refresh.
                totalDy += dy;
                // Only a TopicsActivity host receives the offset; any other host gets no scroll
                // updates from here.
                if (mContext instanceof TopicsActivity) {
                    ((TopicsActivity) mContext).onScrollChanged(totalDy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Scrolls the list by its View scrollY plus one pixel; when the list can move, the scroll
     * fires onScrolled, which passes the updated totalDy to a TopicsActivity host. Does nothing
     * before the recycler view exists.
     */
    public void nudgeScroll() {
        if (recyclerView != null) {
            recyclerView.scrollBy(0, recyclerView.getScrollY() + 1);
        }
    }

    /**
     * Requests the header content and the first ten solicit items in one call, with fixed start 0,
     * limit 10 and type 1, independent of pageIndex. A successful response is shown first and then
     * the paged load starts; a failed one ends the refresh and starts no further load.
     */
    public void loadSolicitList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("start", "0");
        map.put("limit", "10");
        map.put("type", "1");
        HttpUtil.request(SolicitListFragment.this, homeService.solicitSolicitAllSolicits(map), new HttpResponse() {
            public void handleResult(SolicitBean data) {
                if (data != null) {
                    if (data.topContent != null) {
                        // Only reached with a non-null bean, so from this path the header is added
                        // or rebound but never removed.
                        bindHeader(data);
                    }
                    if (data.list != null) {
                        // The new rows are a heading with a link to the full solicit list, the
                        // returned items, then a second heading with no link. For example, three
                        // returned items give five rows.
                        List<BaseMultiItem> items = new ArrayList<>();
                        items.add(new SelectionBaseBean("每日必逛", "查看全部", "telnetor://solicitlist"));
                        items.addAll(data.list.result);
                        items.add(new SelectionBaseBean("最近更新", "", ""));
                        // Replaces every adapter row, so rows from an earlier load are dropped on
                        // each forced load; a null list leaves the previous rows in place.
                        replaceItems(items);
                    }
                }
                finishRefresh();
                // Runs after the rows are set and whether or not data was present, so the paged
                // request follows the header request rather than running alongside it.
                loadData(false);
            }

            @Override
            public void onFailure(HttpCode errorcode) {
                finishRefresh();
                // The response can arrive after the fragment has been detached; the error state is
                // shown only while it is still added.
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((SolicitBean) o);
            }
        });
    }

    /**
     * Applies the like change to the bean and the tapped view before the request, keeping the old
     * state in wasLike and oldLikeNum so a failure can undo it. For example, a liked item with
     * likeNum 1 becomes unliked with likeNum 0, so the view shows the placeholder text in the
     * default typeface and the request sends type 1.
     */
    public final void toggleLike(final IndexRecommendItemBean item, final View v) {
        final boolean wasLike = item.isLike;
        final int oldLikeNum = item.likeNum;
        if (item.isLike) {
            item.isLike = false;
            item.likeNum -= 1;
            // Clamps at zero so that an unlike on a count already at 0 does not go negative.
            if (item.likeNum <= 0)
                item.likeNum = 0;
        } else {
            item.isLike = true;
            item.likeNum += 1;
        }
        if (v instanceof TextView) {
            if (item.likeNum == 0) {
                ((TextView) v).setTypeface(null);
                ((TextView) v).setText("赞");
            } else {
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setText(item.likeNum + "");
            }
            // The selected state follows the new like flag.
            v.setSelected(item.isLike);
        }
        HashMap<String, String> requestMap = new HashMap<>();
        // contentId and contentType are sent only when non-empty, so the request may omit either.
        if (!TextUtils.isEmpty(item.contentId)) {
            requestMap.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            requestMap.put("contentType", item.contentType);
        }
        // type reflects the new state: 0 after liking, 1 after unliking.
        requestMap.put("type", item.isLike ? "0" : "1");
        HttpUtil.request(SolicitListFragment.this, homeService.userSocialLike(requestMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode errorcode) {
                // Restores the bean from the captured values, which undoes both the change and any
                // clamping exactly.
                item.isLike = wasLike;
                item.likeNum = oldLikeNum;
                // The view may have been recycled for another row while the request was pending;
                // it is redrawn only if its tag is still this bean, otherwise only the bean is
                // restored and shows correctly on its next bind.
                if (v instanceof TextView && v.getTag() == item) {
                    if (item.likeNum == 0) {
                        ((TextView) v).setTypeface(null);
                        ((TextView) v).setText("赞");
                    } else {
                        ((TextView) v).setTypeface(typeface);
                        ((TextView) v).setText(item.likeNum + "");
                    }
                    v.setSelected(item.isLike);
                }
            }

            public void handleResult(JifenBean data) {
                // A toast appears only when the response reports a positive jifenCount; a null
                // body or a zero count shows nothing.
                if (data != null && data.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + data.jifenCount);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JifenBean) o);
            }
        });
    }

    /**
     * Adds the header on the first non-null call and rebinds it on later ones, so the layout is
     * inflated once. A null bean removes an existing header through recyclerAdapter.
     */
    public void bindHeader(SolicitBean data) {
        if (data != null) {
            if (headerView == null) {
                // Inflated with a null parent because the adapter, not this call, attaches it to
                // the list.
                headerView = inflater.inflate(R.layout.layout_solicit_header, null);
                adapter.addHeaderView(headerView);
            }
            // The two parts bind independently: bindTopContent leaves its views untouched for null
            // data, while bindUserContent hides its block.
            bindTopContent(data.topContent);
            bindUserContent(data.topUserContent);
        } else {
            if (headerView != null)
                recyclerAdapter.removeHeaderView(headerView);
        }
    }

    /**
     * Fills the top banner in the header and requires headerView to exist. With null data nothing
     * changes, so the previous banner stays.
     */
    public void bindTopContent(TopContentBean data) {
        ImageView topImage = (ImageView) ViewUtils.findView(headerView, R.id.top_image);
        if (data != null) {
            ImageLoader.load(mContext, data.imageUrl, topImage);
            // Stored under R.id.glide_tag, matching the key clickView reads for top_image.
            topImage.setTag(R.id.glide_tag, data.url);
            topImage.setOnClickListener(this);
            TextView topTitle = (TextView) ViewUtils.findView(headerView, R.id.top_title);
            // An empty title leaves the previous text in place rather than clearing it.
            if (!TextUtils.isEmpty(data.title)) {
                topTitle.setText(data.title);
            }
            TextView topLabel = (TextView) ViewUtils.findView(headerView, R.id.top_label);
            if (!TextUtils.isEmpty(data.iconName)) {
                topLabel.setText(data.iconName);
                topLabel.setVisibility(View.VISIBLE);
            } else {
                topLabel.setVisibility(View.GONE);
            }
            TextView itemCount = (TextView) ViewUtils.findView(headerView, R.id.item_count);
            if (!TextUtils.isEmpty(data.contributeText)) {
                ViewUtils.setText(itemCount, data.contributeText);
            } else {
                itemCount.setText("");
            }
            CircleImageView avatar1 = (CircleImageView) ViewUtils.findView(headerView, R.id.img_repu_1);
            CircleImageView avatar2 = (CircleImageView) ViewUtils.findView(headerView, R.id.img_repu_2);
            CircleImageView avatar3 = (CircleImageView) ViewUtils.findView(headerView, R.id.img_repu_3);
            // Shows one avatar per icon for up to three icons; further entries are ignored. For
            // example, two icons show the first two avatars and hide the third, and a null list
            // hides all three.
            if (data.contributorIcons != null) {
                if (data.contributorIcons.size() > 0) {
                    avatar1.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, data.contributorIcons.get(0), avatar1);
                } else
                    avatar1.setVisibility(View.GONE);
                if (data.contributorIcons.size() > 1) {
                    avatar2.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, data.contributorIcons.get(1), avatar2);
                } else
                    avatar2.setVisibility(View.GONE);
                if (data.contributorIcons.size() > 2) {
                    avatar3.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, data.contributorIcons.get(2), avatar3);
                } else
                    avatar3.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }
        }
    }

    public void bindUserContent(IndexRecommendItemBean data) {
        // Fills the user-content block of the header; unlike bindTopContent, null data hides the
        // block.
        View contentView = ViewUtils.findView(headerView, R.id.image_layout);
        if (data != null) {
            contentView.setVisibility(View.VISIBLE);
            // clickView's image_layout case opens this URL.
            contentView.setTag(data.url);
            contentView.setOnClickListener(this);
            TextView itemName = (TextView) ViewUtils.findView(headerView, R.id.home_label);
            if (!TextUtils.isEmpty(data.countTitle)) {
                itemName.setVisibility(View.VISIBLE);
                ViewUtils.setText(itemName, data.countTitle);
            } else {
                itemName.setVisibility(View.GONE);
            }
            TextView authorName = (TextView) ViewUtils.findView(headerView, R.id.author_name);
            // Author name, author icon and comment are only set when non-empty, so empty values
            // keep whatever the views already showed.
            if (!TextUtils.isEmpty(data.authorName)) {
                authorName.setText(data.authorName);
            }
            CircleImageView iconView = (CircleImageView) ViewUtils.findView(headerView, R.id.icon_circle_view);
            if (!TextUtils.isEmpty(data.authorIcon)) {
                ImageLoader.load(mContext, data.authorIcon, iconView);
            }
            ImageView itemImage = (ImageView) ViewUtils.findView(headerView, R.id.item_image);
            if (!TextUtils.isEmpty(data.imageUrl)) {
                itemImage.setVisibility(View.VISIBLE);
                ImageLoader.loadFull(mContext, data.imageUrl, itemImage);
            } else {
                itemImage.setVisibility(View.GONE);
            }
            TextView contentTxt = (TextView) ViewUtils.findView(headerView, R.id.content_txt);
            if (!TextUtils.isEmpty(data.comment)) {
                contentTxt.setText(data.comment);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the feed rows; each registered item type maps to one layout and one bind method.
     */
    public class SolicitListAdapter extends TelnetorMultiAdapter {

        public SolicitListAdapter(List<BaseMultiItem> data) {
            super(data);
            // Types 1, 2 and 3 match the three cases in dispatchConvert; a row of any other type
            // is left unbound.
            addItemType(1, R.layout.item_solicit_list);
            addItemType(2, R.layout.item_feature);
            addItemType(3, R.layout.item_special_select);
        }

        @Override
        public void convert(BaseViewHolder helper, MultiItemEntity entity) {
            dispatchConvert(helper, (BaseMultiItem) entity);
        }

        /**
         * Each case casts to the bean class for its type, so an item's getItemType must agree with
         * its actual class or the cast fails.
         */
        public void dispatchConvert(BaseViewHolder helper, BaseMultiItem item) {
            switch (item.getItemType()) {
                case 1:
                    bindSolicitItem(helper, (SolicitItemBean) item);
                    break;
                case 2:
                    bindImageItem(helper, (IndexRecommendItemBean) item);
                    break;
                case 3:
                    bindSelectionItem(helper, (SelectionBaseBean) item);
                    break;
            }
        }

        /**
         * Binds a picture row: image sized to the column, optional icons, title, location, author
         * and like count, then a suggest_item, travel or default footer. Holders are recycled, so
         * each optional view is explicitly shown or hidden and nav_layout's margin is set in every
         * branch.
         */
        public final void bindImageItem(BaseViewHolder helper, IndexRecommendItemBean itemBean) {
            ImageView imageView = helper.getView(R.id.item_image);
            //计算图片显示高度
            if (itemBean.height == 0) {
                if (itemBean.imageWidth != 0) {
                    try {
                        // Scales the image's aspect ratio to the column width. With cardWidth 498,
                        // an 800x600 image gives 373, kept because it lies between 369 and 882;
                        // 400x1200 gives 1494, clamped to 882; 1000x500 gives 249, raised to 369.
                        itemBean.height = (int) ((float) cardWidth * ((float) itemBean.imageHeight / (float) itemBean.imageWidth));
                    } catch (Exception e) {

                    }
                    if (itemBean.height != 0) {
                        if (itemBean.height >= minImageHeight) {
                            if (itemBean.height > maxImageHeight)
                                itemBean.height = maxImageHeight;
                        } else {
                            itemBean.height = minImageHeight;
                        }
                    } else {
                        // A zero result, for example from a zero imageHeight, falls back to the
                        // minimum.
                        itemBean.height = minImageHeight;
                    }
                }
            }
            // suggest_item rows always use the fixed suggest height, overriding any cached value.
            if (TextUtils.equals("suggest_item", itemBean.viewType)) {
                itemBean.height = suggestImageHeight;
            }
            // When no height is known, that is imageWidth 0 and not suggest_item, the view keeps
            // its layout height and no image is requested.
            if (itemBean.height > 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = itemBean.height;
                imageView.setLayoutParams(layoutParams);
                ImageLoader.loadResized(mContext, itemBean.imageUrl, imageView, cardWidth, itemBean.height, itemBean.baseColor);
            }
            ImageView imageIcon = helper.getView(R.id.image_icon);
            if (!TextUtils.isEmpty(itemBean.referItemIcon)) {
                imageIcon.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, itemBean.referItemIcon, imageIcon);
            } else {
                imageIcon.setVisibility(View.GONE);
            }
            ImageView videoIcon = helper.getView(R.id.image_video_icon);
            if (itemBean.mediaType == 1) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            //标题 标签 作者等赋值
            TextView itemTitle = helper.getView(R.id.item_title);
            if (!TextUtils.isEmpty(itemBean.title)) {
                itemTitle.setVisibility(View.VISIBLE);
                itemTitle.setText(itemBean.title);
            } else if (!TextUtils.isEmpty(itemBean.comment)) {
                itemTitle.setVisibility(View.VISIBLE);
                itemTitle.setText(itemBean.comment);
            } else {
                itemTitle.setVisibility(View.GONE);
            }
            TextView location = helper.getView(R.id.home_brand);
            if (!TextUtils.isEmpty(itemBean.distance)) {
                location.setVisibility(View.VISIBLE);
                ViewUtils.setText(location, itemBean.distance);
            } else if (!TextUtils.isEmpty(itemBean.location)) {
                location.setVisibility(View.VISIBLE);
                ViewUtils.setText(location, itemBean.location);
            } else {
                location.setVisibility(View.GONE);
            }
            Drawable drawable = SolicitListFragment.this.getResources().getDrawable(R.drawable.label_location);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first;
            // the icon is applied even when the location text is hidden.
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            location.setCompoundDrawables(drawable, null, null, null);
            location.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3.0f));
            if (!TextUtils.isEmpty(itemBean.authorName)) {
                CircleImageView avatarIcon = helper.getView(R.id.icon_circle_view);
                if (itemBean.honorLevel == 1) {
                    avatarIcon.setVTag(true, 7);
                } else {
                    avatarIcon.setVTag(false, 7);
                }
                ImageLoader.load(mContext, itemBean.authorIcon, avatarIcon);
                TextView likeCount = helper.getView(R.id.like_count);
                helper.setText(R.id.act_name, itemBean.authorName);
                if (itemBean.likeNum == 0) {
                    likeCount.setTypeface(null);
                    likeCount.setText("赞");
                } else {
                    likeCount.setTypeface(typeface);
                    likeCount.setText(itemBean.likeNum + "");
                }
                if (itemBean.isLike) {
                    likeCount.setSelected(true);
                } else {
                    likeCount.setSelected(false);
                }
                likeCount.setOnClickListener(SolicitListFragment.this);
                // Tagging the view with the bean lets clickView pass it to toggleLike, and lets
                // toggleLike's failure path check that the view still belongs to this row.
                likeCount.setTag(itemBean);
                avatarIcon.setVisibility(View.VISIBLE);
                likeCount.setVisibility(View.VISIBLE);
                helper.setGone(R.id.act_name, true);
            } else {
                helper.setGone(R.id.icon_circle_view, false);
                helper.setGone(R.id.act_name, false);
                helper.setGone(R.id.like_count, false);
            }
            //置顶或广告处理
            RelativeLayout topLayout = helper.getView(R.id.top_layout);
            LinearLayout adLayout = helper.getView(R.id.ad_layout);
            TextView adLocation = helper.getView(R.id.color_number);
            LinearLayout navLayout = helper.getView(R.id.nav_layout);
            TextView travelLocation = helper.getView(R.id.travel_tag);
            // Hidden up front so that only the travel branch shows it on a recycled holder.
            travelLocation.setVisibility(View.GONE);
            // suggest_item rows hide home_brand and top_layout, show the ad block with location,
            // price, discount and market price, each hidden when empty, and pull nav_layout up by
            // topMargin.
            if (TextUtils.equals("suggest_item", itemBean.viewType)) {
                helper.setGone(R.id.home_brand, false);
                RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navLayout.getLayoutParams();
                navParams.topMargin = topMargin;
                adLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemBean.location)) {
                    adLocation.setVisibility(View.VISIBLE);
                    ViewUtils.setText(adLocation, itemBean.location);
                } else {
                    adLocation.setVisibility(View.GONE);
                }
                TextView adPrice = helper.getView(R.id.ad_price);
                if (!TextUtils.isEmpty(itemBean.price)) {
                    adPrice.setVisibility(View.VISIBLE);
                    ViewUtils.setText(adPrice, itemBean.price);
                } else {
                    adPrice.setVisibility(View.GONE);
                }
                TextView adDiscount = helper.getView(R.id.ad_discount);
                if (!TextUtils.isEmpty(itemBean.discount)) {
                    adDiscount.setText(itemBean.discount);
                    adDiscount.setVisibility(View.VISIBLE);
                } else {
                    adDiscount.setVisibility(View.GONE);
                }
                TextView adOldPrice = helper.getView(R.id.ad_old_price);
                if (!TextUtils.isEmpty(itemBean.marketPrice)) {
                    ViewUtils.setText(adOldPrice, itemBean.marketPrice);
                    adOldPrice.setVisibility(View.VISIBLE);
                } else {
                    adOldPrice.setVisibility(View.GONE);
                }
            } else {
                adLayout.setVisibility(View.GONE);
                adLocation.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                // travel rows keep top_layout, move the location into travel_tag and hide
                // home_brand.
                if (TextUtils.equals("travel", itemBean.viewType)) {
                    RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navLayout.getLayoutParams();
                    navParams.topMargin = topMargin;
                    if (!TextUtils.isEmpty(itemBean.location)) {
                        ViewUtils.setText(travelLocation, itemBean.location);
                        travelLocation.setVisibility(View.VISIBLE);
                    } else {
                        travelLocation.setVisibility(View.GONE);
                    }
                    helper.setGone(R.id.home_brand, false);
                } else {
                    RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navLayout.getLayoutParams();
                    // Set back to 0 because the holder may previously have shown a suggest_item or
                    // travel row with the negative margin.
                    navParams.topMargin = 0;
                }
            }
            helper.itemView.setOnClickListener(SolicitListFragment.this);
            // The row's URL, read by clickView when the card itself is tapped.
            helper.itemView.setTag(itemBean.url);
        }

        public final void bindSelectionItem(BaseViewHolder helper, SelectionBaseBean item) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            // Headings span both columns of the staggered grid instead of taking one cell.
            layoutParams.setFullSpan(true);
            if (!TextUtils.isEmpty(item.more)) {
                helper.setText(R.id.solicit_more, item.more);
                helper.setVisible(R.id.solicit_more, true);
            } else {
                helper.setVisible(R.id.solicit_more, false);
            }
            TextView titleView = helper.getView(R.id.selection_title);
            if (!TextUtils.isEmpty(item.title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // For the first heading this is the full-list URL; the second heading carries an empty
            // string.
            helper.itemView.setTag(item.url);
            helper.itemView.setOnClickListener(SolicitListFragment.this);
        }

        /**
         * Wraps the loaded bitmap as a 10dp square drawable left of the text; setCompoundDrawables
         * needs the bounds set before it draws.
         */
        private void applyReferIcon(TextView referName, Bitmap bitmap) {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 10.0f), ViewUtils.dp2px(mContext, 10.0f));
            referName.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * Same as applyReferIcon, sized at 13dp for the reward icon.
         */
        private void applyRewardIcon(TextView solicitName, Bitmap bitmap) {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 13.0f), ViewUtils.dp2px(mContext, 13.0f));
            solicitName.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * Binds a solicit card. Its icons arrive asynchronously, so each target view is tagged
         * with the item and its drawables cleared first; a callback applies its bitmap only if the
         * view still carries the same item, which keeps a late icon off a recycled row.
         */
        public final void bindSolicitItem(BaseViewHolder helper, SolicitItemBean item) {
            helper.itemView.setTag(item.url);
            helper.itemView.setOnClickListener(SolicitListFragment.this);
            // With no height from the data the image is square: height becomes cardWidth and is
            // stored on the item.
            if (item.height == 0) {
                item.height = cardWidth;
            }
            ImageView imageView = helper.getView(R.id.item_image);
            ImageLoader.load(mContext, item.image, imageView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = item.height;
            imageView.setLayoutParams(layoutParams);
            TextView referName = helper.getView(R.id.item_title);
            if (!TextUtils.isEmpty(item.referName)) {
                referName.setVisibility(View.VISIBLE);
                referName.setText(item.referName);
            } else {
                referName.setVisibility(View.GONE);
            }
            referName.setTag(item);
            referName.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(item.referIcon)) {
                ImageLoader.loadBitmap(mContext, item.referIcon, (bitmap) -> {
                    if (referName.getTag() == item) applyReferIcon(referName, bitmap);
                });
            }
            TextView solicitName = helper.getView(R.id.solicit_icon);
            solicitName.setTag(item);
            solicitName.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(item.rewardIcon)) {
                ImageLoader.loadBitmap(mContext, item.rewardIcon, (bitmap) -> {
                    if (solicitName.getTag() == item) applyRewardIcon(solicitName, bitmap);
                });
            }
            if (!TextUtils.isEmpty(item.solicitName)) {
                solicitName.setVisibility(View.VISIBLE);
                solicitName.setText(item.solicitName);
            } else {
                solicitName.setVisibility(View.GONE);
            }
            TextView itemCount = helper.getView(R.id.item_count);
            if (!TextUtils.isEmpty(item.contributorText)) {
                ViewUtils.setText(itemCount, item.contributorText);
            } else {
                // Cleared rather than left alone, so a recycled row does not keep another item's
                // text.
                itemCount.setText("");
            }

            TextView solicitTag = helper.getView(R.id.solicit_tag);
            if(!TextUtils.isEmpty(item.tag)){
                solicitTag.setText(item.tag);
                solicitTag.setVisibility(View.VISIBLE);
            }else{
                solicitTag.setVisibility(View.GONE);
            }


            CircleImageView avatar1 = helper.getView(R.id.img_repu_1);
            CircleImageView avatar2 = helper.getView(R.id.img_repu_2);
            CircleImageView avatar3 = helper.getView(R.id.img_repu_3);
            // Same rule as the header's contributor icons: up to three avatars, each hidden when
            // its icon is missing.
            if (item.contributorIcons != null) {
                if (item.contributorIcons.size() > 0) {
                    avatar1.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.contributorIcons.get(0), avatar1);
                } else
                    avatar1.setVisibility(View.GONE);
                if (item.contributorIcons.size() > 1) {
                    avatar2.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.contributorIcons.get(1), avatar2);
                } else
                    avatar2.setVisibility(View.GONE);
                if (item.contributorIcons.size() > 2) {
                    avatar3.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.contributorIcons.get(2), avatar3);
                } else
                    avatar3.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }
        }
    }
}
