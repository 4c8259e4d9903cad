/*
 * Opens MallAnswerActivity for shop s1 against a MockWebServer and checks that the request body
 * names the shop. It waits until the title and the first question are shown, then lays out the
 * window to inspect the list rows. Position 0 of the list holds no question: the two questions sit
 * at positions 1 and 2. A tap on the second one must start an activity with that question's
 * questionUrl.
 */
package com.telnetor.android.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.mall.fragment.ShopAnswerFragment;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.travels.TravelDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A shop's questions (MallAnswerActivity): bdt/shopQuestions.html asked for the shop's questions, the title and a question shown; a question's row opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShopQuestionsTest {
    /**
     * Assigned before the activity opens; tearDown shuts it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheShopsQuestions() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The first question carries only its text; the second also has a link, an asker and an
        // answer, so the two shapes are bound side by side.
        replies.put("/bdt/shopQuestions.html", "{\"code\":200,\"data\":{\"title\":\"Questions about Tea House\","
                + "\"list\":{\"hasNext\":false,"
                + "\"result\":[{\"questionContent\":\"Is it open on Monday?\"},{\"questionContent\":\"Is there parking?\",\"questionUrl\":\"telnetor://notice?q=2\",\"userName\":\"小红\",\"type\":1,\"content\":\"有\"}]}}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallAnswerActivity.class).putExtra("shopId", "s1");
        MallAnswerActivity activity = AppLinks.open(intent);

        String body = AppLinks.next(server).getBody().readUtf8();
        assertTrue(body, body.contains("shopId=s1"));
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Questions about Tea House", "Is it open on Monday?"));

        // Without a layout the RecyclerView has no bound holders, and
        // findViewHolderForAdapterPosition would return null.
        PassPages.layOut(activity.getWindow().getDecorView());
        RecyclerView list = PassPages.fragment(activity, ShopAnswerFragment.class).recyclerView;
        for (int i = 1; i <= 2; i++) {
            // Adapter positions 1 and 2 map to the first and second entries of result.
            TextView question = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title);
            assertEquals(i == 1 ? "Is it open on Monday?" : "Is there parking?", question.getText().toString());
            assertTrue(PassPages.onScreen(question));
        }
        // A question's row opens the question.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The started intent's data is the question's questionUrl, unchanged.
        assertEquals("telnetor://notice?q=2", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
