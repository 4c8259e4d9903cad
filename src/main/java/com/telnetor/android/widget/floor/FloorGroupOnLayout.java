/*
 * Renders a home-page floor of type "groupon" or "todayHot" as a carousel of products with its own
 * dot indicator. The constructor inflates the layout, builds the banner adapter that fills each
 * page and tracks clicks, connects page changes to the dot updater, and hides the banner's
 * built-in indicator. bindData logs an exposure event for each product. It then sets the header
 * icon and either the tag text (todayHot) or a countdown or fallback tag (groupon), and rebuilds
 * the dots. Finally it hands the product list to the banner. floorType and position are inherited
 * fields set in bindData and read later by the page click handler.
 */
package com.telnetor.android.widget.floor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.iwgang.countdownview.CountdownView;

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
 * Description: 团购、今日爆品楼层
 */
public class FloorGroupOnLayout extends FloorItemLayout {

    private LinearLayout container;
    private ImageView icon;

    private LottieAnimationView tagAnimation;
    private CountdownView countdownView;
    private TextView tagText;
    private BGABanner banner;
    private LinearLayout indicatorLayout;//指示点布局

    private BGABanner.Adapter bannerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    //无倒计时时默认显示的标签
    private String defaultTag = "享惊喜折扣";

    public FloorGroupOnLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloorGroupOnLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorGroupOnLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_item_floor_groupon, this);
        initViews();
    }

    private void initViews() {
        container = contentView.findViewById(R.id.ll_grouon_container);
        icon = contentView.findViewById(R.id.iv_group_all_icon);
        tagAnimation = contentView.findViewById(R.id.anim_cut_tag);
        countdownView = contentView.findViewById(R.id.cv_group_all_countdown);
        tagText = contentView.findViewById(R.id.tv_group_all_tag);
        banner = contentView.findViewById(R.id.banner_group);
        indicatorLayout = contentView.findViewById(R.id.ll_floor_group_indicator);
        // The banner calls this for each page with a view inflated from the item layout passed to
        // setData, so the child views are looked up on every call.
        bannerAdapter = new BGABanner.Adapter<ConstraintLayout, FloorProductBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ConstraintLayout itemView, final FloorProductBean item, int position) {
                ImageView image = itemView.findViewById(R.id.iv_group_image);
                ConstraintLayout extraLayout = itemView.findViewById(R.id.cl_group_item_subContent);
                TextView extraPrice = itemView.findViewById(R.id.tv_group_extra_price);
                TextView extraSub = itemView.findViewById(R.id.tv_group_extra_sub);

                LinearLayout priceTagLayout = itemView.findViewById(R.id.ll_group_price_tag);
                TextView priceTagText = itemView.findViewById(R.id.tv_place_price_tag);

                TextView brandText = itemView.findViewById(R.id.tv_group_brand);

                loadImage(item.imageUrl, image);
                // The GONE branch clears the price tag on a reused page that showed one before.
                if (!TextUtils.isEmpty(item.priceTag)) {
                    priceTagLayout.setVisibility(VISIBLE);
                    ViewUtils.setText(priceTagText, item.priceTag);
                } else {
                    priceTagLayout.setVisibility(GONE);
                }
                ViewUtils.setText(extraPrice, item.price);
                // extraSub shows the market price beside the current price.
                ViewUtils.setText(extraSub, item.marketPrice);
                brandText.setText(item.brandName);
                // The click handler reads floorType and the field position when the click happens,
                // not when the page is bound. FloorGroupOnLayout.this.position is needed because
                // the adapter's position parameter, the page index, shadows the field. For any
                // other floor type the "content" key is left out.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.open(context, item.linkUrl);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        if (!TextUtils.isEmpty(item.bizType)) {
                            hashMap.put("bizType", item.bizType);
                        }
                        if (!TextUtils.isEmpty(item.itemUrl)) {
                            hashMap.put("itemUrl", item.itemUrl);
                        }
                        if (TextUtils.equals("groupon", floorType)) {
                            hashMap.put("content", "groupon");//团购控件
                        } else if (TextUtils.equals("todayHot", floorType)) {
                            hashMap.put("content", "expolde");//爆品控件
                        }
                        hashMap.put("sortNum", FloorGroupOnLayout.this.position);//楼层位置
                        if (!TextUtils.isEmpty(item.unionItemId)) {
                            hashMap.put("itemId", item.unionItemId);
                        }
                        AnalyticsTracker.getInstance().trackEvent("main_page_tile_region_content_click", hashMap);
                    }
                });
            }
        };
        // Only page selection is handled: it restyles the dots so the selected page's dot becomes
        // the wide one.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //选中 position 后更新指示点
                updateIndicator(position, indicatorLayout);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // The listener and adapter are installed once here; bindData only replaces the data
        // through setData.
        banner.setOnPageChangeListener(pageChangeListener);
        banner.setAdapter(bannerAdapter);
        // The banner's own indicator is hidden, and the dots in indicatorLayout stand in for it.
        banner.setIndicatorVisibility(false);
        // When a groupon countdown finishes, the timer is hidden and the tag shows defaultTag,
        // which is either the last non-empty floor tag or the built-in default.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {//倒计时结束监听
            @Override
            public void onEnd(CountdownView cv) {
                if (countdownView != null) {
                    countdownView.setVisibility(GONE);
                }
                if (tagText != null) {
                    tagText.setVisibility(VISIBLE);
                    String tag = TextUtils.isEmpty(defaultTag) ? "享惊喜折扣" : defaultTag;
                    ViewUtils.setText(tagText, tag);
                }
            }
        });
    }

    /**
     * Unlike the cut tile, this method dereferences model without a null check, so callers must
     * pass a non-null model.
     */
    public void bindData(FloorBean model, int position, int columnCount) {
        this.columnCount = columnCount;
        this.position = position;
        if (TextUtils.isEmpty(model.type)) {
            return;
        }
        final List<FloorProductBean> floorItemList = model.floorItemList;
        // With no products the method returns before touching any view, so the previous bind's
        // display remains.
        if (null == floorItemList || floorItemList.isEmpty()) return;
        final FloorProductBean item = model.floorItemList.get(0);
        // Sends one exposure event per product, each carrying the floor position as sortNum. For
        // other floor types the map is built but no event is sent.
        for (int i = 0; i < model.floorItemList.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            String cityId = PrefsUtils.getString(context, "cityId", "", null);
            hashMap.put("selectCityId", cityId);
            final FloorProductBean item2 = model.floorItemList.get(i);
            if (!TextUtils.isEmpty(item2.unionItemId)) {
                hashMap.put("itemId", item2.unionItemId);
            }
            if (!TextUtils.isEmpty(item2.bizType)) {
                hashMap.put("bizType", item2.bizType);
            }
            if (!TextUtils.isEmpty(item2.itemUrl)) {
                hashMap.put("itemUrl", item2.itemUrl);
            }
            if (TextUtils.equals("groupon", model.type)) {
                hashMap.put("content", "groupon");//团购
                hashMap.put("sortNum", position);//位置
                AnalyticsTracker.getInstance().trackEvent("main_page_tile_region_content_exposure", hashMap);
            } else if (TextUtils.equals("todayHot", model.type)) {
                hashMap.put("content", "expolde");//爆品
                hashMap.put("sortNum", position);//位置
                AnalyticsTracker.getInstance().trackEvent("main_page_tile_region_content_exposure", hashMap);
            }

        }
        if (null == item) return;
        // Old dots are removed before addIndicatorDots appends the new ones, so rebinding never
        // stacks indicators. removeAllViewsInLayout does not request a layout pass immediately.
        indicatorLayout.removeAllViewsInLayout();//清除所有的View
        if (TextUtils.equals("groupon", model.type) || TextUtils.equals(model.type, "todayHot")) {
            floorType = model.type;
            Logger.trace();
            // The countdown is stopped and hidden first, so a todayHot floor or a rebind never
            // shows a timer still running from an earlier groupon bind.
            countdownView.stop();
            countdownView.setVisibility(GONE);

            ImageLoader.load(context, model.iconUrl, icon);//加载iv
            if (TextUtils.equals(model.type, "todayHot")) {//爆品
                if (!TextUtils.isEmpty(model.tag)) {
                    tagText.setVisibility(View.VISIBLE);
                    ViewUtils.setText(tagText, model.tag);
                } else {
                    tagText.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(model.type, "groupon")) {//团购
                /**
                 * 1. 有结束时间：显示倒计时控件；大于24小时时显示天数
                 * 2. 无结束时间：隐藏倒计时控件，显示默认标签
                 */
                long endSellTime = model.endSellTime * 1000L;
                // A non-empty floor tag replaces defaultTag. It persists across later binds of
                // this view and also serves as the fallback when the countdown ends.
                if (!TextUtils.isEmpty(model.tag)) {
                    defaultTag = model.tag;
                }
                // endSellTime arrives in seconds and has been scaled to milliseconds above;
                // start() uses it as the countdown length. Example: 7200 becomes 7,200,000 ms, a
                // two-hour countdown showing hours, minutes and seconds.
                if (endSellTime > 0) {
                    countdownView.setVisibility(VISIBLE);
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. Longer
                    // countdowns also show a day field; for example, 90000 seconds shows days.
                    if (endSellTime > 24 * 60 * 60 * 1000) { //时间大于24h
                        countdownView.customTimeShow(true, true, true, true, false);
                    } else {
                        countdownView.customTimeShow(false, true, true, true, false);
                    }
                    countdownView.start(endSellTime);
                    tagText.setVisibility(GONE);
                    Logger.trace();
                } else {
                    countdownView.stop();
                    countdownView.setVisibility(GONE);
                    tagText.setVisibility(VISIBLE);
                    // 设置默认tag
                    ViewUtils.setText(tagText, defaultTag);
                }
            }

            if (null != model.floorItemList && model.floorItemList.size() > 0) {
                int bannerSize = model.floorItemList.size();
                // With one product the dots are hidden and autoplay is turned off; with two or
                // more, both are enabled.
                if (bannerSize > 1) {
                    indicatorLayout.setVisibility(VISIBLE);
                    banner.setAutoPlayAble(true);
                } else {
                    indicatorLayout.setVisibility(GONE);
                    banner.setAutoPlayAble(false);
                }
                // One dot is built per product, so the index range used by updateIndicator matches
                // the banner's pages.
                addIndicatorDots(bannerSize, indicatorLayout);
                banner.setData(R.layout.layout_item_floor_groupon_item, model.floorItemList, null);
            }
        }
    }

    /**
     * 向bannerLayout中添加小点
     */
    private void addIndicatorDots(int bannerSize, LinearLayout bannerLayout) {
        // Creates one dot per page and marks the first one as enabled. The dot sizes come from the
        // dot layout until updateIndicator first sets widths of 12dp or 4dp.
        for (int i = 0; i < bannerSize; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_indicator, bannerLayout, false);
            ImageView dots = (ImageView) ViewUtils.findView(view, R.id.iv_indicator_pic);
            if (i == 0) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_corner_enable_dots));
            } else {
                view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_disable_dots));
            }
            bannerLayout.addView(view);
        }
        // Repeats the visibility rule from bindData, so this method gives the same result when
        // called on its own.
        if (bannerSize > 1) {
            bannerLayout.setVisibility(VISIBLE);
        } else {
            bannerLayout.setVisibility(GONE);
        }
    }

    /**
     * 更新 bannerLayout 中小点位置
     */
    private void updateIndicator(int position, LinearLayout bannerLayout) {
        View dots;
        LinearLayout.LayoutParams lp;
        int childCount = bannerLayout.getChildCount();
        // With no dots, or with a position past the last dot, nothing is restyled.
        if (childCount > 0 && position < childCount) {
            for (int i = 0; i < childCount; i++) {
                dots = bannerLayout.getChildAt(i);
                lp = (LinearLayout.LayoutParams) dots.getLayoutParams();
                // Every dot is 4dp high. The selected dot is 12dp wide and the others are 4dp
                // wide; for example, position 1 of 3 widens only the middle dot.
                lp.height = ViewUtils.dp2px(context, 4);
                if (i == position) {
                    lp.width = ViewUtils.dp2px(context, 12);
                    dots.setLayoutParams(lp);
                    dots.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_enable_dots));
                } else {
                    lp.width = ViewUtils.dp2px(context, 4);
                    dots.setLayoutParams(lp);
                    dots.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_disable_dots));
                }
            }
        }
    }

}
