package com.telnetor.android.ui.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.web.bean.CollectBean;
import com.telnetor.android.ui.web.bean.TokenBean;
import com.telnetor.android.ui.web.bean.WebNaviBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.sina.weibo.sdk.common.UiError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;

import com.telnetor.android.app.CBKConstants;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.telnetor.android.util.GeoLocation;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.CalendarHelper;
import com.telnetor.android.util.EncodeUtils;
import com.telnetor.android.util.PermissionUtils;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {

	public TextView titleView;
	public TextView leftTextView;

	public LFImageButton shareButton;
	public LFImageButton favorButton;
	public TextView rightTextView;
	public ScrollWebView webView;
	public ShareModelWebBean shareBean; // 分享对象model
	public long shareTimestamp;
	public boolean navButtonsEnabled = true;

	/**
	 * Any message resets loadState and hides the progress bar; the message content is ignored.
	 */
	public final Handler progressHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadState = 0;
			progressBar.setVisibility(View.INVISIBLE);
		}
	};
	public ValueCallback filePathCallback;
	public ValueCallback uploadMessage;

	public IWXAPI wxApi;

	public String cookie = "";
	public String authAction = "";
	public String authCancelAction = "";
	public String currentUrl;
	public String webExtra;
	public AuthStateManager.AuthStateListener requestHandle;

	public LinearLayout webContainer;

	public int permissionCallbackId;

	public int authCallbackId;

	public int pageResultCallbackId;

	public int bindMobileCallbackId;

	public int closeCallbackId;

	public int scanCallbackId;

	/**
	 * 获取保存文件
	 */
	public final File getPictureFile(String name) {
		File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Returns null when the Pictures directory is missing and cannot be created.
		if (!appDir.exists() && !appDir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File file = null;
		// A given name is reused as is, so saving the same name again overwrites the earlier file.
		// Timestamp names have one-second resolution, so two saves in the same second share a
		// file.
		if (!TextUtils.isEmpty(name)) {
			file = new File(appDir.getPath() + File.separator + name
					+ ".jpg");
		} else {
			file = new File(appDir.getPath() + File.separator + "IMG_"
					+ timeStamp + ".jpg");
		}
		return file;
	}

	/**
	 * 保存图片到图库
	 * 
	 * @param bmp
	 * @param name
	 * @return
	 */
	public String saveBitmap(Bitmap bmp, String name) {
		try {
			// A null file or any I/O failure ends in the catch below. Callers test the result with
			// isEmpty.
			File file = getPictureFile(name);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// 保存图片后通知媒体库扫描
			try {
				String[] path = { "image/jpeg" };
				MediaScannerConnection.scanFile(
						mContext.getApplicationContext(),
						new String[] { file.getPath() }, path, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public final void saveImageToAlbum(String url, final boolean isOpenAlbum) {
		String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE };
		if (!EasyPermissions.hasPermissions(CBKWebViewActivity.this, perms)) {
			// Request code 51 is matched in onPermissionsDenied.
			EasyPermissions.requestPermissions(CBKWebViewActivity.this, "", 51, perms);
			return;
		}
		if (toastDialog == null)
			showToast("正在保存图片", true);
		ImageLoader.loadBitmap(mContext, url, new ImageLoadCallback() {
			@Override
			public void loadImage(Bitmap bitmap) {
				// An empty name makes getPictureFile use an IMG_ timestamp name.
				String saveImg = saveBitmap(bitmap, "");
				if (!TextUtils.isEmpty(saveImg)) {
					if (isOpenAlbum) {
						ToastUtils.show("保存成功,你可以在手机相册查看,路径:" + saveImg);
					}
					// The saving progress is dismissed only after a successful save, with a 100 ms
					// delay.
					webContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
						}
					}, 100);
				}
			}

			private void dismissProgress() {
				CBKWebViewActivity.hideSavingProgress(CBKWebViewActivity.this);
			}
		});
	}

	/**
	 * 请求平台渠道
	 */
	public void requestChannels(String callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The map is serialised by gson with string values, so the page gets {"channels":"[1,2]"}.
		// The list arrives as a string, not a JSON array. Channel 2 is added only when WeChat is
		// installed.
		if (wxApi == null || !wxApi.isWXAppInstalled()) {
			map.put("channels", "[1]");
		} else {
			map.put("channels", "[1,2]");
		}
		String json = gson.toJson(map);
		callJsCallback(callback, json);
	}

	public void writeCacheEntry(String url, InputStream inputStream) throws IOException {
		String key = EncodeUtils.encode(url, "utf-8");

		v1.b_2.c_2 editor = CBKApplication.getInstance2().getH5Cache().K(key);
		if (editor != null) {
			File cacheFile = editor.f(0);
			OutputStream outputStream = new FileOutputStream(cacheFile);

			// The URL is encoded as UTF-8 to form the cache key. When no editor is obtained, the
			// input stream is left unread, but the cache is still flushed below.
			byte[] buffer = new byte[2048];
			int length = -1;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

			editor.e();

			outputStream.flush();
			outputStream.close();
		}
		CBKApplication.getInstance2().getH5Cache().flush();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 16061 and 104 are handled whatever the resultCode is. Code 104 reports the state
		// as it is now, as {"result":"on"} or {"result":"off"}.
		if (requestCode == 16061) {
			onAppSettingsReturned();
		}
		if (requestCode == 104) {
			String status = PermissionUtils.isEnabled(getApplicationContext())
					? String.format("{\"result\":\"%s\"}", "on")
					: String.format("{\"result\":\"%s\"}", "off");
			if (webView != null) {
				String jsString = String.format(
						"javascript:window.JSBridge.callback(%s, %s)",
						permissionCallbackId, status);
				webView.loadUrl(jsString);
				JSHookAop.loadUrl(webView, jsString);
			}
		}
		if (resultCode != RESULT_OK) {
			if (requestCode != 404 && requestCode == 55) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							authCallbackId, buildResultJson("failure"));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			// A cancelled request 18 closes the whole page, unless the cancel action was set to
			// "webAuth".
			if (requestCode == 18 && !TextUtils.equals("webAuth", authCancelAction)) {
				finish();
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 55) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							authCallbackId, buildResultJson("success"));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 18 || requestCode == 65) {
				// A "webAuth" action is handed to onWebAuthResult. Otherwise the current page is
				// reloaded, but only if a URL is known.
				if (TextUtils.equals("webAuth", authAction)) {
					onWebAuthResult(-1);
				} else if (!TextUtils.isEmpty(currentUrl)) {
					loadWebUrl(currentUrl);
				}
			}
			// Both upload callbacks are null, so a returned file pick has nowhere to go. No later
			// branch matches 404 either.
			if (requestCode == 404 && filePathCallback == null && uploadMessage == null) {
				return;
			}
			if (requestCode == 28) {
				// From here on, the branches read extras from data, so a RESULT_OK for these
				// request codes is expected to carry an Intent.
				String result = formatMobileResult("success", data.getStringExtra("mobile"));
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							bindMobileCallbackId, result);
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 31) {
				handleSelectedImages(data.getStringExtra("image_path"), data.getParcelableArrayListExtra("images"));
			}
			if (requestCode == 36) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s)",
							closeCallbackId);
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 38) {
				String scanResult = data.getStringExtra("zxing");
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							scanCallbackId, formatResultMsg("success", scanResult));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 60) {
				handleRecordedVideo(data.getStringExtra("videoPath"));
			}
			if (requestCode == 75) {
				refreshAfterResult();
			}
			if (requestCode == 100) {
				if (webView != null) {
					String jsString = String.format(
							"javascript:window.JSBridge.callback(%s, %s)",
							pageResultCallbackId, buildResultJson("success"));
					webView.loadUrl(jsString);
					JSHookAop.loadUrl(webView, jsString);
				}
			}
			if (requestCode == 96) {
				String cityName = data.getStringExtra("cityName");
				callbackCityResult(data.getStringExtra("cityId"), cityName);
			}
		}
	}

	/**
	 * 从InputStream读取数据到字符串
	 * 
	 * @param in
	 * @return
	 */
	public String readStreamToString(InputStream in) {
		// The stream is read to its end and decoded as UTF-8, but not closed here. Returns null on
		// an I/O error.
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				o.write(buf, 0, length);
			}
			String s = o.toString("utf-8");
			return s;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置状态栏显示样式
	 **/
	public void setStatusBarColor(int color) {
		Window window = getWindow();
		View decorView = window.getDecorView();
		int option = decorView.getSystemUiVisibility();
		// Only zero versus non-zero matters; the colour value itself is never applied. Any flags
		// set before are replaced, not merged.
		if (color == 0) {
			// 字体黑色
			option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			// 白色
			option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		decorView.setSystemUiVisibility(option);
	}

	public final void callbackNetStatus(int requestCode) {
		if (PermissionUtils.isEnabled(mContext.getApplicationContext())) {
			String status = String.format("{\"result\":\"%s\"}", "on");
			if (webView != null) {
				String jsString = String.format(
						"javascript:window.JSBridge.callback(%s, %s)",
						requestCode, status);
				webView.loadUrl(jsString);
				JSHookAop.loadUrl(webView, jsString);
			}
		} else {
			String status = String.format("{\"result\":\"%s\"}", "off");
			if (webView != null) {
				String jsString = String.format(
						"javascript:window.JSBridge.callback(%s, %s)",
						requestCode, status);
				webView.loadUrl(jsString);
				JSHookAop.loadUrl(webView, jsString);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window resizes for the keyboard and keeps it hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Pending messages and callbacks are dropped first, so no posted work touches this
		// activity's views after it is destroyed.
		if (null != voiceUploadHandler) {
			voiceUploadHandler.removeCallbacksAndMessages(null);
		}
		if (null != payHandler) {
			payHandler.removeCallbacksAndMessages(null);
		}
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}
		if (this.incrementProgressHandler != null) {
			this.incrementProgressHandler.removeCallbacksAndMessages(null);
		}
		if (this.progressHandler2 != null) {
			this.progressHandler2.removeCallbacksAndMessages(null);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (requestHandle != null) {
			AuthStateManager.unregisterListener(requestHandle);
		}
		if (webView != null) {
			// The view is detached from its container before going back to the pool. An Android
			// view can have only one parent, so a pooled view that is still attached could not be
			// added to the next screen.
			webContainer.removeView(webView);
			WebViewPool.getInstance().release(webView);
		}
		super.onDestroy();
	}

	/**
	 * 格式化"success"/"failure"
	 */
	public final String formatResultPlain(String result) {
		return String.format("{\"result\":\"%s\"}", result);
	}

	public final void addCalendarEvent(String title, String description, String location, long begin, long end, int hours) {
		String[] perms = { Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR };
		if (!EasyPermissions.hasPermissions(mContext, perms)) {
			// Request code 98 is used when asking for calendar access. If access is missing, the
			// event is not added and the caller must try again.
			EasyPermissions.requestPermissions(this, "", 98, perms);
			return;
		}

		final CalendarHelper calendarHelper = CalendarHelper.getInstance();
		calendarHelper.addEvent(this, title, description, begin, end, hours);
		calendarHelper.setEnabled(true);
		calendarHelper.setCallback(new CalendarHelper.CalendarCallback() {
			@Override
			public void onResult(boolean flag) {
				if (flag) {
					CBKWebViewActivity.onCalendarEventAdded(CBKWebViewActivity.this);
				}
			}
		});
	}

	@Override
	public void onCancel() {
		ToastUtils.show("取消分享");
	}

	@Override
	public void onComplete() {
		ToastUtils.show("分享成功");
		// Tells listeners that a share succeeded, with channel "4" and the time the share started.
		Intent intent = new Intent("weixin.share.success.action");
		intent.putExtra("channel", "4");
		intent.putExtra("timestamp", shareTimestamp);
		sendBroadcast(intent);

	}

	@Override
	public void onError(UiError e) {
		ToastUtils.show("分享失败");

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
		switch (requestCode) {
			case 48:
				// Failure reaches the page either from the dialog's button or, when no dialog is
				// shown, right away.
				if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "需要使用位置信息，请在设置-应用-示例应用-权限开启定位权限", 2131822147, 2131822146,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								locationCallback("failure", null);
								dismissToastDialog();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}, deniedPermissions)) {
					locationCallback("failure", null);
					dismissToastDialog();
				}
				break;
			case 51:
				if (deniedPermissions == null) {
					return;
				}
				// Only the first denied permission is checked.
				switch (deniedPermissions.get(0)) {
					case Manifest.permission.READ_EXTERNAL_STORAGE: {
						try {
							EasyPermissions.checkDeniedPermissionsNeverAskAgain(CBKWebViewActivity.this, getString(2131821521), 2131822147, 2131822146, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							}, deniedPermissions);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			case 54:
				if (deniedPermissions == null) {
					return;
				}
				switch (deniedPermissions.get(0)) {
					case Manifest.permission.RECORD_AUDIO: {
						EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "在设置-应用-示例应用-权限中开启麦克风权限,以正常使用示例应用语音聊天、小视频等功能", 2131822147, 2131822146,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								}, deniedPermissions);
					}
						break;
				}
				break;
		}
	}

	@Override
	public void onResult(GeoLocation location) {
		super.onResult(location);
		dismissToastDialog();
		// An error code of 0 counts as success. Location is stopped after every result, so each
		// request delivers at most one answer.
		if (location.getErrorCode() == 0) {
			locationCallback("success", location);
		} else {
			locationCallback("failure", null);
		}
		stopLocation();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a custom view is showing, Back leaves fullscreen and is consumed instead of
		// closing the page.
		if (hasCustomView()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitFullscreen();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The share result is passed to the Weibo SDK, which reports back through onComplete,
		// onCancel or onError on this activity.
		if (CBKApplication.getInstance2().getWeiboApi() != null) {
			CBKApplication.getInstance2().getWeiboApi().doResultIntent(intent, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog is cleared here so that saveImageToAlbum, which only shows its progress when
		// toastDialog is null, shows a fresh one next time.
		if (toastDialog != null) {
			toastDialog.dismiss();
			toastDialog = null;
		}
	}

	public final String formatResultMsg(String result, String msg) {
		// gson quotes and escapes the message, and a null msg becomes the text "null". For
		// example, msg a"b gives {"result":"success","msg":"a\"b"}.
		return String.format("{\"result\":\"%s\",\"msg\":%s}", result, gson.toJson(String.valueOf(msg)));
	}

	public String formatResultJson(String result) {
		return String.format("{\"result\":\"%s\"}", result);
	}

	public final void saveToken(TokenBean tokenBean, int callbackId) {
		setWutCookie(tokenBean.accessToken);
		authAction = "";
		authCancelAction = "";
		// The page is called back only for a positive callback id.
		if (webView != null && callbackId > 0) {
			String jsString = String.format(
					"javascript:window.JSBridge.callback(%s, %s)",
					callbackId, buildResultJson("success"));
			webView.loadUrl(jsString);
			JSHookAop.loadUrl(webView, jsString);
		}

		// The cookie is read from the MLM host when the current URL contains it, and from the main
		// host otherwise.
		if (!TextUtils.isEmpty(currentUrl)
				&& currentUrl.contains(CBKConstants.CBK_HOST_MLM)) {
			cookie = CookieManager.getInstance().getCookie(CBKConstants.CBK_HOST_MLM);
		} else {
			cookie = CookieManager.getInstance().getCookie(CBKConstants.CBK_HOST);
		}
		PrefsUtils.putString(this, "wut", tokenBean.accessToken, null);
		PrefsUtils.putTime(this, "web_cookie_refresh_time",
				tokenBean.refreshDate, null);
		PrefsUtils.putTime(this, "web_cookie_end_time", tokenBean.expireDate,
				null);
	}

	public void setFavorButton(CollectBean btn) {
		// A null bean leaves the button as it was. The bean is stored as the tag for the click
		// handler.
		if (btn == null) {
			return;
		}
		favorButton.setVisibility(View.VISIBLE);
		favorButton
				.setImageResource(btn.isFavor ? 2131232844
						: 2131232843);
		favorButton.setOnClickListener(this);
		favorButton.setTag(btn);
	}

	public final void setRightText(String title, String naviAction) {
		// An empty title leaves the view unchanged; it is not hidden.
		if (!TextUtils.isEmpty(title)) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(title);
			rightTextView.setTag(naviAction);
			rightTextView.setOnClickListener(this);
		}

	}

	public final void applyNaviBean(WebNaviBean naviBean) {
		// Only the fields that are present are applied, so missing fields keep the current bar.
		// The share title is shown only when a share type is given.
		if (naviBean != null) {
			if (naviBean.share != null) {
				shareBean = naviBean.share;
				showShareButton(shareBean);
				if (!TextUtils.isEmpty(shareBean.type)) {
					showShareTitle(shareBean.shareTitle, shareBean.type);
				}
			}
			if (naviBean.favorBtn != null) {
				setFavorButton(naviBean.favorBtn);
			}
			if (naviBean.naviAction != null) {
				setCallbackNameValue(naviBean.naviAction);
			}
			if (naviBean.rightOptBtn != null) {
				setRightButton(naviBean.rightOptBtn);
			}
			if (naviBean.kfChatBtn != null) {
				leftTextView.setTag(naviBean.kfChatBtn);
				leftTextView.setVisibility(View.VISIBLE);
			}
			if (naviBean.scrollTitle != null) {
				setScrollTitle(naviBean.scrollTitle);
			}
		}
	}

	public final String formatResultUrl(String result, String url) {
		// The url is quoted and escaped by gson in the same way as msg in formatResultMsg.
		return String.format("{\"result\":\"%s\",\"url\":%s}", result, gson.toJson(String.valueOf(url)));
	}

}
