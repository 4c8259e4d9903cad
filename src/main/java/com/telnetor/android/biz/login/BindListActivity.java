/*
 * Shows the account-binding screen: a list with rows for phone, QQ, WeChat and Weibo built from
 * the stored user info. Tapping an unbound row starts that platform's sign-in flow, and tapping a
 * bound one asks to unbind it. A row counts as bound when its openId is non-empty. The QQ, WeChat
 * and Weibo flows all end in bindAccount, which posts the type and a JSON payload; on success it
 * updates the tapped row, saves userInfo, refreshes the list and broadcasts a profile update.
 * selectedUser, set on each row tap, is the state all these callbacks write to.
 */
package com.telnetor.android.biz.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.b.QQHelper;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.login.bean.BindUserBean;
import com.telnetor.android.biz.login.bean.QQUserBean;
import com.telnetor.android.biz.login.bean.WeixinCodeBean;
import com.telnetor.android.biz.login.sina.ErrorInfo;
import com.telnetor.android.biz.login.sina.User;
import com.telnetor.android.biz.login.sina.UsersAPI;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.wxapi.WXApiHolder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BindListActivity extends BaseActivity {

	PullToRefreshListView listView;

	ListAdapter adapter;

	/**
	 * Obtained in setupContent from WXApiHolder; loginWechat needs it, so a bind can only start
	 * after setupContent has run.
	 */
	IWXAPI wxApi;

	/**
	 * Replaced by a new instance on each showConfirmDialog call; clickView dismisses whichever one
	 * is current.
	 */
	private HttpResultDialog dialog;

	/**
	 * Loaded in setupContent; its tpAccounts map is keyed by tpType and is edited and saved again
	 * after each successful bind, unbind or phone binding.
	 */
	UserInfoBean userInfo;

	/**
	 * Rows in fixed order phone, qq, wechat, weibo. Rows taken from tpAccounts are the same
	 * objects held in that map, so editing selectedUser changes both the list and the stored map
	 * entry.
	 */
	ArrayList<BindUserBean> accounts = new ArrayList<>();

	private UsersAPI usersApi;
	private UserInfo qqUserInfo;

	private SsoHandler ssoHandler;
	private AuthInfo weiboAuthInfo;

	private Oauth2AccessToken weiboToken;

	/**
	 * Receives the Weibo profile requested in WeiboAuthCallback. It parses the profile into User,
	 * serializes it again with gson and binds it as "weibo". A response that does not parse is
	 * shown raw as a toast, and an empty one is ignored.
	 */
	private RequestListener weiboUserListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				Logger.info("===response====" + response);
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					bindAccount("weibo", gson.toJson(user));
				} else {
					ViewUtils.showToast(activity, response);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Row the user last tapped. The bind, unbind and phone-result paths all write into this object
	 * rather than looking the row up again.
	 */
	private BindUserBean selectedUser;

	/**
	 * Posts tpType and the platform's user JSON to the bind endpoint and leaves any empty
	 * parameter out. A reply with a code other than 200 shows the server message. A missing entity
	 * or missing data changes nothing.
	 */
	private void bindAccount(String tpType, String userInfoJson) {
		String url = String.format("%s%s", ApiEndpoints.baseUrl, ApiEndpoints.bindTpAccountPath);
		AppStringRequest request = new AppStringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.info("=====response===" + response);
						ResponseEntity<BindUserBean> entity = gson.fromJson(response, new TypeToken<ResponseEntity<BindUserBean>>() {
						}.getType());
						if (entity != null && entity.code != 200) {
							ViewUtils.showToast(activity, "" + entity.message);
						} else {
							BindUserBean bindUserBean = entity != null ? entity.data : null;
							if (bindUserBean != null) {
								// Copies fields into the existing selectedUser rather than
								// replacing it, so the same object stays in accounts and the
								// adapter shows the new values.
								selectedUser.tpType = bindUserBean.tpType;
								selectedUser.tpLogo = bindUserBean.tpLogo;
								selectedUser.openId = bindUserBean.openId;
								selectedUser.tpNickname = bindUserBean.tpNickname;

								// The map key comes from the server's tpType, so the saved entry
								// is found again under that type by setupContent next time.
								userInfo.tpAccounts.put(selectedUser.tpType, selectedUser);
								CBKApplication.getInstance().getServiceManager().saveUserInfo(userInfo);
								adapter.notifyAdapter();
								sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.info("===volleyError===" + volleyError);
						ViewUtils.showToast(activity, "===" + volleyError);

					}
				});
		Logger.info("===url=====" + url);
		HashMap<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(tpType)) {
			map.put("tpType", tpType);
		}
		if (!TextUtils.isEmpty(userInfoJson)) {
			map.put("userInfoJson", userInfoJson);
		}

		request.setParams(map);
		// Drops queued requests tagged with this URL before adding the new one, so a repeated tap
		// does not stack bind calls.
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}

	/**
	 * Posts only tpType to the unbind endpoint. Success is shown by data being Boolean.TRUE; any
	 * other value leaves the row as it is.
	 */
	private void unbindAccount(String tpType) {
		String url = String.format("%s%s", ApiEndpoints.baseUrl, ApiEndpoints.unbindTpAccountPath);
		AppStringRequest request = new AppStringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.info("=====response===" + response);
						ResponseEntity<Boolean> entity = gson.fromJson(response, new TypeToken<ResponseEntity<Boolean>>() {
						}.getType());
						if (entity != null && entity.code != 200) {
							ViewUtils.showToast(activity, "" + entity.message);
						} else {
							Boolean isSuccess = entity != null ? entity.data : null;
							if (Boolean.TRUE.equals(isSuccess)) {
								// tpType is kept so the row stays in the list; with openId empty
								// it counts as unbound again, and setItemView shows the bind hint.
								selectedUser.tpNickname = "";
								selectedUser.tpLogo = "";
								selectedUser.openId = "";
								adapter.notifyAdapter();
								userInfo.tpAccounts.remove(selectedUser.tpType);
								CBKApplication.getInstance().getServiceManager().saveUserInfo(userInfo);
								sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.info("===volleyError===" + volleyError);
						ViewUtils.showToast(activity, "===" + volleyError);

					}
				});
		Logger.info("===url=====" + url);
		HashMap<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(tpType)) {
			map.put("tpType", tpType);
		}

		Logger.info("======map====" + map.toString());

		request.setParams(map);
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}

	/**
	 * Handles the WeChat result broadcast. Only the authorization code is sent on, wrapped in
	 * WeixinCodeBean and bound as "wechat", with no user details.
	 */
	protected BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("weixin.login.success.action", intent.getAction())) {
				String code = intent.getStringExtra("code");
				// Logs only whether a code arrived, not the code itself.
				Logger.info("======code===" + !TextUtils.isEmpty(code));

				WeixinCodeBean weixinCodeBean = new WeixinCodeBean();
				weixinCodeBean.code = code;
				bindAccount("wechat", gson.toJson(weixinCodeBean));
			}
		}
	};

	/**
	 * Registers the WeChat receiver as not exported, so broadcasts from other apps are not
	 * delivered to it. It is unregistered in onDestroy.
	 */
	private void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixin.login.success.action");
		this.registerReceiver(this.wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Sends the authorization request to WeChat. This activity picks up the outcome only through
	 * wxLoginReceiver, not from this call.
	 */
	private void loginWechat() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "weixin_login";
		wxApi.sendReq(req);
	}

	private void loginQQ() {
		Tencent qqPlatform = QQHelper.getTencent(activity);
		qqPlatform.login(this, "all", qqAuthListener);
	}

	/**
	 * The order matters: handleAuthToken sets the token and openid first, because
	 * requestQQUserInfo does nothing unless the Tencent session is already valid.
	 */
	IUiListener qqAuthListener = new QQAuthCallback() {
		@Override
		protected void onJsonResult(JSONObject response) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			handleAuthToken(response);
			requestQQUserInfo();
		}
	};
	/**
	 * QQ openid from the latest authorization; the handler copies it into the QQUserBean before
	 * binding.
	 */
	private String openId;

	private void initWeiboAuth() {
		weiboAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
		ssoHandler = new SsoHandler(this, weiboAuthInfo);
	}

	@Override
	public int getLayoutId() {
		return R.layout.bind_list_layout;
	}

	/**
	 * Reads access_token, expires_in and openid. getString throws when a key is missing, and the
	 * empty catch then ends the method without setting the token. openId is stored before the
	 * emptiness check, so it is updated even when the token is not applied.
	 */
	public void handleAuthToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");

			Logger.info("==token===" + !TextUtils.isEmpty(token));
			Logger.info("==expires===" + expires);
			Logger.info("==openId===" + openId);
			this.openId = openId;

			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				QQHelper.getTencent(activity).setAccessToken(token, expires);
				QQHelper.getTencent(activity).setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onInitComplete() {
	}

	@Override
	public void setupContent() {

		// If no user info is stored, accounts stays empty and the list shows no rows.
		userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();

		if (userInfo != null) {
			BindUserBean userBean = new BindUserBean();
			userBean.tpType = "phone";
			if (!TextUtils.isEmpty(userInfo.mobile)) {
				userBean.tpNickname = userInfo.mobile;
				// The mobile number doubles as openId, so a phone row with a stored number counts
				// as bound.
				userBean.openId = userInfo.mobile;
			} else {
				userBean.tpNickname = "";
				userBean.openId = "";
			}
			accounts.add(userBean);

			BindUserBean qqUser;
			// Each third-party row reuses the stored entry when one exists. Otherwise it gets a
			// placeholder whose openId is left null; TextUtils.isEmpty treats null as empty, so
			// the placeholder counts as unbound.
			if (userInfo.tpAccounts != null && userInfo.tpAccounts.containsKey("qq")) {
				qqUser = userInfo.tpAccounts.get("qq");
			} else {
				qqUser = new BindUserBean();
				qqUser.tpType = "qq";
				qqUser.tpNickname = "";
			}
			accounts.add(qqUser);

			BindUserBean wxUser;
			if (userInfo.tpAccounts != null && userInfo.tpAccounts.containsKey("wechat")) {
				wxUser = userInfo.tpAccounts.get("wechat");
			} else {
				wxUser = new BindUserBean();
				wxUser.tpType = "wechat";
				wxUser.tpNickname = "";
			}
			accounts.add(wxUser);

			BindUserBean weiboUser;
			if (userInfo.tpAccounts != null && userInfo.tpAccounts.containsKey("weibo")) {
				weiboUser = userInfo.tpAccounts.get("weibo");
			} else {
				weiboUser = new BindUserBean();
				weiboUser.tpType = "weibo";
				weiboUser.tpNickname = "";
			}
			accounts.add(weiboUser);
		}

		setTitle2("账号绑定");
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// Pull-to-refresh is turned off; the widget is used only as a plain list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The footer is added as non-selectable, so taps on it do not reach the item listener.
		View faceFooterView = LayoutInflater.from(activity).inflate(R.layout.bind_list_footer_layout, null);
		((ListView) listView.getRefreshableView()).addFooterView(faceFooterView, null, false);

		adapter = new AccountAdapter(activity);
		adapter.setItems(accounts);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				Logger.info("======position===" + position);
				// Click positions count header views, so they are subtracted before indexing the
				// adapter; with one header, position 1 maps to item 0, the phone row.
				int headerViewsCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
				selectedUser = (BindUserBean) adapter.getItem(position - headerViewsCount);
				Logger.info("===========userBean===" + selectedUser.toString());
				// Unbound rows start the bind flow. A bound phone row only shows a toast, and any
				// other bound row asks for confirmation before unbinding.
				if (TextUtils.isEmpty(selectedUser.openId)) {
					onBindItemClick(selectedUser);
				} else {
					if (TextUtils.equals(selectedUser.tpType, "phone")) {
						ViewUtils.showToast(activity, "手机号暂不支持解绑");
					} else {
						Logger.info("======解绑===");
						showConfirmDialog("确定解绑\"" + selectedUser.tpNickname + "\"吗?");
					}
				}

			}

		});

		wxApi = WXApiHolder.getApi(activity);

		initWeiboAuth();
		// Registers the WeChat receiver; onDestroy unregisters it and relies on this having run.
		init();

	}

	@Override
	public void clickView(View v) {
		super.clickView(v);
		switch (v.getId()) {
			case R.id.http_result_cancel:
				dialog.dismiss();
				break;
			case R.id.http_result_ok:
				if (selectedUser != null) {
					unbindAccount(selectedUser.tpType);
				}
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled bind leaves the row unchanged.
		if (resultCode == RESULT_OK) {
			// Weibo SSO authorization result
			if (requestCode == 32973) {
				Logger.info("===requestCode====" + requestCode);
				Logger.info("===resultCode====" + resultCode);
				Logger.info("===data====" + data.getDataString());
				if (ssoHandler != null) {
					// Passing the result to the SSO handler is what lets WeiboAuthCallback run.
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}

			}
			// 29 is the request code used for the phone-binding screen in onBindItemClick. The
			// returned mobile becomes the row's openId and nickname and is saved locally; no bind
			// request is sent here.
			if (requestCode == 29) {
				String mobile = data.getStringExtra("mobile");
				selectedUser.openId = mobile;
				selectedUser.tpNickname = mobile;
				adapter.notifyAdapter();

				userInfo.mobile = mobile;
				CBKApplication.getInstance().getServiceManager().saveUserInfo(userInfo);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		activity.unregisterReceiver(wxLoginReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Fetches the QQ profile only when the session is valid. The listener hands the response to
	 * handler with what 0, so parsing and binding run on the thread that created handler rather
	 * than inside the SDK callback.
	 */
	final void requestQQUserInfo() {
		Logger.info("======updateUserInfo===");
		if (QQHelper.getTencent(activity) != null && QQHelper.getTencent(activity).isSessionValid()) {
			IUiListener userInfoListener = new IUiListener() {

				@Override
				public void onComplete(final Object response) {
					Logger.info("======response===" + response);
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					handler.sendMessage(msg);
				}

				@Override
				public void onError(UiError uiError) {
				}

				@Override
				public void onCancel() {
				}
			};
			Logger.info("===QQHelper.getTencent(LoginInputActivity.this).getQQToken()===="
					+ QQHelper.getTencent(activity).getQQToken().getAppId());
			qqUserInfo = new UserInfo(activity, QQHelper.getTencent(activity).getQQToken());
			qqUserInfo.getUserInfo(userInfoListener);

		}
	}

	/**
	 * For what 0, the QQ profile JSON is mapped to QQUserBean through its string form, given the
	 * stored openId and bound as "qq".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				Logger.info("=====response==" + response);
				QQUserBean qqUser = gson.fromJson(response.toString(), QQUserBean.class);
				if (qqUser != null) {
					qqUser.openId = openId;
					String qqJson = gson.toJson(qqUser);
					Logger.info("========qqJson===" + qqJson);
					bindAccount("qq", qqJson);
				}
			}

		}
	};

	/**
	 * Picks the sign-in flow by row type. The phone row opens the bind screen through a view
	 * intent and waits for request code 29 in onActivityResult.
	 */
	private void onBindItemClick(BindUserBean bindUserBean) {

		switch (bindUserBean.tpType) {
			case "wechat":
				loginWechat();
				break;
			case "qq":
				loginQQ();
				break;
			case "weibo":
				ssoHandler.authorize(new WeiboAuthCallback());
				break;
			case "phone":
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bind"));
				i.putExtra("type", 2);
				startActivityForResult(i, 29);
				break;
			default:
				break;
		}

	}

	private class AccountAdapter extends ListAdapter<BindUserBean> {

		public AccountAdapter(Context context) {
			super(context);
		}

		/**
		 * Any type that is not listed falls back to the phone label.
		 */
		private String getTypeName(String type) {
			String name;
			switch (type) {
				case "qq":
					name = "QQ";
					break;
				case "wechat":
					name = "微信";
					break;
				case "weibo":
					name = "微博";
					break;
				case "phone":
					name = "手机";
					break;
				default:
					name = "手机";
					break;
			}
			return name;
		}

		/**
		 * Starts from the phone icon, so unknown types get that icon too.
		 */
		private int getIcon(String type) {
			int icon = R.drawable.bind_shouji_icon;
			switch (type) {
				case "qq":
					icon = R.drawable.bind_qq_icon;
					break;
				case "wechat":
					icon = R.drawable.bind_weixin_icon;
					break;
				case "weibo":
					icon = R.drawable.bind_weibo_icon;
					break;
				case "phone":
					icon = R.drawable.bind_shouji_icon;
					break;
				default:
					break;
			}
			return icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.account_list_item_layout, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			BindUserBean entry = (BindUserBean) getItem(position);
			setItemView(holder, entry);
			return view;
		}

		private void setItemView(ViewHolder holder, BindUserBean userBean) {
			// A phone row with a value is masked from userInfo.mobile as the first three
			// characters, four asterisks and the rest from index 7, so "12345678901" shows as
			// "123****8901". A null or too-short mobile throws, and the row then shows the plain
			// nickname. An empty nickname leaves the text empty and shows the bind hint.
			if (!TextUtils.isEmpty(userBean.tpNickname)) {
				if (TextUtils.equals("phone", userBean.tpType)) {
					try {
						Logger.info("======userBean===" + userBean.tpNickname);
						String mobile = userInfo.mobile.substring(0, 3) + "****" + userInfo.mobile.substring(7);
						Logger.info("=======mobile===" + mobile);
						holder.valueView.setText("" + mobile);
					} catch (Exception e) {
						holder.valueView.setText(userBean.tpNickname);
					}
				} else {
					holder.valueView.setText("" + userBean.tpNickname);
				}
			} else {
				holder.valueView.setText("");
				holder.valueView.setHint("马上绑定");
			}
			holder.iconView.setImageResource(getIcon(userBean.tpType));
			holder.nameView.setText(getTypeName(userBean.tpType));

		}

		/**
		 * Caches the three row views so getView looks them up once per inflated row.
		 */
		private class ViewHolder {

			TextView nameView;

			TextView valueView;

			ImageView iconView;

			public ViewHolder(View view) {

				nameView = (TextView) ViewUtils.findViewInView(view, R.id.item_bind_name);
				valueView = (TextView) ViewUtils.findViewInView(view, R.id.item_bind_value);
				iconView = (ImageView) ViewUtils.findViewInView(view, R.id.item_bind_icon);
			}
		}

	}

	/**
	 * Base QQ callback. onComplete drops null or empty JSON replies and passes the rest to
	 * onJsonResult, which subclasses override; errors and cancellation only show a toast.
	 */
	class QQAuthCallback implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			Logger.info("======userinfo===json===");
			onJsonResult((JSONObject) response);
		}

		protected void onJsonResult(JSONObject object) {
		}

		@Override
		public void onError(UiError uiError) {
			ViewUtils.showToast(activity, "onError" + uiError.errorDetail);
		}

		@Override
		public void onCancel() {
			ViewUtils.showToast(activity, "取消");

		}
	}

	/**
	 * Parses the Weibo token from the returned bundle. A valid session requests the user's profile
	 * by numeric uid through weiboUserListener, which then binds it. Otherwise a failure toast is
	 * shown, with the returned code added when one is present.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			weiboToken = Oauth2AccessToken.parseAccessToken(values);
			Logger.info("======mAccessToken===" + String.valueOf(weiboToken));
			weiboToken.getPhoneNum();
			if (weiboToken.isSessionValid()) {
				Logger.info("====mAccessToken.getUid()==" + !TextUtils.isEmpty(weiboToken.getRefreshToken()));
				usersApi = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", weiboToken);
				long uid = Long.parseLong(weiboToken.getUid());
				usersApi.show(uid, weiboUserListener);
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ViewUtils.showToast(activity, message);
			}
		}

		@Override
		public void onCancel() {
			ViewUtils.showToast(activity, "取消");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ViewUtils.showToast(activity, "Auth exception : " + e.getMessage());
		}
	}

	/**
	 * Builds a new confirm dialog whose button labels and message are passed in the bundle. Its
	 * clicks go to clickView, which acts on selectedUser.
	 */
	private void showConfirmDialog(String messageTag) {
		dialog = new HttpResultDialog();
		dialog.setCancelable(true);
		dialog.setShowDivider(true);
		dialog.setClickListener(this);
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", messageTag);
		bundle.putString("okTag", "确定");
		bundle.putString("cancelTag", "取消");
		showDialog(bundle, dialog);
	}
}
