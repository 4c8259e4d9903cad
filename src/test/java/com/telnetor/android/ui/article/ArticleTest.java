/*
 * Both tests start ArticleActivity from an intent with an articleId extra, against a local server
 * that answers the detail request. They then wait on TravelDetailTest.shows for the expected
 * texts. The first also checks the request's form and that the author's article count is laid out
 * with a real height. The second puts a block of type 5 between two text blocks.
 */
package com.telnetor.android.ui.article;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.travels.TravelDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Reading a column article (ArticleActivity, which no link names): article/detail.html asked for it, its title and text shown. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheArticle() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // articleCount 8 is what the author line shows, as 8 followed by its suffix.
        replies.put("/article/detail.html", "{\"code\":200,\"data\":{\"title\":\"Tea trails\",\"likeNum\":3,"
                + "\"body\":[{\"type\":1,\"content\":\"Start at the old mill.\"}],\"author\":{\"id\":\"u1\",\"name\":\"Ann\",\"articleCount\":8}}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("articleId", "a1");
        ArticleActivity activity = AppLinks.open(intent);

        String body = AppLinks.next(server).getBody().readUtf8();
        // The detail request carries the article id and preview=false.
        assertTrue(body, body.contains("articleId=a1") && body.contains("preview=false"));
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Tea trails", "Start at the old mill.", "8篇文章"));
        // The view found for the count text must be shown and have a nonzero height once laid out.
        TextView author = TravelDetailTest.laidOut(activity, "8篇文章");
        assertTrue(author.isShown() && author.getHeight() > 0);
    }

    /** A body block of a type the list has no row for (5) stands as an empty row between the others. */
    @Test
    public void showsTheArticleAroundABlockOfAnUnknownType() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/article/detail.html", "{\"code\":200,\"data\":{\"title\":\"Tea trails\",\"body\":[{\"type\":1,\"content\":\"Start at the old mill.\"},"
                + "{\"type\":5,\"data\":{\"title\":\"Mill shop\"}},{\"type\":1,\"content\":\"Then climb the hill.\"}]}}");
        server = AppLinks.serve(replies);
        ArticleActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("articleId", "a1"));
        // Only the two text blocks on either side of the type-5 block are checked.
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Start at the old mill.", "Then climb the hill."));
    }
}
