/*
 * Renders a membership landing page in one of two layouts chosen by the server: a member layout
 * and a non-member layout. initView wires views, installs a scroll listener, registers a broadcast
 * receiver and calls loadIndex. On success, loadIndex passes the response to showMemberPage or
 * showNoMemberPage by its isMember flag. Both feed bindColumns, which caches one view per column
 * key in columnViews and rebinds cached views on later loads. clickView dispatches taps by view id
 * using URLs kept in view tags. A city change runs openCitySelector, onActivityResult, loadColumn
 * and updateColumns in that order.
 */
package com.telnetor.android.ui.club.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.telnetor.android.api.BekkaService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.club.bean.BekkaIndexBean;
import com.telnetor.android.ui.club.bean.NoMemberBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.widget.BekkaPagerSnap;
import com.telnetor.android.widget.CbkGoodView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.account.AccountService;

/**
 * One instance drives the whole page. Every binder reads and writes the public fields below, so
 * their values depend on whether showMemberPage or showNoMemberPage ran last.
 */
public class BekkaFragment extends BaseFragment {

    /**
     * City filter for both requests, sent as "cityId" only when non-empty. It comes from the
     * arguments and falls back to the "cityId" preference. The login receiver re-reads the
     * preference, and onActivityResult overwrites it with the picked city.
     */
    public String cityId;
    public TextView topBar;
    /**
     * Width and height in pixels of the left icon that updateNoMemberColumn and bindNoMemberColumn
     * attach to a column title: 46 by 20 dp, so 138 by 60 px at a density of 3.
     */
    public int iconWidth = 0;
    public int iconHeight = 0;
    public int reservedValue = 0;
    /**
     * Holds the non-member header until showNoMemberPage first inflates it. After inflation the
     * stub has no parent, and that tells later calls to look noMemberView up by id instead.
     */
    public ViewStub noMemberStub;
    /**
     * Set by showNoMemberPage and hidden by showMemberPage. The scroll listener reads its measured
     * height to decide when the open button appears.
     */
    public View noMemberView;

    /**
     * Read once from the arguments. When true, the back arrow shows, loadIndex adds "isIndex", the
     * bottom bar may appear and the scroll-driven open button stays hidden. onHiddenChanged only
     * acts when it is false.
     */
    public boolean showBack;
    public ViewFlipper broadcastFlipper;
    /**
     * Pixel height subtracted from the non-member header height to find the scroll point where the
     * open button appears. It is 120 dp when the non-member button has a URL and showBack is
     * false, otherwise 0, and 0 turns the open button off.
     */
    public int floatingButtonHeight = 0;

    /**
     * This class never assigns the field. loadIndex and loadColumn both build their requests from
     * it.
     */
    @APIService
    BekkaService bekkaService;

    public TextView floatingButtonText;
    public ImageView floatingButtonIcon;

    public LinearLayout columnContainer;
    /**
     * Sizes for icons drawn above privilege titles: 44 dp normally, and 28 dp in bindPrivilegeCell
     * when the member page shows a card list.
     */
    public int topIconSize;
    public int topIconSizeSmall;
    /**
     * Always "index" once initView runs. loadIndex sends it as "channel".
     */
    public String channel;
    /**
     * Maps a column key to the view inflated for it, and callers cast values back to View. It is
     * cleared when the member state flips, so views built for the other layout are not reused.
     */
    public HashMap columnViews = new HashMap<>();
    /**
     * Bottom bar shown on the standalone page. Its plain tag holds the URL that clickView opens
     * after a login check.
     */
    public View floatingButton;
    public View titleBackground;
    public ImageView memberBanner;
    /**
     * Open button that follows scrolling on the embedded non-member page. Its tag_first tag holds
     * the URL that clickView opens after a login check.
     */
    public ImageView openFloatingButton;
    public ViewStub bekkaEntryStub;
    /**
     * Inflated from bekkaEntryStub on first use by bindBekkaEntry, and hidden again by
     * showNoMemberPage.
     */
    public View bekkaEntryView;
    /**
     * Written on every scroll state change of the type 4 list. It is true when the rightmost
     * visible item is fully in view.
     */
    public boolean lastItemVisible = false;
    /**
     * Created only when a type 4 column list is first built, so it stays null until then. A later
     * type 4 build replaces it, and then setSnapToEnd reaches only the newest list.
     */
    public BekkaPagerSnap pagerSnap;
    /**
     * URL opened automatically when the type 4 list comes to rest with its rightmost item fully
     * shown. Footers of other columns set it to "", which disables that jump.
     */
    public String linkUrl;
    public ImageView shareButton;
    /**
     * Column key that opened the city picker. It is kept until onActivityResult reloads just that
     * column.
     */
    public String pendingColumn;
    public NestedScrollView scrollView;
    /**
     * Last status bar alpha applied, from 0 to 255, so onHiddenChanged can restore it when the
     * page is shown again.
     */
    public int scrollPosition = 0;
    public Animation hideAnimation;
    public Animation showAnimation;
    /**
     * Extra privilege rows of the non-member header. Each stays null until a response has more
     * than four or more than eight privileges, and clickView checks for null before animating.
     */
    public LinearLayout secondPrivilegeRow;
    /**
     * Expand control of the privilege rows. clickView uses it only when both it and
     * secondPrivilegeRow are set.
     */
    public TextView expandButton;

    /**
     * True after showMemberPage and false after showNoMemberPage. It starts false, so a first
     * non-member load does not clear the column container.
     */
    public boolean member;
    public LinearLayout thirdPrivilegeRow;
    public View titleLayout;
    public SmartRefreshLayout refreshLayout;
    /**
     * Scroll distance in pixels over which the title bar fades in: 150 dp for members and 30 dp
     * for non-members. Each page binder sets it as its first step.
     */
    public int pendingOffset;

