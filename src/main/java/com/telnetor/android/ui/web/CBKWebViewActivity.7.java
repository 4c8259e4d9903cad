package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.WebViewDialog;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.my.MyDeliveryActivity;
import com.telnetor.android.ui.qa.RecordActivity;
import com.telnetor.android.ui.web.bean.BackMessageBean;
import com.telnetor.android.ui.web.bean.ImageUrlBean;
import com.telnetor.android.ui.web.bean.KefuEntity;
import com.telnetor.android.ui.web.bean.NotificationBean;
import com.telnetor.android.ui.web.bean.WebNaviBean;
import com.telnetor.android.ui.web.bean.WebtitleBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.tencent.smtt.sdk.ValueCallback;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.ui.qa.AudioRecorder;
import com.telnetor.android.ui.message.ConsultLauncher;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.AppStoreUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.PermissionUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.WindowAlphaUtils;
import com.telnetor.android.wxapi.WeChatHelper;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity{
    public boolean autoLoadEnabled = true;
    public int loadState = 0;
    public boolean cacheMissed = true;
    public String titleFormat = "【%1$s】  %2$s ";

    public LinearLayout webContainer;
    public ScrollWebView webView;
    public int uploadImageCallbackId;
    public int cityCallbackId;
    public LFImageButton backButton;
    public TextView leftTextView;
    public ValueCallback filePathCallback;
    public int bindWechatCallbackId;
    public int shareOrderCallbackId;
    public int uploadVideoCallbackId;
    public String authSource = "";
    public String authAction = "";
    public BackMessageBean backMessage;
    public int passcardBindCallbackId;
    public int bindType;
    public String cardNo;
    public String cardName;
    public LFImageButton backButton2;
    public LFImageButton shareButton;
    public ValueCallback uploadCallback;
    public boolean msgBarVisible = true;
    public String currentUrl2 = "";
    public boolean isFullScreen = false;
    public boolean showImNotification = true;
    public int geoSilent = 0;
    public int payCallbackId;
    public int bindMobileCallbackId;
    public int editAddressCallbackId;
    public WebViewDialog webViewDialog;
    public ShareModelWebBean shareModel;
    public TextView rightTextView;
    public LFImageButton favorButton;
    public WebNaviBean naviBean;
    public String screenshotPath;
    public int notifyCallbackId;
    public int scanQrCallbackId;
    public AudioRecorder recorder;
    public String geoTips;
    public int imLoginCallbackId;
    public int geoCallbackId;
    public int answerCallbackId;
    public int loginCallbackId;

    // Saves the captured web view bitmap in the background and keeps the resulting path
    public class BitmapSaveTask extends AsyncTask<String, Void, String> {
        public Bitmap bitmap;

        public BitmapSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String doInBackground(String... params) {
            screenshotPath = saveBitmap(bitmap, "");
            return screenshotPath;
        }
    }

    // Routes an action sent from the page's script bridge
    public final void dispatchJsAction(String action2,JsonObject o) {
        String callbackId;
        int jsCallbackId;
        switch (action2){
            case "launchMiniProgram": //唤起小程序
                openMiniProgram(o);
                break;
            case "shareImage": //分享图片
                jsCallbackId = o.p("callbackId").d();
                String path2 = "";
                try {
                    path2 = o.p("imageUrl").i();
                } catch (Exception e) {}
                int shareChannel = 0;
                try {
                    shareChannel = o.p("channel").d();
                } catch (Exception e) {
                }
                loadImageAndNotify(shareChannel, path2, jsCallbackId);
                break;
            case "uploadVideo": //上传视频
                String maxSize = o.p("maxSize").h() + "";//最大限制
                uploadVideoCallbackId = o.p("callbackId").d();
                openVideoList(Long.parseLong(maxSize));
                break;

            case "getAppVersion": //获取app版本
                callbackId = o.p("callbackId").i();
                sendAppVersion(callbackId);
                break;
            case "supportPayChannels":
                callbackId = o.p("callbackId").i();
                requestChannels(callbackId);
                break;
                //隐藏界面
            case "dismiss":
                closeActivity();
                break;
                //addTravel添加旅行
            case "addTravel":
                String TravelType = "";
                try {
                    TravelType = o.p("type").i();
                } catch (Exception e) {}
                String shopId = "";
                try {
                    shopId = o.p("shopId").i();
                } catch (Exception e) {}
                String shopName = "";
                try {
                    shopName = o.p("shopName").i();
                } catch (Exception e) {}
                String tag = null;
                try {
                    tag = o.p("tag").i();
                } catch (Exception e) {}
                String orderNo = "";
                try {
                    orderNo = o.p("orderNo").i();
                } catch (Exception e) {}
                String trace = "";
                try {
                    trace = o.p("trace").i();
                } catch (Exception e) {}
                addTravel(TravelType, shopId, shopName, tag, orderNo, trace);
                break;
                //addAttention
            case "addAttention":
                String Calendartitle = null;
                try {
                    Calendartitle = o.p("title").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String address = null;
                try {
                    address = o.p("address").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Long sTime = 0L;
                try {
                    sTime = o.p("startTime").h();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Long eTime = 0L;
                try {
                    eTime = o.p("startTime").h();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Integer alarmTime = 0;
                try {
                    alarmTime = o.p("alarm").d();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = "";
                try {
                    url = o.p("url").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addCalendarEvent(Calendartitle, address, url, sTime, eTime, alarmTime);
                break;
                //isFull请求当前页面的处理，是否支持全屏
            case "fullScreen":
                int fullCallback = o.p("callbackId").d();
                try {
                    isFullScreen = o.p("isFull").a();
                } catch (Exception e) {
                }
                setFullscreenMode(isFullScreen, fullCallback);
                break;
                //获取图片
            case "uploadImage":
                uploadImageCallbackId = o.p("callbackId").d();
                boolean isCrop = true;
                try {
                    isCrop = o.p("isCrop").a();
                } catch (Exception e) {}
                int maxImageCount = 1;
                try {
                    maxImageCount = o.p("maxImageCount").d();
                } catch (Exception e) {}
                pickImages(isCrop, maxImageCount);
                break;
                //获取地址，editAddress
            case "editAddress":
                editAddressCallbackId = o.p("callbackId").d();
                Intent addressIntent = new Intent();
                addressIntent.setClass(this, MyDeliveryActivity.class);
                startActivityForResult(addressIntent, 36);
                break;
                //获取城市位置信息
            case "getCity":
                cityCallbackId = o.p("callbackId").d();
                int selctedCityId = 0;
                try {
                    selctedCityId = o.p("type").d();
                } catch (Exception e) {}
                openCityPicker(selctedCityId);
                break;
                //获取请求头
            case "getRequestHeader":
                String callbackId1 = o.p("callbackId").i();
                sendRequestHeader(callbackId1);
                break;
                //刷新web界面
            case "reload":
                reloadWebView();
                break;
                //改导航栏颜色
            case "setModalNavBarDark":
                int navBarColor = ContextCompat.getColor(mContext, R.color.red_project);
                try {
                    navBarColor = Color.parseColor(o.p("color").i());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setNavBarColor(navBarColor);
                break;
            case "changeBarColor":
                int colorType = 0;
                try {
                    colorType = o.p("colorType").d();
                } catch (Exception e) {}
                setStatusBarColor(colorType);
                break;
            case "setRightClose":
                boolean hideX = false;
                try {
                    hideX = o.p("hide").a();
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
                String number = o.r("telNo").i();
                callPhone(number);
                break;
            case "refreshNaviBar":
                applyNaviBean(naviBean);
                break;

            case "back":
                int index = 0;
                try {
                    if (o.s("index")) {
                        index = o.r("index").d();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleBack(index);
                break;
            case "toast":
                String text = o.r("text").i();
                ToastUtils.show(text);
                break;
            case "removeLocalData":
                jsCallbackId = o.p("callbackId").d();
                String key = "";
                try {
                    key = o.p("key").i();
                } catch (Exception e) {}
                handleLocalData(3, key, "", jsCallbackId);
                break;
            case "setLocalData":
                jsCallbackId = o.p("callbackId").d();
                String key4 = "";
                try {
                    key4 = o.p("key").i();
                } catch (Exception e) {}
                String value = "";
                try {
                    value = o.p("value").i();
                } catch (Exception e) {}
                handleLocalData(1, key4, value, jsCallbackId);
                break;
            case "getLocalData":
                jsCallbackId = o.p("callbackId").d();
                String keyName = "";
                try {
                    keyName = o.p("key").i();
                } catch (Exception e) {}
                handleLocalData(2, keyName, "", jsCallbackId);
                break;
            case "clearLocalData":
                jsCallbackId = o.p("callbackId").d();
                String keyName1 = "";
                try {
                    keyName1 = o.p("key").i();
                } catch (Exception e) {}
                handleLocalData(4, keyName1, "", jsCallbackId);
                break;
            case "shareOrder": //分享界面
                shareOrderCallbackId = o.p("callbackId").d();
                showQrCodeDialog(o, shareOrderCallbackId);
                break;

            //更新我的主页
            case "refreshMyProfile":
                String type3 = "";
                try {
                    type3 = o.p("type").i();
                    Logger.i("refreshType--" + type3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String unionSkuId = null;
                try {
                    unionSkuId = o.p("itemCode").i();
                } catch (Exception e) {
                }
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
                    msgBarVisible = o.p("canShow").a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "paySdk":
                int channal = 1;
                try {
                    channal = o.r("channel").d();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (channal == 1) {
                    jsCallbackId = o.p("callbackId").d();
                    String content = o.r("params").i();
                    payWithAlipay(content, jsCallbackId);
                }
                //微信
                else if (channal == 2) {
                    showToast("去微信支付", true);
                    payCallbackId = o.p("callbackId").d();
                    payWithWeixin(o.q("params"));
                }
                break;
            case "showMessageNotification":
                try {
                    NotificationBean bean = JsonUtils.fromJson(gson.toJson(o), NotificationBean.class);
                    showNotificationTip(bean);
                } catch (Exception e) {
                }
                break;
            case "bindMobile":
                bindMobileCallbackId = o.p("callbackId").d();
                openBindPage();
                break;
            case "shareInvite": //分享邀请
                shareButton.setVisibility(View.VISIBLE);
                break;
            case "buyPhotoSuccess":
                setResult(RESULT_OK);
                sendBroadcast(new Intent("com.telnetor.android.buy"));
                break;
            case "userPoint":
                String value1 = "";
                try {
                    value1 = o.p("point").i();
                } catch (Exception e) {
                }
                String pointUrl = "";
                try {
                    pointUrl = o.p("url").i();
                } catch (Exception e) {
                }
                setRightText(value1, pointUrl);
                break;
            case "setScrollTitle":
                String titleJson = gson.toJson(o);
                WebtitleBean titleBean = gson.fromJson(titleJson, WebtitleBean.class);
                setScrollTitle(titleBean);
                break;
            case "setTitle":
                String title = "";
                try {
                    title = o.r("title").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setWebTitle(title);
                break;
            case "openSysNotify": //推送通知
                notifyCallbackId = o.p("callbackId").d();
                JsonElement hideElement = o.p("hideAlert");
                if (hideElement != null && hideElement.m()) {
                    String hideVal = hideElement.i();
                    if ("1".equals(hideVal) || hideElement.a()) {
                        PermissionUtils.openNotificationSettings(this);
                        break;
                    }
                }
                String alert1String = null;
                try {
                    alert1String = o.p("tips").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String leftButtonText = "取消";
                try {
                    leftButtonText = o.p("leftButton").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String rightButtonText = "去设置";
                try {
                    rightButtonText = o.p("rightButton").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyPermissionState(alert1String, leftButtonText, rightButtonText, notifyCallbackId);
                break;
            case "myPasscardBind":
                passcardBindCallbackId = o.p("callbackId").d();

                try {
                    cardNo = o.p("cardNo").i();
                } catch (Exception e) {

                }

                try {
                    cardName = o.p("cardName").i();
                } catch (Exception e) {
                }

                try {
                    bindType = o.p("bindType").d();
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
                WeChatHelper.getApi(mContext).openWXApp();
                break;
            case "saveImage":
                String saveUrl = o.p("url").i();
                boolean needToast = true;
                try {
                    needToast = o.p("needToast").a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveImageToAlbum(saveUrl, needToast);
                break;
            case "sharePreviewImage":
                jsCallbackId = o.p("callbackId").d();
                float imageWidth = ViewUtils.dp2px(mContext, 295.0F);
                float imageHeight = ViewUtils.dp2px(mContext, 600.0F);
                String imageUrl = "";
                try {
                    imageUrl = o.p("imageUrl").i();
                } catch (Exception e) {

                }
                try {
                    imageWidth = o.p("imageWidth").c();
                } catch (Exception e) {

                }
                try {
                    imageHeight = o.p("imageHeight").c();
                } catch (Exception e) {

                }
                showWebShareImageDialog(imageUrl, imageHeight, imageWidth, jsCallbackId);
                break;
            case "share":
                callbackId = o.p("callbackId").i();
                String json1 = gson.toJson(o);
                shareModel = gson.fromJson(json1, ShareModelWebBean.class);
                shareModel.callBackId = callbackId;
                shareToChannel();
                break;
            case "scanQr":
                scanQrCallbackId = o.p("callbackId").d();
                String codeTag = o.p("tips").i();
                JsonElement codeType = o.p("audioType");
                int type = 0;
                if (codeType != null) {
                    type = codeType.d();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                intent.putExtra("tips", codeTag);
                intent.putExtra("audioType", type);
                startActivityForResult(intent, 38);
                break;
            case "requireGeo":
                geoCallbackId = o.p("callbackId").d();
                geoTips = o.p("tips").i();
                try {
                    geoSilent = o.p("silent").d();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(geoTips) && geoSilent != 1) {
                    showToast(geoTips, false);
                }
                checkLocationPermission();
                break;
            case "shareScreenShot": //截屏分享
                showShareScreenImageDialog();
                if (TextUtils.isEmpty(screenshotPath)) {
                    new BitmapSaveTask(captureWebView(webView)).execute();
                }
                break;
            case "kfChat": //进入聊天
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
                ConsultLauncher.openConsult(mContext, kefu.showImage, "蓝鲸客服", source);
                break;
            case "shieldIMNotifition":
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
                imLoginCallbackId = o.p("callbackId").d();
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
                bindWechatCallbackId = o.p("callbackId").d();
                sendWeixinLogin();
                break;
            case "webLogin":
                String token = o.r("token").i();
                loginWithToken(token);
                break;
            case "login":
                authSource = "webAuth";
                authAction = "webAuth";
                loginCallbackId = o.p("callbackId").d();
                goActionPage("telnetor://login", 65);
                break;
            case "shareInviteReward":
                String json3 = gson.toJson(o);
                shareModel = gson.fromJson(json3, ShareModelWebBean.class);
                shareModel.friendImageFlag = true;
                showShareDialog(shareModel);
                break;
            case "bdtAnswer":
                boolean isLogin4 = ((AccountService) getService("account")).isLogin();
                if (!isLogin4) {
                    goActionPage("telnetor://login");
                    return;
                }
                String questionId = null;
                try {
                    questionId = o.p("questionId").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answerCallbackId = o.p("callbackId").d();
                String patternType = null;
                try {
                    patternType = o.p("type").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals("text", patternType)) {
                    boolean forbidVoice = false;
                    try {
                        forbidVoice = o.p("forbidVoice").a();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent editIntent = new Intent();
                    editIntent.putExtra("forbidVoice", forbidVoice);
                    editIntent.putExtra("questionId", questionId);
                    goActionPage("telnetor://editQuestion", editIntent, 55);

                } else {
                    Intent intent1 = new Intent(mContext, RecordActivity.class);
                    intent1.putExtra("questionId", questionId);
                    startActivityForResult(intent1, 55);
                }
                break;
            //startAudioRecord
            case "startAudioRecord":
                int callback = o.p("callbackId").d();
                startRecording(callback);
                break;
            //stopAudioRecord
            case "stopAudioRecord":
                int callback1 = o.p("callbackId").d();
                stopRecording(callback1);
                break;
            //cancelAudioRecord
            case "cancelAudioRecord":
                cancelRecording();
                break;
            //webAuth 验证用户信息
            case "webAuth":
                authSource = "webAuth";
                authAction = "webAuth";
                int authCallbackId = o.p("callbackId").d();
                boolean isLogin3 = ((AccountService) getService("account")).isLogin();
                if (isLogin3) {
                    PrefsUtils.putString(this, "wut", "", null);
                    requestUserAuth(authCallbackId);
                } else {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivityForResult(intent1, 18);
                }
                break;
            case "checkSysNotifyStatus":
                jsCallbackId = 0;
                try {
                    jsCallbackId = o.p("callbackId").d();
                } catch (Exception e) {
                }
                sendNotifyStatus(jsCallbackId);
                break;
            //copyToClipboard
            case "copyToClipboard":
                String callbackId2_1 = o.p("callbackId").i();
                String tips2 = "";
                try {
                    tips2 = o.p("tips").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbackId = callbackId2_1;
                sendResult(callbackId, tips2);
                break;
            case "pcardAppointmentsLoad":
                boolean needLoad = o.p("needLoad").a();
                if (needLoad) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case "pcardAppoint": //预约时间
                String cardNo = o.p("cardNo").i();
                String cardSaleId = o.p("passcardId").i();
                appointPasscard(cardNo, cardSaleId);
                break;
            case "previewImage":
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
                backMessage = JsonUtils.fromJson(JsonUtils.toJson(o), BackMessageBean.class);
                break;
            case "screenBright": //亮度
                String status = "";
                try {
                    status = o.p("tips").i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

}
