/*
 * Runs an SMS verification screen. The user enters a phone number, asks for a code, types the
 * six-character code and submits it, and the screen hands a token from the server back to its
 * caller. The integer "type" parameter read in onCreate picks the title, the smsType string sent
 * to both endpoints, and whether the bottom view stays visible. A send tap starts a 60-second
 * countdown on the button through countdownHandler while requestSmsCode posts the request, and a
 * rejected send ends the countdown early. A successful verifySmsCode response goes to
 * finishWithResult, which sets RESULT_OK with "token" and "mobile" extras and closes the activity.
 */
package com.telnetor.android.biz.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.biz.login.model.ValidationResult;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.RegexUtils;

import java.util.HashMap;
import java.util.Map;

public class SmsValidationActivity extends BaseActivity {
    /**
     * Defaults to register; onCreate replaces it only when the "type" parameter parses as an int,
     * so a missing or unparseable value keeps register, while an integer outside 0 to 3 reaches
     * the default branches of titleOf, getSmsTypeName and finishWithResult.
     */
    private int smsType = TYPE_REGISTER;
    private static final int TYPE_REGISTER = 0;
    private static final int TYPE_RESET = 1;
    private static final int TYPE_FORGOT_PWD = 2;

    private static final int TYPE_LUCKY_NUMBER = 3;
    private String phone;
    /**
     * Seconds left before the code can be sent again; each send tap resets it to 60, a rejected
     * send forces it to 0, and the handler counts it down.
     */
    private int countdown = 60;
    private TextView sendCodeButton;
    /**
     * The default constructor binds this handler to the looper of the thread creating the
     * activity, the main thread, so its messages may touch the button. Each message redraws the
     * button: while countdown is above zero it disables it, shows the seconds, decrements and
     * posts itself again one second later. From 60 the label shows 60 down to 1, then the message
     * that finds 0 re-enables it. An extra immediate message sent while a delayed one is pending
     * at 0 just re-enables the button twice.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdown > 0) {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText("重新获取(" + countdown + "s)");
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新获取");
            }
        }
    };



    /**
     * Reset and forgot-password share one title, and any unknown type gets the register title.
     */
    private String titleOf(int type) {
        switch (type) {
            case TYPE_REGISTER:
                return "注册";
            case TYPE_RESET:
            case TYPE_FORGOT_PWD:
                return "重置密码";
            case TYPE_LUCKY_NUMBER:
                return "抽奖";
            default:
                return "注册";
        }
    }
    /**
     * 校验验证码
     */
    private void verifySmsCode(final String mobile, final int type, String code) {
        Logger.info("======valiate===");
        // Posts mobile, code and the smsType name to user/validateSmsCode.html; only a successful
        // response leaves the screen, while an error shows its message and keeps the inputs for
        // another try.
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("smsType", getSmsTypeName(type));
        RequestBuilder<ValidationResult> builder = RequestBuilder.create(this);
        builder.setResponseClass(ValidationResult.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<ValidationResult>() {
            @Override
            public void onResponse(ValidationResult validationResult) {
                Logger.info("=======onresponse====");
                // The type and mobile passed in, not a server value, go back to the caller
                // together with the token.
                finishWithResult(validationResult.smsValiToken, type, mobile);
            }
        }).setErrorCallback(new GsonRequest.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                showToast(error.getMessage());
            }
        }).setParams(params).setPath("user/validateSmsCode.html");

        GsonRequest<ValidationResult> request = builder.build();
        requestQueue.add(request);

    }

    /**
     * Checks length only, so any six characters pass: "abc123" is accepted, "12345" and null are
     * rejected.
     */
    private boolean isCodeFormatValid(String code) {
        return code != null && code.length() == 6;
    }

    /**
     * Both requests use this mapping, so sending and verifying a code for one screen always carry
     * the same smsType string.
     */
    private String getSmsTypeName(int type) {
        switch (type) {
            case TYPE_REGISTER:
                return "register";
            case TYPE_RESET:
                return "fogotpw";
            case TYPE_FORGOT_PWD:
                return "resetpw";
            case TYPE_LUCKY_NUMBER:
                return "lotteryVote";
            default:
                return "register";
        }
    }
    /**
     * 请求短信验证码
     */
    private void requestSmsCode(String mobile, final int type) {
        // The response body is parsed as a plain Object and ignored; success only shows a toast,
        // and the caller has already started the countdown before this request goes out.
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile", mobile);
        params.put("smsType", getSmsTypeName(type));
        RequestBuilder<Object> builder = RequestBuilder.create(this);
        builder.setResponseClass(Object.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object o) {
                        showToast("验证码已发送");
                    }
                }).setErrorCallback(new GsonRequest.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                Logger.info("===error instanceof  InvalidCodeError===" + (error instanceof  ApiError));
                // Only an ApiError whose code is not 200 stops the countdown: countdown is set to
                // 0 and an immediate message re-enables the button at once. Any other VolleyError
                // shows nothing and lets the countdown run to its end.
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        showToast(error.getMessage());
                        countdown = 0;
                        countdownHandler.sendEmptyMessage(0);
                        return;
                    }
                }
            }
        }).setParams(params).setPath("user/sendValidateSmsCode.html");
        GsonRequest<Object> request = builder.build();
        requestQueue.add(request);
    }
    /**
     * All four known types return the same extras. An unknown type shows a toast and finishes
     * without calling setResult, so the caller receives Android's default RESULT_CANCELED and no
     * data.
     */
    private void finishWithResult(String token, int type, String mobile) {
        switch (type) {
            case TYPE_REGISTER:
            case TYPE_RESET:
            case TYPE_FORGOT_PWD:
            case TYPE_LUCKY_NUMBER:
                Intent data = new Intent();
                data.putExtra("token", token);
                data.putExtra("mobile", mobile);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                showToast("invalid type:" + type);
                finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come through the BaseActivity parameter helper as strings; type is parsed to
        // an int below.
        String typeString = getStringParamOrNull("type");
        phone = getStringParamOrNull("phone");
        if (typeString != null) {
            try {
                smsType = Integer.parseInt(typeString);
            } catch (NumberFormatException e) {
                Log.d("SmsValidationActivity", "invalid int typeString:" + typeString, e);
            }
        }
        setContentView(R.layout.sms_code);
        Logger.info("===TYPE_REGISTER===="+TYPE_REGISTER);
        // The bottom view stays visible only on the register screen.
        if(smsType != TYPE_REGISTER){
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.tv_navigation_bar_title)).setText(titleOf(smsType));
        findViewById(R.id.lfib_navigation_bar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.lfib_navigation_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final EditText mobileInput = (EditText) findViewById(R.id.mobile);
        // A phone passed in by the caller pre-fills the field, so the user can send a code without
        // retyping it.
        if(!TextUtils.isEmpty(phone)){
            mobileInput.setText(phone);
        }
        final EditText codeInput = (EditText) findViewById(R.id.validation_code);
        sendCodeButton = (TextView) findViewById(R.id.get_validation_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceHideKeyboard();
                String mobile = mobileInput.getText().toString();
                // The number is validated before the countdown starts. Starting the countdown
                // before the request disables the button at once, so repeated taps cannot send
                // several requests.
                if (!RegexUtils.isPhoneNumber(mobile)) {
                    showToast("请输入正确的手机号码");
                } else {
                    logEvent("register_verifycode");
                    countdown = 60;
                    countdownHandler.sendEmptyMessage(0);
                    requestSmsCode(mobile, smsType);
                }

            }
        });
        final View submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceHideKeyboard();
                String mobile = mobileInput.getText().toString();
                String code = codeInput.getText().toString();
                Logger.info("===RegexUtil.isCellPhone(mobile)==" + RegexUtils.isPhoneNumber(mobile));
                // Verification runs only when both the phone number and the code length pass; the
                // first failing check picks the toast.
                if (!RegexUtils.isPhoneNumber(mobile)) {
                    showToast("请输入正确的手机号码");
                } else if(!isCodeFormatValid(code)){
                    showToast("请输入正确的验证码");
                }else{
                    logEvent("register_number_submit");
                    verifySmsCode(mobile,smsType,code);
                }
            }
        });
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The submit button's enabled state follows the checkbox, and its state before the
                // first change comes from the layout.
                submitButton.setEnabled(isChecked);
            }
        });
        findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
                intent.putExtra("url","http://m.shop.example/protocol.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops any pending countdown tick so the handler never updates the button after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
