/*
 * The single test opens the comments screen with an article id and a token on the account. It
 * reads each request the screen sends, in order, checking its path or form body and then the
 * adapter's count after each step. It lists one comment, likes it and posts a new one that lands
 * on top. It then deletes the first comment, which by then has moved to index 1.
 */
package com.telnetor.android.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.article.bean.ArticleCommentBean;
import com.telnetor.android.ui.article.fragment.ArticleCommentsFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** An article's comments (telnetor://articleComments): the list, a new comment on top, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentsTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsCommentsAddsOneAndDeletesOne() throws Exception {
        // The account gets its token before the screen opens, so it is already there when the
        // screen starts and sends its requests.
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        // isSelf marks the one listed comment as the user's own.
        replies.put("/article/comments.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":["
                + "{\"commentId\":\"c1\",\"comment\":\"Lovely\",\"userName\":\"Bo\",\"isSelf\":true}]}}");
        replies.put("/article/addComment.html", "{\"code\":200,\"data\":{\"commentId\":\"c2\",\"comment\":\"Me too\"}}");
        replies.put("/article/likeComment.html", "{\"code\":200,\"data\":{}}");
        replies.put("/article/deleteComment.html", "{\"code\":200,\"data\":{}}");
        server = AppLinks.serve(replies);
        ArticleCommentsActivity activity = AppLinks.open("telnetor://articleComments?articleId=7", null);
        // The comments fragment is taken as the first fragment the screen holds.
        ArticleCommentsFragment comments = (ArticleCommentsFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // Requests are taken in the order they were sent; the list request comes first.
        RecordedRequest list = AppLinks.next(server);
        assertEquals("/article/comments.html", list.getPath());
        assertTrue(list.getBody().readUtf8().contains("articleId=7"));
        AppLinks.until(() -> ArticleCommentsFragment.getCommentAdapter(comments).getCount() == 1);
        assertEquals("Lovely", ((ArticleCommentBean) ArticleCommentsFragment.getCommentAdapter(comments).getItem(0)).comment);
        // A comment with no likes still shows its like button (a picture beside the empty count), and a tap likes it.
        PassPages.layOut(activity.getWindow().getDecorView());
        View like = comments.getView().findViewById(R.id.commend_count);
        assertTrue(PassPages.onScreen(like));
        like.performClick();
        // The like form is matched exactly: the comment's id and type=0, nothing more.
        assertEquals("commentId=c1&type=0", AppLinks.next(server).getBody().readUtf8());

        ((EditText) comments.getView().findViewById(R.id.comment_input)).setText("Me too");
        comments.getView().findViewById(R.id.submit_comment).performClick();
        RecordedRequest add = AppLinks.next(server);
        assertEquals("/article/addComment.html", add.getPath());
        String body = add.getBody().readUtf8();
        // The space in the typed comment is percent-encoded as %20; the body is the assertion
        // message.
        assertTrue(body, body.contains("articleId=7") && body.contains("comment=Me%20too"));
        AppLinks.until(() -> ArticleCommentsFragment.getCommentAdapter(comments).getCount() == 2);
        // The new comment c2 goes to index 0, ahead of the one already listed.
        assertEquals("c2", ((ArticleCommentBean) ArticleCommentsFragment.getCommentAdapter(comments).getItem(0)).commentId);

        // With c2 at index 0, the first comment c1 is now at index 1, so both the item and the
        // position passed are 1.
        comments.deleteComment((ArticleCommentBean) ArticleCommentsFragment.getCommentAdapter(comments).getItem(1), 1);
        RecordedRequest delete = AppLinks.next(server);
        // The delete form holds only the comment id.
        assertEquals("commentId=c1", delete.getBody().readUtf8());
        AppLinks.until(() -> ArticleCommentsFragment.getCommentAdapter(comments).getCount() == 1);
    }
}
