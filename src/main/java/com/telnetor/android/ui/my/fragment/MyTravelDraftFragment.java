/*
 * Shows the user's travel drafts in a two-column staggered grid, pages through them by offset, and
 * lets the user delete a draft after confirming in a dialog. The base fragment drives each load.
 * interceptLoad writes start and limit into paramMap, requestData sends paramMap to the drafts
 * endpoint, and on refresh the response sets draftCount and the page title before the list goes to
 * handleResult. A broadcast receiver is registered in initView and unregistered in onDestroy; when
 * its action arrives it forces a full reload. A successful delete removes the row at its bound
 * position and decrements draftCount so the title count stays in step.
 */
package com.telnetor.android.ui.my.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

public class MyTravelDraftFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {

    /**
     * Column width in pixels, computed in initView as screen width minus three 10dp gaps, halved;
     * it drives image heights and sized image loads.
     */
    public int itemWidth;
    /**
     * Top margin applied only to the first grid row, positions 0 and 1.
     */
    public int itemMarginTop;
    /**
     * Set to the server total on each refresh and decremented once per successful delete; the page
     * title shows this value.
     */
    public int draftCount;


    /**
     * Holds the most recently shown confirm dialog; onDeleteDialogClick dismisses whatever this
     * field holds.
     */
    public HttpResultDialog deleteDialog;

    @APIService
    UserService userService;

