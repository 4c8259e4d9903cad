/*
 * Shows the home feed's recommended posts in a two-column staggered grid and keeps the grid in
 * step with the server. Before each load, interceptLoad rebuilds paramMap with the paging offset,
 * group, view type and saved city, and requestData sends that map to the recommend endpoint. On
 * success, requestData stores the returned groupId for the next request, removes repeated items
 * and hands the list to the base class's handleResult. bindItemView fills each cell, sizing the
 * image to the column width and its aspect ratio. Tapping a cell opens its address, and tapping
 * the like counter updates the row at once and undoes the change if the request fails.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseViewHolder;

import com.telnetor.android.util.ToastUtil;
import com.telnetor.android.util.ViewUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.account.AccountService;

/**
 * 首页-->推荐
 */
public class IndexRecommendFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {

    /**
     * Passed to SpaceItemDecoration as its second argument; nothing in this class changes it from
     * 0.
     */
    public int spacing = 0;
    /**
     * Gives access to the recommend feed request used by requestData.
     */
    @APIService
    HomeService homeService;
    /**
     * Gives access to the like and unlike request used by toggleLike.
     */
    @APIService
    UserService userService;
    
    /**
     * 刷新控制接口
     */
    public HomeRefreshListener refreshController;
    
    /**
     * Pixel width of one grid column, set in initAdapter; image heights are scaled from it.
     */
    public int itemWidth;
    /**
     * Taken from the last successful response and sent back as "groupId" on later loads.
     */
    public String groupId;
    /**
     * Read from the fragment arguments in initView and sent as "viewType" when it is not empty.
     */
    public String viewType;
    /**
     * Font for the like counter text; it is loaded once in initAdapter.
     */
    public Typeface typeface;
    
