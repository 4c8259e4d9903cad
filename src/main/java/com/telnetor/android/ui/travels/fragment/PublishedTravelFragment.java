/*
 * Shows the result screen after a travel post is published and lets the user share it. initView
 * registers the Weibo and WeChat clients, logs an analytics event, requests the publish info for
 * travelId and registers a broadcast receiver. On success the response becomes travelBean, and
 * bindContentViews fills the tip, image, badges, gifts and share points, then starts async loads
 * of the share thumbnails into three bitmap fields. Share clicks reach shareToWeixin or
 * shareToWeibo, which read travelBean.shareModel and fall back to the launcher icon while bitmaps
 * are still null. A WeChat share stores a timestamp that the receiver must see again before
 * requestShareCallback runs; that call's message opens the points dialog.
 */
package com.telnetor.android.ui.travels.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.ShareJifenDialog;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.ui.travels.bean.PublishTravelBean;
import com.telnetor.android.widget.MyProgressBar;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.telnetor.android.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class PublishedTravelFragment extends BaseFragment {
    /**
     * Null until the first successful requestPublishInfo. The share icons get their click listener
     * only in bindContentViews, after this is set.
     */
    public PublishTravelBean travelBean;

    @APIService
    TravelsService travelsService;
    @APIService
    UserService userService;

    public String travelId;
    /**
     * Written by shareToWeixin right before sending and serialized into the transaction;
     * shareReceiver acts only on a broadcast carrying the same value.
     */
    public long timestamp;//分享的时间戳
    public ShareJifenDialog jifenDialog;

    public IWBAPI weiboApi;
    public IWXAPI wxApi;

    /**
     * Calls back to the server only when the share model asks for it (needCallback) and the
     * broadcast's timestamp equals the one stored for the last WeChat share, so broadcasts from
     * other shares are ignored.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if(TextUtils.equals("weixin.share.success.action", intent.getAction())){
                String channel=intent.getStringExtra("channel");
                long ts=intent.getLongExtra("timestamp",0);
                if(travelBean!=null&& travelBean.shareModel!=null&&travelBean.shareModel.needCallback&&timestamp==ts){
                    requestShareCallback(channel);
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_published_travel_successful;
    }

    /**
     * Filled asynchronously by getShareBitmap once bindContentViews runs, as a 150x150 copy. A
     * share started before the load finishes uses the launcher icon instead.
     */
    public Bitmap thumbBitmap=null;
    /**
     * Filled by getMiniProgramBitmap at the loaded size; used only for WeChat friend shares.
     */
    public Bitmap miniProgramBitmap=null;
    /**
     * Filled by getWbShareBitmap as a 150x150 copy; used only as the Weibo image part.
     */
    public Bitmap weiboBitmap=null;

    /**
     * The URL-driven cases read the URL that bindSharePoints, bindGiftList and bindBadgeProgress
     * stored as the view's tag. Retry shows the loading view and reissues the request.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()){
            case R.id.retry_load:
                showOnlyView(v_loading);
                requestPublishInfo(travelId);
                break;
            case R.id.tv_point_grade:
            case R.id.gift_layout_one:
            case R.id.gift_layout_two:
            case R.id.btn_travel_share:
                goActionPage((String) v.getTag());
                break;
            case R.id.weixinCircle:
                shareToWeixin(1);
                break;
            case R.id.wechat:
                shareToWeixin(0);
                break;
            case R.id.imageWeibo:
                shareToWeibo();
                break;
        }
    }

    /**
     * Builds a multi-part message. A text part holding wbContent is added only when the share
     * title is non-empty. The image part is always present, using weiboBitmap or the launcher
     * icon. The webpage part is added only when the share URL is non-empty.
     */
    public final void shareToWeibo() {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(travelBean.shareModel.title)) {
            TextObject textObject = buildWeiboText(travelBean.shareModel.wbContent);
            weiboMessage.textObject = textObject;
        }
        ImageObject imageObject = buildWeiboImage();
        weiboMessage.imageObject = imageObject;
        if (!TextUtils.isEmpty(travelBean.shareModel.url)) {
            weiboMessage.mediaObject = buildWeiboWebpage();
        }

        weiboApi.shareMessage(mContext, weiboMessage, false);
    }

    /**
     * Compresses to JPEG at quality 90 into an in-memory stream and returns the bytes. Close
     * cannot lose data here, so a failure there only prints a trace.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean isThumbImage) {
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        byte[] bytes= outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    /**
     * 分享到微信
     * @param option 0代表分享到微信好友 1为微信朋友圈
     */
    public final void shareToWeixin(int option){
        // Any exception, such as a null travelBean or shareModel, ends the method without sending
        // a request.
        try {
            WXMediaMessage mediaMessage;
            if(option==0){
                //分享到微信好友
                WXMiniProgramObject miniProgramObject=null;
                WXWebpageObject webpage =null;
                // A non-empty miniProName selects a mini-program card carrying the page URL and
                // path; otherwise a plain webpage is shared.
                if(!TextUtils.isEmpty(travelBean.shareModel.miniProName)){
                    miniProgramObject=new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = travelBean.shareModel.url;
                    miniProgramObject.withShareTicket = true;
                    miniProgramObject.userName=travelBean.shareModel.miniProName;
                    miniProgramObject.path=travelBean.shareModel.miniProPath;
                }else{
                    webpage= new WXWebpageObject();
                    webpage.webpageUrl = travelBean.shareModel.url;
                }
                if(miniProgramObject!=null) {
                    mediaMessage = new WXMediaMessage(miniProgramObject);
                }else{
                    mediaMessage = new WXMediaMessage(webpage);
                }

                // Thumbnail priority for friend shares is the mini-program image, then the 150x150
                // share image, then the launcher icon.
                if(miniProgramBitmap!=null){
                    mediaMessage.thumbData=bitmapToJpegBytes(miniProgramBitmap,true);
                }else if(thumbBitmap!=null){
                    mediaMessage.thumbData=bitmapToJpegBytes(thumbBitmap,true);
                }else{
                    Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.ic_launcher);
                    mediaMessage.thumbData= ImageUrlUtils.bitmapToBytes(bitmap,true);
                }
            }else{
                //分享到朋友圈
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = travelBean.shareModel.url;
                mediaMessage = new WXMediaMessage(webpage);
                if(thumbBitmap!=null){
                    mediaMessage.thumbData=bitmapToJpegBytes(thumbBitmap,true);
                }else{
                    Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.ic_launcher);
                    mediaMessage.thumbData=ImageUrlUtils.bitmapToBytes(bitmap,true);
                }
            }
            mediaMessage.title = travelBean.shareModel.title;
            mediaMessage.description = travelBean.shareModel.comment;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // This must be set before buildShareTransaction, which serializes it, and before the
            // reply broadcast arrives for shareReceiver to compare.
            timestamp=System.currentTimeMillis();
            req.transaction = buildShareTransaction(option);
            req.message = mediaMessage;
            // The option value is passed straight through as the scene, so callers use only 0 or
            // 1.
            req.scene=option;
            wxApi.sendReq(req);
        } catch (Exception e) {
        }
    }
    /**
     * Serializes a ShareInfo with gson. Option 0 gives type "1", and any other option gives "2";
     * for example, option 1 with timestamp t gives type "2" and timestamp t.
     */
    public final String buildShareTransaction(int option) {
        ShareInfo info=new ShareInfo();
        info.type=option==0?"1":"2";
        info.timestamp=timestamp;
        return gson.toJson(info);
    }

    // 微博的text消息
    public final TextObject buildWeiboText(String content) {
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }

    // 微博的网页消息
    public final WebpageObject buildWeiboWebpage() {
        // Each call builds a new object with a fresh random UUID as its identifier. The thumbnail
        // is thumbBitmap, or the launcher icon decoded on the spot.
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = travelBean.shareModel.title;
        webpageObject.description = travelBean.shareModel.comment;
        webpageObject.thumbData = bitmapToJpegBytes(thumbBitmap != null ? thumbBitmap : BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.ic_launcher), true);
        webpageObject.actionUrl = travelBean.shareModel.url;
        return webpageObject;
    }

    // 微博的图片消息
    public final ImageObject buildWeiboImage() {
        // This part uses weiboBitmap, not the WeChat thumbnail, and falls back to the launcher
        // icon while it is null.
        ImageObject imageObject = new ImageObject();
        if(weiboBitmap!=null){
            imageObject.setImageData(weiboBitmap);
        }else{
            Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.ic_launcher);
            imageObject.setImageData(bitmap);
        }
        return imageObject;
    }

    /**
     * A non-null body switches to the content view and binds it; a null body leaves the current
     * view as it is. A failure shows the load-failed view, whose retry button calls back here
     * through clickView and later rebinds everything.
     */
    public final void requestPublishInfo(String travelId) {
        HashMap<String,String> params=new HashMap<>();
        params.put("travelId",travelId);
        HttpUtil.request(this, travelsService.travelPublishSuccess(params), new HttpResponse<PublishTravelBean>() {
            @Override
            public void onSuccess(PublishTravelBean travelBean) {
                if(travelBean!=null){
                    showOnlyView(v_content);
                    PublishedTravelFragment.this.travelBean =travelBean;
                    bindContentViews();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showOnlyView(v_loadfailed);
            }
        });
    }

    @Override
    public void initView(View rootView) {

        // The Weibo client is registered with this auth info here so shareToWeibo can use it
        // later.
        AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboApi=WBAPIFactory.createWBAPI(mContext);
        weiboApi.registerApp(mContext, authInfo);

        wxApi= PassTrackHelper.createWxApi(mContext);

        // The fragment must be created with an arguments bundle holding "travelId". "type" is only
        // forwarded with the analytics event.
        travelId=getArguments().getString("travelId");
        String firstPublish=getArguments().getString("type");
        HashMap<String,String> params=new HashMap<>();
        params.put("travelId",travelId);
        params.put("type",firstPublish);
        AnalyticsTracker.getInstance().track("ugc_release_success", params);
        // The loading view stays until the response arrives. The receiver is registered here and
        // is unregistered in onDestroy.
        showOnlyView(v_loading);
        requestPublishInfo(travelId);
        registerShareReceiver();

    }

    /**
     * 显示分享的积分
     */
    public final void showShareJifenDialog(String message){
        // A new dialog is made for each call and kept in the field so the click handler can
        // dismiss it. The message reaches it under the "messageTag" key.
        jifenDialog=new ShareJifenDialog();
        jifenDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_check_Jifen:
                        jifenDialog.dismiss();
                        openMyJifenPage();
                        break;
                    case R.id.dialog_close_image:
                        jifenDialog.dismiss();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle b=new Bundle();
        b.putString("messageTag",message);
        showDialog(b,jifenDialog);
    }

    /**
     * 打开我的积分页面
     */
    public final void openMyJifenPage() {
        // The URL comes from the "myJifen" key of the config's h5Url map. If the config, the map
        // or the key is missing, no page is started.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
        Map<String, String> urlLists = null;
        if (CBKApplication.getInstance().getConfigManager().getConfig() != null) {
            urlLists = CBKApplication.getInstance().getConfigManager().getConfig().h5Url;
        }
        if (urlLists != null && urlLists.containsKey("myJifen")) {
            intent.putExtra("url", urlLists.get("myJifen"));
            intent.putExtra("title", "我的积分");
            startActivity(intent);
        }
    }

    /**
     * 获取分享的Bitmap
     */
    private void getShareBitmap(String url){
        // An empty URL skips the load, leaving thumbBitmap null. A loaded bitmap is stretched to
        // 150x150 without keeping its aspect ratio.
        if(!TextUtils.isEmpty(url)){
            ImageLoader.loadBitmap(mContext, url, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap mbitmap) {
                    if(mbitmap!=null){
                        thumbBitmap =Bitmap.createScaledBitmap(mbitmap, 150, 150, true);
                    }
                }


            });
        }
    }

    private void getWbShareBitmap(String wbImage) {
        // Same pattern as getShareBitmap, but it fills weiboBitmap; a null result or empty URL
        // leaves it null.
        if(!TextUtils.isEmpty(wbImage)){
            ImageLoader.loadBitmap(mContext, wbImage, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap mbitmap) {
                    if(mbitmap!=null){
                        weiboBitmap=Bitmap.createScaledBitmap(mbitmap, 150, 150, true);
                    }
                }


            });
        }
    }

    /**
     * 获取小程序Bitmap
     */
    private void getMiniProgramBitmap(String url){
        // Unlike the other two loaders, this one keeps the bitmap at its loaded size.
        if(!TextUtils.isEmpty(url)){
            ImageLoader.loadBitmap(mContext, url, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap mbitmap) {
                    if(mbitmap!=null){
                        miniProgramBitmap =mbitmap;
                    }
                }


            });
        }
    }

    public final void bindContentViews() {
        // These views are looked up through mContext rather than fragmentView, unlike the views in
        // the bind methods called at the end.
        TextView tipsView=ViewUtils.findActivityView(mContext, R.id.tv_tip);
        ImageView imageView=ViewUtils.findActivityView(mContext, R.id.iv_upload);
        ImageView maskView=ViewUtils.findActivityView(mContext, R.id.iv_mask);
        MyProgressBar progressBar=ViewUtils.findActivityView(mContext, R.id.progressbar);
        if(!TextUtils.isEmpty(travelBean.successText)){
            tipsView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(tipsView,travelBean.successText);
        }else{
            tipsView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(travelBean.imageUrl)){
            imageView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(mContext, travelBean.imageUrl, imageView);
        }else{
            imageView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(travelBean.successText)){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(travelBean.contribution);
            progressBar.setText(travelBean.contribution);
        }else{
            progressBar.setVisibility(View.GONE);
        }

        ImageView weixinFriend= ViewUtils.findActivityView(mContext, R.id.wechat);//微信好友
        ImageView weixinCircle= ViewUtils.findActivityView(mContext, R.id.weixinCircle);//微信朋友圈
        ImageView weibo=ViewUtils.findActivityView(mContext, R.id.imageWeibo);//微博

        weixinFriend.setOnClickListener(this);
        weixinCircle.setOnClickListener(this);
        weibo.setOnClickListener(this);

        // Channel codes are 1 for WeChat friends, 2 for WeChat moments and 4 for Weibo. Icons are
        // hidden only when a channel list exists and lacks a code. A missing shareModel or channel
        // list leaves all three visible.
        if(travelBean.shareModel!=null&&travelBean.shareModel.channels!=null){
            if (!travelBean.shareModel.channels.contains(1)) {//微信好友1
                weixinFriend.setVisibility(View.GONE);
            }
            if(!travelBean.shareModel.channels.contains(2)){//微信朋友圈2
                weixinCircle.setVisibility(View.GONE);
            }
            if(!travelBean.shareModel.channels.contains(4)){//微博4
                weibo.setVisibility(View.GONE);
            }
        }

        // These loads finish asynchronously, so the bitmap fields may still be null when a share
        // icon is first tapped.
        if(travelBean.shareModel!=null){
            getShareBitmap(travelBean.shareModel.image);//微信好友、朋友圈的缩略图
            getWbShareBitmap(travelBean.shareModel.wbImage);//微博的缩略图
            getMiniProgramBitmap(travelBean.shareModel.miniProHdImage);//小程序的缩略图
        }

        bindSharePoints();
        bindGiftList();
        bindBadgeProgress();
    }

    public final void bindBadgeProgress() {
        // The badge text is tagged with badgeLinkUrl so that clickView opens that link.
        TextView badgeView=(TextView)ViewUtils.findView(fragmentView, R.id.tv_point_grade);
        badgeView.setOnClickListener(this);
        badgeView.setTag(travelBean.badgeLinkUrl);
        ViewUtils.setHtmlText((TextView)ViewUtils.findView(fragmentView, 2131296713), travelBean.encouragement);
        if(travelBean.progress!=null){
            LinearLayout progressLayout=(LinearLayout)ViewUtils.findView(fragmentView, 2131296707);
            // Clearing first keeps a rebind after a retry from adding the badge items twice.
            progressLayout.removeAllViews();
            // 每个徽章项使用各自的布局参数
            int size=travelBean.progress.size();
            for(int i=0;i<size;i++){
                // Zero width with weight 1 gives each badge an equal share of the row's width.
                // With 3 badges, each gets a third of the width before margins.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // No parent is passed to inflate, so the layout params come only from the addView
                // call below.
                View itemView=inflater.inflate(2131493631, null);
                ImageView badgeImage=(ImageView)ViewUtils.findView(itemView, 2131296706);
                TextView badgeName=(TextView)ViewUtils.findView(itemView, 2131296714);
                TextView plusScore=(TextView)ViewUtils.findView(itemView, 2131296711);
                ImageLoader.displayImage(mContext, travelBean.progress.get(i).badgeImageUrl, badgeImage);
                // Every item except the first gets a 15dp right margin. With 3 items, the first
                // has none and the second and third have 15dp each.
                if(i>0){
                    params.setMargins(0,0,ViewUtils.dp2px(mContext,15.0f),0);
                }
                ViewUtils.setHtmlText(plusScore,"<font color='#414244'>+<b><size fontsize='46'>"+travelBean.progress.get(i).plusScore+"</size></b></font>");
                badgeName.setText(travelBean.progress.get(i).badgeName);
                progressLayout.addView(itemView,params);
            }
        }
    }

    public final void bindGiftList() {
        // At most two gifts are shown, and any later entries are ignored. A non-null but empty
        // list still shows the section, with slot one unfilled and slot two invisible.
        LinearLayout giftListLayout=(LinearLayout)ViewUtils.findView(fragmentView, R.id.gift_list_layout);
        if(travelBean.gifts!=null){
            giftListLayout.setVisibility(View.VISIBLE);
            LinearLayout giftLayoutOne=(LinearLayout)ViewUtils.findView(fragmentView, R.id.gift_layout_one);
            LinearLayout giftLayoutTwo=(LinearLayout)ViewUtils.findView(fragmentView, R.id.gift_layout_two);
            ImageView giftImageOne=(ImageView)ViewUtils.findView(fragmentView, R.id.gift_image_one);
            ImageView giftImageTwo=(ImageView)ViewUtils.findView(fragmentView, R.id.gift_image_two);
            TextView giftTitleOne=(TextView) ViewUtils.findView(fragmentView, R.id.gift_title_one);
            TextView giftTitleTwo=(TextView)ViewUtils.findView(fragmentView, R.id.gift_title_two);
            TextView giftPointOne=(TextView)ViewUtils.findView(fragmentView, R.id.gift_point_one);
            TextView giftPointTwo=(TextView)ViewUtils.findView(fragmentView, R.id.gift_point_two);
            TextView freeShipOne=(TextView)ViewUtils.findView(fragmentView,R.id.free_ship_one);
            TextView freeShipTwo=(TextView)ViewUtils.findView(fragmentView,R.id.free_ship_two);
            if (travelBean.gifts.size() > 0) {
                // The gift URL is stored as the tag so clickView can open it when the slot is
                // tapped.
                giftLayoutOne.setTag(travelBean.gifts.get(0).url);
                giftLayoutOne.setOnClickListener(this);
                ImageLoader.displayImage(mContext, travelBean.gifts.get(0).imageUrl,
                        giftImageOne);
                giftTitleOne.setText(travelBean.gifts.get(0).giftTitle);
                giftPointOne.setText(travelBean.gifts.get(0).point);
                if(travelBean.gifts.get(0).freeShip){
                    freeShipOne.setVisibility(View.VISIBLE);
                }else{
                    freeShipOne.setVisibility(View.GONE);
                }
            }
            if (travelBean.gifts.size() > 1) {
                giftLayoutTwo.setVisibility(View.VISIBLE);
                giftLayoutTwo.setTag(travelBean.gifts.get(1).url);
                giftLayoutTwo.setOnClickListener(this);
                ImageLoader.displayImage(mContext, travelBean.gifts.get(1).imageUrl,
                        giftImageTwo);
                giftTitleTwo.setText(travelBean.gifts.get(1).giftTitle);
                giftPointTwo.setText(travelBean.gifts.get(1).point);
                if(travelBean.gifts.get(1).freeShip){
                    freeShipTwo.setVisibility(View.VISIBLE);
                }else{
                    freeShipTwo.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps slot two's space in the layout when there is
                // only one gift.
                giftLayoutTwo.setVisibility(View.INVISIBLE);
            }
        }else{
            giftListLayout.setVisibility(View.GONE);
        }
    }

    public final void bindSharePoints() {
        LinearLayout titleLayout=(LinearLayout)ViewUtils.findView(fragmentView, R.id.share_header_layout);
        TextView titleTextView=(TextView)ViewUtils.findView(fragmentView, R.id.tv_sq_title);
        // The header is shown only when the title is non-empty. The share button always gets
        // travelBean.url as its tag for clickView.
        if(!TextUtils.isEmpty(travelBean.title)){
            titleLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(travelBean.title);
        }else{
            titleLayout.setVisibility(View.GONE);
        }

        TextView btnShare=(TextView)ViewUtils.findView(fragmentView, R.id.btn_travel_share);
        btnShare.setOnClickListener(this);
        btnShare.setTag(travelBean.url);

        TextView sharePoints=(TextView)ViewUtils.findView(fragmentView, R.id.tv_share_point);
        // The HTML string puts sharePoint, in bold, between fixed text and is rendered by
        // ViewUtils.setHtmlText.
        String shareText="每次分享<font color='#08d1bd'> +<b><size fontsize='28'>"+travelBean.sharePoint+"</size></b></font> 积分";
        ViewUtils.setHtmlText(sharePoints,shareText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerShareReceiver in initView, so that registration must have
        // happened for this instance.
        mContext.unregisterReceiver(shareReceiver);
    }

    public final void requestShareCallback(String channel){
        // String concatenation turns a null callbackParams into the text "null". The channel comes
        // from the broadcast extra.
        HashMap<String,String> params=new HashMap<>();
        params.put("channel",channel);
        params.put("params",travelBean.shareModel.callbackParams+"");
        HttpUtil.request(this, userService.userShareSuccess(params), new HttpResponse<ShareBean>(){

            @Override
            public void onSuccess(ShareBean shareBean) {
                // A success with a non-empty msg opens the points dialog; a failure is ignored.
                if(shareBean!=null&&!TextUtils.isEmpty(shareBean.msg)){
                    showShareJifenDialog(shareBean.msg);
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }
    public final void registerShareReceiver() {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, so the WeChat result
        // handler that sends this action must live in the same app.
        IntentFilter filter=new IntentFilter();
        filter.addAction("weixin.share.success.action");
        mContext.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
