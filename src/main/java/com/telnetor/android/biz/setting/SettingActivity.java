package com.telnetor.android.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.DirUtil;
import com.telnetor.android.util.FileUtil;
import com.telnetor.android.util.GroupsPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ServerConfig;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.LFImageButton;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity {
    CheckBox wifiPlayCheckBox;

    protected TextView cacheSizeView;

    /**
     * The pattern has no digit before the point, so 3.456 shows as 3.46 but 0.5 shows as .50;
     * updateCacheSize handles an exact 0 separately.
     */
    private static DecimalFormat cacheSizeFormat = new DecimalFormat("####.00");

    /**
     * Chooses the external cache dir when external storage is mounted or built in, otherwise the
     * internal cache dir, and appends a folder named after the package. clearCache deletes this
     * same folder and updateCacheSize measures it.
     */
    private File getCacheFile(Context context, String packageName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + packageName);
    }

    /**
     * Asks the Umeng update agent, reset to its default options, to check for a new version right
     * away.
     */
    private void checkUpdate() {
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.forceUpdate(SettingActivity.this);
    }

    private void logout() {
        CBKApplication.getInstance().getServiceManager().clear();
        AppPreferences.getInstance(this).putString("wut", "");
        AppPreferences.getInstance(this).putLong("web_cookie_end_time", 0L);
        CBKApplication.getInstance().getSessionManager().clear();

        // CookieSyncManager must be created before getInstance can be called; the final sync
        // writes the cookie removals to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Other components can react to the logout through this broadcast action; finish then
        // closes the settings screen.
        sendBroadcast(new Intent("com.telnetor.android.logout"));
        finish();
    }

    /**
     * Clears the Volley response cache, deletes the package cache folder and then recomputes the
     * label, so the label shows the size left after deletion.
     */
    private void clearCache() {
        requestQueue.getCache().clear();
        getCacheFile(this, getPackageName());
        DirUtil.deleteDir(getCacheFile(this, getPackageName()));
        updateCacheSize();
    }

    private void updateCacheSize() {
        double cacheSize = FileUtil.getFolderSize(getCacheFile(this,
                getPackageName()));
        Logger.info("==cacheSize===" + cacheSize);
        // For example, 12.5 is shown as 缓存12.50M, while 0 is shown as 缓存0M instead of 缓存.00M.
        cacheSizeView.setText(String.format("缓存%sM", cacheSize == 0 ? "0" : cacheSizeFormat.format(cacheSize)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.layout_setting);
        ((TextView) findViewById(R.id.tv_navigation_bar_title))
                .setText(R.string.nav_bar_hint_setting);
        wifiPlayCheckBox = (CheckBox) ViewUtils.findViewInActivity(this, R.id.my_wifi_change);
        // Wifi playback defaults to on when the preference has never been written.
        wifiPlayCheckBox.setChecked(AppPreferences.getInstance(this).getBoolean("wifi_play", true));
        wifiPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch sets the box to the state it already has, which CompoundButton
                // ignores, so the listener is not entered again; the stored preference always ends
                // equal to isChecked.
                if (!isChecked) {
                    wifiPlayCheckBox.setChecked(false);
                    AppPreferences.getInstance(SettingActivity.this).putBoolean("wifi_play", false);
                } else {
                    AppPreferences.getInstance(SettingActivity.this).putBoolean("wifi_play", true);
                    wifiPlayCheckBox.setChecked(true);
                }
            }
        });
        LFImageButton leftButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView versionCheckView = (TextView) findViewById(R.id.tv_version_check);
        versionCheckView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        findViewById(R.id.ll_clear_cache).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        logEvent("setting_cache");
                        clearCache();
                    }
                });
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        Button logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("setting_loginout");
                // IM groups and conversations are cleared and the client disconnected only when an
                // IM instance exists; the stored IM token is removed in either case.
                if (RongIM.getInstance() != null) {
                    GroupsPreferences.getInstance(SettingActivity.this).clear();
                    RongIM.getInstance().clearConversations(RongIMClient.ConversationType.GROUP);
                    RongIM.getInstance().clearConversations(RongIMClient.ConversationType.PRIVATE);
                    RongIM.getInstance().disconnect(false);
                }
                AppPreferences.getInstance(SettingActivity.this).remove("rong_im_token");
                logout();
            }
        });

        getStringParamOrNull("userName");

        final RelativeLayout bindLayout = (RelativeLayout)ViewUtils
                .findViewInActivity(SettingActivity.this, R.id.my_bind_layout);
        bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bindlist")));
            }
        });

        // Logout and bind are shown only for a logged-in user, and this is checked once in
        // onCreate.
        AccountService service = (AccountService) getService("account");
        if (service.isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }

        TextView feedbackView = (TextView) ViewUtils.findViewInActivity(this, R.id.feedback_view);
        feedbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("setting_feedback");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("telnetor://feedback")));
            }
        });


        if (Logger.isDebugEnabled()){
            TextView view1_activity = (TextView) ViewUtils.findViewInActivity(this, R.id.home_old_view);
            view1_activity.setVisibility(View.VISIBLE);
            view1_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String uStr = "telnetor://web?url="+ (
                                TextUtils.equals(ApiEndpoints.baseUrl, ServerConfig.getInstance().getBaseUrl(ServerConfig
                                        .ServerEnvironment.PRODUCTION)) ?URLEncoder.encode("http://m.shop.example/debug/hZxd4jm4tZ.html",
                                "utf-8") : URLEncoder.encode("http://203.0.113.10:8080/mweb/debug/hZxd4jm4tZ.html",
                                "utf-8"));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(uStr)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        if (Logger.isDebugEnabled()) {
            LinearLayout ipInputLayout = (LinearLayout)ViewUtils.findViewInActivity(this, R.id.ip_input_layout);
            ipInputLayout.setVisibility(View.VISIBLE);
            final EditText ipText = (EditText)ViewUtils.findViewInActivity(this, R.id.ip_text);
            ipText.setText(ApiEndpoints.baseUrl + "");
            Button saveIp = (Button)ViewUtils.findViewInActivity(this, R.id.save_ip);
            saveIp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new base URL is applied in memory before parsing, so it stays in effect
                    // even if host extraction throws and the remaining steps are skipped.
                    ApiEndpoints.baseUrl = ipText.getText().toString();
                    try {
                        // Host part between "http://" and the port separator, or the end of the
                        // host when no port is given
                        int ipStart = ApiEndpoints.baseUrl.indexOf("http://");
                        int ipEnd = ApiEndpoints.baseUrl.lastIndexOf(":");
                        int hostStart = ipStart + "http://".length();
                        if (ipEnd < hostStart) {
                            int slash = ApiEndpoints.baseUrl.indexOf("/", hostStart);
                            ipEnd = slash < 0 ? ApiEndpoints.baseUrl.length() : slash;
                        }
                        String base_url = ApiEndpoints.baseUrl.substring(ipStart + "http://".length(), ipEnd);
                        Logger.info("=====base_url===" + base_url);
                        ApiEndpoints.domain = base_url;
                        // The base URL is saved before logout. finish does not end this method, so
                        // the cookie domain is still stored after the session is cleared.
                        AppPreferences.getInstance(SettingActivity.this).putString("server_url", ApiEndpoints.baseUrl);
                        logout();
                        AppPreferences.getInstance(SettingActivity.this).putString("web_cookie_url", ApiEndpoints.domain);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Fills the cache label once the views are bound; clearCache refreshes it after each
        // clear.
        updateCacheSize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on each start, so a phone bound on the bind list screen shows up when the user
        // comes back.
        UserInfoBean myUserInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();
        TextView bindPhone = (TextView)ViewUtils
                .findViewInActivity(SettingActivity.this, R.id.my_bind_phone);
        Logger.info("=====");
        if (null != myUserInfo) {
            if (!TextUtils.isEmpty(myUserInfo.mobile)) {
                try {
                    Logger.info("=====myUserInfo.mobile==" +
                            myUserInfo.mobile);
                    // Masks the middle digits, so 12345678901 becomes 123****8901. A number
                    // shorter than seven characters throws; the exception is caught and the label
                    // stays unchanged.
                    String s2 = myUserInfo.mobile.substring(0, 3);
                    String s4 = myUserInfo.mobile.substring(7);
                    String mobile = s2 + "****" + s4;
                    Logger.info("=======mobile===" + mobile);
                    bindPhone.setText(mobile + "");
                } catch (Exception e) {
                }
            }
        }
    }
}
