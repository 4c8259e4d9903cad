package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A pass card's product (ProductDetailActivity, opened by class as nothing links to it): the
 * served product shows, and its buy button opens the order link it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheProductAndBuysIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/passcard/item/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"button\":{\"title\":\"Book now\",\"btnStatus\":1,\"url\":\"telnetor://web?url=order\"}}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("passcardId", "p1").putExtra("type", "item");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        String form = PassPages.request(server, "/passcard/item/detail.html");
        assertTrue(form.contains("passcardId=p1"));
        assertTrue(form.contains("type=item"));
        TextView buy = activity.findViewById(R.id.btn_buy);
        AppLinks.until(() -> "Book now".equals(buy.getText().toString()));
        assertTrue(buy.isEnabled());
        buy.performClick();
        assertEquals("telnetor://web?url=order", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
