/*
 * Binds each exam-paper page to a row of the paging RecyclerView, choosing its image by mode. In
 * original mode it shows the uploaded original, or the local file before upload. Otherwise a
 * renovated image is shown, sized to a cached view size when one exists and overlaid with the
 * wrong-question boxes; a page still without one shows its local file in a placeholder sized by
 * ItemHeightImageBinder.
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

public class PhotoAdapter extends TelnetorAdapter<ImageItem> {
    public final PaperEditPhotoFragment fragment;
    /**
     * Screen width and side gap, read by ItemHeightImageBinder to compute the placeholder height.
     */
    public final int screenWidth;
    public final int spacing;

    public PhotoAdapter(PaperEditPhotoFragment fragment, int layoutResId, int screenWidth, int spacing) {
        super(layoutResId);
        this.fragment = fragment;
        this.screenWidth = screenWidth;
        this.spacing = spacing;
    }

    @Override
    public void convert(BaseViewHolder holder, ImageItem item) {
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        StringBuilder append = new StringBuilder().append(holder.getAbsoluteAdapterPosition()).append("===item===").append(item);
        LinearLayout placeholderLayout = (LinearLayout) holder.getView(R.id.placeholderLayout);
        FrameLayout positionLayout = (FrameLayout) holder.getView(R.id.position_layout);
        // Clearing boxes and tagging the overlay with this item on every bind lets the fragment's
        // delayed box drawing detect a recycled row.
        positionLayout.removeAllViews();
        positionLayout.setTag(R.id.position_layout, item);
        // Mode flag toggled by the fragment's original-image button.
        if (PaperEditPhotoFragment.isShowOriginal(fragment)) {
            placeholderLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.originalImgUrl)) {
                ImageLoader.loadBitmap(mContext, item.originalImgUrl, new ImageViewBinder(this, imageView));
            } else {
                ImageLoader.loadBitmap(mContext, item.imagePath, new FallbackImageBinder(this, imageView));
            }
        } else {
            //展示提交到服务端翻新后的图片
            if (!TextUtils.isEmpty(item.renovateImgUrl)) {
                placeholderLayout.setVisibility(View.GONE);
                positionLayout.removeAllViews();
                int viewHeight = item.viewHeight;
                int viewWidth = item.viewWidth;
                // A positive cached height means the display size is known: the image loads at
                // that size and the overlay and image are forced to match, so box coordinates line
                // up.
                if (viewHeight > 0) {
                    ImageLoader.loadInto(mContext, item.renovateImgUrl,
                            imageView, viewWidth, viewHeight);
                    positionLayout.getLayoutParams().height = item.viewHeight;
                    positionLayout.getLayoutParams().width = item.viewWidth;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) positionLayout.getLayoutParams();
                    layoutParams.height = item.viewHeight;
                    layoutParams.width = item.viewWidth;
                    positionLayout.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageParams.height = item.viewHeight;
                    imageParams.width = item.viewWidth;
                    imageView.setLayoutParams(imageParams);
                    PaperEditPhotoFragment.startShowPositionViews(fragment, item, positionLayout);
                } else {
                    // No cached size yet: the image loads at its natural size and no boxes are
                    // drawn.
                    ImageLoader.loadBitmap(mContext, item.renovateImgUrl, new RenovateImageBinder(this, imageView));
                }
                //重新显示编辑后的错题位置
            } else {
                // Page neither renovated nor shown as original: its local file goes into a visible
                // placeholder; an empty path binds nothing.
                if (!TextUtils.isEmpty(item.imagePath)) {
                    placeholderLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadBitmap(mContext, item.imagePath, new ItemHeightImageBinder(this, placeholderLayout, imageView));
                }
            }
        }
    }
}
