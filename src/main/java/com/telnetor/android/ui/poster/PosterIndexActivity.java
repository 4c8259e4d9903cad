/*
 * Shows a shareable poster page for a logged-in user and turns it into an uploaded image on
 * request. initData checks the login, then asks HomeService for the poster data: recommend cards
 * go into a two-column staggered grid, and the user's head image, name and three decoration images
 * are loaded into fixed views. initView sizes the poster and grid from design dimensions scaled to
 * the screen width, then initSizesAndList builds the adapter whose bind methods fill each card
 * type. On a share tap, clickView moves through stored state (imgFilePath, uploadedImgUrl,
 * posterWidth/posterHeight): it renders the poster layout to a JPEG, uploads it with FileUploader
 * and finally opens PosterIndexDialog with the size, local path and URL. Each stored value lets a
 * later tap skip the steps that already succeeded.
 */
package com.telnetor.android.ui.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.request.target.SimpleTarget;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.dialog.PosterIndexDialog;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.bean.ShareIndexBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.shehuan.niv.NiceImageView;

import io.reactivex.observers.DisposableObserver;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.telnetor.android.image.ImageLoader;
import com.bumptech.glide.Glide;

import com.telnetor.android.util.BitmapProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import com.bumptech.glide.request.RequestOptions;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.bumptech.glide.request.transition.Transition;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.telnetor.android.widget.SpacingSpan;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

public class PosterIndexActivity extends BaseActivity {

    /**
     * Created in initSizesAndList; the success callback of the poster request writes into it, so
     * it must exist before that response arrives.
     */
    public TelnetorMultiAdapter adapter;
    public NestedScrollView scrollView;
    public RelativeLayout posterLayout;
    public ImageView topImage;
    public LinearLayout headerLayout;
    public ImageView iconImage;
    public LinearLayout bottomLayout;
    public ImageView bottomImage;
    public ConstraintLayout titleLayout;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView shareButton;
    public CircleImageView userAvatar;
    public TextView userNameText;
    public LinearLayout loadingLayout;

    public SpaceItemDecorationNew itemDecoration;

    /**
     * Starts at 0 and is applied as the top margin of the inner layout for suggest_item and travel
     * cards in bindSuggestItem.
     */
    public int topMargin = 0;
    public int ratioHeight = 0;
    /**
     * itemWidth is the pixel width of one grid column, computed in initSizesAndList; every card
     * image height is derived from it.
     */
    public int itemWidth, contentWidth;
    /**
     * minItemHeight and maxItemHeight bound the aspect-derived card image height in both bind
     * methods; suggestItemHeight replaces it for suggest_item cards.
     */
    public int minItemHeight = 0;
    public int maxItemHeight = 0;
    public int suggestItemHeight = 0;
    public int tagIconWidth = 0;
    public int tagIconHeight = 0;
    public int priceIconWidth = 0;
    public int priceIconHeight = 0;
    /**
     * Bounds of the location label drawable placed left of the distance text in suggest cards.
     */
    public int iconWidth, iconHeight;
    public String cityId;
    public Typeface likeTypeface;
    /**
     * Holds the render-and-save pipeline started by sharePoster, so onDestroy can cancel it.
     */
    public Disposable disposable;
    /**
     * Local path of the saved poster JPEG; once set, a later share tap skips rendering and only
     * uploads this file.
     */
    public String imgFilePath;
    /**
     * Pixel size of the poster layout read after layout; zero means not yet measured, which
     * clickView checks before opening the dialog.
     */
    public float posterWidth;
    public float posterHeight;
    /**
     * Remote URL returned by the upload; a non-empty value means the poster is ready and a share
     * tap goes straight to the dialog.
     */
    public String uploadedImgUrl;


