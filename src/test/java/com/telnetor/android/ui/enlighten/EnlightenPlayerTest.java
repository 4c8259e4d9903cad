/*
 * Drives the kids lesson player against a mock server. Each test registers JSON replies by path,
 * starts the server, opens EnlightenPlayerActivity with the album code A1, and takes the player
 * fragment as the activity's first fragment. The first test follows a play request through its
 * ask-first reply twice, once closing the dialog and once confirming it. The second test checks
 * only the course list. Each test sets the server field, and tearDown shuts the server down after
 * the screens are closed.
 */
package com.telnetor.android.ui.enlighten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.ui.enlighten.fragment.EnlightenPlayerFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The kids lesson player (EnlightenPlayerActivity, opened by class with the album's code): a web lesson whose play reply
 * asks first (202) shows the lesson dialog; its close only closes it, its button plays the content confirmed. The
 * lesson's 打开 button is drawn on the 1080x1920 screen and tapped there.
 */
@RunWith(RobolectricTestRunner.class)
public class EnlightenPlayerTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /**
     * At xxhdpi one dp is three pixels, so 360 by 640 dp gives the 1080 by 1920 px screen the
     * lesson is drawn on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aContentThatAsksFirstPlaysOnceConfirmed() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/enlighten/card/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"h5\",\"currentContent\":{\"id\":3}}}");
        replies.put("/enlighten/card/album/content/play.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"code\":202,"
                + "\"confirm\":{\"text\":\"This uses one lesson card\",\"btnName\":\"继续播放\"}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), EnlightenPlayerActivity.class)
                .putExtra("code", "A1"));
        EnlightenPlayerFragment player = (EnlightenPlayerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The first request the screen sends is the album detail, and it carries the code from the
        // intent extra.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("albumCode=A1"));
        AppLinks.until(() -> activity.findViewById(R.id.openItemAction) != null);
        TextView open = activity.findViewById(R.id.openItemAction);
        assertEquals("打开", open.getText().toString());

        PassPages.tap(open);
        // The first tap asks to play without confirming. The registered play reply answers each
        // play request with code 202, so this one opens the dialog.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("confirm=false"));
        AppLinks.until(() -> player.dialog != null && player.dialog.getDialog() != null);
        player.dialog.getDialog().findViewById(R.id.close_button).performClick();
        // Idling the main looper lets the dialog's dismissal run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.dialog.isAdded());

        // The second tap fills the same dialog field again. Its request is taken without a check,
        // so the next one read is the confirmed play.
        open.performClick();
        AppLinks.next(server);
        AppLinks.until(() -> player.dialog.isAdded() && player.dialog.getDialog() != null);
        TextView button = player.dialog.getDialog().findViewById(R.id.button);
        assertEquals("继续播放", button.getText().toString());
        button.performClick();
        String confirmed = AppLinks.next(server).getBody().readUtf8();
        // contentId=3 comes from currentContent.id in the detail reply, the content the
        // confirmation is for.
        assertTrue(confirmed, confirmed.contains("contentId=3") && confirmed.contains("confirm=true"));
    }

    /** An album not yet started has no current content; the course tab still lists its lessons. */
    @Test
    public void anAlbumNotYetStartedListsItsLessons() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/enlighten/card/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"audio\",\"contents\":[{\"id\":1,\"title\":\"Stars\"},{\"id\":2,\"title\":\"Moon\"}]}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), EnlightenPlayerActivity.class)
                .putExtra("code", "A1"));
        EnlightenPlayerFragment player = (EnlightenPlayerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> player.courseFragment != null && player.courseFragment.adapter != null);
        // Page 1 of the view pager is the course tab. Switching without a smooth scroll and then
        // laying out makes its rows exist at once, so Stars and Moon give two children.
        player.viewPager.setCurrentItem(1, false);
        PassPages.layOut(activity.getWindow().getDecorView());
        assertEquals(2, player.courseFragment.recyclerView.getChildCount());
    }
}
