/*
 * Each test opens the album screen through its link against a local server that answers from the
 * replies set in setUp. It waits for the album fragment's adapter to fill, then checks views or
 * taps through to the requests the screen sends. The detail reply carries two places, and only the
 * first has a url. The delete, place-delete and save endpoints each answer with an empty success.
 * Deleting and editing both go through confirm, which must run after the tap that raises the
 * dialog.
 */
package com.telnetor.android.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.album.fragment.AlbumDetailFragment;
import com.telnetor.android.ui.album.fragment.AlbumEditFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A collection album (telnetor://albuminfo): its header and places from the server, then its
 * deletion after the confirm dialog; in edit mode, a ticked place deleted and the name saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {
    private MockWebServer server;
    /**
     * Path-to-body map the server answers from. A test may replace an entry after setUp and before
     * opening the screen, as the no-location test does for the detail reply.
     */
    private Map<String, String> replies;

    @Before
    public void setUp() throws Exception {
        replies = AppLinks.replies();
        // Two places, so the list checks wait for a size of 2. placeCount 2 feeds the count label,
        // and only the first place has a url, which the card test expects to open.
        replies.put("/album/v4/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"album\":{\"title\":\"Lakes\",\"placeCount\":2,\"author\":{\"id\":\"U1\",\"name\":\"Ann\"}},"
                + "\"places\":{\"hasNext\":false,\"result\":[{\"title\":\"West Lake\",\"contentType\":\"1\",\"contentId\":\"P1\",\"url\":\"telnetor://travelinfo?travelId=P1\"},"
                + "{\"title\":\"Erhai\",\"contentType\":\"1\",\"contentId\":\"P2\"}]}}}");
        replies.put("/album/delete.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/album/places/delete.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/album/save.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Big lakes\"}}");
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheAlbumThenDeletesIt() throws Exception {
        AlbumDetailActivity activity = AppLinks.open("telnetor://albuminfo?albumId=A1&isMe=true", null);
        // The detail request must carry the albumId given in the link.
        assertTrue(PassPages.request(server, "/album/v4/detail.html").contains("albumId=A1"));
        AlbumDetailFragment page = PassPages.fragment(activity, AlbumDetailFragment.class);
        // The header fields are read only after both places are in the adapter, since one detail
        // reply holds both the album and its places.
        AppLinks.until(() -> page.adapter.getData().size() == 2);
        assertEquals("Lakes", ((TextView) activity.findViewById(com.view.text.R.id.title)).getText().toString());
        // The count label is the reply's placeCount of 2 followed by its fixed suffix.
        assertEquals("2篇推荐", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // With isMe=true the follow button stays hidden; the next test drops isMe and sees it.
        assertFalse(activity.findViewById(R.id.follow_button).isShown());

        // The window is laid out so the on-screen check of the delete button has real bounds to
        // test.
        PassPages.layOut(activity.getWindow().getDecorView());
        View delete = activity.findViewById(R.id.on_delete_btn);
        assertTrue(PassPages.onScreen(delete));
        delete.performClick();
        // The delete request is read only after the dialog's OK has been pressed through confirm.
        confirm(activity);
        assertTrue(PassPages.request(server, "/album/delete.html").contains("albumId=A1"));
        // A successful delete ends the screen.
        AppLinks.until(activity::isFinishing);
    }

    @Test
    public void anotherUsersAlbumShowsItsAuthorToFollow() throws Exception {
        // Without isMe the author's name and a follow button are shown.
        AlbumDetailActivity activity = AppLinks.open("telnetor://albuminfo?albumId=A1", null);
        AlbumDetailFragment page = PassPages.fragment(activity, AlbumDetailFragment.class);
        AppLinks.until(() -> page.adapter.getData().size() == 2);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        TextView follow = activity.findViewById(R.id.follow_button);
        assertTrue(follow.isShown());
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void anAlbumWhosePlacesHaveNoLocationStillShows() throws Exception {
        // This reply has one coordinate at latitude and longitude 0, no author and one place. It
        // replaces the setUp entry before the screen asks for it.
        replies.put("/album/v4/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"album\":{\"title\":\"Lakes\",\"placeCount\":1,"
                + "\"coordList\":[{\"lat\":0,\"lng\":0,\"name\":\"West Lake\"}]},\"places\":{\"hasNext\":false,\"result\":[{\"title\":\"West Lake\",\"contentId\":\"P1\"}]}}}");
        AlbumDetailActivity activity = AppLinks.open("telnetor://albuminfo?albumId=A1", null);
        AlbumDetailFragment page = PassPages.fragment(activity, AlbumDetailFragment.class);
        AppLinks.until(() -> page.adapter.getData().size() == 1);
        assertEquals("Lakes", ((TextView) activity.findViewById(com.view.text.R.id.title)).getText().toString());
    }

    @Test
    public void aCardOpensItsUrl() throws Exception {
        AlbumDetailActivity activity = AppLinks.open("telnetor://albuminfo?albumId=A1&isMe=true", null);
        AlbumDetailFragment page = PassPages.fragment(activity, AlbumDetailFragment.class);
        AppLinks.until(() -> page.adapter.getData().size() == 2);
        PassPages.layOut(activity.getWindow().getDecorView());
        // Adapter positions count header rows first, so the header count is the position of the
        // first place, the one with a url.
        View card = page.recyclerView.findViewHolderForAdapterPosition(page.adapter.getHeaderLayoutCount()).itemView;
        assertTrue(PassPages.onScreen(card));
        card.performClick();
        // The tap starts an activity whose data is exactly that place's url.
        assertEquals("telnetor://travelinfo?travelId=P1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void editDeletesATickedPlaceAndSavesTheName() throws Exception {
        // edit=true opens the edit fragment instead of the detail one.
        AlbumDetailActivity activity = AppLinks.open("telnetor://albuminfo?edit=true&albumId=A1", null);
        AlbumEditFragment page = PassPages.fragment(activity, AlbumEditFragment.class);
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 2);
        RecyclerView list = page.recyclerView;
        // The list is measured and laid out at a fixed 1080 by 1920 so its rows exist; without it
        // findViewHolderForAdapterPosition could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        PassPages.layOut(activity.getWindow().getDecorView());
        View delete = activity.findViewById(R.id.delete_button);
        assertTrue(PassPages.onScreen(delete) && PassPages.onScreen(activity.findViewById(R.id.finish_button)));
        // Ticking position 1 must select the second place, so in this list no header row comes
        // before the places.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_button).performClick();
        delete.performClick();
        confirm(activity);
        String form = PassPages.request(server, "/album/places/delete.html");
        // 1_P2 joins the ticked place's contentType 1 and contentId P2 with an underscore. The
        // form is the assertion message, so a failure shows what was sent.
        assertTrue(form, form.contains("1_P2") && form.contains("albumId=A1"));
        // The album broadcast reloads the page from the server.
        PassPages.request(server, "/album/v4/detail.html");
        // The ticked set is expected to be empty after the delete and the reload.
        AppLinks.until(() -> page.selectedItems.isEmpty());

        ((TextView) activity.findViewById(com.view.text.R.id.title)).setText("Big lakes");
        // The finish button sends the title set just above to the save endpoint.
        activity.findViewById(R.id.finish_button).performClick();
        form = PassPages.request(server, "/album/save.html");
        // The space in the new name is sent percent-encoded as %20.
        assertTrue(form, form.contains("title=Big%20lakes") && form.contains("albumId=A1"));
        AppLinks.until(activity::isFinishing);
    }

    private static void confirm(AlbumDetailActivity activity) {
        // The main looper is idled first so the dialog fragment raised by the tap is attached
        // before it is looked up; without this the lookup finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = PassPages.fragment(activity, DialogFragment.class);
        // Tapping the dialog's OK view lets the pending delete go ahead.
        dialog.getDialog().findViewById(R.id.http_result_ok).performClick();
    }
}
