package com.telnetor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes a request that WeChat sends to the app (WXEntryActivity.onReq hands its extras on) and
 * opens the app from its start with those extras.
 */
public class WXAdapterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.putExtras(getIntent());
            startActivity(launch);
        }
        finish();
    }
}
