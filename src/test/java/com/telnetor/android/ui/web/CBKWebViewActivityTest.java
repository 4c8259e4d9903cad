package com.telnetor.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CBKWebViewActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html")
                .setBody("<html><head><title>Page</title></head><body>hello</body></html>"));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private CBKWebViewActivity openPage(String pageUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("telnetor://web?url=" + URLEncoder.encode(pageUrl, "utf-8")));
        assertEquals(CBKWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        CBKWebViewActivity activity = Robolectric.buildActivity(CBKWebViewActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String loadedIn(ShadowWebView web) {
        ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
        return web.getLastLoadedUrl() + " " + (data == null ? "" : data.baseUrl + " " + data.data);
    }

    @Test
    public void webLinkOpensThePageItNames() throws Exception {
        String pageUrl = server.url("/m/page.html").toString();
        CBKWebViewActivity activity = openPage(pageUrl);

        assertTrue(loadedIn(shadowOf(activity.webView)).contains(pageUrl));
    }

    @Test
    public void bridgeActionAnswersThePageThroughItsCallback() throws Exception {
        CBKWebViewActivity activity = openPage(server.url("/m/page.html").toString());

        activity.jsBridge.loadJsData("setLocalData", "{\"callbackId\":7,\"key\":\"k1\",\"value\":\"v1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith("javascript:window.JSBridge.callback(7,"));

        activity.jsBridge.loadJsData("getLocalData", "{\"callbackId\":8,\"key\":\"k1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(answer.startsWith("javascript:window.JSBridge.callback(8,"));
        assertTrue(answer.contains("v1"));
    }
}
