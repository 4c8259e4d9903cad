/*
 * Runs the login screen: a two-page pager of login fragments whose tabs stay in step with swipes,
 * plus WeChat, QQ and Weibo sign-in buttons. Each provider flow gathers an identity and passes a
 * provider type and a JSON string to loginToServer, which posts them to the backend. On success it
 * stores the token and user info, broadcasts a login event and finishes; a 209 reply opens a bind
 * screen instead. setupContent must run before any button click, because it creates wxApi,
 * ssoHandler and the WeChat receiver. onDestroy later unregisters that receiver.
 */
package com.telnetor.android.biz.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.qq.QQHelper;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.image.HackyViewPager;
import com.telnetor.android.biz.login.bean.QQUserBean;
import com.telnetor.android.biz.login.bean.WeixinCodeBean;
import com.telnetor.android.biz.login.password.PasswordLoginFragment;
import com.telnetor.android.biz.login.password.TravelFragment;
import com.telnetor.android.biz.login.sina.ErrorInfo;
import com.telnetor.android.biz.login.sina.User;
import com.telnetor.android.biz.login.sina.UsersAPI;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.wxapi.WXApiHolder;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows a loading popup before each provider flow starts; onStop dismisses it when the screen
 * leaves the foreground.
 */
public class LoginsActivity extends BaseActivity {

    HackyViewPager viewPager;
    LoginPagerAdapter pagerAdapter;

    RadioButton leftTab;
    RadioButton rightTab;

    IWXAPI wxApi;
    /**
     * Holds the QQ openid from saveQqToken until qqInfoHandler copies it into the user bean sent
     * to the server.
     */
    String openId;
    private UserInfo qqUserInfo;

//微博授权
    private AuthInfo weiboAuthInfo;
    /**
     * Set only when a Weibo authorization completes; its uid picks which Weibo user profile is
     * fetched.
     */
    private Oauth2AccessToken weiboToken;
    /**
     * Created in initWeiboAuth and used both to start Weibo authorization and to receive its
     * activity result.
     */
    private SsoHandler ssoHandler;
//获取微博用户API
    private UsersAPI usersApi;


    @Override
    public int getLayoutId() {
        return R.layout.logins_layout;
    }


    @Override
    public void onInitComplete() {

    }

    /**
     * Base QQ listener: it passes only a non-empty JSONObject on to onJsonReceived. A null or
     * empty result is silently dropped, and cancel or error only shows a toast.
     */
    class QQAuthListener implements IUiListener {


        @Override
        public void onCancel() {
            ViewUtils.showToast(activity, "onCancel");

        }

        @Override
        public void onComplete(Object arg0) {

            if (arg0 != null) {
                JSONObject jsonObj = (JSONObject) arg0;
                if (jsonObj != null && jsonObj.length() != 0) {
                    Logger.info("======userinfo===json===" + jsonObj.length());
                    onJsonReceived((JSONObject) arg0);
                    return;
                }
            }

        }

        /**
         * Does nothing here; qqLoginListener overrides it to carry on the login once QQ returns
         * its token JSON.
         */
        protected void onJsonReceived(JSONObject json) {
        }

        @Override
        public void onError(UiError arg0) {
            ViewUtils.showToast(activity, "onError" + arg0.errorDetail);

        }
    }