    /**
     * On the matching action it sets isfirstload and reloads as a refresh, so paging restarts from
     * offset 0.
     */
    public BroadcastReceiver addTravelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals("com.telnetor.android.addTravelActivity", action)) {
                isfirstload = true;
                loadData(true);
            }
        }
    };

    /**
     * Captures the full generic response type through a Gson TypeToken subclass, so the nested
     * type arguments survive erasure.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<IndexRecommendItemBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // convert casts the holder to the project's BaseViewHolder subclass and each item to
        // IndexRecommendItemBean, then hands binding to bindDraftItem.
        recyclerAdapter = new TelnetorAdapter(R.layout.item_journey_frame, null) {
            @Override
            public void convert(BaseViewHolder holder, Object o) {
                convertDraftItem((com.telnetor.android.base.adapter.BaseViewHolder) holder, (IndexRecommendItemBean) o);
            }

            public void convertDraftItem(com.telnetor.android.base.adapter.BaseViewHolder holder, IndexRecommendItemBean item) {
                bindDraftItem(holder, item);
            }
        };

        int space = ViewUtils.dp2px(mContext, 5);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, 0));
    }

    /**
     * Offset paging: a refresh resets the offset to 0, and each further page advances it by
     * pageSize; with pageSize 10, successive start values are 0, 10, 20.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();

        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }

        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // The tag on this view is the item URL set in bindDraftItem, or null; only a non-empty
            // URL opens a page.
            case 2131298511:
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }

                break;
            // The plain tag is the adapter position recorded at bind time; the travelId tag is the
            // id chosen in bindDraftItem.
            case R.id.item_operation:
                int position = (int) v.getTag();
                String travelId = (String) v.getTag(R.id.travelId);

                showDeleteDialog(position, travelId);
                break;
        }
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        queryKey = "user/myTravelsDrafts.html";

        // For example, a 1080px-wide screen at 3x density gives (1080 - 30 * 3) / 2 = 495px per
        // column.
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 3) / 2;
        itemMarginTop = ViewUtils.dp2px(mContext, 10);

        registerAddTravelReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same mContext that registerAddTravelReceiver used.
        if (addTravelReceiver != null) {
            mContext.unregisterReceiver(addTravelReceiver);
        }
    }

    /**
     * Builds a new dialog on every call and replaces the field. The listener captures this row's
     * position and travelId, and the bundle keys carry the title, message, cancel and confirm
     * texts.
     */
    public final void showDeleteDialog(final int position, final String travelId) {

        deleteDialog = new HttpResultDialog();
        deleteDialog.setCancelColor(ContextCompat.getColor(mContext, R.color.text_red_ff0055));
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDeleteDialogClick(position, travelId, v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "提示");
        bundle.putString("messageTag", "确认删除此篇草稿吗?");
        bundle.putString("cancelTag", "取消");
        bundle.putString("okTag", "确定");
        showDialog(bundle, deleteDialog);
    }

    /**
     * Only the confirm button deletes; both buttons dismiss the dialog. Every click, whichever
     * button, is reported to Sensors click tracking.
     */
    private void onDeleteDialogClick(int position, String travelId, View v) {
        switch (v.getId()) {
            case R.id.http_result_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.http_result_ok:
                // The delete request runs asynchronously, so the dialog closes before any response
                // arrives.
                deleteDraft(position, travelId);
                deleteDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends travelId to the delete endpoint. On success the response goes to handleDeleteResponse;
     * on failure a toast is shown and the list stays unchanged.
     */
    public final void deleteDraft(final int position, String travelId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("travelId", travelId);
        HttpUtil.request(MyTravelDraftFragment.this, userService.travelDraftDelete(params), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {
                handleDeleteResponse(position, (ResponseEntity) data);
            }

            @Override
            public void onFailure(HttpCode code) {
                ToastUtils.show("删除草稿失败");
            }
        });

    }

    /**
     * A null response changes nothing. Code 200 removes the row and shows the decremented count,
     * so 5 drafts become a title ending in 4. Any other code drops the count from the title and
     * passes the code and message to NetCommonUtils.
     */
    private void handleDeleteResponse(int position, ResponseEntity responseEntity) {
        if (null != responseEntity) {
            if (responseEntity.code == 200) {
                // Removes by the position captured when the row was bound, not by looking up
                // travelId.
                recyclerAdapter.remove(position);
                setPageTitle("草稿箱·" + (--draftCount));
            } else {
                setPageTitle("草稿箱");
                NetCommonUtils.netWorkError(responseEntity.code, responseEntity.message);
            }
        }
    }

    public final void registerAddTravelReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.addTravelActivity");
        mContext.registerReceiver(addTravelReceiver, intentFilter);
    }

    public final void bindDraftItem(com.telnetor.android.base.adapter.BaseViewHolder holder, IndexRecommendItemBean item) {

        // The cast relies on the StaggeredGridLayoutManager created in preInitView.
        ViewGroup.MarginLayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // In a two-column grid, positions 0 and 1 form the first row. Other positions are reset to
        // 0 because recycled holders keep their old margin.
        if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == 1) {
            layoutParams.topMargin = itemMarginTop;
        } else {
            layoutParams.topMargin = 0;
        }

        holder.itemView.setOnClickListener(this);
        // A null tag makes clickView skip navigation for items without a URL.
        if (!TextUtils.isEmpty(item.url)) {
            holder.itemView.setTag(item.url);
        } else {
            holder.itemView.setTag(null);
        }

        ImageView item_image = (ImageView) holder.getView(R.id.item_image);

        // The height is computed once and cached on the item; imageWidth 0 is skipped to avoid
        // dividing by zero. Example: itemWidth 495 with an 800x600 image gives 495 * 0.75 = 371.
        if (item.height == 0 && item.imageWidth != 0) {
            item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
        }

        if (!TextUtils.isEmpty(item.imageUrl)) {
            // With a known height the view is fixed to it and the image is loaded at exactly
            // itemWidth by height, with baseColor; otherwise the image loads at its natural size.
            if (item.height > 0) {

                FrameLayout.LayoutParams itemIamgeLayoutParams = (FrameLayout.LayoutParams) item_image.getLayoutParams();
                itemIamgeLayoutParams.height = item.height;
                item_image.setLayoutParams(itemIamgeLayoutParams);

                ImageLoader.loadSizedImage(mContext, item.imageUrl, item_image, itemWidth, item.height, item.baseColor);

            } else {
                ImageLoader.loadImage(mContext, item.imageUrl, item_image);
            }
        }


        ImageView item_icon = (ImageView) holder.getView(2131298363);

        // The icon is hidden when referItemIcon is empty so a recycled holder does not show a
        // previous item's icon.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            item_icon.setVisibility(View.VISIBLE);
            ImageLoader.loadIcon(mContext, item.referItemIcon, item_icon);
        } else {
            item_icon.setVisibility(View.GONE);
        }

        ImageView video_tip = (ImageView) holder.getView(R.id.video_tip);
        // Only mediaType 1 shows the video marker.
        if (item.mediaType == 1) {
            video_tip.setVisibility(View.VISIBLE);
        } else {
            video_tip.setVisibility(View.GONE);
        }

        // The title view is toggled through setGone with true when a title exists and false when
        // it is empty.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setGone(R.id.item_title, true);
            holder.setText(R.id.item_title, item.title);
        } else {
            holder.setGone(R.id.item_title, false);
        }

        TextView item_operation = (TextView) holder.getView(R.id.item_operation);
        Drawable draw = getResources().getDrawable(R.mipmap.edit_comrc);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // applied first.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        item_operation.setCompoundDrawables(draw, null, null, null);
        item_operation.setOnClickListener(this);
        // clickView reads this position tag back to know which row to remove after a delete.
        item_operation.setTag(holder.getAdapterPosition());

        // Travel items are deleted by their own contentId; any other contentType uses
        // parentContentId.
        if (TextUtils.equals(item.contentType, "travel")) {
            item_operation.setTag(R.id.travelId, item.contentId);
        } else {
            item_operation.setTag(R.id.travelId, item.parentContentId);
        }

        TextView item_time = (TextView) holder.getView(R.id.item_time);

        // An empty time is cleared explicitly so recycled rows do not keep stale text.
        if (!TextUtils.isEmpty(item.releaseTime)) {
            item_time.setText(item.releaseTime);
        } else {
            item_time.setText("");
        }
    }

    /**
     * Sends the paramMap built by interceptLoad. On failure it ends the loading state and shows
     * the error state only while the fragment is still added.
     */
    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(MyTravelDraftFragment.this, userService.userMyTravelsDrafts(paramMap), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {
                handleListResponse((UserCollections) data);

            }

            @Override
            public void onFailure(HttpCode code) {
                finishLoading(isRefresh);
                if (isAdded()) {
                    showErrorState();
                }

            }

            // On refresh it stores the total, shows it in the title, sets the empty view and
            // removes headers. The data, even when null, always reaches handleResult.
            private void handleListResponse(UserCollections data) {
                if (null != data) {
                    if (isRefresh) {
                        draftCount = data.total;

                        setPageTitle("草稿箱·" + data.total);
                        recyclerAdapter.setEmptyView(emptyView);

                        recyclerAdapter.removeAllHeaderView();
                    }
                }

                handleResult(data, isRefresh);
            }
        });
    }

    @Override
    public void preInitView() {

        // A two-column vertical staggered grid, which the margin and width rules in bindDraftItem
        // assume.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_normal_list;
    }
}
