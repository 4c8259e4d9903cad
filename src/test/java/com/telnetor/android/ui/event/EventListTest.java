/*
 * Robolectric tests that open the card-events screen through its deep link against a MockWebServer
 * that serves canned JSON bodies keyed by request path. Each test fills the map from
 * AppLinks.replies(), starts the server with it, opens the screen, then reads the screen's
 * requests with PassPages.request and waits on the list with AppLinks.until before asserting.
 * Later puts into the same map are how a test changes what a path answers mid-test, for instance
 * before a pull. Touch sequences sent to the decor view drag the list down to refresh or up to
 * load the next page, and tearDown closes the screens and stops the server after every test.
 */
package com.telnetor.android.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.grid.CalendarUtil;
import com.telnetor.android.R;

import com.telnetor.android.ui.event.bean.EnventsBean;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A card's events (telnetor://pcardcalendar): the card's calendar comes first, then its events
 * are asked for with the card and listed; a row draws its stores, and a store opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    /**
     * Assigned by each test once its replies are in place; tearDown shuts it down.
     */
    private MockWebServer server;

    /**
     * Runs after each test so every test opens its screens and server afresh.
     */
    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void loadsTheCalendarThenListsTheCardsEvents() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // An empty calendar reply is enough for the screen to go on and ask for events.
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,"
                + "\"result\":[{\"brand\":\"Clay studio\"}]}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        // The calendar request is read first and the events request second, so these checks also
        // pin the order; start=0 marks the first page.
        assertTrue(PassPages.request(server, "/passcard/calendar.html").contains("cardNo=C1"));
        String events = PassPages.request(server, "/passcard/events.html");
        assertTrue(events, events.contains("cardNo=C1") && events.contains("start=0"));
        ListView list = activity.pullToRefreshView.getRefreshableView();
        // Header and footer views count in getCount, so subtracting both leaves the event rows; 1
        // matches the single result in the reply.
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first real row sits just after the header views, and its item is the parsed event
        // bean.
        assertEquals("Clay studio", ((EnventsBean) list.getItemAtPosition(list.getHeaderViewsCount())).brand);
    }

    @Test
    public void drawsAnEventsStoresUnderTheCitysName() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A single city in the calendar reply becomes the current one: its value is sent as cityId
        // and its key is shown in cityText.
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{"
                + "\"citys\":[{\"key\":\"杭州\",\"value\":\"330100\"}]}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,"
                + "\"result\":[{\"brand\":\"Clay studio\",\"appointsummary\":[{\"branchName\":\"West Lake\","
                + "\"itemUrl\":\"telnetor://web?url=store\"}]}]}}");
        // The screen also asks for filters, and an empty data reply answers that request.
        replies.put("/passcard/filter.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        assertTrue(PassPages.request(server, "/passcard/events.html").contains("cityId=330100"));
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View screen = activity.getWindow().getDecorView();
        // Laying out gives views real sizes and positions, which the onScreen checks below need.
        PassPages.layOut(screen);
        assertEquals("杭州", activity.cityText.getText().toString());
        assertTrue(PassPages.onScreen(activity.cityText));
        // The first store slot of the row shows the branch name from appointsummary, and a click
        // on it starts an activity whose data is the store's itemUrl.
        View store = screen.findViewById(R.id.checkin_layout1);
        assertTrue(PassPages.onScreen(store));
        assertEquals("West Lake", ((TextView) store.findViewById(R.id.content_text)).getText().toString());
        store.performClick();
        assertEquals("telnetor://web?url=store", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRowReboundToAnEventWithoutStoresDropsTheEarlierEventsBrandAndStores() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,"
                + "\"result\":[{\"brand\":\"Clay studio\",\"appointsummary\":[{\"branchName\":\"West Lake\"}]}]}}");
        server = AppLinks.serve(replies);

        // With a store in the first reply, the row's view is first drawn with a brand and a store;
        // the test then refreshes into an event without stores.
        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        PassPages.request(server, "/passcard/events.html");
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        assertTrue(LinkScreens.text(screen, "West Lake").isShown());
        // Swapped before the pull, so the refresh gets an event with a different brand and no
        // appointsummary.
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,\"result\":[{\"brand\":\"Kiln\"}]}}");
        // Down, two moves and up, 10 ms apart, with y going 600, 900, 1200, 1500: a downward drag
        // that pulls the list to refresh.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, actions[i], 540, 600 + i * 300, 0));
        }
        PassPages.request(server, "/passcard/events.html");
        // Waits until the first row's bean is the refreshed one before checking what the row
        // draws.
        AppLinks.until(() -> "Kiln".equals(((EnventsBean) list.getItemAtPosition(list.getHeaderViewsCount())).brand));
        PassPages.layOut(screen);
        View store = LinkScreens.text(screen, "West Lake");
        View brand = LinkScreens.text(screen, "Clay studio");
        // The earlier store and brand texts must be gone or hidden, so a reused row view may not
        // keep the previous event's content.
        assertTrue(store == null || !store.isShown());
        assertTrue(brand == null || !brand.isShown());
    }

    @Test
    public void aFailedCalendarShowsTheRetryThatLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A 500 code makes the calendar load fail, which should bring up the retry view.
        replies.put("/passcard/calendar.html", "{\"code\":500,\"message\":\"服务器错误\"}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        PassPages.request(server, "/passcard/calendar.html");
        View screen = activity.getWindow().getDecorView();
        TextView retry = screen.findViewById(R.id.retry_load);
        // The failure is handled after the reply arrives, so the test waits for the retry view
        // rather than checking it at once.
        AppLinks.until(retry::isShown);
        PassPages.layOut(screen);
        assertEquals("重新加载", retry.getText().toString());
        assertTrue(PassPages.onScreen(retry));
        // A click on retry asks for the calendar again with the same card.
        retry.performClick();
        assertTrue(PassPages.request(server, "/passcard/calendar.html").contains("cardNo=C1"));
    }

    @Test
    public void aDayPickedAfterPullingUpListsThatDaysFirstPage() throws Exception {
        // Today's date from CalendarUtil with its dots turned into dashes, used as target day,
        // last day and stock date so the calendar popup offers today as a pickable day.
        String today = CalendarUtil.formatDate(CalendarUtil.getCurrentYear(), CalendarUtil.getCurrentMonth(), CalendarUtil.getCurrentDayOfMonth()).replace('.', '-');
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{\"targetDay\":\"" + today + "\",\"lastDay\":\"" + today
                + "\",\"stocks\":[{\"date\":\"" + today + "\",\"inventory\":2}]}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,\"result\":[{\"brand\":\"Clay studio\"}]}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        PassPages.request(server, "/passcard/events.html");
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Here y goes 1500, 1200, 900, 600: an upward drag that pulls the list up for the next
            // page.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, actions[i], 540, 1500 - i * 300, 0));
        }
        // The pull asks for the next page: start is one page (limit) in. The page size is BaseListActivity's
        // static one, which a list opened before this test may have set.
        String pulled = PassPages.request(server, "/passcard/events.html");
        // Keeps only the digits after limit=; for "cardNo=C1&start=10&limit=10" it gives "10". If
        // there is no limit the whole string is left and the check below fails.
        String pageSize = pulled.replaceAll(".*\\blimit=(\\d+).*", "$1");
        // Wrapping the form in & makes the match exact, so start=10 does not pass on start=100; a
        // limit of 0 would make start=0 look like a next page, hence the second check.
        assertTrue(pulled, ("&" + pulled + "&").contains("&start=" + pageSize + "&") && !pageSize.equals("0"));

        // Opening the calendar popup and picking today should reset paging: the events request
        // carries that day and starts at 0 again.
        PassPages.tap(activity.calendarCheckBox);
        PassPages.tap(LinkScreens.text(activity.calendarPopup.getContentView(), "今天"));
        String events = PassPages.request(server, "/passcard/events.html");
        assertTrue(events, events.contains("targetDay=" + today) && events.contains("start=0"));
    }

    @Test
    public void aCityPickedAfterPullingUpListsThatCitysFirstPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{"
                + "\"citys\":[{\"key\":\"杭州\",\"value\":\"330100\"},{\"key\":\"上海\",\"value\":\"310100\"}]}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,\"result\":[{\"brand\":\"Clay studio\"}]}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        PassPages.request(server, "/passcard/events.html");
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, actions[i], 540, 1500 - i * 300, 0));
        }
        String pulled = PassPages.request(server, "/passcard/events.html");
        // The pull-up page must not start at 0, otherwise the reset checked below would prove
        // nothing.
        assertTrue(pulled, !pulled.contains("start=0"));

        // Picking a city in the popup should, like a picked day, ask for that city's first page.
        PassPages.tap(activity.cityText);
        PassPages.tap(LinkScreens.text(activity.cityPopup.getContentView(), "上海"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list clicks its row once the press has shown
        String events = PassPages.request(server, "/passcard/events.html");
        assertTrue(events, events.contains("cityId=310100") && events.contains("start=0"));
    }

    @Test
    public void aRetryAfterAFailedPullUpListsTheFirstPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,\"result\":[{\"brand\":\"Clay studio\"}]}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        PassPages.request(server, "/passcard/events.html");
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        // The next events request fails, so the pull-up shows the retry view.
        replies.put("/passcard/events.html", "{\"code\":500,\"message\":\"服务器错误\"}");
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, actions[i], 540, 1500 - i * 300, 0));
        }
        // The failed request was for a later page, not the first.
        assertTrue(!PassPages.request(server, "/passcard/events.html").contains("start=0"));
        TextView retry = screen.findViewById(R.id.retry_load);
        AppLinks.until(retry::isShown);
        PassPages.layOut(screen);
        // Retry after a failed page reloads from the start instead of asking for the failed page
        // again.
        PassPages.tap(retry);
        String events = PassPages.request(server, "/passcard/events.html");
        assertTrue(events, events.contains("start=0"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFilterPopupsBoxAndConfirmReloadTheEvents() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/calendar.html", "{\"code\":200,\"message\":\"\",\"data\":{"
                + "\"citys\":[{\"key\":\"杭州\",\"value\":\"330100\"}]}}");
        replies.put("/passcard/events.html", "{\"code\":200,\"message\":\"\",\"data\":{\"total\":1,\"result\":[{\"brand\":\"Clay studio\"}]}}");
        // Region, tag and age counts fill the filter popup; the popup exists only once this reply
        // is handled.
        replies.put("/passcard/filter.html", "{\"code\":200,\"message\":\"\",\"data\":{\"regionsCount\":[{\"name\":\"西湖\",\"count\":2}],"
                + "\"tagsCount\":[{\"name\":\"手工\",\"count\":2}],\"agesCount\":[{\"name\":\"3-6岁\",\"count\":2}]}}");
        server = AppLinks.serve(replies);

        EventNewListActivity activity = AppLinks.open("telnetor://pcardcalendar?cardNo=C1&passcardId=P1", null);
        PassPages.request(server, "/passcard/events.html");
        PassPages.request(server, "/passcard/filter.html");
        AppLinks.until(() -> activity.filterPopup != null && activity.filterCheckBox.isShown()); // both replies handled
        PassPages.tap(activity.filterCheckBox);
        assertTrue(activity.filterPopup.isShowing());
        // Ticking the VIP-only box and confirming should reload events with isVipExclusive=true
        // and close the popup.
        PassPages.tap(activity.vipExclusiveCheckBox);
        PassPages.tap(activity.filterPopup.getContentView().findViewById(R.id.confirm_button));
        assertTrue(PassPages.request(server, "/passcard/events.html").contains("isVipExclusive=true"));
        assertTrue(!activity.filterPopup.isShowing());
    }
}
