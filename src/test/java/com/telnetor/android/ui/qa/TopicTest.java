/*
 * Checks a question's page, which is started by class with a questionId extra, against one
 * discussionDetail reply. The test waits for both answers to reach the adapter and lays the screen
 * out twice. It checks that the question text is in the header and that each answer's text is on
 * screen in order, then taps the second row and expects the url from that row's reply to be
 * started.
 */
package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.qa.fragment.TopicFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A question's page (TopicActivity, opened by class): the question above its answers, laid out on a 1080x1920 screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * Created inside the test after its replies are filled in, and shut down in tearDown after the
     * screens are closed.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void theQuestionAndItsAnswersShowAndAnAnswerOpens() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The question and its answers come in one reply, and only the second answer has a url.
        replies.put("/bdt/discussionDetail.html", "{\"code\":200,\"data\":{\"questionDetail\":{\"questionId\":7,\"content\":\"西湖哪里停车\",\"answerCount\":2},"
                + "\"answerDetail\":{\"hasNext\":false,\"result\":[{\"id\":1,\"userId\":\"u1\",\"userName\":\"小红\",\"content\":\"北山路\"},"
                + "{\"id\":2,\"userId\":\"u2\",\"userName\":\"小明\",\"content\":\"断桥边\",\"url\":\"telnetor://notice?answer=2\"}]}}}");
        server = AppLinks.serve(replies);
        TopicActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("questionId", "7"));
        String form = AppLinks.next(server).getBody().readUtf8();
        // The first request carries the extra's questionId and starts at row 0.
        assertTrue(form, form.contains("questionId=7") && form.contains("start=0"));
        TopicFragment page = PassPages.fragment(activity, TopicFragment.class);
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 2);

        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        // The screen is laid out twice, as in the other list tests, before the views are checked.
        PassPages.layOut(screen);
        // The title is searched for across the whole decor view because it lives in the header and
        // not in an answer row.
        TextView title = screen.findViewById(R.id.header_title);
        assertEquals("西湖哪里停车", title.getText().toString());
        assertTrue(PassPages.onScreen(title));
        for (int i = 0; i < 2; i++) {
            TextView answer = page.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title);
            assertEquals(i == 0 ? "北山路" : "断桥边", answer.getText().toString());
            assertTrue(PassPages.onScreen(answer));
        }
        // An answer's row opens the answer.
        page.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second row starts exactly the url given in that answer's reply.
        assertEquals("telnetor://notice?answer=2", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
