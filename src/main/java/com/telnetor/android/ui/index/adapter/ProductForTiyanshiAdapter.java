/*
 * Binds LotteryProduct entries to product cards showing an image, a title and a market price. Each
 * card also gets a hint text chosen by releaseMode and a "more" block shown on the last card.
 * ViewHolder looks up every child view once when it is created, and convert fills them on each
 * bind.
 */
package com.telnetor.android.ui.index.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnetor.android.ui.bean.LotteryProduct;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lihang.ShadowLayout;
import com.yalantis.ucrop.R;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ViewUtils;

public class ProductForTiyanshiAdapter extends BaseQuickAdapter<LotteryProduct, ProductForTiyanshiAdapter.ViewHolder> {

    /**
     * Chooses which of the two hint strings convert writes; a change shows only when items are
     * bound again.
     */
    public boolean releaseMode;

    /**
     * Protected, so only subclasses and classes in this package can create the adapter.
     */
    protected ProductForTiyanshiAdapter() {
        super(0);
    }


    @Override
    public void convert(ViewHolder helper, LotteryProduct item) {
        ImageLoader.loadImage(mContext, item.imageUrl, helper.productImage);
        helper.titleView.setText(item.title);

        ViewUtils.setPriceText(helper.priceView, item.marketPrice);

        // The text is compared first and set only when it differs, which skips a redundant setText
        // when an item is rebound.
        if (releaseMode) {
            if (!TextUtils.equals("释放查看更多", helper.hintView.getText())) {
                helper.hintView.setText("释放查看更多");
            }
        } else {
            if (!TextUtils.equals("左滑更多", helper.hintView.getText())) {
                helper.hintView.setText("左滑更多");
            }
        }

        if (helper.getAdapterPosition() == mData.size() - 1 && mData.size() >= 2) {
            // the last item of a list with at least two items shows the "more" layout
            helper.moreLayout.setVisibility(View.VISIBLE);
        } else {
            // Hiding it explicitly resets recycled holders that showed the block before.
            helper.moreLayout.setVisibility(View.GONE);
        }

    }

    public static class ViewHolder extends BaseViewHolder {
        public ImageView productImage;
        public TextView titleView;
        public TextView priceView;
        public TextView originalPriceView;
        public ShadowLayout shadowLayout;

        public TextView hintView;
        public ImageView arrowView;
        public LinearLayout moreLayout;

        /**
         * Resolves each view once per holder, so convert reaches them as fields.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(com.telnetor.android.R.id.vw_ring);

            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(com.telnetor.android.R.id.market_price);
            originalPriceView = itemView.findViewById(com.telnetor.android.R.id.mbm_original_price);
            shadowLayout = itemView.findViewById(com.telnetor.android.R.id.sly_layout);

            hintView = itemView.findViewById(com.telnetor.android.R.id.tv_hint);
            arrowView = itemView.findViewById(com.telnetor.android.R.id.iv_arrow);
            moreLayout = itemView.findViewById(com.telnetor.android.R.id.ll_more);
        }
    }
}
