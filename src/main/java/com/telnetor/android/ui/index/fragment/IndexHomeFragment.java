/*
 * Home screen fragment that shows a cached home index at once, then refreshes it through
 * HomeService and binds the header colours, search hot word, event float or ad page, location tip
 * and a ViewPager of tab fragments. Network results arrive in loadHomeIndex and flow into
 * bindHomeIndex, which either updates the existing tab fragments or rebuilds them through
 * setupNavTabs. A message-guide popup is driven by shared flags (homeLoaded, pageReady, resumed,
 * adShowing, adPaused): lifecycle callbacks, window focus, a preference listener and the ad
 * activity's destruction all call scheduleGuideCheck, which debounces them into one
 * showMessageGuideDialog run. bindRootView must run before any check can be posted, and
 * onDestroyView undoes each registration it makes. A city-change broadcast reloads the city and
 * the index.
 */
package com.telnetor.android.ui.index.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.PopupDialog;
import com.telnetor.android.ui.index.AdDialogActivity;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeNavbarBean;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuicore.util.MessageGuideConfig;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class IndexHomeFragment extends BaseFragment implements HomeIndexView, HomeFragmentListener {
    @APIService
    HomeService homeService;
    private ImageView cityIcon;
    private RelativeLayout cityContainer;
    private TextView cityText;
    private LinearLayout searchContainer;
    private TextView hotWordText;
    private String cityName;
    private FrameLayout floatLayout;
    private ImageView floatImage;
    private String defaultHotWord;
    /**
     * True while the current event has a float image that the user has not closed; page selection
     * and visibility changes read this flag instead of the view's own visibility.
     */
    private boolean floatShown;
    private TabLayout tabLayout;
    private ViewPagerFixed viewPager;
    private View statusBarView;
    private HomeFragmentAdapter pagerAdapter;
    private ImageView floatCloseButton;
    /**
     * Set only after a network response is bound, not after the cached bind in initView, so the
     * guide popup waits for fresh data.
     */
    private boolean homeLoaded;
    private TextView destinationButton;
    private View locationTipView;
    private ImageView locationTipIcon;
    private View locationTipClose;
    /**
     * Gets one code for each navbar item, including items that produce no fragment; it is read by
     * page position for analytics, with lookups wrapped in try blocks.
     */
    private ArrayList tabCodes = new ArrayList<>();
    private boolean locationRequested;
    private View rootView;

    /**
     * Tracks the BaseFragment-level resume callbacks, separate from the system isResumed() check
     * that showMessageGuideDialog also requires.
     */
    private boolean resumed;
    /**
     * adShowing is set when the ad page is launched; adPaused records that the fragment lost focus
     * or paused while the ad was up, so that regaining focus afterwards can be read as the ad
     * having closed.
     */
    private boolean adShowing;
    private boolean adPaused;
    /**
     * Set by onPageReady; the guide popup needs this together with homeLoaded before it can
     * appear.
     */
    private boolean pageReady;
    /**
     * The guide dialog currently owned by this fragment; cleared on dismiss only when the
     * dismissed dialog is still this same instance.
     */
    private PopupDialog popupDialog;

    private ConstraintLayout headerContainer;

    /**
     * Last value passed to onVisibilityChanged; the float on page 0 is shown only when this is
     * true.
     */
    private boolean visibleState;

    /**
     * Selected city id from the "cityId" preference, compared against "location_cityId" in
     * refreshCityAndIndex.
     */
    private String cityId = "";

    private int navbarColor;

    private PageRefreshListener refreshListener;

    private String statusBarStyle;

    /**
     * Set when the tip is closed or permission is requested without being granted; it hides the
     * location tip for the rest of this fragment instance even before the permanent preference
     * flag exists.
     */
    private boolean locationDenied;

    /**
     * Kept as final fields so the exact same Runnable and listener instances can later be passed
     * to removeCallbacks and the unregister calls, which match by identity.
     */
    private final Runnable guideRunnable = () -> showMessageGuideDialog();
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            (preferences, s) -> onPrefsChanged(preferences, s);
    private final ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener =
            hasFocus -> onWindowFocusChanged(hasFocus);

    /**
     * Registered application-wide; only activity destruction matters here, where the end of an
     * AdDialogActivity clears both ad flags and re-checks the guide popup.
     */
    private final Application.ActivityLifecycleCallbacks activityCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

                @Override
                public void onActivityStarted(Activity activity) {}

                @Override
                public void onActivityResumed(Activity activity) {}

                @Override
                public void onActivityPaused(Activity activity) {}

                @Override
                public void onActivityStopped(Activity activity) {}

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (adShowing && activity instanceof AdDialogActivity) {
                        adShowing = false;
                        adPaused = false;
                        scheduleGuideCheck();
                    }
                }
            };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView also calls bindRootView; the rootView guard makes whichever call comes second a
        // no-op.
        super.onViewCreated(view, savedInstanceState);
        bindRootView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back with window focus after a pause recorded during the ad means the ad page is
        // gone, so the ad state is reset before the guide check.
        if (adShowing && adPaused && mContext.hasWindowFocus()) {
            adShowing = false;
            adPaused = false;
        }
        scheduleGuideCheck();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Any fragment resume re-arms the guide check, because showMessageGuideDialog requires
        // this flag.
        resumed = true;
        scheduleGuideCheck();
    }

    @Override
    public void onFragmentPause() {
        resumed = false;
        // The popup is dismissed before the base pause logic runs, so it is never left showing
        // over a paused home tab.
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        super.onFragmentPause();
    }

    @Override
    public void onPause() {
        // Only marks the pause; the ad counts as finished later, when focus or resume returns.
        if (adShowing) {
            adPaused = true;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adShowing) {
            adPaused = true;
        }
        // Undoes each registration made in bindRootView so the released fragment gets no more
        // callbacks; the ViewTreeObserver is checked with isAlive because an observer that is no
        // longer alive throws when used.
        mContext.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        MessageGuideConfig.preferences(mContext).unregisterOnSharedPreferenceChangeListener(prefsListener);
        if (rootView != null) {
            rootView.removeCallbacks(guideRunnable);
            if (rootView.getViewTreeObserver().isAlive()) {
                rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
            }
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        // With rootView null, scheduleGuideCheck and showMessageGuideDialog return at once, and a
        // later bindRootView can attach to a new view.
        rootView = null;
        super.onDestroyView();
    }

    private void onWindowFocusChanged(boolean hasFocus) {
        // Example: the ad opens (adShowing true), focus is lost (adPaused true), then focus
        // returns and both flags are cleared, so the following guide check may proceed.
        if (adShowing) {
            if (!hasFocus) {
                adPaused = true;
            } else if (adPaused) {
                adShowing = false;
                adPaused = false;
            }
        }
        if (hasFocus) {
            scheduleGuideCheck();
        }
    }

    private void onPrefsChanged(SharedPreferences sp, String key) {
        // Only a change to the guide configuration key triggers a re-check; other preference
        // writes in that store are ignored.
        if ("message_guide_config".equals(key)) {
            scheduleGuideCheck();
        }
    }

    private void scheduleGuideCheck() {
        if (rootView == null) {
            return;
        }
        // Removing before posting debounces the triggers: several calls in quick succession leave
        // one check that runs 200 ms after the last of them.
        rootView.removeCallbacks(guideRunnable);
        rootView.postDelayed(guideRunnable, 200L);
    }

    private void bindRootView(View view) {
        // Guards against registering the same callbacks twice when both onViewCreated and initView
        // bind the view.
        if (rootView != null) {
            return;
        }
        rootView = view;
        mContext.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
        MessageGuideConfig.preferences(mContext).registerOnSharedPreferenceChangeListener(prefsListener);
        view.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
    }

    private void showMessageGuideDialog() {
        // Every gate must pass, from view attachment and loaded data through resume state to
        // window focus; any later trigger that fixes a failing gate posts a new check.
        if (rootView == null || !homeLoaded || !pageReady || !resumed || adShowing
                || !isAdded() || !isResumed() || mContext.isFinishing() || !mContext.hasWindowFocus()) {
            return;
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        JSONObject item = MessageGuideConfig.item(mContext, "home", "popup");
        // The popup needs non-blank text and button text; only an explicit Boolean.FALSE from
        // notificationsEnabled blocks it, so a null result does not.
        if (item == null
                || item.optString("text").trim().isEmpty()
                || item.optString("btnText").trim().isEmpty()
                || Boolean.FALSE.equals(MessageGuideConfig.notificationsEnabled(mContext))) {
            return;
        }

        // Counters are kept per install: when the stored install time differs from the package's
        // firstInstallTime, the store is cleared and re-stamped, which makes a reinstall start
        // from zero shows. A failed lookup leaves installTime at 0 and skips the reset.
        SharedPreferences sp = mContext.getSharedPreferences("message_guide_home", Context.MODE_PRIVATE);
        long installTime = 0L;
        try {
            installTime = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0)
                    .firstInstallTime;
        } catch (Exception ignored) {
        }
        if (installTime > 0L && sp.getLong("install_time", 0L) != installTime) {
            sp.edit()
                    .clear()
                    .putLong("install_time", installTime)
                    .apply();
        }
        int shownCount = sp.getInt("shown_count", 0);
        long lastShownAt = sp.getLong("last_shown_at", 0L);
        // After exactly one show the first interval applies (default 14 days); after two or more
        // the repeat interval applies (default 30 days). With zero shows the check below is
        // skipped and the popup appears at once.
        String delayKey = shownCount == 1
                ? "firstIntervalDays"
                : "repeatIntervalDays";
        double days = shownCount == 1 ? 14 : 30;
        Object delayObject = item.opt(delayKey);
        // A non-numeric config value keeps the default, and NaN, infinite or negative values fall
        // back to it as well.
        if (delayObject instanceof Number) {
            days = ((Number) delayObject).doubleValue();
        }
        if (Double.isNaN(days) || Double.isInfinite(days) || days < 0) {
            days = shownCount == 1 ? 14 : 30;
        }
        // days converted to milliseconds
        if (shownCount > 0 && System.currentTimeMillis() - lastShownAt < days * 8.64E7) {
            return;
        }

        PopupDialog dialog = new PopupDialog(mContext, item);
        popupDialog = dialog;
        // The counters are written in the show listener, so a dialog that fails to show is never
        // counted.
        dialog.setOnShowListener(d -> recordGuideShown(sp, d));
        dialog.setOnDismissListener(d -> onPopupDismiss(dialog, d));
        try {
            dialog.show();
        } catch (RuntimeException e) {
            popupDialog = null;
        }
    }

    private static void recordGuideShown(SharedPreferences sp, DialogInterface dialog) {
        // The count is read back from the store at write time, so it increments whatever value an
        // earlier show left there.
        sp.edit()
                .putInt("shown_count",
                        sp.getInt("shown_count", 0) + 1)
                .putLong("last_shown_at", System.currentTimeMillis())
                .apply();
    }

    private void onPopupDismiss(PopupDialog dialog, DialogInterface iface) {
        // The identity check stops the dismissal of an older dialog from clearing the reference to
        // a newer one.
        if (popupDialog == dialog) {
            popupDialog = null;
        }
    }

    public void setRefreshListener(PageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private List fragments = new ArrayList();

    /**
     * Message 1 only records an analytics event, delivered on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnalyticsTracker.getInstance().trackEvent("home_switch_interest_places");
        }
    };

    private void refreshCityAndIndex() {
        // The index is always reloaded; the delayed event is re-armed only when the located city
        // id differs from the selected one, and fires 180000 ms (three minutes) later unless
        // another city change cancels it first.
        loadHomeIndex(true);
        String newCityId = PrefsUtils.getString(mContext, "location_cityId", "", null);
        handler.removeMessages(1);
        if (!TextUtils.equals(newCityId, cityId)) {
            handler.sendEmptyMessageDelayed(1, 180000);
        }
    }

    /**
     * Makes openAdActivity launch the ad page at most once per fragment instance; nothing in this
     * class sets it back to false.
     */
    private boolean adOpened = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_home_layout;
    }


    @Override
    public void initView(View view) {
        // The flags are reset first so that the cached bind below cannot satisfy the guide popup's
        // gates.
        homeLoaded = false;
        pageReady = false;
        adShowing = false;
        adPaused = false;
        bindRootView(view);
        showOnlyView(v_content);
        tabLayout = (TabLayout) ViewUtils.bindView(view, R.id.tab_layout);
        viewPager = (ViewPagerFixed) ViewUtils.bindView(view, R.id.view_pager);
        headerContainer = (ConstraintLayout) ViewUtils.bindView(view, R.id.header_container);
        statusBarView = ViewUtils.bindView(view, R.id.status_bar_view);
        locationTipView = ViewUtils.bindView(view, R.id.location_tips_view);
        locationTipIcon = (ImageView) ViewUtils.bindView(view, R.id.location_tip_icon);
        locationTipClose = ViewUtils.bindView(view, R.id.location_tip_close);
        destinationButton = (TextView) ViewUtils.bindView(view, R.id.home_destination_title);

        // The click listeners point to this fragment, and clickView dispatches them by view id.
        destinationButton.setOnClickListener(this);
        locationTipView.setOnClickListener(this);
        locationTipClose.setOnClickListener(this);

        AnalyticsTracker
                .getInstance()
                .trackViewExposure(headerContainer, "home_nav_bar_pv", null);

        AnalyticsTracker
                .getInstance()
                .trackViewExposure(destinationButton, "destination_btn_home_pv", null);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When a refresh listener is set, the newly selected page is scrolled through
                // scrollDown; a position with no fragment or a non-recycler fragment throws, and
                // the exception is swallowed.
                if (refreshListener != null) {
                    try {
                        ((BaseRecyclerFragment) fragments.get(position)).scrollDown();
                    } catch (Exception e) {
                    }
                    refreshListener.onRefreshStateChanged(false);
                }
                // Pages after the first show the float whenever floatShown is true; page 0 also
                // requires the last reported visibility.
                if (position > 0) {
                    if (floatShown) {
                        floatLayout.setVisibility(View.VISIBLE);
                    } else {
                        floatLayout.setVisibility(View.GONE);
                    }

                } else {
                    if (visibleState && floatShown) {
                        floatLayout.setVisibility(View.VISIBLE);
                    } else {
                        floatLayout.setVisibility(View.GONE);
                    }
                }

                try {
                    String code = (String) tabCodes.get(position);

                    if (!TextUtils.isEmpty(code)) {
                        PrefsUtils.getString(mContext, "cityId", "", null);
                        HashMap map = new HashMap<>();
                        map.put("tabCode", code);
                        AnalyticsTracker
                                .getInstance()
                                .trackEventWithParams("home_nav_tab_page_pv", map);

                        AnalyticsTracker
                                .getInstance()
                                .trackEventWithParams("home_nav_tab_page_selete", map);
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        floatLayout = (FrameLayout) ViewUtils.bindView(view, R.id.index_float_layout);
        floatImage = (ImageView) ViewUtils.bindView(view,  R.id.index_float_image);
        floatCloseButton = (ImageView) ViewUtils.bindView(view, R.id.close_float);
        floatCloseButton.setOnClickListener(this);

        initTopViews(view);
        registerCityReceiver();

        // Keeps the layout's own hot-word text before any server value replaces it; initTopViews
        // must run first because it binds hotWordText.
        defaultHotWord = hotWordText.getText().toString();

        cityId = PrefsUtils.getString(mContext, "cityId", "", null);

        cityName = PrefsUtils.getString(mContext, "cityName", "", null);


        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        }
        // Needs headerContainer and locationTipView, which are bound above.
        initStatus();
        mContext.getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.bg_gray1));
        // With a cached index the content is bound at once as a reload and the network fetch runs
        // as a non-reload, so a failed fetch keeps the cached content instead of showing the
        // failure view.
        String homeCache = PrefsUtils.getString(mContext, "home_index_data", "", "home");
        if (!TextUtils.isEmpty(homeCache)) {
            HomeIndexBean homeIndexBean = JsonUtils.fromJson(homeCache, HomeIndexBean.class);
            bindHomeIndex(homeIndexBean, true);
            loadHomeIndex(false);
        } else {
            loadHomeIndex(true);
            showOnlyView(v_loading);
        }

        // The destination button stays hidden only when the preference is exactly "off".
        if (!TextUtils.equals("off", PrefsUtils.getString(mContext, "homeDestination", "", null))) {
            destinationButton.setVisibility(View.VISIBLE);
        }
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Location starts here only if permission was already granted; otherwise the tip shown
        // from bindHomeIndex leads the user to requestLocation.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            mContext.startLocation();
            locationRequested = true;
        }
    }

    private void initTopViews(View view) {
        cityContainer = (RelativeLayout) ViewUtils.bindView(view, R.id.city_layout);
        cityContainer.setOnClickListener(this);
        cityText = (TextView) ViewUtils.bindView(view, R.id.city_name);
        cityIcon = (ImageView) ViewUtils.bindView(view, R.id.city_icon);

        searchContainer = (LinearLayout) ViewUtils.bindView(view, R.id.search_layout);
        searchContainer.setOnClickListener(this);
        hotWordText = (TextView) ViewUtils.bindView(view, R.id.hot_word);
    }


    /**
     * 根据后台当前tab状态进行tab临时修改及状态栏染色
     */
    private void bindHomeIndex(HomeIndexBean homeIndex, boolean isReload) {
        // Example from initView with a cache: fragments is empty and navbarInfo is present, so
        // setupNavTabs builds the tabs; the later network response (isReload false) then finds one
        // fragment and calls onIndexUpdated on fragment 0. A reload instead dispatches to each
        // fragment by its concrete type.
        showOnlyView(v_content);
        bindEventInfo(homeIndex.eventInfo);
        bindBgColor(homeIndex.bgColorInfo);
        hotWordText.setText(homeIndex.hotWord);
        searchContainer.setTag(homeIndex.searchGuideUrl);
        showLocationTip(homeIndex.locationRemindImg, isReload);
        // Tabs are rebuilt only when navbar data exists and the fragment count is not exactly one;
        // otherwise the current fragments are updated in place.
        if (fragments == null || homeIndex.navbarInfo == null || fragments.size() == 1) {
            if (isReload) {
                if (!fragments.isEmpty()) {
                    for (Fragment fragment : (List<Fragment>) fragments) {
                        if (fragment instanceof HomeRecommendFragment) {
                            ((HomeRecommendFragment) fragment).onHomeLoaded(homeIndex);
                        }

                        if (fragment instanceof HomeRecommendFragment2) {
                            ((HomeRecommendFragment2) fragment).refreshHeader(homeIndex);
                        }

                        if (fragment instanceof HomeNearFragment) {
                            ((HomeNearFragment) fragment).resetFilters(homeIndex);
                        }

                        if (fragment instanceof HomeAroundFragment) {
                            ((HomeAroundFragment) fragment).resetFilters(homeIndex);
                        }

                    }
                }
            } else {
                if (!fragments.isEmpty()) {
                    try {
                        ((HomeRecommendFragment) fragments.get(0)).onIndexUpdated(homeIndex);
                    } catch (Exception e) {
                        //异常处理
                    }
                }
            }
        } else {
            setupNavTabs(homeIndex);
        }
    }



    private void bindEventInfo(HomeIndexBean.HomeEventDTODTO eventInfo) {
        // A non-empty faceImg opens the ad page, which openAdActivity limits to one launch.
        if (eventInfo != null) {
            if (!TextUtils.isEmpty(eventInfo.faceImg)) {
                openAdActivity(eventInfo);
            }
            // The close button carries the event id so the close handler can report which event
            // was closed.
            if (eventInfo.floatCloseButton == 1) {
                floatCloseButton.setTag(R.id.event_id, eventInfo.id);
                floatCloseButton.setVisibility(View.VISIBLE);
                AnalyticsTracker
                        .getInstance()
                        .trackViewExposure(floatCloseButton, "home_activity_float_close_btn_pv", null);
            } else {
                floatCloseButton.setVisibility(View.GONE);
            }
            // Only the tags, click handling and floatShown are set here; whether the float becomes
            // visible is left to onPageSelected and onVisibilityChanged.
            if (!TextUtils.isEmpty(eventInfo.floatImg)) {
                floatShown = true;
                floatLayout.setTag(eventInfo.floatUrl);
                floatLayout.setTag(R.id.event_id, eventInfo.id);
                floatLayout.setOnClickListener(this);
                ImageLoader.loadImage(mContext, eventInfo.floatImg, floatImage);

                HashMap map = new HashMap<>();
                map.put("msgId", eventInfo.id);
                map.put("url", eventInfo.floatUrl);
                AnalyticsTracker
                        .getInstance()
                        .trackViewExposure(floatLayout, "home_activity_float_pv", map);
            } else {
                floatLayout.setVisibility(View.GONE);
                floatShown = false;
            }
        } else {
            floatShown = false;
            floatLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Scrolls the current page to the top; a missing page or a non-recycler fragment throws, and
     * the exception is swallowed.
     */
    public void refreshCurrentTab() {

        try {
            BaseRecyclerFragment currentFragment = (BaseRecyclerFragment) fragments.get(viewPager.getCurrentItem());

            currentFragment.scrollToTop();
        } catch (Exception e) {
        }
    }


    private void bindBgColor(HomeIndexBean.HomeBgColorDTODTO bgColorInfo) {
        if (bgColorInfo != null) {
            statusBarStyle = bgColorInfo.statusBarStyle;
            // Any style other than "light", null included, takes the dark-text branch.
            if (TextUtils.equals("light", statusBarStyle)) {
                setStatusBarColor(1);
                destinationButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                Drawable normalDrawable = ViewUtils.getTintedDrawable(R.drawable.icon_home_destination, R.color.white);
                normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
                destinationButton.setCompoundDrawables(null, normalDrawable, null, null);
            } else {
                setStatusBarColor(0);
                destinationButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_h1_color));
                Drawable normalDrawable = ViewUtils.getTintedDrawable(R.drawable.icon_home_destination, R.color.text_h1_color);
                normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
                destinationButton.setCompoundDrawables(null, normalDrawable, null, null);
            }
            String barColor = bgColorInfo.navbarBgColor;
            int colorValue = Color.WHITE;
            // Each colour keeps its fallback when parsing fails, including when the value is
            // missing.
            try {
                colorValue = Color.parseColor(barColor);
            } catch (Exception e) {

            }
            tabLayout.setBackgroundColor(colorValue);
            statusBarView.setBackgroundColor(colorValue);
            navbarColor = colorValue;
            mContext.getWindow().setStatusBarColor(navbarColor);
            if (bgColorInfo.selLineColor != null) {
                int selectColor = ContextCompat.getColor(mContext, R.color.red1);
                try {
                    selectColor = Color.parseColor(bgColorInfo.selLineColor);
                } catch (Exception e) {
                }
                // Only the exact string "#FFFFFF" uses the server colour for both indicator
                // colours; any other non-null value uses a fixed pink and red pair.
                if (TextUtils.equals(bgColorInfo.selLineColor, "#FFFFFF")) {
                    tabLayout.setSelectIndicator(selectColor, selectColor);
                } else {
                    tabLayout.setSelectIndicator(Color.parseColor("#FFC8D2"), Color.parseColor("#FF3253"));
                }
            }

            int unselectedTextColor = ContextCompat.getColor(mContext, R.color.text_h1_color);
            try {
                unselectedTextColor = Color.parseColor(bgColorInfo.unselTextColor);
            } catch (Exception e) {

            }
            int selectedTextColor = ContextCompat.getColor(mContext, R.color.text_h1_color);
            try {
                selectedTextColor = Color.parseColor(bgColorInfo.selTextColor);
            } catch (Exception e) {

            }
            tabLayout.setTabTextColors(unselectedTextColor, selectedTextColor);

            int searchBg = ContextCompat.getColor(mContext, R.color.bg_gray1);
            try {
                searchBg = Color.parseColor(bgColorInfo.searchBgColor);
            } catch (Exception e) {

            }
            // mutate() gives this view its own drawable state, so the colour filter does not
            // change other views that share the same background resource.
            searchContainer.getBackground().mutate().setColorFilter(searchBg, PorterDuff.Mode.SRC_ATOP);

            // The city dropdown arrow and city text follow the selected tab text colour.
            Drawable selectDrawable = ViewUtils.getTintDrawableWithColor(R.drawable.shape_dropdown, selectedTextColor);
            selectDrawable.setBounds(0, 0, selectDrawable.getIntrinsicWidth(), selectDrawable.getIntrinsicHeight());
            cityText.setCompoundDrawables(null, null, selectDrawable, null);
            cityText.setTextColor(selectedTextColor);
        } else {
            applyDefaultStatusBar();
        }
    }

    private void applyDefaultStatusBar() {
        // Used when the index has no colour info; it restores a white bar, the default text
        // colours and the red indicator.
        setStatusBarColor(0);
        int whiteColor = ContextCompat.getColor(mContext, R.color.white);
        tabLayout.setBackgroundColor(whiteColor);
        statusBarView.setBackgroundColor(whiteColor);
        
        int searchBgColor = ContextCompat.getColor(mContext, R.color.bg_gray1);
        searchContainer.getBackground().mutate().setColorFilter(searchBgColor, PorterDuff.Mode.SRC_ATOP);
        
        mContext.getWindow().setStatusBarColor(Color.WHITE);
        
        int textColorUnselected = ContextCompat.getColor(mContext, R.color.text_h1_color);
        int textColorSelected = ContextCompat.getColor(mContext, R.color.text_h3_color);
        int selectColor = ContextCompat.getColor(mContext, R.color.red1);
        
        tabLayout.setTabTextColors(textColorUnselected, textColorSelected);
        tabLayout.setSelectedTabIndicatorColor(selectColor);

        cityText.setTextColor(textColorUnselected);
        Drawable normalDrawable = ViewUtils.getTintedDrawable(R.drawable.shape_dropdown, R.color.text_h3_color);
        normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
        cityText.setCompoundDrawables(null, null, normalDrawable, null);
    }

    public void openAdActivity(HomeIndexBean.HomeEventDTODTO eventDTODTO) {
        if (!adOpened) {
            // Any guide popup is dismissed and adShowing is set before the launch, so the guide
            // cannot appear over the ad page.
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
            adShowing = true;
            adPaused = false;
            Intent i = new Intent();
            i.putExtra("activityName", 7);
            i.putExtra("faceUrl", eventDTODTO.faceUrl);
            i.putExtra("faceImage", eventDTODTO.faceImg);
            i.putExtra("activityType", eventDTODTO.type);
            i.putExtra("activityId", eventDTODTO.id);
            i.putExtra("adFlag", eventDTODTO.adFlag);
            goActionPage("telnetor://adv", i);
            adOpened = true;
        }
    }

    private void setupNavTabs(HomeIndexBean homeIndexBean) {
        // The fragment and code lists are cleared in place; the adapter keeps the same list
        // reference, so it always sees the new contents.
        List<HomeNavbarBean> navList = homeIndexBean.navbarInfo;
        if (navList != null) {
            fragments.clear();
            tabCodes.clear();
            // The whole index is serialized once and handed to the recommend fragment, so that
            // fragment starts from the same data that was bound here.
            String indexData = JsonUtils.toJson(homeIndexBean);
            for (HomeNavbarBean homeNavbarBean : navList) {
                Fragment item = null;
                tabCodes.add(homeNavbarBean.code);
                // Only an "index" code creates a page, and this fragment is registered as its
                // refresh and data listener.
                if (TextUtils.equals("index", homeNavbarBean.code)) {
                    HomeRecommendFragment recommendFragment = HomeRecommendFragment.newInstance(indexData);
                    recommendFragment.setRefreshListener(this);
                    recommendFragment.setDataListener(this);
                    recommendFragment.setScrollListener(refreshListener);
                    item = recommendFragment;
                }

                if (item != null) {
                    fragments.add(item);
                }
            }
            pagerAdapter = new HomeFragmentAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(1);
            // The tab strip stays hidden; the first tab still takes its title from the first
            // navbar entry.
            tabLayout.setVisibility(View.GONE);
            tabLayout.getTabAt(0).setText(navList.get(0).title);
            viewPager.setCurrentItem(0);
        }
    }

    private void showLocationTip(String locationRemindImg, boolean isReload) {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        boolean tipClosed = PrefsUtils.getBoolean(mContext, "home_location_flag", false, null);
        // The tip can show only on a reload, when it has not been dismissed in this session or
        // permanently through the stored flag.
        if (isReload && !locationDenied && !tipClosed) {
            int flagCount = PrefsUtils.getInt(mContext, "home_location_flag_count", 1, null);
            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                // Each time the tip is shown without permission, the stored count goes up by one,
                // starting from a default of 1.
                PrefsUtils.putInt(mContext, "home_location_flag_count", flagCount + 1, null);
                locationTipView.setVisibility(View.VISIBLE);
                String url = "https://static.app.example/i/70d67e2e5ecfea90ad6fabf71268b01e-IIRGCf-bMebwAMehp1";
                ImageLoader.loadImage(mContext, url, locationTipIcon);
            }
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.close_float:
                floatShown = false;
                floatLayout.setVisibility(View.GONE);
                closeFloatEvent((String) v.getTag(R.id.event_id));
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("home_activity_float_close_btn_click");
                break;
            case R.id.index_float_layout:
                // The float's tag holds the target URL and its event_id tag holds the event id,
                // both set in bindEventInfo.
                String url = (String) v.getTag();
                String eventId = (String) v.getTag(R.id.event_id);
                goActionPage(url);
                HashMap map = new HashMap<>();
                map.put("msgId", eventId);
                map.put("url", url);
                AnalyticsTracker
                        .getInstance()
                        .trackEventWithParams("home_activity_float_click", map);
                break;
            case R.id.retry_load:
            case R.id.no_data:
                // The retry and empty-state views both start a full reload behind the loading
                // view.
                loadHomeIndex(true);
                showOnlyView(v_loading);
                break;
            case R.id.home_destination_title:
                goActionPage("telnetor://destinationtags");
                HashMap destMap = new HashMap<>();
                try {
                    int item = viewPager.getCurrentItem();
                    // The tab code is looked up by the pager position; a missing entry leaves the
                    // analytics map empty.
                    destMap.put("tabCode", (String) tabCodes.get(item));
                } catch (Exception e) {

                }
                AnalyticsTracker
                        .getInstance()
                        .trackEventWithParams("destination_btn_home_click", destMap);
                break;
            case R.id.search_layout:
                Intent intent = new Intent();
                String hotWord = ViewUtils.getText(hotWordText);
                if (!TextUtils.isEmpty(hotWord)) {
                    intent.putExtra("hintText", hotWord);
                }
                String searchUrl = (String) v.getTag(R.id.event_id);
                if (!TextUtils.isEmpty(searchUrl)) {
                    intent.putExtra("hintUrl", searchUrl);
                }
                // A search guide URL from the index takes priority; otherwise the search input
                // page opens with the hot word and hint URL as extras.
                String searchGuideUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(searchGuideUrl)) {
                    goActionPage(searchGuideUrl);
                } else {
                    goActionPage("telnetor://search_input", intent);
                }
                // Called after the navigation so the custom animation applies to the transition it
                // just started.
                mContext.overridePendingTransition(R.anim.anim_stay, R.anim.translate_top_down);
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("home_search_btn_click");
                break;
            case R.id.city_layout:
                intent = new Intent();
                intent.putExtra("source", "indexcity");
                goActionPage("telnetor://city_select", intent);
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("home_city_choose_btn_click");
                break;
            case R.id.location_tips_view:
                PrefsUtils.getBoolean(mContext, "home_location_flag", false, null);
                requestLocation();
                break;

            case R.id.location_tip_close:
                // Closing writes the permanent flag and also sets locationDenied, so the tip stays
                // hidden in this session and in later ones.
                PrefsUtils.putBoolean(mContext, "home_location_flag", true, null);
                locationTipView.setVisibility(View.GONE);
                locationDenied = true;
                break;
            default:
                break;
        }
    }

    public void requestLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        // When permission already exists, location starts at once; otherwise the tip is hidden for
        // the session and permission is requested with code 48, which onPermissionsDenied matches.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            mContext.startLocation();
            locationRequested = true;
            locationTipView.setVisibility(View.GONE);
        } else {
            locationDenied = true;
            locationTipView.setVisibility(View.GONE);
            EasyPermissions.requestPermissions(this, "", 48, perms);
        }
    }

    /**
     * 权限检测
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Reacts only to the request made in requestLocation and lets EasyPermissions offer the
        // settings prompt when the denial is permanent.
        if (requestCode == 48) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "\u9700\u8981\u4f7f\u7528\u4f4d\u7f6e\u4fe1\u606f\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-\u793a\u4f8b\u5e94\u7528-\u6743\u9650\u5f00\u542f\u5b9a\u4f4d\u6743\u9650", R.string.setting, R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int i) {
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }
            }, perms);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // The float appears only while visible with floatShown set; the isShown checks avoid
        // calling setVisibility when nothing would change.
        visibleState = isVisibleToUser;
        if (isVisibleToUser && floatShown) {
            if (!floatLayout.isShown()) {
                floatLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (floatLayout.isShown()) {
                floatLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageReady() {
        // Together with homeLoaded this opens the guide popup's data gates, so the check is posted
        // at once.
        pageReady = true;
        scheduleGuideCheck();
    }

    public void closeFloatEvent(String eventId) {
        // The request body is shaped {"from":{"eventId":...}}; both success and failure are
        // ignored.
        HashMap params = new HashMap<>();
        params.put("eventId", eventId);
        HashMap map = new HashMap<>();
        map.put("from", params);
        String json = JsonUtils.toJson(map);
        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpUtil.request(this, homeService.homeV6CloseFloat(requestBody), new HttpResponse() {

            public void onSuccess(Object result) {
            }

            public void onFailure(HttpCode code) {
            }


        });
    }

    private void registerCityReceiver() {
        IntentFilter axisFilter = new IntentFilter();
        axisFilter.addAction("com.telnetor.change.city");
        // Paired with the unregister call in onDestroy rather than with the view lifecycle.
        mContext.registerReceiver(cityReceiver, axisFilter);
    }

    private final BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.change.city")) {
                // The new city is read from preferences instead of from the intent extras, so the
                // sender must write those preferences before broadcasting.
                cityName = PrefsUtils.getString(mContext, "cityName", "", null);
                cityId = PrefsUtils.getString(mContext, "cityId", "", null);

                cityText.setText(cityName);
                isfirstload = true;
                HashMap map = new HashMap<>();
                map.put("city_id", cityId);
                map.put("city", cityName);

                // City id and name become common analytics properties for later events.
                AnalyticsTracker
                        .getInstance()
                        .setCommonProperties(map);

                refreshCityAndIndex();
            }
        }
    };

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(cityReceiver);
        super.onDestroy();
    }

    public final void initStatus() {
        // The status bar turns translucent, so the header is pushed down by the status bar height
        // and the location tip sits 40 dp below that.
        StatusBarUtils.setTranslucentStatus(mContext, null);
        int height = ViewUtils.getStatusBarHeight(mContext);

        LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        clp.topMargin = height;
        headerContainer.setLayoutParams(clp);

        FrameLayout.LayoutParams locationTipParams = (FrameLayout.LayoutParams) locationTipView.getLayoutParams();
        locationTipParams.topMargin = height + ViewUtils.dip2px(mContext, 40.0F);
    }

    public void loadHomeIndex(boolean isReload) {
        new StringBuilder().append("==getHomeIndex==").append(isReload);
        // The body is {"from":{}}; isReload is captured by the callback and decides how the result
        // is bound and whether a failure is shown.
        HashMap params = new HashMap<>();
        HashMap map = new HashMap<>();
        map.put("from", params);
        String json = JsonUtils.toJson(map);
        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpUtil.request(this, homeService.homeV6HomeIndex(requestBody), new HttpResponse() {
            public void handleIndex(HomeIndexBean homeIndex) {
                if (homeIndex != null) {
                    // homeLoaded is set only after a non-null result is bound, which then lets the
                    // guide check proceed.
                    bindHomeIndex(homeIndex, isReload);
                    homeLoaded = true;
                    scheduleGuideCheck();
                }
            }

            public void onSuccess(Object result) {
                HomeIndexBean homeIndex = (HomeIndexBean) result;
                handleIndex(homeIndex);
            }

            public void onFailure(HttpCode code) {
                // On a failed non-reload fetch the cached content stays on screen.
                if (isReload) {
                    showOnlyView(v_loadfailed);
                }
            }

        });

    }

    /**
     * Holds the same list object as the outer fragments field, so clearing that list in
     * setupNavTabs also changes what this adapter returns.
     */
    public class HomeFragmentAdapter extends FragmentStatePagerAdapter {
        private List fragments;

        public HomeFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        /**
         * Left empty so that pages leaving the pager are not removed or saved by
         * FragmentStatePagerAdapter.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes ViewPager treat every page as changed when the adapter
            // data changes.
            return POSITION_NONE;
        }

        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);

        }
    }

    /**
     * Lets callers outside this class close the guide popup; the dismiss listener then clears the
     * reference.
     */
    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    @Override
    public void onHomeIndexLoaded(HomeIndexBean homeIndexBean) {
        // Bound as a reload, so existing fragments get the per-type dispatch rather than
        // onIndexUpdated.
        if (homeIndexBean != null) {
            bindHomeIndex(homeIndexBean, true);
        }
    }
}
