/*
 * Drives one screen for three flows picked by the "type" argument: registration (0), password
 * reset (1) and password change (2). Sending a code goes from clickView to sendSmsCode. When the
 * "registerSms" preference is set, or the server answers 1007, a Tencent captcha runs first, and a
 * passed captcha feeds its ticket and randstr back into sendSmsCode. Submitting goes from
 * clickView to submitRegister, and the reply flows through handleSubmitResponse and
 * handleLoginResult, which store the token and user, broadcast the login, and either finish the
 * screen or open a dialog. The shared countdown field, its handler and the three dialog fields
 * link the async callbacks back to the views.
 */
package com.telnetor.android.ui.login.fragment;

import com.telnetor.android.app.AppConfig;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetor.android.api.LoginService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.CommonDialog4;
import com.telnetor.android.dialog.RegisterNewDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.CryptoUtils;
import com.telnetor.android.util.ViewUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import com.telnetor.android.util.ToastUtils;

/**
 * 注册、重置密码
 */
public class RegisterFragment extends BaseFragment {
    private EditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
    private TextView sendCodeButton, submitButton;
    private ProgressBar progressBar;
    private ImageView passwordToggle, confirmPasswordToggle;
    /**
     * Both start true because both fields begin masked. The toggle branches in clickView flip them
     * and swap the matching transformation method.
     */
    private boolean passwordHidden = true, confirmPasswordHidden = true;
    @APIService
    LoginService loginService;
    private TextView agreementText;
    private ImageView agreeCheck;
    //0 为注册 1 为重置密码 2 为修改密码
    private int type;
    private LinearLayout noticeLayout;
    /**
     * Optional prefilled number from the fragment arguments, copied into phoneEdit by initView.
     * The locals named phone in later methods shadow it.
     */
    private String phone;
    /**
     * Seconds left before the code can be requested again. requestSmsCode sets it to 60 on success
     * or to 0 on failure before posting a message, and countdownHandler counts it down.
     */
    private int countdown = 60;
    private TextView voiceHintText;
    /**
     * Replaced on every showVoiceCodeDialog call, so the ok and cancel branches in clickView
     * dismiss the latest voice-code dialog.
     */
    private CommonDialog4 callDialog;

