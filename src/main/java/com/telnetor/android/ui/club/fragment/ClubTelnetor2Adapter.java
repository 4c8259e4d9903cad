/*
 * Binds exchange entries to item views. Each bind loads a rounded image and sets the title. It
 * shows costCoin through priceFormat, or hides the price view when costCoin is empty. The item's
 * url goes on both the content view and the item view as a tag, and both get itemClickListener.
 * The owner must set priceFormat, itemClickListener and lastItemMargin before items are bound,
 * since convert reads them on every bind.
 */
package com.telnetor.android.ui.club.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import com.telnetor.android.image.ImageLoader;

public class ClubTelnetor2Adapter extends TelnetorAdapter<ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity> {
    /**
     * Must be assigned before any item with a non-empty costCoin is bound, because convert calls
     * format on it without a null check.
     */
    public DecimalFormat priceFormat;
    public View.OnClickListener itemClickListener;
    public View lastDivider;
    /**
     * Right margin in pixels, applied to the content view of the last position only.
     */
    public int lastItemMargin;

    protected ClubTelnetor2Adapter(){
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity item) {
        View contentView = helper.getView(R.id.infinite_item_content);
        ImageView imageView = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadRoundImage(mContext,item.imgUrl,imageView,4);

        TextView tvTitle = (TextView) helper.getView(R.id.item_title);
        TextView tvPice = (TextView) helper.getView(R.id.tv_subTitle);
        tvTitle.setText(item.title);

        if (!TextUtils.isEmpty(item.costCoin)) {
            tvPice.setVisibility(View.VISIBLE);
            // BigDecimal keeps the exact decimal value of the string before formatting; a
            // non-numeric costCoin throws NumberFormatException here.
            tvPice.setText(priceFormat.format(new BigDecimal(item.costCoin)));
        } else {
            tvPice.setVisibility(View.GONE);
        }

        contentView.setOnClickListener(itemClickListener);
        // The url tag travels with the view, so whichever view gets the click carries the url of
        // the item it is bound to.
        contentView.setTag(item.url);

        // Only the last item shows the trailing divider and gets the extra right margin
        View marginView = helper.getView(R.id.infinite_divide);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // With 5 items only position 4 matches. The else branch must reset margin and divider
        // because holders are recycled, and a view once bound last would otherwise keep both at
        // another position.
        if (helper.getAdapterPosition() == getItemCount() - 1 ) {
            marginView.setVisibility(View.VISIBLE);
            // Overwritten each time the last position is bound, so it holds the divider of the
            // most recent last-item bind.
            lastDivider = marginView;
            lp.rightMargin = lastItemMargin;
        } else {
            lp.rightMargin = 0;
            marginView.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(itemClickListener);
        helper.itemView.setTag(item.url);
    }
}
