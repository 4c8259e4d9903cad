/*
 * Follows the booking flow across linked screens against a path-keyed MockWebServer. The shop list
 * is opened with a parcelled shop, its confirm starts the time page for a result, and that
 * recorded intent is then opened as the next screen. The time page asks switchCalendar.html for
 * days and switchDateEvents.html for the tapped day's sessions. Day cells are found by their
 * DateInfo tag through dayCell, so each reply writes today's date in yyyy-MM-dd form to match the
 * cells. The ticket shop test builds AppointShopActivity2 with a controller instead and checks
 * which rows can be chosen.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.datas.DateInfo;
import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.AppointEventsBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Booking an appointment: the shop list (telnetor://shoplist) hands the chosen shop to the time
 * page (telnetor://appointTimes), which shows the served days, the chosen day's sessions, and
 * returns the session that is confirmed; a ticket's shop list (AppointShopActivity2, opened by class
 * as nothing links to it) draws its shops, keeps a shop that can't be booked unchosen and books the
 * chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    private MockWebServer server;
    /**
     * Only booksTheChosenTicketShop builds this controller, so tearDown closes it only when it is
     * set.
     */
    private org.robolectric.android.controller.ActivityController<AppointShopActivity2> ticketShops;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        if (ticketShops != null) {
            ticketShops.close();
        }
        server.shutdown();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void choosesShopDayAndSession() throws Exception {
        // dayCell compares this string with getDateToString, so the reply's day must be written in
        // the same yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> replies = AppLinks.replies();
        replies.put("/member/club/appoint/switchCalendar.html", "{\"code\":200,\"message\":\"\",\"data\":{\"dateList\":["
                + "{\"day\":\"" + today + "\",\"invStatus\":1,\"invDesc\":\"open\",\"invColor\":\"#24C2A9\",\"title\":\"Mon\"}]}}");
        replies.put("/member/club/appoint/switchDateEvents.html", "{\"code\":200,\"message\":\"\",\"data\":{\"events\":["
                + "{\"eventId\":\"e1\",\"title\":\"Morning\",\"useTime\":\"09:00-10:00\",\"inventory\":3,\"status\":1,\"day\":\"" + today + "\"},"
                + "{\"eventId\":\"e2\",\"title\":\"Noon\",\"useTime\":\"12:00-13:00\",\"inventory\":3,\"status\":1,\"day\":\"" + today + "\"}]}}");
        server = AppLinks.serve(replies);

        // itemStoreId s1 matches the itemStoreId extra, and skuId sku1 later shows up in the
        // calendar request, proving that the chosen shop reached the time page.
        AppointItemShopBean shop = new AppointItemShopBean();
        shop.itemStoreId = "s1";
        shop.skuId = "sku1";
        shop.storeName = "North Shop";
        ArrayList<AppointItemShopBean> shops = new ArrayList<>();
        shops.add(shop);
        Intent extras = new Intent();
        extras.putParcelableArrayListExtra("shopList", shops);
        extras.putExtra("itemStoreId", "s1");
        extras.putExtra("clubName", "club");
        Activity shopPage = AppLinks.open("telnetor://shoplist", extras);
        // Runs the shop page's posted work before its confirm button is tapped.
        idle();
        PassPages.tap(shopPage.findViewById(R.id.confirmBtn));
        // Robolectric only records the started activity, so the time page's intent is opened by
        // hand below.
        ShadowActivity.IntentForResult next = shadowOf(shopPage).getNextStartedActivityForResult();
        assertEquals("appointTimes", next.intent.getData().getHost());

        Activity timesPage = AppLinks.open(next.intent);
        RecordedRequest calendar = AppLinks.next(server);
        assertTrue(calendar.getBody().readUtf8().contains("skuId=sku1"));
        // The day cell exists only after the calendar reply is drawn, so the test waits for it
        // before tapping.
        AppLinks.until(() -> dayCell(timesPage.getWindow().getDecorView(), today) != null);
        PassPages.tap(dayCell(timesPage.getWindow().getDecorView(), today));
        assertTrue(AppLinks.next(server).getPath().endsWith("switchDateEvents.html"));
        AppLinks.until(() -> timesPage.findViewById(R.id.rl_item2) != null);
        View confirm = timesPage.findViewById(R.id.tv_confirm);
        // A confirm before any session is selected must leave the page open and show the
        // choose-first toast.
        PassPages.tap(confirm);
        assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!timesPage.isFinishing());
        // Tapping the second session selects it; confirm then returns RESULT_OK with that session
        // parcelled under events, whose eventId is e2.
        PassPages.tap(timesPage.findViewById(R.id.rl_item2));
        assertTrue(timesPage.findViewById(R.id.rl_item2).isSelected());
        PassPages.tap(confirm);

        assertEquals(Activity.RESULT_OK, shadowOf(timesPage).getResultCode());
        AppointEventsBean chosen = shadowOf(timesPage).getResultIntent().getParcelableExtra("events");
        assertEquals("e2", chosen.eventId);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSessionThatIsNotOpenCannotBeChosen() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> replies = AppLinks.replies();
        replies.put("/member/club/appoint/switchCalendar.html", "{\"code\":200,\"message\":\"\",\"data\":{\"dateList\":["
                + "{\"day\":\"" + today + "\",\"invStatus\":1,\"invDesc\":\"open\",\"invColor\":\"#24C2A9\",\"title\":\"Mon\"}]}}");
        // e1 has inventory 0 and status 0, while e2 is open, so only the second row can be
        // selected.
        replies.put("/member/club/appoint/switchDateEvents.html", "{\"code\":200,\"message\":\"\",\"data\":{\"events\":["
                + "{\"eventId\":\"e1\",\"title\":\"Morning\",\"useTime\":\"09:00-10:00\",\"inventory\":0,\"status\":0,\"day\":\"" + today + "\"},"
                + "{\"eventId\":\"e2\",\"title\":\"Noon\",\"useTime\":\"12:00-13:00\",\"inventory\":3,\"status\":1,\"day\":\"" + today + "\"}]}}");
        server = AppLinks.serve(replies);

        // The time page is opened straight from its link, with skuId and clubName in the query,
        // without going through the shop list.
        Activity timesPage = AppLinks.open("telnetor://appointTimes?skuId=sku1&clubName=club", null);
        AppLinks.until(() -> dayCell(timesPage.getWindow().getDecorView(), today) != null);
        PassPages.tap(dayCell(timesPage.getWindow().getDecorView(), today));
        AppLinks.until(() -> timesPage.findViewById(R.id.rl_item2) != null);
        // A tap on the closed first session leaves it unselected, so confirm still has no session
        // and shows the same toast.
        PassPages.tap(timesPage.findViewById(R.id.rl_item1));
        assertTrue(!timesPage.findViewById(R.id.rl_item1).isSelected());
        PassPages.tap(timesPage.findViewById(R.id.tv_confirm));
        assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!timesPage.isFinishing());
    }

    @Test
    public void booksTheChosenTicketShop() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // North can be booked and carries the next link; South has canAppoint false and no url.
        replies.put("/ticket/shoplist.html", "{\"code\":200,\"message\":\"\",\"data\":{\"ticketShopList\":["
                + "{\"shopName\":\"North Shop\",\"canAppoint\":true,\"url\":\"telnetor://appointTimes?shop=1\"},"
                + "{\"shopName\":\"South Shop\",\"canAppoint\":false}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AppointShopActivity2.class)
                .putExtra("ticketId", "t1");
        ticketShops = Robolectric.buildActivity(AppointShopActivity2.class, intent).setup();
        Activity page = ticketShops.get();
        // The ticketId extra is sent in the first request's form body.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("ticketId=t1"));
        AppLinks.until(() -> page.findViewById(R.id.confirmBtn).getVisibility() == View.VISIBLE);
        PassPages.layOut(page.getWindow().getDecorView());
        android.widget.ListView list = page.findViewById(android.R.id.list);
        // Child indexes count only visible rows, so the header count minus the first visible
        // position gives the child index of the first shop; at the top of a list with no headers
        // it is 0.
        int first = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        View north = list.getChildAt(first);
        View south = list.getChildAt(first + 1);
        // The bookable North shop starts out selected without a tap.
        assertTrue(PassPages.onScreen(north.findViewById(R.id.shopNameView)) && north.findViewById(R.id.check_view).isSelected());
        assertTrue(PassPages.onScreen(south.findViewById(R.id.unavailable)));
        south.performClick();
        // Clicking the South row, which shows unavailable, leaves it unselected, so the selection
        // stays on North.
        assertTrue(!south.findViewById(R.id.check_view).isSelected());
        page.findViewById(R.id.confirmBtn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("telnetor://appointTimes?shop=1", next.intent.getDataString());
        // Masking to the low 16 bits reads the request code even when the start went through a
        // fragment, which keeps its own index in the upper bits.
        assertEquals(61, next.requestCode & 0xffff);
    }

    /**
     * Searches the view tree depth-first, checking each view before its children. It returns the
     * first view whose R.id.tag_month tag is a DateInfo with the given date string, or null when
     * none matches.
     */
    private static View dayCell(View view, String day) {
        Object tag = view.getTag(R.id.tag_month);
        if (tag instanceof DateInfo && day.equals(((DateInfo) tag).getDateToString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper's queued tasks without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
