/*
 * Shows the albums returned by userService.albumUserAlbums as a paged list; each row has a title
 * with a place count and up to four place thumbnails. The base recycler fragment drives the flow:
 * interceptLoad puts the start and limit values into paramMap, requestData sends them and passes
 * the result to handleResult, and the adapter binds each AlbumBean through bindAlbumItem. A
 * broadcast receiver is registered in initView and unregistered in onDestroy, and it reloads from
 * the first page when the album action arrives. Tapping a row opens the link stored in that row's
 * tag, with an isMe extra.
 */
package com.telnetor.android.ui.my.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.album.bean.AlbumPlaceBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class MyAlbumFragment extends BaseRecyclerFragment<AlbumBean> {

    @APIService
    UserService userService;

    @Override
    public void initAdapter() {
        final int topMargin = ViewUtils.dip2px(mContext, 15.0F);
        final int horizontalMargin = ViewUtils.dip2px(mContext, 10.0F);
        // Fits four pictures across the screen after the margins are taken off. For example, with
        // a 1080 px width and a 30 px horizontalMargin, 1080 − 165 = 915, a quarter of that is
        // about 228, and times 0.96202534 that gives a height of about 220 px.
        final int itemHeight = (int) ((ViewUtils.getScreenWidth(mContext) - (int) (horizontalMargin * 5.5F)) / 4 * 0.96202534F);
        // The adapter starts with null data; rows are bound through convert as the base class
        // supplies them.
        recyclerAdapter = new TelnetorAdapter<AlbumBean>(R.layout.item_album, null) {
            @Override
            public void convert(BaseViewHolder viewHolder, AlbumBean data) {
                bindAlbumItem(viewHolder, data);
                LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.ll_pic);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // Sets the height on every bind, so each row's picture strip uses the height
                // computed once above.
                layoutParams.height = itemHeight;

                // The cast assumes the item view sits directly in a RecyclerView. The bottom
                // margin is 0, so the gap between rows comes only from topMargin.
                RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                linearParams.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // pageIndex is a record offset, not a page number. A refresh resets it to 0, and each
        // further load adds pageSize, so with a pageSize of 20 the starts are 0, 20, 40.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A fresh map on each call keeps values from an earlier request out of the next one.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Only row clicks are handled here; the tag is set in bindAlbumItem to the album's own url
        // or to a built albuminfo link.
        if (v.getId() == R.id.ll) {
            String url = (String) v.getTag(R.id.tag_value);
            Intent intent = new Intent();
            intent.putExtra("isMe", true);
            goActionPage(url, intent);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Must be paired with the unregister call in onDestroy on the same mContext.
        registerAlbumReceiver();//监听采集广播

        setPageTitle("我的采集");
    }

    public BroadcastReceiver albumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Reacts only to the album action, the same one the filter in registerAlbumReceiver
            // accepts.
            if (TextUtils.equals("com.telnetor.android.album", intent.getAction())) {
                // Reloads from offset 0, so the list and the total in the title reflect the
                // change.
                loadData(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumReceiver != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // so this relies on initView having run.
            mContext.unregisterReceiver(albumReceiver);
        }
    }

    /**
     * 注册采集广播
     */
    public final void registerAlbumReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.album");
        mContext.registerReceiver(albumReceiver, filter);
    }

    /**
     * Also sets this fragment as the row's click listener, so clickView receives the tag stored
     * here.
     */
    public final void bindAlbumItem(BaseViewHolder holder, AlbumBean item) {
        holder.itemView.setOnClickListener(this);
        if (TextUtils.isEmpty(item.url)) {
            holder.itemView.setTag(R.id.tag_value, "telnetor://albuminfo?albumId=" + item.albumId);
        } else {
            holder.itemView.setTag(R.id.tag_value, item.url);
        }
        TextView tv_name = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        if (!TextUtils.isEmpty(item.title)) {
            // The title and place count are rendered as HTML with separate colors and sizes. For
            // example, title Cafes with placeCount 5 shows "Cafes · 5篇".
            ViewUtils.setHtmlText(tv_name, String.format("<font color='#444444'><size fontsize='34'>%s</size></font><font color='#757575'><size fontsize='28'> · %s篇</size></font>", item.title, item.placeCount));
        } else {
            // Clears the text so a recycled row does not keep the previous album's title.
            tv_name.setText("");
        }
        if (item.albumPlaces != null) {
            FrameLayout slotView1 = (FrameLayout) holder.getView(R.id.fl_1);
            ImageView pictureView1 = (ImageView) holder.getView(R.id.iv_1);
            ImageView iv_video_mark1 = (ImageView) holder.getView(R.id.iv_video_mark1);
            TextView shopNameView1 = (TextView) holder.getView(R.id.tv_shopName1);
            // Slot n is filled only when the list holds more than n − 1 places. With two places,
            // slots 1 and 2 show pictures and slots 3 and 4 are emptied.
            if (item.albumPlaces.size() > 0) {
                AlbumPlaceBean albumPlace = item.albumPlaces.get(0);
                slotView1.setVisibility(View.VISIBLE);
                pictureView1.setVisibility(View.VISIBLE);
                // A mediaType of 1 shows the video mark over the picture; any other value hides
                // it.
                if (albumPlace.mediaType == 1) {
                    iv_video_mark1.setVisibility(View.VISIBLE);
                } else {
                    iv_video_mark1.setVisibility(View.GONE);
                }
                shopNameView1.setText(albumPlace.shopName);
                ImageLoader.loadImage(mContext, albumPlace.image, pictureView1);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay in
                // the same columns. The mark and text are reset so recycled rows show no stale
                // content.
                slotView1.setVisibility(View.INVISIBLE);
                pictureView1.setVisibility(View.INVISIBLE);
                iv_video_mark1.setVisibility(View.GONE);
                shopNameView1.setText("");
            }
            // The second slot follows the same rule as the first, using index 1.
            FrameLayout slotView2 = (FrameLayout) holder.getView(R.id.fl_2);
            ImageView pictureView2 = (ImageView) holder.getView(R.id.iv_2);
            ImageView iv_video_mark2 = (ImageView) holder.getView(R.id.iv_video_mark2);
            TextView shopNameView2 = (TextView) holder.getView(R.id.tv_shopName2);
            if (item.albumPlaces.size() > 1) {
                AlbumPlaceBean albumPlace = item.albumPlaces.get(1);
                slotView2.setVisibility(View.VISIBLE);
                pictureView2.setVisibility(View.VISIBLE);
                shopNameView2.setText(albumPlace.shopName);
                if (albumPlace.mediaType == 1) {
                    iv_video_mark2.setVisibility(View.VISIBLE);
                } else {
                    iv_video_mark2.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(mContext, albumPlace.image, pictureView2);
            } else {
                slotView2.setVisibility(View.INVISIBLE);
                pictureView2.setVisibility(View.INVISIBLE);
                iv_video_mark2.setVisibility(View.GONE);
                shopNameView2.setText("");
            }
            // The third slot uses index 2 and shows only when at least three places exist.
            FrameLayout slotView3 = (FrameLayout) holder.getView(R.id.fl_3);
            ImageView pictureView3 = (ImageView) holder.getView(R.id.iv_3);
            ImageView iv_video_mark3 = (ImageView) holder.getView(R.id.iv_video_mark3);
            TextView shopNameView3 = (TextView) holder.getView(R.id.tv_shopName3);
            if (item.albumPlaces.size() > 2) {
                slotView3.setVisibility(View.VISIBLE);
                pictureView3.setVisibility(View.VISIBLE);
                AlbumPlaceBean albumPlace = item.albumPlaces.get(2);
                shopNameView3.setText(albumPlace.shopName);
                if (albumPlace.mediaType == 1) {
                    iv_video_mark3.setVisibility(View.VISIBLE);
                } else {
                    iv_video_mark3.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(mContext, albumPlace.image, pictureView3);
            } else {
                slotView3.setVisibility(View.INVISIBLE);
                pictureView3.setVisibility(View.INVISIBLE);
                iv_video_mark3.setVisibility(View.GONE);
                shopNameView3.setText("");
            }
            // The fourth slot uses index 3; any places beyond the fourth are not shown.
            FrameLayout slotView4 = (FrameLayout) holder.getView(R.id.fl_4);
            ImageView pictureView4 = (ImageView) holder.getView(R.id.iv_4);
            ImageView iv_video_mark4 = (ImageView) holder.getView(R.id.iv_video_mark4);
            TextView shopNameView4 = (TextView) holder.getView(R.id.tv_shopName4);
            if (item.albumPlaces.size() > 3) {
                slotView4.setVisibility(View.VISIBLE);
                pictureView4.setVisibility(View.VISIBLE);
                AlbumPlaceBean albumPlace = item.albumPlaces.get(3);
                shopNameView4.setText(albumPlace.shopName);
                if (albumPlace.mediaType == 1) {
                    iv_video_mark4.setVisibility(View.VISIBLE);
                } else {
                    iv_video_mark4.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(mContext, albumPlace.image, pictureView4);
            } else {
                shopNameView4.setText("");
                slotView4.setVisibility(View.INVISIBLE);
                pictureView4.setVisibility(View.INVISIBLE);
                iv_video_mark4.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getLayout() {
        // A swipe-to-refresh layout hosting the RecyclerView.
        return R.layout.view_swiperefresh_recyclerview;
    }

    @Override
    public void requestData(final boolean refresh) {
        // Sends the paramMap that interceptLoad built, so interceptLoad has to run before this
        // call.
        HttpUtil.request(this, userService.albumUserAlbums(paramMap), new HttpResponse<UserCollections<AlbumBean>>() {
            @Override
            public void onSuccess(UserCollections<AlbumBean> object) {
                if (object != null) {
                    if (refresh) {
                        // The empty view is attached only on a refresh, so an empty later page
                        // does not swap it in.
                        recyclerAdapter.setEmptyView(emptyView);
                    }
                    // A total of 0 leaves the plain title that initView set.
                    if(object.total != 0){
                        MyAlbumFragment.this.setPageTitle("我的采集·" + object.total);
                    }
                    MyAlbumFragment.this.handleResult(object, refresh);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                // Ends the refresh or load-more spinner before the error state is shown. The
                // isAdded check keeps a detached fragment from touching its views.
                finishLoading(refresh);
                if (isAdded()) {
                    showErrorState();
                }

            }
        });
    }

    @Override
    public Type getDataType() {
        // A TypeToken keeps the full generic type, the ResponseEntity wrapping UserCollections of
        // AlbumBean, which a plain class literal would lose to type erasure.
        return new TypeToken<ResponseEntity<UserCollections<AlbumBean>>>() {
        }.getType();
    }
}
