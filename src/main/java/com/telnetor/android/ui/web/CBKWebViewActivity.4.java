package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.NotificationDialog;
import com.telnetor.android.dialog.ShareScreenImageDialog;
import com.telnetor.android.dialog.ToastDialog;
import com.telnetor.android.dialog.UploadDialog;
import com.telnetor.android.dialog.WebShareImageDialog;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.web.bean.NotificationBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;

import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.NotificationUtils;
import com.telnetor.android.util.StorageUtils;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.widget.StatusBarStateHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.telnetor.android.ui.qa.AudioRecorder;

import com.telnetor.android.util.BackgroundExecutor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import com.telnetor.android.wxapi.WxMiniProgramUtils;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import yf.c_2;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {

    public View contentView;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;
    public ScrollWebView webView;

    public IWXAPI wxApi;
    public LFImageButton backButton;
    public TextView titleView;
    public LFImageButton shareButton;
    public LFImageButton favorButton;
    public TextView subtitleView;

    public String currentUrl2 = "";
    public String cookie = "";
    public boolean autoReload = true;

    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public ValueCallback filePathCallback;
    public ValueCallback uploadCallback;

    public int cameraRequestCode;
    public AudioRecorder recorder;
    public File recordFile;
    public int callbackId;
    public int callbackId2;

    public ShareModelWebBean shareModel;
    public String lastTag;
    public long callbackTimestamp;
    public long shareTimestamp;

    public int mode;
    public NotificationDialog notificationDialog;
    public UploadDialog uploadDialog;
    public int cityCallbackId;
    public int cityType;
    public int miniProgramCallbackId;

    public String currentUrl4;
    public boolean isPaused = false;
    public boolean cacheMissed = true;
    public boolean autoLoadEnabled = true;

    public StatusBarStateHolder httpDialog;
    public WebShareImageDialog webShareImageDialog;
    public ShareScreenImageDialog shareScreenImageDialog;

    public String authAction = "";

    public String miniProgramExtData = "";

    public String ajaxInterceptScript;

    /**
     * 显示WebH5图片分享dialog
     */
    public void showWebShareImageDialog(String shareUrl, float shareSize, float imageWidth, int callbackId) {
        webShareImageDialog = new WebShareImageDialog();
        Bundle dialogTag = new Bundle();
        // Note the mapping: imageWidth goes under "width" and shareSize under "height".
        dialogTag.putFloat("width", imageWidth);
        dialogTag.putFloat("height", shareSize);
        dialogTag.putString("messageTag", shareUrl);
        webShareImageDialog.setOnClickListener(view -> onShareImageClick(shareUrl, callbackId, view));
        showDialog(dialogTag, webShareImageDialog);
    }

    public final void goBindPage() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://bind"));
        intent.putExtra("type", 2);
        // Result arrives in onActivityResult with request code 28.
        startActivityForResult(intent, 28);
    }

    /**
     * 回传通知开关状态，未开启时弹出开启提示
     */
    public final void checkNotificationPermission(String message, String cancelText, String okText, int callbackId) {
        if (NotificationUtils.isNotificationEnabled(mContext.getApplicationContext())) {
            String result = String.format("{\"result\":\"%s\"}", "on");
            ScrollWebView view = webView;
            if (view != null) {
                // Callback format: callbackId goes in unquoted and the JSON object as a literal.
                // For id 7 this gives javascript:window.JSBridge.callback(7, {"result":"on"}).
                String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
                view.loadUrl(callback);
                // Each page load is reported to the analytics JS bridge hook as well. The WebView
                // load itself is done by the line above.
                JSHookAop.loadUrl(view, callback);
            }
            return;
        }
        // The "off" result is sent to the page before the prompt, so the page does not wait for
        // the user's choice.
        String result = String.format("{\"result\":\"%s\"}", "off");
        ScrollWebView view = webView;
        if (view != null) {
            String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
        // The prompt is built at most once per activity while the field stays set. It cannot be
        // dismissed by back or an outside touch, only by its buttons.
        if (notificationDialog == null) {
            Bundle bundle = new Bundle();
            (notificationDialog = new NotificationDialog()).setOnClickListener(dialogView -> onNotificationDialogClick(dialogView));
            bundle.putString("messageTag", message);
            bundle.putString("titleTag", "\u5f00\u542f\u6d88\u606f\u901a\u77e5");
            bundle.putString("okTag", okText);
            bundle.putString("cancelTag", cancelText);
            notificationDialog.setCancelable(false);
            notificationDialog.setCanceledOnTouchOutside(false);
            showDialog(bundle, notificationDialog);
        }
    }

    public final void showNotificationTip(NotificationBean bean)
    {
        // Only one tip is shown at a time. A new one dismisses the previous one, and each
        // auto-hides after 5000 ms.
        if (httpDialog != null)
        {
            httpDialog.dismiss();
        }
        httpDialog = new StatusBarStateHolder(this).setLayoutId(R.layout
                .tip_notification).setDuration(5000L).setOnViewClickListener(view -> onNotificationTipClick(bean, view));
        ImageView icon = (ImageView) httpDialog.findView(com.view.text.R.id.icon);
        ImageLoader.loadImage(mContext, bean.headImage, icon);
        TextView title = (TextView) httpDialog.findView(com.view.text.R.id.title);
        // Title and content keep their layout defaults when the bean field is empty.
        if (! TextUtils.isEmpty(bean.sourceName))
        {
            title.setText(bean.sourceName);
        }

        TextView content = (TextView) httpDialog.findView(com.view.text.R.id.content);

        List<String> contentList = bean.topTip;
        if (contentList != null && ! contentList.isEmpty())
        {
            // Parts are joined with no separator, so ["a", "b"] shows as "ab".
            content.setText(TextUtils.join("", bean.topTip));
        }

        httpDialog.show();
    }

    public final String buildShareInfoJson(int shareType) {
        ShareInfo info = new ShareInfo();
        // Only 0 maps to "1". Every other share type becomes "2".
        info.type = shareType == 0 ? "1" : "2";
        info.timestamp = shareTimestamp;
        return gson.toJson(info);
    }

    public final void showToastDialog(String message, boolean cancelOnTouchOutside) {
        toastDialog = new ToastDialog();
        Bundle bundle = new Bundle();
        toastDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        bundle.putString("messageTag", message);
        showDialog(bundle, toastDialog);
    }

    public final void callbackToJs(String callbackId, String result) {
        String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
        ScrollWebView view = webView;
        if (view != null) {
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }

    public final void showUploadDialog() {
        uploadDialog = new UploadDialog();
        Bundle bundle = new Bundle();
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        showDialog(bundle, uploadDialog);
    }

    public final void callbackStatus(String status, int callbackId) {
        String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatStatusJson(status));
        ScrollWebView view = webView;
        if (view != null) {
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }

    public final void startRecord(int callbackId) {
        if (checkRecordPermission()) {
            // Every recording reuses the same cache file, so a new recording overwrites the
            // previous one.
            recordFile = new File(StorageUtils.getCacheDir(mContext), "recorder.mp3");
            AudioRecorder audioRecorder = recorder = new AudioRecorder(recordFile);
            try {
                audioRecorder.startRecording();
                callbackStatus("success", callbackId);
            } catch (IOException e) {
                e.printStackTrace();
                callbackStatus("failure", callbackId);
            }
        } else {
            // Missing permission and a start error both report "failure" to the same callback.
            callbackStatus("failure", callbackId);
        }
    }

    public final void callbackResult(String status, String data, int callbackId) {
        ScrollWebView view = webView;
        if (view != null) {
            String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, buildResultWithData(status, data));
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }

    /**
     * 停止录音，稍后交给上传处理
     */
    public final void stopRecordAndUpload(int callbackId) {
        AudioRecorder audioRecorder = recorder;
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            Message message = new Message();
            // The callback id travels in arg1. what 0 selects the upload, which is posted 50 ms
            // after stopping.
            message.arg1 = callbackId;
            message.what = 0;
            voiceUploadHandler.sendMessageDelayed(message, 50L);
        } else {
            // With no recorder started, the page gets "failure" with empty data and the user sees
            // a toast.
            callbackResult("failure", "", callbackId);
            ToastUtils.show("\u8bf7\u5148\u5f55\u97f3");
        }
    }

    public final void callbackCity(String cityId, String cityName) {
        HashMap map = new HashMap<>();
        // Empty id or name is omitted from the JSON. result is always "success", sent to
        // cityCallbackId.
        if (!TextUtils.isEmpty(cityId)) {
            map.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(cityName)) {
            map.put("cityName", cityName);
        }
        map.put("result", "success");
        String result = gson.toJson(map);
        callbackToJs("" + cityCallbackId, result);
    }

    public final void launchMiniProgram(JsonObject params) {
        try {
            // Every field is read on its own, and a missing or mistyped field is skipped.
            // callbackId and extData then keep their previous values, while id and path fall back
            // to "" and type to 0.
            miniProgramCallbackId = params.get("callbackId").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String programId;
        try {
            programId = params.get("miniProgramId").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            programId = "";
        }
        String programPath;
        try {
            programPath = params.get("miniProgramPath").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            programPath = "";
        }
        int programType;
        try {
            programType = params.get("miniProgramType").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            programType = 0;
        }
        try {
            miniProgramExtData = params.get("miniProgramExtData").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean launched = WxMiniProgramUtils.openMiniProgram(programId, programPath, programType, miniProgramExtData);
        HashMap map = new HashMap<>();
        if (launched) {
            map.put("result", "success");
        } else {
            map.put("result", "failure");
        }
        String result = JsonUtils.toJson(map);
        // Reports only whether the launch call returned true, not the later outcome of the mini
        // program.
        callbackToJs("" + miniProgramCallbackId, result);
    }

    /**
     * 将View截图保存为jpeg并通知媒体库，返回文件路径，失败返回空串
     */
    public final String saveViewAsImage(View view, String fileName, int quality) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        try {
            File file = getScreenshotFile(fileName);
            new StringBuilder().append("=======b====").append(drawingCache.getWidth()).append("===height==")
                    .append(drawingCache.getHeight());
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);
            // A quality of 0 or below means the default of 95.
            if (quality > 0) {
                drawingCache.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } else {
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            }
            stream.flush();
            stream.close();
            // A failed media scan is ignored; the saved path is still returned.
            try {
                String[] mimeTypes = {"image/jpeg"};
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{file.getPath()}, mimeTypes,
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            view.destroyDrawingCache();
            return "";
        }
    }

    public final void stopRecord() {
        AudioRecorder audioRecorder = recorder;
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
    }

    public final void loadUrlWithCache(String targetUrl) {
        // 鉴权后的地址为空则不加载
        if (TextUtils.isEmpty(resolveAuthUrl(targetUrl))) {
            return;
        }

        // Each redirection entry is applied in map iteration order with replaceFirst, so keys act
        // as regular expressions and only the first match per entry is rewritten. A later entry
        // can match text produced by an earlier one.
        if (CBKApplication.getInstance2().getRedirectionMap() != null &&
                !CBKApplication.getInstance2().getRedirectionMap().isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) CBKApplication.getInstance2().getRedirectionMap().entrySet()) {
                targetUrl = targetUrl.replaceFirst((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // Captured after the rewriting above, so failure, non-HTML and redirect handling in the
        // callback all use the rewritten URL.
        final String finalTargetUrl = targetUrl;

        String lastModified = null;
        TravelConfig.AppProxy appProxy;
        try {
            // Any failure while reading the config counts as no proxy config, which turns off the
            // cache path below.
            appProxy = CBKApplication.getInstance2().getUserStore().getTravelConfig().appProxy;
        } catch (Exception e) {
            e.printStackTrace();
            appProxy = null;
        }

        new StringBuilder().append("===targetUrl===").append(targetUrl);

        // The cache path needs a cacheable URL, autoLoadEnabled, and a proxy config whose
        // resSwitch is exactly "on". Everything else goes straight to loadUrl.
        if (ViewUtils.isCacheableUrl(targetUrl) && autoLoadEnabled && appProxy != null && TextUtils.equals(
                "on", appProxy.resSwitch)) {
            // 查询缓存
            String cachePath = PrefsUtils.getCachedPath(mContext, targetUrl, targetUrl, "telnetor_h5");
            currentUrl4 = cachePath;

            // The two keys differ only in the boolean flag. The read order is the true key first,
            // then the false key.
            String htmlCacheKey = ViewUtils.getCacheKey(cachePath, true);
            String htmlHeaderCacheKey = ViewUtils.getCacheKey(cachePath, false);

            // 尝试直接从磁盘读取缓存
            InputStream cachedHtmlInput = openCachedResource(htmlCacheKey);
            InputStream cachedHeaderInput = openCachedResource(htmlHeaderCacheKey);

            String bodybuffer;

            if (cachedHtmlInput != null) {
                bodybuffer = readStreamToString(cachedHtmlInput);
                cacheMissed = false;
                // The intercept script is injected only when the cached body does not already
                // contain it, so a body saved with the script is not injected twice. With no head
                // element the document is re-serialized without the script.
                if (! TextUtils.isEmpty(bodybuffer) && ! bodybuffer.contains(ajaxInterceptScript)) {
                    Document doc = vf.a_2.a(bodybuffer);
                    doc.r0().j(true);
                    c_2 head = doc.Z("head");
                    if (head.size() > 0) {
                        Element newHeaderElement = (Element) head.get(0);
                        newHeaderElement.h0(ajaxInterceptScript);
                    }
                    bodybuffer = doc.toString();
                }
                // 命中的缓存key即为后续读写所用的key
                htmlHeaderCacheKey = htmlCacheKey;
            } else if (cachedHeaderInput != null) {
                    bodybuffer = readStreamToString(cachedHeaderInput);
                    cacheMissed = false;
                    if (! TextUtils.isEmpty(bodybuffer) && ! bodybuffer.contains(ajaxInterceptScript)) {
                        Document doc = vf.a_2.a(bodybuffer);
                        doc.r0().j(true);
                        c_2 head = doc.Z("head");
                        if (head.size() > 0) {
                            Element newHeaderElement = (Element) head.get(0);
                            newHeaderElement.h0(ajaxInterceptScript);
                        }
                        bodybuffer = doc.toString();
                    }
            } else {
                // On a miss the progress bar is shown and a progress tick is scheduled after 200
                // ms. The empty key skips the metadata read and later makes handleHtmlResponse
                // load the network body directly.
                isPaused = true;
                cacheMissed = true;
                progressHandler.sendEmptyMessageDelayed(0, 200L);
                progressBar.setVisibility(View.VISIBLE);
                htmlHeaderCacheKey = "";
                bodybuffer = null;
            }

            // 读取元数据获取Etag和Last-Modified
            String etag;
            // Validators come from the "#headers" entry stored next to the hit key. Unreadable or
            // empty metadata leaves both etag and lastModified null, so the request is sent
            // unconditional.
            if (!TextUtils.isEmpty(htmlHeaderCacheKey)) {
                InputStream metaInput = openCachedResource(htmlHeaderCacheKey + "#headers");
                if (metaInput != null) {
                    try {
                        String metaJson = readStreamToString(metaInput);
                        if (TextUtils.isEmpty(metaJson)) {
                            etag = null;
                        } else {
                            Map metaData = (Map) JsonUtils.fromJson(metaJson, Map.class);
                            if (metaData == null) {
                                etag = null;
                            } else {
                                lastModified = (String) metaData.get("Last-Modified");
                                etag = (String) metaData.get("ETag");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        etag = null;
                    }
                } else {
                    etag = null;
                }
            } else {
                etag = null;
            }

            final String finalBodybuffer = bodybuffer;
            if (!TextUtils.isEmpty(finalBodybuffer)) {
                // The cached copy is shown after 100 ms, before the network result arrives. A
                // later reload replaces it only when the fresh body differs.
                webView.postDelayed(() -> loadHtmlData(cachePath, finalBodybuffer), 100L);
            }

            // 异步更新缓存
            if (autoLoadEnabled && TextUtils.equals("on", appProxy.resSwitch) &&
                    ! TextUtils.isEmpty(cachePath) && targetUrl.startsWith("http")) {
                OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
                // Falls back to a plain client when the shared instance is not available.
                if (client == null) {
                    client = new OkHttpClient();
                }

                Request.Builder builder = new Request.Builder();

                if (! TextUtils.isEmpty(cookie)) {
                    builder.addHeader("Cookie", cookie);
                }
                String userAgent = GlideLoadListener.getInstance().getUserAgent();

                builder.addHeader("x-app-http", "html");
                builder.addHeader("User-Agent", userAgent);
                // 添加缓存相关头
                if (!TextUtils.isEmpty(lastModified)) {
                    builder.addHeader("If-Modified-Since", lastModified);
                }
                if (! TextUtils.isEmpty(etag)) {
                    builder.addHeader("If-None-Match", etag);
                }

                final String finalHtmlCacheKey = htmlCacheKey;
                final String finalHtmlHeaderCacheKey = htmlHeaderCacheKey;
                // enqueue runs both callbacks on an OkHttp worker thread, so every WebView call
                // inside is posted to the view's thread.
                client.newCall(builder.url(targetUrl).get().build()).enqueue(new okhttp3.Callback() {
                    /**
                     * 加载新内容后清除历史记录
                     */
                    private void clearHistoryAfterRedirect() {
                        if (webView != null) {
                            webView.clearHistory();
                        }
                    }

                    /**
                     * 加载完成后清除历史记录
                     */
                    private void clearHistoryAfterLoad() {
                        if (webView != null) {
                            webView.clearHistory();
                        }
                    }

                    /**
                     * 保存响应内容到缓存
                     */
                    private void saveResponseToCache(String result, String usedCacheKey, String htmlCacheKey, String requestUrl, String lastModified, String etag) {
                        // The stored body is the injected HTML, so a later cache hit already
                        // contains the script and skips injection.
                        InputStream inputStream = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));

                        // 确定缓存key
                        String cacheKey;
                        // The key is rebuilt from the final response URL rather than cachePath.
                        // The flag follows whichever key was hit: true only when the html key hit,
                        // false on a header-key hit or on a miss.
                        if (!TextUtils.isEmpty(usedCacheKey)) {
                            if (TextUtils.equals(htmlCacheKey, usedCacheKey)) {
                                cacheKey = ViewUtils.getCacheKey(requestUrl, true);
                            } else {
                                cacheKey = ViewUtils.getCacheKey(requestUrl, false);
                            }
                        } else {
                            cacheKey = ViewUtils.getCacheKey(requestUrl, false);
                        }

                        try {
                            // 保存HTML内容到缓存
                            writeCacheEntry(cacheKey, inputStream);

                            // 保存元数据（如果有Etag或Last-Modified）
                            if (!TextUtils.isEmpty(lastModified) || !TextUtils.isEmpty(etag)) {
                                Map metaData = new HashMap<>();
                                if (!TextUtils.isEmpty(lastModified)) {
                                    metaData.put("Last-Modified", lastModified);
                                }
                                if (!TextUtils.isEmpty(etag)) {
                                    metaData.put("ETag", etag);
                                }

                                String metaJson = JsonUtils.toJsonString(metaData);
                                ByteArrayInputStream metaInputStream = new ByteArrayInputStream(metaJson.getBytes(StandardCharsets.UTF_8));
                                writeCacheEntry(cacheKey + "#headers", metaInputStream);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 处理HTML响应内容
                     */
                    private void handleHtmlResponse(String result, String finalBodybuffer, String currentRequestUrl,
                            String htmlHeaderCacheKey, String htmlCacheKey, String lastModified, String etag) {
                        if (webView != null) {
                            // Unlike the cached path, the fresh body is always injected, so it is
                            // comparable with the cached body, which was already injected.
                            Document doc = vf.a_2.a(result);
                            doc.r0().j(true);
                            c_2 head = doc.Z("head");
                            if (head.size() > 0) {
                                Element newHeaderElement = (Element) head.get(0);
                                newHeaderElement.h0(ajaxInterceptScript);
                            }
                            String interceptAjax = doc.toString();

                            // 内容有变更时，重新加载WebView并延迟清除历史
                            boolean contentChanged = !TextUtils.equals(finalBodybuffer, interceptAjax);
                            if (contentChanged && !currentRequestUrl.contains("cbs/activity")) {
                                // 检查URL是否包含cbk或caibeike
                                if (!TextUtils.isEmpty(currentRequestUrl) && (currentRequestUrl.contains("cbk") || currentRequestUrl.contains("telnetor"))) {
                                    // 使用当前请求的URL重新加载内容
                                    webView.loadDataWithBaseURL(currentRequestUrl, interceptAjax, "text/html", "utf-8", null);
                                    JSHookAop.loadDataWithBaseURL(webView, currentRequestUrl, interceptAjax, "text/html", "utf-8", null);
                                } else {
                                    webView.loadDataWithBaseURL(currentRequestUrl, interceptAjax, "text/html", "utf-8", null);
                                    JSHookAop.loadDataWithBaseURL(webView, currentRequestUrl, interceptAjax, "text/html", "utf-8", null);
                                }

                                // History is cleared 800 ms after the reload so back navigation
                                // does not return to the replaced cached copy.
                                webView.postDelayed(() -> clearHistoryAfterRedirect(), 800L);
                            } else if (TextUtils.isEmpty(htmlHeaderCacheKey)) {
                                // 没有本地缓存时直接加载返回内容
                                webView.loadDataWithBaseURL(currentRequestUrl, interceptAjax, "text/html", "utf-8", null);
                                JSHookAop.loadDataWithBaseURL(webView, currentRequestUrl, interceptAjax, "text/html", "utf-8", null);

                                webView.postDelayed(() -> clearHistoryAfterLoad(), 800L);
                            }

                            // 异步保存更新的缓存
                            BackgroundExecutor.getInstance().getExecutor().execute(() -> {
                                saveResponseToCache(interceptAjax, htmlHeaderCacheKey, htmlCacheKey, currentRequestUrl, lastModified, etag);
                            });
                        }
                    }

                    /**
                     * 处理网络请求失败后的逻辑
                     */
                    private void loadUrlOnFailure(String targetUrl) {
                        webView.loadUrl(targetUrl);
                        JSHookAop.loadUrl(webView, targetUrl);
                    }

                    /**
                     * 处理非HTML响应后的逻辑
                     */
                    private void loadUrlOnNotHtml(String targetUrl) {
                        webView.loadUrl(targetUrl);
                        JSHookAop.loadUrl(webView, targetUrl);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        View view = webView;
                        if (view != null) {
                            // 网络请求失败时直接加载原始URL
                            view.post(() -> loadUrlOnFailure(finalTargetUrl));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the worker thread. It is consumed even for 304
                        // and non-HTML replies.
                        String responseBody = response.body().string();
                        String currentRequestUrl = response.request().url().toString(); // 当前请求的URL
                        int responseCode = response.code();
                        String contentType = response.header("Content-Type");
                        String lastModified = response.header("Last-Modified");
                        String etag = response.header("ETag");

                        // 记录重定向
                        if (!TextUtils.equals(finalTargetUrl, currentRequestUrl)) {
                            // Records the original-to-final mapping whenever OkHttp followed a
                            // redirect.
                            PrefsUtils.recordRedirect(CBKWebViewActivity.getActivityContext(CBKWebViewActivity.this), finalTargetUrl, currentRequestUrl, "telnetor_h5");
                        }

                        // 状态码304：资源未修改，直接返回
                        if (responseCode == 304) {
                            return;
                        }

                        // 处理HTML内容
                        if (responseCode == 200 && ! TextUtils.isEmpty(contentType) &&
                                contentType.toLowerCase().contains("text/html")) {

                            View view = webView;
                            if (view != null) {
                                view.post(() -> handleHtmlResponse(responseBody, finalBodybuffer, currentRequestUrl,
                                        finalHtmlHeaderCacheKey, finalHtmlCacheKey, lastModified, etag));
                            }
                        } else {
                            // 非HTML内容：直接加载
                            View view = webView;
                            if (view != null) {
                                view.post(() -> loadUrlOnNotHtml(finalTargetUrl));
                            }
                        }
                    }
                });
            } else if (webView != null && ! TextUtils.isEmpty(targetUrl)) {
                // 不在后台更新缓存时直接加载目标地址
                webView.loadUrl(targetUrl);
                JSHookAop.loadUrl(webView, targetUrl);
            }
        } else {
            new StringBuilder().append("==loadUrl=webView====").append(webView);
            // 不走缓存时直接加载
            if (webView != null && ! TextUtils.isEmpty(targetUrl)) {
                new StringBuilder().append("=======targetUrl==webView.loadUrl=").append(targetUrl);
                webView.loadUrl(targetUrl);
                JSHookAop.loadUrl(webView, targetUrl);
            }
        }
    }

    public final void pickImages(boolean crop, int count) {
        Intent intent = new Intent();
        // Cropping is forced off when picking more than one image. The result comes back with
        // request code 31.
        if (count > 1) {
            intent.putExtra("crop", false);
        } else {
            intent.putExtra("crop", crop);
        }
        intent.putExtra("skip", true);
        intent.putExtra("isAll", true);
        intent.putExtra("count", count);
        intent.putExtra("noFilter", true);
        intent.putExtra("mediaType", 1);
        goActionPage("telnetor://addTravel", intent, 31);
    }

    public void notifyCancel() {
        ScrollWebView view = webView;
        if (view != null) {
            // The cancel result is sent to the id stored in cameraRequestCode.
            String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", cameraRequestCode, formatResultJson("cancel"));
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }
}
