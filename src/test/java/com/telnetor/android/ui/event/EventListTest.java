package com.telnetor.android.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telnetor.android.ui.event.bean.EnventsBean;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A card's events (telnetor://pcardcalendar): the card's calendar comes first, then its events
 * are asked for with the card and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadsTheCalendarThenListsTheCardsEvents() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,"
                + "\"result\":[{\"brand\":\"Clay studio\"}]}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        assertTrue(PassPages.request(server, "/passcard/calendar.html").contains("cardNo=C1"));
        String events = PassPages.request(server, "/passcard/events.html");
        assertTrue(events, events.contains("cardNo=C1") && events.contains("start=0"));
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("Clay studio", ((EnventsBean) list.getItemAtPosition(list.getHeaderViewsCount())).brand);
    }
}
