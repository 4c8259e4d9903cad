/*
 * Opens the sponsor page and its fan ranking through LinkScreens, which answers each path with a
 * canned JSON reply and records the requests. A second server, pictures, builds each PNG from its
 * request path, so a shown bitmap's width tells which URL it came from and when it arrived. The
 * long test walks the header counts, the activity cards, a comment's badge, the avatars and
 * picture cells, the 玩法秀 tab, the fan ranking with and without fans and its follow button, and
 * then a drag that pins the header under the title bar. The avatars and cards helpers read back
 * bitmap widths, so a row showing another row's picture shows up as a wrong number. The second
 * test checks the failed view and its retry.
 */
package com.telnetor.android.biz.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The older sponsor page (telnetor://sponsorInfo, from the "nice" list) and its fan ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SponsorCenterTest {
    /**
     * Holds the replies, the recorded requests and the server that the screens talk to; it is
     * started before and stopped after each test.
     */
    private final LinkScreens screens = new LinkScreens();
    /** Serves "/N.png" as an N x N picture after 10N ms (and "/WxH.png" as W x H at once), so the comments' avatars come in their list's order, 300 ms apart. */
    private final MockWebServer pictures = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        // Both servers are stopped after each test, even when an assertion failed.
        screens.stop();
        pictures.shutdown();
    }

    /** The widths of the pictures that the fans' first avatar and the comments of Mo, Ann and Bo show. */
    private static String avatars(Activity activity) {
        // The first entry, null, stands for the fans' header avatar and is followed by a comma;
        // each author after it is followed by a space. A missing bitmap counts as 0, so a fully
        // loaded page gives "150,40 70 100" once trimmed.
        StringBuilder widths = new StringBuilder();
        for (String author : new String[] {null, "Mo", "Ann", "Bo"}) {
            View row = author == null ? activity.findViewById(R.id.sponsor_fans_head_layout) : LinkScreens.text(activity, author);
            // Climbs to the row that is a direct child of the ListView, so the image lookup below
            // stays inside that comment's row.
            while (author != null && !(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            Drawable avatar = ((ImageView) row.findViewById(author == null ? R.id.head_image : R.id.shop_comment_item_head_image)).getDrawable();
            widths.append(avatar instanceof BitmapDrawable ? ((BitmapDrawable) avatar).getBitmap().getWidth() : 0).append(author == null ? "," : " ");
        }
        return widths.toString().trim();
    }

    /** The widths of the pictures that the cards of Lake walk, Hill run, Star camp and Night walk show. */
    private static String cards(Activity activity) {
        // Gives the four widths separated by spaces; a card with no bitmap yet reads 0.
        StringBuilder widths = new StringBuilder();
        for (String title : new String[] {"Lake walk", "Hill run", "Star camp", "Night walk"}) {
            View card = LinkScreens.tagged(LinkScreens.text(activity, title), ShopGoodsBean.class);
            // Each list row holds two cards; the first card's id selects image1 and the other's
            // selects image2.
            Drawable picture = ((ImageView) card.findViewById(card.getId() == R.id.user_center_like_item1
                    ? R.id.user_center_item_image1 : R.id.user_center_item_image2)).getDrawable();
            widths.append(picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : 0).append(' ');
        }
        return widths.toString().trim();
    }

    @Test
    public void sponsorPageShowsTheSponsorAndOpensItsFanRanking() throws Exception {
        pictures.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first run of digits is the side: "/150.png" gives 150 and "/400x300.png"
                // gives 400.
                int side = Integer.parseInt(request.getPath().replaceAll("\\D*(\\d+).*", "$1"));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // Only a WxH path sets high, for example 300 for "/400x300.png"; otherwise it
                // stays 0 and the picture is square.
                int high = request.getPath().matches("/\\d+x\\d+\\..*") ? Integer.parseInt(request.getPath().replaceAll("/\\d+x(\\d+).*", "$1")) : 0;
                Bitmap.createBitmap(side, high > 0 ? high : side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                // Square pictures wait 10 ms per pixel of side, so 40, 70 and 100 arrive after
                // 400, 700 and 1000 ms; WxH pictures come at once.
                return new MockResponse().setBody(new Buffer().write(png.toByteArray())).setBodyDelay(high > 0 ? 0 : 10 * side, TimeUnit.MILLISECONDS);
            }
        });
        pictures.start();
        // The header's 3 comes from likeCount, not from the one-entry fan list, whose avatar is
        // 150 px.
        screens.replies.put("/sponsor/detail.html", "{\"code\":200,\"data\":{\"accountId\":\"a7\",\"nickName\":\"Lin Plans\","
                + "\"sponsorType\":0,\"activityCount\":2,\"likeCount\":3,\"sponsorFanList\":[{\"userLogo\":\"" + pictures.url("/150.png") + "\"}]}}");
        // An empty fan list makes the first ranking show its hint.
        screens.replies.put("/sponsor/fanList.html", "{\"code\":200,\"data\":[]}");
        // The badge is a local file, so it loads without the pictures server.
        String badge = "file://" + com.telnetor.android.ui.paper.PaperWrongTest.picture("badge.png").getPath();
        // Mo has one badge, and Bo has two extra pictures, one 150 square and one 400x300.
        screens.replies.put("/sponsor/commentList.html", "{\"code\":200,\"data\":{\"result\":[{\"authorName\":\"Mo\","
                + "\"comment\":\"Fine\",\"authorImage\":\"" + pictures.url("/40.png") + "\",\"badgeEntities\":[{\"badgeUrl\":\"" + badge + "\"}]},"
                + "{\"authorName\":\"Ann\",\"authorImage\":\"" + pictures.url("/70.png") + "\"},"
                + "{\"authorName\":\"Bo\",\"authorImage\":\"" + pictures.url("/100.png") + "\",\"authorImageList\":[\""
                + pictures.url("/150.png") + "\",\"" + pictures.url("/400x300.png") + "\"]}]}}");
        // Four activities make two rows of two; only Hill run has the itemUrl that the tap must
        // start.
        screens.replies.put("/sponsor/activityList.html", "{\"code\":200,\"data\":{\"result\":[{\"title\":\"Lake walk\","
                + "\"itemImage\":\"" + pictures.url("/50.png") + "\",\"price\":\"20\",\"tags\":[\"hike\"]},{\"title\":\"Hill run\","
                + "\"itemImage\":\"" + pictures.url("/60.png") + "\",\"itemUrl\":\"telnetor://web?url=x\"},{\"title\":\"Star camp\",\"itemImage\":\""
                + pictures.url("/130.png") + "\"},{\"title\":\"Night walk\",\"itemImage\":\"" + pictures.url("/140.png") + "\"}]}}");
        Activity sponsor = LinkScreens.open("telnetor://sponsorInfo?sponsorId=a7", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(sponsor, "Lin Plans") != null));
        // The header counts the 3 fans; the 2 activities, which nobody joined, add no 参与.
        assertEquals("3粉丝", ((TextView) sponsor.findViewById(R.id.user_vip_layout_text)).getText().toString());
        // Forces a layout so that views have sizes; the header's height is kept to compare after
        // the avatars load.
        PassPages.layOut(sponsor.getWindow().getDecorView());
        View header = sponsor.findViewById(R.id.header);
        int headerHeight = header.getHeight();
        // 活动 shows two activities side by side in a row about a card's height; a finger on one opens its link.
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(sponsor.getWindow().getDecorView());
            return LinkScreens.text(sponsor, "Hill run") != null;
        }));
        View left = LinkScreens.tagged(LinkScreens.text(sponsor, "Lake walk"), ShopGoodsBean.class);
        View right = LinkScreens.tagged(LinkScreens.text(sponsor, "Hill run"), ShopGoodsBean.class);
        // Climbs to the ListView's direct child to measure the whole row.
        View goodsRow = right;
        while (!(goodsRow.getParent() instanceof ListView)) {
            goodsRow = (View) goodsRow.getParent();
        }
        int[] l = new int[2];
        int[] r = new int[2];
        left.getLocationInWindow(l);
        right.getLocationInWindow(r);
        // The right card must start at or past the left card's right edge, at the same top, and
        // the row may be at most 20 dp taller than the taller card: 60 px at xxhdpi.
        assertTrue("cards at " + l[0] + "," + l[1] + " " + left.getWidth() + "x" + left.getHeight() + " and " + r[0] + "," + r[1]
                + " in a row " + goodsRow.getHeight() + " px high", r[0] >= l[0] + left.getWidth() && r[1] == l[1]
                && goodsRow.getHeight() <= Math.max(left.getHeight(), right.getHeight()) + 20 * sponsor.getResources().getDisplayMetrics().density);
        PassPages.tap(right);
        assertEquals("telnetor://web?url=x", shadowOf(sponsor).getNextStartedActivity().getDataString());
        // The first row, bound to the second row's activities while the list is measured, gets their pictures last; each
        // card shows its own activity's.
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(sponsor.getWindow().getDecorView());
            return cards(sponsor).endsWith("130 140");
        }));
        assertEquals("50 60 130 140", cards(sponsor));
        // 玩法秀's comment shows its author's one badge beside the name.
        assertTrue(LinkScreens.waitFor(() -> {
            // Polled until the badge's bitmap has loaded from its file.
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
        // The name must end at or before the badge's left edge, and their vertical spans must
        // overlap.
        assertTrue(badges + " badges; name " + n[0] + "," + n[1] + " " + name.getWidth() + "x" + name.getHeight() + ", badge " + b[0]
                + "," + b[1] + " " + badgeImage.getWidth() + "x" + badgeImage.getHeight(), badges == 1 && badgeImage.getWidth() > 0
                && n[0] + name.getWidth() <= b[0] && b[1] < n[1] + name.getHeight() && n[1] < b[1] + badgeImage.getHeight());
        // The first row, bound to each comment in turn while the list is measured, gets the last comment's avatar last; each
        // row shows its own comment's, and the fans' leave the header's height as it was.
        LinkScreens.waitFor(() -> avatars(sponsor).matches("150,(40|70|100) (40|70|100) (40|70|100)"));
        assertEquals("150,40 70 100", avatars(sponsor));
        PassPages.layOut(sponsor.getWindow().getDecorView());
        // The fans' avatar loading must not have changed the header's height.
        assertEquals(headerHeight, header.getHeight());
        // Bo's pictures, 150x150 and 400x300, each fill their square cell.
        View bo = LinkScreens.text(sponsor, "Bo");
        // Climbs until an ancestor holds Bo's picture grid.
        while (bo.findViewById(R.id.shop_comment_item_grid_image) == null) {
            bo = (View) bo.getParent();
        }
        ViewGroup grid = bo.findViewById(R.id.shop_comment_item_grid_image);
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(sponsor.getWindow().getDecorView());
            return grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(R.id.grid_image)).getDrawable() != null
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.grid_image)).getDrawable() != null;
        }));
        String cells = "";
        String drawn = "";
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.grid_image_layout);
            ImageView image = grid.getChildAt(i).findViewById(R.id.grid_image);
            // The drawable's bounds are mapped through the image matrix, moved into the parent's
            // coordinates and clipped to the view. A picture that fills its cell reads 0,0 to the
            // cell's width and height, matching the cells string.
            android.graphics.RectF picture = new android.graphics.RectF(image.getDrawable().getBounds());
            image.getImageMatrix().mapRect(picture);
            picture.offset(image.getLeft() + image.getPaddingLeft(), image.getTop() + image.getPaddingTop());
            picture.intersect(image.getLeft(), image.getTop(), image.getRight(), image.getBottom());
            cells += " 0,0-" + cell.getWidth() + "," + cell.getHeight();
            drawn += " " + Math.round(picture.left) + "," + Math.round(picture.top) + "-" + Math.round(picture.right) + "," + Math.round(picture.bottom);
        }
        assertEquals(cells, drawn);
        // A finger on 玩法秀 shows the comment with its author under the sponsor's header, not behind it.
        PassPages.tap(((ViewGroup) ((ViewGroup) sponsor.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        PassPages.layOut(sponsor.getWindow().getDecorView());
        int[] h = new int[2];
        header.getLocationInWindow(h);
        name.getLocationInWindow(n);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) sponsor.findViewById(R.id.pager)).getCurrentItem());
        // The comment's name must start at or below the header's bottom.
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
        // The vertical centres of back and title may differ by at most half of back's height.
        assertEquals(back.getTop() + back.getHeight() / 2, title.getTop() + title.getHeight() / 2, back.getHeight() / 2);
        assertEquals("粉丝榜", ((TextView) title).getText().toString());
        // With no fans there is no follow button at all.
        assertNull(none.findViewById(R.id.focus_follow_button));

        // Replaced after the first ranking, so tapping again opens one that lists Qing.
        screens.replies.put("/sponsor/fanList.html", "{\"code\":200,\"data\":[{\"userName\":\"Qing\",\"desc\":\"8 times\"}]}");
        sponsor.findViewById(R.id.sponsor_fans_layout).performClick();
        Intent next = shadowOf(sponsor).getNextStartedActivity();
        assertNotNull(next);
        Activity fans = LinkScreens.open(next);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(fans, "Qing") != null));
        assertTrue(screens.request("/sponsor/fanList.html").contains("sponsorId=a7"));

        // A fan's row is one line about its avatar's height; a signed-in finger on its 关注 follows the fan, and a
        // second finger before the answer sends nothing more.
        PassPages.layOut(fans.getWindow().getDecorView());
        View row = (View) LinkScreens.text(fans, "Qing").getParent();
        // Under 100 dp, which is 300 px at xxhdpi.
        assertTrue(row.getHeight() + " px", row.getHeight() < 100 * fans.getResources().getDisplayMetrics().density);
        // A token makes the follow tap act as signed in.
        CBKApplication.getInstance().getAccountService().setToken("token");
        screens.replies.put("/user/focusUser.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        View follow = row.findViewById(R.id.focus_follow_button);
        PassPages.tap(follow);
        // The second tap comes before the answer; exactly one follow request may reach the server.
        PassPages.tap(follow);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(row, "已关注") != null && follow.isEnabled()));
        // Recorded requests start with their path and a space, so the filter counts only follow
        // requests.
        assertEquals(1, screens.requests.stream().filter(sent -> sent.startsWith("/user/focusUser.html ")).count());
        assertTrue(screens.request("/user/focusUser.html").contains("authorName=Qing"));

        // A finger drags a long 活动 list up: the header stops with its tabs just under the title bar, and a finger on 玩法秀 turns to it.
        StringBuilder walks = new StringBuilder();
        // Twelve activities, Walk 0 to Walk 11, without pictures, make a list long enough to drag.
        for (int i = 0; i < 12; i++) {
            walks.append(i == 0 ? "" : ",").append("{\"title\":\"Walk ").append(i).append("\"}");
        }
        screens.replies.put("/sponsor/activityList.html", "{\"code\":200,\"data\":{\"result\":[" + walks + "]}}");
        Activity busy = LinkScreens.open("telnetor://sponsorInfo?sponsorId=a7", null);
        assertTrue(LinkScreens.waitFor(() -> {
            PassPages.layOut(busy.getWindow().getDecorView());
            return LinkScreens.text(busy, "Walk 1") != null;
        }));
        View list = LinkScreens.text(busy, "Walk 1");
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Eleven events 20 ms apart at x 540: down at 95% of the list's height, each move 9%
        // higher, and up at 5%, a drag of 90% of the list upward.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            busy.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 20L, action, 540, at[1] + list.getHeight() * (0.95f - 0.09f * i), 0));
        }
        PassPages.layOut(busy.getWindow().getDecorView());
        View tabs = busy.findViewById(R.id.tabs);
        View bar = busy.findViewById(R.id.tv_navigation_bar_title);
        int[] s = new int[2];
        int[] t = new int[2];
        tabs.getLocationInWindow(s);
        bar.getLocationInWindow(t);
        // The header has moved up, and the tabs' top sits exactly at the title bar's foot.
        assertTrue("header moved " + busy.findViewById(R.id.header).getTranslationY() + "; tabs " + s[1] + ".." + (s[1] + tabs.getHeight())
                + ", title bar's foot " + (t[1] + bar.getHeight()), busy.findViewById(R.id.header).getTranslationY() < 0 && s[1] == t[1] + bar.getHeight());
        // Kept to check that switching tabs and back leaves the header where the drag put it.
        float dragged = busy.findViewById(R.id.header).getTranslationY();
        PassPages.tap(((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) busy.findViewById(R.id.pager)).getCurrentItem());
        // Back on 活动 by finger, the header and tabs stay where that list put them, whatever the hidden 玩法秀 lays out.
        PassPages.tap(((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(0));
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) busy.findViewById(R.id.pager)).getCurrentItem());
        PassPages.layOut(busy.getWindow().getDecorView());
        tabs.getLocationInWindow(s);
        assertTrue("header moved " + busy.findViewById(R.id.header).getTranslationY() + " (" + dragged + " after the drag); tabs " + s[1] + ".."
                + (s[1] + tabs.getHeight()) + ", title bar's foot " + (t[1] + bar.getHeight()),
                busy.findViewById(R.id.header).getTranslationY() == dragged && s[1] == t[1] + bar.getHeight());
    }

    @Test
    public void aRefusedDetailShowsTheRetryWhichLoadsItAgain() throws Exception {
        // Code 500 is refused, so the failed view shows.
        screens.replies.put("/sponsor/detail.html", "{\"code\":500,\"message\":\"busy\"}");
        Activity sponsor = LinkScreens.open("telnetor://sponsorInfo?sponsorId=a7", null);
        View failed = sponsor.findViewById(R.id.failed_layout);
        assertTrue(LinkScreens.waitFor(() -> failed.getVisibility() == View.VISIBLE));
        // An empty reply is refused too: a finger on retry ends on the failed view again.
        screens.replies.put("/sponsor/detail.html", "");
        PassPages.layOut(sponsor.getWindow().getDecorView());
        // The server holds that reply until the failed view is seen gone, however fast it answers.
        CountDownLatch seen = new CountDownLatch(1);
        // Wraps the served replies so that each request first waits up to 5 s for the latch.
        Dispatcher served = screens.server.getDispatcher();
        screens.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                seen.await(5, TimeUnit.SECONDS);
                return served.dispatch(request);
            }
        });
        PassPages.tap(sponsor.findViewById(R.id.retry_load));
        // Checked while the server still holds the reply, so the failed view must hide as soon as
        // retry is tapped.
        assertEquals(View.GONE, failed.getVisibility());
        // Releases the held reply; the empty body then brings the failed view back.
        seen.countDown();
        assertTrue(LinkScreens.waitFor(() -> failed.getVisibility() == View.VISIBLE));

        // A good reply: this retry shows the sponsor and hides the failed view.
        screens.replies.put("/sponsor/detail.html", "{\"code\":200,\"data\":{\"accountId\":\"a7\",\"nickName\":\"Lin Plans\"}}");
        sponsor.findViewById(R.id.retry_load).performClick();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(sponsor, "Lin Plans") != null));
        assertEquals(View.GONE, failed.getVisibility());
    }
}
