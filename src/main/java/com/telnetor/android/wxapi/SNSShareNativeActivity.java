/*
 * Shows a two-row share sheet that sends a local image file, whose path arrives as the iconUrl
 * parameter, to WeChat as an image message. onCreate registers the WeChat API, fills the rows,
 * binds the grid and only then reads the intent parameters, which are used only once a row is
 * tapped. onItemClick maps the row position to a WeChat scene, sends, and closes the sheet after
 * every tap.
 */
package com.telnetor.android.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNSShareNativeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows carry only "icon" and "title"; onItemClick goes by position, so the order in
	 * loadShareItems must match its switch.
	 */
	private List<Map<String, Object>> shareItems = new ArrayList<Map<String, Object>>();

	protected IWXAPI wxApi;
	
	protected String shareUrl;
	protected String title;
	protected String desc;
	protected String iconUrl;
	
	private long timestamp;
	
	private Bitmap thumbBitmap = null;
	
	private void initViews(){
		findViewById(R.id.lay_share_bg).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,R.anim.share_push_up_out);
			}});
		
		View layShare = findViewById(R.id.lay_share);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_popup_in);
        layShare.startAnimation(anim);
		GridView mGridView = (GridView)findViewById(R.id.gv_share);
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(new SimpleAdapter(this, shareItems, R.layout.layout_sns_share_item, new String[]{"icon","title"},
				new int[]{R.id.iv_share_icon,R.id.tv_share_text}));
	}
	
	private void sendImageToWeixin(int scene) {

		try {
			WXImageObject imageObj = new WXImageObject();
			// iconUrl is treated as a local file path, both for the image itself and for decoding
			// the thumbnail.
			imageObj.setImagePath(iconUrl);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			msg.title = title;
			msg.description = desc;
		 
	        // Decoding goes through BitmapUtils options bounded by 1280x1280, and the result is
	        // then scaled to a 150x150 thumbnail.
	        Bitmap bmp = BitmapFactory.decodeFile(iconUrl, BitmapUtils.getDecodeOptions(iconUrl, 1280, 1280));
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			// createScaledBitmap can return the source itself when the size already matches, so
			// only a distinct source is recycled and the thumbnail stays usable.
			if (bmp != thumbBmp) {
				bmp.recycle();
			}
			
			msg.thumbData = compressBitmap(thumbBmp, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildShareInfoJson(scene);
			req.message = msg;
			req.scene = scene;
			wxApi.sendReq(req);
		} catch (Exception e) {
			// A missing or undecodable file ends up here with nothing sent, yet onItemClick still
			// closes the sheet.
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
	private String buildShareInfoJson(int scene){
		ShareInfo info = new ShareInfo();
		// Scene 0 gives "1" and scene 1 gives "2", the same codes SNSShareActivity uses.
		info.type = scene == 0 ? "1" : "2";
		info.timestamp = timestamp;
		String gsonStr = gson.toJson(info);
		Logger.info("=====gsonStr==" + gsonStr);
		return gsonStr;
	}
	private void loadShareItems(){
		
		shareItems.clear();
		
		Map<String,Object> item2 = new HashMap<String,Object>();
		item2.put("icon", R.drawable.share_friend_icon);
		item2.put("title", "微信朋友圈");
		shareItems.add(item2);
		
		Map<String,Object> item1 = new HashMap<String,Object>();
		item1.put("icon", R.drawable.share_wechat_icon);
		item1.put("title", "微信好友");
		shareItems.add(item1);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.share_push_up_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views by id.
		super.setContentView(R.layout.layout_sns_share);
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		boolean isregister = wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		Logger.info("===isregister==" + isregister);
		loadShareItems();
		// loadShareItems runs first, so the grid starts with both rows.
		initViews();
		
		
		shareUrl = getStringParamOrNull("shareUrl");
		title = getStringParamOrNull("title");
		desc = getStringParamOrNull("desc");
		iconUrl = getStringParamOrNull("iconUrl");
		timestamp = getLongParam("timestamp", 0L);
		
		Logger.info("==shareUrl===" + shareUrl);
		Logger.info("==title===" + title);
		Logger.info("==desc===" + desc);
		Logger.info("==iconUrl===" + iconUrl);
		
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
		switch (position)
		{
			case 0:
				// Position 0 (the first row) sends to scene 1, and position 1 to scene 0.
				sendImageToWeixin(1);
			break;
			case 1:
				sendImageToWeixin(0);
			break;
			default:
			break;
		}
		// Closes after any tap, including positions outside the switch.
		finish();
		Logger.info("======finish()====");
	}


}
