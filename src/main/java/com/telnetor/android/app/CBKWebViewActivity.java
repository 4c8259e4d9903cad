package com.telnetor.android.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.bean.CollectBean;
import com.telnetor.android.app.bean.KefuEntity;
import com.telnetor.android.app.bean.ShareCardBean;
import com.telnetor.android.app.bean.TokenBean;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.bean.ShareBean;
import com.telnetor.android.biz.bean.ShareInfo;
import com.telnetor.android.biz.bean.ShareModelWebBean;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.dialog.ShareCardDialog;
import com.telnetor.android.biz.dialog.ShareJifenDialog;
import com.telnetor.android.biz.dialog.ShareOrderDialogFragment;
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.MyDeliveryActivity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.biz.travels.VideoTravelActivity;
import com.telnetor.android.biz.zxing.ScanActivity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.PayResult;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.VideoRecordHelper;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.bean.AddressDescribeBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.telnetor.record.common.ActivityResultCodes;
import com.telnetor.record.common.VideoStorage;
import com.telnetor.record.result.RecordResult;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.google.common.c.h;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.update.UmengUpdateAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CBKWebViewActivity extends BaseActivity {

    /**
     * Its custom scroll listener, set in setupContent, drives the fading of the share tip.
     */
    private ScrollWebView webView;

    /**
     * Shows the simulated progress from the three handlers below, not the WebView's own
     * percentage, which only starts the simulation, finishes it or reveals the bar.
     */
    private ProgressBar progressBar;

    /**
     * Created and registered in setupContent; sends WeChat payment and image-share requests and,
     * in getPayChannelsJson, tells whether WeChat is installed.
     */
    protected IWXAPI wxApi;

    /**
     * Hidden at each page start; the setShareBar bridge call shows it and binds its click to
     * shareToApp.
     */
    protected LFImageButton shareButton;

    /**
     * Shown by the shareInvite bridge call and hidden at each page start; a click shares a
     * snapshot of the whole page to the WeChat timeline.
     */
    protected LFImageButton shareFriendButton;

    /**
     * Made visible by setFavorBtn; the CollectBean stored in its tag tells clickView whether to
     * add or remove the favorite.
     */
    protected LFImageButton collectButton;

    /**
     * Replaces the text title whenever the page URL contains "barStyle=".
     */
    private ImageView titleImage;

    /**
     * Hidden on every navigation that reaches shouldOverrideUrlLoading; a click shares a page
     * snapshot just as shareFriendButton does.
     */
    private LinearLayout bottomView;

    /**
     * 页面关闭模式
     *
     * <ul>
     * <li>default</li>
     * <li>back</li>
     * <li>dismiss</li>
     * </ul>
     */
    private String navMode = "default";

    /**
     * Maps each page URL to the title WebChromeView received for it, so onPageStarted can put the
     * title back at once when the user returns to a URL seen earlier.
     */
    private HashMap<String, String> titleMap = new HashMap<>();

    /**
     * Target address, rewritten by processUrl; the webAuth bridge call sets it to the marker
     * "webAuth" so that fetchToken and the login result answer the page instead of loading one,
     * and fetchToken then clears it to "".
     */
    private String url;

    /**
     * Whether the page shown is one of the app's own, set as each page starts. Pages call the
     * "Android" object off the main thread, where the WebView can't be asked for its URL.
     */
    private volatile boolean appPage;

    private String blankValue = "";
    /**
     * Id of the bridge call waiting for an asynchronous answer; each waiting call overwrites it,
     * and it is spliced raw into the javascript: callback, so the page must send something that is
     * valid JavaScript there, such as a number or a quoted string.
     */
    private String callbackId = "";
    private String tempValue = "";

    /**
     * Latest favorite state sent by the setFavorBtn bridge call.
     */
    private CollectBean collectBean;

    /**
     * Right-hand text button configured by setRightOptBtn and hidden at each page start.
     */
    Button rightOkButton;

    /**
     * Answer slot for the file chooser opened by onShowFileChooser; onActivityResult fills it when
     * request code 404 returns.
     */
    protected ValueCallback<Uri[]> uploadCallbacks;

    /**
     * Answer slot for the single-Uri openFileChooser variants; when both slots are set,
     * onActivityResult answers this one on success.
     */
    public ValueCallback<Uri> uploadCallback;
    private HttpResultDialog locationDialog;

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }

    /**
     * Runs on the main thread; payByAlipay's worker thread posts the raw Alipay result here as
     * message 1, since the toast and loadUrl have to run on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult splits the raw result string; only its resultStatus is read here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    String result = "";
                    // Each known status picks a toast and a text, e.g. "6001" gives 支付取消, and any
                    // unlisted status falls through to 支付失败.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CBKWebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        result = "支付成功";
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(CBKWebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        result = "支付结果确认中";
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(CBKWebViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        result = "支付取消";
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(CBKWebViewActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        result = "网络错误";
                    } else {
                        Toast.makeText(CBKWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        result = "支付失败";
                    }
                    // Example: status "9000" sends
                    // {"result":"{\"result\":\"支付成功\",\"resultStatus\":\"9000\"}"}, the inner
                    // object travelling as a string the page must parse again.
                    webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, buildPayResultJson(result, resultStatus)));
                    break;
                }
                case 2: {
                    // Shows whatever message 2 carries after a fixed prefix.
                    Toast.makeText(CBKWebViewActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Registered by registerReceivers and unregistered in onDestroy; turns WeChat payment results
     * and share confirmations into page callbacks or share-reward requests.
     */
    protected BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("weixin.pay.result.action".equals(action)) {
                // A missing errcode reads as -2, and appending "" turns a missing errStr into the
                // text "null"; errStr is escaped because it lands inside a quoted JSON string in
                // the javascript: URL.
                String errCode = intent.getIntExtra("errcode", -2) + "";
                String errStr = intent.getStringExtra("errStr") + "";
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, buildWxPayResultJson(errCode, escapeForJs(errStr))));
            }
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String errCode = intent.getIntExtra("errcode", -2) + "";
                String errStr = intent.getStringExtra("errStr") + "";
                String channel = intent.getStringExtra("channel");
                long timestamp = intent.getLongExtra("timestamp", 0l);
                // The reward request fires only when the current shareModel asked for a callback
                // and the broadcast timestamp equals the one shareToApp stamped on its share
                // intent, so confirmations of other shares are ignored.
                if (shareModel != null) {
                    if (shareModel.needCallback == 1) {
                        if (shareTimestamp == timestamp) {
                            requestShare(channel);
                        }
                    }
                }
                Logger.info("====weixincallbacktime===" + timestamp);
                // A match with nativeImageTimestamp means the confirmation belongs to an image
                // sent by shareImageToWeixin; the page then gets a callback with no result
                // argument.
                if (nativeImageTimestamp == timestamp) {
                    Logger.info("====nativeImageTimestamp===" + nativeImageTimestamp);
                    webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s)", callbackId));
                }
            }
            // Same reward check as above for shares confirmed under the group-share action; this
            // action never answers the page directly.
            if (TextUtils.equals("telnetor.group.share.success.action", action)) {
                String channel = intent.getStringExtra("channel");
                Logger.info("=======type===" + channel);
                long timestamp = intent.getLongExtra("timestamp", 0l);
                if (shareModel != null) {
                    if (shareModel.needCallback == 1) {
                        if (shareTimestamp == timestamp) {
                            requestShare(channel);
                        }
                    }
                }
            }

        }
    };


    /**
     * locationEnabled is cleared before super.onCreate so the value is already in place while the
     * base class sets itself up; location is started later only by the requireGeo bridge call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        locationEnabled = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Simulated progress shared by the three handlers; reset to 0 when the WebView reports 0, and
     * it may pass 100 in the finish phase.
     */
    int progress = 0;
    /**
     * Ticks every 50 ms: +5 while below 90, then +1 up to 98, where it stops and waits for the
     * real finish. From 0 that takes 18 ticks to reach 90 and 8 more to reach 98, about 1.3
     * seconds.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress < 98) {
                if (progress >= 90 && progress < 98) {
                    progress++;
                    progressBar.setProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(0, 50l);
                } else {
                    progress += 5;
                    progressBar.setProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(0, 50l);
                }
            }
        }
    };

    /**
     * Runs after the WebView reports 100: +10 every 50 ms until the value reaches 100, then hides
     * the bar 50 ms later. From 98 a single tick gives 108 and ends; from 40 six ticks are needed.
     */
    private Handler progressFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress += 10;
            progressBar.setProgress(progress);
            if (progress >= 100) {
                progressFinishHandler.removeMessages(0);
                hideProgressHandler.sendEmptyMessageDelayed(0, 50l);
            } else {
                progressFinishHandler.sendEmptyMessageDelayed(0, 50l);
            }
        }
    };

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout.
     */
    private Handler hideProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Reads the launch parameters, wires the views, then picks how the first page loads;
     * initWebView and registerReceivers run last.
     */
    @Override
    public void setupContent() {
        url = getStringParamOrNull("url");
        String groupId = getStringParamOrNull("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            // Appends the group id as a query parameter: a url ".../p?x=1" with groupId "7"
            // becomes ".../p?x=1&_groupId=7", and ".../p" becomes ".../p?_groupId=7".
            if (url.contains("?")) {
                url = url + "&_groupId=" + groupId;
            } else {
                url = url + "?_groupId=" + groupId;
            }
        }
        Logger.info("======url===" + url);

        shareTipView = (TextView) ViewUtils.findViewInActivity(this, R.id.share_tip);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        findViewById(R.id.lfib_navigation_bar_left).setVisibility(View.VISIBLE);
        webView = (ScrollWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        titleText = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        titleImage = (ImageView) ViewUtils.findViewInActivity(this, R.id.image_title);

        String title = getIntent().getStringExtra("title");

        findViewById(R.id.lfib_navigation_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceHideKeyboard();
                finish();
            }
        });

        shareButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_right);
        shareButton.setImageResource(R.drawable.ic_sns_share);
        shareButton.setVisibility(View.GONE);

        collectButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_right_collect);
        collectButton.setVisibility(View.GONE);

        shareFriendButton = (LFImageButton) ViewUtils.findViewInActivity(this, R.id.share_image_to_friend);
        shareFriendButton.setOnClickListener(this);
        shareFriendButton.setVisibility(View.GONE);

        rightOkButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_ok);

        progressBar = (ProgressBar) ViewUtils.findViewInActivity(this, R.id.web_progress);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        // From here on page script sees this activity as window.Android; the annotated methods it
        // reaches run off the main thread, which is why several check the volatile appPage flag or
        // post their UI work.
        webView.addJavascriptInterface(this, "Android");
        navMode = "default";

        // A local lookup of the same view the titleImage field holds; its click listener does
        // nothing.
        ImageView titleImage = (ImageView) ViewUtils.findViewInActivity(this, R.id.image_title);
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView titleTextView = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        // The launch url decides the first title style: "barStyle=" shows the image title,
        // otherwise the text title shows the intent's "title" extra.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("barStyle=")) {
                titleImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }
        } else {
            titleImage.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        // Fades the share tip as the page scrolls: alpha is (visibleHeight - scrollY) /
        // visibleHeight, and 0 once past visibleHeight. With a 1920 px screen, 144 px bar and 56
        // px tip, visibleHeight is (int)(1650.67 - 200) = 1450, so a 725 px scroll gives alpha
        // 0.5.
        webView.setOnCustomScroolChangeListener(new ScrollWebView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChanged(int l, int t, int oldl, int oldt) {
                int scrollY = webView.getScrollY();
                int visibleHeight = (int) (ScreenUtil.getInstance().getScreenHeight() * 0.8597222f - getResources().getDimension(R.dimen.bar_height) - shareTipView.getHeight());
                if (scrollY > visibleHeight) {
                    shareTipView.setAlpha(0);
                } else {
                    shareTipView.setAlpha((float) (visibleHeight - scrollY) / visibleHeight);
                }
            }
        });
        bottomView = (LinearLayout) ViewUtils.findViewInActivity(this, R.id.webview_bottom_view);
        bottomView.setOnClickListener(this);

        // For a logged-in user the stored "wut" token picks the load path: an expired one (end
        // time at or before now) is cleared and refetched, a missing one is fetched, and only a
        // present, unexpired one loads the page at once. fetchToken loads the page itself when it
        // finishes, so the first load then waits for the cookie.
        AccountService accountService = (AccountService) getService("account");
        if (accountService.isLoggedIn()) {
            AppPreferences.getInstance(this).getLong("web_cookie_end_time", 0l);
            long currentTime = System.currentTimeMillis();
            if (AppPreferences.getInstance(this).getLong("web_cookie_end_time", 0l) <= currentTime) {
                AppPreferences.getInstance(this).putString3("wut", "");
                fetchToken();
            } else {
                if (TextUtils.isEmpty(AppPreferences.getInstance(this).getString("wut", ""))) {
                    fetchToken();
                } else {
                    refreshWebPage(true);
                }
            }
        } else {
            // A guest loads the page directly; processUrl may still send them to login when the
            // url carries auth=1.
            refreshWebPage(true);
        }
        initWebView();
        registerReceivers();
    }


    /**
     * Exchanges a page-supplied token for the user's session: on a non-null reply the account
     * token and user info are saved and the login broadcast goes out; no error listener is set, so
     * a failure shows nothing.
     */
    private void webLogin(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        RequestBuilder builder = RequestBuilder.create(this);
        builder.setResponseClass(UserInfoBean.class).setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<UserInfoBean>() {
                    @Override
                    public void onResponse(UserInfoBean loginBean) {
                        if (loginBean != null) {
                            AccountService accountService = (AccountService) getService("account");
                            accountService.saveToken(loginBean.token);
                            CBKApplication.getInstance().getServiceManager().saveUserInfo(loginBean);
                            sendBroadcast(new Intent("com.telnetor.android.login"));
                        }
                    }
                }).setParams(params).setPath("user/webLogin.html");
        GsonRequest<UserInfoBean> request = builder.build();
        getRequestQueue().add(request);
    }

    /**
     * Needs string fields title, image and qrUrl in the arguments; a missing one makes
     * getAsJsonPrimitive return null, the following call throws, onLoadResource logs it and no
     * dialog opens.
     */
    private void showQrDialog(JsonObject paramsObj) {
        qrCodeDialog = new ShareOrderDialogFragment();
        Bundle bundle = new Bundle();
        qrCodeDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog puts the view to capture in the clicked view's tag; it is saved with
                // quality 0, which selects 95, under a timestamped name before the page is told
                // "success".
                View tagView = (View) v.getTag();
                saveViewAsImage(tagView, "", 0);
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, buildCallbackJson("success")));
                qrCodeDialog.dismiss();
            }
        });
        bundle.putString("titleTag", paramsObj.getAsJsonPrimitive("title").getAsString());
        bundle.putString("imageUrl", paramsObj.getAsJsonPrimitive("image").getAsString());
        bundle.putString("qrCodeUrl", paramsObj.getAsJsonPrimitive("qrUrl").getAsString());
        showDialog(bundle, qrCodeDialog);

    }

    /**
     * Closes the activity, which is what "dismiss" navigation means, but only while the current
     * page belongs to the app's domain.
     */
    @JavascriptInterface
    public void initViews() {
        if (!appPage) {
            return;
        }
        finish();
    }

    /**
     * Reloads the current page; the "reload" bridge call runs it.
     */
    @JavascriptInterface
    public void init() {
        webView.reload();
    }

    /**
     * Shows the share button and, when the bean has bubble text, the share tip; with a null bean
     * the button still shows, and its click does nothing in shareToApp.
     */
    @JavascriptInterface
    public void setShareButton(final ShareModelWebBean bean) {
        shareButton.setVisibility(View.VISIBLE);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.bubble)) {
                shareTipView.setVisibility(View.VISIBLE);
                shareTipView.setText(bean.bubble);
            }
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(bean);
            }
        });
    }

    /**
     * A null bean leaves the button untouched; otherwise the icon follows isFavor and the bean
     * goes into the tag that clickView reads back.
     */
    public void updateCollectButton(final CollectBean bean) {
        if (bean != null) {
            collectButton.setVisibility(View.VISIBLE);
            collectButton.setImageResource(bean.isFavor ? R.drawable.ic_collect_down : R.drawable.ic_collect);
            collectButton.setOnClickListener(this);
            collectButton.setTag(bean);
        }

    }


    /**
     * The callback builders here insert their values as they are, so a caller passing free text
     * with quotes or backslashes has to run it through escapeForJs first, as the QR-scan and
     * WeChat-pay paths do.
     */
    @JavascriptInterface
    private String upLoadImageCallback(String result, String url) {
        return String.format("{\"result\":\"%s\",\"url\":\"%s\"}", result, url);
    }

    @JavascriptInterface
    public String buildBindResultJson(String result, String mobile) {
        return String.format("{\"result\":\"%s\",\"mobile\":\"%s\"}", result, mobile);
    }

    @JavascriptInterface
    public String buildCallbackJson(String result) {
        return String.format("{\"result\":\"%s\"}", result);
    }

    private String buildResultJson(String result, String msg) {
        return String.format("{\"result\":\"%s\",\"msg\":\"%s\"}", result, msg);
    }

    /**
     * gson.toJson of a string yields a quoted JSON literal with quotes and control characters
     * escaped; the outer quotes are cut off and each % becomes %25 so it is not read as a percent
     * escape inside the javascript: URL. For example a"b%c becomes a\"b%25c, and a null value
     * becomes the text null.
     */
    private String escapeForJs(String value) {
        String quoted = gson.toJson(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1).replace("%", "%25");
    }

    /**
     * Latitude, longitude and radius go in as bare JSON numbers, giving
     * {"result":"success","geo":{"lat":...,"lng":...,"radius":...}} with each value unquoted.
     */
    private String buildAddressResultJson(String result, AddressDescribeBean addressBean) {
        return String.format("{\"result\":\"%s\",\"geo\":{\"lat\":%s,\"lng\":%s,\"radius\":%s}}", result, addressBean.getLatitude(), addressBean.getLongitude(), addressBean.getRadius());
    }

    @JavascriptInterface
    public String buildSuccessJson(String result) {
        return String.format("{\"result\":\"%s\"}", result);
    }

    /**
     * Same shape as buildSuccessJson; used for the location failure answer.
     */
    private String buildFailureJson(String result) {
        return String.format("{\"result\":\"%s\"}", result);
    }

    /**
     * Repeats step times: each pass goes back in history if it can and otherwise finishes the
     * activity, so a step larger than the history ends by closing the page; zero or a negative
     * step does nothing.
     */
    @JavascriptInterface
    public void goBack(final int step) {
        int steps = step;
        while (steps-- > 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }

    }

    /**
     * 获取版本信息
     */
    @JavascriptInterface
    public String getAppVersionJson() {
        return String.format("{\"appVersion\":\"%s\"}", ScreenUtil.getInstance().getAppVersion());
    }

    /**
     * Channel 1 is Alipay and 2 is WeChat, matching the paySdk bridge call; WeChat is offered only
     * when wxApi reports the app installed. The list goes out as a string, e.g.
     * {"channels":"[1,2]"}.
     */
    @JavascriptInterface
    public String getPayChannelsJson() {
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            return String.format("{\"channels\":\"%s\"}", "[1,2]");
        } else {
            return String.format("{\"channels\":\"%s\"}", "[1]");
        }

    }

    /**
     * Wraps the Alipay outcome as a JSON string inside the outer result field, so the page parses
     * result a second time.
     */
    @JavascriptInterface
    public String buildPayResultJson(String result, String resultStatus) {
        return String.format("{\"result\":\"{\\\"result\\\":\\\"%s\\\",\\\"resultStatus\\\":\\\"%s\\\"}\"}", result, resultStatus);
    }

    @JavascriptInterface
    public String buildWxPayResultJson(String errCode, String errStr) {
        return String.format("{\"result\":\"{\\\"errCode\\\":\\\"%s\\\",\\\"errStr\\\":\\\"%s\\\"}\"}", errCode, errStr);
    }

    /**
     * Only app-domain pages may start a payment. PayTask.pay blocks until the payment sheet
     * closes, so it runs on a new thread and the result reaches payHandler as message 1, which
     * answers with whatever callbackId holds at that moment.
     */
    @JavascriptInterface
    public void payByAlipay(final String params) {
        if (!appPage) {
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CBKWebViewActivity.this);
                String result = alipay.pay(params, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用，结果交给 payHandler
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void shareToApp(ShareModelWebBean share) {
        if (share != null) {
            try {
                String params = "";
                // The first present field starts the query and later ones add "&"; e.g. title "A
                // B" and url "a/b" give title=A+B&shareUrl=a%2Fb.
                if (!TextUtils.isEmpty(share.title)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("title=%s",
                                URLEncoder.encode(share.title, "utf-8"));
                    } else {
                        params += String.format("&title=%s",
                                URLEncoder.encode(share.title, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(share.url)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("shareUrl=%s",
                                URLEncoder.encode(share.url, "utf-8"));
                    } else {
                        params += String.format("&shareUrl=%s",
                                URLEncoder.encode(share.url, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(share.comment)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("desc=%s",
                                URLEncoder.encode(share.comment, "utf-8"));
                    } else {
                        params += String.format("&desc=%s",
                                URLEncoder.encode(share.comment, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(share.image)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("iconUrl=%s",
                                URLEncoder.encode(share.image, "utf-8"));
                    } else {
                        params += String.format("&iconUrl=%s",
                                URLEncoder.encode(share.image, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(share.picUrl)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("picUrl=%s",
                                URLEncoder.encode(share.picUrl, "utf-8"));
                    } else {
                        params += String.format("&picUrl=%s",
                                URLEncoder.encode(share.picUrl, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(share.wbImage)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("wbImage=%s",
                                URLEncoder.encode(share.wbImage, "utf-8"));
                    } else {
                        params += String.format("&wbImage=%s",
                                URLEncoder.encode(share.wbImage, "utf-8"));
                    }
                }

                if (!TextUtils.isEmpty(share.wbContent)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("wbContent=%s",
                                URLEncoder.encode(share.wbContent, "utf-8"));
                    } else {
                        params += String.format("&wbContent=%s",
                                URLEncoder.encode(share.wbContent, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(params)) {
                    params = String.format("?%s", params);
                }
                String url = String.format("%s%s", "telnetor://share", params);
                // Overwritten by every share, so only the latest share's confirmation can trigger
                // requestShare.
                shareTimestamp = System.currentTimeMillis();

                Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                shareIntent.putExtra("timestamp", shareTimestamp);
                shareIntent.putExtra("friendImageFlag", share.friendImageFlag);
                shareIntent.putExtra("nativeUrl", share.nativeUrl);
                // channels is optional; without it the extra is simply absent.
                if (share.channels != null) {
                    shareIntent.putIntegerArrayListExtra("channels",
                            share.channels);
                }
                startActivity(shareIntent);
                overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onInitComplete() {

    }


    /**
     * Hides the keyboard, then lets the page's navigation mode decide between going back in
     * history and closing.
     */
    @Override
    public void onBackPressed() {
        forceHideKeyboard();
        handleBackPress();
    }

    /**
     * Clicks of the favorite button and of the two snapshot-share views arrive here.
     */
    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.lfib_navigation_bar_right_collect: {
                AccountService accountService = (AccountService) getService("account");
                // A guest is sent to login without a request code, so the favorite action is not
                // retried afterwards.
                if (!accountService.isLoggedIn()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    break;
                }
                CollectBean bean = (CollectBean) view.getTag();
                // An already favored item sends action "1" and anything else sends "0"; the icon
                // flips only once the server answers.
                if (bean != null && bean.isFavor) {
                    requestFavor("1", bean, collectButton);
                    break;
                }
                requestFavor("0", bean, collectButton);
                break;
            }
            case R.id.share_image_to_friend:
                // Both views capture the full page, save it as a timestamped JPEG and share it to
                // the WeChat timeline.
                shareImageToWeixin(SendMessageToWX.Req.WXSceneTimeline, saveWebViewAsImage(webView, ""));
                break;
            case R.id.webview_bottom_view:
                shareImageToWeixin(SendMessageToWX.Req.WXSceneTimeline, saveWebViewAsImage(webView, ""));
                break;
            default:
                break;
        }
    }

    /**
     * Request codes: 404 file chooser, 18 login, 29 mobile binding, 34 image picker, 40 address
     * editing, 43 QR scan, plus the video recorder's code. Each branch that answers the page uses
     * the shared callbackId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser still answers each waiting callback with null and clears it, as the
        // WebView expects one answer for every chooser it opened.
        if (resultCode != RESULT_OK && 404 == requestCode) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbacks != null) {
                uploadCallbacks.onReceiveValue(null);
                uploadCallbacks = null;
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 18) {
                // After login, the "webAuth" marker means the page asked for a token, so
                // fetchToken answers it; any other non-empty url is reloaded through processUrl,
                // which also clears and refetches the token when the url carries auth=1.
                if (TextUtils.equals("webAuth", url)) {
                    fetchToken();
                } else {
                    if(!TextUtils.isEmpty(url)) {
                        webView.loadUrl(processUrl(url));
                    }
                }
            }
            if (404 == requestCode) {
                // Nothing waits on the chooser, so there is nothing to answer.
                if (uploadCallback == null && uploadCallbacks == null)
                    return;
                Uri result = data.getData();
                if (uploadCallback != null) {
                    if (result != null) {
                        // The single-Uri callback gets a file Uri: the picked content Uri is
                        // resolved to its DATA path through the content resolver, and a null
                        // cursor is reported as an unsupported format and answered with null.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        String path = "";
                        Cursor cursor = getContentResolver().query(result, proj,
                                null, null, null);
                        if (cursor == null) {
                            ViewUtils.showToast(this, "只支持.jpg、png图片");
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                            return;
                        }
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                        cursor.close();
                        result = Uri.fromFile(new File(path));
                    }
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                } else if (uploadCallbacks != null) {
                    // The array callback receives the content Uri as picked, wrapped in a
                    // one-element array.
                    Uri[] results = new Uri[]{result};
                    uploadCallbacks.onReceiveValue(results);
                }
            }

            if (requestCode == 29) {
                // The bind screen returns the new number in the "mobile" extra, sent back as
                // {"result":"success","mobile":"..."}.
                String bindResult = buildBindResultJson("success", data.getStringExtra("mobile"));
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, bindResult));
            }

            if (requestCode == 34) {
                String imagePath = data.getStringExtra("image_path");
                Logger.info("=====imagePath===" + imagePath);
                // The loading popup stays up until BridgeImageUploadTask reports success or error.
                getLoadingPopup().show(webView);
                new BridgeImageUploadTask(imagePath, requestQueue).start2();

            }

            if (requestCode == 40) {
                // Address editing returns no data; the page only learns that the editor closed.
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s)", callbackId));
            }

            if (requestCode == 43) {
                // Scanned text is escaped because a code can hold quotes; the page gets
                // {"result":"success","msg":"..."}.
                String strResult = data.getStringExtra("zxing");
                Logger.info("===qrcode===" + strResult);
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)", callbackId, buildResultJson("success", escapeForJs(strResult))));
            }

            if(requestCode == ActivityResultCodes.RECORD_VIDEO) {
                // The recorder reports the video path, its frame image paths and its length.
                RecordResult recordResult = new RecordResult(data);
                String srcFile = recordResult.getVideoPath();
                String[] framImages = recordResult.getImagePaths();
                int videoLength = recordResult.getVideoLength();
                try {
                    // h.b is called with the video and a target named video.mp4, then with frame i
                    // and a target named i.png, all in the VideoStorage directory; an IOException
                    // shows a toast and returns, so the draft is not deleted and no editor opens.
                    h.b(new File(srcFile), new File(VideoStorage.getStorageDir(activity) + File.separator + "video.mp4"));
                    for (int i = 0; i < framImages.length; i++) {
                        h.b(new File(framImages[i]), new File(VideoStorage.getStorageDir(activity) + File.separator + i + ".png"));
                    }
                } catch (IOException e) {
                    ViewUtils.showToast(activity, "视频存放失败");
                    e.printStackTrace();
                    return;
                }

                // The recorder's draft is deleted only after every call above went through.
                QupaiManager.getQupaiService(activity).deleteDraft(activity, data);

                // The editor is given the directory rather than a file, since the names inside it
                // are fixed.
                Intent intent = new Intent(activity, VideoTravelActivity.class);
                intent.putExtra("videoPath", VideoStorage.getStorageDir(activity));
                intent.putExtra("videoLength", videoLength);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Pairs with registerReceivers, which setupContent calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
    }

    /**
     * "default" and "back" go one step back in history; "dismiss" closes the activity only for
     * app-domain pages; any other mode string makes the back key do nothing.
     */
    private void handleBackPress() {
        if (TextUtils.equals("default", navMode) || TextUtils.equals("back", navMode)) {
            goBack(1);
        } else if (TextUtils.equals("dismiss", navMode)) {
            forceHideKeyboard();
            initViews();
        }
    }

    /**
     * Collects the WeChat payment, WeChat share and group-share actions; RECEIVER_NOT_EXPORTED
     * keeps other apps from delivering them.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.pay.result.action");
        filter.addAction("weixin.share.success.action");
        filter.addAction("telnetor.group.share.success.action");
        registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Drives the simulated progress bar, records page titles and answers file inputs with an image
     * chooser.
     */
    private class WebChromeView extends WebChromeClient {
        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            super.getVisitedHistory(callback);
        }

        /**
         * 0 resets the simulation and starts it 30 ms later; 100 stops it and runs the finish
         * phase; any value below 100 keeps the bar visible.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressHandler.removeMessages(0);
                progressFinishHandler.sendEmptyMessageDelayed(0, 50l);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (newProgress == 0) {
                progress = 0;
                progressHandler.sendEmptyMessageDelayed(0, 30l);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Titles are stored by URL for onPageStarted; a "barStyle=" URL keeps the image title and
         * leaves the text alone.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleMap.put(view.getUrl(), title);
            if (view.getUrl().contains("barStyle=")) {
                titleImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
        }

        /**
         * Returning true tells the WebView the app will answer; the answer comes through
         * uploadCallbacks when request code 404 returns, and the chooser offers image types only.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            uploadCallbacks = valueCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "选择上传图片"),
                    404);
            return true;
        }

        /**
         * Not an override of a public method: older WebView versions look up openFileChooser
         * methods with these signatures, and the result comes back through uploadCallback.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadCallback = valueCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
            startActivityForResult(chooser, 404);
        }

        /**
         * Same as the single-argument variant; acceptType and capture are ignored and only images
         * are offered.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            uploadCallback = valueCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
            startActivityForResult(chooser, 404);
        }
    }


    /**
     * Prepares a url for loading and stores it in the url field. "lat=*" and "lng=*" are replaced
     * by the stored coordinates, e.g. "...?lat=*&lng=*&auth=1" with lat "30.1" and lng "120.2"
     * becomes "...?lat=30.1&lng=120.2&auth=1".
     */
    private String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            this.url = url;
            return this.url;
        }
        Logger.info("========in===" + url);
        // This first match is only logged; the check that counts is repeated after the
        // substitution.
        Pattern pattern = Pattern.compile("[\\?&]auth=1");
        boolean isAuth = pattern.matcher(url).find();
        Logger.info("isauth=1====" + isAuth);
        String lat = AppPreferences.getInstance(this).getString("lat", "");
        String lng = AppPreferences.getInstance(this).getString("lng", "");
        url = url.replace("lat=*", "lat=" + lat).replace("lng=*", "lng=" + lng);
        pattern = Pattern.compile("[\\?&]auth=1");
        isAuth = pattern.matcher(url).find();
        // auth=1 needs a web token: a guest is sent to login with request code 18 and "" is
        // returned so the caller loads nothing yet; a logged-in user gets "wut" cleared and
        // fetchToken started, and the url is returned and loaded at once.
        if (isAuth) {
            AccountService accountService = (AccountService) getService("account");
            if (!accountService.isLoggedIn()) {
                this.url = url;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                startActivityForResult(intent, 18);
                return "";
            } else {
                this.url = url;
                // Clearing "wut" matters: fetchToken reloads the page only while the stored token
                // is empty, so the page loads a second time carrying the fresh cookie.
                AppPreferences.getInstance(this).putString3("wut", "");
                fetchToken();
            }
        } else {
            this.url = url;
        }
        Logger.info("======url===" + this.url);
        return this.url;
    }


    /**
     * The bridge answers only the app's own pages: those of the web domain, where the login cookie
     * is set, and of its subdomains.
     */
    private boolean isAppPage(String pageUrl) {
        // A url without a host, such as about:blank, counts as foreign. With domain D, hosts "D"
        // and "m.D" pass, while "xD" fails because a dot must come right before the domain.
        String host = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl).getHost();
        return host != null && (host.equals(ApiEndpoints.domain) || host.endsWith("." + ApiEndpoints.domain));
    }

    private void refreshWebPage(boolean refreshUrl) {
        // refreshUrl true runs processUrl first, which may leave url as "" while login is pending.
        if (refreshUrl) {
            url = processUrl(url);
        }
        if (!TextUtils.isEmpty(url)) {
            // The user agent is set again before each load.
            String userAgent = ScreenUtil.getInstance().getUserAgent();
            webView.getSettings().setUserAgentString(userAgent);
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("HTTP://") || url.startsWith("HTTPS://")) {
                webView.loadUrl(url);
            }
        }
    }


    /**
     * Posts the favorite change with targetType, targetId and action; on success the bean and icon
     * flip to the other state whatever the response body says.
     */
    private void requestFavor(String action, final CollectBean bean, final LFImageButton button) {
        HashMap<String, String> params = new HashMap<String, String>();
        String api = String.format("%s%s", ApiEndpoints.baseUrl, "/user/favor.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!bean.isFavor) {
                    button.setSelected(true);
                    button.setImageResource(R.drawable.ic_collect_down);
                    bean.isFavor = true;
                } else {
                    button.setSelected(false);
                    button.setImageResource(R.drawable.ic_collect);
                    bean.isFavor = false;
                }
                button.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An ApiError with code 200 shows nothing; other ApiErrors show their message and
                // any other failure a generic network error.
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(activity, error.getMessage());
                    }

                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }

            }
        });
        params.put("targetType", bean.targetType);
        params.put("targetId", bean.targetId);
        params.put("action", action);
        request.setParams(params);
        requestQueue.cancelAll(api);
        requestQueue.add(request);
    }

    /**
     * Dispatches one bridge call by name. args is the decoded JSON object and is null when the
     * call carried none, in which case a case that reads it throws and onLoadResource logs the
     * error; names with no case do nothing.
     */
    private void handleJsBridgeCall(String name, final JsonObject args, Map<String, String> params) {
        switch (name) {
            // Accepted and ignored.
            case "capScreen": {
                break;
            }
            case "setTitle": {
                JsonPrimitive text = args.getAsJsonPrimitive("title");
                String title = text.getAsString();
                setNavTitle(title);
                break;
            }
            case "reload": {
                // init reloads the current page.
                init();
                break;
            }
            case "back": {
                // "step" must be a number; goBack explains what each step does.
                JsonPrimitive type = args.getAsJsonPrimitive("step");
                int step = type.getAsInt();
                goBack(step);
                break;
            }
            case "dismiss": {
                // initViews closes the activity for app-domain pages.
                initViews();
                break;
            }
            case "setNaviAction": {
                // Stores the mode that decides what the back key does; an unknown string disables
                // back handling.
                JsonPrimitive action = args.getAsJsonPrimitive("action");
                String actionString = action.getAsString();
                setNavMode(actionString);
                break;
            }
            case "setShareBar": {
                // The JSON object is serialised and parsed again to map it onto ShareModelWebBean;
                // the bean stays in shareModel for the broadcast receiver until the next page
                // starts.
                String jsonString = gson.toJson(args);
                shareModel = gson.fromJson(jsonString, ShareModelWebBean.class);
                setShareButton(shareModel);
                break;
            }
            case "share": {
                String jsonString = gson.toJson(args);
                shareModel = gson.fromJson(jsonString, ShareModelWebBean.class);
                // Shares at once instead of waiting for the share button.
                shareToApp(shareModel);
                break;
            }
            case "toast": {
                JsonPrimitive text = args.getAsJsonPrimitive("text");
                showToast(text.getAsString());
                break;
            }
            case "getAppVersion": {
                // The callback is posted so it runs after this resource callback returns; it uses
                // the call's own callbackId and leaves the shared callbackId untouched.
                new Handler().post(new Runnable() {
                    public void run() {
                        webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                                args.get("callbackId").getAsString(),
                                getAppVersionJson()));
                    }
                });
                break;
            }
            case "supportPayChannels": {
                new Handler().post(new Runnable() {
                    public void run() {
                        webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                                args.get("callbackId").getAsString(),
                                getPayChannelsJson()));
                    }
                });
                break;
            }

            case "paySdk": {
                // Channel 1 hands a string of order parameters to Alipay; channel 2 hands a JSON
                // object to WeChat pay, whose result arrives later by broadcast; any other channel
                // is ignored.
                JsonPrimitive type = args.getAsJsonPrimitive("channel");
                int channel = type.getAsInt();
                if (channel == 1) {
                    // Stored before the payment starts so payHandler answers this call.
                    callbackId = args.get("callbackId").getAsString();
                    JsonPrimitive payParams = args.getAsJsonPrimitive("params");
                    payByAlipay(payParams.getAsString());
                } else if (channel == 2) {
                    JsonObject payParams = args.getAsJsonObject("params");
                    startWxPay(payParams);
                    // Set after sending, which still comes before any answer, since the WeChat
                    // result can only arrive later as a broadcast.
                    callbackId = args.get("callbackId").getAsString();
                }
                break;
            }
            case "webLogin": {
                // The token goes to webLogin; nothing is sent back to the page.
                String token = args.getAsJsonPrimitive("token").getAsString();
                webLogin(token);
                break;
            }
            case "telNo": {
                callPhone(args.getAsJsonPrimitive("telNo").getAsString());
                break;
            }
            case "shareOrder": {
                // Answered from the QR dialog's click with {"result":"success"}.
                callbackId = args.get("callbackId").getAsString();
                showQrDialog(args);
                break;
            }
            case "bindMobile": {
                // Answered when request code 29 returns.
                callbackId = args.get("callbackId").getAsString();
                openBindMobile();
                break;
            }
            case "webAuth": {

                // The marker makes fetchToken and the login result answer this call instead of
                // loading a page; it replaces the page url held in the field.
                url = "webAuth";
                callbackId = args.get("callbackId").getAsString();
                AccountService accountService = (AccountService) getService("account");
                if (!accountService.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivityForResult(intent, 18);
                } else {
                    // Clearing "wut" forces a fresh token even when one is stored.
                    AppPreferences.getInstance(this).putString3("wut", "");
                    fetchToken();
                }
                break;
            }
            case "uploadImage": {
                // Answered by BridgeImageUploadTask after the picker returns under request code
                // 34.
                callbackId = args.get("callbackId").getAsString();
                openImageGrid();
                break;
            }
            case "joinGroup": {
                final String groupId1 = args.get("groupId").getAsString();
                final String groupName1 = args.get("groupName").getAsString();
                AccountService accountService = (AccountService) getService("account");
                // A guest is only sent to login; the page has to repeat the call afterwards.
                if (!accountService.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    joinGroup(groupId1, groupName1);
                }
                break;
            }
            case "editAddress": {
                // Answered with an empty callback when request code 40 returns.
                callbackId = args.get("callbackId").getAsString();
                Intent intent = new Intent();
                intent.setClass(this, MyDeliveryActivity.class);
                startActivityForResult(intent, 40);
                break;
            }
            case "scanQr": {
                // "tips" is required; the answer comes when request code 43 returns.
                callbackId = args.get("callbackId").getAsString();
                String tips = args.get("tips").getAsString();
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("tips", tips);
                startActivityForResult(intent, 43);
                break;
            }
            case "setRightOptBtn": {
                Logger.info("===setRightOptBtn===");
                // Both "name" and "url" are required; the button loads the url through processUrl
                // when tapped.
                final String optName = args.get("name").getAsString();
                final String optUrl = args.get("url").getAsString();
                Logger.info("===setRightOptBtn===" + optName);
                Logger.info("===setRightOptBtn===" + optUrl);
                setRightOptButton(optName, optUrl);
                break;
            }
            case "gotoUpdateApp": {
                UmengUpdateAgent.forceUpdate(this);
                break;
            }
            case "requireGeo": {
                // Restarting location forces a new fix; onLocated hands it to addressHandler,
                // which answers the page and dismisses this loading dialog.
                callbackId = args.get("callbackId").getAsString();
                geoTips = args.get("tips").getAsString();
                showLoadingDialog("正在获取当前位置");
                stopLocation();
                startLocation();
                break;
            }
            case "shareInvite": {
                String comment = args.get("comment").getAsString();
                // The comment text goes into the bottom bar and the friend-share button appears;
                // no answer is sent.
                TextView tv = (TextView) ViewUtils.findViewInActivity(this, R.id.web_bottom_text);
                tv.setText("" + comment);
                shareFriendButton.setVisibility(View.VISIBLE);
                break;
            }
            case "sharePass": {
                String jsonString = gson.toJson(args);
                // The card dialog offers WeChat chat, WeChat timeline and save-to-phone actions.
                ShareCardBean shareCardBean = gson.fromJson(jsonString, ShareCardBean.class);
                showShareCardDialog(shareCardBean);
                break;
            }
            case "shareInviteReward": {
                String jsonString = gson.toJson(args);
                shareModel = gson.fromJson(jsonString, ShareModelWebBean.class);
                // Same as "share" but with friendImageFlag forced on for the share screen.
                shareModel.friendImageFlag = true;
                shareToApp(shareModel);
                break;
            }
            case "addTravel": {
                // All four fields are required; addTravel opens the image picker for "photo" and
                // the video recorder for any other type.
                String type=args.get("type").getAsString();
                String shopId=args.get("shopId").getAsString();
                String shopName=args.get("shopName").getAsString();
                String tag=args.get("tag").getAsString();
                addTravel(type,shopId,shopName,tag);
                break;
            }
            case "pcardAppoint": {
                String cardNo = args.get("cardNo").getAsString();
                String passcardId = args.get("passcardId").getAsString();
                openPcardCalendar(cardNo, passcardId);
                break;
            }
            case "pcardAppointmentsLoad": {
                // A true needLoad returns RESULT_OK to the activity that started this one and
                // closes; false does nothing.
                boolean needLoad = args.get("needLoad").getAsBoolean();
                if (needLoad) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
            case "addAttention": {
                String title = args.get("title").getAsString();
                String address = args.get("address").getAsString();
                // "url" is optional: if reading it throws, the alarm gets an empty url; the other
                // fields are required and startTime is in milliseconds.
                long startTime = args.get("startTime").getAsLong();
                String pushUrl = "";
                try {
                    pushUrl = args.get("url").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addAlarm(title, address, pushUrl, startTime);
                break;
            }
            //设置收藏按钮
            case "setFavorBtn": {
                String jsonString = gson.toJson(args);
                // Kept in collectBean and shown on the favorite button.
                collectBean = gson.fromJson(jsonString, CollectBean.class);
                updateCollectButton(collectBean);
                break;
            }
            //通知刷新个人主页
            case "refreshMyProfile": {
                // A plain broadcast with no data; receivers decide what to refresh.
                Intent intent = new Intent(
                        "com.telnetor.android.addTravelActivity");
                sendBroadcast(intent);
                break;
            }
            case "kfChat": {
                // A guest is only sent to login.
                AccountService accountService = (AccountService) getService("account");
                if (!accountService.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    String jsonString = gson.toJson(args);
                    KefuEntity kefuEntity = gson.fromJson(jsonString, KefuEntity.class);
                    YSFUserInfo info = new YSFUserInfo();
                    // User id and data reach the chat SDK only when a staff id (kfId) is given;
                    // otherwise any previous user info is cleared.
                    if (!TextUtils.isEmpty(kefuEntity.kfId)) {
                        info.userId = kefuEntity.userId;
                        info.data = kefuEntity.userInfo;
                        Unicorn.setUserInfo(info);
                    } else {
                        Unicorn.setUserInfo(null);
                    }
                    // The current navigation title names the source page of the conversation.
                    ConsultSource consultSource = new ConsultSource("", ViewUtils.getTrimmedText(titleText), "");
                    // A product card is attached only when the call includes a url.
                    if (!TextUtils.isEmpty(kefuEntity.url)) {
                        consultSource.productDetail = new ProductDetail.Builder()
                                .setTitle(kefuEntity.title) // 商品标题
                                .setDesc(kefuEntity.comment) // 商品描述
                                .setPicture(kefuEntity.image)
                                .setUrl(kefuEntity.url) // 链接地址
                                .create();
                    }
                    if (!TextUtils.isEmpty(kefuEntity.kfId)) {
                        // kfId and kfGroupId must be decimal numbers; a bad value throws
                        // NumberFormatException, onLoadResource catches it and the chat does not
                        // open.
                        consultSource.staffId = Long.parseLong(kefuEntity.kfId);
                    }

                    if (!TextUtils.isEmpty(kefuEntity.kfGroupId)) {
                        consultSource.groupId = Long.parseLong(kefuEntity.kfGroupId);
                    }

                    Unicorn.openServiceActivity(activity, "示例应用客服", consultSource);
                }
                break;
            }
        }
    }


    //添加提醒
    private void addAlarm(String title, String address, String url, long beginTime) {
        // Schedules a broadcast alarm two hours before beginTime; the PendingIntent request code
        // is the hash of title plus beginTime, so setting the same event twice replaces its alarm
        // (FLAG_UPDATE_CURRENT) while different events coexist.
        Intent intentAlarm = new Intent("com.telnetor.android.ALARM_ALERT");
        intentAlarm.putExtra("title", title);
        intentAlarm.putExtra("address", address);
        intentAlarm.putExtra("url", url);
        PendingIntent sender = PendingIntent.getBroadcast(this,
                (title + beginTime).hashCode(), intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar cal = Calendar.getInstance();
        // 设定提醒时间：开始前两小时
        cal.setTimeInMillis(beginTime - 2 * 60 * 60 * 1000);
        // 2 * 60 * 60 * 1000 is 7,200,000 ms, so beginTime 1,000,000,000,000 fires at
        // 999,992,800,000; a time already past makes AlarmManager fire at once.
        Logger.info("====calendar.getTimeInMillis()====" + cal.getTimeInMillis());
        // 通过AlarmManager注册闹钟提醒事件
        AlarmManager rtcService = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device.
        rtcService.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }

    //添加动态
    private void addTravel(String type, String shopId, String shopName, String tag) {
        // A guest goes to login with request code 20, for which onActivityResult has no branch, so
        // the page has to repeat the call after logging in.
        AccountService accountService = (AccountService) getService("account");
        if (!accountService.isLoggedIn()) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 20);
        } else {
            // Photos open the picker with room for up to 50 images and carry the shop and tag; any
            // other type opens the video recorder.
            if(TextUtils.equals("photo",type)) {
                Intent intent = new Intent();
                intent.setClass(activity, ImageGridActivity.class);
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                intent.putExtra("tag", "" + tag);
                intent.putExtra("shopId", shopId);
                intent.putExtra("shopName", shopName);
                startActivity(intent);
            }else {
                VideoRecordHelper.openRecordPage(activity);
            }
        }
    }

    /**
     * Any failure to open the calendar screen is ignored without a message.
     */
    private void openPcardCalendar(String cardNo, String passcardId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://pcardcalendar"));
            intent.putExtra("cardNo", cardNo);
            intent.putExtra("passcardId", passcardId);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The button shows the given name; tapping it loads optUrl through processUrl, so auth=1 and
     * the lat/lng placeholders are honoured.
     */
    private void setRightOptButton(final String optName, final String optUrl) {
        rightOkButton.setVisibility(View.VISIBLE);
        rightOkButton.setText("" + optName);
        rightOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(processUrl(optUrl));
            }
        });
    }

    private HttpResultDialog messageDialog;

    /**
     * Posts the group id and acts on the reply code: 200 with data and 302 both open the group
     * chat with the requested id and name, 301 and 303 show the server message in a dialog, and
     * any other code shows it as a toast.
     */
    private void joinGroup(final String groupId, final String groupName) {
        String api = String.format("%s%s", ApiEndpoints.baseUrl, ApiEndpoints.joinGroupPath);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info("=====response===" + s);
                ResponseEntity<String> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<String>>() {
                }.getType());
                // A body that parses to null is ignored without a message.
                if (responseEntity != null) {
                    if (responseEntity.code == 200) {
                        String groupId1 = responseEntity.data;
                        if (groupId1 != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://chat_group"));
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("groupName", groupName);
                            startActivity(intent);
                        }
                    } else if (responseEntity.code == 302) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://chat_group"));
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("groupName", groupName);
                        startActivity(intent);
                    } else if (responseEntity.code == 301 || responseEntity.code == 303) {
                        showMessageDialog(responseEntity.message);
                    } else {
                        ViewUtils.showToast(CBKWebViewActivity.this, responseEntity.message + "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info("===volleyError===" + error);
                ViewUtils.showToast(CBKWebViewActivity.this, "加入失败");
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // An empty group id sends no parameters at all.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId + "");
        }
        Logger.info("=======map===" + params.toString());
        request.setParams(params);
        Logger.info("===url=====" + api);
        requestQueue.cancelAll(api);
        requestQueue.add(request);
    }


    /**
     * Fetches a web token and stores it as the "wut" cookie for the web domain, then loads or
     * answers the page. Failures and non-200 codes still call refreshWebPage(false), so the page
     * loads without the token.
     */
    private void fetchToken() {
        String apiPath = ApiEndpoints.webAuthPath;
        String command = String.format("%s%s", ApiEndpoints.baseUrl, apiPath);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, command, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity<TokenBean> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<TokenBean>>() {
                }.getType());
                if (responseEntity != null) {
                    if (responseEntity.code != 200) {
                        ViewUtils.showToast(CBKWebViewActivity.this, responseEntity.message + "");
                        refreshWebPage(false);
                    } else {
                        TokenBean bean = responseEntity.data;
                        if (bean != null) {
                            Logger.info("=======bean===" + bean.toString());

                            // CookieSyncManager must exist before sync() is called; the cookie is
                            // the single pair "wut=<token>; ".
                            CookieSyncManager.createInstance(CBKWebViewActivity.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            Logger.info("===BizConst.COOKIE_URL===" + ApiEndpoints.domain);
                            CookieManager.getInstance().setCookie(ApiEndpoints.domain, "wut=" + bean.accessToken
                                    + "; ");
                            CookieSyncManager.getInstance().sync();
                            // The "webAuth" marker means a page asked for the token: the marker is
                            // cleared and the page is told "success" instead of being reloaded.
                            if (TextUtils.equals(url, "webAuth")) {
                                url = "";
                                new Handler().post(new Runnable() {
                                    public void run() {
                                        webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                                                callbackId,
                                                buildSuccessJson("success")));
                                    }
                                });
                            } else {
                                // Reads the stored token before it is replaced below: when the
                                // caller cleared "wut" first it is empty and the page reloads with
                                // the new cookie; when a token was still stored, nothing reloads.
                                if (TextUtils.isEmpty(AppPreferences.getInstance(CBKWebViewActivity.this).getString("wut", ""))) {
                                    refreshWebPage(false);
                                }
                            }
                            Logger.info("=====bean.accessToken==" + (TextUtils.isEmpty(bean.accessToken) ? "" : "***"));
                            // The expiry saved here is what setupContent compares with the clock
                            // on the next launch.
                            AppPreferences.getInstance(CBKWebViewActivity.this).putString3("wut", bean.accessToken);
                            AppPreferences.getInstance(CBKWebViewActivity.this).putLong3("web_cookie_refresh_time", bean.refreshDate);
                            AppPreferences.getInstance(CBKWebViewActivity.this).putLong3("web_cookie_end_time", bean.expireDate);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                refreshWebPage(false);
            }
        });
        Logger.info("===url=====" + url);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * Reports a confirmed share to the server. The parameters are built in getParams, so
     * shareModel.callbackParams is read when Volley builds the request body, and a null value goes
     * as the text "null"; on code 200 the server's message appears in the reward dialog.
     */
    private void requestShare(final String channel) {
        String api = String.format("%s%s", ApiEndpoints.baseUrl, ApiEndpoints.shareSuccessPath);
        pendingRequest = new AppStringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("====result===" + response);
                ResponseEntity<ShareBean> responseEntity = gson
                        .fromJson(
                                response,
                                new TypeToken<ResponseEntity<ShareBean>>() {
                                }.getType());
                if (responseEntity != null) {
                    if (responseEntity.code == 200) {
                        ShareBean shareBean = responseEntity.data;
                        showHongbaoDialog(shareBean.msg);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(CBKWebViewActivity.this, error.getMessage());
                    }

                } else {
                    ViewUtils.showToast(CBKWebViewActivity.this, "网络错误");
                }

            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channel", channel);
                params.put("params", "" + shareModel.callbackParams);
                return params;
            }
        };
        requestQueue.add(pendingRequest);
    }


    /**
     * Asks for confirmation, then opens the dialer with the number filled in; ACTION_DIAL does not
     * place the call itself.
     */
    private void callPhone(final String phone) {
        showConfirm("提示", "拨打" + phone, "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the bind screen in mode 2; its result returns under request code 29.
     */
    private void openBindMobile() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bind"));
        intent.putExtra("type", 2);
        startActivityForResult(intent, 29);
    }

    ShareOrderDialogFragment qrCodeDialog;

    ToastDialog loadingDialog;

    ShareJifenDialog hongbaoDialog;

    /**
     * Only app-domain pages may change the back-key mode; handleBackPress reads the values.
     */
    @JavascriptInterface
    public void setNavMode(String mode) {
        if (!appPage) {
            return;
        }
        navMode = mode;
    }


    /**
     * Opens the points page only when the user info holds an h5Url entry "myJifen"; otherwise
     * nothing happens.
     */
    private void openMyJifen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
        Map<String, String> h5Url = null;
        if (CBKApplication.getInstance().getServiceManager().getUserInfo() != null) {
            h5Url = CBKApplication.getInstance().getServiceManager().getUserInfo().h5Url;
        }
        if (h5Url != null && h5Url.containsKey("myJifen")) {
            intent.putExtra("url", h5Url.get("myJifen"));
            intent.putExtra("title", "我的积分");
            startActivity(intent);
        }
    }

    /**
     * The close button only dismisses; the get button dismisses and opens the points page.
     */
    private void showHongbaoDialog(String message) {
        hongbaoDialog = new ShareJifenDialog();
        hongbaoDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close_dialog:
                        hongbaoDialog.dismiss();
                        break;
                    case R.id.get_hongbao:
                        hongbaoDialog.dismiss();
                        openMyJifen();
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        showDialog(bundle, hongbaoDialog);
    }

    /**
     * Single-button dialog whose OK closes it.
     */
    private void showMessageDialog(String message) {
        messageDialog = new HttpResultDialog();
        messageDialog.setCancelable(true);
        messageDialog.setShowDivider(true);
        messageDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        messageDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        bundle.putString("okTag", "确定");
        showDialog(bundle, messageDialog);
    }


    /**
     * Receives a location fix; the point goes to addressHandler and location stops after this
     * first fix.
     */
    @Override
    public void onLocated(AddressDescribeBean point) {
        super.onLocated(point);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = point;
        addressHandler.sendMessage(msg);
        stopLocation();
    }

    /**
     * Title for the location failure dialog, set by the requireGeo bridge call.
     */
    String geoTips;

    /**
     * locType 0 counts as success and returns the coordinates; any other value shows the failure
     * dialog and answers {"result":"failure"}.
     */
    Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressDescribeBean point = (AddressDescribeBean) msg.obj;
            Logger.info("===address====" + point.toString());
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (point.getLocType() == 0) {
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                        callbackId,
                        buildAddressResultJson("success", point)));
            } else {
                showLocationFailDialog(geoTips);
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                        callbackId,
                        buildFailureJson("failure")));
                Logger.info("====address.getReason()==" + point.getReason());
            }
        }
    };

    /**
     * The later setOutsideDismiss(false) wins, so a touch outside leaves the dialog open.
     */
    private void showLoadingDialog(String message) {
        loadingDialog = new ToastDialog();
        loadingDialog.setOutsideDismiss(true);
        Bundle bundle = new Bundle();
        loadingDialog.setOutsideDismiss(false);
        bundle.putString("messageTag", message);
        showDialog(bundle, loadingDialog);
    }


    /**
     * Both buttons close this activity: OK opens the system settings first, cancel just finishes.
     */
    private void showLocationFailDialog(String title) {
        locationDialog = new HttpResultDialog();
        locationDialog.setCancelable(true);
        locationDialog.setShowDivider(true);
        locationDialog.setOutsideDismiss(false);
        locationDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        locationDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.http_result_cancel:
                        locationDialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", title);
        bundle.putString("messageTag", "定位失败，确认手机处于通信模式且定位权限已开放");
        bundle.putString("okTag", "打开");
        bundle.putString("cancelTag", "关闭");
        showDialog(bundle, locationDialog);
    }

    /**
     * 打开上传照片界面
     */
    private void openImageGrid() {
        Intent intent = new Intent();
        intent.setClass(this, ImageGridActivity.class);
        intent.putExtra("crop", true);//剪裁图片
        intent.putExtra("skip", true);//跳过
        startActivityForResult(intent, 34);
    }


    /**
     * Uploads the picked image and answers the uploadImage bridge call.
     */
    private class BridgeImageUploadTask extends com.telnetor.android.net.ImageUploadTask {

        public BridgeImageUploadTask(String path, RequestQueue requestQueue) {
            super(path, requestQueue);
        }

        @Override
        protected void onPrepare() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        protected void onUploadSuccess(Bitmap image, String imageUrl) {
            Logger.info("=======imageUrl====" + imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                        callbackId,
                        upLoadImageCallback("success", imageUrl)));

            }
            if (!image.isRecycled())
                image.recycle();
            getLoadingPopup().dismiss();
        }

        @Override
        protected void onUploadError(String message) {

            getLoadingPopup().dismiss();
        }


    }

    /**
     * Share configuration of the current page, set by the share bridge calls, cleared at each page
     * start and read by the broadcast receiver.
     */
    ShareModelWebBean shareModel;
    /**
     * Stamp of the latest shareToApp intent, matched against confirmation broadcasts.
     */
    long shareTimestamp;
    TextView titleText;
    private TextView shareTipView;
    ShareCardDialog shareCardDialog;

    /**
     * Each share action first saves the card view as .sharecard.jpg at quality 100, so every save
     * overwrites the same file; the two WeChat actions then send that file to the timeline or to a
     * chat.
     */
    private void showShareCardDialog(ShareCardBean shareCardBean) {
        shareCardDialog = new ShareCardDialog();
        shareCardDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_close) {
                    shareCardDialog.dismiss();
                } else if (v.getId() == R.id.share_weixin_friend) {
                    shareCardDialog.dismiss();
                    View view = (RelativeLayout) v.getTag();
                    Logger.info("=======view===" + view);
                    String imagePath = saveViewAsImage(view, ".sharecard", 100);
                    Logger.info("======imagePath===" + imagePath);
                    shareImageToWeixin(SendMessageToWX.Req.WXSceneTimeline, imagePath);
                } else if (v.getId() == R.id.share_weixin) {
                    shareCardDialog.dismiss();
                    View view = (RelativeLayout) v.getTag();
                    Logger.info("=======view===" + view);
                    String imagePath = saveViewAsImage(view, ".sharecard", 100);
                    Logger.info("======imagePath===" + imagePath);
                    shareImageToWeixin(SendMessageToWX.Req.WXSceneSession, imagePath);
                } else if (v.getId() == R.id.save_to_phone) {
                    shareCardDialog.dismiss();
                    View view = (RelativeLayout) v.getTag();
                    String imagePath = saveViewAsImage(view, ".sharecard", 100);
                    if (!TextUtils.isEmpty(imagePath)) {
                        ViewUtils.showToast(activity, "保存成功");
                    }
                }
            }
        });
        shareCardDialog.setShareCard(shareCardBean);
        showDialog(shareCardDialog);
    }

    /**
     * Draws the whole page content from capturePicture, not only the visible part, into an
     * ARGB_8888 bitmap and saves it as JPEG quality 95. An empty imageName gives a timestamped
     * file; the file is added to the media store and announced to the media scanner, and any
     * failure returns "".
     */
    private String saveWebViewAsImage(WebView webView, String imageName) {
        Picture snapShot = webView.capturePicture();// 从webView控件抓取图片区域
        Bitmap destBitmap = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);
        snapShot.draw(canvas);

        FileOutputStream fos = null;
        File file;
        String imagePath = "";
        try {
            // createImageFile returns null when the Pictures directory cannot be made; the
            // exception that follows leads to "".
            file = createImageFile(imageName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);// 写文件到本地
            if (null != fos) {
                destBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            }
            webView.destroyDrawingCache();
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getPath())));
            imagePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Saves a view's drawing cache as JPEG; a quality of 0 or less selects 95, so the QR dialog's
     * 0 gives 95 while the share card passes 100. Errors return "".
     */
    private String saveViewAsImage(View view, String imageName, int defaultQuality) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        FileOutputStream fos = null;
        File file;
        String imagePath = "";
        try {
            file = createImageFile(imageName);
            Logger.error("=======b====" + b.getWidth() + "===height==" + b.getHeight());
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);// 写文件到本地
            if (null != fos) {
                if (defaultQuality > 0)
                    b.compress(Bitmap.CompressFormat.JPEG, defaultQuality, fos);
                else
                    b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            }
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getPath())));
            imagePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            view.destroyDrawingCache();
        }
        return imagePath;
    }


    /**
     * Places the file in the public Pictures directory: a name gives "<name>.jpg", such as
     * ".sharecard.jpg", and an empty name gives "IMG_" followed by the current local date and time
     * in yyyyMMdd_HHmmss form. A directory that cannot be made yields null.
     */
    private File createImageFile(String imageName) {
        File file = null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir.exists() || dir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (!TextUtils.isEmpty(imageName)) {
                file = new File(dir.getPath() + File.separator + imageName + ".jpg");
            } else {
                file = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            }

        }
        return file;
    }


    /*分享图片*/
    private void shareImageToWeixin(int timeLine, String path) {
        try {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            Logger.error("======bitmap===" + bmp.getWidth());
            //初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            //设置分享时间
            nativeImageTimestamp = System.currentTimeMillis();
            //设置缩略图
            Bitmap thumbBmp = BitmapFactory.decodeFile(path, BitmapUtils.getDecodeOptions(path, 150, 150));
            // The thumbnail is decoded at reduced size, then scaled to exactly 150 x 150; the
            // intermediate bitmap is recycled only when scaling produced a new one.
            Bitmap thumb = Bitmap.createScaledBitmap(thumbBmp, 150, 150, true);
            if (thumb != thumbBmp) {
                thumbBmp.recycle();
            }
            msg.thumbData = bitmapToBytes(thumb, true);
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildShareInfoJson(timeLine);
            req.message = msg;
            req.scene = timeLine;
            //调用api接口发送数据到微信
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scene 0 maps to type "1" and any other scene to "2", stored with the timestamp as JSON.
     */
    private String buildShareInfoJson(int scene) {
        ShareInfo info = new ShareInfo();
        info.type = scene == 0 ? "1" : "2";
        info.timestamp = nativeImageTimestamp;
        String gsonStr = gson.toJson(info);
        Logger.info("=====gsonStr==" + gsonStr);
        return gsonStr;
    }

    /**
     * Encodes the bitmap as JPEG quality 90 for the message thumbnail.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    long nativeImageTimestamp;

    /**
     * Installs the chrome client and a WebViewClient that carries the bridge, the page-start
     * resets and link routing.
     */
    private void initWebView() {
        webView.setWebChromeClient(new WebChromeView());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                if (url.startsWith("js://_?") && isAppPage(view.getUrl())) {
                    JsonObject args = null;
                    try {
                        url = url.substring("js://_?".length());
                        int sep = url.contains("&") ? url.indexOf("&")
                                : url.length();
                        // The name is the value of the first pair, whatever its key; splitting
                        // each pair on "=" keeps only the text up to a second "=", so args has to
                        // stay percent-encoded.
                        String name = url.substring(0, sep).split("=")[1];
                        String params = url.substring(sep, url.length());
                        Map<String, String> paramsMap = new HashMap<>();
                        for (String param : params.split("&")) {
                            if (param.length() > 0) {
                                String kv[] = param.split("=");
                                if (kv.length >= 2) {
                                    if (kv[0].equalsIgnoreCase("args")) {
                                        JsonParser parser = new JsonParser();
                                        JsonElement element = parser
                                                .parse(URLDecoder.decode(kv[1],
                                                        "utf-8"));
                                        args = (JsonObject) element;
                                    } else {
                                        paramsMap.put(kv[0], kv[1]);
                                    }
                                }
                            }
                        }
                        handleJsBridgeCall(name, args, paramsMap);
                    } catch (Exception e) {
                        // Any exception from parsing or from the dispatched case is logged with
                        // the url and args, and the page gets no answer.
                        Log.e("CBKWebView", "url:" + url + " args:"
                                + String.valueOf(args), e);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // appPage is set here, before the new page's scripts run, so the "Android" methods
                // judge the page that is starting.
                appPage = isAppPage(url);
                if (titleMap.containsKey(url)) {
                    ImageView titleImage = (ImageView) ViewUtils.findViewInActivity(CBKWebViewActivity.this, R.id.image_title);
                    TextView titleView = (TextView) ViewUtils.findViewInActivity(CBKWebViewActivity.this, R.id.tv_navigation_bar_title);
                    if (url.contains("barStyle=")) {
                        titleImage.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleImage.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(titleMap.get(url));
                    }
                }

                // Every page starts in default navigation mode with the per-page buttons and share
                // tip hidden and no share model, so each page must declare them again.
                navMode = "default";
                shareButton.setVisibility(View.GONE);
                shareTipView.setVisibility(View.GONE);
                shareFriendButton.setVisibility(View.GONE);
                rightOkButton.setVisibility(View.GONE);
                collectButton.setVisibility(View.GONE);
                shareModel = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                bottomView.setVisibility(View.GONE);
                if (url.startsWith("telnetor://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    url = processUrl(url);
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("HTTP://") || url.startsWith("HTTPS://")) {
                            view.loadUrl(url);
                        } else {
                            result = super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                }
                return result;
            }
        });
    }

    @JavascriptInterface
    public void setNavTitle(final String title) {
        // Only app-domain pages may set the title; the change is posted to the UI thread because
        // JavaScript interface calls arrive on another thread.
        if (!appPage) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) findViewById(R.id.tv_navigation_bar_title);
                textView.setText(title);
            }
        });
    }

    /**
     * Copies the lowercase WeChat fields appid, partnerid, prepayid, package, timestamp, sign and
     * noncestr into a PayReq; a missing field throws, the request is not sent and the page gets no
     * answer.
     */
    private void startWxPay(JsonObject payParams) {
        try {
            PayReq request = new PayReq();
            request.appId = payParams.getAsJsonPrimitive("appid").getAsString();
            request.partnerId = payParams.getAsJsonPrimitive("partnerid").getAsString();
            request.prepayId = payParams.getAsJsonPrimitive("prepayid").getAsString();
            request.packageValue = payParams.getAsJsonPrimitive("package").getAsString();
            request.timeStamp = String.valueOf(payParams.getAsJsonPrimitive("timestamp").getAsString());
            request.sign = payParams.getAsJsonPrimitive("sign").getAsString();
            request.nonceStr = payParams.getAsJsonPrimitive("noncestr").getAsString();
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the waiting page call it was cancelled, with {"result":"cancel"}.
     */
    public void notifyCancel() {
        webView.loadUrl(String.format("javascript:window.JSBridge.callback(%s, %s)",
                callbackId,
                buildCallbackJson("cancel")));
    }

}
