/*
 * Tests build the club screens with Robolectric.buildActivity, after checking that each class is
 * declared. A MockWebServer's dispatcher logs every request and answers from the replies map, or
 * with 404 when a path has no entry. setUp points AppConfig at that server, and every controller
 * opened is kept so tearDown can close it before the server stops. After any step that starts a
 * request or posts work, settle runs real time and the paused main looper together so replies land
 * before the asserts. Started links are read back with opened, which drains them, so a bare call
 * clears what came before a tap.
 */
package com.telnetor.android.ui.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.club.fragment.BekkaDiscountFragment;
import com.telnetor.android.ui.club.fragment.BekkaDiscountListFragment;
import com.telnetor.android.ui.club.fragment.BekkaEarnFragment;
import com.telnetor.android.ui.club.fragment.BekkaFragment;
import com.telnetor.android.ui.club.fragment.BekkaFreeFragment;
import com.telnetor.android.ui.club.fragment.BekkaRebateFragment;
import com.telnetor.android.ui.club.fragment.ClubMemberFragment;
import com.telnetor.android.ui.club.fragment.VipUnMemberFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The club screens opened by class, as nothing links to them, with the server's replies from a
 * MockWebServer: the VIP page for a non-member and a member, and the Bekka campaign pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    /**
     * The application under Robolectric, used to build intents, resolve declared activities and
     * send broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Concurrent because the dispatcher reads it on the server's thread while tests write it.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Each request the server got, as "path?form body". */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    /**
     * Every controller opened in a test, closed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the encoded path is kept, so a query string in the URL is neither logged
                // nor matched.
                String path = request.getRequestUrl().encodedPath();
                // The body is read once here; a request with no body is logged as the path and a
                // bare ?, as the points request is.
                requests.add(path + "?" + request.getBody().readUtf8());
                String body = replies.get(path);
                // A path with no reply gets 404, which is how the failed-index test makes the
                // first load fail.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // The app's server base becomes the mock server's root.
        AppConfig.setServerUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        server.shutdown();
    }

    /**
     * Wraps data in a success envelope whose code is the string 200.
     */
    private static String ok(String data) {
        return "{\"code\":\"200\",\"message\":\"\",\"data\":" + data + "}";
    }

    /** Runs the main thread 2 s, and on (15 s at most) while the app's calls are in flight or their replies wait to run. */
    private static void settle() throws InterruptedException {
        OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
        // && binds tighter than ||, so the first 100 passes always run, and later passes need both
        // i below 750 and work left. Each pass sleeps 20 ms of real time for OkHttp's threads,
        // then moves the paused main looper 20 ms on so delayed posts and delivered replies run.
        for (int i = 0; i < 100 || i < 750 && (client.dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent extras) throws Exception {
        Intent intent = new Intent(app, screen).putExtras(extras);
        // Fails early with the class name if the manifest does not declare the screen.
        assertNotNull(screen.getName() + " is declared", app.getPackageManager().resolveActivity(intent, 0));
        // setup() takes the activity through create, start, resume and visible, and settle then
        // lets its first load finish.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        settle();
        return controller;
    }

    /**
     * Finds a fragment by tag: "club" for the VIP pages, the fragment's class name for the
     * campaign pages.
     */
    private static Fragment page(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The links the screen opened since the last call, oldest first. */
    private static List<String> opened(Activity activity) {
        List<String> links = new ArrayList<>();
        // Each pop yields the newest remaining start, so inserting at 0 gives oldest first; the
        // loop drains the list.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            links.add(0, i.getDataString());
        }
        return links;
    }

    private static String last(List<String> links) {
        // null when nothing was opened.
        return links.isEmpty() ? null : links.get(links.size() - 1);
    }

    private static void logIn() {
        // Gives the account service a token; after this, the tapped actions below no longer open
        // the login link.
        CBKApplication.getInstance().getAccountService().setToken("token");
    }

    @Test
    public void nonMemberSeesPackagesAndPricesAndJoiningStaysUnpaid() throws Exception {
        String buy = "https://h5.example/vip/buy?plan=year";
        replies.put("/v2/vip/index.html", ok("{\"isVip\":false,\"vipServiceAgreementUrl\":\"https://h5.example/vip/agreement\","
                + "\"vipAssetsModel\":{\"title\":\"开卡礼包\",\"vipWelfarePackageModelList\":"
                + "[{\"welfarePackageImg\":\"a.png\",\"url\":\"telnetor://web?url=a\"},{\"welfarePackageImg\":\"b.png\"}]},"
                + "\"buttons\":[{\"title\":\"99元/年\",\"subTitle\":\"立即开通\",\"url\":\"" + buy + "\"},"
                + "{\"title\":\"19元/月\",\"subTitle\":\"试一试\",\"url\":\"https://h5.example/vip/buy?plan=month\"}]}"));
        // The trace extra goes into the index request.
        Club99Activity activity = open(Club99Activity.class, new Intent().putExtra("trace", "mine")).get();

        // With no query kept, trace=mine here is the form body.
        assertEquals("/v2/vip/index.html?trace=mine", requests.get(0));
        VipUnMemberFragment club = (VipUnMemberFragment) page(activity, "club");
        assertEquals(2, ((RecyclerView) club.fragmentView.findViewById(2131301671)).getAdapter().getItemCount());
        assertEquals("99元/年", ((TextView) club.fragmentView.findViewById(2131296843)).getText().toString());
        assertEquals("19元/月", ((TextView) club.fragmentView.findViewById(2131296851)).getText().toString());

        View join = club.fragmentView.findViewById(2131296841);
        com.telnetor.android.ui.pass.PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue("the join button is in the bottom bar", com.telnetor.android.ui.pass.PassPages.onScreen(join));
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(club.agreementCheck));
        assertTrue(join.getBottom() <= club.agreementLayout.getTop());
        // Drains earlier starts so the next read holds only what the tap opens.
        opened(activity);
        join.performClick();
        // Not signed in, so the join tap opens the login link.
        assertEquals("telnetor://login", last(opened(activity)));
        logIn();
        join.performClick();
        assertTrue("the agreement comes first", opened(activity).isEmpty());
        club.agreementCheck.performClick();
        join.performClick();
        // With the agreement ticked, the tap opens a link, which is wrapped in an ACTION_VIEW
        // intent to be resolved below.
        Intent purchase = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(last(opened(activity))));
        // The buy address travels URL-encoded as the url parameter of the web link.
        assertEquals("telnetor://web?url=" + URLEncoder.encode(buy, "utf-8"), purchase.getDataString());
        assertEquals("com.telnetor.android.ui.web.CBKWebViewActivity",
                app.getPackageManager().resolveActivity(purchase, 0).activityInfo.name);

        // The payment answers unpaid: the order broadcast reloads the page and the server still
        // says not a member.
        app.sendBroadcast(new Intent("com.telnetor.myorder"));
        // settle lets the reload request finish, so the log holds the first load and this one.
        settle();
        assertEquals(2, requests.size());
        assertTrue(page(activity, "club") instanceof VipUnMemberFragment);
    }

    @Test
    public void discountDialogEntriesOpenTheButtonsUrlsOrLoginAndItsCloseDismisses() throws Exception {
        replies.put("/v2/vip/index.html", ok("{\"isVip\":false,\"vipRightsModel\":{\"vipRightsDetailModel\":"
                + "{\"discountListImg\":\"list.png\",\"discountButtontImg\":\"title.png\",\"rightsDetail\":[{\"anchor\":\"a\"}]}},"
                + "\"buttons\":[{\"title\":\"99元/年\",\"url\":\"telnetor://web?url=year\"},"
                + "{\"title\":\"19元/月\",\"url\":\"telnetor://web?url=month\"}]}"));
        Club99Activity activity = open(Club99Activity.class, new Intent()).get();
        VipUnMemberFragment club = (VipUnMemberFragment) page(activity, "club");

        // The view looked up by this number opens the discount dialog, and settle lets the dialog
        // fragment show.
        club.fragmentView.findViewById(2131299655).performClick();
        settle();
        View dialog = club.discountDialog.getDialog().getWindow().getDecorView();
        // The dialog's own window is laid out so its three entries have bounds for the on-screen
        // checks.
        com.telnetor.android.ui.pass.PassPages.layOut(dialog);
        View contact = dialog.findViewById(com.telnetor.android.R.id.contactLayout);
        View consult = dialog.findViewById(com.telnetor.android.R.id.consultLayout);
        View close = dialog.findViewById(com.telnetor.android.R.id.ivChannel);
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(contact));
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(consult));
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(close));
        opened(activity);
        consult.performClick();
        settle();
        // Signed out, the consult entry opens the login link and dismisses the dialog.
        assertEquals("telnetor://login", last(opened(activity)));
        assertFalse(club.discountDialog.isAdded());

        logIn();
        club.fragmentView.findViewById(2131299655).performClick();
        settle();
        // Signed in, the contact entry opens the first button's url, the yearly one.
        club.discountDialog.getDialog().findViewById(com.telnetor.android.R.id.contactLayout).performClick();
        settle();
        assertEquals("telnetor://web?url=year", last(opened(activity)));
        assertFalse(club.discountDialog.isAdded());

        club.fragmentView.findViewById(2131299655).performClick();
        settle();
        // The close view dismisses the dialog without opening anything.
        club.discountDialog.getDialog().findViewById(com.telnetor.android.R.id.ivChannel).performClick();
        settle();
        assertFalse(club.discountDialog.isAdded());
        assertTrue(opened(activity).isEmpty());
    }

    @Test
    public void nonMembersProductWelfareAndRightsRowsOpenTheirPagesOrScroll() throws Exception {
        // Each of the four lists has one row with its own link. The rights list has two entries,
        // and the free product model has the matching anchor free.
        replies.put("/v2/vip/index.html", ok("{\"isVip\":false,"
                + "\"vipRightsModel\":{\"vipRightsDetailModel\":{\"rightsDetail\":[{\"anchor\":\"free\"},{\"anchor\":\"free\"}]}},"
                + "\"vipAssetsModel\":{\"vipWelfarePackageModelList\":[{\"welfarePackageImg\":\"a.png\",\"url\":\"telnetor://web?url=gift\"}]},"
                + "\"vipProductFreeModel\":{\"anchor\":\"free\",\"exchangeList\":[{\"title\":\"乐园\",\"url\":\"telnetor://web?url=park\"}]},"
                + "\"vipProductExchangeModelList\":{\"exchangeList\":[{\"title\":\"券\",\"url\":\"telnetor://web?url=coupon\"}]},"
                + "\"vipTicketGrabModel\":{\"exchangeList\":[{\"viewType\":1,\"title\":\"票\",\"url\":\"telnetor://web?url=ticket\"}]}}"));
        Club99Activity activity = open(Club99Activity.class, new Intent()).get();
        VipUnMemberFragment club = (VipUnMemberFragment) page(activity, "club");
        View screen = activity.getWindow().getDecorView();
        opened(activity);
        // The lists and links arrays run in parallel: entry i of one goes with entry i of the
        // other.
        int[] lists = {2131301671, 2131297836, 2131297599, 2131301000};
        String[] links = {"telnetor://web?url=gift", "telnetor://web?url=park", "telnetor://web?url=coupon", "telnetor://web?url=ticket"};
        for (int i = 0; i < lists.length; i++) {
            View row = ((RecyclerView) screen.findViewById(lists[i])).getChildAt(0);
            // Each pass starts from the top of the scroll view and lays the screen out afresh.
            club.scrollView.scrollTo(0, 0);
            com.telnetor.android.ui.pass.PassPages.layOut(screen);
            int top = 0;
            // Summing getTop up the parent chain gives the row's top inside the scroll view's
            // content, since each top is relative to its own parent.
            for (View v = row; v != club.scrollView; v = (View) v.getParent()) {
                top += v.getTop();
            }
            // Scrolling to 600 px above that top puts the row on screen; a row whose tops sum to
            // 1500 gives a scroll of 900.
            club.scrollView.scrollTo(0, top - 600);
            assertTrue(links[i], com.telnetor.android.ui.pass.PassPages.onScreen(row));
            row.performClick();
            assertEquals(links[i], last(opened(activity)));
        }

        // A rights icon scrolls the page to its anchor's section.
        club.scrollView.scrollTo(0, 0);
        com.telnetor.android.ui.pass.PassPages.layOut(screen);
        // The first rights icon, whose anchor free matches the free product section.
        View rights = ((RecyclerView) screen.findViewById(2131301160)).getChildAt(0);
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(rights));
        rights.performClick();
        settle();
        club.scrollView.computeScroll(); // as a drawn frame runs the smooth scroll
        // The anchor map holds the free section, and the page has moved down from 0.
        assertTrue(club.anchorMap.containsKey("free") && club.scrollView.getScrollY() > 0);
        assertTrue(opened(activity).isEmpty());
    }

    @Test
    public void aFailedIndexShowsTheRetryThatLoadsItAgain() throws Exception {
        // No index reply is set, so the first load gets 404.
        Club99Activity activity = open(Club99Activity.class, new Intent()).get();
        TextView retry = activity.findViewById(com.telnetor.android.R.id.retry_load);
        assertTrue(retry.isShown());
        assertEquals("重新加载", retry.getText().toString());
        // The reply is set only now, so the retry's request succeeds.
        replies.put("/v2/vip/index.html", ok("{\"isVip\":false}"));
        retry.performClick();
        settle();
        // Two requests: the failed load and the retry.
        assertEquals(2, requests.size());
        assertTrue(page(activity, "club") instanceof VipUnMemberFragment);
        assertFalse(retry.isShown());
    }

    @Test
    public void memberSeesCardAndPointsThatRefreshOnReturn() throws Exception {
        // The coin count has four decimals, and the user name has seven characters.
        replies.put("/v2/vip/index.html", ok("{\"isVip\":true,\"vipUserDetailModel\":{\"userName\":\"旅行的小明同学\","
                + "\"expireDate\":\"2027-06-30到期\",\"clubCoinNum\":\"12.5000\",\"myCoinUrl\":\"telnetor://web?url=coin\"}}"));
        replies.put("/memberClub/myPoint.html", ok("{\"coin\":\"30.25\"}"));
        ActivityController<Club99Activity> controller = open(Club99Activity.class, new Intent());

        ClubMemberFragment club = (ClubMemberFragment) page(controller.get(), "club");
        // Trailing zeros are dropped, so 12.5000 shows as 12.5.
        assertEquals("12.5", club.coinText.getText().toString());
        // The seven-character name is cut to its first six characters plus an ellipsis.
        assertEquals("旅行的小明同...", ((TextView) club.fragmentView.findViewById(com.telnetor.android.R.id.user_name)).getText().toString());
        // Opening loads only the index; the points are not asked for yet.
        assertEquals(1, requests.size());

        // Leaving the screen and coming back asks for the points again.
        controller.pause().stop().restart().start().resume();
        settle();
        // The points request has no body, so it is logged as the path and a bare ?.
        assertEquals("/memberClub/myPoint.html?", requests.get(1));
        assertEquals("30.25", club.coinText.getText().toString());
    }

    @Test
    public void memberPageDrawsThePromotionAndWelfarePackagesThatOpenTheirPages() throws Exception {
        // The promotion gives an image size and a button with its own size and margins. The
        // welfare package has no url, but the assets model has one.
        replies.put("/v2/vip/index.html", ok("{\"isVip\":true,\"vipUserDetailModel\":{\"userName\":\"小明\"},"
                + "\"vipPromotionModel\":{\"image\":{\"imageUrl\":\"p.png\",\"width\":750,\"height\":300},"
                + "\"button\":{\"url\":\"telnetor://web?url=promo\",\"constraints\":{\"width\":80,\"height\":30,\"right\":10,\"bottom\":10}}},"
                + "\"vipAssetsModel\":{\"url\":\"telnetor://web?url=assets\",\"vipWelfarePackageModelList\":[{\"welfarePackageImg\":\"a.png\"}]},"
                + "\"vipProductFreeModel\":{\"title\":\"免费玩\",\"exchangeList\":[{\"title\":\"乐园\",\"url\":\"telnetor://web?url=park\"}]}}"));
        Club99Activity activity = open(Club99Activity.class, new Intent()).get();
        View screen = activity.getWindow().getDecorView();
        com.telnetor.android.ui.pass.PassPages.layOut(screen);

        View promotion = screen.findViewById(0x7f09150c);
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(promotion.findViewById(0x7f09150b)));
        opened(activity);
        // The promotion's button opens the promotion's url.
        promotion.findViewById(0x7f090d47).performClick();
        assertEquals("telnetor://web?url=promo", last(opened(activity)));
        View welfare = ((RecyclerView) screen.findViewById(0x7f09073a)).getChildAt(0);
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(welfare));
        // The package itself has no url, so the tap opens the assets model's url.
        welfare.performClick();
        assertEquals("telnetor://web?url=assets", last(opened(activity)));
        TextView freeTitle = screen.findViewById(0x7f090e4e).findViewById(0x7f0912f0);
        // The free product section shows its model's title.
        assertEquals("免费玩", freeTitle.getText().toString());
    }

    @Test
    public void bekkaHubFollowsMembershipAndItsButtonAsksForLogin() throws Exception {
        // A member index with a renew button.
        replies.put("/bekka/index.html", ok("{\"isMember\":true,\"button\":{\"buttonText\":\"续费会员\",\"buttonUrl\":\"telnetor://web?url=renew\"}}"));
        BekkaActivity activity = open(BekkaActivity.class, new Intent().putExtra("cityId", "330100")).get();

        // The hub's index form carries the city id, channel=index and isIndex=true.
        assertEquals("/bekka/index.html?cityId=330100&channel=index&isIndex=true", requests.get(0));
        BekkaFragment hub = (BekkaFragment) page(activity, BekkaFragment.class.getName());
        assertTrue(hub.member);
        assertEquals(View.VISIBLE, hub.floatingButton.getVisibility());
        opened(activity);
        hub.floatingButton.performClick();
        // Signed out, the button opens the login link even for a member.
        assertEquals("telnetor://login", last(opened(activity)));

        logIn();
        // The login broadcast makes the hub load its index again, giving the second logged
        // request.
        app.sendBroadcast(new Intent("com.telnetor.android.login"));
        settle();
        assertEquals(2, requests.size());
        opened(activity);
        hub.floatingButton.performClick();
        // Signed in, the button opens the reply's buttonUrl.
        assertEquals("telnetor://web?url=renew", last(opened(activity)));
    }

    @Test
    public void bekkaFreeLoadsItsIndexThenPagesThroughTheList() throws Exception {
        replies.put("/bekka/index.html", ok("{\"isMember\":false,\"nowCity\":{\"cname\":\"杭州\"},"
                + "\"button\":{\"buttonText\":\"0元开通\",\"buttonUrl\":\"telnetor://web?url=open\"},"
                + "\"columns\":[{\"title\":\"今日免单\",\"items\":[{\"title\":\"乐园\",\"url\":\"telnetor://web?url=park\"}]}]}"));
        // hasNext is true, so another page can be loaded; the same two items answer every page.
        replies.put("/bekka/free/items.html", ok("{\"title\":\"免单好物\",\"resultList\":{\"hasNext\":true,"
                + "\"result\":[{\"title\":\"海洋馆\",\"url\":\"telnetor://web?url=sea\"},{\"title\":\"动物园\"}]}}"));
        // type 0 opens the free page.
        BekkaDetailActivity activity = open(BekkaDetailActivity.class,
                new Intent().putExtra("cityId", "330100").putExtra("type", 0)).get();

        // The detail's index form carries the city id and channel=free, without isIndex.
        assertEquals("/bekka/index.html?cityId=330100&channel=free", requests.get(0));
        // The item list is asked for after the index, from start 0 with promo=free.
        assertTrue(requests.get(1).startsWith("/bekka/free/items.html?"));
        assertTrue(requests.get(1).contains("start=0"));
        assertTrue(requests.get(1).contains("promo=free"));
        BekkaFreeFragment free = (BekkaFreeFragment) page(activity, BekkaFreeFragment.class.getName());
        assertEquals(2, free.recyclerAdapter.getData().size());

        // start moves from 0 to 20 although only 2 items came back. The same reply is appended, so
        // the list grows from 2 to 4.
        free.loadData(false);
        settle();
        assertTrue(requests.get(2).contains("start=20"));
        assertEquals(4, free.recyclerAdapter.getData().size());

        logIn();
        opened(activity);
        // Signed in, the action button opens the index button's url.
        free.actionButton.performClick();
        assertEquals("telnetor://web?url=open", last(opened(activity)));
    }

    @Test
    public void bekkaRebateAndEarnLoadTheirOwnLists() throws Exception {
        // One bare non-member index serves both screens.
        replies.put("/bekka/index.html", ok("{\"isMember\":false}"));
        replies.put("/bekka/rebate/items.html", ok("{\"resultList\":{\"result\":[{\"title\":\"温泉\"},{\"title\":\"滑雪\"},{\"title\":\"漂流\"}]}}"));
        replies.put("/bekka/earn/items.html", ok("{\"resultList\":{\"result\":[{\"title\":\"分享赚\"}]}}"));

        // type 1 opens the rebate page.
        BekkaDetailActivity rebate = open(BekkaDetailActivity.class,
                new Intent().putExtra("cityId", "330100").putExtra("type", 1)).get();
        assertEquals("/bekka/index.html?cityId=330100&channel=rebate", requests.get(0));
        assertTrue(requests.get(1).startsWith("/bekka/rebate/items.html?"));
        BekkaRebateFragment rebatePage = (BekkaRebateFragment) page(rebate, BekkaRebateFragment.class.getName());
        assertEquals(3, rebatePage.recyclerAdapter.getData().size());

        // A second screen in the same test, so its requests follow in the shared log at indexes 2
        // and 3.
        BekkaDetailActivity earn = open(BekkaDetailActivity.class,
                new Intent().putExtra("cityId", "330100").putExtra("type", 3)).get();
        assertEquals("/bekka/index.html?cityId=330100&channel=earn", requests.get(2));
        assertTrue(requests.get(3).startsWith("/bekka/earn/items.html?"));
        // The earn list is asked for without any promo field.
        assertFalse(requests.get(3).contains("promo"));
        BekkaEarnFragment earnPage = (BekkaEarnFragment) page(earn, BekkaEarnFragment.class.getName());
        assertEquals(1, earnPage.recyclerAdapter.getData().size());
    }

    @Test
    public void bekkaDiscountTabsEachLoadTheirKeysList() throws Exception {
        // Two tags become two tabs, keyed food and play.
        replies.put("/bekka/index.html", ok("{\"isMember\":false,"
                + "\"tags\":[{\"key\":\"food\",\"value\":\"美食\"},{\"key\":\"play\",\"value\":\"游玩\"}]}"));
        replies.put("/bekka/discount/items.html", ok("{\"hasNext\":false,\"result\":[{\"title\":\"火锅\"},{\"title\":\"烧烤\"}]}"));
        BekkaDetailActivity activity = open(BekkaDetailActivity.class,
                new Intent().putExtra("cityId", "330100").putExtra("type", 2)).get();

        assertTrue(requests.get(0).startsWith("/bekka/index.html?"));
        assertTrue(requests.get(0).contains("channel=discount"));
        BekkaDiscountFragment discount = (BekkaDiscountFragment) page(activity, BekkaDiscountFragment.class.getName());
        assertEquals(2, discount.mTab.getTabCount());
        assertEquals("游玩", discount.mTab.getTabAt(1).getText().toString());
        // Opening loads the first tab's list with its key.
        assertTrue(requests.get(1).startsWith("/bekka/discount/items.html?"));
        assertTrue(requests.get(1).contains("key=food"));
        BekkaDiscountListFragment food = (BekkaDiscountListFragment) discount.tabFragments.get(0);
        assertEquals(2, food.recyclerAdapter.getData().size());

        // Moving the pager to the second tab loads that tab's list with key=play.
        discount.mViewPager.setCurrentItem(1);
        settle();
        assertTrue(requests.get(2).contains("key=play"));
    }

    @Test
    public void bekkaPagesDrawTheNonMemberBlockBroadcastAndColumns() throws Exception {
        // A non-member index with one broadcast line, one privilege and one column.
        replies.put("/bekka/index.html", ok("{\"isMember\":false,\"broadcast\":[{\"content\":\"小明免单了\"}],"
                + "\"noMember\":{\"privileges\":[{\"title\":\"免单\",\"url\":\"telnetor://web?url=free\"}]},"
                + "\"columns\":[{\"title\":\"今日免单\",\"items\":[{\"title\":\"乐园\"}]}]}"));
        replies.put("/bekka/free/items.html", ok("{\"resultList\":{\"result\":[{\"title\":\"海洋馆\"}]}}"));
        // The hub is opened first, and its non-member block shows the privilege's title.
        BekkaActivity hub = open(BekkaActivity.class, new Intent().putExtra("cityId", "330100")).get();
        View hubScreen = hub.getWindow().getDecorView();
        com.telnetor.android.ui.pass.PassPages.layOut(hubScreen);
        View privilege = hubScreen.findViewById(0x7f09030b);
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(privilege));
        assertEquals("免单", ((TextView) privilege.findViewById(com.telnetor.android.R.id.name)).getText().toString());

        // The detail screen is opened without a type extra, next to the free-items reply.
        BekkaDetailActivity free = open(BekkaDetailActivity.class, new Intent().putExtra("cityId", "330100")).get();
        View freeScreen = free.getWindow().getDecorView();
        com.telnetor.android.ui.pass.PassPages.layOut(freeScreen);
        com.telnetor.android.ui.pass.PassPages.layOut(freeScreen);
        // The first broadcast line in the flipper, and then the first column, are checked on
        // screen after layout.
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(
                ((android.view.ViewGroup) freeScreen.findViewById(com.telnetor.android.R.id.flipper)).getChildAt(0)));
        View column = ((RecyclerView) freeScreen.findViewById(com.telnetor.android.R.id.contentRecyclerView)).getChildAt(0);
        assertTrue(com.telnetor.android.ui.pass.PassPages.onScreen(column));
        assertEquals("乐园", ((TextView) column.findViewById(com.telnetor.android.R.id.title)).getText().toString());
    }
}
