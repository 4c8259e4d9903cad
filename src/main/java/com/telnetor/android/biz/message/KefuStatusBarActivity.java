/*
 * Entry point for taps on the customer-service system notification. When the intent carries the
 * Unicorn notification extra, it opens the Unicorn service conversation, finishes, and swaps in an
 * empty intent so the extra is not handled twice. Otherwise it just shows the splash layout.
 */
package com.telnetor.android.biz.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

public class KefuStatusBarActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        // 处理点击了系统通知栏的请求
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            Unicorn.openServiceActivity(this, "星海客服", new ConsultSource("", "", ""));//跳到客服会话窗口
            finish();
            setIntent(new Intent());//清除
        }
    }
}
