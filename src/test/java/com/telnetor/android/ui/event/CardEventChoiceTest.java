/*
 * Tests choosing and booking a pass card session against a mock server that answers the calendar,
 * schedule, user cards and appoint paths. Each test builds CardEventChoiceActivity with a passcard
 * id and card number and finds its CardEventChoiceFragment. Each also uses today's date from the
 * device clock, so the calendar's appointment day and inventory line up with the schedule request.
 * The flow runs from a schedule row to its button and the card popup, then to the booking and the
 * voucher. The last two tests keep their activity controller in a field so tearDown can close it.
 */
package com.telnetor.android.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.event.fragment.CardEventChoiceFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Choosing a session with a card: the card's calendar opens on its appointment day, a session's
 * button brings the user's cards, and confirming books with the default card and opens the
 * voucher (telnetor://appointDetail); the stock calendar draws its day cells, the chosen day marked.
 */
@RunWith(RobolectricTestRunner.class)
public class CardEventChoiceTest {
    private MockWebServer server;
    /**
     * Only the second and third tests set this field; the booking test leaves it null, so tearDown
     * checks for null before closing.
     */
    private org.robolectric.android.controller.ActivityController<CardEventChoiceActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.close();
        }
        server.shutdown();
    }

    @Test
    public void booksASessionWithTheDefaultCard() throws Exception {
        // The date is formatted from the current date, so the replies and the checked request
        // agree on whatever day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/passcard/item/appoint/calendar.html", "{\"code\":200,\"data\":{\"appointDate\":\"" + today
                + "\",\"appointItem\":\"sc1\",\"inventories\":[{\"date\":\"" + today + "\",\"inventory\":2,\"bookable\":true}]}}");
        replies.put("/user/passcard/item/select/schedule.html", "{\"code\":200,\"data\":{\"chooseCardType\":1,"
                + "\"appointScheduleEntitys\":[{\"scheduleId\":\"sc1\",\"itemType\":\"2\",\"scheduleState\":true,\"title\":\"Morning\","
                + "\"start\":100,\"end\":200,\"btn\":[{\"title\":\"Book\",\"btnStatus\":1}]}]}}");
        replies.put("/user/passcard/appoint/usercards.html", "{\"code\":200,\"data\":{\"cards\":["
                + "{\"cardNo\":\"C1\",\"nickname\":\"Ann\",\"currentUseable\":true,\"defaultCard\":true}]}}");
        replies.put("/user/passcard/item/appoint.html", "{\"code\":200,\"data\":{\"code\":200,\"verifyNo\":\"V1\"}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent().putExtra("passcardId", "p1").putExtra("cardNo", "C1");
        CardEventChoiceActivity activity = Robolectric.buildActivity(CardEventChoiceActivity.class, intent).setup().get();
        CardEventChoiceFragment page = PassPages.fragment(activity, CardEventChoiceFragment.class);
        // The schedule request asks for the appointment day the calendar reply named, which is
        // today.
        assertTrue(PassPages.request(server, "/user/passcard/item/select/schedule.html").contains("day=" + today));
        AppLinks.until(() -> activity.findViewById(R.id.ll_schedule_1) != null);
        activity.findViewById(R.id.ll_schedule_1).performClick();
        AppLinks.until(() -> activity.findViewById(R.id.ll_left) != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView book = activity.findViewById(R.id.tv_left);
        assertEquals("Book", book.getText().toString());
        assertTrue(PassPages.onScreen(book));
        // The click goes to the text's parent, whose id is first checked to be ll_left.
        View bookButton = (View) book.getParent();
        assertEquals(R.id.ll_left, bookButton.getId());
        bookButton.performClick();
        AppLinks.until(() -> page.confirmButton != null);
        // Once the page's confirm button exists, pressing it sends the booking read next.
        page.confirmButton.performClick();

        String booking = PassPages.request(server, "/user/passcard/item/appoint.html");
        // The booking carries the default card's number and the schedule id from the schedule
        // reply.
        assertTrue(booking, booking.contains("cardNo=C1") && booking.contains("scheduleId=sc1"));
        AppLinks.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent voucher = shadowOf(activity).getNextStartedActivity();
        assertEquals("appointDetail", voucher.getData().getHost());
        // verifyNo V1 from the appoint reply reaches the voucher intent as an extra, and the
        // intent's host is appointDetail.
        assertEquals("V1", voucher.getStringExtra("verifyNo"));
    }

    @Test
    public void aLaterCardListWithoutADefaultCardKeepsNoCardOfTheEarlierList() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/passcard/item/appoint/calendar.html", "{\"code\":200,\"data\":{\"appointDate\":\"" + today
                + "\",\"appointItem\":\"sc1\",\"inventories\":[{\"date\":\"" + today + "\",\"inventory\":2,\"bookable\":true}]}}");
        replies.put("/user/passcard/item/select/schedule.html", "{\"code\":200,\"data\":{\"chooseCardType\":1,"
                + "\"appointScheduleEntitys\":[{\"scheduleId\":\"sc1\",\"scheduleState\":true,\"title\":\"Morning\","
                + "\"btn\":[{\"title\":\"Book\",\"btnStatus\":1}]}]}}");
        replies.put("/user/passcard/appoint/usercards.html", "{\"code\":200,\"data\":{\"cards\":["
                + "{\"cardNo\":\"C1\",\"nickname\":\"Ann\",\"currentUseable\":true,\"defaultCard\":true}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent().putExtra("passcardId", "p1").putExtra("cardNo", "C1");
        controller = Robolectric.buildActivity(CardEventChoiceActivity.class, intent).setup();
        CardEventChoiceActivity activity = controller.get();
        CardEventChoiceFragment page = PassPages.fragment(activity, CardEventChoiceFragment.class);
        AppLinks.until(() -> activity.findViewById(R.id.ll_schedule_1) != null);
        activity.findViewById(R.id.ll_schedule_1).performClick();
        AppLinks.until(() -> activity.findViewById(R.id.ll_left) != null);
        activity.findViewById(R.id.ll_left).performClick();
        AppLinks.until(() -> page.timePopup != null && page.timePopup.isShowing());
        // Closing the popup ends the first round, which had card C1 listed as usable and default.
        page.timePopup.getContentView().findViewById(R.id.iv_appoint_popup_close).performClick();

        // The new list has only C2, which is not usable and not marked default. The second press
        // on the same button meets this list.
        replies.put("/user/passcard/appoint/usercards.html", "{\"code\":200,\"data\":{\"cards\":["
                + "{\"cardNo\":\"C2\",\"nickname\":\"Bob\",\"currentUseable\":false}]}}");
        activity.findViewById(R.id.ll_left).performClick();
        // The toast text must match exactly, and the popup must stay closed instead of showing a
        // card from the earlier list.
        AppLinks.until(() -> "没有可预约的卡".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!page.timePopup.isShowing());
    }

    @Test
    public void theStockCalendarDrawsItsDayCells() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/passcard/item/appoint/calendar.html", "{\"code\":200,\"data\":{\"appointDate\":\"" + today
                + "\",\"inventories\":[{\"date\":\"" + today + "\",\"inventory\":2,\"bookable\":true}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent().putExtra("passcardId", "p1").putExtra("cardNo", "C1");
        controller = Robolectric.buildActivity(CardEventChoiceActivity.class, intent).setup();
        CardEventChoiceFragment page = PassPages.fragment(controller.get(), CardEventChoiceFragment.class);
        // The grid is read only once currentGridView is set and the window has been laid out.
        AppLinks.until(() -> page.currentGridView != null);
        PassPages.layOut(controller.get().getWindow().getDecorView());
        GridView month = page.currentGridView;
        // Every month has at least 28 days, so fewer children would mean day cells were not drawn.
        assertTrue(month.getChildCount() >= 28);
        // GridView children start at the first visible position, so the adapter's selected
        // position is shifted by it to find today's cell, today being the appointDate.
        View todayCell = month.getChildAt(page.dayAdapter.selectedPosition - month.getFirstVisiblePosition());
        TextView day = todayCell.findViewById(R.id.item_date_text);
        assertEquals(Color.WHITE, day.getCurrentTextColor());
        assertTrue(PassPages.onScreen(todayCell.findViewById(R.id.item_layout)) && PassPages.onScreen(day));
        // The last drawn cell must also be on screen, not only the selected one.
        assertTrue(PassPages.onScreen(month.getChildAt(month.getChildCount() - 1).findViewById(R.id.item_layout)));
    }
}

