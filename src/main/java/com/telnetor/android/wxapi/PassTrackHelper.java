/*
 * Each share first gets a WeChat api through installedApi, which stops with a toast when WeChat is
 * not installed. The image or web page is wrapped in a WXMediaMessage with an optional 150px JPEG
 * thumbnail. send then attaches a JSON ShareInfo as the request's transaction and hands the
 * request to the SDK. The friend and moments wrappers differ only in the scene they pass.
 * launchMiniProgram uses the same install check on the application context.
 */
package com.telnetor.android.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.GsonBuilder;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares pictures and web pages to WeChat (scene 0: a friend, 1: the moments) through the
 * WeChat open SDK.
 */
public final class PassTrackHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final int THUMB_SIZE = 150;

    private PassTrackHelper() {
    }

    public static IWXAPI createWxApi(Context context) {
        // The application context keeps the api from referencing the calling activity, and true
        // asks the SDK to check the app signature. getWxApi and every share build and register a
        // new api; none is cached.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    public static IWXAPI getWxApi(Context context) {
        return createWxApi(context);
    }

    /** The api when WeChat is installed, else null after telling the user. */
    private static IWXAPI installedApi(Context context) {
        IWXAPI api = createWxApi(context);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("您还没有安装微信");
            return null;
        }
        return api;
    }

    /**
     * Shares the picture itself; the local file when there is one, else the bitmap. True when the
     * request went to WeChat.
     */
    public static boolean shareImage(Context context, int scene, Bitmap bitmap, String imagePath, boolean withThumb) {
        return shareImageWithAction(context, scene, bitmap, imagePath, withThumb, null);
    }

    /**
     * As shareImage; the action comes back with the share result, so the screen that shared can
     * tell its own share apart.
     */
    public static boolean shareImageWithAction(Context context, int scene, Bitmap bitmap, String imagePath,
                                               boolean withThumb, String action) {
        IWXAPI api = installedApi(context);
        // Nothing is sent without a bitmap, even when imagePath is set, because the image object
        // is built from the bitmap.
        if (api == null || bitmap == null) {
            return false;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        // A value starting with http is treated as remote and is not set as the image path, so
        // only the bitmap is shared. Any other value, such as a file path, is set.
        if (imagePath != null && !imagePath.startsWith("http")) {
            imageObject.setImagePath(imagePath);
        }
        WXMediaMessage message = new WXMediaMessage(imageObject);
        if (withThumb) {
            message.thumbData = thumb(bitmap);
        }
        return send(api, message, scene, action);
    }

    /**
     * The result of shareImage is dropped here; callers that need to know whether the request went
     * out should call shareImage directly.
     */
    public static void shareBitmap(Context context, int scene, Bitmap bitmap, String imageUrl, boolean withThumb) {
        shareImage(context, scene, bitmap, imageUrl, withThumb);
    }

    public static void shareWebToFriend(Context context, String title, String description, Bitmap thumb, String url) {
        shareWeb(context, SendMessageToWX.Req.WXSceneSession, title, description, thumb, url);
    }

    public static void shareWebToMoments(Context context, String title, String description, Bitmap thumb, String url) {
        shareWeb(context, SendMessageToWX.Req.WXSceneTimeline, title, description, thumb, url);
    }

    public static void shareToWechat(Context context, String title, String description, Bitmap thumb, String url) {
        shareWebToFriend(context, title, description, thumb, url);
    }

    public static void shareToMoments(Context context, String title, String description, Bitmap thumb, String url) {
        shareWebToMoments(context, title, description, thumb, url);
    }

    private static void shareWeb(Context context, int scene, String title, String description, Bitmap thumb, String url) {
        IWXAPI api = installedApi(context);
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // A web share without a thumb sends no thumbData rather than failing.
        if (thumb != null) {
            message.thumbData = thumb(thumb);
        }
        // The send result is not returned, so web shares report nothing back to their caller.
        send(api, message, scene, null);
    }

    /**
     * The transaction is the share's ShareInfo (channel "1" friend, "2" moments, time, action),
     * which WXEntryActivity reads back from WeChat's answer.
     */
    private static boolean send(IWXAPI api, WXMediaMessage message, int scene, String action) {
        ShareInfo info = new ShareInfo();
        // Only scene 0 maps to channel "1"; every other scene, including the timeline scene,
        // becomes "2".
        info.type = scene == 0 ? "1" : "2";
        info.timestamp = System.currentTimeMillis();
        info.shareAction = action;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Only ShareInfo fields marked @Expose are written, so the transaction carries just those
        // fields.
        req.transaction = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(info);
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * Opens a WeChat mini program (type 0 release, 1 test, 2 preview); true when WeChat took the
     * request.
     */
    public static boolean launchMiniProgram(String userName, String path, int type, String extData) {
        // No context is passed in, so the application instance supplies one for the install check.
        IWXAPI api = installedApi(BaseApplication.getInstance());
        if (api == null) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        req.extData = extData;
        return api.sendReq(req);
    }

    private static byte[] thumb(Bitmap bitmap) {
        // Scaling to 150 by 150 ignores the aspect ratio, and JPEG at quality 85 keeps the
        // thumbnail's bytes small.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
