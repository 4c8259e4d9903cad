package com.telnetor.android.biz.sponsor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.bean.ShopComment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Lists one sponsor's comments inside a tab. Header sizing and the scroll callbacks let the list
 * move in step with a header drawn outside this fragment.
 */
public class ShopCommentsListFragment extends PtrListFragment implements AbsListView.OnScrollListener {

    /**
     * Tab index from the "position" argument. It is passed on with every scroll event and picks
     * the empty-list text: 0 and 1 have their own text, and any other index gets an empty string.
     */
    private int fragmentPosition;
    private ListView refreshableListView;
    private View headerView;
    /**
     * Height in pixels of the blank list header. It is also subtracted in updateBottomMargin when
     * centring the state views.
     */
    private int headerHeight;
    ArrayList<String> pagerItems = new ArrayList<>();
    /**
     * Sent as the sponsorId parameter on every page request. It holds "" until initView reads the
     * argument.
     */
    String sponsorId = "";

    /**
     * Puts every value into the arguments Bundle rather than fields, because Android restores
     * arguments when it re-creates a fragment. initView reads "position", "height" and "sponsorId"
     * back from it.
     */
    public static ShopCommentsListFragment createInstance(int position, String author, int height, String sponsorId) {
        ShopCommentsListFragment fragment = new ShopCommentsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("author", author);
        bundle.putInt("height", height);
        bundle.putString("sponsorId", sponsorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sponsor_common_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        for (int i = 0; i < 100; i++) {
            pagerItems.add("pager " + fragmentPosition + " test" + i);
        }
        // getArguments() must be non-null here, so the fragment has to be built through
        // createInstance.
        fragmentPosition = getArguments().getInt("position");
        headerHeight = getArguments().getInt("height");
        sponsorId = getArguments().getString("sponsorId");
        LayoutInflater inflater = LayoutInflater.from(activity);
        // listView is the pull-to-refresh wrapper. Headers, footers and the scroll listener go on
        // the inner ListView it wraps.
        refreshableListView = (ListView) listView.getRefreshableView();
        headerView = inflater.inflate(R.layout.user_center_view_header_layout, null, false);
        // A ListView header needs AbsListView.LayoutParams. This makes the header exactly
        // headerHeight pixels tall, so the first comment starts that far down.
        AbsListView.LayoutParams headerLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(headerLp);
        refreshableListView.setOnScrollListener(this);
        refreshableListView.addHeaderView(headerView);

        // The loading, failed and no-data views share one bottom-aligned LayoutParams with the
        // margin_size_bottom offset. updateBottomMargin replaces it once the header offset is
        // known.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_bottom));
        lp.gravity = Gravity.BOTTOM;
        loadingLayout.setLayoutParams(lp);
        failedLayout.setLayoutParams(lp);
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(lp);
        }
        if (emptyText != null) {
            if (fragmentPosition == 0) {
                emptyText.setText("Ta还没有发布活动");
            } else if (fragmentPosition == 1) {
                emptyText.setText("快来成为第一个秀玩法的吧！");
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Adds fragmentPosition to the standard scroll callback so the listener can tell which tab's
     * list moved.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, fragmentPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Lines the list up with an external header offset. With scrollHeight 0 it selects index
     * headerCount - 1 at top 0; with one header that is position 0, which shows the list fully
     * scrolled up. Otherwise the current first visible item is moved to scrollHeight pixels from
     * the top. Then the state views are re-centred.
     */
    @Override
    public void onHeaderOffset(int scrollHeight) {
        Logger.info("===scrollHeight===" + scrollHeight);
        Logger.info("===mListView.getFirstVisiblePosition()===" + refreshableListView.getFirstVisiblePosition());
        if (scrollHeight == 0) {
            int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
            refreshableListView.setSelectionFromTop(headerCount - 1, 0);
        } else {
            refreshableListView.setSelectionFromTop(refreshableListView.getFirstVisiblePosition(), scrollHeight);
        }
        updateBottomMargin(scrollHeight);
    }

    /**
     * Centres the state views vertically in the space below the header. The margin is half of the
     * screen height, minus two margin_size, minus headerHeight and scrollHeight.
     */
    private void updateBottomMargin(int scrollHeight) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Example: screen 1920, margin_size 20, header 600, scroll 100 gives ((1920 - 40) - 700) /
        // 2 = 590 px. The margin goes negative once header plus scroll exceed the remaining
        // height.
        int bottomHeight = ((ViewUtils.getScreenHeight(activity) - getResources().getDimensionPixelSize(R.dimen.margin_size) * 2)
                - (headerHeight + scrollHeight)) / 2;
        Logger.info("===bottom====" + bottomHeight);
        lp.setMargins(0, 0, 0, bottomHeight);
        lp.gravity = Gravity.BOTTOM;
        loadingLayout.setLayoutParams(lp);
        failedLayout.setLayoutParams(lp);
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(lp);
        }
    }

    @Override
    protected void onResponseString(String json) {
        super.onResponseString(json);
        Logger.info("=====response===" + json);
        // Gson needs a TypeToken subclass to keep the nested generic type
        // ResponseEntity<UserCollections<ShopComment>>, which is erased at runtime.
        Type type = new TypeToken<ResponseEntity<UserCollections<ShopComment>>>() {
        }.getType();
        ResponseEntity<UserCollections<ShopComment>> entity = gson.fromJson(json, type);
        // The content view is shown and the refresh spinner stopped before the code checks the
        // result. A null entity, a code other than 200 or null data therefore still ends the
        // refresh, and the list stays as it was.
        showStateView(contentView);
        listView.onRefreshComplete();
        if (entity != null) {
            if (entity.code == 200) {
                UserCollections<ShopComment> data = entity.data;
                if (data != null) {
                    // Only a non-empty result page changes the adapter. A pull-down refresh
                    // (pullUp false) replaces all items, and a pull-up appends the page.
                    if (data.result != null && !data.result.isEmpty()) {
                        if (!pullUp) { // 下拉刷新
                            if (data.result.isEmpty()) { // 当收藏数据为空时
                                adapter.clear();
                            } else {
                                if (data.result.size() == 0) { // 当加载页面返回的数据为0时
                                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                adapter.setItems(data.result);
                            }
                        } else { // 上拉加载更多
                            adapter.addAll(data.result);
                            if (data.result.size() == 0) { // 当加载更多返回的结果为0时
                                noMoreHandler.sendEmptyMessageDelayed(1, 0);
                            }
                        }
                    }

                    // hasNext is kept in enableRefresh, which hasNoMoreData reads on the next
                    // pull-up. It is updated only when data is non-null.
                    enableRefresh = data.hasNext;
                    // With a next page, pulling from the end stays allowed and the footer is
                    // hidden. Without one, pulling is disabled and the footer is shown, added as
                    // non-selectable.
                    if (enableRefresh) { // 如果有下一页
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                    } else { // 如果没有下一页则显示无更多玩法文本
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                        ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
                    }
                }
            }
        }
    }

    /**
     * Each clickable view gets its ShopComment as the tag in setItemView, so the handlers read the
     * comment back from v.getTag().
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.shop_comment_item_head_image:
                ShopComment comment1 = (ShopComment) v.getTag();
                if (comment1 != null) {
                    // Opens the author page, passing authorName as the only extra.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://authorInfo"));
                    intent.putExtra("authorName", comment1.authorName);
                    startActivity(intent);
                }
                break;
            // The travel row and the video play button open the same travel-detail link.
            case R.id.shop_comment_item_travel_layout:
            case R.id.video_play:
                ShopComment comment2 = (ShopComment) v.getTag();
                if (comment2 != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
                    // travelId is sent as a string. If travelId is null, nothing is started.
                    if (comment2.travelId != null) {
                        intent.putExtra("travelId", "" + comment2.travelId);
                        startActivity(intent);
                    }

                }
                break;

        }
    }

    /**
     * Returns true only for a pull-up when the last response had no next page; the "no more" toast
     * is then posted after 1500 ms. In every other case it sets the url and paramMap for the
     * request and returns false.
     */
    @Override
    public boolean hasNoMoreData() {
        url = ApiEndpoints.sponsorCommentListPath;
        if (pullUp) {
            if (!enableRefresh) {
                noMoreHandler.sendEmptyMessageDelayed(1, 1500);
                return true;
            } else {
                // Pull-up moves to the next page. With a pageSize of 10 the start values run 0,
                // 10, 20, and so on.
                offset += pageSize;
            }
        } else {
            // A pull-down refresh starts again from offset 0 and turns pulling from the end back
            // on.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            offset = 0;

        }
        // A new map is built on each call so the start value always matches the current offset.
        paramMap = new HashMap<String, String>();
        paramMap.put("start", "" + offset);
        paramMap.put("limit", "" + pageSize);
        paramMap.put("sponsorId", "" + sponsorId);

        return false;
    }

    /**
     * Handles any message the same way: it shows the toast, ends the refresh and switches to
     * PULL_FROM_START. After the last page, refreshing from the top still works. A Handler created
     * without a Looper posts to the thread that builds the fragment.
     */
    Handler noMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewUtils.showToast(activity, "没有更多玩法");
            listView.onRefreshComplete();// 刷新完成
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 允许下拉刷新
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Creates the row adapter kept in the inherited adapter field, which onResponseString fills
     * with setItems and addAll.
     */
    @Override
    public void initData() {
        adapter = new ShopCommentsAdapter(activity);
    }

    /**
     * Grid adapter over photo URLs. A null list becomes an empty list, so getCount is 0 instead of
     * throwing.
     */
    class NetworkImageAdapter extends BaseAdapter {

        private List<String> urls;
        private Context context;

        public NetworkImageAdapter(List<String> urls, Context context) {
            if (urls == null)
                this.urls = Collections.emptyList();
            else
                this.urls = urls;
            this.context = context;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the URL for the C150 size built by BitmapUtils, not the raw URL stored in
            // urls.
            return BitmapUtils.getImageUrl(this.urls.get(position), BitmapUtils.ImageSize.C150);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = null;
            // Only a newly inflated cell builds an ImageViewHolder. A recycled cell reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_image_layout, parent, false);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            setItemView(getItem(position), holder);
            return convertView;
        }

        /**
         * Requests the bitmap through the shared Volley ImageLoader and sets it only when one
         * arrives. Load errors are ignored.
         */
        private void setItemView(String item, final ImageViewHolder holder) {
            final String url = item;
            ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        holder.imageView.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }

        class ImageViewHolder {
            ImageView imageView;
            LinearLayout container;

            public ImageViewHolder(View view) {
                // Fits four square cells per row: the screen width minus the left margin, the left
                // inset and three gaps, divided by 4. Example: (1080 - 30 - 150 - 3 × 10) / 4 =
                // 217 px. The context must be an Activity for this cast.
                int imageHeight = (ViewUtils.getScreenWidth((Activity) context) - (int) context.getResources().getDimension(R.dimen.margin_new_size)
                        - (int) getResources().getDimension(R.dimen.shop_comment_image_left_size) - ((int) context.getResources().getDimension(R.dimen.travel_image_spacing) * 3)) / 4;
                imageView = (ImageView) ViewUtils.findViewInView(view, R.id.grid_image);
                container = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_image_layout);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageHeight, imageHeight);
                container.setLayoutParams(lp);
            }
        }
    }

