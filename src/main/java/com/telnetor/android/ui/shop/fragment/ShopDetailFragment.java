/*
 * Shows one shop's detail page. loadShopDetail fetches the shop, and bindShopDetail builds a
 * single header view in the recycler adapter and fills each of its sections. After that, pages of
 * suggested entries load below the header through interceptLoad, onBeforeRequest and getDataType.
 * A scroll listener fades in the title bar against scrollThreshold, which bindShopInfo sets. The
 * scroll listener, the banner pager listener and the lifecycle callbacks share the flags
 * videoResumable and bannerVideoVisible to pause or resume the banner video. Click listeners set
 * during binding all lead to clickView, which picks an action from the view id and reads the data
 * stored in the view's tag.
 */
package com.telnetor.android.ui.shop.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.ShopService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.ui.shop.bean.BrandBean;
import com.telnetor.android.ui.shop.bean.HotTravelBean;
import com.telnetor.android.ui.shop.bean.ShopBtnBean;
import com.telnetor.android.ui.shop.bean.ShopDetailBean;
import com.telnetor.android.ui.shop.bean.ShopMallBean;
import com.telnetor.android.ui.shop.bean.ShopRankBean;
import com.telnetor.android.ui.travels.bean.BdtEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.BottomSpacePlayer;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ExpandableTextView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.PhoneUtils;
import com.telnetor.android.widget.PlaybackController;

import com.google.gson.reflect.TypeToken;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.widget.VideoSource;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The bind methods run on the headerView created in bindShopDetail, so they need that header to
 * exist first. Follow state is kept in followerCount, followerCountText and the two follow
 * buttons, which bindShopInfo fills and toggleFollow later changes.
 */
