package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The nearby and around pages, added by class to a plain screen's fragment manager as the home's
 * tabs would hold them (no tab code or link names them): their list, a filter, the home reload
 * that drops it, a row and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class NearAndAroundTest {
    /**
     * Two rows with hasNext true, so a pull-up asks for another page; only the first row has a url
     * and an item, so clicking it must start that exact link.
     */
    private static final String ROWS = "{\"code\":200,\"hasNext\":true,\"data\":[{\"poiTitle\":\"西湖\","
            + "\"url\":\"telnetor://web?url=x\",\"poiItems\":[{\"itemTitle\":\"船票\"}]},{\"poiTitle\":\"灵隐寺\"}]}";
    /**
     * start resets the server URL, the database helper and the image loader for each test, and
     * stop closes the screens, so nothing carries over between tests.
     */
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    /**
     * The list reply is put in before the screen opens because the fragment asks for its list once
     * it is added; commitNow adds it at once, so page.getView() is ready for the wait below.
     */
    private View host(Fragment page, String list) throws Exception {
        screens.replies.put(list, ROWS);
        FragmentActivity activity = (FragmentActivity) LinkScreens.open("telnetor://commons?type=6", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(page.getView(), "西湖") != null));
        // Measuring and laying out the whole window at 1080x1920 gives the rows a real size, which
        // isShown and the later scroll and drag rely on.
        layOut(activity.getWindow().getDecorView());
        assertTrue(LinkScreens.text(page.getView(), "灵隐寺").isShown());
        // request returns the first logged call to that path, so this checks the opening page's
        // body and not a later one.
        assertTrue(screens.request(list).contains("\"start\":\"0\""));
        return page.getView();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A home reload (resetFilters) drops the filter: the list is asked for again without it. */
    private void opensRowAndPages(Runnable reset, View view, String list) throws Exception {
        reset.run();
        // A page holds 6 rows and starts at 0; this body carries no category value, unlike the
        // filtered request.
        String plain = list + " {\"from\":{\"size\":\"6\",\"start\":\"0\"}}";
        // A count of 2 means the opening request and the reload after the reset both had this
        // exact body. If the reset kept the filter, the second body would carry the value and the
        // count would stay at 1.
        assertTrue(LinkScreens.waitFor(() -> Collections.frequency(screens.requests, plain) == 2));
        // Drops the starts left over from opening the commons screen, so nextStarted returns the
        // row click's intent.
        LinkScreens.clearStarted();
        ((View) LinkScreens.text(view, "西湖").getParent()).performClick();
        // Only the first row has a url, so the started intent must carry it unchanged.
        assertEquals("telnetor://web?url=x", LinkScreens.nextStarted().getDataString());
        LinkScreens.pullUp(LinkScreens.text(view, "西湖"));
        // With 6 rows to a page, the page after the first must start at 6.
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("\"start\":\"6\"")));
    }

    @Test
    public void nearListFiltersByCategoryAndPages() throws Exception {
        // The page's filter bar gets its categories from this reply; the test picks the second
        // one, c7, so seeing c7 in a later request shows the choice reached the list call.
        screens.replies.put("/gw/home/v6/poi/near/filter.html", "{\"code\":200,\"data\":{\"shopCategoryFilter\":"
                + "{\"categories\":[{\"value\":\"c1\",\"name\":\"全部\"},{\"type\":\"shop\",\"value\":\"c7\",\"name\":\"民宿\"}]}}}");
        HomeNearFragment near = new HomeNearFragment();
        View view = host(near, "/gw/home/v6/poi/list.html");
        // The filter bar is bound by its own request, which may answer after the list's.
        assertTrue(LinkScreens.waitFor(() -> near.categoryPopupView != null));
        near.categoryButton.performClick();
        // The popup's view is laid out by itself before its texts are searched, as the window's
        // layout above was done before it existed.
        layOut(near.categoryPopupView);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(near.categoryPopupView, "民宿") != null));
        LinkScreens.text(near.categoryPopupView, "民宿").performClick();
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("\"value\":\"c7\"")));
        opensRowAndPages(() -> near.resetFilters(null), view, "/gw/home/v6/poi/list.html");
    }

    @Test
    public void nearListKeepsItsRowsWhenTheNextPageHoldsNone() throws Exception {
        HomeNearFragment near = new HomeNearFragment();
        View view = host(near, "/gw/home/v6/poi/list.html");
        // The reply is swapped only after host has drawn the first page, so only the pulled page
        // gets the empty answer.
        screens.replies.put("/gw/home/v6/poi/list.html", "{\"code\":200,\"hasNext\":false}");
        LinkScreens.pullUp(LinkScreens.text(view, "西湖"));
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("\"start\":\"6\"")));
        // The count is read only after the refresh layout is back to None, so it is not checked
        // while the load is still running.
        assertTrue(LinkScreens.waitFor(() -> near.refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None));
        // Two rows means the empty page neither cleared the list nor added to it.
        assertEquals(2, near.poiAdapter.getData().size());
    }

    @Test
    public void nearTimedItemsShowWhoIsBrowsingAndOpenTheirLink() throws Exception {
        // Timed items and the online count come from their own paths; 12 from the count reply must
        // show as the text "12人在逛".
        screens.replies.put("/gw/home/v6/near/item/list.html", "{\"code\":200,\"data\":{\"poiItems\":"
                + "[{\"itemTitle\":\"船宴\",\"url\":\"telnetor://web?url=y\"}]}}");
        screens.replies.put("/gw/home/v6/near/online.html", "{\"code\":200,\"data\":{\"num\":12}}");
        View view = host(new HomeNearFragment(), "/gw/home/v6/poi/list.html");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(view, "12人在逛") != null));
        // Clears the earlier starts so the next intent is the one from the item click.
        LinkScreens.clearStarted();
        ((View) LinkScreens.text(view, "船宴").getParent()).performClick();
        assertEquals("telnetor://web?url=y", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void aroundListFiltersByCategoryAndPages() throws Exception {
        // Here the categories are searched in the page's own views rather than in a popup, and
        // picking c8 must show up in a later list request.
        screens.replies.put("/gw/home/v6/poi/around/filter.html", "{\"code\":200,\"data\":{\"shopCategoryFilter\":"
                + "{\"categories\":[{\"value\":\"all\",\"name\":\"全部\"},{\"value\":\"c8\",\"name\":\"露营\"}]}}}");
        HomeAroundFragment around = new HomeAroundFragment();
        View view = host(around, "/gw/home/v6/poi/around/list.html");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(view, "露营") != null));
        ((View) LinkScreens.text(view, "露营").getParent()).performClick();
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("\"value\":\"c8\"")));
        // The around page has its own list path, so the plain body and the paging checks are
        // matched against it.
        opensRowAndPages(() -> around.resetFilters(null), view, "/gw/home/v6/poi/around/list.html");
    }
}
