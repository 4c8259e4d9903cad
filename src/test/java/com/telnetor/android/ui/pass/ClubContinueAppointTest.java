package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The page after a club booking (ClubContinueAppointActivity, opened by class as nothing links to
 * it): the booked item heads the served recommendations, and the finish button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubContinueAppointTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheBookingAndItsRecommendations() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/member/club/appoint/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Pottery class\","
                + "\"appointTime\":\"Sat 10:00\",\"recommendItems\":[{\"title\":\"Lake camp\",\"url\":\"telnetor://web?url=camp\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubContinueAppointActivity.class)
                .putExtra("verifyNo", "V1");
        ClubContinueAppointActivity activity = Robolectric.buildActivity(ClubContinueAppointActivity.class, intent).setup().get();
        assertTrue(PassPages.request(server, "/member/club/appoint/recommend.html").contains("verifyNo=V1"));
        ListView list = (ListView) activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getHeaderViewsCount() == 1 && activity.recommendList.size() == 1);
        assertEquals("Pottery class", ((TextView) activity.headerView.findViewById(R.id.title)).getText().toString());
        assertEquals("Sat 10:00", ((TextView) activity.headerView.findViewById(R.id.tv_appoint)).getText().toString());

        activity.actionButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
