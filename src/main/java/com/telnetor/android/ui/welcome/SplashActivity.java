/*
 * Runs the app's launch screen, which first verifies the app with AppCheck, then asks for privacy
 * consent, then routes the user onward. Incoming links can arrive in three ways: a "target" intent
 * extra or query parameter, a short link that is resolved over HTTP, or the JMLink SDK callback.
 * Each source stores its result in the static targetUrl, which is shared with ReplayListener and
 * with the background-thread callbacks. The static taskRoot decides whether a link opens at once
 * or waits for the roughly 800 ms splash timer. When the timer ends, jumpToNextPage opens the
 * link, an ad page or the index. The travel config is fetched in parallel and saved to
 * preferences, where the next jumpToNextPage reads it.
 */
package com.telnetor.android.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.ReplayCallback;
import cn.jpush.android.api.JPushInterface;

import com.telnetor.android.R;
import com.telnetor.android.api.AnnotationUtils;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.CommonDialog2;
import com.telnetor.android.dialog.CommonDialog5;
import com.telnetor.android.dialog.ProtocolDialog;
import com.telnetor.android.ui.bean.IMUserSign;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.group.TUIUtils;
import com.telnetor.android.ui.group.UserInfo;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.smtt.sdk.QbSdk;

import com.telnetor.android.util.AppCheck;
import com.telnetor.android.util.ForegroundMonitor;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class SplashActivity extends AppCompatActivity {
	public  ProtocolDialog protocolDialog;
	public CommonDialog5 privacyDialog;
	/**
	 * Deep-link destination shared by every path. If it is non-empty when the splash timer fires,
	 * jumpToNextPage opens the index and then this link.
	 */
	public static String targetUrl;
	/**
	 * Raw short link from the launch intent, whether or not it has been resolved yet.
	 * ReplayListener.onFailed does not close a non-root splash while this is set, leaving the
	 * finish to resolveShortLink.
	 */
	public static String pendingUrl;

	/**
	 * Minimum splash duration in milliseconds, used by scheduleSplashEnd.
	 */
	public int splashDelayMs = 800;
	public Date startTime;
	public Date endTime;
	public HomeService homeService;
	public AppCheck appCheck;
	/**
	 * Static, so it outlives a single instance. It only changes when consent is given and no
	 * explicit target is present. A later launch therefore reads the previous instance's value
	 * until it updates it.
	 */
	public static boolean taskRoot = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clears the link left by an earlier instance so a plain launch does not reopen it.
		targetUrl = "";
		pendingUrl = "";
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		setContentView(R.layout.ad_splash);
		super.onCreate(savedInstanceState);
		// The stored flag defaults to true, meaning consent is still pending.
		// onProtocolDialogClick sets it to false once the user agrees.
		boolean privacy = PrefsUtils.getBoolean(this, "privacy", true,null);
		String target = getStringParameter("target");
		if (!privacy){
			//重置角标
			JPushInterface.setBadgeNumber(getApplicationContext(),0);
		}

		appCheck = new AppCheck(this, "d337192df728942df848b2330901fc10");
		if(appCheck.isValid()){

			// 捕获深度链接
			if (getIntent() != null) {
				String action = getIntent().getAction();
				String scheme = getIntent().getScheme();
				String dataString = null;
				if (getIntent().getData() != null) {
					dataString = getIntent().getData().toString();
				}
				// Matches a link on one of the four short-link hosts that does not already carry a
				// "target" parameter. A link that does carry one goes to the else branch, and
				// getStringParameter reads the target instead.
				if (!TextUtils.isEmpty(dataString) && (dataString.contains("a.shortlink.example") || dataString.contains("b.shortlink.example")
						|| dataString.contains("c.shortlink.example") || dataString.contains("d.shortlink.example")) && !dataString.contains("target")) {
					// 捕获到短链接
					pendingUrl = dataString;
					// Before consent the link is only remembered in pendingUrl, because
					// resolveShortLink needs the initialized application.
					if (!privacy){
						resolveShortLink(dataString);
					}
				} else {
					Set<String> categories = getIntent().getCategories();
					// Reads taskRoot before it is updated below, so this uses the earlier
					// instance's value. A launcher relaunch into a task that already has screens
					// just closes this splash.
					if (!taskRoot && Intent.ACTION_MAIN.equals(getIntent().getAction()) &&
							getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
							TextUtils.isEmpty(getIntent().getPackage())) {
						finish();
					}
				}
			}

			// Consent is given and no explicit target exists, so the JMLink callback may still
			// supply one. It needs the current root state.
			if(!privacy && TextUtils.isEmpty(target)) {
				taskRoot = isTaskRoot();
				//注册sdk
				registerDeepLinkHandler();

				homeService = RetrofitUtil.createService(HomeService.class);
			}

			// An explicit target opens immediately when this splash is not the task root. When it
			// is the root, the target waits for jumpToNextPage after the splash delay.
			if(!privacy && !TextUtils.isEmpty(target)) {
				homeService = RetrofitUtil.createService(HomeService.class);
				if (!taskRoot){
					reportExternalOpen(target);
					openDeepLink(target);
					finish();
				}else {
					targetUrl = target;
				}
			}
			if(taskRoot) {
				// Stores the launch time in milliseconds, as a string.
				PrefsUtils.putString(this, "app_timestamp", System.currentTimeMillis() + "", null);
			}
		}else{
			// The verification failed, so the only way on is an exit dialog whose OK button kills
			// the process.
			final CommonDialog2 dialog2 = new CommonDialog2();
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.setOnClickListener(v -> onExitDialogClick(dialog2, v));
			Bundle bundle = new Bundle();
			bundle.putString("messageTag", "请下载官方正版悦途App");
			bundle.putString("okTag", "退出" );
			showDialog(bundle, dialog2);

		}
	}

	/**
	 * Starts the splash timer and the config request together. jumpToNextPage reads the ad keys
	 * from preferences, so it sees whatever saveTravelConfig has stored by the time the timer
	 * fires.
	 */
	public void startLoading(){
		startSplash();
		loadTravelConfig();
	}

	public final void registerDeepLinkHandler() {
		// Only a result whose parameter map holds "target" is used. A root splash just records it
		// for jumpToNextPage, while a non-root one opens it at once.
		JMLinkAPI.getInstance().register(result -> {
			if (result != null){
				if (result.paramMap != null && result.paramMap.containsKey("target")) {
					targetUrl = result.paramMap.get("target");
					reportExternalOpen(targetUrl);
					if(!taskRoot) {
						openDeepLink(targetUrl);
					}
				}
			}
		});

		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Hands the launch URI to the SDK and registers ReplayListener, whose callbacks decide
		// whether a non-root splash should close.
		JMLinkAPI.getInstance().routerV2(uri);
		JMLinkAPI.getInstance().replay(new ReplayListener(this));
	}

	/**
	 * Holds the activity through a WeakReference, so the SDK's reference to this listener does not
	 * keep a closed splash in memory.
	 */
	public static class ReplayListener implements ReplayCallback {
		public WeakReference activityRef;

		public ReplayListener(Activity activity) {
			Log.e("SplashActivity", "==MyReplayCallback=");
			activityRef = new WeakReference(activity);
		}

		@Override
		public void onFailed() {

			Activity activity = (Activity) activityRef.get();
			if (null != activity) {
				// 不是任务栈根且没有待解析的短链接时，延迟关闭页面
				if (!taskRoot){
					// When the SDK has no result, a non-root splash closes after 800 ms unless a
					// short link is still being resolved. In that case the resolveShortLink
					// callback finishes it.
					if (TextUtils.isEmpty(pendingUrl)){
						activity.getWindow().getDecorView().postDelayed(()->ReplayListener.finishActivity(activity),800);
					}
				}
			}
		}

		@Override
		public void onSuccess() {
			Activity activity = (Activity) activityRef.get();
			if (null != activity){
				// 不是任务栈根且已拿到跳转目标时关闭页面
				if (!taskRoot){
					// Closes a non-root splash as soon as a target is known. The link itself was
					// already opened by the register callback.
					if (!TextUtils.isEmpty(targetUrl)){
						activity.finish();
					}
				}
			}
		}

		public static void finishActivity(Activity activity){
			activity.finish();
		}
	}

	/**
	 * 获取短链接重定向后的链接
	 */
	public final void resolveShortLink(final String shortLink) {
		// Returns without resolving if the application is not initialized, so the link stays only
		// in pendingUrl.
		if (!CBKApplication.getInstance2().isInitialized()) {
			return;
		}

		// call.execute() blocks, so the request runs on its own thread. Its results are handed
		// back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Request request = new Request.Builder()
							.url(shortLink)
							.build();
					OkHttpClient client = new OkHttpClient();
					Call call = client.newCall(request);
					Response response = call.execute();
					// OkHttp follows redirects by default, so the response's request holds the
					// final URL after every hop.
					HttpUrl redirectedUrl = response.request().url();

					// 解析重定向后的URL中的target参数
					Uri redirectedUri = Uri.parse(redirectedUrl.toString());
					String deepLink = redirectedUri.getQueryParameter("target");

					final String link;
					if (!TextUtils.isEmpty(deepLink)) {
						link = deepLink;
					} else {
						// 如果没有target参数，则直接使用重定向URL
						link = redirectedUrl.toString();
					}

					// 然后在主线程处理目标URL，与启动页计时器不再同时读写targetUrl
					runOnUiThread(() -> {
						targetUrl = link;
						reportExternalOpen(targetUrl);
						// 计时器已跳转下一页（页面已在关闭）时，链接也在这里打开
						if (!taskRoot || isFinishing()) {
							openDeepLink(targetUrl);
							finish();
						}
					});
				} catch (Exception e) {
					// 出现异常时也进入下一页（例如无网络等情况）；任务栈根由启动页计时器进入
					runOnUiThread(() -> {
						// On a network or parse error, a non-root splash moves on by itself. A
						// root splash is left to its timer.
						if (!taskRoot) {
							finish();
							jumpToNextPage();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Uses the dialog's class name as its tag and removes an earlier fragment with that tag in the
	 * same transaction. A dialog that is already added is dismissed instead of shown. Exceptions
	 * are printed and swallowed.
	 */
	public void showDialog(Bundle bundle, DialogFragment dialogFragment) {
		String tag = dialogFragment.getClass().getName();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (prev != null) {
			ft.remove(prev);
		}
		try {
			dialogFragment.setArguments(bundle);
			if (!isDestroyed() || !isFinishing()) {
				if(!dialogFragment.isAdded()) {
					dialogFragment.show(ft, tag);
				}else{
					dialogFragment.dismissAllowingStateLoss();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Second-chance dialog shown after the user declines. Its OK button reopens the protocol
	 * dialog, and its cancel button closes the splash.
	 */
	public final void showPrivacyReminder() {
		Bundle bundle = new Bundle();
		privacyDialog = new CommonDialog5();
		privacyDialog.setOnClickListener(this::onPrivacyReminderClick);
		bundle.putString("messageTag","同意隐私政策可继续使用悦途App，如不同意，很遗憾我们将无法为你服务");
		bundle.putInt("dialogIcon", R.mipmap.dialog_icon);
		bundle.putString("okTag", "查看协议");
		bundle.putString("cancelTag", "退出应用");

		privacyDialog.setCancelable(false);
		privacyDialog.setCanceledOnTouchOutside(false);
		showDialog(bundle, privacyDialog);
	}

	/**
	 * Consent dialog that cannot be dismissed by back or by touching outside. Its message is HTML
	 * whose links use the app's privacy scheme with URL-encoded agreement pages.
	 */
	public final void showProtocolDialog() {
		Bundle bundle = new Bundle();
		protocolDialog = new ProtocolDialog();
		protocolDialog.setOnClickListener(this::onProtocolDialogClick);
		bundle.putString("titleTag", "悦途隐私政策");
		bundle.putString("messageTag",
				"亲爱的用户，感谢您信任并使用悦途App。<br>" +
						"我们已按照相关法律法规制定了<size fontsize='26'><font color='#FF7566'><a href='telnetor://privacy?url=https%3A%2F%2Fm.travelapp.example%2Fm%2Fuser%2Fagreement%2Findex'><b>《服务协议》</b></a></font>和" +
						"<size fontsize='26'><font color='#FF7566'><a href='telnetor://privacy?url=https%3A%2F%2Fm.travelapp.example%2Fm%2Fuser%2Fagreement%2Fprivacy'><b>《隐私政策》</b></a></font>（下称“协议及政策”）" +
						"现通过弹窗提示的形式向您发送协议及政策，请您仔细阅读的所有条款，包括：<br>" +
						"为了向您提供包括账户注册、产品预订或下单、交易支付等在内的基本功能，我们会根据业务场景需要收集您的必要个人信息；<br>" +
						"为了给您提供更好的产品或服务，我们会根据您的授权收集和使用对应的必要信息，包括设备信息（能够保障您的账户、交易安全）、设备定位信息（能够更精准的推送附近的优质产品）、个人设置（为您提供个性化服务）、日历、相机、麦克风等信息，您有权拒绝或取消这些授权；<br>" +
						"如涉及到您个人敏感信息，只有在您确认同意后，我们才会进行收集并上传至悦途服务器；<br>" +
						"悦途深知个人信息及隐私对您的重要性，故悦途将采取相应的安全措施以保护您个人信息的安全；<br>" +
						"未经您的授权同意，我们不会将您的上述信息共享、转让于第三方或用于您未授权的其他用途。<br>" +
						"请您在点击同意、确认前仔细阅读并充分理解本政策的条款内容，其中重点条款内容已为您<b>加粗</b>标注，以便您进一步了解自己的权利。<br>" +
						"选择下方同意并点击确认表示您已同意本政策内容。<br>");
		bundle.putString("okTag", "同意");
		bundle.putString("cancelTag", "不同意");
		bundle.putBoolean("scroll", true);
		protocolDialog.setCancelable(false);
		protocolDialog.setCanceledOnTouchOutside(false);
		showDialog(bundle, protocolDialog);
	}

	/**
	 * Sends an "app_open_from_external" analytics event carrying the link.
	 */
	public final void reportExternalOpen(String url) {
		HashMap<String, Object> prop = new HashMap<>();
		prop.put("url", url);
		AnalyticsTracker.getInstance().track("app_open_from_external", prop);
	}

	/**
	 * Only the OK button ends the process. Every click is still passed to the click tracker.
	 */
	public static void onExitDialogClick(CommonDialog2 dialog2,View view) {
		if (view.getId() == R.id.tvOk) {
			dialog2.dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * On agree, the consent flag is saved first so that later onStart and finish calls see it.
	 * Next come SDK setup, homeService and the link handler. The activity count is set to 1 before
	 * startLoading because jumpToNextPage only navigates when that count is non-zero.
	 */
	private void onProtocolDialogClick(View view){
		int id = view.getId();
		if (id == R.id.tvOk) {
			// 调用第三方sdk 初始化
			PrefsUtils.putBoolean(this, "privacy", false,null);
			CBKApplication.getInstance2().initCoreSdks();

			AnnotationUtils.init(SplashActivity.this);
			// 已同意隐私政策，可以初始化SDK
			homeService = RetrofitUtil.createService(HomeService.class);

			registerDeepLinkHandler();

			CBKApplication.getInstance2().setActivityCount(1);

			startLoading();
			protocolDialog.dismiss();
		} else if (id == 2131297606) {
			protocolDialog.dismiss();
			showPrivacyReminder();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Buttons other than the two known ids are only tracked.
	 */
	private void onPrivacyReminderClick(View view){
		int id = view.getId();
		if (id == R.id.dialog_ok_tv) {
			showProtocolDialog();
		} else if (id == R.id.dialog_cancel_tv) {
			privacyDialog.dismiss();
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A failed verification leaves the exit dialog in charge, so nothing else starts.
		if (!appCheck.isValid()) {
			return;
		}
		boolean privacy = PrefsUtils.getBoolean(this, "privacy", true,null);
		// While consent is pending, QbSdk is told not to read the Android ID, device ID or
		// subscriber ID, and the consent dialog is shown.
		if (privacy) {
			QbSdk.canGetAndroidId(false);
			QbSdk.canGetDeviceId(false);
			QbSdk.canGetSubscriberId(false);
			showProtocolDialog();
		} else if (taskRoot && CBKApplication.getInstance2().getActivityCount() != 0) {
			startLoading();
		}


	}


	public final void startSplash() {
		// startTime and endTime are taken back to back, so the measured cost is near zero and the
		// splash waits almost the full delay.
		startTime  = new Date();
		init();
	}

	public final void init() {
		endTime = new Date();
		scheduleSplashEnd();
	}

	@Override
	public void onPause() {
		super.onPause();
		ForegroundMonitor.getInstance().onActivityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ForegroundMonitor.getInstance().onActivityResumed();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16061) {
			startLoading();
		}
	}
	/**
	 * If the cost exceeds splashDelayMs, the next page opens at once. Otherwise it waits for the
	 * rest: with a cost of 3 ms and a delay of 800 ms, it waits 797 ms.
	 */
	public final void scheduleSplashEnd() {
		long costTime=endTime.getTime()-startTime.getTime();
		if (costTime > splashDelayMs) {
			jumpToNextPage();
		} else {
			getWindow().getDecorView().postDelayed(this::onSplashDelayEnd, (splashDelayMs - costTime));
		}
	}

	private void onSplashDelayEnd() {
		jumpToNextPage();
	}

	/**
	 * Decodes the link once and falls back to the raw text if decoding throws. An http or https
	 * link is wrapped as an encoded web route, and IM chat links are sent through the IM login and
	 * join steps. Anything that cannot be started opens the fallback web page.
	 */
	public final void openDeepLink(String deepLink) {
		if (TextUtils.isEmpty(deepLink))return;
		String url;
		try {
			url = URLDecoder.decode(deepLink, "UTF-8");
		}catch (Exception e){
			url = deepLink;
		}
		try {
			if (url.startsWith("http")) {
				url = "telnetor://web?url=" + encodeUrl(url);
			}
			if (url.contains("telnetor://im/group/chat")) {
				Uri uri = Uri.parse(url);
				String needJoin = uri.getQueryParameter("needJoin");
				String groupId = uri.getQueryParameter("groupId");
				joinGroupAndOpen(needJoin, groupId,url);
				return;
			}
			if (url.contains("telnetor://im/c2c/chat")) {
				// 跳转到单聊
				Uri uri = Uri.parse(url);
				String needJoin = uri.getQueryParameter("needJoin");
				Log.d("===TUILogin.isUserLogined()===",""+TUILogin.isUserLogined());
				boolean isUserLogined = TUILogin.isUserLogined();
				// A one-to-one chat needs an IM login first. loadIMUserInfo logs in and then opens
				// the same URL.
				if (!isUserLogined){
					loadIMUserInfo(url);
					return;
				}
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}catch (Exception e){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("telnetor://web?url=https://m.travelapp.example/m/club/update"));
				startActivity(intent);
				e.printStackTrace();
			}
		} catch (Exception e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("telnetor://web?url=https://m.travelapp.example/m/club/update"));
				startActivity(intent);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Form-encodes with UTF-8 and returns the input unchanged if the charset is rejected.
	 */
	public String encodeUrl(String url) {
		try {
			return URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}

	@Override
	public void finish() {
		boolean privacy = PrefsUtils.getBoolean(this, "privacy", true,null);
		if (!privacy) {
			JMLinkAPI.getInstance().unregisterDefault();
		}
		super.finish();
	}

	/**
	 * Reads the intent extra first and then the data URI's query. A missing data URI throws, and
	 * that is reported as null.
	 */
	public String getStringParameter(String key){
		String value = getIntent().getStringExtra(key);
		if (value == null){
			try {
				value = getIntent().getData().getQueryParameter(key);
			}catch (Exception e){
				return null;
			}
		}
		return value;
	}

	/**
	 * Sends {"from":{"userId":id}} when a user id is known and a null JSON body otherwise. The
	 * signature comes from imIdentity, falling back to data. A failed request is ignored, so the
	 * link is not opened.
	 */
	public void loadIMUserInfo(final String url) {
		UserInfoBean userInfoBean = CBKApplication.getInstance2().getUserStore().getUserInfo();
		Map<String, Object> params = new HashMap<>();
		if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.id)) {
			params.put("userId",userInfoBean.id);
		}
		Map<String, Object> from = new HashMap<>();
		String paramsJson = null;
		if (!params.isEmpty()) {
			from.put("from",params);
			paramsJson = JsonUtils.toJson(from);
		}
		RequestBody body = RequestBodyFactory.create(paramsJson);
		HttpUtil.request(this, homeService.gwGenerateUserSig(body), new HttpResponse<JsonObject>() {
			@Override
			public void onSuccess(JsonObject data) {
				if(data!=null&&!TextUtils.isEmpty(data.toString())) {
					IMUserSign imUserSign = JsonUtils.fromJson(data.toString(), IMUserSign.class);
					if(imUserSign.imIdentity != null){
						loginIm(imUserSign.imIdentity,url);
					}else if(imUserSign.data != null){
						loginIm(imUserSign.data,url);
					}
				}
			}
			@Override
			public void onFailure(HttpCode httpCode) {

			}
		});
	}

	public final void loginIm(IMUserSign.ImIdentityDTO data, String url) {
		UserInfoBean userInfoBean = CBKApplication.getInstance2().getUserStore().getUserInfo();
		UserInfo.getInstance().setUserId(data.identifier);
		UserInfo.getInstance().setUserSig(data.userSig);

		// The sdkAppId string is parsed as an int. On success, the app user's id, nickname and
		// icon are copied into TUILogin and the URL is opened. An error does nothing.
		TUILogin.login(CBKApplication.getInstance2(), Integer.parseInt(data.sdkAppId), data.identifier, data.userSig, TUIUtils.getLoginConfig(), new TUICallback() {
			@Override
			public void onSuccess() {
				TUILogin.getInstance().setCbkUserId(userInfoBean.id);
				TUILogin.getInstance().setCbkNickName(userInfoBean.nickname);
				TUILogin.getInstance().setCbkUerIcon(userInfoBean.icon);
				UserInfo.getInstance().setAutoLogin(true);
				UserInfo.getInstance().setDebugLogin(true);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

			}
		});
	}

	/**
	 * Without an IM login, this goes through loadIMUserInfo, which opens the URL after login
	 * without joining. When logged in and needJoin is not "1", the URL opens directly. If that
	 * start throws, it falls through to the join.
	 */
	public final void joinGroupAndOpen(String needJoin, String groupId, String url) {
		Log.d("===TUILogin.isUserLogined()===",""+TUILogin.isUserLogined());
		boolean isUserLogined = TUILogin.isUserLogined();
		if (!isUserLogined){
			loadIMUserInfo(url);
		}else {
			if (!TextUtils.equals("1",needJoin)){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			V2TIMManager.getInstance().joinGroup(groupId, "加群失败", new V2TIMCallback() {
				@Override
				public void onError(int code, String desc) {
					// Error code 10013 still opens the chat. Any other error shows its description
					// as a toast.
					if (code == 10013){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}else {
						ToastUtils.show(desc);
					}
				}
				@Override
				public void onSuccess() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * With a pending target, starts the index first and then the link on top of it, and returns.
	 * Otherwise it shows the ad page while ads_expire_date is in the future and an image is
	 * stored. An expiry of 0, as written when the config has no start page, leads to the index.
	 */
	public final void jumpToNextPage() {
		Intent intent = null;
		String target = "telnetor://index";
		long expireDate = PrefsUtils.getLong(this, "ads_expire_date", 0L, null);
		String imageUrl = PrefsUtils.getString(this, "ads_image", "", null);
		String adsUrl = PrefsUtils.getString(this, "ads_url", "", null);
		if (!TextUtils.isEmpty(targetUrl)) {
			try {
				Intent index = new Intent();
				index.setData(Uri.parse("telnetor://index"));
				startActivity(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			openDeepLink(targetUrl);
			finish();
			return;
		}else{
			if (expireDate > System.currentTimeMillis() && !TextUtils.isEmpty(imageUrl)) {
				intent = new Intent();
				intent.putExtra("url", adsUrl);
				intent.putExtra("imageUrl", imageUrl);
				target = "telnetor://ads";
			}
		}
		// With an activity count of zero, this neither navigates nor finishes, and the splash
		// stays open.
		if (CBKApplication.getInstance2().getActivityCount() != 0) {
			if (intent!=null) {
				try {
					intent.setData(Uri.parse(target));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Intent index = new Intent();
					index.setData(Uri.parse("telnetor://index"));
					startActivity(index);
				} catch (Exception e) {
				}
			}
			finish();
		}
	}

	public final void loadTravelConfig() {
		fetchTravelConfig();
	}

	public final void fetchTravelConfig() {
		// homeService is only created after consent, so the request is skipped before that.
		if(homeService==null){
			return;
		}
		HashMap<String, String> param = new HashMap<>();
		String latStr = PrefsUtils.getString(this, "lat", "", null);
		String lngStr = PrefsUtils.getString(this, "lng", "", null);
		// Coordinates are sent only when a latitude is stored. The longitude is then sent even if
		// it is empty.
		if (!TextUtils.isEmpty(latStr)) {
			param.put("lat", "" + latStr);
			param.put("lng", "" + lngStr);
		}
		HttpUtil.request(this, homeService.travelConfig(param), new HttpResponse<TravelConfig>() {
			@Override
			public void onSuccess(TravelConfig data) {
				if (data != null) {
					saveTravelConfig(data);
				}
			}
			@Override
			public void onFailure(HttpCode httpCode) {
			}
		});

	}

	/**
	 * A missing section clears the related keys: the ads, theme, security switches and app theme.
	 * A theme without a resourceUrl leaves the old theme keys as they were. msgInterval is kept
	 * only when it is above 0.
	 */
	public final void saveTravelConfig(TravelConfig config) {
		try {
			SharedPreferences pref = PrefsUtils.getSharedPreferences(this, null);
			SharedPreferences.Editor editor = pref.edit();
			if (config.contentProgress != null) {
				editor.putInt("travel_image_count", config.contentProgress.imgNum);
				editor.putInt("travel_video_length", config.contentProgress.videoTime);
				editor.putInt("travel_text_count", config.contentProgress.words);
			}
			if (config.startPage != null) {
				editor.putLong("ads_expire_date", config.startPage.expireDate);
				editor.putString("ads_image", config.startPage.image);
				editor.putString("ads_url", config.startPage.url);
				editor.putString("ads_video", config.startPage.videoUrl);
				editor.putInt("ads_duration", config.startPage.duration);
				editor.putString("ads_tagimage", config.startPage.tagImage);
				editor.putString("ads_tagbutton", config.startPage.buttonImage);
			} else {
				editor.putLong("ads_expire_date", 0L);
				editor.putString("ads_image", "");
				editor.putString("ads_url", "");
				editor.putString("ads_video", "");
				editor.putInt("ads_duration", 0);
				editor.putString("ads_tagimage", "");
				editor.putString("ads_tagbutton", "");
			}
			if (!TextUtils.isEmpty(config.cityId)) {
				HashMap<String, Object> prop = new HashMap<>();
				prop.put("city_id", config.cityId);
				prop.put("city", config.cityName);
				AnalyticsTracker.getInstance().setCommonProperties(prop);
				editor.putString("location_cityId", config.cityId);
				editor.putString("cityId", config.cityId);
				editor.putString("cityName", config.cityName);
				editor.putString("cityEnName",config.cityEnName);
			}
			// The in-memory config is updated and the change broadcast goes out while the
			// preference edits are still uncommitted.
			CBKApplication.getInstance2().getUserStore().setTravelConfig(config);
			Intent intent = new Intent();
			intent.setAction("com.telnetor.travel.config.change");
			CBKApplication.getInstance2().sendBroadcast(intent);
			if (config.audio != null && !TextUtils.isEmpty(config.audio.url)) {
				editor.putString("audio_url", config.audio.url);
				editor.putLong("audio_start", config.audio.starttime);
				editor.putLong("audio_end", config.audio.expiretime);
			}
			if (config.theme != null) {
				if (!TextUtils.isEmpty(config.theme.resourceUrl)) {
					editor.putString("themeUrl", config.theme.resourceUrl);
					editor.putLong("beginDate", config.theme.beginDate);
					editor.putLong("expireDate", config.theme.expireDate);
				}
			} else {
				editor.putString("themeUrl", "");
				editor.putLong("beginDate", 0L);
				editor.putLong("expireDate", 0L);
			}
			editor.putString("enableKeyLogin", config.enableKeyLogin);
			if(config.msgInterval>0){
				editor.putInt("msgInterval",config.msgInterval);
			}
			if (config.card != null) {
				editor.putString("card_url", config.card.activityUrl);
				editor.putString("card_imageUrl", config.card.cardImageUrl);
				editor.putString("card_buttonUrl", config.card.buttonUrl);
			}
			if(config.defendSwitch!=null){
				editor.putBoolean("loginsms",config.defendSwitch.loginSms);
				editor.putBoolean("registerSms",config.defendSwitch.registerSms);
				editor.putBoolean("passwordLogin",config.defendSwitch.passwordLogin);
			}else{
				editor.putBoolean("loginsms",false);
				editor.putBoolean("registerSms",false);
				editor.putBoolean("passwordLogin",false);
			}
			if (config.liveProtocol != null) {
				String liveUrl = config.liveProtocol.get("url");
				if (!TextUtils.isEmpty(liveUrl)) {
					editor.putString("live_protocol", liveUrl);
				}
			}
			if (config.appTheme != null) {
				boolean isThemeSwitchOn = config.appTheme.isSwitchOn();
				if (isThemeSwitchOn) {
					// 将 AppTheme 对象序列化为 JSON 字符串并存储
					editor.putString("app_theme", JsonUtils.toJson(config.appTheme));
					CBKApplication.getInstance2().appTheme = config.appTheme;
				} else {
					// 存储空字符串来标记关闭状态
					editor.putString("app_theme", "");
				}
			} else {
				CBKApplication.getInstance2().appTheme = null;
				editor.putString("app_theme", "");
			}
			if(!TextUtils.isEmpty(config.uk)) {
				editor.putString("live_uk", config.uk);
			}
			editor.putString("homeDestination",config.homeDestination);
			editor.putBoolean("home_gray_color", config.homePageMournSwitch);
			// commit writes all edits at once and synchronously. An exception earlier in the
			// method skips it, so none of these keys are saved.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
