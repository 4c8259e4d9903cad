/*
 * Drives the settings screen: initView wires each row to its action and shows the account rows
 * only for a logged-in user, while the image cache size is measured on a background executor and
 * posted back to the UI thread. The notification-guide row is rebuilt from MessageGuideConfig on
 * every onResume and whenever its preference key changes, with the change listener registered in
 * onStart and removed in onStop. Clearing the cache goes through a confirm dialog whose OK button
 * sets cacheCleared, so a late size result cannot overwrite "0MB". A version check shows a loading
 * dialog, then either an update dialog or a toast.
 */
package com.telnetor.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ToastDialog;
import com.telnetor.android.dialog.UpdateDialog;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.web.bean.AppVersion;
import com.tencent.qcloud.tuicore.util.MessageGuideConfig;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.MarketUtils;
import com.telnetor.android.util.VersionChecker;
import com.telnetor.android.util.ViewUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    /**
     * Written by two paths: the background size result via setCacheSizeText and the clear-cache
     * confirm, which writes "0MB".
     */
    public TextView cacheSizeView;

    public CheckBox wifiPlayCheckBox;
    /**
     * Set to true only when the user confirms clearing, and never reset; after that,
     * setCacheSizeText ignores any size that arrives from the background task.
     */
    public boolean cacheCleared;
    /**
     * The same listener instance has to be passed to both register (onStart) and unregister
     * (onStop), so it is kept in a final field.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            this::onPreferenceChanged;
    public static DecimalFormat decimalFormat = new DecimalFormat("####.00");


    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.setting_title);

        wifiPlayCheckBox = ViewUtils.findView(this, R.id.wifi_play);
        // The wifi_play preference defaults to true when it has never been saved, so on a first
        // visit the box shows as checked.
        wifiPlayCheckBox.setChecked(PrefsUtils.getBoolean(SettingActivity.this, "wifi_play", true, null));
        wifiPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves the new checked state under wifi_play, the same key read
                // above.
                if (!isChecked) {
                    wifiPlayCheckBox.setChecked(false);
                    PrefsUtils.putBoolean(SettingActivity.this, "wifi_play", false, null);
                } else {
                    PrefsUtils.putBoolean(SettingActivity.this, "wifi_play", true, null);
                    wifiPlayCheckBox.setChecked(true);
                }
            }
        });
        ImageView backIcon = ViewUtils.findView(this, R.id.image_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView versionView = (TextView) findViewById(R.id.tv_versionName);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUpdate();
            }
        });
        TextView aboutMe = findViewById(R.id.tv_aboutme);
        aboutMe.setOnClickListener(this::onAboutMeClick);

        TextView logoutView = ViewUtils.findView(this, R.id.tv_logout);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCacheAndExit();
            }
        });
        FrameLayout bindView = ViewUtils.findView(this, R.id.fl_bindaccount);
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bindlist")));
            }
        });

        findViewById(R.id.fl_notification_settings)
                .setOnClickListener(this::onNotificationSettingsClick);

        TextView deviceRemove = ViewUtils.findView(this, R.id.tv_removeDevice);
        // This row and the privacy row use the activity itself as the click listener; their ids
        // are matched in clickView.
        deviceRemove.setOnClickListener(this);


        View deviceLine = ViewUtils.findView(this, R.id.view_line);
        // Login state is read only here, so the four account-related views keep this visibility
        // for as long as the screen stays open.
        boolean isUserLogin = ((AccountService) getService("account")).isLoggedIn();
        if (isUserLogin) {
            logoutView.setVisibility(View.VISIBLE);
            bindView.setVisibility(View.VISIBLE);
            deviceRemove.setVisibility(View.VISIBLE);
            deviceLine.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
            bindView.setVisibility(View.GONE);
            deviceRemove.setVisibility(View.GONE);
            deviceLine.setVisibility(View.GONE);
        }
        TextView feedBack = ViewUtils.findView(this, R.id.tv_feedback);
        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://feedback")));
            }
        });
        //评分按钮
        TextView rating = ViewUtils.findView(this, R.id.textview_rating);
        rating.setVisibility(View.VISIBLE);
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app store page for this package id, the same call the update dialog
                // uses.
                MarketUtils.openMarket(mContext, "com.telnetor.android", null);
            }
        });
        TextView privacyView = ViewUtils.findView(this, R.id.tv_Privacy);
        privacyView.setOnClickListener(this);

        cacheSizeView = ViewUtils.findView(this, R.id.tv_cacheSize);

        //在后台线程计算缓存大小
        final Context appContext = getApplicationContext();
        // The size lookup runs off the UI thread; loadCacheSize hands the result back through
        // runOnUiThread.
        BackgroundExecutor.getInstance().getExecutor().execute(() -> loadCacheSize(appContext));

        //清除缓存
        FrameLayout clearCacheView = ViewUtils.findView(this, R.id.fl_clearCache);
        // The click only asks for confirmation; the cache is cleared in onClearCacheDialogClick.
        clearCacheView.setOnClickListener(this::onClearCacheClick);


    }

    /**
     * Runs on the executor thread, so it must not touch views directly; the text is applied on the
     * UI thread.
     */
    private void loadCacheSize(Context context) {
        String cacheSize = ImageLoader.getCacheSize(context);
        runOnUiThread(() -> setCacheSizeText(cacheSize));
    }

    private void setCacheSizeText(String text) {
        // The result may arrive after the user has left the screen, so it is dropped once the
        // activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            if (!cacheCleared) {
                cacheSizeView.setText(text);
            }
        }
    }

    private void onClearCacheClick(View v) {
        // The confirm dialog built here sends both of its buttons to onClearCacheDialogClick.
        showConfirmDialog("\u786e\u5b9a\u6e05\u9664\u7f13\u5b58\u5417\uff1f");
    }

    private void onAboutMeClick(View v) {
        goActionPage("telnetor://aboutme");
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Only changes to the message_guide_config key trigger a rebuild; writes to any other key
        // in the same preferences are ignored.
        if ("message_guide_config".equals(key)) {
            runOnUiThread(this::refreshNotificationGuide);
        }
    }

    private void onNotificationSettingsClick(View view) {
        MessageGuideConfig.openSettings(this);
    }

    /**
     * Hides the row when the guide config is missing; otherwise fills title, subtitle and a status
     * text and colour that depend on whether notifications are enabled.
     */
    public final void refreshNotificationGuide() {
        View item = findViewById(R.id.fl_notification_settings);
        if (item == null) {
            return;
        }

        JSONObject config = MessageGuideConfig.item(this,
                "settings",
                "setting");
        // Title, disabledText and enabledText are all required and blank-only text counts as
        // missing; subTitle is not checked and may show empty.
        if (config == null
                || config.optString("title").trim().isEmpty()
                || config.optString("disabledText").trim().isEmpty()
                || config.optString("enabledText").trim().isEmpty()) {
            item.setVisibility(View.GONE);
            return;
        }

        // A null result from notificationsEnabled is treated as disabled.
        boolean enabled = Boolean.TRUE.equals(MessageGuideConfig.notificationsEnabled(this));
        TextView titleView = findViewById(R.id.tv_notification_guide_title);
        TextView subtitleView = findViewById(R.id.tv_notification_guide_subtitle);
        TextView statusView = findViewById(R.id.tv_notification_status);

        titleView.setText(config.optString("title"));
        subtitleView.setText(config.optString("subTitle"));
        statusView.setText(config.optString(enabled ? "enabledText" : "disabledText"));
        // One colour is chosen by state and applied to both the status text and its trailing
        // chevron.
        int statusColor = Color.parseColor(enabled ? "#9D9D9D" : "#FF2244");
        statusView.setTextColor(statusColor);
        // Index 2 of the relative compound drawables is the end drawable; it is null when the
        // layout sets none, and then tinting is skipped.
        Drawable chevron = statusView.getCompoundDrawablesRelative()[2];
        if (chevron != null) {
            // mutate gives this view its own drawable state, so the tint does not carry over to
            // other users of the same drawable resource.
            Drawable tintedChevron = chevron.mutate();
            tintedChevron.setTint(statusColor);
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, tintedChevron, null);
        }
        item.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here means that when the user comes back to this screen, the enabled state is
        // checked again.
        refreshNotificationGuide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so preference changes update the row only while
        // the activity is started.
        MessageGuideConfig.preferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);

        UserInfoBean userInfoBean = CBKApplication.getInstance().getUserStore().getUserInfo();
        TextView phoneText = (TextView) ViewUtils.findView(this, R.id.loginFlafText);
        if (userInfoBean != null) {
            if (!TextUtils.isEmpty(userInfoBean.mobile)) {
                String phoneReplace;
                try {
                    // Masks the middle of the number, e.g. "13812345678" becomes "138****5678"; a
                    // number shorter than 7 characters makes substring throw, the exception is
                    // swallowed and the text is left as it was.
                    phoneReplace = userInfoBean.mobile.substring(0, 3) +
                            "****" + userInfoBean.mobile.substring(7);
                    phoneText.setText("" + phoneReplace);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, using the same instance that onStart registered.
        MessageGuideConfig.preferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onStop();
    }

    private void onClearCacheDialogClick(HttpResultDialog dialog, View v) {
        switch (v.getId()) {
            case R.id.http_result_cancel:
                dialog.dismiss();
                break;
            case R.id.http_result_ok:
                // The flag is set before the text, so any size still pending from the background
                // task is ignored; the cache itself is cleared through the application context.
                cacheCleared = true;
                cacheSizeView.setText("0MB");
                //清除缓存
                Context appContext = mContext.getApplicationContext();
                ImageLoader.clearCache(appContext);
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Device management and privacy rows both open in-app action URIs through
            // goActionPage.
            case R.id.tv_removeDevice:
                String actionUrl = "telnetor://devicelist";
                goActionPage(actionUrl);
                break;
            case R.id.tv_Privacy:
                String url = "telnetor://commons?type=6";
                goActionPage(url);
                break;
        }
    }

    /**
     * 退出
     */
    public final void clearCacheAndExit() {
        // Logs out through the application object and then closes this screen; the logout row
        // calls this.
        CBKApplication.getInstance().logout2();
        finish();
    }

    /**
     * Every click inside this dialog is passed to onClearCacheDialogClick, so it can only be used
     * to confirm clearing the cache, whatever message is passed in.
     */
    public final void showConfirmDialog(String message) {
        HttpResultDialog loadingDialog = new HttpResultDialog();
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearCacheDialogClick(loadingDialog, v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        bundle.putString("cancelTag", "\u53d6\u6d88");
        bundle.putString("okTag", "\u786e\u5b9a");
        showDialog(bundle, loadingDialog);
    }

    public final void checkForUpdate() {
        ToastDialog loadingDialog = new ToastDialog();
        loadingDialog.setCanceledOnTouchOutside(true);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\u6b63\u5728\u83b7\u53d6\u6700\u65b0\u7248\u672c\u4fe1\u606f");
        showDialog(bundle, loadingDialog);
        // The loading dialog is handed to VersionChecker together with the callback below.
        VersionChecker.check(mContext, loadingDialog, new VersionChecker.VersionCallback() {
            @Override
            public void onResult(AppVersion result) {
                // A null result shows nothing from this callback.
                if (result != null) {
                    // The update dialog appears only when serverCode is greater than 530; at 530
                    // or below, a toast is shown instead.
                    if (530 < result.serverCode) {
                        final UpdateDialog updateDialog = new UpdateDialog();
                        Bundle bundle = new Bundle();
                        updateDialog.setCanceledOnTouchOutside(true);
                        updateDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.confirm:
                                        MarketUtils.openMarket(mContext, "com.telnetor.android", null);
                                        updateDialog.dismiss();
                                        break;
                                    case R.id.iv_close:
                                        updateDialog.dismiss();
                                        break;
                                }
                            }
                        });
                        // The dialog is told whether the device is currently on Wi-Fi before it is
                        // shown.
                        updateDialog.setWifi(VersionChecker.isWifi(mContext));
                        bundle.putString("messageTag", result.updateInfo);
                        bundle.putString("titleTag", result.title);
                        showDialog(bundle, updateDialog);
                    } else {
                        ToastUtils.show("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                    }
                }
            }
        }, "");
    }

}
