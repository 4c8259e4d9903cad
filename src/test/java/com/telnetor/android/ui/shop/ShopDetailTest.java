/*
 * Opens a shop's page from its link, then the map and the recommended-travels page it leads to,
 * with canned replies for shop detail, suggestions, related tags and related travels. Tests wait
 * on shown text through TravelDetailTest.shows and LinkScreens.text, then click a row or view. The
 * next started intent is either checked by its data or opened as a screen to inspect what it
 * shows. Rows are laid out at 1080x1920 before clicks so that they exist. tearDown closes the
 * screens and shuts down the server that each test assigns.
 */
package com.telnetor.android.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.telnetor.android.R;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.shop.fragment.TravelerRecommendFragment;
import com.telnetor.android.ui.travels.TravelDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A shop's page from its link (telnetor://shopinfo): shop/detail.html asked for the shop, its name, address and tags shown, and a travel of its list opened from its row. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheShopOfTheLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/shop/detail.html", "{\"code\":200,\"data\":{\"shopId\":\"s1\",\"shopName\":\"Tea House\","
                + "\"address\":\"1 Lake Road\",\"followerNum\":12,\"shopTags\":[\"quiet\",\"garden\"]}}");
        replies.put("/shop/detail/suggest.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":["
                + "{\"title\":\"Lakeside morning\",\"url\":\"telnetor://travelinfo?travelId=8\"}]}}");
        server = AppLinks.serve(replies);
        // The link's query key is lowercase shopid, yet the form sent must read shopId=s1.
        AddressDetailActivity activity = AppLinks.open("telnetor://shopinfo?shopid=s1", null);

        assertEquals("shopId=s1", AppLinks.next(server).getBody().readUtf8());
        // followerNum 12 is checked inside its full follower sentence, along with the name,
        // address and one of the two tags.
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Tea House", "1 Lake Road", "garden", "已有 12 人关注这里"));
        // No raw <font tag may appear among the shown text.
        assertFalse(TravelDetailTest.shows(activity, "<font"));
        // A travel of the shop's list opens it from its row, laid out at 1080x1920.
        AppLinks.until(() -> {
            com.telnetor.android.ui.pass.PassPages.layOut(activity.getWindow().getDecorView());
            return com.telnetor.android.ui.index.fragment.LinkScreens.text(activity, "Lakeside morning") != null;
        });
        ((View) com.telnetor.android.ui.index.fragment.LinkScreens.text(activity, "Lakeside morning").getParent()).performClick();
        assertEquals("telnetor://travelinfo?travelId=8", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAddressOpensTheMapWithTheShopsMarker() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/shop/detail.html", "{\"code\":200,\"data\":{\"shopId\":\"s1\",\"shopName\":\"茶馆\","
                + "\"address\":\"湖滨路1号\",\"lat\":30.25,\"lng\":120.16}}");
        replies.put("/shop/detail/suggest.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[]}}");
        server = AppLinks.serve(replies);
        AddressDetailActivity activity = AppLinks.open("telnetor://shopinfo?shopid=s1", null);
        AppLinks.until(() -> TravelDetailTest.shows(activity, "湖滨路1号"));

        activity.findViewById(R.id.id_7f0910c8).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://viewMap", link.getDataString());
        // The started intent is opened as the map screen to inspect its camera and marker.
        ViewMapActivity map = AppLinks.open(link);
        // The camera centre must equal the reply's lat 30.25 and lng 120.16 exactly, with a delta
        // of 0.
        LatLng centre = map.mapView.getMap().getCameraPosition().target;
        assertEquals(30.25, centre.latitude, 0);
        assertEquals(120.16, centre.longitude, 0);
        // The marker's title is the shop name and its snippet is the address.
        assertEquals("茶馆", map.marker.getTitle());
        assertEquals("湖滨路1号", map.marker.getSnippet());
    }

    @Test
    public void aTravelersRowOnTheRecommendPageOpensItsLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/shop/relatedTags.html", "{\"code\":200,\"data\":{\"list\":[]}}");
        replies.put("/shop/relatedTravels.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":["
                + "{\"authorName\":\"山风\",\"images\":[],\"likeUserIcons\":[],\"url\":\"telnetor://travelinfo?travelId=7\"}]}}");
        server = AppLinks.serve(replies);
        // The shopId is passed as an intent extra, not as a link parameter.
        TravelorRecommendActivity activity = AppLinks.open("telnetor://poiRecommend", new Intent().putExtra("shopId", "s1"));
        // Fragment 0 of the support manager is taken as the recommend page.
        TravelerRecommendFragment page = (TravelerRecommendFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The single travel in the reply must reach the adapter before the list is laid out.
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);

        RecyclerView list = page.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows are matched by a tag equal to the travel's url, and each matching child is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("telnetor://travelinfo?travelId=7".equals(list.getChildAt(i).getTag())) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals("telnetor://travelinfo?travelId=7", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
