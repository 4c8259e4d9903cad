/*
 * Tests the in-app web page screen against a MockWebServer that the app is pointed at through
 * AppConfig. The dispatcher records every request path and answers webAuth with a token JSON and
 * anything else with a small HTML page. openPage puts a RecordingWebView into WebViewPool before
 * starting the activity, so the page gets that view. Its loaded list then holds the page address
 * and each javascript: callback the bridge sends back, which is what the tests check. The tests
 * cover opening and closing, location placeholders, the title bar, bridge calls and their
 * callbacks, the bridge refusing other sites, local data, and the scrolling title links.
 */
package com.telnetor.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.telnetor.android.R;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.widget.ScrollWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Pages open through the app's own link, telnetor://web?url=..., and talk to the native side
 * through the "_Android" bridge. The web view comes from the app's WebViewPool, seeded with one
 * that records what the page is told.
 */
@RunWith(RobolectricTestRunner.class)
public class CBKWebViewActivityTest {

    /**
     * A ScrollWebView that keeps every URL it is told to load, in order, before passing it on.
     */
    static class RecordingWebView extends ScrollWebView {
        final List<String> loaded = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            // Recorded before the real load, so a bridge answer shows up here even if the page
            // never runs it.
            loaded.add(url);
            super.loadUrl(url);
        }

