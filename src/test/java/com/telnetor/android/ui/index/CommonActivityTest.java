/*
 * Each test opens the generic host activity from a deep link, then checks which fragment or page
 * content it shows and what its taps start. There are two ways to open it. open builds the
 * activity through Robolectric after checking that the manifest resolves the link to
 * CommonActivity. The tests that need replies go through AppLinks.open while a LinkScreens
 * instance is started, with JSON bodies put in its replies map keyed by request path. Those tests
 * close the opened screens before stopping LinkScreens in finally, so no screen outlives the
 * replies it was loading.
 */
package com.telnetor.android.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnetor.android.R;
import com.telnetor.android.dialog.UgcRecommendCityDialog;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.ugc.bean.ContentItemBean;

import com.telnetor.android.ui.live.fragment.AppointLiveDetailFragment;
import com.telnetor.android.ui.setting.PrivacyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The generic fragment host shows the fragment that its link's type, or the link's own path,
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The first check fails early if the manifest stops routing the link to this host, before any
     * fragment check can mislead; setup() then takes the activity through create, start and
     * resume.
     */
    private CommonActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(CommonActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /**
     * Returns the first fragment in the manager's list that is an instance of type, or null when
     * there is none. Callers that dereference the result fail with a NullPointerException rather
     * than an assertion when the fragment is absent.
     */
    private static <T extends Fragment> T shown(CommonActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Type 6 of the commons link must put a PrivacyFragment into the host.
     */
    @Test
    public void typeOfTheLinkPicksTheFragment() {
        CommonActivity activity = open("telnetor://commons?type=6");
        assertTrue(shown(activity, PrivacyFragment.class).isAdded());
    }

    /**
     * Type 2 with a liveId. The main looper is idled so queued work runs, and the window is laid
     * out before the on-screen check. With no products set, a tap on the title's right button must
     * answer with the toast text asserted below.
     */
    @Test
    public void liveItemsKeepTheSetMainButtonBelowTheirPages() throws Exception {
        CommonActivity activity = AppLinks.open("telnetor://commons?type=2&liveId=9", null);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            PassPages.layOut(activity.getWindow().getDecorView());
            View main = activity.findViewById(R.id.tv_title_right);
            assertTrue(PassPages.onScreen(main));
            main.performClick();
            assertEquals("请先添加带货商品", ShadowToast.getTextOfLatestToast());
        } finally {
            AppLinks.closeScreens();
        }
    }

    /**
     * The live/appoint/detail path wins over type=6, which alone would pick the privacy page, and
     * the query's appointNo must reach the fragment's arguments unchanged.
     */
    @Test
    public void appointLinksOverrideTheType() {
        CommonActivity activity = open("telnetor://live/appoint/detail?appointNo=A1&type=6");
        AppointLiveDetailFragment fragment = shown(activity, AppointLiveDetailFragment.class);
        assertEquals("A1", fragment.getArguments().getString("appointNo"));
        // The schedule form, as the go-live choices name it (with no type).
        assertTrue(shown(open("telnetor://live/appoint/add"), com.telnetor.android.ui.live.fragment.AppointLiveFragment.class) != null);
    }

    /**
     * No reply is put for the detail path, so its load fails. The request body must still carry
     * the appointNo as a JSON field, and the failed view shows while the page's retry_load stays
     * hidden.
     */
    @Test
    public void aFailedAppointDetailShowsItsFailedView() throws Exception {
        LinkScreens screens = new LinkScreens().start();
        try {
            CommonActivity activity = AppLinks.open("telnetor://live/appoint/detail?appointNo=A1", null);
            View failed = activity.findViewById(R.id.failed_layout);
            assertTrue(LinkScreens.waitFor(failed::isShown));
            assertTrue(screens.request("/gw/live/appoint/detail.html").contains("\"appointNo\":\"A1\""));
            assertTrue(LinkScreens.text(failed, "加载失败").isShown());
            assertTrue(!activity.findViewById(R.id.retry_load).isShown());
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    @Test
    public void recommendListShowsItsCityRowAndItemsAndAnItemOpensThePlaceEntry() throws Exception {
        LinkScreens screens = new LinkScreens().start();
        // The items reply has hasNext false and two entries, c1 and c2; the tap below goes to the
        // second, so its code is what the entry must carry.
        screens.replies.put("/gw/cps/content/citylist.html", "{\"code\":\"200\",\"data\":[{\"cityId\":\"53\",\"cityName\":\"丽江\"}]}");
        screens.replies.put("/gw/cps/content/items.html", "{\"code\":\"200\",\"data\":{\"itemType\":\"hotel\","
                + "\"items\":{\"hasNext\":false,\"result\":[{\"title\":\"雪山客栈\",\"itemCode\":\"c1\"},{\"title\":\"古城民宿\",\"itemCode\":\"c2\"}]}}}");
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=1", null);
            assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(activity, "全部城市") != null));
            View list = activity.findViewById(R.id.recyclerView);
            assertTrue(LinkScreens.waitFor(() -> ((RecyclerView) list).getAdapter().getItemCount() >= 2));
            View root = activity.getWindow().getDecorView();
            // An exact 1080x1920 measure and layout give the views real sizes and positions, which
            // the height and bound checks below read.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);

            // The list must take more than 1000 of the 1920 px, and the city row must end at or
            // above the refresh layout's top, so the two do not overlap.
            assertTrue(list.getHeight() > 1000 && activity.findViewById(R.id.ll_city_container).getBottom() <= activity.findViewById(R.id.refreshLayout).getTop());
            assertTrue(LinkScreens.text(list, "古城民宿").isShown());
            // Started intents are cleared first, so the intent read after the click is the one
            // this click starts.
            LinkScreens.clearStarted();
            LinkScreens.tagged(LinkScreens.text(list, "古城民宿"), ContentItemBean.class).performClick();
            // The entry link must carry the second item's code, c2, as its itemCode extra.
            Intent entry = LinkScreens.nextStarted();
            assertEquals("telnetor://addPlace", entry.getDataString());
            assertEquals("c2", entry.getStringExtra("itemCode"));

            // Picking the city in the dialog must send a request whose recorded text holds cityId
            // 53 from the city-list reply, and the city's name must replace the label.
            activity.findViewById(R.id.tv_city).performClick();
            assertTrue(LinkScreens.waitFor(() -> shown(activity, UgcRecommendCityDialog.class) != null));
            View cities = shown(activity, UgcRecommendCityDialog.class).getDialog().getWindow().getDecorView();
            LinkScreens.text(cities, "丽江").performClick();
            assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("\"cityId\":\"53\"")));
            assertEquals("丽江", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    /**
     * Type 12 shows the home page: an empty entry reply plus two recommend cards of viewType
     * suggest_item.
     */
    @Test
    public void homeRecommendCardsFillThePageInsideItsRefreshLayoutAndACardOpensItsLink() throws Exception {
        LinkScreens screens = new LinkScreens().start();
        screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{}}");
        screens.replies.put("/index/v4/recommend.html", "{\"code\":\"200\",\"data\":{\"resultList\":{\"hasNext\":false,\"result\":["
                + "{\"viewType\":\"suggest_item\",\"title\":\"湖边的早晨\",\"contentId\":\"c1\",\"url\":\"telnetor://notice?c=1\"},"
                + "{\"viewType\":\"suggest_item\",\"title\":\"古城一日游\",\"contentId\":\"c2\",\"url\":\"telnetor://notice?c=2\"}]}}}");
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=12", null);
            assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(activity, "古城一日游") != null));
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // The list's grandparent must be the SmartRefreshLayout, with one wrapper between
            // them, and the list must fill more than 1000 px.
            assertTrue(list.getParent().getParent() instanceof SmartRefreshLayout && list.getHeight() > 1000);
            // Both cards of the reply must be bound as children after layout.
            assertEquals(2, list.getChildCount());
            assertTrue(LinkScreens.text(list, "古城一日游").isShown());
            // A card is a card of the grid, not a page: the views its bind leaves empty stay gone.
            assertTrue(list.getChildAt(1).getHeight() < 960);
            LinkScreens.clearStarted();
            list.getChildAt(1).performClick();
            // The second card must open its own url, c=2, not the first card's.
            assertEquals("telnetor://notice?c=2", LinkScreens.nextStarted().getDataString());
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    /** The award floor's broadcasts slide in a one-row banner: each row stands as tall as the banner, its text drawn. */
    @Test
    public void homeAwardBannerRowsStandAsTallAsTheBanner() throws Exception {
        // The entry has one shareAward floor with a single link, and the broadcast reply has two
        // entries. The text waited for is the first entry's name and notice joined by a space.
        LinkScreens screens = new LinkScreens().start();
        screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{\"centralEntries\":[{\"type\":\"shareAward\","
                + "\"floorItemList\":[{\"linkUrl\":\"telnetor://notice\"}]}]}}");
        screens.replies.put("/gw/cps/award/boardcast/new.html", "{\"code\":\"200\",\"data\":["
                + "{\"name\":\"小林\",\"notice\":\"抽中门票\"},{\"name\":\"阿青\",\"notice\":\"抽中酒店\"}]}");
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=12", null);
            assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(activity, "小林 抽中门票") != null));
            PassPages.layOut(activity.getWindow().getDecorView());
            ViewGroup banner = activity.findViewById(R.id.vertical_banner_view);
            // The banner must be taller than zero, so an unlaid banner whose child is also zero
            // cannot pass, and its first row must match that height exactly.
            assertTrue(banner.getHeight() > 0 && banner.getChildAt(0).getHeight() == banner.getHeight());
            assertTrue(PassPages.inWindow(LinkScreens.text(banner, "小林 抽中门票")));
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    @Test
    public void aLiveFloorShowsNoWordNullAndLosesItsTagWhenItComesAgainWithout() throws Exception {
        // First entry reply: a live floor with a tag and one item priced 99 that has no brandName.
        LinkScreens screens = new LinkScreens().start();
        screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{\"centralEntries\":["
                + "{\"type\":\"live\",\"tag\":\"直播预告\",\"floorItemList\":[{\"price\":\"99\"}]}]}}");
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=12", null);
            assertTrue(shownAfterLayout(activity, "99"));
            // The product has no brand name: its brand line is empty, not the word null.
            assertNull(LinkScreens.text(activity, "null"));
            assertTrue(LinkScreens.text(activity, "直播预告").isShown());
            // The second reply drops the tag and changes the price to 88, so the 88 check proves
            // the pull-down reload has bound the new data.
            screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{\"centralEntries\":["
                    + "{\"type\":\"live\",\"floorItemList\":[{\"price\":\"88\"}]}]}}");
            pullDown(activity);
            assertTrue(shownAfterLayout(activity, "88"));
            View tag = LinkScreens.text(activity, "直播预告");
            // The tag view may be removed or only hidden; either passes, but a shown tag fails.
            assertTrue(tag == null || !tag.isShown());
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    @Test
    public void aGrouponFloorShowsItsProductsAndOnlyThePageShownHasTheSelectedDot() throws Exception {
        // A groupon floor with two products: the first has a brand name, the second only a price
        // of 55.
        LinkScreens screens = new LinkScreens().start();
        screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{\"centralEntries\":[{\"type\":\"groupon\","
                + "\"floorItemList\":[{\"price\":\"77\",\"brandName\":\"湖畔酒店\"},{\"price\":\"55\"}]}]}}");
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=12", null);
            assertTrue(shownAfterLayout(activity, "湖畔酒店"));
            // Swiping the banner left brings up page two, whose price 55 must then show after
            // layout.
            PassPages.swipeLeft(activity.findViewById(R.id.banner_group));
            assertTrue(shownAfterLayout(activity, "55"));
            ViewGroup dots = activity.findViewById(R.id.ll_floor_group_indicator);
            // Only the second dot, for the page now shown, may look selected; the first must not.
            assertTrue(!looksSelected(dots.getChildAt(0)) && looksSelected(dots.getChildAt(1)));
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    /** Whether the dot, or its picture, is painted in the selected dot's colour. */
    private static boolean looksSelected(View dot) {
        Drawable paint = dot.getBackground();
        // A GradientDrawable background filled with exactly this ARGB colour counts as selected.
        // Any other drawable type or colour falls through to the child check.
        if (paint instanceof GradientDrawable && ((GradientDrawable) paint).getColor().getDefaultColor() == 0xFF9595E5) {
            return true;
        }
        // Only the first child is checked, recursively, so a dot that wraps its picture in a
        // layout still counts. A leaf view or an empty group gives false.
        return dot instanceof ViewGroup && ((ViewGroup) dot).getChildCount() > 0 && looksSelected(((ViewGroup) dot).getChildAt(0));
    }

    /**
     * The window is laid out again on every poll, so views bound after a reply are measured and
     * placed before the text is looked up and checked.
     */
    private static boolean shownAfterLayout(CommonActivity activity, String text) throws Exception {
        return LinkScreens.waitFor(() -> {
            PassPages.layOut(activity.getWindow().getDecorView());
            View shown = LinkScreens.text(activity, text);
            return shown != null && shown.isShown();
        });
    }

    /** A finger pulls the home page down from its top, which loads it again. */
    private static void pullDown(CommonActivity activity) {
        // The id comes from com.view.text.R, not the app's R.
        View refresh = activity.findViewById(com.view.text.R.id.content);
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events go to the root at 10 px in from the target's left edge. DOWN is 1 px below
            // its top, then two MOVEs and the UP are 1000 px below, with event times 0 to 3 ms.
            // That 999 px downward drag from the top is what reloads the page.
            refresh.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], at[0] + 10, at[1] + (i == 0 ? 1 : 1000), 0));
        }
    }

    /**
     * The entry succeeds with empty data but recommend has no reply, so only the list's load fails
     * and shows the list's own failed item.
     */
    @Test
    public void aFailedHomeListIsLoadedAgainFromItsRetry() throws Exception {
        LinkScreens screens = new LinkScreens().start();
        screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{}}");
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=12", null);
            // The list's failed item (the page's own failed view, for the entry, holds 重新加载 too).
            assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(activity, "加载失败") != null));
            // retryLoad is the list item's retry, a different id from the page's retry_load used
            // in the next test.
            TextView retry = activity.findViewById(R.id.retryLoad);
            assertTrue(retry.isShown() && LinkScreens.text(activity, "加载失败").isShown());
            // The recommend reply is put only now, so the retry's request is the first one that
            // can succeed.
            screens.replies.put("/index/v4/recommend.html", "{\"code\":\"200\",\"data\":{\"resultList\":{\"hasNext\":false,\"result\":["
                    + "{\"viewType\":\"suggest_item\",\"title\":\"古城一日游\",\"contentId\":\"c2\",\"url\":\"telnetor://notice?c=2\"}]}}}");
            retry.performClick();
            assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(activity, "古城一日游") != null));
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    /**
     * No reply is put at all, so the entry fails and the page's retry_load shows with its text.
     */
    @Test
    public void aFailedHomeEntryShowsTheRetryThatLoadsItAgain() throws Exception {
        LinkScreens screens = new LinkScreens().start();
        try {
            CommonActivity activity = AppLinks.open("telnetor://commons?type=12", null);
            TextView retry = activity.findViewById(R.id.retry_load);
            assertTrue(LinkScreens.waitFor(retry::isShown));
            assertEquals("重新加载", retry.getText().toString());
            // Both replies are put before the tap, so the reload can fill the whole page.
            screens.replies.put("/index/v5/entry.html", "{\"code\":\"200\",\"data\":{}}");
            screens.replies.put("/index/v4/recommend.html", "{\"code\":\"200\",\"data\":{\"resultList\":{\"hasNext\":false,\"result\":["
                    + "{\"viewType\":\"suggest_item\",\"title\":\"古城一日游\",\"contentId\":\"c2\",\"url\":\"telnetor://notice?c=2\"}]}}}");
            retry.performClick();
            assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(activity, "古城一日游") != null));
            // After the reload the retry must hide and the content must show.
            assertTrue(!retry.isShown() && activity.findViewById(R.id.content).isShown());
        } finally {
            AppLinks.closeScreens();
            screens.stop();
        }
    }

    /**
     * An unknown type, 99, must make the host finish instead of showing a fragment.
     */
    @Test
    public void unknownTypeClosesTheHost() {
        assertTrue(open("telnetor://commons?type=99").isFinishing());
    }
}
