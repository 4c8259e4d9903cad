/*
 * Binds a phone number by SMS code in one of two modes, chosen by the int extra "type". In mode 1,
 * a third-party sign-up, tpType and openId come from the registersType and registersData extras,
 * and the user may skip binding. In mode 2, the phone is bound to an existing account. Requesting
 * a code first checks the number, shows the code field, starts a 60-second countdown and asks the
 * server to send an SMS. Submitting then sends the phone and code to the third-party register
 * endpoint in mode 1 or the bind-mobile endpoint in mode 2. An SMS receiver can fill in the code
 * and submit automatically. On success, the activity broadcasts the login action, sets RESULT_OK
 * and finishes.
 */
package com.telnetor.android.biz.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.receiver.SmsMessageReceiver;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.RegexUtils;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class BindAccountActivity extends BaseActivity {

	private RelativeLayout smsCodeLayout;
	private Button submitButton;
	private Button skipButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView registerLink;
	private Button getCodeButton;

	private SmsMessageReceiver smsReceiver;
	/**
	 * Becomes true once a code request starts, switching the submit button from requesting a code
	 * to binding.
	 */
	private boolean codeSent = false;
	/**
	 * Stays 0 when the extra is absent; only modes 1 and 2 change titles or pick an endpoint.
	 */
	private int type = 0;
	
	/**
	 * Filled only in mode 1, and sent as tpType only when non-empty.
	 */
	private String tpType;
	/**
	 * Filled only in mode 1, and sent as openId only when non-empty.
	 */
	private String openId;

	@Override
	public int getLayoutId() {
		return R.layout.bind_account_layout;
	}

	@Override
	public void onInitComplete() {

	}

	@Override
	public void setupContent() {
		type = getIntParam("type", 0);
		if(type==1){
			String registersType = getStringParamOrNull("registersType");
			String registersData = getStringParamOrNull("registersData");
			this.tpType = registersType;
			this.openId = registersData;
		}
		getCodeButton = (Button) ViewUtils.findViewInActivity(this, R.id.phone_get_code);
		getCodeButton.setOnClickListener(this);
		registerLink = (TextView) ViewUtils.findViewInActivity(this, R.id.register);
		registerLink.setVisibility(View.GONE);
		phoneEdit = (EditText) ViewUtils.findViewInActivity(this, R.id.phone_number);
		codeEdit = (EditText) ViewUtils.findViewInActivity(this, R.id.phone_code);
		smsCodeLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.sms_code_layout);
		skipButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_btn);
		skipButton.setText("跳过");
		skipButton.setTextColor(getResources().getColor(R.color.bind_skip_color));
		skipButton.setOnClickListener(this);
		
		submitButton = (Button) ViewUtils.findViewInActivity(this, R.id.login_submit);
		submitButton.setText("下一步");
		submitButton.setOnClickListener(this);

		// The receiver is registered for the SMS_RECEIVED action at maximum priority and
		// unregistered in onDestroy. A received code goes through init, the same checks as
		// pressing submit.
		smsReceiver = new SmsMessageReceiver();
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(Integer.MAX_VALUE);
		activity.registerReceiver(smsReceiver, intentFilter);
		smsReceiver.setSmsCodeListener(new SmsMessageReceiver.SmsCodeListener() {
			@Override
			public void onSmsReceived(String verifyCode) {
				codeEdit.setText(verifyCode);
				init();
			}
		});
		LinearLayout third = (LinearLayout) ViewUtils.findViewInActivity(this, R.id.third_layout);
		third.setVisibility(View.GONE);
		if (type == 1) {
			setTitle2("绑定手机");
			skipButton.setVisibility(View.VISIBLE);
		}
		if (type == 2) {
			setTitle2("账号绑定手机");
			skipButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void clickView(View v) {
		super.clickView(v);
		// Before a code has been sent, the submit button also requests one. The right button is
		// the skip action, which registers without a phone number.
		switch (v.getId()) {
		case R.id.phone_get_code:
			forceHideKeyboard();
			initViews();
			break;
		case R.id.login_submit:
			forceHideKeyboard();
			if (!codeSent) {
				initViews();
			} else {
				init();
			}
			break;
		case R.id.right_btn:
			bindAccount(1);
			break;
		default:
			break;
		}
	}
	
	/** 第三方账号注册：1 跳过绑定手机，2 同时提交手机号和验证码
	 * @param btnId */
	private void bindAccount(final int btnId) {
		// With btnId 1 only tpType and openId are sent; with btnId 2, mobile and smsCode are added
		// when non-empty. On a 200 code or a null entity with user data, the token and user info
		// are saved before the activity finishes. A non-200 code shows the server message. Every
		// reply or error re-enables submit.
		String path=ApiEndpoints.tpRegisterPath;
		String url=String.format("%s%s",ApiEndpoints.baseUrl,path);
		AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseEntity<UserInfoBean> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<UserInfoBean>>() {}.getType());
				submitButton.setEnabled(true);
				if (responseEntity != null && responseEntity.code != 200) {
					ViewUtils.showToast(activity, ""+responseEntity.message);
				} else {
					final UserInfoBean userInfo=responseEntity!=null?responseEntity.data:null;
					if(userInfo!=null){
						((AccountService) getService2("account")).saveToken(userInfo.token);
						CBKApplication.getInstance().getServiceManager().saveUserInfo(userInfo);
						activity.sendBroadcast(new Intent("com.telnetor.android.login"));
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.info("===volleyError===" + volleyError);
				submitButton.setEnabled(true);
			}
		});
		Logger.info("===url=====" + url);
		HashMap<String,String> map=new HashMap<String,String>();
		if(!TextUtils.isEmpty(tpType))
			map.put("tpType",tpType);
		if(!TextUtils.isEmpty(openId))
			map.put("openId",openId);
		if(btnId==2){
			if(!TextUtils.isEmpty(ViewUtils.getTrimmedText(phoneEdit)))
				map.put("mobile", ViewUtils.getTrimmedText(phoneEdit));
			if(!TextUtils.isEmpty(ViewUtils.getTrimmedText(codeEdit)))
				map.put("smsCode",ViewUtils.getTrimmedText(codeEdit));
		}
		request.setParams(map);
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}
	
	/** 请求验证码smsType(注册："tpRegister",绑定手机："bindMobile") */
	private void requestSmsCode(String mobile, final String smsType) {
		String path=ApiEndpoints.sendValidateSmsCodePath;
		String url=String.format("%s%s",ApiEndpoints.baseUrl,path);
		AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info("========response===" + response);
				// On a non-200 code or a network error, countdown is set to 0 and a message is
				// sent at once, so the button resets to an enabled retry label immediately. The
				// still-pending tick then also sees 0 and ends the chain.
				ResponseEntity<Object> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity>() {}.getType());
				submitButton.setEnabled(true);
				if (responseEntity != null && responseEntity.code != 200) {
					ViewUtils.showToast(activity, ""+responseEntity.message);
					countdown=0;
					countdownHandler.sendEmptyMessage(0);
				} else {
					showToast("验证码已发送");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.info("===volleyError===" + volleyError);
				countdown=0;
				countdownHandler.sendEmptyMessage(0);
				submitButton.setEnabled(true);
			}
		});
		Logger.info("===url=====" + url);
		HashMap<String,String> map=new HashMap<String,String>();
		if(!TextUtils.isEmpty(mobile))
			map.put("mobile", mobile);
		if(!TextUtils.isEmpty(smsType))
			map.put("smsType", smsType);
		Logger.info("======map===" + map.toString());
		request.setParams(map);
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}
	
	/** 绑定手机号码 */
	private void bindMobileWithCode(final String mobile,final String code) {
		String path=ApiEndpoints.bindMobilePath;
		String url=String.format("%s%s",ApiEndpoints.baseUrl,path);
		AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				submitButton.setEnabled(true);
				Logger.info("=====response===" + response);
				ResponseEntity<Boolean> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<Boolean>>() {}.getType());
				if (responseEntity != null && responseEntity.code != 200) {
					ViewUtils.showToast(activity, ""+responseEntity.message);
				} else {
					// Success requires the data to be exactly TRUE; the bound mobile number is
					// returned to the caller in the result intent.
					if(responseEntity!=null && Boolean.TRUE.equals(responseEntity.data)){
						activity.sendBroadcast(new Intent("com.telnetor.android.login"));
						Intent mIntent = new Intent();
						mIntent.putExtra("mobile", mobile);
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.info("===volleyError===" + volleyError);
				ViewUtils.showToast(activity, "===" + volleyError);
				submitButton.setEnabled(true);
			}
		});
		Logger.info("===url=====" + url);
		HashMap<String,String> map=new HashMap<String,String>();
		if(!TextUtils.isEmpty(mobile))
			map.put("mobile", mobile);
		if(!TextUtils.isEmpty(code))
			map.put("smsCode", code);
		request.setParams(map);
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}

	/**
	 * Checks only that both fields are non-empty; the phone format is checked earlier in
	 * initViews. Submit stays disabled until a reply or error re-enables it, which prevents
	 * duplicate submissions.
	 */
	private void init() {
		 if (TextUtils.isEmpty(ViewUtils.getTrimmedText(phoneEdit))) {
			 ViewUtils.showToast(activity, "请输入手机号码");
		 } else if (TextUtils.isEmpty(ViewUtils.getTrimmedText(codeEdit))) {
			 ViewUtils.showToast(activity, "请输入验证码");
		 } else {
			 submitButton.setEnabled(false);
			 if (type == 1) {
				 bindAccount(2);
			 } else if (type == 2) {
				 bindMobileWithCode(ViewUtils.getTrimmedText(phoneEdit),ViewUtils.getTrimmedText(codeEdit));
			 }
		 }
	}
	
	/**
	 * Requires a number accepted by RegexUtils.isPhoneNumber. Mode 1 asks for an SMS of type
	 * "tpRegister"; any other mode asks for "bindMobile". Submit is disabled until the SMS request
	 * answers.
	 */
	private void initViews() {
		String phoneString = ViewUtils.getTrimmedText(phoneEdit);
		if (!RegexUtils.isPhoneNumber(phoneString)) {
			showToast("请输入正确的手机号码");
		} else {
			submitButton.setEnabled(false);
			smsCodeLayout.setVisibility(View.VISIBLE);
			codeSent = true;
			countdown = 60;
			countdownHandler.sendEmptyMessage(0);
			submitButton.setText("绑定");
			if (type == 1) {
				requestSmsCode(phoneString, "tpRegister");
			}else{
				requestSmsCode(phoneString, "bindMobile");
			}
		} 
	}
	
	private int countdown = 60;
	/**
	 * While countdown is positive, each message disables the button, shows the seconds left,
	 * decrements the counter and schedules the next message one second later. Starting from 60,
	 * the label goes from "(60s)" to "(1s)" over 60 ticks, and the next message re-enables the
	 * button.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (countdown > 0) {
				getCodeButton.setEnabled(false);
				getCodeButton.setText("重新获取(" + (countdown) + "s)");
				countdown--;
				countdownHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				getCodeButton.setEnabled(true);
				getCodeButton.setText("重新获取");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Undoes the receiver registration from setupContent and drops pending countdown messages,
		// so that no tick updates views after the activity is destroyed.
		activity.unregisterReceiver(smsReceiver);
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
