package com.telnetor.android.ui.web;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import com.telnetor.android.widget.ScrollWebView;

/**
 * Keeps one released web view for the next web page, so a page opens without building a new
 * WebView each time. The view runs on a context wrapper that is pointed at the page that holds it.
 */
public class WebViewPool {

    private static final WebViewPool INSTANCE = new WebViewPool();

    private ScrollWebView spare;

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public synchronized ScrollWebView obtain(Context context) {
        ScrollWebView webView = spare;
        spare = null;
        if (webView == null) {
            return new ScrollWebView(new MutableContextWrapper(context));
        }
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        return webView;
    }

    public synchronized void release(ScrollWebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeJavascriptInterface("_Android");
        webView.setWebChromeClient(null);
        webView.loadUrl("about:blank");
        webView.clearHistory();
        ((MutableContextWrapper) webView.getContext()).setBaseContext(webView.getContext().getApplicationContext());
        if (spare == null) {
            spare = webView;
        } else {
            webView.destroy();
        }
    }
}
