/*
 * Lets a user set a new password after a verification step. onCreate requires a token and a mobile
 * number in the launching Intent. The submit button checks the entered password against a pattern
 * and against its repeat, then resetPassword posts it. The server reply carries a new token, which
 * is stored through the account service; a login broadcast is then sent and the screen closes.
 */
package com.telnetor.android.biz.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.PasswordEncryptor;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 设置密码/修改密码页
 */
public class ChangePasswordActivity extends BaseActivity {

    private String token;
    private String mobile;


    /**
     * Accepts only ASCII letters and digits, six or more; for example "abc123" passes, while
     * "abc12" (five characters) and "abc_123" (underscore) fail.
     */
    private final Pattern passwordPattern = Pattern.compile("^[0-9a-zA-Z]{6,}$");

    /**
     * 重置密码
     */
    private void resetPassword(String mobile, String token, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The typed password goes into the request only in its PasswordEncryptor form.
        params.put("newpw", PasswordEncryptor.getInstance().encrypt(password));
        params.put("smsValiToken", token);

        RequestBuilder builder = RequestBuilder.create(this);
        builder.setResponseClass(UserInfoBean.class).setMethod(RequestBuilder.HttpMethod.POST).setListener(new Response.Listener<UserInfoBean>() {
            @Override
            public void onResponse(UserInfoBean object) {
                // Runs only on a successful reply; the returned token replaces the stored one, and
                // the broadcast lets receivers of that action react to the new login before this
                // screen finishes.
                AccountService accountService = (AccountService) getService2("account");
                accountService.saveToken(object.token);
                showToast("修改密码成功");
                sendBroadcast(new Intent("com.telnetor.android.login"));
                finish();
            }
        }).setParams(params).setPath("user/resetpwWOLogin.html");
        GsonRequest request = builder.build();
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        token = this.getIntent().getStringExtra("token");
        mobile = this.getIntent().getStringExtra("mobile");

        // Both extras are needed for the reset request, so if either is missing the screen closes
        // before any layout is set.
        if ((token == null) || (mobile == null)) {
            finish();
            return;
        }

        setContentView(R.layout.retrieve_password);
        ((TextView) this.findViewById(R.id.tv_navigation_bar_title)).setText(this.getIntent().getStringExtra("title"));
        this.findViewById(R.id.lfib_navigation_bar_left).setVisibility(View.VISIBLE);
        this.findViewById(R.id.lfib_navigation_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.findViewById(R.id.hint).setVisibility(View.VISIBLE);

        final Button loginButton = (Button) this.findViewById(R.id.btn_submit);
        final EditText passwordText = (EditText) this.findViewById(R.id.password);
        final EditText repeatText = (EditText) this.findViewById(R.id.password_confirm);
        loginButton.setText("提交");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordText.getText().toString();
                String repeat = repeatText.getText().toString();
                // The pattern is checked before the repeat match, so a badly formed password
                // reports the format message even when the two fields also differ.
                if (!passwordPattern.matcher(password).matches()) {
                    showToast("请输入正确的密码,6位数字和字母");
                    return;
                }

                if (!password.equals(repeat)) {
                    showToast("两次输入不一致");
                    return;
                }

                forceHideKeyboard();
                logEvent("register_password_submit");
                resetPassword(mobile, token, password);
            }
        });
    }
}
