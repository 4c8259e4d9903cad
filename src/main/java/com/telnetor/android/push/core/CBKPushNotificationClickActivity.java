/*
 * An activity shown when a push notification is tapped, which routes the user to the link the
 * notification carries. initView reports the message id through a "com.telnetor.push.log"
 * broadcast unless the platform is "xiaomi", clears the JPush badge, and reads "url" from the
 * extras or the data URI's query. An empty url opens the home deep link and finishes. Index and
 * home links open directly. Any other link opens home first, then the target 100 ms later, and a
 * failed start falls back to a fixed page.
 */
package com.telnetor.android.push.core;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.push.core.util.PushUtils;

import com.telnetor.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Desc 消息提醒的点击跳转界面
 */
public class CBKPushNotificationClickActivity extends BaseActivity {

    /**
     * Set only when a non-empty msgId was reported by broadcast.
     */
    private String mCurrentMsgId;
    public static final String INTENT_KEY_MSGID = "msgId";


    /**
     * Opens home without finishing, so this activity is still alive when the delayed jump runs.
     */
    private void goHomeActivity() {
        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://index"));
        this.startActivity(newIntent);
    }

    /**
     * finish() runs only after startActivity succeeds. If it throws, for example because no
     * activity handles the link, the fixed fallback page is opened through goActionPage instead.
     */
    private void jumpToUrl(Intent intent) {
        try {
            this.startActivity(intent);
            finish();
        } catch (Exception e) {
            goActionPage("https://m.app.example/ms/club/update");
        }
    }


    public String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }


    @Override
    public String getStringParameter(String key) {
        // An intent extra takes priority over the data URI. The query parameter is the fallback,
        // and the method yields null when neither exists or when reading the query throws, as it
        // does for opaque URIs.
        String value = getIntent().getStringExtra(key);
        if (value == null) {
            try {
                if (getIntent().getData() != null) {
                    value = getIntent().getData().getQueryParameter(key);
                } else {
                    value = null;
                }
            } catch (Exception e) {
                value = null;
            }
        }
        return value;
    }

    /**
     * 页面跳转 参数url 为跳转页面
     **/
    public void goActionPage2(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The "http" prefix also covers "https". Web links are wrapped into the app's web deep
            // link so they open inside the app.
            if (url.startsWith("http")) {
                url = "telnetor://web?url=" + encodeUrl(url);
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // This is a substring test, so a link containing either target anywhere skips the
            // home-first step.
            if (url.contains("telnetor://index") || url.contains("telnetor://home")) {
                jumpToUrl(intent);
            } else {
                // 先打开首页，再延迟跳转到目标页面
                goHomeActivity();
                // The 100 ms delay lets home start before the target is pushed on top of it.
                CBKApplication.getInstance2().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpToUrl(intent);
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_cbk_push_notification_click;
    }

    @Override
    public void initView() {
        Logger.trace();
        if (getIntent() != null) {
            BaseBundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String str = bundle.getString(INTENT_KEY_MSGID);
                // Nothing is broadcast for an empty id or when the platform name is "xiaomi".
                if (!TextUtils.isEmpty(str) && !TextUtils.equals(PushUtils.getPlatformName(), "xiaomi")) {
                    mCurrentMsgId = str;
                    Intent intent = new Intent("com.telnetor.push.log");
                    intent.putExtra("msgId", mCurrentMsgId);
                    CBKApplication.getInstance2().sendBroadcast(intent);
                }
            }
        }
        // The badge count is reset to 0 on every open, whatever the platform.
        cn.jpush.android.api.JPushInterface.setBadgeNumber(getApplicationContext(), 0);
        String url = getStringParameter("url");
        Logger.i("url--->" + url);
        if (!TextUtils.isEmpty(url)) {
            goActionPage2(url);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://home")));
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent() reads, such as getStringParameter, see the
        // newest notification rather than the one that first launched the activity.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.trace();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.trace();
    }

}
