package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.MyPassCardBean;
import com.telnetor.android.ui.pass.fragment.MyPassFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * My cards (MyPassActivity, opened by class as nothing links to it): the usable cards come first,
 * then a divider and the expired ones; a card opens its detail link.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPassTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsUsableThenExpiredCardsAndOpensOne() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/shopcard/cardpackage/validcards.html", "{\"code\":200,\"message\":\"\",\"data\":{\"cardAbstractInfoVOList\":"
                + "[{\"cardTitle\":\"Year card\",\"cardNo\":\"C1\",\"cardDetailInfoUrl\":\"telnetor://web?url=card1\"}]}}");
        replies.put("/gw/shopcard/cardpackage/invalidcards.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"cardTitle\":\"Old card\",\"cardNo\":\"C0\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPassActivity.class);
        MyPassActivity activity = Robolectric.buildActivity(MyPassActivity.class, intent).setup().get();
        MyPassFragment cards = PassPages.fragment(activity, MyPassFragment.class);
        AppLinks.until(() -> cards.adapter.getData().size() == 3);
        assertEquals("C1", ((MyPassCardBean) cards.adapter.getData().get(0)).cardNo);
        assertEquals("C0", ((MyPassCardBean) cards.adapter.getData().get(2)).cardNo);

        cards.recyclerView.measure(0, 0);
        cards.recyclerView.layout(0, 0, 1080, 1920);
        cards.recyclerView.getChildAt(0).performClick();
        assertEquals("telnetor://web?url=card1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
