/*
 * Gives every fragment a common setup path and shared helpers. onAttach ties the fragment to its
 * BaseActivity host, creates the analytics tracker and takes the request queue and Gson from the
 * host. onCreateView inflates the layout once, finds the state views and the back, title and retry
 * views, then calls initView and onViewsReady, which by default runs initData. Lifecycle,
 * hidden-state and user-visible-hint changes are combined into onFragmentResume and
 * onFragmentPause. Dialogs, toasts, links, sharing and event recording are passed on to the host.
 */
package com.telnetor.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telnetor.android.R;
import com.telnetor.android.api.AnnotationUtils;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.bean.AdvDialogBean;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础Fragment，提供状态视图切换、统计及事件记录
 */
public abstract class BaseFragment extends com.telnetor.android.core.BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Set in onAttach. The fragment manager, system services and event recording all go through
     * it.
     */
    protected BaseActivity activity2;
    /**
     * Both services are taken from the host in onAttach and taken again on each onCreateView.
     */
    protected Gson gson2;
    protected RequestQueue requestQueue2;
    public Request request;

    protected ImageView backView;
    protected TextView titleView;
    /**
     * 内容视图
     */
    protected View contentView;
    /**
     * 无数据显示视图
     */
    protected View noDataLayout;
    /**
     * 加载中视图
     */
    protected View loadingLayout;
    /**
     * 加载失败视图
     */
    protected View failedLayout;
    /**
     * 存放所有状态视图（内容视图，加载中视图，加载失败视图）的集合
     */
    protected ArrayList<View> stateViews;
    /**
     * 重新加载按钮
     */
    protected Button retryButton;
    /**
     * 显示无数据图标
     */
    protected ImageView noDataIcon;
    /**
     * 显示无数据提示文本
     */
    protected TextView noDataText;
    /**
     * Inflated once and kept across view destroy and recreate, so initViews, initView and
     * onViewsReady run once per fragment instance.
     */
    protected View rootView;
    protected LayoutInflater inflater;
    private AnalyticsTracker analytics2;
    public boolean destroyed = false;
    /**
     * The host activity, set in onAttach.
     */
    public BaseActivity mContext;
    /**
     * The root view, the same as rootView.
     */
    public View fragmentView;
    /**
     * The views found in initViews under the names the fragments use: v_content is contentView,
     * v_loading loadingLayout, v_loadfailed failedLayout, v_nodata noDataLayout, back backView,
     * pageTitle titleView, retryLoad retryButton, txtNodata noDataText.
     */
    public View v_content;
    public View v_loading;
    public View v_loadfailed;
    public View v_nodata;
    public ImageView back;
    public TextView pageTitle;
    public TextView retryLoad;
    public TextView txtNodata;
    /**
     * Request parameters of the page.
     */
    public HashMap paramMap = new HashMap();
    /**
     * True until the first page has been loaded.
     */
    public boolean isfirstload = true;
    /**
     * True while the fragment is shown to the user (between onFragmentResume and onFragmentPause).
     */
    public boolean currentVisibleState;
    /**
     * Time of the last share started here; the share result carries it back.
     */
    public long timestamp;

    private void initViews(View view) {
        // Same lookups as in BaseActivity, but within the root view. noDataLayout stays out of
        // stateViews.
        contentView = view.findViewById(R.id.content);
        noDataLayout = view.findViewById(R.id.no_data_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        failedLayout = view.findViewById(R.id.failed_layout);
        stateViews = new ArrayList<View>();
        if (contentView != null) {
            stateViews.add(contentView);
        }
        if (loadingLayout != null) {
            stateViews.add(loadingLayout);
        }
        if (failedLayout != null) {
            stateViews.add(failedLayout);
        }
        if (noDataLayout != null) {
            noDataIcon = (ImageView) ViewUtils.findViewInView(view, R.id.no_data_icon);
            noDataText = (TextView) ViewUtils.findViewInView(view, R.id.no_data_text);
        }
        retryButton = (Button) ViewUtils.findViewInView(view, R.id.retry_load);
        if (retryButton != null) {
            retryButton.setOnClickListener(this);
        }
        v_content = contentView;
        v_loading = loadingLayout;
        v_loadfailed = failedLayout;
        v_nodata = noDataLayout;
        retryLoad = retryButton;
        txtNodata = noDataText;
        // initView runs only after every base view and alias is set, and onViewsReady runs after
        // that.
        initView(view);
        onViewsReady();
    }

    protected int getLayoutId() {
        return getLayout();
    }

    public int getLayout() {
        return 0;
    }

    public void showDialog(Bundle bundle, DialogFragment dialog) {
        // Uses the host's fragment manager and replaces any shown dialog of the same class. Unlike
        // the activity version, it does not check whether anything has been destroyed.
        String tag = dialog.getClass().getName();
        Fragment prev = activity2.getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = activity2.getSupportFragmentManager().beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.setArguments(bundle);
        dialog.show(ft, tag);

    }

    /**
     * 显示视图，隐藏其他视图
     *
     * @param stateView 为内容视图，加载中视图，加载失败视图中的一个
     */
    protected void showStateView(View stateView) {
        // A null view changes nothing. The no-data layout is not in the list and keeps its
        // visibility.
        if (stateView != null) {
            Iterator<View> iterator = stateViews.iterator();
            while (iterator.hasNext()) {
                iterator.next().setVisibility(View.GONE);
            }
            stateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void logEvent(String eventId) {
        // analytics2 exists only after onAttach, so calling this earlier dereferences null.
        analytics2.onEvent(eventId);
    }

    protected void recordEvent(String event, String data) {

        try {
            // Any exception, such as having no host yet, is printed and dropped.
            activity2.recordEvent(event, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void trackEvent(String eventId, HashMap<String, String> attributes) {
        analytics2.trackEvent(eventId, attributes);
    }

    /**
     * 所有视图创建并加入缓存之后
     */
    protected void onViewsReady() {
        // BaseListFragment overrides this to start loading the list instead.
        initData();
    }

    /**
     * Loads the fragment's data once its views are set up.
     */
    public void initData() {
    }

    protected void setTitle(String title) {
        if (titleView != null) {
            titleView.setText("" + title);
        }
    }

    protected void hideKeyboard() {
        try {
            // The keyboard is hidden from whatever view has focus in the host window. With no
            // focus nothing happens, and any exception is ignored.
            InputMethodManager inputMethodManager = (InputMethodManager) activity2
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity2.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity2.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    public abstract void clickView(View v);

    /**
     * 初始化视图，根视图首次创建时调用
     */
    protected abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be com.telnetor.android.base.BaseActivity, or this cast throws
        // ClassCastException.
        this.activity2 = (BaseActivity) activity;
        mContext = activity2;
        // A new tracker is made on each attach.
        analytics2 = new AnalyticsTracker(activity2);
        requestQueue2 = (RequestQueue) getBaseActivity().getService2("http");
        gson2 = (Gson) getBaseActivity().getService2("gson");
    }

    @Override
    public void onClick(View v) {
        // Back is handled here, and clickView still receives the same click afterwards.
        if (v.getId() == R.id.back) {
            activity2.onBackPressed();
        }
        clickView(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
        // Fills the @APIService fields of the fragment with their Retrofit services.
        AnnotationUtils.init(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestQueue2 = (RequestQueue) getBaseActivity().getService2("http");
        gson2 = (Gson) getBaseActivity().getService2("gson");
        // The first call inflates and sets everything up. Later calls return the kept view after
        // taking it out of its old parent.
        if (rootView == null) {
            // Not attached here; the fragment manager adds it to the container.
            rootView = inflater.inflate(getLayoutId(), container, false);
            this.inflater = inflater;
            backView = (ImageView) ViewUtils.findViewInView(rootView, R.id.back);
            titleView = (TextView) ViewUtils.findViewInView(rootView, R.id.page_title);
            fragmentView = rootView;
            back = backView;
            pageTitle = titleView;
            if (backView != null) {
                backView.setOnClickListener(this);
            }
            initViews(rootView);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment library may have taken the view out of its parent already.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-view tracking is paired with onResume whether or not the fragment is shown.
        analytics2.endPageView(this);
        // Only a fragment that is actually shown reports a pause.
        if (isShownToUser()) {
            setVisibleState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics2.startPageView(this);
        if (isShownToUser()) {
            setVisibleState(true);
        }
    }

    private boolean isShownToUser() {
        // Shown means not hidden by a transaction and with the user-visible hint set (as set by a
        // pager).
        return !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only resumed fragments with the hint set report changes. A fragment shown while paused
        // reports nothing now, and onResume reports it later.
        if (isResumed() && getUserVisibleHint()) {
            if (hidden) {
                setVisibleState(false);
            } else {
                setVisibleState(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before super updates the hint, otherwise both sides would always match.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed() && !isHidden()) {
            if (isVisibleToUser) {
                setVisibleState(true);
            } else {
                setVisibleState(false);
            }
        }
    }

    private void setVisibleState(boolean visible) {
        // The flag is set before the callbacks run, so they see the new state.
        currentVisibleState = visible;
        if (visible) {
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    /**
     * The fragment became visible: resumed and neither hidden nor off-page.
     */
    public void onFragmentResume() {
    }

    /**
     * The fragment stopped being visible.
     */
    public void onFragmentPause() {
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    /**
     * Shows the given view and hides the other state views (content, loading, failed, no data).
     */
    public void showOnlyView(View view) {
        BaseActivity.showOnly(view, v_content, v_loading, v_loadfailed, v_nodata);
    }

    public void showToastDialog(String message) {
        // mContext must already be set, whereas dismissToastDialog checks for null first.
        mContext.showToastDialog(message);
    }

    public void dismissToastDialog() {
        if (mContext != null) {
            mContext.dismissToastDialog();
        }
    }

    public void hideBorad() {
        hideKeyboard();
    }

    public void goActionPage(String url) {
        goActionPage(url, null, -1);
    }

    public void goActionPage(String url, Intent intent) {
        goActionPage(url, intent, -1);
    }

    public void goActionPage(String url, int requestCode) {
        goActionPage(url, null, requestCode);
    }

    /**
     * As BaseActivity.goActionPage; a result comes back to this fragment's onActivityResult.
     */
    public void goActionPage(String url, Intent intent, int requestCode) {
        // Started on the fragment, so the result goes to this fragment's onActivityResult.
        Intent target = BaseActivity.actionIntent(url, intent);
        if (target == null) {
            return;
        }
        try {
            if (requestCode >= 0) {
                startActivityForResult(target, requestCode);
            } else {
                startActivity(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(ShareModel model) {
        // The timestamp is stored before passing on. A null model starts nothing but still updates
        // timestamp.
        timestamp = System.currentTimeMillis();
        mContext.share(model, timestamp);
    }

    /**
     * Shows the popup ad that the server gave for the page (1 home, 2 groupon, 3 hotsale, 4 hotel,
     * 5 bekka, 6 lottery) on the ad screen, which removes it from the store once shown.
     */
    public void showAdvDialog(int type) {
        AdvDialogBean bean = CBKApplication.getInstance2().getUserStore().getAdvDialogBean();
        // Nothing happens if there is no stored bean or the type is outside 1 to 6.
        if (bean == null || type < 1 || type > 6) {
            return;
        }
        AdvDialogBean.AdvModel[] slots = {bean.home, bean.groupon, bean.hotsale, bean.hotel, bean.bekka, bean.lottery};
        if (slots[type - 1] != null) {
            goActionPage("telnetor://adv?activityName=" + type);
        }
    }

    /**
     * Status bar text: 1 white (on a dark bar), 0 dark (on a light bar); the page stays under the bar.
     */
    public void setStatusBarColor(int color) {
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // color 0 gives LAYOUT_FULLSCREEN with LIGHT_STATUS_BAR, and any other value gives
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE. Either way it replaces the host window's current
        // flags.
        option |= color == 0 ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        mContext.getWindow().getDecorView().setSystemUiVisibility(option);
    }

    /**
     * Page properties sent with the page view; subclasses add their own.
     */
    public JSONObject getTrackProperties() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
