package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
 * it): the booked item heads the served recommendations, which are drawn on the laid-out screen
 * and open their links, and the finish button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubContinueAppointTest {
    private MockWebServer server;
    private org.robolectric.android.controller.ActivityController<ClubContinueAppointActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void aFailedLoadShowsTheReloadThatLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);
        controller = Robolectric.buildActivity(ClubContinueAppointActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClubContinueAppointActivity.class)).setup();
        ClubContinueAppointActivity activity = controller.get();
        PassPages.request(server, "/member/club/appoint/recommend.html");
        TextView reload = activity.findViewById(R.id.reload);
        AppLinks.until(reload::isShown);
        assertEquals("重新加载", reload.getText().toString());
        replies.put("/member/club/appoint/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Pottery class\"}}");
        reload.performClick();
        PassPages.request(server, "/member/club/appoint/recommend.html");
        AppLinks.until(() -> activity.findViewById(R.id.content).isShown() && !reload.isShown());
    }

    @Test
    public void showsTheBookingAndItsRecommendations() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/member/club/appoint/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Pottery class\","
                + "\"appointTime\":\"Sat 10:00\",\"recommendItems\":[{\"title\":\"Lake camp\",\"url\":\"telnetor://web?url=camp\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubContinueAppointActivity.class)
                .putExtra("verifyNo", "V1");
        controller = Robolectric.buildActivity(ClubContinueAppointActivity.class, intent).setup();
        ClubContinueAppointActivity activity = controller.get();
        assertTrue(PassPages.request(server, "/member/club/appoint/recommend.html").contains("verifyNo=V1"));
        ListView list = (ListView) activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getHeaderViewsCount() == 1 && activity.recommendList.size() == 1);
        assertEquals("Pottery class", ((TextView) activity.headerView.findViewById(R.id.title)).getText().toString());
        assertEquals("Sat 10:00", ((TextView) activity.headerView.findViewById(R.id.tv_appoint)).getText().toString());

        PassPages.layOut(activity.getWindow().getDecorView());
        View camp = list.getChildAt(1).findViewById(R.id.goodView);
        assertEquals("Lake camp", ((TextView) camp.findViewById(R.id.title)).getText().toString());
        assertTrue(PassPages.onScreen(camp.findViewById(R.id.title)));
        camp.performClick();
        assertEquals("telnetor://web?url=camp", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.actionButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
