/*
 * Renders a grid of ImageItem pictures in a draggable adapter, with the first position marked as
 * cover and trailing positions drawn as add-picture buttons instead of data. getItemCount caps the
 * grid, and convert re-reads that capped count, so which positions become buttons follows the cap,
 * not the data size. Items with a local imagePath are shown as uploads in progress, with a
 * percentage or a waiting text. The public flags and label are read on each bind; their setters
 * only store the value and call no notify method.
 */
package com.telnetor.android.ui.ugc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorDragAdapter;
import com.telnetor.android.ui.photo.ImageItem;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import java.util.List;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

/**
 * 支持拖动的adapter
 */

public class ImageAdapter extends TelnetorDragAdapter<ImageItem> {
    public boolean showDelete = false;
    public boolean showAddItem = true;
    public String label; // 渲染封面标签
    /**
     * One LayoutParams object is shared by every bound image view: full width, with the height
     * fixed by the constructor.
     */
    public FrameLayout.LayoutParams itemLayoutParams;

    public ImageAdapter(int layoutResId, List data, int height) {
        super(layoutResId, data);
        itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Without delete mode the grid shows at most five positions: seven items give 5 with
        // showDelete false and 7 with showDelete true.
        if (!showDelete && itemCount > 5) {
            return 5;
        }
        return itemCount;
    }

    @Override
    public void convert(BaseViewHolder helper, ImageItem item) {
        super.convert(helper, item);
        int position = helper.getAdapterPosition();
        ImageView imageView = (ImageView) helper.getView(R.id.item_image);
        imageView.setLayoutParams(itemLayoutParams);
        ImageView imageDelete = (ImageView) helper.getView(R.id.item_delete);
        TextView progress = (TextView) helper.getView(R.id.complete_progress);
        progress.setVisibility(View.GONE);
        // The delete button carries its adapter position as tag so the inherited click listener
        // can tell which item to remove; with no listener the button gets none.
        if (clickListener != null) {
            imageDelete.setTag(position);
            imageDelete.setOnClickListener(clickListener);
        }

        TextView coverTag = (TextView) helper.getView(R.id.cover_tag);
        if ( position == 0) {
            coverTag.setVisibility(View.VISIBLE);
        } else {
            coverTag.setVisibility(View.GONE);
        }
        ImageView labelImage = (ImageView) helper.getView(R.id.img_label);
        if (!TextUtils.isEmpty(label) && position == 0) {
            labelImage.setVisibility(View.VISIBLE);
        } else {
            labelImage.setVisibility(View.GONE);
        }

        // Uses the capped count: with seven items and showDelete false the count is 5, so in the
        // first branch below positions 4 and 3 draw add buttons.
        int itemCount = getItemCount();
        // 末尾两项为添加图片按钮
        if (TextUtils.isEmpty(label) && showAddItem) {
            if (position == itemCount - 1) {
                coverTag.setVisibility(View.GONE);
                helper.setImageResource(R.id.item_image, R.drawable.icon_addpic_selected);
                imageDelete.setVisibility(View.GONE);
            } else if (position == itemCount - 2) {
                coverTag.setVisibility(View.GONE);
                helper.setImageResource(R.id.item_image, R.drawable.icon_addpic_normal);
                imageDelete.setVisibility(View.GONE);
            } else {
                ImageLoader.load(mContext, ImageUrlUtils.withSize(item.imageUrl, ImageUrlUtils.ImageSize.C300), imageView);
                imageDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
            }
        } else {
            // 末项为添加图片按钮
            if (position == itemCount - 1) {
                // Reached when a label is set or showAddItem is false; in both cases the last
                // position is still drawn as the add button, and its color filter is cleared
                // because a recycled view may carry the upload tint.
                imageView.setColorFilter(null);
                helper.setImageResource(R.id.item_image, R.drawable.icon_addpic_normal);
                imageDelete.setVisibility(View.GONE);
                coverTag.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(item.imagePath)) {
                    // A non-empty imagePath marks a local picture still uploading: progress above
                    // 0 shows as a percentage such as 40%, otherwise a waiting text is shown; the
                    // picture is tinted and the label hidden.
                    if (item.progress > 0) {
                        progress.setText(item.progress + "%");
                    } else {
                        progress.setText("上传中");
                    }
                    progress.setVisibility(View.VISIBLE);
                    imageView.setColorFilter(0x60ffffff);
                    ImageLoader.load(mContext, item.imagePath, imageView);
                    labelImage.setVisibility(View.GONE);
                    imageDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
                } else {
                    imageView.setColorFilter(null);
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.imageUrl, ImageUrlUtils.ImageSize.C300), imageView);
                    imageDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
                }
            }
        }


    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    /**
     * 设置标签内容
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
