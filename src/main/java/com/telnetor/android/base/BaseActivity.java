package com.telnetor.android.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.api.AnnotationUtils;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.bean.EventClickBean;
import com.telnetor.android.biz.database.TelnetorDbHelper;
import com.telnetor.android.biz.database.EventClickDaoProvider;
import com.telnetor.android.dialog.MorseDialog;
import com.telnetor.android.dialog.ToastDialog;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.GeoLocation;
import com.telnetor.android.util.LocationHelper;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.VideoRecordHelper;
import com.telnetor.android.util.bean.AddressDescribeBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础Activity，提供状态视图切换、定位、权限申请及事件记录
 */
public abstract class BaseActivity extends com.telnetor.android.core.BaseActivity implements View.OnClickListener,
        LocationHelper.LocationCallback, LocationHelper.LocationListener, EasyPermissions.PermissionCallbacks {
    /**
     * Same object as this, set at the start of init. Location and preferences use it as their
     * context.
     */
    protected BaseActivity activity;
    protected View backView;
    protected TextView titleView;
    /**
     * Set false in init and true in onDestroy. showDialog stops showing dialogs once it is true.
     */
    public boolean destroyed2 = false;
    protected LayoutInflater inflater;
    /**
     * Set in init. recordEvent creates the table, which reassigns this field, when it is still
     * null.
     */
    RuntimeExceptionDao<EventClickBean, Integer> eventDao;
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
    protected IWeiboShareAPI weiboApi = null;
    // 定位工具
    protected LocationHelper locationHelper;
    protected AppStringRequest request;
    /**
     * 是否需要定位
     */
    protected boolean locationEnabled = true;
    /**
     * The activity itself, under the name the screens and their fragments use.
     */
    public BaseActivity mContext;
    /**
     * The views under the names the screens use: v_content is contentView, v_loading
     * loadingLayout, v_loadfailed failedLayout, v_nodata noDataLayout, back backView, retryLoad
     * retryButton, txtNodata noDataText.
     */
    public View v_content;
    public View v_loading;
    public View v_loadfailed;
    public View v_nodata;
    public View back;
    public TextView retryLoad;
    public TextView txtNodata;
    /**
     * True draws the page under a transparent status bar; a screen turns it off in setFull.
     */
    public boolean isFull = true;
    protected ToastDialog toastDialog;
    /**
     * False on screens that must not look at the clipboard for a shared code (splash, guide).
     */
    public boolean isMorse = true;
    /**
     * True once the home screen has been opened in this run.
     */
    public boolean isFirstOpen;
    /**
     * The shared-code dialog on show, dismissed when another dialog takes its place.
     */
    public MorseDialog morseDialog;

    // 创建数据表
    private void createEventTable(Class c) {
        // Runs on recordEvent's worker thread. It probes the table with queryForAll, and any
        // exception is taken to mean the table is missing, so it is created on the helper's
        // connection source. A SQLException from that create is dropped.
        eventDao = EventClickDaoProvider.getEventClickDao(getApplicationContext());
        // 查询全部判断是否存在
        try {
            eventDao.queryForAll();
            // 抛出异常，则不存在表，需要重新创建表
        } catch (Exception e) {
            ConnectionSource connectionSource = TelnetorDbHelper.getInstance(getApplicationContext())
                    .getConnectionSource();
            try {
                TableUtils.createTableIfNotExists(connectionSource, c);
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * 子类实现（返回布局资源ID）
     */
    public int getLayoutId() {
        // onCreate passes this to setContentView. A screen overrides either getLayoutId or
        // getLayout, whose default is 0.
        return getLayout();
    }

    public int getLayout() {
        return 0;
    }

    /**
     * Hook that setupContent runs before initData, after all base views have been found.
     */
    public void initView() {
    }

    /**
     * Runs in onCreate before the status bar and layout are set. A screen sets isFull to false
     * here to skip initBaseStatus, and since init comes later it can also turn locationEnabled off
     * here.
     */
    public void setFull() {
    }

    /**
     * 初始化配置
     */
    private void init() {
        // Must come first, because startLocation and LayoutInflater.from in initViews use this
        // field.
        activity = this;
        eventDao = EventClickDaoProvider.getEventClickDao(getApplicationContext());
        initViews();
        destroyed2 = false;
    }

    private void initViews() {
        // Location starts before any view is found, so locationEnabled has to be false before init
        // for a screen to skip it.
        if (locationEnabled) {
            startLocation();
        }
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        inflater = LayoutInflater.from(activity);
        backView = ViewUtils.findViewInActivity(this, R.id.back);
        titleView = (TextView) ViewUtils.findViewInActivity(this, R.id.page_title);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        // A missing id leaves its field null and keeps it out of stateViews. noDataLayout is never
        // added, so showStateView leaves it as it is, while showOnlyView hides it.
        contentView = findViewById(R.id.content);
        noDataLayout = findViewById(R.id.no_data_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        failedLayout = findViewById(R.id.failed_layout);
        stateViews = new ArrayList<View>();
        if (contentView != null) {
            stateViews.add(contentView);
        }
        if (noDataLayout != null) {
            noDataIcon = (ImageView) findViewById(R.id.no_data_icon);
            noDataText = (TextView) findViewById(R.id.no_data_text);
        }
        back = backView;
        v_content = contentView;
        v_loading = loadingLayout;
        v_loadfailed = failedLayout;
        v_nodata = noDataLayout;
        retryButton = (Button) ViewUtils.findViewInActivity(this, R.id.retry_load);
        if (retryButton != null) {
            retryButton.setOnClickListener(this);
        }
        retryLoad = retryButton;
        txtNodata = noDataText;
        if (loadingLayout != null) {
            stateViews.add(loadingLayout);
        }
        if (failedLayout != null) {
            stateViews.add(failedLayout);
        }
        // Both hooks run last, after every base view and alias is set. BaseListActivity overrides
        // both of them.
        setupContent();
        onInitComplete();
    }

    /**
     * 按指定参数开始定位，回调为空时使用当前Activity
     */
    protected void startLocationWithOptions(int threshold, int interval, LocationHelper.LocationCallback locationCallback) {
        // A null callback means this activity. A threshold of 0 or less, or an interval under
        // 1000, leaves the helper's own setting. Unlike startLocation, this does not call
        // setListener.
        locationHelper = LocationHelper.getInstance();
        locationHelper.init(activity);
        if (locationCallback != null) {
            locationHelper.setCallback(locationCallback);
        } else {
            locationHelper.setCallback(this);
        }
        if (threshold > 0) {
            locationHelper.setCountThreshold(threshold);
        }
        if (interval >= 1000) {
            locationHelper.setInterval(interval);
        }
        locationHelper.applyOption();
        locationHelper.registerListener();
        locationHelper.start();
    }

    @Override
    public void showDialog(Bundle bundle, DialogFragment dialog) {
        // The dialog's class name is its tag, so an earlier dialog of the same class is removed in
        // the same transaction that shows the new one.
        String tag = dialog.getClass().getName();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.setArguments(bundle);
        // After onDestroy the arguments are still set, but show is not called.
        if (!destroyed2) {
            dialog.show(ft, tag);
        }
    }

    /**
     * 显示视图，隐藏其他状态视图
     *
     * @param stateView 为内容视图，加载中视图，加载失败视图中的一个
     */
    protected void showStateView(View stateView) {
        // A null view changes nothing. For example, showStateView(loadingLayout) hides content and
        // failed and shows loading, but leaves noDataLayout untouched because it is not in
        // stateViews.
        if (stateView != null) {
            for (View view : stateViews) {
                view.setVisibility(View.GONE);
            }
            stateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置页面标题
     */
    protected void setTitle2(String title) {
        if (titleView != null) {
            // Concatenation turns a null title into the text "null".
            titleView.setText("" + title);
        }
    }

    public void startLocation() {
        // Re-initialises the shared helper with this activity as both callback and listener.
        // onLocated stops it after the first fix.
        locationHelper = LocationHelper.getInstance();
        locationHelper.init(activity);
        locationHelper.setCallback(this);
        locationHelper.setListener(this);
        locationHelper.applyOption();
        locationHelper.registerListener();
        locationHelper.start();
    }

    protected void stopLocation() {
        // Nulling the field makes a second call a no-op, and lets onDestroy skip the stop once
        // onLocated has already stopped location.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("========requestCode===" + requestCode);
        // 从权限设置页返回
        if (requestCode == 61) {
            writePerMissions();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click from backView and retryButton is routed through clickView, so a screen that
        // overrides clickView must call super to keep back working.
        clickView(v);
    }

    /**
     * 处理点击事件
     */
    public void clickView(View v) {
        // Only the back id is handled here, so retry clicks do nothing unless a screen overrides
        // this.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Fills the @APIService fields of the screen with their Retrofit services.
        AnnotationUtils.init(this);
        // setFull must run before initBaseStatus and setContentView because it decides isFull.
        // init runs after setContentView because it looks up views in the layout.
        setFull();
        if (isFull) {
            initBaseStatus();
        }
        setContentView(getLayoutId());
        init();
    }

    /**
     * Lays the page out for isFull: under a transparent status bar, else below the plain bar.
     */
    public void initBaseStatus() {
        // onCreate calls this only when isFull is true, so the else branch runs only when a screen
        // calls it directly. LAYOUT_FULLSCREEN with LAYOUT_STABLE draws the page under the bar,
        // and LIGHT_STATUS_BAR gives dark bar icons.
        if (isFull) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected void recordEvent(final String event, final String data) {
        // Each call starts its own thread, so the database write stays off the main thread. Every
        // call stores a new row with the current time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //若未创建表，则重新建表
                if (eventDao == null) {
                    createEventTable(EventClickBean.class);
                }
                EventClickBean e = new EventClickBean();
                e.setEvent(event);
                e.setData(data);
                e.setTimestamp(System.currentTimeMillis());
                eventDao.createOrUpdate(e);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped only if the helper is still held, that is, if onLocated has not
        // stopped it already.
        destroyed2 = true;
        if (locationHelper != null) {
            stopLocation();
        }
    }

    // 视图初始化完成后调用
    public void onInitComplete() {
    }

    /**
     * 设置布局及数据
     */
    public void setupContent() {
        // Default order: views first, then data. BaseListActivity replaces this with its own list
        // setup.
        initView();
        initData();
    }

    /**
     * Loads the page's data once its views are set up.
     */
    public void initData() {
    }

    @Override
    public void onLocated(AddressDescribeBean cur_address) {
        // A latitude of exactly 0.0 counts as no fix: nothing is stored, but location still stops.
        // A fix at latitude 31.2 is stored as the string "31.2" under "lat", and longitude
        // likewise under "lng".
        if (cur_address.getLatitude() != 0.0) {
            AppPreferences.getInstance(activity).putString3("lat", "" + cur_address.getLatitude());
            AppPreferences.getInstance(activity).putString3("lng", "" + cur_address.getLongitude());
        }
        stopLocation();
    }

    /**
     * Each fix as it comes, with its error code; a screen that waits for one overrides this.
     */
    @Override
    public void onResult(GeoLocation location) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.error("======onPermissionsDenied========" + perms);
        // True when some denied permission can no longer be asked for. In that case a dialog
        // offers the settings screen (code 61, handled in onActivityResult) or cancel, which
        // finishes the screen.
        boolean anBoolean = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "需要使用读写手机权限,获取手机上照片在手机设置-应用-示例应用-权限中开启手机存储权限,以正常使用示例应用的功能", R.string.permissions_setting, R.string.permissions_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, perms, 61);
        Logger.error("====isDenied===" + anBoolean + "===BizConst.REQ_CODE_SETTING_PERM==61");
        // A plain denial, which could be asked again, closes the screen at once.
        if (!anBoolean) {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, when code 60 is granted, runs writePerMissions again through
        // @AfterPermissionGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //申请权限
    @AfterPermissionGranted(60)
    public void writePerMissions() {
        // With read access it opens the record page. Otherwise it asks with code 60 and an empty
        // rationale, and a grant calls this method again.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            VideoRecordHelper.openRecordPage(activity);
        } else {
            EasyPermissions.requestPermissions(this, "", 60, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    protected void sendRequest(HashMap<String, String> map) {
        // Posts the map to baseUrl plus tracePath on the inherited requestQueue. Both listeners
        // are empty, so the reply and any error are ignored, and a null or empty map sends no
        // parameters.
        String tempURL = ApiEndpoints.tracePath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, tempURL);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        if (map != null && !map.isEmpty()) {
            // 使用参数对象设置请求参数
            request.setParams(map);
        }
        // 添加到请求队列
        requestQueue.add(request);
        // 执行请求队列
        requestQueue.start();
    }

    public void setPageTitle(String title) {
        // Same as setPageTitle(String), with the text taken from a string resource.
        setTitle2(title);
    }

    public void setPageTitle(int title) {
        setTitle2(getString(title));
    }

    /**
     * Shows the given view and hides the other state views (content, loading, failed, no data).
     */
    public void showOnlyView(View view) {
        // Unlike showStateView, this also hides the no-data layout.
        showOnly(view, v_content, v_loading, v_loadfailed, v_nodata);
    }

    static void showOnly(View view, View... stateViews) {
        // Null entries and the target view are skipped. For example, showOnly(v_loading,
        // v_content, v_loading, v_loadfailed, v_nodata) hides content, failed and no-data and
        // shows loading. A null view hides all of them.
        for (View stateView : stateViews) {
            if (stateView != null && stateView != view) {
                stateView.setVisibility(View.GONE);
            }
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showContent(Class<? extends Fragment> fragmentClass) {
        // Shorter overloads fill in R.id.content as the container and the class name as the tag.
        showContent(fragmentClass, null);
    }

    public void showContent(Class<? extends Fragment> fragmentClass, Bundle args) {
        showContent(R.id.content, fragmentClass, args);
    }

    public void showContent(int containerId, Class<? extends Fragment> fragmentClass, Bundle args) {
        showContent(containerId, fragmentClass, args, fragmentClass.getName());
    }

    /**
     * Puts a new fragment of the class into the container (0: R.id.content), replacing what it
     * held.
     */
    public void showContent(int containerId, Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
        try {
            // newInstance needs a public no-argument constructor, and a failure surfaces as
            // IllegalArgumentException naming the class. commitAllowingStateLoss still commits
            // after the activity's state has been saved.
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(containerId == 0 ? R.id.content : containerId, fragment, tag)
                    .commitAllowingStateLoss();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(fragmentClass.getName(), e);
        }
    }

    public void showToastDialog(String message) {
        // The previous toast dialog is closed first so only one is on show. The message reaches
        // the dialog under the key "messageTag".
        dismissToastDialog();
        toastDialog = new ToastDialog();
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        showDialog(bundle, toastDialog);
    }

    public void dismissToastDialog() {
        // The dialog is dismissed only if it is attached, but the field is cleared either way.
        if (toastDialog != null && toastDialog.isAdded()) {
            toastDialog.dismissAllowingStateLoss();
        }
        toastDialog = null;
    }

    public void hideBorad() {
        hideKeyboard();
    }

    public void showKeyBorad(EditText editText) {
        showKeyboard(editText);
    }

    public String getStringParameter(String name) {
        return getStringParamOrNull(name);
    }

    public String getStringParameter(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        if (value == null && intent.getData() != null) {
            value = intent.getData().getQueryParameter(name);
        }
        return value;
    }

    public int getIntParameter(String name, int defaultValue) {
        return getIntParam(name, defaultValue);
    }

    public long getLongParameter(String name, long defaultValue) {
        return getLongParam(name, defaultValue);
    }

    public boolean getBooleanParameter(String name, boolean defaultValue) {
        return getBoolParam(name, defaultValue);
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
     * Opens the screen that the manifest names for a telnetor:// link; an http(s) URL opens in
     * the web screen (telnetor://web?url=). The intent's extras go along; a request code of 0 or
     * more asks for a result.
     */
    public void goActionPage(String url, Intent intent, int requestCode) {
        // A null intent here means the url was empty or could not be encoded, and nothing is
        // opened.
        Intent target = actionIntent(url, intent);
        if (target == null) {
            return;
        }
        try {
            // The shorter overloads pass -1 and so just start the screen, while 0 already asks for
            // a result. Failures such as no screen handling the link are printed and not thrown.
            if (requestCode >= 0) {
                startActivityForResult(target, requestCode);
            } else {
                startActivity(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share screen (telnetor://share) for the model; the timestamp comes back with the
     * share result, so the caller can tell its own share apart.
     */
    public void share(ShareModel model, long timestamp) {
        if (model == null) {
            return;
        }
        Uri.Builder link = Uri.parse("telnetor://share").buildUpon();
        String[][] fields = {{"title", model.title}, {"shareUrl", model.url}, {"desc", model.comment},
                {"iconUrl", model.image}, {"picUrl", model.friendImageUrl}, {"wbImage", model.wbImage},
                {"wbContent", model.wbContent}};
        for (String[] field : fields) {
            if (!TextUtils.isEmpty(field[1])) {
                link.appendQueryParameter(field[0], field[1]);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, link.build());
        intent.putExtra("timestamp", timestamp);
        // These extras are always put, even when null. channels is added only when present.
        intent.putExtra("nativeUrl", model.nativeUrl);
        intent.putExtra("friendImageFlag", model.friendImage);
        if (model.channels != null) {
            intent.putIntegerArrayListExtra("channels", model.channels);
        }
        startActivity(intent);
    }

    public static Intent actionIntent(String url, Intent intent) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http")) {
            try {
                url = "telnetor://web?url=" + URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        // A passed intent is reused and keeps its extras, but its action and data are overwritten.
        Intent target = intent != null ? intent : new Intent();
        target.setAction(Intent.ACTION_VIEW);
        target.setData(Uri.parse(url));
        return target;
    }
}
