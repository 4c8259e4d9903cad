package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.ui.bean.IMUserSign;
import com.telnetor.android.ui.bean.ShareTrackBean;
import com.telnetor.android.ui.group.TUIUtils;
import com.telnetor.android.ui.group.UserInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog3;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.NotificationDialog;
import com.telnetor.android.dialog.ShareDialog;
import com.telnetor.android.dialog.ShareScreenImageDialog;
import com.telnetor.android.dialog.UploadDialog;
import com.telnetor.android.dialog.WebShareImageDialog;
import com.telnetor.android.dialog.WebViewDialog;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.login.bean.WeixinCodeBean;
import com.telnetor.android.ui.web.bean.BackMessageBean;
import com.telnetor.android.ui.web.bean.WebNaviBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.annotation.APIService;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import com.telnetor.android.widget.StatusBarStateHolder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.telnetor.android.util.PayResult;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.wxapi.WeiboApiCallback;
import com.telnetor.android.wxapi.PassTrackHelper;
import com.telnetor.android.util.ClientHelper;
import com.telnetor.android.ui.qa.AudioRecorder;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.ui.web.bean.NotificationBean;
import com.telnetor.android.ui.web.bean.WebtitleBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.store.prefs.LocalStorage;
import com.telnetor.android.util.PermissionUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.GeoLocation;
import com.telnetor.android.account.AccountService;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import okhttp3.RequestBody;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import android.webkit.WebView;
import com.telnetor.android.util.WindowUtil;
import com.telnetor.android.util.StatusBarUtils;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.media.MediaScannerConnection;
import android.widget.ImageView;
import com.telnetor.android.dialog.ToastDialog;
import com.telnetor.android.ui.bean.ShareInfo;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.google.gson.JsonObject;
import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.NotificationUtils;
import com.telnetor.android.util.StorageUtils;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import com.telnetor.android.util.BackgroundExecutor;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.upload.UploadCallback;
import com.telnetor.android.ui.web.bean.CollectBean;
import com.google.gson.JsonParser;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import com.telnetor.android.util.LogUtils;
import com.telnetor.android.image.ImageTarget;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.concurrent.Future;
import okhttp3.MediaType;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.telnetor.android.util.ClipboardUtil;
import com.telnetor.android.net.HttpCallback;
import com.bumptech.glide.Glide;
import com.telnetor.android.util.ImageUrlUtils;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import android.Manifest;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.ViewGroup;
import com.alipay.sdk.app.PayTask;
import com.telnetor.android.ui.web.bean.KefuEntity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import android.webkit.CookieManager;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.util.KefuLauncher;
import com.telnetor.android.util.CacheKeyUtils;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.telnetor.android.util.PhoneUtils;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import com.telnetor.android.ui.my.MyDeliveryActivity;
import com.telnetor.android.ui.qa.RecordActivity;
import com.telnetor.android.ui.web.bean.ImageUrlBean;
import com.google.gson.JsonElement;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.telnetor.android.util.AppStoreUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.WindowAlphaUtils;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import com.telnetor.android.ui.web.bean.TokenBean;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.telnetor.android.util.CalendarHelper;
import com.telnetor.android.util.EncodeUtils;
import com.telnetor.android.ui.web.bean.WebRightBtnBean;
import android.webkit.JavascriptInterface;
import com.google.gson.JsonSyntaxException;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;

