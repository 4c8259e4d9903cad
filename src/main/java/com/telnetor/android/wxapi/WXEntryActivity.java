/*
 * Receives callbacks from the WeChat app and turns them into in-app broadcasts and toasts.
 * onCreate and onNewIntent both hand the current intent to the API from WXApiHolder, which
 * dispatches to onReq or onResp. Incoming requests are forwarded to WXAdapterActivity, while
 * responses to shares (type 2) and logins (type 1) are reported and the activity then finishes.
 */
package com.telnetor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private void processWxIntent() {
        wxApi = WXApiHolder.getApi(this);
        // When getApi returns null nothing is dispatched, so neither callback runs and the
        // activity does not finish itself.
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.layout_splash);
        processWxIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processWxIntent();
    }

	@Override
	public void onReq(BaseReq arg0) {
		Intent intent = new Intent(this, WXAdapterActivity.class);
		// Copies every extra of the incoming intent to the adapter activity before closing.
		intent.putExtras(this.getIntent());
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.info("===onResp=====" + resp.getType());
		//分享
		if(resp.getType() == 2){
			Logger.info("=====resp.errCode===" + resp.errCode);
			String result =  "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "认证失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消分享";
				break;
			case BaseResp.ErrCode.ERR_OK:
				Intent intent = new Intent("weixin.share.success.action");
				Logger.info("====resp.transaction==" + resp.transaction);
				// Only @Expose fields are read, so ShareInfo's type and timestamp must carry that
				// annotation to be recovered from the JSON the share activities put in the
				// transaction.
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonBuilder.create();
				ShareInfo info = gson.fromJson(resp.transaction, ShareInfo.class);
				
				// The channel is "1" or "2", as derived from the scene when the share was sent.
				intent.putExtra("channel", info.type);
				intent.putExtra("timestamp", info.timestamp);
				sendBroadcast(intent);
				result = "分享成功";
				break;
			default:
				result = "未知错误";
				break;
			}
			
			// A single toast reports every share outcome, including unknown codes.
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		//登录
		}else if(resp.getType() == 1){
			
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				String code = sendResp.code;
				String state = sendResp.state;
				String url = sendResp.url;
				String lang = sendResp.lang;
				String country = sendResp.country;
				Logger.info("=======state===" + state);
				Logger.info("=======url===" + url);
				Logger.info("=======lang===" + lang);
				Logger.info("=======country===" + country);
				
				Intent intent = new Intent("weixin.login.success.action");
				// The login broadcast is limited to this app's package and carries only the auth
				// code; the other fields are only logged.
				intent.setPackage(getPackageName());
				intent.putExtra("code", code);
				sendBroadcast(intent);
				
				break;
			default:
				ViewUtils.showToast(this, "取消");
				break;
			}
		}
		// Reached for share, login and any other response type, so each response closes the
		// activity.
		finish();
	}
}
