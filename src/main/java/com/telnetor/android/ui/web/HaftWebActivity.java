/*
 * Shows a web page in a container sized to 85 percent of the screen, on top of a base web
 * activity, with a back button whose tint follows scroll position and scene changes. initView
 * reads the isRN parameter, sizes the container and picks which of the two back buttons is
 * visible. Later callbacks (scrolling, onSceneChanged, onFullscreenChanged, setFullscreenMode)
 * read the shared isRnPage, isHalfScreen and barState fields to keep the buttons consistent.
 * setFullscreenMode also replies to the page through window.JSBridge.callback and then pushes a
 * GetHalfScreenStatus event.
 */
package com.telnetor.android.ui.web;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telnetor.android.R;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;
import com.telnetor.android.widget.LFImageButton;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import android.webkit.WebSettings;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.WindowUtil;

import com.telnetor.android.util.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class HaftWebActivity extends CBKWebViewActivity {

    /**
     * Last scene code from onSceneChanged; 0 gives the white back icon and any other value the
     * text color.
     */
    public int barState = 0;
    /**
     * Set to true only by setFullscreenMode(true) and never reset here; until then scroll events
     * leave the icon alone.
     */
    public boolean isHalfScreen = false;
    /**
     * Scroll offset in pixels (50 dp) at which the back icon flips from white to the text color.
     */
    public int scrollThreshold;
    public boolean isRnPage = false;

    @Override
    public int getLayout() {
        return R.layout.half_activity_web;
    }

    public ImageView rnBackButton;
    public LFImageButton backButton3;

    @Override
    public void initView() {
        super.initView();
        // Must be read before the visibility block below and before any fullscreen callback, which
        // all branch on it.
        isRnPage = getBooleanParameter("isRN", false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        findViewById(2131298922).setVisibility(View.GONE);
        //设置阈值的高度
        scrollThreshold = ViewUtils.dp2px(mContext, 50.0F);
        backButton3 = (LFImageButton) ViewUtils.findView(this, R.id.back_btn3);
        backButton3.setOnClickListener(this);
        rnBackButton = (ImageView) ViewUtils.findView(this, R.id.backbtn);
        rnBackButton.setOnClickListener(this);

        // Example: screen height 2000 px plus status bar 100 px gives 2100 * 85 / 100 = 1785 px
        // for the container.
        int webViewHeight = (int) ((ViewUtils.getScreenHeight(mContext) + ViewUtils.getStatusBarHeight(mContext)) * 85 / 100.0F);
        webContainer.getLayoutParams().height = webViewHeight;

        webView.setOnCustomScroolChangeListener((l, t, oldl, oldt) -> {
            updateBackIcon(l, t, oldl, oldt);
        });

        if (isRnPage) {
            rnBackButton.setVisibility(View.VISIBLE);
            backButton3.setVisibility(View.GONE);
        } else {
            rnBackButton.setVisibility(View.GONE);
            backButton3.setVisibility(View.VISIBLE);
        }

        // Starts with the text-color tint; it turns white only once half-screen mode and scene 0
        // are both in effect.
        backButton3.setImageDrawable(ViewUtils.tintDrawable(R.mipmap.common_backicon_black3x, R.color.text_color));

        applyStatusBarStyle();
    }

    private void updateBackIcon(int l, int t, int oldl, int oldt) {
        // Example with a threshold of 150 px: t = 120 shows the white icon and t = 200 the
        // text-colored one; outside half-screen mode, or with barState not 0, nothing changes.
        if (isHalfScreen && barState == 0) {
            if (t <= scrollThreshold) {
                Drawable drawable = ViewUtils.tintDrawable(R.mipmap.common_backicon_black3x, com.trs.app.aim_tip.R.color.white);
                backButton3.setImageDrawable(drawable);
            } else {
                Drawable drawable = ViewUtils.tintDrawable(R.mipmap.common_backicon_black3x, R.color.text_color);
                backButton3.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the shared live-room player each time the activity becomes visible.
        MLVBLiveRoomImpl.sharedInstance(mContext).resumePlayer();
    }

    public final void applyStatusBarStyle() {
        StatusBarUtils.setStatusBarVisible(mContext, false);
    }

    @Override
    public void onSceneChanged(int sceneCode) {
        super.onSceneChanged(sceneCode);
        // Stored before tinting so later scroll events apply the same rule: 0 maps to white,
        // anything else to the text color.
        barState = sceneCode;
        Drawable drawable = ViewUtils.tintDrawable(R.mipmap.common_backicon_black3x, sceneCode == 0 ? com.trs.app.aim_tip.R.color.white : R.color.text_color);
        backButton3.setImageDrawable(drawable);
    }

    @Override
    public void setStatusBarColor(int color) {
        // 获取当前的SystemUI标志
        getWindow().getDecorView().getSystemUiVisibility();
        // 布局延伸到状态栏下
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        super.onFullscreenChanged(fullscreen);
        if (fullscreen) {
            rnBackButton.setVisibility(View.GONE);
        } else if (isRnPage) {
            rnBackButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.back_btn3:
            case R.id.backbtn:
                // Both back buttons close the activity after the base class has handled the click.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setFull() {
        // Keeps the inherited isFull flag false whenever the base class asks to go full.
        isFull = false;
    }

    /**
     * 通知H5半屏状态
     */
    public final void notifyHalfScreenStatus() {
        // The event always carries an empty JSON object, so the page learns the state only from
        // the event name.
        String json = "{}";
        String url = String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "GetHalfScreenStatus", json);
        if (webView != null) {
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    @Override
    public void setFullscreenMode(boolean isFullscreen, int callback) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);

        // The reply goes out before any layout change, and barHeight is always 50 whatever the
        // real status bar height is.
        Map<String, Object> result = new HashMap<>();
        result.put("barHeight", 50);//标题栏50高度
        result.put("result", "success");
        String json = gson.toJson(result);
        // A callback id of 0 or less skips the reply; with id 7 the page receives
        // javascript:window.JSBridge.callback(7, {...}).
        if (webView != null && callback > 0) {
            String methodString = String.format("javascript:window.JSBridge.callback(%s, %s)", callback, json);
            webView.loadUrl(methodString);
            JSHookAop.loadUrl(webView, methodString);
        }

        if (isFullscreen) {
            // A fullscreen request turns on half-screen mode, which lets updateBackIcon retint the
            // icon on scroll.
            isHalfScreen = true;
            contentView.setVisibility(View.GONE);
            // Pushes the progress bar below the status bar, since the content now lies beneath it.
            params.topMargin = statusBarHeight;
            WindowUtil.setFullScreen(this);
            notifyHalfScreenStatus();
            if (!isRnPage) backButton3.setVisibility(View.VISIBLE);
            if (barState == 0) {
                Drawable drawable = ViewUtils.tintDrawable(R.mipmap.common_backicon_black3x, com.trs.app.aim_tip.R.color.white);
                backButton3.setImageDrawable(drawable);
            }
            StatusBarUtils.setStatusBarVisible(mContext, false);
        } else {
            if (!isRnPage) backButton3.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarVisible(mContext, false);
        }
    }


}
