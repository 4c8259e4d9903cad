package com.telnetor.android.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.shop.fragment.BrandDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A brand page (opened by class; no link names it): the brand's header, then its travels. */
@RunWith(RobolectricTestRunner.class)
public class BrandDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadsTheBrandThenItsTravels() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/brand/index.html", "{\"code\":200,\"data\":{\"brandInfo\":{}}}");
        replies.put("/brand/travelList.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"A day out\"}]}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("brandId", "b1");
        BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();

        RecordedRequest brand = AppLinks.next(server);
        assertEquals("/brand/index.html", brand.getPath());
        assertEquals("brandId=b1", brand.getBody().readUtf8());
        RecordedRequest travels = AppLinks.next(server);
        assertEquals("/brand/travelList.html", travels.getPath());
        assertTrue(travels.getBody().readUtf8().contains("brandId=b1"));
        BrandDetailFragment fragment = (BrandDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> fragment.recyclerAdapter.getData().size() == 1);
    }
}
