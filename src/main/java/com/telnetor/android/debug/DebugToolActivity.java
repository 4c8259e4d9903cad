/*
 * Debug screen that lets a tester switch the backend server, set a proxy, clear web cookies, open
 * web pages and fire sample API requests. initView wires the buttons to onClick, which dispatches
 * on view id. Picks in the server dialog go to serverItemClickListener. The three QR scans come
 * back through onActivityResult, matched by request code 97, 38 or 42. Server and proxy changes
 * are written to AppConfig statics and PrefsUtils before the process is ended, so every write has
 * to come before the kill or exit call.
 */
package com.telnetor.android.debug;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.BottomDialogFragment;
import com.telnetor.android.dialog.ServerListAdapter;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.index.bean.IndexEntryBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.sale.bean.HotSalesListBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import com.telnetor.android.app.AppConfig;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.util.ServerManager;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.base.adapter.BaseItemAdapter;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.ClipboardUtil;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.NumberParser;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ErrorLogger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class DebugToolActivity extends BaseActivity {
    /**
     * Created on the first showServerDialog call and reused after that; serverItemClickListener
     * dismisses it after a pick.
     */
    public BottomDialogFragment serverDialog = null;
    /**
     * Rebuilt by showServerDialog in ServerType.values() order, so a list position maps to the
     * enum constant with the same ordinal; serverItemClickListener depends on that order.
     */
    public List<ServerBean> servers = new ArrayList<>();
    /**
     * Shows AppConfig.serverUrl. btn_apply takes its text as the new server URL, and a server
     * switch from the dialog overwrites it.
     */
    public EditText serverUrlInput;
    /**
     * Proxy host and port fields, filled from prefs in initView and stored by save_proxy_info; a
     * scanned proxy QR result is written into the host field.
     */
    public EditText proxyServerInput;
    public EditText proxyPortInput;

    /**
     * Free-form target that web_url_set_go passes to goActionPage.
     */
    public EditText actionUrlInput;

    /**
     * Source of the request objects that the load methods hand to HttpUtil.request.
     */
    @APIService
    HomeService homeService;
    public TextView scanProxyButton;
    public TextView saveProxyButton;
    public TextView resetProxyButton;


    @Override
    public int getLayout() {
        return R.layout.activity_debug_tool;
    }

    /**
     * Builds the JSON body for the hot-sale request: a map with one key, from, holding the source
     * type, paging start 0 and limit 20, the city id and the tab. The map always holds the from
     * entry, so the JSON branch always runs before RequestBodyFactory.create.
     */
    private RequestBody getRequestBody() {

        String jsonBody = null;

        Map<String, Object> map = new HashMap<>();
        HashMap<String, String> from = new HashMap<>();
        from.put("sourceType", "hotsale");
        from.put("start", "0");
        from.put("limit", "20");
        from.put("cityId", "5448b9fa7996edbc1d249fbc");
        from.put("navitab", "hotel");
        map.put("from", from);
        if (!map.isEmpty()) {
            jsonBody = JsonUtils.toJson(map);
        }

        RequestBody requestBody = RequestBodyFactory.create(jsonBody);

        return requestBody;
    }


    /**
     * Posts the hot-sale body through homeService.getJson. onSuccess does nothing and onFailure
     * only logs a fixed message.
     */
    public final void loadHotSales() {
        HttpUtil.request(this, homeService.getJson(getRequestBody()), new HttpResponse<HotSalesListBean>() {

            @Override
            public void onSuccess(HotSalesListBean response) {

            }

            @Override
            public void onFailure(HttpCode resp) {
                ErrorLogger.log("网络失败处理流程，如展示页面的failed_view");
            }
        });

    }


    /**
     * Requests the user profile with an empty parameter map. A failure only logs a fixed text
     * saying that login is needed.
     */
    public final void loadUserProfile() {
        HttpUtil.request(this, homeService.userProfile(new HashMap<String, String>()), new HttpResponse<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean response) {

            }

            @Override
            public void onFailure(HttpCode resp) {
                ErrorLogger.log("必须先登录");
            }
        });

    }

    /**
     * Calls homeService.user404 with empty parameters. Both callbacks do nothing, so this screen
     * shows no result.
     */
    public final void loadUserInfo404() {
        HttpUtil.request(this, homeService.user404(new HashMap<String, String>()), new HttpResponse<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {

            }

            @Override
            public void onFailure(HttpCode resp) {

            }
        });
    }

    /**
     * Clears servers and adds one ServerBean for each ServerType, titled from ServerManager's
     * title map; a type missing from the map gets a null title. It then shows the dialog with a
     * new ServerListAdapter. Clearing first keeps repeated opens from duplicating entries, and the
     * listener is set again on the reused dialog each time.
     */
    public final void showServerDialog() {
        if (serverDialog == null) {
            serverDialog = new BottomDialogFragment();
        }
        serverDialog.setOnItemClickListener(serverItemClickListener);
        servers.clear();
        Map<ServerManager.ServerType, String> titles = ServerManager.getInstance().getServerTitles();
        for (ServerManager.ServerType type : ServerManager.ServerType.values()) {
            ServerBean serverBean = new ServerBean();
            serverBean.type = type;
            serverBean.title = titles.get(type);
            servers.add(serverBean);
        }
        BaseItemAdapter adaper = new ServerListAdapter(mContext);
        adaper.setData(servers);
        serverDialog.setAdapter(adaper);
        serverDialog.setCancelable(true);
        showDialog(new Bundle(), serverDialog);
    }

    /**
     * Dispatches the buttons wired in initView by view id. An id without its own case, and extra,
     * whose case is empty, only reach the click tracking at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_switch_server: //显示服务器选择
                showServerDialog();
                break;
            case R.id.tv_action_url:
                try {
                    // Picks the web page for the environment in use: the production page when
                    // AppConfig.serverUrl equals ServerManager's production URL, the dev page when
                    // it contains the dev prefix, and staging otherwise. The page URL is
                    // URL-encoded before it is appended, so its own ? and & stay inside the single
                    // url query value.
                    String url = "telnetor://web?url=";
                    if (TextUtils.equals(AppConfig.serverUrl, ServerManager.getInstance().getServerUrl(ServerManager.ServerType.PRODUCTION))) {//online
                        url += URLEncoder.encode(AppConfig.productionUrl, "utf-8");
                    } else if (AppConfig.serverUrl.contains("http://dev")) {// dev
                        url += URLEncoder.encode(AppConfig.devUrl, "utf-8");
                    } else {
                        url += URLEncoder.encode(AppConfig.stagingUrl, "utf-8");
                    }


                    // Any exception here, from encoding or from startActivity finding no handler
                    // for the intent, is caught and only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.tv_clear_cookie:
                clearCookies();
                break;
            case R.id.btn_apply:  //切换服务器
                // Applies the typed URL as is. The cookie domain becomes the production one only
                // on an exact match with the production API URL, and the test one for anything
                // else. The server URL is saved, the user is logged out and the cookie domain is
                // saved before the process is killed.
                AppConfig.serverUrl = serverUrlInput.getText().toString();
                try {
                    AppConfig.cookieDomain = TextUtils.equals(serverUrlInput.getText().toString(), "https://mapi.shopapp.example") ? ".shopapp.example" : ".shopapp-test.example";
                    PrefsUtils.putString(DebugToolActivity.this, "server_url", AppConfig.serverUrl, null);
                    CBKApplication.getInstance2().logout2();
                    PrefsUtils.putString(DebugToolActivity.this, "web_cookie_url", AppConfig.cookieDomain, null);

                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.web_url_set_go:
                // actionUrlInput is set in initView and is null before that.
                if (actionUrlInput != null) {
                    goActionPage(ViewUtils.getText(actionUrlInput));
                }

                break;
            case R.id.web_action_copy:
                // The tag is the session key stored in initView; it is empty when there is no
                // session, and then nothing is copied.
                String text = (String) v.getTag();
                if (!TextUtils.isEmpty(text)) {
                    ClipboardUtil.copy(text);
                    ToastUtils.show(text);
                }
                break;

            case R.id.load_user_profile:
                loadUserProfile();
                break;
            case R.id.load_hot_sale:
                loadHotSales();
                break;
            case R.id.load_open_app:
                loadOpenAppEntry();
                break;
            case R.id.extra:
                break;
            case R.id.load_userinfo_404:
                loadUserInfo404();
                break;
            case R.id.tv_scan_debug:
                // Request code 97 makes onActivityResult route the scanned text to a page;
                // scan_proxy_btn and scan_event_service open the same scanner with codes 38 and
                // 42.
                Intent scanDebug = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                scanDebug.putExtra("tips", "");
                startActivityForResult(scanDebug, 97);
                break;
            case R.id.scan_proxy_btn:
                Intent scanProxy = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                scanProxy.putExtra("tips", "");
                startActivityForResult(scanProxy, 38);
                break;
            case R.id.save_proxy_info:

                // Stores host and port, with port 8888 when the field is empty; any other text
                // goes through NumberParser.parseInt and its result is stored. System.exit comes
                // after the writes, so they are made before the process ends.
                PrefsUtils.putString(mContext, "proxy_server", ViewUtils.getText(proxyServerInput), null);
                String port = ViewUtils.getText(proxyPortInput);
                if (!TextUtils.isEmpty(port)) {
                    PrefsUtils.putInt(mContext, "proxy_port", NumberParser.parseInt(port), null);
                } else {
                    PrefsUtils.putInt(mContext, "proxy_port", 8888, null);
                }
                System.exit(0);
                break;
            case R.id.reset_proxy:
                // Resets the proxy to an empty host and port 0; initView leaves the port field
                // blank for a stored value of 0 or below.
                PrefsUtils.putString(mContext, "proxy_server", "", null);
                PrefsUtils.putInt(mContext, "proxy_port", 0, null);
                proxyServerInput.setText("");
                proxyPortInput.setText("");
                System.exit(0);
                break;
            case R.id.scan_event_service:
                // Unlike the other two scans, this one sends no tips extra.
                Intent scanEvent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                startActivityForResult(scanEvent, 42);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the openApp form request with only the city filter; both callbacks do nothing.
     */
    public final void loadOpenAppEntry() {


        HashMap<String, String> querys = new HashMap<>();
        querys.put("cityId", "5448b9fa7996edbc1d249fbc");

        HttpUtil.request(this, homeService.getForm("openApp", querys), new HttpResponse<IndexEntryBean>() {

            @Override
            public void onSuccess(IndexEntryBean indexEntryBean) {

            }

            @Override
            public void onFailure(HttpCode resp) {

            }
        });

    }


    /**
     * Empties the stored wut value and sets web_cookie_end_time to 0. It then removes the session
     * cookies and all other cookies from the web cookie store between startSync and sync, and
     * confirms with a toast. logoutForServer repeats these cookie steps.
     */
    public final void clearCookies() {
        PrefsUtils.putString(mContext, "wut", "", null);
        PrefsUtils.putLong(mContext, "web_cookie_end_time", 0L, null);
        CookieSyncManager.createInstance(mContext.getApplicationContext());
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();//这个是移除Session cookie
        cookieManager.removeAllCookie();//这个是移除所有的cookie
        CookieSyncManager.getInstance().sync();
        ToastUtils.show("清除成功");
    }

    /**
     * Handles a pick in the server dialog. A pick of the current server type only dismisses the
     * dialog. A different type is set on ServerManager, the user is logged out for it, and
     * AppConfig's server URL and cookie domain are reset. Position 0, the first ServerType
     * constant, gets the production cookie domain and every other position gets the test one.
     * After the server type, an empty h5_offline_info, the URL and the domain are saved, the task
     * is finished and the process is killed. So the dismiss and tracking below run only when
     * nothing changed.
     */
    public AdapterView.OnItemClickListener serverItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!servers.isEmpty()) {
                new StringBuilder().append("====ServerInfo.getInstance().getServerType()===").append(ServerManager.getInstance().getServerType());
                new StringBuilder().append("====(servers.get(position).type)===").append(servers.get(position).type);
                if (ServerManager.getInstance().getServerType() != servers.get(position).type) {
                    ServerManager.getInstance().setServerType(servers.get(position).type);
                    logoutForServer(servers.get(position).type);
                    AppConfig.serverUrl = ServerManager.getInstance().getCurrentServerUrl();
                    //重置web 的 cookie
                    PrefsUtils.putLong(mContext, "web_cookie_end_time", 0L, null);
                    if (position == 0) {
                        AppConfig.cookieDomain = ".shopapp.example";
                    } else {
                        AppConfig.cookieDomain = ".shopapp-test.example";
                    }

                    serverUrlInput.setText(AppConfig.serverUrl);
                    CBKApplication.getInstance2().getUserStore().saveServerType(servers.get(position).type);
                    PrefsUtils.putString(mContext, "h5_offline_info", "", null);
                    PrefsUtils.putString(mContext, "server_url", AppConfig.serverUrl, null);//持久化后台服务器地址信息
                    PrefsUtils.putString(mContext, "web_cookie_url", AppConfig.cookieDomain, null);

                    ActivityCompat.finishAffinity(DebugToolActivity.this);

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
            serverDialog.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Clears the user store, stored web cookie data and account session, then broadcasts
     * "com.telnetor.android.logout".
     */
    public final void logoutForServer(ServerManager.ServerType type) {

        CBKApplication.getInstance2().getUserStore().clear();
        PrefsUtils.putString(mContext, "wut", "", null);
        PrefsUtils.putLong(mContext, "web_cookie_end_time", 0L, null);

        // Saves the server type again right after clear(), so the newly picked type outlasts the
        // clearing of the user store.
        CBKApplication.getInstance2().getUserStore().saveServerType(type);

        CBKApplication.getInstance2().getAccount().logout();
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();//这个是移除Session cookie
        cookieManager.removeAllCookie();//这个是移除所有的cookie
        CookieSyncManager.getInstance().sync();
        mContext.sendBroadcast(new Intent("com.telnetor.android.logout"));

    }


    /**
     * Finds and wires the controls that onClick handles. The session key is shown when it is
     * non-empty and is stored as the tag of the copy button and of the request buttons. The proxy
     * host starts from prefs with an empty default and the port with a default of 443; the port is
     * shown only when it is above 0.
     */
    @Override
    public void initView() {

        findViewById(R.id.tv_switch_server).setOnClickListener(this);
        findViewById(R.id.tv_action_url).setOnClickListener(this);

        LinearLayout serverUrlLayout = ViewUtils.findView(this, R.id.ll_server_url);
        serverUrlLayout.setVisibility(View.VISIBLE);

        serverUrlInput = ViewUtils.findView(this, R.id.et_server_url);
        serverUrlInput.setText("" + AppConfig.serverUrl);
        ViewUtils.findView(this, R.id.btn_apply).setOnClickListener(this);

        TextView scanDebugButton = ViewUtils.findView(this, R.id.tv_scan_debug);
        scanDebugButton.setVisibility(View.VISIBLE);
        scanDebugButton.setOnClickListener(this);

        actionUrlInput = ViewUtils.findView(this, R.id.et_web_go);
        ViewUtils.findView(this, R.id.web_url_set_go).setOnClickListener(this);

        TextView tvUserKey = ViewUtils.findView(this, R.id.tv_user_key);
        String userKey = "";
        // If getInstance2 returns null or getSessionKey throws, the key stays empty.
        if (CBKApplication.getInstance2() != null) {
            try {
                userKey = CBKApplication.getInstance2().getSessionKey();
            } catch (Exception e) {
                e.printStackTrace();
                userKey = "";
            }
        }

        if (!TextUtils.isEmpty(userKey)) {
            tvUserKey.setText(userKey);
        }

        TextView copyKeyButton = ViewUtils.findView(this, R.id.web_action_copy);
        copyKeyButton.setTag(userKey);
        copyKeyButton.setOnClickListener(this);


        TextView loadHotSaleButton = ViewUtils.findView(this, R.id.load_hot_sale);
        loadHotSaleButton.setTag(userKey);
        loadHotSaleButton.setOnClickListener(this);

        TextView loadOpenAppButton = ViewUtils.findView(this, R.id.load_open_app);
        loadOpenAppButton.setTag(userKey);
        loadOpenAppButton.setOnClickListener(this);

        TextView loadUserProfileButton = ViewUtils.findView(this, R.id.load_user_profile);
        loadUserProfileButton.setTag(userKey);
        loadUserProfileButton.setOnClickListener(this);

        TextView loadUserInfo404Button = ViewUtils.findView(this, R.id.load_userinfo_404);
        loadUserInfo404Button.setTag(userKey);
        loadUserInfo404Button.setOnClickListener(this);

        TextView extraButton = ViewUtils.findView(this, R.id.extra);
        extraButton.setTag(userKey);
        extraButton.setOnClickListener(this);


        TextView tvClearCookie = ViewUtils.findView(this, R.id.tv_clear_cookie);
        tvClearCookie.setOnClickListener(this);

        proxyServerInput = ViewUtils.findView(this, R.id.et_proxy_server);
        proxyPortInput = ViewUtils.findView(this, R.id.et_proxy_server_port);
        scanProxyButton = ViewUtils.findView(this, R.id.scan_proxy_btn);
        saveProxyButton = ViewUtils.findView(this, R.id.save_proxy_info);
        resetProxyButton = ViewUtils.findView(this, R.id.reset_proxy);

        String server = PrefsUtils.getString(this, "proxy_server", "", null);
        int port = PrefsUtils.getInt(this, "proxy_port", 443, null);

        proxyServerInput.setText(server);
        if (port > 0) {

            proxyPortInput.setText(port + "");
        }
        scanProxyButton.setOnClickListener(this);
        saveProxyButton.setOnClickListener(this);
        resetProxyButton.setOnClickListener(this);

        final CheckBox proxyCheckBox = ViewUtils.findView(this, R.id.proxy_enable);


        // The h5Proxy flag reads as true when it was never saved; each toggle writes the new state
        // to prefs at once.
        proxyCheckBox.setChecked(PrefsUtils.getBoolean(this, "h5Proxy", true, null));

        proxyCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    proxyCheckBox.setChecked(false);
                    PrefsUtils.putBoolean(mContext, "h5Proxy", false, null);
                } else {
                    PrefsUtils.putBoolean(mContext, "h5Proxy", true, null);
                    proxyCheckBox.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        ViewUtils.findView(this, R.id.scan_event_service).setOnClickListener(this);
    }

    /**
     * Only RESULT_OK results are read, and the scanned text comes in the zxing extra. For code 97,
     * text that starts with the telnetor scheme or with http goes straight to goActionPage; any
     * other text goes to the qrtext page in a codeText extra. For code 38 the text fills the proxy
     * host field, and for 42 it becomes the AnalyticsTracker server URL. Empty text is ignored for
     * both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 97) {
                String codethString = intent.getStringExtra("zxing");
                if (codethString != null) {
                    if (codethString.startsWith("telnetor://")) {
                        goActionPage(codethString);
                    } else if (codethString.startsWith("http")) {
                        goActionPage(codethString);
                    } else {
                        Intent it = new Intent();
                        it.putExtra("codeText", codethString);
                        goActionPage("telnetor://qrtext", it);

                    }

                }
            }
            if (requestCode == 38) {
                String url = intent.getStringExtra("zxing");
                if (!TextUtils.isEmpty(url)) {
                    fillProxyServer(url);
                }
            }

            if (requestCode == 42) {
                String url = intent.getStringExtra("zxing");
                if (!TextUtils.isEmpty(url)) {
                    ToastUtils.show("切换EventViewer服务地址为:" + url);
                    AnalyticsTracker.getInstance().setServerUrl(url);

                }
            }

        }
    }

    /**
     * Only fills the field; the host is stored when save_proxy_info is clicked.
     */
    public final void fillProxyServer(String url) {
        proxyServerInput.setText(url);
    }

    @Override public void onDestroy() {
        super.onDestroy();

    }

}
