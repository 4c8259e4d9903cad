/*
 * Drives the shop-picking screen under Robolectric against a MockWebServer. Each test fills a
 * replies map keyed by request path, starts the server with AppLinks.serve, and opens the screen
 * by its link. It then discards or checks the request the screen sends first. Finally it acts on
 * the views and checks the follow-up request, the list footers, and the result or link the screen
 * hands back. tearDown closes the opened screens before the per-test server is shut down.
 */
package com.telnetor.android.ui.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.photo.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Choosing a note's place (telnetor://search_shop): a keyword search on shop/search.html, the picked shop handed back. */
@RunWith(RobolectricTestRunner.class)
public class PoiListTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void searchesShopsAndHandsBackThePickedOne() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One shop and hasNext false, so the list has no further page to ask for.
        replies.put("/shop/search.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":["
                + "{\"id\":\"s1\",\"title\":\"Tea House\",\"address\":\"1 Lake Road\",\"type\":\"food\"}]}}");
        server = AppLinks.serve(replies);
        // The note's pictures: the first was taken with a location, the last without.
        ImageItem located = new ImageItem();
        // Only this picture carries a location; the search body is expected to carry it as
        // latLngPairs=31.2%2C121.4, with the comma URL-encoded as %2C.
        located.latitude = 31.2f;
        located.longitude = 121.4f;
        ArrayList<ImageItem> images = new ArrayList<>(Arrays.asList(located, new ImageItem()));
        PoiListActivity activity = AppLinks.open("telnetor://search_shop?type=2", new Intent().putExtra("images", images));
        // The request sent on opening is taken off unchecked, so the next call reads the keyword
        // search.
        AppLinks.next(server);

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("tea");
        // IME_ACTION_SEARCH stands for the keyboard's search key, which is what sends the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecordedRequest request = AppLinks.next(server);
        assertEquals("/shop/search.html", request.getPath());
        String body = request.getBody().readUtf8();
        // start=0 is the first page of results.
        assertTrue(body, body.contains("keyword=tea") && body.contains("start=0"));
        // Splitting on & makes the check match the whole field, so a value with any extra pair
        // (from the unlocated picture, say) would fail.
        assertTrue(body, Arrays.asList(body.split("&")).contains("latLngPairs=31.2%2C121.4"));
        ListView list = (ListView) activity.pullToRefreshView.getRefreshableView();
        // The adapter's count includes header and footer rows, so subtracting both leaves the data
        // rows; the wait ends when exactly one shop is listed.
        AppLinks.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // One real result and no next page: the end-of-list footer, not the no-result one.
        assertTrue(activity.footerView8.getParent() != null && activity.noPoiFooterView.getParent() == null);
        // ListView positions count headers first, so getHeaderViewsCount() is the position of the
        // first shop.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("s1", ((ShopEntity) shadowOf(activity).getResultIntent().getParcelableExtra("shop")).id);
    }

    @Test
    public void aFailedSearchShowsTheRetryThatSearchesAgain() throws Exception {
        // No reply is set for the search path yet, so the opening search is the one expected to
        // fail.
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);
        PoiListActivity activity = AppLinks.open("telnetor://search_shop?type=2", null);
        AppLinks.next(server);
        TextView retry = activity.findViewById(R.id.retry_load);
        AppLinks.until(retry::isShown);
        assertEquals("重新加载", retry.getText().toString());
        // The same map object was handed to serve, so this reply is expected to answer the retried
        // search.
        replies.put("/shop/search.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"id\":\"s1\",\"title\":\"Tea House\"}]}}");
        retry.performClick();
        assertEquals("/shop/search.html", AppLinks.next(server).getPath());
        // Success shows the content view and hides the retry view again.
        AppLinks.until(() -> activity.findViewById(R.id.content).isShown() && !retry.isShown());
    }

    @Test
    public void theAddPlaceLinkShowsBelowTheResultsAndOpensAddShop() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/shop/search.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":["
                + "{\"id\":\"s1\",\"title\":\"Tea House\"},{\"id\":\"s2\",\"title\":\"Tea Garden\"}]}}");
        server = AppLinks.serve(replies);
        PoiListActivity activity = AppLinks.open("telnetor://search_shop?type=2", null);
        AppLinks.next(server);
        ListView list = (ListView) activity.pullToRefreshView.getRefreshableView();
        // The end-of-list footer is attached once both results are in.
        AppLinks.until(() -> activity.footerView8.getParent() != null);

        // Laying out first gives the views real sizes and positions, which onScreen needs.
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView add = activity.footerView8.findViewById(R.id.tv_add_address);
        assertEquals("新增地点", add.getText().toString());
        assertTrue(PassPages.onScreen(add));
        add.performClick();
        assertEquals("telnetor://add_shop", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