/**
 * Implements WbShareCallback so the Weibo SDK reports the outcome of shareWeiboMessage to
 * onCancel, onComplete and onError. onNewIntent hands result intents to the Weibo API so that this
 * reporting can happen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity implements WbShareCallback {
    /**
     * Together with appProxy.resSwitch equal to "on", this enables the HTML cache path in
     * loadUrlWithCache and the resource and ajax interception in shouldInterceptRequest. It starts
     * true and this class only reads it.
     */
    public boolean autoLoadEnabled = true;

    /**
     * Becomes false when loadUrlWithCache shows HTML from the cache, and true on an HTML miss or
     * when a static resource has to be fetched. ChromeClient.onProgressChanged shows the progress
     * bar only while it is true.
     */
    public boolean cacheMissed = true;

    /**
     * Template for Weibo text filled by buildTextObject: %1$s is the share comment and %2$s the
     * page URL. For comment "Hi" and URL u the result is 【Hi】  u followed by a space.
     */
    public String titleFormat = "【%1$s】  %2$s ";
    /**
     * AuthStateManager listener that sends the image URLs collected so far through
     * retryImageUpload. uploadImages passes it to AuthStateManager.cancel before each upload, and
     * onDestroy unregisters it.
     */
    public AuthStateManager.AuthStateListener requestHandle = () -> retryImageUpload();
    public String authSource = "";
    /**
     * Selects what handleBack() does: "default" and "back" step back in web history first, and
     * "dismiss" closes the activity. onPageStarted resets it to "default", and a page can replace
     * it through naviAction in applyNaviBean.
     */
    public String backAction = "default";
    /**
     * Navigation bar description last sent through JsBridge.setBridgeData. It is applied only when
     * the page later sends the refreshNaviBar action.
     */
    public WebNaviBean naviBean;
    /**
     * Request bodies that the injected ajax script records through customAjax, keyed by the random
     * request id the script also sends as the APP_AJAXINTERCEPT header. shouldInterceptRequest
     * uses that header to look up the body when it replays the request.
     */
    public HashMap extraParams = new HashMap<>();
    public boolean isLoading = true;
    public LFImageButton backButton;
    public ScrollWebView webView;
    public int callbackId;
    public int loadingCallbackId;
    public IWXAPI wxApi;
    /**
     * extData sent with the last mini program launch. wxResultReceiver forwards the
     * back-from-mini-program event to the page only when the returned data equals this value.
     */
    public String miniProgramExtData = "";
    public ValueCallback uploadCallback;
    /**
     * Holds the millisecond timestamp string of the latest WeChat pay request, which is also sent
     * as its extData. The pay result broadcast reaches the page only when its timestamp extra
     * equals this value.
     */
    public String currentUrl2 = "";
    public LinearLayout webContainer;
    public TextView subtitleView;
    /**
     * Proxy settings read from the travel config in initView. resSwitch and imgSwitch are each
     * compared with "on" to enable resource caching and image loading in shouldInterceptRequest,
     * and webpMapping rewrites image size suffixes. If this field is null there, the exception is
     * caught and the request gets the default loading.
     */
    public TravelConfig.AppProxy appProxy;
    public boolean isFullScreen = false;
    /**
     * Element a page shows full screen through onShowCustomView. A non-null value marks that
     * state, which hasCustomView reports and onKeyDown uses to turn Back into exitFullscreen.
     */
    public View customView;
    public FrameLayout contentFrame;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public WebChromeClient webChromeClient;
    /**
     * cardNo and cardName keep the last values from the myPasscardBind action. A call without one
     * of them reuses the previous value.
     */
    public String lastTag, cardNo, cardName;
    /**
     * Cookie string copied from CookieManager for the page's domain in initView and after
     * saveToken. It is added as a Cookie header to the native HTML refresh and to replayed ajax
     * requests, because OkHttp does not read the WebView's cookie store.
     */
    public String cookie = "";
    /**
     * Path of the saved whole-page screenshot written by BitmapSaveTask. While it is empty, the
     * share button and shareScreenShot capture the page again, and the screenshot share dialog
     * sends this file to WeChat as a local image.
     */
    public String currentUrl3;
    /**
     * Set when initView starts, so the first title event measures the time from screen creation to
     * first title as blank-screen time.
     */
    public long lastClickTime = 0L;
    /**
     * Becomes true on the first title, from setTitle or onReceivedTitle, so reportBlankScreenTime
     * runs at most once per activity.
     */
    public boolean isLoading2 = false;
    public TextView titleView;

    public View contentView;
    public TextView bubbleView;
    public WebViewDialog webViewDialog;
    public ProgressBar progressBar;
    public int closeCallbackId;
    public ValueCallback filePathCallback;
    @APIService
    UserService userService;
    /**
     * Millisecond time of the latest outgoing share. Share broadcasts and the Weibo onComplete
     * carry a timestamp back, and only a matching one counts as this activity's share. The WeChat
     * login broadcast is also matched against this field.
     */
    public long shareTimestamp;
    /**
     * Page callback id for the WeChat pay result, set by paySdk with channel 2.
     */
    public int payCallbackId;
    public ShareDialog shareDialog;
    public int shareScene;
    public long callbackTimestamp;
    /**
     * Share request of the current page, parsed from the share or shareInviteReward action.
     * onPageStarted clears it. shareToChannel, reportShareSuccess, the share button and the share
     * broadcast handler read it.
     */
    public ShareModelWebBean shareModel;
    public int cityCallbackId;
    public int cityType;
    public boolean autoReload = true;
    /**
     * When it equals 1, checkLocationPermission answers failure instead of asking for permission
     * again.
     */
    public int retryCount = 0;
    public ViewFlipper viewFlipper;
    public View emptyView;
    public int bindType;
    public int bindMobileCallbackId;
    public NotificationDialog notificationDialog;
    public CommonDialog3 commonDialog;
    /**
     * Leave-page prompt set by the leaveStaySetting action and cleared on every page start. The
     * back button shows it before leaving, and only once when onlyone is set.
     */
    public BackMessageBean backMessage;
    @APIService
    LoginService loginService;
    public String currentUrl4;
    public LFImageButton backButton2;
    public LFImageButton shareButton;
    public TextView leftTextView, rightTextView;
    public StatusBarStateHolder statusBarStateHolder;
    public int cameraRequestCode;

    public int actionType;
    /**
     * When it is "webAuth", a successful login (request 18 or 65) fetches a web token again
     * instead of only reloading the page. saveToken clears it.
     */
    public String authAction = "";
    public LFImageButton favorButton;
    public int googleRequestCode;
    public HttpResultDialog httpResultDialog;
    public int notifyRequestCode;
    public int openType;
    public JsBridge jsBridge;
    /**
     * Receives results that the WeChat callbacks and this activity's Weibo onComplete send as
     * broadcasts. registerWxReceiver registers it non-exported at the end of initView, and
     * onDestroy unregisters it. Each action is checked against a timestamp or extData stored here,
     * so results of requests made elsewhere are ignored.
     */
    public BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets the analytics SDK record the broadcast before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String currentAction = intent.getAction();
            if (TextUtils.equals(currentAction, "weixin.pay.result.action")) {
                // 微信支付结果
                String code = "" + intent.getIntExtra("errcode", -2);
                // errcode falls back to -2 when the extra is missing. Both values become strings
                // by concatenation, so a missing errStr is sent as the text "null".
                String msg = "" + intent.getStringExtra("errStr");
                // The toast dialog opened by paySdk is closed for every pay broadcast, including
                // one whose timestamp does not match.
                if (toastDialog != null) {
                    toastDialog.dismiss();
                    toastDialog = null;
                }
                // On a match, the page gets the WeChat errcode as result and errStr as
                // resultStatus, nested as described at sendPayResult.
                if (TextUtils.equals(intent.getStringExtra("timestamp"), currentUrl2)) {
                    sendPayResult("" + payCallbackId, code, msg);
                }
            }
            if (TextUtils.equals("weixin.share.success.action", currentAction)) {
                String channel = intent.getStringExtra("channel");
                // 微信分享结果
                long timeStamp = intent.getLongExtra("timestamp", 0L);
                String imgPath = String.format("{\"result\":\"success\",\"channel\":%s}", gson.toJson(String.valueOf(channel)).replace("%", "\\u0025"));
                String function = "shareEvent";
                // The shareEvent page event fires for every share broadcast, including one whose
                // timestamp belongs to another share.
                if (webView != null) {
                    String callMethod = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", function, imgPath);
                    // Every script run with loadUrl in this class is also passed, with the same
                    // argument, to JSHookAop.loadUrl from the analytics SDK.
                    webView.loadUrl(callMethod);
                    JSHookAop.loadUrl(webView, callMethod);
                }
                // The server report needs three things: the page asked for it with needCallback 1,
                // the timestamp matches, and a channel is present.
                if (shareModel != null && shareModel.needCallback == 1) {
                    if (shareTimestamp == timeStamp && !TextUtils.isEmpty(channel)) {
                        reportShareSuccess(channel);
                    }
                }
                // The plain callback, which has no result argument, goes to the callBackId that
                // the share action stored on shareModel.
                if (shareTimestamp == timeStamp) {
                    if (webView != null && shareModel != null) {
                        String callMethod = String.format("javascript:window.JSBridge.callback(%s)", shareModel.callBackId);
                        webView.loadUrl(callMethod);
                        JSHookAop.loadUrl(webView, callMethod);
                    }
                }
            }
            // A WeChat auth code becomes a bind request. The broadcast must carry the current
            // shareTimestamp to be accepted.
            if (TextUtils.equals("weixin.login.success.action", currentAction)) {
                String code = intent.getStringExtra("code");
                long timeStamp = intent.getLongExtra("timestamp", 0L);
                if (shareTimestamp == timeStamp) {
                    WeixinCodeBean codeBean = new WeixinCodeBean();
                    codeBean.code = code;
                    bindThirdPartyAccount("wechat", gson.toJson(codeBean));
                }
            }
            //小程序返回
            if (TextUtils.equals("weixin.miniprogram.back.action", currentAction)) {
                // This local shadows the field. The page gets a WXLaunchBackEvent with the data
                // only when the data equals what launchMiniProgram sent.
                String miniProgramExtData = intent.getStringExtra("weixinLaunchBackData");
                if (TextUtils.equals(miniProgramExtData, CBKWebViewActivity.this.miniProgramExtData)) {
                    callJsCallback2("WXLaunchBackEvent", miniProgramExtData);
                }
            }
        }
    };
    public int loginRequestCode;
    /**
     * Main-thread handler for Alipay results that payWithAlipay's worker thread posts. A message
     * with what 1 carries the SDK result map in obj and the page callback id in arg1, and any
     * other what is ignored.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult reads resultStatus out of the SDK's result map.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    String status;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only 9000 also tracks a pay_success_jump_type analytics event. 8000,
                        // 6001 and 6002 have their own texts, and every other code counts as
                        // failure.
                        status = "支付成功";
                        ToastUtils.show("支付成功");
                        // 原路返回
                        HashMap parmasMap = new HashMap<>();
                        parmasMap.put("channel", "支付宝");
                        parmasMap.put("type", "原路返回");
                        AnalyticsTracker.getInstance().track("pay_success_jump_type", parmasMap);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        status = "支付结果确认中";
                        ToastUtils.show("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        status = "支付取消";
                        ToastUtils.show("支付取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        status = "网络错误";
                        ToastUtils.show("网络错误");
                    } else {
                        // 其他值判断为支付失败
                        status = "支付失败";
                        ToastUtils.show("支付失败");
                    }
                    // The page gets the Chinese status text as result and the raw code as
                    // resultStatus. For 6001 the inner object has result 支付取消 and resultStatus
                    // 6001, wrapped as a string under the outer result key.
                    String msgint = msg.arg1 + "";
                    sendPayResult(msgint, status, resultStatus);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Simulated progress while a page loads from the network. Each tick adds 3 every 80 ms below
     * 90, then 1 every 60 ms from 90 to 97, and ticking stops at 98 so the bar waits near the end
     * for real completion. Starting from 0, reaching 90 takes 30 ticks, about 2.4 s.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // At 98 or more the handler returns without scheduling another tick.
            if (loadState >= 98) {
                return;
            }

            // From 89 the +3 branch still applies and jumps to 92, so values above 97 come only
            // from that jump or from real progress.
            if (loadState >= 90 && loadState <= 97) {
                loadState++;
                progressBar.setProgress(loadState);
                progressHandler.sendEmptyMessageDelayed(0, 60);
            } else {
                loadState = loadState + 3;
                progressBar.setProgress(loadState);
                progressHandler.sendEmptyMessageDelayed(0, 80);
            }
        }
    };
    /**
     * Last step of the bar: 50 ms after incrementProgressHandler reaches 100, it resets loadState
     * to 0 and hides the bar.
     */
    public final Handler progressHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loadState = 0;
            progressBar.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Percent shown by progressBar, shared by the three progress handlers and onProgressChanged.
     * Real progress only raises it, and progressHandler2 resets it to 0.
     */
    public int loadState = 0;

    /**
     * Finishing animation started when a page reaches 100: it adds 10 every 50 ms until the value
     * is 100 or more, then hands off to progressHandler2. From 92 a single tick reaches 102 and
     * ends it.
     */
    public final Handler incrementProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loadState += 10;
            progressBar.setProgress(loadState);

            if (loadState >= 100) {
                incrementProgressHandler.removeMessages(0);
                progressHandler2.sendEmptyMessageDelayed(0, 50);
            } else {
                incrementProgressHandler.sendEmptyMessageDelayed(0, 50);
            }
        }
    };

    /**
     * Last upload progress fraction (0 to 1), so the dialog is updated only when the fraction
     * changes. uploadVideo resets it to 0 before each upload.
     */
    public float scaleRatio = 0.0F;

    public AudioRecorder audioRecorder;
    /**
     * Recording file. startRecord points it at recorder.mp3 in the cache directory, and the voice
     * upload deletes it after success or failure.
     */
    public File imageFile;
    /**
     * URL returned by the last successful voice upload.
     */
    public String imagePath;
    public ShareScreenImageDialog shareScreenImageDialog;
    public WebShareImageDialog webShareImageDialog;
    /**
     * Uploads a recording after stopRecordAndUpload, which posts a message with the page callback
     * id in arg1. While recorder.isRecording() is false it re-posts itself every 50 ms. Once that
     * returns true it uploads imageFile to upload/voice.html. onDestroy drops pending messages.
     */
    public Handler voiceUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is copied into a local because the Message is recycled after handleMessage
            // returns, while the upload callbacks run later.
            final int arg = msg.arg1;
            if (recorder.isRecording()) {
                //上传语音
                Map fileParams = new HashMap<>();
                fileParams.put("uploadFile", imageFile);
                // The file goes in as the uploadFile multipart field. The result is answered with
                // callbackResult on the id copied from the message.
                UploadClient.getInstance().upload(
                        "upload/voice.html", null, fileParams, new HttpCallback() {

                            @Override
                            public void onSuccess(String result) {
                                ResponseEntity<String> response = gson.fromJson(result,
                                        new TypeToken<ResponseEntity<String>>() {
                                        }.getType());
                                // Code 200 with data sends success with the returned URL. A
                                // non-200 code goes through onFailure. Code 200 with null data
                                // sends nothing to the page and keeps the file.
                                if (response.code == 200) {
                                    if (response.data != null) {
                                        imagePath = response.data;
                                        //回调
                                        callbackResult("success", imagePath, arg);
                                        if (imageFile != null) {
                                            //删除录音
                                            imageFile.delete();
                                        }
                                    }
                                } else {
                                    onFailure(0, "数据出错");
                                }
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Progress 0 and repeated values are skipped. A fraction of 0.457
                                // shows as 45 in the dialog, which is only present if
                                // showUploadDialog ran earlier.
                                if (progress != 0 && progress != scaleRatio) {
                                    scaleRatio = progress;
                                    if (uploadDialog != null) {
                                        uploadDialog.setProgress((int) (scaleRatio * 100));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                //回调
                                ToastUtils.show("发送失败");
                                // The page gets {"result":"failure","url":""}, and the recording
                                // is deleted as on success.
                                callbackResult("failure", "", arg);
                                if (imageFile != null) {
                                    //删除录音
                                    imageFile.delete();
                                }
                            }
                        });
            } else {
                //等待50ms后重试
                Message msg2 = new Message();
                // The retry copies the callback id into a new message, because the original is
                // recycled after this call.
                msg2.arg1 = arg;
                msg2.what = 0;
                voiceUploadHandler.sendMessageDelayed(msg2, 50);
            }
        }
    };
    /**
     * URLs collected by the multi-image FileUploader in uploadImages. retryImageUpload sends the
     * whole list as one answer.
     */
    public ArrayList imageList = new ArrayList<>();
    //ajax拦截
    public String ajaxInterceptScript = "<script language=\"JavaScript\"> \n" +
            "            function generateRandom() { \n" +
            "             return Math.floor((1 + Math.random()) * 0x10000).toString(16).substring(1);\n" +
            "            }\n" +
            "            requestID = null;\n" +
            "            requestUrl = null;\n" +
            "            requestMethod = null;\n" +
            "            XMLHttpRequest.prototype.reallyOpen = XMLHttpRequest.prototype.open;\n" +
            "            XMLHttpRequest.prototype.open = function(method, url, async, user, password) {\n" +
            "                   requestID = generateRandom();\n" +
            "                    //var signed_url = url + \"AJAXINTERCEPT\" + requestID;\"\n" +
            "                   requestUrl = url;\n" +
            "                   requestMethod = method;\n" +
            "            this.reallyOpen(method, url , async, user, password);\n" +
            "             };\n" +
            "                // 每个请求都会携带APP_AJAXINTERCEPT\n" +
            "            XMLHttpRequest.prototype.setRequestHeaderRe = XMLHttpRequest.prototype.setRequestHeader;\n" +
            "            XMLHttpRequest.prototype.setRequestHeader = function(header, value) {\n" +
            "                 this.setRequestHeaderRe(header, value);\n" +
            "             }\n" +
            "            XMLHttpRequest.prototype.reallySend = XMLHttpRequest.prototype.send;\n" +
            "              XMLHttpRequest.prototype.send = function(body) {\n" +
            "              console.log(requestMethod, 'requestMethod===');\n" +
            "              console.log(requestUrl, 'requestUrl===');\n" +
            "                   if(!requestUrl?.includes('http')&&requestMethod?.includes(\"POST\")){\n" +
            "                     this.setRequestHeaderRe(\"APP_AJAXINTERCEPT\", requestID);\n" +
            "                     _Android?.customAjax(requestID, requestUrl, body);\n" +
            "                    }\n" +
            "             this.reallySend(body);\n" +
            "              };\n" +
            "           </script>";
    public boolean ajaxInjected = false;
    public final String ajaxInterceptParam = "%3FappRequest=AJAXINTERCEPT";
    public Map ajaxRequestMap = new HashMap<>();
    public int imageRequestCode;
    public int extraCallbackId;
    public UploadDialog uploadDialog;
    public boolean isVoiceUploading = false;

    /**
     * Encodes the bitmap as JPEG at quality 90 into a new byte array. shareImageToWeixin uses it
     * for the 150x150 WeChat thumbnail.
     */
    public static byte[] compressBitmapToJpeg(Bitmap targetBitmap, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] result;
        targetBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a Weibo message with text from the comment and URL, an image (a bundled drawable when
     * bitmap is null), and a webpage card only when a URL is given. initWeibo passes the API to
     * the callback once the SDK is ready, and the SDK reports back through this class's
     * WbShareCallback methods.
     */
    private void shareWeiboMessage(Bitmap bitmap, String text, String imgPath) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(imgPath)) {
            weiboMessage.textObject = buildTextObject(text, imgPath);
        }
        weiboMessage.imageObject = buildImageObject(bitmap);
        if (!TextUtils.isEmpty(imgPath)) {
            weiboMessage.mediaObject = buildWebpageObject(text, bitmap);
        }

        CBKApplication.getInstance2().initWeibo(new WeiboApiCallback() {
            @Override
            public void onApiReady(IWBAPI api) {
                api.shareMessage(CBKWebViewActivity.this, weiboMessage, false);
            }
        });
    }

    /**
     * Passes the bitmap to PassTrackHelper.shareImage with 0 as its mode argument and the image
     * URL as channel. The page gets success or failure on callbackId according to the returned
     * flag, and the image share dialog is closed.
     */
    private void shareBitmapToChannel(String channel, int callbackId, Bitmap bitmap) {
        boolean success = false;
        success = PassTrackHelper.shareImage(mContext, 0, bitmap, channel, false);
        if (success) {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("success"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        } else {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("failure"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        }
        webShareImageDialog.dismiss();
    }

    /**
     * Same as shareBitmapToChannel except that 1 is passed as the mode argument.
     */
    private void shareBitmapToFile(String channel, int callbackId, Bitmap bitmap) {
        boolean success = false;
        success = PassTrackHelper.shareImage(mContext, 1, bitmap, channel, false);
        if (success) {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("success"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        } else {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("failure"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        }
        webShareImageDialog.dismiss();
    }

    /**
     * Shows cached HTML under its original URL as base, so relative links and resources resolve
     * against that site rather than against about:blank.
     */
    private void loadHtmlData(String url, String data) {
        if (webView != null) {
            webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
            JSHookAop.loadDataWithBaseURL(webView, url, data, "text/html", "utf-8", null);
        }
    }

    /**
     * Clears AuthStateManager's state, then sends every URL collected in imageList as one success
     * answer to uploadImageCallbackId.
     */
    private void retryImageUpload() {
        AuthStateManager.clear();
        upLoadImageCallback(uploadImageCallbackId, null, imageList);
    }

    /**
     * Used by loadImageAndNotify for any type other than 1. It calls shareImage with mode 1,
     * passes the URL as the type argument, and answers the page without closing any dialog.
     */
    private void saveBitmapToFile(String type, int callbackId, Bitmap bitmap) {
        boolean success = false;
        success = PassTrackHelper.shareImage(mContext, 1, bitmap, type, false);
        if (success) {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("success"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        } else {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("failure"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        }
    }

    /**
     * Used by loadImageAndNotify for type 1. It calls shareImage with mode 0 and otherwise behaves
     * like saveBitmapToFile.
     */
    private void saveBitmapToAlbum(String type, int callbackId, Bitmap bitmap) {

        boolean success = false;
        success = PassTrackHelper.shareImage(mContext, 0, bitmap, type, false);
        if (success) {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("success"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        } else {
            if (webView != null) {
                String callMethod = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultPlain("failure"));
                webView.loadUrl(callMethod);
                JSHookAop.loadUrl(webView, callMethod);
            }
        }
    }

    /**
     * Runs 500 ms after updateTitleFlipper has filled the flipper with two or more items, and
     * makes the flipper visible and rotating.
     */
    private void showLoadingFlipper() {
        viewFlipper.startFlipping();
        viewFlipper.setVisibility(View.VISIBLE);
    }

    /**
     * Click handler of the leave-page prompt from showMessageDialog. tvCancel closes the prompt
     * and tracks the second button. tvOk closes it and follows the first button.
     */
    private void onBackDialogClick(BackMessageBean backBean, View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tvCancel:
                //取消点击
                commonDialog.dismiss();
                // Tracking needs at least two buttons, and the event name comes from that button's
                // trackclick.
                if (backBean.buttons != null && backBean.buttons.size() > 1) {
                    BackMessageBean.ButtonsEntity buttonsEntity = backBean.buttons.get(1);
                    Map<String, String> params = new HashMap<>();
                    params.put("content", buttonsEntity.content);
                    AnalyticsTracker.getInstance().track(buttonsEntity.trackclick, params);
                }
                break;
            case R.id.tvOk:
                commonDialog.dismiss();
                if (backBean.buttons != null && backBean.buttons.size() > 0) {
                    BackMessageBean.ButtonsEntity buttonsEntity = backBean.buttons.get(0);
                    // Only type back or jump leaves: the button's url is opened and this activity
                    // finishes. Any other type just closes the prompt and keeps the page.
                    if (TextUtils.equals(buttonsEntity.type, "back") || TextUtils.equals(buttonsEntity.type, "jump")) {
                        String url = buttonsEntity.url;
                        goActionPage(url);
                        mContext.finish();
                    }
                    if (!TextUtils.isEmpty(buttonsEntity.content)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("content", buttonsEntity.content);
                        AnalyticsTracker.getInstance().track(buttonsEntity.trackclick, params);
                    }
                }
                break;
        }
        // The click is reported to the analytics SDK after it has been handled. The other click
        // handlers here follow the same pattern.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Screenshot share dialog. Each of the two buttons sends the saved page screenshot currentUrl3
     * as a local image to WeChat, scene 0 for chat or scene 1 for moments. If BitmapSaveTask has
     * not finished, currentUrl3 is still empty.
     */
    private void onShareDialogClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iconmoon_icon_share_weixin_image:
                showImage(0, currentUrl3, true);
                if (shareScreenImageDialog != null) {
                    shareScreenImageDialog.dismiss();
                }
                break;
            case R.id.iconmoon_icon_share_friend_image:
                showImage(1, currentUrl3, true);
                if (shareScreenImageDialog != null) {
                    shareScreenImageDialog.dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    public int geoCallbackId;
    public ValueCallback uploadArrayCallback;
    public String extraText;
    public boolean isFirstLoad = true;
    /**
     * Set true on an HTML cache miss. reportBlankScreenTime tags the metric "online" when it is
     * true and "offline" otherwise.
     */
    public boolean isPaused = false;


    /**
     * Saves the original-size image with FileUtils2, toasts success and answers success to the
     * page without checking the save. It then closes the image share dialog.
     */
    private void saveImageBitmap(final int callbackId, Bitmap bitmap) {
        FileUtils2.saveBitmap(bitmap, "");
        ToastUtils.show("保存成功");
        if (this.webView != null) {
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{
                    Integer.valueOf(callbackId), formatResultPlain("success")});
            this.webView.loadUrl(str);
            JSHookAop.loadUrl(this.webView, str);
        }
        this.webShareImageDialog.dismiss();
    }

    /**
     * The numeric view ids pick the action: save the original image, share the bitmap with mode 0,
     * share it with mode 1, or just close. After the switch the dialog is dismissed for any click,
     * so the image callbacks finish after it is gone.
     */
    private void onShareImageDialogClick(final String shareUrl, final int callbackId, View view) {
        switch (view.getId()) {
            default:
                break;
            case 2131298674:
                ImageLoader.loadOriginalImage(this.mContext, shareUrl,
                        bitmap -> CBKWebViewActivity.this.saveImageBitmap(callbackId, bitmap));
                break;
            case 2131298669:
                ImageLoader.loadBitmap(this.mContext, shareUrl,
                        bitmap -> CBKWebViewActivity.this.shareBitmapToChannel(shareUrl, callbackId, bitmap));
                break;
            case 2131298680:
                ImageLoader.loadBitmap(this.mContext, shareUrl,
                        bitmap -> CBKWebViewActivity.this.shareBitmapToFile(shareUrl, callbackId, bitmap));
                break;
            case 2131297458:
            case 2131298665:
                this.webShareImageDialog.dismiss();
                break;
        }
        this.webShareImageDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The close and OK buttons both null the dialog field, so checkNotificationPermission can show
     * the prompt again next time. OK also opens the app's settings.
     */
    private void onNotificationDialogClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.close_view:
                this.notificationDialog.dismiss();
                this.notificationDialog = null;
                break;
            case R.id.ok_btn:
                PermissionUtils.openSettings(this);
                this.notificationDialog.dismiss();
                this.notificationDialog = null;
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Clicking the top notification tip opens the bean's url.
     */
    private void onNotificationClick(NotificationBean bean, View view) {
        goActionPage(bean.url);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Draws bitmap1, then bitmap2, onto a new RGB_565 bitmap of width by height (height comes
     * first), so bitmap2 covers bitmap1 where they overlap and any transparency is lost. Returns
     * null if either input is missing. captureWebView passes the new screen part as bitmap1 at its
     * scroll offset and the stitched image so far as bitmap2 at 0,0.
     */
    public static Bitmap composeBitmaps(int height, int width, Bitmap bitmap1, float left1, float top1, Bitmap bitmap2, float left2, float top2) {
        Object bitmap = null;
        if ((bitmap1 == null) || (bitmap2 == null)) {
            return (Bitmap) bitmap;
        }

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas((Bitmap) bitmap);
        canvas.drawBitmap(bitmap1, left1, top1, null);
        canvas.drawBitmap(bitmap2, left2, top2, null);
        canvas.save();
        canvas.restore();

        return (Bitmap) bitmap;
    }

    /**
     * Answers the last requireGeo call with {"result":..., "geo":{"lat","lng","radius"}}, all
     * three as strings. When location is null only result is sent.
     */
    private void locationCallback(String result, GeoLocation location) {
        HashMap map = new HashMap();
        map.put("result", result);
        if (location != null) {
            HashMap geo = new HashMap();
            geo.put("lat", location.getLatitude() + "");
            geo.put("lng", location.getLongitude() + "");
            geo.put("radius", location.getRadius() + "");
            map.put("geo", geo);
        }
        String str = JsonUtils.toJson(map);
        callJsCallback(this.geoCallbackId + "", str);
    }

    /**
     * Builds the upload answer, whose result is always "success". A single imgUrl goes under url.
     * A non-empty list replaces it under url and adds selectedCount, so two images give
     * {"result":"success","url":[a,b],"selectedCount":2}. With neither, only result is sent.
     */
    private void upLoadImageCallback(int callbackId, String imgUrl, ArrayList<String> urls) {
        HashMap arrayMap = new HashMap();
        arrayMap.put("result", "success");
        if (!TextUtils.isEmpty(imgUrl)) {
            arrayMap.put("url", imgUrl);
        }
        if (urls != null && !urls.isEmpty()) {
            arrayMap.put("url", urls);
            arrayMap.put("selectedCount", urls.size());
        }
        String str = JsonUtils.toJson(arrayMap);
        callJsCallback(callbackId + "", str);
    }

    /**
     * A null bitmap is replaced with a bundled drawable, so the Weibo message always carries an
     * image.
     */
    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        if (bitmap != null)
            imageObject.setImageData(bitmap);
        else
            imageObject.setImageData(BitmapFactory.decodeResource(getResources(), 2131232861));

        return imageObject;
    }

    /**
     * Snapshot of what the view shows at its current scroll position. It measures and lays the
     * view out at its present size and position, copies that area from the drawing cache, then
     * turns the cache off and drops it. A null view gives null.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        // 先 measure 再 layout，不然得到的宽高为0
        view.buildDrawingCache();
        int specWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(specWidth, specHeight);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());


        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Returns an empty TextObject when both inputs are empty. Otherwise titleFormat is filled, and
     * a null part prints as the text null.
     */
    private TextObject buildTextObject(String text, String imgPath) {
        TextObject textObject = new TextObject();
        if ((TextUtils.isEmpty(text)) && (TextUtils.isEmpty(imgPath))) {
            return textObject;
        }
        textObject.text = String.format(this.titleFormat, new Object[]{text, imgPath});
        return textObject;
    }

    /**
     * Same as captureView but cuts off the bottom padding. captureWebView uses it for the last,
     * partial screen.
     */
    public static Bitmap captureViewTrimmed(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        // 先 measure 再 layout，不然得到的宽高为0
        view.buildDrawingCache();
        int specWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(specWidth, specHeight);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight() - view.getPaddingBottom());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Weibo card with a random identify, a single-space title and actionUrl, the comment as
     * description, and a 150x150 JPEG thumbnail at quality 85. The thumbnail is made from the
     * bitmap, or from the bundled drawable when bitmap is null.
     */
    private WebpageObject buildWebpageObject(String text, Bitmap bitmap) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = " ";
        webpageObject.description = text;
        Bitmap bitmapsmall = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 150, 150, true)
                : BitmapFactory.decodeResource(this.getResources(), 2131232861);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmapsmall.compress(Bitmap.CompressFormat.JPEG, 85, baos);//压缩位图
            webpageObject.thumbData = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null)
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        webpageObject.actionUrl = " ";
        return webpageObject;
    }

    /**
     * Builds {"result":"..."} with Gson, so the value is escaped.
     */
    public String formatResult(String result) {
        HashMap map = new HashMap();
        map.put("result", result);
        return gson.toJson(map);
    }

    /**
     * Shows the empty view only the first time for a given preferences key. The key defaults to
     * true and is set to false before showing, so later calls return early.
     */
    public final void showEmptyViewOnce(String text, String showOnceKey) {
        boolean bool = PrefsUtils.getBoolean(mContext, showOnceKey, true, null);
        if (!bool) {
            return;
        }

        // The empty_item click goes to clickView, which hides the view again.
        PrefsUtils.putBoolean(mContext, showOnceKey, false, null);
        this.emptyView.setVisibility(View.VISIBLE);
        ((TextView) ViewUtils.find(this.emptyView, 2131300529)).setText(text);
        ((TextView) ViewUtils.find(this.emptyView, R.id.empty_item)).setOnClickListener(CBKWebViewActivity.this);
    }

    /**
     * The error object is serialized first and then placed as a string under result, so the page
     * receives JSON inside a string, for example
     * {"result":"{\"errCode\":\"1\",\"errStr\":\"x\"}"}.
     */
    public void callJsCallbackWithError(String callbackId, String errCode, String errStr) {
        HashMap errorMap = new HashMap();
        errorMap.put("errCode", errCode);
        errorMap.put("errStr", errStr);
        String errorJson = gson.toJson(errorMap);

        HashMap resultMap = new HashMap();
        resultMap.put("result", errorJson);
        String resultJson = gson.toJson(resultMap);

        callJsCallback(callbackId, resultJson);
    }

    /**
     * Replaces the flipper with a plain title. The first title of the activity also reports the
     * time since initView started.
     */
    public void showLoadedTitle(String title) {
        this.viewFlipper.setVisibility(View.GONE);
        this.viewFlipper.stopFlipping();
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(title);

        if (!isLoading2) {
            isLoading2 = true;
            long duration = System.currentTimeMillis() - lastClickTime;
            reportBlankScreenTime(duration, currentUrl4);
        }
    }


    /**
     * Opens the card calendar screen by deep link. If starting it throws, for example because
     * nothing handles the link, the exception is swallowed and nothing happens.
     */
    public final void openCardCalendar(String cardNo, String passcardId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://pcardcalendar"));
            intent.putExtra("cardNo", cardNo);
            intent.putExtra("passcardId", passcardId);
            startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Rebuilds the title flipper with one item per entry. Clicking an item opens its url through
     * clickView's goAction case, and an item with an icon gets it at 22dp once loaded. An empty or
     * missing list hides the flipper.
     */
    public final void updateTitleFlipper(WebtitleBean webtitleBean) {
        if (webtitleBean == null || webtitleBean.title == null || webtitleBean.title.isEmpty()) {
            this.viewFlipper.setVisibility(View.GONE);
            this.viewFlipper.stopFlipping();
            return;
        }

        this.viewFlipper.stopFlipping();
        this.titleView.setVisibility(View.GONE); //先把原来的隐藏掉
        this.viewFlipper.removeAllViews();
        int realCount = webtitleBean.title.size();
        for (int i = 0; i < realCount; i++) {
            final View itemView = this.inflater.inflate(2131493207, this.viewFlipper, false);
            final TextView titleText = (TextView) ViewUtils.find(itemView, R.id.goAction);
            titleText.setText(webtitleBean.title.get(i).text);
            titleText.setOnClickListener(CBKWebViewActivity.this);
            // clickView reads this tag as the address to open.
            titleText.setTag(webtitleBean.title.get(i).url);


            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            viewFlipper.addView(itemView, lp);

            if (!TextUtils.isEmpty(webtitleBean.title.get(i).icon)) {
                final float titleWH = 22;
                ImageLoader.loadBitmap(mContext, webtitleBean.title.get(i).icon, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, titleWH), ViewUtils.dip2px(mContext, titleWH));
                        titleText.setCompoundDrawables(drawable, null, null, null);//需先用 drawable.setBounds() 设置宽高，再调用 setCompoundDrawables() 加载图片
                    }
                });
            } else {
                titleText.setCompoundDrawables(null, null, null, null);
            }
        }

        // Flipping starts only with two or more entries, using the page's interval or 3000 ms when
        // it is 0 or less. A single entry does not flip.
        if (realCount > 1) {
            int interval = webtitleBean.interval;
            if (interval > 0) {
                this.viewFlipper.setFlipInterval(interval);
            } else {
                this.viewFlipper.setFlipInterval(3000);
            }
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.mContext,
                    R.anim.anim_7f010019));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.mContext,
                    R.anim.anim_7f01007d));
            // The start is delayed 500 ms. showLoadingFlipper then also makes the flipper visible.
            this.viewFlipper.postDelayed(new Runnable() {
                public void run() {
                    CBKWebViewActivity.this.showLoadingFlipper();
                }
            }, 500L);
        }
    }

    /**
     * Requires login; otherwise the login screen opens with request code 19 and the method
     * returns. Media type "photo" sends mediaType 1 and expects no result. "video" sends 2 and any
     * other value sends 0, both with request code 82.
     */
    public final void openAddTravel(String mediaType, String shopId, String shopName, String tag, String orderNo, String trace) {

        AccountService accountService = (AccountService) getService("account");
        if (!accountService.isLoggedIn()) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 19);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("count", 50);
        intent.putExtra("type", 0);
        intent.putExtra("tag", tag);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isAll", true);
        intent.putExtra("trace", trace);

        if (TextUtils.equals("photo", mediaType)) {
            intent.putExtra("mediaType", 1);
            goActionPage("telnetor://addTravel", intent);
        } else if (TextUtils.equals("video", mediaType)) {
            intent.putExtra("mediaType", 2);
            goActionPage("telnetor://addTravel", intent, 82);
        } else {
            intent.putExtra("mediaType", 0);
            goActionPage("telnetor://addTravel", intent, 82);
        }

    }


    /**
     * Type 1 puts, 2 gets, 3 removes and 4 clears LocalStorage, and every type answers
     * {"result":"success"}. A get adds value only when the stored value is non-empty, so a missing
     * key and an empty value give the same answer. Other types send nothing.
     */
    public final void handleStorageAction(int type, String key, String value, int functionCode) {
        if (type == 1) {
            LocalStorage.getInstance().put(key, value);
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
            ScrollWebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
            }

        } else if (type == 2) {
            String storedValue = LocalStorage.getInstance().get(key, null);
            // An empty stored value is answered like a missing key, with no value field.
            if (!TextUtils.isEmpty(storedValue)) {
                HashMap map = new HashMap();
                map.put("result", "success");
                map.put("value", storedValue);
                String json = gson.toJson(map);
                String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), json});
                ScrollWebView webView = this.webView;
                if (webView != null) {
                    webView.loadUrl(str);
                    JSHookAop.loadUrl(webView, str);
                }
            } else {
                String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
                ScrollWebView webView = this.webView;
                if (webView != null) {
                    webView.loadUrl(str);
                    JSHookAop.loadUrl(webView, str);
                }
            }

        } else if (type == 3) {
            LocalStorage.getInstance().remove(key);
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
            ScrollWebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
            }

        } else if (type == 4) {
            LocalStorage.getInstance().clear();
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
            ScrollWebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
            }
        }
    }

    /**
     * h5界面加载时间
     */
    public final void reportBlankScreenTime(long totla, String url) {
        // Posts one metric to h5WebMetric. value is set only for a positive duration, and the tags
        // are [Android, cache key of url, url, online or offline], all under from. The reply is
        // ignored.
        Map<String, Object> metricPoint = new HashMap<>();
        metricPoint.put("metricName", "Web白屏耗时");
        if (totla > 0) {
            metricPoint.put("value", totla);
        }
        List<String> urlInfos = new ArrayList<>();
        urlInfos.add("Android");
        urlInfos.add(ViewUtils.getCacheKey(url, false));
        urlInfos.add(url);
        // isPaused becomes true after an HTML cache miss, so a page that came from the network is
        // tagged online.
        urlInfos.add(isPaused ? "online" : "offline");
        metricPoint.put("tags", urlInfos);

        String metricStr = "{}";
        if (!metricPoint.isEmpty()) {
            Map<String, Object> reportMetric = new HashMap<>();
            reportMetric.put("from", metricPoint);
            metricStr = JsonUtils.toJson(reportMetric);
        }

        RequestBody body = RequestBodyFactory.create(metricStr);
        HttpUtil.request(this, userService.h5WebMetric(body), new HttpResponse<BindUserBean>() {

            @Override
            public void onSuccess(BindUserBean ret) {

            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    public String mWebUrl;
    public WebChromeClient chromeClient;
    /**
     * Top notification tip from showNotificationTip. Only one is kept, and a new tip dismisses the
     * old one.
     */
    public StatusBarStateHolder httpDialog;

    /**
     * Asks the chrome client to hide the full-screen element; its onHideCustomView restores the
     * layout. Then orientation is unlocked again.
     */
    public void exitFullscreen() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * type 1 sends the loaded bitmap through saveBitmapToAlbum (mode 0) and any other type through
     * saveBitmapToFile (mode 1). In both, the URL is passed on as the type argument.
     */
    public final void loadImageAndNotify(final int type, final String url, final int cbid) {
        if (type == 1) {
            ImageLoader.loadBitmap(mContext, url, bitmap ->
                    saveBitmapToAlbum(url, cbid, bitmap));
        } else {
            ImageLoader.loadBitmap(mContext, url, bitmap ->
                    saveBitmapToFile(url, cbid, bitmap));
        }
    }

    public String authParames;

    /**
     * Tells the server a share succeeded, with the channel and the page's callbackParams (a null
     * becomes "null"). A non-empty msg in the reply is shown as a toast. shareModel must be
     * non-null, which the receiver checks before calling.
     */
    public final void reportShareSuccess(String channel) {
        HashMap<String, String> request = new HashMap<>();
        request.put("channel", channel);
        request.put("params", shareModel.callbackParams + "");
        HttpUtil.request(CBKWebViewActivity.this, userService.userShareSuccess(request),

                new HttpResponse<ShareBean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                    }

                    @Override
                    public void onSuccess(ShareBean data) {
                        if (data == null || TextUtils.isEmpty(data.msg)) {
                            return;
                        }
                        ToastUtils.show(data.msg);
                    }
                });
    }

    /**
     * Fills location placeholders and decides whether the URL can load now. An empty return means
     * the caller must not load, because a login or token fetch has started. In every branch
     * currentUrl4 ends up holding the rewritten URL, or the empty input.
     */
    public final String resolveAuthUrl(final String url) {
        String tmpUrl = url;
        if (TextUtils.isEmpty(tmpUrl)) {
            currentUrl4 = tmpUrl;
            return tmpUrl;
        }
        // lat=* and lng=* are filled from the saved location. With lat 31.2, a?lat=*&auth=1
        // becomes a?lat=31.2&auth=1. Missing coordinates leave lat= empty.
        String lat = PrefsUtils.getString(this, "lat", "", null);
        String lng = PrefsUtils.getString(this, "lng", "", null);
        tmpUrl = tmpUrl.replace("lat=*", "lat=" + lat);
        tmpUrl = tmpUrl.replace("lng=*", "lng=" + lng);

        // URLs flagged with auth=1 need a logged-in user and a valid web token
        Matcher matcher = null;
        Pattern pattern = Pattern.compile("[\\?&]auth=1");
        matcher = pattern.matcher(tmpUrl);
        // Without login, the login screen opens with request 18 and "" is returned;
        // onActivityResult then fetches a token. With login but an expired or missing token,
        // requestUserAuth fetches one, and its success loads currentUrl4.
        if (matcher.find()) {
            AccountService accountService = (AccountService) getService("account");
            if (!accountService.isLogin()) {
                authAction = "webAuth";
                currentUrl4 = tmpUrl;
                final Uri uri = Uri.parse("telnetor://login");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, 18);
                return "";
            } else {
                String wut = PrefsUtils.getString(this, "wut", "", null);
                boolean isWutEmpty = TextUtils.isEmpty(wut);
                long endTime = PrefsUtils.getLong(this, "web_cookie_end_time", 0L, null);
                // An end time of 0, meaning none was stored, counts as expired. An expired token
                // is also cleared from preferences before the new fetch.
                boolean isExpired = endTime <= System.currentTimeMillis() ? true : false;
                currentUrl4 = tmpUrl;
                if (isExpired) {
                    PrefsUtils.putString(this, "wut", "", null);
                    requestUserAuth(-1);
                    return "";
                } else if (isWutEmpty) {
                    requestUserAuth(-1);
                    return "";
                } else {
                    setWutCookie(wut);
                }
            }
        } else {
            currentUrl4 = tmpUrl;
        }
        return currentUrl4;
    }

    /**
     * Shares the bean to Weibo: comment becomes the text and url the link.
     */
    public final void shareWithImageUrl(final ShareModelWebBean shareBean) {
        final String comment = shareBean.comment;
        final String url = shareBean.url;

        // Whether to load an image depends on the bean's image. Without one, the
        // message is shared with no bitmap.
        if (!TextUtils.isEmpty(shareBean.image)) {
            ImageLoader.loadBitmap(mContext, shareBean.image, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    shareWeiboMessage(bitmap, comment, url);
                }
            });
        } else {
            shareWeiboMessage(null, comment, url);
        }
    }

    /**
     * Shows a dialog made from the page's title, image and qrUrl. Any click saves the view in the
     * clicked view's tag as a JPEG, answers success without checking the save, and closes the
     * dialog. A missing field makes getAsJsonPrimitive return null, and the getAsString call
     * throws before the dialog is shown.
     */
    public final void showQrCodeDialog(JsonObject json, final int callbackId) {
        webViewDialog = new WebViewDialog();
        Bundle bundle = new Bundle();
        webViewDialog.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                    View tagView = (View) view.getTag();
                    saveViewAsImage(tagView, "", 0);
                    if (webView != null) {
                        String s = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultJson("success"));
                        webView.loadUrl(s);
                        JSHookAop.loadUrl(webView,s);
                    }
                webViewDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The dialog reads these three values by the bundle keys titleTag, imageUrl and qrCodeUrl.
        bundle.putString("titleTag", json.getAsJsonPrimitive("title").getAsString());
        bundle.putString("imageUrl", json.getAsJsonPrimitive("image").getAsString());
        bundle.putString("qrCodeUrl", json.getAsJsonPrimitive("qrUrl").getAsString());
        showDialog(bundle, webViewDialog);

    }

    /**
     * showCount grows with each showing; the back button uses it for onlyone prompts. The first
     * button labels cancel and the second labels OK, and each button with content also records a
     * page-view event.
     */
    public final void showMessageDialog(BackMessageBean backMessageBean) {

        commonDialog = new CommonDialog3();
        backMessageBean.showCount++;
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setOnClickListener(view -> onBackDialogClick(backMessageBean, view));
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(backMessageBean.title)) {
            bundle.putString("titleTag", backMessageBean.title);
        }
        if (!TextUtils.isEmpty(backMessageBean.subTitle)) {
            bundle.putString("messageTag", backMessageBean.subTitle);
        }
        if (!TextUtils.isEmpty(backMessageBean.trackpv)) {
            Map<String, Object> map = new HashMap<>();
            map.put("content", backMessageBean.content);
            AnalyticsTracker.getInstance().trackEvent(backMessageBean.trackpv, map);
        }
        // With no buttons the dialog gets no button texts. The back handler only calls this method
        // when buttons is non-null.
        List<BackMessageBean.ButtonsEntity> buttons = backMessageBean.buttons;
        if (buttons != null && !buttons.isEmpty()) {
            BackMessageBean.ButtonsEntity cancelButton = backMessageBean.buttons.get(0);
            bundle.putString("cancelTag", cancelButton.text);
            if (!TextUtils.isEmpty(cancelButton.content)) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", cancelButton.content);
                AnalyticsTracker.getInstance().trackEvent(cancelButton.trackpv, map);
            }
            if (backMessageBean.buttons.size() > 1) {
                BackMessageBean.ButtonsEntity okButton = backMessageBean.buttons.get(1);
                bundle.putString("okTag", okButton.text);
                if (!TextUtils.isEmpty(okButton.content)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", okButton.content);
                    AnalyticsTracker.getInstance().trackEvent(okButton.trackpv, map);
                }
            }
        }
        showDialog(bundle, commonDialog);
    }

    /**
     * Confirmation shown after addCalendarEvent's helper reports success. The texts are fixed
     * escaped strings, and only the OK button closes the dialog.
     */
    public final void showRemindSuccessDialog() {
        (httpResultDialog = new HttpResultDialog()).setCanceledOnTouchOutside(true);
        httpResultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (view.getId() == R.id.http_result_ok) {
                    httpResultDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\u6dfb\u52a0\u63d0\u9192\u6210\u529f");
        bundle.putString("titleTag", "\u63d0\u793a");
        bundle.putString("okTag", "\u786e\u8ba4");
        showDialog(bundle, httpResultDialog);
    }

    /**
     * Share sheet for the shareInviteReward action. The clicked view's tag holds the model to use.
     * Moments sends its picUrl as an image to WeChat scene 1, weixin sends a card to scene 0,
     * share_qq_text goes to shareWithImageUrl, and copy saves savePicUrl to the album. Every
     * branch closes and forgets the dialog.
     */
    public final void showShareDialog(final ShareModelWebBean shareBean) {

        shareDialog = new ShareDialog();
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        shareDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.message_dialog_close:
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    break;
                                case R.id.share_moments_text:
                                    ShareModelWebBean shareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareBean != null) {
                                        showImage(1, shareModelWebBean.picUrl, false);

                                    }

                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    break;
                                case R.id.share_weixin_text:
                                    ShareModelWebBean collectShareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareBean != null) {
                                        loadShareImageAndSend(0, collectShareModelWebBean);

                                    }
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    break;
                                case R.id.share_qq_text:
                                    ShareModelWebBean likeShareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareBean != null) {
                                        shareWithImageUrl(likeShareModelWebBean);
                                    }
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    break;
                                case R.id.share_copy_text:
                                    ShareModelWebBean savePhotoShareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    if (shareBean != null) {
                                        saveImageToAlbum(savePhotoShareModelWebBean.savePicUrl, true);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

        Bundle bundle = new Bundle();
        // The invite code is shown as the dialog message, and the whole model is passed as
        // shareModel for the dialog's buttons.
        bundle.putString("messageTag", shareBean.inviteCode);
        bundle.putParcelable("shareModel", shareBean);
        showDialog(bundle, shareDialog);
    }

    /**
     * Opens the native share screen through a deep link whose query holds each non-empty field
     * URL-encoded, in a fixed order. Title "A B" with url u gives ...share?title=A+B&shareUrl=u.
     * Any exception, such as no activity for the link, is swallowed.
     */
    public final void launchShare(ShareModelWebBean shareModelBean) {
        if (shareModelBean == null) {
            return;
        }
        try {
            String encode = "";

            // The first field present starts the query and each later one is joined with &. The ?
            // is added once at the end.
            if (!TextUtils.isEmpty(shareModelBean.title)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("title=%s", URLEncoder.encode(shareModelBean.title, "utf-8"));
                } else {
                    encode = encode + String.format("&title=%s", URLEncoder.encode(shareModelBean.title, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModelBean.momentsTitle)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("momentsTitle=%s", URLEncoder.encode(shareModelBean.momentsTitle, "utf-8"));
                } else {
                    encode = encode + String.format("&momentsTitle=%s", URLEncoder.encode(shareModelBean.momentsTitle, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.url)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("shareUrl=%s", URLEncoder.encode(shareModelBean.url, "utf-8"));
                } else {
                    encode = encode + String.format("&shareUrl=%s", URLEncoder.encode(shareModelBean.url, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.comment)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("desc=%s", URLEncoder.encode(shareModelBean.comment, "utf-8"));
                } else {
                    encode = encode + String.format("&desc=%s", URLEncoder.encode(shareModelBean.comment, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.image)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("iconUrl=%s", URLEncoder.encode(shareModelBean.image, "utf-8"));
                } else {
                    encode = encode + String.format("&iconUrl=%s", URLEncoder.encode(shareModelBean.image, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.picUrl)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("picUrl=%s", URLEncoder.encode(shareModelBean.picUrl, "utf-8"));
                } else {
                    encode = encode + String.format("&picUrl=%s", URLEncoder.encode(shareModelBean.picUrl, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.wbImage)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("wbImage=%s", URLEncoder.encode(shareModelBean.wbImage, "utf-8"));
                } else {
                    encode = encode + String.format("&wbImage=%s", URLEncoder.encode(shareModelBean.wbImage, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.wbContent)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("wbContent=%s", URLEncoder.encode(shareModelBean.wbContent, "utf-8"));
                } else {
                    encode = encode + String.format("&wbContent=%s", URLEncoder.encode(shareModelBean.wbContent, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.miniProName)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("miniProName=%s", URLEncoder.encode(shareModelBean.miniProName, "utf-8"));
                } else {
                    encode = encode + String.format("&miniProName=%s", URLEncoder.encode(shareModelBean.miniProName, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.miniProPath)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("miniProPath=%s", URLEncoder.encode(shareModelBean.miniProPath, "utf-8"));
                } else {
                    encode = encode + String.format("&miniProPath=%s", URLEncoder.encode(shareModelBean.miniProPath, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.miniProHdImage)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("miniProHdImage=%s", URLEncoder.encode(shareModelBean.miniProHdImage, "utf-8"));
                } else {
                    encode = encode + String.format("&miniProHdImage=%s", URLEncoder.encode(shareModelBean.miniProHdImage, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.copyText)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("copyText=%s", URLEncoder.encode(shareModelBean.copyText, "utf-8"));
                } else {
                    encode = encode + String.format("&copyText=%s", URLEncoder.encode(shareModelBean.copyText, "utf-8"));
                }
            }
            // copyContent is also sent as copyText, after any copyText field, so both can appear
            // in the query.
            if (!TextUtils.isEmpty(shareModelBean.copyContent)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("copyText=%s", URLEncoder.encode(shareModelBean.copyContent, "utf-8"));
                } else {
                    encode = encode + String.format("&copyText=%s", URLEncoder.encode(shareModelBean.copyContent, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(encode)) {
                encode = String.format("?%s", encode);
            }

            String format = String.format("%s%s", "telnetor://share", encode);
            // A fresh shareTimestamp goes along with the intent so that the later share broadcast
            // can be matched in wxResultReceiver.
            shareTimestamp = System.currentTimeMillis();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
            intent.putExtra("timestamp", shareTimestamp);
            intent.putExtra("friendImageFlag", shareModelBean.friendImageFlag);
            intent.putExtra("nativeUrl", shareModelBean.nativeUrl);
            if (shareModelBean.channels != null) {
                intent.putIntegerArrayListExtra("channels", shareModelBean.channels);
            }
            if (shareModelBean.trackEvent != null) {
                intent.putExtra("trackEvent", shareModelBean.trackEvent);
            }
            if (shareModelBean.channelAttrs != null) {
                intent.putParcelableArrayListExtra("icons", shareModelBean.channelAttrs);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_close_in_bottom);
            // A page-view event named by trackPV, app_h5_share_pv by default, is tracked with
            // channel 0, which trackClick leaves out of the properties.
            if (shareModelBean.trackPV != null) {
                if (TextUtils.isEmpty(shareModelBean.trackPV.name)) {
                    shareModelBean.trackPV.name = "app_h5_share_pv";
                }
                trackClick(shareModelBean.trackPV, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thumbnail source in order: the mini program HD image, then the share image, then the app
     * icon. Once loaded, shareWebpageToWeixin sends a webpage or mini program card to scene type.
     */
    public final void loadShareImageAndSend(final int type, final ShareModelWebBean shareBean) {
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                shareWebpageToWeixin(type, bitmap, shareBean.url, shareBean.title, shareBean.comment, shareBean.miniProName, shareBean.miniProPath);
            }
        };
        if (!TextUtils.isEmpty(shareBean.miniProHdImage)) {
            ImageLoader.loadBitmap(mContext, shareBean.miniProHdImage, callback);
        } else if (!TextUtils.isEmpty(shareBean.image)) {
            ImageLoader.loadBitmap(mContext, shareBean.image, callback);
        } else {
            ImageLoader.loadResource(mContext, R.drawable.icon_app, callback);
        }
    }

    /**
     * The dialog's buttons share currentUrl3, which BitmapSaveTask may still be writing.
     */
    public final void showShareScreenImageDialog() {
        Bundle args = new Bundle();
        shareScreenImageDialog = new ShareScreenImageDialog();
        shareScreenImageDialog.setOnClickListener(view -> onShareDialogClick(view));
        showDialog(args, shareScreenImageDialog);
    }

    /**
     * First answers callbackId, only when it is above 0, with barHeight = status bar height in dp
     * + 50, so a 24dp status bar gives 74. Then the top bar is hidden or shown. In full screen the
     * progress bar sits just below the status bar, otherwise 50dp down, below the top bar.
     */
    public void setFullscreenMode(boolean visibility, int callbackId) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("barHeight", ViewUtils.px2dp(mContext, statusBarHeight) + 50);
        resultMap.put("result", "success");
        String result = gson.toJson(resultMap);
        if (webView != null && callbackId > 0) {
            String s = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
            webView.loadUrl(s);
            JSHookAop.loadUrl(webView,s);
        }
        if (visibility) {
            contentView.setVisibility(View.GONE);
            params.topMargin = statusBarHeight;
            WindowUtil.setFullScreen(this);
            StatusBarUtils.setStatusBarVisible(mContext, false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            params.topMargin = ViewUtils.dp2px(mContext, 50.0F);
            StatusBarUtils.setStatusBarVisible(mContext, true);
        }
    }

    /**
     * 0 closes the activity at once. Any other value steps back in web history when possible and
     * closes otherwise.
     */
    public void handleBack(int action) {
        if (action == 0) {
            super.onBackPressed();
        } else {
            WebView view = webView;
            if (view != null && view.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Sends the WeChat code JSON to bind the account, then answers bindWechatCallbackId. On
     * success the returned account is stored in the cached user info's tpAccounts under its tpType
     * and saved. A success with a null body sends nothing to the page.
     */
    public final void bindThirdPartyAccount(String type, String json) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("tpType", type);
        }
        if (!TextUtils.isEmpty(json)) {
            paramMap.put("userInfoJson", json);
        }
        HttpUtil.request(CBKWebViewActivity.this, loginService.userBindTPAccount(paramMap),
                new HttpResponse<BindUserBean>() {

                    @Override
                    public void onFailure(HttpCode code) {
                        callJsCallback("" + bindWechatCallbackId,
                                CBKWebViewActivity.this.formatResult("failure"));
                    }

                    @Override
                    public void onSuccess(BindUserBean data) {
                        if (data != null) {
                            callJsCallback("" + bindWechatCallbackId,
                                    CBKWebViewActivity.this.formatResult("success"));
                            BindUserBean bindUserBean = new BindUserBean();
                            bindUserBean.tpType = data.tpType;
                            bindUserBean.tpLogo = data.tpLogo;
                            bindUserBean.openId = data.openId;
                            bindUserBean.tpNickname = data.tpNickname;
                            // The map is changed only when the cached user already has a
                            // tpAccounts map; otherwise the bind is reported but not cached.
                            UserInfoBean userInfoBean = CBKApplication.getInstance().getUserManager().getUserInfo();
                            if (userInfoBean != null) {
                                Map<String, BindUserBean> tpAccounts = userInfoBean.tpAccounts;
                                if (tpAccounts != null) {
                                    tpAccounts.put(bindUserBean.tpType, bindUserBean);
                                    CBKApplication.getInstance().getUserManager().saveUserInfo(userInfoBean);
                                }
                            }
                        }
                    }
                });
    }
    /**
     * AudioRecorder created by startRecord. voiceUploadHandler polls it, and stopRecord and
     * stopRecordAndUpload stop it.
     */
    public AudioRecorder recorder;
    public File recordFile;
    public int callbackId2;

    public int mode;
    public int miniProgramCallbackId;

    /**
     * 显示WebH5图片分享dialog
     */
    public void showWebShareImageDialog(String shareUrl, float shareSize, float imageWidth, int callbackId) {
        // The float arguments arrive as height (shareSize) and then width. The dialog gets both
        // under width and height, with the image URL as message.
        webShareImageDialog = new WebShareImageDialog();
        Bundle dialogTag = new Bundle();
        dialogTag.putFloat("width", imageWidth);
        dialogTag.putFloat("height", shareSize);
        dialogTag.putString("messageTag", shareUrl);
        webShareImageDialog.setOnClickListener(view -> onShareImageDialogClick(shareUrl, callbackId, view));
        showDialog(dialogTag, webShareImageDialog);
    }

    /**
     * Opens the bind-mobile screen with type 2. Its OK result, request 28, answers
     * bindMobileCallbackId with success and the returned mobile.
     */
    public final void goBindPage() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://bind"));
        intent.putExtra("type", 2);
        startActivityForResult(intent, 28);
    }

    /**
     * 回传通知开关状态，未开启时弹出开启提示
     */
    public final void checkNotificationPermission(String message, String cancelText, String okText, int callbackId) {
        // The page always gets on or off first. The prompt appears only when notifications are off
        // and no prompt is open, and it cannot be cancelled, so the user must press one of its
        // buttons.
        if (NotificationUtils.isNotificationEnabled(mContext.getApplicationContext())) {
            String result = String.format("{\"result\":\"%s\"}", "on");
            ScrollWebView view = webView;
            if (view != null) {
                String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
                view.loadUrl(callback);
                JSHookAop.loadUrl(view, callback);
            }
            return;
        }
        String result = String.format("{\"result\":\"%s\"}", "off");
        ScrollWebView view = webView;
        if (view != null) {
            String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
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

    /**
     * Replaces any tip already on screen with a new five-second tip built from the bean; a click
     * opens bean.url. topTip strings are joined with no separator, so [a, b] shows ab.
     */
    public final void showNotificationTip(NotificationBean bean)
    {
        if (httpDialog != null)
        {
            httpDialog.dismiss();
        }
        httpDialog = new StatusBarStateHolder(this).setContentLayout(R.layout
                .tip_notification).setDuration(5000L).setOnClickListener(view -> onNotificationClick(bean, view));
        ImageView icon = (ImageView) httpDialog.findView(com.view.text.R.id.icon);
        ImageLoader.loadImage(mContext, bean.headImage, icon);
        TextView title = (TextView) httpDialog.findView(com.view.text.R.id.title);
        if (! TextUtils.isEmpty(bean.sourceName))
        {
            title.setText(bean.sourceName);
        }

        TextView content = (TextView) httpDialog.findView(com.view.text.R.id.content);

        List<String> contentList = bean.topTip;
        if (contentList != null && ! contentList.isEmpty())
        {
            content.setText(TextUtils.join("", bean.topTip));
        }

        httpDialog.show();
    }

    /**
     * Transaction text for WeChat requests: type "1" for scene 0 and "2" for any other scene, plus
     * the current shareTimestamp.
     */
    public final String buildShareInfoJson(int shareType) {
        ShareInfo info = new ShareInfo();
        info.type = shareType == 0 ? "1" : "2";
        info.timestamp = shareTimestamp;
        return gson.toJson(info);
    }

    /**
     * The dialog is kept in toastDialog so onResume, the pay broadcast and dismissToastDialog can
     * close it.
     */
    public final void showToastDialog(String message, boolean cancelOnTouchOutside) {
        toastDialog = new ToastDialog();
        Bundle bundle = new Bundle();
        toastDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        bundle.putString("messageTag", message);
        showDialog(bundle, toastDialog);
    }

    /**
     * Main way of answering the page: it runs window.JSBridge.callback(id, result). result is
     * pasted in as JavaScript, so it must already be a valid literal such as a JSON object.
     * Nothing happens once webView is null.
     */
    public final void callJsCallback(String callbackId, String result) {
        String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
        ScrollWebView view = webView;
        if (view != null) {
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }

    /**
     * Progress dialog for uploadVideo. It cannot be cancelled and is closed only by the upload
     * callbacks.
     */
    public final void showUploadDialog() {
        uploadDialog = new UploadDialog();
        Bundle bundle = new Bundle();
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        showDialog(bundle, uploadDialog);
    }

    /**
     * Sends {"result":status} with status pasted in unescaped, so only fixed words are passed.
     */
    public final void callbackStatus(String status, int callbackId) {
        String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultJson(status));
        ScrollWebView view = webView;
        if (view != null) {
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }

    /**
     * Records to recorder.mp3 in the cache directory, replacing any earlier file. Without audio
     * permission it asks for it (request 54) and answers failure at once, so the page has to start
     * again after permission is granted.
     */
    public final void startRecord(int callbackId) {
        if (requestAudioPermission()) {
            imageFile = recordFile = new File(StorageUtils.getCacheDir(mContext), "recorder.mp3");
            AudioRecorder audioRecorder = recorder = new AudioRecorder(recordFile);
            try {
                audioRecorder.startRecord();
                callbackStatus("success", callbackId);
            } catch (IOException e) {
                e.printStackTrace();
                callbackStatus("failure", callbackId);
            }
        } else {
            callbackStatus("failure", callbackId);
        }
    }

    /**
     * Sends {"result":status,"url":data}, with data JSON-escaped by formatResultUrl.
     */
    public final void callbackResult(String status, String data, int callbackId) {
        ScrollWebView view = webView;
        if (view != null) {
            String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultUrl(status, data));
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }

    /**
     * 停止录音，稍后交给上传处理
     */
    public final void stopRecordAndUpload(int callbackId) {
        // The upload starts from voiceUploadHandler 50 ms later. Without a recorder the page gets
        // failure and a toast.
        AudioRecorder audioRecorder = recorder;
        if (audioRecorder != null) {
            audioRecorder.stopRecordAndUpload();
            Message message = new Message();
            message.arg1 = callbackId;
            message.what = 0;
            voiceUploadHandler.sendMessageDelayed(message, 50L);
        } else {
            callbackResult("failure", "", callbackId);
            ToastUtils.show("\u8bf7\u5148\u5f55\u97f3");
        }
    }

    /**
     * cityId and cityName are added only when present, and result is always success.
     */
    public final void callbackCity(String cityId, String cityName) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            map.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(cityName)) {
            map.put("cityName", cityName);
        }
        map.put("result", "success");
        String result = gson.toJson(map);
        callJsCallback("" + cityCallbackId, result);
    }

    /**
     * Each field is read in its own try, so a missing one falls back to an empty id or path or
     * type 0 instead of aborting. A missing callbackId or extData keeps the previous value. The
     * page is told whether the launch call returned true.
     */
    public final void launchMiniProgram(JsonObject params) {
        try {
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
        boolean launched = PassTrackHelper.launchMiniProgram(programId, programPath, programType, miniProgramExtData);
        HashMap map = new HashMap<>();
        if (launched) {
            map.put("result", "success");
        } else {
            map.put("result", "failure");
        }
        String result = JsonUtils.toJson(map);
        callJsCallback("" + miniProgramCallbackId, result);
    }

    /**
     * 将View截图保存为jpeg并通知媒体库，返回文件路径，失败返回空串
     */
    public final String saveViewAsImage(View view, String fileName, int quality) {
        // Saves the view's current drawing cache as a JPEG at the given quality, or 95 when
        // quality is 0 or less. If the Pictures directory cannot be created, getPictureFile
        // returns null, and the resulting exception is caught and "" returned.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        try {
            File file = getPictureFile(fileName);
            new StringBuilder().append("=======b====").append(drawingCache.getWidth()).append("===height==")
                    .append(drawingCache.getHeight());
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);
            if (quality > 0) {
                drawingCache.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } else {
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            }
            stream.flush();
            stream.close();
            try {
                String[] mimeTypes = {"image/jpeg"};
                // A failed media scan is only logged; the file path is still returned.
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

    /**
     * Cancels a recording: it stops the recorder without any upload or page callback.
     */
    public final void stopRecord() {
        AudioRecorder audioRecorder = recorder;
        if (audioRecorder != null) {
            audioRecorder.stopRecordAndUpload();
        }
    }

    /**
     * Main page loader. A cacheable URL with caching on is shown at once from the DiskLruCache
     * with the ajax script injected, then revalidated by a conditional GET whose fresh HTML
     * replaces the page and the cache. Any other URL goes straight to webView.loadUrl.
     */
    public final void loadUrlWithCache(String targetUrl) {
        // 鉴权后的地址为空则不加载
        targetUrl = resolveAuthUrl(targetUrl);
        // Empty means resolveAuthUrl has started a login or token fetch whose completion loads the
        // page.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        if (CBKApplication.getInstance2().getRedirectionMap() != null &&
                !CBKApplication.getInstance2().getRedirectionMap().isEmpty()) {
            for (Map.Entry entry : CBKApplication.getInstance2().getRedirectionMap().entrySet()) {
                // replaceFirst treats each key as a regular expression and each value as a
                // replacement pattern, so characters such as ?, . or $ have special meaning. Rules
                // apply in the map's iteration order.
                targetUrl = targetUrl.replaceFirst((String) entry.getKey(), (String) entry.getValue());
            }
        }
        final String finalTargetUrl = targetUrl;

        String lastModified = null;
        TravelConfig.AppProxy appProxy;
        try {
            // Any failure reading the config leaves this local appProxy null, which sends the URL
            // down the plain load path. It shadows the field of the same name.
            appProxy = CBKApplication.getInstance2().getUserStore().getTravelConfig().appProxy;
        } catch (Exception e) {
            e.printStackTrace();
            appProxy = null;
        }

        new StringBuilder().append("===targetUrl===").append(targetUrl);

        if (ViewUtils.isCacheableUrl(targetUrl) && autoLoadEnabled && appProxy != null && TextUtils.equals(
                "on", appProxy.resSwitch)) {
            // 查询缓存
            String cachePath = PrefsUtils.getCachedPath(mContext, targetUrl, targetUrl, "telnetor_h5");
            // getCachedPath returns the address whose cache entries are looked up for this URL.
            // currentUrl4 takes that address, so later reloads and auth use it.
            currentUrl4 = cachePath;

            // Each address has two keys, from getCacheKey with true and with false. The true key
            // is tried first, and its file is read as the page when it exists.
            String htmlCacheKey = ViewUtils.getCacheKey(cachePath, true);
            String htmlHeaderCacheKey = ViewUtils.getCacheKey(cachePath, false);

            // 尝试直接从磁盘读取缓存
            InputStream cachedHtmlInput = openCachedResource(htmlCacheKey);
            InputStream cachedHeaderInput = openCachedResource(htmlHeaderCacheKey);

            String bodybuffer;

            // A hit on the html key sets the header key equal to it. saveResponseToCache then
            // writes back under the true-flavour key, while a hit on the other key keeps the false
            // flavour.
            if (cachedHtmlInput != null) {
                bodybuffer = readStreamToString(cachedHtmlInput);
                cacheMissed = false;
                // Bodies this class has cached already contain the script, so injection is skipped
                // for them and is not done twice.
                if (! TextUtils.isEmpty(bodybuffer) && ! bodybuffer.contains(ajaxInterceptScript)) {
                    Document doc = Jsoup.parse(bodybuffer);
                    doc.outputSettings().prettyPrint(true);
                    Elements head = doc.getElementsByTag("head");
                    if (head.size() > 0) {
                        Element newHeaderElement = head.get(0);
                        newHeaderElement.prepend(ajaxInterceptScript);
                    }
                    bodybuffer = doc.toString();
                }
                // 命中的缓存key即为后续读写所用的key
                htmlHeaderCacheKey = htmlCacheKey;
            } else if (cachedHeaderInput != null) {
                    bodybuffer = readStreamToString(cachedHeaderInput);
                    cacheMissed = false;
                    if (! TextUtils.isEmpty(bodybuffer) && ! bodybuffer.contains(ajaxInterceptScript)) {
                        Document doc = Jsoup.parse(bodybuffer);
                        doc.outputSettings().prettyPrint(true);
                        Elements head = doc.getElementsByTag("head");
                        if (head.size() > 0) {
                            Element newHeaderElement = head.get(0);
                            newHeaderElement.prepend(ajaxInterceptScript);
                        }
                        bodybuffer = doc.toString();
                    }
            } else {
                // Miss: the load is tagged online for metrics, the simulated progress starts in
                // 200 ms, and the header key is cleared so the network reply is shown directly
                // rather than compared.
                isPaused = true;
                cacheMissed = true;
                progressHandler.sendEmptyMessageDelayed(0, 200L);
                progressBar.setVisibility(View.VISIBLE);
                htmlHeaderCacheKey = "";
                bodybuffer = null;
            }

            // Both streams are closed here, after reading, whichever branch used them.
            closeQuietly(cachedHtmlInput);
            closeQuietly(cachedHeaderInput);
            // 读取元数据获取Etag和Last-Modified
            String etag;
            // ETag and Last-Modified come from a separate JSON map stored at key#headers. Any read
            // or parse problem leaves them null, which makes the refresh unconditional.
            if (!TextUtils.isEmpty(htmlHeaderCacheKey)) {
                InputStream metaInput = openCachedResource(htmlHeaderCacheKey + "#headers");
                if (metaInput != null) {
                    try {
                        String metaJson = readStreamToString(metaInput);
                        if (TextUtils.isEmpty(metaJson)) {
                            etag = null;
                        } else {
                            Map metaData = JsonUtils.fromJson(metaJson, Map.class);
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
                    closeQuietly(metaInput);
                } else {
                    etag = null;
                }
            } else {
                etag = null;
            }

            final String finalBodybuffer = bodybuffer;
            if (!TextUtils.isEmpty(finalBodybuffer)) {
                // Shown after 100 ms on the main thread, while the network refresh below runs in
                // parallel.
                webView.postDelayed(() -> loadHtmlData(cachePath, finalBodybuffer), 100L);
            }

            // 异步更新缓存
            if (autoLoadEnabled && TextUtils.equals("on", appProxy.resSwitch) &&
                    ! TextUtils.isEmpty(cachePath) && targetUrl.startsWith("http")) {
                // The refresh needs caching on, a cache address and an http or https URL.
                // Otherwise the URL is loaded normally by the else branch further down.
                OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
                if (client == null) {
                    client = new OkHttpClient();
                }

                Request.Builder builder = new Request.Builder();

                // The WebView cookie string is added by hand because OkHttp does not use the
                // WebView's cookie store.
                if (! TextUtils.isEmpty(cookie)) {
                    builder.addHeader("Cookie", cookie);
                }
                String userAgent = GlideLoadListener.getInstance().getUserAgent();

                // x-app-http labels the request kind: html here, and css/js or ajax in
                // shouldInterceptRequest.
                builder.addHeader("x-app-http", "html");
                builder.addHeader("User-Agent", userAgent);
                // 添加缓存相关头
                if (!TextUtils.isEmpty(lastModified)) {
                    // With a validator the server can answer 304, which leaves the cached copy on
                    // screen.
                    builder.addHeader("If-Modified-Since", lastModified);
                }
                if (! TextUtils.isEmpty(etag)) {
                    builder.addHeader("If-None-Match", etag);
                }

                // The keys are copied into finals for the callback, which runs later on an OkHttp
                // thread.
                final String finalHtmlCacheKey = htmlCacheKey;
                final String finalHtmlHeaderCacheKey = htmlHeaderCacheKey;
                // enqueue runs the callbacks on an OkHttp worker thread, so every WebView call
                // below is posted to the WebView's thread.
                client.newCall(builder.url(targetUrl).get().build()).enqueue(new okhttp3.Callback() {
                    /**
                     * 加载新内容后清除历史记录
                     */
                    private void clearHistoryAfterRedirect() {
                        // Clears history once the fresh HTML has loaded, so Back does not step to
                        // the replaced cached version.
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
                        // Writes the injected HTML under the final request URL after redirects.
                        // The true-flavour key is used only when the body came from the html key;
                        // the false key is used otherwise or on a miss.
                        InputStream inputStream = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));

                        // 确定缓存key
                        String cacheKey;
                        // Validators go to key#headers only when the reply has at least one, so an
                        // older headers entry stays when the reply has none.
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
                        // Runs on the main thread. The script is injected into the fresh HTML
                        // before it is compared with what was shown, because cached copies carry
                        // it too.
                        if (webView != null) {
                            Document doc = Jsoup.parse(result);
                            doc.outputSettings().prettyPrint(true);
                            Elements head = doc.getElementsByTag("head");
                            if (head.size() > 0) {
                                Element newHeaderElement = head.get(0);
                                newHeaderElement.prepend(ajaxInterceptScript);
                            }
                            String interceptAjax = doc.toString();

                            // 内容有变更时，重新加载WebView并延迟清除历史
                            boolean contentChanged = !TextUtils.equals(finalBodybuffer, interceptAjax);
                            // Changed content is loaded under the final URL with history cleared
                            // 800 ms later. A URL containing cbs/activity keeps the shown copy
                            // when a cache entry existed. With no cache entry the reply is always
                            // loaded.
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

                                webView.postDelayed(() -> clearHistoryAfterRedirect(), 800L);
                            } else if (TextUtils.isEmpty(htmlHeaderCacheKey)) {
                                // 没有本地缓存时直接加载返回内容
                                webView.loadDataWithBaseURL(currentRequestUrl, interceptAjax, "text/html", "utf-8", null);
                                JSHookAop.loadDataWithBaseURL(webView, currentRequestUrl, interceptAjax, "text/html", "utf-8", null);

                                webView.postDelayed(() -> clearHistoryAfterLoad(), 800L);
                            }

                            // 异步保存更新的缓存
                            BackgroundExecutor.getInstance().getExecutor().execute(() -> {
                                // The cache is rewritten on every 200 HTML reply, even an
                                // unchanged one, so the stored validators follow the latest
                                // response.
                                saveResponseToCache(interceptAjax, htmlHeaderCacheKey, htmlCacheKey, currentRequestUrl, lastModified, etag);
                            });
                        }
                    }

                    /**
                     * 处理网络请求失败后的逻辑
                     */
                    private void loadUrlOnFailure(String targetUrl) {
                        // A network failure loads the original URL in the WebView, which replaces
                        // any cached copy already shown.
                        webView.loadUrl(targetUrl);
                        JSHookAop.loadUrl(webView, targetUrl);
                    }

                    /**
                     * 处理非HTML响应后的逻辑
                     */
                    private void loadUrlOnNotHtml(String targetUrl) {
                        // Non-HTML, non-200 or non-304 replies also hand the original URL to the
                        // WebView, which requests it again itself.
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
                        // and non-HTML replies; a failed read loads the page as onFailure does.
                        String responseBody;
                        // string() reads the whole body into memory and closes it.
                        try {
                            responseBody = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        // The final URL after any redirects OkHttp followed.
                        String currentRequestUrl = response.request().url().toString(); // 当前请求的URL
                        int responseCode = response.code();
                        String contentType = response.header("Content-Type");
                        String lastModified = response.header("Last-Modified");
                        String etag = response.header("ETag");

                        // 记录重定向
                        if (!TextUtils.equals(finalTargetUrl, currentRequestUrl)) {
                            // The redirect is stored under the same telnetor_h5 namespace that
                            // getCachedPath reads.
                            PrefsUtils.recordRedirect(CBKWebViewActivity.this, finalTargetUrl, currentRequestUrl, "telnetor_h5");
                        }

                        // 状态码304：资源未修改，直接返回
                        if (responseCode == 304) {
                            // A 304 ends here. The cached copy, already shown, stays, and the
                            // cache is not rewritten.
                            return;
                        }

                        // 处理HTML内容
                        if (responseCode == 200 && ! TextUtils.isEmpty(contentType) &&
                                contentType.toLowerCase().contains("text/html")) {

                            // Content-Type is matched case-insensitively, so text/html;
                            // charset=utf-8 counts as HTML.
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
                // Loads the URL directly when no background refresh is made.
                JSHookAop.loadUrl(webView, targetUrl);
            }
        } else {
            new StringBuilder().append("==loadUrl=webView====").append(webView);
            // 不走缓存时直接加载
            if (webView != null && ! TextUtils.isEmpty(targetUrl)) {
                // Plain path for URLs that are not cacheable, when caching is off, or when the
                // proxy config is missing.
                new StringBuilder().append("=======targetUrl==webView.loadUrl=").append(targetUrl);
                webView.loadUrl(targetUrl);
                JSHookAop.loadUrl(webView, targetUrl);
            }
        }
    }

    /**
     * Multi-select never crops. The picker's result returns as request 31 and goes to
     * uploadImages.
     */
    public final void pickImages(boolean crop, int count) {
        Intent intent = new Intent();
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

    /**
     * Sends {"result":"cancel"}, using cameraRequestCode as the page callback id.
     */
    public void notifyCancel() {
        ScrollWebView view = webView;
        if (view != null) {
            String callback = String.format("javascript:window.JSBridge.callback(%s, %s)", cameraRequestCode, formatResultJson("cancel"));
            view.loadUrl(callback);
            JSHookAop.loadUrl(view, callback);
        }
    }
    public String pendingUrl;
    public ValueCallback valueCallback;
    /** The page that the web view shows, as it starts; the bridge answers only a page of the app's own site. */
    public volatile String pageUrl;
    public String pageTitle;
    public String callbackName;
    public String extraInfo = "";
    public boolean firstLoad = true;
    public String ajaxInterceptQuery;

    /**
     * With permission, the location client is restarted and onResult answers later. Without it,
     * permission is requested with code 48, whose denial onPermissionsDenied handles, unless
     * retryCount is 1, in which case failure is answered at once.
     */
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

    /**
     * A single path is uploaded alone, and its URL is sent as soon as it arrives. A list clears
     * imageList, and each uploaded URL is appended. The list branch does not answer the page
     * itself; retryImageUpload sends the collected URLs.
     */
    public final void uploadImages(String originPath, ArrayList mlist) {
        if (!TextUtils.isEmpty(originPath)) {
            AuthStateManager.cancel(this.requestHandle);
            new FileUploader(originPath, new UploadCallback() {
                @Override
                public void onUploaded(String result, int length, int total) {
                    if (!TextUtils.isEmpty(result)) {
                        if (webView != null) {
                            upLoadImageCallback(uploadImageCallbackId, result, null);
                        }

                    }
                }

                @Override
                public void onFailure(String message) {

                }


            }).start();
        } else if (mlist != null) {
            // Cleared before the new uploads so URLs from an earlier batch are not sent again.
            imageList.clear();
            AuthStateManager.cancel(this.requestHandle);
            new FileUploader(mlist, new UploadCallback() {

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

    /**
     * Copies the whole stream into memory in 1 KB chunks and leaves closing the input to the
     * caller. Returns null on a read error.
     */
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

    /**
     * Uploads the picked video to upload/video.html with a progress dialog. The answer on
     * uploadVideoCallbackId is {"result":"success","url":...}. A non-200 code, a null entity or
     * any exception, including bad JSON, goes through onError, which closes the dialog, shows a
     * toast and answers failure.
     */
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
                        // A fraction of 0.25 sets the dialog to 25. Zero and repeated values are
                        // skipped.
                        if (ratio != 0 && ratio != scaleRatio) {
                            scaleRatio = ratio;
                            if (uploadDialog != null) {

                                int scale = (int) (scaleRatio * 100);
                                uploadDialog.setProgress(scale);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                        callbackResult("failure", "", uploadVideoCallbackId);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            ResponseEntity<String> entity = gson.fromJson(response, new TypeToken<ResponseEntity<String>>() {
                            }.getType());
                            if (entity != null) {
                                if (entity.code == 200) {
                                    if (entity.data != null) {
                                        String url = entity.data;
                                        ToastUtils.show("视频上传成功");
                                        upLoadImageCallback(uploadVideoCallbackId, url, null);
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


    /**
     * clickView sends action "1" when collectBean.isFavor is already true and "0" otherwise. On
     * success the icon and isFavor flip locally without reading the reply, and failures change
     * nothing.
     */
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

    /**
     * Any backAction other than default, back or dismiss, such as a page's own naviAction, makes
     * this do nothing.
     */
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

    /**
     * Logs in with a token from the page. On success it stores the app token and user info,
     * refreshes analytics and broadcasts the login action for other screens. Failure is silent,
     * and the page gets no callback either way.
     */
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

    /**
     * Copies non-empty text to the clipboard and answers success. Empty text answers failure and
     * copies nothing.
     */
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

    /**
     * The picked city returns as request 96 and goes to callbackCity.
     */
    public final void openCityPicker(int cityType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
        intent.putExtra("cityType", cityType);
        startActivityForResult(intent, 96);
        mContext.overridePendingTransition(R.anim.fade_in, R.anim.pull_up_bar_out);

    }


    /**
     * Installs ChromeClient and an anonymous WebViewClient that handle bridge URLs, page-start
     * resets, link routing and request interception. initView calls it before anything is loaded.
     */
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
                // Bridge calls arrive as https://_cbkbridge/?<key>=<function>&args=<url-encoded JSON>;
                // only a page of the app's own site is answered
                if (!TextUtils.isEmpty(url) && url.startsWith("https://_cbkbridge/?") && ViewUtils.isInternalUrl(pageUrl)) {
                    try {
                        url = url.substring(20);
                        StringBuilder sb = new StringBuilder();
                        sb.append("===url==")
                                .append(url);
                        String functionName = null;
                        String args = null;
                        int endIndex = url.contains("&") ? url.indexOf("&") : url.length();
                        // The function is whatever follows the first = of the first parameter, so
                        // the key name itself is not checked.
                        functionName = url.substring(0, endIndex).split("=")[1];
                        args = url.substring(endIndex, url.length());
                        Map<String, String> queries = new HashMap<>();
                        JsonObject params = null;
                        for (String token : args.split("&")) {
                            if (token.length() > 0) {
                                String param[] = token.split("=");
                                if (param.length >= 2) {
                                    if (param[0].equalsIgnoreCase("args")) {
                                        // The value is URL-decoded and parsed. A value that is not
                                        // a JSON object fails the cast and the call is dropped.
                                        String decodeArgs = URLDecoder.decode(param[1], "utf-8");
                                        params = (JsonObject) JsonParser.parseString(decodeArgs);
                                    } else {
                                        queries.put(param[0], param[1]);
                                    }
                                }
                            }

                        }

                        // onLoadResource runs on the main thread, so the action runs directly
                        // here, unlike in JsBridge, which posts it.
                        dispatchJsAction(functionName, params);
                    } catch (Exception exception) {
                        LogUtils.log(url + "\n" + exception + "\n");
                    }

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // The finishing animation starts only when the WebView reports progress 100.
                if (view.getProgress() == 100) {
                    progressHandler.removeMessages(0);
                    incrementProgressHandler.sendEmptyMessageDelayed(0, 50);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // pageUrl is set first, so bridge checks made from here on apply to the new page.
                pageUrl = url;
                // A title seen earlier for this URL, stored by onReceivedTitle, is shown at once.
                // An empty stored title hides the title view.
                if (!TextUtils.isEmpty(url) && paramMap.containsKey(url)) {
                    String title = (String) paramMap.get(url);
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                }
                // Every navigation control, the share model and the leave prompt are reset, so
                // each page must set them again through the bridge.
                backAction = "default";
                backButton.setVisibility(View.GONE);
                backButton2.setVisibility(View.GONE);
                bubbleView.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                favorButton.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                leftTextView.setVisibility(View.GONE);
                shareModel = null;
                viewFlipper.setVisibility(View.GONE);
                viewFlipper.stopFlipping();
                isLoading = true;
                backMessage = null;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Requests to about:blank load currentUrl4 instead, and history is cleared 800 ms
                // later.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && TextUtils.equals("about:blank", url)) {

                    view.loadUrl(currentUrl4);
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
                    PassTrackHelper.createWxApi(CBKWebViewActivity.this).openWXApp();

                    return true;
                }


                if (!TextUtils.isEmpty(url)) {
                    // App deep links are routed to goActionPage and not loaded.
                    if (url.startsWith("telnetor://")) {
                        goActionPage(url);
                        return true;
                    }
                    // resolveAuthUrl runs for every other link, so an auth=1 link can open login
                    // or fetch a token, and it updates currentUrl4.
                    String parmsMap = resolveAuthUrl(url);
                    // When getHitTestResult is null, a resolved URL goes through loadUrlWithCache.
                    if (!TextUtils.isEmpty(parmsMap) && hitTestResult == null) {
                        loadUrlWithCache(parmsMap);

                        return true;
                    }
                    // With a hit result, the URL is loaded directly and also through
                    // loadUrlWithCache.
                    if (hitTestResult != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("hitTestResult===")
                                .append(hitTestResult.getType());

                        view.loadUrl(url);
                        loadUrlWithCache(url);


                        return true;

                    }

                }
                // Reached for an empty URL, or for an auth link that returned "" with no hit
                // result.
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }


            // Called on a WebView background thread, so the blocking OkHttp execute and Glide get
            // below are allowed. For http or https URLs it serves .js, .css and .ttf from the
            // cache, loads images through Glide, and replays marked ajax POSTs. Any exception
            // falls back to the default loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


                try {
                    // Without proxy settings in the config, every request gets the default
                    // loading.
                    if (CBKApplication.getInstance().getUserStore().getTravelConfig() == null
                            || CBKApplication.getInstance().getUserStore().getTravelConfig().appProxy == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    String url = request.getUrl().toString().trim();

                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    // The last path segment, such as app.3f2a.js, picks the resource type.
                    String scheme = request.getUrl().getLastPathSegment();

                    if (ViewUtils.isWebUrl(url)) {

                        // Serve js/css/ttf from the local cache, or fetch and cache them
                        if (autoLoadEnabled && !TextUtils.isEmpty(scheme) && TextUtils.equals("on", appProxy.resSwitch) && (scheme.endsWith(".js") || scheme.endsWith(".css") || scheme.endsWith(".ttf"))) {


                            InputStream inputStream = openCachedResource(url);
                            if (inputStream != null) {
                                // Access-Control-Allow-Origin * is added so pages from another
                                // origin can use the served resource.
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
                                // Cache miss: the WebView's request headers are copied and the
                                // file is fetched synchronously on this thread.
                                isFirstLoad = true;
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
                                    ByteArrayOutputStream stream = readStream(is);
                                    //写入缓存
                                    InputStream inputSteam = new ByteArrayInputStream(stream.toByteArray());

                                    // The 200 body is buffered once into two streams, one written
                                    // to the cache and one served to the WebView.
                                    InputStream rededSteam = new ByteArrayInputStream(stream.toByteArray());
                                    writeCacheEntry(url, inputSteam);
                                    Map<String, String> corsResponseHeaders = new HashMap<>();
                                    corsResponseHeaders.put("Access-Control-Allow-Origin", "*");
                                    // The server's content-type is passed on as the MIME type.
                                    return new WebResourceResponse(contextType, "UTF-8", 200, "OK", corsResponseHeaders, rededSteam);
                                }
                                // A non-200 reply is closed, and the request falls through to the
                                // image and ajax checks below.
                                response.close();

                            }


                        }


                        // Load images through Glide, mapping the size suffix via webpMapping
                        if (TextUtils.equals("on", appProxy.imgSwitch) && !url.contains("https://_cbkbridge/?") && !url.contains(".svga")) {
                            // Images skip bridge URLs and .svga files, and need imgSwitch "on".
                            boolean isImage = ViewUtils.isImageUrl(url);
                            if (isImage) {
                                // When the URL can be mapped, its suffix after the last @! is
                                // looked up in webpMapping. A mapping {"w300":"w300_webp"} turns
                                // ...@!w300 into the getPrefix result + @!w300_webp.
                                boolean isDown = ImageUrlUtils.canMapWebp(url);
                                if (isDown) {
                                    Map webpMapping = JsonUtils.fromJson(appProxy.webpMapping, Map.class);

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
                                // ImageTarget is applied to still images and to animated WebP
                                // frames. get() blocks this thread until Glide has the file.
                                Future<File> picFuture = Glide.with(CBKWebViewActivity.this).asFile().load(url).transform(target).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(target)).submit();

                                try {
                                    File picFile = picFuture.get();
                                    FileInputStream inputStream = new FileInputStream(picFile);
                                    Map<String, String> corsResponseHeaders = new HashMap<>();
                                    corsResponseHeaders.put("Access-Control-Allow-Origin", "*");
                                    // The marker header is removed, and the remaining request
                                    // headers are copied into the response headers.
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

                        // Also reached for images that Glide failed to load.
                        boolean containsAjaxIntercept = requestHeaders.containsKey("APP_AJAXINTERCEPT");


                        String contextType = requestHeaders.get("Content-Type");


                        // Replay intercepted ajax requests natively
                        if (autoLoadEnabled && TextUtils.equals("on", appProxy.resSwitch) && containsAjaxIntercept && !TextUtils.isEmpty(contextType) && (contextType.contains("application/json") || contextType.contains("application/x-www-form-urlencoded"))) {
                            // A replay needs caching on, the marker header from the injected
                            // script, and a JSON or form Content-Type. Any other request gets the
                            // default loading.
                            String stools = requestHeaders.get("APP_AJAXINTERCEPT");

                            // The body recorded by customAjax under the request id. Without one,
                            // the replay is sent as a GET.
                            String params = (String) extraParams.get(stools);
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
                            if (!TextUtils.isEmpty(cookie)) {
                                builder.addHeader("Cookie", cookie);
                            }
                            // MediaType.get throws on an invalid Content-Type; the catch then
                            // gives the default loading.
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
                                // A 200 reply is streamed to the page with its own Content-Type.
                                return new WebResourceResponse(response.header("Content-Type"), "UTF-8", 200, "OK", corsResponseHeaders, is);
                            }
                            // A non-200 reply is closed, and the WebView then sends the request
                            // again itself through the default loading.
                            response.close();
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
    /**
     * Request code of the video list screen. Its OK result carries videoPath for uploadVideo.
     */
    private static final int VIDEO_CHOOSER_REQUEST_CODE = 60;
    public boolean isLoading1 = false;
    /**
     * Time stored in the WeChat auth transaction by sendWeixinLogin.
     */
    public long loginTimestamp;

    // Saves the captured web view bitmap in the background and keeps the resulting path
    public class BitmapSaveTask extends AsyncTask<String, Void, String> {
        public Bitmap bitmap;

        public BitmapSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Runs on the task's background thread and sets currentUrl3 there. A null capture makes
         * saveBitmap return "", so the next share captures again.
         */
        @Override
        public String doInBackground(String... strings) {

            currentUrl3 = saveBitmap(bitmap, "");
            return currentUrl3;

        }
    }

    /**
     * Click handler for views that registered this activity. Tags carry the data: an address for
     * goAction and ll_right (request 75, which reloads on return), a CollectBean for favor, and a
     * KefuEntity for kefu.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.goAction:
                goActionPage((String) v.getTag());
                break;
            case R.id.favor:
                // Favorites and customer service need login; otherwise the login screen opens
                // without a result code.
                AccountService service = (AccountService) getService("account");
                if (!service.isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }
                CollectBean collectBean = (CollectBean) v.getTag();
                // Action "1" when the item is already a favorite, "0" otherwise.
                if (collectBean != null && collectBean.isFavor) {
                    toggleFavor("1", collectBean, favorButton);
                } else {
                    toggleFavor("0", collectBean, favorButton);
                }
                break;
            case R.id.share:

                showShareScreenImageDialog();
                if (TextUtils.isEmpty(currentUrl3)) {
                    // The screenshot is captured only while currentUrl3 is empty; later shares
                    // reuse the saved file.
                    new BitmapSaveTask(captureWebView(webView)).execute();

                }
                break;
            case R.id.ll_right:
                // The page opened from the right text returns as request 75, which reloads this
                // page.
                goActionPage((String) v.getTag(), 75);
                break;
            case R.id.empty_item:
                emptyView.setVisibility(View.GONE);

                break;
            case R.id.kefu:
                AccountService accountService = (AccountService) getService("account");
                if (!accountService.isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }
                KefuEntity kefuEntity = (KefuEntity) v.getTag();
                YSFUserInfo ysfUserInfo = new YSFUserInfo();
                // With a userId the customer-service SDK gets the user's identity and data.
                // Otherwise its user info is set to null.
                if (!TextUtils.isEmpty(kefuEntity.userId)) {
                    ysfUserInfo.userId = kefuEntity.userId;
                    ysfUserInfo.data = kefuEntity.userInfo;
                    //启用七鱼用户
                    Unicorn.setUserInfo(ysfUserInfo);
                } else {
                    Unicorn.setUserInfo(null);
                }

                ConsultSource source = new ConsultSource("", "示例客服", "");
                // A product card is attached, and also sent to the robot, only when the entity has
                // a url.
                if (!TextUtils.isEmpty(kefuEntity.url)) {
                    source.productDetail = new ProductDetail
                            .Builder()
                            .setTitle(kefuEntity.title)
                            .setDesc(kefuEntity.comment)
                            .setPicture(kefuEntity.image)
                            .setAlwaysSend(true)
                            .setUrl(kefuEntity.url)
                            .create();

                    source.isSendProductonRobot = true;
                }

                // The ids are parsed as long, and a non-numeric id throws here.
                if (!TextUtils.isEmpty(kefuEntity.kfId)) {
                    source.staffId = Long.parseLong(kefuEntity.kfId);
                }
                if (!TextUtils.isEmpty(kefuEntity.kfGroupId)) {
                    source.groupId = Long.parseLong(kefuEntity.kfGroupId);
                }
                KefuLauncher.open(mContext,
                        kefuEntity.showImage,
                        "示例客服",
                        source);
                break;
            default:
                break;
        }
    }

    /**
     * Dials only after the user confirms in the dialog.
     */
    public final void callPhone(final String phone) {
        showConfirm("提示", "拨打" + phone, "拨打", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneUtils.call(CBKWebViewActivity.this, phone);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    /**
     * The size limit is passed only when it is positive. The chosen video returns as request 60.
     */
    public final void openVideoList(long size) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (size > 0) {
            intent.putExtra("size", size);
        }
        intent.setData(Uri.parse("telnetor://videoList"));
        startActivityForResult(intent, VIDEO_CHOOSER_REQUEST_CODE);
    }

    /**
     * Fires a page event rather than a callback: window.JSBridge.eventCallback(name,
     * {"result":"success","data":json}). json is embedded as a string, not as an object.
     */
    public final void callJsCallback2(String callId, String json) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", "success");
        paramsMap.put("data", json);
        String json1 = JsonUtils.toJson(paramsMap);
        final ScrollWebView webView = this.webView;
        if (webView != null) {
            String callbackUrl = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", callId, json1);
            webView.loadUrl(callbackUrl);
            JSHookAop.loadUrl(webView, callbackUrl);
        }
    }

    /**
     * Asks WeChat for an auth code with scope snsapi_userinfo. The code returns through the login
     * broadcast and is bound by bindThirdPartyAccount. Any exception, including a null wxApi, is
     * swallowed, and the page is not answered.
     */
    public final void sendWeixinLogin() {
        try {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "weixin_login";
            loginTimestamp = System.currentTimeMillis();
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.timestamp = loginTimestamp;
            req.transaction = JsonUtils.toJson(shareInfo);
            wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }

    /**
     * isLocalImg true shares the file at imgUrl by path; otherwise the bitmap itself is shared.
     * The bitmap is still used for the 150x150 thumbnail, so a null bitmap throws and the share is
     * dropped without notice.
     */
    public final void shareImageToWeixin(int scene, Bitmap bitmap, String imgUrl, boolean isLocalImg) {
        try {
            WXImageObject imageObject = isLocalImg ? new WXImageObject() : new WXImageObject(bitmap);
            if (isLocalImg) {
                imageObject.setImagePath(imgUrl);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // A new shareTimestamp is taken for each send, and the transaction from
            // buildShareInfoJson carries it.
            shareTimestamp = System.currentTimeMillis();
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = compressBitmapToJpeg(thumbBitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildShareInfoJson(scene);
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the wut cookie on both cookie domains and flushes the store so it survives process
     * restarts.
     */
    public final void setWutCookie(String wut) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(AppConfig.cookieDomain, "wut=" + wut + "; ");
        cookieManager.setCookie(AppConfig.cookieDomainAlt, "wut=" + wut + "; ");
        //刷新.
        cookieManager.flush();
    }

    /**
     * Scene 0 with a mini program id sends a mini program card, with the URL as fallback and a
     * thumbnail scaled with 128.0. Every other case sends a webpage card with a thumbnail scaled
     * with 32.0. When scaling gives null, the bundled drawable is used, and exceptions are logged
     * and dropped.
     */
    public final void shareWebpageToWeixin(
            int scene,
            Bitmap data,
            String url,
            String title,
            String description,
            String padId,
            String padPath) {
        try {
            WXWebpageObject baseObject = null;
            WXMediaMessage msg;
            Bitmap thumbData = null;
            WXMiniProgramObject miniObject = null;
            if (scene == 0) {
                if (!TextUtils.isEmpty(padId)) {
                    miniObject = new WXMiniProgramObject();
                    miniObject.webpageUrl = url; // 兼容低版本的网页链接
                    miniObject.withShareTicket = true;
                    thumbData = ImageUrlUtils.scale(data, 128.0);
                    miniObject.userName = padId; // 小程序原始id
                    miniObject.path = padPath;
                } else {
                    baseObject = new WXWebpageObject();
                    baseObject.webpageUrl = url;
                    thumbData = ImageUrlUtils.scale(data, 32.0);
                }
                if (miniObject != null) {
                    msg = new WXMediaMessage(miniObject);
                } else {
                    msg = new WXMediaMessage(baseObject);
                }
            } else {
                baseObject = new WXWebpageObject();
                baseObject.webpageUrl = url;
                thumbData = ImageUrlUtils.scale(data, 32.0);
                msg = new WXMediaMessage(baseObject);
            }
            msg.title = title;
            msg.description = description;
            if (thumbData != null) {
                msg.thumbData = ImageUrlUtils.toBytes(thumbData, false);
            } else {
                msg.thumbData = ImageUrlUtils.toBytes(BitmapFactory.decodeResource(getResources(), 2131232861), true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildShareInfoJson(scene);
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map callbackMap;

    /**
     * Returns and removes the stored result for callId, or "" when there is none.
     */
    public final String takeCallbackResult(String callId) {
        String payResult = "";
        if (callbackMap.containsKey(callId)) {
            payResult = (String) callbackMap.get(callId);
            callbackMap.remove(callId);
        }
        return payResult;
    }

    /**
     * When the page names a single channel, through specifiedChannel or a one-entry channels list,
     * the share goes there directly: 1 WeChat chat card, 2 WeChat moments card, 4 Weibo. Anything
     * else opens the share sheet. channels [2] goes to loadShareImageAndSend(1, ...).
     */
    public final void shareToChannel() {
        if (shareModel == null) {
            return;
        }
        // specifiedChannel is checked before channels for each number in turn, so specifiedChannel
        // 2 with channels [1] shares to channel 1.
        if (shareModel.specifiedChannel == 1 || (shareModel.channels != null &&
                shareModel.channels.size() == 1 && shareModel.channels.contains(1))) {
            trackClick(shareModel.trackEvent, 1);
            loadShareImageAndSend(0, shareModel);
        } else if (shareModel.specifiedChannel == 2 || (shareModel.channels != null &&
                shareModel.channels.size() == 1 && shareModel.channels.contains(2))) {
            trackClick(shareModel.trackEvent, 2);
            loadShareImageAndSend(1, shareModel);
        } else if (shareModel.specifiedChannel == 4 || (shareModel.channels != null &&
                shareModel.channels.size() == 1 && shareModel.channels.contains(4))) {
            trackClick(shareModel.trackEvent, 4);
            shareWithImageUrl(shareModel);
        } else {
            launchShare(shareModel);
        }
    }

    /**
     * The inner object is serialized first and put as a string under result, so the page must
     * parse it a second time.
     */
    public void sendPayResult(String callId, String resultStatus, String memo) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", resultStatus);
        paramsMap.put("resultStatus", memo);
        String json = gson.toJson(paramsMap);
        HashMap<String, Object> paramsMap2 = new HashMap<>();
        paramsMap2.put("result", json);
        String json2 = gson.toJson(paramsMap2);
        callJsCallback(callId, json2);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes to
     * payHandler on the main thread, with the page callback id in arg1.
     */
    public void payWithAlipay(final String payInfo, final int arg) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CBKWebViewActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                new StringBuilder().append("====").append(result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                msg.arg1 = arg;
                payHandler.sendMessage(msg);
            }
        };
        // 支付在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Answers getRequestHeader with {"result":"success","header":{...}}. The header has the same
     * fields as JsBridge.h5Headers but no bar height, and empty preference values are left out.
     */
    public final void sendUserInfo(String callId) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        String cityName = PrefsUtils.getString(mContext, "cityName", "", null);
        if (!TextUtils.isEmpty(cityName)) {
            paramsMap.put("cityName", cityName);
        }

        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        if (!TextUtils.isEmpty(cityId)) {
            paramsMap.put("cityId", cityId);
        }

        String lat = PrefsUtils.getString(mContext, "lat", "", null);
        if (!TextUtils.isEmpty(lat)) {
            paramsMap.put("lat", lat);
        }

        String lng = PrefsUtils.getString(mContext, "lng", "", null);
        if (!TextUtils.isEmpty(lng)) {
            paramsMap.put("lng", lng);
        }

        paramsMap.put("platform", "android");
        // The version is the fixed text 6.0.0.
        if (!TextUtils.isEmpty("6.0.0")) {
            paramsMap.put("version", "6.0.0");
        }

        if (!TextUtils.isEmpty(GlideLoadListener.getInstance().getDeviceId())) {
            paramsMap.put("deviceId", GlideLoadListener.getInstance().getDeviceId());
            paramsMap.put("uuid", GlideLoadListener.getInstance().getDeviceId());
        }

        if (!TextUtils.isEmpty(GlideLoadListener.getInstance().getUserAgent())) {
            paramsMap.put("userAgent", GlideLoadListener.getInstance().getUserAgent());
        }
        //mobile
        UserInfoBean u = CBKApplication.getInstance2().getUserStore().getUserInfo();
        // mobile comes from the cached user info whenever that exists.
        if (u != null) {

            paramsMap.put("mobile", u.mobile);
        }

        HashMap<String, Object> paramsMap2 = new HashMap<>();

        paramsMap2.put("result", "success");
        paramsMap2.put("header", paramsMap);

        String json2 = gson.toJson(paramsMap2);

        callJsCallback(callId, json2);

    }

    /**
     * Builds a PayReq from the server's fields. The current time string goes into both extData and
     * the transaction, and currentUrl2 keeps it so the result broadcast can be matched. A missing
     * field throws, and the request is dropped without telling the page.
     */
    public final void payWithWeixin(JsonObject object) {
        try {
            PayReq req = new PayReq();
            req.appId = object.getAsJsonPrimitive("appid").getAsString();
            req.partnerId = object.getAsJsonPrimitive("partnerid").getAsString();
            req.prepayId = object.getAsJsonPrimitive("prepayid").getAsString();
            req.packageValue = object.getAsJsonPrimitive("package")
                    .getAsString();
            req.timeStamp = String.valueOf(object.getAsJsonPrimitive("timestamp")
                    .getAsString());
            req.sign = object.getAsJsonPrimitive("sign").getAsString();
            req.nonceStr = object.getAsJsonPrimitive("noncestr").getAsString();
            currentUrl2 = "" + System.currentTimeMillis();
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("timestamp", currentUrl2);
            String transaction = JsonUtils.toJsonString(paramsMap);
            req.extData = currentUrl2;
            req.transaction = transaction;
            wxApi.sendReq(req);
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the WebView comes from the pool and setupWebView runs before any load, the
     * bridge is registered as _Android (the name the injected ajax script calls), and the wut
     * cookie is set before loadUrlWithCache.
     */
    @Override
    public void initView() {
        lastClickTime = System.currentTimeMillis();
        webView = WebViewPool.getInstance().obtain(this);
        setupWebView();
        jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "_Android");
        // The page address comes from the url parameter, and groupId is appended as _groupId with
        // ? or & depending on whether a query exists. a?x=1 becomes a?x=1&_groupId=g.
        currentUrl4 = getStringParameter("url");

        String groupId = getStringParameter("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            if (currentUrl4.contains("?")) {
                currentUrl4 += "&_groupId=" + groupId;
            } else {
                currentUrl4 += "?_groupId=" + groupId;
            }
        }
        pageUrl = currentUrl4;

        new StringBuilder().append("=initView==url===").append(currentUrl4);

        // The cookie for native requests is taken from the main cookie domain when the URL
        // contains it, and from the other domain otherwise.
        if (!TextUtils.isEmpty(currentUrl4) && currentUrl4.contains(AppConfig.cookieDomain)) {
            cookie= CookieManager.getInstance().getCookie(AppConfig.cookieDomain);
        }else{
            cookie= CookieManager.getInstance().getCookie(AppConfig.cookieDomainAlt);
        }

        System.currentTimeMillis();
        // History is cleared 800 ms after setup, so Back never returns to a blank first entry.
        webView.postDelayed(this::clearWebHistory, 800);
        webContainer = (LinearLayout) ViewUtils.findView(this, R.id.web_containter);
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.pb_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);
        if (CBKApplication.getInstance2().isInitialized()) {
            AnalyticsTracker.bindWebView(webView);
        }
        System.currentTimeMillis();
        // A logged-in user opening an internal page with an expired or missing token gets
        // requestUserAuth first, and its success loads currentUrl4. Otherwise the page loads now.
        if (((AccountService) getService("account")).isLogin() && ViewUtils.isInternalUrl(currentUrl4)) {
            long endTime = PrefsUtils.getLong(this, "web_cookie_end_time", 0L, null);
            boolean isOver = endTime <= System.currentTimeMillis();
            String wut = PrefsUtils.getString(this, "wut", "", null);
            boolean isWutNull = TextUtils.isEmpty(wut);
            if (isOver) { //过期后重新登录
                PrefsUtils.putString(this, "wut", "", null);
                requestUserAuth(-1);
            } else {
                if (isWutNull) {
                    requestUserAuth(-1);
                } else {
                    setWutCookie(wut);
                    loadUrlWithCache(currentUrl4);
                }
            }
        } else {
            loadUrlWithCache(currentUrl4);
        }

        if (CBKApplication.getInstance2().getUserStore().getTravelConfig() != null) {
            appProxy = CBKApplication.getInstance2().getUserStore().getTravelConfig().appProxy;
        }

        contentView = ViewUtils.findView(this, R.id.content_view);
        Uri uri = Uri.parse(currentUrl4);
        // fullscreen=1 in the starting URL hides the top bar and the progress bar from the start.
        String fullScreenTag = uri.getQueryParameter("fullscreen");
        new StringBuilder().append("===fullScreenTag===").append(TextUtils.equals(fullScreenTag, "1"));
        if (TextUtils.equals(fullScreenTag, "1")) {
            contentView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        View navigationView = ViewUtils.findView(this, R.id.ll_navigation);
        if (navigationView != null) {
            navigationView.setVisibility(View.GONE);
        }

        contentFrame = (FrameLayout) ViewUtils.findView(this, R.id.layout_content_frame);
        bubbleView = (TextView) ViewUtils.findView(this, R.id.bubble);
        if (CBKApplication.getInstance2().isInitialized()) {
            wxApi = PassTrackHelper.createWxApi(getApplicationContext());
        }

        findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        viewFlipper = (ViewFlipper) ViewUtils.findView(this, R.id.viewFlipper);
        emptyView = ViewUtils.findView(this, R.id.empty_view);
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        String title = getStringParameter("title");

        // The leave prompt appears when backMessage has buttons, unless onlyone is set and it has
        // already been shown. In every other case handleBack runs.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (backMessage != null) {
                    if (!TextUtils.isEmpty(backMessage.trackclick)) {
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("content", backMessage.content);
                        AnalyticsTracker.getInstance().track(backMessage.trackclick, paramsMap);
                    }
                    if (backMessage.buttons != null) {

                        //3.仅显示一次 并且是第一次
                        //4.	仅显示一次 并且不是第一次
                        if (!backMessage.onlyone || (
                                backMessage.onlyone
                                        && backMessage.showCount == 0)) {
                            showMessageDialog(backMessage);
                        } else {
                            handleBack();
                        }

                    } else {
                        handleBack();
                    }

                } else {
                    handleBack();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // R.id.back starts hidden and becomes the share icon when showShareButton runs.
        backButton = (LFImageButton) findViewById(R.id.back);
        backButton.setVisibility(View.GONE);

        backButton2 = (LFImageButton) ViewUtils.findView(this, R.id.back2);

        favorButton = (LFImageButton) findViewById(R.id.favor);
        favorButton.setVisibility(View.GONE);


        shareButton = (LFImageButton) ViewUtils.findView(this, R.id.share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        leftTextView = (TextView) ViewUtils.findView(this, R.id.tv_left);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        rightTextView = (TextView) ViewUtils.findView(this, R.id.ll_right);
        rightTextView.setOnClickListener(this);

        subtitleView = (TextView) ViewUtils.findView(this, R.id.kefu);
        subtitleView.setOnClickListener(this);

        backAction = "default";
        titleView.setText(title);
        // The receiver is registered last, after the views it touches exist.
        registerWxReceiver();
    }

    /**
     * Sends {"appVersion":"6.0.0"} without a result key.
     */
    public void sendAppVersion(String callId) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("appVersion", "6.0.0");

        String json2 = gson.toJson(paramsMap);

        callJsCallback(callId, json2);
    }

    /**
     * Returns true when audio permission is held. Otherwise it requests it with code 54 and
     * returns false at once, without waiting for the answer.
     */
    public boolean requestAudioPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(this,
                "", 54,
                perms);
        return false;
    }


    /**
     * mobile is inserted raw between quotes, so a null becomes "null" and quotes in it are not
     * escaped.
     */
    public String buildLoginResult(String result, String mobile) {
        String callback = "{\"result\":\"%s\",\"mobile\":\"%s\"}";
        return String.format(callback, result, mobile);
    }

    /**
     * RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside the app.
     */
    public final void registerWxReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.pay.result.action");
        filter.addAction("weixin.share.success.action");
        filter.addAction("weixin.login.success.action");
        filter.addAction("weixin.miniprogram.back.action");
        registerReceiver(wxResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Looks up the DiskLruCache entry under CacheKeyUtils.toKey of the url. Returns an open stream
     * on its file, which the caller must close, or null when there is no entry or an error occurs.
     */
    public InputStream openCachedResource(String url) {
        FileInputStream stringStream = null;
        try {
            String key = CacheKeyUtils.toKey(url, "utf-8");
            DiskLruCache.Value snapshot = CBKApplication.getInstance2().getH5Cache().get(key);
            if (snapshot != null) {
                stringStream = new FileInputStream(snapshot.getFile(0));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringStream;
    }

    public void reloadWebView() {
        WebView view = webView;
        if (view != null) {
            view.reload();
        }
    }
    public int uploadImageCallbackId;
    public int bindWechatCallbackId;
    public int shareOrderCallbackId;
    public int uploadVideoCallbackId;
    public int passcardBindCallbackId;
    public boolean msgBarVisible = true;
    public boolean showImNotification = true;
    public int geoSilent = 0;
    public int editAddressCallbackId;
    public int notifyCallbackId;
    public int scanQrCallbackId;
    public String geoTips;
    public int imLoginCallbackId;
    public int answerCallbackId;
    public int loginCallbackId;

    // Routes an action sent from the page's script bridge
    public final void dispatchJsAction(String action2,JsonObject o) {
        // Runs on the main thread. Most actions read callbackId with get(...).getAsInt() outside
        // any try, so a call without callbackId throws out of here. Optional fields each sit in
        // their own try with a default.
        String callbackId;
        int jsCallbackId;
        switch (action2){
            case "launchMiniProgram": //唤起小程序
                launchMiniProgram(o);
                break;
            case "shareImage": //分享图片
                // channel 1 saves through saveBitmapToAlbum; any other value, or none, uses
                // saveBitmapToFile.
                jsCallbackId = o.get("callbackId").getAsInt();
                String path2 = "";
                try {
                    path2 = o.get("imageUrl").getAsString();
                } catch (Exception e) {}
                int shareChannel = 0;
                try {
                    shareChannel = o.get("channel").getAsInt();
                } catch (Exception e) {
                }
                loadImageAndNotify(shareChannel, path2, jsCallbackId);
                break;
            case "uploadVideo": //上传视频
                // maxSize is read as long, turned to text and parsed back, and it is required.
                String maxSize = o.get("maxSize").getAsLong() + "";//最大限制
                uploadVideoCallbackId = o.get("callbackId").getAsInt();
                openVideoList(Long.parseLong(maxSize));
                break;

            case "getAppVersion": //获取app版本
                // getAppVersion and supportPayChannels keep callbackId as a string and paste it
                // into the callback as is.
                callbackId = o.get("callbackId").getAsString();
                sendAppVersion(callbackId);
                break;
            case "supportPayChannels":
                callbackId = o.get("callbackId").getAsString();
                requestChannels(callbackId);
                break;
                //隐藏界面
            case "dismiss":
                // dismiss closes the activity without any callback.
                closeActivity();
                break;
                //addTravel添加旅行
            case "addTravel":
                String TravelType = "";
                try {
                    TravelType = o.get("type").getAsString();
                } catch (Exception e) {}
                String shopId = "";
                try {
                    shopId = o.get("shopId").getAsString();
                } catch (Exception e) {}
                String shopName = "";
                try {
                    shopName = o.get("shopName").getAsString();
                } catch (Exception e) {}
                String tag = null;
                try {
                    tag = o.get("tag").getAsString();
                } catch (Exception e) {}
                String orderNo = "";
                try {
                    orderNo = o.get("orderNo").getAsString();
                } catch (Exception e) {}
                String trace = "";
                try {
                    trace = o.get("trace").getAsString();
                } catch (Exception e) {}
                // Every field except tag defaults to "" when missing, and tag defaults to null.
                openAddTravel(TravelType, shopId, shopName, tag, orderNo, trace);
                break;
                //addAttention
            case "addAttention":
                String Calendartitle = null;
                try {
                    Calendartitle = o.get("title").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String address = null;
                try {
                    address = o.get("address").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Long sTime = 0L;
                try {
                    sTime = o.get("startTime").getAsLong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Long eTime = 0L;
                try {
                    eTime = o.get("endTime").getAsLong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Integer alarmTime = 0;
                try {
                    alarmTime = o.get("alarm").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = "";
                try {
                    url = o.get("url").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // address is passed as the description and url as the location argument. Missing
                // times default to 0 and alarm to 0.
                addCalendarEvent(Calendartitle, address, url, sTime, eTime, alarmTime);
                break;
                //isFull请求当前页面的处理，是否支持全屏
            case "fullScreen":
                int fullCallback = o.get("callbackId").getAsInt();
                try {
                    isFullScreen = o.get("isFull").getAsBoolean();
                } catch (Exception e) {
                }
                // isFullScreen keeps its previous value when isFull is missing.
                setFullscreenMode(isFullScreen, fullCallback);
                break;
                //获取图片
            case "uploadImage":
                uploadImageCallbackId = o.get("callbackId").getAsInt();
                boolean isCrop = true;
                try {
                    isCrop = o.get("isCrop").getAsBoolean();
                } catch (Exception e) {}
                int maxImageCount = 1;
                try {
                    maxImageCount = o.get("maxImageCount").getAsInt();
                } catch (Exception e) {}
                // Defaults are crop on and one image. More than one image always turns crop off in
                // pickImages.
                pickImages(isCrop, maxImageCount);
                break;
                //获取地址，editAddress
            case "editAddress":
                editAddressCallbackId = o.get("callbackId").getAsInt();
                Intent addressIntent = new Intent();
                addressIntent.setClass(this, MyDeliveryActivity.class);
                // The address screen returns as request 36, which sends a callback with no result
                // argument.
                startActivityForResult(addressIntent, 36);
                break;
                //获取城市位置信息
            case "getCity":
                cityCallbackId = o.get("callbackId").getAsInt();
                int selctedCityId = 0;
                try {
                    selctedCityId = o.get("type").getAsInt();
                } catch (Exception e) {}
                // type is passed as the picker's cityType and defaults to 0.
                openCityPicker(selctedCityId);
                break;
                //获取请求头
            case "getRequestHeader":
                String callbackId1 = o.get("callbackId").getAsString();
                sendUserInfo(callbackId1);
                break;
                //刷新web界面
            case "reload":
                reloadWebView();
                break;
                //改导航栏颜色
            case "setModalNavBarDark":
                // The default color is used when color is missing or Color.parseColor rejects it.
                int navBarColor = ContextCompat.getColor(mContext, R.color.red_project);
                try {
                    navBarColor = Color.parseColor(o.get("color").getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setNavBarColor(navBarColor);
                break;
            case "changeBarColor":
                int colorType = 0;
                try {
                    colorType = o.get("colorType").getAsInt();
                } catch (Exception e) {}
                // colorType 0 asks for dark status bar icons; any other value gives light icons.
                setStatusBarColor(colorType);
                break;
            case "setRightClose":
                boolean hideX = false;
                try {
                    hideX = o.get("hide").getAsBoolean();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setRightCloseHidden(hideX);
                break;
            case "logout": //退出
                CBKApplication.getInstance().logout();
                break;
                //拨打电话
            case "telNo":
                String number = o.getAsJsonPrimitive("telNo").getAsString();
                callPhone(number);
                break;
            case "refreshNaviBar":
                // Applies the description that setBridgeData stored earlier. Nothing happens while
                // it is null.
                applyNaviBean(naviBean);
                break;

            case "back":
                int index = 0;
                try {
                    if (o.has("index")) {
                        index = o.getAsJsonPrimitive("index").getAsInt();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // back without index closes the activity. Any other index steps back in web
                // history first.
                handleBack(index);
                break;
            case "toast":
                String text = o.getAsJsonPrimitive("text").getAsString();
                ToastUtils.show(text);
                break;
            case "removeLocalData":
                jsCallbackId = o.get("callbackId").getAsInt();
                String key = "";
                try {
                    key = o.get("key").getAsString();
                } catch (Exception e) {}
                // The four storage actions map to handleStorageAction types: set 1, get 2, remove
                // 3, clear 4. clear ignores its key.
                handleStorageAction(3, key, "", jsCallbackId);
                break;
            case "setLocalData":
                jsCallbackId = o.get("callbackId").getAsInt();
                String key4 = "";
                try {
                    key4 = o.get("key").getAsString();
                } catch (Exception e) {}
                String value = "";
                try {
                    value = o.get("value").getAsString();
                } catch (Exception e) {}
                handleStorageAction(1, key4, value, jsCallbackId);
                break;
            case "getLocalData":
                jsCallbackId = o.get("callbackId").getAsInt();
                String keyName = "";
                try {
                    keyName = o.get("key").getAsString();
                } catch (Exception e) {}
                handleStorageAction(2, keyName, "", jsCallbackId);
                break;
            case "clearLocalData":
                jsCallbackId = o.get("callbackId").getAsInt();
                String keyName1 = "";
                try {
                    keyName1 = o.get("key").getAsString();
                } catch (Exception e) {}
                handleStorageAction(4, keyName1, "", jsCallbackId);
                break;
            case "shareOrder": //分享界面
                shareOrderCallbackId = o.get("callbackId").getAsInt();
                // showQrCodeDialog answers this id after the save.
                showQrCodeDialog(o, shareOrderCallbackId);
                break;

            //更新我的主页
            case "refreshMyProfile":
                String type3 = "";
                try {
                    type3 = o.get("type").getAsString();
                    Logger.i("refreshType--" + type3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String unionSkuId = null;
                try {
                    unionSkuId = o.get("itemCode").getAsString();
                } catch (Exception e) {
                }
                // type picks which broadcast to send, and itemCode is attached as unionSkuId for
                // hotSale and cutItemList. Any other or missing type sends updateUserProfile.
                if(TextUtils.equals("hotSale",type3)){ //热卖栏目
                    Intent intent = new Intent();
                    if(!TextUtils.isEmpty(unionSkuId)) {
                        intent.putExtra("unionSkuId",unionSkuId);
                    }
                    intent.setAction("com.telnetor.hot_Channel");
                    sendBroadcast(intent);
                }
                else if(TextUtils.equals("myAppoint",type3)){
                    sendBroadcast(new Intent("com.telnetor.myappoint"));
                }
                else if(TextUtils.equals("cutItemList",type3)){
                    Intent lowPricePhoto = new Intent();
                    if(!TextUtils.isEmpty(unionSkuId)) {
                        lowPricePhoto.putExtra("unionSkuId",unionSkuId);
                    }
                    lowPricePhoto.setAction("com.telnetor.cutitem");
                    sendBroadcast(lowPricePhoto);
                }
                else if(TextUtils.equals("myOrder",type3)){ //我的订单
                    sendBroadcast(new Intent("com.telnetor.myorder"));
                }
                else if(TextUtils.equals("myPasscard",type3)){
                    sendBroadcast(new Intent("com.telnetor.android.cardList"));
                } else if(TextUtils.equals("liveCoupon",type3)) {
                    sendBroadcast(new Intent("com.telnetor.android.envelope.status"));
                }
                else {
                    sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                }
                break;
            //底部消息条 true显示
            case "msgBarDisplay":
                try {
                    // This class only stores the flag.
                    msgBarVisible = o.get("canShow").getAsBoolean();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "paySdk":
                // channel defaults to 1, Alipay, where params is the order string. Channel 2 is
                // WeChat, where params is an object of pay fields. Other values do nothing.
                int channal = 1;
                try {
                    channal = o.getAsJsonPrimitive("channel").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (channal == 1) {
                    jsCallbackId = o.get("callbackId").getAsInt();
                    String content = o.getAsJsonPrimitive("params").getAsString();
                    payWithAlipay(content, jsCallbackId);
                }
                //微信
                else if (channal == 2) {
                    // The toast dialog stays open until the pay broadcast or onResume closes it.
                    showToastDialog("去微信支付", true);
                    payCallbackId = o.get("callbackId").getAsInt();
                    payWithWeixin(o.getAsJsonObject("params"));
                }
                break;
            case "showMessageNotification":
                try {
                    // The whole payload is converted to a NotificationBean, and errors are
                    // ignored.
                    NotificationBean bean = JsonUtils.fromJson(gson.toJson(o), NotificationBean.class);
                    showNotificationTip(bean);
                } catch (Exception e) {
                }
                break;
            case "bindMobile":
                bindMobileCallbackId = o.get("callbackId").getAsInt();
                goBindPage();
                break;
            case "shareInvite": //分享邀请
                // Shows R.id.share, whose click shares a screenshot of the page.
                shareButton.setVisibility(View.VISIBLE);
                break;
            case "buyPhotoSuccess":
                // RESULT_OK is set for the caller but the activity stays open.
                setResult(RESULT_OK);
                sendBroadcast(new Intent("com.telnetor.android.buy"));
                break;
            case "userPoint":
                String value1 = "";
                try {
                    value1 = o.get("point").getAsString();
                } catch (Exception e) {
                }
                String pointUrl = "";
                try {
                    pointUrl = o.get("url").getAsString();
                } catch (Exception e) {
                }
                // Shows the point text on the right; its click opens url and reloads on return.
                setRightText(value1, pointUrl);
                break;
            case "setScrollTitle":
                String titleJson = gson.toJson(o);
                // The whole payload is parsed as the title list and interval.
                WebtitleBean titleBean = gson.fromJson(titleJson, WebtitleBean.class);
                updateTitleFlipper(titleBean);
                break;
            case "setTitle":
                String title = "";
                try {
                    title = o.getAsJsonPrimitive("title").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing title shows an empty title and still counts as the first title.
                showLoadedTitle(title);
                break;
            case "openSysNotify": //推送通知
                notifyCallbackId = o.get("callbackId").getAsInt();
                JsonElement hideElement = o.get("hideAlert");
                if (hideElement != null && hideElement.isJsonPrimitive()) {
                    String hideVal = hideElement.getAsString();
                    // hideAlert "1" or true opens the notification settings directly and sends no
                    // callback. Other values, such as "0" or false, fall through to the check with
                    // the prompt.
                    if ("1".equals(hideVal) || hideElement.getAsBoolean()) {
                        PermissionUtils.openNotificationSettings(this);
                        break;
                    }
                }
                String alert1String = null;
                try {
                    alert1String = o.get("tips").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String leftButtonText = "取消";
                try {
                    leftButtonText = o.get("leftButton").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String rightButtonText = "去设置";
                try {
                    rightButtonText = o.get("rightButton").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkNotificationPermission(alert1String, leftButtonText, rightButtonText, notifyCallbackId);
                break;
            case "myPasscardBind":
                // cardNo, cardName and bindType are kept in fields. A call without one reuses the
                // previous value, and the result returns as request 100.
                passcardBindCallbackId = o.get("callbackId").getAsInt();

                try {
                    cardNo = o.get("cardNo").getAsString();
                } catch (Exception e) {

                }

                try {
                    cardName = o.get("cardName").getAsString();
                } catch (Exception e) {
                }

                try {
                    bindType = o.get("bindType").getAsInt();
                } catch (Exception e) {
                }

                Intent bindCardIntent = new Intent();
                bindCardIntent.putExtra("bindType", bindType);
                bindCardIntent.putExtra("cardNo", cardNo);
                bindCardIntent.putExtra("cardName", cardName);
                goActionPage("telnetor://myPasscardBind", bindCardIntent, 100);
                break;
            //openWX
            case "openWX":
                PassTrackHelper.createWxApi(mContext).openWXApp();
                break;
            case "saveImage":
                // url is required and needToast defaults to true.
                String saveUrl = o.get("url").getAsString();
                boolean needToast = true;
                try {
                    needToast = o.get("needToast").getAsBoolean();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveImageToAlbum(saveUrl, needToast);
                break;
            case "sharePreviewImage":
                jsCallbackId = o.get("callbackId").getAsInt();
                // Defaults are 295dp by 600dp converted to pixels. The page's own imageWidth and
                // imageHeight are used as given.
                float imageWidth = ViewUtils.dp2px(mContext, 295.0F);
                float imageHeight = ViewUtils.dp2px(mContext, 600.0F);
                String imageUrl = "";
                try {
                    imageUrl = o.get("imageUrl").getAsString();
                } catch (Exception e) {

                }
                try {
                    imageWidth = o.get("imageWidth").getAsFloat();
                } catch (Exception e) {

                }
                try {
                    imageHeight = o.get("imageHeight").getAsFloat();
                } catch (Exception e) {

                }
                showWebShareImageDialog(imageUrl, imageHeight, imageWidth, jsCallbackId);
                break;
            case "share":
                callbackId = o.get("callbackId").getAsString();
                String json1 = gson.toJson(o);
                // The whole payload becomes the share model, which keeps the string callbackId for
                // the plain callback after a share.
                shareModel = gson.fromJson(json1, ShareModelWebBean.class);
                shareModel.callBackId = callbackId;
                shareToChannel();
                break;
            case "scanQr":
                // tips is required and audioType optional, defaulting to 0. The scan result
                // returns as request 38.
                scanQrCallbackId = o.get("callbackId").getAsInt();
                String codeTag = o.get("tips").getAsString();
                JsonElement codeType = o.get("audioType");
                int type = 0;
                if (codeType != null) {
                    type = codeType.getAsInt();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                intent.putExtra("tips", codeTag);
                intent.putExtra("audioType", type);
                startActivityForResult(intent, 38);
                break;
            case "requireGeo":
                // tips is required. A dialog shows it unless silent is 1, and it is closed when
                // the location result arrives.
                geoCallbackId = o.get("callbackId").getAsInt();
                geoTips = o.get("tips").getAsString();
                try {
                    geoSilent = o.get("silent").getAsInt();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(geoTips) && geoSilent != 1) {
                    showToastDialog(geoTips, false);
                }
                checkLocationPermission();
                break;
            case "shareScreenShot": //截屏分享
                showShareScreenImageDialog();
                // Shows the screenshot dialog at once and captures the page only when no
                // screenshot has been saved yet.
                if (TextUtils.isEmpty(currentUrl3)) {
                    new BitmapSaveTask(captureWebView(webView)).execute();
                }
                break;
            case "kfChat": //进入聊天
                // Needs login; otherwise the login screen opens and no callback is sent.
                boolean isLogin = ((AccountService) getService("account")).isLogin();
                if (!isLogin) {
                    Intent intentUnicron = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    this.startActivity(intentUnicron);
                    return;
                }
                String json2 = gson.toJson(o);
                KefuEntity kefu = gson.fromJson(json2, KefuEntity.class);
                YSFUserInfo userInfo = new YSFUserInfo();
                if (!TextUtils.isEmpty(kefu.userId)) {
                    userInfo.userId = kefu.userId;
                    userInfo.data = kefu.userInfo;
                    Unicorn.setUserInfo(userInfo);
                } else {
                    Unicorn.setUserInfo(null);
                }
                // The session settings allow closing the session and leaving the queue.
                ConsultSource source = new ConsultSource(null, "蓝鲸客服", null);
                SessionLifeCycleOptions scOptions = new SessionLifeCycleOptions();
                scOptions.setCanCloseSession(true).setCanQuitQueue(true).setQuitQueuePrompt("退出");
                source.sessionLifeCycleOptions = scOptions;
                if (!TextUtils.isEmpty(kefu.url)) {
                    ProductDetail detail = new ProductDetail.Builder()
                            .setTitle(kefu.title)
                            .setDesc(kefu.comment)
                            .setPicture(kefu.image)
                            .setAlwaysSend(true)
                            .setUrl(kefu.url)
                            .create();
                    source.productDetail = detail;
                    source.isSendProductonRobot = true;
                }
                if (!TextUtils.isEmpty(kefu.kfId)) {
                    source.staffId = Long.parseLong(kefu.kfId);
                }
                if (!TextUtils.isEmpty(kefu.kfGroupId)) {
                    source.groupId = Long.parseLong(kefu.kfGroupId);
                }
                KefuLauncher.openConsult(mContext, kefu.showImage, "蓝鲸客服", source);
                break;
            case "shieldIMNotifition":
                // This class only stores the flag.
                showImNotification = false;
                break;
            //loginIM H5
            case "loginIM":
                boolean isLogin2 = ((AccountService) getService("account")).isLogin();
                if (!isLogin2) {
                    Intent intentUnicron = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    this.startActivity(intentUnicron);
                    return;
                }
                // Starts IM sign-in and answers success after a fixed 1 s, whatever the sign-in
                // result is.
                imLoginCallbackId = o.get("callbackId").getAsInt();
                loadIMUserInfo("");
                webContainer.postDelayed(() -> sendSuccessResult(), 1000);
                break;
            case "refreshFreeExplore":
                sendBroadcast(new Intent("com.telnetor.updateExperience"));
                break;
            case "gotoUpdateApp":
                AppStoreUtils.openAppStore(mContext, "com.telnetor.android", null);
                break;
            case "bindwechat": //绑定微信
                // Stores the id that bindThirdPartyAccount answers after the WeChat auth code
                // arrives.
                bindWechatCallbackId = o.get("callbackId").getAsInt();
                sendWeixinLogin();
                break;
            case "webLogin":
                String token = o.getAsJsonPrimitive("token").getAsString();
                loginWithToken(token);
                break;
            case "login":
                // Login returns as request 65. With authAction webAuth, a successful login fetches
                // a web token.
                authSource = "webAuth";
                authAction = "webAuth";
                loginCallbackId = o.get("callbackId").getAsInt();
                goActionPage("telnetor://login", 65);
                break;
            case "shareInviteReward":
                // friendImageFlag is forced on before the share sheet is shown.
                String json3 = gson.toJson(o);
                shareModel = gson.fromJson(json3, ShareModelWebBean.class);
                shareModel.friendImageFlag = true;
                showShareDialog(shareModel);
                break;
            case "bdtAnswer":
                // Needs login. The answer screen returns as request 55, which sends success or
                // failure to answerCallbackId.
                boolean isLogin4 = ((AccountService) getService("account")).isLogin();
                if (!isLogin4) {
                    goActionPage("telnetor://login");
                    return;
                }
                String questionId = null;
                try {
                    questionId = o.get("questionId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answerCallbackId = o.get("callbackId").getAsInt();
                String patternType = null;
                try {
                    patternType = o.get("type").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // type text opens the text answer screen, passing forbidVoice. Any other type
                // opens the recording screen.
                if (TextUtils.equals("text", patternType)) {
                    boolean forbidVoice = false;
                    try {
                        forbidVoice = o.get("forbidVoice").getAsBoolean();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent editIntent = new Intent();
                    editIntent.putExtra("forbidVoice", forbidVoice);
                    editIntent.putExtra("questionId", questionId);
                    goActionPage("telnetor://editQuestion", editIntent, 55);

                } else {
                    Intent recordIntent = new Intent(mContext, RecordActivity.class);
                    recordIntent.putExtra("questionId", questionId);
                    startActivityForResult(recordIntent, 55);
                }
                break;
            //startAudioRecord
            case "startAudioRecord":
                // startAudioRecord and stopAudioRecord both need callbackId. cancelAudioRecord
                // needs none and sends nothing.
                int callback = o.get("callbackId").getAsInt();
                startRecord(callback);
                break;
            //stopAudioRecord
            case "stopAudioRecord":
                int callback1 = o.get("callbackId").getAsInt();
                stopRecordAndUpload(callback1);
                break;
            //cancelAudioRecord
            case "cancelAudioRecord":
                stopRecord();
                break;
            //webAuth 验证用户信息
            case "webAuth":
                // When logged in, the stored token is cleared and a new one fetched, and saveToken
                // answers this callback id. Otherwise login opens with request 18.
                authSource = "webAuth";
                authAction = "webAuth";
                int authCallbackId = o.get("callbackId").getAsInt();
                boolean isLogin3 = ((AccountService) getService("account")).isLogin();
                if (isLogin3) {
                    PrefsUtils.putString(this, "wut", "", null);
                    requestUserAuth(authCallbackId);
                } else {
                    Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivityForResult(loginIntent, 18);
                }
                break;
            case "checkSysNotifyStatus":
                // Without callbackId the answer goes to id 0.
                jsCallbackId = 0;
                try {
                    jsCallbackId = o.get("callbackId").getAsInt();
                } catch (Exception e) {
                }
                callbackNetStatus(jsCallbackId);
                break;
            //copyToClipboard
            case "copyToClipboard":
                // tips is the text to copy. When it is missing the copy fails and the page gets
                // failure.
                String callbackId2_1 = o.get("callbackId").getAsString();
                String tips2 = "";
                try {
                    tips2 = o.get("tips").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbackId = callbackId2_1;
                sendResult(callbackId, tips2);
                break;
            case "pcardAppointmentsLoad":
                // needLoad true returns RESULT_OK to the caller and closes this page.
                boolean needLoad = o.get("needLoad").getAsBoolean();
                if (needLoad) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case "pcardAppoint": //预约时间
                String cardNo = o.get("cardNo").getAsString();
                String cardSaleId = o.get("passcardId").getAsString();
                openCardCalendar(cardNo, cardSaleId);
                break;
            case "previewImage":
                // selected is the index of current in urls, 0 when current is empty, and -1 when
                // current is not in the list. Errors drop the call.
                try {
                    String json = gson.toJson(o);
                    ImageUrlBean bean = gson.fromJson(json, ImageUrlBean.class);
                    Intent in = new Intent();
                    in.putStringArrayListExtra("urls", bean.urls);
                    in.putExtra("selected", TextUtils.isEmpty(bean.current) ?0: bean.urls.indexOf(bean.current));
                    goActionPage("telnetor://view_pager",in);
                } catch (Exception error) {
                }
                break;
                //leaveStaySetting
            case "leaveStaySetting":
                // The prompt is kept until the next page starts and is shown when the back button
                // is pressed.
                backMessage = JsonUtils.fromJson(JsonUtils.toJson(o), BackMessageBean.class);
                break;
            case "screenBright": //亮度
                String status = "";
                try {
                    status = o.get("tips").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tips "full" sets brightness 1.0, and anything else passes -1.
                if(TextUtils.equals("full",status)) {

                    WindowAlphaUtils.setBrightness(mContext, 1.0f);
                }
                else{
                    WindowAlphaUtils.setBrightness(mContext, -1f);
                }
                break;
            default:
                break;
        }
    }
	/**
	 * Share model from the navigation bar description; applyNaviBean sets it.
	 */
	public ShareModelWebBean shareBean; // 分享对象model
	public boolean navButtonsEnabled = true;
	public ValueCallback uploadMessage;
	public String authCancelAction = "";
	public String currentUrl;
	public String webExtra;

	public int permissionCallbackId;

	public int authCallbackId;

	public int pageResultCallbackId;

	public int scanCallbackId;

	/**
	 * 获取保存文件
	 */
	public final File getPictureFile(String name) {
		// Files go to the public Pictures directory as name.jpg, or as IMG_ followed by the
		// yyyyMMdd_HHmmss time and .jpg. Two unnamed saves in the same second use the same file,
		// and the later one overwrites it. Returns null when the directory cannot be created.
		File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!appDir.exists() && !appDir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File file = null;
		if (!TextUtils.isEmpty(name)) {
			file = new File(appDir.getPath() + File.separator + name
					+ ".jpg");
		} else {
			file = new File(appDir.getPath() + File.separator + "IMG_"
					+ timeStamp + ".jpg");
		}
		return file;
	}

	/**
	 * 保存图片到图库
	 * 
	 * @param bmp
	 * @param name
	 * @return
	 */
	public String saveBitmap(Bitmap bmp, String name) {
		// Writes a quality-100 JPEG. Any failure, including a null bitmap or a null file, returns
		// "" instead of throwing.
		try {
			File file = getPictureFile(name);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// 保存图片后通知媒体库扫描
			try {
				String[] path = { "image/jpeg" };
				MediaScannerConnection.scanFile(
						mContext.getApplicationContext(),
						new String[] { file.getPath() }, path, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public final void saveImageToAlbum(String url, final boolean isOpenAlbum) {
		// Without storage read permission it asks (request 51) and returns, so the user has to
		// start the save again.
		String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE };
		if (!EasyPermissions.hasPermissions(CBKWebViewActivity.this, perms)) {
			EasyPermissions.requestPermissions(CBKWebViewActivity.this, "", 51, perms);
			return;
		}
		// The saving dialog is shown only when no toast dialog is open, and it is closed 100 ms
		// after a successful save.
		if (toastDialog == null)
			showToastDialog("正在保存图片", true);
		ImageLoader.loadBitmap(mContext, url, new ImageLoadCallback() {
			@Override
			public void loadImage(Bitmap bitmap) {
				String saveImg = saveBitmap(bitmap, "");
				if (!TextUtils.isEmpty(saveImg)) {
					// The toast with the saved path appears only when isOpenAlbum is true.
					if (isOpenAlbum) {
						ToastUtils.show("保存成功,你可以在手机相册查看,路径:" + saveImg);
					}
					webContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
						}
					}, 100);
				}
			}

			private void dismissProgress() {
				dismissToastDialog();
			}
		});
	}

	/**
	 * 请求平台渠道
	 */
	public void requestChannels(String callback) {
		// Channel 1 is always offered and 2 only when WeChat is installed. The list is sent as a
		// string inside the map, for example {"channels":"[1,2]"}.
		HashMap<String, String> map = new HashMap<String, String>();
		if (wxApi == null || !wxApi.isWXAppInstalled()) {
			map.put("channels", "[1]");
		} else {
			map.put("channels", "[1,2]");
		}
		String json = gson.toJson(map);
		callJsCallback(callback, json);
	}

	/**
	 * Copies the stream into the entry's file in 2 KB chunks, commits it, then flushes the cache
	 * journal. The input stream is left open for the caller.
	 */
	public void writeCacheEntry(String url, InputStream inputStream) throws IOException {
		String key = EncodeUtils.encode(url, "utf-8");

		DiskLruCache.Editor editor = CBKApplication.getInstance2().getH5Cache().edit(key);
		// DiskLruCache.edit returns null while another edit of the same entry is open. The write
		// is then skipped, but the journal is still flushed.
		if (editor != null) {
			File cacheFile = editor.getFile(0);
			OutputStream outputStream = new FileOutputStream(cacheFile);

			byte[] buffer = new byte[2048];
			int length = -1;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

			editor.commit();

			outputStream.flush();
			outputStream.close();
		}
		CBKApplication.getInstance2().getH5Cache().flush();
	}

	/**
	 * Request codes this class starts: 18 and 65 login, 28 bind mobile, 31 images, 36 address, 38
	 * scan, 55 answer, 60 video, 75 right-button page, 96 city, 100 card bind. Settings returns
	 * for location and notifications are handled whatever the resultCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the app settings screen checks the location permission again.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			checkLocationPermission();
		}
		// Returning from notification settings answers notifyCallbackId with the current on or off
		// state.
		if (requestCode == PermissionUtils.REQUEST_NOTIFICATION) {
			String status = PermissionUtils.isEnabled(getApplicationContext())
					? String.format("{\"result\":\"%s\"}", "on")
					: String.format("{\"result\":\"%s\"}", "off");
			if (webView != null) {
				String jsString = String.format(
						"javascript:window.JSBridge.callback(%s, %s)",
						notifyCallbackId, status);
				webView.loadUrl(jsString);
				JSHookAop.loadUrl(webView, jsString);
			}
		}
		if (resultCode != RESULT_OK) {
			// A cancelled answer screen (55) answers failure.
			if (requestCode != 404 && requestCode == 55) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							answerCallbackId, buildResultJson("failure"));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			// A cancelled login started by resolveAuthUrl (18) closes the activity unless
			// authCancelAction is webAuth.
			if (requestCode == 18 && !TextUtils.equals("webAuth", authCancelAction)) {
				finish();
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 55) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							answerCallbackId, buildResultJson("success"));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			// Login results 18 and 65 share this handling.
			if (requestCode == 18 || requestCode == 65) {
				// A "webAuth" action fetches the web token again. Otherwise the current page is
				// reloaded, but only if a URL is known.
				if (TextUtils.equals("webAuth", authAction)) {
					requestUserAuth(-1);
				} else if (!TextUtils.isEmpty(currentUrl4)) {
					loadUrlWithCache(currentUrl4);
				}
			}
			if (requestCode == 404 && filePathCallback == null && uploadMessage == null) {
				return;
			}
			// data is read without a null check, so the bind screen must return an intent.
			if (requestCode == 28) {
				String result = buildLoginResult("success", data.getStringExtra("mobile"));
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							bindMobileCallbackId, result);
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 31) {
				// A single image path or a list of images goes to uploadImages.
				uploadImages(data.getStringExtra("image_path"), data.getParcelableArrayListExtra("images"));
			}
			if (requestCode == 36) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s)",
							editAddressCallbackId);
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 38) {
				// The zxing extra holds the scan text. formatResultMsg escapes it as JSON.
				String scanResult = data.getStringExtra("zxing");
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							scanQrCallbackId, formatResultMsg("success", scanResult));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			// The chosen video path is uploaded at once.
			if (requestCode == VIDEO_CHOOSER_REQUEST_CODE) {
				uploadVideo(data.getStringExtra("videoPath"));
			}
			if (requestCode == 75) {
				reloadWebView();
			}
			if (requestCode == 100) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							passcardBindCallbackId, buildResultJson("success"));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			// The picked city is sent as cityId and cityName.
			if (requestCode == 96) {
				String cityName = data.getStringExtra("cityName");
				callbackCity(data.getStringExtra("cityId"), cityName);
			}
		}
	}

	/**
	 * 从InputStream读取数据到字符串
	 * 
	 * @param in
	 * @return
	 */
	public String readStreamToString(InputStream in) {
		// Decodes the stream as UTF-8 and returns null on a read error. The caller closes the
		// stream.
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				o.write(buf, 0, length);
			}
			return o.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Closes a possibly null stream and only logs a close error.
	 */
	private void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置状态栏显示样式
	 **/
	public void setStatusBarColor(int color) {
		// 0 gives dark status bar icons (LIGHT_STATUS_BAR); any other value gives light icons.
		// Both extend the layout under the status bar, and the flags read into option are
		// replaced, not combined.
		Window window = getWindow();
		View decorView = window.getDecorView();
		int option = decorView.getSystemUiVisibility();
		if (color == 0) {
			// 字体黑色
			option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			// 白色
			option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		decorView.setSystemUiVisibility(option);
	}

	/**
	 * Answers on or off according to PermissionUtils.isEnabled.
	 */
	public final void callbackNetStatus(int requestCode) {
		if (PermissionUtils.isEnabled(mContext.getApplicationContext())) {
			String status = String.format("{\"result\":\"%s\"}", "on");
			if (webView != null) {
				String jsString = String.format(
						"javascript:window.JSBridge.callback(%s, %s)",
						requestCode, status);
				webView.loadUrl(jsString);
				JSHookAop.loadUrl(webView, jsString);
			}
		} else {
			String status = String.format("{\"result\":\"%s\"}", "off");
			if (webView != null) {
				String jsString = String.format(
						"javascript:window.JSBridge.callback(%s, %s)",
						requestCode, status);
				webView.loadUrl(jsString);
				JSHookAop.loadUrl(webView, jsString);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate. Resizing keeps focused inputs in the page above the keyboard,
		// and the keyboard stays hidden at first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Drops all pending handler messages so no callback touches the released WebView. It also
	 * unregisters the receiver and the auth listener, then removes the WebView from the layout and
	 * returns it to the pool.
	 */
	@Override
	public void onDestroy() {
		if (null != voiceUploadHandler) {
			voiceUploadHandler.removeCallbacksAndMessages(null);
		}
		if (null != payHandler) {
			payHandler.removeCallbacksAndMessages(null);
		}
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}
		if (this.incrementProgressHandler != null) {
			this.incrementProgressHandler.removeCallbacksAndMessages(null);
		}
		if (this.progressHandler2 != null) {
			this.progressHandler2.removeCallbacksAndMessages(null);
		}
		if (wxResultReceiver != null) {
			unregisterReceiver(wxResultReceiver);
		}
		if (requestHandle != null) {
			AuthStateManager.unregisterListener(requestHandle);
		}
		if (webView != null) {
			webContainer.removeView(webView);
			WebViewPool.getInstance().release(webView);
		}
		super.onDestroy();
	}

	/**
	 * 格式化"success"/"failure"
	 */
	public final String formatResultPlain(String result) {
		// The value is pasted in unescaped, so only fixed words such as success or failure are
		// passed. formatResultJson and buildResultJson build the same text.
		return String.format("{\"result\":\"%s\"}", result);
	}

	/**
	 * Needs both calendar permissions. Without them it requests them (request 98) and returns
	 * without adding the event.
	 */
	public final void addCalendarEvent(String title, String description, String location, long begin, long end, int hours) {
		String[] perms = { Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR };
		if (!EasyPermissions.hasPermissions(mContext, perms)) {
			EasyPermissions.requestPermissions(this, "", 98, perms);
			return;
		}

		final CalendarHelper calendarHelper = CalendarHelper.getInstance();
		calendarHelper.addEvent(this, title, description, begin, end, hours);
		calendarHelper.setEnabled(true);
		// The success dialog appears only when the helper reports true.
		calendarHelper.setCallback(new CalendarHelper.CalendarCallback() {
			@Override
			public void onResult(boolean flag) {
				if (flag) {
					showRemindSuccessDialog();
				}
			}
		});
	}

	@Override
	public void onCancel() {
		ToastUtils.show("取消分享");
	}

	/**
	 * Turns a Weibo success into the WeChat share broadcast with channel "4" and the current
	 * shareTimestamp, so wxResultReceiver treats both platforms alike.
	 */
	@Override
	public void onComplete() {
		ToastUtils.show("分享成功");
		Intent intent = new Intent("weixin.share.success.action");
		intent.putExtra("channel", "4");
		intent.putExtra("timestamp", shareTimestamp);
		sendBroadcast(intent);

	}

	@Override
	public void onError(UiError e) {
		ToastUtils.show("分享失败");

	}

	/**
	 * Request 48 is location, 51 storage and 54 audio. Other codes are ignored.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
		switch (requestCode) {
			case 48:
				// When this returns false, failure is answered at once. Otherwise the settings
				// dialog's button answers failure and closes the toast dialog.
				if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "需要使用位置信息，请在设置-应用-示例应用-权限开启定位权限", 2131822147, 2131822146,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								locationCallback("failure", null);
								dismissToastDialog();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}, deniedPermissions)) {
					locationCallback("failure", null);
					dismissToastDialog();
				}
				break;
			case 51:
				// Only the first denied permission is examined. A null list returns.
				if (deniedPermissions == null) {
					return;
				}
				switch (deniedPermissions.get(0)) {
					case Manifest.permission.READ_EXTERNAL_STORAGE: {
						try {
							EasyPermissions.checkDeniedPermissionsNeverAskAgain(CBKWebViewActivity.this, getString(2131821521), 2131822147, 2131822146, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							}, deniedPermissions);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			case 54:
				if (deniedPermissions == null) {
					return;
				}
				switch (deniedPermissions.get(0)) {
					case Manifest.permission.RECORD_AUDIO: {
						EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "在设置-应用-示例应用-权限中开启麦克风权限,以正常使用示例应用语音聊天、小视频等功能", 2131822147, 2131822146,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								}, deniedPermissions);
					}
						break;
				}
				break;
		}
	}

	/**
	 * Error code 0 sends the location to the page, and anything else sends failure. The toast
	 * dialog is closed and the location client stopped in both cases.
	 */
	@Override
	public void onResult(GeoLocation location) {
		super.onResult(location);
		dismissToastDialog();
		if (location.getErrorCode() == 0) {
			locationCallback("success", location);
		} else {
			locationCallback("failure", null);
		}
		stopLocation();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a full-screen element is shown, Back leaves full screen instead of leaving the
		// page.
		if (hasCustomView()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitFullscreen();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes the intent to the Weibo API, which then calls this class's WbShareCallback
		// methods.
		if (CBKApplication.getInstance2().getWeiboApi() != null) {
			CBKApplication.getInstance2().getWeiboApi().doResultIntent(intent, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any toast dialog still open, for example the pay or save dialog, is closed when the user
		// returns.
		if (toastDialog != null) {
			toastDialog.dismiss();
			toastDialog = null;
		}
	}

	public final String formatResultMsg(String result, String msg) {
		// msg is JSON-quoted with Gson, so a scan text a"b gives
		// {"result":"success","msg":"a\"b"}. A null msg becomes the string "null".
		return String.format("{\"result\":\"%s\",\"msg\":%s}", result, gson.toJson(String.valueOf(msg)));
	}

	public String formatResultJson(String result) {
		return String.format("{\"result\":\"%s\"}", result);
	}

	/**
	 * Stores the token as the wut cookie and in preferences together with its refresh and expiry
	 * times, and clears pending auth actions. It answers callbackId only when it is above 0, so
	 * requestUserAuth(-1) sends nothing. Then it re-reads the cookie string for native requests.
	 */
	public final void saveToken(TokenBean tokenBean, int callbackId) {
		setWutCookie(tokenBean.accessToken);
		authAction = "";
		authCancelAction = "";
		if (webView != null && callbackId > 0) {
			String jsString = String.format(
					"javascript:window.JSBridge.callback(%s, %s)",
					callbackId, buildResultJson("success"));
			webView.loadUrl(jsString);
			JSHookAop.loadUrl(webView, jsString);
		}

		if (!TextUtils.isEmpty(currentUrl4)
				&& currentUrl4.contains(AppConfig.cookieDomain)) {
			cookie = CookieManager.getInstance().getCookie(AppConfig.cookieDomain);
		} else {
			cookie = CookieManager.getInstance().getCookie(AppConfig.cookieDomainAlt);
		}
		PrefsUtils.putString(this, "wut", tokenBean.accessToken, null);
		PrefsUtils.putTime(this, "web_cookie_refresh_time",
				tokenBean.refreshDate, null);
		PrefsUtils.putTime(this, "web_cookie_end_time", tokenBean.expireDate,
				null);
	}

	/**
	 * Shows the favorite button with one of two icons chosen by isFavor, and keeps the bean as the
	 * tag that clickView reads.
	 */
	public void setFavorButton(CollectBean btn) {
		if (btn == null) {
			return;
		}
		favorButton.setVisibility(View.VISIBLE);
		favorButton
				.setImageResource(btn.isFavor ? 2131232844
						: 2131232843);
		favorButton.setOnClickListener(this);
		favorButton.setTag(btn);
	}

	public final void setRightText(String title, String naviAction) {
		// An empty title leaves the view as it was.
		if (!TextUtils.isEmpty(title)) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(title);
			rightTextView.setTag(naviAction);
			rightTextView.setOnClickListener(this);
		}

	}

	/**
	 * Applies each part of the description that is present: share icon and bubble, favorite, back
	 * behaviour, right button, customer-service tag and title flipper. A null description does
	 * nothing.
	 */
	public final void applyNaviBean(WebNaviBean naviBean) {
		if (naviBean != null) {
			if (naviBean.share != null) {
				shareBean = naviBean.share;
				showShareButton(shareBean);
				if (!TextUtils.isEmpty(shareBean.type)) {
					showShareTitle(shareBean.shareTitle, shareBean.type);
				}
			}
			if (naviBean.favorBtn != null) {
				setFavorButton(naviBean.favorBtn);
			}
			if (naviBean.naviAction != null) {
				setCallbackNameValue(naviBean.naviAction);
			}
			if (naviBean.rightOptBtn != null) {
				setRightButton(naviBean.rightOptBtn);
			}
			if (naviBean.kfChatBtn != null) {
				leftTextView.setTag(naviBean.kfChatBtn);
				leftTextView.setVisibility(View.VISIBLE);
			}
			if (naviBean.scrollTitle != null) {
				updateTitleFlipper(naviBean.scrollTitle);
			}
		}
	}

	/**
	 * url is JSON-quoted with Gson, and a null becomes the string "null".
	 */
	public final String formatResultUrl(String result, String url) {
		return String.format("{\"result\":\"%s\",\"url\":%s}", result, gson.toJson(String.valueOf(url)));
	}
    public boolean paySwitch = false;
    public String huabeiMoney;
    public int albumRequestCode;
    public WebHelper webHelper;
    public boolean isApply;
    /**
     * Page titles by URL from onReceivedTitle. onPageStarted uses them so a page reached by Back
     * shows its title at once.
     */
    public Map paramMap = new HashMap<>();

    /**
     * Type "1" shows a text button and type "2" a 22dp icon loaded from imgUrl. Both fire the page
     * event rightOptBtnClicked with {}. Any other type does nothing.
     */
    public final void setRightButton(WebRightBtnBean item) {

        if (TextUtils.equals("1", item.type)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setPadding(ViewUtils.dpToPx(mContext, 10.0F), 0, ViewUtils.dpToPx(mContext, 15.0F), 0);
            if (!TextUtils.isEmpty(item.color)) {
                try {
                    subtitleView.setTextColor(Color.parseColor(item.color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            subtitleView.setText(item.name);
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (webView != null) {
                        String finalCallbackJs = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "rightOptBtnClicked", "{}");
                        webView.loadUrl(finalCallbackJs);
                        JSHookAop.loadUrl(webView, finalCallbackJs);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (TextUtils.equals("2", item.type)) {
            backButton2.setVisibility(View.VISIBLE);
            int iconSize = ViewUtils.dpToPx(mContext, 22.0F);
            // The icon button's width is set to the icon size in pixels before the image arrives.
            backButton2.getLayoutParams().width = iconSize;
            ImageLoader.loadBitmap(mContext, item.imgUrl, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        backButton2.setImageDrawable(drawable);
                    }
                }
            });
            backButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (webView != null) {
                        String finalCallbackJs = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "rightOptBtnClicked", "{}");
                        webView.loadUrl(finalCallbackJs);
                        JSHookAop.loadUrl(webView, finalCallbackJs);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayout() {
        // Layout file that contains the web container and the top bar views looked up in initView.
        return R.layout.activity_container_web;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onSceneChanged(int scene) {
    }

    public void onFullscreenChanged(boolean fullscreen) {
    }

    public void closeActivity() {
        finish();
    }

    public String buildResultJson(String result) {
        return String.format("{\"result\":\"%s\"}", new Object[]{result});
    }

    /**
     * Full-page screenshot. It scrolls to the top and captures the first screen, then scrolls one
     * page (view height minus vertical padding) at a time and stitches each capture at its scroll
     * offset until the content height times the scale is covered.
     */
    public Bitmap captureWebView(WebView webView) {
        if (webView == null) {
            return null;
        }

        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        Bitmap bitmap = captureView(webView);
        int height = webView.getHeight();
        int totalHeight = (int) (webView.getContentHeight() * webView.getScale());

        // Scroll through the page one screen at a time and stitch each part below the previous ones
        if (totalHeight > height) {
            int width = ViewUtils.getScreenWidth(this);
            // For a 1000px view, 2500px of content and no padding, the first pass scrolls to 1000
            // and grows the image to 2000. The second scrolls by the remaining 500 to 1500 and
            // grows it to 2500, using a trimmed capture.
            int pageHeight = height - webView.getPaddingTop() - webView.getPaddingBottom();
            do {
                int remaining = totalHeight - height;
                Bitmap tempBitmap;
                if (remaining <= pageHeight) {
                    webView.scrollBy(0, remaining);
                    height += remaining;
                    tempBitmap = captureViewTrimmed(webView);
                } else {
                    webView.scrollBy(0, pageHeight);
                    height += pageHeight;
                    tempBitmap = captureView(webView);
                }
                // The image so far is drawn over the new capture, so each capture adds only the
                // rows below what is already stitched.
                bitmap = composeBitmaps(height, width, tempBitmap, 0, webView.getScrollY(), bitmap, 0, 0);
            } while (height < totalHeight);
        }

        // The page is scrolled back to the top and the scroll bar restored afterwards.
        webView.scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();

        return bitmap;
    }

    /**
     * Turns R.id.back into a share icon, with the bubble text when one is given. The click shares
     * whatever shareModel holds at that moment.
     */
    public void showShareButton(final ShareModelWebBean shareModelWebBean) {
        backButton.setVisibility(View.VISIBLE);
        if (shareModelWebBean != null && !TextUtils.isEmpty(shareModelWebBean.bubble)) {
            bubbleView.setVisibility(View.VISIBLE);
            bubbleView.setText(shareModelWebBean.bubble);
        }
        backButton.setImageResource(R.drawable.icon_right_share);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareToChannel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void clearWebHistory() {
        webView.clearHistory();
    }

    private void sendSuccessResult() {
        String jsonData = "{\"result\":\"success\"}";
        callJsCallback("" + imLoginCallbackId, jsonData);
    }

    /**
     * Fetches a new web token. On success saveToken stores it, answering actionType as the
     * callback id when it is positive, and the current page is loaded again through
     * loadUrlWithCache. Failure is silent and loads nothing.
     */
    public final void requestUserAuth(final int actionType) {

        HttpUtil.request(this, userService.userWebAuth(new HashMap<String, String>()), new HttpResponse() {

            public void handleToken(TokenBean tokenBean) {
                if (tokenBean != null) {
                    saveToken(tokenBean, actionType);
                    if (webView != null) {
                        loadUrlWithCache(currentUrl4);
                    }

                }
            }

            @Override
            public void onSuccess(Object response) {
                handleToken((TokenBean) response);
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Shows the point value on the right text view when the reply contains one.
     */
    public final void loadMemberPoints() {
        HttpUtil.request(this, userService.memberClubMyPoint(new HashMap<String, String>()), new HttpResponse<HashMap>() {
            @Override
            public void onSuccess(HashMap response) {
                if (response != null && response.containsKey("point")) {
                    rightTextView.setText((CharSequence) response.get("point"));
                    rightTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setCallbackNameValue(String s) {
        backAction = s;
    }

    /**
     * True while a full-screen element from onShowCustomView is attached.
     */
    public boolean hasCustomView() {
        return customView != null;
    }

    /**
     * Loads the image, then sends it to WeChat. isMoment true shares pic by file path, false
     * shares the loaded bitmap.
     */
    public final void showImage(final int scene, final String pic, final boolean isMoment) {
        ImageLoader.loadBitmap(mContext, pic, new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                shareImageToWeixin(scene, bitmap, pic, isMoment);
            }
        });
    }
    public File mediaFile;
    public WebShareImageDialog shareImageDialog;
    public LFImageButton menuButton;
    public WebChromeClient.CustomViewCallback mCustomViewCallback;
    public String url;
    public View statusView;
    public String flipData = "";
    public String flipUrl = "";
    public int pageIndex = 0;
    public String pageName;
    public Map urlAjaxData;


    /**
     * Registered as _Android. Its methods are called on the WebView's JavaScript bridge thread,
     * not the main thread, and each one does nothing, or returns null, unless pageUrl is an
     * internal URL.
     */
    public class JsBridge {

        @JavascriptInterface
        public void loadJsData(final String methodName, final String params) {
            if (!ViewUtils.isInternalUrl(pageUrl)) {
                return;
            }
            try {
                // Bad JSON is logged and the call dropped. A good payload is posted to the
                // WebView's thread before dispatchJsAction runs.
                final JsonObject message = JsonUtils.fromJson(params, JsonObject.class);
                if (webView != null) {
                    webView.post(new Runnable() {
                        public void run() {
                            dispatchJsAction(methodName, message);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void customAjax(String url, String callbackName, String flag) {
            if (!ViewUtils.isInternalUrl(pageUrl)) {
                return;
            }
            extraParams.put(url, flag);
        }

        @JavascriptInterface
        public void setBridgeData(String data) {
            if (!ViewUtils.isInternalUrl(pageUrl)) {
                return;
            }
            try {
                // Only stores the description; the refreshNaviBar action applies it.
                naviBean = JsonUtils.fromJson(data, WebNaviBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String h5Headers() {
            // Returns the same header fields as sendUserInfo, plus navbarHight = status bar height
            // in dp + 50.
            if (!ViewUtils.isInternalUrl(pageUrl)) {
                return null;
            }
            HashMap<String, String> header = new HashMap<>();
            String cityName = PrefsUtils.getString(CBKWebViewActivity.this, "cityName", "", null);
            if (!TextUtils.isEmpty(cityName)) {
                header.put("cityName", cityName);
            }
            String cityId = PrefsUtils.getString(CBKWebViewActivity.this, "cityId", "", null);
            if (!TextUtils.isEmpty(cityId)) {
                header.put("cityId", cityId);
            }
            String lat = PrefsUtils.getString(CBKWebViewActivity.this, "lat", "", null);
            if (!TextUtils.isEmpty(lat)) {
                header.put("lat", lat);
            }
            String lng = PrefsUtils.getString(CBKWebViewActivity.this, "lng", "", null);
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
            int statusBarHeight = ViewUtils.getStatusBarHeight(CBKWebViewActivity.this);
            result.put("navbarHight", Integer.valueOf(ViewUtils.px2dp(CBKWebViewActivity.this, statusBarHeight) + 50));
            return JsonUtils.toJson(result);
        }
    }

    @APIService
    HomeService homeService;

    /** Tracks a share event of the page; channel 0 is the share sheet itself. */
    public final void trackClick(ShareTrackBean track, int channel) {
        // The option entries are copied, so adding channel does not change the bean. Channel 0
        // leaves channel out.
        if (track == null || TextUtils.isEmpty(track.name)) {
            return;
        }
        HashMap<String, Object> props = track.option == null ? new HashMap<>() : new HashMap<>(track.option);
        if (channel > 0) {
            props.put("channel", channel);
        }
        AnalyticsTracker.getInstance().track(track.name, props);
    }

    public final void setNavBarColor(int color) {
        contentView.setBackgroundColor(color);
    }

    /**
     * Hides or shows R.id.back, the same button that showShareButton uses.
     */
    public final void setRightCloseHidden(boolean hide) {
        backButton.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty share title leaves the bubble as it was.
     */
    public final void showShareTitle(String shareTitle, String type) {
        if (!TextUtils.isEmpty(shareTitle)) {
            bubbleView.setText(shareTitle);
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    /** Signs the user in to IM with the signature the server gives, as the start screen does. */
    public void loadIMUserInfo(final String url) {
        // Sends the userId when it is known. The signature may come under imIdentity or data, and
        // imIdentity wins. sdkAppId is parsed as int, so a non-number throws out of onSuccess.
        // Failures are silent.
        UserInfoBean userInfoBean = CBKApplication.getInstance2().getUserStore().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.id)) {
            params.put("userId", userInfoBean.id);
        }
        Map<String, Object> from = new HashMap<>();
        from.put("from", params);
        HttpUtil.request(this, homeService.gwGenerateUserSig(RequestBodyFactory.create(JsonUtils.toJson(from))), new HttpResponse<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                IMUserSign sign = data == null ? null : JsonUtils.fromJson(data.toString(), IMUserSign.class);
                IMUserSign.ImIdentityDTO identity = sign == null ? null : sign.imIdentity != null ? sign.imIdentity : sign.data;
                if (identity != null) {
                    UserInfo.getInstance().setUserId(identity.identifier);
                    UserInfo.getInstance().setUserSig(identity.userSig);
                    TUILogin.login(CBKApplication.getInstance2(), Integer.parseInt(identity.sdkAppId), identity.identifier,
                            identity.userSig, TUIUtils.getLoginConfig(), new TUICallback() {
                                @Override
                                public void onSuccess() {
                                    UserInfo.getInstance().setAutoLogin(true);
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                }
                            });
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Chrome client that handles titles, progress, console-driven reloads and full-screen video.
     */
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
            // The current page is reloaded, and history is cleared 1 s later so Back does not step
            // to the previous copy.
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

        /**
         * A title is kept only when it is not part of the URL, since the WebView reports the URL
         * as the title for pages that have none. A kept title is stored in paramMap for
         * onPageStarted. The first title event of the activity reports the blank-screen time.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains(title)) {
                    paramMap.put(view.getUrl(), title);
                    titleView.setText(title);
                    viewFlipper.setVisibility(View.GONE);
                    viewFlipper.stopFlipping();
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            if (!isLoading2) {
                isLoading2 = true;
                reportBlankScreenTime(System.currentTimeMillis() - lastClickTime,
                        currentUrl4);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Progress 100 starts the finishing animation.
            if (newProgress == 100) {
                progressHandler.removeMessages(0);
                incrementProgressHandler.sendEmptyMessageDelayed(0, 50);
                return;
            }
            String currentUrl = webView.getUrl();
            Uri uri = Uri.parse(currentUrl == null ? "" : currentUrl);
            String fullscreen = currentUrl != null && currentUrl.contains("fullscreen") ? uri.getQueryParameter("fullscreen") : "";
            // fullscreen=1 in the current URL hides the top bar, the progress bar and the system
            // bars when progress is 0.
            if (newProgress == 0 && !TextUtils.isEmpty(currentUrl) && TextUtils.equals(fullscreen, "1")) {
                contentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                WindowUtil.setFullScreen(CBKWebViewActivity.this);
                StatusBarUtils.setStatusBarVisible(CBKWebViewActivity.this, false);
            }
            // The bar shows, and the simulated ticker restarts in 30 ms, only on a cache miss. A
            // page shown from the cache hides the bar. loadState is raised to real progress, never
            // lowered.
            if (cacheMissed && !TextUtils.equals(fullscreen, "1")) {
                if (loadState <= newProgress) {
                    loadState = newProgress;
                }
                progressHandler.removeMessages(0);
                progressHandler.sendEmptyMessageDelayed(0, 30);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one full-screen element is allowed; a second request is refused at once through
            // its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The element is placed in contentFrame, the status bar is hidden and orientation is
            // unlocked (-1 is unspecified).
            view.setVisibility(View.VISIBLE);
            contentFrame.addView(view);
            customView = view;
            customView.setVisibility(View.VISIBLE);
            customViewCallback = callback;
            contentFrame.setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarVisible(CBKWebViewActivity.this, false);
            CBKWebViewActivity.this.setRequestedOrientation(-1);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Removes the element, tells the page through the stored callback, and restores the
            // page's own full-screen setting without sending a callback (-1).
            if (customView != null) {
                customView.setVisibility(View.GONE);
                contentFrame.removeView(customView);
                customView = null;
                contentFrame.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                setFullscreenMode(isFullScreen, -1);
                CBKWebViewActivity.this.setRequestedOrientation(-1);
            }
        }
    }
}
