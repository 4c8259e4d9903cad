/*
 * Drives AddTravelActivity under Robolectric against canned server replies. Each test registers
 * replies by request path in the shared LinkScreens helper, which setUp starts and tearDown stops,
 * then opens the screen by class through open. It waits for the draft request to settle, acts
 * through taps, faked activity results or a synthetic drag, and checks toasts, recorded request
 * bodies and the list's rows. The list shows two rows besides the places, so a draft with no
 * places gives two rows, one place gives three and two places give four.
 */
package com.telnetor.android.biz.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.biz.travels.bean.PlaceBean;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The older add-travel screen. No link names it, so it is opened by class: it asks for the travel's
 * draft and publishes the travel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AddTravelTest {
    /**
     * A draft holding one place, p1. With the list's two extra rows it yields the three rows the
     * publish and cover tests wait for, and its image matches the imageUrl extra that open passes.
     */
    private static final String DRAFT = "{\"code\":200,\"data\":{\"image\":\"http://img/c.jpg\","
            + "\"places\":[{\"id\":\"p1\",\"placeId\":\"p1\",\"shopId\":\"s1\",\"shopName\":\"Boathouse\",\"shopType\":\"food\"}]}}";
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    /** An empty reply to the draft request is no draft: the screen says so and stays. */
    @Test
    public void anEmptyDraftReplyIsShownAsAnError() throws Exception {
        // The draft path answers with an empty body, which the screen has to treat as a failed
        // load rather than as a draft.
        screens.replies.put("/traveldraft/list.html", "");
        AddTravelActivity screen = open("t1");
        assertTrue(LinkScreens.waitFor(() -> "网络错误 ".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screens.request("/traveldraft/list.html").contains("travelId=t1"));
        assertTrue(!screen.isFinishing());
    }

    /** A draft request that fails gives no draft either: the screen says so. */
    @Test
    public void aFailedDraftRequestIsShownAsAnError() throws Exception {
        // Unlike the test above, no reply is registered for the draft path at all.
        open("t1");
        assertTrue(LinkScreens.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screens.request("/traveldraft/list.html").contains("travelId=t1"));
    }

    /** A new travel has no draft yet: its reply carries no data, and the screen opens with no places. */
    @Test
    public void aDraftReplyWithoutDataOpensAnEmptyTravel() throws Exception {
        screens.replies.put("/traveldraft/list.html", "{\"code\":200,\"message\":\"\"}");
        boolean[] handled = new boolean[1];
        // An empty draft changes nothing visible, so the test waits for the request queue to
        // report a finished request instead of waiting on a row count.
        CBKApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> handled[0] = true);
        AddTravelActivity screen = open(null);
        assertTrue(LinkScreens.waitFor(() -> handled[0]));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** An empty reply to the publish request is no success: the user is told and may publish again. */
    @Test
    public void anEmptyPublishReplyLetsTheUserPublishAgain() throws Exception {
        screens.replies.put("/traveldraft/list.html", DRAFT);
        screens.replies.put("/travel/publishTravel.html", "");
        AddTravelActivity screen = open("t1");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(LinkScreens.waitFor(() -> list.getAdapter().getItemCount() == 3));
        PassPages.tap(screen.rightButton);
        assertTrue(LinkScreens.waitFor(() -> "网络错误，发布失败".equals(ShadowToast.getTextOfLatestToast())));
        // Place ids go out form-encoded as indexed parameters, here placeIds[0]=p1 with its
        // brackets percent-encoded.
        assertTrue(screens.request("/travel/publishTravel.html").contains("placeIds%5B0%5D=p1"));
        // After the failure the publish button is enabled again and the screen is not finishing,
        // which is what allows a second publish.
        assertTrue(screen.rightButton.isEnabled() && !screen.isFinishing());
    }

    /** A cover whose upload fails is not the travel's cover: the user is told, and the preview drops it. */
    @Test
    public void aFailedCoverUploadIsToldAndNotPreviewed() throws Exception {
        screens.replies.put("/traveldraft/list.html", DRAFT);
        // A real 60 by 40 JPEG is written to the cache, so the cropped path handed back below
        // points at a readable image.
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AddTravelActivity screen = open("t1");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(LinkScreens.waitFor(() -> list.getAdapter().getItemCount() == 3));
        // Clearing the started activities first makes nextStarted return the activity launched by
        // the cover tap, not one from opening the screen.
        LinkScreens.clearStarted();
        PassPages.tap(screen.findViewById(R.id.add_cover));
        // Gives the cover request the result a cropper would give: RESULT_OK with a crop_path
        // extra naming the file written above.
        shadowOf(screen).receiveResult(LinkScreens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("crop_path", cropped.getPath()));
        // No reply is registered for the upload path, so the upload fails.
        assertTrue(LinkScreens.waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screens.request("/upload/image.html") != null);
        // Lays the list out so that the view holder for adapter position 0, the cover row, exists
        // to be inspected.
        PassPages.layOut(list.getRootView());
        ImageView cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.travel_cover);
        assertNull(cover.getDrawable());
    }

    /** A place dragged below the next one, then tapped in its new row, opens itself for editing. */
    @Test
    public void aDraggedPlaceOpensItselfFromItsNewRow() throws Exception {
        // Two places, p1 Boathouse and then p2 Inn, which with the two fixed rows make four rows;
        // the places start at adapter position 1.
        screens.replies.put("/traveldraft/list.html", "{\"code\":200,\"data\":{\"image\":\"http://img/c.jpg\",\"places\":["
                + "{\"id\":\"p1\",\"placeId\":\"p1\",\"shopId\":\"s1\",\"shopName\":\"Boathouse\",\"shopType\":\"food\"},"
                + "{\"id\":\"p2\",\"placeId\":\"p2\",\"shopId\":\"s2\",\"shopName\":\"Inn\",\"shopType\":\"hotel\"}]}}");
        AddTravelActivity screen = open("t1");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(LinkScreens.waitFor(() -> list.getAdapter().getItemCount() == 4));
        // Drags Boathouse down by 1.2 times a place row's height, far enough to pass the row below
        // it; for a 150 px row that is 180 px.
        drag(LinkScreens.text(screen, "Boathouse"), list.findViewHolderForAdapterPosition(1).itemView.getHeight() * 6 / 5);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(list.findViewHolderForAdapterPosition(1).itemView, "Inn") != null));
        LinkScreens.clearStarted();
        PassPages.tap(LinkScreens.text(screen, "Inn"));
        Intent edit = LinkScreens.nextStarted();
        assertEquals("p2", ((PlaceBean) edit.getParcelableExtra("place")).placeId);
        // Inn, moved up to adapter row 1, is opened with position 0, so the position follows the
        // drag rather than the draft's order.
        assertEquals(0, edit.getIntExtra("position", -1));
    }

    /** A finger holds the view until the long press, then moves it down by dy and lifts. */
    private static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper past the long-press timeout, plus 100 ms of margin, lets the long
        // press fire and start the drag before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Four moves of a quarter of dy each, which for dy 180 land at 45, 90, 135 and 180 px,
        // with 20 ms of idle after each so the list can follow every step.
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static AddTravelActivity open(String travelId) throws Exception {
        // Opens by class with travelId, which may be null, and a fixed imageUrl extra;
        // AppLinks.open returns the started activity.
        return AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), AddTravelActivity.class)
                .putExtra("travelId", travelId).putExtra("imageUrl", "http://img/c.jpg"));
    }
}
