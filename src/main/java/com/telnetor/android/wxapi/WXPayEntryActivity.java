/*
 * Receives WeChat SDK callbacks and turns payment results into an app broadcast. onCreate and
 * onNewIntent hand each incoming intent to the shared api, which calls back onReq or onResp. A
 * payment response is mapped to a message and broadcast on "weixin.pay.result.action" with the raw
 * code and that message. The activity finishes after any response, whatever its type.
 */
package com.telnetor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_splash);
    	api = WXApiHolder.getApi(this);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest intent when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.info("=====resp.gettype()===="+resp.getType());

		//支付结果回调（类型5）
		if (resp.getType() == 5) {
			Logger.info("========onPayFinish  ===" + resp.errCode);
			Logger.info("========onPayFinish  ===" + resp.errStr);

			String payMessage = "";
			// Codes other than 0, -1 and -2 are sent with their code and an empty message.
			switch (resp.errCode) {
				case 0:
					payMessage = "支付成功";
					break;
				case -1:
					payMessage = "支付失败";
					break;
				case -2:
					payMessage = "取消支付";
					break;
				default:
					break;
			}

			//发Broadcast通知
			Intent payIntent = new Intent("weixin.pay.result.action");
			payIntent.putExtra("errcode", resp.errCode);
			payIntent.putExtra("errStr", payMessage);
			sendBroadcast(payIntent);
		}

		finish();
	}
}
