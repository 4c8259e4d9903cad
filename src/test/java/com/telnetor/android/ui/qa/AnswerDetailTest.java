/*
 * Checks one answer's screen, which is started by class with an answerId extra while
 * AppLinks.serve answers from a path-keyed map. The first test reads the detail, then taps like
 * and checks both the count shown and the like request. The second test finds a nested reply row
 * and checks that its link starts the replies screen for the same answer.
 */
package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.travels.TravelDetailTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** One answer of a question (opened by class: no link names it), with its like. */
@RunWith(RobolectricTestRunner.class)
public class AnswerDetailTest {
    /**
     * setUp hands this map to AppLinks.serve before it has any entries, and each test fills it
     * with path-to-body replies afterwards.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
        // Sets a token before the screen starts; the like request in the first test is sent with
        // it in place.
        CBKApplication.getInstance().getAccountService().setToken("token");
    }

    @After
    public void tearDown() throws Exception {
        // Only the server is shut down here; the second test finishes its own screen.
        server.shutdown();
    }

    @Test
    public void anAnswerShowsAndIsLiked() throws Exception {
        replies.put("/bdt/answer/loadDetail.html", "{\"code\":200,\"data\":{\"id\":9,\"questionContent\":\"西湖哪里停车方便\","
                + "\"likeCount\":2,\"body\":[{\"type\":1,\"text\":\"停北山路\"}]}}");
        replies.put("/bdt/answer/likeAnswer.html", "{\"code\":200,\"data\":{}}");
        QAWordDetailActivity screen = Robolectric.buildActivity(QAWordDetailActivity.class, new Intent().putExtra("answerId", "9")).setup().get();
        // The first request read from the server has to be the detail load, carrying the answerId
        // extra.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("answerId=9"));
        AppLinks.until(() -> screen.answer != null);
        assertEquals("西湖哪里停车方便", screen.questionTitleView.getText().toString());

        screen.likeLayout.performClick();
        // A likeCount of 2 in the reply is shown as "赞 · 3" immediately after the click, before
        // the like request is read from the server.
        assertEquals("赞 · 3", screen.likeCountView.getText().toString());
        String like = AppLinks.next(server).getBody().readUtf8();
        // The like request carries the same answerId together with type=1.
        assertTrue(like, like.contains("answerId=9") && like.contains("type=1"));
    }

    @Test
    public void aReplyRowsLinkOpensTheReplies() throws Exception {
        replies.put("/bdt/answer/loadDetail.html", "{\"code\":200,\"data\":{\"id\":9,\"commentCount\":2,\"body\":[{\"type\":1,"
                + "\"text\":\"停北山路\"}],\"replies\":[{\"userName\":\"Bo\",\"comment\":\"好主意\",\"replies\":[{\"userName\":\"Cy\",\"comment\":\"同意\"}]}]}}");
        QAWordDetailActivity screen = Robolectric.buildActivity(QAWordDetailActivity.class, new Intent().putExtra("answerId", "9")).setup().get();
        // The text "同意" belongs to a reply nested inside another reply, so this waits until that
        // inner row has been laid out.
        AppLinks.until(() -> TravelDetailTest.laidOut(screen, "同意") != null);
        View row = (View) TravelDetailTest.laidOut(screen, "同意").getParent();
        TextView link = row.findViewById(2131297213);
        assertTrue(link.isShown() && link.getHeight() > 0 && link.getWidth() > 0);
        assertEquals("回复", link.getText().toString());
        link.performClick();
        // The link's data is built from the screen's answerId of 9.
        assertEquals("telnetor://bdtQaReply?answerId=9", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.finish();
    }
}
