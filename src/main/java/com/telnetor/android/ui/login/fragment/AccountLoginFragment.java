/*
 * Drives password login on the account screen: the login button checks the agreement box and both
 * fields, then either calls requestLogin directly or, when the stored passwordLogin flag is true,
 * first shows a captcha whose success callback calls requestLogin with its ticket and random
 * string. requestLogin posts the account and encrypted password and routes the reply: code 1007
 * reopens the captcha, and code 200 hands the user data to handleLoginResult, which stores the
 * session or opens the device verification dialog depending on loginCode. That dialog can call
 * requestLogin again with a device code, so every path reads credentials from the same two input
 * fields. A successful registration started with request code 15 also finishes the host activity.
 */
package com.telnetor.android.ui.login.fragment;

import com.telnetor.android.app.AppConfig;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.login.LoginsActivity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import com.telnetor.android.util.EncryptHelper;
import com.telnetor.android.util.ViewUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.account.AccountService;

/**
 * 账号登录页面
 */
public class AccountLoginFragment extends BaseFragment {
    /**
     * Holds the account, which may be a phone number or an email; it is reread on every request,
     * so edits made while a captcha is open change what gets sent.
     */
    public EditText phoneInput;
    public EditText passwordInput;
    public ImageView passwordToggle;
    public ImageView agreeCheck;
    public TextView loginButton;
    /**
     * Starts true; a tap on passwordToggle while true switches the field to plain text and sets it
     * false, and a tap while false masks the text again and sets it true.
     */
    public boolean passwordVisible = true;
    /**
     * Flipped by each tap on agreeCheck and checked before any login request; because it starts
     * false, the user must tap once before logging in.
     */
    public boolean agreed = false;
    //dialog
    public TCaptchaDialog captchaDialog;
    /**
     * Recreated on each showDeviceVerifyDialog call; onDeviceDialogClick dismisses whatever this
     * field holds, which is the latest dialog.
     */
    public CommonDialog deviceDialog;

    /**
     * Provides userLogin, the only endpoint this screen calls.
     */
    @APIService
    LoginService loginService;

    /**
     * HTML rendered by setHtml in initView; the LinkMovementMethod set there makes its two anchors
     * tappable, and both open through the app's own URL scheme.
     */
    public String agreementText = "已阅读并同意<font color='#FF7566'><a href='telnetor://web?url=https://m.travelapp.example/m/user/agreement/index' style='text-decoration:none;'>《用户协议》</a></font>"
            + "<font color='#FF7566'><a href='telnetor://web?url=https://m.travelapp.example/m/user/agreement/privacy'>《隐私政策》</a></font>"
            + "，未注册手机号登录后将创建悦途账号";

    @Override
    public int getLayout() {
        return R.layout.fragment_account_login;
    }

