/*
 * Exercises the kids courses' home screen against a mock server that answers the index path with
 * JSON. Tests open NewEnlightenActivity by class, lay out the views they need, then tap and read
 * the activity the tap starts through its Robolectric shadow. One test starts with no index reply
 * to reach the failed view and adds the reply before retrying. Another caches an album and lesson
 * and starts the shared audio player before opening, so tearDown releases that player after every
 * test as well as closing the screens and the server.
 */
package com.telnetor.android.ui.enlighten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.util.AudioPlayerManager;
import com.telnetor.android.util.CacheUtils;

import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The kids courses' home (opened by class): its index from the server, an age or topic tag opening its list, and its play bar. */
@RunWith(RobolectricTestRunner.class)
public class NewEnlightenIndexTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        // AudioPlayerManager is a single shared instance, so playback started in one test would
        // otherwise carry into the next.
        AudioPlayerManager.getInstance().release();
        server.shutdown();
    }

    @Test
    public void theIndexAndATag() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/onlinecourse/index.html", "{\"code\":200,\"data\":{\"title\":\"熊孩子启蒙\","
                + "\"adTags\":[{\"tag\":\"3-6岁\",\"url\":\"telnetor://albumlist?minAge=3&maxAge=6\"}]}}");
        server = AppLinks.serve(replies);
        NewEnlightenActivity activity = AppLinks.open(new Intent().putExtra("trace", "home").setClass(RuntimeEnvironment.getApplication(), NewEnlightenActivity.class));
        String body = AppLinks.next(server).getBody().readUtf8();
        // The request body is JSON here, so the trace extra is looked for as a quoted field, not
        // as a form pair.
        assertTrue(body, body.contains("\"trace\":\"home\""));
        RecyclerView tags = activity.findViewById(R.id.rv_enlighten_home_tags);
        AppLinks.until(() -> tags.getAdapter() != null);
        // The tag list is measured and laid out by hand at 1080 by 400 px. Before a layout the
        // RecyclerView has no view holder for position 0 to click.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 1080, 400);
        tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_topic).performClick();
        // The started intent's data is the tag's url unchanged, query included.
        assertEquals("telnetor://albumlist?minAge=3&maxAge=6", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The index failing shows the failed view; its retry asks again and the page binds the answer. */
    @Test
    public void aFailedIndexShowsItsRetry() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No reply is registered for the index path yet, so the first load ends in the failed view
        // the next lines wait for.
        server = AppLinks.serve(replies);
        NewEnlightenActivity activity = AppLinks.open(new Intent().setClass(RuntimeEnvironment.getApplication(), NewEnlightenActivity.class));
        View failed = activity.findViewById(R.id.failed_layout);
        AppLinks.until(() -> failed.getVisibility() == View.VISIBLE);
        // The reply goes into the same map the running server was given, so the retry meets it
        // while the first request did not.
        replies.put("/gw/onlinecourse/index.html", "{\"code\":200,\"data\":{\"title\":\"熊孩子启蒙\","
                + "\"adTags\":[{\"tag\":\"3-6岁\",\"url\":\"telnetor://albumlist?minAge=3&maxAge=6\"}]}}");
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.findViewById(R.id.retry_load));
        RecyclerView tags = activity.findViewById(R.id.rv_enlighten_home_tags);
        // Both conditions are needed, because an adapter alone would not show that the failed view
        // was hidden again.
        AppLinks.until(() -> tags.getAdapter() != null && failed.getVisibility() == View.GONE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theIndexsTagsStandInColumnsAndItsBannerUnderTheTitleBarSoAFingerTakesEach() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/onlinecourse/index.html", "{\"code\":200,\"data\":{\"title\":\"熊孩子启蒙\",\"banners\":["
                + "{\"imageUrl\":\"http://img.example/b1.png\",\"url\":\"telnetor://web?url=b1\"},{\"imageUrl\":\"http://img.example/b2.png\",\"url\":\"telnetor://web?url=b2\"}],\"adTags\":["
                + "{\"tag\":\"0-3岁\",\"url\":\"telnetor://albumlist?minAge=0&maxAge=3\"},{\"tag\":\"3-6岁\",\"url\":\"telnetor://albumlist?minAge=3&maxAge=6\"},"
                + "{\"tag\":\"6-9岁\",\"url\":\"telnetor://albumlist?minAge=6&maxAge=9\"},{\"tag\":\"9岁以上\",\"url\":\"telnetor://albumlist?minAge=9\"}]}}");
        server = AppLinks.serve(replies);
        NewEnlightenActivity activity = AppLinks.open(new Intent().setClass(RuntimeEnvironment.getApplication(), NewEnlightenActivity.class));
        RecyclerView tags = activity.findViewById(R.id.rv_enlighten_home_tags);
        AppLinks.until(() -> tags.getAdapter() != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        // Two rows of a quarter-screen column each: the third tag stands in the second column, beside the first.
        View third = tags.findViewHolderForAdapterPosition(2).itemView;
        PassPages.tap(third.findViewById(R.id.tv_topic));
        assertEquals("telnetor://albumlist?minAge=6&maxAge=9", shadowOf(activity).getNextStartedActivity().getDataString());

        // The banner stands 15dp in from each side, under the title bar, over its background; a finger at its
        // centre turns it to the second picture, which it opens.
        View banner = activity.findViewById(R.id.banner), bar = activity.findViewById(R.id.tool_bar), background = activity.findViewById(R.id.banner_background);
        int[] at = new int[2], barAt = new int[2];
        banner.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        // At xxhdpi one dp is 3 px, so 15 dp is 45 px: the banner's left sits at 45 and its width
        // is 1080 − 2·45 = 990, with a height of 330, a third of that width. Its top must be at or
        // below the bar's foot, and its background starts at its parent's top and reaches below
        // the banner.
        assertTrue("banner " + at[0] + "," + at[1] + " " + banner.getWidth() + "x" + banner.getHeight() + ", bar's foot " + (barAt[1] + bar.getHeight()),
                at[0] == 45 && banner.getWidth() == 990 && banner.getHeight() == 330 && at[1] >= barAt[1] + bar.getHeight()
                        && background.getTop() == 0 && background.getBottom() > banner.getBottom());
        PassPages.swipeLeft(banner);
        // One second of main-looper time lets the swipe's page change settle before the layout and
        // tap read the banner's current page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(banner);
        assertEquals("telnetor://web?url=b2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A lesson of the album playing: the play bar's button draws its progress arc over its picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayBarsButtonShowsTheLessonsProgress() throws Exception {
        // The shadow media player is told the stream lasts 10000 ms with no preparation delay,
        // matching the lesson's 10 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.example/stars.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        EnlightenDetailBean album = new EnlightenDetailBean();
        album.albumCode = "A1";
        EnlightenContentsEntity lesson = new EnlightenContentsEntity();
        lesson.albumCode = "A1";
        lesson.seconds = 10;
        // The album and lesson are cached, both with albumCode A1, and playback is started before
        // the activity opens, so both are in place when the screen starts.
        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_ID", album);
        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", lesson);
        AudioPlayerManager.getInstance().play("http://a.example/stars.mp3");
        server = AppLinks.serve(AppLinks.replies());
        NewEnlightenActivity activity = AppLinks.open(new Intent().setClass(RuntimeEnvironment.getApplication(), NewEnlightenActivity.class));
        // Four seconds of main-looper time move playback to 4000 of 10000 ms, which is 40 percent
        // or 144 degrees of arc.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        PassPages.layOut(activity.getWindow().getDecorView());

        // At 4 s of 10 the white arc has passed 3 o'clock, where it stands over the picture.
        View button = activity.findViewById(R.id.btn_play);
        // NATIVE graphics mode makes this canvas draw real pixels into the bitmap, so a single
        // pixel's colour can be read back.
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(19, 12));
    }
}
