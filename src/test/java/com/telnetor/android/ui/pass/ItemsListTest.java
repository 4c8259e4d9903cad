package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.MemberItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A club card's products (ItemsListActivity, opened by class as nothing links to it): the club's
 * filters come first, then its products are asked for with the club and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsListTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadsTheFiltersThenListsTheClubsProducts() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/memberClub/filters.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/memberClub/items.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"brand\":\"Clay studio\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class)
                .putExtra("clubName", "kids").putExtra("cityId", "330100");
        ItemsListActivity activity = Robolectric.buildActivity(ItemsListActivity.class, intent).setup().get();
        assertTrue(PassPages.request(server, "/memberClub/filters.html").contains("clubName=kids"));
        String items = PassPages.request(server, "/memberClub/items.html");
        assertTrue(items, items.contains("clubName=kids") && items.contains("start=0"));
        ListView list = activity.pullToRefreshView.getRefreshableView();
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("Pottery class", ((MemberItemBean) list.getItemAtPosition(list.getHeaderViewsCount())).itemTitle);
    }
}
