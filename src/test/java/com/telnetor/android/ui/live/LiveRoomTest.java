package com.telnetor.android.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.live.fragment.PullLiveFragment;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Watching a live room (PullLiveActivity, which no link names: opened by class with the room's id):
 * the room's detail from the server, then a comment sent through the server into the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private MockWebServer server;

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

        RecordedRequest detail = AppLinks.next(server);
        assertEquals("/gw/live/room/detail.html", detail.getPath());
        assertTrue(detail.getBody().readUtf8().contains("\"liveId\":\"7\""));
        AppLinks.until(() -> "Sunset walk".equals(room.titleText.getText().toString()));
        assertEquals("Bo", room.nameText.getText().toString());

        room.inputEdit.setText("hello");
        room.sendButton.performClick();
        RecordedRequest comment = AppLinks.next(server);
        assertTrue(comment.getBody().readUtf8().contains("\"comment\":\"hello\""));
        AppLinks.until(() -> room.chatMessages.size() == 1);
        TCChatEntity entity = (TCChatEntity) room.chatMessages.get(0);
        assertEquals("Ann", entity.getSenderName());
        assertEquals("Ann：hello", ((TextView) room.chatAdapter.getView(0, null, room.messageList)).getText().toString());
    }
}
