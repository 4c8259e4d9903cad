/*
 * Tests the message page. MessageActivity fetches unread counts, shows a non-zero count and hides
 * a zero one, and starting from the followed kind opens MsgMiMessageListActivity with code 2. The
 * list asks findMsgList for that code and shows its rows below the page title. A row tap opens the
 * row's url, and two quick taps on follow send a single request. Both screens are built with
 * ActivityController so tearDown can close them before stopping the server.
 */
package com.telnetor.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.widget.ListView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.biz.message.fragment.MsgMiMessageListFragment;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The message page: unread counts from the server on each kind; a kind opens its list, whose rows
 * open their links.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    private MockWebServer server;
    private ActivityController<MessageActivity> messagesScreen;
    /**
     * Stays null if the test stops before opening the list, which is why tearDown checks it.
     */
    private ActivityController<MsgMiMessageListActivity> listScreen;

    @After
    public void tearDown() throws Exception {
        messagesScreen.close();
        if (listScreen != null) {
            listScreen.close();
        }
        server.shutdown();
    }

    @Test
    public void countsThenTheFollowersList() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // newLikedMsgCount 0 leaves the liked badge GONE, while 3 shows on the followed badge.
        replies.put("/msg/newMsgCount.html", "{\"code\":200,\"message\":\"\",\"data\":{\"newFollowedMsgCount\":3,\"newLikedMsgCount\":0}}");
        replies.put("/user/focusUser.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/msg/findMsgList.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"Ann\","
                + "\"content\":\"followed you\",\"url\":\"telnetor://userCenter?id=7\",\"sender\":{\"name\":\"ann\",\"isFollow\":false}}]}}");
        server = AppLinks.serve(replies);

        messagesScreen = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = messagesScreen.get();
        TextView followed = messages.findViewById(R.id.msg_followed_count);
        AppLinks.until(() -> "3".equals(followed.getText().toString()));
        assertEquals(View.GONE, messages.findViewById(R.id.msg_liked_count).getVisibility());
        messages.findViewById(R.id.msg_followed).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        // Code 2 marks the followed kind and is passed on to the list's request.
        assertEquals(2, open.getIntExtra("code", 0));

        listScreen = Robolectric.buildActivity(MsgMiMessageListActivity.class, open).setup();
        MsgMiMessageListActivity list = listScreen.get();
        assertTrue(PassPages.request(server, "/msg/findMsgList.html").contains("code=2"));
        MsgMiMessageListFragment page = PassPages.fragment(list, MsgMiMessageListFragment.class);
        ListView rows = page.refreshListView.getRefreshableView();
        // More items than headers plus footers means at least one data row is bound.
        AppLinks.until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // laid out on a screen: the title above the list, no filler buttons, the row bound
        View screen = list.getWindow().getDecorView();
        // Laid out at 1080 by 1920 so window positions and isShown mean something.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        int[] title = new int[2];
        int[] top = new int[2];
        list.findViewById(R.id.page_title).getLocationInWindow(title);
        rows.getLocationInWindow(top);
        // Window y positions: the title's top must lie above the list's top.
        assertTrue(title[1] < top[1]);
        assertFalse(list.findViewById(R.id.retry_load).isShown());
        // The first data row comes right after the headers; its index is used as both the position
        // and the id of the item click.
        int first = rows.getHeaderViewsCount();
        View row = rows.getChildAt(first);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.mi_name)).getText().toString());
        rows.performItemClick(row, first, first);
        assertEquals("telnetor://userCenter?id=7", shadowOf(list).getNextStartedActivity().getDataString());

        // a second tap before the reply sends nothing more
        Button follow = row.findViewById(R.id.mi_follow_button);
        int before = server.getRequestCount();
        // The server holds the follow's reply until both taps are in, however fast it answers.
        CountDownLatch tapped = new CountDownLatch(1);
        Dispatcher served = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                tapped.await(5, TimeUnit.SECONDS);
                return served.dispatch(request);
            }
        });
        PassPages.tap(follow);
        PassPages.tap(follow);
        // Opening the latch only after both taps lets the single follow request be answered.
        tapped.countDown();
        String sent = PassPages.request(server, "/user/focusUser.html?");
        // type=0 goes with a sender that is not yet followed.
        assertTrue(sent, sent.contains("authorName=ann") && sent.contains("type=0"));
        // After the reply, the button is selected and enabled again and reads 已关注.
        AppLinks.until(() -> follow.isSelected() && follow.isEnabled());
        assertEquals("已关注", follow.getText().toString());
        // Exactly one request was added since before the taps, so the second tap sent nothing.
        assertEquals(before + 1, server.getRequestCount());
    }
}
