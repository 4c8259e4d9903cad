package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.index.bean.HomeMainItemBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The home feed on the home tab (telnetor://index): IndexHomeFragment with its feed page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
        // The nav tab's code index is what the feed request must carry as its tab.
        screens.replies.put("/gw/home/v6/home/index.html", "{\"code\":\"200\",\"data\":{\"hotWord\":\"西湖\","
                + "\"navbarInfo\":[{\"code\":\"index\",\"title\":\"推荐\"}]}}");
        screens.replies.put("/gw/home/v6/home/content.html", "{\"code\":\"200\",\"data\":{}}");
        // hasNext true is what lets the pull-up test ask for a second page.
        screens.replies.put("/gw/home/v6/goods/list.html", "{\"code\":200,\"hasNext\":true,\"data\":["
                + "{\"viewType\":\"travel\",\"title\":\"湖边露营\",\"url\":\"telnetor://travelinfo?travelId=7\","
                + "\"contentId\":\"7\",\"authorName\":\"山风\",\"contentType\":\"travel\",\"distinctId\":\"t-7-a\",\"height\":300}]}");
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    /**
     * Opens the home, waits for both the card and the header to be bound, and returns the feed
     * card's view, the one tagged with its bean. Started activities are cleared before returning,
     * so the caller's first nextStarted reads what its own tap starts.
     */
    private View openFeedCard() throws Exception {
        Activity home = LinkScreens.open("telnetor://index", null);
        // The header's reply may come in after the cards and move them: it is bound once the header, which it fills
        // with no module, hides its top row.
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖边露营") != null
                && home.findViewById(R.id.top_submodule).getVisibility() == View.GONE));
        // The list request names the tab by the code from the index reply's navbar.
        assertTrue(screens.request("/gw/home/v6/goods/list.html").contains("\"tab\":\"index\""));
        LinkScreens.clearStarted();
        return LinkScreens.tagged(LinkScreens.text(home, "湖边露营"), IndexRecommendItemBean.class);
    }

    @Test
    public void feedShowsTheServersCardsAndACardOpensItsLink() throws Exception {
        View card = openFeedCard();
        assertNotNull(card);
        card.performClick();
        Intent next = LinkScreens.nextStarted();
        assertEquals("telnetor://travelinfo?travelId=7", next.getDataString());
    }

    @Test
    public void theHeadersModuleShowsOnlyWhenTheServerFillsItAndItsCardOpensItsLink() throws Exception {
        // Opened while the content reply from setUp is still empty, so the module must stay gone.
        Activity empty = LinkScreens.open("telnetor://commons?type=11", null); // nothing fills it
        assertEquals(View.GONE, empty.findViewById(R.id.module_main).getVisibility());
        screens.replies.put("/gw/home/v6/home/content.html", "{\"code\":\"200\",\"data\":{\"mainInfo\":{\"type\":2,"
                + "\"title\":\"本周精选\",\"url\":\"telnetor://web?url=module\",\"itemList\":[]}}}");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "本周精选") != null));
        View root = home.getWindow().getDecorView();
        // Measured and laid out at exactly 1080x1920, the same size layOut uses, so isShown and
        // the card's size mean it really takes space on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View card = home.findViewById(R.id.cont_card);
        assertTrue(card.isShown() && card.getWidth() > 0 && card.getHeight() > 0);
        LinkScreens.clearStarted();
        card.performClick();
        assertEquals("telnetor://web?url=module", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void theHeadersModuleRowsShowTheirOwnViewsAndOneOpensItsLink() throws Exception {
        // Two rows of different types, 2 and 8. Each must draw its own texts: the goods row its
        // count text, the three-text row its right text.
        screens.replies.put("/gw/home/v6/home/content.html", "{\"code\":\"200\",\"data\":{\"mainInfo\":{\"type\":2,"
                + "\"title\":\"本周精选\",\"itemList\":[{\"type\":2,\"title\":\"湖畔小屋\",\"url\":\"telnetor://shopinfo?shopId=3\","
                + "\"onlyNumText\":\"仅剩3间\"},{\"type\":8,\"title\":\"亲子营\",\"thirdLeftText\":\"¥99\",\"thirdRightText\":\"200人去过\"}]}}}");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "本周精选") != null));
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Each row is looked up from its title up to the view tagged with its HomeMainItemBean, so
        // the text checks below stay inside that row.
        View goods = LinkScreens.tagged(LinkScreens.text(home, "湖畔小屋"), HomeMainItemBean.class);
        View threeText = LinkScreens.tagged(LinkScreens.text(home, "亲子营"), HomeMainItemBean.class);
        assertTrue(LinkScreens.text(goods, "仅剩3间").isShown() && LinkScreens.text(threeText, "200人去过").isShown());
        assertEquals(null, goods.findViewById(R.id.tv_countdown)); // a countdown row's view, which neither binds
        assertEquals(null, threeText.findViewById(R.id.tv_countdown));
        LinkScreens.clearStarted();
        goods.performClick();
        assertEquals("telnetor://shopinfo?shopId=3", LinkScreens.nextStarted().getDataString());
    }

    /**
     * Lays the whole window out at 1080x1920 with exact specs. Tests call it again after binds,
     * because a bind can lay the screen out anew at the window's own size.
     */
    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The home with twelve top entries (入口0 to 入口11, each opening telnetor://web?url=entryN), laid out. */
    private Activity openTwelveEntries() throws Exception {
        // Builds twelve entries as a JSON array: a comma goes before every entry but the first, so
        // the array has no leading comma.
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            entries.append(i == 0 ? "" : ",").append("{\"title\":\"入口").append(i)
                    .append("\",\"url\":\"telnetor://web?url=entry").append(i).append("\"}");
        }
        screens.replies.put("/gw/home/v6/home/index.html", "{\"code\":\"200\",\"data\":{\"navbarInfo\":"
                + "[{\"code\":\"index\",\"title\":\"推荐\"}],\"advInfo\":[" + entries + "]}}");
        // The top entries show beside the module that the content reply fills.
        screens.replies.put("/gw/home/v6/home/content.html", "{\"code\":\"200\",\"data\":{\"mainInfo\":{\"type\":2}}}");
        Activity home = LinkScreens.open("telnetor://index", null);
        // Lays out on each poll, so the entries' positions are current once the first one is
        // found.
        assertTrue(LinkScreens.waitFor(() -> {
            layOut(home);
            return LinkScreens.text(home, "入口0") != null;
        }));
        return home;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFirstPageHoldsTwoRowsOfFiveEntriesAndAFingerOpensOneOfTheSecondRow() throws Exception {
        Activity home = openTwelveEntries();
        int[] first = new int[2];
        int[] sixth = new int[2];
        LinkScreens.text(home, "入口0").getLocationInWindow(first);
        LinkScreens.text(home, "入口5").getLocationInWindow(sixth);
        // Entry 5 straight below entry 0, at the same x and a lower y, makes five per row.
        assertTrue(sixth[1] > first[1] && sixth[0] == first[0]);
        // All ten entries of two rows of five are inside the window on the first page.
        for (int i = 0; i < 10; i++) {
            assertTrue(PassPages.inWindow(LinkScreens.text(home, "入口" + i)));
        }
        LinkScreens.clearStarted();
        PassPages.tap(LinkScreens.text(home, "入口7"));
        assertEquals("telnetor://web?url=entry7", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void theTopEntriesPageInTwoAndTheirDotsFollowAFingersSwipe() throws Exception {
        Activity home = openTwelveEntries();
        ViewGroup dots = home.findViewById(R.id.points_container);
        // Twelve entries at ten per page make two pages, so two dots.
        assertEquals(2, dots.getChildCount());
        View first = dots.getChildAt(0);
        View second = dots.getChildAt(1);
        int red = Color.rgb(255, 34, 68);
        for (View dot : new View[] {first, second}) {
            assertTrue(PassPages.inWindow(dot) && dot.getHeight() < 30);
        }
        // The picked dot is the wider one, and the second dot starts at or after the first dot's
        // right edge.
        assertTrue(first.getWidth() > second.getWidth() && second.getLeft() >= first.getRight());
        assertEquals(red, ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());

        PassPages.swipeLeft(home.findViewById(R.id.content_top_viewpager));
        // The page is picked at once; its entries are in the window once the pager has settled.
        assertTrue(LinkScreens.waitFor(() -> {
            layOut(home);
            View tenth = LinkScreens.text(home, "入口10");
            return second.getWidth() > first.getWidth() && tenth != null && PassPages.inWindow(tenth);
        }));
        assertEquals(red, ((GradientDrawable) second.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.rgb(201, 201, 201), ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void cardsStandTheirPictureAndTextsHighSoAFingerOpensTheCardBelowASpacer() throws Exception {
        // Four cards: a travel, an article, a today_recommend spacer and a lottery card placed
        // below the spacer.
        screens.replies.put("/gw/home/v6/goods/list.html", "{\"code\":200,\"hasNext\":false,\"data\":["
                + "{\"viewType\":\"travel\",\"title\":\"湖边露营\",\"authorName\":\"山风\",\"distinctId\":\"t-7-a\","
                + "\"imageWidth\":750,\"imageHeight\":500},"
                + "{\"viewType\":\"article\",\"title\":\"山谷徒步\",\"distinctId\":\"a-1\",\"imageWidth\":750,\"imageHeight\":500},"
                + "{\"viewType\":\"today_recommend\",\"distinctId\":\"r-1\"},"
                + "{\"viewType\":\"lottery\",\"title\":\"抽奖活动\",\"url\":\"telnetor://web?url=lottery\",\"distinctId\":\"l-1\","
                + "\"imageWidth\":750,\"imageHeight\":750}]}");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "抽奖活动") != null));
        layOut(home);
        View travel = LinkScreens.tagged(LinkScreens.text(home, "湖边露营"), IndexRecommendItemBean.class);
        // The picture, then the title and the author's row under it.
        int picture = travel.findViewById(R.id.item_image).getHeight();
        // A card's height is its picture plus less than 300 px of texts. Example: a 500 px picture
        // allows a card up to 799 px tall.
        assertTrue(picture > 0 && travel.getHeight() < picture + 300);
        ViewGroup list = (ViewGroup) travel.getParent();
        View spacer = null;
        // The spacer has no title to find it by, so the list's children are scanned for the one
        // tagged with the today_recommend bean.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag();
            if (item instanceof IndexRecommendItemBean && "today_recommend".equals(((IndexRecommendItemBean) item).viewType)) {
                spacer = list.getChildAt(i);
            }
        }
        assertTrue(PassPages.inWindow(spacer) && spacer.getHeight() < 30);
        LinkScreens.clearStarted();
        // The lottery card sits below the spacer, and this tap on it must open its own link.
        PassPages.tap(LinkScreens.text(home, "抽奖活动"));
        assertEquals("telnetor://web?url=lottery", LinkScreens.nextStarted().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void goodsActivityAndBannerCardsStandTheirPictureHighAndAFingerOpensEach() throws Exception {
        // Three ads with empty pictures; the feed shows them as a row tagged with viewType banner,
        // found below by scanning the list.
        screens.replies.put("/gw/home/v6/home/index.html", "{\"code\":\"200\",\"data\":{\"navbarInfo\":"
                + "[{\"code\":\"index\",\"title\":\"推荐\"}],\"adsInfo\":{\"width\":750,\"height\":500,"
                + "\"ads\":[{\"adsImg\":\"\",\"adsUrl\":\"telnetor://web?url=ad0\"},{\"adsImg\":\"\",\"adsUrl\":\"telnetor://web?url=ad1\"},"
                + "{\"adsImg\":\"\",\"adsUrl\":\"telnetor://web?url=ad2\"}]}}}");
        screens.replies.put("/gw/home/v6/goods/list.html", "{\"code\":200,\"hasNext\":false,\"data\":["
                + "{\"viewType\":\"goods\",\"title\":\"湖景房\",\"price\":\"¥199\",\"url\":\"telnetor://web?url=goods\","
                + "\"distinctId\":\"g-1\",\"imageWidth\":750,\"imageHeight\":900},"
                + "{\"viewType\":\"activity\",\"url\":\"telnetor://web?url=activity\",\"distinctId\":\"a-1\","
                + "\"imageWidth\":750,\"imageHeight\":1000}]}");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖景房") != null));
        layOut(home);
        View goods = LinkScreens.tagged(LinkScreens.text(home, "湖景房"), IndexRecommendItemBean.class);
        ViewGroup list = (ViewGroup) goods.getParent();
        View activity = null;
        View banner = null;
        // Walks the list's children by their tagged bean's viewType to find the activity card and
        // the banner row, which have no title text.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag();
            if (item instanceof IndexRecommendItemBean && "activity".equals(((IndexRecommendItemBean) item).viewType)) {
                activity = list.getChildAt(i);
            } else if (item instanceof IndexRecommendItemBean && "banner".equals(((IndexRecommendItemBean) item).viewType)) {
                banner = list.getChildAt(i);
            }
        }
        // Each card is its picture and the texts its bind fills; the dislike, which no bind of theirs touches, is not drawn.
        int bannerPicture = banner.findViewById(R.id.v_banner_container).getHeight();
        assertTrue(bannerPicture > 0 && banner.getHeight() < bannerPicture + 300);
        LinkScreens.clearStarted();
        // Each tap is followed at once by nextStarted, so the links come back one per card, in the
        // order goods then activity.
        for (View card : new View[] {goods, activity}) {
            int picture = card.findViewById(R.id.item_image).getHeight();
            assertTrue(picture > 0 && card.getHeight() < picture + 300);
            View dislike = card.findViewById(R.id.iv_dislike);
            assertTrue(dislike == null || !dislike.isShown());
            PassPages.tap(card);
            assertEquals(((IndexRecommendItemBean) card.getTag()).url, LinkScreens.nextStarted().getDataString());
        }
        // The today card's like, which the activity card doesn't bind, stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_today_like_wrapper).getVisibility());
        // A finger swipes the banner from its first picture to its second, which it opens; that picture's dot is the
        // one picked (wide and green), the first no longer.
        View pictures = banner.findViewById(R.id.v_banner);
        PassPages.swipeLeft(pictures);
        // Idling the main looper for a second lets the banner's pager finish its scroll before the
        // screen is laid out and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layOut(home);
        PassPages.tap(pictures);
        assertEquals("telnetor://web?url=ad1", LinkScreens.nextStarted().getDataString());
        ViewGroup dots = banner.findViewById(R.id.ll_banner_container);
        // Only dot 1 may be green with a width greater than its height. Every other dot fails one
        // of those two checks.
        for (int i = 0; i < dots.getChildCount(); i++) {
            View point = dots.getChildAt(i).findViewById(R.id.iv_point);
            boolean green = point.getBackground() instanceof GradientDrawable
                    && ((GradientDrawable) point.getBackground()).getColor().getDefaultColor() == Color.rgb(154, 229, 149);
            assertEquals("dot " + i, i == 1, green && point.getWidth() > point.getHeight());
        }
    }

    @Test
    public void aFailedFeedShowsItsRetryAndATapLoadsItAgain() throws Exception {
        // remove returns the saved card reply, so it can be restored before the retry; until then
        // the feed's list path has no reply registered.
        String cards = screens.replies.remove("/gw/home/v6/goods/list.html");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "加载失败，点击重试") != null));
        layOut(home);
        View retry = LinkScreens.text(home, "加载失败，点击重试");
        assertTrue(retry.isShown() && retry.getHeight() > 0);
        screens.replies.put("/gw/home/v6/goods/list.html", cards);
        retry.performClick();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖边露营") != null));
    }

    @Test
    public void aFeedReplyWithAnErrorCodeShowsReloadOnScreenAndItsTapLoadsTheRows() throws Exception {
        // put returns the reply it replaces, which is setUp's card page, saved here for the retry.
        String cards = screens.replies.put("/gw/home/v6/goods/list.html", "{\"code\":503}");
        Activity home = LinkScreens.open("telnetor://index", null);
        View pager = home.findViewById(R.id.view_pager);
        // The reload text is looked up inside the feed's pager only, so a reload elsewhere on the
        // home cannot satisfy the wait.
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(pager, "重新加载") != null
                && LinkScreens.text(pager, "重新加载").isShown()));
        layOut(home);
        View retry = LinkScreens.text(pager, "重新加载");
        int[] at = new int[2];
        retry.getLocationOnScreen(at);
        // The retry must be drawn with size, and its top and bottom must fall inside the 1920 px
        // screen.
        assertTrue(retry.getWidth() > 0 && retry.getHeight() > 0 && at[1] > 0 && at[1] + retry.getHeight() <= 1920);
        screens.replies.put("/gw/home/v6/goods/list.html", cards);
        // Cleared so the non-null list request below can only come from the retry's click.
        screens.requests.clear();
        retry.performClick();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖边露营") != null));
        assertNotNull(screens.request("/gw/home/v6/goods/list.html"));
        layOut(home);
        View row = LinkScreens.text(home, "湖边露营");
        // After the reload the card row stands on screen and the retry no longer shows.
        assertTrue(row.isShown() && row.getHeight() > 0 && !retry.isShown());
    }

    @Test
    public void aFailedHomeIndexShowsReloadAndItsTapLoadsTheHomeAndItsFeed() throws Exception {
        // With no reply for the home index, the home itself fails and shows its reload text.
        String index = screens.replies.remove("/gw/home/v6/home/index.html");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> screens.request("/gw/home/v6/home/index.html") != null
                && LinkScreens.text(home, "重新加载") != null && LinkScreens.text(home, "重新加载").isShown()));
        layOut(home);
        View retry = LinkScreens.text(home, "重新加载");
        assertTrue(retry.isShown() && retry.getWidth() > 0 && retry.getHeight() > 0);
        screens.replies.put("/gw/home/v6/home/index.html", index);
        // Cleared so the index request found below is the one the reload sends.
        screens.requests.clear();
        retry.performClick();
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖边露营") != null));
        assertNotNull(screens.request("/gw/home/v6/home/index.html"));
        layOut(home);
        assertTrue(LinkScreens.text(home, "湖边露营").isShown() && !retry.isShown());
    }

    @Test
    public void aFingerOnACardsLikeAsksForLoginFirstThenSendsTheLikeAndCountsIt() throws Exception {
        View card = openFeedCard();
        View like = card.findViewById(R.id.ll_like_wrapper);
        // The header's bind lays the screen out again at the window's own size: a finger goes to the like once it
        // stands in the screen laid out at 1080x1920.
        assertTrue(LinkScreens.waitFor(() -> { layOut((Activity) card.getContext()); return PassPages.inWindow(like); }));
        PassPages.tap(like);
        assertEquals("telnetor://login", LinkScreens.nextStarted().getDataString());
        // A tap while signed out sends no like request at all.
        assertEquals(null, screens.request("/user/social/like.html"));

        CBKApplication.getInstance().getAccountService().setToken("token");
        screens.replies.put("/user/social/like.html", "{\"code\":200,\"data\":{}}");
        PassPages.tap(like);
        assertTrue(LinkScreens.waitFor(() -> screens.request("/user/social/like.html") != null));
        assertTrue(screens.request("/user/social/like.html").contains("contentId=7"));
        // The card's reply has no like count, and one like shows 1.
        assertEquals("1", ((TextView) like.findViewById(R.id.tv_like_num)).getText().toString());
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() throws Exception {
        View card = openFeedCard();
        // The second page ends the list (hasNext false), so no third page follows.
        screens.replies.put("/gw/home/v6/goods/list.html", "{\"code\":200,\"hasNext\":false,\"data\":["
                + "{\"viewType\":\"travel\",\"title\":\"山谷徒步\",\"distinctId\":\"t-8\",\"height\":300}]}");
        screens.requests.clear();
        // Requests are cleared first, so the list request found after the pull is the second
        // page's, which must ask for page 2.
        LinkScreens.pullUp(card);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(card.getRootView(), "山谷徒步") != null));
        assertTrue(screens.request("/gw/home/v6/goods/list.html").contains("\"page\":2"));
        // The first page's card is still there, so the next page adds to the list and does not
        // replace it.
        assertNotNull(LinkScreens.text(card.getRootView(), "湖边露营"));
    }

    @Test
    public void aPickedCityReachesTheFeedAndTheNextHomeRequestsHeaders() throws Exception {
        screens.replies.put("/city/v3/aggregateCityList.html", "{\"code\":200,\"data\":{\"inland\":{"
                + "\"hotCityList\":[{\"cid\":\"101\",\"cname\":\"杭州\",\"countryType\":\"inland\"}],\"items\":[]}}}");
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖边露营") != null));
        LinkScreens.clearStarted();
        home.findViewById(R.id.city_layout).performClick();
        // The city picker is the activity the city tap started, opened here from that intent.
        Activity picker = LinkScreens.open(LinkScreens.nextStarted());
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(picker, "杭州") != null));
        // Drains every request already queued: takeRequest with a zero timeout returns null once
        // the queue is empty, so later reads see only what the pick sends.
        while (screens.server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
        }
        LinkScreens.tagged(LinkScreens.text(picker, "杭州"), ItemsDetailEntity.class).performClick();

        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "杭州") != null));
        RecordedRequest request = screens.server.takeRequest(5, TimeUnit.SECONDS);
        // Requests for other paths can come in first, so they are skipped until the home index
        // request.
        while (!request.getPath().startsWith("/gw/home/v6/home/index.html")) {
            request = screens.server.takeRequest(5, TimeUnit.SECONDS);
        }
        // The picked city's cid, 101, travels to the next index request as the x-app-cityid
        // header.
        assertEquals("101", request.getHeader("x-app-cityid"));
    }
}
