/*
 * Checks that each video player subclass in the app plays when reached from its own screen. Each
 * test prepares JSON replies or local media, starts a MockWebServer through AppLinks.serve where
 * needed, opens the calling screen and does what a user does to start the video. playing() then
 * lays the window out repeatedly until a player of exactly the wanted class is in the playing
 * state, and checks that its start control has a drawable lying inside the window. tearDown
 * releases all Jzvd players before closing the screens.
 */
package com.telnetor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.article.ArticleActivity;
import com.telnetor.android.ui.enlighten.EnlightenPlayerActivity;
import com.telnetor.android.ui.keep.KeepTaskListActivity;
import com.telnetor.android.ui.keep.Fragment.KeepTaskListFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.photo.Media;
import com.telnetor.android.ui.video.VideoListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The app's video players, each opened by one of its callers with a video: it plays, its play/pause control drawn with
 * its picture on the 1080x1920 screen (their layouts held only some of the controls that the players use).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoPlayersTest {
    /**
     * Stays null in tests that serve nothing, which is why tearDown checks before shutdown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // releaseAllVideos is static, so players are released before their screens close and do
        // not carry state into the next test.
        Jzvd.releaseAllVideos();
        AppLinks.closeScreens();
        if (server != null) {
            server.shutdown();
        }
    }

    /** The first player of the class under the view. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order, checking a view before its children, so the outermost and
        // earliest match wins; isInstance also accepts subclasses of type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches.
        return null;
    }

    /** The player of the class that the screen shows, once it plays; its start control is drawn with a picture. */
    private static <T extends JzvdStd> T playing(Activity activity, Class<T> type) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Every poll lays the window out again, since players are added or resized only after
        // replies or taps are handled.
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            T player = find(screen, type);
            // The exact-class check rejects a subclass that find also returns, as find matches
            // with isInstance.
            return player != null && player.getClass() == type && player.currentState == Jzvd.CURRENT_STATE_PLAYING;
        });
        // Looked up again after the wait, since the player found inside the lambda does not
        // outlive it.
        T player = find(screen, type);
        assertNotNull(player.startButton.getDrawable());
        // The start control must be drawn inside the window, not merely exist.
        assertTrue(PassPages.inWindow(player.startButton));
        return player;
    }

    @Test
    public void aKidsLessonVideoPlaysFullScreen() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/enlighten/card/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"video\",\"currentContent\":{\"id\":3,\"title\":\"Stars\"}}}");
        replies.put("/enlighten/card/album/content/play.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"code\":200,"
                + "\"mediaType\":\"video\",\"url\":\"http://v.example/stars.mp4\"}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), EnlightenPlayerActivity.class)
                .putExtra("code", "A1"));
        // The replay text only appears once the album detail reply has been handled; clicking it
        // starts playback through the play reply.
        AppLinks.until(() -> activity.findViewById(R.id.replayText) != null);
        activity.findViewById(R.id.replayText).performClick();

        FullPlayer player = playing(activity, FullPlayer.class);
        // The start button's drawable must have been created from this resource id.
        assertEquals(2131231331, shadowOf(player.startButton.getDrawable()).getCreatedFromResId());
        // The first url in the player's data source must be the one from the play reply.
        assertEquals("http://v.example/stars.mp4", player.jzDataSource.urlsMap.values().iterator().next());
    }

    @Test
    public void aLiveAppointmentsIntroVideoPlaysFullScreen() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/appoint/detail.html", "{\"code\":\"200\",\"data\":{\"status\":1,\"title\":\"Sunset\","
                + "\"videoUrl\":\"http://v.example/intro.mp4\"}}");
        server = AppLinks.serve(replies);
        Activity activity = AppLinks.open("telnetor://live/appoint/detail?appointNo=5", null);
        // The play icon becomes visible only once the detail reply with a videoUrl has been
        // handled.
        AppLinks.until(() -> activity.findViewById(R.id.rl_icon_play).getVisibility() == View.VISIBLE);
        // Laid out first so the icon has a size and position for the tap.
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.findViewById(R.id.rl_icon_play));

        ListFullPlayer player = playing(activity, ListFullPlayer.class);
        // The full-screen player's back button must also lie within the window.
        assertTrue(PassPages.inWindow(player.backButton));
    }

    @Test
    public void anArticlesVideoBlockPlaysInItsRow() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/article/detail.html", "{\"code\":200,\"data\":{\"title\":\"Tea trails\",\"body\":["
                + "{\"type\":3,\"data\":{\"url\":\"http://v.example/tea.mp4\",\"cover\":\"http://img.example/tea.jpg\"}}]}}");
        server = AppLinks.serve(replies);
        ArticleActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articleId", "a1"));

        CBKJzVideo player = playing(activity, CBKJzVideo.class);
        // A tap on the start control of a playing video must pause it.
        PassPages.tap(player.startButton);
        assertEquals(Jzvd.CURRENT_STATE_PAUSE, player.currentState);
    }

    @Test
    public void aPickedLocalVideoPlaysFullScreen() throws Exception {
        // Storage permission, a mounted state and one media entry let the video list find a clip
        // to show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media.add(5000, "clip.mp4");
        VideoListActivity activity = AppLinks.open("telnetor://videoList", null);
        // The adapter is set once the list has loaded, so the first item can be clicked.
        AppLinks.until(() -> activity.thumbnailAdapter != null);
        activity.videoGrid.performItemClick(null, 0, 0);

        // Exactly JzvdStd, so a subclass of it on this screen would not count.
        playing(activity, JzvdStd.class);
    }

    @Test
    public void aShopsHotTravelVideoPlaysInItsBanner() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/shop/detail.html", "{\"code\":200,\"data\":{\"shopId\":\"s1\",\"shopName\":\"Tea House\","
                + "\"hotTravels\":[{\"mediaType\":1,\"mediaUrl\":\"http://v.example/shop.mp4\",\"author\":{\"name\":\"Ann\"}}]}}");
        // The shop screen also requests suggestions; an empty last page keeps that request from
        // failing.
        replies.put("/shop/detail/suggest.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[]}}");
        server = AppLinks.serve(replies);
        Activity activity = AppLinks.open("telnetor://shopinfo?shopid=s1", null);

        // No tap here: the banner's player must start playing on its own.
        playing(activity, BottomSpacePlayer.class);
    }

    @Test
    public void theAlbumsPickedVideoPlaysInItsPreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The external storage directory is pointed at an sdcard directory that the picker can
        // read.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        Media.add(5000, "clip.mp4");
        // A token is set before the screen opens, so the screen sees a signed-in account.
        CBKApplication.getInstance().getAccountService().setToken("tok");
        // Served with an empty reply map, so the screen's requests get no canned bodies.
        server = AppLinks.serve(AppLinks.replies());
        Activity activity = AppLinks.open("telnetor://addTravel", null);
        // The player must be shown and have a data source before a tap can start it.
        AppLinks.until(() -> {
            LoopPlayer player = find(activity.getWindow().getDecorView(), LoopPlayer.class);
            return player != null && player.isShown() && player.jzDataSource != null;
        });
        LoopPlayer player = find(activity.getWindow().getDecorView(), LoopPlayer.class);
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(player.startButton);

        playing(activity, LoopPlayer.class);
    }

    @Test
    public void aKeepsVideoTaskPlaysFullScreenFromItsRow() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two tasks, of which only the second is a video with a visible cover and url.
        replies.put("/keep/taskList.html", "{\"code\":200,\"data\":{\"keepInfo\":{\"name\":\"早起\"},\"taskList\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"第一天\"},{\"title\":\"第二天\",\"noteType\":\"video\",\"visible\":true,"
                + "\"videoCoverImage\":\"https://img.example/v.jpg\",\"videoUrl\":\"http://v.example/day2.mp4\"}]}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), KeepTaskListActivity.class)
                .putExtra("keepId", "k1"));
        KeepTaskListFragment tasks = PassPages.fragment(activity, KeepTaskListFragment.class);
        // The wait ends when the adapter's data holds one item; the video row is then taken from
        // layout position 1.
        AppLinks.until(() -> tasks.recyclerAdapter.getData().size() == 1);
        PassPages.layOut(activity.getWindow().getDecorView());
        // The full-view control in that row opens the full-screen list player.
        PassPages.tap(tasks.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.show_full_view));

        ListFullPlayer player = playing(activity, ListFullPlayer.class);
        assertEquals("http://v.example/day2.mp4", player.jzDataSource.urlsMap.values().iterator().next());
    }
}
