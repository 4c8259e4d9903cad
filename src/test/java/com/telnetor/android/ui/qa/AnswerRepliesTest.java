package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.qa.fragment.ReplyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The replies to an answer (telnetor://bdtQaReply): read them and reply, with MockWebServer replies. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRepliesTest {
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts with an empty map, and each test adds the paths it needs.
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        // The screens are closed before the server stops, so a request a screen makes while
        // closing still reaches the server.
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void readRepliesAndReply() throws Exception {
        replies.put("/bdt/answer/comments.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"commentTotal\":1,"
                + "\"commentList\":[{\"commentId\":1,\"userName\":\"小红\",\"comment\":\"停北山路\"}]}]}}");
        ReplyActivity activity = AppLinks.open("telnetor://bdtQaReply?answerId=9", null);
        // The first request has to be page one of the comments, starting at row 0, for answer 9.
        String form = AppLinks.next(server).getBody().readUtf8();
        assertTrue(form, form.contains("answerId=9") && form.contains("start=0"));
        ReplyFragment page = null;
        // Scans the fragment list and keeps the last ReplyFragment it finds; if there is none,
        // page stays null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReplyFragment) {
                page = (ReplyFragment) f;
            }
        }
        // Lambdas can only read effectively final locals, and page is reassigned in the loop, so
        // it is copied into thread first.
        ReplyFragment thread = page;
        AppLinks.until(() -> thread.commentList.size() == 1);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView replyButton = activity.findViewById(0x7f0903bd);
        assertEquals("回复", replyButton.getText().toString());
        assertTrue(PassPages.onScreen(replyButton));
        replyButton.performClick();
        // Draining the looper commits the dialog fragment's transaction, which is what lets
        // isAdded report true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thread.replyDialog.isAdded());
        thread.replyDialog.dismiss();

        // The token is set only now, so the comment load above ran without one while the send
        // below runs with it.
        CBKApplication.getInstance().getAccountService().setToken("token");
        replies.put("/bdt/answer/addComment.html", "{\"code\":200,\"data\":{\"commentId\":2,\"comment\":\"谢谢\"}}");
        thread.commentInput.setText("谢谢");
        thread.sendButton.performClick();
        String sent = AppLinks.next(server).getBody().readUtf8();
        // The typed comment has to arrive form-encoded in the send request, alongside the
        // answerId.
        assertTrue(sent, sent.contains("answerId=9") && sent.contains("comment=%E8%B0%A2%E8%B0%A2"));
    }

    /** One's own comment: a finger on it offers deletion, and 确定 deletes it and closes the dialog. */
    @Test
    public void deletingOnesOwnCommentClosesTheDialog() throws Exception {
        // isSelf true marks the comment as one's own, which is what makes tapping it offer
        // deletion.
        replies.put("/bdt/answer/comments.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"commentTotal\":1,"
                + "\"commentList\":[{\"commentId\":1,\"userName\":\"小红\",\"comment\":\"停北山路\",\"isSelf\":true}]}]}}");
        replies.put("/bdt/answer/deleteComment.html", "{\"code\":200,\"data\":{}}");
        ReplyActivity activity = AppLinks.open("telnetor://bdtQaReply?answerId=9", null);
        // Reads away the comment load request so that the next request read is the delete.
        AppLinks.next(server);
        ReplyFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReplyFragment) {
                page = (ReplyFragment) f;
            }
        }
        ReplyFragment thread = page;
        AppLinks.until(() -> thread.commentList.size() == 1);
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.findViewById(0x7f0903b1)); // the comment's text

        // The test goes on only once the dialog exists and its okButton is set.
        AppLinks.until(() -> thread.deleteDialog != null && thread.deleteDialog.okButton != null);
        PassPages.tap(thread.deleteDialog.okButton);
        // The delete body must be exactly commentId=1, holding the id from the loaded comment and
        // nothing else.
        assertEquals("commentId=1", AppLinks.next(server).getBody().readUtf8());
        AppLinks.until(() -> thread.commentList.isEmpty());
        // A successful delete has to empty the list and also take the dialog off the fragment
        // manager.
        assertFalse(thread.deleteDialog.isAdded());
    }
}
