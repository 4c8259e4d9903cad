package com.telnetor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.NotificationDialog;
import com.telnetor.android.dialog.WebShareImageDialog;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.ui.web.bean.NotificationBean;
import com.telnetor.android.ui.web.bean.WebtitleBean;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ScrollWebView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.tencent.smtt.sdk.ValueCallback;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.store.prefs.LocalStorage;
import com.telnetor.android.util.PermissionUtils;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.GeoLocation;

import com.telnetor.android.account.AccountService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

@SuppressLint("SetJavaScriptEnabled")
public class CBKWebViewActivity extends BaseActivity {

    @APIService
    UserService userService;

    public LFImageButton shareButton;
    public TextView rightTextView;
    public ScrollWebView webView;
    public View emptyView;
    public TextView titleView;
    public ViewFlipper viewFlipper;

    public NotificationDialog notificationDialog;
    public WebShareImageDialog webShareImageDialog;
    public int geoCallbackId;
    public ValueCallback uploadCallback;
    public ValueCallback uploadArrayCallback;
    public String extraText;
    public boolean isFirstLoad = true;
    public String titleFormat = "【%1$s】  %2$s ";
    public String authSource = "";
    public long lastClickTime = 0;
    public String currentUrl4;
    public boolean isLoading2 = false;
    public boolean isPaused = false;


