/*
 * Signs in user "1", serves a canned profile for /user/userProfile.html from a MockWebServer,
 * opens the type=20 commons link and finds the IndexMineFragment inside that activity. Once the
 * badge widget's title shows, it lays the whole window out at 1080x1920 and checks that each
 * profile row shows its label and count. It then checks which link host each tapped or clicked
 * entry opens, as MyPages.opened reports it. Last, the package manager must resolve each "my" link
 * to its activity class. tearDown closes the screens and shuts the server down.
 */
package com.telnetor.android.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.my.fragment.IndexMineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The native mine page (telnetor://commons?type=20): the signed-in profile with its badge widget,
 * and the links its entries open, each to the screen that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexMineFragmentTest {
    /**
     * Assigned by the test once its replies are ready, and shut down in tearDown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheProfileAndOpensItsEntries() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // The counts are chosen so each one can be traced to a row: likeNum 30 plus collectedNum
        // 11 shows as 41 under 获赞与收藏, pointBalance "120" as 积分(120), toAppointNum 2 under 待预约 and
        // afterSaleNum 1 under 售后.
        replies.put("/user/userProfile.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"1\",\"nickname\":\"Ann\","
                + "\"focusNum\":23,\"fansNum\":156,\"likeNum\":30,\"collectedNum\":11,\"toAppointNum\":2,\"afterSaleNum\":1,"
                + "\"waitPayOrder\":true,\"waitPayOrderNum\":1,\"waitPayOrderMessage\":\"1笔待付款\",\"coinName\":\"积分\",\"pointBalance\":\"120\","
                + "\"widgets\":{\"badge\":{\"title\":\"Explorer\",\"subTitle\":\"3 badges\",\"button\":\"See\","
                + "\"url\":\"https://m.example/badges\"},\"exchange\":{\"button\":\"兑换券\",\"url\":\"telnetor://web?url=ex\"},"
                + "\"jifen\":{\"jifenCount\":120,\"giftTitle\":\"亲子餐券\",\"giftUrl\":\"telnetor://web?url=gift\"},"
                + "\"invite\":{\"inviteText\":\"邀请好友\",\"inviteCode\":\"AB12\",\"button\":\"立即邀请\"},"
                + "\"passcard\":{\"cardCount\":2,\"rightText\":\"我的卡\",\"leftText\":\"年卡\",\"button\":\"激活\"},"
                + "\"experience\":{\"experienceCount\":5,\"experienceTitle\":\"儿童乐园\"},"
                + "\"enlighten\":{\"title\":\"启蒙课\",\"button\":\"报名\"}}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://commons?type=20", null);
        IndexMineFragment mine = MyPages.fragment(activity, IndexMineFragment.class);

        MyPages.request(server, "/user/userProfile.html");
        // tv_brand holding the badge widget's title is taken as the sign that the profile reply
        // has been bound to the page.
        AppLinks.until(() -> "Explorer".equals(((TextView) mine.getView().findViewById(R.id.tv_brand)).getText().toString()));
        View root = activity.getWindow().getDecorView();
        // An exact 1080x1920 measure and layout gives every view a real size and position, which
        // the zero-size count and the window coordinates in tap depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The scroll view must be the direct child of the refresh layout, not wrapped in another
        // view.
        assertSame(mine.refreshLayout, mine.scrollView.getParent());
        assertTrue(mine.scrollView.getHeight() > 0);
        assertEquals(0, undrawnButtons(mine.getView()));
        // rows and shown are parallel: every text in shown[i] must be found inside rows[i] and be
        // shown, so a row with no texts listed here is not checked.
        int[] rows = {R.id.ll_focus, R.id.ll_fans, R.id.ll_collected, R.id.rl_jifen, R.id.rl_order,
                R.id.ll_waitPayOrder, R.id.ll_waitAppoint, R.id.ll_afterSales};
        String[][] shown = {{"关注", "23"}, {"粉丝", "156"}, {"获赞与收藏", "41"}, {"积分(120)"}, {"我的订单"},
                {"待付款", "1笔待付款"}, {"待预约", "2"}, {"售后", "1"}};
        for (int i = 0; i < rows.length; i++) {
            for (String text : shown[i]) {
                assertTrue(text, LinkScreens.text(mine.getView().findViewById(rows[i]), text).isShown());
            }
        }
        // These two go through a real touch at the view's centre rather than performClick, so a
        // view on top that takes the touch fails the test; both must open myOrder.
        for (String label : new String[] {"我的订单", "待付款"}) {
            tap(root, LinkScreens.text(mine.getView(), label));
            assertEquals(label, "myOrder", MyPages.opened(activity));
        }
        mine.getView().findViewById(R.id.btn_achieve).performClick();
        assertEquals("web", MyPages.opened(activity));

        // entries and links are parallel: clicking entries[i] must open a link whose host is
        // links[i].
        int[] entries = {R.id.ll_mytravels, R.id.ll_myPhotos, R.id.ll_myArticles, R.id.ll_focus, R.id.ll_fans,
                R.id.ll_collected, R.id.rl_order, R.id.ll_waitAppoint};
        String[] links = {"myTravels", "myAlbums", "myArticle", "focus_list", "my_fans_list", "myFavorites", "myOrder", "myAppoint"};
        for (int i = 0; i < entries.length; i++) {
            mine.getView().findViewById(entries[i]).performClick();
            assertEquals(links[i], MyPages.opened(activity));
        }

        // myLinks and screens are parallel; each link is resolved with flags 0 against the
        // application's own package manager, and the matched activity's class name must be that
        // screen's.
        String[] myLinks = {"myTravels", "myAlbums", "myArticle", "focus_list", "my_fans_list", "myFavorites", "travels/draft"};
        Class<?>[] screens = {MyTravelActivity.class, MyAlbumActivity.class, MyArticleActivity.class, MyFollowActivity.class,
                MyFansListActivity.class, MyGoodsCollectActivity.class, MyTravelDraftActivity.class};
        for (int i = 0; i < myLinks.length; i++) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://" + myLinks[i]));
            assertEquals(screens[i].getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        }
    }

    /** Views with a click listener that are shown but drawn 0 px wide or high. */
    private static int undrawnButtons(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree adds
        // nothing and its children are not visited.
        if (!view.isShown()) {
            return 0;
        }
        // A view counts once when it has a click listener and either its width or its height is 0;
        // children are then added recursively.
        int count = view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += undrawnButtons(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** A finger's tap on the middle of the view, through the window as a user's reaches it. */
    private static void tap(View root, View view) {
        // The centre is the window location plus half the size: a view at (40, 100) sized 200x80
        // is tapped at (140, 140).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart are sent to the root, so the view tree's own
        // hit testing picks the view that gets them.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click posted by the up event before the caller's
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
