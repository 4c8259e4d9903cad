/*
 * Shows the signed-in user's phone, QQ, WeChat and Weibo bindings as list rows and lets the user
 * bind, unbind or change them. Tapping a row records it in selectedBean. An unbound row starts
 * that provider's authorization, a bound phone row opens a web page to change the number, and any
 * other bound row asks the user to confirm an unbind. Each provider flow ends in bindTpAccount or
 * unbindTpAccount, whose server replies are written into selectedBean, the cached UserInfoBean and
 * the user store before the list redraws. The page also opens an online support chat, fetching its
 * settings on the first tap.
 */
package com.telnetor.android.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.ui.login.bean.QQUserBean;
import com.telnetor.android.ui.login.bean.WeixinCodeBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.util.TencentManager;

import com.telnetor.android.wxapi.PassTrackHelper;
import com.telnetor.android.store.prefs.WeiboTokenStore;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.KefuLauncher;

import com.telnetor.android.account.UserStore;

import com.telnetor.android.wxapi.WeiboApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindListActivity extends BaseActivity {
    public PullToRefreshListView listView;
    public BaseItemAdapter accountAdapter;
    /**
     * Rows in the fixed order phone, qq, wechat, weibo; filled by loadAccounts and handed to the
     * adapter in initView.
     */
    public ArrayList<BindUserBean> accountList = new ArrayList<>();
    /**
     * Row the user last tapped. Every bind, unbind and phone-change callback writes its result
     * into this bean, so it must be set before any provider flow starts.
     */
    public BindUserBean selectedBean;
    public IWXAPI wxApi;
    public UserInfo qqUserInfo;
    /**
     * QQ openid captured by saveQqToken and copied into the QQUserBean in userInfoHandler before
     * binding.
     */
    public String qqOpenId;
    /**
     * Last Weibo token from WeiboAuthListener; only a valid session leads to loginWithWeibo.
     */
    public Oauth2AccessToken weiboToken;

    @APIService
    LoginService loginService;

    /**
     * Cached profile loaded in loadAccounts. It is updated and saved back to the user store after
     * each bind, unbind or phone change, and fillView reads its mobile for the masked phone row.
     */
    public UserInfoBean userInfo;
    public TextView kefuLinkView;
    /**
     * Support chat settings; null until requestKefu succeeds, after which kefu taps open the chat
     * directly.
     */
    public PassKefuBean kefuBean;
    /**
     * Confirmation dialog created anew by showResultDialog and dismissed from clickView.
     */
    public HttpResultDialog resultDialog;


    @Override
    public int getLayout() {
        return R.layout.activity_bindlist;
    }

    /**
     * Receives the WeChat auth result broadcast that follows sendWxAuth; the "code" extra is sent
     * to the server wrapped as WeixinCodeBean JSON.
     */
    public BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("weixin.login.success.action", intent.getAction())) {
                String wxCode = intent.getStringExtra("code");
                WeixinCodeBean weixinCodeBean = new WeixinCodeBean();
                weixinCodeBean.code = wxCode;
                // selectedBean must still be the WeChat row tapped before sendWxAuth, because
                // bindTpAccount writes the reply into it.
                bindTpAccount("wechat", gson.toJson(weixinCodeBean));

            }
        }
    };

    @Override
    public void initView() {
        setPageTitle("账号与安全");
        // loadAccounts runs before the adapter exists, so the rows are already in place when
        // setList is called.
        loadAccounts();
        listView = (PullToRefreshListView) findViewById(R.id.bindlist);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        accountAdapter = new BindAccountAdapter(mContext);
        listView.setAdapter(accountAdapter);
        accountAdapter.setList(accountList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the list's header views, so they are subtracted. For
                // example, with one header, tapping the first account row gives position 1 and
                // index 0.
                selectedBean = (BindUserBean) accountAdapter.getItem(position - listView.getRefreshableView().getHeaderViewsCount());

                // An empty openId marks an unbound row. loadAccounts gives the phone row the
                // mobile number as its openId, so a user without a mobile starts phone binding
                // here.
                if (TextUtils.isEmpty(selectedBean.openId)) {
                    startBind(selectedBean);
                } else {
                    if (TextUtils.equals(selectedBean.tpType, "phone")) {
                        try {
                            UserStore userStore = CBKApplication.getInstance2().getUserStore();
                            Map<String, String> url = null;
                            // Any level of the config chain may be missing; a null at any level
                            // leaves url null and shows a toast instead of opening a page.
                            if (null != userStore && null != userStore.getConfig() && null != userStore.getConfig().h5Url) {
                                url = userStore.getConfig().h5Url;
                            }
                            if (null == url) {
                                ToastUtils.show("暂时无法修改手机号");
                                return;
                            }
                            // Opens the in-app web route with the modifiedMobile entry of the
                            // h5Url map as its url parameter.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web?url=" + url.get("modifiedMobile")));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // Confirming this dialog reaches clickView as http_result_ok, which
                        // unbinds selectedBean.tpType.
                        showResultDialog("确定解绑\"" + selectedBean.tpNickname + "\"吗?");
                    }
                }
            }
        });

        // wxApi must exist before sendWxAuth can run, and the receiver must be registered before
        // the WeChat broadcast arrives; onDestroy unregisters it.
        wxApi = PassTrackHelper.createWxApi(mContext);
        registerWxReceiver();

        kefuLinkView = (TextView) ViewUtils.findById(this, R.id.kefulink);
        kefuLinkView.setOnClickListener((v) -> {
            onKefuClick(v);
        });
        ViewUtils.setHtmlText(kefuLinkView, "账号相关问题请咨询   <font color='#ff2244'> <u>在线客服</u></font>");

        TextView logoutButton = (TextView) ViewUtils.findById(this, R.id.text_logout);
        logoutButton.setOnClickListener(this);
    }

    /**
     * On API 33 and later the receiver is registered as RECEIVER_NOT_EXPORTED, so broadcasts from
     * other apps do not reach it; older versions take no such flag.
     */
    public final void registerWxReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.login.success.action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxLoginReceiver, filter);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.http_result_ok:
                // Unbinding requires a tapped row; the dialog is dismissed in either case.
                if (null != selectedBean) {
                    unbindTpAccount(selectedBean.tpType);
                }
                resultDialog.dismiss();
                break;
            case R.id.http_result_cancel:
                resultDialog.dismiss();
                break;
            case R.id.dialog_cancel:
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                break;
            case R.id.text_logout:
                // Opens the logout page through goActionPage.
                goActionPage("https://m.shop.example/m/user/logout/index");
                break;
        }
    }

    /**
     * Sends the provider type and the provider-specific user JSON to the bind endpoint, leaving
     * either one out of the params when it is empty. On a non-null reply, the returned type, logo,
     * openId and nickname are copied into selectedBean. The bean is then stored in
     * userInfo.tpAccounts under its type, replacing any earlier entry, and saved. Finally the list
     * redraws. onFailure takes no action.
     */
    public final void bindTpAccount(final String tpType, String userInfoJson) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tpType)) {
            params.put("tpType", tpType);
        }
        if (!TextUtils.isEmpty(userInfoJson)) {
            params.put("userInfoJson", userInfoJson);
        }

        HttpUtil.request(this, loginService.userBindTPAccount(params), new HttpResponse<BindUserBean>() {
            @Override
            public void onSuccess(BindUserBean bindUserBean) {
                if (bindUserBean != null) {
                    selectedBean.tpType = bindUserBean.tpType;
                    selectedBean.tpLogo = bindUserBean.tpLogo;
                    selectedBean.openId = bindUserBean.openId;
                    selectedBean.tpNickname = bindUserBean.tpNickname;
                    if (null != userInfo && null != userInfo.tpAccounts) {
                        // The map key is the type from the server reply, copied into selectedBean
                        // just above.
                        userInfo.tpAccounts.put(selectedBean.tpType, selectedBean);
                        CBKApplication.getInstance2().getUserStore().saveUserInfo(userInfo);
                    }
                    accountAdapter.refresh();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }


    /**
     * A true reply clears selectedBean's nickname, logo and openId, so the row shows the bind hint
     * and a later tap starts binding again. The provider is also removed from userInfo.tpAccounts,
     * the profile is saved and the change is announced with the updateUserProfile broadcast.
     */
    public final void unbindTpAccount(String tpType) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tpType)) {
            params.put("tpType", tpType);
        }

        HttpUtil.request(this, loginService.userUnBindTPAccount(params), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                if (status) {
                    selectedBean.tpNickname = "";
                    selectedBean.tpLogo = "";
                    selectedBean.openId = "";
                    accountAdapter.refresh();
                    if (null != userInfo && null != userInfo.tpAccounts) {
                        userInfo.tpAccounts.remove(selectedBean.tpType);
                        CBKApplication.getInstance2().getUserStore().saveUserInfo(userInfo);
                    }
                    sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Dispatches on the row type, and each branch completes asynchronously: phone through
     * onActivityResult with request code 28, WeChat through wxLoginReceiver, QQ through
     * qqListener, Weibo through WeiboAuthListener. Any other type does nothing.
     */
    public final void startBind(BindUserBean bindUserBean) {
        switch (bindUserBean.tpType) {
            case "phone":
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bind"));
                intent.putExtra("type", 2);
                startActivityForResult(intent, 28);
                break;
            case "wechat":
                sendWxAuth();
                break;
            case "qq":
                loginQq();
                break;
            case "weibo":
                // The application supplies the Weibo API asynchronously, and authorize is called
                // only once it is ready.
                CBKApplication.getInstance2().initWeibo(new WeiboApiCallback() {
                    @Override
                    public void onApiReady(IWBAPI weiboApi) {
                        weiboApi.authorize(BindListActivity.this, new WeiboAuthListener());
                    }
                });
                break;
        }
    }

    /**
     * 新浪微博
     */
    public class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onComplete(final Oauth2AccessToken token) {

            // Moves to the UI thread before touching the token field and starting the network
            // request.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiboToken = token;
                    // Only a valid session continues: the access token and uid go to
                    // loginWithWeibo, and the token is persisted through WeiboTokenStore.
                    if (weiboToken.isSessionValid()) {
                        loginWithWeibo(weiboToken.getAccessToken(), weiboToken.getUid());
                        WeiboTokenStore.save(mContext, weiboToken);
                    }
                }
            });

        }

        @Override
        public void onCancel() {
            ToastUtils.show("取消授权");
        }

        @Override
        public void onError(com.sina.weibo.sdk.common.UiError uiError) {
            ToastUtils.show(uiError.errorMessage);
        }
    }

    /**
     * Exchanges the Weibo access token and uid for server-side user JSON, then binds as weibo with
     * that JSON as userInfoJson.
     */
    public final void loginWithWeibo(String accessToken, String openid) {
        HttpUtil.request(this, loginService.weiboLogin(accessToken, openid), new HttpResponse<com.google.gson.JsonObject>() {
            @Override
            public void onSuccess(com.google.gson.JsonObject jsonObject) {
                dismissToastDialog();
                if (null != jsonObject) {
                    bindTpAccount("weibo", jsonObject.toString());
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }


    public final void loginQq() {
        // Starts QQ login with scope all. The result comes back through onActivityResult, which
        // hands request code 11101 to Tencent together with qqListener.
        TencentManager.getTencent(mContext).login(this, "all", qqListener);
    }

    /**
     * qq
     */
    public IUiListener qqListener = new QqLoginListener(this);
    /**
     * Base for QQ login callbacks. onComplete drops null results and empty JSON and passes any
     * other result to onUserInfo; errors and cancel show a toast, and warnings are ignored.
     */
    public abstract class QqUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (o == null) {
                return;
            }
            // The login result is cast to JSONObject, so any other object type would throw
            // ClassCastException.
            JSONObject jsonObj = (JSONObject) o;

            if (null != jsonObj && jsonObj.length() == 0) {
                return;
            }

            new StringBuilder().append("======userinfo===json===").append(o.toString());
            onUserInfo((JSONObject) o);
        }

        public abstract void onUserInfo(JSONObject jsonObject);

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show("onError" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtils.show("取消");
        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * Created with no Looper argument while the activity is being built, so it handles messages on
     * the main thread. QQ profile data that arrives in the SDK callback is therefore parsed and
     * bound there.
     */
    public Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // what 0 is the only message fetchQqUserInfo sends. The JSON is parsed into
                    // QQUserBean, tagged with the openid from saveQqToken, serialized again and
                    // bound as qq.
                    JSONObject response = (JSONObject) msg.obj;
                    QQUserBean qqUserBean = null;
                    //解析response
                    qqUserBean = gson.fromJson(response.toString(), QQUserBean.class);
                    if (qqUserBean != null) {
                        qqUserBean.openId = qqOpenId;
                        String json = gson.toJson(qqUserBean);
                        bindTpAccount("qq", json);
                    }
                    break;
            }

        }
    };

    public final void fetchQqUserInfo() {
        // Runs only when the shared Tencent instance has a valid session, which saveQqToken sets
        // just before; otherwise no profile is fetched and nothing is bound. Only onComplete
        // forwards the response to userInfoHandler; errors and cancellation are dropped.
        if (TencentManager.getTencent(mContext) != null && TencentManager.getTencent(mContext).isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onWarning(int warningCode) {
                }

                @Override
                public void onError(UiError error) {

                }

                @Override
                public void onComplete(final Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    userInfoHandler.sendMessage(msg);

                }

                @Override
                public void onCancel() {

                }

            };
            qqUserInfo = new UserInfo(mContext, TencentManager.getTencent(mContext).getQQToken());
            qqUserInfo.getUserInfo(listener);
        }
    }


    /**
     * Reads access_token, expires_in and openid from the QQ login JSON. A missing key throws
     * JSONException, which is swallowed, leaving the session unset so fetchQqUserInfo does
     * nothing. The Tencent instance receives the values only when all three are non-empty.
     */
    public void saveQqToken(JSONObject object) {
        try {
            String accessToken = object.getString("access_token");
            String expires = object.getString("expires_in");
            String openId = object.getString("openid");
            qqOpenId = openId;
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                TencentManager.getTencent(mContext).setAccessToken(accessToken, expires);
                TencentManager.getTencent(mContext).setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }


    //绑定微信
    public final void sendWxAuth() {
        try {
            // 发送授权请求
            SendAuth.Req req = new SendAuth.Req();
            // Requests the snsapi_userinfo scope with state weixin_login; the resulting code
            // returns by broadcast to wxLoginReceiver.
            req.scope = "snsapi_userinfo";
            req.state = "weixin_login";
            // 向微信发送请求
            wxApi.sendReq(req);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ results are forwarded whatever the resultCode, so qqListener also sees cancellations
        // and errors.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 32973) {
                // The Weibo result is forwarded only if the application has created the Weibo API.
                if (CBKApplication.getInstance2().getWeiboApi() != null) {
                    CBKApplication.getInstance2().getWeiboApi().authorizeCallback(this, requestCode, resultCode, data);
                }
            }
            // Result of the phone binding screen started in startBind. The returned mobile becomes
            // both the openId and the nickname of selectedBean and is saved as userInfo.mobile.
            if (requestCode == 28) {
                String accountNum = data.getStringExtra("mobile");
                selectedBean.openId = accountNum;
                selectedBean.tpNickname = accountNum;
                accountAdapter.refresh();
                if (null != userInfo) {
                    userInfo.mobile = accountNum;
                    CBKApplication.getInstance2().getUserStore().saveUserInfo(userInfo);
                }
            }
        }
    }

    /**
     * Builds a confirmation dialog with this activity as its click listener, so its buttons reach
     * clickView as http_result_ok or http_result_cancel.
     */
    public final void showResultDialog(String message) {
        resultDialog = new HttpResultDialog();
        resultDialog.setCancelable(true);
        resultDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, resultDialog);
    }


    /**
     * Renders each BindUserBean with provider icon, label and nickname, reusing row views through
     * the AccountViewHolder kept in each view's tag.
     */
    public class BindAccountAdapter extends BaseItemAdapter {

        public BindAccountAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bindlist_layout, null);
                viewHolder = new AccountViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AccountViewHolder) convertView.getTag();
            }

            BindUserBean bean = (BindUserBean) getItem(position);
            fillView(viewHolder, bean);

            return convertView;
        }

        public final void fillView(AccountViewHolder viewHolder, BindUserBean bindUserBean) {
            // A bound row shows its nickname; an unbound one clears the text and shows the bind
            // hint.
            if (!TextUtils.isEmpty(bindUserBean.tpNickname)) {
                if (TextUtils.equals("phone", bindUserBean.tpType)) {
                    try {
                        if (null != userInfo && !TextUtils.isEmpty(userInfo.mobile)) {
                            // Masks the middle digits of userInfo.mobile. For example, 12345678901
                            // becomes 123****8901. A number shorter than seven characters throws,
                            // and the catch shows tpNickname instead.
                            String mobile = userInfo.mobile.substring(0, 3) + "****" + userInfo.mobile.substring(7);
                            viewHolder.nicknameView.setText(mobile + "");
                        }
                    } catch (Exception e) {
                        viewHolder.nicknameView.setText(bindUserBean.tpNickname);
                    }
                } else {
                    viewHolder.nicknameView.setText(bindUserBean.tpNickname + "");
                }
            } else {
                viewHolder.nicknameView.setText("");
                viewHolder.nicknameView.setHint("马上绑定");
            }
            viewHolder.iconView.setImageResource(iconRes(bindUserBean.tpType));
            viewHolder.typeView.setText(tpLabel(bindUserBean.tpType));
        }

        /**
         * Maps tpType to an icon, keeping the phone icon for unknown types. tpType must be
         * non-null, because a switch on a null String throws NullPointerException.
         */
        public final int iconRes(String tpType) {
            int result = R.mipmap.phonenum;
            switch (tpType) {
                case "phone":
                    result = R.mipmap.phonenum;
                    break;
                case "qq":
                    result = R.mipmap.qq_person;
                    break;
                case "weibo":
                    result = R.mipmap.weibo_person;
                    break;
                case "wechat":
                    result = R.mipmap.wechat_person;
                    break;
            }
            return result;
        }


        /**
         * Same mapping for the label, falling back to 手机 for unknown types.
         */
        public final String tpLabel(String tpType) {
            String name = "手机";
            switch (tpType) {
                case "phone":
                    name = "手机";
                    break;
                case "qq":
                    name = "QQ";
                    break;
                case "weibo":
                    name = "微博";
                    break;
                case "wechat":
                    name = "微信";
                    break;
            }
            return name;
        }


        public class AccountViewHolder {
            public TextView typeView;
            public TextView nicknameView;
            public ImageView iconView;

            public AccountViewHolder(View convertView) {
                typeView = (TextView) ViewUtils.findInView(convertView, R.id.tp_name);
                nicknameView = (TextView) ViewUtils.findInView(convertView, R.id.tp_nick_name);
                iconView = (ImageView) ViewUtils.findInView(convertView, R.id.tp_logo);
            }
        }
    }

    /**
     * Rebuilds accountList from the stored profile. Without a stored profile it returns early and
     * leaves the list unchanged. Bound providers reuse the bean held in userInfo.tpAccounts, so
     * later edits to selectedBean also change that map entry. A provider without an entry gets a
     * fresh bean with an empty nickname and no openId, which TextUtils.isEmpty treats as unbound.
     */
    public final void loadAccounts() {

        userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
        if (null == userInfo) return;

        accountList.clear();

        BindUserBean mobileBean = new BindUserBean();
        mobileBean.tpType = "phone";

        if (!TextUtils.isEmpty(userInfo.mobile)) {
            // The phone row's openId and nickname are both the mobile number, so a stored mobile
            // makes the row count as bound.
            mobileBean.openId = mobileBean.tpNickname = userInfo.mobile;
        } else {
            mobileBean.tpNickname = "";
            mobileBean.openId = "";
        }
        accountList.add(mobileBean);

        BindUserBean qqBean;
        if (null != userInfo.tpAccounts && userInfo.tpAccounts.containsKey("qq")) {
            qqBean = userInfo.tpAccounts.get("qq");
        } else {
            qqBean = new BindUserBean();
            qqBean.tpType = "qq";
            qqBean.tpNickname = "";
        }
        accountList.add(qqBean);

        BindUserBean wechatBean;
        if (null != userInfo.tpAccounts && userInfo.tpAccounts.containsKey("wechat")) {
            wechatBean = userInfo.tpAccounts.get("wechat");
        } else {
            wechatBean = new BindUserBean();
            wechatBean.tpType = "wechat";
            wechatBean.tpNickname = "";
        }
        accountList.add(wechatBean);

        BindUserBean weiboBean;
        if (null != userInfo.tpAccounts && userInfo.tpAccounts.containsKey("weibo")) {
            weiboBean = userInfo.tpAccounts.get("weibo");
        } else {
            weiboBean = new BindUserBean();
            weiboBean.tpType = "weibo";
            weiboBean.tpNickname = "";
        }
        accountList.add(weiboBean);
    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initView.
        mContext.unregisterReceiver(wxLoginReceiver);
        super.onDestroy();
    }

    /**
     * Only dismissed in clickView on dialog_cancel.
     */
    public CommonDialog commonDialog;

    /**
     * The first tap fetches the support settings. requestKefu then clicks the link again, so this
     * handler runs once more and opens the chat with the cached bean.
     */
    private void onKefuClick(View view) { //客服功能
        if (kefuBean != null) {
            openKefuChat(kefuBean);
        } else {
            requestKefu();
        }
    }

    // 在线客服
    public final void openKefuChat(PassKefuBean kefu) {
        // A non-empty userId identifies the user to the Unicorn chat, with kefu.userInfo as extra
        // data; otherwise any earlier identity is cleared.
        if (!TextUtils.isEmpty(kefu.userId)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = kefu.userId;
            userInfo.data = kefu.userInfo;
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }
        com.qiyukf.unicorn.api.ConsultSource source = new com.qiyukf.unicorn.api.ConsultSource("", "示例商城客服",
                "");
        // Group and staff ids are optional and parsed as decimal longs; Long.parseLong throws
        // NumberFormatException on any other text.
        if (!TextUtils.isEmpty(kefu.kfGroupId)) {
            source.groupId = Long.parseLong(kefu.kfGroupId);
        }
        if (!TextUtils.isEmpty(kefu.kfId)) {
            source.staffId = Long.parseLong(kefu.kfId);
        }
        KefuLauncher.open(mContext, kefu.showImage, "示例商城客服", source);
    }

    /**
     * Fetches support settings with empty params. A reply with kefuInfo is cached in the field,
     * and the link is clicked again, which now opens the chat. A reply without it leaves the field
     * null, so the next tap requests again.
     */
    public final void requestKefu() {
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.request(this, loginService.msgKefu(params), new HttpResponse<KefuBean>() {
            @Override
            public void onSuccess(KefuBean bean) {
                if (null != bean) {
                    PassKefuBean kefuBean = bean.kefuInfo;
                    if (null != kefuBean) {
                        BindListActivity.this.kefuBean = kefuBean;
                        kefuLinkView.performClick();
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

}