    @Override
    public int getLayout() {
        return R.layout.activity_index_poster;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets the base activity's isFull flag rather than doing work itself.
     */
    @Override
    public void setFull() {
        isFull = true;
    }

    public final void initImmersiveBar() {
        StatusBarUtils.setTransparent(mContext, null);
    }

    /**
     * Never assigned in this class; initData calls it, so it has to be set before the data load
     * runs.
     */
    @APIService
    HomeService homeService;

    @Override
    public void initData() {
        super.initData();
        // The service is looked up by the key "account" and cast; a missing or different service
        // would fail here before the login check.
        AccountService accountService = (AccountService) mContext.getService("account");
        if (!accountService.isLogin()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
            // Opens the login screen by URI with request code 57 and stops, so no poster is
            // requested while logged out; onActivityResult restarts this method after a successful
            // login.
            startActivityForResult(intent, 57);
            return;
        }
        // Falls back to an empty city id when none is saved, and the request is sent with it
        // anyway.
        cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("cityId", cityId);
        // adId comes from the start parameter read in initView; it is sent only when non-empty,
        // and TextUtils.isEmpty also covers a null parameter.
        if (!TextUtils.isEmpty(adId)) {
            map.put("adId", adId);
        }
        map.put("needRecommend", true);
        // The request is tagged with this class's simple name.
        HttpUtil.request(getClass().getSimpleName(), homeService.indexSharePoster(map), new HttpResponse<ShareIndexBean>() {

            @Override
            public void onSuccess(ShareIndexBean response) {
                // An empty or missing list keeps whatever the adapter already holds instead of
                // clearing it.
                if (response.recommendList != null && response.recommendList.size() > 0) {
                    adapter.replaceData(response.recommendList);
                }
                // The head image is requested at 52 dp square, converted to pixels for the current
                // density.
                ImageLoader.loadImageWithSize(getAvatarContext(), response.userHead, getUserAvatar(), ViewUtils.dip2px(getAvatarWidthContext(), 52), ViewUtils.dip2px(getAvatarHeightContext(), 52));
                getUserNameText().setText("" + response.userName);
                if (response.posterImages != null) {
                    if (!TextUtils.isEmpty(response.posterImages.topImage)) {
                        // Each decoration image loads only when its URL is non-empty, at a fixed
                        // dp size (335 by 97 here, 331 by 68 for the icon), so a missing image
                        // leaves the view's layout default.
                        ImageLoader.loadImageWithSize(getTopImageLoadContext(), response.posterImages.topImage, getTopImage(), ViewUtils.dip2px(getTopImageWidthContext(), 335), ViewUtils.dip2px(getTopImageHeightContext(), 97));
                    }
                    if (!TextUtils.isEmpty(response.posterImages.iconImage)) {
                        ImageLoader.loadImageWithSize(getIconImageContext(), response.posterImages.iconImage, getIconImage(), ViewUtils.dip2px(getIconWidthContext(), 331), ViewUtils.dip2px(getIconHeightContext(), 68));
                    }
                    if (!TextUtils.isEmpty(response.posterImages.bottomImage)) {
                        // The bottom image gets Integer.MIN_VALUE for both sizes instead of a dp
                        // size like the other two.
                        ImageLoader.loadImageWithSize(getBottomImageContext(), response.posterImages.bottomImage, getBottomImage(), Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }
                }
            }

            // A failed request shows nothing and does not retry; the page keeps its empty grid and
            // default images.
            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    private CircleImageView getUserAvatar() {
        return userAvatar;
    }

    private ImageView getTopImage() {
        return topImage;
    }

    /**
     * These context getters, like the avatar and top image ones below, all return mContext; they
     * differ only in name.
     */
    private BaseActivity getIconImageContext() {
        return mContext;
    }

    private BaseActivity getIconWidthContext() {
        return mContext;
    }

    private BaseActivity getIconHeightContext() {
        return mContext;
    }

    private BaseActivity getBottomImageContext() {
        return mContext;
    }

    private ImageView getIconImage() {
        return iconImage;
    }

    private ImageView getBottomImage() {
        return bottomImage;
    }

    private BaseActivity getAvatarContext() {
        return mContext;
    }

    private BaseActivity getAvatarWidthContext() {
        return mContext;
    }

    private BaseActivity getAvatarHeightContext() {
        return mContext;
    }

    private BaseActivity getTopImageLoadContext() {
        return mContext;
    }

    private BaseActivity getTopImageWidthContext() {
        return mContext;
    }

    private BaseActivity getTopImageHeightContext() {
        return mContext;
    }

    /**
     * Defaults to empty so initData adds no adId when the page starts without one; initView
     * overwrites it from the start parameter.
     */
    public String adId = "";

    private RelativeLayout getPosterLayout() {
        return posterLayout;
    }

    private TextView getUserNameText() {
        return userNameText;
    }

    @Override
    public void initView() {
        // Must be read before initData builds the request.
        adId = getStringParameter("adId");
        scrollView = findViewById(R.id.nestedScrollView);
        posterLayout = findViewById(R.id.fragment_index_share_poster_general);
        topImage = findViewById(R.id.image_top);
        headerLayout = findViewById(R.id.layout_header);
        bottomLayout = findViewById(R.id.layout_bottom);
        recyclerView = findViewById(R.id.recyclerView);
        bottomImage = findViewById(R.id.image_bottom);
        titleLayout = findViewById(R.id.title_layout);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        userAvatar = findViewById(R.id.user_avatar);
        userNameText = findViewById(R.id.user_name_text);
        iconImage = findViewById(R.id.icon_image);
        loadingLayout = findViewById(R.id.loading_layout);

        // Ratio of the real screen width to a 375 dp design width. Example: a 1080 px screen at
        // density 3 gives 1080 / 1125 = 0.96, so the 812 dp poster (2436 px) becomes 2338 px tall.
        float ratioX = ViewUtils.getScreenWidth(PosterIndexActivity.this) / (ViewUtils.dip2px(PosterIndexActivity.this, 375) * 1.0f);
        int designImgHeight = ViewUtils.dip2px(mContext, 812);
        int imgHeight = (int) (designImgHeight * ratioX);

        // The cast requires posterLayout's parent to hand out FrameLayout.LayoutParams; moving it
        // into another container type would throw here.
        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) posterLayout.getLayoutParams();
        imgParams.height = imgHeight;
        posterLayout.setLayoutParams(imgParams);


        // The grid gets a fixed height (330 dp scaled by the same ratio), so it cannot grow with
        // its content; its parent must be a LinearLayout for this cast.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int designHeight1 = ViewUtils.dip2px(mContext, 330);
        params1.height = (int) (designHeight1 * ratioX);
        Logger.i(" params1.height-->" + params1.height);
        recyclerView.setLayoutParams(params1);



        initImmersiveBar();

        // Runs last because it needs recyclerView from the lookups above.
        initSizesAndList();

    }

    /**
     * Binds item types 4 and 10. Both layouts share the cover image and video icon, while the
     * header, date, location, title and author views are filled only for today_recommend items.
     */
    public void bindTodayRecommend(final BaseViewHolder helper, IndexRecommendItemBean item) {
        final NiceImageView coverImage = (NiceImageView) helper.getView(R.id.item_image);
        // The derived height is cached on the item, so later binds of the same item reuse it
        // instead of recomputing it.
        if (item.height == 0) {
            try {
                // Scales the column width by the image's aspect ratio. Example: itemWidth 468 with
                // a 1000 by 2000 image gives 936, which the clamp below cuts to maxItemHeight
                // (829); a wide image giving 200 is raised to minItemHeight (468).
                item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
            } catch (Exception e) {
            }
            if (item.height > maxItemHeight) {
                item.height = maxItemHeight;
            } else {
                if (item.height <= minItemHeight) {
                    item.height = minItemHeight;
                }
            }
        }

        // mediaType 1 shows the play overlay; every other value hides it, which also resets a
        // recycled holder.
        ImageView videoIcon = helper.getView(R.id.image_video_play);
        if (item.mediaType == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams imageparams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        if (item.height > 0) {
            imageparams.height = item.height;
        }
        // The rounded image load uses corner radius 8 and the same width and height as the cached
        // item height.
        ImageLoader.loadRoundedImage(mContext, item.imageUrl, coverImage, 8, itemWidth, item.height);

        if (TextUtils.equals("today_recommend", item.viewType)) {
            helper.setGone(R.id.img_poster_icon, true);
            // Only some layouts contain header_layout, so the blurred header cover is built only
            // where the view exists.
            if (helper.getView(R.id.header_layout) != null) {
                final LinearLayout container = helper.getView(R.id.header_layout);
                final NiceImageView coverView = helper.getView(R.id.iv_header_cover);
                final View overlayView = helper.getView(R.id.header_mask_lay);
                // Clears the previous cover first, because a recycled holder would otherwise show
                // the old card's header until the new load finishes.
                coverView.setImageDrawable(null);
                // Posted so the container has been measured; reading its size directly during bind
                // would give zero.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = container.getMeasuredHeight();
                        int width = container.getMeasuredWidth();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                        FrameLayout.LayoutParams paramsMask = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
                        RoundedCorners transform = new RoundedCorners(ViewUtils.dp2px(getAvatarContext(), 4));
                        RequestOptions options = new RequestOptions().transform(transform);
                        // The cover width is a fixed fraction of the screen width, e.g. 1080 px
                        // gives 391 px, independent of the container width used for the mask.
                        int displayWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.36266667F);
                        // First loads the image as a bitmap at card size with center crop; the
                        // header crop below works on that bitmap.
                        Glide.with(mContext).asBitmap().centerCrop().load(item.imageUrl).override(itemWidth, item.height)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition transition) {
                                        try {
                                            // The cover and mask take the container's measured
                                            // height; the mask spans the full container width
                                            // while the cover uses displayWidth.
                                            int displayHeight = height;
                                            params.height = height;
                                            params.width = displayWidth;
                                            paramsMask.height = displayHeight;
                                            paramsMask.width = width;
                                            overlayView.setLayoutParams(paramsMask);
                                            coverView.setLayoutParams(params);
                                            // keep only the bottom part of the image that fits the container height
                                            Glide.with(mContext)
                                                    .load(BitmapProcessor.process(Bitmap.createBitmap(resource, 0, resource.getHeight() > displayHeight ? resource.getHeight() - displayHeight : 0, resource.getWidth(), displayHeight), mContext.getApplicationContext()))
                                                    .override(displayWidth, displayHeight)
                                                    .apply(options).into(coverView);
                                        } catch (Exception e) {
                                            Logger.error(e.getMessage());
                                        }
                                    }
                                });
                    }
                });

            }
            TextView tvDateTime = (TextView) helper.getView(R.id.tv_date_time);
            // When extInfo is present the location and separator views are toggled one way, and
            // the opposite way when it is absent.
            if (item.extInfo != null) {
                helper.setGone(R.id.tv_sep_loc, true);
                helper.setGone(R.id.tv_cur_loc, true);
                if (!TextUtils.isEmpty(item.extInfo.nowDays)) {
                    tvDateTime.setVisibility(View.VISIBLE);
                    // The date uses a bundled font loaded by file name on every bind.
                    Typeface typeface = ViewUtils.getTypeface(mContext, "AlternateBold.ttf");
                    tvDateTime.setTypeface(typeface);
                    // A value with a space, e.g. "12 05", becomes "12 . 05". The dot at index 3 is
                    // replaced by the separator drawable, and the characters at 2 and 4 get 2 dp
                    // spacing spans. indexOf finds the first dot, so the input must not hold a dot
                    // before its first space.
                    if (item.extInfo.nowDays.contains(" ")) {
                        String days = item.extInfo.nowDays.replaceFirst(" ", " . ");
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(days);
                        Logger.i(days);
                        Drawable d = mContext.getResources().getDrawable(R.drawable.icon_timer_separate);
                        if (d != null) {
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        }
                        SpacingSpan marginSpan = new SpacingSpan(ViewUtils.dip2px(mContext, 2.0f));
                        spannableStringBuilder.setSpan(marginSpan, days.indexOf(".") - 1, days.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        CenteredImageSpan span = new CenteredImageSpan(d);
                        spannableStringBuilder.setSpan(span, days.indexOf("."), days.indexOf(".") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpacingSpan marginSpan2 = new SpacingSpan(ViewUtils.dip2px(mContext, 2.0f));
                        spannableStringBuilder.setSpan(marginSpan2, days.indexOf(".") + 1, days.indexOf(".") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDateTime.setText(spannableStringBuilder);
                    } else {
                        tvDateTime.setText(item.extInfo.nowDays);
                    }
                } else {
                    tvDateTime.setVisibility(View.GONE);
                }

            } else {
                helper.setGone(R.id.tv_cur_loc, false);
                helper.setGone(R.id.tv_sep_loc, false);
            }

            TextView locTv = helper.getView(R.id.tv_poster_loc);
            if (!TextUtils.isEmpty(item.location)) {
                ViewUtils.setText(locTv, item.location);
                locTv.setVisibility(View.VISIBLE);
            } else {
                locTv.setVisibility(View.GONE);
            }

            // Shows the title, falls back to the comment, and hides the view when both are empty.
            TextView addTiTv = helper.getView(R.id.ad_title_text_view);
            if (!TextUtils.isEmpty(item.title)) {
                addTiTv.setVisibility(View.VISIBLE);
                addTiTv.setText(item.title);
            } else if (!TextUtils.isEmpty(item.comment)) {
                addTiTv.setVisibility(View.VISIBLE);
                addTiTv.setText(item.comment);
            } else {
                addTiTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.authorName)) {
                CircleImageView headUserIcon = (CircleImageView) helper.getView(R.id.iv_poster_author);
                // Only honorLevel 1 turns the badge on; the explicit false branch clears a badge
                // left by a recycled holder.
                if (item.honorLevel == 1) {
                    headUserIcon.setVTag(true, 7);
                } else {
                    headUserIcon.setVTag(false, 7);
                }
                ImageLoader.loadImage(mContext, item.authorIcon, headUserIcon);
                LinearLayout likeLay = (LinearLayout) helper.getView(R.id.poster_like_lay);
                ImageView likeIcon = (ImageView) helper.getView(R.id.iv_like);
                TextView tvLike = (TextView) helper.getView(R.id.tv_like);
                helper.setText(R.id.poster_usr_name, item.authorName);
                // A zero count shows a fixed label in the default typeface, and other counts use
                // likeTypeface. Both branches set the typeface because holders are reused.
                if (item.likeNum == 0) {
                    tvLike.setText("赞");
                    tvLike.setTypeface(null);
                } else {
                    tvLike.setTypeface(likeTypeface);
                    tvLike.setText("" + item.likeNum);
                }
                if (item.isLike) {
                    likeIcon.setSelected(true);
                } else {
                    likeIcon.setSelected(false);
                }
                // The like area and the whole card carry the bound item as their view tag.
                likeLay.setTag(item);
                headUserIcon.setVisibility(View.VISIBLE);
                likeLay.setVisibility(View.VISIBLE);
                helper.setGone(R.id.poster_usr_name, true);
            } else {
                helper.setGone(R.id.iv_poster_author, false);
                helper.setGone(R.id.poster_usr_name, false);
                helper.setGone(R.id.poster_like_lay, false);
            }

        } else {
            // Card types other than today_recommend toggle the poster icon and location views
            // instead of filling them.
            helper.setGone(R.id.img_poster_icon, false);
            helper.setGone(R.id.tv_poster_loc, false);
            helper.setGone(R.id.tv_cur_loc, false);
            helper.setGone(R.id.tv_sep_loc, false);
        }
        helper.itemView.setTag(item);
    }

