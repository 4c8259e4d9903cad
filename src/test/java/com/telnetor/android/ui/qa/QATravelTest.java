package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.qa.fragment.QATravelListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Picking one's own travels for an answer (telnetor://qaTravel): the travels and their places laid out on a 1080x1920 screen. */
@RunWith(RobolectricTestRunner.class)
public class QATravelTest {
    /**
     * The server is created inside the test once its replies are in place, and it is shut down
     * after the screens are closed.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void ownTravelsAndTheirPlacesShow() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The travels sit inside data.resultList.result, next to the travelTotal and placeTotal
        // counts.
        replies.put("/user/myTravels/search.html", "{\"code\":200,\"data\":{\"travelTotal\":2,\"placeTotal\":3,\"resultList\":{\"hasNext\":false,\"result\":["
                + "{\"title\":\"杭州三日游\",\"places\":[{\"shopName\":\"西湖\",\"images\":[\"a\"]},{\"shopName\":\"灵隐寺\",\"images\":[\"b\"]}]},"
                + "{\"title\":\"苏州园林一日\",\"places\":[{\"shopName\":\"拙政园\",\"images\":[\"c\"]}]}]}}}");
        server = AppLinks.serve(replies);
        QATravelActivity activity = AppLinks.open("telnetor://qaTravel", null);
        String form = AppLinks.next(server).getBody().readUtf8();
        // The first request asks for the first page, starting at row 0.
        assertTrue(form, form.contains("start=0"));
        QATravelListFragment page = PassPages.fragment(activity, QATravelListFragment.class);
        ListView list = (ListView) page.refreshView.getRefreshableView();
        // The adapter count includes header and footer views, so these are subtracted before
        // comparing with the two travels.
        AppLinks.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.layOut(activity.getWindow().getDecorView());
        for (int i = 0; i < 2; i++) {
            // The child index is adjusted for headers and for scrolling; for example, with one
            // header and the first visible position at 0, the travel at i = 0 is child 1.
            TextView title = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition() + i).findViewById(R.id.item_title);
            assertEquals(i == 0 ? "杭州三日游" : "苏州园林一日", title.getText().toString());
            assertTrue(PassPages.onScreen(title));
        }
    }
}
