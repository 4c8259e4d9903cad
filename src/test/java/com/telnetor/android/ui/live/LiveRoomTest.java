package com.telnetor.android.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.LiveCutDetailDialog;
import com.telnetor.android.dialog.LiveCutPayDialog;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.live.fragment.LiveCutOrderFragment;
import com.telnetor.android.ui.live.fragment.LivePlaybackFragment;
import com.telnetor.android.ui.live.fragment.PullLiveFragment;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Watching a live room and a playback (PullLiveActivity and LiveListActivity, which no link names: opened by
 * class with the live's id): the detail from the server, a comment into the chat list, the playback's items.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private MockWebServer server;

    /** The next request to the path; the screen's other requests are passed over. */
    private RecordedRequest request(String path) throws Exception {
        RecordedRequest request;
        do {
            request = AppLinks.next(server);
        } while (!path.equals(request.getPath()));
        return request;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheRoomAndSendsAComment() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.id = "1";
        user.nickname = "Ann";
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\",\"name\":\"Bo\","
                + "\"flvPullUrl\":\"http://live.example/7.flv\",\"imGroupId\":\"g7\"}}");
        replies.put("/gw/live/room/comment.html", "{\"code\":\"200\",\"data\":true}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullLiveActivity.class).putExtra("liveId", "7");
        PullLiveActivity activity = Robolectric.buildActivity(PullLiveActivity.class, intent).setup().get();
        PullLiveFragment room = (PullLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("PullLiveFragment");

        RecordedRequest detail = request("/gw/live/room/detail.html");
        assertTrue(detail.getBody().readUtf8().contains("\"liveId\":\"7\""));
        AppLinks.until(() -> "Sunset walk".equals(room.titleText.getText().toString()));
        assertEquals("Bo", room.nameText.getText().toString());

        room.inputEdit.setText("hello");
        room.sendButton.performClick();
        RecordedRequest comment = request("/gw/live/room/comment.html");
        assertTrue(comment.getBody().readUtf8().contains("\"comment\":\"hello\""));
        AppLinks.until(() -> room.chatMessages.size() == 1);
        TCChatEntity entity = (TCChatEntity) room.chatMessages.get(0);
        assertEquals("Ann", entity.getSenderName());
        assertEquals("Ann：hello", ((TextView) room.chatAdapter.getView(0, null, room.messageList)).getText().toString());
    }

    @Test
    public void playsAPlaybackWithItsItems() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/review/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\",\"itemNum\":2,"
                + "\"videoUrl\":\"http://vod.example/7.mp4\",\"itemList\":[{\"title\":\"Tea\"},{\"title\":\"Cake\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("liveId", "8");
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        LivePlaybackFragment playback = (LivePlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("LivePlaybackFragment");

        RecordedRequest detail = request("/gw/live/review/detail.html");
        assertTrue(detail.getBody().readUtf8().contains("\"liveId\":\"8\""));
        AppLinks.until(() -> playback.itemAdapter.getData().size() == 2);
        assertEquals("2", playback.buyText.getText().toString());
        assertTrue(playback.vodPlayer.isPlaying());
    }

    @Test
    public void opensTheCutItemOfTheLinkAndOrdersIt() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/cutitem/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Tea\",\"buttonStatus\":1}}");
        replies.put("/gw/live/cutitem/order/confirm.html", "{\"code\":\"200\",\"data\":{\"itemTitle\":\"Tea\",\"cashierUserDetailDto\":{\"balance\":\"0\",\"balanceDetail\":{\"name\":\"Balance\"},"
                + "\"channels\":[{\"payWayCode\":\"alipay\",\"name\":\"Alipay\"}]}}}");
        replies.put("/gw/live/cutitem/order/submit.html", "{\"code\":\"200\",\"data\":{\"orderNo\":\"o1\",\"payData\":{\"channel\":1,\"params\":\"p\"}}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullLiveActivity.class)
                .putExtra("liveId", "7").putExtra("liveCutItemId", "c9");
        PullLiveActivity activity = Robolectric.buildActivity(PullLiveActivity.class, intent).setup().get();

        assertTrue(request("/gw/live/cutitem/detail.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        LiveCutDetailDialog cut = (LiveCutDetailDialog) activity.getSupportFragmentManager().findFragmentByTag(LiveCutDetailDialog.class.getName());
        AppLinks.until(() -> cut.detailFragment.getView().findViewById(R.id.secondActionText).getTag() != null);
        cut.detailFragment.getView().findViewById(R.id.secondActionText).performClick();
        assertTrue(request("/gw/live/cutitem/order/confirm.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        LiveCutOrderFragment order = (LiveCutOrderFragment) activity.getSupportFragmentManager().findFragmentByTag(LiveCutPayDialog.class.getName())
                .getChildFragmentManager().findFragmentByTag("LiveCutOrderFragment");
        AppLinks.until(() -> order.confirmBean != null);
        order.payButton.performClick();
        assertTrue(request("/gw/live/cutitem/order/submit.html").getBody().readUtf8().contains("\"liveCutItemId\":\"c9\""));
        // The payment stand-in answers unpaid.
        AppLinks.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