    @Override
    public void initView(View layout) {
        phoneInput = (EditText) ViewUtils.findView(layout, R.id.etUsername);
        passwordInput = (EditText) ViewUtils.findView(layout, R.id.etPassword);

        // One watcher serves both fields, because the button state depends on the two values
        // together.
        phoneInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        // 密码显示隐藏
        passwordToggle = (ImageView) ViewUtils.findView(layout, R.id.passwordHintImage);
        // The fragment itself is the listener; clickView below tells this view apart by its id.
        passwordToggle.setOnClickListener(this);


        loginButton = (TextView) ViewUtils.findView(layout, R.id.next_btn);

        // 登录按钮点击效果
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBorad();
                // The agreement check comes first, so an unticked box blocks login even when both
                // fields are filled.
                if (agreed == false) {
                    ToastUtils.show("请阅读并勾选页面协议");
                    return;
                }
                // These checks repeat the textWatcher rule because the watcher only runs after the
                // first edit; until then the button's state comes from the layout.
                final CharSequence userNameStr = phoneInput.getText();
                final CharSequence userPasswordStr = passwordInput.getText();
                // 信息校验
                if (TextUtils.isEmpty(userNameStr)) {
                    ToastUtils.show("请输入手机号或邮箱");
                    return;
                }
                if (TextUtils.isEmpty(userPasswordStr)) {
                    ToastUtils.show("请输入登录密码");
                    return;
                }
                // With the default false, the request goes out at once with three empty
                // verification values, which requestLogin then leaves out; when true, a captcha
                // must pass first and its callback sends the request.
                boolean passwordLogin = PrefsUtils.getBoolean(mContext, "passwordLogin", false, null);
                if (!passwordLogin){
                    requestLogin(userNameStr.toString(), userPasswordStr.toString(), "", "", "");
                }else {
                    showCaptcha(ViewUtils.getText(phoneInput));
                }

            }

        });

        //注册按钮点击事件
        ViewUtils.findView(layout, R.id.register_now).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRegister();
            }
        });


        TextView tvAgreement = (TextView) ViewUtils.findView(layout, R.id.tvAgreement);
        ViewUtils.setHtml(tvAgreement, agreementText);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        agreeCheck = (ImageView) ViewUtils.findView(layout, R.id.agreeCheck);

        agreeCheck.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }



    @Override
    public void clickView(View v) {
        // Only agreeCheck and passwordHintImage are wired to this listener in initView; the two
        // link cases each open a page through goActionPage.
        switch (v.getId()) {
            case R.id.agreeCheck:
                agreed = !agreed;
                agreeCheck.setSelected(agreed);
                break;
            case R.id.passwordHintImage:
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.drawable.ic_eye_close);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(ViewUtils.getText(passwordInput).length());
                } else {
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.drawable.ic_eye_open);
                    passwordInput.setSelection(ViewUtils.getText(passwordInput).length());
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_protocl:
                goActionPage(AppConfig.userAgreementUrl);
                break;

            case R.id.tvAgreement:
                goActionPage(AppConfig.privacyPolicyUrl);
                break;

            default:
                break;
        }
    }

    /**
     * verifyCode, ticket and randstr are each added only when non-empty, so a plain call sends
     * just mobile and pw. After a captcha with ticket t and randstr r, the form holds mobile, pw,
     * ticket=t and randStr=r, with the key spelled randStr. The password goes through
     * EncryptHelper first; the account is sent as typed under mobile, even when it is an email.
     */
    public final void requestLogin(String userNameStr, String userPasswordStr, String verifyCode, String ticket, String randstr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userNameStr);
        params.put("pw", EncryptHelper.getInstance().encrypt(userPasswordStr));
        if (!TextUtils.isEmpty(ticket)){
            params.put("ticket",ticket);
        }

        if (!TextUtils.isEmpty(randstr)){
            params.put("randStr",randstr);
        }

        if (!TextUtils.isEmpty(verifyCode)){
            params.put("verifyCode",verifyCode);
        }


        // Both callbacks dismiss this dialog first, so every outcome clears it.
        showToastDialog("正在登录");

        HttpUtil.request(this, loginService.userLogin(params), new HttpResponse<ResponseEntity<UserInfoBean>>() {
            @Override
            public void onSuccess(ResponseEntity<UserInfoBean> response) {
                dismissToastDialog();
                // A null response, or code 200 with null data, ends silently once the dialog is
                // closed.
                if (response != null) {
                    // Code 200 carries user data; 1007 asks for a captcha and comes back through
                    // handleCallback; any other code is shown as a toast and logged as a failed
                    // login.
                    int code = response.code;
                    if (code == 200) {
                        if (response.data != null) {
                            UserInfoBean userInfoBean = response.data;
                            handleLoginResult(userInfoBean);
                        }
                    } else if (code == 1007) {
                        // 需要图形验证码
                        showCaptcha(ViewUtils.getText(phoneInput));
                    } else {
                        ToastUtils.show("" + response.message);
                        // Failures use the same event name and method tag as successes, and differ
                        // only in the result value.
                        HashMap<String, Object> reg = new HashMap<>();
                        reg.put("result", false);
                        reg.put("loginMethod", "mm");
                        AnalyticsTracker.getInstance().track("Login", reg);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode e) {
                // A transport failure only records the failed attempt; no message is shown here.
                dismissToastDialog();
                HashMap<String, Object> reg = new HashMap<>();
                reg.put("result", false);
                reg.put("loginMethod", "mm");
                AnalyticsTracker.getInstance().track("Login", reg);
            }
        });
    }

    /**
     * Branches on the loginCode inside the payload, separate from the response code already
     * checked. 200 and 302 both count as logged in and store the session; 300 and 301 only open
     * the device dialog without storing anything; any other value does nothing.
     */
    public final void handleLoginResult(UserInfoBean userInfoBean) {
        switch (userInfoBean.loginCode) {
            case 200:
            case 302:
                // The token and user info are saved before the broadcast below, so they are
                // already stored when it goes out.
                AccountService accountService = (AccountService) mContext.getService("account");
                accountService.saveToken(userInfoBean.token);
                CBKApplication.getInstance().getUserStore().saveUserInfo(userInfoBean);

                AnalyticsTracker.getInstance().onLogin();
                HashMap<String, Object> reg = new HashMap<>();
                reg.put("result", true);
                reg.put("loginMethod", "mm");
                AnalyticsTracker.getInstance().track("Login", reg);

                // RESULT_OK is set on both stored paths, so the caller sees success even when 302
                // keeps the screen open for the dialog.
                Intent intent = new Intent("com.telnetor.android.login");
                mContext.sendBroadcast(intent);
                mContext.setResult(Activity.RESULT_OK);

                // Code 302 keeps the screen open and shows the device dialog; both of its buttons
                // then finish the activity.
                if (userInfoBean.loginCode == 200) {
                    ToastUtils.show("登录成功");
                    LoginsActivity.finishOneKeyAuth();
                    mContext.finish();
                } else {
                    showDeviceVerifyDialog(userInfoBean);
                }

                break;
            // Codes 300 and 301 open the same dialog, but only 300's OK button sends a new
            // request; with 301 either button just closes it.
            case 300:
                showDeviceVerifyDialog(userInfoBean);
                break;
            case 301:
                showDeviceVerifyDialog(userInfoBean);
                break;
        }
    }

    //点击注册按钮
    public final void openRegister() {
        // 拼装注册地址
        Uri uri = Uri.parse("telnetor://register?type=1");
        // Request code 15 is matched in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The typed account is passed as the phone extra only when non-empty.
        if (!TextUtils.isEmpty(ViewUtils.getText(phoneInput))) {
            intent.putExtra("phone", ViewUtils.getText(phoneInput));
        }
        startActivityForResult(intent, 15);
    }


    //显示验证码
    public final void showCaptcha(String account) {
        // Any exception, such as a JSON or encoding error, is printed and the captcha is not
        // shown.
        try {
            // A previous captcha is closed first, so repeated clicks or 1007 replies do not stack
            // dialogs.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }
            String arg = null;
            // 仅数字账号可作为 uin 传入
            if (!TextUtils.isEmpty(account) && TextUtils.isDigitsOnly(account)) {
                // For account 12345 the JSON is {"uin":12345} and the encoded arg is
                // %7B%22uin%22%3A12345%7D; an email or empty account leaves arg null. A digit
                // string too long for a long makes parseLong throw, and the catch skips the
                // dialog.
                JSONObject dataJsonObj = new JSONObject();
                dataJsonObj.put("uin", Long.parseLong(account));
                arg = URLEncoder.encode(dataJsonObj.toString(), "utf-8");
            }

            captchaDialog = new TCaptchaDialog(mContext, true, cancelListener, "YOUR_CAPTCHA_APP_ID", verifyListener, arg);
            captchaDialog.setCancelable(false);
            captchaDialog.setCanceledOnTouchOutside(false);
            captchaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads ret from the captcha result: 0 retries login with the ticket and randstr, -1001 shows
     * the raw JSON as a load error, and any other value is ignored. A missing key makes the getter
     * throw, and the catch only prints it.
     */
    private void handleCallback(JSONObject jsonObject) {
        try {
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                String ticket = jsonObject.getString("ticket");
                String randstr = jsonObject.getString("randstr");
                // Credentials are reread from the fields now, not taken from when the captcha
                // opened.
                AccountLoginFragment.this.requestLogin(ViewUtils.getText(phoneInput), ViewUtils.getText(passwordInput),
                        "", ticket, randstr);
            } else if (ret == -1001) {
                ToastUtils.show(String.format("验证码加载错误:%s", jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run during construction, so this listener exists before any showCaptcha
     * call passes it to a dialog.
     */
    public TCaptchaVerifyListener verifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCallback(jsonObject);
        }
    };

    /**
     * Only shows a toast; no request is sent when the captcha is cancelled.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            ToastUtils.show("用戶可能按了返回键，关闭验证码未验证成功");
        }
    };

    /**
     * Runs after any edit to either field and recomputes the button state from both current
     * values.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String userNameStr = ViewUtils.getText(phoneInput);


            String userPasswordStr = ViewUtils.getText(passwordInput);

            // While either field is empty the button is disabled and gets the showmargin drawable
            // as a foreground; once both hold text the overlay is cleared.
            if (TextUtils.isEmpty(userNameStr) || TextUtils.isEmpty(userPasswordStr)) {
                loginButton.setEnabled(false);
                Drawable networkError = mContext.getDrawable(R.drawable.showmargin);
                loginButton.setForeground(networkError);
            } else {
                loginButton.setEnabled(true);
                loginButton.setForeground(null);
            }
        }
    };


    //设备验证提示
    public final void showDeviceVerifyDialog(UserInfoBean userInfoBean) {
        // Each call builds a new dialog, and the lambda captures this userInfoBean, so the buttons
        // act on the loginCode of the reply that opened it.
        deviceDialog = new CommonDialog();
        deviceDialog.setCanceledOnTouchOutside(false);
        deviceDialog.setOnClickListener(v -> onDeviceDialogClick(userInfoBean, v));
        Bundle bundle = new Bundle();
        // Without deviceVerifyEntity only the channel flag is set, so no message or button labels
        // are passed.
        if (userInfoBean.deviceVerifyEntity != null) {
            bundle.putString("messageTag", userInfoBean.deviceVerifyEntity.remindTitle);
            bundle.putString("okTag", userInfoBean.deviceVerifyEntity.rightButton);
            bundle.putString("cancelTag", userInfoBean.deviceVerifyEntity.leftButton);
        }
        bundle.putBoolean("channel", true);
        showDialog(bundle, deviceDialog);
    }

    /**
     * On OK, 302 finishes the screen and 300 with an entity retries login, sending userCode as
     * verifyCode; other codes just dismiss. ivChannel only dismisses. Cancel also finishes for
     * 302, whose session is already stored.
     */
    private void onDeviceDialogClick(UserInfoBean userInfoBean, View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                deviceDialog.dismiss();
                int loginCode = userInfoBean.loginCode;
                if (loginCode == 302) {
                    mContext.finish();
                } else if (loginCode == 300 && userInfoBean.deviceVerifyEntity != null) {
                    requestLogin(ViewUtils.getText(phoneInput),ViewUtils.getText(passwordInput), userInfoBean.deviceVerifyEntity.userCode, "", "");
                }
                break;
            case R.id.ivChannel:
                deviceDialog.dismiss();
                break;
            case R.id.tvCancel:
                deviceDialog.dismiss();
                if (userInfoBean.loginCode == 302) {
                    mContext.finish();
                }
                break;
        }
    }

    /**
     * Only a successful return from registration (request code 15) closes this screen with
     * RESULT_OK; super still runs for every result, after that check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
