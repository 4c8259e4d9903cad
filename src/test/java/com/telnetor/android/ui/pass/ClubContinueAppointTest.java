/*
 * Drives ClubContinueAppointActivity against a local MockWebServer whose replies are a map from
 * request path to body, built by AppLinks and filled per test before the server starts. Each test
 * then builds the activity through a Robolectric controller and uses PassPages.request to line up
 * with the page's call to a path; its returned text is checked for query parameters.
 * AppLinks.until takes the condition the screen must reach before the test goes on. The calendar
 * test also registers an in-memory calendar provider and grants calendar permissions before setup,
 * so the button's inserts can be read back.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The page after a club booking (ClubContinueAppointActivity, opened by class as nothing links to
 * it): the booked item heads the served recommendations, which are drawn on the laid-out screen
 * and open their links, and the finish button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubContinueAppointTest {
    /**
     * Set inside each test once its reply map is filled, and shut down after each test in
     * tearDown.
     */
    private MockWebServer server;
    /**
     * Kept so tearDown can close the activity that the test built and set up.
     */
    private org.robolectric.android.controller.ActivityController<ClubContinueAppointActivity> controller;

    @After
    public void tearDown() throws Exception {
        // The activity is closed before the server stops, the reverse of the order in which the
        // test started them.
        controller.close();
        server.shutdown();
    }

    @Test
    public void aFailedLoadShowsTheReloadThatLoadsItAgain() throws Exception {
        // No body is put for the recommend path here; the reload view the test waits for relies on
        // that first load failing.
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);
        // setup() takes the activity through create, start and resume, so the page's first load is
        // made from here on.
        controller = Robolectric.buildActivity(ClubContinueAppointActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClubContinueAppointActivity.class)).setup();
        ClubContinueAppointActivity activity = controller.get();
        // The returned request is not checked; the call only lines the test up with the failing
        // load before it looks for the reload view.
        PassPages.request(server, "/member/club/appoint/recommend.html");
        TextView reload = activity.findViewById(R.id.reload);
        AppLinks.until(reload::isShown);
        assertEquals("重新加载", reload.getText().toString());
        // The body goes into the same map the server was started with, after the failure, so only
        // the next request for the path gets it; it carries only a title.
        replies.put("/member/club/appoint/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Pottery class\"}}");
        reload.performClick();
        PassPages.request(server, "/member/club/appoint/recommend.html");
        // Both must hold together: content showing with the reload still up does not pass.
        AppLinks.until(() -> activity.findViewById(R.id.content).isShown() && !reload.isShown());
    }

    @Test
    public void showsTheBookingAndItsRecommendations() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One recommended item with a url, so the list should hold a single entry below its header
        // views.
        replies.put("/member/club/appoint/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Pottery class\","
                + "\"appointTime\":\"Sat 10:00\",\"recommendItems\":[{\"title\":\"Lake camp\",\"url\":\"telnetor://web?url=camp\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubContinueAppointActivity.class)
                .putExtra("verifyNo", "V1");
        controller = Robolectric.buildActivity(ClubContinueAppointActivity.class, intent).setup();
        ClubContinueAppointActivity activity = controller.get();
        // The verifyNo extra from the intent must travel as a query parameter of the recommend
        // request.
        assertTrue(PassPages.request(server, "/member/club/appoint/recommend.html").contains("verifyNo=V1"));
        ListView list = (ListView) activity.pullToRefreshView.getRefreshableView();
        // Both counts come from the served reply being applied: the header views hold the
        // booking's title and time, checked next, and recommendList takes the one served item.
        AppLinks.until(() -> list.getHeaderViewsCount() == 2 && activity.recommendList.size() == 1);
        assertEquals("Pottery class", ((TextView) activity.headerView.findViewById(R.id.title)).getText().toString());
        assertEquals("Sat 10:00", ((TextView) activity.headerView.findViewById(R.id.tv_appoint)).getText().toString());

        // Lays out the whole window so child views get bounds and positions for getChildAt and
        // onScreen.
        PassPages.layOut(activity.getWindow().getDecorView());
        // ListView children are indexed from the first visible position, not from the adapter
        // start: with two headers and the list at its top, the first item is child 2 - 0 = 2.
        View camp = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.goodView);
        assertEquals("Lake camp", ((TextView) camp.findViewById(R.id.title)).getText().toString());
        assertTrue(PassPages.onScreen(camp.findViewById(R.id.title)));
        camp.performClick();
        // Tapping the item starts an intent whose data is the item's served url.
        assertEquals("telnetor://web?url=camp", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.actionButton.performClick();
        // isFinishing turns true once the finish button has called finish on the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCalendarButtonAddsTheEventAndItsNoticeCloses() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The btn block carries the button word and the event's title, address and start time in
        // extInfo.
        replies.put("/member/club/appoint/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Pottery class\","
                + "\"btn\":{\"title\":\"加入日历\",\"extInfo\":{\"title\":\"Pottery class\",\"address\":\"Lake shop\",\"startTime\":\"1767225600000\"}}}}");
        server = AppLinks.serve(replies);
        // A one-slot array lets the anonymous provider hand a row back to the test, since a local
        // variable cannot be reassigned from inside it.
        ContentValues[] added = new ContentValues[1];
        // Registered under the calendar authority so calendar queries and inserts through the
        // app's content resolver reach this provider.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() { // the phone's calendar
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor calendars = new MatrixCursor(columns);
                // addRow needs exactly as many values as the cursor has columns, so this single
                // value holds only while the calendar lookup asks for one column.
                calendars.addRow(new Object[] {1L});
                return calendars;
            }
            @Override public Uri insert(Uri uri, ContentValues values) {
                // Only the first insert is kept, so any later inserts do not overwrite the row
                // checked below.
                added[0] = added[0] == null ? values : added[0];
                // Answers with the insert uri plus id 5, so the caller has a row id to go on with.
                return ContentUris.withAppendedId(uri, 5);
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // Both permissions are granted before setup so the button does not stop to request them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        controller = Robolectric.buildActivity(ClubContinueAppointActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClubContinueAppointActivity.class)).setup();
        ClubContinueAppointActivity activity = controller.get();
        // The header exists only after the reply arrives, and its add_task text must be the btn
        // title from the reply.
        AppLinks.until(() -> activity.headerView != null && "加入日历".equals(((TextView) activity.headerView.findViewById(R.id.add_task)).getText().toString()));

        activity.headerView.findViewById(R.id.add_task).performClick();
        // The result dialog is a fragment whose Dialog exists only once shown, so both must be
        // non-null before its OK button is used.
        AppLinks.until(() -> activity.resultDialog != null && activity.resultDialog.getDialog() != null);
        // Reads the first inserted row by its event TITLE column.
        assertEquals("Pottery class", added[0].getAsString(CalendarContract.Events.TITLE));
        activity.resultDialog.getDialog().findViewById(R.id.http_result_ok).performClick(); // 确认
        // isAdded turns false once the dialog fragment is dismissed and removed.
        AppLinks.until(() -> !activity.resultDialog.isAdded());
    }
}
