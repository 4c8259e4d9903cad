package com.telnetor.android.ui.travels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.travels.fragment.SingleTravelFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Reading a single-place note from its link (telnetor://travelinfo): traveldetail asked for the note, its place's text shown. */
@RunWith(RobolectricTestRunner.class)
public class TravelDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheNoteOfTheLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/travel/v4/traveldetail.html", "{\"code\":200,\"data\":{\"singleTravel\":{\"id\":\"t1\","
                + "\"travelTitle\":\"Lake walk\",\"placeCount\":1,\"author\":{\"userName\":\"Ann\"},"
                + "\"places\":[{\"id\":\"p1\",\"comment\":\"Green tea by the lake\",\"shopName\":\"Tea House\"}]}}}");
        server = AppLinks.serve(replies);
        TravelDetailAcitivity activity = AppLinks.open("telnetor://travelinfo?travelId=t1", null);

        RecordedRequest request = AppLinks.next(server);
        assertEquals("/travel/v4/traveldetail.html", request.getPath());
        assertEquals("travelId=t1", request.getBody().readUtf8());
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag("travel") instanceof SingleTravelFragment
                && shows(activity, "Green tea by the lake"));
    }

    /** Whether the screen, once its next frames are drawn, shows each text. */
    public static boolean shows(Activity activity, String... texts) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (String text : texts) {
            if (!shows(activity.getWindow().getDecorView(), text)) {
                return false;
            }
        }
        return true;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
