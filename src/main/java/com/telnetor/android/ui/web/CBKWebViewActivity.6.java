package com.telnetor.android.ui.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.web.bean.CollectBean;
import com.telnetor.android.ui.web.bean.KefuEntity;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.m_2;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.ui.message.ConsultLauncher;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.CacheKeyUtils;
import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.PhoneUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.wxapi.PassTrackHelper;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {
    private static final int VIDEO_CHOOSER_REQUEST_CODE = 60;
    public ScrollWebView webView;

    public FrameLayout contentFrame;
    public View contentView;
    public ValueCallback filePathCallback;
    public TextView leftTextView;
    public TextView titleView;
    public TextView rightTextView;
    public TextView subtitleView;
    public LFImageButton backButton, backButton2, favorButton, shareButton;
    public View emptyView;

    public ViewFlipper viewFlipper;
    public String currentUrl3;
    public TextView bubbleView;
    public boolean autoLoadEnabled = true;

    public LinearLayout webContainer;
    public ProgressBar progressBar;
    public boolean isLoading1 = false;
    public TravelConfig.AppProxy appProxy;
    public int cityType;
    public String backAction = "default";
    public String lastTag;
    public String currentUrl4;
    public String currentUrl2 = "";
    public String cookie = "";
    public JsBridge jsBridge;
    public IWXAPI wxApi;
    public ShareModelWebBean shareModel;
    public long loginTimestamp;

    public long lastClickTime = 0L;

    public class BitmapSaveTask extends AsyncTask<String, Void, String> {
        public Bitmap bitmap;

        public BitmapSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String doInBackground(String... strings) {

            currentUrl3 = saveBitmap(bitmap, "");
            return currentUrl3;

        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.goAction:
                goActionPage((String) v.getTag());
                break;
            case R.id.favor:
                AccountService service = (AccountService) getService("account");
                if (!service.isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }
                CollectBean collectBean = (CollectBean) v.getTag();
                if (collectBean != null && collectBean.isFavor) {
                    toggleFavor("1", collectBean, favorButton);
                } else {
                    toggleFavor("0", collectBean, favorButton);
                }
                break;
            case R.id.share:

                showShareScreenImageDialog();
                if (TextUtils.isEmpty(currentUrl3)) {
                    new BitmapSaveTask(captureWebView(webView)).execute();

                }
                break;
            case R.id.ll_right:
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
                if (!TextUtils.isEmpty(kefuEntity.userId)) {
                    ysfUserInfo.userId = kefuEntity.userId;
                    ysfUserInfo.data = kefuEntity.userInfo;
                    //启用七鱼用户
                    Unicorn.setUserInfo(ysfUserInfo);
                } else {
                    Unicorn.setUserInfo(null);
                }

                ConsultSource source = new ConsultSource("", "示例客服", "");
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

                if (!TextUtils.isEmpty(kefuEntity.kfId)) {
                    source.staffId = Long.parseLong(kefuEntity.kfId);
                }
                if (!TextUtils.isEmpty(kefuEntity.kfGroupId)) {
                    source.groupId = Long.parseLong(kefuEntity.kfGroupId);
                }
                ConsultLauncher.open(mContext,
                        kefuEntity.showImage,
                        "示例客服",
                        source);
                break;
            default:
                break;
        }
    }

    public final void callPhone(final String phone) {
        showDialog("提示", "拨打" + phone, "拨打", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneUtils.call(getBaseActivity(CBKWebViewActivity.this), phone);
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

    public final void openVideoList(long size) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (size > 0) {
            intent.putExtra("size", size);
        }
        intent.setData(Uri.parse("telnetor://videoList"));
        startActivityForResult(intent, VIDEO_CHOOSER_REQUEST_CODE);
    }

    public long shareTimestamp;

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

    public final void shareImageToWeixin(int scene, Bitmap bitmap, String imgUrl, boolean isLocalImg) {
        try {
            WXImageObject imageObject = isLocalImg ? new WXImageObject() : new WXImageObject(bitmap);
            if (isLocalImg) {
                imageObject.setImagePath(imgUrl);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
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

    public final void setWutCookie(String wut) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(AppConfig.cookieDomain, "wut=" + wut + "; ");
        cookieManager.setCookie(AppConfig.cookieDomainAlt, "wut=" + wut + "; ");
        //刷新.
        cookieManager.flush();
    }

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

    public final String takeCallbackResult(String callId) {
        String payResult = "";
        if (callbackMap.containsKey(callId)) {
            payResult = (String) callbackMap.get(callId);
            callbackMap.remove(callId);
        }
        return payResult;
    }

    public final void shareToChannel() {
        if (shareModel == null) {
            return;
        }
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

    public void sendPayResult(String callId, String resultStatus, String memo) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", resultStatus);
        paramsMap.put("resultStatus", memo);
        String json = gson.w(paramsMap);
        HashMap<String, Object> paramsMap2 = new HashMap<>();
        paramsMap2.put("result", json);
        String json2 = gson.w(paramsMap2);
        callJsCallback(callId, json2);
    }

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
                getWorkerHandler(CBKWebViewActivity.this).sendMessage(msg);
            }
        };
        // 支付在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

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
        if (u != null) {

            paramsMap.put("mobile", u.mobile);
        }

        HashMap<String, Object> paramsMap2 = new HashMap<>();

        paramsMap2.put("result", "success");
        paramsMap2.put("header", paramsMap);

        String json2 = gson.w(paramsMap2);

        callJsCallback(callId, json2);

    }

    public final void payWithWeixin(com.google.gson.m_2 object) {
        try {
            PayReq req = new PayReq();
            req.appId = object.r("appid").i();
            req.partnerId = object.r("partnerid").i();
            req.prepayId = object.r("prepayid").i();
            req.packageValue = object.r("package")
                    .i();
            req.timeStamp = String.valueOf(object.r("timestamp")
                    .i());
            req.sign = object.r("sign").i();
            req.nonceStr = object.r("noncestr").i();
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

    @Override
    public void initView() {
        lastClickTime = System.currentTimeMillis();
        webView = WebViewPool.getInstance().obtain(this);
        setupWebView();
        jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "_Android");
        currentUrl4 = getStringParameter("url");

        String groupId = getStringParameter("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            if (currentUrl4.contains("?")) {
                currentUrl4 += "&_groupId=" + groupId;
            } else {
                currentUrl4 += "?_groupId=" + groupId;
            }
        }

        new StringBuilder().append("=initView==url===").append(currentUrl4);

        if (!TextUtils.isEmpty(currentUrl4) && currentUrl4.contains(AppConfig.cookieDomain)) {
            cookie= CookieManager.getInstance().getCookie(AppConfig.cookieDomain);
        }else{
            cookie= CookieManager.getInstance().getCookie(AppConfig.cookieDomainAlt);
        }

        System.currentTimeMillis();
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

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (getBackMessage(CBKWebViewActivity.this) != null) {
                    if (!TextUtils.isEmpty(getBackMessage(CBKWebViewActivity.this).trackclick)) {
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("content", getBackMessage(CBKWebViewActivity.this).content);
                        AnalyticsTracker.getInstance().track(getBackMessage(CBKWebViewActivity.this).trackclick, paramsMap);
                    }
                    if (getBackMessage(CBKWebViewActivity.this).buttons != null) {

                        //3.仅显示一次 并且是第一次
                        //4.	仅显示一次 并且不是第一次
                        if (!getBackMessage(CBKWebViewActivity.this).onlyone || (
                                getBackMessage(CBKWebViewActivity.this).onlyone
                                        && getBackMessage(CBKWebViewActivity.this).showCount == 0)) {
                            showBackDialog(CBKWebViewActivity.this, getBackMessage(CBKWebViewActivity.this));
                        } else {
                            goBack(CBKWebViewActivity.this);
                        }

                    } else {
                        goBack(CBKWebViewActivity.this);
                    }

                } else {
                    goBack(CBKWebViewActivity.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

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
        registerWxReceiver();
    }

    public void sendAppVersion(String callId) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("appVersion", "6.0.0");

        String json2 = gson.w(paramsMap);

        callJsCallback(callId, json2);
    }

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


    public String buildLoginResult(String result, String mobile) {
        String callback = "{\"result\":\"%s\",\"mobile\":\"%s\"}";
        return String.format(callback, result, mobile);
    }

    public final void registerWxReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.pay.result.action");
        filter.addAction("weixin.share.success.action");
        filter.addAction("weixin.login.success.action");
        filter.addAction("weixin.miniprogram.back.action");
        registerReceiver(wxResultReceiver, filter);
    }

    public InputStream openCachedResource(String url) {
        FileInputStream stringStream = null;
        try {
            String key = CacheKeyUtils.toKey(url, "utf-8");
            WebDiskCache.Snapshot snapshot = CBKApplication.getInstance2().getH5Cache().get(key);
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
}
