/*
 * Opens TravelDetailActivity by class against canned replies registered per path in the shared
 * LinkScreens helper, which setUp starts and tearDown stops around each test. Each test signs in
 * by setting an account token before opening, then waits for a place name to appear as proof that
 * the note has loaded. It then acts from the navigation bar and checks either the toast or the
 * request the server received.
 */
package com.telnetor.android.biz.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older travel note page. No link names it (telnetor://travelinfo is the current page's), so it
 * is opened by class: its note and places are shown, and a signed-in reader collects the note.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTravelTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void theNoteIsShownAndCollected() throws Exception {
        screens.replies.put("/travel/detail.html", "{\"code\":200,\"data\":{\"id\":\"t1\",\"title\":\"Lake walk\","
                + "\"authorName\":\"Ann\",\"isFavor\":false,\"places\":[{\"id\":\"p1\",\"shopId\":\"s1\",\"shopName\":\"Boathouse\"}]}}");
        screens.replies.put("/user/favor.html", "{\"code\":200}");
        // A token on the account makes the reader signed in, which collecting needs.
        CBKApplication.getInstance().getAccount().setToken("tok");
        Activity note = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class)
                .putExtra("travelId", "t1"));
        // Waits on the place name because the note loads asynchronously; the title is then checked
        // without waiting.
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(note, "Boathouse") != null));
        assertTrue(screens.request("/travel/detail.html").contains("travelId=t1"));
        assertTrue(LinkScreens.text(note, "Lake walk") != null);

        note.findViewById(R.id.lfib_navigation_bar_collect).performClick();
        assertTrue(LinkScreens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        String collect = screens.request("/user/favor.html");
        // The note arrived with isFavor false, so collecting sends isFavor=1 along with the
        // travelId.
        assertTrue(collect.contains("travelId=t1") && collect.contains("isFavor=1"));
    }

    /** The author's own note (type 2, a draft) is deleted from the title bar once the dialog is confirmed. */
    @Test
    public void theAuthorDeletesTheNote() throws Exception {
        // Only the draft path gets a reply: type 2 makes the page load the note from it instead of
        // from the detail path, and the wait on Boathouse below depends on that.
        screens.replies.put("/travel/draft.html", "{\"code\":200,\"data\":{\"id\":\"t1\",\"title\":\"Lake walk\","
                + "\"authorName\":\"Ann\",\"shareModel\":{\"url\":\"http://s.example/t1\"},\"places\":[{\"id\":\"p1\",\"shopId\":\"s1\",\"shopName\":\"Boathouse\"}]}}");
        screens.replies.put("/travel/deleteTravel.html", "{\"code\":200}");
        CBKApplication.getInstance().getAccount().setToken("tok");
        Activity note = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class)
                .putExtra("travelId", "t1").putExtra("type", "2"));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(note, "Boathouse") != null));
        // Lays the window out so the delete button in the title bar has a size and a position
        // before it is tapped.
        PassPages.layOut(note.getWindow().getDecorView());
        PassPages.tap(note.findViewById(R.id.lfib_navigation_bar_delete));
        // The confirmation dialog is looked up by the tag it is shown under, which is its class
        // name.
        HttpResultDialog asked = (HttpResultDialog) ((FragmentActivity) note).getSupportFragmentManager()
                .findFragmentByTag(HttpResultDialog.class.getName());
        PassPages.tap(asked.getView().findViewById(R.id.http_result_ok)); // 确定
        // The delete request goes out only after the dialog's button is tapped, and it is sent
        // asynchronously, so the test waits for it.
        assertTrue(LinkScreens.waitFor(() -> screens.request("/travel/deleteTravel.html") != null));
        assertTrue(screens.request("/travel/deleteTravel.html").contains("travelId=t1"));
    }
}
