/*
 * Collects a phone number and an SMS code, then either registers a third-party login (type 1) or
 * binds a phone to an existing account (type 2), depending on the int parameter read in initView.
 * Sending a code starts a Handler countdown that ticks once a second, locks the send button and
 * reveals a voice-code link after twenty seconds; onStop pauses it and onStart resumes it.
 * Submitting checks the agreement toggle and both inputs. A registration result flows into
 * processLoginResult and may open a device-verification dialog, while a successful bind returns
 * the mobile to the caller. Clicks from the views and from the voice dialog all route through
 * clickView by view id.
 */
package com.telnetor.android.ui.login;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.LoginService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.CommonDialog4;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

public class BindAccountActivity extends BaseActivity {
    /**
     * 0 when no type parameter is given, 1 for third-party registration, 2 for binding a phone;
     * only 1 and 2 hide the skip button and make submit send a request.
     */
    public int pageType = 0;
    /**
     * Seconds left before the send button is enabled again. The value survives onStop, so onStart
     * can resume from where it paused.
     */
    public int countdown = 60;
    /**
     * Set only when pageType is 1; sent as tpType and openId, and used to choose the analytics
     * loginMethod.
     */
    public String thirdPartyType, openId;
    public TextView sendCodeButton, voiceCodeLink, nextButton;
    public EditText phoneInput, codeInput;
    public RelativeLayout tipLayout;
    public ProgressBar progressBar;
    public TextView skipButton;
    public LinearLayout noticeLayout;
    public ImageView agreeCheck;
    @APIService
    LoginService loginService;
    public CommonDialog4 voiceDialog;
    /**
     * Each message renders one tick and posts the next one a second later, so a single
     * sendEmptyMessage starts a self-repeating countdown. From 60 it shows 60s down to 1s, and the
     * message that then sees 0 re-enables the button with the resend label.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdown > 0) {
                // A tick at 40 comes twenty seconds after a full restart; the isShown check keeps
                // the animation from replaying once the link is already on screen.
                if (countdown == 40 && !voiceCodeLink.isShown()) {
                    tipLayout.setVisibility(View.VISIBLE);
                    voiceCodeLink.setVisibility(View.VISIBLE);
                    voiceCodeLink.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010037));
                }
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdown + "s");
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新获取");
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        if (countdownHandler != null) {
            // Dropping pending ticks freezes countdown at its current value while the screen is
            // hidden.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes a countdown that was interrupted while the activity was stopped.
        if (sendCodeButton != null && !sendCodeButton.isEnabled() && countdown > 0) {
            countdownHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public int getLayout() {
        return 2131492973;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Defaults to 0 when absent; for type 1, registersType and registersData become the
        // third-party type and openId.
        pageType = getIntParameter("type", 0);
        if (pageType == 1) {
            String registersType = getStringParameter("registersType");
            String registersData = getStringParameter("registersData");
            thirdPartyType = registersType;
            openId = registersData;
        }
        tipLayout = (RelativeLayout) ViewUtils.findView(this, 2131300141);
        tipLayout.setVisibility(View.GONE);
        TextView dividerLine = (TextView) ViewUtils.findView(this, 2131299062);
        dividerLine.setVisibility(View.GONE);
        sendCodeButton = (TextView) ViewUtils.findView(this, 2131299773);
        sendCodeButton.setOnClickListener(this);

        voiceCodeLink = (TextView) ViewUtils.findView(this, 2131297876);
        voiceCodeLink.setOnClickListener(this);
        voiceCodeLink.setText(Html.fromHtml("<font color='#9d9d9d'>收不到短信？试试</font><font color='#ff3341'>语音验证码</font>"));
        TextView noticeText = (TextView) ViewUtils.findView(this, 2131299897);
        ViewUtils.setHtmlText(noticeText, agreementText);
        // LinkMovementMethod makes the anchors in agreementText clickable inside the text view.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        progressBar = (ProgressBar) ViewUtils.findView(this, 2131299772);
        phoneInput = (EditText) ViewUtils.findView(this, 2131299777);
        codeInput = (EditText) ViewUtils.findView(this, 2131299770);
        skipButton = (TextView) ViewUtils.findView(this, 2131300243);
        skipButton.setText("跳过");
        skipButton.setTextColor(getResources().getColor(2131099765));
        skipButton.setOnClickListener(this);
        nextButton = (TextView) ViewUtils.findView(this, 2131299066);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        noticeLayout = (LinearLayout) ViewUtils.findView(this, R.id.notice_layout);
        agreeCheck = (ImageView) ViewUtils.findView(this, 2131299063);
        agreeCheck.setOnClickListener(this);
        // Both inputs share one watcher, so editing either field re-checks whether nextButton is
        // enabled.
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        LinearLayout updateLayout = (LinearLayout) ViewUtils.findView(this, 2131300988);
        updateLayout.setVisibility(View.GONE);
        // The skip button stays visible only for type 0.
        if (pageType == 1) {
            setPageTitle("绑定手机号");
            skipButton.setVisibility(View.GONE);
        }
        if (pageType == 2) {
            setPageTitle("账号绑定手机");
            skipButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // The ids match the views bound in initView, plus the voice dialog's cancel and ok
        // buttons, which arrive here because showVoiceCodeDialog registers this activity as the
        // dialog's listener.
        switch (view.getId()) {
            case 2131297876:
                showVoiceCodeDialog();
                break;
            case 2131299773:
                // An empty phone stops before any request is made; otherwise the keyboard is
                // hidden and the SMS request starts.
                if (TextUtils.isEmpty(ViewUtils.getText(phoneInput))) {
                    ToastUtils.show("请输入手机号");
                } else {
                    hideBorad();
                    sendSmsCode();
                }
                break;
            case 2131299897:
                goActionPage(AppConfig.noticeActionUrl);
                break;
            case R.id.dialog_cancel_tv:
                voiceDialog.dismiss();
                break;
            case R.id.dialog_ok_tv:
                voiceDialog.dismiss();
                // Requests a voice code for the same phone with the bindMobile type; as in every
                // request builder here, an empty phone is simply left out of the map.
                sendVoiceCode(ViewUtils.getText(phoneInput), "bindMobile");
                break;
            case 2131299063:
                // The toggle state lives only in agreed, and submit refuses to proceed while it is
                // false.
                agreed = !agreed;
                agreeCheck.setSelected(agreed);
                break;
            case 2131300243:
                // Type 1 registers without a phone or SMS code, and the empty vCode is omitted as
                // well.
                registerThirdParty(1, "");
                break;
            case 2131299066:
                hideBorad();
                submit();
                break;
            case 2131299628:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
                intent.putExtra("url", AppConfig.userAgreementUrl);
                intent.putExtra("title", "示例应用用户协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 短信验证模块
     */
    public final void sendSmsCode() {
        String phone = ViewUtils.getText(phoneInput);
        // The progress bar replaces the send button until the request answers; each response path
        // that runs shows the button again.
        progressBar.setVisibility(View.VISIBLE);
        sendCodeButton.setVisibility(View.GONE);
        sendValidateSmsCode(phone, "bindMobile");
    }