    /**
     * Binds ShopComment rows. Each row's views come from a CommentViewHolder cached in the row's
     * tag.
     */
    class ShopCommentsAdapter extends ListAdapter<ShopComment> {

        public ShopCommentsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_comment_item_layout, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            ShopComment item = getItem(position);

            setItemView(item, holder);
            return convertView;
        }

        /**
         * Rows are recycled, so every field is set on each bind, including the reset to the
         * default avatar. Otherwise the previous row's avatar would show while loading or when
         * authorImage is empty. A picture that comes later is set only while the row still shows its
         * comment (the avatar's tag); a cached one comes at once, before the tag is set.
         */
        private void setItemView(final ShopComment comment, final CommentViewHolder holder) {
            holder.headImage.setImageResource(R.drawable.head_default_icon);
            if(!TextUtils.isEmpty(comment.authorImage)){
                final String url = BitmapUtils.getImageUrl(comment.authorImage, BitmapUtils.ImageSize.C150);
                ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null && (isImmediate || holder.headImage.getTag() == comment)) {
                            holder.headImage.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
            holder.headImage.setTag(comment);
            holder.headImage.setOnClickListener(ShopCommentsListFragment.this);
            holder.headImage.setPressedFlag(true);
            if (!TextUtils.isEmpty(comment.authorName)) {
                holder.nameText.setText(comment.authorName);
                holder.nameText.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comment.lastUpdate)) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(comment.lastUpdate);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }

