/*
 * Runs the login screen: on launch it either opens the carrier one-key authorization page or shows
 * a phone or account login fragment, and it also offers QQ, WeChat and Weibo login. Every route
 * ends in one of two server calls: loginQuickly for a one-key token, or loginThirdParty for a
 * third-party payload. The answer goes through handleLoginResponse and then handleLoginResult,
 * which stores the session or shows a device-verify dialog. QQ needs a fixed order: QQ login, then
 * saveQqAuthToken (which sets openId), then fetchQqUserInfo, then messageHandler, then
 * loginThirdParty("qq"). Shared fields carry the results between these asynchronous callbacks:
 * openId, weiboAccessToken, commonDialog and accountLoginMode.
 */
package com.telnetor.android.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.login.bean.QQUserBean;
import com.telnetor.android.ui.login.bean.WeixinCodeBean;
import com.telnetor.android.ui.login.fragment.AccountLoginFragment;
import com.telnetor.android.ui.login.fragment.PhoneLoginFragment;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.TencentManager;
import com.telnetor.android.wxapi.PassTrackHelper;
import com.telnetor.android.store.prefs.WeiboTokenStore;
import com.telnetor.android.util.ApplicationUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.wxapi.WeiboApiCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页：一键登录、账号/手机号登录及第三方登录
 */
public class LoginsActivity extends BaseActivity {
    /**
     * Created in initView before the WeChat receiver is registered and before the launch intent is
     * handled; sendWechatAuthRequest needs it to be non-null.
     */
    public IWXAPI wxApi;
    /**查询用户信息的openId*/
    public String openId;

    /**初始化时隐藏的加载视图*/
    public View loadingView;

    /**
     * QQ用户信息
     */
    public UserInfo qqUserInfo;

    /**
     * Used by weiboLogin, loginThirdParty and loginQuickly to build their requests; this class
     * never assigns it, so it must already be populated when those methods run.
     */
    @APIService
    LoginService loginService;
    /**
     * Set on the UI thread by WeiboAuthListener.onComplete and then persisted through
     * WeiboTokenStore once its access token is non-empty.
     */
    public Oauth2AccessToken weiboAccessToken;
    /**
     * Replaced on every in-page device-verify prompt; onDeviceVerifyClicked dismisses whichever
     * instance is current.
     */
    public CommonDialog commonDialog;


    /**
     * Click handler for the QQ icon on the one-key authorization page. It does nothing but show a
     * toast unless the SDK privacy checkbox is ticked. It shows the login fragment first, so that
     * something stays visible after finishOneKeyAuth closes the authorization page.
     */
    private void onQqLoginClicked(Context context, View view) {
        if (OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked()) {
            showLoginFragment();
            loginWithQq();
            finishOneKeyAuth();
        } else {
            ToastUtils.show("请阅读并勾选页面协议");
        }
    }

    /**
     * Same privacy gate as QQ, but it neither closes the authorization page nor waits for anything
     * here: the WeChat code arrives later through weixinLoginReceiver.
     */
    private void onWechatLoginClicked(Context context, View view) {
        if (OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked()) {
            showLoginFragment();
            sendWechatAuthRequest();

        } else {
            ToastUtils.show("请阅读并勾选页面协议");
        }
    }

    /**
     * Uses the already-created Weibo API instead of going through initWeibo as the activity's own
     * Weibo button does. If authorize throws, the exception is dropped and finishOneKeyAuth is
     * skipped, so the authorization page stays open.
     */
    private void onWeiboLoginClicked(Context context, View view) {
        if (OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked()) {
            try {
                CBKApplication.getInstance().getWeiboApi().authorize(LoginsActivity.this, new WeiboAuthListener());
                finishOneKeyAuth();

            } catch (Exception e) {
            }
        } else {
            ToastUtils.show("请阅读并勾选页面协议");
        }
    }

