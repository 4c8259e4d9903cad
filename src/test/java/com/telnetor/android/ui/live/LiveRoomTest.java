/*
 * Drives the live room, the playback and the cut-price screens under Robolectric against a
 * MockWebServer that answers each path from a map the test fills. Each test fills the map, starts
 * the server, and opens a screen; PullLiveActivity goes through openRoom, which records its
 * controller in rooms for tearDown. The test then acts on views and checks the requests the screen
 * sends, read in order through request, and the links it starts. The map is sometimes changed
 * after the server starts, so a later reply can differ from an earlier one, or a path that had no
 * reply can start answering. openCutOrder and openCutItem share the flow of a cut item opened from
 * a link that carries liveCutItemId.
 */
package com.telnetor.android.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.LiveContentListDialog;
import com.telnetor.android.dialog.LiveCutDetailDialog;
import com.telnetor.android.dialog.LiveCutPayDialog;
import com.telnetor.android.dialog.LiveShareLotteryDialog;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.ui.index.IndexActivity;
import com.telnetor.android.ui.live.bean.LiveCutDetailBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.bean.StickBanner;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.live.fragment.LiveCutOrderFragment;
import com.telnetor.android.ui.live.fragment.LivePlaybackFragment;
import com.telnetor.android.ui.live.fragment.PullLiveFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Watching a live room and a playback (PullLiveActivity and LiveListActivity, which no link names: opened by
 * class with the live's id): the detail from the server, a comment into the chat list, the playback's items.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Assigned by every test, or by openCutOrder and openCutItem's callers, before a screen opens;
     * shut down in tearDown.
     */
    private MockWebServer server;

    /** The next request to the path; the screen's other requests are passed over. */
    private RecordedRequest request(String path) throws Exception {
        RecordedRequest request;
        // Each call consumes requests from the server's queue, so a request passed over here can't
        // be read by a later call: callers must ask for paths in the order the screen sends them.
        do {
            request = AppLinks.next(server);
        } while (!path.equals(request.getPath()));
        return request;
    }

    /** PullLiveActivity as the server's links open it (by class, with the live's id). */
    private PullLiveActivity openRoom(Intent extras) {
        // putExtras copies the given intent's extras onto one aimed at PullLiveActivity, so
        // callers may pass a bare new Intent() that holds only extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullLiveActivity.class).putExtras(extras);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its fragments are attached before the test looks them up.
        ActivityController<PullLiveActivity> controller = Robolectric.buildActivity(PullLiveActivity.class, intent).setup();
        // Recorded so tearDown can close it; the list keeps opening order, which
        // theCutDialogsActionsReachTheServer uses to reach its third room.
        rooms.add(controller);
        return controller.get();
    }

    /**
     * Controllers of the rooms opened through openRoom, in opening order.
     */
    private final java.util.List<ActivityController<PullLiveActivity>> rooms = new java.util.ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Rooms are closed first, then the screens AppLinks opened, then the server.
        rooms.forEach(ActivityController::close);
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void homeLiveTabEntersTheGrayScaleRoom() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        // The grayscale reply supplies the ids L1 and R1, which the later status and detail
        // requests must carry.
        replies.put("/gw/live/grayscale.html", "{\"code\":\"200\",\"data\":{\"liveId\":\"L1\",\"roomId\":\"R1\",\"imGroupId\":\"g1\"}}");
        replies.put("/gw/live/room/status/get.html", "{\"code\":\"200\",\"data\":{\"liveId\":\"L1\",\"status\":1}}");
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\",\"name\":\"Bo\",\"itemNum\":2}}");
        server = AppLinks.serve(replies);
        IndexActivity home = AppLinks.open("telnetor://index", null);

        // The discovery button selects the live tab, and fragment 1 of the home is the room that
        // tab shows.
        home.discoveryButton.performClick();
        PullLiveFragment room = (PullLiveFragment) home.fragments.get(1);
        // The three requests are read in the order they are sent: grayscale first, then status
        // carrying L1 from the grayscale reply, then detail carrying R1.
        request("/gw/live/grayscale.html");
        assertTrue(request("/gw/live/room/status/get.html").getBody().readUtf8().contains("\"liveId\":\"L1\""));
        assertTrue(request("/gw/live/room/detail.html").getBody().readUtf8().contains("\"roomId\":\"R1\""));
        // The detail's name reaching nameText marks the room as bound.
        AppLinks.until(() -> "Bo".equals(room.nameText.getText().toString()));
        // The comment box hides the home's bottom bar; a tap on the mask brings it back.
        room.shareText.performClick();
        assertEquals(View.GONE, home.tabGroup.getVisibility());
        room.maskLayout.performClick();
        assertEquals(View.VISIBLE, home.tabGroup.getVisibility());
        // The shop bag sits above the home's see-through tab bar: a finger on it opens the shop list.
        PassPages.layOut(home.getWindow().getDecorView());
        PassPages.tap(room.buyLayout);
        request("/gw/live/item/list.html");
    }

    @Test
    public void showsTheRoomAndSendsAComment() throws Exception {
        // The saved user's nickname is the name the sent comment is shown under.
        UserInfoBean user = new UserInfoBean();
        user.id = "1";
        user.nickname = "Ann";
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        Map<String, String> replies = AppLinks.replies();
        // The notice feeds chat row 0, likeNum feeds footnoteText, viewerNum the viewer count and
        // itemNum the bag count; only the second item is marked main.
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\",\"name\":\"Bo\","
                + "\"flvPullUrl\":\"http://live.example/7.flv\",\"imGroupId\":\"g7\",\"notice\":\"Welcome\",\"likeNum\":128,\"viewerNum\":356,"
                + "\"itemNum\":2,\"itemList\":[{\"title\":\"Cake\"},{\"title\":\"Tea\",\"salePrice\":\"88\",\"main\":true,\"url\":\"telnetor://item?id=1\"}]}}");
        replies.put("/gw/live/room/comment.html", "{\"code\":\"200\",\"data\":true}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullLiveActivity.class).putExtra("liveId", "7");
        PullLiveActivity activity = openRoom(intent);
        // The room fragment is found by its tag rather than through the activity's field.
        PullLiveFragment room = (PullLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("PullLiveFragment");

        RecordedRequest detail = request("/gw/live/room/detail.html");
        assertTrue(detail.getBody().readUtf8().contains("\"liveId\":\"7\""));
        AppLinks.until(() -> "Sunset walk".equals(room.titleText.getText().toString()));
        assertEquals("Bo", room.nameText.getText().toString());
        assertEquals("128", room.footnoteText.getText().toString());
        // The shown viewer count is one above viewerNum: 356 becomes 357观看.
        assertEquals("357观看", room.viewerCountText.getText().toString());
        assertEquals("2", room.buyText.getText().toString());
        // Row 0 of the chat list is the notice, so the comment sent later lands at index 1.
        assertEquals("公告：Welcome", ((TextView) room.chatAdapter.getView(0, null, room.messageList)).getText().toString());
        // The main item's card: its title and price; a tap opens the item.
        assertEquals(View.VISIBLE, room.bottomBar.getVisibility());
        // The card takes the item marked main (Tea at 88), not the first of itemList (Cake); its
        // title shows in onlineCountText.
        assertEquals("Tea", room.onlineCountText.getText().toString());
        assertEquals("88", room.priceValueText.getText().toString());
        room.bottomBar.performClick();
        assertEquals("telnetor://item?id=1", shadowOf(activity).getNextStartedActivity().getDataString());

        room.inputEdit.setText("hello");
        // The send posts the input text; the comment only joins the chat list after the server's
        // reply.
        room.sendButton.performClick();
        RecordedRequest comment = request("/gw/live/room/comment.html");
        assertTrue(comment.getBody().readUtf8().contains("\"comment\":\"hello\""));
        // The notice plus the one comment make two messages.
        AppLinks.until(() -> room.chatMessages.size() == 2);
        TCChatEntity entity = (TCChatEntity) room.chatMessages.get(1);
        assertEquals("Ann", entity.getSenderName());
        assertEquals("Ann：hello", ((TextView) room.chatAdapter.getView(1, null, room.messageList)).getText().toString());
    }

    @Test
    public void playsAPlaybackWithItsItems() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/review/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\",\"itemNum\":2,"
                + "\"videoUrl\":\"http://vod.example/7.mp4\",\"itemList\":[{\"title\":\"Tea\"},{\"title\":\"Cake\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("liveId", "8");
        // Built straight through Robolectric, so this activity is not in rooms.
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        LivePlaybackFragment playback = (LivePlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("LivePlaybackFragment");

        RecordedRequest detail = request("/gw/live/review/detail.html");
        assertTrue(detail.getBody().readUtf8().contains("\"liveId\":\"8\""));
        // Both items of itemList must reach the adapter.
        AppLinks.until(() -> playback.itemAdapter.getData().size() == 2);
        assertEquals("2", playback.buyText.getText().toString());
        // The videoUrl from the detail must have started the player.
        assertTrue(playback.vodPlayer.isPlaying());

        // The room's QR banner opens its dialog: the code's picture is drawn (0 px before, under a View that took the window).
        replies.put("/gw/live/room/qrCode.html", "{\"code\":\"200\",\"data\":{\"qrCode\":\"http://img.example/qr.png\","
                + "\"image\":\"http://img.example/qr.png\",\"btnText\":\"保存二维码\",\"popTopTitle\":\"扫码进群\"}}");
        // Called directly so the banner's load does not depend on when the screen asks for it.
        playback.loadRoomQrcode();
        AppLinks.until(() -> playback.qrLayout.getVisibility() == View.VISIBLE);
        playback.qrLayout.performClick();
        // The dialog is usable once it exists and has built its Dialog.
        AppLinks.until(() -> playback.qrDialog != null && playback.qrDialog.getDialog() != null);
        assertTrue(PassPages.inWindow(playback.qrDialog.qrCodeImage) && PassPages.inWindow(playback.qrDialog.okButton));
        // A tap on the title must dismiss the QR dialog.
        PassPages.tap(playback.qrDialog.titleView);
        AppLinks.until(() -> !playback.qrDialog.isAdded());
    }

    @Test
    public void thePlaybacksItemListRowsReachTheRoom() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No reply for the item list is in the map yet, so the first list request fails.
        replies.put("/gw/live/review/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\",\"itemNum\":1}}");
        // Held back until the error view is showing, then put in the map for the retry.
        String items = "{\"code\":\"200\",\"data\":{\"total\":1,\"result\":[{\"title\":\"Tea\",\"itemCode\":\"T1\","
                + "\"explainIconUrl\":\"http://img.example/e.png\",\"redirect\":\"telnetor://live/review?itemCode=T1\",\"url\":\"telnetor://item?id=1\"}]}}";
        server = AppLinks.serve(replies);
        LiveListActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("liveId", "8"));
        LivePlaybackFragment playback = (LivePlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("LivePlaybackFragment");
        request("/gw/live/review/detail.html");

        playback.buyLayout.performClick();
        // The bag opens the list dialog, which asks for the playback's items with its liveId 8.
        assertTrue(request("/gw/live/review/item/list.html").getBody().readUtf8().contains("\"liveId\":\"8\""));
        LiveContentListDialog list = (LiveContentListDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveContentListDialog.class.getName());
        // The first call fails; retry asks for the playback's items again.
        AppLinks.until(() -> list.errorView.isShown());
        replies.put("/gw/live/review/item/list.html", items);
        PassPages.tap(list.retryView);
        request("/gw/live/review/item/list.html");
        AppLinks.until(() -> list.listAdapter.getData().size() == 1);
        View page = list.recyclerView.getRootView();
        // The page is measured and laid out at exactly 1080 by 1440 px so the rows get real sizes;
        // the list must then take more than 1000 px of that height.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1440);
        View row = list.recyclerView.getChildAt(0);
        assertTrue(list.recyclerView.getHeight() > 1000);
        // The row opens its item; its explain icon plays the item's part of the playback.
        row.performClick();
        assertEquals("telnetor://item?id=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The explain icon must lie on screen before it is clicked.
        assertTrue(PassPages.onScreen(row.findViewById(R.id.explain_icon)));
        row.findViewById(R.id.explain_icon).performClick();
        assertEquals("telnetor://live/review?itemCode=T1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The explain tap also leaves the row's item code T1 on the playback fragment.
        assertEquals("T1", playback.itemCode);
    }

    /** The cut item of the link, ordered from its detail: the order page in its pay dialog, with the confirm loaded. */
    private LiveCutOrderFragment openCutOrder() throws Exception {
        // The default cashier: a zero balance with a balance detail and one alipay pay way.
        return openCutOrder("{\"balance\":\"0\",\"balanceDetail\":{\"name\":\"Balance\"},"
                + "\"channels\":[{\"payWayCode\":\"alipay\",\"name\":\"Alipay\"}]}");
    }

    /** The same, with the cashier part that the confirm gives. */
    private LiveCutOrderFragment openCutOrder(String cashier) throws Exception {
        // Every call sets the token, fills the three cut replies and starts the server, so callers
        // must not start their own.
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/cutitem/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Tea\",\"buttonStatus\":1}}");
        // The given cashier JSON is spliced in as cashierUserDetailDto, so a caller can drop the
        // balance part.
        replies.put("/gw/live/cutitem/order/confirm.html", "{\"code\":\"200\",\"data\":{\"itemTitle\":\"Tea\",\"cashierUserDetailDto\":" + cashier + "}}");
        replies.put("/gw/live/cutitem/order/submit.html", "{\"code\":\"200\",\"data\":{\"orderNo\":\"o1\",\"payData\":{\"channel\":1,\"params\":\"p\"}}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullLiveActivity.class)
                .putExtra("liveId", "7").putExtra("liveCutItemId", "c9");
        PullLiveActivity activity = openRoom(intent);

        // The link's cut item id c9 must be carried by the detail request.
        assertTrue(request("/gw/live/cutitem/detail.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        LiveCutDetailDialog cut = (LiveCutDetailDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveCutDetailDialog.class.getName());
        // The test waits for the action view's tag, set as the detail is bound, before clicking
        // it.
        AppLinks.until(() -> cut.detailFragment.getView().findViewById(R.id.secondActionText).getTag() != null);
        cut.detailFragment.getView().findViewById(R.id.secondActionText).performClick();
        assertTrue(request("/gw/live/cutitem/order/confirm.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        // The pay dialog is found by its class name, and the order page is a child fragment inside
        // it, so it is looked up in the dialog's child fragment manager.
        LiveCutOrderFragment order = (LiveCutOrderFragment) activity.getSupportFragmentManager().findFragmentByTag(LiveCutPayDialog.class.getName())
                .getChildFragmentManager().findFragmentByTag("LiveCutOrderFragment");
        // The order page is ready once confirmBean is set from the confirm reply.
        AppLinks.until(() -> order.confirmBean != null);
        return order;
    }

    @Test
    public void opensTheCutItemOfTheLinkAndOrdersIt() throws Exception {
        LiveCutOrderFragment order = openCutOrder();
        order.payButton.performClick();
        // The submit must carry the cut item id c9.
        assertTrue(request("/gw/live/cutitem/order/submit.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        // The payment stand-in answers unpaid.
        AppLinks.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCutOrderWithoutABalanceIsSubmittedWithItsPayWay() throws Exception {
        // No balance part: the order has no balance box.
        LiveCutOrderFragment order = openCutOrder("{\"channels\":[{\"payWayCode\":\"alipay\",\"name\":\"Alipay\"}]}");
        order.payButton.performClick();
        String submit = request("/gw/live/cutitem/order/submit.html").getBody().readUtf8();
        // The submit body is the failure message, so a failed check shows what was sent.
        assertTrue(submit, submit.contains("\"payWayCode\":\"alipay\"") && submit.contains("\"useBalance\":false"));
    }

    @Test
    public void aCutItemPastItsBuyingEndIsLoadedOnce() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Status 4 with a buyingEndTime of 1, so the buying end has already passed.
        replies.put("/gw/live/cutitem/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Tea\",\"buttonStatus\":4,\"buyingEndTime\":1}}");
        server = AppLinks.serve(replies);
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7").putExtra("liveCutItemId", "c9"));
        request("/gw/live/cutitem/detail.html");
        LiveCutDetailDialog cut = (LiveCutDetailDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveCutDetailDialog.class.getName());
        AppLinks.until(() -> "正在抢…".equals(((TextView) cut.detailFragment.getView().findViewById(R.id.buyText)).getText().toString()));
        // Its countdown has nothing left to count, so it does not load the detail again.
        for (int i = 0; i < 25; i++) {
            RecordedRequest again = server.takeRequest(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(again == null || !"/gw/live/cutitem/detail.html".equals(again.getPath()));
        }
    }

    @Test
    public void theOrdersCloseAsksToGiveUpTheCutPrice() throws Exception {
        LiveCutOrderFragment order = openCutOrder();
        // The order page's parent fragment is the pay dialog.
        DialogFragment pay = (DialogFragment) order.getParentFragment();
        // The close sits at the top of the order sheet, in the pay dialog's window.
        PassPages.layOut(pay.getDialog().getWindow().getDecorView());
        assertTrue(PassPages.onScreen(order.closeButton));
        order.closeButton.performClick();
        // The give-up dialog is usable once its close button has been bound.
        AppLinks.until(() -> order.giveupDialog.closeButton != null);
        // The give-up dialog's close returns to the order; its give-up closes the pay dialog too.
        order.giveupDialog.closeButton.performClick();
        AppLinks.until(() -> !order.giveupDialog.isAdded());
        // Closing the give-up dialog must leave the pay dialog in place.
        assertTrue(pay.isAdded());
        // 继续购买 submits the order.
        order.closeButton.performClick();
        AppLinks.until(() -> order.giveupDialog.buyText != null);
        order.giveupDialog.buyText.performClick();
        // The give-up dialog's buyText must submit the order with c9.
        assertTrue(request("/gw/live/cutitem/order/submit.html").getBody().readUtf8().contains("c9"));
        order.closeButton.performClick();
        AppLinks.until(() -> order.giveupDialog.actionButton != null);
        // On the third open the action reads 放弃优惠, and clicking it must dismiss the pay dialog as
        // well.
        assertEquals("放弃优惠", order.giveupDialog.actionButton.getText().toString());
        order.giveupDialog.actionButton.performClick();
        AppLinks.until(() -> !pay.isAdded());
    }

    @Test
    public void theRoomsShopListShowsACutItemsButtonAndOpensAnItem() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"name\":\"Bo\",\"itemNum\":2}}");
        // The first row is a cut item (itemType liveCutItem, status 1); the second is a plain item
        // with a url.
        replies.put("/gw/live/item/list.html", "{\"code\":\"200\",\"data\":{\"total\":2,\"result\":["
                + "{\"itemType\":\"liveCutItem\",\"title\":\"Tea\",\"status\":1,\"progress\":2500,\"progressText\":\"已砍25%\"},"
                + "{\"title\":\"Cup\",\"url\":\"telnetor://item?id=2\"}]}}");
        server = AppLinks.serve(replies);
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7"));
        PullLiveFragment room = activity.pullFragment;
        request("/gw/live/room/detail.html");
        AppLinks.until(() -> room.buyLayout.getVisibility() == View.VISIBLE);
        room.buyLayout.performClick();
        request("/gw/live/item/list.html");
        LiveContentListDialog shop = (LiveContentListDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveContentListDialog.class.getName());
        AppLinks.until(() -> shop.multiAdapter.getData().size() == 2);
        // The dialog's page is laid out so the rows have places the window checks and taps can
        // use.
        PassPages.layOut(shop.recyclerView.getRootView());
        // The cut item's button holds its word, drawn beside the item.
        View buy = shop.recyclerView.getChildAt(0).findViewById(R.id.btn_buy);
        assertTrue(PassPages.inWindow(buy));
        assertEquals("砍一刀", ((TextView) buy.findViewById(R.id.status_tv)).getText().toString());
        // A finger on the other item opens it.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // A tap on the title of row 1 must open that row's url.
        PassPages.tap(shop.recyclerView.getChildAt(1).findViewById(R.id.item_title_tv));
        assertEquals("telnetor://item?id=2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShopRowFilledAgainShowsTheNewItemsButton() throws Exception {
        String list = "/gw/live/item/list.html";
        // The Cup reply has a buttonUrl; the Tea reply sent later has none and status 1.
        String cup = "{\"code\":\"200\",\"data\":{\"total\":1,\"result\":[{\"title\":\"Cup\",\"buttonUrl\":\"telnetor://item?id=2\"}]}}";
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"name\":\"Bo\",\"itemNum\":1}}");
        replies.put(list, cup);
        server = AppLinks.serve(replies);
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7"));
        request("/gw/live/room/detail.html");
        activity.pullFragment.buyLayout.performClick();
        request(list);
        LiveContentListDialog shop = (LiveContentListDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveContentListDialog.class.getName());
        AppLinks.until(() -> shop.multiAdapter.getData().size() == 1);
        View page = shop.recyclerView.getRootView();
        PassPages.layOut(page);
        // The list comes again (as a status update that reloads it does) with a wished-for item in the row: its
        // button says 我想要 and opens nothing.
        replies.put(list, "{\"code\":\"200\",\"data\":{\"total\":1,\"result\":[{\"title\":\"Tea\",\"status\":1}]}}");
        // Reloading keeps the list's row views, so the row that showed Cup is bound again with Tea
        // and must reset its button.
        shop.refreshShopItems();
        request(list);
        AppLinks.until(() -> "Tea".equals(((LiveItemBean) shop.multiAdapter.getData().get(0)).title));
        PassPages.layOut(page);
        TextView wish = shop.recyclerView.getChildAt(0).findViewById(R.id.button_view);
        assertEquals("我想要", wish.getText().toString());
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        PassPages.tap(wish);
        // The 我想要 button starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Back to the item with a button URL, the button says 购买 again.
        replies.put(list, cup);
        shop.refreshShopItems();
        request(list);
        AppLinks.until(() -> "Cup".equals(((LiveItemBean) shop.multiAdapter.getData().get(0)).title));
        PassPages.layOut(page);
        TextView buy = shop.recyclerView.getChildAt(0).findViewById(R.id.button_view);
        // With the buttonUrl back, the same row must show 购买 again and open that url.
        assertEquals("购买", buy.getText().toString());
        PassPages.tap(buy);
        assertEquals("telnetor://item?id=2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRoomsButtonsReachTheirCalls() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        // likeNum 3 is shown first; the shareModel feeds the share sheet opened later.
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"name\":\"Bo\",\"likeNum\":3,\"itemNum\":1,"
                + "\"shareModel\":{\"title\":\"Sunset walk\",\"url\":\"https://m.example/7\",\"channels\":[1]}}}");
        replies.put("/gw/live/room/like.html", "{\"code\":\"200\",\"data\":{\"hasLiked\":true}}");
        replies.put("/gw/live/audience/action.html", "{\"code\":\"200\",\"data\":{}}");
        server = AppLinks.serve(replies);
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7"));
        PullLiveFragment room = activity.pullFragment;
        AppLinks.until(() -> "3".equals(room.footnoteText.getText().toString()));

        // This click sends the like for room 7, and the shown count must go from 3 to 4.
        room.inputLayout.performClick();
        assertTrue(request("/gw/live/room/like.html").getBody().readUtf8().contains("\"liveId\":\"7\""));
        AppLinks.until(() -> "4".equals(room.footnoteText.getText().toString()));
        room.followButton.performClick();
        assertTrue(request("/gw/live/audience/action.html").getBody().readUtf8().contains("\"type\":\"follow\""));
        // The follow button hides once the follow call has answered.
        AppLinks.until(() -> room.followButton.getVisibility() == View.GONE);
        room.backIcon.performClick();
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag(LiveShareLotteryDialog.class.getName()) != null);
        // Its 微信好友 (0 px under the dim view before) shares the room through the share screen.
        LiveShareLotteryDialog shareSheet = (LiveShareLotteryDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveShareLotteryDialog.class.getName());
        AppLinks.until(() -> shareSheet.getDialog() != null && shareSheet.weixinLayout != null);
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        PassPages.tap(shareSheet.weixinLayout);
        // The share link URL-encodes the title and url: the space becomes %20, colon %3A and slash
        // %2F.
        assertEquals("telnetor://share?title=Sunset%20walk&shareUrl=https%3A%2F%2Fm.example%2F7",
                shadowOf(activity).getNextStartedActivity().getDataString());
        room.buyLayout.performClick();
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag(LiveContentListDialog.class.getName()) != null);
        // The shop list can't be cancelled: its close closes it.
        LiveContentListDialog shop = (LiveContentListDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveContentListDialog.class.getName());
        // The shop list is closed through its close view, since it can't be cancelled.
        shop.recyclerView.getRootView().findViewById(R.id.close_layout).performClick();
        AppLinks.until(() -> !shop.isAdded());
        assertTrue(!shop.isAdded());
        room.shareText.performClick();
        assertEquals(View.VISIBLE, room.inputPanel.getVisibility());
        room.shareButton.performClick();
        // The shareButton click must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStuckVideoBannersPlayerIsHandedBackAndTheUnstickStopsIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"name\":\"Bo\"}}");
        server = AppLinks.serve(replies);
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7"));
        request("/gw/live/room/detail.html");
        // The frame, video view and image view are made here and passed in, so the test can read
        // the frame's visibility.
        FrameLayout frame = new FrameLayout(activity);
        TXCloudVideoView video = new TXCloudVideoView(activity);
        StickBanner banner = new StickBanner();
        banner.action = "stick";
        banner.mediaType = "video";
        banner.mediaUrl = "http://vod.example/banner.mp4";
        // The room holds no banner player yet: the one made to play the banner comes back to it.
        TXVodPlayer player = activity.pullFragment.showStickBanner(banner, null, video, new ImageView(activity), frame);
        assertTrue(player.isPlaying() && frame.getVisibility() == View.VISIBLE);
        banner.action = "cancel";
        // A cancel action with the same player hands it back stopped and hides the frame, so
        // callers must keep the returned player and pass it in again.
        assertEquals(player, activity.pullFragment.showStickBanner(banner, player, video, new ImageView(activity), frame));
        assertTrue(!player.isPlaying() && frame.getVisibility() == View.GONE);
    }

    @Test
    public void theShopListsExplainIconOpensTheItemsPlayback() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"name\":\"Bo\",\"itemNum\":1}}");
        replies.put("/gw/live/item/list.html", "{\"code\":\"200\",\"data\":{\"total\":1,\"result\":[{\"title\":\"Tea\",\"itemCode\":\"T1\","
                + "\"explainIconUrl\":\"http://img.example/e.png\",\"redirect\":\"telnetor://live/review?itemCode=T1\"}]}}");
        server = AppLinks.serve(replies);
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7"));
        request("/gw/live/room/detail.html");
        activity.pullFragment.buyLayout.performClick();
        request("/gw/live/item/list.html");
        LiveContentListDialog shop = (LiveContentListDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveContentListDialog.class.getName());
        AppLinks.until(() -> shop.multiAdapter.getData().size() == 1);
        View page = shop.recyclerView.getRootView();
        // The page is measured at exactly 1080 by 1440 px so the row and its explain icon are laid
        // out.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1440);
        View explain = shop.recyclerView.getChildAt(0).findViewById(R.id.explain_icon);
        assertEquals(View.VISIBLE, explain.getVisibility());

        explain.performClick();
        assertEquals("telnetor://live/review?itemCode=T1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The explain tap also dismisses the shop dialog.
        AppLinks.until(() -> !shop.isAdded());
    }

    /** The cut dialog of the link's cut item, with the item in the given button state. */
    private View openCutItem(Map<String, String> replies, int buttonStatus) throws Exception {
        // The button state is spliced into the detail reply, and three images make the picture
        // counter read n/3.
        replies.put("/gw/live/cutitem/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Tea\",\"buttonStatus\":" + buttonStatus
                + ",\"shareModel\":{\"title\":\"Tea\",\"url\":\"https://m.example/c9\"},\"images\":[{\"url\":\"http://img.example/1.png\"},"
                + "{\"url\":\"http://img.example/2.png\"},{\"url\":\"http://img.example/3.png\"}]}}");
        // Each call opens a new room, recorded in rooms; the caller must already have started the
        // server on this replies map.
        PullLiveActivity activity = openRoom(new Intent().putExtra("liveId", "7").putExtra("liveCutItemId", "c9"));
        request("/gw/live/cutitem/detail.html");
        LiveCutDetailDialog cut = (LiveCutDetailDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveCutDetailDialog.class.getName());
        // The buy container's tag is set as the detail is bound; the test later reads it as a
        // LiveCutDetailBean.
        AppLinks.until(() -> cut.detailFragment.getView().findViewById(R.id.buyContainer).getTag() != null);
        return cut.detailFragment.getView().findViewById(R.id.buyContainer);
    }

    @Test
    public void theCutDialogsActionsReachTheServer() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/cutitem/cut/price.html", "{\"code\":\"200\",\"data\":{\"toast\":\"砍掉5元\"}}");
        replies.put("/gw/live/cutitem/like.html", "{\"code\":\"200\",\"data\":{}}");
        replies.put("/gw/live/cutitem/subscribe.html", "{\"code\":\"200\",\"data\":{\"toast\":\"开抢前提醒你\"}}");
        server = AppLinks.serve(replies);

        // 砍一刀, then the detail is loaded again: the item is now sold out, and 想要 is asked for.
        View button = openCutItem(replies, 1);
        // A finger swipes the item's pictures from the first to the second: the counter reads 2/3.
        PassPages.swipeLeft(button.getRootView().findViewById(R.id.banner));
        assertEquals("2/3", ((TextView) button.getRootView().findViewById(R.id.counterText)).getText().toString());
        // Replaced before the click, so the detail loaded again after the cut reads status 5.
        replies.put("/gw/live/cutitem/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Tea\",\"buttonStatus\":5}}");
        button.performClick();
        assertTrue(request("/gw/live/cutitem/cut/price.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        AppLinks.until(() -> "砍掉5元".equals(ShadowToast.getTextOfLatestToast()));
        request("/gw/live/cutitem/detail.html");
        // The tag holds the reloaded detail; at status 5 the next click asks for the item.
        AppLinks.until(() -> ((LiveCutDetailBean) button.getTag()).buttonStatus == 5);
        button.performClick();
        assertTrue(request("/gw/live/cutitem/like.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));

        // 提醒
        openCutItem(replies, 7).performClick();
        assertTrue(request("/gw/live/cutitem/subscribe.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        AppLinks.until(() -> "开抢前提醒你".equals(ShadowToast.getTextOfLatestToast()));

        // 分享 opens the app's share screen with the item's share model.
        View share = openCutItem(replies, 2);
        share.performClick();
        // openCutItem has opened three rooms, so index 2 of rooms is the one whose share button
        // was clicked.
        Intent shareScreen = shadowOf(rooms.get(2).get()).getNextStartedActivity();
        assertEquals("telnetor://share?title=Tea&shareUrl=https%3A%2F%2Fm.example%2Fc9", shareScreen.getDataString());
    }
}
