/*
 * Tests ItemsListActivity, which asks for the club's filters and then its items, against replies
 * served by MockWebServer. The tests check the requests' query parameters (clubName, start,
 * sortType), the list's item count with header and footer views taken out, and what shows after a
 * failed filters or items load and its retry. The sort test taps an entry in the sort popup and
 * waits for a sorted request; the calendar test opens the calendar popup built from the filters'
 * dates and taps a day of the shown month in its grid.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.MemberItemBean;
import com.ralrazo.datas.DateInfo;
import com.ralrazo.grid.CalendarUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A club card's products (ItemsListActivity, opened by class as nothing links to it): the club's
 * filters come first, then its products are asked for with the club and listed; on the laid-out
 * screen a product row shows with its first stores, and its more bar unfolds the other stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsListTest {
    /**
     * Set inside each test from its reply map, and shut down after each test.
     */
    private MockWebServer server;
    private org.robolectric.android.controller.ActivityController<ItemsListActivity> controller;

    @After
    public void tearDown() throws Exception {
        // Closed before the server stops.
        controller.close();
        server.shutdown();
    }

    @Test
    public void loadsTheFiltersThenListsTheClubsProducts() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Empty filter data, so only the item list matters here.
        replies.put("/memberClub/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        // One item with three stores, the third carrying a special.
        replies.put("/memberClub/items.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"brand\":\"Clay studio\",\"memberStores\":[{\"branchName\":\"Lake shop\"},"
                + "{\"branchName\":\"River shop\"},{\"branchName\":\"Hill shop\",\"memberSpecials\":[{\"title\":\"10% off\"}]}]}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class)
                .putExtra("clubName", "kids").putExtra("cityId", "330100");
        controller = Robolectric.buildActivity(ItemsListActivity.class, intent).setup();
        ItemsListActivity activity = controller.get();
        // The filters request comes first and carries the club from the intent.
        assertTrue(PassPages.request(server, "/memberClub/filters.html").contains("clubName=kids"));
        String items = PassPages.request(server, "/memberClub/items.html");
        // start=0 marks the first page; the request text is the failure message.
        assertTrue(items, items.contains("clubName=kids") && items.contains("start=0"));
        ListView list = activity.pullToRefreshView.getRefreshableView();
        // The adapter count less header and footer views is the number of served items, here 1,
        // whatever extra rows the pull-to-refresh list adds.
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // getItemAtPosition counts header views too, so the first item sits at the header count.
        assertEquals("Pottery class", ((MemberItemBean) list.getItemAtPosition(list.getHeaderViewsCount())).itemTitle);

        PassPages.layOut(activity.getWindow().getDecorView());
        // Child index equals the adapter position only while the list sits at its top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The first store slot holds the first served store's name.
        TextView firstStore = row.findViewById(R.id.item1).findViewById(R.id.id_7f090085);
        assertEquals("Lake shop", firstStore.getText().toString());
        assertTrue(PassPages.onScreen(row.findViewById(R.id.id_7f0910e1)) && PassPages.onScreen(firstStore));
        // After this click the screen is laid out again so the unfolded list has children to read.
        row.findViewById(R.id.id_7f091107).performClick();
        PassPages.layOut(activity.getWindow().getDecorView());
        ListView others = row.findViewById(R.id.id_7f090c5b);
        // Three stores served, the one in slot item1 shown up front and one left in the unfolded
        // list: the third, whose special is checked next.
        assertEquals(1, others.getCount());
        TextView special = others.getChildAt(0).findViewById(R.id.id_7f0908bb);
        assertEquals("10% off", special.getText().toString());
        assertTrue(PassPages.onScreen(special));
    }

    /**
     * The fixed 360 by 640 dp screen gives the sort popup and its entries known bounds for the
     * taps.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSortEntryReloadsTheListSorted() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two sort entries, the default with an empty value and one with the value near.
        replies.put("/memberClub/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{\"sortTypeList\":["
                + "{\"name\":\"默认\",\"value\":\"\"},{\"name\":\"离我最近\",\"value\":\"near\"}]}}");
        replies.put("/memberClub/items.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class).putExtra("clubName", "kids");
        controller = Robolectric.buildActivity(ItemsListActivity.class, intent).setup();
        ItemsListActivity activity = controller.get();
        PassPages.request(server, "/memberClub/items.html");
        // sortLayout gets one child per sortTypeList entry once the filters reply is applied.
        AppLinks.until(() -> activity.sortLayout != null && activity.sortLayout.getChildCount() == 2);
        PassPages.tap(activity.sortCheckBox);
        assertTrue(activity.sortPopup.isShowing());
        // Tapping the second entry must send its value as sortType and close the popup.
        PassPages.tap(activity.sortLayout.getChildAt(1));
        assertTrue(PassPages.request(server, "/memberClub/items.html").contains("sortType=near"));
        assertTrue(!activity.sortPopup.isShowing());
    }

    @Test
    public void aFailedListShowsTheRetryThatLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Filters succeed but the items path has no body yet, so the list load fails.
        replies.put("/memberClub/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);
        controller = Robolectric.buildActivity(ItemsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class)).setup();
        ItemsListActivity activity = controller.get();
        PassPages.request(server, "/memberClub/items.html");
        TextView retry = activity.findViewById(R.id.retry_load);
        AppLinks.until(retry::isShown);
        assertEquals("重新加载", retry.getText().toString());
        // Put into the live map before the retry, so the retried list gets one item.
        replies.put("/memberClub/items.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"itemTitle\":\"Pottery class\"}]}}");
        retry.performClick();
        PassPages.request(server, "/memberClub/items.html");
        ListView list = activity.pullToRefreshView.getRefreshableView();
        // The retry asks for the filters and the list, and the filters' reply asks for the list once more: the
        // content shows once the last load is in.
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1
                && activity.findViewById(R.id.content).isShown());
        // The retry view hides once the content shows.
        assertTrue(!retry.isShown());
    }

    @Test
    public void aFailedFilterRequestShowsTheRetryThatLoadsTheList() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Only the items path has a body, so the filters load is the one that fails.
        replies.put("/memberClub/items.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"itemTitle\":\"Pottery class\"}]}}");
        server = AppLinks.serve(replies);
        controller = Robolectric.buildActivity(ItemsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class)).setup();
        ItemsListActivity activity = controller.get();
        PassPages.request(server, "/memberClub/filters.html");
        TextView retry = activity.findViewById(R.id.retry_load);
        AppLinks.until(retry::isShown);
        // The filters body is put before the retry so the retried filters load succeeds and the
        // list follows.
        replies.put("/memberClub/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        // Laid out first so the tap lands on real bounds.
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(retry);
        PassPages.request(server, "/memberClub/items.html");
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertTrue(!retry.isShown());
    }

    @Test
    public void aTappedCalendarDayIsTheOneHighlighted() throws Exception {
        // Today from the calendar library, its dots turned into dashes to match the date form of
        // the filters' reply.
        String today = CalendarUtil.formatDate(CalendarUtil.getCurrentYear(), CalendarUtil.getCurrentMonth(), CalendarUtil.getCurrentDayOfMonth()).replace('.', '-');
        Map<String, String> replies = AppLinks.replies();
        // A single day is both target and last day, with stock on it.
        replies.put("/memberClub/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{\"targetDay\":\"" + today + "\",\"lastDay\":\"" + today
                + "\",\"stocks\":[{\"date\":\"" + today + "\",\"inventory\":2}]}}");
        replies.put("/memberClub/items.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"itemTitle\":\"Pottery class\"}]}}");
        server = AppLinks.serve(replies);
        controller = Robolectric.buildActivity(ItemsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class)).setup();
        ItemsListActivity activity = controller.get();
        PassPages.request(server, "/memberClub/items.html");
        // calendarPopup is built only once the filters reply with its dates is in.
        AppLinks.until(() -> activity.calendarPopup != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.calendarCheckBox);
        // The host's clock stands in January 1970, whose 1st is a Thursday: day 15 stands in cell 17 (from 0), day 17 in cell 19.
        GridView grid = activity.selectedGrid;
        // Scans from cell 0 for the 15th of the month shown, skipping the leading cells from the
        // month before; a grid without that day would run past its items.
        int cell = 0;
        while (!((DateInfo) grid.getItemAtPosition(cell)).isThisMonth() || ((DateInfo) grid.getItemAtPosition(cell)).getDate() != 15) {
            cell++;
        }
        // Grid children line up with adapter positions only while the grid is not scrolled.
        PassPages.tap(grid.getChildAt(cell));
        // selectedPosition must equal the cell found for the tapped day.
        assertEquals(cell, ((ItemsListActivity.DayAdapter) grid.getAdapter()).selectedPosition);
    }
}
