/*
 * Checks the album lists of the course sections: the album list filtered by age, sort and tags,
 * the kids course list, and the user's own kids albums, each fed by canned replies from a
 * MockWebServer. Each test puts path-keyed JSON into AppLinks.replies, serves it, opens the screen
 * and reads the request form that was sent. It then waits for the fragment's data, lays the views
 * out so rows get real bounds, and clicks or taps and checks the next started activity's link.
 * tearDown closes the screens before shutting the server down.
 */
package com.telnetor.android.ui.enlighten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.enlighten.fragment.EnlightenMoreFragment;
import com.telnetor.android.ui.enlighten.fragment.MyEnlightenLessonFragment;
import com.telnetor.android.ui.enlighten.fragment.NewEnlightenMoreFragment;
import com.telnetor.android.ui.index.fragment.LinkScreens;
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

/** The course albums by age (telnetor://albumlist with filters) and the kids courses' list: the filtered list, and an album or course opening its link. */
@RunWith(RobolectricTestRunner.class)
public class EnlightenAllTest {
    /**
     * Set in each test by AppLinks.serve. tearDown calls shutdown on it, so every test has to
     * assign it.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void myAlbumsByAgeOpenOne() throws Exception {
        // Each test fills the reply map first and then hands it to serve.
        Map<String, String> replies = AppLinks.replies();
        replies.put("/enlighten/card/user/albums.html", "{\"code\":200,\"data\":{\"title\":\"我的课程\",\"albums\":{\"hasNext\":false,"
                + "\"result\":[{\"albumCode\":\"A1\",\"title\":\"儿歌\",\"url\":\"telnetor://ocalbumdetail?albumCode=A1\"}]}}}");
        server = AppLinks.serve(replies);
        EnlightenAllActivity activity = AppLinks.open("telnetor://albumlist?type=myalbum&minAge=3&maxAge=6", null);
        String form = AppLinks.next(server).getBody().readUtf8();
        // The age bounds from the link must reach the request form, together with start=0 for the
        // first page.
        assertTrue(form, form.contains("minAge=3") && form.contains("maxAge=6") && form.contains("start=0"));
        EnlightenMoreFragment list = null;
        // Keeps the last EnlightenMoreFragment found among the activity's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EnlightenMoreFragment) {
                list = (EnlightenMoreFragment) f;
            }
        }
        // The lambda below needs an effectively final variable, and list is reassigned in the
        // loop, so it is copied here.
        EnlightenMoreFragment page = list;
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);

        RecyclerView rows = page.recyclerView;
        // The list is measured and laid out by hand at 1080 by 1920. Without a layout,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("telnetor://ocalbumdetail?albumCode=A1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aKidsCourseRowOpensItsCourse() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/albums.html", "{\"code\":200,\"data\":{\"title\":\"线上课\",\"albums\":{\"hasNext\":false,"
                + "\"result\":[{\"albumCode\":\"A2\",\"title\":\"自然课\",\"url\":\"telnetor://ocalbumdetail?albumCode=A2\"}]}}}");
        server = AppLinks.serve(replies);
        // This screen is opened by an explicit intent, and its type extra of free must show up as
        // free=true in the form.
        NewEnlightenAllActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), NewEnlightenAllActivity.class)
                .putExtra("type", "free"));
        String form = PassPages.request(server, "/club/paidContent/albums.html");
        assertTrue(form, form.contains("start=0") && form.contains("free=true"));
        NewEnlightenMoreFragment page = PassPages.fragment(activity, NewEnlightenMoreFragment.class);
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);
        PassPages.layOut(activity.getWindow().getDecorView());
        // Album rows come after the adapter's header views, so the first album sits at the
        // position equal to the header count.
        View row = page.recyclerView.findViewHolderForAdapterPosition(page.recyclerAdapter.getHeaderLayoutCount()).itemView;
        // The row has to be on screen after layout for the click to mean anything.
        assertTrue(PassPages.onScreen(row));
        row.performClick();
        assertEquals("telnetor://ocalbumdetail?albumCode=A2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSortItemReloadsTheAlbumsSorted() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two sort types are offered, and the second one sorts by hot.
        replies.put("/enlighten/card/albums.html", "{\"code\":200,\"data\":{\"title\":\"启蒙\",\"sortTypes\":[{\"title\":\"最新\",\"sortType\":\"new\"},"
                + "{\"title\":\"最热\",\"sortType\":\"hot\"}],\"albums\":{\"hasNext\":false,\"result\":[]}}}");
        server = AppLinks.serve(replies);
        EnlightenAllActivity activity = AppLinks.open("telnetor://albumlist", null);
        // Takes the first load off the server, so the next request taken is the reload.
        AppLinks.next(server);
        EnlightenMoreFragment page = (EnlightenMoreFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits until the fragment has its sort rows before the sort button is tapped.
        AppLinks.until(() -> page.sortTypeLayout != null);
        // The sort button opens the popup under the bar 200 ms later; its rows sit above the dim area.
        PassPages.tap(page.sortText);
        // Idling the main looper for 300 ms lets the delayed popup show before one of its rows is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Child 1 is the second sort type, so the reload must ask for sortType=hot and the button
        // must then show that type's title.
        PassPages.tap(page.sortTypeLayout.getChildAt(1));
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("sortType=hot"));
        assertEquals("最热", page.sortText.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTagPickedInTheTagsPanelReloadsTheAlbumsAndTheDimSideClosesIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two tags are offered in the panel.
        replies.put("/enlighten/card/albums.html", "{\"code\":200,\"data\":{\"title\":\"启蒙\",\"tags\":[\"绘本\",\"自然\"],"
                + "\"albums\":{\"hasNext\":false,\"result\":[]}}}");
        server = AppLinks.serve(replies);
        EnlightenAllActivity activity = AppLinks.open("telnetor://albumlist", null);
        AppLinks.next(server);
        EnlightenMoreFragment page = (EnlightenMoreFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits for the tags dialog to exist before the tags button is tapped.
        AppLinks.until(() -> page.tagsDialog != null);
        PassPages.tap(page.tagsText);
        assertTrue(page.tagsDialog.isShowing());
        View tagsPanel = page.tagsDialogView;
        PassPages.tap(LinkScreens.text(tagsPanel, "自然"));
        PassPages.tap(tagsPanel.findViewById(com.telnetor.android.R.id.dialog_commit));
        // The picked tag is sent as tags[0], with the brackets percent-encoded.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("tags%5B0%5D=%E8%87%AA%E7%84%B6"));
        // Committing closes the dialog and marks the tags button as selected.
        assertTrue(!page.tagsDialog.isShowing() && page.tagsText.isSelected());

        // The reply rebuilds the panel; a finger on the dim side beside it closes it.
        AppLinks.until(() -> page.tagsDialogView != tagsPanel);
        PassPages.tap(page.tagsText);
        PassPages.tap(page.tagsDialogView.findViewById(com.telnetor.android.R.id.dialog_close));
        assertTrue(!page.tagsDialog.isShowing());
    }

    @Test
    public void myKidsAlbumsRowsTakeTheirOwnHeight() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // hasNext is true and there are two albums. The first has a brief and an episode text, the
        // second has neither but has a url.
        replies.put("/club/paidContent/user/albums.html", "{\"code\":200,\"data\":{\"title\":\"我的专辑\",\"flagText\":\"上新\",\"rightCorner\":{\"title\":\"全部\"},"
                + "\"albums\":{\"hasNext\":true,\"result\":[{\"albumCode\":\"A1\",\"title\":\"儿歌\",\"brief\":\"每周更新\",\"currentContent\":{\"orderNumText\":\"第3集\"}},"
                + "{\"albumCode\":\"A2\",\"title\":\"故事\",\"currentContent\":{},\"url\":\"telnetor://ocalbumdetail?albumCode=A2\"}]}}}");
        server = AppLinks.serve(replies);
        NewEnlightenMyAlbums activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), NewEnlightenMyAlbums.class));
        MyEnlightenLessonFragment page = PassPages.fragment(activity, MyEnlightenLessonFragment.class);
        // Waits until both album rows are in dataList before laying out.
        AppLinks.until(() -> page.dataList.size() == 2);
        PassPages.layOut(activity.getWindow().getDecorView());
        View first = page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        View second = page.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // The row with a brief and an episode text must lay out taller than the one without, so
        // rows cannot share a fixed height.
        assertTrue(first.getHeight() > second.getHeight());
        // The shorter second row must still be on screen for its click to count.
        assertTrue(PassPages.onScreen(second));
        second.performClick();
        assertEquals("telnetor://ocalbumdetail?albumCode=A2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void myKidsAlbumsInterestsShowUnderTheirTitleAndAdAndOpenTheirLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/user/albums.html", "{\"code\":200,\"data\":{\"title\":\"我的专辑\",\"remindText\":\"猜你喜欢\",\"rightCorner\":{\"title\":\"全部\"},"
                + "\"albums\":{\"hasNext\":false,\"result\":[{\"albumCode\":\"A1\",\"title\":\"儿歌\",\"currentContent\":{}}]}}}");
        // A second path supplies the interests section: an ad image and one interest album.
        replies.put("/club/paidContent/interests/albums.html", "{\"code\":200,\"data\":{\"imageUrl\":\"ad.png\",\"albums\":{\"hasNext\":false,"
                + "\"result\":[{\"albumCode\":\"B1\",\"title\":\"古诗\",\"mediaType\":\"audio\",\"contentAmount\":12,\"url\":\"telnetor://ocalbumdetail?albumCode=B1\"}]}}}");
        server = AppLinks.serve(replies);
        NewEnlightenMyAlbums activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), NewEnlightenMyAlbums.class));
        MyEnlightenLessonFragment page = PassPages.fragment(activity, MyEnlightenLessonFragment.class);
        // The album, the interests' title, their ad and the interest album.
        AppLinks.until(() -> page.dataList.size() == 4);
        PassPages.layOut(activity.getWindow().getDecorView());
        // Position 3 comes after the user's album, the interests' title and their ad, so it holds
        // the interest album.
        View interest = page.recyclerView.findViewHolderForAdapterPosition(3).itemView;
        PassPages.tap(interest);
        assertEquals("telnetor://ocalbumdetail?albumCode=B1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
