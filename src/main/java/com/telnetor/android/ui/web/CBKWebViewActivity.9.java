package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog3;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ShareDialog;
import com.telnetor.android.dialog.WebShareImageDialog;
import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.web.bean.BackMessageBean;
import com.telnetor.android.ui.web.bean.TokenBean;
import com.telnetor.android.ui.web.bean.WebRightBtnBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.widget.StatusBarStateHolder;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.telnetor.android.util.ViewUtils;

@SuppressLint({"SetJavaScriptEnabled"})
public class CBKWebViewActivity extends BaseActivity {

    public boolean autoLoadEnabled = true;
    public String backAction = "default";
    public HashMap extraParams = new HashMap();
    public String currentUrl2 = "";
    public View emptyView;
    public boolean isFullScreen = false;
    public String currentUrl;
    public boolean paySwitch = false;
    public final String huabeiMoney;
    public WebChromeClient chromeClient;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;
    public ValueCallback filePathCallback;
    public int albumRequestCode;
    public int actionType;
    public LFImageButton backButton;
    public LFImageButton shareButton;
    public TextView bubbleView;
    public TextView rightTextView;
    public String cookie = "";
    public long lastClickTime = 0L;
    public boolean isLoading2 = false;
    public boolean autoReload = true;
    public int retryCount = 0;
    public int shareScene;
    public ShareDialog shareDialog;
    public ViewFlipper viewFlipper;
    public File imageFile;
    public String imagePath;
    public final Handler progressHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadState = 0;
            progressBar.setVisibility(View.INVISIBLE);
        }
    };
    public WebShareImageDialog webShareImageDialog;
    public float scaleRatio = 0.0F;
    public LFImageButton backButton2;
    public BackMessageBean backMessage;
    public int callbackId2;
    public String cardNo;
    public com.telnetor.android.net.AuthStateManager.AuthStateListener requestHandle;
    public TravelConfig.AppProxy appProxy;
    public CommonDialog3 commonDialog;
    public HttpResultDialog httpResultDialog;
    public StatusBarStateHolder httpDialog;
    public WebHelper webHelper;
    public int payCallbackId;
    public TextView subtitleView;
    public ScrollWebView webView;
    public String currentUrl4;
    public boolean isApply;
    public ArrayList imageList = new ArrayList();
    public Map paramMap;
    @APIService
    UserService userService;

    // Type "1" shows a text button and type "2" an image button; any other type changes nothing.
    public final void setRightButton(WebRightBtnBean item) {

        if (TextUtils.equals("1", item.type)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setPadding(ViewUtils.dpToPx(mContext, 10.0F), 0, ViewUtils.dpToPx(mContext, 15.0F), 0);
            if (!TextUtils.isEmpty(item.color)) {
                // An unparsable color is ignored and the text keeps its current color.
                try {
                    subtitleView.setTextColor(Color.parseColor(item.color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            subtitleView.setText(item.name);
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (webView != null) {
                        // Both button kinds send the same "rightOptBtnClicked" event with an empty
                        // object to the page.
                        String finalCallbackJs = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "rightOptBtnClicked", "{}");
                        webView.loadUrl(finalCallbackJs);
                        JSHookAop.loadUrl(webView, finalCallbackJs);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (TextUtils.equals("2", item.type)) {
            backButton2.setVisibility(View.VISIBLE);
            int iconSize = ViewUtils.dpToPx(mContext, 22.0F);
            // Only the width is set here; the loaded bitmap is sized to the same 22 dp square.
            backButton2.getLayoutParams().width = iconSize;
            ImageLoader.loadBitmap(mContext, item.imgUrl, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    // A failed load leaves the button's current image.
                    if (bitmap != null) {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        backButton2.setImageDrawable(drawable);
                    }
                }
            });
            backButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (webView != null) {
                        String finalCallbackJs = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "rightOptBtnClicked", "{}");
                        webView.loadUrl(finalCallbackJs);
                        JSHookAop.loadUrl(webView, finalCallbackJs);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_container_web;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onSceneChanged(int scene) {
    }

    public void onFullscreenChanged(boolean fullscreen) {
    }

    public void closeActivity() {
        finish();
    }

    // The result is inserted without escaping, so it must hold no double quote or backslash for
    // the output to stay valid JSON.
    public String buildResultJson(String result) {
        return String.format("{\"result\":\"%s\"}", new Object[]{result});
    }

    public Bitmap captureWebView(WebView webView) {
        // A null view gives a null bitmap, so callers must handle null.
        if (webView == null) {
            return null;
        }

        // Start from the top so the first snapshot is the head of the page; the scrollbar is
        // hidden so it does not show in the captured image.
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        Bitmap bitmap = viewSnapshot(webView);
        int height = webView.getHeight();
        // Content height is in CSS pixels, so it is scaled to screen pixels; e.g. 2000 × 1.5 gives
        // 3000.
        int totalHeight = (int) (webView.getContentHeight() * webView.getScale());

        // Scroll through the page one screen at a time and stitch each part below the previous ones
        if (totalHeight > height) {
            int width = ViewUtils.getScreenWidth(this);
            // Each step scrolls by the visible height without padding, so parts join without a gap
            // or overlap.
            int pageHeight = height - webView.getPaddingTop() - webView.getPaddingBottom();
            do {
                int remaining = totalHeight - height;
                Bitmap tempBitmap;
                // The last step scrolls only by what is left and takes the bottom part of the
                // view, so the final image is not padded past the page end.
                if (remaining <= pageHeight) {
                    webView.scrollBy(0, remaining);
                    height += remaining;
                    tempBitmap = viewBottomSnapshot(webView);
                } else {
                    webView.scrollBy(0, pageHeight);
                    height += pageHeight;
                    tempBitmap = viewSnapshot(webView);
                }
                bitmap = stitchBitmaps(height, width, tempBitmap, 0, webView.getScrollY(), bitmap, 0, 0);
            } while (height < totalHeight);
        }

        // Put the scroll position, scrollbar and drawing cache back as they were before the
        // capture.
        webView.scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();

        return bitmap;
    }

    // The share icon is shown even for a null bean; the bubble is only set when its text is not
    // empty and is never hidden here.
    public void showShareButton(final ShareModelWebBean shareModelWebBean) {
        backButton.setVisibility(View.VISIBLE);
        if (shareModelWebBean != null && !TextUtils.isEmpty(shareModelWebBean.bubble)) {
            bubbleView.setVisibility(View.VISIBLE);
            bubbleView.setText(shareModelWebBean.bubble);
        }
        backButton.setImageResource(R.drawable.icon_right_share);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareToChannel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void clearWebHistory() {
        webView.clearHistory();
    }

    private void sendSuccessResult() {
        String jsonData = "{\"result\":\"success\"}";
        // The numeric callback id is passed to the page as a string.
        callJsCallback("" + callbackId2, jsonData);
    }

    public final void requestUserAuth(final int actionType) {

        HttpUtil.request(this, userService.userWebAuth(new HashMap<String, String>()), new HttpResponse() {

            public void handleToken(TokenBean tokenBean) {
                // The token is saved before the reload so the page loads with it; a null token or
                // a failed request leaves the page as it is.
                if (tokenBean != null) {
                    saveToken(tokenBean, actionType);
                    if (webView != null) {
                        loadUrlWithCache(currentUrl4);
                    }

                }
            }

            @Override
            public void onSuccess(Object response) {
                handleToken((TokenBean) response);
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    public final void loadMemberPoints() {
        HttpUtil.request(this, userService.memberClubMyPoint(new HashMap<String, String>()), new HttpResponse<HashMap>() {
            @Override
            public void onSuccess(HashMap response) {
                // The points view is shown only when the response holds a "point" key; its value
                // is cast to CharSequence.
                if (response != null && response.containsKey("point")) {
                    rightTextView.setText((CharSequence) response.get("point"));
                    rightTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setCallbackNameValue(String s) {
        backAction = s;
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    public final void showImage(final int scene, final String pic, final boolean isMoment) {
        ImageLoader.loadBitmap(mContext, pic, new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                shareImageToWeixin(scene, bitmap, pic, isMoment);
            }
        });
    }
}
