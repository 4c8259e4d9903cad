/*
 * Binds each recommended room to a full-page item. The cover URL is formatted, sized to C300 and
 * loaded as a bitmap, which BlurImageCallback blurs into the item's image view. Every item's back
 * button sends its clicks to the owning PullLiveDetailFragment and gets that fragment's
 * statusBarHeight as its top margin.
 */
package com.telnetor.android.ui.live.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.client.android.R;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveListRecommendBean;

import java.util.List;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

public class RecommendAdapter extends TelnetorAdapter<LiveListRecommendBean> {
    final PullLiveDetailFragment fragment;

    public RecommendAdapter(PullLiveDetailFragment fragment, int layoutResId, List<LiveListRecommendBean> data) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    public void bindItem(BaseViewHolder helper, LiveListRecommendBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        // An item without a cover starts no image load.
        if (!TextUtils.isEmpty(item.cover)) {
            String formatedUrl = ImageUrlUtils.formatUrl(item.cover);
            ImageLoader.loadBitmap(mContext, ImageUrlUtils.buildUrl(formatedUrl, ImageUrlUtils.ImageSize.C300), new BlurImageCallback(this, imageView));
        }

        ImageView back = (ImageView) helper.getView(R.id.back_btn);
        back.setOnClickListener(fragment);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
        layoutParams.topMargin = fragment.statusBarHeight;
    }

    /**
     * Both contexts are the adapter's own; BlurImageCallback uses one for blurring and the other
     * for resolving the color.
     */
    Context getBlurContext() {
        return this.mContext;
    }

    Context getTintContext() {
        return this.mContext;
    }

    @Override
    public void convert(BaseViewHolder helper, LiveListRecommendBean item) {
        bindItem(helper, item);
    }
}
