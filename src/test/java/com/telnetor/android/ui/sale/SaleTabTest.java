package com.telnetor.android.ui.sale;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.sale.fragment.ItemTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The sale tab (telnetor://commons?type=13): its header and module list are asked for with the
 * city, and the served header shows the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleTabTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void asksForTheHeaderAndModulesOfTheCity() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/hotsale/v1/index/header.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/hotsale/v1/index/module/list.html", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        server = AppLinks.serve(replies);

        FragmentActivity activity = AppLinks.open("telnetor://commons?type=13", null);
        ItemTabFragment tab = PassPages.fragment(activity, ItemTabFragment.class);
        assertTrue(PassPages.request(server, "/hotsale/v1/index/header.html").contains("\"from\""));
        assertTrue(PassPages.request(server, "/hotsale/v1/index/module/list.html").contains("\"from\""));
        AppLinks.until(() -> tab.v_content.getVisibility() == android.view.View.VISIBLE);
    }
}
