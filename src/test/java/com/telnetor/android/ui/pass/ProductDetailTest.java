/*
 * Starts the product detail screen from an explicit intent carrying a passcard id and type,
 * answers its detail request with one canned product, and checks the request form, the buy button
 * and the list rows after a 1080x1920 layout. A guide row and the buy button are then clicked, and
 * the next started activity's data link is compared with the served URLs. tearDown closes the
 * activity controller and stops the server.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A pass card's product (ProductDetailActivity, opened by class as nothing links to it): the
 * served product shows with its service guides and sponsor on the laid-out screen, a guide opens
 * its link, and the buy button opens the order link it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    private MockWebServer server;

    private org.robolectric.android.controller.ActivityController<ProductDetailActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void showsTheProductAndBuysIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/item/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"button\":{\"title\":\"Book now\",\"btnStatus\":1,\"url\":\"telnetor://web?url=order\"},"
                + "\"itemDetailGuide\":[{\"name\":\"Rules\",\"url\":\"telnetor://web?url=rules\"},{\"name\":\"Map\",\"url\":\"telnetor://web?url=map\"}],"
                + "\"pcrdItemSponsor\":{\"title\":\"Host\",\"nickName\":\"Lake studio\",\"travelCount\":3}}}");
        server = AppLinks.serve(replies);

        // Both extras must reappear as form fields of the detail request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("passcardId", "p1").putExtra("type", "item");
        controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity activity = controller.get();
        // Reads the detail request's body, even if other requests reached the server before it.
        String form = PassPages.request(server, "/passcard/item/detail.html");
        assertTrue(form.contains("passcardId=p1"));
        assertTrue(form.contains("type=item"));
        TextView buy = activity.findViewById(R.id.btn_buy);
        // Waits until the served button title has been bound to the buy button.
        AppLinks.until(() -> "Book now".equals(buy.getText().toString()));
        // btnStatus 1 is expected to leave the button enabled.
        assertTrue(buy.isEnabled());

        PassPages.layOut(activity.getWindow().getDecorView());
        // The guides and the sponsor are rows of the screen's android.R.id.list ListView.
        ListView list = activity.findViewById(android.R.id.list);
        ArrayList<View> shown = new ArrayList<>();
        list.findViewsWithText(shown, "Rules", View.FIND_VIEWS_WITH_TEXT);
        list.findViewsWithText(shown, "Lake studio", View.FIND_VIEWS_WITH_TEXT);
        // One view for the guide name and one for the sponsor's nickname.
        assertEquals(2, shown.size());
        assertTrue(PassPages.onScreen(shown.get(0)));
        // The click that follows goes to the guide text's parent, the row expected to open the
        // guide's link.
        assertTrue(PassPages.onScreen(shown.get(1)));
        ((View) shown.get(0).getParent()).performClick();
        assertEquals("telnetor://web?url=rules", shadowOf(activity).getNextStartedActivity().getDataString());
        buy.performClick();
        // The buy button starts the url served inside button.
        assertEquals("telnetor://web?url=order", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
