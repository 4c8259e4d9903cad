/*
 * Reads, adds and deletes comments on a piece of content through the comment list opened by its
 * link. setUp starts the server from the reply map field, and the test puts the add and delete
 * replies into that map later, so it relies on the server reading entries added after it starts.
 * Helpers wrap data in a code 200 envelope, find the comment fragment, and lay the list out to
 * reach a row. The steps follow one order: load the list, log in, add a comment, then delete the
 * added comment.
 */
package com.telnetor.android.ui.solicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.ConfirmDialog;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.solicit.fragment.CommentsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The comment list of any content, opened by its link, with the server's replies from a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Filled during the test, including after setUp has started the server on it.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps data in the reply envelope; for example, ok("{}") gives
     * {"code":200,"message":"","data":{}}.
     */
    static String ok(String data) {
        return "{\"code\":200,\"message\":\"\",\"data\":" + data + "}";
    }

    /**
     * Returns the first CommentsFragment among the activity's top-level fragments, or throws an
     * AssertionError when there is none.
     */
    private static CommentsFragment comments(CommentsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentsFragment) {
                return (CommentsFragment) f;
            }
        }
        throw new AssertionError("no comment list");
    }

    /**
     * The exact 1080x1920 layout makes the holder at the given position exist.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which would
     * fail here with a NullPointerException.
     */
    private static View row(CommentsFragment page, int position) {
        RecyclerView list = page.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void readAddAndDeleteOwnComment() throws Exception {
        replies.put("/content/comments.html", ok("{\"tips\":\"说点什么\",\"resultList\":{\"total\":2,\"hasNext\":false,\"result\":["
                + "{\"contentId\":\"c1\",\"contentType\":\"comment\",\"userName\":\"小明\",\"comment\":\"真好看\",\"isSelf\":true},"
                + "{\"contentId\":\"c2\",\"contentType\":\"comment\",\"userName\":\"小红\",\"comment\":\"去过\"}]}}"));
        CommentsActivity activity = AppLinks.open("telnetor://commentlist?refContentId=77&refContentType=travel", null);
        RecordedRequest list = AppLinks.next(server);
        assertEquals("/content/comments.html", list.getPath());
        String form = list.getBody().readUtf8();
        // The first page is requested from start=0 with the link's content id and type.
        assertTrue(form, form.contains("refContentId=77") && form.contains("refContentType=travel") && form.contains("start=0"));
        CommentsFragment page = comments(activity);
        AppLinks.until(() -> page.comments.size() == 2);
        // The reply's tips string becomes the hint of the comment input.
        assertEquals("说点什么", page.commentEdit.getHint().toString());

        // A token is set before sending, so the comment is added as a logged-in user.
        CBKApplication.getInstance().getAccountService().setToken("token");
        replies.put("/content/addcomment.html", ok("{\"contentId\":\"c3\",\"userName\":\"我\",\"comment\":\"下次再去\",\"isSelf\":true}"));
        page.commentEdit.setText("下次再去");
        page.sendButton.performClick();
        String added = AppLinks.next(server).getBody().readUtf8();
        // The comment text must be UTF-8 percent-encoded in the form body, next to the content id.
        assertTrue(added, added.contains("refContentId=77") && added.contains("comment=%E4%B8%8B%E6%AC%A1%E5%86%8D%E5%8E%BB"));
        AppLinks.until(() -> page.comments.size() == 3);
        // The new comment c3 is expected at index 0, ahead of the two loaded ones.
        assertEquals("c3", page.comments.get(0).contentId);

        replies.put("/content/deletecomment.html", ok("{}"));
        // Clicking the text of row 0, the user's own comment c3, brings up a confirm dialog, which
        // is found by its class-name tag.
        row(page, 0).findViewById(R.id.tv_comment_desc).performClick();
        String tag = ConfirmDialog.class.getName();
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ConfirmDialog confirm = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        confirm.getView().findViewById(R.id.message_dialog_ok).performClick();
        String deleted = AppLinks.next(server).getBody().readUtf8();
        // Confirming sends a delete request carrying the comment's contentId, and the list is then
        // expected to drop back to two comments.
        assertTrue(deleted, deleted.contains("contentId=c3"));
        AppLinks.until(() -> page.comments.size() == 2);
    }
}
