package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.WebShareImageDialog;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.web.bean.BackMessageBean;
import com.telnetor.android.ui.web.bean.WebNaviBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.m_2;
import com.google.gson.s_2;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.telnetor.android.ui.qa.AudioRecorder;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.WindowUtil;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.ViewUtils;

@SuppressLint({"SetJavaScriptEnabled"})
public class CBKWebViewActivity extends BaseActivity {
    public View contentView;
    public WebNaviBean naviBean;
    public ScrollWebView webView;
    public AudioRecorder recorder;
    public File mediaFile;
    public WebShareImageDialog shareImageDialog;
    public int cityType;
    public ValueCallback filePathCallback;
    public LFImageButton backButton;
    public LFImageButton backButton2;
    public LFImageButton menuButton;
    public LFImageButton favorButton;
    public IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    public long lastClickTime;
    public TextView titleView;
    public BackMessageBean backMessage;
    public String savedImagePath;
    public ProgressBar progressBar;
    public String url;
    public String cardName;
    public View statusView;
    public boolean autoLoadEnabled = true;
    public int loadState = 0;
    public boolean cacheMissed = true;
    public String flipData = "";
    public boolean isFullScreen = false;
    public String flipUrl = "";
    public boolean autoReload = true;
    public int pageIndex = 0;
    public final String pageName;
    public Map urlAjaxData;


    public class JsBridge {

