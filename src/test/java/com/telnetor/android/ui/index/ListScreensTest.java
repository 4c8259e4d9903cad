/*
 * Each test puts JSON replies for a list screen's endpoints into the LinkScreens replies map and
 * opens the screen by its class with string extras. It then waits for a reply's text to appear
 * before checking layout, taps and the recorded requests. setUp starts LinkScreens and tearDown
 * stops it; JUnit builds a new test object for each method, so replies and requests belong to one
 * test. Position checks first lay the window out at 1080x1920, and started intents are cleared
 * before a tap, so the link read afterwards comes from that tap. The failure tests leave an
 * endpoint unset until just before the retry, so the first request fails and the second can
 * succeed.
 */
package com.telnetor.android.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telnetor.android.R;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.ui.index.fragment.LinkScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list screens that the manifest declares without a link (no code names one): each, opened by
 * its class, asks the server for its list, shows it, and a row opens the row's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    /**
     * Extras are read as name and value pairs. With an odd count, the last name has no value and
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return LinkScreens.open(intent);
    }

    /** Waits for the row's text, taps the row and returns the link it opened. */
    private static String tapRow(Activity screen, String text, Class<?> tagType) throws Exception {
        // The text doubles as the assertion message, so a timeout names the row that never
        // appeared.
        assertTrue(text, LinkScreens.waitFor(() -> LinkScreens.text(screen, text) != null));
        LinkScreens.clearStarted();
        LinkScreens.tagged(LinkScreens.text(screen, text), tagType).performClick();
        return LinkScreens.nextStarted().getDataString();
    }

    /** Lays the screen out at 1080x1920: the view shows on it, inside a pull-to-refresh layout. */
    private static void shownInRefreshLayout(Activity screen, View view) {
        View root = screen.getWindow().getDecorView();
        // An exact measure and layout give the view real window coordinates for the bounds check
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view must have height and lie between y 0 and 1920 in window coordinates; its
        // horizontal position is not checked.
        assertTrue(view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= 1920);
        View parent = view;
        // Climbs the parents until it finds a SmartRefreshLayout. At the root the parent is not a
        // View, so the walk ends at null and the assertion after it fails.
        while (parent != null && !(parent instanceof SmartRefreshLayout)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        assertTrue(parent != null);
    }

    /** Whether the view is drawn within the bounds of the other, where both stand in the window. */
    private static boolean drawnWithin(View view, View other) {
        int[] at = new int[2];
        int[] otherAt = new int[2];
        view.getLocationInWindow(at);
        other.getLocationInWindow(otherAt);
        // Both are compared in window coordinates. The view must be shown with nonzero width and
        // height, and all four of its edges must lie inside other's; touching edges count as
        // inside.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= otherAt[0] && at[1] >= otherAt[1]
                && at[0] + view.getWidth() <= otherAt[0] + other.getWidth() && at[1] + view.getHeight() <= otherAt[1] + other.getHeight();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rankListOfTheCity() throws Exception {
        // One rank row with English and local location names, a view count and a like count;
        // cityId 101 is passed as an extra when opening.
        screens.replies.put("/index/v4/rankList.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"亲子榜\","
                + "\"url\":\"telnetor://notice?rank=1\",\"enLocationName\":\"Kyoto\",\"locationName\":\"京都\",\"viewCount\":\"1.2万\",\"likeCount\":\"356\"}]}}");
        Activity rank = open(RankActivity.class, "title", "榜单", "cityId", "101");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(rank, "亲子榜") != null));
        com.telnetor.android.ui.pass.PassPages.layOut(rank.getWindow().getDecorView());
        // The row is 0.52 of the screen less its 15dp sides high; its picture fills it, with the texts over it.
        View row = LinkScreens.tagged(LinkScreens.text(rank, "亲子榜"), String.class);
        // The height must equal the width times 0.5217391, truncated. For example, a 990 px row
        // (1080 less two 45 px sides at xxhdpi) needs 516 px. The message gives the actual size.
        assertEquals(row.getWidth() + "x" + row.getHeight(), (int) (row.getWidth() * 0.5217391F), row.getHeight());
        View picture = row.findViewById(R.id.item_image);
        // The row must lie within its picture, and each text below must too, so the picture covers
        // the whole row and the texts sit on it.
        assertTrue(drawnWithin(row, picture));
        // The location text is the English name, a space, a dot and the local name, as the reply's
        // two fields give them.
        for (String text : new String[] {"亲子榜", "Kyoto ·京都", "1.2万", "356"}) {
            assertTrue(text, drawnWithin(LinkScreens.text(row, text), picture));
        }
        LinkScreens.clearStarted();
        com.telnetor.android.ui.pass.PassPages.tap(row);
        assertEquals("telnetor://notice?rank=1", LinkScreens.nextStarted().getDataString());
        // The cityId extra must reach the rank request's query.
        assertTrue(screens.request("/index/v4/rankList.html").contains("cityId=101"));
    }

    @Test
    public void essentialTagsBecomeTabsWithTheirTravels() throws Exception {
        // The tag reply lists one tag; the single tab it makes loads the list whose row is tapped.
        screens.replies.put("/index/v4/essentialTag.html", "{\"code\":200,\"data\":[\"露营\"]}");
        screens.replies.put("/index/v4/essential.html", "{\"code\":200,\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"湖畔营地\",\"url\":\"telnetor://travelinfo?travelId=5\"}]}}");
        Activity essential = open(EssentialActivity.class, "title", "必玩", "cityId", "101");
        assertEquals("telnetor://travelinfo?travelId=5", tapRow(essential, "湖畔营地", String.class));
        assertTrue(screens.request("/index/v4/essentialTag.html").contains("cityId=101"));
        // The list request must carry the tab's tag in its query, percent-encoded.
        assertTrue(screens.request("/index/v4/essential.html").contains("tag=%E9%9C%B2%E8%90%A5"));
    }

    @Test
    public void partnerGroupsAndActivitiesOpenTheirLinks() throws Exception {
        // The partner reply's activity block has a more link and one activity row; the block's
        // header is tapped first.
        screens.replies.put("/partner/index.html", "{\"code\":200,\"data\":{\"title\":\"合伙人\",\"activity\":{\"title\":\"活动\","
                + "\"more\":\"全部\",\"url\":\"telnetor://notice?all=1\",\"moreItemsText\":\"更多活动\","
                + "\"data\":[{\"title\":\"亲子营\",\"url\":\"telnetor://notice?item=2\"}]},\"ads\":[{\"imageUrl\":\"a.png\"}]}}");
        Activity partner = open(PartnerActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(partner, "全部") != null));
        LinkScreens.clearStarted();
        LinkScreens.text(partner, "全部").performClick();
        assertEquals("telnetor://notice?all=1", LinkScreens.nextStarted().getDataString());

        // Climbs from the more text to the RecyclerView that holds the blocks, so scrolling moves
        // the list itself.
        View list = LinkScreens.text(partner, "全部");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // Scrolls 100 px at a time, up to 2000 px, until the activity row has been bound.
        for (int i = 0; i < 20 && LinkScreens.text(partner, "亲子营") == null; i++) {
            list.scrollBy(0, 100);
        }
        View activityRow = LinkScreens.tagged(LinkScreens.text(partner, "亲子营"), String.class);
        // The row's buy button and then the row as a whole must each open the same activity link.
        activityRow.findViewById(R.id.txt_buy).performClick();
        assertEquals("telnetor://notice?item=2", LinkScreens.nextStarted().getDataString());
        // The activity's row as a whole opens it too.
        shownInRefreshLayout(partner, activityRow);
        activityRow.performClick();
        assertEquals("telnetor://notice?item=2", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void partnerStrategyShowsItsTitleAndRowsThatOpenTheirLink() throws Exception {
        // A strategy reply with a title and one row.
        screens.replies.put("/partner/strategy/list.html", "{\"code\":200,\"data\":{\"title\":\"结伴攻略\",\"list\":{"
                + "\"hasNext\":false,\"result\":[{\"title\":\"亲子露营攻略\",\"url\":\"telnetor://notice?strategy=6\"}]}}}");
        Activity strategy = open(PartnerStrategyActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(strategy, "亲子露营攻略") != null));
        // The row must lie in the 1920 px window inside a refresh layout, and the title from the
        // same reply must show.
        shownInRefreshLayout(strategy, LinkScreens.text(strategy, "亲子露营攻略"));
        assertTrue(LinkScreens.text(strategy, "结伴攻略").isShown());
        assertEquals("telnetor://notice?strategy=6", tapRow(strategy, "亲子露营攻略", String.class));
    }

    @Test
    public void discoveryTopicsOfTheChosenCityOpenTheirLink() throws Exception {
        // cityId 101 is stored in preferences before opening, and the discovery request must carry
        // it.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "cityId", "101", null);
        screens.replies.put("/discover/channel/index.html", "{\"code\":200,\"data\":{\"topic\":{"
                + "\"itemList\":[{\"tag\":\"露营话题\",\"url\":\"telnetor://notice?topic=1\"}]}}}");
        Activity discovery = open(DiscoveryActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "露营话题") != null));
        View row = LinkScreens.text(discovery, "露营话题");
        // Climbs until the parent is the RecyclerView, so the click goes to the list's item view,
        // not the text inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        shownInRefreshLayout(discovery, row);
        LinkScreens.clearStarted();
        row.performClick();
        assertEquals("telnetor://notice?topic=1", LinkScreens.nextStarted().getDataString());
        assertTrue(screens.request("/discover/channel/index.html").contains("cityId=101"));
    }

    @Test
    public void discoveryLotteryCardsShowAndACardOpensItsProduct() throws Exception {
        // Two lottery cards; only the second, which has no marketPrice, is tapped.
        screens.replies.put("/discover/channel/index.html", "{\"code\":200,\"data\":{\"lottery\":{\"tag\":\"体验官\",\"itemList\":["
                + "{\"title\":\"亲子营\",\"marketPrice\":\"¥99\",\"url\":\"telnetor://notice?lottery=1\"},"
                + "{\"title\":\"露营\",\"url\":\"telnetor://notice?lottery=2\"}]}}}");
        Activity discovery = open(DiscoveryActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "露营") != null));
        com.telnetor.android.ui.pass.PassPages.layOut(discovery.getWindow().getDecorView());
        // The card holds the product's picture, title, price and button.
        View card = LinkScreens.text(discovery, "露营");
        // Climbs from the title to the ancestor whose id is card, the view that takes the tap.
        while (card.getId() != R.id.card) {
            card = (View) card.getParent();
        }
        LinkScreens.clearStarted();
        com.telnetor.android.ui.pass.PassPages.tap(card);
        assertEquals("telnetor://notice?lottery=2", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void aLotteryCardDraggedPastTheRowsEndOpensItsNewProductOnceThePageLoadsAgain() throws Exception {
        // Builds five items: titles end in 1 to 5, and links run lottery=1 to lottery=5.
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            items.append(i > 1 ? "," : "").append("{\"title\":\"营地").append(i).append("\",\"url\":\"telnetor://notice?lottery=").append(i).append("\"}");
        }
        String page = "{\"code\":200,\"data\":{\"lottery\":{\"url\":\"telnetor://notice?all=1\",\"itemList\":[" + items + "]}}}";
        screens.replies.put("/discover/channel/index.html", page);
        Activity discovery = open(DiscoveryActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "营地1") != null));
        View screen = discovery.getWindow().getDecorView();
        com.telnetor.android.ui.pass.PassPages.layOut(screen);
        // A finger drags the row of cards to its end and on past it, which turns its more hint.
        RecyclerView row = discovery.findViewById(R.id.lottery_recycler);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        // Four separate gestures, each with down time drag*1000 ms. Each one is a DOWN at x 1000,
        // nine MOVEs stepping 100 px left, then an UP at x 100, followed by idling the looper.
        // That is 900 px per drag, 3600 px in all, enough to carry the row past its end.
        for (int drag = 0; drag < 4; drag++) {
            long t = drag * 1000L;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
            for (int i = 1; i <= 9; i++) {
                // Each MOVE has two samples. Move i has its first at x 1000-(i-1)*100 and time
                // t+i*10-5, and a batched one at x 1000-i*100 and time t+i*10. For i=9 they are x
                // 200 and x 100, which matches the UP.
                MotionEvent move = MotionEvent.obtain(t, t + i * 10 - 5, MotionEvent.ACTION_MOVE, 1000 - (i - 1) * 100, y, 0);
                move.addBatch(t + i * 10, 1000 - i * 100, y, 1, 1, 0);
                screen.dispatchTouchEvent(move);
            }
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page is pulled down and loads again, with other products.
        screens.replies.put("/discover/channel/index.html", page.replace("营地", "湖畔").replace("lottery=", "lottery=1"));
        View refresh = discovery.findViewById(R.id.content);
        refresh.getLocationInWindow(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Event times start at 5000 ms, after the drags. DOWN is 1 px below the content's top,
            // then two MOVEs and the UP are 1000 px lower, a downward pull that reloads the page.
            screen.dispatchTouchEvent(MotionEvent.obtain(5000, 5000 + i, actions[i], at[0] + 10, at[1] + (i == 0 ? 1 : 1000), 0));
        }
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "湖畔1") != null));
        com.telnetor.android.ui.pass.PassPages.layOut(screen);
        View card = LinkScreens.text(discovery, "湖畔1");
        while (card.getId() != R.id.card) {
            card = (View) card.getParent();
        }
        LinkScreens.clearStarted();
        com.telnetor.android.ui.pass.PassPages.tap(card);
        // The tapped card must open the new reply's link, not the link bound before the reload.
        assertEquals("telnetor://notice?lottery=11", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void discoveryShowsRetryAfterAFailedLoadAndLoadsAgain() throws Exception {
        // No reply is put yet, so the first load fails and its retry text must appear and show.
        Activity discovery = open(DiscoveryActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "重新加载") != null
                && LinkScreens.text(discovery, "重新加载").isShown()));
        View retry = LinkScreens.text(discovery, "重新加载");
        screens.replies.put("/discover/channel/index.html", "{\"code\":200,\"data\":{\"topic\":{"
                + "\"itemList\":[{\"tag\":\"露营话题\",\"url\":\"telnetor://notice?topic=1\"}]}}}");
        retry.performClick();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(discovery, "露营话题") != null));
        // Exactly two requests: the failed first load and the retry.
        assertEquals(2, screens.requests.size());
    }

    @Test
    public void destinationTagsShowRetryAfterAFailedLoadAndLoadAgain() throws Exception {
        // Opened by its link rather than by class, unlike the other screens here.
        Activity tags = LinkScreens.open("telnetor://destinationtags", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tags, "重新加载") != null
                && LinkScreens.text(tags, "重新加载").isShown()));
        // An empty groups list is enough for a successful reload.
        screens.replies.put("/gw/home/v6/destinations.html", "{\"code\":200,\"data\":{\"groups\":[]}}");
        LinkScreens.text(tags, "重新加载").performClick();
        // The retry's request must be the second one recorded, and the retry must then hide.
        assertTrue(LinkScreens.waitFor(() -> screens.requests.size() == 2 && !LinkScreens.text(tags, "重新加载").isShown()));
    }

    /** The contrast ratio of two colours, as WCAG reckons it (1 to 21). */
    private static double contrast(int one, int other) {
        // Each colour's relative luminance plus 0.05; the larger over the smaller gives the ratio.
        // For example, black on white is 1.05 / 0.05 = 21.
        double a = androidx.core.graphics.ColorUtils.calculateLuminance(one) + 0.05;
        double b = androidx.core.graphics.ColorUtils.calculateLuminance(other) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    @Test
    public void experienceHeaderThenItsListWhoseRowsOpenTheirLink() throws Exception {
        // An empty header reply and three rows with statuses 1, 2 and 5. Only the first has a link
        // and a button name, and it is tapped first.
        screens.replies.put("/index/v4/lotteryZero.html", "{\"code\":200,\"data\":{}}");
        screens.replies.put("/lottery/itemList.html", "{\"code\":200,\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"免费体验营\",\"url\":\"telnetor://notice?lottery=3\",\"status\":1,\"buttonName\":\"立即报名\"},"
                + "{\"title\":\"湖畔民宿\",\"status\":2},{\"title\":\"海岛之旅\",\"url\":\"telnetor://notice?lottery=5\",\"status\":5}]}}");
        Activity experience = open(ExperienceActivity.class);
        assertEquals("telnetor://notice?lottery=3", tapRow(experience, "免费体验营", String.class));
        assertTrue(LinkScreens.text(experience, "立即报名").isShown());
        com.telnetor.android.ui.pass.PassPages.layOut(experience.getWindow().getDecorView());
        // The grey button of a signed-up row reads against its fill; a row of another status shows no end flag.
        android.widget.TextView signedUp = (android.widget.TextView) LinkScreens.text(experience, "已报名");
        // The signed-up label's background must be a GradientDrawable; its fill is the default
        // colour of its colour state list.
        int fill = ((android.graphics.drawable.GradientDrawable) signedUp.getBackground()).getColor().getDefaultColor();
        // The label's text must have a contrast of at least 3 against that fill.
        assertTrue(contrast(signedUp.getCurrentTextColor(), fill) >= 3);
        View other = LinkScreens.tagged(LinkScreens.text(experience, "海岛之旅"), String.class);
        // The status 5 row must not show its ending flag.
        assertTrue(!other.findViewById(R.id.ending_flag).isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void experienceCategoryPopupsRowReloadsTheListInIt() throws Exception {
        // Two categories: all, with an empty value, and one with the value camp.
        screens.replies.put("/index/v4/lotteryZero.html", "{\"code\":200,\"data\":{\"category\":"
                + "[{\"text\":\"全部\",\"value\":\"\"},{\"text\":\"露营\",\"value\":\"camp\"}]}}");
        screens.replies.put("/lottery/itemList.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"免费体验营\"}]}}");
        Activity experience = open(ExperienceActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(experience, "免费体验营") != null));
        com.telnetor.android.ui.index.fragment.ExperienceFragment list = com.telnetor.android.ui.pass.PassPages.fragment(
                (androidx.fragment.app.FragmentActivity) experience, com.telnetor.android.ui.index.fragment.ExperienceFragment.class);
        com.telnetor.android.ui.pass.PassPages.tap(list.categoryTab);
        // 150 ms of looper time lets the popup open before its showing state is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        assertTrue(list.categoryPopup.isShowing());
        // Child 1 of the container is the second category, so the reload must ask for
        // category=camp.
        com.telnetor.android.ui.pass.PassPages.tap(list.categoryContainer.getChildAt(1));
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("category=camp")));
    }

    @Test
    public void topicsOpenOnTheTabTheirExtraNamesAndQuestionsAndTopicsOpenTheirLink() throws Exception {
        screens.replies.put("/discussion/list.html", "{\"code\":200,\"data\":{\"questionModule\":{\"questionList\":{"
                + "\"result\":[{\"questionContent\":\"怎么去千岛湖\",\"questionUrl\":\"telnetor://notice?q=4\"}]}},"
                + "\"discussionModule\":{\"discussionList\":[{\"topicTitle\":\"露营季\",\"url\":\"telnetor://notice?topic=7\"}]}}}");
        // The tab extra bdt opens the pager on item 2.
        Activity topics = open(TopicsActivity.class, "tab", "bdt");
        assertEquals(2, ((TopicsActivity) topics).viewPager.getCurrentItem());
        assertTrue(LinkScreens.waitFor(() -> {
            // Lays out on each poll, so the question row is bound and placed before it is looked
            // up.
            com.telnetor.android.ui.pass.PassPages.layOut(topics.getWindow().getDecorView());
            return LinkScreens.text(topics, "怎么去千岛湖") != null;
        }));
        View question = LinkScreens.text(topics, "怎么去千岛湖");
        shownInRefreshLayout(topics, question);
        LinkScreens.clearStarted();
        LinkScreens.tagged(question, String.class).performClick();
        assertEquals("telnetor://notice?q=4", LinkScreens.nextStarted().getDataString());
        // A topic of the header's strip opens its link.
        View topic = ((RecyclerView) topics.findViewById(R.id.topic_module)).getChildAt(0);
        shownInRefreshLayout(topics, topic);
        LinkScreens.clearStarted();
        topic.performClick();
        assertEquals("telnetor://notice?topic=7", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void partnerHeadersBannersAndCardTipOpenTheirLinks() throws Exception {
        // One card with a tip icon and tip link, two banners (only the first with a subtitle) and
        // an activity block.
        screens.replies.put("/partner/index.html", "{\"code\":200,\"data\":{\"title\":\"合伙人\",\"cards\":[{\"topTitle\":\"累计收益\","
                + "\"totalAmount\":\"128.00\",\"tipIcon\":\"tip.png\",\"tipUrl\":\"telnetor://notice?tip=1\"}],"
                + "\"banner\":[{\"title\":\"邀请好友\",\"subTitle\":\"赚奖励\",\"url\":\"telnetor://notice?banner=0\"},"
                + "{\"title\":\"结伴攻略\",\"url\":\"telnetor://notice?banner=1\"}],"
                + "\"activity\":{\"title\":\"活动\",\"data\":[{\"title\":\"亲子营\"}]}}}");
        Activity partner = open(PartnerActivity.class);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(partner, "结伴攻略") != null));
        com.telnetor.android.ui.pass.PassPages.layOut(partner.getWindow().getDecorView());
        LinkScreens.clearStarted();
        // Each banner holds its title, subtitle and icon; the card's tip box holds its icon.
        com.telnetor.android.ui.pass.PassPages.tap(partner.findViewById(R.id.rl_left_banner));
        assertEquals("telnetor://notice?banner=0", LinkScreens.nextStarted().getDataString());
        com.telnetor.android.ui.pass.PassPages.tap(partner.findViewById(R.id.rl_right_banner));
        assertEquals("telnetor://notice?banner=1", LinkScreens.nextStarted().getDataString());
        com.telnetor.android.ui.pass.PassPages.tap(partner.findViewById(R.id.ll_tip_icon));
        assertEquals("telnetor://notice?tip=1", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void partnerItemsCategoryPopupsRowReloadsTheListInIt() throws Exception {
        // Three categories; the third has the value pick and the name shown on the label below.
        screens.replies.put("/partner/item/filters.html", "{\"code\":200,\"data\":{\"title\":\"全部项目\",\"category\":["
                + "{\"name\":\"全部\",\"category\":\"\"},{\"name\":\"露营\",\"category\":\"camp\"},{\"name\":\"采摘\",\"category\":\"pick\"}]}}");
        screens.replies.put("/partner/item/list.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"亲子营\"}]}}");
        Activity detail = open(PartnerDetailActivity.class);
        // Waits until the item list has been requested, then lays out so the filter bar can take a
        // tap.
        assertTrue(LinkScreens.waitFor(() -> screens.request("/partner/item/list.html") != null));
        com.telnetor.android.ui.pass.PassPages.layOut(detail.getWindow().getDecorView());
        com.telnetor.android.ui.pass.PassPages.tap(detail.findViewById(R.id.rl_partner_filter));
        com.telnetor.android.ui.index.fragment.PartnerDetailFragment list = com.telnetor.android.ui.pass.PassPages.fragment(
                (androidx.fragment.app.FragmentActivity) detail, com.telnetor.android.ui.index.fragment.PartnerDetailFragment.class);
        assertTrue(list.categoryPopup.isShowing());
        // Each category is a row of its own height: the last one lies in the popup and picks its category.
        com.telnetor.android.ui.pass.PassPages.tap(list.categoryContainer.getChildAt(2));
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("category=pick")));
        // The filter label must take the picked category's name.
        assertEquals("采摘", ((android.widget.TextView) detail.findViewById(R.id.tv_category_label)).getText().toString());
    }

    @Test
    public void topicsHeadersQuestionAndTopBlocksOpenTheirLinks() throws Exception {
        // A top block with a link, and a question block whose leftTipsUrl is the link it opens;
        // the discussion list is empty.
        screens.replies.put("/discussion/list.html", "{\"code\":200,\"data\":{\"topModule\":{\"countTitle\":\"本周最佳\",\"userName\":\"小林\","
                + "\"url\":\"telnetor://notice?top=1\"},\"questionModule\":{\"title\":\"问大家\",\"desc\":\"有问必答\",\"leftTips\":\"去提问\","
                + "\"leftTipsUrl\":\"telnetor://notice?ask=list\",\"buttonText\":\"提问\"},\"discussionModule\":{\"discussionList\":[]}}}");
        Activity topics = open(TopicsActivity.class, "tab", "bdt");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(topics, "问大家") != null));
        com.telnetor.android.ui.pass.PassPages.layOut(topics.getWindow().getDecorView());
        LinkScreens.clearStarted();
        // The question block holds its title, text and tips; the top block its title, user and content.
        com.telnetor.android.ui.pass.PassPages.tap(topics.findViewById(R.id.question_module));
        assertEquals("telnetor://notice?ask=list", LinkScreens.nextStarted().getDataString());
        com.telnetor.android.ui.pass.PassPages.tap(topics.findViewById(R.id.top_module));
        assertEquals("telnetor://notice?top=1", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void aFreeListPageThatFailedIsAskedForAgainFromTheSameRow() throws Exception {
        // hasNext is true, so pulling up must ask for another page.
        String page = "{\"code\":200,\"data\":{\"history\":{\"title\":\"往期\",\"lotteries\":{\"hasNext\":true,"
                + "\"result\":[{\"viewType\":\"lottery\",\"title\":\"湖畔营地\",\"url\":\"telnetor://notice?lottery=6\"}]}}}}";
        screens.replies.put("/index/v4/lottery.html", page);
        Activity free = open(FreeListActivity.class, "title", "免费体验");
        assertEquals("telnetor://notice?lottery=6", tapRow(free, "湖畔营地", String.class));
        // The next page (rows from 20) fails; pulling up again asks for those rows, not the ones after them.
        screens.replies.remove("/index/v4/lottery.html");
        // Requests are cleared, so request() below sees only the pull-up's.
        screens.requests.clear();
        View list = LinkScreens.text(free, "湖畔营地");
        // Climbs from the row to the SmartRefreshLayout that owns the list, whose state is polled.
        while (!(list instanceof SmartRefreshLayout)) {
            list = (View) list.getParent();
        }
        SmartRefreshLayout pull = (SmartRefreshLayout) list;
        LinkScreens.pullUp(LinkScreens.text(free, "湖畔营地"));
        // Waits for the failed page's request at start=20 and for the layout to return to None, so
        // the next pull-up starts from rest. String.valueOf turns a missing request into "null",
        // so the check stays false instead of throwing.
        assertTrue(LinkScreens.waitFor(() -> String.valueOf(screens.request("/index/v4/lottery.html")).contains("start=20")
                && pull.getState() == RefreshState.None));
        // The reply is put back and the requests cleared, so the retry succeeds and is the only
        // request recorded.
        screens.replies.put("/index/v4/lottery.html", page);
        screens.requests.clear();
        LinkScreens.pullUp(LinkScreens.text(free, "湖畔营地"));
        assertTrue(LinkScreens.waitFor(() -> screens.request("/index/v4/lottery.html") != null));
        // The retry must ask for start=20 again: the failed page did not move the offset forward.
        assertTrue(screens.request("/index/v4/lottery.html").contains("start=20"));
    }
}
