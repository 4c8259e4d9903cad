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
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import com.telnetor.android.widget.StatusBarStateHolder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.telnetor.android.wxapi.PayResult;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.wxapi.WeiboApiCallback;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.util.ClientHelper;

import com.telnetor.android.ui.qa.AudioRecorder;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {
    public boolean autoLoadEnabled = true;

    public boolean cacheMissed = true;

    /**
     * Takes two arguments, for example "A" and "B" give "【A】  B ".
     */
    public String titleFormat = "【%1$s】  %2$s ";
    /**
     * When the auth state reports in, the image upload is retried.
     */
    public AuthStateManager.AuthStateListener requestHandle = () -> retryImageUpload();
    public String authSource = "";
    public String backAction = "default";
    public WebNaviBean naviBean;
    public HashMap extraParams = new HashMap<>();
    public boolean isLoading = true;
    public LFImageButton backButton;
    public ScrollWebView webView;
    public int callbackId;
    public int loadingCallbackId;
    public IWXAPI wxApi;
    public String miniProgramExtData = "";
    public ValueCallback uploadCallback;
    public String currentUrl2 = "";
    public LinearLayout webContainer;
    public TextView subtitleView;
    public TravelConfig.AppProxy appProxy;
    public boolean isFullScreen = false;
    public View customView;
    public FrameLayout contentFrame;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public WebChromeClient webChromeClient;
    public String lastTag, cardNo, cardName;
    public String cookie = "";
    public String currentUrl3;
    public long lastClickTime = 0L;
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
    public long shareTimestamp;
    public int payCallbackId;
    public ShareDialog shareDialog;
    public int shareScene;
    public long callbackTimestamp;
    public ShareModelWebBean shareModel;
    public int cityCallbackId;
    public int cityType;
    public boolean autoReload = true;
    public int retryCount = 0;
    public ViewFlipper viewFlipper;
    public View emptyView;
    public int bindType;
    public int bindMobileCallbackId;
    public NotificationDialog notificationDialog;
    public CommonDialog3 commonDialog;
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
    public String authAction = "";
    public LFImageButton favorButton;
    public int googleRequestCode;
    public HttpResultDialog httpResultDialog;
    public int notifyRequestCode;
    public int openType;
    public JsBridgeInterface jsBridge;
    public BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String currentAction = intent.getAction();
            if (TextUtils.equals(currentAction, "weixin.pay.result.action")) {
                // 微信支付结果
                String code = "" + intent.getIntExtra("errcode", -2);
                String msg = "" + intent.getStringExtra("errStr");
                if (getToastDialog(CBKWebViewActivity.this) != null) {
                    getToastDialogAlt(CBKWebViewActivity.this).dismiss();
                    setToastDialog(CBKWebViewActivity.this, null);
                }
                // The timestamp must equal the one stored when this activity started the payment.
                // Pay results sent for other requests or other pages are then ignored.
                if (TextUtils.equals(intent.getStringExtra("timestamp"), getLastUrl(CBKWebViewActivity.this))) {
                    sendWxPayResult("" + getRequestCode(CBKWebViewActivity.this), code, msg);
                }
            }
            if (TextUtils.equals("weixin.share.success.action", currentAction)) {
                String channel = intent.getStringExtra("channel");
                // 微信分享结果
                long timeStamp = intent.getLongExtra("timestamp", 0L);
                // The page's shareEvent fires for every WeChat share success, whatever the
                // timestamp. The server share callback also needs needCallback == 1, a matching
                // timestamp and a non-empty channel.
                String imgPath = String.format("{\"result\":\"success\",\"channel\":\"%s\"}", channel);
                String function = "shareEvent";
                if (webView != null) {
                    String callMethod = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", function, imgPath);
                    webView.loadUrl(callMethod);
                    // Each JS call is also handed to JSHookAop with the same URL, so the analytics
                    // SDK sees what the WebView was asked to run.
                    JSHookAop.loadUrl(webView, callMethod);
                }
                if (shareModel != null && shareModel.needCallback == 1) {
                    if (shareTimestamp == timeStamp && !TextUtils.isEmpty(channel)) {
                        sendShareCallback(CBKWebViewActivity.this, channel);
                    }
                }
                // The page callback id comes from shareModel, so it only fires while shareModel is
                // still set for the share that produced this timestamp.
                if (callbackTimestamp == timeStamp) {
                    if (webView != null && shareModel != null) {
                        String callMethod = String.format("javascript:window.JSBridge.callback(%s)", shareModel.callBackId);
                        webView.loadUrl(callMethod);
                        JSHookAop.loadUrl(webView, callMethod);
                    }
                }
            }
            if (TextUtils.equals("weixin.login.success.action", currentAction)) {
                String code = intent.getStringExtra("code");
                long timeStamp = intent.getLongExtra("timestamp", 0L);
                // Login results are matched against shareTimestamp, the same field the share flow
                // uses.
                if (shareTimestamp == timeStamp) {
                    WeixinCodeBean codeBean = new WeixinCodeBean();
                    codeBean.code = code;
                    sendLoginResult(CBKWebViewActivity.this, "wechat", gson.toJson(codeBean));
                }
            }
            //小程序返回
            if (TextUtils.equals("weixin.miniprogram.back.action", currentAction)) {
                String miniProgramExtData = intent.getStringExtra("weixinLaunchBackData");
                // Only a mini program return carrying the same extData this page sent is forwarded
                // to the page.
                if (TextUtils.equals(miniProgramExtData, CBKWebViewActivity.this.miniProgramExtData)) {
                    sendJsEvent(CBKWebViewActivity.this, "WXLaunchBackEvent", miniProgramExtData);
                }
            }
        }
    };
    public int loginRequestCode;
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // For a message of type 1, obj must be the Map of Alipay result fields, and
                    // arg1 carries the page callback id passed to sendPayResult.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    String status;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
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
                    String msgint = msg.arg1 + "";
                    sendPayResult(msgint, status, resultStatus);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // This creeping progress never passes 98 on its own. Below 90 it adds 3 every 80 ms;
            // from 90 to 97 it adds 1 every 60 ms. From 0 that is 30 steps to reach 90, then 8
            // slower steps to stop at 98. A start value not divisible by 3 can jump past 90: 89
            // becomes 92, then counts up by ones.
            if (loadState >= 98) {
                return;
            }

            if (loadState >= 90 && loadState <= 97) {
                loadState++;
                progressBar.setProgress(loadState);
                getAuxHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 60);
            } else {
                loadState = loadState + 3;
                progressBar.setProgress(loadState);
                getAuxHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 80);
            }
        }
    };
    public final Handler progressHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Resetting loadState to 0 here lets the next page load start the creeping progress
            // from the beginning.
            loadState = 0;
            progressBar.setVisibility(View.INVISIBLE);
        }
    };
    public int loadState = 0;

    public final Handler incrementProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // This runs the bar to the end in steps of 10 every 50 ms. From 40 it takes six ticks
            // to reach 100. At 100 or more it stops its own messages and, 50 ms later, hands over
            // to the progress handler.
            loadState += 10;
            progressBar.setProgress(loadState);

            if (loadState >= 100) {
                getTimerHandler(CBKWebViewActivity.this).removeMessages(0);
                getProgressHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 50);
            } else {
                getTimerHandler(CBKWebViewActivity.this).sendEmptyMessageDelayed(0, 50);
            }
        }
    };

    public float scaleRatio = 0.0F;

    public AudioRecorder audioRecorder;
    public File imageFile;
    public String imagePath;
    public ShareScreenImageDialog shareScreenImageDialog;
    public WebShareImageDialog webShareImageDialog;
    public Handler voiceUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg is captured as final so every upload callback below reports to the callback id
            // that started this request.
            final int arg = msg.arg1;
            // Uploading waits until the helper reports isRecording(). Until then the same request
            // is re-posted every 50 ms with arg1 unchanged, so the eventual result still reaches
            // the right page callback.
            if (getSdkHelper(CBKWebViewActivity.this).isRecording()) {
                //上传语音
                Map fileParams = new HashMap<>();
                fileParams.put("uploadFile", getImageFile(CBKWebViewActivity.this));
                UploadClient.getInstance().upload(
                        "upload/voice.html", null, fileParams, new ClientHelper() {

                            @Override
                            public void onSuccess(String result) {
                                ResponseEntity<String> response = gson.fromJson(result,
                                        new TypeToken<ResponseEntity<String>>() {
                                        }.getType());
                                // A response other than 200 is treated like a network failure: the
                                // user sees the failure toast, the page receives "failure", and
                                // the recording is deleted.
                                if (response.code == 200) {
                                    if (response.data != null) {
                                        setImagePath(CBKWebViewActivity.this, response.data);
                                        //回调
                                        sendVoiceResult(CBKWebViewActivity.this, "success", getImagePath(CBKWebViewActivity.this), arg);
                                        if (getImageFile(CBKWebViewActivity.this) != null) {
                                            //删除录音
                                            getImageFile(CBKWebViewActivity.this).delete();
                                        }
                                    }
                                } else {
                                    onFailure(0, "数据出错");
                                }
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Progress arrives as a fraction. Zero and repeated values are
                                // ignored, so the dialog only redraws on change. For example, 0.42
                                // is shown as 42.
                                if (progress != 0 && progress != getScrollRatio(CBKWebViewActivity.this)) {
                                    setScaleRatio(CBKWebViewActivity.this, progress);
                                    if (uploadDialog != null) {
                                        uploadDialog.setProgress((int) (getScrollRatio(CBKWebViewActivity.this) * 100));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                //回调
                                ToastUtils.show("发送失败");
                                sendVoiceResult(CBKWebViewActivity.this, "failure", "", arg);
                                if (getImageFile(CBKWebViewActivity.this) != null) {
                                    //删除录音
                                    getImageFile(CBKWebViewActivity.this).delete();
                                }
                            }
                        });
            } else {
                //等待50ms后重试
                Message msg2 = new Message();
                msg2.arg1 = arg;
                msg2.what = 0;
                getPendingHandler(CBKWebViewActivity.this).sendMessageDelayed(msg2, 50);
            }
        }
    };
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
    /**
     * "%3F" is the percent-encoded "?", so this decodes to "?appRequest=AJAXINTERCEPT".
     */
    public final String ajaxInterceptParam = "%3FappRequest=AJAXINTERCEPT";
    public Map ajaxRequestMap = new HashMap<>();
    public int imageRequestCode;
    public int extraCallbackId;
    public UploadDialog uploadDialog;
    public boolean isVoiceUploading = false;

    public static byte[] compressBitmapToJpeg(Bitmap targetBitmap, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] result;
        // Encodes as JPEG at quality 90, whatever format the bitmap came from.
        targetBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void shareWeiboMessage(Bitmap bitmap, String text, String imgPath) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A text object is added if either text or imgPath is present. The image is always
        // attached. A web page object is added only when imgPath is set.
        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(imgPath)) {
            weiboMessage.textObject = buildTextObject(text, imgPath);
        }
        weiboMessage.imageObject = buildImageObject(bitmap);
        if (!TextUtils.isEmpty(imgPath)) {
            weiboMessage.mediaObject = buildWebpageObject(text, bitmap);
        }

        // Sharing waits until the Weibo API is ready and is sent from inside its callback.
        CBKApplication.getInstance2().initWeibo(new WeiboApiCallback() {
            @Override
            public void onWeiboReady(IWBAPI api) {
                api.shareMessage(CBKWebViewActivity.this, weiboMessage, false);
            }
        });
    }

    private void shareBitmapToChannel(String channel, int callbackId, Bitmap bitmap) {
        boolean success = false;
        // Mode 0 here and mode 1 in shareBitmapToFile are the only difference between the two
        // methods. Both report the outcome to the page as callback(id, result).
        success = PassTrackHelper.saveImage(mContext, 0, bitmap, channel, false);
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
        // The dialog is closed after either outcome, so webShareImageDialog must be non-null when
        // this runs.
        webShareImageDialog.dismiss();
    }

    private void shareBitmapToFile(String channel, int callbackId, Bitmap bitmap) {
        boolean success = false;
        success = PassTrackHelper.saveImage(mContext, 1, bitmap, channel, false);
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

    private void loadHtmlData(String url, String data) {
        if (webView != null) {
            // The given url is the base URL, so relative links and resources in data resolve
            // against it.
            webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
            JSHookAop.loadDataWithBaseURL(webView, url, data, "text/html", "utf-8", null);
        }
    }

    private void retryImageUpload() {
        // The auth state is cleared before retrying, then the same scene and image list are
        // uploaded again.
        AuthStateManager.clear();
        upLoadImageCallback(shareScene, null, imageList);
    }

    /**
     * Unlike the share variants, the two save methods leave any dialog open; only the page
     * callback is sent.
     */
    private void saveBitmapToFile(String type, int callbackId, Bitmap bitmap) {
        boolean success = false;
        success = PassTrackHelper.saveImage(mContext, 1, bitmap, type, false);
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

    private void saveBitmapToAlbum(String type, int callbackId, Bitmap bitmap) {

        boolean success = false;
        success = PassTrackHelper.saveImage(mContext, 0, bitmap, type, false);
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

    private void showLoadingFlipper() {
        // Flipping starts before the flipper is made visible.
        viewFlipper.startFlipping();
        viewFlipper.setVisibility(View.VISIBLE);
    }

    private void onBackDialogClick(BackMessageBean backBean, View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel_text:
                //取消点击
                commonDialog.dismiss();
                // buttons[1] is the cancel button; it is tracked only when the list has at least
                // two entries.
                if (backBean.buttons != null && backBean.buttons.size() > 1) {
                    BackMessageBean.ButtonsEntity buttonsEntity = backBean.buttons.get(1);
                    Map<String, String> params = new HashMap<>();
                    params.put("content", buttonsEntity.content);
                    AnalyticsTracker.getInstance().track(buttonsEntity.trackclick, params);
                }
                break;
            case R.id.ok_text:
                commonDialog.dismiss();
                // buttons[0] is the confirm button. A "back" or "jump" type opens its url and then
                // closes this activity. Its click is tracked only when content is non-empty.
                if (backBean.buttons != null && backBean.buttons.size() > 0) {
                    BackMessageBean.ButtonsEntity buttonsEntity = backBean.buttons.get(0);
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
        // The auto-track call runs for every click, after the dialog handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onShareDialogClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.share_webview_text:
                // The two share options differ only by the type passed to showImage, 0 or 1. Both
                // use currentUrl3 and then close the dialog if it is open.
                showImage(0, currentUrl3, true);
                if (shareScreenImageDialog != null) {
                    shareScreenImageDialog.dismiss();
                }
                break;
            case R.id.share_webview2_text:
                showImage(1, currentUrl3, true);
                if (shareScreenImageDialog != null) {
                    shareScreenImageDialog.dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