        /** As a WebView's: the page's address, which a javascript: url run in the page leaves as it is. */
        @Override
        public String getUrl() {
            // Scans from the newest entry back and skips javascript: entries. It returns null when
            // nothing else was loaded, for example right after loaded is cleared.
            for (int i = loaded.size() - 1; i >= 0; i--) {
                if (!loaded.get(i).startsWith("javascript:")) {
                    return loaded.get(i);
                }
            }
            return null;
        }
    }

    private MockWebServer server;
    /**
     * Filled from the server's dispatch thread, in the order the requests arrive.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // The webAuth reply is the token JSON that the bridge's webAuth action posts for;
                // every other path gets the same HTML page.
                if (request.getPath().contains("user/webAuth.html")) {
                    return new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":"
                            + "{\"accessToken\":\"wut-1\",\"expireDate\":4102444800000,\"refreshDate\":4102444800000}}");
                }
                return new MockResponse().setHeader("Content-Type", "text/html")
                        .setBody("<html><head><title>Page</title></head><body>hello</body></html>");
            }
        });
        server.start();
        // Makes the app's requests, such as webAuth, go to this mock server.
        AppConfig.setServerUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Destroying the activity hands its web view back to the pool as a spare. The obtain
            // below takes that spare out so the next test starts with an empty pool.
            controller.destroy();
            WebViewPool.getInstance().obtain(RuntimeEnvironment.getApplication()); // the spare it released
        }
        server.shutdown();
    }

    private RecordingWebView view;
    private ActivityController<CBKWebViewActivity> controller;

    private CBKWebViewActivity openPage(String pageUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        view = new RecordingWebView(new MutableContextWrapper(app));
        // Takes out any spare first, so the recording view released next is the one the activity
        // gets.
        WebViewPool.getInstance().obtain(app); // a spare that an earlier test's page left
        WebViewPool.getInstance().release(view);
        // Clears whatever got recorded while the view was being put into the pool, so the tests
        // see only the activity's loads.
        view.loaded.clear();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("telnetor://web?url=" + URLEncoder.encode(pageUrl, "utf-8")));
        // The link must resolve through the manifest to this activity, and not only be started by
        // class.
        assertEquals(CBKWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        controller = Robolectric.buildActivity(CBKWebViewActivity.class, link).setup();
        CBKWebViewActivity activity = controller.get();
        // Runs the work queued during setup, such as the first page load.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void waitFor(String text) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, so at most about 5 seconds. Each round idles the
        // main looper so replies from the server thread get handled. On timeout it returns without
        // failing, and the caller's assertion reports what was loaded.
        for (int i = 0; i < 250 && !String.join("\n", view.loaded).contains(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void webLinkOpensThePageAndBackClosesIt() throws Exception {
        String pageUrl = server.url("/m/page.html").toString();
        CBKWebViewActivity activity = openPage(pageUrl);

        // Checks that the pool handed the activity the recording view.
        assertTrue(activity.webView == view);
        assertTrue(view.loaded.contains(pageUrl));

        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A link's lat=* and lng=* are the stored location in the page that loads. */
    @Test
    public void aPageLinksLocationPlaceholdersLoadAsTheStoredLocation() throws Exception {
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lat", "31.2", null);
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lng", "121.4", null);
        openPage(server.url("/m/near.html").toString() + "?lat=*&lng=*");

        // The stored lat and lng replace the two * placeholders: ?lat=*&lng=* loads as
        // ?lat=31.2&lng=121.4.
        assertTrue(view.loaded.toString(), view.loaded.contains(server.url("/m/near.html").toString() + "?lat=31.2&lng=121.4"));
    }

    @Test
    public void pageTitleShowsWhenItArrivesAndWhenThePageStartsAgain() throws Exception {
        String pageUrl = server.url("/m/page.html").toString();
        CBKWebViewActivity activity = openPage(pageUrl);
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        // Calls the clients directly, so no real navigation is needed for the title to arrive.
        client.onPageStarted(view, pageUrl, null);
        chrome.onReceivedTitle(view, "玉龙雪山攻略");
        assertEquals("玉龙雪山攻略", activity.titleView.getText().toString());
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] title = new int[2];
        int[] page = new int[2];
        activity.titleView.getLocationInWindow(title);
        View container = (View) view.getParent();
        container.getLocationInWindow(page);
        // The title must be visible and have a width, must end above the web view's container, and
        // the container must keep most of the 1920-pixel height.
        assertTrue(activity.titleView.isShown() && activity.titleView.getWidth() > 0
                && title[1] + activity.titleView.getHeight() <= page[1] && container.getHeight() > 1000);

        activity.titleView.setText("");
        // After the title is cleared, a new start of the same page shows the received title again.
        client.onPageStarted(view, pageUrl, null);
        assertEquals("玉龙雪山攻略", activity.titleView.getText().toString());
    }

    @Test
    public void bridgeActionReachesTheServerAndAnswersThePageThroughItsCallback() throws Exception {
        // webAuth needs a logged-in token, otherwise there is nothing to trade for the web token.
        CBKApplication.getInstance().getAccountService().setToken("token-1");
        CBKWebViewActivity activity = openPage(server.url("/m/page.html").toString());

        activity.jsBridge.loadJsData("webAuth", "{\"callbackId\":5}");
        // The webAuth answer comes back only after a round trip to the server, so the test polls
        // for the callback with id 5.
        waitFor("JSBridge.callback(5,");

        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("user/webAuth.html")));
        // The page is answered through window.JSBridge.callback with its own callback id and a
        // success result.
        assertTrue(view.loaded.contains("javascript:window.JSBridge.callback(5, {\"result\":\"success\"})"));
    }

    /** The bridge answers a page of the app's own site, the server's; a page of another site that the view goes on to gets nothing. */
    @Test
    public void onlyAPageOfTheAppsOwnSiteIsAnsweredByTheBridge() throws Exception {
        CBKWebViewActivity activity = openPage(server.url("/m/page.html").toString());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The second way in: a resource load of the bridge's address carries the function name and
        // its JSON args, here with callbackId 4.
        String bridgeUrl = "https://_cbkbridge/?fn=getAppVersion&args=" + URLEncoder.encode("{\"callbackId\":4}", "utf-8");

        activity.jsBridge.loadJsData("getAppVersion", "{\"callbackId\":3}");
        client.onLoadResource(view, bridgeUrl);
        shadowOf(Looper.getMainLooper()).idle();
        String answers = String.join("\n", view.loaded);
        // On the server's own page, both ways in are answered, callback 3 by the direct call and
        // callback 4 by the resource load.
        assertTrue(answers, answers.contains("JSBridge.callback(3,") && answers.contains("JSBridge.callback(4,"));
        assertTrue(activity.jsBridge.h5Headers().contains("android"));

        view.loaded.clear();
        // Reports a page of another host starting; from here the bridge has to treat the page as a
        // foreign site.
        client.onPageStarted(view, "https://other.example/page.html", null);
        activity.jsBridge.loadJsData("getAppVersion", "{\"callbackId\":3}");
        client.onLoadResource(view, bridgeUrl);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.loaded.toString(), String.join("\n", view.loaded).contains("JSBridge.callback("));
        // Another site gets neither callbacks nor the bridge's headers.
        assertNull(activity.jsBridge.h5Headers());
    }

    @Test
    public void localDataIsKeptForThePage() throws Exception {
        CBKWebViewActivity activity = openPage(server.url("/m/page.html").toString());

        activity.jsBridge.loadJsData("setLocalData", "{\"callbackId\":7,\"key\":\"k1\",\"value\":\"v1\"}");
        activity.jsBridge.loadJsData("getLocalData", "{\"callbackId\":8,\"key\":\"k1\"}");
        // The read is answered with callback 8 once the value stored under key k1 comes back.
        waitFor("JSBridge.callback(8,");

        // The newest load is the read's answer, and it must carry the value stored under k1.
        String answer = view.loaded.get(view.loaded.size() - 1);
        assertTrue(answer, answer.startsWith("javascript:window.JSBridge.callback(8,") && answer.contains("v1"));
    }

    @Test
    public void aScrollingTitleOpensItsLink() throws Exception {
        CBKWebViewActivity activity = openPage(server.url("/m/page.html").toString());

        // The bridge data gives two titles with their links. refreshNaviBar then makes the bar
        // pick them up.
        activity.jsBridge.setBridgeData("{\"scrollTitle\":{\"title\":[{\"text\":\"攻略\",\"url\":\"telnetor://index\"},"
                + "{\"text\":\"门票\",\"url\":\"telnetor://sale\"}]}}");
        activity.jsBridge.loadJsData("refreshNaviBar", "{}");
        // Lets 600 ms of main-looper time pass, so the flipper has shown its first title before
        // the layout.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView title = (TextView) activity.viewFlipper.getCurrentView();
        assertEquals("攻略", title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);

        title.performClick();
        assertEquals("telnetor://index", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