            // Old badge views are removed first so a recycled row does not keep the previous
            // comment's badges. At most four are shown, so six badges display four.
            if (comment.badgeEntities != null && comment.badgeEntities.size() > 0) {
                holder.badgesLayout.removeAllViews();
                holder.badgesLayout.setVisibility(View.VISIBLE);
                int m = comment.badgeEntities.size();
                m = m > 4 ? 4 : m;
                for (int i = 0; i < m; i++) {
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.badge_view, null);
                    holder.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                    holder.badgesLayout.addView(contentView);
                    ImageView badgeNameImage = (ImageView) ViewUtils.findViewInView(contentView, R.id.badge_name_image);
                    // A null badge, or one without a badgeUrl, still gets an inflated badge view
                    // but no image loaded into it.
                    if (comment.badgeEntities.get(i) != null && !TextUtils.isEmpty((comment.badgeEntities.get(i).badgeUrl))) {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(comment.badgeEntities.get(i).badgeUrl, badgeNameImage);
                    }
                }
            } else {
                holder.badgesLayout.setVisibility(View.GONE);
            }

            // Ratings appear only for a positive star, scaled down by 10, so a star of 40 gives 4.
            if (comment.star > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(comment.star / 10);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(comment.averagePrice)) {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("" + comment.averagePrice);
            } else {
                holder.priceText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(comment.comment)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(comment.comment);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            // mediaType 1 is a video comment. It hides the rating, time and price even if they
            // were shown above, and shows the cover with a play button instead of the photo grid.
            if (comment.mediaType == 1) {
                holder.ratingBar.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.priceText.setVisibility(View.GONE);
                holder.videoImageLayout.setVisibility(View.VISIBLE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.videoPlay.setOnClickListener(ShopCommentsListFragment.this);
                // The play button's tag is what the cover callback compares against, so a late
                // cover is set only while this row still shows the same comment.
                holder.videoPlay.setTag(comment);
                if (!TextUtils.isEmpty(comment.image)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(comment.image, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null && (isImmediate || holder.videoPlay.getTag() == comment))
                                holder.videoImage.setImageBitmap(response.getBitmap());
                        }
                    });
                } else {
                    // Without a cover URL the placeholder is set, replacing any cover left from a
                    // recycled row.
                    holder.videoImage.setImageResource(R.drawable.net_image_bg);
                }
            } else {
                holder.videoImageLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                // Each bind gives the grid a new adapter over authorImageList. Tapping a photo
                // opens the pager link with all URLs and the tapped index as "selected".
                holder.imageGrid.setAdapter(new NetworkImageAdapter(comment.authorImageList, getContext()));
                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Integer tag = (Integer) parent.getTag();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
                        intent.putStringArrayListExtra("urls", comment.authorImageList);
                        intent.putExtra("selected", position);
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.unzoom_in, 0);
                    }
                });
            }
            // The travel row shows only when the comment has a title. Its tag and listener send
            // taps to clickView.
            if (!TextUtils.isEmpty(comment.title)) {
                holder.travelLayout.setVisibility(View.VISIBLE);
                holder.placeText.setText(comment.title);
                holder.travelLayout.setOnClickListener(ShopCommentsListFragment.this);
                holder.travelLayout.setTag(comment);
            } else {
                holder.travelLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up every row view once when the row is inflated and sizes the video cover area.
         */
        class CommentViewHolder {
            CircleImageView headImage;
            TextView nameText;
            TextView priceText;
            TextView timeText;
            TextView contentText;
            TextView placeText;
            CBKGridView imageGrid;
            RatingBar ratingBar;
            LinearLayout travelLayout;
            RelativeLayout videoImageLayout;
            LinearLayout imageLayout;
            ImageView videoImage;
            ImageView videoPlay;
            LinearLayout badgesLayout;

            public CommentViewHolder(View view) {
                headImage = (CircleImageView) ViewUtils.findViewInView(view, R.id.shop_comment_item_head_image);
                nameText = (TextView) ViewUtils.findViewInView(view, R.id.shop_comment_item_name);
                priceText = (TextView) ViewUtils.findViewInView(view, R.id.shop_comment_item_price);
                timeText = (TextView) ViewUtils.findViewInView(view, R.id.shop_comment_item_time);
                contentText = (TextView) ViewUtils.findViewInView(view, R.id.shop_comment_item_content);
                placeText = (TextView) ViewUtils.findViewInView(view, R.id.shop_comment_item_place_poi);
                imageGrid = (CBKGridView) ViewUtils.findViewInView(view, R.id.shop_comment_item_grid_image);
                ratingBar = (RatingBar) ViewUtils.findViewInView(view, R.id.shop_comment_item_ratingBar);
                travelLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.shop_comment_item_travel_layout);
                videoImageLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.video_image_layout);
                imageLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.shop_comment_item_image_layout);
                videoImage = (ImageView) ViewUtils.findViewInView(view, R.id.video_image);
                videoPlay = (ImageView) ViewUtils.findViewInView(view, R.id.video_play);
                badgesLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.badges_layout);

                // 视频封面高度按可用宽度的固定比例计算
                int videoImageHeight = (int) ((float) (ScreenUtil.getInstance().getScreenWidth() - (getResources().getDimensionPixelOffset(R.dimen.margin_size) + (int) getResources().getDimension(R.dimen.shop_comment_image_left_size))) * 0.59305555F);
                // Example: a 1080 px screen with 170 px of insets gives (1080 - 170) × 0.59305555
                // = 539.68, cut to 539 px by the int cast.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoImageHeight);
                videoImageLayout.setLayoutParams(lp);

            }
        }
    }
}
