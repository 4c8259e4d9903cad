/*
 * Binds each page of the fragment's horizontal pager, choosing one of three displays per item.
 * With the fragment's showOriginal flag on, only the image view shows the uploaded original, or
 * the local photo before upload. Otherwise an item with a processed URL is shown in a frame that
 * hosts the region overlays, and an item with only a local path is shown in a height-scaled
 * container. Sizing is left to the loader callbacks, which write the fitted size back into the
 * item.
 */
package com.telnetor.android.ui.paper.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.photo.ImageItem;
import com.view.text.R;

import com.telnetor.android.image.ImageLoader;

public class WrongImageAdapter extends TelnetorAdapter<ImageItem> {
    public final PaperWrongFragment fragment;
    public final int itemWidth;
    public final int padding;

    public WrongImageAdapter(PaperWrongFragment fragment, int layoutId, int itemWidth, int padding) {
        super(layoutId);
        this.fragment = fragment;
        this.itemWidth = itemWidth;
        this.padding = padding;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ImageItem imageItem) {
        new StringBuilder().append("==convert===").append(baseViewHolder.getAbsoluteAdapterPosition());
        ImageView ivOrigin =baseViewHolder.getView(R.id.iv_origin);
        new StringBuilder().append(baseViewHolder.getAbsoluteAdapterPosition()).append("===item===").append(imageItem);
        LinearLayout heightContainer = baseViewHolder.getView(R.id.height_container);
        FrameLayout recycleItemView = baseViewHolder.getView(R.id.recycle_item);
        // Original mode hides both the overlay frame and the scaled container, so no region
        // overlays are shown.
        if (PaperWrongFragment.isShowOriginal(fragment)) {
            recycleItemView.setVisibility(View.GONE);
            heightContainer.setVisibility(View.GONE);
            //查看原图
            if (!TextUtils.isEmpty(imageItem.originalImgUrl)) {
                ImageLoader.loadBitmap(mContext, imageItem.originalImgUrl, new ThumbnailLoader(this,ivOrigin));
            } else {
                //拍照时本地图片
                ImageLoader.loadBitmap(mContext, imageItem.imagePath, new LocalImageLoader(this,ivOrigin));
            }
        } else if (!TextUtils.isEmpty(imageItem.renovateImgUrl)) {
            //展示处理图片
            recycleItemView.setVisibility(View.VISIBLE);
            heightContainer.setVisibility(View.GONE);
            // A positive viewHeight means RenovatedImageSizer already fitted this item, so the
            // stored size is reused and overlays are added at once without waiting for a bitmap.
            if (imageItem.viewHeight > 0) {
                int height = imageItem.viewHeight;
                ImageLoader.loadInto(mContext, imageItem.renovateImgUrl, ivOrigin, imageItem.viewWidth,height );
                recycleItemView.getLayoutParams().height = imageItem.viewHeight;
                recycleItemView.getLayoutParams().width = imageItem.viewWidth;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recycleItemView.getLayoutParams();
                layoutParams.height = imageItem.viewHeight;
                layoutParams.width = imageItem.viewWidth;
                recycleItemView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams originParams = (RelativeLayout.LayoutParams) ivOrigin.getLayoutParams();
                originParams.height = imageItem.viewHeight;
                originParams.width = imageItem.viewWidth;
                ivOrigin.setLayoutParams(originParams);
                // Overlays are rebuilt on every bind, since the frame may be recycled from another
                // page.
                PaperWrongFragment.addItemViewsFor(fragment, imageItem, recycleItemView);
            } else {
                //尺寸未知时先加载图片再计算显示尺寸
                ImageLoader.loadBitmap(mContext, imageItem.renovateImgUrl, new RenovatedImageSizer(this, imageItem, ivOrigin, recycleItemView));
            }
        } else if (!TextUtils.isEmpty(imageItem.imagePath)) {
            //展示拍照本地图片
            recycleItemView.setVisibility(View.GONE);
            // A local photo is sized by ScaledHeightLoader; an item with neither a processed URL
            // nor a local path gets no display change in this bind.
            heightContainer.setVisibility(View.VISIBLE);
            //拍照时本地图片
            ImageLoader.loadBitmap(mContext, imageItem.imagePath, new ScaledHeightLoader(this, heightContainer, ivOrigin));
        }
    }
}
