/*
 * Builds a screen with two parts: a header fetched once, and below it a paged list of activities
 * that can be filtered by category and sort. On the first load, loadData sends control to
 * loadHeader. That method binds the top banner, the VIP banner, a horizontal history carousel and
 * the two filter popups, then calls loadData(true) again so that the list loads through the base
 * class. interceptLoad fills paramMap from the paging counters and from the chosen sort and
 * category values, and requestData sends paramMap. Clicks on tabs, popup rows, carousel cards,
 * like labels and header buttons all go to clickView, which reads the view id and the tag set
 * during binding. The app bar offset controls the title tint and fades the title in, and a
 * broadcast receiver sets isfirstload again so that the whole header reloads.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.bean.DoingResultBean;
import com.telnetor.android.ui.index.bean.ExperienceHeaderBean;
import com.telnetor.android.ui.index.bean.ExperienceSortTypeBean;
import com.telnetor.android.ui.index.bean.LotteriesBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CardScaleHelper;
import com.telnetor.android.widget.CenterTextView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MypopupWindow;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class ExperienceFragment extends BaseRecyclerFragment {
    public TextView vipButton;
    public MypopupWindow categoryPopup;
    public MypopupWindow sortPopup;
    public ImageView linkButton;
    public ImageView shareButton;
    public LinearLayout headerLayout;
    public RelativeLayout vipBanner;
    public TextView vipText;
    public TextView underVipText;
    public RecyclerView historyList;
    //筛选的排序
    public String sortValue;
    public String categoryValue;
    //选中的分类数据
    public String selectedCategory;
    public String selectedSort;
    public View titleLayout;
    public LinearLayout topBarLayout;
    public LinearLayout categoryContainer;
    public LinearLayout sortContainer;
    public AppBarLayout appBar;
    public Toolbar toolbar;
    public Typeface typeface;
    public TextView nextTitle;
    public CenterTextView categoryTab;
    public CenterTextView sortTab;
    public View filterAnchor;
    public TextView topText;
    public String firstNoticeText;
    public String afterNoticeText;
    /**
     * Handles either of the two actions that registerUpdateReceiver adds to its filter. Setting
     * isfirstload before loadData(true) sends the reload through loadHeader, so the banners and
     * filters are fetched again, not just the list.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.updateExperience") || TextUtils.equals(action, "com.telnetor.android.login")) {
                isfirstload = true;
                loadData(true);
            }
        }
    };
    @APIService
    HomeService homeService;
    @APIService
    UserService userService;

    /**
     * Supplies the layout that the base fragment inflates; initView then looks up its views by id.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_experience;
    }

    /**
     * Runs as the category popup's dismiss listener and sets the tab's arrow back to pointing down
     * after showPopup switched it to up. setBounds is required because setCompoundDrawables does
     * not size the drawable on its own.
     */
    private void resetCategoryTabIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        categoryTab.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Sort-tab counterpart of resetCategoryTabIcon; it runs as the dismiss listener of sortPopup.
     */
    private void resetSortTabIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortTab.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The variable i is the app bar offset: 0 when fully expanded, negative while collapsing. The
     * status bar alpha comes from |i| divided by the total scroll range. For example, with a range
     * of 600 px and i = -150, alpha is 0.25 and the status bar alpha is 63.
     */
    private void onAppBarOffsetChanged(final int collapseOffset, AppBarLayout appBarLayout, int i) {
        float alpha = Float.valueOf(Math.abs(i)) / Float.valueOf(appBarLayout.getTotalScrollRange());
        // Pull-to-refresh is only enabled while the app bar is fully expanded
        if (i == 0) {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(true);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(false);
            }
        }
        // Once the bar has scrolled past collapseOffset (28 dp, passed in from initView), the
        // title and icons switch to the accent color and everything becomes fully opaque. Before
        // that point the title layout fades in linearly. At 84 px for 28 dp, i = -42 gives a title
        // alpha of 0.5, with the icons still white.
        if (-i > collapseOffset) {
            tintView(pageTitle, R.color.colorAccentTitle);
            back.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.new_white_back, R.color.colorAccentTitle));
            linkButton.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_rule, R.color.colorAccentTitle));
            shareButton.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_share, R.color.colorAccentTitle));
            titleLayout.setAlpha(1f);
            StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
        } else {
            float fAplha = (float) -i / collapseOffset;
            titleLayout.setAlpha(fAplha);
            tintView(pageTitle, R.color.white);
            back.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.new_white_back, R.color.white));
            linkButton.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_rule, R.color.white));
            shareButton.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_share, R.color.white));
            StatusBarUtils.setStatusBarAlpha(mContext, (int) (alpha * 255f), null);
        }
        // A popup only stays open while the bar is fully collapsed. Any offset short of the full
        // range closes both popups, which is why clickView collapses the bar before it shows a
        // popup.
        if (-i < appBarLayout.getTotalScrollRange()) {
            if (sortPopup != null && sortPopup.isShowing()) {
                sortPopup.dismiss();
            }
            if (categoryPopup != null && categoryPopup.isShowing()) {
                categoryPopup.dismiss();
            }
        }
    }

    /**
     * Receives the bitmap that ImageLoader delivers for topIcon and uses it as the background of
     * pageTitle.
     */
    private void setTopBackground(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        pageTitle.setBackground(drawable);
    }

    /**
     * Sizes the VIP icon to the width and height that bindTopInfo computed, then places it to the
     * left of the VIP text.
     */
    private void setVipIcon(int with, int height, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, with, height);
        vipText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fetches the header data with an empty parameter map. A null success body changes nothing, so
     * the loading view stays on screen.
     */
    public void loadHeader() {
        showOnlyView(v_loading);
        HashMap<String, Object> paramMap = new HashMap<>();
        HttpUtil.request(this, homeService.lotteryZero(paramMap), new HttpResponse<ExperienceHeaderBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(ExperienceHeaderBean data) {
                if (data != null) {
                    showOnlyView(v_content);
                    // isfirstload must be cleared before loadData(true) is called. Otherwise
                    // loadData would send control back here and the header would be requested over
                    // and over.
                    isfirstload = false;
                    firstNoticeText = data.applyFirstNoticeText;
                    afterNoticeText = data.applyAfterNoticeText;
                    bindTopInfo(data);
                    bindFilters(data);
                    loadData(true);
                    finishLoading(true);
                }
            }
        });
    }

    /**
     * Builds the category popup from scratch each time the header is bound. An empty or null list
     * leaves categoryPopup unchanged, and bindFilters then hides the tab.
     */
    public final void buildCategoryPopup(List<ExperienceSortTypeBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        View contentView = inflater.inflate(R.layout.popap_sort, null);
        categoryPopup = new MypopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categoryPopup.setTouchable(true);
        categoryPopup.setAnimationStyle(R.style.pop_anim);
        categoryPopup.setBackgroundDrawable(null);
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setOnDismissListener(() -> resetCategoryTabIcon());
        // The first entry's text becomes the tab label only when there is more than one option and
        // the user has not chosen a category yet, so a choice made earlier survives a header
        // reload.
        if (list.size() > 1 && !TextUtils.isEmpty(list.get(0).text) && TextUtils.isEmpty(selectedCategory)) {
            categoryTab.setText(list.get(0).text);
        }
        View button = ViewUtils.findView(contentView, R.id.hide_btn);
        button.setOnClickListener(v -> dismissCategoryPopup(v));
        categoryContainer = (LinearLayout) ViewUtils.findView(contentView, R.id.listview);
        categoryContainer.removeAllViews();
        // Starts at 0, so if selectedCategory matches no entry, the first row is highlighted. With
        // options A, B, C and selectedCategory "B", child 1 is selected.
        int selectedIndex = 0;
        for (int i = 0, historyTypeSize = list.size(); i < historyTypeSize; i++) {
            View itemview = inflater.inflate(R.layout.item_sort_popup, categoryContainer, false);
            if (TextUtils.equals(selectedCategory, list.get(i).text)) {
                selectedIndex = i;
            }
            // Saves the row index on the bean so that clickView can pass it to updateSelection.
            // The category_select id sends the click to the matching case there.
            list.get(i).position = i;
            TextView textView = (TextView) ViewUtils.findView(itemview, R.id.sort_item_text);
            textView.setText(list.get(i).text);
            itemview.setId(R.id.category_select);
            itemview.setTag(list.get(i));
            itemview.setOnClickListener(this);
            categoryContainer.addView(itemview);
        }
        categoryContainer.getChildAt(selectedIndex).setSelected(true);
    }

    /**
     * Sort counterpart of buildCategoryPopup: the same layout, the same rule for the default label
     * and the same index tracking, but driven by selectedSort and stored in sortPopup and
     * sortContainer.
     */
    public final void buildSortPopup(List<ExperienceSortTypeBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        View contentView = inflater.inflate(R.layout.popap_sort, null);
        sortPopup = new MypopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setAnimationStyle(R.style.pop_anim);
        sortPopup.setBackgroundDrawable(null);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setOnDismissListener(() -> {
            resetSortTabIcon();
        });
        // As with categories, the tab shows the first option only when there is more than one
        // option and no sort has been chosen yet.
        if (list.size() > 1 && !TextUtils.isEmpty(list.get(0).text) && TextUtils.isEmpty(selectedSort)) {
            sortTab.setText(list.get(0).text);
        }
        View button = ViewUtils.findView(contentView, R.id.hide_btn);
        button.setOnClickListener(v -> dismissSortPopup(v));
        sortContainer = (LinearLayout) ViewUtils.findView(contentView, R.id.listview);
        sortContainer.removeAllViews();
        // Falls back to row 0 when selectedSort matches no option text.
        int selectedIndex = 0;
        for (int i = 0, historyTypeSize = list.size(); i < historyTypeSize; i++) {
            View itemview = inflater.inflate(R.layout.item_sort_popup, sortContainer, false);
            if (TextUtils.equals(selectedSort, list.get(i).text)) {
                selectedIndex = i;
            }
            list.get(i).position = i;
            TextView textView = (TextView) ViewUtils.findView(itemview, R.id.sort_item_text);
            textView.setText(list.get(i).text);
            itemview.setId(R.id.sort_select);
            itemview.setTag(list.get(i));
            itemview.setOnClickListener(this);
            sortContainer.addView(itemview);
        }
        sortContainer.getChildAt(selectedIndex).setSelected(true);
    }

    /**
     * The bean and label update optimistically before the request. A failed request puts them
     * back as they were. likeNum never drops below 0.
     */
    public final void toggleLike(LotteriesBean bean, View view) {
        // The previous state is kept so that onFailure can put it back. Example: a liked bean with
        // a count of 1 becomes unliked with 0, and the label shows the placeholder text in the
        // default typeface.
        final boolean oldLike = bean.isLike;
        final int oldLikeNum = bean.likeNum;
        if (bean.isLike) {
            bean.isLike = false;
            --bean.likeNum;
            if (bean.likeNum <= 0) {
                bean.likeNum = 0;
            }
        } else {
            bean.isLike = true;
            ++bean.likeNum;
        }
        // The label only shows the custom typeface from initView when it displays a number. A
        // count of zero shows the fixed placeholder word instead.
        if (view instanceof TextView) {
            if (bean.likeNum == 0) {
                ((TextView) view).setText("赞");
                ((TextView) view).setTypeface(null);
            } else {
                ((TextView) view).setText(bean.likeNum + "");
                ((TextView) view).setTypeface(typeface);
            }
            view.setSelected(bean.isLike);
        }
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(bean.contentId)) {
            paramMap.put("contentId", bean.contentId);
        }
        if (!TextUtils.isEmpty(bean.contentType)) {
            paramMap.put("contentType", bean.contentType);
        }
        // Sends "0" when the new state is liked and "1" when it is unliked, so the request carries
        // the state after the toggle, not before it.
        paramMap.put("type", bean.isLike ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(paramMap), new HttpResponse<JifenBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                bean.isLike = oldLike;
                bean.likeNum = oldLikeNum;
                // The label is only reset when its tag still points to this bean. A recycled
                // carousel card may by now be showing a different item, and its label must not be
                // changed.
                if (view instanceof TextView && view.getTag() == bean) {
                    if (bean.likeNum == 0) {
                        ((TextView) view).setText("赞");
                        ((TextView) view).setTypeface(null);
                    } else {
                        ((TextView) view).setText(bean.likeNum + "");
                        ((TextView) view).setTypeface(typeface);
                    }
                    view.setSelected(bean.isLike);
                }
            }

            @Override
            public void onSuccess(JifenBean bean) {
                // This callback's bean parameter is the response object and hides the outer
                // LotteriesBean. A toast appears only when the response reports a positive point
                // count.
                if (bean != null && bean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + bean.jifenCount);
                }
            }
        });
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<DoingResultBean>>>() {
        }.getType();
    }

    /**
     * Called from initView. The receiver is unregistered again in onDestroy.
     */
    public final void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.updateExperience");
        filter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(updateReceiver, filter);
    }

    /**
     * Changes the fill color of a button's GradientDrawable background. mutate() keeps the change
     * on this view, so other views that share the same drawable resource keep their color. If the
     * color lookup throws, the color stays at 0.
     */
    public final void tintBackground(View view, int colorId) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        int color = 0;
        try {
            color = getResources().getColor(colorId);
        } catch (Exception e) {
        }
        drawable.setColor(color);
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<DoingResultBean>(R.layout.line_lottery_item) {
            @Override
            public void convert(com.telnetor.android.base.adapter.BaseViewHolder helper, DoingResultBean item) {
                convertDoing(helper, item);
            }

            public void convertDoing(com.telnetor.android.base.adapter.BaseViewHolder helper, DoingResultBean item) {
                bindDoingItem(helper, item);
            }
        };
        recyclerView.setBackground(null);
    }

    /**
     * Shows each filter tab only when the header supplies options for it. When there are no
     * options, the popup is not rebuilt and no click listener is added.
     */
    public void bindFilters(ExperienceHeaderBean topData) {
        if (!TextUtils.isEmpty(topData.nextTitle)) {
            nextTitle.setVisibility(View.VISIBLE);
            ViewUtils.setText(nextTitle, topData.nextTitle);
        } else {
            nextTitle.setVisibility(View.GONE);
        }
        if (topData.category != null && !topData.category.isEmpty()) {
            buildCategoryPopup(topData.category);
            categoryTab.setVisibility(View.VISIBLE);
            categoryTab.setOnClickListener(this);
        } else {
            categoryTab.setVisibility(View.GONE);
        }
        if (topData.sortType != null && !topData.sortType.isEmpty()) {
            buildSortPopup(topData.sortType);
            sortTab.setVisibility(View.VISIBLE);
            sortTab.setOnClickListener(this);
        } else {
            sortTab.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the header widgets. Each optional field either shows its view and fills it in, or
     * hides the view. Tags set here carry the share model or the URL that clickView reads later.
     */
    public final void bindTopInfo(ExperienceHeaderBean topData) {
        if (topData.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(topData.shareModel);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(topData.url)) {
            linkButton.setVisibility(View.VISIBLE);
            linkButton.setTag(topData.url);
            linkButton.setOnClickListener(this);
        } else {
            linkButton.setVisibility(View.GONE);
        }
        if (topData.topInfo != null) {
            if (!TextUtils.isEmpty(topData.topInfo.topIcon)) {
                pageTitle.setVisibility(View.VISIBLE);
                ImageLoader.loadBitmap(mContext, topData.topInfo.topIcon, (bitmap -> setTopBackground(bitmap)));
            }
            if (!TextUtils.isEmpty(topData.topInfo.text)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topText.getLayoutParams();
                // Places the top text below the status bar plus 50 dp and then 10 dp more. On a 3x
                // screen with a 72 px status bar, that is 72 + 150 + 30 = 252 px.
                layoutParams.topMargin = ViewUtils.getStatusBarHeight(mContext) + ViewUtils.dp2px(mContext, 50) + +ViewUtils.dp2px(mContext, 10);
                topText.setVisibility(View.VISIBLE);
                ViewUtils.setText(topText, topData.topInfo.text);
            } else {
                topText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(topData.topInfo.vipBtn)) {
                vipButton.setVisibility(View.VISIBLE);
                vipButton.setText(topData.topInfo.vipBtn);
                vipButton.setOnClickListener(this);
                vipButton.setTag(topData.topInfo.url);
            } else {
                vipButton.setVisibility(View.GONE);
            }
            // Flags 2 and 3 choose the special banner background and the bordered button in the
            // darker text color. Every other flag value uses the default styling.
            if (topData.topInfo.flag == 2 || topData.topInfo.flag == 3) {
                vipBanner.setBackground(ContextCompat.getDrawable(mContext, R.drawable.special_bg));
                vipButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorText928949));
                vipButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.custom_button_yellow_border));
            } else {
                vipBanner.setBackground(ContextCompat.getDrawable(mContext, R.drawable.default_bg));
                vipButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                vipButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.custom_button_border));
            }
            if (!TextUtils.isEmpty(topData.topInfo.vipText)) {
                vipText.setVisibility(View.VISIBLE);
                ViewUtils.setText(vipText, topData.topInfo.vipText);
                // The VIP icon defaults to 65 by 17 dp. A positive vipIconWidth replaces only the
                // width; the height stays at 17 dp. The effectively final copy lets the lambda
                // capture the width.
                int with = ViewUtils.dp2px(mContext, 65);
                int height = ViewUtils.dp2px(mContext, 17);
                if (!TextUtils.isEmpty(topData.topInfo.vipIcon)) {
                    with = topData.topInfo.vipIconWidth > 0 ? ViewUtils.dp2px(mContext, topData.topInfo.vipIconWidth) : with;
                    int finalWith = with;
                    ImageLoader.loadBitmap(mContext, topData.topInfo.vipIcon, bitmap -> setVipIcon(finalWith, height, bitmap));
                } else {
                    vipText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                vipText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(topData.topInfo.underVipText)) {
                underVipText.setVisibility(View.VISIBLE);
                underVipText.setText(topData.topInfo.underVipText);
            } else {
                underVipText.setVisibility(View.GONE);
            }
        }
        // Card width is a fixed fraction of the screen width, and image height is a fixed fraction
        // of the card width. On a 1080 px screen that gives 619 px and then 385 px.
        // CardScaleHelper also receives the card width.
        final int itemWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.5733333f);
        final int paddingHeight = ViewUtils.dp2px(mContext, 10);
        final int itemHeight = (int) (itemWidth * 0.6232558f);
        if (topData.history != null && topData.history.lotteries != null && !topData.history.lotteries.isEmpty()) {
            final int count = topData.history.lotteries.size();
            historyList.setVisibility(View.VISIBLE);
            final int centerWidth = ViewUtils.dp2px(mContext, 80);
            final int centerHeight = ViewUtils.dp2px(mContext, 20);
            BaseQuickAdapter adapter = new TelnetorAdapter<LotteriesBean>(R.layout.item_lottery_wiki, topData.history.lotteries) {
                @Override
                public void convert(com.telnetor.android.base.adapter.BaseViewHolder baseViewHolder, LotteriesBean bean) {
                    convertLottery(baseViewHolder, bean);
                }

                public void convertLottery(com.telnetor.android.base.adapter.BaseViewHolder baseViewHolder, LotteriesBean bean) {
                    baseViewHolder.itemView.setOnClickListener(ExperienceFragment.this);
                    baseViewHolder.itemView.setTag(bean.url);
                    // Spacing depends on the card's position. The first card has 15 dp on the left
                    // and 4 dp on the right, the last card has 4 dp on the left and none on the
                    // right, and every other card has 4 dp on both sides. count covers only the
                    // lottery items.
                    if (baseViewHolder.getAdapterPosition() == 0) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
                        layoutParams.leftMargin = ViewUtils.dp2px(mContext, 15);
                        layoutParams.rightMargin = ViewUtils.dp2px(mContext, 4);
                    } else if (baseViewHolder.getAdapterPosition() == count - 1) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
                        layoutParams.leftMargin = ViewUtils.dp2px(mContext, 4);
                        layoutParams.rightMargin = ViewUtils.dp2px(mContext, 0);
                    } else {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
                        layoutParams.leftMargin = ViewUtils.dp2px(mContext, 4);
                        layoutParams.rightMargin = ViewUtils.dp2px(mContext, 4);
                    }
                    baseViewHolder.itemView.getLayoutParams().width = itemWidth;
                    ImageView imageView = (ImageView) baseViewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                    if (!TextUtils.isEmpty(bean.imageUrl)) {
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(mContext, bean.imageUrl, imageView, itemWidth, itemHeight);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    imageView = (ImageView) baseViewHolder.getView(R.id.item_bg);
                    if (!TextUtils.isEmpty(bean.referItemIcon)) {
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(mContext, bean.referItemIcon, imageView, centerWidth, centerHeight);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    CircleImageView circleImageView = (CircleImageView) baseViewHolder.getView(R.id.item_icon);
                    if (!TextUtils.isEmpty(bean.authorIcon)) {
                        circleImageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, bean.authorIcon, circleImageView);
                    } else {
                        circleImageView.setVisibility(View.INVISIBLE);
                    }
                    TextView textView = (TextView) baseViewHolder.getView(R.id.name_textview);
                    if (!TextUtils.isEmpty(bean.authorName)) {
                        textView.setVisibility(View.VISIBLE);
                        ViewUtils.setText(textView, bean.authorName);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    textView = (TextView) baseViewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
                    if (!TextUtils.isEmpty(bean.indexTitle)) {
                        textView.setVisibility(View.VISIBLE);
                        ViewUtils.setText(textView, bean.indexTitle);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    // The like label is shown only when the card has an author name. The name set
                    // first is then overwritten by the like count or the placeholder. The bean is
                    // set as the tag so that clickView and toggleLike can find it.
                    textView = (TextView) baseViewHolder.getView(R.id.zan_text_view);
                    if (!TextUtils.isEmpty(bean.authorName)) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(bean.authorName);
                        if (bean.likeNum == 0) {
                            textView.setText("赞");
                            textView.setTypeface(null);
                        } else {
                            textView.setTypeface(typeface);
                            textView.setText(bean.likeNum + "");
                        }
                        if (bean.isLike) {
                            textView.setSelected(true);
                        } else {
                            textView.setSelected(false);
                        }
                        textView.setOnClickListener(ExperienceFragment.this);
                        textView.setTag(bean);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            };
            // Lays the carousel out horizontally and turns off nested scrolling, so that swiping
            // the cards does not drive the app bar's collapse.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            historyList.setLayoutManager(layoutManager);
            historyList.setNestedScrollingEnabled(false);
            historyList.setAdapter(adapter);
            // A "more" footer that carries moreUrl as its tag is added only when moreText is
            // present. That footer sends its click to the URL case in clickView.
            if (!TextUtils.isEmpty(topData.history.moreText)) {
                adapter.removeAllHeaderView();
                View footView = inflater.inflate(R.layout.footview_last_lottery, historyList, false);
                footView.setOnClickListener(ExperienceFragment.this);
                footView.setTag(topData.history.moreUrl);
                adapter.addFooterView(footView, -1, 0);
            } else {
                adapter.removeAllHeaderView();
            }
            final CardScaleHelper mCardScaleHelper = new CardScaleHelper();
            mCardScaleHelper.attachRecyclerView(historyList, itemWidth, paddingHeight);
        } else {
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request parameters for the next page. start is an item offset: a refresh sets it
     * to 0, and each further page adds pageSize, so with a size of 10 the pages start at 0, 10,
     * 20. Sort and category are sent only once they have been chosen.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(sortValue)) {
            paramMap.put("sortType", sortValue);
        }
        if (!TextUtils.isEmpty(categoryValue)) {
            paramMap.put("category", categoryValue);
        }
        return false;
    }

    /**
     * Binds one list row. Only the first row gets a 10 dp top margin, and the row's tag holds its
     * URL, which clickView opens.
     */
    public final void bindDoingItem(com.telnetor.android.base.adapter.BaseViewHolder helper, DoingResultBean item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (helper.getAdapterPosition() == 0) {
            layoutParams.topMargin = ViewUtils.dp2px(mContext, 10);
        } else {
            layoutParams.topMargin = ViewUtils.dp2px(mContext, 0);
        }
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item.url);
        ImageView imageView = helper.getView(com.view.text.R.id.image);
        ImageLoader.loadRoundImage(mContext, item.imageUrl, imageView, 8);
        TextView textView = helper.getView(com.view.text.R.id.title);
        // The width for the inline label image is 65 dp by default, or the label's own imageWidth
        // in dp when the label has a URL and a non-zero width.
        int maxWidth = ViewUtils.dp2px(mContext, 65);
        if (item.activityLabel != null && !TextUtils.isEmpty(item.activityLabel.url) && item.activityLabel.imageWidth != 0) {
            maxWidth = ViewUtils.dp2px(mContext, item.activityLabel.imageWidth);
        }
        // The combined label and title text is built once and cached on the bean
        if (TextUtils.isEmpty(item.imageTitle)) {
            // With a label URL "x" and the title "Trip", the cached text is "[x] Trip". Without a
            // label, it is just the title. Because the text is cached, later rebinds skip this
            // work.
            StringBuilder builder = new StringBuilder();
            if (item.activityLabel != null && !TextUtils.isEmpty(item.activityLabel.url)) {
                builder.append("[");
                builder.append(item.activityLabel.url);
                builder.append("]");
                if (item.activityLabel.imageWidth != 0) {
                    maxWidth = ViewUtils.dp2px(mContext, item.activityLabel.imageWidth);
                }
            }
            if (!TextUtils.isEmpty(item.title)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(" ");
                }
                builder.append(item.title);
            }
            item.imageTitle = builder.toString();
        }
        ViewUtils.setTextWithImage(textView, item.imageTitle, maxWidth);
        if (!TextUtils.isEmpty(item.location)) {
            helper.setVisible(R.id.location, true);
            helper.setText(R.id.location, item.location);
        } else {
            helper.setVisible(R.id.location, false);
        }
        TextView marketPrice = helper.getView(R.id.activity_marketPrice);
        if (!TextUtils.isEmpty(item.marketPrice)) {
            marketPrice.setVisibility(View.VISIBLE);
            ViewUtils.setText(marketPrice, item.marketPrice);
        } else {
            marketPrice.setVisibility(View.GONE);
        }
        TextView buttonText = helper.getView(R.id.item_button);
        ImageView endingFlag = helper.getView(R.id.ending_flag);
        // Status 4 shows only the ending icon, if there is one. Statuses 2 and 3 show a grey
        // button with dark text, and status 2 falls back to a fixed label when buttonName is
        // empty. Status 1 shows a light blue button with white text. Any other status leaves the
        // button and icon as they were.
        if (item.status == 4) {
            if (!TextUtils.isEmpty(item.statusIcon)) {
                endingFlag.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.statusIcon, endingFlag);
            } else {
                endingFlag.setVisibility(View.GONE);
            }
            buttonText.setVisibility(View.GONE);
        } else if (item.status == 2) {
            if (TextUtils.isEmpty(item.buttonName)) {
                buttonText.setText("已报名");
            } else {
                buttonText.setText(item.buttonName);
            }
            tintBackground(buttonText, R.color.gray_20);
            buttonText.setVisibility(View.VISIBLE);
            endingFlag.setVisibility(View.GONE);
            buttonText.setTextColor(getResources().getColor(R.color.darkGray));
        } else if (item.status == 3) {
            tintBackground(buttonText, R.color.gray_20);
            buttonText.setText(item.buttonName);
            buttonText.setVisibility(View.VISIBLE);
            endingFlag.setVisibility(View.GONE);
            buttonText.setTextColor(getResources().getColor(R.color.darkGray));
        } else if (item.status == 1) {
            tintBackground(buttonText, R.color.lightBlue);
            buttonText.setVisibility(View.VISIBLE);
            endingFlag.setVisibility(View.GONE);
            buttonText.setTextColor(getResources().getColor(R.color.white));
            buttonText.setText(item.buttonName);
        }
    }

    /**
     * Makes the row at pos the only selected child of the popup container. If pos is out of range,
     * every row is cleared. A null container does nothing.
     */
    public final void updateSelection(int pos, LinearLayout linearLayout) {
        if (linearLayout != null) {
            int count = linearLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == pos) {
                    linearLayout.getChildAt(pos).setSelected(true);
                } else {
                    linearLayout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Tints the view's background through DrawableCompat. A view without a background is left
     * unchanged.
     */
    public final void tintView(View view, int colorId) {
        Drawable drawable = view.getBackground();
        Drawable wrappedDrawable;
        if (drawable != null) {
            wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.getInstance(), colorId)));
        }
    }

    /**
     * Opens the popup below the filter bar's anchor view and switches the tab's arrow to point up.
     * The popup's dismiss listener switches it back. A popup that was never built does nothing.
     */
    public final void showPopup(MypopupWindow popupWindow, TextView textView) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(filterAnchor);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_up_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // Each clickable view in this screen comes here. The view id chooses the action, and the
        // tag set during binding supplies the data: a URL string, a LotteriesBean, a ShareModel or
        // an ExperienceSortTypeBean.
        switch (view.getId()) {
            case R.id.view_status:
            case R.id.doing_item_layout:
            case R.id.item_lottery_layout:
            case R.id.item_more_layout:
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            case R.id.category_view:
                // Collapses the app bar without animation, then waits 100 ms before showing the
                // popup. The offset listener closes popups whenever the bar is not fully
                // collapsed, so a popup shown earlier could be closed at once.
                if (appBar != null) {
                    appBar.setExpanded(false, false);
                }
                new Handler().postDelayed(() -> showCategoryPopup(), 100);
                break;
            case R.id.sort_view:
                if (appBar != null) {
                    appBar.setExpanded(false, false);
                }
                new Handler().postDelayed(() -> showSortPopup(), 100);
                break;
            case R.id.link_button:
            case R.id.lottery_vip_button:
                // Both the rules link and the VIP button require login. A user who is not logged
                // in is sent to the login page, and the URL in the tag is not opened.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String vipUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(vipUrl)) {
                    goActionPage(vipUrl);
                }
                break;
            case R.id.zan_text_view:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                LotteriesBean bean = (LotteriesBean) view.getTag();
                if (bean != null) {
                    toggleLike(bean, view);
                }
                break;
            case R.id.share_view:
                ShareModel model = (ShareModel) view.getTag();
                share(model);
                break;
            case R.id.sort_select:
                ExperienceSortTypeBean sortTypeBean = (ExperienceSortTypeBean) view.getTag();
                // Tapping the sort that is already chosen only closes the popup. A new choice
                // updates the tab label, the text and value pair and the highlighted row, then
                // reloads the list from the first page.
                if (sortTypeBean != null && !TextUtils.equals(selectedSort, sortTypeBean.text)) {
                    sortTab.setText(sortTypeBean.text);
                    sortTab.setSelected(true);
                    selectedSort = sortTypeBean.text;
                    sortValue = sortTypeBean.value;
                    updateSelection(sortTypeBean.position, sortContainer);
                    loadData(true);
                }
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
                break;
            case R.id.category_select:
                ExperienceSortTypeBean categoryTypeBean = (ExperienceSortTypeBean) view.getTag();
                // Works the same way as the sort case. The category value set here is added to the
                // list request by interceptLoad.
                if (categoryTypeBean != null && !TextUtils.equals(selectedCategory, categoryTypeBean.text)) {
                    categoryTab.setText(categoryTypeBean.text);
                    categoryTab.setSelected(true);
                    selectedCategory = categoryTypeBean.text;
                    categoryValue = categoryTypeBean.value;
                    updateSelection(categoryTypeBean.position, categoryContainer);
                    loadData(true);
                }
                if (categoryPopup != null) {
                    categoryPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(boolean showProgress) {
        // The header must load before the list: while isfirstload is set, only the header request
        // is sent, and its success handler calls back here.
        if (isfirstload) {
            loadHeader();
            return;
        }
        // A refresh with progress empties the adapter straight away, so rows from the previous
        // filter are not shown while the new page loads.
        if (showProgress) {
            if (recyclerAdapter != null) {
                recyclerAdapter.getData().clear();
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        super.loadData(showProgress);
    }

    /**
     * Makes the status bar transparent and pushes the header, back button, title, toolbar and top
     * bar down by the status bar height, so that content starts below the status bar.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusbarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        headerLayout.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        back.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        titleLayout.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        toolbar.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) topBarLayout.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        topBarLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        registerUpdateReceiver();
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        topText = (TextView) ViewUtils.findView(v, R.id.text_view);
        headerLayout = (LinearLayout) ViewUtils.findView(v, R.id.header_layout);
        appBar = (AppBarLayout) ViewUtils.findView(v, R.id.appbar);
        titleLayout = ViewUtils.findView(v, com.yalantis.ucrop.R.id.title_layout);
        toolbar = (Toolbar) ViewUtils.findView(v, R.id.toolbar);
        topBarLayout = (LinearLayout) ViewUtils.findView(v, R.id.top_bar_layout);
        linkButton = (ImageView) ViewUtils.findView(v, R.id.link_button);
        shareButton = (ImageView) ViewUtils.findView(v, R.id.share_view);
        historyList = (RecyclerView) ViewUtils.findView(v, R.id.list_view);
        vipBanner = (RelativeLayout) ViewUtils.findView(v, R.id.lottery_vip_layout);
        vipText = (TextView) ViewUtils.findView(v, R.id.lottery_vip_text_view);
        underVipText = (TextView) ViewUtils.findView(v, R.id.lottery_before_vip_text);
        vipButton = (TextView) ViewUtils.findView(v, R.id.lottery_vip_button);
        nextTitle = (TextView) ViewUtils.findView(v, R.id.next_btn);
        categoryTab = (CenterTextView) ViewUtils.findView(v, R.id.category_view);
        sortTab = (CenterTextView) ViewUtils.findView(v, R.id.sort_view);
        filterAnchor = ViewUtils.findView(v, R.id.sort_bg);
        final int maxOffset = ViewUtils.dp2px(mContext, 28);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> onAppBarOffsetChanged(maxOffset, appBarLayout, i));
        initStatus();
        int statusbarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        back.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            mContext.unregisterReceiver(updateReceiver);
        }
    }

    private void showCategoryPopup() {
        showPopup(categoryPopup, categoryTab);
    }

    private void showSortPopup() {
        showPopup(sortPopup, sortTab);
    }

    /**
     * Called from the close button in the category popup. It closes the popup and reports the
     * click to the analytics helper.
     */
    private void dismissCategoryPopup(View view) {
        categoryPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void dismissSortPopup(View view) {
        sortPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, homeService.lotteryItemList(paramMap),
                new HttpResponse<UserCollections<DoingResultBean>>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        finishLoading(isRefresh);
                        if (isAdded()) {
                            showErrorState();
                        }
                        
                    }

                    @Override
                    public void onSuccess(UserCollections<DoingResultBean> data) {
                        if (data != null) {
                            handleResult(data, isRefresh);
                            showAdvDialog(6);
                        }
                    }
                });
    }
}