    /**
     * Buttons of the device-verify dialog. The close icon only dismisses. For 302 the user was already
     * logged in by handleLoginResult, so cancel and OK close the page.
     */
    private void onDeviceVerifyClicked(UserInfoBean userInfo, String type, String token, View view) {
        // The dialog was built by showDeviceVerifyDialog with this userInfo, type and token
        // captured, so a retry resends exactly what the first attempt sent.
        switch (view.getId()) {
            case R.id.ivChannel:
                commonDialog.dismiss();
                break;
            case R.id.tvCancel:
                commonDialog.dismiss();
                if (userInfo.loginCode == 302) {
                    mContext.finish();
                }

                break;
            // With loginCode 301, or 300 without a deviceVerifyEntity, this button only dismisses
            // the dialog and the page stays open.
            case R.id.tvOk:
                commonDialog.dismiss();
                if (userInfo.loginCode == 302) {
                    mContext.finish();
                } else if (userInfo.loginCode == 300 && userInfo.deviceVerifyEntity != null) {
                    // A 300 retried from OK reuses the original token with the
                    // server's userCode as verifyCode. It takes the same route as the first
                    // attempt.
                    if (TextUtils.equals(type, "mobile")) {
                        loginQuickly(token, userInfo.deviceVerifyEntity.userCode);
                    } else {
                        loginThirdParty(type, token, userInfo.deviceVerifyEntity.userCode);
                    }
                }
                break;
        }
        // Tracking runs after every branch, including ids that the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    // 点击微信图标登录
    public void sendWechatAuthRequest() {
        // Only sends the request; nothing here waits for an answer. The authorization code comes
        // back as a "weixin.login.success.action" broadcast, which weixinLoginReceiver turns into
        // a login.
        try {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "weixin_login";
            wxApi.sendReq(req);
        } catch (Exception e) {
        }
    }

    /**
     * 微信登陆成功回调
     */
    public BroadcastReceiver weixinLoginReceiver = new BroadcastReceiver() {
        // Any other action is ignored. The "code" extra is wrapped in a WeixinCodeBean and
        // serialized as userInfoJson with an empty verifyCode, so the request carries no
        // verifyCode key. The "正在登录" dialog shown afterwards is dismissed by handleLoginResponse
        // or by the request's onFailure.
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals("weixin.login.success.action", intent.getAction())) {
                String result = intent.getStringExtra("code");
                WeixinCodeBean wx = new WeixinCodeBean();
                wx.code = result;
                loginThirdParty("wechat", gson.toJson(wx), "");
                showToastDialog("正在登录");
            }
        }
    };


    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver. It is
     * registered once here from initView and unregistered in onDestroy.
     */
    public final void registerWechatReceiver() {
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction("weixin.login.success.action");
        registerReceiver(weixinLoginReceiver, intentToReceiveFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initView() {
        // The loading view is hidden at once, so the page starts with only the login UI that
        // handleLaunchIntent chooses.
        loadingView = ViewUtils.findView(this, R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        // Created before handleLaunchIntent runs, because the one-key page that method may open
        // has a WeChat button that calls sendWechatAuthRequest.
        wxApi = PassTrackHelper.createWxApi(mContext);
        registerWechatReceiver();
        handleLaunchIntent(getIntent());
        // Runs after the login UI has been chosen, with false passed as its only argument.
        CBKApplication.getInstance().performLogout(false);
    }

    /**
     * Builds five custom views (switch-phone button, three brand icons and a "more" label) with
     * dp2px layout params, then hands them with their click handlers to the ShanYan builder.
     * Builder sizes and offsets are plain numbers that the SDK interprets itself. The vertical
     * stack is logo at 40, number at 170, button at 220, switch view at 275 and privacy text at
     * 330.
     */
    public final ShanYanUIConfig buildOneKeyLoginConfig() {
        //通过自定义控件布局让控件填充到自定义ParentView中，并设置布局偏移
        TextView mTextView = new TextView(this);
        mTextView.setText("切换手机号");
        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.publick_blue_default_color));
        mTextView.setTextSize(16);
        mTextView.setBackgroundResource(R.drawable.button_fillet_white_s_selector);
        mTextView.setGravity(Gravity.CENTER);
        int width = ViewUtils.dp2px(mContext, 40);
        int height = -1;
        // The constructor takes width first, so this view gets -1 (MATCH_PARENT) as its width and
        // 40 dp as its height.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(height, width);

        ImageView qqView = new ImageView(this);
        qqView.setImageResource(R.drawable.img_splash_login_qq);
        // Each brand icon is a 36 dp square; all three share a 30 dp bottom margin, so they sit in
        // one row.
        RelativeLayout.LayoutParams qqLayout = new RelativeLayout.LayoutParams(ViewUtils.dp2px(mContext, 36), ViewUtils.dp2px(mContext, 36));

        TextView tvMoreLogin = new TextView(this);
        tvMoreLogin.setText("更多登录方式");
        tvMoreLogin.setTextSize(12);
        tvMoreLogin.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        RelativeLayout.LayoutParams tvMoreLoginLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The label sits 80 dp above the bottom, that is, above the 30 dp icon row.
        tvMoreLoginLayout.setMargins(0, 0, 0, ViewUtils.dp2px(mContext, 80));
        tvMoreLoginLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvMoreLoginLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvMoreLogin.setLayoutParams(tvMoreLoginLayout);

        ImageView weChatView = new ImageView(this);
        weChatView.setImageResource(R.drawable.img_splash_login_wx);
        RelativeLayout.LayoutParams wxLayout = new RelativeLayout.LayoutParams(ViewUtils.dp2px(mContext, 36), ViewUtils.dp2px(mContext, 36));
        ImageView weiboView = new ImageView(this);
        weiboView.setImageResource(R.drawable.img_splash_login_wb);
        RelativeLayout.LayoutParams weiboLayout = new RelativeLayout.LayoutParams(ViewUtils.dp2px(mContext, 36), ViewUtils.dp2px(mContext, 36));


        // With MATCH_PARENT width, the 40 dp left and right margins give the switch button the
        // same side inset as the one-key button sized by dialogWidth2.
        mLayoutParams.setMargins(ViewUtils.dp2px(mContext, 40), ViewUtils.dp2px(mContext, 275), ViewUtils.dp2px(mContext, 40), 0);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTextView.setLayoutParams(mLayoutParams);




        // WeChat has no horizontal rule, so it stays on the left edge plus 93 dp. Weibo mirrors it
        // with a 93 dp right margin, and QQ is centred between them.
        wxLayout.setMargins(ViewUtils.dp2px(mContext, 93), 0, 0, ViewUtils.dp2px(mContext, 30));
        wxLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        weChatView.setLayoutParams(wxLayout);

        qqLayout.setMargins(0, 0, 0, ViewUtils.dp2px(mContext, 30));
        qqLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        qqLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        qqView.setLayoutParams(qqLayout);

        weiboLayout.setMargins(0, 0, ViewUtils.dp2px(mContext, 93), ViewUtils.dp2px(mContext, 30));
        weiboLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        weiboLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        weiboView.setLayoutParams(weiboLayout);


        //自定义授权页面图标资源
        Drawable logoImgDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_launcher);
        //返回箭头图片资源
        Drawable navReturnImgDrawable2 = ContextCompat.getDrawable(mContext, R.drawable.icon_left_back_gray);
        // The return arrow drawable is given fixed bounds of 24 by 40 before it is passed to the
        // builder.
        navReturnImgDrawable2.setBounds(0,0,24,40);
        //授权页面按钮资源
        Drawable logBtnImgDrawable = ContextCompat.getDrawable(mContext, R.drawable.button_fillet_red_selector);
        //授权页面协议checkbox的未选中图片
        Drawable uncheckedImageDrawable = ContextCompat.getDrawable(mContext, R.drawable.checkbox_circle_normal);
        //授权页面协议checkbox的选中图片
        Drawable checkedImageDrawable = ContextCompat.getDrawable(mContext, R.drawable.checkbox_circle_selected);

        //一键登录按钮宽度：屏幕宽度换算后减去 80
        int dialogWidth2 = ViewUtils.px2dp(mContext, ViewUtils.getScreenWidth(mContext)) - 80;
        // Example for dialogWidth2: if px2dp turns the screen width into 360, the button width is
        // 360 - 80 = 280, which leaves 40 on each side. setPrivacyState(false) starts the checkbox
        // unticked; the custom-view handlers read that same checkbox through getPrivacyCheckBox.
        return new ShanYanUIConfig.Builder().setAuthNavHidden(false)
                .setNavColor(Color.WHITE)
                .setNavText("")
                .setNavTextColor(Color.DKGRAY)
                .setNavText("")
                .setNavReturnImgPath(navReturnImgDrawable2)
                .setNavReturnBtnWidth(12)
                .setNavReturnBtnOffsetX(7)
                .setNavReturnBtnOffsetY(7)
                .setNavReturnBtnHeight(20)
                .setLogoWidth(122)
                .setLogoHeight(122)
                .setLogoOffsetY(40)
                .setLogoImgPath(logoImgDrawable)
                .setLogoHidden(false)
                .setNumberColor(Color.BLACK)
                .setLogBtnText("本机号一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgDrawable)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(40)
                .setLogBtnWidth(dialogWidth2)
                .setPrivacyState(false)//设置SDK授权页协议栏勾选框默认状态，默认false
                .setPrivacyText("已阅读并同意", "", "", "", "，未注册手机号登录后将创建星游账号")//设置隐私栏前置运营商文字，默认既有的文字
                .setAppPrivacyOne("用户协议", AppConfig.userAgreementUrl)
                .setAppPrivacyTwo("隐私政策", AppConfig.privacyPolicyUrl)
                .setAppPrivacyColor(-9079435, 0xffff7566)//设置授权页隐私栏开发者自定义协议名称颜色
                .setCheckBoxMargin(0, 0, 0, 0)
                .setPrivacyOffsetY(330)
                .setPrivacyOffsetX(40)
                .setPrivacyNameUnderline(true)
                .setUncheckedImgPath(uncheckedImageDrawable)
                .setCheckedImgPath(checkedImageDrawable)
                .setPrivacyOffsetGravityLeft(true)//设置隐私条款文字跟checkbox图标垂直方向上传对齐
                .setCheckBoxWH(16, 16)
                .setcheckBoxOffsetXY(0, 6)
                .setOperatorPrivacyAtLast(true)
                .setPrivacyTextSize(12)
                .setSloganTextColor(0)
                .setNumFieldOffsetY(170)
                .setLogBtnOffsetY(220)
                .setNumberSize(20)
                .setPrivacyCustomToast(Toast.makeText(mContext, "请阅读并勾选页面协议", Toast.LENGTH_SHORT))
                .addCustomView(qqView, false, false, (context, infalte) -> onQqLoginClicked(context, infalte))
                .addCustomView(weChatView, false, false, (context, infalte) -> onWechatLoginClicked(context, infalte))
                .addCustomView(weiboView, false, false, (context, infalte) -> onWeiboLoginClicked(context, infalte))
                .addCustomView(mTextView, true, false, (context, infalte) -> onSwitchPhoneClicked(context, infalte))
                .addCustomView(tvMoreLogin, false, false, (context, infalte) -> onMoreLoginClicked(context, infalte))
                .build();
    }

    /**
     * Unlike the brand icons, this one is not gated by the privacy checkbox.
     */
    private void onSwitchPhoneClicked(Context context, View view) {
        // 点击切换为其他方式登录
        showLoginFragment();
    }


    public void loginWithQq() {
        // The QQ SDK delivers its result through onActivityResult, which passes request code 11101
        // on to Tencent.onActivityResultData with qqLoginListener.
        TencentManager.getTencent(mContext.getApplicationContext()).login(this, "all", qqLoginListener);
    }

    /**
     * Called by QqLoginListener with the QQ login JSON. A missing key makes getString throw, and
     * the exception is dropped. openId is assigned before the emptiness check, so it can hold a
     * value even when the token is not stored on the Tencent instance.
     */
    public void saveQqAuthToken(JSONObject response) {
        try {
            String token = response.getString("access_token");
            String expires = response.getString("expires_in");
            openId = response.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                TencentManager.getTencent(mContext).setAccessToken(token, expires);
                TencentManager.getTencent(mContext).setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 用QQ登录获取的token拉取QQ用户信息
     */
    public final void fetchQqUserInfo() {
        // Does nothing unless the session set up by saveQqAuthToken is valid. Cancel, error and
        // warning are ignored, so no login request follows them.
        if (TencentManager.getTencent(mContext) != null && TencentManager.getTencent(mContext).isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object json) {
                    // Posting to messageHandler moves the JSON into handleMessage, where what 0 is
                    // the only case handled.
                    Message msg = new Message();
                    msg.obj = json;
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(UiError error) {
                }

                @Override
                public void onWarning(int code) {
                }
            };
            // The UserInfo request is kept in qqUserInfo while it runs.
            qqUserInfo = new UserInfo(mContext.getApplicationContext(), TencentManager.getTencent(mContext).getQQToken());
            qqUserInfo.getUserInfo(listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101 is handed to the QQ SDK, 32973 to the Weibo callback, 28 comes from the bind page
        // started in handleLoginResponse, and 65 from the verify page started in
        // showDeviceVerifyDialog.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        // A result for 65 always finishes the page: without RESULT_OK on this path, with it on the
        // path below.
        if (resultCode != RESULT_OK) {
            if (requestCode == 65) {
                finish();
            }
        }
        if (resultCode == RESULT_OK) {
            // The Weibo callback is forwarded only on RESULT_OK, and only when the application
            // already holds a Weibo API.
            if (requestCode == 32973) {
                if (CBKApplication.getInstance().getWeiboApi() != null) {
                    CBKApplication.getInstance().getWeiboApi().authorizeCallback(this, requestCode, resultCode, data);
                }
            }
            if (requestCode == 28 || requestCode == 65) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public int getLayout() {
        // Layout inflated by BaseActivity for this page.
        return R.layout.my_activity_login_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Handles the activity's own brand buttons. Unlike the one-key page icons, these skip the
        // privacy check and never call showLoginFragment.
        switch (v.getId()) {
            case R.id.qq_login:
            case R.id.wechat_login:
            case R.id.weibo_login:
                switch (v.getId()) {
                    case R.id.qq_login:
                        loginWithQq();
                        break;
                    case R.id.wechat_login:
                        sendWechatAuthRequest();
                        break;
                    case R.id.weibo_login:
                        try {
                            // Weibo is initialized lazily here and authorizes inside the ready
                            // callback. An exception thrown by initWeibo is dropped.
                            CBKApplication.getInstance().initWeibo(new WeiboApiCallback() {
                                @Override
                                public void onApiReady(IWBAPI weiboApi) {
                                    weiboApi.authorize(LoginsActivity.this, new WeiboAuthListener());
                                }
                            });
                        } catch (Exception e) {
                        }
                        break;
                }
                break;
        }
        // Tracked for every click, whatever the id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void weiboLogin(String accessToken, String weiboId) {
        // The response's toString becomes userInfoJson for the "weibo" login. A null response stops
        // here silently; a failure dismisses the loading dialog.
        HttpUtil.request(this, loginService.weiboLogin(accessToken, weiboId), new HttpResponse<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                if (response != null) {
                    loginThirdParty("weibo", response.toString(), "");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Empty arguments are left out of the map. For example, ("wechat", json, "") sends only tpType
     * and userInfoJson. userInfoJson is passed on as the token, so a 300 retry from the verify
     * dialog resends the same JSON with the server's userCode. A null success body leaves the
     * loading dialog showing.
     */
    public final void loginThirdParty(final String tpType, final String userInfoJson, final String verifyCode) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(tpType)) map.put("tpType", tpType);
        if (!TextUtils.isEmpty(userInfoJson)) map.put("userInfoJson", userInfoJson);
        if (!TextUtils.isEmpty(verifyCode)) map.put("verifyCode", verifyCode);
        HttpUtil.request(this, loginService.userTPLogin(map), new HttpResponse<ResponseEntity<UserInfoBean>>() {
            @Override
            public void onSuccess(ResponseEntity<UserInfoBean> userInfoBeanResponseEntity) {
                if (userInfoBeanResponseEntity != null) {
                    handleLoginResponse(userInfoJson, userInfoBeanResponseEntity, tpType);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * token is the one-key token from the SDK, and channel is always "clan". Only a 200 envelope
     * reaches handleLoginResponse here, so its 209 bind branch applies only to third-party logins.
     * Any other answer shows the server message, if there is one, and closes the authorization
     * page.
     */
    public final void loginQuickly(final String token, final String verifyCode) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verifyCode", verifyCode);
        }
        String channel = "clan";
        map.put("channel", channel);
        HttpUtil.request(this, loginService.loginQuickly(map), new HttpResponse<ResponseEntity<UserInfoBean>>() {
            @Override
            public void onSuccess(ResponseEntity<UserInfoBean> userInfoBeanResponseEntity) {
                if (userInfoBeanResponseEntity != null && userInfoBeanResponseEntity.code == 200) {
                    handleLoginResponse(token, userInfoBeanResponseEntity, "mobile");
                } else {
                    if (userInfoBeanResponseEntity != null) {
                        ToastUtils.show(userInfoBeanResponseEntity.message);
                    }
                    finishOneKeyAuth();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishOneKeyAuth();
            }
        });
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(weixinLoginReceiver);
        // Dropping queued messages keeps a late QQ user-info result from starting a login after
        // the page is gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // QQ logout runs only when saveQqAuthToken got as far as reading an openId. The listener
        // is nulled first, so this block runs at most once.
        if (openId != null && qqLoginListener != null) {
            qqLoginListener = null;
            try {
                TencentManager.getTencent(mContext).logout(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Overwritten from the "loginType" extra (default false) whenever handleLaunchIntent gets an
     * intent. True selects AccountLoginFragment and false selects PhoneLoginFragment.
     */
    public boolean accountLoginMode = true;

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent reruns the whole choice, so it can switch the mode and reopen the one-key
        // page.
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    public final void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            String dataString = intent.getDataString();
            String extrasInfo = "==dataString=" + intent.getExtras();
            // Read before the one-key decision, because showLoginFragment, which every branch
            // reaches, depends on it.
            accountLoginMode = intent.getBooleanExtra("loginType", false);
            boolean quickly = intent.getBooleanExtra("quickly", true);
            String enable = PrefsUtils.getString(this, "enableKeyLogin", "", null);
            // One-key is attempted unless the "quickly" extra is false or the stored
            // "enableKeyLogin" is exactly "false". With no extras and no stored value,
            // getPhoneInfo runs.
            if (quickly && !TextUtils.equals("false", enable)) {
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int status, String result) {
                        // Only status 1022 opens the one-key page; every other status falls back
                        // to a login fragment.
                        if (status == 1022) {
                            startOneKeyLogin();
                        } else {
                            showLoginFragment();
                        }
                    }
                });
            } else {
                showLoginFragment();
            }
        }
    }

    /**
     * In phone mode the fragment is added only when none is registered under the
     * PhoneLoginFragment tag, so repeated calls from callbacks and clicks do not stack copies. The
     * account fragment is also shown under that tag, so the phone-mode check finds it too.
     */
    public final void showLoginFragment() {
        if (!accountLoginMode) {
            if (getSupportFragmentManager().findFragmentByTag(PhoneLoginFragment.class.getSimpleName()) == null) {
                showContent(PhoneLoginFragment.class);
            }
        } else {
            setPageTitle("");
            showContent(0, AccountLoginFragment.class, null, PhoneLoginFragment.class.getSimpleName());
        }
    }

    public final void startOneKeyLogin() {
        // The theme must be set before openLoginAuth, so that the page opens with the custom views
        // and their handlers.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(buildOneKeyLoginConfig(), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Runs for any open status, leaving a login fragment behind the authorization page
                // or in its place.
                showLoginFragment();
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // For 1000 the SDK result string is parsed as JSON and its "token" goes to
                // loginQuickly with no verifyCode. 1011 closes both the authorization page and
                // this activity. Other codes are ignored.
                if (code == 1000) {
                    String token = (String) JsonUtils.toMap(result).get("token");
                    loginQuickly(token, "");
                } else if (code == 1011) {
                    finishOneKeyAuth();
                    mContext.finish();
                }
            }
        });
    }

    /**
     * Receives the Weibo authorization outcome; onComplete moves to the UI thread before touching
     * fields or dialogs.
     */
    public class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onComplete(final Oauth2AccessToken token) {
            runOnUiThread(() -> {
                weiboAccessToken = token;
                showToastDialog("正在登录");
                // With an empty access token the "正在登录" dialog stays up, because no request is
                // made that would dismiss it.
                if (!TextUtils.isEmpty(weiboAccessToken.getAccessToken())) {
                    weiboLogin(weiboAccessToken.getAccessToken(), weiboAccessToken.getUid());
                    WeiboTokenStore.save(mContext, weiboAccessToken);
                }
            });
        }

        @Override
        public void onError(com.sina.weibo.sdk.common.UiError error) {
            // Errors show the SDK's message; cancelling shows nothing.
            ToastUtils.show(error.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * QQ回调的公共处理：忽略空结果，取消或出错时提示
     */
    public abstract class JsonUiListener implements IUiListener {
        @Override
        public void onCancel() {
            ToastUtils.show("取消登录");
        }

        @Override
        public void onComplete(Object response) {
            // Null results and empty JSON objects stop here, so handleQqJson only ever receives a
            // non-empty object.
            if (response == null) {
                return;
            }
            JSONObject json = (JSONObject) response;
            if (json != null && json.length() == 0) {
                return;
            }
            handleQqJson(json);
        }

        /**
         * Subclasses receive the non-empty JSON; QqLoginListener uses it to store the token and
         * fetch user info.
         */
        public abstract void handleQqJson(JSONObject json);

        @Override
        public void onError(UiError error) {
            ToastUtils.show("onError" + error.errorDetail);
        }

        @Override
        public void onWarning(int code) {
        }
    }

    /**
     * Same lazy Weibo flow as the activity's Weibo button: initialize, then authorize with a new
     * WeiboAuthListener once the API is ready.
     */
    public void authorizeWeibo() {
        try {
            CBKApplication.getInstance().initWeibo(new WeiboApiCallback() {
                @Override
                public void onApiReady(IWBAPI weiboApi) {
                    weiboApi.authorize(LoginsActivity.this, new WeiboAuthListener());
                }
            });
        } catch (Exception e) {
        }
    }

    public final void handleLoginResult(String token, String type, UserInfoBean userInfo) {
        // Codes 200 and 302 both count as logged in: the token and user are stored, the login is
        // tracked, "com.telnetor.android.login" is broadcast and RESULT_OK is set. 200 then closes
        // the page, while 302 asks for verification afterwards. 300 and 301 only show the dialog,
        // and other codes do nothing.
        if (userInfo.loginCode == 200 || userInfo.loginCode == 302) {
            // The account service receives the server-issued token from userInfo, not the token
            // argument, which is the request payload.
            AccountService account = (AccountService) mContext.getService("account");
            account.setToken(userInfo.token);
            CBKApplication.getInstance().getUserStore().setUser(userInfo);
            AnalyticsTracker.getInstance().onUserLogin();
            HashMap<String, Object> loginParams = new HashMap<>();
            loginParams.put("result", true);
            // A type outside these four leaves loginMethod unset in the tracked event.
            if (TextUtils.equals("weibo", type)) {
                loginParams.put("loginMethod", "bk");
            } else if (TextUtils.equals("wechat", type)) {
                loginParams.put("loginMethod", "wx");
            } else if (TextUtils.equals("qq", type)) {
                loginParams.put("loginMethod", "qq");
            } else if (TextUtils.equals("mobile", type)) {
                loginParams.put("loginMethod", "mobile");
            }
            AnalyticsTracker.getInstance().track("Login", loginParams);
            sendBroadcast(new Intent("com.telnetor.android.login"));
            setResult(RESULT_OK);
            if (userInfo.loginCode == 200) {
                ToastUtils.show("登录成功");
                finishOneKeyAuth();
                mContext.finish();
            } else {
                showDeviceVerifyDialog(token, type, userInfo);
            }
        } else if (userInfo.loginCode == 300) {
            showDeviceVerifyDialog(token, type, userInfo);
        } else if (userInfo.loginCode == 301) {
            showDeviceVerifyDialog(token, type, userInfo);
        }
    }

    public final void showDeviceVerifyDialog(final String token, final String type, final UserInfoBean userInfo) {
        // In-page dialog only when this activity is on top; otherwise a verify page is started
        // with request 65, whose result onActivityResult uses to finish this page.
        if (ApplicationUtils.getTopActivity() instanceof LoginsActivity) {
            commonDialog = new CommonDialog();
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setOnClickListener(v -> onDeviceVerifyClicked(userInfo, type, token, v));
            Bundle arguments = new Bundle();
            // Without a deviceVerifyEntity the dialog gets no text arguments, and the intent below
            // carries no userCode.
            if (userInfo.deviceVerifyEntity != null) {
                arguments.putString("messageTag", userInfo.deviceVerifyEntity.remindTitle);
                arguments.putString("okTag", userInfo.deviceVerifyEntity.rightButton);
                arguments.putString("cancelTag", userInfo.deviceVerifyEntity.leftButton);
            }
            arguments.putBoolean("channel", true);
            // Clicks go to onDeviceVerifyClicked with the values captured above.
            showDialog(arguments, commonDialog);
        } else {
            Intent intent = new Intent();
            if (userInfo.deviceVerifyEntity != null) {
                intent.putExtra("message", userInfo.deviceVerifyEntity.remindTitle);
                intent.putExtra("ok", userInfo.deviceVerifyEntity.rightButton);
                intent.putExtra("cancel", userInfo.deviceVerifyEntity.leftButton);
                intent.putExtra("userCode", userInfo.deviceVerifyEntity.userCode);
            }
            intent.putExtra("token", token);
            intent.putExtra("type", type);
            intent.putExtra("loginCode", userInfo.loginCode);
            // The intent carries everything onDeviceVerifyClicked would need: token, type,
            // loginCode and userCode.
            goActionPage("telnetor://commondialog", intent, 65);
        }
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Case 0 comes from fetchQqUserInfo. The QQ profile is parsed into QQUserBean, tagged
            // with the openId that saveQqAuthToken stored, re-serialized and sent as a "qq" login.
            switch (msg.what) {
                case 0:
                    JSONObject jo = (JSONObject) msg.obj;
                    QQUserBean userInfo = gson.fromJson(jo.toString(), QQUserBean.class);
                    if (userInfo != null) {
                        userInfo.openId = openId;
                        String userInfoStr = gson.toJson(userInfo);
                        loginThirdParty("qq", userInfoStr, "");
                    }
                    break;
            }
        }
    };

    /**
     * Created with the activity as its host and passed to both the QQ login call and
     * onActivityResult; onDestroy nulls it.
     */
    public IUiListener qqLoginListener = new QqLoginListener(this);

    /**
     * QQ登陆回调
     */
    public static class QqLoginListener extends LoginsActivity.JsonUiListener {
        private final LoginsActivity hostActivity;

        public QqLoginListener(LoginsActivity hostActivity) {
            // The qualified super call supplies hostActivity as the enclosing instance that the
            // inner JsonUiListener needs, since a static nested class has none of its own.
            hostActivity.super();
            this.hostActivity = hostActivity;
        }

        @Override
        public void handleQqJson(JSONObject json) {
            // The token must be stored first, because fetchQqUserInfo does nothing unless the
            // Tencent session is valid.
            hostActivity.saveQqAuthToken(json);
            hostActivity.fetchQqUserInfo();
        }
    }

    public static void finishOneKeyAuth() {
        // Called on every route that leaves the one-key flow, whether or not the authorization
        // page is open.
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    public final void handleLoginResponse(final String token, ResponseEntity<UserInfoBean> response, final String type) {
        // The loading dialog is dismissed before any branch, including toast-only failures.
        dismissToastDialog();
        if (response != null) {

            // 200 goes on to handleLoginResult. 209 opens the bind page with the server's tpType
            // and openId under request 28 and closes the authorization page. Any other code shows
            // the message and stops. Both callers pass a non-null response.
            switch (response.code) {
                case 200:
                    break;
                case 209:
                    Intent mIntent = new Intent();
                    mIntent.putExtra("registersType", response.data.tpType);
                    mIntent.putExtra("registersData", response.data.openId);
                    mIntent.putExtra("type", 1);
                    goActionPage("telnetor://bind", mIntent, 28);
                    overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    finishOneKeyAuth();
                    return;
                default:
                    ToastUtils.show("" + response.message);
                    return;
            }
        }
        // A 200 envelope without data ends here silently.
        if (response.data != null) {
            handleLoginResult(token, type, response.data);
        }
    }

    public static void onMoreLoginClicked(Context context, View view) {
        // 点击“更多登录方式”不做处理
    }

}
