// Stand-in for the Sensors Data analytics SDK (WebView JS-bridge AOP hook): the call beside each
// WebView load, which lets the SDK see the page; analytics is not rebuilt here, so it does nothing.
// The first parameter is a View: callers pass both android.webkit and X5 WebViews.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {

    public static void loadUrl(View webView, String url) {
    }

    public static void loadData(View webView, String data, String mimeType, String encoding) {
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
    }
}
