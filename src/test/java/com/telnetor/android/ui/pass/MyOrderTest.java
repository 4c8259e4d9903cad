/*
 * Drives the order list screen in Robolectric. Each test fills the AppLinks reply map with canned
 * JSON, starts the mock server from it, opens the order link on its waitPay tab and waits until
 * that tab's adapter holds rows. PassPages then lays the whole window out at 1080x1920 so the list
 * binds real rows, checks that views sit within that screen, taps them and reads which link the
 * activity started next. The server field is set inside each test and shut down afterwards,
 * together with the open screens. Two helpers serve the recommendation feed under a test tag and
 * find a card by its view type.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.UserPmOrderEntity;
import com.telnetor.android.ui.pass.fragment.MyNewOrderFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * My orders (telnetor://myOrder): the link's tab is the page shown, its served orders are listed and
 * drawn on the laid-out screen, and an order's bar opens its detail link.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * Each test sets this from AppLinks.serve before opening a screen, and tearDown shuts down
     * whatever it holds.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Closes the screens AppLinks opened during the test, then stops this test's server.
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheTabsOrdersAndOpensOne() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A single waitPay order whose orderDetailUrl is the link that tapping its bottom bar must
        // start.
        replies.put("/pm/userOrders.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pmOrderList\":{\"hasNext\":true,"
                + "\"result\":[{\"orderNo\":\"Pottery class\",\"formatOrderNo\":\"N1\",\"bizStatusDesc\":\"To pay\","
                + "\"orderDetailUrl\":\"telnetor://web?url=order1\"}]}}}");
        server = AppLinks.serve(replies);

        // The waitPay tab in the link is expected to select the second page, index 1, of the view
        // pager.
        MyOrderActivity activity = AppLinks.open("telnetor://myOrder?orderTabType=waitPay", null);
        assertEquals(1, activity.viewPager.getCurrentItem());
        MyNewOrderFragment waitPay = (MyNewOrderFragment) activity.fragments.get(1);
        // Polls until the served order has reached the tab's adapter.
        AppLinks.until(() -> !waitPay.multiAdapter.getData().isEmpty());
        // The order request is already recorded by now, so PassPages.request returns it at once,
        // and its form must carry the tab type.
        assertTrue(PassPages.request(server, "/pm/userOrders.html").contains("orderTabType="));
        UserPmOrderEntity order = (UserPmOrderEntity) waitPay.multiAdapter.getData().get(0);
        assertEquals("N1", order.formatOrderNo);

        // Lays out the decor view at 1080x1920 so the recycler binds its rows and the lookups
        // below can reach them.
        PassPages.layOut(activity.getWindow().getDecorView());
        // The first bottomBarLayout in the list, which belongs to the single served order.
        View bar = waitPay.recyclerView.findViewById(R.id.bottomBarLayout);
        assertTrue(PassPages.onScreen(bar.findViewById(R.id.order_status)) && PassPages.onScreen(bar.findViewById(R.id.order_no)));
        // Clicking the bar must start the order's orderDetailUrl as the next activity's data.
        bar.performClick();
        assertEquals("telnetor://web?url=order1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedOrderListShowsItsRetryAndATapLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No reply is put for the order path, so the first list load is expected to fail and show
        // v_loadfailed.
        server = AppLinks.serve(replies);

        MyOrderActivity activity = AppLinks.open("telnetor://myOrder?orderTabType=waitPay", null);
        MyNewOrderFragment waitPay = (MyNewOrderFragment) activity.fragments.get(1);
        // Waits for the first order request to reach the server before checking for the failure
        // view.
        PassPages.request(server, "/pm/userOrders.html");
        AppLinks.until(() -> waitPay.v_loadfailed.getVisibility() == View.VISIBLE);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView retry = waitPay.v_loadfailed.findViewById(R.id.retry_load); // over the list, so the one seen
        // A non-zero height inside the screen means the retry text is actually drawn, not merely
        // present.
        assertTrue(PassPages.onScreen(retry) && retry.getHeight() > 0);
        assertEquals("重新加载", retry.getText().toString());

        // Put into the same map after the server started, and the retry below is expected to
        // receive this list.
        replies.put("/pm/userOrders.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pmOrderList\":{\"hasNext\":true,"
                + "\"result\":[{\"orderNo\":\"O1\",\"formatOrderNo\":\"N1\",\"bizStatusDesc\":\"To pay\"}]}}}");
        retry.performClick();
        // The retried request must ask for the same waitPay tab as the failed load.
        assertTrue(PassPages.request(server, "/pm/userOrders.html").contains("orderTabType=waitPay"));
        AppLinks.until(() -> !waitPay.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(waitPay.recyclerView.findViewById(R.id.order_no)));
        // After the reload no retry view lies among the list's rows, and the failure view's retry
        // is hidden.
        assertTrue(waitPay.recyclerView.findViewById(R.id.retryLoad) == null && !retry.isShown());
    }

    @Test
    public void aLowRatingAsksFirstThenItsDialogSendsOrDropsIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One order whose bottomBar text asks for a rating, and the valuation path replies success
        // so the sent score can be read back.
        replies.put("/pm/userOrders.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pmOrderList\":{\"hasNext\":false,"
                + "\"result\":[{\"orderNo\":\"O1\",\"formatOrderNo\":\"N1\",\"bottomBar\":{\"text\":\"评价一下\"}}]}}}");
        replies.put("/valuation/pub.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);

        MyOrderActivity activity = AppLinks.open("telnetor://myOrder?orderTabType=waitPay", null);
        MyNewOrderFragment waitPay = (MyNewOrderFragment) activity.fragments.get(1);
        AppLinks.until(() -> !waitPay.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        // The first view in the list with this id, expected to be the order row's rating bar.
        RatingBar bar = waitPay.recyclerView.findViewById(2131298444);

        // Two stars must open the confirmation dialog, and the test waits until both the dialog
        // fragment and its Dialog exist.
        bar.setRating(2f);
        AppLinks.until(() -> waitPay.ratingDialog != null && waitPay.ratingDialog.getDialog() != null);
        TextView cancel = waitPay.ratingDialog.getDialog().findViewById(R.id.tvCancel);
        assertEquals("取消", cancel.getText().toString());
        PassPages.tap(cancel);
        // Cancelling puts the rating back to exactly zero.
        assertEquals(0f, bar.getRating(), 0f);

        // Three stars must still ask first, this time to be confirmed.
        bar.setRating(3f);
        AppLinks.until(() -> waitPay.ratingDialog != null && waitPay.ratingDialog.getDialog() != null);
        TextView ok = waitPay.ratingDialog.getDialog().findViewById(R.id.tvOk);
        assertEquals("确定", ok.getText().toString());
        PassPages.tap(ok);
        String sent = PassPages.request(server, "/valuation/pub.html");
        // The body carries the order's orderNo O1 as targetId together with score 3, and the
        // assertion message shows the body if either is missing.
        assertTrue(sent, sent.contains("\"targetId\":\"O1\"") && sent.contains("\"score\":3"));
    }

    /** Serves one order, then the tag's recommendations, and opens the 待付款 tab once they are listed. */
    private MyNewOrderFragment recommended(String tag, String items) throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/pm/userOrders.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pmOrderList\":{\"hasNext\":false,"
                + "\"result\":[{\"orderNo\":\"O1\",\"formatOrderNo\":\"N1\",\"bizStatusDesc\":\"To pay\"}]}}}");
        // Under tag b the tests find goods cards at view type 5 and notes at 2; under tag c, goods
        // cards are at 11.
        replies.put("/gw/home/v6/goods/recommend/abtest/tag.html", "{\"code\":200,\"data\":{\"abTestTag\":\"" + tag + "\"}}");
        replies.put("/gw/home/v6/goods/recommend.html", "{\"code\":200,\"hasNext\":false,\"data\":[" + items + "]}");
        // The like path replies success for the note card's like.
        replies.put("/user/social/like.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);
        MyOrderActivity activity = AppLinks.open("telnetor://myOrder?orderTabType=waitPay", null);
        MyNewOrderFragment waitPay = (MyNewOrderFragment) activity.fragments.get(1);
        // More than two rows, so the single served order alone cannot satisfy the wait.
        AppLinks.until(() -> waitPay.multiAdapter.getData().size() > 2);
        return waitPay;
    }

    /** The first card of the view type, scrolled to the top of the list laid out at 1080x1920. */
    private static View card(MyNewOrderFragment page, int type) {
        // Adapter positions count the header rows first, so the search starts after them and each
        // data row before the match adds one. With one header and the match as the third data row,
        // at goes 1, 2, 3 and position 3 is returned; if no row matches, at ends one past the last
        // row.
        int at = page.multiAdapter.getHeaderLayoutCount();
        for (Object row : page.multiAdapter.getData()) {
            if (((IndexRecommendItemBean) row).getItemType() == type) {
                break;
            }
            at++;
        }
        return PassPages.rowAtTop(page.recyclerView, at);
    }

    /**
     * Under the last orders, a goods card is its picture (at the height its code sets), title and price, whole on
     * the screen, and a finger on it opens the goods; a note's card holds its like icon and count in ll_like, and a
     * finger there likes the note.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void recommendedCardsFitTheScreenAndAFingerLikesAndOpensThem() throws Exception {
        // At 360x640 dp and xxhdpi, three pixels to the dp, the screen is 1080x1920 px, the size
        // PassPages lays out and checks against. A token is set before the page opens, unlike in
        // the tag c test.
        CBKApplication.getInstance().getAccountService().setToken("token");
        // Goods served with a 300x400 image and a web link, plus a travel note whose contentId 2
        // the like request must send.
        MyNewOrderFragment waitPay = recommended("b", "{\"viewType\":\"goods\",\"title\":\"陶艺课\",\"price\":\"¥99\","
                + "\"url\":\"telnetor://web?url=g1\",\"imageWidth\":300,\"imageHeight\":400},{\"viewType\":\"travel\","
                + "\"title\":\"西湖\",\"authorName\":\"小悦\",\"contentId\":\"2\",\"contentType\":\"travel\"}");

        View goods = card(waitPay, 5);
        View picture = goods.findViewById(R.id.item_image);
        // The picture's height must equal the height field of the bean that the card holds as its
        // tag.
        assertTrue(PassPages.onScreen(goods) && picture.getHeight() == ((IndexRecommendItemBean) goods.getTag()).height);
        TextView price = goods.findViewById(R.id.item_price);
        assertTrue(PassPages.onScreen(price) && "¥99".contentEquals(price.getText()));
        assertEquals("陶艺课", ((TextView) goods.findViewById(R.id.item_title)).getText().toString());
        // A touch at the card's centre, routed through its window, must start the goods link.
        PassPages.tap(goods);
        assertEquals("telnetor://web?url=g1", shadowOf(waitPay.requireActivity()).getNextStartedActivity().getDataString());

        View note = card(waitPay, 2);
        View like = note.findViewById(R.id.ll_like);
        TextView count = like.findViewById(R.id.tv_like_num);
        assertTrue(PassPages.onScreen(note) && PassPages.onScreen(like.findViewById(R.id.iv_like)) && PassPages.onScreen(count));
        // Before liking, the count shows the 赞 label rather than a number.
        assertEquals("赞", count.getText().toString());
        PassPages.tap(like);
        // After the tap the icon is selected and the count reads 1.
        assertTrue(like.findViewById(R.id.iv_like).isSelected() && "1".contentEquals(count.getText()));
        String sent = PassPages.request(server, "/user/social/like.html");
        // The like goes out as a form with contentId 2 and type=0.
        assertTrue(sent, sent.contains("contentId=2") && sent.contains("type=0"));
    }

    /** Under tag c a goods card is a recommend card: picture, title, labels and price, whole on the screen; a finger opens it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTagCGoodsCardFitsTheScreenAndAFingerOpensIt() throws Exception {
        // Tag c with one goods item whose second-level tag 亲子 must show as its label.
        MyNewOrderFragment waitPay = recommended("c", "{\"viewType\":\"goods\",\"title\":\"陶艺课\",\"price\":\"¥99\","
                + "\"url\":\"telnetor://web?url=g1\",\"tagModel\":{\"l2Tags\":[{\"name\":\"亲子\"}]}}");
        View goods = card(waitPay, 11);
        // Looked up by a raw id and read as a TextView below.
        View label = goods.findViewById(2131298706);
        assertTrue(PassPages.onScreen(goods) && PassPages.onScreen(label) && PassPages.onScreen(goods.findViewById(R.id.item_price)));
        assertEquals("亲子", ((TextView) label).getText().toString());
        PassPages.tap(goods);
        assertEquals("telnetor://web?url=g1", shadowOf(waitPay.requireActivity()).getNextStartedActivity().getDataString());
    }
}