    public final void sendValidateSmsCode(String mobile, String smsType) {
        String url = String.format("%s%s", AppConfig.apiBaseUrl, "user/sendValidateSmsCode.html");
        HashMap<String, String> map = new HashMap<>();
        // Empty values are left out of the map rather than sent as empty strings.
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(smsType)) {
            map.put("smsType", smsType);
        }
        HttpUtil.request(this, loginService.sendValidateSmscode(map), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity result) {
                handleEntity(result);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                progressBar.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
                // Setting countdown to 0 sends the next tick straight to the else branch, which
                // enables the button with the resend label instead of counting down.
                countdown = 0;
                if (countdownHandler != null) {
                    countdownHandler.sendEmptyMessage(0);
                }
            }

            protected void handleEntity(ResponseEntity entity) {
                if (entity != null) {
                    int code = entity.code;
                    // Only code 200 restarts the 60-second countdown. Any other code restores the
                    // button and passes the server message to NetCommonUtils.netWorkError.
                    if (code == 200) {
                        progressBar.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                        countdown = 60;
                        if (countdownHandler != null) {
                            countdownHandler.sendEmptyMessage(0);
                        }
                        ToastUtils.show("验证码已发送");
                    } else {
                        progressBar.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                        NetCommonUtils.netWorkError(code, entity.message);
                    }
                }
            }
        });
    }

    /**
     * Sends the same mobile and smsType map as the SMS request, but does not touch the countdown.
     * On success it only toasts tips, which the string concatenation prints as null when tips is
     * null.
     */
    public final void sendVoiceCode(String mobile, String smsType) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(smsType)) {
            map.put("smsType", smsType);
        }
        HttpUtil.request(this, loginService.sendVoiceCode(map), new HttpResponse<ServerBean>() {
            @Override
            public void onSuccess(ServerBean result) {
                handleBean(result);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            protected void handleBean(ServerBean bean) {
                if (bean != null) {
                    ToastUtils.show("" + bean.tips);
                }
            }
        });
    }

    public final void showVoiceCodeDialog() {
        voiceDialog = new CommonDialog4();
        voiceDialog.setCancelable(true);
        // Passing this activity as the listener sends the dialog's ok and cancel clicks to
        // clickView.
        voiceDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "验证码将以电话通知你，请注意接听");
        bundle.putString("okTag", "接收");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, voiceDialog);
    }

    public final void processLoginResult(int type, UserInfoBean bean) {
        int loginCode = bean.loginCode;
        // Codes 200 and 302 store the login; 300 and 301 only open the device-verification dialog;
        // any other code does nothing.
        if(loginCode == 200 || loginCode == 302) {
            CBKApplication.getInstance().logout2();
            ((AccountService) getService("account")).setToken(bean.token);
            CBKApplication.getInstance().getUserStore().saveUserInfo(bean);
            //发送登陆成功广播
            mContext.sendBroadcast(new Intent("com.telnetor.android.login"));
            setResult(RESULT_OK);

            AnalyticsTracker.getInstance().onLogin();
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", true);

            // loginMethod is added only for the three recognized type strings. Any other value,
            // including null for types 0 and 2, tracks the login with result alone.
            if (TextUtils.equals("weibo", thirdPartyType)) {
                map.put("loginMethod", "bk");
            } else if (TextUtils.equals("wechat", thirdPartyType)) {
                map.put("loginMethod", "wx");
            } else if (TextUtils.equals("qq", thirdPartyType)) {
                map.put("loginMethod", "qq");
            }
            AnalyticsTracker.getInstance().track("Login", map);

            // With 302 the login is already saved, yet the screen stays open behind the
            // verification dialog, whose buttons then finish the activity.
            if (bean.loginCode == 200) {
                ToastUtils.show("登录成功");
                mContext.finish();
            } else {
                showDeviceVerifyDialog(type, bean);
            }
        } else if(loginCode == 300) {
            showDeviceVerifyDialog(type, bean);
        } else if(loginCode == 301) {
            showDeviceVerifyDialog(type, bean);
        }
    }

    public CommonDialog deviceVerifyDialog;
    /**
     * 显示设备校验弹窗
     */
    public final void showDeviceVerifyDialog(int type, UserInfoBean bean) {
        deviceVerifyDialog = new CommonDialog();
        deviceVerifyDialog.setCanceledOnTouchOutside(false);
        // The lambda captures bean and type, so the dialog's buttons act on the result that opened
        // it.
        deviceVerifyDialog.setOnClickListener(view -> handleDialogClick(bean, type, view));
        Bundle bundle = new Bundle();
        // Without a deviceVerifyEntity the bundle carries no message or button labels, only the
        // channel flag.
        if (bean.deviceVerifyEntity != null) {
            bundle.putString("messageTag", bean.deviceVerifyEntity.remindTitle);
            bundle.putString("okTag", bean.deviceVerifyEntity.rightButton);
            bundle.putString("cancelTag", bean.deviceVerifyEntity.leftButton);
        }
        bundle.putBoolean("channel", true);
        showDialog(bundle, deviceVerifyDialog);
    }

    private void handleDialogClick(UserInfoBean bean, int type, View view) {
        // Cancel finishes only for 302. Ok retries registration for 300 with the entity's userCode
        // as verifyCode, finishes for 302, and only closes the dialog for 301. The channel icon
        // just dismisses.
        switch (view.getId()) {
            case R.id.tvCancel:
                deviceVerifyDialog.dismiss();
                if (bean.loginCode == 302) {
                    mContext.finish();
                }
                break;
            case R.id.tvOk:
                deviceVerifyDialog.dismiss();
                if (bean.loginCode == 300) {
                    if (bean.deviceVerifyEntity != null) {
                        // Retrying with the same type keeps the phone and SMS code in the request
                        // when the first attempt came from a type 2 submit; the new result goes
                        // through processLoginResult again.
                        registerThirdParty(type, bean.deviceVerifyEntity.userCode);
                    }
                } else if (bean.loginCode == 302) {
                    mContext.finish();
                }
                break;
            case R.id.ivChannel:
                deviceVerifyDialog.dismiss();
                break;
            default:break;
        }
        // Runs after the switch for every id, including unhandled ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void registerThirdParty(int type, String vCode) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(thirdPartyType)) {
            map.put("tpType", thirdPartyType);
        }
        if (!TextUtils.isEmpty(openId)) {
            map.put("openId", openId);
        }
        if (!TextUtils.isEmpty(vCode)) {
            map.put("verifyCode", vCode);
        }
        // Only type 2, the submit path, adds the typed phone and code. Type 1 from skip sends the
        // third-party fields and verifyCode alone.
        if (type == 2) {
            if (!TextUtils.isEmpty(ViewUtils.getText(phoneInput))) {
                map.put("mobile", ViewUtils.getText(phoneInput));
            }
            if (!TextUtils.isEmpty(ViewUtils.getText(codeInput))) {
                map.put("smsCode", ViewUtils.getText(codeInput));
            }
        }
        HttpUtil.request(this, loginService.userTPRegister(map), new HttpResponse<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                handleBean(result);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            protected void handleBean(UserInfoBean bean) {
                // A null result or a failure leaves the screen unchanged.
                if (bean != null) {
                    processLoginResult(type, bean);
                }
            }
        });
    }

    public boolean agreed = false;
    public String agreementText = "已阅读并同意<font color='#FF7566'>" +
            "<a href='telnetor://web?url=https://m.app.example/m/user/agreement/index'>" +
            "《用户协议》" +
            "</a>" +
            "</font>" +
            "<font color='#FF7566'>" +
            "<a href='telnetor://web?url=https://m.app.example/m/user/agreement/privacy'>" +
            "《隐私政策》" +
            "</a>" +
            "</font>，未注册手机号登录后将创建示例应用账号";
    /**
     * 提交
     */
    public final void submit() {
        // The checks run in a fixed order: agreement, then phone, then code. The first one that
        // fails shows its toast and stops. When pageType is 0, all checks can pass and still
        // nothing is sent.
        if (!agreed) {
            ToastUtils.show("请阅读并勾选页面协议");
            return;
        }
        if (TextUtils.isEmpty(ViewUtils.getText(phoneInput))) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(ViewUtils.getText(codeInput))) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (pageType == 1) {
            //注册第三方账号
            registerThirdParty(2, "");
        } else if (pageType == 2) {
            //绑定已有账号
            bindMobile(ViewUtils.getText(phoneInput), ViewUtils.getText(codeInput));
        }
    }

    /***
     * 绑定手机号
     */
    public final void bindMobile(String account, String password) {
        String url = String.format("%s%s", AppConfig.apiBaseUrl, "user/bindMobile.html");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(account)) {
            map.put("mobile", account);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("smsCode", password);
        }
        HttpUtil.request(this, loginService.userBindMobile(map), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Only a true result broadcasts, returns the bound number as the mobile extra with
                // RESULT_OK and closes the screen; false or a failure leaves the user on the page
                // with no message.
                if (result) {
                    mContext.sendBroadcast(new Intent("com.telnetor.android.login"));
                    Intent intent = new Intent();
                    intent.putExtra("mobile", account);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = ViewUtils.getText(phoneInput);
            String code = ViewUtils.getText(codeInput);
            // The phone must be exactly 11 characters, so a 10-character entry keeps the button
            // disabled even when a code is typed. While disabled, the drawable is drawn as a
            // foreground overlay, and setting it to null removes it once enabled.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || phone.length() != 11) {
                nextButton.setEnabled(false);
                Drawable unselected = mContext.getDrawable(2131232167);
                nextButton.setForeground(unselected);
            } else {
                nextButton.setEnabled(true);
                nextButton.setForeground(null);
            }
        }
    };
}
