/*
 * Renders a live-stream tile from a FloorBean, using its first product for image, brand and
 * prices. The constructor inflates the layout into this frame and initViews caches the child
 * views. bindData then records column count and position in the inherited fields and adjusts
 * bottom margins. Only for type "live" does it fill the views, wire a click that navigates and
 * reports, and report an exposure. getStageText turns the numeric stage into the label sent with
 * the click event.
 */
package com.telnetor.android.widget.floor;

import android.animation.ValueAnimator;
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

public class FloorLivingLayout extends FloorItemLayout {


    public ConstraintLayout topLayout;

    public ImageView iconView;

    public LottieAnimationView tagAnimation;

    public View tagContainer;
    public TextView tagText;

    public ImageView productImage;
    public ImageView liveBadgeImage;

    public TextView stepText;

    public ConstraintLayout priceLayout;

    public TextView brandText;
    public TextView priceText;
    public TextView marketPriceText;
    public LottieAnimationView liveAnimation;


    public FloorLivingLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloorLivingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Assigns the inherited context field before anything else, since bindData and loadImage read
     * it for dp conversion and image loading.
     */
    public FloorLivingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_main_floor_living, this);
        initViews();
    }

    /**
     * Must run after contentView is inflated, because every lookup searches that inflated layout.
     */
    public final void initViews() {
        topLayout = contentView.findViewById(R.id.floor_living_top_layout);

        iconView = contentView.findViewById(R.id.live_icon);
        tagAnimation = contentView.findViewById(R.id.live_tag_animation);
        tagContainer = contentView.findViewById(R.id.live_tag_container);
        liveBadgeImage = contentView.findViewById(R.id.live_badge_image);
        tagText = contentView.findViewById(R.id.live_tag_text);

        productImage = contentView.findViewById(R.id.live_product_image);
        stepText = contentView.findViewById(R.id.live_step_tag_text);

        priceLayout = contentView.findViewById(R.id.floor_price_layout);
        brandText = contentView.findViewById(R.id.live_brand_name);

        priceText = contentView.findViewById(R.id.floor_price);
        marketPriceText = contentView.findViewById(R.id.floor_price_market);
        liveAnimation = contentView.findViewById(R.id.live_animation);

    }


    /**
     * Margins and floorType are updated before the product checks, so a null or empty product list
     * still changes them but leaves the content views as they were. Each call for a live floor
     * replaces the click listener and sends a new exposure event.
     */
    public void bindData(FloorBean floorBean, int position, int columnCount) {
        this.columnCount = columnCount;
        this.position = position;
        Logger.trace();
        if (floorBean != null && !TextUtils.isEmpty(floorBean.type)) {

            // Both casts to ConstraintLayout.LayoutParams hold only while these views sit directly
            // inside a ConstraintLayout; otherwise the cast throws.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) priceLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams params2 = (ConstraintLayout.LayoutParams) liveAnimation.getLayoutParams();
            // Non-first tiles get smaller margins unless the floor has exactly two columns. For
            // example, position 1 of three columns gives 6 dp and 8 dp, while position 1 of two
            // columns, or position 0 anywhere, gives 8 dp and 10 dp.
            if (position != 0 && columnCount != 2) {
                params.bottomMargin = ViewUtils.dip2px(context, 6);
                params2.bottomMargin = ViewUtils.dip2px(context, 8);
                Logger.i("bottomMargin-->6");
            } else {
                params.bottomMargin = ViewUtils.dip2px(context, 8);
                params2.bottomMargin = ViewUtils.dip2px(context, 10);
                Logger.i("bottomMargin-->8");
            }
            priceLayout.setLayoutParams(params);
            liveAnimation.setLayoutParams(params2);
            floorType = floorBean.type;
            final List<FloorProductBean> productList = floorBean.floorItemList;

            if (productList == null || productList.isEmpty()) {
                return;
            }
            // Only the first product is shown, and any further entries are ignored.
            final FloorProductBean product = floorBean.floorItemList.get(0);
            if (product == null)
                return;

            if (TextUtils.equals("live", floorBean.type)) {


                // The listener captures this bind's product, floorBean and position, so a click
                // reports the values of the latest live bind.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.open(context, product.linkUrl);
                        HashMap<String, Object> params = new HashMap<>();

                        params.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
                        params.put("content", floorBean.type);
                        params.put("sortNum", position);
                        // The stage is turned into a label at click time; a stage outside 1 to 4
                        // sends an empty string.
                        params.put("liveStatus", getStageText(floorBean.stage));
                        AnalyticsTracker.getInstance().track("main_page_tile_region_content_click", params);
                    }
                });

                ImageLoader.load(context, floorBean.iconUrl, iconView);

                // A Lottie tag URL takes priority over the text tag. If neither is set, both views
                // are hidden.
                if (!TextUtils.isEmpty(floorBean.tagImage)) {
                    tagAnimation.setVisibility(View.VISIBLE);
                    tagContainer.setVisibility(View.GONE);
                    tagAnimation.setAnimationFromUrl(floorBean.tagImage);
                    tagAnimation.playAnimation();
                } else if (!TextUtils.isEmpty(floorBean.tag)) {
                    tagContainer.setVisibility(View.VISIBLE);
                    tagAnimation.setVisibility(View.GONE);
                    ViewUtils.setText(tagText, floorBean.tag);
                } else {
                    tagAnimation.setVisibility(View.GONE);
                    tagContainer.setVisibility(View.GONE);
                }
                // Stage 4 means the stream is currently live
                if (floorBean.stage == 4) {
                    liveBadgeImage.setVisibility(View.VISIBLE);
                    ImageLoader.display(context, "https://static.floorapp.example/i/6fd8f9bffd64e79ba35ea9594da3142c-1Zkbme-fMwfMhg1", liveBadgeImage);
                    // The animation repeats without end until a later bind with another stage
                    // pauses and hides it.
                    liveAnimation.setVisibility(View.VISIBLE);
                    liveAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    liveAnimation.playAnimation();
                } else {
                    liveAnimation.pauseAnimation();
                    liveBadgeImage.setVisibility(View.GONE);
                    liveAnimation.setVisibility(View.GONE);
                }
                // The image size depends on columnCount and position, which were set at the top of
                // this method.
                loadImage(product.imageUrl, productImage);

                if (!TextUtils.isEmpty(product.stepTag)) {
                    stepText.setText(product.stepTag);
                    stepText.setVisibility(View.VISIBLE);
                } else {
                    stepText.setVisibility(View.GONE);
                }
                // A null brandName shows as empty text.
                brandText.setText(product.brandName);

                // Floors of up to two columns use 14 sp brand text, and wider floors use 12 sp.
                if (columnCount <= 2) {
                    brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                // The price is always set, while the market price below is hidden when empty.
                ViewUtils.setText(priceText, product.price);

                if (!TextUtils.isEmpty(product.marketPrice)) {
                    ViewUtils.setText(marketPriceText, product.marketPrice);
                    marketPriceText.setVisibility(View.VISIBLE);
                } else {
                    marketPriceText.setVisibility(View.GONE);
                }

                // Exposure carries city, type and position but not the stage that the click event
                // adds.
                HashMap<String, Object> exposureParams = new HashMap<>();

                exposureParams.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
                exposureParams.put("content", floorBean.type);
                exposureParams.put("sortNum", position);
                AnalyticsTracker.getInstance().track("main_page_tile_region_content_exposure", exposureParams);

            }

        }
    }

    /**
     * Maps stages 1 to 4 to fixed labels, so stage 2 gives publish_prize_until_publish_explode.
     * Zero, negatives and values above 4 give an empty string.
     */
    public String getStageText(int stage) {
        switch (stage) {
            case 1:
                return "live_end_until_publish_prize";
            case 2:
                return "publish_prize_until_publish_explode";
            case 3:
                return "publish_explode_until_living";
            case 4:
                return "living";
            default:
                return "";
        }
    }
}
