/*
 * Opens one web page whose address comes from the url extra or, failing that, the url query
 * parameter of the intent's data URI; only http or https addresses are loaded, anything else
 * becomes an empty string. The WebView is set up for JavaScript, DOM storage and wide-viewport
 * fitting, and a back icon closes the activity and reports the click for analytics tracking.
 */
package com.telnetor.android.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.Logger;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493628);
        String url = "";
        if (getIntent() != null) {
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            // Falls back to the data URI; a missing data URI throws inside the try and leaves url
            // empty.
            if (url == null) {
                try {
                    Uri uri = intent.getData();
                    url = uri.getQueryParameter("url");
                } catch (Exception e) {
                    url = "";
                }
            }
        }
        if (!isWebUrl(url)) {
            url = "";
        }
        Logger.setLevel(Logger.LogDispatcher.Level.DEBUG);
        WebView  mWebView = findViewById(2131301688);
        WebSettings webSettings = mWebView.getSettings();
        // 配置webSettings设置
        // 为 WebView中加载的网页设置混合内容模式（设置WebView是否允许加载HTTP和HTTPS混合内容）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setJavaScriptEnabled(true); // 启用JavaScript
        webSettings.setDomStorageEnabled(true); // 启动DOM存储 API
        webSettings.setAllowFileAccess(true); // 允许文件系统访问
        webSettings.setAppCacheEnabled(true); // 启动应用缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js弹出窗口
        webSettings.setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true
        webSettings.setDatabaseEnabled(true); //启用数据库
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false); //隐藏动态填充表单数据

        // 初始化WebView设置，自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
        JSHookAop.loadUrl(mWebView, url);
        AppCompatImageView back = findViewById(R.id.back);
        back.setOnClickListener(this::onBackClicked);

        // The overrides keep WebViewClient's default behavior and add only a console line when a
        // page finishes.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("=onPageFinished=");
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url); //返回false 使用系统默认方式打开
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void onBackClicked(View view) {
        // finish() only schedules the activity's end, so the view is still valid when the click is
        // tracked.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
