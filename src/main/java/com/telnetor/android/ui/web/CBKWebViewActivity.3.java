package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.telnetor.android.R;
import com.telnetor.android.api.LoginService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog3;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ShareDialog;
import com.telnetor.android.dialog.ShareScreenImageDialog;
import com.telnetor.android.dialog.WebViewDialog;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.web.bean.BackMessageBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.m_2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.widget.StatusBarStateHolder;
import com.telnetor.android.util.WindowUtil;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.StatusBarUtils;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ViewUtils;

/**
 * Hosts a ScrollWebView and carries out the page's bridge requests: sharing, auth, dialogs, full
 * screen and account binding.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {

    public String mWebUrl;
    public ShareModelWebBean shareModel;
    public String ajaxInterceptScript;
    public String cardNo = "";
    public long shareTimestamp;
    public TextView leftTextView;
    public TextView rightTextView;
    public View contentView;
    public int cityType;
    public ProgressBar progressBar;
    public ScrollWebView webView;
    public View customView;
    public WebChromeClient chromeClient;
    public ValueCallback filePathCallback;
    public CommonDialog3 commonDialog;
    public WebViewDialog webViewDialog;
    public LFImageButton favorButton;
    public ShareDialog shareDialog;
    public HttpResultDialog httpResultDialog;
    public ShareScreenImageDialog shareScreenImageDialog;
    public StatusBarStateHolder httpDialog;
    public TravelConfig.AppProxy appProxy;
    /**
     * Starts at 0.
     */
    public int loadState = 0;

    @APIService
    LoginService loginService;
    @APIService
    UserService userService;

    /**
     * Empty until an auth=1 URL needs a login, then "webAuth".
     */
    public String authAction = "";

    /**
     * The custom view is hidden before the orientation is released to UNSPECIFIED.
     */
    public void exitFullscreen() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public final void loadImageAndNotify(final int type, final String url, final int cbid) {
        // Only type 1 saves to the album. Every other value saves to a file.
        if (type == 1) {
            ImageLoader.loadBitmap(mContext, url, bitmap ->
                    saveBitmapToAlbum(url, cbid, bitmap));
        } else {
            ImageLoader.loadBitmap(mContext, url, bitmap ->
                    saveBitmapToFile(url, cbid, bitmap));
        }
    }

    public String authParames;
    public String currentUrl4;

    public final void reportShareSuccess(String channel) {
        Map<String, String> request = new HashMap<>();
        request.put("channel", channel);
        // String concatenation turns a null callbackParams into the text "null".
        request.put("params", shareModel.callbackParams + "");
        HttpUtil.request(CBKWebViewActivity.this, userService.userShareSuccess(request),

                new HttpResponse<ShareBean>() {
                    // A failed report is ignored, and the user sees nothing.
                    @Override
                    public void onFailure(HttpCode code) {
                    }

                    @Override
                    public void onSuccess(ShareBean data) {
                        // A toast appears only when the server sent a non-empty message.
                        if (data == null || TextUtils.isEmpty(data.msg)) {
                            return;
                        }
                        ToastUtils.show(data.msg);
                    }
                });
    }

    /**
     * Rewrites the lat/lng placeholders. For URLs flagged auth=1 it makes sure of a login and a
     * current web token first. It returns the URL to load, or "" while login or token renewal is
     * pending.
     */
    public final String resolveAuthUrl(final String url) {
        String tmpUrl = url;
        // A null or empty URL is stored and returned unchanged, with no placeholders replaced and
        // no auth check.
        if (TextUtils.isEmpty(tmpUrl)) {
            currentUrl4 = tmpUrl;
            return tmpUrl;
        }
        String lat = PrefsUtils.getString(this, "lat", "", null);
        String lng = PrefsUtils.getString(this, "lng", "", null);
        // String.replace is literal and replaces every "lat=*", not a regex. With stored lat
        // "31.2", "?lat=*&lng=*" becomes "?lat=31.2&lng=*" here and is finished on the next line.
        // An unset value leaves "lat=" with nothing after it.
        tmpUrl = tmpUrl.replace("lat=*", "lat=" + lat);
        tmpUrl = tmpUrl.replace("lng=*", "lng=" + lng);

        // URLs flagged with auth=1 need a logged-in user and a valid web token
        Matcher matcher = null;
        // The pattern needs "auth=1" right after "?" or "&", so "xauth=1" does not match. Nothing
        // anchors the end, so "auth=10" also matches.
        Pattern pattern = Pattern.compile("[\\?&]auth=1");
        matcher = pattern.matcher(tmpUrl);
        if (matcher.find()) {
            AccountService accountService = (AccountService) getService("account");
            if (!accountService.isLogin()) {
                authAction = "webAuth";
                currentUrl4 = tmpUrl;
                final Uri uri = Uri.parse("telnetor://login");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, 18);
                // An empty return tells the caller not to load anything yet. The rewritten URL
                // stays in currentUrl4 and authAction is "webAuth" while the login screen (request
                // code 18) is open.
                return "";
            } else {
                String wut = PrefsUtils.getString(this, "wut", "", null);
                boolean isWutEmpty = TextUtils.isEmpty(wut);
                long endTime = PrefsUtils.getLong(this, "web_cookie_end_time", 0L, null);
                // A missing end time reads as 0, so a token saved without one always counts as
                // expired.
                boolean isExpired = endTime <= System.currentTimeMillis() ? true : false;
                currentUrl4 = tmpUrl;
                // Expiry is checked before emptiness, so a non-empty but expired wut is cleared
                // and fetched again through requestUserAuth(-1).
                if (isExpired) {
                    PrefsUtils.putString(this, "wut", "", null);
                    requestUserAuth(-1);
                    return "";
                } else if (isWutEmpty) {
                    requestUserAuth(-1);
                    return "";
                } else {
                    // The URL is returned for loading only on this path, after the token has been
                    // set as a cookie.
                    setWutCookie(wut);
                }
            }
        } else {
            currentUrl4 = tmpUrl;
        }
        return currentUrl4;
    }

    public final void shareWithImageUrl(final ShareModelWebBean shareBean) {
        final String comment = shareBean.comment;
        final String url = shareBean.url;

        // Whether to load an image depends on the activity's shareModel.image. Without one, the
        // message is shared with no bitmap.
        if (!TextUtils.isEmpty(shareModel.image)) {
            ImageLoader.loadBitmap(mContext, shareModel.image, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    CBKWebViewActivity.relayShareWeiboMessage(CBKWebViewActivity.this, bitmap, comment, url);
                }
            });
        } else {
            shareWeiboMessage(null, comment, url);
        }
    }

    public final void showQrCodeDialog(m_2 json, final int callbackId) {
        webViewDialog = new WebViewDialog();
        Bundle bundle = new Bundle();
        webViewDialog.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                    // The clicked view carries the view to save in its tag.
                    View tagView = (View) view.getTag();
                    CBKWebViewActivity.relaySaveViewImage(CBKWebViewActivity.this, tagView, "", 0);
                    if (webView != null) {
                        // Success goes to the page with the given callback id as soon as the save
                        // is started. The result of the save is not checked.
                        String s = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, formatResultJson("success"));
                        webView.loadUrl(s);
                        JSHookAop.loadUrl(webView,s);
                    }
                // The dialog closes whether or not the WebView is still there.
                webViewDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        bundle.putString("titleTag", json.r("title").i());
        bundle.putString("imageUrl", json.r("image").i());
        bundle.putString("qrCodeUrl", json.r("qrUrl").i());
        showDialog(bundle, webViewDialog);

    }

    public final void showMessageDialog(BackMessageBean backMessageBean) {

        commonDialog = new CommonDialog3();
        // The count goes up each time the dialog is built, before it is shown.
        backMessageBean.showCount++;
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setOnClickListener(view -> onBackDialogClick(backMessageBean, view));
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(backMessageBean.title)) {
            bundle.putString("titleTag", backMessageBean.title);
        }
        if (!TextUtils.isEmpty(backMessageBean.subTitle)) {
            bundle.putString("messageTag", backMessageBean.subTitle);
        }
        // The page event is sent only when trackpv is set, and the bean's content goes along with
        // it.
        if (!TextUtils.isEmpty(backMessageBean.trackpv)) {
            Map<String, Object> map = new HashMap<>();
            map.put("content", backMessageBean.content);
            AnalyticsTracker.getInstance().trackEvent(backMessageBean.trackpv, map);
        }
        List<BackMessageBean.ButtonsEntity> buttons = backMessageBean.buttons;
        // The first button becomes the cancel button and the second the ok button. Any further
        // buttons are ignored.
        if (buttons != null && !buttons.isEmpty()) {
            BackMessageBean.ButtonsEntity cancelButton = backMessageBean.buttons.get(0);
            bundle.putString("cancelTag", cancelButton.text);
            // Button events are sent only when the button has content. Each uses that button's own
            // trackpv.
            if (!TextUtils.isEmpty(cancelButton.content)) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", cancelButton.content);
                AnalyticsTracker.getInstance().trackEvent(cancelButton.trackpv, map);
            }
            if (backMessageBean.buttons.size() > 1) {
                BackMessageBean.ButtonsEntity okButton = backMessageBean.buttons.get(1);
                bundle.putString("okTag", okButton.text);
                if (!TextUtils.isEmpty(okButton.content)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", okButton.content);
                    AnalyticsTracker.getInstance().trackEvent(okButton.trackpv, map);
                }
            }
        }
        showDialog(bundle, commonDialog);
    }

    public final void showRemindSuccessDialog() {
        (httpResultDialog = new HttpResultDialog()).setCanceledOnTouchOutside(true);
        httpResultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only this view id closes the dialog. Every click is still tracked.
                if (view.getId() == 2131298141) {
                    CBKWebViewActivity.getHttpResultDialog(CBKWebViewActivity.this).dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\u6dfb\u52a0\u63d0\u9192\u6210\u529f");
        bundle.putString("titleTag", "\u63d0\u793a");
        bundle.putString("okTag", "\u786e\u8ba4");
        showDialog(bundle, httpResultDialog);
    }

    public final void showShareDialog(final ShareModelWebBean shareBean) {

        shareDialog = new ShareDialog();
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        shareDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.cancel_button:
                                    if (CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this) != null) {
                                        CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this).dismiss();
                                        // Each branch dismisses the dialog and clears the field,
                                        // so the null check stops a second tap from dismissing
                                        // twice.
                                        CBKWebViewActivity.setShareDialog(CBKWebViewActivity.this, null);
                                    }
                                    break;
                                case R.id.live_item_menu_add:
                                    // The clicked view's tag carries the bean for that action, not
                                    // the shareBean passed in.
                                    ShareModelWebBean shareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareBean != null) {
                                        CBKWebViewActivity.relaySavePhoto(CBKWebViewActivity.this, 1, shareModelWebBean.picUrl, false);

                                    }

                                    if (CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this) != null) {
                                        CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this).dismiss();
                                        CBKWebViewActivity.setShareDialog(CBKWebViewActivity.this, null);
                                    }
                                    break;
                                case R.id.live_item_menu_collect:
                                    ShareModelWebBean collectShareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareBean != null) {
                                        CBKWebViewActivity.relayShareByChannel(CBKWebViewActivity.this, 0, collectShareModelWebBean);

                                    }
                                    if (CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this) != null) {
                                        CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this).dismiss();
                                        CBKWebViewActivity.setShareDialog(CBKWebViewActivity.this, null);
                                    }
                                    break;
                                case R.id.live_item_menu_like:
                                    ShareModelWebBean likeShareModelWebBean = (ShareModelWebBean) view.getTag();
                                    if (shareBean != null) {
                                        CBKWebViewActivity.relayShareToWechat(CBKWebViewActivity.this, likeShareModelWebBean);
                                    }
                                    if (CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this) != null) {
                                        CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this).dismiss();
                                        CBKWebViewActivity.setShareDialog(CBKWebViewActivity.this, null);
                                    }
                                    break;
                                case R.id.share_save_photo_tv:
                                    ShareModelWebBean savePhotoShareModelWebBean = (ShareModelWebBean) view.getTag();
                                    // Here the dialog is dismissed before the watermarked photo is
                                    // saved, unlike the other branches.
                                    if (CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this) != null) {
                                        CBKWebViewActivity.getShareDialog(CBKWebViewActivity.this).dismiss();
                                        CBKWebViewActivity.setShareDialog(CBKWebViewActivity.this, null);
                                    }
                                    if (shareBean != null) {
                                        CBKWebViewActivity.relaySaveWaterMarkedPhoto(CBKWebViewActivity.this, savePhotoShareModelWebBean.savePicUrl, true);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

        Bundle bundle = new Bundle();
        // The invite code is shown as the dialog message, and the whole bean goes with it as
        // "shareModel".
        bundle.putString("messageTag", shareBean.inviteCode);
        bundle.putParcelable("shareModel", shareBean);
        showDialog(bundle, shareDialog);
    }

    public final void launchShare(ShareModelWebBean shareModelBean) {
        if (shareModelBean == null) {
            return;
        }
        try {
            String encode = "";

            if (!TextUtils.isEmpty(shareModelBean.title)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("title=%s", URLEncoder.encode(shareModelBean.title, "utf-8"));
                } else {
                    encode = encode + String.format("&title=%s", URLEncoder.encode(shareModelBean.title, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModelBean.momentsTitle)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("momentsTitle=%s", URLEncoder.encode(shareModelBean.momentsTitle, "utf-8"));
                } else {
                    encode = encode + String.format("&momentsTitle=%s", URLEncoder.encode(shareModelBean.momentsTitle, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.url)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("shareUrl=%s", URLEncoder.encode(shareModelBean.url, "utf-8"));
                } else {
                    encode = encode + String.format("&shareUrl=%s", URLEncoder.encode(shareModelBean.url, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.comment)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("desc=%s", URLEncoder.encode(shareModelBean.comment, "utf-8"));
                } else {
                    encode = encode + String.format("&desc=%s", URLEncoder.encode(shareModelBean.comment, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.image)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("iconUrl=%s", URLEncoder.encode(shareModelBean.image, "utf-8"));
                } else {
                    encode = encode + String.format("&iconUrl=%s", URLEncoder.encode(shareModelBean.image, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.picUrl)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("picUrl=%s", URLEncoder.encode(shareModelBean.picUrl, "utf-8"));
                } else {
                    encode = encode + String.format("&picUrl=%s", URLEncoder.encode(shareModelBean.picUrl, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.wbImage)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("wbImage=%s", URLEncoder.encode(shareModelBean.wbImage, "utf-8"));
                } else {
                    encode = encode + String.format("&wbImage=%s", URLEncoder.encode(shareModelBean.wbImage, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.wbContent)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("wbContent=%s", URLEncoder.encode(shareModelBean.wbContent, "utf-8"));
                } else {
                    encode = encode + String.format("&wbContent=%s", URLEncoder.encode(shareModelBean.wbContent, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.miniProName)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("miniProName=%s", URLEncoder.encode(shareModelBean.miniProName, "utf-8"));
                } else {
                    encode = encode + String.format("&miniProName=%s", URLEncoder.encode(shareModelBean.miniProName, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.miniProPath)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("miniProPath=%s", URLEncoder.encode(shareModelBean.miniProPath, "utf-8"));
                } else {
                    encode = encode + String.format("&miniProPath=%s", URLEncoder.encode(shareModelBean.miniProPath, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.miniProHdImage)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("miniProHdImage=%s", URLEncoder.encode(shareModelBean.miniProHdImage, "utf-8"));
                } else {
                    encode = encode + String.format("&miniProHdImage=%s", URLEncoder.encode(shareModelBean.miniProHdImage, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.copyText)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("copyText=%s", URLEncoder.encode(shareModelBean.copyText, "utf-8"));
                } else {
                    encode = encode + String.format("&copyText=%s", URLEncoder.encode(shareModelBean.copyText, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(shareModelBean.copyContent)) {
                if (TextUtils.isEmpty(encode)) {
                    encode = String.format("copyText=%s", URLEncoder.encode(shareModelBean.copyContent, "utf-8"));
                } else {
                    encode = encode + String.format("&copyText=%s", URLEncoder.encode(shareModelBean.copyContent, "utf-8"));
                }
            }
            // The "?" is added only when at least one field was non-empty. Otherwise the bare
            // share URI is opened.
            if (!TextUtils.isEmpty(encode)) {
                encode = String.format("?%s", encode);
            }

            String format = String.format("%s%s", "telnetor://share", encode);
            // The timestamp is recorded before startActivity, so it is already updated if the
            // launch throws.
            shareTimestamp = System.currentTimeMillis();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
            intent.putExtra("timestamp", shareTimestamp);
            intent.putExtra("friendImageFlag", shareModelBean.friendImageFlag);
            intent.putExtra("nativeUrl", shareModelBean.nativeUrl);
            if (shareModelBean.channels != null) {
                intent.putIntegerArrayListExtra("channels", shareModelBean.channels);
            }
            if (shareModelBean.trackEvent != null) {
                intent.putExtra("trackEvent", shareModelBean.trackEvent);
            }
            if (shareModelBean.channelAttrs != null) {
                intent.putParcelableArrayListExtra("icons", shareModelBean.channelAttrs);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_close_in_bottom);
            if (shareModelBean.trackPV != null) {
                if (TextUtils.isEmpty(shareModelBean.trackPV.name)) {
                    // This writes a default event name into the caller's bean, so later uses of
                    // the same trackPV see it too.
                    shareModelBean.trackPV.name = "app_h5_share_pv";
                }
                trackClick(shareModelBean.trackPV, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadShareImageAndSend(final int type, final ShareModelWebBean shareBean) {
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                CBKWebViewActivity.relayDispatchShare(CBKWebViewActivity.this, type, bitmap, shareBean.url, shareBean.title, shareBean.comment, shareBean.miniProName, shareBean.miniProPath);
            }
        };
        // A bitmap source is always chosen: miniProHdImage first, then image, then the app icon.
        if (!TextUtils.isEmpty(shareBean.miniProHdImage)) {
            ImageLoader.loadBitmap(mContext, shareBean.miniProHdImage, callback);
        } else if (!TextUtils.isEmpty(shareBean.image)) {
            ImageLoader.loadBitmap(mContext, shareBean.image, callback);
        } else {
            ImageLoader.loadResource(mContext, R.drawable.icon_app, callback);
        }
    }

    public final void showShareScreenImageDialog() {
        Bundle args = new Bundle();
        shareScreenImageDialog = new ShareScreenImageDialog();
        shareScreenImageDialog.setOnClickListener(view -> onShareDialogClick(view));
        showDialog(args, shareScreenImageDialog);
    }

    /**
     * Switches between full screen, with contentView gone and the status bar hidden, and normal
     * mode. It reports the bar height back to the page.
     */
    public void setFullscreenMode(boolean visibility, int callbackId) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        Map<String, Object> resultMap = new HashMap<>();
        // The page gets the status bar height in dp plus 50. For example, a 24dp status bar
        // reports 74.
        resultMap.put("barHeight", ViewUtils.px2dp(mContext, statusBarHeight) + 50);
        resultMap.put("result", "success");
        String result = gson.w(resultMap);
        // The JS callback fires only for a positive callbackId and before the layout switches, so
        // the page gets the bar height before it sees the change.
        if (webView != null && callbackId > 0) {
            String s = String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, result);
            webView.loadUrl(s);
            JSHookAop.loadUrl(webView,s);
        }
        if (visibility) {
            contentView.setVisibility(View.GONE);
            // In full screen the progress bar sits just below the status bar, in pixels. Otherwise
            // it sits 50dp down.
            params.topMargin = statusBarHeight;
            WindowUtil.setFullScreen(this);
            StatusBarUtils.setStatusBarVisible(mContext, false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            params.topMargin = ViewUtils.dp2px(mContext, 50.0F);
            StatusBarUtils.setStatusBarVisible(mContext, true);
        }
    }

    public void handleBack(int action) {
        // Action 0 closes the screen at once and skips the WebView history. Any other value steps
        // back through the page history first.
        if (action == 0) {
            super.onBackPressed();
        } else {
            WebView view = webView;
            if (view != null && view.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public final void bindThirdPartyAccount(String type, String json) {
        HashMap<String, String> paramMap = new HashMap<>();
        // An empty type or json is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("tpType", type);
        }
        if (!TextUtils.isEmpty(json)) {
            paramMap.put("userInfoJson", json);
        }
        HttpUtil.request(CBKWebViewActivity.this, loginService.userBindTPAccount(paramMap),
                new HttpResponse<BindUserBean>() {

                    @Override
                    public void onFailure(HttpCode code) {
                        // The failure result goes to the page under the stored error code.
                        CBKWebViewActivity.relayJsCallback(CBKWebViewActivity.this, "" + CBKWebViewActivity.getErrorCode(CBKWebViewActivity.this),
                                CBKWebViewActivity.this.getCallbackResult("failure"));
                    }

                    @Override
                    public void onSuccess(BindUserBean data) {
                        if (data != null) {
                            // The page is told of success before the cached user info is updated.
                            CBKWebViewActivity.relayJsCallback(CBKWebViewActivity.this, "" + CBKWebViewActivity.getErrorCode(CBKWebViewActivity.this),
                                    CBKWebViewActivity.this.getCallbackResult("success"));
                            // Only the four binding fields are copied into a fresh bean for the
                            // local cache.
                            BindUserBean bindUserBean = new BindUserBean();
                            bindUserBean.tpType = data.tpType;
                            bindUserBean.tpLogo = data.tpLogo;
                            bindUserBean.openId = data.openId;
                            bindUserBean.tpNickname = data.tpNickname;
                            UserInfoBean userInfoBean = CBKApplication.getInstance().getUserManager().getUserInfo();
                            if (userInfoBean != null) {
                                Map<String, BindUserBean> tpAccounts = userInfoBean.tpAccounts;
                                if (tpAccounts != null) {
                                    // Keyed by tpType, so a new binding replaces any earlier one
                                    // of the same type. It is saved only when user info and its
                                    // map both exist.
                                    tpAccounts.put(bindUserBean.tpType, bindUserBean);
                                    CBKApplication.getInstance().getUserManager().saveUserInfo(userInfoBean);
                                }
                            }
                        }
                    }
                });
    }
}
