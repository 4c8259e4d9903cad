/*
 * Keep screens are built by class with their extras through Robolectric while AppLinks serves
 * canned replies by path from a map the tests fill. Each test reads the requests in the order they
 * came with AppLinks.next and checks that the keep id and start=0 are in the form body. It then
 * waits with AppLinks.until for the adapter's rows and checks header texts, sizes on screen or the
 * intent that a click starts. The server starts before each test and is shut down after it.
 */
package com.telnetor.android.ui.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.keep.Fragment.KeepListFragment;
import com.telnetor.android.ui.keep.Fragment.KeepTaskListFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A keep's calendar, its detail page and its tasks, opened by class as the server's links name no host for them. */
@RunWith(RobolectricTestRunner.class)
public class KeepCalendarDetailTest {
    /**
     * Tests put their replies into this map after setUp has started the server on it, but before
     * any screen sends a request.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // serve binds the server to this map, which each test fills before it builds its screen.
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the first KeepListFragment the activity's manager holds, or null when there is none.
     */
    private static KeepListFragment page(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeepListFragment) {
                return (KeepListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void calendarShowsTheTotalsAndTheDays() throws Exception {
        // Totals, the start and one day; the header must show 12 and the start text as given, and
        // the list must hold that one day.
        replies.put("/keep/calendar/list.html", "{\"code\":200,\"data\":{\"keepInfo\":{\"name\":\"早起\"},\"keepTotalNum\":12,"
                + "\"keepTotalTitle\":\"累计打卡\",\"longestPersistNum\":5,\"startKeepDate\":\"2026.12.01\","
                + "\"calendarList\":{\"hasNext\":false,\"result\":[{\"keepDate\":\"12.16\",\"content\":\"六点起床\"}]}}}");
        Intent intent = new Intent().putExtra("keepId", "k1").putExtra("userId", "u2");
        // setup runs create, start and resume, so the calendar's request has gone out when this
        // returns.
        KeepCalendarActivity activity = Robolectric.buildActivity(KeepCalendarActivity.class, intent).setup().get();
        // The first request is the calendar's; its form body must carry both extras and the first
        // page's start.
        String body = AppLinks.next(server).getBody().readUtf8();
        assertTrue(body, body.contains("keepId=k1") && body.contains("userId=u2") && body.contains("start=0"));
        KeepListFragment calendar = page(activity);
        // Waits until the one day from the reply is in the adapter before the header texts are
        // read.
        AppLinks.until(() -> calendar.recyclerAdapter.getData().size() == 1);
        assertEquals("12", ((TextView) calendar.headerView.findViewById(2131298676)).getText().toString());
        assertEquals("2026.12.01", ((TextView) calendar.headerView.findViewById(2131298668)).getText().toString());
    }

    @Test
    public void detailLoadsTheHeaderThenTheNotesAndKeepsByVoice() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        replies.put("/keep/detail.html", "{\"code\":200,\"data\":{\"hasKeep\":false,"
                + "\"keepInfo\":{\"keepId\":\"k1\",\"name\":\"早起\",\"contributorCount\":\"3\",\"keepMediaType\":2}}}");
        replies.put("/keep/keepNote/list.html", "{\"code\":200,\"data\":{\"title\":\"大家的打卡\","
                + "\"keepNoteList\":{\"hasNext\":false,\"result\":[{\"content\":\"六点起床\",\"userName\":\"小明\"}]}}}");
        // The screen is only created and started here, so scroll listeners can be removed before
        // resume.
        ActivityController<KeepDetailActivity> screen = Robolectric.buildActivity(KeepDetailActivity.class, new Intent().putExtra("keepId", "k1")).create().start();
        KeepDetailActivity activity = screen.get();
        // The button's slide animations are numeric anim ids (0x7f01...) that aapt v1 cannot give.
        page(activity).recyclerView.clearOnScrollListeners();
        screen.resume().visible();
        // The detail request comes first and the notes request second; next returns them in that
        // order.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("keepId=k1"));
        String notes = AppLinks.next(server).getBody().readUtf8();
        assertTrue(notes, notes.contains("keepId=k1") && notes.contains("start=0"));
        KeepListFragment detail = page(activity);
        // The notes list is the second reply; its title goes to the fragment's title view.
        AppLinks.until(() -> detail.recyclerAdapter.getData().size() == 1);
        assertEquals("大家的打卡", detail.titleView.getText().toString());

        activity.findViewById(2131298662).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://keepvoice", next.getDataString());
        assertEquals("k1", next.getStringExtra("keepId"));
    }

    @Test
    public void tasksListForTheKeep() throws Exception {
        replies.put("/keep/taskList.html", "{\"code\":200,\"data\":{\"taskList\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"第一天\"},{\"title\":\"第二天\"}]}}}");
        KeepTaskListActivity activity = Robolectric.buildActivity(KeepTaskListActivity.class, new Intent().putExtra("keepId", "k1")).setup().get();
        String form = AppLinks.next(server).getBody().readUtf8();
        assertTrue(form, form.contains("keepId=k1") && form.contains("start=0"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeepTaskListFragment) {
                KeepTaskListFragment tasks = (KeepTaskListFragment) f;
                AppLinks.until(() -> tasks.recyclerAdapter.getData().size() == 2);
                return;
            }
        }
        throw new AssertionError("no task list");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theKeepHeadsItsTasksWithTheFirstAndPictureTasksShowTheirPicture() throws Exception {
        // Two tasks: the first is carried by the header, so the adapter holds one row and the
        // video task sits at list position 1, after the header.
        replies.put("/keep/taskList.html", "{\"code\":200,\"data\":{\"title\":\"坚持21天\",\"keepInfo\":{\"name\":\"早起\"},"
                + "\"taskList\":{\"hasNext\":false,\"result\":[{\"dayNum\":\"1\",\"title\":\"第一天\",\"noteType\":\"image\",\"visible\":true,"
                + "\"images\":[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"]},{\"dayNum\":\"2\",\"title\":\"第二天\",\"noteType\":\"video\","
                + "\"visible\":true,\"images\":[\"https://img.example/v.jpg\"],\"videoCoverImage\":\"https://img.example/v.jpg\"}]}}}");
        ActivityController<KeepTaskListActivity> screen = Robolectric.buildActivity(KeepTaskListActivity.class, new Intent().putExtra("keepId", "k1")).setup();
        KeepTaskListActivity activity = screen.get();
        // The task list fragment is looked up by its class in the activity.
        KeepTaskListFragment tasks = PassPages.fragment(activity, KeepTaskListFragment.class);
        // Both the single row and the header must exist before layout, as the asserts read each of
        // them.
        AppLinks.until(() -> tasks.recyclerAdapter.getData().size() == 1 && tasks.headerView != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        // The qualifier gives 360dp at xxhdpi, three times density, so 1080 px wide; (1080 - 120)
        // * 0.53731346 = 515.8, cut to 515.
        int pictureHeight = (int) ((1080 - 120) * 0.53731346F);

        // The header carries the first task: its day, title and picture with the count of its pictures.
        assertEquals("第一天", ((TextView) tasks.headerView.findViewById(R.id.tv_title)).getText().toString());
        View headerPicture = tasks.headerView.findViewById(R.id.item_image);
        // The header picture must be inside the window and exactly the computed height.
        assertTrue(PassPages.inWindow(headerPicture) && headerPicture.getHeight() == pictureHeight);
        assertTrue(PassPages.inWindow(tasks.headerView.findViewById(R.id.image_index)));
        // The index reads 1/2: the first of the task's two pictures.
        assertEquals("1/2", ((TextView) tasks.headerView.findViewById(R.id.image_index)).getText().toString());

        // The video task's row shows its cover at the same size, with the play mark over it.
        View row = tasks.recyclerView.getLayoutManager().findViewByPosition(1);
        assertEquals("第二天", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        View cover = row.findViewById(R.id.item_image);
        // The video cover uses the same height as the header picture.
        assertTrue(PassPages.inWindow(cover) && cover.getHeight() == pictureHeight);
        assertTrue(PassPages.inWindow(row.findViewById(R.id.show_full_view)));
        // Closing the controller ends the screen so it does not outlive the test.
        screen.close();
    }

    @Test
    public void voicePageFromTheDetailShowsTodaysTaskAndUnfoldsItsPicture() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        // The detail reply carries today's task with one picture; the voice page must show its
        // title and keep the picture folded.
        replies.put("/keep/detail.html", "{\"code\":200,\"data\":{\"hasKeep\":false,\"keepInfo\":{\"keepId\":\"k1\",\"name\":\"早起\",\"keepMediaType\":2},"
                + "\"todayTask\":{\"title\":\"第一天\",\"content\":\"拍下日出\",\"noteType\":\"image\",\"images\":[\"https://img.example/t.jpg\"]}}}");
        ActivityController<KeepDetailActivity> screen = Robolectric.buildActivity(KeepDetailActivity.class, new Intent().putExtra("keepId", "k1")).create().start();
        KeepDetailActivity activity = screen.get();
        page(activity).recyclerView.clearOnScrollListeners();
        screen.resume().visible();
        View button = activity.findViewById(2131298662);
        // The click waits until the button has a tag under that key, taken here as the sign that
        // the detail reply has been applied.
        AppLinks.until(() -> button.getTag(2131300898) != null);
        button.performClick();
        // The started intent is opened as a real screen so its views can be laid out and read.
        KeepVoiceActivity voice = AppLinks.open(shadowOf(activity).getNextStartedActivity());
        PassPages.layOut(voice.getWindow().getDecorView());
        TextView title = voice.findViewById(R.id.page_title);
        assertEquals("打卡", title.getText().toString());
        assertTrue(PassPages.onScreen(title));
        assertEquals("第一天", ((TextView) voice.findViewById(R.id.item_title)).getText().toString());
        View picture = voice.findViewById(R.id.item_image);
        // Before the toggle is tapped, the task's picture is not shown.
        assertFalse(picture.isShown());
        TextView toggle = voice.findViewById(R.id.toggle);
        PassPages.tap(toggle);
        // After one tap the toggle reads 收起, and the picture is moved into the content layout and
        // is on screen.
        assertEquals("收起", toggle.getText().toString());
        PassPages.layOut(voice.getWindow().getDecorView());
        assertEquals(voice.findViewById(R.id.item_content_layout), picture.getParent());
        assertTrue(PassPages.onScreen(picture));
        // The voice player stays hidden for an image task.
        assertFalse(voice.findViewById(R.id.item_action_voice_player).isShown());
        // Closes the voice screen this test opened before the detail screen is closed.
        AppLinks.closeScreens();
        screen.close();
    }
}
