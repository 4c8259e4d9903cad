/*
 * Renders a lottery tile with the same bind flow as the other floor tiles, keyed on type
 * "lottery". It shows icon, tag, product image, brand and market price from the first product. Its
 * click and exposure events add item id, business type and item URL when the product has them.
 */
package com.telnetor.android.widget.floor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;
import com.telnetor.android.ui.index.bean.FloorBean;
import com.telnetor.android.ui.index.bean.FloorProductBean;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.Navigator;
import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.List;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class FloorLotteryLayout extends FloorItemLayout {


    public ConstraintLayout topLayout;

    public ImageView iconView;

    public LottieAnimationView tagAnimation;
    public TextView tagText;

    public ImageView productImage;

    public ConstraintLayout priceLayout;

    public TextView brandText;
    public TextView marketPriceText;


    public FloorLotteryLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloorLotteryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Context is assigned first because bindData and loadImage read the inherited field.
     */
    public FloorLotteryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_main_floor_lottery, this);
        initViews();
    }

    /**
     * The lottery layout has no step or separate price views, so bindData fills only brand and
     * market price besides the image and tag.
     */
    public final void initViews() {
        topLayout = contentView.findViewById(R.id.floor_lottery_layout);

        iconView = contentView.findViewById(R.id.lottery_icon);
        tagAnimation = contentView.findViewById(R.id.lottery_tag_animation);

        tagText = contentView.findViewById(R.id.lottery_tag_text);

        productImage = contentView.findViewById(R.id.lottery_product_image);

        priceLayout = contentView.findViewById(R.id.floor_price_layout);
        brandText = contentView.findViewById(R.id.lottery_brand_name);

        marketPriceText = contentView.findViewById(R.id.lottery_price_market);


    }


    /**
     * The margin is adjusted and floorType stored before the product checks, so a null or empty
     * product list still changes them and then returns early.
     */
    public void bindData(FloorBean floorBean, int position, int columnCount) {
        this.columnCount = columnCount;
        this.position = position;
        if (floorBean != null && !TextUtils.isEmpty(floorBean.type)) {

            // The cast holds only while priceLayout sits directly in a ConstraintLayout.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) priceLayout.getLayoutParams();
            // Non-first tiles in floors other than two columns get 8 dp; the rest get 10 dp. For
            // example, position 2 of three columns gives 8 dp, and position 0 gives 10 dp.
            if (position != 0 && columnCount != 2) {
                params.bottomMargin = ViewUtils.dip2px(context, 8);
                Logger.i("bottomMargin-->6");
            } else {
                params.bottomMargin = ViewUtils.dip2px(context, 10);
                Logger.i("bottomMargin-->8");
            }
            priceLayout.setLayoutParams(params);
            floorType = floorBean.type;
            final List<FloorProductBean> productList = floorBean.floorItemList;

            if (productList == null || productList.isEmpty()) {
                return;
            }
            // Only the first product is shown.
            final FloorProductBean product = floorBean.floorItemList.get(0);

            if (product == null)
                return;

            if (TextUtils.equals("lottery", floorBean.type)) {
                // The listener captures this bind's product, floorBean and position, and each
                // lottery bind replaces it.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.open(context, product.linkUrl);

                        HashMap<String, Object> params = new HashMap<>();

                        params.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
                        params.put("content", floorBean.type);
                        params.put("sortNum", position);
                        // Optional keys are added only when non-empty, so the event carries
                        // between three and six keys.
                        if (!TextUtils.isEmpty(product.unionItemId))
                            params.put("itemId", product.unionItemId);
                        if (!TextUtils.isEmpty(product.bizType))
                            params.put("bizType", product.bizType);
                        if (!TextUtils.isEmpty(product.itemUrl))
                            params.put("itemUrl", product.itemUrl);

                        AnalyticsTracker.getInstance().track("main_page_tile_region_content_click", params);
                    }
                });

                ImageLoader.load(context, floorBean.iconUrl, iconView);

                // The Lottie tag wins over the text tag. If both are empty, both views are hidden.
                if (!TextUtils.isEmpty(floorBean.tagImage)) {
                    tagAnimation.setVisibility(View.VISIBLE);
                    tagText.setVisibility(View.GONE);
                    tagAnimation.setAnimationFromUrl(floorBean.tagImage);
                    tagAnimation.playAnimation();
                } else if (!TextUtils.isEmpty(floorBean.tag)) {
                    tagText.setVisibility(View.VISIBLE);
                    tagAnimation.setVisibility(View.GONE);
                    ViewUtils.setText(tagText, floorBean.tag);
                } else {
                    tagAnimation.setVisibility(View.GONE);
                    tagText.setVisibility(View.GONE);
                }


                // Sizing depends on columnCount and position, which are set at the top of this
                // method.
                loadImage(product.imageUrl, productImage);

                // A null brandName shows as empty text.
                brandText.setText(product.brandName);
                if (columnCount <= 2) {
                    brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }

                ViewUtils.setText(marketPriceText, product.marketPrice);   //商品专区标价
                // The market price view is made visible regardless of whether a market price was
                // set.
                marketPriceText.setVisibility(View.VISIBLE);

                HashMap<String, Object> exposureParams = new HashMap<>();

                exposureParams.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
                exposureParams.put("content", floorBean.type);
                exposureParams.put("sortNum", position);
                // The exposure carries the same optional keys as the click event, under the same
                // non-empty rule.
                if (!TextUtils.isEmpty(product.unionItemId))
                    exposureParams.put("itemId", product.unionItemId);
                if (!TextUtils.isEmpty(product.bizType))
                    exposureParams.put("bizType", product.bizType);
                if (!TextUtils.isEmpty(product.itemUrl))
                    exposureParams.put("itemUrl", product.itemUrl);

                AnalyticsTracker.getInstance().track("main_page_tile_region_content_exposure", exposureParams);


            }

        }
    }
}
