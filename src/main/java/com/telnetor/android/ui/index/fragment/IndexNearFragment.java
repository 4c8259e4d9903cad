/*
 * Shows a paged list of nearby places, with an optional auto-scrolling banner as the list header.
 * interceptLoad builds paramMap with an offset and a page size, and requestData sends it through
 * homeService.near, so interceptLoad must run for a load before requestData does. A successful
 * refresh also rebuilds the banner from response.items, and every non-null success passes
 * response.travels to handleResult. The banner pager reports an endless count and maps positions
 * back onto the real ads, while mHandler advances it every five seconds. Rows show a rank or up to
 * three colored tags, plus an optional recommend block.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.DiscoverBean;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.ItemsResultBean;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.MyViewPager;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.view.text.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页-附近Fragment
 */
public class IndexNearFragment extends BaseRecyclerFragment<DiscoverResultEntity> {
    @APIService
    HomeService homeService;
    // 顶部轮播
    public MyViewPager viewPager;
    /**
     * Banner container; showBanner is the only place that makes it visible.
     */
    public RelativeLayout layout;
    /**
     * Holds one dot per banner ad; showBanner rebuilds it and updateIndicator marks the current
     * one.
     */
    public LinearLayout mDotsLyt;
    /**
     * Shared dot params: unselected dots are 8x4 dp and the selected one 16x4 dp, both with a 4 dp
     * right margin. They are built in initView, so showBanner and updateIndicator need initView to
     * have run.
     */
    public LinearLayout.LayoutParams unSelectParam;
    public LinearLayout.LayoutParams selectParam;
    public BannerViewPagerAdapter mPageAdapter;
    /**
     * Told when a refresh request ends, on failure or on a non-null success; skipped when null.
     */
    public HomeRefreshListener refreshListener;

