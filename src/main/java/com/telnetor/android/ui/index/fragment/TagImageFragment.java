/*
 * Loads a tag's album images page by page and shows them in a three-column grid of square cells.
 * interceptLoad rebuilds paramMap with start, limit and tagName, and requestData wraps that map
 * under "from" as the request body. A null payload and a failed request both end the load, and a
 * failed load-more also rolls pageIndex back. Binding a cell logs a page-view event and tags the
 * view with its position and bean. A tap copies the adapter data into DataCache under "tagImage"
 * and opens the image pager at that position. setLoadingListener stores the refresh callback and
 * starts the first refresh load.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.TagImageBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.store.prefs.DataCache;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

public class TagImageFragment extends BaseRecyclerFragment<TagImageBean> {

    @APIService
    HomeService homeService;

    /**
     * Filled from the "tagName" argument in initView; when non-empty it becomes a request
     * parameter, and it is always sent as label_name in analytics.
     */
    public String tagName;
    /**
     * Sent as label_id in analytics only when non-empty; it is never sent in the album request.
     */
    public String tagId;
    /**
     * Called back when a refresh ends, whether it succeeded, failed or returned a null payload; it
     * is never called for load-more requests.
     */
    public HomeRefreshListener listener;
    /**
     * Reused buffer: each image tap clears it and refills it with the adapter's current list
     * before storing it in DataCache.
     */
    public ArrayList images = new ArrayList();

    /**
     * Arguments travel in the Bundle so they survive fragment re-creation; initView reads them
     * back under the same keys.
     */
    public static TagImageFragment newInstance(String tagName, String tagId) {
        Bundle args = new Bundle();
        args.putString("tagName", tagName);
        args.putString("tagId", tagId);
        TagImageFragment fragment = new TagImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, which a plain
        // class literal cannot express.
        return new TypeToken<ResponseEntity<UserCollections<TagImageBean>>>() {
        }.getType();
    }

    @Override
    public void requestData(final boolean refresh) {
        String json = null;
        // With an empty or null paramMap, json stays null and RequestBodyFactory receives null
        // instead of a "from" wrapper.
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, HashMap<String, Object>> params = new HashMap<>();
            params.put("from", this.paramMap);
            // For example, with pageSize 20 on the second page this gives
            // {"from":{"start":"20","limit":"20","tagName":...}}.
            json = JsonUtils.toJson(params);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, homeService.detailAlbums(body), new HttpResponse<UserCollections<TagImageBean>>() {
            @Override
            public void onSuccess(UserCollections<TagImageBean> data) {
                handleCollections(data);
            }

            @Override
            public void onFailure(HttpCode response) {
                if (refresh && listener != null) {
                    listener.onRefreshComplete();
                }
                // interceptLoad already advanced pageIndex for this load-more, so subtracting it
                // here makes a retry ask for the same page again; for example, 40 goes back to 20.
                if (!refresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(refresh);
                // The callback can arrive after the fragment has been detached, so the error view
                // is shown only while it is still added.
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void handleCollections(UserCollections<TagImageBean> collections) {
                // A null payload finishes loading and notifies the refresh listener, but skips
                // handleResult.
                if (collections == null) {
                    if (refresh && listener != null) {
                        listener.onRefreshComplete();
                    }
                    finishLoading(refresh);
                    return;
                }

                if (refresh && listener != null) {
                    listener.onRefreshComplete();
                }
                // The listener is notified before handleResult, so the host's refresh state ends
                // even if result handling changes the list.
                handleResult(collections, refresh);
            }
        });
    }

    @Override
    public void initAdapter() {
        final int spacing = ViewUtils.dp2px(mContext, 3);
        // Three cells plus four gaps fill the width: the recycler's left padding and each cell's
        // right margin. For a 1080px screen at density 3, spacing is 9px and imageSize is (1080 -
        // 36) / 3 = 348.
        final int imageSize = (ViewUtils.getScreenWidth(mContext) - spacing * 4) / 3;
        final int topMargin = ViewUtils.dp2px(mContext, 10);

        recyclerAdapter = new TelnetorAdapter<TagImageBean>(2131493611) {
            @Override
            public void convert(BaseViewHolder holder, TagImageBean tagImageBean) {
                ImageView imageView = (ImageView) holder.getView(R.id.item_image);
                imageView.setBackgroundColor(ContextCompat.getColor(mContext, 2131099926));
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (imageSize));
                // Adapter positions 0 to 2 form the first row of the three-column grid, and only
                // they get the extra top margin.
                if (holder.getAdapterPosition() < 3) {
                    layoutParams.setMargins(0, topMargin, spacing, spacing);
                } else {
                    layoutParams.setMargins(0, 0, spacing, spacing);
                }
                layoutParams.width = layoutParams.height = imageSize;
                // 设置ImageView 布局
                imageView.setLayoutParams(layoutParams);
                ImageLoader.load(mContext, tagImageBean.imageMiniUrl, imageView);
                // clickView reads this position and the bean back from the view, because the click
                // listener is the fragment itself and not a per-item closure.
                imageView.setTag(R.id.tag_first, holder.getAdapterPosition());
                imageView.setTag(2131300899, tagImageBean);
                imageView.setOnClickListener(TagImageFragment.this);
                // The bean remembers the position it was last bound at, so rebinding the same item
                // at the same position does not log a second page-view. A later click reports this
                // stored value as "index".
                if (tagImageBean.position != holder.getAdapterPosition()) {
                    tagImageBean.position = holder.getAdapterPosition();
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("url", tagImageBean.imageUrl);
                    data.put("place_id", tagImageBean.relatedPlaceId);
                    data.put("index", holder.getAdapterPosition());
                    if (!TextUtils.isEmpty(tagId)) {
                        data.put("label_id", tagId);
                    }
                    data.put("label_name", tagName);
                    AnalyticsTracker.getInstance()
                            .trackEvent("labdetail_albumpic_pv", data);
                }
            }
        };
        recyclerView.setBackground(null);
        // GridLayoutManager extends LinearLayoutManager, so the variable type still accepts
        // setOrientation.
        LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Left padding supplies the first of the four gaps counted in imageSize; the other gaps
        // are each cell's right margin.
        recyclerView.setPadding(spacing, 0, 0, 0);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // paramMap is rebuilt on every load, so no parameters carry over from the previous
        // request.
        paramMap = new HashMap<>();
        if (refresh) {
            // A refresh restarts at offset 0, while a load-more moves the offset forward by one
            // page; for example, with pageSize 20, 0 becomes 20 and then 40.
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(tagName)) {
            paramMap.put("tagName", tagName);
        }
        // It returns false in every case; its only effect is the paramMap and pageIndex it
        // prepares.
        return false;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);

        if (view.getId() == R.id.item_image) {
            // This is the adapter position stored by convert; the cast unboxes the Integer tag.
            int position = (int) view.getTag(R.id.tag_first);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "telnetor://view_pager"));
            images.clear();
            images.addAll(recyclerAdapter.getData());
            // The pager screen gets the whole list through this cache entry, and only the chosen
            // index through the intent.
            DataCache.getInstance(mContext).put("tagImage", images);
            intent.putExtra("selected", position);
            goActionPage("telnetor://image_pager", intent);
            TagImageBean tagImageBean = (TagImageBean) view.getTag(2131300899);
            if (tagImageBean != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("url", tagImageBean.imageUrl);
                data.put("place_id", tagImageBean.relatedPlaceId);
                // Uses the position recorded during binding, so click and page-view events report
                // the same index.
                data.put("index", tagImageBean.position);
                if (!TextUtils.isEmpty(tagId)) {
                    data.put("label_id", tagId);
                }
                data.put("label_name", tagName);
                AnalyticsTracker.getInstance()
                        .trackEvent("labdetail_albumpic_click", data);
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Without arguments, tagName and tagId stay null: no tagName parameter is sent, and
        // label_id is left out of analytics.
        if (getArguments() != null) {
            tagName = getArguments().getString("tagName");
            tagId = getArguments().getString("tagId");
        }

        setPullEnabled(false, true);

        ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingView.setPadding(0, ViewUtils.dp2px(mContext, 20), 0, 0);
        ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0, ViewUtils.dp2px(mContext, 20), 0, 0);
    }

    /**
     * The listener is stored before loadData(true), so the refresh this starts can already report
     * completion to it.
     */
    public void setLoadingListener(HomeRefreshListener listener) {
        this.listener = listener;
        loadData(true);
    }
}
