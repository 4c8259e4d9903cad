/*
 * Renders a single-product sale tile for a home-page floor of type "cutItem". The constructor
 * inflates the tile layout into this view and caches its child views. bindData then fills the
 * views from the first product of the floor model. Binding sets the info block's bottom margin,
 * then loads the icon, either a tag animation or tag text, the product image, the prices and the
 * brand name. It also installs a click handler that opens the product link and logs a click, and
 * it logs an exposure event. context, contentView, position and columnCount are inherited fields
 * that are set here before use.
 */
package com.telnetor.android.widget.floor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.Navigator;

import java.util.HashMap;
import java.util.List;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * Description:
 * 特卖商品
 */
public class FloorCutItemLayout extends FloorItemLayout {

    private ConstraintLayout container;
    private ImageView icon;
    private LottieAnimationView tagAnimation;
    private TextView tagText;
    /**
     * Hidden on every cutItem bind, with infoLayout shown in its place.
     */
    private ConstraintLayout secondaryLayout;
    private ConstraintLayout infoLayout;//主元素
    private ImageView productImage;
    private TextView extraTitle;
    private LinearLayout extraLayout;
    private TextView extraPriceText;
    private TextView extraSubText;
    private TextView extraLabel;

    private TextView brandText;
    private TextView priceText;//现价
    private TextView marketPriceText;//原价

