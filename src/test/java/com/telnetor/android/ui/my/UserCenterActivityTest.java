package com.telnetor.android.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.my.fragment.UserCommentsFragment;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A user's home page from telnetor://authorInfo: profile and counts, then follow; the user's badges; one's own reviews. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * Set by each test from AppLinks.serve, so tearDown can shut it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the server goes down.
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheAuthorAndFollowsThem() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // The counts are read back below: fansNum 5 and focusNum 3 fill the two count views, and
        // travelNum 4 becomes the first tab's title.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\","
                + "\"nickname\":\"Bob\",\"focusNum\":3,\"fansNum\":5,\"likeNum\":2,\"collectedNum\":1,\"travelNum\":4,"
                + "\"hasFollowed\":false}}");
        replies.put("/user/focusUser.html", "{\"code\":200,\"message\":\"\"}");
        server = AppLinks.serve(replies);
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);

        // The profile request body carries the authorId from the link as userId, so it is exactly
        // "userId=7".
        RecordedRequest properties = MyPages.request(server, "/user/userProperties.html");
        assertEquals("userId=7", properties.getBody().readUtf8());
        // The reply is handled off the test thread, so the test waits for the nickname before
        // reading the other views.
        AppLinks.until(() -> "Bob".equals(((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("5", ((TextView) activity.findViewById(R.id.id_fans_count_tv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.id_like_count_tv)).getText().toString());
        // The travelNum of 4 makes the first page title 玩法·4.
        assertEquals("玩法·4", activity.pagerAdapter.getPageTitle(0).toString());
        assertFalse(activity.findViewById(R.id.tv_my_badges).isShown()); // no badges: no badge strip

        // hasFollowed is false, so this tap is a follow, not an unfollow.
        activity.followView.performClick();
        String follow = MyPages.request(server, "/user/focusUser.html").getBody().readUtf8();
        // The follow body names the author and type=0.
        assertTrue(follow, follow.contains("userId=7") && follow.contains("type=0"));
        AppLinks.until(() -> "已关注".equals(activity.followView.getText().toString()));
        // After a successful follow the profile's fans count is expected to grow by one: 5 from
        // the reply becomes 6.
        assertEquals(6, activity.userProperty.fansNum);
    }

    /** A follow that the server answers with an error keeps the page as it was, and the button can be tapped again. */
    @Test
    public void aRefusedFollowKeepsTheState() throws Exception {
        // Signed in as "1", so the page is another user's and shows the follow button.
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Bob\",\"fansNum\":5,\"hasFollowed\":false}}");
        // A numeric code of 500 with a message; the follow must be treated as refused.
        replies.put("/user/focusUser.html", "{\"code\":500,\"message\":\"关注失败\"}");
        server = AppLinks.serve(replies);
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        AppLinks.until(() -> "Bob".equals(((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString()));

        activity.followView.performClick();
        MyPages.request(server, "/user/focusUser.html");
        // The wait is on isEnabled, so the button has to be enabled again once the error reply is
        // handled.
        AppLinks.until(activity.followView::isEnabled);
        assertEquals("关注", activity.followView.getText().toString());
        // The fans count stays at the 5 from the profile reply, with no local increment.
        assertEquals(5, activity.userProperty.fansNum);
    }

    /**
     * On one's own reviews tab a finger on a review's goods block opens the goods and on its second picture the viewer
     * there; its ··· sheet: 取消 only closes it, 匿名评价 sends the review as anonymous.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aReviewOpensItsGoodsAndPictureAndItsMoreSheetMakesItAnonymous() throws Exception {
        // Signed in as "7", the same id as authorId, so the page is the user's own and carries the
        // reviews tab.
        MyPages.signIn("7");
        Map<String, String> replies = AppLinks.replies();
        // valuationCount 1 gives the page a reviews tab to list.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Ann\",\"valuationCount\":1}}");
        // The review's id 5 is what the anonymous request must name, and its two images give
        // iv_cover1 a second picture to open.
        replies.put("/valuation/list.html", "{\"code\":200,\"data\":{\"records\":[{\"name\":\"Ann\",\"valuation\":{\"id\":5,"
                + "\"anonymous\":false,\"gmtCreatedText\":\"2024-05-01\",\"images\":[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"]},"
                + "\"itemInfo\":{\"title\":\"Pottery\",\"itemDetailUrl\":\"telnetor://web?url=item\"}}]}}");
        server = AppLinks.serve(replies);
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        // The reviews list request must go out before its fragment is looked up.
        MyPages.request(server, "/valuation/list.html");
        // The fragment may sit inside the pager's child fragment manager, which MyPages.fragment
        // searches.
        UserCommentsFragment comments = MyPages.fragment(activity, UserCommentsFragment.class);
        AppLinks.until(() -> comments.recyclerAdapter.getData().size() > 0);
        // Rows are only bound after measure and layout, so the lookups below need this pass.
        MyPages.layOut(activity.getWindow().getDecorView());
        // Found once here and reused for both clicks on the ··· button.
        View more = comments.getView().findViewById(R.id.iv_more);
        PassPages.tap(comments.getView().findViewById(R.id.commodity_item_fix_itemInfo));
        assertEquals("telnetor://web?url=item", shadowOf(activity).getNextStartedActivity().getDataString());
        // iv_cover1 is the second picture, so the viewer is expected with selected set to index 1.
        PassPages.tap(comments.getView().findViewById(R.id.iv_cover1));
        android.content.Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("view_pager", viewer.getData().getHost());
        assertEquals(1, viewer.getIntExtra("selected", -1));

        more.performClick();
        // The sheet's views are filled in later, so the wait also covers closeView.
        AppLinks.until(() -> comments.bottomDialog != null && comments.bottomDialog.closeView != null);
        comments.bottomDialog.closeView.performClick();
        // Closing the sheet clears the fragment's reference to it.
        assertNull(comments.bottomDialog);
        // A second tap builds a fresh sheet, since the first one was cleared.
        more.performClick();
        AppLinks.until(() -> comments.bottomDialog != null && comments.bottomDialog.okView != null);
        assertEquals("匿名评价", comments.bottomDialog.okView.getText().toString());
        comments.bottomDialog.okView.performClick();
        String op = MyPages.request(server, "/valuation/op.html").getBody().readUtf8();
        // The op body is JSON naming the ANONYMOUS operation and the list [5] taken from the
        // review's id.
        assertTrue(op, op.contains("\"opType\":\"ANONYMOUS\"") && op.contains("\"valuationIds\":[5]"));
    }

    /** A play that the server sends without a link: a finger on its row opens nothing, and the page stays. */
    @Test
    public void aPlayWithoutALinkOpensNothing() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // travelNum 1 gives a plays tab, and the play itself below has only a title and no link.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Bob\",\"travelNum\":1}}");
        replies.put("/user/userTravels.html", "{\"code\":\"200\",\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"Lake\"}]}}");
        server = AppLinks.serve(replies);
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        // Tabs are built only after the profile reply, so the test waits for the adapter.
        AppLinks.until(() -> activity.pagerAdapter != null && activity.pagerAdapter.getCount() > 0);
        com.telnetor.android.ui.my.fragment.GridListFragment plays =
                (com.telnetor.android.ui.my.fragment.GridListFragment) activity.pagerAdapter.getItem(0);
        // The play list loads on its own, so the wait is for exactly the one row.
        AppLinks.until(() -> plays.recyclerAdapter != null && plays.recyclerAdapter.getData().size() == 1);
        MyPages.layOut(activity.getWindow().getDecorView());
        // findViewHolderForAdapterPosition needs the layout pass above to return a holder.
        PassPages.tap(plays.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // Nothing was started, and the page is not finishing either.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsTheUsersBadgesAndOpensTheirPage() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // Two badge entries should give the count 共2枚, and badgeLinkUrl is what the badge block
        // opens.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Bob\","
                + "\"badgeLinkUrl\":\"telnetor://web?url=badges\",\"badgeEntities\":[{\"badgeUrl\":\"https://img.example/b1.png\"},"
                + "{\"badgeUrl\":\"https://img.example/b2.png\"}]}}");
        server = AppLinks.serve(replies);
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        MyPages.request(server, "/user/userProperties.html");
        TextView count = activity.findViewById(R.id.tv_badges_count);
        // The count is set when the reply is handled, so it is waited for.
        AppLinks.until(() -> "共2枚".equals(count.getText().toString()));
        assertEquals("TA的徽章", ((TextView) activity.findViewById(R.id.tv_my_badges)).getText().toString());

        MyPages.layOut(activity.getWindow().getDecorView());
        RecyclerView badges = activity.findViewById(R.id.recyclerview);
        // The second badge has a width only if the strip really laid its rows out.
        assertTrue(badges.findViewHolderForAdapterPosition(1).itemView.getWidth() > 0);
        activity.findViewById(R.id.id_badge_relativelayout).performClick();
        assertEquals("web", MyPages.opened(activity));
    }

    @Test
    public void retriesAFailedLoadFromItsReloadButton() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies); // no profile reply yet: the load fails
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        // The first profile request finds no reply, which is what produces the failed view.
        MyPages.request(server, "/user/userProperties.html");
        AppLinks.until(() -> activity.v_loadfailed.isShown());
        MyPages.layOut(activity.getWindow().getDecorView());
        android.view.View reload = activity.findViewById(R.id.right_btn);
        // The reload button must have a size of its own after layout, not merely be present.
        assertTrue(reload.getWidth() > 0 && reload.getHeight() > 0);

        // The reply is added to the same map after serving, so the test relies on the server
        // reading the map at request time.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Bob\"}}");
        reload.performClick();
        // The retried request repeats the same body as the first one.
        assertEquals("userId=7", MyPages.request(server, "/user/userProperties.html").getBody().readUtf8());
        // Success swaps the failed view out for the content view.
        AppLinks.until(() -> activity.v_content.isShown() && !activity.v_loadfailed.isShown());
    }

    /** The live tab's playback list that the server refuses: the tab shows its failed view with 重新加载. */
    @Test
    public void aFailedLiveListShowsTheFailedView() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // tabAuthorities with liveNum 1 adds the live tab at index 1, so the count goes above one.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Bob\","
                + "\"tabAuthorities\":{\"liveNum\":1}}}");
        server = AppLinks.serve(replies); // no playback list reply: the load fails
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        AppLinks.until(() -> activity.pagerAdapter != null && activity.pagerAdapter.getCount() > 1);
        // Selects the live tab without animation before its playback list request is awaited.
        activity.viewPager.setCurrentItem(1, false);
        com.telnetor.android.base.fragment.BaseRecyclerFragment lives =
                (com.telnetor.android.base.fragment.BaseRecyclerFragment) activity.pagerAdapter.getItem(1);
        MyPages.request(server, "/gw/live/anchor/playback/list.html");
        // The error view counts as shown once it has been attached to a parent.
        AppLinks.until(() -> lives.errorView.getParent() != null);
        assertEquals("重新加载", ((TextView) lives.errorView.findViewById(R.id.retryLoad)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLiveAndAnAnswerOpenFromTheirRows() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // liveNum and bdtAnswerNum each add a tab, and the page is expected to end up with four
        // tabs: live at index 1 and answers at index 3.
        replies.put("/user/userProperties.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Bob\","
                + "\"tabAuthorities\":{\"liveNum\":1},\"bdtAnswerNum\":1}}");
        replies.put("/gw/live/anchor/playback/list.html", "{\"code\":\"200\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"Sunset live\",\"status\":2,\"url\":\"telnetor://notice?live=3\"}]}}");
        replies.put("/bdt/answer/userQaList.html", "{\"code\":\"200\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"content\":\"How to get there?\",\"detailUrl\":\"telnetor://notice?qa=5\","
                + "\"answers\":[{\"type\":1,\"content\":\"By metro\",\"url\":\"telnetor://notice?answer=6\"}]}]}}");
        server = AppLinks.serve(replies);
        UserCenterActivity activity = AppLinks.open("telnetor://authorInfo?authorId=7", null);
        AppLinks.until(() -> activity.pagerAdapter != null && activity.pagerAdapter.getCount() == 4);
        // The live tab (second) and the answers tab (last): each one's row, laid out at 1080x1920, opens its link.
        String[] links = {"telnetor://notice?live=3", "telnetor://notice?qa=5"};
        // Indexes into the pager that pair up with links: tab 1 should open live=3, tab 3 should
        // open qa=5.
        int[] tabs = {1, 3};
        for (int i = 0; i < 2; i++) {
            activity.viewPager.setCurrentItem(tabs[i], false);
            com.telnetor.android.base.fragment.BaseRecyclerFragment tab =
                    (com.telnetor.android.base.fragment.BaseRecyclerFragment) activity.pagerAdapter.getItem(tabs[i]);
            // Each tab loads on its own after it is selected, so the wait is per tab.
            AppLinks.until(() -> tab.recyclerAdapter != null && tab.recyclerAdapter.getData().size() == 1);
            // The layout is redone after each switch so the newly selected tab's row is bound.
            MyPages.layOut(activity.getWindow().getDecorView());
            android.view.View row = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(row.isShown());
            row.performClick();
            assertEquals(links[i], org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // the question's first answer, a block of its own in the row: a finger on it opens the answer
        PassPages.tap(activity.findViewById(R.id.answer_mew_content));
        assertEquals("telnetor://notice?answer=6", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
