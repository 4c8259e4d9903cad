/*
 * Shows the detail page for one live cut-price item and turns its state into a row of action
 * buttons. initView reads the item id from the arguments, finds and wires the views, then calls
 * loadDetail, which posts the id to the live service and passes a successful result to bindDetail.
 * bindDetail fills the banner, prices, rule image, shop and referral block, combos, instructions,
 * an HTML remark in a WebView and the title tags, and finishes with updateButtons, which lays out
 * the buttons by buttonStatus. Clicks arrive in clickView and mostly go to the listener given
 * through setActionListener. cutDetail keeps the bound bean so onItemUpdated can patch it from
 * pushed item updates or reload, and a status 4 countdown reloads when it ends.
 */
package com.telnetor.android.ui.live.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.haibin.calendarview.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.LiveCutDetailDialog;
import com.telnetor.android.dialog.LiveLotteryRuleDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.LiveCutDetailBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.smtt.sdk.WebView;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;
import com.youth.banner.Banner;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.widget.BannerImageLoader;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.PhoneUtils;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.ui.web.WebViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Back clicks can only close the host when setCutDialog has been called, and cut, share, buy, want
 * and remind clicks do nothing until setActionListener has supplied a listener.
 */
public class LiveCutDetailFragment extends BaseFragment {

    /**
     * Never assigned in this class; loadDetail calls it directly, so it must be filled before
     * initView runs.
     */
    @APIService
    LiveService liveService;
    /**
     * Read from the "liveCutItemId" argument, sent in the detail request, passed to every listener
     * callback and matched against pushed updates in onItemUpdated.
     */
    private String cutItemId;

    /**
     * True stands for the clipped layout that setExpanded(true) builds (fixed 367dp height, down
     * arrow); the first tap on the expand text flips it to false and lets the content wrap.
     */
    private boolean expanded = true;

    /**
     * The height last reported by the page script, in CSS pixels. It is converted like a dp value
     * before it is compared against a pixel value converted from dp.
     */
    private int contentHeight = 0;

    /**
     * Set when a cut or share is handed to the listener; onItemUpdated uses it to do one full
     * reload instead of patching, then clears it.
     */
    private boolean actionPending = false;

    /**
     * Last bean bound by bindDetail; onItemUpdated changes its fields in place and redraws from
     * it. It stays null until the first successful load, so updates that arrive earlier are
     * ignored.
     */
    private LiveCutDetailBean cutDetail;

    /**
     * Price label in the button row; updateButtons measures its width and subtracts it before
     * splitting the remaining width between the two buttons.
     */
    private TextView currentPriceText;
    private TextView marketPriceText;

    private TextView diffPriceText;

    /**
     * Holds the remark WebView and is the view whose height setExpanded changes; it is assigned
     * only when the bean has a non-empty remark.
     */
    private LinearLayout webContainer;

    /**
     * Shown only when the shop has a mobile number, which is kept in its tag for the call in
     * clickView.
     */
    private RelativeLayout phoneContainer;

    /**
     * Replaced by a new dialog on every showRuleDialog call, and its close handler dismisses
     * whichever dialog is current.
     */
    private LiveLotteryRuleDialog ruleDialog;

    /**
     * Its alpha follows the scroll position up to a 60dp threshold.
     */
    private View titleBarView;

    /**
     * Pop text above the buttons; while a status 4 countdown runs, each tick overwrites its text
     * with the seconds left.
     */
    private TextView buttonPopText;

    /**
     * Second action button; like the buy container it carries the bean as its tag, and what a tap
     * does depends on buttonStatus.
     */
    private TextView secondButtonText;

    /**
     * Tag text near the buttons; bindDetail hides it as INVISIBLE so it keeps its space, while
     * status 7 hides it as GONE.
     */
    private TextView buttonTagText;

    private TextView buyButtonText;

    /**
     * Takes the main button clicks; updateButtons stores the current bean in its tag for clickView
     * to read.
     */
    private LinearLayout buyButtonContainer;

    private ImageView backIcon;

    /**
     * Found only when the bean has a remark; loadWebUrl calls it without a check, so it is used
     * only from that branch.
     */
    private WebView detailWebView;

    private Banner imageBanner;

    private RelativeLayout bannerContainer;

    private TextView titleText;

    private ImageView ruleImageView;

    private MutipleLabelLayout tagLayout;

    private TextView currentPriceTextBottom;

    private TextView pageCounterText;

    private TextView expandText;

    /**
     * Shown when the bean has appointment info; its tag holds the link URL that clickView opens.
     */
    private FrameLayout appointContainer;

    private TextView appointDateText;

    private TextView appointLinkText;

    private NestedScrollView scrollView;

    /**
     * Receives cut, share, buy, want and remind actions; while it is null these clicks do nothing
     * beyond the login redirect.
     */
    private LiveCutDetailDialog.CutDetailListener actionListener;

    private LiveCutDetailDialog cutDialog;

