/*
 * Plain Activity used as a landing page for customer-service notifications. When it is launched
 * with the service SDK's notification extra, it opens the chat session through KefuLauncher and
 * then closes itself; otherwise it stays on its layout. New intents are passed on to the analytics
 * SDK's push tracking helper.
 */
package com.telnetor.android.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qiyukf.unicorn.api.ConsultSource;
import com.telnetor.android.util.KefuLauncher;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;


public class KefuStatusBarActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494043);
        // 从客服通知进入时打开客服会话并关闭本页
        if (getIntent().hasExtra("com.qiyukf.nim.EXTRA.NOTIFY_CONTENT")) {
            ConsultSource consultSource = new ConsultSource("", "星屿客服", "");
            KefuLauncher.open(
                    this,
                    null,
                    "星屿客服",
                    consultSource
            );
            // Swaps in an empty Intent so that a later getIntent() no longer carries the
            // notification extra.
            this.setIntent(new Intent());
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
