package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.qa.fragment.QuestionSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Searching questions (telnetor://searchquestion), with the server's replies from a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchTest {
    /**
     * This map is given to the server in setUp, so a test can add, replace or remove replies while
     * it runs.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void searchShowsMatchesAndOffersToAsk() throws Exception {
        replies.put("/bdt/searchQuestions.html", "{\"code\":200,\"data\":{\"buttonText\":\"我要提问\",\"askUrl\":\"telnetor://editQuestion?questionId=0\","
                + "\"resultList\":{\"total\":2,\"hasNext\":false,\"result\":[{\"content\":\"西湖哪里停车方便\",\"locationName\":\"西湖\",\"url\":\"telnetor://web?url=q1\"},"
                + "{\"content\":\"西湖边的早餐\",\"url\":\"telnetor://web?url=q2\"}]}}}");
        SearchQuestionActivity activity = AppLinks.open("telnetor://searchquestion", null);
        QuestionSearchFragment page = null;
        // Keeps the last QuestionSearchFragment in the list, in the same way as the other tests
        // look up their pages.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionSearchFragment) {
                page = (QuestionSearchFragment) f;
            }
        }
        page.searchInput.setText("西湖");
        page.searchInput.onEditorAction(100);
        String form = AppLinks.next(server).getBody().readUtf8();
        // The keyword goes out form-encoded, and the search starts at row 0.
        assertTrue(form, form.contains("keyword=%E8%A5%BF%E6%B9%96") && form.contains("start=0"));
        // An effectively final copy of page, so that the lambda and the loop below can refer to
        // it.
        QuestionSearchFragment search = page;
        AppLinks.until(() -> search.recyclerAdapter.getData().size() == 2);
        PassPages.layOut(activity.getWindow().getDecorView());
        for (int i = 0; i < 2; i++) {
            TextView question = search.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title);
            assertEquals(i == 0 ? "西湖哪里停车方便" : "西湖边的早餐", question.getText().toString());
            assertTrue(PassPages.onScreen(question));
        }
        assertEquals("我要提问", search.actionButton.getText().toString());
        // The button's text and its visibility both come from the reply's buttonText.
        assertEquals(View.VISIBLE, search.actionButton.getVisibility());

        search.actionButton.performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://editQuestion?questionId=0", ask.getDataString());
        // The ask link is only started, so resolving it through the package manager shows that the
        // link is mapped to EditQAActivity.
        assertEquals("com.telnetor.android.ui.qa.EditQAActivity", activity.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
    }

    @Test
    public void aFailedSearchOrNextPageIsAskedForAgain() throws Exception {
        // No reply for the search path has been put yet, so the first search fails.
        SearchQuestionActivity activity = AppLinks.open("telnetor://searchquestion", null);
        QuestionSearchFragment search = PassPages.fragment(activity, QuestionSearchFragment.class);
        search.searchInput.setText("西湖");
        search.searchInput.onEditorAction(100);
        PassPages.request(server, "/bdt/searchQuestions.html");
        // The search fails: the list shows its failed view, whose 重新加载 asks again.
        AppLinks.until(() -> search.errorView.isShown());
        // The retry gets one row with hasNext true, which leaves a next page to ask for.
        replies.put("/bdt/searchQuestions.html", "{\"code\":200,\"data\":{\"resultList\":{\"hasNext\":true,\"result\":[{\"content\":\"西湖停车\"}]}}}");
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(search.errorView.findViewById(R.id.retryLoad));
        AppLinks.until(() -> search.recyclerAdapter.getData().size() == 1);
        PassPages.request(server, "/bdt/searchQuestions.html");
        // The next page (rows from 20) fails; pulling up again asks for those rows, not the ones after them.
        replies.remove("/bdt/searchQuestions.html");
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        pullUp(screen);
        assertTrue(PassPages.request(server, "/bdt/searchQuestions.html").contains("start=20"));
        // Waits for the refresh layout to return to RefreshState.None after the failure, so the
        // second pull is not ignored as part of the first.
        AppLinks.until(() -> search.refreshLayout.getState() == RefreshState.None);
        PassPages.layOut(screen);
        pullUp(screen);
        String again = PassPages.request(server, "/bdt/searchQuestions.html");
        // Asking again for start=20 shows that a failed page does not move the paging offset
        // forward.
        assertTrue(again, again.contains("start=20"));
    }

    /** A finger drags the list up past its end. */
    private static void pullUp(View screen) {
        // One press, two moves and a release, so the gesture reads as a drag.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events come at 0, 10, 20 and 30 ms, with x fixed at 540 and y moving 1500, 1200,
            // 900, 600, an upward drag of 900 px.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, actions[i], 540, 1500 - i * 300, 0));
        }
    }
}