    /**
     * Reloads the whole page on any of the four actions registered in registerLoginReceiver, so a
     * login, logout, profile update or city change made elsewhere brings fresh content.
     */
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs before the action filter, so every delivered broadcast is
            // reported.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login")
                    || TextUtils.equals(action, "com.telnetor.change.city")
                    || TextUtils.equals(action, "com.telnetor.android.logout")
                    || TextUtils.equals(action, "com.telnetor.android.updateUserProfile")
            ) {
                // The city is re-read from preferences rather than taken from the intent.
                cityId = PrefsUtils.getString(mContext, "cityId", "", null);
                // The loading view is shown first so the stale page is hidden while loadIndex
                // runs.
                showOnlyView(v_loading);
                loadIndex();
            }
        }
    };

    @Override
    public int getLayout() {
        // Layout resource inflated for this fragment.
        return 2131493077;
    }

    /**
     * Runs once per view creation. Views and arguments are read first because the scroll listener,
     * initStatus and loadIndex all use fields set here. The receiver is registered before the
     * first load, so a broadcast during that load just starts another one.
     */
    @Override
    public void initView(View view) {
        // getArguments() is used directly, so arguments must be present. An empty or missing
        // "cityId" falls back to the stored preference.
        cityId = getArguments().getString("cityId");
        if (TextUtils.isEmpty(cityId))
            cityId = PrefsUtils.getString(mContext, "cityId", "", null);

        showBack = getArguments().getBoolean("showBack");
        if (showBack)
            back.setVisibility(View.VISIBLE);
        else
            back.setVisibility(View.GONE);

        topBar = (TextView) ViewUtils.findView(view, 2131299712);
        // dp2px converts at the screen density. At density 3 these are 138 and 60 px.
        iconWidth = ViewUtils.dp2px(mContext, 46.0F);
        iconHeight = ViewUtils.dp2px(mContext, 20.0F);
        noMemberStub = (ViewStub) ViewUtils.findView(view, 2131299612);

        channel = "index";
        topIconSize = ViewUtils.dp2px(mContext, 44.0F);
        topIconSizeSmall = ViewUtils.dp2px(mContext, 28.0F);
        floatingButton = ViewUtils.findView(view, R.id.bottom_bar);
        floatingButtonText = (TextView) ViewUtils.findView(view, 2131296866);
        floatingButtonIcon = (ImageView) ViewUtils.findView(view, 2131296868);
        titleLayout = ViewUtils.findView(view, com.yalantis.ucrop.R.id.title_layout);
        titleBackground = ViewUtils.findView(view, 2131301074);
        shareButton = (ImageView) ViewUtils.findView(view, 2131300485);

        // Looked up in fragmentView rather than in the view passed in, unlike most views here.
        broadcastFlipper = (ViewFlipper) ViewUtils.findView(fragmentView, 2131296786);
        openFloatingButton = (ImageView) ViewUtils.findView(view, 2131298650);
        // Views that get this fragment as click listener are dispatched in clickView by view id.
        // This one reaches the login-gated branch that opens the URL in its tag_first tag.
        openFloatingButton.setOnClickListener(this);
        bekkaEntryStub = (ViewStub) ViewUtils.findView(view, 2131298038);
        // These animations play on the open button when the scroll listener hides and shows it.
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010035);
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010073);
        scrollView = (NestedScrollView) ViewUtils.findView(view, com.yalantis.ucrop.R.id.scroll_view);

        memberBanner = (ImageView) ViewUtils.findView(view, 2131301152);
        refreshLayout = (SmartRefreshLayout) ViewUtils.findView(view, com.view.text.R.id.content);
        columnContainer = (LinearLayout) ViewUtils.findView(view, com.aliyun.snap.R.id.content_layout);

        setPageTitle("会员专区");

        // Starts at the member value. Each page binder resets it once the response tells which
        // layout applies.
        pendingOffset = ViewUtils.dp2px(mContext, 150.0F);

        // Fades the title bar in as the page scrolls and, for non-members, toggles the open
        // button. The alpha and ratio fields belong to the listener, so alpha keeps its value
        // between callbacks.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public int alpha = 0;
            public float ratio = 0.0F;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Inside the fade zone the ratio grows linearly. With pendingOffset 450 px (150 dp
                // at density 3) and scrollY 225, ratio is 0.5 and alpha is 127, because the cast
                // truncates 127.5.
                if (scrollY < pendingOffset) {
                    ratio = (float) scrollY / pendingOffset;
                    alpha = (int) (ratio * 255.0F);
                    // Non-members tint the top bar image and both icons with the same color at
                    // every step. Members have no top bar and keep white icons.
                    if (!member) {
                        tintBackground(topBar, 2131099881);
                        back.setImageDrawable(ViewUtils.tintDrawable(2131231024, 2131099881));
                        shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, 2131099881));
                    } else {
                        back.setImageDrawable(ViewUtils.tintDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
                        shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
                    }
                    // The title text stays white throughout the fade zone and changes color only
                    // past pendingOffset.
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
                    titleBackground.setAlpha(ratio);
                    // Saved so onHiddenChanged can restore the same status bar alpha later.
                    scrollPosition = alpha;
                    StatusBarUtils.setAlpha(mContext, alpha, null);
                } else {
                    if (!member) {
                        back.setImageDrawable(ViewUtils.tintDrawable(2131231024, 2131099792));
                        shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, 2131099792));
                        tintBackground(topBar, 2131099792);
                    } else {
                        back.setImageDrawable(ViewUtils.tintDrawable(2131231024, 2131099792));
                        shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, 2131099792));
                    }
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, 2131099792));
                    // Pins the bar at full opacity. The same values are applied again on each
                    // scroll event beyond the fade zone.
                    if (alpha <= 255) {
                        alpha = 255;
                        titleBackground.setAlpha(1.0F);
                        scrollPosition = 255;
                        StatusBarUtils.setAlpha(mContext, 255, null);
                    }
                }

                // The open button shows once scrollY passes the header height minus
                // floatingButtonHeight. Example: a header measured at 2000 px with
                // floatingButtonHeight 360 px shows the button past 1640 px and hides it again at
                // or below that.
                if (noMemberView != null) {
                    int authTop = scrollY;
                    int memberViewHeight = noMemberView.getMeasuredHeight();
                    int showPosition = memberViewHeight - floatingButtonHeight;
                    // All four conditions must hold. Otherwise, whether from a
                    // floatingButtonHeight of 0, a hidden header, a header shorter than the
                    // button, or showBack true, the button is forced hidden.
                    if (floatingButtonHeight > 0 && noMemberView.isShown() && showPosition > 0 && !showBack) {
                        if (authTop > showPosition) {
                            // The isShown checks keep the animation from restarting on every
                            // scroll event while the state is unchanged.
                            if (!openFloatingButton.isShown()) {
                                openFloatingButton.setVisibility(View.VISIBLE);
                                openFloatingButton.startAnimation(showAnimation);
                            }
                        } else if (openFloatingButton.isShown()) {
                            openFloatingButton.setVisibility(View.GONE);
                            openFloatingButton.startAnimation(hideAnimation);
                        }
                    } else {
                        if (openFloatingButton.isShown()) {
                            openFloatingButton.setVisibility(View.GONE);
                            openFloatingButton.startAnimation(hideAnimation);
                        }
                    }
                }
            }
        });

        // Margins are set before the first layout pass, so the title and back button start below
        // the status bar.
        initStatus();
        showOnlyView(v_loading);
        // Pull to refresh reuses loadIndex, and the refresh is finished from its success handler.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshController) {
                loadIndex();
            }
        });
        // The page opens with a transparent status bar, matching a scroll position of 0.
        scrollPosition = 0;
        StatusBarUtils.setAlpha(mContext, 0, null);
        // Paired with the unregister call in onDestroy.
        registerLoginReceiver();
        loadIndex();
    }

    /**
     * Fetches the whole page. Options go in a LinkedHashMap so they keep insertion order: cityId,
     * channel, then isIndex. Empty values are left out, so with no city and showBack false only
     * channel=index is sent.
     */
    public void loadIndex() {
        HashMap options = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cityId))
            options.put("cityId", cityId);
        if (!TextUtils.isEmpty(channel))
            options.put("channel", channel);
        if (showBack)
            options.put("isIndex", "true");

        // The first argument is a request tag built from the fragment's string form plus "index".
        // loadColumn passes the fragment itself instead.
        HttpUtil.request(BekkaFragment.this + "index", bekkaService.bekkaIndex(options), new HttpResponse<BekkaIndexBean>() {

            @Override
            public void onSuccess(BekkaIndexBean indexBean) {
                // A null body is ignored, so whatever view was showing stays.
                if (indexBean != null) {
                    refreshLayout.finishRefresh();
                    if (indexBean.isMember)
                        showMemberPage(indexBean);
                    else
                        showNoMemberPage(indexBean);
                    // Page view event with type 1 for members and 0 otherwise. It is sent on every
                    // successful load, refreshes included.
                    HashMap<String, Object> options = new HashMap<>();
                    options.put("type", indexBean.isMember ? 1 : 0);
                    AnalyticsTracker.getInstance().trackWithProperties("member_share_pv", options);
                    // The dialog is requested only while the fragment is visible. onHiddenChanged
                    // requests it when the page becomes visible later.
                    if (!isHidden())
                        showAdvDialog(5);
                }

            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // The failed view replaces the page. Its retry button reaches clickView, which
                // shows loading and calls loadIndex again.
                showOnlyView(v_loadfailed);
                if (broadcastFlipper != null)
                    broadcastFlipper.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Bitmap callback that wraps the bitmap and draws it left of the text as a square whose side
     * is cornerRadius pixels (23 dp from bindBekkaEntry). setCompoundDrawables needs explicit
     * bounds, so setBounds comes first.
     */
    private void setLeftIconScaled(final int cornerRadius, final TextView view, Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        icon.setBounds(0, 0, cornerRadius, cornerRadius);
        view.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Same sizing as setLeftIconScaled. bindBekkaEntry uses this one for the second button.
     */
    private void setLeftIconSquare(final int cornerRadius, final TextView view, Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        icon.setBounds(0, 0, cornerRadius, cornerRadius);
        view.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Moves the scroll view by one pixel so the scroll listener fires and reapplies colors and
     * alpha for the current member flag. At the top it goes to 1; elsewhere it adds 1 to the
     * current offset.
     */
    private void nudgeScroll() {
        if (scrollView.getScrollY() == 0) {
            scrollView.scrollTo(0, 1);
        } else {
            scrollView.scrollTo(0, scrollView.getScrollY() + 1);
        }
    }

    /**
     * Left icon 25 dp square for broadcast lines, which is 75 px at density 3.
     */
    private void setLeftIconDp25(TextView textView, Bitmap bitmap) {

        Drawable drawablePho = new BitmapDrawable(mContext.getResources(), bitmap);
        drawablePho.setBounds(0, 0, ViewUtils.dp2px(mContext, 25.0F), ViewUtils.dp2px(mContext, 25.0F));
        textView.setCompoundDrawables(drawablePho, null, null, null);
    }

    /**
     * Left icon sized iconWidth by iconHeight pixels, used for non-member column titles by
     * updateNoMemberColumn.
     */
    private void setLeftIconMeasured(TextView textView, Bitmap bitmap) {

        Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
        image.setBounds(0, 0, iconWidth, iconHeight);
        textView.setCompoundDrawables(image, null, null, null);
    }

    /**
     * Same sizing as setLeftIconMeasured. bindNoMemberColumn uses this one.
     */
    private void setLeftIconMeasuredAlt(TextView textView, Bitmap bitmap) {

        Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
        image.setBounds(0, 0, iconWidth, iconHeight);
        textView.setCompoundDrawables(image, null, null, null);
    }

    /**
     * Per-frame step of createHeightAnimator. The animator is built with ofInt, so the cast to
     * Integer holds. Calling setLayoutParams again makes the new height take effect.
     */
    public static void applyAnimatedHeight(View heightView, ValueAnimator heightAnimator) {
        final int heightValue = (Integer) heightAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams params = heightView.getLayoutParams();
        params.height = heightValue;
        heightView.setLayoutParams(params);
    }

    /**
     * Replaces the top bar background with the downloaded image. The scroll listener later tints
     * this drawable through tintBackground.
     */
    private void setTopBarBackground(Bitmap bitmap) {
        Drawable background = new BitmapDrawable(mContext.getResources(), bitmap);
        topBar.setBackground(background);
    }

    /**
     * Places the icon above the text at topIconSize, 44 dp. Used for non-member privileges.
     */
    private void setTopIcon(TextView textView, Bitmap bitmap) {

        Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
        image.setBounds(0, 0, topIconSize, topIconSize);
        textView.setCompoundDrawables(null, image, null, null);
    }

    /**
     * isSmall comes from hasCard in bindPrivilegeCell: 28 dp when the member page shows a card
     * list, 44 dp otherwise.
     */
    private void setTopIconSized(final boolean isSmall, TextView view, Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        if (isSmall)
            icon.setBounds(0, 0, topIconSizeSmall, topIconSizeSmall);
        else
            icon.setBounds(0, 0, topIconSize, topIconSize);

        view.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Member-page bottom bar. It shows only when the response has a button and showBack is true.
     * The refresh layout then gets a 60 dp bottom margin so content ends above the bar; otherwise
     * the margin returns to 0.
     */
    public void bindFloatingButton(BekkaIndexBean indexBean) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();

        if (indexBean.button == null || !showBack) {
            params.bottomMargin = 0;
            floatingButton.setVisibility(View.GONE);
        } else {
            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.setOnClickListener(this);
            // clickView's bottom bar branch reads this plain tag and sends logged-out users to
            // login first.
            floatingButton.setTag(indexBean.button.buttonUrl);
            params.bottomMargin = ViewUtils.dp2px(mContext, 60.0F);
            // Text, color and background change only when text is present. With empty text, the
            // bar keeps what an earlier bind set.
            if (!TextUtils.isEmpty(indexBean.button.buttonText)) {
                floatingButtonText.setText(indexBean.button.buttonText);
                floatingButtonText.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
                floatingButtonText.setBackground(ContextCompat.getDrawable(mContext, 2131232009));
            }
            // The tips icon is hidden when absent, so an earlier image does not linger.
            if (!TextUtils.isEmpty(indexBean.button.buttonTipsIcon)) {
                floatingButtonIcon.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, indexBean.button.buttonTipsIcon, floatingButtonIcon);
            } else
                floatingButtonIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads a single column after a city change. Only returned columns that already have a
     * cached view are refreshed. A failure is silently ignored and the old content stays.
     */
    public void loadColumn(String column) {
        HashMap<String, String> options = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cityId))
            options.put("cityId", cityId);
        if (!TextUtils.isEmpty(column))
            options.put("column", column);

        HttpUtil.request(BekkaFragment.this, bekkaService.bekkaIndexColumn(options), new HttpResponse<ArrayList<BekkaIndexBean.ColumnsEntity>>() {

            @Override
            public void onSuccess(ArrayList<BekkaIndexBean.ColumnsEntity> columns) {
                if (columns != null && !columns.isEmpty())
                    updateColumns(columns);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Rebinds each returned column whose key is already in columnViews and makes it visible. Keys
     * never built by bindColumns are skipped, so this call cannot add columns.
     */
    public final void updateColumns(ArrayList<BekkaIndexBean.ColumnsEntity> columns) {
        for (int i = 0, size = columns.size(); i < size; i++) {
            BekkaIndexBean.ColumnsEntity entity = columns.get(i);

            View convertView = (View) columnViews.get(entity.column);
            if (convertView != null) {
                convertView.setVisibility(View.VISIBLE);
                updateColumnItems(entity, convertView);
            }
        }
    }

    /**
     * Static, so the posted runnable in showWithAnimation can set visibility without any other
     * state.
     */
    public static void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses v from its current measured height to 0 over 100 ms after the delay, then sets it
     * GONE. The height in its layout params stays 0, which is why showWithAnimation measures again
     * before expanding.
     */
    public final void hideWithAnimation(final View v, long delay) {
        ValueAnimator hideAnimator = createHeightAnimator(v, v.getMeasuredHeight(), 0);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
        hideAnimator.setDuration(100L);
        hideAnimator.setStartDelay(delay);
        hideAnimator.start();
    }

    /**
     * Returns an animator that has not started. Callers set duration, delay and listeners, then
     * start it. Each frame writes the current value into v's layout height through
     * applyAnimatedHeight.
     */
    public final ValueAnimator createHeightAnimator(final View v, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator heightAnimator) {
                BekkaFragment.applyAnimatedHeight(v, heightAnimator);
            }
        });
        return animator;
    }

    /**
     * Expands v from 0 to its natural height over 100 ms. With a delay, the visibility change is
     * posted for the same delay as the animation start, so the view appears as it starts to grow.
     * With 0 it becomes visible at once.
     */
    public final void showWithAnimation(final View v, long delay) {
        if (delay > 0) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BekkaFragment.showView(v);
                }
            }, delay);
        } else
            v.setVisibility(View.VISIBLE);

        // Measuring with UNSPECIFIED in both directions gives the height the content wants,
        // whatever 0 height an earlier collapse left in its layout params.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ValueAnimator showAnimator = createHeightAnimator(v, 0, v.getMeasuredHeight());
        showAnimator.setDuration(100L);
        showAnimator.setStartDelay(delay);
        showAnimator.start();
    }

    /**
     * Binds the member header: card, channel icons, privilege grid and button row. The stub
     * inflates on the first call only; afterwards it has no parent and the inflated view is found
     * by id.
     */
    public final void bindBekkaEntry(BekkaIndexBean.BekkaEntryEntity entity) {
        if (bekkaEntryStub.getParent() != null)
            bekkaEntryView = bekkaEntryStub.inflate();
        else
            bekkaEntryView = ViewUtils.findView(fragmentView, 2131296787);

        // Visibility is reset because showNoMemberPage hides this view.
        if (bekkaEntryView != null)
            bekkaEntryView.setVisibility(View.VISIBLE);

        final ImageView ivCardIcon = (ImageView) ViewUtils.findView(bekkaEntryView, 2131299153);
        final TextView tvRechargeTitle = (TextView) ViewUtils.findView(bekkaEntryView, 2131299157);
        final TextView tvRechargeSubTitle = (TextView) ViewUtils.findView(bekkaEntryView, 2131299158);
        // True only for a card whose type is not "noMember". It selects the smaller privilege
        // icons and is required for the button row below.
        boolean hasCard = false;

        if (entity.card != null) {
            // All heights derive from the screen width, so the images keep fixed aspect ratios on
            // any device.
            final RelativeLayout.LayoutParams banner = (RelativeLayout.LayoutParams) memberBanner.getLayoutParams();
            final LinearLayout.LayoutParams iconLayout = (LinearLayout.LayoutParams) ivCardIcon.getLayoutParams();
            int screenWidth = ViewUtils.getScreenWidth(mContext);
            int padding = ViewUtils.dp2px(mContext, 20.0F);
            final LinearLayout.LayoutParams credit = (LinearLayout.LayoutParams) bekkaEntryView.getLayoutParams();

            ivCardIcon.setTag(R.id.tag_first, entity.card.buttonUrl);
            ivCardIcon.setOnClickListener(this);

            RecyclerView cardRecycler = (RecyclerView) ViewUtils.findView(fragmentView, 2131299154);
            ImageLoader.load(mContext, entity.card.cardImageUrl, ivCardIcon);

            // Card that offers membership. The banner is 0.70666665 of the width, 763 px on a 1080
            // px screen. The icon is 0.5074627 of the width minus 20 dp padding per side: (1080 -
            // 120) × 0.5074627 = 487 px at density 3. The open button also takes this card's URL.
            if (TextUtils.equals("noMember", entity.card.type)) {
                tvRechargeTitle.setVisibility(View.VISIBLE);
                tvRechargeSubTitle.setVisibility(View.VISIBLE);
                ivCardIcon.setVisibility(View.VISIBLE);
                cardRecycler.setVisibility(View.GONE);
                ImageLoader.load(mContext, "https://static.images.example/i/4189dc91aff65d3c9e2aacb1cef83e25-j0ltG9-iCMwCfMhp1@!webp", memberBanner);
                banner.height = (int) (screenWidth * 0.70666665F);
                openFloatingButton.setTag(R.id.tag_first, entity.card.buttonUrl);
                iconLayout.height = (int) ((screenWidth - 2 * padding) * 0.5074627F);
                credit.topMargin = ViewUtils.dp2px(mContext, 120.0F);
            } else {
                tvRechargeTitle.setVisibility(View.GONE);
                tvRechargeSubTitle.setVisibility(View.GONE);
                ivCardIcon.setVisibility(View.GONE);
                ImageLoader.load(mContext, "https://static.images.example/i/7abf277408c784778c781c5555ba8b67-FmIbmG-iCMwfiMhp1@!webp", memberBanner);
                cardRecycler.setVisibility(View.VISIBLE);
                bindMemberCards(entity.card.memberCards, cardRecycler);
                banner.height = (int) (screenWidth * 0.49333334F);
                cardRecycler.getLayoutParams().height = (int) ((screenWidth - 2 * padding) * 0.29850745F);
                credit.topMargin = ViewUtils.dp2px(mContext, 92.0F);
                hasCard = true;
            }
        }

        // Up to four channel icons fill fixed slots in order. Extra entries are ignored, and slots
        // without an entry are not touched here.
        if (entity.channels != null) {
            if (entity.channels.size() > 0) {
                final BekkaIndexBean.PrivilegesEntity privilegesEntity = entity.channels.get(0);
                ImageView channel = (ImageView) ViewUtils.findView(fragmentView, 2131299159);
                ImageLoader.load(mContext, privilegesEntity.icon, channel);
                channel.setOnClickListener(this);
                channel.setTag(R.id.tag_first, privilegesEntity.url);
            }
            if (entity.channels.size() > 1) {
                final BekkaIndexBean.PrivilegesEntity privilegesEntity = entity.channels.get(1);
                ImageView channel = (ImageView) ViewUtils.findView(fragmentView, 2131299160);
                ImageLoader.load(mContext, privilegesEntity.icon, channel);
                channel.setOnClickListener(this);
                channel.setTag(R.id.tag_first, privilegesEntity.url);
            }
            if (entity.channels.size() > 2) {
                final BekkaIndexBean.PrivilegesEntity privilegesEntity = entity.channels.get(2);
                ImageView channel = (ImageView) ViewUtils.findView(fragmentView, 2131299161);
                ImageLoader.load(mContext, privilegesEntity.icon, channel);
                channel.setOnClickListener(this);
                channel.setTag(R.id.tag_first, privilegesEntity.url);
            }
            if (entity.channels.size() > 3) {
                final BekkaIndexBean.PrivilegesEntity privilegesEntity = entity.channels.get(3);
                ImageView channel = (ImageView) ViewUtils.findView(fragmentView, 2131299162);
                ImageLoader.load(mContext, privilegesEntity.icon, channel);
                channel.setOnClickListener(this);
                channel.setTag(R.id.tag_first, privilegesEntity.url);
            }
        }

        // Privileges fill a grid of two rows of four cells in order. Cells without an entry become
        // INVISIBLE so the others keep their columns. The second row shows only with five or more
        // entries, and anything past eight is not shown.
        View row1 = ViewUtils.findView(fragmentView, 2131299907);
        View row2 = ViewUtils.findView(fragmentView, 2131299908);
        if (entity.privileges != null) {
            row1.setVisibility(View.VISIBLE);
            FrameLayout cell1Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299899);
            if (entity.privileges.size() > 0) {
                cell1Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell1Layout, entity.privileges.get(0), hasCard);
            } else
                cell1Layout.setVisibility(View.INVISIBLE);

            FrameLayout cell2Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299900);
            if (entity.privileges.size() > 1) {
                cell2Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell2Layout, entity.privileges.get(1), hasCard);
            } else
                cell2Layout.setVisibility(View.INVISIBLE);

            FrameLayout cell3Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299901);
            if (entity.privileges.size() > 2) {
                cell3Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell3Layout, entity.privileges.get(2), hasCard);
            } else
                cell3Layout.setVisibility(View.INVISIBLE);

            FrameLayout cell4Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299902);
            if (entity.privileges.size() > 3) {
                cell4Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell4Layout, entity.privileges.get(3), hasCard);
            } else
                cell4Layout.setVisibility(View.INVISIBLE);

            FrameLayout cell5Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299903);
            if (entity.privileges.size() > 4) {
                row2.setVisibility(View.VISIBLE);
                cell5Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell5Layout, entity.privileges.get(4), hasCard);
            } else {
                row2.setVisibility(View.GONE);
                cell5Layout.setVisibility(View.INVISIBLE);
            }

            FrameLayout cell6Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299904);
            if (entity.privileges.size() > 5) {
                cell6Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell6Layout, entity.privileges.get(5), hasCard);
            } else
                cell6Layout.setVisibility(View.INVISIBLE);

            FrameLayout cell7Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299905);
            if (entity.privileges.size() > 6) {
                cell7Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell7Layout, entity.privileges.get(6), hasCard);
            } else
                cell7Layout.setVisibility(View.INVISIBLE);

            FrameLayout cell8Layout = (FrameLayout) ViewUtils.findView(fragmentView, 2131299906);
            if (entity.privileges.size() > 7) {
                cell8Layout.setVisibility(View.VISIBLE);
                bindPrivilegeCell(cell8Layout, entity.privileges.get(7), hasCard);
            } else
                cell8Layout.setVisibility(View.INVISIBLE);
        } else {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
        }

        View row = ViewUtils.findView(fragmentView, 2131296790);
        // hasCard is set only inside the card branch, so entity.card is non-null when its buttons
        // are read. The first button fills one view and a second, if present, another. Further
        // buttons are not shown.
        if (hasCard && entity.card.buttons != null && !entity.card.buttons.isEmpty()) {
            final TextView button = (TextView) ViewUtils.findView(fragmentView, 2131296788);
            BekkaIndexBean.ButtonsEntity buttonsEntity = entity.card.buttons.get(0);
            button.setText(buttonsEntity.name);
            // Both button icons share this 23 dp square size, 69 px at density 3.
            final int imageSize = ViewUtils.dp2px(mContext, 23.0F);
            button.setOnClickListener(this);
            button.setTag(buttonsEntity.url);
            ImageLoader.loadBitmap(mContext, buttonsEntity.backImageUrl, bitmap -> setLeftIconScaled(imageSize, button, bitmap));
            if (entity.card.buttons.size() > 1) {
                final TextView button1 = (TextView) ViewUtils.findView(fragmentView, 2131296789);
                final BekkaIndexBean.ButtonsEntity buttonsEntity1 = entity.card.buttons.get(1);
                button1.setText(buttonsEntity1.name);
                button1.setOnClickListener(this);
                button1.setTag(buttonsEntity1.url);
                ImageLoader.loadBitmap(mContext, buttonsEntity1.backImageUrl, bitmap -> setLeftIconSquare(imageSize, button1, bitmap));
            }
            row.setVisibility(View.VISIBLE);
        } else
            row.setVisibility(View.GONE);
    }

    /**
     * Inflates the cell layout only into an empty cell, so rebinds reuse the existing children. An
     * inflation failure is swallowed. The privilege URL goes into the plain tag for clickView's
     * generic URL branch.
     */
    public final void bindPrivilegeCell(FrameLayout layout, BekkaIndexBean.PrivilegesEntity entity, final boolean hasCard) {
        if (layout.getChildCount() == 0) {
            try {
                inflater.inflate(2131493078, layout, true);
            } catch (Exception e) {
            }
        }
        layout.setOnClickListener(this);
        layout.setTag(entity.url);
        final TextView name = (TextView) ViewUtils.findView(layout, com.tencent.qcloud.tuikit.tuichat.R.id.name);
        ImageView labelIcon = (ImageView) ViewUtils.findView(layout, com.view.text.R.id.icon);
        if (!TextUtils.isEmpty(entity.label)) {
            labelIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, entity.label, labelIcon);
        } else
            labelIcon.setVisibility(View.GONE);
        name.setText(entity.title);
        // The icon arrives through a bitmap callback and its size depends on hasCard.
        ImageLoader.loadBitmap(mContext, entity.icon, bitmap -> setTopIconSized(hasCard, name, bitmap));
    }

    /**
     * Horizontal paging list of member cards. Each card is the screen width minus four 10 dp
     * margins, and its height is 0.26865673 of that. At 1080 px and density 3, that is 960 px wide
     * and 257 px tall.
     */
    public final void bindMemberCards(final List<BekkaIndexBean.MemberCardsEntity> cards, RecyclerView memberRecycler) {
        final int margin = ViewUtils.dp2px(mContext, 10.0F);
        final int width = ViewUtils.getScreenWidth(mContext) - margin * 4;
        final int height = (int) (width * 0.26865673F);
        TelnetorAdapter adapter = new TelnetorAdapter(2131493060, cards) {
            public void bindCard(BaseViewHolder helper, BekkaIndexBean.MemberCardsEntity item) {
                // The card opens its own URL through the plain tag. The auth button carries a
                // separate URL.
                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(BekkaFragment.this);
                TextView title = (TextView) helper.getView(R.id.item_title);
                if (!TextUtils.isEmpty(item.nickName))
                    title.setText(item.nickName);
                else
                    title.setText("");
                TextView bt = (TextView) helper.getView(2131298392);
                TextView tv = (TextView) helper.getView(2131298470);
                bt.setOnClickListener(BekkaFragment.this);
                bt.setTag(item.idCardAuthUrl);
                // hasIdCardAuth decides which one of the auth button and the authenticated text is
                // visible.
                if (!item.hasIdCardAuth) {
                    tv.setVisibility(View.GONE);
                    bt.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    bt.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) helper.getView(R.id.item_image);
                ImageLoader.loadRoundedResized(mContext, item.backImageUrl, imageView, 8, width, height);

                // The first card gets 20 dp on its left, the last 10 dp left and 20 dp right, and
                // the others 10 dp left. With only one card, the first-item rule applies, so it
                // has no right margin.
                ViewGroup.MarginLayoutParams mlp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                mlp.height = height;
                mlp.width = width;
                if (helper.getAdapterPosition() == 0)
                    mlp.setMargins(margin * 2, 0, 0, 0);
                else if (helper.getAdapterPosition() == cards.size() - 1)
                    mlp.setMargins(margin, 0, margin * 2, 0);
                else
                    mlp.setMargins(margin, 0, 0, 0);
            }

            // The library calls convert with its own holder type. The casts assume this project's
            // BaseViewHolder and member card items.
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                bindCard((BaseViewHolder) helper, (BekkaIndexBean.MemberCardsEntity) item);
            }
        };
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        final SnapHelper snapHelper = new PagerSnapHelper();
        // A SnapHelper refuses to attach to a RecyclerView that already has a fling listener.
        // Clearing it first lets this method run again on the same list after a reload.
        memberRecycler.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(memberRecycler);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecycler.setLayoutManager(linearLayoutManager);
        // Lets the outer NestedScrollView handle vertical scrolling while this list scrolls
        // horizontally.
        memberRecycler.setNestedScrollingEnabled(false);
        memberRecycler.setAdapter(adapter);
    }

    /**
     * Pushes the title layout and back button down by the status bar height, so they sit below the
     * status bar when the page draws behind it.
     */
    public final void initStatus() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        titleLayoutParams.topMargin = statusBarHeight;
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        backParams.topMargin = statusBarHeight;
    }

    /**
     * Rebinds a cached member column after loadColumn: background, city label, title, more link
     * and list items. Unlike bindGoodsRecycler it never creates an adapter, so a list without one
     * keeps its old items.
     */
    public final void updateColumnItems(BekkaIndexBean.ColumnsEntity entity, View view) {
        ImageView imageView = (ImageView) ViewUtils.findView(view, 2131299069);
        ImageLoader.load(mContext, entity.backgroundImageUrl, imageView);
        TextView cityLabel = (TextView) ViewUtils.findView(view, 2131297112);
        if (cityLabel != null) {
            // The city label shows only with a non-empty city name. Its tags carry what clickView
            // needs to open the city picker for this column.
            if (entity.nowCity != null) {
                if (!TextUtils.isEmpty(entity.nowCity.cname)) {
                    cityLabel.setText(entity.nowCity.cname);
                    cityLabel.setVisibility(View.VISIBLE);
                    // The plain tag gets the city type only when it is positive. clickView treats
                    // a missing tag as 0.
                    if (entity.cityType > 0)
                        cityLabel.setTag(Integer.valueOf(entity.cityType));
                    cityLabel.setTag(R.id.tag_first, entity.column);
                    cityLabel.setOnClickListener(this);
                } else
                    cityLabel.setVisibility(View.GONE);
            } else
                cityLabel.setVisibility(View.GONE);
        }

        TextView title = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        // An empty title keeps the previous text rather than clearing it.
        if (!TextUtils.isEmpty(entity.title))
            title.setText(entity.title);

        TextView more = (TextView) ViewUtils.findView(view, 2131299381);
        // The more link is made visible when it has text but is not hidden otherwise, so an
        // earlier state carries over.
        if (more != null && !TextUtils.isEmpty(entity.more)) {
            more.setVisibility(View.VISIBLE);
            more.setText(entity.more);
            more.setOnClickListener(this);
            more.setTag(entity.moreUrl);
        }
        RecyclerView recycler = (RecyclerView) ViewUtils.findView(view, R.id.recycler);
        TelnetorAdapter adapter = (TelnetorAdapter) recycler.getAdapter();
        if (adapter != null) {
            adapter.setItems(entity.items);
        }
    }

    /**
     * Builds the horizontal goods list on first use and only swaps items afterwards. Type 1 gives
     * wide cards with rounded images, type 2 takes the buy button from the label, and other values
     * use the defaults.
     */
    public final void bindGoodsRecycler(RecyclerView recycler, BekkaIndexBean.ColumnsEntity entity, final int layoutId, final int type) {
        TelnetorAdapter adapter = (TelnetorAdapter) recycler.getAdapter();
        if (adapter == null) {
            // Type 1 cards span 0.8666667 of the screen width, 936 px on a 1080 px screen, so part
            // of the next card stays visible.
            final int cardWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.8666667F);
            recycler.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
            BaseQuickAdapter grouponAdapter = new TelnetorAdapter(layoutId, entity.items) {
                public void bindGood(final BaseViewHolder helper, final SuggestItemsEntity item) {
                    RecyclerView.LayoutParams itemLayout = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    if (type == 1)
                        itemLayout.width = cardWidth;

                    // Outer edges get 15 dp and inner edges 7.5 dp, so neighbouring cards end up
                    // 15 dp apart, the same as the outer margins.
                    if (helper.getLayoutPosition() == 0)
                        itemLayout.setMargins(ViewUtils.dp2px(mContext, 15.0F), 0, ViewUtils.dp2px(mContext, 7.5F), 0);
                    else if (helper.getLayoutPosition() == getItemCount() - 1)
                        itemLayout.setMargins(ViewUtils.dp2px(mContext, 7.5F), 0, ViewUtils.dp2px(mContext, 15.0F), 0);
                    else
                        itemLayout.setMargins(ViewUtils.dp2px(mContext, 7.5F), 0, ViewUtils.dp2px(mContext, 7.5F), 0);

                    helper.itemView.setOnClickListener(BekkaFragment.this);
                    helper.itemView.setTag(item.url);
                    // The GoodBean is built once per item and stored on it, so later binds of the
                    // same item reuse the stored copy.
                    if (item.goodBean == null) {
                        item.goodBean = new GoodBean();
                        item.goodBean.title = item.title;
                        item.goodBean.price = item.price;
                        item.goodBean.url = item.url;
                        item.goodBean.subTitle = item.subTitle;
                        // For type 2 the label becomes the buy button instead of the groupon
                        // number.
                        if (type != 2)
                            item.goodBean.grouponNum = item.label;
                        item.goodBean.kidMemberPrice = item.kidMemberPrice;
                        item.goodBean.kidMemberPromo = item.kidMemberPromo;
                        item.goodBean.labels = item.attributeLabels;
                        item.goodBean.distance = item.distance;
                        item.goodBean.marketPrice = item.marketPrice;
                        item.goodBean.memberPrice = item.kidMemberPrice;
                        item.goodBean.discount = item.discount;
                        item.goodBean.discountColor = item.discountColor;
                        item.goodBean.locationIcon = item.locationIcon;
                        item.goodBean.noAmount = item.noAmount;
                        item.goodBean.activityLabel = item.activityLabel;
                        item.goodBean.tags = item.tags;
                        item.goodBean.rankTitle = item.rankTitle;
                        item.goodBean.bookingTime = item.bookingTime;
                        item.goodBean.address = item.address;
                        item.goodBean.period = item.period;
                        item.goodBean.shell = item.shell;
                        item.goodBean.promo = item.promo;
                        if (type == 1)
                            item.goodBean.buyButton = item.purchaseButton;
                        if (type == 2)
                            item.goodBean.buyButton = item.label;
                    }

                    // The item layout's root must be a CbkGoodView, because the item view is cast
                    // to it directly.
                    CbkGoodView goodView = (CbkGoodView) helper.itemView;
                    goodView.bindGood(item.goodBean);

                    ImageView icon = (ImageView) helper.getView(2131297121);
                    if (icon != null) {
                        if (!TextUtils.isEmpty(item.locationLabel)) {
                            icon.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, item.locationLabel, icon);
                        } else
                            icon.setVisibility(View.GONE);
                    }
                    // Rounded corners with radius 8 apply only to type 1. Other types load the
                    // image plainly.
                    if (type == 1) {
                        if (goodView.imageView != null)
                            ImageLoader.loadRounded(mContext, item.imageUrl, goodView.imageView, 8);
                    } else {
                        if (goodView.imageView != null)
                            ImageLoader.loadImage(mContext, item.imageUrl, goodView.imageView);
                    }
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    bindGood((BaseViewHolder) helper, (SuggestItemsEntity) item);
                }
            };
            recycler.setAdapter(grouponAdapter);
        } else {
            adapter.setItems(entity.items);
        }
    }

    /**
     * Builds one non-member column list on first use; later calls swap its items and rebuild the
     * footer. Types 3 and 4 are horizontal. Any other value, 5 included, gives a vertical list
     * with fixed sizes. Each first build also logs a module impression.
     */
    public final void bindColumnRecycler(final RecyclerView recycler, final BekkaIndexBean.ColumnsEntity entity, final int layoutId, final int type) {
        TelnetorAdapter adapter = (TelnetorAdapter) recycler.getAdapter();
        if (adapter == null) {
            int width;
            int height;
            final int padding = ViewUtils.dp2px(mContext, 7.0F);
            final int barHeight = ViewUtils.dp2px(mContext, 9.0F);
            if (type == 3) {
                // Two cards across the screen minus three 15 dp gaps and 20 dp. At 1080 px and
                // density 3: (1080 - 135 - 60) / 2 = 442 px wide, with height 0.7096774 of that,
                // 313 px.
                width = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15.0F) * 3 - ViewUtils.dp2px(mContext, 20.0F)) / 2;
                height = (int) (width * 0.7096774F);
                recycler.setNestedScrollingEnabled(false);
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler.setLayoutManager(manager);
                AnalyticsTracker.getInstance().track("member_zero_order_model_pv");
            } else if (type == 4) {
                // One card per page: the screen minus 30 dp and 45 dp. At 1080 px and density 3:
                // 1080 - 90 - 135 = 855 px wide, with half of that, 427 px, as height.
                width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15.0F) * 2 - ViewUtils.dp2px(mContext, 45.0F);
                height = (int) (width * 0.5F);
                recycler.setNestedScrollingEnabled(false);
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler.setLayoutManager(linearLayoutManager);

                // The snap helper gets a 25 dp offset. The fling listener is cleared before
                // attaching, as in bindMemberCards.
                pagerSnap = new BekkaPagerSnap();
                pagerSnap.setOffset(ViewUtils.dp2px(mContext, 25.0F));
                recycler.setOnFlingListener(null);
                pagerSnap.attachToRecyclerView(recycler);
                AnalyticsTracker.getInstance().track("member_low_discount_model_pv");
                recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Opens linkUrl through goActionPage and logs the jump.
                    private void openMore() {
                        goActionPage(linkUrl);
                        AnalyticsTracker.getInstance().track("member_low_discount_jump_pv");
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Recomputed on every state change, so the flag matches the position when
                        // the list settles.
                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.findLastVisibleItemPosition()) {
                            lastItemVisible = true;
                        } else {
                            lastItemVisible = false;
                        }

                        // The jump needs the list to be idle, the flag set and linkUrl non-empty.
                        // Columns other than type 4 set linkUrl to "", so they never jump.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (lastItemVisible && !TextUtils.isEmpty(linkUrl)) {
                                // 停在最后一项时延迟打开更多页面
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openMore();
                                    }
                                }, 300L);
                            }
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        TelnetorAdapter adapter = (TelnetorAdapter) recycler.getAdapter();
                        // View.canScrollHorizontally treats a direction of 0 like a positive one,
                        // so this asks whether the list can still move toward its end. At the end,
                        // the footer text changes and its arrow turns to 180 degrees; scrolling
                        // back resets both.
                        if (!recyclerView.canScrollHorizontally(0)) {
                            if (adapter != null) {
                                LinearLayout footerView = adapter.getFooterLayout();
                                if (footerView != null) {
                                    TextView title = (TextView) ViewUtils.findView(footerView, 2131299451);
                                    if (title != null)
                                        title.setText("释放查看更多");
                                    ImageView image = (ImageView) ViewUtils.findView(footerView, R.id.more_image);
                                    if (image != null) {
                                        image.animate().rotation(180.0F).setDuration(200L);
                                    }
                                }
                            }
                        } else {
                            if (adapter != null) {
                                LinearLayout footerView = adapter.getFooterLayout();
                                if (footerView != null) {
                                    TextView title = (TextView) ViewUtils.findView(footerView, 2131299451);
                                    if (title != null)
                                        title.setText("拖拽查看更多");
                                    ImageView image = (ImageView) ViewUtils.findView(footerView, R.id.more_image);
                                    if (image != null) {
                                        image.animate().rotation(0.0F).setDuration(200L);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                width = ViewUtils.dp2px(mContext, 110.0F);
                height = ViewUtils.dp2px(mContext, 100.0F);
                recycler.setNestedScrollingEnabled(false);
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recycler.setLayoutManager(manager);
                AnalyticsTracker.getInstance().track("member_high_rebate_model_pv");
            }
            // Copied into finals so the anonymous adapter can read the sizes.
            final int imageWidth = width;
            final int imageHeight = height;
            TelnetorAdapter finalAdapter = new TelnetorAdapter(layoutId, entity.items) {

                // Left icon square of cornerRadius pixels. It draws the 9 dp shell icon next to
                // the price.
                private void setIconSquare(int cornerRadius, final TextView topSellingTitle, Bitmap bitmap) {
                    Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
                    image.setBounds(0, 0, cornerRadius, cornerRadius);
                    topSellingTitle.setCompoundDrawables(image, null, null, null);
                }

                public void bindItem(final BaseViewHolder helper, final SuggestItemsEntity item) {
                    ViewGroup.MarginLayoutParams itemLayout = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    // The item, its position and the column are stored in three tags. clickView's
                    // item branch reads all three to open the URL and log a click for the column's
                    // key.
                    helper.itemView.setTag(item);
                    helper.itemView.setTag(R.id.tag_first, Integer.valueOf(helper.getAdapterPosition()));
                    helper.itemView.setTag(2131300899, entity);
                    helper.itemView.setOnClickListener(BekkaFragment.this);
                    HashMap<String, Object> options;
                    // item.position records the last position logged. Rebinding an item at the
                    // same position sends nothing, while a move to a new position logs again.
                    if (type == 3 && helper.getAdapterPosition() != item.position) {
                        item.position = helper.getAdapterPosition();
                        options = new HashMap<>();
                        options.put("title", item.title);
                        options.put("itemId", item.unionSkuId);
                        options.put("url", item.url);
                        options.put("index", helper.getAdapterPosition());
                        AnalyticsTracker.getInstance().trackWithProperties("member_zero_order_cell_pv", options);
                    } else if (type == 4 && helper.getAdapterPosition() != item.position) {
                        item.position = helper.getAdapterPosition();
                        options = new HashMap<>();
                        options.put("title", item.title);
                        options.put("itemId", item.unionSkuId);
                        options.put("url", item.url);
                        options.put("index", helper.getAdapterPosition());
                        AnalyticsTracker.getInstance().trackWithProperties("member_low_discount_cell_pv", options);
                    } else if (type == 5 && helper.getAdapterPosition() != item.position) {
                        item.position = helper.getAdapterPosition();
                        options = new HashMap<>();
                        options.put("title", item.title);
                        options.put("itemId", item.unionSkuId);
                        options.put("url", item.url);
                        options.put("index", helper.getAdapterPosition());
                        AnalyticsTracker.getInstance().trackWithProperties("member_high_rebate_cell_pv", options);
                    }

                    // The vertical type 5 list keeps its layout widths. Horizontal items take the
                    // image width: the first item has 14 dp on the left and 7 dp on the right, the
                    // others 7 dp on each side.
                    if (type != 5) {
                        itemLayout.width = imageWidth;
                        if (helper.getAdapterPosition() == 0) {
                            itemLayout.leftMargin = padding * 2;
                            itemLayout.rightMargin = padding;
                        } else
                            itemLayout.leftMargin = itemLayout.rightMargin = padding;
                    }

                    ImageView itemImage = (ImageView) helper.getView(com.view.text.R.id.image);
                    // The image view is set to the column's computed size before loading, and the
                    // request resizes the image to the same numbers.
                    if (!TextUtils.isEmpty(item.imageUrl)) {
                        itemImage.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams imageParams = itemImage.getLayoutParams();
                        imageParams.width = imageWidth;
                        imageParams.height = imageHeight;
                        ImageLoader.loadRoundedResized(mContext, item.imageUrl, itemImage, 8, imageWidth, imageHeight);
                    } else
                        itemImage.setVisibility(View.GONE);
                    TextView label = (TextView) helper.getView(com.view.text.R.id.title);
                    if (!TextUtils.isEmpty(item.title)) {
                        label.setVisibility(View.VISIBLE);
                        label.setText(item.title);
                    } else
                        label.setVisibility(View.GONE);
                    label = (TextView) helper.getView(2131300837);
                    if (!TextUtils.isEmpty(item.subTitle)) {
                        label.setVisibility(View.VISIBLE);
                        label.setText(item.subTitle);
                        // Type 4 subtitles take one line. Other types reserve exactly two lines so
                        // cards in a row line up.
                        if (type == 4)
                            label.setMaxLines(1);
                        else {
                            label.setLines(2);
                            label.setMaxLines(2);
                        }
                    } else
                        label.setVisibility(View.GONE);
                    final TextView textView = (TextView) helper.getView(2131299882);
                    if (!TextUtils.isEmpty(item.price)) {
                        textView.setVisibility(View.VISIBLE);
                        ViewUtils.setText(textView, item.price);
                        // The else branch clears any icon left over on a recycled view.
                        if (type == 4 && !TextUtils.isEmpty(item.shell))
                            ImageLoader.loadBitmap(mContext, item.shell, bitmap -> setIconSquare(barHeight, textView, bitmap));
                        else
                            textView.setCompoundDrawables(null, null, null, null);
                    } else
                        textView.setVisibility(View.GONE);
                    TextView discountView = (TextView) helper.getView(2131297471);
                    if (!TextUtils.isEmpty(item.discount)) {
                        discountView.setVisibility(View.VISIBLE);
                        ViewUtils.setText(discountView, item.discount);
                    } else
                        discountView.setVisibility(View.GONE);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    bindItem((BaseViewHolder) helper, (SuggestItemsEntity) item);
                }
            };
            recycler.setAdapter(finalAdapter);
            // Only types other than 5 that have a link get a footer. Old footers are removed first
            // so repeated builds do not stack them. clickView opens the footer's tag URL, and for
            // type 4 the same URL also drives the automatic jump and snap-to-end.
            if (type != 5 && !TextUtils.isEmpty(entity.linkUrl)) {
                finalAdapter.removeAllFooterView();
                View view = inflater.inflate(2131493215, recycler, false);
                view.setOnClickListener(this);
                view.setTag(entity.linkUrl);
                if (type == 4) {
                    linkUrl = entity.linkUrl;
                    if (pagerSnap != null)
                        pagerSnap.setSnapToEnd(true);
                } else {
                    linkUrl = "";
                    if (pagerSnap != null)
                        pagerSnap.setSnapToEnd(false);
                }
                finalAdapter.addFooterView(view, -1, LinearLayout.HORIZONTAL);
            } else {
                finalAdapter.removeAllFooterView();
            }
        } else {
            // On rebind the column key stands in for the type. The free, discount and rebate keys
            // map to 3, 4 and 5, as in bindColumns.
            adapter.setItems(entity.items);
            if (TextUtils.equals("bekka_nomember_index_free", entity.column)) {
                AnalyticsTracker.getInstance().track("member_zero_order_model_pv");
            } else if (TextUtils.equals("bekka_nomember_index_discount", entity.column)) {
                AnalyticsTracker.getInstance().track("member_low_discount_model_pv");
            } else if (TextUtils.equals("bekka_nomember_index_rebate", entity.column)) {
                AnalyticsTracker.getInstance().track("member_high_rebate_model_pv");
            }
            // Same footer rule as the first build, keyed by column name instead of type.
            if (!TextUtils.equals("bekka_nomember_index_rebate", entity.column) && !TextUtils.isEmpty(entity.linkUrl)) {
                adapter.removeAllFooterView();
                View view = inflater.inflate(2131493215, recycler, false);
                view.setOnClickListener(this);
                view.setTag(entity.linkUrl);
                if (TextUtils.equals("bekka_nomember_index_discount", entity.column)) {
                    linkUrl = entity.linkUrl;
                    if (pagerSnap != null)
                        pagerSnap.setSnapToEnd(true);
                } else {
                    linkUrl = "";
                    if (pagerSnap != null)
                        pagerSnap.setSnapToEnd(false);
                }
                adapter.addFooterView(view, -1, LinearLayout.HORIZONTAL);
            } else {
                adapter.removeAllFooterView();
            }
        }
    }

    /**
     * First bind of a member column: header fields from the entity, then the goods list built with
     * the given item layout and type.
     */
    public final void bindMemberColumn(View view, BekkaIndexBean.ColumnsEntity entity, int layoutId, int type) {
        ImageView imageView = (ImageView) ViewUtils.findView(view, 2131299069);
        ImageLoader.load(mContext, entity.backgroundImageUrl, imageView);
        TextView cityLabel = (TextView) ViewUtils.findView(view, 2131297112);
        if (cityLabel != null) {
            if (entity.nowCity != null) {
                if (!TextUtils.isEmpty(entity.nowCity.cname)) {
                    cityLabel.setText(entity.nowCity.cname);
                    cityLabel.setVisibility(View.VISIBLE);
                    if (entity.cityType > 0)
                        cityLabel.setTag(Integer.valueOf(entity.cityType));
                    cityLabel.setTag(R.id.tag_first, entity.column);
                    cityLabel.setOnClickListener(this);
                } else
                    cityLabel.setVisibility(View.GONE);
            } else
                cityLabel.setVisibility(View.GONE);
        }

        TextView title = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        if (!TextUtils.isEmpty(entity.title))
            title.setText(entity.title);

        TextView more = (TextView) ViewUtils.findView(view, 2131299381);
        if (more != null && !TextUtils.isEmpty(entity.more)) {
            more.setVisibility(View.VISIBLE);
            more.setText(entity.more);
            more.setOnClickListener(this);
            more.setTag(entity.moreUrl);
        }
        RecyclerView recycler = (RecyclerView) ViewUtils.findView(view, R.id.recycler);
        bindGoodsRecycler(recycler, entity, layoutId, type);
    }

    /**
     * Rebinds a cached non-member column at the given container index. A view that sits elsewhere
     * is removed and added back at index, and a failure there is only logged. The list was built
     * on first bind, so bindColumnRecycler takes its rebind path and the zero layout and type are
     * not used.
     */
    public final void updateNoMemberColumn(View view, int index, BekkaIndexBean.ColumnsEntity entity) {
        if (columnContainer.indexOfChild(view) != index) {
            try {
                columnContainer.removeView(view);
                columnContainer.addView(view, index);
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            view.setVisibility(View.VISIBLE);

        // A title icon, when present, arrives later through a bitmap callback. Without one, any
        // earlier icon is cleared.
        final TextView title = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        if (!TextUtils.isEmpty(entity.title)) {
            title.setText(entity.title);
            title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.icon))
                ImageLoader.loadBitmap(mContext, entity.icon, bitmap -> setLeftIconMeasured(title, bitmap));
            else
                title.setCompoundDrawables(null, null, null, null);
        } else
            title.setVisibility(View.GONE);

        TextView tvSubTitle = (TextView) ViewUtils.findView(view, 2131300837);
        if (!TextUtils.isEmpty(entity.subTitle)) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(entity.subTitle);
        } else
            tvSubTitle.setVisibility(View.GONE);

        TextView free_more = (TextView) ViewUtils.findView(view, 2131299451);
        // The more link's tag holds the whole entity; clickView reads its moreUrl and column key.
        // A detail impression is logged for the three known keys.
        if (!TextUtils.isEmpty(entity.more)) {
            free_more.setTag(entity);
            free_more.setOnClickListener(this);
            free_more.setText(entity.more);
            free_more.setVisibility(View.VISIBLE);
            if (TextUtils.equals("bekka_nomember_index_free", entity.column)) {
                AnalyticsTracker.getInstance().track("member_zero_order_detail_pv");
            } else if (TextUtils.equals("bekka_nomember_index_discount", entity.column)) {
                AnalyticsTracker.getInstance().track("member_low_discount_detail_pv");
            } else if (TextUtils.equals("bekka_nomember_index_rebate", entity.column)) {
                AnalyticsTracker.getInstance().track("member_high_rebate_detail_pv");
            }
        } else
            free_more.setVisibility(View.GONE);

        RelativeLayout bottomLayout = (RelativeLayout) ViewUtils.findView(view, 2131300542);
        TextView url_more = (TextView) ViewUtils.findView(view, 2131300070);
        // The notice block shows only for the discount column when it has a bottom section.
        // clickView opens its tag URL and logs the discount click.
        if (entity.bottom != null && TextUtils.equals("bekka_nomember_index_discount", entity.column)) {
            TextView tongbao_statement = (TextView) ViewUtils.findView(view, R.id.notice);
            TextView joinText = (TextView) ViewUtils.findView(view, 2131298248);
            if (!TextUtils.isEmpty(entity.bottom.notice)) {
                tongbao_statement.setVisibility(View.VISIBLE);
                tongbao_statement.setText(entity.bottom.notice);
            } else {
                tongbao_statement.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.bottom.linkText)) {
                joinText.setVisibility(View.VISIBLE);
                joinText.setText(entity.bottom.linkText);
            } else {
                joinText.setVisibility(View.GONE);
            }
            bottomLayout.setOnClickListener(this);
            bottomLayout.setTag(entity.bottom.linkUrl);
            bottomLayout.setVisibility(View.VISIBLE);
            AnalyticsTracker.getInstance().track("member_low_discount_beike_pv");
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // The extra more link shows only for the rebate column when it has a link URL.
        if (TextUtils.equals("bekka_nomember_index_rebate", entity.column) && !TextUtils.isEmpty(entity.linkUrl)) {
            url_more.setVisibility(View.VISIBLE);
            url_more.setTag(entity.linkUrl);
            url_more.setOnClickListener(this);
            AnalyticsTracker.getInstance().track("member_high_rebate_more_pv");
        } else
            url_more.setVisibility(View.GONE);

        bindColumnRecycler((RecyclerView) ViewUtils.findView(view, R.id.recycler), entity, 0, 0);
    }

    /**
     * First bind of a non-member column, keyed by type rather than by column name. Types 3, 4 and
     * 5 select the impressions, the bottom notice and the extra link; type 0 gets none of them.
     */
    public final void bindNoMemberColumn(View view, BekkaIndexBean.ColumnsEntity entity, int layoutId, int type) {
        final TextView title = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        if (!TextUtils.isEmpty(entity.title)) {
            title.setText(entity.title);
            title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.icon))
                ImageLoader.loadBitmap(mContext, entity.icon, bitmap -> setLeftIconMeasuredAlt(title, bitmap));
            else
                title.setCompoundDrawables(null, null, null, null);
        } else
            title.setVisibility(View.GONE);
        TextView tvSubTitle = (TextView) ViewUtils.findView(view, 2131300837);
        if (!TextUtils.isEmpty(entity.subTitle)) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(entity.subTitle);
        } else
            tvSubTitle.setVisibility(View.GONE);
        TextView free_more = (TextView) ViewUtils.findView(view, 2131299451);
        if (!TextUtils.isEmpty(entity.more)) {
            free_more.setTag(entity);
            free_more.setOnClickListener(this);
            free_more.setText(entity.more);
            free_more.setVisibility(View.VISIBLE);
            if (type == 3)
                AnalyticsTracker.getInstance().track("member_zero_order_detail_pv");
            else if (type == 4)
                AnalyticsTracker.getInstance().track("member_low_discount_detail_pv");
            else if (type == 5)
                AnalyticsTracker.getInstance().track("member_high_rebate_detail_pv");
        } else
            free_more.setVisibility(View.GONE);

        RelativeLayout bottomLayout = (RelativeLayout) ViewUtils.findView(view, 2131300542);
        TextView url_more = (TextView) ViewUtils.findView(view, 2131300070);
        if (entity.bottom != null && type == 4) {
            TextView tongbao_statement = (TextView) ViewUtils.findView(view, R.id.notice);
            TextView joinText = (TextView) ViewUtils.findView(view, 2131298248);
            if (!TextUtils.isEmpty(entity.bottom.notice)) {
                tongbao_statement.setVisibility(View.VISIBLE);
                tongbao_statement.setText(entity.bottom.notice);
            } else {
                tongbao_statement.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.bottom.linkText)) {
                joinText.setVisibility(View.VISIBLE);
                joinText.setText(entity.bottom.linkText);
            } else {
                joinText.setVisibility(View.GONE);
            }
            bottomLayout.setOnClickListener(this);
            bottomLayout.setTag(entity.bottom.linkUrl);
            bottomLayout.setVisibility(View.VISIBLE);
            AnalyticsTracker.getInstance().track("member_low_discount_beike_pv");
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        if (type == 5 && !TextUtils.isEmpty(entity.linkUrl)) {
            url_more.setVisibility(View.VISIBLE);
            url_more.setTag(entity.linkUrl);
            url_more.setOnClickListener(this);
            AnalyticsTracker.getInstance().track("member_high_rebate_more_pv");
        } else
            url_more.setVisibility(View.GONE);

        // layoutId and type reach bindColumnRecycler unchanged, where they choose the item layout
        // and sizes.
        bindColumnRecycler((RecyclerView) ViewUtils.findView(view, R.id.recycler), entity, layoutId, type);
    }

    /**
     * Rebuilds the flipper from scratch on each call, with one 32 dp line per entry, vertically
     * centered. Entries with empty content are still added as blank lines. Flipping starts only
     * with two or more entries, every 3000 ms.
     */
    public void bindBroadcast(List<BekkaIndexBean.BroadcastEntity> entities) {
        broadcastFlipper.removeAllViews();
        broadcastFlipper.setVisibility(View.VISIBLE);
        View v_view;
        final int num = entities.size();
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewUtils.dp2px(mContext, 32.0F));
        flParams.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < num; i++) {
            v_view = inflater.inflate(2131493067, broadcastFlipper, false);
            final TextView textView = (TextView) v_view;
            broadcastFlipper.addView(textView, flParams);
            BekkaIndexBean.BroadcastEntity entity = entities.get(i);
            if (!TextUtils.isEmpty(entity.content)) {
                ViewUtils.setText(textView, entity.content);
                // The logo is attached later through a bitmap callback as a 25 dp left icon.
                ImageLoader.fetchBitmap(mContext, entity.logo, bitmap -> setLeftIconDp25(textView, bitmap));
            }
        }
        if (num > 1) {
            broadcastFlipper.startFlipping();
            broadcastFlipper.setFlipInterval(3000);
            broadcastFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010019));
            broadcastFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f01007d));
        }
    }

    /**
     * Opens the city picker through an app link and remembers which column asked, so only that
     * column reloads. onActivityResult matches request code 96. The city type extra is sent only
     * when positive.
     */
    public final void openCitySelector(int cityType, String column) {
        pendingColumn = column;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
        intent.putExtra("source", "hotel");
        if (cityType > 0)
            intent.putExtra("cityType", cityType);
        startActivityForResult(intent, 96);
        mContext.overridePendingTransition(R.anim.anim_7f010019, R.anim.anim_7f01004b);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new city id replaces the field, so later full reloads use
        // it too, but only the column that opened the selector is fetched now.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            String result = data.getStringExtra("cityName");
            String newCityId = data.getStringExtra("cityId");
            // An unchanged city does nothing. cityId is updated before loadColumn because
            // loadColumn reads it.
            if (!TextUtils.equals(newCityId, cityId)) {
                cityId = newCityId;
                loadColumn(pendingColumn);
            }
        }
    }

    /**
     * Dispatches taps by view id. Most branches read a URL from the plain tag or from tag_first
     * and pass it to goActionPage. Several branches require login: logged-out users go to the
     * login link and the method returns before any URL opens.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Banner images, the card icon and the channel icons keep their URL under tag_first.
            case 2131296723:
            case 2131296724:
            case 2131299153:
            case 2131299159:
            case 2131299160:
            case 2131299161:
            case 2131299162:
                goActionPage((String) v.getTag(R.id.tag_first));
                break;
            case 2131296788:
                goActionPage((String) v.getTag());
                AnalyticsTracker.getInstance().track("mem_left_recharge");
                break;
            // The float event is logged for non-members even when the user is then sent to log in.
            case R.id.bottom_bar:
                if (!member)
                    AnalyticsTracker.getInstance().track("member_open_float");
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag))
                    goActionPage(tag);
                break;
            case 2131297112:
                // The plain tag holds the city type only when it is positive, so a null tag means
                // 0.
                Integer cityType = (Integer) v.getTag();
                openCitySelector(cityType != null ? cityType : 0, (String) v.getTag(R.id.tag_first));
                break;
            case 2131297156:
                AnalyticsTracker.getInstance().track("member_open_lifelong_click");
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String m = (String) v.getTag();
                if (!TextUtils.isEmpty(m))
                    goActionPage(m);
                break;
            case 2131297567:
                SuggestItemsEntity item = (SuggestItemsEntity) v.getTag();
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    goActionPage(item.url);
                    // Unboxing assumes tag_first holds an Integer, which bindItem sets for every
                    // list item.
                    int position = (Integer) v.getTag(R.id.tag_first);
                    BekkaIndexBean.ColumnsEntity entity = (BekkaIndexBean.ColumnsEntity) v.getTag(2131300899);
                    if (entity != null) {
                        HashMap<String, Object> options;
                        if (TextUtils.equals("bekka_nomember_index_free", entity.column)) {
                            options = new HashMap<>();
                            options.put("title", item.title);
                            options.put("itemId", item.unionSkuId);
                            options.put("url", item.url);
                            options.put("index", position);
                            AnalyticsTracker.getInstance().trackWithProperties("member_zero_order_cell_click", options);
                        } else if (TextUtils.equals("bekka_nomember_index_discount", entity.column)) {
                            options = new HashMap<>();
                            options.put("title", item.title);
                            options.put("itemId", item.unionSkuId);
                            options.put("url", item.url);
                            options.put("index", position);
                            AnalyticsTracker.getInstance().trackWithProperties("member_low_discount_cell_click", options);
                        } else if (TextUtils.equals("bekka_nomember_index_rebate", entity.column)) {
                            options = new HashMap<>();
                            options.put("title", item.title);
                            options.put("itemId", item.unionSkuId);
                            options.put("url", item.url);
                            options.put("index", position);
                            AnalyticsTracker.getInstance().trackWithProperties("member_high_rebate_cell_click", options);
                        }
                    }
                }
                break;
            case 2131297768:
                String freeUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(freeUrl)) {
                    goActionPage(freeUrl);
                    AnalyticsTracker.getInstance().track("member_zero_order_jump_pv");
                }
                break;
            case 2131296789:
            case 2131297893:
            case 2131298392:
            case 2131298511:
            case 2131299381:
            case 2131301165:
            case 2131297035:
            case 2131297036:
            case 2131297037:
            case 2131297038:
            case 2131299899:
            case 2131299900:
            case 2131299901:
            case 2131299902:
            case 2131299903:
            case 2131299904:
            case 2131299905:
            case 2131299906:
                // Generic branch: opens the plain tag's URL when it is non-empty, with no logging.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url))
                    goActionPage(url);
                break;
            case 2131298650:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String urlAuth = (String) v.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(urlAuth))
                    goActionPage(urlAuth);
                break;
            case 2131299451:
                BekkaIndexBean.ColumnsEntity bannerEntity = (BekkaIndexBean.ColumnsEntity) v.getTag();
                if (bannerEntity != null && !TextUtils.isEmpty(bannerEntity.moreUrl)) {
                    goActionPage(bannerEntity.moreUrl);
                    if (TextUtils.equals("bekka_nomember_index_free", bannerEntity.column)) {
                        AnalyticsTracker.getInstance().track("member_zero_order_detail_click");
                    } else if (TextUtils.equals("bekka_nomember_index_discount", bannerEntity.column)) {
                        AnalyticsTracker.getInstance().track("member_low_discount_detail_click");
                    } else if (TextUtils.equals("bekka_nomember_index_rebate", bannerEntity.column)) {
                        AnalyticsTracker.getInstance().track("member_high_rebate_detail_click");
                    }
                }
                break;
            case 2131299909:
                // Expands or collapses the extra privilege rows, using the second row's visibility
                // as the current state. Expanding shows the second row at once and the third 100
                // ms later. Collapsing hides the third at once and the second 100 ms later, so
                // rows appear top down and leave bottom up.
                if (expandButton != null && secondPrivilegeRow != null) {
                    if (!secondPrivilegeRow.isShown()) {
                        expandButton.setText("收起");
                        // Bounds come from the drawable's minimum size because
                        // setCompoundDrawables uses the bounds it is given.
                        Drawable upDrawable = getResources().getDrawable(2131232390);
                        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                        expandButton.setCompoundDrawables(null, null, upDrawable, null);
                        showWithAnimation(secondPrivilegeRow, 0L);
                        if (thirdPrivilegeRow != null)
                            showWithAnimation(thirdPrivilegeRow, 100L);
                        AnalyticsTracker.getInstance().track("member_detail_all_click");
                    } else {
                        expandButton.setText("查看全部");
                        Drawable downDrawable = getResources().getDrawable(2131230999);
                        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                        expandButton.setCompoundDrawables(null, null, downDrawable, null);
                        hideWithAnimation(secondPrivilegeRow, 100L);
                        if (thirdPrivilegeRow != null)
                            hideWithAnimation(thirdPrivilegeRow, 0L);
                        AnalyticsTracker.getInstance().track("member_detail_retract_click");
                    }
                }
                break;
            case 2131300070:
                String moreUrl = ((String) v.getTag());
                if (!TextUtils.isEmpty(moreUrl)) {
                    goActionPage(moreUrl);
                    AnalyticsTracker.getInstance().track("member_high_rebate_more_click");
                }
                break;
            // Retry after a failed load.
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadIndex();
                break;
            case 2131300485:
                // The tag is the ShareModel set by the page binders. The event records whether the
                // user is a member.
                share((ShareModel) v.getTag());
                HashMap<String, Object> shareOptions = new HashMap<>();
                shareOptions.put("type", member ? 1 : 0);
                AnalyticsTracker.getInstance().trackWithProperties("member_share_click", shareOptions);
                break;
            case 2131300542:
                String beanUrl = ((String) v.getTag());
                if (!TextUtils.isEmpty(beanUrl)) {
                    goActionPage(beanUrl);
                    AnalyticsTracker.getInstance().track("member_low_discount_beike_click");
                }
                break;
            case 2131300661:
                AnalyticsTracker.getInstance().track("member_open_experience_click");
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String experienceUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(experienceUrl))
                    goActionPage(experienceUrl);
                break;
        }
    }

    /**
     * Only the embedded page, with showBack false, reacts here. When it becomes visible again, it
     * restores the saved status bar alpha and requests the ad dialog.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!showBack)
            if (!hidden) {
                StatusBarUtils.setAlpha(mContext, scrollPosition, null);
                showAdvDialog(5);
            }
    }

    /**
     * Binds the non-member layout, all from indexBean.noMember. It sets member state and header
     * chrome first, then the buttons, the inflated header, privileges, open offers, columns and
     * the share button.
     */
    public final void showNoMemberPage(BekkaIndexBean indexBean) {
        // 30 dp, which is 90 px at density 3, so the title bar turns opaque after a short scroll.
        pendingOffset = ViewUtils.dp2px(mContext, 30.0F);
        // Column views built for the member layout are dropped on a switch, so bindColumns
        // inflates fresh ones instead of reusing them.
        if (member != indexBean.isMember) {
            columnContainer.removeAllViews();
            columnViews.clear();
        }
        member = false;

        if (bekkaEntryView != null) {
            bekkaEntryView.setVisibility(View.GONE);
        }

        if (noMemberView != null)
            noMemberView.setVisibility(View.VISIBLE);

        topBar.setVisibility(View.VISIBLE);
        pageTitle.setVisibility(View.GONE);
        back.setImageDrawable(ViewUtils.tintDrawable(2131231024, 2131099881));
        shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, 2131099881));

        // Without a noMember section the method stops here, before the content view is shown.
        NoMemberBean noMemberBean = indexBean.noMember;
        if (noMemberBean == null) {
            return;
        }

        // The scroll-following open button is used only on the embedded page. Setting
        // floatingButtonHeight to 0 disables its scroll logic.
        if (!showBack && noMemberBean.button != null && !TextUtils.isEmpty(noMemberBean.button.url)) {
            openFloatingButton.setTag(R.id.tag_first, indexBean.noMember.button.url);
            floatingButtonHeight = ViewUtils.dp2px(mContext, 120.0F);
        } else {
            floatingButtonHeight = 0;
            openFloatingButton.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams authParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();

        // The bottom bar appears only on the standalone page with showBack true. This mirrors
        // bindFloatingButton but uses the non-member button fields and its own text style.
        if (indexBean.noMember.button == null || !showBack) {
            authParams.bottomMargin = 0;
            floatingButton.setVisibility(View.GONE);
        } else {
            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.setOnClickListener(BekkaFragment.this);
            floatingButton.setTag(indexBean.noMember.button.url);
            authParams.bottomMargin = ViewUtils.dp2px(mContext, 60.0F);
            if (!TextUtils.isEmpty(indexBean.noMember.button.title)) {
                floatingButtonText.setText(indexBean.noMember.button.title);
                floatingButtonText.setTextColor(ContextCompat.getColor(mContext, 2131099792));
                floatingButtonText.setBackground(ContextCompat.getDrawable(mContext, 2131231118));
            }
        }

        final NoMemberBean head = indexBean.noMember;

        showOnlyView(v_content);

        if (!TextUtils.isEmpty(indexBean.noMember.topBar)) {
            topBar.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmap(mContext, indexBean.noMember.topBar, bitmap -> setTopBarBackground(bitmap));
        } else
            topBar.setVisibility(View.GONE);

        // Inflated on first use. Later calls find the existing header by id.
        if (noMemberStub.getParent() != null)
            noMemberView = noMemberStub.inflate();
        else
            noMemberView = ViewUtils.findView(fragmentView, 2131299613);

        // 标题
        if (head.topText != null) {
            TextView tvTopTitle = (TextView) ViewUtils.findView(noMemberView, R.id.top_title);
            if (!TextUtils.isEmpty(head.topText.title)) {
                tvTopTitle.setVisibility(View.VISIBLE);
                tvTopTitle.setText(head.topText.title);
            } else
                tvTopTitle.setVisibility(View.GONE);
            TextView tc = (TextView) ViewUtils.findView(noMemberView, 2131301165);
            if (!TextUtils.isEmpty(head.topText.subTitle)) {
                tc.setVisibility(View.VISIBLE);
                tc.setText(head.topText.subTitle);
                tc.setTag(head.topText.url);
                tc.setOnClickListener(this);
            } else
                tc.setVisibility(View.GONE);
        }

        LinearLayout privilegeLayout = (LinearLayout) ViewUtils.findView(noMemberView, 2131299910);
        expandButton = (TextView) ViewUtils.findView(noMemberView, 2131299909);
        // Privileges are split into rows of four: entries 0 to 3, 4 to 7 and 8 to 11. Anything
        // past twelve is dropped. Example: ten entries give full first and second rows and a third
        // row with two cells and two INVISIBLE slots.
        if (head.privileges != null && !head.privileges.isEmpty()) {
            int size = head.privileges.size();
            privilegeLayout.setVisibility(View.VISIBLE);
            int rowA = size > 4 ? 4 : size;
            if (rowA > 0)
                bindPrivilegeRow(head.privileges.subList(0, rowA), privilegeLayout);
            // Every bind resets the expand control to its collapsed text and icon, matching the
            // extra rows set to GONE below.
            expandButton.setOnClickListener(this);
            expandButton.setText("查看全部");
            Drawable drawable = getResources().getDrawable(2131230999);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandButton.setCompoundDrawables(null, null, drawable, null);
            int rowB = size > 8 ? 8 : size;
            // The expand control appears only when a second row exists.
            if (size > 4) {
                expandButton.setVisibility(View.VISIBLE);
                secondPrivilegeRow = (LinearLayout) ViewUtils.findView(noMemberView, 2131299912);
                bindPrivilegeRow(head.privileges.subList(4, rowB), secondPrivilegeRow);
                secondPrivilegeRow.setVisibility(View.GONE);
            }
            int sizeC = size < 12 ? size : 12;
            if (size > 8) {
                thirdPrivilegeRow = (LinearLayout) ViewUtils.findView(noMemberView, 2131299911);
                bindPrivilegeRow(head.privileges.subList(8, sizeC), thirdPrivilegeRow);
                thirdPrivilegeRow.setVisibility(View.GONE);
            }
        } else
            expandButton.setVisibility(View.GONE);
        LinearLayout openBean = (LinearLayout) ViewUtils.findView(noMemberView, 2131299652);

        RelativeLayout openButtonA = (RelativeLayout) ViewUtils.findView(noMemberView, 2131300662);
        TextView tvOpenA = (TextView) ViewUtils.findView(noMemberView, 2131300661);
        TextView tvPriceA = (TextView) ViewUtils.findView(noMemberView, 2131300663);
        ImageView ivOpenA = (ImageView) ViewUtils.findView(noMemberView, 2131300664);
        if (head.openBekka != null) {
            openBean.setVisibility(View.VISIBLE);

            LinearLayout featureLayout = (LinearLayout) ViewUtils.findView(noMemberView, 2131299653);

            if (head.openBekka.features != null && !head.openBekka.features.isEmpty()) {
                featureLayout.setVisibility(View.VISIBLE);
                int count = head.openBekka.features.size();
                LinearLayout row1 = (LinearLayout) ViewUtils.findView(noMemberView, 2131297646);
                final TextView tvSubTitle1 = (TextView) ViewUtils.findView(noMemberView, 2131297654);
                final TextView tvSubTitle1a = (TextView) ViewUtils.findView(noMemberView, 2131297650);
                if (count > 0) {
                    row1.setVisibility(View.VISIBLE);
                    bindFeature(head.openBekka.features.get(0), tvSubTitle1, tvSubTitle1a);
                } else
                    row1.setVisibility(View.INVISIBLE);
                LinearLayout row2 = (LinearLayout) ViewUtils.findView(noMemberView, 2131297647);
                final TextView tvSubTitle2 = (TextView) ViewUtils.findView(noMemberView, 2131297655);
                final TextView tvSubTitle2a = (TextView) ViewUtils.findView(noMemberView, 2131297651);
                if (count > 1) {
                    row2.setVisibility(View.VISIBLE);
                    bindFeature(head.openBekka.features.get(1), tvSubTitle2, tvSubTitle2a);
                } else
                    row2.setVisibility(View.GONE);
                LinearLayout row3 = (LinearLayout) ViewUtils.findView(noMemberView, 2131297648);
                final TextView tvSubTitle3 = (TextView) ViewUtils.findView(noMemberView, 2131297656);
                final TextView tvSubTitle3a = (TextView) ViewUtils.findView(noMemberView, 2131297652);
                if (count > 2) {
                    row3.setVisibility(View.VISIBLE);
                    bindFeature(head.openBekka.features.get(2), tvSubTitle3, tvSubTitle3a);
                } else
                    row3.setVisibility(View.GONE);
                LinearLayout row4 = (LinearLayout) ViewUtils.findView(noMemberView, 2131297649);
                final TextView tvSubTitle4 = (TextView) ViewUtils.findView(noMemberView, 2131297657);
                final TextView tvSubTitle4a = (TextView) ViewUtils.findView(noMemberView, 2131297653);
                if (count > 3) {
                    row4.setVisibility(View.VISIBLE);
                    bindFeature(head.openBekka.features.get(3), tvSubTitle4, tvSubTitle4a);
                } else
                    row4.setVisibility(View.GONE);
            } else
                featureLayout.setVisibility(View.GONE);

            RelativeLayout openButtonB = (RelativeLayout) ViewUtils.findView(noMemberView, 2131297157);
            final TextView tvOpenB = (TextView) ViewUtils.findView(noMemberView, 2131297156);
            final TextView tvPriceB = (TextView) ViewUtils.findView(noMemberView, 2131297183);
            final ImageView ivOpenB = (ImageView) ViewUtils.findView(noMemberView, 2131298710);
            // Minimum width for each price line: half of the screen minus 30 dp per side, less 10
            // dp. At 1080 px and density 3 that is (1080 - 180) / 2 - 30 = 420 px.
            int margin = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 30.0F) * 2) / 2 - ViewUtils.dp2px(mContext, 10.0F);
            if (head.openBekka.buttons != null && !head.openBekka.buttons.isEmpty()) {
                // The first offer fills the B slot and the second the A slot. An offer without a
                // subtitle or label leaves that part of the slot as it was.
                if (head.openBekka.buttons.size() > 0) {
                    openButtonB.setVisibility(View.VISIBLE);
                    tvOpenB.setTag(head.openBekka.buttons.get(0).url);
                    tvOpenB.setOnClickListener(this);
                    ViewUtils.setText(tvOpenB, head.openBekka.buttons.get(0).title);
                    tvPriceB.setMinWidth(margin);
                    if (!TextUtils.isEmpty(head.openBekka.buttons.get(0).subTitle))
                        ViewUtils.setText(tvPriceB, head.openBekka.buttons.get(0).subTitle);

                    if (!TextUtils.isEmpty(head.openBekka.buttons.get(0).label)) {
                        ImageLoader.load(mContext, head.openBekka.buttons.get(0).label, ivOpenB);
                    }
                } else
                    openButtonB.setVisibility(View.GONE);
                if (head.openBekka.buttons.size() > 1) {
                    openButtonA.setVisibility(View.VISIBLE);
                    tvOpenA.setTag(head.openBekka.buttons.get(1).url);
                    tvOpenA.setOnClickListener(this);
                    ViewUtils.setText(tvOpenA, head.openBekka.buttons.get(1).title);
                    tvPriceA.setMinWidth(margin);
                    if (!TextUtils.isEmpty(head.openBekka.buttons.get(1).subTitle))
                        ViewUtils.setText(tvPriceA, head.openBekka.buttons.get(1).subTitle);

                    if (!TextUtils.isEmpty(head.openBekka.buttons.get(1).label)) {
                        ImageLoader.load(mContext, head.openBekka.buttons.get(1).label, ivOpenA);
                    }
                } else
                    openButtonA.setVisibility(View.GONE);
            } else {
                tvOpenB.setVisibility(View.GONE);
            }
        } else {
            openBean.setVisibility(View.GONE);
            openButtonA.setVisibility(View.GONE);
        }
        TextView tvMemberTitle = (TextView) ViewUtils.findView(noMemberView, 2131297741);
        if (!TextUtils.isEmpty(head.floorTitle)) {
            tvMemberTitle.setVisibility(View.VISIBLE);
            tvMemberTitle.setText(head.floorTitle);
        } else
            tvMemberTitle.setVisibility(View.GONE);

        // Columns bind with isMember false, so cached views are rebound through
        // updateNoMemberColumn.
        List<BekkaIndexBean.ColumnsEntity> columns = indexBean.noMember.columns;
        if (columns != null && !columns.isEmpty())
            bindColumns(indexBean.noMember.columns, false);

        if (indexBean.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(indexBean.shareModel);
            shareButton.setOnClickListener(this);
        } else
            shareButton.setVisibility(View.GONE);
    }

    /**
     * Fills the four fixed slots of one row in order. Empty slots become INVISIBLE so the filled
     * ones keep their positions. Entries past the fourth are ignored.
     */
    public final void bindPrivilegeRow(List<NoMemberBean.Privileges> privileges, LinearLayout parent) {

        FrameLayout layoutA1 = (FrameLayout) ViewUtils.findView(parent, 2131297035);
        if (privileges.size() > 0) {
            layoutA1.setVisibility(View.VISIBLE);
            bindPrivilegeItem(privileges.get(0), layoutA1);
        } else
            layoutA1.setVisibility(View.INVISIBLE);

        FrameLayout layoutA2 = (FrameLayout) ViewUtils.findView(parent, 2131297036);
        if (privileges.size() > 1) {
            layoutA2.setVisibility(View.VISIBLE);
            bindPrivilegeItem(privileges.get(1), layoutA2);
        } else
            layoutA2.setVisibility(View.INVISIBLE);

        FrameLayout layoutA3 = (FrameLayout) ViewUtils.findView(parent, 2131297037);
        if (privileges.size() > 2) {
            layoutA3.setVisibility(View.VISIBLE);
            bindPrivilegeItem(privileges.get(2), layoutA3);
        } else
            layoutA3.setVisibility(View.INVISIBLE);

        FrameLayout layoutA4 = (FrameLayout) ViewUtils.findView(parent, 2131297038);
        if (privileges.size() > 3) {
            layoutA4.setVisibility(View.VISIBLE);
            bindPrivilegeItem(privileges.get(3), layoutA4);
        } else
            layoutA4.setVisibility(View.INVISIBLE);
    }

    /**
     * Null entries are skipped. The cell layout is inflated into an empty slot only once, and an
     * inflation error is swallowed.
     */
    public final void bindPrivilegeItem(NoMemberBean.Privileges privileges, FrameLayout layoutA1) {

        if (privileges == null)
            return;

        if (layoutA1.getChildCount() == 0) {
            try {
                inflater.inflate(2131493558, layoutA1, true);
            } catch (Exception e) {
            }
        }
        layoutA1.setOnClickListener(this);
        layoutA1.setTag(privileges.url);
        final TextView tvTitle = (TextView) ViewUtils.findView(layoutA1, com.tencent.qcloud.tuikit.tuichat.R.id.name);
        TextView tvSubtitle = (TextView) ViewUtils.findView(layoutA1, 2131300837);
        ImageView label = (ImageView) ViewUtils.findView(layoutA1, com.view.text.R.id.icon);
        if (!TextUtils.isEmpty(privileges.label)) {
            label.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, privileges.label, label);
        } else
            label.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(privileges.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(privileges.title);
            if (!TextUtils.isEmpty(privileges.icon)) {
                ImageLoader.loadBitmap(mContext, privileges.icon, bitmap -> setTopIcon(tvTitle, bitmap));
            } else
                tvTitle.setCompoundDrawables(null, null, null, null);
        } else
            tvTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(privileges.subTitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(privileges.subTitle);
        } else
            tvSubtitle.setVisibility(View.GONE);
    }

    /**
     * Each text view is hidden when its field is empty, so a row shows only what the feature
     * supplies.
     */
    public final void bindFeature(NoMemberBean.Features features, TextView tvSubTitle, TextView tvSubTitle_paragraph_spacing) {
        if (features == null)
            return;
        if (!TextUtils.isEmpty(features.title)) {
            tvSubTitle.setText(features.title);
            tvSubTitle.setVisibility(View.VISIBLE);
        } else
            tvSubTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(features.subTitle)) {
            tvSubTitle_paragraph_spacing.setText(features.subTitle);
            tvSubTitle_paragraph_spacing.setVisibility(View.VISIBLE);
        } else
            tvSubTitle_paragraph_spacing.setVisibility(View.GONE);
    }

    /**
     * Builds or refreshes one view per column, in response order. A new column is inflated by its
     * showType, bound, cached and added at its position. A cached column is moved and rebound
     * instead. A new column's showType must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public final void bindColumns(List<BekkaIndexBean.ColumnsEntity> columns, boolean isMember) {
        // 刷新前先隐藏所有已创建的栏目视图
        if (columnViews != null) {
            Iterator<Map.Entry> iter = columnViews.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                ((View) entry.getValue()).setVisibility(View.GONE);
            }
        }

        int width = ViewUtils.getScreenWidth(mContext);
        int padding = ViewUtils.dp2px(mContext, 15.0F);
        BekkaIndexBean.ColumnsEntity entity;
        View columnView;
        // A key repeated within one response finds the view cached by its first occurrence and
        // moves it to the later position, so each key shows only once.
        for (int i = 0, size = columns.size(); i < size; i++) {
            entity = columns.get(i);
            columnView = (View) columnViews.get(entity.column);
            if (columnView == null) {
                switch (entity.showType) {
                    // flat uses type 1. onlinecourse uses 2 only for the global key. free,
                    // discount and rebate use 3, 4 and 5 only for their matching keys, and 0
                    // otherwise.
                    case "flat":
                        columnView = inflater.inflate(2131493076, columnContainer, false);
                        bindMemberColumn(columnView, entity, 2131493071, 1);
                        break;
                    case "onlinecourse":
                        columnView = inflater.inflate(2131493076, columnContainer, false);
                        bindMemberColumn(columnView, entity, 2131493061, TextUtils.equals("bekka_index_global", entity.column) ? 2 : 0);
                        break;
                    case "free":
                        columnView = inflater.inflate(2131493555, columnContainer, false);
                        bindNoMemberColumn(columnView, entity, 2131493554, TextUtils.equals("bekka_nomember_index_free", entity.column) ? 3 : 0);
                        break;
                    case "discount":
                        columnView = inflater.inflate(2131493555, columnContainer, false);
                        bindNoMemberColumn(columnView, entity, 2131493554, TextUtils.equals("bekka_nomember_index_discount", entity.column) ? 4 : 0);
                        break;
                    case "rebate":
                        columnView = inflater.inflate(2131493555, columnContainer, false);
                        bindNoMemberColumn(columnView, entity, 2131493556, TextUtils.equals("bekka_nomember_index_rebate", entity.column) ? 5 : 0);
                        break;
                    default:
                        // The earn column adds a pair of banners above its list. Other unknown
                        // show types get the plain column layout.
                        if (TextUtils.equals("bekka_index_earn", entity.column)) {
                            columnView = inflater.inflate(2131493075, columnContainer, false);
                            View b = ViewUtils.findView(columnView, cn.jpush.client.android.R.id.banner);
                            final List<SuggestItemsEntity> banners = entity.banners;
                            if (banners != null && !banners.isEmpty()) {
                                b.setVisibility(View.VISIBLE);
                                // Two banners side by side, with 15 dp at both edges and between
                                // them. At 1080 px and density 3 each is (1080 - 135) / 2 = 472 px
                                // wide and 0.6060606 of that, 286 px, tall.
                                int w = (width - 3 * padding) / 2;
                                ImageView left = (ImageView) ViewUtils.findView(b, 2131296723);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                                layoutParams.height = (int) (w * 0.6060606F);
                                final SuggestItemsEntity suggestItemsEntity = entity.banners.get(0);
                                ImageLoader.load(mContext, suggestItemsEntity.imageUrl, left);
                                left.setTag(R.id.tag_first, suggestItemsEntity.url);
                                left.setOnClickListener(this);
                                // The right banner copies the left banner's height so both line
                                // up.
                                if (entity.banners.size() > 1) {
                                    ImageView right = (ImageView) ViewUtils.findView(b, 2131296724);
                                    ((LinearLayout.LayoutParams) right.getLayoutParams()).height = layoutParams.height;
                                    final SuggestItemsEntity suggestItemsEntity1 = entity.banners.get(1);
                                    ImageLoader.load(mContext, suggestItemsEntity1.imageUrl, right);
                                    right.setTag(R.id.tag_first, suggestItemsEntity1.url);
                                    right.setOnClickListener(this);
                                }
                            } else
                                b.setVisibility(View.GONE);
                        } else
                            columnView = inflater.inflate(2131493076, columnContainer, false);
                        bindMemberColumn(columnView, entity, 2131493065, 0);
                        break;
                }
                // The view is cached before it is added. If adding fails, the failure is only
                // printed and the view stays cached.
                columnViews.put(entity.column, columnView);
                try {
                    columnContainer.addView(columnView, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // isMember picks the rebinder that matches how the column was first bound.
                if (isMember) {
                    updateMemberColumn(columnView, i, entity);
                } else
                    updateNoMemberColumn(columnView, i, entity);
            }
        }
    }

    /**
     * Member counterpart of updateNoMemberColumn: moves the view to index when needed, then
     * rebinds the header fields and the goods list. The list keeps its adapter and only gets new
     * items.
     */
    public final void updateMemberColumn(View view, int index, BekkaIndexBean.ColumnsEntity entity) {
        if (columnContainer.indexOfChild(view) != index) {
            try {
                columnContainer.removeView(view);
                columnContainer.addView(view, index);
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            view.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) ViewUtils.findView(view, 2131299069);
        ImageLoader.load(mContext, entity.backgroundImageUrl, imageView);

        TextView cityLabel = (TextView) ViewUtils.findView(view, 2131297112);

        if (cityLabel != null) {
            if (entity.nowCity != null) {
                if (!TextUtils.isEmpty(entity.nowCity.cname)) {
                    cityLabel.setText(entity.nowCity.cname);
                    cityLabel.setVisibility(View.VISIBLE);
                    if (entity.cityType > 0)
                        cityLabel.setTag(Integer.valueOf(entity.cityType));
                    cityLabel.setTag(R.id.tag_first, entity.column);
                    cityLabel.setOnClickListener(this);
                } else
                    cityLabel.setVisibility(View.GONE);
            } else
                cityLabel.setVisibility(View.GONE);
        }

        TextView title = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        if (!TextUtils.isEmpty(entity.title))
            title.setText(entity.title);

        TextView more = (TextView) ViewUtils.findView(view, 2131299381);
        if (more != null && !TextUtils.isEmpty(entity.more)) {
            more.setVisibility(View.VISIBLE);
            more.setText(entity.more);
            more.setOnClickListener(this);
            more.setTag(entity.moreUrl);
        }

        RecyclerView recycler = (RecyclerView) ViewUtils.findView(view, R.id.recycler);
        bindGoodsRecycler(recycler, entity, 0, 0);
    }

    /**
     * Wraps the current background and tints it with one color from the resource. A view without a
     * background is left alone.
     */
    public final void tintBackground(View view, int colorResId) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            DrawableCompat.setTintList(DrawableCompat.wrap(drawable), ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.getInstance(), colorResId)));
        }
    }

    /**
     * Binds the member layout: member state and header chrome first, then broadcasts, columns,
     * bottom bar, share button and the card entry. Columns bind with isMember true, so cached
     * views go through updateMemberColumn.
     */
    public final void showMemberPage(BekkaIndexBean indexBean) {
        pendingOffset = ViewUtils.dp2px(mContext, 150.0F);
        if (member != indexBean.isMember) {
            columnContainer.removeAllViews();
            columnViews.clear();
        }
        member = true;
        if (noMemberView != null)
            noMemberView.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        pageTitle.setVisibility(View.VISIBLE);
        back.setImageDrawable(ViewUtils.tintDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
        shareButton.setImageDrawable(ViewUtils.tintDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
        // The one-pixel nudge is posted 100 ms later, after binding, so the scroll listener
        // reapplies the member colors and alpha without waiting for the user to scroll.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                nudgeScroll();
            }
        }, 100L);

        showOnlyView(v_content);

        List<BekkaIndexBean.BroadcastEntity> broadcastEntities = indexBean.broadcast;

        // An empty or missing broadcast list hides the flipper instead of binding it.
        if (broadcastEntities != null && !broadcastEntities.isEmpty())
            bindBroadcast(indexBean.broadcast);
        else
            broadcastFlipper.setVisibility(View.GONE);

        if (indexBean.columns != null && !indexBean.columns.isEmpty())
            bindColumns(indexBean.columns, true);

        bindFloatingButton(indexBean);

        if (indexBean.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(indexBean.shareModel);
            shareButton.setOnClickListener(this);
        } else
            shareButton.setVisibility(View.GONE);

        if (indexBean.bekkaEntry != null)
            bindBekkaEntry(indexBean.bekkaEntry);
    }

    /**
     * Unregisters the receiver that initView registered, before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (loginReceiver != null)
            mContext.unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * Registers the same four actions the receiver checks. The two lists must match, since the
     * receiver ignores any other action.
     */
    public final void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.logout");
        intentFilter.addAction("com.telnetor.android.login");
        intentFilter.addAction("com.telnetor.change.city");
        intentFilter.addAction("com.telnetor.android.updateUserProfile");
        mContext.registerReceiver(loginReceiver, intentFilter);
    }

}
