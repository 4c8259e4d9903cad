package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.UploadDialog;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.web.bean.BackMessageBean;
import com.telnetor.android.ui.web.bean.CollectBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.m_2;
import com.google.gson.o_2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telnetor.android.util.LogUtils;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ClipboardUtil;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.net.HttpCallback;
import com.telnetor.android.image.ImageLoadCallback;

import com.bumptech.glide.Glide;
import com.telnetor.android.util.ImageUrlUtils;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {
    public UploadDialog uploadDialog;
    public ScrollWebView webView;
    public String pendingUrl;
    public int cityType;
    public ValueCallback valueCallback;
    public LFImageButton backButton;
    public LFImageButton favorButton;
    public LFImageButton shareButton;
    public LFImageButton backButton2;
    public IWXAPI wxApi;
    public ValueCallback filePathCallback;
    public ShareModelWebBean shareModel;
    public WebChromeClient chromeClient;
    public TextView titleView;
    public TextView subtitleView;
    public TextView rightTextView;
    public BackMessageBean backMessage;
    public TextView leftTextView;
    public TravelConfig.AppProxy appProxy;
    public String pageUrl;
    public String pageTitle;
    @APIService
    UserService userService;
    public ProgressBar progressBar;
    public String callbackId;
    public ViewFlipper viewFlipper;
    public String callbackName;
    public View emptyView;
    public boolean autoLoadEnabled = true;
    public boolean cacheMissed = true;
    public String backAction = "default";
    public boolean isLoading = true;
    public String extraInfo = "";
    public long lastClickTime = 0L;
    public boolean firstLoad = true;
    public int retryCount = 0;
    public float scaleRatio = 0.0F;
    public ArrayList imageList = new ArrayList<>();
    public AuthStateManager.AuthStateListener requestHandle;
    public final String ajaxInterceptQuery;

    public void checkLocationPermission() {
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            stopLocation();
            startLocation();
        } else {
            // Do not have permissions, request them now
            if (retryCount != 1) {
                EasyPermissions.requestPermissions(this, "", 48,
                        perms);
            } else {
                locationCallback("failure", null);
            }

        }
    }

    public final void uploadImages(String originPath, ArrayList mlist) {
        if (!TextUtils.isEmpty(originPath)) {
            AuthStateManager.cancel(this.requestHandle);
            new FileUploader(originPath, new ImageLoadCallback() {
                @Override
                public void onUploaded(String result, int length, int total) {
                    if (!TextUtils.isEmpty(result)) {
                        if (webView != null) {
                            relayUploadCallback(CBKWebViewActivity.this, getShareScene(CBKWebViewActivity.this), result, null);
                        }

                    }
                }

                @Override
                public void onFailure(String message) {

                }


            }).start();
        } else if (mlist != null) {
            imageList.clear();
            AuthStateManager.cancel(this.requestHandle);
            new FileUploader(mlist, new ImageLoadCallback() {

                @Override
                public void onUploaded(String result, int length, int total) {
                    if (!TextUtils.isEmpty(result)) {
                        imageList.add(result);
                    }

                }

                @Override
                public void onFailure(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(message);
                    }
                }


            }).start();
        }
    }

    public final ByteArrayOutputStream readStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.flush();
            return outSteam;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public final void uploadVideo(String videoPath) {

        scaleRatio = 0;

        File uploadFile = new File(videoPath);
        Map<String, Object> params = new HashMap<>();
        params.put("uploadFile", uploadFile);
        showUploadDialog();

        UploadClient.getInstance().upload("upload/video.html", null, params
                , new HttpCallback() {
                    @Override
                    public void onProgress(float ratio) {
                        if (ratio != 0 && ratio != getScrollRatio(CBKWebViewActivity.this)) {
                            setScaleRatio(CBKWebViewActivity.this, ratio);
                            if (uploadDialog != null) {

                                int scale = (int) (getScrollRatio(CBKWebViewActivity.this) * 100);
                                uploadDialog.setProgress(scale);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            ResponseEntity<String> entity = gson.fromJson(response, new d8.a_2<ResponseEntity<String>>() {
                            }.getType());
                            if (entity != null) {
                                if (entity.code == 200) {
                                    if (entity.data != null) {
                                        String url = entity.data;
                                        ToastUtils.show("视频上传成功");
                                        relayUploadCallback(CBKWebViewActivity.this, getActionType(CBKWebViewActivity.this), url, null);
                                        if (uploadDialog != null) {

                                            uploadDialog.dismiss();
                                            uploadDialog = null;
                                        }
                                    }
                                } else {
                                    onError(0, entity.message);
                                }

                            } else {
                                onError(0, "数据出错");
                            }
                        } catch (Exception e) {
                            onError(0, "上传失败，视频大小不能超过20M");
                            e.printStackTrace();
                        }
                    }
                });
    }


    public final void toggleFavor(String action, final CollectBean collectBean, final LFImageButton favorButton) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("targetType", collectBean.targetType);
        params.put("targetId", collectBean.targetId);
        params.put("action", action);
        HttpUtil.request(CBKWebViewActivity.this, userService.userFavor(params), new HttpResponse() {
                    @Override
                    public void onSuccess(Object o) {
                        if (!collectBean.isFavor) {
                            favorButton.setImageResource(R.drawable.ic_browser_favor_pressed);
                            collectBean.isFavor = true;
                        } else {
                            favorButton.setImageResource(R.drawable.ic_browser_favor);
                            collectBean.isFavor = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {

                    }
                }

        );


    }

    public final void handleBack() {

        switch (backAction) {
            case "default":
                handleBack(1);
                break;
            case "back":
                handleBack(1);
                break;
            case "dismiss":
                super.onBackPressed();
                break;
        }


    }

    public final void loginWithToken(String token) {

        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        HttpUtil.request(this, userService.userWebLogin(map), new HttpResponse() {
            public void onLoginSuccess(UserInfoBean userInfo) {
                if (userInfo != null) {
                    ((AccountService) CBKWebViewActivity.this.getService("account")).setToken(userInfo.token);
                    CBKApplication.getInstance().getUserStore().saveUserInfo(userInfo);
                    AnalyticsTracker.getInstance().refresh();
                    //broadcast
                    Intent intent = new Intent("com.telnetor.android.login");
                    CBKWebViewActivity.this.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }

            @Override
            public void onSuccess(Object o) {
                onLoginSuccess((UserInfoBean) o);
            }
        });

    }

    public final void sendResult(String api, String result) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(result)) {
            ClipboardUtil.copy(result);

            map.put("result", "success");
            callJsCallback(api, gson.toJson(map));

        } else {
            map.put("result", "failure");
            callJsCallback(api, gson.toJson(map));
        }

    }

    public final void openCityPicker(int cityType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
        intent.putExtra("cityType", cityType);
        startActivityForResult(intent, 96);
        mContext.overridePendingTransition(R.anim.fade_in, R.anim.pull_up_bar_out);

    }


    public final void setupWebView() {

        chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {

            private void clearWebHistory() {
                if (webView != null) {
                    webView.clearHistory();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Bridge calls arrive as https://_cbkbridge/?<key>=<function>&args=<url-encoded JSON>
                if (!TextUtils.isEmpty(url) && url.startsWith("https://_cbkbridge/?")) {
                    try {
                        url = url.substring(20);
                        StringBuilder sb = new StringBuilder();
                        sb.append("===url==")
                                .append(url);
                        String functionName = null;
                        String args = null;
                        int endIndex = url.contains("&") ? url.indexOf("&") : url.length();
                        functionName = url.substring(0, endIndex).split("=")[1];
                        args = url.substring(endIndex, url.length());
                        Map<String, String> queries = new HashMap<>();
                        m_2 params = null;
                        for (String token : args.split("&")) {
                            if (token.length() > 0) {
                                String param[] = token.split("=");
                                if (param.length >= 2) {
                                    if (param[0].equalsIgnoreCase("args")) {
                                        String decodeArgs = URLDecoder.decode(param[1], "utf-8");
                                        params = (m_2) new o_2().a(decodeArgs);
                                    } else {
                                        queries.put(param[0], param[1]);
                                    }
                                }
                            }

                        }

                        dispatchBridgeCall(CBKWebViewActivity.this, functionName, params);
                    } catch (Exception exception) {
                        LogUtils.log(url + "\n" + exception + "\n");
                    }

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (view.getProgress() == 100) {
                    CBKWebViewActivity.getAuxHandler(CBKWebViewActivity.this).removeMessages(0);
                    CBKWebViewActivity.getTimerHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 50);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!TextUtils.isEmpty(url) && getParamsMap(CBKWebViewActivity.this).containsKey(url)) {
                    String title = (String) getParamsMap(CBKWebViewActivity.this).get(url);
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                }
                setCallbackName(CBKWebViewActivity.this, "default");
                backButton.setVisibility(View.GONE);
                backButton2.setVisibility(View.GONE);
                getBubbleView(CBKWebViewActivity.this).setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                favorButton.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                leftTextView.setVisibility(View.GONE);
                shareModel = null;
                getViewFlipper(CBKWebViewActivity.this).setVisibility(View.GONE);
                getViewFlipper(CBKWebViewActivity.this).stopFlipping();
                isLoading = true;
                setBackMessage(CBKWebViewActivity.this, null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {

                return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && TextUtils.equals("about:blank", url)) {

                    view.loadUrl(getShareUrl(CBKWebViewActivity.this));
                    view.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             clearWebHistory();
                                         }
                                     }, 800
                    );


                    return true;
                }
                if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {
                    PassTrackHelper.getInstance(getActivityContext(CBKWebViewActivity.this)).openWXApp();

                    return true;
                }


                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("telnetor://")) {
                        callActionPage(CBKWebViewActivity.this, url);
                        return true;
                    }
                    String parmsMap = matchRoute(CBKWebViewActivity.this, url);
                    if (!TextUtils.isEmpty(parmsMap) && hitTestResult == null) {
                        handleNavigation(CBKWebViewActivity.this, parmsMap);

                        return true;
                    }
                    if (hitTestResult != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("hitTestResult===")
                                .append(hitTestResult.getType());

                        view.loadUrl(url);
                        handleNavigation(CBKWebViewActivity.this, url);


                        return true;

                    }

                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


                try {
                    if (CBKApplication.getInstance().getUserStore().getTravelConfig() == null
                            || CBKApplication.getInstance().getUserStore().getTravelConfig().appProxy == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    String url = request.getUrl().toString().trim();

                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    String scheme = request.getUrl().getLastPathSegment();

                    if (ViewUtils.isWebUrl(url)) {

                        // Serve js/css/ttf from the local cache, or fetch and cache them
                        if (autoLoadEnabled && !TextUtils.isEmpty(scheme) && TextUtils.equals("on", appProxy.resSwitch) && (scheme.endsWith(".js") || scheme.endsWith(".css") || scheme.endsWith(".ttf"))) {


                            InputStream inputStream = openCachedResource(url);
                            if (inputStream != null) {
                                Map<String, String> corsResponseHeaders = new HashMap<>();
                                corsResponseHeaders.put("Access-Control-Allow-Origin", "*");
                                if (scheme.endsWith(".css")) {
                                    return new WebResourceResponse("text/css", "UTF-8", 200, "OK", corsResponseHeaders, inputStream);
                                } else if (scheme.endsWith(".ttf")) {
                                    return new WebResourceResponse("application/x-font-ttf", "UTF-8", 200, "OK", corsResponseHeaders, inputStream);
                                } else {
                                    return new WebResourceResponse("application/javascript", "utf-8", 200, "OK", corsResponseHeaders, inputStream);
                                }
                            } else {
                                setKeepHistory(CBKWebViewActivity.this, true);
                                OkHttpClient okHttpClient = RetrofitUtil.getOkHttpClientInstance();
                                if (okHttpClient == null) {
                                    okHttpClient = new OkHttpClient();
                                }
                                cacheMissed = true;
                                Request.Builder builder = new Request.Builder();

                                if (requestHeaders != null && requestHeaders.size() > 0) {
                                    Iterator<Map.Entry<String, String>> entryIterator = requestHeaders.entrySet().iterator();
                                    while (entryIterator.hasNext()) {
                                        Map.Entry<String, String> entry = entryIterator.next();
                                        builder.addHeader(entry.getKey(), entry.getValue());
                                    }
                                }
                                builder.addHeader("x-app-http", "css/js");
                                Request newRequest = builder.url(url).get().build();
                                Response response = okHttpClient.newCall(newRequest).execute();
                                int requestCode = response.code();
                                String contextType = response.header("content-type");
                                if (requestCode == 200) {
                                    InputStream is = response.body().byteStream();
                                    ByteArrayOutputStream stream = readStreamBytes(CBKWebViewActivity.this, is);
                                    //写入缓存
                                    InputStream inputSteam = new ByteArrayInputStream(stream.toByteArray());

                                    InputStream rededSteam = new ByteArrayInputStream(stream.toByteArray());
                                    writeCacheEntry(url, inputSteam);
                                    Map<String, String> corsResponseHeaders = new HashMap<>();
                                    corsResponseHeaders.put("Access-Control-Allow-Origin", "*");
                                    return new WebResourceResponse(contextType, "UTF-8", 200, "OK", corsResponseHeaders, rededSteam);
                                }

                            }


                        }


                        // Load images through Glide, mapping the size suffix via webpMapping
                        if (TextUtils.equals("on", appProxy.imgSwitch) && !url.contains("https://_cbkbridge/?") && !url.contains(".svga")) {
                            boolean isImage = ViewUtils.isImageUrl(url);
                            if (isImage) {
                                boolean isDown = ImageUrlUtils.canMapWebp(url);
                                if (isDown) {
                                    Map webpMapping = (Map) JsonUtils.fromJson(appProxy.webpMapping, Map.class);

                                    String prefix = ImageUrlUtils.getPrefix(url);
                                    String[] keys = url.split("@!");
                                    String key = keys[keys.length - 1];
                                    if (!TextUtils.isEmpty(key) && webpMapping != null) {

                                        if (webpMapping.containsKey(key)) {


                                            url = prefix + "@!" + (String) webpMapping.get(key);
                                        }
                                    }
                                }

                                ImageTarget target = new ImageTarget();
                                Future<File> picFuture = GlideManager.with(CBKWebViewActivity.getFontFileOf(CBKWebViewActivity.this)).d().P0(url).y1(target).x1(WebpDrawable.class, new WebpDrawableFactory(target)).V0();

                                try {
                                    File picFile = picFuture.get();
                                    FileInputStream inputStream = new FileInputStream(picFile);
                                    Map<String, String> corsResponseHeaders = new HashMap<>();
                                    corsResponseHeaders.put("Access-Control-Allow-Origin", "*");
                                    if (requestHeaders.containsKey("APP_AJAXINTERCEPT")) {

                                        requestHeaders.remove("APP_AJAXINTERCEPT");
                                    }
                                    corsResponseHeaders.putAll(requestHeaders);

                                    return new WebResourceResponse("*/*", "UTF-8", 200, "OK", corsResponseHeaders, inputStream);
                                } catch (Exception exp) {
                                    exp.printStackTrace();


                                }


                            }

                        }

                        boolean containsAjaxIntercept = requestHeaders.containsKey("APP_AJAXINTERCEPT");


                        String contextType = requestHeaders.get("Content-Type");


                        // Replay intercepted ajax requests natively
                        if (autoLoadEnabled && TextUtils.equals("on", appProxy.resSwitch) && containsAjaxIntercept && !TextUtils.isEmpty(contextType) && (contextType.contains("application/json") || contextType.contains("application/x-www-form-urlencoded"))) {
                            String stools = requestHeaders.get("APP_AJAXINTERCEPT");

                            String params = buildAjaxBody(CBKWebViewActivity.this, stools);
                            OkHttpClient okHttpClient = RetrofitUtil.getOkHttpClientInstance();
                            if (okHttpClient == null) {
                                okHttpClient = new OkHttpClient();

                            }

                            Request.Builder builder = new Request.Builder();
                            if (requestHeaders.size() > 0) {
                                Iterator<Map.Entry<String, String>> entryIterator = requestHeaders.entrySet().iterator();
                                while (entryIterator.hasNext()) {
                                    Map.Entry<String, String> entry = entryIterator.next();
                                    builder.addHeader(entry.getKey(), entry.getValue());
                                }
                            }
                            builder.addHeader("x-app-http", "ajax");
                            builder.url(url);
                            if (!TextUtils.isEmpty(getCurrentTitle(CBKWebViewActivity.this))) {
                                builder.addHeader("Cookie", getCurrentTitle(CBKWebViewActivity.this));
                            }
                            if (!TextUtils.isEmpty(params)) {
                                RequestBody body =
                                        RequestBody.create(MediaType.get(requestHeaders.get("Content-Type")), params);

                                builder.post(body);
                            }
                            Request request1 = builder.build();
                            Response response = okHttpClient.newCall(request1).execute();
                            if (response.code() == 200) {
                                InputStream is = response.body().byteStream();


                                Map<String, String> corsResponseHeaders = new HashMap<>();
                                corsResponseHeaders.put("Access-Control-Allow-Origin", "*");
                                return new WebResourceResponse(response.header("Content-Type"), "UTF-8", 200, "OK", corsResponseHeaders, is);
                            }
                        } else {
                            return super.shouldInterceptRequest(view, request);

                        }


                    }


                } catch (Exception exception) {
                }
                return super.shouldInterceptRequest(view, request);

            }
        });
    }


}
