/*
 * Shows the home recommendation feed as a two-column staggered grid under an inflated header view
 * that hosts a header fragment. The adapter binds each row through bindItem, which sets the top
 * margin, click handling and exposure tracking, then hands the row to the cell binder for its item
 * type. Data comes from three requests: the paged goods list (interceptLoad builds paramMap,
 * requestData posts it, handleGoodsResult stores the page), the index data whose ad info becomes a
 * banner row at position 0, and the header data held in headerBean. initView first restores the
 * list and header from preferences, and login or logout broadcasts trigger a reload.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.HomeIndexAdsBean;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.youth.banner.Banner;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.telnetor.android.widget.SpacingSpan;
import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.widget.BannerImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.RequestBody;
import com.google.gson.reflect.TypeToken;

public class HomeRecommendFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {
    /**
     * Holds the fragment whose login receiver is registered. registerLoginReceiver sets it only
     * after a successful registration and first unregisters the previous holder's receiver;
     * onDestroy clears it only when it still points to this fragment.
     */
    public static HomeRecommendFragment instance;

    /**
     * indexBean comes from the jsonData argument, loadHomeIndex, onIndexUpdated or onHomeLoaded,
     * and its adsInfo is the source of the banner row. headerBean comes from the cached header
     * JSON or from loadHomeContent. Its mainInfo type decides whether headerTopView shows, and
     * whether mainInfo exists at all decides updateBackground.
     */
    public HomeIndexBean indexBean, headerBean;
    /**
     * Top margin in px applied to the detail block of suggest_item and travel cells; it starts at
     * 0.
     */
    public int suggestTopMargin = 0;
    /**
     * Color value handed to the header fragment by applyHeaderState and the index callbacks.
     * initView overwrites it with the "color" argument, which newInstance does not put, so a
     * fragment made by newInstance holds null here after initView.
     */
    public String color = "0";
    public String jsonData;
    /**
     * Width in px of one grid card, computed in initAdapter; every image, banner and cover size is
     * derived from it.
     */
    public int cardWidth;
    /**
     * 0 while the first listing is being paged. handleGoodsResult sets 2 when that listing reports
     * no next page, and interceptLoad then adds mode and skip to each request until a refresh
     * resets it to 0.
     */
    public int loadState = 0;
    /**
     * lastMode keeps the page number reached when the first listing ended and is sent as skip.
     * pageIndex4 is the page number sent with each request, and pageSize5 is the fixed page size
     * of 10.
     */
    public int lastMode = 0, pageIndex4 = 1, pageSize5 = 10;
    public int lastScrollX = 0, lastScrollY = 0;
    public View headerView, footerView;
    /**
     * toolbar 下方的占位View，有主模块时隐藏
     */
    public View headerTopView;
    /**
     * First-visible position the scroll listener compares against. Above it, refreshListener
     * receives onVisibilityChanged(true), otherwise false; with the default 0, any first position
     * above 0 counts.
     */
    public int scrollThreshold;
    public SpaceItemDecorationNew itemDecoration;

    /**
     * The JSON string is stored under the key jsonData; initView reads it back and parses it into
     * indexBean.
     */
    public static HomeRecommendFragment newInstance(String jsonData) {
        HomeRecommendFragment homeRecommendFragment = new HomeRecommendFragment();
        Bundle args = new Bundle();
        args.putString("jsonData", jsonData);
        homeRecommendFragment.setArguments(args);
        return homeRecommendFragment;
    }

    public int pendingCount = 0;


    /**
     * Writes the ad's position into that ad's own saInfo map before tracking the click, so the map
     * keeps the last clicked index. The ad's adsUrl is opened even when saInfo is null.
     */
    private void onAdsClicked(HomeIndexAdsBean homeIndexAdsBean, int index){
        HomeIndexAdsBean.AdsDTO adsDTO = homeIndexAdsBean.ads.get(index);
        if (adsDTO.saInfo != null) {
            adsDTO.saInfo.put("cellIndex", index);
            AnalyticsTracker.getInstance().track("home_index_cell_ads_item_click", adsDTO.saInfo);
        }
        goActionPage(adsDTO.adsUrl);

    }

    /**
     * Child fragment found by id in initView. It stays null until then, and refreshHeaderView and
     * applyHeaderState skip their work while it is null.
     */
    public HomeHeaderFragment headerFragment;

    /**
     * requestData checks homeService for null and shows the error state instead of sending a
     * request.
     */
    @APIService
    HomeService homeService;

    @APIService
    UserService userService;


    /**
     * The anonymous TypeToken subclass keeps the full generic type, so the response is read as a
     * ResponseEntity wrapping an IndexRecommendBean.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    /**
     * Computes every size the cell binders use before creating the adapter, so these fields must
     * be set before any row binds.
     */
    @Override
    public void initAdapter() {
        numberTypeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        // itemSpacing is 8 dp, which is 24 px at density 3. iconWidth below then becomes 24 * 20 /
        // 24 = 20 px, the location icon's width next to a height of itemSpacing.
        itemSpacing = ViewUtils.dp2px(mContext, 8);
        iconWidth = (int) (itemSpacing * 20 / 24.0f);

        queryKey = "index/v4/recommend.html";

        //计算宽与高
        cardWidth = (ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 10) - 2 * ViewUtils.dp2px(mContext, 4)) / 2;
        portraitHeight = (int) (cardWidth * 16 / 9.0f);
        squareHeight = (int) (cardWidth * 1.0857143F);
        minCardHeight = (int) (cardWidth * 0.74285716F);
        maxCardHeight = (int) (cardWidth * 1.3333334F);
        tallHeight = (int) (cardWidth * 1.6F);

        cutIconWidth = ViewUtils.dp2px(mContext, 9);
        cutIconHeight = itemSpacing;
        labelIconWidth = ViewUtils.dp2px(mContext, 7);
        labelIconHeight = ViewUtils.dp2px(mContext, 8);
        // Types 2 and 3 share one layout, so suggest cells differ only in their data. Type 4 has a
        // layout but no case in the switch below, so it gets only the common binding.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(2, R.layout.item_recommend_new);
                addItemType(3, R.layout.item_recommend_new);
                addItemType(4, R.layout.item_home_margin);
                addItemType(10, R.layout.part_ads_view);
                addItemType(1, R.layout.item_home_tab);
                addItemType(5, R.layout.item_home_sku);
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
                bindItem(baseViewHolder, (IndexRecommendItemBean) multiItemEntity);
            }

            // super.convert runs first, then the common margin, click and exposure setup, and only
            // then the per-type binder, so the type binders can override anything set before them.
            public void bindItem(BaseViewHolder baseViewHolder, IndexRecommendItemBean item){
                super.convert(baseViewHolder, item);
                ViewGroup.LayoutParams params = baseViewHolder.itemView.getLayoutParams();
                // When mainInfo.type is 0 or less, refreshHeaderView shows headerTopView, and the
                // first row (positions 1 and 2, right after the header at 0) drops its top margin.
                // Every other card gets itemSpacing, as do all cards that bind before the header
                // arrives.
                if(params instanceof StaggeredGridLayoutManager.LayoutParams){
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                    if(headerBean != null && headerBean.mainInfo!= null && headerBean.mainInfo.type <= 0){
                        if(baseViewHolder.getAbsoluteAdapterPosition() == 1 || baseViewHolder.getAbsoluteAdapterPosition() == 2){
                            layoutParams.topMargin = 0;
                        }else{
                            layoutParams.topMargin = itemSpacing;
                        }
                    }else{
                        layoutParams.topMargin = itemSpacing;
                    }

                }
                // clickView acts only on the id item_layout, which the card layouts' roots carry (the
                // spacer and banner rows' do not). The item is stored as the view tag for that lookup.
                baseViewHolder.itemView.setOnClickListener(HomeRecommendFragment.this);
                baseViewHolder.itemView.setTag(item);
                // The row's adapter position is written into the item's own saInfo map before
                // exposure tracking, which is keyed by index_ plus the distinctId.
                if (item.saInfo != null) {
                    item.saInfo.put("cellIndex", baseViewHolder.getAbsoluteAdapterPosition());
                    AnalyticsTracker.getInstance().trackExposure(baseViewHolder.itemView, "home_recommend_cell_pv", "index_"+item.distinctId, item.saInfo);
                }
                switch (item.getItemType()){
                    case 10:
                        bindTodayCell(baseViewHolder, item);
                        break;
                    case 2:
                    case 3:
                        bindSuggestCell(baseViewHolder, item);
                        break;
                    case 1:
                        bindBannerCell(baseViewHolder, item);
                        break;
                    case 5:
                        bindGoodsCell(baseViewHolder, item);
                        break;
                }

            }
        };
        recyclerView.setAdapter(adapter);
        // The decoration is built from the same 10 dp and 4 dp values that the cardWidth formula
        // subtracts twice each.
        itemDecoration = new SpaceItemDecorationNew(ViewUtils.dp2px(mContext, 10), ViewUtils.dp2px(mContext, 4), 1);
        recyclerView.addItemDecoration(itemDecoration);
    }
    /**
     *  绑定商品卡片
     */
    public void bindGoodsCell(BaseViewHolder baseViewHolder, IndexRecommendItemBean item) {
        // The status badge and its cover are shown together only when statusIcon is non-empty and
        // are hidden together otherwise, so a recycled row never keeps an old badge.
        View pendingLayout = baseViewHolder.getView(R.id.cl_item_waiting);
        ImageView pendingImage = (ImageView) baseViewHolder.getView(R.id.iv_item_waiting);
        FrameLayout pendingCover = (FrameLayout) baseViewHolder.getView(R.id.v_item_waiting);
        if (!TextUtils.isEmpty(item.statusIcon)) {  //判断是否需要显示状态角标
            pendingLayout.setVisibility(View.VISIBLE);
            pendingCover.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.statusIcon, pendingImage);
        } else {
            pendingLayout.setVisibility(View.GONE);
            pendingCover.setVisibility(View.GONE);
        }
        // 图片
        ImageView imageView = baseViewHolder.getView(R.id.item_image);
        // The height is computed once and cached on the item, and later binds reuse it. Example
        // with cardWidth 498: an image 1000 wide and 600 tall gives 298, which is at most
        // minCardHeight 369 and so becomes 369. An image 600 wide and 1000 tall gives 830, lowered
        // to maxCardHeight 664. If the computation throws, height stays 0 and is raised to the
        // minimum.
        if (item.height == 0) {
            try {
                item.height = (int) (cardWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            //确保高度在最小与最大高度之间
            if (item.height > maxCardHeight) {
                item.height = maxCardHeight;
            }else if (item.height <= minCardHeight) {
                item.height = minCardHeight;
            }
        }
        // suggest_item cells always use the square height, overriding the cached value on every
        // bind.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = squareHeight;
        }
        if (item.height > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = item.height;
        }
        ImageLoader.loadSizedImage(mContext, item.imageUrl, imageView, cardWidth, item.height, item.baseColor);

        // 标题/距离
        TextView distanceTextView = (TextView) baseViewHolder.getView(R.id.item_distance);
        TextView titleTextView = (TextView) baseViewHolder.getView(R.id.item_title);
        TextView adsTagTextView = (TextView) baseViewHolder.getView(R.id.item_tag);

        // With the density-3 sizes from initAdapter, the icon is drawn at 20 x 24 px.
        Drawable locationIcon = getResources().getDrawable(R.drawable.ic_item_location);
        locationIcon.setBounds(0, 0, iconWidth, itemSpacing);//设置边界范围
        distanceTextView.setCompoundDrawables(locationIcon, null, null, null);
        distanceTextView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));

        //距离与标题单独的处理
        if (!TextUtils.isEmpty(item.location)) {
            ViewUtils.setText(distanceTextView, item.location);
            distanceTextView.setVisibility(View.VISIBLE);
        } else {
            distanceTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.title)) {
            //去除空白字符
            titleTextView.setText(item.title.replaceAll("\\s", ""));
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // Width budget for the joined l2 tag line: the card width minus 16 dp.
        int maxText1Width = cardWidth - ViewUtils.dp2px(mContext, 16);
        //处理标签组件
        List<TagModeBean.DetailTagBean> tagList = new ArrayList<>();
        //初始化显示内容
        if(item.tv1Config == null){
            StringBuilder tagText = new StringBuilder();
            if(item.tagModel != null){
                // Each l1 tag becomes an image tag when it has an icon, or else a gradient text
                // tag when it has a name; a tag with neither is skipped. Both kinds take the
                // title's text size as their height.
                if(item.tagModel.l1Tags!= null && !item.tagModel.l1Tags.isEmpty()){
                    List<TagModeBean.DetailTagBean> detailTagBeanList = item.tagModel.l1Tags;
                    for (int i = 0, j = detailTagBeanList.size(); i < j; i++) {
                        TagModeBean.DetailTagBean tagId = detailTagBeanList.get(i);
                        if(!TextUtils.isEmpty(tagId.icon)){
                            TagConfig tagConfig = new TagConfig(com.view.text.config.Type.URL);
                            tagConfig.setImageUrl(tagId.icon);
                            tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            tagConfig.setImageHeight((int)titleTextView.getTextSize());
                            TextViewExKt.addTag(titleTextView, tagConfig);
                        }else if(!TextUtils.isEmpty(tagId.name)){
                            TagConfig tagConfig = new TagConfig(com.view.text.config.Type.TEXT);
                            tagConfig.setText(tagId.name);
                            tagConfig.setHeight((int)titleTextView.getTextSize());
                            tagConfig.setRadius(ViewUtils.dp2px(mContext, 3));
                            tagConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                            tagConfig.setTopPadding(3);
                            tagConfig.setBottomPadding(4);
                            tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(titleTextView, tagConfig);
                        }
                    }
                }
                // The first showBoth tag shows its name and icon in adsTagTextView, records its
                // icon config in item.listConfig and ends the loop. Other named tags are joined
                // with single spaces while the rendered width stays under maxText1Width.
                if(item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()){
                    float width = 0;
                    for (TagModeBean.DetailTagBean tagId: item.tagModel.l2Tags) {
                        // 同时展示文字和图标的标签
                        if(tagId.showBoth){
                            if(!TextUtils.isEmpty(tagId.name)){
                                ViewUtils.setText(adsTagTextView, tagId.name);
                            }
                            if(!TextUtils.isEmpty(tagId.icon)){
                                TagConfig tagConfig = new TagConfig(com.view.text.config.Type.URL);
                                tagConfig.setImageUrl(tagId.icon);
                                tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                tagConfig.setImageHeight((int)titleTextView.getTextSize());
                                TextViewExKt.addTag(adsTagTextView, tagConfig);
                                item.listConfig = tagConfig;
                            }
                            break;
                        }else if(!TextUtils.isEmpty(tagId.name)){
                            TextPaint textPaint = new TextPaint();
                            textPaint.setTextSize(ViewUtils.dp2pxFloat(mContext, 12));
                            CharSequence spanned;
                            CharSequence string;
                            if(!TextUtils.isEmpty(tagText.toString())){
                                spanned = Html.fromHtml(tagId.name, null, new HtmlTagHandler());
                            }else{
                                spanned = Html.fromHtml(tagId.name, null, new HtmlTagHandler());
                            }

                            // w is the rendered width of the tag's HTML, plus one space when text
                            // already exists, and the tag is kept only if width plus w is below
                            // the budget. Example: with a 400 px budget, 350 px used and a 60 px
                            // tag, 350 + 60 + space is not below 400. The loop stops there, and
                            // later tags are dropped even if they are shorter.
                            float w = textPaint.measureText(spanned, 0, spanned.length());
                            if(!TextUtils.isEmpty(tagText.toString())){
                                String blank = " ";
                                w += textPaint.measureText(blank, 0, blank.length());
                            }
                            if(w + width < maxText1Width){
                                if(!TextUtils.isEmpty(tagText.toString())){
                                    tagText.append(" ");
                                }
                                tagText.append(tagId.name);
                                textPaint.setTextSize(ViewUtils.dp2pxFloat(mContext, 12));
                                string = Html.fromHtml(tagText.toString(), null, new HtmlTagHandler());
                                // width is re-measured over the whole joined, HTML-rendered string
                                // rather than summed, so it matches the text as it will display.
                                width = textPaint.measureText(string, 0, string.length());
                            }else{
                                break;
                            }
                        }
                    }
                    // lables is overwritten on every bind that reaches this point, even with an
                    // empty string.
                    item.lables = tagText.toString();
                }
            }
        }

        // A stored listConfig wins and only makes the view visible. Otherwise the joined labels
        // are shown, and an empty result hides the view.
        if(item.listConfig != null){
            adsTagTextView.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(item.lables)) {
            ViewUtils.setText(adsTagTextView, item.lables);
            adsTagTextView.setVisibility(View.VISIBLE);
        } else {
            adsTagTextView.setVisibility(View.GONE);
        }
        // 价格
        TextView priceTextView = (TextView) baseViewHolder.getView(R.id.item_price);

        if (!TextUtils.isEmpty(item.price)) {
            priceTextView.setVisibility(View.VISIBLE);
            ViewUtils.setText(priceTextView, item.price);
            priceTextView.measure(0, 0);
            int priceWidth = priceTextView.getMeasuredWidth();
        } else {
            priceTextView.setVisibility(View.GONE);
        }

        // 处理标签组件
        final TextView lvZhouTextView = baseViewHolder.getView(R.id.tv_tagl5);
        final TextView takePhotoTextView = baseViewHolder.getView(R.id.tv_tagl4);
        final LinearLayout tagLayout = baseViewHolder.getView(R.id.ll_tags);
        // Only the first l4 tag and the first l5 tag are used; missing lists leave empty strings
        // for TagLabelBinder.
        String tagl4Text = "";
        String tagl5Text = "";
        if(item.tagModel != null){
            List<TagModeBean.DetailTagBean> l4s = item.tagModel.l4Tags;
            if(l4s!= null && !l4s.isEmpty()){
                tagl4Text = item.tagModel.l4Tags.get(0).originName;
            }
            if(item.tagModel.l5Tags!= null && !item.tagModel.l5Tags.isEmpty()){
                tagl5Text = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(tagLayout, tagl4Text,tagl5Text, takePhotoTextView, lvZhouTextView);

        //砍价进度
        RelativeLayout jingXuanLayout = baseViewHolder.getView(R.id.rl_jingxuan_detail1);
        // The cut progress bar shows only for goods_cut cells with a positive cutProgress. Every
        // other case hides it, so recycled rows lose it.
        if (TextUtils.equals("goods_cut", item.viewType)) {
            if (item.cutProgress > 0) {
                TextView tvCutLineTitle = (TextView) baseViewHolder.getView(R.id.tv_cut_line_title);
                View vCutLineLeft = baseViewHolder.getView(R.id.v_cut_line_left);
                View vCutLineRight = baseViewHolder.getView(R.id.v_cut_line_right);
                ImageView ivCutLine = (ImageView) baseViewHolder.getView(R.id.iv_cut_line);
                jingXuanLayout.setVisibility(View.VISIBLE);
                String url = "https://static.app.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1";
                ImageLoader.loadImageDirect(mContext, url, ivCutLine);
                // After a short delay, the right line's width becomes the left line's width times
                // cutProgress; see animateProgressWidth.
                animateCutProgress(vCutLineLeft, vCutLineRight, ivCutLine, item.cutProgress);

            } else {
                jingXuanLayout.setVisibility(View.GONE);
            }
        } else {
            jingXuanLayout.setVisibility(View.GONE);
        }

        // 处理商家信息
        View merchantView = baseViewHolder.getView(R.id.ll_merchant_info);
        // The merchant row shows only when there is a seller nickname, and the online dot follows
        // sellerOnline.
        if (!TextUtils.isEmpty(item.sellerNick)) {
            merchantView.setVisibility(View.VISIBLE);

            CircleImageView merchantImage = baseViewHolder.getView(R.id.iv_merchant_face);
            TextView merchantNameText = baseViewHolder.getView(R.id.tv_merchant_name);
            View onlineIndicator = baseViewHolder.getView(R.id.v_online_status);

            if (item.sellerOnline){
                onlineIndicator.setVisibility(View.VISIBLE);
            }else {
                onlineIndicator.setVisibility(View.GONE);
            }

            merchantNameText.setText(item.sellerNick);
            ImageLoader.loadImage(mContext, item.sellerIcon, merchantImage);
        } else {
            merchantView.setVisibility(View.GONE);
        }
    }


    //延迟按进度设置宽度
    public final void animateCutProgress(View parent, View child, ImageView target, float progress) {
        // The 100 ms delay gives the parent time to be laid out. Before layout, getWidth returns 0
        // and the bar would get width 0.
        parent.postDelayed(() -> animateProgressWidth(parent, progress, child, target),
                       100);
    }

    //绑定Banner
    public void bindBannerCell(BaseViewHolder baseViewHolder, IndexRecommendItemBean item) {
        // With adsInfo the row becomes a banner with indicator dots; without it, only the
        // container is sized to the card width and the cached height.
        if (item.adsInfo != null) {
            Banner banner = (Banner) baseViewHolder.getView(R.id.v_banner);
            HomeIndexAdsBean homeIndexAdsBean = item.adsInfo;
            // The height follows the ad's aspect ratio and is cached on the item. A non-positive
            // width or height throws so that control reaches the fallback ratio. With cardWidth
            // 498, an ad 690 wide and 1000 tall gives 721, while missing dimensions give 498 *
            // 1.454023 = 724.
            if (item.height == 0) {
                try {
                    if (homeIndexAdsBean.width <= 0 || homeIndexAdsBean.height <= 0) {
                        throw new ArithmeticException();
                    }
                    item.height = (int) (cardWidth * ((float) homeIndexAdsBean.height / homeIndexAdsBean.width));
                } catch (Exception e) {
                    item.height = (int) (cardWidth * 1.454023F);
                }
            }
            FrameLayout frameLayout = (FrameLayout) baseViewHolder.getView(R.id.v_banner_container);
            LinearLayout linearLayout = (LinearLayout) baseViewHolder.getView(R.id.ll_banner_container);
            // Old dots are removed before buildDots adds new ones, so a rebound holder never
            // stacks two sets.
            linearLayout.removeAllViewsInLayout();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.height = item.height;
            layoutParams.width = cardWidth;
            frameLayout.setLayoutParams(layoutParams);
            banner.setBannerStyle(0);
            // The image list is built once from each ad's adsImg, in ad order, and cached on the
            // item.
            if (item.adsImages == null || item.adsImages.isEmpty()) {
                item.adsImages = new ArrayList<>();
                for (HomeIndexAdsBean.AdsDTO adsDTO : homeIndexAdsBean.ads) {
                    item.adsImages.add(adsDTO.adsImg);
                }
            }
            buildDots(item.adsImages.size(), linearLayout);
            banner.setOnBannerListener(index -> {
                onAdsClicked(homeIndexAdsBean, index);
            });
            // A single image is tracked as one exposure of the first ad. With several images,
            // clearExposure is called on the banner and page selections are tracked instead.
            if(item.adsImages.size() == 1){
                AnalyticsTracker.getInstance().trackSingleExposure(banner, "home_index_cell_ads_item_pv", homeIndexAdsBean.ads.get(0).saInfo);
            }else{
                AnalyticsTracker.getInstance().clearExposure(banner);
                ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Maps the banner's page position to the image index, treating position 1
                        // as the first image. Example with 3 images: position 1 gives 0, position
                        // 3 gives 2, position 4 gives (3 + 4 - 1) % 3 = 0, and position 0 gives 2.
                        int validPos = (item.adsImages.size() + position - 1) % item.adsImages.size();
                        updateDots(validPos, linearLayout);
                        HomeIndexAdsBean.AdsDTO adsDTO = homeIndexAdsBean.ads.get(validPos);
                        // Positions 0 and 1 only move the dots. A view event is sent only from
                        // position 2 on, and only while currentVisibleState is true and the banner
                        // is shown.
                        if (position > 1) {
                            if (adsDTO.saInfo != null && currentVisibleState && banner.isShown()) {
                                adsDTO.saInfo.put("cellIndex", validPos);
                                AnalyticsTracker.getInstance().track("home_index_cell_ads_item_pv", adsDTO.saInfo);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }


                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                };
                banner.setOnPageChangeListener(onPageChangeListener);
            }

            // The image loader gets the card width and the cached height, so every page is sized
            // like the container.
            banner.setImages(item.adsImages).
                    setImageLoader(new BannerImageLoader(cardWidth, item.height,0)).start();
        } else {
            // Without ad info the container keeps the cached height, which is 0 if this item was
            // never sized with ads.
            FrameLayout frameLayout = (FrameLayout) baseViewHolder.getView(R.id.v_banner_container);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            int w = cardWidth;
            layoutParams.height = item.height;
            layoutParams.width = w;
            frameLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     *  绑定今日推荐卡片
     */
    public void bindTodayCell(BaseViewHolder baseViewHolder, IndexRecommendItemBean item) {
        // Uses the same cached and clamped height rule as bindGoodsCell.
        ImageView imageView = baseViewHolder.getView(R.id.item_image);
        if (item.height == 0) {
            try {
                item.height = (int) (cardWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            //确保高度在最小与最大高度之间
            if (item.height > maxCardHeight) {
                item.height = maxCardHeight;
            }else if (item.height <= minCardHeight) {
                item.height = minCardHeight;
            }
        }
        //if video
        ImageView videoLabelView = baseViewHolder.getView(R.id.iv_video_icon);
        // mediaType 1 marks a video and shows the play label; any other value hides it.
        if (item.mediaType == 1) {
            videoLabelView.setVisibility(View.VISIBLE);
        } else {
            videoLabelView.setVisibility(View.GONE);
        }
        if (item.height > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.height = item.height;
        }
        ImageLoader.loadSizedImage(mContext, item.imageUrl, imageView, cardWidth, item.height, item.baseColor);

        // Only today_recommend cells show the date, cover, location and author widgets; other type
        // 10 cells hide them in the else branch below.
        if (TextUtils.equals("today_recommend", item.viewType)) {
            baseViewHolder.setGone(R.id.ads_tag, true);
            if(baseViewHolder.getView(R.id.v_tag_coverlayout) != null){
                LinearLayout tagCoverlayout = baseViewHolder.getView(R.id.v_tag_coverlayout);
                ImageView tagIconView = baseViewHolder.getView(R.id.v_tag_cover_icon);
                View bottomLayer = baseViewHolder.getView(R.id.iv_tag_layout_bottom_bg);
                // The old cover is cleared before posting, so a recycled holder does not show the
                // previous item's cover while CoverLoader waits for layout and for the load.
                tagIconView.setImageDrawable(null);
                // Posting to the cover layout runs CoverLoader after the layout pass, when its
                // measured width and height are set.
                tagCoverlayout.post(new CoverLoader(this, tagCoverlayout,tagIconView, bottomLayer, item));
            }
            TextView dayNumView = baseViewHolder.getView(R.id.tv_day_num);
            // With extInfo, the day number comes from nowDays and is hidden when that is empty.
            if (item.extInfo != null) {
                baseViewHolder.setGone(R.id.ll_date, true);
                baseViewHolder.setGone(R.id.tv_today_recommend, true);
                if (!TextUtils.isEmpty(item.extInfo.nowDays)) { //日期文字不为空时显示
                    dayNumView.setVisibility(View.VISIBLE);
                    dayNumView.setTypeface(ViewUtils.loadTypeface(mContext, "AlternateBold.ttf"));
                    // The first space becomes " . ", and the dot is then replaced by a centered
                    // circle image with a 2 dp spacing span on each side. Example: "A B" becomes
                    // "A . B" with the dot at index 2, so spacing covers 1 to 2, the image covers
                    // 2 to 3, and spacing covers 3 to 4.
                    if (item.extInfo.nowDays.contains(" ")) {
                        String days = item.extInfo.nowDays.replaceFirst(" ", " . ");
                        SpannableStringBuilder builder = new SpannableStringBuilder(days);
                        Logger.info(days);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_circle_point2);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                        builder.setSpan(new SpacingSpan(
                                        ViewUtils.dp2pxFloat(mContext, 2.0f)), days.indexOf(".") - 1,
                                days.indexOf("."),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(imageSpan, days.indexOf("."),
                                days.indexOf(".") + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new SpacingSpan(
                                        ViewUtils.dp2pxFloat(mContext, 2.0f)), days.indexOf(".") + 1,
                                days.indexOf(".") + 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dayNumView.setText(builder);
                    } else {
                        dayNumView.setText(item.extInfo.nowDays);
                    }
                } else {
                    dayNumView.setVisibility(View.GONE);
                }
            } else {
                baseViewHolder.setGone(R.id.tv_today_recommend, false);
                baseViewHolder.setGone(R.id.ll_date, false);
            }
            TextView distanceTextView = baseViewHolder.getView(R.id.tv_today_location);
            if (!TextUtils.isEmpty(item.location)) {
                ViewUtils.setText(distanceTextView, item.location);
                distanceTextView.setVisibility(View.VISIBLE);
            } else {
                distanceTextView.setVisibility(View.GONE);
            }

            // The title falls back to the comment when it is empty and is hidden only when both
            // are empty.
            TextView titleTextView = baseViewHolder.getView(R.id.text);
            if (!TextUtils.isEmpty(item.title)) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(item.title);
            } else if (!TextUtils.isEmpty(item.comment)) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(item.comment);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            // The author block appears only when there is an author name, and the flag passed to
            // setVTag is true only for honorLevel 1.
            if (!TextUtils.isEmpty(item.authorName)) {
                CircleImageView authorImage = baseViewHolder.getView(R.id.iv_today_avatar);
                if (item.honorLevel == 1) {
                    authorImage.setVTag(true, 7);
                } else {
                    authorImage.setVTag(false, 7);
                }
                ImageLoader.loadImage(mContext, item.authorIcon, authorImage);
                LinearLayout likeLayout = baseViewHolder.getView(R.id.ll_today_like_wrapper);
                ImageView likeImage = baseViewHolder.getView(R.id.iv_like_num);
                TextView likeNumView = baseViewHolder.getView(R.id.tv_like_num);
                baseViewHolder.setText(R.id.text_title, item.authorName);
                // A zero count shows the word 赞 in the default typeface, while other counts use
                // numberTypeface; toggleLike repeats this rule.
                if (item.likeNum == 0) {
                    likeNumView.setText("赞");
                    likeNumView.setTypeface(null);
                } else {
                    likeNumView.setTypeface(numberTypeface);
                    likeNumView.setText(item.likeNum + "");
                }
                if (item.like) {
                    likeImage.setSelected(true);
                } else {
                    likeImage.setSelected(false);
                }
                // The tag lets clickView pass this item to toggleLike.
                likeLayout.setOnClickListener(this);
                likeLayout.setTag(item);
                authorImage.setVisibility(View.VISIBLE);
                likeLayout.setVisibility(View.VISIBLE);
                baseViewHolder.setGone(R.id.text_title, true);
            } else {
                baseViewHolder.setGone(R.id.iv_today_avatar, false);
                baseViewHolder.setGone(R.id.text_title, false);
                baseViewHolder.setGone(R.id.ll_today_like_wrapper, false);
            }
        } else {
            baseViewHolder.setGone(R.id.ads_tag, false);
            baseViewHolder.setGone(R.id.tv_today_location, false);
            baseViewHolder.setGone(R.id.ll_date, false);
            baseViewHolder.setGone(R.id.tv_today_recommend, false);
        }
    }

    /**
     * Inflates one dot per image. The first dot starts selected, with the selected background and
     * a 10 dp width, which matches what updateDots gives the current page. The row is hidden when
     * there is at most one image.
     */
    public final void buildDots(int size, LinearLayout linearLayout) {
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dot, linearLayout, false);
            View imageView = ViewUtils.findView(view, R.id.iv_point);
            if (i == 0) {
                view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circle_point1));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ViewUtils.dp2px(mContext, 10);
            } else {
                view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circle_point));
            }
            linearLayout.addView(view);
        }
        if (size > 1) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    //切换指示点的选中状态
    public final void updateDots(int position, LinearLayout linearLayout) {
        // A position outside the children is ignored. Every dot is set 4 dp tall; the selected one
        // is 10 dp wide with the selected background, and the rest are 4 dp wide.
        int childCount = linearLayout.getChildCount();
        if (childCount > 0 && position < childCount) {
            for (int i = 0; i < childCount; i++) {
                View child = linearLayout.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.height = ViewUtils.dp2px(mContext, 4);
                if (i == position) {
                    layoutParams.width = ViewUtils.dp2px(mContext, 10);
                    child.setLayoutParams(layoutParams);
                    child.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circle_point1));
                } else {
                    layoutParams.width = ViewUtils.dp2px(mContext, 4);
                    child.setLayoutParams(layoutParams);
                    child.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circle_point));
                }
            }
        }
    }

    //绑定推荐卡片
    public void bindSuggestCell(BaseViewHolder baseViewHolder, IndexRecommendItemBean item) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.item_image);
        // Unlike bindGoodsCell, the height is only capped at maxCardHeight and never raised to the
        // minimum. An image 1000 wide and 600 tall at cardWidth 498 keeps 298. A failed
        // computation leaves 0, so the height > 0 check below leaves the layout height as it was.
        if (item.height == 0) {
            try {
                item.height = (int) (cardWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            //确保高度不超过最大高度
            if (item.height > maxCardHeight) {
                item.height = maxCardHeight;
            }
        }
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = squareHeight;
        }

        if (item.height > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.height = item.height;
        }
        ImageLoader.loadSizedImage(mContext, item.imageUrl, imageView, cardWidth, item.height, item.baseColor);

        ImageView referIcon = baseViewHolder.getView(R.id.iv_refer_icon);
        CardView picVideoView = baseViewHolder.getView(R.id.v_pic_video);
        ConstraintLayout.LayoutParams referIconLayoutParams = (ConstraintLayout.LayoutParams) picVideoView.getLayoutParams();
        // A refer icon pushes the picture card down by 4 dp. Without one the margin is set back to
        // 0, so a recycled holder loses an earlier margin.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            referIcon.setVisibility(View.VISIBLE);
            referIconLayoutParams.topMargin = ViewUtils.dp2px(mContext, 4);
            String refer = TextUtils.isEmpty(item.referItemIcon)
                    ? "http://alpha-2115.app.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1"
                    : item.referItemIcon;
            ImageLoader.loadImage(mContext, refer, referIcon);
        } else {
            referIconLayoutParams.topMargin = ViewUtils.dp2px(mContext, 0);
            referIcon.setVisibility(View.GONE);
        }

        picVideoView.setLayoutParams(referIconLayoutParams);

        ImageView videoIcon = baseViewHolder.getView(R.id.v_video);
        ImageView picIcon = baseViewHolder.getView(R.id.v_pic);
        // The multi-picture icon is hidden first and shown again only for non-video items whose
        // placeNum is above 1.
        picIcon.setVisibility(View.GONE);

        if (item.mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
            if (item.placeNum > 1) {
                picIcon.setVisibility(View.VISIBLE);
            }
        }

        //title
        TextView titleTextView = (TextView) baseViewHolder.getView(R.id.item_title);
        if (!TextUtils.isEmpty(item.title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) { //support comment in card item
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(item.comment);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        //副标题
        TextView adShopTextView = (TextView) baseViewHolder.getView(R.id.tv_ad_shop_msg);
        if(adShopTextView != null){
            // The subtitle is hidden for unionType cutitem. Its icon is fetched as a bitmap and
            // attached when the load calls back; without cutJoinedIcon, any old drawable is
            // cleared.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                adShopTextView.setVisibility(View.VISIBLE);
                adShopTextView.setText(item.subTitle);
                //adShopTextView引入Drawable
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon, bitmap -> {
                        setSmallLabelIcon(adShopTextView, bitmap);
                    });
                }else{
                    adShopTextView.setCompoundDrawables(null, null, null, null);
                }
            }else{
                adShopTextView.setVisibility(View.GONE);
            }
        }
        // distance is preferred over location, and the view hides when both are empty.
        TextView distanceTextView = (TextView) baseViewHolder.getView(R.id.item_distance);
        if (!TextUtils.isEmpty(item.distance)) {
            distanceTextView.setVisibility(View.VISIBLE);
            ViewUtils.setText(distanceTextView, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            distanceTextView.setVisibility(View.VISIBLE);
            ViewUtils.setText(distanceTextView, item.location);
        } else {
            distanceTextView.setVisibility(View.GONE);
        }

        Drawable locationIcon = getResources().getDrawable(R.drawable.ic_item_location);
        locationIcon.setBounds(0, 0, iconWidth, itemSpacing);//设置边界范围
        distanceTextView.setCompoundDrawables(locationIcon, null, null, null);
        distanceTextView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));

        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView authorImage = baseViewHolder.getView(R.id.iv_avatar);
            if (item.honorLevel == 1) {
                authorImage.setVTag(true, 7);
            } else {
                authorImage.setVTag(false, 7);
            }
            ImageLoader.loadImage(mContext, item.authorIcon, authorImage);
            LinearLayout likeLayout = baseViewHolder.getView(R.id.ll_like_wrapper);
            ImageView likeImage = baseViewHolder.getView(R.id.iv_like_num);
            TextView likeNumView = baseViewHolder.getView(R.id.tv_like_num);
            baseViewHolder.setText(R.id.text_share, item.authorName);

            if (item.likeNum == 0) {
                likeNumView.setText("赞");
                likeNumView.setTypeface(null);
            } else {
                likeNumView.setTypeface(numberTypeface);
                String likeCount = item.likeNum + "";
                likeNumView.setText(likeCount);
            }
            if (item.like) {
                likeImage.setSelected(true);
            } else {
                likeImage.setSelected(false);
            }
            likeLayout.setOnClickListener(this);
            likeLayout.setTag(item);
            authorImage.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.VISIBLE);
            baseViewHolder.setGone(R.id.text_share, true);
        } else {
            baseViewHolder.setGone(R.id.iv_avatar, false);
            baseViewHolder.setGone(R.id.text_share, false);
            baseViewHolder.setGone(R.id.ll_like_wrapper, false);

        }

        //不喜欢的设置
        ImageView dislikeBtn = baseViewHolder.getView(R.id.iv_dislike);
        // Stays null when the layout has no dislike button, and the margin changes below check for
        // that.
        RelativeLayout.LayoutParams dislikeBtnLayoutParams = null;

        if (dislikeBtn != null) {
            dislikeBtnLayoutParams = (RelativeLayout.LayoutParams) dislikeBtn.getLayoutParams();
            if (item.showDislikeButton) {
                dislikeBtn.setVisibility(View.VISIBLE);
                // The item and its adapter position are stored on the button as tags for its click
                // handling.
                dislikeBtn.setTag(R.id.tag_first, item);
                dislikeBtn.setTag(R.id.tag_second, baseViewHolder.getAdapterPosition());
                dislikeBtn.setOnClickListener(this);
            } else {
                dislikeBtn.setVisibility(View.GONE);
            }
        }
        //定位单元格
        ConstraintLayout linearLayout = baseViewHolder.getView(R.id.ll_price_detail);
        RelativeLayout layoutSuggest = baseViewHolder.getView(R.id.rl_suggest_detail);
        TextView textLocation = baseViewHolder.getView(R.id.tv_location_sub);
        RelativeLayout textLocationSub = baseViewHolder.getView(R.id.v_location_sub_cover);
        TextView textLocationLast = baseViewHolder.getView(R.id.tv_location_last);
        TextView textLocationFirst = baseViewHolder.getView(R.id.tv_location_first);
        // The location widgets start hidden on every bind, and the branches below show only what
        // the item needs.
        textLocation.setVisibility(View.GONE);
        textLocationSub.setVisibility(View.GONE);
        LinearLayout layout_detail = baseViewHolder.getView(R.id.layout_detail);
        TextView travelLocationTab = baseViewHolder.getView(R.id.tag_travel_location);
        travelLocationTab.setVisibility(View.GONE);
        // suggest_item cells show the price detail layout, hide the suggest layout and choose the
        // location display from unionType.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            distanceTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_detail.getLayoutParams();
            params.topMargin = suggestTopMargin;
            if (dislikeBtnLayoutParams != null) {
                dislikeBtnLayoutParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
            }

            if(!TextUtils.isEmpty(item.unionType)){
                switch (item.unionType){
                    // club shows the single location on the bg_ad_tag1 background.
                    case "club":
                        if(!TextUtils.isEmpty(item.location)){
                            textLocation.setVisibility(View.VISIBLE);
                            ViewUtils.setText(textLocation, item.location);
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_ad_tag1);
                            textLocation.setBackground(drawable);
                        }
                        break;
                    case "prodHotel":
                    case "hotel":
                        // Hotels use the locations list. Two or more entries fill the split view
                        // with the first two, one entry uses the single tag, and an empty or null
                        // list shows nothing.
                        if(item.locations != null && item.locations.size() > 0){
                            if(item.locations.size() > 1){
                                textLocation.setVisibility(View.GONE);
                                textLocationSub.setVisibility(View.VISIBLE);
                                ViewUtils.setText(textLocationFirst, item.locations.get(0));
                                ViewUtils.setText(textLocationLast, item.locations.get(1));
                            }else{
                                textLocation.setVisibility(View.VISIBLE);
                                ViewUtils.setText(textLocation, item.locations.get(0));
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_ad_tag);
                                textLocation.setBackground(drawable);
                            }
                        }
                        break;
                    default:
                        if(!TextUtils.isEmpty(item.location)){
                            textLocation.setVisibility(View.VISIBLE);
                            ViewUtils.setText(textLocation, item.location);
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_ad_tag);
                            textLocation.setBackground(drawable);
                        }
                        break;
                }
            }
            linearLayout.setVisibility(View.VISIBLE);
            layoutSuggest.setVisibility(View.GONE);
            TextView textTag = baseViewHolder.getView(R.id.tv_tag_detail);
            if (!TextUtils.isEmpty(item.price)) {
                textTag.setVisibility(View.VISIBLE);
                ViewUtils.setText(textTag, item.price);

                // The unit icon arrives by callback and is sized by setLargeLabelIcon; without
                // unitIcon, any previous drawable is cleared.
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon, bitmap -> {
                        setLargeLabelIcon(textTag, bitmap);
                    });
                }else{
                    textTag.setCompoundDrawables(null, null, null, null);
                }
            } else {
                textTag.setVisibility(View.GONE);
            }

            TextView originPriceTextView = (TextView) baseViewHolder.getView(R.id.tv_origin_price);
            // The discount text is hidden for unionType distrib.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                originPriceTextView.setText(item.discount);
                originPriceTextView.setVisibility(View.VISIBLE);
            } else {
                originPriceTextView.setVisibility(View.GONE);
            }
            TextView priceTextView = baseViewHolder.getView(R.id.tv_item_shop_price);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setText(priceTextView, item.marketPrice);
                priceTextView.setVisibility(View.VISIBLE);
            } else {
                priceTextView.setVisibility(View.GONE);
            }

            LinearLayout mTvMoneyLayout = baseViewHolder.getView(R.id.ll_coin_wrapper);
            TextView earnMoneyTextView = baseViewHolder.getView(R.id.tv_earn_money);
            // The commission block shows only when there is a commission value.
            if (!TextUtils.isEmpty(item.commission)) {
                mTvMoneyLayout.setVisibility(View.VISIBLE);
                ViewUtils.setText(earnMoneyTextView, item.commission);
            } else {
                mTvMoneyLayout.setVisibility(View.GONE);
            }
        } else {
            // Other view types show the suggest layout. travel gets suggestTopMargin, a 10 dp
            // dislike margin and the travel location tag, and every other type sets both margins
            // back to 0.
            linearLayout.setVisibility(View.GONE);
            textLocation.setVisibility(View.GONE);
            layoutSuggest.setVisibility(View.VISIBLE);
            if (TextUtils.equals("travel", item.viewType)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_detail.getLayoutParams();
                params.topMargin = suggestTopMargin;
                if (dislikeBtnLayoutParams != null) {
                    dislikeBtnLayoutParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setText(travelLocationTab, item.location);
                    travelLocationTab.setVisibility(View.VISIBLE);
                } else {
                    travelLocationTab.setVisibility(View.GONE);
                }
                distanceTextView.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) layout_detail.getLayoutParams();
                detailParams.topMargin = 0;
                if (dislikeBtnLayoutParams != null) {
                    dislikeBtnLayoutParams.bottomMargin = 0;
                }
            }
        }
    }

    /**
     * Draws the bitmap at labelIconWidth x labelIconHeight, 7 x 8 dp, at the start of the text.
     */
    private void setSmallLabelIcon(TextView tagTextView, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, labelIconWidth, labelIconHeight);
        tagTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Works like setSmallLabelIcon but sizes the icon cutIconWidth x cutIconHeight, 9 dp by 8 dp.
     */
    private void setLargeLabelIcon(TextView tagTextView, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, cutIconWidth, cutIconHeight);
        tagTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 重新读取头部区的数据
     */
    public final void refreshHeaderView() {
        // headerBean must be non-null whenever headerFragment is set, because mainInfo is read
        // without a check. Rows already bound keep their top margins until they bind again, since
        // the adapter is not notified here.
        if (headerFragment != null) {
            headerFragment.bindMainModule(headerBean);
            if (headerBean.mainInfo != null && headerBean.mainInfo.type > 0) {
                headerTopView.setVisibility(View.GONE);
            }else{
                headerTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 请求头部数据
     */

     public void loadHomeContent(){
         // The body is {"from": {}} with an empty parameter map. A failure is ignored, and the
         // header keeps its current data.
         HashMap<String, Object> paramMap = new HashMap<>();
         HashMap<String, Object> jsonParams = new HashMap<>();
         jsonParams.put("from", paramMap);
         String value = JsonUtils.toJson(jsonParams);
         RequestBody create = RequestBodyFactory.create(value);
         HttpUtil.request(this, homeService.homeV6HomeContent(create), new HttpResponse<HomeIndexBean>() {
             @Override
             public void onSuccess(HomeIndexBean data) {
                 b(data);
             }

             @Override
             public void onFailure(HttpCode httpCode) {

             }

             public void b(HomeIndexBean data) {
                 // A null body leaves headerBean unchanged.
                 if (data != null) {
                     headerBean = data;
                     refreshHeaderView();
                 }
             }
         });
    }

    public void loadHomeIndex() {
        // Sends the same empty {"from": {}} body as loadHomeContent; a failure only ends the
        // refresh state.
        HashMap<String, Object> paramMap = new HashMap<>();
        HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("from", paramMap);
        String value = JsonUtils.toJson(jsonParams);
        RequestBody create = RequestBodyFactory.create(value);
        HttpUtil.request(this, homeService.homeV6HomeIndex(create), new HttpResponse<HomeIndexBean>() {
            @Override
            public void onSuccess(HomeIndexBean data) {
                b(data);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(true);
            }

            public void b(HomeIndexBean data) {
                // On success the index is stored and pushed to the header fragment and the
                // listener, and then the banner row at position 0 is brought in line with adsInfo.
                if (data != null) {
                    indexBean = data;
                    applyHeaderState();
                    if (dataListener != null) {
                        dataListener.onHomeIndexLoaded(data);
                    }

                    if (indexBean.adsInfo != null) {
                        IndexRecommendItemBean itemBean = new IndexRecommendItemBean();
                        List<IndexRecommendItemBean> list = adapter.getData();
                        // An existing banner row at position 0 is replaced; otherwise a new one is
                        // inserted there. The same viewType and distinctId are used wherever a
                        // banner row is created.
                        if (!list.isEmpty() && TextUtils.equals(list.get(0).viewType, "banner")) {
                            itemBean.viewType = "banner";
                            itemBean.distinctId = "banner1111";
                            itemBean.adsInfo = indexBean.adsInfo;
                            list.set(0, itemBean);
                            adapter.itemChanged(0);
                        } else {
                            itemBean.viewType = "banner";
                            itemBean.distinctId = "banner1111";
                            itemBean.adsInfo = indexBean.adsInfo;
                            adapter.getData().add(0, itemBean);
                            adapter.itemChanged(0);
                        }
                    } else {
                        // Without ad info, a banner row left at position 0 is removed.
                        List<IndexRecommendItemBean> homeRecemmendBeanList = adapter.getData();
                        if (!homeRecemmendBeanList.isEmpty() && TextUtils.equals(homeRecemmendBeanList.get(0).viewType, "banner")) {
                            adapter.getData().remove(0);
                            adapter.itemChanged(0);
                        }
                    }
                }
            }
        });

    }
    /**
     * Updates the item and the like view at once, then sends the request, and a failure restores
     * both. Example: a liked item with 5 likes becomes unliked with 4 and sends type 1; if the
     * request fails, it returns to liked with 5.
     */
    public final void toggleLike(IndexRecommendItemBean itemBean, View view) {
        final boolean oldLike = itemBean.like;
        final int oldLikeNum = itemBean.likeNum;
        if (itemBean.like) {
            itemBean.like = false;
            itemBean.likeNum--;
            // An unlike never takes the count below 0.
            if (itemBean.likeNum <= 0)
                itemBean.likeNum = 0;
        } else {
            itemBean.like = true;
            ++itemBean.likeNum;
        }

        // clickView passes the like wrapper, which the binders declare as a LinearLayout, so its
        // children are looked up only in that case.
        if (view instanceof LinearLayout) {
            TextView textView = (TextView) view.findViewById(R.id.tv_like_num);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_like_num);

            if (itemBean.likeNum == 0) {
                textView.setText("赞");
                textView.setTypeface(null);
            } else {
                textView.setText(itemBean.likeNum + "");
                textView.setTypeface(numberTypeface);
            }
            imageView.setSelected(itemBean.like);
        }

        // request api
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(itemBean.contentId))
            params.put("contentId", itemBean.contentId);
        if (!TextUtils.isEmpty(itemBean.contentType))
            params.put("contentType", itemBean.contentType);

        // if like
        params.put("type", itemBean.like ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(params), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean data) {
                // A positive jifenCount is shown as a points toast, and the local state is kept
                // either way.
                if (data != null && data.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + data.jifenCount);
               }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                itemBean.like = oldLike;
                itemBean.likeNum = oldLikeNum;
                // The view is redrawn only if it still carries this item as its tag, so a holder
                // recycled for another item is left alone.
                if (view instanceof LinearLayout && view.getTag() == itemBean) {
                    TextView textView = (TextView) view.findViewById(R.id.tv_like_num);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_like_num);
                    if (itemBean.likeNum == 0) {
                        textView.setText("赞");
                        textView.setTypeface(null);
                    } else {
                        textView.setText(itemBean.likeNum + "");
                        textView.setTypeface(numberTypeface);
                    }
                    imageView.setSelected(itemBean.like);
                }
            }
        });
    }


    public void handleGoodsResult(HomeRecemmendBean homeRecemmendBean, boolean isRefresh) {
        // Loading is finished even when the body is null.
        finishLoading(isRefresh);
        if (homeRecemmendBean != null) {
            if (isRefresh) {
                replaceItems(homeRecemmendBean.data);
            } else {
                appendItems(homeRecemmendBean.data);
            }
            // When the first listing runs out, the page reached moves to lastMode, pageIndex4
            // drops to 0 and loading more stays on. The next interceptLoad then asks for page 1 of
            // mode 2 with skip set. Example: if the listing ends on page 3, the next request sends
            // page 1, mode 2, skip 3. In mode 2, a missing next page turns loading off.
            if (loadState == 0 && !homeRecemmendBean.hasNext) {
                loadState = 2;
                lastMode = pageIndex4;
                pageIndex4 = 0;
                setLoadMoreEnabled(true);
            } else {
                setLoadMoreEnabled(homeRecemmendBean.hasNext);
            }
            // refreshListener receives onPageReady only after a refresh.
            if (isRefresh && refreshListener != null) {
                refreshListener.onPageReady();
            }
        }
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A new map is built on every call. A refresh restarts at page 1 of the first listing,
        // while loading more advances pageIndex4 and also advances the base pageIndex by pageSize.
        paramMap = new HashMap<>();
        if (isRefresh) {
            loadState = 0;
            pageIndex4 = 1;
        } else {
            pageIndex4 += 1;
            pageIndex += pageSize;
        }
        paramMap.put("page", pageIndex4);
        paramMap.put("pageSize", pageSize5);
        paramMap.put("tab", "index");
        // mode and skip are added only in mode 2, and skip only when lastMode is positive.
        if (loadState == 2) {
            paramMap.put("mode", loadState);
            if(lastMode > 0){
                paramMap.put("skip", lastMode);
            }
        }
        return false;
    }
    @Override
    public void requestData(boolean isRefresh) {
        if(homeService == null){
            showErrorState();
            return;
        }
        // Without parameters the body is an empty string; otherwise the map is wrapped as {"from":
        // paramMap}.
        String value ="";
        if(paramMap != null && !paramMap.isEmpty()){
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("from", paramMap);
            value = JsonUtils.toJson(hashMap);
        }
        RequestBody create = RequestBodyFactory.create(value);
        HttpUtil.request(this, homeService.homeV6GoodsList(create), new HttpResponse<HomeRecemmendBean>() {
            @Override
            public void onSuccess(HomeRecemmendBean data) {
                b(data);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // On failure the failed view is shown and loading ends. The error empty view is
                // set only while the fragment is still added.
                showOnlyView(v_loadfailed);
                finishLoading(isRefresh);
                if(isAdded()){
                    showErrorState();
                }
            }

            public void b(HomeRecemmendBean data) {
                if (data != null) {
                    // Only code 200 counts as success. A refresh with ad info gets the banner row
                    // prepended before the page is stored. Any other code shows the failed view
                    // and reports the code and message.
                    if (data.code == 200) {
                        if(isRefresh && data.data != null && indexBean != null && indexBean.adsInfo != null){
                            IndexRecommendItemBean homeIndexAdsBean = new IndexRecommendItemBean();
                            homeIndexAdsBean.viewType = "banner";
                            homeIndexAdsBean.distinctId = "banner1111";
                            homeIndexAdsBean.adsInfo = indexBean.adsInfo;
                            data.data.add(0, homeIndexAdsBean);
                        }
                        handleGoodsResult(data, isRefresh);
                    }else{
                        showOnlyView(v_loadfailed);
                        finishLoading(isRefresh);
                        NetCommonUtils.netWorkError(data.code, data.message);
                    }
                }
            }
        });
    }

    @Override
    public void showErrorState() {
        // Sets the error layout, with its retry view, as the adapter's empty view.
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs first, and login and logout then reload the same way.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login")) {
                // refresh data
                reloadOnLogin();
            } else if (TextUtils.equals(action, "com.telnetor.android.logout")) {
                // refresh data
                reloadOnLogin();
            }
        }
    };

    public void reloadOnLogin() {
        // After the first load, loadData(true) reloads only the index and header data, not the
        // goods list.
        loadData(true);
    }

    public final void registerLoginReceiver() {

        // If another fragment still holds the registration, its receiver is unregistered first,
        // and failures there are only printed.
        if (instance != null) {
            if (instance != this && instance.loginReceiver != null && instance.mContext != null) {
                try {
                    instance.mContext.unregisterReceiver(instance.loginReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.login");
        filter.addAction("com.telnetor.android.logout");
        try {
            // instance changes only when registration succeeds.
            mContext.registerReceiver(loginReceiver, filter);
            instance = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixel sizes set in initAdapter from the screen width and density; they stay 0 until then.
     */
    public int iconWidth,
            itemSpacing,
            portraitHeight = 0,

            tallHeight = 0,
            squareHeight = 0,
            minCardHeight = 0,
            maxCardHeight = 0,
            cutIconWidth = 0,
            cutIconHeight = 0,
            labelIconWidth = 0,
            labelIconHeight = 0;
    /**
     * Loaded in initAdapter and used for nonzero like counts.
     */
    public Typeface numberTypeface;

    /**
     * Receives each successful index load from loadHomeIndex.
     */
    public HomeFragmentListener dataListener;

    public void setDataListener(HomeFragmentListener listener) {
        dataListener = listener;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver was never registered, for example after
        // registration was skipped or failed, so the call is wrapped.
        if (loginReceiver != null) {
            try {
                mContext.unregisterReceiver(loginReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the static reference only if no newer fragment has replaced it.
        if (instance == this)
            instance = null;
    }


    /**
     * 把颜色和首页数据同步给头部
     */
    public final void applyHeaderState() {
        // Pushes the current color and indexBean to the header fragment; nothing happens before
        // the header fragment is found.
        if (headerFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("color", color);
            headerFragment.onColorUpdated(color);
            headerFragment.bindHomeData(indexBean);
        }
    }

    @Override
    public void clickView(View view) {
        // The base class handles its own views first. Then card roots open the item's url, and
        // like wrappers toggle the like.
        super.clickView(view);
        int id = view.getId();
        if (id == R.id.item_layout) {
            IndexRecommendItemBean tag = (IndexRecommendItemBean) view.getTag();
            if (tag != null) {
                if (tag.saInfo != null) {
                    AnalyticsTracker.getInstance().track("home_recommend_cell_click", tag.saInfo);
                }
                goActionPage(tag.url);
            }
        } else if (id == R.id.ll_like_wrapper || id == R.id.ll_today_like_wrapper) {
            // 未登录时先跳转登录
            if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                goActionPage("telnetor://login");
                return;
            }
            // The item comes from the tag set by the cell binders.
            IndexRecommendItemBean tag = (IndexRecommendItemBean) view.getTag();
            if (tag != null) {
                toggleLike(tag, view);
            }
        }
    }

    @Override
    public void resetLoad() {
        // Scroll offsets are cleared before the base reset runs.
        lastScrollX = 0;
        lastScrollY = 0;
        super.resetLoad();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // 非首次加载的刷新只重新请求首页与头部数据
        if (!isfirstload && isRefresh) {
            loadHomeIndex();
            loadHomeContent();
            return;
        }
        // The first load and every load-more go through the base loading. isfirstload is cleared
        // after it, so later refreshes take the shortcut above; onHomeLoaded sets it back to force
        // a full reload.
        super.loadData(isRefresh);
        isfirstload = false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // color is read from the arguments as well, but newInstance only puts jsonData.
        if(getArguments() != null){
            jsonData = getArguments().getString("jsonData");
            color = getArguments().getString("color");
        }

        // The indexBean parsed from the argument JSON is what the cached list and applyHeaderState
        // see before any request returns.
        if (!TextUtils.isEmpty(jsonData))
            indexBean = JsonUtils.fromJson(jsonData, HomeIndexBean.class);

        emptyView = inflater.inflate(R.layout.item_empty_text_only, recyclerView, false);
        errorView = inflater.inflate(R.layout.item_error, recyclerView, false);
        if (errorView != null) {
            TextView errorTextView = (TextView) ViewUtils.findView(errorView, R.id.error_retry);
            if (errorTextView != null) {
                // The retry text is kept as retryLoad and routed to this fragment's click
                // handling.
                retryLoad = errorTextView;
                errorTextView.setOnClickListener(this);
            }
        }
        if (emptyView != null) {
            TextView emptyTextView = (TextView) ViewUtils.findView(emptyView, R.id.tv_empty_subtitle);
            emptyTextView.setText("更多精彩内容在路上");
            ImageView image = (ImageView) ViewUtils.findView(emptyView, R.id.tv_empty_image);
            image.setImageResource(R.drawable.icon_blank_recommend);
        }

        // headerTopView is looked up in the header layout before that layout is added, and the
        // header fragment is found by id in the child fragment manager. applyHeaderState then
        // sends it the argument data.
        headerView = inflater.inflate(R.layout.item_home_header, recyclerView, false);
        footerView = inflater.inflate(R.layout.item_home_footer, recyclerView, false);
        headerTopView = ViewUtils.findView(headerView, R.id.v_header_toolbar_top);
        adapter.addHeaderView(headerView);
        headerFragment = (HomeHeaderFragment) getChildFragmentManager().findFragmentById(R.id.home_header_fragment);
        applyHeaderState();

        // A stored flag turns the whole page grayscale.
        boolean grayColor = PrefsUtils.getBoolean(mContext, "home_gray_color", false, null);
        if (grayColor) {
            ViewUtils.setGrayscale(view);
        }

        // A cached list with code 200 is shown at once, with a banner row prepended if the
        // argument data has ads. The local indexBean here is the cached list and shadows the
        // field, which is reached as this.indexBean. isfirstload is cleared, so later refreshes
        // fetch only index and header data until onHomeLoaded forces a full load.
        String indexJsonData = PrefsUtils.getString(mContext, "home_index_list", "", "home");
        if (!TextUtils.isEmpty(indexJsonData)) {
            HomeRecemmendBean indexBean = JsonUtils.fromJson(indexJsonData, HomeRecemmendBean.class);
            if (indexBean != null && indexBean.code == 200 && indexBean.data != null) {
                if (indexBean != null && indexBean.data != null && this.indexBean != null && this.indexBean.adsInfo != null) {
                    IndexRecommendItemBean homeIndexAdsBean = new IndexRecommendItemBean();
                    homeIndexAdsBean.viewType = "banner";
                    homeIndexAdsBean.distinctId = "banner1111";
                    homeIndexAdsBean.adsInfo = this.indexBean.adsInfo;
                    indexBean.data.add(0, homeIndexAdsBean);
                }
                isfirstload = false;
                handleGoodsResult(indexBean, true);
            }
        }
        // A cached header is applied directly, and the header is requested only when there is
        // none.
        String headerJsonData = PrefsUtils.getString(mContext, "home_index_HEADER", "", "home");
        if (!TextUtils.isEmpty(headerJsonData)) {
            headerBean = JsonUtils.fromJson(headerJsonData, HomeIndexBean.class);
            refreshHeaderView();
        }else{
            loadHomeContent();
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                try {
                    // Reads the first visible position of each of the two columns and uses the
                    // larger. Example: positions 0 and 3 give 3, so scrollListener receives true
                    // and, with scrollThreshold 0, refreshListener receives
                    // onVisibilityChanged(true). Any exception here is ignored.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                        int firstItemPosition = firstVisibleItemPositions[0];
                        int firstItemPosition1 = firstVisibleItemPositions[1];
                        if (firstItemPosition == 0) {
                            staggeredGridLayoutManager.findLastVisibleItemPositions(firstVisibleItemPositions);
                        }
                        int firstCompletelyVisibleItemPosition = firstItemPosition >= firstItemPosition1 ? firstItemPosition : firstItemPosition1;
                        if (firstCompletelyVisibleItemPosition > 0) {
                            if (scrollListener != null) {
                                scrollListener.onScrollChanged(true);
                            }
                        } else {
                            if (scrollListener != null) {
                                scrollListener.onScrollChanged(false);
                            }
                        }
                        if (firstCompletelyVisibleItemPosition > scrollThreshold) {
                            if (refreshListener != null) {
                                refreshListener.onVisibilityChanged(true);
                            }
                        } else {
                            if (refreshListener != null) {
                                refreshListener.onVisibilityChanged(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        // Receiver registration and the background update run last. updateBackground reads
        // headerBean.mainInfo; before the header arrives the page counts as one without a main module.
        registerLoginReceiver();
        updateBackground();
    }

    public final void updateBackground() {
        // The gradient is set only while header data or its main info is missing; otherwise the
        // background is left as it is.
        if (headerBean == null || headerBean.mainInfo == null) {
            int background = R.drawable.bg_gradient;
            recyclerView.setBackgroundResource(background);
        }
    }

    public void onIndexUpdated(HomeIndexBean indexBean) {
        // Does nothing before the view exists or for a null bean. headerFragment is then used
        // without a check, so it must have been found in initView.
        if (refreshLayout == null) return;
        if (indexBean == null) return;
        this.indexBean = indexBean;
        updateBackground();
        headerFragment.onColorUpdated(color);
        headerFragment.bindHomeData(indexBean);
    }

    public void onHomeLoaded(HomeIndexBean indexBean) {
        // Forces a full reload: isfirstload is set so that loadData(true) runs the base loading
        // again. The reload starts even for a null bean, and the bean is applied only afterwards.
        if (refreshLayout == null) return;
        isfirstload = true;
        finishLoading(true);
        loadData(true);
        if (indexBean == null) return;
        this.indexBean = indexBean;
        updateBackground();
        headerFragment.onColorUpdated(color);
        headerFragment.bindHomeData(indexBean);
    }

    @Override
    public void appendItems(List datas) {
        // Entries already in the adapter, compared by equals, are removed from the incoming list
        // itself before it is added, so a page that overlaps the previous one adds only new items.
        if (adapter != null) {
            datas.removeAll(adapter.getData());
            adapter.addItems(datas);
        }
    }
    @Override
    public void replaceItems(List datas) {
        // An empty or null list clears the items and shows the empty view. Otherwise duplicates
        // are dropped by equals and hashCode, keeping first occurrences in order, so A, B, A
        // becomes A, B.
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if(datas == null || datas.isEmpty()){
                adapter.setItems(new ArrayList<>());
                adapter.setEmptyView(emptyView);
            }else{
                adapter.setItems(new ArrayList<>(new LinkedHashSet<>(datas)));
            }
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // The footer shows only when there is nothing more to load and the adapter counts at least
        // 2 items, and enabling load more always removes it. Exceptions from the footer calls are
        // ignored.
        super.setLoadMoreEnabled(enabled);
        try {
            if (!enabled) {
                // 没有更多时显示底部视图
                if (adapter.getItemCount() >= 2) {
                    adapter.addFooterView(footerView);
                } else {
                    adapter.removeFooterView(footerView);
                }
            } else {
                adapter.removeFooterView(footerView);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_home_page;
    }


    @Override
    public void preInitView() {
        // Two vertical spans; the scroll listener in initView casts layoutManager to this type.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
    @Override
    public void finishLoading(boolean isRefresh) {
        super.finishLoading(isRefresh);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Receives onScrollChanged from the scroll listener, which passes true once the first visible
     * position is past 0.
     */
    public void setScrollListener(PageRefreshListener pageRefreshListener) {
        scrollListener = pageRefreshListener;
    }

    public PageRefreshListener scrollListener;

    /**
     * Receives onPageReady after refreshes and onVisibilityChanged from the scroll listener.
     */
    public void setRefreshListener(HomeIndexView indexView) {
        refreshListener = indexView;
    }
    public HomeIndexView refreshListener;

    /**
     * Sets the child's width to the parent's current width times progress, truncated, and shows
     * the target. Example: a 300 px parent and progress 0.4 give 120 px.
     */
    public static void animateProgressWidth(View parent, float progress, View child, ImageView target) {
        int barWidth = (int) ((float) parent.getWidth() * progress);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        layoutParams.width = barWidth;
        child.setLayoutParams(layoutParams);
        target.setVisibility(View.VISIBLE);
    }

    // 供同包的封面加载类取得页面的 Activity
    public static BaseActivity getBaseActivity(HomeRecommendFragment fragment) {
        return fragment.mContext;
    }

    /**
     * getBaseActivity, getActivityOf and getContextOf all return the same mContext, so a null
     * check through one holds for the others at that moment.
     */
    public static BaseActivity getActivityOf(HomeRecommendFragment fragment) {
        return fragment.mContext;
    }

    public static BaseActivity getContextOf(HomeRecommendFragment fragment) {
        return fragment.mContext;
    }

}
