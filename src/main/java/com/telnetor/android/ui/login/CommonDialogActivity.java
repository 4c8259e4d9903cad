/*
 * Shows a login confirmation dialog. Intent parameters drive its title, message, icon, button
 * labels, channel image and tips, and each view whose parameter is empty or false is hidden.
 * initView reads the login context (token, userCode, loginCode, type) and binds the views.
 * applyParameters then fills them and routes their clicks back to clickView. When loginCode is
 * 300, OK sends either a quick mobile login or a third-party login request. Both responses end in
 * dispatchLoginResult, which opens account binding, toasts the server message, or stores the new
 * session and finishes with RESULT_OK.
 */
package com.telnetor.android.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.widget.MultiLineTextView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.ToastUtils;

import java.util.HashMap;

public class CommonDialogActivity extends BaseActivity {

    public TextView titleView;
    public MultiLineTextView messageView;
    public ImageView iconImage;
    public ImageView channelImage;
    public TextView tipsView;
    public LinearLayout dialogContentLayout;
    public LinearLayout secondaryLayout;
    public TextView cancelButton;
    public TextView okButton;
    @APIService
    LoginService loginService;
    /**
     * Chooses what OK does in clickView: 300 sends a login request, 302 closes with RESULT_OK, and
     * any other value, including the default 0, just closes.
     */
    public int loginCode;
    /**
     * -1 means no custom icon, and applyParameters then leaves the layout's own icon untouched.
     */
    public int iconResId = -1;
    /**
     * token and userCode are passed through to the login requests unchanged. loginType selects
     * quick login when it equals "mobile"; otherwise it is sent as the third-party type.
     */
    public String token, loginType, userCode;

