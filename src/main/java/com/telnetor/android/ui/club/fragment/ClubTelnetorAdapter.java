/*
 * Binds free-exchange entries to item views. Each bind loads a corner image with radius 8 and sets
 * title and subtitle. The tag label, the price and the market price are each shown only when their
 * text is non-empty and hidden otherwise, so a recycled view never shows a stale value. Price
 * texts pass through ViewUtils.setFormattedText. As in the sibling adapter, only the last position
 * shows the divider and gets lastItemMargin. The item view carries itemClickListener and the
 * item's url as its tag.
 */
package com.telnetor.android.ui.club.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * Binds free-exchange items. Unlike ClubTelnetor2Adapter, the right margin goes on the item view
 * itself, not an inner view.
 */
public class ClubTelnetorAdapter extends TelnetorAdapter<ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity> {

    public View.OnClickListener itemClickListener;
    public View lastDivider;
    /**
     * Right margin in pixels for the last position's item view; 0 by default, so no extra margin
     * until it is set.
     */
    public int lastItemMargin;
    protected ClubTelnetorAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity item) {
        ImageView imageView = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadCornerImage(mContext, item.imgUrl, imageView, 8);

        TextView tvTitle = (TextView) helper.getView(R.id.item_title);
        TextView tvSubTitle = (TextView) helper.getView(R.id.tv_subTitle);
        tvTitle.setText(item.title);
        tvSubTitle.setText(item.subtitle);

        TextView tvTag = (TextView) helper.getView(R.id.tv_tag);
        TextView tvPrice = (TextView) helper.getView(com.tencent.qcloud.tuikit.tuichat.R.id.item_left);
        TextView tvMarketPrice = (TextView) helper.getView(R.id.item_price);

        if (!TextUtils.isEmpty(item.tagDesc)) {
            // tagCode 1 or 2 selects the pink label background, and any other code, including 0,
            // selects the default one. For example, tagCode 3 with tagDesc present gets the
            // default label.
            if (item.tagCode == 1 || item.tagCode == 2) {
                tvTag.setBackgroundResource(R.drawable.club_price_label_pink);
            } else {
                tvTag.setBackgroundResource(R.drawable.club_price_label);
            }
            tvTag.setText(item.tagDesc);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.priceDesc)) {
            ViewUtils.setFormattedText(tvPrice,  item.priceDesc);
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.marketPriceDesc)) {
            ViewUtils.setFormattedText(tvMarketPrice, item.marketPriceDesc);
            tvMarketPrice.setVisibility(View.VISIBLE);
        } else {
            tvMarketPrice.setVisibility(View.GONE);
        }


        // Only the last item shows the trailing divider and gets the extra right margin
        View marginView = helper.getView(R.id.infinite_divide);
        // itemView is the RecyclerView's direct child, so its params are RecyclerView.LayoutParams
        // and the margin shifts the whole cell.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Position equal to getItemCount() - 1 is the last item; with 3 items that is position 2.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            marginView.setVisibility(View.VISIBLE);
            lastDivider = marginView;
            lp.rightMargin = lastItemMargin;
        } else {
            // Reset is required because recycled holders keep the margin and divider visibility
            // from their previous bind.
            lp.rightMargin = 0;
            marginView.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(itemClickListener);
        helper.itemView.setTag(item.url);
    }
}