    /**
     * At most one timer runs: updateButtons cancels the previous one before it may start another,
     * and onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayout() {
        return R.layout.fragment_live_cutdetail;
    }

    /**
     * All views must be found before loadDetail, because its callback writes straight into them
     * through bindDetail.
     */
    @Override
    public void initView(View rootView) {

        // Requires an arguments Bundle; a fragment created without one fails here.
        cutItemId = getArguments().getString("liveCutItemId");

        currentPriceText = (TextView) ViewUtils.findView(rootView, R.id.cuttingPrice);
        currentPriceTextBottom = (TextView) ViewUtils.findView(rootView, R.id.compCurrentPrice);
        marketPriceText = (TextView) ViewUtils.findView(rootView, R.id.marketPrice);

        diffPriceText = (TextView) ViewUtils.findView(rootView, R.id.diffPrice);

        ruleImageView = (ImageView) ViewUtils.findView(rootView, R.id.ruleImage);

        imageBanner = (Banner) ViewUtils.findView(rootView, R.id.banner);

        bannerContainer = (RelativeLayout) ViewUtils.findView(rootView, R.id.bannerLayout);

        pageCounterText = (TextView) ViewUtils.findView(rootView, R.id.counterText);

        titleText = (TextView) ViewUtils.findView(rootView, R.id.titleText);

        tagLayout = (MutipleLabelLayout) ViewUtils.findView(rootView, R.id.tagLayout);

        scrollView = (NestedScrollView) ViewUtils.findView(rootView, R.id.scroll_view);

        backIcon = (ImageView) ViewUtils.findView(rootView, R.id.backIcon);

        titleBarView = ViewUtils.findView(rootView, R.id.titleBar);
        // Passing this as listener routes each click to clickView, which picks the action by view
        // id.
        backIcon.setOnClickListener(this);

        phoneContainer = (RelativeLayout) ViewUtils.findView(rootView, R.id.phoneContainer);
        phoneContainer.setOnClickListener(this);

        buyButtonText = (TextView) ViewUtils.findView(rootView, R.id.buyText);

        buyButtonContainer = (LinearLayout) ViewUtils.findView(rootView, R.id.buyContainer);
        buyButtonContainer.setOnClickListener(this);

        buttonPopText = (TextView) ViewUtils.findView(rootView, R.id.buttonPopTag);

        secondButtonText = (TextView) ViewUtils.findView(rootView, R.id.secondActionText);
        buttonTagText = (TextView) ViewUtils.findView(rootView, R.id.buttonTag);

        secondButtonText.setOnClickListener(this);

        appointContainer = (FrameLayout) ViewUtils.findView(rootView, R.id.appointContainer);
        appointDateText = (TextView) ViewUtils.findView(rootView, R.id.appointDate);
        appointLinkText = (TextView) ViewUtils.findView(rootView, R.id.appointLinkText);

        // The loading view stays on until loadDetail's callback switches to content or to the
        // failure view.
        showOnlyView(v_loading);

        // Scroll distance over which the title bar fades in; at density 3 this is 180px.
        int pxValue = ViewUtils.dip2px(mContext, 60);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int alpha = 0;
            private float alphaRatio = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Below the threshold the bar's alpha is the scrolled fraction: with a 180px
                // threshold, scrollY 90 gives alpha 0.5 and a white back icon. From the threshold
                // on the bar is opaque and the icon turns black so it stays visible against it.
                if (scrollY < pxValue) {
                    alphaRatio = (float) scrollY / pxValue;
                    alpha = (int) (alphaRatio * 255);

                    backIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.back_black, R.color.white));
                    titleBarView.setAlpha(alphaRatio);

                } else {
                    titleBarView.setAlpha(1);
                    backIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.back_black, R.color.black));
                }
            }
        });

        // Matches the state at scroll 0, before any scroll event has fired.
        backIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.back_black, R.color.white));

        loadDetail();
    }

    /**
     * Builds the body {"from":{"liveCutItemId":id}}; an empty id sends {"from":{}}. Called from
     * initView, the retry click, the countdown's end and onItemUpdated, each time rebinding the
     * whole page.
     */
    private void loadDetail() {

        Map<String, String> pageMap = new HashMap<>();
        if (!TextUtils.isEmpty(cutItemId)) {
            pageMap.put("liveCutItemId", cutItemId);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("from", pageMap);

        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(result));
        HttpUtil.request(this, liveService.liveCutitemDetail(body), new HttpResponse<LiveCutDetailBean>() {

            @Override
            public void onSuccess(LiveCutDetailBean liveCutDetailBean) {
                // A null body leaves whatever view is showing, so a first load with no data stays
                // on the loading view.
                if (liveCutDetailBean != null) {

                    showOnlyView(v_content);

                    bindDetail(liveCutDetailBean);
                }
            }


            @Override
            public void onFailure(HttpCode httpCode) {
                // The failure view is switched only while the fragment is still attached.
                if (isAdded()) {
                    showOnlyView(v_loadfailed);
                }
            }
        });
    }

    /**
     * Each section is filled only when its data is present; a section with no data is left as a
     * previous bind left it, while combo and instruction rows are cleared and rebuilt.
     */
    private void bindDetail(LiveCutDetailBean bean) {

        // Kept so pushed updates in onItemUpdated can patch and redraw without a new request.
        cutDetail = bean;

        //价格信息
        if (!TextUtils.isEmpty(bean.marketPrice)) {
            marketPriceText.setText("门市价¥" + bean.marketPrice);
        }
        // INVISIBLE rather than GONE keeps the tag's space so the button row does not shift.
        if (!TextUtils.isEmpty(bean.buttonTag)) {
            buttonTagText.setVisibility(View.VISIBLE);
            buttonTagText.setText(bean.buttonTag);
        } else {
            buttonTagText.setVisibility(View.INVISIBLE);
        }

        if (bean.appointInfo != null) {
            appointContainer.setVisibility(View.VISIBLE);

            appointContainer.setOnClickListener(this);
            // clickView's appointContainer case opens this URL with goActionPage.
            appointContainer.setTag(bean.appointInfo.linkUrl);

            appointDateText.setText(bean.appointInfo.firstAppointDate);
            appointLinkText.setText(bean.appointInfo.linkText);
        }

        //商品图片集
        if (bean.images != null) {

            TextView pageCounter = (TextView) ViewUtils.findView(fragmentView, R.id.counterText);

            int imageCount = bean.images.size();
            // The counter starts at the first page and is later updated from onPageSelected.
            pageCounter.setText("1/" + imageCount);

            int bannerWidth = ViewUtils.getScreenWidth(mContext);
            //图片高宽比
            float ratio = 0.50133336f;

            // Banner height follows screen width times the fixed height-to-width ratio: a 1080px
            // screen gives a 541px tall banner.
            int score = (int) (bannerWidth * ratio);
            bannerContainer.getLayoutParams().height = score;

            List<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < imageCount; i++) {
                LiveCutDetailBean.ImagesDTO imgDto = bean.images.get(i);
                // Entries with an empty url are left out of the banner pages.
                if (!TextUtils.isEmpty(imgDto.url)) {
                    imgUrls.add(imgDto.url);
                }
            }
            imageBanner.setBannerStyle(0);
            imageBanner.setImages(imgUrls)
                    .setImageLoader(new BannerImageLoader(bannerWidth, score, 0))
                    .start();

            imageBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Maps the callback position to the counter text. With 3 images: position 3
                    // shows "3/3", 4 shows "1/3", and 2 shows "2/3" because 2 % 3 is 2.
                    if (position != imageCount) {

                        if (position > imageCount) {
                            position = 1;
                        } else {
                            position = position % imageCount;
                        }
                    }

                    pageCounter.setText(position + "/" + imageCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        if (!TextUtils.isEmpty(bean.title)) {
            titleText.setText(bean.title);
        }

        if (!TextUtils.isEmpty(bean.ruleBannerImageUrl)) {
            // Rule text and rule image URL ride on the view under id keys, which clickView reads
            // back to open the rule dialog.
            ruleImageView.setTag(R.id.ruleText, bean.rule);
            ruleImageView.setTag(R.id.ruleImageUrl, bean.ruleImageUrl);
            ruleImageView.setOnClickListener(this);

            // Available width is the screen minus 20dp; the loaded bitmap sets the height by its
            // own aspect, so a 750x300 bitmap on a 1020px width gets height 408.
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 20);
            ImageLoader.loadBitmap(mContext, bean.ruleBannerImageUrl, new ImageLoadCallback() {
                @Override
                public void loadImage(final Bitmap bitmap) {
                    // A failed load (null bitmap) leaves the rule image at its layout size with no
                    // picture.
                    if (bitmap != null) {

                        int height = (int) ((float) bitmap.getHeight() / (float) bitmap.getWidth() * width);
                        ruleImageView.getLayoutParams().height = height;

                        ruleImageView.setImageBitmap(bitmap);
                    }


                }
            });

        }

        //商家信息
        if (bean.currentShop != null) {

            LiveCutDetailBean.CurrentShopDTO currentShop = bean.currentShop;

            LinearLayout shopContainer = (LinearLayout) ViewUtils.findView(fragmentView, R.id.shopContainer);
            shopContainer.setVisibility(View.VISIBLE);

            ImageView shopLogo = (ImageView) ViewUtils.findView(shopContainer, R.id.shopLogo);
            TextView shopNameTxt = (TextView) ViewUtils.findView(shopContainer, R.id.title);
            TextView tadeNumber = (TextView) ViewUtils.findView(shopContainer, R.id.tadeNumber);

            TextView shopAddress = (TextView) ViewUtils.findView(shopContainer, R.id.shopAddress);

            shopAddress.setOnClickListener(this);
            // Deep link with the shop id; clickView's shopAddress case opens it through
            // goActionPage.
            shopAddress.setTag("telnetor://shopinfo?shopid=" + currentShop.id);

            shopNameTxt.setText(currentShop.title);
            tadeNumber.setText(currentShop.subTitle);


            //联系电话
            if (!TextUtils.isEmpty(currentShop.mobile)) {
                phoneContainer.setVisibility(View.VISIBLE);
                phoneContainer.setTag(currentShop.mobile);
            }

            // Joins distance and address with a separator only when both exist: "1.2km" and "Main
            // St" give "1.2km｜Main St"; only an address gives just the address.
            StringBuilder adrTxt = new StringBuilder();
            if (!TextUtils.isEmpty(currentShop.distance)) {
                adrTxt.append(currentShop.distance);
            }
            if (!TextUtils.isEmpty(currentShop.address)) {
                if (!TextUtils.isEmpty(adrTxt.toString())) {
                    adrTxt.append("｜");
                }
                adrTxt.append(currentShop.address);
            }
            shopAddress.setText(adrTxt.toString());

            if (!TextUtils.isEmpty(currentShop.imageUrl)) {
                ImageLoader.loadImage(mContext, currentShop.imageUrl, shopLogo);
            }

            //推荐信息
            LinearLayout avatarsContainer = (LinearLayout) ViewUtils.findView(shopContainer, R.id.avatarContainer);
            LinearLayout avatarImagesContainer = (LinearLayout) ViewUtils.findView(shopContainer, R.id.avartarImageContainer);
            View rcommDiv = ViewUtils.findView(shopContainer, R.id.div_5);

            // The referral block is shown only for a positive count; otherwise its views keep
            // their layout state.
            if (bean.refererCount > 0) {
                avatarsContainer.setVisibility(View.VISIBLE);
                avatarImagesContainer.setVisibility(View.VISIBLE);
                rcommDiv.setVisibility(View.VISIBLE);

                TextView refererText = (TextView) ViewUtils.findView(shopContainer, R.id.refererText);

                // Under five referrers the server title is shown; from five up the count is
                // formatted in orange HTML, so 12 reads "12 位体验师推荐".
                if (bean.refererCount < 5) {
                    refererText.setText(bean.referTitle);
                } else {
                    ViewUtils.setHtmlText(refererText, String.format("<font color='#FF9933'>%s</font>  位体验师推荐", bean.refererCount));
                }

                ImageView logo1 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarLogo1);
                ImageView logo2 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarLogo2);
                ImageView logo3 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarLogo3);

                ImageView image1 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarImage1);
                ImageView image2 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarImage2);
                ImageView image3 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarImage3);
                ImageView image4 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarImage4);
                ImageView image5 = (ImageView) ViewUtils.findView(shopContainer, R.id.avartarImage5);

                //评论头像
                List<String> refererLogos = bean.refererLogos;
                // Fills at most three avatar slots and hides slots beyond the list's size; extra
                // logos are not shown.
                if (refererLogos != null && !refererLogos.isEmpty()) {
                    int tempCount = refererLogos.size();

                    if (tempCount > 0) {
                        logo1.setVisibility(View.VISIBLE);
                        ImageLoader.loadAvatar(mContext, bean.refererLogos.get(0), logo1);
                    } else {
                        logo1.setVisibility(View.GONE);
                    }

                    if (tempCount > 1) {
                        logo2.setVisibility(View.VISIBLE);
                        ImageLoader.loadAvatar(mContext, bean.refererLogos.get(1), logo2);
                    } else {
                        logo2.setVisibility(View.GONE);
                    }

                    if (tempCount > 2) {
                        logo3.setVisibility(View.VISIBLE);
                        ImageLoader.loadAvatar(mContext, bean.refererLogos.get(2), logo3);
                    } else {
                        logo3.setVisibility(View.GONE);
                    }

                }

                //推荐图片
                List<String> referImages = bean.referImages;
                // Fills at most five image slots with rounded corners; missing ones become
                // INVISIBLE so the row keeps its spacing.
                if (referImages != null && !referImages.isEmpty()) {

                    int temp = referImages.size();

                    if (temp > 0) {
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(mContext, referImages.get(0), image1, 2);
                    } else {
                        image1.setVisibility(View.INVISIBLE);
                    }


                    if (temp > 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(mContext, referImages.get(1), image2, 2);
                    } else {
                        image2.setVisibility(View.INVISIBLE);
                    }

                    if (temp > 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(mContext, referImages.get(2), image3, 2);
                    } else {
                        image3.setVisibility(View.INVISIBLE);
                    }

                    if (temp > 3) {
                        image4.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(mContext, referImages.get(3), image4, 2);
                    } else {
                        image4.setVisibility(View.INVISIBLE);
                    }

                    if (temp > 4) {
                        image5.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(mContext, referImages.get(4), image5, 2);
                    } else {
                        image5.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }


        //产品组合
        if (bean.combos != null) {

            ((LinearLayout) ViewUtils.findView(fragmentView, R.id.content_layout)).setVisibility(View.VISIBLE);

            //组合信息
            LinearLayout combosContainer = (LinearLayout) ViewUtils.findView(fragmentView, R.id.combosContainer);
            combosContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from stacking a second copy of every combo row.
            combosContainer.removeAllViews();

            int textColor2 = ContextCompat.getColor(mContext, R.color.gray_font);
            // Fixed 30dp height for each title row added below.
            int cellHeight = ViewUtils.dip2px(mContext, 30);
            //逐条遍历
            int comboCount = bean.combos.size();
            for (int z = 0; z < comboCount; z++) {

                //逐条添加
                LiveCutDetailBean.CombosDTO combo = bean.combos.get(z);

                // A combo title row is added only when the combo has a title; its content rows are
                // always added.
                if (!TextUtils.isEmpty(combo.title)) {

                    TextView comboTitleText = (TextView) inflater.inflate(R.layout.view_detail_title, combosContainer, false);

                    comboTitleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    comboTitleText.setTextSize(15);
                    comboTitleText.setTextColor(textColor2);
                    comboTitleText.setPadding(0,0,0,0);
                    comboTitleText.getLayoutParams().height = cellHeight;

                    comboTitleText.setText(combo.title);
                    combosContainer.addView(comboTitleText);
                }

                RelativeLayout teimView;
                // contentRows must be non-null for every combo; unlike combos it is not checked.
                int comboSize = combo.contentRows.size();
                for (int i = 0; i < comboSize; i++) {
                    LiveCutDetailBean.CombosDTO.ContentRowsDTO rowDto = combo.contentRows.get(i);

                    // Inflated with attachToRoot false so it gets layout params from the
                    // container, then added explicitly.
                    teimView = (RelativeLayout) inflater.inflate(R.layout.cellview_detail1, combosContainer, false);

                    TextView titleLabel = (TextView) ViewUtils.findView(teimView, R.id.title);
                    TextView stepLabel = (TextView) ViewUtils.findView(teimView, R.id.stepText);

                    if (!TextUtils.isEmpty(rowDto.comment)) {
                        // Every "#" is stripped from the comment before display; an empty comment
                        // shows blank text.
                        titleLabel.setText(rowDto.comment.replaceAll("#", ""));
                    } else {
                        titleLabel.setText("");
                    }
                    stepLabel.setText(rowDto.suffix);
                    //添加view
                    combosContainer.addView(teimView);
                }
            }
        }

        //购买说明
        if (bean.instructions != null) {
            ((LinearLayout) ViewUtils.findView(fragmentView, R.id.instructionsLayout)).setVisibility(View.VISIBLE);

            //使用说明
            LinearLayout instructionsContainer = (LinearLayout) ViewUtils.findView(fragmentView, R.id.instructionsContainer);
            instructionsContainer.setVisibility(View.VISIBLE);
            // Cleared before rebuilding so a reload does not repeat the instructions.
            instructionsContainer.removeAllViews();

            int textColor2 = ContextCompat.getColor(mContext, R.color.gray_font);
            int cellHeight = ViewUtils.dip2px(mContext, 30);
            int timCount = bean.instructions.size();
            for (int j = 0; j < timCount; j++) {
                //主题目
                LiveCutDetailBean.InstructionsDTO instDto = bean.instructions.get(j);

                // Unlike combos, every instruction gets a title row, even when its title is empty.
                TextView timTitleText = (TextView) inflater.inflate(R.layout.view_detail_title, instructionsContainer, false);

                timTitleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                timTitleText.setTextSize(15);
                timTitleText.setTextColor(textColor2);
                timTitleText.setPadding(0,0,0,0);
                timTitleText.getLayoutParams().height = cellHeight;
                timTitleText.setText(instDto.title);

                instructionsContainer.addView(timTitleText);

                RelativeLayout childView;
                TextView timChildTitle;
                TextView timChildText;

                // contentRows must be non-null for each instruction, since its size is read
                // without a check.
                int timChildCount = instDto.contentRows.size();
                //步骤
                for (int k = 0; k < timChildCount; k++) {
                    LiveCutDetailBean.InstructionsDTO.ContentRowsDTO contentRowsDTO = instDto.contentRows.get(k);

                    childView = (RelativeLayout) inflater.inflate(R.layout.cellview_detail1, instructionsContainer, false);
                    timChildTitle = (TextView) ViewUtils.findView(childView, R.id.title);
                    timChildText = (TextView) ViewUtils.findView(childView, R.id.stepText);

                    if (!TextUtils.isEmpty(contentRowsDTO.comment)) {
                        timChildTitle.setText(contentRowsDTO.comment.replaceAll("#", ""));
                    } else {
                        timChildTitle.setText("");
                    }
                    timChildText.setText(contentRowsDTO.suffix);
                    instructionsContainer.addView(childView);
                }
            }
        }

        //产品详情
        if (!TextUtils.isEmpty(bean.remark)) {

            ((RelativeLayout) ViewUtils.findView(fragmentView, R.id.detailLayout)).setVisibility(View.VISIBLE);

            detailWebView = (WebView) ViewUtils.findView(fragmentView, R.id.detailWebView);
            webContainer = (LinearLayout) ViewUtils.findView(fragmentView, R.id.layout3);
            expandText = (TextView) ViewUtils.findView(fragmentView, R.id.expand);

            WebViewHelper.getInstance().init(detailWebView);

            expandText.setOnClickListener(this);
            // Needed both for the height script injected below and for the bridge callback to be
            // reachable.
            detailWebView.getSettings().setJavaScriptEnabled(true);
            // Bridge object; the page script calls onContentHeightChanged, which posts to
            // webContainer so the layout changes run on the UI thread.
            Object mJavascriptObject = new Object() {

                @JavascriptInterface
                public void onContentHeightChanged(int height) {

                    contentHeight = height;
                    // Converts the reported height like dp and compares it with 367dp: at density
                    // 3, a report of 500 gives 1500px against 1101px, so the expand button
                    // appears; a report of 300 gives 900px and hides it.
                    int needHeight = ViewUtils.dip2px(mContext, 367);
                    if (ViewUtils.dip2px(mContext, contentHeight) > needHeight) {
                        webContainer.post(() -> showExpandButton());
                    } else {
                        webContainer.post(() -> hideExpandButton());
                    }

                }

                // Clips the container to 367dp and shows the expand text; the hide variant lets
                // the container wrap and removes the text.
                private void showExpandButton() {
                    setExpanded(true);
                    expandText.setVisibility(View.VISIBLE);
                }

                private void hideExpandButton() {
                    setExpanded(false);
                    expandText.setVisibility(View.GONE);
                }
            };
            // Registered under "android" because the injected script calls
            // window.android.onContentHeightChanged.
            detailWebView.addJavascriptInterface(mJavascriptObject, "android");
            // Renders the remark HTML directly, with "url" as the base URL for relative
            // references.
            detailWebView.loadDataWithBaseURL("url", bean.remark, "text/html", "utf-8", null);

            // After a 500ms delay a javascript: URL defines resizeWebviewHeight and schedules it
            // 500ms later, so the page height is measured about a second after loading starts and
            // reported once by that script.
            detailWebView.postDelayed(() -> loadWebUrl("javascript: " +
                    "function resizeWebviewHeight() {" +
                    "    var height = document.documentElement.scrollHeight;" +
                    "    window.android.onContentHeightChanged(height);" +
                    " }" +
                    " setTimeout(resizeWebviewHeight, 500); "), 500);
        }

        // Collects second-level tag names for the tag layout below the title.
        List<String> l2Tags = new ArrayList<>();

        //1、添加标签
        TagModeBean tagModeBean = bean.tagModel;
        // First-level tags become inline tags on the title: an icon gives an image tag as tall as
        // the title text, otherwise a name gives a gradient text tag, and a tag with neither is
        // skipped.
        if (tagModeBean != null) {
            if (tagModeBean.l1Tags != null && !tagModeBean.l1Tags.isEmpty()) {
                List<TagModeBean.DetailTagBean> tagBeans = bean.tagModel.l1Tags;
                int tagSize = tagBeans.size();

                for (int i = 0; i < tagSize; i++) {
                    TagModeBean.DetailTagBean tagBean = tagBeans.get(i);

                    if (!TextUtils.isEmpty(tagBean.icon)) {
                        TagConfig urlConfig = new TagConfig(Type.URL);
                        urlConfig.setImageUrl(tagBean.icon);
                        urlConfig.setMarginRight(ViewUtils.dip2px(mContext, 3.0f));
                        urlConfig.setImageHeight((int) titleText.getTextSize());
                        TextViewExKt.addTag(titleText, urlConfig);
                    } else {
                        if (!TextUtils.isEmpty(tagBean.name)) {

                            TagConfig textConfig = new TagConfig(Type.TEXT);
                            textConfig.setText(tagBean.name);
                            textConfig.setHeight(ViewUtils.dip2px(mContext, 12));
                            textConfig.setRadius(ViewUtils.dip2px(mContext, 3));
                            textConfig.setTextSize(ViewUtils.sp2px(mContext, 12));
                            // Top and bottom padding are raw pixels, not converted from dp.
                            textConfig.setTopPadding(2);
                            textConfig.setBottomPadding(4);
                            textConfig.setMarginRight(ViewUtils.dip2px(mContext, 3.0f));
                            textConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            textConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));

                            TextViewExKt.addTag(titleText, textConfig);
                        }
                    }
                }
            }

            if (tagModeBean.l2Tags != null && !tagModeBean.l2Tags.isEmpty()) {

                List<TagModeBean.DetailTagBean> l2TagsTemp = bean.tagModel.l2Tags;
                for (TagModeBean.DetailTagBean l2Tag : l2TagsTemp) {
                    if (!TextUtils.isEmpty(l2Tag.name)) {
                        l2Tags.add(l2Tag.name);
                    }
                }
            }
        }

        // The tag layout is shown and refilled only when at least one second-level name was found.
        if (!l2Tags.isEmpty()) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();
            tagLayout.addTruncatedTags(ViewUtils.getScreenWidth(mContext), l2Tags);
        }

        // Runs last because it reads the price views and bean fields that the rest of the bind has
        // set.
        updateButtons(bean);
    }

    /**
     * True fixes the container at 367dp with the "展开查看更多" text and a down arrow; false lets it
     * wrap with the "收起" text and an up arrow.
     */
    private void setExpanded(boolean isExpland) {

        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();

        if (isExpland) {
            Drawable drawable = mContext.getDrawable(R.drawable.arrow_down);
            // setCompoundDrawables draws only within bounds already set, so the arrow is sized to
            // 11x7dp first.
            drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, 11), ViewUtils.dip2px(mContext, 7));
            expandText.setCompoundDrawables(null, null, drawable, null);
            expandText.setText("展开查看更多");

            int needHeight = ViewUtils.dip2px(mContext, 367);
            params0.height = needHeight;
        } else {
            params0.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            expandText.setText("收起");

            Drawable drawable = mContext.getDrawable(R.drawable.arrow_up);
            drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, 11), ViewUtils.dip2px(mContext, 7));
            expandText.setCompoundDrawables(null, null, drawable, null);
        }

        // Setting the params back makes the container lay out again at the new height.
        webContainer.setLayoutParams(params0);
    }

    @Override
    public void clickView(View v) {

        switch (v.getId()) {
            // Only closes the host dialog when setCutDialog has supplied one; otherwise the back
            // icon does nothing.
            case R.id.backIcon: {
                if (cutDialog != null) {
                    cutDialog.dismiss();
                }
            }
            break;
            case R.id.phoneContainer: {
                String phoneNo = (String) v.getTag();
                if (!TextUtils.isEmpty(phoneNo)) {
                    PhoneUtils.call(mContext, phoneNo);
                }
            }
            break;
            // Checks login first and sends a logged-out user to the login page. Then the action
            // follows the buttonStatus of the bean tagged by updateButtons: 1 cut, 2 share, 3 buy,
            // 4 a countdown toast, 5 want, 7 remind; other values do nothing.
            case R.id.buyContainer: {

                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }

                LiveCutDetailBean tempBean = (LiveCutDetailBean) v.getTag();

                if (tempBean != null) {

                    if (tempBean.buttonStatus == 1) {

                        if (actionListener != null) {
                            // Marked before the cut so the next pushed update for this item
                            // triggers a full reload.
                            actionPending = true;
                            actionListener.onCut(cutItemId);
                        }

                    } else if (tempBean.buttonStatus == 2) {

                        ShareModel shareModel = tempBean.shareModel;
                        if (shareModel == null)
                            return;

                        // Changes the bean's own share model, so later shares from this bean reuse
                        // these values.
                        shareModel.shareAction = "cut_share";
                        shareModel.specifiedChannel = 1;

                        if (actionListener != null) {
                            actionPending = true;
                            actionListener.onShare(cutItemId, shareModel);
                        }

                    } else if (tempBean.buttonStatus == 3) {
                        if (actionListener != null) {
                            actionListener.onBuy(cutItemId);
                        }
                    } else if (tempBean.buttonStatus == 4) {
                        long siteDelay = PrefsUtils.getLong(mContext, "system_time_delay", 0L, null);

                        long nowTime = System.currentTimeMillis();
                        // Remaining time is the end time minus the delay-adjusted clock: end
                        // 100000, now 95000, delay 0 gives 5000ms and a toast reading 5 seconds.
                        // Nothing is shown once the end has passed; the delay defaults to 0 when
                        // none is stored.
                        long countTime = tempBean.buyingEndTime - (nowTime - siteDelay);

                        if (countTime > 0) {
                            ToastUtils.show("别走开！" + countTime/1000 + "秒内捡漏");
                        }
                    } else if (tempBean.buttonStatus == 5) {

                        if (actionListener != null) {
                            actionListener.onWant(cutItemId);
                        }
                    } else if (tempBean.buttonStatus == 7) {

                        if (actionListener != null) {
                            actionListener.onRemind(cutItemId);
                        }
                    }
                }
            }
            break;
            // Same login gate; for the second button statuses 1 and 2 buy, and status 3 shares
            // without marking actionPending. Other statuses do nothing.
            case R.id.secondActionText: {

                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }

                LiveCutDetailBean tempBean = (LiveCutDetailBean) v.getTag();

                if (tempBean != null) {

                    if (tempBean.buttonStatus == 1) {

                        if (actionListener != null) {
                            actionListener.onBuy(cutItemId);
                        }

                    } else if (tempBean.buttonStatus == 2) {

                        if (actionListener != null) {
                            actionListener.onBuy(cutItemId);
                        }
                    } else if (tempBean.buttonStatus == 3) {

                        ShareModel shareModel = tempBean.shareModel;
                        if (shareModel == null)
                            return;

                        shareModel.shareAction = "cut_share";
                        shareModel.specifiedChannel = 1;

                        if (actionListener != null) {
                            actionListener.onShare(cutItemId, shareModel);
                        }
                    }
                }
            }
            break;
            case R.id.ruleImage: {
                String ruleText = (String) v.getTag(R.id.ruleText);
                String ruleImage = (String) v.getTag(R.id.ruleImageUrl);
                // Reads back the two tags bindDetail stored on the rule image.
                showRuleDialog(ruleText, ruleImage);
            }
            break;
            case R.id.retry_load: {
                // Shows loading again and repeats the full request.
                showOnlyView(v_loading);
                loadDetail();
            }
            break;
            case R.id.expand: {
                // Flips the state before applying it, so each tap alternates clipped and full
                // height.
                expanded = !expanded;
                setExpanded(expanded);
            }
            break;
            // Both views carry a deep link in their tag, set in bindDetail, and open it the same
            // way.
            case R.id.appointContainer:
            case R.id.shopAddress: {
                goActionPage((String) v.getTag());
            }
            break;
        }
    }

    /**
     * Builds a new rule dialog on each call, passes the text and image URL under the "ruleText"
     * and "ruleImage" keys, and closes it from its own close button.
     */
    private void showRuleDialog(String ruleText, String ruleImageUrl) {

        ruleDialog = new LiveLotteryRuleDialog();

        ruleDialog.setCanceledOnTouchOutside(true);
        ruleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (v.getId() == R.id.close) {
                    if (ruleDialog != null) {
                        ruleDialog.dismiss();
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("ruleText", ruleText);
        bundle.putString("ruleImage", ruleImageUrl);

        showDialog(bundle, ruleDialog);
    }

    /**
     * Called from bindDetail and onItemUpdated. It sets the pop text and prices, tags both buttons
     * with the bean for clickView, cancels any running countdown, then styles the buttons by
     * buttonStatus; status 6 and unknown values change only the shared parts.
     */
    private void updateButtons(LiveCutDetailBean bean) {

        //弹出文字
        if (!TextUtils.isEmpty(bean.buttonPopTag)) {
            buttonPopText.setVisibility(View.VISIBLE);
            buttonPopText.setText(bean.buttonPopTag);
        } else {
            buttonPopText.setVisibility(View.GONE);
        }

        //更新价格
        if (!TextUtils.isEmpty(bean.currentPrice)) {
            // Status 5 uses the "成交价" prefix; every other status uses "当前价".
            if (bean.buttonStatus == 5) {
                ViewUtils.setHtmlText(currentPriceText, String.format("<size fontSize='26'>成交价¥</size><size fontSize='44'>%s</size>", bean.currentPrice));
                ViewUtils.setHtmlText(currentPriceTextBottom, String.format("<size fontSize='26'>成交价¥</size><size fontSize='44'>%s</size>", bean.currentPrice));
            } else {
                ViewUtils.setHtmlText(currentPriceText, String.format("<size fontSize='26'>当前价¥</size><size fontSize='44'>%s</size>", bean.currentPrice));
                ViewUtils.setHtmlText(currentPriceTextBottom, String.format("<size fontSize='26'>当前价¥</size><size fontSize='44'>%s</size>", bean.currentPrice));
            }

            // The cut amount is refreshed only together with a non-empty current price.
            diffPriceText.setText("已砍掉" + bean.diffPrice + "元");
        }
        // clickView reads these tags to choose the action, so they must always match the state
        // just drawn.
        buyButtonContainer.setTag(bean);
        secondButtonText.setTag(bean);

        // Width left for two buttons is the screen minus three 15dp gaps; measure(0, 0) gives the
        // price label's natural width. On 1080px at density 3 that leaves 945px, and a 300px label
        // gives each split button 322px.
        int reserveWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 15) * 3;
        currentPriceText.measure(0, 0);
        int priceLabelWidth = currentPriceText.getMeasuredWidth();

        //倒计时
        if (countDownTimer != null) {
            // Cancelled on every redraw so a status change never leaves an old timer ticking or
            // reloading.
            countDownTimer.cancel();
        }
        // Restores the price label and tag that status 7 removes; a tag made INVISIBLE by
        // bindDetail stays hidden.
        if (bean.buttonStatus != 7) {
            currentPriceText.setVisibility(View.VISIBLE);
            if (buttonTagText.getVisibility() == View.GONE) {
                buttonTagText.setVisibility(View.VISIBLE);
            }
        }
        // Status 1 shows two half-width buttons: "马上抢" on the second and "砍一刀" on the main one,
        // with no icon.
        if (bean.buttonStatus == 1) {
            secondButtonText.setVisibility(View.VISIBLE);

            buttonTagText.setBackgroundResource(R.drawable.bg_pink);
            buttonTagText.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

            secondButtonText.setText("马上抢");

            int buttonWidth = (reserveWidth - priceLabelWidth) / 2;
            secondButtonText.getLayoutParams().width = buttonWidth;
            buyButtonContainer.getLayoutParams().width = buttonWidth;

            buyButtonText.setText("砍一刀");

            secondButtonText.setBackgroundResource(R.drawable.translucent_red_stroke_red);
            buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_right);

            buyButtonText.setCompoundDrawables(null, null, null, null);
        } else if (bean.buttonStatus == 2) {
            // Status 2 keeps the split layout and adds an 18dp share icon to the main "喊人砍价"
            // button.
            buttonTagText.setBackgroundResource(R.drawable.bg_pink);
            buttonTagText.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

            secondButtonText.setVisibility(View.VISIBLE);
            secondButtonText.setText("马上抢");

            buyButtonText.setText("喊人砍价");

            Drawable drawable = mContext.getDrawable(R.drawable.share_with_text);
            drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
            buyButtonText.setCompoundDrawables(drawable, null, null, null);

            secondButtonText.setBackgroundResource(R.drawable.translucent_red_stroke_red);
            buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_right);

            int buttonWidth = (reserveWidth - priceLabelWidth) / 2;
            secondButtonText.getLayoutParams().width = buttonWidth;
            buyButtonContainer.getLayoutParams().width = buttonWidth;

        } else if (bean.buttonStatus == 3) {

            buttonTagText.setBackgroundResource(R.drawable.bg_pink);
            buttonTagText.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

            buyButtonText.setCompoundDrawables(null, null, null, null);
            // When the base and current prices are equal the main button alone fills the row;
            // otherwise the row splits with a share button beside it.
            if (TextUtils.equals(bean.basePrice, bean.currentPrice)) {

                secondButtonText.setVisibility(View.GONE);

                buyButtonText.setText("马上抢");
                buyButtonContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_all);
            } else {

                secondButtonText.setBackgroundResource(R.drawable.translucent_red_stroke_red);
                secondButtonText.setVisibility(View.VISIBLE);
                buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_right);

                secondButtonText.setText("喊人砍价");
                buyButtonText.setText("马上抢");

                int buttonWidth = (reserveWidth - priceLabelWidth) / 2;
                secondButtonText.getLayoutParams().width = buttonWidth;
                buyButtonContainer.getLayoutParams().width = buttonWidth;
            }
        } else if (bean.buttonStatus == 4) {

            // Status 4 uses one full-width button and starts the countdown that reloads the page
            // at the end time.
            buttonTagText.setBackgroundResource(R.drawable.bg_pink);
            buttonTagText.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

            secondButtonText.setVisibility(View.GONE);
            buyButtonContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            buyButtonText.setText("正在抢…");
            buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_all);

            long remainTime = bean.buyingEndTime;
            startCountdown(remainTime);
            buyButtonText.setCompoundDrawables(null, null, null, null);
        } else if (bean.buttonStatus == 5) {

            // Status 5 switches the tag to blue styling and uses one full-width "我想要" button with
            // an alarm icon.
            buttonTagText.setBackgroundResource(R.drawable.bg_blue);
            buttonTagText.setTextColor(ContextCompat.getColor(mContext, R.color.blue));

            secondButtonText.setVisibility(View.GONE);

            buyButtonText.setText("我想要");

            buyButtonContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_all);

            Drawable drawable = mContext.getDrawable(R.drawable.alarm_copy);
            drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
            buyButtonText.setCompoundDrawables(drawable, null, null, null);

        } else if (bean.buttonStatus == 7) {

            // Status 7 hides the price, tag and second button and shows the bottom price with a
            // plain ¥ prefix.
            secondButtonText.setVisibility(View.GONE);
            buttonTagText.setVisibility(View.GONE);
            currentPriceText.setVisibility(View.GONE);

            buyButtonText.setText("我想要，开抢提醒我");
            buyButtonContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            buyButtonContainer.setBackgroundResource(R.drawable.solid_conner_red_all);

            Drawable drawable = mContext.getDrawable(R.drawable.alarm_copy);
            drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
            diffPriceText.setText("价格你决定");
            buyButtonText.setCompoundDrawables(drawable, null, null, null);

            ViewUtils.setHtmlText(currentPriceTextBottom, String.format("<size fontSize='26'>¥</size><size fontSize='44'>%s</size>", bean.currentPrice));
        }
    }

    /**
     * buyingEndTime is an absolute end time in milliseconds. The remaining time is that value
     * minus the clock adjusted by the stored delay, with the same rule the status 4 toast uses.
     * The timer ticks once per second, and when it finishes the whole detail is reloaded so the
     * page can move to its next state. No timer is started once the end has passed.
     */
    private void startCountdown(long coundDown) {

        long siteDelay = PrefsUtils.getLong(mContext, "system_time_delay", 0L, null);

        long nowTime = System.currentTimeMillis();
        long startTime = nowTime - siteDelay;
        long countTime = coundDown - startTime;
        if (countTime <= 0) {
            return;
        }

        // Ticks every 1000ms; the field keeps it so updateButtons and onDestroy can cancel it.
        countDownTimer = (new CountDownTimer(countTime, 1000) {


            @Override
            public void onFinish() {
                // Reloading rebinds through updateButtons, which picks the layout for the status
                // the server now reports.
                loadDetail();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                buttonPopText.setText("别走开！" + millisUntilFinished / 1000 + "秒内捡漏");
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from reloading after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Applies a pushed update only when its item id matches and a detail has loaded. A pending cut
     * or share in status 1 or 2, or an update with status 6, triggers a full reload; otherwise the
     * bean is patched and the buttons redrawn.
     */
    public void onItemUpdated(String itemId, LiveItemBean liveItem) {

        if (TextUtils.equals(itemId, cutItemId) && cutDetail != null) {


            int actionStatus = cutDetail.buttonStatus;

            // The check uses the status bound before this update, so a pending action always gets
            // one reload, after which the flag is cleared.
            if ((actionStatus == 1 || actionStatus == 2) && this.actionPending) {

                //执行操作过，同步数据

                this.loadDetail();
                this.actionPending = false;
            } else {

                int status = liveItem.status;

                if (status == 6) {
                   //需要更新页面
                    this.loadDetail();

                } else {

                    cutDetail.diffPrice = liveItem.diffPrice;
                    // The patched current price comes from the item's wxSalePrice field.
                    cutDetail.currentPrice = liveItem.wxSalePrice;
                    // Status 0 keeps the previous buttonStatus, while prices are still refreshed.
                    if (status != 0) {
                        cutDetail.buttonStatus = status;
                    }

                    if (status == 4) {
                        cutDetail.buyingEndTime = liveItem.buyingEndTime;
                    }


                    // The tag text is set on the view only, not in cutDetail, so the next full
                    // bind replaces it.
                    if (status == 5) {
                        buttonTagText.setText("被抢光了");
                    } else {
                        buttonTagText.setText("仅剩1份");
                    }

                    // Uses the status after patching, so a status 0 update on an item already in
                    // status 3 still gets the saving text: diffPrice "20" gives "立省20元".
                    if (cutDetail.buttonStatus == 3) {
                        cutDetail.buttonPopTag = "立省" + liveItem.diffPrice + "元";
                    } else {
                        cutDetail.buttonPopTag = liveItem.buttonPopTag;
                    }

                    updateButtons(cutDetail);
                }
            }
        }
    }

    /**
     * Runs a URL in the remark WebView; only the delayed height script calls it, after
     * detailWebView has been found.
     */
    private void loadWebUrl(String url) {
        detailWebView.loadUrl(url);
    }

    /**
     * Dialog that the back icon dismisses.
     */
    public void setCutDialog(LiveCutDetailDialog cutDialog) {
        this.cutDialog = cutDialog;
    }

    /**
     * Receiver for every action the two buttons trigger.
     */
    public void setActionListener(LiveCutDetailDialog.CutDetailListener actionListener) {
        this.actionListener = actionListener;
    }
}
