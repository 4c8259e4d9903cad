/*
 * A LinkScreens instance is started before each test and stopped after it. Its replies map holds
 * reply bodies keyed by request path, and request(path) returns the recorded request text that the
 * test searches for parameters. The test opens the search link with a keyword, waits for a
 * suggestion row, clicks it as a list item, and opens the intent that click started as the results
 * screen. It then opens the link again with no keyword to look for the history.
 */
package com.telnetor.android.biz.goods;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnetor.android.R;
import com.telnetor.android.ui.index.fragment.LinkScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older goods search (telnetor://search_goods, from its result page): suggestion, results, history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void aPickedSuggestionIsSearchedAndKeptInTheHistory() throws Exception {
        // Replies are registered before open() because the screen asks for suggestions as soon as
        // it opens.
        screens.replies.put("/search/keywordsuggest.html", "{\"code\":200,\"data\":{\"result\":[{\"name\":\"tent 2p\"}]}}");
        screens.replies.put("/search/product.html", "{\"code\":200,\"data\":{\"recordModule\":{\"hasNext\":false,"
                + "\"recordList\":[{\"title\":{\"name\":\"Tent Two\"},\"price\":\"99\"}]}}}");
        Activity search = LinkScreens.open("telnetor://search_goods?keyword=tent", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(search, "tent 2p") != null));
        assertTrue(screens.request("/search/keywordsuggest.html").contains("keyword=tent"));

        View row = LinkScreens.text(search, "tent 2p");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.list)).getRefreshableView();
        // getPositionForView accepts the row or any view inside it, so the view found by its text
        // gives the item's position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertNotNull(next);
        Activity results = LinkScreens.open(next);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(results, "Tent Two") != null));
        // The space in the picked suggestion is form-encoded as '+': "tent 2p" becomes
        // keyword=tent+2p.
        assertTrue(screens.request("/search/product.html").contains("keyword=tent+2p"));

        // Opened again with no keyword, the page lists the searches kept in its history table,
        // also when the hot words' reply holds no tag module.
        screens.replies.put("/search/keywordsuggest.html", "{\"code\":200,\"data\":{\"result\":[]}}");
        screens.replies.put("/search/emptyinputsuggestproduct.html", "{\"code\":200,\"data\":{\"type\":\"hot\"}}");
        Activity again = LinkScreens.open("telnetor://search_goods", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(again, "tent 2p") != null && LinkScreens.text(again, "tent 2p").isShown()));
    }
}