public class ShopDetailFragment
        extends BaseRecyclerFragment<DiscoverResultEntity> {
    /**
     * 关注人数的展示格式
     */
    public String followerCountFormat =
            "已有<font color='#ff9933'><size fontsize='30'> %s </size></font>人关注这里";
    /**
     * Format used instead of followerCountFormat when the shop type is "activity". Both formats
     * take the count through %s, so a count of 12 becomes the text " 12 " inside the highlighted
     * span.
     */
    public String activityFollowerCountFormat = "已有<font color='#ff9933'><size fontsize='30'> %s </size></font>人关注";
    /**
     * 页面顶部的标题栏
     */
    public View titleLayout;
    /**
     * 数据头
     */
    public View headerView;
    /**
     * 状态栏的占位区域
     */
    public View statusBarPlaceholder;
    /**
     * Assigned in initView; none of the scroll handling shown here reads it, because the fade and
     * the video control follow the recyclerView scroll listener.
     */
    public NestedScrollView scrollView;
    /**
     * 用户滚动该页面时，用于改变背景透明度的阈值。
     */
    public int scrollThreshold = 200;
    /**
     * Set in bindShopInfo from whether hot travels exist. While it is true, the back and share
     * icons are tinted white over the banner until the page scrolls past scrollThreshold.
     */
    public boolean hasHotTravelBanner = false;
    /**
     * 页面标题栏的分享按钮
     */
    public ImageView shareButton;
    /**
     * 页面顶部标题栏的关注按钮
     */
    public TextView topFollowButton;
    /**
     * 滚动超过阈值后显示的标题栏内容
     */
    public View titleBarContent;
    /**
     * 商家ID
     */
    public String shopId;
    /**
     * 页面头部的关注按钮
     */
    public TextView followButton;
    /**
     * 该商家的游记数量
     */
    public int travelNum;
    /**
     * 该商家被关注的次数
     */
    public int followerCount;
    /**
     * 商家名称
     */
    public String shopName;

    /**
     * 显示关注人数的文本
     */
    public TextView followerCountText;

    /**
     * Created by the network layer through the APIService annotation; used for the shop detail
     * request.
     */
    @APIService
    ShopService shopService;

    /**
     * Used by toggleFollow to send the follow or unfollow request.
     */
    @APIService
    UserService userService;

    /**
     * 活动列表的折叠状态，为 true 时只显示前几项
     */
    public boolean activityListExpanded = true;
    /**
     * 收起时列表的高度
     */
    public int activityListHeight = 0;

    /**
     * Assigned only when page 0 of the banner is a video. It stays null otherwise, which is why
     * the scroll listener and onResume check for null before using it.
     */
    public BottomSpacePlayer videoPlayer;

    /**
     * 在用户滑动页面时，视频移出屏幕时需要暂停，移入可见区域时需要继续播放
     */
    public boolean videoResumable = false;
    /**
     * 头图轮播当前是否停在第一页的视频上
     */
    public boolean bannerVideoVisible = false;

    /**
     * Adds one item's measured height to activityListHeight. It is called from a posted runnable,
     * so the item has already been laid out. The caller passes the total item count as index, so
     * the collapsed height is applied only when there are more than three items. With three posted
     * items of 200px each, the height is set to 200, then 400, then 600.
     */
    private void adjustActivityItemHeight(CbkGoodView item, int index,
                                          LinearLayout.LayoutParams layoutParams, LinearLayout activityItemsLayout) {
        activityListHeight += item.getHeight();
        if (index > 3) {
            layoutParams.height = activityListHeight;
            activityItemsLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 加载商家详情
     */
    public void loadShopDetail() {
        // The shopId parameter is left out when no id was passed in; the request is still sent
        // without it.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(shopId)) {
            paramMap.put("shopId", shopId);
        }
        // On success the header is bound before loadData(false) starts the paged list, so the list
        // always loads after the header exists.
        HttpUtil.request(this, shopService.shopDetail(paramMap), new HttpResponse<ShopDetailBean>() {

            @Override
            public void onSuccess(ShopDetailBean data) {
                bindShopDetail(data);
                loadData(false);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Loading is finished before the error state is shown. The error view is shown
                // only while the fragment is still attached, because the response may arrive after
                // the fragment was removed.
                finishLoading(true);
                if (isAdded())
                    showErrorState();
            }
        });
    }

    @Override
    public void requestData(boolean reset) {
        // A reset reloads the whole page starting from the shop detail. A non-reset call only
        // continues paging through the base class.
        if (reset)
            loadShopDetail();
        else {
            // Passes true to the base only when pageIndex equals pageSize, that is, when
            // interceptLoad has counted exactly one page since the last reset.
            super.requestData(pageIndex == pageSize);
        }
    }

    @Override
    public boolean interceptLoad(boolean reset) {
        // Builds a new parameter map on every call, so no parameters from an earlier page carry
        // over.
        paramMap = new HashMap<String, String>();
        if (reset) {
            // A reset only rewinds the paging offset and adds no parameters; loadShopDetail then
            // decides when the list actually loads.
            pageIndex = 0;
            return false;
        }
        onBeforeRequest();
        // start is the offset before this page and limit is the page size. With pageSize 10,
        // successive loads send start 0, 10, 20, and pageIndex moves ahead by 10 after each one.
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(shopId)) {
            paramMap.put("shopId", shopId);
        }
        pageIndex += pageSize;
        // Always returns false, both after a reset and after filling the page parameters.
        return false;
    }

    /**
     * Acts on a bottom button by its type. Types 1 and 2 open the button's URL. Type 3 opens the
     * add-travel page, or the login page if the user is not logged in. Any other type does
     * nothing.
     */
    public final void handleShopButton(ShopBtnBean tag) {
        switch (tag.type) {
            case 1:
            case 2:
                goActionPage(tag.url);
                break;
            case 3: {
                // Looks up the account service by the name "account" on the context; the cast
                // expects that service to be an AccountService.
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                } else {
                    openAddTravel();
                }
            }
            break;
        }
    }

    public final void openAddTravel() {
        // Extras for the add-travel page: a count of 50, type 0, the isAll flag, and this shop's
        // id and name. shopName is filled by bindShopInfo, so it is null before the detail loads.
        Intent data = new Intent();
        data.putExtra("count", 50);
        data.putExtra("type", 0);
        data.putExtra("shopId", shopId);
        data.putExtra("shopName", shopName);
        data.putExtra("isAll", true);

        goActionPage("telnetor://addTravel", data);
    }

    /**
     * Opens the map page with the shop's coordinates, name, address and id taken from the detail
     * bean.
     */
    public final void openMap(ShopDetailBean tag) {
        // 跳转到地图界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("lat", tag.lat);
        intent.putExtra("lng", tag.lng);
        intent.putExtra("title", tag.shopName);
        intent.putExtra("content", tag.address);
        intent.putExtra("shopId", tag.shopId);
        // Removes every occurrence of "@!s300" from the image URL. No image extra is added when
        // the URL is empty.
        if (!TextUtils.isEmpty(tag.imageUrl))
            intent.putExtra("shopImage",
                    tag.imageUrl.replaceAll("@!s300", ""));
        goActionPage("telnetor://viewMap", intent);
    }

    /**
     * Fills the question-and-answer entrance in the header, or hides the whole area when entrance
     * is null. The more-questions view, the title and the tip each carry a URL tag, and clickView
     * opens that URL.
     */
    public final void bindBdtEntrance(BdtEntity entrance) {
        View trustee_area = ViewUtils.findView(headerView, 2131300556);
        if (entrance != null) {
            trustee_area.setVisibility(View.VISIBLE);
            TextView trustee_type = (TextView) ViewUtils.findView(trustee_area, 2131300634);
            TextView trustee_title = (TextView) ViewUtils.findView(trustee_area, 2131300630);
            final TextView trustee_question = (TextView) ViewUtils.findView(trustee_area, 2131300638);
            TextView trustee_answer = (TextView) ViewUtils.findView(trustee_area, 2131300632);
            ImageView trustee_answer_audio = (ImageView) ViewUtils.findView(trustee_area, 2131300633);
            ImageView trustee_answer_image = (ImageView) ViewUtils.findView(trustee_area, 2131300637);
            TextView trustee_answer_video_duration = (TextView) ViewUtils.findView(trustee_area, 2131300639);
            View trustee_answer_image_layout = ViewUtils.findView(trustee_area, 2131300636);
            TextView trustee_tip = (TextView) ViewUtils.findView(trustee_area, 2131300631);
            View more_questions = ViewUtils.findView(trustee_area, 2131296745);
            more_questions.setOnClickListener(this);
            more_questions.setTag(entrance.questionUrl);
            trustee_question.setText(entrance.question);
            // The question icon arrives asynchronously and is drawn 15dp square to the left of the
            // question text.
            ImageLoader.loadBitmap(mContext, entrance.questionIcon, new ImageLoadCallback() {

                @Override
                public void loadImage(Bitmap bitmap) {
                    @SuppressWarnings("deprecation")
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawable.setBounds(0, 0, ViewUtils.dp(mContext, 15), ViewUtils.dp(mContext, 15));
                    trustee_question.setCompoundDrawables(drawable, null, null, null);
                }
            });
            ImageLoader.display(mContext, entrance.answerIcon, trustee_answer_audio);
            ViewUtils.setTextSafe(trustee_type, entrance.title);
            trustee_title.setTag(entrance.url);
            trustee_title.setOnClickListener(this);
            // Type 1 shows the answer text and, when there is a media URL, a cover image. Type 2
            // hides the image and shows the media length followed by a double quote, so 30 becomes
            // 30". Any other type hides the more-questions link and the answer image layout.
            switch (entrance.type) {
                case 1:
                    more_questions.setVisibility(View.VISIBLE);
                    trustee_type.setVisibility(View.VISIBLE);
                    trustee_title.setVisibility(View.VISIBLE);
                    trustee_question.setVisibility(View.VISIBLE);
                    trustee_answer_audio.setVisibility(View.VISIBLE);
                    trustee_answer.setText(entrance.answerContent);
                    if (!TextUtils.isEmpty(entrance.mediaUrl)) {
                        trustee_answer_image.setVisibility(View.VISIBLE);
                        ImageLoader.displayCover(mContext, entrance.mediaUrl, trustee_answer_image);
                    }
                    break;
                case 2:
                    more_questions.setVisibility(View.VISIBLE);
                    trustee_type.setVisibility(View.VISIBLE);
                    trustee_title.setVisibility(View.VISIBLE);
                    trustee_question.setVisibility(View.VISIBLE);
                    trustee_answer_audio.setVisibility(View.VISIBLE);
                    trustee_answer_image.setVisibility(View.GONE);
                    trustee_answer_video_duration.setVisibility(View.VISIBLE);
                    trustee_answer_video_duration.setText(entrance.mediaLength + "\"");
                    break;
                default:
                    more_questions.setVisibility(View.GONE);
                    trustee_answer_image_layout.setVisibility(View.GONE);
                    break;
            }
            ViewUtils.setTextSafe(trustee_tip, entrance.tipTitle);
            trustee_tip.setOnClickListener(this);
            trustee_tip.setTag(entrance.askUrl);
            // The tip icon is drawn 20dp square on the left, with a fixed drawable at its minimum
            // size on the right. Both are set together once the bitmap arrives.
            ImageLoader.loadBitmap(mContext, entrance.tipIcon, new ImageLoadCallback() {

                @Override
                public void loadImage(Bitmap bitmap) {
                    @SuppressWarnings("deprecation")
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawable.setBounds(0, 0, ViewUtils.dp(mContext, 20), ViewUtils.dp(mContext, 20));

                    Drawable right = getResources().getDrawable(2131230994);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    trustee_tip.setCompoundDrawables(drawable, null, right, null);
                }
            });
        } else {
            trustee_area.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one bottom button with its name, and stores the bean as the tag that clickView passes
     * to handleShopButton. The icon loads asynchronously and is drawn 20dp square above the text.
     */
    public final void bindShopButton(final TextView button, ShopBtnBean btn) {
        button.setVisibility(View.VISIBLE);
        button.setText(btn.name);
        button.setTag(btn);
        button.setOnClickListener(this);
        ImageLoader.loadBitmap(mContext, btn.icon, new ImageLoadCallback() {

            @SuppressWarnings("deprecation")
            @Override
            public void loadImage(Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);

                drawable.setBounds(0, 0, ViewUtils.dp(mContext, 20), ViewUtils.dp(mContext, 20));
                button.setCompoundDrawables(null, drawable, null, null);
            }
        });
    }

    /**
     * The bottom bar is hidden when the list is null or empty. Otherwise the first three entries
     * fill the left, center and right buttons in order, and any entries after the third are
     * ignored.
     */
    public final void bindShopButtons(List<ShopBtnBean> shopBtns) {
        View half_mask = ViewUtils.findView(fragmentView, R.id.bottom_layout);
        if (shopBtns == null || shopBtns.isEmpty()) {
            half_mask.setVisibility(View.GONE);
        } else {
            half_mask.setVisibility(View.VISIBLE);

            TextView left_btn;
            /** **************** 第一个按钮 **************** */
            if (shopBtns.size() > 0) {
                ShopBtnBean btn = shopBtns.get(0);
                left_btn = (TextView) ViewUtils.findView(half_mask, 2131296879);
                bindShopButton(left_btn, btn);
            }
            /** **************** 第二个按钮 **************** */
            if (shopBtns.size() > 1) {
                ShopBtnBean btn = shopBtns.get(1);
                TextView center_btn = (TextView) ViewUtils.findView(half_mask,
                        2131296880);
                bindShopButton(center_btn, btn);
            }
            /** **************** 第三个按钮 **************** */
            if (shopBtns.size() > 2) {
                ShopBtnBean btn = shopBtns.get(2);
                TextView right_btn = (TextView) ViewUtils.findView(half_mask,
                        2131296881);
                bindShopButton(right_btn, btn);
            }
        }
    }

    /**
     * 绑定品牌区域
     */
    public final void bindBrand(BrandBean brandInfo) {
        // The brand view carries the brand URL as its tag, and its click goes to clickView, which
        // opens that URL.
        View brand = ViewUtils.findView(headerView, 2131300558);
        if (brandInfo != null) {
            brand.setVisibility(View.VISIBLE);
            TextView title = (TextView) ViewUtils.findView(brand, 2131300561);
            title.setText(brandInfo.brandTitle);
            ImageView image = (ImageView) ViewUtils.findView(brand, 2131300555);
            ImageLoader.displayCover(mContext, brandInfo.brandImage, image);
            TextView brand_name = (TextView) ViewUtils.findView(brand, 2131300559);
            brand_name.setText(brandInfo.name);
            TextView travelInfo = (TextView) ViewUtils.findView(brand, 2131300557);
            ViewUtils.setTextSafe(travelInfo, brandInfo.travelInfo);
            TextView storeInfo = (TextView) ViewUtils.findView(brand, 2131300560);
            storeInfo.setText(brandInfo.storeInfo);
            brand.setOnClickListener(this);
            brand.setTag(brandInfo.url);
        } else {
            brand.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when data is null. The header is inflated and added to the adapter only on the
     * first call; later calls bind into the same header again.
     */
    public final void bindShopDetail(ShopDetailBean data) {
        if (data != null) {
            if (headerView == null) {
                headerView = inflater.inflate(2131493683, null);
                recyclerAdapter.addHeaderView(headerView);
            }
            // 头图
            bindHotTravels(data.hotTravels, data.imageUrl);
            // 商家基础信息
            bindShopInfo(data);
            // 热卖商品
            bindActivities(data.recommendItems);
            // 推荐理由
            bindReferTravels(data);
            // 牛推荐入口
            bindBdtEntrance(data.bdtEntranceEntity);
            // 逛商场
            bindShoppingMall(data.shoppingMall);
            // 品牌区域
            bindBrand(data.brandInfo);
            // 添加底部按钮
            bindShopButtons(data.shopBtns);
            // The share button's tag holds the share model that clickView passes to share when the
            // button is tapped.
            if (data.shareModel != null) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setTag(data.shareModel);
            }
            // The notices view is made visible on every successful bind, whatever the data
            // contains.
            View notices = ViewUtils.findView(headerView, 2131300642);
            notices.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 热门游记列表
     */
    public final void bindHotTravels(final List<HotTravelBean> hotTravels, final String shopImage) {
        // Shows the banner pager, or hides it when there are no hot travels. Its height of two
        // thirds of the screen width matches the scrollThreshold that bindShopInfo computes for
        // the same case.
        ViewPagerFixed viewPagerFixed = (ViewPagerFixed) ViewUtils.findView(headerView,
                cn.jpush.client.android.R.id.banner);
        if (hotTravels != null && !hotTravels.isEmpty()) {
            viewPagerFixed.setVisibility(View.VISIBLE);
            // 头图高度为屏幕宽度的2/3
            viewPagerFixed.getLayoutParams().height = ViewUtils.screenWidth(mContext) * 2 / 3;
            // The adapter reads the hotTravels list passed in here, so it reflects that list as it
            // stands whenever pages are created.
            viewPagerFixed.setAdapter(new PagerAdapter() {

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return hotTravels.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    final HotTravelBean hotTravelBean = hotTravels.get(position);
                    // Only page 0 can be a video page: it needs mediaType 1 and a non-empty media
                    // URL. On any other page, mediaType 1 is shown as a cached still image
                    // instead.
                    if (position == 0 && hotTravelBean.mediaType == 1 &&
                            !TextUtils.isEmpty(hotTravelBean.mediaUrl)) {
                        View headItemView = LayoutInflater.from(mContext)
                                .inflate(2131493682, null);
                        videoPlayer = (BottomSpacePlayer) ViewUtils.findView(headItemView,
                                2131298659);
                        bindVideoPlayer(container, hotTravelBean, headItemView);
                        return headItemView;
                    }
                    View view = inflater.inflate(2131493684, null);
                    ImageView iv_headerImage = (ImageView) ViewUtils.findView(view,
                            R.id.item_image);
                    if (hotTravelBean.mediaType == 1) {
                        ImageLoader.displayCached(mContext, hotTravelBean.mediaUrl, iv_headerImage,
                                1000000L);
                    } else {
                        ImageLoader.display(mContext, hotTravelBean.mediaUrl, iv_headerImage);
                    }
                    TextView authorName_1 = (TextView) ViewUtils.findView(view,
                            2131298510);
                    ImageView headIconImag = (ImageView) ViewUtils.findView(view,
                            2131298302);
                    AuthorBean author = hotTravelBean.author;
                    if (author != null) {
                        authorName_1.setText(author.name);
                        ImageLoader.display(mContext, hotTravelBean.author.logo, headIconImag);
                    }
                    container.addView(view);
                    return view;
                }

                // Sets up the banner video with one quality entry, looping from index 0, and
                // starts it at once. Setting both flags here lets the scroll listener and onResume
                // keep it playing. The shop image is used as the thumbnail when there is one.
                private void bindVideoPlayer(ViewGroup container, HotTravelBean hotTravelBean,
                                             View headItemView) {
                    Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                    Jzvd.setVideoImageDisplayType(2);
                    if (!TextUtils.isEmpty(shopImage)) {
                        ImageLoader.display(mContext, ImageUrlUtils.getFullUrl(shopImage), videoPlayer.thumbImageView);
                    }
                    LinkedHashMap map = new LinkedHashMap();
                    map.put("普清", hotTravelBean.mediaUrl);
                    VideoSource source = new VideoSource(map, "");
                    source.looping = true;
                    source.currentUrlIndex = 0;
                    source.headerMap.put("key", "value");
                    videoPlayer.setUp(source, 0);
                    videoPlayer.startVideo();
                    videoResumable = true;
                    bannerVideoVisible = true;
                    TextView authorName = (TextView) ViewUtils.findView(headItemView,
                            2131298510);
                    ImageView head_iv = (ImageView) ViewUtils.findView(headItemView,
                            2131298302);
                    AuthorBean author = hotTravelBean.author;
                    if (author != null) {
                        authorName.setText(author.name);
                        ImageLoader.display(mContext, hotTravelBean.author.logo, head_iv);
                    }
                    // The video page adds itself to the container here, so instantiateItem returns
                    // headItemView without adding it a second time.
                    container.addView(headItemView);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

            });
            // Moving away from page 0 pauses the video and clears both flags. Returning to page 0
            // sets the flags again and resumes playback.
            viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    if (position != 0) {
                        bannerVideoVisible = false;
                        videoResumable = false;
                        PlaybackController.pause();
                    } else {
                        bannerVideoVisible = true;
                        videoResumable = true;
                        PlaybackController.resume();
                    }
                }
            });
        } else {
            viewPagerFixed.setVisibility(View.GONE);
        }

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case 2131296745:
            case 2131298087:
            case 2131298359:
            case 2131298511:
            case 2131300558:
            case 2131300630:
            case 2131300631:
            case 2131300640:
            case 2131301219:
                goActionPage((String) v.getTag());
                break;
            // The three bottom button ids, whose tags are set by bindShopButton.
            case 2131296879:
            case 2131296880:
            case 2131296881: {
                ShopBtnBean tag = (ShopBtnBean) v.getTag();
                if (tag != null) {
                    handleShopButton(tag);
                }
                break;
            }
            // The author icon keeps its URL under the tag_first key rather than as the plain tag,
            // so it is read back with that key.
            case 2131298302:
                goActionPage((String) v.getTag(R.id.tag_first));
                break;
            // The recommendation title's tag is the whole detail bean. Its shopId and referrer
            // list are passed to the recommendation page.
            case 2131300133: {
                ShopDetailBean travelBean = (ShopDetailBean) v.getTag();
                if (travelBean != null) {
                    Intent data = new Intent();
                    data.putExtra("shopId", travelBean.shopId);
                    data.putParcelableArrayListExtra("imageUrls", travelBean.referrer);
                    goActionPage("telnetor://poiRecommend", data);
                }
                break;
            }
            case 2131300505:
                // 分享
                share((ShareModel) v.getTag());
                break;
            case 2131300552: {
                ShopDetailBean tag1 = (ShopDetailBean) v.getTag();
                if (tag1 != null) {
                    // 跳转到地图界面
                    openMap(tag1);
                }
                break;
            }
            // Handles both the header follow button and the title bar follow button. Users who are
            // not logged in go to the login page instead. Type "0" is sent to follow and "1" to
            // unfollow, chosen by the bean's current hasFollowed value.
            case 2131300583:
            case 2131301081: {
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    break;
                }
                ShopDetailBean shopDetailBean = (ShopDetailBean) v.getTag();
                if (shopDetailBean != null) {
                    if (!shopDetailBean.hasFollowed) {
                        toggleFollow("0", shopDetailBean);
                    } else {
                        toggleFollow("1", shopDetailBean);
                    }
                }
                break;
            }
            // The phone icon's tag is the shop's phone number, set in bindShopInfo only when that
            // number is not empty.
            case 2131300626: {
                String phoneNum = (String) v.getTag();
                if (!TextUtils.isEmpty(phoneNum))
                    PhoneUtils.callPhone(mContext, phoneNum);
                break;
            }
            // Opens the tag info page for a view whose tag is a non-empty tag name string.
            case 2131300890: {
                String tagName = (String) v.getTag();
                if (!TextUtils.isEmpty(tagName)) {
                    Intent data = new Intent();
                    data.putExtra("tagName", tagName);
                    goActionPage("telnetor://taginfo", data);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 逛商场
     */
    public final void bindShoppingMall(final ShopMallBean mallBean) {
        // Fills the shopping mall section, or hides it when mallBean is null. The recommended shop
        // inside it is expected to be present, because its fields are read without a null check.
        View mall = ViewUtils.findView(headerView, 2131300599);
        if (mallBean != null) {
            mall.setVisibility(View.VISIBLE);
            ((TextView) ViewUtils.findView(mall, 2131300610)).setText(mallBean.name);
            TextView shopName = (TextView) ViewUtils.findView(mall, com.view.text.R.id.title);
            TextView shopDistance = (TextView) ViewUtils.findView(mall,
                    2131300833);
            TextView shopDescription = (TextView) ViewUtils.findView(mall,
                    2131297304);
            ImageView shopIcon = (ImageView) ViewUtils.findView(mall,
                    com.view.text.R.id.image);
            final ImageView shopMapView = (ImageView) ViewUtils.findView(mall, 2131299109);
            // Static map request centred on the recommended shop, with longitude placed before
            // latitude.
            String url = String.format(
                    "https://restapi.amap.com/v3/staticmap?location=%s,%s&zoom=15&size=690*380&key=YOUR_AMAP_KEY",
                    mallBean.referShop.lng, mallBean.referShop.lat);

            // The map height is a fixed fraction of the screen width minus 10dp on each side. For
            // example, with a 1080px screen and 30px for 10dp, the height is (1080 - 60) * 0.3913,
            // or about 399px.
            shopMapView.getLayoutParams().height = (int) ((ViewUtils.screenWidth(mContext) - ViewUtils.dp(mContext, 10) * 2)
                    * 0.39130434F);
            ImageLoader.loadBitmap(mContext, url, new ImageLoadCallback() {

                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Keeps the full width but cuts 110 pixels off the bottom of the loaded
                        // map image.
                        Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - 110);
                        shopMapView.setImageBitmap(bitmapNew);
                    }
                }
            });

            ImageLoader.displayRounded(mContext, mallBean.referShop.imageUrl, shopIcon, 5);
            shopName.setText(mallBean.referShop.title);
            ViewUtils.setTextSafe(shopDistance, mallBean.referShop.distance);
            ViewUtils.setTextSafe(shopDescription, mallBean.referShop.content);
            List<ShopMallBean.ReferTagsEntity> referTags = mallBean.referTags;
            // The tag area is shown when there is at least one tag. Up to three tags fill three
            // fixed name and count slots in order, and any further tags are ignored.
            if (referTags != null && !referTags.isEmpty()) {
                ViewUtils.findView(mall, 2131300609).setVisibility(View.VISIBLE);
                if (mallBean.referTags.size() > 0) {
                    ShopMallBean.ReferTagsEntity entity = mallBean.referTags.get(0);
                    TextView tv1 = (TextView) ViewUtils.findView(mall,
                            2131300611);
                    tv1.setText(entity.name);
                    TextView tvCount1 = (TextView) ViewUtils.findView(mall,
                            2131300600);
                    tvCount1.setText(entity.count + "");
                }
                if (mallBean.referTags.size() > 1) {
                    ShopMallBean.ReferTagsEntity entity = mallBean.referTags.get(1);
                    TextView tv2 = (TextView) ViewUtils.findView(mall,
                            2131300612);
                    tv2.setText(entity.name);
                    TextView tvCount2 = (TextView) ViewUtils.findView(mall,
                            2131300601);
                    tvCount2.setText(entity.count + "");
                }
                if (mallBean.referTags.size() > 2) {
                    ShopMallBean.ReferTagsEntity entity = mallBean.referTags.get(2);
                    TextView tv3 = (TextView) ViewUtils.findView(mall,
                            2131300613);
                    tv3.setText(entity.name);
                    TextView tvCount3 = (TextView) ViewUtils.findView(mall,
                            2131300602);
                    tvCount3.setText(entity.count + "");
                }
            }
        } else {
            mall.setVisibility(View.GONE);
        }
    }

    /**
     * 商家相关活动
     */
    public final void bindActivities(List<SuggestItemsEntity> recommendItems) {
        // Lists the hot-selling activities. The list starts collapsed to the total height of the
        // first three items, and the toggle switches between that height and wrap-content.
        View activities = ViewUtils.findView(headerView, 2131300591);
        if (recommendItems != null && recommendItems.size() > 0) {
            activityListExpanded = true;
            final int itemCount = recommendItems.size();
            activities.setVisibility(View.VISIBLE);
            TextView countTextView = (TextView) ViewUtils.findView(activities,
                    2131300592);
            countTextView.setText("这里有" + recommendItems.size() + "个活动正在热卖");
            LinearLayout activityItemsLayout = (LinearLayout) ViewUtils.findView(activities,
                    2131300594);
            // Clears old items and the stored height, so binding again does not add to the
            // previous height.
            activityItemsLayout.removeAllViews();
            activityListHeight = 0;
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activityItemsLayout
                    .getLayoutParams();
            final TextView toggle = (TextView) ViewUtils.findView(activities,
                    2131300593);
            toggle.setText("全部活动");
            toggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click handler reads activityListHeight when it runs, so it uses the
                    // height the posted measurements have added up by then.
                    if (activityListExpanded) {
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        activityListExpanded = false;
                        toggle.setText("收起");
                    } else {
                        activityListExpanded = true;
                        layoutParams.height = activityListHeight;
                        toggle.setText("全部活动");
                    }
                    toggle.setSelected(!activityListExpanded);
                    activityItemsLayout.setLayoutParams(layoutParams);
                }
            });
            for (int i = 0; i < itemCount; i++) {
                CbkGoodView item = (CbkGoodView) inflater.inflate(
                        2131493572, null, true);
                activityItemsLayout.addView(item);
                final SuggestItemsEntity suggestItemsEntity = recommendItems.get(i);
                item.setId(2131298511);
                item.setTag(suggestItemsEntity.url);
                item.setOnClickListener(this);
                // When there is no goodBean yet, one is built from the entity's own fields and
                // stored on the entity, so the next bind reuses it. memberPrice is copied from
                // kidMemberPrice and grouponNum from label.
                if (suggestItemsEntity.goodBean == null) {
                    suggestItemsEntity.goodBean = new GoodBean();
                    suggestItemsEntity.goodBean.title = suggestItemsEntity.title;
                    suggestItemsEntity.goodBean.imageUrl = suggestItemsEntity.imageUrl;
                    suggestItemsEntity.goodBean.price = suggestItemsEntity.price;
                    suggestItemsEntity.goodBean.url = suggestItemsEntity.url;
                    suggestItemsEntity.goodBean.buyButton = suggestItemsEntity.purchaseButton;
                    suggestItemsEntity.goodBean.kidMemberPrice = suggestItemsEntity.kidMemberPrice;
                    suggestItemsEntity.goodBean.kidMemberPromo = suggestItemsEntity.kidMemberPromo;
                    suggestItemsEntity.goodBean.labels = suggestItemsEntity.attributeLabels;
                    suggestItemsEntity.goodBean.distance = suggestItemsEntity.distance;
                    suggestItemsEntity.goodBean.marketPrice = suggestItemsEntity.marketPrice;
                    suggestItemsEntity.goodBean.memberPrice = suggestItemsEntity.kidMemberPrice;
                    suggestItemsEntity.goodBean.discount = suggestItemsEntity.discount;
                    suggestItemsEntity.goodBean.discountColor = suggestItemsEntity.discountColor;
                    suggestItemsEntity.goodBean.locationIcon = suggestItemsEntity.locationIcon;
                    suggestItemsEntity.goodBean.noAmount = suggestItemsEntity.noAmount;
                    suggestItemsEntity.goodBean.activityLabel = suggestItemsEntity.activityLabel;
                    suggestItemsEntity.goodBean.tags = suggestItemsEntity.tags;
                    suggestItemsEntity.goodBean.rankTitle = suggestItemsEntity.rankTitle;
                    suggestItemsEntity.goodBean.bookingTime = suggestItemsEntity.bookingTime;
                    suggestItemsEntity.goodBean.address = suggestItemsEntity.address;
                    suggestItemsEntity.goodBean.period = suggestItemsEntity.period;
                    suggestItemsEntity.goodBean.shell = suggestItemsEntity.shell;
                    suggestItemsEntity.goodBean.items = suggestItemsEntity.items;
                    suggestItemsEntity.goodBean.promo = suggestItemsEntity.promo;
                    suggestItemsEntity.goodBean.grouponNum = suggestItemsEntity.label;
                    suggestItemsEntity.goodBean.earlyBirdPrice = suggestItemsEntity.earlyBirdPrice;
                }
                item.bindGood(suggestItemsEntity.goodBean);
                // The runnable is posted so that it reads each item's height after layout rather
                // than the zero height of a view that has not been measured yet.
                if (i < 3) {
                    // 累加前三项的高度，作为收起状态下列表的高度
                    item.post(new Runnable() {

                        @Override
                        public void run() {
                            adjustActivityItemHeight(item, itemCount, layoutParams,
                                    activityItemsLayout);
                        }
                    });
                }
            }
            // The toggle is shown only when there are more than three items, the same condition
            // under which the collapsed height is applied.
            if (itemCount > 3) {
                toggle.setVisibility(View.VISIBLE);
            } else {
                toggle.setVisibility(View.GONE);
            }
        } else {
            activities.setVisibility(View.GONE);
        }
    }

    /** 推荐理由 */
    public final void bindReferTravels(ShopDetailBean travels) {
        // Shows the first recommended travel with its author, comment, up to three badges and a
        // cover thumbnail, or hides the section when there are none.
        View referTravel = ViewUtils.findView(headerView, 2131300134);
        ArrayList<DiscoverResultEntity> referTravels = travels.referTravels;
        if (referTravels != null && !referTravels.isEmpty()) {
            referTravel.setVisibility(View.VISIBLE);
            TextView city_title = (TextView) ViewUtils.findView(referTravel,
                    2131300133);
            city_title.setOnClickListener(this);
            city_title.setTag(travels);
            if (!TextUtils.isEmpty(travels.referTitle)) {
                ViewUtils.setTextSafe(city_title, travels.referTitle);
            }
            View destination_main_info = ViewUtils.findView(referTravel,
                    2131298087);
            ArrayList<DiscoverResultEntity> travelList = travels.referTravels;
            if (travelList != null && !travelList.isEmpty()) {
                destination_main_info.setVisibility(View.VISIBLE);
                final DiscoverResultEntity travelBean = travels.referTravels.get(0);
                TextView authorName = (TextView) ViewUtils.findView(referTravel,
                        2131298411);
                authorName.setText(travelBean.authorName);
                destination_main_info.setOnClickListener(this);
                destination_main_info.setTag(travelBean.url);
                ImageView authorIcon = (ImageView) ViewUtils.findView(destination_main_info,
                        2131298302);
                ImageLoader.display(mContext, travelBean.authorIcon, authorIcon);
                authorIcon.setOnClickListener(this);
                // The author page link is stored under the tag_first key, which clickView reads
                // for this icon id.
                authorIcon.setTag(R.id.tag_first, "telnetor://authorInfo?authorId="
                        + travelBean.authorId);

                TextView description = (TextView) ViewUtils.findView(destination_main_info,
                        R.id.item_title);
                description.setText(travelBean.comment);
                LinearLayout userTips = (LinearLayout) ViewUtils.findView(destination_main_info,
                        2131298308);
                List<BadgeEntity> badgeEntities = travelBean.badgeEntities;
                if (badgeEntities != null
                        && !badgeEntities.isEmpty()) {
                    userTips.setVisibility(View.VISIBLE);
                    userTips.removeAllViews();
                    // Each badge icon is forced to an 18dp square, and at most three badges are
                    // shown even when there are more.
                    int Height = ViewUtils.dp(mContext, 18);// 高度
                    int len = travelBean.badgeEntities.size();
                    if (len > 3) {
                        len = 3;
                    }
                    for (int i = 0; i < len; i++) {
                        View item = inflater.inflate(2131492970, userTips, false);
                        userTips.addView(item);
                        ImageView user_tip_icon = (ImageView) ViewUtils.findView(item,
                                2131296709);
                        user_tip_icon.getLayoutParams().width = Height;
                        user_tip_icon.getLayoutParams().height = Height;
                        if (travelBean.badgeEntities.get(i) != null
                                && !TextUtils.isEmpty(travelBean.badgeEntities.get(i).badgeUrl)) {
                            ImageLoader.display(
                                    mContext,
                                    travelBean.badgeEntities.get(i).badgeUrl,
                                    user_tip_icon);
                        }
                    }
                } else {
                    userTips.setVisibility(View.GONE);
                }
                ImageView coverImage = (ImageView) ViewUtils.findView(destination_main_info,
                        R.id.item_image);
                List<String> images = travelBean.images;
                if (images != null && !images.isEmpty()) {
                    coverImage.setVisibility(View.VISIBLE);
                    // The cover uses the first image, converted to its S300 thumbnail URL.
                    String url = ImageUrlUtils.getThumbnailUrl(travelBean.images.get(0),
                            ImageUrlUtils.ImageSize.S300);
                    ImageLoader.displayCover(mContext, url, coverImage);
                } else {
                    coverImage.setVisibility(View.GONE);
                }
            }
        } else {
            referTravel.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the basic info block and sets up the page's scroll behaviour. With a banner, the fade
     * threshold equals the banner height, for example 720px on a 1080px-wide screen. Without one,
     * the threshold is 70dp, the same value pushes the info block down, and the status bar is made
     * opaque.
     */
    public final void bindShopInfo(ShopDetailBean detail) {
        View inforLayout = ViewUtils.findView(headerView, 2131300587);
        List<HotTravelBean> hotTravels = detail.hotTravels;
        if (hotTravels != null && !hotTravels.isEmpty()) {
            hasHotTravelBanner = true;
            scrollThreshold = ViewUtils.screenWidth(mContext) * 2 / 3;
        } else {
            scrollThreshold = ViewUtils.dp(mContext, 70);
            // 没有头图时调整inforLayout的margin-top
            ((LinearLayout.LayoutParams) inforLayout.getLayoutParams()).topMargin = scrollThreshold;
            hasHotTravelBanner = false;
            StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
        }
        if (hasHotTravelBanner) {
            back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
            shareButton.setImageDrawable(ViewUtils.getTintedDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
        }
        this.shopName = detail.shopName;
        inforLayout.setVisibility(View.VISIBLE);
        ((TextView) ViewUtils.findView(inforLayout, 2131300617))
                .setText(detail.shopName);
        ((TextView) ViewUtils.findView(fragmentView, 2131301102)).setText(detail.shopName);
        travelNum = detail.travelNum;
        followerCount = detail.followerNum;
        followerCountText = (TextView) ViewUtils.findView(
                inforLayout, 2131300578);

        // When nobody follows the shop yet, the text shows an invitation to be the first follower
        // instead of a count.
        if (followerCount > 0) {
            // 关注人数以html高亮显示
            String format = TextUtils.equals("activity", detail.shopType) ? activityFollowerCountFormat : followerCountFormat;
            ViewUtils.setTextSafe(followerCountText,
                    String.format(format, followerCount));
        } else {
            followerCountText.setText("成为第一个关注这里的人");
        }
        followButton = (TextView) ViewUtils.findView(headerView, 2131300583);
        if (detail.hasFollowed) {
            topFollowButton.setText("已关注");
            followButton.setText("已关注");
        } else {
            topFollowButton.setText("关注");
            followButton.setText("关注");
        }
        // Both follow buttons hold the same bean, so the hasFollowed value that toggleFollow flips
        // is the one both buttons read on their next click.
        followButton.setTag(detail);
        topFollowButton.setTag(detail);
        followButton.setSelected(detail.hasFollowed);
        topFollowButton.setSelected(detail.hasFollowed);
        followButton.setOnClickListener(this);
        topFollowButton.setOnClickListener(this);
        /** 地址 **/
        View addressLayout = ViewUtils.findView(inforLayout, 2131300551);
        View addressIcon = ViewUtils.findView(inforLayout,
                2131298245);
        TextView addressText = (TextView) ViewUtils.findView(inforLayout, 2131300549);
        if (!TextUtils.isEmpty(detail.address)) {
            addressText.setText(detail.address);
            addressIcon.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
            addressIcon.setVisibility(View.GONE);
        }
        TextView transport = (TextView) ViewUtils.findView(inforLayout, 2131300580);
        if (!TextUtils.isEmpty(detail.traffic)) {
            transport.setText(detail.traffic);
            transport.setVisibility(View.VISIBLE);
        } else {
            transport.setVisibility(View.GONE);
        }
        /** 地址右箭头区域 **/
        RelativeLayout rightIcon = (RelativeLayout) ViewUtils.findView(inforLayout,
                2131300552);
        rightIcon.setOnClickListener(this);
        rightIcon.setTag(detail);
        /** 联系方式 **/
        View phoneLayout = ViewUtils.findView(inforLayout, 2131300628);
        ImageView phoneIcon = (ImageView) ViewUtils.findView(inforLayout,
                2131300626);
        if (!TextUtils.isEmpty(detail.tel)) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneIcon.setVisibility(View.VISIBLE);
            phoneIcon.setTag(detail.tel);
            phoneIcon.setOnClickListener(this);
        } else {
            phoneLayout.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.GONE);
        }
        /** 排名 **/
        ViewFlipper flipper = (ViewFlipper) ViewUtils.findView(headerView, 2131300641);
        List<ShopRankBean> ranks = detail.ranks;
        if (ranks != null && !ranks.isEmpty()) {
            ViewUtils.findView(headerView, 2131300024).setVisibility(
                    View.VISIBLE);
            flipper.removeAllViews();
            flipper.setVisibility(View.VISIBLE);
            int count = detail.ranks.size();
            for (int i = 0; i < count; i++) {
                View itemView = inflater.inflate(2131493685, flipper, false);
                final TextView rankingItemView = (TextView) ViewUtils.findView(itemView,
                        2131300640);
                rankingItemView.setText(detail.ranks.get(i).rankName);
                rankingItemView.setOnClickListener(this);
                rankingItemView.setTag(detail.ranks.get(i).url);
                flipper.addView(itemView);
                // pearl 类型的排名使用加粗大字和更宽的图标
                if (TextUtils.equals("pearl", detail.ranks.get(i).rankType)) {
                    rankingItemView.setTextColor(ContextCompat.getColor(mContext, 2131099792));
                    rankingItemView.setTextSize(16);
                    rankingItemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ImageLoader.loadBitmap(mContext, detail.ranks.get(i).icon, new ImageLoadCallback() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            drawable.setBounds(0, 0, ViewUtils.dp(mContext, 100), ViewUtils.dp(mContext, 20));
                            rankingItemView.setCompoundDrawables(drawable, null, null, null);
                        }
                    });
                } else {
                    rankingItemView.setTextColor(ContextCompat.getColor(mContext, 2131099792));
                    rankingItemView.setTextSize(14);
                    rankingItemView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ImageLoader.loadBitmap(mContext, detail.ranks.get(i).icon, new ImageLoadCallback() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            drawable.setBounds(0, 0, ViewUtils.dp(mContext, 18), ViewUtils.dp(mContext, 20));
                            rankingItemView.setCompoundDrawables(drawable, null, null, null);
                        }
                    });
                }
            }
            // Flipping every 3000ms with in and out animations happens only when there is more
            // than one rank.
            if (count > 1) {
                flipper.startFlipping();
                flipper.setFlipInterval(3000);
                flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010019));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_7f01007d));
            }
        } else {
            flipper.setVisibility(View.GONE);
        }
        /** 兴趣标签 **/
        View brandV = ViewUtils.findView(inforLayout, 2131300652);
        MutipleLabelLayout mutipleLabelLayout = (MutipleLabelLayout) ViewUtils.findView(
                inforLayout, 2131300651);
        int screenWidth = ViewUtils.screenWidth(mContext);
        int inforMargin = ViewUtils.dp(mContext, 10);
        // 品牌标签
        // 这里特意处理，显示两个或者三个taglabel
        TextView brandTag = (TextView) ViewUtils.findView(inforLayout, 2131296877);
        if (!TextUtils.isEmpty(detail.brandTag)) {
            brandV.setVisibility(View.VISIBLE);
            brandTag.setVisibility(View.VISIBLE);
            brandTag.setText(detail.brandTag);
            // Measuring with (0, 0) gives unspecified size constraints, so the brand tag's natural
            // width is used. The label row then gets the remaining width: for example 1080 - 2*30
            // - 200 = 820px, and it holds at most two shop tags.
            brandTag.measure(0, 0);
            int pa_width = brandTag.getMeasuredWidth();
            if (detail.shopTags != null && !detail.shopTags.isEmpty()) {
                mutipleLabelLayout.removeAllViews();
                mutipleLabelLayout.setVisibility(View.VISIBLE);
                mutipleLabelLayout.setClickListener(this);
                mutipleLabelLayout.setWidth(screenWidth - 2 * inforMargin - pa_width);
                mutipleLabelLayout.setMList(detail.shopTags.size() > 2 ? detail.shopTags.subList(0, 2) : detail.shopTags);
                mutipleLabelLayout.addListChips();
            } else {
                mutipleLabelLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a brand tag the label row uses the full width minus the margins and holds at
            // most three shop tags. The whole row is hidden only when there are no shop tags
            // either.
            if (detail.shopTags != null && !detail.shopTags.isEmpty()) {
                brandV.setVisibility(View.VISIBLE);
                mutipleLabelLayout.removeAllViews();
                mutipleLabelLayout.setVisibility(View.VISIBLE);
                mutipleLabelLayout.setClickListener(this);
                mutipleLabelLayout.setWidth(screenWidth - 2 * inforMargin);
                mutipleLabelLayout.setMList(detail.shopTags.size() > 3 ? detail.shopTags.subList(0, 3) : detail.shopTags);
                mutipleLabelLayout.addListChips();
            } else {
                brandV.setVisibility(View.GONE);
                mutipleLabelLayout.setVisibility(View.GONE);
            }
        }
        /** 营业时间 **/
        View timeLayout = ViewUtils.findView(inforLayout, 2131300582);
        View timeIcon = ViewUtils.findView(inforLayout, 2131299665);
        TextView timeText = (TextView) ViewUtils.findView(inforLayout, 2131299664);
        // Opening hours appear only for non-activity shops. timeLayout is made visible by the
        // opening time, the pack info or the introduction, but nothing in this method hides it.
        if (!TextUtils.isEmpty(detail.openingTime) && !detail.actShop) {
            timeLayout.setVisibility(View.VISIBLE);
            timeIcon.setVisibility(View.VISIBLE);
            timeText.setText(detail.openingTime);
        } else {
            timeIcon.setVisibility(View.GONE);
        }
        /** 营业休息时间 **/
        ExpandableTextView trip = (ExpandableTextView) ViewUtils.findView(inforLayout, 2131300206);
        if (!TextUtils.isEmpty(detail.restTime)) {
            trip.setVisibility(View.VISIBLE);
            // The rest time is passed with a fixed bracketed prefix to the ExpandableTextView.
            trip.setText("[2131232195]  " + detail.restTime, true);
        } else {
            trip.setVisibility(View.GONE);
        }
        /** 套餐内容 **/
        View sectionLayout = ViewUtils.findView(inforLayout, 2131299730);
        TextView sectionText = (TextView) ViewUtils.findView(inforLayout, 2131299728);
        if (!TextUtils.isEmpty(detail.packInfo)) {
            sectionLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            sectionText.setText(detail.packInfo);
        } else {
            sectionLayout.setVisibility(View.GONE);
        }
        /** 简介 **/
        View remarkLayout = ViewUtils.findView(inforLayout,
                2131298263);
        TextView remarkTitle = (TextView) ViewUtils.findView(inforLayout, 2131298264);
        // Activity shops and regular stores get different section titles and left icons for the
        // introduction.
        if (detail.actShop) {
            remarkTitle.setText("活动概况");
            Drawable left = mContext.getResources().getDrawable(2131232880);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getIntrinsicHeight());
            remarkTitle.setCompoundDrawables(left, null, null, null);
        } else {
            remarkTitle.setText("门店概况");
            Drawable left = mContext.getResources().getDrawable(2131232248);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getIntrinsicHeight());
            remarkTitle.setCompoundDrawables(left, null, null, null);
        }
        ExpandableTextView remarkContent = (ExpandableTextView) ViewUtils.findView(inforLayout, 2131297610);
        if (!TextUtils.isEmpty(detail.introduction)) {
            remarkLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            remarkContent.setText(detail.introduction, true);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Type getDataType() {
        // Gson type used to parse each page of the list: a response entity that wraps a collection
        // of DiscoverResultEntity.
        return new TypeToken<ResponseEntity<UserCollections<DiscoverResultEntity>>>() {
        }.getType();
    }

    @Override
    public void onBeforeRequest() {
        // Sets the endpoint for the suggested-items list. interceptLoad calls this before it adds
        // the paging parameters.
        queryKey = "shop/detail/suggest.html";
    }

    /**
     * 关注/取消关注商家
     */
    public final void toggleFollow(String type, final ShopDetailBean shopDetailBean) {
        // Updates the buttons, the local count and the bean's hasFollowed flag before the request
        // is sent; a failed request changes them back.
        if (!shopDetailBean.hasFollowed) {
            followerCount++;
            topFollowButton.setSelected(true);
            topFollowButton.setText("已关注");
            followButton.setSelected(true);
            followButton.setText("已关注");
            shopDetailBean.hasFollowed = true;
        } else {
            followerCount--;
            topFollowButton.setSelected(false);
            topFollowButton.setText("关注");
            followButton.setSelected(false);
            followButton.setText("关注");
            shopDetailBean.hasFollowed = false;
        }
        // When unfollowing brings the count down to 0, the text falls back to the "be the first"
        // prompt. The format follows the shop type, as in bindShopInfo.
        final String format = TextUtils.equals("activity", shopDetailBean.shopType) ? activityFollowerCountFormat : followerCountFormat;
        // Example: unfollowing a shop with 1 follower brings the count to 0, so the invitation
        // text is shown instead of a count.
        if (followerCount > 0) {
            ViewUtils.setTextSafe(followerCountText, String.format(format, followerCount));
        } else {
            followerCountText.setText("成为第一个关注这里的人");
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The request carries the shop id and type, where "0" means follow and "1" means unfollow,
        // as chosen in clickView.
        paramMap.put("shopId", shopDetailBean.shopId);
        paramMap.put("type", type);
        HttpUtil.request(this, userService.focusShop(paramMap), new HttpResponse() {

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Reverses the optimistic update. For example, a follow that raised the count from
                // 5 to 6 flips hasFollowed back to false and subtracts 1, giving 5. The button
                // states and the follower text are then restored to match.
                shopDetailBean.hasFollowed = !shopDetailBean.hasFollowed;
                followerCount += shopDetailBean.hasFollowed ? 1 : -1;
                for (TextView button : new TextView[]{topFollowButton, followButton}) {
                    button.setSelected(shopDetailBean.hasFollowed);
                    button.setText(shopDetailBean.hasFollowed ? "已关注" : "关注");
                }
                if (followerCount > 0) {
                    ViewUtils.setTextSafe(followerCountText, String.format(format, followerCount));
                } else {
                    followerCountText.setText("成为第一个关注这里的人");
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return 2131493680;
    }

    /**
     * Makes the status bar transparent and moves the placeholder down by the status bar height, so
     * the title content sits below the system bar.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int height = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusBarPlaceholder
                .getLayoutParams();
        layoutParams.topMargin = height;
        statusBarPlaceholder.setLayoutParams(layoutParams);
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView(View fragmentView) {
        // The arguments must contain the fragment's bundle, because shopId is read from it without
        // a null check. The views found here are the ones the scroll listener and the bind methods
        // use later.
        super.initView(fragmentView);
        shopId = getArguments().getString("shopId");
        statusBarPlaceholder = ViewUtils.findView(fragmentView, 2131301073);
        scrollView = (NestedScrollView) ViewUtils.findView(fragmentView, com.view.text.R.id.scrollView);
        titleLayout = ViewUtils.findView(fragmentView, com.yalantis.ucrop.R.id.title_layout);
        shareButton = (ImageView) ViewUtils.findView(fragmentView, 2131300505);
        shareButton.setOnClickListener(this);
        topFollowButton = (TextView) ViewUtils.findView(fragmentView, 2131301081);
        titleBarContent = ViewUtils.findView(fragmentView, 2131301101);
        // Adds up the scroll distance in totalDy. Below the threshold, alphaFraction = totalDy /
        // scrollThreshold; for example, 360 / 720 gives 0.5 and an alpha of 127. Until
        // bindShopInfo runs, scrollThreshold keeps its default of 200.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int alpha = 0;
            public int totalDy;
            public float alphaFraction = 0f;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                if (totalDy <= scrollThreshold) {
                    alphaFraction = (float) totalDy / scrollThreshold;
                    alpha = (int) (255 * alphaFraction);
                    titleLayout.setAlpha(alphaFraction);
                    titleBarContent.setVisibility(View.GONE);
                    if (hasHotTravelBanner) {
                        back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
                        shareButton.setImageDrawable(ViewUtils.getTintedDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
                    }
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                    // 头图视频可见时继续播放
                    if (videoPlayer != null && bannerVideoVisible) {
                        if (videoPlayer.isCurrentPlay()) {
                            PlaybackController.resume();
                        } else {
                            videoPlayer.startVideo();
                        }
                        videoResumable = true;
                    } else {
                        videoResumable = false;
                    }
                } else {
                    // The alpha < 255 check applies the opaque title bar once per crossing.
                    // Scrolling back below the threshold sets alpha to a lower value, so crossing
                    // again applies it again. Playback is paused on every scroll event past the
                    // threshold.
                    if (alpha < 255) {
                        alpha = 255;
                        titleLayout.setAlpha(1);
                        titleBarContent.setVisibility(View.VISIBLE);
                        back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, 2131099792));
                        shareButton.setImageDrawable(ViewUtils.getTintedDrawable(2131232239, 2131099792));
                        StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                    }
                    // 页面滚动超过头图，暂停视频，将videoResumable标识为false
                    PlaybackController.pause();
                    videoResumable = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        initStatus();
    }

    @Override
    public void onPause() {
        // videoResumable is left unchanged here, so onResume can tell whether the video was
        // playing when the page was paused.
        super.onPause();
        // 页面暂停，暂停视频播放，保留videoResumable以便恢复时继续播放
        PlaybackController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts only when the banner video exists and was resumable at the time of the
        // pause.
        if (videoPlayer != null && videoResumable) {
            Jzvd.setVideoImageDisplayType(0);
            if (videoPlayer.isCurrentPlay()) {
                PlaybackController.resume();
            } else {
                videoPlayer.startVideo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initAdapter() {
        // Binds each suggested entry. The experience count view's tag holds the experience URL,
        // and its id is one of the URL ids that clickView handles. The whole row also carries the
        // entry URL as its tag.
        recyclerAdapter = new TelnetorAdapter<DiscoverResultEntity>(2131493681, null) {

            public void bindItem(BaseViewHolder helper, DiscoverResultEntity item) {
                ImageView image = (ImageView) helper.getView(R.id.item_image);
                ImageLoader.displayRounded(mContext, item.imageUrl, image, 4);
                helper.setText(R.id.item_title, item.title);
                TextView comment = (TextView) helper.getView(2131298467);
                ViewUtils.setTextSafe(comment, item.comment);
                helper.setText(2131298300, item.authorName);
                CircleImageView icon = helper.getView(2131298298);
                ImageLoader.display(mContext, item.authorIcon, icon);
                TextView experienceCount = (TextView) helper.getView(2131298359);
                experienceCount.setTag(item.experienceUrl);
                experienceCount.setOnClickListener(ShopDetailFragment.this);
                ViewUtils.setTextSafe(experienceCount, item.experienceCount);
                TextView distanceAndTag = (TextView) helper
                        .getView(2131298345);
                // The distance line is hidden when the entry has no distance text.
                if (!TextUtils.isEmpty(item.distance)) {
                    distanceAndTag.setVisibility(View.VISIBLE);
                    ViewUtils.setTextSafe(distanceAndTag, item.distance);
                } else {
                    distanceAndTag.setVisibility(View.GONE);
                }

                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(ShopDetailFragment.this);
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, DiscoverResultEntity discoverResultEntity) {
                bindItem(baseViewHolder, discoverResultEntity);
            }
        };
    }
}