    /**
     * 地点名称添加图标
     */
    private void setCompoundIcon(final TextView tvPlaceName, Bitmap resource) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
        // The bitmap is drawn at a fixed 10×11 dp size whatever its own size, with 3 dp between
        // icon and text.
        drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 11));
        tvPlaceName.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
        tvPlaceName.setCompoundDrawables(drawable, null, null, null);
    }
    
    
    @Override
    public Type getDataType() {
        // Tells the network layer to parse a response as ResponseEntity wrapping
        // IndexRecommendBean; onSuccess in requestData depends on this when it casts its data.
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }
    
    @Override
    public int getLayout() {
        return R.layout.fragment_index_recommend;
    }
    
    @Override
    public void preInitView() {
        // Two vertical columns whose cells can differ in height, so tall and short images fit
        // together.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
    
    @Override
    public void initAdapter() {
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        queryKey = "index/v4/recommend.html";
        // The screen width minus three 10 dp gaps, split in two. Example: a 1080 px screen at
        // density 3 gives (1080 − 3×30) / 2 = 495 px.
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 10) * 3) / 2;
        // Each bound item is cast to IndexRecommendItemBean and the holder to the app's
        // BaseViewHolder, then passed to bindItemView.
        recyclerAdapter = new TelnetorAdapter(R.layout.item_index_recommend_list, null) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                convertItem((com.telnetor.android.base.adapter.BaseViewHolder) helper, (IndexRecommendItemBean) item);
            }

            public void convertItem(com.telnetor.android.base.adapter.BaseViewHolder helper, IndexRecommendItemBean item) {
                bindItemView(helper, item);
            }
        };
        // Adds 5 dp spacing between cells.
        int itemSpace = ViewUtils.dip2px(mContext, 5);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, spacing));
    }
    
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A new map each time, so keys from an earlier load, such as an old cityId, do not carry
        // over.
        paramMap = new HashMap<>();
        // "start" is an item offset, not a page number. With pageSize 10, a refresh sends 0, and
        // later loads send 10, then 20; onFailure in requestData takes the step back off.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(groupId)) {
            paramMap.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(viewType)) {
            paramMap.put("viewType", viewType);
        }
        // The city saved in preferences limits the feed to that city; when it is empty, no cityId
        // is sent.
        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        // Returns false once paramMap is filled; requestData sends whatever map this method last
        // built.
        return false;
    }
    
    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.item_product_layout:
                // The tag holds the address string that bindItemView stored from row.url.
                goActionPage((String) view.getTag());
                break;
            case R.id.item_like: //点赞
                // A user who is not logged in is sent to the login page, and the like state stays
                // as it was.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    
                    return;
                }
                // bindItemView stores the row itself as the like view's tag, so the click reaches
                // the right item even after views are reused.
                IndexRecommendItemBean item = (IndexRecommendItemBean) view.getTag();
                if (item != null) {
                    toggleLike(item, view);
                }
                break;
        }
    }
    
    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // Any exception from scrolling is caught and ignored, so a failed scroll does nothing.
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        // Gives the step size interceptLoad uses for "start" and "limit".
        pageSize = 10;
        viewType = getArguments().getString("viewType");
        boolean isRefresh = getArguments().getBoolean("isRefresh");
        // When the "isRefresh" argument is set, both pull actions are turned off, and the loading,
        // error and empty views are moved to the top with 20 dp padding. These lines cast those
        // views to LinearLayout.
        if (isRefresh) {
            setPullEnabled(false, false);
            ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            loadingView.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
            ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            errorView.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
            ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
        }
    }
    
    /**
     * The count and selected state change before the request is sent. The failure callback
     * restores them.
     */
    public final void toggleLike(IndexRecommendItemBean item, final View view) {
        // Keeps the old state so onFailure can put both the flag and the count back.
        final boolean oldLike = item.isLike;
        final int oldNum = item.likeNum;
        if (item.isLike) {
            item.isLike = false;
            item.likeNum -= 1;
            // Stops the count from going below zero when unliking a count that is already 0.
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.isLike = true;
            item.likeNum += 1;
        }
        // A count of 0 shows the word "赞" instead of a number, as bindItemView does.
        if (view instanceof TextView) {
            if (item.likeNum == 0) {
                ((TextView) view).setText("赞");
            } else {
                ((TextView) view).setText(item.likeNum + "");
            }
            view.setSelected(item.isLike);
        }
        
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId))
            params.put("contentId", item.contentId);
        if (!TextUtils.isEmpty(item.contentType))
            params.put("contentType", item.contentType);
        // Chosen from the new state: liking sends "0" and unliking sends "1".
        params.put("type", item.isLike ? "0" : "1");//0-赞，1-取消赞
        // Any JifenBean returned on success with a positive jifenCount is shown in a toast.
        HttpUtil.request(this, userService.socialLike(params), new HttpResponse() {
			public void showJifen(JifenBean data) {
				if (data != null && data.jifenCount > 0) {
                	ToastUtil.show("积分+ " + data.jifenCount);
                }
			}

			@Override
			public void onFailure(HttpCode httpCode) {
				item.isLike = oldLike;
				item.likeNum = oldNum;
				// The view is reset only if its tag is still this item; if it has been rebound to
				// another row, only the item's data is restored.
				if (view instanceof TextView && view.getTag() == item) {
					((TextView) view).setText(oldNum == 0 ? "赞" : oldNum + "");
					view.setSelected(oldLike);
				}
			}

			@Override
			public void onSuccess(Object data) {
				showJifen((JifenBean) data);
			}
        });
    }
    
    public void bindItemView(com.telnetor.android.base.adapter.BaseViewHolder helper, IndexRecommendItemBean row) {
        ImageView imgListSingle = helper.getView(R.id.item_image);
        // A height of 0 means it has not been worked out yet. Example: itemWidth 495 and a 600×900
        // image give 495 × 1.5 = 742, which is stored on the row.
        if (row.height == 0) {
            row.height = (int) (itemWidth * ((float) row.imageHeight / row.imageWidth));
        }
        // With a known height, the view is given that height and the image is loaded at itemWidth
        // × height. With no height, the image loads at its natural size.
        if (row.height > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgListSingle.getLayoutParams();
            params.height = row.height;
            imgListSingle.setLayoutParams(params);
            ImageLoader.loadResized(mContext, row.imageUrl, imgListSingle, itemWidth, row.height, row.baseColor);
        } else {
            ImageLoader.load(mContext, row.imageUrl, imgListSingle);
        }
        ImageView imgBottomLeftIcon = helper.getView(R.id.item_bottom_left_icon);
        if (!TextUtils.isEmpty(row.referItemIcon)) {
            imgBottomLeftIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadIcon(mContext, row.referItemIcon, imgBottomLeftIcon);
        } else {
            imgBottomLeftIcon.setVisibility(View.GONE);
        }
        ImageView imgRightTop = helper.getView(R.id.item_product_right_top);
        // A mediaType of 1 shows the top-right marker; any other value hides it.
        if (row.mediaType == 1) {
            imgRightTop.setVisibility(View.VISIBLE);
        } else {
            imgRightTop.setVisibility(View.GONE);
        }
        // Rows whose viewType is "activity" show only the image, the bottom-left icon and the
        // marker; the title, place, author and like views are hidden.
        if (!TextUtils.equals("activity", row.viewType)) {
            final TextView tvCommoditiyTitle = helper.getView(R.id.item_title);
            // Uses the title if there is one, otherwise the comment. With neither, the title view
            // is hidden.
            if (!TextUtils.isEmpty(row.title)) {
                tvCommoditiyTitle.setVisibility(View.VISIBLE);
                tvCommoditiyTitle.setText(row.title);
                
            } else if (!TextUtils.isEmpty(row.comment)) {
                tvCommoditiyTitle.setVisibility(View.VISIBLE);
                tvCommoditiyTitle.setText(row.comment);
            } else {
                tvCommoditiyTitle.setVisibility(View.GONE);
            }
            final TextView tvPlaceName = helper.getView(R.id.tv_place_name);
            if (!TextUtils.isEmpty(row.referName)) {
                tvPlaceName.setVisibility(View.VISIBLE);
                
                ViewUtils.setText(tvPlaceName, row.referName);
            } else if (!TextUtils.isEmpty(row.location)) {
                tvPlaceName.setVisibility(View.VISIBLE);
                ViewUtils.setText(tvPlaceName, row.location);
            } else {
                tvPlaceName.setVisibility(View.GONE);
            }
            // The icon address is stored as a tag before the load starts. The callback sets the
            // icon only if the tag still matches, so a late bitmap is not drawn on a view that now
            // shows another row.
            if (!TextUtils.isEmpty(row.referIcon)) {
                tvPlaceName.setTag(R.id.tv_place_name, row.referIcon);
                tvPlaceName.setCompoundDrawables(null, null, null, null);
                ImageLoader.loadBitmap(mContext, row.referIcon, resource -> {
                    if (TextUtils.equals((String) tvPlaceName.getTag(R.id.tv_place_name), row.referIcon)) {
                        setCompoundIcon(tvPlaceName, resource);
                    }
                });
            } else if (TextUtils.isEmpty(row.referIcon)) {
                tvPlaceName.setTag(R.id.tv_place_name, null);
                Drawable drawable = getResources().getDrawable(R.drawable.ico_place);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPlaceName.setCompoundDrawables(drawable, null, null, null);
                tvPlaceName.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
            } else {
                tvPlaceName.setCompoundDrawables(null, null, null, null);
            }
            // The avatar, nickname and like counter are shown only for rows with an author name.
            if (!TextUtils.isEmpty(row.authorName)) {
                CircleImageView imgUser = helper.getView(R.id.item_icon);
                ImageLoader.loadIcon(mContext, row.authorIcon, imgUser);
                
                TextView imgLike = helper.getView(R.id.item_like);
                imgLike.setTypeface(typeface);
                helper.setText(R.id.item_nickname, row.authorName);
                if (row.likeNum == 0) {
                    imgLike.setText("赞");
                } else {
                    imgLike.setText(row.likeNum + "");
                }
                if (row.isLike) {
                    imgLike.setSelected(true);
                } else {
                    imgLike.setSelected(false);
                }
                // Clicks go to this fragment's clickView, which reads the row from this tag.
                imgLike.setOnClickListener(this);
                imgLike.setTag(row);
                
                imgUser.setVisibility(View.VISIBLE);
                imgLike.setVisibility(View.VISIBLE);
                // In setGone, true shows the view and false hides it.
                helper.setGone(R.id.item_nickname, true);
            } else {
                helper.setGone(R.id.item_icon, false);
                helper.setGone(R.id.item_nickname, false);
                helper.setGone(R.id.item_like, false);
            }
        } else {
            helper.setGone(R.id.item_icon, false);
            helper.setGone(R.id.item_nickname, false);
            helper.setGone(R.id.item_like, false);
            helper.setGone(R.id.item_title, false);
            helper.setGone(R.id.tv_place_name, false);
        }
        // Every cell forwards its click to clickView, with row.url as its tag.
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(row.url);
        
    }

    @Override
    public void requestData(boolean isRefresh) {
        // Sends paramMap as interceptLoad built it.
        HttpUtil.request(this, homeService.recommend(paramMap), new HttpResponse() {
			public void handleResult(IndexRecommendBean data) {
                if (data != null) {
                	// The refresh controller is told to finish only on refresh loads, and only
                	// when one has been set.
                	if(isRefresh){
                		if(refreshController!=null){
                			refreshController.finishRefresh();
                		}
                	}
                    // An empty groupId leaves the stored one as it was, so the next load sends the
                    // last one the server gave.
                    if (!TextUtils.isEmpty(data.groupId)) {
                        groupId = data.groupId;
                    }
                    
                    if (!TextUtils.isEmpty(data.refreshTips)) {
                    	ToastUtil.show(data.refreshTips);
                    }
                    // 去除重复条目，保持原有顺序
                    if (data.resultList != null && data.resultList.result != null) {
                        // A LinkedHashSet keeps the first of any items that are equal by their
                        // equals and hashCode, in their original order.
                        ArrayList<IndexRecommendItemBean> list = new ArrayList<>(new LinkedHashSet(data.resultList.result));
                        data.resultList.result = list;
                    }
                    // The outer fragment's handleResult is named in full because this inner method
                    // has the same name; a null response skips it.
                    IndexRecommendFragment.this.handleResult(data.resultList, isRefresh);
                }
            }
            
            @Override
            public void onSuccess(Object data) {
				handleResult((IndexRecommendBean) data);
			}

			@Override
            public void onFailure(HttpCode httpCode) {
				// Undoes the offset step from interceptLoad, so the next load-more asks for the
				// same page again.
				if (!isRefresh) {
					pageIndex -= pageSize;
				}
				if(isRefresh){
            		if(refreshController!=null){
            			refreshController.finishRefresh();
            		}
            	}
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is still attached.
                if (isAdded())
                    showErrorState();
            }
        });
    }
    
}
