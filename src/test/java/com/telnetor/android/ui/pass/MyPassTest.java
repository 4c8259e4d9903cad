/*
 * Opens the card wallet by an explicit intent with Robolectric's activity controller, serves valid
 * and expired card lists from a canned reply map, and checks the merged list, its laid-out rows
 * and the links its clicks start. The controller and the server are fields so that tearDown can
 * close the screen and stop the server after the test.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.MyPassCardBean;
import com.telnetor.android.ui.pass.fragment.MyPassFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * My cards (MyPassActivity, opened by class as nothing links to it): the remind title and the usable
 * cards come first, then a divider and the expired ones; on the laid-out screen a card shows with
 * its buttons, and the card and a button open their links.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPassTest {
    private MockWebServer server;
    /**
     * Built inside the test; tearDown closes it, taking the activity to destroyed.
     */
    private ActivityController<MyPassActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void listsUsableThenExpiredCardsAndOpensOne() throws Exception {
        // Both valid cards carry the same two buttons, 转赠 and then 去预约, each with its own link.
        String buttons = ",\"buttonList\":[{\"buttonText\":\"转赠\",\"skipUrl\":\"telnetor://web?url=give\"},"
                + "{\"buttonText\":\"去预约\",\"skipUrl\":\"telnetor://web?url=appoint\"}]";
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/shopcard/cardpackage/validcards.html", "{\"code\":200,\"message\":\"\",\"data\":{\"remindText\":"
                + "\"2张卡即将到期\",\"cardAbstractInfoVOList\":[{\"cardTitle\":\"Year card\",\"cardNo\":\"C1\","
                + "\"cardDetailInfoUrl\":\"telnetor://web?url=card1\"" + buttons + "},{\"cardTitle\":\"Park card\",\"cardNo\":\"C2\""
                + buttons + "}]}}");
        replies.put("/gw/shopcard/cardpackage/invalidcards.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"cardTitle\":\"Old card\",\"cardNo\":\"C0\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPassActivity.class);
        // setup() creates, starts and resumes the activity and makes it visible.
        controller = Robolectric.buildActivity(MyPassActivity.class, intent).setup();
        MyPassActivity activity = controller.get();
        MyPassFragment cards = PassPages.fragment(activity, MyPassFragment.class);
        // Five rows make up the list: the remind title, the two valid cards, a divider and the one
        // expired card, so C1 sits at 1 and C0 at 4.
        AppLinks.until(() -> cards.adapter.getData().size() == 5);
        assertEquals("C1", ((MyPassCardBean) cards.adapter.getData().get(1)).cardNo);
        assertEquals("C0", ((MyPassCardBean) cards.adapter.getData().get(4)).cardNo);

        PassPages.layOut(activity.getWindow().getDecorView());
        // Child 1 is the first card, because child 0 holds the remind title.
        View card = cards.recyclerView.getChildAt(1);
        TextView title = card.findViewById(com.telnetor.android.R.id.title_tv);
        assertEquals("Year card", title.getText().toString());
        assertTrue(PassPages.onScreen(title));
        ArrayList<View> appoint = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text by case-insensitive containment; 去预约 is searched
        // first, so its view ends up at index 0.
        card.findViewsWithText(appoint, "去预约", View.FIND_VIEWS_WITH_TEXT);
        card.findViewsWithText(appoint, "转赠", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view per button text within the card.
        assertEquals(2, appoint.size());
        assertTrue(PassPages.onScreen(appoint.get(0)));
        assertTrue(PassPages.onScreen(appoint.get(1)));
        // The second card's row also lies wholly on the 1080x1920 screen.
        assertTrue(PassPages.onScreen(cards.recyclerView.getChildAt(2)));

        appoint.get(0).performClick();
        assertEquals("telnetor://web?url=appoint", shadowOf(activity).getNextStartedActivity().getDataString());
        // A click on the card itself opens its cardDetailInfoUrl.
        card.performClick();
        assertEquals("telnetor://web?url=card1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
