package com.telnetor.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.util.ViewUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndHalfWebTest {

    @After
    public void tearDown() {
        // Closing every screen AppLinks opened keeps one test's activities from carrying into the
        // next.
        AppLinks.closeScreens();
    }

    @Test
    public void privacyLinkOfTheConsentDialogLoadsItsPage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String pageUrl = server.url("/m/user/agreement/privacy").toString();
            // The page url is URL-encoded so its own colon and slashes stay inside the single url
            // query parameter.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://privacy?url=" + URLEncoder.encode(pageUrl, "utf-8")));
            // Resolving the implicit intent first proves the manifest routes the privacy link to
            // PrivacyActivity; the explicit class set afterwards only makes opening it direct.
            assertEquals(PrivacyActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
            PrivacyActivity activity = AppLinks.open(intent.setClass(RuntimeEnvironment.getApplication(), PrivacyActivity.class));

            // The shadow WebView reports the last url given to loadUrl, so the decoded parameter
            // must reach it unchanged.
            assertEquals(pageUrl, shadowOf((WebView) activity.findViewById(2131301688)).getLastLoadedUrl());
        }
    }

    @Test
    public void halfScreenPageTakesEightyFivePercentOfTheScreen() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaftWebActivity.class)
                    .putExtra("url", server.url("/m/half.html").toString()).putExtra("isRN", true);
            HaftWebActivity activity = AppLinks.open(intent.setClass(RuntimeEnvironment.getApplication(), HaftWebActivity.class));

            // For example, a 1920 px screen plus a 75 px status bar gives 1995 * 85 / 100.0 =
            // 1695.75, which the int cast truncates to 1695.
            int expected = (int) ((ViewUtils.getScreenHeight(activity) + ViewUtils.getStatusBarHeight(activity)) * 85 / 100.0F);
            assertEquals(expected, activity.webContainer.getLayoutParams().height);
            assertEquals(View.VISIBLE, activity.rnBackButton.getVisibility());
            // Identity comparison: the WebView must be a direct child of the container, not merely
            // somewhere below it.
            assertTrue(activity.webView.getParent() == activity.webContainer);
        }
    }
}