    /**
     * The page gets "success" right after the save call, and the dialog is dismissed even when the
     * web view is null.
     */
    private void saveImageBitmap(final int paramInt, Bitmap bitmap) {
        FileUtils2.saveBitmap(bitmap, "");
        ToastUtils.show("保存成功");
        if (this.webView != null) {
            // The callback is delivered by loading a javascript: URL. The id goes in as a bare
            // number.
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{
                    Integer.valueOf(paramInt), formatResultPlain("success")});
            this.webView.loadUrl(str);
            JSHookAop.loadUrl(this.webView, str);
        }
        this.webShareImageDialog.dismiss();
    }

    /**
     * The three bitmap branches act only after the loader returns a bitmap, so the callback id is
     * captured in each lambda. The dismiss after the switch runs for every id, including ones not
     * listed.
     */
    private void onShareImageDialogClick(final String paramString, final int paramInt, View paramView) {
        switch (paramView.getId()) {
            default:
                break;
            case 2131298674:
                ImageLoader.loadOriginalImage(this.mContext, paramString,
                        paramBitmap -> CBKWebViewActivity.this.saveImageBitmap(paramInt, paramBitmap));
                break;
            case 2131298669:
                ImageLoader.loadImage(this.mContext, paramString,
                        paramBitmap -> CBKWebViewActivity.this.shareBitmapToChannel(paramString, paramInt, paramBitmap));
                break;
            case 2131298680:
                ImageLoader.loadImage(this.mContext, paramString,
                        paramBitmap -> CBKWebViewActivity.this.shareBitmapToMoments(paramString, paramInt, paramBitmap));
                break;
            case 2131297458:
            case 2131298665:
                this.webShareImageDialog.dismiss();
                break;
        }
        this.webShareImageDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }

    /**
     * Both handled ids clear notificationDialog after dismissing it, so showing it again needs a
     * new dialog. Other ids leave the dialog open.
     */
    private void onNotificationDialogClick(View paramView) {
        switch (paramView.getId()) {
            default:
                break;
            case 2131297051:
                this.notificationDialog.dismiss();
                this.notificationDialog = null;
                break;
            case 2131299642:
                PermissionUtils.openSettings(this);
                this.notificationDialog.dismiss();
                this.notificationDialog = null;
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }

    private void onNotificationClick(NotificationBean bean, View view) {
        goActionPage(bean.url);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Height comes before width here, while createBitmap takes width first. Returns null if either
     * source is null. bitmap2 is drawn last, so it covers bitmap1 where they overlap. RGB_565 has
     * no alpha, so transparent source pixels end up over the new bitmap's black.
     */
    public static Bitmap composeBitmaps(int heigh, int width, Bitmap bitmap1, float left1, float top1, Bitmap bitmap2, float left2, float top2) {
        Object localObject = null;
        if ((bitmap1 == null) || (bitmap2 == null)) {
            return (Bitmap) localObject;
        }

        localObject = Bitmap.createBitmap(width, heigh, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas((Bitmap) localObject);
        localCanvas.drawBitmap(bitmap1, left1, top1, null);
        localCanvas.drawBitmap(bitmap2, left2, top2, null);
        localCanvas.save();
        localCanvas.restore();

        return (Bitmap) localObject;
    }

    /**
     * Reports to whatever id is in geoCallbackId when this runs. The coordinates are sent as
     * strings.
     */
    private void locationCallback(String paramString, GeoLocation location) {
        HashMap localHashMap = new HashMap();
        localHashMap.put("result", paramString);
        // With a null location, "geo" is left out and only "result" is sent.
        if (location != null) {
            HashMap localHashMap2 = new HashMap();
            localHashMap2.put("lat", location.getLatitude() + "");
            localHashMap2.put("lng", location.getLongitude() + "");
            localHashMap2.put("radius", location.getRadius() + "");
            localHashMap.put("geo", localHashMap2);
        }
        String str = JsonUtils.toJson(localHashMap);
        callJsCallback(this.geoCallbackId + "", str);
    }

    private void upLoadImageCallback(int callbackId, String imgUrl, ArrayList<String> urls) {
        HashMap arrayMap = new HashMap();
        arrayMap.put("result", "success");
        if (!TextUtils.isEmpty(imgUrl)) {
            arrayMap.put("url", imgUrl);
        }
        // A non-empty list replaces any single imgUrl under "url", so the page then gets an array.
        // "result" is always "success".
        if (urls != null && !urls.isEmpty()) {
            arrayMap.put("url", urls);
            arrayMap.put("selectedCount", urls.size());
        }
        String str = JsonUtils.toJson(arrayMap);
        callJsCallback(callbackId + "", str);
    }

    /**
     * A null bitmap falls back to the bundled drawable.
     */
    private ImageObject buildImageObject(Bitmap paramBitmap) {
        ImageObject localImageObject = new ImageObject();
        if (paramBitmap != null)
            localImageObject.setImageData(paramBitmap);
        else
            localImageObject.setImageData(BitmapFactory.decodeResource(getResources(), 2131232861));

        return localImageObject;
    }

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        // 先 measure 再 layout，不然得到的宽高为0
        view.buildDrawingCache();
        // Measuring EXACTLY at the current width and height keeps the size unchanged. The layout
        // call then reuses the view's current x and y, so only the cache is refreshed.
        int specWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(specWidth, specHeight);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());


        // The view must already have a nonzero width and height, because createBitmap rejects a
        // zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    private TextObject buildTextObject(String str1, String str2) {
        TextObject localTextObject = new TextObject();
        if ((TextUtils.isEmpty(str1)) && (TextUtils.isEmpty(str2))) {
            return localTextObject;
        }
        // The text is formatted when at least one part is non-empty. For example, ("A", "B") gives
        // "【A】  B ". A null part prints as "null".
        localTextObject.text = String.format(this.titleFormat, new Object[]{str1, str2});
        return localTextObject;
    }

    public static Bitmap captureViewTrimmed(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        // 先 measure 再 layout，不然得到的宽高为0
        view.buildDrawingCache();
        int specWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(specWidth, specHeight);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());

        // Drops the bottom padding rows. For example, a measured height of 800 with paddingBottom
        // 48 gives a 752-pixel-tall bitmap. The padding must be smaller than the height, because
        // createBitmap rejects a height of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight() - view.getPaddingBottom());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    private WebpageObject buildWebpageObject(String paramString, Bitmap bitmap) {
        WebpageObject localWebpageObject = new WebpageObject();
        // A new random identifier is made on every call.
        localWebpageObject.identify = UUID.randomUUID().toString();
        localWebpageObject.title = " ";
        localWebpageObject.description = paramString;
        // The thumbnail is forced to 150x150, so non-square images are stretched. A null bitmap
        // falls back to the bundled drawable.
        Bitmap bitmapsmall = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 150, 150, true)
                : BitmapFactory.decodeResource(this.getResources(), 2131232861);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // If compression throws, thumbData stays unset and the object is still returned.
            bitmapsmall.compress(Bitmap.CompressFormat.JPEG, 85, baos);//压缩位图
            localWebpageObject.thumbData = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null)
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        localWebpageObject.actionUrl = " ";
        return localWebpageObject;
    }

    /**
     * Wraps the result as {"result": result}.
     */
    public String formatResult(String result) {
        HashMap localHashMap = new HashMap();
        localHashMap.put("result", result);
        String str = gson.toJson(localHashMap);
        return str;
    }

    public final void showEmptyViewOnce(String text, String showOnceKey) {
        // The flag defaults to true, so the first call for a key shows the view. Later calls with
        // the same key return without touching it.
        boolean bool = PrefsUtils.getBoolean(mContext, showOnceKey, true, null);
        if (!bool) {
            return;
        }

        // The flag is stored before the view is shown, so the view is shown at most once per key
        // even if a later step throws.
        PrefsUtils.putBoolean(mContext, showOnceKey, false, null);
        this.emptyView.setVisibility(View.VISIBLE);
        ((TextView) ViewUtils.find(this.emptyView, 2131300529)).setText(text);
        ((TextView) ViewUtils.find(this.emptyView, 2131300510)).setOnClickListener(CBKWebViewActivity.this);
    }

    /**
     * The error object is serialized first and then put in as a string, so "result" holds JSON
     * text, not a nested object, e.g. {"result":"{\"errCode\":\"1\",\"errStr\":\"x\"}"}. The page
     * has to parse it a second time.
     */
    public void callJsCallbackWithError(String paramString1, String paramString2, String paramString3) {
        HashMap localHashMap = new HashMap();
        localHashMap.put("errCode", paramString2);
        localHashMap.put("errStr", paramString3);
        String str1 = gson.toJson(localHashMap);

        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("result", str1);
        String str2 = gson.toJson(localHashMap2);

        callJsCallback(paramString1, str2);
    }

    public void showLoadedTitle(String title) {
        this.viewFlipper.setVisibility(View.GONE);
        this.viewFlipper.stopFlipping();
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(title);

        // Only the first title shown while isLoading2 is false reports the blank-screen time.
        // Later titles skip the report until the flag is reset.
        if (!isLoading2) {
            isLoading2 = true;
            long duration = System.currentTimeMillis() - lastClickTime;
            reportBlankScreenTime(duration, currentUrl4);
        }
    }


    /**
     * Any failure to start the activity, such as no handler for the scheme, is swallowed.
     */
    public final void openCardCalendar(String cardNo, String passcardId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://pcardcalendar"));
            intent.putExtra("cardNo", cardNo);
            intent.putExtra("passcardId", passcardId);
            startActivity(intent);
        } catch (Exception localException) {
            return;
        }
    }

    public final void updateTitleFlipper(WebtitleBean webtitleBean) {
        // A null or empty title list hides the flipper and leaves titleView as it was.
        if (webtitleBean == null || webtitleBean.title == null || webtitleBean.title.isEmpty()) {
            this.viewFlipper.setVisibility(View.GONE);
            this.viewFlipper.stopFlipping();
            return;
        }

        this.viewFlipper.stopFlipping();
        this.titleView.setVisibility(View.GONE); //先把原来的隐藏掉
        this.viewFlipper.removeAllViews();
        int realCount = webtitleBean.title.size();
        for (int i = 0; i < realCount; i++) {
            final View itemView = this.inflater.inflate(2131493207, this.viewFlipper, false);
            final TextView titleText = (TextView) ViewUtils.find(itemView, 2131297737);
            titleText.setText(webtitleBean.title.get(i).text);
            titleText.setOnClickListener(CBKWebViewActivity.this);
            // The item's url is kept in the tag so the shared click handler can read it.
            titleText.setTag(webtitleBean.title.get(i).url);


            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            viewFlipper.addView(itemView, lp);

            if (!TextUtils.isEmpty(webtitleBean.title.get(i).icon)) {
                // The icon is 22 dp square, converted to pixels when the bitmap arrives.
                final float titleWH = 22;
                ImageLoader.loadBitmap(mContext, webtitleBean.title.get(i).icon, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, ViewUtils.dip2px(mContext, titleWH), ViewUtils.dip2px(mContext, titleWH));
                        titleText.setCompoundDrawables(drawable, null, null, null);//需先用 drawable.setBounds() 设置宽高，再调用 setCompoundDrawables() 加载图片
                    }
                });
            } else {
                titleText.setCompoundDrawables(null, null, null, null);
            }
        }

        // The flipper is only set up to flip when there is more than one item. A single item
        // leaves it stopped, and its visibility is not changed here.
        if (realCount > 1) {
            int interval = webtitleBean.interval;
            // An interval of zero or less falls back to 3000 ms.
            if (interval > 0) {
                this.viewFlipper.setFlipInterval(interval);
            } else {
                this.viewFlipper.setFlipInterval(3000);
            }
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.mContext,
                    2130771993));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.mContext,
                    2130772093));
            // Flipping starts 500 ms later, through showLoadingFlipper.
            this.viewFlipper.postDelayed(new Runnable() {
                public void run() {
                    CBKWebViewActivity.this.showLoadingFlipper();
                }
            }, 500L);
        }
    }

    public final void openAddTravel(String mediaType, String shopId, String shopName, String tag, String orderNo, String trace) {

        AccountService accountService = (AccountService) getService("account");
        // A logged-out user is sent to login with request code 19, and this request is dropped.
        if (!accountService.isLoggedIn()) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 19);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("count", 50);
        intent.putExtra("type", 0);
        intent.putExtra("tag", tag);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isAll", true);
        intent.putExtra("trace", trace);

        // "photo" starts the page with no request code. "video" and any other value use request
        // code 82. mediaType is 1 for photo, 2 for video and 0 otherwise.
        if (TextUtils.equals("photo", mediaType)) {
            intent.putExtra("mediaType", 1);
            goActionPage("telnetor://addTravel", intent);
        } else if (TextUtils.equals("video", mediaType)) {
            intent.putExtra("mediaType", 2);
            goActionPage("telnetor://addTravel", intent, 82);
        } else {
            intent.putExtra("mediaType", 0);
            goActionPage("telnetor://addTravel", intent, 82);
        }

    }


    public final void handleStorageAction(int paramType, String key, String value, int functionCode) {
        // Types are 1 put, 2 get, 3 remove and 4 clear. Any other value does nothing and sends no
        // callback. Storage is changed even when the web view is null; only the callback is
        // skipped.
        if (paramType == 1) {
            LocalStorage.getInstance().put(key, value);
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
            ScrollWebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
            }

        } else if (paramType == 2) {
            String str2 = LocalStorage.getInstance().get(key, null);
            // A missing or empty value gets the same plain success answer, with no "value" field.
            if (!TextUtils.isEmpty(str2)) {
                HashMap localHashMap = new HashMap();
                localHashMap.put("result", "success");
                localHashMap.put("value", str2);
                String str1 = gson.toJson(localHashMap);
                String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), str1});
                ScrollWebView webView = this.webView;
                if (webView != null) {
                    webView.loadUrl(str);
                    JSHookAop.loadUrl(webView, str);
                }
            } else {
                String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
                ScrollWebView webView = this.webView;
                if (webView != null) {
                    webView.loadUrl(str);
                    JSHookAop.loadUrl(webView, str);
                }
            }

        } else if (paramType == 3) {
            LocalStorage.getInstance().remove(key);
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
            ScrollWebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
            }

        } else if (paramType == 4) {
            LocalStorage.getInstance().clear();
            String str = String.format("javascript:window.JSBridge.callback(%s, %s)", new Object[]{Integer.valueOf(functionCode), this.formatResultPlain("success")});
            ScrollWebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(str);
                JSHookAop.loadUrl(webView, str);
            }
        }
    }

    /**
     * h5界面加载时间
     */
    public final void reportBlankScreenTime(long totla, String url) {
        // The value is left out when the duration is zero or less.
        Map<String, Object> metricPoint = new HashMap<>();
        metricPoint.put("metricName", "Web白屏耗时");
        if (totla > 0) {
            metricPoint.put("value", totla);
        }
        List<String> urlInfos = new ArrayList<>();
        urlInfos.add("Android");
        urlInfos.add(ViewUtils.getUrlKey(url, false));
        urlInfos.add(url);
        // The tag order is platform, url key, full url, and the isPaused flag as "online" or
        // "offline".
        urlInfos.add(isPaused ? "online" : "offline");
        metricPoint.put("tags", urlInfos);

        String metricStr = "{}";
        // metricPoint always holds metricName, so the wrapped object is what gets sent.
        if (!metricPoint.isEmpty()) {
            Map<String, Object> reportMetric = new HashMap<>();
            reportMetric.put("from", metricPoint);
            metricStr = JsonUtils.toJson(reportMetric);
        }

        RequestBody body = RequestBodyFactory.create(metricStr);
        // Both success and failure are ignored, so the report never affects the page.
        HttpUtil.request(this, userService.h5WebMetric(body), new HttpResponse<BindUserBean>() {

            @Override
            public void onSuccess(BindUserBean ret) {

            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }
}
