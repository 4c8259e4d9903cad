/*
 * Screen is a minimal BaseActivity with a stock one-line layout. Each test builds it through
 * create, start and resume with an intent, calls one navigation or parameter method on it, and
 * reads what it started from the activity's shadow. target() resolves a started intent through the
 * manifest to name the activity that would open, so each check covers both the intent and the
 * manifest entry behind it.
 */
package com.telnetor.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.telnetor.android.ui.bean.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        {
            // The instance initializer runs during construction, so locationEnabled is already
            // false before setup() drives onCreate.
            locationEnabled = false;
        }

        @Override
        public int getLayout() {
            return android.R.layout.simple_list_item_1;
        }
    }

    private static Screen open(Intent intent) {
        return Robolectric.buildActivity(Screen.class, intent).setup().get();
    }

    private static String target(Intent intent, Screen screen) {
        // resolveActivity returns null when no manifest entry matches, and the next line then
        // throws, failing the test for an unknown link.
        ResolveInfo info = screen.getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }

    @Test
    public void goActionPageOpensTheActivityTheManifestNamesForTheLink() {
        Screen screen = open(new Intent());
        Intent extras = new Intent().putExtra("authorId", "7");

        // The second argument's extras are copied onto the VIEW intent built for the link.
        screen.goActionPage("telnetor://index", extras);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("7", started.getStringExtra("authorId"));
        assertEquals("com.telnetor.android.ui.index.IndexActivity", target(started, screen));
    }

    @Test
    public void goActionPageSendsHttpUrlsToTheWebHost() {
        Screen screen = open(new Intent());

        // An http(s) link is wrapped as the "web" host with the original address in its url
        // parameter. Passing an int as the second argument makes the call start for a result with
        // that request code, here 9.
        screen.goActionPage("https://m.example/a?b=1&c=2", 9);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        Uri data = started.intent.getData();
        assertEquals("web", data.getHost());
        assertEquals("https://m.example/a?b=1&c=2", data.getQueryParameter("url"));
        assertEquals("com.telnetor.android.ui.web.CBKWebViewActivity", target(started.intent, screen));
    }

    @Test
    public void goActionPageIgnoresAnEmptyLink() {
        Screen screen = open(new Intent());
        screen.goActionPage("");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareOpensTheShareSheetWithTheModelAndTheTimestamp() {
        Screen screen = open(new Intent());
        // The title contains '&' and the url contains '?' and '=', to check that both survive as
        // query parameters of the share link.
        ShareModel model = new Gson().fromJson("{\"title\":\"Lake & hills\",\"url\":\"https://m.example/p/1?a=b\","
                + "\"image\":\"https://m.example/i.png\"}", ShareModel.class);

        screen.share(model, 42L);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.telnetor.android.wxapi.SNSShareActivity", target(started, screen));
        assertEquals("Lake & hills", started.getData().getQueryParameter("title"));
        assertEquals("https://m.example/p/1?a=b", started.getData().getQueryParameter("shareUrl"));
        assertEquals("https://m.example/i.png", started.getData().getQueryParameter("iconUrl"));
        // The model carries no desc, and no desc parameter is added for it.
        assertNull(started.getData().getQueryParameter("desc"));
        assertEquals(42L, started.getLongExtra("timestamp", 0));
    }

    @Test
    public void parametersComeFromTheExtrasElseFromTheLinkQuery() {
        // Extras take precedence over the link's query: name comes from the extra, and id is 3,
        // not 8. A value that is not a number, such as "extra", makes getIntParameter return its
        // default, and a missing key returns the default for booleans.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("telnetor://x?name=query&count=5&flag=true&id=8"))
                .putExtra("name", "extra").putExtra("id", 3);
        Screen screen = open(intent);

        assertEquals("extra", screen.getStringParameter("name"));
        assertEquals("5", screen.getStringParameter("count"));
        assertNull(screen.getStringParameter("missing"));
        assertEquals(5, screen.getIntParameter("count", 0));
        assertEquals(3, screen.getIntParameter("id", 0));
        assertEquals(-1, screen.getIntParameter("name", -1));
        assertTrue(screen.getBooleanParameter("flag", false));
        assertFalse(screen.getBooleanParameter("missing", false));
    }
}