    /**
     * Auto-scroll loop: each message moves the pager one page forward and posts the next message
     * five seconds later, so a single message keeps the loop going. Because the pager count is
     * Integer.MAX_VALUE, forward moves never run out of pages. showBanner removes message 0 before
     * starting again, so two loops never run at once.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };
    public View headerView;

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic type ResponseEntity<DiscoverBean>,
        // which erasure would otherwise drop, so responses can be parsed into that type.
        return new TypeToken<ResponseEntity<DiscoverBean>>() {
        }.getType();
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A fresh map is built for each load. start is a row offset, not a page number: with
        // pageSize 20, a refresh sends start 0 and the next two load-more calls send 20 and 40.
        paramMap = new HashMap<String, String>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    @Override
    public void clickView(View v) {
        // Header and card clicks open the page whose address was stored as the view's String tag;
        // retryLoad reloads from the first page.
        switch (v.getId()) {
            case R.id.headerView:
            case R.id.layout_card:
                goActionPage((String) v.getTag());
                break;
            case R.id.retryLoad:
                loadData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // Any exception from scrolling is ignored, so this call never fails its caller.
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The header must exist before showBanner can attach it, and the dot params below must
        // exist before any dots are drawn.
        initHeaderView();
        if (refreshLayout != null)
            refreshLayout.setEnableNestedScroll(true);
        unSelectParam = new LinearLayout.LayoutParams(ViewUtils.dip2px(mContext, 8),
                ViewUtils.dip2px(mContext, 4));
        selectParam = new LinearLayout.LayoutParams(ViewUtils.dip2px(mContext, 16),
                ViewUtils.dip2px(mContext, 4));
        selectParam.rightMargin = ViewUtils.dip2px(mContext, 4);
        unSelectParam.rightMargin = ViewUtils.dip2px(mContext, 4);
        // The loading, error and empty views must be LinearLayouts; each places its content at the
        // top center with 20 dp of top padding.
        LinearLayout llLoading = (LinearLayout) loadingView;
        llLoading.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        llLoading.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
        LinearLayout llError = (LinearLayout) errorView;
        llError.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        llError.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
        LinearLayout llEmpty = (LinearLayout) emptyView;
        llEmpty.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        llEmpty.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
        setPullEnabled(false, false);

    }

    @Override
    public void onDestroy() {
        // 取消背景滚动
        if (mHandler != null) {
            // A null token removes every pending message and callback, ending the five-second loop
            // that would otherwise keep posting and moving viewPager.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    public final void initHeaderView() {
        // Inflated once with no parent; showBanner later adds this same view as the list header.
        headerView = inflater.inflate(R.layout.cbk_header_index_near, null);
        viewPager = (MyViewPager) ViewUtils.findView(headerView, R.id.viewPager);
        mDotsLyt = (LinearLayout) ViewUtils.findView(headerView, R.id.dotsLyt);
        layout = (RelativeLayout) ViewUtils.findView(headerView, R.id.relatlayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions grow without bound because of the endless count; updateIndicator folds
                // them back onto the dots.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 更新小圆点选中状态
     */
    public final void updateIndicator(int curIndex) {
        // Example: with 3 dots and position 7, 7 % 3 = 1, so the second dot gets the wide selected
        // params. The modulo runs only inside the loop, so an empty dot layout never divides by
        // zero.
        if (mDotsLyt != null) {
            int count = mDotsLyt.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == curIndex % count) {
                    mDotsLyt.getChildAt(i).setLayoutParams(selectParam);
                    mDotsLyt.getChildAt(i).setSelected(true);

                } else {
                    mDotsLyt.getChildAt(i).setLayoutParams(unSelectParam);
                    mDotsLyt.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * 显示头部广告图
     */
    public final void showBanner(final ArrayList<ItemsResultBean> advertistments) {
        // A null or empty list returns before touching anything, so an earlier banner, its dots
        // and its scroll loop stay as they were.
        if (advertistments == null || advertistments.isEmpty())
            return;
        // 广告无论有没有刷新数据，都放在第一个位置
        recyclerAdapter.removeAllHeaderView();
        recyclerAdapter.addHeaderView(headerView);
        layout.setVisibility(View.VISIBLE);
        mPageAdapter = new BannerViewPagerAdapter(advertistments);
        // A new adapter puts the pager back at its first position, which matches the first dot
        // being selected below.
        viewPager.setAdapter(mPageAdapter);
        int dotsNum = advertistments.size();
        // Stopping any running loop here, before a new one may start at the end of this method,
        // keeps the rate at one page per five seconds.
        mHandler.removeMessages(0);
        mDotsLyt.removeAllViews();
        mDotsLyt.setVisibility(View.VISIBLE);
        // A single ad gets no dots, false for setScanScroll and no auto-scroll.
        if (dotsNum == 1) {
            mDotsLyt.setVisibility(View.GONE);
        } else {
            mDotsLyt.setVisibility(View.VISIBLE);
            // The first dot starts wide and selected, matching page 0 of the new adapter.
            for (int i = 0; i < dotsNum; i++) {
                View v = new View(mContext);
                if (i == 0) {
                    v.setLayoutParams(selectParam);
                } else {
                    v.setLayoutParams(unSelectParam);
                }
                v.setBackgroundResource(R.drawable.cbk_banner_viewpage_dot);
                mDotsLyt.addView(v);
            }
            mDotsLyt.getChildAt(0).setSelected(true);
        }
        if (dotsNum > 1) {
            viewPager.setScanScroll(true);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        } else {
            viewPager.setScanScroll(false);
        }

    }

    /**
     * 广告使用
     */
    public class BannerViewPagerAdapter extends PagerAdapter {
        /**
         * The constructor replaces this empty list with the caller's list object itself, not a
         * copy.
         */
        public ArrayList<ItemsResultBean> mAdvertistments = new ArrayList<ItemsResultBean>();
        /**
         * Captured at construction. Positions are mapped with position % realCount, so the list
         * must keep this size, and an empty list would divide by zero; showBanner never passes
         * one.
         */
        public int realCount = 0;// 实际的数量

        public BannerViewPagerAdapter(ArrayList<ItemsResultBean> advertistments) {
            mAdvertistments = advertistments;
            realCount = advertistments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // An endless count lets the pager keep moving forward; the real ads repeat every
            // realCount pages.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.cbk_index_near_page_banner_item, null);
            // Example: with 4 ads, positions 0, 4 and 8 all show the first ad.
            final ItemsResultBean item = mAdvertistments.get(position % realCount);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    goActionPage(item.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The GoodBean is built once per ad and kept on the item, so pages created again for
            // the same ad reuse it.
            if (item.goodBean == null) {
                GoodBean bean = new GoodBean();
                item.goodBean = bean;
                bean.title = item.title;
                bean.imageUrl = item.imageUrl;
                bean.price = item.price;
                bean.url = item.url;
                String distance = item.distance;
                bean.subTitle = item.subTitle;
                bean.kidMemberPromo = item.kidMemberPromo;
                bean.distance = distance;
                bean.marketPrice = item.marketPrice;
                bean.discount = item.discount;
                bean.tags = item.tags;

                bean.bookingTime = item.bookingTime;
                bean.shell = item.shell;

                // 标签
                bean.grouponNum = item.label;
                bean.promo = item.promo;
                bean.earlyBirdPrice = item.earlyBirdPrice;
            }
            // The banner item layout's root must be a CbkGoodView, or this cast throws.
            CbkGoodView good = (CbkGoodView) view;
            good.bindGood(item.goodBean);
            // The view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void requestData(boolean isRefresh) {
        // isRefresh is read later, in the callbacks, after the request returns.
        HttpUtil.request(this, homeService.near(paramMap), new HttpResponse<DiscoverBean>() {
            @Override
            public void onSuccess(DiscoverBean response) {
                // A null response does nothing at all: the refresh listener is not told and
                // handleResult is not called.
                if (response != null) {
                    if (isRefresh && refreshListener != null) {
                        refreshListener.onRefreshComplete();
                    }
                    if (isRefresh) {
                        // Only refreshes rebuild the banner; loading more keeps the current
                        // header.
                        showBanner(response.items);
                    }
                    handleResult(response.travels, isRefresh);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (isRefresh && refreshListener != null) {
                    refreshListener.onRefreshComplete();
                }
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is attached.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        // Rows use the header layout and start with no data.
        recyclerAdapter = new TelnetorAdapter<DiscoverResultEntity>(R.layout
                .cbk_list_item_header_layout, null) {
            public void bindItemView(BaseViewHolder helper, final DiscoverResultEntity item) {
                ImageView image = helper.getView(R.id.image);
                ImageLoader.loadRoundImage(mContext, item.imageUrl, image, 4);

                helper.setText(R.id.title, item.title);

                TextView subTitle = helper.getView(R.id.subTitle);
                ViewUtils.setText(subTitle, item.address);
                TextView distance = helper.getView(R.id.distance);
                if (!TextUtils.isEmpty(item.distance)) {
                    distance.setVisibility(View.VISIBLE);
                    ViewUtils.setText(distance, item.distance);
                } else {
                    distance.setVisibility(View.GONE);
                }
                TextView rank = helper.getView(R.id.rank);
                View tagsLayout = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout);
                TextView tag1 = helper.getView(R.id.tag1);
                TextView tag2 = helper.getView(R.id.tag2);
                TextView tag3 = helper.getView(R.id.tag3);
                // A rank title wins: when it is present the tag row is hidden, even if referTags
                // has entries.
                if (!TextUtils.isEmpty(item.rankTitle)) {
                    ViewUtils.setText(rank, item.rankTitle);
                    rank.setVisibility(View.VISIBLE);
                    tagsLayout.setVisibility(View.GONE);
                } else {

                    if (item.referTags != null && !item.referTags.isEmpty()) {
                        rank.setVisibility(View.GONE);
                        tagsLayout.setVisibility(View.VISIBLE);
                        if (item.referTags.size() > 0) {
                            tag1.setVisibility(View.VISIBLE);
                            final HotSalesLableEntity label = item.referTags.get(0);
                            tag1.setText(label.text);
                            // The tag background must be a GradientDrawable. A color string that
                            // fails to parse leaves color at 0, which is fully transparent; an
                            // empty string leaves the current color untouched.
                            GradientDrawable myGrad = (GradientDrawable) tag1.getBackground();
                            if (!TextUtils.isEmpty(label.color)) {
                                int color = 0;
                                try {
                                    color = Color.parseColor(label.color);
                                } catch (Exception e) {
                                }
                                tag1.setTextColor(color);
                            }
                            if (!TextUtils.isEmpty(label.backgroundColor)) {
                                int color = 0;
                                try {
                                    color = Color.parseColor(label.backgroundColor);
                                } catch (Exception e) {
                                }
                                myGrad.setColor(color);
                                // The border takes the fill color and zero width.
                                myGrad.setStroke(0, color);
                            }
                        } else {
                            tag1.setVisibility(View.GONE);
                        }
                        // The second and third tags repeat the same steps for referTags entries 1
                        // and 2; entries past the third are never shown.
                        if (item.referTags.size() > 1) {
                            tag2.setVisibility(View.VISIBLE);
                            final HotSalesLableEntity label = item.referTags.get(1);
                            tag2.setText(label.text);
                            GradientDrawable myGrad = (GradientDrawable) tag2.getBackground();
                            if (!TextUtils.isEmpty(label.color)) {
                                int color = 0;
                                try {
                                    color = Color.parseColor(label.color);
                                } catch (Exception e) {
                                }
                                tag2.setTextColor(color);
                            }
                            if (!TextUtils.isEmpty(label.backgroundColor)) {
                                int color = 0;
                                try {
                                    color = Color.parseColor(label.backgroundColor);
                                } catch (Exception e) {
                                }
                                myGrad.setColor(color);
                                myGrad.setStroke(0, color);
                            }
                        } else {
                            tag2.setVisibility(View.GONE);
                        }
                        if (item.referTags.size() > 2) {
                            tag3.setVisibility(View.VISIBLE);
                            final HotSalesLableEntity label = item.referTags.get(2);
                            tag3.setText(label.text);
                            GradientDrawable myGrad = (GradientDrawable) tag3.getBackground();
                            if (!TextUtils.isEmpty(label.color)) {
                                int color = 0;
                                try {
                                    color = Color.parseColor(label.color);
                                } catch (Exception e) {
                                }
                                tag3.setTextColor(color);
                            }
                            if (!TextUtils.isEmpty(label.backgroundColor)) {
                                int color = 0;
                                try {
                                    color = Color.parseColor(label.backgroundColor);
                                } catch (Exception e) {
                                }
                                myGrad.setColor(color);
                                myGrad.setStroke(0, color);
                            }
                        } else {
                            tag3.setVisibility(View.GONE);
                        }
                    } else {
                        rank.setVisibility(View.GONE);
                        tagsLayout.setVisibility(View.GONE);
                    }
                }
                // clickView reads this tag as the page to open when the clicked view's id is
                // headerView or layout_card.
                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(IndexNearFragment.this);
                LinearLayout recommend = helper.getView(R.id.layout_recommend);
                LinearLayout iconsLayout = helper.getView(R.id.layout_icons);
                LinearLayout imagesLayout = helper.getView(R.id.layout_images);
                ImageView iconView1 = helper.getView(R.id.image_icon1);
                ImageView iconView2 = helper.getView(R.id.image_icon2);
                ImageView iconView3 = helper.getView(R.id.image_icon3);
                TextView recommendTile = helper.getView(R.id.recommendTile);
                ImageView image1 = helper.getView(R.id.image1);
                ImageView image2 = helper.getView(R.id.image2);
                ImageView image3 = helper.getView(R.id.image3);
                ImageView image4 = helper.getView(R.id.image4);
                ImageView image5 = helper.getView(R.id.image5);
                // Each branch sets visibility both ways because recycled rows still carry the
                // previous item's state.
                if (item.recommend != null) {
                    recommend.setVisibility(View.VISIBLE);
                    ViewUtils.setText(recommendTile, item.recommend.title);
                    // Up to three icons are shown; unused icon slots are removed from the layout
                    // with GONE.
                    if (item.recommend.icons != null && !item.recommend.icons.isEmpty()) {
                        iconsLayout.setVisibility(View.VISIBLE);
                        if (item.recommend.icons.size() > 0) {
                            iconView1.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, item.recommend.icons.get(0), iconView1);
                        } else {
                            iconView1.setVisibility(View.GONE);
                        }

                        if (item.recommend.icons.size() > 1) {
                            iconView2.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, item.recommend.icons.get(1), iconView2);
                        } else {
                            iconView2.setVisibility(View.GONE);
                        }

                        if (item.recommend.icons.size() > 2) {
                            iconView3.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, item.recommend.icons.get(2), iconView3);
                        } else {
                            iconView3.setVisibility(View.GONE);
                        }
                    } else {
                        iconsLayout.setVisibility(View.GONE);
                    }

                    // Up to five images are shown; missing slots use INVISIBLE rather than GONE,
                    // so they keep their space and the shown images stay in their positions.
                    if (item.recommend.images != null && !item.recommend.images.isEmpty()) {
                        imagesLayout.setVisibility(View.VISIBLE);
                        if (item.recommend.images.size() > 0) {
                            image1.setVisibility(View.VISIBLE);
                            ImageLoader.loadCornerImage(mContext, item.recommend.images.get(0), image1,
                                    2);
                        } else {
                            image1.setVisibility(View.INVISIBLE);
                        }
                        if (item.recommend.images.size() > 1) {
                            image2.setVisibility(View.VISIBLE);
                            ImageLoader.loadCornerImage(mContext, item.recommend.images.get(1), image2,
                                    2);
                        } else {
                            image2.setVisibility(View.INVISIBLE);
                        }
                        if (item.recommend.images.size() > 2) {
                            image3.setVisibility(View.VISIBLE);
                            ImageLoader.loadCornerImage(mContext, item.recommend.images.get(2), image3,
                                    2);
                        } else {
                            image3.setVisibility(View.INVISIBLE);
                        }
                        if (item.recommend.images.size() > 3) {
                            image4.setVisibility(View.VISIBLE);
                            ImageLoader.loadCornerImage(mContext, item.recommend.images.get(3), image4,
                                    2);
                        } else {
                            image4.setVisibility(View.INVISIBLE);
                        }
                        if (item.recommend.images.size() > 4) {
                            image5.setVisibility(View.VISIBLE);
                            ImageLoader.loadCornerImage(mContext, item.recommend.images.get(4), image5,
                                    2);
                        } else {
                            image5.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        imagesLayout.setVisibility(View.GONE);
                    }
                } else {
                    recommend.setVisibility(View.GONE);
                }

            }

            @Override
            public void convert(BaseViewHolder helper, DiscoverResultEntity item) {
                // The adapter's bind hook only forwards to bindItemView.
                bindItemView(helper, item);
            }

        };
    }

    @Override
    public int getLayout() {
        return R.layout.cbk_fragment_index_near;
    }

}