    /**
     * Copies access_token, expires_in and openid into the shared Tencent instance, but only when
     * all three are non-empty. A missing key throws a JSONException, which is swallowed, so the
     * session is left unchanged. openId is stored even when the token is empty.
     */
    public void saveQqToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            Logger.info("==token===" + (TextUtils.isEmpty(token) ? "" : "***"));
            Logger.info("==expires===" + expiresIn);
            Logger.info("==openId===" + openId);
            this.openId = openId;
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openId)) {
                QQHelper.getTencent(activity).setAccessToken(token, expiresIn);
                QQHelper.getTencent(activity).setOpenId(openId);
            }
        } catch (Exception e) {

        }
    }

    //加載頁面
    @Override
    public void setupContent() {
        // Tab, pager, listener and SDK setup must finish here before onClick can use wxApi or
        // ssoHandler.
        leftTab= (RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnLeft);
        rightTab=(RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnRight);

        // Page 0 is TravelFragment and page 1 is PasswordLoginFragment, which matches rbtnLeft and
        // rbtnRight.
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager = (HackyViewPager) ViewUtils.findViewInActivity(this, R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        leftTab.setChecked(true);

        RadioGroup radioGroup = (RadioGroup) ViewUtils.findViewInActivity(this, R.id.radioGroup);
        // Tapping a tab moves the pager, and the page listener below moves the tabs back, so
        // either input keeps both in step.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbtnLeft:
                        logEvent("home_travel");
                        viewPager.setCurrentItem(0);
                        leftTab.setChecked(true);
                        rightTab.setChecked(false);
                        break;
                    case R.id.rbtnRight:
                        logEvent("home_follow");
                        leftTab.setChecked(false);
                        rightTab.setChecked(true);
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 checks the right tab, which covers the adapter's only
                // other index, 1.
                if (position == 0) {
                    leftTab.setChecked(true);
                    rightTab.setChecked(false);
                } else {
                    rightTab.setChecked(true);
                    leftTab.setChecked(false);
                }
            }
        });
        wxApi = WXApiHolder.getApi(activity);

        // Registers the WeChat result receiver; onDestroy unregisters it, so both calls must stay
        // paired.
        initWeiboAuth();
        init();
    }

    /**
     * Handles QQ login. The token must be saved before updateQqUserInfo, because that method
     * checks isSessionValid on the token just set.
     */
    IUiListener qqLoginListener = new QQAuthListener() {
        @Override
        protected void onJsonReceived(JSONObject json) {
            long time = SystemClock.elapsedRealtime();
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
                    + time);

            if (getLoadingPopup() != null
                    && !getLoadingPopup().isShowing()) {
                getLoadingPopup().show(viewPager);
            }

            saveQqToken(json);
            updateQqUserInfo();

        }
    };

    /**
     * Created as a field, so it is bound to the thread that builds the activity. It moves the QQ
     * profile callback onto that thread, adds the openid the profile lacks, and sends the result
     * as provider "qq".
     */
    Handler qqInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                Logger.info("=====response==" + response);
                QQUserBean qqUserBean = gson.fromJson(response.toString(),
                        QQUserBean.class);
                if(qqUserBean != null){
                    qqUserBean.openId = openId;
                    String qqJson = gson.toJson(qqUserBean);
                    Logger.info("========qqJson===" + qqJson);
                    loginToServer("qq", qqJson);
                }
            }
        }

    };

    /**
     * Does nothing unless the Tencent session is valid, so a failed saveQqToken ends the QQ flow
     * quietly. Errors and cancels from the profile request are ignored.
     */
    final void updateQqUserInfo() {
        Logger.info("======updateUserInfo===");
        if (QQHelper.getTencent(activity) != null
                && QQHelper.getTencent(activity).isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    Logger.info("======response===" + response);
                    // Only what == 0 is handled by qqInfoHandler, so this value must match that
                    // check.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    qqInfoHandler.sendMessage(msg);

                }

                @Override
                public void onCancel() {

                }
            };
            Logger.info("===QQHelper.getTencent(LoginInputActivity.this).getQQToken()===="
                    + QQHelper.getTencent(activity).getQQToken().getAppId());
            qqUserInfo = new UserInfo(activity, QQHelper.getTencent(
                    activity).getQQToken());
            qqUserInfo.getUserInfo(listener);

        }
    }

    private void loginWithQQ() {
        // Asks for the "all" scope; the token JSON returns through qqLoginListener.
        QQHelper.getTencent(activity).login(this, "all", qqLoginListener);
    }


    /**
     * Reacts only to the "weixin.login.success.action" broadcast. It shows the received code in
     * weixin_code, wraps it in a WeixinCodeBean and logs in as provider "wechat".
     */
    protected BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("weixin.login.success.action", action)) {
                String code = intent.getStringExtra("code");
                Logger.info("======code===" + code);
                EditText weixinCode = (EditText) ViewUtils.findViewInActivity(LoginsActivity.this, R.id.weixin_code);
                weixinCode.setText(code);
                WeixinCodeBean weixinCodeBean = new WeixinCodeBean();
                weixinCodeBean.code = code;
                if (getLoadingPopup() != null
                        && !getLoadingPopup().isShowing()) {
                    getLoadingPopup().show(viewPager);
                }
                loginToServer("wechat",gson.toJson(weixinCodeBean));
            }
        }
    };

    /**
     * Turns the Weibo auth bundle into a token. A valid token leads to a profile fetch for its
     * uid. An invalid one shows "授权失败", with the returned code added when there is one.
     */
    class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            Logger.info("======mAccessToken===" + weiboToken.isSessionValid());
            weiboToken.getPhoneNum();
            if (weiboToken.isSessionValid()) {
                Logger.info("====mAccessToken.getUid()=="+weiboToken.getUid());

                usersApi = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", weiboToken);
                // The uid string is parsed as a long because UsersAPI.show takes a numeric id.
                usersApi.show(Long.parseLong(weiboToken.getUid()), weiboUserListener);
            } else {
                // 授权失败时提示返回的 code
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ViewUtils.showToast(activity, message);
            }
        }

        @Override
        public void onCancel() {
            ViewUtils.showToast(activity, "取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ViewUtils.showToast(activity, "Auth exception : " + e.getMessage());
        }
    }

    /** 微博 OpenAPI 回调接口。 */
    private RequestListener weiboUserListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                Logger.info("===response===="+response);
                User user = User.parse(response);
                if (user != null) {
                    loginToServer("weibo",gson.toJson(user));
                } else {
                    ViewUtils.showToast(activity, response);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.login.success.action");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver; the
        // flag is needed on newer Android releases when registering at runtime.
        registerReceiver(loginSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sends the WeChat auth request with scope snsapi_userinfo. This activity receives the
     * resulting code only through loginSuccessReceiver.
     */
    private void initViews() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weixin_login";
        wxApi.sendReq(req);
    }

    private void initWeiboAuth() {
        // 创建微博实例
        weiboAuthInfo = new AuthInfo(activity,"YOUR_WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html","");
        ssoHandler = new SsoHandler(this, weiboAuthInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 0x80cd is forwarded to ssoHandler, and the
        // loading popup is shown again first.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 0x80cd) {
            Logger.info("===requestCode===="+requestCode);
            Logger.info("===resultCode===="+resultCode);
            Logger.info("===data===="+data.getDataString());
            if (getLoadingPopup() != null
                    && !getLoadingPopup().isShowing()) {
                getLoadingPopup().show(viewPager);
            }
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // 0x1d is the request code used to launch the bind screen in loginToServer, so a
        // successful bind closes this screen as well.
        if(resultCode == Activity.RESULT_OK && requestCode == 0x1d){
            finish();
        }

    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each login button shows the loading popup before starting its provider flow. A new
        // WeiboAuthCallback is made per tap.
        switch (v.getId()){
            case R.id.login_weixin:
                if (getLoadingPopup() != null
                        && !getLoadingPopup().isShowing()) {
                    getLoadingPopup().show(viewPager);
                }
                initViews();
                break;
            case R.id.login_qq:
                if (getLoadingPopup() != null
                        && !getLoadingPopup().isShowing()) {
                    getLoadingPopup().show(viewPager);
                }
                loginWithQQ();
                break;
            case R.id.login_weibo:
                if (getLoadingPopup() != null
                        && !getLoadingPopup().isShowing()) {
                    getLoadingPopup().show(viewPager);
                }
                ssoHandler.authorize(new WeiboAuthCallback());
                break;
        }
    }




    @Override
    protected void onDestroy() {
        activity.unregisterReceiver(loginSuccessReceiver);
        super.onDestroy();
    }

    /**
     * Creates both fragments up front, so getCount is always 2 and getItem indexes this fixed
     * list.
     */
    private class LoginPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new TravelFragment());
            fragments.add(new PasswordLoginFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

   /**
    * Posts tpType and userInfoJson to BASE_URL plus TP_LOGIN_PATH. The reply is parsed as
    * ResponseEntity<UserInfoBean> and decides whether to bind, show an error or finish the login.
    */
   private void loginToServer(String tpType, String userInfoJson) {
       String tpLoginPath = ApiEndpoints.TP_LOGIN_PATH;
       String url = String.format("%s%s", ApiEndpoints.BASE_URL,
               tpLoginPath);
       AppStringRequest request = new AppStringRequest(Request.Method.POST,
               url, new Response.Listener<String>() {

           @Override
           public void onResponse(String response) {
               Logger.info("=====response===" + response);
               ResponseEntity<UserInfoBean> entity = gson.fromJson(
                       response,
                       new TypeToken<ResponseEntity<UserInfoBean>>() {
                       }.getType());
               // Any code other than 200 ends here. With 209 the bind screen opens; with, say, 500
               // the server message is shown as a toast.
               if (entity != null && entity.code != 200) {
                   if(entity.code == 209){
                       UserInfoBean data = entity.data;
                       Logger.info("=======data==="+data);
                       // Passes the provider type and openid from the 209 data to the bind screen;
                       // type 1 is given as an extra.
                       Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bind"));
                       intent.putExtra("registersType",data.tpType);
                       intent.putExtra("registersData",data.openId);
                       intent.putExtra("type",1);
                       startActivityForResult(intent, 0x1d);
                       overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                   }else
                   ViewUtils.showToast(activity, ""+entity.message);
                   return;
               }

               // Reached for code 200 or an unparseable null entity. With no data nothing happens,
               // and the popup stays until onStop.
               UserInfoBean data = entity == null ? null : entity.data;
               if (null != data) {
                   // Saves the token through the account service and the user info through the
                   // service manager. The "com.telnetor.android.login" broadcast then tells
                   // listeners that a login happened.
                   AccountService service = (AccountService) ((LoginsActivity) activity).getService2("account");
                   service.saveToken(data.token);
                   CBKApplication.getInstance().getServiceManager().saveUserInfo(data);
                   showToast("登录成功");
                   Intent intent = new Intent("com.telnetor.android.login");
                   activity.sendBroadcast(intent);
                   setResult(Activity.RESULT_OK);
                   activity.finish();
               }

           }

       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError volleyError) {
               Logger.info("===volleyError==="+volleyError);
               ViewUtils.showToast(activity, "===" + volleyError);

           }
       });

       Logger.info("===url====="+url);

       // Empty values are left out. For example, tpType "qq" with an empty userInfoJson sends only
       // tpType=qq.
       HashMap<String, String> map = new HashMap<>();
       if (!TextUtils.isEmpty(tpType)) {
           map.put("tpType", tpType);
       }

       if (!TextUtils.isEmpty(userInfoJson)) {
           map.put("userInfoJson", userInfoJson);
       }

       Logger.info("======map===="+map.toString());

       request.setParams(map);
       // Volley's cancelAll with an object cancels requests whose tag equals it. Here that is the
       // url, so a repeated login drops any earlier matching request still queued.
       requestQueue.cancelAll(url);
       requestQueue.add(request);
   }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("==loadingView().isShowing()==="+getLoadingPopup().isShowing());
        // Dismisses the popup so it does not stay visible while the screen is hidden, for example
        // during provider authorization or the bind screen.
        if (getLoadingPopup() != null && getLoadingPopup().isShowing()) {
            getLoadingPopup().dismiss();
        }
    }

}
