/*
 * Each test fills a path-to-JSON map from AppLinks.replies, serves it through AppLinks.serve, and
 * opens a hot-sale or stock screen by Intent. It then uses PassPages.request to read what the
 * screen sent and AppLinks.until to wait for the fragment's adapter or views. Clicks on laid-out
 * rows, tabs and popup entries are judged by the next started activity's data or by the parameters
 * of the next list request. tearDown closes every opened screen and shuts the server down, so
 * every test has to assign server before it ends.
 */
package com.telnetor.android.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.sale.fragment.CampListFragment;
import com.telnetor.android.ui.sale.fragment.StockListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Hot-sale lists (HotSaleActivity and StockActivity, opened by class as nothing links to them):
 * the served items are listed and an item opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSaleTest {
    /**
     * Assigned in each test from AppLinks.serve; tearDown calls shutdown on it.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void campListShowsTheServedItemsAndOpensOne() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One page with hasNext false, so the adapter ends with exactly one item; that item's url
        // is what its click must launch.
        replies.put("/hotsale/v1/item/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"items\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"Lake camp\",\"showType\":\"summercamp\",\"url\":\"telnetor://web?url=camp\"}]}}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotSaleActivity.class)
                .putExtra("showType", "summercamp").putExtra("navitab", "camp").putExtra("title", "Camps");
        HotSaleActivity activity = AppLinks.open(intent);
        // The hot-sale list is asked for with a JSON body carrying the navitab extra, whereas the
        // stock endpoints below send name=value pairs.
        String body = PassPages.request(server, "/hotsale/v1/item/list.html");
        assertTrue(body, body.contains("\"navitab\":\"camp\""));
        CampListFragment list = PassPages.fragment(activity, CampListFragment.class);
        // Waits for the reply to reach the adapter; until then the RecyclerView has no row to lay
        // out or click.
        AppLinks.until(() -> list.listAdapter.getData().size() == 1);

        // Measuring and laying out in a 1080 by 1920 box makes the RecyclerView bind its rows, so
        // getChildAt(0) returns the first item's view instead of null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        View item = list.recyclerView.getChildAt(0);
        item.performClick();
        // The row click starts an activity whose data string is the item's url, taken from the
        // shadow's queue of started intents.
        assertEquals("telnetor://web?url=camp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aHotelListsSortEntryReloadsTheListSorted() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two sort entries: the first with an empty value, the second with value near. The click
        // below picks the second.
        replies.put("/hotsale/v1/item/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{\"sortTypes\":["
                + "{\"name\":\"默认\",\"value\":\"\"},{\"name\":\"离我最近\",\"value\":\"near\"}]}}");
        replies.put("/hotsale/v1/item/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"items\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"Lake hotel\",\"showType\":\"hotel\"}]}}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotSaleActivity.class)
                .putExtra("showType", "hotel").putExtra("navitab", "hotel").putExtra("title", "Hotels");
        HotSaleActivity activity = AppLinks.open(intent);
        CampListFragment list = PassPages.fragment(activity, CampListFragment.class);
        // Takes the first list request, so that the request read after the sort click is the
        // reload.
        PassPages.request(server, "/hotsale/v1/item/list.html");
        // sortContainer exists only once the filters reply has been applied, hence the null check;
        // the two children match the two served sortTypes.
        AppLinks.until(() -> list.sortContainer != null && list.sortContainer.getChildCount() == 2);
        // Clicking the near entry must resend the list request with sortType near and put that
        // entry's name on the sort view.
        list.sortContainer.getChildAt(1).performClick();
        assertTrue(PassPages.request(server, "/hotsale/v1/item/list.html").contains("\"sortType\":\"near\""));
        assertEquals("离我最近", list.sortView.getText().toString());
    }

    @Test
    public void filtersWithoutSortEntriesStillLetTheListsLoad() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The hotel filters carry an empty sortTypes array and the stock filter carries only a
        // region list. Passing means both lists still fill with their single item.
        replies.put("/hotsale/v1/item/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{\"sortTypes\":[]}}");
        replies.put("/hotsale/v1/item/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"items\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"Lake hotel\",\"showType\":\"hotel\"}]}}}");
        replies.put("/stock/filter.html", "{\"code\":200,\"message\":\"\",\"data\":{\"regionFilter\":{\"regionsEntities\":[{\"name\":\"All\"}]}}}");
        replies.put("/stock/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"Ski pass\"}]}}");
        server = AppLinks.serve(replies);

        HotSaleActivity hotels = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), HotSaleActivity.class)
                .putExtra("showType", "hotel").putExtra("navitab", "hotel"));
        CampListFragment hotelList = PassPages.fragment(hotels, CampListFragment.class);
        AppLinks.until(() -> hotelList.listAdapter.getData().size() == 1);
        // Opened while the hotel screen is still open; closeScreens in tearDown closes both.
        StockActivity stock = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("navitab", "ski"));
        StockListFragment stockList = PassPages.fragment(stock, StockListFragment.class);
        AppLinks.until(() -> stockList.recyclerAdapter.getData().size() == 1);
    }

    @Test
    public void stockListLoadsItsFiltersThenTheItems() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/stock/filter.html", "{\"code\":200,\"message\":\"\",\"data\":{\"sortTypes\":[{\"name\":\"Nearest\",\"value\":\"near\"}],"
                + "\"regionFilter\":{\"regionsEntities\":[{\"name\":\"All\"},{\"name\":\"West\",\"districtid\":\"d9\"}]}}}");
        // hasNext is true, but only the first page is checked (start=0) and the list is never
        // scrolled, so no second page is served.
        replies.put("/stock/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":true,"
                + "\"result\":[{\"title\":\"Ski pass\",\"url\":\"telnetor://web?url=ski\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("navitab", "ski");
        StockActivity activity = AppLinks.open(intent);
        // The stock filter request carries navitab as a name=value pair, and the first list
        // request starts at offset 0.
        assertTrue(PassPages.request(server, "/stock/filter.html").contains("navitab=ski"));
        assertTrue(PassPages.request(server, "/stock/list.html").contains("start=0"));
        StockListFragment list = PassPages.fragment(activity, StockListFragment.class);
        AppLinks.until(() -> list.recyclerAdapter.getData().size() == 1);

        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        list.recyclerView.getChildAt(0).performClick();
        assertEquals("telnetor://web?url=ski", shadowOf(activity).getNextStartedActivity().getDataString());

        // The sort tab sits in the filter bar, in reach; its popup's entry reloads the list sorted.
        PassPages.layOut(activity.getWindow().getDecorView());
        // The sort tab is looked up in the activity's own view tree after layout, so the onScreen
        // check tests its real position in the filter bar.
        View sortTab = activity.findViewById(com.telnetor.android.R.id.sort_tab);
        assertTrue(PassPages.onScreen(sortTab));
        sortTab.performClick();
        // The popup's container holds one entry per served sortType; entry 0 is the only one here,
        // with value near.
        assertTrue(list.sortPopup.isShowing());
        list.sortContainer.getChildAt(0).performClick();
        assertTrue(PassPages.request(server, "/stock/list.html").contains("sortType=near"));

        // The region tab's popup lists the regions; picking one reloads the list in it.
        activity.findViewById(com.telnetor.android.R.id.region_tab).performClick();
        assertTrue(list.regionPopup.isShowing());
        View popup = list.regionPopup.getContentView();
        PassPages.layOut(popup);
        android.widget.ListView regions = popup.findViewById(com.telnetor.android.R.id.listview);
        // Position 1 is the second served region, the one whose districtid d9 must appear in the
        // reloaded list query.
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        assertTrue(PassPages.request(server, "/stock/list.html").contains("districtid=d9"));
    }

    @Test
    public void aCategoryCellOpensItsLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/hotsale/v1/channel/list.html", "{\"code\":200,\"message\":\"\",\"data\":[{\"tag\":\"亲子\",\"url\":\"telnetor://web?url=kids\"}]}");
        server = AppLinks.serve(replies);

        HotSalesAllCategoriesActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), HotSalesAllCategoriesActivity.class));
        // The channel list is asked for with all set to true as a JSON field.
        assertTrue(PassPages.request(server, "/hotsale/v1/channel/list.html").contains("\"all\":\"true\""));
        View screen = activity.getWindow().getDecorView();
        // Lays the window out on every poll, because the cells appear only after the reply arrives
        // and layout runs.
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return activity.findViewById(com.telnetor.android.R.id.tv_name) != null;
        });
        // The cell must lie on screen before its click counts as reachable.
        View cell = activity.findViewById(com.telnetor.android.R.id.hoter_sale_recommend);
        assertTrue(PassPages.onScreen(cell));
        cell.performClick();
        assertEquals("telnetor://web?url=kids", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * A fixed 360 by 640 dp screen at xxhdpi gives the calendar dialog a known window size for the
     * bounds check below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aQuickDateOfTheStockCalendarReloadsTheListForItsDaysAndItsCloseClosesIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Of the five date tags, only the fifth carries beginDate and endDate, and those two
        // values are what its click must send in the list query.
        replies.put("/stock/filter.html", "{\"code\":200,\"message\":\"\",\"data\":{\"currentTime\":1797465600000,\"maxDay\":30,"
                + "\"sortTypes\":[{\"name\":\"Nearest\",\"value\":\"near\"}],\"regionFilter\":{\"regionsEntities\":[{\"name\":\"All\"}]},"
                + "\"dateTags\":[{\"name\":\"今天\"},{\"name\":\"明天\"},{\"name\":\"后天\"},{\"name\":\"本周\"},{\"name\":\"周末\",\"beginDate\":\"2026-12-19\",\"endDate\":\"2026-12-20\"}]}}");
        replies.put("/stock/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"Ski pass\"}]}}");
        server = AppLinks.serve(replies);
        StockActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), StockActivity.class));
        StockListFragment list = PassPages.fragment(activity, StockListFragment.class);
        PassPages.request(server, "/stock/list.html");
        AppLinks.until(() -> list.recyclerAdapter.getData().size() == 1);

        // The page holds the first four quick dates; 选择日期 opens the calendar with the rest, drawn inside its window.
        activity.findViewById(com.telnetor.android.R.id.filter_date).performClick();
        // The dialog is shown through a fragment transaction, so the main looper is idled before
        // its window is read.
        shadowOf(Looper.getMainLooper()).idle();
        View window = list.calendarDialog.getDialog().getWindow().getDecorView();
        View weekend = window.findViewById(com.telnetor.android.R.id.tv_tag_1);
        int[] at = new int[2];
        weekend.getLocationInWindow(at);
        assertEquals("周末", ((TextView) weekend).getText().toString());
        // The tag needs a non-zero size, and its right and bottom edges (window position plus
        // width or height) must stay inside the dialog window.
        assertTrue(weekend.getWidth() > 0 && weekend.getHeight() > 0 && at[0] + weekend.getWidth() <= window.getWidth()
                && at[1] + weekend.getHeight() <= window.getHeight());
        weekend.performClick();
        String query = PassPages.request(server, "/stock/list.html");
        assertTrue(query, query.contains("beginDate=2026-12-19") && query.contains("endDate=2026-12-20"));

        // Reopens the calendar after the date pick, so that its close icon can be checked on a
        // freshly shown dialog.
        activity.findViewById(com.telnetor.android.R.id.filter_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.calendarDialog.getDialog().findViewById(com.telnetor.android.R.id.iv_close).performClick(); // the close X
        // Dismissal also runs through a fragment transaction, so isAdded turns false only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.calendarDialog.isAdded());
    }

    /**
     * Fixed 360 by 640 dp xxhdpi screen, so the popup rows' in-window checks run against a known
     * size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCampRegionAndStockAgePopupsTakeATapOnTheirRows() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/hotsale/v1/item/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{\"regionFilter\":"
                + "{\"regionsEntities\":[{\"name\":\"全部\"},{\"name\":\"西湖\",\"count\":3}]}}}");
        replies.put("/hotsale/v1/item/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"items\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"Lake camp\",\"showType\":\"play\"}]}}}");
        replies.put("/stock/filter.html", "{\"code\":200,\"message\":\"\",\"data\":{\"sortTypes\":[{\"name\":\"默认\"}],\"ageFilter\":"
                + "{\"agesEntities\":[{\"name\":\"3-6岁\",\"value\":\"3\"}]}}}");
        replies.put("/stock/list.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"Ski pass\"}]}}");
        server = AppLinks.serve(replies);

        // The camp list's region popup: a region under the filter bar reloads the list in it.
        HotSaleActivity camps = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), HotSaleActivity.class)
                .putExtra("showType", "play").putExtra("navitab", "camp"));
        CampListFragment campList = PassPages.fragment(camps, CampListFragment.class);
        PassPages.request(server, "/hotsale/v1/item/list.html");
        AppLinks.until(() -> campList.regionPopup != null); // built from the filters' reply
        // PassPages.tap delivers a touch rather than performClick, so the tab must take a real
        // finger. The 300 ms idle lets the popup's show complete.
        PassPages.tap(camps.findViewById(com.telnetor.android.R.id.id_7f09060a));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(campList.regionPopup.isShowing());
        android.widget.ListView regions = campList.regionPopup.getContentView().findViewById(com.telnetor.android.R.id.id_7f090b1c);
        // The second row must sit inside the popup's window before its item click, so a finger
        // could reach it.
        assertTrue(PassPages.inWindow(regions.getChildAt(1)));
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        // The picked region's name appears unencoded in the reload's body.
        assertTrue(PassPages.request(server, "/hotsale/v1/item/list.html").contains("西湖"));

        // The stock list's age popup: an age and the confirm under it reload the list for that age.
        StockActivity stock = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), StockActivity.class));
        StockListFragment stockList = PassPages.fragment(stock, StockListFragment.class);
        PassPages.request(server, "/stock/list.html");
        AppLinks.until(() -> stockList.agePopup != null); // built from the filter's reply
        PassPages.tap(stock.findViewById(com.telnetor.android.R.id.tab3));
        View ages = stockList.agePopup.getContentView();
        // LinkScreens.text finds the view showing that age inside the popup's content. The confirm
        // button then applies the choice.
        PassPages.tap(LinkScreens.text(ages, "3-6岁"));
        PassPages.tap(ages.findViewById(com.telnetor.android.R.id.confirmbtn));
        // The age goes out as ages[0]=3 with the brackets percent-encoded as %5B and %5D, so the
        // match uses the encoded form.
        assertTrue(PassPages.request(server, "/stock/list.html").contains("ages%5B0%5D=3"));
    }
}
