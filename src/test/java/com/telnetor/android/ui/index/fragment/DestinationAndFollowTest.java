/*
 * Drives the destination and follow screens end to end under Robolectric, against the server that
 * LinkScreens starts. Each test registers a JSON reply per request path in screens.replies and
 * opens a screen by link or by intent. It waits for the reply's text to be drawn, then taps views
 * and checks either the link of the next started activity or the request the screen sent. setUp
 * starts the server before each test and tearDown stops it after. scrolledTo is shared by the
 * discovery and destination tests to bring a view inside the window before PassPages.tap reaches
 * it.
 */
package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.index.DestinationActivity;
import com.telnetor.android.ui.index.DiscoveryActivity;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.index.bean.DestinationTagBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The destination tag picker (telnetor://destinationtags), a destination's page (DestinationActivity, opened by class), the follow feed (commons type 8) and the discovery page's follow and choice tabs. */
@RunWith(RobolectricTestRunner.class)
public class DestinationAndFollowTest {
    /**
     * JUnit builds a new instance of the class for each test method, so the replies one test
     * registers never reach another.
     */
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
    public void pickingADestinationOpensItsLink() throws Exception {
        screens.replies.put("/gw/home/v6/destinations.html", "{\"code\":\"200\",\"data\":{\"groups\":["
                + "{\"navTitle\":\"华东\",\"title\":\"华东热门\",\"destinations\":[{\"name\":\"千岛湖\","
                + "\"url\":\"telnetor://web?url=https%3A%2F%2Fm.example%2Fqdh\"}]}]}}");
        Activity picker = LinkScreens.open("telnetor://destinationtags", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(picker, "千岛湖") != null));
        assertTrue(LinkScreens.text(picker, "华东热门") != null);

        // Cleared right before the click so nextStarted returns the activity this click starts,
        // not one started while the picker opened.
        LinkScreens.clearStarted();
        // The click goes to the view tagged with the destination's bean, which holds the listener,
        // not to the bare name text.
        LinkScreens.tagged(LinkScreens.text(picker, "千岛湖"), DestinationTagBean.class).performClick();
        // The nested link is expected exactly as the reply gave it, percent-encoding included.
        assertEquals("telnetor://web?url=https%3A%2F%2Fm.example%2Fqdh", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void followFeedShowsAuthorsTravelsAndOpensThem() throws Exception {
        screens.replies.put("/discover/channel/moreAttention.html", "{\"code\":200,\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"id\":\"u1\",\"name\":\"山野\",\"travels\":[{\"title\":\"徒步到山顶\","
                + "\"url\":\"telnetor://travelinfo?travelId=9\",\"contentId\":\"9\",\"contentType\":\"travel\"}]}]}}");
        Activity follow = LinkScreens.open("telnetor://commons?type=8", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(follow, "徒步到山顶") != null));
        // The follow feed's first page asks from the start, so its request carries start=0.
        assertTrue(screens.request("/discover/channel/moreAttention.html").contains("start=0"));

        // The author row holds the avatar and name, and a travel's box its picture and title, so both are on screen.
        PassPages.layOut(follow.getWindow().getDecorView());
        // Both clicks below come after one clearStarted, so each nextStarted reads the next link
        // in the order the clicks were made: the travel first, then the author.
        View author = follow.findViewById(R.id.rl_author);
        assertTrue(PassPages.onScreen(author) && PassPages.onScreen(follow.findViewById(R.id.rl_container_top)));
        LinkScreens.clearStarted();
        follow.findViewById(R.id.rl_container_top).performClick();
        assertEquals("telnetor://travelinfo?travelId=9", LinkScreens.nextStarted().getDataString());
        author.performClick();
        assertEquals("telnetor://authorInfo?authorId=u1", LinkScreens.nextStarted().getDataString());
    }

    /** Lays the screen out and scrolls the list that holds the view until a finger can reach it. */
    private static void scrolledTo(Activity screen, View view) {
        // Walks up the parents to the list that scrolls; the view must sit inside a RecyclerView,
        // or the walk leaves the view tree and throws.
        View list = view;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // At most 30 rounds of 150 px, about 4500 px in all. Each round lays out first, since
        // positions only change after a layout, and scrolls only if the view is still outside. If
        // the view never arrives, the method returns quietly and the later tap fails instead.
        for (int i = 0; i < 30 && !PassPages.inWindow(view); i++) {
            PassPages.layOut(screen.getWindow().getDecorView());
            if (!PassPages.inWindow(view)) {
                list.scrollBy(0, 150);
            }
        }
    }

    @Test
    public void discoveryFollowTabsRecommendedAuthorOpensTheirTravelsAndPage() throws Exception {
        // Only the follow tab is offered. Its own attention list comes back empty, so the author
        // shown comes from the moreAttention reply.
        screens.replies.put("/discover/channel/index.html", "{\"code\":200,\"data\":{\"tabList\":[{\"tag\":\"关注\",\"tabCode\":\"attention\"}]}}");
        screens.replies.put("/discover/channel/attention.html", "{\"code\":200,\"data\":{\"attentionItems\":{\"hasNext\":false,\"result\":[]}}}");
        screens.replies.put("/discover/channel/moreAttention.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"id\":\"u2\","
                + "\"name\":\"海边\",\"cityName\":\"宁波\",\"travels\":[{\"title\":\"赶海\",\"url\":\"telnetor://travelinfo?travelId=21\"},"
                + "{\"title\":\"看灯塔\",\"url\":\"telnetor://travelinfo?travelId=22\"},{\"title\":\"吃海鲜\",\"url\":\"telnetor://travelinfo?travelId=23\"}]}]}}");
        Activity discovery = LinkScreens.open(new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "看灯塔") != null));

        // A travel's box holds its picture and title; the author's box holds the name and city.
        View travel = discovery.findViewById(R.id.travel_image_row2);
        // The author has three travels, and row2 holds the middle one, so the tap should open
        // travelId=22 and not the first or last.
        scrolledTo(discovery, travel);
        LinkScreens.clearStarted();
        PassPages.tap(travel);
        assertEquals("telnetor://travelinfo?travelId=22", LinkScreens.nextStarted().getDataString());
        // Taken after the travel tap without a new clearStarted: nextStarted now reads the link
        // this tap starts.
        View author = discovery.findViewById(R.id.rl_userinfo);
        scrolledTo(discovery, author);
        PassPages.tap(author);
        assertEquals("telnetor://authorInfo?authorId=u2", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void discoveryChoiceTravelsAuthorNameOpensTheirPage() throws Exception {
        // Only the choice tab is offered. Its card has no pictures, and the tap on rl_img_one must
        // still open the author from the card's author object.
        screens.replies.put("/discover/channel/index.html", "{\"code\":200,\"data\":{\"tabList\":[{\"tag\":\"精选\",\"tabCode\":\"essentialTravel\"}]}}");
        screens.replies.put("/discover/channel/recommend.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"contentId\":\"9\","
                + "\"contentType\":\"travel\",\"travelUrl\":\"telnetor://travelinfo?travelId=9\",\"imageInfos\":[],"
                + "\"author\":{\"id\":\"u1\",\"name\":\"山野\",\"cityName\":\"杭州\"}}]}}");
        Activity discovery = LinkScreens.open(new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class));
        // The author's name is the text the card draws once the recommend reply is bound.
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "山野") != null));

        View name = discovery.findViewById(R.id.rl_img_one);
        scrolledTo(discovery, name);
        LinkScreens.clearStarted();
        PassPages.tap(name);
        assertEquals("telnetor://authorInfo?authorId=u1", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void aRecommendArmReplyWithoutATagIsAskedForOnceAndShowsTheRetry() throws Exception {
        // The destination's own list ends at once, so the page asks which recommend arm to show; a reply without one
        // ends the loading with the retry instead of asking again.
        screens.replies.put("/gw/home/v6/destination/goods.html", "{\"code\":200,\"hasNext\":false,\"data\":[]}");
        screens.replies.put("/gw/home/v6/goods/recommend/abtest/tag.html", "{\"code\":200,\"data\":{\"abTestTag\":\"\"}}");
        Activity page = LinkScreens.open(new Intent(RuntimeEnvironment.getApplication(), DestinationActivity.class)
                .putExtra("id", "d1").putExtra("name", "千岛湖"));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(page, "加载失败，点击重新加载") != null));
        // The trailing space after the path keeps a longer path that starts the same way from
        // being counted; exactly one tag request means the empty tag did not start a second round.
        assertEquals(1, screens.requests.stream().filter(r -> r.startsWith("/gw/home/v6/goods/recommend/abtest/tag.html ")).count());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void destinationCardLikesOpensAndFiltersByFinger() throws Exception {
        // A failed list shows its retry right under the title bar; a finger on it loads the list again.
        screens.replies.put("/gw/home/v6/destination/goods.html", "{\"code\":500,\"message\":\"busy\"}");
        Activity page = LinkScreens.open(new Intent(RuntimeEnvironment.getApplication(), DestinationActivity.class)
                .putExtra("id", "d1").putExtra("name", "千岛湖"));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(page, "加载失败，点击重新加载") != null));
        PassPages.layOut(page.getWindow().getDecorView());
        View bar = (View) page.findViewById(R.id.page_title).getParent();
        // The title bar is page_title's parent. The refresh layout's top equal to its bottom puts
        // the retry directly under the bar, with nothing between them.
        assertEquals(bar.getBottom(), page.findViewById(R.id.refreshLayout).getTop());
        // Replies are replaced before the retry tap, so the reload gets two travel cards with the
        // date and tag filters, and the recommend tag is a.
        screens.replies.put("/gw/home/v6/destination/goods.html", "{\"code\":200,\"hasNext\":false,\"data\":[{\"viewType\":\"travel\","
                + "\"title\":\"千岛湖骑行\",\"url\":\"telnetor://travelinfo?travelId=7\",\"imageWidth\":750,\"imageHeight\":750,"
                + "\"authorName\":\"山野\",\"likeNum\":12,\"contentId\":\"7\",\"contentType\":\"travel\"},"
                + "{\"viewType\":\"travel\",\"title\":\"湖边露营\",\"url\":\"telnetor://travelinfo?travelId=8\",\"imageWidth\":750,\"imageHeight\":750}],"
                + "\"dateFilter\":{\"currentTime\":1777636800000,\"maxDay\":30,\"dateTags\":[{\"name\":\"周末\",\"beginDate\":\"2026-05-16\",\"endDate\":\"2026-05-17\"}]},"
                + "\"tagFilter\":{\"tags\":[{\"name\":\"亲子\",\"type\":\"theme\",\"value\":\"1\"},{\"name\":\"徒步\",\"type\":\"theme\",\"value\":\"2\"}]}}");
        screens.replies.put("/gw/home/v6/goods/recommend/abtest/tag.html", "{\"code\":200,\"data\":{\"abTestTag\":\"a\"}}");
        screens.replies.put("/user/social/like.html", "{\"code\":200,\"data\":{}}");
        PassPages.tap(LinkScreens.text(page, "加载失败，点击重新加载"));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(page, "湖边露营") != null));
        PassPages.layOut(page.getWindow().getDecorView());

        // The first row is pulled up over the list's header, not over the page's title bar above the list.
        int[] list = new int[2];
        page.findViewById(R.id.recyclerView).getLocationInWindow(list);
        for (String title : new String[] {"千岛湖骑行", "湖边露营"}) {
            int[] card = new int[2];
            // Card tops are read in window coordinates. A card whose top were above the list's top
            // would be drawn over the title bar.
            LinkScreens.tagged(LinkScreens.text(page, title), IndexRecommendItemBean.class).getLocationInWindow(card);
            assertTrue(title + " at " + card[1] + ", list at " + list[1], card[1] >= list[1]);
        }

        // The card's like box holds its icon and count: signed out it asks for login, signed in it counts the like.
        View like = page.findViewById(R.id.layout_like);
        scrolledTo(page, like);
        LinkScreens.clearStarted();
        // No token yet, so the tap starts the login link and the count is left alone.
        PassPages.tap(like);
        assertEquals("telnetor://login", LinkScreens.nextStarted().getDataString());
        CBKApplication.getInstance().getAccountService().setToken("token");
        PassPages.tap(like);
        // The first card's likeNum is 12. One like reads 13 and selects the icon right away,
        // before the like request is seen at the server.
        assertEquals("13", ((TextView) like.findViewById(R.id.tv_like)).getText().toString());
        assertTrue(like.findViewById(R.id.iv_like).isSelected());
        assertTrue(LinkScreens.waitFor(() -> screens.request("/user/social/like.html") != null));
        // type=0 in the like request is what a like sends here, as the test expects.
        assertTrue(screens.request("/user/social/like.html").contains("type=0"));

        // A finger elsewhere on a card opens it.
        PassPages.tap(LinkScreens.text(page, "湖边露营"));
        // The retry text is gone from the page now, so nextStarted reads this tap's link.
        assertEquals("telnetor://travelinfo?travelId=8", LinkScreens.nextStarted().getDataString());

        // The filter tags stand side by side in one row. The date row reads 出行日期 until days are applied: two days
        // and 确定 in its calendar, or a date tag, load the list again for them and label the row; 清空 and 确定 drop them.
        int[] first = new int[2];
        int[] second = new int[2];
        LinkScreens.text(page, "亲子").getLocationInWindow(first);
        LinkScreens.text(page, "徒步").getLocationInWindow(second);
        // The same y with a larger x puts the second tag to the right of the first on one row.
        assertTrue(first[1] + " / " + second[1], first[1] == second[1] && second[0] > first[0]);
        TextView date = page.findViewById(R.id.date_filter_view);
        // Each row of picks is the order of taps in one round. The first round picks two days in
        // the calendar and confirms, the second taps the date tag, the third clears and confirms.
        // The same row of ranges holds the begin date, end date and label that the round should
        // send and show; empty dates mean the request carries no date at all.
        String[][] picks = {{"10", "12", "确定"}, {"周末"}, {"清空", "确定"}};
        String[][] ranges = {{"2026-05-10", "2026-05-12", "5月10日-5月12日"}, {"2026-05-16", "2026-05-17", "5月16日-5月17日"}, {"", "", "出行日期"}};
        SmartRefreshLayout pull = page.findViewById(R.id.refreshLayout);
        for (int i = 0; i < picks.length; i++) {
            // A finger picks again once the list has loaded: no call of the page still out, the pull at rest.
            assertTrue(LinkScreens.waitFor(() -> RetrofitUtil.getOkHttpClientInstance().dispatcher().runningCallsCount() == 0
                    && pull.getState() == RefreshState.None));
            // Before a round the label shows what the round before applied, or 出行日期 for the first.
            assertEquals(i == 0 ? "出行日期" : ranges[i - 1][2], date.getText().toString());
            // Clearing first makes request() find only the list load this round's taps cause.
            screens.requests.clear();
            PassPages.tap(date);
            // The picker opens as a popup window, so its taps are found through the latest popup's
            // content view rather than the activity.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (String text : picks[i]) {
                PassPages.tap(LinkScreens.text(popup, text));
            }
            assertTrue(LinkScreens.waitFor(() -> screens.request("/gw/home/v6/destination/goods.html") != null));
            String sent = screens.request("/gw/home/v6/destination/goods.html");
            // A cleared range must leave every date key out of the request; an applied one must
            // send both dates as quoted JSON values.
            assertTrue(sent, ranges[i][0].isEmpty() ? !sent.contains("Date")
                    : sent.contains("\"beginDate\":\"" + ranges[i][0] + "\"") && sent.contains("\"endDate\":\"" + ranges[i][1] + "\""));
            assertEquals(ranges[i][2], date.getText().toString());
        }
    }
}
