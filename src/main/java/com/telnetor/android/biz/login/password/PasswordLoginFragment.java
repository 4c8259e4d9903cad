package com.telnetor.android.biz.login.password;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.login.LoginsActivity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.PasswordEncryptor;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.wxapi.WXApiHolder;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class PasswordLoginFragment extends BaseFragment {
    EditText usernameInput;
    EditText passwordInput;
    private TextView nicknameView;
    private TextView sinaTokenView;
    private ImageView logoView;
    private AuthInfo authInfo;

    private SsoHandler ssoHandler;
    /**
     * Static, so the count is shared by every instance of this fragment for the life of the
     * process; only non-network login errors increase it.
     */
    private static int failCount = 0;
    IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.login_input;
    }

    @Override
    protected void onViewsReady() {

    }

    @Override
    protected void initView(View v) {
        usernameInput = (EditText)ViewUtils.findViewInView(v,R.id.username);
        passwordInput = (EditText)ViewUtils.findViewInView(v,R.id.password);
        // The fields are checked only for emptiness, and their text is sent untrimmed; the server
        // decides whether the phone and password are valid.
        ViewUtils.findViewInView(v, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                CharSequence editable = usernameInput.getText();
                CharSequence password = passwordInput.getText();
                if(TextUtils.isEmpty(editable)){
                    ViewUtils.showToast(activity2,"请输入手机号");
                }else if(TextUtils.isEmpty(password)){
                    ViewUtils.showToast(activity2,"请输入密码");
                }else{
                    logEvent("login_submit");
                    doLogin(editable.toString(), password.toString());
                }
            }
        });
        ViewUtils.findViewInView(v,R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("login_password");
                openForgotPassword();
            }
        });
        ViewUtils.findViewInView(v, R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("login_register");
                openRegister();
            }
        });
        // Fetched here; the WeChat, QQ and Weibo buttons below hand their clicks to the host
        // activity rather than to this fragment.
        wxApi = WXApiHolder.getApi(activity2);
        nicknameView = (TextView) ViewUtils.findViewInView(v,R.id.user_nickname);
        logoView = (ImageView)ViewUtils.findViewInView(v,R.id.user_logo);
        sinaTokenView = (TextView)ViewUtils.findViewInView(v,R.id.sina_token);
        ((ImageView)ViewUtils.findViewInView(v,R.id.wechat_login)).setOnClickListener((LoginsActivity)activity2);
        ((ImageView)ViewUtils.findViewInView(v,R.id.login_qq)).setOnClickListener((LoginsActivity)activity2);
        ((ImageView)ViewUtils.findViewInView(v,R.id.weibo_login)).setOnClickListener((LoginsActivity)activity2);
        // Must run during view setup so ssoHandler exists before onActivityResult can forward a
        // Weibo result to it.
        initWeiboAuth();
    }

    @Override
    public void clickView(View view) {

    }

    private void doLogin(String username, String password) {

        // The request is built with the host activity and sent on the fragment's requestQueue2.
        RequestBuilder<UserInfoBean> builder = RequestBuilder.create((LoginsActivity) activity2);
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile",username);
        // The password is passed through PasswordEncryptor before it goes into the request
        // parameters.
        params.put("pw", PasswordEncryptor.getInstance().encrypt(password));
        builder.setResponseClass(UserInfoBean.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<UserInfoBean>() {
                    @Override
                    public void onResponse(UserInfoBean response) {
                        AccountService serviceManager = (AccountService) ((LoginsActivity) activity2).getService2("account");
                        // The token and user info are saved before the login broadcast goes out.
                        // Receivers of "com.telnetor.android.login" therefore see the account
                        // state already stored.
                        serviceManager.saveToken(response.token);
                        CBKApplication.getInstance().getServiceManager().saveUserInfo(response);
                        ViewUtils.showToast(activity2, "登录成功");
                        Logger.info("======userInfo===" + response);
                        // A newly registered user also gets the applyDesigner screen, and the host
                        // still finishes below.
                        if (response.newRegistered) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://applyDesigner")));
                        }
                        Logger.info("======mContext===" + activity2);
                        activity2.sendBroadcast(new Intent("com.telnetor.android.login"));
                        activity2.setResult(Activity.RESULT_OK);
                        activity2.finish();
                    }
                }).setErrorCallback(new GsonRequest.ErrorCallback() {
            @Override
            public void onError(VolleyError ve) {
                // Network errors and timeouts get their own alert and do not count as failures.
                if (ve instanceof NetworkError || ve instanceof TimeoutError) {
                    ((LoginsActivity) activity2).showAlert("登录失败","网络异常, 请稍后重试", "确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // Failures one to three show the retry alert; the fourth and every later one
                // (failCount 4 and up) show the confirm dialog offering password recovery.
                failCount++;
                if(failCount >3){
                    ((LoginsActivity) activity2).showConfirm("提示","账号或密码错误, 是否找回密码", "找回密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openForgotPassword();
                            dialog.dismiss();
                        }
                    }, "取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    ((LoginsActivity) activity2).showAlert("登录失败","账号或密码错误, 请重新输入", "确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }).setParams(params).setPath("user/login.html");
        GsonRequest<UserInfoBean> request = builder.build();
        requestQueue2.add(request);
    }

    /**
     * Request code 8 is matched in onActivityResult. A non-empty trimmed username pre-fills the
     * phone on the verification screen.
     */
    private void openRegister(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://register?type=0"));
        if(!TextUtils.isEmpty(ViewUtils.getTrimmedText(usernameInput)))
            intent.putExtra("phone", ViewUtils.getTrimmedText(usernameInput));
        startActivityForResult(intent, 8);
    }

    /**
     * Same as openRegister but with type=1 and request code 15, which onActivityResult sends on to
     * the change-password screen.
     */
    private void openForgotPassword() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://register?type=1"));
        if(!TextUtils.isEmpty(ViewUtils.getTrimmedText(usernameInput)))
            intent.putExtra("phone", ViewUtils.getTrimmedText(usernameInput));
        startActivityForResult(intent, 15);
    }


    private void initWeiboAuth() {
        authInfo = new AuthInfo(activity2, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "");
        // The SsoHandler is kept in a field so onActivityResult can hand it the authorization
        // result.
        ssoHandler = new SsoHandler(activity2,authInfo);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results fall straight through to super.
        // For codes 15 and 8 the returned Intent is read without a null check, so the called
        // screen must return extras.
        if(resultCode == Activity.RESULT_OK){
             if(requestCode == 15){
                // The token and mobile returned by the verification screen go to change_password,
                // and the host then finishes so Back does not return to the login form.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("telnetor://change_password"));
                intent.putExtra("mobile", data.getStringExtra("mobile"));
                intent.putExtra("token",data.getStringExtra("token"));
                intent.putExtra("title", "忘记密码");
                 startActivity(intent);
                activity2.finish();
            }else if(requestCode == 8){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("telnetor://register_pwd?token=%s&mobile=%s",
                        data.getStringExtra("token"), data.getStringExtra("mobile")))));
                activity2.finish();
            }
            // Weibo SSO authorization result
            else if (requestCode == 32973){
                Logger.info("===requestCode===="+requestCode);
                Logger.info("===resultCode===="+resultCode);
                Logger.info("===data===="+ data.getDataString());
                // The result is forwarded only if initWeiboAuth has created the handler.
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode,resultCode,data);
                }
            }

        }
        // Called for every result, handled or not, so the base fragment also sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
