/*
 * Base for list adapters that show two items in each row of a list, using one shared row layout.
 * Subclasses supply the item type and the binding. initItemView inflates the row layout only when
 * no recycled view is passed in. GridItemHolder looks up each child view once, so later binds can
 * read the views from the row's tag instead of searching the tree again. Each view comes in a
 * pair, first for the first cell and second for the second cell, while the item divider and the
 * add area belong to the whole row.
 */
package com.telnetor.android.biz.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;

/**
 * Stays abstract so each concrete adapter decides how items of type T map onto the paired cells;
 * the inflater used below comes from ListAdapter.
 */
public abstract class CustomGridAdapter<T> extends ListAdapter<T> {

    /**
     * Non-static inner class, so it can only be built through an adapter instance. It caches the
     * child views of one inflated row so that binding does not repeat the lookups each time the
     * row is reused. Fields named first pair with ids ending in 1, and fields named second pair
     * with ids ending in 2.
     */
    public class GridItemHolder {
        public ImageView                             firstImage, secondImage;
        public TextView                              firstTitle, secondTitle;
        public TextView                              firstCount, secondCount;
        public ImageView                             firstIcon, secondIcon;
        public TextView                              firstMarketPrice, secondMarketPrice;
        public TextView                              firstPrice, secondPrice;
        /**
         * itemDivider and gridAdd have a single copy per row rather than one per cell.
         */
        public View                                  itemDivider;
        public LinearLayout                          gridAdd;
        public RelativeLayout                        firstImageLayout, secondImageLayout;
        public ImageView                             firstTravelLabel, secondTravelLabel;
        public ImageView                             firstVideoPlay, secondVideoPlay;
        public RelativeLayout                        firstPriceLayout, secondPriceLayout;
        public ImageView                             firstMask, secondMask;
        public ImageView                             firstSellImage, secondSellImage;
        public RelativeLayout                        firstMessageLayout, secondMessageLayout;
        public RelativeLayout                        firstAuthorLayout, secondAuthorLayout;
        public TextView                              firstAddressName, secondAddressName;
        public ImageView                             firstAuthorImage, secondAuthorImage;
        public TextView                              firstBoldTitle, secondBoldTitle;
        public LinearLayout                          firstGridItem, secondGridItem;
        public TextView                              firstAuthorName, secondAuthorName;
        public TextView                              firstAuthorTitle, secondAuthorTitle;
        public TextView                              firstDistance, secondDistance;
        public TextView                              firstMsgAlbum, secondMsgAlbum;
        public TextView                              firstMsgCount, secondMsgCount;
        public View                                  firstDivider, secondDivider;

