package com.telnetor.android.biz.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.sponsor.bean.ShopGoodsBean;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older sponsor page (telnetor://sponsorInfo, from the "nice" list) and its fan ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SponsorCenterTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void sponsorPageShowsTheSponsorAndOpensItsFanRanking() throws Exception {
        screens.replies.put("/sponsor/detail.html", "{\"code\":200,\"data\":{\"accountId\":\"a7\",\"nickName\":\"Lin Plans\","
                + "\"sponsorType\":0,\"activityCount\":2,\"likeCount\":3,\"sponsorFanList\":[{\"userLogo\":\"\"}]}}");
        screens.replies.put("/sponsor/fanList.html", "{\"code\":200,\"data\":[]}");
        String badge = "file://" + com.telnetor.android.ui.paper.PaperWrongTest.picture("badge.png").getPath();
        screens.replies.put("/sponsor/commentList.html", "{\"code\":200,\"data\":{\"result\":[{\"authorName\":\"Mo\","
                + "\"comment\":\"Fine\",\"badgeEntities\":[{\"badgeUrl\":\"" + badge + "\"}]}]}}");
        screens.replies.put("/sponsor/activityList.html", "{\"code\":200,\"data\":{\"result\":[{\"title\":\"Lake walk\","
                + "\"price\":\"20\",\"tags\":[\"hike\"]},{\"title\":\"Hill run\",\"itemUrl\":\"telnetor://web?url=x\"}]}}");
        Activity sponsor = LinkScreens.open("telnetor://sponsorInfo?sponsorId=a7", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(sponsor, "Lin Plans") != null));
        // 活动 shows two activities side by side in a row about a card's height; a finger on one opens its link.
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(sponsor.getWindow().getDecorView());
            return LinkScreens.text(sponsor, "Hill run") != null;
        }));
        View left = LinkScreens.tagged(LinkScreens.text(sponsor, "Lake walk"), ShopGoodsBean.class);
        View right = LinkScreens.tagged(LinkScreens.text(sponsor, "Hill run"), ShopGoodsBean.class);
        View goodsRow = right;
        while (!(goodsRow.getParent() instanceof ListView)) {
            goodsRow = (View) goodsRow.getParent();
        }
        int[] l = new int[2];
        int[] r = new int[2];
        left.getLocationInWindow(l);
        right.getLocationInWindow(r);
        assertTrue("cards at " + l[0] + "," + l[1] + " " + left.getWidth() + "x" + left.getHeight() + " and " + r[0] + "," + r[1]
                + " in a row " + goodsRow.getHeight() + " px high", r[0] >= l[0] + left.getWidth() && r[1] == l[1]
                && goodsRow.getHeight() <= Math.max(left.getHeight(), right.getHeight()) + 20 * sponsor.getResources().getDisplayMetrics().density);
        PassPages.tap(right);
        assertEquals("telnetor://web?url=x", shadowOf(sponsor).getNextStartedActivity().getDataString());
        // 玩法秀's comment shows its author's one badge beside the name.
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(sponsor.getWindow().getDecorView());
            ImageView image = sponsor.findViewById(R.id.badge_name_image);
            return image != null && image.getDrawable() != null;
        }));
        PassPages.layOut(sponsor.getWindow().getDecorView());
        View name = LinkScreens.text(sponsor, "Mo");
        View badgeImage = sponsor.findViewById(R.id.badge_name_image);
        int badges = ((ViewGroup) sponsor.findViewById(R.id.badges_layout)).getChildCount();
        int[] n = new int[2];
        int[] b = new int[2];
        name.getLocationInWindow(n);
        badgeImage.getLocationInWindow(b);
        assertTrue(badges + " badges; name " + n[0] + "," + n[1] + " " + name.getWidth() + "x" + name.getHeight() + ", badge " + b[0]
                + "," + b[1] + " " + badgeImage.getWidth() + "x" + badgeImage.getHeight(), badges == 1 && badgeImage.getWidth() > 0
                && n[0] + name.getWidth() <= b[0] && b[1] < n[1] + name.getHeight() && n[1] < b[1] + badgeImage.getHeight());
        // A finger on 玩法秀 shows the comment with its author under the sponsor's header, not behind it.
        PassPages.tap(((ViewGroup) ((ViewGroup) sponsor.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        PassPages.layOut(sponsor.getWindow().getDecorView());
        View header = sponsor.findViewById(R.id.header);
        int[] h = new int[2];
        header.getLocationInWindow(h);
        name.getLocationInWindow(n);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) sponsor.findViewById(R.id.pager)).getCurrentItem());
        assertTrue("name at y " + n[1] + ", header's foot " + (h[1] + header.getHeight()), n[1] >= h[1] + header.getHeight());
        assertEquals("sponsorId=a7&", screens.request("/sponsor/detail.html"));
        assertFalse(sponsor.findViewById(R.id.retry_load).isShown());

        // The fans row reads the title of the ranking that a finger on it opens.
        PassPages.layOut(sponsor.getWindow().getDecorView());
        assertEquals("粉丝榜", ((TextView) sponsor.findViewById(R.id.sponsor_fans_title)).getText().toString());
        PassPages.tap(sponsor.findViewById(R.id.sponsor_fans_layout));
        // No fans: the ranking shows its hint under a bar that holds the back and the title on one row, and no 关注.
        Activity none = LinkScreens.open(shadowOf(sponsor).getNextStartedActivity());
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(none.getWindow().getDecorView());
            View hint = LinkScreens.text(none, "暂无数据");
            return hint != null && PassPages.inWindow(hint);
        }));
        View back = none.findViewById(R.id.lfib_navigation_bar_left);
        View title = none.findViewById(R.id.tv_navigation_bar_title);
        assertEquals(back.getTop() + back.getHeight() / 2, title.getTop() + title.getHeight() / 2, back.getHeight() / 2);
        assertEquals("粉丝榜", ((TextView) title).getText().toString());
        assertNull(none.findViewById(R.id.focus_follow_button));

        screens.replies.put("/sponsor/fanList.html", "{\"code\":200,\"data\":[{\"userName\":\"Qing\",\"desc\":\"8 times\"}]}");
        sponsor.findViewById(R.id.sponsor_fans_layout).performClick();
        Intent next = shadowOf(sponsor).getNextStartedActivity();
        assertNotNull(next);
        Activity fans = LinkScreens.open(next);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(fans, "Qing") != null));
        assertTrue(screens.request("/sponsor/fanList.html").contains("sponsorId=a7"));

        // A fan's row is one line about its avatar's height; a signed-in finger on its 关注 follows the fan.
        PassPages.layOut(fans.getWindow().getDecorView());
        View row = (View) LinkScreens.text(fans, "Qing").getParent();
        assertTrue(row.getHeight() + " px", row.getHeight() < 100 * fans.getResources().getDisplayMetrics().density);
        CBKApplication.getInstance().getAccountService().setToken("token");
        screens.replies.put("/user/focusUser.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        PassPages.tap(row.findViewById(R.id.focus_follow_button));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(row, "已关注") != null));
        assertTrue(screens.request("/user/focusUser.html").contains("authorName=Qing"));
    }

    @Test
    public void aRefusedDetailShowsTheRetryWhichLoadsItAgain() throws Exception {
        screens.replies.put("/sponsor/detail.html", "{\"code\":500,\"message\":\"busy\"}");
        Activity sponsor = LinkScreens.open("telnetor://sponsorInfo?sponsorId=a7", null);
        View failed = sponsor.findViewById(R.id.failed_layout);
        assertTrue(LinkScreens.waitFor(() -> failed.getVisibility() == View.VISIBLE));

        screens.replies.put("/sponsor/detail.html", "{\"code\":200,\"data\":{\"accountId\":\"a7\",\"nickName\":\"Lin Plans\"}}");
        sponsor.findViewById(R.id.retry_load).performClick();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(sponsor, "Lin Plans") != null));
        assertEquals(View.GONE, failed.getVisibility());
    }
}
