/*
 * Runs phone-number sign-in with an SMS code, plus links to password, third-party and voice-code
 * sign-in. Tapping send-code either opens the captcha dialog first (when the boolean preference
 * "loginsms" is true) or requests the SMS directly. A successful captcha posts its ticket and
 * randstr back to the UI thread and into sendSmsCode, and an accepted SMS request starts the
 * self-rescheduling countdown handler. The login button is enabled by the shared input watcher,
 * requires the agreement toggle, and its reply goes through handleLoginResponse, which stores the
 * account or opens the complete-info or device-verify dialog. Shared mutable state is the
 * countdown counter, the agreed flag and the current dialog fields.
 */
package com.telnetor.android.ui.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.CommonDialog4;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.login.LoginsActivity;
import com.telnetor.android.ui.login.bean.TCaptcherVerifyBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class PhoneLoginFragment extends BaseFragment {

    public EditText phoneEditText;
    public EditText codeEditText;
    public TextView loginButton;
    public TextView sendCodeButton;
    public ProgressBar progressBar;
    public TextView voiceCodeTip;
    public TextView passwordLoginText;
    public ImageView agreementCheck;
    public CommonDialog deviceVerifyDialog;
    public CommonDialog4 completeInfoDialog;
    public TCaptchaDialog captchaDialog;
    public CommonDialog4 voiceCodeDialog;
    /**
     * Seconds left before send-code is clickable again; decremented by countdownHandler and reset
     * by requestSmsCode to 60 on success or 0 on failure, just before message 0 is sent.
     */
    public int countdown = 60;
    /**
     * Each message paints the remaining seconds and reschedules itself one second later, so one
     * message starts a full run. Starting at 60, the label shows 60 at t=0 and 40 at t=20s, which
     * is when the voice-code tip slides in. At 0 the else branch restores the button.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdown > 0) {
                // isShown stops the slide-in animation from replaying when the tip is already
                // visible from an earlier countdown.
                if(countdown == 40 && !voiceCodeTip.isShown()){
                    voiceCodeTip.setVisibility(View.VISIBLE);
                    voiceCodeTip.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.slide_in_from_bottom_translate));
                }
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdown + "s");
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新获取");
            }
        }
    };
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Re-reads both fields on every edit because the same watcher serves both. The login
        // button is enabled only when the code is non-empty and the phone is exactly 11
        // characters, so a ten-character phone keeps it disabled with the stroke drawable as
        // foreground.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = ViewUtils.getText(phoneEditText);
            String code = ViewUtils.getText(codeEditText);
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || phone.length() != 11) {
                loginButton.setEnabled(false);
                Drawable foreground = mContext.getDrawable(R.drawable.shape_transparent_stroke);
                loginButton.setForeground(foreground);
            } else {
                loginButton.setEnabled(true);
                loginButton.setForeground(null);
            }
        }
    };
    /**
     * 是否同意用户协议
     */
    public boolean agreed = false;
    /**
     * Rendered as HTML in initView, with LinkMovementMethod set so the two anchors are tappable.
     */
    public String agreementText = "已阅读并同意<font color='#FF7566'><a href='telnetor://web?url=https://m.app.example/m/user/agreement/index' style='text-decoration:none;'>《用户协议》</a></font><font color='#FF7566'><a href='telnetor://web?url=https://m.app.example/m/user/agreement/privacy'>《隐私政策》</a></font> ，未注册手机号登录后将创建示例账号";
    /**
     * Not assigned in this class, yet every request method calls it, so it has to be populated
     * before the first click reaches a request.
     */
    @APIService
    public LoginService loginService;
    /**
     * Passed into the captcha dialog constructor; it only shows a toast.
     */
    public DialogInterface.OnCancelListener captchaCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // 用户可能按了返回键，关闭验证码未验证成功
            ToastUtils.show("用戶可能按了返回键，关闭验证码未验证成功");
        }
    };
    /**
     * Parses the result into TCaptcherVerifyBean. ret 0 forwards ticket and randstr to
     * sendSmsCode; any other ret hides the progress bar and shows the send button again, and -1001
     * also shows a toast.
     */
    public TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {

        //验证结果的回调接口，该方法会在子线程进行回调，因此不能直接在该回调中做UI相关操作
        //用验证码返回的票据和随机字符串，做接口请求，由服务器来验证ticket,randstr
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            try {
                TCaptcherVerifyBean verifyBean = JsonUtils.fromJson(jsonObject.toString(),TCaptcherVerifyBean.class);
                System.out.println("===jsonObj===="+verifyBean);
                System.out.println("jsonObject=="+jsonObject);
                System.out.println("===verifyBean===="+verifyBean);

                if(verifyBean.ret == 0){
                    // progressBar.post is used only to get back onto the UI thread, since the SDK
                    // calls this off it.
                    progressBar.post(() -> onVerified(verifyBean));
                }else if (verifyBean.ret == -1001) {
                    ToastUtils.show(String.format("验证码加载错误"));
                }
                // Runs for every failed ret, including -1001, so the user can tap send-code again.
                if (verifyBean.ret != 0) {
                    progressBar.post(() -> {
                        progressBar.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                    });
                }
            } catch (Exception e) {
                System.out.println("jsonObject=e="+e);
                e.printStackTrace();
            }
            System.out.println("===jsonObject11===="+jsonObject);
        }

        // The ticket and randstr reach the server as the "ticket" and "randStr" keys in
        // requestSmsCode.
        private void onVerified(TCaptcherVerifyBean bean) {
            sendSmsCode(bean.ticket, bean.randstr);
        }
    };

    @Override
    public int getLayout() {
        return R.layout.item_vp_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        // Every clickable view registers the fragment itself as its listener; clickView below
        // switches on these same ids.
        loginButton = ViewUtils.findView(view, R.id.tv_phone_login);
        loginButton.setOnClickListener(this);
        phoneEditText = ViewUtils.findView(view, R.id.et_phone);
        codeEditText = ViewUtils.findView(view, R.id.et_phone_code);
        progressBar = ViewUtils.findView(view, R.id.pb_captcha_progress);
        sendCodeButton = ViewUtils.findView(view, R.id.tv_send_code);
        sendCodeButton.setOnClickListener(this);
        agreementCheck = ViewUtils.findView(view, R.id.iv_agreement_check);
        agreementCheck.setOnClickListener(this);
        TextView agreementLink = ViewUtils.findView(view, R.id.tv_agreement_link);
        ViewUtils.setHtmlText(agreementLink, agreementText);
        agreementLink.setMovementMethod(LinkMovementMethod.getInstance());
        voiceCodeTip = ViewUtils.findView(view,R.id.tv_voice_code_tip);
        voiceCodeTip.setOnClickListener(this);
        voiceCodeTip.setText(Html.fromHtml("<font color='#9d9d9d'>收不到短信？试试</font><font color='#ff3341'>语音验证码</font>"));
        passwordLoginText = ViewUtils.findView(view, R.id.tv_password_login);
        passwordLoginText.setOnClickListener(this);
        // One watcher on both fields, so editing either one re-evaluates the login button.
        phoneEditText.addTextChangedListener(inputWatcher);
        codeEditText.addTextChangedListener(inputWatcher);
        ViewUtils.findView(view, R.id.iv_password_agree).setOnClickListener(this);
        ViewUtils.findView(view, R.id.iv_wechat_login).setOnClickListener(this);
        ViewUtils.findView(view, R.id.iv_mail_login).setOnClickListener(this);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.tv_password_login:
                Intent intent = new Intent();
                intent.putExtra("loginType", true);
                intent.putExtra("quickly",false);
                // Request code 57 is matched in onActivityResult, which closes this page with
                // RESULT_OK when the password page succeeds.
                goActionPage("telnetor://login", intent, 57);
                break;
            case R.id.iv_wechat_login:
                if (!agreed) {
                    ToastUtils.show("请阅读并勾选页面协议");
                    return;
                }
                ((LoginsActivity) mContext).sendWechatAuthRequest();
                break;
            case R.id.iv_mail_login:
                if (!agreed) {
                    ToastUtils.show("请阅读并勾选页面协议");
                    return;
                }
                ((LoginsActivity) mContext).loginWithQq();
                break;
            case R.id.iv_password_agree:
                if (!agreed) {
                    ToastUtils.show("请阅读并勾选页面协议");
                    return;
                }
                ((LoginsActivity) mContext).authorizeWeibo();
                break;
            case R.id.iv_agreement_check:
                agreed = !agreed;
                agreementCheck.setSelected(agreed);
                break;
            case R.id.tv_send_code:
                hideBorad();
                // With the preference set, an empty phone is rejected and the phone is used to
                // sign the captcha. Without it there is no empty check, and requestSmsCode then
                // simply omits the "mobile" key.
                if(PrefsUtils.getBoolean(mContext,"loginsms",false,null)){
                    if (TextUtils.isEmpty(ViewUtils.getText(phoneEditText))) {
                        ToastUtils.show("请输入手机号");
                        return;
                    }
                    showCaptchaDialog(ViewUtils.getText(phoneEditText));
                }else {
                    sendSmsCode(null,null);
                }
                break;
            case R.id.tv_phone_login:
                hideBorad();
                if (!agreed) {
                    ToastUtils.show("请阅读并勾选页面协议");
                    return;
                }
                // An empty validate makes requestMobileLogin leave out "verifyCode"; only the
                // device-verify retry passes a real value.
                submitLogin("");
                break;
            case R.id.iv_user_agreement:
                goActionPage(AppConfig.userAgreementUrl);
                break;
            case R.id.tv_agreement_link:
                goActionPage(AppConfig.privacyPolicyUrl);
                break;
            case R.id.tv_voice_code_tip:
                showVoiceCodeDialog();
                break;
            // These two ids arrive here because showVoiceCodeDialog registers the fragment as its
            // listener. The complete-info dialog uses its own lambda, so its buttons with the same
            // ids never reach this switch.
            case R.id.dialog_ok_tv:
                voiceCodeDialog.dismiss();
                requestVoiceCode(ViewUtils.getText(phoneEditText),"mobileLogin");
                break;
            case R.id.dialog_cancel_tv:
                voiceCodeDialog.dismiss();
                break;
        }
    }

    /**
     * Only checks that both fields are non-empty; length rules are enforced by the watcher through
     * the button state.
     */
    public final void submitLogin(String validate) {
        if (TextUtils.isEmpty(ViewUtils.getText(phoneEditText))) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(ViewUtils.getText(codeEditText))) {
            ToastUtils.show("请输入验证码");
            return;
        }
        requestMobileLogin(ViewUtils.getText(phoneEditText), ViewUtils.getText(codeEditText),validate);
    }

    /**
     * Buttons of the device-verify dialog. With loginCode 302, either cancel or ok
     * closes the page. With 300, confirm repeats the login and sends deviceVerifyEntity.userCode
     * as verifyCode. Every click is tracked after the switch.
     */
    private void onDeviceVerifyClick(UserInfoBean dataBean, View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                deviceVerifyDialog.dismiss();
                if (dataBean.loginCode == 302) {
                    //关闭登录页面
                    mContext.finish();
                }
                break;
            case R.id.tvOk:
                deviceVerifyDialog.dismiss();
                if (dataBean.loginCode == 302) {
                    mContext.finish();
                } else if (dataBean.loginCode == 300) {
                    UserInfoBean.DeviceVerifyEntityEntity deviceVerifyEntity = dataBean.deviceVerifyEntity;
                    if (deviceVerifyEntity != null) {
                        submitLogin(deviceVerifyEntity.userCode);
                    }
                }
                break;
            case R.id.ivChannel:
                deviceVerifyDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCompleteInfoClick(View view) {
        // Both buttons close the login page, because this dialog only appears after the token and
        // user info were already saved.
        switch (view.getId()) {
            case  R.id.dialog_cancel_tv:
                if(completeInfoDialog != null){
                    completeInfoDialog.dismiss();
                }
                //关闭登录页面
                mContext.finish();
                break;
            case R.id.dialog_ok_tv:
                completeInfoDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("telnetor://applyDesigner")));
                mContext.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each key is added only when its value is non-empty. On failure the "Login" event is tracked
     * with result false and method "dx"; a success with null data only dismisses the progress
     * toast.
     */
    public final void requestMobileLogin(String phone, String code, String validate) {
        showToastDialog("正在登录");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            params.put("mobile", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("smsCode", code);
        }
        if(!TextUtils.isEmpty(validate)){
            params.put("verifyCode",validate);
        }
        HttpUtil.request(this, loginService.mobileLogin(params), new HttpResponse<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                dismissToastDialog();
                if (data != null) {
                    handleLoginResponse("moblie", data);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
                HashMap atrributes = new HashMap<>();
                atrributes.put("result", false);
                atrributes.put("loginMethod", "dx");
                AnalyticsTracker.getInstance().track("Login", atrributes);

            }
        });
    }

    /**
     * 200 and 302 both store the token and user info, track success, broadcast
     * com.telnetor.android.login and set RESULT_OK. 300 and 301 only open the device-verify
     * dialog. Any other code does nothing. Example: 300 opens the dialog, confirm calls
     * submitLogin(userCode), and the new request carries verifyCode.
     */
    public final void handleLoginResponse(String loginTag, UserInfoBean dataBean) {
        switch (dataBean.loginCode) {
            case 200:
            case 302:
                //更新本地的token
                ((AccountService) mContext.getService("account")).updateToken(dataBean.token);
                //更新本地用户信息
                CBKApplication.getInstance().getUserManager().saveUserInfo(dataBean);
                //登录信息上送
                AnalyticsTracker.getInstance().onLogin();
                HashMap atrributes = new HashMap<>();
                atrributes.put("result", true);
                atrributes.put("loginMethod", "dx");
                AnalyticsTracker.getInstance().track("Login", atrributes);
                mContext.sendBroadcast(new Intent("com.telnetor.android.login"));
                // The result is set before any dialog, so the caller sees RESULT_OK even when the
                // page is later closed from a dialog button.
                mContext.setResult(Activity.RESULT_OK);
                // newRegistered takes priority over the code, so a new account with loginCode 302
                // sees the complete-info dialog instead of device verify.
                if(dataBean.newRegistered){
                    showCompleteInfoDialog(dataBean.fillInfoBonus);
                }else {
                    if (dataBean.loginCode == 200) {
                        ToastUtils.show("登录成功");
                        mContext.finish();
                    } else {
                        // Only 302 reaches here, and in that dialog both cancel and ok finish the
                        // page.
                        showDeviceVerifyDialog(loginTag, dataBean);
                    }
                }
                break;
            case 300:
                showDeviceVerifyDialog(loginTag, dataBean);
                break;
            case 301:
                showDeviceVerifyDialog(loginTag, dataBean);
                break;
        }
    }

    /**
     * Swaps the send button for the progress bar until the reply arrives, and reads the phone when
     * called, so after a captcha it uses the field's current text.
     */
    public final void sendSmsCode(String token,String randStr) {
        String phone = ViewUtils.getText(phoneEditText);
        progressBar.setVisibility(View.VISIBLE);
        sendCodeButton.setVisibility(View.GONE);
        requestSmsCode(phone, "mobileLogin",token,randStr);
    }

    /**
     * Empty arguments are left out of the request, so the captcha-free path sends no ticket or
     * randStr.
     */
    public final void requestSmsCode(String mobile, String smsType,String ticket,String randStr) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(smsType)) {
            params.put("smsType", smsType);
        }
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        if (!TextUtils.isEmpty(randStr)) {
            params.put("randStr", randStr);
        }
        HttpUtil.request(this, loginService.sendValidateSmscode(params), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity data) {
                if (data != null) {
                    switch (data.code) {
                        case 200: //验证码发送成功
                            progressBar.setVisibility(View.GONE);
                            sendCodeButton.setVisibility(View.VISIBLE);
                            countdown = 60;
                            if (countdownHandler != null) {
                                countdownHandler.sendEmptyMessage(0);
                            }
                            ToastUtils.show("验证码已发送");
                            break;
                        // Reopens the captcha without an account name, so it is built without sig.
                        // The progress bar stays visible until the captcha callback resolves.
                        case 1007:
                            showCaptchaDialog("");
                            break;
                        default:
                            ToastUtils.show("" + data.message);
                            // Forcing 0 makes the handler take its else branch at once,
                            // re-enabling send-code with "重新获取".
                            countdown = 0;
                            if (countdownHandler != null) {
                                countdownHandler.sendEmptyMessage(0);
                            }
                            progressBar.setVisibility(View.GONE);
                            sendCodeButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                progressBar.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
                countdown = 0;
                if (countdownHandler != null) {
                    countdownHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8) {
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }

            if (requestCode == 57) {
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }

            if(requestCode == 59){
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes every pending countdown message, so the self-rescheduling handler stops touching
        // views once the fragment is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public final void showCaptchaDialog(String accountName) {
        try {
            // Dismisses any earlier captcha so that at most one is showing, since the field holds
            // only the latest dialog.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }

            String sAppId = "YOUR_CAPTCHA_APP_ID";
            String sig = null;
            // sig is JSON {"uin": number} URL-encoded in UTF-8. Example: "12345" becomes
            // {"uin":12345}, encoded as %7B%22uin%22%3A12345%7D. A non-numeric name makes
            // Long.parseLong throw, which the catch absorbs, so no dialog is shown.
            if (!TextUtils.isEmpty(accountName)){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uin",Long.parseLong(accountName));
                sig = URLEncoder.encode(jsonObject.toString(),"utf-8");
            }
            // The dialog can be neither cancelled nor dismissed by an outside touch, so it closes
            // through the verify listener.
            captchaDialog = new TCaptchaDialog(mContext, true, captchaCancelListener, sAppId, captchaVerifyListener, sig);
            captchaDialog.setCancelable(false);
            captchaDialog.setCanceledOnTouchOutside(false);
            captchaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each tap; its ok and cancel clicks are handled by clickView under
     * dialog_ok_tv and dialog_cancel_tv.
     */
    public final void showVoiceCodeDialog(){
        voiceCodeDialog = new CommonDialog4();
        voiceCodeDialog.setCancelable(true);

        voiceCodeDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag","验证码将以电话通知你，请注意接听");
        bundle.putString("okTag","接收");
        bundle.putString("cancelTag","取消");
        showDialog(bundle, voiceCodeDialog);
    }

    /**
     * Success shows the server's tips text; failure is silent and touches neither the countdown
     * nor the buttons.
     */
    public final void requestVoiceCode(String mobile,String smsType){
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(smsType)) {
            params.put("smsType", smsType);
        }

        HttpUtil.request(this, loginService.sendVoiceCode(params), new HttpResponse<ServerBean>() {
            @Override
            public void onSuccess(ServerBean data) {
                if(data != null){
                    ToastUtils.show(data.tips);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    /**
     * The lambda captures dataBean, so the click handler can branch on this response's loginCode.
     * When deviceVerifyEntity is null the bundle carries no message or button texts.
     */
    public final void showDeviceVerifyDialog(String loginTag, UserInfoBean dataBean) {
        deviceVerifyDialog = new CommonDialog();
        deviceVerifyDialog.setCanceledOnTouchOutside(false);
        deviceVerifyDialog.setOnClickListener(view ->onDeviceVerifyClick(dataBean, view));
        Bundle bundle = new Bundle();
        if (dataBean.deviceVerifyEntity != null) {
            bundle.putString("messageTag", dataBean.deviceVerifyEntity.remindTitle);
            bundle.putString("okTag", dataBean.deviceVerifyEntity.rightButton);
            bundle.putString("cancelTag", dataBean.deviceVerifyEntity.leftButton);
        }
        bundle.putBoolean("channel", true);
        showDialog(bundle, deviceVerifyDialog);
    }

    /**
     * tips holds fillInfoBonus from the login reply and is shown under a line break after the
     * fixed heading.
     */
    public final void showCompleteInfoDialog(String tips){
        completeInfoDialog = new CommonDialog4();
        completeInfoDialog.setCanceledOnTouchOutside(false);
        completeInfoDialog.setOnClickListener(view ->onCompleteInfoClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag","完善资料<br>"+tips);
        bundle.putString("cancelTag","跳过");
        bundle.putString("okTag","去完善");
        showDialog(bundle,completeInfoDialog);
    }
}
