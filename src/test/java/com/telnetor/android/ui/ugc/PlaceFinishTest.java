package com.telnetor.android.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A single-place note's last step (telnetor://placefinish): the draft shows, publishing sends it and opens the result page. */
@RunWith(RobolectricTestRunner.class)
public class PlaceFinishTest {
    /**
     * Created in each test and shut down in tearDown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheDraftAndPublishesIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One place with one image; that image is what the publish form has to send as the cover.
        replies.put("/travel/draft.html", "{\"code\":200,\"data\":{\"authorName\":\"Ann\",\"places\":[{\"placeId\":\"p1\","
                + "\"imageInfos\":[{\"imageUrl\":\"http://img.example/a.jpg\"}]}]}}");
        replies.put("/travel/publish.html", "{\"code\":200,\"data\":{\"travelId\":\"t1\"}}");
        server = AppLinks.serve(replies);
        PlaceFinishActivity activity = AppLinks.open("telnetor://placefinish?travelId=t1", null);

        // The draft load is the first request the page makes, and its form body is only the travel
        // id.
        RecordedRequest draft = AppLinks.next(server);
        assertEquals("/travel/draft.html", draft.getPath());
        assertEquals("travelId=t1", draft.getBody().readUtf8());
        // The author name coming from the reply is the sign that the draft is bound.
        AppLinks.until(() -> "Ann".equals(((TextView) activity.findViewById(R.id.user_name)).getText().toString()));

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A fixed 1080x1920 layout, so the publish button's size and position can be checked.
        root.layout(0, 0, 1080, 1920);
        TextView submit = activity.findViewById(R.id.submit);
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        // The button has to be shown, have a width, and end above the screen's bottom edge.
        assertTrue(submit.isShown() && submit.getWidth() > 0 && at[1] + submit.getHeight() <= 1920);
        assertEquals("发布", submit.getText().toString());
        submit.performClick();
        RecordedRequest publish = AppLinks.next(server);
        assertEquals("/travel/publish.html", publish.getPath());
        String body = publish.getBody().readUtf8();
        // The body is checked still URL-encoded: %5B and %5D are the brackets of placeIds[0], and
        // the cover is the draft's only image URL, encoded.
        assertTrue(body, body.contains("placeIds%5B0%5D=p1") && body.contains("mediaType=0")
                && body.contains("coverImage=http%3A%2F%2Fimg.example%2Fa.jpg"));
        // Publishing finishes the page and opens the publish page, which gets the travel id from
        // the reply.
        AppLinks.until(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("publish", result.getData().getHost());
        assertEquals("t1", result.getStringExtra("travelId"));
    }

    /** A draft without places stays on the page: 发布 and the edit button send and open nothing. */
    @Test
    public void aDraftWithoutPlacesIsNeitherPublishedNorEdited() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Same author name but an empty places array, so the page binds but has nothing to publish
        // or edit.
        replies.put("/travel/draft.html", "{\"code\":200,\"data\":{\"authorName\":\"Ann\",\"places\":[]}}");
        server = AppLinks.serve(replies);
        PlaceFinishActivity activity = AppLinks.open("telnetor://placefinish?travelId=t1", null);
        assertEquals("/travel/draft.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> "Ann".equals(((TextView) activity.findViewById(R.id.user_name)).getText().toString()));
        activity.findViewById(R.id.submit).performClick();
        activity.findViewById(R.id.add_place).performClick();
        // Runs any work the two clicks queued before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One request means only the draft load ever reached the server.
        assertEquals(1, server.getRequestCount());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null && !activity.isFinishing());
    }

    @Test
    public void aFailedDraftLoadShowsReloadWhoseTapShowsTheDraft() throws Exception {
        // The map is passed to serve while it still has no draft entry, so the first load fails.
        Map<String, String> replies = AppLinks.replies(); // no draft reply yet: 404
        server = AppLinks.serve(replies);
        PlaceFinishActivity activity = AppLinks.open("telnetor://placefinish?travelId=t1", null);
        assertEquals("/travel/draft.html", AppLinks.next(server).getPath());
        // The load-failed view showing is the page's reaction to the failed load.
        AppLinks.until(() -> activity.v_loadfailed.getVisibility() == View.VISIBLE);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView retry = activity.findViewById(R.id.retry_load);
        assertTrue(PassPages.onScreen(retry) && "重新加载".contentEquals(retry.getText()));
        // Put into the same map the server was given, so the retry that follows gets this reply.
        replies.put("/travel/draft.html", "{\"code\":200,\"data\":{\"authorName\":\"Ann\",\"places\":[{\"placeId\":\"p1\"}]}}");
        retry.performClick();
        assertEquals("/travel/draft.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> "Ann".equals(((TextView) activity.findViewById(R.id.user_name)).getText().toString()));
        // After the retry succeeds, the reload button is hidden again and the author name shows in
        // its place.
        assertTrue(!retry.isShown() && activity.findViewById(R.id.user_name).isShown());
    }
}
