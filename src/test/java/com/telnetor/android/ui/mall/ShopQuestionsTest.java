package com.telnetor.android.ui.mall;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.travels.TravelDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A shop's questions (MallAnswerActivity): bdt/shopQuestions.html asked for the shop's questions, the title and a question shown. */
@RunWith(RobolectricTestRunner.class)
public class ShopQuestionsTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheShopsQuestions() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/bdt/shopQuestions.html", "{\"code\":200,\"data\":{\"title\":\"Questions about Tea House\","
                + "\"list\":{\"hasNext\":false,"
                + "\"result\":[{\"questionContent\":\"Is it open on Monday?\"}]}}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallAnswerActivity.class).putExtra("shopId", "s1");
        MallAnswerActivity activity = Robolectric.buildActivity(MallAnswerActivity.class, intent).setup().get();

        String body = AppLinks.next(server).getBody().readUtf8();
        assertTrue(body, body.contains("shopId=s1"));
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Questions about Tea House", "Is it open on Monday?"));
    }
}