        /**
         * Expects a view inflated from the two-grid row layout, or one with the same ids. Each
         * lookup result is cast to a specific view class, so a view of another class under one of
         * these ids makes construction throw ClassCastException.
         */
        public GridItemHolder(View convertView) {
            firstImage = (ImageView) ViewUtils.findViewInView(convertView, R.id.image1);
            secondImage = (ImageView) ViewUtils.findViewInView(convertView, R.id.image2);
            firstGridItem = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.grid_item1);
            secondGridItem = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.grid_item2);
            firstTitle = (TextView) ViewUtils.findViewInView(convertView, R.id.title1);
            secondTitle = (TextView) ViewUtils.findViewInView(convertView, R.id.title2);
            firstImageLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.image_layout1);
            secondImageLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.image_layout2);
            firstIcon = (ImageView) ViewUtils.findViewInView(convertView, R.id.icon1);
            secondIcon = (ImageView) ViewUtils.findViewInView(convertView, R.id.icon2);
            firstCount = (TextView) ViewUtils.findViewInView(convertView, R.id.count1);
            secondCount = (TextView) ViewUtils.findViewInView(convertView, R.id.count2);
            itemDivider = ViewUtils.findViewInView(convertView, R.id.item_divider);
            gridAdd = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.grid_add);
            firstTravelLabel = (ImageView) ViewUtils.findViewInView(convertView, R.id.travel_label1);
            secondTravelLabel = (ImageView) ViewUtils.findViewInView(convertView, R.id.travel_label2);
            firstVideoPlay = (ImageView) ViewUtils.findViewInView(convertView, R.id.video_play1);
            secondVideoPlay = (ImageView) ViewUtils.findViewInView(convertView, R.id.video_play2);
            firstPriceLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.price_layout1);
            secondPriceLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.price_layout2);
            firstPrice = (TextView) ViewUtils.findViewInView(convertView, R.id.price1);
            secondPrice = (TextView) ViewUtils.findViewInView(convertView, R.id.price2);
            firstMarketPrice = (TextView) ViewUtils.findViewInView(convertView, R.id.market_price1);
            secondMarketPrice = (TextView) ViewUtils.findViewInView(convertView, R.id.market_price2);
            firstMask = (ImageView) ViewUtils.findViewInView(convertView, R.id.mask1);
            secondMask = (ImageView) ViewUtils.findViewInView(convertView, R.id.mask2);
            firstSellImage = (ImageView) ViewUtils.findViewInView(convertView, R.id.sell_image1);
            secondSellImage = (ImageView) ViewUtils.findViewInView(convertView, R.id.sell_image2);
            firstMessageLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.message_layout1);
            secondMessageLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.message_layout2);
            firstAuthorLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.author_layout1);
            secondAuthorLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.author_layout2);
            firstAddressName = (TextView) ViewUtils.findViewInView(convertView, R.id.address_name1);
            secondAddressName = (TextView) ViewUtils.findViewInView(convertView, R.id.address_name2);
            firstAuthorImage = (ImageView) ViewUtils.findViewInView(convertView, R.id.author_image1);
            secondAuthorImage = (ImageView) ViewUtils.findViewInView(convertView, R.id.author_image2);
            firstBoldTitle = (TextView) ViewUtils.findViewInView(convertView, R.id.bold_title1);
            secondBoldTitle = (TextView) ViewUtils.findViewInView(convertView, R.id.bold_title2);
            firstAuthorName = (TextView)ViewUtils.findViewInView(convertView, R.id.author_name1);
            secondAuthorName = (TextView)ViewUtils.findViewInView(convertView, R.id.author_name2);
            firstAuthorTitle = (TextView)ViewUtils.findViewInView(convertView, R.id.author_title1);
            secondAuthorTitle = (TextView)ViewUtils.findViewInView(convertView, R.id.author_title2);
            firstMsgAlbum = (TextView)ViewUtils.findViewInView(convertView, R.id.msg_album1);
            secondMsgAlbum = (TextView)ViewUtils.findViewInView(convertView, R.id.msg_album2);
            firstMsgCount = (TextView)ViewUtils.findViewInView(convertView, R.id.msg_count1);
            secondMsgCount = (TextView)ViewUtils.findViewInView(convertView, R.id.msg_count2);
            secondAuthorTitle = (TextView)ViewUtils.findViewInView(convertView, R.id.author_title2);
            secondAuthorTitle = (TextView)ViewUtils.findViewInView(convertView, R.id.author_title2);
            firstDistance = (TextView)ViewUtils.findViewInView(convertView, R.id.distance1);
            secondDistance = (TextView)ViewUtils.findViewInView(convertView, R.id.distance2);
            // The per-cell dividers, like itemDivider, are stored as plain View without a cast, so
            // any view class works under these ids.
            firstDivider=ViewUtils.findViewInView(convertView, R.id.divider1);
            secondDivider=ViewUtils.findViewInView(convertView, R.id.divider2);

        }
    }

    /**
     * Passes the context to ListAdapter unchanged; no other state is set up here.
     */
    public CustomGridAdapter(Context context) {
        super(context);
    }

    /**
     * Returns a row view ready for binding. A non-null convertView is handed back as is, on the
     * assumption that an earlier call created it and already attached its GridItemHolder as the
     * tag. A null convertView makes it inflate a fresh row and attach a new holder. Callers obtain
     * the holder with getTag() on the returned view.
     */
    protected View initItemView(GridItemHolder holder, View convertView) {
        Logger.info("===convertView===" + convertView);
        // Null means the list has no recycled row to reuse, for example on first display or when
        // more rows become visible.
        if (convertView == null) {
            // Inflating with a null root attaches no parent, so layout parameters declared on the
            // layout's root element are not applied at this point.
            convertView = inflater.inflate(R.layout.two_grid_item_layout, null);
            Logger.info("===convertView===" + convertView);
            holder = new GridItemHolder(convertView);
            // Storing the holder as the tag lets a later call with this recycled view skip both
            // the inflation and the view lookups.
            convertView.setTag(holder);
        }
        return convertView;
    }
}
