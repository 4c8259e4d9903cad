/*
 * Shows a grid of image URLs, each loaded at the C300 size into an item view that takes the shared
 * itemLayoutParams.
 */
package com.telnetor.android.ui.ugc.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

public class ImageGridAdapter extends TelnetorAdapter<String> {

    /**
     * Must be set before the first bind, because convert hands it to every image view and
     * View.setLayoutParams rejects null.
     */
    public ViewGroup.MarginLayoutParams itemLayoutParams;

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ImageView imageView = (ImageView) helper.getView(R.id.item_image);
        imageView.setLayoutParams(itemLayoutParams);
        ImageLoader.load(mContext, ImageUrlUtils.withSize(item, ImageUrlUtils.ImageSize.C300), imageView);
    }

    protected ImageGridAdapter() {
        super(0);
    }
}
