/*
 * Runs a login screen with a mobile-number and password form plus third-party sign-in through
 * Weixin, QQ and Weibo. The form path encrypts the password, posts it through the shared request
 * queue, stores the returned token and user info, broadcasts the login and closes with RESULT_OK.
 * The QQ path goes from the login listener to the token save, then a user-info query, then a
 * Handler message that fills the nickname and avatar views. The Weibo path runs from SsoHandler
 * authorization, which completes through onActivityResult, to a users API lookup. Register and
 * password-recovery screens are opened for results, and their OK results chain on to follow-up
 * screens.
 */
package com.telnetor.android.biz.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.login.sina.ErrorInfo;
import com.telnetor.android.biz.login.sina.User;
import com.telnetor.android.biz.login.sina.UsersAPI;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.TencentManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.PasswordEncryptor;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.wxapi.WXApiHolder;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInputActivity extends BaseActivity {

    /**
     * Set by WeiboAuthCallback.onComplete from the SSO result bundle, then used to build usersApi
     * for the profile lookup.
     */
    private Oauth2AccessToken weiboToken;  //微博授权的令牌
    private UsersAPI usersApi;
    /**
     * Recreated on every updateUserInfo call from the current Tencent QQ token.
     */
    private UserInfo qqUserInfo;
    /**
     * Obtained once in onCreate from WXApiHolder; loginWithWeixin relies on it being set.
     */
    IWXAPI wxApi;
    private TextView nicknameView;
    private ImageView logoView;
    /**
     * Shows the raw Weibo access token after a valid authorization.
     */
    private TextView tokenView;
    /**
     * Created in initWeibo at the end of onCreate, so the Weibo button and the SSO result
     * forwarding both depend on onCreate having run.
     */
    private SsoHandler ssoHandler;
    private AuthInfo weiboAuthInfo;

    /**
     * Counts credential failures. It is static, so the count outlives this screen and carries on
     * into later instances in the same process. Network and server errors do not add to it.
     */
    private static int loginFailures = 0;


    /**
     * Sends the login: the phone number goes as "mobile" and the password is sent only in
     * encrypted form as "pw", in a POST to user/login.html whose JSON is parsed into UserInfoBean.
     */
    private void login2(String cellphone, String password) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobile", cellphone);
        PasswordEncryptor encryptor = PasswordEncryptor.getInstance();
        String encryptedPassword = encryptor.encrypt(password);
        params.put("pw", encryptedPassword);
        RequestBuilder builder = RequestBuilder.create(this);

        builder.setResponseClass(UserInfoBean.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<UserInfoBean>() {

                    @Override
                    public void onResponse(UserInfoBean result) {

                        // The order matters. The token is stored and the user info saved before
                        // the broadcast and finish, so any receiver of the login broadcast can
                        // already read both.
                        AccountService accountService = (AccountService) getService("account");
                        accountService.setToken(result.token);
                        CBKApplication.getInstance().getServiceManager().saveUserInfo(result);
                        showToast("登录成功");
                        sendBroadcast(new Intent("com.telnetor.android.login"));
                        // RESULT_OK lets the screen that started this one tell a completed login
                        // apart from a back press.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }).setErrorCallback(new GsonRequest.ErrorCallback() {

            @Override
            public void onError(VolleyError volleyError) {
                // Timeouts, connection problems and server errors are not credential failures.
                if (volleyError instanceof TimeoutError || volleyError instanceof NetworkError
                        || (volleyError.networkResponse != null && volleyError.networkResponse.statusCode >= 500)) {
                    showAlert("登录失败", "网络异常, 请稍后重试", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // Only errors that got past the network check reach here, so a 401 counts as a
                // failure while a 503 or a timeout does not.
                loginFailures++;
                // With the counter starting at 0, the first three credential failures show the
                // plain retry alert. The fourth and every later one offer the password-recovery
                // dialog instead.
                if (loginFailures > 3) {
                    showConfirm("提示", "账号或密码错误, 是否找回密码", "找回密码", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens recovery with the same prefilled phone number as the
                            // forget-password link.
                            openPasswordRecovery();
                            dialog.dismiss();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    showAlert("登录失败", "账号或密码错误, 请重新输入", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        }).setParams(params).setPath("user/login.html");

        GsonRequest gsonRequest = builder.build();
        // The request is only queued here. Both callbacks run later, when the response or error
        // arrives.
        requestQueue.add(gsonRequest);

    }

    private void loginWithWeixin() {
        // Asks Weixin for an auth code with the snsapi_userinfo scope. The state string
        // "weixin_login" is sent with the request so the reply can be matched to it.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weixin_login";
        wxApi.sendReq(req);

    }

    private void loginWithQq() {

        // Starts the QQ login with the "all" scope. The result arrives in qqListener, which saves
        // the token and then fetches the profile.
        TencentManager.getTencent(this).login(this, "all", qqListener);

    }

    /**
     * Opens the register flow (type=0) for result code 8. If the username field has trimmed text,
     * it is passed as the "phone" extra so that screen can be prefilled.
     */
    private void openRegister() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://register?type=0"));
        if (!TextUtils.isEmpty(ViewUtils.getTrimmedText((EditText) ViewUtils.findViewInActivity(this, R.id.username)))) {
            intent.putExtra("phone", ViewUtils.getTrimmedText((EditText) ViewUtils.findViewInActivity(this, R.id.username)));
        }

        startActivityForResult(intent, 8);
    }

    /**
     * Same as openRegister but with type=1 and request code 15, which onActivityResult uses to
     * continue into the change-password screen.
     */
    private void openPasswordRecovery() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://register?type=1"));
        if (!TextUtils.isEmpty(ViewUtils.getTrimmedText((EditText) ViewUtils.findViewInActivity(this, R.id.username)))) {
            intent.putExtra("phone", ViewUtils.getTrimmedText((EditText) ViewUtils.findViewInActivity(this, R.id.username)));
        }

        startActivityForResult(intent, 15);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_input);
        // Kept final so the submit listener below can read both fields when it is clicked.
        final EditText usernameInput = (EditText) findViewById(R.id.username);
        final EditText passwordInput = (EditText) findViewById(R.id.password);
        ((TextView) findViewById(R.id.tv_navigation_bar_title)).setText("登录");
        findViewById(R.id.lfib_navigation_bar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.lfib_navigation_bar_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before validating so the toasts and dialogs are not hidden
                // behind it.
                forceHideKeyboard();
                CharSequence phoneNumber = usernameInput.getText();
                CharSequence password = passwordInput.getText();
                // The checks only reject empty text. Whitespace-only input passes, and the raw
                // untrimmed text is sent, unlike the trimmed value used for prefilling.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ViewUtils.showToast(LoginInputActivity.this, "请输入手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ViewUtils.showToast(LoginInputActivity.this, "请输入密码");
                } else {
                    logEvent("login_submit");
                    login2(phoneNumber.toString(), password.toString());
                }

            }
        });

        findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("login_password");
                openPasswordRecovery();
            }
        });

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("login_register");
                openRegister();
            }
        });

        // Must be set before the Weixin button can be used, because loginWithWeixin calls sendReq
        // on it.
        wxApi = WXApiHolder.getApi(this);

        ((Button) ViewUtils.findViewInActivity(this, R.id.weixin_login)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithWeixin();

            }
        });

        ((Button) ViewUtils.findViewInActivity(this, R.id.qq_login)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithQq();
            }
        });


        ((Button) ViewUtils.findViewInActivity(this, R.id.qq_loginout)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the QQ session held by the shared Tencent instance, so updateUserInfo's
                // session check fails until the next login.
                TencentManager.getTencent(LoginInputActivity.this).logout(LoginInputActivity.this);
            }
        });

        ((Button) ViewUtils.findViewInActivity(this, R.id.sina_login)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //调用SsoHandler的authorize方法，实现微博客户端单点登录。
                ssoHandler.authorize(new WeiboAuthCallback());
            }
        });


        nicknameView = (TextView) ViewUtils.findViewInActivity(this, R.id.user_nickname);
        logoView = (ImageView) ViewUtils.findViewInActivity(this, R.id.user_logo);
        tokenView = (TextView) ViewUtils.findViewInActivity(this, R.id.sina_token);

        // Runs last in onCreate, so ssoHandler is null until setup finishes.
        initWeibo();
    }


    /**
     * Overrides the empty onUserInfoJson hook so that a non-empty QQ login response first stores
     * its token and then queries the profile with it.
     */
    IUiListener qqListener = new QqAuthCallback() {

        @Override
        protected void onUserInfoJson(JSONObject jsonObject) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            saveQqToken(jsonObject);
            updateUserInfo();

        }

    };

    /**
     * Built with the no-argument constructor while the activity is being created, so it is bound
     * to the main looper. This moves the QQ profile callback onto the UI thread before views are
     * touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // What 0 is the only message kind, posted by updateUserInfo's listener with the
            // profile JSON as obj.
            if (msg.what == 0) {

                JSONObject response = (JSONObject) msg.obj;

                Logger.info("=====response==" + response);

                // The view is only updated when a nickname is present. Any other response is
                // ignored.
                if (response.has("nickname")) {
                    try {
                        nicknameView.setVisibility(View.VISIBLE);
                        nicknameView.setText(response.getString("nickname"));

                        // The avatar URL is read with getString, so if this key is missing a
                        // JSONException skips the image load, but the nickname is already shown.
                        String logoUrl = response.getString("figureurl_qq_2");

                        Logger.info("=====logoUrl ===" + logoUrl);

                        if (!TextUtils.isEmpty(logoUrl)) {

                            ImageLoaderManager.getInstance().getImageLoader().get(logoUrl, new ImageLoader.ImageListener() {

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                                    // The ImageLoader can call onResponse with no bitmap yet (for
                                    // example while the image is still loading), so the view is
                                    // only shown once an actual bitmap arrives.
                                    if (response.getBitmap() != null) {

                                        logoView.setImageBitmap(response.getBitmap());
                                        logoView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            }
        }

    };

    /**
     * Base QQ listener. It turns null or empty responses into a failure toast and hands only a
     * non-empty JSON response to onUserInfoJson, which subclasses override.
     */
    class QqAuthCallback implements IUiListener {

        /**
         * Hook for subclasses, called only after onComplete has seen a non-empty JSON object.
         */
        protected void onUserInfoJson(JSONObject jsonObject) {


        }

        @Override
        public void onComplete(Object response) {

            if (response == null) {
                ViewUtils.showToast(LoginInputActivity.this, "登录失败");
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                // An empty JSON object is treated the same as a null response, e.g. {} gives the
                // failure toast and the hook is not called.
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    ViewUtils.showToast(LoginInputActivity.this, "登录失败");
                } else {

                    // the login response carries the access token, so only its size is logged
                    Logger.info("======userinfo===json===" + jsonResponse.length());
                    ViewUtils.showToast(LoginInputActivity.this, "登录成功");
                    // The whole login response is passed on, since saveQqToken reads access_token,
                    // expires_in and openid from it.
                    onUserInfoJson((JSONObject) response);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ViewUtils.showToast(LoginInputActivity.this, "onError" + uiError.errorDetail);

        }

        @Override
        public void onCancel() {

            ViewUtils.showToast(LoginInputActivity.this, "onCancel");

        }


    }


    /**
     * Only runs the profile query when the Tencent session is valid, which depends on saveQqToken
     * having set the token first. The result is passed through handler because the QQ listener may
     * not run on the UI thread.
     */
    final void updateUserInfo() {

        Logger.info("======updateUserInfo===");

        if (TencentManager.getTencent(this) != null && TencentManager.getTencent(this).isSessionValid()) {

            IUiListener listener = new IUiListener() {


                @Override
                public void onComplete(final Object response) {

                    Logger.info("======response===" + response);

                    // Wraps the profile response as a what 0 message so that handleMessage can
                    // cast obj back to JSONObject.
                    Message msg = new Message();

                    msg.obj = response;

                    msg.what = 0;

                    handler.sendMessage(msg);

                }

                @Override
                public void onError(UiError e) {


                }

                @Override
                public void onCancel() {

                }
            };
            // Logs only the app id of the QQ token, not the access token itself.
            Logger.info("===TencentManager.getTencent(LoginInputActivity.this).getQQToken()====" + TencentManager.getTencent(LoginInputActivity.this).getQQToken().getAppId());
            // The UserInfo is built from the token that saveQqToken just stored, so the profile
            // query uses the new session.
            qqUserInfo = new UserInfo(this, TencentManager.getTencent(this).getQQToken());

            qqUserInfo.getUserInfo(listener);
        }

    }

    /**
     * Sets up Weibo auth with its app key and the default OAuth redirect page. The SsoHandler
     * built from it is used both to start authorization and to receive its result in
     * onActivityResult.
     */
    private void initWeibo() {

        // 创建授权认证信息
        weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        // 创建SsoHandler对象
        ssoHandler = new SsoHandler(this, weiboAuthInfo);
    }


    /**
     * Receives the Weibo SSO result once onActivityResult forwards it to ssoHandler.
     */
    class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            // 从 Bundle 中解析 Token
            weiboToken = Oauth2AccessToken.parseAccessToken(values);

            Logger.info("======mAccessToken===" + (weiboToken != null));

            weiboToken.getPhoneNum();

            // A valid session leads on to the profile lookup by numeric uid. Otherwise any "code"
            // value in the bundle is added to the failure toast.
            if (weiboToken.isSessionValid()) {

                tokenView.setText(weiboToken.getToken());

                Logger.info("====mAccessToken.getUid()==" + weiboToken.getUid());

                usersApi = new UsersAPI(LoginInputActivity.this, "YOUR_WEIBO_APP_KEY", weiboToken);
                // The uid arrives as a string and is parsed to long because the show call takes a
                // numeric id. The reply goes to weiboRequestListener.
                usersApi.show(Long.parseLong(weiboToken.getUid()), weiboRequestListener);

                ViewUtils.showToast(LoginInputActivity.this, "授权成功");
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ViewUtils.showToast(LoginInputActivity.this, message);
            }
        }

        @Override
        public void onCancel() {
            ViewUtils.showToast(LoginInputActivity.this, "取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ViewUtils.showToast(LoginInputActivity.this, "Auth exception : " + e.getMessage());
        }
    }


    /**
     * Copies the QQ access token, expiry and open id onto the shared Tencent instance. Any missing
     * key throws JSONException inside the try, and the catch swallows it, so nothing is stored.
     */
    public void saveQqToken(JSONObject jsonObject) {

        try {

            String token = jsonObject.getString("access_token");

            String expires = jsonObject.getString("expires_in");

            String openId = jsonObject.getString("openid");

            // The token is masked, so the log shows only whether it was present ("***") or empty
            // ("").
            Logger.info("==token===" + (TextUtils.isEmpty(token) ? "" : "***"));
            Logger.info("==expires===" + expires);
            Logger.info("==openId===" + openId);

            // All three values must be non-empty. Setting only some of them would leave the
            // session half-filled and unusable for updateUserInfo.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {

                TencentManager.getTencent(this).setAccessToken(token, expires);
                TencentManager.getTencent(this).setOpenId(openId);

            }

        } catch (Exception e) {

        }
    }

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener weiboRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {

            // An empty response is dropped without feedback. A non-empty response that User.parse
            // cannot turn into a User is shown raw in a toast.
            if (!TextUtils.isEmpty(response)) {
                Logger.info("===response====" + response);
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {

                    ViewUtils.showToast(LoginInputActivity.this, "获取User信息成功，用户昵称：" + user.screen_name);
                } else {
                    ViewUtils.showToast(LoginInputActivity.this, response);
                }

            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed as a Weibo error structure and shown in a long
            // toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(LoginInputActivity.this, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on. Cancelled register or recovery screens simply return here,
        // and super runs in every case.
        if (resultCode == Activity.RESULT_OK) {
            // After a successful password recovery (code 15), the mobile and token it returned are
            // passed to the change-password screen, and this login screen closes.
            if (requestCode == 15) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://change_password"));
                intent.putExtra("mobile", data.getStringExtra("mobile"));
                intent.putExtra("token", data.getStringExtra("token"));
                intent.putExtra("title", "忘记密码");
                startActivity(intent);
                finish();
            } else if (requestCode == 8) {
                // After a successful registration (code 8), the token and mobile are put into the
                // register_pwd URI as query parameters through String.format, and this screen
                // closes.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("telnetor://register_pwd?token=%s&mobile=%s", data.getStringExtra("token"), data.getStringExtra("mobile")))));
                finish();
            } else if (requestCode == 32973) {
                // result of the Weibo SSO authorization
                Logger.info("===requestCode====" + requestCode);
                Logger.info("===resultCode====" + resultCode);
                Logger.info("===data====" + data.getDataString());
                // The null check covers a result that arrives before initWeibo has created the
                // handler.
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
        }


        // Runs after the handling above so the base activity still sees every result, including
        // ones this class ignored.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