        @JavascriptInterface
        public void loadJsData(final String methodName, final String params) {
            try {
                final m_2 message = (m_2) JsonUtils.fromJson(params, m_2.class);
                if (webView != null) {
                    webView.post(new Runnable() {
                        public void run() {
                            CBKWebViewActivity.dispatchJsData(CBKWebViewActivity.this, methodName, message);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void customAjax(String url, String callbackName, String flag) {
            CBKWebViewActivity.getExtraParams(CBKWebViewActivity.this).put(url, flag);
        }

        @JavascriptInterface
        public void setBridgeData(String data) {
            try {
                naviBean = (WebNaviBean) JsonUtils.fromJson(data, WebNaviBean.class);
            } catch (s_2 e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String h5Headers() {
            HashMap<String, String> header = new HashMap<>();
            String cityName = PrefsUtils.getString(CBKWebViewActivity.getActivityForCityName(CBKWebViewActivity.this), "cityName", "", null);
            if (!TextUtils.isEmpty(cityName)) {
                header.put("cityName", cityName);
            }
            String cityId = PrefsUtils.getString(CBKWebViewActivity.getActivityForCityId(CBKWebViewActivity.this), "cityId", "", null);
            if (!TextUtils.isEmpty(cityId)) {
                header.put("cityId", cityId);
            }
            String lat = PrefsUtils.getString(CBKWebViewActivity.getActivityForLat(CBKWebViewActivity.this), "lat", "", null);
            if (!TextUtils.isEmpty(lat)) {
                header.put("lat", lat);
            }
            String lng = PrefsUtils.getString(CBKWebViewActivity.getActivityForLng(CBKWebViewActivity.this), "lng", "", null);
            if (!TextUtils.isEmpty(lng)) {
                header.put("lng", lng);
            }
            header.put("platform", "android");
            if (!TextUtils.isEmpty("6.0.0")) {
                header.put("version", "6.0.0");
            }
            if (!TextUtils.isEmpty(GlideLoadListener.getInstance().getDeviceId())) {
                header.put("deviceId", GlideLoadListener.getInstance().getDeviceId());
                header.put("uuid", GlideLoadListener.getInstance().getDeviceId());
            }
            if (!TextUtils.isEmpty(GlideLoadListener.getInstance().getUserAgent())) {
                header.put("userAgent", GlideLoadListener.getInstance().getUserAgent());
            }
            UserInfoBean userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
            if (userInfo != null) {
                header.put("mobile", userInfo.mobile);
            }
            HashMap<String, Object> result = new HashMap<>();
            result.put("header", header);
            int statusBarHeight = ViewUtils.getStatusBarHeight(CBKWebViewActivity.getActivityForStatusBarHeight(CBKWebViewActivity.this));
            result.put("navbarHight", Integer.valueOf(ViewUtils.pxToDp(CBKWebViewActivity.getActivityForNavbarHeight(CBKWebViewActivity.this), statusBarHeight) + 50));
            return JsonUtils.toJson(result);
        }
    }

    public class ChromeClient extends WebChromeClient {
        public ChromeClient() {
        }

        private void clearWebHistory() {
            if (webView != null) {
                webView.clearHistory();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if ("====message===" + consoleMessage != null) {
                consoleMessage.message();
            }
            // A console message containing "_Android" asks for a reload with a cleared history
            if (consoleMessage == null || TextUtils.isEmpty(consoleMessage.message()) || !consoleMessage.message().contains("_Android")) {
                return super.onConsoleMessage(consoleMessage);
            }
            webView.reload();
            webView.postDelayed(new Runnable() {
                public void run() {
                    clearWebHistory();
                }
            }, 1000);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains(title)) {
                    CBKWebViewActivity.getParamsMap(CBKWebViewActivity.this).put(view.getUrl(), title);
                    titleView.setText(title);
                    CBKWebViewActivity.getViewFlipper(CBKWebViewActivity.this).setVisibility(View.GONE);
                    CBKWebViewActivity.getViewFlipper(CBKWebViewActivity.this).stopFlipping();
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            if (!CBKWebViewActivity.isLoginRequired(CBKWebViewActivity.this)) {
                CBKWebViewActivity.setLoginRequired(CBKWebViewActivity.this, true);
                CBKWebViewActivity.reportLoadTime(CBKWebViewActivity.this,
                        System.currentTimeMillis() - CBKWebViewActivity.getLastClickTime(CBKWebViewActivity.this),
                        CBKWebViewActivity.getShareUrl(CBKWebViewActivity.this));
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (newProgress == 100) {
                CBKWebViewActivity.getAuxHandler(CBKWebViewActivity.this).removeMessages(0);
                CBKWebViewActivity.getTimerHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 50);
                return;
            }
            String currentUrl = webView.getUrl();
            Uri uri = Uri.parse(currentUrl);
            String fullscreen = currentUrl.contains("fullscreen") ? uri.getQueryParameter("fullscreen") : "";
            if (newProgress == 0 && !TextUtils.isEmpty(currentUrl) && TextUtils.equals(fullscreen, "1")) {
                contentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                WindowUtil.setFullScreen(CBKWebViewActivity.this);
                StatusBarUtils.setStatusBarVisible(CBKWebViewActivity.getActivityForFullscreen(CBKWebViewActivity.this), false);
            }
            if (cacheMissed && !TextUtils.equals(fullscreen, "1")) {
                if (loadState <= newProgress) {
                    loadState = newProgress;
                }
                CBKWebViewActivity.getAuxHandler(CBKWebViewActivity.this).removeMessages(0);
                CBKWebViewActivity.getAuxHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 30);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (CBKWebViewActivity.getCustomView(CBKWebViewActivity.this) != null) {
                callback.onCustomViewHidden();
                return;
            }
            view.setVisibility(View.VISIBLE);
            CBKWebViewActivity.getFullscreenContainer(CBKWebViewActivity.this).addView(view);
            CBKWebViewActivity.setCustomView(CBKWebViewActivity.this, view);
            CBKWebViewActivity.getCustomView(CBKWebViewActivity.this).setVisibility(View.VISIBLE);
            CBKWebViewActivity.setCustomViewCallback(CBKWebViewActivity.this, callback);
            CBKWebViewActivity.getFullscreenContainer(CBKWebViewActivity.this).setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarVisible(CBKWebViewActivity.getActivityForCustomViewStatusBar(CBKWebViewActivity.this), false);
            CBKWebViewActivity.getActivityForShowOrientation(CBKWebViewActivity.this).setRequestedOrientation(-1);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (CBKWebViewActivity.getCustomView(CBKWebViewActivity.this) != null) {
                CBKWebViewActivity.getCustomView(CBKWebViewActivity.this).setVisibility(View.GONE);
                CBKWebViewActivity.getFullscreenContainer(CBKWebViewActivity.this).removeView(CBKWebViewActivity.getCustomView(CBKWebViewActivity.this));
                CBKWebViewActivity.setCustomView(CBKWebViewActivity.this, null);
                CBKWebViewActivity.getFullscreenContainer(CBKWebViewActivity.this).setVisibility(View.GONE);
                CBKWebViewActivity.getCustomViewCallback(CBKWebViewActivity.this).onCustomViewHidden();
                setFullscreenMode(isFullScreen, -1);
                CBKWebViewActivity.getActivityForHideOrientation(CBKWebViewActivity.this).setRequestedOrientation(-1);
            }
        }
    }

    public class BitmapSaveTask extends AsyncTask<String, Void, String> {
        public Bitmap bitmap;

        public BitmapSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String doInBackground(String... params) {
            savedImagePath = saveBitmap(this.bitmap, "");
            return savedImagePath;
        }
    }
}
