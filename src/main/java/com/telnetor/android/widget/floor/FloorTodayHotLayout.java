/*
 * Binds one "today hot" home-floor tile. It inflates a fixed layout and caches its child views.
 * setFloorData then fills them from the first product of a FloorBean, choosing between two price
 * layouts by the product's style type. The same call stores position, column count and floor type
 * in inherited fields, sends an exposure analytics event, and installs a click listener that opens
 * the product link and sends a matching click event. setFloorData relies on the views that
 * bindViews looked up during construction.
 */
package com.telnetor.android.widget.floor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;
import com.telnetor.android.ui.index.bean.FloorBean;
import com.telnetor.android.ui.index.bean.FloorProductBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.Navigator;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.List;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class FloorTodayHotLayout extends FloorItemLayout {

    /**
     * Tag area views: the icon plus either a Lottie animation or a text tag, all filled from the
     * FloorBean rather than from the product.
     */
    public ConstraintLayout tagLayout;
    public ImageView iconView;
    public LottieAnimationView tagAnimationView;
    public TextView tagText;
    public ImageView productImage;

    /**
     * Shown when the product's styleType is 2 or 3, while the default group below is hidden.
     */
    public ConstraintLayout alternateLayout;
    public TextView alternateBrandText;
    public TextView alternateMarketPriceText;
    public TextView alternatePriceText;

    /**
     * Shown for every other styleType, and priceRow's bottom margin is adjusted per position and
     * column count.
     */
    public ConstraintLayout defaultLayout;
    public TextView brandText;
    public LinearLayout priceRow;
    public TextView priceText;
    public TextView marketPriceText;
    public TextView priceTagText;

    public FloorTodayHotLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloorTodayHotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this view as root attaches the layout to it. bindViews has to follow, because
     * each lookup searches contentView.
     */
    public FloorTodayHotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_floor_today_hot, this);
        bindViews();
    }

    /**
     * Caches each child view once. setFloorData calls methods on every one of them, so each id
     * must exist in layout_floor_today_hot.
     */
    public final void bindViews() {
        tagLayout = contentView.findViewById(R.id.tag_layout);
        iconView = contentView.findViewById(R.id.tag_icon);
        tagAnimationView = contentView.findViewById(R.id.tag_animation);
        tagText = contentView.findViewById(R.id.tag_text);
        productImage = contentView.findViewById(R.id.product_image);

        alternateLayout = contentView.findViewById(R.id.alternate_layout);
        alternateBrandText = contentView.findViewById(R.id.alternate_prand);
        alternateMarketPriceText = contentView.findViewById(R.id.alternate_market_price);
        alternatePriceText = contentView.findViewById(R.id.alternate_price);

        defaultLayout = contentView.findViewById(R.id.default_layout);
        brandText = contentView.findViewById(R.id.default_prand);
        priceRow = contentView.findViewById(R.id.price_row);
        priceText = contentView.findViewById(R.id.default_price);
        marketPriceText = contentView.findViewById(R.id.default_market_price);
        priceTagText = contentView.findViewById(R.id.default_price_tag);
    }

    /**
     * Only the first entry of floorItemList is shown. columnCount and position steer margins and
     * font sizes, and position is also sent as sortNum.
     */
    public void setFloorData(FloorBean floorBean, int position, int columnCount) {
        this.columnCount = columnCount;
        this.position = position;
        List<FloorProductBean> floorProductBeans = floorBean.floorItemList;
        FloorProductBean floorProductBean = null;
        if (floorProductBeans != null && !floorProductBeans.isEmpty()) {
            floorProductBean = floorProductBeans.get(0);
        }
        this.floorType = floorBean.type;
        // With no product the method stops after storing position, column count and type, so the
        // views and click listener keep whatever an earlier call set.
        if (floorProductBean == null) {
            return;
        }
        // A final copy is needed because the lambda cannot capture the local, which is assigned
        // twice.
        final FloorProductBean finalFloorProductBean = floorProductBean;
        setOnClickListener(v -> {
            trackProductClick(finalFloorProductBean, position, v);
        });

        ImageLoader.load(context, floorBean.iconUrl, iconView);

        // An animated tag image takes precedence over a text tag, and with neither both tag views
        // are hidden. The icon above is loaded in every case.
        if (!TextUtils.isEmpty(floorBean.tagImage)) {
            tagAnimationView.setVisibility(VISIBLE);
            tagText.setVisibility(GONE);
            tagAnimationView.setAnimationFromUrl(floorBean.tagImage);
            tagAnimationView.playAnimation();
        } else if (!TextUtils.isEmpty(floorBean.tag)) {
            tagText.setVisibility(VISIBLE);
            tagAnimationView.setVisibility(GONE);
            ViewUtils.setText(tagText, floorBean.tag);
        } else {
            tagAnimationView.setVisibility(GONE);
            tagText.setVisibility(GONE);
        }

        loadImage(floorProductBean.imageUrl, productImage);
        // Style types 2 and 3 share the alternate layout, and any other value falls through to the
        // default layout.
        if (floorProductBean.styleType == 2 || floorProductBean.styleType == 3) {
            alternateLayout.setVisibility(VISIBLE);
            defaultLayout.setVisibility(GONE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) alternateLayout.getLayoutParams();
            // The first tile, or any tile in a two-column row, gets a 10dp bottom margin and
            // others get 8dp. For example, position 3 with three columns gives 8dp.
            // setLayoutParams afterwards applies the change.
            if (position == 0 || columnCount == 2) {
                params.bottomMargin = ViewUtils.dp2px(context, 10f);
                Logger.info("bottomMargin-->8");
            } else {
                params.bottomMargin = ViewUtils.dp2px(context, 8f);
                Logger.info("bottomMargin-->6");
            }
            alternateLayout.setLayoutParams(params);

            // Each price text is hidden when its string is null or empty, so a tile can show one
            // price, both or none.
            if (TextUtils.isEmpty(floorProductBean.marketPrice)) {
                alternateMarketPriceText.setVisibility(GONE);
            } else {
                alternateMarketPriceText.setVisibility(VISIBLE);
                ViewUtils.setText(alternateMarketPriceText, floorProductBean.marketPrice);
            }
            if (TextUtils.isEmpty(floorProductBean.price)) {
                alternatePriceText.setVisibility(GONE);
            } else {
                alternatePriceText.setVisibility(VISIBLE);
                ViewUtils.setText(alternatePriceText, floorProductBean.price);
            }

            // Two or fewer columns use 14sp brand text, and wider rows use 12sp.
            if (columnCount <= 2) {
                alternateBrandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            } else {
                alternateBrandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
            alternateBrandText.setText(floorProductBean.brandName);
        } else {
            alternateLayout.setVisibility(GONE);
            defaultLayout.setVisibility(VISIBLE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) priceRow.getLayoutParams();
            if (position == 0 || columnCount == 2) {
                params.bottomMargin = ViewUtils.dp2px(context, 10f);
                Logger.info("bottomMargin-->8");

            } else {
                params.bottomMargin = ViewUtils.dp2px(context, 8f);
                Logger.info("bottomMargin-->8");
            }
            priceRow.setLayoutParams(params);
            if (TextUtils.isEmpty(floorProductBean.marketPrice)) {
                marketPriceText.setVisibility(GONE);
            } else {
                marketPriceText.setVisibility(VISIBLE);
                ViewUtils.setText(marketPriceText, floorProductBean.marketPrice);
            }
            if (TextUtils.isEmpty(floorProductBean.price)) {
                priceText.setVisibility(GONE);
            } else {
                priceText.setVisibility(VISIBLE);
                ViewUtils.setText(priceText, floorProductBean.price);
            }

            if (columnCount <= 2) {
                brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            } else {
                brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
            brandText.setText(floorProductBean.brandName);
            // INVISIBLE rather than GONE keeps the space the tag occupies in the layout.
            if (TextUtils.isEmpty(floorProductBean.priceTag)) {
                priceTagText.setVisibility(INVISIBLE);
            } else {
                priceTagText.setVisibility(VISIBLE);
                ViewUtils.setText(priceTagText, floorProductBean.priceTag);
            }

        }
        // The exposure event is sent on every call that gets this far, so rebinding the same tile
        // sends it again. The city id falls back to an empty string, and the keys match the click
        // event in trackProductClick.
        HashMap<String, Object> evParams = new HashMap<>();
        evParams.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
        evParams.put("content", "expolde");
        evParams.put("sortNum", position);
        if (!TextUtils.isEmpty(floorProductBean.unionItemId)) {
            evParams.put("itemId", floorProductBean.unionItemId);
        }
        if (!TextUtils.isEmpty(floorProductBean.bizType)) {
            evParams.put("bizType", floorProductBean.bizType);
        }
        if (!TextUtils.isEmpty(floorProductBean.itemUrl)) {
            evParams.put("itemUrl", floorProductBean.itemUrl);
        }

        AnalyticsTracker.getInstance().track("main_page_tile_region_content_exposure", evParams);
    }

    /**
     * Opens the product's linkUrl and then sends the click event. The Sensors view-click call at
     * the end runs even when the product is null.
     */
    private void trackProductClick(FloorProductBean floorProductBeans, int position, View v) {
        if (floorProductBeans != null) {
            Navigator.open(context, floorProductBeans.linkUrl);
            HashMap<String, Object> params = new HashMap<>();
            params.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
            params.put("content", "expolde");
            params.put("sortNum", position);
            if (!TextUtils.isEmpty(floorProductBeans.unionItemId)) {
                params.put("itemId", floorProductBeans.unionItemId);
            }
            if (!TextUtils.isEmpty(floorProductBeans.bizType)) {
                params.put("bizType", floorProductBeans.bizType);
            }
            if (!TextUtils.isEmpty(floorProductBeans.itemUrl)) {
                params.put("itemUrl", floorProductBeans.itemUrl);
            }
            AnalyticsTracker.getInstance().track("main_page_tile_region_content_click", params);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v); //神策埋点
    }
}
