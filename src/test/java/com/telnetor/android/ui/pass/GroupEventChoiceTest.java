/*
 * Checks GroupEventChoiceActivity's session picker against served calendar and schedule replies
 * dated today. The activity is started with a ticketStoreId, its GroupEventChoiceFragment is taken
 * from it, and the test lines up with the schedule request for today before waiting for one
 * session row. After lay-out it checks the open and the full session in that row, then that the
 * appoint button sends a booking for the chosen session's id together with the calendar's order
 * number.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.fragment.GroupEventChoiceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The group session choice (GroupEventChoiceActivity, opened by class): the day's sessions show
 * three to a row, the first open one chosen with its button, which books it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupEventChoiceTest {
    private MockWebServer server;
    private ActivityController<GroupEventChoiceActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void sessionRowsShowTheSessionsAndTheButtonBooksTheChosenOne() throws Exception {
        // Today in the default zone and in the yyyy-MM-dd form the replies use; the calendar's
        // appointDate and inventory date both take it so today is the day loaded.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> replies = AppLinks.replies();
        replies.put("/ticket/appointCalendar.html", "{\"code\":200,\"data\":{\"appointDate\":\"" + today + "\",\"orderNo\":\"O1\","
                + "\"inventories\":[{\"date\":\"" + today + "\",\"inventory\":2}]}}");
        // Two sessions: K1 open with a booking button, K2 full with no button.
        replies.put("/ticket/appointSchedule.html", "{\"code\":\"200\",\"data\":{\"ticketScheduleEntitys\":["
                + "{\"scheduleId\":\"K1\",\"title\":\"上午场\",\"usetimeTitle\":\"09:00-12:00\",\"state\":\"可预约\",\"day\":\"" + today + "\","
                + "\"scheduleState\":true,\"btns\":[{\"title\":\"立即预约\",\"btnStatus\":1}]},"
                + "{\"scheduleId\":\"K2\",\"title\":\"下午场\",\"state\":\"已约满\",\"scheduleState\":false}]}}");
        server = AppLinks.serve(replies);

        controller = Robolectric.buildActivity(GroupEventChoiceActivity.class, new Intent().putExtra("ticketStoreId", "T1")).setup();
        GroupEventChoiceActivity activity = controller.get();
        GroupEventChoiceFragment page = PassPages.fragment(activity, GroupEventChoiceFragment.class);
        // The schedule request must ask for the day the calendar reply named.
        assertTrue(PassPages.request(server, "/ticket/appointSchedule.html").contains("day=" + today));
        // Two sessions at three to a row make a single row.
        AppLinks.until(() -> page.scheduleContainer.getChildCount() == 1);
        PassPages.layOut(activity.getWindow().getDecorView());

        View row = page.scheduleContainer.getChildAt(0);
        TextView morning = row.findViewById(R.id.scheduleTitle);
        assertEquals("上午场", morning.getText().toString());
        // The open morning session is on screen and its left slot is selected, as the first open
        // one.
        assertTrue(PassPages.onScreen(morning) && row.findViewById(R.id.leftContainer).isSelected());
        TextView full = row.findViewById(R.id.tv_eventtype1);
        assertEquals("已约满", full.getText().toString());
        // The full session's text is shown but disabled.
        assertFalse(full.isEnabled());
        // The third slot has no session and stays INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rightContainer).getVisibility());
        assertEquals("立即预约", page.appointButton.getText().toString());
        assertTrue(PassPages.onScreen(page.appointButton));

        page.appointButton.performClick();
        String booking = PassPages.request(server, "/ticket/grouponAppoint.html");
        // The chosen session's scheduleId goes as skuId and the calendar's orderNo as orderNo; the
        // request text is the failure message.
        assertTrue(booking, booking.contains("skuId=K1") && booking.contains("orderNo=O1"));
    }
}
