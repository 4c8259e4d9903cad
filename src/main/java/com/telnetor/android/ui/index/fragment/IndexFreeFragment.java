/*
 * Builds a two-column staggered feed from homeService.lottery: a "doing" block and a paged
 * "history" block, each headed by a section row. interceptLoad fills the offset, limit and city
 * parameters, and loadData shows the loading view on first load. requestData sends the call, and
 * applyLotteryData turns the reply into adapter items. IndexFreeAdapter binds those items by type
 * 1 to 4. Row and like-button clicks come back to clickView, with the url or the item carried in
 * the view tag. toggleLike changes the item and its view at once, then posts the change to
 * userService.socialLike. loadingController, when set, is told each time a refresh ends, with or
 * without success.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.IndexFreeBean;
import com.telnetor.android.ui.index.bean.IndexFreeItemBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.SelectionBaseBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.google.gson.reflect.TypeToken;

public class IndexFreeFragment extends BaseRecyclerFragment<BaseMultiItem> {

    @APIService
    HomeService homeService;
    @APIService
    UserService userService;

    /**
     * Created in initAdapter; loadData checks it for null because a load can start before it
     * exists.
     */
    public TelnetorMultiAdapter adapter;
    /**
     * Column width in pixels, set in initAdapter, and used to derive card image heights in the
     * adapter.
     */
    public int itemWidth;

    public HomeRefreshListener loadingController;

    @Override
    public void preInitView() {
        // Two vertical columns with cards of different heights; section and free rows switch to
        // full span when bound.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getLayout() {
        return R.layout.frag_telnetor_multi_list;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic type ResponseEntity<IndexFreeBean>,
        // which a plain class literal would lose through erasure.
        return new TypeToken<ResponseEntity<IndexFreeBean>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Starts with no data; applyLotteryData fills it with setItems and addItems.
        adapter = new IndexFreeAdapter(null);
        recyclerView.setAdapter(adapter);
        int padding = ViewUtils.dp2px(mContext, 5f);
        recyclerView.setPadding(padding, 0, padding, padding);

        // Example: on a 1080px screen at density 3, dp2px(10) is 30, so itemWidth is (1080 - 90) /
        // 2 = 495.
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 3) / 2;
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // Same offset paging as a start/limit pair, e.g. start 0, then pageSize, then 2 ×
        // pageSize. A new map each call also drops a cityId left over from an earlier request.
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");

        String cid = PrefsUtils.getString(mContext, "cityId", "", null);
        // cityId is sent only when one is stored, so the request then goes out with no city
        // filter.
        if (!TextUtils.isEmpty(cid)) {
            paramMap.put("cityId", cid);
        }
        return false;
    }

    @Override
    public void loadData(boolean isRefresh) {
        if (interceptLoad(isRefresh)) return;
        // The loading view becomes the adapter's empty view, so it shows only while the list has
        // no items.
        if (isfirstload && adapter != null)
            adapter.setEmptyView(loadingView);
        requestData(isRefresh);
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, homeService.lottery(paramMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode errorCode) {
                // A failed refresh still ends loadingController's indicator. A failed load-more
                // steps pageIndex back by one page, so the next load-more asks for the same offset
                // again.
                if (isRefresh) {
                    if (loadingController != null) {
                        loadingController.onLoadFinished();
                    }
                } else {
                    pageIndex -= pageSize;
                }
                finishLoading(isRefresh);
                // showErrorState is a no-op in this class, so a failure leaves the current list on
                // screen.
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void handleBean(IndexFreeBean indexFreeBean) {
                applyLotteryData(indexFreeBean, isRefresh);
            }

            @Override
            public void onSuccess(Object o) {
                handleBean((IndexFreeBean) o);
            }
        });
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        Bundle b = getArguments();
        // With isRefresh set in the arguments, the loading, error and empty views sit at the top
        // with 20dp padding rather than in the middle. The casts require each of them to be a
        // LinearLayout.
        if (b.getBoolean("isRefresh")) {
            setPullEnabled(false, false);
            ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            loadingView.setPadding(0, ViewUtils.dp2px(mContext, 20f), 0, 0);

            ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            errorView.setPadding(0, ViewUtils.dp2px(mContext, 20f), 0, 0);

            ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setPadding(0, ViewUtils.dp2px(mContext, 20f), 0, 0);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableNestedScroll(true);
        }
    }

    @Override
    public void showErrorState() {
        // 不显示错误视图
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Views with id iv_title carry their target url as a String tag; tv_like views carry
            // the IndexRecommendItemBean set in bindImageCard.
            case R.id.iv_title:
                goActionPage((String) v.getTag());
                break;
            case R.id.tv_like:
                IndexRecommendItemBean indexRecommendItemBean = (IndexRecommendItemBean) v.getTag();
                if (indexRecommendItemBean != null) {
                    toggleLike(indexRecommendItemBean, v);
                }
                break;
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing before the view exists; any exception from scrolling is swallowed.
        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
            }
        }
    }

    public final void applyLotteryData(IndexFreeBean indexFreeBean, boolean isRefresh) {
        // A null reply returns at once, so neither loadingController nor finishLoading is reached.
        if (indexFreeBean == null) return;
        if (isRefresh && loadingController != null) {
            loadingController.onLoadFinished();
        }

        // On refresh, doing replaces the whole list with a type 4 section row followed by its
        // lotteries.
        if (isRefresh && indexFreeBean.doing != null) {
            List<BaseMultiItem> items = new ArrayList<>();
            SelectionBaseBean seltectadapter = new SelectionBaseBean(indexFreeBean.doing.title, indexFreeBean.doing.moreText, indexFreeBean.doing.moreUrl);
            seltectadapter.type = 4;
            items.add(seltectadapter);
            items.addAll(indexFreeBean.doing.lotteries);
            adapter.setItems(items);
        }
        if (indexFreeBean.history != null) {
            // On refresh, history gets its own section row with no "more" text or url. It is
            // appended after the doing block when that exists, and otherwise replaces the list.
            // For example, 3 doing items and 10 history items give header, 3 items, header, 10
            // items.
            if (isRefresh) {
                List<BaseMultiItem> items = new ArrayList<>();
                SelectionBaseBean hseltectadapter = new SelectionBaseBean(indexFreeBean.history.title, "", "");
                hseltectadapter.type = 4;
                items.add(hseltectadapter);
                items.addAll(indexFreeBean.history.lotteries.result);
                if (indexFreeBean.doing != null) {
                    adapter.addItems(items);
                } else {
                    adapter.setItems(items);
                }
            } else {
                // Load-more appends only the result rows, with no new header.
                adapter.addItems(indexFreeBean.history.lotteries.result);
            }
            // hasNext decides whether another load-more may start. Without history, the load-more
            // setting is left as it was.
            setLoadMoreEnabled(indexFreeBean.history.lotteries.hasNext);
        }
        finishLoading(isRefresh);
    }

    public final void toggleLike(IndexRecommendItemBean item, View v) {
        // The change is applied before the request. When the count drops, it is floored at 0, so
        // unliking an item with a count of 1 shows the placeholder label instead of a number.
        if (item.isLike) {//取消赞
            item.isLike = false;
            item.likeNum = item.likeNum - 1;
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.isLike = true;
            item.likeNum += 1;
        }

        if (v instanceof TextView) {
            if (item.likeNum == 0) {
                ((TextView) v).setText("赞");
            } else {
                ((TextView) v).setText(item.likeNum + "");
            }
            // Selected state mirrors isLike so the view shows the liked look.
            v.setSelected(item.isLike);
        }

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId)) {
            params.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            params.put("contentType", item.contentType);
        }
        // Sends the new state: "0" after liking, "1" after unliking. onFailure does nothing, so
        // the view and item keep the local change even if the server rejects it.
        params.put("type", item.isLike ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(params), new HttpResponse() {
            public void handleBean(JifenBean jifenBean) {
                // A toast appears only when the reply reports a positive jifenCount.
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
            }

            @Override
            public void onSuccess(Object o) {
                handleBean((JifenBean) o);
            }
        });
    }


    /**
     * An inner class, so it can use the fragment's itemWidth and resources and pass the fragment
     * as the click listener for every row.
     */
    public class IndexFreeAdapter extends TelnetorMultiAdapter {

        public Drawable titleIcon;

        public IndexFreeAdapter(List<MultiItemEntity> data) {
            super(data);
            // Loaded once and shared by every section header. It reads the fragment's resources,
            // so the adapter must be built while the fragment is attached.
            titleIcon = getResources().getDrawable(R.mipmap.free_tit);
            addItemType(1, R.layout.item_free_page_db);
            addItemType(2, R.layout.item_lottery_history);
            addItemType(3, R.layout.item_index_mygc_item);
            addItemType(4, R.layout.item_select_title);
        }

        @Override
        public void convert(BaseViewHolder helper, MultiItemEntity item) {
            bindItem(helper, (BaseMultiItem) item);
        }

        public void bindItem(BaseViewHolder helper, BaseMultiItem item) {
            // Type 1 is a free item, 2 an image card, 3 a recommend card, 4 a section header. Any
            // other type binds nothing.
            switch (item.getItemType()) {
                case 1:
                    bindFreeItem(helper, (IndexFreeItemBean) item);
                    break;
                case 3:
                    bindRecommend(helper, (IndexRecommendItemBean) item);
                    break;
                case 4:
                    bindSection(helper, (SelectionBaseBean) item);
                    break;
                case 2:
                    bindImageCard(helper, (IndexRecommendItemBean) item);
                    break;
            }
        }

        public final void bindRecommend(BaseViewHolder helper, IndexRecommendItemBean item) {
            ImageView itemImage = helper.getView(R.id.item_image);
            ImageLoader.loadImage(mContext, item.imageUrl, itemImage);

            helper.itemView.setOnClickListener(IndexFreeFragment.this);
            helper.itemView.setTag(item.url);

            // With no height, the card uses a fixed ratio of about 1.5 times its width, e.g. 495 ×
            // 1.5072464 ≈ 746. The result is stored on the item, so later binds skip the
            // calculation.
            if (item.height == 0) {
                item.height = (int) (itemWidth * 1.5072464f);
            }
            if (item.height > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemImage.getLayoutParams();
                params.height = item.height;
                itemImage.setLayoutParams(params);
            }
            TextView title = (TextView) helper.getView(R.id.item_title);
            ViewUtils.setText(title, item.title);
            ViewUtils.setText((TextView) helper.getView(R.id.tv_comment), item.comment);

            TextView location = (TextView) helper.getView(R.id.tv_location);
            location.setText("－ " + item.topTips + " －");
        }




        //单图
        public final void bindImageCard(BaseViewHolder helper, IndexRecommendItemBean item) {
            final ImageView itemImage = helper.getView(R.id.item_image);
            ImageLoader.loadImage(mContext, item.imageUrl, itemImage);

            if (item.height == 0 && item.imageWidth > 0) {
                // Height follows the image's aspect ratio, e.g. itemWidth 495 with an 800 by 600
                // image gives 495 × 800 / 600 = 660. With no width, height stays 0 and the layout
                // params are left as they are.
                item.height = (int) (itemWidth * (item.imageHeight / (float) item.imageWidth));
            }
            if (item.height > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemImage.getLayoutParams();
                params.height = item.height;
                itemImage.setLayoutParams(params);
            }
            ImageView playImage = (ImageView) helper.getView(R.id.iv_play);
            if (item.mediaType == 1) {
                playImage.setVisibility(View.VISIBLE);
            } else {
                playImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.title)) {
                helper.setGone(R.id.item_title, true);
                helper.setText(R.id.item_title, item.title);
            } else {
                helper.setGone(R.id.item_title, false);
            }

            TextView location = (TextView) helper.getView(R.id.tv_location);
            if (!TextUtils.isEmpty(item.referName)) {
                location.setVisibility(View.VISIBLE);
                ViewUtils.setText(location, item.referName);
            } else if (!TextUtils.isEmpty(item.location)) {
                location.setVisibility(View.VISIBLE);
                ViewUtils.setText(location, item.location);
            } else {
                location.setVisibility(View.GONE);
            }

            // The tag records which icon this view expects. The async callback draws the bitmap
            // only if the tag still matches, so a view recycled for another item does not get a
            // late icon.
            location.setTag(item.referIcon);
            if (!TextUtils.isEmpty(item.referIcon)) {
                ImageLoader.loadBitmap(mContext, item.referIcon, bitmap -> {
                    if (item.referIcon.equals(location.getTag())) {
                        setReferIcon(location, bitmap);
                    }
                });

            } else if (TextUtils.isEmpty(item.referIcon)) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_gu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                location.setCompoundDrawables(drawable, null, null, null);
                location.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3f));
            } else {
                location.setCompoundDrawables(null, null, null, null);
            }

            // The author row appears only when authorName is set. The like view is tagged with the
            // item itself, so toggleLike changes the same object that later binds read.
            if (!TextUtils.isEmpty(item.authorName)) {
                helper.setGone(R.id.iv_avatar, true);
                helper.setGone(R.id.tv_name, true);
                CircleImageView avatar = (CircleImageView) helper.getView(R.id.iv_avatar);
                ImageLoader.loadAvatar(mContext, item.authorIcon, avatar);

                TextView like = helper.getView(R.id.tv_like);
                helper.setText(R.id.tv_name, item.authorName);
                if (item.likeNum == 0) {
                    like.setText("赞");
                } else {
                    like.setText(item.likeNum + "");
                }
                if (item.isLike) {
                    like.setSelected(true);
                } else {
                    like.setSelected(false);
                }
                like.setOnClickListener(IndexFreeFragment.this);
                like.setTag(item);
                avatar.setVisibility(View.VISIBLE);
                like.setVisibility(View.VISIBLE);
                helper.setGone(R.id.tv_name, true);
            } else {
                helper.setGone(R.id.iv_avatar, false);
                helper.setGone(R.id.tv_name, false);
                helper.setGone(R.id.tv_like, false);
            }

            helper.itemView.setOnClickListener(IndexFreeFragment.this);
            helper.itemView.setTag(item.url);
        }

        public final void bindFreeItem(BaseViewHolder helper, IndexFreeItemBean item) {
            ((StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams()).setFullSpan(true);
            ImageView itemImage = helper.getView(R.id.item_image);
            ImageLoader.loadRoundImage(mContext, item.imageUrl, itemImage, 4);
            ViewUtils.setText((TextView) helper.getView(R.id.item_title), item.title);
            ViewUtils.setText((TextView) helper.getView(R.id.tv_location), item.location);
            ViewUtils.setText((TextView) helper.getView(R.id.tv_comment), item.desc);
            ImageView imgClub = helper.getView(R.id.tag_club);
            if (TextUtils.equals(item.joinerType, "club")) {
                imgClub.setVisibility(View.VISIBLE);
            } else {
                imgClub.setVisibility(View.GONE);
            }
            helper.itemView.setOnClickListener(IndexFreeFragment.this);
            helper.itemView.setTag(item.url);
        }

        public final void bindSection(BaseViewHolder helper, SelectionBaseBean item) {
            ((StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams()).setFullSpan(true);
            TextView more = helper.getView(R.id.tv_more);

            if (!TextUtils.isEmpty(item.more)) {
                more.setVisibility(View.VISIBLE);
                ViewUtils.setText(more, item.more);
            } else {
                more.setVisibility(View.GONE);
            }

            TextView title = (TextView) helper.getView(R.id.tv_title);
            if (!TextUtils.isEmpty(item.title)) {
                title.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 10f));
                title.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, null);
                ViewUtils.setText(title, item.title);
            }

            helper.itemView.setTag(item.url);
            helper.itemView.setOnClickListener(IndexFreeFragment.this);
        }

        private void setReferIcon(TextView tv, Bitmap logo) {
            Drawable iconDrawable = new BitmapDrawable(mContext.getResources(), logo);
            // The bitmap is drawn at a fixed 10 by 11 dp, whatever its own size.
            iconDrawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 10f), ViewUtils.dp2px(mContext, 11f));
            tv.setCompoundDrawables(iconDrawable, null, null, null);
        }
    }

}
