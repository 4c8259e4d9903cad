/*
 * Drives the multi-place draft editor from loading to publishing against a mock server. Replies
 * are keyed by request path, so each call the screen makes gets its canned JSON. The test loads a
 * three-place draft and checks that the sort button opens the reorder screen with all three
 * places. It checks that the cover box opens the photo picker, deletes the middle place through
 * its confirm dialog, and then publishes. The publish form must carry the two remaining ids in
 * their old order and the typed title, and the screen then opens the publish result page.
 */
package com.telnetor.android.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A multi-place draft (telnetor://edittravel): the sort button opens the reordering, a place is deleted, the rest are published in order. */
@RunWith(RobolectricTestRunner.class)
public class EditTravelTest {
    /**
     * Created in the test and shut down in tearDown, which means tearDown assumes the test reached
     * serve.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void deletesAPlaceAndPublishesTheRest() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Only the first place has an image; p2 is the one deleted later.
        replies.put("/travel/draft.html", "{\"code\":200,\"data\":{\"places\":[{\"placeId\":\"p1\",\"shopName\":\"Lake\",\"imageInfos\":[{\"imageUrl\":\"http://img.example/a.jpg\"}]},"
                + "{\"placeId\":\"p2\",\"shopName\":\"Tower\"},{\"placeId\":\"p3\",\"shopName\":\"Garden\"}]}}");
        replies.put("/travel/deletePlace.html", "{\"code\":200,\"data\":\"\"}");
        replies.put("/travel/publish.html", "{\"code\":200,\"data\":{\"travelId\":\"t1\"}}");
        server = AppLinks.serve(replies);
        EditTravelActivity activity = AppLinks.open("telnetor://edittravel?travelId=t1", null);
        // The first request the screen makes is the draft load, and its form body is just the
        // travel id from the link.
        assertEquals("travelId=t1", AppLinks.next(server).getBody().readUtf8());
        // The draft reply is handled asynchronously, so the test goes on only once all three
        // places are bound.
        AppLinks.until(() -> activity.places != null && activity.places.size() == 3);

        View root = activity.getWindow().getDecorView();
        // A fixed 1080x1920 layout gives real sizes and window positions to check the buttons
        // against.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        View sort = activity.findViewById(R.id.edit_sort);
        sort.getLocationInWindow(at);
        // The sort button must have a height and its bottom edge must fit within the 1920-pixel
        // screen.
        assertTrue(sort.getHeight() > 0 && at[1] + sort.getHeight() <= 1920);
        sort.performClick();
        Intent drag = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://dragtravel", drag.getDataString());
        // The reorder screen gets every place of the draft, which here is three.
        assertEquals(3, drag.getParcelableArrayListExtra("places").size());
        // The cover is a box of its own above the title, so a travel without a cover can get one.
        View cover = activity.findViewById(R.id.travel_cover);
        assertTrue(PassPages.onScreen(cover));
        cover.performClick();
        // The cover opens the picker for a result, unlike the reorder screen, which opens with a
        // plain start.
        assertEquals("telnetor://addTravel", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        // Row 1 is Tower, which is place p2.
        View row = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView;
        View button = row.findViewById(R.id.item_delete);
        button.getLocationInWindow(at);
        // The delete button must have a width and lie within both screen edges, 1080 wide and 1920
        // tall.
        assertTrue(button.getWidth() > 0 && at[0] + button.getWidth() <= 1080 && at[1] + button.getHeight() <= 1920);
        button.performClick();
        // Lets the delete confirmation dialog show before its OK button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.deleteDialog.getDialog().findViewById(R.id.http_result_ok).performClick();
        String delete = AppLinks.next(server).getBody().readUtf8();
        // The delete form names both the place and the travel it belongs to.
        assertTrue(delete, delete.contains("placeId=p2") && delete.contains("travelId=t1"));
        // The local list drops the place only after the delete reply has come back.
        AppLinks.until(() -> activity.places.size() == 2);

        ((EditText) activity.findViewById(R.id.travel_title)).setText("Two days by the lake");
        activity.findViewById(R.id.next_commit).performClick();
        RecordedRequest publish = AppLinks.next(server);
        assertEquals("/travel/publish.html", publish.getPath());
        // The form is URL-encoded, so the brackets and spaces are decoded before the plain-text
        // checks.
        String body = URLDecoder.decode(publish.getBody().readUtf8(), "UTF-8");
        // After p2 is removed, p1 and p3 are numbered 0 and 1, which keeps the order the draft
        // gave.
        assertTrue(body, body.contains("placeIds[0]=p1") && body.contains("placeIds[1]=p3")
                && body.contains("title=Two days by the lake"));
        // Publishing finishes the editor and opens the publish page with the travel id that the
        // reply returned.
        AppLinks.until(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("publish", result.getData().getHost());
        assertEquals("t1", result.getStringExtra("travelId"));
    }
}
