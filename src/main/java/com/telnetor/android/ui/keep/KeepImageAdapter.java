/*
 * Adapter for a draggable grid of image URLs in which the last visible cell is always an add-image
 * tile. While collapsed, it shows at most five cells, marks the first cell with a cover tag and
 * hides each image's more button. setExpanded only sets the field, so the change appears the next
 * time cells are bound.
 */
package com.telnetor.android.ui.keep;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorDragAdapter;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import java.util.List;

public class KeepImageAdapter extends TelnetorDragAdapter<String> {

    public FrameLayout.LayoutParams itemLayoutParams;
    public boolean expanded = false;

    public KeepImageAdapter(int layoutResId, List<String> data, int height) {
        super(layoutResId, data);
        // Every cell's image shares these params, so every row is full width at the height passed
        // to the constructor.
        itemLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        super.convert(helper, item);
        int position = helper.getAdapterPosition();
        ImageView imageView = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        imageView.setLayoutParams(itemLayoutParams);
        ImageView more_image = helper.getView(R.id.more_image);
        if (clickListener != null) {
            // The tag holds the adapter position, so the one shared click listener receives the
            // position of the more button that was tapped.
            more_image.setTag(position);
            more_image.setOnClickListener(clickListener);
        }
        helper.setGone(R.id.cover_tag, position == 0 && !expanded);
        if (position == getItemCount() - 1) {
            helper.setImageResource(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image, R.drawable.drawable_image_add);
            more_image.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(mContext, ImageUrlUtils.getSizedUrl(item, ImageUrlUtils.ImageSize.C300), imageView);
            more_image.setVisibility(expanded?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // With 8 URLs and the grid collapsed, 5 cells are reported, so position 4 becomes the add
        // tile instead of showing its URL.
        if (!expanded && count > 5) {
            return 5;
        }
        return count;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