    /**
     * Binds item types 2 and 3. It sizes the cover like bindTodayRecommend, then fills badges,
     * texts and author, and chooses between the price block (suggest_item), the added location
     * (travel) or the plain bottom layout.
     */
    public void bindSuggestItem(final BaseViewHolder helper, IndexRecommendItemBean item) {
        final NiceImageView coverImage = (NiceImageView) helper.getView(R.id.item_image);
        if (item.height == 0) {
            try {
                item.height = (int) (itemWidth * ((float) item.imageHeight / (float) item.imageWidth));
            } catch (Exception e) {
            }
            if (item.height > maxItemHeight) {
                item.height = maxItemHeight;
            } else {
                if (item.height <= minItemHeight) {
                    item.height = minItemHeight;
                }
            }
        }
        // suggest_item cards always become square (suggestItemHeight equals itemWidth), overriding
        // the cached aspect height on every bind.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestItemHeight;
        }
        FrameLayout.LayoutParams imageparams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        if (item.height > 0) {
            imageparams.height = item.height;
        }
        ImageLoader.loadRoundedImage(mContext, item.imageUrl, coverImage, 8, itemWidth, item.height);

        ImageView icon_distribute = helper.getView(R.id.iv_distribute);
        CardView cardView = helper.getView(R.id.main_page_item_main_layout);
        // The card's parent must be a ConstraintLayout; the params are handled as margin params
        // only to change topMargin.
        ViewGroup.MarginLayoutParams cardParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        // A refer icon pushes the card down 4 dp to make room for the badge; without one the
        // margin is reset to 0 for recycled holders.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            icon_distribute.setVisibility(View.VISIBLE);
            cardParams.topMargin = ViewUtils.dp2px(mContext, 4);
            String iconUrl = TextUtils.isEmpty(item.referItemIcon) ? "http://cdn.example/i/default-refer-icon" : item.referItemIcon;
            ImageLoader.loadImage(mContext, iconUrl, icon_distribute);
        } else {
            cardParams.topMargin = ViewUtils.dp2px(mContext, 0);
            icon_distribute.setVisibility(View.GONE);
        }
        cardView.setLayoutParams(cardParams);
        ImageView playIcon = helper.getView(R.id.iv_video_icon);
        // Hidden first so that only a non-video item with more than one place shows the
        // multi-place icon.
        final ImageView multiIcon = helper.getView(R.id.iv_multi_icon);
        multiIcon.setVisibility(View.GONE);
        if (item.mediaType == 1) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
            if (item.placeNum > 1) {
                multiIcon.setVisibility(View.VISIBLE);
            }
        }

        final TextView titleTv = helper.getView(R.id.item_title);
        if (!TextUtils.isEmpty(item.title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(item.comment);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        final TextView subTitleTv = helper.getView(R.id.item_sub_title);
        if (subTitleTv != null) {
            // The subtitle is hidden for cutitem items even when a subtitle is present; the tag
            // icon loads asynchronously and is attached with fixed tag bounds.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon, bitmap -> setTagIcon(subTitleTv, bitmap));
                } else {
                    subTitleTv.setCompoundDrawables(null, null, null, null);
                }
            } else {
                subTitleTv.setVisibility(View.GONE);
            }

        }

        final TextView disTv = helper.getView(R.id.tv_distance);
        // Distance wins over location; with neither, the text is hidden, though the label drawable
        // is still attached below.
        if (!TextUtils.isEmpty(item.distance)) {
            disTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(disTv, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            disTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(disTv, item.location);
        } else {
            disTv.setVisibility(View.GONE);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.icon_location_label);
        // Fixed bounds: at density 3 the height is 24 px and the width 24 × 20 / 24 = 20 px.
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        disTv.setCompoundDrawables(drawable, null, null, null);
        disTv.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));

        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView headUserIcon = (CircleImageView) helper.getView(R.id.iv_user_image);
            if (item.honorLevel == 1) {
                headUserIcon.setVTag(true, 7);
            } else {
                headUserIcon.setVTag(false, 7);
            }
            ImageLoader.loadImage(mContext, item.authorIcon, headUserIcon);
            LinearLayout likeLay = (LinearLayout) helper.getView(R.id.like_lay);
            ImageView likeIcon = (ImageView) helper.getView(R.id.iv_like);
            TextView tvLike = (TextView) helper.getView(R.id.tv_like);
            helper.setText(R.id.tv_user_name, item.authorName);
            if (item.likeNum == 0) {
                tvLike.setText("赞");
                tvLike.setTypeface(null);
            } else {
                tvLike.setTypeface(likeTypeface);
                tvLike.setText("" + item.likeNum);
            }
            if (item.isLike) {
                likeIcon.setSelected(true);
            } else {
                likeIcon.setSelected(false);
            }
            headUserIcon.setVisibility(View.VISIBLE);
            likeLay.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_user_name, true);
        } else {
            helper.setGone(R.id.iv_user_image, false);
            helper.setGone(R.id.tv_user_name, false);
            helper.setGone(R.id.like_lay, false);
        }
        // Stays null when the layout has no dislike icon; both margin branches below check for
        // that before writing.
        final RelativeLayout.LayoutParams disIconParams;
        final ImageView icon_dislike = helper.getView(R.id.iv_dislike);
        if (icon_dislike != null) {
            disIconParams = (RelativeLayout.LayoutParams) icon_dislike.getLayoutParams();
            if (item.showDislikeButton) {
                icon_dislike.setVisibility(View.VISIBLE);
                // The icon carries both the item and its adapter position under separate tag keys,
                // read at bind time.
                icon_dislike.setTag(R.id.main_page_holder_item_dislice_position, item);
                icon_dislike.setTag(R.id.main_page_holder_item_key, helper.getAdapterPosition());
            } else {
                icon_dislike.setVisibility(View.GONE);
            }
        } else {
            disIconParams = null;
        }
        final RelativeLayout posterLayout = helper.getView(R.id.main_page_item_bottom_layout);
        final ConstraintLayout locLay = helper.getView(R.id.loc_lay);
        final TextView icon_loc = helper.getView(R.id.main_page_item_location_loc_icon);
        final RelativeLayout locsLay = helper.getView(R.id.locs_lay);
        final TextView loc1 = helper.getView(R.id.tv_loc_1);
        final TextView loc2 = helper.getView(R.id.tv_loc_2);
        // Location views start hidden on each bind so only the branch below decides what a
        // recycled holder shows.
        icon_loc.setVisibility(View.GONE);
        locsLay.setVisibility(View.GONE);
        final LinearLayout layout = helper.getView(R.id.dis_item_main_layout);
        final TextView tvAddLoc = helper.getView(R.id.tv_add_loc);
        tvAddLoc.setVisibility(View.GONE);
        if (TextUtils.equals("suggest_item", item.viewType)) {
            disTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = topMargin;
            if (disIconParams != null) {
                disIconParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
            }
            if (!TextUtils.isEmpty(item.unionType)) {
                // Hotel types show two pills when at least two locations exist (any beyond the
                // second are ignored), one pill on the shared background when exactly one exists,
                // and nothing when the list is null or empty. Club uses its own background; every
                // other type shows the single location.
                switch (item.unionType) {
                    case "prodHotel":
                    case "hotel":
                        if (item.locations != null && item.locations.size() > 0) {
                            if (item.locations.size() > 1) {
                                icon_loc.setVisibility(View.GONE);
                                locsLay.setVisibility(View.VISIBLE);
                                ViewUtils.setText(loc1, item.locations.get(0));
                                ViewUtils.setText(loc2, item.locations.get(1));
                            } else {
                                icon_loc.setVisibility(View.VISIBLE);
                                ViewUtils.setText(icon_loc, item.locations.get(0));
                                icon_loc.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg_index_loc));

                            }
                        }
                        break;
                    case "club":
                        if (!TextUtils.isEmpty(item.location)) {
                            icon_loc.setVisibility(View.VISIBLE);
                            ViewUtils.setText(icon_loc, item.location);
                            icon_loc.setBackground(mContext.getResources().getDrawable(R.drawable.icon_location_club));
                        }
                        break;

                    default:
                        if (!TextUtils.isEmpty(item.location)) {
                            icon_loc.setVisibility(View.VISIBLE);
                            ViewUtils.setText(icon_loc, item.location);
                            icon_loc.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg_index_loc));
                        }
                        break;
                }
            }
            // suggest_item cards swap the poster bottom layout for the location, price, discount,
            // market price and commission block.
            locLay.setVisibility(View.VISIBLE);
            posterLayout.setVisibility(View.GONE);
            TextView tvPrice = helper.getView(R.id.tv_price);
            if (!TextUtils.isEmpty(item.price)) {
                tvPrice.setVisibility(View.VISIBLE);
                ViewUtils.setText(tvPrice, item.price);
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon, bitmap -> setPriceIcon(tvPrice, bitmap));
                } else {
                    tvPrice.setCompoundDrawables(null, null, null, null);
                }
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            TextView tvDiscount = helper.getView(R.id.tv_discount);
            // The discount is hidden for distrib items even when one is provided.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                tvDiscount.setText(item.discount);
                tvDiscount.setVisibility(View.VISIBLE);
            } else {
                tvDiscount.setVisibility(View.GONE);
            }
            TextView tvOldPricePop = helper.getView(R.id.tv_sale_off_pop);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setText(tvOldPricePop, item.marketPrice);
                tvOldPricePop.setVisibility(View.VISIBLE);
            } else {
                tvOldPricePop.setVisibility(View.GONE);
            }

            LinearLayout commissionLay = helper.getView(R.id.profit_card_lay);
            TextView commissionTv = helper.getView(R.id.tv_profit);
            if (!TextUtils.isEmpty(item.commission)) {
                commissionLay.setVisibility(View.VISIBLE);
                ViewUtils.setText(commissionTv, item.commission);
            } else {
                commissionLay.setVisibility(View.GONE);
            }

        } else {
            // Other card types hide the location block and show the poster bottom layout. Only
            // travel gets topMargin and the 10 dp dislike margin; the rest reset both to 0,
            // because holders keep margins from earlier binds.
            locLay.setVisibility(View.GONE);
            icon_loc.setVisibility(View.GONE);
            posterLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("travel", item.viewType)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.topMargin = topMargin;
                if (disIconParams != null) {
                    disIconParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setText(tvAddLoc, item.location);
                    tvAddLoc.setVisibility(View.VISIBLE);
                } else {
                    tvAddLoc.setVisibility(View.GONE);
                }
                disTv.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.topMargin = 0;
                if (disIconParams != null) {
                    disIconParams.bottomMargin = 0;
                }
            }
        }


    }

    /**
     * The loaded bitmap is drawn at the fixed tag size (7 by 8 dp) whatever its own pixel size.
     */
    private void setTagIcon(TextView tv, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        int width = tagIconWidth;
        int height = tagIconHeight;
        drawable.setBounds(0, 0, width, height);
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as setTagIcon but with the price icon size, 9 dp wide and as tall as the location
     * label.
     */
    private void setPriceIcon(TextView tv, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        int width = priceIconWidth;
        int height = priceIconHeight;
        drawable.setBounds(0, 0, width, height);
        tv.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * A share tap moves through three states. A URL already uploaded opens the dialog. No saved
     * file renders the poster first. A saved file whose upload has not succeeded is uploaded again
     * without re-rendering.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        int id = v.getId();
        if (id == R.id.share_button) {
            if (scrollView != null) {
                if (!TextUtils.isEmpty(uploadedImgUrl)) {
                    if (posterWidth != 0 && posterHeight != 0) {
                        showPosterDialog();
                    } else {
                        // If the size was never captured, it is read in a posted task so layout
                        // has finished before the dialog gets it.
                        CBKApplication.getInstance2().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                posterWidth = getPosterLayout().getWidth();
                                posterHeight = getPosterLayout().getHeight();
                                showPosterDialog();
                            }
                        });
                    }
                } else {
                    if (TextUtils.isEmpty(imgFilePath)) {
                        showToastDialog("正在获取分享海报");
                        sharePoster(posterLayout);
                    } else {
                        if (TextUtils.isEmpty(uploadedImgUrl)) {
                            showToastDialog("正在获取分享海报");
                            uploadImage(imgFilePath);
                        }

                    }

                }
            }
        }
    }

    /**
     * Closes the progress dialog before anything else, so both the upload success path and a
     * direct tap end here; an empty URL only shows a toast.
     */
    public final void showPosterDialog() {
        dismissToastDialog();
        if (TextUtils.isEmpty(uploadedImgUrl)) {
            ToastUtils.show("图片路径不能为空！");
            return;
        }
        PosterIndexDialog dialog = new PosterIndexDialog();
        Bundle args = new Bundle();
        // The dialog receives the poster's on-screen size, the local JPEG path and the uploaded
        // URL under these argument keys.
        args.putFloat("width", posterWidth);
        args.putFloat("height", posterHeight);
        args.putString("imgFilePath", imgFilePath);
        args.putString("uploadedImgUrl", uploadedImgUrl);
        showDialog(args, dialog);
    }

    /**
     * The parameter shadows the posterLayout field; clickView passes the field itself. The loading
     * layout stays visible until the pipeline's onNext or onError hides it.
     */
    public final void sharePoster(View posterLayout) {
        this.loadingLayout.setVisibility(View.VISIBLE);
        CBKApplication.getInstance2().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted task so the view has its laid-out size; an unmeasured
                // view gives 0, createBitmap then throws inside the emitter and onError hides the
                // loading views.
                posterWidth = posterLayout.getWidth();
                posterHeight = posterLayout.getHeight();
                Logger.i("v.getHeight()-->" + posterHeight);
                // scale the saved poster so that its width becomes 1125 px
                float scalF = 1125 / (posterWidth * 1.0f);
                Logger.i("scalF-->" + scalF);
                // Drawing happens in the emitter on the main thread (subscribeOn main) because
                // views must be drawn on the UI thread; only scaling and saving move to the io
                // scheduler.
                setDisposable(Observable.create((ObservableEmitter<Bitmap> e) -> {
                    Bitmap bitmap = Bitmap.createBitmap((int) posterWidth, (int) (posterHeight), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Re-applies the view's current bounds before drawing it into the bitmap.
                    posterLayout.layout(posterLayout.getLeft(), posterLayout.getTop(), posterLayout.getRight(), posterLayout.getBottom());
                    posterLayout.draw(canvas);
                    e.onNext(bitmap);
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(bitmap -> {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, (int) (posterWidth * scalF), (int) ((posterHeight) * scalF));
                    String dir = FileUtils2.getImageCacheDir(getSaveContext());
                    // A random UUID gives each render its own file name, so an earlier cached
                    // poster is never overwritten.
                    String filePath = dir + File.separator + "temp" + UUID.randomUUID().toString() + ".jpg";
                    String savePath = FileUtils2.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, filePath);
                    try {
                        // The scaled bitmap is no longer needed once written; any failure while
                        // recycling is ignored.
                        bitmap.recycle();
                        Logger.debug(" share image save success");
                    } catch (Exception ex) {

                    }
                    return savePath;
                }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String imgPath) {
                        // An empty path from saveBitmap is treated as failure: the progress dialog
                        // closes and imgFilePath stays unset, so the next tap renders again.
                        if (!TextUtils.isEmpty(imgPath)) {
                            setImgFilePath(imgPath);
                            uploadImage(imgPath);
                        } else {
                            dismissToastDialog();
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissToastDialog();
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));



            }
        });

    }

    /**
     * Only the latest pipeline is kept; onDestroy disposes just this one.
     */
    private void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    private void setImgFilePath(String savePath) {
        this.imgFilePath = savePath;
    }

    /**
     * Success stores the URL and opens the dialog at once. Failure only closes the progress
     * dialog, leaving imgFilePath set so the next tap retries the upload without rendering again.
     */
    public final void uploadImage(String imgFilePath) {
        Logger.trace();
        UploadCallback imgCB = new UploadCallback() {
            @Override
            public void onSuccess(String url, int width, int height) {
                dismissToastAfterUpload();
                setUploadedImgUrl(url);
                Logger.i("uploadedImgUrl-->" + getUploadedImgUrl());
                showPosterDialog();
            }

            @Override
            public void onFailure(String msg) {
                dismissToastOnFailure();
            }
        };
        FileUploader mFileUploader = new FileUploader(imgFilePath, imgCB);
        mFileUploader.upload();
    }

    private void dismissToastAfterUpload() {
        dismissToastDialog();
    }

    private void setUploadedImgUrl(String uploadedImgUrl) {
        this.uploadedImgUrl = uploadedImgUrl;
    }

    private String getUploadedImgUrl() {
        return uploadedImgUrl;
    }

    private void dismissToastOnFailure() {
        dismissToastDialog();
    }

    private BaseActivity getSaveContext() {
        return mContext;
    }

    /**
     * Derives all card sizes from the screen width and builds the adapter and grid. Example: 1080
     * px at density 3 gives (1080 − 108 − 36) / 2 = 468 px per column, so min height 468, max
     * height 829 and the 16:9 height 832.
     */
    public final void initSizesAndList() {
        likeTypeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dp2px(mContext, 8);
        // Keeps the label drawable at a 20:24 width-to-height ratio of its 8 dp height.
        iconWidth = (int) (iconHeight * 20 / 24.0f);
        int designWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 18) * 2 - ViewUtils.dp2px(mContext, 3) * 4) / 2;
        itemWidth = designWidth;
        ratioHeight = (int) (16 * itemWidth / 9.0f);
        suggestItemHeight = itemWidth;
        minItemHeight = itemWidth;
        maxItemHeight = (int) (itemWidth * 1.7714286F);
        contentWidth = itemWidth;
        priceIconWidth = ViewUtils.dp2px(mContext, 9);
        priceIconHeight = iconHeight;
        tagIconWidth = ViewUtils.dp2px(mContext, 7);
        tagIconHeight = ViewUtils.dp2px(mContext, 8);
        // Types 2 and 3 share one layout and bindSuggestItem; 4 and 10 use different layouts but
        // both go through bindTodayRecommend.
        adapter = new TelnetorMultiAdapter(null) {

            {

                addItemType(2, R.layout.item_index_suggest);
                addItemType(3, R.layout.item_index_suggest);
                addItemType(4, R.layout.item_today_recommend);
                addItemType(10, R.layout.item_index_today_recommend);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item2) {
                // Every item handed to this adapter must be an IndexRecommendItemBean, or the cast
                // throws during bind.
                IndexRecommendItemBean item = (IndexRecommendItemBean) item2;
                bindItem(helper, item);
            }

            public void bindItem(BaseViewHolder helper, IndexRecommendItemBean item) {
                super.convert(helper, item);
                // The exposure payload holds the item's position, the city id read again from
                // preferences on every bind, and the item id; "content" is added only for some
                // view types.
                HashMap<String, Object> map = new HashMap<>();
                map.put("sortNum", item.position);
                map.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));
                map.put("itemId", item.unionId);
                // Analytics fire on every bind, so a card bound again after recycling is reported
                // again. Every type sends the exposure event.
                switch (item.getItemType()) {
                    case 3:
                    case 2:

                        bindSuggestItem(helper, item);
                        if (TextUtils.equals(item.viewType, "activity")) {
                            map.put("content", "advertise");
                        }
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", map);
                        break;
                    case 4:
                        bindTodayRecommend(helper, item);
                        map.put("content", "today_recommend");
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", map);
                        break;
                    case 10:
                        bindTodayRecommend(helper, item);
                        if (TextUtils.equals(item.viewType, "today_recommend")) {
                            map.put("content", "today_recommend");
                        } else if (TextUtils.equals(item.viewType, "activity")) {
                            map.put("content", "advertise");
                        }
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", map);
                        break;
                    // Item types other than 2, 3, 4 and 10 are neither bound nor tracked.
                    default:
                        break;
                }
            }
        };

        recyclerView.setAdapter(adapter);

        // Card spacing of 8 dp and 4 dp is passed to the decoration; the column width formula
        // above subtracts its own fixed gutters.
        int space = ViewUtils.dp2px(mContext, 8);
        itemDecoration = new SpaceItemDecorationNew(space,
                ViewUtils.dp2px(mContext, 4), 0);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Nested scrolling is disabled and the layout manager refuses vertical scrolling, so the
        // grid never scrolls itself; its height is the fixed value set in initView.
        recyclerView.setNestedScrollingEnabled(false);
        // Matches the fixed height from initView: data changes do not resize the RecyclerView.
        recyclerView.setHasFixedSize(true);
        // Keeps the grid from taking focus, so focus changes do not move the surrounding scroll
        // view.
        recyclerView.setFocusable(false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 57, success reloads the data and any other result closes
        // the page, so the poster is never shown logged out.
        if (resultCode == RESULT_OK) {
            if (requestCode == 57) {
                initData();
            }
        } else if (requestCode == 57) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished render-and-save so its observer does not touch views or start an
        // upload after the activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
