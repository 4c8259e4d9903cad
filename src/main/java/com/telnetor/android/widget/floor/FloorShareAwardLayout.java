/*
 * Renders a share-award tile whose lower part is a vertical banner of award broadcasts fetched
 * from the server. For type "shareAward", bindData fills the icon, tag and product image, sets
 * click and exposure events that report content as "cps", saves unionType and position, and
 * requests the broadcast list. A reply replaces the banner data and restarts autoplay. When the
 * banner finishes a cycle, onCycleComplete repeats the request with the saved values, so the list
 * refreshes while the banner plays. startBanner and stopBanner let the host resume and pause
 * autoplay.
 */
package com.telnetor.android.widget.floor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.ui.index.bean.FloorBean;
import com.telnetor.android.ui.index.bean.FloorProductBean;
import com.telnetor.android.widget.vertical.banner.VerticalBannerView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.Navigator;
import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.widget.AwardBannerAdapter;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class FloorShareAwardLayout extends FloorItemLayout implements VerticalBannerView.OnPlayStateListener {


    public ConstraintLayout topLayout;

    public ImageView iconView;

    public LottieAnimationView tagAnimation;
    public TextView tagText;

    public ImageView productImage;

    public ConstraintLayout bannerContainer;
    public VerticalBannerView bannerView;
    public AwardBannerAdapter bannerAdapter;

    /**
     * Assigned in initViews through RetrofitUtil, and loadAwardBroadcast needs it set before any
     * request.
     */
    @APIService
    HomeService homeService;


    /**
     * These keep the last shareAward bind's values so onCycleComplete can repeat the same request
     * without floor data.
     */
    public String unionType;
    public int position2;

    public FloorShareAwardLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloorShareAwardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorShareAwardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_main_floor_award_share, this);
        initViews();
    }

    public final void initViews() {
        topLayout = contentView.findViewById(R.id.floor_award_share_layout);

        iconView = contentView.findViewById(R.id.award_share_icon);
        tagAnimation = contentView.findViewById(R.id.award_share_tag_animation);
        tagText = contentView.findViewById(R.id.award_share_tag_text);

        productImage = contentView.findViewById(R.id.award_share_product_image);

        bannerContainer = contentView.findViewById(R.id.award_share_banner_layout);
        bannerView = contentView.findViewById(R.id.vertical_banner_view);
        // Registers this view for banner play-state callbacks, which is how onCycleComplete gets
        // called.
        bannerView.setOnPlayStateLis(this);

        // The service is created once per view, so every later broadcast request reuses it.
        homeService = RetrofitUtil.createService(HomeService.class);

    }


    /**
     * Here the margin goes on the banner view rather than a price layout. It is set before the
     * product checks, so an empty list still adjusts it.
     */
    public void bindData(FloorBean floorBean, int position, int columnCount) {
        this.columnCount = columnCount;
        this.position = position;
        if (floorBean != null && !TextUtils.isEmpty(floorBean.type)) {

            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();
            // Position 1 in a three-column floor gets 8 dp, while position 0 or any two-column
            // tile gets 10 dp.
            if (position != 0 && columnCount != 2) {
                params.bottomMargin = ViewUtils.dip2px(context, 8);
            } else {
                params.bottomMargin = ViewUtils.dip2px(context, 10);
            }
            bannerView.setLayoutParams(params);

            floorType = floorBean.type;
            final List<FloorProductBean> productList = floorBean.floorItemList;

            if (productList == null || productList.isEmpty()) {
                return;
            }
            final FloorProductBean product = floorBean.floorItemList.get(0);
            if (product == null)
                return;

            // unionType and position2 change only here, so a bind of another type leaves the
            // earlier values for later refreshes.
            if (TextUtils.equals("shareAward", floorBean.type)) {
                unionType = floorBean.unionType;
                position2 = position;

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.open(context, product.linkUrl);

                        HashMap<String, Object> params = new HashMap<>();

                        params.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
                        // Content is reported as the fixed value cps rather than the floor type,
                        // both here and in the exposure event.
                        params.put("content", "cps");
                        params.put("sortNum", position);
                        AnalyticsTracker.getInstance().track("main_page_tile_region_content_click", params);
                    }
                });

                loadImage(product.imageUrl, productImage);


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
                ImageLoader.load(context, floorBean.iconUrl, iconView);

                // Each bind starts a new request, and the banner updates later when the reply
                // arrives.
                loadAwardBroadcast(position, unionType);

                HashMap<String, Object> exposureParams = new HashMap<>();

                exposureParams.put("selectCityId", PrefsUtils.getString(context, "cityId", "", null));
                exposureParams.put("content", "cps");
                exposureParams.put("sortNum", position);
                AnalyticsTracker.getInstance().track("main_page_tile_region_content_exposure", exposureParams);
            }

        }
    }

    /**
     * Builds a body shaped as {"from":{"type":"app_index","barrageType":...}}, leaving barrageType
     * out when it is empty. The position is only logged.
     */
    public final void loadAwardBroadcast(int position, String barrageType) {
        Logger.i("position-->" + position);
        Map<String, String> map = new HashMap<>();
        map.put("type", "app_index");

        if (!(TextUtils.isEmpty(barrageType)))
            map.put("barrageType", barrageType);
        String from = "";
        if (!map.isEmpty()) {
            Map<String, Object> mapFrom = new HashMap<>();
            mapFrom.put("from", map);
            from = JsonUtils.toJson(mapFrom);
        } else {
            from = "{}";
        }
        RequestBody requestBody = RequestBodyFactory.create(from);

        HttpUtil.request(this, homeService.getAwardBardcast(requestBody), new HttpResponse<List>() {

            // A null reply changes nothing. Otherwise autoplay stops before the data swap, and the
            // adapter is created on the first non-empty reply and reused after that. Autoplay
            // restarts only when the list has items, so an empty list leaves the banner stopped on
            // its old data.
            public void handleAwardList(List value) {
                Logger.trace();
                if (value == null)
                    return;
                if (bannerView.isRunning()) {
                    bannerView.stopAutoPlay();
                }

                if (value.size() > 0) {
                    if (bannerAdapter == null) {
                        bannerAdapter = new AwardBannerAdapter(value);
                        bannerView.setAdapter(bannerAdapter);
                    } else {
                        bannerAdapter.setData(value);
                    }

                    bannerView.startAutoPlay();
                }
            }

            @Override
            public void onSuccess(List value) {
                handleAwardList(value);
            }

            @Override
            public void onFailure(HttpCode code) {
                // A failed request is only logged, and the banner keeps its current data and play
                // state.
                Logger.i(code.getError() + "");
            }
        });


    }


    /**
     * Resumes only after an adapter exists, that is after at least one non-empty reply, and skips
     * the call when autoplay is already running.
     */
    public void startBanner() {
        Logger.trace();
        if (bannerView != null && bannerAdapter != null) {
            if (!bannerView.isRunning()) {
                bannerView.startAutoPlay();
            }
        }
    }

    /**
     * Stops only a running banner, so calling it repeatedly is harmless.
     */
    public void stopBanner() {
        Logger.trace();
        if (bannerView != null) {
            if (bannerView.isRunning()) {
                bannerView.stopAutoPlay();
            }
        }
    }

    // Reload the broadcast list once the banner has played through
    @Override
    public void onCycleComplete() {
        // Uses the saved values because the cycle callback carries no floor data.
        loadAwardBroadcast(position2, unionType);
    }
}
