/*
 * Opens the sale tab by its link and serves the header, module list, module, channel list and
 * nearby endpoints from a reply map. The laid-out screen is read through shownTexts, which gathers
 * the visible TextView texts, and card, which finds the first goods card. Tests wait with
 * AppLinks.until, laying the window out on each poll, then tap or click and read the next started
 * activity's data. The retry test serves nothing at first and adds the header reply only before
 * clicking retry.
 */
package com.telnetor.android.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.sale.fragment.ItemTabFragment;
import com.telnetor.android.widget.CbkGoodView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The sale tab (telnetor://commons?type=13): its header and module list are asked for with the
 * city, and the served header shows the page, its channels in a grid or in pages of five.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleTabTest {
    /**
     * Assigned in each test from AppLinks.serve; tearDown calls shutdown on it.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /** The texts of the TextViews drawn on the laid-out screen under the view. */
    public static String shownTexts(android.view.View view) {
        // Walks depth-first in child order. A TextView adds its text only when on screen, and
        // every ViewGroup is descended whatever its own visibility. The '|' after each text marks
        // where that view's text ends, so a check such as contains("周边|") rejects a view whose
        // text merely starts with the string.
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.widget.TextView && PassPages.onScreen(view)) {
            texts.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void aFailedModuleStillLetsTheChannelTabsLoad() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The module list names one groupon module, but no module reply is served, so that request
        // fails; the channel list must still be asked for, with nearby in its body.
        replies.put("/hotsale/v1/index/module/list.html", "{\"code\":200,\"message\":\"\",\"data\":[{\"module\":\"groupon\"}]}");
        server = AppLinks.serve(replies);
        AppLinks.open("telnetor://commons?type=13", null);
        // Waits for the failing module request before reading the channel request that follows it.
        PassPages.request(server, "/hotsale/v1/index/module.html");
        assertTrue(PassPages.request(server, "/hotsale/v1/channel/list.html").contains("nearby"));
    }

    @Test
    public void aModuleShowsItsItemsAndAnItemOpensItsLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Three channels; only the first has an icon and a url, and the grid check below taps that
        // first cell's name.
        replies.put("/hotsale/v1/index/header.html", "{\"code\":200,\"message\":\"\",\"data\":{\"channels\":["
                + "{\"tag\":\"门票\",\"icon\":\"http://img.example/mp.png\",\"url\":\"telnetor://web?url=tickets\"},{\"tag\":\"酒店\"},{\"tag\":\"美食\"}]}}");
        replies.put("/hotsale/v1/index/module/list.html", "{\"code\":200,\"message\":\"\",\"data\":[{\"module\":\"groupon\"}]}");
        replies.put("/hotsale/v1/index/module.html", "{\"code\":200,\"message\":\"\",\"data\":{\"text\":\"雁荡山限时团购\","
                + "\"data\":[{\"title\":\"雁荡山门票\",\"price\":\"238\",\"surplusInventory\":\"仅剩17份\","
                + "\"showType\":\"ticket\",\"url\":\"telnetor://web?url=yds\"}]}}");
        // An empty channel list, so nothing but the header and the module fill the page.
        replies.put("/hotsale/v1/channel/list.html", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        server = AppLinks.serve(replies);

        FragmentActivity activity = AppLinks.open("telnetor://commons?type=13", null);
        PassPages.request(server, "/hotsale/v1/channel/list.html");
        android.view.View screen = activity.getWindow().getDecorView();
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            // Polls until the module's inventory text is drawn, laying out on each pass because
            // the views appear only after the replies.
            return shownTexts(screen).contains("仅剩17份");
        });
        String shown = shownTexts(screen);
        assertTrue(shown, shown.contains("雁荡山限时团购|") && shown.contains("雁荡山门票|") && shown.contains("238"));
        // card returns the first CbkGoodView found depth-first, here the module's single goods
        // item.
        card(screen).performClick();
        assertEquals("telnetor://web?url=yds", shadowOf(activity).getNextStartedActivity().getDataString());
        // A channel of the header's grid is its icon with its name centred under it, and a finger opens its link.
        android.view.View channel = ((android.view.ViewGroup) screen.findViewById(R.id.central_recycler)).getChildAt(0);
        android.view.View name = channel.findViewById(R.id.tv_name), icon = channel.findViewById(R.id.iv_icon);
        int[] cellAt = new int[2], nameAt = new int[2], iconAt = new int[2];
        channel.getLocationInWindow(cellAt);
        name.getLocationInWindow(nameAt);
        icon.getLocationInWindow(iconAt);
        // The cell's horizontal centre in window coordinates. The name and icon centres must each
        // lie within 1 px of it, allowing for integer halving, and the name's top must be at or
        // below the icon's bottom.
        int middle = cellAt[0] + channel.getWidth() / 2;
        assertTrue("name at " + nameAt[0] + "," + nameAt[1] + ", icon at " + iconAt[0] + "," + iconAt[1] + " of " + icon.getHeight(),
                PassPages.onScreen(name) && icon.getHeight() > 0 && nameAt[1] >= iconAt[1] + icon.getHeight()
                        && Math.abs(nameAt[0] + name.getWidth() / 2 - middle) <= 1 && Math.abs(iconAt[0] + icon.getWidth() / 2 - middle) <= 1);
        // The tap lands on the name rather than the cell, and it must still open the first
        // channel's url.
        PassPages.tap(name);
        assertEquals("telnetor://web?url=tickets", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The fixed 360 by 640 dp xxhdpi screen makes slot positions and dot widths comparable from
     * run to run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sixToNineChannelsShowFiveInARowAndAFingerOpensOneOrSwipesThePageDots() throws Exception {
        // Seven channels with urls c0 to c6 in tag order, so the fourth slot tapped below maps to
        // c3.
        StringBuilder channels = new StringBuilder();
        String[] tags = {"门票", "酒店", "美食", "亲子", "周边", "演出", "温泉"};
        for (int i = 0; i < tags.length; i++) {
            channels.append(i == 0 ? "" : ",").append("{\"tag\":\"").append(tags[i]).append("\",\"url\":\"telnetor://web?url=c").append(i).append("\"}");
        }
        Map<String, String> replies = AppLinks.replies();
        replies.put("/hotsale/v1/index/header.html", "{\"code\":200,\"message\":\"\",\"data\":{\"channels\":[" + channels + "]}}");
        replies.put("/hotsale/v1/index/module/list.html", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        replies.put("/hotsale/v1/channel/list.html", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        server = AppLinks.serve(replies);

        FragmentActivity activity = AppLinks.open("telnetor://commons?type=13", null);
        android.view.View screen = activity.getWindow().getDecorView();
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return shownTexts(screen).contains("周边|");
        });
        // The first page holds the first five channels side by side in one row.
        int[] ids = {R.id.fl_first, R.id.fl_second, R.id.fl_third, R.id.fl_fourth, R.id.fl_fifth};
        int[] first = new int[2];
        screen.findViewById(ids[0]).getLocationInWindow(first);
        for (int i = 0; i < ids.length; i++) {
            android.view.View slot = screen.findViewById(ids[i]);
            int[] at = new int[2];
            slot.getLocationInWindow(at);
            // Each slot shares the first slot's top and sits i slot widths to its right; for
            // example the fourth slot, i = 3, is three widths over, so the five fill one row with
            // no gaps.
            assertTrue(tags[i] + " at " + at[0] + "," + at[1], PassPages.onScreen(slot) && at[1] == first[1] && at[0] == first[0] + i * slot.getWidth());
        }
        PassPages.tap(screen.findViewById(R.id.fl_fourth));
        assertEquals("telnetor://web?url=c3", shadowOf(activity).getNextStartedActivity().getDataString());

        // A dot a page shows under the channels, the first one lit and wide; a finger swiping to the second page lights its dot and widens it.
        android.view.ViewGroup dots = screen.findViewById(R.id.ll_points);
        // Seven channels at five a page make two pages (five, then two), hence two dots.
        assertEquals(2, dots.getChildCount());
        android.view.View dot1 = dots.getChildAt(0), dot2 = dots.getChildAt(1);
        assertTrue(PassPages.inWindow(dot1) && PassPages.inWindow(dot2));
        // The lit dot's colour is read as the last colour set on its GradientDrawable background.
        assertEquals(Color.rgb(255, 109, 93), shadowOf((GradientDrawable) dot1.getBackground()).getLastSetColor());
        assertTrue(dot1.getWidth() + " <= " + dot2.getWidth(), dot1.getWidth() > dot2.getWidth());
        android.view.View pager = screen.findViewById(R.id.central_recycler);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        // A drag by hand at the pager's vertical middle: down at x 900, fourteen moves from 850 to
        // 200 in 50 px steps 16 ms apart, and up at 200 after 230 ms, about 700 px leftward.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 850, t = 16; x >= 200; x -= 50, t += 16) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 230, MotionEvent.ACTION_UP, 200, y, 0));
        // Two seconds of idle let the pager settle and the dots update before relayout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PassPages.layOut(screen);
        assertEquals(Color.rgb(255, 109, 93), shadowOf((GradientDrawable) dot2.getBackground()).getLastSetColor());
        // After the swipe the colours swap, and the second dot becomes the wider one.
        assertEquals(Color.rgb(201, 201, 201), shadowOf((GradientDrawable) dot1.getBackground()).getLastSetColor());
        assertTrue(dot1.getWidth() + " < " + dot2.getWidth(), dot1.getWidth() < dot2.getWidth() && PassPages.inWindow(dot2));
    }

    @Test
    public void theNearbyTabListsItsItemsAndAnItemOpensItsLink() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/hotsale/v1/index/header.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/hotsale/v1/index/module/list.html", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        // Two channel tabs; the first, nearby, is the one whose query and items are checked.
        replies.put("/hotsale/v1/channel/list.html", "{\"code\":200,\"message\":\"\",\"data\":["
                + "{\"name\":\"nearby\",\"tag\":\"附近热卖\"},{\"name\":\"kids\",\"tag\":\"亲子\"}]}");
        replies.put("/hotsale/v1/nearby/query.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"title\":\"湖边露营\",\"price\":\"99\",\"distance\":\"1.2km\",\"url\":\"telnetor://web?url=camp\"}]}}");
        server = AppLinks.serve(replies);

        FragmentActivity activity = AppLinks.open("telnetor://commons?type=13", null);
        // The nearby query names its tab in the JSON body.
        assertTrue(PassPages.request(server, "/hotsale/v1/nearby/query.html").contains("\"name\":\"nearby\""));
        android.view.View screen = activity.getWindow().getDecorView();
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return shownTexts(screen).contains("湖边露营|");
        });
        String shown = shownTexts(screen);
        assertTrue(shown, shown.contains("附近热卖") && shown.contains("亲子") && shown.contains("99|") && shown.contains("1.2km|"));
        card(screen).performClick();
        assertEquals("telnetor://web?url=camp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedHeaderShowsTheRetryWhichLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No replies at all, so the header request fails and the failed layout with its retry text
        // appears.
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://commons?type=13", null);
        PassPages.request(server, "/hotsale/v1/index/header.html");
        android.view.View screen = activity.getWindow().getDecorView();
        android.view.View retry = screen.findViewById(com.telnetor.android.R.id.retry_load);
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return PassPages.onScreen(retry);
        });
        assertEquals("重新加载", ((android.widget.TextView) retry).getText().toString());
        // The page fills the window from the top of the screen's content (the title is hidden here) to its foot.
        android.view.View page = PassPages.fragment(activity, ItemTabFragment.class).getView();
        int[] top = new int[2];
        int[] at = new int[2];
        screen.findViewById(android.R.id.content).getLocationInWindow(top);
        page.getLocationInWindow(at);
        // Top and bottom are compared as one string, so a failure shows both: the page must start
        // at the content frame's top and end at the window's bottom.
        assertEquals(top[1] + "-" + screen.getHeight(), at[1] + "-" + (at[1] + page.getHeight()));

        // The header reply goes into the same map the server serves from, so the retried request
        // now succeeds.
        replies.put("/hotsale/v1/index/header.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        retry.performClick();
        PassPages.request(server, "/hotsale/v1/index/header.html");
        // content turns visible and failed_layout gone once the retried header has loaded.
        AppLinks.until(() -> screen.findViewById(com.telnetor.android.R.id.content).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, screen.findViewById(com.telnetor.android.R.id.failed_layout).getVisibility());
    }

    /** The first goods card under the view. */
    static CbkGoodView card(android.view.View view) {
        // Returns the view itself if it is a card; otherwise the first card found depth-first
        // among its children; null if there is none.
        if (view instanceof CbkGoodView) {
            return (CbkGoodView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            CbkGoodView card = card(((android.view.ViewGroup) view).getChildAt(i));
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void asksForTheHeaderAndModulesOfTheCityAndTheBannersBackgroundTakesTheShownEntrysColour() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two banners in different colours; the background must take the first one's, the entry
        // shown at start.
        replies.put("/hotsale/v1/index/header.html", "{\"code\":200,\"message\":\"\",\"data\":{\"banners\":["
                + "{\"imageUrl\":\"http://img.example/s1.png\",\"color\":\"#E53935\"},{\"imageUrl\":\"http://img.example/s2.png\",\"color\":\"#1E88E5\"}]}}");
        replies.put("/hotsale/v1/index/module/list.html", "{\"code\":200,\"message\":\"\",\"data\":[]}");
        server = AppLinks.serve(replies);

        FragmentActivity activity = AppLinks.open("telnetor://commons?type=13", null);
        ItemTabFragment tab = PassPages.fragment(activity, ItemTabFragment.class);
        // Both the header and the module list requests carry a from field in their bodies.
        assertTrue(PassPages.request(server, "/hotsale/v1/index/header.html").contains("\"from\""));
        assertTrue(PassPages.request(server, "/hotsale/v1/index/module/list.html").contains("\"from\""));
        // v_content becomes visible once the header reply has been applied, so the banner views
        // are in place.
        AppLinks.until(() -> tab.v_content.getVisibility() == android.view.View.VISIBLE);
        // The banner's background fills its layout from the top to the banner's foot, in the first entry's colour.
        android.view.View screen = activity.getWindow().getDecorView(), background = screen.findViewById(R.id.banner_bg);
        android.view.View banner = screen.findViewById(R.id.top_banner), layout = screen.findViewById(R.id.banner_layout);
        PassPages.layOut(screen);
        // The background must span from its parent's top to the banner's bottom and across the
        // layout's full width.
        assertTrue("background " + background.getTop() + ".." + background.getBottom() + " of " + layout.getWidth() + "x" + layout.getHeight()
                        + ", banner's foot " + banner.getBottom(), PassPages.onScreen(background) && background.getTop() == 0
                        && background.getBottom() == banner.getBottom() && background.getWidth() == layout.getWidth());
        // The first banner's colour string E53935, read as RGB, must be the colour of the
        // background's ColorDrawable.
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), ((android.graphics.drawable.ColorDrawable) background.getBackground()).getColor());
    }
}