    /**
     * Each message shows the current value, decrements it and posts the next message one second
     * later. Starting from 60, the button reads 60s down to 1s over 60 ticks. The following tick
     * sees 0, re-enables the button with "重新获取" and stops the chain.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (countdown > 0) {
                // At 40 (20 seconds after sending), the voice-code hint is revealed with an
                // animation. The isShown check keeps it from being animated again on a later
                // countdown.
                if (countdown == 40 && !voiceHintText.isShown()) {
                    voiceHintText.setVisibility(View.VISIBLE);
                    voiceHintText.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.item_anim_show));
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
    /**
     * Flipped by the agreeCheck click. Only a registration submit (type 0) is blocked while it is
     * false.
     */
    private boolean agreed = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_register;
    }

    private RegisterNewDialog registerNewDialog;
    private CommonDialog commonDialog;

    @Override
    public void initView(View view) {
        // getArguments() must be non-null here. A missing "type" defaults to 0, registration.
        type = getArguments().getInt("type", 0);
        phone = getArguments().getString("phone");
        noticeLayout = ViewUtils.findView(view, R.id.notice_layout);
        sendCodeButton = ViewUtils.findView(view, R.id.send_code);
        // This fragment is the listener for every clickable view, and clickView branches on the
        // view id.
        sendCodeButton.setOnClickListener(this);
        phoneEdit = ViewUtils.findView(view, R.id.phone);
        codeEdit = ViewUtils.findView(view, R.id.code);
        submitButton = ViewUtils.findView(view, R.id.submit);
        submitButton.setOnClickListener(this);
        progressBar = ViewUtils.findView(view, R.id.progress_bar);
        passwordEdit = ViewUtils.findView(view, R.id.password);
        confirmPasswordEdit = ViewUtils.findView(view, R.id.confirmPassword);
        // All four fields share one watcher, so the submit button's enabled state is recomputed
        // after an edit to any of them.
        phoneEdit.addTextChangedListener(inputWatcher);
        codeEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        confirmPasswordEdit.addTextChangedListener(inputWatcher);
        passwordToggle = ViewUtils.findView(view, R.id.passwordToggle);
        passwordToggle.setOnClickListener(this);
        confirmPasswordToggle = ViewUtils.findView(view, R.id.confirmPasswordToggle);
        confirmPasswordToggle.setOnClickListener(this);
        agreementText = ViewUtils.findView(view, R.id.agreement);
        agreementText.setOnClickListener(this);
        ((TextView) ViewUtils.findView(view, R.id.loginTitle)).setOnClickListener(this);
        voiceHintText = ViewUtils.findView(view, R.id.voice_hint);
        voiceHintText.setOnClickListener(this);
        // Two font runs render the hint in grey with the call-to-action part in red.
        String hintHtml = "<font color='#9d9d9d'>收不到短信？试试</font><font color='#FF3341'>语音验证码</font>";
        voiceHintText.setText(Html.fromHtml(hintHtml));
        agreeCheck = ViewUtils.findView(view, R.id.agreeCheck);
        agreeCheck.setOnClickListener(this);
        if (!TextUtils.isEmpty(phone)) {
            // Setting the text fires inputWatcher, so the button state reflects the prefilled
            // number at once.
            phoneEdit.setText(phone + "");
        }
        // The notice area is only shown for registration.
        if (type == 0) {
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
        // Only the reset flow shows the confirm field. For types 0 and 2 it keeps whatever
        // visibility the layout gives it.
        if (type == 1) {
            submitButton.setText("确定");
            confirmPasswordEdit.setVisibility(View.VISIBLE);
        }
        if (type == 2) {
            submitButton.setText("修改密码");
        }
    }

    /**
     * Only the verify dialog uses this handler, through its lambda. The voice-code dialog reports
     * its ok and cancel ids to clickView instead.
     */
    private void onVerifyDialogClick(UserInfoBean data, View v) {
        switch (v.getId()) {
            // The channel icon only closes the dialog, with no follow-up action.
            case R.id.ivChannel:
                commonDialog.dismiss();
                break;
            case R.id.tvOk:
                commonDialog.dismiss();
                int loginCode = data.loginCode;
                // Code 302 closes the screen on either the ok or the cancel button. Code 300
                // resubmits only when the server sent a deviceVerifyEntity, and ok does nothing
                // without it.
                if (loginCode == 302) {//已经登录
                    mContext.finish();
                } else if (loginCode == 300) {//用户需要验证
                    if (data.deviceVerifyEntity != null) {
                        // 免登录验证码
                        submitRegister(ViewUtils.getText(phoneEdit), ViewUtils.getText(codeEdit), ViewUtils.getText(passwordEdit), data.deviceVerifyEntity.userCode);
                    }
                }
                break;
            case R.id.tvCancel:
                commonDialog.dismiss();
                if (data.loginCode == 302) {//已经登录
                    mContext.finish();
                }
                break;
        }
        // The click is reported to analytics after the branch has run, whichever button was
        // pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // These locals shadow the phone field and are re-read on every edit, so the check
            // always uses the current text.
            String phone = ViewUtils.getText(phoneEdit);
            String code = ViewUtils.getText(codeEdit);
            String password = ViewUtils.getText(passwordEdit);
            String confirmPassword = ViewUtils.getText(confirmPasswordEdit);
            // Types 0, 1 and 2 can enable the button here. All need a non-empty code, a
            // non-empty password and a phone of exactly 11 characters. Only type 1 also needs the
            // confirm field, which initView shows just for that type.
            if ((type == 1 && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword) && phone.length() == 11)
                    || ((type == 0 || type == 2) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password) && phone.length() == 11)) {
                // The enabled button drops its overlay. The disabled branch draws a drawable over
                // it instead. For example, a 10-character phone such as "1380013800" keeps the
                // button disabled even when every other field is filled.
                submitButton.setEnabled(true);
                submitButton.setForeground(null);
            } else {
                submitButton.setEnabled(false);
                Drawable mRuleNotify = mContext.getDrawable(R.drawable.bg_drawable_f86f4a_50_r);
                submitButton.setForeground(mRuleNotify);
            }
        }
    };

    @Override
    public void clickView(View view) {
        int id = view.getId();
        // With the "registerSms" preference on, the phone goes to the captcha first as its uin.
        // Otherwise the code is requested directly with no ticket. Both paths only check that the
        // phone is non-empty; its length is not checked here.
        if (id == R.id.send_code) {//获取验证码
            if (PrefsUtils.getBoolean(mContext, "registerSms", false, null)) {
                if (TextUtils.isEmpty(ViewUtils.getText(phoneEdit))) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                // A phone that is not all digits makes Long.parseLong throw inside
                // showCaptchaDialog. The exception is caught and printed there, and no captcha is
                // shown.
                showCaptchaDialog(ViewUtils.getText(phoneEdit));
            } else {
                if (TextUtils.isEmpty(ViewUtils.getText(phoneEdit))) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                sendSmsCode(null, null);
            }
        }
        if (id == R.id.agreement) {//点击进入规则页面
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
            intent.putExtra("url", AppConfig.AGREEMENT_PAGE);
            intent.putExtra("title", "悦途用户协议");
            startActivity(intent);
        }
        if (id == R.id.loginTitle) {//登陆按钮
            goActionPage(AppConfig.LOGIN_PATH);
        }
        if (id == R.id.submit) {//提交
            // Checks run in order and stop at the first failure with a toast: agreement
            // (registration only), non-empty phone, non-empty code, then matching passwords (reset
            // only). The password itself is not checked here; the watcher's enable rule covers it.
            hideBorad();
            String password = ViewUtils.getText(passwordEdit);
            String confirmPassword = ViewUtils.getText(confirmPasswordEdit);
            String phone = ViewUtils.getText(phoneEdit);
            String code = ViewUtils.getText(codeEdit);
            if (type == 0) {
                if (!agreed) {
                    ToastUtils.show("请阅读并勾选页面协议");
                    return;
                }
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入正确手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入手机验证码");
                return;
            }
            if (type == 1) {
                if (!password.equals(confirmPassword)) {
                    ToastUtils.show("两次密码输入不一致");
                    return;
                }
            }
            // An empty verifyCode makes submitRegister leave that key out of the request.
            submitRegister(ViewUtils.getText(phoneEdit), ViewUtils.getText(codeEdit), ViewUtils.getText(passwordEdit), "");
        }
        if (id == R.id.confirmPasswordToggle) {//显示密码
            if (confirmPasswordHidden) {//显示
                confirmPasswordHidden = false;
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                confirmPasswordEdit.setSelection(ViewUtils.getText(confirmPasswordEdit).length());
            } else {
                confirmPasswordHidden = true;
                confirmPasswordEdit.setSelection(ViewUtils.getText(confirmPasswordEdit).length());
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        if (id == R.id.passwordToggle) {//显示密码
            if (passwordHidden) {//显示密码
                // Unlike the confirm toggle, this one also swaps the eye icon to match the new
                // state.
                passwordToggle.setImageResource(R.drawable.ic_eyes_show);
                passwordHidden = false;
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEdit.setSelection(ViewUtils.getText(passwordEdit).length());
            } else {
                passwordHidden = true;
                passwordToggle.setImageResource(R.drawable.ic_eyes_no_show);
                passwordEdit.setSelection(ViewUtils.getText(passwordEdit).length());
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        if (id == R.id.agreeCheck) {
            agreed = !agreed;
            agreeCheck.setSelected(agreed);
        }
        if (id == 2131300140) {
            // This branch dismisses registerNewDialog and closes the host activity.
            registerNewDialog.dismiss();
            mContext.finish();
        }
        if (id == 2131300142) {//申请成为设计师
            registerNewDialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://applyDesigner"));
            startActivity(intent);
            mContext.finish();
        }
        // These ok and cancel clicks come from the voice-code dialog. callDialog always holds the
        // most recently shown one.
        if (id == R.id.dialog_ok_tv) {//验证码
            callDialog.dismiss();
            // The voice code uses the same smsType mapping as the SMS request, so a reset or
            // change asks for "fogotpw".
            requestVoiceCode(ViewUtils.getText(phoneEdit), getSmsType(type));
        }
        if (id == R.id.dialog_cancel_tv) {//验证码
            callDialog.dismiss();
        }
        if (id == R.id.voice_hint) {
            // The voice request only starts after the user confirms in this dialog.
            showVoiceCodeDialog();
        }
    }

    /**
     * 注册接口
     */
    private void submitRegister(String mobile, String code, String password, String verifyCode) {
        String path;
        // Registration posts to AppConfig.REGISTER. Reset and change both post to
        // AppConfig.FORGETPASSWORD, and only the progress text differs.
        if (type == 0) {
            path = AppConfig.REGISTER;
            showToastDialog("注册中");
        } else {
            path = AppConfig.FORGETPASSWORD;
            showToastDialog("修改中");
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // Empty values are left out of the body rather than sent as empty strings.
        if (!TextUtils.isEmpty(mobile)) {
            hashMap.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(code)) {
            hashMap.put("code", code);
        }
        // The password is encrypted through CryptoUtils before sending. Registration names it
        // "pw", while reset and change name it "newpw".
        if (type == 0) {
            if (!TextUtils.isEmpty(password)) {
                hashMap.put("pw", CryptoUtils.getInstance().encrypt(password));
            }
        }
        if (type == 1 || type == 2) {
            if (!TextUtils.isEmpty(password)) {
                hashMap.put("newpw", CryptoUtils.getInstance().encrypt(password));
            }
        }
        // Only non-empty when onVerifyDialogClick resubmits with the server's
        // deviceVerifyEntity.userCode.
        if (!TextUtils.isEmpty(verifyCode)) {
            hashMap.put("verifyCode", verifyCode);
        }
        HttpUtil.request(this, loginService.userRegisterLogin(path, hashMap), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity data) {
                // The progress dialog is dismissed before anything else. A null body then ends the
                // flow with no further feedback.
                dismissToastDialog();
                if (data != null) {
                    handleSubmitResponse(data);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
                // Failures are tracked as "signUp" for registration and as "Login" with
                // loginMethod "mm" for reset. A password change records nothing here.
                if (type == 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("result", false);
                    AnalyticsTracker.getInstance().track("signUp", hashMap);
                } else if (type == 1) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("result", false);
                    hashMap.put("loginMethod", "mm");
                    AnalyticsTracker.getInstance().track("Login", hashMap);
                }
            }
        });
    }

    /**
     * Login codes 200 and 302 share the success path. It stores the token through the "account"
     * service, saves the user, reports the login to analytics, shows a per-type toast, broadcasts,
     * and sets RESULT_OK. Codes 300 and 301 only open the verify dialog and store nothing. Any
     * other code is ignored.
     */
    private void handleLoginResult(UserInfoBean data) {
        switch (data.loginCode) {
            case 200://登录或注册成功
            case 302://已经是登录状态
                ((AccountService) mContext.getService("account")).setToken(data.token);
                CBKApplication.getInstance2().getUserStore().setUserInfo(data);
                AnalyticsTracker.getInstance().onLogin();
                if (type == 0) {
                    ToastUtils.show("注册成功");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("result", true);
                    AnalyticsTracker.getInstance().track("signUp", hashMap);
                }
                if (type == 1) {
                    ToastUtils.show("密码重置成功");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("result", true);
                    hashMap.put("loginMethod", "mm");
                    AnalyticsTracker.getInstance().track("Login", hashMap);
                }
                if (type == 2) {
                    ToastUtils.show("密码修改成功");
                }
                // These two broadcasts tell other components that config and login state changed.
                // setResult lets the caller see success even if a dialog stays open first.
                mContext.sendBroadcast(new Intent("com.telnetor.travel.config"));
                mContext.sendBroadcast(new Intent("com.telnetor.android.login"));
                mContext.setResult(Activity.RESULT_OK);
                // A new user always gets the bonus dialog instead of finishing, even on code 200.
                // Otherwise code 200 finishes at once, and 302 opens the verify dialog, whose
                // buttons then finish.
                if (data.newRegistered) {//判断新用户
                    showRegisterNewDialog(data.fillInfoBonus);
                } else {
                    if (data.loginCode == 200) {
                        ToastUtils.show("登录成功");
                        mContext.finish();
                    } else {
                        showVerifyDialog(data);//已经登录的状态
                    }
                }
                break;
            case 300:
                //用户需要验证
                showVerifyDialog(data);
                break;
            case 301:
                showVerifyDialog(data);
                break;
        }
    }

    private void handleSubmitResponse(ResponseEntity data) {
        // The envelope code is checked here, separate from the loginCode inside the payload. A 200
        // envelope with null data does nothing.
        if (data.code == 200) {
            if (data.data != null) {
                handleLoginResult((UserInfoBean) data.data);
            }
        } else {
            // A failed envelope shows the server message. Only registration also records a failed
            // "signUp" event.
            ToastUtils.show(data.message);
            if (type == 0) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("result", false);
                AnalyticsTracker.getInstance().track("signUp", hashMap);
            }
        }
    }

    /**
     * The smsType values sent with code requests. getSmsType maps the screen type onto them.
     */
    private static final String REGISTER = "register";
    private static final String FORGETPASSWORD = "fogotpw";

    /**
     * 发送验证码
     */
    private void sendSmsCode(String ticket, String rand) {
        String phone = ViewUtils.getText(phoneEdit);
        // The send button is swapped for a progress bar while the request runs. requestSmsCode
        // swaps them back on success, error and failure, but on a 1007 reply they stay swapped
        // while the captcha is shown.
        progressBar.setVisibility(View.VISIBLE);
        sendCodeButton.setVisibility(View.GONE);
        requestSmsCode(phone, getSmsType(type), ticket, rand);
    }

    private String getSmsType(int type) {
        // REGISTER is the starting value, so any type outside 0 to 2 also requests a registration
        // code.
        String lotteryType = REGISTER;
        switch (type) {
            case 0:
                lotteryType = REGISTER;
                break;
            case 1:
                lotteryType = FORGETPASSWORD;
                break;
            case 2:
                lotteryType = FORGETPASSWORD;
                break;
        }
        return lotteryType;
    }

    private void requestSmsCode(String phone, String smsType, String ticket, String randStr) {
        // Only non-empty values are sent, so ticket and randStr appear only on the request made
        // after a passed captcha.
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            hashMap.put("mobile", phone);
        }
        if (!TextUtils.isEmpty(smsType)) {
            hashMap.put("smsType", smsType);
        }
        if (!TextUtils.isEmpty(ticket)) {
            hashMap.put("ticket", ticket);
        }
        if (!TextUtils.isEmpty(randStr)) {
            hashMap.put("randStr", randStr);
        }
        HttpUtil.request(this, loginService.sendValidateSmscode(hashMap), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity data) {
                if (data != null) {
                    if (data.code == 200) {
                        progressBar.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                        // Resetting to 60 and posting one message right away starts the one-second
                        // countdown chain.
                        countdown = 60;
                        if (countdownHandler != null)
                            countdownHandler.sendEmptyMessage(0);
                        ToastUtils.show("验证码已发送");
                    } else if (data.code == 1007) {
                        //1007 需要滑块验证
                        showCaptchaDialog("");
                    } else if (data.code != 200) {
                        progressBar.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                        // Setting 0 before posting makes the next handler tick re-enable the
                        // button with "重新获取" straight away, so the user can retry.
                        countdown = 0;
                        if (countdownHandler != null)
                            countdownHandler.sendEmptyMessage(0);
                        ToastUtils.show(data.message + "");
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                progressBar.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
                countdown = 0;
                // A transport failure resets the button like a server error, but shows no toast.
                if (countdownHandler != null)
                    countdownHandler.sendEmptyMessage(0);
            }
        });
    }

    private void requestVoiceCode(String phone, String smsType) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            hashMap.put("mobile", phone);
        }
        if (!TextUtils.isEmpty(smsType)) {
            hashMap.put("smsType", smsType);
        }
        HttpUtil.request(this, loginService.sendVoiceCode(hashMap), new HttpResponse<ServerBean>() {
            @Override
            public void onSuccess(ServerBean data) {
                if (data != null) {
                    // Whatever tips text the server returns is shown. A failed voice request is
                    // ignored without feedback.
                    ToastUtils.show(data.tips + "");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    private TCaptchaDialog captchaDialog;
    private DialogInterface.OnCancelListener captchaCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Toast shown when the captcha dialog reports a cancel.
            ToastUtils.show("用戶可能按了返回键，关闭验证码未验证成功");
        }
    };

    private void showCaptchaDialog(String phone) {
        try {
            // Any captcha still open is dismissed first, so only one is ever shown.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }
            String appId = "YOUR_CAPTCHA_APP_ID";
            String uin = null;
            if (!TextUtils.isEmpty(phone)) {
                // The phone is sent as a numeric JSON uin, then URL-encoded. For example,
                // "13800138000" becomes {"uin":13800138000} and then
                // %7B%22uin%22%3A13800138000%7D. An empty phone leaves uin null.
                JSONObject js = new JSONObject();
                js.put("uin", Long.parseLong(phone));
                uin = URLEncoder.encode(js.toString(), "utf-8");
            }
            captchaDialog = new TCaptchaDialog(mContext, true, captchaCancelListener, appId, captchaVerifyListener, uin);
            // Back presses and outside taps do not close the dialog, so it ends through the verify
            // listener.
            captchaDialog.setCancelable(false);
            captchaDialog.setCanceledOnTouchOutside(false);
            captchaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCallback(jsonObject);//业务统一处理返回结果
        }
    };

    private void handleCallback(JSONObject jsonObject) {
        try {
            // A missing "ret" makes getInt throw, and the catch below prints it. Any ret other
            // than 0 and -1001 is silently ignored.
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {//0是验证通过
                // The result key is "randstr", but requestSmsCode sends it as "randStr".
                String ticket = jsonObject.getString("ticket");
                String randStr = jsonObject.getString("randstr");
                sendSmsCode(ticket, randStr);
            } else if (ret == -1001) {//验证码加载错误
                ToastUtils.show(String.format("验证码加载错误:%s", jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVoiceCodeDialog() {
        // A fresh dialog is built each time. Its ok and cancel clicks reach clickView through this
        // fragment.
        callDialog = new CommonDialog4();
        callDialog.setCancelable(true);
        callDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "验证码将以电话通知你，请注意接听");
        bundle.putString("okTag", "接收");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, callDialog);
    }

    private void showVerifyDialog(UserInfoBean data) {
        commonDialog = new CommonDialog();
        commonDialog.setCanceledOnTouchOutside(false);
        // The lambda captures this response, so onVerifyDialogClick sees the loginCode and
        // deviceVerifyEntity that opened the dialog.
        commonDialog.setOnClickListener(view -> onVerifyDialogClick(data, view));
        Bundle bundle = new Bundle();
        // Without a deviceVerifyEntity the bundle carries no message or button texts, only the
        // "channel" flag.
        if (data.deviceVerifyEntity != null) {
            bundle.putString("messageTag", data.deviceVerifyEntity.remindTitle);
            bundle.putString("okTag", data.deviceVerifyEntity.rightButton);
            bundle.putString("cancelTag", data.deviceVerifyEntity.leftButton);
        }
        bundle.putBoolean("channel", true);
        showDialog(bundle, commonDialog);
    }

    private void showRegisterNewDialog(String fillInfoBonus) {
        registerNewDialog = new RegisterNewDialog();
        // Outside taps do not close this dialog, so it ends only through its buttons, which
        // clickView handles.
        registerNewDialog.setCanceledOnTouchOutside(false);
        registerNewDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", fillInfoBonus);
        showDialog(bundle, registerNewDialog);
    }

    @Override
    public void onDestroy() {
        // Pending countdown messages are removed so the handler does not touch this fragment's
        // views after it is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
