/*
 * Shows a bottom share sheet whose grid rows send the page described by the launching intent to
 * WeChat (scenes 0 and 1), to Weibo, or to an in-app group list. setupContent registers the SDK
 * APIs, reads the intent parameters, builds the rows through onInitComplete, starts asynchronous
 * loads of up to three images and binds the grid. A tap is routed by the row's type code through
 * onItemClick to a sender, which reads whatever image fields have loaded by then. Success is
 * reported by broadcasts carrying a channel code and the caller's timestamp: directly for Weibo
 * and group shares, and for WeChat through the transaction JSON that WXEntryActivity reads back.
 */
package com.telnetor.android.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.store.prefs.WeiboTokenStore;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SNSShareActivity extends BaseActivity implements AdapterView.OnItemClickListener,IWeiboHandler.Response {

	/**
	 * Rows for the SimpleAdapter: "icon" holds a drawable resource id, "title" the label, and
	 * "type" the channel code string that onItemClick switches on.
	 */
	private List<HashMap<String, Object>> shareItems = new ArrayList<HashMap<String, Object>>();

	protected IWXAPI wxApi;

	protected String shareUrl;
	protected String title;
	protected String desc;
	protected String iconUrl;
	private String nativeUrl;
	private String picUrl;
	protected String weiboImageUrl;
	protected String weiboContent;
	/**
	 * When true, the type "2" row shares the loaded picUrl image instead of the webpage.
	 */
	private boolean friendImageFlag;

	/**
	 * Caller-supplied value echoed in every success broadcast and in the WeChat transaction JSON;
	 * it is 0 when the parameter is absent.
	 */
	private long timestamp;

	/**
	 * A 150x150 copy of the iconUrl image, used as the thumbnail for the WeChat and Weibo webpage
	 * shares; it stays null until that load finishes.
	 */
	private Bitmap thumbBitmap = null;

	private Bitmap scaledPicBitmap = null;

	private Bitmap weiboImageBitmap = null;

	private Bitmap picBitmap = null;

	/**
	 * Channel codes allowed by the caller; null shows all four rows.
	 */
	protected ArrayList<Integer> channels;

	@Override
	public int getLayoutId() {
		return R.layout.layout_sns_share;
	}

	@Override
	public void onInitComplete() {
		// 初始化列表
		shareItems.clear();
		
		// Rows are added in the fixed order 2, 1, 4, 5 whatever the order of channels. contains()
		// means a duplicate code still adds one row, and an empty list gives an empty grid.
		// Example: channels [5, 1] gives row "1" then row "5".
		if (channels != null) {
			if (channels.contains(2)) {
				HashMap<String,Object> item2 = new HashMap<String,Object>();
				item2.put("icon", R.drawable.share_friend_icon);
				item2.put("title", "朋友圈");
				item2.put("type", "2");
				shareItems.add(item2);
			}
			if (channels.contains(1)) {
				HashMap<String,Object> item1 = new HashMap<String,Object>();
				item1.put("icon", R.drawable.share_wechat_icon);
				item1.put("title", "微信好友");
				item1.put("type", "1");
				shareItems.add(item1);
			}
			if (channels.contains(4)) {
				HashMap<String,Object> item3 = new HashMap<String,Object>();
				item3.put("icon", R.drawable.share_weibo_icon);
				item3.put("title", "新浪微博");
				item3.put("type", "4");
				shareItems.add(item3);
			}
			if (channels.contains(5)) {
				HashMap<String,Object> item3 = new HashMap<String,Object>();
				item3.put("icon", R.drawable.share_cbk_icon);
				item3.put("title", "示例群");
				item3.put("type", "5");
				shareItems.add(item3);
			}
		}else{
			// Without a channels extra, all four rows appear in the same order as above.
			HashMap<String,Object> item2 = new HashMap<String,Object>();
			item2.put("icon", R.drawable.share_friend_icon);
			item2.put("title", "朋友圈");
			item2.put("type", "2");
			shareItems.add(item2);

			HashMap<String,Object> item1 = new HashMap<String,Object>();
			item1.put("icon", R.drawable.share_wechat_icon);
			item1.put("title", "微信好友");
			item1.put("type", "1");
			shareItems.add(item1);

			HashMap<String,Object> item3 = new HashMap<String,Object>();
			item3.put("icon", R.drawable.share_weibo_icon);
			item3.put("title", "新浪微博");
			item3.put("type", "4");
			shareItems.add(item3);

			HashMap<String,Object> item4 = new HashMap<String,Object>();
			item4.put("icon", R.drawable.share_cbk_icon);
			item4.put("title", "示例群");
			item4.put("type", "5");
			shareItems.add(item4);
		}

	}

	@Override
	public void setupContent() {

		// The registration result is only logged; sharing goes ahead even when it is false.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		boolean isregister = wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		Logger.info("===isregister==" + isregister);
		
		Logger.info("===mWeiboShareAPI==" + weiboApi);
		// Weibo registration is skipped when weiboApi is null.
		if(weiboApi != null){
			boolean isWeiBo = weiboApi.registerApp();
			Logger.error("====isWeiBo==" + isWeiBo);
		}

		shareUrl = getStringParamOrNull("shareUrl");
		title = getStringParamOrNull("title");
		desc = getStringParamOrNull("desc");
		iconUrl = getStringParamOrNull("iconUrl");
		timestamp = getLongParam("timestamp", 0L);
		nativeUrl = getStringParamOrNull("nativeUrl");
		picUrl = getStringParamOrNull("picUrl");
		weiboImageUrl = getStringParamOrNull("wbImage");
		weiboContent = getStringParamOrNull("wbContent");
		
		friendImageFlag = getBoolParam("friendImageFlag", false);

		// Read before onInitComplete, because the rows built there depend on it.
		channels = getIntent().getIntegerArrayListExtra("channels");

		
		onInitComplete();
		
		// Volley's ImageLoader can call onResponse first with a null bitmap and again once the
		// image arrives, hence the null checks. Errors are ignored, so the field stays null and
		// the senders' fallbacks apply.
		if (!TextUtils.isEmpty(iconUrl)) {
			ImageLoaderManager.getInstance().getImageLoader()
					.get(iconUrl, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
							Bitmap bmp = arg0.getBitmap();
							Logger.info("===bmp===" + bmp);
							if (bmp != null) {
								Logger.info("===bmp==height====" + bmp.getHeight() + "=====width===" + bmp.getWidth());
								// Scaled to exactly 150x150 without keeping the aspect ratio: a
								// 600x300 image also becomes 150x150.
								thumbBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								Logger.info("===thumbBmp==height====" + thumbBitmap.getHeight() + "=====width===" + thumbBitmap.getWidth());
							}

						}
					});
		}
		if (!TextUtils.isEmpty(picUrl)) {
			ImageLoaderManager.getInstance().getImageLoader()
					.get(picUrl, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
							Bitmap bmp = arg0.getBitmap();
							if (bmp != null) {
								// The full-size image is kept for initViews, which shares it as an
								// image message.
								picBitmap = bmp;
								scaledPicBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							}

						}
					});
		}
		if (!TextUtils.isEmpty(weiboImageUrl)) {
			ImageLoaderManager.getInstance().getImageLoader()
					.get(weiboImageUrl, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
							Bitmap bmp = arg0.getBitmap();
							if (bmp != null) {
								weiboImageBitmap = Bitmap.createBitmap(bmp);
							}

						}
					});
		}
		// Tapping the backdrop closes the sheet with the same exit animation as the back key.
		findViewById(R.id.lay_share_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(0,
								R.anim.share_push_up_out);
					}
				});

		View layShare = findViewById(R.id.lay_share);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_popup_in);
		layShare.startAnimation(anim);
		GridView mGridView = (GridView) findViewById(R.id.gv_share);
		mGridView.setOnItemClickListener(this);
		Logger.info("====data====" + shareItems.size());
		// The from-keys map "icon" to the ImageView and "title" to the TextView, in that order.
		SimpleAdapter sample_simple_adapter = new SimpleAdapter(this, shareItems, R.layout.layout_sns_share_item, new String[]{"icon","title"},
				new int[]{R.id.iv_share_icon,R.id.tv_share_text});
		Logger.info("======adapter===" + sample_simple_adapter.getCount());
		mGridView.setAdapter(sample_simple_adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("====resultCode===" + resultCode);
		// requestCode 31 is the group list and 33 the login screen, both started by init.
		if (resultCode == RESULT_OK) {
			// Group shares broadcast channel "5" on their own action, not the one used for WeChat
			// and Weibo.
			if (requestCode == 31) {
				Intent intent = new Intent();
				intent.setAction("telnetor.group.share.success.action");
				intent.putExtra("channel", "5");
				intent.putExtra("timestamp", timestamp);
				sendBroadcast(intent);
				finish();
			}
			// After a successful login, init runs again and, now logged in, opens the group list.
			if (requestCode == 33) {
				init();
				
			}
		}
		// A cancelled login or group pick also closes the sheet.
		if (resultCode == RESULT_CANCELED) {
			finish();
			
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.share_push_up_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info("=======onDestroy====");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		Logger.info("=====position===" + position);
		// Looking up the row's type rather than its position keeps the dispatch right for whatever
		// subset onInitComplete built.
		String type = (String) shareItems.get(position).get("type");
		switch (type) {
		case "1":
			// Type "1" maps to scene 0 and "2" to scene 1; buildShareInfoJson maps the scene back,
			// so the WeChat success broadcast reports the same code as the tapped row.
			sendWebpageToWeixin(0);
			finish();
			break;
		case "2":
			if(friendImageFlag){
				//走截图分享
				
				if (picBitmap == null) {
					// The sheet stays open while picUrl is still loading, so the user can tap
					// again once picBitmap is set.
					ViewUtils.showToast(SNSShareActivity.this, "正在生成截图");
				}else{
					initViews();
					SNSShareActivity.this.finish();
				}
			}else{
				sendWebpageToWeixin(1);
				finish();
			}
			break;
		case "5":
			// No finish here; onActivityResult closes the sheet once the login or group screen
			// returns.
			init();
			break;
		case "4":
			// No finish here either; the Weibo listener's onComplete closes the sheet.
			shareToWeibo();
			break;

		default:
			break;
		}
	}

	private void sendWebpageToWeixin(int scene) {
		// Any exception is printed and swallowed, and the caller still finishes.
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;
			// A loaded thumbnail goes out as JPEG through compressBitmap, while the launcher-icon
			// fallback goes out as PNG through BitmapUtils.
			if (thumbBitmap != null) {				
				msg.thumbData = compressBitmap(thumbBitmap, true);
			}else{				
				msg.thumbData = BitmapUtils.toPngBytes(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher), true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction string comes back in WeChat's response, where WXEntryActivity parses
			// it as ShareInfo to recover the channel and timestamp.
			req.transaction = buildShareInfoJson(scene);
			req.message = msg;
			req.scene = scene;
			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 压缩图片
	 * @param bitmap
	 *            source bitmap
	 * @param recycle
	 *            unused
	 * @return bitmap byte array.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 质量压缩
		int quality = 90;
		// Encodes to memory only; the input bitmap is left usable for later shares.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	//构造分享成功后需要回调的内容
	private String buildShareInfoJson(int scene) {
		ShareInfo info = new ShareInfo();
		// Example: scene 0 gives type "1"; scene 1, or any other value, gives "2".
		info.type = scene == 0 ? "1" : "2";
		info.timestamp = timestamp;
		String gsonStr = gson.toJson(info);
		Logger.info("=====gsonStr==" + gsonStr);

		return gsonStr;
	}

	/**
	 * 群
	 */
	private void init() {
		// When signed out, the login screen is started for result 33 so onActivityResult can call
		// back into this method after login.
		if (!((AccountService) getService2("account")).isLoggedIn()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
			startActivityForResult(intent, 33);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://grouplist"));
			// Only the webpage fields and timestamp are forwarded; the picture and Weibo
			// parameters are not.
			intent.putExtra("shareUrl", shareUrl);
			intent.putExtra("title", title);
			intent.putExtra("desc", desc);
			intent.putExtra("iconUrl", iconUrl);
			intent.putExtra("timestamp", timestamp);
			intent.putExtra("nativeUrl", nativeUrl);
			
			startActivityForResult(intent, 31);
		}
	}
	/**
	 * 朋友圈分享图片
	 */
	private void initViews(){
		try {
		// The caller has checked that picBitmap is non-null. The full-size bitmap is sent, not the
		// 150x150 copy, and no thumbnail is set.
		WXImageObject imageObj = new WXImageObject(picBitmap);			
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildShareInfoJson(1);
		req.message = msg;
		req.scene = 1;
		wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void shareToWeibo(){
		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text is attached only when title is non-empty, yet its content comes from weiboContent;
		// if weiboContent is empty the object carries no text.
		if(!TextUtils.isEmpty(title)) {
			weiboMessage.textObject = buildWeiboText();
		}

		// An image is always attached, with the launcher icon as fallback.
		weiboMessage.imageObject = buildWeiboImage();
		if(!TextUtils.isEmpty(shareUrl)) {
			weiboMessage.mediaObject = buildWeiboWebpage();
		}

		SendMultiMessageToWeiboRequest miltiReq = new SendMultiMessageToWeiboRequest();
		miltiReq.transaction = String.valueOf(timestamp);	
		miltiReq.multiMessage = weiboMessage;
		AuthInfo authinfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
		Oauth2AccessToken accessToken = WeiboTokenStore.loadToken(getApplicationContext());
		
		// Without a stored token, an empty string is passed and the SDK's auth flow reports any
		// new token to the listener.
		String token  = "";
		if(accessToken != null){
			token = accessToken.getToken();
		}
		weiboApi.sendRequest(this, miltiReq, authinfo, token, new WeiboAuthListener() {		
            // An exception or a cancel leaves the sheet open.
            @Override
            public void onWeiboException( WeiboException arg0 ) {
            }
            @Override
            public void onComplete( Bundle bundle ) {
                // Saves the parsed token for the next share, then broadcasts channel "4" on the
                // same action WXEntryActivity uses for WeChat shares.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                WeiboTokenStore.saveToken(getApplicationContext(), newToken);
				Intent intent = new Intent("weixin.share.success.action");
				intent.putExtra("channel", "4");
				intent.putExtra("timestamp", timestamp);
				sendBroadcast(intent);

				SNSShareActivity.this.finish();
            }
            @Override
            public void onCancel() {
            }
        });
	}
	/**
	 * 微博分享的文字
	 */
	private TextObject buildWeiboText() {
		TextObject textObject = new TextObject();
		if (!TextUtils.isEmpty(weiboContent)) {
			textObject.text = weiboContent;
		}
		return textObject;
	}

	/**
	 * 微博分享的网页，缩略图未加载时用应用图标
	 */
	private WebpageObject buildWeiboWebpage() {
		WebpageObject webpageObject = new WebpageObject();
		// A fresh random identifier is made on each call.
		webpageObject.identify = UUID.randomUUID().toString();
		webpageObject.title = title;
		webpageObject.description = desc;
		// The thumbnail is JPEG-encoded, using the loaded thumbBitmap or else the launcher icon.
		webpageObject.thumbData = compressBitmap(thumbBitmap != null ? thumbBitmap : BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), false);
		webpageObject.actionUrl = shareUrl;
		return webpageObject;
	}

	/**
	 * 微博分享的图片，未加载时用应用图标
	 */
	private ImageObject buildWeiboImage() {
		ImageObject imageObject = new ImageObject();
		if (weiboImageBitmap != null) {
			imageObject.setImageObject(weiboImageBitmap);
		}else{
			imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		}
		return imageObject;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Weibo result codes 0, 1 and 2 each show their own toast; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
            ViewUtils.showToast(activity, "分享成功");
			break;
		case 1:
            ViewUtils.showToast(activity, "分享失败");
			break;
		case 2:
            ViewUtils.showToast(activity, "取消分享");
			break;
		default:
			break;
		}
	}

    String titleFormat = "【%1$s】  %2$s ";

}
