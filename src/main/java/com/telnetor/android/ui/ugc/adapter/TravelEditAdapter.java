/*
 * Lists PlaceBean entries for editing in rows that swipe to reveal a delete button.
 * createItemHolder wraps the row and its hidden layout in an EditViewHolder and hands the list its
 * DragViewHolder; onBindViewHolder unwraps it again with getDragHolder and fills the fields that
 * bindDragView looked up. getItemCount counts the header and footer slots, and getPlaceAt shifts
 * adapter positions past the header to reach items. Row taps go to itemListener for editing, and
 * delete taps go to onChildClickListener.
 */
package com.telnetor.android.ui.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.ItemClickListener;
import com.telnetor.android.ui.album.adapter.HFRecyclerView;
import com.telnetor.android.ui.album.adapter.RecyclerViewDragHolder;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

/**
 *  游记编辑adapter
 */

public class TravelEditAdapter extends HFRecyclerView<PlaceBean> {

    /**
     * Holds PlaceBean elements without a type parameter; getPlaceAt casts each one, so an element
     * of any other type fails with a ClassCastException when bound.
     */
    public ArrayList items = new ArrayList();
    public Context context;
    public View.OnClickListener onChildClickListener ;// 删除
    public ItemClickListener itemListener; // 编辑

    public TravelEditAdapter(Context context, boolean hasHeader, boolean hasFooter) {
        super(hasHeader, hasFooter);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        // RecyclerViewDragHolder takes the hidden view first: the item layout (the delete button)
        // waits behind at the right edge, and the swipe menu layout (the place's row) slides over it.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_travel_edit, parent, false);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View hiddenView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_swipe_menu, parent, false);
        hiddenView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditViewHolder viewHolder = new EditViewHolder(context, contentView, hiddenView, 2);
        return viewHolder.getDragViewHolder();
    }

    @Override
    public int getItemCount() {
        // Adds one slot each for header and footer: three places with both give 5.
        int result = items.size();
        if (hasHeader) {
            result++;
        }
        if (hasFooter) {
            result++;
        }
        return result;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear
     * after the next notify; the whole list is redrawn.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only drag holders are bound; any other holder type, such as one for a header or footer
        // slot, is left untouched.
        if (holder instanceof RecyclerViewDragHolder.DragViewHolder) {
            final EditViewHolder editHolder = (EditViewHolder) RecyclerViewDragHolder.getDragHolder(holder);
            // 数据绑定
            PlaceBean placeBean = getPlaceAt(position);
            if (!TextUtils.isEmpty(placeBean.shopName)) {
                editHolder.titleView.setText(placeBean.shopName);
            } else {
                editHolder.titleView.setText("");
            }
            if (!TextUtils.isEmpty(placeBean.comment)) {
                editHolder.commentView.setText(placeBean.comment);
            } else {
                editHolder.commentView.setText("");
            }
            if (!TextUtils.isEmpty(placeBean.videoUrl)) {
                editHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                editHolder.videoIcon.setVisibility(View.GONE);
            }

            if (placeBean.images != null && !placeBean.images.isEmpty()) {
                ImageLoader.loadUrl(context, ImageUrlUtils.withSize(placeBean.images.get(0), ImageUrlUtils.ImageSize.C300), editHolder.photoView);
            } else {
                ImageLoader.loadResource(context,R.drawable.journal_normal,editHolder.photoView);
            }
            // The badge follows the editing flag; every branch above sets both states because rows
            // are recycled.
            if (placeBean.editing) {
                editHolder.editBadge.setVisibility(View.VISIBLE);
            } else {
                editHolder.editBadge.setVisibility(View.GONE);
            }
            editHolder.editIcon.setVisibility(View.VISIBLE);
            editHolder.contentView2.setTag(placeBean);
            // itemListener is read when the tap happens, so a listener set after binding still
            // works; it receives the raw adapter position, so with a header, position 1 stands for
            // items index 0.
            editHolder.contentView2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(editHolder.contentView2, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The delete button carries the whole holder as tag so the delete listener can find
            // the row's position; unlike itemListener, this listener is attached at bind time, so
            // setting it later affects only rows bound afterwards.
            editHolder.deleteButton.setTag(holder);
            editHolder.deleteButton.setOnClickListener(onChildClickListener);
        }
    }

    /**
     * Maps an adapter position to an items index by skipping the header slot: with a header,
     * position 3 gives index 2. It has no range check, so a footer position runs past the end of
     * items and throws.
     */
    public PlaceBean getPlaceAt(int position) {
        if (hasHeader) {
            position--;
        }
        return (PlaceBean) items.get(position);
    }

    /**
     * Swipeable row holder; bindDragView looks up the row's views by id inside the passed layout,
     * and the fields stay null until bindDragView runs.
     */
    public class EditViewHolder extends RecyclerViewDragHolder {

        public View contentView2;
        public ImageView photoView;
        public TextView titleView,deleteButton;
        public TextView commentView;
        public TextView editBadge;
        public ImageView editIcon;
        public ImageView videoIcon;

        public EditViewHolder(Context context, View contentView, View hiddenView, int hiddenLayoutDirection) {
            super(context, contentView, hiddenView, hiddenLayoutDirection);
        }

        @Override
        public void bindDragView(View view) {
            contentView2 = ViewUtils.findView(view, R.id.relative_one);
            photoView = (ImageView) ViewUtils.findView(view, R.id.item_image);
            titleView = (TextView) ViewUtils.findView(view, R.id.item_title);
            deleteButton = (TextView) ViewUtils.findView(view, R.id.item_delete);
            commentView = (TextView) ViewUtils.findView(view,R.id.txt_comment);
            editBadge = (TextView) ViewUtils.findView(view, R.id.badge_image);
            editIcon = (ImageView) ViewUtils.findView(view,R.id.image_edit);
            videoIcon = (ImageView) ViewUtils.findView(view,R.id.image_video);
        }
    }

    public void setOnChildClickListener(final View.OnClickListener childClickListener) {
        this.onChildClickListener =  childClickListener;
    }

    public void setItemListener(final ItemClickListener itemClickListener){
        this.itemListener = itemClickListener;
    }
}