    @Override
    public void initView() {
        token = getStringParameter("token");
        userCode = getStringParameter("userCode");
        loginCode = getIntParameter("loginCode", 0);
        loginType = getStringParameter("type");
        okButton = (TextView) ViewUtils.findById(this, R.id.btn_ok);
        cancelButton = (TextView) ViewUtils.findById(this, R.id.btn_cancel);
        titleView = (TextView) ViewUtils.findById(this, com.view.text.R.id.title);
        messageView = (MultiLineTextView) ViewUtils.findById(this, com.view.text.R.id.content);
        channelImage = (ImageView) ViewUtils.findById(this, R.id.channel_normal);
        tipsView = (TextView) ViewUtils.findById(this, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        dialogContentLayout = (LinearLayout) ViewUtils.findById(this, com.tencent.qcloud.tuikit.tuichat.R.id.dialog_content);
        secondaryLayout = (LinearLayout) ViewUtils.findById(this, R.id.tips_layout);
        iconImage = (ImageView) ViewUtils.findById(this, R.id.dialog_icon);
        // Must run after every view above is bound, because applyParameters dereferences each of
        // these fields.
        applyParameters();
    }

    public final void applyParameters() {
        String title = getStringParameter("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String message = getStringParameter("message");
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.setText(messageView, message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        iconResId = getIntParameter("dialogIcon", -1);
        if (iconResId != -1) {
            iconImage.setImageResource(iconResId);
        }

        String ok = getStringParameter("ok");
        if (!TextUtils.isEmpty(ok)) {
            okButton.setText(ok);
        } else {
            // Unlike cancel, OK has no VISIBLE branch, so when a label is given it keeps whatever
            // visibility the layout declares.
            okButton.setVisibility(View.GONE);
        }

        String cancel = getStringParameter("cancel");
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        boolean isChannel = getBooleanParameter("channel", false);
        if (isChannel) {
            channelImage.setVisibility(View.VISIBLE);
        } else {
            channelImage.setVisibility(View.GONE);
        }

        String tips = getStringParameter("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // clickView has no case for the dialog_content id, so a tap on that layout only reaches
        // super.clickView.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        channelImage.setOnClickListener(this);
        dialogContentLayout.setOnClickListener(this);
        secondaryLayout.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return 2131492989;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // With loginCode 300 and type "wechat", this calls loginThirdParty("wechat",
                // token, userCode); with type "mobile" it calls loginQuickly(token, userCode)
                // instead.
                if (loginCode == 300) {
                    if (TextUtils.equals(loginType, "mobile")) {
                        loginQuickly(token, userCode);
                    } else {
                        loginThirdParty(loginType, token, userCode);
                    }
                } else {
                    // Closes the one-key auth flow through LoginsActivity, then finishes this
                    // dialog with no exit animation.
                    LoginsActivity.finishOneKeyAuth();
                    // 302 is the only code that returns RESULT_OK to the caller without a network
                    // login.
                    if (loginCode == 302) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    this.overridePendingTransition(0, 0);
                }
                break;
            case R.id.btn_cancel:
            // Cancel, the tips row and the channel image close the same way as a non-300 OK but
            // never set a result, so the caller receives Android's default RESULT_CANCELED.
            case R.id.tips_layout:
            case R.id.channel_normal:
                LoginsActivity.finishOneKeyAuth();
                finish();
                this.overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Empty arguments are left out of the map, so the server sees absent keys rather than empty
     * strings. From clickView, the stored token arrives here as userInfoJson and userCode as
     * verifyCode.
     */
    public final void loginThirdParty(final String tpType, final String userInfoJson, final String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tpType)) params.put("tpType", tpType);
        if (!TextUtils.isEmpty(userInfoJson)) params.put("userInfoJson", userInfoJson);
        if (!TextUtils.isEmpty(verifyCode)) params.put("verifyCode", verifyCode);
        // onSuccess casts the untyped payload and passes it to onEntity, which ignores a null
        // entity.
        HttpUtil.request(this, loginService.userTPLogin(params), new HttpResponse() {
            public void onEntity(ResponseEntity<UserInfoBean> responseEntity) {
                if (responseEntity != null) {
                    dispatchLoginResult(userInfoJson, responseEntity, tpType);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object o) {
                onEntity((ResponseEntity<UserInfoBean>) o);
            }
        });
    }

    /**
     * Follows the same pattern as loginThirdParty but calls loginQuickly and fixes the type to
     * "mobile", so analytics records loginMethod "mobile".
     */
    public final void loginQuickly(final String token, String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        if (!TextUtils.isEmpty(verifyCode)) params.put("verifyCode", verifyCode);
        HttpUtil.request(this, loginService.loginQuickly(params), new HttpResponse() {
            public void onEntity(ResponseEntity<UserInfoBean> responseEntity) {
                if (responseEntity != null) {
                    dispatchLoginResult(token, responseEntity, "mobile");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object o) {
                onEntity((ResponseEntity<UserInfoBean>) o);
            }
        });
    }

    public final void dispatchLoginResult(String token, ResponseEntity<UserInfoBean> responseEntity, String type) {
        // Any code other than 200 ends here after either the binding redirect or a toast. Only 200
        // goes on to install a session.
        if (responseEntity != null && responseEntity.code != 200) {
            if (responseEntity.code == 209) { // binding account
                Intent it = new Intent();
                // The binding page receives the third-party type and openId from the response
                // data, plus type 1, and is opened with request code 28.
                it.putExtra("registersType", responseEntity.data.tpType);
                it.putExtra("registersData", responseEntity.data.openId);
                it.putExtra("type", 1);
                goActionPage("telnetor://bind", it, 28);
                overridePendingTransition(2130772042, 2130772043);
                LoginsActivity.finishOneKeyAuth();
            } else {
                // The "" prefix turns a null message into the text "null" instead of throwing.
                ToastUtils.show("" + responseEntity.message);
            }
            return;
        }
        // A 200 response with null data falls through and leaves the dialog open.
        if (responseEntity.data != null) {
            // logout runs before setToken and saveUser, so anything it resets happens before the
            // new token and user are stored.
            CBKApplication.getInstance().logout();
            ((AccountService) mContext.getService("account")).setToken(responseEntity.data.token);
            CBKApplication.getInstance().getUserStore().saveUser(responseEntity.data);
            ToastUtils.show("登录成功");
            AnalyticsTracker.getInstance().onLogin();

            HashMap<String, Object> params = new HashMap<>();
            params.put("result", true);
            // Maps the type to an analytics label: weibo gives "bk", wechat gives "wx", qq gives
            // "qq" and mobile gives "mobile". Any other type sends the event with only
            // result=true.
            if (TextUtils.equals("weibo", type)) {
                params.put("loginMethod", "bk");
            } else if (TextUtils.equals("wechat", type)) {
                params.put("loginMethod", "wx");
            } else if (TextUtils.equals("qq", type)) {
                params.put("loginMethod", "qq");
            } else if (TextUtils.equals("mobile", type)) {
                params.put("loginMethod", "mobile");
            }
            AnalyticsTracker.getInstance().trackEvent("Login", params);
            // Announces the login with this broadcast action, then returns RESULT_OK to the
            // caller.
            sendBroadcast(new Intent("com.telnetor.android.login"));
            setResult(RESULT_OK);
            finish();
        }
    }
}