    public FloorCutItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloorCutItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorCutItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the root attaches the layout beneath it, so contentView is
        // this view and later lookups search the inflated children.
        contentView = View.inflate(context, R.layout.layout_item_floor_cut, this);
        initViews();
    }

    private void initViews() {
        container = contentView.findViewById(R.id.ll_cutItem_container);
        icon = contentView.findViewById(R.id.iv_cut_icon);
        tagAnimation = contentView.findViewById(R.id.anim_cut_tag);
        tagText = contentView.findViewById(R.id.tv_cut_tag);
        productImage = contentView.findViewById(R.id.iv_cut_product_image);
        infoLayout = contentView.findViewById(R.id.cl_cut_item_info);
        brandText = contentView.findViewById(R.id.tv_cut_brand_name);
        marketPriceText = contentView.findViewById(R.id.tv_cut_price_old);
        priceText = contentView.findViewById(R.id.tv_cut_price_new);
        secondaryLayout = contentView.findViewById(R.id.cl_cut_item_secondary);
        extraTitle = contentView.findViewById(R.id.tv_cut_extra_title);
        extraLayout = contentView.findViewById(R.id.ll_cut_extra_info);
        extraPriceText = contentView.findViewById(R.id.tv_cut_secondary_price);
        extraSubText = contentView.findViewById(R.id.tv_cut_secondary_sub);
        extraLabel = contentView.findViewById(R.id.tv_cut_secondary_label);
    }

    public void bindData(FloorBean model, int position, int columnCount) {
        this.columnCount = columnCount;
        // position and columnCount are stored before any early return, so they reflect the latest
        // bind even when nothing else is updated.
        this.position = position;
        if (model == null || TextUtils.isEmpty(model.type)) {
            return;
        }
        //部分内容之间的间隔不一样
        ConstraintLayout.LayoutParams secondaryParams = (ConstraintLayout.LayoutParams) infoLayout.getLayoutParams();
        // The first floor, or any two-column layout, gets a 10dp bottom margin under the info
        // block; other floors get 8dp. Example: position 3 in a three-column layout gets 8dp.
        if (position == 0 || columnCount == 2) {
            secondaryParams.bottomMargin = ViewUtils.dp2px(context, 10f);
            Logger.i("bottomMargin-->10");
        } else {
            secondaryParams.bottomMargin = ViewUtils.dp2px(context, 8f);
            Logger.i("bottomMargin-->8");
        }
        // Assigning the params back is what makes the layout apply the changed margin.
        infoLayout.setLayoutParams(secondaryParams);

        final List<FloorProductBean> floorItemList = model.floorItemList;
        // Only the first product is shown. A null or empty list, or a null first entry, returns
        // early and leaves the views as the previous bind set them.
        if (null == floorItemList || floorItemList.isEmpty()) return;
        final FloorProductBean item = model.floorItemList.get(0);
        if (item == null) {
            return;
        }
        Logger.trace();

        //特卖商品
        if (TextUtils.equals("cutItem", model.type)) {
            // Each bind replaces the previous listener. The new one captures this bind's item and
            // position, so a reused tile reports the product it currently shows.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.open(context, item.linkUrl);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // The city id is read when the click happens, so it reflects any city change
                    // made after binding.
                    String cityId = PrefsUtils.getString(context, "cityId", "", null);
                    hashMap.put("selectCityId", cityId);
                    hashMap.put("content", "cut");//特卖:cut
                    hashMap.put("sortNum", position);//位置
                    if (!TextUtils.isEmpty(item.unionItemId)) {
                        hashMap.put("itemId", item.unionItemId);
                    }
                    if (!TextUtils.isEmpty(item.bizType)) {
                        hashMap.put("bizType", item.bizType);
                    }
                    if (!TextUtils.isEmpty(item.itemUrl)) {
                        hashMap.put("itemUrl", item.itemUrl);
                    }
                    AnalyticsTracker.getInstance().trackEvent("main_page_tile_region_content_click", hashMap);
                }
            });

            ImageLoader.load(context, model.iconUrl, icon);//加载iv

            // A tag animation URL takes precedence over tag text. If both are empty, both views
            // are hidden.
            if (!TextUtils.isEmpty(model.tagImage)) {
                tagAnimation.setVisibility(VISIBLE);
                tagText.setVisibility(GONE);
                // Lottie loads the animation from the URL and plays it once it has loaded.
                tagAnimation.setAnimationFromUrl(model.tagImage);
                tagAnimation.playAnimation();
            } else {
                if (!TextUtils.isEmpty(model.tag)) {
                    tagText.setVisibility(VISIBLE);
                    tagAnimation.setVisibility(GONE);
                    ViewUtils.setText(tagText, model.tag);
                } else {
                    tagAnimation.setVisibility(GONE);
                    tagText.setVisibility(GONE);
                }
            }

            loadImage(item.imageUrl, productImage);

            infoLayout.setVisibility(VISIBLE);
            secondaryLayout.setVisibility(GONE);

            // An empty price hides its view instead of showing blank text. Both branches set
            // visibility explicitly, so a reused tile does not keep an earlier state.
            if (TextUtils.isEmpty(item.marketPrice)) {
                marketPriceText.setVisibility(View.GONE);
            } else {
                marketPriceText.setVisibility(View.VISIBLE);
                ViewUtils.setText(marketPriceText, item.marketPrice);
            }

            if (TextUtils.isEmpty(item.price)) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                ViewUtils.setText(priceText, item.price);
            }
            // The brand name is set directly; a null name leaves the TextView empty.
            brandText.setText(item.brandName);
            // The exposure event is sent once per bindData call and carries the same keys as the
            // click event.
            HashMap<String, Object> hashMap = new HashMap<>();
            String cityId = PrefsUtils.getString(context, "cityId", "", null);
            hashMap.put("selectCityId", cityId);
            hashMap.put("content", "cut");
            hashMap.put("sortNum", position);
            if (!TextUtils.isEmpty(item.unionItemId)) {
                hashMap.put("itemId", item.unionItemId);
            }
            if (!TextUtils.isEmpty(item.bizType)) {
                hashMap.put("bizType", item.bizType);
            }
            if (!TextUtils.isEmpty(item.itemUrl)) {
                hashMap.put("itemUrl", item.itemUrl);
            }
            //特卖控件曝光
            AnalyticsTracker.getInstance().trackEvent("main_page_tile_region_content_exposure", hashMap);
        }

    }
}
