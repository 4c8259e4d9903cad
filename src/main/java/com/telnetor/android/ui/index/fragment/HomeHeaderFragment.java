/*
 * Renders the home page header: an event banner over a gradient, a paged grid of top entries with
 * animated indicator bullets, and a main module. The main module is either a brand showcase (type
 * 20), with a rotating stereo carousel and cycling brand avatars, or a card with up to two item
 * rows, theme images, a looping video and a bottom button. initView must run first because it
 * finds every view and builds the item adapter. bindHomeData then drives the banner and the grid
 * from one HomeIndexBean, while requestHomeData fetches another and hands it to bindMainModule.
 * Clicks on rows, the banner, the card and the title go through clickView, which reads the data
 * that binding stored in view tags. The player, brand timer, stereo animator and pager adapter are
 * kept in fields so later binds can stop or reuse them.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.index.adapter.TopCenteralPagerAdapter;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeMainItemBean;
import com.telnetor.android.ui.index.bean.IndexTopCentralEntity;
import com.telnetor.android.ui.index.bean.NearAvatarBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.widget.ContentViewPager;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.telnetor.android.widget.StereoView;
import com.telnetor.android.widget.avatarsview.DiscussionAvatarView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageTarget;
import com.bumptech.glide.Glide;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.widget.StereoAnimator;
import com.telnetor.android.util.BackgroundExecutor;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.ScreenUtils;
import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import okhttp3.RequestBody;

public class HomeHeaderFragment extends BaseFragment {
    /**
     * Replaced in initView by the "color" argument when arguments exist; Bundle.getString gives
     * null if that key is missing.
     */
    public String color = "0";
    /**
     * Width budget in pixels for an item's price row and tag text, set in initView to the screen
     * width minus 237dp. For example, a 1080px screen at density 3 loses 711px, giving 369px.
     */
    public int itemWidth = 0;

    public ImageView bannerImage;

    public View mainModule, topSubmodule;

    public CardView contentCard;
    public View dividerView, stubView;

    public RelativeLayout titleLayout;
    public ImageView topIcon, titleIcon;
    public ImageView cornerTagImage, themeImage;
    public TextView bottomButton;

    public TextView titleText, moreButton, cornerTagText;

    public TXCloudVideoView videoView;
    public ImageView bgImage;
    public TXVodPlayer vodPlayer;

    public TelnetorMultiAdapter itemAdapter;

    public View rootView;
    public RecyclerView contentList;

    /**
     * Brand entries waiting to be shown one at a time by brandTimer. bindBrandAvatars fills it,
     * and each timer tick removes its head.
     */
    public List brandQueue = new ArrayList();
    /**
     * Created once by the first bindBrandAvatars call that has brands. onDestroyView cancels it
     * and sets it back to null, so a later bind creates a new one.
     */
    public CountDownTimer brandTimer = null;

    /**
     * Created lazily on the first type-20 bind and reused afterwards. Each later bind stops it
     * before giving it new data.
     */
    public StereoAnimator stereoAnimator;
    public RecyclerView avatarList;
    public View avatarLayout;
    public DiscussionAvatarView avatarView;
    public TextView disInfoText;


    public StereoView stereoView;

    /**
     * requestHomeData is the only user and needs this to be non-null when it runs.
     */
    @APIService
    HomeService homeService;
    /**
     * Created on the first non-empty setupTopCentral call and kept, so later calls only swap its
     * fragment list.
     */
    public TopCenteralPagerAdapter pagerAdapter;
    public LinearLayout indicatorLayout;
    /**
     * The pager height is set in code: per row count, or interpolated during a swipe when there
     * are more than ten entries.
     */
    public ContentViewPager topViewPager;

    @Override
    public int getLayout() {
        return R.layout.fragment_header_home;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            color = getArguments().getString("color");
        }
        rootView = view;
        // itemWidth depends only on screen width, so it is computed once per view creation, not
        // per row.
        itemWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 237);

        contentCard = ViewUtils.findView(view, R.id.cont_card);
        topSubmodule = ViewUtils.findView(view, R.id.top_submodule);
        // The card and title send clicks to clickView, which expects a MainInfoDTO tag that
        // bindMainModule sets later.
        contentCard.setOnClickListener(this);

        bannerImage = ViewUtils.findView(view, R.id.iv_banner);
        mainModule = ViewUtils.findView(view, R.id.module_main);
        titleLayout = ViewUtils.findView(view, R.id.event_test_title);
        titleLayout.setOnClickListener(this);

        topIcon = ViewUtils.findView(view, R.id.top_icon);
        titleIcon = ViewUtils.findView(view, R.id.title_icon);
        titleText = ViewUtils.findView(view, R.id.title_text);
        moreButton = ViewUtils.findView(view, R.id.more_btn);
        themeImage = ViewUtils.findView(view, R.id.iv_theme);
        cornerTagImage = ViewUtils.findView(view, R.id.top_corner_tag_img);
        cornerTagText = ViewUtils.findView(view, R.id.top_corner_tag_text);
        videoView = ViewUtils.findView(view, R.id.txcloudVideoView);
        bgImage = ViewUtils.findView(view, R.id.iv_bg);
        bottomButton = ViewUtils.findView(view, R.id.bottom_btn);

        dividerView = ViewUtils.findView(view, R.id.divider_view);
        stubView = ViewUtils.findView(view, R.id.stub);

        indicatorLayout = ViewUtils.findView(view, R.id.points_container);
        topViewPager = ViewUtils.findView(view, R.id.content_top_viewpager);

        avatarList = ViewUtils.findView(view, R.id.avatars_rv);
        avatarLayout = ViewUtils.findView(view, R.id.layout_avatar_top);
        avatarView = ViewUtils.findView(view, R.id.average_avatar_view);
        disInfoText = ViewUtils.findView(view, R.id.activity_dis_info_tv);

        stereoView = ViewUtils.findView(view, R.id.stereoView);

        contentList = ViewUtils.findView(view, R.id.cont_rv);
        // Rows stack vertically and the list is not reversed.
        contentList.setLayoutManager(new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false));
        // The adapter starts with no data. Rows arrive only through setItems in bindMainModule,
        // and each registered item type maps to its own row layout.
        itemAdapter =
                new TelnetorMultiAdapter( null) {
                    {
                        addItemType(1, R.layout.item_countdown);
                        addItemType(2, R.layout.item_goods);
                        addItemType(5, R.layout.item_two_line);
                        addItemType(8, R.layout.item_three_text);
                        addItemType(10, R.layout.item_default);
                        addItemType(10, R.layout.item_default);

                    }

                    @Override
                    public void convert( BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
                        convertItem( baseViewHolder, ( HomeMainItemBean ) multiItemEntity);
                    }

                    public void convertItem( BaseViewHolder helper, HomeMainItemBean item) {
                        // The row's tag is set to its item. clickView reads this tag, and the
                        // delayed tag-text update in bindGoodsWithTags compares against it to
                        // detect that a recycled row now shows another item.
                        super.convert(helper, item);
                        helper.itemView.setOnClickListener(HomeHeaderFragment.this);
                        helper.itemView.setTag(item);
                        // Exposure is tracked only for items that carry saInfo, keyed by the item
                        // title.
                        if (item.saInfo != null) {
                            AnalyticsTracker.getInstance().trackViewExposureWithKey(helper.itemView, "home_index_module_item_pv", item.title, item.saInfo);
                        }
                        // Item types with no case here still get the click listener, tag and
                        // exposure set above, but no content binding.
                        switch (item.getItemType()) {
                            case 1:
                                //倒计时
                                bindCountdownItem(helper, item);
                                break;
                            case 2:
                                bindGoodsItem(helper, item);
                                break;
                            case 5:
                                bindGoodsWithTags(helper, item);
                                break;
                            case 8:
                                //展示左右两侧各一行文本
                                bindThirdItem(helper, item);
                                break;

                            // Type 10 rows are bound inline: rounded image, title, subtitle in the
                            // distance view, and a price line that is shown only when currentPrice
                            // is non-empty. Any exception is printed, so one bad item does not
                            // break binding of the rest.
                            case 10:
                                try {
                                    ImageView iv = (ImageView) helper.getView(R.id.item_image);
                                    ImageLoader.loadRoundedImage(mContext, item.img, iv, 8);

                                    TextView tv = (TextView) helper.getView(R.id.item_title);
                                    tv.setText(item.title);

                                    TextView dis_tv = helper.getView(R.id.item_distance);
                                    dis_tv.setText(item.subTitle);

                                    TextView tv2 = (TextView) helper.getView(R.id.item_price);

                                    if (!TextUtils.isEmpty(item.currentPrice)) {
                                        tv2.setVisibility(View.VISIBLE);
                                        ViewUtils.setHtmlText(tv2, item.currentPrice);
                                        tv2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                    } else {
                                        tv2.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }



                    }

                    @Override
                    public int getItemCount() {
                        // The list shows at most two rows whatever the data size; with two or
                        // fewer items it defers to the base count.
                        if (getData() != null && getData().size() > 2) {
                            return 2;
                        }
                        return super.getItemCount();
                    }
                };
        contentList.setAdapter(itemAdapter);

    }

    @Override
    public void clickView( View view) {
        // Every branch below reads data that binding stored in the clicked view's tag, so the tag
        // type must match the branch, or the cast throws.
        switch (view.getId()) {
            // These raw ids expect a HomeMainItemBean as the view's plain tag. A null tag does
            // nothing.
            case 2131297719:
            case 2131298511:
            case 2131300372:
            case 2131300993:
                HomeMainItemBean indexBean = ( HomeMainItemBean ) view.getTag();
                if (indexBean != null) {
                    goActionPage(indexBean.url);
                    AnalyticsTracker.getInstance().trackEvent("home_index_module_item_click", indexBean.saInfo);
                }
                break;
            // The banner keeps its url and id in keyed tags written by bindBannerEvent. Both go
            // into the click event map.
            case R.id.iv_banner:
                String mainUrl = ( String ) view.getTag(R.id.tag_banner_url);
                String id = ( String ) view.getTag(R.id.tag_banner_id);
                goActionPage(mainUrl);

                HashMap<String, String> map = new HashMap<>();
                map.put("url", mainUrl);
                map.put("msgId", id);
                AnalyticsTracker.getInstance().trackEvent("home_activity_index_banner_click", map);
                break;
            // These views expect the MainInfoDTO that bindMainModule stores as their tag. A null
            // tag skips navigation and tracking.
            case R.id.cont_card:
            case R.id.event_test_title:
            case R.id.more_btn:
            case R.id.top_submodule:
                HomeIndexBean.MainInfoDTO mainBean = ( HomeIndexBean.MainInfoDTO ) view.getTag();
                if (mainBean != null) {
                    goActionPage(mainBean.url);
                    AnalyticsTracker.getInstance().trackEvent("home_index_module_click", mainBean.saInfo);
                }
                break;
            default:
                break;
        }
    }



    public void bindMainModule(HomeIndexBean data) {
        // A null mainInfo hides the whole top submodule. A type of zero or less hides only the
        // main module. Type 20 builds the brand showcase, and any other positive type builds the
        // card layout.
        if (data.mainInfo != null) {

            if (data.mainInfo.type <= 0) {
                mainModule.setVisibility(View.GONE);
                // Hiding the module also stops any video still playing, so it does not keep
                // running out of view.
                if (vodPlayer != null) {
                    vodPlayer.stopPlay(false);
                }
                return;
            }
            mainModule.setVisibility(View.VISIBLE);
            topSubmodule.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            // Any earlier video is stopped before rebinding, because the card branch creates a new
            // player when a video url is present.
            if(vodPlayer != null){
                vodPlayer.stopPlay(false);
            }

            HomeIndexBean.MainInfoDTO info= data.mainInfo;
            // Module exposure is attached to the title row for both layouts.
            AnalyticsTracker.getInstance().trackViewExposure(titleLayout, "home_index_module_pv", info.saInfo);

            if (data.mainInfo.type == 20) {
                int imgWid = ViewUtils.getScreenWidth(mContext);
                int margine = ViewUtils.dp2px(mContext, 20);

                int margineVir = ViewUtils.dp2px(mContext, 10);
                int bannerbetweenMargine = ViewUtils.dp2px(mContext, 4);

                // Width of each carousel item: a third of what is left after three 20dp margins.
                // At 1080px and density 3, (1080 - 180) / 3 = 300px.
                int vicarioWid = (imgWid - margine * 3) / 3;
                int itemMargin = ViewUtils.dp2px(mContext, 3);

                // The showcase layout uses neither the card, the item list nor the "more" button,
                // so all three are hidden.
                contentCard.setVisibility(View.GONE);
                contentList.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);

                bindBrandAvatars(info.brandInfoList);

                // The animator is built once, with a 3000 interval, and handed this fragment as
                // click listener and host. Later binds only stop its current run, so its setup is
                // not repeated.
                if (stereoAnimator == null) {
                    stereoAnimator = new StereoAnimator(stereoView, 3000);
                    stereoAnimator.setFragment(HomeHeaderFragment.this);
                    stereoAnimator.setClickListener(HomeHeaderFragment.this);
                    stereoAnimator.setItemWidth(vicarioWid);
                    stereoAnimator.setItemMargin(itemMargin);

                    stereoView.setInterpolator(new AccelerateInterpolator(1.5f));
                } else {
                    stereoAnimator.stop();
                }

                List<HomeMainItemBean> banners = info.itemList;
                // The carousel is shown only when there are items. An empty or null list hides it
                // and gives the animator no new data.
                if (banners != null && !banners.isEmpty()) {
                    stereoView.setVisibility(View.VISIBLE);
                    stereoAnimator.setData(info.itemList);
                } else {
                    stereoView.setVisibility(View.GONE);
                }



                // The showcase always uses this fixed top icon instead of a per-module one.
                ImageLoader.loadImage(mContext,
                        "https://static.example/i/e409d4f42acd6cf6c3e09be214f2b8c5-xO0wi6-eCweChp1",
                        topIcon);

                if (!TextUtils.isEmpty(info.titleImage)) {
                    titleIcon.setVisibility(View.VISIBLE);
                    // The title image is scaled to 15dp high and keeps its aspect ratio. A 300x100
                    // bitmap at density 3 becomes 45px high and 135px wide.
                    ImageLoader.loadBitmap(mContext, info.titleImage, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            if (bitmap != null) {
                                RelativeLayout.LayoutParams layout = ( RelativeLayout.LayoutParams ) titleIcon.getLayoutParams();
                                int baseH = ViewUtils.dp2px(mContext, 15);
                                int baseW = ( int ) (baseH * (bitmap.getWidth() * 1.0f / bitmap.getHeight()));
                                layout.width = baseW;
                                layout.height = baseH;
                                titleIcon.setLayoutParams(layout);
                                titleIcon.setImageBitmap(bitmap);

                            }
                        }
                    });
                } else {
                    titleIcon.setVisibility(View.GONE);
                }

                // The subtitle shows under the avatars as HTML text and is hidden when empty.
                if (!TextUtils.isEmpty(info.subTitle)) {
                    disInfoText.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(disInfoText, info.subTitle);
                }else{
                    disInfoText.setVisibility(View.GONE);
                }

                // The theme background is a fixed image sized to the screen width minus 10dp per
                // side, with height from its aspect ratio. At 1080px and density 3, a 750x300
                // bitmap gives 1020 x 408.
                ImageLoader.loadBitmap(mContext, "https://static.example/i/044d51173c479b17c11a960f43786410-CrRg8E-bMgCwfbAhp1", new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        if (bitmap != null) {
                            int imgWid = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 2;
                            int baseW = imgWid;
                            int baseH = ( int ) ((float) baseW * bitmap.getHeight() / bitmap.getWidth());
                            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            //设置矩形范围
                            drawable.setBounds(0, 0, baseW, baseH);
                            //设置drawable
                            themeImage.setBackground(drawable);
                            ViewGroup.LayoutParams layout = themeImage.getLayoutParams();
                            layout.height = baseH;
                        }
                    }
                });

                // Only the title gets the tag here, since the card and the "more" button stay
                // hidden in this layout.
                titleLayout.setTag(info);

            } else {

                // The card layout turns off everything the showcase turned on, including the
                // animator's run.
                if (stereoAnimator != null) {
                    stereoAnimator.stop();
                }
                avatarLayout.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                stereoView.setVisibility(View.GONE);
                disInfoText.setVisibility(View.GONE);

                contentCard.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.VISIBLE);

                // Type 1 alone shows the divider and stub views.
                if (data.mainInfo.type == 1) {
                    dividerView.setVisibility(View.VISIBLE);
                    stubView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                    stubView.setVisibility(View.GONE);
                }

                bgImage.setVisibility(View.VISIBLE);

                // The adapter receives the full item list, but its getItemCount shows at most two
                // of them.
                itemAdapter.setItems(data.mainInfo.itemList);

                if (!TextUtils.isEmpty(info.titleImg)) {
                    titleIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadBitmap(mContext, info.titleImg, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            if (bitmap != null) {
                                RelativeLayout.LayoutParams layout = ( RelativeLayout.LayoutParams ) titleIcon.getLayoutParams();
                                int baseH = ViewUtils.dp2px(mContext, 15);
                                // Same 15dp-high scaling as the showcase title image: a 200x50
                                // bitmap at density 3 becomes 45 x 180.
                                int baseW = ( int ) (baseH * (bitmap.getWidth() * 1.0f / bitmap.getHeight()));
                                layout.width = baseW;
                                layout.height = baseH;
                                titleIcon.setLayoutParams(layout);
                                titleIcon.setImageBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    titleIcon.setVisibility(View.GONE);
                }

                // The title is set as HTML text and hidden when empty.
                if (!TextUtils.isEmpty(info.title)) {
                    titleText.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(titleText, info.title);
                }else{
                    titleText.setVisibility(View.GONE);
                }

                ImageLoader.loadImage(mContext,
                        info.titleIcon,
                        topIcon);

                // The card, title and "more" button all carry the same MainInfoDTO, so clickView
                // sends them to the same url.
                contentCard.setTag(info);
                titleLayout.setTag(info);

                ImageLoader.loadBitmap(mContext, info.themeImg, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Same sizing as the showcase theme image: full width minus 20dp, and
                            // height scaled from the bitmap's ratio.
                            int imgWid = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 2;
                            int baseW = imgWid;
                            int baseH = ( int ) ((float) baseW * bitmap.getHeight() / bitmap.getWidth());
                            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            //设置矩形范围
                            drawable.setBounds(0, 0, baseW, baseH);
                            //设置drawable
                            themeImage.setBackground(drawable);
                            ViewGroup.LayoutParams layout = themeImage.getLayoutParams();
                            layout.height = baseH;
                        }
                    }
                });
                ImageLoader.loadImage(mContext,
                        info.bgImg,
                        bgImage);

                // setMoreIcon puts the loaded icon on the right of the "more" text at a fixed
                // size.
                ImageLoader.loadBitmap(mContext, info.moreIcon, bitmap -> setMoreIcon(bitmap));

                ViewUtils.setHtmlText(moreButton, info.moreText);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(this);
                moreButton.setTag(info);

                // The corner tag image shows only when an icon url exists. Its text is set either
                // way.
                if (!TextUtils.isEmpty(info.topCornerTagIcon)) {
                    cornerTagImage.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(mContext, info.topCornerTagIcon, cornerTagImage);
                } else {
                    cornerTagImage.setVisibility(View.GONE);
                }

                cornerTagText.setText(info.topCornerTagText);

                if (!TextUtils.isEmpty(info.bottomTitle)) {
                    ViewUtils.setHtmlText(bottomButton, info.bottomTitle);
                } else {
                    // An empty bottom title clears the text so a previous bind's label does not
                    // remain.
                    bottomButton.setText("");

                }
                AnalyticsTracker.getInstance().trackViewExposure(bottomButton, "home_index_module_button_pv", info.saInfo);
                // A new listener on each bind captures the current info, so a click always opens
                // the latest url.
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goActionPage(info.url);
                        AnalyticsTracker.getInstance().trackEvent("home_index_module_button_click", info.saInfo);
                    }
                });

                // The bottom image becomes the button background. The width is scaled so the image
                // fits 24dp of height: a 200x60 bitmap at density 3 gives a 72px height and a
                // 240px width.
                ImageLoader.loadBitmap(mContext, info.bottomImg, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            //设置矩形范围
                            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            //设置drawable
                            bottomButton.setBackground(drawable);
                            ViewGroup.LayoutParams layout = bottomButton.getLayoutParams();
                            int imgHei = bitmap.getHeight();
                            int baseH = ViewUtils.dp2px(mContext, 24);
                            int widA = (int) (baseH * (bitmap.getWidth() * 1.0f / imgHei));
                            layout.width = widA;
                        }
                    }
                });

                // A new player starts only when a url is present. Any earlier player was already
                // stopped near the top of this method.
                if (!TextUtils.isEmpty(info.videoUrl)) {
                    playVideo(info.videoUrl);
                }
            }

        } else {
            topSubmodule.setVisibility(View.GONE);
        }
    }
    /**
     * 活动条
     *
     */
    public final void bindBannerEvent(HomeIndexBean.HomeEventDTODTO eventDTO, List list) {
        // 判断广告位是否为空， 有则显示，没有则隐藏条目
        if (eventDTO != null) {
            // Exposure data carries the event id and url, and the exposure key is "banner" plus
            // the id.
            HashMap<String, String> map = new HashMap<>();
            map.put("msgId", eventDTO.id);
            map.put("url", eventDTO.mainUrl);
            AnalyticsTracker.getInstance().trackViewExposureWithKey(bannerImage, "home_activity_index_banner_pv", "banner" + eventDTO.id, map);

            bannerImage.setVisibility(View.VISIBLE);
            // The banner height follows the image's aspect ratio at full screen width. A 1080px
            // screen and a 750x200 image give 288px. Any exception while sizing is swallowed, and
            // the params keep their old height.
            LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
            try {
                int wid = ViewUtils.getScreenWidth(mContext);
                layout1.height = ( int ) (wid * (eventDTO.mainImgHeight * 1.0f / eventDTO.mainImgWidth));
                // The 5dp bottom gap is added only when the list below the banner has entries.
                if (list != null && !list.isEmpty()) {
                    layout1.bottomMargin = ViewUtils.dp2px(mContext, 5);
                }
            } catch (Exception e) {
            }

            ImageLoader.loadImage(mContext, eventDTO.mainImg, bannerImage);
            bannerImage.setOnClickListener(this);
            // clickView reads these keyed tags to navigate and track the banner click.
            bannerImage.setTag(R.id.tag_banner_url, eventDTO.mainUrl);
            bannerImage.setTag(R.id.tag_banner_id, eventDTO.id);

        } else {
            // A null event hides the banner but leaves its background gradient as set.
            bannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置背景色
     *
     */
    public final void setBackgroundGradient(final HomeIndexBean.HomeBgColorDTODTO bgColorInfo) {

        // Nothing changes when the color info is null. Otherwise the banner background fades from
        // the begin color at the top to white at the bottom.
        if (bgColorInfo != null) {
            int color = ContextCompat.getColor(mContext, R.color.white);

            try {
                // An unparsable or missing begin color is caught, leaving white, so the gradient
                // is then solid white.
                color = Color.parseColor(bgColorInfo.activityBgBeginColor);
            } catch (Exception e) {
            }
            int color2 = ContextCompat.getColor(mContext, R.color.white);
            GradientDrawable mGroupDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color2});
            bannerImage.setBackground(mGroupDrawable);
        }

    }

    /**
     * 轮播图
     *
     */
    public final void setupTopCentral(List nodes) {

        // The entry count picks the layout. More than ten gives two pages, ten plus the rest, with
        // the height animated on swipe. Six to nine gives two pages, five plus the rest, at one
        // row high. Five or fewer, or exactly ten, gives one page.
        if (nodes != null && !nodes.isEmpty()) {
            topSubmodule.setVisibility(View.VISIBLE);
            topViewPager.setVisibility(View.VISIBLE);
            // Old children, listeners and bullets are cleared first, so repeated calls do not
            // stack listeners or bullets.
            topViewPager.removeAllViews();
            topViewPager.clearOnPageChangeListeners();
            indicatorLayout.removeAllViewsInLayout();

            // The adapter is attached once. Later calls replace only its fragments.
            if (pagerAdapter == null) {
                pagerAdapter = new TopCenteralPagerAdapter(getChildFragmentManager());
                topViewPager.setAdapter(pagerAdapter);
            }

            int count = 2;
            if (nodes.size() > 10) {
                // col is the total row count at five per row, rounded up: seventeen entries give
                // three full rows plus one, so four.
                int col = nodes.size() / 5;
                int beyond = nodes.size() % 5;
                if (beyond != 0) {
                    col += 1;
                }

                // maxHeight is the first page's two rows, and minHeight is the second page's rows.
                // At density 3 with twelve entries, maxHeight is 390px, minHeight 195px and
                // deltaHeight -195px.
                final int maxHeight = ScreenUtils.dp2px(getContext(), 65) * 2;
                final int minHeight = (col - 2) * ScreenUtils.dp2px(getContext(), 65);
                final int deltaHeight = minHeight - maxHeight;
                List<IndexTopCentralEntity> data1 = new ArrayList<>();
                List<IndexTopCentralEntity> data2 = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    data1.add((IndexTopCentralEntity) nodes.get(i));
                }
                for (int i = 10; i < nodes.size(); i++) {
                    data2.add((IndexTopCentralEntity) nodes.get(i));
                }
                // The second argument is the index of the page's first entry in the full list: 0
                // and 10 here.
                TopCentralFragment fragment1 = TopCentralFragment.newInstance(data1, 0);
                TopCentralFragment fragment2 = TopCentralFragment.newInstance(data2, 10);
                List fragments = new ArrayList<>();
                fragments.add(fragment1);
                fragments.add(fragment2);
                pagerAdapter.setFragments(fragments);
                topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        View left, right;
                        // Between pages 0 and 1 the height moves from maxHeight toward minHeight
                        // with the offset. With twelve entries at offset 0.5, 390 - 97.5 gives
                        // 292px.
                        if (position == 0) {
                            topViewPager.setHeight((int) (maxHeight + deltaHeight * positionOffset));

                            // left is the bullet of the page being left and right the one being
                            // entered. From page 1 their roles swap.
                            left = indicatorLayout.getChildAt(0);
                            right = indicatorLayout.getChildAt(1);
                        } else {
                            topViewPager.setHeight((int) (minHeight - deltaHeight * positionOffset));

                            left = indicatorLayout.getChildAt(1);
                            right = indicatorLayout.getChildAt(0);
                        }

                        ViewGroup.LayoutParams leftParams = left.getLayoutParams();
                        ViewGroup.LayoutParams rightParams = right.getLayoutParams();
                        // The leaving bullet shrinks from 22dp to 4dp while the entering one grows
                        // from 4dp to 22dp. At density 3 and offset 0.5, both are 39px.
                        leftParams.width = ViewUtils.dp2px(mContext, 22) - (int) (ViewUtils.dp2px(mContext, 18) * positionOffset);
                        left.setLayoutParams(leftParams);
                        // Colors cross-fade too: the leaving bullet tints toward the unselected
                        // color and the entering one toward the selected color.
                        tintIndicator(left, positionOffset, false);
                        tintIndicator(right, positionOffset, true);

                        rightParams.width = ViewUtils.dp2px(mContext, 4) + (int) (positionOffset * ViewUtils.dp2px(mContext, 18));
                        right.setLayoutParams(rightParams);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The selected bullet is snapped to the full selected tint and the other
                        // to the full unselected tint. Widths are left as the last scroll set
                        // them.
                        currentPage = position;

                        if (position == 0) {
                            View view =  indicatorLayout.getChildAt(1);
                            tintIndicator(view, 1, false);

                            View selectedView =  indicatorLayout.getChildAt(0);
                            tintIndicator(selectedView, 1, true);
                        } else {

                            View view =  indicatorLayout.getChildAt(0);
                            tintIndicator(view, 1, false);

                            View selectedView =  indicatorLayout.getChildAt(1);
                            tintIndicator(selectedView, 1, true);
                        }
                    }

                });
                // The pager starts on page 0, so it starts at the two-row height.
                topViewPager.setHeight(maxHeight);

                // Bullets are created after the listener so both children exist by the time the
                // first scroll callback runs.
                createIndicators(2);

            } else if (nodes.size() > 5 && nodes.size() != 10) {
                // Six to nine entries: five on page 0, the remaining one to four on page 1, with
                // the second page's index starting at 5.
                createIndicators(2);

                List<IndexTopCentralEntity> data1 = new ArrayList<>();
                List<IndexTopCentralEntity> data2 = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    data1.add((IndexTopCentralEntity) nodes.get(i));
                }
                for (int i = 5; i < nodes.size(); i++) {
                    data2.add((IndexTopCentralEntity) nodes.get(i));
                }
                TopCentralFragment fragment1 = TopCentralFragment.newInstance(data1, 0);
                TopCentralFragment fragment2 = TopCentralFragment.newInstance(data2, 5);
                List fragments = new ArrayList<>();
                fragments.add(fragment1);
                fragments.add(fragment2);
                pagerAdapter.setFragments(fragments);
                // Both pages are one 65dp row high, so this listener animates only the bullets,
                // not the height.
                topViewPager.setHeight(ScreenUtils.dp2px(mContext, 65));
                topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        View left, right;
                        if (position == 0) {
                            left =  indicatorLayout.getChildAt(0);
                            right =  indicatorLayout.getChildAt(1);
                        } else {
                            left =  indicatorLayout.getChildAt(1);
                            right =  indicatorLayout.getChildAt(0);
                        }

                        ViewGroup.LayoutParams leftParams = left.getLayoutParams();
                        ViewGroup.LayoutParams rightParams = right.getLayoutParams();
                        leftParams.width = ViewUtils.dp2px(mContext, 22) - (int) (ViewUtils.dp2px(mContext, 18) * positionOffset);
                        left.setLayoutParams(leftParams);
                        tintIndicator(left, positionOffset, false);
                        tintIndicator(right, positionOffset, true);

                        rightParams.width = ViewUtils.dp2px(mContext, 4) + (int) (positionOffset * ViewUtils.dp2px(mContext, 18));
                        right.setLayoutParams(rightParams);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;

                        if (position == 0) {
                            View view =  indicatorLayout.getChildAt(1);
                            tintIndicator(view, 1, false);

                            View selectedView =  indicatorLayout.getChildAt(0);
                            tintIndicator(selectedView, 1, true);
                        } else {

                            View view =  indicatorLayout.getChildAt(0);
                            tintIndicator(view, 1, false);

                            View selectedView =  indicatorLayout.getChildAt(1);
                            tintIndicator(selectedView, 1, true);
                        }
                    }

                });
            } else {

                // The single-page case casts the list to ArrayList, so callers must pass an
                // ArrayList here.
                TopCentralFragment fragment1 = TopCentralFragment.newInstance((ArrayList) nodes, 0);
                // The span count is the entry count clamped to 4 through 5: three entries give 4
                // columns, and ten give 5.
                fragment1.setSpanCount(Math.max(Math.min(((ArrayList) nodes).size(), 5), 4));

                List fragments = new ArrayList<>();
                fragments.add(fragment1);
                pagerAdapter.setFragments(fragments);
                // Five or fewer entries fit one 65dp row. Exactly ten use two rows.
                int col = nodes.size() <= 5 ? 1 : count;
                topViewPager.setHeight(ScreenUtils.dp2px(mContext, 65) * col);
                // A single page needs no bullets.
                indicatorLayout.setVisibility(View.GONE);
            }

            // Every rebuild starts on the first page.
            topViewPager.setCurrentItem(0);
        } else {
            // Null or empty input hides the pager and bullets but leaves the top submodule's
            // visibility unchanged.
            topViewPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The last page reported by onPageSelected.
     */
    public int currentPage;
    public void playVideo(String videoUrl) {

        // Each call makes a new player bound to videoView. It loops with autoplay and fixed render
        // rotation and mode.
        vodPlayer = new TXVodPlayer(mContext);
        File sdcardDir = mContext.getExternalFilesDir(null);
        TXVodPlayConfig config = new TXVodPlayConfig();

        // getExternalFilesDir returns null when shared storage is unavailable. The cache folder is
        // then left unset, while the other cache and retry settings still apply.
        if (sdcardDir != null) {
            config.setCacheFolderPath(sdcardDir.getAbsolutePath() + "/xzbcache");
        }
        config.setMaxCacheItems(5);
        config.setConnectRetryCount(10);
        config.setConnectRetryInterval(5000);

        vodPlayer.setPlayerView(videoView);
        vodPlayer.setLoop(true);
        vodPlayer.setRenderRotation(0);
        vodPlayer.setRenderMode(0);
        vodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                // On player event 2002 the placeholder background is hidden so the video surface
                // shows.
                if (event == 2002) {
                    bgImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {
            }
        });

        vodPlayer.setConfig(config);

        vodPlayer.setAutoPlay(true);
        // Playback starts only for a non-empty url. bindMainModule already checks this before
        // calling.
        if (!TextUtils.isEmpty(videoUrl)) {
            vodPlayer.startVodPlay(videoUrl);
        }
    }

    public final void bindBrandAvatars(List<HomeIndexBean.BrandInfoListDTO> info) {

        // Null or empty input changes nothing, so avatars and the timer from earlier binds keep
        // running.
        if (info != null && !info.isEmpty()) {
            avatarLayout.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);

            int wid = info.size();
            List<NearAvatarBean> subInspectors = new ArrayList<>();
            List<HomeIndexBean.BrandInfoListDTO> small = new ArrayList<>();
            // The first five brands become the initial avatars: the loop breaks once index 4 is
            // added.
            for (int i = 0; i < wid; i++) {
                NearAvatarBean bean = new NearAvatarBean();
                bean.image = info.get(i).brandLogo;
                subInspectors.add(bean);
                small.add(info.get(i));

                if (i == 4) {
                    break;
                }
            }

            // Initial avatars are set only when nothing is queued. A rebind while entries are
            // still queued leaves the current avatars and appends to the queue.
            if (brandQueue.isEmpty()) {
                avatarView.setAvatars(subInspectors);
            }

            // These are the brands past the first five; with five or fewer the sublist is empty.
            List<HomeIndexBean.BrandInfoListDTO> avaLargeSource = info.subList(subInspectors.size(), wid);
            if (!avaLargeSource.isEmpty()) {
                // The queue gets the remaining brands, then the first five, repeated twice. Seven
                // brands A to G queue F, G, A to E, F, G, A to E: fourteen entries.
                brandQueue.addAll(avaLargeSource);
                brandQueue.addAll(small);
                brandQueue.addAll(avaLargeSource);
                brandQueue.addAll(small);
            } else {

                // With five or fewer brands nothing cycles, so the queue is emptied and the
                // avatars are set directly.
                brandQueue.clear();
                avatarView.setAvatars(subInspectors);
            }

            if (brandTimer == null) {

                // One timer serves every later bind. It ticks every 3000 ms until cancelled in
                // onDestroyView or until its total duration runs out, and onFinish does nothing.
                brandTimer = new CountDownTimer(1410065408, 3000) {
                    public void onFinish() {


                    }

                    public void onTick(long millisUntilFinished) {
                        // Each tick adds the head brand's logo to the avatar view and then removes
                        // that entry. Once the queue is empty, ticks do nothing.
                        List<HomeIndexBean.BrandInfoListDTO> brand = brandQueue;
                        if (brand != null && !brand.isEmpty()) {
                            HomeIndexBean.BrandInfoListDTO bbean = (HomeIndexBean.BrandInfoListDTO) brandQueue.get(0);
                            NearAvatarBean bean = new NearAvatarBean();
                            bean.image = bbean.brandLogo;
                            avatarView.addAvatar(bbean.brandLogo);
                            brandQueue.remove(0);
                        }
                    }
                }.start();
            }

        }
    }

    public final void createIndicators(int count) {
        // Bullets are appended without clearing, so callers must empty indicatorLayout first, as
        // setupTopCentral does.
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bullet, indicatorLayout, false);
            ImageView iv = ViewUtils.findView(view, R.id.bullet);
            // The first bullet starts selected, with a full selected tint. The rest start with the
            // full unselected tint.
            if (i == 0) {
                iv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bullet_dot_red));
                tintIndicator(iv, 1, true);
            } else {
                iv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bullet_dot));
                tintIndicator(iv, 1, false);
            }
            indicatorLayout.addView(view);
        }

        indicatorLayout.setVisibility(View.VISIBLE);
    }

    public final void tintIndicator(View mView, float offset, boolean isNext) {
        // The background must be a GradientDrawable. Any other type throws, which is caught and
        // printed, and the tint is skipped.
        try {
            GradientDrawable indicatorBgDrawable = ( GradientDrawable ) mView.getBackground();
            if (isNext) {
                // Toward selected: offset 0 gives rgb(201,201,201) and offset 1 gives
                // rgb(255,34,68). At offset 0.5 the ints truncate to rgb(228,118,135).
                indicatorBgDrawable.setColor(Color.rgb(( int ) (54.0f * offset) + 201, 201 - ( int ) (167.0f * offset), 201 - ( int ) (offset * 133.0f)));
            } else {
                // Toward unselected: the reverse blend, from rgb(255,34,68) at offset 0 to
                // rgb(201,201,201) at offset 1.
                indicatorBgDrawable.setColor(Color.rgb(255 - ( int ) (54.0f * offset), ( int ) (167.0f * offset) + 34, ( int ) (offset * 133.0f) + 68));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将商品名放在标签的后面
     * @param helper
     * @param item
     */
    public final void bindGoodsWithTags(BaseViewHolder helper, final HomeMainItemBean item) {
        // Binds a type 5 row: rounded image, title with level-1 tag chips, status mark, price row,
        // and a level-2 tag line. The tag line is worked out on a background thread and applied
        // later on the view.
        ImageView iv = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadRoundedImage(mContext, item.img, iv, 8);

        final TextView title = (TextView) helper.getView(R.id.item_title);
        title.setText(item.title);


        View labelConstraintLayout = helper.getView(R.id.statusView);
        ImageView statusMarkIv = (ImageView) helper.getView(R.id.iv_item_status_mark);
        // The status container and mark are shown only when a status icon url exists.
        if (!TextUtils.isEmpty(item.statusIcon)) {
            labelConstraintLayout.setVisibility(View.VISIBLE);
            statusMarkIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.statusIcon, statusMarkIv);
        } else {
            labelConstraintLayout.setVisibility(View.GONE);
            statusMarkIv.setVisibility(View.GONE);
        }
        final TextView tag_content = helper.getView(R.id.tag_content);
        View item_tag_content = helper.getView(R.id.item_tag_content);

        // wid sums the measured widths of the visible prices, plus 4dp before each extra price. At
        // density 3, prices of 200, 150 and 100px give 200 + 162 + 112 = 474, which exceeds an
        // itemWidth of 369.
        int wid = 0;

        TextView tv7 = (TextView) helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(item.currentPrice)) {
            tv7.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(tv7, (item.currentPrice));
            tv7.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            wid += tv7.getMeasuredWidth();
        } else {
            tv7.setVisibility(View.GONE);
        }

        TextView tv77 = (TextView) helper.getView(R.id.item_price_f);
        if (!TextUtils.isEmpty(item.originalPrice)) {
            tv77.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(tv77, (item.originalPrice));
            tv77.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            wid = wid + tv77.getMeasuredWidth() + ViewUtils.dp2px(mContext, 4);
        } else {
            tv77.setVisibility(View.GONE);
        }

        TextView tv7_sub = (TextView) helper.getView(R.id.item_price_sub);
        if (!TextUtils.isEmpty(item.discountPrice)) {
            tv7_sub.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(tv7_sub, (item.discountPrice));
            tv7_sub.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            wid = wid + tv7_sub.getMeasuredWidth() + ViewUtils.dp2px(mContext, 4);
        } else {
            tv7_sub.setVisibility(View.GONE);
        }

        LinearLayout rl = (LinearLayout) helper.getView(R.id.item_desc);
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) rl.getLayoutParams();

        // The description row is 1.25 times itemWidth. Scaled by 0.8 it spans about itemWidth
        // again: 461px times 0.8 is about 369px.
        fl.width = ( int ) (itemWidth * 1.25f);
        rl.setLayoutParams(fl);
        TagModeBean tagModeBean = item.tagModel;

        // Scaling pivots on the left edge and vertical middle, so the row shrinks toward its
        // start. The else branch resets scale because rows are recycled.
        if (wid > itemWidth) {
            rl.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int capHei = rl.getMeasuredHeight();

            rl.setPivotX(0);
            rl.setPivotY(capHei / 2);
            rl.setScaleX(0.8f);
            rl.setScaleY(0.8f);
        } else {
            rl.setPivotX(0);
            rl.setPivotY(0);
            rl.setScaleX(1);
            rl.setScaleY(1);
        }

        StringBuilder tagText = new StringBuilder();
        if (tagModeBean != null) {
            List<TagModeBean.DetailTagBean> tagBeanList = tagModeBean.l1Tags;

            if (tagBeanList != null && !tagBeanList.isEmpty()) {
                // Level-1 tags become chips on the title, sized to its text height. A tag with an
                // icon becomes an image chip and ignores its name; a name-only tag becomes a
                // gradient text chip in 9sp.
                int textSize = (int) title.getTextSize();
                for (TagModeBean.DetailTagBean childBean : tagBeanList) {
                    if (!TextUtils.isEmpty(childBean.icon)) {
                        TagConfig tagTextConfig = new TagConfig(Type.URL);
                        tagTextConfig.setImageUrl(childBean.icon);
                        tagTextConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                        tagTextConfig.setImageHeight(textSize);
                        TextViewExKt.addTag(title, tagTextConfig);
                    } else if (!TextUtils.isEmpty(childBean.name)) {
                        TagConfig tagTextConfig = new TagConfig(Type.TEXT);
                        tagTextConfig.setText(childBean.name);
                        tagTextConfig.setHeight(textSize);
                        tagTextConfig.setRadius((float) ViewUtils.dp2px(mContext, 3));
                        tagTextConfig.setTextSize(ViewUtils.sp2px(mContext, 9));

                        tagTextConfig.setTopPadding(3);
                        tagTextConfig.setBottomPadding(4);

                        tagTextConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));

                        tagTextConfig.setStartGradientBackgroundColor(android.graphics.Color.parseColor("#FF7A66"));
                        tagTextConfig.setEndGradientBackgroundColor(android.graphics.Color.parseColor("#FF3341"));

                        TextViewExKt.addTag(title, tagTextConfig);
                    }

                }

            }

            //第二步绘制文本标签
            List<TagModeBean.DetailTagBean> tagBeanList2 = tagModeBean.l2Tags;
            if (tagBeanList2 != null && !tagBeanList2.isEmpty()) {

                List<TagModeBean.DetailTagBean> tagBeanList3 = tagBeanList2;
                final int padding = ViewUtils.dp2px(mContext, 5);
                // The icon load blocks on Glide's future.get(), which Glide forbids on the main
                // thread, so the fitting runs on the background executor.
                BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final StringBuilder tagText = new StringBuilder();
                        // Greedy fit: names are measured at 10sp, plus a space's width after the
                        // first, and appended while the running width stays below itemWidth. The
                        // running width starts at 5dp of padding and is recomputed from the whole
                        // rendered text, plus the icon width and the padding.
                        float currentWid = padding;
                        float ivWid = 0;
                        float textSize = tag_content.getTextSize();
                        String iconUrl = "";
                        for (TagModeBean.DetailTagBean childBean : tagBeanList3) {
                            // showBoth tags may add an icon before their name. Its width is the
                            // text size times the bitmap's ratio: a 30px text size and a 60x30
                            // bitmap give 60px.
                            if (childBean.showBoth) {
                                //展示图标
                                if (!TextUtils.isEmpty(childBean.icon)) {
                                    // The url is recorded before loading, so the icon is still
                                    // attached later even if the load fails. Only the last such
                                    // url is kept.
                                    iconUrl = childBean.icon;
                                    ImageTarget imageTarget = new ImageTarget();
                                    Future future = Glide.with(mContext).asBitmap().load(childBean.icon).optionalTransform(imageTarget
                                    ).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(imageTarget)).submit();

                                    try {
                                        Bitmap bitmap = (Bitmap) future.get();
                                        new StringBuilder().append("==bitmap.getWidth()==").append(bitmap.getWidth()).toString();
                                        new StringBuilder().append("==bitmap.getHeight()==").append(bitmap.getHeight()).toString();

                                        ivWid = textSize * ((float) bitmap.getWidth() / bitmap.getHeight());
                                        currentWid += ivWid;
                                    } catch (Exception e1) {
                                    }
                                }

                                if (!TextUtils.isEmpty(childBean.name)) {
                                    TextPaint textPaint = new TextPaint();
                                    textPaint.setTextSize(ViewUtils.sp2pxFloat(mContext, 10));
                                    CharSequence str_replace = null;
                                    if (!TextUtils.isEmpty(tagText.toString())) {
                                        str_replace = Html.fromHtml(childBean.name, null, new HtmlTagHandler());
                                    } else {
                                        str_replace = Html.fromHtml(childBean.name, null, new HtmlTagHandler());
                                    }
                                    float first = textPaint.measureText(str_replace, 0, str_replace.length());

                                    if (!TextUtils.isEmpty(tagText.toString())) {
                                        float secodn = textPaint.measureText(" ", 0, 1);
                                        first += secodn;
                                    }

                                    // With itemWidth 369 and 15px of padding, a first name of
                                    // 120px fits, and the width becomes 135. A second name of
                                    // 158px, including its space, reaches 293 and fits. A third of
                                    // 118 would reach 411, so the loop stops.
                                    if ((currentWid + first) < itemWidth) {
                                        if (!TextUtils.isEmpty(tagText.toString())) {
                                            tagText.append(" ");
                                        }
                                        tagText.append(childBean.name);

                                        textPaint.setTextSize(ViewUtils.sp2pxFloat(mContext, 10));
                                        str_replace = Html.fromHtml(tagText.toString(), null, new HtmlTagHandler());
                                        first = textPaint.measureText(str_replace, 0, str_replace.length());
                                        currentWid = first + ivWid + padding;
                                    } else {

                                        // If the very first name does not fit, it is still kept so
                                        // the line is never empty, and the loop ends.
                                        if (TextUtils.isEmpty(tagText.toString())) {
                                            tagText.append(childBean.name);
                                        }
                                        break;
                                    }
                                }

                                //文本
                            } else {
                                // Text-only tags follow the same fitting rule without an icon
                                // lookup.
                                if (!TextUtils.isEmpty(childBean.name)) {
                                    TextPaint textPaint = new TextPaint();
                                    textPaint.setTextSize(ViewUtils.sp2pxFloat(mContext, 10));
                                    CharSequence str_replace = null;
                                    if (!TextUtils.isEmpty(tagText.toString())) {
                                        str_replace = Html.fromHtml(childBean.name, null, new HtmlTagHandler());
                                    } else {
                                        str_replace = Html.fromHtml(childBean.name, null, new HtmlTagHandler());
                                    }
                                    float first = textPaint.measureText(str_replace, 0, str_replace.length());

                                    if (!TextUtils.isEmpty(tagText.toString())) {
                                        float secodn = textPaint.measureText(" ", 0, 1);
                                        first += secodn;
                                    }

                                    if ((currentWid + first) < itemWidth) {
                                        if (!TextUtils.isEmpty(tagText.toString())) {
                                            tagText.append(" ");
                                        }
                                        tagText.append(childBean.name);

                                        textPaint.setTextSize(ViewUtils.sp2pxFloat(mContext, 10));
                                        str_replace = Html.fromHtml(tagText.toString(), null, new HtmlTagHandler());
                                        first = textPaint.measureText(str_replace, 0, str_replace.length());
                                        currentWid = first + ivWid + padding;
                                    } else {

                                        if (TextUtils.isEmpty(tagText.toString())) {
                                            tagText.append(childBean.name);
                                        }
                                        break;
                                    }
                                }
                            }

                        }

                        final String fURL = iconUrl;
                        // The result is posted back to the view after 50ms. If the row was rebound
                        // to another item meanwhile, its tag differs and the stale text is
                        // dropped.
                        tag_content.postDelayed(() -> {
                            if (helper.itemView.getTag() != item) {
                                return;
                            }
                            if (!TextUtils.isEmpty(tagText.toString())) {
                                ViewUtils.setHtmlText(tag_content, tagText.toString());
                                //给文本加图标
                                if (!TextUtils.isEmpty(fURL)) {
                                    TagConfig tagTextConfig = new TagConfig(Type.URL);
                                    tagTextConfig.setImageUrl(fURL);
                                    tagTextConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                    tagTextConfig.setImageHeight(( int ) textSize);
                                    TextViewExKt.addTag(tag_content, tagTextConfig);
                                }

                                item_tag_content.setVisibility(View.VISIBLE);
                            } else {
                                item_tag_content.setVisibility(View.GONE);
                            }
                        }, 50);
                    }
                });

            }

        }

        // With no l2Tags, tagText is still empty here and the tag row is hidden. Otherwise the
        // posted runnable above sets the final text.
        if (!TextUtils.isEmpty(tagText.toString())) {
            ViewUtils.setHtmlText(tag_content, tagText.toString());
            item_tag_content.setVisibility(View.VISIBLE);
        } else {
            item_tag_content.setVisibility(View.GONE);
        }

    }

    /**
     * Binds a type 2 row: rounded image, title, a count marking shown only when onlyNumText is
     * set, the status mark, and a price row that shrinks to 0.8 when the current and original
     * prices together exceed itemWidth.
     */
    public final void bindGoodsItem(BaseViewHolder helper, HomeMainItemBean item) {
        ImageView iv = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadRoundedImage(mContext, item.img, iv, 8);


        TextView title = (TextView) helper.getView(R.id.item_title);
        title.setText(item.title);

        TextView distance = (TextView) helper.getView(R.id.item_count);
        View marking = helper.getView(R.id.marking);
        if (!TextUtils.isEmpty(item.onlyNumText)) {
            marking.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(distance, item.onlyNumText);
        } else {
            marking.setVisibility(View.GONE);
        }

        View labelConstraintLayout = helper.getView(R.id.statusView);
        ImageView statusMarkIv = (ImageView) helper.getView(R.id.iv_item_status_mark);
        if (!TextUtils.isEmpty(item.statusIcon)) {
            labelConstraintLayout.setVisibility(View.VISIBLE);
            statusMarkIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.statusIcon, statusMarkIv);
        } else {
            labelConstraintLayout.setVisibility(View.GONE);
            statusMarkIv.setVisibility(View.GONE);
        }

        // Sum of the price widths, with a 4dp gap before the original price. At density 3, 250 +
        // 130 + 12 = 392 exceeds 369, so the row is scaled.
        int wid = 0;

        TextView price_tv = (TextView) helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(item.currentPrice)) {
            price_tv.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(price_tv, (item.currentPrice));
            price_tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            wid += price_tv.getMeasuredWidth();
        } else {
            price_tv.setVisibility(View.GONE);
        }

        TextView origin_price_tv = (TextView) helper.getView(R.id.item_price_f);
        if (!TextUtils.isEmpty(item.originalPrice)) {
            origin_price_tv.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(origin_price_tv, (item.originalPrice));
            origin_price_tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            wid = wid + origin_price_tv.getMeasuredWidth() + ViewUtils.dp2px(mContext, 4);
        } else {
            origin_price_tv.setVisibility(View.GONE);
        }

        LinearLayout rl = (LinearLayout) helper.getView(R.id.item_desc);
        rl.getLayoutParams().width = (int)(itemWidth * 1.25f);
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) rl.getLayoutParams();

        fl.width = ( int ) (itemWidth * 1.25f);
        rl.setLayoutParams(fl);
        // Pivot and scale are reset in the else branch because recycled rows may carry an earlier
        // 0.8 scale.
        if (wid > itemWidth) {
            rl.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int capHei = rl.getMeasuredHeight();
            rl.setPivotX(0);
            rl.setPivotY(capHei / 2);
            rl.setScaleX(0.8f);
            rl.setScaleY(0.8f);
        } else {
            rl.setPivotX(0);
            rl.setPivotY(0);
            rl.setScaleX(1);
            rl.setScaleY(1);
        }

    }

    /**
     * Binds a type 8 row: image, title, subtitle, and HTML texts on the left and right. Any
     * exception is printed so the rest of the list still binds.
     */
    public final void bindThirdItem(BaseViewHolder helper, HomeMainItemBean item) {
        try {
            ImageView iv = (ImageView) helper.getView(R.id.item_image);
            ImageLoader.loadRoundedImage(mContext, item.img, iv, 8);


            TextView title = (TextView) helper.getView(R.id.item_title);
            title.setText(item.title);

            TextView subTitle = (TextView) helper.getView(R.id.item_distance);
            subTitle.setText(item.subTitle);

            TextView descTV = (TextView) helper.getView(2131298916);
            ViewUtils.setHtmlText(descTV, item.thirdLeftText);

            TextView ri_descTV = (TextView) helper.getView(2131300262);
            ViewUtils.setHtmlText(ri_descTV, item.thirdRightText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a type 1 row: image, title, status text, two optional price texts, and a countdown
     * that shows hours, minutes and seconds but not days.
     */
    public final void bindCountdownItem(BaseViewHolder helper, HomeMainItemBean item) {
        ImageView iv = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadRoundedImage(mContext, item.img, iv, 8);

        TextView title = (TextView) helper.getView(R.id.item_title);
        title.setText(item.title);

        TextView descTV = (TextView) helper.getView(R.id.item_status);
        ViewUtils.setHtmlText(descTV, item.openAwardTimeShowText);

        TextView tv2 = (TextView) helper.getView(R.id.item_price);
        // Empty texts leave the previous content, since nothing is cleared for recycled rows.
        if(!TextUtils.isEmpty(item.thirdLeftText)) {
            ViewUtils.setHtmlText(tv2, item.thirdLeftText);
        }

        TextView tv4 = (TextView) helper.getView(R.id.item_price_f);
        if(!TextUtils.isEmpty(item.thirdRightText)) {
            ViewUtils.setHtmlText(tv4, item.thirdRightText);
        }

        final CountdownView countdownView = (CountdownView) helper.getView(R.id.tv_countdown);

        countdownView.dynamicShow(new cn.iwgang.countdownview.DynamicConfig.Builder()
                .setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .build());
        countdownView.setNeedStop(false);
        //开始倒计时
        long systemDelay = PrefsUtils.getLong(mContext, "system_time_delay", 0L, null);
        // Remaining ms is the open time in seconds, times 1000, minus the device clock, plus a
        // stored clock offset that defaults to 0. An open time 90 s ahead with an offset of -5000
        // gives 85000 ms, shown as 00:01:25.
        final long timer = item.openAwadTime * 1000L - System.currentTimeMillis() + systemDelay;
        // Only a positive remainder shows the countdown and status. Otherwise both are hidden, and
        // the countdown stays INVISIBLE so it keeps its space.
        if (timer > 0) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.start(timer);
            descTV.setVisibility(View.VISIBLE);

            // The countdown restarts 300 ms later from the same remaining time, captured at bind.
            countdownView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown(countdownView, timer);
                }
            }, 300);
        }else{

            descTV.setVisibility(View.GONE);
            countdownView.setVisibility(View.INVISIBLE);
        }

    }

    public static void startCountdown(CountdownView countdownView, long timer) {
        countdownView.start(timer);
    }


    /**
     * Binds the gradient, banner and top grid in that order, passing advInfo so the banner knows
     * whether the grid below needs a gap. The main module is bound separately through
     * requestHomeData.
     */
    public void bindHomeData(HomeIndexBean data) {

        setBackgroundGradient(data.bgColorInfo);
        bindBannerEvent(data.eventInfo, data.advInfo);
        setupTopCentral(data.advInfo);
    }


    public void onColorUpdated(String strColor) {

    }

    @Override
    public void onDestroyView() {
        // stopPlay(true) is used on teardown, unlike the stopPlay(false) calls during rebinds.
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        if (brandTimer != null) {
            brandTimer.cancel();
            // Nulling the timer lets the next bindBrandAvatars create a new one after the view is
            // recreated.
            brandTimer = null;
        }
        super.onDestroyView();
    }

    private void setMoreIcon(Bitmap topImage) {
        // The icon goes on the right side of the "more" text at a fixed 6dp x 10dp.
        Drawable drawable = new BitmapDrawable(mContext.getResources(), topImage);
        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 6), ViewUtils.dp2px(mContext, 10));//必须设置图片大小，否则不显示
        moreButton.setCompoundDrawables(null, null, drawable, null);
    }

    public void requestHomeData() {
        // The request body is JSON whose "from" key holds an empty object.
        HashMap<String, Object> map_A = new HashMap<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("from" , map_A);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(map));
        HttpUtil.request(this, homeService.homeV6HomeContent(body), new HttpResponse<HomeIndexBean>() {

            @Override
            public void onSuccess(HomeIndexBean body) {
                // A non-null result binds only the main module. Failures are ignored and the
                // current header stays as it is.
                if (body != null) {
                    bindMainModule(body);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

        });
    }


}
